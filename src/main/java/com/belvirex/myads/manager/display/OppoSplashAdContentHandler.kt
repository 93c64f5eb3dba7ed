/*
 * Handles OPPO splash ads, whose creative comes from a file list and whose landing URL is
 * targetUrl. Both report methods walk trackingList and pick items by their trackingEvent code.
 * Every URL of a matching item goes through an OPPO-specific replacer and then to upload.
 */
package com.belvirex.myads.manager.display

import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer

class OppoSplashAdContentHandler : ISplashAdContentHandler {

    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        // takeIf guards against an empty list, so an ad with no files yields null instead of an
        // index error; only the first file is used.
        return sureAd.ad?.fileList?.takeIf { it.isNotEmpty() }?.get(0)?.url
    }

    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.targetUrl
    }

    override fun getPlatform(): String = "OPPO"

    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        exposureTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        sureAd.ad?.trackingList?.forEach { trackingItem ->
            if (trackingItem.trackingEvent == 2) {
                trackingItem.trackUrls?.forEach { url ->
                    val body = parameterReplacer.setReplaceParametersOppoExposure(
                        url
                    )
                    upload.invoke(body)
                }
            }
        }
    }

    override fun reportWinNotice(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        sureAd.ad?.trackingList?.forEach { trackingItem ->
            if (trackingItem.trackingEvent == 5) {
                trackingItem.trackUrls?.forEach { url ->
                    if (url != null) {
                        val body = parameterReplacer.setReplaceParametersOppoExposure1(
                            url, data.adPrice, AdParameterReplacer.ClickInfo()
                        )
                        upload.invoke(body)
                    }
                }
            }
        }
    }
}
