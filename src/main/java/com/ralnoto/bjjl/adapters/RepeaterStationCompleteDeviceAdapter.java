/*
 * Shows each ItemInfo as a row of nickname and group name, finding the row's views on every bind
 * rather than caching them in a holder. The edit button reports the row's adapter position when
 * tapped, and the caller maps it back to its own list.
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
 * The cameras added with a repeater station: each one's nickname and group, with an edit button
 * that hands the row's position to the listener.
 */
public class RepeaterStationCompleteDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ItemInfo> mList;
    private final ItemClickListener mListener;

    /**
     * Plain public fields filled by the caller; did is not shown by this adapter.
     */
    public static class ItemInfo {
        public int did;
        public String nickname;
        public String groupName;
    }

    public interface ItemClickListener {
        void onEditClick(int position);
    }

    public RepeaterStationCompleteDeviceAdapter(List<ItemInfo> list, ItemClickListener listener) {
        mList = list;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repeater_station_complete_device, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is made just to wrap
        // the row view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemInfo info = mList.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(info.nickname);
        ((TextView) holder.itemView.findViewById(R.id.tv_group_name)).setText(info.groupName);
        holder.itemView.findViewById(R.id.tv_edit).setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read when tapped, so it matches the row even after earlier rows
                // were removed.
                mListener.onEditClick(holder.getAdapterPosition());
            }
        });
    }
}
