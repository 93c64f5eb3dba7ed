package com.ralnoto.bjjl.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AccountConfigInfo;
import com.ralnoto.sdk.setting.DeviceAccountSetting;
import com.ralnoto.sdk.setting.DeviceVersionSetting;
import com.ralnoto.sdk.setting.VersionConfigInfo;
import com.ralnoto.sdk.tools.Functions;
import java.io.IOException;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    /**
     * Each ActivateDeviceThread keeps the ID it was started with and stops quietly once this field
     * no longer matches, so only the newest activation can post a result.
     */
    private int mActivateDeviceThreadID = 0;

    private MediaPlayerActivity mActivity;

    private class ActivateDeviceThread extends Thread {
        private DeviceInfo deviceInfo;
        private LoginHandle loginHandle;
        private int mSetThread;
        private Handler mHandler;

        private String m_newUsername;
        private String m_newPassword;
        private Bundle bundle;

        public ActivateDeviceThread(Handler handler, int setThread, DeviceInfo deviceInfo, LoginHandle loginHandle, Bundle bundle) {
            this.mHandler = handler;
            m_newUsername = "";
            m_newPassword = "";
            this.deviceInfo = deviceInfo;
            this.loginHandle = loginHandle;
            this.mSetThread = setThread;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            Message msgSetting = mHandler.obtainMessage();
            // These values are both the loop state and the reply. 10001/-257 means "not finished
            // yet" until the loop changes them.
            msgSetting.what = 256;
            msgSetting.arg1 = 10001;
            msgSetting.arg2 = -257;
            AccountConfigInfo accountConfigInfo = null;
            // Activation always starts from "admin" with an empty password. If activation fails,
            // these are what the bundle reports.
            deviceInfo.setStrUsername("admin");
            deviceInfo.setStrPassword("");

            // The loop runs only while arg1 is 10001 and arg2 is -257. A failed login that returns
            // null keeps that pair, so login is retried. Success (10000) or any other error code
            // ends the loop.
            while (msgSetting.arg1 == 10001 && msgSetting.arg2 == -257) {
                if (loginHandle == null || loginHandle.getnResult() != 256) {
                    try {
                        loginHandle = Functions.SettingLogin(deviceInfo, mActivity);
                    } catch (Exception e) {
                        LogUtil.e("LivePlayerFragment", "ActivateDeviceThread-run: SettingLogin e=" + e);
                    }
                }

                LogUtil.d("LivePlayerFragment", "ActivateDeviceThread-run: loginHandle=" + loginHandle);
                if (mSetThread != mActivateDeviceThreadID || interrupted()) {
                    return;
                }

                if (loginHandle != null && loginHandle.getnResult() == 256) {
                    // Credentials are generated only while both fields are empty. A retry after
                    // -276 therefore sends the same pair that was already written to the database.
                    generateAndSave();
                    LogUtil.d("LivePlayerFragment", "ActivateDeviceThread-setAccountConfig: m_newUsername=" + m_newUsername);
                    accountConfigInfo = DeviceAccountSetting.setAccountConfig(deviceInfo, m_newUsername, m_newPassword, 0, loginHandle);
                    LogUtil.d("LivePlayerFragment", "ActivateDeviceThread-run: accountConfigInfo=" + accountConfigInfo);
                    if (mSetThread != mActivateDeviceThreadID || interrupted()) {
                        return;
                    }
                    // -276: session invalid, log in again
                    if (accountConfigInfo != null && accountConfigInfo.getnResult() == -276) {
                        // Dropping the handle forces a fresh SettingLogin at the top of the next
                        // pass. arg1 and arg2 still hold 10001/-257, so the loop continues.
                        loginHandle = null;
                    } else {
                        if (accountConfigInfo != null && accountConfigInfo.getnResult() == 256) {
                            msgSetting.arg2 = 10000;
                            msgSetting.arg1 = 10000;
                            // deviceInfo takes the new credentials only after the device accepts
                            // them, so the bundle carries them only on success.
                            deviceInfo.setStrUsername(m_newUsername);
                            deviceInfo.setStrPassword(m_newPassword);
                            LogUtil.d("LivePlayerFragment", "ActivateDeviceThread-run: success deviceInfo=" + deviceInfo);
                        } else {
                            msgSetting.arg1 = 10001;
                            msgSetting.arg2 = (accountConfigInfo != null ? accountConfigInfo.getnResult() : -257);
                        }
                    }
                } else {
                    msgSetting.arg1 = 10001;
                    msgSetting.arg2 = (loginHandle != null ? loginHandle.getnResult() : -257);
                }
            }

            // A superseded or interrupted thread sends nothing, even after success.
            if (mSetThread != mActivateDeviceThreadID || interrupted() || mHandler == null) {
                return;
            }

            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putString("KEY_NEW_USERNAME", deviceInfo.getStrUsername());
            bundle.putString("KEY_NEW_PASSWORD", deviceInfo.getStrPassword());
            msgSetting.setData(bundle);
            LogUtil.d("LivePlayerFragment", "ActivateDeviceThread-sendMessage: StrUsername=" + deviceInfo.getStrUsername());
            //延迟回调激活成功结果
            if (msgSetting.arg1 == 10000 && GlobalConfiguration.sIsCustomizedDeviceActiveSuccessDelayValue) {
                mHandler.post(() -> showToast("设备密码修改成功，延迟" + GlobalConfiguration.sCustomizedDeviceActiveSuccessDelayValue + "ms", 0));
                mHandler.sendMessageDelayed(msgSetting, GlobalConfiguration.sCustomizedDeviceActiveSuccessDelayValue);
            } else {
                mHandler.sendMessage(msgSetting);
            }
        }

        /**
         * 用于激活时随机生成用户名,密码并保存到数据库
         */
        private void generateAndSave() {
            // 随机生成用户名,密码并保存到数据库
            LogUtil.d("LivePlayerFragment", "ActivateDeviceThread-generateAndSave_1: m_newUsername=" + m_newUsername);
            if (m_newUsername.isEmpty() && m_newPassword.isEmpty()) {
                m_newUsername = Functions.generateAutoUserName();
                // The boolean passed here is true for 4G and WiFi low-power devices.
                m_newPassword = Functions.generateAutoPwd(GlobalDefines.is4GLowPowerDevice(loginHandle.getNewDeviceType()) || GlobalDefines.isWiFiLowPowerDevice(loginHandle.getNewDeviceType()));
                LogUtil.d("LivePlayerFragment", "ActivateDeviceThread-generateAndSave_2: m_newUsername=" + m_newUsername);
                // 更新数据库
                DeviceInfo devInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceInfo.getnDevID());
                if (devInfo != null) {
                    devInfo.setStrUsername(m_newUsername);
                    devInfo.setStrPassword(m_newPassword);
                    // The sync code becomes 2 only when the manual edit returned 0 and the current
                    // code is not 1.
                    if (DeviceManager.getInstance().modifyDeviceFromManually(devInfo) == 0) {
                        if (DeviceManager.getInstance().getSynchronizedCode(deviceInfo.getnDevID()) != 1) {
                            DeviceManager.getInstance().updateSynchronizedCode(deviceInfo.getnDevID(), 2);
                        }
                    }
                    // This reloads the cached device list so it matches the changed row.
                    DeviceManager.getInstance().loadAllDevicesFromDB();
                }
            }
        }

        private boolean isSupportCustomAlarmAudio(LoginHandle loginHandle) {
            // A touch alarm value of 1 or 3 counts as support.
            return loginHandle.getTouchAlarm() == 1 || loginHandle.getTouchAlarm() == 3;
        }
    }

    private class DeviceUpdateThread extends Thread {
        private final DeviceInfo deviceInfo;
        private int threadID;
        private int windowIndex;
        private LoginHandle loginHandle;

        public DeviceUpdateThread(int threadID, int windowIndex, LoginHandle loginHandle, DeviceInfo deviceInfo) {
            this.threadID = threadID;
            this.windowIndex = windowIndex;
            this.loginHandle = loginHandle;
            this.deviceInfo = deviceInfo;
        }

        @Override
        public void run() {
            super.run();
            // 如果没有登录授权，则直接进行登录授权
            if (loginHandle == null) {
                loginHandle = GlobalDefines.loginForSetting(mActivity, deviceInfo);
            }
            // Work is done only while this thread's ID still matches the current one for its
            // window and the login succeeded.
            if (threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted() && loginHandle != null && loginHandle.getnResult() == 256) {
                VersionConfigInfo versionConfigInfo = null;
                // There are at most two attempts, with a re-login between them only after -276. A
                // second -276 stays as the result.
                for (int i = 0; i < 2; i++) {
                    versionConfigInfo = DeviceVersionSetting.setVersionUpdate(deviceInfo, loginHandle, System.currentTimeMillis() / 1000);
                    LogUtil.i("LivePlayerFragment", "run: DeviceUpdateThread -> result = " + (versionConfigInfo == null ? null : versionConfigInfo.getnResult()));
                    // -276: session invalid, log in again and retry
                    if (versionConfigInfo != null && versionConfigInfo.getnResult() == -276) {
                        try {
                            // If the login throws, the previous handle is kept for the retry.
                            loginHandle = Functions.SettingLogin(deviceInfo, mActivity);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
                // Only low-power devices get the 10505 reply. arg1 10000 means a result code was
                // received, even one that is not 256.
                if (GlobalDefines.is4GLowPowerDevice(loginHandle.getNewDeviceType()) || GlobalDefines.isWiFiLowPowerDevice(loginHandle.getNewDeviceType())) {
                    if (versionConfigInfo != null) {
                        sendMsg(10505, 10000, versionConfigInfo.getnResult());
                    } else {
                        sendMsg(10505, 10001, -1);
                    }
                }
                // The ability cache is cleared only after an accepted update.
                if (versionConfigInfo != null && versionConfigInfo.getnResult() == 256) {
                    // 删除设备能力
                    DeviceManager.getInstance().clearDevAbilityCache(deviceInfo.getnDevID());
                }
            } else if (loginHandle != null && (GlobalDefines.is4GLowPowerDevice(loginHandle.getNewDeviceType()) || GlobalDefines.isWiFiLowPowerDevice(loginHandle.getNewDeviceType()))) {
                // Low-power devices still receive a failure reply when login failed or the thread
                // was superseded.
                sendMsg(10505, 10001, -1);
            }
        }
    }
}
