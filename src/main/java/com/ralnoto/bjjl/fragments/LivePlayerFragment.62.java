package com.ralnoto.bjjl.fragments;

import android.os.Message;
import android.view.View;
import android.widget.TextView;
import com.example.hyfisheyepano.HSOpenGLESDisplayLibrary;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.MathUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.tools.Functions;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    /**
     * Static, so this value is shared by all instances. It multiplies the zoom scale shown in the
     * label.
     */
    private static float mDeviceCurrentZoom = 1.0f;

    /**
     * Static. While true, multiple-zoom enlarge switches from device commands to digital display
     * zoom.
     */
    private static boolean mIsDeviceZoomMax = false;

    // 活动
    private MediaPlayerActivity mActivity;
    private LoginHandle mLoginHandle;
    // 播放的设备信息
    private DeviceInfo mDeviceInfo;
    // 设备在列表中的位置
    private int mDevicePosition;
    // 多窗口播放对象
    private HSMultiPlayer mMultiPlayer;
    // 当前是否是多窗口模式
    private boolean mIsMultiMode;
    // 当前选中的窗口的下标
    private int mSelectedWindowIndex;
    // 摇头机控制左
    private boolean mIsYtLeftPressed;
    // 摇头机控制右
    private boolean mIsYtRightPressed;
    // 摇头机控制上
    private boolean mIsYtUpPressed;
    // 摇头机控制下
    private boolean mIsYtDownPressed;
    // 摇头机控制线程的id，只执行id与这个id相同的线程，其他的不执行；解决多个线程同时运行的问题
    private int mPTZControlThreadID;
    /**
     * Only a YzwSetThread created with this current id posts its result.
     */
    private int mYzwSetThreadID;
    // 控制缩放
    private boolean mSettingZoom;
    // 放大缩放
    private boolean mEnlarge;
    // 缩小缩放
    private boolean mNarrow;
    // 控制倍数缩放
    private boolean mSettingZoomMultiple;
    // 放大缩放
    private boolean mMultipleEnlarge;
    // 缩小缩放
    private boolean mMultipleNarrow;
    /**
     * While true, the control thread keeps repeating the touch alarm command.
     */
    private boolean mIsTouchAlarming;
    // 获取设备配置信息线程的id，只执行id与这个id相同的线程，其他的不执行；解决多个线程同时运行的问题
    private int mGetDeviceConfigureThreadID;

    /**
     * 摇头机命令控制线程
     */
    // 因为静态内部类不会持有外部类的引用，所以适用于线程；所有使用静态内部类+弱引用是不会造成内存泄漏
    private static class DeviceControlThread extends Thread {

        private final WeakReference<LivePlayerFragment> mWeakReference;

        // 设置线程id，只有最后的id下会执行线程内容；防止UI连续触发导致创建多个线程同时运行
        private int mThreadID;

        /**
         * threadID must equal the fragment's mPTZControlThreadID when run starts, or the loop
         * exits at once.
         */
        public DeviceControlThread(LivePlayerFragment fragment, int threadID) {
            mWeakReference = new WeakReference<>(fragment);
            this.mThreadID = threadID;

        }

        @Override
        public void run() {
            // The strong local keeps the fragment reachable for the whole loop. The weak reference
            // is read only once, here.
            LivePlayerFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            long sPtzTime = 0;
            long sTouchAlarmTime = 0;
            int yt = 0;
            boolean itemAction = false;
            int action = 0;
            int time2 = 0;
            // The loop runs only while this thread's id equals the fragment's mPTZControlThreadID,
            // so starting a new control thread with a new id ends this one after its current pass.
            // Interrupting it does not end the loop, because the sleeps swallow
            // InterruptedException.
            while (mThreadID == fragment.mPTZControlThreadID) {
                // Flags are copied once per pass, so the PTZ, zoom and alarm decisions in one pass
                // all act on the same snapshot.
                boolean isYtLeftPressed = fragment.mIsYtLeftPressed;
                boolean isYtRightPressed = fragment.mIsYtRightPressed;
                boolean isYtUpPressed = fragment.mIsYtUpPressed;
                boolean isYtDownPressed = fragment.mIsYtDownPressed;
                // 防止左右同时为true
                if (isYtLeftPressed && isYtRightPressed) {
                    isYtLeftPressed = false;
                    isYtRightPressed = false;
                }
                // 防止上下同时为true
                if (isYtUpPressed && isYtDownPressed) {
                    isYtUpPressed = false;
                    isYtDownPressed = false;
                }
                boolean isSettingZoom = fragment.mSettingZoom;
                boolean isEnlarge = fragment.mEnlarge;
                boolean isNarrow = fragment.mNarrow;
                boolean isMultipleSettingZoom = fragment.mSettingZoomMultiple;
                boolean isMultipleEnlarge = fragment.mMultipleEnlarge;
                boolean isMultipleNarrow = fragment.mMultipleNarrow;
                boolean isTouchAlarming = fragment.mIsTouchAlarming;
                // Nothing is active, so the thread idles for 50 ms. Resetting yt and time2 makes
                // the next press send its PTZ or alarm command on the first pass. itemAction is
                // part of the check so that the pass which sends the zoom stop does not also
                // sleep.
                if (!isYtLeftPressed && !isYtRightPressed && !isYtUpPressed && !isYtDownPressed && !isSettingZoom && !isMultipleSettingZoom && !itemAction && !isTouchAlarming) {//休眠50毫秒
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time2 = yt = 0;

                }
                // 设备是否在控制移动
                if (isYtLeftPressed || isYtRightPressed || isYtUpPressed || isYtDownPressed) {
                    // PTZ is sent on every other pass. With the 50 ms pause below, yt 0, 2, 4 send
                    // and 1, 3 skip, so a move goes out about every 100 ms while held.
                    if (yt % 2 == 0 && fragment.mMultiPlayer != null) {
                        LogUtil.d("LivePlayerFragment", "PTZControlThread-run: ptz " + (System.currentTimeMillis() - sPtzTime));
                        int channel = fragment.getControlChannel();
                        fragment.mMultiPlayer.setPTZAction(fragment.mSelectedWindowIndex, channel, isYtLeftPressed, isYtRightPressed,
                                isYtUpPressed, isYtDownPressed, 0);
                        sPtzTime = System.currentTimeMillis();
                    }
                    yt++;
                }
                // action keeps its value from earlier passes when neither enlarge nor narrow is
                // set.
                if (isSettingZoom) {
                    if (fragment.mMultiPlayer != null) {
                        if (isEnlarge) {
                            action = 1002;
                        } else if (isNarrow) {
                            action = 1003;
                        }
                        fragment.mMultiPlayer.sendZoomAction(fragment.mSelectedWindowIndex, action, 1);
                    }
                    try {
                        // Zoom commands repeat every 200 ms while the button is held.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    itemAction = true;
                } else if (isMultipleSettingZoom) {
                    // Devices without multiple-zoom support get only device zoom commands,
                    // repeated every 200 ms while held.
                    if (GlobalDefines.isSupportZoomMultiple(fragment.mLoginHandle)) {
                        if (isMultipleEnlarge) {
                            // When the device lens is at its maximum, enlarging continues
                            // digitally. Each 75 ms step lowers the display zoom by 0.01, and a
                            // lower value means a larger picture. The value is kept within 0.1 to
                            // 1.001.
                            if (mIsDeviceZoomMax) {
                                float zoom = HSOpenGLESDisplayLibrary.GetZoom();
                                float zoomChange = 0.01f;
                                LogUtil.d("LivePlayerFragment", "PTZControlThread run: zoomChange=" + zoomChange);
                                zoom = MathUtil.subtractFloat(zoom, zoomChange);
                                if (zoom < 0.1) {
                                    zoom = 0.1f;
                                }
                                if (zoom > 1) {
                                    zoom = 1.001f;
                                }
                                HSOpenGLESDisplayLibrary.SetZoom(zoom);
                                float showZoom = zoom;
                                if (showZoom > 1) {
                                    showZoom = 1;
                                }
                                int strindex = 0;
                                // Displayed scale is mDeviceCurrentZoom × (1.1 − showZoom) × 10.
                                // With a device zoom of 1, showZoom 1 gives 1, 0.9 gives 2 and 0.1
                                // gives 10.
                                float scale = MathUtil.multiplyFloat(mDeviceCurrentZoom,
                                        MathUtil.multiplyFloat(MathUtil.subtractFloat(1.1f, showZoom), 10));
                                scale = getScale(scale);
                                // "AF" is shown only when no digital zoom is applied, that is when
                                // showZoom is exactly 1.
                                if (showZoom == 1) {
                                    strindex = 1;
                                } else {
                                    strindex = 2;
                                }
                                String finalStrScale;
                                if (strindex == 1) {
                                    finalStrScale = " AF " + scale + "X ";
                                } else {
                                    finalStrScale = " " + scale + "X ";
                                }
                                // The label is updated on the handler's thread. binding is checked
                                // there because the view may be gone by the time the runnable
                                // runs.
                                fragment.mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fragment.binding == null) {
                                            return;
                                        }
                                        fragment.binding.tvZoomScale.setText(finalStrScale);
                                        // The zoom label is made visible only in single-window
                                        // mode.
                                        if (!fragment.mIsMultiMode && fragment.binding.tvZoomScale.getVisibility() == View.GONE) {
                                            fragment.binding.tvZoomScale.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                try {
                                    Thread.sleep(75);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                if (fragment.mMultiPlayer != null) {
                                    action = 1000;
                                    fragment.mMultiPlayer.sendZoomAction(fragment.mSelectedWindowIndex, action, 1);
                                }
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (isMultipleNarrow) {
                            float zoom = HSOpenGLESDisplayLibrary.GetZoom();
                            // Narrowing first undoes digital zoom in 0.01 steps. Only once the
                            // display zoom is back to 1 or above is the device zoom command sent,
                            // which mirrors the enlarge order.
                            if (zoom < 1.0f) {
                                float zoomChange = 0.01f;
                                LogUtil.d("LivePlayerFragment", "PTZControlThread run: zoomChange=" + zoomChange);
                                zoom = MathUtil.addFloat(zoom, zoomChange);
                                if (zoom < 0.1) {
                                    zoom = 0.1f;
                                }
                                if (zoom > 1) {
                                    zoom = 1.001f;
                                }
                                HSOpenGLESDisplayLibrary.SetZoom(zoom);
                                float showZoom = zoom;
                                if (showZoom > 1) {
                                    showZoom = 1;
                                }
                                int strindex = 0;
                                float scale = MathUtil.multiplyFloat(mDeviceCurrentZoom,
                                        MathUtil.multiplyFloat(MathUtil.subtractFloat(1.1f, showZoom), 10));
                                scale = getScale(scale);
                                if (showZoom == 1) {
                                    strindex = 1;
                                } else {
                                    strindex = 2;
                                }
                                String finalStrScale;
                                if (strindex == 1) {
                                    finalStrScale = " AF " + scale + "X ";
                                } else {
                                    finalStrScale = " " + scale + "X ";
                                }
                                fragment.mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (fragment.binding == null) {
                                            return;
                                        }
                                        fragment.binding.tvZoomScale.setText(finalStrScale);
                                        if (!fragment.mIsMultiMode && fragment.binding.tvZoomScale.getVisibility() == View.GONE) {
                                            fragment.binding.tvZoomScale.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                try {
                                    Thread.sleep(75);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                if (fragment.mMultiPlayer != null) {
                                    action = 1001;
                                    fragment.mMultiPlayer.sendZoomAction(fragment.mSelectedWindowIndex, action, 1);
                                }
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        if (fragment.mMultiPlayer != null) {
                            if (isMultipleEnlarge) {
                                action = 1000;
                            } else if (isMultipleNarrow) {
                                action = 1001;
                            }
                            fragment.mMultiPlayer.sendZoomAction(fragment.mSelectedWindowIndex, action, 1);
                        }
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    itemAction = true;
                } else {
                    // On the first pass after both zoom modes end, 1100 is sent once, and
                    // itemAction is then cleared.
                    if (itemAction) {
                        if (fragment.mMultiPlayer != null) {
                            fragment.mMultiPlayer.sendZoomAction(fragment.mSelectedWindowIndex, 1100, 1);
                        }
                        itemAction = false;
                    }
                }

                if (isTouchAlarming) {
                    // The touch alarm is sent on every 10th pass, about every 500 ms with the 50
                    // ms pause. The last argument is true only when the handle's active alarm
                    // state is 0.
                    if (time2 % 10 == 0 && fragment.mMultiPlayer != null) {
                        LogUtil.d("LivePlayerFragment", "PTZControlThread-run: touchAlarm " + (System.currentTimeMillis() - sTouchAlarmTime));
                        fragment.mMultiPlayer.sendTouchAlarmAction(fragment.mSelectedWindowIndex, true, 2,
                                fragment.mLoginHandle.getActiveAlarmState() == 0);
                        sTouchAlarmTime = System.currentTimeMillis();
                    }
                    time2++;
                }
                // Only PTZ and alarm passes pause here; the zoom branches have already slept.
                if (isYtLeftPressed || isYtRightPressed || isYtUpPressed || isYtDownPressed || isTouchAlarming) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 设置云台预置位置线程
     */
    private static class YzwSetThread extends Thread {
        private int mYzwSetThreadID;
        private WeakReference<LivePlayerFragment> mWeakReference;
        private int mYzwPTZXID;
        private int mDeviceID;
        private LoginHandle mLoginHandle;
        private int mChannel;
        private final String TAG = "YzwSetThread";

        public YzwSetThread(int id, LivePlayerFragment fragment, int channel, int ptzxid, int deviceID, LoginHandle loginHandle) {
            this.mYzwSetThreadID = id;
            this.mWeakReference = new WeakReference<>(fragment);
            this.mChannel = channel;
            this.mYzwPTZXID = ptzxid;
            this.mDeviceID = deviceID;
            this.mLoginHandle = loginHandle;
        }

        @Override
        public void run() {
            LivePlayerFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // The result stays -1 when there is no player, and that value is still reported.
            int nResult = -1;
            if (fragment.mMultiPlayer != null) {
                nResult = fragment.mMultiPlayer.setPTZXLocation(fragment.mSelectedWindowIndex, mChannel, mYzwPTZXID, mLoginHandle, mDeviceID);
            }

            LogUtil.d(TAG, "run: " + nResult);

            // A stale thread posts nothing. arg2 carries the preset id only when the result is
            // 256.
            if (fragment.mYzwSetThreadID == mYzwSetThreadID && nResult == 256) {
                Message msg = fragment.mBaseFragmentHandler.obtainMessage();
                msg.what = 10112;
                msg.arg1 = nResult;
                msg.arg2 = mYzwPTZXID;
                fragment.mBaseFragmentHandler.sendMessage(msg);
            } else if (fragment.mYzwSetThreadID == mYzwSetThreadID) {
                Message msg = fragment.mBaseFragmentHandler.obtainMessage();
                msg.what = 10112;
                msg.arg1 = nResult;
                fragment.mBaseFragmentHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 获取设备配置信息线程
     */
    private class GetDevConfigureThread extends Thread {
        private final int mThreadID;
        private DeviceInfo mDeviceInfo;
        private LoginHandle mLoginHandle;
        private int type;

        public GetDevConfigureThread(int threadID, DeviceInfo deviceInfo, LoginHandle loginHandle, int type) {
            mThreadID = threadID;
            mDeviceInfo = deviceInfo;
            mLoginHandle = loginHandle;
            this.type = type;
        }

        @Override
        public void run() {
            // A newer request, or an interrupt, cancels this one before any work is done.
            if (mThreadID != mGetDeviceConfigureThreadID || interrupted()) {
                return;
            }
            // The cached AI human detection config is cleared before fetching, so it is never
            // served from the previous fetch.
            if (GlobalDefines.sDeviceConfigure != null) {
                GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
            }
            // Without a login handle the request fails at once. The posted callback still checks
            // the id so that a newer request's dialog is not dismissed.
            if (mLoginHandle == null) {
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mThreadID != mGetDeviceConfigureThreadID) {
                            return;
                        }
                        mActivity.dismissLoadingDialog();
                        mActivity.showToast(R.string.str_operation_failed);
                    }
                });
                return;
            }
            DeviceConfigInfo result = null;
            boolean tryGetConfigure = true;
            // New-platform devices get up to two attempts. Only a 1104 result triggers a re-login,
            // and the next attempt uses the new handle. Any other result, or a null one, ends the
            // loop.
            if (mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                for (int i2 = 0; i2 < 2 && tryGetConfigure; i2++) {
                    if (mThreadID != mGetDeviceConfigureThreadID) {
                        tryGetConfigure = false;
                        break;
                    }
                    // Devices with pver 5 or higher are queried through the MQ variant.
                    if (mDeviceInfo.getPver() >= 5) {
                        result = DeviceConfigSetting.getDeviceConfigureNewPlatformFromMQ(mDeviceInfo, mLoginHandle, null);
                    } else {
                        result = DeviceConfigSetting.getDeviceConfigureNewPlatform(mDeviceInfo, mLoginHandle);
                    }
                    LogUtil.d("LivePlayerFragment", "GetDevConfigureThread-run: DeviceConfigInfo=" + result);
                    if (result == null) {
                        break;
                    }
                    if (result.getnResult() == 1104 && mThreadID == mGetDeviceConfigureThreadID) {
                        LoginHandle loginHandle = LoginHelper.login(mActivity, mDeviceInfo, 2);
                        LogUtil.d("LivePlayerFragment", "GetDevConfigureThread-run: loginHandle=" + loginHandle);
                        if (loginHandle == null) {
                            break;
                        }
                        if (loginHandle.getnResult() != 256) {
                            break;
                        }
                        if (mThreadID != mGetDeviceConfigureThreadID) {
                            tryGetConfigure = false;
                            break;
                        }
                        mLoginHandle = loginHandle;
                    } else {
                        tryGetConfigure = false;
                    }
                }
            } else {
                // Older devices also get up to two attempts. Only -276 triggers SettingLogin and a
                // retry. If SettingLogin throws, the old handle is kept. A second -276 leaves that
                // result, which fails the check below.
                for (int i = 0; i < 2; i++) {
                    if (mThreadID != mGetDeviceConfigureThreadID) {
                        break;
                    }
                    if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
                        result = DeviceConfigSetting.getDeviceConfigure(mDeviceInfo, mLoginHandle);
                        if (result == null) {
                            break;
                        }
                        if (result.getnResult() == -276) {
                            try {
                                mLoginHandle = Functions.SettingLogin(mDeviceInfo, mActivity);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
            // The id is checked again after the network calls, since a newer request may have
            // started meanwhile.
            if (mThreadID != mGetDeviceConfigureThreadID || interrupted()) {
                return;
            }
            LogUtil.d("LivePlayerFragment", "GetDevConfigureThread-run: result=" + result);
            // Any result other than 256, including null, is reported as a failed operation.
            if (result == null || result.getnResult() != 256) {
                if (mBaseFragmentHandler == null) {
                    return;
                }
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mThreadID != mGetDeviceConfigureThreadID) {
                            return;
                        }
                        mActivity.dismissLoadingDialog();
                        mActivity.showToast(R.string.str_operation_failed);
                    }
                });
                return;
            }
            // Global config state is replaced only on success.
            GlobalDefines.sIsGetDeviceConfigureManager = false;
            GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = true;
            GlobalDefines.sDeviceConfigure = result;
            if (mBaseFragmentHandler == null) {
                return;
            }
            // Backfills the model when the device reports HsRKHTDW and the stored model is empty,
            // null or the text "null". The model is saved through DeviceManager and the two
            // convenience labels are relabelled.
            if ("HsRKHTDW".equals(result.getDeviceXParam().getModelId())
                    && (mDeviceInfo.getModel() == null || mDeviceInfo.getModel().equals("") || mDeviceInfo.getModel().equals("null"))) {
                LogUtil.d("LivePlayerFragment", "GetDevConfigureThread-run 更新model");
                mDeviceInfo.setModel("HsRKHTDW");
                DeviceManager.getInstance().updateDeviceStrModel(mDeviceInfo.getnDevID(), "HsRKHTDW");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView textView = (TextView) binding.clMiddleLayout.findViewById(R.id.nsv_convenient_function)
                                .findViewById(R.id.tv_convenient_func_housekeeping_assistant);
                        TextView textView1 = (TextView) binding.clMiddleLayout.findViewById(R.id.nsv_convenient_function)
                                .findViewById(R.id.tv_convenient_func_housekeeping_assistant_desc);
                        textView.setText(R.string.animal_tracks);
                        textView1.setText(R.string.animal_tracks_tip);
                    }
                });
            }
            // The id is checked once more before navigating. mLoginHandle may be the handle
            // obtained from a re-login above.
            mBaseFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mThreadID != mGetDeviceConfigureThreadID) {
                        return;
                    }
                    mActivity.dismissLoadingDialog();
                    LogUtil.d("LivePlayerFragment", "GetDevConfigureThread-run: mDeviceInfo = " + mDeviceInfo + "mLoginHandle= " + mLoginHandle);
                    gotoDeviceSettingActivity(mDeviceInfo, mDevicePosition, mLoginHandle, type);
                }
            });
        }
    }

}
