/*
 * Wraps a QuMeng IMultiAdObject interstitial: show passes the activity and interaction listener to
 * showInteractionAd. isReady and getPrice read isValid and ecpm, giving false and 0.0 when no ad
 * is held.
 */
package com.belvirex.myads.bean.impl

import android.app.Activity
import com.belvirex.myads.bean.IInterstitialAdWrapper
import com.qumeng.advlib.core.AdRequestParam
import com.qumeng.advlib.core.IMultiAdObject

class QuMengInterstitialAdWrapper(
    private val adModel: IMultiAdObject?,
    private val adEventListener: AdRequestParam.ADInteractionListener
) : IInterstitialAdWrapper {
    override fun show(activity: Activity?) {
        adModel?.showInteractionAd(activity, adEventListener)
    }

    override fun isReady(): Boolean {
        return adModel?.isValid ?: false
    }

    override fun getPrice(): Double {
        return adModel?.ecpm?.toDouble() ?: 0.0
    }

    override fun getOriginalAd(): Any? {
        return adModel
    }
}
