package com.belvirex.myads.manager.display

import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer

/**
 * Splash ad content handler for the Duomeng platform
 */
class DuomengSplashAdContentHandler : ISplashAdContentHandler {

    /**
     * Get the platform code name of Duomeng advertisements
     */
    override fun getPlatform(): String {
        return "DUOMENG"
    }

    /**
     * Get the landing URL of the Duomeng ad
     */
    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.landing
    }

    /**
     * Replace the parameters of each impression URL and report it
     */
    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        exposureTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (url: String) -> Unit)
    {
        // Each impression URL gets price and image size substituted. These values are the same for
        // every URL.
        sureAd.ad?.monitor?.impress_urls?.forEach {
            // The price may still be null when neither the response data nor the ad carries one.
            val finalAdPrice = data.adPrice?: sureAd.ad?.price// Prefer the price from the response data, else the ad's own price
            // Missing image dimensions are passed as 0.
            val imgWidth = sureAd.ad?.img?.width?: 0
            val imgHeight = sureAd.ad?.img?.height?: 0
            // A null entry in impress_urls throws here, and the remaining URLs are not reported.
            val replacedUrl = parameterReplacer.setReplaceParametersDuoMeng(
                it!!,
                finalAdPrice,
                imgWidth,
                imgHeight,
                AdParameterReplacer.ClickInfo())
            upload(replacedUrl)
        }
    }

    /**
     * Get the image URL of the ad
     */
    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.img?.url
    }

    /**
     * Win notification replacement
     */
    override fun reportWinNotice(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        parameterReplacer: AdParameterReplacer,
        upload: (url: String) -> Unit)
    {
        // Skipped entirely when the ad has no win notice URL. A default ClickInfo is passed, as
        // for impressions.
        sureAd.ad?.monitor?.win_notice_url?.let {
            val finalAdPrice = data.adPrice?: sureAd.ad?.price// Prefer the price from the response data, else the ad's own price
            val imgWidth = sureAd.ad?.img?.width?: 0
            val imgHeight = sureAd.ad?.img?.height?: 0
            val replacedUrl = parameterReplacer.setReplaceParametersDuoMeng(
                it,
                finalAdPrice,
                imgWidth,
                imgHeight,
            AdParameterReplacer.ClickInfo())
            upload(replacedUrl)
        }
    }
}
