/*
 * Samples the app's received-byte counter on the main thread once a second and turns each change
 * into a rate. start posts a self-repeating Runnable that calls update, which writes the formatted
 * rate to the optional TextView and passes it to the optional callback. stop and destroy end the
 * loop.
 */
package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.util.Locale;

/**
 * Measures the app's download rate once a second from the bytes received by its uid, and shows
 * it in a text view (e.g. "128KB/s").
 */
public class NetSpeed {
    private static final long INTERVAL = 1000;

    private final int mUid;
    /**
     * Runs on the main thread, so update can set the TextView directly.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mDisplayView;
    private Callback mCallback;
    /**
     * -1 means there is no baseline yet, so the first tick after start only records one.
     */
    private long mLastRxBytes = -1;
    private long mLastTime;
    private boolean mIsRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // A tick already queued when stop() is called ends here without posting itself again.
            if (!mIsRunning) {
                return;
            }
            update();
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public NetSpeed(Context context) {
        mUid = context.getApplicationInfo().uid;
    }

    public NetSpeed setDisplayView(TextView displayView) {
        mDisplayView = displayView;
        return this;
    }

    public NetSpeed setCallback(Callback callback) {
        mCallback = callback;
        return this;
    }

    public void start() {
        // Repeat calls are ignored, so only one tick chain runs at a time.
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        mLastRxBytes = -1;
        mHandler.post(mTick);
    }

    public void stop() {
        mIsRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public void destroy() {
        stop();
        mDisplayView = null;
        mCallback = null;
    }

    private void update() {
        long rxBytes = TrafficStats.getUidRxBytes(mUid);
        if (rxBytes == TrafficStats.UNSUPPORTED) {
            // Without per-uid stats, the rate reads 0KB/s.
            rxBytes = 0;
        }
        long now = System.currentTimeMillis();
        if (mLastRxBytes < 0) {
            mLastRxBytes = rxBytes;
            mLastTime = now;
            return;
        }
        // The 1 ms minimum avoids division by zero, and a counter drop is clamped to 0. For
        // example, 262144 bytes in 2000 ms gives 131072 B/s, shown as "128KB/s".
        long elapsed = Math.max(1, now - mLastTime);
        long bytesPerSecond = Math.max(0, rxBytes - mLastRxBytes) * 1000 / elapsed;
        mLastRxBytes = rxBytes;
        mLastTime = now;
        String codeStream = format(bytesPerSecond);
        if (mDisplayView != null) {
            mDisplayView.setText(codeStream);
        }
        if (mCallback != null) {
            // The callback gets the cumulative byte count, not the rate.
            mCallback.codeStream(rxBytes, codeStream);
        }
    }

    private static String format(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            // Locale.US keeps a decimal point, so 1572864 B/s shows as "1.5MB/s".
            return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / 1024f / 1024f);
        }
        return (bytesPerSecond / 1024) + "KB/s";
    }

    public interface Callback {
        void codeStream(long totalRxBytes, String codeStream);
    }
}
