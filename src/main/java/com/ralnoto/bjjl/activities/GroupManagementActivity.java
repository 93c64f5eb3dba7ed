/*
 * Shows either the account's device groups or, in sort mode, a reorderable list of the devices; a
 * boolean extra set in actionStart chooses which. In sort mode the devices are copied into
 * mSortList. The inline adapter reads that list, and its move-up buttons rearrange it in place.
 * Tapping save then walks the same list, so each device's position becomes its sort value, and the
 * screen finishes.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.GroupListAdapter;
import com.ralnoto.bjjl.databinding.ActivityGroupManagementBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.defines.Defines;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The account's device groups with the number of devices in each. Opened for sorting, it lists the
 * account's own devices in the list's order instead; each can be moved up, and saving keeps the
 * order as the list keeps it: each device's sort value, stored and committed to the server.
 */
public class GroupManagementActivity extends BaseActivity<ActivityGroupManagementBinding> {
    private static final String KEY_IS_SORT = "KEY_IS_SORT";
    /**
     * Filled only in sort mode. Both the adapter and saveSort read it, so its order at save time
     * is the order that gets saved.
     */
    private final List<DeviceInfoWithAlarmMessage> mSortList = new ArrayList<>();

    public static void actionStart(Activity activity, boolean isSort) {
        Intent intent = new Intent(activity, GroupManagementActivity.class);
        intent.putExtra(KEY_IS_SORT, isSort);
        activity.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // A missing extra opens group management.
        boolean isSort = intent.getBooleanExtra(KEY_IS_SORT, false);
        binding.tvTitle.setText(isSort ? R.string.str_group_sort : R.string.str_group_management);
        binding.rvGroupList.setLayoutManager(new LinearLayoutManager(this));
        if (!isSort) {
            binding.rvGroupList.setAdapter(new GroupListAdapter(this, HomePageActivity.getmDeviceGroupList(), null));
            return;
        }
        for (DeviceInfoWithAlarmMessage device : DeviceManager.getInstance().getDeviceList()) {
            // Only devices of this save type are listed and re-sorted; the other devices keep
            // their stored sort values.
            if (device.getnSaveType() == Defines.SERVER_SAVE_TYPE_ADD) {
                mSortList.add(device);
            }
        }
        // The save button is shown only in sort mode.
        binding.tvSave.setVisibility(View.VISIBLE);
        binding.rvGroupList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_sort, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_device_name)).setText(mSortList.get(position).getStrName());
                View up = holder.itemView.findViewById(R.id.tv_move_up);
                // The top row has nowhere to move, so it hides its button. INVISIBLE rather than
                // GONE keeps every row's layout the same.
                up.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
                up.setOnClickListener(v -> {
                    // The position is read at click time because moves change a row's place after
                    // it was bound. A pending or removed row gives -1, which the check below
                    // drops.
                    int from = holder.getAdapterPosition();
                    if (from > 0) {
                        // Swaps the row with the one above it. For [A, B, C], a tap on B (position
                        // 1) removes it, giving [A, C], then inserts it at 0, giving [B, A, C].
                        mSortList.add(from - 1, mSortList.remove(from));
                        notifyItemMoved(from, from - 1);
                        // A move alone does not rebind rows, so both rows are refreshed to update
                        // which one hides its move-up button.
                        notifyItemRangeChanged(from - 1, 2);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mSortList.size();
            }
        });
    }

    /** Each device's place becomes its sort value: stored, put in the list's order and committed to the server. */
    private void saveSort() {
        for (int i = 0; i < mSortList.size(); i++) {
            DeviceInfoWithAlarmMessage device = mSortList.get(i);
            // Position i becomes the sort value, so [B, A, C] stores B=0, A=1, C=2.
            DeviceManager.getInstance().updateDeviceAllSort(device.getnDevID(), i);
            // the app keeps a new-platform device's credentials empty: the sort sends none for it
            boolean newPlatform = device.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW;
            // Each device goes out in its own request. The loop does not wait for answers, and the
            // screen finishes right after it.
            OkHttpUtil.commitUserDeviceList(this, device.getnDevID(), newPlatform ? null : device.getStrUsername(),
                    newPlatform ? null : device.getStrPassword(),
                    device.getStrName(), device.getnGroupId(), i, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            // Closing the response frees its connection; its content is not read.
                            response.close();
                        }
                    });
        }
        DeviceManager.updateDeviceSort();
        finish();
    }

    @Override
    protected int[] bindClickId() {
        // Clicks on these views are routed to onClicked.
        return new int[]{R.id.iv_back, R.id.tv_save};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_save) {
            saveSort();
        }
    }
}
