package com.ralnoto.sdk.media;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.objects.UCloudPlayInfo;
import com.ralnoto.sdk.push.AlarmShortVideoManager;
import com.ralnoto.sdk.tools.LogUtils;
import com.webrtc.aec.EchoCanceller;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Player state for one playback window, covering live video, recorded files, cloud files and alarm
 * clips, plus talk-back audio. The start methods copy their arguments into public fields that the
 * native side reads through this object. Fields marked static are shared by every player instance.
 */
public class HSMediaPlayer {

    /**
     * These echo cancellers are shared across all players. Any player's stopPlay releases and
     * clears all three.
     */
    public static EchoCanceller captureEchoCanceller;
    public static EchoCanceller postEchoCanceller;
    public static EchoCanceller playbackEchoCanceller;
    /**
     * Reset to -1 whenever a talk session starts or stops, so the next captured frame is not
     * compared against a stale timestamp.
     */
    public static long lastAudioTimestamp;
    /**
     * Guards audioPlayerThread. Every start and stop path retires the old thread under this lock
     * before a new one may be created.
     */
    public static final Object audioLock = new Object();
    /**
     * Guards microphoneRecorder, which the record and talk paths replace or stop.
     */
    public static final Object micLock = new Object();

    public LoginHandle loginHandle;
    public RecordVideoInfo recordVideoInfo;
    public String sessionTag;
    public GLFisheyeView fisheyeView;
    public int nWindowIndex = 0;
    public int nCameraMode = 0;
    public boolean bDevSpliceDoulChannel = false;
    public int nVideoSplicing = 0;
    public int nChannel = 0;

    public int nDeviceId = 0;
    public String strIP = null;
    public String strLanIP = null;
    public int nPort = 8800;
    public boolean isAudioEnable = false;
    public String strMRServer = null;
    public int nMRPort = 8800;
    public int mCamType = 0;
    public int mPanoX = 0;
    public int mPanoY = 0;
    public int mPanoRad = 0;

    public boolean bIsMultiMode = false;
    public boolean bIsThreeZoom = false;

    public int nZoomChn = 0; // 当前正在放大的子通道
    // 1：分段回放（StopPlayBackSegment）
    public int playGeneration = 0;

    public boolean audioOn = true;
    public int loginState = 0;

    public boolean isPlaying = false;
    public boolean isPlaying2 = false;
    public AudioPlayerThread audioPlayerThread = null;

    public MicrophoneRecorder microphoneRecorder = null;
    public boolean audioOnlyMode = false;

    public int playWindow = -1;
    public ByteBuffer byteBuffer = null;
    public boolean aecEnabled;

    public int audioFrequency;
    public final SimpleDateFormat dateFormat;
    public float playSpeed;
    public String osdText;
    public boolean bUCloudPlay;
    public String recordFileName;

    public IGetPanoListener panoListener;
    public final AudioManager audioManager;


