package com.ralnoto.sdk.tools;

import com.google.gson.Gson;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.DispatchHttpCallBack;
import com.ralnoto.sdk.objects.DispatchHttpResult;
import com.ralnoto.sdk.objects.DispatchTransInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Asks the dispatch server which signalling and relay servers serve a device, and keeps the answer
 * per device. POST {"device_id"} to /v1/app/dispatch on the device's sub-dispatch server (or the
 * assigned or default dispatch server); the reply is {"code": 1000, "data": [{"model", "domain",
 * "ip", "call_port", "trans_port"}]}. Relay servers of model "mr" and "pano_mr" join Functions'
 * relay lists.
 */
public class DispatchUtils {
    public static final String DEFAULT_DISPATCH_HOST = "dispatch.camera.example";
    private static final String TAG = "DispatchUtils";
    private static final Map<Integer, DispatchHttpResult> results = new ConcurrentHashMap<>();
    private static final Map<Integer, String> subDispatchServers = new ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> panoDevices = new ConcurrentHashMap<>();

    /** The sub-dispatch server of each device, from the device list. */
    public static void setSubDispatchServer(Map<Integer, String> servers) {
        if (servers == null) {
            return;
        }
        for (Map.Entry<Integer, String> e : servers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null && e.getValue().length() > 0) {
                subDispatchServers.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Forgets the dispatch answers kept so far. */
    public static void clear() {
        results.clear();
        panoDevices.clear();
    }

    /** The last successful dispatch answer for the device, or null. */
    public static DispatchHttpResult getDispatchHttpResultNew(int deviceId) {
        return results.get(deviceId);
    }

    static boolean isPanoDevice(int deviceId) {
        Boolean pano = panoDevices.get(deviceId);
        return pano != null && pano;
    }

    /** The entry after current in the list (the first for a blank entry), or null at the end. */
    public static DispatchTransInfo getNextDispatchTransInfo(DispatchTransInfo current, List<DispatchTransInfo> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        int index = current == null ? -1 : list.indexOf(current);
        return index + 1 < list.size() ? list.get(index + 1) : null;
    }

    private static String dispatchUrl(int deviceId) {
        String host = subDispatchServers.get(deviceId);
        if (host == null) {
            host = GlobalConfiguration.sIsAssignIotDispatchServer && GlobalConfiguration.sAssignIotDispatchServer.length() > 0
                    ? GlobalConfiguration.sAssignIotDispatchServer : DEFAULT_DISPATCH_HOST;
        }
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = (GlobalConfiguration.sIsUseHttps ? "https://" : "http://") + host;
        }
        return host + "/v1/app/dispatch";
    }

    private static JSONObject request(int deviceId) {
        JSONObject body = new JSONObject();
        try {
            body.put("device_id", deviceId);
            body.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            return null;
        }
        return body;
    }

    /** Asks the dispatch server and waits up to timeoutMs; null when no answer came. */
    public static DispatchHttpResult dispatchFromHttpSyncNew(int deviceId, boolean keep, int timeoutMs) {
        JSONObject body = request(deviceId);
        if (body == null) {
            return null;
        }
        try {
            Response response = OkHttpUtils.doPostRequestSync(dispatchUrl(deviceId), body, timeoutMs);
            return parseDispatchRespNew(deviceId, keep, null, response);
        } catch (IOException e) {
            LogUtils.e(TAG, "dispatchFromHttpSyncNew: " + e);
            return null;
        }
    }

    /** Asks the dispatch server; the raw answer goes to callback. */
    public static boolean dispatchFromHttpAsyncNew(int deviceId, boolean keep, Callback callback) {
        JSONObject body = request(deviceId);
        if (body == null || callback == null) {
            return false;
        }
        OkHttpUtils.doPostRequestWithoutHost(dispatchUrl(deviceId), body, "TAG_DISPATCH_" + deviceId, callback);
        return true;
    }

    /** Asks the dispatch server; the parsed answer goes to callback (result 256 or -257). */
    public static boolean dispatchFromHttpAsyncNew(final int deviceId, final boolean keep, final DispatchHttpCallBack callback) {
        return dispatchFromHttpAsyncNew(deviceId, keep, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onDispatchResult(-257, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DispatchHttpResult result = parseDispatchRespNew(deviceId, keep, call, response);
                if (callback != null) {
                    callback.onDispatchResult(result != null ? result.getResult() : -257, result);
                }
            }
        });
    }

    /** Reads a dispatch answer; a good one is kept for the device when keep is set. */
    public static DispatchHttpResult parseDispatchRespNew(int deviceId, boolean keep, Call call, Response response) throws IOException {
        if (response == null) {
            return null;
        }
        try {
            if (!response.isSuccessful() || response.body() == null) {
                return new DispatchHttpResult(-257, null);
            }
            String text = response.body().string();
            LogUtils.d(TAG, "parseDispatchRespNew: " + text);
            Reply reply;
            try {
                reply = new Gson().fromJson(text, Reply.class);
            } catch (Exception e) {
                return new DispatchHttpResult(-257, null);
            }
            if (reply == null || reply.code != 1000 || reply.data == null || reply.data.isEmpty()) {
                return new DispatchHttpResult(-257, null);
            }
            List<DispatchTransInfo> list = new ArrayList<>();
            boolean pano = false;
            for (Entry e : reply.data) {
                list.add(new DispatchHttpResult.Dispatch(e.model, e.domain != null ? e.domain : "", e.ip != null ? e.ip : "",
                        e.call_port, e.trans_port));
                String host = e.domain != null && e.domain.length() > 0 ? e.domain : e.ip;
                if ("mr".equals(e.model) && host != null && !Functions.normalMRList.contains(host)) {
                    Functions.normalMRList.add(host);
                } else if ("pano_mr".equals(e.model) && host != null) {
                    pano = true;
                    if (!Functions.panoMRList.contains(host)) {
                        Functions.panoMRList.add(host);
                    }
                }
            }
            panoDevices.put(deviceId, pano);
            DispatchHttpResult result = new DispatchHttpResult(256, list);
            if (keep) {
                results.put(deviceId, result);
            }
            return result;
        } finally {
            response.close();
        }
    }

    private static class Reply {
        int code;
        List<Entry> data;
    }

    private static class Entry {
        String model;
        String domain;
        String ip;
        int call_port;
        int trans_port;
    }
}
