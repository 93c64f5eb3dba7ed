/*
 * Ties RxJava disposables to an Android LifecycleOwner. Each owner gets one CompositeDisposable in
 * a concurrent map, and one shared observer is registered the first time an owner is seen. On
 * ON_DESTROY, that observer removes the owner's entry, unregisters itself and disposes everything
 * added for it.
 */
package com.belvirex.sdk.http.misc

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.belvirex.sdk.http.toLogString
import com.belvirex.sdk.logger.LogUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap

class DisposeManager{

    internal val model: ConcurrentHashMap<LifecycleOwner, CompositeDisposable> by lazy {
        ConcurrentHashMap<LifecycleOwner, CompositeDisposable>()
    }
    private val lifecycleObserver: LifecycleObserver by lazy {
        object : LifecycleEventObserver {

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        // Other lifecycle events leave the owner's entry and its disposables in place.
        if (event != Lifecycle.Event.ON_DESTROY) return
        model.remove(owner)?.let {
            owner.lifecycle.removeObserver(this)
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

}
    }
    fun addDispose(owner: LifecycleOwner, disposable: Disposable) {
            try {
                var disposeHandle = model[owner]
                if (disposeHandle == null) {
                    disposeHandle = CompositeDisposable()
                    // The observer is added before the map entry, so if registration throws, no
                    // entry is left and the retry starts from scratch.
                    owner.lifecycle.addObserver(lifecycleObserver)
                    model[owner] = disposeHandle
                }
                disposeHandle.add(disposable)
            } catch (e: Exception) {
                LogUtils.d("DisposeManager", e.toLogString())
                // The observer can be added on the main thread only: track the disposable from there
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Handler(Looper.getMainLooper()).post {
                        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) disposable.dispose() else addDispose(owner, disposable)
                    }
                }
            }
    }
}
