/*
 * Carries one report's counters as private fields that have setters only. With no getters, the
 * values can leave only through reflection, such as a serializer reading field names. Every int
 * starts at 0 and ver starts at null, so a counter that is never set is reported as 0.
 */
package com.ralnoto.bjjl.entities.network;

/**
 * The app's ad and start event counts since the last report, sent to the ad statistics server.
 */
public class ADStatisticData {
    private int appId;
    /**
     * A version string, stored as given; it stays null unless setVer is called.
     */
    private String ver;
    private int startCool;
    private int startHot;
    private int adHubSdkInit;
    private int adHubRequest;
    private int adHubShow;
    private int adServerFailure;
    private int adSwitch;
    private int freeAd;
    private int adHubNotificationRequest;
    private int adHbNotificationShow;
    private int adType;
    private int interstitialAdRequest;
    private int interstitialAdShow;

    /**
     * Each setter only stores its value, with no range check, so negative or out-of-order counts
     * pass through unchanged.
     */
    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setStartCool(int startCool) {
        this.startCool = startCool;
    }

    public void setStartHot(int startHot) {
        this.startHot = startHot;
    }

    public void setAdHubSdkInit(int adHubSdkInit) {
        this.adHubSdkInit = adHubSdkInit;
    }

    public void setAdHubRequest(int adHubRequest) {
        this.adHubRequest = adHubRequest;
    }

    public void setAdHubShow(int adHubShow) {
        this.adHubShow = adHubShow;
    }

    public void setAdServerFailure(int adServerFailure) {
        this.adServerFailure = adServerFailure;
    }

    public void setAdSwitch(int adSwitch) {
        this.adSwitch = adSwitch;
    }

    public void setFreeAd(int freeAd) {
        this.freeAd = freeAd;
    }

    public void setAdHubNotificationRequest(int adHubNotificationRequest) {
        this.adHubNotificationRequest = adHubNotificationRequest;
    }

    public void setAdHbNotificationShow(int adHbNotificationShow) {
        this.adHbNotificationShow = adHbNotificationShow;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setInterstitialAdRequest(int interstitialAdRequest) {
        this.interstitialAdRequest = interstitialAdRequest;
    }

    public void setInterstitialAdShow(int interstitialAdShow) {
        this.interstitialAdShow = interstitialAdShow;
    }
}
