/*
 * Wraps the MYAdsManager SDK singleton behind the MiaoYanAdxManagerBase contract, offering splash,
 * feed, banner and interstitial ads. Every load follows the same path: check the initialized flag,
 * call startWithAdType with a start listener whose success triggers loadAd, then react in an ad
 * listener. Most ad-listener outcomes are posted to the activity's UI thread before views are
 * touched or caller callbacks run. Feed and banner containers handed to callers are kept in two
 * synchronized lists so closeFeedAndBannerAds can detach them later. init must succeed before any
 * load does real work, and hadGotoPreviewPage, set from outside, makes the next qualifying
 * onResume try an interstitial.
 */
package com.belvirex.biz_am.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.bean.MyAdResult
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.MyAdsAdListener
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.sdk.logger.LogUtils
import java.util.Collections
import kotlin.jvm.JvmStatic

/**
 * getInstance hands out one shared instance, so every caller sees the same flags and view lists.
 */
class MiaoYanAdxManager : MiaoYanAdxManagerBase() {

    /**
     * Set only after the SDK init call returns without throwing, and cleared by destroy; every
     * load and show checks it first.
     */
    private var initialized = false
    /**
     * Becomes true once showSplashAd returns without throwing; releaseSplashAd and destroy reset
     * it.
     */
    private var splashShown = false
    /**
     * One-shot flag that onResume reads, then clears on every pass that gets past its activity
     * check.
     */
    private var hadGotoPreviewPage = false
    /**
     * Holds containers returned by loadFeedAd. The list is a synchronizedList, but check-then-add
     * and copy-then-clear also lock the list itself so those steps stay atomic.
     */
    private val feedAdViews: MutableList<View> = Collections.synchronizedList(mutableListOf())
    /**
     * Holds the containers that loadBannerAd moves out of feedAdViews.
     */
    private val bannerAdViews: MutableList<View> = Collections.synchronizedList(mutableListOf())

    companion object {
        // Volatile, so a thread that reads it without the lock in getInstance sees a fully
        // published instance.
        @Volatile
        private var sharedInstance: MiaoYanAdxManagerBase? = null

        @JvmStatic
        fun getInstance(): MiaoYanAdxManagerBase =
            sharedInstance ?: synchronized(this) {
                sharedInstance ?: MiaoYanAdxManager().also { sharedInstance = it }
            }
    }

    override fun destroy() {
        // A throwing SDK destroy is swallowed so the flags below are still reset.
        try {
            MYAdsManager.getInstance().destroy()
        } catch (e: Exception) {
        }
        // After this, init can run again. The view lists are not touched here; only
        // closeFeedAndBannerAds empties them.
        initialized = false
        splashShown = false
        LogUtils.d("JASuperAD", "[MiaoYanAdxManager] destroy")
    }

    override fun init(
        context: Application,
        appId: String,
        positionId: String,
        userId: String,
        feedAdId: String,
        interstitialAdId: String,
    ) {
        // Repeat calls do nothing until destroy. A failed init leaves the flag false, so a later
        // call retries.
        if (initialized) {
            LogUtils.d("JASuperAD", "[MiaoYanAdxManager] init already done")
            return
        }
        try {
            MYAdsManager.getInstance().init(
                context,
                appId,
                positionId,
                userId,
                feedAdId,
                interstitialAdId,
            )
            initialized = true
            LogUtils.d("JASuperAD", "[MiaoYanAdxManager] init success")
        } catch (e: Exception) {
            LogUtils.e("JASuperAD", "[MiaoYanAdxManager] init failed: ${e.message}")
        }
    }

    override fun registerFeedAdView(view: View) {
        // Locking the list makes contains and add one step, so a view is stored at most once.
        synchronized(feedAdViews) {
            if (!feedAdViews.contains(view)) {
                feedAdViews.add(view)
            }
        }
    }

