/*
 * Declares the contract for an ad manager built on separate SDK credentials passed at init,
 * covering splash, banner, feed and interstitial ads plus cleanup. Banner and feed results come
 * back through a callback, and interstitials have a preload step and a show step that returns a
 * Boolean.
 */
package com.belvirex.biz_am.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity

abstract class MiaoYanAdxManagerBase {
    abstract fun init(application: Application, appId: String, mediaId: String, secretKey: String, marketKey: String, secretSign: String)

    abstract fun destroy()

    abstract fun isInitialized(): Boolean

    abstract fun hasSplashShown(): Boolean

    abstract fun loadSplashAd(
        activity: AppCompatActivity,
        adContainer: FrameLayout,
        adCode: String,
        width: Int,
        height: Int,
        listener: MiaoYanAdxSplashListener
    )

    /**
     * The callback takes a nullable View and a nullable Throwable, and the signature alone does
     * not require exactly one of them to be set.
     */
    abstract fun loadBannerAd(
        activity: AppCompatActivity,
        adCode: String,
        width: Int,
        height: Int,
        callback: (View?, Throwable?) -> Unit
    )

    abstract fun loadFeedAd(
        activity: AppCompatActivity,
        adCode: String,
        width: Int,
        height: Int,
        callback: (View?, Throwable?) -> Unit
    )

    abstract fun registerFeedAdView(view: View)

    abstract fun closeFeedAndBannerAds()

    abstract fun preloadInterstitial(context: Context, adCode: String)

    abstract fun showInterstitialIfReady(activity: AppCompatActivity, adCode: String): Boolean

    abstract fun releaseSplashAd()

    /**
     * These lifecycle hooks have empty default bodies, so subclasses override only what they need
     * and calls on other subclasses do nothing.
     */
    open fun onResume(activity: Activity, slotId: String) {}

    open fun resetInterstitialOnForeground() {}

    open fun onStop() {}

    open fun setHadGotoPreviewPage(hadGotoPreviewPage: Boolean) {}

}
