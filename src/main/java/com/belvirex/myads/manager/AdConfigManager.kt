/*
 * Holds the fetched ad delivery configuration and uses it to start third-party ad SDKs. Callers
 * fill adSourceInfoList, the delivery data and the response cache through its properties and
 * setters. initAdsSdk then filters the sources through AdDisplayUtil, resolves the country code,
 * initializes each platform adapter and measures the screen. sdkInitStatus records per-platform
 * success, so repeat calls skip platforms already marked initialized. saveAdsConfigCache persists
 * the current delivery data per position.
 */
package com.belvirex.myads.manager

import android.app.Application
import com.google.gson.Gson
import com.belvirex.myads.adapter.AdsAdapterFactory
import com.belvirex.myads.adapter.AdsPlatformConfig
import com.belvirex.myads.bean.MYAdsDeliveryResponse
import com.belvirex.myads.bean.MYAdsSourceInfoBean
import com.belvirex.myads.listener.AdsInitCallback
import com.belvirex.myads.listener.MyAdDeliveryListener
import com.belvirex.myads.network.MYAdsReportImpl
import com.belvirex.myads.utils.AdDisplayUtil
import com.belvirex.myads.utils.AdsDataUtils
import java.util.Locale

internal class AdConfigManager(
    private val application: Application,
    private val adDisplayUtil: AdDisplayUtil?,
    private val deviceInfoHelper: AdDeviceInfoHelper,
    private val initCallback: AdsInitCallback) {
    var adSourceInfoList: List<MYAdsDeliveryResponse.AdSourceInfo>? = null
    var adsConfigInfo: MYAdsDeliveryResponse.AdvancedConfiguration? = null
    private var currentDeliveryData: MYAdsDeliveryResponse.Data? = null
    /**
     * Fallback country until the fetchCountryCode callback in initAdsSdk replaces it; only this
     * class can write it.
     */
    var countryCode = "CN"
        private set
    /**
     * Keyed by platform code; an absent key counts as not initialized in isSdkInitSuccess.
     */
    private val sdkInitStatus = mutableMapOf<String, Boolean>()
    private var deliveryResponseCache: MYAdsDeliveryResponse? = null
    var adsConfigRefreshed = false

    fun getCacheDeliveryResponse(): MYAdsDeliveryResponse? = deliveryResponseCache

    fun setCacheDeliveryResponse(value: MYAdsDeliveryResponse) {
        deliveryResponseCache = value
    }

    fun getDeliveryData(): MYAdsDeliveryResponse.Data? = currentDeliveryData

    fun setDeliveryData(value: MYAdsDeliveryResponse.Data) {
        currentDeliveryData = value
    }

    fun initAdsSdk(appName: String, wechatAppId: String, oaid: String) {
        // The local copy allows a smart cast of the mutable property and keeps one snapshot for
        // the whole call.
        val adSourceInfoList = adSourceInfoList
        if (adSourceInfoList.isNullOrEmpty()) return
        val sourceInfoList = adDisplayUtil?.getSourceInfoList(adSourceInfoList)
        if (sourceInfoList.isNullOrEmpty()) return
        if (sourceInfoList.isNotEmpty()) {
            AdsDataUtils.fetchCountryCode {
                // A null result falls back to "CN"; otherwise, for example, "us" becomes "US".
                countryCode = it?.uppercase(Locale.getDefault()) ?: "CN"
            }
            for (bean in sourceInfoList) {
                val platformCode = bean.platformCode
                val platformAppId = bean.platformAppId
                // A duplicate platform entry is skipped only once success has been recorded for
                // that code through setSdkInitSuccess.
                if (!platformCode.isNullOrBlank() && !platformAppId.isNullOrBlank() && !isSdkInitSuccess(
                        platformCode
                    )
                ) {
                    AdsAdapterFactory.getManager(platformCode)?.init(AdsPlatformConfig.Builder()
                        .setApplication(application)
                        .setAppId(platformAppId)
                        .apply {
                            // Only these two platform codes receive the app name, and only the
                            // first also gets the WeChat id.
                            when (platformCode) {
                                "BaiDuLianMeng" -> {
                                    setAppName(appName)
                                    setWechatAppId(wechatAppId)
                                }
                                "KuaiShou" -> {
                                    setAppName(appName)
                                }
                                else -> {}
                            }
                        }
                        .setExtraParam("oaid", oaid)
                        .build(), initCallback)
                }
            }

            // Reached only when the filtered list was non-empty, after every adapter init has been
            // requested.
            deviceInfoHelper.initWidthHeight()
        }
    }

    fun getDeliveryData(param: String, listener: MyAdDeliveryListener?) {
        // If no reporter instance is returned, nothing is requested and the listener is never
        // called.
        MYAdsReportImpl.get(application)?.run {
            getAdsConfigData(param, 2000, listener)
        }
    }

    fun isSdkInitSuccess(platformType: String) = sdkInitStatus[platformType] ?: false

    fun setSdkInitSuccess(platformType: String, initSuccess: Boolean) {
        sdkInitStatus[platformType] = initSuccess
    }

    fun isValidAdsConfigInfo(checkNum: Int): MYAdsDeliveryResponse.Data? {
        return adDisplayUtil?.isValidAdsConfigInfo(checkNum)
    }

    companion object {
    }

    fun saveAdsConfigCache() {
        val gson = Gson()
        // Writes only when isFrom() returns false; null delivery data yields null here and skips
        // the write. The timestamp is set before serializing, so the stored JSON carries the save
        // time.
        if (currentDeliveryData?.isFrom() == false) {
            currentDeliveryData?.setTimeStamp(System.currentTimeMillis())
            AdsDataUtils.setAdsConfigInfoByPositionId(gson.toJson(currentDeliveryData), currentDeliveryData!!.positionId)
        }
    }
}
