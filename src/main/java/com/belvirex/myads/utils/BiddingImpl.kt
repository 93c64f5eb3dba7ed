package com.belvirex.myads.utils

import android.app.Application
import android.os.Build
import com.belvirex.myads.MyAdConfig
import com.belvirex.myads.bean.MyAdsConfig
import com.google.gson.Gson

/**
 * Builds the app and device part of the bidding requests (the "data" of the ad request and the
 * body of the delivery config request).
 */
class BiddingImpl(private val application: Application) {

    fun getData(): MutableMap<String, Any?> {
        val config = MyAdConfig.getInstance()
        val screen = MyAdsConfig.getInstance().screen
        return mutableMapOf(
            "appId" to config.getAppId(),
            "userId" to config.getUserId(),
            "packageName" to application.packageName,
            "os" to CommonUtil.getOS(),
            "osVersion" to CommonUtil.getSystemVersion(),
            "brand" to CommonUtil.getBrand(),
            "model" to Build.MODEL,
            "language" to CommonUtil.getLanguge(),
            "oaid" to SDKUtil.getOAID(),
            "screenWidth" to screen.adWidth,
            "screenHeight" to screen.adHeight,
            "personalized" to config.isAllowPersonalizedRecommendation()
        )
    }

    /** Body of the delivery config request: the header and the app the positions belong to. */
    fun getDeliveryParamV2(): String {
        val params = HashMap<String, Any?>()
        params["header"] = HeaderHelper.INSTANCE.getV3Header2()
        params["data"] = getData()
        return Gson().toJson(params)
    }
}
