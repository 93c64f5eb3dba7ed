/*
 * Routes each ad request from the app to one of two ad providers, chosen per slot by
 * JAAdSlotConfigManager.getDisplayType: 3 goes to the MiaoYanAdx manager, 1 goes to the injected
 * Taku manager, and any other value skips the ad with null results, false or a skip-to-main
 * callback. initJASuperAdManager must run first, because it stores the Taku manager and configures
 * MyAdConfig and the MiaoYanAdx SDK. Until it does, every Taku call goes through a null field and
 * silently does nothing. Lifecycle hooks, the interstitial reset, preview-page marking and the
 * close call fan out to both providers. onStop also detects preview pages by class name and
 * preloads an interstitial.
 */
package com.belvirex.biz_am.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.MyAdConfig
import com.belvirex.myads.utils.CommonUtil
import com.belvirex.myads.utils.EventReportUtils
import com.belvirex.sdk.logger.LogUtils

/**
 * 对外统一广告管理类。
 * 供各模块统一的「初始化、开屏、插屏、横幅、信息流」管理入口；用本类的 init 方法，内部再根据广告位展示类型转发到 MiaoYanAdx 或 Taku 的具体 manager。
 *
 * 内部用 @Volatile + synchronized 实现线程安全单例。
 *
 * 展示类型：1 为 Taku，3 为 MiaoYanAdx，其他值不展示。
 */
class JASuperADManager {
    companion object {
        @Volatile
        private var cachedInstance: JASuperADManager? = null

        /**
         * These are the default substrings matched against the current activity's class name in
         * onStop; any name containing one of them counts as a preview page. They are also the
         * fallback when setPreviewPageClassKeywords gets null or only blank strings.
         */
        private val defaultPreviewPageClassKeywords: List<String> = listOf(
            "CameraPlayer",
            "GunBall",
            "DoorbellCloudPlayBack",
            "VideoCallPlay",
            "CameraLivePlayer"
        )

        /**
         * Lazily creates the single shared instance; locking on the companion object makes
         * concurrent first calls end up with one object.
         */
        @JvmStatic
        fun getInstance(): JASuperADManager {
            return cachedInstance ?: synchronized(this) { // 第一次检查，避免无意义的同步
                cachedInstance ?: JASuperADManager().also { cachedInstance = it } // 第二次检查，真正创建实例
            }
        }


        /**
         * Returns (shorter side, longer side) in pixels, so the first value is always the portrait
         * width even in landscape; for example, 2400x1080 metrics become (1080, 2400).
         */
        private fun getScreenSize(context: Context): Pair<Int, Int> {
            val displayMetrics = DisplayMetrics()
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            var screenWidthPx = displayMetrics.widthPixels
            var screenHeightPx = displayMetrics.heightPixels

            // 如果宽度大于高度，交换它们
            if (screenWidthPx > screenHeightPx) {
                val temp = screenWidthPx
                screenWidthPx = screenHeightPx
                screenHeightPx = temp
            }
            return screenWidthPx to screenHeightPx
        }
    }








    /**
     * Set only by initJASuperAdManager; while it is null, every Taku branch below does nothing
     * because each call on it uses ?.
     */
    private var takuAdManager : ITakuAdManager? = null

    /**
     * Replaced through setPreviewPageClassKeywords and read in onStop.
     */
    private var previewPageClassKeywords: List<String> = defaultPreviewPageClassKeywords

    /**
     * Production and test ID sets; initJASuperAdManager picks one set by isTEST. H becomes the app
     * ID given to MyAdConfig, and all four are passed to the MiaoYanAdx init.
     */
    private var prodAppIdE = "YOUR_PROD_APP_ID_E"//广告数据解析，正式
    private var prodAppIdF = "YOUR_PROD_APP_ID_F"//广告事件解析，正式
    private var prodAppIdG = "YOUR_PROD_APP_ID_G"// 广告位信息后台管理，正式
    private var prodAppIdH = "YOUR_PROD_APP_ID_H"// 对外SDK(产品的appid),  正式

