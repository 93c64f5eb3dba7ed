package com.ralnoto.sdk.media;

import android.graphics.Bitmap;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.obf.BooleanMessageFormatter;
import com.ralnoto.sdk.obf.IntPairFormatter;
import com.ralnoto.sdk.obf.LogArgsBuilder;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.NVBitmap;
import com.ralnoto.sdk.tools.PanoramaCropper;

public class HSMediaPlayer {

    public MqRefreshKeyExchangeCallback mqRefreshKeyExchangeCallback;
    public LoginHandle loginHandle;
    public RecordVideoInfo recordVideoInfo;
    public boolean bAecEnable;
    public UpdateWifiSignalInfoListener wifiSignalInfoListener;
    public IPTZCruiseListener ptzCruiseListener;
    public GLFisheyeView fisheyeView;
    public UpdateIsJpegListener isJpegListener;
    public ICamZoomListener camZoomListener;
    public IBatteryListener batteryListener;
    public IRunningStateListener runningStateListener;
    public IPlayStatusCallback playStatusCallback;
    public IPrivateModeListener privateModeListener;
    public VideoSplicingListener videoSplicingListener;
    public ResponseCallback responseCallback;
    public DeviceAbilityCallback deviceAbilityCallback;
    public DeviceStatusCallback deviceStatusCallback;
    public KeyExchangeResCallback keyExchangeResCallback;
    public int nCameraMode = 0;
    public boolean bDevSpliceDoulChannel = false;
    public int nVideoSplicing = 0;
    public int nChannel = 0;
    public long lLoginHandle = 0;
    public long lTokenSession = 0;
    public int nDeviceId = 0;
    public int nDevType = 0;
    public String strDomain = "";
    public String strIP = null;
    public String strLanIP = null;
    public int nPort = 8800;
    public String strUsername = "admin";
    public String strPassword = "";
    public byte[] byEncryptedPassword = null;
    public boolean isInLan = false;
    public boolean bAudioPri = false;
    public boolean bSpeakPri = false;
    public boolean bPTZPri = false;
    public boolean isMRMode = false;
    public String strMRServer = null;
    public int nMRPort = 8800;
    public boolean isH264HWDecodeEnable = false;
    public boolean isH265HWDecodeEnable = false;
    public int mProtocolVersion = 0;
    public int mCamType = 0;
    public int mFixType = 0;
    public int mPanoX = 0;
    public int mPanoY = 0;
    public int mPanoRad = 0;
    public int pVer = 0;
    public int sid = 0;
    public byte[] sKey = null;
    public int handle = 0;
    public String token = "";
    public long permission = 0;
    public boolean bIsLanPassMode = false;
    public int nP2pIdx = 0;
    public boolean bIsGetStatusSuccess = false;
    public int playGeneration = 0;
    public boolean audioOn = true;
    public int loginState = 0;
    public boolean bStarted = false;
    public boolean audioOnlyMode = false;
    /**
     * -1 means the player is bound to no window. The window-specific setters only act for 0-3.
     */
    public int playWindow = -1;
    public ITimeTextCallback timeTextCallback = null;
    public IPlaybackCallback playbackCallback = null;
    /**
     * These are copied from the static VideoDecoder values when the object is built, so later
     * changes to those statics do not reach existing players.
     */
    public boolean bH264HWDecode = VideoDecoder.sH264HWDecodeEnable;
    public boolean bH265HWDecode = VideoDecoder.sH265HWDecodeEnable;
    public boolean resumed = false;
    public Bitmap screenBitmap = null;
    public int mode;
    public boolean bReserved;
    public float playSpeed;
    public String osdText;
    public IThermalPlayCallback thermalCallback;
    public String strTokenA;
    public String thermalTimeText;
    public boolean bUCloudPlay;
    public Boolean clearFaceFlag;
    public IGetPanoListener panoListener;
    public IMediaInfoListener mediaInfoListener;

