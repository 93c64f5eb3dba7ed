package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralnoto.bjjl.R;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The names of a multi-lens device's screens: what the user called each channel
 * (KEY_SCREEN_NICKNAME_{device}_{channel} in the app preferences, as SPUtil clears them), or
 * "Screen n" by default.
 */
public class ScreenNicknameUtils {
    private static final String PREFIX = "KEY_SCREEN_NICKNAME_";

    private ScreenNicknameUtils() {
    }

    public static String getScreenNickname(Context context, int deviceId, IoTDevAbility ability, int channel) {
        String stored = SPUtil.getAppSharePreferences(context).getString(PREFIX + deviceId + "_" + channel, "");
        return TextUtils.isEmpty(stored) ? context.getString(R.string.str_screen_default_name, channel + 1) : stored;
    }

    public static String getScreenNickname(Context context, int deviceId, IoTDevAbility ability, int vsPos, int videoSplicing,
                                           boolean noSplice, int channel) {
        return getScreenNickname(context, deviceId, ability, channel);
    }

    public static String getScreenNickname(Context context, int deviceId, IoTDevAbility ability, int vsPos, int videoSplicing,
                                           boolean noSplice, int channel, boolean threeZoomFourScenes) {
        return getScreenNickname(context, deviceId, ability, channel);
    }

    public static void setScreenNickname(Context context, int deviceId, int channel, String nickname) {
        SPUtil.getAppSharePreferences(context).edit().putString(PREFIX + deviceId + "_" + channel, nickname).apply();
    }

    /**
     * The channel shown in the given window; windows show the channels in order.
     */
    public static int getVsChn(int vsPos, int windowIndex) {
        return windowIndex;
    }

    public static void clearDeviceScreenNickname(Context context, DeviceInfo device) {
        if (device != null) {
            SPUtil.clearScreenNickname(context, device.getnDevID(), -1);
        }
    }

    /**
     * Keeps the screen names of the listed devices and drops those of devices no longer in it.
     */
    public static void getAllDeviceScreenNickname(Context context, List<? extends DeviceInfo> devices) {
        Set<String> keep = new HashSet<>();
        if (devices != null) {
            for (DeviceInfo device : devices) {
                keep.add(PREFIX + device.getnDevID() + "_");
            }
        }
        SharedPreferences sp = SPUtil.getAppSharePreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : sp.getAll().keySet()) {
            if (key.startsWith(PREFIX) && !keep.contains(key.substring(0, key.lastIndexOf('_') + 1))) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
