/*
 * Lets a caller set per-request connect, read and write timeouts by putting a millisecond count in
 * the Timeout-Millisecond header.
 */
package com.belvirex.sdk.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class TimeoutInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Obtain the timeout value with the flag key.
        val timeTag = request.header("Timeout-Millisecond")
        // Check null.
        if (timeTag != null) {
            // For example, "5000" sets all three timeouts to 5 seconds, while a non-numeric value
            // makes toInt throw NumberFormatException out of the chain.
            val timeoutMillisecond = timeTag.toInt()
            return chain.withConnectTimeout(timeoutMillisecond, TimeUnit.MILLISECONDS)
                    .withReadTimeout(timeoutMillisecond, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(timeoutMillisecond, TimeUnit.MILLISECONDS)
                    .proceed(request.newBuilder().removeHeader("Timeout-Millisecond").build())
        }
        return chain.proceed(request)
    }
}
