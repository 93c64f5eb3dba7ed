package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AlarmConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmSetting;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.messageUpload.MessageUploadUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表item碎片
 */
public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private BaseActivity mBaseActivity;
    private LoginHandle mLoginHandle;

    private FrameLayout mAdContainer;
    private boolean isNativeAdViewLayoutVisible;//广告布局是否可见

    private int mOneKeyAlarmId;

    private int mGetDeviceConfigureManagerThreadID = 0;
    /**
     * The field is volatile because worker threads and the UI read the list reference. The ad
     * refresh only reads its size.
     */
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();//设备列表数据

    private boolean isAllowShowNativeAd(Context context) {
        boolean isAdSwitchOn = SPUtil.getSplashAdSwitch(mBaseActivity);
        LogUtil.i("AD_TEST", "isAllowShowNativeAd sThirdAdType = " + GlobalDefines.sThirdAdType +
                "\nsIsInformationFlowSwitchON = " + GlobalDefines.sIsInformationFlowSwitchON +
                "\nsNeedInitTopOn = " + GlobalDefines.sNeedInitTopOn +
                "\nsNeedInitAdHub = " + GlobalDefines.sNeedInitAdHub);
        // Clearing happens as soon as the switch is off, before the other checks. So this check
        // also empties the ad container when it returns false.
        if (!isAdSwitchOn){
            clearAdContainerDomestic();
        }
        boolean isAllow = false;
        // All four flags must agree, and only ad type 115 is eligible. Otherwise the interval is
        // never read and false is returned.
        if (GlobalDefines.sThirdAdType == 115 && isAdSwitchOn && !GlobalDefines.sIsUserCloseAD
                && !GlobalDefines.sNeedInitBelviRexAdSdk) {
            long currentTimestamp = System.currentTimeMillis();
            long lastShowTimestamp = SPUtil.getBottomNativeAdShowTimeStamp(context);
            long currentRefreshInterval = currentTimestamp - lastShowTimestamp;
            long adRefreshIntervalRequirement;
            // A custom refresh interval applies only in beta mode with the customization flag on.
            // Every other build uses 5 seconds.
            if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsCustomizedBottomNativeAdRefreshInterval) {
                adRefreshIntervalRequirement = GlobalConfiguration.sBottomNativeAdRefreshInterval;
            } else {
                adRefreshIntervalRequirement = 5_000L;
            }
            LogUtil.i("AD_TEST", "isAllowShowNativeAd currentTimestamp = " + currentTimestamp + "\nlastShowTimestamp = " + lastShowTimestamp +
                    "\ncurrentRefreshInterval = " + currentRefreshInterval + "\nadRefreshIntervalRequirement = " + adRefreshIntervalRequirement);
            // Strictly greater, so with the default 5,000 ms a last show at 10,000 allows a new
            // show at 15,001 but not at 15,000.
            isAllow = currentRefreshInterval > adRefreshIntervalRequirement;
        }
        LogUtil.d("AD_TEST", "isAllowShowNativeAd isAllow = " + isAllow);
        return isAllow;
    }

    /**
     * 开始刷新广告
     * @param isHidden 是否隐藏
     */
    private synchronized void startRefreshNativeAd(boolean isHidden) {
        //默认分组才需要刷新信息流
        LogUtil.i("AD_TEST", "startRefreshNativeAd hidden = " + isHidden +
                "\ngroupID = " + getFragmentGroupID() +
                "\nisNativeAdViewLayoutVisible = " + isNativeAdViewLayoutVisible);
        // Only the default group refreshes the feed, and only while the activity is alive and this
        // page is not hidden.
        if (mBaseActivity != null && !mBaseActivity.isFinishing()
                && getFragmentGroupID() == DeviceGroupInfo.GROUP_ID_DEFAULT
                && isAllowShowNativeAd(mBaseActivity)
                && !isHidden) {
            //如果只有一台设备，无视广告是否可见直接刷新
            if (isNativeAdViewLayoutVisible || mDeviceListData.size() == 1) {
                LogUtil.i("AD_TEST", "startRefreshNativeAd 符合条件执行刷新处理");
                loadNativeAdDomestic(mAdContainer);
            } else {
                LogUtil.i("AD_TEST", "startRefreshNativeAd 需要刷新信息流但广告布局不可见！！！");
            }
        } else {
            LogUtil.e("AD_TEST", "startRefreshNativeAd 不符合条件执行刷新处理");
        }
    }

    private void doOnPause() {
    }

    /**
     * 获取设备配置线程：旧协议设备直接返回不支持，新协议设备获取设备配置（访问出错时重新登录重试），结果通过消息发出
     */
    private class DeviceConfigureManagerThread extends Thread {
        private int mThreadID = 0;
        private DeviceInfo info = null;
        private int runCount = 2;//最多2次
        private DeviceConfigInfo deviceConfigInfo = null;

        public DeviceConfigureManagerThread(DeviceInfo info, final int mThreadID) {
            this.mThreadID = mThreadID;
            this.info = info;
        }

        public DeviceConfigureManagerThread(DeviceInfo info, final int mThreadID, DeviceConfigInfo mConfigInfo) {
            this.mThreadID = mThreadID;
            this.info = info;
            this.deviceConfigInfo = mConfigInfo;
        }

        @Override
        public void run() {
            DeviceConfigInfo configInfo = null;
            if (mLoginHandle != null) {
                LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread loginHandle.getResult = " + mLoginHandle.getnResult() + ", loginHandle.getVersion = " + mLoginHandle.getVersion());
            }
            // Protocol versions below 3 get no config fetch. They only post 10411 with arg 8193.
            if (mLoginHandle != null && mLoginHandle.getVersion() < 3) /*是否为旧协议设备*/ {
                LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread  -> 旧协议设备");
                // Each check against mGetDeviceConfigureManagerThreadID drops results from a
                // thread that a newer request has superseded. It is repeated before every message
                // because the id can change while the thread runs.
                if (mThreadID != mGetDeviceConfigureManagerThreadID || interrupted() || mLoginHandle == null) {
                    return;
                }
                sendMsg(10411, 8193, 0);
                return;
            } else {
                LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread enter configure run");
                if (mThreadID != mGetDeviceConfigureManagerThreadID || interrupted()) {
                    return;
                }
                // A config handed in through the constructor is sent on directly, without a fetch
                // or a login check.
                configInfo = deviceConfigInfo;
                // Any AI human-detect config already held is cleared before the new result
                // arrives.
                if (GlobalDefines.sDeviceConfigure != null) {
                    GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
                }
                if (configInfo == null) {
                    // A missing handle or a login result other than 256 is reported as 10410,
                    // carrying the login result.
                    if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                        if (mThreadID != mGetDeviceConfigureManagerThreadID || interrupted() || mLoginHandle == null) {
                            return;
                        }
                        LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread  -> 新设备 - 2");

                        sendMsg(10410, mLoginHandle.getnResult(), 0);
                        return;
                    } else {
                        LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread  -> 新协议设备 ");
                        // Retries only when the result is -276, after logging in again. A null
                        // config or any other result ends the loop. If the re-login throws, the
                        // next pass reuses the old handle. If -276 still comes back on the second
                        // pass, that config is sent on as it is.
                        for (int i = 0; i < runCount; i++) {
                            // New-platform devices with pver 5 or above are queried through the MQ
                            // variant. Older new-platform devices use the direct new-platform
                            // call, and old platforms use the legacy call.
                            if (mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                if (mLoginHandle.getPver() >= 5) {
                                    configInfo = DeviceConfigSetting.getDeviceConfigureNewPlatformFromMQ(info, mLoginHandle, null);
                                } else {
                                    configInfo = DeviceConfigSetting.getDeviceConfigureNewPlatform(info, mLoginHandle);
                                }
                            } else {
                                configInfo = DeviceConfigSetting.getDeviceConfigure(info, mLoginHandle);
                            }
                            if (configInfo == null) {
                                break;
                            }
                            if (configInfo.getnResult() == -276) {
                                // 重新登录
                                try {
                                    // This replaces the fragment-wide mLoginHandle, not a local
                                    // copy, so later work in the fragment sees the new handle.
                                    mLoginHandle = Functions.SettingLogin(info, mAttachActivity);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }

                if (mThreadID != mGetDeviceConfigureManagerThreadID || interrupted() || configInfo == null) {
                    return;
                }
                LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread  -> 新设备 - 3," + configInfo.getnResult());
                Bundle data = new Bundle();
                data.putSerializable("device_param", configInfo);
                sendMsgWithBundle(10411, configInfo.getnResult(), 0, data);
            }
        }
    }

    /**
     * 一键报警设置线程
     */
    private static class OneKeyAlarmSettingThread extends Thread {
        private int mOneKeyAlarmThreadId;
        private WeakReference<DeviceListItemFragment> mWeakReference;
        private DeviceInfo mDeviceInfo;
        private int mPos;

        public OneKeyAlarmSettingThread(int id, DeviceListItemFragment fragment, DeviceInfo deviceInfo, int position) {
            mOneKeyAlarmThreadId = id;
            mWeakReference = new WeakReference<>(fragment);
            mDeviceInfo = deviceInfo;
            mPos = position;
        }

		@Override
        public void run() {
            // The fragment is resolved once and held for the whole run. An already-collected
            // fragment means nothing is sent.
            DeviceListItemFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Two attempts at most. Only a 1103 result with a refreshed pKey goes on to the next
            // pass; every other outcome posts a result and returns.
            for (int i = 2; i > 0; i--) {
                LoginHandle handle;
                boolean isBf = true;

                int isAlarmOn;
                int result;
                if (mDeviceInfo.getPver() >= 5) {
                    isAlarmOn = mDeviceInfo.getIsAlarmOn();
                    // isAlarmOn 2 or 20 means the request turns the alarm off. Any other value
                    // turns it on.
                    if (isAlarmOn == 2 || isAlarmOn == 20) {
                        isBf = false;
                    }

                    result = DeviceAlarmSetting.setOneKeyAlarmSetting(mDeviceInfo, isBf);

                    // Only success (256) records the access upload. Both 256 and -276 are reported
                    // as a finished request with typeNew true.
                    if (result == 256) {
                    	MessageUploadUtils.getInstance().upload(mDeviceInfo.getnDevID(), "new", "ACCESS_RECORD_KEY");
                    	handleOneKeyAlarmFinish(fragment, isBf, result, mPos, true, mDeviceInfo.getDeviceModel());
                        return;
                    }
                    if (result == -276) {
                        handleOneKeyAlarmFinish(fragment, isBf, result, mPos, true, mDeviceInfo.getDeviceModel());
                        return;
                    }
                    // 1103 triggers a pKey refresh and another pass. A null pKey or any other code
                    // is reported as a login failure.
                    if (result == 1103) {
                        // 重新获取pKey后重试
                        String pKey = OkHttpUtils.getDevicePKeySync(mDeviceInfo.getnDevID(), 30 * 1000);

                        if (pKey == null) {
                            handleLoginFailed(fragment, null, mPos);
                            return;
                        }
                        mDeviceInfo.setpKey(pKey);
                    } else {
                        LogUtil.i("4GSleepTEST", "run: 失败！！！");
                        handleLoginFailed(fragment, null, mPos);
                        return;
                    }
                } else {
                    // On pver below 5 a login is needed first. Login result 1103 is treated like
                    // the pver-5 path: refresh the pKey and try again.
                    handle = GlobalDefines.loginForSetting(fragment.getActivity(), mDeviceInfo);
                    if (handle == null || handle.getnResult() != 256) {
                        if (handle == null || handle.getnResult() != 1103) {
                            LogUtil.i("4GSleepTEST", "run: 失败！！！");
                            if (handle != null) {
                                LogUtil.e("4GSleepTEST", "run: 失败！！！ -> result = " + handle.getnResult());
                            }
                            handleLoginFailed(fragment, handle, mPos);
                            return;
                        }
                        String pKey = OkHttpUtils.getDevicePKeySync(mDeviceInfo.getnDevID(), 30 * 1000);
                        if (pKey == null) {
                            handleLoginFailed(fragment, handle, mPos);
                            return;
                        }
                        mDeviceInfo.setpKey(pKey);
                    } else {
                        isAlarmOn = mDeviceInfo.getIsAlarmOn();
                        LogUtil.i("DeviceListItemFragment", "thread -> isAlarmOn = " + isAlarmOn + " version = " + handle.getVersion());
                        if (isAlarmOn == 2 || isAlarmOn == 20) {
                            isBf = false;
                        }

                        // In domestic builds, an old-platform panoramic bulb is flagged as such in
                        // DeviceManager and handed to the panorama setting thread together with
                        // the arm or disarm flag. No one-key result is posted from here.
                        if (!GlobalConfiguration.sIsOversea) {
                            //国内版
                            if (mDeviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                if (mDeviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(handle)) {
                                    mDeviceInfo.setPanoBulb(true);
                                    DeviceManager.getInstance().setPanoBulb(mDeviceInfo.getnDevID(), true);

                                    Bundle data = new Bundle();
                                    data.putBoolean("KEY_ONE_KEY_ALARM", true);
                                    data.putBoolean("KEY_ONE_KEY_ALARM_BF", isBf);
                                    mWeakReference.get().mBaseActivity.startSetPanoThread(mWeakReference.get().mBaseFragmentHandler, mDeviceInfo, handle, null, data);
                                    //全景灯设备交由全景设置线程处理
                                    return;
                                }
                            }
                        }

                        // The legacy config path is taken only on an old platform when isAlarmOn
                        // is not 1 or 2, and is not 0 unless the handle version is below
                        // Functions.SETTING_VERSION. For example, isAlarmOn 20 goes legacy, while
                        // isAlarmOn 0 with a version at or above SETTING_VERSION uses the new API.
                        if (handle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW
                                && isAlarmOn != 1
                                && (isAlarmOn != 2)
                                && (isAlarmOn != 0 || handle.getVersion() < Functions.SETTING_VERSION)) {
                            //老版本设置
                            AlarmConfigInfo mconf = new AlarmConfigInfo();
                            mconf.setHasAlarmConfig(true);

                            // All 64 area entries are set to 1 when arming and to 0 when
                            // disarming.
                            ArrayList<Integer> aList = new ArrayList<>();
                            if (isBf) {
                                for (int j = 0; j < 64; j++) {
                                    aList.add(j, 1);
                                }
                            } else {
                                for (int j = 0; j < 64; j++) {
                                    aList.add(j, 0);
                                }
                            }

                            mconf.setbMainAlarmSwitch(isBf);
                            mconf.setHasVoicePromptsConfig(false);
                            mconf.setbAlarmVoiceSwitch(false);
                            mconf.setbVoicePromptsMainSwitch(false);
                            mconf.setHasExIOConfig(false);
                            mconf.setbMotionAlarmSwitch(isBf);
                            mconf.setCanSetTimeAndArea(0);
                            mconf.setCustomAlarmTimeNumber(0);
                            mconf.setServerAlarmSwitch1(0);
                            mconf.setServerAlarmSwitch2(0);
                            mconf.setServerAlarmSwitch3(0);
                            mconf.setAlarmAreaList(aList);

                            AlarmConfigInfo mResultInfo = DeviceAlarmSetting.setAlarmConfig(mDeviceInfo, mconf, handle);
                            // A -276 result gets one fresh login and one more attempt. A failed
                            // login or a null result is reported as a login failure.
                            if (mResultInfo != null && mResultInfo.getnResult() == -276) {
                                // 重新登录

                                LoginHandle newHandle = GlobalDefines.getNewLoginHandle(fragment.getActivity(), mDeviceInfo);

                                if (newHandle == null || newHandle.getnResult() != 256) {
                                    handleLoginFailed(fragment, newHandle, mPos);
                                    return;
                                } else {
                                    mResultInfo = DeviceAlarmSetting.setAlarmConfig(mDeviceInfo, mconf, newHandle);
                                    if (mResultInfo != null) {
                                        int resultCode = mResultInfo.getnResult();
                                        handleOneKeyAlarmFinish(fragment, isBf, resultCode, mPos, false, newHandle.getNewDeviceType());
                                        return;
                                    } else {
                                        handleLoginFailed(fragment, newHandle, mPos);
                                        return;
                                    }
                                }
                            } else if (mResultInfo != null) {
                                handleOneKeyAlarmFinish(fragment, isBf, mResultInfo.getnResult(), mPos, false, handle.getNewDeviceType());
                                return;
                            } else {
                                handleLoginFailed(fragment, handle, mPos);
                                return;
                            }
                        } else {
                            //新版本设置
                            LogUtil.e("4GSleepTEST", "run: 新API");
                            // The new API passes typeNew true to the finish handler, while the
                            // legacy config path passes false.
                            int setOneKeyAlarmResult = DeviceAlarmSetting.setOneKeyAlarmSetting(mDeviceInfo, isBf, handle);
                            LogUtil.e("4GSleepTEST", "run: 新API -> rusult = " + setOneKeyAlarmResult);
                            if (setOneKeyAlarmResult == -276) {
                                 //重新登录
                                LoginHandle newHandle = GlobalDefines.getNewLoginHandle(fragment.getActivity(), mDeviceInfo);

                                if (newHandle == null || newHandle.getnResult() != 256) {
                                    handleLoginFailed(fragment, newHandle, mPos);
                                    return;
                                } else {
                                    setOneKeyAlarmResult = DeviceAlarmSetting.setOneKeyAlarmSetting(mDeviceInfo, isBf, newHandle);
                                    handleOneKeyAlarmFinish(fragment, isBf, setOneKeyAlarmResult, mPos, true, newHandle.getNewDeviceType());
                                    return;
                                }
                            }
                            handleOneKeyAlarmFinish(fragment, isBf, setOneKeyAlarmResult, mPos, true, handle.getNewDeviceType());
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Posts 10608 with arg 10000 and the result details, but only for the most recent one-key
         * request id.
         */
        private void handleOneKeyAlarmFinish(DeviceListItemFragment fragment, boolean bf, int result, int pos, boolean typeNew, int deviceType) {
        	LogUtil.e("DeviceListItemFragment", "run: handleOneKeyAlarmFinish -> bf = " + bf + ", result = " + result + ", pos = " + pos +
        			", typeNew = " + typeNew + ", deviceType = " + deviceType);
            // 只处理最近一次一键报警请求的结果
            if (fragment.mOneKeyAlarmId == mOneKeyAlarmThreadId) {
                Bundle data = new Bundle();
                data.putInt("KEY_ONE_KEY_ALARM_RESULT", result);
                data.putInt("KEY_ONE_KEY_ALARM_POS", pos);
                data.putBoolean("KEY_ONE_KEY_ALARM_BCF", bf);
                data.putBoolean("KEY_ONE_KEY_ALARM_TYPE_NEW", typeNew);
                data.putInt("KEY_ONE_KEY_ALARM_DEVICE_TYPE", deviceType);
                fragment.sendMsgWithBundle(10608, 10000, 0, data);
            }
        }

        /**
         * Posts 10608 with arg 10001, adding the login result, or -257 when there is no handle.
         */
        private void handleLoginFailed(DeviceListItemFragment fragment, LoginHandle handle, int pos) {
        	LogUtil.e("DeviceListItemFragment", "run: handleLoginFailed");
            if (fragment.mOneKeyAlarmId == mOneKeyAlarmThreadId) {
                Bundle data = new Bundle();
                data.putInt("KEY_ONE_KEY_ALARM_POS", pos);
                fragment.sendMsgWithBundle(10608, 10001, handle != null ? handle.getnResult() : -257, data);
            }
        }
    }
}
