package com.ralnoto.sdk.media;

import android.content.Context;
import android.media.AudioManager;
import android.util.Base64;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.audio.AudioProcess;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.obf.ByteBufferPool;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.objects.UCloudPlayInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.UUID;

/**
 * One player bound to a render window. Window indices 0 to 3 map to the four YUV buffer sets in
 * Defines, and playWindow -1 means not yet bound.
 */
public class HSMediaPlayer {
 public static final Object audioLock = new Object();
 public LoginHandle loginHandle;
 public RecordVideoInfo recordVideoInfo;
 public GLFisheyeView fisheyeView;
 public int nWindowIndex = 0; //绑定屏幕窗口索引号，方便音视频数据渲染、输出显示，也可以认为是播放索引号
 public int nCameraMode = 0;
 public boolean bDevSpliceDoulChannel = false;
 public int nVideoSplicing = 0;
 public int nChannel = 0;
 public int nDeviceId = 0;
 public String strIP = null;
 public String strLanIP = null;
 public int nPort = 8800;
 public int nStreamVsChn = 255;
 public boolean isAudioEnable = false;
 public boolean isMRMode = false;
 public String strMRServer = null;
 public int nMRPort = 8800;
 public int mCamType = 0;
 public int mPanoX = 0;
 public int mPanoY = 0;
 public int mPanoRad = 0;
 public int protocolType = 0;
 public String uuid = null;
 public byte[] sKeyByte = null;
 public byte[] pKeyByte = null;
 public int nP2pIdx = 0;
 public boolean bIsThreeZoom = false;
 public int nZoomChn = 0;
 public int playMode = 0;
 public boolean audioOn = true; //是否启动接收音频流
 public int loginState = 0;
 public boolean isPlaying = false; //是否正在播放视频
 public boolean bStarted = false;
 public AudioPlayerThread audioPlayerThread = null;
 public int playWindow = -1;
 public boolean bH264HWDecode = VideoDecoder.sH264HWDecodeEnable;
 public boolean bH265HWDecode = VideoDecoder.sH265HWDecodeEnable;
 public VideoPlayParams playParams = null;
 public ByteBuffer yBuffer = null;
 public ByteBuffer uBuffer = null;
 public ByteBuffer byteBuffer = null;
 public boolean aecEnabled = false;
 public boolean bSecondFlag = false;
 public final Object lockObj = new Object();
 public int nState = 0;
 public boolean bReserved = false;
 public int audioFrequency = 8000;
 public int nPlaybackSeq = 0;
 public int nSessionId = 0;
 public final ByteBufferPool largeBufferPool = new ByteBufferPool(400 * 1024);
 public final ByteBufferPool smallBufferPool = new ByteBufferPool(50 * 1024);
 public final ByteBufferPool mediumBufferPool = new ByteBufferPool(100 * 1024);
 /**
  * SimpleDateFormat is not thread-safe, so this shared instance must not be used from several
  * threads at once.
  */
 public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-HH:mm:ss", Locale.getDefault());
 public float playSpeed = 1.0F;
 public String osdText = "";
 public IThermalPlayCallback thermalCallback = null;
 public int nReserved1 = 0;
 public int nReserved2 = 0;
 public int nReserved3 = 0;
 public int nReserved4 = 0;
 public String thermalTimeText = "";
 public String thermalTempText = "";
 public boolean bUCloudPlay = false;
 public String recordFileName = "";
 public final int nDefaultSampleRate = 8000;
 public final int nDefaultChannels = 1;
 public final int nDefaultTimeout = 5000;
 public Boolean clearFaceFlag = Boolean.FALSE;
 public IGetPanoListener panoListener = null;
 public IMediaInfoListener mediaInfoListener = null;
 public Context context;
 public final AudioManager audioManager;
 // audio
 public AudioProcess audioProcess;

