package com.belvirex.sdk.http.interceptor

import com.belvirex.sdk.http.HttpConfig
import com.belvirex.sdk.logger.LogUtils
import java.io.IOException
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class CacheInterceptor: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()
        LogUtils.i("CacheInterceptor", "is network available：$isNetworkAvailable")
        // Example: offline with no header gives FORCE_CACHE, offline with "No-Cache: true" gives
        // FORCE_NETWORK, and online always gives FORCE_NETWORK.
        val useNetwork: Boolean = (request.header("No-Cache")=="true" || isNetworkAvailable)
        val cacheControl: CacheControl = if(useNetwork) CacheControl.FORCE_NETWORK else CacheControl.FORCE_CACHE

        val cacheRequest: Request = request.newBuilder()
                .cacheControl(cacheControl)
                .removeHeader("No-Cache")
                .build()

        val response: Response = chain.proceed(cacheRequest)

        // Offline responses are marked usable up to 15 seconds stale, while online ones get
        // max-age=0.
        val responseCacheControlValue =
            if(useNetwork) { "public, max-age=0" }
            else "public, only-if-cached, max-stale=" + 15
        return response
            .newBuilder()
                .header("Cache-Control", responseCacheControlValue)
                .removeHeader("pragma")
                .build()
    }

    /**
     * Read on every call, so a change in HttpConfig applies to the next request.
     */
    private val isNetworkAvailable: Boolean
        private get() = HttpConfig.networkAvailable
}
