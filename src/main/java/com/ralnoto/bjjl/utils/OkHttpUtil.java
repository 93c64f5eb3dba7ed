/*
 * Builds the app's HTTP requests. Each public method assembles a URL and form or query data and
 * passes it to post, get or enqueue, which create the Call on the shared client, store it in
 * sCalls under a string key and enqueue it. Most form bodies start from form(), which adds the
 * global token, app ID and OS; login, sign-up and share-news bodies are built without it. The
 * cancel helpers cancel whatever call is stored under their key. The page-link methods only return
 * URLs, often with JSON packed by param().
 */
package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.Base64;

import com.belvirex.sdk.http.HostOverride;
import com.google.gson.Gson;
import com.ralnoto.bjjl.defines.HttpUrlDefines;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.network.ADStatisticData;
import com.ralnoto.bjjl.entities.network.ADStatisticsRequest;
import com.ralnoto.bjjl.entities.network.AdRequestParams;
import com.ralnoto.bjjl.entities.network.H5PayInfo;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The app's requests to its servers. Each request goes out on the one shared client and answers
 * through the caller's callback; the latest call of each kind is kept so the screen that started
 * it can cancel it. Requests of the logged-in account carry its access token.
 */
public class OkHttpUtil {
    /**
     * Tag of the URL trace that enqueue writes for each keyed request.
     */
    private static final String TAG = "OkHttpUtil";
    /**
     * The account, device, group and share API.
     */
    public static final String API_PREFIX = "https://api.service.example";
    /**
     * Each PATH_ constant is appended to API_PREFIX, with three exceptions: PATH_DEVICE_STATUS
     * goes to the status server, PATH_INSTRUCTION to the manual host, and PATH_SIM_TYPE is swapped
     * into the 4G flow URL.
     */
    private static final String PATH_LOGIN = "/api/v1/account/login";
    private static final String PATH_RENEW_TOKEN = "/api/v1/account/renew-token";
    private static final String PATH_POSITION = "/api/v1/account/position";
    private static final String PATH_BIND_WECHAT = "/api/v1/account/bind-wechat";
    private static final String PATH_PC_LOGIN = "/api/v1/account/pc-login";
    private static final String PATH_FREE_EVENT = "/api/v1/account/free-event";
    private static final String PATH_DEVICE_LIST = "/api/v1/device/list";
    private static final String PATH_DEVICE_COMMIT = "/api/v1/device/commit";
    private static final String PATH_DEVICE_UPDATE = "/api/v1/device/update";
    private static final String PATH_DEVICE_DELETE = "/api/v1/device/delete";
    private static final String PATH_BIND_TOKEN = "/api/v1/device/bind-token";
    private static final String PATH_QR_INFO = "/api/v1/device/qr-info";
    private static final String PATH_ONLINE_BIND_LINK = "/api/v1/device/online-bind-link";
    private static final String PATH_LOW_POWER_EQ = "/api/v1/device/low-power-eq";
    private static final String PATH_LOW_POWER_STATE = "/api/v1/device/low-power-state";
    private static final String PATH_GROUP_LIST = "/api/v1/group/list";
    private static final String PATH_SHARE_NEWS = "/api/v1/share/news";
    private static final String PATH_SHARE_HANDLE = "/api/v1/share/handle";
    private static final String PATH_SHARE_UPDATE = "/api/v1/share/update";
    private static final String PATH_INTEGRAL_LINK = "/api/v1/integral/link";
    private static final String PATH_DEVICE_STATUS = "/api/v1/device/status";
    private static final String PATH_INSTRUCTION = "/api/v1/manual";
    private static final String PATH_SIM_TYPE = "/api/v1/iot/cardType";
    private static final String PATH_IP_LOCATION = "/api/v1/ip/location";
    /**
     * The billing system's calls, under HttpUrlDefines.BILLING_SYSTEM_REQUEST_PREFIX.
     */
    private static final String BILLING_PREFIX = "https://billing.service.example/billing/";

    /**
     * Built once in client(). It is volatile so that the double-checked lock there hands other
     * threads a fully built client.
     */
    private static volatile OkHttpClient sClient;
    /**
     * Holds the newest call per request key, read and written only while holding the map's own
     * lock.
     */
    private static final Map<String, Call> sCalls = new HashMap<>();

    private OkHttpUtil() {
    }

    /**
     * One extra request header.
     */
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

    /**
     * A device's MQTT connection state on the status server: client ID, last online and offline
     * times and the nodes that saw them, the reason of the last change and when the state was
     * updated.
     */
    public static class MqttStatusDate {
        private String cid;
        private long ol;
        private long off;
        private String ol_node;
        private String off_node;
        private String rs;
        private long utime;

        public String getCid() {
            return cid;
        }

        public long getOl() {
            return ol;
        }

        public long getOff() {
            return off;
        }

