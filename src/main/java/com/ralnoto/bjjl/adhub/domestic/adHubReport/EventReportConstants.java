/*
 * Collects the fixed values for app event reporting: event codes, key names, the report endpoint,
 * and a form-style body template whose fields are marked by double-underscore tokens.
 */
package com.ralnoto.bjjl.adhub.domestic.adHubReport;

public interface EventReportConstants {
    /**
     * The event codes share the 6000 part before the dot and differ only in the part after it.
     */
    String EVENT_CODE_APP_START = "6000.0000";
    String EVENT_CODE_APP_SDK_INIT = "6000.1000";
    String EVENT_CODE_APP_AD_REQUEST = "6000.2000";

    String SP_KEY_APP_START = "AppStart";
    String SP_KEY_APP_SDK_INIT = "AppSdkInit";

    /**
     * Named as prefixes, unlike the two full keys above, with one per ad format.
     */
    String SP_KEY_APP_SPLASH_REQUEST_PREFIX = "AppSplashRequest";
    String SP_KEY_APP_NATIVE_REQUEST_PREFIX = "AppNativeRequest";
    String SP_KEY_APP_BANNER_REQUEST_PREFIX = "AppBannerRequest";
    String SP_KEY_APP_REWARDED_VIDEO_REQUEST_PREFIX = "AppRewardedVideoRequest";
    String SP_KEY_APP_FULL_SCREEN_VIDEO_REQUEST_PREFIX = "AppFullScreenVideoRequest";

 String REQUEST_URL = "http://report.example/v1/api/other/log/p";
    String BODY_APP_ID = "__APPID__";
    String BODY_PACKAGE_NAME = "__PACKAGENAME__";
    String BODY_APP_VERSION = "__APPVERSION__";
    String BODY_BRAND = "__BRAND__";
    String BODY_MODEL = "__MODEL__";
    String BODY_OS = "__OS__";
    String BODY_EVENT_TIME = "__EVENTTIME__";
    String BODY_EVENT_ID = "__EVENTID__";
    String BODY_SESSION_ID = "__SESSIONID__";
    String BODY_EVENT_CODE = "__EVENTCODE__";
    String BODY_SPACE_ID = "__SPACEID__";
    String BODY_EXTRA = "__EXTRA__";

    /**
     * Joined at compile time into one constant that begins
     * "appId=__APPID__&packageName=__PACKAGENAME__". No token is a substring of another, so
     * replacing the tokens one at a time cannot alter a different token.
     */
    String REQUEST_BODY = "appId=" + BODY_APP_ID +
            "&packageName=" + BODY_PACKAGE_NAME +
            "&appVersion=" + BODY_APP_VERSION +
            "&brand=" + BODY_BRAND +
            "&model=" + BODY_MODEL +
            "&os=" + BODY_OS +
            "&eventTime=" + BODY_EVENT_TIME +
            "&eventID=" + BODY_EVENT_ID +
            "&sessionID=" + BODY_SESSION_ID +
            "&eventCode=" + BODY_EVENT_CODE +
            "&spaceId=" + BODY_SPACE_ID +
            "&extra=" + BODY_EXTRA;
}
