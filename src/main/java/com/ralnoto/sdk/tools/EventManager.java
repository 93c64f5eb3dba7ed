package com.ralnoto.sdk.tools;

import com.ralnoto.sdk.objects.EventLoginRes;
import com.ralnoto.sdk.objects.EventPreviewReq;
import com.ralnoto.sdk.objects.EventPreviewRes;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's event log for logins and previews: each event is logged and kept (the most recent
 * ones) until the app reads them with takeEvents.
 */
public class EventManager {
    private static final int MAX_EVENTS = 200;
    private static final EventManager INSTANCE = new EventManager();
    private final List<Object> events = new ArrayList<>();

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void devLoginRes(EventLoginRes event) {
        add(event);
    }

    public void devPreviewReq(EventPreviewReq event) {
        add(event);
    }

    public void devPreviewRes(EventPreviewRes event) {
        add(event);
    }

    private synchronized void add(Object event) {
        LogUtils.d("EventManager", String.valueOf(event));
        events.add(event);
        if (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
    }

    /** The events kept so far, oldest first; the log is emptied. */
    public synchronized List<Object> takeEvents() {
        List<Object> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }
}
