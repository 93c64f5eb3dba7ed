/*
 * Splits RequestListener error callbacks in two: a throwable that is an ApiException goes to
 * onBusinessError, and any other failure goes to the two-argument onError, which subclasses may
 * override.
 */
package com.belvirex.sdk.http.listener

import com.belvirex.sdk.http.bean.ApiException

abstract class BusinessRequestListener<T>: RequestListener<T> {


    abstract fun onBusinessError(errorCode: String, message: String?)

    open fun onError(errorCode: String, message: String?){}
    final override fun onError(errorCode: String, message: String?, throwable: Throwable?) {
        if (throwable is ApiException) {
            onBusinessError(errorCode, message)
        } else {
            onError(errorCode, message)
        }
    }

    public override fun onLoading(loading: Boolean) {}
}
