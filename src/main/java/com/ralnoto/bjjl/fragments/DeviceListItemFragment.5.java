package com.ralnoto.bjjl.fragments;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AuthorizeActivity;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.SettingFailToLoginDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.autoTest.AutoTestManager;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventLoginCancel;
import com.ralnoto.sdk.tools.Functions;
import java.util.Map;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {
    private BaseActivity mBaseActivity;
    private DeviceListFragment mDeviceListFragment;
    private DeviceInfo mDeviceinfo;
    private int mPosition;
    private boolean mStartLogin = false;
    private int mLoginType;
    private DeviceConfigureManagerThread mGetDeviceConfigureManager;

    private boolean isGoToNetworkSetting;
    private boolean mIsGoToSetLanPass;
    private boolean isGoToOta;
    private int mLoginThreadID;

    private int mLoginTimes = 1;
    private int mLoginPKeyErrTimes = 0;

    /**
     * 登录起始入口
     */
    public void startLogin(DeviceInfo info, int position, int loginType, String contentQR, int ectx){
        // Cleared on every call, even when the login is then refused by the mStartLogin guard or a
        // null info.
        BaseActivity.isStopOperation = false;
        // mStartLogin only guards the synchronous part of this method, because it is reset as soon
        // as LoginThread is started. Every early return below clears it so the next tap can try
        // again.
        if (!mStartLogin && null != info) {
            LogUtil.i("DeviceListItemFragment", "run: startLogin -> deviceID: " + info.getnDevID());
            final DeviceInfo deviceinfo = info;
            final int nPostion = position;
            LogUtil.i("DeviceListItemFragment", "run: startLogin -> deviceInfo: " + deviceinfo.toString() + "," +
                    "id=" + deviceinfo.getnDevID() + ",position=" + nPostion + "," +
                    "loginType=" + loginType);
            if (deviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW &&
                    (deviceinfo.isLanPassMode() || deviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                String ssid = getCurrentWiFiName();
                // When the phone is joined to another new-platform device's hotspot, the user is
                // asked to join this device's hotspot instead. This return happens before
                // mStartLogin is set, so nothing needs resetting.
                if (com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(ssid)) {
                    if (com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(ssid) != deviceinfo.getnDevID()) {
                        showConnectAPDialog(com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceinfo.getnDevID());
                        return;
                    }
                }
            }
            mIsGoToSetLanPass = false;
            isGoToNetworkSetting = false;
            isGoToOta = false;
            mStartLogin = true;
            mLoginType = loginType;
            // mDeviceinfo is the same object as deviceinfo, so credentials later set on
            // mDeviceinfo in the fail dialog also reach the LoginThread started with deviceinfo.
            mDeviceinfo = deviceinfo;
            mPosition = nPostion;
            if (mDeviceinfo != null) {
                LogUtil.i("DeviceListItemFragment", "run: startLogin -> mDeviceID: " + mDeviceinfo.getnDevID() +
                        ", mUserName: " + deviceinfo.getStrUsername());
            }
            boolean is4GDevice = false;
            boolean blReturn = false;
            boolean isLANDevice = false;

            final int deviceId = deviceinfo.getnDevID();
            if (GlobalDefines.is4GDevice(deviceinfo.getDeviceModel()) || "HsXMPlCD".equals(deviceinfo.getModel())) {
                is4GDevice = true;
            }
            if (deviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                blReturn = true;
            }
            // An online status of 101 is treated as LAN. The flag is only passed on to the cancel
            // event.
            if (deviceinfo.getnOnLineStat() == 101) {
                isLANDevice = true;
            }
            // These final copies let the cancel listeners capture the values.
            final boolean is4g = is4GDevice;
            final boolean isIoT = blReturn;
            final boolean isLan = isLANDevice;
            final int p2pId = deviceinfo.getP2pIdx();
            int pwdFailAmount = 0;
            Map<Integer, Integer> mapPwdFailAmount = DeviceManager.getInstance().getDevicePwdFailAmountMap();
            if (mapPwdFailAmount.containsKey(deviceId)) {
                pwdFailAmount = mapPwdFailAmount.get(deviceId);
            }

            // 密码错误次数过多时，180秒内改为弹出登录失败对话框
            if (pwdFailAmount >= 5) {
                long lastFailTime = DeviceManager.getInstance().getLastPwdErrTimeByDeviceId(deviceId);
                long time = (System.currentTimeMillis() - lastFailTime) / 1000;
                if (time < 180) {
                    SettingFailToLoginDialog failToLoginDialog = SettingFailToLoginDialog.newInstance();
                    if (failToLoginDialog != null) {
                        // The dialog is given the count this new attempt would reach.
                        failToLoginDialog.setPwdFailAmount(deviceId, pwdFailAmount + 1);
                        failToLoginDialog.show(mBaseActivity.getSupportFragmentManager(), "SettingFailToLoginDialog");
                        failToLoginDialog.setOnDialogButtonClickListener(new SettingFailToLoginDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onConfirmClick(String user,
                                                       String pwd) {
                                LogUtil.i("LoadingTAG", "run: showLoading 04");
                                // The map is read again at click time because the count may have
                                // changed while the dialog was open. Each confirm counts as one
                                // more failure before the result is known.
                                Map<Integer, Integer> mapPwdFailAmount = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                                int pwdFailAmount = 0;
                                if (mapPwdFailAmount.containsKey(deviceId)) {
                                    pwdFailAmount = mapPwdFailAmount.get(deviceId);
                                }
                                mapPwdFailAmount.put(deviceId, pwdFailAmount + 1);
                                mDeviceinfo.setStrUsername(user);
                                mDeviceinfo.setStrPassword(pwd);
                                DeviceInfo deviceInfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                                int error = DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo);
                                if (error == 0) {
                                    // A synchronized code of 1 is left unchanged. Any other value
                                    // becomes 2.
                                    if (DeviceManager.getInstance().getSynchronizedCode(mDeviceinfo.getnDevID()) != 1) {
                                        DeviceManager.getInstance().updateSynchronizedCode(mDeviceinfo.getnDevID(), 2);
                                    }
                                    if (GlobalDefines.sAPPMode == 1) {
                                        startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(),
                                                mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                                    }
                                }
                                if (null != mDeviceListFragment) {
                                    if (mDeviceListFragment.mIsLanSearching) {
                                        mDeviceListFragment.stopLanSearch();
                                    }
                                }
                                // The network is checked before mLoginThreadID is bumped and
                                // before the loading dialog is shown, so an offline confirm
                                // changes neither.
                                if (!Functions.isNetworkAvailable(mBaseActivity)) {
                                    mBaseActivity.showToast(mBaseActivity.getString(R.string.str_no_network), 0);
                                    mStartLogin = false;
                                    return;
                                }
                                mLoginThreadID++;
                                LogUtil.i("LoadingTAG", "run: showLoading 03");
                                mBaseActivity.showLoadingDialog(false,
                                        mBaseActivity.getResources().getString(R.string.loading_tips_cancel_login)
                                        , new LoadingDialog.LoadingDialogOnCancelListener() {
                                            @Override
                                            public void onCancel() {
                                                // Only loginType 1 reports a cancel event. The
                                                // no-argument stopLogin passes ectx 0, which sends
                                                // no event.
                                                if (loginType == 1) {
                                                    stopLogin(ectx, deviceId, is4g, isIoT, isLan, p2pId);
                                                } else {
                                                    stopLogin();
                                                }
                                                if (mGetDeviceConfigureManager != null) {
                                                    stopDeviceConfigureManagerThread();
                                                }
                                                mBaseActivity.stopSetPanoThread();
                                            }
                                        });
                                mLoginTimes = 1;
                                mLoginPKeyErrTimes = 0;
                                LogUtil.i("DeviceListItemFragment", "run: LoginThread 00");
                                new LoginThread(mLoginThreadID, deviceinfo, DeviceListItemFragment.this, position,
                                        contentQR, ectx).start();
                                // This is cleared right after the thread starts. The login itself
                                // is not guarded by this flag.
                                mStartLogin = false;
                            }

                            @Override
                            public void onForgotClick() {
                                AuthorizeActivity.actionStartForResult(mAttachActivity, 2, deviceId);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    }
                    // Reached whether or not the dialog was created. The normal login is skipped
                    // during the 180 s window.
                    mStartLogin = false;
                    return;
                } else {
                    if (mapPwdFailAmount.containsKey(deviceId)) {
                        mapPwdFailAmount.remove(deviceId);
                    }
                }
            }

            if (null != mDeviceListFragment) {
                if (mDeviceListFragment.mIsLanSearching) {
                    mDeviceListFragment.stopLanSearch();
                }
            }

            // With a null mBaseActivity the network check is skipped, and the loading dialog below
            // is skipped too. LoginThread still starts.
            if (mBaseActivity != null && !Functions.isNetworkAvailable(mBaseActivity)) {
                // LAN-pass and LAN-added IoT devices can be reached over the device hotspot, so
                // they get the hotspot prompt instead of the no-network toast.
                if (isIoT && (deviceinfo.isLanPassMode() || deviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                    showConnectAPDialog(com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceinfo.getnDevID());
                } else {
                    mBaseActivity.showToast(mBaseActivity.getString(R.string.str_no_network), 0);
                }
                mStartLogin = false;
                if (GlobalConfiguration.sIsShowAutoTest && AutoTestManager.getInstance().isTesting()) {
                    AutoTestManager.getInstance().setLoginResult(-1, "null");
                }
                return;
            } else {
                // Each started login gets a new ID. The value passed to LoginThread is the one
                // current at start.
                mLoginThreadID++;
            }
            LogUtil.i("LoadingTAG", "run: showLoading 03");
            if (null != mBaseActivity) {
                String message = mBaseActivity.getResources().getString(R.string.loading_tips_cancel_login);
                mBaseActivity.showLoadingDialog(false, message
                        , new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                if (loginType == 1) {
                                    stopLogin(ectx, deviceId, is4g, isIoT, isLan, p2pId);
                                } else {
                                    stopLogin();
                                }
                                if (mGetDeviceConfigureManager != null) {
                                    stopDeviceConfigureManagerThread();
                                }
                                mBaseActivity.stopSetPanoThread();
                            }
                        });
            }
            // Both counters restart for every user-started login.
            mLoginTimes = 1;
            mLoginPKeyErrTimes = 0;
            LogUtil.i("DeviceListItemFragment", "run: LoginThread 01");
            new LoginThread(mLoginThreadID, deviceinfo, DeviceListItemFragment.this, position, contentQR
                    , ectx).start();
            mStartLogin = false;
        }
    }


    private void stopLogin() {
        stopLogin(0, 0, false, false, false, 0);
    }

    private void stopLogin(int ectx, int deviceId,
                           boolean is4g, boolean isIoT, boolean isLan, int p2pId) {
        LogUtil.i("DeviceListItemFragment", "stopLogin");
        // Bumping the ID means a running LoginThread's ID no longer equals mLoginThreadID.
        mLoginThreadID++;
        BaseActivity.isShowFullScreenCall = true;
        // An ectx of 0 means there is no event context, so no cancel event is reported.
        if (ectx != 0) {
            EventLoginCancel eventCancelLogin = new EventLoginCancel(ectx, deviceId, is4g, isIoT, isLan, p2pId);
            EventReportManager.getInstance().devLoginCancel(eventCancelLogin);
        }
    }

}
