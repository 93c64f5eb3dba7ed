/*
 * Reads each response body as a JSON envelope and turns a business error code into an ApiException
 * thrown out of the OkHttp chain. The body is peeked through a clone, so a response that passes
 * still has its full body for later readers. A success code, an empty body or unparsable JSON
 * returns the response unchanged. Token-expiry codes also notify MYNetworkService's token listener
 * through GlobalHandler, except for one warning-list endpoint.
 */
package com.belvirex.sdk.http.interceptor

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.belvirex.androidmysdk.util.GlobalHandler
import com.belvirex.sdk.http.MYNetworkService
import com.belvirex.sdk.http.bean.ApiException
import com.belvirex.sdk.http.bean.BaseResponse
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求拦截器
 */
class BusinessInterceptor : Interceptor {

    private val gson: Gson by lazy {
        GsonBuilder().disableHtmlEscaping().create()
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response = chain.proceed(request)

        val body = response.body ?: return response
        val source = body.source()
        // Requesting Long.MAX_VALUE loads the whole body into the source buffer, and the clone
        // read below leaves that buffer unconsumed.
        source.request(Long.MAX_VALUE) // Buffer the entire body.
        val buffer = source.buffer

        return try {
            val string = buffer.clone().readString(Charsets.UTF_8)
            // Gson returns null for an empty body, which passes through as success.
            val resp = gson.fromJson(string, BaseResponse::class.java) ?: return response
            var errorCode = resp.errorCode
            val errorNo = resp.errorNo

            // Example: errorCode "0" with errorNo null passes, and so does errorCode null with
            // errorNo "200", but errorCode "0" with errorNo "500" goes on to the error path.
            if ((errorCode == null || errorCode == "0") && (errorNo == null || errorNo == "200")) {
                return response
            }
            // When only errorNo is set it becomes the code, so errorNo "430" alone still counts as
            // token expiry.
            if (errorCode == null) {
                errorCode = errorNo
            }
            // token 失效
            if ("E_000_003".equals(errorCode, ignoreCase = true) || "430".equals(errorCode, ignoreCase = true)) {
                val requestUrl = response.request.url.toString()
                if (!requestUrl.contains("v2/event/list_warn_msg")){
                    // The listener is posted rather than called inline, and the ApiException below
                    // is still thrown either way.
                    GlobalHandler.post { MYNetworkService.tokenErrorListener?.onTokenError() }
                }
            }
        val msg = resp.errorMsg ?: ""
        val e = ApiException(errorCode ?: "", msg, string)
        throw e
        } catch (e: Exception) {
            // The catch also receives the ApiException thrown above, so it is rethrown here, while
            // other failures such as malformed JSON return the untouched response.
            if (e is ApiException) {
                throw e
            }
            return response
        }
    }
}
