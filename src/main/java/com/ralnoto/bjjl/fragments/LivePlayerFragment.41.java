package com.ralnoto.bjjl.fragments;

import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.Functions;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    /**
     * Holds the last full-size frame of channels 0 to 3 for the four-channel camera modes.
     */
    private final Bitmap[] mScreenBitmapArr;
    /**
     * Volatile, because the list is read from the timer code and from the fragment.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private int mCurrentPage;
    /**
     * 当前选中的播放窗口
     */
    private int mSelectedWindowIndex;
    private List<PlayTimer> playTimerList;
    private long mPreview4GInterval;
    private boolean mIsMultiMode;
    private HSMultiPlayer mMultiPlayer;
    private boolean mIsLanPassMode;
    private DeviceInfo mDeviceInfo;
    private int mCameraMode;
    private int mFormatSDCardThreadID;
    private WifiManager mWifiManager;

    /**
     * 连续预览定时器管理
     *
     * @param operationType 操作类型：0:添加计时
     *                      1:取消当前设备计时
     *                      2:取消所有计时
     *                      3:取消其他设备计时
     */
    private synchronized void previewTimerOperation(int operationType, int windowIndex) {
        LogUtil.i("PlayTimer", "operationType" + operationType + ", windowIndex = " + windowIndex + ", mIsMultiMode = " + mIsMultiMode +
                ", mPreview4GInterval = " + mPreview4GInterval + ", GlobalConfiguration.sIsLimitContinuousPreview = " + GlobalConfiguration.sIsLimitContinuousPreview);

        // With the limit off or a zero interval, every operation returns here, including the
        // cancel operations 1 to 3.
        if (!GlobalConfiguration.sIsLimitContinuousPreview || mPreview4GInterval == 0) {
            return;
        }

        if (operationType == 0) {
            MultiDeviceInfo multiDeviceInfo = getMultiDeviceInfo(windowIndex);
            if (multiDeviceInfo != null && multiDeviceInfo.getLoginHandle() != null) {
                // Only 4G device types or the "HsXMPlCD" model get a timer. Other devices are
                // logged and ignored.
                if (GlobalDefines.is4GDevice(multiDeviceInfo.getLoginHandle().getNewDeviceType()) || "HsXMPlCD".equals(multiDeviceInfo.getDeviceInfo().getModel())) {
                    boolean isExisted = false;
                    int currentDeviceID = multiDeviceInfo.getDeviceInfo().getnDevID();
                    // The method is synchronized, so every change to this list is serialized on
                    // the fragment.
                    if (playTimerList == null) {
                        playTimerList = new ArrayList<>();
                    }
                    if (playTimerList.size() > 0) {
                        // Each device ID has at most one timer. A restart cancels the old timer
                        // and puts the new one at the same index, so list order is kept.
                        for (int i = playTimerList.size() - 1; i >= 0; i--) {
                            PlayTimer playTimer = playTimerList.get(i);
                            if (playTimer != null && currentDeviceID == playTimer.getDeviceID()) {
                                isExisted = true;
                                playTimer.cancel();

                                PlayTimer temMakePlayTimer = new PlayTimer(this, currentDeviceID, windowIndex, mPreview4GInterval, 1000L);
                                temMakePlayTimer.start();
                                LogUtil.e("PlayTimer", "重新计时 i = " + i + ", size = " + playTimerList.size());

                                if (i < playTimerList.size()) {
                                    playTimerList.remove(i);
                                    playTimerList.add(i, temMakePlayTimer);
                                } else {
                                    playTimerList.add(temMakePlayTimer);
                                }
                                break;
                            }
                        }
                    }
                    LogUtil.i("PlayTimer", "isExisted = " + isExisted);

                    //初次开启连续预览的设备
                    if (!isExisted) {
                        PlayTimer playTimer = new PlayTimer(this, currentDeviceID, windowIndex, mPreview4GInterval, 1000L);
                        playTimer.start();
                        playTimerList.add(playTimer);
                        LogUtil.e("PlayTimer", "添加设备计时 ID：" + currentDeviceID);
                    }
                } else {
                    LogUtil.e("PlayTimer", "非4G设备");
                }
            }
        } else {
            if (playTimerList != null) {
                if (playTimerList.size() > 0) {
                    if (operationType == 2) {
                        for (int i = 0; i < playTimerList.size(); i++) {
                            PlayTimer playTimer = playTimerList.get(i);
                            if (playTimer != null) {
                                playTimer.cancel();
                            }
                        }
                        playTimerList.clear();
                        LogUtil.e("PlayTimer", "取消所有计时");
                    } else {
                        MultiDeviceInfo multiDeviceInfo = getMultiDeviceInfo(windowIndex);
                        // A window with no device behind it cancels nothing, for both operation 1
                        // and operation 3.
                        if (multiDeviceInfo != null) {
                            int currentDeviceID = multiDeviceInfo.getDeviceInfo().getnDevID();
                            LogUtil.i("PlayTimer", "currentDeviceID = " + currentDeviceID);

                            // Walking backwards lets operation 3 remove several timers without
                            // shifting the indices still to be visited.
                            for (int i = playTimerList.size() - 1; i >= 0; i--) {
                                PlayTimer playTimer = playTimerList.get(i);
                                if (playTimer != null) {
                                    if (currentDeviceID == playTimer.getDeviceID()) {
                                        // Operation 1 stops at the first match, which is enough
                                        // while operation 0 keeps a single timer per device ID.
                                        if (operationType == 1) {
                                            playTimer.cancel();
                                            LogUtil.e("PlayTimer", "取消指定设备计时 ID：" + currentDeviceID + ", i = " + i + ", size = " + playTimerList.size());

                                            if (i < playTimerList.size()) {
                                                playTimerList.remove(i);
                                            }
                                            break;
                                        }
                                    } else if (operationType == 3) {
                                        playTimer.cancel();
                                        LogUtil.e("PlayTimer", "取消其他设备计时 ID：" + playTimer.getDeviceID() + ", i = " + i + ", size = " + playTimerList.size());

                                        if (i < playTimerList.size()) {
                                            playTimerList.remove(i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    LogUtil.e("PlayTimer", "playTimerList size = 0!!");
                }
            } else {
                LogUtil.e("PlayTimer", "playTimerList = null!!");
            }
        }
    }

    private MultiDeviceInfo getMultiDeviceInfo(int windowIndex) {
        int position;
        if (mIsMultiMode) {
            // Pages are 1-based with 4 windows each. Page 2, window 3 gives position 7. In single
            // mode, page 2 gives position 1.
            position = (mCurrentPage - 1) * 4 + windowIndex;
        } else {
            position = mCurrentPage - 1;
        }
        LogUtil.i("PlayTimer", "position = " + position + ", deviceInfoList size = " + mDeviceInfoList.size());

        // An out-of-range page or window yields null, so callers add or cancel nothing.
        if (position >= 0 && position < mDeviceInfoList.size()) {
            return mDeviceInfoList.get(position);
        }
        return null;
    }

    private String getCurrentWiFiName() {
        if (mWifiManager == null) {
            return "";
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        LogUtil.d("LivePlayerFragment", "getCurrentWiFiName: wifiInfo=" + wifiInfo);
        if (wifiInfo != null) {
            // Quotes around the SSID are stripped, so "\"MyNet\"" becomes MyNet. An empty string
            // is returned when there is no manager or no connection info.
            return wifiInfo.getSSID().replace("\"", "");
        }
        return "";
    }

    /**
     * 格式化SD卡
     *
     * @param info device info
     */
    private void startSDCardFormatThread(DeviceInfo info, LoginHandle loginHandle) {
        // Each started thread gets a fresh value, so any earlier thread now holds an ID older than
        // the field.
        ++mFormatSDCardThreadID;
        new SDCardFromatThread(mFormatSDCardThreadID, info, loginHandle).start();

    }
    /**
     * 停止格式化SD卡
     *
     */
    public void stopSDCardFormatThread() {
        // This only bumps the counter shared with startSDCardFormatThread. No thread is
        // interrupted here.
        ++mFormatSDCardThreadID;
    }

    /**
     * 更新设备Face
     *
     * @param windowIndex  window index of HSMultiPlayer
     * @param deviceID     device id
     * @param videoSplicing videoSplicing
     */
    private void updateDeviceFace(int windowIndex, int deviceID, boolean isFromSocket, int videoSplicing, int splicingMode, boolean curDevice) {
        // Faces are captured only from a window that is currently playing.
        if (mMultiPlayer == null || !mMultiPlayer.isPlaying(windowIndex)) {
            return;
        }
        // In multi mode, four-eye IoT splicing and the current device are skipped entirely, so no
        // face is captured for them.
        if (mIsMultiMode && (Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(splicingMode) || curDevice)) {
            return;
        }
        LogUtil.d("LivePlayerFragment", "updateDeviceFace did:" + deviceID + " videoSplicing:" + videoSplicing + " mCameraMode:" + mCameraMode);
        Bitmap faceImage = null;
        // Mode 3 scales the first channel to 320x240 and the other two to 213x240 before joining
        // them.
        if (mCameraMode == 3) {
            Bitmap tempScreen1 = mMultiPlayer.screenShotDoubleChannel(windowIndex, 0);
            if (null != tempScreen1) {
                tempScreen1 = Functions.zoomBitmap(tempScreen1, 320, 240);
            }
            Bitmap tempScreen2 = mMultiPlayer.screenShotDoubleChannel(windowIndex, 1);
            if (null != tempScreen2) {
                tempScreen2 = Functions.zoomBitmap(tempScreen2, 213, 240);
            }
            Bitmap tempScreen3 = mMultiPlayer.screenShotDoubleChannel(windowIndex, 2);
            if (null != tempScreen3) {
                tempScreen3 = Functions.zoomBitmap(tempScreen3, 213, 240);
            }
            faceImage = GlobalDefines.addThreeCamBitmapHorizontalSplitLine(tempScreen1, tempScreen2, tempScreen3, videoSplicing);
            try {
                if (tempScreen1 != null) {
                    tempScreen1.recycle();
                }
                if (tempScreen2 != null) {
                    tempScreen2.recycle();
                }
                if (tempScreen3 != null) {
                    tempScreen3.recycle();
                }
            } catch (Exception e) {
                LogUtil.e("LivePlayerFragment", "HSMediaPlayer.HSCM_DOUL_VERTICAL_FOR_THREE updateDeviceFace recycle exception:" + e.getMessage());
            }
        } else if (mCameraMode == 1) {
            Bitmap tempScreen1 = mMultiPlayer.screenShotDoubleChannel(windowIndex, 0);
            if (null != tempScreen1) {
                tempScreen1 = Functions.zoomBitmap(tempScreen1, 320, 240);
            }
            Bitmap tempScreen2 = mMultiPlayer.screenShotDoubleChannel(windowIndex, 1);
            if (null != tempScreen2) {
                tempScreen2 = Functions.zoomBitmap(tempScreen2, 320, 240);
            }
            faceImage = GlobalDefines.addBitmapHorizontalSplitLine(tempScreen1, tempScreen2);
            try {
                if (tempScreen1 != null) {
                    tempScreen1.recycle();
                }
                if (tempScreen2 != null) {
                    tempScreen2.recycle();
                }
            } catch (Exception e) {
                LogUtil.e("LivePlayerFragment", "HSMediaPlayer.HSCM_DOUL_VERTICAL updateDeviceFace recycle exception:" + e.getMessage());
            }
        } else if (mCameraMode == 4) {
            Bitmap tempScreen1 = mMultiPlayer.screenShotDoubleChannel(windowIndex, 0);
            Bitmap tempScreen2 = mMultiPlayer.screenShotDoubleChannel(windowIndex, 1);
            Bitmap tempScreen3 = mMultiPlayer.screenShotDoubleChannel(windowIndex, 2);
            if (null != tempScreen1) {
                tempScreen1 = Functions.zoomBitmap(tempScreen1, 320, 240);
            }
            if (null != tempScreen2) {
                tempScreen2 = Functions.zoomBitmap(tempScreen2, 320, 240);
            }
            if (null != tempScreen3) {
                tempScreen3 = Functions.zoomBitmap(tempScreen3, 320, 240);
            }
            // Channels are passed in the order 1, 2, 0, not in capture order.
            faceImage = GlobalDefines.addRealThreeCamBitmap(tempScreen2, tempScreen3, tempScreen1, videoSplicing);
            try {
                if (tempScreen1 != null) {
                    tempScreen1.recycle();
                }
                if (tempScreen2 != null) {
                    tempScreen2.recycle();
                }
                if (tempScreen3 != null) {
                    tempScreen3.recycle();
                }
            } catch (Exception e) {
                LogUtil.e("LivePlayerFragment", "HSMediaPlayer.HSCM_TRIL_VERTICAL updateDeviceFace recycle exception:" + e.getMessage());
            }
        } else if (mCameraMode == 6) {
            Bitmap[] tempScreen = new Bitmap[4];
            Bitmap[] tempScreenSmall = new Bitmap[4];
            for (int i = 0; i < 4; i++) {
                tempScreen[i] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, i);
                // The previous full-size frame for this channel is recycled before being replaced.
                // Only the 160x90 copies are composed into the face.
                if (mScreenBitmapArr[i] != null) {
                    mScreenBitmapArr[i].recycle();
                    mScreenBitmapArr[i] = null;
                }
                mScreenBitmapArr[i] = tempScreen[i];
                if (null != tempScreen[i]) {
                    tempScreenSmall[i] = Functions.zoomBitmap(tempScreen[i], 160, 90);
                }
            }
            faceImage = GlobalDefines.addReadFourCamBitmapSplit(tempScreenSmall, true);
        } else if (mCameraMode == 5) {
            // For mode 5 a face is built only on stream 0. On other streams faceImage stays null
            // and nothing is saved.
            if (mMultiPlayer.getStream(windowIndex) == 0) {
                Bitmap[] tempScreen = new Bitmap[4];
                Bitmap[] tempScreenSmall = new Bitmap[4];
                for (int i = 0; i < 4; i++) {
                    tempScreen[i] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, i);
                    if (mScreenBitmapArr[i] != null) {
                        mScreenBitmapArr[i].recycle();
                        mScreenBitmapArr[i] = null;
                    }
                    mScreenBitmapArr[i] = tempScreen[i];
                    if (null != tempScreen[i]) {
                        tempScreenSmall[i] = Functions.zoomBitmap(tempScreen[i], 160, 90);
                    }
                }
                faceImage = GlobalDefines.addReadFourCamBitmapSplit(tempScreenSmall, true);
            }
        } else {
            Bitmap tempScreen = mMultiPlayer.screenShot(windowIndex);
            if (null != tempScreen) {
                // A portrait capture in multi mode with splicing is scaled to a tall size and gets
                // split lines. Any other capture is just scaled to 320x240.
                if (mIsMultiMode && tempScreen.getWidth() < tempScreen.getHeight() && videoSplicing != 0) {//多窗口播放时，抓图是竖屏，要在图片上加分割线
                    if (isThreeCam(videoSplicing)) {
                        tempScreen = Functions.zoomBitmap(tempScreen, 320, 480);
                        faceImage = GlobalDefines.addThreeCamBitmapHorizontalSplitLine(tempScreen, videoSplicing);
                    } else if (isRealThreeCam(videoSplicing)) {
                        tempScreen = Functions.zoomBitmap(tempScreen, 320, 720);
                        if (Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(splicingMode)) {
                            faceImage = GlobalDefines.addReadThreeCamBitmapSplit(tempScreen, videoSplicing, splicingMode);
                        } else {
                            faceImage = GlobalDefines.addReadThreeCamBitmapSplit(tempScreen, videoSplicing);
                        }
                    } else {
                        tempScreen = Functions.zoomBitmap(tempScreen, 320, 480);
                        faceImage = GlobalDefines.addBitmapHorizontalSplitLine(tempScreen);

                    }
                } else {
                    faceImage = Functions.zoomBitmap(tempScreen, 320, 240);
                }
                try {
                    tempScreen.recycle();
                } catch (Exception e) {
                    LogUtil.e("LivePlayerFragment", "else updateDeviceFace recycle exception:" + e.getMessage());
                }
            }
        }
        if (null != faceImage) {
            final Bitmap bitmap = faceImage;
            // Work runs on the single-thread executor in submission order. The selected-window and
            // device checks are evaluated when the task runs, not when the frame was captured.
            BJJLApplication.singleThreadExecutor.execute(() -> {
                if (windowIndex == mSelectedWindowIndex && mDeviceInfo != null && mDeviceInfo.getnDevID() == deviceID) {
                    mDeviceInfo.setFaceImage(bitmap);
                }
                // Faces are stored in the LAN device set only in LAN pass mode for socket-sourced
                // devices. Everything else goes to the regular set.
                if (mIsLanPassMode && isFromSocket) {
                        DeviceManager.getInstance().updateLanDeviceFace(deviceID, bitmap);
                } else {
                        DeviceManager.getInstance().updateDeviceFace(deviceID, bitmap);
                }
            });
        }


    }

    private static float getScale(float scale) {
        LogUtil.d("LivePlayerFragment", "getScale() called with: scale = [" + scale + "]");
        // Going through String.valueOf keeps the float's shortest decimal form, so 1.29f truncates
        // to 1.2 and not to a value skewed by its binary expansion. RoundingMode.DOWN cuts toward
        // zero, so -1.29f gives -1.2.
        BigDecimal b = new BigDecimal(String.valueOf(scale));
        LogUtil.d("LivePlayerFragment", "getScale: b: " + b);
        float f = b.setScale(1, RoundingMode.DOWN).floatValue();
        LogUtil.d("LivePlayerFragment", "getScale() returned: " + f);
        return f;
    }
}