    public interface IGetPanoListener {
        void onPanoChange(int panoX, int panoY, int panoRad);
    }

    public interface IMediaInfoListener {
        void onRecvMediaInfo(int playWindow, int width, int height, int frameRate, int bitRate, int videoFormat,
                int audioFormat);
    }

    public interface UpdateWifiSignalInfoListener {
        void onUpdateWifiSignalInfo(int playWindow, int signalType, int signalLevel, int signalStrength);
    }

    public interface IPTZCruiseListener {
        void onStateChange(int playWindow, int cruiseType, int state, int result);
    }

    public interface UpdateIsJpegListener {
        void onUpdateIsJpeg(int playWindow, int isJpeg);
    }

    public interface ICamZoomListener {
        void onCamZoomChange(int playWindow, int zoomSupport, int zoomValue, int zoomMin, int zoomMax,
                int focusSupport, int focusValue, int focusMin, int focusMax, int lensType, int lensCount,
                int[] lensValues, int lensValueCount);
    }

    public interface IBatteryListener {
        void onBatteryCapacityChange(int playWindow, int capacity, int chargeState);
    }

    public interface VideoSplicingListener {
        void onRecvVideoSplicingInfo(short splicingInfo);
    }

    public interface IPrivateModeListener {
        void onPrivateModeChange(int playWindow, int privateMode);
    }

    public interface DeviceAbilityCallback {
        void onRecvDeviceAbility(int playWindow, int result, IoTDevAbility ability);

        /**
         * This has an empty default, so implementers only need to handle the ability result.
         */
        default void onRecvDeviceProp(int playWindow, int result, int propType, String prop) {}
    }

    public interface DeviceStatusCallback {
        void onRecvDeviceStatus(int playWindow, int result, int statusType, int statusValue, int statusMin,
                int statusMax, int statusFlags, PtzPresetInfo[] presets, int presetCount, int extValue,
                int extFlags);

        void onRecvPropertiesResponse(int playWindow, int result, String properties);
    }

    public interface KeyExchangeResCallback {
        void onKeyExchangeResRefresh(int playWindow, int result, int sessionId, byte[] key, int keyLength);
    }

    public interface ResponseCallback {
        void onResult(int result);
    }

    public interface IRunningStateListener {
        void onRunningStateChange(int playWindow, int state);
    }

    public interface MqRefreshKeyExchangeCallback {
        void onMqRefreshKeyExchange(int playWindow, int result);
    }

