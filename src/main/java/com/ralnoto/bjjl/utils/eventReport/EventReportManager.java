/*
 * Collects events as JSON records in one pending array guarded by the instance lock; each record
 * holds the event name, the time it was added, the current net type and the event object converted
 * through Gson. A login cancel, a first picture or an add by ID triggers report, which swaps out
 * the array, appends the SDK's queued events and posts everything with the user id in one request.
 * Events sent are not kept, so a failed post loses them.
 */
package com.ralnoto.bjjl.utils.eventReport;

import android.content.Context;

import com.google.gson.Gson;
import com.ralnoto.bjjl.defines.HttpUrlDefines;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.objects.EventEnterPreview;
import com.ralnoto.sdk.objects.EventLoginCancel;
import com.ralnoto.sdk.objects.EventLoginClick;
import com.ralnoto.sdk.objects.EventPreviewRender;
import com.ralnoto.sdk.tools.EventManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The steps of opening a device (login click, cancel, entering the preview, the first picture)
 * and of adding one, reported to the event server. Each login click gets a number (ectx) the
 * later steps of the same attempt carry; the report of an attempt goes out with its first
 * picture, together with the SDK's own login and preview events.
 */
public class EventReportManager {
    private static final String TAG = "EventReportManager";
    private static final EventReportManager INSTANCE = new EventReportManager();
    /**
     * Counts login clicks; the first click returns 1.
     */
    private int mLastToken = 0;
    private boolean mWifi;
    /**
     * Swapped for a fresh array in report rather than cleared, so events added while a report is
     * built land in the next one.
     */
    private JSONArray mPending = new JSONArray();

    public static EventReportManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setNetType(boolean wifi) {
        mWifi = wifi;
    }

    private synchronized void add(String name, Object event) {
        try {
            // Gson turns the event into JSON text that org.json then parses; any failure logs and
            // drops this event only.
            mPending.put(new JSONObject().put("event", name).put("time", System.currentTimeMillis())
                    .put("wifi", mWifi).put("data", new JSONObject(new Gson().toJson(event))));
        } catch (Exception e) {
            LogUtil.e(TAG, "add " + name + ": " + e);
        }
    }

    /**
     * Starts a login attempt; answers its number.
     */
    public synchronized int clickDevLogin(EventLoginClick click) {
        // Increment and record happen under one lock, so concurrent clicks get distinct numbers.
        mLastToken++;
        add("login_click", click);
        return mLastToken;
    }

    public void devLoginCancel(EventLoginCancel cancel) {
        add("login_cancel", cancel);
        // Sends at once, taking the queued click and preview entry with it.
        report();
    }

    public void enterDevPreview(EventEnterPreview enter) {
        // Waits in the queue until the next report.
        add("enter_preview", enter);
    }

    public void previewRender(EventPreviewRender render) {
        add("preview_render", render);
        report();
    }

    public void clickAddDeviceByID(Context context, String deviceId) {
        try {
            synchronized (this) {
                // Built by hand with the device id and without the wifi field that add stamps on.
                mPending.put(new JSONObject().put("event", "add_device_by_id").put("time", System.currentTimeMillis())
                        .put("data", new JSONObject().put("did", deviceId)));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "clickAddDeviceByID: " + e);
        }
        report();
    }

    private void report() {
        JSONArray events;
        // Only the swap is locked; the SDK events and the network call run outside it.
        synchronized (this) {
            events = mPending;
            mPending = new JSONArray();
        }
        for (Object sdkEvent : EventManager.getInstance().takeEvents()) {
            try {
                // SDK events are named by their class's simple name and carry no time or wifi
                // field.
                events.put(new JSONObject().put("event", sdkEvent.getClass().getSimpleName())
                        .put("data", new JSONObject(new Gson().toJson(sdkEvent))));
            } catch (Exception e) {
                LogUtil.e(TAG, "report: " + e);
            }
        }
        // No request is made when there is nothing to send.
        if (events.length() == 0) {
            return;
        }
        String body;
        try {
            body = new JSONObject().put("uid", GlobalDefines.sLoginUserId).put("events", events).toString();
        } catch (Exception e) {
            // If the body cannot be built, the taken events are dropped.
            return;
        }
        OkHttpUtil.postJson(HttpUrlDefines.EVENT_REPORT_URL_PREFIX + "/v1/events", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the events are not put back.
                LogUtil.w(TAG, "report: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is not read; closing releases the connection.
                response.close();
            }
        });
    }
}
