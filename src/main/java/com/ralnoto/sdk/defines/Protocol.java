package com.ralnoto.sdk.defines;

import com.ralnoto.sdk.json.BaseResultJsonParse;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.tools.Functions;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The new-platform device protocol. Every message is a 16-byte header followed by its payload:
 * <pre>
 *   0  int   cmd         (JSON_CMD for JSON messages, FILE_DATA_CMD / FILE_NOTIFY_CMD for files)
 *   4  short version
 *   6  byte  secureType  (0 plain, 2 ciphered with the session key)
 *   7  byte  sid         (the session the device gave at key exchange)
 *   8  byte  magic
 *   9  3 bytes reserved
 *  12  int   dataSize
 * </pre>
 * Integers are little-endian. A JSON request is {"ver", "mid", "rid", "chn", "params"}; the reply
 * carries the same rid, the method id plus one, "result": {"code"} (1000 is success) and "data".
 * Secure type 2 ciphers the payload with AES-128-CBC, the key being the first half of the 32-byte
 * session key and the IV its second half; a key of another length is applied as XOR (an empty key
 * leaves the payload as it is). Values that no file gives are chosen here once and shared by the
 * app and the stand-in camera.
 */
public class Protocol {
    public static final int HEADER_SIZE = 16;
    public static final int JSON_CMD = 939722776;
    public static final int FILE_DATA_CMD = 939722784;
    public static final int FILE_NOTIFY_CMD = 939722786;
    public static final int SHUTDOWN_CMD = 939722770;
    public static final int FORWARD_REQUEST_CMD = 1100;
    public static final int FORWARD_RESPONSE_CMD = 1101;
    public static final int FORWARD_BUFFER_SIZE = 64;

    /** Method ids of the JSON requests (the reply carries the id plus one). */
    public static final int MID_SET_BIND_INFO = 196868;
    public static final int MID_LAN_PASS = 196870;
    public static final int MID_KEEP_ALIVE = 197120;
    public static final int MID_DOWNLOAD_FILE = 197184;
    public static final int MID_UPLOAD_FILE = 197186;
    public static final int MID_FILE_NOTIFY = 197188;
    public static final int MID_FILE_LIST_QUERY = 197190;
    public static final int MID_FILE_LIST_CTRL = 197192;
    public static final int MID_GET_ABILITY = 197200;
    public static final int MID_GET_STATUS = 197202;
    public static final int MID_GET_CONFIG = 197204;
    public static final int MID_SET_CONFIG = 197206;

    /** The device file id of the custom alarm prompt. */
    public static final long DFID_AUDIO_CUSTOM_PROMPT = 0x1001L;
    /** Data point ids of the device's settings. */
    public static final int DPID_BASIC_LOG_PARAM = 1001;
    public static final int DPID_LOWPOWER_MODE = 1002;
    public static final int DPID_ZOOM_LENS_INFO = 1003;
    /** The vsPos of a device whose four lenses are spliced into one picture. */
    public static final int VSPOS_FOUR_EYE = 0x301;

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Controls on stored files. */
    public enum FileListCtrl {
        DELETE(1);

        private final int value;

