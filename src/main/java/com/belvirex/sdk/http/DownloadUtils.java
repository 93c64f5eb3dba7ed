/*
 * Downloads a URL to a local file on an IO thread and reports percent progress, failure or the
 * finished File to a DownloadListener on the Android main thread. The three shorter overloads fill
 * in a null owner and/or neverDecrypt false, then delegate to the five-argument method. That
 * method blocks on the API call inside an Observable and streams the body to disk in 8 KB chunks,
 * emitting progress as it goes. When an owner is given, it registers the subscription with the
 * dispose manager shared through RxRequestUtils.
 */
package com.belvirex.sdk.http;

import androidx.lifecycle.LifecycleOwner;

import com.belvirex.sdk.http.api.ServerApiService;
import com.belvirex.sdk.http.listener.DownloadListener;
import com.belvirex.sdk.logger.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class DownloadUtils {
    /**
     * 下载文件 - 包括是否停用加解密库和下载路径
     *
     * @param neverDecrypt 是否停用加解密库
     * @param url          下载URL
     * @param saveFile     保存文件的路径
     * @param listener     下载监听器
     */
    public static void downloadFile(Boolean neverDecrypt , String url , String saveFile , DownloadListener listener){
        downloadFile(null, neverDecrypt, url, saveFile, listener);
    }
    public static void downloadFile(LifecycleOwner owner , String url , String saveFile , DownloadListener listener){
        downloadFile(owner, false, url, saveFile, listener);
    }
    public static void downloadFile(String url , String saveFile , DownloadListener listener){
        downloadFile(null, false, url, saveFile, listener);
    }

    public static void downloadFile(LifecycleOwner owner, boolean neverDecrypt, String url, String saveFile, DownloadListener listener){
        Disposable disposable = Observable.create((ObservableEmitter<Integer> emitter) -> {
            // blockingFirst runs on the IO scheduler chosen below. If the call fails, the
            // exception thrown here is caught by Observable.create and delivered to the error
            // consumer.
            ResponseBody response = RequestUtils.createMainApi(ServerApiService.class).rxDownloadFile(url, neverDecrypt).blockingFirst();
            // 处理请求成功
            File file = new File(saveFile);
            InputStream is = null;
            byte[] buf = new byte[8 * 1024];
            int len = 0;
            FileOutputStream fos = null;
            try {
                long total = response.contentLength();
                long currentSum = 0;
                is = response.byteStream();
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                    currentSum += len;
                    // contentLength is -1 when the length is unknown, so progress is only emitted
                    // when the length is positive. For example, 4096 of 16384 bytes gives
                    // 4096*100/16384 = 25; multiplying before dividing, in long, keeps whole
                    // percentages.
                    if (total > 0) {
                        int progress = (int) (currentSum * 100 / total);
                        emitter.onNext(progress);// 发送下载进度
                    }
                }
                fos.flush();
                emitter.onComplete(); // 下载完成，完成回调

            } catch (Exception e) {
                emitter.onError(e); //下载失败，错误回调

            } finally {
                // The streams are closed only after onComplete or onError has already been
                // signalled to the emitter.
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(progress -> {
            // 下载进度回调
            listener.onProgress(progress);
        }, error -> { // 下载失败回调
            LogUtils.e("Download", "download error: " + error.getMessage());
            listener.onError(error);
        }, () -> { // 下载完成回调
            LogUtils.d("Download", "download success");
            listener.onSuccess(new File(saveFile));
        });
        // Without an owner the Disposable is dropped, so this download cannot be cancelled from
        // outside.
        if(owner!=null){
            RxRequestUtils.disposeManager.addDispose(owner, disposable);
        }
    }
}
