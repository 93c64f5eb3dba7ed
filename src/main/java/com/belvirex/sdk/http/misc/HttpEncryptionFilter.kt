package com.belvirex.sdk.http.misc

/**
 * Decides per request URL whether EncryptionInterceptor encrypts it.
 */
fun interface HttpEncryptionFilter {
    fun shouldFilter(url: String?): Boolean
}
