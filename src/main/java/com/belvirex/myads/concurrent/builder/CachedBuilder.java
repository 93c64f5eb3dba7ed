/*
 * Supplies a JDK cached thread pool, which reuses idle threads and adds new ones when none is
 * free, and reports CACHED as its pool type.
 */
package com.belvirex.myads.concurrent.builder;

import com.belvirex.myads.concurrent.ThreadType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedBuilder extends AbstractBuilder<ExecutorService> {

    @Override
    public ExecutorService create() {
        return Executors.newCachedThreadPool();
    }

    @Override
    public ThreadType getType() {
        return ThreadType.CACHED;
    }
}
