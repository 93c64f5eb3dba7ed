package com.belvirex.myads.utils

/**
 * Receives every line the ad SDK logs.
 */
fun interface MyAdsLogCallback {
    fun onLog(level: String, tag: String?, message: String?)
}
