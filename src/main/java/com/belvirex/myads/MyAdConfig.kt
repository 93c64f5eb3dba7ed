/*
 * Holds the ad SDK's process-wide settings in one lazily created instance, configured through
 * setters that each return the same object so calls can be chained. Most values live only in
 * memory and reset when the process restarts. The advanced configuration and the per-position bean
 * JSON are also written to SharedPrefsManager under keys starting with "myadx_". Their getters
 * fall back to those stored values when memory is empty, so they outlive the process.
 */
package com.belvirex.myads

import com.google.gson.Gson
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.utils.MyAdsLogCallback
import com.belvirex.myads.utils.SharedPrefsManager
import kotlin.jvm.JvmStatic

class MyAdConfig private constructor() {//私有构造函数：外部不能直接创建这个类的实例
    companion object {
        private var instance: MyAdConfig? = null

        @JvmStatic
        fun getInstance(): MyAdConfig {
            // The instance is built on the first call, and every later call returns that same
            // object.
            if (instance == null) {
                instance = MyAdConfig()
            }
            return instance!!
        }
    }

    private var adsConfigInfo: MYAdsDeliveryResponse.AdvancedConfiguration? = null
    /**
     * Returns the cached value if there is one; otherwise reads the stored JSON and parses it with
     * Gson.
     */
    fun getAdsConfigInfo(): MYAdsDeliveryResponse.AdvancedConfiguration? {
        if (adsConfigInfo == null) {
            val configStr = SharedPrefsManager.getString("myadx_ads_advanced_config", null)
            if (!configStr.isNullOrBlank()) {
                // A missing or blank string, or JSON that Gson cannot parse, leaves the field
                // null, so the next call reads storage again.
                try {
                    adsConfigInfo = Gson().fromJson(
                        configStr,
                        MYAdsDeliveryResponse.AdvancedConfiguration::class.java
                    )
                } catch (_: Exception) {
                }
            }
        }
        return adsConfigInfo
    }

    /**
     * Memory and storage are updated together; passing null also deletes the stored key, so
     * getAdsConfigInfo cannot bring back the old value.
     */
    fun setAdsConfigInfo(adsConfigInfo: MYAdsDeliveryResponse.AdvancedConfiguration?): MyAdConfig {
        this.adsConfigInfo = adsConfigInfo
        if (adsConfigInfo == null) {
            SharedPrefsManager.remove("myadx_ads_advanced_config")
        } else {
            SharedPrefsManager.putString("myadx_ads_advanced_config", Gson().toJson(adsConfigInfo))
        }
        return this
    }

    private var testEnv = false
    /**
     * Setters return this, so configuration reads as one chain, e.g.
     * getInstance().setTestEnv(true).setLogOpen(true).
     */
    fun setTestEnv(testEnv: Boolean): MyAdConfig {
        this.testEnv = testEnv
        return this
    }

    fun isTestEnv() = testEnv

    private var logOpen = false
    fun setLogOpen(logOpen: Boolean): MyAdConfig {
        this.logOpen = logOpen
        return this
    }

    fun isLogOpen() = logOpen

    // 点击模式：点击后预加载（开屏、插屏、信息流依次）
    private var clickAndPreload = false
    fun setClickAndPreload(clickAndPreload: Boolean): MyAdConfig {
        this.clickAndPreload = clickAndPreload
        return this
    }

    fun shouldClickAndPreload() = clickAndPreload

    // 点击模式：点击后才加载广告
    private var clickToLoadAd = false
    fun setClickToLoadAd(clickToLoadAd: Boolean): MyAdConfig {
        this.clickToLoadAd = clickToLoadAd
        return this
    }

    fun shouldClickToLoadAd() = clickToLoadAd

    private var logCallback: MyAdsLogCallback? = null
    fun setLogCallback(callback: MyAdsLogCallback?): MyAdConfig {
        logCallback = callback
        return this
    }

    internal fun getLogCallback() = logCallback

    /**
     * String settings start as empty strings rather than null, so these getters never return null
     * unless a nullable field is set to null.
     */
    private var userId: String = ""
    fun setUserId(userId: String): MyAdConfig {
        this.userId = userId
        return this
    }

    fun getUserId() = userId

    private var packageName: String = ""
    fun setPackageName(packageName: String): MyAdConfig {
        this.packageName = packageName
        return this
    }

    fun getPackageName() = packageName

    private var versionName: String = ""
    fun setVersionName(versionName: String): MyAdConfig {
        this.versionName = versionName
        return this
    }

    /**
     * The explicit JVM name fixes the binary name of this internal getter in the module-suffixed
     * form Kotlin gives internal members.
     */
    @JvmName("getVersionName\$myads_release")
    internal fun getVersionName() = versionName

