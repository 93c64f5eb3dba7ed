package com.belvirex.myads

import android.app.Activity
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.belvirex.biz_am.manager.StringBuilderUtil
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdBiddingManager
import com.belvirex.myads.manager.AdReportManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MYAdsManager private constructor() : OnLoadAdsResultCallback, DefaultLifecycleObserver {
    private lateinit var logTag: String
    private var resultCallback: MYAdsManager? = null

    // --- Managers ---
    private lateinit var stateManager: AdStateManager
    private var biddingManager: AdBiddingManager? = null
    private var reportManager: AdReportManager? = null
    private var uiManager: AdUIManager? = null

    // --- Context & Resources ---
    private var coroutineScope: CoroutineScope? = null
    private var adParams: Map<String, Any>? = null
    private var requestListener: SetupRequestListener? = null
    private var positionId: String? = null


    companion object {
        private var instance: MYAdsManager? = null

        @JvmStatic
        fun getInstance(): MYAdsManager {
            // Created on the first call and returned on every later call.
            if (instance == null) {
                instance = MYAdsManager()
            }
            return instance!!
        }

        /**
         * 获取 SDK 版本名称
         * @return 版本号字符串
         */
        @JvmStatic
        fun getVersionName(): String {
            return "1.0.11"
        }
    }

    /**
     * 展示 API/竞价接口广告 (开屏/插屏/信息流 等)
     * 
     * @param adType 广告类型：
     *   - 1: 信息流
     *   - 4: 插屏
     *   - 5: 开屏
     * @param activity Activity 上下文
     */
    private fun showApiBiddingAds(adType: Int, activity: Activity) {
        // 第一步：竞价逻辑
        biddingManager?.allSdkAdsBiddingReport(isShowCallback = false, stateManager, adType)

        // Rendering needs apiRequestResponse. A null bean or a null response falls through to the
        // failure callbacks below.
        val mYAdsLoadedBean = getMaxApiBean(adType)

        if (mYAdsLoadedBean?.apiRequestResponse != null) {
            // 第二步：渲染展示
            when (adType) {
                1 -> {
                    // Exposure is flagged before the ad is handed off for display.
                    setIsBeenExposure(true)
                    MyAdsLogUtil.d(logTag, "信息流API广告加载成功，等待外部展示")
                    showFeedAd2(activity, mYAdsLoadedBean.apiRequestResponse)
                }
                4 -> {
                    setIsBeenExposure(true)
                    MyAdsLogUtil.d(
                        logTag,
                        StringBuilderUtil.newStringBuilder("插屏API广告加载成功 是否全屏 ").append(mYAdsLoadedBean.apiRequestResponse?.data?.sureAd?.sourceStyleConfig?.adStyle == 2).toString()
                    )

                    // The full-screen flag is true only when adStyle equals 2. A null anywhere in
                    // the chain gives false.
                    showMyInterstitialAd(
                        activity, mYAdsLoadedBean.apiRequestResponse,
                        mYAdsLoadedBean.apiRequestResponse?.data?.sureAd?.sourceStyleConfig?.adStyle == 2
                    )
                }
                5 -> {
                    // Only flAd is checked here. The other views passed to showMyApiAd are
                    // unwrapped with !!, so they must be set whenever flAd is.
                    if (uiManager?.flAd == null) {
                        resultCallback?.onAdFailed(
                            MYAdsLoadedBean(),
                            MyAdResult(-91, "开屏广告UI未初始化")
                        )
                        return
                    }
                    // Listeners are attached before the ad is shown, so skip, shake and return
                    // clicks during display call back into this manager.
                    uiManager?.skipClickListener = ApiSkipClickListener(this, adType)
                    uiManager?.shakeClickListener = ApiShakeClickListener(this)
                    uiManager?.returnClickListener = ApiReturnClickListener(this)

                    setIsBeenExposure(true)

                    showMyApiAd(
                        activity, mYAdsLoadedBean.apiRequestResponse,
                        uiManager?.flAd!!,
                        uiManager?.tvAd!!, uiManager?.ivBackground!!, uiManager?.rlBottomLogo!!,
                        uiManager?.rlShake!!, uiManager?.lineShake!!, uiManager?.gifImageView!!,
                        R.raw.shake_it, uiManager?.tvClick!!,
                        MyAdConfig.instance.millisInFuture, requestListener
                    )
                }
                else -> {
                    resultCallback?.onAdFailed(
                        MYAdsLoadedBean(),
                        MyAdResult(-91, "不支持的广告类型: $adType")
                    )
                    return
                }
            }
            // The report runs only after types 1, 4 or 5 are dispatched. The unsupported-type
            // branch and the missing splash UI return before it.
            reportManager?.adsBiddingReport(mYAdsLoadedBean, stateManager.getAdsMap(mYAdsLoadedBean.adType), adParams)
            return
        }

        // Reached only when the chosen bean has no API response. Both branches report -93, and
        // only the message differs: this one covers no API candidates, or an SDK bidding list that
        // still holds entries.
        if (stateManager.tempApiList.isEmpty() || stateManager.sdkBiddingList.isNotEmpty()) {
            val data = MYAdsLoadedBean()
            resultCallback?.onAdFailed(data, MyAdResult(-93, "比价失败，广告未填充"))
            return
        }

        val data1 = MYAdsLoadedBean()
        resultCallback?.onAdFailed(data1, MyAdResult(-93, "API 比价失败，广告未填充"))
    }
    /******************************************** 内部广告类型展示 *****************************************/

    /**
     * 准备并展示业务方自主广告
     */
    fun showMyAd(activity: AppCompatActivity, adContainer: FrameLayout, adType: Int) {
        val list = stateManager.sdkBiddingList
        val listApiTemp = stateManager.tempApiList
        MyAdsLogUtil.d(
            logTag,
            StringBuilderUtil.newStringBuilder("[关键节点] 展示自研平台广告 - SDK竞价: ")
                .append(list.size).append(", API列表: ").append(listApiTemp.size)
                .append(", adType: ").append(MyAdsLogFormat.adType(adType)).append("  ")
                .append("")
                .toString()
        )

        // SDK bidding winners take priority over API fill. With neither available, the dismiss
        // callback fires, not the failure callback.
        if (list.isNotEmpty()) {
            // 首先判断SDK是否是竞价成功，竞价成功，直接展示SDK竞价成功的广告位
            coroutineScope?.launch(block = ShowMyAd(this, adType, adContainer, activity))
        } else if (listApiTemp.isNotEmpty()) {
            // 如果SDK竞价失败，展示API填充广告
            MyAdsLogUtil.d(
                logTag,
                StringBuilderUtil.newStringBuilder("[关键节点] 展示API竞价广告 - 广告类型：").append(MyAdsLogFormat.adType(adType)).append("").toString()
            )
            runOnActivityUi(activity, adType)
        } else {
            // 没有可展示的广告，直接回调关闭
            resultCallback?.onAdDismissed(MYAdsLoadedBean())
        }
    }
}
