package com.ralnoto.sdk.media;
import android.os.Handler;
import android.os.Message;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.media.audio.AudioDataCache;
import com.ralnoto.sdk.obf.ByteBufferPool;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.EventPreviewReq;
import com.ralnoto.sdk.objects.EventPreviewRes;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.objects.HttpsMQCallBack;
import com.ralnoto.sdk.objects.PreviewLogInfo;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.tools.EventManager;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/**
 * This class holds per-window playback state and routes native callbacks to the registered
 * listeners, the handler and the preview log.
 */
public class HSMediaPlayer {
    /**
     * These static locks are shared by every player instance. audioLock guards replacing
     * audioPlayerThread and micLock guards replacing microphoneRecorder.
     */
    public static final Object audioLock = new Object();
    public static final Object micLock = new Object();
    public boolean isPlaying = false;
    public int nWindowIndex = 0;
    public int nDeviceId = 0;
    public UpdateIsJpegListener isJpegListener;
    public int mCamType = 0;
    public int mFixType = 0;
    public int mPanoX = 0;
    public int mPanoY = 0;
    public int mPanoRad = 0;
    public Handler handler;
    public IPlayStatusCallback playStatusCallback;
    public int handle = 0;
    public int nP2pIdx = 0;
    public int playGeneration = 0;
    public boolean audioOn = true;
    public final AudioDataCache audioDataCache = new AudioDataCache();
    public int loginState = 0;
    public boolean playing = false;
    public boolean isPlaying2 = false;
    public boolean bStarted = false;
    public AudioPlayerThread audioPlayerThread = null;
    public MicrophoneRecorder microphoneRecorder = null;
    public int playWindow = -1;
    public IPlaybackCallback playbackCallback = null;
    public VideoDecoder videoDecoder = null;
    public VideoPlayParams playParams = null;
    public boolean resumed = false;
    public ByteBuffer yuvBuffer = null;
    public byte[] yuvArray = null;
    public ByteBuffer byteBuffer = null;
    public boolean lastRenderFlag = false;
    public final ByteBufferPool audioProcessor;
    public final ByteBufferPool audioBuffer;
    public final ByteBufferPool videoBuffer;
    /**
     * lockObj guards every read and write of previewLogInfo and its process list.
     */
    public final Object lockObj;
    public boolean aecEnabled;
    public boolean bReserved;
    public int audioFrequency;
    public IThermalPlayCallback thermalPlayCallback;
    public IMediaInfoListener mediaInfoListener;
    public IPTZCruiseListener ptzCruiseListener;
    public IPrivateModeListener privateModeListener;
    public ICamZoomListener camZoomListener;
    public VideoSplicingListener videoSplicingListener;
    public IBatteryListener batteryListener;
    public LoginHandle loginHandle;
    public RecordVideoInfo recordVideoInfo;
    public ResponseCallback responseCallback;
    public GLFisheyeView fisheyeView;
    public int mode;
    public Boolean clearFaceFlag;
    public volatile PreviewLogInfo previewLogInfo;

    public boolean isPlaying() {
        return this.playing;
    }

    public boolean isRender() {
        // Rendering requires both playing and isPlaying2.
        return this.playing && this.isPlaying2;
    }

    public boolean isReverse() {
        return this.bStarted;
    }

    public void UpdatePreviewIsJpeg(int nPlayWnd, int isJpeg) {
        LogUtils.i("HSMediaPlayertest_xdt_20200811",
            "UpdatePreviewIsJpeg: nPlayWnd = " + nPlayWnd + ",isJpeg = " + isJpeg);
        UpdateIsJpegListener updateIsJpegListener = this.isJpegListener;
        // Without a listener the update is dropped.
        if (updateIsJpegListener != null) {
            updateIsJpegListener.onUpdateIsJpeg(nPlayWnd, isJpeg);
        }
    }

