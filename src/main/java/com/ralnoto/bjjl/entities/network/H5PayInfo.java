/*
 * Bundles the settings for opening a pay page in a mutable bean, set field by field and read back
 * through matching getters. renew and newCloudStorage are independent booleans, and nothing here
 * stops both from being true. Ints that are never set are 0, booleans false and strings null.
 */
package com.ralnoto.bjjl.entities.network;

/**
 * What a pay page is opened for: the service type, the device, renewal or a new plan, and how
 * the page should look.
 */
public class H5PayInfo {
    private String type;
    /**
     * The device is an int here, while InstructionRequestParams holds its device id as a String.
     */
    private int did;
    private boolean renew;
    private int renewID;
    private boolean newCloudStorage;
    /**
     * jumpLevel, iapVer and fromApp are plain ints stored as given, with no range check.
     */
    private int jumpLevel;
    private int iapVer;
    private int fromApp;
    private String language;
    /**
     * prefers and nickName are free strings that stay null unless set.
     */
    private String prefers;
    private String nickName;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public boolean isRenew() {
        return renew;
    }

    public void setRenew(boolean renew) {
        this.renew = renew;
    }

    public int getRenewID() {
        return renewID;
    }

    public void setRenewID(int renewID) {
        this.renewID = renewID;
    }

    public boolean isNewCloudStorage() {
        return newCloudStorage;
    }

    public void setNewCloudStorage(boolean newCloudStorage) {
        this.newCloudStorage = newCloudStorage;
    }

    public int getJumpLevel() {
        return jumpLevel;
    }

    public void setJumpLevel(int jumpLevel) {
        this.jumpLevel = jumpLevel;
    }

    public int getIapVer() {
        return iapVer;
    }

    public void setIapVer(int iapVer) {
        this.iapVer = iapVer;
    }

    public int getFromApp() {
        return fromApp;
    }

    public void setFromApp(int fromApp) {
        this.fromApp = fromApp;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPrefers() {
        return prefers;
    }

    public void setPrefers(String prefers) {
        this.prefers = prefers;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
