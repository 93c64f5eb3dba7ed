/*
 * Binds each RepeaterStationDeviceInfo to a row showing its numeric id and an online or offline
 * label, coloured by isAlive. It has no listener and no holder fields, so views are found again on
 * every bind.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;

import java.util.List;

/**
 * The cameras a repeater station serves: each one's id and whether the station reaches it. The
 * list is the caller's own, so a refill of it shows after notifyDataSetChanged.
 */
public class RepeaterStationConnectDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<RepeaterStationDeviceInfo> mList;

    public RepeaterStationConnectDeviceAdapter(List<RepeaterStationDeviceInfo> list) {
        mList = list;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_repeater_station_device, parent, false);
        // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract and the row needs
        // no cached views.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RepeaterStationDeviceInfo info = mList.get(position);
        TextView tvId = holder.itemView.findViewById(R.id.tv_device_id);
        TextView tvState = holder.itemView.findViewById(R.id.tv_device_state);
        tvId.setText(String.valueOf(info.getDid()));
        // Text and colour both follow isAlive: a reachable camera shows the online string in
        // green, any other the offline string in gray.
        tvState.setText(info.isAlive() ? R.string.repeater_station_camera_online : R.string.str_device_offline);
        // Context.getColor needs API level 23 or later.
        tvState.setTextColor(holder.itemView.getContext().getColor(info.isAlive() ? R.color.ColorGreen : R.color.ColorGrayNormal));
    }
}
