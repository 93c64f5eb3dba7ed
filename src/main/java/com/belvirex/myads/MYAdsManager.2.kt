package com.belvirex.myads

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdBiddingManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.utils.MyAdsLogUtil

class MYAdsManager : OnLoadAdsResultCallback, DefaultLifecycleObserver {
    val logTag = ""

    /** 统一管理广告状态 */
    val stateManager = AdStateManager()

    /** 竞价管理器，负责不同类型广告的竞价流程 */
    var biddingManager: AdBiddingManager? = null

    /** UI管理器，负责广告展示 */

    var uiManager: AdUIManager? = null

    var handler: Handler? = null
    var applyForBeans: List<MYAdsApplyForBean>? = null
    var activity: AppCompatActivity? = null
    var adParams: Map<String, Any?>? = null
    /**
     * 处理超时后的广告展示
     *
     * 执行流程：
     * 1. 复位超时状态
     * 2. 获取当前已加载的最高价格广告
     * 3. 对比API最高价，若加载价更高则展示对应广告类型，否则按超时失败处理
     */
    fun handleTimeoutShow() {
        MyAdsLogUtil.e(logTag, "[关键节点-超时] 处理超时展示开始 - adType: ${stateManager.currentLoadAdType}")
        // The flag is cleared before any check, so every exit below leaves isTimeout false,
        // including the failure paths.
        stateManager.isTimeout = false // 超时状态复位
        // 获取当前在加载中的广告类型
        val adType = stateManager.currentLoadAdType


        // 从竞价管理器获取该类型的最高价广告bean（如果竞价管理器存在）
        val bean = biddingManager?.getMaxPriceBean(stateManager, adType)
        // 获取API返回的该类型广告最高价格
        val maxApiPrice = stateManager.getMaxApiPriceForAdType(adType)

        // The bean is null when biddingManager is unset, which sends this call to
        // handleRequestTimeout.
        MyAdsLogUtil.d(logTag, "handleTimeoutShow: maxApiPrice=$maxApiPrice, bean=$bean")

        MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示检查 - maxApiPrice: $maxApiPrice, bean: ${bean != null}, beanPrice: ${bean?.price}")

        // 核心判断逻辑：
        // 1. 必须存在竞价完成的广告bean
        // 2. API最高价必须小于已加载广告的最高价
        if (bean != null && maxApiPrice < bean.price) {
            // Reached only when the loaded price is strictly higher than the API maximum. A tie,
            // such as 100 against 100, takes the failure branch.
            MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示条件满足，开始展示广告 - sourceId: ${bean.sourceId}, price: ${bean.price}, adType: $adType")

            // 初始化要展示的视图容器（用于信息流和开屏广告）
            val adView = when (adType) {
                // Types 1 and 5 both render into uiManager.flAd. Without it, showResultAds is
                // never called and the call ends as a timeout failure.
                1 -> { // 信息流广告
                    val view = uiManager?.flAd
                    if (view == null) {
                        MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示信息流广告失败 - flAd为null")
                        handleRequestTimeout() // 视图为空时直接处理超时（加载失败）
                        return
                    }
                    MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示信息流广告成功")
                    view
                }
                5 -> { // 开屏广告
                    val view = uiManager?.flAd
                    if (view == null) {
                        MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示开屏广告失败 - flAd为null")
                        handleRequestTimeout() // 视图为空时直接处理超时（加载失败）
                        return
                    }
                    MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示开屏广告成功")
                    view
                }
                4 -> { // 插屏广告
                    // Interstitials check only the activity. The null returned here becomes the
                    // adView passed to showResultAds.
                    if (activity == null) {
                        MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示插屏广告失败 - activity为null")
                        handleRequestTimeout()
                        return
                    }
                    MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示插屏广告成功")
                    null // 插屏广告不需要外部容器
                }
                else -> {
                    // Any type other than 1, 4 or 5 is treated as a failure, even when a winning
                    // bean exists.
                    MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示失败 - 不支持的广告类型: $adType")
                    handleRequestTimeout() // 未知类型按加载失败处理
                    return
                }
            }

            // 交给竞价管理器处理广告展示
            biddingManager?.showResultAds(
                bean,
                adView,
                stateManager,
                adParams
            )
        } else {
            // 条件不满足时的处理
            MyAdsLogUtil.e(logTag, "[关键节点-超时] 超时展示失败 - bean为null或API价格更高 - bean: ${bean != null}, maxApiPrice: $maxApiPrice, beanPrice: ${bean?.price}")
            // 按加载失败处理
            handleRequestTimeout()
        }
    }

}
