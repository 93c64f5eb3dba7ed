/*
 * Forwards static log calls to one ILogger that init creates. Before init the logger is null, so
 * every call does nothing, including allLogI. The enable flag lives here and is pushed into the
 * logger whenever it is set, and init sets it again, so init's argument replaces any earlier
 * value.
 */
package com.belvirex.sdk.logger

import android.content.Context
import kotlin.jvm.JvmStatic

object LogUtils {

    const val TAG_PRE = "MYSDK"

    private var logger: ILogger? = null

    const val CONNECT = "MAIN-"

    @JvmStatic
    var enable = false
        set(value) {
            field = value
            // The call is null-safe, so setting enable before init only stores the value.
            logger?.enable = value
        }

    /**
     * 是否为正式环境
     */
    @JvmStatic
    var release = false

    @JvmStatic
    fun init(context: Context, enable: Boolean, path: String) {
        logger = OrHanoButLogger(context, path)
        // This is qualified with LogUtils because the parameter shadows the property. Assigning it
        // after the logger is built lets the setter reach that logger.
        LogUtils.enable = enable
    }

    @JvmStatic
    fun d(tag: String?, message: String?) {
        logger?.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String?, message: String?) {
        logger?.e(tag, message)
    }

    @JvmStatic
    fun i(tag: String?, message: String?) {
        logger?.i(tag, message)
    }

    @JvmStatic
    fun v(tag: String?, message: String?) {
        logger?.v(tag, message)
    }

    @JvmStatic
    fun w(tag: String?, message: String?) {
        logger?.w(tag, message)
    }

    @JvmStatic
    fun wtf(tag: String?, message: String?) {
        logger?.wtf(tag, message)
    }


    @JvmStatic
    fun allLogI(tag: String?, content: String) {
        // Long content is logged in chunks of 2048 characters
        if (content.length > 2048 && content.length != 2048) {
            // Example: 5000 characters log as 2048, then 2048, then the remaining 904. Exactly
            // 2048 characters take the else branch and log unsplit.
            var tempContent = content
            while (tempContent.length > 2048) {
                val oldContent = tempContent.substring(0, 2048)
                tempContent = tempContent.substring(2048)
                d(tag, oldContent)
            }
            d(tag, tempContent)
        } else {
            d(tag, content)
        }
    }

    @JvmStatic
    fun getTAGName(className: String?): String {
        // A null class name yields just MAIN-.
        return CONNECT + (className ?: "")
    }
}
