/*
 * Lists scanned Wi-Fi networks in a RecyclerView, reusing NearbyDeviceListAdapter.ViewHolder and
 * the nearby-device row layout. Each row shows the SSID, a band label and a fixed Wi-Fi icon, and
 * a tap hands the tapped position and its WifiScanInfo to the listener.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.WifiScanInfo;

import java.util.List;

/**
 * Wi-Fi networks or device access points by SSID, for picking one.
 */
public class AddDeviceApAdapter extends RecyclerView.Adapter<NearbyDeviceListAdapter.ViewHolder> {
    private final List<WifiScanInfo> mWifiList;
    private final IClickListener mClickListener;

    public AddDeviceApAdapter(List<WifiScanInfo> wifiList, IClickListener clickListener) {
        mWifiList = wifiList;
        mClickListener = clickListener;
    }

    @NonNull
    @Override
    public NearbyDeviceListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NearbyDeviceListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_device_nearby, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NearbyDeviceListAdapter.ViewHolder holder, int position) {
        WifiScanInfo info = mWifiList.get(position);
        // A WifiScanInfo without a ScanResult shows an empty name instead of failing on the SSID
        // read.
        holder.tvName.setText(info.getScanResult() == null ? "" : info.getScanResult().SSID);
        // Every type other than WIFI_TYPE_5G is labelled 2.4G.
        holder.tvDesc.setText(info.getWifiType() == WifiScanInfo.WIFI_TYPE_5G ? "5G" : "2.4G");
        holder.ivIcon.setImageResource(R.drawable.adddevice_icon_wificonnected);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, so it follows later inserts and removals;
            // the range check drops taps on a row being removed (NO_POSITION is -1) or past a list
            // that has shrunk.
            int pos = holder.getAdapterPosition();
            if (mClickListener != null && pos >= 0 && pos < mWifiList.size()) {
                mClickListener.onItemClick(pos, mWifiList.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads it.
        return mWifiList == null ? 0 : mWifiList.size();
    }

    public interface IClickListener {
        void onItemClick(int position, WifiScanInfo wifiScanInfo);
    }
}
