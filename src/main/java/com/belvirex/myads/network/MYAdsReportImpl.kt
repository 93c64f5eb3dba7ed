/*
 * Talks to the ad server through a Retrofit MYAdsApi that is built lazily on first use. It uses
 * RetrofitMYAdsConfig's base url, HostOverride's interceptor and 10 s connect and read timeouts.
 * Config, delivery and API ad requests run on the io scheduler and are observed on the main
 * thread. Track reports go through fire, which only logs errors, and third-party urls go through
 * getiFLYTEK. getApiAdsData returns a CompletableDeferred, handed to ApiAdsDataObserver, that
 * AdLoadManager awaits. The companion holds the single instance created by get, plus helpers that
 * take the instance as a parameter, such as filling the winning API bean into apiList and the ads
 * map of its type.
 */
package com.belvirex.myads.network

import android.app.Application
import android.content.Context
import com.belvirex.myads.MyAdConfig
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsBaseResponse
import com.belvirex.myads.bean.MYAdsConfigResponse
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.listener.MyAdDeliveryListener
import com.belvirex.myads.listener.MyAdLoadListener
import com.belvirex.myads.listener.MyDeliveryListener
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.utils.AdsDataUtils
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.HeaderHelper
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.http.HostOverride
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CompletableDeferred
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The ad server's requests (MYAdsApi on RetrofitMYAdsConfig's ad url): delivery config, the API ad
 * request and the track reports. One instance per process.
 */
class MYAdsReportImpl private constructor(private val context: Context) {

    /**
     * Serializes request bodies that are not already strings.
     */
    private val gson = Gson()

