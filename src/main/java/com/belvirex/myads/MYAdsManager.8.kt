package com.belvirex.myads

import android.app.Application
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import com.github.f4b6a3.ulid.UlidCreator
import com.google.gson.Gson
import com.belvirex.biz_am.manager.StringBuilderUtil
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsApplyResponse
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdBiddingManager
import com.belvirex.myads.manager.AdConfigManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.MyAdsLogUtil

class MYAdsManager : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    @JvmField val stateManager = AdStateManager()
    /**
     * Callbacks carry the generation they were started with and are dropped once this no longer
     * matches. Volatile makes a new value visible to callbacks running on other threads.
     */
    @Volatile @JvmField var activeGeneration: Int = 0
    @JvmField var configManager: AdConfigManager? = null
    @JvmField var biddingManager: AdBiddingManager? = null
    @JvmField var biddingImpl: BiddingImpl? = null
    @JvmField var currentPositionId: String? = null
    @JvmField var applyForBeans: List<MYAdsApplyForBean>? = null
    @JvmField var application: Application? = null
    /**
     * The instance hash code keeps log lines from several managers apart.
     */
    @JvmField val logTag = "MYAdsManager${hashCode()}"

    /**
     * Decides the outcome once the wait runs out. It does nothing if the ad was already exposed or
     * the exit state is set.
     */
    fun checkLoadTimeout(generation: Int, listener: MyAdStartListener?) {
        if (generation != activeGeneration) {
            MyAdsLogUtil.d(logTag, "[关键节点] 忽略过期QA延迟检查 - gen: $generation, active: $activeGeneration")
            return
        }
        if (stateManager.isExposed||refreshExitedState()) {
            MyAdsLogHelper.log(" postDelayed show--> return","",logTag)
            return
        }

        val adType = stateManager.currentLoadAdType
        val maxPriceBean = biddingManager?.getMaxPriceBean(stateManager, adType)
        /**
         * 额外逻辑：计算最高API广告源的价格
         * 用于判断SDK广告和API广告的价格插队
         */
        if (maxPriceBean != null) {
            // API bids alone cannot be shown early, so having only API bids counts as a timeout
            // failure (-94).
            if(stateManager.getTempApiList().isNotEmpty() && stateManager.sdkBiddingList.isEmpty()){
                MyAdsLogUtil.e(logTag, "[关键节点-超时] QA延迟检查超时 - 只有API广告列表，加载超时失败")
                maxPriceBean.adType.let { getCurrentAdListener()?.onLoadAdFailed(positionId, MyAdResult(-94, "加载超时")) }
                return
            }
            val maxApiPrice = stateManager.getMaxApiPriceForAdType(stateManager.currentLoadAdType)
            MyAdsLogUtil.d(logTag," getMaxPriceBean maxApiPrice "+ maxApiPrice+" bean.price "+maxPriceBean.price)
            // The SDK bid is shown early only when it is strictly higher than the best API bid. An
            // equal or higher API price fails with -94.
            if (maxApiPrice < maxPriceBean.price) {

                // Marks the load as timed out before the listener starts showing the SDK ad.
                stateManager.timeout = true
                MyAdsLogUtil.e(
                    logTag,
                    "[关键节点-超时] QA延迟检查超时 - SDK ${maxPriceBean.platformCode}  价格(${maxPriceBean.price}) > API价格(${maxApiPrice})，标记超时并提前展示"
                )
                MyAdsLogUtil.d(
                    logTag,
                    "[关键节点] QA检查：SDK ${maxPriceBean.platformCode}  SDK价格(${maxPriceBean.price}) > API价格(${maxApiPrice})，标记超时并提前展示"
                )
                listener?.adStartSuccess()
                MyAdsLogUtil.d(logTag, " postDelayed show--> ${maxPriceBean.sdkType} price==> ${maxPriceBean.price}")

            } else {
                MyAdsLogUtil.e(logTag, "[关键节点-超时] QA延迟检查超时 - API价格(${maxApiPrice}) >= SDK ${maxPriceBean.platformCode} 价格(${maxPriceBean.price})，加载超时失败")
                getCurrentAdListener()?.onLoadAdFailed(positionId, MyAdResult(-94, "加载超时"))
            }
        } else {
            MyAdsLogUtil.e(logTag, "[关键节点-超时] 无任何广告出价")
            listener?.adStartFail("deliveryFailed")
        }

    }
    companion object {

        /**
         * 统一展示开屏広告流程
         */
        @JvmStatic
        fun showSplashAd2(
            splashAdsView: FrameLayout?,
            instance: MYAdsManager,
            group: ViewGroup?
        ) {
            try {
                // 清除旧的广告内容
                splashAdsView?.removeAllViews()

                // show log overlay
                instance.showLogOverlay(splashAdsView!!, group)
            } catch (e: Exception) {
                MyAdsLogUtil.e(instance.logTag, "[关键节点] showSplashAd error: ${e.message ?: ""}")
                // unKnownError is sent only when a load ad type is set.
                instance.stateManager.getCurrentLoadAdType()?.let { instance.getCurrentAdListener()?.unKnownError(e.message ?: "showSplashAd unknown error") }
            }

        }
    }

    fun onDeliverySuccess(
        deliveryResponse: MYAdsDeliveryResponse?,
        listener: MyAdStartListener?,
        generation: Int
    ) {
        if (generation != activeGeneration) {

            MyAdsLogUtil.d(logTag, "[关键节点] 忽略过期onDeliverySuccess - gen: $generation, active: $activeGeneration")
            return
        }

        // Set before the null check, so even a failed delivery counts as a refresh.
        configManager?.adsConfigRefreshed = true
        if (deliveryResponse == null || deliveryResponse.data == null) {
            listener?.adStartFail("deliveryFailed")
            return
        }
        configManager?.cacheDeliveryResponse = deliveryResponse
        configManager?.deliveryData = deliveryResponse.data
        val delivery = deliveryResponse.data.delivery
        stateManager.deliveryType = delivery

            // Copies the advanced configuration to the manager and the global instance. A failure
            // here does not stop delivery handling.
            try {
                configManager?.adsConfigInfo = deliveryResponse.data.advancedConfiguration
                MyAdConfig.getInstance().adsConfigInfo = deliveryResponse.data.advancedConfiguration
            } catch (e: Exception) {
                // ignore
            }

        MyAdsLogUtil.d(logTag, StringBuilderUtil.newStringBuilder("[关键节点] 设置广告源信息列表到 ").append( Gson().toJson(deliveryResponse.data) ).toString())
        // save Data
        configManager?.adSourceInfoList = deliveryResponse.data.adSourceInfos
        // Missing app name or WeChat id are passed as empty strings.
        configManager?.initAdsSdk(stateManager.appName ?: "", stateManager.wechatAppId ?: "",stateManager.oaid)
        // The cache is saved before the delivery type is checked, so types 0 and 1 are persisted
        // too.
        configManager?.saveAdsConfigCache()

        val deliveryType = stateManager.deliveryType
        MyAdsLogUtil.d(logTag, StringBuilder("[关键节点] 处理投放流程 - deliveryType: ").append(deliveryType).append(" ").append(Gson().toJson(configManager?.adSourceInfoList)).toString())

        when (deliveryType) {
            0, 1 -> {
                notifyAdDeliveryFailed(listener)
            }
            3 -> {
                val adsConfigInfo = this.adsConfigInfo
                val adSourceInfoList = configManager?.adSourceInfoList
                if (adsConfigInfo != null && !adSourceInfoList.isNullOrEmpty()) {
                    try {
                        MyAdsLogUtil.d(logTag, "[关键节点] 处理自研平台申请流程 - 广告源数量: ${adSourceInfoList.size}, 全局等待时间: ${adsConfigInfo.overallDuration}ms")
                        MyAdConfig.getInstance().globalAdsWaitTime = adsConfigInfo.overallDuration
                        // The startup check is scheduled before the apply data is built, using the
                        // same generation.
                        scheduleStartupCheck(listener, generation)

                        val applyResponse = MYAdsApplyResponse()
                        applyResponse.data = ArrayList()
                        // One map holds both segment and source request ids, keyed by id. Example:
                        // three sources in one segment give one shared segment ULID and three
                        // source ULIDs. A repeated sourceId reuses its earlier ULID.
                        var segmentRequestIdMapsTemp: MutableMap<String, String>? = null
                        segmentRequestIdMapsTemp = HashMap()
                        segmentRequestIdMapsTemp.clear()
                        for (index in adSourceInfoList.indices) {
                            val data = MYAdsApplyResponse.MYAdsApplyInfo()
                            data.sourceId = adSourceInfoList[index].adSourceId
                            data.segmentId = adsConfigInfo.segmentId
                            var segmentRequestId = segmentRequestIdMapsTemp[data.segmentId]
                            var sourceRequestId = segmentRequestIdMapsTemp[data.sourceId]
                            if (segmentRequestId == null) {
                                segmentRequestIdMapsTemp[data.segmentId] = UlidCreator.getUlid(System.currentTimeMillis()).toString()
                                segmentRequestId = segmentRequestIdMapsTemp[data.segmentId]
                            }
                            if (sourceRequestId == null) {
                                segmentRequestIdMapsTemp[data.sourceId] = UlidCreator.getUlid(System.currentTimeMillis()).toString()
                                sourceRequestId = segmentRequestIdMapsTemp[data.sourceId]
                            }
                            data.sourceRequestId = sourceRequestId
                            data.segmentRequestId = segmentRequestId
                            applyResponse.data.add(data)
                        }
                        MyAdsLogUtil.d(logTag, "[关键节点] 申请数据构建完成，调用onApplySuccess" + "")
                        // The apply step is built locally and passed straight on; no apply request
                        // is made.
                        onApplySuccess(applyResponse, listener, generation)
                    } catch (e: Exception) {
                        listener?.adStartFail("deliveryFailed " + (e.message ?: "unknown"))
                        val adType = stateManager.getCurrentLoadAdType()
                        adType?.let { getCurrentAdListener()?.onLoadAdFailed(positionId, MyAdResult(-97, "配置错误${e.message ?: "unknown"}")) }
                    }
                } else {
                    // Without config or ad sources, startup continues as success and no apply is
                    // made.
                    listener?.adStartSuccess()
                }

            }
            else -> {
                // Any delivery type other than 0, 1 or 3 fails with -99.
                val adType = stateManager.getCurrentLoadAdType()
                listener?.adStartFail("deliveryFailed")
                adType?.let { getCurrentAdListener()?.onLoadAdFailed(positionId, MyAdResult(-99, "配置错误")) }
            }
        }
    }

}
