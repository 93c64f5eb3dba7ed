package com.belvirex.myads

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.google.gson.Gson
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdConfigManager
import com.belvirex.myads.manager.AdLoadManager
import com.belvirex.myads.manager.AdReportManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.AdsDataUtils
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.HeaderHelper
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.logger.LogUtils

/**
 * 广告管理器类
 * 负责广告的加载、调度、状态管理及与其他组件的协调。
 */
class MYAdsManager private constructor() : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: MYAdsManager? = null

        @JvmStatic
        fun getInstance(): MYAdsManager {
            if (instance == null) {
                instance = MYAdsManager()
            }
            return instance!!
        }

        @JvmStatic
        fun getVersionName(): String {
            return "1.0.11"
        }
    }

    var resultCallback: MYAdsManager? = null

    var activity: AppCompatActivity? = null
    var application: Application? = null

    var biddingImpl: BiddingImpl? = null

    var reportManager: AdReportManager? = null
    var configManager: AdConfigManager? = null
    var displayUtil: AdDisplayUtil? = null

    var handler: Handler? = null

    var applyForBeans: List<MYAdsApplyForBean>? = null
    var positionId: String? = null

    private val logTag = javaClass.simpleName

    val config: MyAdsConfig = MyAdsConfig.getInstance()
    val stateManager: AdStateManager = AdStateManager.getInstance()

    private var loadManager: AdLoadManager? = null

    /**
     * 处理广告列表
     * 包含广告筛选、排序、分组、调度等核心逻辑
     */
    internal fun handleAdsList() {
        MyAdsLogHelper.log("[关键节点] 开始加载自研平台广告", "", logTag)
        // Returns without any callback when displayUtil is unset, so callers get neither success
        // nor failure.
        if (displayUtil == null) {
            return
        }

        val myAdsApply = stateManager.myAdsApplyResponse
        // No apply response means nothing to request; this is reported as failure code -98.
        if (null == myAdsApply) {
            resultCallback?.onAdFailed(MYAdsLoadedBean(), MyAdResult(-98, "暂无广告"))
            return
        }
        MyAdsLogUtil.d(logTag, "[关键节点] init applyList stateManager.currentLoadAdType ${stateManager.currentLoadAdType}")
        val mData = myAdsApply.data
        val applyList = AdsDataUtils.getApplyForList(mData)

        val sourceInfoList = displayUtil?.getSourceInfoList(configManager?.adSourceInfoList) ?: arrayListOf()
        MyAdsLogUtil.d(logTag, "[关键节点] init sourceInfoList")
        val adsListBeans = AdsDataUtils.getRequestList(applyList, sourceInfoList, getAdsConfigInfo()!!.biddingDuration)

        val currentLoadAdType = stateManager.currentLoadAdType
        // Every bean is tagged with the current load type, so the per-type map filled later is the
        // same one cleared before loading.
        adsListBeans.forEach { item ->
            item.adType = currentLoadAdType
        }
        MyAdsLogUtil.d(logTag, "[关键节点] init applyList suceess")
        if (adsListBeans.isNotEmpty()) {
            MyAdsLogUtil.d(logTag, "[关键节点] 广告列表构建完成，开始处理广告列表 - 数量: ${adsListBeans.size}")

            val sdkHeader = configManager?.deliveryData!!.requestPayload
            val appPayload = configManager?.deliveryData?.appPayload

            val params = HashMap<String, Any?>()
            params["header"] = HeaderHelper.getV3Header2()
            val customData = biddingImpl?.getData() ?: mutableMapOf()
            customData["apiVersion"] = 3
            customData["apiLevel"] = Build.VERSION.SDK_INT
            customData["av"] = Build.VERSION.SDK_INT
            params["data"] = customData
            params["requestPayload"] = sdkHeader
            params["appPayload"] = appPayload
            params["sourceRequestIdMappingList"] = applyList
            // The segment request id is taken from the first apply entry only.
            params["segmentRequestId"] = applyList[0].segmentRequestId
            // positionId holds the whole request serialized as JSON, not a plain id; both the SDK
            // and API load paths receive it.
            positionId = Gson().toJson(params)

            applyForBeans = applyList

            // 使用AdStateManager处理广告列表分组和状态管理
            val parallelNum = getAdsConfigInfo()!!.parallelNum
            val biddingDuration = getAdsConfigInfo()!!.biddingDuration
            val guaranteeSwitch = getAdsConfigInfo()!!.guaranteeSwitch
            MyAdsLogUtil.d(logTag, "[关键节点] 处理广告列表 - 总数: ${adsListBeans.size}, 并行数: $parallelNum, 超时: ${biddingDuration}ms, 兜底开关: $guaranteeSwitch")
            stateManager.sdkLoadTimeout = biddingDuration
            stateManager.guaranteeSwitch = guaranteeSwitch

            // Lists from a previous request are cleared before regrouping; protectGroupIndex
            // starts at -1 so the first increment selects group 0.
            stateManager.apiList.clear()
            stateManager.tempApiList.clear()
            stateManager.sdkBiddingList.clear()
            stateManager.priceProtectList.clear()
            stateManager.priceProtectGroupList.clear()
            stateManager.protectGroupIndex = -1

            // With guaranteeSwitch 1, type 4 joins the price-protect list and may be grouped;
            // otherwise type 4 bids directly with type 5. Types other than 1, 2, 4, 5 and 6 are
            // dropped in both branches.
            if (guaranteeSwitch == 1) {
                for (info in adsListBeans) {
                    when (info.adSourceType) {
                        1, 2 -> stateManager.tempApiList.add(info)
                        4 -> stateManager.priceProtectList.add(info)
                        5 -> stateManager.sdkBiddingList.add(info)
                        6 -> stateManager.priceProtectList.add(info)
                    }
                }
            } else {
                for (info in adsListBeans) {
                    when (info.adSourceType) {
                        1, 2 -> stateManager.tempApiList.add(info)
                        4, 5 -> stateManager.sdkBiddingList.add(info)
                        6 -> stateManager.priceProtectList.add(info)
                    }
                }
            }

            // 对保价列表进行排序：价格>0的保价广告放前面，0元广告放靠后
            if (stateManager.priceProtectList.size > 1) {
                stateManager.priceProtectList.sortWith(HandleAdsListSortByDescending1())
            }

            // 大于2确保并行数至少为3
            stateManager.parallelNum = if (parallelNum > 2) parallelNum else 3

            // parallelNum values of 2 or less become 3 (for example 2 becomes 3, 5 stays 5); this
            // sets the group size below.
            val parallelNumValue = stateManager.parallelNum
            val priceProtectList = stateManager.priceProtectList
            val priceProtectGroupList = stateManager.priceProtectGroupList
            val bridgingList = stateManager.sdkBiddingList


            if (priceProtectList.isNotEmpty()) {
                if (priceProtectList.size > parallelNumValue) {
                    MyAdsLogUtil.d(logTag, "[关键节点] 保价广告需要分组 - 保价数量(${priceProtectList.size}) > 并行数(${parallelNumValue})，开始分组")
                    // Example: 7 price-protect ads with parallelNum 3 give groups of 3, 3 and 1.
                    // Only the group at protectGroupIndex, here group 0, joins bidding now.
                    priceProtectGroupList.addAll(priceProtectList.chunked(parallelNumValue))
                    MyAdsLogUtil.d(logTag, "[关键节点] 保价广告分组完成 - 分组数量: ${priceProtectGroupList.size}")
                    if (priceProtectGroupList.isNotEmpty() && (priceProtectGroupList.size > (stateManager.protectGroupIndex + 1))) {
                        stateManager.protectGroupIndex += 1
                        MyAdsLogUtil.d(logTag, "[关键节点] 保价广告分组索引更新 - protectGroupIndex: ${stateManager.protectGroupIndex}, 当前组数量: ${priceProtectGroupList[stateManager.protectGroupIndex].size}")
                        bridgingList.addAll(priceProtectGroupList[stateManager.protectGroupIndex])
                    }

                } else {
                    MyAdsLogUtil.d(logTag, "[关键节点] 保价广告无需分组 - 保价数量(${priceProtectList.size}) <= 并行数(${parallelNumValue})，直接加入竞价列表")
                    // When the list fits within parallelNum, it joins bidding as a single batch
                    // with no grouping.
                    bridgingList.addAll(priceProtectList)
                }
            }


            // Cleared before loading so results from an earlier load of the same type do not mix
            // with this one.
            stateManager.getAdsMap(stateManager.currentLoadAdType).clear()

            if (bridgingList.isNotEmpty()) {
                MyAdsLogUtil.d(logTag, "[关键节点] SDK竞价列表不为空，开始加载SDK竞价广告 - 数量: ${bridgingList.size}")
                MyAdsLogUtil.d(logTag, "[关键节点] 加载SDK竞价广告 - 数量: ${bridgingList.size}")
                // SDK bidding runs first; the API list and apiList go along with it, so API
                // requests happen within that load rather than here.
                loadManager?.loadSdkBiddingAds(
                    bridgingList,
                    positionId,
                    stateManager.tempApiList,
                    applyForBeans,
                    stateManager.sdkLoadTimeout,
                    stateManager.apiList,
                    stateManager.getAdsMap(stateManager.currentLoadAdType)
                )
            } else if (stateManager.tempApiList.isNotEmpty()) {
                val reportImpl = MYAdsReportImpl.get(application)
                reportImpl?.trackSourceReportAds(stateManager.tempApiList)
                // With no SDK candidates, every API bean counts as a bidding winner and is stored
                // by sourceId; a repeated sourceId overwrites the earlier bean.
                for (bean in stateManager.tempApiList) {
                    bean.biddingResult = 1
                    stateManager.getAdsMap(bean.adType)[bean.sourceId] = bean
                }
                MyAdsLogUtil.d(logTag, "[关键节点] 只有API广告列表，开始请求API广告 - 数量: ${stateManager.tempApiList.size} ${if (positionId == null) true else false}")
                positionId?.let { posId ->
                    val adTypeList = stateManager.tempApiList.map { it.adType }
                    logClsReport("request_pre_event", adTypeList)
                    reportManager?.clsReportRequestPreEvent(stateManager.tempApiList)
                    MYAdsReportImpl.get(application)?.getApiAdsData(
                        application,
                        posId,
                        stateManager.sdkLoadTimeout,
                        stateManager.apiList,
                        applyForBeans,
                        true,
                        HandleAdsList4Callback(this)
                    )
                }
            } else {
                // Ads existed but none had a loadable source type, so this ends as dismissed
                // rather than failed.
                resultCallback?.onAdDismissed(null)
            }
        } else {
            resultCallback?.onAdFailed(
                MYAdsLoadedBean(),
                MyAdResult(-98, "暂无广告")
            )
        }
    }

    /**
     * Returns the same map that handleAdsList clears and passes to the load manager for the
     * current type.
     */
    internal fun getMyAdsMap(): HashMap<String, MYAdsLoadedBean> {
        LogUtils.d(logTag, "getMyAdsMap stateManager.resolveInteractionAdType() ${stateManager.currentLoadAdType}")
        return stateManager.getAdsMap(stateManager.currentLoadAdType)
    }

    fun handleRequestTimeout() {
        MyAdsLogUtil.e(logTag, "[关键节点-超时] 报告超时错误 - adType: ${stateManager.currentLoadAdType}")
        // A timeout is reported as failure code -92.
        notifyAdFailed(-92, "请求超时")
    }

}
