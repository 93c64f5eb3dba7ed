// Stand-in for HMS ScanKit (com.huawei.hms:scanplus), which no registry here serves: the options
// of a picture decode, made through its Creator.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final boolean photoMode;
    public final int scanTypes;

    private HmsScanAnalyzerOptions(boolean photoMode, int scanTypes) {
        this.photoMode = photoMode;
        this.scanTypes = scanTypes;
    }

    public static class Creator {
        private boolean photoMode;
        private int scanTypes;

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public Creator setHmsScanTypes(int scanTypes) {
            this.scanTypes = scanTypes;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(photoMode, scanTypes);
        }
    }
}