    public void UpdatePreviewServerInfo(int nPlayWnd, int isTrsError, int trsFlag,
                                        int errorCode, int serverCode, int serverValue) {
        LogUtils.i("HSMediaPlayer",
            "UpdatePreviewServerInfo: " + nPlayWnd + " " + isTrsError + " " + trsFlag + " "
                + errorCode + " " + serverCode + " " + serverValue);

        synchronized (this.lockObj) {
            // Only the last process entry is updated, so nothing is recorded until
            // createPreviewLogInfo and UpdatePreviewIpInfo have added an entry.
            if (this.previewLogInfo != null
                && this.previewLogInfo.getLastPreviewProcessInfo() != null) {
                List<PreviewLogInfo.PreviewProcessInfo> previewProcessInfos =
                    this.previewLogInfo.getPreviewProcessInfoList();
                // Once the process list holds 12 or more entries, server info is no longer
                // recorded.
                if (previewProcessInfos.size() > 11) {
                    return;
                }

                // A trsFlag of 1 fills the first set of fields and 2 fills the second set. Any
                // other value is ignored.
                if (trsFlag == 1) {
                    this.previewLogInfo.getLastPreviewProcessInfo().setCmd(errorCode);
                    this.previewLogInfo.getLastPreviewProcessInfo().setServerCode(serverCode);
                    this.previewLogInfo.getLastPreviewProcessInfo().setServerValue(serverValue);
                } else if (trsFlag == 2) {
                    this.previewLogInfo.getLastPreviewProcessInfo().setCmd2(errorCode);
                    this.previewLogInfo.getLastPreviewProcessInfo().setServerCode2(serverCode);
                    this.previewLogInfo.getLastPreviewProcessInfo().setServerValue2(serverValue);
                }

            }
        }
    }

    public final void createPreviewLogInfo(int nDeviceID, String ip) {
        LogUtils.i("HSMediaPlayer", "createPreviewLogInfo: " + nDeviceID + " " + ip + " "
            + System.currentTimeMillis());
        synchronized (this.lockObj) {
            // This replaces any earlier log, and the entries of a previous preview attempt are
            // dropped with it.
            this.previewLogInfo = new PreviewLogInfo();
            this.previewLogInfo.setDeviceID(nDeviceID);
            this.previewLogInfo.setPreviewTime(System.currentTimeMillis());
            this.previewLogInfo.setIp(ip);
        }
    }

    public final void previewSuccess() {
        LogUtils.i("HSMediaPlayer", "previewSuccess: " + System.currentTimeMillis());
        synchronized (this.lockObj) {
            if (this.previewLogInfo != null) {
                // A second call overwrites the drawing time.
                this.previewLogInfo.setDrawingTime(System.currentTimeMillis());
                this.previewLogInfo.setDrew(true);
            }
        }
    }

    public void UpdatePreviewIpInfo(int nPlayWnd, int nStartOrStop, String ip, int port) {
        LogUtils.i("HSMediaPlayer",
            "UpdatePreviewIpInfo: " + nPlayWnd + " " + nStartOrStop + " " + ip + " " + port);

        synchronized (this.lockObj) {
            if (this.previewLogInfo != null) {
                // No entry is added while the list holds more than 10, so this method grows it to
                // at most 11 entries.
                if (this.previewLogInfo.getPreviewProcessInfoList().size() > 10) {
                    return;
                }
                PreviewLogInfo.PreviewProcessInfo previewProcessInfo =
                    new PreviewLogInfo.PreviewProcessInfo();
                previewProcessInfo.setIp(ip);
                previewProcessInfo.setPort(port);
                this.previewLogInfo.getPreviewProcessInfoList().add(previewProcessInfo);
            }
        }
    }

    public PreviewLogInfo getPreviewConditionsInfo() {
        PreviewLogInfo previewLogInfoTemp = null;
        synchronized (this.lockObj) {
            if (this.previewLogInfo != null) {
                // A drawn preview measures from start to first drawing. For example, a preview
                // time of 1000 and a drawing time of 1850 give 850 ms. An undrawn preview measures
                // the time elapsed so far.
                if (this.previewLogInfo.isDrew()) {
                    this.previewLogInfo.setDrawDuration(
                        this.previewLogInfo.getDrawingTime() - this.previewLogInfo.getPreviewTime());
                } else {
                    this.previewLogInfo.setDrawDuration(
                        System.currentTimeMillis() - this.previewLogInfo.getPreviewTime());
                }
                // The caller gets a copy taken under the lock, or null when no preview log exists.
                previewLogInfoTemp = this.previewLogInfo.clone();
            }
        }
        LogUtils.i("HSMediaPlayer", "getPreviewConditionsInfo: " + (previewLogInfoTemp != null ? previewLogInfoTemp.toString() : null));
        return previewLogInfoTemp;
    }

