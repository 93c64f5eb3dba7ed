/*
 * Times an ad-apply request and passes its outcome to an optional listener. onSubscribe writes the
 * start time into a one-element array shared with the caller, and onNext and onError read it back
 * to log the elapsed milliseconds before calling success or failure; onComplete does nothing.
 */
package com.belvirex.myads.network

import android.os.SystemClock

import com.belvirex.myads.bean.MYAdsApplyResponse
import com.belvirex.myads.listener.MyAdApplyListener
import com.belvirex.myads.utils.MyAdsLogUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AdsApplyForDataObserver(
    private val reqStartAt: LongArray,
    private val listener: MyAdApplyListener?,
) : Observer<MYAdsApplyResponse> {
    override fun onSubscribe(d: Disposable) {
        reqStartAt[0] = SystemClock.elapsedRealtime()
        MyAdsLogUtil.d("MYAdsReportImpl", "")
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        // coerceAtLeast(0) keeps the logged cost at zero or above even if the stored start is
        // later than now.
        val cost = (SystemClock.elapsedRealtime() - reqStartAt[0]).coerceAtLeast(0L)
        MyAdsLogUtil.d("MYAdsReportImpl", "${cost}ms, msg: ${e?.message}")
        // Calling toString on a null message yields the text "null", so the listener always
        // receives a non-null string.
        listener?.applyForFailed(e?.message.toString())
    }

    override fun onNext(v: MYAdsApplyResponse) {
        val cost = (SystemClock.elapsedRealtime() - reqStartAt[0]).coerceAtLeast(0L)
        MyAdsLogUtil.d("MYAdsReportImpl", "${v != null}, cost=${cost}")
        if(v != null){
            listener?.applyForSuccess(v)
        }else{
            listener?.applyForFailed("response is null")
        }
    }
}
