// Stand-in for the device log server (the cameras upload their logs there), the alarm picture
// server (the pictures alarm messages name) and the alarm recording server (a message's video
// clip, asked for with a signed request by the owner of the device): each answers from what was
// put on it, kept in memory.
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DeveloperEndpoints {
    private static final Map<Integer, String> logFiles = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> recordings = new ConcurrentHashMap<>();

    private DeveloperEndpoints() {
    }

    static void register(StandInServer server) {
        server.on("/api/v1/dev/logfile", DeveloperEndpoints::logFile)
                .on("/v1/alarm/picture/", DeveloperEndpoints::picture)
                .on("/v1/alarm/record", DeveloperEndpoints::record);
    }

    /** The log a device uploaded last, or null. */
    public static String uploadedLog(int deviceId) {
        return logFiles.get(deviceId);
    }

    /** A picture the alarm picture server holds under this name (the last part of its path). */
    public static void putAlarmPicture(String name, byte[] picture) {
        pictures.put(name, picture);
    }

    /** A device's recording that starts at this time (seconds). */
    public static void putRecording(int deviceId, long fromTime, byte[] data) {
        recordings.put(deviceId + "/" + fromTime, data);
    }

    static StandInServer.Reply logFile(StandInServer.Call call) throws Exception {
        int deviceId = AppApiEndpoints.intParam(call.query, "device_id");
        if (!"POST".equals(call.method) || deviceId == 0) {
            return StandInServer.Reply.status(400);
        }
        logFiles.put(deviceId, call.bodyText());
        return AppApiEndpoints.json(AppApiEndpoints.ok());
    }

    static StandInServer.Reply picture(StandInServer.Call call) {
        byte[] picture = pictures.get(call.path.substring(call.path.lastIndexOf('/') + 1));
        return picture == null ? StandInServer.Reply.status(404) : new StandInServer.Reply(200, "image/png", picture);
    }

    /** The clip of an alarm message, for a request signed over its sorted fields and sent by the device's owner. */
    static StandInServer.Reply record(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        ApiData.Account account = ApiData.accountByToken(body.optString("access_token"));
        ApiData.Device device = ApiData.devices.get(body.optInt("device_id"));
        if (account == null || device == null || device.ownerId != account.id) {
            return StandInServer.Reply.status(403);
        }
        String signed = "access_token=" + body.optString("access_token") + "&channel=" + body.optInt("channel")
                + "&device_id=" + body.optInt("device_id") + "&from_time=" + body.optLong("from_time")
                + "&offset=" + body.optLong("offset") + "&user_id=" + body.optString("user_id");
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02x", b & 0xff));
        }
        if (!sign.toString().equals(body.optString("sign"))) {
            return StandInServer.Reply.status(401);
        }
        byte[] data = recordings.get(device.id + "/" + body.optLong("from_time"));
        return data == null ? StandInServer.Reply.status(404) : new StandInServer.Reply(200, "video/mp4", data);
    }
}
