// Stand-in for the SmartDigiMkt SDK's lost-bidding report.
package com.smartdigimkt.sdk.api.format;

import com.smartdigimkt.sdk.api.SDMAdConst;

public class SDMLossInfo {
    public enum LOSS_REASON {
        LOSS_TO_HIGHER_BID
    }

    public final LOSS_REASON reason;
    public final double winPrice;
    public final SDMAdConst.CURRENCY currency;

    public SDMLossInfo(LOSS_REASON reason, double winPrice, SDMAdConst.CURRENCY currency) {
        this.reason = reason;
        this.winPrice = winPrice;
        this.currency = currency;
    }
}
