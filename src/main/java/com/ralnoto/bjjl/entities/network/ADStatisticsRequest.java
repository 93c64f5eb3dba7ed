/*
 * Gathers the client's identity (kernel, OS, phone, key, software version, language, app, ad
 * version, user) and the splash, banner and request counters into one object that has setters
 * only. With no getters, its values can be read out only by reflection, such as a JSON serializer
 * keyed on field names, so renaming a field changes the key such a serializer writes. Strings that
 * are never set stay null and counters stay 0.
 */
package com.ralnoto.bjjl.entities.network;

/**
 * The third-party ad display statistics the app reports with its ad control request.
 */
public class ADStatisticsRequest {
    /**
     * These six strings describe the phone and the app build, and each stays null until its setter
     * is called.
     */
    private String kernelType;
    private String osType;
    private String mobileType;
    private String mobileKey;
    private String softwareVersion;
    private String language;
    /**
     * Numeric identifiers, stored exactly as the caller passes them.
     */
    private int appID;
    private int adVersion;
    private int userID;
    /**
     * Each show type is stored beside its own show and click counts, first for the splash and then
     * for the banner.
     */
    private int splashShowType;
    private int splashShowCount;
    private int splashClickCount;
    private int bannerShowType;
    private int bannerShowCount;
    private int bannerClickCount;
    /**
     * Three request counters: service requests, merchant requests, and merchant requests that
     * succeeded.
     */
    private int requestServiceCount;
    private int requestMerchantCount;
    private int requestMerchantSucceedCount;

    /**
     * Setters store without checks and return nothing, so calls cannot be chained.
     */
    public void setKernelType(String kernelType) {
        this.kernelType = kernelType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setMobileKey(String mobileKey) {
        this.mobileKey = mobileKey;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setAppID(int appID) {
        this.appID = appID;
    }

    public void setAdVersion(int adVersion) {
        this.adVersion = adVersion;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public void setSplashShowType(int splashShowType) {
        this.splashShowType = splashShowType;
    }

    public void setSplashShowCount(int splashShowCount) {
        this.splashShowCount = splashShowCount;
    }

    public void setSplashClickCount(int splashClickCount) {
        this.splashClickCount = splashClickCount;
    }

    public void setBannerShowType(int bannerShowType) {
        this.bannerShowType = bannerShowType;
    }

    public void setBannerShowCount(int bannerShowCount) {
        this.bannerShowCount = bannerShowCount;
    }

    public void setBannerClickCount(int bannerClickCount) {
        this.bannerClickCount = bannerClickCount;
    }

    public void setRequestServiceCount(int requestServiceCount) {
        this.requestServiceCount = requestServiceCount;
    }

    public void setRequestMerchantCount(int requestMerchantCount) {
        this.requestMerchantCount = requestMerchantCount;
    }

    public void setRequestMerchantSucceedCount(int requestMerchantSucceedCount) {
        this.requestMerchantSucceedCount = requestMerchantSucceedCount;
    }
}
