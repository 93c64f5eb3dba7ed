/*
 * Wraps a QuMeng IMultiAdObject splash ad: show draws it into the given container with the splash
 * listener. isReady and getPrice read isValid and ecpm, giving false and 0.0 for a null ad.
 */
package com.belvirex.myads.bean.impl

import android.view.ViewGroup
import com.belvirex.myads.bean.ISplashAdWrapper
import com.qumeng.advlib.core.IMultiAdObject

class QuMengSplashAdWrapper(
    private val splashAd: IMultiAdObject?,
    private val adEventListener: IMultiAdObject.SplashEventListener
) : ISplashAdWrapper {
    override fun show(container: ViewGroup?) {
        splashAd?.showSplashView(container, adEventListener)
    }

    override fun isReady(): Boolean {
        return splashAd?.isValid ?: false
    }

    override fun getPrice(): Double {
        return splashAd?.ecpm?.toDouble() ?: 0.0
    }

    override fun getOriginalAd(): Any? {
        return splashAd
    }
}
