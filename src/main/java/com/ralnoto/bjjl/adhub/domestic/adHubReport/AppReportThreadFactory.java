package com.ralnoto.bjjl.adhub.domestic.adHubReport;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads for the report pool: named prefix plus a running number, at the given priority.
 */
public class AppReportThreadFactory implements ThreadFactory {
    private final AtomicInteger mCount = new AtomicInteger(1);
    private final int mPriority;
    private final String mNamePrefix;

    public AppReportThreadFactory(int priority, String namePrefix) {
        mPriority = priority;
        mNamePrefix = namePrefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, mNamePrefix + mCount.getAndIncrement());
        thread.setPriority(mPriority);
        thread.setDaemon(false);
        return thread;
    }
}
