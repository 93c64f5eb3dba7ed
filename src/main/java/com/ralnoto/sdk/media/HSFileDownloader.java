/*
 * Starts and supervises downloads of recorded video from a device or cloud service through
 * HSMediaLibrary, passing this object together with a file-info request. Each start method stops
 * any running download, copies connection and camera settings into public fields, and returns true
 * once the native start is accepted or an asynchronous signaling step has been dispatched. For
 * new-platform segments in forwarding mode, or with pver 5 and above, the native start waits until
 * a signaling request and an MQTT key exchange complete. The session refresh and channel status
 * handlers re-run that signaling and push fresh routing or keys into the native side. A session
 * counter and the downloading flag make late callbacks from stopped or superseded attempts do
 * nothing.
 */
package com.ralnoto.sdk.media;

import android.text.TextUtils;
import android.util.Base64;

import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.HSCloudRecFileInfo;
import com.ralnoto.sdk.objects.HSTFCardRecInfo;
import com.ralnoto.sdk.objects.HSTFCardRecNewPlatformInfo;
import com.ralnoto.sdk.objects.HSTFCardRecSegmentInfo;
import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.RecSegment;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.RecordVideoInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 实现图传SDK内 录像文件下载器，编码实现下载录像文件或者录像片段
 */
public class HSFileDownloader {
    public static final int DOWNLOAD_MODE_FILE = 0;    //下载录像文件模式
    public static final int DOWNLOAD_MODE_SEG = 1;     //下载录像片段模式
    public static final int DOWNLOAD_MODE_CLOUD = 2;   //下载云录像模式
    /**
     * Login settings of the most recent segment download. Only the full StartDownloadRecSegment
     * overload assigns it, and the session refresh and channel status handlers read it, so it
     * stays null after file-only or cloud downloads.
     */
    public LoginHandle mLoginHandle;
    public int deviceID = 0;                    //设备ID
    public String strDomain = "";
    public String strIP = null;                 //设备IP
    public String strLanIP = null;              //设备所在局域网IP
    public int port = 8800;                     //设备端口
    public boolean isMRMode = false;            //是否中心服务器转发模式 true：是
    public String strMRDomain = null;
    /**
     * Cleared to empty and 0 on new-platform segment downloads and then filled from the signaling
     * reply in forwarding mode. The cloud path sets it to the cloud server address.
     */
    public String strMRServer = null;           //服务器转发模式 中心服务器IP
    public int MRPort = 8800;                   //服务器转发模式 中心服务器端口
    public String strUsername = "admin";        //设备登录用户名
    public String strPassword = "";             //设备登录密码
    public int loginHandle = 0;                 //设备登录句柄
    public int nCamType = 0;                    //摄像头类型
    public int nPanoX = 0;                      //设备视频水平扩展系数
    public int nPanoY = 0;                      //设备视频垂直扩展系数
    public int nPanoRad = 0;                    //设备视频半径
    public String strFileSavePath = null;       //保存下来的录像文件所在的路径
    public int mProtocolVersion = 0;
    /**
     * Copied from the login handle's getPver(); the branching below reads the handle directly,
     * where 5 and above selects MQ service signaling with an MQTT key exchange.
     */
    public int pVer = 0;
    /**
     * Session id and key from the login handle. They are replaced whenever a key exchange result
     * or session refresh arrives, and mirrored back into mLoginHandle at those points.
     */
    public int sid = 0;
    public byte[] sKey = null;
    /**
     * Channel handle and token for the forwarded connection, overwritten with the values from a
     * successful signaling reply before the deferred native start.
     */
    public int handle = 0;
    public String token = "";
    /**
     * Identifier of the current MQTT key exchange. It is a random UUID in direct mode and on key
     * refresh, or the uuid returned by the MQ service in forwarding mode.
     */
    public String uuid = null;
    /**
     * Key material regenerated for each MQTT exchange: sKeyByte is the ED25519 seed, and pKeyByte
     * is the unwrapped Base64 text of GlobalDefines.sha256 over the public key. If that digest is
     * the usual 32 bytes, the text is 44 ASCII bytes.
     */
    public byte[] sKeyByte = null;
    public byte[] pKeyByte = null;
    /**
     * True from a successful start until stopDownloadRecordVideo. Every asynchronous callback
     * checks it, so signaling replies that arrive after a stop do nothing.
     */
    public boolean downloading = false;
    /**
     * Native download handle, or -1 after a failed start. Asynchronous start paths first store 0
     * and overwrite it once the deferred native start succeeds.
     */
    public int mDownloadHandle = -1;
    public IDownloadCallback downloadCallback = null;
    /**
     * Generation number for download sessions, raised by each segment start and by
     * bumpSessionCounter for session type 3. Callbacks capture the value when they begin and
     * proceed only while it is unchanged.
     */
    public int sessionCounter = 0;


    /**
     * 会话密钥交换结果回调接口
     */
    public interface KeyExchangeResCallback {
        /**
         * Receives the session id, key and exp passed to jniCallKeyExchangeRes after they have
         * been stored on this downloader and its login handle.
         */
        void onKeyExchangeResRefresh(int playWnd, int did, int sid, byte[] sKey, int exp);
    }

    /**
     * Optional listener for key exchange results; when it is null, results are still stored but
     * not forwarded.
     */
    public KeyExchangeResCallback keyExchangeCallback;

    public void setKeyExchangeResCallback(KeyExchangeResCallback keyExchangeCallback) {
        this.keyExchangeCallback = keyExchangeCallback;
    }

    /**
     * Optional listener notified only when jniCallOnChannelStatusChange reports a channel status
     * of -3.
     */
    public IPlayStatusCallback playStatusCallback = null;

    public void setPlayStatusCallback(IPlayStatusCallback playStatusCallback) {
        this.playStatusCallback = playStatusCallback;
    }