    private var testAppIdE = "YOUR_TEST_APP_ID_E"//广告数据解析，测试
    private var testAppIdF = "YOUR_TEST_APP_ID_F"//广告事件解析，测试
    private var testAppIdG = "YOUR_TEST_APP_ID_G"// 广告位信息后台管理，测试
    private var testAppIdH = "YOUR_TEST_APP_ID_H"// 对外SDK(产品的appid),  测试


    /**
     * Obtained when the instance is built, so unlike the Taku manager it is never null and its
     * calls need no null check.
     */
    private val miaoYanAdxManager: MiaoYanAdxManagerBase = MiaoYanAdxManager.getInstance()


    /**
     * Returns before doing anything, including storing adManager, when JAAdSlotConfigManager has
     * no MiaoYanAdx app ID. That leaves Taku routing disabled until a later call gets past the
     * check.
     */
    fun initJASuperAdManager(context: Application, userId: String, adManager: ITakuAdManager, isTEST: Boolean, extMap: Map<String, Any?>) {
        val miaoYanAdxAppId = JAAdSlotConfigManager.getMiaoYanAdxAppId()
        if (miaoYanAdxAppId.isEmpty()) {
            return
        }
        takuAdManager = adManager
        /// 对外SDK(产品的appid) 正式/测试
        var currentAppId = ""
        var currentAppIdE = ""
        var currentAppIdF = ""
        var currentAppIdG = ""

        if (isTEST) {
            currentAppId = testAppIdH
            currentAppIdE = testAppIdE
            currentAppIdF = testAppIdF
            currentAppIdG = testAppIdG
        } else {
            currentAppId = prodAppIdH
            currentAppIdE = prodAppIdE
            currentAppIdF = prodAppIdF
            currentAppIdG = prodAppIdG
        }
        // Builder-style setters on the MyAdConfig singleton. The version name is read from
        // MYAdsManager's application rather than the context argument. Logging, Wi-Fi, location
        // and personalized recommendation are switched on in both environments.
        MyAdConfig.getInstance()
            .setUserId(userId)
            .setPackageName(context.packageName)
            .setVersionName(
                EventReportUtils.getAppVersionName(
                    MYAdsManager.getInstance().application
                )
            )
            //对外SDK(产品的appid)
            .setAppId(currentAppId)
            .setExt(extMap)
            .setLogOpen(true)
            .setTestEnv(isTEST)
            .setAllowWifiInfo(true)
            .setAllowLocationInfo(true)
            .setAllowPersonalizedRecommendation(true)

        // Passes the chosen IDs positionally as H, E, user ID, F, G, so swapping arguments here
        // would silently mix up the ID roles.
        miaoYanAdxManager.init(context, currentAppId, currentAppIdE,
            userId, currentAppIdF, currentAppIdG)
    }


    /**
     * Provider-neutral splash callbacks. Taku events are mapped onto the same methods, so a caller
     * needs one listener for both routes.
     */
    interface ColdStartAdListener {
        fun onAdClick(info: MiaoYanAdxAdInfo?)

        fun onAdDismiss(
            info: MiaoYanAdxAdInfo?,
            extraInfo: MiaoYanAdxSplashExtraInfo?
        )

        fun onAdLoadTimeout()

        fun onAdLoaded(isAsync: Boolean)

        fun onAdShow(info: MiaoYanAdxAdInfo?)

        fun onNoAdError(error: MiaoYanAdxAdError)

        fun onSkipToMain()
    }

