/*
 * Maps one kind of splash ad response onto the ISplashAdContentHandler contract, reading the image
 * URL from ad.img and the landing URL from ad.landing. The two report methods turn monitor URLs
 * into request bodies through AdParameterReplacer and pass each body to the caller's upload
 * callback. No state is kept, so the methods can be called in any order.
 */
package com.belvirex.myads.manager.display

import android.util.Log
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.manager.AdParameterReplacer
import com.belvirex.myads.utils.MyAdsLogUtil

class FlytekSplashAdContentHandler : ISplashAdContentHandler {

    override fun getImageUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.img?.url
    }

    override fun getLandingUrl(sureAd: MYAdsRequestResponse.SureAd): String? {
        return sureAd.ad?.landing
    }

    override fun getPlatform(): String = "iFLYTEK"

    override fun reportExposure(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        exposureTime: Long,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        // Each impression URL produces its own body, and a null ad, monitor or list sends nothing.
        // A missing image size is passed as 0, and the exposure time is passed along with a fixed
        // 0 and an empty ClickInfo.
        sureAd.ad?.monitor?.impress_urls?.forEach { impressUrl ->
            val price = data.adPrice
            val width = sureAd.ad?.img?.width ?: 0
            val height = sureAd.ad?.img?.height ?: 0
            val body = parameterReplacer.setReplaceParameters(
                impressUrl, price, width, height, exposureTime, 0, AdParameterReplacer.ClickInfo()
            )
            MyAdsLogUtil.e("SplashAdContentHandlers", "impress_urls:\n" + impressUrl + "  \n" + body)
            upload.invoke(body)
        }
    }

    override fun reportWinNotice(
        sureAd: MYAdsRequestResponse.SureAd,
        data: MYAdsRequestResponse.Data,
        parameterReplacer: AdParameterReplacer,
        upload: (String) -> Unit
    ) {
        sureAd.ad?.monitor?.win_notice_url?.let { winNoticeUrl ->
            val body = parameterReplacer.setReplaceParametersWinnoticeurl(winNoticeUrl)
            Log.e("SplashAdContentHandlers", "win_notice_url:\n" + winNoticeUrl + "  \n" + body)
            upload.invoke(body)
        }
    }
}
