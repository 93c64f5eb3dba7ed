package com.ralnoto.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Base64;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.audio.AudioProcess;
import com.ralnoto.sdk.media.audio.AudioDataCache;
import com.ralnoto.sdk.obf.ByteBufferPool;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.PreviewLogInfo;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import com.webrtc.aec.EchoCanceller;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * A player for one play window. It holds the login and session state, the play flags and the
 * listeners. Most fields are public and are also written from outside this class.
 */
public class HSMediaPlayer {
    private static final String HS_MEDIA_PLAYER = "HSMediaPlayer";

    // playback mode
    public static final int PLAYBACK_MODE_SEG = 1;
    public static final int PLAYBACK_MODE_FILE = 0;

    public static final int DEVICE_TYPE_LOW_POWER = 5;
    public static final int DEVICE_TYPE_NVR = 3;
    public final static String DEVICE_PRODUCT_NAME_LOW_POWER = "v380AncientBattery";
    // Multiple screen mode
    public static final int HSCM_SINGLE = 0;
    public static final int HSCM_DOUL_VERTICAL = 1;
    public static final int HSCM_DOUL_HORIZONTAL = 2;
    public static final int HSCM_DOUL_VERTICAL_FOR_THREE = 3;
    public static final int HSCM_TRIL_VERTICAL = 4;
    public static final int HSCM_FOUR_VERTICAL = 5;
    public static final int HSCM_TRIL_VERTICAL_FOR_FOUR = 6;
    public static final int PB_RESULT_TOKEN_EXPIRATION = -1008;

    // Stream type
    public static final int STREAM_TYPE_SD = 0;
    public static final int STREAM_TYPE_HD = 1;

    public static final int CAMTYPE_WALL = 1;
    public static final int CAMTYPE_CEIL = 2;
    public static final int CAMTYPE_NORMAL = 0;

    public static final int FIXTYPE_WALL = 1;
    public static final int FIXTYPE_CEIL = 0;

    public static final int PANO_PLAY_MODE_0 = 0;
    public static final int PANO_PLAY_MODE_3 = 3;
    public static final int PANO_PLAY_MODE_4 = 4;
    public static final int PANO_PLAY_MODE_6 = 6;
    public static final int PANO_PLAY_MODE_7 = 7;

    public static final int PANO_PLAY_MODE_11 = 11;
    public static final int PANO_PLAY_MODE_12 = 12;
    public static final int PANO_PLAY_MODE_13 = 13;

    public static final int ITYPE_YUV420P = 1;
    public static final int ITYPE_RGB24 = 0;

    /**
     * These cancellers are static, so all players share them.
     */
    public static EchoCanceller captureEchoCanceller = null;
    public static EchoCanceller playbackEchoCanceller = null;
    public static EchoCanceller postEchoCanceller = null;
    public final static Object audioLock = new Object();
    public final static Object micLock = new Object();

    /**
     * This timestamp is static and shared by all players.
     */
    public static long lastAudioTimestamp = 0;

