package com.ralnoto.bjjl.utils.httpDownload;

import com.belvirex.sdk.http.HostOverride;
import com.ralnoto.bjjl.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Downloads the files of one task one after the other, reporting its state (a STATE ordinal),
 * the progress over all its files (0 to 100) and the files' paths (or the error of a failure) to
 * the callback. A finished task leaves HttpDownloader's queue; a failed one stays there as FAILED.
 */
public class DownloadTask implements Runnable {
    private static final String TAG = "DownloadTask";

    public enum STATE {
        PENDING, LOADING, FINISHED, FAILED, CANCELED
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(HostOverride.interceptor())
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final List<DownloadTaskParam> params;
    private final IHttpDownloadCallback callback;
    private final List<File> files = new ArrayList<>();
    private volatile STATE state = STATE.PENDING;
    private volatile boolean canceled;
    private volatile Call call;

    public DownloadTask(List<DownloadTaskParam> params, IHttpDownloadCallback callback) {
        this.params = params;
        this.callback = callback;
        for (DownloadTaskParam param : params) {
            files.add(new File(param.filePath, param.fileName));
        }
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    public List<File> getDownloadFileList() {
        return files;
    }

    public int getFileID() {
        return params.isEmpty() ? 0 : params.get(0).fileId;
    }

    /** Stops the download without reporting it (the task is being deleted). */
    public void cancel() {
        synchronized (this) {
            canceled = true;
            state = STATE.CANCELED;
        }
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    /** Stops the download and reports the cancellation. */
    public void cancelAll() {
        cancel();
        sendCancelCallback();
    }

    public void sendCancelCallback() {
        state = STATE.CANCELED;
        callback.onDownload(STATE.CANCELED.ordinal(), 0, paths());
    }

    @Override
    public void run() {
        synchronized (this) {
            // A task queued twice (started, then promoted while still waiting to run) runs once.
            if (state == STATE.LOADING || state == STATE.FINISHED || state == STATE.CANCELED) {
                return;
            }
            state = STATE.LOADING;
            canceled = false;
        }
        try {
            for (int i = 0; i < params.size() && !canceled; i++) {
                download(i);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "download failed: " + e);
            for (File file : files) {
                file.delete();
            }
            if (!canceled) {
                state = STATE.FAILED;
                callback.onDownload(STATE.FAILED.ordinal(), 0, new String[]{String.valueOf(e.getMessage())});
            }
            return;
        }
        if (canceled) {
            return;
        }
        state = STATE.FINISHED;
        // The queue lets the task go first, so the caller told of the end finds it gone.
        HttpDownloader.getInstance().finished(this);
        callback.onDownload(STATE.FINISHED.ordinal(), 100, paths());
    }

    private void download(int index) throws Exception {
        DownloadTaskParam param = params.get(index);
        Request.Builder builder = new Request.Builder().url(param.url);
        if (param.isPost) {
            builder.post(RequestBody.create(String.valueOf(param.body), MediaType.get("application/json; charset=utf-8")));
        }
        call = client.newCall(builder.build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("HTTP " + response.code());
            }
            long total = response.body().contentLength();
            File file = files.get(index);
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // The progress spans all files: file 2 of 4 half done gives 37.
                    int progress = (int) ((index * 100L + (total > 0 ? done * 100 / total : 0)) / params.size());
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        callback.onDownload(STATE.LOADING.ordinal(), progress, paths());
                    }
                }
            }
        }
    }

    private String[] paths() {
        String[] paths = new String[files.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = files.get(i).getPath();
        }
        return paths;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && files.equals(((DownloadTask) o).files);
    }

    @Override
    public int hashCode() {
        return files.hashCode();
    }

    @Override
    public String toString() {
        return "DownloadTask{state=" + state + ", files=" + files + '}';
    }
}
