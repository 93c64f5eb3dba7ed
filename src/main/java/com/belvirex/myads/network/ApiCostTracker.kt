package com.belvirex.myads.network

import android.os.SystemClock

import com.belvirex.myads.utils.MyAdsLogUtil

import io.reactivex.Observable

/**
 * Wraps an Observable so each run logs, under the given tag and name, the milliseconds from
 * subscription to completion, error or disposal, as doFinally covers all three.
 */
object ApiCostTracker {
    @JvmStatic
    fun <T : Any> track(tag: String, apiName: String, source: Observable<T>): Observable<T> {
        // One slot per track call, so every subscription to the returned Observable writes the
        // same start time.
        val startAt = longArrayOf(0L)
        return source
            .doOnSubscribe { startAt[0] = SystemClock.elapsedRealtime() }
            .doFinally {
                val cost = (SystemClock.elapsedRealtime() - startAt[0]).coerceAtLeast(0L)
                MyAdsLogUtil.d(tag, "$apiName cost=${cost}")
            }
    }
}
