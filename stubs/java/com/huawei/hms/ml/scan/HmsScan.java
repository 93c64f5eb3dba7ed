// Stand-in for HMS ScanKit (com.huawei.hms:scanplus), which no registry here serves: one decoded
// code, as ScanUtil and RemoteView hand it to the app.
package com.huawei.hms.ml.scan;

public class HmsScan {
    private final String originalValue;
    private final String format;

    public HmsScan(String originalValue, String format) {
        this.originalValue = originalValue;
        this.format = format;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    @Override
    public String toString() {
        return "HmsScan{" + format + ": " + originalValue + "}";
    }
}
