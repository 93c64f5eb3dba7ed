/*
 * Reads the VIVO-specific fields of a SureAd: the image comes from ad.image and the landing page
 * from ad.targetUrl. Exposure tracking and win notices are both sent by passing each URL through
 * AdParameterReplacer's Vivo exposure method and handing the result to the upload callback. Both
 * reports use the same price and image-size values, with the same fallbacks.
 */
package com.belvirex.myads.manager.display

import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer

/**
 * VIVO 平台的开屏广告内容处理器。
 */
internal class VivoSplashAdContentHandler : ISplashAdContentHandler {

    /**
     * This must equal the registry key "VIVO", because register files the handler under this
     * value.
     */
    override fun getPlatform(): String = "VIVO"

    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? =
        sureAd.ad?.image?.url

    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? =
        sureAd.ad?.targetUrl

    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        loadTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        // Only tracking items whose trackingEvent is 2 are reported. Every URL of such an item is
        // uploaded separately, so an item with three URLs causes three uploads. If ad or
        // trackingList is null, nothing is sent.
        sureAd.ad?.trackingList?.forEach { trackingItem ->
            // 事件类型 2 对应曝光监测
            if (trackingItem.trackingEvent == 2) {
                trackingItem.trackUrls?.forEach { trackUrl ->
                    val price = sureAd.ad?.price ?: ""
                    val width = sureAd.ad?.image?.width ?: 0
                    val height = sureAd.ad?.image?.height ?: 0
                    upload(
                        parameterReplacer.setReplaceParametersVivoExposure(
                            trackUrl, price, width, height,
                            AdParameterReplacer.ClickInfo()
                        )
                    )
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
        // At most one URL is uploaded here. It uses the same replacer method, price and size
        // fallbacks as exposure. Nothing is sent if ad, monitor or win_notice_url is null.
        sureAd.ad?.monitor?.win_notice_url?.let { url ->
            val price = sureAd.ad?.price ?: ""
            val width = sureAd.ad?.image?.width ?: 0
            val height = sureAd.ad?.image?.height ?: 0
            upload(
                parameterReplacer.setReplaceParametersVivoExposure(
                    url, price, width, height, AdParameterReplacer.ClickInfo()
                )
            )
        }
    }
}
