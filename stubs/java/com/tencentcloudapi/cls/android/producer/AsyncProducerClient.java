// Stand-in for the Tencent Cloud CLS Android SDK (not served by any registry here): instead of
// sending log groups to the log service, it hands each record to android.util.Log (tag "CLS").
package com.tencentcloudapi.cls.android.producer;

import android.util.Log;

import com.tencentcloudapi.cls.android.producer.common.LogItem;
import com.tencentcloudapi.cls.android.producer.errors.ProducerException;

import java.util.List;

public class AsyncProducerClient {
    public static final String TAG = "CLS";

    private final AsyncProducerConfig config;

    public AsyncProducerClient(AsyncProducerConfig config) {
        this.config = config;
    }

    /** Writes the records to the log and tells the callback; a group without topic or endpoint fails. */
    public void putLogs(String topicId, List<LogItem> logItems, Callback callback)
            throws ProducerException, InterruptedException {
        if (logItems == null) {
            throw new ProducerException("logItems is null");
        }
        Result result;
        if (topicId == null || topicId.isEmpty()) {
            result = new Result(false, "topic id is empty");
        } else if (config.endpoint == null || config.endpoint.isEmpty()) {
            result = new Result(false, "endpoint is empty");
        } else {
            for (LogItem item : logItems) {
                Log.i(TAG, "topic=" + topicId + " source=" + config.sourceIp + " " + item);
            }
            result = new Result(true, "");
        }
        if (callback != null) {
            callback.onCompletion(result);
        }
    }
}
