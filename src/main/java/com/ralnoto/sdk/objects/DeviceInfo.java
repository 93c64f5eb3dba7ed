/*
 * Keeps one device's record as plain fields behind getters and setters, and lets it pass between
 * Android components as a Parcelable. writeToParcel flattens every field in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * always change together. Booleans travel as single bytes, the ability record through Java
 * serialization and the picture as a nested Parcelable. copyDeviceInfoWithoutImage reuses this
 * round trip to clone the record without the picture. The public constructors chain into one base
 * constructor that fills the core connection fields.
 */
package com.ralnoto.sdk.objects;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device in the account's list: how to reach it (IP, port, domain, relay), its account and
 * password on the device, its platform and model, its state as last seen, and what it can do.
 */
public class DeviceInfo implements Parcelable {
    /**
     * Travels through Java serialization inside the parcel, so a copy read back holds a new
     * object, not this one.
     */
    private IoTDevAbility devAbility;
    /**
     * nID, nPort and strDomain have getters but no setters; only the constructors or the parcel
     * set them.
     */
    private int nID;
    private int nDevID;
    private String strName;
    private String strIP;
    private int nPort;
    private String strUsername;
    private String strPassword;
    private String strMac;
    private String strDomain;
    private int nSaveType;
    private int isAlarmOn;
    /**
     * These two times and nNewMsgCount have no setters; only the long constructor or the parcel
     * fills them.
     */
    private long lLastMsgFreshTime;
    private long lLastMsgGetTime;
    private int nNewMsgCount;
    private int nOnLineStat;
    private long lOnLineStatChaneTime;
    private long lAlarmStatusChangeTime;
    /**
     * The only field copyDeviceInfoWithoutImage leaves out of its copy.
     */
    private Bitmap faceImage;
    private int productID;
    private int nGroupId;
    private int deviceModel;
    private int subProductId;
    private int configNetWayList;
    private int platformType;
    private int isSynchronized;
    private int deviceTypeSync;
    private int pver;
    private String model;
    private String pKey;
    private long permission;
    private int tlvType;
    private int p2pIdx;
    private int shareId;
    private String fromUsername;
    private int from_user_id;
    private String subDispatch;
    private String mqsl;
    private String RK;
    private int allSort;
    private int cloudReplayEntrance;
    private String factoryId;
    private int imSwitch;
    private String ignoreOtaVersion;
    private boolean canUpdateDevice;
    private boolean mandatoryUpdate;
    private boolean haveAlarmMessage;
    private boolean panoBulb;
    private boolean updateDevAbility;
    private boolean lanPassMode;
    /**
     * No setter or constructor sets this flag; it is true only when read from a parcel that
     * carried a non-zero byte for it.
     */
    private boolean bIsMRMode;
    private int listLowPowerDeviceState;
    private int lowPowerElectricity;
    private int lowPowerDeviceChargingTime;

    public int getnID() {
        return nID;
    }

    public int getnDevID() {
        return nDevID;
    }

