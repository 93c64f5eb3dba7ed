/*
 * Shows the row of zoom multiples under the player. setCurrentZoom and setClickEnable store their
 * value and redraw every row; bind marks the entry matching the current zoom as selected and sets
 * each row's enabled state. Clicks and long presses are gated by the enable flag again at tap time
 * and report the position with its multiple.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;

import java.util.List;

/**
 * The row of zoom multiples (1x, 2x ...) under the player. The entry equal to the current zoom is
 * shown selected; a tap or a long press reports the entry.
 */
public class FocusZoomAdapter extends RecyclerView.Adapter<FocusZoomAdapter.ViewHolder> {
    private final List<Float> mList;
    private final EventListener mListener;
    /**
     * Starts at 0, so no entry is selected until setCurrentZoom is called, unless the list holds
     * 0.
     */
    private float mCurrentZoom;
    private boolean mIsClickEnable = true;

    public FocusZoomAdapter(List<Float> list, EventListener listener) {
        mList = list;
        mListener = listener;
    }

    public void setCurrentZoom(float zoom) {
        mCurrentZoom = zoom;
        notifyDataSetChanged();
    }

    public void setClickEnable(boolean enable) {
        mIsClickEnable = enable;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_focus_zoom, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final float multiple = mList.get(position);
        // Float concatenation keeps the decimal: 1f shows "1.0x" and 2.5f shows "2.5x".
        holder.tvZoom.setText(multiple + "x");
        // A tolerance instead of == lets a float that arrives as 2.0000001 still mark the 2.0
        // entry.
        holder.tvZoom.setSelected(Math.abs(multiple - mCurrentZoom) < 1e-06);
        holder.tvZoom.setEnabled(mIsClickEnable);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Checking the flag at tap time stops taps as soon as clicks are disabled; NO_POSITION
            // marks a row being removed.
            if (mIsClickEnable && mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onClick(pos, mList.get(pos));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mIsClickEnable && mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onLongClick(pos, mList.get(pos));
                // True consumes the long press, so no click follows it; false when disabled leaves
                // the event to the default handling.
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; no check is made here.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvZoom;

        ViewHolder(View itemView) {
            super(itemView);
            tvZoom = itemView.findViewById(R.id.tv_focus_zoom);
        }
    }

    public interface EventListener {
        void onClick(int pos, float multiple);

        void onLongClick(int pos, float multiple);
    }
}
