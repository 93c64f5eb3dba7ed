/*
 * AES-encrypts GET query strings and POST bodies with a fresh per-request nonce from HttpAesUtils,
 * then decrypts the response with that same nonce. Encryption runs only when the global
 * HttpConfig.settingEncrypt switch is on and HttpConfig.encryptionFilter reports the URL.
 * Otherwise the request passes through untouched. Encrypted requests carry X-Nonce,
 * X-Sec-PublicKey and X-Sec-Content-Type headers so the other side can decrypt. Failures while
 * rewriting the URL or decrypting the response fall back to the original URL or response.
 */
package com.belvirex.sdk.http.interceptor

import android.util.Base64
import com.belvirex.sdk.http.HttpConfig
import com.belvirex.sdk.http.utils.HttpAesUtils
import com.belvirex.sdk.logger.LogUtils
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSink

/**
 * 加密拦截器
 */
class EncryptionInterceptor : Interceptor {

    private val TAG:String = "EncryptionInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        // A missing filter counts as false, which disables encryption even when the global switch
        // is on.
        val needFilterEncryptUrl = HttpConfig.encryptionFilter?.shouldFilter(originalRequest.url.toString()) ?: false
        val globalEncrypt: Boolean = HttpConfig.settingEncrypt
        val sb = StringBuilder()
                .append("url:").append(originalRequest.url.toString()).append("\n")
                .append("global encrypt:"+if (globalEncrypt) "open" else "close").append("\n")
                .append("url filter:"+if (!needFilterEncryptUrl) "no need encrypt" else "need encrypt")
        LogUtils.d(TAG, sb.toString())

        // Both the filter result and the global switch must be true to go on.
        if (!needFilterEncryptUrl || !globalEncrypt) {
            return chain.proceed(originalRequest)
        }

        // 1. 生成随机数
        val nonceStr = HttpAesUtils.getNonce()
        var hasNeedEncryptApi = false
        // 2. 根据请求方式，对请求路径或请求体进行AES加密
        val method = originalRequest.method
        // 3. 包装请求：添加header字段，用于服务端识别/客户端解密
        var encryptedRequest: Request? = null
        // Only GET and POST are rewritten. Any other method keeps the flag false and falls through
        // to the plain proceed at the end.
        when (method) {
            "GET" -> {
                hasNeedEncryptApi = true
                encryptedRequest = encryptGet(originalRequest, nonceStr)
            }

            "POST" -> {
                hasNeedEncryptApi = true
                encryptedRequest = encryptPost(originalRequest, nonceStr)
            }
        }

        if (hasNeedEncryptApi) {
            // The non-null assertion holds because each branch that sets the flag also assigns the
            // request.
            val response = chain.proceed(encryptedRequest!!)
            return decryptResponse(response, nonceStr)
        }

