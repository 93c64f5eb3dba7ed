/*
 * Subscribes to a request whose result is unused and discards every event, including errors.
 */
package com.belvirex.myads.network

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IFLYTEKObserver : Observer<Void> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }

    override fun onNext(value: Void) {
    }
}
