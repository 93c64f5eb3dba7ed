/*
 * Derives a shared AES key by X25519 key agreement between a locally generated key pair and a
 * built-in server public key. It then encrypts and decrypts request text with AES-GCM, using
 * nonces passed as URL-safe Base64. init must run first: it creates the key pair once and then
 * computes the shared secret from it, and encrypt, decrypt, getPublicKeyStr and getSsKeyString all
 * read that static state. getNonce produces the 12-byte nonce string that encrypt and decrypt
 * decode again.
 */
package com.belvirex.sdk.http.utils;

import android.util.Base64;

import com.belvirex.sdk.http.HttpConfig;
import com.belvirex.sdk.logger.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

public class HttpAesUtils {
    private static final String TAG = "HttpAesUtils";
    /**
     * Both constants are hex strings parsed as X.509-encoded X25519 public keys.
     * getServerPublicKeyStr picks one based on HttpConfig at the moment init runs.
     */
    private final static String SERVER_PUBLIC_PRD = "302a300506032b656e03210070785cd6207fee382af57d3d8c3a787244d35c038a70f3a6ef101a88e0c5a57e";
    private final static String SERVER_PUBLIC_KEY_TEST = "302a300506032b656e032100130c3b52fd24684f061ed7719cedc8ef8350fda91e6c01e2eb08de5df43c0533";
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    private static byte[] ssKey;
    private static KeyPair keyPair;

    public static void init() {
        generateKeyPair();
        // The order matters: generateSS uses keyPair's private key. Calling init again keeps the
        // existing pair but recomputes the secret, so it picks up a changed test-environment flag.
        generateSS();
    }

    private static String getServerPublicKeyStr() {
        if (HttpConfig.getTestEnvironment())
            return SERVER_PUBLIC_KEY_TEST;
        else
            return SERVER_PUBLIC_PRD;
    }

    public static byte[] encrypt(String content, String nonce) {
        return aes(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8), ssKey, decodeNonce(nonce));
    }

    public static String decrypt(byte[] content, String nonce) {
        byte[] decrypt = aes(Cipher.DECRYPT_MODE, content, ssKey, decodeNonce(nonce));
        return new String(decrypt, StandardCharsets.UTF_8);
    }

    private static byte[] aes(int opMode, byte[] content, byte[] key, byte[] nonce) {
        Cipher cipher = getCipher();
        if (null != cipher) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                cipher.init(opMode, secretKeySpec, getAlgorithmParameterSpec(nonce));
                // GCM output is the ciphertext followed by the 128-bit tag. On decrypt, a wrong
                // key, a wrong nonce or altered data fails tag verification, which is raised as a
                // BadPaddingException.
                return cipher.doFinal(content);
            } catch (InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
                // Decrypt errors become an IllegalStateException. An encrypt error, like a missing
                // cipher, falls through to an empty array.
                if (opMode == Cipher.DECRYPT_MODE) {
                    throw new IllegalStateException("decrypt failed", e);
                }
            }
        }
        return new byte[0];
    }

    private static Cipher getCipher() {
        try {
            return Cipher.getInstance("AES/GCM/NoPadding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException ignored) {
        }
        return null;
    }

    private static AlgorithmParameterSpec getAlgorithmParameterSpec(byte[] nonce) {
        return new GCMParameterSpec(128, nonce);
    }

    private static void generateKeyPair() {
        try {
            // The pair is generated once per process, and later init calls reuse it.
            if (null == keyPair) {
                KeyPairGenerator kpGen = KeyPairGenerator.getInstance("X25519", new BouncyCastleProvider());
                keyPair = kpGen.generateKeyPair();
            }
        } catch (Exception e) {
            LogUtils.e(TAG, Utils.getStackTraceString(e));
        }
    }

    public static String getPublicKeyStr() {
        //公钥编码成16进制字符串提交给服务端
        return Hex.toHexString(keyPair.getPublic().getEncoded());
    }

    private static void generateSS() {
        BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
        try {
            //算协商密钥，使用内置的服务器公钥，生成共享密钥
            KeyAgreement keyAgreement = KeyAgreement.getInstance("X25519", bouncyCastleProvider);
            keyAgreement.init(keyPair.getPrivate());
            byte[] key = Hex.decode(getServerPublicKeyStr());
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("X25519", bouncyCastleProvider);
            PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
            keyAgreement.doPhase(publicKey, true);
            // X25519 yields a 32-byte secret, so SecretKeySpec receives an AES-256 key. Errors are
            // only printed, leaving ssKey as it was.
            ssKey = keyAgreement.generateSecret();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSsKeyString() {
        return Base64.encodeToString(ssKey, Base64.NO_WRAP);
    }

    public static String getNonce() {
        byte[] nonce = new byte[12];
        long time = System.currentTimeMillis();

        byte[] random = new byte[4];
        SECURE_RANDOM.nextBytes(random);
        StringBuilder keyString = new StringBuilder();
        // Bytes 0-3 are random. keyString collects each byte's unsigned decimal value and is used
        // only in the log line.
        for (int i = 0; i < 4; i++) {
            nonce[i] = random[i];
            keyString.append(((int) nonce[i]) & 0xFF);
        }

        for (int i = 4; i < 12; i++) {
            // Bytes 4-11 hold currentTimeMillis in little-endian order: i=4 takes bits 0-7, and
            // i=11 takes bits 56-63.
            byte a = (byte) ((time >> (8 * (i - 4))) & 0xFF);
            nonce[i] = a;
            keyString.append(((int) nonce[i]) & 0xFF);
        }


        // Twelve bytes encode to exactly 16 Base64 characters with no padding. '/' and '+' are
        // replaced with '_' and '-' so the value is URL-safe, and decodeNonce reverses this,
        // turning "a_b-" back into "a/b+".
        String base64 = Base64.encodeToString(nonce, Base64.NO_WRAP).replace("/", "_").replace("+", "-");
        LogUtils.d(TAG, "随机数:" + Hex.toHexString(random) + ",明文:" + keyString + ", base64文:" + base64);
        return base64;
    }

    private static byte[] decodeNonce(String nonce) {
        String base64 = nonce.replace("_", "/").replace("-", "+");
        return Base64.decode(base64, Base64.NO_WRAP);
    }
}
