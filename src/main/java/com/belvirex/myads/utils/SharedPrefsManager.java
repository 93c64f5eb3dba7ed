/*
 * Holds one static SharedPreferences, which initialize opens through the application context, so
 * it outlives any activity. Each getter and setter checks it for null first. Writes use apply,
 * which updates memory at once and writes the file later. A second initialize with another name
 * moves every later call to that file.
 */
package com.belvirex.myads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad SDK's preferences file. Until initialize() has run, reads give their defaults and
 * writes are dropped.
 */
public final class SharedPrefsManager {
    private static SharedPreferences prefs;

    private SharedPrefsManager() {
    }

    public static void initialize(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs == null ? defValue : prefs.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        if (prefs != null) prefs.edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs == null ? defValue : prefs.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        if (prefs != null) prefs.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs == null ? defValue : prefs.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        if (prefs != null) prefs.edit().putLong(key, value).apply();
    }

    public static void remove(String key) {
        if (prefs != null) prefs.edit().remove(key).apply();
    }
}