        // Methods other than GET and POST go out as received, and their responses are not
        // decrypted.
        return chain.proceed(chain.request())
    }

    private fun encryptGet(
        originalRequest: Request,
        nonceStr: String,
    ): Request {
        // 包装URL
        val originalUrl: HttpUrl = originalRequest.url
        val encryptedUrl = encryptUrl(originalUrl, nonceStr)
        // addHeader appends, so a header already present with the same name is kept alongside the
        // new one.
        return originalRequest.newBuilder()
                .url(encryptedUrl) // 使用加密后的URL
                .addHeader("X-Sec-Content-Type", "application/json")
                .addHeader("X-Sec-PublicKey", HttpAesUtils.getPublicKeyStr())
                .addHeader("X-Nonce", nonceStr)
                .build()
    }

    /**
     * AES加密URL参数，包装成 原路径?ja-encapsulated-query-params=Base64(AES(传参))
     */
    private fun encryptUrl(
        originalUrl: HttpUrl,
        nonceStr: String,
    ): HttpUrl {
        try {
            val originalUrlStr: String = originalUrl.toString()
            val split: Array<String> = originalUrlStr.split("\\?".toRegex(), limit = 2).toTypedArray()
            val prefix =  split[0]
            var encryptedUrlStr: String = if (split.size > 1) split[1] else ""
            if (encryptedUrlStr.isNotEmpty()) encryptedUrlStr = Base64.encodeToString(HttpAesUtils.encrypt(encryptedUrlStr, nonceStr), Base64.URL_SAFE)

            val sb: StringBuilder = StringBuilder(prefix)
            // A URL with no query keeps just its prefix and gains no parameter.
            if (encryptedUrlStr.isNotEmpty()) {
                sb.append("?ja-encapsulated-query-params=").append(encryptedUrlStr)
            }
            LogUtils.d(TAG, "encryptedUrl = $sb")
            // newBuilder(link) resolves the string against the original URL and yields null if it
            // cannot be parsed, in which case the original URL is returned.
            val encryptedUrl = originalUrl.newBuilder(sb.toString())?.build()
            if (encryptedUrl != null) {
                return encryptedUrl
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return originalUrl
    }

    private fun encryptPost(
        originalRequest: Request,
        nonceStr: String,
    ): Request {
        // A POST without a body goes out unchanged, but its response still passes through
        // decryptResponse.
        val requestBody = originalRequest.body ?: return originalRequest

        val buffer = Buffer()
        requestBody.writeTo(buffer)
        // The body is read as UTF-8 text, whatever charset its content type declares.
        val originalBody = buffer.readUtf8()
        val encryptedBody: ByteArray = HttpAesUtils.encrypt(originalBody, nonceStr)

        // The encrypted bytes are held in a fixed array, so the body can be written more than once
        // and its exact length is known.
        val newRequestBody: RequestBody = object : RequestBody() {
            override fun contentType(): MediaType? {
                return "application/octet-stream".toMediaTypeOrNull()
            }

            @Throws(IOException::class)
            override fun writeTo(sink: BufferedSink) {
                sink.write(encryptedBody)
            }

            @Throws(IOException::class)
            override fun contentLength(): Long {
                return encryptedBody.size.toLong()
            }
        }

        // The old Content-Type and Content-Length are removed first, so each ends up with exactly
        // one value describing the encrypted bytes.
        return originalRequest.newBuilder()
                .removeHeader("Content-Type")
                .removeHeader("Content-Length")
                .addHeader("Content-Length", encryptedBody.size.toString() + "")
                .addHeader("Content-Type", "application/octet-stream")
                .addHeader("X-Sec-Content-Type", "application/json")
                .addHeader("X-Sec-PublicKey", HttpAesUtils.getPublicKeyStr())
                .addHeader("X-Nonce", nonceStr)
                .method(originalRequest.method, newRequestBody)
                .build()
    }


    /**
     * 对请求响应进行拦截，并解密。
     * @param originalResponse 原始的网络响应
     * @param nonceStr  用于加密的 nonce
     * @return 解密后的 Response
     */
    private fun decryptResponse(originalResponse: Response, nonceStr: String): Response {
        try {
            val responseBody = originalResponse.body
            if (responseBody != null) {
                val source = responseBody.source()
                // The whole encrypted body is buffered and read through a clone, so the original
                // buffer stays intact if decryption throws.
                source.request(Long.MAX_VALUE) // Buffer the entire body.
                val buffer = source.buffer
                val responseString = buffer.clone().readByteArray()
                val decryptedResponseString: String = HttpAesUtils.decrypt(responseString, nonceStr)

                // The decrypted text replaces the body with a JSON content type, and newBuilder
                // keeps the original status and headers.
                return originalResponse.newBuilder().body(
                    ResponseBody.create( "application/json".toMediaTypeOrNull(), decryptedResponseString ))
                    .build()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when the body is null or decryption failed, returning the still-buffered
        // original.
        return originalResponse
    }
}
