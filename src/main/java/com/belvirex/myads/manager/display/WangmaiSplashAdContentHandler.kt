/*
 * Reads the WANGMAI-specific fields of a SureAd: the image comes from ad.img and the landing page
 * from ad.landing. Impression and win-notice URLs are each passed through
 * setReplaceParametersWangMai and then handed to upload. The price is taken from the response data
 * first and from the ad second.
 */
package com.belvirex.myads.manager.display

import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer

/**
 * WANGMAI 平台的开屏广告内容处理器。
 */
internal class WangmaiSplashAdContentHandler : ISplashAdContentHandler {

    override fun getPlatform(): String = "WANGMAI"

    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? =
        sureAd.ad?.img?.url

    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? =
        sureAd.ad?.landing

    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        loadTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        // Each impress_urls entry is uploaded once, in list order, and a duplicate entry is
        // uploaded twice. A null list sends nothing.
        sureAd.ad?.monitor?.impress_urls?.let { impressUrls ->
            for (impressUrl in impressUrls) {
                // If data.adPrice is set, it is used over ad.price; ad.price is read only when
                // adPrice is null. Unlike the Vivo handler, there is no empty-string fallback, so
                // null can reach the replacer.
                val price = data.adPrice ?: sureAd.ad?.price
                val width = sureAd.ad?.img?.width ?: 0
                val height = sureAd.ad?.img?.height ?: 0
                upload(
                    parameterReplacer.setReplaceParametersWangMai(
                        impressUrl, price, width, height,
                        AdParameterReplacer.ClickInfo()
                    )
                )
            }
        }
    }

    override fun reportWinNotice(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        // At most one URL is uploaded here, using the same price precedence and 0 size fallbacks
        // as the impression report.
        sureAd.ad?.monitor?.win_notice_url?.let { winNoticeUrl ->
            val price = data.adPrice ?: sureAd.ad?.price
            val width = sureAd.ad?.img?.width ?: 0
            val height = sureAd.ad?.img?.height ?: 0
            upload(
                parameterReplacer.setReplaceParametersWangMai(
                    winNoticeUrl, price, width, height, AdParameterReplacer.ClickInfo()
                )
            )
        }
    }
}