    /**
     * 冷启动广告加载（Splash）
     * @param container 冷启动广告需要铺满整个屏幕宽度、高度。所以建议只有一个和布局层级里面和界面第一个view，然后铺满整个屏幕,从顶部开始，
     * @param activity
     *           [AppCompatActivity]
     */
    fun loadColdStartAd(activity: AppCompatActivity,
                        container: FrameLayout,
                        viewControler: Any?,
                        listener: ColdStartAdListener) {
        val coldStartSlotId = JAAdSlotConfigManager.getSplashSlotId()
        LogUtils.d("JASuperAD", "[JASuperADManager] loadColdStartAd slotId=$coldStartSlotId")
        // Skips straight to main when the splash slot is unset or its display type is neither 1
        // nor 3. After this check the branches below only choose between the two providers.
        if (coldStartSlotId.isEmpty() || JAAdSlotConfigManager.getDisplayType(coldStartSlotId).let { it != 1 && it != 3 }) {
            LogUtils.d("JASuperAD", "[JASuperADManager] loadColdStartAd 跳过：slotId 为空或不应展示")
            listener.onSkipToMain()
            return
        }
        if (JAAdSlotConfigManager.getDisplayType(coldStartSlotId) == 3) {
            // Screen size comes from getScreenSize as (shorter, longer), which gives the portrait
            // dimensions for the full-screen splash.
            val (screenWidthPx, screenHeightPx) = getScreenSize(activity)
            // MiaoYanAdx gets the container and shows its splash during load; showColdStartAd
            // later checks hasSplashShown so that it does not show a second splash.
            miaoYanAdxManager.loadSplashAd(activity, container, coldStartSlotId, screenWidthPx,screenHeightPx, object :
                MiaoYanAdxSplashListener {
                override fun onAdClick(info: MiaoYanAdxAdInfo?) {
                    // Ad info is not passed through on this route: the click, show and dismiss
                    // callbacks hand null info to the caller.
                    listener?.onAdClick(null)
                }

                override fun onAdDismiss(
                    info: MiaoYanAdxAdInfo?,
                    extraInfo: MiaoYanAdxSplashExtraInfo?
                ) {
                    // Releases the MiaoYanAdx splash before notifying the caller, so the caller's
                    // dismiss handling runs after the release.
                    miaoYanAdxManager?.releaseSplashAd()
                    listener?.onAdDismiss(null, null)
                }

                override fun onAdLoadTimeout() {
                    listener?.onAdLoadTimeout()
                }

                override fun onAdLoaded(isAsync: Boolean) {
                    listener?.onAdLoaded(isAsync)
                }

                override fun onAdShow(info: MiaoYanAdxAdInfo?) {
                    listener?.onAdShow(null)
                }

                override fun onNoAdError(adError: MiaoYanAdxAdError) {
                    listener?.onNoAdError(adError)
                }

                override fun onSkipToMain() {
                    listener?.onSkipToMain()
                }
            })
        } else {
            if (JAAdSlotConfigManager.getDisplayType(coldStartSlotId) == 1) {
                val (screenWidthPx, screenHeightPx) = getScreenSize(activity)
                // Taku only loads here and gets no container; its splash is displayed later
                // through showColdStartAd.
                takuAdManager?.loadSplashAd(activity, coldStartSlotId,
                    screenWidthPx, screenHeightPx,
                    object : ITakuAdManager.SplashAdListener {
                        override fun onAdClick() {
                            listener.onAdClick(null)
                        }

                        override fun onAdDismiss() {
                            // Releases the Taku splash before the caller's dismiss handler runs.
                            takuAdManager?.releaseSplashAd()
                            listener?.onAdDismiss(null, null)
                        }

                        override fun onAdLoadTimeout() {
                            listener.onAdLoadTimeout()
                        }

                        override fun onAdLoaded(isAsync: Boolean) {
                            listener.onAdLoaded(isAsync)
                        }

                        override fun onAdShow() {
                            listener.onAdShow(null)
                        }

                        // Taku reports errors as code and message strings. They are wrapped into
                        // MiaoYanAdxAdError with an empty detail, so the caller handles one error
                        // type.
                        override fun onNoAdError(code: String, msg: String) {
                            listener?.onNoAdError(
                                MiaoYanAdxAdError(
                                    code,
                                    msg,
                                    "",
                                )
                            )
                        }
                    })
            } else {
                listener.onSkipToMain()
                return
            }
        }
    }