    public boolean isPlaying = false;
    public int nWindowIndex;
    public int nCameraMode;
    public boolean bDevSpliceDoulChannel;
    public int nVideoSplicing;
    public int nChannel;
    public long lLoginHandle;
    public long lTokenSession;
    public int nDeviceId;
    public int nDevType;
    public int mNetworkType;
    public String strDomain;
    public String strIP;
    public String strLanIP;
    public int nPort;
    public String strUsername;
    public String strPassword;
    public byte[] byEncryptedPassword;
    public boolean isInLan;
    public int nIPVersion;
    public int nStreamType;
    public int nStreamVsChn;
    public boolean isAudioEnable;
    public boolean bAudioPri;
    public boolean bSpeakPri;
    public boolean bPTZPri;
    public boolean isMRMode;
    public String strMRDomain;
    public String strMRServer;
    public int nMRPort;
    public boolean isH264HWDecodeEnable;
    public boolean isH265HWDecodeEnable;
    public int mProtocolVersion;
    public int mCamType;
    public int mFixType;
    public int mPanoX;
    public int mPanoY;
    public int mPanoRad;
    public String strSavePath;
    public int nAccountID;
    public String strPrivateToken;
    public String strServerToken;
    public int protocolType;
    public int pVer;
    public int sid;
    public byte[] sKey;
    public int handle;
    public String token;
    public long permission;
    public boolean bIsLanPassMode;
    public String uuid;
    public byte[] sKeyByte;
    public byte[] pKeyByte;
    public int nEctx;
    public int nP2pIdx;
    public boolean bIsGetAbilitySuccess;
    public boolean bIsGetStatusSuccess;
    public boolean bIsMultiMode;
    public boolean bIsOrderSplicing;
    public boolean bIsThreeZoom;
    public int nZoomChn;
    public int playGeneration;
    public boolean audioOn;
    public final AudioDataCache audioDataCache;
    public int loginState;
    public boolean isPlaybackActive;
    public boolean isPlaying2;
    public int audioState;
    public boolean bStarted;
    public MqRefreshKeyExchangeCallback mqRefreshKeyExchangeCallback;
    public Handler handler;
    public ITimeTextCallback timeTextCallback;
    public IPlaybackCallback playbackCallback;
    public VideoDecoder videoDecoder;
    public boolean bH264HWDecode;
    public boolean bH265HWDecode;
    public VideoPlayParams playParams;
    public boolean resumed;
    public LoginHandle loginHandle;
    public RecordVideoInfo recordVideoInfo;
    public AudioPlayerThread audioPlayerThread;
    public MicrophoneRecorder microphoneRecorder;
    public ByteBuffer yuvBuffer;
    public byte[] yuvArray;
    public ByteBuffer yBuffer;
    public ByteBuffer uBuffer;
    public ByteBuffer byteBuffer;
    public UpdateIsJpegListener isJpegListener;
    public ICamZoomListener camZoomListener;
    public IGetPanoListener panoListener;
    public UpdateWifiSignalInfoListener wifiSignalInfoListener;
    public IMediaInfoListener mediaInfoListener;
    public IPTZCruiseListener ptzCruiseListener;
    public boolean lastRenderFlag;
    public GLFisheyeView fisheyeView;
    public volatile PreviewLogInfo previewLogInfo;
    public IRunningStateListener runningStateListener;
    public IPlayStatusCallback playStatusCallback;
    public boolean bUCloudPlay;
    public Boolean clearFaceFlag;
    public String recordFileName;
    public String extraText;
    public int playWindow; // play window index
    public boolean audioOnlyMode;
    public Bitmap screenBitmap;
    public boolean aecEnabled;
    public boolean bSecondFlag;

    public final Object lockObj;
    public AudioProcess audioProcess;
    public int mode;
    public boolean bReserved;
    public int audioFrequency;
    public int nPlaybackSeq;
    public int nSessionId;

    public final ByteBufferPool audioProcessor;

    public final ByteBufferPool audioBuffer;
    public final ByteBufferPool frameBufferPool;
    public final SimpleDateFormat dateFormat;
    public float playSpeed;
    public String osdText;
    public IThermalPlayCallback thermalCallback;
    public int initFailCount;
    public int decodeErrorCount;
    public int nReserved3;
    public int nReserved4;
    public String strTokenA;
    public String thermalTimeText;
    public boolean bPlaybackStarted;
    public final int nDefaultSampleRate;
    public final int nDefaultChannels;
    public final int nDefaultTimeout;
    public Context context;
    public final AudioManager audioManager;
    public VideoSplicingListener videoSplicingListener;
    public IPrivateModeListener privateModeListener;
    public IBatteryListener batteryListener;

    public DeviceAbilityCallback deviceAbilityCallback;

    public KeyExchangeResCallback keyExchangeResCallback;

    public ResponseCallback responseCallback;

    public DeviceStatusCallback deviceStatusCallback;

