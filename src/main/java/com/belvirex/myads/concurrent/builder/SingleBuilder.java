/*
 * Supplies a JDK single-thread executor, which runs submitted tasks one at a time in submission
 * order, and reports SINGLE as its pool type.
 */
package com.belvirex.myads.concurrent.builder;

import com.belvirex.myads.concurrent.ThreadType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleBuilder extends AbstractBuilder<ExecutorService> {
    @Override
    public ExecutorService create() {
        return Executors.newSingleThreadExecutor();
    }

    @Override
    public ThreadType getType() {
        return ThreadType.SINGLE;
    }

}
