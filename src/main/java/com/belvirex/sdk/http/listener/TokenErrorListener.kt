package com.belvirex.sdk.http.listener

/**
 * Told on the main thread when the server answers that the user's token is no longer valid.
 */
interface TokenErrorListener {
    fun onTokenError()
}