    private var appId: String = ""
    /**
     * The value passed as adxId is what getAppId returns.
     */
    fun setAppId(adxId: String): MyAdConfig {
        this.appId = adxId
        return this
    }

    fun getAppId() = appId

    /**
     * The feed and interstitial IDs are nullable but start as "", so readers must treat both null
     * and "" as unset.
     */
    private var feedAdId: String? = ""
    fun setFeedAdId(feedAdId: String?): MyAdConfig {
        this.feedAdId = feedAdId
        return this
    }

    fun getFeedAdId() = feedAdId

    private var interstitialAdId: String? = ""
    fun setInterstitialAdId(interstitialAdId: String?): MyAdConfig {
        this.interstitialAdId = interstitialAdId
        return this
    }

    fun getInterstitialAdId() = interstitialAdId

    /**
     * Stays at 12f until setShakeSensitivity is called; only code in this module can read it.
     */
    private var shakeSensitivity = 12f
    fun setShakeSensitivity(shakeSensitivity: Float): MyAdConfig {
        this.shakeSensitivity = shakeSensitivity
        return this
    }

    internal fun getShakeSensitivity() = shakeSensitivity

    /**
     * Two 5000 defaults with different types: millisInFuture is a Long and globalAdsWaitTime is an
     * Int.
     */
    private var millisInFuture = 5000L
    fun setMillisInFuture(millisInFuture: Long): MyAdConfig {
        this.millisInFuture = millisInFuture
        return this
    }

    internal fun getMillisInFuture() = millisInFuture

    private var globalAdsWaitTime = 5000
    fun setGlobalAdsWaitTime(globalAdsWaitTime: Int): MyAdConfig {
        this.globalAdsWaitTime = globalAdsWaitTime
        return this
    }

    internal fun getGlobalAdsWaitTime() = globalAdsWaitTime

    private var positionId: String? = ""
    /**
     * Only module code can set the position ID, but anyone can read it.
     */
    internal fun setPositionId(positionId: String?): MyAdConfig {
        this.positionId = positionId;
        return this
    }

    fun getPositionId() = positionId

    /**
     * In-memory cache of position JSON, kept in insertion order and mirrored in storage under
     * "myadx_position_bean_<id>".
     */
    private val positionBeans = LinkedHashMap<String, String>()
    /**
     * A null or blank ID is ignored; writing an existing ID again overwrites both the map and the
     * stored copy.
     */
    internal fun putPositionBeanJson(positionId: String?, json: String) {
        if (!positionId.isNullOrBlank()) {
            positionBeans[positionId] = json
            SharedPrefsManager.putString("myadx_position_bean_$positionId", json)
        }
    }

    /**
     * Lookup goes from memory to storage. For example, after a restart the map is empty, so "p1"
     * is read from "myadx_position_bean_p1" and copied into the map, and later calls skip storage.
     */
    fun getPositionBeanJson(positionId: String?): String? {
        if (positionId.isNullOrBlank()) {
            return null
        }
        var beanJson: String? = positionBeans[positionId]
        // A blank cached entry is treated as a miss and falls through to storage.
        if (!beanJson.isNullOrBlank()) {
            return beanJson
        }
        beanJson = SharedPrefsManager.getString("myadx_position_bean_$positionId", null)
        if (!beanJson.isNullOrBlank()) {
            positionBeans[positionId] = beanJson
        }
        return beanJson
    }

    /**
     * Returns the live map typed as a read-only Map, so later puts show through.
     */
    @Suppress("unused")
    val positionBeanJson: Map<String, String>
        get() = positionBeans

    /**
     * The privacy switches default to true: location, Wi-Fi and personalized recommendation stay
     * allowed until turned off.
     */
    private var allowLocationInfo = true
    fun setAllowLocationInfo(allowLocationInfo: Boolean): MyAdConfig {
        this.allowLocationInfo = allowLocationInfo
        return this
    }

    fun isAllowLocationInfo() = allowLocationInfo
    private var allowWifiInfo = true
    fun setAllowWifiInfo(allowWifiInfo: Boolean): MyAdConfig {
        this.allowWifiInfo = allowWifiInfo
        return this
    }

    fun isAllowWifiInfo() = allowWifiInfo
    private var allowPersonalizedRecommendation = true
    fun setAllowPersonalizedRecommendation(allowPersonalizedRecommendation: Boolean): MyAdConfig {
        this.allowPersonalizedRecommendation = allowPersonalizedRecommendation
        return this
    }

    fun isAllowPersonalizedRecommendation() = allowPersonalizedRecommendation

    /**
     * Stores the caller's map reference as given; it starts as null.
     */
    private var ext: Map<String, Any?>? = null
    fun setExt(ext: Map<String, Any?>?): MyAdConfig {
        this.ext = ext
        return this;
    }

    fun getExt() = ext
}
