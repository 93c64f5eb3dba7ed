/*
 * Holds what a device login produced and lets it travel between Android components as a
 * Parcelable. Every field is plain state set one at a time through setters, with no checks, so a
 * handle is filled in step by step and read back through getters. A fresh handle starts with
 * nResult -257 and activeAlarmState -1, so it reads as not yet logged in until a result is stored.
 * The Parcel constructor and writeToParcel move every field in one fixed order, and CREATOR relies
 * on that order, so the two must always change together.
 */
package com.ralnoto.sdk.media;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnoto.sdk.setting.PtzPresetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a device login: whether it succeeded (nResult 256), how the device was reached
 * (LAN, relay), the session (sid, sKey, handles and tokens) and what the device can do.
 */
public class LoginHandle implements Parcelable {
    /**
     * Defaults to -257, so a handle built with the no-argument constructor reads as a failed login
     * until setnResult stores the real outcome, 256 on success.
     */
    private int nResult = -257;
    private int realRet;
    private int nDeviceID;
    private String strUsername;
    private String strPassword;
    private String strDomain;
    private String strIP;
    private String strLanIP;
    private int nPort;
    private String loginIP;
    private boolean MRMode;
    private String strMRServer;
    private int nMRPort;
    private boolean bInLan;
    private boolean bAudio;
    private boolean bSpeak;
    private boolean bPTZ;
    private boolean bPTZX;
    private boolean bReversePRI;
    private int ptzType;
    private int nPTZXCount;
    private int deviceType;
    private int newDeviceType;
    private int deviceModelType;
    private int camType;
    private int channelNum;
    private int version;
    /**
     * lHandle and lTokenSession are longs and are parceled with writeLong and readLong, so the
     * full 64-bit value survives. Narrowing either one to int would cut off the high bits.
     */
    private long lHandle;
    private long lTokenSession;
    private int panoX;
    private int panoY;
    private int panoRad;
    private int lightStatus;
    private int voiceResult;
    private int nStarLightStatus;
    private int sensitivityStatus;
    private int motionTrackStats;
    private int zoom;
    private int mIsTopo;
    private int themalData;
    private int touchAlarm;
    private int personalizedTimer;
    private int electricity;
    private int networkFreq;
    private int privateMode;
    private int linkageCalibrate;
    private int videoSplicing;
    private int resolutionSp;
    private int SDCardState;
    private boolean getStatusSuccess;
    private boolean lanPassMode;
    private boolean v3AlarmDevice;
    /**
     * Starts at -1, which is distinct from 0. The Parcel constructor restores whatever value was
     * written, including -1.
     */
    private int activeAlarmState = -1;
    /**
     * Starts empty rather than null so addAlarmV3SensorStateItem can append straight away. Entry i
     * holds the state of sensor i, in the order the entries were appended.
     */
    private List<Integer> alarmV3SensorSupport = new ArrayList<>();
    /**
     * No initialiser, so this stays null until set. writeTypedList and createTypedArrayList carry
     * a null list through the parcel as null.
     */
    private List<PtzPresetInfo> ptzPresetInfoList;
    private int displayMode;
    private int fixType;
    private int netType;
    private int platformType;
    private int pver;
    private String model;
    private int sid;
    /**
     * Held by reference. setsKey and getsKey pass the same array, so a later change to the
     * caller's array also changes this handle's key.
     */
    private byte[] sKey;
    private int channelHandle;
    private String channelToken;
    private int origin;
    private int tlvType;
    private long permission;

    /**
     * Compare with 256 for success. The default -257 means no result has been stored yet.
     */
    public int getnResult() {
        return nResult;
    }

    public void setnResult(int nResult) {
        this.nResult = nResult;
    }

    public int getRealRet() {
        return realRet;
    }

    public void setRealRet(int realRet) {
        this.realRet = realRet;
    }

    public int getnDeviceID() {
        return nDeviceID;
    }

    public void setnDeviceID(int nDeviceID) {
        this.nDeviceID = nDeviceID;
    }

    public String getStrUsername() {
        return strUsername;
    }

    public void setStrUsername(String strUsername) {
        this.strUsername = strUsername;
    }

    public String getStrPassword() {
        return strPassword;
    }

    public void setStrPassword(String strPassword) {
        this.strPassword = strPassword;
    }

