// Stand-in for the vendor's servers the add-device flow calls: bind tokens (given to an account,
// used by a camera to bind itself to it), a device id's platform record, the bind channel state of
// a camera (online and free to bind, or not), binding an online camera by the PIN it says, and the
// cloud pre-recording a new camera comes with (billing answers none). It answers from ApiData's
// accounts and devices; a camera that has read the Wi-Fi details and a token joins through
// joinWithToken, as it would once on the network.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AddDeviceEndpoints {
    /** The method id of an online bind the app checks in the device's answer. */
    private static final int MID_ONLINE_BIND = 196869;
    private static final int CODE_BOUND_TO_CALLER = 37004;
    private static final int CODE_BOUND_TO_OTHER = 37005;
    private static final int CODE_ONLINE_FREE = 7406;
    private static final int CODE_NOT_ONLINE = 7403;
    private static final int CODE_TRANSACTION = 7400;
    private static final int DEVICE_OK = 1000;
    private static final int DEVICE_NOT_FOUND = 1103;
    private static final int DEVICE_WRONG_PIN = 1119;

    /** Bind token to the account it was given to. */
    private static final Map<String, Integer> bindTokens = new ConcurrentHashMap<>();
    /** Device id to the PIN it says while it waits to be bound. */
    private static final Map<Integer, String> spokenPins = new ConcurrentHashMap<>();
    /** Device id to the fast PIN printed in its QR code. */
    private static final Map<Integer, String> fastPins = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    private AddDeviceEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/v1/device/bind-token", AddDeviceEndpoints::bindToken)
                .on("/api/v1/device/pre-record", AddDeviceEndpoints::preRecord)
                .on("/v1/app/platform", AddDeviceEndpoints::platform)
                .on("/v1/app/bindstatus", AddDeviceEndpoints::bindStatus)
                .on("/v1/app/bind", AddDeviceEndpoints::bind);
    }

    /**
     * A camera that got the token binds itself to the token's account and is online; false for a
     * token the server never gave.
     */
    public static synchronized boolean joinWithToken(int deviceId, String token, int platformType) {
        Integer accountId = token == null ? null : bindTokens.get(token);
        if (accountId == null) {
            return false;
        }
        ApiData.Device device = ApiData.devices.get(deviceId);
        if (device == null) {
            device = ApiData.addDevice(deviceId, accountId);
        }
        device.ownerId = accountId;
        device.platformType = platformType;
        device.online = true;
        device.onlineChangeTime = System.currentTimeMillis() / 1000;
        return true;
    }

    /** A camera whose QR code carries this fast PIN. */
    public static void setFastPin(int deviceId, String fastPin) {
        fastPins.put(deviceId, fastPin);
    }

    /** The PIN the camera is saying, or null when it says none. */
    public static String spokenPin(int deviceId) {
        return spokenPins.get(deviceId);
    }

    private static ApiData.Account account(String token) {
        return ApiData.accountByToken(token);
    }

    static StandInServer.Reply bindToken(StandInServer.Call call) throws Exception {
        Map<String, String> form = call.form();
        ApiData.Account a = account(form.get("access_token"));
        if (a == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        ApiData.Device device = ApiData.devices.get(AppApiEndpoints.intParam(form, "device_id"));
        if (device != null && device.ownerId != 0) {
            return AppApiEndpoints.json(AppApiEndpoints.error(device.ownerId == a.id ? CODE_BOUND_TO_CALLER : CODE_BOUND_TO_OTHER));
        }
        String token = ApiData.newToken();
        bindTokens.put(token, a.id);
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("bind_token", token));
    }

    static StandInServer.Reply preRecord(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        if (account(body.optString("access_token")) == null) {
            return AppApiEndpoints.json(AppApiEndpoints.error(AppApiEndpoints.TOKEN_EXPIRED));
        }
        return AppApiEndpoints.json(AppApiEndpoints.ok().put("pre_record_days", 0));
    }

    /** Code 1200 with the known devices of the ids asked for: id, platform, model and data points. */
    static StandInServer.Reply platform(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        JSONArray ids = body.optJSONArray("device_ids");
        JSONArray data = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            ApiData.Device device = ApiData.devices.get(ids.optInt(i));
            if (device != null) {
                // Its data points: 10 the device type, 20 the port it serves on.
                JSONArray dps = new JSONArray().put(new JSONObject().put("10", device.deviceModel))
                        .put(new JSONObject().put("20", standin.camera.StandInCamera.LAN_PORT));
                data.put(new JSONObject().put("did", device.id).put("platform", device.platformType)
                        .put("model", device.model).put("dps", dps));
            }
        }
        return StandInServer.Reply.json(new JSONObject().put("code", 1200).put("data", data).toString());
    }

    /** 7406 for a camera online and bound to nobody, else 7403. */
    static StandInServer.Reply bindStatus(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        ApiData.Device device = ApiData.devices.get(body.optInt("device_id"));
        boolean free = device != null && device.online && device.ownerId == 0;
        return StandInServer.Reply.json(new JSONObject().put("code", free ? CODE_ONLINE_FREE : CODE_NOT_ONLINE).toString());
    }

    /**
     * Type 1 asks the camera to say its PIN (a new one each time); type 2 hands it the PIN typed
     * (pin) or the fast PIN (pin_code), and a match binds it to the caller's account; type 3
     * without a PIN is WPS (RepeaterEndpoints.wps). The camera's
     * answer is a transaction of the request's version and id.
     */
    static synchronized StandInServer.Reply bind(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        int deviceId = body.optInt("device_id");
        ApiData.Account a = account(body.optString("access_token"));
        ApiData.Device device = ApiData.devices.get(deviceId);
        int code;
        if (a == null || device == null || !device.online || device.ownerId != 0) {
            code = DEVICE_NOT_FOUND;
        } else if (body.optInt("type") == 1) {
            spokenPins.put(deviceId, String.format("%04d", 1 + random.nextInt(9999)));
            code = DEVICE_OK;
        } else if (body.optInt("type") == 3 && body.isNull("pin_code")) {
            code = RepeaterEndpoints.wps(device, a);
        } else {
            String pin = spokenPins.get(deviceId);
            String typed = body.isNull("pin_code") ? String.format("%04d", body.optInt("pin")) : body.optString("pin_code");
            if ((pin != null && pin.equals(typed)) || typed.equals(fastPins.get(deviceId))) {
                device.ownerId = a.id;
                spokenPins.remove(deviceId);
                code = DEVICE_OK;
            } else {
                code = DEVICE_WRONG_PIN;
            }
        }
        JSONObject tr = new JSONObject().put("ver", body.optInt("ver")).put("mid", MID_ONLINE_BIND)
                .put("rid", body.optInt("rid")).put("chn", 0)
                .put("result", new JSONObject().put("code", code).put("msg", ""));
        return StandInServer.Reply.json(new JSONObject().put("code", CODE_TRANSACTION)
                .put("data", new JSONObject().put("tr", tr)).toString());
    }
}
