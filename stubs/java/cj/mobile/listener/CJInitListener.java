// Stand-in for the CJ (Shanghai LingYe) ad SDK's init callback.
package cj.mobile.listener;

public interface CJInitListener {
    void initSuccess();

    void initFailed(String message);
}
