package com.ralnoto.sdk.tools;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;

import java.security.SecureRandom;

/**
 * The app's Ed25519 key pair for the session key exchange with devices: made once per process,
 * the 32-byte seed stays here and the 32-byte public key is sent (hashed or plain) to the device.
 */
public class ED25519Utils {
    private static Ed25519PrivateKeyParameters privateKey;

    private static synchronized Ed25519PrivateKeyParameters key() {
        if (privateKey == null) {
            privateKey = new Ed25519PrivateKeyParameters(new SecureRandom());
        }
        return privateKey;
    }

    public static byte[] getPKeyByte() {
        return key().generatePublicKey().getEncoded();
    }

    public static byte[] getSeedByte() {
        return key().getEncoded();
    }
}