    public void setnDevID(int nDevID) {
        this.nDevID = nDevID;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrIP() {
        return strIP;
    }

    public void setStrIP(String strIP) {
        this.strIP = strIP;
    }

    public int getnPort() {
        return nPort;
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

    public String getStrMac() {
        return strMac;
    }

    public void setStrMac(String strMac) {
        this.strMac = strMac;
    }

    public String getStrDomain() {
        return strDomain;
    }

    public int getnSaveType() {
        return nSaveType;
    }

    public void setnSaveType(int nSaveType) {
        this.nSaveType = nSaveType;
    }

    public int getIsAlarmOn() {
        return isAlarmOn;
    }

    public void setIsAlarmOn(int isAlarmOn) {
        this.isAlarmOn = isAlarmOn;
    }

    public long getlLastMsgFreshTime() {
        return lLastMsgFreshTime;
    }

    public long getlLastMsgGetTime() {
        return lLastMsgGetTime;
    }

    public int getnNewMsgCount() {
        return nNewMsgCount;
    }

    public int getnOnLineStat() {
        return nOnLineStat;
    }

    public void setnOnLineStat(int nOnLineStat) {
        this.nOnLineStat = nOnLineStat;
    }

    public long getlOnLineStatChaneTime() {
        return lOnLineStatChaneTime;
    }

    public void setlOnLineStatChaneTime(long lOnLineStatChaneTime) {
        this.lOnLineStatChaneTime = lOnLineStatChaneTime;
    }

    public void setlAlarmStatusChangeTime(long lAlarmStatusChangeTime) {
        this.lAlarmStatusChangeTime = lAlarmStatusChangeTime;
    }

    public Bitmap getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(Bitmap faceImage) {
        this.faceImage = faceImage;
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getnGroupId() {
        return nGroupId;
    }

    public void setnGroupId(int nGroupId) {
        this.nGroupId = nGroupId;
    }

    /**
     * Returns the same field as getRealDeviceModel.
     */
    public int getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getSubProductId() {
        return subProductId;
    }

    public void setSubProductId(int subProductId) {
        this.subProductId = subProductId;
    }

    public int getConfigNetWayList() {
        return configNetWayList;
    }

    public void setConfigNetWayList(int configNetWayList) {
        this.configNetWayList = configNetWayList;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    /**
     * Reads the same field as getisSynchronized.
     */
    public int getIsSynchronized() {
        return isSynchronized;
    }

    /**
     * The lower-case setter name stands as is; both getIsSynchronized and getisSynchronized read
     * the field it writes.
     */
    public void setisSynchronized(int isSynchronized) {
        this.isSynchronized = isSynchronized;
    }

    public int getDeviceTypeSync() {
        return deviceTypeSync;
    }

    public void setDeviceTypeSync(int deviceTypeSync) {
        this.deviceTypeSync = deviceTypeSync;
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

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public long getPermission() {
        return permission;
    }

    public void setPermission(long permission) {
        this.permission = permission;
    }

    public int getTlvType() {
        return tlvType;
    }

    public void setTlvType(int tlvType) {
        this.tlvType = tlvType;
    }

    public int getP2pIdx() {
        return p2pIdx;
    }

    public void setP2pIdx(int p2pIdx) {
        this.p2pIdx = p2pIdx;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public int getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getSubDispatch() {
        return subDispatch;
    }

    public void setSubDispatch(String subDispatch) {
        this.subDispatch = subDispatch;
    }

    public String getMqsl() {
        return mqsl;
    }

    public void setMqsl(String mqsl) {
        this.mqsl = mqsl;
    }

    public String getRK() {
        return RK;
    }

    public void setRK(String RK) {
        this.RK = RK;
    }

    public int getAllSort() {
        return allSort;
    }

    public void setAllSort(int allSort) {
        this.allSort = allSort;
    }

    public int getCloudReplayEntrance() {
        return cloudReplayEntrance;
    }

    public void setCloudReplayEntrance(int cloudReplayEntrance) {
        this.cloudReplayEntrance = cloudReplayEntrance;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public int getImSwitch() {
        return imSwitch;
    }

    public long getlAlarmStatusChangeTime() {
        return lAlarmStatusChangeTime;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public void setImSwitch(int imSwitch) {
        this.imSwitch = imSwitch;
    }

    public String getIgnoreOtaVersion() {
        return ignoreOtaVersion;
    }

    public void setIgnoreOtaVersion(String ignoreOtaVersion) {
        this.ignoreOtaVersion = ignoreOtaVersion;
    }

    public boolean isCanUpdateDevice() {
        return canUpdateDevice;
    }

    public void setCanUpdateDevice(boolean canUpdateDevice) {
        this.canUpdateDevice = canUpdateDevice;
    }

    public boolean isMandatoryUpdate() {
        return mandatoryUpdate;
    }

    public void setMandatoryUpdate(boolean mandatoryUpdate) {
        this.mandatoryUpdate = mandatoryUpdate;
    }

    public boolean isHaveAlarmMessage() {
        return haveAlarmMessage;
    }

    public void setHaveAlarmMessage(boolean haveAlarmMessage) {
        this.haveAlarmMessage = haveAlarmMessage;
    }

    public boolean isPanoBulb() {
        return panoBulb;
    }

    public void setPanoBulb(boolean panoBulb) {
        this.panoBulb = panoBulb;
    }

    public boolean isUpdateDevAbility() {
        return updateDevAbility;
    }

    public void setUpdateDevAbility(boolean updateDevAbility) {
        this.updateDevAbility = updateDevAbility;
    }

    public boolean isLanPassMode() {
        return lanPassMode;
    }

    public void setLanPassMode(boolean lanPassMode) {
        this.lanPassMode = lanPassMode;
    }

    public boolean isbIsMRMode() {
        return bIsMRMode;
    }

    public int getListLowPowerDeviceState() {
        return listLowPowerDeviceState;
    }

    public void setListLowPowerDeviceState(int listLowPowerDeviceState) {
        this.listLowPowerDeviceState = listLowPowerDeviceState;
    }

    public int getLowPowerElectricity() {
        return lowPowerElectricity;
    }

    public void setLowPowerElectricity(int lowPowerElectricity) {
        this.lowPowerElectricity = lowPowerElectricity;
    }

    public int getLowPowerDeviceChargingTime() {
        return lowPowerDeviceChargingTime;
    }

    public void setLowPowerDeviceChargingTime(int lowPowerDeviceChargingTime) {
        this.lowPowerDeviceChargingTime = lowPowerDeviceChargingTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; a Parcel stores no field
     * names, so adding, dropping or moving a field on one side only shifts every later read onto
     * the wrong bytes.
     */
    protected DeviceInfo(Parcel in) {
        // The cast holds only if the serialized object was an IoTDevAbility; a null written by
        // writeToParcel reads back as null.
        devAbility = (IoTDevAbility) in.readSerializable();
        nID = in.readInt();
        nDevID = in.readInt();
        strName = in.readString();
        strIP = in.readString();
        nPort = in.readInt();
        strUsername = in.readString();
        strPassword = in.readString();
        strMac = in.readString();
        // Strings may be null: writeString records null and readString returns null, so unset
        // strings stay unset in the copy.
        strDomain = in.readString();
        nSaveType = in.readInt();
        isAlarmOn = in.readInt();
        lLastMsgFreshTime = in.readLong();
        lLastMsgGetTime = in.readLong();
        nNewMsgCount = in.readInt();
        nOnLineStat = in.readInt();
        lOnLineStatChaneTime = in.readLong();
        lAlarmStatusChangeTime = in.readLong();
        // Bitmap's class loader lets the nested Parcelable be rebuilt; a picture written as null
        // comes back null.
        faceImage = in.readParcelable(Bitmap.class.getClassLoader());
        productID = in.readInt();
        nGroupId = in.readInt();
        deviceModel = in.readInt();
        subProductId = in.readInt();
        configNetWayList = in.readInt();
        platformType = in.readInt();
        isSynchronized = in.readInt();
        deviceTypeSync = in.readInt();
        pver = in.readInt();
        model = in.readString();
        pKey = in.readString();
        // Must stay readLong to match the writeLong for permission, or every later field is
        // misread.
        permission = in.readLong();
        tlvType = in.readInt();
        p2pIdx = in.readInt();
        shareId = in.readInt();
        fromUsername = in.readString();
        from_user_id = in.readInt();
        subDispatch = in.readString();
        mqsl = in.readString();
        RK = in.readString();
        allSort = in.readInt();
        cloudReplayEntrance = in.readInt();
        factoryId = in.readString();
        imSwitch = in.readInt();
        ignoreOtaVersion = in.readString();
        // Each boolean takes one byte and any non-zero byte reads as true, so the 1 written for
        // true and the 0 for false round-trip exactly.
        canUpdateDevice = in.readByte() != 0;
        mandatoryUpdate = in.readByte() != 0;
        haveAlarmMessage = in.readByte() != 0;
        panoBulb = in.readByte() != 0;
        updateDevAbility = in.readByte() != 0;
        lanPassMode = in.readByte() != 0;
        bIsMRMode = in.readByte() != 0;
        // The three low-power ints come last; a field added after them must also be written last
        // in writeToParcel.
        listLowPowerDeviceState = in.readInt();
        lowPowerElectricity = in.readInt();
        lowPowerDeviceChargingTime = in.readInt();
    }

    /**
     * Writes every field in the fixed order the Parcel constructor mirrors; flags is passed on
     * only to the nested Bitmap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // devAbility must be Serializable or null here; writeSerializable turns it into a byte
        // stream inside the parcel.
        dest.writeSerializable(devAbility);
        dest.writeInt(nID);
        dest.writeInt(nDevID);
        dest.writeString(strName);
        dest.writeString(strIP);
        dest.writeInt(nPort);
        dest.writeString(strUsername);
        dest.writeString(strPassword);
        dest.writeString(strMac);
        dest.writeString(strDomain);
        dest.writeInt(nSaveType);
        dest.writeInt(isAlarmOn);
        dest.writeLong(lLastMsgFreshTime);
        dest.writeLong(lLastMsgGetTime);
        dest.writeInt(nNewMsgCount);
        dest.writeInt(nOnLineStat);
        dest.writeLong(lOnLineStatChaneTime);
        dest.writeLong(lAlarmStatusChangeTime);
        // writeParcelable stores the Bitmap's class name before its data, or a null marker when
        // faceImage is null.
        dest.writeParcelable(faceImage, flags);
        dest.writeInt(productID);
        dest.writeInt(nGroupId);
        dest.writeInt(deviceModel);
        dest.writeInt(subProductId);
        dest.writeInt(configNetWayList);
        dest.writeInt(platformType);
        dest.writeInt(isSynchronized);
        dest.writeInt(deviceTypeSync);
        dest.writeInt(pver);
        dest.writeString(model);
        dest.writeString(pKey);
        // Written as a long, so the reading side must use readLong to keep later fields aligned.
        dest.writeLong(permission);
        dest.writeInt(tlvType);
        dest.writeInt(p2pIdx);
        dest.writeInt(shareId);
        dest.writeString(fromUsername);
        dest.writeInt(from_user_id);
        dest.writeString(subDispatch);
        dest.writeString(mqsl);
        dest.writeString(RK);
        dest.writeInt(allSort);
        dest.writeInt(cloudReplayEntrance);
        dest.writeString(factoryId);
        dest.writeInt(imSwitch);
        dest.writeString(ignoreOtaVersion);
        // true becomes byte 1 and false byte 0; for example canUpdateDevice = true writes 1, which
        // the constructor reads as 1 != 0, that is true.
        dest.writeByte((byte) (canUpdateDevice ? 1 : 0));
        dest.writeByte((byte) (mandatoryUpdate ? 1 : 0));
        dest.writeByte((byte) (haveAlarmMessage ? 1 : 0));
        dest.writeByte((byte) (panoBulb ? 1 : 0));
        dest.writeByte((byte) (updateDevAbility ? 1 : 0));
        dest.writeByte((byte) (lanPassMode ? 1 : 0));
        dest.writeByte((byte) (bIsMRMode ? 1 : 0));
        dest.writeInt(listLowPowerDeviceState);
        dest.writeInt(lowPowerElectricity);
        dest.writeInt(lowPowerDeviceChargingTime);
    }

    /**
     * Zero declares no special contents, such as file descriptors, in the flattened form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild DeviceInfo objects from a Parcel;
     * createFromParcel hands the parcel to the protected constructor, and newArray returns an
     * array of nulls of the asked length.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    /**
     * Leaves every field at its Java default: zero, false or null.
     */
    public DeviceInfo() {
    }

    /**
     * Delegates to the ten-argument constructor with an empty MAC string.
     */
    public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
                      String strPassword, String strDomain, int nSaveType) {
        this(nID, nDevID, strName, strIP, nPort, strUsername, strPassword, "", strDomain, nSaveType);
    }

    /**
     * The base constructor the others chain to; it sets only the identity, address, credential,
     * MAC, domain and save-type fields, leaving the rest at their defaults.
     */
    public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
                      String strPassword, String strMac, String strDomain, int nSaveType) {
        this.nID = nID;
        this.nDevID = nDevID;
        this.strName = strName;
        this.strIP = strIP;
        this.nPort = nPort;
        this.strUsername = strUsername;
        this.strPassword = strPassword;
        this.strMac = strMac;
        this.strDomain = strDomain;
        this.nSaveType = nSaveType;
    }

    /**
     * Same as the ten-argument form plus nGroupId; nGroupId comes second here, before nDevID, so
     * the argument order differs from the other constructors.
     */
    public DeviceInfo(int nID, int nGroupId, int nDevID, String strName, String strIP, int nPort, String strUsername,
                      String strPassword, String strMac, String strDomain, int nSaveType) {
        this(nID, nDevID, strName, strIP, nPort, strUsername, strPassword, strMac, strDomain, nSaveType);
        // Set after the chained call, which leaves nGroupId at zero.
        this.nGroupId = nGroupId;
    }

    /**
     * Chains with an empty MAC, then sets the alarm, message, online-state, picture, product,
     * group and model fields; the picture is kept by reference.
     */
    public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
                      String strPassword, String strDomain, int isAlarmOn, int nSaveType, long lLastMsgFreshTime,
                      long lLastMsgGetTime, int nNewMsgCount, int nOnLineStat, long lOnLineStatChaneTime,
                      Bitmap faceImage, int productID, int nGroupId, int deviceModel) {
        this(nID, nDevID, strName, strIP, nPort, strUsername, strPassword, "", strDomain, nSaveType);
        this.isAlarmOn = isAlarmOn;
        this.lLastMsgFreshTime = lLastMsgFreshTime;
        this.lLastMsgGetTime = lLastMsgGetTime;
        this.nNewMsgCount = nNewMsgCount;
        this.nOnLineStat = nOnLineStat;
        this.lOnLineStatChaneTime = lOnLineStatChaneTime;
        this.faceImage = faceImage;
        this.productID = productID;
        this.nGroupId = nGroupId;
        this.deviceModel = deviceModel;
    }

    public IoTDevAbility getDevAbility() {
        return devAbility;
    }

    public void setDevAbility(IoTDevAbility devAbility) {
        this.devAbility = devAbility;
    }

    /**
     * Reads the same field as getIsSynchronized.
     */
    public int getisSynchronized() {
        return isSynchronized;
    }

    /** The model as the device itself last reported it at login. */
    public int getRealDeviceModel() {
        // Returns the same deviceModel field as getDeviceModel.
        return deviceModel;
    }

    /** A copy of this device without its picture, small enough to hand between screens. */
    public DeviceInfo copyDeviceInfoWithoutImage() {
        // Builds the copy by a round trip through a Parcel, so primitives and strings are copied
        // by value and devAbility is rebuilt by deserialization.
        Parcel parcel = Parcel.obtain();
        try {
            // The picture is held aside and faceImage cleared so that writeToParcel writes a null
            // marker in its place.
            Bitmap image = faceImage;
            faceImage = null;
            writeToParcel(parcel, 0);
            // Restored right after writing, so this object keeps its picture while the copy gets
            // null.
            faceImage = image;
            // Rewinds to the start so the constructor reads from the first field written.
            parcel.setDataPosition(0);
            // The new DeviceInfo reads back every field written, including the null marker, so its
            // faceImage is null.
            return new DeviceInfo(parcel);
        } finally {
            // The parcel is returned to its pool even if building the copy throws; the copy holds
            // no reference to it.
            parcel.recycle();
        }
    }

    @Override
    public String toString() {
        // Prints the identity, address, state and model fields only; the credentials, MAC and
        // picture are left out.
        return "DeviceInfo{nID=" + nID + ", nDevID=" + nDevID + ", strName='" + strName + "', strIP='" + strIP
                + "', nPort=" + nPort + ", strDomain='" + strDomain + "', nSaveType=" + nSaveType
                + ", nOnLineStat=" + nOnLineStat + ", platformType=" + platformType + ", pver=" + pver
                + ", model='" + model + "', deviceModel=" + deviceModel + ", permission=" + permission
                + ", nGroupId=" + nGroupId + '}';
    }
}
