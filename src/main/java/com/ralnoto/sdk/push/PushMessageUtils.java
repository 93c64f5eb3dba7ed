/*
 * Sends alarm message queries as JSON POSTs and turns the reply into IAlarmMessageCallback calls.
 * Each public method picks a path, url chooses the server, and post serialises the request with
 * Gson. post then sends it through OkHttpUtils and parses the reply into Reply. Only code 1000
 * counts as success; then did and the message list go to onSuccess.
 */
package com.ralnoto.sdk.push;

import com.google.gson.Gson;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.AlarmMsgLatestRequest;
import com.ralnoto.sdk.objects.AlarmMsgMoreRequest;
import com.ralnoto.sdk.objects.AlarmMsgRequestParamV2;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Fetches devices' alarm messages from the alarm message server: the latest ones, or older ones of
 * a device in a time range. The request goes as JSON; the answer is {"code": 1000, "did", "data":
 * [messages]}.
 */
public class PushMessageUtils {
    private static final String DEFAULT_SERVER = "https://alarm.camera.example";

    private static String url(boolean iot, String path) {
        String server = DEFAULT_SERVER;
        if (iot && GlobalConfiguration.sIsAssignIoTAlarmMessage) {
            server = "http://" + GlobalConfiguration.sAssignIoTAlarmMessageIp + ":" + GlobalConfiguration.sAssignIoTAlarmMessagePort;
        } else if (!iot && GlobalConfiguration.sIsAssignAlarmMessage) {
            server = "http://" + GlobalConfiguration.sAssignAlarmMessageIp + ":" + GlobalConfiguration.sAssignAlarmMessagePort;
        }
        return server + path;
    }

    private static void post(String url, Object request, final IAlarmMessageCallback callback) {
        JSONObject body;
        try {
            // Gson turns the request into JSON text, which is parsed back into a JSONObject for
            // OkHttpUtils; a failure here is reported as 1002 and nothing is sent.
            body = new JSONObject(new Gson().toJson(request));
        } catch (JSONException e) {
            callback.onFailure(1002, e.toString());
            return;
        }
        OkHttpUtils.doPostRequestWithoutHost(url, body, "TAG_ALARM_MESSAGE", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are reported as -257 with the exception text.
                callback.onFailure(-257, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string before the response is closed; an absent body
                // leaves text null.
                String text = response.body() != null ? response.body().string() : null;
                response.close();
                Reply reply = null;
                try {
                    // A malformed body is only logged and leaves reply null; null text also yields
                    // a null reply.
                    reply = new Gson().fromJson(text, Reply.class);
                } catch (Exception e) {
                    LogUtils.e("PushMessageUtils", "answer: " + e);
                }
                if (reply == null || reply.code != 1000) {
                    // The server's own code is passed on when the reply parsed, else -257; the raw
                    // text goes along as the error.
                    callback.onFailure(reply != null ? reply.code : -257, text);
                } else {
                    callback.onSuccess(reply.did, reply.data);
                }
            }
        });
    }

    /**
     * Gson fills these fields by name from the reply JSON. Absent fields stay 0 or null, so a
     * reply without code fails the 1000 check.
     */
    private static class Reply {
        int code;
        int did;
        List<ObjectAlarmMessage> data;
    }

    /** The newest messages of the account's devices (grouped in two when asked). */
    public static void getLatestAlarmMessage(AlarmMsgLatestRequest request, boolean twoGroups, boolean iot, IAlarmMessageCallback callback) {
        // twoGroups chooses the grouped path.
        post(url(iot, twoGroups ? "/v1/alarm/latest/group" : "/v1/alarm/latest"), request, callback);
    }

    /** The newest messages in a time range (second version of the alarm API). */
    public static void getLatestAlarmMessageV2(AlarmMsgRequestParamV2 request, boolean iot, IAlarmMessageCallback callback) {
        post(url(iot, "/v2/alarm/latest"), request, callback);
    }

    /** Older messages of one device in a time range. */
    public static void getMoreAlarmMessage(AlarmMsgMoreRequest request, boolean twoGroups, boolean iot, IAlarmMessageCallback callback) {
        post(url(iot, "/v1/alarm/more"), request, callback);
    }
}