    /**
     * context must not be null, because it is used to get the audio service. When bool is true, an
     * AudioProcess is created for 8000 Hz, 1 channel and a 5000 timeout, the same values as the
     * nDefault fields. When bool is false, audioProcess stays null.
     */
    public HSMediaPlayer(final Context context, boolean bool) {
        this.strTokenA = "";
        this.thermalTimeText = "";
        this.bPlaybackStarted = false;

        // 初始化变量
        this.nDefaultSampleRate = 8000;
        this.nDefaultChannels = 1;
        this.nDefaultTimeout = 5000;
        this.mode = 0;
        this.bReserved = false;
        this.audioFrequency = 8000;
        this.nPlaybackSeq = 0;
        this.nSessionId = 0;
        this.aecEnabled = false;
        this.bSecondFlag = false;

        this.clearFaceFlag = Boolean.FALSE;
        this.lockObj = new Object();
        // Pool sizes are 409600 bytes for audioProcessor, 51200 for audioBuffer and 102400 for
        // frameBufferPool.
        this.audioProcessor = new ByteBufferPool(400 * 1024);
        this.audioBuffer = new ByteBufferPool(50 * 1024);

        this.frameBufferPool = new ByteBufferPool(100 * 1024);
        // SimpleDateFormat is not thread-safe, so calls from different threads must not share this
        // instance without locking. The pattern uses the device's default locale.
        this.dateFormat = new SimpleDateFormat("MM-dd-HH:mm:ss", Locale.getDefault());

        this.playSpeed = 1.0f;
        this.recordFileName = "";
        this.osdText = "";
        this.initFailCount = 0;
        this.decodeErrorCount = 0;
        this.nReserved3 = 0;
        this.nReserved4 = 0;

        // 播放参数初始化
        this.bUCloudPlay = false;
        this.handle = 0;
        this.nDeviceId = 0;
        this.nDevType = 0;
        this.nIPVersion = 0;
        this.strIP = null;
        this.nPort = 8800;
        this.strLanIP = null;
        this.isInLan = false;
        this.strDomain = "";
        this.strUsername = "admin";
        this.strPassword = "";
        this.byEncryptedPassword = null;
        this.mNetworkType = 0;
        this.nStreamType = 0;
        this.nStreamVsChn = 255;
        this.nChannel = 0;
        this.isAudioEnable = false;
        this.bAudioPri = false;
        this.bSpeakPri = false;
        this.bPTZPri = false;
        this.isMRMode = false;
        this.strMRDomain = null;
        this.strMRServer = null;
        this.nMRPort = 8800;
        this.isH264HWDecodeEnable = false;
        this.isH265HWDecodeEnable = false;

        this.mProtocolVersion = 0;
        this.mCamType = CAMTYPE_NORMAL;
        this.mFixType = FIXTYPE_CEIL;

        this.mPanoX = 0;
        this.mPanoY = 0;
        this.mPanoRad = 0;

        this.strSavePath = null;

        this.nAccountID = 0;
        this.strPrivateToken = null;
        this.strServerToken = null;

        this.protocolType = 0;
        this.pVer = 0;
        this.sid = 0;
        this.sKey = null;

        this.handler = null;
        this.token = "";
        this.permission = 0L;
        this.bIsLanPassMode = false;

        this.uuid = null;
        this.sKeyByte = null;
        this.pKeyByte = null;
        this.nEctx = 0;
        this.nP2pIdx = 0;
        this.bIsGetAbilitySuccess = false;
        this.bIsGetStatusSuccess = false;
        this.bIsMultiMode = false; // 是否为多VS模式
        this.bIsOrderSplicing = false; // 是否为按顺序拼接模式
        this.bIsThreeZoom = false; // 是否可以三画面拼接
        this.nZoomChn = 0;

        playGeneration = 0;
        this.audioOn = true;
        this.audioDataCache = new AudioDataCache();
        this.loginState = 0;
        this.isPlaybackActive = false;
        this.isPlaying2 = false;
        this.audioState = 11;
        this.bStarted = false;
        this.audioPlayerThread = null;
        this.microphoneRecorder = null;
        this.audioOnlyMode = false;
        // -1 means no window is assigned. Methods that talk to the library check for an index of 0
        // or more first.
        this.playWindow = -1; //  播放窗口
        this.timeTextCallback = null;
        this.playbackCallback = null;
        this.videoDecoder = null;
        // The hardware-decode flags are copied once here, so later changes to the VideoDecoder
        // statics do not affect this player.
        this.bH264HWDecode = VideoDecoder.sH264HWDecodeEnable;
        this.bH265HWDecode = VideoDecoder.sH265HWDecodeEnable;
        this.playParams = null;
        this.resumed = false;
        this.loginHandle = null;
        this.recordVideoInfo = null;
        this.yuvBuffer = null;
        this.yuvArray = null;
        this.yBuffer = null;
        this.uBuffer = null;
        this.byteBuffer = null;
        this.isJpegListener = null;
        this.camZoomListener = null;
        this.panoListener = null;
        this.wifiSignalInfoListener = null;
        this.mediaInfoListener = null;
        this.ptzCruiseListener = null;
        this.lastRenderFlag = false;
        this.screenBitmap = null;
        this.fisheyeView = null;
        this.previewLogInfo = null;
        this.runningStateListener = null;
        this.playStatusCallback = null;
        this.mqRefreshKeyExchangeCallback = null;

        this.context = context;
        this.aecEnabled = bool;
        if (bool) {
            this.audioProcess = new AudioProcess();
            this.audioProcess.init(8000, 1, 0, context, 5000);
        }

        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * mCamType is updated only for a non-null ability, but the callback is still invoked when
     * devAbility is null.
     */
    private void jniCallDeviceAbility(int playWnd, int did, IoTDevAbility devAbility) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallDeviceAbility() called with: playWnd = [" + playWnd + "], did = [" + did + "], devAbility = [" + devAbility + "]");
        if (devAbility != null) {
            mCamType = devAbility.getCamType();
        }
        if (deviceAbilityCallback != null) {
            deviceAbilityCallback.onRecvDeviceAbility(playWnd, did, devAbility);
        }
    }

