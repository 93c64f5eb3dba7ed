package com.ralnoto.sdk.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.audio.AudioProcess;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.HSAlarmCloudRecFileInfo;
import com.ralnoto.sdk.objects.HSCloudRecFileInfo;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.objects.UCloudPlayInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.ConnectNetworkInfo;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import java.util.List;
import java.util.UUID;

/**
 * This class holds per-window playback state for live, cloud, alarm-clip and segment playback.
 * HSMediaLibrary receives the instance itself and works from these fields, so they must be set
 * before each library call.
 */
public class HSMediaPlayer {

    /**
     * These locks guard audioPlayerThread and microphoneRecorder respectively. Replace those
     * fields only while holding the matching lock.
     */
    public static final Object audioLock = new Object();
    public static final Object micLock = new Object();

    public int nWindowIndex = 0;
    public int nCameraMode = 0;
    public boolean bDevSpliceDoulChannel = false;

    public int nChannel = 0;
    public int nDeviceId = 0;
    public int mNetworkType = 0;
    public int nIPVersion = 0;
    public int nStreamType = 0;
    public int nStreamVsChn = 0xff;
    public boolean isAudioEnable = false;
    public boolean isMRMode = false;
    public String strMRServer = null;
    public int nMRPort = 8800;
    public int mCamType = 0;
    public int mFixType = 0;
    public int mPanoX = 0;
    public int mPanoY = 0;
    public int mPanoRad = 0;
    public int protocolType = 0;
    public String uuid = null;
    public byte[] sKeyByte = null, pKeyByte = null;
    public int nEctx = 0;
    public int nP2pIdx = 0;
    public boolean bIsGetAbilitySuccess = false;
    public boolean bIsMultiMode = false;
    public boolean bIsOrderSplicing = false;
    public boolean bIsThreeZoom = false;
    public int nZoomChn = 0;

    public int playGeneration = 0;
    public boolean audioOn = true;
    public int loginState = 0;
    public int audioFrequency;
    public boolean isPlaying = false;
    public boolean bStarted = false;
    public AudioPlayerThread audioPlayerThread = null;
    public MicrophoneRecorder microphoneRecorder = null;
    public int playWindow = -1;
    public VideoPlayParams playParams = null;
    public float playSpeed;
    public boolean aecEnabled;

    public Context context;
    public GLFisheyeView fisheyeView;
    public AudioProcess audioProcess;
    public boolean bReserved;
    public IThermalPlayCallback thermalCallback;
    public String strTokenA;
    public String osdText;
    public String thermalTimeText;
    public int nPlaybackSeq;
    public boolean bUCloudPlay;

    public RecordVideoInfo recordVideoInfo;

