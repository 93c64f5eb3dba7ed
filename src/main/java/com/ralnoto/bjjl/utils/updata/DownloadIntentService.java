/*
 * Runs one update download at a time as a bound service. onStartCommand starts the download, and
 * OkHttp's enqueued callback streams the response to disk on its own thread, reporting through the
 * listener that the bound screen sets via MsgBinder. mCall is the shared state between these
 * threads: it blocks a second start while set, and it lets stopDownload cancel the running call. A
 * failure is kept in preferences, so the static uploadError can send it later from any Context.
 */
package com.ralnoto.bjjl.utils.updata;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;

import com.ralnoto.bjjl.defines.HttpUrlDefines;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the new app version named in the update preferences ("v380.updata": url, pack_hash)
 * into the update folder as pack_hash.apk, telling the bound screen the progress: state 0 with
 * the percent, state 1 with 1 when the package is ready to install, state 2 when the download
 * failed. A failure is remembered and reported to the update server by uploadError.
 */
public class DownloadIntentService extends Service {
    private static final String TAG = "DownloadIntentService";
    public static final int STATE_PROGRESS = 0;
    public static final int STATE_FINISHED = 1;
    public static final int STATE_FAILED = 2;
    private static final String SP_UPDATE = "v380.updata";

    private final MsgBinder mBinder = new MsgBinder();
    /**
     * Called from OkHttp's callback thread, not the main thread, so a listener that touches views
     * must switch threads itself.
     */
    private OnProgressListener mListener;
    /**
     * Volatile because the callback thread clears it while the main thread reads it in
     * startDownload and stopDownload.
     */
    private volatile Call mCall;

    public interface OnProgressListener {
        void onProgress(int progress, int state);
    }

    public class MsgBinder extends Binder {
        public DownloadIntentService getService() {
            return DownloadIntentService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownload();
        // The system does not restart the service after killing it, so an interrupted download is
        // not resumed.
        return START_NOT_STICKY;
    }

    private void report(int progress, int state) {
        if (mListener != null) {
            mListener.onProgress(progress, state);
        }
    }

    private void startDownload() {
        // A start while a call is running is ignored. Every finish, failure or stop clears mCall,
        // so a later start begins a new download.
        if (mCall != null) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(SP_UPDATE, MODE_PRIVATE);
        String url = sp.getString("url", "");
        File target = new File(GlobalDefines.getUpdatePath(this) + sp.getString("pack_hash", null) + ".apk");
        Request request;
        try {
            // An empty or malformed url makes the builder throw IllegalArgumentException, which is
            // reported as a failure without any request being made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            failed(url, "bad url");
            return;
        }
        mCall = OkHttpUtil.client().newCall(request);
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mCall = null;
                // A call cancelled by stopDownload reports nothing and stores no error.
                if (!call.isCanceled()) {
                    failed(url, e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        // A non-2xx status is thrown into the catch below, so it takes the same
                        // path as a network error.
                        throw new IOException("HTTP " + r.code());
                    }
                    long total = r.body().contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            // contentLength is -1 when the server sends no length, so the percent
                            // stays 0. Otherwise, 1,000,000 of 4,000,000 bytes gives 25. Only
                            // changes are reported, so there are at most 101 progress calls.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                report(percent, STATE_PROGRESS);
                            }
                        }
                    }
                    // Cleared before the report, so a start triggered from the listener is not
                    // ignored.
                    mCall = null;
                    report(1, STATE_FINISHED);
                } catch (Exception e) {
                    mCall = null;
                    // Removes the partly written file, so no truncated apk is left for install.
                    target.delete();
                    if (!call.isCanceled()) {
                        failed(url, e.toString());
                    }
                }
            }
        });
    }

    private void failed(String url, String reason) {
        LogUtil.e(TAG, "download failed: " + reason);
        getSharedPreferences(SP_UPDATE, MODE_PRIVATE).edit()
                .putString("download_error", url + " " + reason).apply();
        report(0, STATE_FAILED);
    }

    public void stopDownload() {
        // Works on a local copy, because the callback thread may clear mCall at the same moment.
        Call call = mCall;
        mCall = null;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any running download, so no callback reports to a destroyed service.
        stopDownload();
        super.onDestroy();
    }

    /**
     * Reports a download failure remembered from an earlier try to the update server, once.
     */
    public static void uploadError(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_UPDATE, MODE_PRIVATE);
        String error = sp.getString("download_error", "");
        if (error.isEmpty()) {
            return;
        }
        // Removed before sending, so each error is sent at most once. If the upload fails, it is
        // only logged and is lost.
        sp.edit().remove("download_error").apply();
        try {
            // JSONObject.put can throw JSONException, which is caught and logged below.
            String json = new JSONObject().put("uid", GlobalDefines.sLoginUserId).put("error", error).toString();
            OkHttpUtil.postJson(HttpUrlDefines.GET_APP_UPLOAD_URL, json, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "uploadError: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "uploadError: " + e);
        }
    }
}
