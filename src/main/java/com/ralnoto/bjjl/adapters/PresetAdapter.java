/*
 * Shows one slot per PresetAdapterInfo. A slot counts as saved when it holds a PTZXPoint, whose
 * picture is drawn; otherwise an add icon shows. Outside edit mode a tap goes to the listener's
 * onClick with the slot's id and point. In edit mode a tap goes to onSelectChange with the new
 * total of ticked slots. The ticks live in the info objects of the caller's list, so setEditMode
 * and taps change that list directly.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.PresetAdapterInfo;
import com.ralnoto.sdk.objects.PTZXPoint;

import java.util.List;

/**
 * The PTZ preset grid. Outside edit mode a tap on an empty slot saves the current position
 * (type 1) and a tap on a saved slot turns the camera to it (type 2). In edit mode taps tick
 * saved slots for deletion.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.ViewHolder> {
    public static final int CLICK_TYPE_SET = 1;
    public static final int CLICK_TYPE_INVOKE = 2;

    private final List<PresetAdapterInfo> mList;
    private OnViewClickListener mListener;
    /**
     * Read both at bind and inside click handlers; setEditMode rebinds every row so the checkboxes
     * follow it.
     */
    private boolean mIsEditMode;

    public PresetAdapter(List<PresetAdapterInfo> list) {
        mList = list;
    }

    public void setListener(OnViewClickListener listener) {
        mListener = listener;
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Leaving edit mode clears every tick.
     */
    public void setEditMode(boolean editMode) {
        mIsEditMode = editMode;
        // Entering edit mode leaves existing ticks as they are; only leaving resets them.
        if (!editMode) {
            for (PresetAdapterInfo info : mList) {
                info.setSelect(false);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_preset, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PresetAdapterInfo info = mList.get(position);
        final PTZXPoint point = info.getPtzxPoint();
        // Captured by the click handler below, so a slot that is later saved or cleared acts on
        // its new state only after it has been rebound.
        boolean isSaved = point != null;
        // Slot ids start at zero but are shown from one: id 0 reads "1".
        holder.tvIndex.setText(String.valueOf(info.getId() + 1));
        holder.ivImage.setImageBitmap(isSaved ? point.getFaceImage() : null);
        holder.ivAdd.setVisibility(isSaved ? View.GONE : View.VISIBLE);
        // Only saved slots in edit mode show a checkbox. Its checked state is set either way, so a
        // recycled holder never keeps a stale tick.
        holder.cbSelect.setVisibility(mIsEditMode && isSaved ? View.VISIBLE : View.GONE);
        holder.cbSelect.setChecked(info.isSelect());
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mIsEditMode) {
                if (!isSaved) {
                    return;
                }
                info.setSelect(!info.isSelect());
                // Rebinds just this row so its checkbox shows the flipped tick.
                notifyItemChanged(pos);
                if (mListener != null) {
                    // The count is taken after the flip, over the whole list: ticking a slot when
                    // two others are ticked reports 3 and true.
                    mListener.onSelectChange(getSelectedCount(), info.isSelect());
                }
            } else if (mListener != null) {
                // point is null for an empty slot, so CLICK_TYPE_SET always comes with a null
                // point and CLICK_TYPE_INVOKE with the saved one.
                mListener.onClick(isSaved ? CLICK_TYPE_INVOKE : CLICK_TYPE_SET, info.getId(), point);
            }
        });
    }

    /**
     * Counts ticks across every slot, not only the visible ones, in a full pass over the list.
     */
    private int getSelectedCount() {
        int count = 0;
        for (PresetAdapterInfo info : mList) {
            if (info.isSelect()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final ImageView ivAdd;
        final TextView tvIndex;
        final CheckBox cbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_preset_image);
            ivAdd = itemView.findViewById(R.id.iv_preset_add);
            tvIndex = itemView.findViewById(R.id.tv_preset_index);
            cbSelect = itemView.findViewById(R.id.cb_preset_select);
        }
    }

    public interface OnViewClickListener {
        /**
         * @param type     CLICK_TYPE_SET for an empty slot, CLICK_TYPE_INVOKE for a saved one
         * @param position the slot index
         */
        void onClick(int type, int position, PTZXPoint ptzxPoint);

        /**
         * size is the number of ticked slots after the change, and isChecked is the tapped slot's
         * new state.
         */
        void onSelectChange(int size, boolean isChecked);
    }
}
