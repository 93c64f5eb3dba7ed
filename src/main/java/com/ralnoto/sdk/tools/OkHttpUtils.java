/*
 * Sends JSON POST requests to the IoT, firmware-update and alarm servers through one shared OkHttp
 * client with 10-second connect and read timeouts. Each request method builds its body with
 * body(), which adds the account token and a seconds timestamp before its own fields. It picks the
 * host with server() or a similar check of GlobalConfiguration's assigned-server flags, then posts
 * through doPostRequestWithoutHost with a string tag. The tag lets cancel() stop queued and
 * running calls of one kind. Answers reach the caller's Callback asynchronously, except
 * getDevicePKeySync, which blocks and parses the device key itself.
 */
package com.ralnoto.sdk.tools;

import com.belvirex.sdk.http.HostOverride;
import com.google.gson.Gson;
import com.ralnoto.sdk.GlobalConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's HTTPS calls to the vendor's servers, tagged so that a later call can cancel them: the
 * IoT servers (device key, platform info, online bind, WAN bind status, firmware updates, alarm
 * pictures). Each posts JSON with the account token and answers {"code", "data"}.
 */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client serves every asynchronous call, so connections and the dispatcher are shared, and
     * cancel() relies on that dispatcher seeing every tagged call.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(HostOverride.interceptor())
            .build();

    private static final String IOT_SERVER = "https://iot.camera.example";
    private static final String OTA_SERVER = "https://ota.camera.example";
    private static final String ALARM_SERVER = "https://alarm.camera.example";
    private static final String TAG_QUERY_PLATFORM = "TAG_QUERY_DEVICE_PLATFORM_INFO";
    private static final String TAG_WAN_BIND_STATUS = "TAG_QUERY_IOT_DEV_WAN_BIND_STATUS";
    private static final String TAG_ONLINE_BIND = "TAG_REQUEST_BIND_IOT_ONLINE_DEVICE";
    private static final String TAG_CHECK_OTA = "TAG_CHECK_DEVICE_OTA";

    /** A header sent with a request. */
    public static class HttpHeader {
        private final String name;
        private final String value;

        public HttpHeader(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    /** Posts the JSON body to the full URL; the answer goes to callback on OkHttp's thread. */
    public static void doPostRequestWithoutHost(String url, JSONObject body, String tag, Callback callback) {
        doPostRequestWithoutHost(url, null, body, tag, callback);
    }

    /** Posts the JSON body with the headers to the full URL; the answer goes to callback. */
    public static void doPostRequestWithoutHost(String url, List<HttpHeader> headers, JSONObject body, String tag, Callback callback) {
        client.newCall(post(url, headers, body, tag)).enqueue(callback);
    }

    /** Posts the JSON body and waits up to timeoutMs for the answer. */
    public static Response doPostRequestSync(String url, JSONObject body, int timeoutMs) throws IOException {
        // newBuilder derives a client with this one's settings plus a whole-call limit. A
        // timeoutMs of 0 or less is raised to 1 ms because OkHttp treats a zero call timeout as no
        // limit at all.
        OkHttpClient timed = client.newBuilder().callTimeout(Math.max(timeoutMs, 1), TimeUnit.MILLISECONDS).build();
        return timed.newCall(post(url, null, body, null)).execute();
    }

    private static Request post(String url, List<HttpHeader> headers, JSONObject body, String tag) {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(RequestBody.create(body.toString(), JSON));
        // Only tagged requests can be found later by cancel(); the synchronous path passes null
        // and so cannot be cancelled that way.
        if (tag != null) {
            builder.tag(tag);
        }
        if (headers != null) {
            for (HttpHeader header : headers) {
                // header() replaces an earlier value of the same name, so a repeated header name
                // in the list keeps only its last value.
                builder.header(header.getName(), header.getValue());
            }
        }
        return builder.build();
    }

    /** Cancels the queued and running calls made with this tag. */
    public static void cancel(String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            // Queued and running calls sit in two separate dispatcher lists, so both are walked;
            // each request's tag is compared with equals against the tag set in post().
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    private static String server(boolean assigned, String assignedServer, String path) {
        // The assigned server wins only when its flag is set and the address is non-null and
        // non-empty, otherwise the built-in IoT host is used. Example: flag true with "" still
        // gives IOT_SERVER plus path.
        String host = assigned && assignedServer != null && assignedServer.length() > 0 ? assignedServer : IOT_SERVER;
        return host + path;
    }

    private static JSONObject body(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            json.put("access_token", GlobalDefines.sAccessToken);
            json.put("timestamp", System.currentTimeMillis() / 1000);
            // Arguments are read as key, value pairs, and i + 1 < length skips a trailing key that
            // has no value. Example: body("device_id", 42) yields access_token, timestamp and
            // device_id 42.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // A null value is stored as JSONObject.NULL so the key is still sent as JSON null,
                // because put with a plain null would remove the key.
                json.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
        } catch (JSONException e) {
            // A failed put keeps the fields added so far, and the request is still sent with that
            // partial body.
            LogUtils.e("OkHttpUtils", "body: " + e);
        }
        return json;
    }

    // ---------------------------------------------------------------- device key (pKey)

    public static void getDevicePKey(int deviceId, Callback callback) {
        doPostRequestWithoutHost(server(false, null, "/v1/app/pkey"), body("device_id", deviceId), "TAG_GET_DEVICE_PKEY", callback);
    }

    /** The device's key from a /v1/app/pkey answer, or null. */
    public static String parseDevicePKeyResp(Call call, Response response) throws IOException {
        if (response == null || !response.isSuccessful() || response.body() == null) {
            return null;
        }
        PKeyReply reply;
        try {
            reply = new Gson().fromJson(response.body().string(), PKeyReply.class);
        } catch (Exception e) {
            return null;
        }
        // The body is read once here. Only a reply with code 1000 that carries a data object
        // yields a key; a malformed body, another code or missing data all give null.
        return reply != null && reply.code == 1000 && reply.data != null ? reply.data.pkey : null;
    }

    /** Asks the device's key and waits up to timeoutMs; null when none came. */
    public static String getDevicePKeySync(int deviceId, int timeoutMs) {
        // try-with-resources closes the response after parsing; an IOException, including the call
        // timeout firing, ends as null.
        try (Response response = doPostRequestSync(server(false, null, "/v1/app/pkey"), body("device_id", deviceId), timeoutMs)) {
            return parseDevicePKeyResp(null, response);
        } catch (IOException e) {
            LogUtils.e("OkHttpUtils", "getDevicePKeySync: " + e);
            return null;
        }
    }

    private static class PKeyReply {
        int code;
        PKeyData data;
    }

    private static class PKeyData {
        String pkey;
    }

    // ---------------------------------------------------------------- platform info and binding

    public static void queryDevicePlatformInfo(int deviceId, Callback callback) {
        // The single device id goes inside an array under device_ids.
        doPostRequestWithoutHost(server(GlobalConfiguration.sIsAssignIotDevModelServer, GlobalConfiguration.sAssignIotDevModelServer, "/v1/app/platform"),
                body("device_ids", new JSONArray().put(deviceId)), TAG_QUERY_PLATFORM, callback);
    }

    public static void cancelQueryDevicePlatformInfo() {
        cancel(TAG_QUERY_PLATFORM);
    }

    public static void queryIotDevWanBindChnOnlineStatus(int deviceId, Callback callback) {
        doPostRequestWithoutHost(server(GlobalConfiguration.sIsAssignIotDevOnlineServer, GlobalConfiguration.sAssignIotDevOnlineServer, "/v1/app/bindstatus"),
                body("device_id", deviceId), TAG_WAN_BIND_STATUS, callback);
    }

    public static void cancelQueryIotDevWanBindChnOnlineStatus() {
        cancel(TAG_WAN_BIND_STATUS);
    }

    /** Asks the server to bind an online device to the account (by PIN, QR content or WPS). */
    public static void requestBindIotOnlineDevice(int deviceId, int version, int transId, int bindType, String pinCode,
                                                  int pin, String qrContent, int userId, long timeoutSec, Callback callback) {
        // A null pinCode or qrContent still appears in the body, as JSON null, through body()'s
        // handling of null values.
        doPostRequestWithoutHost(server(GlobalConfiguration.sIsAssignIotOnlineBindServer, GlobalConfiguration.sAssignIotOnlineBindServer, "/v1/app/bind"),
                body("device_id", deviceId, "ver", version, "rid", transId, "type", bindType, "pin_code", pinCode,
                        "pin", pin, "qr", qrContent, "user_id", userId, "timeout", timeoutSec),
                TAG_ONLINE_BIND, callback);
    }

    public static void cancelRequestBindIotOnlineDevice() {
        cancel(TAG_ONLINE_BIND);
    }

    // ---------------------------------------------------------------- firmware updates

    private static String otaServer(String path) {
        // The assigned firmware-update host is used only when its flag is set and its address is
        // non-empty; otherwise the built-in OTA host is used.
        String host = GlobalConfiguration.sIsAssignIotDevOTAServer && GlobalConfiguration.sAssignIotDevOTAServer.length() > 0
                ? GlobalConfiguration.sAssignIotDevOTAServer : OTA_SERVER;
        return host + path;
    }

    public static void checkDeviceOTA(int deviceId, String model, String language, Callback callback) {
        doPostRequestWithoutHost(otaServer("/v1/app/ota/check"), body("device_id", deviceId, "model", model, "lang", language),
                TAG_CHECK_OTA, callback);
    }

    public static void cancelCheckDeviceOTA() {
        cancel(TAG_CHECK_OTA);
    }

    public static void batchCheckDeviceOTA(List<Integer> deviceIds, String language, Callback callback) {
        JSONArray ids = new JSONArray();
        // A null list sends an empty array rather than leaving device_ids out.
        if (deviceIds != null) {
            for (Integer id : deviceIds) {
                ids.put(id);
            }
        }
        doPostRequestWithoutHost(otaServer("/v1/app/ota/batch"), body("device_ids", ids, "lang", language),
                "TAG_BATCH_CHECK_DEVICE_OTA", callback);
    }

    // ---------------------------------------------------------------- alarm pictures

    /** Deletes a device's alarm pictures on the server (all of them, or those listed). */
    public static void deleteAlarmPic(String accessToken, int userId, int deviceId, boolean newPlatform, String username,
                                      String password, boolean all, List<Long> ids, Callback callback) {
        String host = GlobalConfiguration.sIsAssignDeleteAlarmPicHost && GlobalConfiguration.sAssignDeleteAlarmPicHost.length() > 0
                ? GlobalConfiguration.sAssignDeleteAlarmPicHost : ALARM_SERVER;
        JSONArray list = new JSONArray();
        if (ids != null) {
            for (Long id : ids) {
                list.put(id);
            }
        }
        // The password is sent as the lower-case hex MD5 of its UTF-8 bytes, and a null password
        // is sent as JSON null.
        JSONObject json = body("user_id", userId, "device_id", deviceId, "iot", newPlatform ? 1 : 0,
                "usr", username, "pwd", password == null ? null : GlobalDefines.md5(password), "all", all ? 1 : 0, "ids", list);
        try {
            // Overwrites the account token that body() put in with the token passed in, so this
            // request carries the caller's token.
            json.put("access_token", accessToken);
        } catch (JSONException e) {
            LogUtils.e("OkHttpUtils", "deleteAlarmPic: " + e);
        }
        doPostRequestWithoutHost(host + "/v1/app/alarm/delete", json, "TAG_DELETE_ALARM_PIC", callback);
    }
}
