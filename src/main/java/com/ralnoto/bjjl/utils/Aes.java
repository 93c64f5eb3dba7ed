package com.ralnoto.bjjl.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the device passwords the server keeps: Base64 of AES/ECB/PKCS5 with a 16-byte key taken
 * from the key text (cut or padded with zeros).
 */
public class Aes {

    /** Decrypts a version-2 password; an unreadable one gives an empty string. */
    public static String decode2(String cipherText, String key) {
        if (cipherText == null || cipherText.isEmpty() || key == null) {
            return "";
        }
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("Aes", "decode2 failed: " + e);
            return "";
        }
    }
}
