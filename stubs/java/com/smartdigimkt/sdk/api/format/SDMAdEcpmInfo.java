// Stand-in for the SmartDigiMkt SDK's eCPM of an ad, kept in RMB cents.
package com.smartdigimkt.sdk.api.format;

import com.smartdigimkt.sdk.api.SDMAdConst;

public class SDMAdEcpmInfo {
    private final double cents;

    SDMAdEcpmInfo(double cents) {
        this.cents = cents;
    }

    public double getEcpm(SDMAdConst.CURRENCY currency) {
        return currency == SDMAdConst.CURRENCY.RMB ? cents / 100 : cents;
    }
}
