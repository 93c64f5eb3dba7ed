/*
 * Supplies a JDK scheduled pool of poolSize threads and overrides builder() to reuse one pool per
 * name. builder() looks in the shared map under a key of type plus pool name and creates and
 * stores a pool only when none is there. The pool it returns is also kept in mExecutorService for
 * getExecutorService().
 */
package com.belvirex.myads.concurrent.builder;

import com.belvirex.myads.concurrent.ThreadType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ScheduledBuilder extends AbstractBuilder<ExecutorService> {
    public int poolSize = 1;

    public ScheduledExecutorService mExecutorService = null;

    public ScheduledBuilder size(int poolSize) {
        this.poolSize = poolSize;
        return this;
    }

    @Override
    public ScheduledExecutorService builder() {
        // Holding the map's lock across the lookup and the put means two concurrent callers of
        // this method with the same name cannot both create a pool.
        synchronized (mThreadPoolMap) {
            // The key joins the enum name and pool name, e.g. SCHEDULED with mPoolName "feed"
            // gives "SCHEDULED_feed"; anything stored there that is not a scheduled pool fails the
            // cast below.
            if (mThreadPoolMap.get(getType() + "_" + mPoolName) != null) {
                mExecutorService = (ScheduledExecutorService) mThreadPoolMap.get(getType() + "_" + mPoolName);
            } else {
                mExecutorService = create();
                mThreadPoolMap.put(this.getType() + "_" + mPoolName, mExecutorService);
            }
        }
        return mExecutorService;
    }

    @Override
    public ScheduledExecutorService create() {
        return Executors.newScheduledThreadPool(poolSize);
    }

    /**
     * Returns null until builder() has run on this object.
     */
    public ScheduledExecutorService getExecutorService(){
        return mExecutorService;
    }

    @Override
    public ThreadType getType() {
        return ThreadType.SCHEDULED;
    }

}
