// Stand-in for the vendor's device servers the SDK calls over HTTP: dispatch (which signalling
// and relay servers serve a device), signalling and MQ service calls (open a relay channel to the
// camera), device status, the device key and the key exchange through the server, and the LAN
// search (UDP) of the cameras. It answers from
// the stand-in cameras registered here; a call must carry the token of the camera's owner (its
// own owner token, or that of the stand-in account the device belongs to).
package standin.camera;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import standin.ApiData;
import standin.StandInServer;

public final class CameraEndpoints {
    /** Server codes: success, device unknown or offline, and a token that does not own the device. */
    static final int OK = 1000;
    static final int OFFLINE = 1007;
    static final int NOT_OWNER = 1012;
    /** The host the relay domain in dispatch answers stands for (reached through the host setting). */
    static final String RELAY_DOMAIN = "relay.camera.example";

    private static final Map<Integer, StandInCamera> cameras = new ConcurrentHashMap<>();
    /**
     * What each camera answers to the LAN search (null while it is offline), kept once for the
     * whole JVM: Robolectric loads this class once per sandbox, while the search port is one, and
     * the last sandbox to bind it gets every search.
     */
    @SuppressWarnings("unchecked")
    private static final Map<Integer, Supplier<String>> lanAnswers = (Map<Integer, Supplier<String>>)
            System.getProperties().computeIfAbsent("standin.camera.lanAnswers", k -> new ConcurrentHashMap<Integer, Supplier<String>>());
    private static final Map<Integer, Supplier<String>> ownAnswers = new ConcurrentHashMap<>();

    private CameraEndpoints() {
    }

    /** Makes a camera known to the servers (replacing one with the same id). */
    public static void add(StandInCamera camera) {
        cameras.put(camera.getDeviceId(), camera);
        Supplier<String> answer = () -> {
            try {
                return camera.isOnline() ? new JSONObject().put("did", camera.getDeviceId()).put("ip", camera.getLanIp())
                        .put("port", camera.getLanPort()).put("platform", camera.getPlatformType()).put("spec", 0).put("bind", 0).toString() : null;
            } catch (org.json.JSONException e) {
                return null;
            }
        };
        ownAnswers.put(camera.getDeviceId(), answer);
        lanAnswers.put(camera.getDeviceId(), answer);
    }

    /** The camera with this id, or null (the media library stand-in reads its files). */
    public static StandInCamera find(int deviceId) {
        return cameras.get(deviceId);
    }

    public static void remove(StandInCamera camera) {
        if (cameras.remove(camera.getDeviceId(), camera)) {
            Supplier<String> answer = ownAnswers.remove(camera.getDeviceId());
            if (answer != null) {
                lanAnswers.remove(camera.getDeviceId(), answer);
            }
        }
    }

    public static void register(StandInServer server) {
        server.on("/v1/app/dispatch", CameraEndpoints::dispatch)
                .on("/v1/app/call", call -> channel(call, false))
                .on("/v1/app/create", call -> channel(call, true))
                .on("/v1/app/ipcstatus", CameraEndpoints::status)
                .on("/v1/app/exch", CameraEndpoints::exchange)
                .on("/v1/app/pkey", CameraEndpoints::publicKey);
        answerLanSearch();
    }

