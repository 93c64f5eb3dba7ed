// Stand-in for the CJ ad SDK's native express ad: a placeholder panel exposed when attached.
package cj.mobile;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import cj.mobile.listener.CJNativeExpressListener;
import standin.AdNetworkClient;

public class CJNativeExpress {
    private double ecpm = -1;

    public void loadAd(Activity activity, int width, int height, String posId, CJNativeExpressListener listener) {
        AdNetworkClient.load("cj", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double price) {
                ecpm = price;
                View view = AdNetworkClient.placeholder(activity, "CJ", "feed", Color.rgb(233, 30, 99));
                view.setOnClickListener(listener::onClick);
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override public void onViewAttachedToWindow(View v) {
                        listener.onShow(v);
                    }

                    @Override public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.loadSuccess(view);
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onError(String.valueOf(code), message);
            }
        });
    }

    public double getEcpm() {
        return Math.max(ecpm, 0);
    }
}
