// Stand-in for the Tencent Cloud CLS Android SDK (not served by any registry here): told how a put ended.
package com.tencentcloudapi.cls.android.producer;

public interface Callback {
    void onCompletion(Result result);
}
