// Stand-in for the CJ (Shanghai LingYe) ad SDK's entry point: init reports success at once when
// an app id is given and privacy compliance was confirmed.
package cj.mobile;

import android.content.Context;

import cj.mobile.listener.CJInitListener;

public final class CJMobileAd {
    static boolean compliant;
    static String userId;
    static String oaid;

    private CJMobileAd() {
    }

    public static void privacyCompliance(Context context, boolean agreed) {
        compliant = agreed;
    }

    public static void setAppUserId(String id) {
        userId = id;
    }

    public static void setOaid(Context context, String value) {
        oaid = value;
    }

    public static void init(Context context, String appId, CJInitListener listener) {
        if (compliant && appId != null && !appId.isEmpty()) listener.initSuccess();
        else listener.initFailed("not compliant or no app id");
    }
}
