/*
 * Builds monitor-type main logs. monitor() returns a Logger holding the sequence number, scene and
 * method. An optional error code and business map can then be set on it. create() writes all the
 * fields to a ClsLogger and traces it.
 */
package com.belvirex.androidmysdk.cls

import com.google.gson.Gson

object MainMonitorClsLogger {

    private val gson by lazy { Gson() }

    @JvmStatic
    fun monitor(seqNo: String, // 序列号
                scene: String, // 场景
                method: String // 具体方法名字
    ): MainMonitorClsLogger.Logger {
        return MainMonitorClsLogger.Logger(seqNo, scene, method)
    }

    class Logger(private var seqNo: String,
                 private var scene: String,
                 private var method: String) {

        private var errorCode: String? = null
        /**
         * Sent as JSON under biz_map, only when it is non-empty.
         */
        private var bizMap: Map<String, Any>? = null
        private var traceId: String? = null

        /**
         * Returns this, so it can be chained before create().
         */
        fun errorCode(errorCode: String): MainMonitorClsLogger.Logger {
            this.errorCode = errorCode
            return this
        }

        fun setBizMap(mutableMap: MutableMap<String, Any>) {
            this.bizMap = mutableMap
        }

        fun create() {
            val logger = ClsLogger.tagMain().typeMonitor()
            logger.addParam("seq_no", seqNo)
            logger.addParam("scene", scene)
            // A null or empty error code is left out instead of being sent blank.
            if (!errorCode.isNullOrEmpty()) {
                logger.addParam("error_code", errorCode)
            }
            logger.addParam("method", method)
            if (!bizMap.isNullOrEmpty()) {
                logger.addParam("biz_map", gson.toJson(bizMap))
            }
            logger.addParam("trace_id", traceId)
            logger.trace()
        }
    }

}
