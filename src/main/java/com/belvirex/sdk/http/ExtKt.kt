/*
 * Kotlin helpers for the HTTP layer: reified shortcuts that get service instances from
 * RequestUtils, callApi which wraps a suspend call into ApiResult, and null-tolerant checks on
 * strings, media types and test-environment parameters. Each KClass shortcut converts to a Java
 * Class and calls the matching Class shortcut, which delegates to RequestUtils. JvmName keeps the
 * Java facade class named ExtKt.
 */
@file:JvmName("ExtKt")

package com.belvirex.sdk.http

import com.belvirex.sdk.http.bean.ApiResult
import com.belvirex.sdk.http.bean.UserTestEnvironmentParams
import com.belvirex.sdk.http.utils.Utils
import com.belvirex.sdk.logger.LogUtils
import kotlin.coroutines.cancellation.CancellationException
import kotlin.reflect.KClass
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType

inline fun <reified T> Class<T>.createMainApi(): T = RequestUtils.createMainApi(this)

inline fun <reified T : Any> KClass<T>.createMainApi(): T = java.createMainApi()

inline fun <reified T> Class<T>.createAdApi(): T = RequestUtils.createAdApi(this)

inline fun <reified T : Any> KClass<T>.createAdApi(): T = java.createAdApi()

inline fun <reified T> Class<T>.createNettyApi(): T = RequestUtils.createNettyApi(this)

inline fun <reified T : Any> KClass<T>.createNettyApi(): T = java.createNettyApi()

inline fun <reified T> Class<T>.createCigApi(): T = RequestUtils.createCgiApi(this)

inline fun <reified T : Any> KClass<T>.createCigApi(): T = java.createCigApi()


/**
 * Any Exception except CancellationException becomes ApiResult.Error with a mapped code.
 * CancellationException and Throwables that are not Exceptions still propagate.
 */
suspend fun <T> callApi(call: suspend () -> T): ApiResult<T> {
    return try {
        val result = call()
        ApiResult.Success(result)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        LogUtils.d("call",e.toLogString())
        val errorCode = ErrorHandler.handleThrowable(e)
        // A null exception message becomes an empty string.
        ApiResult.Error(errorCode, e.message ?: "", e)
    }
}

fun updateGgiRetrofit(baseUrl: String) {
    RetrofitManager.updateCgiRetrofit(baseUrl)
}

/**
 * 判断String是否是数字
 */
fun String?.isNumber(): Boolean {
    return try {
        if (this == null) {
            false
        } else {
            // Parses as a base-10 Int, so "12" gives true, while "1.5", "" and "3000000000" (over
            // Int range) throw and give false.
            toInt()
            true
        }
    } catch (e: Exception) {
        false
    }
}

fun MediaType?.isJsonMediaType(): Boolean {
    // Matches any subtype containing json, such as application/json or application/problem+json; a
    // null type gives false.
    return this?.subtype?.contains("json") ?: false
}

fun UserTestEnvironmentParams?.getMainServerUrl(): String? {
    // Returns a URL only when the params exist and are enabled; the url itself may still be null.
    return if (this?.mainServerParams != null && this.mainServerParams!!.enable) {
        this.mainServerParams?.url
    } else {
        null
    }
}

fun UserTestEnvironmentParams?.getAdServerUrl(): String? {
    return if (this?.adServerParams != null && this.adServerParams!!.enable) {
        this.adServerParams?.url
    } else {
        null
    }
}

fun UserTestEnvironmentParams?.enable(): Boolean {
    return (this?.adServerParams != null && this.adServerParams!!.enable) || (this?.mainServerParams != null && this.mainServerParams!!.enable)
}

fun UserTestEnvironmentParams?.hasHeader(): Boolean {
    // Counts non-empty headers even when that server's params are not enabled.
    return (this?.adServerParams != null && !this.adServerParams!!.headers.isNullOrEmpty()) || (this?.mainServerParams != null && !this.mainServerParams!!.headers.isNullOrEmpty())
}

fun Throwable.toLogString(): String {
    return Utils.getStackTraceString(this)
}

fun String.getHost(): String {
    // toHttpUrl throws IllegalArgumentException when the string is not a valid http or https URL.
    val httpUrl = this.toHttpUrl()
    return httpUrl.host
}
