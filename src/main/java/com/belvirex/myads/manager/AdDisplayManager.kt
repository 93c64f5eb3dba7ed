/*
 * Puts the picture of a loaded API ad into the caller's views for the splash, feed and
 * interstitial layouts, then reports that it was shown. All three show methods take the same path:
 * choose the image url (the platform's content handler first, then the ad's img, image and
 * srcUrls), load it with Glide after HostOverride rewrites its host, and call reportShown.
 * Uploads, tracking, the landing url and the countdown text go out through lambdas that the owner
 * registers with the setOn methods before showing; any lambda not set is skipped. destroy stops
 * the shake sensor and drops all the lambdas.
 */
package com.belvirex.myads.manager

import android.app.Activity
import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.display.SplashAdContentHandlerRegistry
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.http.HostOverride
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener

/**
 * Shows the material of an API ad (splash, feed or interstitial) and sends its exposure and win
 * notice urls through the platform's content handler.
 */
internal class AdDisplayManager(
    private val application: Application,
    private val interactionManager: AdInteractionManager,
    private val parameterReplacer: AdParameterReplacer,
    private val reportManager: AdReportManager
) {
    /**
     * Supplies the bean of the winning API ad; after each show its source and segment request ids
     * go into the track callback.
     */
    private var getMaxApiBean: (() -> MYAdsLoadedBean?)? = null
    private var uploadData: ((String) -> Unit)? = null
    /**
     * Takes the source request id, the segment request id and an int code; reportShown always
     * passes 0.
     */
    private var trackData: ((String?, String?, Int) -> Unit)? = null
    /**
     * Takes the ad's sc, its first impression url and an int code; showMyApiAd passes 5.
     */
    private var impressData: ((String?, String?, Int) -> Unit)? = null
    private var setLanding: ((String) -> Unit)? = null
    /**
     * Read only through onUpdateTimeText; cancelTimer and destroy set it to null.
     */
    private var updateTimeText: ((String) -> Unit)? = null

    /** Shows the remaining time of the splash, as the countdown ticks. */
    val onUpdateTimeText: ((String) -> Unit)?
        get() = updateTimeText

    /**
     * Each setter replaces any earlier lambda, so only one receiver per callback exists.
     */
    fun setOnGetMaxApiBean(block: () -> MYAdsLoadedBean?) {
        getMaxApiBean = block
    }

    fun setOnUploadDataCallback(block: (String) -> Unit) {
        uploadData = block
    }

    fun setOnTrackDataCallback(block: (String?, String?, Int) -> Unit) {
        trackData = block
    }

    fun setOnImpressDataCallback(block: (String?, String?, Int) -> Unit) {
        impressData = block
    }

    fun setOnSetLanding(block: (String) -> Unit) {
        setLanding = block
    }

    fun setOnUpdateTimeText(block: (String) -> Unit) {
        updateTimeText = block
    }

    private fun imageUrl(sureAd: MYAdsRequestResponse.SureAd): String? =
        SplashAdContentHandlerRegistry.getHandler(sureAd.platform)?.getImageUrl(sureAd)
            ?: sureAd.ad?.img?.url ?: sureAd.ad?.image?.url ?: sureAd.ad?.srcUrls?.firstOrNull()

    /** Sends the exposure and win notice urls of the ad and records its landing url. */
    private fun reportShown(sureAd: MYAdsRequestResponse.SureAd?, data: MYAdsRequestResponse.Data?) {
        // With no ad or no data it returns before any upload or track call, so the picture can be
        // on screen with nothing reported.
        if (sureAd == null || data == null) return
        val handler = SplashAdContentHandlerRegistry.getHandler(sureAd.platform)
        // Wraps uploadData so the handler always gets a non-null function; with no upload callback
        // set, its calls do nothing.
        val upload: (String) -> Unit = { url -> uploadData?.invoke(url) }
        if (handler != null) {
            handler.reportExposure(sureAd, data, System.currentTimeMillis(), parameterReplacer, upload)
            handler.reportWinNotice(sureAd, data, parameterReplacer, upload)
            // Exposure goes out before the win notice; the exposure gets the current time in
            // milliseconds taken at show time.
            handler.getLandingUrl(sureAd)?.let { setLanding?.invoke(it) }
        } else {
            // Without a handler, only the impression urls are sent: there is no win notice, null
            // entries are skipped, and the landing comes straight from the ad.
            sureAd.ad?.monitor?.impress_urls?.forEach { it?.let(upload) }
            sureAd.ad?.landing?.let { setLanding?.invoke(it) }
        }
        val bean = getMaxApiBean?.invoke()
        // Runs with or without a handler; when there is no bean, both ids are passed as null.
        trackData?.invoke(bean?.sourceRequestId, bean?.segmentRequestId, 0)
    }

    private fun load(activity: Activity, target: ImageView, url: String?, listener: RequestListener<Drawable>?) {
        // Glide refuses to load for a destroyed activity and throws, so a finishing or destroyed
        // activity gets no image at all.
        if (activity.isFinishing || activity.isDestroyed) return
        // A null url stays null and is handed to Glide as is; only a real url is rewritten.
        Glide.with(activity).load(url?.let { HostOverride.rewrite(it) }).listener(listener).into(target)
    }

    fun showMyApiAd(
        activity: Activity,
        response: MYAdsRequestResponse?,
        container: FrameLayout,
        tvAd: TextView,
        bgImage: ImageView,
        logoRl: RelativeLayout,
        shakeRl: RelativeLayout,
        shakeLl: LinearLayout,
        shakeIv: ImageView,
        shakeGif: Int,
        tvSkip: TextView,
        adExposureDuration: Long,
        loadListener: RequestListener<Drawable>?,
        resultCallback: OnLoadAdsResultCallback?,
        sureAd: MYAdsRequestResponse.SureAd?,
        data: MYAdsRequestResponse.Data?
    ) {
        // Without an ad, nothing is made visible and nothing is reported; only an error is logged.
        if (sureAd == null) {
            MyAdsLogUtil.e(TAG, "showMyApiAd without an ad")
            return
        }
        container.visibility = View.VISIBLE
        tvAd.visibility = View.VISIBLE
        logoRl.visibility = View.VISIBLE
        // False when data or its interaction is missing, which hides both shake layouts.
        val shake = data?.interaction?.isShake == true
        shakeRl.visibility = if (shake) View.VISIBLE else View.GONE
        shakeLl.visibility = if (shake) View.VISIBLE else View.GONE
        // The gif is loaded from the shakeGif resource id; the sensor starts only for shake ads,
        // and destroy stops it.
        if (shake && !activity.isDestroyed) {
            Glide.with(activity).asGif().load(shakeGif).into(shakeIv)
            interactionManager.initShakeSensor(activity)
        }
        // Whole seconds by integer division: 5000 ms gives "5s", 4999 ms gives "4s".
        tvSkip.text = "${adExposureDuration / 1000}s"
        load(activity, bgImage, imageUrl(sureAd), loadListener)
        reportShown(sureAd, data)
        // Runs after reportShown, even when data was null and reportShown sent nothing.
        impressData?.invoke(sureAd.sc, sureAd.ad?.monitor?.impress_urls?.firstOrNull(), 5)
    }

    fun loadFeedAdContent(
        activity: Activity,
        material: ImageView,
        platformLogo: ImageView,
        adIcon: ImageView,
        response: MYAdsRequestResponse?,
        requestListener: RequestListener<Drawable>?,
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data?
    ) {
        // Feed ads have no shake or countdown; the logo and icon are shown even if the image load
        // fails later.
        load(activity, material, imageUrl(sureAd), requestListener)
        platformLogo.visibility = View.VISIBLE
        adIcon.visibility = View.VISIBLE
        reportShown(sureAd, data)
    }

    fun loadInterstitialAdContent(
        activity: Activity,
        material: ImageView,
        materialBg: ImageView,
        platformLogo: ImageView,
        adIcon: ImageView,
        response: MYAdsRequestResponse?,
        requestListener: RequestListener<Drawable>?,
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data?,
        isFullScreen: Boolean,
        screenWidth: Int,
        screenHeight: Int
    ) {
        val url = imageUrl(sureAd)
        load(activity, material, url, requestListener)
        // In full screen the same url also fills the background view, without a listener, so
        // requestListener hears only about the main material.
        if (isFullScreen) load(activity, materialBg, url, null)
        platformLogo.visibility = View.VISIBLE
        adIcon.visibility = View.VISIBLE
        reportShown(sureAd, data)
    }

    /**
     * Drops only the countdown text receiver; the other callbacks stay registered.
     */
    fun cancelTimer() {
        updateTimeText = null
    }

    /**
     * Stops the sensor before clearing the lambdas, so calls already running finish while any call
     * after this reports nothing.
     */
    fun destroy() {
        interactionManager.destroySensor()
        getMaxApiBean = null
        uploadData = null
        trackData = null
        impressData = null
        setLanding = null
        updateTimeText = null
    }

    private companion object {
        const val TAG = "AdDisplayManager"
    }
}
