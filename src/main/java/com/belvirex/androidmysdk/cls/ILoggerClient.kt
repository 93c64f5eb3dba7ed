/*
 * Contract for sending one timestamped record of key/value fields to a log topic.
 */
package com.belvirex.androidmysdk.cls

import com.tencentcloudapi.cls.android.producer.errors.ProducerException

interface ILoggerClient {
    @Throws(ProducerException::class, InterruptedException::class)
    fun putLog(topicId: String, timeStamp: Long, logItems: Map<String, String?>?)
}
