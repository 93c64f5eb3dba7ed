package com.belvirex.myads

import android.app.Application
import android.os.Handler
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import com.github.gzuliyujiang.oaid.DeviceIdentifier
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.cls.ClsConfigManager
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdDeviceInfoHelper
import com.belvirex.myads.manager.AdReportManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.EventReportUtils
import com.belvirex.myads.utils.MyAdsLogFormat
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.myads.utils.NetWorkUtil
import com.belvirex.myads.utils.SharedPrefsManager
import com.belvirex.sdk.logger.LogUtils
import com.tencentcloudapi.cls.android.scheme.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class MYAdsManager private constructor() : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    companion object {
        // 单例实例
        private var instance: MYAdsManager? = null

        @JvmStatic
        fun getInstance(): MYAdsManager {
            // The instance is created on first call and reused for every later call.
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

    // Tag
    private val logTag = MyAdsLogFormat.tag("MYAdsManager")

    // ==================== 线程安全的状态管理 ====================
    private val stateManager = AdStateManager()

    // 全局请求锁
    private val lock = Any()

    // 当前广告请求
    private var currentRequest: AdRequest? = null

    /**
     * Points at this instance, so the platform-closed failure in loadAd passes through this
     * class's own onAdFailed.
     */
    private var resultCallback: MYAdsManager? = this

    // 用于匹配关闭回调的广告源ID
    var allowedSourceIds: HashSet<String> = HashSet()

    private var handler: Handler? = null

    // 协程作用域

    private var coroutineScope: CoroutineScope? = null


    // 上下文

    private var application: Application? = null

    // 当前Activity

    private var activity: AppCompatActivity? = null

    // 显示工具类

    private var displayUtil: AdDisplayUtil? = null

    // BiddingImpl实例

    private var biddingImpl: BiddingImpl? = null

    // SDK是否已初始化

    private var isInit = false

    // 设备信息工具类

    private var deviceInfoHelper: AdDeviceInfoHelper? = null


    // 广告上下文

    private var positionId: String? = null

    // 广告申请列表

    private var applyForBeans: List<MYAdsApplyForBean>? = null

    // ==================== 管理器 ====================

    /** 广告上报管理器 */
    private var mReportManager: AdReportManager? = null

    /** 广告UI管理器 */
    private var mUIManager: AdUIManager? = null


    /**
     * 初始化SDK
     * @param application 应用程序上下文
     * @param appId 应用ID
     * @param positionId 广告位ID
     * @param userId 用户ID
     * @return 初始化结果码
     */
    fun init(
        application: Application?,
        appId: String?,
        positionId: String?,
        userId: String?,
        feedAdSoltId: String?,
        interstitialAdSoltId: String?,
    ): Int {
        MyAdsLogUtil.d(logTag, "[关键节点] SDK初始化开始 - appId: $appId, positionId: $positionId, userId: $userId")
        try {
            if (application == null) {
                mReportManager?.sdkInitReport(1)
                MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化失败 - application为null")
                // Checks run in order: application, appId, positionId, userId. Each missing one
                // returns -101. The feed and interstitial slot IDs may be null.
                return -101
            } else if (appId == null) {
                mReportManager?.sdkInitReport(1)
                MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化失败 - appId为null")
                return -101
            } else if (positionId == null) {
                mReportManager?.sdkInitReport(1)
                MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化失败 - positionId为null")
                return -101
            } else if (userId == null) {
                mReportManager?.sdkInitReport(1)
                MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化失败 - userId为null")
                return -101
            }

            // isInit is set before the remaining setup, so it stays true if a later step throws
            // and -99 is returned.
            this.isInit = true

            this.application = application

            stateManager.appId = appId

            MyAdConfig.getInstance().positionId = positionId

            stateManager.positionId = positionId
            stateManager.userId = userId

            stateManager.appName = EventReportUtils.getAppName(application)

            MyAdConfig.getInstance().userId = userId
            MyAdConfig.getInstance().appId = appId
            MyAdConfig.getInstance().feedAdId = feedAdSoltId
            MyAdConfig.getInstance().interstitialAdId = interstitialAdSoltId

            // One-time setup is keyed on displayUtil. A repeat init call updates the config values
            // but does not re-register prefs, the network listener or the lifecycle observer, and
            // does not re-run CLS setup.
            if (this.displayUtil == null) {
                this.displayUtil = AdDisplayUtil(application)

                SharedPrefsManager.initialize(application, "belvirex_mysdk")

                NetWorkUtil.registerNetWorkChange(application)

                registerApplication(application)

                val appName = stateManager.appName ?: ""
                val appVersion = AppUtils.getAppVersion(application) ?: ""

                // 统一初始化CLS日志上报
                ClsConfigManager.initialize(application, userId, appName, appVersion, "") {
                    // CLS初始化完成后的回调
                    val currentTime = System.currentTimeMillis()
                    // The success report (0) is sent from the CLS completion callback, not when
                    // init returns.
                    mReportManager?.sdkInitReport(0)

                    MyAdsLogUtil.d(logTag, "[关键节点] SDK初始化成功${deviceInfoHelper?.getOAID()}")

                    // 检查OAID
                    var oaidStr = ""
                    // OAID is read only when personalized recommendation is allowed. Otherwise
                    // oaid is stored as an empty string.
                    if (MyAdConfig.getInstance().isAllowPersonalizedRecommendation) {
                        // With no OAID yet, the identifier library is registered and makeOAID is
                        // run. With one already present, success is reported with the milliseconds
                        // elapsed since this callback started.
                        if (TextUtils.isEmpty(deviceInfoHelper?.getOAID())) {
                            DeviceIdentifier.register(application)
                            if (deviceInfoHelper != null) {
                                deviceInfoHelper!!.makeOAID(mReportManager!!)
                            }
                            oaidStr = deviceInfoHelper?.getOAID() ?: ""
                        } else {
                            mReportManager?.clsReportAdsOaid(0, System.currentTimeMillis() - currentTime)
                            oaidStr = deviceInfoHelper?.getOAID() ?: ""

                        }
                    }

                    // 设置OAID
                    stateManager.oaid = oaidStr
                }
            }

            // 初始化协程作用域
            this.coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

            if (this.biddingImpl == null) {
                this.biddingImpl = BiddingImpl(application)
            }

            if (this.handler == null) {
                this.handler = Handler(application.mainLooper)
            }

            // 0 means success, -101 a missing argument, and -99 any exception raised during setup.
            return 0
        } catch (e: Exception) {
            mReportManager?.sdkInitReport(2)
            MyAdsLogUtil.e(logTag, "[关键节点] SDK初始化异常 - ${e.message}")
            return -99 // 初始化失败
        }
    }

    /**
     * 加载广告
     */
    fun loadAd() {
        MyAdsLogUtil.d(logTag, "[关键节点] 开始加载广告 - deliveryType: ${stateManager.deliveryType}")
        try {
            // Ads load only when deliveryType is 3. Any other value is reported as failure -98.
            if (stateManager.deliveryType == 3) {
                handleAdsList()
            } else {
                // 平台已关闭广告
                if (resultCallback != null) {
                    resultCallback!!.onAdFailed(
                        MYAdsLoadedBean(),
                        MyAdResult(
                            -98,
                            "平台已经关闭广告",
                        ),
                    )
                }
            }
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "[关键节点] loadAd error: $e ")
            resultCallback?.onAdFailed(
                MYAdsLoadedBean(),
                MyAdResult(-98, e.message ?: "loadAd unknown error")
            )
        }
    }




    // ==================== OnLoadAdsResultCallback 回调实现 ====================

    /**
     * 广告点击回调
     * @param bean 广告数据
     */
    override fun onAdClick(bean: MYAdsLoadedBean?) {
        MyAdsLogUtil.d(logTag, "[关键节点] 广告点击回调 - sourceId: ${bean?.sourceId}, sdkType: ${bean?.sdkType}")
        val currentAdListener = currentAdListener
        val adType = bean?.adType
        if (adType == 1) {
        }
        currentAdListener?.onAdClick(getPositionId())

        val reportManager = MYAdsReportImpl.get(getApplication())
        reportManager?.trackClick(bean, "", 1, 0, 0, 0, 0)

        MyAdsLogHelper.log("点击广告请求执行", "", logTag)

    }

    /**
     * 广告关闭回调
     * @param bean 广告数据
     * @param type 关闭类型
     */
    override fun onAdDismissed(bean: MYAdsLoadedBean?, type: Int) {
        // The current request is read once under the lock, so every later check in this callback
        // sees the same request even if another thread replaces it.
        val currentRequestSnapshot = synchronized(lock) { this.currentRequest }
        // Completing is allowed only while a request exists. A null bean always qualifies.
        // Otherwise the bean's adType must equal the request's, and its sourceId must be in
        // allowedSourceIds. An empty set, or a null or empty sourceId, counts as a match.
        val shouldComplete = currentRequestSnapshot != null && (bean == null || (bean.adType == currentRequestSnapshot.adType && bean.sourceId.let { sourceId ->
            synchronized(lock) {
                allowedSourceIds.isEmpty() || sourceId.isNullOrEmpty() || allowedSourceIds.contains(sourceId)
            }
        }))
        // This text is used only for logging, and unknown codes are still logged with their
        // number.
        val reasonText = when (type) {
            1 -> "用户点击跳过关闭"
            2 -> "广告商主动关闭"
            3 -> "广告超时关闭"
            else -> "未知关闭类型($type)"
        }
        // A TakuADX adType 1 ad closed by the provider (type 2) has its feed container emptied.
        if (bean?.adType == 1 && bean.sdkType == "TakuADX" &&(type == 2)) {
            mUIManager?.getFeedContain()?.removeAllViews()
        }
        MyAdsLogUtil.d(logTag, "[关键节点] 广告关闭回调 - sourceId: ${bean?.sourceId}, adType: ${bean?.adType}, 关闭类型: $reasonText")
        val currentAdListener = currentAdListener
        val adType = bean?.adType
        if (adType == 4) {
        }
        // The listener is told the ad finished before the null-bean check, so onAdFinished also
        // fires for a null bean.
        currentAdListener?.onAdFinished(getPositionId(), type)
        mUIManager?.getFlAd()?.setVisibility(View.GONE)
        if (bean == null) {
            MyAdsLogHelper.log("[关键节点] 广告关闭回调 - bean为null，直接返回", "", logTag)
            if (shouldComplete) {
                currentRequestSnapshot?.requestId?.let { requestId ->
                    onRequestCompleted(requestId, "onAdDismissed(null)")
                }
            }
            return
        }

        // 计算广告展示时长
        val interval = ((System.currentTimeMillis() - stateManager.adExposureStartTime) / 1000).toInt()

        val reportManager = MYAdsReportImpl.get(getApplication())

        // Without a sourceId, the close report falls back to getMaxApiBean for the resolved
        // interaction type, so it still has a bean to report.
        val showBean = if (TextUtils.isEmpty(bean.sourceId)) {
            getMaxApiBean(stateManager.resolveInteractionAdType())
        } else {
            bean
        }

        // Close type 1 skips the report for an adType 5 bean but still reports when showBean is
        // null. Types outside 1 to 3 send no close report.
        when (type) {
            1 -> {
                // 用户点击跳过关闭
                MyAdsLogUtil.d(logTag, "[关键节点] 用户点击跳过关闭 - sourceId: ${showBean?.sourceId}, 展示时长: ${interval}秒")
                if (showBean == null || showBean.adType != 5) {
                    LogUtils.e(logTag, "trackAdsClose")
                    val interactionAdType = stateManager.resolveInteractionAdType()
                    MyAdsLogUtil.d(logTag, "[关键节点] 用户点击跳过关闭 - showBean?.adType: ${showBean?.adType},stateManager.resolveInteractionAdType(): ${stateManager.resolveInteractionAdType()}")
                    reportManager?.trackAdsClose(showBean, stateManager.getSureAdForAdType(interactionAdType)?.sc ?: "", interval)
                }
            }
            2 -> {
                // 广告商主动关闭
                MyAdsLogUtil.d(logTag, "[关键节点] 广告商主动关闭 - sourceId: ${showBean?.sourceId}, 展示时长: ${interval}秒")
                LogUtils.e(logTag, "trackAdsClose")
                val interactionAdType = stateManager.resolveInteractionAdType()
                reportManager?.trackAdsClose(showBean, stateManager.getSureAdForAdType(interactionAdType)?.sc ?: "", interval)
            }
            3 -> {
                // 广告超时关闭
                MyAdsLogUtil.d(logTag, "[关键节点] 广告超时关闭 - sourceId: ${showBean?.sourceId}, 展示时长: ${interval}秒")
                LogUtils.e(logTag, "trackAdsClose")
                val interactionAdType = stateManager.resolveInteractionAdType()
                reportManager?.trackAdsClose(showBean, stateManager.getSureAdForAdType(interactionAdType)?.sc ?: "", interval)
            }
        }

        // 开屏广告关闭时结束当前请求
        if (bean.adType == 5 && (shouldComplete || (currentRequestSnapshot != null && currentRequestSnapshot.adType == 5))) {
            // A splash close (adType 5) ends the request when shouldComplete holds, or when the
            // current request is itself adType 5, even if the source ID did not match.
            currentRequestSnapshot?.requestId?.let { requestId ->
                onRequestCompleted(requestId, "onAdDismissed(adType=${bean.adType}, closeType=$type)")
            }
        }

        // The visible set holds only types 1, 4 and 5, matching the types added in onAdExposed.
        if (bean.adType == 1 || bean.adType == 4 || bean.adType == 5) {
            stateManager.removeVisibleShowAdType(bean.adType)
        }
    }

    /**
     * 广告曝光回调
     * @param bean 广告数据
     */
    override fun onAdExposed(bean: MYAdsLoadedBean?) {
        MyAdsLogUtil.d(logTag, "[关键节点] 广告曝光回调 - sourceId: ${bean?.sourceId}, sdkType: ${bean?.sdkType}")
        val adType = bean?.adType
        if ((adType == 1)
            || (adType == 5)
            || (adType == 4)
        ) {
            // The non-null assertion holds because adType has just compared equal to 1, 4 or 5.
            stateManager.addVisibleShowAdType(adType!!)
        }

        // 设置广告已展示
        setIsBeenExposure(true)

        val currentAdListener = currentAdListener
        val adType1 = bean?.adType
        if (adType1 == 1) {
        }

        currentAdListener?.onAdExposed(getPositionId())
        // Every pending callback and message on the handler is dropped once an ad is exposed.
        handler?.removeCallbacksAndMessages(null)
        // onAdDismissed uses this start time for the shown duration in whole seconds. For example,
        // 12,500 ms elapsed gives 12.
        stateManager.adExposureStartTime = System.currentTimeMillis()
        val reportManager = MYAdsReportImpl.get(getApplication())
        reportManager?.trackImpress(bean, "")
        reportMaterialAds()
    }

    /**
     * 广告加载失败回调
     * @param showBean 广告数据
     * @param result 错误信息
     */
    override fun onAdFailed(
        showBean: MYAdsLoadedBean?,
        result: MyAdResult,
    ) {
        MyAdsLogUtil.d(
            logTag,
            "[关键节点] 广告加载失败回调 - sourceId: ${showBean?.sourceId}, errorCode: ${
                MyAdsLogFormat.errorCode(
                    result.code,
                )
            }, errorMsg: ${result.msg}",
        )

        // A failure without a sourceId ends whatever request is current, whatever its type. Splash
        // (5) and adType 4 failures end only a request of the same type. Other failures leave the
        // request open.
        if (showBean == null || showBean.sourceId == null || showBean.sourceId!!.isEmpty()) {
            // 请求级别失败
            synchronized(lock) { this.currentRequest }?.let { req ->
                req.requestId?.let { requestId ->
                    onRequestCompleted(requestId, "onAdFailed(request-level) code=${result.code}")
                }
            }
        } else if (showBean.adType == 5) {
            // 闪屏失败
            synchronized(lock) { this.currentRequest }?.let { req ->
                if (req.adType == 5) {
                    req.requestId?.let { requestId ->
                        onRequestCompleted(requestId, "onAdFailed(splash) code=${result.code}")
                    }
                }
            }
        } else if (showBean.adType == 4) {
            synchronized(lock) { this.currentRequest }?.let { req ->
                if (req.adType == 4) {
                    req.requestId?.let { requestId ->
                        onRequestCompleted(requestId, "onAdFailed(interstitial) code=${result.code}")
                    }
                }
            }
        }

        val currentAdListener = currentAdListener
        val adType = showBean?.adType
        if (adType == 1) {
        }

        // The listener hears of the failure only after any request completion above has run.
        currentAdListener?.onLoadAdFailed(getPositionId(), result)
    }

}
