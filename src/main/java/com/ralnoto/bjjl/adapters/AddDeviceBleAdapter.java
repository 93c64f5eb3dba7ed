/*
 * Lists devices found over BLE in a RecyclerView with the shared nearby-device row.
 * ViewHolder.bind first fills the row from the device id and how it was found, then the name line
 * is replaced by the Bluetooth device name when one is known. A tap reports the position and entry
 * to the listener; the lint suppression covers the Bluetooth getName call.
 */
package com.ralnoto.bjjl.adapters;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;

import java.util.List;

/**
 * The cameras found advertising over BLE, by name; the list is held by reference.
 */
@SuppressLint("MissingPermission")
public class AddDeviceBleAdapter extends RecyclerView.Adapter<NearbyDeviceListAdapter.ViewHolder> {
    private final List<SearchDeviceInfo> mBleDeviceList;
    private final IClickListener mClickListener;

    public AddDeviceBleAdapter(List<SearchDeviceInfo> bleDeviceList, IClickListener clickListener) {
        mBleDeviceList = bleDeviceList;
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
        SearchDeviceInfo info = mBleDeviceList.get(position);
        holder.bind(info);
        // Without a BluetoothDevice or with a null name, the row keeps the device-id text that
        // bind just set.
        if (info.getBleDevice() != null && info.getBleDevice().getName() != null) {
            holder.tvName.setText(info.getBleDevice().getName());
        }
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time rather than captured at bind; out-of-range positions, including -1
            // for a row being removed, are ignored.
            int pos = holder.getAdapterPosition();
            if (mClickListener != null && pos >= 0 && pos < mBleDeviceList.size()) {
                mClickListener.onItemClick(pos, mBleDeviceList.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mBleDeviceList == null ? 0 : mBleDeviceList.size();
    }

    public interface IClickListener {
        void onItemClick(int position, SearchDeviceInfo searchDeviceInfo);
    }
}
