/*
 * Converts any Throwable into a short string error code: an ApiException supplies its own
 * errorCode, known socket, DNS, TLS, end-of-stream and Gson parse failures get fixed network
 * codes, and everything else gets one generic fallback code.
 */
package com.belvirex.sdk.http

import com.google.gson.JsonParseException
import com.belvirex.sdk.http.bean.ApiException
import java.io.EOFException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.SSLPeerUnverifiedException
import javax.net.ssl.SSLProtocolException
import kotlin.jvm.JvmStatic

object ErrorHandler {

    /**
     * JvmStatic lets Java callers write ErrorHandler.handleThrowable directly instead of going
     * through INSTANCE.
     */
    @JvmStatic
    fun handleThrowable(throwable: Throwable): String {
        // Branches match by runtime type and the first match wins, so a subclass of a listed
        // exception gets that exception's code.
        return when (throwable) {
            is ApiException -> {
                throwable.errorCode
            }
            is UnknownHostException -> {
                "network_unknown_host_exception"
            }
            is ConnectException -> {
                "network_connect_error"
            }
            is SocketTimeoutException -> {
                "network_socket_timeout"
            }
            is SSLHandshakeException -> {
                "network_ssl_handshake_exception"
            }
            is SSLPeerUnverifiedException -> {
                "network_ssl_peer_unverified_exception"
            }
            is SSLProtocolException -> {
                "network_ssl_protocol_exception"
            }
            is EOFException -> {
                "network_eof_exception"
            }
            is JsonParseException -> {
                "network_json_parse_exception"
            }
            else -> {
                "network_unknow_error"
            }
        }
    }
}
