package com.ralnoto.sdk.setting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.BaseResultJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.IoTDevAbilityAndStatus;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

/**
 * Reads and writes a device's ability, status and configuration with the JSON requests of the
 * device protocol (Protocol), over the LAN, through the relay the signalling server names, or over
 * an MQ socket that is already open. The other *Setting classes send their requests through here.
 */
public class DeviceConfigSetting {
    private static final String TAG = "DeviceConfigSetting";
    private static final int TIMEOUT_MS = 8000;

    /** A device's reply: its result code (1000 success) and its data (null when none came). */
    static final class Reply {
        final int code;
        final JsonObject data;

        Reply(int code, JsonObject data) {
            this.code = code;
            this.data = data;
        }

        /** 256 for success, else the device's code (or -257 when no reply came). */
        int result() {
            return code == 1000 ? 256 : code;
        }
    }

    /**
     * Sends one request to the device and returns its reply, or a -257 reply when none came. With
     * a socket given, the request goes over it and it stays open.
     */
    static Reply request(LoginHandle loginHandle, Socket mqSocket, int mid, JSONObject params) {
        if (loginHandle == null) {
            return new Reply(-257, null);
        }
        Socket socket = mqSocket;
        boolean isMR = mqSocket == null && loginHandle.isMRMode();
        CallSignalHttpsResult signal = null;
        if (socket == null) {
            String ip = loginHandle.getStrLanIP();
            int port = loginHandle.getnPort();
            if (isMR) {
                signal = LoginHelper.callSignalFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(),
                        loginHandle.getModel(), (byte) 11, 30000);
                if (signal == null || signal.getResult() != 256) {
                    return new Reply(-257, null);
                }
                ip = signal.getDomain() != null && signal.getDomain().length() > 0 ? signal.getDomain() : signal.getTRSIP();
                port = signal.getTRSPort();
            }
            socket = Functions.connectToServer(ip, port, 5000);
            if (socket == null && isMR && signal.getTRSIP() != null) {
                socket = Functions.connectToServer(signal.getTRSIP(), port, 5000);
            }
            if (socket == null) {
                return new Reply(-257, null);
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = socket.getInputStream();
            out = socket.getOutputStream();
            if (isMR) {
                out.write(Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), signal.getChannelHandle(), signal.getChannelToken()));
                out.flush();
                byte[] forward = new byte[Protocol.FORWARD_BUFFER_SIZE];
                Functions.readBuffer(in, forward, 0, forward.length, 5000);
                ForwardResponse response = Protocol.parseForwardResponseHeader(forward);
                if (response == null || response.cmd != Protocol.FORWARD_RESPONSE_CMD || response.result != 1000) {
                    return new Reply(response != null && response.result != 1000 ? response.result : -257, null);
                }
            }
            int rid = Protocol.createRandomId();
            byte[] buffer = Protocol.createCommonJsonRequestBuffer(isMR, 1, Protocol.JSON_CMD, mid, (short) 1, (byte) 2,
                    (byte) loginHandle.getSid(), (byte) 0, rid, params, loginHandle.getsKey());
            if (buffer == null) {
                return new Reply(-257, null);
            }
            out.write(buffer);
            out.flush();
            byte[] headerBuffer = new byte[Protocol.HEADER_SIZE];
            Functions.readBuffer(in, headerBuffer, 0, headerBuffer.length, TIMEOUT_MS);
            ResponseHeader header = Protocol.parseResponseHeader(headerBuffer);
            if (header == null || header.cmd != Protocol.JSON_CMD || header.dataSize <= 0) {
                return new Reply(-257, null);
            }
            byte[] payload = new byte[header.dataSize];
            if (Functions.readBuffer(in, payload, 0, payload.length, TIMEOUT_MS) < payload.length) {
                return new Reply(-257, null);
            }
            String json = Protocol.decryptJsonData(payload, payload.length, header.secureType, loginHandle.getsKey());
            LogUtils.d(TAG, "request " + mid + ": " + json);
            BaseResultJsonParse parse = new Gson().fromJson(json, BaseResultJsonParse.class);
            if (!Protocol.isResultOk(parse, 1, rid, header, mid + 1)) {
                return new Reply(-257, null);
            }
            JsonElement data = JsonParser.parseString(json).getAsJsonObject().get("data");
            return new Reply(parse.getResult().getCode(), data != null && data.isJsonObject() ? data.getAsJsonObject() : null);
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "request " + mid + ": " + e);
            return new Reply(-257, null);
        } finally {
            if (mqSocket == null) {
                if (isMR) {
                    Protocol.sendShutDown(out, (byte) loginHandle.getSid());
                }
                Functions.closeSocket(socket, in, out);
            }
        }
    }

    private static <T> T part(Reply reply, String name, Class<T> type) {
        if (reply.data == null || !reply.data.has(name)) {
            return null;
        }
        return new Gson().fromJson(reply.data.get(name), type);
    }

    private static DeviceConfigInfo configInfo(Reply reply, String name) {
        DeviceConfigInfo info = reply.code == 1000 ? part(reply, name, DeviceConfigInfo.class) : null;
        if (info == null) {
            info = new DeviceConfigInfo();
        }
        info.setnResult(reply.code == 1000 && reply.data != null ? 256 : reply.result());
        return info;
    }

    private static IoTDevAbility ability(Reply reply) {
        IoTDevAbility ability = reply.code == 1000 ? part(reply, "ability", IoTDevAbility.class) : null;
        if (ability == null) {
            ability = new IoTDevAbility();
        }
        ability.setResult(reply.code == 1000 && reply.data != null ? 256 : reply.result());
        return ability;
    }

    /** The device's ability set (result 256 when it was read). */
    public static IoTDevAbility getDeviceAbilityFormDevice(LoginHandle loginHandle) {
        return ability(request(loginHandle, null, Protocol.MID_GET_ABILITY, new JSONObject()));
    }

    /** The device's ability set and running status. */
    public static IoTDevAbilityAndStatus getDevAbilityAndStatus(LoginHandle loginHandle) {
        IoTDevAbility ability = getDeviceAbilityFormDevice(loginHandle);
        DeviceConfigInfo status = ability.getResult() == 256 ? getDeviceStatusNewPlatform(null, loginHandle) : null;
        return new IoTDevAbilityAndStatus(ability, status);
    }

    public static IoTDevAbilityAndStatus getDevAbilityAndStatusFromMqSocket(Socket socket, LoginHandle loginHandle) {
        IoTDevAbility ability = ability(request(loginHandle, socket, Protocol.MID_GET_ABILITY, new JSONObject()));
        DeviceConfigInfo status = ability.getResult() == 256 ? getDeviceStatusFromMqSocket(socket, loginHandle) : null;
        return new IoTDevAbilityAndStatus(ability, status);
    }

    /** The device's running status (nResult 256 when it was read). */
    public static DeviceConfigInfo getDeviceStatusNewPlatform(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        return configInfo(request(loginHandle, null, Protocol.MID_GET_STATUS, new JSONObject()), "status");
    }

    public static DeviceConfigInfo getDeviceStatusFromMqSocket(Socket socket, LoginHandle loginHandle) {
        return configInfo(request(loginHandle, socket, Protocol.MID_GET_STATUS, new JSONObject()), "status");
    }

    /** The device's configuration (nResult 256 when it was read). */
    public static DeviceConfigInfo getDeviceConfigureNewPlatform(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        return configInfo(request(loginHandle, null, Protocol.MID_GET_CONFIG, new JSONObject()), "config");
    }

    /** The configuration over an open MQ socket, or directly when none is given. */
    public static DeviceConfigInfo getDeviceConfigureNewPlatformFromMQ(DeviceInfo deviceInfo, LoginHandle loginHandle, Socket socket) {
        return configInfo(request(loginHandle, socket, Protocol.MID_GET_CONFIG, new JSONObject()), "config");
    }

    /** The configuration of a device of either platform. */
    public static DeviceConfigInfo getDeviceConfigure(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        return getDeviceConfigureNewPlatform(deviceInfo, loginHandle);
    }

    /** The storage card part of the configuration, read again into a config of its own. */
    public static DeviceConfigInfo getDeviceSDCardInfo(LoginHandle loginHandle, DeviceConfigInfo current, DeviceInfo deviceInfo) {
        return getDeviceConfigureNewPlatform(deviceInfo, loginHandle);
    }

    /** One data point to set: {"dpid": id, "value": value}. */
    public static JSONObject createJSONObjectValueJsonObj(int dpid, Object value) {
        JSONObject json = new JSONObject();
        try {
            json.put("dpid", dpid);
            json.put("value", value);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /** Sets the data points; the returned config carries the outcome (256 on success). */
    public static DeviceConfigInfo setConfigInfoNewPlatform(DeviceInfo deviceInfo, LoginHandle loginHandle, List<JSONObject> dataPoints) {
        return configInfo(setDataPoints(loginHandle, dataPoints), "config");
    }

    static Reply setDataPoints(LoginHandle loginHandle, List<JSONObject> dataPoints) {
        JSONArray list = new JSONArray();
        if (dataPoints != null) {
            for (JSONObject dp : dataPoints) {
                if (dp != null) {
                    list.put(dp);
                }
            }
        }
        JSONObject params = new JSONObject();
        try {
            params.put("dplist", list);
        } catch (JSONException e) {
            return new Reply(1002, null);
        }
        return request(loginHandle, null, Protocol.MID_SET_CONFIG, params);
    }

    /**
     * Sets one part of the configuration ({name: value}, an object given as such or as a bean);
     * 256 on success, else the device's code.
     */
    public static int setPart(LoginHandle loginHandle, String name, Object value) {
        JSONObject params = new JSONObject();
        try {
            Object json = value;
            if (!(value instanceof Number || value instanceof String || value instanceof Boolean
                    || value instanceof JSONObject || value instanceof JSONArray)) {
                String text = new Gson().toJson(value);
                json = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text);
            }
            params.put(name, json);
        } catch (JSONException e) {
            return 1002;
        }
        return request(loginHandle, null, Protocol.MID_SET_CONFIG, params).result();
    }

    /** One part of the configuration as the device reports it (null when it has none or no reply came). */
    static <T> T getPart(LoginHandle loginHandle, String name, Class<T> type) {
        Reply reply = request(loginHandle, null, Protocol.MID_GET_CONFIG, new JSONObject());
        if (reply.code != 1000 || reply.data == null || !reply.data.has("config")) {
            return null;
        }
        JsonObject config = reply.data.getAsJsonObject("config");
        return config.has(name) ? new Gson().fromJson(config.get(name), type) : null;
    }

    /** A data point's value as a whole number (values come as numbers, text or booleans). */
    public static int getIntValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value != null) {
            try {
                return (int) Double.parseDouble(value.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }
}
