package com.ralnoto.bjjl.fragments;
import android.text.TextUtils;
import android.view.View;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.CommonSelectDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备列表
 */
public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {

    private volatile List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = null; //当前组的设备列表

    private HomePageActivity mHomePageActivity;

    private List<DeviceGroupInfo> mDeviceGroupList = null;

    private List<DeviceListItemFragment> mGroupItemFragmentList = null;

    private GroupViewPagerAdapter mGroupViewPagerAdapter = null;

    public OnLineStateCheckHelper mOnLineStateCheckHelper;

    public int mOnlineStateCheckId;

    public int mIpUpdateId;

    private IPUpdateThread mIPUpdateThread;

    public boolean mIsLanSearching = false;

    private boolean isClosePushTipClicked = false;

    private CommonSelectDeviceDialog mSelectDeviceDialog;

    private LowPowerDeviceStateCheckHelper mLowPowerDeviceStateCheckHelper;

    @Override
    public void onPause() {
        super.onPause();
        HomePageActivity.isShowFullScreenCall = false;
        LogUtil.i("SytemSwitchTest", "DeviceListFragment onPause isXiaoMi = " + mHomePageActivity.isXiaoMi);
        if (mSelectDeviceDialog != null && mSelectDeviceDialog.isShowing()) {
            mSelectDeviceDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        LogUtil.d("SytemSwitchTest", "DeviceListFragment onStop");
        // All background work stops here, so nothing keeps polling while the fragment is not
        // visible.
        if (mIsLanSearching) {
            stopLanSearch();
        }
        stopIpUpdate();
        stopOnlineStateCheck();
        stopRefreshDeviceListData();
        stopGetUserServiceListThread();
        GlobalDefines.sIsSynchronizeDeviceFormLocalData = false;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // 移除分组的子Fragment
        if (mGroupItemFragmentList != null) {
            for (DeviceListItemFragment item : mGroupItemFragmentList) {
                if (item != null && item.isAdded()) {
                    FragmentManager childFm = getChildFragmentManager();
                    if (childFm != null) {
                        // commitNowAllowingStateLoss removes each child right away and does not
                        // throw if state has already been saved.
                        childFm.beginTransaction().remove(item).commitNowAllowingStateLoss();
                    }
                }
            }
            mGroupItemFragmentList.clear();
            mGroupItemFragmentList = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // 清理ViewPager适配器
        if (binding != null && binding.vpDeviceList != null) {
            // The adapter is detached from the ViewPager before its fragments are cleared.
            binding.vpDeviceList.setAdapter(null);
        }
        
        // 清理适配器
        if (mGroupViewPagerAdapter != null) {
            mGroupViewPagerAdapter.clearFragments();
            mGroupViewPagerAdapter = null;
        }
        binding = null;
        super.onDestroy();
    }

    // 开启IP更新
    private void startIpUpdate() {
        // Each start takes a new id and hands it to the thread, and every stop bumps the id again.
        // A thread that is still running then holds an id that no longer equals mIpUpdateId.
        mIpUpdateId++;
        // Multicast is closed before it is reopened, so each IP update starts on a freshly opened
        // multicast.
        mHomePageActivity.closeMulticast();
        mHomePageActivity.openMulticast();
        mIPUpdateThread = new IPUpdateThread(mIpUpdateId, this);
        mIPUpdateThread.start();
    }

    private void stopIpUpdate() {
        mIpUpdateId++;
        if (mIPUpdateThread != null) {
            mIPUpdateThread.interrupt();
        }
    }

    // 开启在线状态检测
    public void startOnlineStateCheck() {
        LogUtil.d("DeviceListFragment", "startOnlineStateCheck() called");
        mOnlineStateCheckId++;
        mOnLineStateCheckHelper = new OnLineStateCheckHelper(mOnlineStateCheckId, this);
        mOnLineStateCheckHelper.start();
        // The low-power helper is created once and reused, and its timer is restarted on every
        // start.
        if (mLowPowerDeviceStateCheckHelper == null)
            mLowPowerDeviceStateCheckHelper = new LowPowerDeviceStateCheckHelper();
        mLowPowerDeviceStateCheckHelper.startTimer();
    }

    // 停止在线状态检测
    public void stopOnlineStateCheck() {
        LogUtil.d("DeviceListFragment", "stopOnlineStateCheck() called");
        // Only the id is advanced here; the OnLineStateCheckHelper is not interrupted, but its id
        // no longer matches mOnlineStateCheckId.
        mOnlineStateCheckId++;
        if (mLowPowerDeviceStateCheckHelper != null)
            mLowPowerDeviceStateCheckHelper.stopTimer();
    }

    // 重启在线状态检测
    public void reStartOnlineStateCheck() {
        // Both checks are stopped before they are started again, so each id advances twice.
        // Nothing is restarted while the device list is empty.
        if (!DeviceManager.getInstance().isDeviceListEmpty()) {
            stopIpUpdate();
            stopOnlineStateCheck();
            startIpUpdate();
            startOnlineStateCheck();
        }
    }

    // 查询低功耗设备电量
    private void checkLowPowerDeviceEqTable() {
        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable: quest");
        List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
        OkHttpUtil.checkLowPowerDeviceEqTable(deviceList, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onFailure: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp thread, not the main thread. The body can be
                // read only once, so it is read into data a single time.
                if (response.isSuccessful()) {
                    String data = null;
                    if (response.body() != null)
                        data = response.body().string();
                    if (!TextUtils.isEmpty(data)) {
                        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: data " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int code = jsonObject.optInt("code");
                            // Only code 2400 is handled as a result; any other code is only
                            // logged.
                            if (code == 2400) {
                                JSONObject map = jsonObject.optJSONObject("data");
                                if (map == null) return;
                                JSONArray dids = map.optJSONArray("dids");
                                for (int i = 0; dids != null && i < dids.length(); i++) {
                                    JSONObject didInfo = dids.optJSONObject(i);
                                    int did = didInfo.optInt("did");
                                    String eq = didInfo.optString("res");
                                    // Each lookup iterates over a copy of the manager's list, so
                                    // changes to that list during the loop do not disturb the
                                    // iteration. Only the first device with a matching did is
                                    // updated.
                                    List<DeviceInfoWithAlarmMessage> test = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
                                    for (DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : test) {
                                        if (deviceInfoWithAlarmMessage == null) continue;
                                        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable update " + deviceInfoWithAlarmMessage.toString());
                                        if (did == deviceInfoWithAlarmMessage.getnDevID()) {
                                            LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: did " + did + " " + eq);
                                            deviceInfoWithAlarmMessage.setLowPowerDeviceEq(eq);
                                            // The value is also stored in SharedPreferences, keyed
                                            // by device id, so syncLowPowerDeviceEqBySP can
                                            // restore it later without a request.
                                            SPUtil.putLowPowerDeviceElectricQuantityEQ(mHomePageActivity, deviceInfoWithAlarmMessage.getnDevID(), eq);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                LogUtil.e("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: code " + code);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: exception " + e.toString());
                        }
                    } else {
                        LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: body empty");
                    }

                } else {
                    LogUtil.i("DeviceListFragment", "checkLowPowerDeviceEqTable onResponse: failed");
                }
            }
        });
    }

    // 通过SharedPreference 同步低功耗设备电量

    private void syncLowPowerDeviceEqBySP() {
        List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
        // Iterates over a copy, and null entries are skipped. A device with no stored value gets
        // whatever SPUtil returns for a missing key.
        List<DeviceInfoWithAlarmMessage> test = new ArrayList<>(deviceList);
        for (DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : test) {
            if (deviceInfoWithAlarmMessage == null) continue;
            String eq = SPUtil.getLowPowerDeviceElectricQuantityEQ(mHomePageActivity, deviceInfoWithAlarmMessage.getnDevID());
            LogUtil.i("DeviceListFragment", "syncLowPowerDeviceEqBySP " + eq + " " + deviceInfoWithAlarmMessage.getnDevID());
            deviceInfoWithAlarmMessage.setLowPowerDeviceEq(eq);
        }
    }


    // 显示对应的布局
    public void showAppropriateView() {
        // The binding is nulled in onDestroy, so a late call does nothing.
        if (binding == null) return;
        if (mCurrentGroupDeviceListData != null)
            LogUtil.d("DeviceListFragment", "showAppropriateView mCurrentGroupDeviceListData.size = " + mCurrentGroupDeviceListData.size());
        if (DeviceManager.getInstance().isDeviceListEmpty()) {
            //show empty
            showWithoutDeviceLayout();
        } else {
            binding.vpDeviceList.setVisibility(View.VISIBLE);
            // IP update and online check start only on the change from the empty layout to the
            // list. Repeated calls while the list is already showing do not start new threads.
            if (binding.clDeviceListNoDeviceLayout.getVisibility() == View.VISIBLE) {
                LogUtil.d("DeviceListFragment", "showAppropriateView 刷新IP和在线状态");
                binding.clDeviceListNoDeviceLayout.setVisibility(View.GONE);
                startIpUpdate();
                startOnlineStateCheck();
            }
            binding.clPermissionTips.setVisibility(View.GONE);
            // The push tip shows only when sAPPMode is 1, notifications are enabled, no push
            // message has been received yet, and the user has not closed the tip.
            if (GlobalDefines.sAPPMode == 1 && GlobalDefines.isNotificationEnable(mAttachActivity) && !PushManager.isRecvMsg && !isClosePushTipClicked) {
                binding.clPushTips.setVisibility(View.VISIBLE);
            } else {
                binding.clPushTips.setVisibility(View.GONE);
            }
            showBottomBannerAd(true);

            LogUtil.d("LOADTEST", "notifyDeviceListDataSetChanged 02");
            notifyDeviceListData(0, 0, null);
            LogUtil.i("DeviceListFragment", "showAppropriateView 设备列表不为空");
            // Push is refreshed when more than 2 * 60 * 1000 = 120000 ms have passed since
            // sLatestUpdateTime, or when sUpdateImmediately forces it.
            if (PushManager.isRecvMsg && (System.currentTimeMillis() - GlobalDefines.sLatestUpdateTime > 2 * 60 * 1000 || GlobalDefines.sUpdateImmediately)) {
                PushManager.getInstance().updatePush(mHomePageActivity);
            }
        }
    }

    public void showWithoutDeviceLayout() {
        LogUtil.d("DeviceListFragment", "showWithoutDeviceLayout");
        binding.llGroupListLayout.setVisibility(View.GONE);
        binding.vpDeviceList.setVisibility(View.GONE);
        binding.clPushTips.setVisibility(View.GONE);
        // The permission tip is shown only while the nearby-device permission is missing.
        binding.clPermissionTips.setVisibility(mHomePageActivity.hasPermissionsDiscoverNearbyDevices() ? View.GONE : View.VISIBLE);
        binding.clDeviceListNoDeviceLayout.setVisibility(View.VISIBLE);
        stopIpUpdate();
        stopOnlineStateCheck();
        showBottomBannerAd(false);
    }

    public void setAddDevicePermissionTipsVisibility(int visibility) {
        binding.clPermissionTips.setVisibility(visibility);
    }


    /**
     * 更新数据及UI
     *
     * @param isUpdate 是否刷新列表
     */
    public void updateListDataAndUI(boolean isUpdate) {
        // The DB load and message load run on the single-thread executor, and the UI work is then
        // posted to the fragment handler. If the handler is null, the UI step is skipped.
        BJJLApplication.singleThreadExecutor.execute(() -> {
            DeviceManager.getInstance().loadAllDevicesFromDB();
            loadLatestMessage();
            if (mBaseFragmentHandler != null) {
                mBaseFragmentHandler.post(() -> {
                    // Skipped when the activity is gone or finishing, because
                    // refreshRepeaterStationGroup reads resources.
                    if (getActivity() == null || getActivity().isFinishing()) return;
                    boolean isUpdate2 = refreshRepeaterStationGroup();
                    // A change in the repeater group forces a full refresh even when isUpdate is
                    // false. A battery query is sent only when something was refreshed.
                    refreshDeviceListData(isUpdate || isUpdate2);
                    if (isUpdate || isUpdate2) checkLowPowerDeviceEqTable();
                });
            }
        });
    }

    // 刷新中继站分组
    private boolean refreshRepeaterStationGroup() {
        // Works on a copy of mDeviceGroupList, and the copy is handed to refreshGroupList, so the
        // field's own list is never edited in place here.
        List<DeviceGroupInfo> groupList;
        if (mDeviceGroupList == null) {
            groupList = new ArrayList<>();
        } else {
            groupList = new ArrayList<>(mDeviceGroupList);
        }
        List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
        boolean isUpdate = false;
        boolean hasRepeaterStationDevice = false;
        for (int i = 0; i < deviceList.size(); i++) {
            if (GlobalDefines.isRepeaterStationDevice(deviceList.get(i).getModel())) {
                hasRepeaterStationDevice = true;
                // The repeater station group is kept at index 2 of the group list, so it counts as
                // present only when the list has at least three entries and entry 2 carries
                // GROUP_ID_REPEATER_STATION.
                if (groupList.size() < 3 || groupList.get(2).getGroupId() != DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                    DeviceGroupInfo deviceGroupInfo = new DeviceGroupInfo();
                    deviceGroupInfo.setGroupName(getResources().getString(R.string.repeater_station));
                    deviceGroupInfo.setGroupId(DeviceGroupInfo.GROUP_ID_REPEATER_STATION);
                    deviceGroupInfo.setUserId(GlobalDefines.sLoginUserId);
                    deviceGroupInfo.setSelect(false);
                    groupList.add(2, deviceGroupInfo);
                    // The same DeviceGroupInfo instance is also put into the activity's shared
                    // group list, but only if that list does not already hold the repeater group
                    // at index 2. This keeps it from being inserted twice.
                    if (HomePageActivity.getmDeviceGroupList().size() < 3 || HomePageActivity.getmDeviceGroupList().get(2).getGroupId() != DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                        HomePageActivity.getmDeviceGroupList().add(2, deviceGroupInfo);
                    }
                    isUpdate = true;
                    LogUtil.i("DeviceListFragment", "refreshRepeaterStationGroup: add");
                    refreshGroupList(groupList);
                }
                // One repeater device is enough to decide, so the scan stops at the first match
                // whether or not a group was added.
                break;
            }
        }
        // 没有中继站设备时移除中继站分组
        if (!hasRepeaterStationDevice) {
            if (groupList.size() >= 3 && groupList.get(2).getGroupId() == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                groupList.remove(2);
                if (HomePageActivity.getmDeviceGroupList().size() >= 3 && HomePageActivity.getmDeviceGroupList().get(2).getGroupId() == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                    HomePageActivity.getmDeviceGroupList().remove(2);
                }
                isUpdate = true;
                LogUtil.i("DeviceListFragment", "refreshRepeaterStationGroup: remove");
                HomePageActivity.isDeleteGroup = true;
                HomePageActivity.isResetGroup = true;
                refreshGroupList(groupList);
            }
        }
        return isUpdate;
    }

    /**
     * 更新在对应列表中的数据及UI
     *
     * @param position 设备在列表中的位置
     */
    public void updateListDataAndUIAtPosition(int position) {
        if (mCurrentGroupDeviceListData == null || mCurrentGroupDeviceListData.size() <= 0 || position < 0 || position >= mCurrentGroupDeviceListData.size())
            return;
        DeviceInfo deviceInfo = mCurrentGroupDeviceListData.get(position);
        if (deviceInfo == null) return;
        DeviceInfo deviceInfoFromDB = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceInfo.getnDevID());
        // The face image is copied from the DB only when it is non-null, so an image already in
        // memory is not cleared.
        if (deviceInfoFromDB != null && deviceInfoFromDB.getFaceImage() != null) {
            deviceInfo.setFaceImage(deviceInfoFromDB.getFaceImage());
        }
        LogUtil.i("LYQ_TEST", "updateListDataAndUIAtPosition notify");
        showAppropriateView();
    }

    /**
     * 跳转定位设备列表位置
     *
     * @param devicePosition
     */
    public void updateDevicePosition(final int devicePosition) {
        LogUtil.i("DeviceListFragment,xdt_test_20220402", "updateDevicePosition devicePosition = " + devicePosition + ", getSelectedTabPosition = " + binding.tlGroup.getSelectedTabPosition());
        LogUtil.i("LOADTEST", "run 02");
        refreshDeviceListData(false);
        // The volatile field is read once into a local, so the bounds check uses a single list
        // even if the field is reassigned meanwhile.
        List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = this.mCurrentGroupDeviceListData;
        if (devicePosition < 0 || devicePosition >= mCurrentGroupDeviceListData.size())
            return;
        mGroupItemFragmentList.get(binding.tlGroup.getSelectedTabPosition()).scrollToPosition(devicePosition);
    }

    /**
     *
     * @param did
     * @param isOpenPlayer 是否直接打开播放
     * @param strQRContent
     */
    public void addRepetitionDeviceUpdatePosition2(int did, boolean isOpenPlayer, String strQRContent) {
        LogUtil.d("DeviceListFragment", "addRepetitionDeviceUpdatePosition2" + " did = " + did + ", isOpenPlayer = " + isOpenPlayer);
        LogUtil.i("LOADTEST", "run 03");
        // The list is refreshed first so the newly added device can be found by did.
        refreshDeviceListData(true);
        DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = null;
        int devicePosition = 0;
        for (int i = 0; i < mCurrentGroupDeviceListData.size(); i++) {
            DeviceInfoWithAlarmMessage deviceInfo = mCurrentGroupDeviceListData.get(i);
            if (deviceInfo.getnDevID() == did) {
                deviceInfoWithAlarmMessage = deviceInfo;
                devicePosition = i;
                break;
            }
        }
        if (deviceInfoWithAlarmMessage == null) {
            LogUtil.e("DeviceListFragment", "addRepetitionDeviceUpdatePosition2 return");
            return;
        }
        if (mBaseFragmentHandler != null) {
            int finalDevicePosition = devicePosition;
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolling always targets the first group tab, at index 0.
                    mGroupItemFragmentList.get(0).scrollToPosition(finalDevicePosition);
                }
            }, 50);
        } else {
            mGroupItemFragmentList.get(0).scrollToPosition(devicePosition);
        }
        // This is set only after the device was found; on a miss the method has already returned.
        GlobalDefines.sIsViewDeviceAfterAdd = isOpenPlayer;
        if (isOpenPlayer) {
            // Devices with a platform type of DEVICE_PLATFORM_TYPE_NEW or higher go through the
            // OTA check first. Older ones open the player directly.
            if (deviceInfoWithAlarmMessage.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                if (mBaseFragmentHandler != null) {
                    DeviceInfoWithAlarmMessage finalDeviceInfoWithAlarmMessage = deviceInfoWithAlarmMessage;
                    int finalDevicePosition1 = devicePosition;
                    // The 100 ms delay places this after the 50 ms scroll posted above.
                    mBaseFragmentHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mGroupItemFragmentList.get(0).checkOtaInfo(finalDeviceInfoWithAlarmMessage, "KEY_IS_OPEN_PLAYER", finalDevicePosition1, strQRContent);
                        }
                    }, 100);
                } else
                    mGroupItemFragmentList.get(0).checkOtaInfo(deviceInfoWithAlarmMessage, "KEY_IS_OPEN_PLAYER", devicePosition, strQRContent);
            } else {
                openPlayer(devicePosition, strQRContent);
            }
        }
        checkLowPowerDeviceEqTable();
    }

    public void addRepetitionDeviceUpdatePosition3(int did, boolean isOpenPlayer, ArrayList<DeviceInfo> listDeviceInfo) {
        LogUtil.d("DeviceListFragment", "addRepetitionDeviceUpdatePosition3" + " did = " + did + ", isOpenPlayer = " + isOpenPlayer);
        LogUtil.i("LOADTEST", "run 03");
        refreshDeviceListData(true);
        DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = null;
        int devicePosition = 0;
        for (int i = 0; i < mCurrentGroupDeviceListData.size(); i++) {
            DeviceInfoWithAlarmMessage deviceInfo = mCurrentGroupDeviceListData.get(i);
            if (deviceInfo.getnDevID() == did) {
                deviceInfoWithAlarmMessage = deviceInfo;
                devicePosition = i;
                break;
            }
        }
        if (deviceInfoWithAlarmMessage == null) {
            LogUtil.e("DeviceListFragment", "addRepetitionDeviceUpdatePosition3 return");
            return;
        }
        if (mBaseFragmentHandler != null) {
            int finalDevicePosition = devicePosition;
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGroupItemFragmentList.get(0).scrollToPosition(finalDevicePosition);
                }
            }, 50);
        } else {
            mGroupItemFragmentList.get(0).scrollToPosition(devicePosition);
        }
        GlobalDefines.sIsViewDeviceAfterAdd = isOpenPlayer;
        if (isOpenPlayer) {
            openPlayer3(deviceInfoWithAlarmMessage, listDeviceInfo);
        }
        checkLowPowerDeviceEqTable();
    }


    public void goRepeaterGroup(boolean isOpenRepeaterManage, int listDataPos) {
        refreshDeviceListData(true);
        // The repeater tab index is 1, or 2 when sAPPMode is 1. The tab is selected only if that
        // index exists.
        int repeaterGroupPosition = 1;
        if (GlobalDefines.sAPPMode == 1) repeaterGroupPosition = 2;
        if (binding.tlGroup.getTabCount() > repeaterGroupPosition) {
            TabLayout.Tab tabAt = binding.tlGroup.getTabAt(repeaterGroupPosition);
            if (tabAt != null) tabAt.select();

            if (isOpenRepeaterManage && mGroupItemFragmentList.size() > repeaterGroupPosition) {
                mGroupItemFragmentList.get(repeaterGroupPosition).goRepeaterManage(listDataPos);
            }
        }
    }

    public void openPlayer(int position, String strQRContent) {
        if (mBaseFragmentHandler != null) {
            // The 200 ms delay runs after the 50 ms scroll posted by the add methods.
            mBaseFragmentHandler.postDelayed(() -> mGroupItemFragmentList.get(0).clickPlay(position, strQRContent), 200);
        } else {
            mGroupItemFragmentList.get(0).clickPlay(position, strQRContent);
        }
    }
}