    /**
     * 热启动广告加载，内部调用冷启动广告加载
     */
    fun loadHotStartAd(activity: AppCompatActivity, container: FrameLayout, viewControler: Any?, listener: ColdStartAdListener) {
        // Hot start reuses the cold start path unchanged, with the same splash slot and
        // display-type rules.
        loadColdStartAd(activity, container, viewControler, listener)
    }

    /**
     * 冷启动广告展示
     * @param container 广告容器，建议有一个和布局层级里面和界面最顶部的view，然后铺满整个屏幕，广告
     * view 将添加到此容器
     */
    fun showColdStartAd(activity: Activity, container: ViewGroup, viewControler: Any?) {
        // Only the Taku splash needs this call. When MiaoYanAdx has already shown its splash
        // during load, this returns early.
        if (miaoYanAdxManager.hasSplashShown()) {
            LogUtils.d("JASuperAD", "[JASuperADManager] showColdStartAd MiaoYan 已在 load 时展示，跳过")
            return
        }
        LogUtils.d("JASuperAD", "[JASuperADManager] showColdStartAd 调用 TakuAdManager.showSplashAd")
        takuAdManager?.showSplashAd(activity, container, viewControler)
    }

    /**
     * 横幅广告加载
     */
    fun loadBannerAd(activity: AppCompatActivity, onAdLoaded: (View?, Throwable?) -> Unit) {
        val bannerSlotId = JAAdSlotConfigManager.getBannerSlotId()
        LogUtils.d("JASuperAD", "[JASuperADManager] loadBannerAd slotId=$bannerSlotId")

        loadBannerAd(activity, bannerSlotId, onAdLoaded)
    }

    /**
     * 横幅广告加载，外部可传入自定义slotId
     */
    fun loadBannerAd(activity: AppCompatActivity, slotId: String, onAdLoaded: (View?, Throwable?) -> Unit) {
        // For display types other than 1 or 3 the callback gets (null, null), so the caller learns
        // that no ad will come without receiving an error.
        if (JAAdSlotConfigManager.getDisplayType(slotId).let { it != 1 && it != 3 }) {
            onAdLoaded(null, null)
            return
        }
        // The banner is the portrait width minus 28dp, and its height is a quarter of that width.
        // For example, a 1080px width with 28dp converted to 84px gives 996 by 249 px.
        val screenWidthPx = getScreenSize(activity).first
        val adWidth = screenWidthPx - CommonUtil.dp2px(activity, 28f)
        val adHeight = adWidth / 4
        if (JAAdSlotConfigManager.getDisplayType(slotId) == 3) {
            miaoYanAdxManager.loadBannerAd(activity, slotId, adWidth, adHeight, onAdLoaded)
        } else if (JAAdSlotConfigManager.getDisplayType(slotId) == 1) {
            takuAdManager?.loadBannerAd(activity, slotId, adWidth, adHeight, onAdLoaded)
        }
    }

    /**
     * 信息流广告加载
     */
    fun loadFeedAd(activity: AppCompatActivity, onAdLoaded: (View?, Throwable?) -> Unit) {
        val feedSlotId = JAAdSlotConfigManager.getFeedSlotId()
        LogUtils.d("JASuperAD", "[JASuperADManager] loadFeedAd slotId=$feedSlotId")

        loadFeedAd(activity, feedSlotId, onAdLoaded)
    }

