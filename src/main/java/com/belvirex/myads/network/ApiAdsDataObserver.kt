/*
 * Handles the response to an API bidding request. A winning source that matches an apply entry
 * fills the shared loaded bean. The deferred is then completed with that same bean on both success
 * and error, so a waiting coroutine always resumes without an exception. When isOnlyApiBidding is
 * true the listener is also told the outcome directly: -96 for a transport error, -98 for an error
 * code or blank sourceId, and otherwise onAdLoaded with a fresh bean that carries only the ad
 * type.
 */
package com.belvirex.myads.network

import android.os.SystemClock

import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.listener.MyAdLoadListener
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CompletableDeferred

/**
 * API层打点与处理
 */
class ApiAdsDataObserver(
    val reqStartAt: LongArray,
    val isOnlyApiBidding: Boolean,
    private val listener: MyAdLoadListener?,
    private val deferred: CompletableDeferred<MYAdsLoadedBean>,
    private val myAdsLoadedBean: MYAdsLoadedBean,
    private val applyForList: List<MYAdsApplyForBean>?,
    private val reportImpl: MYAdsReportImpl,
    private val startTime: Long,
    private val apiList: List<MYAdsLoadedBean>,
) : Observer<MYAdsRequestResponse> {
    override fun onSubscribe(d: Disposable) {
        reqStartAt[0] = SystemClock.elapsedRealtime()
        MyAdsLogUtil.d("MYAdsReportImpl", "")
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
        val cost = (SystemClock.elapsedRealtime() - reqStartAt[0]).coerceAtLeast(0L)
        MyAdsLogUtil.d("MYAdsReportImpl", "${cost}ms, msg: ${e?.message}")
        if (isOnlyApiBidding) {
            listener?.onAdFailed(
                MYAdsLoadedBean(),
                MyAdResult(-96, e?.message ?: "")
            )
        }
        // The bean is completed unfilled here, so the awaiting side sees no winner instead of an
        // error.
        deferred.complete(myAdsLoadedBean)
    }

    override fun onNext(response: MYAdsRequestResponse) {
        val cost = (SystemClock.elapsedRealtime() - reqStartAt[0]).coerceAtLeast(0L)
        // Formatting the type name is guarded, and any exception falls back to the formatter's
        // null case, so logging never aborts handling.
        val adTypeName = try {
            MyAdsLogFormat.adType(response?.data?.sureAd?.sourceIdType)
        } catch (_: Exception) {
            MyAdsLogFormat.adType(null)
        }
        MyAdsLogUtil.d("MYAdsReportImpl", "${response != null}, cost=${cost}${adTypeName}")
        response?.let {
            val endTime = System.currentTimeMillis()
            val data = it.data
            val sure = data?.sureAd
            // A winner counts only when the code is "0", data and sureAd are present and sourceId
            // is not blank.
            if ("0" == it.error_code && data != null && sure != null
                && !sure.sourceId.isNullOrBlank()
            ) {
                // The winning source id is stored for its ad type before the apply match is
                // checked, so it is recorded even if no apply entry matches.
                AdStateManager.getInstance().setApiWinningSourceIdForAdType(sure.sourceIdType, sure.sourceId?:"")
                val applyDetail: MYAdsApplyForBean? =
                    applyForList?.firstOrNull { item -> item.sourceId == sure.sourceId }
                val matchedSourceRequestId: String? = applyDetail?.sourceRequestId
                if (!matchedSourceRequestId.isNullOrBlank()) {
                    MYAdsReportImpl.apply {
                        fillLoadedBeanAndUpdateAdsMap(
                            reportImpl, myAdsLoadedBean, it, applyDetail, startTime, endTime, apiList
                        )
                        normalizeSureAdByPlatform(reportImpl, it)
                    }
                }
            }
            if (isOnlyApiBidding) {
                if ("0" != it.error_code || sure?.sourceId.isNullOrBlank()) {
                    listener?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, it.error_msg ?: ""))
                    // return@let skips onAdLoaded but still falls through to the deferred
                    // completion below.
                    return@let
                }
                val bean = MYAdsLoadedBean()
                // Any exception while reading the type is ignored, leaving the bean's default
                // adType.
                try {
                    bean.adType = it.data.sureAd.sourceIdType
                } catch (_: Exception) {
                }
                listener?.onAdLoaded(bean)
            }
        }
        deferred.complete(myAdsLoadedBean)
    }
}
