/*
 * Declares one method per Android log level plus an enable flag; tags and messages may be null.
 */
package com.belvirex.sdk.logger

interface ILogger {

    var enable: Boolean

    fun d(tag: String?, message: String?)

    fun e(tag: String?, message: String?)

    fun i(tag: String?, message: String?)

    fun v(tag: String?, message: String?)

    fun w(tag: String?, message: String?)

    fun wtf(tag: String?, message: String?)
}
