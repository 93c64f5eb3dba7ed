/*
 * Keeps at most one toast on screen through the shared sToast field. Every show method cancels the
 * previous toast before making a new one, and these methods and destroy are synchronized on the
 * class so they do not overlap. Plain toasts use the system look; custom ones inflate the app
 * layout and centre it.
 */
package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoto.bjjl.R;

/**
 * One toast at a time: a new message replaces the one on screen.
 */
public class ToastUtils {
    private static final ToastUtils INSTANCE = new ToastUtils();
    /**
     * The last toast shown, shared by all the show methods so the next one can cancel it.
     */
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
        // The application context is used so the toast does not hold on to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), message, duration);
        sToast.show();
    }

    /**
     * The text with the given ID; the first extra value, when given, is the duration.
     */
    public static void showToast(Context context, int messageResId, int... args) {
        if (context == null) {
            return;
        }
        // The extra value is the duration, for example showToast(context, id, Toast.LENGTH_LONG);
        // with no extra value the toast is short.
        showToast(context, context.getString(messageResId), args.length > 0 ? args[0] : Toast.LENGTH_SHORT);
    }

    /**
     * The app's own toast look, in the middle of the screen.
     */
    public static void showToastNew(Context context, int messageResId, int... args) {
        showCustomToast(context, messageResId, args);
    }

    public static synchronized void showCustomToast(Context context, int messageResId, int... args) {
        if (context == null) {
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.toast_normal, null);
        ((TextView) view.findViewById(R.id.tv_toast_message)).setText(messageResId);
        sToast = new Toast(context.getApplicationContext());
        sToast.setDuration(args.length > 0 ? args[0] : Toast.LENGTH_SHORT);
        sToast.setView(view);
        sToast.setGravity(Gravity.CENTER, 0, 0);
        sToast.show();
    }

    public static synchronized void destroy() {
        // Cancels any showing toast and clears the reference, so nothing stays held after this is
        // called.
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
