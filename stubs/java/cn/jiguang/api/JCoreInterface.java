// Stand-in for the JCore SDK (cn.jiguang, not served by any registry here): keeps the test country
// code the app sets; no server is reached.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static String sTestCountryCode = "";

    private JCoreInterface() {
    }

    public static void testCountryCode(Context context, String countryCode) {
        sTestCountryCode = countryCode;
    }
}
