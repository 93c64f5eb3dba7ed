// Stand-in for the QuMeng ad SDK's request options, as its interstitial wrapper uses them.
package com.qumeng.advlib.core;

public class AdRequestParam {
    /** Events of a shown interstitial. */
    public interface ADInteractionListener {
    }
}
