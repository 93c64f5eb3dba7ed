/*
 * Subscribes a caller-supplied API Observable on the IO scheduler and delivers its result or error
 * to an optional RequestListener on the main thread. The call is bracketed with onLoading(true)
 * and onLoading(false). The static disposeManager is shared with the download and upload helpers
 * in this package, so their subscriptions can also be tied to a LifecycleOwner.
 */
package com.belvirex.sdk.http;

import androidx.lifecycle.LifecycleOwner;

import com.belvirex.sdk.http.listener.RequestListener;
import com.belvirex.sdk.http.misc.DisposeManager;
import com.belvirex.sdk.http.utils.Utils;
import com.belvirex.sdk.logger.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RxRequestUtils {
    private static final String TAG = "RxRequestUtils";
    static final DisposeManager disposeManager = new DisposeManager();

    public static <T> Disposable request(Observable<T> apiCall, final RequestListener<T> listener) {
        return request(null , apiCall , listener);
    }

    public static <T> Disposable request(LifecycleOwner owner , Observable<T> apiCall, final RequestListener<T> listener) {

        if (listener != null) {
            // Called synchronously on the caller's thread, before the subscription starts.
            listener.onLoading(true);
        }
        Disposable disposable = apiCall.compose(applySchedulers())
                .doFinally(() -> {
                    if (listener != null) {
                        listener.onLoading(false);
                    }
                })
                .subscribe(result -> {
                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                }, throwable -> {
                    if (throwable != null) {
                        throwable.printStackTrace();
                        LogUtils.d(TAG, Utils.getStackTraceString(throwable));
                        if (listener != null) {
                            listener.onLoading(false);
                            // The first argument is the code that ErrorHandler derives from the
                            // throwable; the raw message and throwable follow it.
                            listener.onError(ErrorHandler.handleThrowable(throwable), throwable.getMessage(), throwable);
                        }
                    }
                });
        if(owner!=null){
            disposeManager.addDispose(owner,disposable);
        }
        return disposable;
    }


    /**
     * Subscription work goes to the IO pool, and every emission is delivered on the Android main
     * thread.
     */
    static <T> ObservableTransformer<T, T> applySchedulers() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
