/*
 * Holds process-wide ad state behind a lazily created singleton: global settings and flags,
 * per-platform SDK init flags, the set of ad types currently on screen, and a map of
 * AdContextState objects. That map is filled under two key forms. "positionId_adType" keys,
 * reached through positionId and currentLoadAdType, hold the exposure, exit, timeout, countdown
 * and landing-URL fields. Bare adType keys hold the bidding lists, prices, responses and loaded
 * ads. Callers choose the context by setting positionId and currentLoadAdType before touching the
 * current-context properties, while the ForAdType methods take the type explicitly. The reset
 * methods clear state objects in place, so list and map references already handed out are emptied
 * too.
 */
package com.belvirex.myads.manager

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsApplyResponse
import com.belvirex.myads.bean.MYAdsLoadedBean
import com.belvirex.myads.bean.MYAdsRequestResponse
import com.belvirex.myads.constant.MyAdsConstant
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

/**
 * 广告状态管理器
 * 
 * 实现方式：
 * - 每个Context拥有独立的状态对象
 * - 状态切换通过切换对象引用实现，无需每次copy所有数据
 * - 使用ConcurrentHashMap确保多线程安全
 */
class AdStateManager {

    companion object {
        @Volatile
        private var instance: AdStateManager? = null

        @JvmStatic
        fun getInstance(): AdStateManager {
            // The first null check skips the lock once the manager exists; the second check,
            // inside the lock, stops two racing threads from each creating a manager.
            return instance ?: synchronized(this) {
                instance ?: AdStateManager().also { instance = it }
            }
        }

        /**
         * 重置单例实例
         */
        @JvmStatic
        fun resetInstance() {
            // After this the next getInstance builds a fresh manager with default fields, while
            // callers that kept the old reference keep reading and writing the old state.
            synchronized(this) {
                instance = null
            }
        }
    }

    /**
     * SDK初始化状态
     */
    var isInitialized = false

    /**
     * 广告配置是否已刷新
     */
    var adsConfigRefreshed = false

    /**
     * 对应平台的初始化状态
     */
    private val sdkInitStates: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    /**
     * 上下文状态容器，管理多个Context的上下文状态
     */
    private val contextStates: ConcurrentHashMap<String, AdContextState> = ConcurrentHashMap()

    /**
     * 广告上下文状态类 - 每个Context拥有独立的实例
     * 状态对象引用切换时天然隔离，无需copy所有数据
     */
    class AdContextState {
        // isExposed and isExited survive resetLoadingState; only reset clears them.
        var isExposed: Boolean = false
        var isExited: Boolean = false
        var isTimeout: Boolean = false
        // maxApiPrice is cached here; the manager's price getters overwrite it with the apiList
        // maximum whenever that list is non-empty.
        var maxApiPrice = 0.0
        var currentMillisInFuture = 0L
        var adExposureStartTime = 0L
        var SureAd: MYAdsRequestResponse.SureAd? = null
        var myAdsRequestResponse: MYAdsRequestResponse.Data? = null
        var apiWinningSourceId = ""
        // Both reset and resetLoadingState return protectGroupIndex to -1.
        var protectGroupIndex = -1
        
        // 使用同步集合，添加操作是同步的但遍历操作需要手动同步
        val priceProtectList: MutableList<MYAdsLoadedBean> = Collections.synchronizedList(mutableListOf())
        val priceProtectGroupList: MutableList<MutableList<MYAdsLoadedBean>> = Collections.synchronizedList(mutableListOf())
        val apiList: MutableList<MYAdsLoadedBean> = Collections.synchronizedList(mutableListOf())
        val tempApiList: MutableList<MYAdsLoadedBean> = Collections.synchronizedList(mutableListOf())
        val sdkBiddingList: MutableList<MYAdsLoadedBean> = Collections.synchronizedList(mutableListOf())
        // adsMap, unlike the lists beside it, is a plain HashMap; the hasPreload checks read it to
        // tell whether a type has loaded ads waiting.
        val adsMap: HashMap<String?, MYAdsLoadedBean> = HashMap()
        var landingUrl = ""