    /**
     * Plays an alarm clip fetched by AlarmShortVideoManager. Returns true only when the fetch
     * starts (0) and native playback reports 1.
     */
    public boolean startPlayAlarmShortVideo(int playWindow, ObjectAlarmMessage deviceParam, String accesstoken, String uCloudIP, String uCloudID, int nCameraMode, boolean bDevSpliceDoulChannel, boolean bAudioOn) {
        if (deviceParam == null)
            return false;

        // A running session is stopped first, then there is a 200 ms pause before the new one
        // starts. An interrupt only shortens the pause.
        if (isPlaying) {
            stopPlayAlarmShortVideo();
            try {
                Thread.sleep(200);
            } catch (java.lang.InterruptedException e) {
            }
        }

        // Set before the native call, so a later call sees the window as busy and stops it first.
        isPlaying = true;
        nWindowIndex = playWindow;
        this.playWindow = playWindow;
        nDeviceId = deviceParam.getnDevID();
        mCamType = deviceParam.getnCamType();
        mPanoX = deviceParam.getnCx();
        mPanoY = deviceParam.getnCy();
        mPanoRad = deviceParam.getnCr();
        nVideoSplicing = deviceParam.getVideoSplice();
        bUCloudPlay = true;

        this.nCameraMode = nCameraMode;
        this.bDevSpliceDoulChannel = bDevSpliceDoulChannel;
        audioOn = bAudioOn;
        isAudioEnable = bAudioOn;
        this.osdText = "";

        boolean res = false;
        HSRecFileInfo param = HSRecFileInfo.createFrom(deviceParam);

        clearAudioCache();
        // Any state change reported by the data fetch is forwarded to the window as error -4.
        int retCode = AlarmShortVideoManager.getInstance().startGetAlarmShortVideoDataForPlay(playWindow, deviceParam, accesstoken, uCloudIP, uCloudID, new AlarmShortVideoManager.GetPlayDataStateListener() {
            @Override
            public void onStateChange(int state) {
                jniCallPlayRelativeVideoError(playWindow, -4);
            }
        });

        if (retCode == 0) {
            int nResult = HSMediaLibrary.startPlayback(this, param);
            if (nResult == 1) {
                res = true;
            }
        }
        synchronized (audioLock) {
            // Retire any previous audio thread before deciding whether to start one. This way,
            // after a failed start, no thread is left running.
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
            if (res) {
                try {
                    // Falls back to 8000 Hz when the clip has no audio or reports a rate of 0 or
                    // less. For example, a rate of 16000 with audio gives 16000; a rate of 0 gives
                    // 8000.
                    int sampleRate = (deviceParam.isHasAudio() && deviceParam.getAudioRate() > 0) ? deviceParam.getAudioRate() : 8000;
                    // The first argument is the inverse of aecEnabled.
                    audioPlayerThread = new AudioPlayerThread(!aecEnabled, sampleRate);
                    audioPlayerThread.setStat(1);
                    audioPlayerThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * Returns false when either argument is null. Otherwise the choice of path depends on the
     * login's protocol version.
     */
    public boolean startPlayBack(int playWindow, LoginHandle loginHandle, RecordVideoInfo recInfo, boolean audioOn, int nDownloadOrPlay) {
        if (loginHandle == null || recInfo == null)
            return false;

        this.playWindow = playWindow;
        nWindowIndex = playWindow;

        this.loginHandle = loginHandle;
        mCamType = loginHandle.getCamType();
        this.recordVideoInfo = recInfo;
        this.audioOn = audioOn;
        isAudioEnable = audioOn;
        LogUtils.i("sdk_test", "player startPlayBack version = " + loginHandle.getVersion());
        boolean res;

        // Version 3 and above plays by segment, starting at the segment's own start time. Older
        // versions play a whole file described field by field.
        if (loginHandle.getVersion() >= 3) {
            res = StartPlayBackSegment(playWindow, loginHandle, recInfo.getRecSegment(), recInfo.getRecSegment().getNvtStartTime(), audioOn,
                    nDownloadOrPlay);
        } else {
            RecordFileInfo recFileInfo = new RecordFileInfo();
            recFileInfo.setnFileID(recInfo.getnFileID());
            recFileInfo.setnFileSize(recInfo.getnFileSize());
            recFileInfo.setStrFileName(recInfo.getStrFileName());
            recFileInfo.setuFileTimeLen(recInfo.getuFileTimeLen());
            recFileInfo.setuStartHour(recInfo.getuStartHour());
            recFileInfo.setuStartMin(recInfo.getuStartMin());
            recFileInfo.setuStartSec(recInfo.getuStartSec());
            recFileInfo.setuEndHour(recInfo.getuEndHour());
            recFileInfo.setuEndMin(recInfo.getuEndMin());
            recFileInfo.setuEndSec(recInfo.getuEndSec());
            recFileInfo.setnFileState(recInfo.getnFileState());
            recFileInfo.setnFileDownloadProgress(recInfo.getnFileDownloadProgress());
            res = StartPlayBack(playWindow, loginHandle, recFileInfo, audioOn, nDownloadOrPlay);
        }
        LogUtils.i("sdk_test", "player startPlayBack result = " + res);
        return res;
    }

    public boolean startPlayEX(int nDeviceID, int nChannel, int nCameraMode, boolean bDevSpliceDoulChannel, int playWindow, boolean audioOn, LoginHandle loginHandle,
                               int nChannelNum) {
        // Uses encoder 0, deletes the cache file, and keeps three-zoom off.
        return startPlayEX2(nDeviceID, nChannel, nCameraMode, bDevSpliceDoulChannel, playWindow, audioOn, loginHandle, 0, nChannelNum, true, false);
    }

    public boolean startPlayEX2(int nDeviceID, int nChannel, int nCameraMode, boolean bDevSpliceDoulChannel, int playWindow, boolean audioOn,
                                LoginHandle loginHandle, int nEncodec, int nChannelNum, boolean bDeleteCacheFile, boolean bIsThreeZoom) {
        // Inserts a fixed 0xFF argument and passes false as the last flag.
        return startPlayEX2(nDeviceID, nChannel, nCameraMode, 0xFF, bDevSpliceDoulChannel, playWindow, audioOn, loginHandle, nEncodec, nChannelNum,
                bDeleteCacheFile, bIsThreeZoom, false);
    }

    public boolean startPlayImageRelatedUCloud(int playWindow, int nAccountID, int nDeviceID, String strAccessToken, int nChannel, String strUCloudIP, int nUCloudPort,
                                               long nSessionID, boolean bIsAudio, boolean bIsSwitchChn, int nRandNum, long lPassTime) {
        LogUtils.i("HSMediaPlayer", "startPlayImageRelatedUCloud: mIsPlaying = " + isPlaying + " " + bIsSwitchChn);
        // When only switching channel, the running session is kept and the surface is not cleared,
        // so the new stream replaces the old one in place.
        if (isPlaying && !bIsSwitchChn) {
            stopPlayImageRelatedUCloud();
            try {
                Thread.sleep(200);
            } catch (java.lang.InterruptedException e) {
            }
        }
        this.audioOn = bIsAudio;
        this.isAudioEnable = bIsAudio;
        this.playWindow = playWindow;
        isPlaying = true;
        this.nWindowIndex = playWindow;
        this.osdText = "";
        if (fisheyeView != null && !bIsSwitchChn) {
            fisheyeView.clearsurface();
        }
        boolean res = false;

        // A negative window skips the native start, so res stays false and no audio thread is
        // created.
        if (this.playWindow >= 0) {
            UCloudPlayInfo playInfo = new UCloudPlayInfo();
            playInfo.setPlayWnd(playWindow);
            playInfo.setPanoX(0);
            playInfo.setPanoY(0);
            playInfo.setPanoR(0);
            playInfo.setAccountId(nAccountID);
            playInfo.setAccessToken(strAccessToken);
            playInfo.setDeviceId(nDeviceID);
            playInfo.setChannel(nChannel);
            playInfo.setIp(strUCloudIP);
            playInfo.setPort(nUCloudPort);
            // This type uses play type 2, file id 0 and zero panorama values. The session id is
            // sent as the play timestamp.
            playInfo.setFileId(0);
            playInfo.setPlayTimestamp(nSessionID);
            playInfo.setAudio(bIsAudio);
            playInfo.setPlayType(2);
            playInfo.setRandNum(nRandNum);
            playInfo.setPassTime(lPassTime);
            playInfo.setSpeed(1.0f);
            int iResult = HSMediaLibrary.startPlayback(this, HSRecFileInfo.createFrom(playInfo));
            LogUtils.d("HSMediaPlayer", "startPlayUCloudRecFile: startPlayUCloudRecFile res=" + iResult);
            if (iResult == 1) {
                res = true;
            }
        }
        //资源资源，比如音频线程等
        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
            if (res) {
                try {
                    // Audio here is always started at 8000 Hz.
                    audioPlayerThread = new AudioPlayerThread(!aecEnabled, 8000);
                    audioPlayerThread.setStat(1);
                    audioPlayerThread.start();
                } catch (Exception e) {
                }
            }
        }
        return res;
    }

    public boolean startPlayImageRelatedVideo(int nDeviceID, int nChannel, int nCameraMode, String strIP, String strLanIP, String uCloudID, int nPort, Long lAccountID,
                                              Long lSessionID, boolean bIsAudio, boolean bIsSwitchChn) {
        // Fills the remaining parameters with zero or false.
        return startPlayImageRelatedVideo(nDeviceID, nChannel, nCameraMode, strIP, strLanIP, uCloudID, nPort, lAccountID, lSessionID, bIsAudio, bIsSwitchChn, 0, false, 0, 0, 0, 0);
    }

    public boolean startPlayUCloudRecFile(int playWindow, int nAccountID, String accessToken, int nDeviceID, int nChannel, String strIP, int nPort, int nFileID, long nSessionID,
                                          boolean bIsAudio, int nX, int nY, int nR) {
        if (playWindow < 0)
            return false;

        if (isPlaying) {
            stopPlayUCloudRecFile();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A globally assigned cloud server overrides the caller's address and port before they are
        // stored.
        if (GlobalConfiguration.sIsAssignUCloudServer) {
            strIP = GlobalConfiguration.sAssignUCloudServerIp;
            nPort = GlobalConfiguration.sAssignUCloudServerPort;
        }
        this.playWindow = playWindow;
        nWindowIndex = playWindow;
        this.nDeviceId = nDeviceID;
        this.nChannel = nChannel;
        // Cloud playback clears the direct address fields and keeps the server in the relay fields
        // instead.
        this.strIP = "";
        this.strLanIP = "";
        this.nPort = 0;
        this.strMRServer = strIP;
        this.nMRPort = nPort;
        audioOn = bIsAudio;
        isAudioEnable = bIsAudio;
        boolean res = false;

        isPlaying = true;
        bUCloudPlay = true;
        this.mPanoX = nX;
        this.mPanoY = nY;
        this.mPanoRad = nR;
        osdText = "";


        clearAudioCache();
        // accessToken must not be null, because its length is read here.
        LogUtils.i("HSMediaPlayer", "startPlayUCloudRecFile: strAccessToken = " + accessToken + " " + accessToken.length());
        UCloudPlayInfo playInfo = new UCloudPlayInfo();
        playInfo.setPlayWnd(playWindow);
        playInfo.setPanoX(nX);
        playInfo.setPanoY(nY);
        playInfo.setPanoR(nR);
        playInfo.setAccountId(nAccountID);
        playInfo.setAccessToken(accessToken);
        playInfo.setDeviceId(nDeviceID);
        playInfo.setChannel(nChannel);
        playInfo.setIp(strIP);
        playInfo.setPort(nPort);
        playInfo.setFileId(nFileID);
        playInfo.setPlayTimestamp(nSessionID);
        playInfo.setAudio(bIsAudio);
        // Play type 1 marks a recorded cloud file, played at speed 1.0 with no pass time.
        playInfo.setPlayType(1);
        playInfo.setRandNum(0);
        playInfo.setPassTime(0L);
        playInfo.setSpeed(1.0f);
        int iResult = HSMediaLibrary.startPlayback(this, HSRecFileInfo.createFrom(playInfo));
        LogUtils.d("HSMediaPlayer", "startPlayUCloudRecFile: startPlayUCloudRecFile res=" + iResult);

        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }

        return res;
    }

    public boolean startRecord(String strPath) {
        return startRecord(strPath, false);
    }

    public boolean startRecord2(List<Integer> devs, List<String> strPaths) {
        return startRecord2(devs, strPaths, false);
    }

    /**
     * 开始通过麦克风录制音频
     *
     * @param audioFileName 录音文件路径
     */
    public boolean startRecording(String audioFileName) {
        // Records at a fixed 8000 Hz. Any existing recorder is stopped and released first, so only
        // one recorder holds the microphone.
        recordFileName = audioFileName;

        if (audioManager != null) {
            // 请求音频焦点 (API 26+使用AudioFocusRequest)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                .build();
                audioManager.requestAudioFocus(focusRequest);
            } else {
                // API 26以下版本
                audioManager.requestAudioFocus(null,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }
        // 开始录制
        synchronized (micLock) {
            if (microphoneRecorder != null) {
                microphoneRecorder.StopRecord();
                microphoneRecorder.release();
            }
            microphoneRecorder = new MicrophoneRecorder(8000);
            microphoneRecorder.init();
            microphoneRecorder.start();
            return microphoneRecorder.StartRecord();
        }
    }

    public boolean startSpeak() {
        // Talk-back needs a window from 0 to 3 and an active session.
        if (playWindow < 0 || playWindow > 3 || !isPlaying) {
            return false;
        }
        boolean bRet = HSMediaLibrary.startSpeak(this);
        LogUtils.d("HSMediaPlayer", "startSpeak: " + bRet + " " + playWindow);
        if (bRet) {
            // The session tag is the start time formatted with dateFormat.
            sessionTag = dateFormat.format(new Date(System.currentTimeMillis()));
            if (audioManager != null) {
                // 请求音频焦点
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioFocusRequest focusRequest =
                            new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                    .build();
                    audioManager.requestAudioFocus(focusRequest);
                } else {
                    audioManager.requestAudioFocus(null,
                            AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }

            clearAudioCache();
            audioOnlyMode = true;
            lastAudioTimestamp = -1;
            // 设置音频采集设备
            synchronized (micLock) {
                // The recorder is reused only if it was built for the current audioFrequency and
                // is still initialised. Otherwise it is rebuilt at that rate.
                if (microphoneRecorder != null
                        && (microphoneRecorder.sampleRate != audioFrequency
                        || !microphoneRecorder.isInitialized())) {
                    microphoneRecorder.StopRecord();
                    microphoneRecorder.release();
                    microphoneRecorder = null;
                }
                if (microphoneRecorder == null) {
                    microphoneRecorder = new MicrophoneRecorder(audioFrequency);
                    microphoneRecorder.init();
                    microphoneRecorder.start();
                }
                bRet = microphoneRecorder.StartRecord();
            }
            LogUtils.d("HSMediaPlayer", "startSpeak: StartRecord result " + bRet);
        }
        return bRet;
    }

    /**
     * Tears down a live session. It also releases the shared echo cancellers, which affects every
     * player.
     */
    public boolean stopPlay() {
        LogUtils.d("HSMediaPlayer", "stopPlay() called" + " window[" + playWindow + "] " + LogUtils.getCallStackTraceInfo());
        nCameraMode = 0;
        bDevSpliceDoulChannel = false;
        bIsThreeZoom = false;
        nZoomChn = 0;
        // Cleared before the native stop so that callers checking isPlaying stop feeding this
        // window.
        isPlaying = false;
        nextSequence(1, true);
        isPlaying2 = false;

        if (playWindow >= 0) {
            HSMediaLibrary.stopPlay(this);
        }

        clearAudioCache();
        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }
        synchronized (micLock) {
            if (microphoneRecorder != null) {
                // Exceptions while stopping the recorder are ignored, so the rest of the teardown
                // still runs.
                try {
                    microphoneRecorder.StopRecord();
                    microphoneRecorder.release();
                    microphoneRecorder = null;
                } catch (Exception e) {
                }

            }
        }

        if (captureEchoCanceller != null) {
            captureEchoCanceller.a();
            captureEchoCanceller = null;
        }
        if (postEchoCanceller != null) {
            postEchoCanceller.a();
            postEchoCanceller = null;
        }
        if (playbackEchoCanceller != null) {
            playbackEchoCanceller.a();
            playbackEchoCanceller = null;
        }
        if(fisheyeView != null) {
            fisheyeView.clearsurface();
        }
        // A window of -1 makes later stop calls skip the native stop. It also makes startSpeak and
        // stopSpeak return false.
        playWindow = -1;
        nWindowIndex = -1;
        resetPlayState();
        return true;
    }

    public void stopPlayAlarmShortVideo() {
        LogUtils.d("HSMediaPlayer", "stopPlayAlarmShortVideo() called");
        nCameraMode = 0;
        bDevSpliceDoulChannel = false;
        isPlaying = false;
        isPlaying2 = false;

        // The clip data feed is stopped before native playback, and only when a window was
        // assigned.
        if (playWindow >= 0) {
            AlarmShortVideoManager.getInstance().stopGetAlarmShortVideoDataForPlay();
            HSMediaLibrary.stopPlayback(this);
            resetPlayState();
        }
        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }
        if (fisheyeView != null) {
            fisheyeView.clearsurface();
        }
    }

    public boolean stopPlayBack() {
        LogUtils.d("HSMediaPlayer", "stopPlayBack() called");
        nCameraMode = 0;
        bDevSpliceDoulChannel = false;
        bIsThreeZoom = false;
        nZoomChn = 0;
        // Speed returns to normal, so the next playback does not inherit it.
        playSpeed = 1.0f;
        clearAudioCache();

        isPlaying = false;
        nextSequence(2, true);
        isPlaying2 = false;

        boolean res = false;
        if (playWindow >= 0) {
            if (playGeneration == 1) {
                LogUtils.w("Bug_crash", "StopPlayBack StopPlayBackSegment");
                res = HSMediaLibrary.stopPlayback(this) == 1;
            } else {
                LogUtils.w("Bug_crash", "StopPlayBack StopPlayBack");
                res = HSMediaLibrary.stopPlayback(this) == 1;
            }
            resetPlayState();
        }

        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }

        if (fisheyeView != null) {
            fisheyeView.clearsurface();
        }
        playGeneration = 0;
        return res;
    }

    public boolean stopPlayImageRelatedUCloud() {
        LogUtils.i("HSMediaPlayer", "stopPlayImageRelatedUCloud: mIsPlaying = " + isPlaying + " " + playWindow);
        isPlaying = false;
        isPlaying2 = false;

        boolean res = false;
        if (playWindow >= 0) {
            if (HSMediaLibrary.stopPlayback(this) == 1) {
                res = true;
            }
            resetPlayState();
        }
        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }

        if (fisheyeView != null) {
            fisheyeView.clearsurface();
        }

        return res;
    }

    public boolean stopPlayImageRelatedVideo() {
        nCameraMode = 0;
        bDevSpliceDoulChannel = false;
        isPlaying = false;
        isPlaying2 = false;

        boolean res = false;
        if (playWindow >= 0) {
            int iResult = HSMediaLibrary.stopPlayback(this);
            LogUtils.i("HSMediaPlayer", "stopPlayImageRelatedVideo: stopPlayback res = " + iResult);
            if (iResult == 1)
                res = true;
            resetPlayState();
        }
        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }

        if (fisheyeView != null) {
            fisheyeView.clearsurface();
        }

        return res;
    }

