// Stand-in for the Octopus ad SDK's native ad events.
package com.octopus.ad.internal.nativead;

public interface NativeAdEventListener {
    void onAdClick();
    void onAdRenderFailed(int adType);
    void onADExposed();
    void onAdClose();
}
