// Stand-in for the SmartDigiMkt (Taku ADX) SDK's entry point: init keeps the app id and reports
// success when one is given, failure otherwise.
package com.smartdigimkt.sdk.api;

import android.content.Context;

public final class SDMSDK {
    static String appId;

    private SDMSDK() {
    }

    public interface InitListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public static void init(Context context, String id, InitListener listener) {
        if (id == null || id.isEmpty()) {
            listener.onFail(-1, "app id missing");
            return;
        }
        appId = id;
        listener.onSuccess();
    }
}