        // Clears every field in place rather than swapping the object, so lists and adsMap
        // references held elsewhere see the cleared contents; each list is cleared while holding
        // its own monitor, the same lock that iterating callers must hold.
        fun reset() {
            isExposed = false
            isExited = false
            isTimeout = false
            maxApiPrice = 0.0
            apiWinningSourceId = ""
            protectGroupIndex = -1
            currentMillisInFuture = 0L
            adExposureStartTime = 0L
            landingUrl = ""
            SureAd = null
            myAdsRequestResponse = null
            synchronized(priceProtectList) {
                priceProtectList.clear()
            }
            synchronized(priceProtectGroupList) {
                priceProtectGroupList.clear()
            }
            synchronized(apiList) {
                apiList.clear()
            }
            synchronized(tempApiList) {
                tempApiList.clear()
            }
            synchronized(sdkBiddingList) {
                sdkBiddingList.clear()
            }
            adsMap.clear()
        }
        
        /**
         * 重置加载状态但保留曝光/退出标记
         */
        fun resetLoadingState() {
            // Unlike reset, this keeps isExposed, isExited, currentMillisInFuture,
            // adExposureStartTime, landingUrl, SureAd and myAdsRequestResponse.
            isTimeout = false
            maxApiPrice = 0.0
            apiWinningSourceId = ""
            protectGroupIndex = -1
            synchronized(priceProtectList) {
                priceProtectList.clear()
            }
            synchronized(priceProtectGroupList) {
                priceProtectGroupList.clear()
            }
            synchronized(apiList) {
                apiList.clear()
            }
            synchronized(tempApiList) {
                tempApiList.clear()
            }
            synchronized(sdkBiddingList) {
                sdkBiddingList.clear()
            }
            adsMap.clear()
        }
    }

    /**
     * 生成Context的唯一key
     */
    private fun getContextKey(positionId: String, adType: Int): String {
        // For positionId "p1" and adType 5 this yields "p1_5", which differs from the "5" used by
        // getContextStateForAdType, so the two lookups reach separate state objects for the same
        // type.
        return "${positionId}_${adType}"
    }

    /**
     * 获取当前Context对应的状态对象（通过positionId和currentLoadAdType）
     */
    @Synchronized
    private fun getCurrentContextState(): AdContextState {
        // Reads the manager's positionId and currentLoadAdType at call time, so changing either
        // switches which state object later reads and writes reach.
        val contextKey = getContextKey(positionId, currentLoadAdType)
        // getOrPut under the manager's lock creates at most one AdContextState per key and never
        // returns null for a missing entry.
        return contextStates.getOrPut(contextKey) { AdContextState() }
    }

    /**
     * 获取特定Context的状态对象
     * 如果不存在则创建新的
     */
    @Synchronized
    private fun getContextStateForAdType(adType: Int): AdContextState {
        // Keys by adType alone, so positionId plays no part and all positions share one bidding
        // state per type.
        val contextKey = adType.toString()
        return contextStates.getOrPut(contextKey) { AdContextState() }
    }

    /**
     * 当前加载的广告类型（load阶段使用）
     */
    var currentLoadAdType = 5
        
    /**
     * 当前展示的广告类型（show阶段使用）
     */
    var currentShowAdType = 5

    /**
     * 已展示广告类型集合
     */
    private val visibleShowAdTypes = Collections.synchronizedSet(HashSet<Int>())

    var deliveryType = 0
    var density = 0
    var myAdsApplyResponse: MYAdsApplyResponse? = null
    var guaranteeSwitch = 0
    var currentActivity: Activity? = null
    /**
     * clickInfo is replaced only by updateClickInfo or the resets; the getter takes the manager
     * lock that updateClickInfo also holds, so a reader gets either the old or the new whole
     * object.
     */
    @get:Synchronized
    var clickInfo = AdParameterReplacer.ClickInfo()
        private set
    var userId = ""
    var appId = ""
    var positionId = ""
    var topOnPlacementId = ""
    var appName: String? = ""
    var wechatAppId: String? = ""
    var countryCode = "CN"
    var oaid = ""
    var splashAdFlowId = ""
    var sdkLoadTimeout = 2000
    var parallelNum = 2

