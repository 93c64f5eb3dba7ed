/*
 * Holds one ad request's fields in a mutable bean, with a getter and a setter per field. The
 * caller fills it before the request is built and reads it back through the getters. Ints that are
 * never set read as 0 and strings as null, so a skipped setter sends those defaults.
 */
package com.ralnoto.bjjl.entities.network;

/**
 * The query of an ad request: which app, ad version and type, in which language and mode.
 */
public class AdRequestParams {
    private int adAppID;
    private String mode;
    /**
     * adVer and verID are separate ints and nothing here links them, so each must be set on its
     * own.
     */
    private int adVer;
    private int verID;
    private int type;
    private String language;
    /**
     * size is a plain int; no range is checked, so 0 stays 0 if it is never set.
     */
    private int size;
    private int userID;
    private String kernelType;

    public int getAdAppID() {
        return adAppID;
    }

    public void setAdAppID(int adAppID) {
        this.adAppID = adAppID;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getAdVer() {
        return adVer;
    }

    public void setAdVer(int adVer) {
        this.adVer = adVer;
    }

    public int getVerID() {
        return verID;
    }

    public void setVerID(int verID) {
        this.verID = verID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getKernelType() {
        return kernelType;
    }

    public void setKernelType(String kernelType) {
        this.kernelType = kernelType;
    }
}