    public boolean stopPlayUCloudRecFile() {
        boolean res = false;

        bIsThreeZoom = false;
        nZoomChn = 0;
        isPlaying = false;
        isPlaying2 = false;

        if (playWindow >= 0) {
            if (HSMediaLibrary.stopPlayback(this) == 1) {
                res = true;
            }
            resetPlayState();
        }
        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }
        if (fisheyeView != null) {
            fisheyeView.clearsurface();
        }
        return res;
    }

    public boolean stopRecord() {
        return stopRecord(false);
    }

    /**
     * Only clears the recorder's running flag. The recorder object is kept until the next start
     * replaces and releases it.
     */
    public void stopRecording() {
        if (audioManager != null) {
            // 释放焦点
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                .build();
                audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(null);
            }
        }
        synchronized (micLock) {
            if (microphoneRecorder != null) {
                microphoneRecorder.running = false;
            }
        }
    }

    /**
     * Returns false unless a talk session started by startSpeak is active on a window from 0 to 3.
     */
    public boolean stopSpeak() {
        if (playWindow < 0 || playWindow > 3 || !isPlaying) {
            return false;
        }
        if (!audioOnlyMode) {
            return false;
        }
        clearAudioCache();
        lastAudioTimestamp = -1;
        audioOnlyMode = false;

        synchronized (micLock) {
            if (microphoneRecorder != null) {
                microphoneRecorder.StopRecord();
            }
            // The reference is dropped even when no recorder exists, so the next startSpeak builds
            // a fresh one.
            microphoneRecorder = null;
        }
        HSMediaLibrary.stopSpeak(this);
        if (audioManager != null) {
            // 释放焦点
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                                .build();
                audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(null);
            }
        }
        return true;
    }

    public void updateCameraParam(int nCamType, int nPanoX, int nPanoY, int nPanoRad) {
        mPanoX = nPanoX;
        mPanoY = nPanoY;
        mPanoRad = nPanoRad;
        // Any panorama update marks the player as cloud-played. Listeners receive the new centre
        // and radius.
        bUCloudPlay = true;
        if (panoListener != null) {
            panoListener.onPanoChange(mPanoX, mPanoY, mPanoRad);
        }
    }


    /**
     * A null handle is only logged and nothing is sent to the native side.
     */
    public void updateLoginHandle(LoginHandle loginHandle) {
        if (loginHandle != null) {
            LogUtils.i("HSMediaPlayer", "updateLoginHandle: " + loginState + " " + loginHandle.getlHandle() + " " + loginHandle.getlTokenSession());
            HSMediaLibrary.updateLoginHandle(playWindow, loginHandle.getlHandle(), loginHandle.getlTokenSession());
        } else {
            LogUtils.i("HSMediaPlayer", "updateLoginHandle: " + loginState + " deviceParam = null");
        }
    }

    /**
     * With bDataOnly set, only the field changes and the native side is not told.
     */
    public boolean updateMultiMode(boolean bIsMultiMode, boolean bDataOnly) {
        this.bIsMultiMode = bIsMultiMode;
        if (bDataOnly)
            return true;
        return HSMediaLibrary.updateMultiMode(this, bIsMultiMode, false);
    }

    public interface IGetPanoListener {
        void onPanoChange(int panoX, int panoY, int rad);
    }

}
