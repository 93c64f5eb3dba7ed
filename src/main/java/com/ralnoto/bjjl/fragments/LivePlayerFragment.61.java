package com.ralnoto.bjjl.fragments;
import android.os.CountDownTimer;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceSDCardSetting;
import com.ralnoto.sdk.setting.DeviceVersionSetting;
import com.ralnoto.sdk.setting.VersionConfigInfo;
import com.ralnoto.sdk.tools.Functions;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for live preview. Background work is tied to a thread ID so that results from
 * superseded threads are dropped.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    private int mSelectedWindowIndex;
    private boolean mIsIntercom;
    private boolean mIsRecording;
    private HSMultiPlayer mMultiPlayer;
    /**
     * Each of these IDs names the newest worker of its kind. A worker compares its own ID with the
     * field and stays silent once they differ, so changing the field retires older workers.
     */
    private int mPTZCalibrateThreadID;
    private int mFormatSDCardThreadID;

    private int mZoomScaleThreadID;
    private long mRecordDuration;
    private List<TextView> mTvRecordingList, mTvAlarmingList;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;

    public class SignalClass {
        private int nType;
        private int nWifiDB;
        private int nWifiLevel;

        public SignalClass(int nWifiLevel, int nWifiDB, int nType) {
            this.nWifiLevel = nWifiLevel;
            this.nWifiDB = nWifiDB;
            this.nType = nType;
        }

        public int getnType() {
            return nType;
        }

        public void setnType(int nType) {
            this.nType = nType;
        }

        public int getnWifiDB() {
            return nWifiDB;
        }

        public void setnWifiDB(int nWifiDB) {
            this.nWifiDB = nWifiDB;
        }

        public int getnWifiLevel() {
            return nWifiLevel;
        }

        public void setnWifiLevel(int nWifiLevel) {
            this.nWifiLevel = nWifiLevel;
        }

        @Override
        public String toString() {
            return "Signal{" +
                    "nType=" + nType +
                    ", nWifiDB=" + nWifiDB +
                    ", nWifiLevel=" + nWifiLevel +
                    '}';
        }
    }

    public class BatteryClass {
        private int batteryCapacity;
        private int powerState;

        public BatteryClass(int powerState, int batteryCapacity) {
            this.powerState = powerState;
            this.batteryCapacity = batteryCapacity;
        }

        public int getBatteryCapacity() {
            return batteryCapacity;
        }

        public void setBatteryCapacity(int batteryCapacity) {
            this.batteryCapacity = batteryCapacity;
        }

        public int getPowerState() {
            return powerState;
        }

        public void setPowerState(int powerState) {
            this.powerState = powerState;
        }

        @Override
        public String toString() {
            return "BatteryClass{" +
                    "batteryCapacity=" + batteryCapacity +
                    ", powerState=" + powerState +
                    '}';
        }
    }

    /**
     * Keeps only a weak reference to the fragment, so a pending thread does not keep a destroyed
     * fragment alive.
     */
    private static class DeviceControlThread extends Thread {

        private final WeakReference<LivePlayerFragment> mWeakReference;
        private int mThreadID;

        public DeviceControlThread(int threadID, LivePlayerFragment fragment) {
            mThreadID = threadID;
            mWeakReference = new WeakReference<>(fragment);
        }

    }

    /**
     * Runs the blocking PTZ calibrate call off the UI thread and reports the result to the
     * fragment handler as message 10119. arg1 holds the SDK result, and obj holds a JSON object
     * with the channel and splicing details.
     */
    private static class PTZCalibrateThread extends Thread {
        private static final String TAG = "PTZCalibrateThread";
        private final WeakReference<LivePlayerFragment> mWeakReference;
        private final int mYzwPTZXID;
        private final int mCtrlChannel;
        private final int mPositionChannel;
        private final LoginHandle mLoginHandle;
        private final DeviceInfo mDeviceInfo;
        private final int mThreadID;

        public PTZCalibrateThread(int threadID, LivePlayerFragment livePlayerFragment, int ctrlChannel,
                                  int positionChannel, int yzwPTZXID, LoginHandle loginHandle, DeviceInfo deviceInfo) {
            mThreadID = threadID;
            mWeakReference = new WeakReference<>(livePlayerFragment);
            mCtrlChannel = ctrlChannel;
            mPositionChannel = positionChannel;
            mYzwPTZXID = yzwPTZXID;
            mLoginHandle = loginHandle;
            mDeviceInfo = deviceInfo;
        }

        @Override
        public void run() {
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment == null) {
                return;
            }

            // Stays -1 when no player exists, so the handler still gets a message with a
            // non-success result.
            int calibrateResult = -1;
            if (livePlayerFragment.mMultiPlayer != null) {
                calibrateResult = livePlayerFragment.mMultiPlayer.callPTZCalibrate(livePlayerFragment.mSelectedWindowIndex, mLoginHandle, mCtrlChannel, mYzwPTZXID);
            }
            LogUtil.d(TAG, "run: " + calibrateResult);

            // This check comes after the blocking call on purpose. A calibration started later
            // replaces mPTZCalibrateThreadID, and the stale result must not reach the handler.
            if (livePlayerFragment.mPTZCalibrateThreadID != mThreadID) {
                return;
            }

            Message message;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("YzwPtzxId", mYzwPTZXID);
                jsonObject.put("ctrlChn", mCtrlChannel);
                jsonObject.put("positionChn", mPositionChannel);
                // Missing login or device data is sent as 0 or false rather than skipped, so every
                // key is always present in the JSON.
                jsonObject.put("videoSplicing", mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0);
                jsonObject.put("vsPos", mDeviceInfo != null && mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0);
                jsonObject.put("isNoSplice", mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().isNoSplicingMultiChannelDevice());
                jsonObject.put("deviceId", mLoginHandle != null ? mLoginHandle.getnDeviceID() : 0);

                message = livePlayerFragment.mBaseFragmentHandler.obtainMessage();
                message.what = 10119;
                message.arg1 = calibrateResult;
                message.obj = jsonObject;
                livePlayerFragment.mBaseFragmentHandler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(TAG, "JSONException: e=" + e);
            }
        }
    }

    /**
     * Counts down a touch alarm and ends it through clickTouchAlarm(false, ...) when time runs
     * out.
     */
    private static class TouchAlarmCountDownTimer extends CountDownTimer {
        WeakReference<LivePlayerFragment> mWeakReference;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public TouchAlarmCountDownTimer(LivePlayerFragment livePlayerFragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(livePlayerFragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.d("LivePlayerFragment", "TouchAlarmCountDownTimer -> onTick: time = " + millisUntilFinished);
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment != null && livePlayerFragment.binding != null) {
                // Writes to whichever window is selected at tick time, not the window selected
                // when the timer started. The integer division truncates, so 4999 ms shows as
                // "4s".
                livePlayerFragment.mTvAlarmingList.get(livePlayerFragment.mSelectedWindowIndex)
                        .setText((int) (millisUntilFinished / 1000) + "s");
            }
        }

        @Override
        public void onFinish() {
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            LogUtil.i("LivePlayerFragment", "TouchAlarmCountDownTimer -> onFinish()");
            if (livePlayerFragment != null) {
                livePlayerFragment.clickTouchAlarm(false, livePlayerFragment.mSelectedWindowIndex);
            }
        }
    }

    /**
     * Limits how long one window previews. Unlike the static timers, this inner class can reach
     * the outer fragment directly, and it uses that for previewTimerOperation.
     */
    private class PlayTimer extends CountDownTimer {
        private static final String TAG = "PlayTimer";
        private int mDeviceID;
        private int mWindowIndex;
        private WeakReference<LivePlayerFragment> mWeakReference;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public PlayTimer(LivePlayerFragment livePlayerFragment, int deviceID, int windowIndex, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(livePlayerFragment);
            mDeviceID = deviceID;
            mWindowIndex = windowIndex;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LogUtil.i(TAG, "onTick deviceID: " + mDeviceID + ", millisUntilFinished = " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            LogUtil.i(TAG, "onFinish" + mDeviceID);
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment != null) {
                LogUtil.i(TAG, "onFinish 停止预览 ID： " + mDeviceID + ", mIsIntercom = " + livePlayerFragment.mIsIntercom + ", mIsRecording = " + livePlayerFragment.mIsRecording);
                // clickPlay stops the preview only while there is no intercom or recording.
                // Otherwise previewTimerOperation(0, ...) renews the play time, so an active
                // recording or talk is never cut off.
                if (!livePlayerFragment.mIsIntercom && !livePlayerFragment.mIsRecording) {
                    LogUtil.e(TAG, "onFinish 停止预览 ID： " + mDeviceID);
                    livePlayerFragment.clickPlay(mWindowIndex);
                } else {
                    LogUtil.e(TAG, "正在录像或对讲，播放时长续期");
                    previewTimerOperation(0, mWindowIndex);
                }
            }
        }

        public int getDeviceID() {
            return mDeviceID;
        }

        public void setDeviceID(int deviceID) {
            this.mDeviceID = deviceID;
        }
    }

    /**
     * Repeats zoomScale every 100 ms for as long as mZoomScaleThreadID equals this thread's ID.
     * Changing that field is the only way to end the loop.
     */
    private static class ZoomScaleThread extends Thread {
        private WeakReference<LivePlayerFragment> mWeakReference;
        private int mThreadID;
        private boolean isZoomScaleIn;

        public ZoomScaleThread(int threadID, boolean zoomScaleIn, LivePlayerFragment fragment) {
            mThreadID = threadID;
            isZoomScaleIn = zoomScaleIn;
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment == null) {
                return;
            }
            while (mThreadID == livePlayerFragment.mZoomScaleThreadID) {
                livePlayerFragment.zoomScale(isZoomScaleIn);
                try {
                    sleep(100);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                    LogUtil.e("LivePlayerFragment", "ZoomScaleThread exception: " + exception.toString());
                }
            }
        }
    }

    /**
     * Checks whether a firmware update is available and shows the prompt on the handler thread if
     * the device reports one.
     */
    private class GetDeviceVersionUpdateThread extends Thread {
        private final DeviceInfo deviceInfo;
        private LoginHandle loginHandle;
        private int threadID;
        private int windowIndex;

        public GetDeviceVersionUpdateThread(int threadID, int windowIndex, LoginHandle loginHandle, DeviceInfo deviceInfo) {
            this.threadID = threadID;
            this.windowIndex = windowIndex;
            this.loginHandle = loginHandle;
            this.deviceInfo = deviceInfo;
        }

        @Override
        public void run() {
            super.run();
            if (loginHandle == null) {
                // With no login handle supplied, one is made here, on the background thread.
                loginHandle = GlobalDefines.loginForSetting(mActivity.getApplicationContext(), deviceInfo);
            }
            // Every later step checks the same condition again: the ID must still be current for
            // this window, and the thread must not be interrupted. Because interrupted() clears
            // the flag, an interrupt seen once is not seen by the next check.
            if (!(threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted())) {
                return;
            }

            VersionConfigInfo versionInfo = null;
            if (loginHandle != null && loginHandle.getnResult() == 256) {
                // Makes at most two requests. Only -276 leads to a fresh login and a second try.
                // Any other result, or null, ends the loop.
                for (int loginCount = 0; loginCount < 2; loginCount++) {
                    versionInfo = DeviceVersionSetting.getVersionUpdate(deviceInfo, loginHandle);
                    if (versionInfo == null || versionInfo.getnResult() != -276) {
                        break;
                    }
                    // session expired, log in again and retry
                    try {
                        loginHandle = Functions.SettingLogin(deviceInfo, mActivity);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted()) {
                LogUtil.i("LivePlayerFragment", "run: normal -> checkDeviceVersionUpdate -> 失败");
                return;
            }

            if (versionInfo != null) {
                if (threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted()) {
                    int result = versionInfo.getnResult();
                    LogUtil.i("LivePlayerFragment", "HANDLE_UPDATE_CHECK_RESPONSE1 -> getnResult = " + result);
                    // Only 256 counts as success. Any other code ends the thread without a prompt.
                    if (result == 256) {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showDeviceUpdatePromptDialog(windowIndex, loginHandle, deviceInfo);
                            }
                        });
                    }
                }
            } else if (threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted()) {
                LogUtil.i("LivePlayerFragment", "HANDLE_UPDATE_CHECK_RESPONSE2");
            }
        }
    }

    /**
     * Fetches version info and shows the update prompt only when the result is 256 and
     * nDeviceVersionUpdate is 1000.
     */
    private class GetDeviceVersionInfoThread extends Thread {
        private final DeviceInfo deviceInfo;
        private LoginHandle loginHandle;
        private int threadID;
        private int windowIndex;

        public GetDeviceVersionInfoThread(int threadID, int windowIndex, LoginHandle loginHandle, DeviceInfo deviceInfo) {
            this.threadID = threadID;
            this.windowIndex = windowIndex;
            this.loginHandle = loginHandle;
            this.deviceInfo = deviceInfo;
        }

        @Override
        public void run() {
            int loginCount;
            if (loginHandle == null) {
                loginHandle = GlobalDefines.getNewLoginHandle(mActivity, deviceInfo);
            }
            loginCount = 0;
            // Logs in again up to two times while the handle is null or the result is -257. The
            // loop stops early if the thread stops being current.
            while (loginCount < 2 && threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted()) {
                if (loginHandle == null || loginHandle.getnResult() == -257) {
                    loginHandle = GlobalDefines.getNewLoginHandle(mActivity, deviceInfo);
                    loginCount++;
                } else {
                    break;
                }
            }

            // As a last attempt, uses the settings login if the handle still does not hold 256.
            if ((loginHandle == null || loginHandle.getnResult() != 256)
                    && threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted()) {
                loginHandle = GlobalDefines.loginForSetting(mActivity, deviceInfo);
            }
            if (!(threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted())) {
                return;
            }

            VersionConfigInfo versionInfo = null;
            if (loginHandle != null && loginHandle.getnResult() == 256) {
                // Makes at most two version requests. After -276 it logs in again, with up to two
                // retries on -257, and gives up once the handle is not 256. It stops at the first
                // 256. Any other result, or null, uses up an attempt.
                for (int versionCount = 0; versionCount < 2; versionCount++) {
                    versionInfo = DeviceVersionSetting.getVersionInfo(deviceInfo, loginHandle);
                    if (versionInfo != null && versionInfo.getnResult() == -276) {
                        // session expired, log in again and retry
                        try {
                            loginHandle = Functions.SettingLogin(mDeviceInfo, mActivity);
                            loginCount = 0;
                            while (loginCount < 2 && threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted()) {
                                if (loginHandle == null || loginHandle.getnResult() == -257) {
                                    loginHandle = Functions.SettingLogin(mDeviceInfo, mActivity);
                                    loginCount++;
                                } else {
                                    break;
                                }
                            }
                            if (loginHandle == null || loginHandle.getnResult() != 256) {
                                break;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (versionInfo != null && versionInfo.getnResult() == 256) {
                        break;
                    }
                }
            }
            // A null result means nothing was received. The thread ends with no prompt and no log.
            if (versionInfo == null) {
                return;
            }

            if (!(threadID == getCheckDeviceUpdateThreadID(windowIndex, false) && !interrupted())) {
                return;
            }

            int result = versionInfo.getnResult();
            LogUtil.i("LivePlayerFragment", "run: version > 3  -> nConfigResult = " + result
                    + " versionUpdate = " + versionInfo.getnDeviceVersionUpdate());
            // The handler is checked for null because this runs after a network round trip, and
            // the fragment may have torn down by then.
            if (result == 256 && versionInfo.getnDeviceVersionUpdate() == 1000
                    && mBaseFragmentHandler != null) {
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDeviceUpdatePromptDialog(windowIndex, loginHandle, deviceInfo);
                    }
                });
            }
        }
    }

    /**
     * Formats the SD card off the UI thread and shows the outcome as a toast on the handler
     * thread.
     */
    private class SDCardFromatThread extends Thread {
        private final DeviceInfo mDeviceInfo;
        private final LoginHandle mLoginHandle;
        private int nSDCareID;

        public SDCardFromatThread(int nSDCareID, DeviceInfo deviceInfo, LoginHandle loginHandle) {
            this.nSDCareID = nSDCareID;
            mDeviceInfo = deviceInfo;
            mLoginHandle = loginHandle;
        }

        @Override
        public void run() {
            // Stays 0 when not logged in (result not 256), which shows the failure toast.
            int res = 0;
            if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
                res = DeviceSDCardSetting.setSDCardFormat(mDeviceInfo, mLoginHandle);
            }

            // Only the latest format request may dismiss the loading dialog and show a toast.
            // Older threads finish silently.
            if (nSDCareID == mFormatSDCardThreadID) {
                int finalRes = res;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();
                        // 1001 is the only result treated as a successful format.
                        if (finalRes == 1001) {
                            mActivity.showToast(getString(R.string.str_format_sdcard_succeefully), Toast.LENGTH_LONG);
                        } else {
                            mActivity.showToast(getString(R.string.str_format_sdcard_failed), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows elapsed recording time as mm:ss and stops the recording when the countdown ends.
     */
    private static class RecordCountDownTimer extends CountDownTimer {
        private final SimpleDateFormat sdfRecordDuration = GlobalDefines.getVideoDurationHourDateFormat("mm:ss");
        WeakReference<LivePlayerFragment> mWeakReference;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public RecordCountDownTimer(LivePlayerFragment playerFragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(playerFragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            LivePlayerFragment playerFragment = mWeakReference.get();
            if (playerFragment == null) {
                return;
            }
            // Elapsed time is 5 minutes plus 500 ms minus the time left. With 299,500 ms left this
            // gives 1,000 ms, shown as "00:01". The constant must match the millisInFuture passed
            // at construction, or the shown time is offset.
            playerFragment.mRecordDuration = 5 * 60 * 1000 + 500 - millisUntilFinished;

            if (playerFragment.binding != null) {
                playerFragment.mTvRecordingList.get(playerFragment.mSelectedWindowIndex)
                        .setText(sdfRecordDuration.format(playerFragment.mRecordDuration));
            }

        }

        @Override
        public void onFinish() {
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            LogUtil.i("LivePlayerFragment", "countDownTimer auto stopRecord");
            if (livePlayerFragment == null) {
                return;
            }

            // The recording may have been stopped by hand already, so stopRecord runs only while
            // mIsRecording is still true.
            if (livePlayerFragment.mIsRecording) {
                livePlayerFragment.stopRecord(true);
                if (livePlayerFragment.mActivity != null) {
                    livePlayerFragment.mActivity.dismissConfirmAndCancelDialog();
                }
            }
        }


    }
}
