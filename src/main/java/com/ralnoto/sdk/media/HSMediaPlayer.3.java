package com.ralnoto.sdk.media;

import android.os.Handler;
import android.os.Message;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.audio.AudioProcess;
import com.ralnoto.sdk.obf.ByteBufferPool;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.CallSignalMQHttpsResult;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import java.nio.ByteBuffer;

public class HSMediaPlayer {
    /**
     * Both locks are static, so audio and microphone restarts serialize across all player
     * instances.
     */
    public static final Object audioLock = new Object(); // 音频播放器的锁
    public static final Object micLock = new Object(); // 麦克风录音的锁
    public LoginHandle loginHandle;
    public boolean playAudioWhileTalking;
    public Handler handler;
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
    public int mCamType = 0;
    public int mFixType = 0;
    public int mPanoX = 0;
    public int mPanoY = 0;
    public int mPanoRad = 0;
    public int sid = 0;
    public byte[] sKey = null;
    public int nP2pIdx = 0;
    public int playGeneration = 0;
    public boolean audioOn = true;
    public int loginState = 0;
    public boolean isPlaying = false;
    public boolean isPlaying2 = false;
    public int audioState = 11;
    public boolean bStarted = false;
    public AudioPlayerThread audioPlayerThread = null; // 音频播放器
    public MicrophoneRecorder microphoneRecorder = null; // 麦克风录音
    public boolean audioOnlyMode = false;
    public int playWindow = -1;
    public ITimeTextCallback timeTextCallback = null;
    public IPlaybackCallback playbackCallback = null;
    public VideoDecoder videoDecoder = null;
    /**
     * Copied from the VideoDecoder statics when the player is built. Decode failures later clear
     * only this instance's copies.
     */
    public boolean bH264HWDecode = VideoDecoder.sH264HWDecodeEnable;
    public boolean bH265HWDecode = VideoDecoder.sH265HWDecodeEnable;
    public VideoPlayParams playParams = null;
    public ByteBuffer yuvBuffer = null;
    public byte[] yuvArray = null;
    public ByteBuffer yBuffer = null;
    public ByteBuffer uBuffer = null;
    public ByteBuffer byteBuffer = null;
    public boolean lastRenderFlag = false;
    public boolean aecEnable;
    public boolean bReserved;
    public int audioFrequency;
    public final ByteBufferPool mAudiioProcess;
    public String osdText;
    public IThermalPlayCallback thermalCallback;
    public int initFailCount;
    public int decodeErrorCount;
    public int nReserved3; // 上次渲染视频的宽
    public int nReserved4; // 上次渲染视频的高
    public String strTokenA;
    public String thermalTimeText;
    public boolean bUCloudPlay;
    public IGetPanoListener panoListener;
    public IMediaInfoListener mediaInfoListener;
    public AudioProcess audioProcess;

    // 热成像流相关
    public interface IThermalPlayCallback {
        void onThermalDataTemperatureValue(String temperature, String time);

        void onThrearlDateTemperatureShow(boolean show);
    }

    public interface IGetPanoListener {
        void onPanoChange(int centerX, int centerY, int radius);
    }

    public interface UpdateWifiSignalInfoListener {
        void onUpdateWifiSignalInfo(int level, int noiseLevel, int rssi, int snr);
    }

    public interface ResponseCallback {
        void onResult(int result);
    }

    public interface IRunningStateListener {
        void onRunningStateChange(int windowIdx, int state);
    }

    /**
     * Time callbacks are skipped for timestamps of zero or less. fisheyeView is notified on every
     * call.
     */
    public void jniCallOnRender(long nTimeStampWall) {
        if (timeTextCallback != null && nTimeStampWall > 0) {
            osdText = DatetimeUtils.timestampToDate(nTimeStampWall);
            timeTextCallback.setTimeText(osdText);
        }

        if ((playbackCallback != null) && (nTimeStampWall > 0)) {
            playbackCallback.setTime(nTimeStampWall);
        }

        if (fisheyeView != null) {
            fisheyeView.onRenderCall();
        }
    }

