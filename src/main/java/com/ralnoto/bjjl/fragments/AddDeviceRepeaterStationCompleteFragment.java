/*
 * Shows the last page after a repeater suite has been added. Each device is listed with its
 * nickname, or its device id when it has no name, and with its group name, and each row can be
 * edited. Leaving happens through two buttons: one opens the home page directly, the other first
 * activates the devices when GlobalConfiguration.sIsSupportAutoPwd is set. Activation runs one
 * device at a time: autoPwd starts a thread for the device at autoPwdIndex, and message 10172
 * stops it, stores the returned DeviceInfo, moves the index forward and starts the next device.
 * mSetsDeviceList is shared by the edit dialog, the activation chain and viewDevices, which hands
 * the list to HomePageActivity.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.adapters.RepeaterStationCompleteDeviceAdapter;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationCompleteBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.ui.SetNicknameGroupDialog;
import com.ralnoto.bjjl.ui.ToastDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.GroupManager.GroupInfoManage;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.widgets.CustomLinearLayoutManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceRepeaterStationCompleteFragment extends BaseFragment<FragmentAddDeviceRepeaterStationCompleteBinding> {
    private static final String TAG = "AddDeviceRepeaterStationCompleteFragment";
    /**
     * Holds one entry per row in the same order as mItemInfoList, because onEditClick reads both
     * lists at the same position.
     */
    private List<DeviceInfo> mSetsDeviceList;
    private List<RepeaterStationCompleteDeviceAdapter.ItemInfo> mItemInfoList;
    private List<DeviceGroupInfo> mUserGroupList;
    private RepeaterStationCompleteDeviceAdapter mAdapter;
    private AddDeviceActivity mActivity;
    /**
     * Points to the next device to activate; it only moves forward and is never reset here.
     */
    private int autoPwdIndex = 0;
    /**
     * Counts the devices whose activation message had arg1 equal to 10000.
     */
    private int autoPwdSuccessCounts = 0;

    /**
     * Keeps a copy of the caller's list in the arguments, which onAttach takes as the page's list,
     * so a page made anew with its screen gets it back. Renames and activation results written
     * into it are what viewDevices passes on.
     */
    private AddDeviceRepeaterStationCompleteFragment(Param param) {
        if (param == null) return;
        mSetsDeviceList = param.setsDeviceList;
        Bundle args = new Bundle();
        args.putParcelableArrayList("KEY_SETS_DEVICE_LIST", mSetsDeviceList == null ? null : new ArrayList<>(mSetsDeviceList));
        setArguments(args);
    }

    public AddDeviceRepeaterStationCompleteFragment() {
    }

    public static AddDeviceRepeaterStationCompleteFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationCompleteFragment(param);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AddDeviceActivity) context;
        if (getArguments() != null) {
            mSetsDeviceList = getArguments().getParcelableArrayList("KEY_SETS_DEVICE_LIST");
        }
    }

    @Override
    public void initViews(View parent) {
        GlobalDefines.sUpdateImmediately = true;

        mItemInfoList = new ArrayList<>();
        // Loads the logged-in user's groups; they are used only to turn each device's group id
        // into a name.
        mUserGroupList = GroupInfoManage.getInstance(mActivity.getApplicationContext()).queryDate(String.valueOf(GlobalDefines.sLoginUserId), true);

        if (mSetsDeviceList != null) {
            for (int i = 0; i < mSetsDeviceList.size(); i++) {
                DeviceInfo deviceInfo = mSetsDeviceList.get(i);
                // Example: a device with an empty name and id 12345 is shown as "12345".
                String nickname = TextUtils.isEmpty(deviceInfo.getStrName()) ? String.valueOf(deviceInfo.getnDevID()) : deviceInfo.getStrName();
                String groupName = "";
                // A group id of 0, or one missing from the user's groups, leaves the group name
                // empty.
                if (deviceInfo.getnGroupId() != 0 && mUserGroupList != null) {
                    for (int j = 0; j < mUserGroupList.size(); j++) {
                        if (deviceInfo.getnGroupId() == mUserGroupList.get(j).getGroupId()) {
                            groupName = mUserGroupList.get(j).getGroupName();
                            break;
                        }
                    }
                }
                RepeaterStationCompleteDeviceAdapter.ItemInfo itemInfo = new RepeaterStationCompleteDeviceAdapter.ItemInfo();
                itemInfo.did = deviceInfo.getnDevID();
                itemInfo.nickname = nickname;
                itemInfo.groupName = groupName;
                mItemInfoList.add(itemInfo);
            }
        }

        mAdapter = new RepeaterStationCompleteDeviceAdapter(mItemInfoList, new RepeaterStationCompleteDeviceAdapter.ItemClickListener() {
            @Override
            public void onEditClick(int position) {
                // Both parallel lists are bounds-checked, and an out-of-range position is ignored.
                if (position < 0 || mItemInfoList == null || position >= mItemInfoList.size())
                    return;
                if (position < 0 || mSetsDeviceList == null || position >= mSetsDeviceList.size())
                    return;
                RepeaterStationCompleteDeviceAdapter.ItemInfo itemInfo = mItemInfoList.get(position);
                DeviceInfo deviceInfo = mSetsDeviceList.get(position);
                new SetNicknameGroupDialog(mActivity).setDeviceInfo(deviceInfo)
                        .setListener(new SetNicknameGroupDialog.ClickListener() {
                            @Override
                            public void onConfirm(String nickname, int groupId, String groupName) {
                                LogUtil.d(TAG, "onConfirm() called with: nickname = [" + nickname + "], groupId = [" + groupId + "], groupName = [" + groupName + "]");
                                // Writes the edit to the row and to the DeviceInfo itself, so the
                                // new name and group reach the home page through viewDevices.
                                itemInfo.nickname = nickname;
                                itemInfo.groupName = groupName;
                                mAdapter.notifyItemChanged(position, 0);
                                deviceInfo.setStrName(nickname);
                                deviceInfo.setnGroupId(groupId);
                            }
                        }).show();
            }
        });

        binding.rvDevSuitList.setLayoutManager(new CustomLinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        binding.rvDevSuitList.setAdapter(mAdapter);

    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed, so the page can only be left through its two buttons.
        return true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_view_device, R.id.tv_back_home};
    }

    @Override
    protected void onClicked(View view) {
        if (!CanClickUtil.isCanClick(500))
            return;
        final int id = view.getId();
        if (id == R.id.tv_view_device) {
            // With auto-password support the click starts the activation chain, which ends in
            // viewDevices; without it the click opens the home page at once.
            if (!GlobalConfiguration.sIsSupportAutoPwd) {
                // 不需要一键激活
                viewDevices();
            } else {
                // 需要一键激活
                autoPwd();
            }
        } else if (id == R.id.tv_back_home) {
            backHomePage();
        }
    }

    private void viewDevices() {
        Intent intent = new Intent(mActivity, HomePageActivity.class);
        intent.putExtra("KEY_REFRESH_LIST", true); // 刷新列表
        intent.putExtra("KEY_IS_ADD_REPEATER_SUIT", true); // 是否添加转发器套装成功
        intent.putExtra("KEY_IS_OPEN_PLAYER", true); // 添加设备成功,立即打开播放器
        // Passes the list, including renames and any DeviceInfo returned by activation, as a fresh
        // ArrayList.
        intent.putParcelableArrayListExtra("KEY_REPEATER_SETS", new ArrayList<>(mSetsDeviceList));
        mActivity.startActivity(intent);
        mActivity.finish();
        // Clears the three entry-source flags after the activity finishes; each check only sets a
        // flag to false when it is true.
        if (GlobalDefines.sIsFromNearbyDevice) {
            GlobalDefines.sIsFromNearbyDevice = false;
        }
        if (GlobalDefines.sIsGoToSpecialAP) {
            GlobalDefines.sIsGoToSpecialAP = false;
        }
        if (GlobalDefines.sIsFromHomePage) {
            GlobalDefines.sIsFromHomePage = false;
        }
    }

    private void backHomePage() {
        // Same as viewDevices but without the player flag and without the device list.
        Intent intent = new Intent(mActivity, HomePageActivity.class);
        intent.putExtra("KEY_REFRESH_LIST", true); // 刷新列表
        intent.putExtra("KEY_IS_ADD_REPEATER_SUIT", true); // 是否添加转发器套装成功
        mActivity.startActivity(intent);
        mActivity.finish();
        if (GlobalDefines.sIsFromNearbyDevice) {
            GlobalDefines.sIsFromNearbyDevice = false;
        }
        if (GlobalDefines.sIsGoToSpecialAP) {
            GlobalDefines.sIsGoToSpecialAP = false;
        }
        if (GlobalDefines.sIsFromHomePage) {
            GlobalDefines.sIsFromHomePage = false;
        }
    }

    private void autoPwd() {
        LogUtil.d(TAG, "autoPwd autoPwdIndex=" + autoPwdIndex);
        // 开始激活设备
        if (mSetsDeviceList == null)
            return;
        // Once every device has been processed, further calls do nothing.
        if (autoPwdIndex >= mSetsDeviceList.size())
            return;
        DeviceInfo deviceInfo = mSetsDeviceList.get(autoPwdIndex);
        // The thread reports back through mBaseFragmentHandler as message 10172.
        mActivity.startActivateDeviceThread(mBaseFragmentHandler, deviceInfo, null);
    }

    @Override
    protected void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        LogUtil.d(TAG, "handleMessage() called with: what=" + msg.what + ",arg1=" + msg.arg1 + ",arg2=" + msg.arg2);
        switch (msg.what) {
            case 10172: {
                // The thread is stopped first. The returned DeviceInfo is read from the bundle,
                // and only arg1 equal to 10000 counts as success.
                mActivity.stopActivateDeviceThread(mBaseFragmentHandler, false);
                DeviceInfo returnDeviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                autoPwdComplete(msg.arg1 == 10000, returnDeviceInfo);
                break;
            }
        }
    }

    private void autoPwdComplete(boolean isSuccess, DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "autoPwdComplete autoPwdIndex=" + autoPwdIndex);
        if (mSetsDeviceList == null)
            return;
        if (autoPwdIndex >= mSetsDeviceList.size())
            return;
        // 更新 deviceList
        mSetsDeviceList.set(autoPwdIndex, deviceInfo);
        autoPwdIndex++;
        if (isSuccess) {
            autoPwdSuccessCounts++;
        }
        // Example with 3 devices: index 0→1 starts the second, 1→2 starts the third, and 2→3
        // equals the size, so a 2000-duration toast shows the success count and dismissing it
        // opens the home page. A single device goes straight to viewDevices.
        if (autoPwdIndex < mSetsDeviceList.size()) {
            autoPwd();
        } else {
            // 退出FragmentActivity,弹出对话框
            if (mSetsDeviceList.size() > 1) {
                LogUtil.d(TAG, "autoPwdComplete autoPwdSuccessCounts=" + autoPwdSuccessCounts);
                String setDialogNickname = getString(R.string.str_activate_success_counts, autoPwdSuccessCounts);
                ToastDialog dialog = new ToastDialog(mActivity, setDialogNickname, 2000);
                dialog.setOnDismissListener(dialog1 -> viewDevices());
                dialog.show();
            } else {
                viewDevices();
            }
        }
    }

    public static class Param {
        /**
         * Package-private, so it is set by callers in this package before newInstance.
         */
        List<DeviceInfo> setsDeviceList;
    }
}