    public Bitmap screenShot() {
        if (bReserved) return null;
        // The returned bitmap stays owned by this player. The next screenShot or
        // screenShotThermalData call recycles it, so callers that keep it must copy it first.
        if (screenBitmap != null) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
        int ret = 0;
        // Without _ImagePixel no capture runs, ret stays 0, and the method returns null because
        // the old bitmap was already dropped.
        if (Defines._ImagePixel != null) {
            Defines._capbuffer.clear();
            // This is an in/out pair: the native call writes the real frame size back, and that
            // size is stored in the shared Defines fields for every player.
            int capWidthHeight[] = {Defines._capWidth, Defines._capHeight};
            int pos = playWindow;
            byte[] res_y = null;
            byte[] res_u = null;
            byte[] res_v = null;
            switch (pos) {
                case 0:
                    res_y = Defines.y0Buf;
                    res_u = Defines.u0Buf;
                    res_v = Defines.v0Buf;
                    break;
                case 1:
                    res_y = Defines.y1Buf;
                    res_u = Defines.u1Buf;
                    res_v = Defines.v1Buf;
                    break;
                case 2:
                    res_y = Defines.y2Buf;
                    res_u = Defines.u2Buf;
                    res_v = Defines.v2Buf;
                    break;
                case 3:
                    res_y = Defines.y3Buf;
                    res_u = Defines.u3Buf;
                    res_v = Defines.v3Buf;
                    break;
                // Any window outside 0-3, including the unbound -1, reads window 0's planes.
                default:
                    res_y = Defines.y0Buf;
                    res_u = Defines.u0Buf;
                    res_v = Defines.v0Buf;
            }
            ret = HSMediaLibrary.screenShot(this, res_y, res_u, res_v, Defines._ImagePixel, capWidthHeight);
            Defines._capWidth = capWidthHeight[0];
            Defines._capHeight = capWidthHeight[1];
        }
        if (ret > 0 && Defines._capWidth > 0 && Defines._capHeight > 0) {
            // RGB_565 takes 2 bytes per pixel, so _capbuffer must hold at least width*height*2
            // bytes. For example, 1280x720 needs 1843200 bytes, or copyPixelsFromBuffer throws.
            screenBitmap = Bitmap.createBitmap(Defines._capWidth, Defines._capHeight, Bitmap.Config.RGB_565);
            try {
                screenBitmap.copyPixelsFromBuffer(Defines._capbuffer);
            } catch (Exception ex) {
                ex.printStackTrace();
                screenBitmap = null;
            }
            // copyPixelsFromBuffer advances the buffer position, so it is rewound for the next
            // capture.
            Defines._capbuffer.position(0);
            // A nonzero camera type means a panoramic frame, which is cut to the circle given by
            // mPanoX, mPanoY and mPanoRad and stamped with osdText.
            if (mCamType != 0) {
                screenBitmap = PanoramaCropper.cropToCircleAndAddTimeOSD(screenBitmap, mPanoX, mPanoY, mPanoRad, osdText);
            }
        }
        return screenBitmap;
    }