        /**
         * Only the node getters turn null into an empty string; getCid and getRs can return null,
         * and the long fields default to 0.
         */
        public String getOl_node() {
            return ol_node == null ? "" : ol_node;
        }

        public String getOff_node() {
            return off_node == null ? "" : off_node;
        }

        public String getRs() {
            return rs;
        }

        public long getUtime() {
            return utime;
        }
    }

    // ----- the client and the request helpers

    public static void initOkHttp3() {
        // Builds the shared client early, so the first request doesn't have to.
        client();
    }

    public static OkHttpClient client() {
        // Checked outside the lock and again inside it, so two first callers never build two
        // clients.
        if (sClient == null) {
            synchronized (OkHttpUtil.class) {
                if (sClient == null) {
                    // Connect timeout is 15 s and read timeout 30 s. Every request, postJson's
                    // included, passes through the HostOverride interceptor.
                    sClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .addInterceptor(HostOverride.interceptor())
                            .build();
                }
            }
        }
        return sClient;
    }

    private static FormBody.Builder form() {
        // A null global token is sent as an empty access_token field, not left out. Callers add
        // their own fields to the returned builder.
        return new FormBody.Builder()
                .add("access_token", GlobalDefines.sAccessToken == null ? "" : GlobalDefines.sAccessToken)
                .add("app_id", String.valueOf(GlobalDefines.APP_ID))
                .add("os", "android");
    }