    /**
     * 信息流广告加载，外部可传入自定义slotId
     */
    fun loadFeedAd(activity: AppCompatActivity, slotId: String, onAdLoaded: (View?, Throwable?) -> Unit) {

        // Unshown slots get (null, null), the same as in loadBannerAd.
        if (JAAdSlotConfigManager.getDisplayType(slotId).let { it != 1 && it != 3 }) {
            LogUtils.d("JASuperAD", "[JASuperADManager] loadFeedAd slotId=$slotId 跳过")
            onAdLoaded(null, null)
            return
        }
        // Feed ads take the full portrait width. Height -2 (the same value as WRAP_CONTENT) lets
        // the provider's view size itself.
        val width = getScreenSize(activity).first
        if (JAAdSlotConfigManager.getDisplayType(slotId) == 3) {
            LogUtils.d("JASuperAD", "[JASuperADManager] loadFeedAd slotId=$slotId");
            miaoYanAdxManager.loadFeedAd(activity, slotId, width, -2, onAdLoaded)
        } else if (JAAdSlotConfigManager.getDisplayType(slotId) == 1) {
            LogUtils.d("JASuperAD", "[JASuperADManager] useTaku slotId=$slotId ${takuAdManager == null}");
            takuAdManager?.loadFeedAd(activity, slotId, width, ViewGroup.LayoutParams.WRAP_CONTENT, onAdLoaded)
        }
    }


    /**
     * 预加载插屏广告。
     */
    fun preloadInterstitial(activity: Activity) {
        val slotId = JAAdSlotConfigManager.getInterstitialSlotId()
        LogUtils.d("JASuperAD", "[JASuperADManager] preloadInterstitial slotId=$slotId")
        preloadInterstitial(activity, slotId)
    }

    /**
     * 预加载插屏广告，slotId 由上层传入。
     */
    fun preloadInterstitial(activity: Activity, slotId: String) {
        // Preloading does nothing for display types other than 1 or 3. Providers receive the
        // application context rather than the activity.
        if (JAAdSlotConfigManager.getDisplayType(slotId).let { it != 1 && it != 3 }) {
            return
        }

        if (JAAdSlotConfigManager.getDisplayType(slotId) == 3) {
            miaoYanAdxManager.preloadInterstitial(activity.applicationContext, slotId)
        } else if (JAAdSlotConfigManager.getDisplayType(slotId) == 1) {
            takuAdManager?.preloadInterstitial(activity.applicationContext, slotId)
        }
    }

    /**
     * 若满足条件且已预加载则立即展示插屏，返回是否展示。
     */
    fun showInterstitialIfReady(activity: AppCompatActivity): Boolean {
        val slotId = JAAdSlotConfigManager.getInterstitialSlotId()
        val result = showInterstitialIfReady(activity, slotId)
        LogUtils.d("JASuperAD", "[JASuperADManager] showInterstitialIfReady slotId=$slotId result=$result")
        return result
    }

    /**
     * 若满足条件且已预加载则立即展示插屏，slotId 由上层传入，返回是否展示。
     */
    fun showInterstitialIfReady(activity: AppCompatActivity, slotId: String): Boolean {
        if (JAAdSlotConfigManager.getDisplayType(slotId).let { it != 1 && it != 3 }) {
            return false
        }
        // Returns true only when the chosen provider reports that it showed the ad. A null Taku
        // manager yields false through the == true comparison.
        return if (JAAdSlotConfigManager.getDisplayType(slotId) == 3) {
            miaoYanAdxManager.showInterstitialIfReady(activity, slotId)
        } else if (JAAdSlotConfigManager.getDisplayType(slotId) == 1) {
            takuAdManager?.showInterstitialIfReady(activity, slotId) == true
        } else {
            false
        }
    }

    /**
     * 重置插屏展示状态以便后续可再次展示并可预加载。
     */
    fun resetInterstitialOnForeground() {
        LogUtils.d("JASuperAD", "[JASuperADManager] resetInterstitialOnForeground")
        // Both providers are reset regardless of the interstitial slot's display type.
        miaoYanAdxManager.resetInterstitialOnForeground()
        takuAdManager?.resetInterstitialOnForeground()
    }

    /**
     * 设置是否已进入过预览（直播）页，同步给各广告 manager。
     */
    fun setHadGotoPreviewPage(hadGotoPreviewPage: Boolean) {
        LogUtils.d("JASuperAD", "[JASuperADManager] setHadGotoPreviewPage($hadGotoPreviewPage)")
        miaoYanAdxManager.setHadGotoPreviewPage(hadGotoPreviewPage)
        takuAdManager?.setHadGotoPreviewPage(hadGotoPreviewPage)
    }