    /**
     * Built on the first request, so the base url is read at that moment and not when the instance
     * is created.
     */
    private val api: MYAdsApi by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor(HostOverride.interceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        Retrofit.Builder()
            .baseUrl(RetrofitMYAdsConfig.getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(MYAdsApi::class.java)
    }

    /**
     * A String is sent unchanged, not quoted again by Gson. Any other value is serialized with
     * Gson. Both are sent as application/json.
     */
    private fun json(body: Any?): RequestBody =
        (if (body is String) body else gson.toJson(body)).toRequestBody("application/json".toMediaType())

    /** Runs a report request in the background; its answer is only logged. */
    private fun <T : Any> fire(name: String, request: Observable<T>) {
        // The answer is discarded and only errors reach the log. Without observeOn, the callbacks
        // run on the io thread.
        ApiCostTracker.track(TAG, name, request).subscribeOn(Schedulers.io()).subscribe(object : Observer<T> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: T) {}
            override fun onError(e: Throwable) {
                MyAdsLogUtil.e(TAG, "$name failed: ${e.message}")
            }

            override fun onComplete() {}
        })
    }

    /**
     * App and user id and a millisecond timestamp are always present. The bean's ids are added
     * only when non-null, so no null value enters the map. adType and price are added only when
     * there is a bean.
     */
    private fun trackParams(bean: MYAdsLoadedBean?): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["appId"] = MyAdConfig.getInstance().getAppId()
        params["userId"] = MyAdConfig.getInstance().getUserId()
        bean?.sourceId?.let { params["sourceId"] = it }
        bean?.sourceRequestId?.let { params["sourceRequestId"] = it }
        bean?.segmentRequestId?.let { params["segmentRequestId"] = it }
        bean?.platformCode?.let { params["platformCode"] = it }
        if (bean != null) {
            params["adType"] = bean.adType
            params["price"] = bean.price
        }
        params["timestamp"] = System.currentTimeMillis()
        return params
    }

    /**
     * Body shared by track/source and track/material: the v3 header plus one row per bean with its
     * ids, price, load result, bidding result, cost and error.
     */
    private fun sourceList(beans: List<MYAdsLoadedBean>): Map<String, Any?> = mapOf(
        "header" to HeaderHelper.INSTANCE.getV3Header2(),
        "list" to beans.map {
            mapOf(
                "sourceId" to it.sourceId, "sourceRequestId" to it.sourceRequestId,
                "segmentRequestId" to it.segmentRequestId, "sourceType" to it.adSourceType,
                "adType" to it.adType, "price" to it.price, "loaded" to it.loadAdsSuccess,
                "biddingResult" to it.biddingResult, "costTime" to it.loadAdsCostTime,
                "errorMsg" to it.loadErrorMsg
            )
        }
    )

    /** Asks the ad server for the app's delivery config and hands the current position's on. */
    fun getAdsConfigData(param: String, timeoutMs: Int, listener: MyAdDeliveryListener?) {
        // After timeoutMs milliseconds the request ends with an error. AdsConfigDataObserver also
        // receives this instance.
        api.adxConfig(MyAdConfig.getInstance().getAppId(), json(param))
            .timeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(AdsConfigDataObserver(listener, this))
    }

    /** The delivery mode of every position of the app. */
    fun getV2Delivery(listener: MyDeliveryListener?) {
        // The body comes from BiddingImpl's v2 delivery params. No RxJava timeout is set, so only
        // the OkHttp timeouts bound it.
        api.delivery(MyAdConfig.getInstance().getAppId(), json(BiddingImpl(context.applicationContext as Application).getDeliveryParamV2()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(V2DeliveryObserver(listener))
    }

    /**
     * The API ad request of a position: posId is the whole request body. The deferred completes
     * when the answer (or the error) is handled; a winning source fills a bean into apiList.
     */
    fun getApiAdsData(
        application: Application?,
        posId: String,
        timeout: Int,
        apiList: MutableList<MYAdsLoadedBean>,
        applyForBeans: List<MYAdsApplyForBean>?,
        isOnlyApiBidding: Boolean,
        listener: MyAdLoadListener?
    ): CompletableDeferred<MYAdsLoadedBean> {
        // The bean starts empty and goes to the observer together with the deferred, the start
        // time and apiList. longArrayOf(0L) gives the observer a one-element array it can change.
        val deferred = CompletableDeferred<MYAdsLoadedBean>()
        val bean = MYAdsLoadedBean()
        api.getApiAdsRequest(MyAdConfig.getInstance().getAppId(), AdsDataUtils.getUserAgent(), json(posId))
            .timeout(timeout.toLong().coerceAtLeast(1000L), TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ApiAdsDataObserver(
                    longArrayOf(0L), isOnlyApiBidding, listener, deferred, bean, applyForBeans,
                    this, System.currentTimeMillis(), apiList
                )
            )
        // Returned before the request has completed; callers await it.
        return deferred
    }

    fun trackSourceReportAds(beans: List<MYAdsLoadedBean>) {
        // Source and material reports use the same row layout from sourceList, built from a copy
        // of the caller's list.
        fire("track/source", api.getTrackSourceAds(json(sourceList(ArrayList(beans)))))
    }

    fun getTrackMaterialAds(beans: List<MYAdsLoadedBean>) {
        fire("track/material", api.getTrackMaterialAds(json(sourceList(ArrayList(beans)))))
    }

    fun trackBidding(body: Map<String, Any?>) {
        fire("track/bidding", api.getTrackBiddingAds(json(body)))
    }

    fun trackImpress(bean: MYAdsLoadedBean?, sc: String?) {
        val params = trackParams(bean)
        params["sc"] = sc ?: ""
        fire("track/impress", api.getTrackImpress(params as Map<String, Any>))
    }

    fun trackClick(bean: MYAdsLoadedBean?, sc: String?, clickType: Int, downX: Int, downY: Int, upX: Int, upY: Int) {
        val params = trackParams(bean)
        params["sc"] = sc ?: ""
        params["clickType"] = clickType
        params["downX"] = downX
        params["downY"] = downY
        params["upX"] = upX
        params["upY"] = upY
        fire("track/click", api.getTrackClick(params as Map<String, Any>))
    }

    fun trackAdsClose(bean: MYAdsLoadedBean?, sc: String?, showSeconds: Int) {
        val params = trackParams(bean)
        params["sc"] = sc ?: ""
        params["duration"] = showSeconds
        fire("track/manual-close", api.getTrackManualClose(params as Map<String, Any>))
    }

    fun trackPlay(segmentRequestId: String?, sc: String?, sourceRequestId: String?, segmentRequestId2: String?, progress: Any?) {
        val params = trackParams(null)
        // The first non-null segment id wins, and the value is empty when both are null.
        // trackParams(null) adds no ids, so nothing is overwritten here.
        params["segmentRequestId"] = segmentRequestId ?: segmentRequestId2 ?: ""
        params["sourceRequestId"] = sourceRequestId ?: ""
        params["sc"] = sc ?: ""
        // progress is sent as its toString, or as an empty string when null.
        params["progress"] = progress?.toString() ?: ""
        fire("track/play", api.getTrackPlay(params as Map<String, Any>))
    }

    /** Calls a third-party tracking url (a DSP's impression or win notice). */
    fun getiFLYTEK(url: String?) {
        // Null or blank urls are dropped. The others are passed through HostOverride.rewrite
        // before the call.
        if (url.isNullOrBlank()) return
        api.getiFLYTEK(HostOverride.rewrite(url)).subscribeOn(Schedulers.io()).subscribe(IFLYTEKObserver())
    }

    fun getImpression(clickParam: String?, impParam: String?, x: String?) {
        getiFLYTEK(impParam)
    }

    fun getClickInter(clickParam: String?, clickUrl: String?, x: String?) {
        getiFLYTEK(clickUrl)
    }

    companion object {
        private const val TAG = "MYAdsReportImpl"

        @Volatile
        private var instance: MYAdsReportImpl? = null

        @JvmStatic
        fun get(context: Context?): MYAdsReportImpl? {
            // A null context cannot create the instance, so this returns the current one, which
            // stays null until a call with a context.
            if (context == null) return instance
            // Double-checked locking on the @Volatile field creates exactly one instance. It
            // stores the application context, so the given context itself is not retained.
            return instance ?: synchronized(this) {
                instance ?: MYAdsReportImpl(context.applicationContext).also { instance = it }
            }
        }

        /** Records in the log how the delivery config request went. */
        fun recordConfigReport(reportImpl: MYAdsReportImpl) {
            // Only writes a log line with the package name.
            MyAdsLogUtil.d(TAG, "adxConfig answered for ${reportImpl.context.packageName}")
        }

        /** The delivery answer of one position of the config answer. */
        fun convertConfigToDeliveryResponse(
            reportImpl: MYAdsReportImpl,
            response: MYAdsConfigResponse,
            target: MYAdsDeliveryResponse.Data,
            effectiveDuration: Int
        ): MYAdsDeliveryResponse {
            // The error fields are copied from the config answer. target is changed in place and
            // becomes the result's data.
            val result = MYAdsDeliveryResponse()
            result.error_code = response.error_code
            result.error_msg = response.error_msg
            if (target.advancedConfiguration == null) {
                target.advancedConfiguration = MYAdsDeliveryResponse.AdvancedConfiguration()
            }
            // A non-positive effectiveDuration takes the given default. For example, 0 with a
            // default of 30 becomes 30, while 45 stays 45.
            if (target.advancedConfiguration.effectiveDuration <= 0) {
                target.advancedConfiguration.effectiveDuration = effectiveDuration
            }
            result.data = target
            return result
        }

        /**
         * Fills the bean of the API source that won the ad request and adds it to the API list and
         * to the ads of its type.
         */
        fun fillLoadedBeanAndUpdateAdsMap(
            reportImpl: MYAdsReportImpl,
            bean: MYAdsLoadedBean,
            response: MYAdsRequestResponse,
            applyDetail: MYAdsApplyForBean,
            startTime: Long,
            endTime: Long,
            apiList: List<MYAdsLoadedBean>
        ) {
            val sure = response.data.sureAd
            bean.apiRequestResponse = response
            bean.sourceId = sure.sourceId
            bean.adType = sure.sourceIdType
            bean.platformCode = sure.platform
            bean.sdkType = sure.platform
            bean.sourceRequestId = applyDetail.sourceRequestId
            bean.segmentId = applyDetail.segmentId
            bean.segmentRequestId = applyDetail.segmentRequestId
            // Uses data.adPrice if it parses, else the ad's price, else 0.0. For example, "abc"
            // and "2.5" give 2.5.
            bean.price = response.data.adPrice?.toDoubleOrNull() ?: sure.ad?.price?.toDoubleOrNull() ?: 0.0
            bean.adSourceType = 1
            // loadAdsSuccess true is what lets AdLoadManager.bestLoaded consider this bean.
            bean.loadAdsSuccess = true
            bean.startLoadTime = startTime
            bean.endLoadTime = endTime
            // Cost in milliseconds between the start and end times the caller passes in.
            bean.loadAdsCostTime = endTime - startTime
            // Locks the list the same way bestLoaded does while reading it. The cast requires
            // apiList to actually be mutable.
            synchronized(apiList) {
                (apiList as MutableList<MYAdsLoadedBean>).add(bean)
            }
            // The map is chosen by adType. A bean with the same sourceId replaces the one already
            // there.
            val adsMap = AdStateManager.getInstance().getAdsMap(bean.adType)
            synchronized(adsMap) {
                adsMap[bean.sourceId] = bean
            }
        }

        /** Keeps the platform names the display handlers know in their exact spelling. */
        fun normalizeSureAdByPlatform(reportImpl: MYAdsReportImpl, response: MYAdsRequestResponse) {
            // Does nothing when the response has no data or no sureAd.
            val sure = response.data?.sureAd ?: return
            val known = listOf("iFLYTEK", "OPPO", "VIVO", "MEISHU", "HONOR", "CHENXING", "DUOMENG", "WANGMAI", "JUGAO")
            // A case-insensitive match sets the listed spelling, so "oppo" becomes "OPPO".
            // Platforms not in the list stay unchanged.
            known.firstOrNull { it.equals(sure.platform, ignoreCase = true) }?.let { sure.platform = it }
        }
    }
}
