/*
 * Turns an ads-config response into a delivery result for an optional listener. onNext first
 * builds a JSON summary of the response and reports it, ignoring any exception there so reporting
 * cannot stop delivery. It then checks the configured position id and the position list, and picks
 * the position whose type equals the ad type currently being loaded. That position is converted,
 * together with the effective duration, into the delivery response. Each failed check calls
 * deliveryFailed and returns, and an exception in these checks also becomes a failure. Transport
 * errors go straight to deliveryFailed.
 */
package com.belvirex.myads.network

import com.google.gson.Gson
import com.belvirex.myads.MyAdConfig
import com.belvirex.myads.bean.MYAdsConfigResponse
import com.belvirex.myads.cls.AdsClsLogger
import com.belvirex.myads.listener.MyAdDeliveryListener
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.utils.MyAdsLogUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class AdsConfigDataObserver(
    val listener: MyAdDeliveryListener?,
    private val reportImpl: MYAdsReportImpl,
) : Observer<MYAdsConfigResponse> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        listener?.deliveryFailed(e?.message)
    }

    override fun onComplete() {
    }

    override fun onNext(response: MYAdsConfigResponse) {
        var json = ""
        val jsonMap = hashMapOf<String, Any>()
        // On code "0" the summary is {"result":"0","config":{"positionList":[...]}}; otherwise
        // "result" holds an object with domain, message and code, so its type differs between the
        // two cases.
        if (response.error_code == "0") {
            val jsonResultMap = hashMapOf<String, Any>()
            jsonMap["result"] = "0"
            jsonResultMap["positionList"] = response.data.positionList
            jsonMap["config"] = jsonResultMap
            json = Gson().toJson(jsonMap)
        } else {
            val jsonErrorMap = hashMapOf<String, Any>()
            jsonErrorMap["domain"] = RetrofitMYAdsConfig.getBaseUrl()
            jsonErrorMap["message"] = response.error_msg
            jsonErrorMap["code"] = response.error_code
            jsonMap["result"] = jsonErrorMap
            json = Gson().toJson(jsonMap)
        }
        try {
            // Both calls share one try, so if the config record throws, the "adx_config" event is
            // not sent.
            MYAdsReportImpl.apply { recordConfigReport(reportImpl) }
            AdsClsLogger.reportEvent(false, "4", "adx_config", "", json)
        } catch (_: Exception) {
        }

        try {
            if (MyAdConfig.getInstance().getPositionId().isNullOrBlank()) {
                listener?.deliveryFailed("positionId is null or empty")
                return
            }
            val positions = response.data?.positionList
            if (positions.isNullOrEmpty()) {
                listener?.deliveryFailed("positionList is null or empty")
                return
            }
            // Only the first position with a matching type is used; later positions of the same
            // type are ignored.
            val target = positions.firstOrNull {
                it.positionType == AdStateManager.getInstance().currentLoadAdType
            }
            if (target == null) {
                listener?.deliveryFailed("no matched position type found for positionType:  ${AdStateManager.getInstance().currentLoadAdType}")
                return
            }
            val convert = MYAdsReportImpl.convertConfigToDeliveryResponse(
                reportImpl, response, target, response.data.effectiveDuration
            )
            MyAdsLogUtil.d("MYAdsReportImpl", "" + Gson().toJson(convert))
            listener?.deliverySuccess(convert)
        } catch (e: Exception) {
            listener?.deliveryFailed(e.message)
        }
    }
}
