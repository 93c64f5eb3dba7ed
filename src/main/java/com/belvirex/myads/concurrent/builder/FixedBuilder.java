/*
 * Supplies a JDK fixed-size pool whose thread count is poolSize, one by default and set through
 * the chainable setSize, and reports FIXED as its type.
 */
package com.belvirex.myads.concurrent.builder;

import com.belvirex.myads.concurrent.ThreadType;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FixedBuilder extends AbstractBuilder<ExecutorService> {
    public int poolSize = 1;

    public FixedBuilder setSize(int poolSize) {
        this.poolSize = poolSize;
        return this;
    }

    @Override
    public ExecutorService create() {
        // A poolSize of zero or less makes the JDK factory throw IllegalArgumentException.
        return Executors.newFixedThreadPool(poolSize);
    }

    @Override
    public ThreadType getType() {
        return ThreadType.FIXED;
    }

}
