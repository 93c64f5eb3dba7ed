package com.ralnoto.bjjl.activities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.InfoCollectManager;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {

    /**
     * Posts and messages from the worker threads go through this handler; when it is null, their
     * result and failure toasts are dropped.
     */
    protected Handler mBaseActivityHandler;
    /**
     * Generation token for LoginThread: a running thread keeps working only while this equals its
     * own ID.
     */
    private int mLoginID;
    /**
     * Generation token for DeviceConfigureManagerThread, compared against each thread's mThreadID
     * before every step.
     */
    private int mGetDeviceConfigureManagerThreadID;
    private CommonBottomDialog mPrivateModeTipsDialog;

    /**
     * Logs in to a device on a background thread. On success it hands off to the configure thread,
     * or first asks to leave private mode.
     */
    private class LoginThread extends Thread {

        private int mLoginThreadID;
        private DeviceInfo mDeviceInfo;
        private LoginHandle mLoginHandle = null;
        private WeakReference<BaseActivity> mWeakReference;
        private int mSettingType;

        /**
         * The activity is held weakly so a pending login does not keep a closed activity alive.
         */
        public LoginThread(int loginThreadID, DeviceInfo deviceInfo, int settingType, BaseActivity activity) {
            mLoginThreadID = loginThreadID;
            mDeviceInfo = deviceInfo;
            mSettingType = settingType;
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            InfoCollectManager.clearLoginConditionsInfo();
            LogUtil.i("login_setting_tag", "LoginThread mLoginThreadID = " + mLoginThreadID + "\nmLoginID = " + mLoginID);
            BaseActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            // Makes at most three login attempts, and stops early once mLoginID no longer matches
            // this thread's ID, so a newer login or a cancel ends an older thread.
            for (int i = 0; i < 3 && mLoginID == mLoginThreadID; i++) {
                LogUtil.i("login_setting_tag", "LoginThread settingLogin");
                DeviceConfigInfo deviceConfigInfo = null;

                // Devices with pver 5 or higher log in through the MQ route, which also returns
                // the device configuration. That configuration goes to the configure thread so it
                // can skip a second read.
                if (mDeviceInfo.getPver() >= 5) {
                    LoginHelper.DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = Functions.settingLoginFromMq(activity, mDeviceInfo);
                    deviceConfigInfo = deviceConfigInfoAndLoginHandle.getDeviceConfigInfo();
                    mLoginHandle = deviceConfigInfoAndLoginHandle.getLoginHandle();
                } else {
                    mLoginHandle = Functions.settingLogin(activity, mDeviceInfo);
                }

                final DeviceConfigInfo finalDeviceConfigInfo = deviceConfigInfo;
                // The login call above blocks, so the ID is checked again. A thread that was
                // replaced meanwhile only closes the loading dialog and posts nothing else.
                if (mLoginID != mLoginThreadID) {
                    dismissLoadingDialog();
                    return;
                }

                if ((mLoginHandle != null)) {
                    // 256: login succeeded
                    if (mLoginHandle.getnResult() == 256){
                        LogUtil.d("login_setting_tag", "LoginThread 登录成功");
                        if (mBaseActivityHandler != null) {
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // On platforms older than DEVICE_PLATFORM_TYPE_NEW, a login as
                                    // "admin" with an empty password counts as a failed operation
                                    // even though the result was 256.
                                    if (mLoginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && "admin".equals(mLoginHandle.getStrUsername()) && "".equals(mLoginHandle.getStrPassword())) {
                                        LogUtil.e("login_setting_tag", "pwd empty");
                                        showToast(R.string.str_operation_failed);
                                        dismissLoadingDialog();
                                        return;
                                    }

                                    // With private mode on, the loading dialog is closed and the
                                    // user must confirm leaving private mode before configuration
                                    // continues. Cancel only leaves the dialog to close itself.
                                    if (GlobalDefines.isSupportPrivateMode((mLoginHandle)) && GlobalDefines.isOpenPrivateMode(mLoginHandle.getPrivateMode())) {
                                        LogUtil.e("login_setting_tag", "Private Mode");
                                        dismissLoadingDialog();
                                        mPrivateModeTipsDialog = new CommonBottomDialog(activity).setContentText(R.string.private_mode_opening_tips).setCancelText(R.string.str_cancel).setConfirmText(R.string.str_confirm).setOnClickListener(new CommonBottomDialog.OnClickListener() {
                                            @Override
                                            public void onClickConfirm() {
                                                mPrivateModeTipsDialog.dismiss();
                                                exitPrivateMode(mDeviceInfo, mLoginHandle, mSettingType, activity, finalDeviceConfigInfo);
                                            }

                                            @Override
                                            public void onClickCancel() {
                                            }
                                        });
                                        mPrivateModeTipsDialog.show();
                                    } else {
                                        // Cancelling the loading dialog stops the configure thread
                                        // started on the next line.
                                        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                            @Override
                                            public void onCancel() {
                                                stopDeviceConfigureManagerThread();
                                            }
                                        });
                                        startDeviceConfigureManagerThread(mDeviceInfo, mLoginHandle, mSettingType, activity, finalDeviceConfigInfo);
                                    }
                                }
                            });
                        }
                        // Returning here skips the failure toast below; the rest of the flow runs
                        // on the handler.
                        return;
                    }else if(mLoginHandle.getnResult() == 1103){
                        // the device's public key has expired: fetch a new one before the next attempt
                        LogUtil.d("login_setting_tag", "LoginThread 新平台设备登录失败，公钥过期");
                        if(mDeviceInfo != null && mLoginID == mLoginThreadID){
                            // Blocks this login thread until the key request's callback unlocks
                            // it, for at most 30 s. Both callbacks unlock, so a failed request
                            // ends the wait early. A null key keeps the old pKey, and the next
                            // attempt still runs.
                            LockObj lockObj = new LockObj();
                            OkHttpUtils.getDevicePKey(mDeviceInfo.getnDevID(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.d("login_setting_tag", "LoginThread-getDevicePKey-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                    lockObj.notifyUnlock();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    LogUtil.d("login_setting_tag", "LoginThread-getDevicePKey-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                    String pKey = OkHttpUtils.parseDevicePKeyResp(call, response);
                                    if(pKey != null && mDeviceInfo != null){
                                        mDeviceInfo.setpKey(pKey);
                                    }
                                    lockObj.notifyUnlock();
                                }
                            });
                            lockObj.waitLock(30 * 1000L);
                        }
                    }
                }
            }

            // This only logs; the failure toast below is posted whatever the last result was.
            if (mLoginHandle == null || mLoginHandle.getnResult() == -257){
                LogUtil.i("login_setting_tag", "LoginThread 登录失败 error code -257");
            }

            // Reached after every attempt has failed, or when the loop condition finds the ID
            // changed. The failure toast is posted in both cases.
            if (mBaseActivityHandler != null) {
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.str_operation_failed);
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    /**
     * Holds the activity weakly and drops messages once it is gone or finishing.
     */
    private static class BaseActivityHandler extends Handler {

        private WeakReference<BaseActivity> mActivityWeakReference;

        public BaseActivityHandler(BaseActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Unlike BaseActivityHandler, this one still delivers while the activity is finishing, and
     * routes to handleBaseMessage.
     */
    private static class BaseADHandler extends Handler {

        private WeakReference<BaseActivity> mActivityWeakReference;

        public BaseADHandler(BaseActivity activity) {
            mActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mActivityWeakReference.get();
            if (activity == null) {
                return;
            }
            activity.handleBaseMessage(msg);
        }
    }

    /**
     * Reads the device configuration after login and opens the matching settings page. Any stale
     * or failed path ends with the failure toast.
     */
    private class DeviceConfigureManagerThread extends Thread {

        private int mThreadID;
        private LoginHandle mLoginHandle;
        private DeviceInfo info;
        private WeakReference<BaseActivity> mWeakReference;
        private int mSettingType;
        private DeviceConfigInfo deviceConfigInfo;
        private int runCount = 2;

        public DeviceConfigureManagerThread(int threadID, DeviceInfo info, LoginHandle loginHandle, int settingType, BaseActivity activity) {
            mThreadID = threadID;
            this.info = info;
            mLoginHandle = loginHandle;
            mSettingType = settingType;
            mWeakReference = new WeakReference<>(activity);
        }

        /**
         * Takes a configuration already obtained during login, so the device read can be skipped.
         */
        public DeviceConfigureManagerThread(int threadID, DeviceInfo info, LoginHandle loginHandle, int settingType, BaseActivity activity, DeviceConfigInfo deviceConfigInfo) {
            mThreadID = threadID;
            this.info = info;
            mLoginHandle = loginHandle;
            mSettingType = settingType;
            mWeakReference = new WeakReference<>(activity);
            this.deviceConfigInfo = deviceConfigInfo;
        }

        @Override
        public void run() {
            BaseActivity activity = mWeakReference.get();
            if (activity == null) {
                LogUtil.e("login_setting_tag", "DeviceConfigureManagerThread activity is null!!!");
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.str_operation_failed);
                            dismissLoadingDialog();
                        }
                    });
                }
                return;
            }
            // Devices with protocol version below 3 skip the configuration read and open the
            // settings page directly. That only happens when a global configuration is already
            // stored.
            if (mLoginHandle != null && mLoginHandle.getVersion() < 3) {
                LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread  旧协议设备");
                if (mThreadID == mGetDeviceConfigureManagerThreadID && !interrupted()) {
                    if (mLoginHandle != null) {
                        if (mBaseActivityHandler != null) {
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (GlobalDefines.sDeviceConfigure != null) {
                                        dismissLoadingDialog();
                                        DeviceConfigSettingActivity.actionStart(activity, info, 0, mSettingType, mLoginHandle);
                                    }
                                }
                            });
                        }
                    }
                }
                return;
            } else {
                LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread mThreadID = " + mThreadID + "\nmGetDeviceConfigureManagerThreadID = " + mGetDeviceConfigureManagerThreadID);
                if (mThreadID == mGetDeviceConfigureManagerThreadID && !interrupted()) {
                    DeviceConfigInfo deviceConfigInfo = this.deviceConfigInfo;
                    if (GlobalDefines.sDeviceConfigure != null) {
                        // Clears the AI human-detect info on the previously stored global
                        // configuration before a new one is read.
                        GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
                    }
                    // A configuration already fetched during an MQ login is reused as is; only a
                    // null one is read from the device here.
                    if (deviceConfigInfo == null) {
                        // A null handle or an older platform takes the legacy read path, which
                        // needs a login result of 256. New-platform handles use
                        // getDeviceConfigureNewPlatform instead.
                        if (mLoginHandle == null || mLoginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            if (mLoginHandle != null && (mLoginHandle.getnResult() == 256)) {
                                LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread 新协议设备");
                                // -276: log in again and retry reading the configuration
                                for (int i = 0; i < runCount; i++) {
                                    deviceConfigInfo = DeviceConfigSetting.getDeviceConfigure(info, mLoginHandle);
                                    if (deviceConfigInfo == null || deviceConfigInfo.getnResult() != -276) {
                                        break;
                                    }
                                    try {
                                        // If this login throws, the previous handle is kept and
                                        // the next read reuses it.
                                        mLoginHandle = Functions.SettingLogin(info, activity);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        LogUtil.e("login_setting_tag", "DeviceConfigureManagerThread catch exception: " + e.toString());
                                    }
                                }
                            } else {
                                LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread LoginHandle 不符合");
                                if (mThreadID == mGetDeviceConfigureManagerThreadID && !interrupted()) {
                                    if (mLoginHandle != null) {
                                        LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread  新设备 - 2");
                                        showToast(R.string.str_operation_failed);
                                        dismissLoadingDialog();
                                    }
                                }
                                return;
                            }
                        } else {
                            LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread 新平台设备");
                            deviceConfigInfo = DeviceConfigSetting.getDeviceConfigureNewPlatform(info, mLoginHandle);
                        }
                    }

                    if (mThreadID == mGetDeviceConfigureManagerThreadID && !interrupted()) {
                        if (deviceConfigInfo != null) {
                            LogUtil.i("login_setting_tag", "DeviceConfigureManagerThread 新设备 - 3" + " result = " + deviceConfigInfo.getnResult());
                            // Only a 256 result is stored globally and leads to a settings page.
                            // Every other result, or a null one, falls through to the failure
                            // toast.
                            if (deviceConfigInfo.getnResult() == 256) {
                                GlobalDefines.sIsGetDeviceConfigureManager = false;
                                GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = true;
                                GlobalDefines.sDeviceConfigure = deviceConfigInfo;

                                // Domestic, non-new-platform panoramic bulbs are marked as bulbs
                                // in both the device info and DeviceManager, then handed to the
                                // pano thread with the setting type in the bundle. No page is
                                // opened from here.
                                if (!GlobalConfiguration.sIsOversea && info.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && (info.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(mLoginHandle))) {
                                    info.setPanoBulb(true);
                                    DeviceManager.getInstance().setPanoBulb(info.getnDevID(), true);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_LOGIN_SETTING_TYPE", mSettingType);
                                    activity.startSetPanoThread(activity.mBaseActivityHandler, info, mLoginHandle, deviceConfigInfo, bundle);
                                } else {
                                    if (mBaseActivityHandler != null) {
                                        mBaseActivityHandler.post(() -> {
                                            dismissLoadingDialog();

                                            // setting type 1 opens the alarm page: 13 for the V3 alarm config, 1 otherwise
                                            if (mSettingType == 1) {
                                                if (GlobalDefines.sDeviceConfigure != null) {
                                                    dismissLoadingDialog();

                                                    if (GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo() != null) {
                                                        DeviceConfigSettingActivity.actionStart(activity, info, 0, 13, mLoginHandle);
                                                    } else {
                                                        DeviceConfigSettingActivity.actionStart(activity, info, 0, 1, mLoginHandle);
                                                    }
                                                }
                                            } else {
                                                DeviceConfigSettingActivity.actionStart(activity, info, 0, mSettingType, mLoginHandle);
                                            }
                                        });

                                    }
                                }
                                // Returning skips the failure toast; success paths either open a
                                // page or hand off to the pano thread.
                                return;
                            }
                        }
                    } else {
                        LogUtil.e("login_setting_tag", "DeviceConfigureManagerThread 新设备 - 3 else");
                    }
                } else {
                    LogUtil.e("login_setting_tag", "DeviceConfigureManagerThread is run break!!!");
                }
            }
            // Every path that did not return earlier posts the failure toast. This includes a
            // thread whose ID was replaced or that was interrupted.
            if (mBaseActivityHandler != null) {
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(R.string.str_operation_failed);
                        dismissLoadingDialog();
                    }
                });
            }
        }
    }

    public static class CallRepeatInfo {
        private long callID;
        private long timeStamp;

        public void setCallID(long callID) {
            this.callID = callID;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public long getCallID() {
            return callID;
        }

        public long getTimeStamp() {
            return timeStamp;
        }
    }

    private int mCheckDoorBellMsgThreadID = 0;
    private List<DeviceInfoWithAlarmMessage> allDeviceListData = null;

    /**
     * Periodically checks doorbell devices for their latest message until its ID is replaced.
     */
    private class CheckDoorBellMsgThread extends Thread {

        private int mThreadID;
        private WeakReference<BaseActivity> mWeakReference;

        public CheckDoorBellMsgThread(int threadID, BaseActivity activity) {
            mThreadID = threadID;
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            BaseActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            // Polls every 5 s while this thread's ID is current. An interrupt during sleep is
            // caught, which clears the interrupted flag, so changing mCheckDoorBellMsgThreadID is
            // what reliably ends the loop.
            while (mThreadID == mCheckDoorBellMsgThreadID && !interrupted()) {
                if (!DeviceManager.getInstance().isDeviceListEmpty()) {
                    if (allDeviceListData == null) {
                        allDeviceListData = new ArrayList<>();
                    }
                    if (allDeviceListData.size() > 0) {
                        allDeviceListData.clear();
                    }
                    // The shared list is refilled from DeviceManager on every round, so it only
                    // holds the latest snapshot.
                    allDeviceListData.addAll(DeviceManager.getInstance().getDeviceList());
                    LogUtil.i("DoorBellMsgTAG", "CheckDoorBellMsgThread allDeviceListData size = " + allDeviceListData.size());
                    for (DeviceInfo deviceInfo : allDeviceListData) {
                        if (deviceInfo != null) {
                            // Only doorbell models are checked for their latest message; null
                            // entries are skipped.
                            if (GlobalDefines.isDoorBellDevice(deviceInfo.getDeviceModel())) {
                                checkDoorbellLatestMsg(deviceInfo);
                            }
                        }
                    }
                } else {
                    LogUtil.e("DoorBellMsgTAG", "device list is empty");
                }
                try {
                    sleep(5 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtil.e("DoorBellMsgTAG", "CheckDoorBellMsgThread exception: " + e.toString());
                }
            }
        }
    }

    public static class MqLowPowerState {

        private int state;
        private boolean isNew;

        /**
         * A new state starts with isNew false.
         */
        public MqLowPowerState(int state) {
            this.state = state;
            this.isNew = false;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setNew(boolean aNew) {
            isNew = aNew;
        }

        public boolean isNew() {
            return isNew;
        }

        @Override
        public String toString() {
            return "MqLowPowerState{" +
                    "isNew=" + isNew +
                    ", state=" + state +
                    '}';
        }
    }

}
