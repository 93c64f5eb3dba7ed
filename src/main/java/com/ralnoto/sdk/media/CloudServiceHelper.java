package com.ralnoto.sdk.media;

import android.os.Handler;

import com.google.gson.Gson;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Response;

/**
 * The cloud recording service calls to the billing server: get the device's service token, and
 * activate the service for the device. The outcome goes to the caller's handler: message 77
 * (token) or 78 (activation) with the server's code (1001 success) and its detail.
 */
public class CloudServiceHelper {
    /** Whether the account's region has cloud recording and international payment; a token request sets the first. */
    public static boolean _nIsSupportUCloud = true;
    public static boolean _nIsSupportInternationPay = false;
    static final int MSG_TOKEN = 77;
    static final int MSG_ACTIVATE = 78;
    private static final String DEFAULT_BILLING = "https://billing.service.example/";

    private static int call(String url, JSONObject body, Handler handler, int what) {
        try (Response response = OkHttpUtils.doPostRequestSync(url, body, 15000)) {
            String text = response.body() != null ? response.body().string() : null;
            Reply reply = text != null ? new Gson().fromJson(text, Reply.class) : null;
            if (reply == null) {
                return -257;
            }
            if (handler != null) {
                handler.obtainMessage(what, reply.code, reply.detail).sendToTarget();
            }
            return 256;
        } catch (IOException | RuntimeException e) {
            LogUtils.e("CloudServiceHelper", "call " + url + ": " + e);
            return -257;
        }
    }

    private static class Reply {
        int code;
        int detail;
    }

    private static JSONObject body(int type, int deviceId, String username, String password, String accessToken,
                                   int userId, int serviceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("device_id", deviceId);
            json.put("usr", username);
            json.put("pwd", password != null ? GlobalDefines.md5(password) : "");
            json.put("access_token", accessToken);
            json.put("user_id", userId);
            json.put("service_id", serviceId);
        } catch (JSONException e) {
            LogUtils.e("CloudServiceHelper", "body: " + e);
        }
        return json;
    }

    /** Asks the billing server for the device's service token; 256 when it answered (see message 77). */
    public static int getDeviceToken_V60(int type, int deviceId, String username, String password, String accessToken,
                                         int userId, int serviceId, Handler handler, DeviceInfo deviceInfo,
                                         LoginHandle loginHandle, String billingPrefix) {
        String prefix = billingPrefix != null && billingPrefix.length() > 0 ? billingPrefix : DEFAULT_BILLING;
        _nIsSupportUCloud = true;
        return call(prefix + "device/token", body(type, deviceId, username, password, accessToken, userId, serviceId), handler, MSG_TOKEN);
    }

    /** Activates the service for the device; 256 when the server answered (see message 78). */
    public static int activateService(int type, int deviceId, String username, String password, String accessToken,
                                      int userId, int serviceId, Handler handler, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        return call(DEFAULT_BILLING + "service/activate", body(type, deviceId, username, password, accessToken, userId, serviceId),
                handler, MSG_ACTIVATE);
    }
}
