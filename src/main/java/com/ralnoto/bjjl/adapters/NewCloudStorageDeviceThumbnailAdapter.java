/*
 * Binds one row per entry of the info's data list, loading the picture with Glide and formatting
 * the time as month-day and hour:minute. A tap hands the listener the entry itself rather than its
 * index. The list is read through the info on every count and bind, so the owner can refill it and
 * notify without making a new adapter.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.NewCloudStorageRecThumbnailInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The latest cloud recordings of the device shown on the cloud storage page: a picture and the
 * time of each. It reads the list of the info it was given on every bind, so the page changes the
 * info and notifies.
 */
public class NewCloudStorageDeviceThumbnailAdapter extends RecyclerView.Adapter<NewCloudStorageDeviceThumbnailAdapter.ViewHolder> {

    public interface OnThumbnailItemClickedListener {
        void onItemClicked(CloudVideoImageListAdapter.ItemInfo itemInfo);
    }

    private final Context mContext;
    /**
     * Kept as given; its data list is looked up again each time rather than stored here.
     */
    private final NewCloudStorageRecThumbnailInfo mThumbnailInfo;
    private final OnThumbnailItemClickedListener mListener;

    public NewCloudStorageDeviceThumbnailAdapter(Context context, NewCloudStorageRecThumbnailInfo thumbnailInfo,
                                                 OnThumbnailItemClickedListener listener) {
        mContext = context;
        mThumbnailInfo = thumbnailInfo;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_preview_recent_recording, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CloudVideoImageListAdapter.ItemInfo info = mThumbnailInfo.getDataList().get(position);
        Glide.with(holder.ivImage).load(info.getImageUrl()).into(holder.ivImage);
        // The time is treated as seconds and multiplied by 1000L, which makes the product a long
        // so large values can't overflow int; for example 90 becomes 90000 ms. The pattern follows
        // the device's default locale.
        holder.tvTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(info.getTime() * 1000L)));
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The entry captured at this bind is passed, so the listener gets the item the row
                // showed when it was last bound.
                mListener.onItemClicked(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both a null info and a null data list count as no items.
        return mThumbnailInfo == null || mThumbnailInfo.getDataList() == null ? 0 : mThumbnailInfo.getDataList().size();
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
}
