// Stand-in for the CJ (Shanghai LingYe) ad SDK's CJInterstitial callbacks.
package cj.mobile.listener;

public interface CJInterstitialListener {
    void onLoad();

    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);
}
