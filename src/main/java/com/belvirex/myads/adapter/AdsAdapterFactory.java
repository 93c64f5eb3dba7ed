/*
 * Keeps two process-wide registries keyed by platform type string, one for SDK init managers and
 * one for load adapters, so other code can look up a platform's implementation by its key.
 */
package com.belvirex.myads.adapter;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告平台适配器工厂
 * <p>
 * 用于注册和管理不同广告平台的初始化管理器以及加载适配器
 * </p>
 */
public class AdsAdapterFactory {
    public static final ConcurrentHashMap<String, IAdsPlatformManager> managers = new ConcurrentHashMap<>();

    public static final ConcurrentHashMap<String, IAdsLoadAdapter> loadAdapters = new ConcurrentHashMap<>();

    /**
     * Null managers are ignored, and a second manager with the same platform type replaces the
     * first. ConcurrentHashMap rejects null keys, so a null platform type throws
     * NullPointerException here and in getManager.
     */
    public static void registerManager(IAdsPlatformManager manager) {
        if(manager != null) {
            managers.put(manager.getPlatformType(), manager);
        }
    }

    public static IAdsPlatformManager getManager(String platformType) {
        return managers.get(platformType);
    }

    public static boolean hasManager(String platformType) {
        return managers.containsKey(platformType);
    }

    /**
     * Follows the same rules as registerManager: a null adapter is ignored and the same key
     * replaces the earlier entry.
     */
    public static void registerLoadAdapter(IAdsLoadAdapter adapter) {
        if(adapter != null) {
            loadAdapters.put(adapter.getPlatformType(), adapter);
        }
    }

    public static IAdsLoadAdapter getLoadAdapter(String platformType) {
        return loadAdapters.get(platformType);
    }

    public static boolean hasLoadAdapter(String platformType) {
        return loadAdapters.containsKey(platformType);
    }


}
