package com.ralnoto.bjjl.utils.informationCollection;

import android.content.Context;
import android.os.Build;

import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception with the device and app details to a crash file in the log
 * directory, then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(thread, ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) {
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        File dir = new File(GlobalDefines.getLogDir());
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e(TAG, "saveCrashInfo: cannot create " + dir);
            return;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
            writer.println("time=" + time);
            writer.println("package=" + (mContext == null ? "" : mContext.getPackageName()));
            writer.println("version=" + GlobalDefines.sBetaVersion);
            writer.println("brand=" + Build.BRAND + ", model=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
            writer.println("thread=" + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            LogUtil.e(TAG, "saveCrashInfo: " + e);
        }
    }
}
