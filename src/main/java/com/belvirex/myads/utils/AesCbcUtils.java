/*
 * AES-CBC with PKCS5 padding over Base64 text, in a pair that round-trips. Both methods apply the
 * same 16-character key rule and the same IV, so text encrypted with a key decrypts with that key.
 * A key that is null or not exactly 16 characters gives an empty string from either method. Other
 * failures are swallowed by decrypt, which returns empty, but are thrown from encrypt.
 */
package com.belvirex.myads.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具
 */
public class AesCbcUtils {

    /**
     * 解密
     * @param key   密钥
     * @param encrypt 密文字符串
     */
    public static String decrypt(String key, String encrypt) {
        if (key == null) {
            return "";
        }
        try {
            // The check counts characters; 16 ASCII characters become a 16-byte, AES-128 key.
            if (key.length() != 16) {
                return "";
            }
            byte[] raw = key.getBytes(StandardCharsets.US_ASCII);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV comes from the same constant string as in encrypt; changing one without the
            // other breaks decryption.
            IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            // Input must be Base64 without line breaks, matching what encrypt emits. Bad Base64, a
            // wrong key or bad padding all end in the catch.
            byte[] original = cipher.doFinal(Base64.decode(encrypt, Base64.NO_WRAP));
            return new String(original, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * 加密
     * @param key    密钥
     * @param encrypt 需要加密的字符串
     */
    public static String encrypt(String key, String encrypt) throws
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A bad key returns an empty string here too, while crypto errors propagate to the caller.
        if (key == null) {
            return "";
        }
        if (key.length() != 16) {
            return "";
        }
        byte[] raw = key.getBytes(StandardCharsets.US_ASCII);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec("0102030405060708".getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(encrypt.getBytes());
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
