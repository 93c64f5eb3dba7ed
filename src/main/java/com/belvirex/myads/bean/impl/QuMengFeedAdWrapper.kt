/*
 * Wraps a QuMeng IMultiAdObject feed ad: renderAd hands the container and event listener to the
 * ad's bindView. Readiness comes from isValid and price from ecpm as a Double, with false and 0.0
 * when the ad is null.
 */
package com.belvirex.myads.bean.impl

import android.view.View
import android.view.ViewGroup
import com.belvirex.myads.bean.IFeedAdWrapper
import com.qumeng.advlib.core.IMultiAdObject

class QuMengFeedAdWrapper(private val feedAd: IMultiAdObject?, private val adEventListener: IMultiAdObject.ADEventListener) :
    IFeedAdWrapper {
    override fun renderAd(adContainer: ViewGroup?, view: View?) {
        feedAd?.bindView(adContainer, adEventListener)
    }

    override fun reportExposure() {
    }

    override fun isReady(): Boolean {
        return feedAd?.isValid ?: false
    }

    override fun reportClick() {
    }

    override fun getPrice(): Double {
        return feedAd?.ecpm?.toDouble() ?: 0.0
    }

    override fun getAdView(context: Any?): View? {
        return null
    }

    override fun getOriginalAd(): Any? {
        return feedAd
    }
}
