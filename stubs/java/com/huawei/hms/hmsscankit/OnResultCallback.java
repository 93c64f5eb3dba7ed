// Stand-in for HMS ScanKit (com.huawei.hms:scanplus), which no registry here serves: what
// RemoteView calls with the codes it decoded from the camera.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] result);
}
