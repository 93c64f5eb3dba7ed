// Stand-in for the Kuaishou ad SDK's entry point: init needs an app id, start reports through the
// start callback, and the load manager asks the stand-in ad network.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    private static SdkConfig config;
    private static Context context;
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static void init(Context appContext, SdkConfig sdkConfig) {
        context = appContext.getApplicationContext();
        config = sdkConfig;
        boolean ok = sdkConfig.appId != null && !sdkConfig.appId.isEmpty();
        if (sdkConfig.initCallback != null) {
            if (ok) sdkConfig.initCallback.onSuccess();
            else sdkConfig.initCallback.onFail(-1, "app id missing");
        }
    }

    public static void start() {
        SdkConfig current = config;
        if (current == null || current.startCallback == null) return;
        boolean ok = current.appId != null && !current.appId.isEmpty();
        if (ok) loadManager = new KsLoadManager(context);
        if (ok) current.startCallback.onSuccess();
        else current.startCallback.onFail(-1, "not initialised");
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
