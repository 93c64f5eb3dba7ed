// Stand-in for the Kuaishou ad SDK's lost-bidding report.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int adnType;
    public String adnName;
    public int winEcpm;
}
