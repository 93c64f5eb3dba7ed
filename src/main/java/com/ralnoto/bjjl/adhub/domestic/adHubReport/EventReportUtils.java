/*
 * Turns each start event into a form body on the calling thread, then posts it on the report
 * pool's executor with one shared OkHttp client. buildBody fills REQUEST_BODY's tokens with
 * URI-encoded app and device values, a fresh event id, the current time in milliseconds, and a
 * session id fixed for the life of the process. Results and failures are only logged; nothing is
 * returned or retried.
 */
package com.ralnoto.bjjl.adhub.domestic.adHubReport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import com.belvirex.sdk.http.HostOverride;
import com.ralnoto.bjjl.utils.LogUtil;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reports the app's start events (cold and hot) to the event report server, one request each on
 * the report pool. The body is EventReportConstants.REQUEST_BODY with its tokens filled in.
 */
public class EventReportUtils implements EventReportConstants {
    private static final String TAG = "EventReportUtils";
    /**
     * Made once when the class loads, so every report in one process run carries the same session
     * id.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();
    /**
     * Matches the form encoding that buildBody's Uri.encode values are written in.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private static OkHttpClient sClient;

    public static void appStartEvent(Context context, String appId, String extra) {
        report(context, appId, EVENT_CODE_APP_START, extra);
    }

    public static void appHotStartEvent(Context context, String appId, String extra) {
        report(context, appId, EVENT_CODE_APP_START, extra);
    }

    /**
     * Synchronized so that pool threads share one lazily built client instead of racing to make
     * two. The client gets 10 second connect and read timeouts and HostOverride's interceptor on
     * every request.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(HostOverride.interceptor())
                    .build();
        }
        return sClient;
    }

    static String buildBody(Context context, String appId, String eventCode, String extra) {
        // A failed package lookup is logged and the body is still built.
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, "buildBody: " + e);
        }
        // Each replace swaps every occurrence of its token. Caller and device values are
        // percent-encoded so characters such as & and = can't break the form; the fixed text, the
        // time and the UUIDs go in as they are.
        return REQUEST_BODY.replace(BODY_APP_ID, Uri.encode(appId))
                .replace(BODY_PACKAGE_NAME, Uri.encode(context.getPackageName()))
                .replace(BODY_APP_VERSION, Uri.encode(version))
                .replace(BODY_BRAND, Uri.encode(Build.BRAND))
                .replace(BODY_MODEL, Uri.encode(Build.MODEL))
                .replace(BODY_OS, "android")
                .replace(BODY_EVENT_TIME, String.valueOf(System.currentTimeMillis()))
                .replace(BODY_EVENT_ID, UUID.randomUUID().toString())
                .replace(BODY_SESSION_ID, SESSION_ID)
                .replace(BODY_EVENT_CODE, eventCode)
                .replace(BODY_SPACE_ID, "")
                .replace(BODY_EXTRA, Uri.encode(extra));
    }

    private static void report(Context context, String appId, String eventCode, String extra) {
        // The body, with its time and event id, is built before the task is queued, so the time is
        // that of the call, not of the send.
        final String body = buildBody(context.getApplicationContext(), appId, eventCode, extra);
        AppReportExecutor.getInstance().logExecutor().execute(() -> {
            Request request = new Request.Builder().url(REQUEST_URL).post(RequestBody.create(body, FORM)).build();
            // try-with-resources closes the response, and with it its body, whatever the status
            // code.
            try (Response response = client().newCall(request).execute()) {
                LogUtil.d(TAG, "report " + extra + " -> " + response.code());
            } catch (Exception e) {
                // Any failure, network or otherwise, ends in a log line, and the event is dropped.
                LogUtil.e(TAG, "report " + extra + ": " + e);
            }
        });
    }
}
