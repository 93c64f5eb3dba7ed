/*
 * Uploads a local file path or a content Uri to a URL and reports progress, errors and success to
 * an UploadListener on the main thread. Each public path builds an Observable whose create block
 * wraps the data in a progress-reporting RequestBody, then calls upload. upload subscribes to the
 * API call and forwards its outcome into that same emitter. The overloads that take an owner
 * register the resulting Disposable with RxRequestUtils.disposeManager; the overloads without one
 * pass null.
 */
package com.belvirex.sdk.http;

import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;

import com.belvirex.androidmysdk.BaseApplication;
import com.belvirex.sdk.http.api.ServerApiService;
import com.belvirex.sdk.http.listener.UploadListener;
import com.belvirex.sdk.http.misc.ProgressFileRequestBody;
import com.belvirex.sdk.http.misc.ProgressUriRequestBody;
import com.belvirex.sdk.http.utils.Utils;
import com.belvirex.sdk.logger.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class UploadUtils {
    private static final String TAG = "UploadUtils";

    /**
     * 文件上传接口
     * @param url
     * @param file
     */
    public static void uploadFile(String url , String file , UploadListener listener){
        uploadFile(null, url, file, listener);
    }

    /**
     * 文件上传接口
     * @param url
     * @param uri
     * @param mType
     */
    public static void uploadFile(String url , Uri uri , String mType , UploadListener listener){
        uploadFile(null, url, uri, mType, listener);
    }


    public static void uploadFile(LifecycleOwner owner, String url , String file , UploadListener listener){
        File upFile = new File(file);
        // A missing or empty file is reported synchronously as FileNotFoundException, and no
        // request is made. The Uri overload has no such check.
        if (!upFile.exists() || upFile.length() <= 0) {
            if (listener != null){
                listener.onError(new FileNotFoundException());
            }
            return;
        }
        Disposable disposable = createFileObservable(url, upFile)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    if (listener != null){
                        listener.onProgress((int)o);
                    }
                    LogUtils.d("Upload" , "Progress: "+ o + "%");
                }, throwable -> {
                    if (listener != null){
                        listener.onError(throwable);
                    }
                    LogUtils.e("Upload" , "Upload failed:" + Utils.getStackTraceString(throwable));
                }, () -> {
                    if (listener != null){
                        listener.onSuccess();
                    }
                });
        if(owner != null){
            RxRequestUtils.disposeManager.addDispose(owner, disposable);
        }
    }

    public static void uploadFile(LifecycleOwner owner, String url , Uri uri , String mType , UploadListener listener){
        Disposable disposable = createUriObservable(url, uri, mType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(o -> {
                    if (listener != null){
                        listener.onProgress((int)o);
                    }
                    LogUtils.d("Upload" , "Progress: "+ o + "%");
                }, throwable -> {
                    if (listener != null){
                        listener.onError(throwable);
                    }
                    LogUtils.e("Upload" , "Upload failed:" + Utils.getStackTraceString(throwable));
                }, () -> {
                    if (listener != null){
                        listener.onSuccess();
                    }
                });
        if(owner != null){
            RxRequestUtils.disposeManager.addDispose(owner, disposable);
        }
    }

    private static Observable<Object> createUriObservable(String url , Uri uri , String mType) {
        return Observable.create(emitter -> {
            // A null mType falls back to application/octet-stream. The body's progress callback
            // feeds emitter.onNext directly, so progress is pushed from wherever the body is being
            // written.
            ProgressUriRequestBody uriRequestBody = new ProgressUriRequestBody(BaseApplication.getContext(), uri, mType != null ? mType : "application/octet-stream", emitter::onNext);
            upload(url, uriRequestBody, emitter);
        }).distinctUntilChanged();
    }

    private static Observable<Object> createFileObservable(String url, File file) {
        return Observable.create(emitter -> {
            ProgressFileRequestBody fileRequestBody = new ProgressFileRequestBody(file, "application/octet-stream", emitter::onNext);
            upload(url, fileRequestBody, emitter);
        }).distinctUntilChanged();
    }

    private static void upload(String url, RequestBody requestBody, final ObservableEmitter<Object> emitter) {
        // Runs as a nested subscription on IO, and its results are bridged into the outer emitter
        // rather than returned.
        RequestUtils.createMainApi(ServerApiService.class).uploadFile(url, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Handing the inner Disposable to the emitter means that disposing the
                        // outer subscription, for example through the dispose manager, also
                        // cancels the HTTP call.
                        emitter.setDisposable(d);
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // The first response completes the upload without reading its body. The
                        // later onComplete is ignored because the emitter has already terminated.
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        //上传失败，错误回调
                        emitter.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        //上传成功，完成回调
                        emitter.onComplete();
                    }
                });
    }
}