    /**
     * The LAN search: on the host setting's address at the search port, every online camera (of
     * any sandbox of this JVM) answers a search datagram with its id and LAN address (as cameras on
     * one LAN would).
     */
    private static void answerLanSearch() {
        DatagramSocket socket;
        try {
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), com.ralnoto.sdk.tools.DeviceScanner.SEARCH_PORT));
        } catch (java.io.IOException e) {
            return;
        }
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    for (Supplier<String> lanAnswer : lanAnswers.values()) {
                        String text = lanAnswer.get();
                        if (text == null) {
                            continue;
                        }
                        byte[] answer = text.getBytes(StandardCharsets.UTF_8);
                        socket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }, "camera-lan-search");
        thread.setDaemon(true);
        thread.start();
    }

    /** The token is the camera's owner's: its own, or that of the stand-in account owning the device. */
    private static boolean owns(StandInCamera camera, String token) {
        if (camera.getOwnerToken().equals(token)) {
            return true;
        }
        ApiData.Device device = ApiData.devices.get(camera.getDeviceId());
        ApiData.Account account = ApiData.accountByToken(token);
        return device != null && account != null && device.ownerId == account.id;
    }

    private static StandInServer.Reply json(JSONObject json) {
        return StandInServer.Reply.json(json.toString());
    }

    private static StandInServer.Reply code(int code) throws Exception {
        return json(new JSONObject().put("code", code));
    }

    static StandInServer.Reply dispatch(StandInServer.Call call) throws Exception {
        StandInCamera camera = cameras.get(new JSONObject(call.bodyText()).optInt("device_id"));
        if (camera == null) {
            return code(OFFLINE);
        }
        JSONObject entry = new JSONObject().put("model", "signal").put("domain", RELAY_DOMAIN).put("ip", "127.0.0.1")
                .put("call_port", 80).put("trans_port", camera.getRelayPort());
        return json(new JSONObject().put("code", OK).put("data", new JSONArray().put(entry)));
    }

    /** A signalling call ("mr" params: token and device) opens a relay channel to the camera. */
    static StandInServer.Reply channel(StandInServer.Call call, boolean mq) throws Exception {
        JSONObject params = new JSONObject(call.bodyText()).getJSONObject("mr").getJSONObject("params");
        StandInCamera camera = cameras.get(params.optInt("device_id"));
        if (camera == null || !camera.isOnline()) {
            return code(OFFLINE);
        }
        if (!owns(camera, params.optString("access_token"))) {
            return code(NOT_OWNER);
        }
        Object[] channel = camera.openChannel(mq);
        JSONObject result = mq
                ? new JSONObject().put("trs_ip", "127.0.0.1").put("trs_port", camera.getRelayPort())
                .put("channel_handle", channel[0]).put("channel_token", channel[1]).put("uuid", UUID.randomUUID().toString())
                : new JSONObject().put("ChannelHandle", channel[0]).put("ChannelToken", channel[1]);
        return json(new JSONObject().put("code", OK).put(mq ? "mr" : "MR", new JSONObject().put("result", result)));
    }

    /** Each device's state: online while its camera is up and the stand-in holds the device online (ApiData.Device.online). */
    static StandInServer.Reply status(StandInServer.Call call) throws Exception {
        JSONArray ids = new JSONObject(call.bodyText()).optJSONArray("devices");
        JSONArray devices = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            StandInCamera camera = cameras.get(ids.getInt(i));
            ApiData.Device device = ApiData.devices.get(ids.getInt(i));
            devices.put(new JSONObject().put("device_id", ids.getInt(i))
                    .put("status", camera != null && camera.isOnline() && (device == null || device.online) ? 1 : 0)
                    .put("alarm_status", 0).put("ota_status", 0).put("update_ipc_version", 0));
        }
        return json(new JSONObject().put("code", OK).put("devices", devices));
    }

    /** The key exchange through the server: the camera checks the app's proof and opens a session. */
    static StandInServer.Reply exchange(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        JSONObject params = body.getJSONObject("mr").getJSONObject("params");
        StandInCamera camera = cameras.get(params.optInt("device_id"));
        if (camera == null || !camera.isOnline()) {
            return code(OFFLINE);
        }
        if (!owns(camera, params.optString("access_token"))) {
            return code(NOT_OWNER);
        }
        JSONObject client = body.getJSONObject("tr").getJSONObject("params");
        int[] outcome = camera.httpsKeyExchange(client.optString("cKM"), client.optString("dS"));
        JSONObject tr = new JSONObject().put("result", new JSONObject().put("code", outcome[0]));
        if (outcome[0] == StandInCamera.OK) {
            tr.put("data", new JSONObject().put("sid", outcome[1]).put("exp", 600));
        }
        return json(new JSONObject().put("code", OK).put("MR", new JSONObject().put("result", new JSONObject().put("code", OK)))
                .put("TR", tr));
    }

    /** The device's public key, for its owner. */
    static StandInServer.Reply publicKey(StandInServer.Call call) throws Exception {
        JSONObject body = new JSONObject(call.bodyText());
        StandInCamera camera = cameras.get(body.optInt("device_id"));
        if (camera == null) {
            return code(OFFLINE);
        }
        if (!owns(camera, body.optString("access_token"))) {
            return code(NOT_OWNER);
        }
        return json(new JSONObject().put("code", OK).put("data", new JSONObject().put("pkey", camera.getPublicKey())));
    }
}
