// Stand-in for the UBiX ad SDK's lost-bidding report.
package com.ubix.ssp.open;

public class UBiXAdLossInfo {
    public String lossReason;
    public long winPrice;
    public String winPlatform;
    public String[] adMeta;
}
