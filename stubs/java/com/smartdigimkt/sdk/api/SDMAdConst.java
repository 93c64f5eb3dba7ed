// Stand-in for the SmartDigiMkt SDK's constants.
package com.smartdigimkt.sdk.api;

public final class SDMAdConst {
    private SDMAdConst() {
    }

    /** The unit of a price: RMB cents or yuan. */
    public enum CURRENCY {
        RMB_CENT, RMB
    }
}