    private static Call post(String key, String url, FormBody.Builder body, Callback callback) {
        // The key, not the URL, decides which earlier call this one replaces in sCalls.
        return enqueue(key, new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    private static Call get(String key, String url, Callback callback) {
        // A GET carries no body, so its data must already be in the URL.
        return enqueue(key, new Request.Builder().url(url).get().build(), callback);
    }

    private static Call enqueue(String key, Request request, Callback callback) {
        // Creating the call sends nothing yet; OkHttp later delivers the result on its own threads
        // through the callback.
        Call call = client().newCall(request);
        synchronized (sCalls) {
            // Only the newest call per key stays in the map, so cancel(key) reaches that one
            // alone. The call it replaces is cancelled here only when isExecuted() reports it has
            // not run.
            Call old = sCalls.put(key, call);
            if (old != null && !old.isExecuted()) {
                old.cancel();
            }
        }
        LogUtil.d(TAG, key + " -> " + request.url());
        // Enqueued after the map update, so any cancel(key) from this point on finds this call.
        call.enqueue(callback);
        return call;
    }

    /**
     * Posts a JSON body to the URL.
     */
    public static Call postJson(String url, String json, Callback callback) {
        // Not stored in sCalls, so no cancel helper reaches it. The body is the caller's JSON
        // alone, with no token, app ID or OS fields.
        Call call = client().newCall(new Request.Builder().url(url)
                .post(RequestBody.create(json, MediaType.get("application/json; charset=utf-8"))).build());
        call.enqueue(callback);
        return call;
    }

    private static void cancel(String key) {
        Call call;
        synchronized (sCalls) {
            // Removed under the lock and cancelled outside it. An unknown key, or a second cancel
            // of the same key, does nothing.
            call = sCalls.remove(key);
        }
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * JSON request data as the legacy servers take it: Base64 in the "param" query field.
     */
    private static String param(Object data) {
        // A String is taken as ready-made JSON; anything else goes through Gson. For example, "{}"
        // becomes Base64 "e30=", which Uri.encode turns into "e30%3D". NO_WRAP keeps the Base64 on
        // one line.
        String json = data instanceof String ? (String) data : new Gson().toJson(data);
        return Uri.encode(Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    // ----- account

    public static void accountLogin(String account, String password, Callback callback) {
        // Built without form(), so no access_token is sent; the account and password travel in the
        // form.
        post("accountLogin", API_PREFIX + PATH_LOGIN, new FormBody.Builder().add("account", account)
                .add("password", password).add("app_id", String.valueOf(GlobalDefines.APP_ID)).add("os", "android"), callback);
    }

    public static void cancelAccountLogin() {
        cancel("accountLogin");
    }

    public static void renewUserToken(Callback callback) {
        // Sends only form()'s fields, the current token among them.
        post("renewUserToken", API_PREFIX + PATH_RENEW_TOKEN, form(), callback);
    }

    public static void setUserPosition(String area, Callback callback) {
        // Sends the area as given, alongside the common fields.
        post("setUserPosition", API_PREFIX + PATH_POSITION, form().add("area", area), callback);
    }

    public static void cancelSetUserPosition() {
        cancel("setUserPosition");
    }

    public static void startBindWeChat(String openId, String unionId, Callback callback) {
        // No cancel helper exists for this key, but a newer call under it still replaces the entry
        // in sCalls.
        post("startBindWeChat", API_PREFIX + PATH_BIND_WECHAT, form().add("open_id", openId).add("union_id", unionId), callback);
    }

    /**
     * Lets the PC client that shows this QR key log in with the account.
     */
    public static void PCLogin(String key, Callback callback) {
        // The key is sent as given, next to the common fields.
        post("PCLogin", API_PREFIX + PATH_PC_LOGIN, form().add("key", key), callback);
    }

    public static void getFreeEvent(Callback callback) {
        post("getFreeEvent", API_PREFIX + PATH_FREE_EVENT, form(), callback);
    }

    public static void cancelGetFreeEvent() {
        cancel("getFreeEvent");
    }

    public static void getIntegralLink(Context context, int fromEnter, int notificationSwitch, Callback callback) {
        // The entry point and notification switch go as decimal strings, together with the app's
        // language.
        post("getIntegralLink", API_PREFIX + PATH_INTEGRAL_LINK, form().add("from", String.valueOf(fromEnter))
                .add("notification", String.valueOf(notificationSwitch)).add("language", getLanguage(context)), callback);
    }

    public static void cancelGetIntegralLink() {
        cancel("getIntegralLink");
    }

    // ----- devices and groups

    public static void updateUserDeviceList(Context context, String requestToken, boolean international, Callback callback) {
        // A null request token becomes an empty field, and international goes as "1" or "0".
        post("updateUserDeviceList", API_PREFIX + PATH_DEVICE_LIST, form().add("request_token", requestToken == null ? "" : requestToken)
                .add("international", international ? "1" : "0"), callback);
    }

    public static void cancelUpdateUserDeviceList() {
        cancel("updateUserDeviceList");
    }

    /** sort: the device's place in the account's list. */
    public static void commitUserDeviceList(Context context, int deviceId, String username, String password, String nickname,
                                            int groupId, int sort, Callback callback) {
        // Keeps the builder in a variable, because whether credentials are added depends on
        // username.
        FormBody.Builder form = form().add("device_id", String.valueOf(deviceId));
        if (username != null) {
            // null leaves the server's credentials as they are (a new-platform device's, which the app keeps empty)
            form.add("username", username).add("password", password);
        }
        // Nickname, group and sort are always sent, whether or not credentials were added.
        post("commitUserDeviceList", API_PREFIX + PATH_DEVICE_COMMIT, form.add("nickname", nickname)
                .add("group_id", String.valueOf(groupId)).add("sort", String.valueOf(sort)), callback);
    }

    public static void cancelCommitUserDeviceList() {
        cancel("commitUserDeviceList");
    }

    public static void updateDevice(int platformType, int deviceId, String username, String password, String nickname,
                                    int deviceModel, int groupId, Callback callback) {
        // Unlike commitUserDeviceList, this always sends username and password, along with the
        // platform type and model.
        post("updateDevice", API_PREFIX + PATH_DEVICE_UPDATE, form().add("platform_type", String.valueOf(platformType))
                .add("device_id", String.valueOf(deviceId)).add("username", username).add("password", password)
                .add("nickname", nickname).add("device_model", String.valueOf(deviceModel)).add("group_id", String.valueOf(groupId)), callback);
    }

    public static void cancelUpdateDevice() {
        cancel("updateDevice");
    }

    /**
     * type 10 removes the device from the list, 20 also unbinds it.
     */
    public static void deleteUserDevice(int deviceId, int type, Callback callback) {
        post("deleteUserDevice", API_PREFIX + PATH_DEVICE_DELETE, form().add("device_id", String.valueOf(deviceId))
                .add("type", String.valueOf(type)), callback);
    }

    public static void getDeviceGroupList(Callback callback) {
        post("getDeviceGroupList", API_PREFIX + PATH_GROUP_LIST, form(), callback);
    }

    public static void getAuthorizeToken(int deviceId, int countryCode, Callback callback) {
        // Sends the device ID and country code as decimal strings.
        post("getAuthorizeToken", API_PREFIX + PATH_BIND_TOKEN, form().add("device_id", String.valueOf(deviceId))
                .add("country_code", String.valueOf(countryCode)), callback);
    }

    public static void cancelGetAuthorizeToken() {
        cancel("getAuthorizeToken");
    }

    public static void getIoTQRInfo(int deviceId, Callback callback) {
        post("getIoTQRInfo", API_PREFIX + PATH_QR_INFO, form().add("device_id", String.valueOf(deviceId)), callback);
    }

    public static void cancelGetIoTQRInfo() {
        cancel("getIoTQRInfo");
    }

    /**
     * The page that binds a device already online to the account.
     */
    public static void getH5Link(Context context, Callback callback) {
        // Sends only the language beyond the common fields.
        post("getH5Link", API_PREFIX + PATH_ONLINE_BIND_LINK, form().add("language", getLanguage(context)), callback);
    }

    public static void cancelGetH5Link() {
        cancel("getH5Link");
    }

    public static void checkLowPowerDeviceEqTable(List<DeviceInfoWithAlarmMessage> devices, Callback callback) {
        // Both low-power queries send the same device_ids array, built by deviceIds.
        post("checkLowPowerDeviceEqTable", API_PREFIX + PATH_LOW_POWER_EQ, form().add("device_ids", deviceIds(devices)), callback);
    }

    public static void checkLowPowerDeviceState(List<DeviceInfoWithAlarmMessage> devices, Callback callback) {
        post("checkLowPowerDeviceState", API_PREFIX + PATH_LOW_POWER_STATE, form().add("device_ids", deviceIds(devices)), callback);
    }

    /**
     * A null list gives "[]". Otherwise the array holds each device's getnDevID value, in list
     * order.
     */
    private static String deviceIds(List<DeviceInfoWithAlarmMessage> devices) {
        JSONArray ids = new JSONArray();
        if (devices != null) {
            for (DeviceInfoWithAlarmMessage device : devices) {
                ids.put(device.getnDevID());
            }
        }
        return ids.toString();
    }

    /**
     * The devices' MQTT online state from the status server.
     */
    public static void checkMqttSInfo(List<String> clientIds, Callback callback) {
        // Posts to the status server, not API_PREFIX; the client IDs go as a JSON array.
        post("checkMqttSInfo", HttpUrlDefines.sIotDevOnlineServer + PATH_DEVICE_STATUS,
                form().add("cids", new JSONArray(clientIds).toString()), callback);
    }

    // ----- shares and news

    public static void loadShareNews2(Context context, String accessToken, int msgVersion, int firstRequest,
                                      int requestByUser, Callback callback) {
        // Takes the token from the caller instead of the global one and sends no app_id or os
        // field, while the other share calls use form().
        post("loadShareNews2", API_PREFIX + PATH_SHARE_NEWS, new FormBody.Builder().add("access_token", accessToken == null ? "" : accessToken)
                .add("msg_ver", String.valueOf(msgVersion)).add("first", String.valueOf(firstRequest))
                .add("by_user", String.valueOf(requestByUser)).add("language", getLanguage(context)), callback);
    }

    public static void cancelLoadShareNews2() {
        cancel("loadShareNews2");
    }

    /**
     * state "add" accepts a share offer, "del" declines it or ends a share.
     */
    public static void handleShareDevice(String state, int shareId, Callback callback) {
        // The state string is sent as given, and the share ID as a decimal string.
        post("handleShareDevice", API_PREFIX + PATH_SHARE_HANDLE, form().add("state", state).add("share_id", String.valueOf(shareId)), callback);
    }

    public static void cancelHandleShareDevice() {
        cancel("handleShareDevice");
    }

    public static void updateShareInfo(int shareId, int requestCode, String deviceId, String deviceUsername, Callback callback) {
        // Both updateShareInfo overloads use one key, so a call of either replaces the other's
        // entry in sCalls; neither has a cancel helper.
        post("updateShareInfo", API_PREFIX + PATH_SHARE_UPDATE, form().add("share_id", String.valueOf(shareId))
                .add("request_code", String.valueOf(requestCode)).add("device_id", deviceId).add("username", deviceUsername), callback);
    }

    public static void updateShareInfo(int deviceId, String username, String password, String nickname, Callback callback) {
        post("updateShareInfo", API_PREFIX + PATH_SHARE_UPDATE, form().add("device_id", String.valueOf(deviceId))
                .add("username", username).add("password", password).add("nickname", nickname), callback);
    }

    // ----- app update

    public static void checkAppUpdate(Context context, Callback callback) {
        // Sends the installed version name from appVersion, or "0" when it can't be read.
        post("checkAppUpdate", HttpUrlDefines.CHECK_APP_UPDATE_URL, form().add("version", appVersion(context))
                .add("language", getLanguage(context)), callback);
    }

    static String appVersion(Context context) {
        try {
            // Any lookup failure, such as a missing package, also reports "0".
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A package without a version name counts as the oldest version.
            return versionName == null ? "0" : versionName;
        } catch (Exception e) {
            return "0";
        }
    }

    // ----- manuals, agreements and help pages

    public static void getInstruction(Context context, String deviceId, String modelId, String subProductId, Callback callback) {
        // The key includes the device ID, so manual requests for different devices don't replace
        // each other. A null model or sub-product ID is sent empty.
        post("getInstruction" + deviceId, HttpUrlDefines.INSTRUCTION_PREFIX + PATH_INSTRUCTION, form().add("dev_id", deviceId)
                .add("model_id", modelId == null ? "" : modelId).add("sp_id", subProductId == null ? "" : subProductId)
                .add("language", getLanguage(context)), callback);
    }

    /**
     * The page that shows a manual, in the app's language and mode.
     */
    public static String getInstructionUrl(Context context, int manualId, String title, String url) {
        // Keeps any query the given URL already has and appends the four parameters, each
        // percent-encoded by the builder. A null title is sent empty.
        return Uri.parse(url).buildUpon().appendQueryParameter("m_id", String.valueOf(manualId))
                .appendQueryParameter("title", title == null ? "" : title)
                .appendQueryParameter("language", getLanguage(context))
                .appendQueryParameter("mode", getDarkModeStatusString(context)).build().toString();
    }

    /**
     * "user" is the user agreement, anything else the privacy policy.
     */
    public static String getUserAgreement(String type, Context context) {
        // The type, language and app ID go as one JSON object packed by param() and appended
        // straight to the prefix, so the prefix must end where that value begins.
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("language", getLanguage(context));
        data.put("app_id", GlobalDefines.APP_ID);
        return HttpUrlDefines.USER_AGREEMENT_AND_PRIVACY_POLICY_PREFIX + param(data);
    }

    public static String getFeedbackUrl(Context context, int from) {
        // Values are joined without encoding, and "?from=" starts the query, so the prefix must
        // not carry a query of its own.
        return HttpUrlDefines.FEEDBACK_REQUEST_PREFIX + "?from=" + from + "&uid=" + GlobalDefines.sLoginUserId
                + "&language=" + getLanguage(context) + "&mode=" + getDarkModeStatusString(context);
    }

    public static String getTeachUrl(String code, Context context) {
        // Only the code is percent-encoded; the prefix must already end in "?" or "&".
        return HttpUrlDefines.QR_CODE_TUTORIAL_VIDEO_PREFIX + "code=" + Uri.encode(code) + "&language=" + getLanguage(context);
    }

    // ----- ads

    public static void getThirdADSwitch(Context context, ADStatisticsRequest request, Callback callback) {
        get("getThirdADSwitch", HttpUrlDefines.THIRD_AD_SWITCH_REQUEST_PREFIX + param(request), callback);
    }

    /**
     * The ad calls are GETs whose request object is packed by param() at the end of the prefix;
     * they send no form fields.
     */
    public static void AdStatisticalReport(ADStatisticData data, Callback callback) {
        get("AdStatisticalReport", HttpUrlDefines.THIRD_AD_STATISTICS_REQUEST_PREFIX + param(data), callback);
    }

    public static void getAdInfo(AdRequestParams params, Callback callback) {
        // When the SDK's assign flag is set, the assigned server replaces the usual ad prefix.
        String prefix = com.ralnoto.sdk.GlobalConfiguration.sIsAssignAdServer
                ? com.ralnoto.sdk.GlobalConfiguration.sAssignAdServerIp : HttpUrlDefines.AD_REQUEST_PREFIX;
        get("getAdInfo", prefix + param(params), callback);
    }

    /**
     * Fetches the caller's URL as is, under its own key.
     */
    public static void getTopOnDefaultConfig(String url, Callback callback) {
        get("getTopOnDefaultConfig", url, callback);
    }

    // ----- 4G SIM cards

    public static void get4GRechargeDomain(Callback callback) {
        post("get4GRechargeDomain", HttpUrlDefines.URL_GET_4G_RECHARGE_DOMAIN, form(), callback);
    }

    public static void query4GType(String iccid, int deviceId, boolean oversea, Context context, Callback callback) {
        // Swaps the flow path inside CHECK_4G_DEVICE_FLOW_PREFIX for PATH_SIM_TYPE. If that prefix
        // lacks the path, replace leaves it unchanged and the request goes to the flow URL.
        post("query4GType", HttpUrlDefines.CHECK_4G_DEVICE_FLOW_PREFIX.replace("/api/v1/info/iotcloud", PATH_SIM_TYPE),
                form().add("iccid", iccid == null ? "" : iccid).add("dev_id", String.valueOf(deviceId))
                        .add("oversea", oversea ? "1" : "0").add("language", getLanguage(context)), callback);
    }

    public static void cancelQuery4GType() {
        cancel("query4GType");
    }

    public static void query4GFlow(String iccid, int deviceId, Callback callback) {
        // A null ICCID is sent as an empty field.
        post("query4GFlow", HttpUrlDefines.CHECK_4G_DEVICE_FLOW_PREFIX, form().add("iccid", iccid == null ? "" : iccid)
                .add("dev_id", String.valueOf(deviceId)), callback);
    }

    public static void cancelQuery4GFlow() {
        cancel("query4GFlow");
    }

    /**
     * The extra query of a recharge page opened with auto-renew: the account and app.
     */
    public static String get4GParam() {
        // Only the token is percent-encoded; the user and app IDs are appended as they are.
        return "uid=" + GlobalDefines.sLoginUserId + "&app_id=" + GlobalDefines.APP_ID + "&token=" + Uri.encode(GlobalDefines.sAccessToken);
    }

    public static String get4gRechargeUrl(Context context, int deviceId, String iccid) {
        // The ICCID is percent-encoded, with null becoming empty; the prefix must already end in
        // "?" or "&".
        return HttpUrlDefines.RECHARGE_4G_FLOW_PREFIX + "dev_id=" + deviceId + "&iccid=" + Uri.encode(iccid == null ? "" : iccid)
                + "&language=" + getLanguage(context) + "&mode=" + getDarkModeStatusString(context);
    }

    public static String getOverseas4gRechargeUrl(Context context, int deviceId, String iccid) {
        // Carries the same device data as get4gRechargeUrl, but without the mode flag.
        return HttpUrlDefines.RECHARGE_OVERSEAS_4G_FLOW_INDEX_PREFIX + "?dev_id=" + deviceId + "&iccid=" + Uri.encode(iccid == null ? "" : iccid)
                + "&language=" + getLanguage(context);
    }

    /**
     * The overseas recharge query page, where the user types the card.
     */
    public static String getOverseas4gRechargeUrl(Context context) {
        return HttpUrlDefines.RECHARGE_OVERSEAS_4G_FLOW_QUERY_PREFIX + "?language=" + getLanguage(context);
    }

    public static String getApplyForTakeCardUrl(Context context, int deviceId, String iccid, String h5Url) {
        // The take-card page appends the packed data straight to its prefix, while the unlock page
        // appends it after "?param=".
        return cardPage(context, h5Url, HttpUrlDefines.APPLY_CHANGE_CARD_PREFIX, deviceId, iccid);
    }

    public static String getApplyForUnlockCardUrl(Context context, int deviceId, String iccid, String h5Url) {
        return cardPage(context, h5Url, HttpUrlDefines.OVERSEAS_4G_APPLY_FOR_UNLOCK_PREFIX + "?param=", deviceId, iccid);
    }

    private static String cardPage(Context context, String h5Url, String prefix, int deviceId, String iccid) {
        Map<String, Object> data = new HashMap<>();
        data.put("dev_id", deviceId);
        data.put("iccid", iccid);
        data.put("language", getLanguage(context));
        // A non-empty H5 URL takes the place of the prefix. One without "?" gets "?param=" and one
        // with a query gets "&param=", followed by the packed device, card and language. A null or
        // empty URL falls back to the prefix.
        return (h5Url == null || h5Url.isEmpty() ? prefix : h5Url + (h5Url.contains("?") ? "&param=" : "?param=")) + param(data);
    }

    // ----- cloud storage and billing

    public static void getUserCloudServiceType(String language, Callback callback) {
        // The language comes from the caller here, unlike the plan and order calls, which read it
        // from the context.
        post("getUserCloudServiceType", BILLING_PREFIX + "user-service-type", form().add("language", language), callback);
    }

    public static void cancelGetUserCloudServiceType() {
        cancel("getUserCloudServiceType");
    }

    public static void checkDeviceBindingStatusNew(int deviceId, Callback callback) {
        post("checkDeviceBindingStatusNew", BILLING_PREFIX + "device-bind-status", form().add("device_id", String.valueOf(deviceId)), callback);
    }

    public static void cancelCheckDeviceBandStatusNew() {
        cancel("checkDeviceBindingStatusNew");
    }

    public static void getNewCloudStoragePlanList(Context context, Callback callback) {
        post("getNewCloudStoragePlanList", BILLING_PREFIX + "plans", form().add("language", getLanguage(context)), callback);
    }

    public static void cancelGetNewCloudStoragePlanList() {
        cancel("getNewCloudStoragePlanList");
    }

    public static void getUserUCloudPlanList(int page, String language, Callback callback) {
        // Shares the plans URL with getNewCloudStoragePlanList but not its key, so the two don't
        // replace each other; this one adds a page number.
        post("getUserUCloudPlanList", BILLING_PREFIX + "plans", form().add("page", String.valueOf(page)).add("language", language), callback);
    }

    public static void cancelGetUCloudPlanInfoList() {
        cancel("getUserUCloudPlanList");
    }

    public static void newCloudStorageBindDevice(int deviceId, boolean unbind, Callback callback) {
        // unbind is sent as "1" or "0".
        post("newCloudStorageBindDevice", BILLING_PREFIX + "bind-device", form().add("device_id", String.valueOf(deviceId))
                .add("unbind", unbind ? "1" : "0"), callback);
    }

    public static void getUCloudRecHostList(Callback callback) {
        post("getUCloudRecHostList", BILLING_PREFIX + "rec-hosts", form(), callback);
    }

    public static void cancelGetUCloudRecHostList() {
        cancel("getUCloudRecHostList");
    }

    public static void getUserUCloudImageInfo(int userId, int deviceId, String host, Callback callback) {
        // Both overloads share one key. Only this one sends the device ID; the other sends just
        // the user ID.
        post("getUserUCloudImageInfo", recHost(host) + "images", form().add("user_id", String.valueOf(userId))
                .add("device_id", String.valueOf(deviceId)), callback);
    }

    public static void getUserUCloudImageInfo(int userId, String host, Callback callback) {
        post("getUserUCloudImageInfo", recHost(host) + "images", form().add("user_id", String.valueOf(userId)), callback);
    }

    private static String recHost(String host) {
        if (host == null || host.isEmpty()) {
            return BILLING_PREFIX;
        }
        return (host.startsWith("http") ? host : "https://" + host) + (host.endsWith("/") ? "" : "/") + "billing/";
    }

    public static void getUcloudRecShareLink(Context context, String date, int deviceId, String time, int recTimeLength,
                                             int bucketIndex, Callback callback) {
        // Both share-link calls post to one path with different fields and keys, so they don't
        // replace each other.
        post("getUcloudRecShareLink", BILLING_PREFIX + "share-link", form().add("date", date).add("device_id", String.valueOf(deviceId))
                .add("time", time).add("length", String.valueOf(recTimeLength)).add("bucket", String.valueOf(bucketIndex)), callback);
    }

    public static void cancelGetUcloudRecShareLink() {
        cancel("getUcloudRecShareLink");
    }

    public static void getUcloudRecShareLinkV2(Context context, int deviceId, int channel, long length, long videoId,
                                               int bucketIndex, Callback callback) {
        // Sends channel, length, video ID and bucket, all as decimal strings.
        post("getUcloudRecShareLinkV2", BILLING_PREFIX + "share-link", form().add("device_id", String.valueOf(deviceId))
                .add("channel", String.valueOf(channel)).add("length", String.valueOf(length))
                .add("video_id", String.valueOf(videoId)).add("bucket", String.valueOf(bucketIndex)), callback);
    }

    public static void cancelGetUcloudRecShareLinkV2() {
        cancel("getUcloudRecShareLinkV2");
    }

    public static void getH5PayLink(H5PayInfo info, Callback callback) {
        post("getH5PayLink", BILLING_PREFIX + "pay-link", payForm(info), callback);
    }

    public static void cancelGetH5PayLink() {
        cancel("getH5PayLink");
    }

    public static void getH5PayLinkAi(H5PayInfo info, Callback callback) {
        // Sends the same pay form plus ai=1, under its own key, so it doesn't replace a plain
        // pay-link call.
        post("getH5PayLinkAi", BILLING_PREFIX + "pay-link", payForm(info).add("ai", "1"), callback);
    }

    public static void cancelGetH5PayLinkAi() {
        cancel("getH5PayLinkAi");
    }

    private static FormBody.Builder payForm(H5PayInfo info) {
        // Null strings are sent empty, booleans as "1" or "0" and numbers as decimal strings; info
        // itself must not be null.
        return form().add("type", info.getType() == null ? "" : info.getType()).add("did", String.valueOf(info.getDid()))
                .add("renew", info.isRenew() ? "1" : "0").add("renew_id", String.valueOf(info.getRenewID()))
                .add("new_cloud", info.isNewCloudStorage() ? "1" : "0").add("jump_level", String.valueOf(info.getJumpLevel()))
                .add("iap_ver", String.valueOf(info.getIapVer())).add("from_app", String.valueOf(info.getFromApp()))
                .add("language", info.getLanguage() == null ? "" : info.getLanguage())
                .add("prefers", info.getPrefers() == null ? "" : info.getPrefers());
    }

    /**
     * Checks an exchange or redeem code the user scanned, for the device chosen.
     */
    public static void checkQRCode(String code, int deviceId, Callback callback) {
        // The code and device ID go with the common fields; this call has no cancel helper.
        post("checkQRCode", BILLING_PREFIX + "check-code", form().add("code", code).add("device_id", String.valueOf(deviceId)), callback);
    }

    /**
     * Redeems an exchange code of the given type (new_cloud_free, disk, ai_free) for the device.
     */
    public static void exchangeServiceCode(String code, String type, int deviceId, Callback callback) {
        // A null type is sent as an empty field.
        post("exchangeServiceCode", BILLING_PREFIX + "exchange", form().add("code", code).add("type", type == null ? "" : type)
                .add("device_id", String.valueOf(deviceId)), callback);
    }

    public static void cancelExchangeServiceCode() {
        cancel("exchangeServiceCode");
    }

    /**
     * The account's cloud service orders.
     */
    public static void getCloudOrderRecords(Context context, Callback callback) {
        // The language comes from the context, through getLanguage.
        post("getCloudOrderRecords", BILLING_PREFIX + "orders", form().add("language", getLanguage(context)), callback);
    }

    public static void cancelGetCloudOrderRecords() {
        cancel("getCloudOrderRecords");
    }

    public static void getCloudLotteryLink(Context context, int deviceId, String code, Callback callback) {
        // Sends the device ID, code and language along with the common fields.
        post("getCloudLotteryLink", BILLING_PREFIX + "lottery-link", form().add("device_id", String.valueOf(deviceId))
                .add("code", code).add("language", getLanguage(context)), callback);
    }

    public static void cancelGetCloudLotteryLink() {
        cancel("getCloudLotteryLink");
    }

    // ----- location

    /**
     * Where the phone is, by its public IP, sent with the given headers.
     */
    public static void getIpLocation(List<HttpHeader> headers, Callback callback) {
        // A GET with no form fields; only the caller's headers are added.
        Request.Builder builder = new Request.Builder().url(API_PREFIX + PATH_IP_LOCATION).get();
        if (headers != null) {
            for (HttpHeader header : headers) {
                // header() replaces an earlier value of the same name, so a later duplicate in the
                // list wins.
                builder.header(header.getName(), header.getValue());
            }
        }
        enqueue("getIpLocation", builder.build(), callback);
    }

    public static void cancelGetIpLocation() {
        cancel("getIpLocation");
    }

    // ----- sign-up, password reset and WeChat login (the app-start screens)

    private static final String PATH_VERIFY_CODE = "/api/v1/account/verify-code";
    private static final String PATH_CHECK_CODE = "/api/v1/account/check-code";
    private static final String PATH_REGISTER = "/api/v1/account/register";
    private static final String PATH_RESET_PASSWORD = "/api/v1/account/reset-password";
    private static final String PATH_WECHAT_LOGIN = "/api/v1/account/wechat-login";
    /** The WeChat open platform secret of the app, redacted like the app's other keys. */
    private static final String WECHAT_APP_SECRET = "WECHAT_APP_SECRET_PLACEHOLDER";

    /**
     * Has a verification code sent to the phone number or email: type "register" for a new
     * account, "reset" for a password reset of an existing one.
     */
    public static void getVerificationCode(String account, String type, Callback callback) {
        // Like the other sign-up calls, this is built without form(), so no access_token is sent.
        post("getVerificationCode", API_PREFIX + PATH_VERIFY_CODE, new FormBody.Builder().add("account", account)
                .add("type", type).add("app_id", String.valueOf(GlobalDefines.APP_ID)).add("os", "android"), callback);
    }

    public static void checkVerificationCode(String account, String code, Callback callback) {
        // Sends no os field, unlike the code request.
        post("checkVerificationCode", API_PREFIX + PATH_CHECK_CODE, new FormBody.Builder().add("account", account)
                .add("code", code).add("app_id", String.valueOf(GlobalDefines.APP_ID)), callback);
    }

    public static void registerAccount(String account, String password, String code, String area, Callback callback) {
        // The area is sent along with the new account's details.
        post("registerAccount", API_PREFIX + PATH_REGISTER, new FormBody.Builder().add("account", account)
                .add("password", password).add("code", code).add("area", area)
                .add("app_id", String.valueOf(GlobalDefines.APP_ID)).add("os", "android"), callback);
    }

    public static void resetAccountPassword(String account, String password, String code, Callback callback) {
        // Like registration, sends the code with the account and new password, but with no os
        // field.
        post("resetAccountPassword", API_PREFIX + PATH_RESET_PASSWORD, new FormBody.Builder().add("account", account)
                .add("password", password).add("code", code).add("app_id", String.valueOf(GlobalDefines.APP_ID)), callback);
    }

    /**
     * Swaps the code the WeChat app returned for the user's openid and unionid.
     */
    public static void getWeChatAuthorizeAccessToken(String code, Callback callback) {
        get("getWeChatAuthorizeAccessToken", HttpUrlDefines.GET_WECHAT_AUTHORIZE_ACCESS_TOKEN + GlobalDefines.WECHAT_APP_ID
                + "&secret=" + WECHAT_APP_SECRET + "&code=" + Uri.encode(code) + "&grant_type=authorization_code", callback);
    }

    /**
     * Logs in the account the WeChat user is bound to; the answer is that of accountLogin.
     */
    public static void weChatLogin(String openId, String unionId, Callback callback) {
        // Built without form(), so no access_token is sent.
        post("weChatLogin", API_PREFIX + PATH_WECHAT_LOGIN, new FormBody.Builder().add("open_id", openId)
                .add("union_id", unionId).add("app_id", String.valueOf(GlobalDefines.APP_ID)).add("os", "android"), callback);
    }

    // ----- what the servers are told about the app

    /**
     * "cn" for Chinese, "en" for any other language the app shows.
     */
    public static String getLanguage(Context context) {
        // Delegates to GlobalDefines, so every page and request uses the same language code.
        return GlobalDefines.getLanguageType(context);
    }

    public static String getDarkModeStatusString(Context context) {
        // Masks the night bits of uiMode. Only UI_MODE_NIGHT_YES gives "dark", so an undefined
        // mode counts as "light".
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES ? "dark" : "light";
    }
}
