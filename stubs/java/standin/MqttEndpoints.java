// Stand-in for the vendor's MQTT login server (POST /v1/app/login): checks the request's signature
// and token and hands out the address of the local mosquitto broker with session credentials.
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

public final class MqttEndpoints {
    /** The app signs the body with md5(md5(body + SALT) + timestamp). */
    static final String SALT = "SIGN_SALT_PLACEHOLDER";
    static final int CODE_OK = 5600;
    static final int CODE_BAD_SIGNATURE = 5601;
    static final int CODE_BAD_TOKEN = 5607;
    private static final SecureRandom random = new SecureRandom();

    private MqttEndpoints() {
    }

    public static void register(StandInServer server) {
        server.on("/v1/app/login", MqttEndpoints::login);
    }

    static StandInServer.Reply login(StandInServer.Call call) throws Exception {
        String body = call.bodyText();
        String expected = md5(md5(body + SALT) + call.query.get("timestamp"));
        if (!expected.equals(call.query.get("signature"))) {
            return StandInServer.Reply.json(new JSONObject().put("code", CODE_BAD_SIGNATURE).toString());
        }
        JSONObject request = new JSONObject(body);
        if (request.optString("atoken").isEmpty()) {
            return StandInServer.Reply.json(new JSONObject().put("code", CODE_BAD_TOKEN).toString());
        }
        byte[] pass = new byte[16];
        random.nextBytes(pass);
        JSONObject data = new JSONObject()
                .put("url", "mqtt://127.0.0.1:" + MqttBroker.port())
                .put("user", "UID" + request.getInt("UID"))
                .put("pass", hex(pass))
                .put("expired", System.currentTimeMillis() / 1000 + TimeUnit.DAYS.toSeconds(1))
                // the app reads its client id under this (empty) key
                .put("", "UID" + request.getInt("UID"));
        return StandInServer.Reply.json(new JSONObject().put("code", CODE_OK).put("data", data).toString());
    }

    static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
