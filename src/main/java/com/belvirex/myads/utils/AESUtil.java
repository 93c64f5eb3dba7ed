/*
 * Two AES string helpers that do not pair with each other. aesEncrypt fits any key to 16
 * characters and returns Base64 ciphertext, or null on an empty key or any failure. decryptCBC
 * reads a hex string whose first 32 characters are the IV and uses the key unchanged. It returns
 * trimmed UTF-8 plaintext or an empty string, so output of aesEncrypt is not valid input to
 * decryptCBC.
 */
package com.belvirex.myads.utils;

import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.util.encoders.Hex;

public class AESUtil {


    // 加密
    public static String aesEncrypt(String content, String key) {
        String result = null;

        try {
            String keyCopy;
            if (TextUtils.isEmpty(key)) {
                System.out.print("Key为空null");
                return null;
            }

            // 判断Key是否为16位
            if (key.length() >= 16) {
                keyCopy = key.substring(key.length() - 16, key.length());
            } else {
                // A shorter key is padded on the right by complement, one A per pass, until it
                // reaches 16, e.g. a 3-character key gains 13 A characters.
                keyCopy = key;
                while (keyCopy.length() < 16) {
                    keyCopy = complement(keyCopy);
                }
            }

            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
            SecretKeySpec secretKey = new SecretKeySpec(keyCopy.getBytes(), "AES");

            // 创建密码器
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            // 加密
            byte[] aesResult = cipher.doFinal(content.getBytes("utf-8"));

            result = Base64Utils.encode(aesResult);

        } catch (Exception e) {
            // Any exception, including a null content, is logged and leaves result null.
            Log.e("AESUtil", "加密失败");
        }
        return result;
    }

    // 补足16位长度
    public static String complement(String str) {
        return str + "A";
    }

    public static String decryptCBC(String encryptedData, String key) {
        if (TextUtils.isEmpty(encryptedData)) {
            return "";
        }
        String decryptedVersion = "";
        // Input of 32 characters or fewer would hold at most an IV and no ciphertext, so it
        // returns the empty string.
        if (encryptedData.length() > 32) {
            try {
                // 前32个字符是16字节的IV
                String ivStr = encryptedData.substring(0, 32);
                IvParameterSpec ivSpec = new IvParameterSpec(Hex.decode(ivStr));

                // The key bytes go in unpadded, so they must form a valid AES key length. A null
                // key or a wrong length fails inside the try, and the method returns an empty
                // string.
                SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
                byte[] decryptedBytes = cipher.doFinal(Hex.decode(encryptedData.substring(32)));
                decryptedVersion = new String(decryptedBytes, StandardCharsets.UTF_8);
                // Surrounding whitespace is stripped from the plaintext before it is returned.
                decryptedVersion = decryptedVersion.trim();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("AESUtil","解密失败");
            }
        }
        return decryptedVersion;
    }

}
