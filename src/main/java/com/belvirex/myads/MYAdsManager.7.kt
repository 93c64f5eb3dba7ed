package com.belvirex.myads

import android.app.Application
import android.os.Build
import android.os.Handler
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import com.google.gson.Gson
import com.belvirex.androidmysdk.BaseApplication
import com.belvirex.myads.adapter.AdsAdapterFactory
import com.belvirex.myads.adapter.IAdsLoadAdapter
import com.belvirex.myads.adapter.IAdsPlatformManager
import com.belvirex.myads.bean.MYAdsApplyForBean
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.bean.MyAdsConfig
import com.belvirex.myads.bean.MyDeliveryResponse
import com.belvirex.myads.listener.MyAdStartListener
import com.belvirex.myads.listener.MyDeliveryListener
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
import com.belvirex.myads.network.RetrofitMYAdsConfig
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.MyAdsLogUtil
import com.belvirex.sdk.http.INetworkService
import com.belvirex.sdk.http.bean.ExternalServerUrls
import com.belvirex.sdk.logger.LogUtils
import java.io.File

class MYAdsManager : OnLoadAdsResultCallback, DefaultLifecycleObserver {

    private var application: Application? = null

    private lateinit var config: MyAdsConfig

    private lateinit var stateManager: AdStateManager
    private var uiManager: AdUIManager? = null
    private lateinit var loadManager: AdLoadManager
    private lateinit var biddingManager: AdBiddingManager
    private var displayManager: AdDisplayManager? = null
    private var interactionManager: AdInteractionManager? = null
    private var reportManager: AdReportManager? = null

    private lateinit var logTag: String
    private lateinit var mainHandler2: Handler

    private var positionId: String? = null

    private var deviceInfoHelper: AdDeviceInfoHelper? = null
    private var parameterReplacer: AdParameterReplacer? = null

    private var configManager: AdConfigManager? = null

    private var resultCallback: MYAdsManager? = null
    private var applyForBeans: MutableList<MYAdsApplyForBean>? = null

    private var displayUtil: AdDisplayUtil? = null

