package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.DeviceListSearchActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.ActivateDeviceDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.LanDeviceInputPasswordDialog;
import com.ralnoto.bjjl.ui.MoveDeviceDialog;
import com.ralnoto.bjjl.ui.OtaUpdateDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.ui.SelectDeviceGroupDialog;
import com.ralnoto.bjjl.ui.UnableToConnectLanDeviceDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private static final String TAG = "DeviceListItemFragment";
    private static final String KEY_USERNAME = "new_user_name";
    private static final String KEY_PWD = "new_password";

    private static final String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";

    private static final String KEY_DEVICE_PARAM = "device_param";

    private static final String KEY_ONE_KEY_ALARM_TYPE_NEW = "KEY_ONE_KEY_ALARM_TYPE_NEW";
    private static final String KEY_ONE_KEY_ALARM_BCF = "KEY_ONE_KEY_ALARM_BCF";
    private static final String KEY_ONE_KEY_ALARM_RESULT = "KEY_ONE_KEY_ALARM_RESULT";
    private static final String KEY_ONE_KEY_ALARM_POS = "KEY_ONE_KEY_ALARM_POS";
    private static final String KEY_ONE_KEY_ALARM_DEVICE_TYPE = "KEY_ONE_KEY_ALARM_DEVICE_TYPE";

    private static final String Tag4G = "4GSleepTEST";
    public static final int PLAY_LOGIN = 1;
    public static final int SETTING_LOGIN = 2;
    private BaseActivity mBaseActivity;
    private boolean mIsShowFailToLoginDlg = false;
    private int mPosition;
    private DeviceInfo mDeviceinfo;
    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    private int nUserID = 0;
    private int mLoginThreadID = 0;
    private int mActivateDeviceThreadID = 0;
    private int mSetUserConfigThreadID = 0;
    private int mUpdateDeviceThreadID = 0;
    private int mGetDeviceConfigureManagerThreadID = 0;
    private int mLoginType;
    private int mLoginTimes = 1;
    private int mLoginPKeyErrTimes = 0;
    private boolean mStartLogin = false;
    private MoveDeviceDialog mMoveDeviceDialog = null;
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();
    private UserConfigThread mUserConfigThread;
    private LoginHandle mLoginHandle;
    private DeviceConfigureManagerThread mGetDeviceConfigureManager;
    private Runnable mLoadNativeADRunnable;
    private ActivateDeviceDialog activateDeviceDialog;
    private ActivateDeviceThread mActivateDeviceThread;
    private CommonBottomDialog commonBottomDialog;
    private PopupWindow mSetPwdPopupWindow;
    private OtaUpdateDialog otaUpdateDialog;

    private Runnable activateTimeoutRunnable;

    private WifiManager mWifiManager;
    private int mOneKeyAlarmId = 0;
    private int mFragmentGroupID = 0;
    private boolean isOnTop = true;
    private boolean isGoToNetworkSetting = false;
    private String searchKey = "";
    public int mOnlineStateCheckId;
    public int mIpUpdateId;
    private CommonBottomDialog mPrivateModeTipsDialog = null;
    private LanDeviceInputPasswordDialog mInputLanDevicePasswordDialog = null;
    private boolean mIsGoToSetLanPass = false;
    private boolean isGoToOta = false;
    private boolean mIsOnPause = false;
    private SelectDeviceGroupDialog selectDeviceGroupDialog = null;
    private int mOneKeyAlarmReTryCount = 0;
    private CommonBottomDialog m4gFlowDialog = null;
    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog = null;
    private boolean userNameReady = false, pwdReady = false, confirmPwdReady = false;

    private UnableToConnectLanDeviceDialog mUnableToConnectLanDeviceDialog = null;
    private Check4GLockCardThread mCheck4GLockCardThread;
    private int mCheck4GLockCardThreadID = 0;
    private final long DELAY_MILLIS = 2000;
    private long mOnPauseTimestamp = 0L;
    private boolean isSystemSwitch = false;

    private boolean isFirstInitFragment = true;
    private boolean isNativeAdLoading = false;

    private boolean isViewVisible = false;
    private boolean isNativeAdViewLayoutVisible = false;
    private boolean isFragmentHidden = false;
    private long mLastOnHiddenChangedTime = 0;
    private FrameLayout mAdContainer = null;
    private DeviceListFragment mDeviceListFragment;

    /**
     * The framework uses this constructor when it re-creates the fragment. mDeviceListFragment is
     * then null and the group ID is 0, so all non-repeater devices are listed and refresh is
     * disabled.
     */
    public DeviceListItemFragment() {
    }

    public DeviceListItemFragment(DeviceListFragment fragment, int groupID) {
        mDeviceListFragment = fragment;
        mFragmentGroupID = groupID;
        LogUtil.e(TAG, "DeviceListItemFragment mFragmentGroupID = " + mFragmentGroupID);
    }

    public static DeviceListItemFragment newInstance(DeviceListFragment fragment, int groupID) {
        return new DeviceListItemFragment(fragment, groupID);
    }

    public int getFragmentGroupID() {
        return mFragmentGroupID;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host activity to be a BaseActivity; any other host fails with a
        // ClassCastException here.
        mBaseActivity = (BaseActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[0];
    }

    @Override
    protected void onClicked(View view) {
        // Clicks closer than 500 ms apart are ignored.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        view.getId();
    }

    @Override
    public void initViews(View view) {
        LogUtil.i(TAG, "run: initViews");
        // Cleared on view creation so a flag left from an earlier pause/resume cycle cannot
        // suppress the next delayed pause.
        isSystemSwitch = false;
        initAdapter();
        initRecyclerView();
        //先加载一次设备列表
        DeviceManager.getInstance().loadAllDevicesFromDB();
        // Built after the reload from the database so the list reflects the stored devices.
        initDeviceData();
        initRefresh();
        showAppropriateView(true, 0);
        // The search screen starts with an empty search key.
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            searchDevice("");
        }
        LogUtil.i(TAG, "initViews group id = " + getFragmentGroupID());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("AD_TEST", "onViewCreated group id = " + getFragmentGroupID());
        // Runs once the root view has processed its message queue after creation; only then is
        // isViewVisible set.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("AD_TEST", "视图可见");
                isViewVisible = true;
            }
        });
    }

    private void initDeviceData() {
        LogUtil.i(TAG, "run: initDeviceData");
        // Cleared first so a repeated call rebuilds the list instead of appending duplicates.
        mDeviceListData.clear();
        if (!DeviceManager.getInstance().isDeviceListEmpty()) {
            // Iterates over a copy of the manager's list, so changes to that list during the loop
            // cannot affect this pass.
            List<DeviceInfoWithAlarmMessage> tempList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
            for (DeviceInfoWithAlarmMessage deviceInfo : tempList) {
                // Repeater station devices ignore the group filter and appear only in the fragment
                // whose group is GROUP_ID_REPEATER_STATION.
                if (GlobalDefines.isRepeaterStationDevice(deviceInfo.getModel())) {
                    if (DeviceGroupInfo.GROUP_ID_REPEATER_STATION == mFragmentGroupID) {
                        mDeviceListData.add(deviceInfo);
                    }
                } else {
                    // Group IDs -1 and 0 show every non-repeater device. Any other ID shows only
                    // devices whose getnGroupId matches it.
                    if (mFragmentGroupID != -1 && mFragmentGroupID != 0 && deviceInfo.getnGroupId() != mFragmentGroupID) {
                        continue;
                    }
                    LogUtil.i("xdt_test_2021113", "isHaveAlarmMessage3 = " + deviceInfo.getnDevID() + "," + deviceInfo.isHaveAlarmMessage() + ", " + deviceInfo.getListLowPowerDeviceState());
                    mDeviceListData.add(deviceInfo);
                    // For 4G devices with online state 100, this only looks up and logs the cached
                    // card data.
                    if (deviceInfo.getnOnLineStat() == 100 && (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel()))) {
                        if (HomePageActivity.mDevice4GDataBeanMap != null) {
                            Device4GCardInfo.DataBean data4GBean = HomePageActivity.mDevice4GDataBeanMap.get(deviceInfo.getnDevID());
                            LogUtil.i(TAG, "initDeviceData 4G流量到期 deviceID: " + deviceInfo.getnDevID() + " mDevice4GDataBeanMap:" + HomePageActivity.mDevice4GDataBeanMap.containsKey(deviceInfo.getnDevID()));
                        }
                    }

                }
            }
            // Ascending by getAllSort, so the smaller sort value is listed first.
            Collections.sort(mDeviceListData, (deviceInfo, deviceInfo2) -> deviceInfo.getAllSort() - deviceInfo2.getAllSort());
        }
        LogUtil.i(TAG, "run: initDeviceData -> mDeviceListData.size = " + mDeviceListData.size() + ", mFragmentGroupID = " + mFragmentGroupID);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        LogUtil.i(TAG, "onResume group id = " + getFragmentGroupID());
        super.onResume();
        mIsOnPause = false;
        LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onResume -> isXiaoMi = " + mBaseActivity.isXiaoMi);
        if (mBaseActivity.isXiaoMi) {
            long currentTimeMillis = System.currentTimeMillis();
            LogUtil.e("DeviceListItemFragment-SytemSwitchTest", "run: onResume xiaomi -> onResumeTimestamp = " + currentTimeMillis);
            long intervalMilliseconds = currentTimeMillis - mOnPauseTimestamp;
            LogUtil.e("DeviceListItemFragment-SytemSwitchTest", "间隔时间：" + intervalMilliseconds);
            // On this branch a resume less than DELAY_MILLIS (2000 ms) after the last pause counts
            // as a system switch. Both doOnPause (through the delayed runnable in onPause) and
            // doOnResume are then skipped. Example: pause at t and resume at t+1500 skips both.
            // Resume at t+2500 runs doOnResume, because doOnPause already ran at t+2000.
            if (intervalMilliseconds < DELAY_MILLIS) {
                LogUtil.e("DeviceListItemFragment-SytemSwitchTest", "run: onResume xiaomi -> 忽略处理");
                isSystemSwitch = true;
            } else {
                LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onResume -> 正常执行");
                doOnResume();
            }
        } else {
            LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onResume -> 正常执行");
            doOnResume();
        }
    }

    private void doOnResume() {
        // Native ad refresh is handled only by the default-group fragment.
        if (getFragmentGroupID() == DeviceGroupInfo.GROUP_ID_DEFAULT) {
            LogUtil.i("AD_TEST", "DeviceListItemFragment onResume");
            if (mBaseActivity != null) {
                // The first resume after creation does not refresh the ad; only later resumes do,
                // and only while the fragment is not hidden.
                if (isFirstInitFragment) {
                    isFirstInitFragment = false;
                } else {
                    if (!isFragmentHidden) {
                        startRefreshNativeAd(false);
                    } else {
                        LogUtil.e("AD_TEST", "doOnResume current fragment is hidden!!!");
                    }
                }
            } else {
                LogUtil.e("AD_TEST", "mBaseActivity is null!!");
            }
        }
    }


    @Override
    public void onPause() {
        LogUtil.i(TAG, "onPause group id = " + getFragmentGroupID());
        super.onPause();
        // Set immediately, even when the pause work itself is deferred.
        mIsOnPause = true;
        LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onPause -> isXiaoMi = " + mBaseActivity.isXiaoMi);
        if (mBaseActivity.isXiaoMi) {
            mOnPauseTimestamp = System.currentTimeMillis();
            LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: xiaomi onPause -> mOnPauseTimestamp = " + mOnPauseTimestamp);
            // A resume within DELAY_MILLIS marks a system switch, in which case the pause is skipped
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSystemSwitch) {
                        LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onPause xiaomi -> 忽略处理");
                        isSystemSwitch = false;
                        return;
                    }
                    LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onPause xiaomi -> 正常执行");
                    doOnPause();
                }
            }, DELAY_MILLIS);
        } else {
            doOnPause();
        }
    }

    @Override
    public void onStop() {
        LogUtil.i(TAG, "run: onStop");
        // The OTA dialog is cancelled when the fragment stops, so it does not stay open across a
        // stop.
        if (otaUpdateDialog != null && otaUpdateDialog.isShowing()) {
            otaUpdateDialog.cancel();
        }
        super.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        handleOnHiddenChanged(hidden);
    }

    private synchronized void handleOnHiddenChanged(boolean hidden) {
        if (mBaseActivity == null || mBaseActivity.isFinishing()) {
            LogUtil.e("AD_TEST", "handleOnHiddenChanged mBaseActivity is null or is finishing!!");
            return;
        }
        LogUtil.d("AD_TEST", "handleOnHiddenChanged hidden = " + hidden + ", groupID = " + getFragmentGroupID());
        long currentTimeMillis = System.currentTimeMillis();
        // Changes within 1000 ms of the last accepted one are dropped entirely, and
        // isFragmentHidden is not updated for them. Example: hidden at 0 ms and shown at 600 ms
        // leaves isFragmentHidden true and no ad refresh for the show. The timestamp only moves
        // when a change is accepted.
        if (currentTimeMillis - mLastOnHiddenChangedTime < 1000) {
            LogUtil.i("AD_TEST", "handleOnHiddenChanged return!!!");
            return;
        }
        mLastOnHiddenChangedTime = currentTimeMillis;
        isFragmentHidden = hidden;
        startRefreshNativeAd(hidden);
    }

    private void initRefresh() {
        // Without a parent fragment pull-to-refresh is disabled, because the listener below
        // dereferences mDeviceListFragment.
        if (mDeviceListFragment == null) {
            binding.swipeToLoadLayoutDeviceList.setRefreshEnabled(false);
        }

        binding.swipeToLoadLayoutDeviceList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d(TAG, "binding.swipeToLoadLayoutDeviceList onRefresh");
                // Avoids starting a second LAN search while one is still running.
                if (!mDeviceListFragment.mIsLanSearching) {
                    mDeviceListFragment.startLanSearch();
                }

                // The user device list thread is started only when sAPPMode is 1; the LAN search
                // runs on every refresh unless one is already in progress.
                if (GlobalDefines.sAPPMode == 1) {
                    mDeviceListFragment.startGetUserDeviceListThread(false);
                }
            }
        });
    }

    public void setRefreshing(boolean isRefreshing) {
        LogUtil.i(TAG, "setRefreshing " + isRefreshing + "  groupId=" + mFragmentGroupID);
        // A no-op while the view binding or layout does not exist, since the parent fragment may
        // call this at any time.
        if (binding != null && binding.swipeToLoadLayoutDeviceList != null) {
            binding.swipeToLoadLayoutDeviceList.setRefreshing(isRefreshing);
        }
    }

}