    /**
     * The value comes in tenths of a degree. 253 gives "25.3℃", 250 gives "25.0℃" and -15 gives
     * "-1.5℃".
     */
    public void jniCallOnRenderThermal(int temperatureTen, long nTimeStamp) {
        double temperature = temperatureTen / 10.0;
        strTokenA = temperature + "℃";
        thermalTimeText = DatetimeUtils.timestampToDate(nTimeStamp);

        if (thermalCallback != null) {
            thermalCallback.onThermalDataTemperatureValue(strTokenA, thermalTimeText);
        }

        if (fisheyeView != null) {
            fisheyeView.onRenderCall();
        }
    }

    public void jniCallOnRunningStateChange(int playWnd, int runningState) {
        LogUtils.d("HSMediaPlayer", "jniCallOnRunningStateChange() called with: playWnd = [" + playWnd + "], runningState = [" + runningState + "]");
        if (runningStateListener != null) {
            runningStateListener.onRunningStateChange(playWnd, runningState);
        }
    }

    /**
     * arg1 is 0x110, which is 272, the same value as the data code handled in jniCallPassMessage.
     * Both what and arg2 carry playState.
     */
    public void jniCallOnUCloudPlayStatus(int playWnd, int playState) {
        LogUtils.i("HSMediaPlayer", "jniCallOnUCloudPlayStatus: " + playWnd + " " + playState);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = playState;
            msg.arg1 = 0x110;
            msg.arg2 = playState;
            handler.sendMessage(msg);
        }
    }

    public void jniCallOnUpdateWifiSignalInfo(int level, int noiseLevel, int rssi, int snr) {
        LogUtils.i("HSMediaPlayer", "jniCallOnUpdateWifiSignalInfo: " + level + " " + noiseLevel + " " + rssi + " " + snr);
        if (wifiSignalInfoListener != null) {
            wifiSignalInfoListener.onUpdateWifiSignalInfo(level, noiseLevel, rssi, snr);
        }
    }

    /**
     * Data code 1 posts arg1 1 and clears isPlaying2. Code 2 posts and reports 6. Code 272 posts
     * and reports 272. Any other code counts as success: it sets isPlaying2 and calls
     * onPlaySucceeded. state travels as msg.obj. When there is a handler, the message is sent
     * before playStatusCallback runs. Without a handler, the callback still gets the same codes.
     */
    public void jniCallPassMessage(int playWnd, int state, final int data) {
        LogUtils.d("HSMediaPlayer", "jniCallPassMessage: " + playWnd + " " + state + " " + data);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            if (data == 1) {
                msg.what = 1010;
                msg.arg1 = 1;
                msg.arg2 = playWnd;
                msg.obj = state;
                handler.sendMessage(msg);
                isPlaying2 = false;
                if (playStatusCallback != null) {
                    playStatusCallback.onPassMessage(playWnd, state, 1);
                }
            } else if (data == 2) {
                msg.what = 1010;
                msg.arg1 = 6;
                msg.arg2 = playWnd;
                msg.obj = state;
                handler.sendMessage(msg);
                if (playStatusCallback != null) {
                    playStatusCallback.onPassMessage(playWnd, state, 6);
                }
            } else if (data == 272) {
                msg.what = 1010;
                msg.arg1 = 272;
                msg.arg2 = playWnd;
                msg.obj = state;
                handler.sendMessage(msg);
                // 回调状态
                if (playStatusCallback != null) {
                    playStatusCallback.onPassMessage(playWnd, state, 272);
                }
            } else {
                msg.what = 1010;
                msg.arg1 = 0;
                msg.arg2 = playWnd;
                msg.obj = state;
                handler.sendMessage(msg);
                isPlaying2 = true;
                onPlaySucceeded();
                if (playStatusCallback != null) {
                    playStatusCallback.onPassMessage(playWnd, state, 0);
                }
            }
        } else {
            if (playStatusCallback != null) {
                if (data == 1) {
                    isPlaying2 = false;
                    playStatusCallback.onPassMessage(playWnd, state, 1);
                } else if (data == 2) {
                    playStatusCallback.onPassMessage(playWnd, state, 6);
                } else if (data == 272) {
                    playStatusCallback.onPassMessage(playWnd, state, 272);
                } else {
                    isPlaying2 = true;
                    onPlaySucceeded();
                    playStatusCallback.onPassMessage(playWnd, state, 0);
                }
            }
        }
    }

    public void jniCallPlayRelativeVideoError(int playWnd, final int data) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 0x110;
            msg.arg2 = data;
            handler.sendMessage(msg);
        }
    }

    public void jniCallSetAudioData(final int nAudioCodec, final int nNumsOfSample, final int nLength, final byte[] AudioData) {
        // In audio-only mode, incoming audio is discarded unless playAudioWhileTalking is set.
        if (audioOnlyMode && !playAudioWhileTalking) {
            return;
        }
        LogUtils.d("HSMediaPlayer", "jniCallSetAudioData() called with: nType = [" + nAudioCodec + "], nFreq = [" + nNumsOfSample + "], nSize = [" + nLength + "]");
        // Rates other than 8000 and 16000 never change audioFrequency, the player or the recorder.
        // The data is still queued below.
        if (audioFrequency != nNumsOfSample) {
            if ((nNumsOfSample == 8000) || (nNumsOfSample == 16000)) {
                audioFrequency = nNumsOfSample;
            }
        }

        // The player thread is rebuilt only while isPlaying holds and only for 8000 or 16000 Hz.
        // The old thread is told to stop before the new one starts, and !aecEnable is passed to
        // the new thread.
        synchronized (audioLock) {
            if ((audioPlayerThread != null) && (audioPlayerThread.sampleRate != nNumsOfSample)) {
                if ((nNumsOfSample == 8000) || (nNumsOfSample == 16000)) {
                    if (isPlaying) {
                        LogUtils.i("HSMediaPlayer", "SetAudioData: audio Frequency change");
                        audioPlayerThread.setStat(-1); // 停止音频
                        audioPlayerThread = new AudioPlayerThread(!aecEnable, nNumsOfSample);
                        audioPlayerThread.setStat(1);
                        audioPlayerThread.start();
                    }
                }
            }
        }
        // The recorder is stopped and released before a new one is built at the stream's rate.
        // That holds under micLock, which is static and shared by every player.
        synchronized (micLock) {
            if ((microphoneRecorder != null) && (microphoneRecorder.sampleRateInHz != nNumsOfSample)) {
                if ((nNumsOfSample == 8000) || (nNumsOfSample == 16000)) {
                    microphoneRecorder.StopRecord();
                    microphoneRecorder.release();
                    microphoneRecorder = new MicrophoneRecorder(nNumsOfSample);
                    microphoneRecorder.init();
                    microphoneRecorder.start();
                }
            }
        }
        mAudiioProcess.putData(AudioData, nLength);
    }

    /**
     * Setting bUCloudPlay makes the next renderYUVData push these values to fisheyeView.
     */
    public void jniCallUpdateCameraParam(int playWnd, int mPanoX, int mPanoY, int mPanoRad) {
        this.mPanoX = mPanoX;
        this.mPanoY = mPanoY;
        this.mPanoRad = mPanoRad;
        bUCloudPlay = true;
        if (panoListener != null) {
            panoListener.onPanoChange(mPanoX, mPanoY, mPanoRad);
        }
    }

    // 更新回放进度
    public void jniCallUpdatePlayBackIndex(int playWnd, int nCurrentPlayIndex) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1010;
            msg.arg1 = 2;
            msg.arg2 = nCurrentPlayIndex;
            handler.sendMessage(msg);
        }
    }

    public void jniCallUpdateRenderData(int nWidth, int nHeight, byte[] yuvData, int nLenght, int nRotation, long nTimeStampWall, boolean bKeyFrame) {
        if (bReserved) {
            return;
        }
        // Time callbacks fire for both decoded and directly rendered frames, even when no decoder
        // is available.
        if (timeTextCallback != null && nTimeStampWall > 0) {
            osdText = DatetimeUtils.timestampToDate(nTimeStampWall);
            timeTextCallback.setTimeText(osdText);
        }
        if (playbackCallback != null && nTimeStampWall > 0) {
            playbackCallback.setTime(nTimeStampWall);
        }
        if (lastRenderFlag ^ bKeyFrame) {
            lastRenderFlag = bKeyFrame;
        }
        if (!bKeyFrame) {
            // 无需解码的数据直接渲染
            renderYUVData(nWidth, nHeight, yuvData, nTimeStampWall);
            return;
        }

        // 解码器未创建时先初始化，失败三次后不再尝试
        if (videoDecoder == null && initFailCount < 3) {
            boolean initRes;
            if (nRotation == 1001 || nRotation == 1004) {
                if (nRotation == 1004) {
                    initFailCount = 3;
                    initRes = false;
                } else {
                    videoDecoder = new VideoDecoder();
                    try {
                        initRes = videoDecoder.init(nWidth, nHeight, null, nRotation);
                        if (initRes) {
                            // This first buffer is w*h*3 bytes, twice a 4:2:0 frame (1280x720
                            // gives 2764800). After the first successful decode it is resized to
                            // the decoder's reported size.
                            yuvBuffer = ByteBuffer.allocate(nWidth * nHeight * 3);
                            yuvArray = yuvBuffer.array();
                        }
                    } catch (Exception e) {
                        ++initFailCount;
                        initRes = false;
                    }
                }
            } else {
                initRes = false;
            }
            if (!initRes) {
                videoDecoder = null;
                return;
            }
        } else if (videoDecoder == null && initFailCount >= 3) {
            bH264HWDecode = false;
            bH265HWDecode = false;
            initFailCount = 0;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 5;
                handler.sendMessage(msg);
            }
            return;
        }

        // 解码并处理
        VideoDecoder.DecodeResultEnum result = videoDecoder.decode(yuvData, nLenght, yuvArray);

        // The first three consecutive failures are dropped silently as the count goes 1, 2, 3. The
        // fourth resets the count, clears both hardware flags and posts arg1 = 5. A result that is
        // neither FAILED nor SUCCEED renders nothing and leaves the count alone.
        if (result == VideoDecoder.DecodeResultEnum.FAILED) {
            if (decodeErrorCount < 3) {
                ++decodeErrorCount;
                return;
            }
            if (decodeErrorCount != 0) {
                decodeErrorCount = 0;
            }
            bH264HWDecode = false;
            bH265HWDecode = false;
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.arg1 = 5;
                handler.sendMessage(msg);
            }
        } else if (result == VideoDecoder.DecodeResultEnum.SUCCEED) {
            if (decodeErrorCount != 0) {
                decodeErrorCount = 0;
            }
            renderYUVData(nWidth, nHeight, yuvArray, nTimeStampWall);
            // 如果视频分辨率发生改变，尝试创建新缓存
            if (videoDecoder.getYuvDataSize() != yuvBuffer.capacity()) {
                yuvBuffer = ByteBuffer.allocate(videoDecoder.getYuvDataSize());
                yuvArray = yuvBuffer.array();
            }
        }
    }

    /**
     * audioState is recorded even when not playing. In that case nothing reaches the library and
     * false is returned.
     */
    public boolean pauseAudio() {
        LogUtils.d("HSMediaPlayer", "pauseAudio: " + playWindow + " " + isPlaying);
        audioState = 10;
        boolean bres = false;
        if (isPlaying) {
            bres = HSMediaLibrary.setAudioParam(this, false, true);
        }

        return bres;
    }

    /**
     * Only windows 0 to 3 reach the library. The audio thread is stopped for any window.
     */
    public void pausePlayImageRelativeVideo() {
        if (playWindow >= 0 && playWindow < 4) {
            boolean result = HSMediaLibrary.pausePlayImageRelateCloudVideo(playWindow);
            LogUtils.i("HSMediaPlayer", "pausePlayImageRelativeVideo: result = " + result);
            onRelativeVideoPaused();
        }
        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }
    }

    public void pauseVideoCall() {
        if ((playWindow >= 0) && (playWindow <= 3)) {
            LogUtils.i("HSMediaPlayer", "pauseVideoCall: ");
            HSMediaLibrary.pauseVideoCall(this);
        }
    }

    /**
     * audioState 12 is recorded even when not playing. While playing, audioOn is what is sent, so
     * with audioOn false this call still turns sound off.
     */
    public boolean playAudio() {
        LogUtils.d("HSMediaPlayer", "playAudio: " + isPlaying + " " + playWindow + " " + audioOn);
        audioState = 12;
        boolean bres = false;
        if (isPlaying) {
            bres = HSMediaLibrary.setAudioParam(this, audioOn, true);
        }

        return bres;
    }

    /**
     * The new sid and key are stored on the player and on loginHandle before the library is told.
     */
    public void refreshSession(int playWnd, int type, int did, int sid, byte[] sKey) {
        LogUtils.d("HSMediaPlayer", "refreshSession() called with: playWnd = [" + playWnd + "], playType = [" + type + "], did = [" + did + "], sid = [" + sid + "], sKey = [" + sKey + "]");
        this.sid = sid;
        this.sKey = sKey;
        if (loginHandle != null) {
            loginHandle.setSid(sid);
            loginHandle.setsKey(sKey);
        }
        HSMediaLibrary.refreshSession(playWnd, type, sid, sKey);
    }

    public void refreshSessionHandle(final int playWnd, final int playType, final int did, final int newSid, final byte[] newSKey) {
        LogUtils.d("HSMediaPlayer", "refreshSessionHandle() called with: playWnd = [" + playWnd + "], playType = [" + playType + "], did = [" + did + "], sid = [" + newSid + "], sKey = [" + newSKey + "]");
        this.sid = newSid;
        this.sKey = newSKey;
        if (loginHandle != null) {
            loginHandle.setSid(newSid);
            loginHandle.setsKey(newSKey);
        }

        // The sequence is captured once per refresh. The callbacks below act only while isPlaying
        // holds and this value still equals nextSequence(playType, false).
        final int sequence = nextSequence(playType, true);
        int chnlType;
        // playType 1 maps to channel type 2, 2 maps to 4, and anything else to 0. The value is
        // only used on the HTTPS path.
        switch (playType) {
            case 1:
                chnlType = 2;
                break;
            case 2:
                chnlType = 4;
                break;
            default:
                chnlType = 0;
                break;
        }

        // A one-element array lets both anonymous callbacks change the counter. Retries pass the
        // same callback object, so all retries of one refresh share it, with at most 20 retries.
        final int[] callSignalErrorRetryCount = {0};
        // Login handles with pver 5 or higher signal through the MQ service. Others, and a null
        // handle, take the HTTPS signal path, and with a null handle nothing is sent.
        if (loginHandle != null && loginHandle.getPver() >= 5) {
            ICallSignalMQCallback callback = new ICallSignalMQCallback() {
                @Override
                public void onCallSignal(int result, CallSignalMQHttpsResult callSignalMQHttpsResult) {
                    if (result == 256 && callSignalMQHttpsResult != null) {
                        // A negative result field means the error field carries the code to test.
                        int callSignalResult = (callSignalMQHttpsResult.getResult() < 0) ? callSignalMQHttpsResult.getError() : callSignalMQHttpsResult.getResult();
                        if (callSignalResult == 256) {
                            if (isPlaying && sequence == nextSequence(playType, false)) {
                                HSMediaLibrary.refreshIpPortHandleTokenSession(playWnd, playType, callSignalMQHttpsResult.getDomain(), callSignalMQHttpsResult.getTrsip(),
                                        callSignalMQHttpsResult.getTrsport(), callSignalMQHttpsResult.getChandle(), callSignalMQHttpsResult.getCtk(), newSid, newSKey);
                            }
                        } else {
                            doWhenFail();
                        }
                    } else {
                        doWhenFail();
                    }
                }

                private void doWhenFail() {
                    try {
                        // The 100 ms pause runs on whatever thread delivered the callback. If the
                        // sleep is interrupted, the stack trace is printed and the retry check
                        // continues.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isPlaying && sequence == nextSequence(playType, false) && callSignalErrorRetryCount[0] < 20) {
                        ++callSignalErrorRetryCount[0];
                        if (loginHandle != null) {
                            if (!LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, did, this)) {
                                LogUtils.e("HSMediaPlayer", "refreshSessionHandle-doWhenFail:mq call signal fail!");
                            }
                        }
                    }
                }
            };
            if ((loginHandle != null) && (!LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, did, callback))) {
                LogUtils.e("HSMediaPlayer", "refreshSessionHandle:mq call signal fail!");
            }
        } else {
            final int channelType = chnlType;
            ICallSignalCallback callback = new ICallSignalCallback() {
                @Override
                public void onCallSignal(int result, CallSignalHttpsResult callSignalHttpsResult) {
                    if (result == 256 && callSignalHttpsResult != null) {
                        if (callSignalHttpsResult.getResult() == 256) {
                            if (isPlaying && sequence == nextSequence(playType, false)) {
                                HSMediaLibrary.refreshIpPortHandleTokenSession(playWnd, playType, callSignalHttpsResult.getDomain(), callSignalHttpsResult.getTRSIP(),
                                        callSignalHttpsResult.getTRSPort(), callSignalHttpsResult.getChannelHandle(), callSignalHttpsResult.getChannelToken(), newSid, newSKey);
                            }
                        } else {
                            // Results -277 and 1007 end the refresh with no retry.
                            if (callSignalHttpsResult.getResult() == -277 || callSignalHttpsResult.getResult() == 1007) {
                                return;
                            }
                            doWhenFail();
                        }
                    } else {
                        doWhenFail();
                    }
                }

                private void doWhenFail() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isPlaying && sequence == nextSequence(playType, false) && callSignalErrorRetryCount[0] < 20) {
                        ++callSignalErrorRetryCount[0];
                        if (loginHandle != null) {
                            if (!LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, did, loginHandle.getModel(), (byte) channelType, this)) {
                                LogUtils.e("HSMediaPlayer", "refreshSessionHandle-doWhenFail: call signal fail!");
                            }
                        }
                    }
                }
            };
            if ((loginHandle != null) && (!LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, did, loginHandle.getModel(), (byte) chnlType, callback))) {
                LogUtils.e("HSMediaPlayer", "refreshSessionHandle: call signal fail!");
            }
        }
    }

    public void release() {
        release(true);
    }

    /**
     * With aecEnable false, audioProcess is kept.
     */
    public void releaseAEC() {
        if (audioProcess != null && aecEnable) {
            audioProcess.close();
            audioProcess = null;
        }
    }

    /**
     * handler, runningStateListener, responseCallback and fisheyeView are left set.
     */
    public void removeAllListener() {
        if (timeTextCallback != null) {
            timeTextCallback = null;
        }
        if (playbackCallback != null) {
            playbackCallback = null;
        }
        if (wifiSignalInfoListener != null) {
            wifiSignalInfoListener = null;
        }
        if (thermalCallback != null) {
            thermalCallback = null;
        }
        if (ptzCruiseListener != null) {
            ptzCruiseListener = null;
        }
        if (isJpegListener != null) {
            isJpegListener = null;
        }
        if (camZoomListener != null) {
            camZoomListener = null;
        }
        if (batteryListener != null) {
            batteryListener = null;
        }
        if (videoSplicingListener != null) {
            videoSplicingListener = null;
        }
        if (panoListener != null) {
            panoListener = null;
        }
        if (playStatusCallback != null) {
            playStatusCallback = null;
        }
        if (privateModeListener != null) {
            privateModeListener = null;
        }
        if (mediaInfoListener != null) {
            mediaInfoListener = null;
        }
        if (deviceAbilityCallback != null) {
            deviceAbilityCallback = null;
        }
        if (deviceStatusCallback != null) {
            deviceStatusCallback = null;
        }
        if (keyExchangeResCallback != null) {
            keyExchangeResCallback = null;
        }
    }

    public void renderYUVData(int nWidth, int nHeight, byte[] yuvData, long nTimeStampWall) {
        // Fisheye centre and radius are pushed again only when the frame size changes or
        // jniCallUpdateCameraParam has set bUCloudPlay. The flag is cleared afterwards, so the
        // next frames skip this block.
        if (nReserved3 != nWidth || nReserved4 != nHeight || bUCloudPlay) {  // 分辨率或全景参数发生变化
            int[] pMCenterX = new int[1];
            int[] pMCenterY = new int[1];
            int[] pMR = new int[1];

            nReserved3 = nWidth;
            nReserved4 = nHeight;
            // Device-reported panorama values are used only when all three are nonzero. Otherwise
            // only a 960x960 frame gets a default (centre 480,480, radius 470), and any other size
            // sends zeros.
            if (mPanoX != 0 && mPanoY != 0 && mPanoRad != 0) {
                pMCenterX[0] = mPanoX;
                pMCenterY[0] = mPanoY;
                pMR[0] = mPanoRad;
            } else {
                if (nHeight == 960 && nWidth == 960) {
                    if (mFixType == 0) {
                        pMCenterX[0] = 240 * 2;
                        pMCenterY[0] = 240 * 2;
                        pMR[0] = 235 * 2;
                    } else {
                        pMCenterX[0] = 240 * 2;
                        pMCenterY[0] = 240 * 2;
                        pMR[0] = 235 * 2;
                    }
                }
            }
            if (fisheyeView != null) {
                fisheyeView.setImageParam(playWindow, mFixType, pMCenterX[0], pMCenterY[0], pMR[0]);
            }
            bUCloudPlay = false;
        }
        if (VideoDecoder.sColorFormat == 21) {  // 硬解输出为交错UV时，拆分后重新排列为平面格式
            byte[] cloneByte = new byte[yuvData.length];
            // The decoder output is taken as 4:2:0 with a Y plane of two thirds of the buffer. For
            // example, 1920x1080 gives 3110400 bytes, with 2073600 of Y and 1036800 of interleaved
            // chroma.
            int iLengthY = yuvData.length * 2 / 3;
            for (int y = 0; y < iLengthY; y++) {
                cloneByte[y] = yuvData[y];
            }
            int nUVIndex = 0;
            // Bytes at even offsets after the Y plane are gathered first and bytes at odd offsets
            // second. nUVIndex keeps counting, so the second plane lands right after the first.
            // For 1920x1080 each plane is 518400 bytes.
            for (int i = iLengthY; i < yuvData.length; i += 2) {
                cloneByte[iLengthY + nUVIndex] = yuvData[i];
                nUVIndex++;
            }
            for (int i = iLengthY + 1; i < yuvData.length; i += 2) {
                cloneByte[iLengthY + nUVIndex] = yuvData[i];
                nUVIndex++;
            }
            yuvData = cloneByte;
        }

        if (fisheyeView != null) {
            fisheyeView.setYUVImage(playWindow, yuvData, nWidth, nHeight, 1, mCamType);
        }

        // Only frames up to 3840x4320 are copied into the plane buffers. Larger frames still reach
        // fisheyeView above.
        if (nWidth <= 3840 && nHeight <= 4320) {
            try {
                if ((yBuffer == null) || (uBuffer == null) || (byteBuffer == null)) {
                    selectWindowBuffers();
                }
                yBuffer.clear();
                uBuffer.clear();
                byteBuffer.clear();
                int nYUVIndex = 0;
                // Plane sizes are w*h, then w*h/4 twice. For 640x480 that is 307200 + 76800 +
                // 76800 = 460800 bytes, so yuvData must hold at least w*h*3/2. If a put overflows,
                // the exception is caught, the buffers are selected again, and this frame's planes
                // are not filled.
                yBuffer.put(yuvData, nYUVIndex, nWidth * nHeight);
                nYUVIndex += nWidth * nHeight;
                uBuffer.put(yuvData, nYUVIndex, nWidth * nHeight / 4);
                nYUVIndex += nWidth * nHeight / 4;
                byteBuffer.put(yuvData, nYUVIndex, nWidth * nHeight / 4);
                yBuffer.flip();
                uBuffer.flip();
                byteBuffer.flip();
            } catch (Exception e) {
                LogUtils.d("HSMediaPlayer", "renderYUVData: " + playWindow + " exception = " + e.getMessage());
                selectWindowBuffers();
            }
        }
    }

    /**
     * Outside windows 0 to 3 the request is dropped and responseCallback is not stored.
     */
    public void requestVideoCall(long did, int type, int quality, int protocol, ResponseCallback responseCallback) {
        LogUtils.i("HSMediaPlayer", "requestVideoCall: " + did + " " + type + " " + quality + " " + protocol);
        if ((playWindow >= 0) && (playWindow <= 3)) {
            this.responseCallback = responseCallback;
            HSMediaLibrary.requestVideoCall(this, did, type, quality, protocol);
        }
    }

    /**
     * With playParams cleared, restartPlayVideo returns false until new parameters are stored.
     */
    public void resetPlayer() {
        playParams = null;
        timeTextCallback = null;
        mFixType = 0;
    }

    /**
     * 按上一次的播放参数重新开始播放
     */
    public boolean restartPlayVideo() {
        // Live and playback restarts use the current nP2pIdx rather than a stored one. Cloud
        // playback takes no index. Any other behavior returns false.
        if (playParams == null) {
            return false;
        }
        VideoPlayParams.PlayBehaviorEnum playBehaviorEnum = playParams.mPlayBehavior;
        if (playBehaviorEnum == VideoPlayParams.PlayBehaviorEnum.PLAY) {
            return startPlay(playParams.mnPlayWnd,
                    playParams.mnChn,
                    playParams.nStreamType,
                    playParams.mIsAudioEnable,
                    playParams.mDeviceParam,
                    nP2pIdx);
        } else if (playBehaviorEnum == VideoPlayParams.PlayBehaviorEnum.PLAY_BACK) {
            return StartPlayBack(playParams.mnPlayWnd,
                    playParams.mDeviceParam,
                    playParams.mRecFile,
                    playParams.mIsAudioEnable,
                    nP2pIdx);
        } else if (playBehaviorEnum == VideoPlayParams.PlayBehaviorEnum.PANO_CLOUD_PLAY_BACK) {

            return StartCloudPlayBack(playParams.mnPlayWnd,
                    playParams.mnAccountID,
                    playParams.mnDeviceID,
                    playParams.mstrPrivateToken,
                    playParams.mstrServerToken,
                    playParams.mstrIP,
                    playParams.mnPort,
                    playParams.mRecFile,
                    playParams.mIsAudioEnable,
                    playParams.mDeviceParam);
        }
        return false;
    }
}
