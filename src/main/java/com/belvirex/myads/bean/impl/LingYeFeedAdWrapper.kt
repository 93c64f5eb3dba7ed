/*
 * Wraps a CJNativeExpress feed ad for IFeedAdWrapper. renderAd moves a given view into the
 * container and, once it is laid out, scales it to the width MYAdsManager stores under key 1.
 * Readiness and price come from the wrapped ad.
 */
package com.belvirex.myads.bean.impl

import android.view.View
import android.view.ViewGroup
import cj.mobile.CJNativeExpress
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.bean.IFeedAdWrapper

class LingYeFeedAdWrapper(private val nativeAd: CJNativeExpress?) : IFeedAdWrapper {

    override fun renderAd(adContainer: ViewGroup?, view: View?) {
        if (view == null) {
            return
        }
        adContainer?.removeAllViews()

        // A missing entry or a zero width gives targetWidth 0, which skips scaling.
        val adSize = MYAdsManager.getInstance().adSizeMap[1]
        val targetWidth = adSize?.width ?: 0

        (view.parent as? ViewGroup)?.removeView(view)
        adContainer?.addView(view)

        // 强制 view 尝试填充容器
        if (targetWidth > 0) {
            // Posted so width and height are read after layout; before that they are 0, and the
            // guard skips scaling.
            view.post {
                val originalWidth = view.width
                val originalHeight = view.height

                if (originalWidth > 0 && originalHeight > 0) {
                    // 计算缩放后的新高度，保持宽高比
                    val newHeight = (originalHeight * (targetWidth.toFloat() / originalWidth)).toInt()

                    view.layoutParams = view.layoutParams?.apply {
                        width = targetWidth
                        height = newHeight
                    } ?: ViewGroup.LayoutParams(targetWidth, newHeight)
                }
            }
        }
    }

    override fun getOriginalAd(): Any? {
        return nativeAd
    }

    override fun reportExposure() {

    }

    private var adView: View? = null

    fun setAdView(adView: View?) {
        this.adView = adView
    }

    override fun getAdView(context: Any?): View? {
        return adView
    }

    override fun isReady(): Boolean {
        return nativeAd != null
    }

    override fun reportClick() {
    }

    override fun getPrice(): Double {
        return nativeAd?.ecpm ?: 0.0
    }
}
