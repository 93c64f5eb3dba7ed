// Stand-in for the SmartDigiMkt SDK's loaded ad: its eCPM and the bidding notices.
package com.smartdigimkt.sdk.api.format;

public class SDMAd {
    private final SDMAdEcpmInfo ecpmInfo;
    SDMWinInfo win;
    SDMLossInfo loss;

    SDMAd(double cents) {
        ecpmInfo = new SDMAdEcpmInfo(cents);
    }

    public SDMAdEcpmInfo getEcpmInfo() {
        return ecpmInfo;
    }
}
