package com.belvirex.sdk.http.listener

interface RequestListener<T> {

    fun onSuccess(data: T?)

    /**
     * errorCode comes from ErrorHandler.handleThrowable, or is the server's own code.
     */
    fun onError(errorCode: String, message: String?, throwable: Throwable?)

    fun onLoading(loading: Boolean)
}
