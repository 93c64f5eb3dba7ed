// Stand-in for the Java face of the vendor's native SDK library (logging and session setup, JNI,
// not served): it keeps the app's mode and token for the SDK's calls, the log settings and
// folders, and creates the native log file the library would write ("jniLog_<time>.log").
package com.ralnoto.sdk;

import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.SaveLogToDisk;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SDKHelper {
    private static volatile File jniLogFile;

    /** The app's mode (1 signed in) and the account's token for the SDK's server calls. */
    public static void initAppToken(int appMode, String accessToken) {
        GlobalDefines.sAppMode = appMode;
        GlobalDefines.sAccessToken = accessToken != null ? accessToken : "";
    }

    /** Whether the SDK's Java log goes to the console and to files in the folder. */
    public static void initJavaLog(boolean output, boolean save, String directory) {
        GlobalConfiguration.sIsOutputSDKLog = output;
        GlobalConfiguration.sIsSaveSDKLog = save;
        LogUtils.d("SDKHelper", "initJavaLog: output=" + output + ", save=" + save + ", dir=" + directory);
    }

    /** Starts the native library's log: a new jniLog_<time>.log in the folder when saving. */
    public static void initJniLog(boolean output, boolean save, String directory) {
        if (!save || directory == null) {
            jniLogFile = null;
            return;
        }
        File folder = new File(directory);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return;
        }
        File file = new File(folder, "jniLog_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".log");
        try {
            if (file.exists() || file.createNewFile()) {
                jniLogFile = file;
            }
        } catch (IOException e) {
            LogUtils.e("SDKHelper", "initJniLog: " + e);
        }
    }

    /** The folder of the automatic test's logs. */
    public static void initAutoTestLog(String directory) {
        SaveLogToDisk.getInstance().setLogDirectory(directory);
    }

    /** Starts the SDK's HTTP calls afresh: no dispatch answer of an earlier session is reused. */
    public static void initHttpUtils() {
        DispatchUtils.clear();
    }

    /** The folder where recordings and debugging files go. */
    public static void setRecordFileDir(String directory) {
        GlobalConfiguration.sRecordFileDir = directory != null ? directory : "";
    }
}