    companion object {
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

    fun initialize(application: Application) {
        BaseApplication(application)

        val logDir = application.externalCacheDir?.path + File.separator + "log"
        LogUtils.init(
            application,
            MyAdConfig.getInstance().isLogOpen, logDir
        )

        // 初始化所有支持的广告平台适配器
        val platformConfigs = listOf(
            PlatformAdapterConfig(
                "Baidu", "com.baidu.mobads.sdk.api.BDAdConfig",
                "com.belvirex.myads.adapter.impl.BaiduPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.BaiduLoadAdapter"
            ),
            PlatformAdapterConfig(
                "Kuaishou", "com.kwad.sdk.api.KsAdSDK",
                "com.belvirex.myads.adapter.impl.KuaishouPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.KuaishouLoadAdapter"
            ),
            PlatformAdapterConfig(
                "YouLiangHui", "",
                "com.belvirex.myads.adapter.impl.YouLiangHuiPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.YouLiangHuiLoadAdapter"
            ),
            PlatformAdapterConfig(
                "LingYe", "cj.mobile.CJMobileAd",
                "com.belvirex.myads.adapter.impl.LingYePlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.LingYeLoadAdapter"
            ),
            PlatformAdapterConfig(
                "Taku", "com.smartdigimkt.sdk.api.SDMSDK",
                "com.belvirex.myads.adapter.impl.TakuPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.TakuLoadAdapter"
            ),
            PlatformAdapterConfig(
                "Ubix", "com.ubix.ssp.open.UBiXInitManger",
                "com.belvirex.myads.adapter.impl.UbixPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.UbixLoadAdapter"
            ),
            PlatformAdapterConfig(
                "Octopus", "com.octopus.ad.Octopus",
                "com.belvirex.myads.adapter.impl.OctopusPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.OctopusLoadAdapter"
            ),
            PlatformAdapterConfig(
                "QuMeng", "",
                "com.belvirex.myads.adapter.impl.QuMengPlatformManagerAdapter",
                "com.belvirex.myads.adapter.impl.QuMengLoadAdapter"
            )
        )
        for (platformConfig in platformConfigs) {
            val sdkClassName = platformConfig.sdkClassName
            // 平台 SDK 未打包进应用时跳过该平台的注册
            val sdkPresent = try {
                Class.forName(sdkClassName)
                true
            } catch (e: ClassNotFoundException) {
                false
            } catch (e: NoClassDefFoundError) {
                false
            }
            if (!sdkPresent) {
                MyAdsLogUtil.d(
                    logTag,
                    "" + platformConfig.platformName +
                        " SDK \u4e0d\u5b58\u5728\uff0c\u8df3\u8fc7\u6ce8\u518c: " +
                        platformConfig.sdkClassName + ""
                )
                continue
            }
            try {
                val platformManager = Class.forName(platformConfig.managerClassName)
                    .getDeclaredConstructor().newInstance() as IAdsPlatformManager
                AdsAdapterFactory.registerManager(platformManager)
                val loadAdapter = Class.forName(platformConfig.loadAdapterClassName)
                    .getDeclaredConstructor().newInstance() as IAdsLoadAdapter
                AdsAdapterFactory.registerLoadAdapter(loadAdapter)
                MyAdsLogUtil.d(logTag, "" + platformConfig.platformName + "")
            } catch (e: Exception) {
                MyAdsLogUtil.e(
                    logTag,
                    "" + platformConfig.platformName + "" + e.message + ""
                )
            }
        }

        // 检查是否在主进程，如果不在，设置WebView的数据目录后缀以支持多进程
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = Application.getProcessName()
            if (application.packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }

        //设置日志回调
        MyAdsLogUtil.setLogCallback { type, tag, message ->
            appendLogLine(type, tag, message)
        }

        try {
            val externalServerUrls = ExternalServerUrls(
                RetrofitMYAdsConfig.mainUrl, RetrofitMYAdsConfig.getBaseUrl(), "", false
            )
            val app = this.application
            if (app != null) {
                INetworkService.getInstance().initialize(
                    app, MyAdConfig.getInstance().isLogOpen,
                    externalServerUrls = externalServerUrls
                )
            }
        } catch (e: Exception) {
        }

        deviceInfoHelper = AdDeviceInfoHelper(application)
        parameterReplacer = AdParameterReplacer(deviceInfoHelper!!, config)
        reportManager = AdReportManager(application, deviceInfoHelper!!)
        configManager = AdConfigManager(
            application, displayUtil, deviceInfoHelper!!, getListener()
        )
        loadManager = AdLoadManager(application, configManager!!, reportManager!!, resultCallback)
        biddingManager =
            AdBiddingManager(configManager!!, reportManager!!, resultCallback, application)
        // 初始化 DisplayManager/InteractionManager
        interactionManager = AdInteractionManager(application, parameterReplacer!!, reportManager!!)
        displayManager =
            AdDisplayManager(application, interactionManager!!, parameterReplacer!!, reportManager!!)

        // DisplayManager 回调
        displayManager!!.setOnGetMaxApiBean {
            getMaxApiBean(stateManager.resolveInteractionAdType())
        }
        displayManager?.setOnUploadDataCallback { url ->
            MYAdsReportImpl.get(this@MYAdsManager.application)?.getiFLYTEK(url)
        }
        displayManager?.setOnTrackDataCallback { sourceRequestId, segmentRequestId, x ->
            val maxApiBean = getMaxApiBean(stateManager.resolveInteractionAdType())
            val adType = maxApiBean?.adType ?: stateManager.resolveInteractionAdType()
            MYAdsReportImpl.get(this@MYAdsManager.application)?.trackPlay(
                getMaxApiBean(stateManager.resolveInteractionAdType())?.segmentRequestId,
                getSureAd(adType)?.sc,
                sourceRequestId, segmentRequestId, x
            )
        }
        displayManager?.setOnImpressDataCallback { clickParam, impParam, x ->
            MYAdsReportImpl.get(application)?.getImpression(clickParam, impParam, x.toString())
            MYAdsReportImpl.get(application)
                ?.getClickInter(clickParam, clickParam, x.toString())
        }
        displayManager?.setOnSetLanding {
                landingUrl -> stateManager.setLandingUrl(landingUrl)
        }
        displayManager?.setOnUpdateTimeText { timeText ->
            uiManager?.updateCountDownText(timeText)
        }

        interactionManager?.setOnGetMaxApiBean {
            getMaxApiBean(stateManager.resolveInteractionAdType())
        }
        interactionManager?.setOnGetSureAd {
            getSureAd(stateManager.resolveInteractionAdType())
        }
        interactionManager?.setOnWebLoadUrlCallback { url ->
            if (url != null) {
                uiManager?.loadWebViewUrl(url)
            } else {
                showWebViewIfAllowed(2, null)
            }
        }

        // 获取设备信息
        deviceInfoHelper?.initWidthHeight()
        stateManager.density = deviceInfoHelper?.density ?: 0
        config.screen.adWidth = deviceInfoHelper?.screenWidth ?: 0
        config.screen.adHeight = deviceInfoHelper?.screenHeight ?: 0
        MyAdsLogUtil.d(
            logTag,
            "" + (config.screen.adWidth).toString() + "x" + (config.screen.adHeight).toString() + ""
        )

        // 获取 V2 配置
        MYAdsReportImpl.get(application)?.getV2Delivery(object : MyDeliveryListener {
            override fun deliverySuccess(response: MyDeliveryResponse?) {
                if (response != null && response.error_code == "0") {
                    for (bean in response.data.getPositionList()) {
                        val json = Gson().toJson(bean)
                        LogUtils.d(logTag, "" + bean.positionId + " json is ${json}")
                        MyAdConfig.getInstance().putPositionBeanJson(bean.positionId, json)
                    }
                }
            }

            override fun deliveryFailed(error: String?) {
            }
        })
    }

    /**
     * 检查 Activity 是否不在前台
     * @return true 如果 Activity 不在 RESUMED 状态；检查失败时返回 false
     */
    fun isActivityNotResumed(activity: ComponentActivity): Boolean {
        return try {
            val lifecycle: Lifecycle = activity.getLifecycle()
            lifecycle.getCurrentState() !== Lifecycle.State.RESUMED
        } catch (e: Exception) {
            MyAdsLogUtil.e(logTag, "" + e.message + "")
            false
        }
    }

    fun dispatchStart(listener: MyAdStartListener, adType: Int) {
        val maxVerifyBean =
            configManager?.isValidAdsConfigInfo(stateManager.currentLoadAdType)
        MyAdsLogUtil.d(logTag, "" + maxVerifyBean + " ")
        if (maxVerifyBean != null) {
            MyAdsLogUtil.d(
                logTag,
                "" + Gson().toJson(maxVerifyBean) + ""
            )
            MyAdsLogUtil.d(
                logTag,
                "" + Gson().toJson(maxVerifyBean) + ""
            )
            val responseBean = MYAdsDeliveryResponse()
            maxVerifyBean.setFrom(true)
            responseBean.setData(maxVerifyBean)
            onDeliverySuccess(responseBean, listener, adType)
        } else {
            MyAdsLogUtil.d(logTag, "")
            startWithoutCachedConfig(listener, adType)
        }
    }

    /**
     * 打印当前加载类型下各广告源的加载状态
     */
    fun logAdsMap(manager: AdStateManager) {
        manager.getAdsMap(manager.currentLoadAdType).toList()
            .forEach { async ->
                MyAdsLogUtil.d(
                    logTag,
                    ""+async.second.sdkType+" value--> "+async.second.loadAdsSuccess+" price==> "+async.second.price+" adsourceType==> "+async.second.adSourceType+" adType ==> "+async.second.adType+" "+""
                )
            }
    }

}