    /**
     * Blank entries are dropped. A null list, or one with no non-blank entries, falls back to the
     * defaults, so onStop always has at least one keyword.
     */
    fun setPreviewPageClassKeywords(keywords: List<String>?) {
        val normalizedKeywords = keywords
            ?.filter { it.isNotBlank() }
            ?.takeIf { it.isNotEmpty() }
            ?: defaultPreviewPageClassKeywords
        previewPageClassKeywords = normalizedKeywords.ifEmpty { defaultPreviewPageClassKeywords }
        LogUtils.d("JASuperAD", "[JASuperADManager] setPreviewPageClassKeywords size=${previewPageClassKeywords.size}")
    }

    /**
     * 在 Activity 恢复时调用，按插屏广告位的展示类型交给对应 manager 处理插屏展示。
     */
    fun onResume(activity: Activity) {
        LogUtils.d("JASuperAD", "[JASuperADManager] onResume 检查是否展示插屏")

        //陌研
        val interstitialSlotId = JAAdSlotConfigManager.getInterstitialSlotId()
        // Only the provider that matches the interstitial slot's display type receives the resume;
        // any other type does nothing.
        if (JAAdSlotConfigManager.getDisplayType(interstitialSlotId) == 3) {
            miaoYanAdxManager.onResume(activity,interstitialSlotId)
        }

        //taku
        if (JAAdSlotConfigManager.getDisplayType(interstitialSlotId) == 1) {
            takuAdManager?.onResume(activity,interstitialSlotId)
        }
    }


    /**
     * 在 Activity 停止时调用，用于判断是否从直播页返回等场景，
     * 以便在合适的时机预加载插屏广告。
     */
    fun onStop() {
        LogUtils.d("JASuperAD", "[JASuperADManager] onStop 检查是否从直播页返回")

        // App进入后台的 checkAndSetHadGotoPreviewPage() 通过class name字符串对比。 后期如果class  name有变，需要更新。
        try {
            // Uses reflection: it loads the activity manager class by its full name, invokes
            // getInstance with no receiver (which needs the method to be static) and then calls
            // getCurrentActivity. Any exception is logged and swallowed, and the forwarding after
            // the try still runs.
            val activityManagerClass = Class.forName("com.belvirex.basic.component.ActivityManager")
            val activityManager = activityManagerClass.getMethod("getInstance").invoke(null)
            val currentActivity = activityManager?.javaClass?.getMethod("getCurrentActivity")?.invoke(activityManager)
            val activityName = currentActivity?.javaClass?.name
            // Uses a substring match against previewPageClassKeywords; for example, a class named
            // CameraLivePlayerActivity matches CameraLivePlayer. A match marks both providers and
            // preloads the interstitial with that activity.
            if (activityName != null && previewPageClassKeywords.any { keyword -> activityName.contains(keyword) } && currentActivity is Activity) {
                LogUtils.d("JASuperAD", "[JASuperADManager] checkAndSetHadGotoPreviewPage 当前为直播页 $activityName，标记并预加载插屏")
                takuAdManager?.setHadGotoPreviewPage(true)
                miaoYanAdxManager.setHadGotoPreviewPage(true)
                preloadInterstitial(currentActivity)
            }
        } catch (e: Exception) {
            LogUtils.e("JASuperAD", "[JASuperADManager] checkAndSetHadGotoPreviewPage error $e")
        }

        // Forwarded to both providers whether or not a preview page was found.
        miaoYanAdxManager.onStop()
        takuAdManager?.onStop()
    }

    // 关闭 banner 和 feed 广告
    fun closeFeedAndBannerAds(){
        LogUtils.d("JASuperAD", "[JASuperADManager] closeFeedAndBannerAds")

        // Closes on both providers regardless of which one loaded the ads.
        miaoYanAdxManager.closeFeedAndBannerAds()
        takuAdManager?.closeFeedAndBannerAds()
    }
}
