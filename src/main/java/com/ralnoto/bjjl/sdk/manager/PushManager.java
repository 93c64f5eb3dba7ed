/*
 * Keeps the user's alarm-push switch in the static isRecvMsg and saves it in its own preferences
 * file. It stores the phone's push registration, brand token and brand type in the app
 * preferences, and builds JPush tags from the login state. savePushInfo, setJPushTag and initPush
 * each end by calling updatePush. updatePush gathers the stored values, the static access token
 * and push tag, and the device IDs, and posts them in one asynchronous request whose failures are
 * only logged. Call loadPushAlarmSettings before the first updatePush; until then isRecvMsg is
 * true, so a saved "off" would be ignored. The instance holds no fields; all state lives in
 * statics and preferences.
 */
package com.ralnoto.bjjl.sdk.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Alarm pushes: whether the user receives them, and telling the push server which phone (its
 * push registration and brand) wants the alarms of which devices.
 */
public class PushManager {
    private static final String TAG = "PushManager";
    public static final int BRAND_DEFAULT = 0;
    public static final int BRAND_HUAWEI = 1;
    public static final int BRAND_XIAOMI = 2;
    public static final int BRAND_OPPO = 3;
    public static final int BRAND_VIVO = 4;
    private static final String SP_PUSH = "push_settings";
    private static PushManager sInstance;

    /**
     * Shared by every caller. It starts true, so pushes count as on until loadPushAlarmSettings or
     * initPush sets it.
     */
    public static boolean isRecvMsg = true;
    public static boolean IsSoftwareOpen = false;
    public static boolean IsSoftwareRunning = false;
    public static boolean sIsShowPushMsgTips = false;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public static void initialize() {
        getInstance();
    }

    public void loadPushAlarmSettings(Context context) {
        // A missing key reads as true, so a fresh install receives alarms.
        isRecvMsg = context.getSharedPreferences(SP_PUSH, Context.MODE_PRIVATE).getBoolean("recv_msg", true);
    }

    public void saveAlarmPushSettings(Context context) {
        context.getSharedPreferences(SP_PUSH, Context.MODE_PRIVATE).edit().putBoolean("recv_msg", isRecvMsg).apply();
    }

    /**
     * The phone maker's push channel this phone uses.
     */
    public int getBrandType() {
        // A null brand becomes "". Lowercasing with Locale.ROOT keeps the match independent of the
        // phone's language. The checks run in order and the first match wins, e.g. "HONOR" becomes
        // "honor", which gives BRAND_HUAWEI; an unlisted brand gives BRAND_DEFAULT.
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        if (brand.contains("huawei") || brand.contains("honor")) return BRAND_HUAWEI;
        if (brand.contains("xiaomi") || brand.contains("redmi")) return BRAND_XIAOMI;
        if (brand.contains("oppo")) return BRAND_OPPO;
        if (brand.contains("vivo")) return BRAND_VIVO;
        return BRAND_DEFAULT;
    }

    /**
     * Keeps the phone's push registration and tells the push server.
     */
    public void savePushInfo(Context context, String registrationId, String brandToken, int brandType) {
        SharedPreferences.Editor editor = SPUtil.getAppSharePreferences(context).edit();
        // Nulls are stored as "", so updatePush sends an empty string rather than its read
        // default.
        editor.putString("KEY_JPUSH_REG_ID", registrationId == null ? "" : registrationId);
        editor.putString("KEY_BRAND_PUSH_TOKEN", brandToken == null ? "" : brandToken);
        editor.putInt("KEY_BRAND_TYPE", brandType);
        editor.apply();
        // Sends the new registration at once instead of waiting for the next tag or switch change.
        updatePush(context);
    }

    /**
     * Tags the phone in JPush with the account and the account's cloud service and time album
     * types (none when logged out), so pushes reach the account's phones and those of its plans.
     */
    public void setJPushTag(Context context) {
        Set<String> tags = new LinkedHashSet<>();
        // Only mode 1 adds tags; otherwise the set is empty and sPushTag becomes "". Example: user
        // 42, cloud type 2, album type 0 gives "uid_42,cloud_2,album_0". LinkedHashSet keeps that
        // insertion order in the joined string.
        if (GlobalDefines.sAPPMode == 1) {
            tags.add("uid_" + GlobalDefines.sLoginUserId);
            tags.add("cloud_" + SPUtil.getCurrentCloudServiceType(context));
            tags.add("album_" + SPUtil.getCurrentTimeAlbumType(context));
        }
        // Must be set before updatePush, which reads GlobalDefines.sPushTag for the request's
        // "tag" field.
        GlobalDefines.sPushTag = TextUtils.join(",", tags);
        JPushInterface.setTags(context, GlobalDefines.sLoginUserId, tags);
        updatePush(context);
    }

    public void initPush(Context context, boolean receive) {
        // Sets the flag, saves it, then reports it, so the stored, in-memory and server values
        // agree.
        isRecvMsg = receive;
        saveAlarmPushSettings(context);
        updatePush(context);
    }

    /**
     * Tells the push server the devices whose alarms this phone receives (none when the user
     * turned pushes off).
     */
    public void updatePush(Context context) {
        SharedPreferences sp = SPUtil.getAppSharePreferences(context);
        JSONArray devices = new JSONArray();
        // When pushes are off, the device list stays empty and "receive" is sent as false.
        if (isRecvMsg) {
            for (DeviceInfoWithAlarmMessage device : DeviceManager.getInstance().getDeviceList()) {
                devices.put(device.getnDevID());
            }
        }
        try {
            // If savePushInfo never stored a brand type, the brand is worked out from this phone's
            // maker through getBrandType(). A missing registration or token is sent as "".
            JSONObject json = new JSONObject().put("access_token", GlobalDefines.sAccessToken)
                    .put("reg_id", sp.getString("KEY_JPUSH_REG_ID", "")).put("brand", sp.getInt("KEY_BRAND_TYPE", getBrandType()))
                    .put("brand_token", sp.getString("KEY_BRAND_PUSH_TOKEN", "")).put("tag", GlobalDefines.sPushTag)
                    .put("receive", isRecvMsg).put("devices", devices);
            // Only failure is logged. A response, whatever its status, is closed unread, so the
            // server's answer never changes local state.
            OkHttpUtil.postJson(OkHttpUtil.API_PREFIX + "/api/v1/push/update", json.toString(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.w(TAG, "updatePush: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Closing the response releases its connection.
                    response.close();
                }
            });
        } catch (Exception e) {
            // Catches the checked JSONException from put along with anything else, so a bad value
            // skips the request instead of throwing to the caller.
            LogUtil.e(TAG, "updatePush: " + e);
        }
    }
}
