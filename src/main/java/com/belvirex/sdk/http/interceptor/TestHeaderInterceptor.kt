/*
 * Adds test-environment headers to outgoing requests when HttpConfig.userTestEnvironmentParams is
 * enabled and has headers. A URL containing qaServerUrl gets the main-server header pairs.
 * Otherwise, a URL containing adCenterUrl gets the ad-server pairs. Any other request is forwarded
 * unchanged.
 */
package com.belvirex.sdk.http.interceptor

import com.belvirex.sdk.http.HttpConfig
import com.belvirex.sdk.http.enable
import com.belvirex.sdk.http.hasHeader
import okhttp3.Interceptor
import okhttp3.Response

class TestHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val userTestEnvironmentParams = HttpConfig.userTestEnvironmentParams
        val request = chain.request()
        if (userTestEnvironmentParams.enable() && userTestEnvironmentParams.hasHeader()) {
            val url = request.url.toString()
            val qaServerUrl: String = HttpConfig.qaServerUrl
            val headers = userTestEnvironmentParams?.mainServerParams?.headers
            // The substring match is case-sensitive, since ignoreCase is false.
            if (qaServerUrl.isNotEmpty() && url.contains(qaServerUrl, false)
                && headers?.isNotEmpty() == true) {
                val mBuilder = request.newBuilder()
                headers.forEach {
                    // addHeader appends, so a name the request already carries ends up with two
                    // values rather than being replaced.
                    mBuilder.addHeader(it.first, it.second)
                }
                return chain.proceed(mBuilder.build())
            } else {
                // Also reached when the URL matches the QA server but the main-server header list
                // is empty; the ad-center match is then tried instead.
                val adCenterUrl: String = HttpConfig.adCenterUrl
                val headers1 = userTestEnvironmentParams?.adServerParams?.headers
                if (adCenterUrl.isNotEmpty() && url.contains(adCenterUrl, false)
                    && headers1?.isNotEmpty() == true) {
                    val mBuilder = request.newBuilder()
                    headers1.forEach {
                        mBuilder.addHeader(it.first, it.second)
                    }
                    return chain.proceed(mBuilder.build())
                }
            }
        }
        return chain.proceed(request)
    }
}
