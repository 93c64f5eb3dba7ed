/*
 * Chooses which loaded ad to show for an ad type and tells each SDK adapter how its bid fared.
 * Per-type state is read from AdStateManager on each call: the ads map, the price-protect groups
 * and their index, API prices, the SDK timeout, the guarantee switch and the current activity.
 * loadNextAds loads the price-protect groups after the first, one group at a time, waiting up to
 * the SDK timeout for each. After each group it either shows a ready guarantee ad found by
 * getProtectBean, shows getMaxPriceBean's ad when that price or the API maximum already reaches
 * the next group's first price, or moves on. Every show goes through showResultAds, which runs
 * allSdkAdsBiddingReport before asking the adapter to display and then reports the win through
 * AdReportManager.
 */
package com.belvirex.myads.manager

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.belvirex.myads.adapter.AdsAdapterFactory
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.logger.LogUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 竞价管理器
 * 负责处理广告竞价逻辑，包括保价广告的竞胜竞败判断、逐级上报、保价分组加载等
 */
internal class AdBiddingManager(
    private val configManager: AdConfigManager,
    private val reportManager: AdReportManager,
    private val loadCallback: OnLoadAdsResultCallback?,
    private val application: Application
) {
    private val TAG = "AdBiddingManager"

    companion object

    /**
     * 竞价结果判断 与 保价广告竞败逐级上报
     * 逻辑：
     * 1. 只处理保价广告（adSourceType == 5）
     * 2. 竞败广告：上报竞胜的保价广告，非竞价状态时上报第一个API广告
     * 3. 竞胜广告：读取上一级数据上报（比自己小一个价格的广告）
     */
    fun allSdkAdsBiddingReport(isBiddingState: Boolean, stateManager: AdStateManager,  currentAdStyle: Int = stateManager.currentLoadAdType) {
        val adsMap = stateManager.getAdsMap(currentAdStyle)

        // API列表：API接口返回的广告列表
        val apiList = stateManager.getApiListForAdType(currentAdStyle)
        // Sorting by descending price makes index + 1 in the filtered lists below the next
        // lower-priced ad; sortedByDescending is stable, so equal prices keep the map's order.
        val adsList = adsMap.toList()?.sortedByDescending { (_, value) -> value.price } ?: mutableListOf()

        // 找到所有保价广告（adSourceType == 5）
        val protectBeanList = adsList.filter { (_, value) ->
            value.adSourceType == 5 && value.loadAdsSuccess
        }

        // 所有加载成功的广告
        val loadSuccessBeanList = adsList.filter { (_, value) ->
            value.loadAdsSuccess
        }
        // Nothing is reported unless at least one loaded ad with adSourceType 5 exists.
        if (protectBeanList.isNotEmpty() && loadSuccessBeanList.isNotEmpty()) {
            // 竞败需要上报的广告
            val failBean = if (isBiddingState) {
                 // In bidding state, losers are reported against the highest-priced protect ad
                 // with biddingResult 0, the one treated as the winner below; this is null when no
                 // protect ad has that result.
                 protectBeanList.firstOrNull { (_, protectAds) ->
                     protectAds.biddingResult == 0
                 }?.second
            } else {
                // Outside bidding state, losers are reported against the first API entry for this
                // ad type, or null when the API list is absent or empty.
                apiList?.getOrNull(0)
            }

            // 竞胜广告 上一家 与出价最接近的广告上报
            for ((_, protectAds) in protectBeanList) {
                // Protect ads whose sdkType has no load adapter are skipped without any report.
                val adapter = AdsAdapterFactory.getLoadAdapter(protectAds.sdkType) ?: continue
                // Example: loaded prices 8.0 (protect, biddingResult 0), 5.0 and 3.0 mean the 8.0
                // ad reports itself as winner with the 5.0 ad as the next price; a lone loaded ad,
                // or the lowest-priced one, reports null instead.
                if (protectAds.biddingResult == 0) {
                    LogUtils.e(TAG, "[关键节点] reportBiddingResult 竞胜 ${protectAds.sdkType}")
                    if (loadSuccessBeanList.size > 1) {
                        // The lookup matches by sourceId, so if two loaded entries share a
                        // sourceId, the position of the first (higher-priced) one is used. A miss
                        // skips this ad entirely, including the null report below.
                        val currentIndex = loadSuccessBeanList.indexOfFirst { it.second.sourceId == protectAds.sourceId }
                        if (currentIndex < 0) continue
                        // 找到当前sourceId在加载成功列表中的索引，取它的下一个
                        val nextIndex = currentIndex + 1
                        if (loadSuccessBeanList.size > nextIndex) {
                            val nextBean = loadSuccessBeanList[nextIndex].second
                            adapter.reportBiddingResult(protectAds, protectAds, nextBean)
                            continue
                        }
                    }
                    // 下一个价格的广告不存在，直接传null
                    adapter.reportBiddingResult(protectAds, protectAds, null)
                } else {
                    // Losing protect ads pass failBean as the winner and no next price; failBean
                    // may be null, as described above.
                    LogUtils.e(TAG, "[关键节点] reportBiddingResult 竞败 ${protectAds.sdkType}")
                    // 其他保价广告：进行竞价上报
                    adapter.reportBiddingResult(protectAds, failBean, null)
                }
            }
        }
    }

    /**
     * 获取最高价格的广告
     */
    fun getMaxPriceBean(stateManager: AdStateManager, currentAdStyle: Int): MYAdsLoadedBean? {
        // This sort is not filtered first, so every entry is logged; the first entry that meets
        // all the conditions below is returned, which makes the result the highest-priced usable
        // ad.
        val bean = stateManager.getAdsMap(currentAdStyle).toList()?.sortedByDescending { (_, value) -> value.price }
        bean?.forEach {
            MyAdsLogUtil.d(
                TAG,
                "[关键节点] adsList price==> " + it.second.price + " adPlatformCode ==> " + it.second.sdkType + " load isSuccess ==> " + it.second.loadAdsSuccess + " adType==> " + it.second.adType + " adSourceType ==> " + it.second.adSourceType
            )
        }
        // 找到最高价格的广告
        val bean2 = bean?.firstOrNull { (_, bs) ->
            (bs?.loadAdsSuccess == true && (bs.price ?: 0.0) > 0 && currentAdStyle == bs.adType && when (bs.adType) {
                // An ad counts only if it loaded, has a positive price, matches the requested
                // style and its ad object for that type reports ready; type 5 and any unlisted
                // type both check the splash object. A null ad object counts as not ready.
                5 -> bs.splashAd?.isReady() ?: false
                4 -> bs.interstitialAd?.isReady() ?: false
                1 -> bs.feedAd?.isReady() ?: false
                else -> bs.splashAd?.isReady() ?: false
            })
        }
        return bean2?.second
    }

    /**
     * 加载下一批保价广告（保价分组逻辑）
     * 存在下一批保价广告时逐组加载并在超时时间内等待结果，否则直接展示最高价广告
     */
    suspend fun loadNextAds(
        stateManager: AdStateManager,
        activity: Activity?,
        viewGroup: ViewGroup?,
        currentAdStyle: Int = stateManager.currentLoadAdType
    ) {
        // 获取保价分组列表
        val protectGroupList = stateManager.getPriceProtectGroupListForAdType(currentAdStyle)
        // protectGroupIndex only decides whether another group exists; the loop below starts from
        // the second group of the list whatever this value is, and the increment stays local.
        var protectGroupIndex = stateManager.getProtectGroupIndexForAdType(currentAdStyle)
        // 判断是否有下一批保价广告(保价列表是否存在&& 当前组索引)
        MyAdsLogUtil.d(TAG, "[关键节点] 加载下一批保价广告开始 - 总分组数: ${protectGroupList.size}, 当前索引: $protectGroupIndex")
        // Example: three groups with stored index 0 give 3 > 1, so groups 1 and 2 are loaded; with
        // one group, or with index 2, the else branch shows the current best ad at once.
        if (protectGroupList.size > 0 && protectGroupList.size > protectGroupIndex + 1) {
            protectGroupIndex++
            // 获取下一批保价广告
            MyAdsLogUtil.d(TAG, "[关键节点] 存在下一批保价广告，开始加载 - 下一组索引: $protectGroupIndex, 下一组数量: ${protectGroupList.getOrNull(protectGroupIndex)?.size ?: 0}")
            // 开始加载下一批保价广告
            coroutineScope {
                // This re-read value is used only for logging.
                val currentProtectGroupIndex = stateManager.getProtectGroupIndexForAdType(currentAdStyle)
                // 超时时间为SDK加载超时时长
                val timeoutTime = stateManager.sdkLoadTimeout
                // 此时已经加载是成功的广告
                val adsMap = stateManager.getAdsMap(currentAdStyle)
                // The API maximum is read once, before any group loads, and is reused for every
                // next-group comparison.
                val apiMaxPrice = stateManager.getMaxApiPriceForAdType(currentAdStyle)
                MyAdsLogUtil.d(
                    TAG,
                    "[关键节点] 展示下一批保价广告开始 - protectGroupIndex: $currentProtectGroupIndex, 超时时间: ${timeoutTime}ms"
                )
                // 跳过第一个分组
                val protectAdsList = protectGroupList.drop(1)
                MyAdsLogUtil.d(TAG, "[关键节点] 保价分组列表处理 - 原始分组数: ${protectGroupList.size}, 处理后分组数: ${protectAdsList.size}")
                // 是否已展示广告
                var isReturn = false
                for ((adSelectGroupIndex, currentSelectGroup) in protectAdsList.withIndex()) {
                    MyAdsLogUtil.d(TAG, "[关键节点] 开始加载保价广告组 - 组索引: $adSelectGroupIndex, 组内广告数: ${currentSelectGroup.size}")
                    val startLoadTime = System.currentTimeMillis()

                    // 并发加载保价广告
                    val jobList = mutableListOf<CompletableDeferred<MYAdsLoadedBean>>()
                    val reportList = ArrayList<MYAdsLoadedBean>()
                    // A source is requested only when its SDK finished init and it has not loaded
                    // yet; sdkType!! throws if a group entry has no sdkType.
                    currentSelectGroup.forEach { accountListBean ->
                        val isSdkInitSuccess =
                            configManager.isSdkInitSuccess(accountListBean.sdkType!!)
                        if (isSdkInitSuccess && !accountListBean.loadAdsSuccess) {
                            MyAdsLogUtil.d(
                                TAG,
                                "[关键节点] 保价广告开始加载 - sourceId: ${accountListBean.sourceId}, sdkType: ${accountListBean.sdkType}, price: ${accountListBean.price}, adType: ${
                                    MyAdsLogFormat.adType(accountListBean.adType)
                                }"
                            )
                            val adapter =
                                AdsAdapterFactory.getLoadAdapter(accountListBean.sdkType)
                            if (adapter != null) {
                                // 设置Activity到适配器（某些广告平台需要Activity，如插屏广告）
                                adapter.setActivity(activity)
                                // Only sources that got an adapter are awaited and reported, so
                                // jobList and reportList stay in step.
                                jobList.add(
                                    adapter.onLoadAds(
                                        application,
                                        accountListBean, loadCallback
                                    )
                                )
                                reportList.add(accountListBean)
                            }
                        } else {
                            MyAdsLogUtil.d(
                                TAG,
                                "[关键节点] 保价广告跳过加载 - sourceId: ${accountListBean.sourceId}, sdkInitSuccess: $isSdkInitSuccess, loadAdsSuccess: ${accountListBean.loadAdsSuccess}"
                            )
                        }
                    }

                    MyAdsLogUtil.d(
                        TAG,
                        "[关键节点] 保价广告加载任务创建完成 - 待加载数: ${jobList.size}, 上报数: ${reportList.size}"
                    )

                    // 等待加载完成，超时返回null
                    MyAdsLogUtil.d(TAG, "[关键节点] 保价广告等待加载完成 - 超时时间: ${timeoutTime}ms")
                    // awaitAll on an empty list returns at once; if any deferred completes
                    // exceptionally, awaitAll throws and the exception leaves coroutineScope. The
                    // result only tells a timeout from completion, because which ad to show is
                    // decided from adsMap below.
                    val loadedAdsList = withTimeoutOrNull(timeoutTime.toLong()) {
                        jobList.toList().awaitAll()
                    }
                    // 计算加载耗时
                    val elapsedTime = System.currentTimeMillis() - startLoadTime
                    // 如果返回null，说明是超时了
                    if (loadedAdsList == null) {
                        MyAdsLogUtil.e(TAG, "[关键节点-超时] 保价广告加载超时 - 超时时间: ${timeoutTime}ms, 实际耗时: ${elapsedTime}ms, 组索引: $adSelectGroupIndex, 组内广告数: ${currentSelectGroup.size}")
                    } else {
                        MyAdsLogUtil.d(TAG, "[关键节点] 保价广告加载完成 - 耗时: ${elapsedTime}ms, 未超时")
                    }
                    // 上报本组请求的广告
                    if (reportList.isNotEmpty()) {
                        // Requests are reported after the wait, whether the group finished or
                        // timed out.
                        val report = MYAdsReportImpl.get(application)
                        report?.trackSourceReportAds(reportList)
                        reportManager.clsReportRequestPreEvent(reportList)
                    }

                    val loadTime = System.currentTimeMillis() - startLoadTime
                    MyAdsLogUtil.d(
                        TAG,
                        "[关键节点] 保价广告加载完成 - 耗时: ${loadTime}ms, 已加载广告数: ${adsMap.size}"
                    )
                    // adsMap was fetched once before the loop; re-sorting it each round sees newly
                    // loaded ads only if the state manager's map is updated in place.
                    val sortedAdsList = adsMap.toList()
                        ?.sortedByDescending { (_, value) -> value.price } ?: mutableListOf()
                    // 获取可展示的保价广告, 空表示没有可展示的
                    val resultProtectBean = getProtectBean(sortedAdsList, stateManager)
                    // A ready guarantee ad ends the whole loop at once, even if a later group
                    // might bid higher.
                    if (resultProtectBean != null) {
                        MyAdsLogUtil.d(
                            TAG,
                            "[关键节点] 保价广告组加载成功 - sourceId: ${resultProtectBean.sourceId}, price: ${resultProtectBean.price}, sdkType: ${resultProtectBean.sdkType}"
                        )
                        showResultAds(resultProtectBean, viewGroup, stateManager, null)
                        isReturn = true
                        break
                    }
                    MyAdsLogUtil.d(
                        TAG,
                        "[关键节点] 保价广告组未加载成功，检查是否需要继续加载下一组"
                    )
                    // The last group gets no comparison; the loop ends and the fallback after it
                    // shows the best ad.
                    if (protectAdsList.size > adSelectGroupIndex + 1) {
                        // 获取之前最高价广告
                        val maxBean =
                            getMaxPriceBean(stateManager, currentAdStyle)
                        // Each group is compared through its first entry only; an empty next group
                        // would make [0] throw.
                        val nextMinPriceBean = protectAdsList[adSelectGroupIndex + 1]
                        // 与下一组的价格比较
                        MyAdsLogUtil.d(
                            TAG,
                            "[关键节点] 检查是否继续加载下一组 - 最高价: ${maxBean?.price}, API最高价: ${apiMaxPrice}, 下一组最低价: ${nextMinPriceBean[0].price}"
                        )
                        // Without any usable loaded ad, the next group is loaded even if the API
                        // maximum already exceeds its price.
                        if (maxBean != null) {
                            // Example: a best loaded ready ad at 4.0, an API maximum of 7.0 and a
                            // next group starting at 5.0 pass through the API maximum, so the 4.0
                            // ad is shown and no further group loads. With a best of 3.0 and an
                            // API maximum of 4.0, the next group is loaded.
                            if (maxBean.price >= nextMinPriceBean[0].price || apiMaxPrice >= nextMinPriceBean[0].price) {
                                MyAdsLogUtil.d(TAG, "[关键节点] 价格满足条件，展示最高价广告")
                                showResultAds(maxBean, viewGroup, stateManager, null)
                                isReturn = true
                                break
                            }
                            MyAdsLogUtil.d(TAG, "[关键节点] 价格不满足条件，继续加载下一组保价广告")
                        } else {
                            MyAdsLogUtil.d(TAG, "[关键节点] 无最高价广告，继续加载下一组保价广告")
                        }
                    }
                }
                // Reached when every group finished without a show, including when the last
                // group's check never ran.
                if (!isReturn) {
                    // 全部完成未返回
                    MyAdsLogUtil.d(TAG, "[关键节点] 所有保价广告组加载完成，未找到可展示广告，尝试展示最高价广告")
                    val maxBean = getMaxPriceBean(stateManager,currentAdStyle)
                    if (maxBean != null) {
                        MyAdsLogUtil.d(TAG, "[关键节点] 找到最高价广告并展示 - sourceId: ${maxBean.sourceId}, price: ${maxBean.price}")
                        showResultAds(maxBean, viewGroup, stateManager,null)
                    } else MyAdsLogUtil.d(TAG, "[关键节点] 未找到最高价广告")
                }
            }
        } else {
            // 没有下一批保价广告，直接展示最高价广告
            MyAdsLogUtil.d(TAG, "[关键节点] 没有下一批保价广告，直接展示最高价广告")
            val maxBean = getMaxPriceBean(stateManager,currentAdStyle)
            if (maxBean != null) {
                MyAdsLogUtil.d(TAG, "[关键节点] 找到最高价广告 - sourceId: ${maxBean.sourceId}, price: ${maxBean.price}")
                showResultAds(maxBean, viewGroup, stateManager, null)
            } else MyAdsLogUtil.d(TAG, "[关键节点] 未找到最高价广告")
        }

    }

    /**
     * 展示最高价广告（竞胜逻辑）
     * 根据不同的广告类型调用对应的展示方法
     *
     * @param bean 要展示的广告对象
     * @param viewGroup 容器视图，开屏/信息流广告需要
     */
    fun showResultAds(
        bean: MYAdsLoadedBean,
        viewGroup: ViewGroup?,
        stateManager: AdStateManager,
        timeoutResultList: Map<String, Any>?
    ) {
        // The map is fetched for the shown ad's own type, so the final win report describes that
        // type rather than the current load type.
        val adsMap = stateManager.getAdsMap(bean.adType)
        // A zero price returns before any bidding report or show; getMaxPriceBean never returns
        // such a bean, but getProtectBean does not check price.
        if(bean.price == 0.0) return
        // 根据广告平台获取加载适配器
        val adapter = AdsAdapterFactory.getLoadAdapter(bean.sdkType)

        // 竞价上报
        allSdkAdsBiddingReport(true, stateManager, bean.adType)

        // allSdkAdsBiddingReport has already run at this point, so losers are notified even when
        // no adapter exists or a show below aborts for a missing view or activity.
        if (adapter != null) {
            // 竞胜逻辑：展示最高价广告
            MyAdsLogUtil.d(TAG,"[关键节点]showResultAds: bean.adType = ${bean.adType}")
            // Feed, splash and other types need a container, and interstitials need
            // stateManager.currentActivity; a missing one logs and returns before the win report.
            when (bean.adType) {
                1 -> { // 信息流广告
                    if (viewGroup == null) {
                        MyAdsLogUtil.e(TAG, "[关键节点]信息流广告需要viewGroup，但viewGroup为null")
                        return
                    }
                    adapter.showAds(bean.sourceId, viewGroup, null)
                }

                4 -> { // 插屏广告
                    // 插屏广告需要Activity
                    val activity = stateManager.currentActivity
                    if (activity == null) {
                        MyAdsLogUtil.e(TAG, "[关键节点]插屏广告需要Activity，但currentActivity为null")
                        return
                    }
                    adapter.showAds(bean.sourceId, null, activity)
                }

                else -> { // 开屏广告及其他类型
                    if (viewGroup == null) {
                        MyAdsLogUtil.e(TAG, "[关键节点]开屏广告需要viewGroup，但viewGroup为null")
                        return
                    }
                    adapter.showAds(bean.sourceId, viewGroup, null)
                }
            }
            // 加载成功后的竞胜广告上报
            reportManager.adsBiddingReport(bean, adsMap,timeoutResultList)
            MyAdsLogUtil.d(
                TAG,
                " final show " + bean.sdkType + "==> " + bean.price + " posId--> " + bean.sourceId + " adType==> " + bean.adType
            )
        }
    }

    /**
     * 从排序后的广告列表中获取保价广告
     * 查找adSourceType为保价类型且广告已就绪的广告
     *
     * @param list 排序后的广告列表
     * @param stateManager 状态管理器
     * @return 找到的保价广告，如果没有则返回null
     */
    fun getProtectBean(
        list: List<Pair<String?, MYAdsLoadedBean>>,
        stateManager: AdStateManager
    ): MYAdsLoadedBean? {
        // With guaranteeSwitch 1, adSourceType 4 qualifies alongside 6; any other switch value
        // accepts only 6.
        val isPriceDisplaySwitch: Int = stateManager.guaranteeSwitch
        // The list is expected to be sorted by descending price, so the first match is the
        // highest-priced ready guarantee ad. Readiness uses the same per-type mapping as
        // getMaxPriceBean, but adType is not compared with the current style and price is not
        // checked.
        return list.firstOrNull { (_, bd) ->
            val condition = if (isPriceDisplaySwitch == 1) {
                bd.adSourceType == 6 || bd.adSourceType == 4
            } else {
                bd.adSourceType == 6
            }
            (bd.loadAdsSuccess && condition && when (bd.adType) {
                5 -> bd.splashAd?.isReady() ?: false
                1 -> bd.feedAd?.isReady() ?: false
                4 -> bd.interstitialAd?.isReady() ?: false
                else -> bd.splashAd?.isReady() ?: false
            })
        }?.second
    }
}
