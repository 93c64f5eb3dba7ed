/*
 * Checks that app resources resolve from the build's table and that AesCbcUtils encryption
 * round-trips.
 */
package com.ralnoto.bjjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.belvirex.myads.utils.AesCbcUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's own check: resources from aapt's table and a first-commit class on Android's classes. */
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void resourcesComeFromTheAppsTable() {
        assertEquals("BJJL", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    @Test
    public void aesCbcRoundTripsAndRefusesAWrongKey() throws Exception {
        // With the 16-character key the text round-trips. Decrypting with a different key returns
        // an empty string instead of throwing, and encrypting with the key "short" returns an
        // empty string as well.
        String secret = AesCbcUtils.encrypt("0123456789abcdef", "{\"ad\":1}");
        assertNotEquals("{\"ad\":1}", secret);
        assertEquals("{\"ad\":1}", AesCbcUtils.decrypt("0123456789abcdef", secret));
        assertEquals("", AesCbcUtils.decrypt("fedcba9876543210", secret));
        assertEquals("", AesCbcUtils.encrypt("short", "x"));
    }
}
