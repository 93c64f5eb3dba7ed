package com.belvirex.myads

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.MyAdsAdListener
import com.belvirex.myads.listener.OnLoadAdsResultCallback
import com.belvirex.myads.manager.AdBiddingManager
import com.belvirex.myads.manager.AdConfigManager
import com.belvirex.myads.manager.AdDeviceInfoHelper
import com.belvirex.myads.manager.AdDisplayManager
import com.belvirex.myads.manager.AdInteractionManager
import com.belvirex.myads.manager.AdLoadManager
import com.belvirex.myads.manager.AdParameterReplacer
import com.belvirex.myads.manager.AdReportManager
import com.belvirex.myads.manager.AdStateManager
import com.belvirex.myads.manager.AdUIManager
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.BiddingImpl
import com.belvirex.myads.utils.MyAdsLogUtil
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class MYAdsManager : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    var initialized: Boolean = false

    /** The most recently assigned request generation. */
    @Volatile
    private var activeGeneration: Int = 0

    /** Whether any request is currently in progress. */
    @Volatile
    private var active = false

    /** Set once [destroy] has run. */
    @Volatile
    private var destroyed = false

    private var currentRequest: AdRequest? = null
    private var pendingAdType: Int? = null
    private var requestCompleted = false

    lateinit var config: MyAdsConfig

    lateinit var actionCallbacks: LinkedHashMap<String, MyAdsAdListener>
    lateinit var overlayStates: LinkedHashMap<String, PendingLogOverlayState>
    lateinit var activityRefs: LinkedHashSet<Any?>
    lateinit var overlayActivityHashes: LinkedHashSet<Any?>

    lateinit var logBuilder: StringBuilder
    lateinit var stateManager: AdStateManager
    lateinit var adSizes: LinkedHashMap<Any, Any>

    lateinit var logTag: String

    lateinit var allowedSourceIds: HashSet<Any?>

    private var handler: Handler? = null
    lateinit var mainHandler: Handler
    private lateinit var mainHandler2: Handler
    lateinit var delayedHandler: Handler
    lateinit var feedHeadPriorityDelayRunnable: Runnable

    private var requestListener: Any? = null

    var loadManager: AdLoadManager? = null
    var biddingManager: AdBiddingManager? = null
    var displayManager: AdDisplayManager? = null
    var interactionManager: AdInteractionManager? = null
    var reportManager: AdReportManager? = null
    var uiManager: AdUIManager? = null

    var configParams: Map<String, Any>? = null
    var biddingImpl: BiddingImpl? = null
    var currentPositionId: String? = null
    var applyForBeans: List<MYAdsApplyForBean>? = null
    var adDisplayUtil: AdDisplayUtil? = null
    var coroutineScope: CoroutineScope? = null
    var application: Application? = null

    private var countDownTimer: CountDownTimer? = null

    private var keyOverlayView: TransparentKeyView? = null

    private var deviceInfoHelper: AdDeviceInfoHelper? = null

    private var parameterReplacer: AdParameterReplacer? = null

    private var configManager: AdConfigManager? = null

    companion object {
        private  var instance:MYAdsManager? = null

        @JvmStatic
        fun getInstance(): MYAdsManager {
            return instance ?: MYAdsManager().also { instance = it }
        }

        @JvmStatic
        fun getVersionName(): String {
            return ""
        }
    }

    var resultCallback: MYAdsManager? = null

    var adActionListener: MyAdsAdListener? = null
    lateinit var listenerLazy: Lazy<Any?>

    private var activity: AppCompatActivity? = null

    private var adRequestCounter = AtomicInteger(0)

    private val loadCounter = AtomicInteger(0)

    @Volatile
    private var activeAdType = -1

    /** The pending request queue. */
    private var requestQueue = ArrayDeque<AdRequest>()

    private val lock = Any()

    /**
     * Restarts the countdown with the current remaining display time.
     */
    private fun countDownTimer() {
        countDownTimer?.cancel()
        val currentMillisInFuture = stateManager.currentMillisInFuture
        countDownTimer = object : CountDownTimer(currentMillisInFuture, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
            }
        }.start()
    }

    private fun deliveryFailed(startListener: MyAdStartListener?) {
        MyAdsLogUtil.e(logTag, "")
        setAdsConfigRefreshed(true)
        startListener?.adStartFail("广告配置请求超时")
    }

    private fun getSureAd(adType: Int) = stateManager.getSureAdForAdType(adType)

    /**
     * Reports a click on the API ad and opens its landing page.
     */
    private fun handleApiAdClick(activity: Activity, adType: Int) {
        val sureAd = stateManager.getSureAdForAdType(adType)
        val responseData = stateManager.getMyAdsRequestResponseForAdType(adType)
        val clickInfo = stateManager.clickInfo
        val bean = getMaxApiBean(adType)
        interactionManager?.uploadClickAction(sureAd, responseData, 1, clickInfo)
        MYAdsReportImpl.get(application)?.trackClick(bean, "", 1, 0, 0, 0, 0)
        val landingUrl = interactionManager?.webLoadUrl(
            1, sureAd, responseData, null, clickInfo,
            deviceInfoHelper?.getScreenWidth(),
            deviceInfoHelper?.getScreenHeight(),
            0L,
            bean?.price?.toString()
        )
        if (!landingUrl.isNullOrEmpty()) {
            stateManager.landingUrl = landingUrl
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = landingUrl.toUri()
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                application?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
        currentAdListener()?.onAdClick(getPositionId())
    }

    private fun isStaleGeneration(generation: Int): Boolean = generation != activeGeneration

    /**
     * Shows the best SDK ad unless an API ad bids higher, falling back to the
     * price protection groups when there are more candidates than parallel slots.
     */
    private suspend fun showSdkBiddingAds(
        stateManager: AdStateManager,
        activity: Activity,
        group: ViewGroup?,
        adType: Int
    ) {
        MyAdsLogUtil.d(logTag, "${stateManager.getAdsMap(adType).size}")
        val sortedAds = stateManager.getAdsMap(adType).toList().sortedByDescending { it.second.price }
        val maxApiPrice = stateManager.getMaxApiPriceForAdType(adType)
        if (sortedAds.isNotEmpty()) {
            val topPrice = sortedAds.firstOrNull()?.second?.price ?: 0.0
            if (maxApiPrice > topPrice) {
                MyAdsLogUtil.d(logTag, "")
                showApiAd(activity, adType)
                finishBidding(stateManager)
                return
            }
        }
        val priceProtectList = stateManager.getPriceProtectListForAdType(adType)
        val parallelNum = stateManager.parallelNum
        MyAdsLogUtil.d(logTag, "${priceProtectList.size}$parallelNum")
        if (priceProtectList.size <= parallelNum) {
            MyAdsLogHelper.log("", "", logTag)
            showSdkAd(activity, group, adType)
            finishBidding(stateManager)
            return
        }
        if (group == null && adType != 4) {
            showApiAd(activity, adType)
            finishBidding(stateManager)
            return
        }
        val priceProtectGroups = stateManager.getPriceProtectGroupListForAdType(adType)
        val protectGroupIndex = stateManager.getProtectGroupIndexForAdType(adType)
        MyAdsLogUtil.d(logTag, "${priceProtectGroups.size}$protectGroupIndex")
        if (priceProtectGroups.size <= protectGroupIndex + 1) {
            MyAdsLogHelper.log("", "", logTag)
            showSdkAd(activity, group, adType)
            finishBidding(stateManager)
            return
        }
        MyAdsLogHelper.log("", "", logTag)
        showProtectGroupAds(stateManager, activity, group, sortedAds, adType)
        finishBidding(stateManager)
    }

    private fun skip() {
        dismissAd()
        resultCallback?.onAdDismissed(MYAdsLoadedBean(), 1)
        resultCallback?.onAdSkip(MYAdsLoadedBean())
    }

    /**
     * Reports the materials of the ads loaded for the current ad type.
     */
    private fun reportMaterialAds() {
        val currentAdsMap = stateManager.getAdsMap(stateManager.getCurrentLoadAdType())
        val adsInfo = currentAdsMap.toList()

        if (adsInfo.isEmpty()) {
            return
        }

        val validate = ArrayList<MYAdsLoadedBean>()
        for ((_, bean) in adsInfo) {
            validate.add(bean)
        }

        if (validate.isNotEmpty()) {
            val adTypes = ArrayList<Int>(validate.size)
            for (v in validate) adTypes.add(v.adType)
            logClsReport("ads_material", adTypes)

            reportManager?.clsReportAdsMaterial(validate)

            // Reports the material ads
            MYAdsReportImpl.get(application)?.getTrackMaterialAds(validate)
        }
    }
    /**
     * Requests advertisement configuration from the server.
     *
     * @param startListener monitor listener.
     * @param generation The current request generation, used to ignore stale callbacks.
     */
    private fun requestConfigFromServer(startListener: MyAdStartListener, generation: Int) {
        MyAdsLogHelper.log("", "", logTag)
        val listener = startListener

        // Timeout guard for the configuration request.
        handler?.postDelayed({ onAdConfigTimeout(generation, listener) }, 5000L)

        stateManager.currentMillisInFuture = MyAdConfig.getInstance().millisInFuture

        configManager?.getDeliveryData(biddingImpl?.getDeliveryParamV2() ?: "", object :
            AdConfigManager.AdConfigListener {
            override fun onSuccess(bean: AppMultiAdsConfigBean?, preLoad: Int) {
                if (destroyed || isStaleGeneration(generation)) {
                    return
                }
                handler?.removeCallbacksAndMessages(null)
                setAdsConfigRefreshed(true)
            }

            override fun onError(code: Int, msg: String?, preLoad: Int) {
                if (destroyed || isStaleGeneration(generation)) {
                    return
                }
                handler?.removeCallbacksAndMessages(null)
                setAdsConfigRefreshed(true)
                startListener.adStartFail(msg ?: "")
            }
        })
    }

    /**
     * Releases all resources and clears the request state.
     */
    fun destroy() {
        MyAdsLogHelper.log("", "", logTag)
        synchronized(lock) {
            destroyed = true
            active = false
            pendingAdType = null
            requestQueue.clear()
            currentRequest = null
            requestCompleted = false
            allowedSourceIds.clear()
        }
        delayedHandler.removeCallbacks(feedHeadPriorityDelayRunnable)
        interactionManager?.destroySensor()
        displayManager?.cancelTimer()
        displayManager?.destroy()
        initialized = false
       stateManager.getAdsMap(stateManager.getCurrentLoadAdType()).clear()
       handler?.removeCallbacksAndMessages(null)
        activity?.let { currentActivity ->
            val key = currentActivity.hashCode().toString()

            // Clean up action listener with the same key
            val removedListener = actionCallbacks.remove(key)

            if (removedListener != null) {
                MyAdsLogUtil.d(logTag, "[关键节点] 清除当前Activity监听器 - key: $key, activityHashCode: $key${actionCallbacks.size}")
            } else {
                MyAdsLogUtil.d(logTag, ("[关键节点] 未找到当前Activity监听器 - key: $key, activityHashCode: $key"))
            }
        }
        adActionListener = null
        coroutineScope?.cancel()
        coroutineScope = null
        activity = null
        stateManager.reset()
        application = null
        countDownTimer?.cancel()
        countDownTimer = null
        MyAdsLogHelper.log("", "", logTag)
    }

}
