/*
 * Presents two lists of nearby devices as one RecyclerView list, AP and LAN entries first and BLE
 * ones after. getItem maps positions across both, and ViewHolder.bind fills a row with the device
 * id and how it was found. The ViewHolder is also used by AddDeviceApAdapter, AddDeviceBleAdapter,
 * AddDeviceScanNearbyDeviceAdapter and AddDeviceSelectWiFiAdapter. A tap resolves the entry again
 * at tap time and passes it with the position to the listener.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;

import java.util.List;

/**
 * The devices found nearby: first the access point and LAN entries, then the BLE ones. Both lists
 * are held by reference, so a notify shows what the search added since.
 */
public class NearbyDeviceListAdapter extends RecyclerView.Adapter<NearbyDeviceListAdapter.ViewHolder> {
    private final List<SearchDeviceInfo> mSearchDeviceInfoList;
    private final List<SearchDeviceInfo> mSearchBleDeviceInfoList;
    private final IClickListener mClickListener;

    public NearbyDeviceListAdapter(List<SearchDeviceInfo> searchDeviceInfoList, List<SearchDeviceInfo> searchBleDeviceInfoList, IClickListener clickListener) {
        mSearchDeviceInfoList = searchDeviceInfoList;
        mSearchBleDeviceInfoList = searchBleDeviceInfoList;
        mClickListener = clickListener;
    }

    /**
     * Example with sizes 2 and 3: position 1 is first-list entry 1, position 3 is BLE entry 1, and
     * position 5 returns null. A null first list counts as empty.
     */
    public SearchDeviceInfo getItem(int position) {
        int size = mSearchDeviceInfoList == null ? 0 : mSearchDeviceInfoList.size();
        if (position < size) {
            return mSearchDeviceInfoList.get(position);
        }
        position -= size;
        // A null BLE list, or a position past both lists, gives null, which bind shows as a blank
        // row.
        if (mSearchBleDeviceInfoList != null && position < mSearchBleDeviceInfoList.size()) {
            return mSearchBleDeviceInfoList.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_nearby, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SearchDeviceInfo info = getItem(position);
        // Bind accepts the null that getItem can return.
        holder.bind(info);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (mClickListener != null && pos != RecyclerView.NO_POSITION) {
                // getItem is called again rather than reusing info, so the listener gets the entry
                // now at that position.
                mClickListener.onItemClick(pos, getItem(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        // Each list counts as 0 when null, matching getItem.
        return (mSearchDeviceInfoList == null ? 0 : mSearchDeviceInfoList.size())
                + (mSearchBleDeviceInfoList == null ? 0 : mSearchBleDeviceInfoList.size());
    }

    public interface IClickListener {
        void onItemClick(int pos, SearchDeviceInfo searchDeviceInfo);
    }

    /**
     * Holds the icon, name and description views of item_add_device_nearby, looked up once per
     * inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvDesc;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }

        /**
         * Shows the device id and how it was found.
         */
        void bind(SearchDeviceInfo info) {
            // No entry clears both texts and returns before the icon is set.
            if (info == null) {
                tvName.setText("");
                tvDesc.setText("");
                return;
            }
            // The id is formatted into the str_device_id_format string.
            tvName.setText(itemView.getContext().getString(R.string.str_device_id_format, info.getDeviceStrId()));
            int way;
            int icon;
            // TYPE_AP gets the hotspot label and icon, TYPE_LAN the Wi-Fi ones, and every other
            // type the BLE ones.
            if (info.getType() == SearchDeviceInfo.TYPE_AP) {
                way = R.string.str_found_by_ap;
                icon = R.drawable.adddevice_icon_hotspot;
            } else if (info.getType() == SearchDeviceInfo.TYPE_LAN) {
                way = R.string.str_found_by_lan;
                icon = R.drawable.adddevice_icon_wificonnected;
            } else {
                way = R.string.str_found_by_ble;
                icon = R.drawable.adddevice_icon_found;
            }
            // way is a string resource id, so setText(int) looks the text up.
            tvDesc.setText(way);
            ivIcon.setImageResource(icon);
        }
    }
}
