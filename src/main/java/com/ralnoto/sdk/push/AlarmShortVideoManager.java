/*
 * Downloads one alarm clip at a time over HTTPS into a local .mp4 file.
 * startGetAlarmShortVideoDataForPlay checks its arguments, cancels any fetch still running, builds
 * the file and request, and enqueues the call. It keeps the call in current so
 * stopGetAlarmShortVideoDataForPlay can cancel it; both methods are synchronized on the singleton.
 * The listener hears only of failures, on OkHttp's callback thread, and failures caused by
 * cancelling stay silent.
 */
package com.ralnoto.sdk.push;

import android.text.TextUtils;

import com.belvirex.sdk.http.HostOverride;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the short clip of an alarm from the cloud storage host for one play window at a time:
 * the clip (object uCloudID) is written to a file under the SDK's record folder while the window
 * plays it. The listener hears of a failed fetch.
 */
public class AlarmShortVideoManager {
    public static final int STATE_FETCH_FAILED = -1;
    private static final AlarmShortVideoManager INSTANCE = new AlarmShortVideoManager();
    /**
     * One shared client: a read may stall up to 20 seconds, and every request passes through the
     * interceptor from HostOverride.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(HostOverride.interceptor())
            .build();
    /**
     * The call in flight, or null; it is read and written only inside the synchronized methods.
     */
    private Call current;

    public interface GetPlayDataStateListener {
        void onStateChange(int state);
    }

    public static AlarmShortVideoManager getInstance() {
        return INSTANCE;
    }

    /** Starts the fetch; 0 when it started, -1 when an argument is missing. */
    public synchronized int startGetAlarmShortVideoDataForPlay(int playWindow, ObjectAlarmMessage message, String accessToken,
                                                               String uCloudIP, String uCloudID, final GetPlayDataStateListener listener) {
        if (message == null || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(uCloudIP) || TextUtils.isEmpty(uCloudID)) {
            return -1;
        }
        // Cancels the earlier fetch first, so a new start replaces the old one rather than running
        // beside it.
        stopGetAlarmShortVideoDataForPlay();
        // When enabled, a configured download host takes the place of the uCloudIP argument.
        String host = GlobalConfiguration.sIsAssignUCloudDownloadHost ? GlobalConfiguration.sAssignUCloudDownloadHost : uCloudIP;
        // Without a configured record folder, the file goes to the JVM temp directory.
        String dir = TextUtils.isEmpty(GlobalConfiguration.sRecordFileDir) ? System.getProperty("java.io.tmpdir") : GlobalConfiguration.sRecordFileDir;
        // For device 12, video 34 and window 1 the name is alarm_12_34_w1.mp4; a later fetch for
        // the same three values overwrites that file.
        final File file = new File(dir, "alarm_" + message.getnDevID() + "_" + message.getlVideoID() + "_w" + playWindow + ".mp4");
        Request request = new Request.Builder()
                .url("https://" + host + "/" + uCloudID)
                .header("access_token", accessToken)
                .build();
        current = client.newCall(request);
        current.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelling also ends in onFailure, and such calls are not reported.
                if (!call.isCanceled()) {
                    LogUtils.e("AlarmShortVideoManager", "fetch: " + e);
                    listener.onStateChange(STATE_FETCH_FAILED);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Try-with-resources closes the response on every path, which releases the
                // connection.
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        listener.onStateChange(STATE_FETCH_FAILED);
                        return;
                    }
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // Success is only logged; the listener is not called.
                    LogUtils.d("AlarmShortVideoManager", "fetched " + file);
                } catch (IOException e) {
                    if (!call.isCanceled()) {
                        listener.onStateChange(STATE_FETCH_FAILED);
                    }
                }
            }
        });
        return 0;
    }

    public synchronized void stopGetAlarmShortVideoDataForPlay() {
        if (current != null) {
            current.cancel();
            // Cleared so that a later stop does nothing more.
            current = null;
        }
    }
}
