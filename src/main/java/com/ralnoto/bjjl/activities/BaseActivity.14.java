package com.ralnoto.bjjl.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.RemoteConfigUtils;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.MqExchangeInfo;
import com.ralnoto.sdk.setting.AlarmConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmSetting;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.setting.DeviceParamSetting;
import com.ralnoto.sdk.setting.DeviceWhiteLightConfigSetting;
import com.ralnoto.sdk.setting.WhiteLightConfigInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.LockObj;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {
    /**
     * Id of the most recently started SetPanoThread; running workers compare their own id against
     * it to detect that they were superseded.
     */
    private int mSetPanoThreadID;

    // Worker that logs in to a device and applies the panorama alarm, light and sensitivity presets,
    // retrying up to runCount times and reporting the outcome through the handler.
    private class SetPanoThread extends Thread {
        private String TAG;
        private Bundle mBundle;
        private Handler mHandler;
        private int mThreadId;
        private DeviceInfo mDeviceInfo;
        private LoginHandle mLoginHandle;
        private DeviceConfigInfo mDeviceConfigInfo;
        private int runCount;

        public SetPanoThread(int threadId, Handler handler, DeviceInfo deviceInfo, LoginHandle loginHandle,
                             DeviceConfigInfo deviceConfigInfo, Bundle bundle) {
            TAG = "SetPanoThread";
            runCount = 2;
            mThreadId = threadId;
            mHandler = handler;
            mDeviceInfo = deviceInfo;
            mLoginHandle = loginHandle;
            mDeviceConfigInfo = deviceConfigInfo;
            mBundle = bundle;
        }

        @Override
        public void run() {
            int threadNumber;
            AlarmConfigInfo alarmConfigInfo;
            // One message is obtained up front and reused on every pass, so its arg1/arg2 carry
            // the latest outcome out of the loop and are what the handler finally receives.
            Message obtainMessage = mHandler.obtainMessage();
            obtainMessage.what = 10179;
            obtainMessage.arg1 = 10001;
            obtainMessage.arg2 = -257;
            // The loop only repeats while the message still holds the starting pair 10001/-257 and
            // attempts remain. Any other failure code, such as a login result other than -257,
            // ends it after that pass. With runCount 2 there are at most two passes.
            while (obtainMessage.arg1 == 10001 && obtainMessage.arg2 == -257 && runCount > 0) {
                LogUtil.d(TAG, "SetPanoThread-run: arg1=" + obtainMessage.arg1 + ",arg2=" + obtainMessage.arg2 + ",runCount=" + runCount);
                // The count is taken before any work, so every continue below also uses up an
                // attempt. A session expiry on the first pass therefore leaves exactly one pass to
                // log in again and redo the settings.
                runCount--;
                // An existing handle whose result is 256 is reused; only a missing or failed
                // handle triggers a fresh login.
                if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                    try {
                        mLoginHandle = Functions.SettingLogin(mDeviceInfo, BaseActivity.this.activity());
                    } catch (Exception e) {
                        LogUtil.e(TAG, "SetPanoThread-run: SettingLogin e=" + e);
                    }
                }
                LogUtil.d(TAG, "SetPanoThread-run: mLoginHandle=" + mLoginHandle);
                // mSetPanoThreadID holds the id of the newest worker. A superseded or interrupted
                // thread returns here without sending any message, so only the latest request
                // reports back.
                if (mThreadId != mSetPanoThreadID || interrupted()) {
                    return;
                }
                if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                    obtainMessage.arg1 = 10001;
                    obtainMessage.arg2 = mLoginHandle != null ? mLoginHandle.getnResult() : -257;
                } else {
                    LogUtil.d(TAG, "SetPanoThread-run: version=" + mLoginHandle.getVersion());
                    // A configuration already read with result 256 is kept across passes, so a
                    // retry does not fetch it again.
                    if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                        mDeviceConfigInfo = DeviceConfigSetting.getDeviceConfigure(mDeviceInfo, mLoginHandle);
                    }
                    if (mThreadId != mSetPanoThreadID || interrupted()) {
                        return;
                    }
                    // This branch changes neither arg field, so the loop condition still holds and
                    // the next pass logs in again if an attempt is left.
                    if (mDeviceConfigInfo != null && mDeviceConfigInfo.getnResult() == -276) {
                        // Session expired: log in again on the next pass
                        mLoginHandle = null;
                    } else if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                        obtainMessage.arg1 = 10001;
                        obtainMessage.arg2 = mDeviceConfigInfo != null ? mDeviceConfigInfo.getnResult() : -257;
                    } else {
                        alarmConfigInfo = mDeviceConfigInfo.getAlarmInfo();
                        // Without alarm info the alarm step is skipped, but the audio, light and
                        // sensitivity steps below still run.
                        if (alarmConfigInfo == null) {
                            LogUtil.e(TAG, "SetPanoThread-run: alarmConfigInfo=null");
                        } else {
                            LogUtil.d(TAG, "SetPanoThread-run: alarmConfigInfo=" + mDeviceConfigInfo.getAlarmInfo().toString());
                            // threadNumber only marks that a field was changed, so setAlarmConfig
                            // is sent only when the device differs from the preset.
                            threadNumber = 0;
                            if (!alarmConfigInfo.isbMainAlarmSwitch()) {
                                LogUtil.d(TAG, "SetPanoThread-run: 布撤防");
                                alarmConfigInfo.setbMainAlarmSwitch(true);
                                threadNumber = 1;
                            }
                            if (!alarmConfigInfo.isbMotionAlarmSwitch()) {
                                LogUtil.d(TAG, "SetPanoThread-run: 移动侦测报警");
                                alarmConfigInfo.setbMotionAlarmSwitch(true);
                                threadNumber = 1;
                            }
                            if (alarmConfigInfo.getCustomAlarmTimeNumber() != 0) {
                                LogUtil.d(TAG, "SetPanoThread-run: 时间段全天报警");
                                alarmConfigInfo.setCustomAlarmTimeNumber(0);
                                threadNumber = 1;
                            }
                            // Every area entry that is not 1 is overwritten with 1 in place. For
                            // example, [1,0,2] becomes [1,1,1].
                            for (int i = 0; i < alarmConfigInfo.getAlarmAreaList().size(); i++) {
                                if (((Integer) alarmConfigInfo.getAlarmAreaList().get(i)).intValue() != 1) {
                                    if (threadNumber == 0) {
                                        LogUtil.d(TAG, "SetPanoThread-run: 全区域报警");
                                        threadNumber = 1;
                                    }
                                    alarmConfigInfo.getAlarmAreaList().set(i, 1);
                                }
                            }
                            if (!alarmConfigInfo.isbAlarmVoiceSwitch()) {
                                LogUtil.d(TAG, "SetPanoThread-run: 提示音");
                                alarmConfigInfo.setbAlarmVoiceSwitch(true);
                                threadNumber = 1;
                            }
                            if (threadNumber != 0) {
                                alarmConfigInfo = DeviceAlarmSetting.setAlarmConfig(mDeviceInfo, alarmConfigInfo, mLoginHandle);
                                if (alarmConfigInfo != null) {
                                    LogUtil.d(TAG, "SetPanoThread-run: setAlarmConfig=" + alarmConfigInfo);
                                }
                                if (mThreadId != mSetPanoThreadID || interrupted()) {
                                    return;
                                }
                                if (alarmConfigInfo != null && alarmConfigInfo.getnResult() == -276) {
                                    mLoginHandle = null;
                                    continue;
                                }
                                if (alarmConfigInfo == null || alarmConfigInfo.getnResult() != 256) {
                                    obtainMessage.arg1 = 10001;
                                    obtainMessage.arg2 = alarmConfigInfo != null ? alarmConfigInfo.getnResult() : -257;
                                    continue;
                                }
                            }
                            if (mThreadId != mSetPanoThreadID || interrupted()) {
                                return;
                            }
                        }
                        if (isSupportCustomAlarmAudio(mLoginHandle) && mDeviceConfigInfo.getDeviceXParam() != null) {
                            LogUtil.d(TAG, "SetPanoThread-run: DeviceXParam=" + mDeviceConfigInfo.getDeviceXParam().toString());
                            if (mDeviceConfigInfo.getDeviceXParam().getnSpeechPlayerType() != 1) {
                                LogUtil.d(TAG, "SetPanoThread-run: 提示音类型");
                                // The result arrives through a callback, possibly on another
                                // thread. The flag starts false, so a callback that never arrives
                                // within the wait counts as failure.
                                final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
                                final LockObj lockObj = new LockObj();
                                RemoteConfigUtils.StartSendCustomAlarmAudio(mLoginHandle, 1, "", resultCode -> {
                                    atomicBoolean.set(resultCode == 0);
                                    lockObj.notifyUnlock();
                                });
                                // The wait is at most 5000 ms. On timeout or a nonzero result code
                                // the pass fails with -257, which keeps the loop eligible for
                                // another attempt.
                                lockObj.waitLock(5000L);
                                if (!atomicBoolean.get()) {
                                    obtainMessage.arg1 = 10001;
                                    obtainMessage.arg2 = -257;
                                    continue;
                                }
                            }
                            if (mThreadId != mSetPanoThreadID || interrupted()) {
                                return;
                            }
                        }
                        if (GlobalDefines.isSupportLightTimer(mLoginHandle) || (mDeviceConfigInfo != null && mDeviceConfigInfo.getWhiteLightInfo() != null && mDeviceConfigInfo.getWhiteLightInfo().getAlarmWarnSwitch() != 0)) {
                            LogUtil.d(TAG, "SetPanoThread-run: whiteLightInfo=" + mDeviceConfigInfo.getWhiteLightInfo().toString());
                            WhiteLightConfigInfo whiteLightInfo = mDeviceConfigInfo.getWhiteLightInfo();
                            // i2 plays the same changed-flag role for the light settings as
                            // threadNumber does for the alarm.
                            int i2 = 0;
                            if (whiteLightInfo.getDefaultAction() != 0) {
                                LogUtil.d(TAG, "SetPanoThread-run: 灯自动");
                                whiteLightInfo.setDefaultAction(0);
                                i2 = 1;
                            }
                            // This applies when there is more than one action entry, or when the
                            // single entry's action is not 10. Only the first entry is rewritten
                            // to action 10 and the total is set to 1. For example, three entries
                            // become total 1 with the first entry's action set to 10.
                            if (!whiteLightInfo.getActionData().isEmpty() && (whiteLightInfo.getActionData().size() > 1 || ((WhiteLightConfigInfo.ActionData) whiteLightInfo.getActionData().get(0)).getAction() != 10)) {
                                LogUtil.d(TAG, "SetPanoThread-run: 关闭定时开灯");
                                ((WhiteLightConfigInfo.ActionData) whiteLightInfo.getActionData().get(0)).setAction(10);
                                mDeviceConfigInfo.getWhiteLightInfo().setTotal(1);
                                i2 = 1;
                            }
                            if (i2 != 0) {
                                Object[] objArr = new Object[1];
                                WhiteLightConfigInfo whiteLightResult = DeviceWhiteLightConfigSetting.setWhiteLightConfig(mDeviceConfigInfo.getnVersion(), mDeviceInfo, mLoginHandle, mDeviceConfigInfo.getWhiteLightInfo());
                                objArr[0] = "SetPanoThread-run: setWhiteLightConfig=" + whiteLightResult;
                                LogUtil.d(TAG, objArr);
                                if (mThreadId != mSetPanoThreadID || interrupted()) {
                                    return;
                                }
                                if (whiteLightResult != null && whiteLightResult.getnResult() == -276) {
                                    mLoginHandle = null;
                                    continue;
                                }
                                if (whiteLightResult == null || whiteLightResult.getnResult() != 256) {
                                    obtainMessage.arg1 = 10001;
                                    obtainMessage.arg2 = whiteLightResult != null ? whiteLightResult.getnResult() : -257;
                                    continue;
                                }
                            }
                            if (mThreadId != mSetPanoThreadID || interrupted()) {
                                return;
                            }
                        }
                        // A sensitivity of 0 is left untouched; any other value that is not
                        // already 3 is raised to 3 and written back.
                        if (mDeviceConfigInfo.getDeviceXParam() != null && mDeviceConfigInfo.getDeviceXParam().getnLightSensitivity() != 0) {
                            if (mDeviceConfigInfo.getDeviceXParam().getnLightSensitivity() != 3) {
                                LogUtil.d(TAG, "SetPanoThread-run: 灯光灵敏度高");
                                mDeviceConfigInfo.getDeviceXParam().setnLightSensitivity(3);
                                Object[] objArr2 = new Object[1];
                                int restCode = DeviceParamSetting.setDeviceParam(mDeviceInfo, mDeviceConfigInfo.getDeviceXParam(), mLoginHandle, false);
                                objArr2[0] = "SetPanoThread-run: setResultCode=" + restCode;
                                LogUtil.d(TAG, objArr2);
                                if (mThreadId != mSetPanoThreadID || interrupted()) {
                                    return;
                                }
                                // setDeviceParam returns a plain code, and it is checked the same
                                // way as the nResult of the other setters.
                                if (restCode == -276) {
                                    mLoginHandle = null;
                                    continue;
                                }
                                if (restCode != 256) {
                                    obtainMessage.arg1 = 10001;
                                    obtainMessage.arg2 = restCode;
                                    continue;
                                }
                            }
                            if (mThreadId != mSetPanoThreadID || interrupted()) {
                                return;
                            }
                        }
                        // Setting both fields to 10000 breaks the loop condition, so a full
                        // successful pass ends the retries.
                        obtainMessage.arg2 = 10000;
                        obtainMessage.arg1 = 10000;
                    }
                }
            }
            // The message is sent on success and on failure alike. The device info and the last
            // login handle, which may be null, are attached so the receiver can reuse the session.
            if (mBundle == null) {
                mBundle = new Bundle();
            }
            mBundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
            mBundle.putParcelable("KEY_LOGIN_HANDLE", mLoginHandle);
            obtainMessage.setData(mBundle);
            mHandler.sendMessage(obtainMessage);
        }
    }

    /**
     * The list starts empty rather than null, and the getter returns the same list object, so
     * callers add to it directly.
     */
    public static class MqExchangInfoList {
        private List<MqExchangeInfo> mqExchangeInfos = new ArrayList<>();

        public List<MqExchangeInfo> getMqExchangeInfos() {
            return mqExchangeInfos;
        }
    }
}
