/*
 * Times each non-GET call through the OkHttp chain when HttpConfig.enableReportRequest is set, and
 * reports it through ClsLogger as an http_req monitor event. Before proceeding, it parses a
 * plaintext request body as ReportData and keeps that body's header map, from which seqno and
 * device_list are logged. After proceeding, a thrown exception is logged and rethrown. For a 200
 * response, a buffered copy of the body is decoded (gunzipped if needed) to pick up BaseResponse's
 * errorCode along with the X-Trace-ID header.
 */
package com.belvirex.sdk.http.interceptor

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.belvirex.androidmysdk.cls.ClsLogger
import com.belvirex.sdk.http.HttpConfig
import com.belvirex.sdk.http.bean.BaseResponse
import com.belvirex.sdk.http.bean.ReportData
import com.belvirex.sdk.http.utils.Utils
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer
import okio.GzipSource
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

class ReportHttpRequestInterceptor : Interceptor {

    /**
     * Lazy Gson with HTML escaping disabled, so characters such as < or = inside serialized device
     * lists stay literal in the logged text.
     */
    private val gson: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

    /**
     * Emits the event for a completed response; traceID and errorCode default to null, which the
     * non-200 branch relies on.
     */
    private fun putLog(url: String, bodyHeader: Map<String, Any>?, respTime: Long?,
                       traceID: String? = null, errorCode: String? = null) {
        val seqno = bodyHeader?.get("seqno") as String?
        val deviceListAny = bodyHeader?.get("device_list")
        // A String device_list is logged as is, while a list or map is serialized to JSON; a
        // missing entry becomes the text "null", since Gson writes null that way.
        val deviceList: String = (deviceListAny as? String) ?: gson.toJson(deviceListAny)
        ClsLogger.tagMain().typeMonitor().addParam("scene", "http_req")
            .addParam("X-Trace-Id", traceID)
            .addParam("method", url)
            .addParam("error_code", errorCode)
            .addParam("device_list", deviceList)
            .addParam("resp_time", respTime?.toString())
            .addParam("seqno", seqno)
            .trace()
    }

    /**
     * Event for a call that threw before any response existed, so it carries the exception message
     * as error_code and no trace id.
     */
    private fun logError(url: String, bodyHeader: Map<String, Any>?, throwable: Throwable, tookTime: Long?) {
        val deviceListAny = bodyHeader?.get("device_list")
        val deviceList: String = (deviceListAny as? String) ?: gson.toJson(deviceListAny)
        val seqno = bodyHeader?.get("seqno") as String?
        ClsLogger.tagMain().typeMonitor().addParam("scene", "http_req")
            .addParam("method", url)
            .addParam("error_code", throwable.message)
            .addParam("device_list", deviceList)
            .addParam("resp_time", tookTime?.toString())
            .addParam("seqno", seqno)
            .trace()
    }

    /**
     * The start time is taken before the request body is parsed, so resp_time includes that
     * parsing; for example, 150000000 ns of elapsed time converts to 150 ms.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        if(!HttpConfig.enableReportRequest){
            return chain.proceed(chain.request())
        }
        val startTime = System.nanoTime()
        val request = chain.request()
        // GET requests pass through unlogged.
        if (request.method.equals("GET", true)) {
            return chain.proceed(request)
        }
        var bodyHeader: Map<String, Any>? = null
        val requestBody = request.body
        // Bodies with an unrecognised Content-Encoding, and duplex bodies, are not read, so their
        // event carries no seqno or device_list.
        if(requestBody != null &&
            !Utils.bodyHasUnknownEncoding(request.headers) && !requestBody.isDuplex()){
           val buffer = Buffer()
            requestBody.writeTo(buffer)
            // 接口信息
            val mediaType: MediaType? = requestBody.contentType()
            var charset: Charset? = Charset.forName("utf-8")
            if (mediaType != null) {
                // Without a default, charset() yields null when the content type names no charset,
                // and the body is then left unparsed.
                charset = mediaType.charset()
            }
            if (Utils.isPlaintext(buffer) && charset != null) {
                // Only the header map of the parsed ReportData is kept for logging.
                bodyHeader = gson.fromJson(buffer.readString(charset), ReportData::class.java)?.header as Map<String, Any>?
            }
        }

        val response: Response
        try {
            response = chain.proceed(request)
        } catch (e: Exception){
            val endTime = System.nanoTime()
            val tookTime = TimeUnit.NANOSECONDS.toMillis(endTime - startTime)
            logError(request.url.toString(), bodyHeader, e, tookTime)
            // Rethrowing after logging keeps the failure visible to the caller.
            throw e
        }

        val endTime = System.nanoTime()
        val tookTime = TimeUnit.NANOSECONDS.toMillis(endTime - startTime)

        val headerNew = response.headers

        if (response.code == 200) {
            // has body
            val responseBody = response.body
            var errorCode: String? = null
            if (Utils.hasBody(response)) {
                val source = responseBody?.source()
                // Requesting Long.MAX_VALUE buffers the whole body inside the source without
                // consuming it, so the caller can still read it afterwards.
                source?.request(Long.MAX_VALUE)
                var buffer = source?.buffer

                if ("gzip".equals(headerNew["Content-Encoding"], true) &&
                    null != buffer) {
                    // Decompressing a clone leaves the original gzip bytes in the source for the
                    // caller.
                    GzipSource(buffer.clone()).use { gzippedResponseBody ->
                        buffer = Buffer()
                        buffer?.writeAll(gzippedResponseBody)
                    }
                }
                // Charset is taken from the response body's content type
                val mediaType: MediaType? = responseBody?.contentType()
                var charset: Charset? = Charset.forName("utf-8")
                if (mediaType != null) {
                    charset = mediaType.charset(Charset.forName("utf-8"))
                }
                if (buffer != null && Utils.isPlaintext(buffer!!) && charset != null) {

                    val baseResponse: BaseResponse? = try {
                        // Reading from a clone keeps the buffered body unconsumed; a body that is
                        // not valid JSON gives a null errorCode instead of failing the call.
                        gson.fromJson(buffer?.clone()?.readString(charset), BaseResponse::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                        errorCode = baseResponse?.errorCode
                }
            }
            putLog(response.request.url.toString(), bodyHeader, tookTime, response.header("X-Trace-ID"), errorCode)

        } else {
            // Non-200 responses are logged with timing and request data only, without a trace id
            // or error code.
            putLog(request.url.toString(), bodyHeader, tookTime)
        }
        return response
    }
}