    fun addVisibleShowAdType(adType: Int) {
        visibleShowAdTypes.add(adType)
    }

    fun removeVisibleShowAdType(adType: Int) {
        visibleShowAdTypes.remove(adType)
    }

    fun isShowAdTypeVisible(adType: Int): Boolean {
        return visibleShowAdTypes.contains(adType)
    }

    fun hasAnyVisibleShowAdType(): Boolean {
        // Locks the synchronized set itself, the same monitor its add, remove and contains use.
        return synchronized(visibleShowAdTypes) {
            visibleShowAdTypes.isNotEmpty()
        }
    }

    @Synchronized
    fun clearVisibleShowAdTypes() {
        visibleShowAdTypes.clear()
    }

    fun setShowAdTypeVisible(adType: Int, visible: Boolean) {
        if (visible) addVisibleShowAdType(adType) else removeVisibleShowAdType(adType)
    }

    /** 最近一次设置的展示状态（不分类型） */
    private var adVisible = false

    fun setAdVisible(visible: Boolean) {
        adVisible = visible
    }

    // ===== 按类型字符串（MyAdsConstant.AdType）的展示状态 =====

    fun removeVisibleShowAdType(adType: String?) {
        // The string type is mapped to its int code through MyAdsConstant.AdType.code before
        // removal, so string and int callers share one set.
        removeVisibleShowAdType(MyAdsConstant.AdType.code(adType))
    }

    fun hasAnyVisibleShowAdTypeExcept(adType: String?): Boolean {
        val except = MyAdsConstant.AdType.code(adType)
        return synchronized(visibleShowAdTypes) {
            // Iteration needs the set's monitor, because the synchronized wrapper guards only
            // single calls; the result is false when the set is empty or holds only the excepted
            // code.
            visibleShowAdTypes.any { it != except }
        }
    }

    /** 该类型已有加载完成、等待展示的广告 */
    fun hasPreloadSplashAd() = getAdsMap(MyAdsConstant.AD_TYPE_SPLASH).isNotEmpty()

    /**
     * Each hasPreload check reads the adType-keyed adsMap and, through getOrPut, creates an empty
     * state for that type if none exists yet.
     */
    fun hasPreloadInterstitialAd() = getAdsMap(MyAdsConstant.AD_TYPE_INTERSTITIAL).isNotEmpty()

    fun hasPreloadFeedAd() = getAdsMap(MyAdsConstant.AD_TYPE_FEED).isNotEmpty()

    /** 信息流正在加载：当前加载的是信息流且尚未展示 */
    fun isFeedLoading() = currentLoadAdType == MyAdsConstant.AD_TYPE_FEED && !isFeedShowing()

    fun isFeedShowing() = isShowAdTypeVisible(MyAdsConstant.AD_TYPE_FEED)

