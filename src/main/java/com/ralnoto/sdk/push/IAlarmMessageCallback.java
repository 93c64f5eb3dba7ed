package com.ralnoto.sdk.push;

import com.ralnoto.sdk.objects.ObjectAlarmMessage;

import java.util.List;

/** Told the alarm messages fetched (with the device id or result) or why none came. */
public interface IAlarmMessageCallback {
    void onSuccess(int result, List<ObjectAlarmMessage> messages);

    void onFailure(int errorCode, String error);
}