    private void jniCallDeviceStatus(int playWnd, int did, int light,
                                    int lightSensitivity, int motionTracking, int ispStatus, int sdStatus, PtzPresetInfo[] ptzPresetInfoArr,
                                    int detectSensorTemperature, int detectSensorHumidity, int detectSensorPir) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallDeviceStatus() called with: playWnd = [" + playWnd + "], did = [" + did + "], light = [" + light + "], lightSensitivity = [" + lightSensitivity + "], motionTracking = [" + motionTracking + "], ispStatus = [" + ispStatus + "], sdStatus = [" + sdStatus + "], ptzPresetInfoArr = [" + Arrays.toString(ptzPresetInfoArr) + "], detectSensorTemperature = [" + detectSensorTemperature + "], detectSensorHumidity = [" + detectSensorHumidity + "], detectSensorPir = [" + detectSensorPir + "]");
        if (deviceStatusCallback != null) {
            deviceStatusCallback.onRecvDeviceStatus(playWnd, did, light, lightSensitivity, motionTracking, ispStatus, sdStatus, ptzPresetInfoArr, detectSensorTemperature,detectSensorHumidity,detectSensorPir);
        }
    }

    private void jniCallDownResponse(int result) {
        if (responseCallback != null) {
            responseCallback.onResult(result);
        }
    }

    /**
     * This goes through deviceAbilityCallback's onRecvDeviceProp, whose default body does nothing.
     * A listener that overrides only onRecvDeviceAbility silently drops these messages.
     */
    private void jniCallIotCommonJsonMsg(int playWnd, int did, int dpid, String json) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallIotCommonJsonMsg: playWnd=" + playWnd + ", did=" + did + ", dpid=" + dpid + ", json=" + json);
        if (deviceAbilityCallback != null) {
            deviceAbilityCallback.onRecvDeviceProp(playWnd, did, dpid, json);
        }
    }

    /**
     * This is routed to deviceStatusCallback, not deviceAbilityCallback. Nothing is called when no
     * status callback is set.
     */
    private void jniCallIotPropertiesResponse(int playWnd, int did, String response) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallIotPropertiesResponse: playWnd=" + playWnd + ", did=" + did + ", response=" + response);
        if (deviceStatusCallback != null) {
            deviceStatusCallback.onRecvPropertiesResponse(playWnd, did, response);
        }
    }

    /**
     * The new session id and key are stored on this player and, when present, on loginHandle, so
     * code reading either one sees the same session. Logging sKey prints only the array's
     * identity, not its bytes.
     */
    private void jniCallKeyExchangeRes(int playWnd, int did, int sid, byte[] sKey,int exp) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallKeyExchangeRes() called with: playWnd = [" + playWnd + "], did = [" + did + "], sid = [" + sid + "], sKey = [" + sKey + "], exp = [" + exp + "]");
        this.sid = sid;
        this.sKey = sKey;
        if(loginHandle != null) {
            loginHandle.setSid(sid);
            loginHandle.setsKey(sKey);
        }
        if (keyExchangeResCallback != null) {
            keyExchangeResCallback.onKeyExchangeResRefresh(playWnd,did,sid,sKey,exp);
        }
    }

    private void jniCallMqRefreshKeyExchange(int playWnd,int did,int playType) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallMqRefreshKeyExchange() called with: playWnd = [" + playWnd + "], did = [" + did + "], playType = [" + playType + "]");
        // The sequence is taken once, before the request is sent. The callback compares it with
        // the current value and applies the reply only if they still match.
        int sequence = nextSequence(playType,true);
        String requestId = UUID.randomUUID().toString();
        // requestId is kept in a local variable, so the callback below always sends the id of its
        // own request even if uuid is overwritten by a later call.
        uuid = requestId;
        // The public key is hashed, then Base64-encoded without line breaks, then turned into
        // bytes. Base64 output is plain ASCII, so the default charset used by getBytes() does not
        // change the result.
        pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()),Base64.NO_WRAP).getBytes();
        // The callback below reads the pKeyByte and sKeyByte fields when it runs, not the values
        // they hold at this point.
        sKeyByte = ED25519Utils.getSeedByte();
        // The completion callback is registered under did before the publish is started.
        MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
            @Override
            public void CallComplete(int Ret) {
                LogUtils.d(HS_MEDIA_PLAYER, "jniCallMqRefreshKeyExchange-CallComplete() called with: success = [" + Ret + "]");
                // only apply the result if no newer exchange was started for this play type
                if(isPlaybackActive) {
                    if(sequence == nextSequence(playType,false)) {
                        if(Ret == 0) {
                            HSMediaLibrary.refreshMqKeyExchangeInfo(playWnd,playType,requestId,pKeyByte,sKeyByte);
                        } else {
                            LogUtils.e(HS_MEDIA_PLAYER, "jniCallMqRefreshKeyExchange-CallComplete: ret="+Ret);
                        }
                    }
                }
            }
        },did);
        // start() is called on what mqExchangePublish returns, so this method returns without
        // waiting for the reply. CallComplete runs later.
        MqttHelper.initiated().mqExchangePublish(did, requestId, null).start();
    }

    public boolean ContinueNextSegment(int itemIndex, LoginHandle deviceInfo, RecSegment recSegment) {
        return this.ContinueNextSegment(itemIndex, deviceInfo, recSegment, 1.0F);
    }

    /**
     * Only asks the library to stop. Unlike StopCloudPlayBack, it does not clear the playback
     * flags or stop the audio thread.
     */
    public boolean FinishPlayback() {
        boolean result = false;
        if (this.playWindow >= 0) {
            if (HSMediaLibrary.stopPlayback(this) == 1) {
                result = true;
            }
        }
        return result;
    }

    public void GetHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * A null segment or start time returns false without touching any state.
     */
    public boolean Seek2TimeSegment(int playWnd, LoginHandle loginHandle, RecSegment recSegment, NVTime startTime, boolean bAccurateSeek) {
        if (recSegment == null || startTime == null) {
            return false;
        } else {
            boolean result = false;
            if (this.recordVideoInfo == null) {
                this.recordVideoInfo = new RecordVideoInfo();
            }

            // The segment is stored in the shared recordVideoInfo, which later calls reuse.
            this.recordVideoInfo.setRecSegment(recSegment);
            this.recordVideoInfo.nFileSource = 6;
            HSRecFileInfo recFile = HSRecFileInfo.createFrom(this.recordVideoInfo);
            if (recFile != null) {
                recFile.uYear = startTime.getuYear();
                recFile.uMonth = startTime.getuMonth();
                recFile.uDay = startTime.getuDay();
                recFile.uStartHour = startTime.getuHour();
                recFile.uStartMin = startTime.getuMin();
                recFile.uStartSec = startTime.getuSec();
                recFile.lPlayTime = startTime.getlTime();
            }

            // If createFrom returned null, that null is passed on without the start time applied.
            result = HSMediaLibrary.seek2TimeSegment(playWnd, recFile);
            // The audio cache is cleared after every seek, whether it succeeded or not.
            clearAudioCache();
            return result;
        }
    }

    public boolean SendTouchAlarmAction(boolean bZoomActive, int touchType, boolean bWallSketch) {
        boolean result = false;
        // Only windows 0 to 3 reach the library. Any other index returns false without sending
        // anything.
        if (this.playWindow >= 0 && this.playWindow <= 3) {
            result = HSMediaLibrary.setTouchAlarmParam(this, bZoomActive, touchType, bWallSketch);
        }

        return result;
    }

    public boolean SendZoomAction(int zoomType, int zoomValue) {
        LogUtils.d(HS_MEDIA_PLAYER, "SendZoomAction() called with: action = [" + zoomType + "], step = [" + zoomValue + "], index=" + this.playWindow);
        boolean result = false;
        // Only windows 0 to 3 reach the library. Any other index returns false without sending
        // anything.
        if (this.playWindow >= 0 && this.playWindow <= 3) {
            result = HSMediaLibrary.setZoomParam(this, zoomType, zoomValue, false, false);
        }
        return result;
    }

    public void SetAudioDataEx(int isThermalMode, int temperature, byte[] audioData) {
        if (this.audioDataCache != null) {
            this.audioDataCache.PutDataEx(audioData, temperature, 0, isThermalMode);
        }
    }

    public boolean StartCloudPlayBack(int devID, int cloudDevID, int userID, String fileID, String streamID, String devices, int accountID, RecordFileInfo fileInfo, boolean bIsUseHardwareDec, LoginHandle loginHandle) {
        return this.StartCloudPlayBack(devID, cloudDevID, userID, fileID, streamID, devices, accountID, fileInfo, bIsUseHardwareDec, loginHandle, 0, false);
    }

    @Deprecated
    public boolean StartPlayBack(int playWnd, LoginHandle deviceinfo, RecordFileInfo recordFileInfo, boolean audioOn, int autoLinkIdx) {
        boolean result = false;
        if (deviceinfo == null) {
            return false;
        }

        if (recordFileInfo == null) {
            return false;
        }

        this.playGeneration = 0;
        // An active playback is stopped first. The 200 ms pause gives the stop time to take effect
        // before the new start.
        if (this.isPlaybackActive) {
            this.stopPlayBack();

            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                ;  // empty block;
            }
        }

        // 设置autolink
        int p2pIdx = 0;
        // The caller's autoLinkIdx is used only when auto-link is enabled globally. Otherwise
        // index 0 is always used.
        if (!GlobalConfiguration.sIsOpenAutoLink) {
            p2pIdx = 0;
        } else {
            p2pIdx = autoLinkIdx;
        }

        this.audioOn = audioOn;
        this.isAudioEnable = audioOn;
        this.playWindow = playWnd;
        this.nWindowIndex = playWnd;
        this.nP2pIdx = p2pIdx;
        this.loginHandle = deviceinfo;
        // mCamType can later be overwritten by a device-ability report.
        this.mCamType = deviceinfo.getCamType();

        if (this.recordVideoInfo == null) {
            this.recordVideoInfo = new RecordVideoInfo();
        }

        this.recordVideoInfo.setnFileID(recordFileInfo.getnFileID());
        this.recordVideoInfo.setnFileSize(recordFileInfo.getnFileSize());
        this.recordVideoInfo.setStrFileName(recordFileInfo.getStrFileName());
        this.recordVideoInfo.setuFileTimeLen(recordFileInfo.getuFileTimeLen());
        this.recordVideoInfo.setuStartHour(recordFileInfo.getuStartHour());
        this.recordVideoInfo.setuStartMin(recordFileInfo.getuStartMin());
        this.recordVideoInfo.setuStartSec(recordFileInfo.getuStartSec());
        this.recordVideoInfo.setuEndHour(recordFileInfo.getuEndHour());
        this.recordVideoInfo.setuEndMin(recordFileInfo.getuEndMin());
        this.recordVideoInfo.setuEndSec(recordFileInfo.getuEndSec());
        this.recordVideoInfo.setnFileState(recordFileInfo.getnFileState());
        this.recordVideoInfo.setnFileDownloadProgress(recordFileInfo.getnFileDownloadProgress());

        // These flags are set before the library start call and stay true even when it does not
        // return 1.
        this.isPlaybackActive = true;
        this.bPlaybackStarted = true;

        this.mPanoX = deviceinfo.getPanoX();
        this.mPanoY = deviceinfo.getPanoY();
        this.mPanoRad = deviceinfo.getPanoRad();
        this.setDeviceInfo(deviceinfo);
        this.playParams = new VideoPlayParams(playWnd, deviceinfo, recordFileInfo, audioOn);
        this.osdText = "";
        // A negative playWindow skips the start, so result stays false. The audio block below then
        // only stops any old audio thread.
        if (this.playWindow >= 0) { // Start the video
            // The MR server and port are looked up by device id on every start, so a value saved
            // between starts is picked up.
            this.strMRServer = Functions.getSaveMRServerForID(deviceinfo.getnDeviceID());
            this.nMRPort = Functions.getSaveMRPortForID(deviceinfo.getnDeviceID());
            LogUtils.w("Test_4", "StartPlayBackSegment AAA " + this.strMRServer + ":" + this.nMRPort);

            this.recordVideoInfo.nFileSource = 1;
            int res = HSMediaLibrary.startPlayback(this, HSRecFileInfo.createFrom(this.recordVideoInfo));
            if (res == 1) {
                result = true;
            }
            LogUtils.d(HS_MEDIA_PLAYER, "StartPlayBack: res = " + res);
        }

        // 播放音频
        synchronized (audioLock) {
            if (this.audioPlayerThread != null) {
                this.audioPlayerThread.setStat(-1);
                this.audioPlayerThread = null;
            }

            // A new audio thread is created only when the library start returned 1. Exceptions
            // thrown while creating or starting it are swallowed.
            if (result) {
                try {
                    // The first argument is the inverse of aecEnabled. 8000 matches the sample
                    // rate given to AudioProcess in the constructor.
                    this.audioPlayerThread = new AudioPlayerThread(!this.aecEnabled, 8000);
                    this.audioPlayerThread.setStat(1);
                    this.audioPlayerThread.start();
                } catch (Exception e) {
                    ;  // empty block
                }
            }
        }

        return result;
    }

    public boolean StartPlayBackSegment(int playWnd, LoginHandle deviceinfo, RecSegment recSegment, NVTime startTime, boolean audioOn, int playType) {
        return StartPlayBackSegment(playWnd,deviceinfo,recSegment,startTime,audioOn,0,false, playType);
    }

    /**
     * The flags are cleared before the library stop, so a key-exchange reply that arrives during
     * the stop is already ignored.
     */
    public boolean StopCloudPlayBack() {
        boolean result = false;
        this.nCameraMode = 0;
        this.bDevSpliceDoulChannel = false;
        this.playGeneration = 0;
        this.isPlaybackActive = false;
        this.isPlaying2 = false;
        // releaseAfterStop runs only when a window was assigned. The audio thread and the fisheye
        // surface are handled whatever the window index is.
        if (this.playWindow >= 0) {
            if (HSMediaLibrary.stopPlayback(this) == 1) {
                result = true;
            }
            this.releaseAfterStop();
        }

        synchronized (audioLock) {
             if (this.audioPlayerThread != null) {
                this.audioPlayerThread.setStat(-1);
                this.audioPlayerThread = null;
            }
        }

        if (this.fisheyeView != null) {
            this.fisheyeView.clearsurface();
        }

        return result;
    }

    /**
     * Runs under lockObj. The error code is written only to the last entry, and only while
     * previewLogInfo and that entry exist.
     */
    public void UpdatePreviewErrorInfo(int playType, int isSingal, int errorCode) {
        LogUtils.i(HS_MEDIA_PLAYER, "UpdatePreviewErrorInfo: " + playType + " " + isSingal + " " + errorCode);
        synchronized (lockObj) {
            if (this.previewLogInfo != null && this.previewLogInfo.getLastPreviewProcessInfo() != null) {
                // 如果日志太多了，不缓存详细信息
                if (previewLogInfo.getPreviewProcessInfoList().size() > 11) {
                    return;
                }

                previewLogInfo.getLastPreviewProcessInfo().setErrorCode(errorCode);
            }
        }
    }
    public interface IBatteryListener {
        void onBatteryCapacityChange(int capacity,int voltage,int type);
    }
    public interface IMediaInfoListener {
        void onRecvMediaInfo(int videoType, int aecEnable, int fps, int videoBitrate, int audioSampleRate,int audioBitsWidth,int audioChannels);
    }
    public interface IRunningStateListener {
        void onRunningStateChange(int playWindIndex,int playState);
    }

    public interface MqRefreshKeyExchangeCallback {
        void onMqRefreshKeyExchange(int playWnd, int nDID);
    }

    public interface IGetPanoListener {
        void onPanoChange(int channel,int panoMode,int panoAngle);
    }
    public interface IPTZCruiseListener {
        void onStateChange(int channel,int state,int isCalibrated,int currentNo);
    }

    public interface IThermalPlayCallback {
        void onThermalDataTemperatureValue(String min,String max);
        void onThrearlDateTemperatureShow(boolean isShow);
    }
    public interface ICamZoomListener {
        void onCamZoomChange(int camZoomType,int absPos,int focusAbsPos,int currentFocus,int currentIris,int panAngle,int tiltAngle,int maxCamMultiple,int currentCamMultiple,int nFocusSelect,int nPtzOnline,int[] zoomInfo,int nCapType);
    }
    public interface IPrivateModeListener {
        void onPrivateModeChange(int channel, int isPrivateMode);
    }
    public interface VideoSplicingListener {
        void onRecvVideoSplicingInfo(short videoSplicingInfo);
    }

    public interface UpdateIsJpegListener {
        void onUpdateIsJpeg(int channel, int isJpegStatus);
    }

    public interface UpdateWifiSignalInfoListener {
        void onUpdateWifiSignalInfo(int channel, int level, int strength, int quality);
    }
    public interface DeviceAbilityCallback {
        void onRecvDeviceAbility(int playWnd, int did, IoTDevAbility devAbility);
        default void onRecvDeviceProp(int playWnd, int did, int dpid, String json) {

        }
    }
    public interface DeviceStatusCallback {
        void onRecvDeviceStatus(int playWnd, int did, int light,
                                int lightSensitivity, int motionTracking, int ispStatus, int sdStatus, PtzPresetInfo[] ptzPresetInfoArr,
                                int detectSensorTemperature,int detectSensorHumidity,int detectSensorPir);

        void onRecvPropertiesResponse(int playWnd, int did, String response);
    }
    public interface KeyExchangeResCallback {
        void onKeyExchangeResRefresh(int playWnd, int did, int sid, byte[] sKey, int exp);
    }
    public interface ResponseCallback {
        void onResult(int result);
    }
}
