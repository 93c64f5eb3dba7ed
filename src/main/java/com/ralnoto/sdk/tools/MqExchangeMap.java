package com.ralnoto.sdk.tools;

import com.ralnoto.sdk.media.ICallMqResultCallback;
import com.ralnoto.sdk.objects.MqExchangeInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The MQ key exchange state of each device: whether an exchange waits for its publish to be
 * delivered, its code and the time of each step, and the listener told of each result.
 */
public class MqExchangeMap {
    private static final Map<Integer, MqExchangeInfo> infos = new ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> pendingOnce = new ConcurrentHashMap<>();
    private static final Map<Integer, Map<Integer, String>> reasons = new ConcurrentHashMap<>();
    private static volatile ICallMqResultCallback resultCallback;

    public static MqExchangeInfo getMqExchangeInfo(int deviceId) {
        return infos.computeIfAbsent(deviceId, MqExchangeInfo::new);
    }

    public static void putMqDeviceOnce(int deviceId, boolean pending) {
        pendingOnce.put(deviceId, pending);
    }

    /** True once for a device marked by putMqDeviceOnce; the mark is used up. */
    public static boolean getMqDeviceOnce(int deviceId) {
        Boolean pending = pendingOnce.remove(deviceId);
        return pending != null && pending;
    }

    public static void setMqExchangeTimeInfo(int deviceId, long time, int step) {
        getMqExchangeInfo(deviceId).getStepTimes().put(step, time);
    }

    /** Notes why a step (numbered as in setMqExchangeTimeInfo) of a device's exchange went as it did. */
    public static void setMqExchangeReasonInfo(int deviceId, String reason, int step) {
        Map<Integer, String> steps = reasons.computeIfAbsent(deviceId, k -> new ConcurrentHashMap<>());
        steps.put(step, reason);
        LogUtils.d("MqExchangeMap", "device " + deviceId + " step " + step + ": " + reason);
    }

    /** The reasons noted for a device's exchange, by step. */
    public static Map<Integer, String> getMqExchangeReasonInfo(int deviceId) {
        Map<Integer, String> steps = reasons.get(deviceId);
        return steps != null ? steps : new ConcurrentHashMap<Integer, String>();
    }

    public static void setICallMqSignalCallback(ICallMqResultCallback callback) {
        resultCallback = callback;
    }

    public static void onMQResultCallBack(String tip) {
        LogUtils.d("MqExchangeMap", "onMQResultCallBack: " + tip);
        ICallMqResultCallback callback = resultCallback;
        if (callback != null) {
            callback.onCallMqResult(tip);
        }
    }
}
