/*
 * Handles the response to one ad delivery request, tagged with the generation that issued it. Each
 * callback first asks the manager whether that generation is stale; if it is, the callback only
 * logs it against the active generation and stops. A fresh success clears the handler's pending
 * work and hands the response to the manager. A fresh failure is turned into a failure callback
 * and an SDK init report, with the manager's own failure path as the fallback if that throws.
 */
package com.belvirex.myads

import com.belvirex.biz_am.manager.StringBuilderUtil
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.listener.MyAdDeliveryListener
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.utils.MyAdsLogUtil

internal class AdsRequestDeliveryListener(
    private val adsManager: MYAdsManager,
    private val generation: Int,
    private val startListener: MyAdStartListener,
) : MyAdDeliveryListener {
    override fun deliverySuccess(deliveryResponse: MYAdsDeliveryResponse?) {
        if (adsManager.isStaleGeneration(generation)) {
            MyAdsLogUtil.d(
                tag = adsManager.logTag,
                msg = StringBuilderUtil.newStringBuilder("")
                    .append(generation)
                    .append(", active: ")
                    .append(adsManager.activeGeneration)
                    .append(adsManager.getLocationInfo())
                    .toString(),
            )
            return
        }
        // Drops every pending callback and message on the manager's handler before the response is
        // processed.
        adsManager.handler?.removeCallbacksAndMessages(null)
        adsManager.onDeliverySuccess(deliveryResponse, startListener, generation)
    }

    override fun deliveryFailed(msg: String?) {
        if (adsManager.isStaleGeneration(generation)) {
            MyAdsLogUtil.d(
                tag = adsManager.logTag,
                msg = StringBuilderUtil.newStringBuilder("")
                    .append(generation)
                    .append(", active: ")
                    .append(adsManager.activeGeneration)
                    .append(adsManager.getLocationInfo())
                    .toString(),
            )
            return
        }
        try {
            // The package-name message must match exactly, spacing included, to get -99; any other
            // non-null text gets -101.
            when (msg) {
                "PACKAGENAME  invalid or empty" -> {
                    adsManager.onLoadAdsResultCallback?.onAdFailed(
                        MYAdsLoadedBean(),
                        MyAdResult(-99, msg),
                    )
                }

                // A null message sends no failure callback, yet still falls through to the report
                // below.
                null -> Unit

                else -> {
                    adsManager.onLoadAdsResultCallback?.onAdFailed(
                        MYAdsLoadedBean(),
                        MyAdResult(-101, msg),
                    )
                }
            }
            adsManager.reportManager?.sdkInitReport(2)
        } catch (e: Exception) {
            MyAdsLogUtil.e(
                tag = adsManager.logTag,
                msg = StringBuilderUtil.newStringBuilder("")
                    .append(adsManager.getLocationInfo())
                    .toString(),
            )
            // Only reached when the callback or report throws, so the start listener is told
            // through the manager instead.
            adsManager.deliveryFailed(startListener)
        }
    }
}