    /**
     * Returns false when there is no current activity, when it is not a LifecycleOwner, or when
     * its lifecycle is below RESUMED.
     */
    fun isActivityResumed(): Boolean =
        (currentActivity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true

    // ===== 点击跳转与开窗 =====

    /** 当前交互广告的申请信息 */
    var currentApplyForBean: MYAdsApplyForBean? = null

    /** 点击跳转标记，处理点击时置 1 */
    var tempClickFlag = 0

    /** 开窗前的广告类型，webLoadUrl 时用原始数据 */
    var currentSplashAdType: String? = null

    /** 当前展示的API广告的点击上报地址 */
    val currentApiClkUrl: String?
        get() = getSureAdForAdType(currentShowAdType)?.ad?.monitor?.click_urls?.firstOrNull()

    /** 是否已打开落地页 */
    private var openUrl = false

    fun setOpenUrl(open: Boolean) {
        openUrl = open
    }

    /** 开窗的广告与其后续广告，传 null 时清除 */
    private var keyAdEntity: MYAdsLoadedBean? = null
    private val thAdEntities = Collections.synchronizedList(mutableListOf<MYAdsLoadedBean>())

    fun setKeyAdEntity(entity: MYAdsLoadedBean?) {
        keyAdEntity = entity
    }

    /**
     * A null argument clears the list instead of adding, so passing null drops all follow-on
     * entities.
     */
    fun addThAdEntity(entity: MYAdsLoadedBean?) {
        if (entity == null) thAdEntities.clear() else thAdEntities.add(entity)
    }

    /** 预加载的开屏请求响应，按开屏类型保存 */
    fun setCurrentSplashRequestResponse(response: MYAdsRequestResponse) {
        // Only response.data is kept, in the splash adType-keyed state, where
        // getMyAdsRequestResponseForAdType(AD_TYPE_SPLASH) reads it.
        setMyAdsRequestResponseForAdType(MyAdsConstant.AD_TYPE_SPLASH, response.data)
    }

    /**
     * 按优先级（4、5、1）从已展示类型中解析交互的广告类型，均不存在时使用currentShowAdType
     */
    fun resolveInteractionAdType(): Int {
        // Checked in fixed order under the set's lock. With types 1 and 5 visible the result is 5.
        // With none of 4, 5 or 1 visible it falls back to currentShowAdType, even if other types
        // are shown.
        synchronized(visibleShowAdTypes) {
            return when {
                visibleShowAdTypes.contains(4) -> 4
                visibleShowAdTypes.contains(5) -> 5
                visibleShowAdTypes.contains(1) -> 1
                else -> currentShowAdType
            }
        }
    }

    /**
     * isExited, isExposed and adExposureStartTime go to the positionId_adType state, so they
     * follow positionId as well as currentLoadAdType.
     */
    var isExited: Boolean
        get() = getCurrentContextState().isExited
        set(value) {
            getCurrentContextState().isExited = value
        }

    var isExposed: Boolean
        get() = getCurrentContextState().isExposed
        set(value) {
            getCurrentContextState().isExposed = value
        }

    var adExposureStartTime: Long
        get() = getCurrentContextState().adExposureStartTime
        set(gtAdExposureStartTime) {
            getCurrentContextState().adExposureStartTime = gtAdExposureStartTime
        }

    // ===== 基于adType的状态访问 =====

    /**
     * 获取指定adType的广告Map
     */
    @Synchronized
    fun getAdsMap(adType: Int): HashMap<String?, MYAdsLoadedBean> {
        // Returns the live map, not a copy, so reset and resetLoadingState empty what the caller
        // holds.
        return getContextStateForAdType(adType).adsMap
    }

    /**
     * 获取当前加载类型的API广告列表
     */
    val apiList: MutableList<MYAdsLoadedBean>
        get() = getContextStateForAdType(currentLoadAdType).apiList

    /**
     * 获取指定adType的API广告列表
     */
    @Synchronized
    fun getApiListForAdType(adType: Int): MutableList<MYAdsLoadedBean> {
        return getContextStateForAdType(adType).apiList
    }

    /**
     * The winning source ID lives in the adType-keyed state for currentLoadAdType, unlike the
     * exposure flags above.
     */
    var apiWinningSourceId: String
        get() = getContextStateForAdType(currentLoadAdType).apiWinningSourceId
        set(value) {
            getContextStateForAdType(currentLoadAdType).apiWinningSourceId = value
        }

    /**
     * 获取指定adType的API获胜源ID
     */
    @Synchronized
    fun getApiWinningSourceIdForAdType(adType: Int): String {
        return getContextStateForAdType(adType).apiWinningSourceId
    }

    /**
     * 设置指定adType的API获胜源ID
     */
    @Synchronized
    fun setApiWinningSourceIdForAdType(adType: Int, value: String) {
        getContextStateForAdType(adType).apiWinningSourceId = value
    }

    /**
     * currentMillisInFuture and landingUrl are kept in the positionId_adType state and survive
     * resetLoadingState.
     */
    var currentMillisInFuture: Long
        get() = getCurrentContextState().currentMillisInFuture
        set(currentMillisInFuture) {
            getCurrentContextState().currentMillisInFuture = currentMillisInFuture
        }

    var landingUrl: String
        get() = getCurrentContextState().landingUrl
        set(url) {
            getCurrentContextState().landingUrl = url
        }

    var maxApiPrice: Double
        get() {
            // Recomputes from apiList when it has entries: prices 1.5 and 3.0 give 3.0,
            // overwriting any value set earlier. With an empty list the last set or computed value
            // is returned, which is 0.0 after either reset.
            val state = getContextStateForAdType(currentLoadAdType)
            synchronized(state.apiList) {
                if (state.apiList.isNotEmpty()) {
                    state.maxApiPrice = state.apiList.maxOfOrNull { it.price } ?: 0.0
                }
            }
            return state.maxApiPrice
        }
        set(value) {
            getContextStateForAdType(currentLoadAdType).maxApiPrice = value
        }

    /**
     * 获取指定adType的最高API价格
     */
    @Synchronized
    fun getMaxApiPriceForAdType(adType: Int): Double {
        val state = getContextStateForAdType(adType)
        // Same recompute as the maxApiPrice getter, but for the given type, holding the list's
        // monitor while scanning it.
        synchronized(state.apiList) {
            if (state.apiList.isNotEmpty()) {
                state.maxApiPrice = state.apiList.maxOfOrNull { it.price } ?: 0.0
            }
        }
        return state.maxApiPrice
    }

    /**
     * 获取指定adType的广告请求响应数据
     */
    @Synchronized
    fun getMyAdsRequestResponseForAdType(adType: Int): MYAdsRequestResponse.Data? {
        return getContextStateForAdType(adType).myAdsRequestResponse
    }
    
    /**
     * 设置指定adType的广告请求响应数据
     */
    @Synchronized
    fun setMyAdsRequestResponseForAdType(adType: Int, data: MYAdsRequestResponse.Data?) {
        getContextStateForAdType(adType).myAdsRequestResponse = data
    }

    /**
     * 获取当前加载类型的价格保护分组列表
     */
    val priceProtectGroupList: MutableList<MutableList<MYAdsLoadedBean>>
        get() = getContextStateForAdType(currentLoadAdType).priceProtectGroupList

    /**
     * 获取指定adType的价格保护分组列表
     */
    @Synchronized
    fun getPriceProtectGroupListForAdType(adType: Int): MutableList<MutableList<MYAdsLoadedBean>> {
        return getContextStateForAdType(adType).priceProtectGroupList
    }

    /**
     * 获取当前加载类型的价格保护列表
     */
    val priceProtectList: MutableList<MYAdsLoadedBean>
        get() = getContextStateForAdType(currentLoadAdType).priceProtectList

    /**
     * 获取指定adType的价格保护列表
     */
    @Synchronized
    fun getPriceProtectListForAdType(adType: Int): MutableList<MYAdsLoadedBean> {
        return getContextStateForAdType(adType).priceProtectList
    }

    var protectGroupIndex: Int
        get() = getContextStateForAdType(currentLoadAdType).protectGroupIndex
        set(value) {
            getContextStateForAdType(currentLoadAdType).protectGroupIndex = value
        }

    /**
     * 获取指定adType的价格保护组索引
     */
    @Synchronized
    fun getProtectGroupIndexForAdType(adType: Int): Int {
        return getContextStateForAdType(adType).protectGroupIndex
    }

    /**
     * 获取当前加载类型的SDK竞价列表
     */
    val sdkBiddingList: MutableList<MYAdsLoadedBean>
        get() = getContextStateForAdType(currentLoadAdType).sdkBiddingList

    /**
     * 当前Context的超时状态
     */
    var isTimeout: Boolean
        get() = getCurrentContextState().isTimeout
        set(timeout) {
            // Timeout is stored in the positionId_adType state, which is why the manager's
            // resetLoadingState clears it there apart from the adType-keyed lists.
            getCurrentContextState().isTimeout = timeout
        }

    /**
     * 获取指定adType的保价广告信息
     */
    @Synchronized
    fun getSureAdForAdType(adType: Int): MYAdsRequestResponse.SureAd? {
        return getContextStateForAdType(adType).SureAd
    }
    
    /**
     * 设置指定adType的保价广告信息
     */
    @Synchronized
    fun setSureAdForAdType(adType: Int, ad: MYAdsRequestResponse.SureAd?) {
        getContextStateForAdType(adType).SureAd = ad
    }

    /**
     * 获取当前加载类型的临时API列表
     */
    val tempApiList: MutableList<MYAdsLoadedBean>
        get() = getContextStateForAdType(currentLoadAdType).tempApiList

    /**
     * 更新点击信息
     */
    @Synchronized
    fun updateClickInfo(downX: Float, downY: Float, upX: Float, upY: Float, downTime: Long, upTime: Long) {
        // Builds a new ClickInfo instead of changing the old one, so a ClickInfo already read by a
        // caller stays as it was.
        clickInfo = AdParameterReplacer.ClickInfo(downX, downY, upX, upY, downTime, upTime)
    }

    /**
     * 检查平台SDK是否初始化成功
     */
    @Synchronized
    fun isSdkInitSuccess(platformType: String) = sdkInitStates[platformType] ?: false

    /**
     * 设置平台SDK的初始化状态
     */
    @Synchronized
    fun setSdkInitSuccess(platformType: String, success: Boolean) {
        // A platform that was never set reads as false in isSdkInitSuccess.
        sdkInitStates[platformType] = success
    }

    /**
     * 重置SDK初始化状态
     * 清除所有SDK的初始化标记
     */
    @Synchronized
    fun resetAllSdkInitStates() {
        sdkInitStates.clear()
    }

    /**
     * 重置状态
     * 包括currentLoadAdType对应的状态、当前Context的状态、SDK初始化状态
     */
    @Synchronized
    fun reset() {
        // Resets only the two states tied to currentLoadAdType, under its adType key and its
        // positionId_adType key. Other types and positions, isInitialized and adsConfigRefreshed
        // are left unchanged.
        clearVisibleShowAdTypes()

        // 重置currentLoadAdType对应的状态
        getContextStateForAdType(currentLoadAdType).reset()

        // 重置当前Context状态
        getCurrentContextState().reset()

        currentActivity = null
        clickInfo = AdParameterReplacer.ClickInfo()
        
        // 重置SDK初始化状态
        resetAllSdkInitStates()
    }

    /**
     * 重置所有Context的状态
     * 用于完全清理所有广告状态
     */
    @Synchronized
    fun resetAllContexts() {
        clearVisibleShowAdTypes()

        // Each state is reset before the map is cleared, so lists and maps already returned to
        // callers are emptied rather than just dropped from the map.
        contextStates.values.forEach { it.reset() }
        contextStates.clear()
        currentActivity = null
        clickInfo = AdParameterReplacer.ClickInfo()
        
        // 重置SDK初始化状态
        resetAllSdkInitStates()
    }

    /**
     * 重置指定Context的状态
     */
    @Synchronized
    fun resetContext(positionId: String, adType: Int) {
        val contextKey = getContextKey(positionId, adType)
        // Touches only the positionId_adType entry and does nothing when that entry is absent; the
        // adType-keyed bidding state for the type is left intact.
        contextStates[contextKey]?.reset()
    }

    /**
     * 重置加载状态，但保留曝光/退出标记
     */
    @Synchronized
    fun resetLoadingState() {
        // 重置currentLoadAdType对应的加载状态
        getContextStateForAdType(currentLoadAdType).resetLoadingState()

        // 重置当前Context的超时状态
        getCurrentContextState().isTimeout = false
    }
}
