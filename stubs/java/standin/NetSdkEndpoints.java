// Stand-in for the vendor's main API server as the HTTP SDK (com.belvirex.sdk.http) uses it: the app
// config, file storage for uploads and downloads, and hosts that are down (for the SDK's host switch).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class NetSdkEndpoints {
    public static final String APP_CONFIG = "/api/app/config/v1/getAppConfig";
    public static final String FILES = "/files/";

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