    public final void releaseDecodeResources() {
        // While resumed, the decoder and the YUV buffers are kept.
        if (this.videoDecoder != null && !this.resumed) {
            this.videoDecoder.release();
            this.videoDecoder = null;
        }
        if (this.yuvBuffer != null && !this.resumed) {
            this.yuvArray = null;
            this.yuvBuffer.clear();
            this.yuvBuffer = null;
        }
    }

    public int callPTZCalibrate(LoginHandle loginHandle, int dotX, int dotY) {
        // With no login handle this returns -274 without a PTZ call.
        if (loginHandle == null) {
            return -274;
        }
        return PTZXController.setPTZXPoint(loginHandle, dotX, dotY, 104, loginHandle.getnDeviceID());
    }

    public boolean callPTZXLocation(int direction, int radian) {
        int i = this.playWindow;
        // Only windows 0 to 3 are accepted. Other values return false without calling the library.
        if (i < 0 || i > 3) {
            return false;
        }
        return HSMediaLibrary.setPTZXParam(this, direction, 103, radian);
    }

    public boolean changeVsChn(int nVsChnIdx) {
        return HSMediaLibrary.changeVsChn(this.playWindow, nVsChnIdx);
    }

    public boolean changePlaybackVsSpec(int mChannel, long speed) {
        boolean result = HSMediaLibrary.changePlaybackVsSpec(this.playWindow, mChannel, speed);
        // After a speed change, the audio and video queued at the old speed are discarded and the
        // player's pending output is flushed.
        clearAudioCache();
        AudioPlayerThread audioPlayerThread = this.audioPlayerThread;
        if (audioPlayerThread != null) {
            audioPlayerThread.flush();
        }
        return result;
    }

    public void clearAudioCache() {
        AudioDataCache audioDataCache = this.audioDataCache;
        if (audioDataCache != null) {
            audioDataCache.clearCache();
        }
        ByteBufferPool byteBufferPool = this.audioProcessor;
        // Empty the pool in place: zero the positions and the data, free the whole capacity.
        synchronized (byteBufferPool) {
            byteBufferPool.readPos = 0;
            byteBufferPool.writePos = 0;
            byte[] v = byteBufferPool.data;
            Arrays.fill(v, (byte) 0);
            byteBufferPool.freeSize = byteBufferPool.capacity;
        }
        this.audioBuffer.reset();
        this.videoBuffer.reset();
    }

    public void clearsurface() {
        // clearFaceFlag is a Boolean. It must be set before this call, because unboxing a null
        // value throws NullPointerException.
        if (this.clearFaceFlag && this.fisheyeView != null) {
            LogUtils.w("HSMediaPlayer", "ClearFace in: " + this.clearFaceFlag);
            GLFisheyeView gLFisheyeView = this.fisheyeView;
            gLFisheyeView.clearsurface();
        }
    }

    public GLFisheyeView getGLFisheyeView() {
        return this.fisheyeView;
    }

    public int getCamType() {
        return this.mCamType;
    }

    public int getFixType() {
        return this.mFixType;
    }

    public boolean getHWDecodeStatus() {
        return this.lastRenderFlag;
    }

    public int getMode() {
        return this.mode;
    }

    public ResponseCallback getResponseCallback() {
        return this.responseCallback;
    }

    public void displayThermalDataOff() {
        this.bReserved = false;
    }

    public void displayThermalDataOn() {
        this.bReserved = true;
    }

    public void displayThermalDataSwitch() {
        // The flag flips only when the library accepts the new state, and the listener then
        // receives the new value.
        if (HSMediaLibrary.setThermalEnable(this, !this.bReserved)) {
            this.bReserved = !this.bReserved;
            boolean show = this.bReserved;
            IThermalPlayCallback callback = this.thermalPlayCallback;
            if (callback != null) {
                callback.onThrearlDateTemperatureShow(show);
            }
        }
    }

    public boolean getDisplayThermalDateSwicth() {
        return this.bReserved;
    }

    public boolean enableAudio(boolean open) {
        LogUtils.d("HSMediaPlayer",
            "enableAudio: " + this.playWindow + " " + open + " " + this.playParams);
        int i = this.playWindow;
        // An out-of-range window returns false and leaves audioOn and the play params unchanged.
        if (i < 0 || i > 3) {
            return false;
        }
        this.audioOn = open;
        VideoPlayParams mediaPlayParams = this.playParams;
        if (mediaPlayParams != null) {
            mediaPlayParams.mIsAudioEnable = open;
        }
        return HSMediaLibrary.setAudioParam(this, open, true);
    }

