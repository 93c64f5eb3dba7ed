/*
 * Holds one shared thread pool for report tasks behind a lazily created singleton. init builds the
 * pool and sets INIT_FLAG so later calls skip building, the private constructor calls init when
 * the flag is still unset, and logExecutor hands the pool out, building one only if the field is
 * still null.
 */
package com.ralnoto.bjjl.adhub.domestic.adHubReport;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppReportExecutor {
    private static volatile AppReportExecutor mInstance;
    private static volatile ThreadPoolExecutor logExecutor;
    private static final AtomicBoolean INIT_FLAG = new AtomicBoolean();
    /**
     * Static and shared, so any pool built here uses this same queue; it holds up to 50 waiting
     * tasks.
     */
    private static final ArrayBlockingQueue<Runnable> logQueue = new ArrayBlockingQueue<>(50);

    private AppReportExecutor() {
        boolean initFlag = INIT_FLAG.get();
        if (!initFlag) {
            init();
        }
    }

    public static void init() {
        boolean initFlag = INIT_FLAG.get();
        if (!initFlag) {
            AppReportExecutor.logExecutor = getLogThreadPool();
            INIT_FLAG.set(true);
        }
    }

    /**
     * Double-checked locking on the volatile field creates a single instance even when several
     * threads call this at once.
     */
    public static AppReportExecutor getInstance() {
        if (mInstance == null) {
            synchronized (AppReportExecutor.class) {
                if (mInstance == null) {
                    mInstance = new AppReportExecutor();
                }
            }
        }
        return mInstance;
    }

    public ExecutorService logExecutor() {
        if (logExecutor == null) {
            logExecutor = getLogThreadPool();
        }
        return logExecutor;
    }

    private static ThreadPoolExecutor getLogThreadPool() {

        // Two core threads; extra threads, up to six in all, start only once the 50-slot queue is
        // full, and idle extras end after 20 seconds. A task arriving with six busy threads and a
        // full queue goes to rejectHandler.
        return new ThreadPoolExecutor(2, 6, 20, TimeUnit.SECONDS, logQueue, new AppReportThreadFactory(5, "appReportF-"),
                rejectHandler());

    }

    private static RejectedExecutionHandler rejectHandler() {

        // Rejected report tasks are dropped silently
        return new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

            }
        };

    }


}
