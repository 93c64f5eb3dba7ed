/*
 * Sends the SDK's events to the CLS log and the bidding result to the ad server. Every CLS event
 * goes through report, which serializes its parameter object with Gson into one extend event under
 * the given event id. A failure there is caught and only logged, so callers never see an exception
 * from reporting. adsBiddingReport builds its own body, with an optional header, the winner and
 * one row per source, and hands it to MYAdsReportImpl.trackBidding.
 */
package com.belvirex.myads.manager

import android.app.Application
import com.belvirex.myads.MyAdConfig
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.cls.AdsClsLogger
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.MyAdsLogUtil
import com.google.gson.Gson

/**
 * The SDK's event reports: init result, OAID, requested and shown materials go to the CLS log;
 * the bidding result goes to the ad server's track/bidding.
 */
internal class AdReportManager(
    private val application: Application,
    private val deviceInfoHelper: AdDeviceInfoHelper
) {
    private val gson = Gson()

    /**
     * Builds a new map on each call, with the app id, user id, package name and OAID.
     */
    fun getCommonParams(): Map<String, Any> = hashMapOf(
        "appId" to MyAdConfig.getInstance().getAppId(),
        "userId" to MyAdConfig.getInstance().getUserId(),
        "packageName" to application.packageName,
        "oaid" to deviceInfoHelper.getOAID()
    )

    private fun report(eventId: String, param: Any?) {
        try {
            // The event is built and sent inside the try, so a serialization error is caught as
            // well.
            AdsClsLogger.reportEvent(false, AdsClsLogger.EVENT_TYPE_EXTEND_4, eventId, "adx", gson.toJson(param))
        } catch (e: Exception) {
            MyAdsLogUtil.e(TAG, "report $eventId failed: ${e.message}")
        }
    }

    /** 0 success, 1 bad argument, 2 failure or timeout. */
    fun sdkInitReport(result: Int) {
        // `+` builds a new map, so adding result leaves the map from getCommonParams unchanged.
        report("sdk_init", getCommonParams() + ("result" to result))
    }

    fun clsReportAdsOaid(generate: Int, costMillis: Long) {
        report("ads_oaid", mapOf("generate" to generate, "cost" to costMillis))
    }

    fun clsReportRequestPreEvent(beans: List<MYAdsLoadedBean>) {
        // One row per requested bean, in list order.
        report("request_pre_event", beans.map { mapOf("sourceId" to it.sourceId, "adType" to it.adType, "price" to it.price) })
    }

    fun clsReportAdsMaterial(beans: List<MYAdsLoadedBean>) {
        report("ads_material", beans.map { mapOf("sourceId" to it.sourceId, "loaded" to it.loadAdsSuccess, "exposed" to it.isExpouse) })
    }

    /** Reports which source won the bidding of its type and what each other source offered. */
    fun adsBiddingReport(winner: MYAdsLoadedBean, adsMap: Map<String?, MYAdsLoadedBean>, params: Map<String, Any>?) {
        val body = HashMap<String, Any?>()
        params?.let { body["header"] = it }
        body["winSourceId"] = winner.sourceId
        body["winPrice"] = winner.price
        body["segmentRequestId"] = winner.segmentRequestId
        // biddingResult is 0 for every source with the winner's sourceId and 1 for all others. For
        // example, with A winning over B, A gets 0 and B gets 1.
        body["list"] = adsMap.values.map {
            mapOf(
                "sourceId" to it.sourceId, "sourceRequestId" to it.sourceRequestId,
                "sourceType" to it.adSourceType, "price" to it.price, "loaded" to it.loadAdsSuccess,
                "biddingResult" to if (it.sourceId == winner.sourceId) 0 else 1
            )
        }
        // get with a non-null application creates the instance on first use.
        MYAdsReportImpl.get(application)?.trackBidding(body)
    }

    private companion object {
        const val TAG = "AdReportManager"
    }
}
