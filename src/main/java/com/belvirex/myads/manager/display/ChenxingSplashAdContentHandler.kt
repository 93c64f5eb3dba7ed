package com.belvirex.myads.manager.display

import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer

/**
 * Splash ad content handler for the Chenxing platform
 */
class ChenxingSplashAdContentHandler : ISplashAdContentHandler {

    /**
     * Platform code name of Chenxing advertisements
     */
    override fun getPlatform(): String  = "CHENXING"

    /**
     * Get the landing URL of the ad
     */
    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.landing
    }

    /**
     * Report each impression URL of the ad as it is
     */
    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        exposureTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (url: String) -> Unit)
    {
        // Impression URLs are uploaded unchanged, with no parameter replacement, unlike the win
        // notice below.
        sureAd.ad?.monitor?.impress_urls?.forEach {
            // A null entry throws and stops the remaining uploads.
            upload(it!!)
        }
    }

    /**
     * Get the image URL of the ad
     */
    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.img?.url
    }

    /**
     * Win notice replacement
     */
    override fun reportWinNotice(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        parameterReplacer: AdParameterReplacer,
        upload: (url: String) -> Unit)
    {
        // Nothing is reported when the ad has no win notice URL.
        sureAd.ad?.monitor?.win_notice_url?.let {
            // The price may still be null when neither source carries one.
            val finalAdPrice = data.adPrice?: sureAd.ad?.price// Prefer the price from the response data, else the ad's own price
            // Missing image dimensions are passed as 0.
            val imgWidth = sureAd.ad?.img?.width?: 0
            val imgHeight = sureAd.ad?.img?.height?: 0

            val replacedUrl = parameterReplacer.setReplaceParametersChenxing(
                it,
                finalAdPrice,
                imgWidth,
                imgHeight,
                AdParameterReplacer.ClickInfo())
            upload(replacedUrl)
        }
    }

}
