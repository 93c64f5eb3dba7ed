// Stand-in for the Android_CN_OAID library's OAID queries: no vendor OAID service exists here, so
// both queries report an error and callers fall back to the Android ID or a GUID.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        unsupported(getter);
    }

    public static void getByManufacturer(Context context, IGetter getter) {
        unsupported(getter);
    }

    private static void unsupported(IGetter getter) {
        new Handler(Looper.getMainLooper()).post(() -> getter.onOAIDGetError(new UnsupportedOperationException("no OAID service")));
    }
}
