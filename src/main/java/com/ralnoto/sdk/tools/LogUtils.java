package com.ralnoto.sdk.tools;

import android.util.Log;

/**
 * The SDK's log: each call goes to android.util.Log under the given tag. The Object[] forms join
 * their parts in order.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, int value) {
        Log.d(tag, String.valueOf(value));
    }

    public static void d(String tag, Exception e) {
        Log.d(tag, String.valueOf(e), e);
    }

    public static void d(String tag, Object[] parts) {
        Log.d(tag, join(parts));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object[] parts) {
        Log.i(tag, join(parts));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e), e);
    }

    /** A line for the automatic-test log (tags such as AI_TEST_MQ_REQ_END). */
    public static void c(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** The caller of the method that asks, as "Class.method(File:line)". */
    public static String getCallStackTraceInfo() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // 0 getStackTrace, 1 this method, 2 the method that asks, 3 its caller
        if (stack.length < 4) {
            return "";
        }
        StackTraceElement caller = stack[3];
        return caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ")";
    }

    private static String join(Object[] parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
