/*
 * Wraps an SDMNativeAd feed ad: renderAd swaps a given view into the container and makes it
 * visible, logging any error, while getAdView asks the ad for its media view.
 */
package com.belvirex.myads.bean.impl

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.belvirex.myads.bean.IFeedAdWrapper
import com.belvirex.myads.utils.MyAdsLogUtil
import com.smartdigimkt.sdk.api.SDMAdConst
import com.smartdigimkt.sdk.api.format.SDMNativeAd

class TAKUFeedAdWrapper(private val nativeAd: SDMNativeAd?) : IFeedAdWrapper {

    override fun renderAd(adContainer: ViewGroup?, view: View?) {
        try {
            adContainer?.removeAllViews()
            (view?.parent as? ViewGroup)?.removeView(view)
            adContainer?.addView(view)
            adContainer?.visibility = View.VISIBLE
        } catch (e: Exception) {
            MyAdsLogUtil.e("TAKUFeedAdWrapper", "[关键节点] render TAKUFeedAd error ${e.message}")
        }
    }

    override fun getOriginalAd(): SDMNativeAd? {
        return nativeAd
    }

    override fun reportExposure() {
    }

    override fun isReady(): Boolean {
        return nativeAd != null
    }

    override fun reportClick() {
    }

    override fun getPrice(): Double {
        try {
            // Price is the ecpm in RMB cents; a null anywhere in the chain, or any exception,
            // gives 0.0.
            return nativeAd?.sdmAd?.ecpmInfo?.getEcpm(SDMAdConst.CURRENCY.RMB_CENT) ?: 0.0
        } catch (e: Exception) {
        }
        return 0.0
    }

    override fun getAdView(activity: Any?): View? {

        // Callers must pass an Activity, since the argument is cast to one.
        return nativeAd?.getMediaView(activity as Activity, null)
    }
}
