package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new message replaces the one on screen.
 */
public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();
    private static Toast sToast;

    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public static synchronized void showToast(Context context, String message, int duration) {
        if (context == null || message == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), message, duration);
        sToast.show();
    }

    public static synchronized void destroy() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
