package com.ralnoto.bjjl.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralnoto.bjjl.R;

/**
 * Guards a screen that takes a password against being covered by another app: when it pauses and
 * no screen of this app comes back within a moment, the user is told that the app went to the
 * background, so that a look-alike window is not taken for it.
 */
public class Anti_hijackingUtils {
    private static final long CHECK_DELAY = 500;
    private static Anti_hijackingUtils sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsResumed = false;

    private Anti_hijackingUtils() {
    }

    public static synchronized Anti_hijackingUtils getinstance() {
        if (sInstance == null) {
            sInstance = new Anti_hijackingUtils();
        }
        return sInstance;
    }

    public void onResume() {
        mIsResumed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void onPause(Activity activity) {
        mIsResumed = false;
        final Context context = activity.getApplicationContext();
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> {
            if (!mIsResumed) {
                Toast.makeText(context, context.getString(R.string.str_anti_hijacking_tips, context.getString(R.string.app_name)), Toast.LENGTH_LONG).show();
            }
        }, CHECK_DELAY);
    }
}
