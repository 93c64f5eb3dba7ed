/*
 * Binds each ItemInfo to a row with its picture loaded by Glide and its time formatted by one of
 * two patterns, chosen by the mini plan flag. A tap reports the row's position, read at tap time,
 * to the OnItemClickListener. ItemInfo's natural order is newest first, so sorting the caller's
 * list that way puts the latest recording at position 0.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralnoto.bjjl.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The row of a device's recent cloud recordings on the preview page: a picture and the time of
 * each. With a mini plan only today's recordings are kept, so only the time of day is shown.
 */
public class PreviewRecentRecordingsAdapter extends RecyclerView.Adapter<PreviewRecentRecordingsAdapter.ViewHolder> {
    private final List<ItemInfo> mList;
    private final OnItemClickListener mListener;
    /**
     * Read only in onBindViewHolder, so setBindMiniPlan changes nothing on screen until the rows
     * are rebound.
     */
    private boolean mIsBindMiniPlan;

    public PreviewRecentRecordingsAdapter(List<ItemInfo> list, OnItemClickListener listener) {
        mList = list;
        mListener = listener;
    }

    public void setBindMiniPlan(boolean isBindMiniPlan) {
        mIsBindMiniPlan = isBindMiniPlan;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_recent_recording, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ItemInfo info = mList.get(position);
        Glide.with(holder.ivImage).load(info.getImageUrl()).into(holder.ivImage);
        // With the mini plan, a recording at 14:05:09 reads "14:05:09". Without it, the pattern
        // puts month and day first and drops the seconds.
        String pattern = mIsBindMiniPlan ? "HH:mm:ss" : "MM-dd HH:mm";
        // time is in seconds; multiplying by 1000L makes the product a long, so it doesn't
        // overflow int.
        holder.tvTime.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(info.getTime() * 1000L)));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time; NO_POSITION during a removal drops the tap.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onItemClicked(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_recent_recording);
            tvTime = itemView.findViewById(R.id.tv_recent_recording_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    /**
     * One recording: its device, id, picture and time (seconds since 1970). Newer recordings sort
     * first.
     */
    public static class ItemInfo implements Comparable<ItemInfo> {
        private int did;
        private int id;
        private String imageUrl;
        /**
         * Seconds since 1970, kept as an int.
         */
        private int time;
        private int newDeviceType;
        private int platformType;
        private int vsPos;

        public int getDid() {
            return did;
        }

        public void setDid(int did) {
            this.did = did;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getNewDeviceType() {
            return newDeviceType;
        }

        public void setNewDeviceType(int newDeviceType) {
            this.newDeviceType = newDeviceType;
        }

        public int getPlatformType() {
            return platformType;
        }

        public int getVsPos() {
            return vsPos;
        }

        public void setVsPos(int vsPos) {
            this.vsPos = vsPos;
        }

        @Override
        public int compareTo(@NonNull ItemInfo o) {
            // The arguments are swapped to sort newest first: for times 200 and 100, the one at
            // 200 comes first. Integer.compare avoids the overflow a subtraction could give.
            return Integer.compare(o.time, time);
        }

        @Override
        public String toString() {
            return "ItemInfo{did=" + did + ", id=" + id + ", time=" + time + '}';
        }
    }
}
