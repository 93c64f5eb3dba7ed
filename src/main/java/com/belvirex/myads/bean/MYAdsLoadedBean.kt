package com.belvirex.myads.bean

import java.io.Serializable

/**
 * All fields are mutable vars used by the generated equals and hashCode, so changing one after the
 * bean becomes a hash key breaks lookup. loadAdsCostTime is stored separately; nothing here keeps
 * it equal to endLoadTime minus startLoadTime.
 */
data class MYAdsLoadedBean(
    var splashAd: ISplashAdWrapper? = null,   // 闪屏广告
    var feedAd: IFeedAdWrapper? = null,   // 信息流广告
    var interstitialAd: IInterstitialAdWrapper? = null,   // 插页广告
    var adType: Int = 5,  // 物料类型，用于区分哪种类型广告
    var sdkType: String? = null,  // sdk 类型
    var price: Double = 0.0,  // 价格
    var isBidding: Boolean = false,  // 是否是竞价广告
    var posId: String? = null,   // 广告id
    var width: Int = 0, // 宽
    var height: Int = 0,  // 高
    var timeOut: Int = 0,  // 超时时间
    var loadAdsSuccess: Boolean = false,  // 是否加载成功
    var platformCode: String? = null,  // 平台
    var adSourceType: Int = -1,  // 广告来源类型
    var sourceId: String? = null,   // 广告条id
    var segmentId: String? = null,  // 实验组id
    var sourceRequestId: String? = null,   // 多个广告条，流水id
    var segmentRequestId: String? = null,  // 多个实验组，流水id
    var startLoadTime: Long = 0L,  // 开始加载时间
    var endLoadTime: Long = 0L,  // 结束加载时间
    var loadAdsCostTime: Long = 0L, // 耗时
    var loadErrorMsg: String? = null, // 失败原因
    var loadErrorCode: Int = 0,  // 失败原因错误码
    var biddingResult: Int = -1, // 竞价结果
    var isExpouse: Boolean = false,  // 是否曝光
    var isClick: Boolean = false,  // 是否点击
    var apiRequestResponse: MYAdsRequestResponse? = null,  // ApiRequestResponse
) : Serializable {
    /** 额外素材信息：API 广告的素材图作信息流背景图 */
    val adExtraData: AdExtraData?
        get() = apiRequestResponse?.data?.sureAd?.ad?.let { AdExtraData(it.img?.url ?: it.image?.url) }
}
