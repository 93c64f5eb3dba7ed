// Stand-in for the Octopus ad SDK's entry point: init keeps the app id and privacy controller.
package com.octopus.ad;

import android.content.Context;

public final class Octopus {
    static String appId;
    static OctopusAdSdkController controller;
    static boolean downloadDirect;

    private Octopus() {
    }

    public static void init(Context context, String id, OctopusAdSdkController sdkController) {
        if (id == null || id.isEmpty()) throw new IllegalArgumentException("app id missing");
        appId = id;
        controller = sdkController;
    }

    public static void setIsDownloadDirect(boolean direct) {
        downloadDirect = direct;
    }
}
