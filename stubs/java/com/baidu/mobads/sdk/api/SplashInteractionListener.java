// Stand-in for the Baidu Mobads SDK's splash callbacks.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdPresent();

    void onADLoaded();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onLpClosed();

    void onAdExposed();

    void onAdSkip();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
