/*
 * Moves a device to another group. show fills the list with one row per eligible group and opens
 * the dialog; tapping a row closes the dialog and calls moveDevice. moveDevice finds an attached
 * DeviceListFragment and the device's stored details, then asks that fragment to update the device
 * with the new group id. If either the fragment or the device is not found, nothing happens.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;

import java.util.ArrayList;

/**
 * Lists the user's own groups, without the device's current one, to move a device into. The
 * choice goes to the server as a device update; the list then reloads from the server.
 */
public class SelectDeviceGroupDialog extends Dialog {
    private final int mCurrentGroupId;
    private final BaseActivity mActivity;

    public SelectDeviceGroupDialog(int currentGroupId, BaseActivity activity) {
        super(activity, R.style.MyDialogStyle);
        mCurrentGroupId = currentGroupId;
        mActivity = activity;
        setContentView(R.layout.dialog_select_device_group);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Anchors the window to the bottom of the screen at full width.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    public void show(int deviceId) {
        LinearLayout llGroupList = findViewById(R.id.ll_group_list);
        // Rows are rebuilt on each call, so the list reflects the groups at the moment of showing.
        llGroupList.removeAllViews();
        // The loop works on a copy of the shared group list rather than on the list itself.
        for (DeviceGroupInfo groupInfo : new ArrayList<>(HomePageActivity.getmDeviceGroupList())) {
            int groupId = groupInfo.getGroupId();
            // Besides the current group, the default, share and repeater-station groups are never
            // offered as targets.
            if (groupId == mCurrentGroupId || groupId == DeviceGroupInfo.GROUP_ID_DEFAULT
                    || groupId == DeviceGroupInfo.GROUP_ID_SHARE || groupId == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                continue;
            }
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_select_device_group, llGroupList, false);
            item.setText(groupInfo.getGroupName());
            item.setOnClickListener(v -> {
                dismiss();
                moveDevice(deviceId, groupId);
            });
            llGroupList.addView(item);
        }
        show();
    }

    private void moveDevice(int deviceId, int groupId) {
        DeviceListFragment listFragment = null;
        // If several DeviceListFragment instances are attached, the last one in the manager's list
        // is used.
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceListFragment) {
                listFragment = (DeviceListFragment) fragment;
            }
        }
        if (listFragment == null) {
            return;
        }
        for (DeviceInfoWithAlarmMessage device : new ArrayList<>(DeviceManager.getInstance().getDeviceList())) {
            if (device.getnDevID() == deviceId) {
                // The device's stored name, credentials, platform type and model are sent
                // unchanged; only the group id is new.
                listFragment.startUpdateDeviceThread(device.getStrUsername(), deviceId, device.getPlatformType(),
                        device.getStrPassword(), device.getStrName(), device.getDeviceModel(), groupId);
                return;
            }
        }
    }
}
