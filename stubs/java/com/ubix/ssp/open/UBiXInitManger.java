// Stand-in for the UBiX ad SDK's entry point: init keeps the app id and reports success when one
// is given, failure otherwise.
package com.ubix.ssp.open;

import android.content.Context;

public final class UBiXInitManger {
    static String appId;

    private UBiXInitManger() {
    }

    public interface InitCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    public static void init(Context context, String id, InitCallback callback) {
        if (id == null || id.isEmpty()) {
            callback.onError(-1, "app id missing");
            return;
        }
        appId = id;
        callback.onSuccess();
    }
}
