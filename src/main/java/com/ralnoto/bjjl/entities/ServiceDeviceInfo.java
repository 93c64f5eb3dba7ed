/*
 * A plain mutable record with the implicit no-argument constructor and a getter and setter for
 * each of its twenty-six fields. Nothing is validated or derived, so a value read back is exactly
 * the value last set. Int and long fields start at 0 and strings at null until set, so a 0 may
 * mean either a real zero or a field never filled.
 */
package com.ralnoto.bjjl.entities;

/**
 * A device of the account as the server lists it (own or shared), before it is stored as a DeviceInfo.
 */
public class ServiceDeviceInfo {
    /**
     * Kept as an int, so an id outside the int range cannot be held here.
     */
    private int did;
    private String account;
    /**
     * Held as given; nothing in this class encodes or checks it.
     */
    private String pwd;
    private int saveType;
    private int platformType;
    private String nickname;
    private int groupId;
    /**
     * modelId is an int while model is a String; the two are stored separately and never checked
     * against each other.
     */
    private int modelId;
    private String pKey;
    /**
     * The only long field, so permission values wider than 32 bits survive here even though the
     * ids are int.
     */
    private long permission;
    private String model;
    private int shareId;
    private String formUser;
    private String subDispatch;
    private int p2pIdx;
    /**
     * The class neither compares nor sorts by this value.
     */
    private int allSort;
    private String mqsl;
    private int pver;
    /**
     * The one snake_case field; its accessors keep the underscore (getFrom_user_id), so callers
     * must use that spelling.
     */
    private int from_user_id;
    private String rk;
    private int serviceId;
    private int tlv;
    private int subProductId;
    private int cloudReplayEntrance;
    /**
     * A String while most other ids are int, so it is not limited to digits.
     */
    private String factoryId;
    /**
     * Stored as an int with no conversion to boolean, so any int value is accepted.
     */
    private int imSwitch;

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getSaveType() {
        return saveType;
    }

    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    /**
     * The accessor pair is getpKey and setpKey, with a lower-case p after get and set.
     */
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

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public String getFormUser() {
        return formUser;
    }

    public void setFormUser(String formUser) {
        this.formUser = formUser;
    }

    public String getSubDispatch() {
        return subDispatch;
    }

    public void setSubDispatch(String subDispatch) {
        this.subDispatch = subDispatch;
    }

    public int getP2pIdx() {
        return p2pIdx;
    }

    public void setP2pIdx(int p2pIdx) {
        this.p2pIdx = p2pIdx;
    }

    public int getAllSort() {
        return allSort;
    }

    public void setAllSort(int allSort) {
        this.allSort = allSort;
    }

    public String getMqsl() {
        return mqsl;
    }

    public void setMqsl(String mqsl) {
        this.mqsl = mqsl;
    }

    public int getPver() {
        return pver;
    }

    public void setPver(int pver) {
        this.pver = pver;
    }

    public int getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getRk() {
        return rk;
    }

    public void setRk(String rk) {
        this.rk = rk;
    }

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public int getTlv() {
        return tlv;
    }

    public void setTlv(int tlv) {
        this.tlv = tlv;
    }

    public int getSubProductId() {
        return subProductId;
    }

    public void setSubProductId(int subProductId) {
        this.subProductId = subProductId;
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

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public int getImSwitch() {
        return imSwitch;
    }

    public void setImSwitch(int imSwitch) {
        this.imSwitch = imSwitch;
    }
}
