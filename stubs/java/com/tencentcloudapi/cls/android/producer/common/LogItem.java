// Stand-in for the Tencent Cloud CLS Android SDK (not served by any registry here): one log record.
package com.tencentcloudapi.cls.android.producer.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class LogItem {
    private final long time;
    private final Map<String, String> contents = new LinkedHashMap<>();

    public LogItem(long time) {
        this.time = time;
    }

    public void PushBack(String key, String value) {
        contents.put(key, value);
    }

    @Override
    public String toString() {
        return "time=" + time + " " + contents;
    }
}
