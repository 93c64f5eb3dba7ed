package com.ralnoto.sdk.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks that the app is signed with the expected certificate: the SHA-1 of each signing
 * certificate (hex, any case, colons allowed) is compared with the expected fingerprint.
 */
public class SignatureVerification {
    private final Context context;
    private final String expected;

    public SignatureVerification(Context context, String expectedFingerprint) {
        this.context = context;
        this.expected = expectedFingerprint == null ? "" : expectedFingerprint.replace(":", "").trim();
    }

    /** True only when a signing certificate has the expected fingerprint. */
    public boolean check() {
        if (expected.isEmpty()) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return false;
            }
            for (Signature signature : info.signatures) {
                byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
                }
                if (hex.toString().equalsIgnoreCase(expected)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            LogUtils.e("SignatureVerification", "check: " + e);
        }
        return false;
    }
}
