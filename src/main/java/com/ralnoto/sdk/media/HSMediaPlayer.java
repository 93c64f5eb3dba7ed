package com.ralnoto.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.audio.AudioProcess;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.audio.AudioDataCache;
import com.ralnoto.sdk.obf.BooleanMessageFormatter;
import com.ralnoto.sdk.obf.ByteBufferPool;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.IntPairFormatter;
import com.ralnoto.sdk.obf.LogArgsBuilder;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.CallSignalMQHttpsResult;
import com.ralnoto.sdk.objects.EventPreviewReq;
import com.ralnoto.sdk.objects.EventPreviewRes;
import com.ralnoto.sdk.objects.HSAlarmCloudRecFileInfo;
import com.ralnoto.sdk.objects.HSCloudRecFileInfo;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.objects.HttpsMQCallBack;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.objects.PreviewLogInfo;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.objects.UCloudPlayInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.push.AlarmShortVideoManager;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import com.ralnoto.sdk.tools.ConnectNetworkInfo;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.EventManager;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.NVBitmap;
import com.ralnoto.sdk.tools.PanoramaCropper;
import com.webrtc.aec.EchoCanceller;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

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
     * Echo cancellers are static, so every player instance shares them; MicrophoneRecorder.init
     * creates or rebuilds them at its sample rate and stopPlay drops all three, which makes the
     * null checks in both worker threads skip echo processing until a recorder is initialised
     * again.
     */
    public static EchoCanceller captureEchoCanceller = null;
    public static EchoCanceller playbackEchoCanceller = null;
    public static EchoCanceller postEchoCanceller = null;
    /**
     * audioLock guards every replacement of audioPlayerThread and micLock every replacement of
     * microphoneRecorder; both are static, so players in different windows also wait on each other
     * while swapping threads.
     */
    public final static Object audioLock = new Object();
    public final static Object micLock = new Object();

    /**
     * Talk-mode gate shared by all players: startSpeak and stopSpeak set it to -1, the recorder
     * sets it to 150 on the first loud played frame and counts it down on later loud ones, and
     * microphone chunks are sent unconditionally only while it is 0 or below.
     */
    public static long lastAudioTimestamp = 0;

    /**
     * Set true by the start methods before the native call and false by the stop methods;
     * asynchronous signalling and MQTT callbacks test it to drop results that arrive after a stop.
     */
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
    /**
     * Reset to 0 by the start and stop methods; setPlayBackProgress uses a native index seek
     * unless it equals 1, in which case it restarts segment playback at a computed time.
     */
    public int playGeneration;
    /**
     * Requested sound state for this session; the audio thread writes a frame to the output only
     * when this is true and audioState is 12.
     */
    public boolean audioOn;
    public final AudioDataCache audioDataCache;
    public int loginState;
    public boolean isPlaybackActive;
    /**
     * Second render flag: jniCallPassMessage sets it true for a generic status and false for data
     * value 1, so isRender reports true only once the native side has reported that state while
     * isPlaying also holds.
     */
    public boolean isPlaying2;
    /**
     * Three values are used: 11 at construction, 10 after pauseAudio and 12 after playAudio;
     * frames are written to the output only at 12, so a new player stays silent until playAudio is
     * called even though frames are being consumed.
     */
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
    /**
     * yuvBuffer backs yuvArray, the output array that VideoDecoder.decode fills; it is created on
     * the first successful decoder init and resized when the decoder reports a different size.
     */
    public ByteBuffer yuvBuffer;
    public byte[] yuvArray;
    /**
     * Per-window plane buffers taken from Defines by selectWindowBuffers; renderYUVData copies Y,
     * U and V into them, with byteBuffer receiving the V plane.
     */
    public ByteBuffer yBuffer;
    public ByteBuffer uBuffer;
    public ByteBuffer byteBuffer;
    public UpdateIsJpegListener isJpegListener;
    public ICamZoomListener camZoomListener;
    public IGetPanoListener panoListener;
    public UpdateWifiSignalInfoListener wifiSignalInfoListener;
    public IMediaInfoListener mediaInfoListener;
    public IPTZCruiseListener ptzCruiseListener;
    /**
     * Holds the bKeyFrame value of the last frame passed to jniCallUpdateRenderData;
     * getHWDecodeStatus returns it.
     */
    public boolean lastRenderFlag;
    public GLFisheyeView fisheyeView;
    public volatile PreviewLogInfo previewLogInfo;
    public IRunningStateListener runningStateListener;
    public IPlayStatusCallback playStatusCallback;
    public boolean bUCloudPlay;
    /**
     * Set TRUE once setRGBImage has pushed an image to the fisheye view; clearsurface only clears
     * the view after that, and the Boolean is unboxed there, so it must stay non-null.
     */
    public Boolean clearFaceFlag;
    public String recordFileName;
    public String extraText;
    /**
     * -1 means no window is assigned; most native setters act only for 0 to 3, stopPlay sets it
     * back to -1, and selectWindowBuffers forces an out-of-range value to 0.
     */
    public int playWindow; // play window index
    /**
     * True between a successful startSpeak and stopSpeak; while set, jniCallSetAudioData drops
     * incoming audio unless playAudioWhileTalking is true, sendSpeakVideoData is allowed, and the
     * echo-cancelling steps in both threads run.
     */
    public boolean audioOnlyMode;
    public Bitmap screenBitmap;
    /**
     * Fixed by the constructor: when true, output goes through AudioProcess instead of an
     * AudioTrack and the recorder creates no AudioRecord; aecEnable, declared further down, is a
     * separate switch set by setAecEnable.
     */
    public boolean aecEnabled;
    /**
     * When true, the recorder thread encodes microphone chunks to a file named by recordFileName
     * under GlobalConfiguration.sRecordFileDir instead of sending them to the device.
     */
    public boolean bSecondFlag;

    /**
     * Monitor for every read and write of previewLogInfo, which native callbacks and the UI side
     * both touch.
     */
    public final Object lockObj;
    public AudioProcess audioProcess;
    public int mode;
    /**
     * Thermal display switch: while true, jniCallUpdateRenderData ignores frames and screenShot
     * and screenShotDoubleChannel return null, while updateThermalData and screenShotThermalData
     * work only in this state.
     */
    public boolean bReserved;
    /**
     * Last accepted device audio rate; it only ever takes 8000 or 16000, startSpeak builds the
     * microphone at this rate, and startPlayEX2 resets it to 8000 on success.
     */
    public int audioFrequency;
    /**
     * Request counters advanced by nextSequence: nPlaybackSeq is type 1 and nSessionId type 2;
     * callbacks capture a value and compare it with the current one to decide whether they are
     * stale.
     */
    public int nPlaybackSeq;
    public int nSessionId;

    /**
     * Incoming audio ring: jniCallSetAudioData appends device audio and AudioPlayerThread reads it
     * in frames; clearAudioCache empties it in place.
     */
    public final ByteBufferPool audioProcessor;

    /**
     * Microphone PCM staging: the recorder appends each read frame and takes it out in 1010-byte
     * chunks for sending or file encoding.
     */
    public final ByteBufferPool audioBuffer;
    /**
     * Echo reference ring: the audio thread stores each played frame here when echo cancelling is
     * on, and the recorder reads one frame of it for every microphone frame.
     */
    public final ByteBufferPool frameBufferPool;
    /**
     * Formats the moment talk starts into sessionTag with month, day, hour, minute and second
     * only, using the device locale.
     */
    public final SimpleDateFormat dateFormat;
    public float playSpeed;
    public String osdText;
    public IThermalPlayCallback thermalCallback;
    /**
     * Counts decoder init failures in jniCallUpdateRenderData; at 3 the hardware decode flags are
     * cleared, a message with arg1 5 is posted and the count restarts at 0.
     */
    public int initFailCount;
    /**
     * Counts consecutive decode failures; the first three are dropped silently and the fourth
     * triggers the same fallback message as init failures.
     */
    public int decodeErrorCount;
    /**
     * nReserved3 and nReserved4 hold the width and height last passed to renderYUVData; a change
     * makes it send new image parameters to the fisheye view.
     */
    public int nReserved3;
    public int nReserved4;
    /**
     * Latest temperature text, such as 23.5℃ for a value of 235 tenths, used as the watermark by
     * screenShotThermalData.
     */
    public String strTokenA;
    public String thermalTimeText;
    public boolean bPlaybackStarted;
    public final int nDefaultSampleRate;
    public final int nDefaultChannels;
    public final int nDefaultTimeout;
    public Context context;
    /**
     * Used to request and abandon transient audio focus around talk and microphone recording; the
     * constructor reads it from the context.
     */
    public final AudioManager audioManager;
    public VideoSplicingListener videoSplicingListener;
    public IPrivateModeListener privateModeListener;
    public IBatteryListener batteryListener;

    public DeviceAbilityCallback deviceAbilityCallback;

    public KeyExchangeResCallback keyExchangeResCallback;

    public ResponseCallback responseCallback;

    public DeviceStatusCallback deviceStatusCallback;

    /**
     * The context must be non-null because the audio service is read from it at the end; bool
     * becomes aecEnabled and, when true, also creates an AudioProcess initialised at 8000 Hz mono
     * with the same rate and 5000 value as the default fields.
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
        // Pool sizes in bytes: 409600 for incoming audio, 51200 for microphone staging and 102400
        // for echo reference; for 16-bit mono PCM at 8000 Hz, 16000 bytes per second, the first
        // holds about 25.6 seconds.
        this.audioProcessor = new ByteBufferPool(400 * 1024);
        this.audioBuffer = new ByteBufferPool(50 * 1024);

        this.frameBufferPool = new ByteBufferPool(100 * 1024);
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
        // 255 is the vsChn value changeStream(int) also passes, so a player built here sends the
        // same channel selector until changeStream(int, int) or a start method sets another.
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
        // 11 is neither the paused value 10 nor the playing value 12, so audio is consumed but not
        // played until playAudio runs.
        this.audioState = 11;
        this.bStarted = false;
        this.audioPlayerThread = null;
        this.microphoneRecorder = null;
        this.audioOnlyMode = false;
        this.playWindow = -1; //  播放窗口
        this.timeTextCallback = null;
        this.playbackCallback = null;
        this.videoDecoder = null;
        // Hardware decode flags start from the static VideoDecoder defaults; decode or init
        // failures in jniCallUpdateRenderData clear both, and setHWDecodeStatus sets them
        // directly.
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
        // AudioProcess exists only in AEC mode; releaseAEC closes it, and the worker threads call
        // into it only when aecEnabled is true.
        if (bool) {
            this.audioProcess = new AudioProcess();
            this.audioProcess.init(8000, 1, 0, context, 5000);
        }

        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Native callback with the device ability record; mCamType is refreshed from it before
     * forwarding, so later screenshots and frames use the reported camera type, and a null record
     * leaves mCamType unchanged.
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

    /**
     * Native result for a video-call request; it reaches the caller only while responseCallback is
     * set by requestVideoCall or setResponseCallback, since hangupVideoCall clears it first.
     */
    private void jniCallDownResponse(int result) {
        if (responseCallback != null) {
            responseCallback.onResult(result);
        }
    }

    /**
     * Property JSON from the device goes to deviceAbilityCallback, whose default onRecvDeviceProp
     * ignores it, while the properties response below goes to deviceStatusCallback.
     */
    private void jniCallIotCommonJsonMsg(int playWnd, int did, int dpid, String json) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallIotCommonJsonMsg: playWnd=" + playWnd + ", did=" + did + ", dpid=" + dpid + ", json=" + json);
        if (deviceAbilityCallback != null) {
            deviceAbilityCallback.onRecvDeviceProp(playWnd, did, dpid, json);
        }
    }

    private void jniCallIotPropertiesResponse(int playWnd, int did, String response) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallIotPropertiesResponse: playWnd=" + playWnd + ", did=" + did + ", response=" + response);
        if (deviceStatusCallback != null) {
            deviceStatusCallback.onRecvPropertiesResponse(playWnd, did, response);
        }
    }

    /**
     * The new session id and key are written to this player and to loginHandle, because
     * setDeviceInfo copies sid and sKey from the handle and a restart would otherwise bring back
     * the old values.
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

    /**
     * Starts a new MQTT key exchange for did: it invalidates earlier exchanges of the same play
     * type, generates a request id and key material, registers a completion callback and publishes
     * the request.
     */
    private void jniCallMqRefreshKeyExchange(int playWnd,int did,int playType) {
        LogUtils.d(HS_MEDIA_PLAYER, "jniCallMqRefreshKeyExchange() called with: playWnd = [" + playWnd + "], did = [" + did + "], playType = [" + playType + "]");
        // Advancing the counter makes any earlier exchange of this type stale; for example with
        // nPlaybackSeq at 4 this captures 5, and a stopPlay that raises it to 6 before completion
        // causes the result to be ignored.
        int sequence = nextSequence(playType,true);
        String requestId = UUID.randomUUID().toString();
        uuid = requestId;
        // pKeyByte holds the Base64 text, without line breaks, of the SHA-256 digest of the public
        // key bytes, and sKeyByte the seed; the callback reads these fields at completion, so a
        // later exchange replaces what it will send.
        pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()),Base64.NO_WRAP).getBytes();
        sKeyByte = ED25519Utils.getSeedByte();
        MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
            @Override
            public void CallComplete(int Ret) {
                LogUtils.d(HS_MEDIA_PLAYER, "jniCallMqRefreshKeyExchange-CallComplete() called with: success = [" + Ret + "]");
                // only apply the result if no newer exchange was started for this play type
                if(isPlaying || isPlaybackActive) {
                    if(sequence == nextSequence(playType,false)) {
                        // Ret 0 is treated as a completed exchange and hands the request id and
                        // key material to the native layer; any other value is only logged.
                        if(Ret == 0) {
                            HSMediaLibrary.refreshMqKeyExchangeInfo(playWnd,playType,requestId,pKeyByte,sKeyByte);
                        } else {
                            LogUtils.e(HS_MEDIA_PLAYER, "jniCallMqRefreshKeyExchange-CallComplete: ret="+Ret);
                        }
                    }
                }
            }
        },did);
        MqttHelper.initiated().mqExchangePublish(did, requestId, null).start();
    }

    /**
     * Continues with the next segment at normal speed, 1.0, through the four-argument overload.
     */
    public boolean ContinueNextSegment(int itemIndex, LoginHandle deviceInfo, RecSegment recSegment) {
        return this.ContinueNextSegment(itemIndex, deviceInfo, recSegment, 1.0F);
    }

    /**
     * Returns true only when a window is assigned and the native stop reports 1; unlike the Stop*
     * methods it leaves the flags, decoder and audio thread untouched.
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

    /**
     * Stores the Handler that receives the Message-based notifications; with null, those callbacks
     * fall back to listeners only or do nothing.
     */
    public void GetHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Seeks within segment playback: the segment is stored, source 6 is chosen, the start fields
     * and lPlayTime of the native record are overwritten from startTime, and queued audio from
     * before the seek is discarded after the native call.
     */
    public boolean Seek2TimeSegment(int playWnd, LoginHandle loginHandle, RecSegment recSegment, NVTime startTime, boolean bAccurateSeek) {
        if (recSegment == null || startTime == null) {
            return false;
        } else {
            boolean result = false;
            if (this.recordVideoInfo == null) {
                this.recordVideoInfo = new RecordVideoInfo();
            }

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

            result = HSMediaLibrary.seek2TimeSegment(playWnd, recFile);
            clearAudioCache();
            return result;
        }
    }

    /**
     * Like most native setters here, it acts only for windows 0 to 3 and otherwise returns false
     * without calling the library.
     */
    public boolean SendTouchAlarmAction(boolean bZoomActive, int touchType, boolean bWallSketch) {
        boolean result = false;
        if (this.playWindow >= 0 && this.playWindow <= 3) {
            result = HSMediaLibrary.setTouchAlarmParam(this, bZoomActive, touchType, bWallSketch);
        }

        return result;
    }

    public boolean SendZoomAction(int zoomType, int zoomValue) {
        LogUtils.d(HS_MEDIA_PLAYER, "SendZoomAction() called with: action = [" + zoomType + "], step = [" + zoomValue + "], index=" + this.playWindow);
        boolean result = false;
        if (this.playWindow >= 0 && this.playWindow <= 3) {
            result = HSMediaLibrary.setZoomParam(this, zoomType, zoomValue, false, false);
        }
        return result;
    }

    /**
     * Passes the data to the audio cache with temperature and thermal mode, and a fixed 0 as the
     * third argument.
     */
    public void SetAudioDataEx(int isThermalMode, int temperature, byte[] audioData) {
        if (this.audioDataCache != null) {
            this.audioDataCache.PutDataEx(audioData, temperature, 0, isThermalMode);
        }
    }

    /**
     * Positional pass-through to the twelve-argument overload with camera mode 0 and dual-channel
     * splicing off.
     */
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

        // Reset before anything else so setPlayBackProgress uses the native index seek for this
        // file playback.
        this.playGeneration = 0;
        if (this.isPlaybackActive) {
            this.stopPlayBack();

            // The 200 ms pause runs between the stop and the new setup; an interrupt only shortens
            // it.
            try {
                Thread.sleep(200L);
            } catch (InterruptedException e) {
                ;  // empty block;
            }
        }

        // 设置autolink
        int p2pIdx = 0;
        // The auto-link index is used only when GlobalConfiguration.sIsOpenAutoLink is set;
        // otherwise 0 is stored in nP2pIdx.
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
        this.mCamType = deviceinfo.getCamType();

        if (this.recordVideoInfo == null) {
            this.recordVideoInfo = new RecordVideoInfo();
        }

        // Every time and state field is copied into the reused recordVideoInfo, so values from an
        // earlier segment playback are replaced rather than mixed in.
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

        // Marked active before the native start, so a key-exchange completion arriving meanwhile
        // sees the session as running.
        this.isPlaybackActive = true;
        this.bPlaybackStarted = true;

        this.mPanoX = deviceinfo.getPanoX();
        this.mPanoY = deviceinfo.getPanoY();
        this.mPanoRad = deviceinfo.getPanoRad();
        // setDeviceInfo copies most connection fields from the handle and rebuilds
        // byEncryptedPassword, so it must run before playParams and the native start read them.
        this.setDeviceInfo(deviceinfo);
        // Kept so restartPlayVideo can repeat this start with the same window, device, file and
        // audio choice.
        this.playParams = new VideoPlayParams(playWnd, deviceinfo, recordFileInfo, audioOn);
        this.osdText = "";
        if (this.playWindow >= 0) { // Start the video
            // MR server and port are taken from the values saved for this device id, replacing
            // those setDeviceInfo just copied from the handle.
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

            if (result) {
                try {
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

    public boolean StopCloudPlayBack() {
        boolean result = false;
        // Splicing, the generation and the play flags are cleared before the native stop, so
        // signalling callbacks that test isPlaying see the session as ended.
        this.nCameraMode = 0;
        this.bDevSpliceDoulChannel = false;
        this.playGeneration = 0;
        this.isPlaybackActive = false;
        this.isPlaying = false;
        this.isPlaying2 = false;
        // releaseDecodeResources runs only when a window was assigned. The audio thread and the fisheye
        // surface are handled whatever the window index is.
        if (this.playWindow >= 0) {
            if (HSMediaLibrary.stopPlayback(this) == 1) {
                result = true;
            }
            this.releaseDecodeResources();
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
     * Native report of an error code; it is written to the latest process entry only when a
     * preview log exists and has one, and ignored once the list holds more than 11 entries.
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
    /**
     * Fed by jniCallOnBatteryCapacityChange with the window index, capacity and state values in
     * that order.
     */
    public interface IBatteryListener {
        void onBatteryCapacityChange(int capacity,int voltage,int type);
    }
    public interface IMediaInfoListener {
        void onRecvMediaInfo(int videoType, int aecEnable, int fps, int videoBitrate, int audioSampleRate,int audioBitsWidth,int audioChannels);
    }
    /**
     * Fed by jniCallOnRunningStateChange with the window index and native running state unchanged.
     */
    public interface IRunningStateListener {
        void onRunningStateChange(int playWindIndex,int playState);
    }

    public interface MqRefreshKeyExchangeCallback {
        void onMqRefreshKeyExchange(int playWnd, int nDID);
    }

    /**
     * Both jniCallUpdateCameraParam and updateCameraParam pass the pano center X, center Y and
     * radius, in that order.
     */
    public interface IGetPanoListener {
        void onPanoChange(int channel,int panoMode,int panoAngle);
    }
    /**
     * Fed by jniCallOnPTZCruiseStateChange with its four values in order.
     */
    public interface IPTZCruiseListener {
        void onStateChange(int channel,int state,int isCalibrated,int currentNo);
    }

    /**
     * Receives temperature and time strings from jniCallOnRenderThermal and updateThermalData,
     * such as 23.5℃ for 235 tenths, plus the new display state after displayThermalDataSwitch.
     */
    public interface IThermalPlayCallback {
        void onThermalDataTemperatureValue(String min,String max);
        void onThrearlDateTemperatureShow(boolean isShow);
    }
    /**
     * jniCallOnCamZoomChange passes its thirteen values to this method in the same order.
     */
    public interface ICamZoomListener {
        void onCamZoomChange(int camZoomType,int absPos,int focusAbsPos,int currentFocus,int currentIris,int panAngle,int tiltAngle,int maxCamMultiple,int currentCamMultiple,int nFocusSelect,int nPtzOnline,int[] zoomInfo,int nCapType);
    }
    /**
     * Fed by jniCallOnPrivateModeChange with the window index and status.
     */
    public interface IPrivateModeListener {
        void onPrivateModeChange(int channel, int isPrivateMode);
    }
    /**
     * Receives the splicing value from jniCallOnRecvUCloudVideoSplicingInfo; the window index is
     * not passed on.
     */
    public interface VideoSplicingListener {
        void onRecvVideoSplicingInfo(short videoSplicingInfo);
    }

    /**
     * Fed by UpdatePreviewIsJpeg with the window index and JPEG status.
     */
    public interface UpdateIsJpegListener {
        void onUpdateIsJpeg(int channel, int isJpegStatus);
    }

    public interface UpdateWifiSignalInfoListener {
        void onUpdateWifiSignalInfo(int channel, int level, int strength, int quality);
    }
    /**
     * onRecvDeviceProp has an empty default, so implementations that only need abilities can
     * ignore property JSON.
     */
    public interface DeviceAbilityCallback {
        void onRecvDeviceAbility(int playWnd, int did, IoTDevAbility devAbility);
        default void onRecvDeviceProp(int playWnd, int did, int dpid, String json) {

        }
    }
    /**
     * Both methods are called from native callbacks; onRecvPropertiesResponse receives the raw
     * response string.
     */
    public interface DeviceStatusCallback {
        void onRecvDeviceStatus(int playWnd, int did, int light,
                                int lightSensitivity, int motionTracking, int ispStatus, int sdStatus, PtzPresetInfo[] ptzPresetInfoArr,
                                int detectSensorTemperature,int detectSensorHumidity,int detectSensorPir);

        void onRecvPropertiesResponse(int playWnd, int did, String response);
    }
    /**
     * Called after the player and its LoginHandle already hold the new sid and key.
     */
    public interface KeyExchangeResCallback {
        void onKeyExchangeResRefresh(int playWnd, int did, int sid, byte[] sKey, int exp);
    }
    /**
     * Receives video-call results through jniCallDownResponse.
     */
    public interface ResponseCallback {
        void onResult(int result);
    }


    public boolean isPlaying() {
        return this.isPlaying;
    }

    /**
     * True only when the session is started and the native side has reported the generic pass
     * status that sets isPlaying2.
     */
    public boolean isRender() {
        return this.isPlaying && this.isPlaying2;
    }

    /**
     * Returns the flag stored by setReverse; no other method here reads it.
     */
    public boolean isReverse() {
        return this.bStarted;
    }

    public void UpdatePreviewIsJpeg(int nPlayWnd, int isJpeg) {
        LogUtils.i("HSMediaPlayertest_xdt_20200811",
            "UpdatePreviewIsJpeg: nPlayWnd = " + nPlayWnd + ",isJpeg = " + isJpeg);
        UpdateIsJpegListener updateIsJpegListener = this.isJpegListener;
        if (updateIsJpegListener != null) {
            updateIsJpegListener.onUpdateIsJpeg(nPlayWnd, isJpeg);
        }
    }

    /**
     * Records transfer-server data on the latest preview process entry: trsFlag 1 fills the first
     * set of fields and 2 the second, any other value is ignored, and nothing is recorded once
     * more than 11 entries exist.
     */
    public void UpdatePreviewServerInfo(int nPlayWnd, int isTrsError, int trsFlag,
                                        int errorCode, int serverCode, int serverValue) {
        LogUtils.i("HSMediaPlayer",
            "UpdatePreviewServerInfo: " + nPlayWnd + " " + isTrsError + " " + trsFlag + " "
                + errorCode + " " + serverCode + " " + serverValue);

        synchronized (this.lockObj) {
            if (this.previewLogInfo != null
                && this.previewLogInfo.getLastPreviewProcessInfo() != null) {
                List<PreviewLogInfo.PreviewProcessInfo> previewProcessInfos =
                    this.previewLogInfo.getPreviewProcessInfoList();
                if (previewProcessInfos.size() > 11) {
                    return;
                }

                // errorCode is stored with setCmd or setCmd2, next to the server code and value of
                // the same set.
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

    /**
     * Replaces any earlier preview log, so entries from a previous start are lost; startPlayEX2
     * calls it with the LAN IP when the device is in the LAN and with the MR server otherwise.
     */
    public final void createPreviewLogInfo(int nDeviceID, String ip) {
        LogUtils.i("HSMediaPlayer", "createPreviewLogInfo: " + nDeviceID + " " + ip + " "
            + System.currentTimeMillis());
        synchronized (this.lockObj) {
            this.previewLogInfo = new PreviewLogInfo();
            this.previewLogInfo.setDeviceID(nDeviceID);
            this.previewLogInfo.setPreviewTime(System.currentTimeMillis());
            this.previewLogInfo.setIp(ip);
        }
    }

    /**
     * Marks the log as drawn; every generic pass status calls this, so the drawing time is that of
     * the latest call, not the first.
     */
    public final void previewSuccess() {
        LogUtils.i("HSMediaPlayer", "previewSuccess: " + System.currentTimeMillis());
        synchronized (this.lockObj) {
            if (this.previewLogInfo != null) {
                this.previewLogInfo.setDrawingTime(System.currentTimeMillis());
                this.previewLogInfo.setDrew(true);
            }
        }
    }

    /**
     * Adds one process entry per reported address; the check allows adding while the list has 10
     * or fewer entries, so it stops at 11.
     */
    public void UpdatePreviewIpInfo(int nPlayWnd, int nStartOrStop, String ip, int port) {
        LogUtils.i("HSMediaPlayer",
            "UpdatePreviewIpInfo: " + nPlayWnd + " " + nStartOrStop + " " + ip + " " + port);

        synchronized (this.lockObj) {
            if (this.previewLogInfo != null) {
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

    /**
     * Sets the draw duration before copying: drawing time minus preview time once drawn, otherwise
     * time elapsed so far; a preview started at t and drawn at t+1500 ms reports 1500. Returns the
     * clone taken under the lock, or null.
     */
    public PreviewLogInfo getPreviewConditionsInfo() {
        PreviewLogInfo previewLogInfoTemp = null;
        synchronized (this.lockObj) {
            if (this.previewLogInfo != null) {
                if (this.previewLogInfo.isDrew()) {
                    this.previewLogInfo.setDrawDuration(
                        this.previewLogInfo.getDrawingTime() - this.previewLogInfo.getPreviewTime());
                } else {
                    this.previewLogInfo.setDrawDuration(
                        System.currentTimeMillis() - this.previewLogInfo.getPreviewTime());
                }
                previewLogInfoTemp = this.previewLogInfo.clone();
            }
        }
        LogUtils.i("HSMediaPlayer", "getPreviewConditionsInfo: " + (previewLogInfoTemp != null ? previewLogInfoTemp.toString() : null));
        return previewLogInfoTemp;
    }

    /**
     * While resumed is true the decoder and YUV buffer survive a stop; otherwise the decoder is
     * released and the buffer dropped, so the next frame that needs decoding builds a new decoder.
     */
    public final void releaseDecodeResources() {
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

    /**
     * Sends command 104 with the point through PTZXController using the handle's device id; a null
     * handle returns -274 without a call.
     */
    public int callPTZCalibrate(LoginHandle loginHandle, int dotX, int dotY) {
        if (loginHandle == null) {
            return -274;
        }
        return PTZXController.setPTZXPoint(loginHandle, dotX, dotY, 104, loginHandle.getnDeviceID());
    }

    /**
     * Sends command 103 with direction and radian through the native PTZX setter, only for windows
     * 0 to 3.
     */
    public boolean callPTZXLocation(int direction, int radian) {
        int i = this.playWindow;
        if (i < 0 || i > 3) {
            return false;
        }
        return HSMediaLibrary.setPTZXParam(this, direction, 103, radian);
    }

    public boolean changeVsChn(int nVsChnIdx) {
        return HSMediaLibrary.changeVsChn(this.playWindow, nVsChnIdx);
    }

    /**
     * Clears queued audio and flushes the AudioTrack, so sound buffered before the change is not
     * played after it.
     */
    public boolean changePlaybackVsSpec(int mChannel, long speed) {
        boolean result = HSMediaLibrary.changePlaybackVsSpec(this.playWindow, mChannel, speed);
        clearAudioCache();
        AudioPlayerThread audioPlayerThread = this.audioPlayerThread;
        if (audioPlayerThread != null) {
            audioPlayerThread.flush();
        }
        return result;
    }

    /**
     * Empties every audio queue of this player: the data cache, the incoming ring, the microphone
     * staging pool and the echo reference pool.
     */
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
        this.frameBufferPool.reset();
    }

    /**
     * Clears the fisheye surface only after setRGBImage has set clearFaceFlag.
     */
    public void clearsurface() {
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

    /**
     * Asks the native side for the opposite thermal state and flips bReserved and notifies
     * thermalCallback only when the library returns true; displayThermalDataOn and Off above
     * change the flag without a native call.
     */
    public void displayThermalDataSwitch() {
        if (HSMediaLibrary.setThermalEnable(this, !this.bReserved)) {
            this.bReserved = !this.bReserved;
            boolean show = this.bReserved;
            IThermalPlayCallback callback = this.thermalCallback;
            if (callback != null) {
                callback.onThrearlDateTemperatureShow(show);
            }
        }
    }

    public boolean getDisplayThermalDateSwicth() {
        return this.bReserved;
    }

    /**
     * Also records the choice in playParams so restartPlayVideo keeps it; returns false without a
     * native call for windows outside 0 to 3.
     */
    public boolean enableAudio(boolean open) {
        LogUtils.d("HSMediaPlayer",
            "enableAudio: " + this.playWindow + " " + open + " " + this.playParams);
        int i = this.playWindow;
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

    /**
     * Stores the new stream type in playParams, when present, and asks native to switch using
     * vsChn 255.
     */
    public boolean changeStream(int nStreamIdent) {
        LogUtils.d("HSMediaPlayer", "changeStream() called with: stream = [" + nStreamIdent + "]");
        VideoPlayParams mediaPlayParams = this.playParams;
        if (mediaPlayParams != null && mediaPlayParams.nStreamType != nStreamIdent) {
            this.playParams.nStreamType = nStreamIdent;
        }
        return HSMediaLibrary.changeStream(this.playWindow, nStreamIdent, 255);
    }

    /**
     * Returns -1 when no play parameters exist, for example after resetPlayer.
     */
    public int getStream() {
        VideoPlayParams mediaPlayParams = this.playParams;
        if (mediaPlayParams != null) {
            return mediaPlayParams.nStreamType;
        }
        return -1;
    }

    /**
     * True only for stream type 1, STREAM_TYPE_HD.
     */
    public boolean isHeightStream() {
        VideoPlayParams mediaPlayParams = this.playParams;
        return mediaPlayParams != null && mediaPlayParams.nStreamType == 1;
    }

    /**
     * responseCallback is cleared before the native hangup, so a result arriving afterwards is not
     * delivered to the old requester.
     */
    public void hangupVideoCall() {
        int i = this.playWindow;
        if (i >= 0 && i <= 3) {
            LogUtils.i("HSMediaPlayer", "hangupVideoCall: ");
            this.responseCallback = null;
            HSMediaLibrary.hangupVideoCall(this);
        }
    }

    public boolean continuePlayNextUCloudRec(int channel, long startTime, byte[] uuid) {
        return HSMediaLibrary.continuePlayNextUCloudRecFile(this.playWindow, channel, startTime,
            uuid);
    }

    /**
     * Continues device file reading with source 2 and the given segment; recordVideoInfo must
     * already exist from an earlier playback start, and the logs only record the segment's start
     * fields.
     */
    public boolean continueReadNextFile(int nOption, LoginHandle loginHandle,
                                        RecSegment recSegment) {
        LogUtils.i("HSMediaPlayer", "continueReadNextFile: ");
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

    /**
     * Wraps the native preview request data into an event for EventManager, adding this player's
     * nP2pIdx.
     */
    public void jniCallOnEventPreviewReq(int nPlayWnd, int nP2pChnHandle, boolean cBRelayCE2H,
                                         boolean cBRelayH2E, boolean cBConnectSucc, int nErrorCodeCE2H, String szTRSServerIPCE2H,
                                         long uPreviewTimeCE2H) {
        EventManager.getInstance().devPreviewReq(
            new EventPreviewReq(nPlayWnd, nP2pChnHandle, cBRelayCE2H, cBRelayH2E,
                cBConnectSucc, this.nP2pIdx, nErrorCodeCE2H, szTRSServerIPCE2H, uPreviewTimeCE2H));
    }

    /**
     * Same wrapping for the preview response event.
     */
    public void jniCallOnEventPreviewRes(int nPlayWnd, int nP2pChnHandle, boolean cBRelayCE2H,
                                         boolean cBRelayH2E, boolean cBConnectSucc, int nErrorCodeCE2H, String szTRSServerIPCE2H,
                                         long uPreviewTimeCE2H) {
        EventManager.getInstance().devPreviewRes(
            new EventPreviewRes(nPlayWnd, nP2pChnHandle, cBRelayCE2H, cBRelayH2E,
                cBConnectSucc, this.nP2pIdx, nErrorCodeCE2H, szTRSServerIPCE2H, uPreviewTimeCE2H));
    }

    /**
     * Dispatches by type: 101 goes to playbackCallback, 102 posts what 10602 with window and
     * device id and calls onLoginHandleExpired, 103 posts an empty 10603 message; any other type
     * is only logged.
     */
    public void jniCallOnMessageCallback(int emMSgType, int nParam) {
        Handler handler;
        LogUtils.d("HSMediaPlayer", "jniCallOnMessageCallback: type = " + emMSgType + " " + nParam);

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

    /**
     * Posts what 6 with the current and total play times in arg1 and arg2 when a Handler is set.
     */
    public void jniCallOnRecFilePlayStatus(int preTime, int totalTime) {
        LogUtils.i("HSMediaPlayer", "jniCallOnRecFilePlayStatus: " + preTime + " " + totalTime);
        Handler handler = this.handler;
        if (handler != null) {
            Message msg = handler.obtainMessage();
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

    /**
     * Native channel-state change: the sequence for playType is advanced first, cancelling pending
     * retries of an earlier change; states -5 and -3 report an expired session, -4, -2 and -1
     * request new signalling data, other states do nothing.
     */
    public void jniCallOnChannelStatusChange(int playWnd, final int did, final int playType,
                                             final int state) {
        LogUtils.d("HSMediaPlayer",
            "jniCallOnSataChange() called with: playWnd = [" + playWnd + "], did = [" + did + "]" +
                ", playType = [" + playType + "], state = [" + state + "]");
        final int sequence = nextSequence(playType, true);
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
                // One-element array so the anonymous callbacks can raise a shared count; all
                // retries of this state change add to the same limit of 20.
                final int[] retries = {0};
                // Signalling is requested only when no handle exists or the handle is not in LAN
                // pass mode; with no handle the later checks end the method without a request.
                if (this.loginHandle == null || !this.loginHandle.isLanPassMode()) {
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
                                // A result of 256 is the case that applies new connection data;
                                // -277 and 1007 stop without retrying, and everything else,
                                // including a failed MQ flag, goes to doWhenFail.
                                if (mqSucc && callSignalResult != null) {
                                    if (callSignalResult.getResult() == 256) {
                                        // The new domain, relay address and channel token reach
                                        // native only if this player still plays and no newer
                                        // state change or stop advanced the counter.
                                        if (HSMediaPlayer.this.isPlaying && sequence == HSMediaPlayer.this.nextSequence(playType2, false)) {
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
                                if (HSMediaPlayer.this.isPlaying && sequence == HSMediaPlayer.this.nextSequence(playType2, false) && retries[0] < 20) {
                                    int[] iArr = retries;
                                    iArr[0] = iArr[0] + 1;
                                    // Returns when no handle exists or the new request was
                                    // dispatched, since the retry happens when its callback fails
                                    // again; only a refused dispatch is logged.
                                    if (HSMediaPlayer.this.loginHandle == null || LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, did2, this)) {
                                        return;
                                    }
                                    LogUtils.e("HSMediaPlayer", "jniCallOnSataChange:mq call signal fail!");
                                }
                            }
                        };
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
                    // Channel type byte for HTTPS signalling: play type 1 becomes 2, play type 2
                    // becomes 4, and any other becomes 0, the same mapping refreshSessionHandle
                    // uses.
                    byte bType = (byte) (playType != 1 ? playType == 2 ? 4 : 0 : 2);
                    ICallSignalCallback cb2 = new ICallSignalCallback() {
                        @Override
                        public void onCallSignal(int callSignalResultCode,
                                                 CallSignalHttpsResult callSignalResult) {
                            LogUtils.d("HSMediaPlayer",
                                "onCallSignal() called with: result = [" + callSignalResultCode + "]" +
                                    ", callSignalResult = [" + callSignalResult + "]");
                            // The HTTPS callback requires both the call result and the signal
                            // result to be 256 before applying new data, and treats -277 and 1007
                            // as final.
                            if (callSignalResultCode == 256 && callSignalResult != null) {
                                if (callSignalResult.getResult() == 256) {
                                    if (HSMediaPlayer.this.isPlaying && sequence == HSMediaPlayer.this.nextSequence(playType, false)) {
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
                            // Retries at most 20 times, 100 ms apart, on the callback thread, and
                            // only while the session and its sequence are still current.
                            if (HSMediaPlayer.this.isPlaying && sequence == HSMediaPlayer.this.nextSequence(
                                playType, false) && retries[0] < 20) {
                                int[] iArr = retries;
                                iArr[0] = iArr[0] + 1;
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

    /**
     * Forwards the splicing value; the window index is not passed to the listener.
     */
    public void jniCallOnRecvUCloudVideoSplicingInfo(int playWnd, short val) {
        VideoSplicingListener videoSplicingListener2 = this.videoSplicingListener;
        if (videoSplicingListener2 != null) {
            videoSplicingListener2.onRecvVideoSplicingInfo(val);
        }
    }

    /**
     * Besides forwarding, it stores the fourth to sixth arguments as pano center and radius when
     * none of them is -1, and reacts to a change of the audio rate.
     */
    public void jniCallOnRecvMediaInfo(int nWidth, int nHeight, int nFreq, int nPPPPPort,
                                       int nPPPPStatus, int streamCodec, int nStreamIdent) {
        LogUtils.d("HSMediaPlayer",
            "jniCallOnRecvMediaInfo() called with: nWidth = [" + nWidth + "], nHeight = ["
                + nHeight + "], nFreq = [" + nFreq + "], panoX = [" + nPPPPPort + "], panoY = ["
                + nPPPPStatus + "], panoR = [" + streamCodec + "], vsPos = ["
                + nStreamIdent + "]");
        if (this.mediaInfoListener != null) {
            this.mediaInfoListener.onRecvMediaInfo(this.nWindowIndex, nWidth, nHeight,
                nStreamIdent, nPPPPPort, nPPPPStatus, streamCodec);
        }
        boolean dirty = (nPPPPPort == -1 || nPPPPStatus == -1 || streamCodec == -1) ? false : true;
        if (dirty) {
            this.mPanoX = nPPPPPort;
            this.mPanoY = nPPPPStatus;
            this.mPanoRad = streamCodec;
        }


        // Only 8000 and 16000 are accepted; a 16000 report with a player at 8000 rebuilds the
        // audio thread with 320-byte frames while isPlaying holds, and rebuilds the microphone
        // whether or not playback runs.
        if (nFreq == 8000 || nFreq == 16000) {
            if (this.audioFrequency != nFreq) {
                this.audioFrequency = nFreq;
            }

            // Restart the audio player and the microphone when the sample rate changed.
            synchronized (audioLock) {
                if (this.audioPlayerThread != null
                    && this.audioPlayerThread.sampleRate != nFreq && this.isPlaying) {
                    AudioPlayerThread playerThread = this.audioPlayerThread;
                    playerThread.setStat(-1);

                    this.audioPlayerThread = new AudioPlayerThread(!this.aecEnabled, nFreq);
                    AudioPlayerThread playerThread2 = this.audioPlayerThread;
                    playerThread2.setStat(1);
                    this.audioPlayerThread.start();
                }
            }

            // The microphone recorder is replaced by one at the new rate even when no talk is
            // active; its thread is started but records only after StartRecord.
            synchronized (micLock) {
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
    /**
     * Lets incoming audio keep flowing into audioProcessor while talk mode is on; it is false by
     * default and no method here sets it.
     */
    public boolean playAudioWhileTalking;
    /**
     * Software echo-cancelling switch set by setAecEnable and read by both worker threads; it is
     * separate from aecEnabled, which selects AudioProcess.
     */
    public boolean aecEnable;

    /**
     * Per-frame native render notice: positive wall-clock timestamps update the OSD text, which
     * screenshots of pano cameras also use, and the playback time; the fisheye view is told to
     * render in every case.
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
     * Converts tenths to degrees: 235 becomes 23.5 and is stored as 23.5℃ with the formatted
     * timestamp, both used later for thermal screenshots.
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
     * Posts a Message whose what and arg2 are the play state and whose arg1 is 0x110, which is
     * 272.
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
     * Translates native pass data into status codes 1, 6, 272 or 0; with a Handler it also posts
     * what 1010 with the code in arg1, the window in arg2 and the state, boxed, in obj. Start
     * methods call it with state -1.
     */
    public void jniCallPassMessage(int playWnd, int state, final int data) {
        LogUtils.d("HSMediaPlayer", "jniCallPassMessage: " + playWnd + " " + state + " " + data);
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // Data 1 clears isPlaying2 and data values other than 1, 2 and 272 set it and record
            // the preview as drawn; 2 and 272 leave the render flag unchanged.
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
                previewSuccess();
                if (playStatusCallback != null) {
                    playStatusCallback.onPassMessage(playWnd, state, 0);
                }
            }
        } else {
            // Without a Handler the same codes and render-flag updates go to playStatusCallback
            // alone, and nothing happens when it is null too.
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
                    previewSuccess();
                    playStatusCallback.onPassMessage(playWnd, state, 0);
                }
            }
        }
    }

    /**
     * Posts arg1 0x110 with the error in arg2 and what left at 0; startPlayAlarmShortVideo uses it
     * to report -4 when its data source changes state.
     */
    public void jniCallPlayRelativeVideoError(int playWnd, final int data) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.arg1 = 0x110;
            msg.arg2 = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * Native audio input: dropped during talk unless playAudioWhileTalking, it may adjust
     * audioFrequency and rebuild the player and microphone for a new rate, and then appends
     * nLength bytes to audioProcessor.
     */
    public void jniCallSetAudioData(final int nAudioCodec, final int nNumsOfSample, final int nLength, final byte[] AudioData) {
        if (audioOnlyMode && !playAudioWhileTalking) {
            return;
        }
        LogUtils.d("HSMediaPlayer", "jniCallSetAudioData() called with: nType = [" + nAudioCodec + "], nFreq = [" + nNumsOfSample + "], nSize = [" + nLength + "]");
        // audioFrequency follows the sample-rate argument only for 8000 or 16000; any other value
        // leaves it and the threads unchanged.
        if (audioFrequency != nNumsOfSample) {
            if ((nNumsOfSample == 8000) || (nNumsOfSample == 16000)) {
                audioFrequency = nNumsOfSample;
            }
        }

        // The player thread is rebuilt only while isPlaying holds and only for 8000 or 16000 Hz.
        // The old thread is told to stop before the new one starts, and !aecEnabled is passed to
        // the new thread.
        synchronized (audioLock) {
            if ((audioPlayerThread != null) && (audioPlayerThread.sampleRate != nNumsOfSample)) {
                if ((nNumsOfSample == 8000) || (nNumsOfSample == 16000)) {
                    if (isPlaying) {
                        LogUtils.i("HSMediaPlayer", "SetAudioData: audio Frequency change");
                        audioPlayerThread.setStat(-1); // 停止音频
                        audioPlayerThread = new AudioPlayerThread(!aecEnabled, nNumsOfSample);
                        audioPlayerThread.setStat(1);
                        audioPlayerThread.start();
                    }
                }
            }
        }
        // Unlike the player rebuild, the microphone is rebuilt for a changed rate even when
        // isPlaying is false.
        synchronized (micLock) {
            if ((microphoneRecorder != null) && (microphoneRecorder.sampleRate != nNumsOfSample)) {
                if ((nNumsOfSample == 8000) || (nNumsOfSample == 16000)) {
                    microphoneRecorder.StopRecord();
                    microphoneRecorder.release();
                    microphoneRecorder = new MicrophoneRecorder(nNumsOfSample);
                    microphoneRecorder.init();
                    microphoneRecorder.start();
                }
            }
        }
        // Bytes are appended after any thread rebuild, so the first frames at a new rate are read
        // by the thread built for it.
        audioProcessor.putData(AudioData, nLength);
    }

    /**
     * Stores new pano parameters and sets bUCloudPlay, which renderYUVData treats as a request to
     * resend image parameters to the fisheye view on the next frame.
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
        // Uses the same what 1010 as pass messages; arg1 2 marks it as a playback index with the
        // index in arg2.
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = 1010;
            msg.arg1 = 2;
            msg.arg2 = nCurrentPlayIndex;
            handler.sendMessage(msg);
        }
    }

    /**
     * Frame input: with bKeyFrame false the bytes are already YUV and are rendered directly; with
     * true they are decoded with a VideoDecoder created on demand, with fallback messages after
     * repeated failures. Nothing happens while thermal display is on.
     */
    public void jniCallUpdateRenderData(int nWidth, int nHeight, byte[] yuvData, int nLenght, int nRotation, long nTimeStampWall, boolean bKeyFrame) {
        if (bReserved) {
            return;
        }
        if (timeTextCallback != null && nTimeStampWall > 0) {
            osdText = DatetimeUtils.timestampToDate(nTimeStampWall);
            timeTextCallback.setTimeText(osdText);
        }
        if (playbackCallback != null && nTimeStampWall > 0) {
            playbackCallback.setTime(nTimeStampWall);
        }
        // Stores the frame kind for getHWDecodeStatus whenever it differs from the previous value.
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
                            // The first output buffer holds width times height times 3 bytes,
                            // 6220800 for 1920 by 1080; it is replaced after the first successful
                            // decode if the decoder reports another size.
                            yuvBuffer = ByteBuffer.allocate(nWidth * nHeight * 3);
                            yuvArray = yuvBuffer.array();
                        }
                    } catch (Exception e) {
                        // Only exceptions raise the count; an init that returns false leaves it
                        // unchanged and is tried again on the next frame.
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
            // After three failed inits the hardware flags are cleared, the count restarts at 0 and
            // a message with arg1 5 is posted; the next frame tries init again.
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

        if (result == VideoDecoder.DecodeResultEnum.FAILED) {
            // Failures 1 to 3 only raise the count and drop the frame; the fourth consecutive
            // failure resets it, clears both hardware flags and posts arg1 5.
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
            // The frame is rendered from the current array before any resize, so a size change
            // takes effect from the next decoded frame.
            renderYUVData(nWidth, nHeight, yuvArray, nTimeStampWall);
            // 如果视频分辨率发生改变，尝试创建新缓存
            if (videoDecoder.getYuvDataSize() != yuvBuffer.capacity()) {
                yuvBuffer = ByteBuffer.allocate(videoDecoder.getYuvDataSize());
                yuvArray = yuvBuffer.array();
            }
        }
    }

    /**
     * audioState becomes 10 even when not playing, so the audio thread stops writing frames; the
     * native audio switch is only sent while isPlaying holds.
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
     * The native pause is sent only for windows 0 to 3, but the audio thread is stopped in every
     * case.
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

    /**
     * The related clip is paused, so the window no longer renders until a play resumes it.
     */
    private void onRelativeVideoPaused() {
        isPlaying2 = false;
    }

    /**
     * Native pause of the video call for windows 0 to 3 only; no state here changes.
     */
    public void pauseVideoCall() {
        if ((playWindow >= 0) && (playWindow <= 3)) {
            LogUtils.i("HSMediaPlayer", "pauseVideoCall: ");
            HSMediaLibrary.pauseVideoCall(this);
        }
    }

    /**
     * audioState becomes 12 so the audio thread writes frames again, and native receives the
     * stored audioOn value rather than a forced true.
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
     * Stores the new session id and key in this player and its handle, then passes them to native
     * for the given window and type.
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

    /**
     * Stores the new session values, invalidates earlier requests of playType, and fetches fresh
     * connection data by MQ for handle version 5 or above or by HTTPS signalling otherwise,
     * passing the new sid and key to native with the result.
     */
    public void refreshSessionHandle(final int playWnd, final int playType, final int did, final int newSid, final byte[] newSKey) {
        LogUtils.d("HSMediaPlayer", "refreshSessionHandle() called with: playWnd = [" + playWnd + "], playType = [" + playType + "], did = [" + did + "], sid = [" + newSid + "], sKey = [" + newSKey + "]");
        this.sid = newSid;
        this.sKey = newSKey;
        if (loginHandle != null) {
            loginHandle.setSid(newSid);
            loginHandle.setsKey(newSKey);
        }

        final int sequence = nextSequence(playType, true);
        int chnlType;
        // Maps play type 1 to channel type 2, 2 to 4 and anything else to 0 for the HTTPS request.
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

        final int[] callSignalErrorRetryCount = {0};
        if (loginHandle != null && loginHandle.getPver() >= 5) {
            ICallSignalMQCallback callback = new ICallSignalMQCallback() {
                @Override
                public void onCallSignal(int result, CallSignalMQHttpsResult callSignalMQHttpsResult) {
                    if (result == 256 && callSignalMQHttpsResult != null) {
                        // For the MQ result a negative result code is replaced by the error field,
                        // so result -1 with error 256 still counts as success; this path has no
                        // final -277 or 1007 case.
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
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Both retry helpers allow at most 20 extra requests, 100 ms apart, and only
                    // while the session is current and a handle exists.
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
                            // -277 and 1007 end the HTTPS path without another try; other codes
                            // retry.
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

    /**
     * Full release including destruction of the fisheye view.
     */
    public void release() {
        release(true);
    }

    /**
     * With aecEnabled false, audioProcess is kept.
     */
    public void releaseAEC() {
        if (audioProcess != null && aecEnabled) {
            audioProcess.close();
            audioProcess = null;
        }
    }

    /**
     * Clears sixteen listener and callback fields; runningStateListener, responseCallback,
     * mqRefreshKeyExchangeCallback and handler keep their values.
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

    /**
     * Prepares a YUV frame: resends image parameters when the size changes or bUCloudPlay is set,
     * turns interleaved UV into separate planes when the decoder color format is 21, pushes the
     * frame to the fisheye view and copies the planes into the per-window buffers.
     */
    public void renderYUVData(int nWidth, int nHeight, byte[] yuvData, long nTimeStampWall) {
        if (nReserved3 != nWidth || nReserved4 != nHeight || bUCloudPlay) {  // 分辨率或全景参数发生变化
            int[] pMCenterX = new int[1];
            int[] pMCenterY = new int[1];
            int[] pMR = new int[1];

            nReserved3 = nWidth;
            nReserved4 = nHeight;
            // Stored pano values are used only when all three are nonzero; otherwise a 960 by 960
            // frame gets center 480, 480 and radius 470, and any other size sends zeros.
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
            // For a 4 by 2 frame of 12 bytes, iLengthY is 8; the tail U0 V0 U1 V1 becomes U0 U1
            // followed by V0 V1, since the first loop takes even offsets and the second odd ones.
            int iLengthY = yuvData.length * 2 / 3;
            for (int y = 0; y < iLengthY; y++) {
                cloneByte[y] = yuvData[y];
            }
            int nUVIndex = 0;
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

        // Plane copies run only up to 3840 by 4320; a 1280 by 720 frame copies 921600 Y bytes and
        // 230400 bytes each for U and V.
        if (nWidth <= 3840 && nHeight <= 4320) {
            try {
                if ((yBuffer == null) || (uBuffer == null) || (byteBuffer == null)) {
                    selectWindowBuffers();
                }
                yBuffer.clear();
                uBuffer.clear();
                byteBuffer.clear();
                int nYUVIndex = 0;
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
     * Stores the callback so jniCallDownResponse can deliver the result; outside windows 0 to 3
     * nothing is stored or sent.
     */
    public void requestVideoCall(long did, int type, int quality, int protocol, ResponseCallback responseCallback) {
        LogUtils.i("HSMediaPlayer", "requestVideoCall: " + did + " " + type + " " + quality + " " + protocol);
        if ((playWindow >= 0) && (playWindow <= 3)) {
            this.responseCallback = responseCallback;
            HSMediaLibrary.requestVideoCall(this, did, type, quality, protocol);
        }
    }

    /**
     * After this, restartPlayVideo returns false, getStream returns -1 and the fix type is back to
     * 0.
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
        if (playParams == null) {
            return false;
        }
        // Repeats the last start by behavior type; live play passes nP2pIdx as the last startPlay
        // argument, file playback passes it as the auto-link index, and any other behavior returns
        // false.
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
    public boolean bAecEnable;

    /**
     * Captures the current frame of this window as an RGB_565 bitmap; a bitmap returned by an
     * earlier call is recycled first, so callers must not keep using it after calling again.
     */
    public Bitmap screenShot() {
        if (bReserved) return null;
        if (screenBitmap != null) {
            screenBitmap.recycle();
            screenBitmap = null;
        }
        int ret = 0;
        if (Defines._ImagePixel != null) {
            Defines._capbuffer.clear();
            int capWidthHeight[] = {Defines._capWidth, Defines._capHeight};
            int pos = playWindow;
            byte[] res_y = null;
            byte[] res_u = null;
            byte[] res_v = null;
            // Picks the static plane buffers of the window; an unassigned or out-of-range window
            // uses window 0's.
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
            // The size array goes in with the last capture size and is read back afterwards, so
            // Defines._capWidth and _capHeight become the values left in it.
            ret = HSMediaLibrary.screenShot(this, res_y, res_u, res_v, Defines._ImagePixel, capWidthHeight);
            Defines._capWidth = capWidthHeight[0];
            Defines._capHeight = capWidthHeight[1];
        }
        // A bitmap is built only for a positive result and size; a failed pixel copy leaves null,
        // and for a nonzero camera type the image is cropped to the pano circle with osdText
        // added.
        if (ret > 0 && Defines._capWidth > 0 && Defines._capHeight > 0) {
            screenBitmap = Bitmap.createBitmap(Defines._capWidth, Defines._capHeight, Bitmap.Config.RGB_565);
            try {
                screenBitmap.copyPixelsFromBuffer(Defines._capbuffer);
            } catch (Exception ex) {
                ex.printStackTrace();
                screenBitmap = null;
            }
            Defines._capbuffer.position(0);
            if (mCamType != 0) {
                screenBitmap = PanoramaCropper.cropToCircleAndAddTimeOSD(screenBitmap, mPanoX, mPanoY, mPanoRad, osdText);
            }
        }
        return screenBitmap;
    }

    /**
     * Same capture for channel nChID, but the result is neither stored in screenBitmap nor
     * recycled later, so the caller owns it.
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
     * Thermal capture is available only while thermal display is on; it recycles the previous
     * screenBitmap and adds time and temperature text from the last thermal update.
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

    /**
     * Sends a video frame of the talk session to native; outside talk mode it does nothing.
     */
    public void sendSpeakVideoData(byte[] data, int size, int id, int type, int width, int height, int videoRate, int dataRate, long timestamp) {
        if (!audioOnlyMode) return;
        LogUtils.d("HSMediaPlayer",
                IntPairFormatter.appendPair(height, videoRate, ",videoRate=", ",dataRate=",
                IntPairFormatter.appendPair(type, width, ",width=", ",height=",
                LogArgsBuilder.create("sendSpeakVideoData() size=", ",id=", ",type=", size, id)))
                .append(dataRate).append(",timestamp=").append(timestamp).toString());
        HSMediaLibrary.sendSpeakVideoData(this, data, size, id, type, width, height, videoRate, dataRate, timestamp);
    }

    /**
     * Queued audio is cleared before the switch, so no frame buffered under the old setting passes
     * through the other path.
     */
    public void setAecEnable(boolean enable) {
        LogUtils.i("HSMediaPlayer", BooleanMessageFormatter.format("setAecEnable: ", enable));
        clearAudioCache();
        aecEnable = enable;
    }

    public void setBatteryListener(IBatteryListener l) {
        this.batteryListener = l;
    }

    public boolean setCamImageOrientation(int orientation) {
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

    /**
     * Copies the connection, permission, session and pano fields of the handle into this player,
     * turns the hardware decode enables off and rebuilds byEncryptedPassword; returns false and
     * changes nothing for a null handle.
     */
    public boolean setDeviceInfo(LoginHandle loginHandle) {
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
        isH264HWDecodeEnable = false;
        isH265HWDecodeEnable = false;
        // strPassword is replaced by the changed value; if that is null, byEncryptedPassword keeps
        // whatever it held before.
        String password = GlobalDefines.changeDevPwd(strPassword);
        strPassword = password;
        if (password != null) {
            // 16-byte random key, followed by the password encrypted twice
            byte[] encrypted = new byte[128];
            String randomKey = Functions.getCharAndNumr(16);
            System.arraycopy(randomKey.getBytes(), 0, encrypted, 0, randomKey.getBytes().length);
            try {
                byte[] cipher = Functions.encrypt(Functions.encrypt(password.getBytes(), LoginHelper.sRandomKey.getBytes()),
                        randomKey.getBytes());
                // Layout of the 128-byte block: bytes 0 to 15 hold the random key text and the
                // double-encrypted password follows from byte 16; a cipher longer than 112 bytes
                // makes the copy throw and leaves the field null.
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

    /**
     * Besides storing the type, bUCloudPlay is set so the next frame sends new image parameters;
     * the view is updated now only when a window is assigned.
     */
    public void setFixType(int fixType) {
        mFixType = fixType;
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

    /**
     * While true, releaseDecodeResources keeps the decoder and YUV buffer across stops.
     */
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

    /**
     * Coordinates are scaled by 10000 and truncated: x 0.25 becomes 2500, and 0.12345 becomes
     * 1234.
     */
    public void setLinkage(float x, float y) {
        HSMediaLibrary.setLinkage(this, (int) (x * 10000), (int) (y * 10000));
    }

    public void setMediaInfoListener(IMediaInfoListener l) {
        this.mediaInfoListener = l;
    }

    /**
     * The mode is stored only when a fisheye view exists; otherwise it returns false and mode
     * keeps its old value.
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

    /**
     * The array length is sent along with the values, so trackParams must be non-null when the
     * window is valid.
     */
    public boolean setMotionTrackParamMulti(int[] trackParams, int trackMode, int trackFlags) {
        if (playWindow >= 0 && playWindow <= 3) {
            return HSMediaLibrary.setMotionTrackParamMulti(this, trackParams, trackParams.length, trackMode, trackFlags);
        }
        return false;
    }

    public void setMqRefreshKeyExchangeCallback(MqRefreshKeyExchangeCallback mqRefreshKeyExchangeCallback) {
        this.mqRefreshKeyExchangeCallback = mqRefreshKeyExchangeCallback;
    }

    /**
     * Direction PTZ move with action type 0 and no zoom or focus parts.
     */
    public boolean setPTZAction(boolean left, boolean right, boolean up, boolean down, int speed) {
        if (playWindow >= 0 && playWindow <= 3) {
            return HSMediaLibrary.setPTZParam(this, 0, false, 0, false, 0, left, right, up, down, speed);
        }
        return false;
    }

    public void setPTZCruiseListener(IPTZCruiseListener ptzCruiseListener) {
        this.ptzCruiseListener = ptzCruiseListener;
    }

    /**
     * Sends command 102 with the point through PTZXController.
     */
    public int setPTZXLocation(int x, int y, LoginHandle loginHandle, int mCamType) {
        return PTZXController.setPTZXPoint(loginHandle, x, y, 102, mCamType);
    }

    /**
     * Without generation 1 the progress is passed to native as an index; with it, progress is a
     * percent of the segment length and playback restarts there. A segment spanning 600000 lTime
     * units at progress 25 gives an offset of 150000 added to the parsed start.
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
                    long seekTime = DatetimeUtils.date2Timestamp(nvtStartTime.formatToString2(), "yyyy-MM-dd HH:mm:ss.SSS")
                            + (long) offset;
                    NVTime time = new NVTime(seekTime, true);
                    return StartPlayBackSegment(playWindow, loginHandle, recordVideoInfo.getRecSegment(), time, audioOn,
                            nCameraMode, bDevSpliceDoulChannel, playSpeed, nP2pIdx);
                }
            }
        }
        return false;
    }

    /**
     * Queued audio is cleared first so frames buffered at the old speed are not played at the new
     * one.
     */
    public void setPlayBackSpeed(float speed) {
        clearAudioCache();
        HSMediaLibrary.setPlayBackSpeed(playWindow, speed);
    }

    public void setPlayStatusCallback(IPlayStatusCallback playStatusCallback) {
        this.playStatusCallback = playStatusCallback;
    }

    public void setPrivateModeListener(IPrivateModeListener l) {
        this.privateModeListener = l;
    }

    /**
     * Pushes an image to the fisheye view: display mode 13 skips image parameters, mount type 1
     * sends fix type 1 and 2 sends 0, other types send none; afterwards clearsurface is allowed.
     */
    public void setRGBImage(byte[] data, int width, int height, int mountType, int displayMode, int centerX, int centerY, int radius) {
        if (fisheyeView != null) {
            fisheyeView.setMode(displayMode);
            if (displayMode != 13) {
                if (mountType == 1) {
                    fisheyeView.setImageParam(playWindow, 1, centerX, centerY, radius);
                } else if (mountType == 2) {
                    fisheyeView.setImageParam(playWindow, 0, centerX, centerY, radius);
                }
            }
            LogUtils.w("HSMediaPlayer", "ClearFace setYUVImage: " + clearFaceFlag);
            fisheyeView.setYUVImage(playWindow, data, width, height, 0, mCamType);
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

    /**
     * Seeks within the cloud recording with end timestamp 0.
     */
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

    /**
     * Live-play entry that passes its arguments on to startPlayEX, with 0 and false inserted as
     * the fifth and sixth.
     */
    public boolean startPlay(int index, int quality, int playMode, boolean bAudio, LoginHandle loginHandle, int nCameraMode) {
        return startPlayEX(index, quality, playMode, bAudio, 0, false, loginHandle, nCameraMode);
    }
    /**
     * Start time of the current talk session, formatted with dateFormat by startSpeak.
     */
    public String sessionTag;


    /**
     * Plays an alarm clip: the data fetch starts first and native playback only when it returns 0;
     * the audio thread uses the clip's own rate when it has audio with a positive rate and 8000 Hz
     * otherwise.
     */
    public boolean startPlayAlarmShortVideo(int playWindow, ObjectAlarmMessage deviceParam, String accesstoken, String uCloudIP, String uCloudID, int nCameraMode, boolean bDevSpliceDoulChannel, boolean bAudioOn) {
        if (deviceParam == null)
            return false;

        if (isPlaying) {
            stopPlayAlarmShortVideo();
            try {
                Thread.sleep(200);
            } catch (java.lang.InterruptedException e) {
            }
        }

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
        // The listener reports any state change of the data fetch as error -4 through
        // jniCallPlayRelativeVideoError.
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
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
            if (res) {
                try {
                    int sampleRate = (deviceParam.isHasAudio() && deviceParam.getAudioRate() > 0) ? deviceParam.getAudioRate() : 8000;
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
     * Chooses by protocol version: 3 or higher plays the segment from its own start time, lower
     * versions copy the record into a RecordFileInfo for file playback; nDownloadOrPlay is passed
     * on unchanged in both cases.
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
        return startPlayEX2(nDeviceID, nChannel, nCameraMode, bDevSpliceDoulChannel, playWindow, audioOn, loginHandle, 0, nChannelNum, true, false);
    }

    /**
     * Passes 0xFF as the fourth argument and false as the last, and the rest in the same order, to
     * the thirteen-argument overload.
     */
    public boolean startPlayEX2(int nDeviceID, int nChannel, int nCameraMode, boolean bDevSpliceDoulChannel, int playWindow, boolean audioOn,
                                LoginHandle loginHandle, int nEncodec, int nChannelNum, boolean bDeleteCacheFile, boolean bIsThreeZoom) {
        return startPlayEX2(nDeviceID, nChannel, nCameraMode, 0xFF, bDevSpliceDoulChannel, playWindow, audioOn, loginHandle, nEncodec, nChannelNum,
                bDeleteCacheFile, bIsThreeZoom, false);
    }

    /**
     * Cloud playback tied to an image: when switching channel it neither stops the running session
     * nor clears the surface, and it starts with play type 2, zero pano values, file 0 and speed
     * 1.
     */
    public boolean startPlayImageRelatedUCloud(int playWindow, int nAccountID, int nDeviceID, String strAccessToken, int nChannel, String strUCloudIP, int nUCloudPort,
                                               long nSessionID, boolean bIsAudio, boolean bIsSwitchChn, int nRandNum, long lPassTime) {
        LogUtils.i("HSMediaPlayer", "startPlayImageRelatedUCloud: mIsPlaying = " + isPlaying + " " + bIsSwitchChn);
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
        return startPlayImageRelatedVideo(nDeviceID, nChannel, nCameraMode, strIP, strLanIP, uCloudID, nPort, lAccountID, lSessionID, bIsAudio, bIsSwitchChn, 0, false, 0, 0, 0, 0);
    }

    /**
     * Cloud record playback by file id with play type 1; a globally assigned cloud server replaces
     * the given address, and the LAN and device address fields are cleared so only the MR fields
     * describe the server. accessToken must be non-null because its length is logged.
     */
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
        if (GlobalConfiguration.sIsAssignUCloudServer) {
            strIP = GlobalConfiguration.sAssignUCloudServerIp;
            nPort = GlobalConfiguration.sAssignUCloudServerPort;
        }
        this.playWindow = playWindow;
        nWindowIndex = playWindow;
        this.nDeviceId = nDeviceID;
        this.nChannel = nChannel;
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
        playInfo.setPlayType(1);
        playInfo.setRandNum(0);
        playInfo.setPassTime(0L);
        playInfo.setSpeed(1.0f);
        int iResult = HSMediaLibrary.startPlayback(this, HSRecFileInfo.createFrom(playInfo));
        LogUtils.d("HSMediaPlayer", "startPlayUCloudRecFile: startPlayUCloudRecFile res=" + iResult);
        if (iResult == 1) {
            res = true;
        }

        synchronized (audioLock) {
            if (audioPlayerThread != null) {
                audioPlayerThread.setStat(-1);
                audioPlayerThread = null;
            }
            if (res) {
                try {
                    audioPlayerThread = new AudioPlayerThread(!aecEnabled, 8000);
                    audioPlayerThread.setStat(1);
                    audioPlayerThread.start();
                } catch (Exception e) {
                }
            }
        }

        return res;
    }

    /**
     * Starts local recording of the stream without audio.
     */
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
        recordFileName = audioFileName;

        // Transient audio focus is requested before the microphone starts; the result of the
        // request is not checked.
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
            // Any existing recorder is stopped and released and a new one at 8000 Hz is started;
            // the return value is that of StartRecord, and with bSecondFlag set the thread writes
            // to recordFileName.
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

    /**
     * Starts two-way talk for windows 0 to 3 while playing; after the native start it requests
     * focus, clears audio, enters talk mode and resets the send gate, and returns the microphone
     * start result, so native talk may have started even when false is returned.
     */
    public boolean startSpeak() {
        if (playWindow < 0 || playWindow > 3 || !isPlaying) {
            return false;
        }
        boolean bRet = HSMediaLibrary.startSpeak(this);
        LogUtils.d("HSMediaPlayer", "startSpeak: " + bRet + " " + playWindow);
        if (bRet) {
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
                // An existing recorder is reused only if it runs at audioFrequency and its
                // AudioRecord is initialised; in AEC mode there is no AudioRecord, so the recorder
                // is rebuilt each time.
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
     * Ends live play: the type-1 counter is advanced so pending signalling results are dropped,
     * audio and microphone threads stop, the shared echo cancellers are dropped, the window
     * becomes -1 and decoder resources are released. It always returns true.
     */
    public boolean stopPlay() {
        LogUtils.d("HSMediaPlayer", "stopPlay() called" + " window[" + playWindow + "] " + LogUtils.getCallStackTraceInfo());
        nCameraMode = 0;
        bDevSpliceDoulChannel = false;
        bIsThreeZoom = false;
        nZoomChn = 0;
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
                try {
                    microphoneRecorder.StopRecord();
                    microphoneRecorder.release();
                    microphoneRecorder = null;
                } catch (Exception e) {
                }

            }
        }

        // The echo cancellers are static, so this also removes them for recorders of other players
        // until one of them is initialised again.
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
        playWindow = -1;
        nWindowIndex = -1;
        releaseDecodeResources();
        return true;
    }

    /**
     * The alarm data fetch is stopped before the native playback stop; both run only when a window
     * is assigned.
     */
    public void stopPlayAlarmShortVideo() {
        LogUtils.d("HSMediaPlayer", "stopPlayAlarmShortVideo() called");
        nCameraMode = 0;
        bDevSpliceDoulChannel = false;
        isPlaying = false;
        isPlaying2 = false;

        if (playWindow >= 0) {
            AlarmShortVideoManager.getInstance().stopGetAlarmShortVideoDataForPlay();
            HSMediaLibrary.stopPlayback(this);
            releaseDecodeResources();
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

    /**
     * Ends device playback: speed returns to 1, the type-2 counter is advanced, the native stop
     * runs for an assigned window, and the result is true only when native reports 1.
     */
    public boolean stopPlayBack() {
        LogUtils.d("HSMediaPlayer", "stopPlayBack() called");
        nCameraMode = 0;
        bDevSpliceDoulChannel = false;
        bIsThreeZoom = false;
        nZoomChn = 0;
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
            releaseDecodeResources();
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

    /**
     * Stops image-related cloud playback; the native stop and decoder release run only for an
     * assigned window, while the audio thread and surface are handled in every case.
     */
    public boolean stopPlayImageRelatedUCloud() {
        LogUtils.i("HSMediaPlayer", "stopPlayImageRelatedUCloud: mIsPlaying = " + isPlaying + " " + playWindow);
        isPlaying = false;
        isPlaying2 = false;

        boolean res = false;
        if (playWindow >= 0) {
            if (HSMediaLibrary.stopPlayback(this) == 1) {
                res = true;
            }
            releaseDecodeResources();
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

    /**
     * Same teardown for image-related video, also clearing the splicing settings.
     */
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
            releaseDecodeResources();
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

    /**
     * Same teardown for cloud record playback, also clearing three-zoom settings.
     */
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
            releaseDecodeResources();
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
     * Abandons focus and clears running, so the recorder loop ends after its current pass; the
     * recorder stays in microphoneRecorder and, unless bSecondFlag is set, is not released here.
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
     * Ends talk only when it is active: audio is cleared, the send gate reset, the microphone
     * stopped and dropped, and then native talk and focus are ended.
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
                microphoneRecorder.release();
            }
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

    /**
     * Stores new pano values and sets bUCloudPlay so the next frame resends image parameters; the
     * camera type argument is not stored.
     */
    public void updateCameraParam(int nCamType, int nPanoX, int nPanoY, int nPanoRad) {
        mPanoX = nPanoX;
        mPanoY = nPanoY;
        mPanoRad = nPanoRad;
        bUCloudPlay = true;
        if (panoListener != null) {
            panoListener.onPanoChange(mPanoX, mPanoY, mPanoRad);
        }
    }


    /**
     * Passes the handle's login and token session to native for this window; the handle itself is
     * not stored in loginHandle.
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
     * With bDataOnly only the flag changes; otherwise native is told as well.
     */
    public boolean updateMultiMode(boolean bIsMultiMode, boolean bDataOnly) {
        this.bIsMultiMode = bIsMultiMode;
        if (bDataOnly)
            return true;
        return HSMediaLibrary.updateMultiMode(this, bIsMultiMode, false);
    }

    /**
     * Continues with the next segment using source 2 at the given speed; recordVideoInfo must
     * exist from an earlier playback start.
     */
    public boolean ContinueNextSegment(int playWindow, LoginHandle loginHandle, RecSegment recSegment, float speed) {
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: ");
        if (recSegment == null) {
            return false;
        }

        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startYear = " + recSegment.getNvtStartTime().getuYear());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startMonth = " + recSegment.getNvtStartTime().getuMonth());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startDay = " + recSegment.getNvtStartTime().getuDay());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startHour = " + recSegment.getNvtStartTime().getuHour());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startMin = " + recSegment.getNvtStartTime().getuMin());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: startSec = " + recSegment.getNvtStartTime().getuSec());
        LogUtils.i("HSMediaPlayer", "ContinueNextSegment: segmentID = " + recSegment.getnSegmentID());

        recordVideoInfo.nFileSource = 2;
        recordVideoInfo.setRecSegment(recSegment);
        this.playSpeed = speed;
        HSRecFileInfo hsRecFileInfo = HSRecFileInfo.createFrom(recordVideoInfo);

        hsRecFileInfo.speed = speed;
        return HSMediaLibrary.continueNextSegmentIndex(this, hsRecFileInfo);
    }

    /**
     * Cloud storage playback: a globally assigned server replaces the given one, a running session
     * is stopped, fields and playParams are filled from the handle and arguments, and native
     * starts a cloud record with source 3; the audio thread starts at 8000 Hz on success.
     * loginHandle must be non-null.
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

    public boolean StartPlayBackSegment(int nWindowIndex, LoginHandle loginHandle, RecSegment recSegment, NVTime nvTime, boolean bAudioOn, int nChannel, boolean bIsDualSensorDevice, int currStreamType) {
        // Passes camera mode 0, no splicing and speed 1 to the nine-argument overload.
        return StartPlayBackSegment(nWindowIndex, loginHandle, recSegment, nvTime, bAudioOn, 0, false, 1f, currStreamType);
    }

    public boolean StartPlayBackSegment(int nWindowIndex, LoginHandle loginHandle, RecSegment recSegment, NVTime nvTime, boolean bAudioOn, int nChannel, boolean bIsDualSensorDevice, float speed, int currStreamType) {
        // Adds vsChn 0, three-zoom off and zoom channel 0.
        return StartPlayBackSegment(nWindowIndex, loginHandle, recSegment, nvTime, bAudioOn, nChannel, bIsDualSensorDevice, speed, currStreamType,0,false,0);
    }


    public boolean setSeekPlayUCloudRecFile(int nWindowIndex, long playTimeStamp, long endTimeStamp) {

        // Sends this player's window followed by the three arguments to the native seek.
        return HSMediaLibrary.setSeekPlayUCloudRecFile(this.playWindow, nWindowIndex, playTimeStamp, endTimeStamp);
    }


    /**
     * Continues cloud playback with the next file described by info, including its session key.
     */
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
     * The view is cleaned and destroyed only when asked; in both cases the field is dropped, the
     * context released, listeners cleared and AEC closed.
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

    /**
     * Main live-play start: checks window and handle, stops a running session, copies settings and
     * device data, resolves the MR server, then starts native play directly or after signalling
     * depending on platform, MR mode and protocol version, and finally rebuilds audio and
     * microphone threads at 8000 Hz.
     */
    public boolean startPlayEX2(int nWindowIndex, int nChannel, int nStreamType, int nStreamVsChn, boolean bAudioOn, int nCameraMode, boolean bDevSpliceDoulChannel, final LoginHandle loginHandle, int nEctx, int nP2pIdx, boolean bIsGetAbilitySuccess, boolean bIsMultiMode, boolean bIsOrderSplicing, boolean bIsThreeZoom, int nZoomChn) {
        LogUtils.d("HSMediaPlayer", "startPlay: " + nWindowIndex + " " + bAudioOn);
        boolean decRet = false;
        if (nWindowIndex < 0 || nWindowIndex > 3 || loginHandle == null) {
            return false;
        }
        if (isPlaying) {
            stopPlay();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e1) {
            }
        }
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

        // Port defaults to the current pano MR port; a handle with an MR server set supplies its
        // own port, and an empty server name is replaced by the one saved for the device.
        String strMRServer = loginHandle.getStrMRServer();
        int nMRPort = Functions._nCurrentPanoMRPort;
        if (loginHandle.isSetMRServer()) {
            nMRPort = loginHandle.getnMRPort();
        } else if (strMRServer == null || strMRServer.length() == 0) {
            strMRServer = Functions.getSaveMRServerForID(loginHandle.getnDeviceID());
        }
        LogUtils.d("HSMediaPlayer", "startPlay: MR(" + strMRServer + ", " + nMRPort + "), ("
                + Functions.getSaveMRServerForID(loginHandle.getnDeviceID()) + ", " + Functions._nCurrentPanoMRPort + "), ("
                + loginHandle.getStrMRServer() + ", " + loginHandle.getnMRPort() + ")");
        createPreviewLogInfo(loginHandle.getnDeviceID(), loginHandle.isbInLan() ? loginHandle.getStrLanIP() : strMRServer);
        this.bUCloudPlay = true;
        this.nWindowIndex = nWindowIndex;
        this.bIsGetAbilitySuccess = bIsGetAbilitySuccess;
        // setDeviceInfo copies nChannel, strMRServer and nMRPort from the handle, so the resolved
        // values are assigned again after it.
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
        // Stored before any asynchronous request, so callbacks of an earlier start compare against
        // this newer number and give up.
        nPlaybackSeq = playSeq;
        osdText = "";

        // New-platform devices use protocol type 2; in MR mode status 1 is sent, signalling is
        // requested, and native play starts in the callback on result 0; decRet then only says
        // whether the request was dispatched.
        if (loginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            protocolType = 2;
            if (loginHandle.isMRMode()) {
                final int[] startResult = {0};
                jniCallPassMessage(nWindowIndex, -1, 1);
                if (loginHandle.getPver() >= 5) {
                    LoginHelper.OnCallSignalListener listener = new LoginHelper.OnCallSignalListener() {
                        @Override
                        public void onCallSignal(int result) {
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
                // Version below 5 outside MR mode starts native play at once and reports status
                // 272 whatever the result.
                if (HSMediaLibrary.startPlay(this) == 1) {
                    decRet = true;
                }
                jniCallPassMessage(this.nWindowIndex, -1, 272);
            } else {
                // Version 5 or above outside MR mode starts an MQTT key exchange like
                // jniCallMqRefreshKeyExchange, reports success at once and starts native play in
                // the completion callback.
                jniCallPassMessage(nWindowIndex, -1, 1);
                uuid = UUID.randomUUID().toString();
                pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), Base64.NO_WRAP).getBytes();
                sKeyByte = ED25519Utils.getSeedByte();
                MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                    @Override
                    public void CallComplete(int result) {
                        LogUtils.d("HSMediaPlayer", "startPlay-LAN-MQ-CallComplete() called with: success = [" + result + "] "
                                + HSMediaPlayer.this.isPlaying + " " + playSeq + " " + HSMediaPlayer.this.nPlaybackSeq);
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
                decRet = true;
            }
        } else {
            // Older platforms read the network type only for protocol version 2 or above, use
            // protocol type 0, start native play directly and clear queued audio.
            if (loginHandle.getVersion() >= 2) {
                ConnectNetworkInfo connectNetworkInfo = Functions.getConnectNetworkInfo(context);
                mNetworkType = connectNetworkInfo.getNetworkDetail(connectNetworkInfo);
                protocolType = 0;
            } else {
                protocolType = 0;
            }
            int res = HSMediaLibrary.startPlay(this);
            jniCallPassMessage(this.nWindowIndex, -1, 272);
            clearAudioCache();
            LogUtils.d("HSMediaPlayer", "startPlay: res = " + res);
            if (res == 1) {
                decRet = true;
            }
        }

        // Existing audio and microphone threads are stopped in all cases; new ones, both at 8000
        // Hz, are created only on success, together with starting AudioProcess in AEC mode.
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
                    boolean isNNSsoft = !aecEnabled;
                    audioPlayerThread = new AudioPlayerThread(isNNSsoft, 8000);
                    audioPlayerThread.setStat(1);
                    audioPlayerThread.start();
                }
            } catch (Exception e) {
            }
            try {
                // Rate is reset to 8000 so startSpeak and jniCallSetAudioData compare against the
                // rate of the new recorder.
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

    /**
     * Image-related alarm video: without seamless switching it stops the old session and clears
     * the surface; native starts an alarm cloud record built from video id, alarm time, account
     * and tokens.
     */
    public boolean startPlayImageRelatedVideo(int nWindowIndex, int nAccountID, int nDeviceId, String strPrivateToken, String strServerToken, String strMRServer, int nMRPort, Long lVideoID, Long lImageAlarmTime, boolean bAudioOn, boolean bSwitchSeamless, int nCameraMode, boolean bDevSpliceDoulChannel, int mCamType, int mPanoX, int mPanoY, int mPanoRad) {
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

    /**
     * Local recording needs a running session and a non-empty path.
     */
    public boolean startRecord(String strFilePath, boolean bRecordAudio) {
        if (!isPlaying) {
            return false;
        }
        if (TextUtils.isEmpty(strFilePath)) {
            return false;
        }
        LogUtils.d("HSMediaPlayer", "startRecord: strFilePath=" + strFilePath);
        return HSMediaLibrary.startRecord(this, strFilePath, bRecordAudio);
    }

    /**
     * Both lists must be non-empty and equal in size; channels [0, 1] with two paths record two
     * files. Integer elements are unboxed, so a null channel would throw.
     */
    public boolean startRecord2(List<Integer> channelList, List<String> filePathList, boolean bRecordAudio) {
        if (!isPlaying) {
            return false;
        }
        if (channelList == null || channelList.isEmpty() || filePathList == null || filePathList.isEmpty()
                || channelList.size() != filePathList.size()) {
            return false;
        }
        int[] channels = new int[channelList.size()];
        for (int index = 0; index < channelList.size(); index++) {
            channels[index] = channelList.get(index);
        }
        return HSMediaLibrary.startRecord2(this, channels, filePathList.toArray(new String[0]), bRecordAudio);
    }

    public boolean stopRecord(boolean bSaveFile) {
        return HSMediaLibrary.stopRecord(this, bSaveFile);
    }


    /**
     * Thermal frame input: while thermal display is on and data exists, it reports the maximum
     * temperature, copies the frame into the shared thermal buffer ready for reading and shows it;
     * 315 tenths become 31.5℃.
     */
    public void updateThermalData(int sourceWidth, int sourceHeight, byte[] sourceYuv, int reserved1, int reserved2, int frameMaxTemp, int reserved3, int color, long frameTimestamp) {
        LogUtils.i("MMMTTT", "run: updateThermalData " + 0);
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
            thermalCallback.onThermalDataTemperatureValue(frameMaxTemp / 10d + "℃", DatetimeUtils.timestampToDate(frameTimestamp));
        }
        Defines._capbufferThermalData.clear();
        Defines._capbufferThermalData.put(sourceYuv);
        Defines._capbufferThermalData.flip();

        fisheyeView.setYUVImage(playWindow, sourceYuv,  sourceWidth, sourceHeight, 0, mCamType);
        strTokenA = String.valueOf(frameMaxTemp / 10d) + "℃";

        thermalTimeText = DatetimeUtils.timestampToDate(frameTimestamp);
    }

    /**
     * Calibration through the native PTZX setter with command 104, unlike the overload that goes
     * through PTZXController.
     */
    public boolean callPTZCalibrate(int nChn, int nState) {
        if (this.playWindow < 0 || this.playWindow > 3) {
            return false;
        }
        return HSMediaLibrary.setPTZXParam(this, nChn, 104, nState);
    }
 /**
  * Set to 1 by the segment playback start; no method here reads it.
  */
 public int playMode = 0;
 public int nState = 0;
 public final ByteBufferPool largeBufferPool = new ByteBufferPool(400 * 1024);
 public final ByteBufferPool smallBufferPool = new ByteBufferPool(50 * 1024);
 public final ByteBufferPool mediumBufferPool = new ByteBufferPool(100 * 1024);
 public int nReserved1 = 0;
 public int nReserved2 = 0;
 public String thermalTempText = "";

 @Deprecated
 public boolean StartPlayBackSegment(int nWnd, LoginHandle handle, RecSegment recSegmentInfo,
         NVTime startTime, boolean audioOn, int nCameraMode, boolean bDevSpliceDoulChannel,
         float playSpeed, int nP2pIdx, int nStreamVsChn, boolean bIsThreeZoom, int nZoomChn) {
  if (handle == null || recSegmentInfo == null || startTime == null) {
   return false;
  }
  boolean isSuccess = false;
  if (this.isPlaying) {
   stopPlayBack();
   try {
    Thread.sleep(200);
   } catch (InterruptedException e) {
   }
  }
  if (!GlobalConfiguration.sIsOpenAutoLink) {
   nP2pIdx = 0;
  }
  this.playMode = 1;
  this.nCameraMode = nCameraMode;
  this.bDevSpliceDoulChannel = bDevSpliceDoulChannel;
  this.bIsThreeZoom = bIsThreeZoom;
  this.nZoomChn = nZoomChn;
  this.playSpeed = playSpeed;
  this.audioOn = audioOn;
  isAudioEnable = audioOn;
  this.playWindow = nWnd;
  this.isPlaying = true;
  this.nP2pIdx = nP2pIdx;
  this.loginHandle = handle;

  mCamType = handle.getCamType();
  mPanoX = handle.getPanoX();
  mPanoY = handle.getPanoY();
  mPanoRad = handle.getPanoRad();

  if (null == this.recordVideoInfo) {
   this.recordVideoInfo = new RecordVideoInfo();
  }
  this.recordVideoInfo.setRecSegment(recSegmentInfo);
  this.nWindowIndex = nWnd;
  setDeviceInfo(handle);
  this.nStreamVsChn = nStreamVsChn;

  // 本次播放请求的序号，回调中用于判断请求是否已过期
  final int finalPlayGeneration = nSessionId + 1;
  // Stored before any asynchronous request so its callbacks can recognise that a later start or
  // stopPlayBack has superseded it.
  nSessionId = finalPlayGeneration;
  this.osdText = "";
  // New platforms use protocol type 2 and source 6, with start time, lPlayTime and speed copied
  // into the native record when one is created.
  if (handle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
   protocolType = 2;

   this.recordVideoInfo.nFileSource = 6;
   final HSRecFileInfo hsRecFileInfo = HSRecFileInfo.createFrom(recordVideoInfo);
   if (hsRecFileInfo != null) {
    hsRecFileInfo.uYear = startTime.getuYear();
    hsRecFileInfo.uMonth = startTime.getuMonth();
    hsRecFileInfo.uDay = startTime.getuDay();
    hsRecFileInfo.uStartHour = startTime.getuHour();
    hsRecFileInfo.uStartMin = startTime.getuMin();
    hsRecFileInfo.uStartSec = startTime.getuSec();
    hsRecFileInfo.lPlayTime = startTime.getlTime();
    hsRecFileInfo.speed = playSpeed;
   }
   // Version 5 or above in MR mode asks the MQ service and starts playback in onSuccess; outside
   // MR mode it runs an MQTT key exchange and reports success at once.
   if (handle.getPver() >= 5) {
    if (handle.isMRMode()) {
     jniCallPassMessage(nWnd, -1, 1);
     final int[] result = new int[1];
     result[0] = 0;
     isSuccess = LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, handle.getnDeviceID(), new LoginHelper.OnCallMqServiceFromHttpsCallback() {

      @Override
      public void onSuccess() {
       if (finalPlayGeneration != nSessionId || !isPlaying) return;
       int ret = HSMediaLibrary.startPlayback(HSMediaPlayer.this, hsRecFileInfo);
       LogUtils.d("HSMediaPlayer", "StartPlayBackSegment-MQ: startPlay ret=" + ret);
      }

      @Override
      public void onFail(int ret) {
       result[0] = ret;
       LogUtils.e("HSMediaPlayer", "StartPlayBackSegment-MQ: fail ret=" + ret);
      }

      @Override
      public void onOpenMqttService(int ret) {
       result[0] = ret;
      }
     });
    } else {
     uuid = UUID.randomUUID().toString();
     pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), Base64.NO_WRAP).getBytes();
     sKeyByte = ED25519Utils.getSeedByte();
     MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
      @Override
      public void CallComplete(int ret) {
       if (finalPlayGeneration == nSessionId && HSMediaPlayer.this.isPlaying) {
        if (ret == 0) { //发布成功
         LogUtils.c("AI_TEST_MQ_REQ_END", handle.getnDeviceID() + "_" + System.currentTimeMillis() + " 发布成功");
         int res = HSMediaLibrary.startPlayback(HSMediaPlayer.this, hsRecFileInfo);//进行播放
         jniCallPassMessage(nWindowIndex, -1, 272);
         LogUtils.d("HSMediaPlayer", "StartPlayBackSegment-LAN-onCallSignal: startPlay ret=" + res);
        } else {
         LogUtils.c("AI_TEST_MQ_REQ_FAIL", handle.getnDeviceID() + "_" + System.currentTimeMillis() + " 发布失败:" + ret);
         LogUtils.e("HSMediaPlayer", "StartPlayBackSegment-LAN-MQ-CallComplete: ret=" + ret);
        }
       }
      }
     },
       handle.getnDeviceID());
     MqttHelper.initiated().mqExchangePublish(handle.getnDeviceID(), uuid, null).start();
     isSuccess = true;
    }
   } else if (handle.isMRMode()) {
    // Version below 5 in MR mode uses HTTPS signalling with channel type 4; outside MR mode native
    // playback starts directly.
    jniCallPassMessage(nWnd, -1, 1);
    final int[] result = new int[1];
    result[0] = 0;
    isSuccess = LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, handle.getnDeviceID(), handle.getModel(), (byte) 4, new LoginHelper.OnCheckServiceStatusCallback() {

     @Override
     public void onSuccess() {
      if (finalPlayGeneration != nSessionId || !isPlaying) return;
      int ret = HSMediaLibrary.startPlayback(HSMediaPlayer.this, hsRecFileInfo);
      LogUtils.d("HSMediaPlayer", "StartPlayBackSegment-Signal: startPlay ret=" + ret);
     }

     @Override
     public void onFail(int ret) {
      result[0] = ret;
      LogUtils.e("HSMediaPlayer", "StartPlayBackSegment-Signal: fail ret=" + ret);
     }

     @Override
     public void onOpenMqttService(int ret) {
      result[0] = ret;
     }
    });
   } else {
    int startPlayback = HSMediaLibrary.startPlayback(this, hsRecFileInfo);
    LogUtils.d("HSMediaPlayer", "StartPlayBackSegment: startPlayback res=" + startPlayback);
    if (startPlayback == 1) {
     isSuccess = true;
    }
   }

  } else {
   // Older platforms use the MR server saved for the device and source 2, without lPlayTime.
   if (playWindow >= 0) {
    strMRServer = Functions.getSaveMRServerForID(handle.getnDeviceID());
    nMRPort = Functions.getSaveMRPortForID(handle.getnDeviceID());
    protocolType = 0;
   }
   this.recordVideoInfo.nFileSource = 2;
   HSRecFileInfo hsRecFileInfo = HSRecFileInfo.createFrom(recordVideoInfo);
   if (hsRecFileInfo != null) {
    hsRecFileInfo.uYear = startTime.getuYear();
    hsRecFileInfo.uMonth = startTime.getuMonth();
    hsRecFileInfo.uDay = startTime.getuDay();
    hsRecFileInfo.uStartHour = startTime.getuHour();
    hsRecFileInfo.uStartMin = startTime.getuMin();
    hsRecFileInfo.uStartSec = startTime.getuSec();
    hsRecFileInfo.speed = playSpeed;

    int res = HSMediaLibrary.startPlayback(this, hsRecFileInfo);
    if (res == 1) {
     isSuccess = true;
    }
   }
  }

  // The audio thread is rebuilt at the default 8000 Hz on success; on failure the old thread is
  // only stopped.
  synchronized (audioLock) {
   if (null != audioPlayerThread) {
    audioPlayerThread.setStat(-1);
    audioPlayerThread = null;
   }
   if (isSuccess) {
    try {
     LogUtils.i("HSMediaPlayer", "StartPlayBackSegment: AudioPlayerThread");
     audioPlayerThread = new AudioPlayerThread(
      !aecEnabled, nDefaultSampleRate);
     audioPlayerThread.setStat(1);
     audioPlayerThread.start();
    } catch (Exception e) {
    }
   }

  }
  LogUtils.i("HSMediaPlayer", "StartPlayBackSegment: bResult = " + isSuccess);
  return isSuccess;

 }

 /**
  * PTZ move with an explicit action type; the last argument takes the place of the speed in the
  * other overload.
  */
 public boolean setPTZAction(int actionType, boolean left, boolean right, boolean up, boolean down, int ptzEvent) {
  if (playWindow < 0 || playWindow > 3)
  {
   return false;
  }
  return HSMediaLibrary.setPTZParam(this, actionType, false, 0, false, 0, left, right, up, down, ptzEvent);
 }

 /**
  * Stores the stream type in playParams when it differs and asks native to switch with the given
  * vsChn.
  */
 public boolean changeStream(int stream, int vsChn) {
  LogUtils.d("HSMediaPlayer", "changeStream() called with: stream = [" + stream + "], vsChn = [" + vsChn + "]");
  if (null != playParams && playParams.nStreamType != stream) {
   playParams.nStreamType = stream;
  }
  return HSMediaLibrary.changeStream(playWindow, stream, vsChn);
 }

 /**
  * 根据播放窗口序号选择对应的YUV缓冲区，窗口序号无效时重置为0号窗口
  */
 public final void selectWindowBuffers() {

  switch (playWindow) {
   case 0:
    yBuffer = Defines.y0;
    uBuffer = Defines.u0;
    byteBuffer = Defines.v0;
    break;
   case 1:
    yBuffer = Defines.y1;
    uBuffer = Defines.u1;
    byteBuffer = Defines.v1;
    break;
   case 2:
    yBuffer = Defines.y2;
    uBuffer = Defines.u2;
    byteBuffer = Defines.v2;
    break;
   case 3:
    yBuffer = Defines.y3;
    uBuffer = Defines.u3;
    byteBuffer = Defines.v3;
    break;
   default: {
    // An out-of-range window also resets loginState and moves the player to window 0, so later
    // native calls act on window 0.
    loginState = 0;
    playWindow = 0;
    nWindowIndex = 0;
    yBuffer = Defines.y0;
    uBuffer = Defines.u0;
    byteBuffer = Defines.v0;
    break;
   }
  }

 }

 /**
  * Like the other setRGBImage, but it also reassigns this player's window; the parameter mCamType
  * chooses the fix type while the field mCamType goes to the view.
  */
 public void setRGBImage(int wndIdx, byte[] buff, int width, int height, int mCamType, int lod, int n_x, int n_y, int buffLen) {
  if (null != fisheyeView) {
   playWindow = wndIdx;
   nWindowIndex = wndIdx;
   fisheyeView.setMode(lod);
   if (lod != 13) {
    if (mCamType == 1)
     fisheyeView.setImageParam(wndIdx,1,n_x,n_y,buffLen);
    else if (mCamType == 2)
     fisheyeView.setImageParam(wndIdx,0,n_x,n_y,buffLen);
   }

   LogUtils.w("HSMediaPlayer","ClearFace setYUVImage: "+clearFaceFlag);
   fisheyeView.setYUVImage(playWindow, buff, width, height, 0 , this.mCamType);
   clearFaceFlag = true;
   LogUtils.w("HSMediaPlayer","ClearFace setYUVImage s: "+clearFaceFlag);
  }
 }

 /**
  * 取序号：type为1时为回放序号，为2时为会话序号，onlyClear为true时先自增
  */
 public final int nextSequence(int type, boolean onlyClear) {
  // Types other than 1 and 2 return 0 without changing anything, so callbacks using such a type
  // always match; with nPlaybackSeq at 3, nextSequence(1, true) returns 4 and nextSequence(1,
  // false) then also returns 4.
  int result = 0;
  switch (type){
   case 1:
    if (onlyClear){
     nPlaybackSeq++;
    }
    return  nPlaybackSeq;
   case 2:
    if (onlyClear){
     nSessionId++;
    }

    return nSessionId;
   default:
     break;
  }
  return result;
 }

 /**
  * zoomIn maps to type 1000 and wins when both flags are set, zoomOut maps to 1001, and neither
  * gives 0; the flags are passed to native too.
  */
 public boolean SendZoomAction(boolean zoomIn, boolean zoomOut, int zoomValue) {
  int zoomType = 0;
  if (playWindow >= 0 && playWindow <= 3) {
   if (zoomIn) {
    zoomType = 1000;
   } else if (zoomOut) {
    zoomType = 1001;
   }
   LogUtils.i("ZoomTest", "mPlayWindowIndex:" + playWindow);
   return HSMediaLibrary.setZoomParam(this, zoomType, zoomValue, zoomIn, zoomOut);
  }
  LogUtils.i("ZoomTest", "return false\uff0cmPlayWindowIndex:" + playWindow);
  return false;
 }

 public boolean ContinueNextSegment(int nWnd, LoginHandle handle, RecSegment recSegmentInfo,
  NVTime startTime) {
  return ContinueNextSegment(nWnd,handle,recSegmentInfo,startTime,1.0F);
 }

 /**
  * Continues with the next segment using source 6, with start time, lPlayTime and speed written
  * into the native record.
  */
 public boolean ContinueNextSegment(int nWnd, LoginHandle handle, RecSegment recSegmentInfo,
  NVTime startTime, float playSpeed) {
  if (recSegmentInfo != null && startTime != null) {
   if (this.recordVideoInfo == null) {
    this.recordVideoInfo = new RecordVideoInfo();
   }
   this.recordVideoInfo.setRecSegment(recSegmentInfo);
   this.playSpeed = playSpeed;
   this.recordVideoInfo.nFileSource = 6;
   HSRecFileInfo hsRecFileInfo = HSRecFileInfo.createFrom(recordVideoInfo);
   if (hsRecFileInfo != null) {
    hsRecFileInfo.uYear = startTime.getuYear();
    hsRecFileInfo.uMonth = startTime.getuMonth();
    hsRecFileInfo.uDay = startTime.getuDay();
    hsRecFileInfo.uStartHour = startTime.getuHour();
    hsRecFileInfo.uStartMin = startTime.getuMin();
    hsRecFileInfo.uStartSec = startTime.getuSec();
    hsRecFileInfo.lPlayTime = startTime.getlTime();
    hsRecFileInfo.speed = playSpeed;
   }
   return HSMediaLibrary.continueNextSegmentIndex(this, hsRecFileInfo
   );
  } else {
   return false;
  }
 }

 /**
  * Cloud playback from a UCloudPlayInfo: play type 2 resumed from pause neither stops the session
  * nor clears the surface; other types stop first. The info object is modified as well.
  */
 public boolean startPlayUCloudRecFile(UCloudPlayInfo info) {
  if(info == null || info.getPlayWnd() < 0)
  {
   return false;
  }

  int nPlayType = info.getPlayType() ;
  if ( nPlayType == 2 ) {
   if (isPlaying && !info.isPlayFromPause()) {
    stopPlayUCloudRecFile();
    try {
     Thread.sleep(200);
    } catch (InterruptedException e) {
    }
   }
   if (null != fisheyeView && !info.isPlayFromPause()) {
    fisheyeView.clearsurface();
   }
  }else{
   if (isPlaying) {
    stopPlayUCloudRecFile();
    try {
     Thread.sleep(200);
    } catch (InterruptedException e) {
     e.printStackTrace();
    }
   }
  }

  String strMRServer = info.getIp();// 云录播放服务器ip
  int nPort = info.getPort();
  if (GlobalConfiguration.sIsAssignUCloudServer) {
   strMRServer = GlobalConfiguration.sAssignUCloudServerIp;
   nPort = GlobalConfiguration.sAssignUCloudServerPort;
  }
  playWindow  = info.getPlayWnd();
  nWindowIndex = info.getPlayWnd();
  nDeviceId = info.getDeviceId();
  nChannel = info.getChannel();
  strIP = "";
  strLanIP = "";
  this.nPort = 0;
  this.strMRServer = strMRServer;
  this.nMRPort = nPort;

  audioOn = info.isAudio();
  isAudioEnable = audioOn;

  isPlaying = true;

  bUCloudPlay = true;

  mCamType = info.getCamType();
  mPanoX = info.getPanoX();
  mPanoY = info.getPanoY();
  mPanoRad = info.getPanoR();
  nStreamVsChn = info.getVsSpec();
  nVideoSplicing = info.getVideoSplicing();
  bIsThreeZoom = info.isThreeZoom();
  nZoomChn = info.getZoomChn();

  this.osdText = "";

  int nAccountID = info.getAccountId();
  String strAccessToken = info.getAccessToken();
  int nDeviceID = info.getDeviceId();
  int nChannelNO = info.getChannel();
  int nFileID = info.getFileId();
  long lTimestamp = info.getPlayTimestamp();
  float speed = info.getSpeed();
  int nRandomNum;
  long lSignalTime;
  // Play type 2 keeps the random number and pass time but forces file id 0 and speed 1; other
  // types keep file and speed and zero the random number and pass time.
  if ( nPlayType == 2 ) {
   nRandomNum = info.getRandNum();
   lSignalTime = info.getPassTime();
   nFileID = 0;
   speed = 1;
  } else {
   nRandomNum = 0;
   lSignalTime = 0;
  }

  clearAudioCache();

  LogUtils.i("HSMediaPlayer",
   "startPlayUCloudRecFile: "
    + "info = "
    + loginState + " " + nAccountID + " " + strAccessToken + " "
    + nDeviceID + " " + nChannelNO + " "
    + strMRServer + " " + nPort + " " + nFileID + " " + lTimestamp + " "
    + bH264HWDecode + " " + bH265HWDecode + " " + nPlayType + " " + nRandomNum + " "
    + lSignalTime + " " + speed);
  if ( nPlayType == 2 )
  {
   info.setFileId(0);
   info.setSpeed(1.0F);
  }
  else
  {
   info.setRandNum(0);
   info.setPassTime(0L);
  }
  // A non-empty session key switches the protocol type to 1; otherwise the previous protocol type
  // stays.
  if(info.getsKey()!= null && info.getsKey().length > 0)
  {
   protocolType = 1;
  }
  int res = HSMediaLibrary.startPlayback(this,
   HSRecFileInfo
    .createFrom(info));
  LogUtils.i("HSMediaPlayer", "startPlayUCloudRecFile: res="
   + res);

  boolean bStartVideoOk = false;
  if (res == 1) {
   bStartVideoOk = true;
  }

  synchronized (audioLock) {
   if (null != audioPlayerThread) {
    audioPlayerThread.setStat(-1);
    audioPlayerThread = null;
   }
   if (bStartVideoOk) {
    try {
     audioPlayerThread = new AudioPlayerThread(
      !aecEnabled,
      nDefaultSampleRate);
     audioPlayerThread
      .setStat(1);
     audioPlayerThread.start();
    } catch (Exception e) {
     e.printStackTrace();
    }
   }
  }
  return bStartVideoOk;
 }

 public HSMediaPlayer(Context context, int windowIndex, int loginState,
          boolean usesOpenSlEs) {
  // Builds the player through the main constructor and then stores loginState; the window index
  // argument is not stored.
  this(context, usesOpenSlEs);
  this.loginState = loginState;
 }

 public HSMediaPlayer(Context context, int windowIndex, int loginState) {
  this(context, false);
  this.loginState = loginState;
 }

 /**
  * secondFlag makes the recorder thread write encoded audio to a file instead of sending it.
  */
 public HSMediaPlayer(Context context, boolean usesOpenSlEs, boolean secondFlag) {
  this(context, usesOpenSlEs);
  this.bSecondFlag = secondFlag;
 }

 public void ClearRenderWithFace() {
 }

 public void DisableRender() { }

 public void EnableRender() { }

 public void captureScreenAndSave(int off_x, int off_y, String filePath, String filename) {
 }

 public void onOreintationChange(int devModel) {

 }

 public void setnServerID(int nServerID) {
 }

	/**
	 * Audio player thread.
	 *
	 */
	public class AudioPlayerThread extends Thread
	{
		/**
		 * Bytes in 10 ms of 16-bit mono audio, freq / 100 * 2: 160 at 8000 Hz and 320 at 16000 Hz;
		 * the integer division comes first, so 44100 gives 882.
		 */
		public int frameSize = 2048;
		public byte[] frameBuffer = null;
		public AudioTrack audioTrack = null;
		/**
		 * 1 keeps the loop running; setStat with any other value ends it after the current frame,
		 * and the AudioTrack is then stopped and released.
		 */
		public int state = 1;
		public int sampleRate = 8000;
		public final short[] playbackSamples;
		public final short[] outputSamples;

		public int writtenBytes = 0;

		public AudioPlayerThread(boolean notInitAEC,int freq)
		{
			LogUtils.d("HSMediaPlayer", "AudioPlayerThread() called with: notInitAEC = [" + notInitAEC + "], freq = [" + freq + "]");
			int minSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			sampleRate = freq;
			frameSize = freq/100 * 16 /8;
			frameBuffer = new byte[frameSize];
			playbackSamples = new short[frameSize / 2];
			outputSamples = new short[frameSize / 2];
			byte[] silentSound = new byte[frameSize];
			minSize = AudioTrack.getMinBufferSize(freq, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

			// Callers pass !aecEnabled, so the AudioTrack exists only outside AEC mode; its buffer
			// is four times the minimum and a failed construction leaves it null.
			if(notInitAEC)
			{
				try
				{
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, freq, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minSize * 4, AudioTrack.MODE_STREAM);
				}
				catch (Exception e)
				{

				}
			}
		}

		public void flush()
		{
			if (audioTrack != null)
			{
				audioTrack.flush();
			}
		}

		@Override
		public void run()
		{
			// play is started only for an initialised track, state 1.
			if (!aecEnabled && audioTrack != null && audioTrack.getState() == 1)
			{
				audioTrack.play();
			}
			while (state == 1)
			{
				int available;
				synchronized (audioProcessor)
				{
					// Positions are read under the pool's own monitor, the lock clearAudioCache
					// takes while resetting them.
					available = audioProcessor.writePos - audioProcessor.readPos;
				}
				// Nothing is read until a whole frame is queued; otherwise the thread sleeps 50 ms
				// and checks again.
				if (available >= frameBuffer.length)
				{
					audioProcessor.read(frameBuffer, frameBuffer.length);
					// In talk mode with echo cancelling on, the frame is read as little-endian
					// 16-bit samples, processed and written back in place before it is played.
					if (aecEnable && audioOnlyMode && playbackEchoCanceller != null)
					{
						ByteBuffer.wrap(frameBuffer).order(
								ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(playbackSamples);
						playbackEchoCanceller.process(playbackSamples, outputSamples);
						ByteBuffer.wrap(frameBuffer).order(
								ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(outputSamples);
					}
					// The frame has already been taken from the ring, so while paused or with
					// audio off queued sound is consumed and discarded rather than kept for later.
					if (audioState == 12 && audioOn)
					{
						// Keep the played frame as the echo reference for the recorder
						if (aecEnable && captureEchoCanceller != null)
						{
							// Played frames are copied to frameBufferPool only when the recorder's
							// echo canceller exists, giving it one reference frame per played
							// frame.
							frameBufferPool.write(frameBuffer, frameBuffer.length);
						}
						if (state == 1)
						{
							// Writes until the whole frame is out, the state changes or a write
							// throws, in which case the rest of the frame is dropped.
							writtenBytes = 0;
							while (state == 1)
							{
								try
								{
									int temp;
									if (!aecEnabled)
									{
										temp = audioTrack.write(frameBuffer, writtenBytes, frameSize - writtenBytes);
									}
									else
									{
										temp = audioProcess.write(frameBuffer, writtenBytes, frameSize - writtenBytes);
									}
									writtenBytes += temp;
								}
								catch (Exception e)
								{
									break;
								}
								if (writtenBytes >= frameSize)
								{
									break;
								}
							}
						}
					}
					continue;
				}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			if (!aecEnabled && audioTrack != null && audioTrack.getState() == 1)
			{
				audioTrack.stop();
				audioTrack.release();
			}
		}

		/**
		 * Callers set -1 and drop the reference without joining, so an old thread can still finish
		 * its current frame while its replacement starts.
		 */
		public void setStat(int _bStat)
		{
			state = _bStat;
		}
	}

	/**
	 * Microphone recorder.
	 *
	 */
	public class MicrophoneRecorder extends Thread
	{
		public int sampleRate = 8000;

		public final int channelConfig = AudioFormat.CHANNEL_IN_MONO;

		public final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		public byte[] rawBuffer = null;
		public byte[] encodedBuffer = null;
		/**
		 * running controls the loop in run; release and stopRecording clear it, and init sets it
		 * again.
		 */
		public boolean running = true;
		/**
		 * init does its work only once per recorder; a later call returns at once.
		 */
		public boolean initialized = false;
		/**
		 * Set by StartRecord and StopRecord; while false the loop sleeps 50 ms between checks.
		 */
		public boolean recording = false;
		public short[] rawSamples = null;
		public short[] echoSamples = null;
		public short[] outputSamples = null;
		public byte[] pcmBuffer = null;
		public AudioRecord audioRecord;
		/**
		 * Time of the latest loud played frame; microphone chunks with voice are sent only more
		 * than 300 ms after it while the send gate is above 0.
		 */
		public long lastVoiceTime = 0;

		public MicrophoneRecorder(int freq)
		{
			LogUtils.d("HSMediaPlayer", "MicrophoneRecorder() called with: freq = [" + freq + "]");
			sampleRate = freq;
		}

		/**
		 * In AEC mode it flushes AudioProcess and marks recording without an AudioRecord;
		 * otherwise it starts the AudioRecord and returns false when none exists or starting
		 * throws.
		 */
		public boolean StartRecord()
		{
			if (!aecEnabled || audioProcess == null)
			{
				if (audioRecord != null)
				{
					try
					{
						audioRecord.startRecording();
						recording = true;
						return true;
					}
					catch (Exception e)
					{
						recording = false;
						LogUtils.i("HSMediaPlayer", new Object[] {ExceptionMessageBuilder.append(e, new StringBuilder("StartRecord: Exception "))});
						return false;
					}
				}
				LogUtils.i("HSMediaPlayer", "StartRecord: mAudioRecorder == null");
				return false;
			}
			try
			{
				if (audioProcess != null)
				{
					audioProcess.flush();
				}
				recording = true;
				return true;
			}
			catch (Exception e)
			{
				recording = false;
			}
			return false;
		}

		public void StopRecord()
		{
			// The AudioRecord is stopped only outside AEC mode; recording is cleared either way.
			if (!aecEnabled && audioRecord != null)
			{
				try
				{
					audioRecord.stop();
				}
				catch (Exception e)
				{
				}
			}
			recording = false;
		}

		public void init()
		{
			if (initialized)
			{
				return;
			}
			// Chunk size for sending: at 8000 Hz with 160-byte frames the first chunk is ready
			// after 7 frames, 1120 bytes, leaving 110 in the pool.
			encodedBuffer = new byte[1010];
			int ibitsPerSample = audioFormat == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
			// This uses the same 10 ms framing as AudioPlayerThread, so at equal rates a reference
			// frame from frameBufferPool lines up sample for sample with the mic frame.
			int framSize = sampleRate / 100 * ibitsPerSample / 8;
			rawBuffer = new byte[framSize];
			rawSamples = new short[framSize / 2];
			echoSamples = new short[framSize / 2];
			outputSamples = new short[framSize / 2];
			pcmBuffer = new byte[framSize];
			//echo1 空中回声消除
			if (captureEchoCanceller != null && captureEchoCanceller.sampleRate != sampleRate)
			{
				// A canceller built for another rate is released and rebuilt; since they are
				// static, a recorder at 16000 Hz replaces the ones a recorder at 8000 Hz was
				// using.
				captureEchoCanceller.release();
				captureEchoCanceller = null;
			}
			if (captureEchoCanceller == null)
			{
				captureEchoCanceller = new EchoCanceller(4, sampleRate, 85);
			}
			//echo2 近端参考信号回声消除
			if (postEchoCanceller != null && postEchoCanceller.sampleRate != sampleRate)
			{
				postEchoCanceller.release();
				postEchoCanceller = null;
			}
			if (postEchoCanceller == null)
			{
				postEchoCanceller = new EchoCanceller(40, sampleRate, 0);
			}

			//echo3 远端参考信号回声消除
			if (playbackEchoCanceller != null && playbackEchoCanceller.sampleRate != sampleRate)
			{
				playbackEchoCanceller.release();
				playbackEchoCanceller = null;
			}
			if (playbackEchoCanceller == null)
			{
				playbackEchoCanceller = new EchoCanceller(24, sampleRate, 0);
			}

			// The AudioRecord exists only outside AEC mode and uses the minimum buffer size for
			// the rate.
			if (!aecEnabled)
			{
				int bufferSize = AudioRecord.getMinBufferSize(this.sampleRate, this.channelConfig, this.audioFormat);

				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, this.sampleRate, this.channelConfig, this.audioFormat, bufferSize);
			}
			this.running = true;
			initialized = true;
		}

		/**
		 * True only when an AudioRecord exists and its state is not 0, the uninitialised state.
		 */
		public boolean isInitialized()
		{
			if (audioRecord == null)
			{
				LogUtils.i("HSMediaPlayer", "isInitialized: mAudioRecorder == null");
			}
			else
			{
				LogUtils.i("HSMediaPlayer", "isInitialized: state " + audioRecord.getState());
			}
			return audioRecord != null && audioRecord.getState() != 0;
		}

		public void release()
		{
			running = false;

			try
			{
				// Only outside AEC mode is the AudioRecord released; an exception, such as from a
				// missing record, is ignored.
				if (!aecEnabled)
				{
					audioRecord.release();
					audioRecord = null;
				}
			}
			catch (Exception e)
			{
			}
		}

		/**
		 * Recording loop: reads 10 ms microphone frames, optionally cancels echo, stages them in
		 * audioBuffer and, per 1010-byte chunk, either encodes to the file or sends to the device;
		 * with bSecondFlag it closes the file and releases itself at the end.
		 */
		@Override
		public void run()
		{
			int iCount = 0;
			DataOutputStream fos = null;
			if (bSecondFlag)
			{
				try
				{
					// The file is opened in append mode, so repeated recordings with the same name
					// extend the same file.
					fos = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(GlobalConfiguration.sRecordFileDir + "/" + recordFileName, true)));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					fos = null;
				}
			}
			while (running)
			{
				if (!recording)
				{
					try
					{
						Thread.sleep(50);
					}
					catch (InterruptedException e)
					{
					}
					continue;
				}
				// Frames are read only outside AEC mode from an initialised AudioRecord while
				// running holds.
				if (aecEnabled || audioRecord.getState() != 1 || !running)
				{
					continue;
				}
				int readSize = 0;
				// The buffer is zeroed first so a short read leaves silence rather than samples
				// from the previous frame.
				Arrays.fill(rawBuffer, (byte) 0);
				try
				{
					readSize = audioRecord.read(rawBuffer, 0, rawBuffer.length);
				}
				catch (Exception e)
				{
				}
				if (readSize > 0)
				{
					int iHaveVoice = 1;
					// Echo cancelling runs only with a full reference frame in frameBufferPool,
					// and only in talk mode; otherwise the raw frame is staged unchanged.
					if (aecEnable && captureEchoCanceller != null)
					{
						int available;
						synchronized (frameBufferPool)
						{
							available = frameBufferPool.writePos - frameBufferPool.readPos;
						}
						if (available >= pcmBuffer.length)
						{
							frameBufferPool.read(pcmBuffer, pcmBuffer.length);
							if(audioOnlyMode)
							{
								byte[] rawData = rawBuffer;
								byte[] echoData = pcmBuffer;
								ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(rawSamples);
								ByteBuffer.wrap(echoData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(echoSamples);
								// Bytes 30 and 80 serve as a quick level check of the played and recorded frames
								if (Math.abs(echoData[30]) < 20 && Math.abs(echoData[80]) < 20)
								{
									// When the played frame is quiet at bytes 30 and 80, the
									// microphone frame counts as voice unless it is also quiet
									// there; at 8000 Hz a frame has 160 bytes, so both offsets are
									// inside it.
									iHaveVoice = Math.abs(rawData[30]) < 20 && Math.abs(rawData[80]) < 20 ? 0 : 1;
								}
								else
								{
									lastVoiceTime = System.currentTimeMillis();
									// The first loud played frame after talk starts sets the gate
									// to 150 and later ones count it down; after 150 more such
									// frames, 1.5 seconds at 10 ms each, sending no longer waits
									// for silence.
									if (lastAudioTimestamp == -1)
									{
										lastAudioTimestamp = 150;
									}
									else if (lastAudioTimestamp > 0)
									{
										lastAudioTimestamp -= 1;
									}
									iHaveVoice = 0;
								}
								// The played frame is the far-end reference for the first
								// canceller, and the output replaces the microphone bytes before
								// the second canceller processes them again.
								captureEchoCanceller.setFarEnd(echoSamples);
								captureEchoCanceller.process(rawSamples, outputSamples);
								ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(outputSamples);
								if (postEchoCanceller != null)
								{
									ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(rawSamples);
									postEchoCanceller.process(rawSamples, outputSamples);
									ByteBuffer.wrap(rawData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(outputSamples);
								}
							}
						}
					}
					// The whole frame buffer is staged even when the read returned fewer bytes,
					// the rest being zeros.
					audioBuffer.write(rawBuffer, rawBuffer.length);
					if (audioBuffer.available() >= encodedBuffer.length)
					{
						audioBuffer.read(encodedBuffer, encodedBuffer.length);
						// In file mode each chunk is encoded into a 256-byte array and all 256
						// bytes are written; an exception is printed and the loop goes on.
						if (bSecondFlag)
						{
							try
							{
								byte[] sData = new byte[256];
								HSMediaLibrary.AdpcmEncode(sData, encodedBuffer, 256);
								for (int i = 0; i < 256; i++)
								{
									fos.write(sData[i]);
								}
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						else if (lastAudioTimestamp <= 0 || (iHaveVoice != 0 && Math.abs(System.currentTimeMillis() - lastVoiceTime) > 300))
						{
							// A chunk is sent when the gate is 0 or below, or when it has voice
							// and more than 300 ms passed since the last loud played frame; iCount
							// numbers the sent chunks from 1.
							iCount++;
							int sentLen = HSMediaLibrary.sendSpeakAudioData(HSMediaPlayer.this, encodedBuffer, encodedBuffer.length, iCount, 21);
							LogUtils.i("HSMediaPlayer", new Object[] {CountMessageFormatter.format(sentLen, "run: sendSpeakAudioData 2 result=")});
						}
					}
				}
			}
			// Only file mode closes the stream and releases the recorder here; otherwise the owner
			// releases it.
			if (bSecondFlag)
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				release();
			}
			running = false;
		}
	}
}
