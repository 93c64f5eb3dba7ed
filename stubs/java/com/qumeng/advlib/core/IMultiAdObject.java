// Stand-in for the QuMeng ad SDK's loaded ad, as its wrappers use it (no QuMeng adapter loads one).
package com.qumeng.advlib.core;

import android.app.Activity;
import android.view.ViewGroup;

public interface IMultiAdObject {
    /** Events of a bound feed ad. */
    interface ADEventListener {
    }

    /** Events of a shown splash. */
    interface SplashEventListener {
    }

    void bindView(ViewGroup container, ADEventListener listener);

    boolean isValid();

    int getECPM();

    void showInteractionAd(Activity activity, AdRequestParam.ADInteractionListener listener);

    void showSplashView(ViewGroup container, SplashEventListener listener);
}