 @Deprecated
 public boolean StartPlayBackSegment(int nWnd, LoginHandle handle, RecSegment recSegmentInfo,
         NVTime startTime, boolean audioOn, int nCameraMode, boolean bDevSpliceDoulChannel,
         float playSpeed, int nP2pIdx, int nStreamVsChn, boolean bIsThreeZoom, int nZoomChn) {
  if (handle == null || recSegmentInfo == null || startTime == null) {
   return false;
  }
  boolean isSuccess = false;
  // Stops the previous stream and waits 200 ms before reusing this player. An interrupt is ignored
  // and the restart goes ahead anyway.
  if (this.isPlaying) {
   stopPlayBack();
   try {
    Thread.sleep(200);
   } catch (InterruptedException e) {
   }
  }
  // Without auto link, the requested P2P index is overridden with 0.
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
  // isPlaying is set before any async start so the callbacks' isPlaying check passes for this
  // request.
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
  nSessionId = finalPlayGeneration;
  this.osdText = "";
  // New-platform devices use file source 6 and also carry lPlayTime. Older ones use source 2,
  // where the play time is not set.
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
   // For pver 5 and above, MR mode goes through the HTTPS MQ dispatch and LAN mode publishes over
   // MQTT. Lower versions use the HTTPS signal or start directly.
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
     // A fresh uuid and key pair are stored on the player before publishing, so they are in place
     // for the exchange.
     uuid = UUID.randomUUID().toString();
     pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), Base64.NO_WRAP).getBytes();
     sKeyByte = ED25519Utils.getSeedByte();
     MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
      @Override
      public void CallComplete(int ret) {
       // The MQTT publish result arrives asynchronously. Playback starts here, and only for a
       // successful publish that belongs to the current request.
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
     // Success here means only that the publish was started. The stream itself begins later in
     // CallComplete, so true does not prove the device answered.
     isSuccess = true;
    }
   } else if (handle.isMRMode()) {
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
    // startPlayback returns 1 on success; any other value counts as failure.
    if (startPlayback == 1) {
     isSuccess = true;
    }
   }

  } else {
   // nWnd was just copied into playWindow, so the saved MR server is loaded only for a
   // non-negative window.
   if (playWindow >= 0) {
    strMRServer = Functions.getSaveMRServerForID(handle.getnDeviceID());
    nMRPort = Functions.getSaveMRPortForID(handle.getnDeviceID());
    protocolType = 0;
   }
   this.recordVideoInfo.nFileSource = 2;
   HSRecFileInfo hsRecFileInfo = HSRecFileInfo.createFrom(recordVideoInfo);
   // If createFrom returns null, nothing is started and the method reports false.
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

  // audioLock is static, so this swap is serialised across all players. The previous audio thread
  // is told to stop and dropped before a new one is created, leaving at most one per player.
  synchronized (audioLock) {
   if (null != audioPlayerThread) {
    audioPlayerThread.setStat(-1);
    audioPlayerThread = null;
   }
   // The audio thread starts only if video start was reported as successful. Exceptions are
   // swallowed, so the return value reflects video only.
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

 public boolean setPTZAction(int actionType, boolean left, boolean right, boolean up, boolean down, int ptzEvent) {
  // Only windows 0 to 3 have buffers, so any other index is rejected without a call.
  if (playWindow < 0 || playWindow > 3)
  {
   return false;
  }
  return HSMediaLibrary.setPTZParam(this, actionType, false, 0, false, 0, left, right, up, down, ptzEvent);
 }

 public boolean changeStream(int stream, int vsChn) {
  LogUtils.d("HSMediaPlayer", "changeStream() called with: stream = [" + stream + "], vsChn = [" + vsChn + "]");
  // The cached stream type is updated only when it changes. The library switch is requested either
  // way.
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
   // An out-of-range window falls back to window 0 and also resets loginState to 0.
   default: {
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

 public void setRGBImage(int wndIdx, byte[] buff, int width, int height, int mCamType, int lod, int n_x, int n_y, int buffLen) {
  if (null != fisheyeView) {
   playWindow = wndIdx;
   nWindowIndex = wndIdx;
   fisheyeView.setMode(lod);
   // Mode 13 skips the image parameters. Camera type 1 passes 1 and type 2 passes 0; other types
   // leave them unchanged.
   if (lod != 13) {
    if (mCamType == 1)
     fisheyeView.setImageParam(wndIdx,1,n_x,n_y,buffLen);
    else if (mCamType == 2)
     fisheyeView.setImageParam(wndIdx,0,n_x,n_y,buffLen);
   }

   LogUtils.w("HSMediaPlayer","ClearFace setYUVImage: "+clearFaceFlag);
   // The parameter mCamType shadows the field. The branch above uses the parameter, and this call
   // passes the field.
   fisheyeView.setYUVImage(playWindow, buff, width, height, 0 , this.mCamType);
   clearFaceFlag = true;
   LogUtils.w("HSMediaPlayer","ClearFace setYUVImage s: "+clearFaceFlag);
  }
 }

 /**
  * 取序号：type为1时为回放序号，为2时为会话序号，onlyClear为true时先自增
  */
 public final int nextSequence(int type, boolean onlyClear) {
  // Types other than 1 and 2 return 0 and change nothing.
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

 public boolean SendZoomAction(boolean zoomIn, boolean zoomOut, int zoomValue) {
  int zoomType = 0;
  if (playWindow >= 0 && playWindow <= 3) {
   // If both flags are set, zoom in wins. With neither set, zoomType stays 0 and the call is still
   // made.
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
  * Moves to the next segment without a new session number or audio thread, always as file source
  * 6.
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

 public boolean startPlayUCloudRecFile(UCloudPlayInfo info) {
  if(info == null || info.getPlayWnd() < 0)
  {
   return false;
  }

  int nPlayType = info.getPlayType() ;
  // Play type 2 resumed from pause keeps the running stream and the surface. Every other start
  // stops the current stream first.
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
  // A globally assigned cloud server overrides the address given in info.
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
  // Cloud playback goes through the MR server only, so the direct IPs and port are cleared.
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
  // Type 2 takes the random number and pass time but forces file id 0 and speed 1. Other types
  // zero those two values.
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
  // The same normalisation is written back into info, because the file record below is built from
  // info, not from these locals.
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
  // protocolType becomes 1 only when a non-empty sKey is supplied. Otherwise it keeps its previous
  // value.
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
  this.loginState = loginState;
  this.context = context;
  this.aecEnabled = usesOpenSlEs;
  // With OpenSL ES, an AudioProcess is set up at 8000 Hz mono with a 5000 ms timeout.
  if (usesOpenSlEs)
  {
   audioProcess = new AudioProcess();
   audioProcess.init(nDefaultSampleRate, nDefaultChannels, 0, context, nDefaultTimeout);
  }
  audioManager = (AudioManager) context
   .getSystemService(Context.AUDIO_SERVICE);
 }

 /**
  * This constructor leaves aecEnabled false and audioProcess null.
  */
 public HSMediaPlayer(Context context, int windowIndex, int loginState) {
  this.context = context;
  this.loginState = loginState;
  audioManager = (AudioManager) context
   .getSystemService(Context.AUDIO_SERVICE);
 }

 public HSMediaPlayer(Context context, boolean usesOpenSlEs, boolean secondFlag) {
  this.context = context;
  this.aecEnabled = usesOpenSlEs;
  this.bSecondFlag = secondFlag;
  if (usesOpenSlEs)
  {
   audioProcess = new AudioProcess();
   audioProcess.init(nDefaultSampleRate, nDefaultChannels, 0, context, nDefaultTimeout);
  }
  audioManager = (AudioManager) context
   .getSystemService(Context.AUDIO_SERVICE);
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

}
