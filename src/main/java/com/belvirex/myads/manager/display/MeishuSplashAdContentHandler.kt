/*
 * Handles MEISHU splash ads, using ad.img and ad.landing for display and MEISHU-specific replacer
 * methods for reporting. Exposure fills each impression URL with the response price, the image
 * size and the exposure time. The win notice fills only a price into the single win notice URL,
 * and every built body goes to upload.
 */
package com.belvirex.myads.manager.display

import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer

class MeishuSplashAdContentHandler : ISplashAdContentHandler {

    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.img?.url
    }

    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.landing
    }

    override fun getPlatform(): String = "MEISHU"

    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        exposureTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        sureAd.ad?.monitor?.impress_urls?.forEach { url ->
            val price = data.adPrice
            val width = sureAd.ad?.img?.width ?: 0
            val height = sureAd.ad?.img?.height ?: 0
            val body = parameterReplacer.setReplaceParametersMEISHU(
                url, price, width, height, exposureTime, AdParameterReplacer.ClickInfo()
            )
            upload.invoke(body)
        }
    }

    override fun reportWinNotice(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        sureAd.ad?.monitor?.win_notice_url?.let { url ->
            val price = sureAd.ad?.price ?: ""
            val body = parameterReplacer.setReplaceParametersWinnoticeurlMEISHU(url, price)
            upload.invoke(body)
        }
    }
}
