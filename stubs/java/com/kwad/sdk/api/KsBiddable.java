// Stand-in for the Kuaishou ad SDK: the eCPM and bidding reports every Kuaishou ad has.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public abstract class KsBiddable {
    final int ecpm;
    long bidEcpm = -1;
    AdExposureFailedReason lostTo;

    KsBiddable(double ecpm) {
        this.ecpm = (int) ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long price, long secondPrice) {
        bidEcpm = price;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        lostTo = reason;
    }
}
