/*
 * Shows a list of ItemInfo rows, each with frame text, duration text and a selected mark, and
 * keeps at most one row selected. A tap clears isSelected on every item, sets it on the tapped
 * item, rebinds all rows and then passes the position and item to the ClickListener. The adapter
 * keeps the caller's list by reference, so the selection flags are written into the caller's
 * objects.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;

import java.util.List;

public class FramesAdapter extends RecyclerView.Adapter<FramesAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; null is accepted and gives zero rows.
     */
    private List<ItemInfo> mDataList;

    /**
     * May be null, in which case a tap still updates the selection but reports nothing.
     */
    private ClickListener mClickListener;

    public FramesAdapter(List<ItemInfo> dataList,ClickListener clickListener) {
        this.mDataList = dataList;
        this.mClickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_frames, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // A null list or an out-of-range position returns early, so the recycled row keeps
        // whatever it showed last.
        if (mDataList == null || position < 0 || position >= mDataList.size()) {
            return;
        }

        // A final copy lets the anonymous listener capture the position as it was at bind time.
        final int finalPosition = position;
        if (mDataList.get(position) == null) {
            return;
        }

        viewHolder.tvFrames.setText(mDataList.get(position).getStrFrames());
        viewHolder.tvDuration.setText(mDataList.get(position).getStrDuration());
        // GONE removes the mark's space entirely for unselected rows.
        viewHolder.ivSelected.setVisibility(mDataList.get(position).isSelected ? View.VISIBLE : View.GONE);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again at click time because the list may have shrunk since this row was
                // bound.
                if (mDataList != null && finalPosition >= 0 && finalPosition < mDataList.size()) {
                    for (ItemInfo info : mDataList) {
                        info.setSelected(false);
                    }
                    // Clearing every flag first and then setting this one keeps the selection
                    // single.
                    mDataList.get(finalPosition).setSelected(true);
                    // Rebinds every row so the previously selected row hides its mark.
                    notifyDataSetChanged();
                    if (mClickListener != null) {
                        // Called after the flags change, so the listener already sees the new
                        // selection.
                        mClickListener.onItemClick(finalPosition,mDataList.get(finalPosition));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public static class ItemInfo {
        private int frames;
        private String strFrames;
        private String strDuration;
        private boolean isSelected;

        public int getFrames() {
            return frames;
        }

        public void setFrames(int frames) {
            this.frames = frames;
        }

        public String getStrFrames() {
            return strFrames;
        }

        public void setStrFrames(String strFrames) {
            this.strFrames = strFrames;
        }

        public String getStrDuration() {
            return strDuration;
        }

        public void setStrDuration(String strDuration) {
            this.strDuration = strDuration;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Looks up the child views once per inflated row, so binding does not search the view tree
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView tvFrames;
        TextView tvDuration;
        ImageView ivSelected;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            tvFrames = view.findViewById(R.id.tv_frames);
            tvDuration = view.findViewById(R.id.tv_duration);
            ivSelected = view.findViewById(R.id.iv_selected);
        }
    }

    public interface ClickListener {
        void onItemClick(int position,ItemInfo itemInfo);
    }
}
