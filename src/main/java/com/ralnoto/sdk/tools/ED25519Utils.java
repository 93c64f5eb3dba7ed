package com.ralnoto.sdk.tools;

import org.bouncycastle.crypto.agreement.X25519Agreement;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PublicKeyParameters;

import java.security.SecureRandom;

/**
 * The app's key pair for the session key exchange with devices (Curve25519): made once per
 * process, the 32-byte seed stays here and the 32-byte public key is sent (hashed or plain) to the
 * device. The session key is the SHA-256 of the shared secret with the device's public key: its
 * first 16 bytes are the AES key and the last 16 the IV of the device protocol.
 */
public class ED25519Utils {
    private static X25519PrivateKeyParameters privateKey;

    private static synchronized X25519PrivateKeyParameters key() {
        if (privateKey == null) {
            privateKey = new X25519PrivateKeyParameters(new SecureRandom());
        }
        return privateKey;
    }

    public static byte[] getPKeyByte() {
        return key().generatePublicKey().getEncoded();
    }

    public static byte[] getSeedByte() {
        return key().getEncoded();
    }

    /** The session key shared with the device whose public key this is, or null for a bad key. */
    public static byte[] getSKeyByte(byte[] devicePublicKey) {
        if (devicePublicKey == null || devicePublicKey.length != X25519PublicKeyParameters.KEY_SIZE) {
            return null;
        }
        X25519Agreement agreement = new X25519Agreement();
        agreement.init(key());
        byte[] secret = new byte[agreement.getAgreementSize()];
        agreement.calculateAgreement(new X25519PublicKeyParameters(devicePublicKey, 0), secret, 0);
        return GlobalDefines.sha256(secret);
    }

    /** data XOR key, the key repeated over the data. */
    public static byte[] xor(byte[] data, byte[] key) {
        byte[] out = data.clone();
        if (key != null && key.length > 0) {
            for (int i = 0; i < out.length; i++) {
                out[i] ^= key[i % key.length];
            }
        }
        return out;
    }
}
