// Stand-in for the vendor's main API server as the HTTP SDK (com.belvirex.sdk.http) uses it: the app
// config, the client log (CLS) config, file storage for uploads and downloads, and hosts that are
// down (for the SDK's host switch).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NetSdkEndpoints {
    public static final String APP_CONFIG = "/api/app/config/v1/getAppConfig";
    public static final String FILES = "/files/";
    public static final String CLS_CONFIG = "/v3/am/queryClientLogConfig";
    /** The log service's topics of the ad SDK's monitor log and of its user (adx) log, on this endpoint with this key pair. */
    public static final String CLS_MONITOR_TOPIC = "topic-ad-monitor";
    public static final String CLS_ADX_TOPIC = "topic-adx-user-log";
    public static final String CLS_ENDPOINT = "cls.service.example";
    private static final String CLS_AK = "standin-ak";
    private static final String CLS_SK = "standin-sk";

    private static final long HOUR = 3600 * 1000L;
    private static final Gson GSON = new Gson();

    /** Stored files by path. */
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Hosts that answer every SDK call with 502 Bad Gateway. */
    private static final Set<String> downHosts = ConcurrentHashMap.newKeySet();
    /** The app device ids that asked for their config, with the time of their first call. */
    private static final Map<String, Long> devices = new ConcurrentHashMap<>();

    private NetSdkEndpoints() {
    }

    static void register(StandInServer server) {
        server.on(APP_CONFIG, call -> down(call) ? StandInServer.Reply.status(502) : appConfig(call));
        server.on(FILES, call -> down(call) ? StandInServer.Reply.status(502) : file(call));
        server.on(CLS_CONFIG, NetSdkEndpoints::clsConfig);
    }

    /** Takes a host out of service, or brings it back. */
    public static void setHostDown(String host, boolean down) {
        if (down) {
            downHosts.add(host);
        } else {
            downHosts.remove(host);
        }
    }

    private static boolean down(StandInServer.Call call) {
        return downHosts.contains(call.host);
    }

    /** The config of the host that was asked: its own URL for a day, no encryption, the caller's address. */
    private static StandInServer.Reply appConfig(StandInServer.Call call) {
        JsonObject params = GSON.fromJson(call.bodyText(), JsonObject.class);
        String deviceId = params == null || !params.has("appDeviceId") ? "" : params.get("appDeviceId").getAsString();
        JsonObject reply = new JsonObject();
        if (deviceId.isEmpty()) {
            reply.addProperty("errorCode", "E_000_001");
            reply.addProperty("errorMsg", "appDeviceId is required");
            return StandInServer.Reply.json(reply.toString());
        }
        long firstSeen = devices.computeIfAbsent(deviceId, id -> System.currentTimeMillis());

        JsonObject security = new JsonObject();
        // This server speaks plain JSON only.
        security.addProperty("communicationEncryptionSwitch", false);
        JsonObject serverInfo = new JsonObject();
        serverInfo.addProperty("serviceUrl", "https://" + call.host);
        serverInfo.addProperty("expireTime", firstSeen + 24 * HOUR);
        serverInfo.addProperty("effectiveTime", 12);
        JsonObject ipPointInfo = new JsonObject();
        // The server listens on the loopback address only, so that is where every caller is.
        ipPointInfo.addProperty("ip", "127.0.0.1");
        JsonObject data = new JsonObject();
        data.add("security", security);
        data.add("serverInfo", serverInfo);
        data.add("ipPointInfo", ipPointInfo);
        reply.addProperty("errorCode", "0");
        reply.add("data", data);
        return StandInServer.Reply.json(reply.toString());
    }

    /**
     * The log configs of the terminal that asks: each JSON {topicId, endPoint, ak, sk} sent as hex
     * of a random IV, then hex of its AES/CBC/PKCS5 encryption keyed by the request's terminalId;
     * and where the caller was seen.
     */
    private static StandInServer.Reply clsConfig(StandInServer.Call call) throws Exception {
        JsonObject params = GSON.fromJson(call.bodyText(), JsonObject.class);
        String terminalId = params == null || !params.has("terminalId") ? "" : params.get("terminalId").getAsString();
        JsonObject reply = new JsonObject();
        if (terminalId.length() != 16) {
            reply.addProperty("error_code", "E_000_001");
            reply.addProperty("error_msg", "terminalId is required");
            return StandInServer.Reply.json(reply.toString());
        }
        JsonObject ipPointInfo = new JsonObject();
        ipPointInfo.addProperty("ip", call.remoteAddress);
        reply.addProperty("error_code", "0");
        reply.addProperty("monitor", clsLog(CLS_MONITOR_TOPIC, terminalId));
        reply.addProperty("adxUserLog", clsLog(CLS_ADX_TOPIC, terminalId));
        reply.add("ipPointInfo", ipPointInfo);
        return StandInServer.Reply.json(reply.toString());
    }

    private static String clsLog(String topicId, String terminalId) throws Exception {
        JsonObject log = new JsonObject();
        log.addProperty("topicId", topicId);
        log.addProperty("endPoint", CLS_ENDPOINT);
        log.addProperty("ak", CLS_AK);
        log.addProperty("sk", CLS_SK);
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(terminalId.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        return hex(iv) + hex(cipher.doFinal(log.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** PUT stores the body under the path, GET gives it back. */
    private static StandInServer.Reply file(StandInServer.Call call) {
        if ("PUT".equals(call.method) || "POST".equals(call.method)) {
            files.put(call.path, call.body);
            return StandInServer.Reply.json("{\"errorCode\":\"0\"}");
        }
        byte[] stored = files.get(call.path);
        return stored == null ? StandInServer.Reply.status(404)
                : new StandInServer.Reply(200, "application/octet-stream", stored);
    }
}
