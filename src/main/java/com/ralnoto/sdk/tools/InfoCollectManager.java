/*
 * Keeps one current diagnostic record each for a device login, an online-state query and a cloud
 * service call, all held by a single shared instance. A create call starts a fresh record of its
 * kind and replaces the previous one. The save calls append text entries to whichever record of
 * that kind is current. The getters lock the class object, the same monitor the static
 * synchronized methods hold. Every saved entry is also written to the debug log, even when no
 * record exists yet.
 */
package com.ralnoto.sdk.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collects what happened during the current device login, online state query and cloud service
 * call (each step's result and error codes), for the diagnostics the app uploads.
 */
public class InfoCollectManager {
    private static final InfoCollectManager INSTANCE = new InfoCollectManager();

    /** One collected record: what it is about and the entries gathered for it. */
    public static class Record {
        public final String kind;
        public final int deviceId;
        public final long startTime = System.currentTimeMillis();
        /**
         * A synchronized list, so entries added from one thread while another reads or prints the
         * record do not corrupt the list.
         */
        public final List<String> entries = Collections.synchronizedList(new ArrayList<>());

        Record(String kind, int deviceId) {
            this.kind = kind;
            this.deviceId = deviceId;
        }

        @Override
        public String toString() {
            return kind + "{deviceId=" + deviceId + ", startTime=" + startTime + ", entries=" + entries + '}';
        }
    }

    private Record login;
    private Record onlineState;
    private Record cloudService;

    public static InfoCollectManager getInstance() {
        return INSTANCE;
    }

    public Record getLoginInfo() {
        // Takes the class monitor shared with the static synchronized create, clear and add
        // methods, so the caller sees the record most recently set.
        synchronized (InfoCollectManager.class) {
            return login;
        }
    }

    public Record getOnlineStateInfo() {
        synchronized (InfoCollectManager.class) {
            return onlineState;
        }
    }

    public Record getCloudServiceInfo() {
        synchronized (InfoCollectManager.class) {
            return cloudService;
        }
    }

    private static synchronized void add(Record record, String entry) {
        // Saving before the matching create call, or after clearLoginConditionsInfo, leaves no
        // record to add to, and the entry then only reaches the log.
        if (record != null) {
            record.entries.add(entry);
        }
        LogUtils.d("InfoCollectManager", entry);
    }

    public static synchronized void createLoginInfo(int deviceId) {
        // Replaces any earlier login record, so entries saved for a previous device drop out of
        // what getLoginInfo returns.
        INSTANCE.login = new Record("login", deviceId);
    }

    public static synchronized void clearLoginConditionsInfo() {
        INSTANCE.login = null;
    }

    public static void saveLoginErrorInfo(int code, String detail) {
        // Example: code 5 with detail "timeout" becomes "error 5 timeout", and a null detail gives
        // just "error 5".
        add(INSTANCE.login, "error " + code + (detail != null ? " " + detail : ""));
    }

    public static void saveLoginResultInfo(int cmd, int eventId, int result) {
        add(INSTANCE.login, "result cmd=" + cmd + " event=" + eventId + " value=" + result);
    }

    public static synchronized void createOnlineStateInfo(int deviceId) {
        INSTANCE.onlineState = new Record("onlineState", deviceId);
    }

    public static void saveOnlineStateErrorInfo(int code, String detail) {
        add(INSTANCE.onlineState, "error " + code + (detail != null ? " " + detail : ""));
    }

    public static void saveOnlineStateResultInfo(int cmd, int deviceId, int state) {
        add(INSTANCE.onlineState, "result cmd=" + cmd + " device=" + deviceId + " state=" + state);
    }

    public static synchronized void createCloudServiceInfo(int type, int deviceId) {
        INSTANCE.cloudService = new Record("cloudService:" + type, deviceId);
    }

    public static void saveCloudServiceInfo(int type, int msg, int result, int errorCode) {
        add(INSTANCE.cloudService, "type=" + type + " msg=" + msg + " result=" + result + " error=" + errorCode);
    }
}