    public boolean ContinueNextSegment(int playWindow, LoginHandle loginHandle, RecSegment recSegment, float speed) {
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: ");
        if (recSegment == null) {
            return false;
        }

        // recSegment.getNvtStartTime() must be non-null or this logging throws.
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startYear = " + recSegment.getNvtStartTime().getuYear());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startMonth = " + recSegment.getNvtStartTime().getuMonth());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startDay = " + recSegment.getNvtStartTime().getuDay());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startHour = " + recSegment.getNvtStartTime().getuHour());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startMin = " + recSegment.getNvtStartTime().getuMin());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startSec = " + recSegment.getNvtStartTime().getuSec());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: segmentID = " + recSegment.getnSegmentID());

        // recordVideoInfo must already be set by an earlier segment start. Source 2 marks segment
        // playback, and the segment is swapped in before the file info is built from it.
        recordVideoInfo.nFileSource = 2;
        recordVideoInfo.setRecSegment(recSegment);
        // The speed is kept both on the player and on the file info handed to the library.
        this.playSpeed = speed;
        HSRecFileInfo hsRecFileInfo = HSRecFileInfo.createFrom(recordVideoInfo);

        hsRecFileInfo.speed = speed;
        return HSMediaLibrary.continueNextSegmentIndex(this, hsRecFileInfo);
    }

    /**
     * When an assigned cloud storage server is configured, it overrides the server and port
     * arguments.
     */
    public boolean StartCloudPlayBack(int nWindowIndex, int nAccountID, int nDeviceId, String strPrivateToken, String strServerToken, String strMRServer, int nMRPort, RecordFileInfo resultRecFileInfo, boolean bAudioOn, LoginHandle loginHandle, int nCameraMode, boolean bDevSpliceDoulChannel) {
        if(GlobalConfiguration.sIsAssignCloudStorageServer){
            strMRServer = GlobalConfiguration.sAssignCloudStorageServerIp;
            nMRPort = GlobalConfiguration.sAssignCloudStorageServerPort;
        }
        if (isPlaying) {
            StopCloudPlayBack();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
            }
        }
        // playGeneration restarts from 0 for every cloud playback.
        playGeneration = 0;
        boolean decRet = false;

        this.nCameraMode = nCameraMode;
        this.bDevSpliceDoulChannel = bDevSpliceDoulChannel;
        this.audioOn = bAudioOn;
        this.isAudioEnable = bAudioOn;
        this.playWindow = nWindowIndex;
        this.nWindowIndex = nWindowIndex;
        this.isPlaying = true;
        this.bUCloudPlay = true;
        // loginHandle is dereferenced unconditionally, so it must not be null here.
        this.mPanoX = loginHandle.getPanoX();
        this.mPanoY = loginHandle.getPanoY();
        this.mPanoRad = loginHandle.getPanoRad();
        this.mCamType = loginHandle.getCamType();

        this.nDeviceId = nDeviceId;
        this.strMRServer = strMRServer;
        this.nMRPort = nMRPort;
        playParams = new VideoPlayParams(nWindowIndex, nAccountID, nDeviceId, strPrivateToken, strServerToken, strMRServer, nMRPort, resultRecFileInfo, bAudioOn, loginHandle);
        osdText = "";

        if (nWindowIndex >= 0) {

            HSCloudRecFileInfo hsCloudRecFileInfo = new HSCloudRecFileInfo();
            // Cloud files use source 3 and start from file time 0, positioned by the start hour,
            // minute and second.
            hsCloudRecFileInfo.nFileSource = 3;
            hsCloudRecFileInfo.nFileID = resultRecFileInfo.getnFileID();
            hsCloudRecFileInfo.strFileName = resultRecFileInfo.getStrFileName();
            hsCloudRecFileInfo.nFileTime = 0;
            hsCloudRecFileInfo.uStartHour = resultRecFileInfo.getuStartHour();
            hsCloudRecFileInfo.uStartMin = resultRecFileInfo.getuStartMin();
            hsCloudRecFileInfo.uStartSec = resultRecFileInfo.getuStartSec();

            hsCloudRecFileInfo.nAccountID = nAccountID;
            hsCloudRecFileInfo.strServerToken = strServerToken;
            hsCloudRecFileInfo.strPrivateToken = strPrivateToken;
            int res = HSMediaLibrary.startPlayback(this, hsCloudRecFileInfo);
            // Only a result of exactly 1 counts as success. With a negative window the library is
            // never called and false is returned.
            if (res == 1) {
                decRet = true;
            }
        }

        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
            if (decRet) {
                try {
                    boolean isNNSsoft = !aecEnabled;
                    audioPlayerThread = new AudioPlayerThread(isNNSsoft, 8000);
                    audioPlayerThread.setStat(1);
                    audioPlayerThread.start();
                } catch (Exception e) {
                }
            }
        }
        return decRet;
    }

    /**
     * This overload always plays at speed 1f, with channel 0 and dual-sensor off, whatever
     * nChannel and bIsDualSensorDevice hold.
     */
    public boolean StartPlayBackSegment(int nWindowIndex, LoginHandle loginHandle, RecSegment recSegment, NVTime nvTime, boolean bAudioOn, int nChannel, boolean bIsDualSensorDevice, int currStreamType) {
        return StartPlayBackSegment(nWindowIndex, loginHandle, recSegment, nvTime, bAudioOn, 0, false, 1f, currStreamType);
    }

    public boolean StartPlayBackSegment(int nWindowIndex, LoginHandle loginHandle, RecSegment recSegment, NVTime nvTime, boolean bAudioOn, int nChannel, boolean bIsDualSensorDevice, float speed, int currStreamType) {
        return StartPlayBackSegment(nWindowIndex, loginHandle, recSegment, nvTime, bAudioOn, nChannel, bIsDualSensorDevice, speed, currStreamType,0,false,0);
    }


    public boolean setSeekPlayUCloudRecFile(int nWindowIndex, long playTimeStamp, long endTimeStamp) {

        // Both the stored playWindow and the given nWindowIndex are passed on.
        return HSMediaLibrary.setSeekPlayUCloudRecFile(this.playWindow, nWindowIndex, playTimeStamp, endTimeStamp);
    }


    public boolean continuePlayNextUCloudRec(UCloudPlayInfo playInfo) {

        LogUtils.i("HSMediaPlayer", "continuePlayNextUCloudRec: " + playWindow + " " + playInfo.getFileId() + " " + playInfo.getIp() + " " + playInfo.getPort() + " " + playInfo.getPlayType() + " " + playInfo.getSpeed());

        return HSMediaLibrary.continueReadNextUCloudRecFile(playWindow,
                playInfo.getFileId(),
                playInfo.getPlayTimestamp(),
                playInfo.getIp(),
                playInfo.getPort(),
                playInfo.getPlayType(),
                playInfo.getSpeed(),
                playInfo.getsKey());
    }

    /**
     * The view is cleaned and destroyed only when bDestroyView is true, but the reference is
     * dropped in both cases. Rendering through fisheyeView afterwards needs a newly assigned view.
     */
    public void release(boolean bDestroyView) {
        GLFisheyeView view = this.fisheyeView;
        if (view != null) {
            if (bDestroyView) {
                view.clean();
                this.fisheyeView.onDestroy();
            }
            this.fisheyeView = null;
        }
        if (context != null) {
            context = null;
        }
        removeAllListener();
        releaseAEC();
    }

    public boolean startPlayEX2(int nWindowIndex, int nChannel, int nStreamType, int nStreamVsChn, boolean bAudioOn, int nCameraMode, boolean bDevSpliceDoulChannel, LoginHandle loginHandle, int nEctx, int nP2pIdx, boolean bIsGetAbilitySuccess, boolean bIsMultiMode, boolean bIsOrderSplicing) {
        return startPlayEX2(nWindowIndex, nChannel, nStreamType, nStreamVsChn, bAudioOn, nCameraMode, bDevSpliceDoulChannel, loginHandle, nEctx, nP2pIdx, bIsGetAbilitySuccess, bIsMultiMode, bIsOrderSplicing, false, 0);
    }

    public boolean startPlayEX2(int nWindowIndex, int nChannel, int nStreamType, int nStreamVsChn, boolean bAudioOn, int nCameraMode, boolean bDevSpliceDoulChannel, final LoginHandle loginHandle, int nEctx, int nP2pIdx, boolean bIsGetAbilitySuccess, boolean bIsMultiMode, boolean bIsOrderSplicing, boolean bIsThreeZoom, int nZoomChn) {
        LogUtils.d("HSMediaPlayer", "startPlay: " + nWindowIndex + " " + bAudioOn);
        boolean decRet = false;
        // Only windows 0 to 3 are accepted, and a login handle is required. Nothing below is
        // touched on rejection.
        if (nWindowIndex < 0 || nWindowIndex > 3 || loginHandle == null) {
            return false;
        }
        // An existing session is stopped first, with a 200 ms pause before the fields are
        // overwritten for the new one.
        if (isPlaying) {
            stopPlay();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
            }
        }
        // The P2P index is forced to 0 unless auto link is enabled.
        int p2pIdx = GlobalConfiguration.sIsOpenAutoLink ? nP2pIdx : 0;
        this.nEctx = nEctx;
        this.bIsMultiMode = bIsMultiMode;
        this.bIsOrderSplicing = bIsOrderSplicing;
        this.nCameraMode = nCameraMode;
        this.bDevSpliceDoulChannel = bDevSpliceDoulChannel;
        this.audioOn = bAudioOn;
        this.isAudioEnable = bAudioOn;
        this.playWindow = nWindowIndex;
        this.isPlaying = true;
        loginHandle.isMRMode();
        this.nStreamType = nStreamType;
        this.nStreamVsChn = nStreamVsChn;
        this.bIsThreeZoom = bIsThreeZoom;
        this.nZoomChn = nZoomChn;
        playParams = new VideoPlayParams(nWindowIndex, nChannel, nStreamType, bAudioOn, loginHandle);

        String strMRServer = loginHandle.getStrMRServer();
        // Port resolution works like this. If the login handle has its own MR server set, its
        // server and port are used as given. Otherwise the global pano port is used, and an empty
        // server falls back to the server saved for the device ID.
        int nMRPort = Functions._nCurrentPanoMRPort;
        if (loginHandle.isSetMRServer()) {
            nMRPort = loginHandle.getnMRPort();
        } else if (strMRServer == null || strMRServer.length() == 0) {
            strMRServer = Functions.getSaveMRServerForID(loginHandle.getnDeviceID());
        }
        LogUtils.d("HSMediaPlayer", "startPlay: MR(" + strMRServer + ", " + nMRPort + "), ("
                + Functions.getSaveMRServerForID(loginHandle.getnDeviceID()) + ", " + Functions._nCurrentPanoMRPort + "), ("
                + loginHandle.getStrMRServer() + ", " + loginHandle.getnMRPort() + ")");
        // In the LAN case the device's LAN IP is recorded instead of the MR server.
        updateDeviceServer(loginHandle.getnDeviceID(), loginHandle.isbInLan() ? loginHandle.getStrLanIP() : strMRServer);
        this.bUCloudPlay = true;
        this.nWindowIndex = nWindowIndex;
        this.bIsGetAbilitySuccess = bIsGetAbilitySuccess;
        setDeviceInfo(loginHandle);
        this.nIPVersion = GlobalDefines.ISIPV6;
        this.nChannel = nChannel;
        this.strMRServer = strMRServer;
        this.nMRPort = nMRPort;
        this.nP2pIdx = p2pIdx;
        LogUtils.d("HSMediaPlayer", "startPlay:  " + loginHandle.getStrDomain() + " " + strMRServer + " " + nMRPort + " " + mCamType + " " + mFixType
                + " " + mPanoX + " " + mPanoY + " " + mPanoRad);

        // Sequence number of this start request; callbacks of older requests are ignored
        final int playSeq = nPlaybackSeq + 1;
        nPlaybackSeq = playSeq;
        osdText = "";

        // New-platform devices use protocolType 2 and take one of three paths. MR mode uses an
        // asynchronous signal. Pver below 5 without MR calls startPlay synchronously. Pver 5 and
        // up without MR uses an MQTT exchange.
        if (loginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            protocolType = 2;
            if (loginHandle.isMRMode()) {
                // This is a one-element array because the anonymous listener can only capture
                // effectively final locals. It is filled later, so decRet here only reports
                // whether the request was dispatched, not whether startPlay succeeded.
                final int[] startResult = {0};
                jniCallPassMessage(nWindowIndex, -1, 1);
                // Pver 5 and up is signalled through the MQ service. Older versions use the HTTPS
                // signal call with the device model.
                if (loginHandle.getPver() >= 5) {
                    LoginHelper.OnCallSignalListener listener = new LoginHelper.OnCallSignalListener() {
                        @Override
                        public void onCallSignal(int result) {
                            // Callbacks arrive after this method has returned. They only act if no
                            // newer start has bumped nPlaybackSeq and playback has not been
                            // stopped. Without this check, a late signal from an earlier request
                            // would run startPlay against the newer session's fields.
                            if (playSeq != HSMediaPlayer.this.nPlaybackSeq || !HSMediaPlayer.this.isPlaying) {
                                return;
                            }
                            if (result == 0) {
                                startResult[0] = HSMediaLibrary.startPlay(HSMediaPlayer.this);
                                jniCallPassMessage(HSMediaPlayer.this.nWindowIndex, -1, 272);
                                LogUtils.d("HSMediaPlayer", "startPlay-onCallSignal: startPlay ret=" + startResult[0]);
                            } else {
                                LogUtils.e("HSMediaPlayer", "startPlay-onCallSignal: ret=" + result);
                            }
                        }
                    };
                    decRet = LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), listener);
                } else {
                    LoginHelper.OnCallSignalListener listener = new LoginHelper.OnCallSignalListener() {
                        @Override
                        public void onCallSignal(int result) {
                            // This is the same staleness guard as the pver >= 5 listener: an
                            // outdated or stopped request must not start playback.
                            if (playSeq != HSMediaPlayer.this.nPlaybackSeq || !HSMediaPlayer.this.isPlaying) {
                                return;
                            }
                            if (result == 0) {
                                startResult[0] = HSMediaLibrary.startPlay(HSMediaPlayer.this);
                                jniCallPassMessage(HSMediaPlayer.this.nWindowIndex, -1, 272);
                                LogUtils.d("HSMediaPlayer", "startPlay-onCallSignal: startPlay ret=" + startResult[0]);
                            } else {
                                LogUtils.e("HSMediaPlayer", "startPlay-onCallSignal: ret=" + result);
                            }
                        }
                    };
                    decRet = LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), loginHandle.getModel(), (byte) 2, listener);
                }
            } else if (loginHandle.getPver() < 5) {
                if (HSMediaLibrary.startPlay(this) == 1) {
                    decRet = true;
                }
                jniCallPassMessage(this.nWindowIndex, -1, 272);
            } else {
                jniCallPassMessage(nWindowIndex, -1, 1);
                uuid = UUID.randomUUID().toString();
                // A fresh uuid and key pair are made for every start. pKeyByte holds the Base64
                // text, not raw bytes: a 32-byte SHA-256 digest encodes to 44 ASCII characters,
                // and NO_WRAP adds no line break.
                pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), Base64.NO_WRAP).getBytes();
                sKeyByte = ED25519Utils.getSeedByte();
                // The callback is put into the map, keyed by device ID, before the publish thread
                // is started below.
                MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                    @Override
                    public void CallComplete(int result) {
                        LogUtils.d("HSMediaPlayer", "startPlay-LAN-MQ-CallComplete() called with: success = [" + result + "] "
                                + HSMediaPlayer.this.isPlaying + " " + playSeq + " " + HSMediaPlayer.this.nPlaybackSeq);
                        // A completion for an older start request, or one arriving after stop, is
                        // dropped here.
                        if (playSeq == HSMediaPlayer.this.nPlaybackSeq && HSMediaPlayer.this.isPlaying) {
                            if (result == 0) {
                                LogUtils.c("AI_TEST_MQ_REQ_END", loginHandle.getnDeviceID() + "_" + System.currentTimeMillis() + " \u53d1\u5e03\u6210\u529f");
                                int ret = HSMediaLibrary.startPlay(HSMediaPlayer.this);
                                jniCallPassMessage(HSMediaPlayer.this.nWindowIndex, -1, 272);
                                LogUtils.d("HSMediaPlayer", "startPlay-onCallSignal: startPlay ret=" + ret);
                            } else {
                                LogUtils.c("AI_TEST_MQ_REQ_FAIL", loginHandle.getnDeviceID() + "_" + System.currentTimeMillis() + " \u53d1\u5e03\u5931\u8d25:" + result);
                                LogUtils.e("HSMediaPlayer", "startPlay-LAN-MQ-CallComplete: ret=" + result);
                            }
                        }
                    }
                }, loginHandle.getnDeviceID());
                MqttHelper.initiated().mqExchangePublish(loginHandle.getnDeviceID(), uuid, null).start();
                // True only means the publish thread was started; the actual startPlay happens in
                // CallComplete.
                decRet = true;
            }
        } else {
            // protocolType is 0 either way. Version 2 and up additionally records the current
            // network type from context.
            if (loginHandle.getVersion() >= 2) {
                ConnectNetworkInfo connectNetworkInfo = Functions.getConnectNetworkInfo(context);
                mNetworkType = connectNetworkInfo.getNetworkDetail(connectNetworkInfo);
                protocolType = 0;
            } else {
                protocolType = 0;
            }
            int res = HSMediaLibrary.startPlay(this);
            jniCallPassMessage(this.nWindowIndex, -1, 272);
            // The audio cache is cleared only on this old-platform path, right after the
            // synchronous start.
            clearAudioCache();
            LogUtils.d("HSMediaPlayer", "startPlay: res = " + res);
            if (res == 1) {
                decRet = true;
            }
        }

        // Any previous audio thread and microphone are stopped whether or not the start worked. On
        // failure no audio thread is left and the recorder stays stopped.
        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
        }
        synchronized (micLock) {
            if (microphoneRecorder != null) {
                microphoneRecorder.StopRecord();
                microphoneRecorder.release();
            }
        }
        if (decRet) {
            if (audioProcess != null) {
                audioProcess.start();
            }
            try {
                synchronized (audioLock) {
                    // The first AudioPlayerThread argument is the inverse of aecEnabled. Playback
                    // and microphone both run at 8000 Hz.
                    boolean isNNSsoft = !aecEnabled;
                    audioPlayerThread = new AudioPlayerThread(isNNSsoft, 8000);
                    audioPlayerThread.setStat(1);
                    audioPlayerThread.start();
                }
            } catch (Exception e) {
            }
            // audioFrequency is set before the recorder is built, so it reads 8000 even if the
            // recorder throws.
            try {
                audioFrequency = 8000;
                synchronized (micLock) {
                    microphoneRecorder = new MicrophoneRecorder(8000);
                    microphoneRecorder.init();
                    microphoneRecorder.start();
                }
            } catch (Exception e) {
            }
        }
        return decRet;
    }

    public boolean startPlayImageRelatedVideo(int nWindowIndex, int nAccountID, int nDeviceId, String strPrivateToken, String strServerToken, String strMRServer, int nMRPort, Long lVideoID, Long lImageAlarmTime, boolean bAudioOn, boolean bSwitchSeamless, int nCameraMode, boolean bDevSpliceDoulChannel, int mCamType, int mPanoX, int mPanoY, int mPanoRad) {
        // A seamless switch keeps the running session and the current surface. There is no stop,
        // no pause and no clear.
        if (isPlaying && !bSwitchSeamless) {
            stopPlayImageRelatedVideo();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
            }
        }
        this.nCameraMode = nCameraMode;
        this.bDevSpliceDoulChannel = bDevSpliceDoulChannel;
        this.mCamType = mCamType;
        this.mPanoX = mPanoX;
        this.mPanoY = mPanoY;
        this.mPanoRad = mPanoRad;
        this.audioOn = bAudioOn;
        this.isAudioEnable = bAudioOn;
        this.playWindow = nWindowIndex;
        this.isPlaying = true;
        this.nWindowIndex = nWindowIndex;
        this.nDeviceId = nDeviceId;
        this.strMRServer = strMRServer;
        this.nMRPort = nMRPort;
        osdText = "";
        if (fisheyeView != null && !bSwitchSeamless) {
            fisheyeView.clearsurface();
        }

        boolean decRet = false;
        // playWindow was just assigned from nWindowIndex, so a negative index skips the library
        // call and returns false.
        if (playWindow >= 0) {
            HSAlarmCloudRecFileInfo hsAlarmCloudRecFileInfo = new HSAlarmCloudRecFileInfo();
            hsAlarmCloudRecFileInfo.lVideoID = lVideoID;
            hsAlarmCloudRecFileInfo.lImageAlarmTime = lImageAlarmTime;
            hsAlarmCloudRecFileInfo.nAccountID = nAccountID;
            hsAlarmCloudRecFileInfo.strPrivateToken = strPrivateToken;
            hsAlarmCloudRecFileInfo.strServerToken = strServerToken;
            int res = HSMediaLibrary.startPlayback(this, hsAlarmCloudRecFileInfo);
            LogUtils.i("HSMediaPlayer", "startPlayImageRelatedVideo: startPlayback res = " + res);
            if (res == 1) {
                decRet = true;
            }
        }

        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
            if (decRet) {
                try {
                    boolean isNNSsoft = !aecEnabled;
                    audioPlayerThread = new AudioPlayerThread(isNNSsoft, 8000);
                    audioPlayerThread.setStat(1);
                    audioPlayerThread.start();
                } catch (Exception e) {
                }
            }
        }
        return decRet;
    }

    public boolean startRecord(String strFilePath, boolean bRecordAudio) {
        // Recording needs a playing session and a non-empty path.
        if (!isPlaying) {
            return false;
        }
        if (TextUtils.isEmpty(strFilePath)) {
            return false;
        }
        LogUtils.d("HSMediaPlayer", "startRecord: strFilePath=" + strFilePath);
        return HSMediaLibrary.startRecord(this, strFilePath, bRecordAudio);
    }

    public boolean startRecord2(List<Integer> channelList, List<String> filePathList, boolean bRecordAudio) {
        if (!isPlaying) {
            return false;
        }
        // The lists are paired by index: channel i is written to path i. Both must be non-empty
        // and of equal size.
        if (channelList == null || channelList.isEmpty() || filePathList == null || filePathList.isEmpty()
                || channelList.size() != filePathList.size()) {
            return false;
        }
        int[] channels = new int[channelList.size()];
        for (int index = 0; index < channelList.size(); index++) {
            // A null element in channelList throws NullPointerException when unboxed.
            channels[index] = channelList.get(index);
        }
        return HSMediaLibrary.startRecord2(this, channels, filePathList.toArray(new String[0]), bRecordAudio);
    }

    public boolean stopRecord(boolean bSaveFile) {
        return HSMediaLibrary.stopRecord(this, bSaveFile);
    }


    public void updateThermalData(int sourceWidth, int sourceHeight, byte[] sourceYuv, int reserved1, int reserved2, int frameMaxTemp, int reserved3, int color, long frameTimestamp) {
        LogUtils.i("MMMTTT", "run: updateThermalData " + 0);
        // Thermal frames are dropped unless bReserved is true. Null data is dropped before
        // anything is shown.
        if (!this.bReserved) {
            LogUtils.i("MMMTTT", "run: updateThermalData mIsThermalRenderOn == false return");
            return;
        }
        LogUtils.w("FRAMETYPE_THERMAL:: sss", "updateThermalData  : " + sourceWidth + ", " + sourceHeight);
        LogUtils.i("MMMTTT", "run: updateThermalData " + 1);
        if (sourceYuv == null) {
            LogUtils.i("MMMTTT", "run: updateThermalData data == null return");
            return;
        }
        if (thermalCallback != null) {
            // frameMaxTemp is in tenths of a degree, so 365 is shown as "36.5℃".
            thermalCallback.onThermalDataTemperatureValue(frameMaxTemp / 10d + "℃", DatetimeUtils.timestampToDate(frameTimestamp));
        }
        // The clear, put, flip order leaves the buffer readable from its start up to the length of
        // this frame.
        Defines._capbufferThermalData.clear();
        Defines._capbufferThermalData.put(sourceYuv);
        Defines._capbufferThermalData.flip();

        // fisheyeView is used without a null check, so a view must be attached whenever thermal
        // data can arrive.
        fisheyeView.setYUVImage(playWindow, sourceYuv,  sourceWidth, sourceHeight, 0, mCamType);
        strTokenA = String.valueOf(frameMaxTemp / 10d) + "℃";

        thermalTimeText = DatetimeUtils.timestampToDate(frameTimestamp);
    }

    public boolean callPTZCalibrate(int nChn, int nState) {
        // This uses the same 0 to 3 window range as startPlayEX2. Any other window returns false
        // without calling the library.
        if (this.playWindow < 0 || this.playWindow > 3) {
            return false;
        }
        return HSMediaLibrary.setPTZXParam(this, nChn, 104, nState);
    }

    public interface IThermalPlayCallback {

        void onThrearlDateTemperatureShow(boolean isShow);

        void onThermalDataTemperatureValue(String value, String strDate);
    }

}
