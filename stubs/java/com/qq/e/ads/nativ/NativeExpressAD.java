// Stand-in for the Tencent GDT ad SDK's native express loader.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.constants.LoadAdParams;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import standin.AdNetworkClient;

public class NativeExpressAD {
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);
        void onNoAD(AdError error);
        void onRenderSuccess(NativeExpressADView ad);
        void onRenderFail(NativeExpressADView ad);
        void onADExposure(NativeExpressADView ad);
        void onADClicked(NativeExpressADView ad);
        void onADClosed(NativeExpressADView ad);
        void onADLeftApplication(NativeExpressADView ad);
    }

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    /**
     * size is ignored, so views keep a 200-pixel minimum height; the SDK lays the express ad out
     * to the size given.
     */
    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(int count, LoadAdParams params) {
        AdNetworkClient.load("gdt", posId, new AdNetworkClient.Callback() {
            @Override
            public void onFill(double ecpm) {
                List<NativeExpressADView> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) ads.add(new NativeExpressADView(context, (int) ecpm, listener));
                listener.onADLoaded(ads);
            }

            @Override
            public void onNoFill(int code, String message) {
                listener.onNoAD(new AdError(code, message));
            }
        });
    }
}
