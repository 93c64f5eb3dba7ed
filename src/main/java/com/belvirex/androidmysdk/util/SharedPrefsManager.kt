package com.belvirex.androidmysdk.util

import android.content.Context
import android.content.SharedPreferences
import com.belvirex.androidmysdk.BaseApplication

/**
 * The SDK's own key-value store (server setting, effective time), in the app's private preferences.
 */
object SharedPrefsManager {

    private const val PREFS_NAME = "androidmysdk"

    private val prefs: SharedPreferences
        get() = BaseApplication.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, defValue: String?): String? = prefs.getString(key, defValue)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }
}