    /**
     * Unlike screenShot, this never touches screenBitmap, so the caller owns the result and it is
     * not recycled by later captures.
     */
    public Bitmap screenShotDoubleChannel(int nChID) {
        if (bReserved) return null;
        Bitmap bitmap = null;
        int ret = 0;
        if (Defines._ImagePixel != null) {
            Defines._capbuffer.clear();
            int capWidthHeight[] = {Defines._capWidth, Defines._capHeight};
            int pos = playWindow;
            byte[] res_y = null;
            byte[] res_u = null;
            byte[] res_v = null;
            switch (pos) {
                case 0:
                    res_y = Defines.y0Buf;
                    res_u = Defines.u0Buf;
                    res_v = Defines.v0Buf;
                    break;
                case 1:
                    res_y = Defines.y1Buf;
                    res_u = Defines.u1Buf;
                    res_v = Defines.v1Buf;
                    break;
                case 2:
                    res_y = Defines.y2Buf;
                    res_u = Defines.u2Buf;
                    res_v = Defines.v2Buf;
                    break;
                case 3:
                    res_y = Defines.y3Buf;
                    res_u = Defines.u3Buf;
                    res_v = Defines.v3Buf;
                    break;
                default:
                    res_y = Defines.y0Buf;
                    res_u = Defines.u0Buf;
                    res_v = Defines.v0Buf;
            }
            ret = HSMediaLibrary.screenShotDoubleChannel(this, nChID, res_y, res_u, res_v, Defines._ImagePixel, capWidthHeight);
            Defines._capWidth = capWidthHeight[0];
            Defines._capHeight = capWidthHeight[1];
        }
        if (ret > 0 && Defines._capWidth > 0 && Defines._capHeight > 0) {
            Bitmap created = Bitmap.createBitmap(Defines._capWidth, Defines._capHeight, Bitmap.Config.RGB_565);

            try {
                created.copyPixelsFromBuffer(Defines._capbuffer);
                bitmap = created;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Defines._capbuffer.position(0);
            if (mCamType != 0) {
                bitmap = PanoramaCropper.cropToCircleAndAddTimeOSD(bitmap, mPanoX, mPanoY, mPanoRad, osdText);
            }
        }
        return bitmap;
    }

    /**
     * This only works when bReserved is set, which is the opposite condition to screenShot. It
     * shares and recycles screenBitmap the same way.
     */
    public Bitmap screenShotThermalData() {
        if (!bReserved) return null;
        if (screenBitmap != null) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
        int resSize[] = {0, 0};
        int nRet = HSMediaLibrary.screenShotThermal(this, Defines._ImagePixelThermalData, resSize);
        if (nRet > 0 && resSize[0] > 0 && resSize[1] > 0) {
            screenBitmap = NVBitmap.createBitmap(Defines._ImagePixelThermalData, resSize[0], resSize[1]);
            if (screenBitmap != null) {
                screenBitmap = NVBitmap.AddTimeAndThermalWatermark(screenBitmap, thermalTimeText, strTokenA);
            }
        }

        return screenBitmap;
    }

    public void sendSpeakVideoData(byte[] data, int size, int id, int type, int width, int height, int videoRate, int dataRate, long timestamp) {
        // Outside audio-only mode the frame is silently dropped and nothing is logged.
        if (!audioOnlyMode) return;
        LogUtils.d("HSMediaPlayer",
                IntPairFormatter.appendPair(height, videoRate, ",videoRate=", ",dataRate=",
                IntPairFormatter.appendPair(type, width, ",width=", ",height=",
                LogArgsBuilder.create("sendSpeakVideoData() size=", ",id=", ",type=", size, id)))
                .append(dataRate).append(",timestamp=").append(timestamp).toString());
        HSMediaLibrary.sendSpeakVideoData(this, data, size, id, type, width, height, videoRate, dataRate, timestamp);
    }

    public void setAecEnable(boolean enable) {
        LogUtils.i("HSMediaPlayer", BooleanMessageFormatter.format("setAecEnable: ", enable));
        // The audio cache is cleared before the flag changes, so audio buffered under the old
        // echo-cancel setting is dropped.
        clearAudioCache();
        bAecEnable = enable;
    }

    public void setBatteryListener(IBatteryListener l) {
        this.batteryListener = l;
    }

    public boolean setCamImageOrientation(int orientation) {
        // Only windows 0-3 reach the native call. The default window -1 means no window is bound
        // yet, and the method returns false without sending anything.
        if (playWindow >= 0 && playWindow <= 3) {
            return HSMediaLibrary.setCamImageOrientation(this, orientation);
        }
        return false;
    }

    public void setCamZoomListener(ICamZoomListener camZoomListener) {
        this.camZoomListener = camZoomListener;
    }

    public void setDeviceAbilityCallback(DeviceAbilityCallback deviceAbilityCallback) {
        this.deviceAbilityCallback = deviceAbilityCallback;
    }

    public boolean setDeviceInfo(LoginHandle loginHandle) {
        // A null handle returns false and leaves every field unchanged.
        if (loginHandle == null) {
            return false;
        }
        this.loginHandle = loginHandle;
        nDeviceId = loginHandle.getnDeviceID();
        nDevType = loginHandle.getNewDeviceType();
        lLoginHandle = loginHandle.getlHandle();
        lTokenSession = loginHandle.getlTokenSession();
        nChannel = loginHandle.getChannelNum();
        strDomain = loginHandle.getStrDomain();
        strIP = loginHandle.getStrIP();
        strLanIP = loginHandle.getStrLanIP();
        nPort = loginHandle.getnPort();
        strUsername = loginHandle.getStrUsername();
        strPassword = loginHandle.getStrPassword();
        isInLan = loginHandle.isbInLan();
        bAudioPri = loginHandle.isbAudio();
        bSpeakPri = loginHandle.isbSpeak();
        bPTZPri = loginHandle.isbPTZ();
        isMRMode = loginHandle.isMRMode();
        strMRServer = loginHandle.getStrMRServer();
        nMRPort = loginHandle.getnMRPort();
        mProtocolVersion = loginHandle.getVersion();
        mCamType = loginHandle.getCamType();
        mPanoX = loginHandle.getPanoX();
        mPanoY = loginHandle.getPanoY();
        mPanoRad = loginHandle.getPanoRad();
        nVideoSplicing = loginHandle.getVideoSplicing();
        pVer = loginHandle.getPver();
        sid = loginHandle.getSid();
        sKey = loginHandle.getsKey();
        handle = loginHandle.getChannelHandle();
        token = loginHandle.getChannelToken();
        permission = loginHandle.getPermission();
        bIsLanPassMode = loginHandle.isLanPassMode();
        bIsGetStatusSuccess = loginHandle.isGetStatusSuccess();
        // Hardware decode is turned off again for each new device, whatever an earlier device set.
        isH264HWDecodeEnable = false;
        isH265HWDecodeEnable = false;
        // The stored strPassword is replaced by the changeDevPwd result. If that result is null,
        // byEncryptedPassword keeps whatever an earlier call left in it.
        String password = GlobalDefines.changeDevPwd(strPassword);
        strPassword = password;
        if (password != null) {
            // 16-byte random key, followed by the password encrypted twice
            byte[] encrypted = new byte[128];
            String randomKey = Functions.getCharAndNumr(16);
            System.arraycopy(randomKey.getBytes(), 0, encrypted, 0, randomKey.getBytes().length);
            try {
                // The inner layer uses the shared LoginHelper.sRandomKey. The outer layer uses the
                // per-call key written at the front of the buffer.
                byte[] cipher = Functions.encrypt(Functions.encrypt(password.getBytes(), LoginHelper.sRandomKey.getBytes()),
                        randomKey.getBytes());
                System.arraycopy(cipher, 0, encrypted, 16, cipher.length);
            } catch (Exception e) {
                encrypted = null;
            }
            byEncryptedPassword = encrypted;
        }
        return true;
    }

    public void setDeviceStatusCallback(DeviceStatusCallback deviceStatusCallback) {
        this.deviceStatusCallback = deviceStatusCallback;
    }

    /**
     * playWindow is passed unchecked, including -1.
     */
    public void setDisplayType(int nDisplayType) {
        HSMediaLibrary.setDisplayType(playWindow, nDisplayType);
    }

    public void setFisheyeOFF() {
        if (fisheyeView != null) {
            fisheyeView.setFisheyeOFF();
        }
    }

    public void setFisheyeON(int fisheyeMode) {
        if (fisheyeView != null) {
            fisheyeView.setFisheyeON(fisheyeMode);
        }
    }

    public void setFixType(int fixType) {
        mFixType = fixType;
        // Setting the fix type also marks the player as UCloud playback. The view is updated only
        // once a window is bound.
        this.bUCloudPlay = true;
        if (playWindow >= 0) {
            if (fisheyeView != null) {
                fisheyeView.setFixType(playWindow, fixType);
            }
        }
    }

    public void setGlFishView(GLFisheyeView glFisheyeView) {
        fisheyeView = glFisheyeView;
    }

    public void setHWDecodeStatus(boolean bH264HWDecode,
                                  boolean bH265HWDecode) {
        this.bH264HWDecode = bH264HWDecode;
        this.bH265HWDecode = bH265HWDecode;
    }

    public void setIsResume(boolean resumed) {
        this.resumed = resumed;
    }

    public void setKeyExchangeResCallback(KeyExchangeResCallback keyExchangeResCallback) {
        this.keyExchangeResCallback = keyExchangeResCallback;
    }

    public boolean setLightParam(int lightMode, int lightValue, boolean enable) {
        if (playWindow >= 0 && playWindow <= 3) {
            return HSMediaLibrary.setLightParam(this, lightMode, lightValue, enable);
        }
        return false;
    }

    public void setLinkage(float x, float y) {
        // Coordinates go to native code as fixed-point values scaled by 10000 and truncated. For
        // example, 0.5 becomes 5000 and 0.12345 becomes 1234.
        HSMediaLibrary.setLinkage(this, (int) (x * 10000), (int) (y * 10000));
    }

    public void setMediaInfoListener(IMediaInfoListener l) {
        this.mediaInfoListener = l;
    }

    /**
     * mode is stored only when a fisheye view exists. Otherwise it keeps its old value and false
     * is returned.
     */
    public boolean setMode(int mode) {
        if (fisheyeView != null) {
            this.mode = mode;
            fisheyeView.setMode(mode);
            return true;
        }
        return false;
    }

    public boolean setMotionTrackParam(int trackMode, int trackValue, int trackFlags) {
        if (playWindow >= 0 && playWindow <= 3) {
            return HSMediaLibrary.setMotionTrackParam(this, trackMode, trackValue, trackFlags);
        }
        return false;
    }

    public boolean setMotionTrackParamMulti(int[] trackParams, int trackMode, int trackFlags) {
        if (playWindow >= 0 && playWindow <= 3) {
            // The count comes from the array itself, so a null array throws once the window check
            // passes.
            return HSMediaLibrary.setMotionTrackParamMulti(this, trackParams, trackParams.length, trackMode, trackFlags);
        }
        return false;
    }

    public void setMqRefreshKeyExchangeCallback(MqRefreshKeyExchangeCallback mqRefreshKeyExchangeCallback) {
        this.mqRefreshKeyExchangeCallback = mqRefreshKeyExchangeCallback;
    }

    public boolean setPTZAction(boolean left, boolean right, boolean up, boolean down, int speed) {
        if (playWindow >= 0 && playWindow <= 3) {
            // Only the direction flags and speed are sent, and the other PTZ fields go as zero or
            // false.
            return HSMediaLibrary.setPTZParam(this, 0, false, 0, false, 0, left, right, up, down, speed);
        }
        return false;
    }

    public void setPTZCruiseListener(IPTZCruiseListener ptzCruiseListener) {
        this.ptzCruiseListener = ptzCruiseListener;
    }

    /**
     * This uses the passed handle and camera type, not this player's fields.
     */
    public int setPTZXLocation(int x, int y, LoginHandle loginHandle, int mCamType) {
        return PTZXController.setPTZXPoint(loginHandle, x, y, 102, mCamType);
    }

    /**
     * With playGeneration 1 the seek restarts the recorded segment at a computed time. Any other
     * generation hands the raw progress to the native index seek.
     */
    public boolean setPlayBackProgress(int progress) {
        if (playWindow >= 0) {
            if (playGeneration != 1) {
                return HSMediaLibrary.setPlaybackIndex(this, progress);
            }
            if (loginHandle != null) {
                RecordVideoInfo info = recordVideoInfo;
                if (info != null) {
                    // progress is a percentage of the segment's duration
                    float offset = (float) (info.getRecSegment().getNvtEndTime().getlTime()
                            - recordVideoInfo.getRecSegment().getNvtStartTime().getlTime()) * progress / 100.0F;
                    NVTime nvtStartTime = recordVideoInfo.getRecSegment().getNvtStartTime();
                    nvtStartTime.getuYear();
                    nvtStartTime.getuMonth();
                    nvtStartTime.getuDay();
                    nvtStartTime.getuHour();
                    nvtStartTime.getuMin();
                    nvtStartTime.getuSec();
                    // The offset is added to the start timestamp parsed from formatToString2 with
                    // millisecond precision.
                    long seekTime = DatetimeUtils.date2Timestamp(nvtStartTime.formatToString2(), "yyyy-MM-dd HH:mm:ss.SSS")
                            + (long) offset;
                    NVTime time = new NVTime(seekTime, true);
                    // The restart reuses the current audio, camera mode, splice, speed and p2p
                    // settings, so a seek does not change how playback runs.
                    return StartPlayBackSegment(playWindow, loginHandle, recordVideoInfo.getRecSegment(), time, audioOn,
                            nCameraMode, bDevSpliceDoulChannel, playSpeed, nP2pIdx);
                }
            }
        }
        return false;
    }

    public void setPlayBackSpeed(float speed) {
        // Buffered audio is discarded before the native speed change, so samples queued at the old
        // rate are not played at the new one.
        clearAudioCache();
        HSMediaLibrary.setPlayBackSpeed(playWindow, speed);
    }

    public void setPlayStatusCallback(IPlayStatusCallback playStatusCallback) {
        this.playStatusCallback = playStatusCallback;
    }

    public void setPrivateModeListener(IPrivateModeListener l) {
        this.privateModeListener = l;
    }

    public void setRGBImage(byte[] data, int width, int height, int mountType, int displayMode, int centerX, int centerY, int radius) {
        if (fisheyeView != null) {
            fisheyeView.setMode(displayMode);
            // Mode 13 skips the image parameters. Mount types other than 1 and 2 keep whatever
            // parameters the view already holds.
            if (displayMode != 13) {
                if (mountType == 1) {
                    fisheyeView.setImageParam(playWindow, 1, centerX, centerY, radius);
                } else if (mountType == 2) {
                    fisheyeView.setImageParam(playWindow, 0, centerX, centerY, radius);
                }
            }
            LogUtils.w("HSMediaPlayer", "ClearFace setYUVImage: " + clearFaceFlag);
            fisheyeView.setYUVImage(playWindow, data, width, height, 0, mCamType);
            // clearFaceFlag stays null until the first frame is pushed here, and after that it is
            // always TRUE.
            clearFaceFlag = Boolean.TRUE;
            LogUtils.w("HSMediaPlayer", "ClearFace setYUVImage s: " + clearFaceFlag);
        }
    }

    public void setResponseCallback(ResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public void setReverse(boolean bStarted) {
        this.bStarted = bStarted;
    }

    public void setRunningStateListener(IRunningStateListener runningStateListener) {
        this.runningStateListener = runningStateListener;
    }

    public boolean setSeekPlayUCloudRecFile(int index, long position) {
        return HSMediaLibrary.setSeekPlayUCloudRecFile(playWindow, index, position, 0L);
    }

    public boolean setSensitivityParam(int sensitivity) {
        if (playWindow >= 0 && playWindow <= 3) {
            return HSMediaLibrary.setSensitivityParam(this, sensitivity);
        }
        return false;
    }

    public boolean setStarLightParam(int starLightMode, int starLightValue, boolean enable) {
        if (playWindow >= 0 && playWindow <= 3) {
            return HSMediaLibrary.setStarLightParam(this, starLightMode, starLightValue, enable);
        }
        return false;
    }

    public boolean setThumbWinEnable(boolean enable) {
        if (playWindow >= 0 && playWindow <= 3) {
            return HSMediaLibrary.setThumbWinEnable(this, enable);
        }
        return false;
    }

    public void setTimeCallback(IPlaybackCallback playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    public void setTvTimeOSD(ITimeTextCallback timeTextCallback) {
        this.timeTextCallback = timeTextCallback;
    }

    public void setUpdateIsJpegListener(UpdateIsJpegListener isJpegListener) {
        this.isJpegListener = isJpegListener;
    }

    public void setUpdateWifiSignalInfoListener(UpdateWifiSignalInfoListener l) {
        this.wifiSignalInfoListener = l;
    }

    public void setVideoSplicingListener(VideoSplicingListener l) {
        this.videoSplicingListener = l;
    }

    public void setmGetPanoListener(IGetPanoListener l) {
        this.panoListener = l;
    }

    public void setmIThermalCallback(IThermalPlayCallback l) {
        this.thermalCallback = l;
    }

    public boolean startPlay(int index, int quality, int playMode, boolean bAudio, LoginHandle loginHandle, int nCameraMode) {
        // This is the simple form of startPlayEX, with 0 and false for the extra arguments.
        return startPlayEX(index, quality, playMode, bAudio, 0, false, loginHandle, nCameraMode);
    }
}
