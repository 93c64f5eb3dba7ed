// Stand-in for the Tencent Cloud CLS Android SDK (not served by any registry here): the outcome of a put.
package com.tencentcloudapi.cls.android.producer;

public class Result {
    private final boolean successful;
    private final String errorMessage;

    public Result(boolean successful, String errorMessage) {
        this.successful = successful;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
