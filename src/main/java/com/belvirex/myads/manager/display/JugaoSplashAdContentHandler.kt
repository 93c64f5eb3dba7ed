/*
 * Handles JUGAO splash ads, reading the image and landing URLs from ad.img and ad.landing and
 * filling tracking URLs with setReplaceParametersJuGao. Exposure and win notice build bodies the
 * same way: exposure uses each impression URL, win notice uses the single win notice URL. Each
 * body goes to the upload callback.
 */
package com.belvirex.myads.manager.display

import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer

class JugaoSplashAdContentHandler : ISplashAdContentHandler {

    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.img?.url
    }

    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.landing
    }

    override fun getPlatform(): String = "JUGAO"

    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        exposureTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        sureAd.ad?.monitor?.impress_urls?.forEach { url ->
            val price = data.adPrice ?: sureAd.ad?.price
            val width = sureAd.ad?.img?.width ?: 0
            val height = sureAd.ad?.img?.height ?: 0
            val body = parameterReplacer.setReplaceParametersJuGao(
                url, price, width, height, AdParameterReplacer.ClickInfo()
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
            val price = data.adPrice ?: sureAd.ad?.price
            val width = sureAd.ad?.img?.width ?: 0
            val height = sureAd.ad?.img?.height ?: 0
            val body = parameterReplacer.setReplaceParametersJuGao(
                url, price, width, height, AdParameterReplacer.ClickInfo()
            )
            upload.invoke(body)
        }
    }
}
