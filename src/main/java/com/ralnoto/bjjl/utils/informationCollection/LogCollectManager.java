package com.ralnoto.bjjl.utils.informationCollection;

import android.os.Build;

import com.ralnoto.bjjl.defines.HttpUrlDefines;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Reports what the app did (device list changes, device logins, online state, cloud service use,
 * app updates) to the log server. A report that cannot be sent is kept and sent again by
 * checkLogDBAndSubmit.
 */
public class LogCollectManager {
    private static final String TAG = "LogCollectManager";
    public static final int APP_VERSION = 1004;
    public static final int TYPE_DEVICE_LIST = 1;
    public static final int TYPE_DEVICE_LOGIN = 2;
    public static final int TYPE_ONLINE_STATE = 3;
    public static final int TYPE_CLOUD_SERVICE = 4;
    public static final int TYPE_APP_UPDATE = 5;
    public static final int TYPE_DRAWING_TIME = 6;

    private static final List<JSONObject> sPending = new ArrayList<>();

    private LogCollectManager() {
    }

    private static JSONObject record(int type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type).put("uid", GlobalDefines.sLoginUserId).put("app_version", APP_VERSION)
                    .put("phone", Build.BRAND + ":" + Build.MODEL).put("os", Build.VERSION.RELEASE)
                    .put("time", System.currentTimeMillis());
        } catch (Exception e) {
            LogUtil.e(TAG, "record: " + e);
        }
        return json;
    }

    /**
     * A device list change: the operation (1 add, 2 delete, 3 modify), the devices and the
     * server's error code (-1 when the request did not get through).
     */
    public static JSONObject createDeviceListLogJsonParse(int operation, List<Integer> deviceIds, int errorCode) {
        JSONObject json = record(TYPE_DEVICE_LIST);
        try {
            json.put("operation", operation).put("device_ids", new JSONArray(deviceIds)).put("error_code", errorCode);
        } catch (Exception e) {
            LogUtil.e(TAG, "createDeviceListLogJsonParse: " + e);
        }
        return json;
    }

    public static void submitDeviceListLogInfo(JSONObject log) {
        submit(log);
    }

    public static void submitDeviceLoginLogInfo() {
        submit(record(TYPE_DEVICE_LOGIN));
    }

    public static void submitOnlineStateLogInfo() {
        submit(record(TYPE_ONLINE_STATE));
    }

    public static void submitCloudServiceLogInfo() {
        JSONObject json = record(TYPE_CLOUD_SERVICE);
        try {
            json.put("service_type", GlobalDefines.sUserCloudServiceType).put("service_version", GlobalDefines.sUserCloudVersion);
        } catch (Exception e) {
            LogUtil.e(TAG, "submitCloudServiceLogInfo: " + e);
        }
        submit(json);
    }

    public static void submitAppUpdateLogInfo(int versionBefore, long firstInstallTime, long installTime, int oldVersionCode) {
        JSONObject json = record(TYPE_APP_UPDATE);
        try {
            json.put("version_before", versionBefore).put("first_install_time", firstInstallTime)
                    .put("install_time", installTime).put("old_version_code", oldVersionCode);
        } catch (Exception e) {
            LogUtil.e(TAG, "submitAppUpdateLogInfo: " + e);
        }
        submit(json);
    }

    /**
     * How long a device took from the login click to its first picture, on which network.
     */
    public static void submitDrawingTimeLogInfo(int deviceId, int netType, long drawingTimeMs) {
        JSONObject json = record(TYPE_DRAWING_TIME);
        try {
            json.put("device_id", deviceId).put("net_type", netType).put("drawing_time", drawingTimeMs);
        } catch (Exception e) {
            LogUtil.e(TAG, "submitDrawingTimeLogInfo: " + e);
        }
        submit(json);
    }

    /**
     * Sends again the reports that could not be sent.
     */
    public static void checkLogDBAndSubmit() {
        List<JSONObject> pending;
        synchronized (sPending) {
            pending = new ArrayList<>(sPending);
            sPending.clear();
        }
        for (JSONObject log : pending) {
            submit(log);
        }
    }

    private static void submit(JSONObject log) {
        OkHttpUtil.postJson(HttpUrlDefines.SUBMIT_LOG_INFO_HTTP_REQUEST_PREFIX, log.toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                synchronized (sPending) {
                    sPending.add(log);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    synchronized (sPending) {
                        sPending.add(log);
                    }
                }
                response.close();
            }
        });
    }
}