    public boolean changeStream(int nStreamIdent) {
        LogUtils.d("HSMediaPlayer", "changeStream() called with: stream = [" + nStreamIdent + "]");
        VideoPlayParams mediaPlayParams = this.playParams;
        // The stream type is stored even when the library call then fails.
        if (mediaPlayParams != null && mediaPlayParams.nStreamType != nStreamIdent) {
            this.playParams.nStreamType = nStreamIdent;
        }
        return HSMediaLibrary.changeStream(this.playWindow, nStreamIdent, 255);
    }

    public int getStream() {
        VideoPlayParams mediaPlayParams = this.playParams;
        if (mediaPlayParams != null) {
            return mediaPlayParams.nStreamType;
        }
        // This returns -1 when no play parameters are set.
        return -1;
    }

    public boolean isHeightStream() {
        VideoPlayParams mediaPlayParams = this.playParams;
        // Stream type 1 counts as the high stream. A missing playParams counts as not high.
        return mediaPlayParams != null && mediaPlayParams.nStreamType == 1;
    }

    public void hangupVideoCall() {
        int i = this.playWindow;
        // For an out-of-range window, both the callback and the native session are left untouched.
        if (i >= 0 && i <= 3) {
            LogUtils.i("HSMediaPlayer", "hangupVideoCall: ");
            // The response callback is dropped before the native hangup.
            this.responseCallback = null;
            HSMediaLibrary.hangupVideoCall(this);
        }
    }

    public boolean continuePlayNextUCloudRec(int channel, long startTime, byte[] uuid) {
        return HSMediaLibrary.continuePlayNextUCloudRecFile(this.playWindow, channel, startTime,
            uuid);
    }

    public boolean continueReadNextFile(int nOption, LoginHandle loginHandle,
                                        RecSegment recSegment) {
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: ");
        // A null segment returns false before recordVideoInfo is touched.
        if (recSegment == null) {
            return false;
        }
        short uYear = recSegment.getNvtStartTime().getuYear();
        short uMonth = recSegment.getNvtStartTime().getuMonth();
        short uDay = recSegment.getNvtStartTime().getuDay();
        short uHour = recSegment.getNvtStartTime().getuHour();
        short uMin = recSegment.getNvtStartTime().getuMin();
        short uSec = recSegment.getNvtStartTime().getuSec();
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: startYear = " + uYear);
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: startMonth = " + uMonth);
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: startDay = " + uDay);
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: startHour = " + uHour);
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: startMin = " + uMin);
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: startSec = " + uSec);
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: segmentID = " + recSegment.getnSegmentID());
        // recordVideoInfo must be non-null here. The file source is set to 2 before the file info
        // is built from it.
        this.recordVideoInfo.nFileSource = 2;
        this.recordVideoInfo.setRecSegment(recSegment);
        return HSMediaLibrary.continueReadNextFile(this,
            HSRecFileInfo.createFrom(this.recordVideoInfo));
    }

    public void jniCallOnCamZoomChange(int nPlayWnd, int zoomVersion, int nFocusStepCount,
                                       int nFocusStepValue, int nFocusStepCurrent, int nScaleStepCount, int nScaleStepValue,
                                       int nScaleStepCurrent, int zoomTypeCtrl, int numPrecision, int ScaleExternNum,
                                       int[] nsScaleExternVal, int zoomSelfCheck) {
        LogUtils.d("HSMediaPlayer",
            "jniCallOnCamZoomChange() called with: playWnd = [" + nPlayWnd + "], zoomVersion = [" + zoomVersion + "]" +
                ", focusStepCount = [" + nFocusStepCount + "]" +
                ", focusStepValue = [" + nFocusStepValue + "]" +
                ", focusStepCurrent = [" + nFocusStepCurrent + "]" +
                ", scaleStepCount = [" + nScaleStepCount + "]" +
                ", scaleStepValue = [" + nScaleStepValue + "]" +
                ", scaleStepCurrent = [" + nScaleStepCurrent + "]" +
                ", zoomTypeCtrl = [" + zoomTypeCtrl + "]" +
                ", numPrecision = [" + numPrecision + "]" +
                ", scaleExternNum = [" + ScaleExternNum + "]" +
                ", scaleExternVal = [" + Arrays.toString(nsScaleExternVal) + "]" +
                ", zoomSelfCheck = [" + zoomSelfCheck + "]");
        ICamZoomListener iCamZoomListener = this.camZoomListener;
        if (iCamZoomListener != null) {
            iCamZoomListener.onCamZoomChange(nPlayWnd, zoomVersion, nFocusStepCount,
                nFocusStepValue, nFocusStepCurrent, nScaleStepCount, nScaleStepValue,
                nScaleStepCurrent, zoomTypeCtrl, numPrecision, ScaleExternNum, nsScaleExternVal,
                zoomSelfCheck);
        }
    }

