/*
 * Handles splash ads whose response uses ad.image rather than ad.img, and reports through
 * setReplaceParametersHonor. Both report methods build bodies from the same price and image sizes
 * and differ only in where the URLs come from. Each body goes to upload, and exceptions are caught
 * and logged instead of reaching the caller.
 */
package com.belvirex.myads.manager.display

import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer
import com.belvirex.myads.utils.MyAdsLogUtil

class HonorSplashAdContentHandler : ISplashAdContentHandler {

    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.image?.url
    }

    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.landing
    }

    override fun getPlatform(): String = "HONOR"

    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        exposureTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        try {
            // Only tracking items whose trackingEvent equals 1 are reported, and each of their
            // URLs is sent separately; exposureTime is not forwarded. Because the try wraps the
            // whole loop, a failure on one URL skips every URL after it.
            sureAd.ad?.trackingList?.forEach { trackingItem ->
                if (trackingItem.trackingEvent == 1) {
                    trackingItem.trackUrls?.forEach { trackUrl ->
                        val body = parameterReplacer.setReplaceParametersHonor(
                            trackUrl,
                            data.adPrice,
                            sureAd.ad?.image?.width ?: 0,
                            sureAd.ad?.image?.height ?: 0,
                            false,
                            AdParameterReplacer.ClickInfo()
                        )
                        upload.invoke(body)
                    }
                }
            }
        } catch (e: Exception) {
            MyAdsLogUtil.e("SplashAdContentHandlers", "honor reportExposure error is $e")
        }
    }

    override fun reportWinNotice(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        try {
            // The single win notice URL gets the same false flag and empty ClickInfo as the
            // exposures, and nothing is uploaded when it is absent.
            sureAd.ad?.monitor?.win_notice_url?.let { url ->
                val body = parameterReplacer.setReplaceParametersHonor(
                    url,
                    data.adPrice,
                    sureAd.ad?.image?.width ?: 0,
                    sureAd.ad?.image?.height ?: 0,
                    false,
                    AdParameterReplacer.ClickInfo()
                )
                upload.invoke(body)
            }
        } catch (e: Exception) {
            MyAdsLogUtil.e("SplashAdContentHandlers", "honor win notice error is $e")
        }
    }
}
