// Stand-in for the Tencent Cloud CLS Android SDK (not served by any registry here): the app's name and version.
package com.tencentcloudapi.cls.android.scheme;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's versionName, or null when the package manager does not know it. */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
