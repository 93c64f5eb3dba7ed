/*
 * Sets the colour of an activity's status bar or navigation bar.
 */
package com.ralnoto.bjjl.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SystemStatusBar {

    private SystemStatusBar() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // This flag makes the window draw the system bar backgrounds, without which the colour set
        // next is not shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
    }
}
