/*
 * Lists each device from the shared plan-list parse as a two-line row, and shows an empty-state
 * text when there are none. initViews attaches an inline adapter that reads mDeviceList, then
 * calls initData. initData refills that list from GlobalDefines. It can be called again from
 * outside to refresh, and if it runs before the view exists it fills the list but skips the view
 * updates.
 */
package com.ralnoto.bjjl.fragments;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.FragmentUcloudListBinding;
import com.ralnoto.bjjl.json.UCloudPlanInfoListJsonParse;
import com.ralnoto.bjjl.utils.GlobalDefines;

import java.util.ArrayList;
import java.util.List;

/**
 * The device tab of the cloud recording manager: each device bound to a plan with the space its
 * recordings take, from the plan list the manager read last.
 */
public class UCloudDevicemanagertFragment extends BaseFragment<FragmentUcloudListBinding> {
    /**
     * The adapter reads only this copy, so a change to the global parse shows only after initData
     * copies it again.
     */
    private final List<UCloudPlanInfoListJsonParse.Data2Bean> mDeviceList = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Platform two-line row: text1 gets the name and text2 the usage line.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is needed. Rows find their
            // text views by id in onBindViewHolder.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UCloudPlanInfoListJsonParse.Data2Bean device = mDeviceList.get(position);
            TextView name = holder.itemView.findViewById(android.R.id.text1);
            TextView use = holder.itemView.findViewById(android.R.id.text2);
            // An empty or null nickname falls back to the device id. For example, nickname "" with
            // id 1024 shows "1024".
            name.setText(TextUtils.isEmpty(device.getNickname()) ? String.valueOf(device.getDevice_id()) : device.getNickname());
            // The usage string takes the device id and the used space as its format arguments, in
            // that order.
            use.setText(holder.itemView.getContext().getString(R.string.str_ucloud_device_use, device.getDevice_id(), device.getUse()));
        }

        @Override
        public int getItemCount() {
            return mDeviceList.size();
        }
    };

    public static UCloudDevicemanagertFragment newInstance() {
        return new UCloudDevicemanagertFragment();
    }

    @Override
    protected int[] bindClickId() {
        return null;
    }

    @Override
    protected void onClicked(View view) {
    }

    @Override
    public void initViews(View rootView) {
        binding.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvList.setAdapter(mAdapter);
        binding.tvEmpty.setText(R.string.str_ucloud_no_bound_device);
        initData();
    }

    /**
     * Shows the devices of the manager's last plan list.
     */
    public void initData() {
        mDeviceList.clear();
        if (GlobalDefines.sUCloudPlanInfoListJsonParse != null && GlobalDefines.sUCloudPlanInfoListJsonParse.getData2() != null) {
            mDeviceList.addAll(GlobalDefines.sUCloudPlanInfoListJsonParse.getData2());
        }
        // Before the view is created, binding is null. The list is still filled, so the adapter
        // already has the data when initViews attaches it.
        if (binding == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        // The empty text also shows when the global parse or its device list is null, because the
        // list was cleared above.
        binding.tvEmpty.setVisibility(mDeviceList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
