// Stand-in for the Octopus ad SDK's native load callbacks.
package com.octopus.ad;

public interface NativeAdListener {
    void onAdLoaded(NativeAdResponse response);
    void onAdFailed(int errorCode);
}
