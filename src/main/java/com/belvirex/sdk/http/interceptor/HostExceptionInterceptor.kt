/*
 * Retries a failed request against backup hosts from HttpConfig when the primary host throws an
 * IOException or answers with a status above 500. The interceptor is bypassed when the network is
 * reported unavailable or an external server URL is set. A good response from the primary host
 * removes DomainManager's job for that host, while a switch attempt starts one. The first backup
 * with a successful response is saved through HttpConfig.updateSettings and returned. In every
 * other case the original exception is rethrown.
 */
package com.belvirex.sdk.http.interceptor

import com.belvirex.sdk.http.HttpConfig
import com.belvirex.sdk.http.domain.DomainManager
import com.belvirex.sdk.http.toLogString
import com.belvirex.sdk.logger.LogUtils
import java.io.IOException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 捕获请求失败异常切换域名
 *
 */
internal class HostExceptionInterceptor : Interceptor {
    companion object {
        const val TAG = "HostExceptionInterceptor"
        /**
         * Requests whose URL contains this path never switch host.
         */
        const val FILTER_URL = "v3/am/query_device_access_progress"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (!HttpConfig.networkAvailable || HttpConfig.externalServerUrl != null) {
            return chain.proceed(request)
        }

        return try {
            val proceed = chain.proceed(request)
            // Only statuses above 500 count. Example: 500 is returned as is, while 502 is closed
            // and turned into an IOException that leads into switchDomain.
            if (proceed.code > 500){
                proceed.close()
                throw IOException("network error:${proceed.code}")
            }
            DomainManager.removeJobByHttpHost(request.url.host)
            proceed
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            switchDomain(request, chain, e)
        } catch (e: IOException) {
            e.printStackTrace()
            switchDomain(request, chain, e)
        }
    }

    //切换域名
    @Throws(IOException::class)
    private fun switchDomain(request: Request, chain: Interceptor.Chain, e: IOException): Response {
        val originRequestUrl = request.url
        val host = originRequestUrl.host

        // When switching is disabled, the original failure surfaces unchanged.
        if (HttpConfig.notSwitchHost) {
            throw e
        } else {
            val httpBackupHost: List<String>? = HttpConfig.getHttpBackupHost(host)
            if (httpBackupHost.isNullOrEmpty()) {
                throw e
            }

            //如果本次请求为过滤接口，直接抛异常
            if (originRequestUrl.toString().contains(FILTER_URL, ignoreCase = false)) {
                throw e
            }

            //开启该域名的任务
            DomainManager.startJobByHttpHost(host)

            for (targetBackupHost in httpBackupHost) {
                // A backup is skipped when it is a substring of the current host. Example: with
                // host "api.x.com", both "api.x.com" and "x.com" are skipped.
                if (host.contains(targetBackupHost)) continue

                // Only the host changes and the scheme is forced to https, while the path and
                // query are kept.
                val targetUrl = request.url
                    .newBuilder()
                    .scheme("https")
                    .host(targetBackupHost)
                    .build()

                val newRequest = request.newBuilder().url(targetUrl).build()
                try {
                    // The return inside also exits switchDomain, and an unsuccessful response is
                    // closed before the next backup is tried.
                    chain.proceed(newRequest).also { response ->
                        val responseStatus = "${response.code},${response.message}"
                        LogUtils.d(TAG, "try switch domain: \n origin:${host} \n target:${targetUrl} \n responseStatus:${responseStatus}")
                        if (response.isSuccessful) {
                            HttpConfig.updateSettings(targetBackupHost,host)
                            return response
                        }
                        response.close()
                    }
                } catch (e: IOException) {
                    // A backup that throws is only logged, and the loop moves on to the next one.
                    LogUtils.e(TAG, "switch domain Exception:\n originUrl:${request.url} \n targetUrl:${targetUrl} \n exception:${e.toLogString()}")
                }
            }
            // All backups failed, so the exception from the primary host is rethrown, not one from
            // a backup.
            throw e
        }
    }

}