    override fun closeFeedAndBannerAds() {
        // Snapshot and clear under the lock, then detach outside it, so removeView never runs
        // while the lock is held. Views registered in the meantime are kept for the next call, and
        // views with no ViewGroup parent are just dropped from tracking.
        val feedList = synchronized(feedAdViews) {
            val copy = feedAdViews.toList()
            feedAdViews.clear()
            copy
        }
        feedList.forEach { view ->
            (view.parent as? ViewGroup)?.removeView(view)
        }
        val bannerList = synchronized(bannerAdViews) {
            val copy = bannerAdViews.toList()
            bannerAdViews.clear()
            copy
        }
        bannerList.forEach { view ->
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }

    override fun releaseSplashAd() {
        splashShown = false
        LogUtils.d("JASuperAD", "[MiaoYanAdxManager] releaseSplashAd")
    }

    override fun preloadInterstitial(context: Context, slotId: String) {
        // 不做预加载
    }

    override fun isInitialized(): Boolean = initialized

    override fun hasSplashShown(): Boolean = splashShown

    override fun loadSplashAd(
        activity: AppCompatActivity,
        container: FrameLayout,
        slotId: String,
        width: Int,
        height: Int,
        listener: MiaoYanAdxSplashListener,
    ) {
        // Every outcome other than a shown ad ends in listener.onSkipToMain: not initialized,
        // start failure, load failure, destroyed activity, show exception and unknown error.
        if (!initialized) {
            LogUtils.d("JASuperAD", "[MiaoYanAdxManager] loadSplashAd not initialized")
            listener.onSkipToMain()
            return
        }
        LogUtils.d("JASuperAD", "[MiaoYanAdxManager] loadSplashAd slotId=$slotId")
        val startListener = object : MyAdStartListener {
            // The SDK start succeeded; loadAd then fetches the ad and reports to adListener.
            override fun adStartSuccess() {
                MYAdsManager.getInstance().loadAd()
            }
            override fun adStartFail(error: String) {
                LogUtils.d("JASuperAD", "[MiaoYanAdxManager] adStartFail: $error")
                // Posted to the activity's UI thread so the caller's listener runs there,
                // reporting the error before the skip.
                activity.runOnUiThread {
                    listener.onNoAdError(MiaoYanAdxAdError("-1", error, ""))
                    listener.onSkipToMain()
                }
            }
        }
        val adListener = object : MyAdsAdListener {
            override fun onStartLoadAd(slot: String) {
                LogUtils.d("JASuperAD", "[MiaoYanAdxManager] 开屏 onStartLoadAd slotId=$slot")
            }
            override fun onLoadAdSuccess(status: Int, slot: String) {
                activity.runOnUiThread {
                    // The activity may be gone by the time the ad arrives, so the code skips
                    // instead of attaching views.
                    if (activity.isDestroyed) {
                        listener.onSkipToMain()
                        return@runOnUiThread
                    }
                    var bottomView: ViewGroup? = null
                    try {
                        // The layout is looked up by name at run time. getIdentifier gives 0 when
                        // the app has no layout_bottom_view; in that case, or if inflation throws
                        // or the root is not a ViewGroup, an empty FrameLayout becomes the bottom
                        // area.
                        val layoutId = activity.resources.getIdentifier("layout_bottom_view", "layout", activity.packageName)
                        if (layoutId != 0) {
                            val v = LayoutInflater.from(activity).inflate(layoutId, null)
                            if (v is ViewGroup) bottomView = v
                        }
                    } catch (e: Exception) {
                    }
                    try {
                        val bottom = bottomView ?: FrameLayout(activity)
                        MYAdsManager.getInstance().showSplashAd(container, bottom)
                        // Set before the callbacks, so hasSplashShown already reads true inside
                        // onAdLoaded and onAdShow.
                        splashShown = true
                        listener.onAdLoaded(false)
                        listener.onAdShow(null)
                    } catch (e: Exception) {
                        LogUtils.e("JASuperAD", "[MiaoYanAdxManager] showSplashAd error: ${e.message}")
                        listener.onSkipToMain()
                    }
                }
            }
            // The splash flow shows on load success, so render success is ignored here, unlike the
            // feed flow.
            override fun onRenderAdSuccess(status: Int, slot: String) {}
            override fun onLoadAdFailed(slot: String, myAdResult: MyAdResult) {
                LogUtils.d("JASuperAD", "[MiaoYanAdxManager] 开屏 onLoadAdFailed: ${myAdResult.code} ${myAdResult.msg}")
                activity.runOnUiThread {
                    // The code becomes a string and a null msg becomes empty. For example, code
                    // 204 with msg null gives MiaoYanAdxAdError("204", "", "").
                    listener.onNoAdError(MiaoYanAdxAdError(myAdResult.code.toString(), myAdResult.msg ?: "", ""))
                    listener.onSkipToMain()
                }
            }
            override fun onAdExposed(slot: String) {}
            override fun onAdClick(slot: String) {}
            override fun onAdSkip(slot: String) {}
            override fun onAdFinished(slot: String, msg: Int) {}
            override fun unKnownError(error: String) {
                LogUtils.e("JASuperAD", "[MiaoYanAdxManager] unKnownError: $error")
                activity.runOnUiThread { listener.onSkipToMain() }
            }
        }
        // Only starts the flow; nothing else happens until the SDK calls startListener.
        MYAdsManager.getInstance().startWithAdType(
            activity,
            startListener,
            adListener,
            5, // 开屏广告
            null,
        )
    }

    override fun loadFeedAd(
        activity: AppCompatActivity,
        slotId: String,
        width: Int,
        height: Int,
        onAdLoaded: (View?, Throwable?) -> Unit,
    ) {
        // Not being initialized is reported as (null, null): no view and no error. Real failures
        // carry an Exception.
        if (!initialized) {
            LogUtils.d("JASuperAD", "[MiaoYanAdxManager] loadFeedAd not initialized")
            onAdLoaded(null, null)
            return
        }
        LogUtils.d("JASuperAD", "[MiaoYanAdxManager] loadFeedAd slotId=$slotId")
        val startListener = object : MyAdStartListener {
            override fun adStartSuccess() {
                MYAdsManager.getInstance().loadAd()
            }
            override fun adStartFail(error: String) {
                activity.runOnUiThread { onAdLoaded(null, Exception(error)) }
            }
        }
        val adListener = object : MyAdsAdListener {
            override fun unKnownError(msg: String) {
                activity.runOnUiThread { onAdLoaded(null, Exception(msg)) }
            }
            override fun onStartLoadAd(slot: String) {}
            override fun onLoadAdSuccess(status: Int, slot: String) {}
            // The feed flow waits for render success, not load success, before building the
            // container.
            override fun onRenderAdSuccess(status: Int, slot: String) {
                activity.runOnUiThread {
                    // If the activity is destroyed, onAdLoaded is never called for this request.
                    if (activity.isDestroyed) return@runOnUiThread
                    try {
                        // Each render gets a fresh container sized by the caller's width and
                        // height. For example, width -1 is MATCH_PARENT.
                        val container = FrameLayout(activity)
                        LogUtils.d("MiaoYanAdxManager", "[MiaoYanAdxManager] onRenderAdSuccess $width $height")
                        container.layoutParams = ViewGroup.LayoutParams(width, height)
                        container.removeAllViews()
                        MYAdsManager.getInstance().showFeedAd(container)
                        // Registered before it is handed to the caller, so closeFeedAndBannerAds
                        // can detach it later.
                        registerFeedAdView(container)
                        onAdLoaded(container, null)
                    } catch (e: Exception) {
                        onAdLoaded(null, e)
                    }
                }
            }
            override fun onLoadAdFailed(slot: String, myAdResult: MyAdResult) {
                activity.runOnUiThread {
                    // The message reads "code: msg", for example "500: null" when msg is null.
                    onAdLoaded(null, Exception("${myAdResult.code}: ${myAdResult.msg}"))
                }
            }
            override fun onAdExposed(slot: String) {}
            override fun onAdClick(slot: String) {}
            override fun onAdSkip(slot: String) {}
            override fun onAdFinished(slot: String, msg: Int) {}
        }
        MYAdsManager.getInstance().startWithAdType(
            activity,
            startListener,
            adListener,
            1, // 信息流广告
            null,
        )
    }

    override fun loadBannerAd(
        activity: AppCompatActivity,
        slotId: String,
        width: Int,
        height: Int,
        onAdLoaded: (View?, Throwable?) -> Unit,
    ) {
        // 使用 loadFeedAd 的 Feed 视图作为 Banner 展示
        loadFeedAd(activity, slotId, width, height) { view, err ->
            view?.let {
                // loadFeedAd has already registered the container as a feed view, so it is moved
                // here to be tracked once. Remove and add take separate locks, so for a moment the
                // view is in neither list.
                synchronized(feedAdViews) { feedAdViews.remove(it) }
                synchronized(bannerAdViews) {
                    if (!bannerAdViews.contains(it)) {
                        bannerAdViews.add(it)
                    }
                }
            }
            onAdLoaded(view, err)
        }
    }

    /**
     * Returns true as soon as startWithAdType returns without throwing, before any ad loads, so a
     * later load failure gives no signal. Returns false when not initialized or when the start
     * call throws.
     */
    override fun showInterstitialIfReady(activity: AppCompatActivity, slotId: String): Boolean {
        if (!initialized) return false
        return try {
            MYAdsManager.getInstance().startWithAdType(
                activity,
                object : MyAdStartListener {
                    override fun adStartSuccess() {
                        MYAdsManager.getInstance().loadAd()
                    }
                    override fun adStartFail(error: String) {}
                },
                object : MyAdsAdListener {
                    override fun unKnownError(msg: String) {}
                    override fun onStartLoadAd(slot: String) {}
                    override fun onLoadAdSuccess(status: Int, slot: String) {
                        // The interstitial is shown on load success, on the activity's UI thread.
                        activity.runOnUiThread {
                            MYAdsManager.getInstance().showInterstitialAd()
                        }
                    }
                    override fun onRenderAdSuccess(status: Int, slot: String) {}
                    override fun onLoadAdFailed(slot: String, myAdResult: MyAdResult) {}
                    override fun onAdExposed(slot: String) {}
                    override fun onAdClick(slot: String) {}
                    override fun onAdSkip(slot: String) {}
                    override fun onAdFinished(slot: String, msg: Int) {}
                },
                4, // 插屏广告
                null,
            )
            true
        } catch (e: Exception) {
            false
        }
    }

    override fun onResume(activity: Activity, slotId: String) {
        // Returns early without clearing hadGotoPreviewPage, so the flag waits for a resume where
        // the activity is alive and on top.
        if (activity.isDestroyed || !AdDisplayUtil.isTopActivity(activity)) {
            LogUtils.d("JASuperAD", "[MiaoYanAdxManager] onResume 跳过：activity 销毁或非栈顶")
            return
        }
        // For an activity that is not an AppCompatActivity, the flag is still cleared below but
        // nothing is shown.
        if (hadGotoPreviewPage && activity is AppCompatActivity) {
            LogUtils.d("JASuperAD", "[MiaoYanAdxManager] onResume 刚从直播页返回，尝试展示插屏")
            showInterstitialIfReady(activity, slotId)
        }
        hadGotoPreviewPage = false
    }

    override fun onStop() {
    }

    override fun setHadGotoPreviewPage(hadGoto: Boolean) {
        LogUtils.d("JASuperAD", "[MiaoYanAdxManager] setHadGotoPreviewPage($hadGoto)")
        // onResume reads this flag and clears it.
        hadGotoPreviewPage = hadGoto
    }
}
