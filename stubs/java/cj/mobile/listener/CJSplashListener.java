// Stand-in for the CJ (Shanghai LingYe) ad SDK's CJSplash callbacks.
package cj.mobile.listener;

public interface CJSplashListener {
    void onLoad();

    void onShow();

    void onClick();

    void onClose();

    void onError(String code, String message);
}
