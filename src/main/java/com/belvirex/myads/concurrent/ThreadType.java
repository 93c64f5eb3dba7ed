package com.belvirex.myads.concurrent;

/**
 * Thread pool type
 */
public enum ThreadType {
    /**
     * Each builder's getType returns one of these, and ScheduledBuilder uses the name as the pool
     * map key prefix, as in SCHEDULED_name.
     */
    CACHED,//缓冲线程池
    FIXED, //定长线程池
    SCHEDULED, //定长任务线程池
    SINGLE, //单线程化线程池
    CUSTOM, //自定制线程池
}