        FileListCtrl(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Whether a reply slice is the last. */
    public enum FileListFlag {
        END(1);

        private final int value;

        FileListFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** File types. */
    public enum FileListFt {
        MP3(3);

        private final int value;

        FileListFt(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Where the device keeps a file. */
    public enum FileListStorage {
        INTERNAL(1);

        private final int value;

        FileListStorage(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static boolean IS_VIDEO_SPLICING_FOUR_EYE_IOT(int vsPos) {
        return vsPos == VSPOS_FOUR_EYE;
    }

    public static boolean IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(int vsPos) {
        return vsPos >= IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LT_S1RT_S2B
                && vsPos <= IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LB_S1RB_S0T;
    }

    /** A random request id, never 0. */
    public static int createRandomId() {
        int id;
        do {
            id = RANDOM.nextInt(Integer.MAX_VALUE);
        } while (id == 0);
        return id;
    }

    /** A random magic byte, never 0. */
    public static byte createMagicNum() {
        return (byte) (1 + RANDOM.nextInt(255));
    }

    /** The envelope of a JSON request: channel, method id, request id and parameters. */
    public static JSONObject createCommonJsonHeader(int chn, int mid, int rid, JSONObject params) {
        JSONObject json = new JSONObject();
        try {
            json.put("chn", chn);
            json.put("mid", mid);
            json.put("rid", rid);
            json.put("params", params != null ? params : new JSONObject());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /** The parameters of a bind request sent to a device on its own access point. */
    public static JSONObject createBindInfoJsonObj(int act, String fastCode, int bindType, String idCode, long clientCode, long securityCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("act", act);
            json.put("fast", fastCode);
            json.put("type", bindType);
            json.put("id", idCode);
            json.put("client", clientCode);
            json.put("sec", securityCode);
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /** The parameters of a file list query: from which file time, how many, and what to push. */
    public static JSONObject createCommonFileListQueryJsonHeader(long startFileTime, int number, int needPreFile, JSONObject pushSpec) {
        JSONObject json = new JSONObject();
        try {
            json.put("dfid", startFileTime);
            json.put("fi", number);
            json.put("max", needPreFile);
            if (pushSpec != null) {
                json.put("spec", pushSpec);
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /** The parameters of a control on stored files. */
    public static JSONObject createCommonFileListCtrlJsonHeader(long dfid, FileListCtrl ctrl, JSONArray list) {
        JSONObject json = new JSONObject();
        try {
            json.put("dfid", dfid);
            json.put("ctrl", ctrl != null ? ctrl.getValue() : 0);
            json.put("list", list != null ? list : new JSONArray());
        } catch (JSONException e) {
            return null;
        }
        return json;
    }

    /**
     * A JSON request: header plus {"ver", "mid", "rid", "chn", "params"}. The payload is ciphered
     * with the key only when encrypt is set; the header then carries the secure type, else 0.
     */
    public static byte[] createCommonJsonRequestBuffer(boolean encrypt, int version, int cmd, int mid, short major,
                                                       byte secureType, byte sid, byte magic, int randId,
                                                       JSONObject params, byte[] key) {
        JSONObject json = new JSONObject();
        try {
            json.put("ver", version);
            json.put("mid", mid);
            json.put("rid", randId);
            json.put("chn", 0);
            json.put("params", params != null ? params : new JSONObject());
        } catch (JSONException e) {
            return null;
        }
        return frame(encrypt, cmd, major, secureType, sid, magic, json.toString(), key);
    }

    /** The older request layout (devices of protocol version below 3): parameters at the top level. */
    public static byte[] createCommonJsonRequestBuffer2(boolean encrypt, int version, int cmd, int mid, short major,
                                                        byte secureType, byte sid, byte magic, int randId,
                                                        JSONObject params, byte[] key) {
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String name = keys.next();
                    json.put(name, params.get(name));
                }
            }
            json.put("ver", version);
            json.put("mid", mid);
            json.put("rid", randId);
        } catch (JSONException e) {
            return null;
        }
        return frame(encrypt, cmd, major, secureType, sid, magic, json.toString(), key);
    }

    private static byte[] frame(boolean encrypt, int cmd, short major, byte secureType, byte sid, byte magic,
                                String json, byte[] key) {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        byte type = 0;
        if (encrypt && secureType != 0) {
            payload = cipher(true, secureType, payload, payload.length, key);
            if (payload == null) {
                return null;
            }
            type = secureType;
        }
        byte[] buffer = new byte[HEADER_SIZE + payload.length];
        writeHeader(buffer, cmd, major, type, sid, magic, payload.length);
        System.arraycopy(payload, 0, buffer, HEADER_SIZE, payload.length);
        return buffer;
    }

    /**
     * Puts a header and the payload (already ciphered as the secure type says) into buffer.
     * Returns the bytes to send, or -1 when they do not fit.
     */
    public static int initCommonDataSendBuffer(boolean encrypt, byte[] buffer, int cmd, short version, byte secureType,
                                               byte sid, byte magic, byte[] payload, int payloadLen) {
        if (buffer == null || payload == null || payloadLen < 0 || payloadLen > payload.length
                || HEADER_SIZE + payloadLen > buffer.length) {
            return -1;
        }
        writeHeader(buffer, cmd, version, secureType, sid, magic, payloadLen);
        System.arraycopy(payload, 0, buffer, HEADER_SIZE, payloadLen);
        return HEADER_SIZE + payloadLen;
    }

    public static void writeHeader(byte[] buffer, int cmd, short version, byte secureType, byte sid, byte magic, int dataSize) {
        Arrays.fill(buffer, 0, HEADER_SIZE, (byte) 0);
        Functions.IntToBytes(cmd, buffer, 0);
        Functions.ShortToBytes(version, buffer, 4);
        buffer[6] = secureType;
        buffer[7] = sid;
        buffer[8] = magic;
        Functions.IntToBytes(dataSize, buffer, 12);
    }

    /** The header at the start of buffer, or null when there is none. */
    public static ResponseHeader parseResponseHeader(byte[] buffer) {
        if (buffer == null || buffer.length < HEADER_SIZE) {
            return null;
        }
        ResponseHeader header = new ResponseHeader();
        header.cmd = Functions.BytesToInt(buffer, 0);
        header.version = Functions.BytesToShort(buffer, 4);
        header.secureType = buffer[6];
        header.dataSize = Functions.BytesToInt(buffer, 12);
        if (header.cmd == 0 || header.dataSize < 0) {
            return null;
        }
        return header;
    }

    /** The payload of a JSON reply as text, deciphered when its secure type says so. */
    public static String decryptJsonData(byte[] data, int dataSize, byte secureType, byte[] key) {
        if (data == null || dataSize <= 0 || dataSize > data.length) {
            return null;
        }
        byte[] plain = secureType == 0 ? Arrays.copyOf(data, dataSize) : cipher(false, secureType, data, dataSize, key);
        return plain == null ? null : new String(plain, StandardCharsets.UTF_8);
    }

    /** True when the reply answers this request: same version and request id, the expected method. */
    public static boolean isResultOk(BaseResultJsonParse parse, int version, int randId, ResponseHeader header, int mid) {
        if (parse == null || parse.getResult() == null) {
            return false;
        }
        if (header != null && header.cmd != JSON_CMD && header.cmd != FILE_NOTIFY_CMD && header.cmd != 0x38030818) {
            return false;
        }
        return parse.getVer() == version && parse.getRid() == randId && parse.getMid() == mid;
    }

    /** The request that asks a relay server to join this connection to a device's channel. */
    public static byte[] createForwardRequestBuffer(int deviceId, int channelHandle, String channelToken) {
        if (channelToken == null) {
            return null;
        }
        byte[] token = channelToken.getBytes(StandardCharsets.UTF_8);
        if (token.length > FORWARD_BUFFER_SIZE - 12) {
            return null;
        }
        byte[] buffer = new byte[FORWARD_BUFFER_SIZE];
        Functions.IntToBytes(FORWARD_REQUEST_CMD, buffer, 0);
        Functions.IntToBytes(deviceId, buffer, 4);
        Functions.IntToBytes(channelHandle, buffer, 8);
        System.arraycopy(token, 0, buffer, 12, token.length);
        return buffer;
    }

    /** A relay server's answer to a forward request, or null when there is none. */
    public static ForwardResponse parseForwardResponseHeader(byte[] buffer) {
        if (buffer == null || buffer.length < 8) {
            return null;
        }
        ForwardResponse response = new ForwardResponse();
        response.cmd = Functions.BytesToInt(buffer, 0);
        response.result = Functions.BytesToInt(buffer, 4);
        return response.cmd == 0 ? null : response;
    }

    /** Tells the device (through the relay) that this session ends. */
    public static void sendShutDown(OutputStream out, byte sid) {
        if (out == null) {
            return;
        }
        byte[] buffer = new byte[HEADER_SIZE];
        writeHeader(buffer, SHUTDOWN_CMD, (short) 1, (byte) 0, sid, (byte) 0, 0);
        try {
            out.write(buffer);
            out.flush();
        } catch (IOException e) {
            // the connection is closed right after
        }
    }

    /** Ciphers (or deciphers) the first len bytes of data with the key, as secure type 2 does. */
    public static byte[] cipher(boolean encrypt, byte secureType, byte[] data, int len, byte[] key) {
        if (key != null && key.length == 32) {
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                        new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 16, 16));
                return cipher.doFinal(data, 0, len);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }
        byte[] out = Arrays.copyOf(data, len);
        if (key != null && key.length > 0) {
            for (int i = 0; i < len; i++) {
                out[i] ^= key[i % key.length];
            }
        }
        return out;
    }
}