    public void jniCallOnEventPreviewReq(int nPlayWnd, int nP2pChnHandle, boolean cBRelayCE2H,
                                         boolean cBRelayH2E, boolean cBConnectSucc, int nErrorCodeCE2H, String szTRSServerIPCE2H,
                                         long uPreviewTimeCE2H) {
        EventManager.getInstance().devPreviewReq(
            new EventPreviewReq(nPlayWnd, nP2pChnHandle, cBRelayCE2H, cBRelayH2E,
                cBConnectSucc, this.nP2pIdx, nErrorCodeCE2H, szTRSServerIPCE2H, uPreviewTimeCE2H));
    }

    public void jniCallOnEventPreviewRes(int nPlayWnd, int nP2pChnHandle, boolean cBRelayCE2H,
                                         boolean cBRelayH2E, boolean cBConnectSucc, int nErrorCodeCE2H, String szTRSServerIPCE2H,
                                         long uPreviewTimeCE2H) {
        EventManager.getInstance().devPreviewRes(
            new EventPreviewRes(nPlayWnd, nP2pChnHandle, cBRelayCE2H, cBRelayH2E,
                cBConnectSucc, this.nP2pIdx, nErrorCodeCE2H, szTRSServerIPCE2H, uPreviewTimeCE2H));
    }

    public void jniCallOnMessageCallback(int emMSgType, int nParam) {
        Handler handler;
        LogUtils.d("HSMediaPlayer", "jniCallOnMessageCallback: type = " + emMSgType + " " + nParam);

        // Type 101 reports playback finished. Type 102 sends handler message 10602 with window
        // index and device ID, then reports the login handle expired. Type 103 sends 10603. Other
        // types are only logged.
        if (emMSgType == 101) {
            LogUtils.w("Test_X", "jniCallOnMessageCallback:" + nParam);
            IPlaybackCallback iPlaybackCallback = this.playbackCallback;
            if (iPlaybackCallback != null) {
                iPlaybackCallback.onReceiveFinishMSG(nParam);
                return;
            }
            return;
        }

        if (emMSgType == 102) {
            if (this.handler != null) {
                Message msg = new Message();
                msg.what = 10602;
                msg.arg1 = this.nWindowIndex;
                msg.arg2 = this.nDeviceId;
                this.handler.sendMessage(msg);
            }
            IPlayStatusCallback iPlayStatusCallback = this.playStatusCallback;
            if (iPlayStatusCallback != null) {
                iPlayStatusCallback.onLoginHandleExpired(this.nWindowIndex, this.nDeviceId);
                return;
            }
            return;
        }

        if (emMSgType == 103 && (handler = this.handler) != null) {
            handler.sendEmptyMessage(10603);
        }
    }

    public void jniCallOnPTZCruiseStateChange(int wndIndex, int running, int cruiseId, int result) {
        LogUtils.i("HSMediaPlayer",
            "jniCallOnPTZCruiseStateChange: " + wndIndex + " " + running + " " + cruiseId + " " + result);
        IPTZCruiseListener iPTZCruiseListener = this.ptzCruiseListener;
        if (iPTZCruiseListener != null) {
            iPTZCruiseListener.onStateChange(wndIndex, running, cruiseId, result);
        }
    }