    /// <summary>
    /// 根据主机参数信息和录像文件信息，下载指定录像
    /// <para>参数说明:</para>
    /// <para>cbDownload: 用户接收下载进度回调的对象</para>
    /// <para>strFileSavePath : 下载文件保存的路径</para>
    /// <para>deviceinfo : 设备参数信息对象</para>
    /// <para>recFile : 下载的录像文件信息对象</para>
    /// </summary>
    public boolean startDownloadRecordVideo(LoginHandle deviceinfo, RecordVideoInfo recFile, String strFileSavePath, IDownloadCallback cbDownload, int nP2pIdx) {
        // Rejects missing inputs before any state changes; unlike the lower-level start methods,
        // this one also requires a progress callback.
        if (deviceinfo == null || recFile == null || strFileSavePath == null || "".equals(strFileSavePath) || cbDownload == null) {
            return false;
        }
        // Devices at protocol version 3 or above are downloaded as a segment from the segment's
        // own start time, using the default single-channel options of the overload chain. Older
        // versions fall through to whole-file download.
        if (deviceinfo.getVersion() >= 3) {
            return StartDownloadRecSegment(cbDownload, strFileSavePath, deviceinfo, recFile.getRecSegment(), recFile.getRecSegment().getNvtStartTime(), nP2pIdx);
        }
        // Copies the file fields into a RecordFileInfo, the type StartDownloadRecFile takes;
        // fields not copied keep the RecordFileInfo defaults.
        RecordFileInfo tmpRec = new RecordFileInfo();
        tmpRec.setnFileID(recFile.getnFileID());
        tmpRec.setnFileSize(recFile.getnFileSize());
        tmpRec.setStrFileName(recFile.getStrFileName());
        tmpRec.setuFileTimeLen(recFile.getuFileTimeLen());
        tmpRec.setuStartHour(recFile.getuStartHour());
        tmpRec.setuStartMin(recFile.getuStartMin());
        tmpRec.setuStartSec(recFile.getuStartSec());
        tmpRec.setuEndHour(recFile.getuEndHour());
        tmpRec.setuEndMin(recFile.getuEndMin());
        tmpRec.setuEndSec(recFile.getuEndSec());
        tmpRec.setnFileState(recFile.getnFileState());
        tmpRec.setnFileDownloadProgress(recFile.getnFileDownloadProgress());
        return StartDownloadRecFile(cbDownload, strFileSavePath, deviceinfo, tmpRec, nP2pIdx);
    }

    /// <summary>
    /// 根据主机参数信息和录像文件信息，下载指定录像
    /// <para>参数说明:</para>
    /// <para>cbDownload: 用户接收下载进度回调的对象</para>
    /// <para>strFileSavePath : 下载文件保存的路径</para>
    /// <para>hslogin : 主机参数信息对象</para>
    /// <para>recFile : 下载的录像文件信息对象</para>
    /// </summary>
    public boolean StartDownloadRecFile(IDownloadCallback cbDownload, String strFileSavePath, LoginHandle hslogin, RecordFileInfo recFile, int p2pIdx) {
        // A null callback is accepted here, but progress then has nowhere to go because
        // downloadCallback is set from it.
        if (hslogin == null || recFile == null || strFileSavePath == null || "".equals(strFileSavePath)) {
            return false;
        }
        // One download per downloader: a running one is stopped, which also releases the old
        // callback, before any field is overwritten.
        if (downloading) {
            stopDownloadRecordVideo();
        }
        // With automatic linking disabled in GlobalConfiguration, the P2P index passed in is
        // ignored and 0 is used.
        if (!GlobalConfiguration.sIsOpenAutoLink) {
            p2pIdx = 0;
        }
        downloadCallback = cbDownload;
        // The forwarding server and port come from the values saved for this device ID, not from
        // the login handle.
        String strMRServerTmp = Functions.getSaveMRServerForID(hslogin.getnDeviceID());
        int nMRPortTmp = Functions.getSaveMRPortForID(hslogin.getnDeviceID());

        deviceID = hslogin.getnDeviceID();
        strDomain = hslogin.getStrDomain();
        strIP = hslogin.getStrIP();
        strLanIP = hslogin.getStrLanIP();
        port = hslogin.getnPort();
        // This path only stores the forwarding flag; it affects signaling only on new-platform
        // segment downloads.
        isMRMode = hslogin.isMRMode();
        strMRServer = strMRServerTmp;
        MRPort = nMRPortTmp;
        strUsername = hslogin.getStrUsername();
        // The stored password is the result of GlobalDefines.changeDevPwd, not the raw login
        // value.
        strPassword = GlobalDefines.changeDevPwd(hslogin.getStrPassword());
        loginHandle = (int) hslogin.getlHandle();
        nCamType = hslogin.getCamType();
        nPanoX = hslogin.getPanoX();
        nPanoY = hslogin.getPanoY();
        nPanoRad = hslogin.getPanoRad();
        mProtocolVersion = hslogin.getVersion();

        // Builds the native request for a whole file with nFileSource 1 and nFileTime 0. The
        // segment and cloud paths use 2, 6 and 3 for the same field.
        HSTFCardRecInfo hsFile = new HSTFCardRecInfo();
        hsFile.nFileSource = 1;
        hsFile.fileID = recFile.getnFileID();
        hsFile.strFileName = recFile.getStrFileName();
        hsFile.uStartHour = recFile.getuStartHour();
        hsFile.uStartMin = recFile.getuStartMin();
        hsFile.uStartSec = recFile.getuStartSec();
        hsFile.nFileTime = 0;
        hsFile.nCamType = hslogin.getCamType();
        hsFile.nPanoX = hslogin.getPanoX();
        hsFile.nPanoY = hslogin.getPanoY();
        hsFile.nPanoRad = hslogin.getPanoRad();
        this.strFileSavePath = strFileSavePath;

        // Set before startDownload because the native call receives this object along with the
        // request.
        nP2pIdx = p2pIdx;
        // A non-negative return is the native handle. A negative one marks failure and leaves
        // downloading false, since any earlier download was stopped above.
        int rs = HSMediaLibrary.startDownload(this, hsFile);
        if (rs >= 0) {
            downloading = true;
            mDownloadHandle = rs;
            return true;
        } else {
            mDownloadHandle = -1;
            return false;
        }
    }

    /// <summary>
    /// 根据主机参数信息和录像片段信息，下载指定录像片段
    /// <para>参数说明:</para>
    /// <para>cbDownload: 用户接收下载进度回调的对象</para>
    /// <para>strFileSavePath : 下载文件保存的路径</para>
    /// <para>hslogin : 主机参数信息对象</para>
    /// <para>recSegment : 下载的录像片段信息对象</para>
    /// <para>startTime : 下载起始时间</para>
    /// </summary>
    public boolean StartDownloadRecSegment(IDownloadCallback cbDownload, String strFileSavePath, LoginHandle hslogin, RecSegment recSegment, NVTime startTime, int p2pIdx) {
        // Convenience overload with camera mode 0 and no dual-channel splicing.
        return StartDownloadRecSegment(cbDownload, 0, false, strFileSavePath, hslogin, recSegment, startTime, p2pIdx);
    }

    /// <summary>
    /// 根据主机参数信息和录像片段信息，下载指定录像片段
    /// <para>参数说明:</para>
    /// <para>cbDownload: 用户接收下载进度回调的对象</para>
    /// <para>nCameraMode : 设备镜头模式</para>
    /// <para>bDevSpliceDoulChannel : 云台球机是否拼接双通道</para>
    /// <para>strFileSavePath : 下载文件保存的路径</para>
    /// <para>hslogin : 主机参数信息对象</para>
    /// <para>recSegment : 下载的录像片段信息对象</para>
    /// <para>startTime : 下载起始时间</para>
    /// </summary>
    public boolean StartDownloadRecSegment(IDownloadCallback cbDownload, int nCameraMode, boolean bDevSpliceDoulChannel, String strFileSavePath, LoginHandle hslogin, RecSegment recSegment, NVTime startTime, int p2pIdx) {
        // Adds nDownloadFrames 0 to those defaults.
        return StartDownloadRecSegment(cbDownload, nCameraMode, bDevSpliceDoulChannel, strFileSavePath, hslogin, recSegment, startTime, 0, p2pIdx);
    }


