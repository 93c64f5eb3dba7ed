/*
 * Lists device groups in one of three modes fixed at construction. With isGroup and isMoveGoup,
 * each row shows a check mark and a text color taken from the group's isSelect flag. With isGroup
 * alone, rows show either a next arrow or, in edit state, rename and delete icons. Without
 * isGroup, every row shows the edit area with only the text delete action. Clicks report the
 * holder's current adapter position through OnClickItemListener, and GroupViewHolder exposes the
 * width of the delete text through Extension.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;

import java.util.List;

public class GroupListAdapter1 extends RecyclerView.Adapter<GroupListAdapter1.GroupViewHolder> {


    private List<DeviceGroupInfo> data;
    private Context mContext;
    private OnClickItemListener onSelectItemListener;
    /**
     * Selects the group-management layout; when false, rows act as a delete-only list.
     */
    private boolean isGroup;
    /**
     * Within group mode, switches rows to the pick-a-target-group display.
     */
    private boolean isMoveGoup;
    /**
     * Changed only through setEditState; it affects only group mode without move.
     */
    private boolean isEditState = false;

    /**
     * The list is kept by reference, so the caller's isSelect changes are visible at the next
     * bind.
     */
    public GroupListAdapter1(Context context, List<DeviceGroupInfo> data, boolean isGroup, boolean isMoveGoup, OnClickItemListener onSelectItemListener) {
        this.mContext = context;
        this.isGroup = isGroup;
        this.isMoveGoup = isMoveGoup;
        this.data = data;
        this.onSelectItemListener = onSelectItemListener;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_list_1, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder viewHolder, int position) {
        // An empty list leaves the row unbound.
        if (data.size() > 0) {
            viewHolder.tvGroupName.setText(data.get(position).getGroupName());

            if (isGroup) {
                // Listeners are attached only when a callback exists, so with a null callback rows
                // do nothing on tap.
                if (onSelectItemListener != null) {
                    viewHolder.ivModifyTheNickname.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getAdapterPosition is read at click time, so it accounts for inserts
                            // and removals since the bind, and it is NO_POSITION while a row is
                            // being removed.
                            onSelectItemListener.onClickModifyTheNickname(viewHolder.getAdapterPosition());
                        }
                    });

                    viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSelectItemListener.onClickDelete(viewHolder.getAdapterPosition());
                        }
                    });

                    viewHolder.llItemAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onSelectItemListener.onClickItem(viewHolder.getAdapterPosition());
                        }
                    });
                }

                if (isMoveGoup) {
                    if (data != null) {
                        // A selected group gets the check mark and the selected text color; others
                        // get the default gray color.
                        if (data.get(position).isSelect()) {
                            viewHolder.ivSelect.setVisibility(View.VISIBLE);
                            viewHolder.tvGroupName.setTextColor(mContext.getResources().getColor(R.color.coloe_invariant_4B89FF));
                        } else {
                            viewHolder.ivSelect.setVisibility(View.GONE);
                            viewHolder.tvGroupName.setTextColor(mContext.getResources().getColor(R.color.ColorGrayHeavier));
                        }
                    }

                    // In move mode, neither editing nor navigation is offered.
                    viewHolder.llEditContent.setVisibility(View.GONE);
                    viewHolder.ivNext.setVisibility(View.GONE);
                } else {
                    viewHolder.ivSelect.setVisibility(View.GONE);

                    // Edit state swaps the arrow for the rename and delete icons.
                    if (isEditState) {
                        viewHolder.llEditContent.setVisibility(View.VISIBLE);
                        viewHolder.ivNext.setVisibility(View.GONE);
                    } else {
                        viewHolder.llEditContent.setVisibility(View.GONE);
                        viewHolder.ivNext.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // In this mode the text delete is the only action; rename, delete icon and arrow
                // are hidden below.
                viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onSelectItemListener != null) {
                            onSelectItemListener.onClickDelete(viewHolder.getAdapterPosition());
                        }
                    }
                });
                viewHolder.llEditContent.setVisibility(View.VISIBLE);
                viewHolder.ivNext.setVisibility(View.GONE);
                viewHolder.ivModifyTheNickname.setVisibility(View.GONE);
                viewHolder.ivDelete.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Only stores the flag; the caller must notify the adapter for rows already on screen to
     * change.
     */
    public void setEditState(boolean isEditState) {
        this.isEditState = isEditState;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public interface OnClickItemListener {
        void onClickItem(int position);

        void onClickDelete(int position);

        void onClickModifyTheNickname(int position);

    }

    /**
     * Implements Extension so outside code can ask each row how wide its delete action is.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder implements GroupListAdapter1.Extension {
        LinearLayout llItemAll;
        LinearLayout llEditContent;
        ImageView ivSelect;
        ImageView ivModifyTheNickname;
        TextView tvGroupName;
        ImageView ivDelete;
        ImageView ivNext;
        public TextView tvDelete;
        public ImageView ivMove;

        GroupViewHolder(View itemView) {
            super(itemView);
            tvDelete = itemView.findViewById(R.id.tv_delete);
            llItemAll = (LinearLayout) itemView.findViewById(R.id.ll_item_all);
            llEditContent = (LinearLayout) itemView.findViewById(R.id.ll_edit_content);
            ivNext = (ImageView) itemView.findViewById(R.id.iv_next);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            ivMove = (ImageView) itemView.findViewById(R.id.iv_move);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            ivModifyTheNickname = (ImageView) itemView.findViewById(R.id.iv_modify_the_nickname);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
        }

        @Override
        public float getActionWidth() {
            // View.getWidth is 0 until the row has been laid out.
            return tvDelete.getWidth();
        }


    }

    /**
     * Reports the width in pixels of the action area behind a row.
     */
    public interface Extension {
        float getActionWidth();
    }

}
