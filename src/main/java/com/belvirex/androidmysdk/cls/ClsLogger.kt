/*
 * Offers a fluent way to send one event: tagMain or tag picks the Configs registration, LogTag
 * picks burned or monitor, LogContent collects fields, and trace hands them to log. log looks up
 * the Configs and the client config for the type, builds the base fields from BaseParams, and
 * overlays the caller's params. It then sends the result through the cached client for that
 * config.
 */
package com.belvirex.androidmysdk.cls

/**
 * 使用方法
 *
 * 简单使用(cls_log_main通用)：ClsLogger.tagMain().type(type).addParam(name, value).trace()
 * 区分使用：ClsLogger.tag(tag).type(type).addParam(name, value).trace()
 *
 * tagName，首次使用前使用ClsEventLogManager.addConfig(tagName, configs)先添加配置。configs根据业务自行生成。
 * type(type).addParam(name, value).trace()：业务使用，type为业务类型，业务埋点使用
 */
@Suppress("MemberVisibilityCanBePrivate")
object ClsLogger {

    @JvmStatic
    fun tagMain(): LogTag {
        return LogTag(ClsEventLogManager.TAG_MAIN)
    }

    @JvmStatic
    fun tag(tag: String): LogTag {
        return LogTag(tag)
    }

    class LogTag(private val tag: String) {

        fun type(type: Type): LogContent {
            return LogContent(tag, type)
        }

        fun typeBurned(): LogContent {
            return type(Type.TYPE_BURNED)
        }

        fun typeMonitor(): LogContent {
            return type(Type.TYPE_MONITOR)
        }

    }

    class LogContent(private val tag: String, private val type: Type) {

        private val params: MutableMap<String, String> by lazy { LinkedHashMap() }

        fun addParam(key: String, value: String?): LogContent {
            // Null and empty values are skipped, so no caller field is sent empty.
            if (value != null && value.isNotEmpty()) {
                params[key] = value
            }
            return this
        }

        fun trace() {
            log(tag, type, params)
        }

    }

    private fun log(tag: String, type: Type, params: MutableMap<String, String>?) {
        // An event with no params is dropped, as are events whose tag has no Configs or whose type
        // has no client config.
        if (params.isNullOrEmpty()) return

        val configs = ClsEventLogManager.getConfigs(tag)?:return
        val clientConfig = when (type) {
            Type.TYPE_BURNED -> configs.burnedConfig
            Type.TYPE_MONITOR -> configs.monitorConfig
        }?:return

        val client = ClsEventLogManager.getClient(clientConfig)
        try {
            val log = when (type) {
                Type.TYPE_BURNED -> {
                    val burnParams = BaseParams.createBaseBurnParams()
                    // Burned events get an increasing id per Configs: a counter at 4 becomes 5 and
                    // is sent as "5".
                    configs.id++
                    burnParams["id"] = configs.id.toString()
                    burnParams
                }
                Type.TYPE_MONITOR -> {
                    BaseParams.createBaseMonitorParams()
                }
            }
            log.putAll(params)
            client.putLog(clientConfig.topicId?:"", System.currentTimeMillis(), log)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

}
