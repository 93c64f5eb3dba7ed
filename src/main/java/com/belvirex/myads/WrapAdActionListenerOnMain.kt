/*
 * Decorates an ad listener so that each of its ten callbacks either runs at once or is handed to
 * the manager's delayedHandler. The choice is made per call: on the main thread the wrapped
 * listener is invoked directly and synchronously, and on any other thread the call is posted and
 * runs later on the handler's thread, after the caller has returned. Every method follows the same
 * two-branch pattern, so a new callback needs the same check.
 */
package com.belvirex.myads

import com.belvirex.myads.listener.MyAdsAdListener

/**
 * Forwards every ad callback to the listener on the main thread, posting it
 * through the manager's handler when called from another thread.
 */
class WrapAdActionListenerOnMain(
    private val manager: MYAdsManager,
    private val listener: MyAdsAdListener
) : MyAdsAdListener {

    override fun onStartLoadAd(positionId: String) {
        // Looper.myLooper() is null on a thread with no looper, and null never equals the main
        // looper, so such threads also take the posting branch.
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onStartLoadAd(positionId)
        } else {
            // Because of posting, the listener may see this callback after callbacks that were
            // later made directly on the main thread.
            manager.delayedHandler.post { listener.onStartLoadAd(positionId) }
        }
    }

    override fun onLoadAdFailed(positionId: String, adError: com.belvirex.myads.bean.MyAdResult) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onLoadAdFailed(positionId, adError)
        } else {
            // The lambda captures adError by reference, so the listener gets the same object the
            // caller passed, in whatever state it is in when the posted call runs.
            manager.delayedHandler.post {
                listener.onLoadAdFailed(
                    positionId,
                    adError
                )
            }
        }
    }

    /**
     * adType and positionId are forwarded unchanged, with no filtering by type here.
     */
    override fun onLoadAdSuccess(adType: Int, positionId: String) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onLoadAdSuccess(adType, positionId)
        } else {
            manager.delayedHandler.post {
                listener.onLoadAdSuccess(
                    adType,
                    positionId
                )
            }
        }
    }

    override fun onRenderAdSuccess(adType: Int, positionId: String) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onRenderAdSuccess(adType, positionId)
        } else {
            manager.delayedHandler.post {
                listener.onRenderAdSuccess(
                    adType,
                    positionId
                )
            }
        }
    }

    override fun onAdExposed(positionId: String) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onAdExposed(positionId)
        } else {
            manager.delayedHandler.post { listener.onAdExposed(positionId) }
        }
    }

    override fun onAdClick(positionId: String) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onAdClick(positionId)
        } else {
            manager.delayedHandler.post { listener.onAdClick(positionId) }
        }
    }

    override fun onAdFinished(positionId: String, adFinishType: Int) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onAdFinished(positionId, adFinishType)
        } else {
            manager.delayedHandler.post {
                listener.onAdFinished(
                    positionId,
                    adFinishType
                )
            }
        }
    }

    override fun onAdSkip(positionId: String) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.onAdSkip(positionId)
        } else {
            manager.delayedHandler.post { listener.onAdSkip(positionId) }
        }
    }

    override fun unKnownError(msg: String) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.unKnownError(msg)
        } else {
            manager.delayedHandler.post { listener.unKnownError(msg) }
        }
    }

    override fun extensionCallback(method: String, params: Map<String, Any>?) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            listener.extensionCallback(method, params)
        } else {
            // The params map is also captured by reference, and a null map is passed through as
            // null.
            manager.delayedHandler.post { listener.extensionCallback(method, params) }
        }
    }
}
