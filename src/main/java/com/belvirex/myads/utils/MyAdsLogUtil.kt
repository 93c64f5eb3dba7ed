package com.belvirex.myads.utils

import android.util.Log
import com.belvirex.myads.MyAdConfig

/**
 * The ad SDK's log: written to logcat while MyAdConfig's log is open, and always handed to the
 * callback set here (the manager's on-screen log overlay).
 */
object MyAdsLogUtil {
    private var logCallback: ((String, String?, String?) -> Unit)? = null

    @JvmStatic
    fun setLogCallback(callback: ((String, String?, String?) -> Unit)?) {
        logCallback = callback
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        if (MyAdConfig.getInstance().isLogOpen()) {
            Log.d(tag ?: "MyAds", msg ?: "")
        }
        logCallback?.invoke("D", tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        if (MyAdConfig.getInstance().isLogOpen()) {
            Log.e(tag ?: "MyAds", msg ?: "")
        }
        logCallback?.invoke("E", tag, msg)
    }
}
