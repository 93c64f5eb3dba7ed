package com.ralnoto.sdk.tools;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The sealed payload of MQTT messages between the app and pver 5 devices. Layout: type byte, flag
 * byte, two big-endian ints, a 12-byte nonce, then the UTF-8 JSON body under AES-GCM with the key
 * SHA-256(device rand key).
 */
public class MessagePayloadTools {
    private static final int HEADER = 2 + 4 + 4;
    private static final int NONCE = 12;
    private static final SecureRandom random = new SecureRandom();

    /** Seals body for the message from src to dst (topic parts, kept in the log only). */
    public static byte[] newMessageLoad(String src, String dst, String randKey, byte type, byte flag, int seq, int reserved, String body) {
        try {
            byte[] nonce = new byte[NONCE];
            random.nextBytes(nonce);
            byte[] sealed = cipher(Cipher.ENCRYPT_MODE, randKey, nonce).doFinal(body.getBytes(StandardCharsets.UTF_8));
            LogUtils.d("MessagePayloadTools", "newMessageLoad: " + src + " -> " + dst + ", " + sealed.length + " bytes");
            return ByteBuffer.allocate(HEADER + NONCE + sealed.length)
                    .put(type).put(flag).putInt(seq).putInt(reserved).put(nonce).put(sealed).array();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The JSON body of a sealed payload that arrived on topic, or null when it does not open. */
    public static String DecryptDeviceCipherText(byte[] data, String topic, String randKey) {
        if (data == null || data.length <= HEADER + NONCE) {
            LogUtils.e("MessagePayloadTools", "DecryptDeviceCipherText: short payload on " + topic);
            return null;
        }
        try {
            ByteBuffer buffer = ByteBuffer.wrap(data);
            buffer.position(HEADER);
            byte[] nonce = new byte[NONCE];
            buffer.get(nonce);
            byte[] sealed = new byte[buffer.remaining()];
            buffer.get(sealed);
            return new String(cipher(Cipher.DECRYPT_MODE, randKey, nonce).doFinal(sealed), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("MessagePayloadTools", "DecryptDeviceCipherText: " + topic + " " + e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String randKey, byte[] nonce) throws Exception {
        byte[] key = GlobalDefines.sha256((randKey == null ? "" : randKey).getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        return cipher;
    }
}
