/*
 * Adapts RequestListener so subclasses handle errors by code and message only, with loading
 * updates ignored by default.
 */
package com.belvirex.sdk.http.listener

abstract class DefaultRequestListener<T>: RequestListener<T> {

    open fun onError(errorCode: String, message: String?){}

    override fun onError(errorCode: String, message: String?, throwable: Throwable?) {
        onError(errorCode, message)
    }

    public override fun onLoading(loading: Boolean) {}
}
