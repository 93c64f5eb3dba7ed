// Stand-in for the Kuaishou ad SDK's splash options.
package com.kwad.sdk.api.model;

public class SplashAdExtraData {
    boolean disableShake;

    public void setDisableShakeStatus(boolean disable) {
        disableShake = disable;
    }
}