    public void jniCallOnRecFilePlayStatus(int preTime, int totalTime) {
        LogUtils.i("HSMediaPlayer", "jniCallOnRecFilePlayStatus: " + preTime + " " + totalTime);
        Handler handler = this.handler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // Message 6 carries the played time in arg1 and the total time in arg2.
            msg.what = 6;
            msg.arg1 = preTime;
            msg.arg2 = totalTime;
            this.handler.sendMessage(msg);
        }
    }

    public void jniCallOnPrivateModeChange(int playWnd, final int status) {
        LogUtils.d("HSMediaPlayer",
            "jniCallOnPrivateModeChange() called with: playWnd = [" + playWnd + "], status = ["
                + status + "]");
        IPrivateModeListener iPrivateModeListener = this.privateModeListener;
        if (iPrivateModeListener != null) {
            iPrivateModeListener.onPrivateModeChange(playWnd, status);
        }
    }

    public void jniCallOnChannelStatusChange(int playWnd, final int did, final int playType,
                                             final int state) {
        LogUtils.d("HSMediaPlayer",
            "jniCallOnSataChange() called with: playWnd = [" + playWnd + "], did = [" + did + "]" +
                ", playType = [" + playType + "], state = [" + state + "]");
        // The sequence taken here is compared with nextSequence(playType, false) inside the
        // callbacks below. When the two differ, or playing is false, a late reply neither
        // refreshes the connection nor retries.
        final int sequence = nextSequence(playType, true);
        // States -5 and -3 are reported as an expired session. States -4, -2 and -1 request a new
        // signal. Any other state does nothing beyond the sequence step above.
        switch (state) {
            case -5:
            case -3:
                IPlayStatusCallback iPlayStatusCallback = this.playStatusCallback;
                if (iPlayStatusCallback != null) {
                    iPlayStatusCallback.onSessionExpired(playWnd, did, playType);
                    return;
                }
                return;
            case -4:
            case -2:
            case -1:
                // A one-element array lets the anonymous callbacks share and raise one retry count
                // across re-issued requests. With the limit of 20 and a 100 ms pause before each
                // check, retrying sleeps on the callback thread for at least 2 seconds in all.
                final int[] retries = {0};
                // In LAN pass mode no new signal is requested.
                if (this.loginHandle == null || !this.loginHandle.isLanPassMode()) {
                    // Protocol version 5 and above asks through the MQ service. Lower versions,
                    // and a null login handle, fall through to the call-signal path below.
                    if (this.loginHandle != null && this.loginHandle.getPver() >= 5) {
                        final int did2 = did;
                        final int playType2 = playType;
                        final int playWnd2 = playWnd;
                        HttpsMQCallBack cb = new HttpsMQCallBack() {
                            @Override
                            public void onHttpsMQResponseCallBack(boolean mqSucc,
                                                                  CallSignalHttpsResult callSignalResult, int iMQResCode, String szPostErrMsg) {
                                LogUtils.d("HSMediaPlayer",
                                    "onMQCallBack() called with: isMQFlagSucc = [" + mqSucc + "], callSignalResult = ["
                                        + callSignalResult + "], iMQResCode = [" + iMQResCode + "]");
                                // Result 256 refreshes address, handle and token. Results -277 and
                                // 1007 end without a retry. A failed request, a null result or any
                                // other code goes to doWhenFail.
                                if (mqSucc && callSignalResult != null) {
                                    if (callSignalResult.getResult() == 256) {
                                        if (HSMediaPlayer.this.playing && sequence == HSMediaPlayer.this.nextSequence(playType2, false)) {
                                            HSMediaLibrary.refreshIpPortHandleToken(playWnd2, playType2,
                                                callSignalResult.getDomain(),
                                                callSignalResult.getTRSIP(), callSignalResult.getTRSPort(),
                                                callSignalResult.getChannelHandle(), callSignalResult.getChannelToken());
                                            return;
                                        }
                                        return;
                                    } else if (callSignalResult.getResult() == -277
                                        || callSignalResult.getResult() == 1007) {
                                        return;
                                    }
                                }
                                doWhenFail();
                            }

                            // Retries the request after a short pause while this play session is still current.
                            private void doWhenFail() {
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (HSMediaPlayer.this.playing && sequence == HSMediaPlayer.this.nextSequence(playType2, false) && retries[0] < 20) {
                                    int[] iArr = retries;
                                    iArr[0] = iArr[0] + 1;
                                    // A null login handle ends the retries here. A request that
                                    // could not be sent is logged and not retried again.
                                    if (HSMediaPlayer.this.loginHandle == null || LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, did2, this)) {
                                        return;
                                    }
                                    LogUtils.e("HSMediaPlayer", "jniCallOnSataChange:mq call signal fail!");
                                }
                            }
                        };
                        // Without a login handle no request is sent, so no retry ever starts.
                        if (this.loginHandle == null) {
                            return;
                        }
                        if (!LoginHelper.callMqServiceFromHttpsWithDispatch(
                            GlobalDefines.sAccessToken, did, cb)) {
                            LogUtils.e("HSMediaPlayer", "jniCallOnSataChange:mq call signal fail!");
                            return;
                        }
                        return;
                    }
                    // The signal type follows the play type: 1 maps to 2, 2 maps to 4, anything
                    // else to 0.
                    byte bType = (byte) (playType != 1 ? playType == 2 ? 4 : 0 : 2);
                    ICallSignalCallback cb2 = new ICallSignalCallback() {
                        @Override
                        public void onCallSignal(int callSignalResultCode,
                                                 CallSignalHttpsResult callSignalResult) {
                            LogUtils.d("HSMediaPlayer",
                                "onCallSignal() called with: result = [" + callSignalResultCode + "]" +
                                    ", callSignalResult = [" + callSignalResult + "]");
                            // Both the outer code and the inner result must be 256 to refresh. The
                            // inner results -277 and 1007 end without a retry. Everything else
                            // retries.
                            if (callSignalResultCode == 256 && callSignalResult != null) {
                                if (callSignalResult.getResult() == 256) {
                                    if (HSMediaPlayer.this.playing && sequence == HSMediaPlayer.this.nextSequence(playType, false)) {
                                        HSMediaLibrary.refreshIpPortHandleToken(playWnd, playType,
                                            callSignalResult.getDomain(),
                                            callSignalResult.getTRSIP(), callSignalResult.getTRSPort(),
                                            callSignalResult.getChannelHandle(), callSignalResult.getChannelToken());
                                    }
                                    return;
                                } else if (callSignalResult.getResult() == -277
                                    || callSignalResult.getResult() == 1007) {
                                    return;
                                }
                            }
                            doWhenFail();
                        }

                        // Retries the signal call after a short pause, at most 20 times, while this play session is still current.
                        public final void doWhenFail() {
                            try {
                                Thread.sleep(100L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (HSMediaPlayer.this.playing && sequence == HSMediaPlayer.this.nextSequence(
                                playType, false) && retries[0] < 20) {
                                int[] iArr = retries;
                                iArr[0] = iArr[0] + 1;
                                // With a null login handle the retry is counted but nothing is
                                // sent, which ends the chain.
                                if (HSMediaPlayer.this.loginHandle != null
                                    && !LoginHelper.callSignalFromHttpsAsyncWithDispatch(
                                    GlobalDefines.sAccessToken, did,
                                    HSMediaPlayer.this.loginHandle.getModel(), bType, this)) {
                                    LogUtils.e("HSMediaPlayer",
                                        "jniCallOnSataChange-doWhenFail: call signal fail!");
                                }
                            }
                        }
                    };
                    // A null login handle sends nothing and starts no retries.
                    if (this.loginHandle != null && !LoginHelper.callSignalFromHttpsAsyncWithDispatch(
                        GlobalDefines.sAccessToken, did, this.loginHandle.getModel(), bType, cb2)) {
                        LogUtils.e("HSMediaPlayer", "jniCallOnSataChange: call signal fail!");
                        return;
                    }
                    return;
                }
                return;
            default:
        }
    }

    public void jniCallOnBatteryCapacityChange(int playWnd, int batterCapacity, int batteryState) {
        LogUtils.d("HSMediaPlayer", "jniCallOnBatteryCapacityChange() called with: playWnd = [" + playWnd
            + "], batteryCapacity = [" + batterCapacity + "], powerState = [" + batteryState
            + "]");
        IBatteryListener iBatteryListener = this.batteryListener;
        if (iBatteryListener != null) {
            iBatteryListener.onBatteryCapacityChange(playWnd, batterCapacity, batteryState);
        }
    }

    public void jniCallOnRecvUCloudVideoSplicingInfo(int playWnd, short val) {
        VideoSplicingListener videoSplicingListener2 = this.videoSplicingListener;
        if (videoSplicingListener2 != null) {
            videoSplicingListener2.onRecvVideoSplicingInfo(val);
        }
    }

    public void jniCallOnRecvMediaInfo(int nWidth, int nHeight, int nFreq, int nPPPPPort,
                                       int nPPPPStatus, int streamCodec, int nStreamIdent) {
        LogUtils.d("HSMediaPlayer",
            "jniCallOnRecvMediaInfo() called with: nWidth = [" + nWidth + "], nHeight = ["
                + nHeight + "], nFreq = [" + nFreq + "], panoX = [" + nPPPPPort + "], panoY = ["
                + nPPPPStatus + "], panoR = [" + streamCodec + "], vsPos = ["
                + nStreamIdent + "]");
        // The listener is called before that filter, so it also receives -1 pano values.
        if (this.mediaInfoListener != null) {
            this.mediaInfoListener.onRecvMediaInfo(this.nWindowIndex, nWidth, nHeight,
                nStreamIdent, nPPPPPort, nPPPPStatus, streamCodec);
        }
        // A -1 in any of the three pano values leaves all three unchanged, so they only ever
        // change together. For example, 640, 360, -1 keeps the previous values.
        boolean dirty = (nPPPPPort == -1 || nPPPPStatus == -1 || streamCodec == -1) ? false : true;
        if (dirty) {
            this.mPanoX = nPPPPPort;
            this.mPanoY = nPPPPStatus;
            this.mPanoRad = streamCodec;
        }


        // Only 8000 and 16000 Hz are acted on. Any other rate leaves audioFrequency, the player
        // and the microphone as they are.
        if (nFreq == 8000 || nFreq == 16000) {
            if (this.audioFrequency != nFreq) {
                this.audioFrequency = nFreq;
            }

            // Restart the audio player and the microphone when the sample rate changed.
            synchronized (audioLock) {
                // The player restarts only while playing. The old thread gets setStat(-1) before
                // the new one at the new rate starts, and the new one is built with the negation
                // of aecEnabled.
                if (this.audioPlayerThread != null
                    && this.audioPlayerThread.sampleRate != nFreq && this.playing) {
                    AudioPlayerThread playerThread = this.audioPlayerThread;
                    playerThread.setStat(-1);

                    this.audioPlayerThread = new AudioPlayerThread(!this.aecEnabled, nFreq);
                    AudioPlayerThread playerThread2 = this.audioPlayerThread;
                    playerThread2.setStat(1);
                    this.audioPlayerThread.start();
                }
            }

            synchronized (micLock) {
                // The microphone is restarted at the new rate whether or not playback is running.
                if (this.microphoneRecorder != null
                    && this.microphoneRecorder.sampleRate != nFreq) {
                    this.microphoneRecorder.StopRecord();
                    this.microphoneRecorder.release();

                    this.microphoneRecorder = new MicrophoneRecorder(nFreq);
                    this.microphoneRecorder.init();
                    this.microphoneRecorder.start();
                }
            }
        }
    }

    public interface IThermalPlayCallback {
        void onThermalDataTemperatureValue(String value, String extra);

        void onThrearlDateTemperatureShow(boolean show);
    }

    public interface UpdateIsJpegListener {
        void onUpdateIsJpeg(int playWnd, int isJpeg);
    }


    public interface IMediaInfoListener {
        void onRecvMediaInfo(int wndIndex, int width, int height, int fps, int panoX, int panoY,
                             int panoR);
    }

    public interface IPTZCruiseListener {
        void onStateChange(int wndIndex, int runing, int cruiseId, int result);
    }

    public interface IPrivateModeListener {
        void onPrivateModeChange(int playWnd, int state);
    }

    public interface ICamZoomListener {
        void onCamZoomChange(int playWnd, int zoomVersion, int focusStepCount, int focusStepVal,
                             int focusStepCurrent, int zoomStepCount, int zoomStepVal,
                             int zoomStepCurrent,
                             int zcType, int prec, int extra, int[] extraVal, int allFixed);
    }

    public interface VideoSplicingListener {
        void onRecvVideoSplicingInfo(short spliceInfoStatus);
    }

    public interface IBatteryListener {
        void onBatteryCapacityChange(int playWnd, int batteryCapacity, int isCharging);
    }

    public interface ResponseCallback {
        void onResult(int i2);
    }
}
