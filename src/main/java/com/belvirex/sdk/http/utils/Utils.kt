package com.belvirex.sdk.http.utils

import java.io.EOFException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.security.SecureRandom
import kotlin.jvm.JvmStatic
import okhttp3.Headers
import okhttp3.Response
import okhttp3.internal.headersContentLength
import okio.Buffer

object Utils {
    private val secureRandom = SecureRandom()
    /**
     * True only when a Content-Encoding header is present and is neither "identity" nor "gzip",
     * compared case-insensitively; a missing header counts as known.
     */
    fun bodyHasUnknownEncoding(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        return contentEncoding != null && !contentEncoding.equals(
            "identity",
            ignoreCase = true
        ) && !contentEncoding.equals("gzip", ignoreCase = true)
    }

    fun hasBody(response: Response): Boolean {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.request.method == "HEAD") {
            return false
        }
        val responseCode = response.code
        // Only 1xx, 204 and 304 reach the header checks below; every other status is taken to have
        // a body.
        if ((responseCode < 100 || responseCode >= 200) && responseCode != 204 && responseCode != 304) {
            return true
        }
        // If the Content-Length or Transfer-Encoding headers disagree with the response code, the
        // response is malformed. For best compatibility, we honor the headers.
        return response.headersContentLength() != -1L || "chunked".equals(
            response.header("Transfer-Encoding"),
            true
        )
    }

    fun isPlaintext(buffer: Buffer): Boolean {
        try {
            val prefix = Buffer()
            // Inspects at most the first 64 bytes; copyTo leaves the source buffer unconsumed, so
            // the caller can still read it.
            val byteCount = if (buffer.size < 64L) buffer.size else 64L
            buffer.copyTo(prefix, 0, byteCount)
            // Samples up to 16 code points; a shorter prefix ends early and still counts as
            // plaintext.
            for (i in 0..15) {
                if (prefix.exhausted()) {
                    break
                }
                val codePoint = prefix.readUtf8CodePoint()
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false
                }
            }
            return true
        } catch (_: EOFException) {
            return false
        }
    }

    /**
     * Returns the stack trace as a string, or an empty string when the throwable is null
     * or any throwable in its cause chain is an [UnknownHostException].
     */
    @JvmStatic
    fun getStackTraceString(tr: Throwable?): String {
        if (tr == null) {
            return ""
        }
        var th: Throwable? = tr
        while (th != null) {
            if (th is UnknownHostException) {
                return ""
            }
            th = th.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    @JvmStatic
    fun generateSecure4DigitString(): String {
        val randomInt = secureRandom.nextInt(10000) // 生成 0 ~ 9999 之间的随机数
        // nextInt(10000) yields 0..9999; %04d left-pads with zeros, so 42 becomes "0042".
        return String.format("%04d", randomInt) // 补齐 4 位（如 1234 或 0123）
    }

}
