/*
 * Reads the app's label and version name from the package manager. Both methods return an empty
 * string, never null, when the context is null, the lookup throws or the version name is missing.
 */
package com.belvirex.myads.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The app's name and version as the ad reports carry them.
 */
public final class EventReportUtils {
    private EventReportUtils() {
    }

    public static String getAppName(Context context) {
        if (context == null) return "";
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppVersionName(Context context) {
        if (context == null) return "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
