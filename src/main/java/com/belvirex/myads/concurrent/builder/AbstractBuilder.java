package com.belvirex.myads.concurrent.builder;

import com.belvirex.myads.concurrent.ThreadType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Builds a thread pool of one type and keeps it under "TYPE_name", so every builder of the same
 * type and name shares one pool.
 */
public abstract class AbstractBuilder<T extends ExecutorService> {
    protected static final Map<String, ExecutorService> mThreadPoolMap = new ConcurrentHashMap<>();

    protected String mPoolName = "default";

    public AbstractBuilder<T> name(String poolName) {
        this.mPoolName = poolName;
        return this;
    }

    @SuppressWarnings("unchecked")
    public T builder() {
        String key = getType() + "_" + mPoolName;
        ExecutorService pool;
        synchronized (mThreadPoolMap) {
            pool = mThreadPoolMap.get(key);
            if (pool == null || pool.isShutdown()) {
                pool = create();
                mThreadPoolMap.put(key, pool);
            }
        }
        return (T) pool;
    }

    public abstract T create();

    public abstract ThreadType getType();
}
