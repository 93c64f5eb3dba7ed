/*
 * Feeds a classic AdapterView (an android.widget.BaseAdapter, not a RecyclerView) with two lists
 * read as one: the AP and LAN entries first, then the BLE ones, optionally capped.
 * getSearchDeviceInfoWithPosition maps a position to its entry and is shared by getItem and
 * getView. Rows reuse NearbyDeviceListAdapter.ViewHolder, kept in each view's tag.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;

import java.util.List;

/**
 * The grid of devices found nearby on the scan screen: the access point and LAN entries, then the
 * BLE ones, at most showMaxSize of them (-1 shows all).
 */
public class AddDeviceScanNearbyDeviceAdapter extends android.widget.BaseAdapter {
    private final List<SearchDeviceInfo> mSearchDeviceInfoList;
    private final List<SearchDeviceInfo> mSearchBleDeviceInfoList;
    /**
     * Any negative value means no cap.
     */
    private int mShowMaxSize = -1;

    public AddDeviceScanNearbyDeviceAdapter(List<SearchDeviceInfo> searchDeviceInfoList, List<SearchDeviceInfo> searchBleDeviceInfoList) {
        mSearchDeviceInfoList = searchDeviceInfoList;
        mSearchBleDeviceInfoList = searchBleDeviceInfoList;
    }

    public void setShowMaxSize(int showMaxSize) {
        mShowMaxSize = showMaxSize;
        // The view asks getCount again, so a smaller cap hides the tail at once.
        notifyDataSetChanged();
    }

    /**
     * Null for a position that shows nothing.
     */
    public SearchDeviceInfo getSearchDeviceInfoWithPosition(int position) {
        // Checking against getCount applies the cap too: with lists of 3 and 4 and a cap of 5,
        // position 4 gives BLE entry 1 and position 5 gives null.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        if (position < mSearchDeviceInfoList.size()) {
            return mSearchDeviceInfoList.get(position);
        }
        return mSearchBleDeviceInfoList.get(position - mSearchDeviceInfoList.size());
    }

    @Override
    public int getCount() {
        int total = mSearchDeviceInfoList.size() + mSearchBleDeviceInfoList.size();
        // With 3 + 4 = 7 entries, a cap of 5 shows 5, a cap of 0 shows none, and -1 shows all 7.
        return mShowMaxSize < 0 ? total : Math.min(total, mShowMaxSize);
    }

    @Override
    public Object getItem(int position) {
        return getSearchDeviceInfoWithPosition(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when entries shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NearbyDeviceListAdapter.ViewHolder holder;
        // A new row gets its holder stored in the tag; a recycled row takes its holder back from
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_nearby, parent, false);
            holder = new NearbyDeviceListAdapter.ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (NearbyDeviceListAdapter.ViewHolder) view.getTag();
        }
        holder.bind(getSearchDeviceInfoWithPosition(position));
        return view;
    }
}
