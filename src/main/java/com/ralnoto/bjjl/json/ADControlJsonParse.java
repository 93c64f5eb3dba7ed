/*
 * Holds the ad server's control answer as plain fields read through getters only. Nothing here
 * sets or checks a value, so each field keeps what the JSON gave, or the Java default when its key
 * is missing: 0 for the ints, false for the switches and null for the two strings. No field
 * carries @SerializedName, so each field name is itself the JSON key, which is why snake_case and
 * camelCase names sit side by side. Renaming a field silently stops it being filled.
 */
package com.ralnoto.bjjl.json;

/**
 * The ad control answer of the ad server: which third-party ads show, how often, and the
 * switches of the features it controls.
 */
public class ADControlJsonParse {
    /**
     * The answer's status; unlike most answers in this package, no error_code comes with it.
     */
    private int result;
    private int type;
    private int banner_type;
    private int overtime;
    private int warm_start_time;
    private int demo_type;
    private int ad_free_day;
    private int commerce_ad_switch;
    /**
     * Null when the key is absent, and getCross_bottom_url passes that null on.
     */
    private String cross_bottom_url;
    /**
     * Booleans default to false, so a missing switch reads as off.
     */
    private boolean easy_login_switch;
    /**
     * ad_frequency, show_interval and show_max_times_per_day are plain ints with no unit given
     * here; a 0 can mean the key was absent or was sent as 0, and the two cannot be told apart.
     */
    private int ad_frequency;
    private int show_interval;
    private int show_max_times_per_day;
    private boolean ad_free_switch;
    private int ad_free_time;
    private int rest_time;
    private int duration;
    private int frequency;
    private int interval;
    private int plaza;
    private int preview4gInterval;
    private int warmStartCount;
    private boolean warmStartOff;
    private int splashType;
    private boolean integralSwitch;
    private boolean manual_switch;
    private boolean infoInventorySwitch;
    private int overrun;
    /**
     * Each of the three ad kinds below comes as a switch plus a count or frequency and an
     * interval. All three parts fall back to false or 0 when their keys are absent.
     */
    private boolean interstitialAdSwitch;
    private int interstitialAdCount;
    private int interstitialAdInterval;
    private boolean screenAdSwitch;
    private int screenAdCount;
    private int screenAdInterval;
    private int informationFlowFrequency;
    private int informationFlowInterval;
    private boolean informationFlowSwitchON;
    /**
     * Like cross_bottom_url, this is returned as given, so it is null when missing.
     */
    private String service_entrance;

    public int getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    public int getBanner_type() {
        return banner_type;
    }

    public int getOvertime() {
        return overtime;
    }

    public int getWarm_start_time() {
        return warm_start_time;
    }

    public int getDemo_type() {
        return demo_type;
    }

    public int getAd_free_day() {
        return ad_free_day;
    }

    public int getCommerce_ad_switch() {
        return commerce_ad_switch;
    }

    public String getCross_bottom_url() {
        return cross_bottom_url;
    }

    public boolean isEasy_login_switch() {
        return easy_login_switch;
    }

    public int getAd_frequency() {
        return ad_frequency;
    }

    public int getShow_interval() {
        return show_interval;
    }

    public int getShow_max_times_per_day() {
        return show_max_times_per_day;
    }

    public boolean isAd_free_switch() {
        return ad_free_switch;
    }

    public int getAd_free_time() {
        return ad_free_time;
    }

    public int getRest_time() {
        return rest_time;
    }

    public int getDuration() {
        return duration;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getInterval() {
        return interval;
    }

    public int getPlaza() {
        return plaza;
    }

    public int getPreview4gInterval() {
        return preview4gInterval;
    }

    public int getWarmStartCount() {
        return warmStartCount;
    }

    public boolean isWarmStartOff() {
        return warmStartOff;
    }

    public int getSplashType() {
        return splashType;
    }

    public boolean isIntegralSwitch() {
        return integralSwitch;
    }

    public boolean isManual_switch() {
        return manual_switch;
    }

    public boolean isInfoInventorySwitch() {
        return infoInventorySwitch;
    }

    public int getOverrun() {
        return overrun;
    }

    public boolean isInterstitialAdSwitch() {
        return interstitialAdSwitch;
    }

    public int getInterstitialAdCount() {
        return interstitialAdCount;
    }

    public int getInterstitialAdInterval() {
        return interstitialAdInterval;
    }

    public boolean isScreenAdSwitch() {
        return screenAdSwitch;
    }

    public int getScreenAdCount() {
        return screenAdCount;
    }

    public int getScreenAdInterval() {
        return screenAdInterval;
    }

    public int getInformationFlowFrequency() {
        return informationFlowFrequency;
    }

    public int getInformationFlowInterval() {
        return informationFlowInterval;
    }

    public boolean isInformationFlowSwitchON() {
        return informationFlowSwitchON;
    }

    public String getService_entrance() {
        return service_entrance;
    }
}
