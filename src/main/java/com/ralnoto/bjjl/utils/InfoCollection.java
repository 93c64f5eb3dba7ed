package com.ralnoto.bjjl.utils;

import android.os.SystemClock;

import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;

/**
 * Measures what the user waits for and reports it.
 */
public class InfoCollection {

    private InfoCollection() {
    }

    /**
     * The time from a device login to the first picture drawn: started at login, the network
     * type noted once logged in, reported when the picture shows.
     */
    public static class DrawingTimeInfoCollectManager {
        private static final DrawingTimeInfoCollectManager INSTANCE = new DrawingTimeInfoCollectManager();
        private int mDeviceId;
        private int mNetType = -1;
        private long mLoginStart;

        public static DrawingTimeInfoCollectManager getInstance() {
            return INSTANCE;
        }

        public synchronized void createLoginDrawingInfo(int deviceId) {
            mDeviceId = deviceId;
            mNetType = -1;
            mLoginStart = SystemClock.elapsedRealtime();
        }

        public synchronized void saveNetTypeInfo(int netType) {
            mNetType = netType;
        }

        public synchronized void saveDrawingTime() {
            if (mLoginStart == 0) {
                return;
            }
            LogCollectManager.submitDrawingTimeLogInfo(mDeviceId, mNetType, SystemClock.elapsedRealtime() - mLoginStart);
            mLoginStart = 0;
        }

        public synchronized void clearLoginDrawingInfo() {
            mLoginStart = 0;
            mDeviceId = 0;
            mNetType = -1;
        }
    }
}
