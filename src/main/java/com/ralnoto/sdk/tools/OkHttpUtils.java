package com.ralnoto.sdk.tools;

import com.belvirex.sdk.http.HostOverride;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The SDK's HTTPS calls to the vendor's servers, tagged so that a later call can cancel them. */
public class OkHttpUtils {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(HostOverride.interceptor())
            .build();

    /** Posts the JSON body to the full URL; the answer goes to callback on OkHttp's thread. */
    public static void doPostRequestWithoutHost(String url, JSONObject body, String tag, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .tag(tag)
                .post(RequestBody.create(body.toString(), JSON))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /** Cancels the queued and running calls made with this tag. */
    public static void cancel(String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
