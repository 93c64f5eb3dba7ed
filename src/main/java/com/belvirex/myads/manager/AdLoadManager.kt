/*
 * Runs one bidding round. Each SDK source in biddingList is started through its platform adapter,
 * and when API sources exist a single ad-server request covers all of them, with every job
 * collected into one list of Deferreds. All requested beans are reported once as requested. A
 * coroutine on the main thread then waits for the jobs up to timeout milliseconds. It picks the
 * highest-priced successful bean from adsMap and apiList, reading the results from those
 * collections rather than from the Deferred values. The winner goes to onAdLoaded; when nothing
 * loaded, onAdFailed receives code -98.
 */
package com.belvirex.myads.manager

import android.app.Application
import com.belvirex.myads.adapter.AdsAdapterFactory
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.MyAdsLogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Loads the SDK bidding sources of a request through their platform adapters while the API sources
 * are asked from the ad server, waits up to the bidding time, and reports the best loaded ad as
 * loaded (or the request as failed when nothing loaded).
 */
internal class AdLoadManager(
    private val application: Application,
    private val configManager: AdConfigManager,
    private val reportManager: AdReportManager,
    private val resultCallback: OnLoadAdsResultCallback?
) {
    /**
     * Dispatchers.Main makes the result callbacks run on the main thread. SupervisorJob keeps one
     * failed round from cancelling the scope for later rounds.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    fun loadSdkBiddingAds(
        biddingList: List<MYAdsLoadedBean>,
        positionId: String?,
        tempApiList: List<MYAdsLoadedBean>,
        applyForBeans: List<MYAdsApplyForBean>?,
        timeout: Int,
        apiList: MutableList<MYAdsLoadedBean>,
        adsMap: HashMap<String?, MYAdsLoadedBean>
    ) {
        val jobs = ArrayList<Deferred<MYAdsLoadedBean?>>()
        val requested = ArrayList<MYAdsLoadedBean>()
        // Iterates over a copy, so changes to biddingList during the loop do not affect it.
        for (bean in ArrayList(biddingList)) {
            // A bean without sdkType is skipped silently.
            val sdkType = bean.sdkType ?: continue
            val adapter = AdsAdapterFactory.getLoadAdapter(sdkType)
            // A source with no adapter, or whose SDK did not initialize, is skipped: it is neither
            // requested nor reported.
            if (adapter == null || !configManager.isSdkInitSuccess(sdkType)) {
                MyAdsLogUtil.d(TAG, "skip $sdkType: adapter ${adapter != null}, init ${configManager.isSdkInitSuccess(sdkType)}")
                continue
            }
            AdStateManager.getInstance().currentActivity?.let { adapter.setActivity(it) }
            // Set before onLoadAds starts, so the load time covers the whole adapter call.
            bean.startLoadTime = System.currentTimeMillis()
            jobs.add(adapter.onLoadAds(application, bean, resultCallback))
            requested.add(bean)
        }
        val report = MYAdsReportImpl.get(application)
        // Added only when there are API sources, a position id and a report instance. tempApiList
        // only decides whether to request and what to report; loaded API ads land in apiList.
        if (tempApiList.isNotEmpty() && positionId != null && report != null) {
            jobs.add(report.getApiAdsData(application, positionId, timeout, apiList, applyForBeans, false, null))
            requested.addAll(tempApiList)
        }
        // Both reports see the same list: the SDK beans that were started plus the API sources.
        if (requested.isNotEmpty()) {
            report?.trackSourceReportAds(requested)
            reportManager.clsReportRequestPreEvent(requested)
        }
        scope.launch {
            // withTimeoutOrNull gives null when the wait runs out, and the pick below then uses
            // whatever had loaded by then. With no jobs, awaitAll returns at once.
            val finished = withTimeoutOrNull(timeout.toLong()) { jobs.awaitAll() }
            if (finished == null) {
                MyAdsLogUtil.e(TAG, "bidding wait of ${timeout}ms ran out")
            }
            val best = bestLoaded(adsMap, apiList)
            if (best != null) {
                MyAdsLogUtil.d(TAG, "bidding winner ${best.sdkType} ${best.sourceId} price ${best.price}")
                resultCallback?.onAdLoaded(best)
            } else {
                resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, "暂无广告"))
            }
        }
    }

    /** The loaded ad with the highest price among the SDK ads and the API ads. */
    private fun bestLoaded(adsMap: HashMap<String?, MYAdsLoadedBean>, apiList: List<MYAdsLoadedBean>): MYAdsLoadedBean? {
        val candidates = ArrayList<MYAdsLoadedBean>()
        // Each collection is copied under a lock on itself. fillLoadedBeanAndUpdateAdsMap locks
        // apiList the same way when it adds to it.
        synchronized(adsMap) { candidates.addAll(adsMap.values.filter { it.loadAdsSuccess }) }
        synchronized(apiList) { candidates.addAll(apiList.filter { it.loadAdsSuccess }) }
        // Null when nothing loaded. maxByOrNull keeps the first of equal prices, and adsMap's
        // beans come first, so an SDK ad beats an API ad at the same price.
        return candidates.maxByOrNull { it.price }
    }

    private companion object {
        const val TAG = "AdLoadManager"
    }
}
