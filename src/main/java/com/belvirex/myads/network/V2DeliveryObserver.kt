/*
 * Forwards a delivery response to an optional listener: onNext passes it unchanged to
 * deliverySuccess, onError passes the error message to deliveryFailed, and subscribe and complete
 * do nothing.
 */
package com.belvirex.myads.network

import com.belvirex.myads.bean.MyDeliveryResponse
import com.belvirex.myads.listener.MyDeliveryListener

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class V2DeliveryObserver(
    private val listener: MyDeliveryListener?,
) : Observer<MyDeliveryResponse> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
        listener?.deliveryFailed(e?.message)
    }

    override fun onComplete() {
    }

    override fun onNext(response: MyDeliveryResponse) {
        listener?.deliverySuccess(response)
    }
}
