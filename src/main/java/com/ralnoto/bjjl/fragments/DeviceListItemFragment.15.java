package com.ralnoto.bjjl.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.RemoteConfigUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AccountConfigInfo;
import com.ralnoto.sdk.setting.AlarmConfigInfo;
import com.ralnoto.sdk.setting.DeviceAccountSetting;
import com.ralnoto.sdk.setting.DeviceAlarmSetting;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.setting.DeviceParamSetting;
import com.ralnoto.sdk.setting.DeviceWhiteLightConfigSetting;
import com.ralnoto.sdk.setting.WhiteLightConfigInfo;
import com.ralnoto.sdk.tools.Functions;

/**
 * Generation token for activation threads. Each thread holds the value it started with and quits
 * without sending anything once the two differ, so only the newest thread reports a result.
 */
public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {
    private int mActivateDeviceThreadID;

    // Activates a device: logs in, applies alarm, audio, light and account settings, and reports the result to a handler.
    private class ActivateDeviceThread extends Thread {
        private Bundle bundle;
        private DeviceInfo deviceInfo;
        private final Handler mHandler;
        private String m_newPassword;
        private String m_newUsername;
        private final int mSetThread;
        private LoginHandle loginHandle;

        public ActivateDeviceThread(Handler mHandler, int mSetThread, DeviceInfo deviceInfo, LoginHandle loginHandle, Bundle bundle) {
            this.mHandler = mHandler;
            this.mSetThread = mSetThread;
            this.m_newUsername = "";
            this.m_newPassword = "";
            this.deviceInfo = deviceInfo;
            this.loginHandle = loginHandle;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            // The message starts as the failure pair 10001 and -257. The loop below repeats only
            // while that exact pair is still set, so any other outcome ends it.
            Message message = this.mHandler.obtainMessage(10172, 10001, -257);
            // The first login uses the username "admin" with an empty password. The account is
            // only replaced after that login succeeds.
            this.deviceInfo.setStrUsername("admin");
            this.deviceInfo.setStrPassword("");
            while (true) {
                // keep trying while the result is still the default failure
                if (message.arg1 != 10001 || message.arg2 != -257) {
                    break;
                }
                // A handle whose result is already 256 is reused. A null or failed handle triggers
                // a fresh login.
                if (this.loginHandle == null || this.loginHandle.getnResult() != 256) {
                    try {
                        this.loginHandle = Functions.SettingLogin(this.deviceInfo, mAttachActivity);
                    } catch (Exception e) {
                        LogUtil.e("DeviceListItemFragment", "ActivateDeviceThread-run: SettingLogin e=" + e);
                    }
                }
                LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: loginHandle=" + this.loginHandle);
                // Checked after every blocking device call, so a superseded or interrupted thread
                // stops before changing anything more.
                if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                    return;
                }
                if (this.loginHandle != null && this.loginHandle.getnResult() == 256) {
                    LogUtil.i("DeviceListItemFragment", "SetPanoThread-run: version=" + this.loginHandle.getVersion());
                    // The alarm, light and sensitivity changes apply only to non-overseas builds
                    // and platform types below DEVICE_PLATFORM_TYPE_NEW. All other devices go
                    // straight to the account change.
                    if (!GlobalConfiguration.sIsOversea && this.deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        if (this.deviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(this.loginHandle)) {
                            // Marked in both the local object and DeviceManager so later lookups
                            // see the device as a pano bulb.
                            this.deviceInfo.setPanoBulb(true);
                            DeviceManager.getInstance().setPanoBulb(this.deviceInfo.getnDevID(), true);
                            DeviceConfigInfo deviceConfigure = DeviceConfigSetting.getDeviceConfigure(this.deviceInfo, this.loginHandle);
                            if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                                return;
                            }
                            if (deviceConfigure != null && deviceConfigure.getnResult() == 256) {
                                AlarmConfigInfo alarmInfo = deviceConfigure.getAlarmInfo();
                                if (alarmInfo == null) {
                                    LogUtil.e("DeviceListItemFragment", "ActivateDeviceThread-run: alarmConfigInfo=null");
                                } else {
                                    LogUtil.i("DeviceListItemFragment", "ActivateDeviceThread-run: alarmConfigInfo=" + deviceConfigure.getAlarmInfo().toString());
                                    boolean alarmChanged = false;
                                    if (!alarmInfo.isbMainAlarmSwitch()) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 布撤防");
                                        alarmChanged = true;
                                        alarmInfo.setbMainAlarmSwitch(true);
                                    }
                                    if (!alarmInfo.isbMotionAlarmSwitch()) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 移动侦测报警");
                                        alarmChanged = true;
                                        alarmInfo.setbMotionAlarmSwitch(true);
                                    }
                                    if (alarmInfo.getCustomAlarmTimeNumber() != 0) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 时间段全天报警");
                                        alarmChanged = true;
                                        alarmInfo.setCustomAlarmTimeNumber(0);
                                    }
                                    // Every alarm area set to anything other than 1 is forced to
                                    // 1. The log line is written only if nothing earlier had
                                    // already changed.
                                    for (int i2 = 0; i2 < alarmInfo.getAlarmAreaList().size(); i2++) {
                                        if (alarmInfo.getAlarmAreaList().get(i2).intValue() != 1) {
                                            if (!alarmChanged) {
                                                LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 全区域报警");
                                                alarmChanged = true;
                                            }
                                            alarmInfo.getAlarmAreaList().set(i2, 1);
                                        }
                                    }
                                    if (!alarmInfo.isbAlarmVoiceSwitch()) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 提示音");
                                        alarmChanged = true;
                                        alarmInfo.setbAlarmVoiceSwitch(true);
                                    }
                                    // All alarm edits go to the device in one write, and only when
                                    // at least one value changed.
                                    if (alarmChanged) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: setAlarmConfig=" + DeviceAlarmSetting.setAlarmConfig(this.deviceInfo, alarmInfo, this.loginHandle).toString());
                                    }
                                }
                                if (isSupportCustomAlarmAudio(this.loginHandle) && deviceConfigure.getDeviceXParam() != null) {
                                    LogUtil.i("DeviceListItemFragment", "ActivateDeviceThread-run: DeviceXParam=" + deviceConfigure.getDeviceXParam().toString());
                                    // The alarm audio is sent only when the player type is not
                                    // already 1, which avoids a transfer on each activation.
                                    if (deviceConfigure.getDeviceXParam().getnSpeechPlayerType() != 1) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 提示音类型");
                                        RemoteConfigUtils.StartSendCustomAlarmAudio(this.loginHandle, 1, "", null);
                                        if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                                            return;
                                        }
                                    }
                                }
                                if (GlobalDefines.isSupportLightTimer(this.loginHandle) || (deviceConfigure != null && deviceConfigure.getWhiteLightInfo() != null && deviceConfigure.getWhiteLightInfo().getAlarmWarnSwitch() != 0)) {
                                    WhiteLightConfigInfo whiteLightInfo = deviceConfigure.getWhiteLightInfo();
                                    boolean lightChanged = false;
                                    if (whiteLightInfo.getDefaultAction() != 0) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 灯自动");
                                        lightChanged = true;
                                        whiteLightInfo.setDefaultAction(0);
                                    }
                                    // The light schedule is cut down to its first entry with
                                    // action 10, and the total is set to 1. An empty list is left
                                    // unchanged.
                                    if (!whiteLightInfo.getActionData().isEmpty() && (whiteLightInfo.getActionData().size() > 1 || whiteLightInfo.getActionData().get(0).getAction() != 10)) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 关闭定时开灯");
                                        lightChanged = true;
                                        whiteLightInfo.getActionData().get(0).setAction(10);
                                        deviceConfigure.getWhiteLightInfo().setTotal(1);
                                    }
                                    if (lightChanged) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: setWhiteLightConfig=" + DeviceWhiteLightConfigSetting.setWhiteLightConfig(deviceConfigure.getnVersion(), this.deviceInfo, this.loginHandle, deviceConfigure.getWhiteLightInfo()).toString());
                                        if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                                            return;
                                        }
                                    }
                                }
                                // Light sensitivity values of 0 and 3 are left as they are. Any
                                // other value is replaced by 3.
                                if (!(deviceConfigure.getDeviceXParam() == null || deviceConfigure.getDeviceXParam().getnLightSensitivity() == 0 || deviceConfigure.getDeviceXParam().getnLightSensitivity() == 3)) {
                                    LogUtil.d("DeviceListItemFragment", "SetPanoThread-run: 灯光灵敏度高");
                                    deviceConfigure.getDeviceXParam().setnLightSensitivity(3);
                                    LogUtil.d("DeviceListItemFragment", "SetPanoThread-run: setResultCode=" + DeviceParamSetting.setDeviceParam(this.deviceInfo, deviceConfigure.getDeviceXParam(), this.loginHandle, false));
                                    if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Generates credentials once per thread. A retry after -276 sends the same
                    // pair that is already stored in the database.
                    generateAndSave();
                    LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-setAccountConfig: m_newUsername=" + this.m_newUsername);
                    AccountConfigInfo accountConfig = DeviceAccountSetting.setAccountConfig(this.deviceInfo, this.m_newUsername, this.m_newPassword, 0, this.loginHandle);
                    LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: accountConfigInfo=" + accountConfig);
                    if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                        return;
                    }
                    // A -276 result drops the handle and repeats the loop. The message keeps its
                    // default pair, so the next pass logs in again and retries.
                    if (accountConfig != null && accountConfig.getnResult() == -276) {
                        // log in again and retry
                        this.loginHandle = null;
                        continue;
                    }
                    // A null result keeps arg2 at -257, which restores the default pair, so the
                    // loop runs again instead of ending.
                    if (accountConfig == null || accountConfig.getnResult() != 256) {
                        message.arg1 = 10001;
                        message.arg2 = accountConfig != null ? accountConfig.getnResult() : -257;
                    } else {
                        message.arg2 = 10000;
                        message.arg1 = 10000;
                        // The in-memory credentials are switched only after the device has
                        // accepted the new account.
                        this.deviceInfo.setStrUsername(this.m_newUsername);
                        this.deviceInfo.setStrPassword(this.m_newPassword);
                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: success deviceInfo=" + this.deviceInfo);
                    }
                } else {
                    // A failed login with a null handle also leaves the default pair, so login is
                    // retried until the thread is cancelled.
                    message.arg1 = 10001;
                    message.arg2 = this.loginHandle != null ? this.loginHandle.getnResult() : -257;
                }
            }
            if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                return;
            }
            if (this.mHandler != null) {
                // A caller-supplied bundle gets the extras added to it. Otherwise a new bundle is
                // created.
                if (this.bundle == null) {
                    this.bundle = new Bundle();
                }
                this.bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", this.deviceInfo);
                this.bundle.putParcelable("KEY_LOGIN_HANDLE", this.loginHandle);
                // 0 is reported when no login handle was ever obtained.
                int deviceType = 0;
                if (this.loginHandle != null) {
                    deviceType = this.loginHandle.getNewDeviceType();
                }
                this.bundle.putInt("KEY_DEVICE_TYPE", deviceType);
                message.setData(this.bundle);
                LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-sendMessage: StrUsername=" + this.deviceInfo.getStrUsername());
                // Failures, and successes without the custom-delay flag, are delivered at once.
                // Only a success with the flag set is delayed by the configured number of
                // milliseconds.
                if (message.arg1 != 10000 || !GlobalConfiguration.sIsCustomizedDeviceActiveSuccessDelayValue) {
                    this.mHandler.sendMessage(message);
                    return;
                }
                this.mHandler.post(() -> showToast("设备密码修改成功，延迟" + GlobalConfiguration.sCustomizedDeviceActiveSuccessDelayValue + "ms", 0));
                this.mHandler.sendMessageDelayed(message, GlobalConfiguration.sCustomizedDeviceActiveSuccessDelayValue);
            }
        }

        /**
         * Credentials are generated only while both fields are still empty, so repeated calls keep
         * the first pair. Low-power 4G and WiFi device types get a different password generator.
         * This requires a non-null loginHandle, and it is only called after a login with result
         * 256.
         */
        private void generateAndSave() {
            LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-generateAndSave_1: m_newUsername=" + this.m_newUsername);
            if (this.m_newUsername.isEmpty() && this.m_newPassword.isEmpty()) {
                this.m_newUsername = Functions.generateAutoUserName();
                this.m_newPassword = Functions.generateAutoPwd(GlobalDefines.is4GLowPowerDevice(this.loginHandle.getNewDeviceType()) || GlobalDefines.isWiFiLowPowerDevice(this.loginHandle.getNewDeviceType()));
                LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-generateAndSave_2: m_newUsername=" + this.m_newUsername);
                // The new credentials are written to the database before being sent to the device.
                // A device missing from the database is skipped, and the account change still goes
                // ahead.
                DeviceInfo deviceFromDBByDevID = DeviceManager.getInstance().getDeviceFromDBByDevID(this.deviceInfo.getnDevID());
                if (deviceFromDBByDevID != null) {
                    deviceFromDBByDevID.setStrUsername(this.m_newUsername);
                    deviceFromDBByDevID.setStrPassword(this.m_newPassword);
                    // The sync code becomes 2 only when the update returns 0 and the current code
                    // is not 1.
                    if (DeviceManager.getInstance().modifyDeviceFromManually(deviceFromDBByDevID) == 0 && DeviceManager.getInstance().getSynchronizedCode(this.deviceInfo.getnDevID()) != 1) {
                        DeviceManager.getInstance().updateSynchronizedCode(this.deviceInfo.getnDevID(), 2);
                    }
                    // Reloads the device list so that in-memory copies pick up the saved
                    // credentials.
                    DeviceManager.getInstance().loadAllDevicesFromDB();
                }
            }
        }

        /**
         * Touch-alarm values 1 and 3 count as supporting custom alarm audio.
         */
        private boolean isSupportCustomAlarmAudio(LoginHandle handle) {
            return handle.getTouchAlarm() == 1 || handle.getTouchAlarm() == 3;
        }
    }
}
