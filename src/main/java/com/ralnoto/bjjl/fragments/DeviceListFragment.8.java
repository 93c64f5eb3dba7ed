package com.ralnoto.bjjl.fragments;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import com.google.gson.Gson;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.UnableToConnectLanDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.AlarmMsgLatestRequest;
import com.ralnoto.sdk.objects.AlarmMsgRequestParamV2;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.push.IAlarmMessageCallback;
import com.ralnoto.sdk.push.PushMessageUtils;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.sdk.tools.Functions;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {
    public static int mSelectedGroupID = DeviceGroupInfo.GROUP_ID_DEFAULT; // 当前选中的组号

    // ip更新线程
    public int mIpUpdateId;
    private HomePageActivity mHomePageActivity;
    // 设备列表的fragment
    private List<DeviceListItemFragment> mGroupItemFragmentList = null;


    public boolean mIsLanSearching = false;

    private int mCurrentScrollState = 0;
    private boolean mIsResetOnlineStateQueryPos = false;
    private int mOnlineStateQueryPos = 0;
    private boolean needToReShowAfterAD = false;
    private UnableToConnectLanDeviceDialog mUnableToConnectLanDeviceDialog = null;


    /**
     * @param type       刷新类型，所有 分组切换 分组内设备 报警信息刷新 更新ota
     * @param groupIndex 指定更新分组，处理分组不一致的情况
     * @param deviceInfo 指定的具体设备信息
     */
    public synchronized void notifyDeviceListData(int type, int groupIndex, DeviceInfo deviceInfo) {
        LogUtil.i("DeviceListFragment", "notifyDeviceListData mCurrentScrollState = " + mCurrentScrollState);
        // Updates that arrive while the scroll state is 1, before the pages exist, or with no
        // devices are dropped, not queued.
        if (mGroupItemFragmentList == null || mCurrentScrollState == 1 || DeviceManager.getInstance().isDeviceListEmpty()) {
            return;
        }
        LogUtil.i("DeviceListFragment", "notifyDeviceListData refreshType = " + type + ", groupIndex = " + groupIndex);
        // Type 0 refreshes every page, 1 one group page, 2 one device in one page, 3 and 4 one
        // device on every page. An out-of-range groupIndex or a null deviceInfo where one is
        // needed is ignored.
        switch (type) {
            case 0:
                for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
                    LogUtil.i("DeviceListFragment", "notifyDeviceListData(all) -> i = " + i + ", mSelectedGroupID = " + mSelectedGroupID);
                    mGroupItemFragmentList.get(i).notifyDeviceListAdapterData(type, null);
                }
                break;
            case 1:
                LogUtil.i("DeviceListFragment", "notifyDeviceListData(group) groupIndex = " + groupIndex);
                if (groupIndex >= 0 && groupIndex < mGroupItemFragmentList.size()) {
                    mGroupItemFragmentList.get(groupIndex).notifyDeviceListAdapterData(type, null);
                }
                break;
            case 2:
                LogUtil.i("DeviceListFragment", "notifyDeviceListData(device) groupIndex = " + groupIndex);
                if (groupIndex >= 0 && groupIndex < mGroupItemFragmentList.size() && deviceInfo != null) {
                    mGroupItemFragmentList.get(groupIndex).notifyDeviceListAdapterData(type, deviceInfo);
                }
                break;
            case 3:
                if (deviceInfo != null) {
                    for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
                        mGroupItemFragmentList.get(i).notifyDeviceListAdapterData(type, deviceInfo);
                    }
                } else {
                    LogUtil.e("DeviceListFragment", "notifyDeviceListData(alarm) deviceInfo = null!!");
                }
                break;
            case 4:

                if (deviceInfo != null) {
                    for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
                        mGroupItemFragmentList.get(i).notifyDeviceListAdapterData(type, deviceInfo);
                    }
                } else {
                    LogUtil.e("DeviceListFragment", "notifyDeviceListData(ota) deviceInfo = null!!");
                }
                break;
            default:
                break;
        }
    }

    public synchronized void notifyAdapterImMsg(Set<String> notifyDids) {
        LogUtil.d("DeviceListFragment", "notifyAdapterImMsg: notifyDids = " + new Gson().toJson(notifyDids));
        // Same guard as notifyDeviceListData; the did set goes to every page unchanged.
        if (mGroupItemFragmentList == null || mCurrentScrollState == 1 || DeviceManager.getInstance().isDeviceListEmpty()) {
            return;
        }
        for (int i = 0; i < mGroupItemFragmentList.size(); i++) {
            mGroupItemFragmentList.get(i).notifyAdapterImMsg(notifyDids);
        }
    }

    public void setRightTopRedDot() {
        if (binding == null) {
            return;
        }
        binding.ivRightTopRedDot.setVisibility(GlobalDefines.isShowTips() ? View.VISIBLE : View.GONE);
    }

    public int getmCurrentScrollState() {
        return mCurrentScrollState;
    }

    private void loadLatestMessage() {
        List<DeviceInfoWithAlarmMessage> dataList = new ArrayList<>();
        // Iterates a new list holding the manager's entries, so changes to the manager's list
        // during the loop do not affect it.
        dataList.addAll(DeviceManager.getInstance().getDeviceList());
        LogUtil.i("xdt_test_2021113", "dataList = " + dataList.size());
        for (int i = 0; i < dataList.size(); i++) {
            DeviceInfoWithAlarmMessage deviceInfoWithAlarmMsg = dataList.get(i);
            this.loadLatestMessage(deviceInfoWithAlarmMsg, false);
        }

    }

    /**
     * 获取最新的报警信息
     *
     * @param device     当前设备信息
     */
    private void loadLatestMessage(DeviceInfoWithAlarmMessage device, final boolean isTwoGroup) {
        LogUtil.d("WIFI_TAG", "loadLatestMessage");
        long time = 0;
        Date date = new Date();
        String dateString = GlobalDefines.getOSDSimpleDateFormat().format(date);
        // Keeps the date part before the first space and sets the time to midnight, so only
        // today's alarms are requested. If parsing fails, time stays 0.
        dateString = dateString.substring(0, dateString.indexOf(" ")) + " 00:00:00";

        try {
            time = GlobalDefines.getOSDSimpleDateFormat().parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        IAlarmMessageCallback iAlarmMessageCallback = new IAlarmMessageCallback() {
            @Override
            public void onSuccess(int did, List<ObjectAlarmMessage> alarmmessagelist) {
                // Stops at the first message whose save id is not yet in the database. The device
                // is flagged and message 10413 is sent at most once per response, and messages
                // already stored never count as new.
                if (alarmmessagelist != null) {
                    for (int i = 0; i < alarmmessagelist.size(); i++) {
                        ObjectAlarmMessage objectAlarmMessage = alarmmessagelist.get(i);
                        boolean existIsMessage = DatabaseManager.isAlarmMessageExistQueryBySaveId(objectAlarmMessage.getnSaveID(), objectAlarmMessage.getnDevID());
                        if (existIsMessage) {
                            LogUtil.i("xdt_test_2021113", "数据库已存在");
                        } else {
                            LogUtil.i("xdt_test_2021113", "添加到没有");
                            device.setHaveAlarmMessage(true);
                            DeviceManager.getInstance().updateNewAlarmMsg(device.getnDevID(), true);
                            sendMsg(10413, 10000, 0, device);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String error) {
                LogUtil.i("xdt_test_2021113", "onFailure.error = " + error + ",errorCode = " + errorCode);

            }
        };


        // New-platform devices are queried with the login token and user id. Others use the legacy
        // request with the device's own credentials, sending empty strings when they are empty.
        if (device != null && device.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            AlarmMsgRequestParamV2 alarmMsgRequestParamV2 = new AlarmMsgRequestParamV2();
            alarmMsgRequestParamV2.setToken(GlobalDefines.sAccessToken);
            alarmMsgRequestParamV2.setUid(GlobalDefines.sLoginUserId);
            alarmMsgRequestParamV2.setDid(device.getnDevID());
            alarmMsgRequestParamV2.setType(0);
            alarmMsgRequestParamV2.setCount(5);
            alarmMsgRequestParamV2.setsTime(time);
            alarmMsgRequestParamV2.seteTime(-1L);
            alarmMsgRequestParamV2.setFilter_tag(new String[0]);
            alarmMsgRequestParamV2.setFilter_summary("");

            PushMessageUtils.getLatestAlarmMessageV2(alarmMsgRequestParamV2, false, iAlarmMessageCallback);
        } else {
            AlarmMsgLatestRequest request = new AlarmMsgLatestRequest();
            request.setFtime(time);
            request.setDid(device.getnDevID());
            request.setCount(5);
            request.setType(0);
            request.setKey("");
            request.setFilter_tag(new String[0]);
            request.setFilter_summary("");
            if (!TextUtils.isEmpty(device.getStrUsername())) {
                request.setUsr(device.getStrUsername());
            } else {
                request.setUsr("");
            }
            if (!TextUtils.isEmpty(device.getStrPassword())) {
                request.setPwd(device.getStrPassword());
            } else {
                request.setPwd("");
            }
            // isTwoGroup only reaches the legacy request; the V2 call does not take it.
            PushMessageUtils.getLatestAlarmMessage(request, isTwoGroup, false, iAlarmMessageCallback);
        }
    }

    /**
     * Only records the position and marks that a reset is pending; nothing is queried here.
     */
    public void resetOnlineStateQueryPos(int pos) {
        LogUtil.d("DeviceListFragment", "resetOnlineStateQueryPos() called with: pos = [" + pos + "]");
        this.mOnlineStateQueryPos = pos;
        this.mIsResetOnlineStateQueryPos = true;
    }

    public void tryToShowUnableToConnectLanDeviceDialog() {
        // Shows again at most once per hide, since the flag is cleared before showing.
        if (this.needToReShowAfterAD && this.mUnableToConnectLanDeviceDialog != null) {
            this.needToReShowAfterAD = false;
            this.mUnableToConnectLanDeviceDialog.show();
        }

    }

    /**
     * The dialog is only hidden if it is showing, and the re-show flag is only recorded in that
     * case.
     */
    public void hideUnableToConnectLanDeviceDialog(boolean needToReShow) {
        if (this.mUnableToConnectLanDeviceDialog != null && this.mUnableToConnectLanDeviceDialog.isShowing()) {
            this.needToReShowAfterAD = needToReShow;
            this.mUnableToConnectLanDeviceDialog.hide();
        }

    }

    public void startLoadInterstitialAd() {
    }

    /**
     * 显示无法连接局域网设备的对话框
     */
    public void showUnableToConnectLanDeviceDialog(String strDevName) {
        // Each call builds a new dialog and replaces the field, so the hide and re-show methods
        // act only on the latest one.
        mUnableToConnectLanDeviceDialog = new UnableToConnectLanDeviceDialog(mHomePageActivity, strDevName,
                new UnableToConnectLanDeviceDialog.listener() {
                    @Override
                    public void onClickConnectDeviceAp(UnableToConnectLanDeviceDialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickClose(UnableToConnectLanDeviceDialog dialog) {
                        dialog.dismiss();
                    }
                }
        );
        mUnableToConnectLanDeviceDialog.show();
    }

    // ************************** 选项卡Adapter **************************************
    private class GroupViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Tracks the pages currently instantiated by position so clearFragments can remove them
         * from their FragmentManager.
         */
        private SparseArray<Fragment> registeredFragments = new SparseArray<>();

        public GroupViewPagerAdapter(FragmentManager fm, List<DeviceListItemFragment> fragmentList) {
            // Only the current page is moved to the resumed state; the others stay started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            registeredFragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Pages are taken from the outer list, not created here, so that list must have an
            // entry for every position below getCount.
            return mGroupItemFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mGroupItemFragmentList != null ? mGroupItemFragmentList.size() : 0;
        }

        public void clearFragments() {
            for (int i = 0; i < registeredFragments.size(); i++) {
                Fragment fragment = registeredFragments.valueAt(i);
                if (fragment != null && fragment.isAdded()) {
                    FragmentManager fragmentManager = fragment.getFragmentManager();
                    if (fragmentManager != null) {
                        // Runs at once, and does not throw if the state has already been saved.
                        fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                    }
                }
            }
            registeredFragments.clear();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every page is treated as changed, so notifyDataSetChanged rebuilds all pages.
            return POSITION_NONE;
        }
    }

    private class IPUpdateThread extends Thread {
        private int mIpUpdateThreadId;
        private WeakReference<DeviceListFragment> mWeakReference;

        public IPUpdateThread(int ipUpdateThreadId, DeviceListFragment deviceListFragment) {
            this.mIpUpdateThreadId = ipUpdateThreadId;
            this.mWeakReference = new WeakReference<>(deviceListFragment);
        }

        @Override
        public void run() {
            final DeviceListFragment fragment = this.mWeakReference.get();
            if (fragment != null) {
                ArrayList<DeviceInfo> deviceListScannedByLan;
                Bundle bundle;
                // Runs only while mIpUpdateId still equals the id this thread was started with.
                // Giving mIpUpdateId a new value stops it at the next check, and any interrupt
                // during a sleep ends it too.
                while (mIpUpdateId == this.mIpUpdateThreadId && mHomePageActivity != null) {
                    try {
                        // Without Wi-Fi there is no LAN to scan, so the thread polls the network
                        // type every 2 seconds. If the check throws, it waits 2 seconds and tries
                        // again.
                        if (!Functions.isNetworkWifi(mHomePageActivity.getApplicationContext())) {
                            try {
                                Thread.sleep(2000);
                                continue;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                LogUtil.e("DeviceListFragment", "IPUpdateThread InterruptedException: " + e.toString());
                                return;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("DeviceListFragment", "IPUpdateThread Exception: " + e.toString());
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e2) {
                            e2.printStackTrace();
                            return;
                        }
                        continue;
                    }
                    // While a LAN search is in progress the periodic scan waits in 2 second steps
                    // and does not scan.
                    if (mIsLanSearching) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            LogUtil.e("DeviceListFragment", "IPUpdateThread InterruptedException2: " + e.toString());
                            return;
                        }
                        continue;
                    }
                    deviceListScannedByLan = DeviceScanner.getDeviceListFromLanByType(2);
                    // The id and mIsLanSearching are checked again after the scan, which can take
                    // a while, so a result from a cancelled run or one that overlaps a manual
                    // search is dropped. Only non-empty scans are posted, as message 10137.
                    if (deviceListScannedByLan != null && deviceListScannedByLan.size() > 0 && !mIsLanSearching && mIpUpdateId == this.mIpUpdateThreadId) {
                        bundle = new Bundle();
                        bundle.putParcelableArrayList("KEY_IP_UPDATE_LIST", deviceListScannedByLan);
                        fragment.sendMsgWithBundle(10137, 10000, 10000, bundle);
                    }
                    // Scans repeat every 10 seconds. If the id changed during the scan, the thread
                    // returns at once instead of sleeping first.
                    if (mIpUpdateId == this.mIpUpdateThreadId) {
                        try {
                            Thread.sleep(10000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            LogUtil.e("DeviceListFragment", "IPUpdateThread InterruptedException3: " + e.toString());
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
