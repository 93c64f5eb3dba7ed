package com.ralnoto.bjjl.fragments;

import android.text.TextUtils;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.ILoginDeviceCallback;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.LoginParam;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;

    private LoginHandle mLoginHandle;
    private int mSelectedWindowIndex;
    private DeviceInfo mDeviceInfo;
    private int mDevicePosition;
    private HSMultiPlayer mMultiPlayer;

    private boolean mIsDevSpliceDoubleChannel;

    private boolean mIsOpenPicInPic;

    private int mDoubleChannelMainWindowChn;

    private boolean mIsPortrait;

    private boolean mIsMultiMode;

    private int mCameraMode;

    private boolean mIsScaleON;
    private boolean mIsScaleONForGunBall;
    private boolean mIsScaleONForThreeCam;

    private int mSelectedPTZChannel;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;

    private void loginDevice(int windowIndex, int devicePosition, DeviceInfo deviceInfo, boolean isAddDeviceEnter) {
        LogUtil.d("LivePlayerFragment", "loginDevice: " + windowIndex + " " + devicePosition + " " + deviceInfo + " " + isAddDeviceEnter);
        // A mandatory update stops the login here: only a status is sent, with no timeout timer
        // and no counter bump. Shared devices without the setting permission get status 9, all
        // others get 8.
        if (deviceInfo.isMandatoryUpdate()) {
            if (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE && !new IoTDevPermission(deviceInfo.getPermission()).isHasSetting()) {
                sendMsg(10113, windowIndex, 9, true);
            } else {
                sendMsg(10113, windowIndex, 8, true);
            }
            return;
        }

        LoginParam loginParam = new LoginParam();
        loginParam.setConnectType(0);
        loginParam.setDeviceInfo(deviceInfo);
        sendMsg(10113, windowIndex, 1, true);
        // Bumps this window's login counter and keeps the new value, so the callback can tell
        // whether a later login on the same window has replaced this one.
        int threadID = getLoginThreadID(windowIndex, true);

        int deviceID = deviceInfo != null ? deviceInfo.getnDevID() : 0;
        // The timer is started through the handler and the cancel below is posted to the same
        // handler, so a cancel from this callback is always queued after the start.
        mBaseFragmentHandler.post(() -> {
            LogUtil.d("LivePlayerFragment", "loginDevice startConnectTimeOutTimer");
            startConnectTimeOutTimer(windowIndex, deviceID);
        });
        LoginHelper.loginMultiDevice(mActivity.getApplicationContext(), loginParam, new ILoginDeviceCallback() {
            @Override
            public void onLogin(final LoginHandle loginHandle) {
                LogUtil.d("LivePlayerFragment", "loginDevice -> onLogin: " + threadID + " " + getLoginThreadID(windowIndex, false) + " " + windowIndex + " " + loginHandle);
                // Ignore results from logins that a newer login on this window has superseded
                if (threadID == getLoginThreadID(windowIndex, false)) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelConnectTimeOutTimer(windowIndex);
                        }
                    });
                    boolean loginFailed = false;
                    if (loginHandle != null) {
                        LogUtil.d("LivePlayerFragment", "loginDevice -> onLogin: " + windowIndex + " " + loginHandle.getnResult());
                        // Every window stores its handle in its list entry. Only the selected
                        // window also copies it into mLoginHandle and the activity, and
                        // doOnLoginFinish reads that copy, so the copy must come first.
                        mDeviceInfoList.get(devicePosition).setLoginHandle(loginHandle);
                        if (windowIndex == mSelectedWindowIndex) {
                            mLoginHandle = loginHandle;
                            mActivity.mLoginHandle = loginHandle;
                            if (loginHandle.getnResult() == 256) {
                                doOnLoginFinish();
                            }
                        }
                        if (loginHandle.getnResult() == 256) {
                            handlePanoBulb(deviceInfo, loginHandle);
                            mDeviceInfoList.get(devicePosition).getDeviceInfo().setDevAbility(deviceInfo.getDevAbility());
                            if (windowIndex == mSelectedWindowIndex) {
                                mDeviceInfo.setDevAbility(deviceInfo.getDevAbility());
                                mActivity.mDeviceInfo.setDevAbility(deviceInfo.getDevAbility());
                            }
                            int tmpDeviceID = loginHandle.getnDeviceID();
                            // A successful login clears this device's password-failure count.
                            Map<Integer, Integer> devicePwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                            if (devicePwdFailAmountMap.containsKey(tmpDeviceID)) {
                                devicePwdFailAmountMap.remove(tmpDeviceID);
                            }
                            // admin with an empty password on a device that is not shared reports
                            // status 5. Playback and the update check are skipped.
                            if ("admin".equals(loginHandle.getStrUsername()) && "".equals(loginHandle.getStrPassword()) && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                                sendMsg(10113, windowIndex, 5, true);
                            } else {
                                LogUtil.d("LivePlayerFragment", "loginDevice -> onLogin: success " + mIsMultiMode + " " + windowIndex + " " + mSelectedWindowIndex);
                                // In single-view mode only the selected window plays. Other
                                // windows just get status 1 with the flag false.
                                if (!mIsMultiMode && (windowIndex != mSelectedWindowIndex)) {
                                    sendMsg(10113, windowIndex, 1, false);
                                } else {
                                    if (GlobalDefines.isSupportPrivateMode(loginHandle) && GlobalDefines.isOpenPrivateMode(loginHandle.getPrivateMode())) {
                                        mBaseFragmentHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                changePrivateModeVisible(windowIndex, true);
                                            }
                                        });
                                    } else {
                                        initSomeBeforePlay(windowIndex, deviceInfo, loginHandle, windowIndex == mSelectedWindowIndex, true);
                                        int channelMask;
                                        // In multi mode a four-eye device asks only for its first
                                        // spliced channel. For example, channel 2 gives a mask of
                                        // 1 << 2 = 0x04. A negative channel falls back to 0xff,
                                        // which sets all eight channel bits.
                                        if (mIsMultiMode && isFourEyeDevice(deviceInfo, loginHandle)) {

                                            int firstFourEyeChn = HSDisplayUtils.getVsChn(loginHandle.getVideoSplicing(), 0);
                                            if (firstFourEyeChn >= 0) {
                                                channelMask = 1 << firstFourEyeChn;
                                            } else {
                                                channelMask = 0xff;
                                            }
                                        } else {
                                            channelMask = 0xff;
                                        }
                                        startPlay(windowIndex, loginHandle, GlobalDefines.isPanoramicDevice(loginHandle), channelMask, deviceInfo != null ? deviceInfo.getnSaveType() : 0, deviceInfo != null ? deviceInfo.getP2pIdx() : 0, deviceInfo);
                                    }

                                }
                                if (isNeedCheckDeviceUpdate(loginHandle.getnDeviceID(), deviceInfo != null ? deviceInfo.getnSaveType() : 0)) {
                                    checkDeviceUpdate(windowIndex, loginHandle, deviceInfo);
                                }

                            }
                            LogUtil.d("LivePlayerFragment", "onLogin: deviceType = " + deviceInfo.getRealDeviceModel() + " " + loginHandle.getNewDeviceType());
                            // The model the device reports replaces the stored one. It is written
                            // to the passed info, to mDeviceInfo when the IDs match, to the list
                            // entry and to the database.
                            if (deviceInfo.getRealDeviceModel() != loginHandle.getNewDeviceType()) {
                                deviceInfo.setDeviceModel(loginHandle.getNewDeviceType());
                                if (mDeviceInfo != null && mDeviceInfo.getnDevID() == loginHandle.getnDeviceID()) {
                                    mDeviceInfo.setDeviceModel(loginHandle.getNewDeviceType());
                                }
                                mDeviceInfoList.get(devicePosition).getDeviceInfo().setDeviceModel(loginHandle.getNewDeviceType());
                                LogUtil.d("LivePlayerFragment", "onLogin: updateDeviceType res = " + DatabaseManager.updateDeviceType(loginHandle.getnDeviceID(), loginHandle.getNewDeviceType()));
                                updateDeviceInfo(deviceInfo);
                            }

                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (GlobalDefines.is4GDevice(loginHandle.getNewDeviceType()) || "HsXMPlCD".equals(loginHandle.getModel())) {
                                        query4GFlow(windowIndex, devicePosition, deviceInfo);
                                    }
                                }
                            });
                        } else {
                            switch (loginHandle.getnResult()) {
                                case -261:
                                case -260: {
                                    // Wrong password: retry once with the default credentials before reporting
                                    if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getStrPassword()) && (!GlobalConfiguration.sIsV380Pro || !"123456".equals(deviceInfo.getStrPassword()))) {
                                        // The retries end after a fixed chain. Without sIsV380Pro,
                                        // a stored password fails, then admin/"" fails, and the
                                        // empty password reaches the else branch. With sIsV380Pro,
                                        // a stored password fails, then admin/"" fails, then
                                        // admin/"123456" fails and reaches the else branch.
                                        DeviceInfo tempDeviceInfo = deviceInfo.copyDeviceInfoWithoutImage();
                                        tempDeviceInfo.setStrUsername("admin");
                                        tempDeviceInfo.setStrPassword("");
                                        loginDevice(windowIndex, devicePosition, tempDeviceInfo, isAddDeviceEnter);
                                    } else if (deviceInfo != null && GlobalConfiguration.sIsV380Pro && TextUtils.isEmpty(deviceInfo.getStrPassword())) {
                                        DeviceInfo tempDeviceInfo = deviceInfo.copyDeviceInfoWithoutImage();
                                        tempDeviceInfo.setStrUsername("admin");
                                        tempDeviceInfo.setStrPassword("123456");
                                        loginDevice(windowIndex, devicePosition, tempDeviceInfo, isAddDeviceEnter);
                                    } else {
                                        sendMsg(10113, windowIndex, 4, true);
                                        // The failure count is only read here, not increased. When
                                        // it equals 5 and the last error is more than 180 s old,
                                        // the last-error time is reset to now.
                                        Map<Integer, Integer> devicePwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                                        if (devicePwdFailAmountMap.containsKey(deviceID)) {
                                            int tempFailedCount = devicePwdFailAmountMap.get(deviceID);
                                            if (tempFailedCount == 5) {
                                                long timeCount = (System.currentTimeMillis() - DeviceManager.getInstance().getLastPwdErrTimeByDeviceId(deviceID)) / 1000;
                                                if (timeCount > 180) {
                                                    DeviceManager.getInstance().setLastPwdErrTimeByDeviceId(deviceID, System.currentTimeMillis());
                                                }
                                            }
                                        }

                                        // The password-error flow opens only for the selected
                                        // window, and only when the login came from adding a
                                        // device.
                                        if (isAddDeviceEnter && windowIndex == mSelectedWindowIndex) {
                                            doOnClickPasswordError(windowIndex);
                                        }
                                        loginFailed = true;
                                    }
                                    break;
                                }
                                case -277: {
                                    sendMsg(10113, windowIndex, 3, true);
                                    loginFailed = true;
                                    break;
                                }
                                case 1103: {
                                    // Fetch the device key again and retry the login with it
                                    if (threadID == getLoginThreadID(windowIndex, false)) {
                                        // This call blocks the callback thread for up to 30 s (30
                                        // * 1000 ms). A newer login may start during that time, so
                                        // the counter is checked again before retrying.
                                        String pKey = OkHttpUtils.getDevicePKeySync(deviceID, 30 * 1000);

                                        if (pKey != null) {
                                            LogUtil.d("LivePlayerFragment", "getDevicePKey onResponse: updateDevicePKey=" + DatabaseManager.updateDevicePKey(deviceID, pKey));
                                            if (mDeviceInfoList != null && mDeviceInfoList.get(devicePosition) != null && mDeviceInfoList.get(devicePosition).getDeviceInfo() != null) {
                                                mDeviceInfoList.get(devicePosition).getDeviceInfo().setpKey(pKey);
                                            }
                                            if (deviceInfo != null) {
                                                deviceInfo.setpKey(pKey);
                                            }
                                            if (threadID == getLoginThreadID(windowIndex, false)) {
                                                loginDevice(windowIndex, devicePosition, deviceInfo);
                                            } else {
                                                loginFailed = true;
                                            }
                                        } else {
                                            sendMsg(10113, windowIndex, 2, true);
                                            loginFailed = true;
                                        }
                                    } else {
                                        loginFailed = true;
                                    }
                                    break;
                                }
                                default: {
                                    sendMsg(10113, windowIndex, 2, true);
                                    loginFailed = true;
                                    break;
                                }
                            }
                            // The retry paths leave loginFailed false, so doOnLoginFinish waits
                            // for the retried login's own callback.
                            if (windowIndex == mSelectedWindowIndex) {
                                if (loginFailed) {
                                    doOnLoginFinish();
                                }
                            }
                            // Result codes that trigger a retry skip the 4G flow query here.
                            if (loginHandle.getnResult() != -260 && loginHandle.getnResult() != -261 && loginHandle.getnResult() != 1103) {
                                if (deviceInfo != null && (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel()))) {
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            query4GFlow(windowIndex, devicePosition, deviceInfo);
                                        }
                                    });
                                }
                            }

                        }
                    } else {
                        sendMsg(10113, windowIndex, 2, true);
                    }
                    // This runs for every current callback, failed logins and a null handle
                    // included. The ability is cached whenever its own result is 256.
                    if (deviceInfo.getDevAbility() != null && deviceInfo.getDevAbility().getResult() == 256) {
                        deviceInfo.setUpdateDevAbility(true);
                        DeviceManager.getInstance().cacheDevAbility(deviceInfo.getnDevID(), deviceInfo.getDevAbility());
                    }
                } else {
                    // A callback from a replaced login still shows status 2 in single-view mode.
                    // In multi mode it is dropped.
                    if (!mIsMultiMode) {
                        sendMsg(10113, windowIndex, 2, true);
                    }
                }
            }

            // The camera mode follows the device type and the splicing value. A triple-channel
            // device without a real three-cam layout, and a four-channel device that splices, keep
            // the previous mCameraMode.
            private void doOnLoginFinish() {
                if (!mIsMultiMode) {
                    if (GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                        if (isThreeCam(mLoginHandle.getVideoSplicing())) {
                            mCameraMode = 3;
                        } else {
                            mCameraMode = 1;
                        }
                    } else if (GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType())) {
                        if (isRealThreeCam(mLoginHandle.getVideoSplicing())) {
                            if (GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo)) {
                                mCameraMode = 6;
                            } else {
                                mCameraMode = 4;
                            }
                        }
                    } else if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().isFourChannelDevice()) {
                        if (mDeviceInfo.getDevAbility().isNoSplicingMultiChannelDevice()) {//判断分屏协议中多目不分屏的类型
                            mCameraMode = 5;//多目不分屏
                        }
                    } else {
                        mCameraMode = 0;
                    }

                    mIsDevSpliceDoubleChannel = GlobalDefines.isSpliceDoubleChannelDevice(mLoginHandle.getNewDeviceType());
                    changeTimeOsdViewLocation(windowIndex, mIsMultiMode);
                    // Channels 0 and 1 are cleaned between clearData(true) and clearData(false).
                    // Channel 2 is cleaned only in the three-cam modes.
                    if (isMultiCamPlayMode() && mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                        mMultiPlayer.getGLFisheyeView().clearData(true);
                        mMultiPlayer.getGLFisheyeView().clean(0);
                        mMultiPlayer.getGLFisheyeView().clean(1);
                        if (isThreeCamPlayMode() || isRealThreeCamPlayMode()) {
                            mMultiPlayer.getGLFisheyeView().clean(2);
                        }
                        mMultiPlayer.getGLFisheyeView().clearData(false);
                    }
                }
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Picture-in-picture is reset on the handler thread because the login
                        // callback does not run there.
                        mIsOpenPicInPic = false;//登录后关闭画中画

                        int videoSplicing = 0;
                        if (mLoginHandle != null) {
                            videoSplicing = mLoginHandle.getVideoSplicing();
                        }
                        if (!mIsPortrait && !isThreeCam(videoSplicing) && !isRealThreeCam(videoSplicing)) {
                            // In landscape without a three-cam layout, a splicing value of 3 puts
                            // channel 1 in the main window. Every other case uses 0.
                            mDoubleChannelMainWindowChn = videoSplicing == 3 ? 1 : 0;
                        } else {
                            mDoubleChannelMainWindowChn = 0;
                        }
                        mSelectedPTZChannel = 0;
                        changeViewByDeviceType();
                        if (!mIsMultiMode) {
                            // Portrait sets image stretch for three-cam splicing. Landscape
                            // restores the scale flag saved for the current play mode.
                            if (mIsPortrait) {
                                HSDisplayViewContext.setDisplayImageStretch(isThreeCam(videoSplicing));
                            } else if (isThreeCamPlayMode()) {
                                setScaleON(mIsScaleONForThreeCam);
                            } else if (isMultiCamPlayMode()) {
                                setScaleON(mIsScaleONForGunBall);
                            } else {
                                setScaleON(mIsScaleON);
                            }
                        }
                        restoreShowYt();
                    }
                });
            }
        });
    }

    private void reStartLoginDevice(int windowIndex) {
        LogUtil.d("LivePlayerFragment", "reStartLoginDevice: " + windowIndex);

        // Finds the device for windowIndex relative to the selected window's device. A position
        // out of range or a null entry starts no login.
        int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
        if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
            MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
            DeviceInfo deviceInfo;
            if (multiDeviceInfo != null) {
                deviceInfo = multiDeviceInfo.getDeviceInfo();
                loginDevice(windowIndex, devicePosition, deviceInfo);
            }
        }

    }
    private volatile List<Integer> mUpdateSessionThreadIDList;

    /**
     * One counter per window, four windows, each starting at 0.
     */
    private void initUpdateSessionThreadID() {
        mUpdateSessionThreadIDList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mUpdateSessionThreadIDList.add(0);
        }
    }

    /**
     * Returns -1 when the list is not set or the index is outside 0..3. With isIncrement true it
     * stores and returns the increased value, for example 0 becomes 1.
     */
    private int getUpdateSessionThreadID(int windowIndex, boolean isIncrement) {
        if (mUpdateSessionThreadIDList == null) {
            return -1;
        }
        if (windowIndex < 0 || windowIndex >= mUpdateSessionThreadIDList.size()) {
            return -1;
        }
        if (isIncrement) {
            int num = mUpdateSessionThreadIDList.get(windowIndex);
            num++;
            mUpdateSessionThreadIDList.set(windowIndex, num);
        }
        return mUpdateSessionThreadIDList.get(windowIndex);
    }

}
