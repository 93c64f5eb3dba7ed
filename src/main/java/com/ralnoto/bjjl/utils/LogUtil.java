package com.ralnoto.bjjl.utils;

import android.util.Log;

/**
 * App log: a tag and any number of message parts, joined into one line.
 */
public class LogUtil {

    private LogUtil() {
    }

    private static String join(Object... msg) {
        if (msg == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (Object part : msg) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void v(String tag, Object... msg) {
        Log.v(tag, join(msg));
    }

    public static void d(String tag, Object... msg) {
        Log.d(tag, join(msg));
    }

    public static void i(String tag, Object... msg) {
        Log.i(tag, join(msg));
    }

    public static void w(String tag, Object... msg) {
        Log.w(tag, join(msg));
    }

    public static void e(String tag, Object... msg) {
        Log.e(tag, join(msg));
    }

    /**
     * The caller's caller as "Class.method(File:line)", for logs that say where a call came from.
     */
    public static String getCallStackTraceInfo() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length < 3) {
            return "";
        }
        StackTraceElement e = stack[2];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }
}
