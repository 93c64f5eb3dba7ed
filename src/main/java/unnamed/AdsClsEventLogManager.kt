/*
 * Reports analytics events through ClsLogger. Each reportEvent overload forwards to the next wider
 * one and fills every missing string with an empty string. The seven-argument version builds one
 * event tagged adx_tag from the caller's fields plus app, user, device and network details read at
 * call time, then calls trace().
 */
package unnamed

import android.os.Build
import com.belvirex.androidmysdk.cls.ClsEventLogManager
import com.belvirex.androidmysdk.cls.ClsLogger
import com.belvirex.myads.MYAdsManager
import com.belvirex.myads.utils.NetWorkUtil
import com.tencentcloudapi.cls.android.scheme.AppUtils
import kotlin.jvm.JvmStatic

object AdsClsEventLogManager {

    //事件类型 0访问日志(逻辑操作日志)事件 1对外投放(曝光)事件 2用户点击事件 3应用使用事件 4扩展事件
    const val EVENT_TYPE_VISIT_0 = "0"
    const val EVENT_TYPE_EXPOSURE_1 = "1"
    const val EVENT_TYPE_CLICK_2 = "2"
    const val EVENT_TYPE_USE_3 = "3"
    const val EVENT_TYPE_EXTEND_4 = "4"

    @JvmStatic
    fun reportEvent(
        event_type: String,
        event_id: String,
        spm_b: String
    ) {
        // With only type, id and page given, param_0, param_1 and spm_a are all sent as empty
        // strings.
        reportEvent(false, event_type, event_id, spm_b, "", "")
    }

    @JvmStatic
    fun reportEvent(
        event_type: String,
        event_id: String,
        spm_b: String,
        param_0: String = ""
    ) {
        reportEvent(false, event_type, event_id, spm_b, param_0, "")
    }

    @JvmStatic
    fun reportEvent(
        immediate: Boolean = false,
        event_type: String,
        event_id: String,
        spm_b: String,
        param_0: String = ""
    ) {
        reportEvent(immediate, event_type, event_id, spm_b, param_0, "")
    }

    @JvmStatic
    fun reportEvent(
        immediate: Boolean = false,
        event_type: String,
        event_id: String,
        spm_b: String,
        param_0: String = "",
        param_1: String = ""
    ) {
        reportEvent(immediate, event_type, event_id, spm_b, param_0, param_1, "")
    }

    @JvmStatic
    fun reportEvent(
        immediate: Boolean = false,
        event_type: String,
        event_id: String,
        spm_b: String,
        param_0: String = "",
        param_1: String = "",
        spm_a: String
    ) {
        // Every field below is added on each call, even when empty, so each event carries the same
        // set of keys.
        val logger = ClsLogger.tag("adx_tag").typeBurned()
        logger.addParam("event_type", event_type)
        logger.addParam("event_id", event_id)// 操作页面编号id
        logger.addParam("spm_a", spm_a)// 上一操作页面编号id
        logger.addParam("spm_b", spm_b)// 当前点击后来到的页面id
        // Milliseconds since the epoch at the moment of reporting, as a decimal string.
        logger.addParam("time_stamp", System.currentTimeMillis().toString())// 事件发生时间戳
        // Package name, version and carrier are all read from the application held by
        // MYAdsManager.getInstance().
        logger.addParam("pkg_name", AppUtils.getPackageName(MYAdsManager.getInstance().application))// 操作的应用包名
        logger.addParam("version", AppUtils.getAppVersion(MYAdsManager.getInstance().application))// 当前应用版本
        logger.addParam("user_id", ClsEventLogManager.userId)// 用户userId
        logger.addParam("network_model", NetWorkUtil.getNetworkType())// 网络模式 WIFI或2G 3G或4G
        logger.addParam("phone_model", Build.MODEL)// 手机型号
        logger.addParam(
            "carrier",
            NetWorkUtil.carrierType(MYAdsManager.getInstance().application)
        )// 运营商
        logger.addParam("ip", NetWorkUtil.getLocalMachineIP())
        // param_0 and param_1 are sent unchanged, and callers that omit them send empty strings.
        logger.addParam("param_0", param_0)// 透传字段
        logger.addParam("param_1", param_1)// 透传字段
        logger.trace()
    }
}
