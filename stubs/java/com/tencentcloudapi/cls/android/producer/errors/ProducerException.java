// Stand-in for the Tencent Cloud CLS Android SDK (not served by any registry here): a put that cannot start.
package com.tencentcloudapi.cls.android.producer.errors;

public class ProducerException extends Exception {
    public ProducerException(String message) {
        super(message);
    }
}
