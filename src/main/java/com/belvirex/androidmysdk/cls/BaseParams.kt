/*
 * Builds the shared fields that ClsLogger merges into every event, with one map for monitor events
 * and one for burned events. Each call returns a new LinkedHashMap, so keys keep insertion order
 * and the caller may add to it. ClsLogger then puts its own params on top, overwriting any
 * same-named key. Device fields come from Build, identity from ClsEventLogManager, and network
 * fields from BaseApplication.configNetworkInfo.
 */
package com.belvirex.androidmysdk.cls

import android.os.Build
import com.belvirex.androidmysdk.BaseApplication
import com.belvirex.androidmysdk.util.AppUtils
import com.belvirex.myads.utils.CommonUtil
import com.belvirex.myads.utils.NetWorkUtil

internal object BaseParams {

    /**
     * 创建监控类通用字段
     */
    fun createBaseMonitorParams(): MutableMap<String, String> {
        val baseMsg: MutableMap<String, String> = LinkedHashMap()
        baseMsg["terminal"] = "Android"
        baseMsg["os_name"] = Build.DEVICE
        baseMsg["os_version"] = Build.VERSION.RELEASE
        baseMsg["phone_brand"] = Build.MANUFACTURER
        baseMsg["phone_model"] = Build.MODEL
        baseMsg["user_id"] = ClsEventLogManager.userId
        baseMsg["pkg_name"] = AppUtils.getAppPackageName()
        baseMsg["software_version"] = AppUtils.getAppVersion()
        baseMsg["app_card_id"] = ClsEventLogManager.appCardID
        baseMsg["network_model"] = NetWorkUtil.getNetworkType()
        // When configNetworkInfo or one of its fields is null, the network entries are written as
        // empty strings rather than left out, so the key set stays the same.
        baseMsg["carrier"] = BaseApplication.configNetworkInfo?.carrier?:""
        baseMsg["ip"] = BaseApplication.configNetworkInfo?.networkIp?:""
        baseMsg["timestamp"] = System.currentTimeMillis().toString()
        baseMsg["province"] = BaseApplication.configNetworkInfo?.ipProvince?:""
        baseMsg["city"] = BaseApplication.configNetworkInfo?.ipCity?:""
        return baseMsg
    }

    /**
     * 创建正常类通用字段
     */
    fun createBaseBurnParams(): MutableMap<String, String> {
        val baseMsg: MutableMap<String, String> = LinkedHashMap()
        val seqno = CommonUtil.getSeqno()
        baseMsg["seq_no"] = seqno
        baseMsg["c_did"] = ClsEventLogManager.appCardID

        baseMsg["country_code"] = BaseApplication.configNetworkInfo?.countryCode?:""
        baseMsg["province"] = BaseApplication.configNetworkInfo?.ipProvince?:""
        baseMsg["city"] = BaseApplication.configNetworkInfo?.ipCity?:""

        // Unlike the monitor map, this one takes the brand rather than the manufacturer and the
        // numeric API level (e.g. 34) rather than the release name, and names its time key
        // time_stamp.
        baseMsg["terminal"] = "Android"
        baseMsg["phone_brand"] = Build.BRAND
        baseMsg["os_version"] = Build.VERSION.SDK_INT.toString()
        baseMsg["os_name"] = Build.DEVICE
        baseMsg["time_stamp"] = System.currentTimeMillis().toString()

        // Reads BaseApplication.context, so building burned params throws IllegalStateException if
        // no BaseApplication has been constructed; ClsLogger catches that.
        baseMsg["pkg_name"] = BaseApplication.context.packageName
        baseMsg["version"] = AppUtils.getAppVersion()
        baseMsg["user_id"] = ClsEventLogManager.userId
        baseMsg["network_model"] = NetWorkUtil.getNetworkType()
        baseMsg["phone_model"] = Build.MODEL
        baseMsg["carrier"] = BaseApplication.configNetworkInfo?.carrier?:""
        baseMsg["ip"] = BaseApplication.configNetworkInfo?.networkIp?:""
        return baseMsg
    }

}
