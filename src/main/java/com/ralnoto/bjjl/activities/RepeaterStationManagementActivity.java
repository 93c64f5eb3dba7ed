/*
 * Shows the cameras a repeater station reports, in a RecyclerView added to the layout's container
 * at create. loadDeviceList works on a new thread: it logs in to the station, asks for the device
 * list, and posts the result to the activity handler, where the list is replaced and the adapter
 * notified. A set mIsNeedReloadDeviceList makes the next onResume load again.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.RepeaterStationConnectDeviceAdapter;
import com.ralnoto.bjjl.databinding.ActivityRepeaterStationManagementBinding;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationDeviceListInfo;
import com.ralnoto.sdk.setting.RepeaterStationSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * A repeater station's page: the cameras it serves, as the station reports them. Another page that
 * changes the station's cameras sets mIsNeedReloadDeviceList, and the list is read again when this
 * page comes back.
 */
public class RepeaterStationManagementActivity extends BaseActivity<ActivityRepeaterStationManagementBinding> {
    private static final String TAG = "RepeaterStationManagementActivity";
    private static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";

    /**
     * Set from outside this class; onResume reads it and clears it before reloading, so one set
     * gives one reload.
     */
    public boolean mIsNeedReloadDeviceList;
    private DeviceInfo mDeviceInfo;
    /**
     * The adapter holds this same list, so it is changed in place with clear and addAll rather
     * than replaced.
     */
    private final List<RepeaterStationDeviceInfo> mDeviceList = new ArrayList<>();
    private RepeaterStationConnectDeviceAdapter mAdapter;
    /**
     * This count goes up with each load, and a posted result applies only if its number is still
     * the latest. That way a slow older load cannot overwrite a newer list.
     */
    private int mLoadThreadId;

    public static void actionStart(Context context, DeviceInfo deviceInfo) {
        Intent intent = new Intent(context, RepeaterStationManagementActivity.class);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // With no device, the title falls back to the generic text, and loadDeviceList returns at
        // once, leaving the list empty.
        mDeviceInfo = intent == null ? null : intent.getParcelableExtra(KEY_DEVICE_INFO);
        TextView title = findViewById(R.id.tv_text_common_top_bar);
        title.setText(mDeviceInfo != null && !TextUtils.isEmpty(mDeviceInfo.getStrName())
                ? mDeviceInfo.getStrName() : getString(R.string.repeater_station));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RepeaterStationConnectDeviceAdapter(mDeviceList);
        recyclerView.setAdapter(mAdapter);
        binding.flRepeaterStationManagementContainer.addView(recyclerView);
        loadDeviceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mIsNeedReloadDeviceList) {
            mIsNeedReloadDeviceList = false;
            loadDeviceList();
        }
    }

    /**
     * Logs in to the station and reads its cameras; only the latest load updates the list.
     */
    private void loadDeviceList() {
        if (mDeviceInfo == null) {
            return;
        }
        final int tid = ++mLoadThreadId;
        new Thread(() -> {
            LoginHandle loginHandle = LoginHelper.login(this, mDeviceInfo, 2);
            // The list is requested only after a login whose result is 256; otherwise listInfo
            // stays null and the error path runs.
            RepeaterStationDeviceListInfo listInfo = loginHandle != null && loginHandle.getnResult() == 256
                    ? RepeaterStationSetting.getDeviceList(mDeviceInfo, loginHandle) : null;
            LogUtil.d(TAG, "loadDeviceList: " + (listInfo == null ? "no login" : "result=" + listInfo.getResult()));
            // Without a handler, the result is dropped with no toast.
            if (mBaseActivityHandler == null) {
                return;
            }
            mBaseActivityHandler.post(() -> {
                if (tid != mLoadThreadId) {
                    return;
                }
                // A failed login and a list answer other than 256 both show the network error and
                // leave the old list as it was.
                if (listInfo == null || listInfo.getResult() != 256) {
                    showToast(getString(R.string.str_network_error), 0);
                    return;
                }
                mDeviceList.clear();
                mDeviceList.addAll(listInfo.getDeviceInfoList());
                mAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.btn_left_common_top_bar) {
            finish();
        }
    }
}
