package com.belvirex.myads.utils

import com.belvirex.myads.bean.MYAdsApplyForBean

/**
 * Readable forms of ad types, error codes and tags for the SDK's log lines.
 */
object MyAdsLogFormat {
    @JvmStatic
    fun adType(adType: Int?): String = when (adType) {
        1 -> "feed(1)"
        4 -> "interstitial(4)"
        5 -> "splash(5)"
        null -> "unknown"
        else -> "type($adType)"
    }

    @JvmStatic
    fun errorCode(code: Int): String = when (code) {
        -88 -> "$code invalid context"
        -89 -> "$code network error"
        -90 -> "$code invalid position id"
        -91 -> "$code not ready"
        -92 -> "$code request timeout"
        -93 -> "$code bidding failed"
        -94 -> "$code load timeout"
        -96 -> "$code invalid ad"
        -97 -> "$code unknown"
        -98 -> "$code no ad"
        -99 -> "$code invalid app id"
        -100 -> "$code not initialised"
        -101 -> "$code init error"
        else -> code.toString()
    }

    @JvmStatic
    fun tag(name: String): String = "MyAds-$name"

    /** Logs an ad click: the position, the URL it opens and the ad source it came from. */
    @JvmStatic
    fun logClickEvent(positionId: String?, openUrl: String?, applyForBean: MYAdsApplyForBean?) {
        MyAdsLogUtil.d(tag("Click"), "[点击] positionId=$positionId, openUrl=$openUrl, " +
            "sourceId=${applyForBean?.sourceId}, segmentId=${applyForBean?.segmentId}")
    }
}