    public String getStrDomain() {
        return strDomain;
    }

    public void setStrDomain(String strDomain) {
        this.strDomain = strDomain;
    }

    public String getStrIP() {
        return strIP;
    }

    public void setStrIP(String strIP) {
        this.strIP = strIP;
    }

    public String getStrLanIP() {
        return strLanIP;
    }

    public void setStrLanIP(String strLanIP) {
        this.strLanIP = strLanIP;
    }

    public int getnPort() {
        return nPort;
    }

    public void setnPort(int nPort) {
        this.nPort = nPort;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public boolean isMRMode() {
        return MRMode;
    }

    public void setMRMode(boolean MRMode) {
        this.MRMode = MRMode;
    }

    public String getStrMRServer() {
        return strMRServer;
    }

    public void setStrMRServer(String strMRServer) {
        this.strMRServer = strMRServer;
    }

    public int getnMRPort() {
        return nMRPort;
    }

    public void setnMRPort(int nMRPort) {
        this.nMRPort = nMRPort;
    }

    public boolean isbInLan() {
        return bInLan;
    }

    public void setbInLan(boolean bInLan) {
        this.bInLan = bInLan;
    }

    public boolean isbAudio() {
        return bAudio;
    }

    public void setbAudio(boolean bAudio) {
        this.bAudio = bAudio;
    }

    public boolean isbSpeak() {
        return bSpeak;
    }

    public void setbSpeak(boolean bSpeak) {
        this.bSpeak = bSpeak;
    }

    public boolean isbPTZ() {
        return bPTZ;
    }

    public void setbPTZ(boolean bPTZ) {
        this.bPTZ = bPTZ;
    }

    /**
     * bPTZX has no getter in this class. Its value is kept and carried through the parcel only.
     * The same holds for bReversePRI, voiceResult and the other setter-only fields below.
     */
    public void setbPTZX(boolean bPTZX) {
        this.bPTZX = bPTZX;
    }

    public void setbReversePRI(boolean bReversePRI) {
        this.bReversePRI = bReversePRI;
    }

    public int getPtzType() {
        return ptzType;
    }

    public void setPtzType(int ptzType) {
        this.ptzType = ptzType;
    }

    public int getnPTZXCount() {
        return nPTZXCount;
    }

    public void setnPTZXCount(int nPTZXCount) {
        this.nPTZXCount = nPTZXCount;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getNewDeviceType() {
        return newDeviceType;
    }

    public void setNewDeviceType(int newDeviceType) {
        this.newDeviceType = newDeviceType;
    }

    /** The model type the device reported in its ability set. */
    public int getDeviceModelType() {
        return deviceModelType;
    }

    public void setDeviceModelType(int deviceModelType) {
        this.deviceModelType = deviceModelType;
    }

    public int getCamType() {
        return camType;
    }

    public void setCamType(int camType) {
        this.camType = camType;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getlHandle() {
        return lHandle;
    }

    public void setlHandle(long lHandle) {
        this.lHandle = lHandle;
    }

    public long getlTokenSession() {
        return lTokenSession;
    }

    public void setlTokenSession(long lTokenSession) {
        this.lTokenSession = lTokenSession;
    }

    public int getPanoX() {
        return panoX;
    }

    public void setPanoX(int panoX) {
        this.panoX = panoX;
    }

    public int getPanoY() {
        return panoY;
    }

    public void setPanoY(int panoY) {
        this.panoY = panoY;
    }

    public int getPanoRad() {
        return panoRad;
    }

    public void setPanoRad(int panoRad) {
        this.panoRad = panoRad;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }

    public void setVoiceResult(int voiceResult) {
        this.voiceResult = voiceResult;
    }

    public int getnStarLightStatus() {
        return nStarLightStatus;
    }

    public void setnStarLightStatus(int nStarLightStatus) {
        this.nStarLightStatus = nStarLightStatus;
    }

    public void setSensitivityStatus(int sensitivityStatus) {
        this.sensitivityStatus = sensitivityStatus;
    }

    public void setMotionTrackStats(int motionTrackStats) {
        this.motionTrackStats = motionTrackStats;
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setmIsTopo(int mIsTopo) {
        this.mIsTopo = mIsTopo;
    }

    public void setThemalData(int themalData) {
        this.themalData = themalData;
    }

    public int getTouchAlarm() {
        return touchAlarm;
    }

    public void setTouchAlarm(int touchAlarm) {
        this.touchAlarm = touchAlarm;
    }

    public void setPersonalizedTimer(int personalizedTimer) {
        this.personalizedTimer = personalizedTimer;
    }

    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    public void setNetworkFreq(int networkFreq) {
        this.networkFreq = networkFreq;
    }

    public int getPrivateMode() {
        return privateMode;
    }

    public void setPrivateMode(int privateMode) {
        this.privateMode = privateMode;
    }

    public int getLinkageCalibrate() {
        return linkageCalibrate;
    }

    public void setLinkageCalibrate(int linkageCalibrate) {
        this.linkageCalibrate = linkageCalibrate;
    }

    public int getVideoSplicing() {
        return videoSplicing;
    }

    public void setVideoSplicing(int videoSplicing) {
        this.videoSplicing = videoSplicing;
    }

    public int getResolutionSp() {
        return resolutionSp;
    }

    public void setResolutionSp(int resolutionSp) {
        this.resolutionSp = resolutionSp;
    }

    public int getSDCardState() {
        return SDCardState;
    }

    public void setSDCardState(int SDCardState) {
        this.SDCardState = SDCardState;
    }

    public boolean isGetStatusSuccess() {
        return getStatusSuccess;
    }

    public void setGetStatusSuccess(boolean getStatusSuccess) {
        this.getStatusSuccess = getStatusSuccess;
    }

    public boolean isLanPassMode() {
        return lanPassMode;
    }

    public void setLanPassMode(boolean lanPassMode) {
        this.lanPassMode = lanPassMode;
    }

    public void setV3AlarmDevice(boolean v3AlarmDevice) {
        this.v3AlarmDevice = v3AlarmDevice;
    }

    public int getActiveAlarmState() {
        return activeAlarmState;
    }

    public void setActiveAlarmState(int activeAlarmState) {
        this.activeAlarmState = activeAlarmState;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up directly in this handle and
     * in what writeToParcel sends.
     */
    public List<Integer> getAlarmV3SensorSupport() {
        return alarmV3SensorSupport;
    }

    public List<PtzPresetInfo> getPtzPresetInfoList() {
        return ptzPresetInfoList;
    }

    public void setPtzPresetInfoList(List<PtzPresetInfo> ptzPresetInfoList) {
        this.ptzPresetInfoList = ptzPresetInfoList;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getFixType() {
        return fixType;
    }

    public void setFixType(int fixType) {
        this.fixType = fixType;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getPver() {
        return pver;
    }

    public void setPver(int pver) {
        this.pver = pver;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * sid, sKey, channelHandle and channelToken hold the session. HSMultiPlayer.refreshSession
     * takes sid and sKey in the same int and byte[] form.
     */
    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public byte[] getsKey() {
        return sKey;
    }

    public void setsKey(byte[] sKey) {
        this.sKey = sKey;
    }

    public int getChannelHandle() {
        return channelHandle;
    }

    public void setChannelHandle(int channelHandle) {
        this.channelHandle = channelHandle;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setTlvType(int tlvType) {
        this.tlvType = tlvType;
    }

    public long getPermission() {
        return permission;
    }

    public void setPermission(long permission) {
        this.permission = permission;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, with matching types. One
     * field read out of step shifts every later field to a wrong value.
     */
    protected LoginHandle(Parcel in) {
        nResult = in.readInt();
        realRet = in.readInt();
        nDeviceID = in.readInt();
        strUsername = in.readString();
        strPassword = in.readString();
        strDomain = in.readString();
        strIP = in.readString();
        strLanIP = in.readString();
        nPort = in.readInt();
        loginIP = in.readString();
        // Each boolean takes one byte. Any non-zero byte reads as true, which matches the 1 or 0
        // that writeToParcel writes.
        MRMode = in.readByte() != 0;
        strMRServer = in.readString();
        nMRPort = in.readInt();
        bInLan = in.readByte() != 0;
        bAudio = in.readByte() != 0;
        bSpeak = in.readByte() != 0;
        bPTZ = in.readByte() != 0;
        bPTZX = in.readByte() != 0;
        bReversePRI = in.readByte() != 0;
        ptzType = in.readInt();
        nPTZXCount = in.readInt();
        deviceType = in.readInt();
        newDeviceType = in.readInt();
        deviceModelType = in.readInt();
        camType = in.readInt();
        channelNum = in.readInt();
        version = in.readInt();
        // readLong matches the writeLong on the writing side. Reading these with readInt would
        // misalign every field after them.
        lHandle = in.readLong();
        lTokenSession = in.readLong();
        panoX = in.readInt();
        panoY = in.readInt();
        panoRad = in.readInt();
        lightStatus = in.readInt();
        voiceResult = in.readInt();
        nStarLightStatus = in.readInt();
        sensitivityStatus = in.readInt();
        motionTrackStats = in.readInt();
        zoom = in.readInt();
        mIsTopo = in.readInt();
        themalData = in.readInt();
        touchAlarm = in.readInt();
        personalizedTimer = in.readInt();
        electricity = in.readInt();
        networkFreq = in.readInt();
        privateMode = in.readInt();
        linkageCalibrate = in.readInt();
        videoSplicing = in.readInt();
        resolutionSp = in.readInt();
        SDCardState = in.readInt();
        // Three more one-byte booleans, read at the same place where writeToParcel writes them.
        getStatusSuccess = in.readByte() != 0;
        lanPassMode = in.readByte() != 0;
        v3AlarmDevice = in.readByte() != 0;
        activeAlarmState = in.readInt();
        // A new list is made first because readList adds into the list it is given. Integer's
        // class loader is passed so the boxed elements can be read back.
        alarmV3SensorSupport = new ArrayList<>();
        in.readList(alarmV3SensorSupport, Integer.class.getClassLoader());
        // Gives null when a null list was written. Otherwise it builds a new ArrayList, one
        // element at a time, through PtzPresetInfo.CREATOR.
        ptzPresetInfoList = in.createTypedArrayList(PtzPresetInfo.CREATOR);
        displayMode = in.readInt();
        fixType = in.readInt();
        netType = in.readInt();
        platformType = in.readInt();
        pver = in.readInt();
        model = in.readString();
        sid = in.readInt();
        // createByteArray gives null when writeByteArray was given null, so a handle without a
        // session key comes back with sKey still null.
        sKey = in.createByteArray();
        channelHandle = in.readInt();
        channelToken = in.readString();
        origin = in.readInt();
        tlvType = in.readInt();
        // permission is read last. A new field has to go in at the same position in both this
        // constructor and writeToParcel.
        permission = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. Keep it identical to the Parcel constructor,
        // field for field and type for type (int, long, byte, String, list, array).
        dest.writeInt(nResult);
        dest.writeInt(realRet);
        dest.writeInt(nDeviceID);
        dest.writeString(strUsername);
        dest.writeString(strPassword);
        dest.writeString(strDomain);
        dest.writeString(strIP);
        dest.writeString(strLanIP);
        dest.writeInt(nPort);
        dest.writeString(loginIP);
        // Booleans are written as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (MRMode ? 1 : 0));
        dest.writeString(strMRServer);
        dest.writeInt(nMRPort);
        dest.writeByte((byte) (bInLan ? 1 : 0));
        dest.writeByte((byte) (bAudio ? 1 : 0));
        dest.writeByte((byte) (bSpeak ? 1 : 0));
        dest.writeByte((byte) (bPTZ ? 1 : 0));
        dest.writeByte((byte) (bPTZX ? 1 : 0));
        dest.writeByte((byte) (bReversePRI ? 1 : 0));
        dest.writeInt(ptzType);
        dest.writeInt(nPTZXCount);
        dest.writeInt(deviceType);
        dest.writeInt(newDeviceType);
        dest.writeInt(deviceModelType);
        dest.writeInt(camType);
        dest.writeInt(channelNum);
        dest.writeInt(version);
        // The two handles are written as longs so their full width is kept.
        dest.writeLong(lHandle);
        dest.writeLong(lTokenSession);
        dest.writeInt(panoX);
        dest.writeInt(panoY);
        dest.writeInt(panoRad);
        dest.writeInt(lightStatus);
        dest.writeInt(voiceResult);
        dest.writeInt(nStarLightStatus);
        dest.writeInt(sensitivityStatus);
        dest.writeInt(motionTrackStats);
        dest.writeInt(zoom);
        dest.writeInt(mIsTopo);
        dest.writeInt(themalData);
        dest.writeInt(touchAlarm);
        dest.writeInt(personalizedTimer);
        dest.writeInt(electricity);
        dest.writeInt(networkFreq);
        dest.writeInt(privateMode);
        dest.writeInt(linkageCalibrate);
        dest.writeInt(videoSplicing);
        dest.writeInt(resolutionSp);
        dest.writeInt(SDCardState);
        dest.writeByte((byte) (getStatusSuccess ? 1 : 0));
        dest.writeByte((byte) (lanPassMode ? 1 : 0));
        dest.writeByte((byte) (v3AlarmDevice ? 1 : 0));
        dest.writeInt(activeAlarmState);
        // writeList writes the Integer elements generically, while writeTypedList writes each
        // PtzPresetInfo through its own writeToParcel. The reading side uses readList and
        // createTypedArrayList to match.
        dest.writeList(alarmV3SensorSupport);
        dest.writeTypedList(ptzPresetInfoList);
        dest.writeInt(displayMode);
        dest.writeInt(fixType);
        dest.writeInt(netType);
        dest.writeInt(platformType);
        dest.writeInt(pver);
        dest.writeString(model);
        dest.writeInt(sid);
        // A null key is written in a form that createByteArray turns back into null.
        dest.writeByteArray(sKey);
        dest.writeInt(channelHandle);
        dest.writeString(channelToken);
        dest.writeInt(origin);
        dest.writeInt(tlvType);
        dest.writeLong(permission);
    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are reported.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild a LoginHandle from a parcel. It calls the
     * protected Parcel constructor.
     */
    public static final Creator<LoginHandle> CREATOR = new Creator<LoginHandle>() {
        @Override
        public LoginHandle createFromParcel(Parcel in) {
            return new LoginHandle(in);
        }

        @Override
        public LoginHandle[] newArray(int size) {
            // Used for reading arrays of Parcelables. Every entry starts as null.
            return new LoginHandle[size];
        }
    };

    /**
     * Fields keep their declared defaults: nResult -257, activeAlarmState -1, an empty sensor
     * list, and zero, false or null for the rest.
     */
    public LoginHandle() {
    }

    /** Appends the state of the next V3 alarm sensor: 0 supported, -1 not supported. */
    public void addAlarmV3SensorStateItem(int state) {
        // Appends to the end, so the n-th call sets the state of sensor index n-1.
        // setAlarmV3SensorState can only change entries that were already appended.
        alarmV3SensorSupport.add(state);
    }

    /** Sets the state of the V3 alarm sensor at index, when that sensor is in the list. */
    public void setAlarmV3SensorState(int index, int state) {
        // An index outside the list is ignored; the list is never grown. With three sensors, index
        // 3 or -1 changes nothing.
        if (index >= 0 && index < alarmV3SensorSupport.size()) {
            alarmV3SensorSupport.set(index, state);
        }
    }

    /** True when the login named the relay server it goes through. */
    public boolean isSetMRServer() {
        // All three conditions must hold. A null or empty server name, or a port of 0 or below,
        // gives false. Example: a named server with port 0 gives false.
        return strMRServer != null && strMRServer.length() > 0 && nMRPort > 0;
    }

    @Override
    public String toString() {
        // Prints the connection and type fields for logging. The username, password, domain,
        // handles and tokens are left out, and sKey shows only its length, for example "16 bytes"
        // for a 16-byte key, or null.
        return "LoginHandle{nResult=" + nResult + ", realRet=" + realRet + ", nDeviceID=" + nDeviceID
                + ", strIP='" + strIP + "', strLanIP='" + strLanIP + "', nPort=" + nPort + ", MRMode=" + MRMode
                + ", strMRServer='" + strMRServer + "', nMRPort=" + nMRPort + ", bInLan=" + bInLan
                + ", platformType=" + platformType + ", pver=" + pver + ", model='" + model + "', sid=" + sid
                + ", sKey=" + (sKey == null ? "null" : sKey.length + " bytes") + ", version=" + version
                + ", camType=" + camType + ", newDeviceType=" + newDeviceType + ", ptzType=" + ptzType
                + ", videoSplicing=" + videoSplicing + ", permission=" + permission + '}';
    }
}
