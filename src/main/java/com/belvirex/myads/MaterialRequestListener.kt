/*
 * Glide listener for an ad's material image: a failed load reports error -91 and calls the
 * manager's material report, while a ready image makes the background clickable, reports exposure
 * and starts the skip countdown from the configured duration. Both methods return false.
 */
package com.belvirex.myads

import android.graphics.drawable.Drawable

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult

internal class MaterialRequestListener(
    private val adsManager: MYAdsManager,
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        adsManager.onLoadAdsResultCallback?.onAdFailed(
            MYAdsLoadedBean(),
            MyAdResult(-91, ""),
        )
        adsManager.reportMaterialAds()
        // Returning false lets Glide go on to notify the target of the failure as usual.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        ds: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        adsManager.uiManager?.setBackgroundClickable(true)
        adsManager.onLoadAdsResultCallback?.onAdExposed(adsManager.getMaxApiBean(5))
        val millis = MyAdConfig.getInstance().getMillisInFuture()
        // Unlike the per-tick text, this first label adds an "s", so 5000 ms reads "5s" followed
        // by the skip string.
        val countDownText = "${millis / 1000}s${adsManager.context?.getString(R.string.skip)}"
        adsManager.uiManager?.updateCountDownText(countDownText)
        adsManager.uiManager?.showCountDown()
        // The configured duration is stored before countDownTimer() is called.
        adsManager.stateManager.currentMillisInFuture = millis
        adsManager.countDownTimer()
        return false
    }
}
