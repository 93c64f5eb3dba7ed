// Stand-in for the UBiX ad SDK's native express ad events.
package com.ubix.ssp.open.nativee.express;

import android.view.View;

import com.ubix.ssp.open.AdError;

public interface UBiXNativeExpressInteractionListener {
    void onAdRenderFailed(AdError error);
    void onAdRenderSucceed(View view);
    void onAdExposed();
    void onAdClicked(View view);
    void onAdExposeFailed(AdError error);
    void onAdClosed();
}
