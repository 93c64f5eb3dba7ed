// Stand-in for the SmartDigiMkt SDK's won-bidding report.
package com.smartdigimkt.sdk.api.format;

import com.smartdigimkt.sdk.api.SDMAdConst;

public class SDMWinInfo {
    public final double secondPrice;
    public final SDMAdConst.CURRENCY currency;

    public SDMWinInfo(double secondPrice, SDMAdConst.CURRENCY currency) {
        this.secondPrice = secondPrice;
        this.currency = currency;
    }
}
