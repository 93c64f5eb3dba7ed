/*
 * Fills a RecyclerView with ItemInfo networks for picking one. The VIEW_TYPE fixed at construction
 * picks the icon for every row, a gateway for the repeater station's list and a Wi-Fi icon
 * otherwise; the band label comes from each item's two flags. A tap reports only the adapter
 * position, so the caller looks the network up in its own list.
 */
package com.ralnoto.bjjl.adapters;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;

import java.util.List;

/**
 * One list of the Wi-Fi picker: the repeater station's networks or the phone's scanned Wi-Fi.
 * The list is held by reference.
 */
public class AddDeviceSelectWiFiAdapter extends RecyclerView.Adapter<NearbyDeviceListAdapter.ViewHolder> {
    /**
     * A mode of this adapter, not a RecyclerView view type; getItemViewType is not overridden, so
     * onCreateViewHolder always receives 0.
     */
    public enum VIEW_TYPE {
        REPEATER_STATION,
        WIFI
    }

    private final VIEW_TYPE mViewType;
    private final List<ItemInfo> mItemList;
    private final ItemClickListener mItemClickListener;

    public AddDeviceSelectWiFiAdapter(VIEW_TYPE viewType, List<ItemInfo> itemList, ItemClickListener itemClickListener) {
        mViewType = viewType;
        mItemList = itemList;
        mItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public NearbyDeviceListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NearbyDeviceListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_device_nearby, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NearbyDeviceListAdapter.ViewHolder holder, int position) {
        ItemInfo info = mItemList.get(position);
        holder.tvName.setText(info.name);
        // Both flags give "2.4G/5G", only 5G gives "5G", and anything else, including neither
        // flag, gives "2.4G".
        String bands = info.isSupport24G && info.isSupport5G ? "2.4G/5G" : (info.isSupport5G ? "5G" : "2.4G");
        holder.tvDesc.setText(bands);
        holder.ivIcon.setImageResource(mViewType == VIEW_TYPE.REPEATER_STATION
                ? R.drawable.icon_gateway_nor_48 : R.drawable.adddevice_icon_wificonnected);
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListener != null) {
                // The position is read at tap time, so it follows changes made to the list after
                // binding.
                mItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mItemList == null ? 0 : mItemList.size();
    }

    public interface ItemClickListener {
        void onItemClick(int pos);
    }

    /**
     * A network by name; scanResult is null for a repeater network the phone has not seen.
     */
    public static class ItemInfo {
        public String name;
        public ScanResult scanResult;
        /**
         * The two band flags are read only for the label in onBindViewHolder.
         */
        public boolean isSupport24G;
        public boolean isSupport5G;

        public ItemInfo(String name, ScanResult scanResult, boolean isSupport24G, boolean isSupport5G) {
            this.name = name;
            this.scanResult = scanResult;
            this.isSupport24G = isSupport24G;
            this.isSupport5G = isSupport5G;
        }
    }
}
