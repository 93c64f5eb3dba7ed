/*
 * Passes every ad callback straight to an optional listener and, in two cases, also reports
 * request completion to the manager using the ad type fixed at construction. The listener is
 * always called first, and completion is reported even when the listener is null.
 */
package com.belvirex.myads

import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.listener.MyAdsAdListener

/**
 * Forwards ad callbacks to the wrapped listener and tells the manager when a request
 * has completed (render success of ad type 1 or 4, or an unknown error).
 */
class WrappedAdActionCallback(
    private val listener: MyAdsAdListener?,
    private val manager: MYAdsManager,
    private val myAdsAdType: Int
) : MyAdsAdListener {

    override fun extensionCallback(method: String, map: Map<String, Any>?) {
        listener?.extensionCallback(method, map)
    }

    override fun onAdClick(positionId: String) {
        listener?.onAdClick(positionId)
    }

    override fun onAdExposed(positionId: String) {
        listener?.onAdExposed(positionId)
    }

    override fun onAdFinished(positionId: String, adFinishType: Int) {
        listener?.onAdFinished(positionId, adFinishType)
    }

    override fun onAdSkip(positionId: String) {
        listener?.onAdSkip(positionId)
    }

    override fun onLoadAdFailed(positionId: String, adError: MyAdResult) {
        listener?.onLoadAdFailed(positionId, adError)
    }

    override fun onLoadAdSuccess(adType: Int, positionId: String) {
        listener?.onLoadAdSuccess(adType, positionId)
    }

    override fun onRenderAdSuccess(adType: Int, positionId: String) {
        listener?.onRenderAdSuccess(adType, positionId)
        // Completion depends on the adType argument: a render success with 1 or 4 ends the
        // request, while any other value, such as 2, is only forwarded.
        when (adType) {
            1, 4 -> manager.onRequestCompleted(
                myAdsAdType,
                "onRenderAdSuccess(adType=$adType, positionId=$positionId)"
            )
        }
    }

    override fun onStartLoadAd(positionId: String) {
        listener?.onStartLoadAd(positionId)
    }

    override fun unKnownError(msg: String) {
        listener?.unKnownError(msg)
        // onLoadAdFailed does not report completion. Only this error path does, and it puts the
        // message into the reason text.
        manager.onRequestCompleted(myAdsAdType, "unKnownError=$msg")
    }
}
