/*
 * Builds one multi-line log entry per exchange when HttpConfig.enableHttpLog is set. The entry
 * holds the URL, protocol, method, request headers and body, then the timing, status, response
 * headers and body. It is emitted through LogUtils under the tag "HTTP". Bodies are printed only
 * when Utils judges them plaintext and a charset is known, while encoded, duplex or binary bodies
 * are summarised. The request body is copied into a separate buffer, and the response body is
 * fully buffered and read through clones. Either way, the returned response still carries its
 * whole body.
 */
package com.belvirex.sdk.http.interceptor

import com.belvirex.sdk.http.HttpConfig
import com.belvirex.sdk.http.utils.Utils
import com.belvirex.sdk.logger.LogUtils
import java.io.IOException
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import okio.GzipSource

internal class LoggerInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // The flag is read on every call, so logging can be toggled at runtime.
        val enableLog = HttpConfig.enableHttpLog
        if (!enableLog) {
            return chain.proceed(chain.request())
        }

        val request = chain.request()
        // The connection is null when running as an application interceptor, hence the empty
        // protocol fallback.
        val connection = chain.connection()
        val requestBody = request.body
        val sb: StringBuilder = StringBuilder()

        sb.append(request.url.toString())
        sb.append("\nProtocol:")
        //connection可能为null
        sb.append(connection?.protocol()?.toString() ?: "")
        sb.append(" , Method:")
        sb.append(request.method)
        sb.append("\n")
        val headers = request.headers

        // Content-Type and Content-Length are taken from the body here, which is why the header
        // loop below skips those two names.
        if (requestBody != null) {
            if (requestBody.contentType() != null) sb.append("Content-Type: " + requestBody.contentType()).append(
                "\n"
            )
            // contentLength is -1 when the body's length is unknown.
            sb.append("Content-Length:").append(requestBody.contentLength()).append("\n")
        } else {
            sb.append("\n")
        }
        sb.append("\n")
        val count = headers.size
        for (i in 0 until count) {
            val name = headers.name(i)
            if (!"Content-Type".equals(name, ignoreCase = true) && !"Content-Length".equals(
                    name,
                    ignoreCase = true
                )
            ) {
                sb.append(name).append(":").append(headers.value(i)).append("\n")
            }
        }
        if (requestBody == null) {
            sb.append("End\n")
        } else if (Utils.bodyHasUnknownEncoding(request.headers)) {
            sb.append("End  ").append(request.method).append(" encoded body omitted").append("\n")
        } else if (requestBody.isDuplex()) {
            sb.append("End  ").append(request.method).append(" duplex request body omitted")
                .append("\n")
        } else {
            val buffer = Buffer()
            // Writing into a separate Buffer lets the copy be consumed by readString without
            // touching the request that is sent on.
            requestBody.writeTo(buffer)
            var charset = Charset.defaultCharset()
            val contentType = requestBody.contentType()
            if (contentType != null) {
                // A content type without a charset parameter yields null here, so such a body
                // falls to the binary summary instead of being printed.
                charset = contentType.charset()
            }
            if (Utils.isPlaintext(buffer) && charset != null) {
                sb.append("Body:\n")
                sb.append(
                    buffer.readString(charset)
                ).append("\n")
            } else {
                sb.append("End ").append(request.method).append(" (binary")
                    .append(requestBody.contentLength())
                    .append("-byte body omitted)\n")
            }
        }

        // The measured time covers everything further down the chain, including the network
        // exchange.
        val startNs = System.nanoTime()
        val response: Response = chain.proceed(request)
        val tookMs: Long = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

        val responseBody = response.body
        // -1 stands for both a missing body and an unknown length, so only an explicit 0
        // suppresses the body text below.
        val contentLength = responseBody?.contentLength() ?: -1L

        sb.append("Response:")
            .append(tookMs)
            .append("ms,")
            .append("Code:")
            .append(response.code)
            .append(" ")
            .append(response.message ?: "")
            .append("\n")

        val responseHeaders = response.headers
        var i = 0
        val aCount = responseHeaders.size
        while (i < aCount) {
            sb.append(responseHeaders.name(i))
                .append(":")
                .append(responseHeaders.value(i))
                .append("\n")
            i++
        }

        if (!Utils.hasBody(response)) {
            sb.append("END\n")
        } else if (Utils.bodyHasUnknownEncoding(response.headers)) {
            sb.append("END(encoded body omitted)\n")
        } else {
            var gzippedLength: Long? = null
            val source = responseBody?.source()
            // Buffers the entire response body so it can be read through a clone while staying
            // available to the caller.
            source?.request(Long.MAX_VALUE) // Buffer the entire body.

            var buffer = source?.buffer ?: null

            if ("gzip".equals(
                    responseHeaders.get("Content-Encoding"),
                    ignoreCase = true
                ) && buffer != null
            ) {
                // The compressed size is kept and a decompressed copy is printed instead, while
                // the response keeps its gzip bytes. Example: 300 gzipped bytes that inflate to
                // 1200 end the entry with "END 1200-byte, 300-gzipped-byte body".
                gzippedLength = buffer.size
                GzipSource(buffer.clone()).use { gzippedResponseBody ->
                    val gzippedBuffer = Buffer()
                    gzippedBuffer.writeAll(gzippedResponseBody)
                    buffer = gzippedBuffer
                }
            }

            var charset = Charset.defaultCharset()
            val contentType = responseBody?.contentType()

            if (contentType != null) {
                charset = contentType.charset()
            }

            // With no buffer or no charset, only the headers collected so far are logged.
            if (buffer == null || charset == null) {
                LogUtils.i("HTTP", sb.toString())
                return response
            }

            // Non-plaintext content is summarised by its size in bytes.
            if (!Utils.isPlaintext(buffer!!)) {
                sb.append("END (binary")
                    .append(buffer!!.size).append("-byte body omitted)")
                LogUtils.i("HTTP", sb.toString())
                return response
            }
            // A length of -1 (unknown) still prints the body. Reading a clone keeps the buffer's
            // size for the summary line and leaves the body intact.
            if (contentLength != 0L) {
                sb.append(buffer!!.clone().readString(charset))
                    .append("\n")
            }
            if (gzippedLength != null) {
                sb.append("END ").append(buffer!!.size)
                    .append("-byte")
                    .append(", ")
                    .append(gzippedLength)
                    .append("-gzipped-byte body")

            } else {
                sb.append("END ")
                    .append(buffer!!.size)
                    .append("-byte body")
            }
        }
        // One log call carries the whole exchange, so request and response stay together in the
        // output.
        LogUtils.i("HTTP", sb.toString())
        return response
    }

}
