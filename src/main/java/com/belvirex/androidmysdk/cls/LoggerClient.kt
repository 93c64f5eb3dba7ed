/*
 * Sends log records through the Tencent Cloud CLS async producer. The producer client is built
 * lazily from the given config on the first putLog. Each call packs its map into a single LogItem
 * and hands it off, and the outcome is only written to the debug log.
 */
package com.belvirex.androidmysdk.cls

import com.google.gson.Gson
import com.belvirex.androidmysdk.BaseApplication
import com.belvirex.myads.utils.NetWorkUtil
import com.belvirex.sdk.logger.LogUtils
import com.tencentcloudapi.cls.android.producer.AsyncProducerClient
import com.tencentcloudapi.cls.android.producer.AsyncProducerConfig
import com.tencentcloudapi.cls.android.producer.common.LogItem
import com.tencentcloudapi.cls.android.producer.errors.ProducerException

class LoggerClient(val config: ClsEventLogManager.ClientLogConfig) : ILoggerClient {
    private val gson by lazy { Gson() }

    /**
     * Built once, on first use; a null endpoint or null keys become empty strings.
     */
    private val client by lazy {
        val producerConfig = AsyncProducerConfig(
            BaseApplication.context,
            config.endPoint.orEmpty(),
            config.ak.orEmpty(),
            config.sk.orEmpty(),
            "",
            NetWorkUtil.getLocalMachineIP()
        )

        AsyncProducerClient(producerConfig)
    }

    @Throws(ProducerException::class, InterruptedException::class)
    override fun putLog(topicId: String, timeStamp: Long, logItems: Map<String, String?>?) {
        val logGroup: MutableList<LogItem> = ArrayList()
        val item = LogItem(timeStamp)
        // A null or empty map still sends one item that carries only the timestamp.
        if (!logItems.isNullOrEmpty()) {
            for (entry in logItems.entries) {
                // Null values are sent as empty strings, so every key in the map is kept.
                item.PushBack(entry.key, entry.value?:"")
            }
        }
        logGroup.add(item)

        // The result arrives in the callback, where failures are only logged and never returned to
        // the caller.
        client.putLogs(topicId, logGroup) { result ->
            LogUtils.d(
                "LoggerClient",
                "log data: ${gson.toJson(logItems)} \n log result: ${result.isSuccessful}${result.errorMessage}"
            )
        }
    }
}
