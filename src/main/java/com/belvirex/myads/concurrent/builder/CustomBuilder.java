/*
 * Holds the five ThreadPoolExecutor constructor arguments in public fields, lets chainable setters
 * change them, and passes them unchanged to a new executor on each create() call. The defaults
 * (core 1, unbounded maximum, 60 s keep-alive, a SynchronousQueue hand-off) give a cached-style
 * pool that keeps one core thread alive.
 */
package com.belvirex.myads.concurrent.builder;

import com.belvirex.myads.concurrent.ThreadType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CustomBuilder extends AbstractBuilder<ExecutorService> {
    public int corePoolSize = 1;
    public int maximumPoolSize = Integer.MAX_VALUE;
    public long keepAliveTime = 60L;
    public TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * This default queue is created once per builder, so every executor from repeated create()
     * calls on the same builder gets the same queue object.
     */
    public BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();

    public CustomBuilder corePoolSize(int corePoolSize) {
        this.corePoolSize = corePoolSize;
        return this;
    }

    public CustomBuilder maximumPoolSize(int maximumPoolSize) {
        this.maximumPoolSize = maximumPoolSize;
        return this;
    }

    public CustomBuilder unit(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
        return this;
    }

    public CustomBuilder keepAliveTime(long keepAliveTime) {
        this.keepAliveTime = keepAliveTime;
        return this;
    }

    public CustomBuilder workQueue(BlockingQueue<Runnable> workQueue) {
        this.workQueue = workQueue;
        return this;
    }

    @Override
    public ExecutorService create() {
        // The JDK constructor throws IllegalArgumentException for a negative core size, a maximum
        // below 1 or below the core size, or a negative keep-alive, and NullPointerException for a
        // null queue or unit.
        return new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                timeUnit,
                workQueue);
    }

    @Override
    public ThreadType getType() {
        return ThreadType.CUSTOM;
    }

}
