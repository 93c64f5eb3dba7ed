/*
 * Reads and writes the app's settings in two private SharedPreferences files, one for the app and
 * one for developer options. Each public method wraps one key and gives a default when the key is
 * missing. Per-user and per-device settings append the ID to a fixed key prefix. All writes use
 * apply, which updates memory at once and saves to disk in the background. The event counters and
 * the screen nickname cleanup are the only methods that do more than one read or write.
 */
package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the app preferences (account, switches, per-device display choices,
 * ad event counts) and the developer option preferences.
 */
public class SPUtil {
    /**
     * File name of the main app preferences; renaming it would lose every stored value.
     */
    private static final String APP_SP_NAME = "app_share_preferences";
    /**
     * Separate file for developer switches.
     */
    private static final String DEVELOPER_SP_NAME = "developer_option";

    private SPUtil() {
    }

    public static SharedPreferences getAppSharePreferences(Context context) {
        return context.getSharedPreferences(APP_SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDeveloperOptionSP(Context context) {
        return context.getSharedPreferences(DEVELOPER_SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Short form used by every method that works on the app file.
     */
    private static SharedPreferences sp(Context context) {
        return getAppSharePreferences(context);
    }

    // ----- event counts for the statistics report: type 0 counts one event, type 1 takes the
    // count gathered since the last report and starts again from 0.

    private static int event(Context context, String key, int type) {
        // Each counter key holds the number of events since its last report, and starts at 0.
        SharedPreferences sp = sp(context);
        int count = sp.getInt(key, 0);
        if (type == 0) {
            // Type 0 stores and returns the count after this event, so three calls from an empty
            // key return 1, 2 and 3.
            sp.edit().putInt(key, count + 1).apply();
            return count + 1;
        }
        // Any type other than 0 returns what was gathered and resets it; after those three calls
        // this returns 3 and stores 0.
        sp.edit().putInt(key, 0).apply();
        return count;
    }

    public static int startCoolEvent(Context context, int type) {
        return event(context, "EVENT_START_COOL", type);
    }

    public static int startHotEvent(Context context, int type) {
        return event(context, "EVENT_START_HOT", type);
    }

    public static int AdSdkInitEvent(Context context, int type) {
        return event(context, "EVENT_AD_SDK_INIT", type);
    }

    public static int AdRequestEvent(Context context, int type) {
        return event(context, "EVENT_AD_REQUEST", type);
    }

    public static int AdShowEvent(Context context, int type) {
        return event(context, "EVENT_AD_SHOW", type);
    }

    public static int AdServerConnectFailure(Context context, int type) {
        return event(context, "EVENT_AD_SERVER_FAILURE", type);
    }

    public static int freeAdEvent(Context context, int type) {
        return event(context, "EVENT_FREE_AD", type);
    }

    public static int AdHubNotificationRequestEvent(Context context, int type) {
        return event(context, "EVENT_ADHUB_NOTIFICATION_REQUEST", type);
    }

    public static int AdHubNotificationShowEvent(Context context, int type) {
        return event(context, "EVENT_ADHUB_NOTIFICATION_SHOW", type);
    }

    public static int interstitialAdRequestEvent(Context context, int type) {
        return event(context, "EVENT_INTERSTITIAL_REQUEST", type);
    }

    public static int interstitialAdShowEvent(Context context, int type) {
        return event(context, "EVENT_INTERSTITIAL_SHOW", type);
    }

    // ----- ads

    /**
     * The splash ad switch status from the ad control answer: 1 on, 2 off, 0 unknown.
     */
    public static void AdSwitchStatus(Context context, int status) {
        sp(context).edit().putInt("KEY_AD_SWITCH_STATUS", status).apply();
    }

    public static boolean getSplashAdSwitch(Context context) {
        // Only a stored 1 turns the splash ad on, so unknown (0) and off (2) both read as false.
        return sp(context).getInt("KEY_AD_SWITCH_STATUS", 0) == 1;
    }

    public static int getSplashAdType(Context context) {
        return sp(context).getInt("KEY_SPLASH_TYPE", 0);
    }

    public static int getSiAdValues(Context context) {
        return sp(context).getInt("KEY_SI_AD_VALUES", 0);
    }

    public static void setSiAdValues(Context context, int values) {
        sp(context).edit().putInt("KEY_SI_AD_VALUES", values).apply();
    }

    public static long getAccountLastShowInterstitialAdTime(Context context, int userId) {
        // Kept per user ID; 0 means no interstitial ad has been recorded for that user.
        return sp(context).getLong("KEY_LAST_SHOW_INTERSTITIAL_AD_TIME_" + userId, 0L);
    }

    public static void setAccountLastShowInterstitialAdTime(Context context, int userId, long timestamp) {
        sp(context).edit().putLong("KEY_LAST_SHOW_INTERSTITIAL_AD_TIME_" + userId, timestamp).apply();
    }

    public static long getBottomNativeAdShowTimeStamp(Context context) {
        // 0 until a show time has been saved.
        return sp(context).getLong("KEY_BOTTOM_NATIVE_AD_SHOW_TIMESTAMP", 0L);
    }

    public static void setBottomNativeAdShowTimeStamp(Context context, long timestamp) {
        sp(context).edit().putLong("KEY_BOTTOM_NATIVE_AD_SHOW_TIMESTAMP", timestamp).apply();
    }

    public static void setBottomNativeAdCloseTimestamp(Context context, long timestamp) {
        // Close times are kept under their own key, apart from the show time.
        sp(context).edit().putLong("KEY_BOTTOM_NATIVE_AD_CLOSE_TIMESTAMP", timestamp).apply();
    }

    public static boolean isSupportPersonalized(Context context) {
        // Personalised content counts as allowed until the key is set otherwise.
        return sp(context).getBoolean("KEY_SUPPORT_PERSONALIZED", true);
    }

    // ----- account and app

    public static void setFactoryId(Context context, String factoryId) {
        sp(context).edit().putString("KEY_FACTORY_ID", factoryId).apply();
    }

    public static void setGooglePlayPaymentLink(Context context, String link) {
        sp(context).edit().putString("KEY_GOOGLE_PLAY_PAYMENT_LINK", link).apply();
    }

    public static int getCurrentCloudServiceType(Context context) {
        return sp(context).getInt("KEY_CURRENT_CLOUD_SERVICE_TYPE", 0);
    }

    public static void setCurrentCloudServiceType(Context context, int type) {
        sp(context).edit().putInt("KEY_CURRENT_CLOUD_SERVICE_TYPE", type).apply();
    }

    public static int getCurrentTimeAlbumType(Context context) {
        return sp(context).getInt("KEY_CURRENT_TIME_ALBUM_TYPE", 0);
    }

    public static void setCurrentTimeAlbumType(Context context, int type) {
        sp(context).edit().putInt("KEY_CURRENT_TIME_ALBUM_TYPE", type).apply();
    }

    public static String getJPushRegID(Context context) {
        // Gives an empty string while no registration ID has been stored.
        return sp(context).getString("KEY_JPUSH_REG_ID", "");
    }

    public static boolean isPushSwitchNotificationON(Context context) {
        // Push notifications count as on until the key is set.
        return sp(context).getBoolean("KEY_PUSH_SWITCH_NOTIFICATION", true);
    }

    public static void setRewardPushON(Context context, boolean on) {
        sp(context).edit().putBoolean("KEY_REWARD_PUSH", on).apply();
    }

    public static void setRatingMainSwitch(Context context, boolean on) {
        sp(context).edit().putBoolean("KEY_RATING_MAIN_SWITCH", on).apply();
    }

    public static void setRatingGuardSwitch(Context context, boolean on) {
        sp(context).edit().putBoolean("KEY_RATING_GUARD_SWITCH", on).apply();
    }

    public static void setRatingCloudReplaySwitch(Context context, boolean on) {
        sp(context).edit().putBoolean("KEY_RATING_CLOUD_REPLAY_SWITCH", on).apply();
    }

    public static boolean isNeedShowIntegralGuide(Context context) {
        // The guide shows until closeIntegralGuide stores false, and then it stays hidden.
        return sp(context).getBoolean("KEY_INTEGRAL_GUIDE", true);
    }

    public static void closeIntegralGuide(Context context) {
        sp(context).edit().putBoolean("KEY_INTEGRAL_GUIDE", false).apply();
    }

    public static boolean isNeedShowIntegralGuideProfile(Context context) {
        return sp(context).getBoolean("KEY_INTEGRAL_GUIDE_PROFILE", true);
    }

    public static void closeIntegralGuideProfile(Context context) {
        sp(context).edit().putBoolean("KEY_INTEGRAL_GUIDE_PROFILE", false).apply();
    }

    public static long getCloseIntegralEntranceEndTimestamp(Context context) {
        // 0 means no end time has been stored.
        return sp(context).getLong("KEY_CLOSE_INTEGRAL_ENTRANCE_END", 0L);
    }

    public static void putCloseIntegralEntranceTimestamp(Context context, long endTimestamp) {
        sp(context).edit().putLong("KEY_CLOSE_INTEGRAL_ENTRANCE_END", endTimestamp).apply();
    }

    public static boolean isAllowGetIPInfo(Context context) {
        // Stays false until setAllowGetIPInfo stores true.
        return sp(context).getBoolean("KEY_ALLOW_GET_IP_INFO", false);
    }

    public static void setAllowGetIPInfo(Context context, boolean allow) {
        sp(context).edit().putBoolean("KEY_ALLOW_GET_IP_INFO", allow).apply();
    }

    public static boolean isAllowAddDeviceGetInfo(Context context) {
        // Stays false until setAllowAddDeviceGetInfo stores true.
        return sp(context).getBoolean("KEY_ALLOW_ADD_DEVICE_GET_INFO", false);
    }

    public static void setAllowAddDeviceGetInfo(Context context, boolean allow) {
        sp(context).edit().putBoolean("KEY_ALLOW_ADD_DEVICE_GET_INFO", allow).apply();
    }

    /**
     * What to do before searching nearby devices: 0 ask, 1 search, 2 don't.
     */
    public static int getPromptsBeforeSearchDevice(Context context) {
        // An unset value gives 0, so the user is asked.
        return sp(context).getInt("KEY_PROMPTS_BEFORE_SEARCH_DEVICE", 0);
    }

    public static void setPromptsBeforeSearchDevice(Context context, int type) {
        sp(context).edit().putInt("KEY_PROMPTS_BEFORE_SEARCH_DEVICE", type).apply();
    }

    // ----- per device

    public static String getQrContentFromLocal(Context context, String deviceId) {
        // Content is kept per device ID string; a device with nothing saved gives an empty string.
        return sp(context).getString("KEY_QR_CONTENT_" + deviceId, "");
    }

    public static void saveQrContentToLocal(Context context, String deviceId, String content) {
        sp(context).edit().putString("KEY_QR_CONTENT_" + deviceId, content).apply();
    }

    public static String getDeviceQRCode(Context context, int deviceId) {
        // The int ID is turned into the same key, so ID 12 reads what saveQrContentToLocal stored
        // under "12".
        return getQrContentFromLocal(context, String.valueOf(deviceId));
    }

    public static String getLowPowerDeviceElectricQuantityEQ(Context context, int deviceId) {
        // Empty string while nothing has been stored for the device.
        return sp(context).getString("KEY_LOW_POWER_EQ_" + deviceId, "");
    }

    public static void putLowPowerDeviceElectricQuantityEQ(Context context, int deviceId, String eq) {
        sp(context).edit().putString("KEY_LOW_POWER_EQ_" + deviceId, eq).apply();
    }

    public static boolean getPreviewShowYT(Context context, int deviceId) {
        return sp(context).getBoolean("KEY_PREVIEW_SHOW_YT_" + deviceId, false);
    }

    public static void setPreviewShowYT(Context context, int deviceId, boolean show) {
        sp(context).edit().putBoolean("KEY_PREVIEW_SHOW_YT_" + deviceId, show).apply();
    }

    public static boolean isSetThreeEyeDisplayMode(Context context, int deviceId) {
        // Tells whether the user ever chose a mode; isThreeEyeDisplayModePin alone cannot tell a
        // stored false from a missing key.
        return sp(context).contains("KEY_THREE_EYE_DISPLAY_MODE_PIN_" + deviceId);
    }

    public static boolean isThreeEyeDisplayModePin(Context context, int deviceId) {
        return sp(context).getBoolean("KEY_THREE_EYE_DISPLAY_MODE_PIN_" + deviceId, false);
    }

    public static void setThreeEyeDisplayMode(Context context, int deviceId, boolean pin) {
        sp(context).edit().putBoolean("KEY_THREE_EYE_DISPLAY_MODE_PIN_" + deviceId, pin).apply();
    }

    public static boolean isSetFourEyeDisplayMode(Context context, int deviceId) {
        // Same check for the four-lens layout; the getter below defaults to false.
        return sp(context).contains("KEY_FOUR_EYE_DISPLAY_MODE_GRID_" + deviceId);
    }

    public static boolean isFourEyeDisplayModeGrid(Context context, int deviceId) {
        return sp(context).getBoolean("KEY_FOUR_EYE_DISPLAY_MODE_GRID_" + deviceId, false);
    }

    public static void setFourEyeDisplayMode(Context context, int deviceId, boolean grid) {
        sp(context).edit().putBoolean("KEY_FOUR_EYE_DISPLAY_MODE_GRID_" + deviceId, grid).apply();
    }

    /**
     * The nicknames users give to a device's screens are kept as KEY_SCREEN_NICKNAME_{device}_{screen};
     * screen -1 clears all of the device's.
     */
    public static void clearScreenNickname(Context context, int deviceId, int screen) {
        SharedPreferences sp = sp(context);
        SharedPreferences.Editor editor = sp.edit();
        // The trailing underscore stops device 1 from matching keys of device 12, since
        // "KEY_SCREEN_NICKNAME_1_" is not a prefix of "KEY_SCREEN_NICKNAME_12_0".
        String prefix = "KEY_SCREEN_NICKNAME_" + deviceId + "_";
        for (String key : sp.getAll().keySet()) {
            // Any negative screen removes every key with the prefix; other values remove only the
            // exact key for that screen.
            if (screen < 0 ? key.startsWith(prefix) : key.equals(prefix + screen)) {
                // Removals are collected in one editor while the key set is only read, and they
                // are applied once after the loop.
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /**
     * Removes the nicknames of every device, whatever its ID.
     */
    public static void clearAllScreenNickname(Context context) {
        SharedPreferences sp = sp(context);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith("KEY_SCREEN_NICKNAME_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    // ----- developer options

    public static boolean getAutoLinkSW(Context context) {
        // The developer switches live in the developer file and are all false by default.
        return getDeveloperOptionSP(context).getBoolean("KEY_AUTO_LINK_SW", false);
    }

    public static boolean getInternationalConnectSW(Context context) {
        return getDeveloperOptionSP(context).getBoolean("KEY_INTERNATIONAL_CONNECT_SW", false);
    }

    public static boolean getScreenShotOptimizeSW(Context context) {
        return getDeveloperOptionSP(context).getBoolean("KEY_SCREEN_SHOT_OPTIMIZE_SW", false);
    }

    public static void setShowMQTTStatus(Context context, boolean show) {
        getDeveloperOptionSP(context).edit().putBoolean("KEY_SHOW_MQTT_STATUS", show).apply();
    }

    public static boolean getAppRatingAlwaysOn(Context context) {
        return getDeveloperOptionSP(context).getBoolean("KEY_APP_RATING_ALWAYS_ON", false);
    }

    public static void setAppRatingAlwaysOn(Context context, boolean on) {
        getDeveloperOptionSP(context).edit().putBoolean("KEY_APP_RATING_ALWAYS_ON", on).apply();
    }
}