    /// <summary>
    /// 根据主机参数信息和录像片段信息，下载指定录像片段
    /// <para>参数说明:</para>
    /// <para>cbDownload: 用户接收下载进度回调的对象</para>
    /// <para>nCameraMode : 设备镜头模式</para>
    /// <para>bDevSpliceDoulChannel : 云台球机是否拼接双通道</para>
    /// <para>strFileSavePath : 下载文件保存的路径</para>
    /// <para>hslogin : 主机参数信息对象</para>
    /// <para>recSegment : 下载的录像片段信息对象</para>
    /// <para>startTime : 下载起始时间</para>
    /// <para>nDownloadFrames: 下载指定帧数回放，按录像文件相对起始帧算起</para>  
    /// </summary>
    public boolean StartDownloadRecSegment(IDownloadCallback cbDownload, int nCameraMode, boolean bDevSpliceDoulChannel, String strFileSavePath, LoginHandle hslogin, RecSegment recSegment, NVTime startTime, int nDownloadFrames, int p2pIdx) {
        // Wraps the single path as channel 0 with one save path, which meets the equal-size rule
        // of the list overload.
        return StartDownloadRecSegment(cbDownload, nCameraMode, bDevSpliceDoulChannel, Collections.singletonList(0), Collections.singletonList(strFileSavePath), hslogin, recSegment, startTime, nDownloadFrames, p2pIdx);
    }

    /// <summary>
    /// 根据主机参数信息和录像片段信息，下载指定录像片段
    /// <para>参数说明:</para>
    /// <para>cbDownload: 用户接收下载进度回调的对象</para>
    /// <para>nCameraMode : 设备镜头模式</para>
    /// <para>bDevSpliceDoulChannel : 云台球机是否拼接双通道</para>
    /// <para>vsChannelList : 通道数组</para>
    /// <para>savePathList : 下载文件保存的路径数组</para>
    /// <para>hslogin : 主机参数信息对象</para>
    /// <para>recSegment : 下载的录像片段信息对象</para>
    /// <para>startTime : 下载起始时间</para>
    /// <para>nDownloadFrames: 下载指定帧数回放，按录像文件相对起始帧算起</para>  
    /// </summary>
    public boolean StartDownloadRecSegment(IDownloadCallback cbDownload, int nCameraMode, boolean bDevSpliceDoulChannel, List<Integer> vsChannelList, List<String> savePathList, LoginHandle hslogin, RecSegment recSegment, NVTime startTime, int nDownloadFrames, int p2pIdx) {
        // Defaults to no three-screen zoom and zoom channel 0.
        return StartDownloadRecSegment(cbDownload, nCameraMode, bDevSpliceDoulChannel, vsChannelList, savePathList, hslogin, recSegment, startTime, nDownloadFrames, p2pIdx, false, 0);
    }

    /**
     * 根据主机参数信息和录像片段信息，下载指定录像片段
     * <p>参数说明:</p>
     * <p>cbDownload: 用户接收下载进度回调的对象</p>
     * <p>nCameraMode : 设备镜头模式</p>
     * <p>bDevSpliceDoulChannel : 云台球机是否拼接双通道</p>
     * <p>vsChannelList : 通道数组</p>
     * <p>savePathList : 下载文件保存的路径数组</p>
     * <p>hslogin : 主机参数信息对象</p>
     * <p>recSegment : 下载的录像片段信息对象</p>
     * <p>startTime : 下载起始时间</p>
     * <p>nDownloadFrames: 下载指定帧数回放，按录像文件相对起始帧算起</p>  
     * <p>bIsThreeZoom : 是否三屏录像回放</p>  
     * <p>nZoomChn : 多屏回放时全局变焦所选通道</p>  
     */
    public boolean StartDownloadRecSegment(IDownloadCallback cbDownload, final int nCameraMode, final boolean bDevSpliceDoulChannel, List<Integer> vsChannelList, List<String> savePathList, final LoginHandle hslogin, RecSegment recSegment, NVTime startTime, final int nDownloadFrames, final int p2pIdx, boolean bIsThreeZoom, int nZoomChn) {
        // The channel and path lists must be non-null, non-empty and of equal length, because
        // entry i of each is stored in matching arrays. For example, two channels with one path is
        // rejected.
        if (hslogin == null || recSegment == null || startTime == null || vsChannelList == null || vsChannelList.isEmpty() || savePathList == null || savePathList.isEmpty() || vsChannelList.size() != savePathList.size()) {
            return false;
        }
        // Every save path must be non-empty; a single empty entry fails the whole call before any
        // state changes.
        for (String savePath : savePathList) {
            if (TextUtils.isEmpty(savePath)) {
                return false;
            }
        }
        if (downloading) {
            stopDownloadRecordVideo();
        }
        // Copied to a local because the parameter is final for use in the anonymous callbacks
        // below.
        int p2pIdxTmp = p2pIdx;
        if (!GlobalConfiguration.sIsOpenAutoLink) {
            p2pIdxTmp = 0;
        }
        downloadCallback = cbDownload;
        String strMRServerTmp = Functions.getSaveMRServerForID(hslogin.getnDeviceID());
        int nMRPortTmp = Functions.getSaveMRPortForID(hslogin.getnDeviceID());

        deviceID = hslogin.getnDeviceID();
        strDomain = hslogin.getStrDomain();
        strIP = hslogin.getStrIP();
        strLanIP = hslogin.getStrLanIP();
        port = hslogin.getnPort();
        isMRMode = hslogin.isMRMode();
        strMRServer = strMRServerTmp;
        MRPort = nMRPortTmp;
        strUsername = hslogin.getStrUsername();
        strPassword = GlobalDefines.changeDevPwd(hslogin.getStrPassword());
        loginHandle = (int) hslogin.getlHandle();
        nCamType = hslogin.getCamType();
        nPanoX = hslogin.getPanoX();
        nPanoY = hslogin.getPanoY();
        nPanoRad = hslogin.getPanoRad();
        mProtocolVersion = hslogin.getVersion();
        // Unlike the file path, this one also captures splicing, session id and key, channel
        // handle and token, and LAN pass mode from the login handle.
        nVideoSplicing = hslogin.getVideoSplicing();
        pVer = hslogin.getPver();
        sid = hslogin.getSid();
        sKey = hslogin.getsKey();
        handle = hslogin.getChannelHandle();
        token = hslogin.getChannelToken();
        bIsLanPassMode = hslogin.isLanPassMode();
        // The first path is also kept in the single-path field shared with the other start
        // methods.
        this.strFileSavePath = savePathList.get(0);
        // Unboxes the channel list into a primitive array; a null element would throw
        // NullPointerException here.
        vsChnArray = new int[vsChannelList.size()];
        for (int i = 0; i < vsChannelList.size(); ++i)
            vsChnArray[i] = vsChannelList.get(i);
        filePathArray = savePathList.toArray(new String[0]);
        this.nCameraMode = nCameraMode;
        this.bDevSpliceDoulChannel = bDevSpliceDoulChannel;
        this.nDownloadFrames = nDownloadFrames;
        this.nP2pIdx = p2pIdxTmp;
        this.bIsThreeZoom = bIsThreeZoom;
        this.nZoomChn = nZoomChn;

        mLoginHandle = hslogin;
        // Raises the session generation and captures it, so callbacks from this attempt stop once
        // a later start or a type 3 bump changes sessionCounter. Example: the counter goes from 4
        // to 5 here, a restart makes it 6, and a late reply holding 5 is dropped.
        final int sessionCounterTmp = ++sessionCounter;
        // Stays 0 on the asynchronous paths, so the method reports success once signaling has been
        // dispatched. Only a failed dispatch or a failed synchronous native start makes it
        // negative.
        int nRet = 0;
        // Platform types at or above DEVICE_PLATFORM_TYPE_NEW use the request with play time and
        // may need signaling first. Older types start synchronously with nFileSource 2.
        if (hslogin.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            final HSTFCardRecNewPlatformInfo hsFile = new HSTFCardRecNewPlatformInfo();
            hsFile.nFileSource = 6;
            hsFile.nFileType = recSegment.getnType();
            hsFile.nSegmentID = recSegment.getnSegmentID();
            hsFile.uYear = startTime.getuYear();
            hsFile.uMonth = startTime.getuMonth();
            hsFile.uDay = startTime.getuDay();
            hsFile.uStartHour = startTime.getuHour();
            hsFile.uStartMin = startTime.getuMin();
            hsFile.uStartSec = startTime.getuSec();
            // The start and end bounds come from the segment, while the date and clock fields
            // above come from the requested startTime.
            hsFile.lStartTime = recSegment.getNvtStartTime().getlTime();
            hsFile.lEndTime = recSegment.getNvtEndTime().getlTime();
            hsFile.nCamType = hslogin.getCamType();
            hsFile.nPanoX = hslogin.getPanoX();
            hsFile.nPanoY = hslogin.getPanoY();
            hsFile.nPanoRad = hslogin.getPanoRad();
            // Play time is the segment start minus its raw offset, in the units of getlTime. For
            // example, a start of 1000000 with raw offset 28800 gives 971200.
            hsFile.lPlayTime = recSegment.getNvtStartTime().getlTime() - recSegment.getRawOffset();
            // Cleared so that in forwarding mode only the server returned by signaling is used; in
            // direct mode they stay empty and 0.
            strMRServer = "";
            MRPort = 0;
            if (hslogin.isMRMode()) {
                //中心服务器转发模式
                final int[] callSignalCount = {0};
                boolean bResult;
                // pver 5 and above asks the MQ service for routing and then runs an MQTT key
                // exchange before starting. Lower versions use the older signaling call with
                // command byte 5 and start right after the reply.
                if (hslogin.getPver() >= 5) {
                    bResult = LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, hslogin.getnDeviceID(), new ICallMqSignalCallback() {
                        @Override
                        public void onCallSignal(int result, CallMqServiceHttpsResult callMqServiceHttpsResult) {
                            LogUtils.d("HSFileDownloader", "StartDownloadRecSegment-onCallSignal() called with: result = [" + result + "], callMqServiceHttpsResult = [" + callMqServiceHttpsResult + "]");
                            // Both the transport result and the service result must be 256 to
                            // proceed; a null reply or any other transport code leads to a retry.
                            if (result == 256 && callMqServiceHttpsResult != null) {
                                if (callMqServiceHttpsResult.getResult() == 256) {
                                    // Ignores the reply if the download was stopped or a newer
                                    // start replaced this one. This check relies on downloading
                                    // being set true at the end of the enclosing method.
                                    if (downloading && sessionCounterTmp == sessionCounter) {
                                        // Routing and channel values from the reply overwrite
                                        // those copied from the login handle, so the native start
                                        // uses the forwarding server chosen by the service.
                                        strMRDomain = callMqServiceHttpsResult.getDomain();
                                        strMRServer = callMqServiceHttpsResult.getTrs_ip();
                                        MRPort = callMqServiceHttpsResult.getTrs_port();
                                        handle = callMqServiceHttpsResult.getChannel_handle();
                                        token = callMqServiceHttpsResult.getChannel_token();
                                        uuid = callMqServiceHttpsResult.getUuid();
                                        // Fresh key material for this exchange, stored in fields
                                        // next to the routing values for the native start.
                                        pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), Base64.NO_WRAP).getBytes();
                                        sKeyByte = ED25519Utils.getSeedByte();
                                        // A one-element array, because the anonymous class can
                                        // only capture effectively final locals.
                                        final int[] nRet = new int[1];
                                        // Registers the completion handler keyed by deviceID
                                        // before the publish below is started.
                                        MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                                            @Override
                                            public void CallComplete(int success) {
                                                LogUtils.d("HSFileDownloader", "StartDownloadRecSegment-CallComplete() called with: success = [" + success + "]");
                                                // Only a zero completion status starts the native
                                                // download; in this branch, nonzero statuses are
                                                // dropped without notifying the callback.
                                                if (success == 0) {
                                                    if (downloading && sessionCounterTmp == sessionCounter) {
                                                        nRet[0] = HSMediaLibrary.startDownload(HSFileDownloader.this, hsFile);
                                                        LogUtils.d("HSFileDownloader", "StartDownloadRecSegment-onResponse: startDownload ret=" + nRet[0]);
                                                        // On success the real native handle replaces the
                                                        // placeholder 0. On failure the progress callback
                                                        // receives state -1 with progress 0, the same call
                                                        // shape jniCallOnStateChange uses for native states.
                                                        if (nRet[0] >= 0) {
                                                            mDownloadHandle = nRet[0];
                                                        } else {
                                                            if (downloadCallback != null) {
                                                                downloadCallback.onDownloadProcess(HSFileDownloader.this, -1, 0);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }, deviceID);
                                        // Publishes the exchange with the service reply attached
                                        // and starts it; its completion comes back through the
                                        // handler registered above.
                                        MqttHelper.initiated().mqExchangePublish(deviceID, callMqServiceHttpsResult.getUuid(), callMqServiceHttpsResult).start();
                                    }
                                } else if (callMqServiceHttpsResult.getResult() != -277 && callMqServiceHttpsResult.getResult() != 1007) {
                                    doWhenFail();
                                }
                            } else {
                                doWhenFail();
                            }
                        }

                        /**
                         * 重连
                         */
                        private void doWhenFail() {
                            // 没有请求到信令服务器，间隔重试
                            try {
                                // Waits 100 ms on the thread that delivered the reply before
                                // retrying, blocking that thread for the interval.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // A stop or a newer start since this attempt ends the retry chain.
                            if (!downloading || sessionCounterTmp != sessionCounter) {
                                return;
                            }
                            if (callSignalCount[0] >= 20) {
                                return;
                            }
                            callSignalCount[0]++;
                            // Reissues the same request with this callback object, so a further
                            // failure lands back in doWhenFail and uses the same counter.
                            if (!LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, hslogin.getnDeviceID(), this)) {
                                LogUtils.e("HSFileDownloader", "StartDownloadRecSegment-doWhenFail: call signal fail!");
                            }
                        }
                    });
                } else {
                    // Older signaling: the reply carries the forwarding server and channel
                    // credentials directly, and the native start follows at once.
                    bResult = LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, hslogin.getnDeviceID(), hslogin.getModel(), (byte) 5, new ICallSignalCallback() {
                        @Override
                        public void onCallSignal(int result, CallSignalHttpsResult callSignalHttpsResult) {
                            if (result == 256 && callSignalHttpsResult != null) {
                                if (callSignalHttpsResult.getResult() == 256) {
                                    if (downloading && sessionCounterTmp == sessionCounter) {
                                        strMRDomain = callSignalHttpsResult.getDomain();
                                        strMRServer = callSignalHttpsResult.getTRSIP();
                                        MRPort = callSignalHttpsResult.getTRSPort();
                                        handle = callSignalHttpsResult.getChannelHandle();
                                        token = callSignalHttpsResult.getChannelToken();
                                        // Runs on the callback's thread; the result either
                                        // replaces the placeholder handle or is reported as state
                                        // -1.
                                        int nRet = HSMediaLibrary.startDownload(HSFileDownloader.this, hsFile);
                                        LogUtils.d("HSFileDownloader", "StartDownloadRecSegment-onResponse: startDownload ret=" + nRet);
                                        if (nRet >= 0) {
                                            mDownloadHandle = nRet;
                                        } else {
                                            if (downloadCallback != null) {
                                                downloadCallback.onDownloadProcess(HSFileDownloader.this, -1, 0);
                                            }
                                        }
                                    }
                                } else if (callSignalHttpsResult.getResult() != -277 && callSignalHttpsResult.getResult() != 1007) {
                                    doWhenFail();
                                }
                            } else {
                                doWhenFail();
                            }
                        }

                        /**
                         * 重连
                         */
                        private void doWhenFail() {
                            // 没有请求到信令服务器，间隔重试
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!downloading || sessionCounterTmp != sessionCounter) {
                                return;
                            }
                            if (callSignalCount[0] >= 20) {
                                return;
                            }
                            callSignalCount[0]++;
                            if (!LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, hslogin.getnDeviceID(), hslogin.getModel(), (byte) 5, this)) {
                                LogUtils.e("HSFileDownloader", "StartDownloadRecSegment-doWhenFail: call signal fail!");
                            }
                        }
                    });
                }
                // Only a failed dispatch of the first request fails the call. Later reply failures
                // go through the retries and never change this return value.
                if (!bResult) {
                    LogUtils.e("HSFileDownloader", "StartDownloadRecSegment: call signal fail!");
                    nRet = -1;
                }
            } else {
                // Direct connection: below pver 5 the native download starts synchronously, and
                // its return decides the result.
                if (hslogin.getPver() < 5) {
                    nRet = HSMediaLibrary.startDownload(this, hsFile);
                } else {
                    // pver 5 and above needs an MQTT key exchange even without forwarding, using a
                    // locally generated UUID.
                    uuid = UUID.randomUUID().toString();
                    pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), Base64.NO_WRAP).getBytes();
                    sKeyByte = ED25519Utils.getSeedByte();
                    MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                        @Override
                        public void CallComplete(int success) {
                            LogUtils.d("HSFileDownloader", "StartDownloadRecSegment-LAN-MQ-CallComplete() called with: success = [" + success + "]");
                            // Stale completions are dropped before the status is examined.
                            if (!downloading || sessionCounterTmp != sessionCounter) {
                                return;
                            }
                            if (success == 0) {
                                int nRet = HSMediaLibrary.startDownload(HSFileDownloader.this, hsFile);
                                LogUtils.d("HSFileDownloader", "StartDownloadRecSegment-LAN-MQ-onResponse: startDownload ret=" + nRet);
                                if (nRet >= 0) {
                                    mDownloadHandle = nRet;
                                } else {
                                    if (downloadCallback != null) {
                                        downloadCallback.onDownloadProcess(HSFileDownloader.this, -1, 0);
                                    }
                                }
                            } else {
                                if (downloadCallback != null) {
                                    downloadCallback.onDownloadProcess(HSFileDownloader.this, -1, 0);
                                }
                            }
                        }
                    }, deviceID);
                    // Published with no service reply (null), since direct mode calls no MQ
                    // service.
                    MqttHelper.initiated().mqExchangePublish(deviceID, uuid, null).start();
                }
            }
        } else {
            // Older platforms take a segment request with nFileSource 2, with no play time and no
            // signaling.
            final HSTFCardRecSegmentInfo hsFile = new HSTFCardRecSegmentInfo();
            hsFile.nFileSource = 2;
            hsFile.nFileType = recSegment.getnType();
            hsFile.nSegmentID = recSegment.getnSegmentID();
            hsFile.uYear = startTime.getuYear();
            hsFile.uMonth = startTime.getuMonth();
            hsFile.uDay = startTime.getuDay();
            hsFile.uStartHour = startTime.getuHour();
            hsFile.uStartMin = startTime.getuMin();
            hsFile.uStartSec = startTime.getuSec();
            hsFile.lStartTime = recSegment.getNvtStartTime().getlTime();
            hsFile.lEndTime = recSegment.getNvtEndTime().getlTime();
            hsFile.nCamType = hslogin.getCamType();
            hsFile.nPanoX = hslogin.getPanoX();
            hsFile.nPanoY = hslogin.getPanoY();
            hsFile.nPanoRad = hslogin.getPanoRad();

            nRet = HSMediaLibrary.startDownload(this, hsFile);
        }

        // On the asynchronous paths nRet is still 0, so downloading becomes true and the handle is
        // 0 until a callback stores the real one.
        if (nRet >= 0) {
            downloading = true;
            mDownloadHandle = nRet;
            return true;
        } else {
            mDownloadHandle = -1;
            return false;
        }
    }

    /// <summary>
    /// 停止DownloadRecordVideo
    /// </summary>
    public boolean stopDownloadRecordVideo() {
        LogUtils.i("HSFileDownloader", "stopDownloadRecordVideo: ");
        // Resets the zoom options, so a later file or cloud download, which does not set them,
        // starts without them.
        bIsThreeZoom = false;
        nZoomChn = 0;
        // Clearing the flag before the native stop makes every pending signaling or MQTT callback
        // of this download do nothing. mDownloadHandle and sessionCounter are left unchanged.
        downloading = false;
        HSMediaLibrary.stopDownload(this);
        // The callback is released after the native stop, so no later progress reaches it.
        downloadCallback = null;
        return true;
    }

    /**
	 * 判断是否正在下载
	 *
	 * @return 若已开启下载，则返回true，否则返回false
	 */
	public boolean isDownloading()
	{
		return downloading;
	}
    
    /**
     * Starts a fresh MQTT key exchange for a session and, when it completes, passes the new UUID
     * and keys to the native session identified by result and sessionType.
     */
    private void jniCallMqRefreshKeyExchange(final int result, final int devID, final int sessionType) {
        LogUtils.d("HSFileDownloader", "jniCallMqRefreshKeyExchange() called with: playWnd = [" + result + "], did = [" + devID + "], playType = [" + sessionType + "]");
        // For session type 3 this invalidates exchanges still pending; for other types the value
        // is 0, and only the downloading flag gates the completion.
        final int session = bumpSessionCounter(sessionType, true);
        final String str = UUID.randomUUID().toString();
        uuid = str;
        pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), Base64.NO_WRAP).getBytes();
        sKeyByte = ED25519Utils.getSeedByte();
        MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
            @Override
            public void CallComplete(int success) {
                LogUtils.d("HSFileDownloader", "jniCallMqRefreshKeyExchange-CallComplete() called with: success = [" + success + "]");
                if (downloading && session == bumpSessionCounter(sessionType, false)) {
                    if (success == 0) {
                        // Sends the pKeyByte and sKeyByte field values as they are at completion
                        // time, together with the UUID generated here.
                        HSMediaLibrary.refreshMqKeyExchangeInfo(result, sessionType, str, pKeyByte, sKeyByte);
                    } else {
                        LogUtils.e("HSFileDownloader", "jniCallMqRefreshKeyExchange-CallComplete: ret=" + success);
                    }
                }
            }
        }, devID);
        // Publishes the exchange with no service reply; the handler registered above under devID
        // receives its completion.
        MqttHelper.initiated().mqExchangePublish(devID, str, null).start();
    }

    /**
     * Stores the new session id and key on this downloader and its login handle before notifying
     * the listener, so the listener sees state that is already updated.
     */
    private void jniCallKeyExchangeRes(final int playWnd, final int did, final int sid, byte[] sKey, int exp) {
        LogUtils.d("HSFileDownloader", "jniCallKeyExchangeRes() called with: playWnd = [" + playWnd + "], did = [" + did + "], sid = [" + sid + "], sKey = [" + sKey + "], exp = [" + exp + "]");
        this.sid = sid;
        this.sKey = sKey;
        // A local copy, so the null check and the setSid call use the same reference.
        LoginHandle loginHandle = this.mLoginHandle;
        if (loginHandle != null) {
            loginHandle.setSid(sid);
            this.mLoginHandle.setsKey(sKey);
        }
        KeyExchangeResCallback keyExchangeResCallback = this.keyExchangeCallback;
        if (keyExchangeResCallback != null) {
            // Forwards the same values that were just stored.
            keyExchangeResCallback.onKeyExchangeResRefresh(playWnd, did, sid, sKey, exp);
        }
    }

    /**
     * Handles a channel status report. A status of -3 reports session expiry to
     * playStatusCallback; -4, -2 and -1 re-request routing and refresh the native connection; any
     * other status is ignored.
     */
    public void jniCallOnChannelStatusChange(final int result, final int devID, final int sessionType, int status) {
        LogUtils.d("HSFileDownloader", "jniCallOnChannelStatusChange() called with: playWnd = [" + result + "], did = [" + devID + "], playType = [" + sessionType + "], state = [" + status + "]");
        // The counter is bumped before the status is examined, so for type 3 even an ignored
        // status cancels retries still pending from an earlier report.
        final int session = bumpSessionCounter(sessionType, true);

        // Type 3 sessions signal with command byte 5, matching the segment start; every other type
        // uses 0.
        final int signalCommand = sessionType == 3 ? 5 : 0;
        // -3 会话过期；-4、-2、-1 重新请求信令
        if (status != -4) {
            if (status == -3) {
                // Expiry is only reported; no re-signaling happens for it.
                IPlayStatusCallback callback = this.playStatusCallback;
                if (callback != null) {
                    callback.onSessionExpired(result, devID, sessionType);
                }
                return;
            }
            if (status != -2 && status != -1) {
                return;
            }
        }
        // LAN pass mode skips re-signaling entirely. A null login handle still enters, but every
        // request below is sent only when the handle is non-null, so nothing is sent.
        if (mLoginHandle == null || !mLoginHandle.isLanPassMode()) {
            // 重连
            final int[] callSignalCount = {0};
            if (mLoginHandle != null && mLoginHandle.getPver() >= 5) {
                ICallMqSignalCallback iCallMqSignalCallback = new ICallMqSignalCallback() {
                    @Override
                    public void onCallSignal(int i, final CallMqServiceHttpsResult callMqServiceHttpsResult) {
                        LogUtils.d("HSFileDownloader", "jniCallOnChannelStatusChange-onCallSignal() called with: result = [" + i + "], callSignalResult = [" + callMqServiceHttpsResult + "]");
                        if (i == 256 && callMqServiceHttpsResult != null) {
                            if (callMqServiceHttpsResult.getResult() == 256) {
                                // Only the newest report for this session, while the download is
                                // still running, goes on to the key exchange.
                                if (downloading && session == bumpSessionCounter(sessionType, false)) {
                                    uuid = callMqServiceHttpsResult.getUuid();
                                    pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), Base64.NO_WRAP).getBytes();
                                    sKeyByte = ED25519Utils.getSeedByte();
                                    // After the exchange completes, the native side receives the
                                    // new domain, server, port, channel handle and token, together
                                    // with the UUID and the key fields.
                                    MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                                        @Override
                                        public void CallComplete(int success) {
                                            LogUtils.d("HSFileDownloader", "jniCallOnChannelStatusChange-CallComplete() called with: success = [" + success + "]");
                                            if (downloading && session == bumpSessionCounter(sessionType, false)) {
                                                if (success == 0) {
                                                    HSMediaLibrary.refreshIpPortHandleTokenUuid(result, sessionType, callMqServiceHttpsResult.getDomain(), callMqServiceHttpsResult.getTrs_ip(), callMqServiceHttpsResult.getTrs_port(), callMqServiceHttpsResult.getChannel_handle(), callMqServiceHttpsResult.getChannel_token(), uuid, pKeyByte, sKeyByte);
                                                } else {
                                                    LogUtils.e("HSFileDownloader", "jniCallOnChannelStatusChange-CallComplete: ret=" + success);
                                                }
                                            }
                                        }
                                    }, deviceID);
                                    // Publishes using the uuid from the service reply, which was
                                    // also stored in the uuid field above.
                                    MqttHelper.initiated().mqExchangePublish(devID, callMqServiceHttpsResult.getUuid(), callMqServiceHttpsResult).start();
                                }
                            } else if (!(callMqServiceHttpsResult.getResult() == -277 || callMqServiceHttpsResult.getResult() == 1007)) {
                                doWhenFail();
                            }
                        } else {
                            doWhenFail();
                        }
                    }

                    /**
                     * 重连
                     */
                    private void doWhenFail() {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Retries stop when the download ends, when a newer report arrives for
                        // type 3, or after 20 retries.
                        if (downloading && session == bumpSessionCounter(sessionType, false) && callSignalCount[0] < 20) {
                            callSignalCount[0] = callSignalCount[0] + 1;
                            if (mLoginHandle != null && !LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, devID, this)) {
                                LogUtils.e("HSFileDownloader", "jniCallOnSataChange-doWhenFail: call signal fail!");
                            }
                        }
                    }
                };
                // First request. A failed dispatch is only logged and no retry follows, because
                // retries start only from replies.
                if (mLoginHandle != null && !LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, devID, iCallMqSignalCallback)) {
                    LogUtils.e("HSFileDownloader", "jniCallOnSataChange: call signal fail!");
                }
                return;
            }
            // Lower protocol levels get routing in one reply and refresh the native connection
            // directly, without a key exchange.
            ICallSignalCallback iCallSignalCallback = new ICallSignalCallback() {
                @Override
                public void onCallSignal(int i, CallSignalHttpsResult callSignalHttpsResult) {
                    LogUtils.d("HSFileDownloader", "onCallSignal() called with: result = [" + i + "], callSignalResult = [" + callSignalHttpsResult + "]");
                    if (i == 256 && callSignalHttpsResult != null) {
                        if (callSignalHttpsResult.getResult() == 256) {
                            if (downloading && session == bumpSessionCounter(sessionType, false)) {
                                HSMediaLibrary.refreshIpPortHandleToken(result, sessionType, callSignalHttpsResult.getDomain(), callSignalHttpsResult.getTRSIP(), callSignalHttpsResult.getTRSPort(), callSignalHttpsResult.getChannelHandle(), callSignalHttpsResult.getChannelToken());
                            }
                        } else if (!(callSignalHttpsResult.getResult() == -277 || callSignalHttpsResult.getResult() == 1007)) {
                            doWhenFail();
                        }
                    } else {
                        doWhenFail();
                    }
                }

                /**
                 * 重连
                 */
                private void doWhenFail() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (downloading && session == bumpSessionCounter(sessionType, false) && callSignalCount[0] < 20) {
                        callSignalCount[0] = callSignalCount[0] + 1;
                        // Reads the login handle again at retry time, so a null handle stops the
                        // retry.
                        LoginHandle currentHandle = mLoginHandle;
                        if (currentHandle != null && !LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, devID, currentHandle.getModel(), (byte) signalCommand, this)) {
                            LogUtils.e("HSFileDownloader", "jniCallOnSataChange-doWhenFail: call signal fail!");
                        }
                    }
                }
            };
            if (mLoginHandle != null && !LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, devID, mLoginHandle.getModel(), (byte) signalCommand, iCallSignalCallback)) {
                LogUtils.e("HSFileDownloader", "jniCallOnSataChange: call signal fail!");
            }
        }
    }

    /**
     * Forwards native state and progress to the current callback. The local copy keeps the check
     * and the call on one reference even if stopDownloadRecordVideo clears the field in the
     * meantime.
     */
    public void jniCallOnStateChange(int state, int nProgress) {
        LogUtils.d("HSFileDownloader", "jniCallOnStateChange() called with: state = [" + state + "], progress = [" + nProgress + "]");
        IDownloadCallback callback = this.downloadCallback;
        if (callback != null) {
            callback.onDownloadProcess(this, state, nProgress);
        }
    }

    /**
     * Applies a new session id and key without re-signaling: it stores them here and on the login
     * handle, then passes them to the native session for playWnd and playType.
     */
    public void refreshSession(int playWnd, int playType, int did, int sid, byte[] sKey) {
        LogUtils.d("HSFileDownloader", "refreshSession() called with: playWnd = [" + playWnd + "], playType = [" + playType + "], did = [" + did + "], sid = [" + sid + "], sKey = [" + sKey + "]");
        this.sid = sid;
        this.sKey = sKey;
        LoginHandle loginHandle = this.mLoginHandle;
        if (loginHandle != null) {
            loginHandle.setSid(sid);
            this.mLoginHandle.setsKey(sKey);
        }
        // The native call receives the new values after both copies here have been updated.
        HSMediaLibrary.refreshSession(playWnd, playType, sid, sKey);
    }

    /**
     * Like refreshSession, but it also re-requests routing and then passes the server, channel
     * credentials and new session to the native side in one call.
     */
    public void refreshSessionHandle(final int playWnd, final int playType, final int did, final int sid, final byte[] sKey) {
        LogUtils.d("HSFileDownloader", "refreshSessionHandle() called with: playWnd = [" + playWnd + "], playType = [" + playType + "], did = [" + did + "], sid = [" + sid + "], sKey = [" + sKey + "]");
        this.sid = sid;
        this.sKey = sKey;
        LoginHandle loginHandle = this.mLoginHandle;
        if (loginHandle != null) {
            loginHandle.setSid(sid);
            this.mLoginHandle.setsKey(sKey);
        }
        // Bumped after the keys are stored; for type 3 this cancels retries still pending from an
        // earlier refresh or status report.
        final int session = bumpSessionCounter(playType, true);
        final int signalCommand = playType == 3 ? 5 : 0;
        final int[] callSignalCount = {0};
        if (mLoginHandle != null && mLoginHandle.getPver() >= 5) {
            ICallMqSignalCallback iCallMqSignalCallback = new ICallMqSignalCallback() {
                @Override
                public void onCallSignal(int i, final CallMqServiceHttpsResult callMqServiceHttpsResult) {
                    if (i == 256 && callMqServiceHttpsResult != null) {
                        if (callMqServiceHttpsResult.getResult() == 256) {
                            if (downloading && session == bumpSessionCounter(playType, false)) {
                                // The exchange here sends no uuid or key fields to the native
                                // side, only the routing values with sid and sKey.
                                MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                                    @Override
                                    public void CallComplete(int result) {
                                        if (result == 0) {
                                            // Checked again on completion, because the exchange
                                            // may finish after a stop or a newer bump.
                                            if (downloading && session == bumpSessionCounter(playType, false)) {
                                                String domain = callMqServiceHttpsResult.getDomain();
                                                String trs_ip = callMqServiceHttpsResult.getTrs_ip();
                                                int trs_port = callMqServiceHttpsResult.getTrs_port();
                                                int channel_handle = callMqServiceHttpsResult.getChannel_handle();
                                                String channel_token = callMqServiceHttpsResult.getChannel_token();
                                                HSMediaLibrary.refreshIpPortHandleTokenSession(playWnd, playType, domain, trs_ip, trs_port, channel_handle, channel_token, sid, sKey);
                                            }
                                        }
                                    }
                                }, deviceID);
                                MqttHelper.initiated().mqExchangePublish(did, callMqServiceHttpsResult.getUuid(), callMqServiceHttpsResult).start();
                            }
                        } else if (!(callMqServiceHttpsResult.getResult() == -277 || callMqServiceHttpsResult.getResult() == 1007)) {
                            doWhenFail();
                        }
                    } else {
                        doWhenFail();
                    }
                }

                /**
                 * 重连
                 */
                private void doWhenFail() {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (downloading && session == bumpSessionCounter(playType, false) && callSignalCount[0] < 20) {
                        callSignalCount[0] = callSignalCount[0] + 1;
                        if (mLoginHandle != null && !LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, did, this)) {
                            LogUtils.e("HSFileDownloader", "refreshSessionHandle-doWhenFail: call signal fail!");
                        }
                    }
                }
            };
            // First request; a failed dispatch is only logged, with no retry.
            if (mLoginHandle != null && !LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, did, iCallMqSignalCallback)) {
                LogUtils.e("HSFileDownloader", "refreshSessionHandle: call signal fail!");
            }
            return;
        }
        ICallSignalCallback iCallSignalCallback = new ICallSignalCallback() {
            @Override
            public void onCallSignal(int result, CallSignalHttpsResult callSignalHttpsResult) {
                if (result == 256 && callSignalHttpsResult != null) {
                    if (callSignalHttpsResult.getResult() == 256) {
                        if (downloading && session == bumpSessionCounter(playType, false)) {
                            // Passes the routing reply and the sid and sKey given to this method
                            // in one native call.
                            HSMediaLibrary.refreshIpPortHandleTokenSession(playWnd, playType, callSignalHttpsResult.getDomain(), callSignalHttpsResult.getTRSIP(), callSignalHttpsResult.getTRSPort(), callSignalHttpsResult.getChannelHandle(), callSignalHttpsResult.getChannelToken(), sid, sKey);
                        }
                    } else if (!(callSignalHttpsResult.getResult() == -277 || callSignalHttpsResult.getResult() == 1007)) {
                        doWhenFail();
                    }
                } else {
                    doWhenFail();
                }
            }

            /**
             * 重连
             */
            private void doWhenFail() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (downloading && session == bumpSessionCounter(playType, false) && callSignalCount[0] < 20) {
                    callSignalCount[0] = callSignalCount[0] + 1;
                    LoginHandle currentHandle = mLoginHandle;
                    if (currentHandle != null && !LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, did, currentHandle.getModel(), (byte) signalCommand, this)) {
                        LogUtils.e("HSFileDownloader", "refreshSessionHandle-doWhenFail: call signal fail!");
                    }
                }
            }
        };
        // First request for lower protocol levels; a failed dispatch is only logged.
        if (mLoginHandle != null && !LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, did, mLoginHandle.getModel(), (byte) signalCommand, iCallSignalCallback)) {
            LogUtils.e("HSFileDownloader", "refreshSessionHandle: call signal fail!");
        }
    }

    /**
     * 播放类型为3时递增（bump为true）并返回会话计数，其他类型返回0
     */
    public final int bumpSessionCounter(int sessionType, boolean bump) {
        // Only session type 3 is versioned. Other types always get 0, so their callbacks compare 0
        // with 0 and rely on the downloading flag alone.
        if (sessionType != 3) {
            return 0;
        }
        // Example: with the counter at 7, a call with bump true returns 8, and a later call with
        // bump false also returns 8 while nothing else bumps.
        if (bump) {
            sessionCounter++;
        }
        return sessionCounter;
    }
    
	////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////////STP相关的参数////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean bIsLanPassMode = false;

	/**
	 * Starts a cloud recording download with credentials passed directly instead of a login
	 * handle; the cloud IP and port serve as both the direct and the forwarding address.
	 */
	public boolean startDownloadCloudRecFile(IDownloadCallback cbDownload, String strFileSavePath, int nAccountID,
			int nDeviceID, String strPrivateToken, String strServerToken, String strIP, int nPort,
			RecordFileInfo rf, int nCamType, int nPanoX, int nPanoY, int nPanoRad) {
		// Only the save path is checked; rf must be non-null because its fields are read without a
		// check.
		if (strFileSavePath == null || "".equals(strFileSavePath)) {
			return false;
		}
		if (downloading) {
			stopDownloadRecordVideo();
		}
		// Fields this method does not assign, such as the username, protocol version and session
		// values, keep whatever an earlier start left there.
		downloadCallback = cbDownload;
		this.deviceID = nDeviceID;
		this.strIP = strIP;
		this.port = nPort;
		this.strMRServer = strIP;
		this.MRPort = nPort;
		this.nCamType = nCamType;
		this.nPanoX = nPanoX;
		this.nPanoY = nPanoY;
		this.nPanoRad = nPanoRad;

		// nFileSource 3 marks the cloud request; the account ID and both tokens travel inside it.
		HSCloudRecFileInfo hsFile = new HSCloudRecFileInfo();
		hsFile.nFileSource = 3;
		hsFile.nFileID = rf.getnFileID();
		hsFile.strFileName = rf.getStrFileName();
		hsFile.uStartHour = rf.getuStartHour();
		hsFile.uStartMin = rf.getuStartMin();
		hsFile.uStartSec = rf.getuStartSec();
		hsFile.nFileTime = 0;
		hsFile.nCamType = nCamType;
		hsFile.nPanoX = nPanoX;
		hsFile.nPanoY = nPanoY;
		hsFile.nPanoRad = nPanoRad;
		hsFile.nAccountID = nAccountID;
		hsFile.strPrivateToken = strPrivateToken;
		hsFile.strServerToken = strServerToken;
		this.strFileSavePath = strFileSavePath;

        int nRet = HSMediaLibrary.startDownload(this, hsFile);
		// Same success rule as the other starts: a non-negative return is the handle, and on
		// failure false is returned with downloading still false.
		if (nRet >= 0) {
			downloading = true;
			mDownloadHandle = nRet;
			return true;
		} else {
			this.mDownloadHandle = -1;
		}
		return false;
	}

    //+ 下载指定帧数
    public int nDownloadFrames = 0;
    //+ P2P连接索引
    public int nP2pIdx = 0;
    /**
     * 录像片段数据下载
     */
    public String[] filePathArray = null;
    /**
     * Channel numbers parallel to filePathArray, filled from the channel list by the segment
     * start.
     */
    public int[] vsChnArray = null;
    public int nCameraMode = 0;
    public boolean bDevSpliceDoulChannel = false;
    /**
     * Video splicing value copied from the login handle on segment starts.
     */
    public int nVideoSplicing = 0;
    /**
     * Three-screen option for the current segment download; stopDownloadRecordVideo resets it.
     */
    public boolean bIsThreeZoom = false;
    /**
     * Zoom channel for multi-screen playback; stopDownloadRecordVideo resets it to 0.
     */
    public int nZoomChn = 0;

}
