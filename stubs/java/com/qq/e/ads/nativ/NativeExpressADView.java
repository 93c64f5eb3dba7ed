// Stand-in for the Tencent GDT ad SDK's native express ad: itself the placeholder view, exposed
// when attached after render().
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.pi.IBidding;

import java.util.Map;

public class NativeExpressADView extends TextView implements IBidding {
    private final int ecpm;
    private final NativeExpressAD.NativeExpressADListener listener;
    Map<String, Object> bidding;

    NativeExpressADView(Context context, int ecpm, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.ecpm = ecpm;
        this.listener = listener;
        setText("AD · GDT feed");
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(63, 81, 181));
        setGravity(Gravity.CENTER);
        setMinHeight(200);
        setOnClickListener(v -> listener.onADClicked(this));
    }

    public int getECPM() {
        return ecpm;
    }

    /**
     * Calls onRenderSuccess at once and never onRenderFail; the SDK reports the render's outcome
     * later and can fail.
     */
    public void render() {
        listener.onRenderSuccess(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onADExposure(this);
    }

    @Override
    public void sendWinNotification(Map<String, Object> info) {
        bidding = info;
    }

    @Override
    public void sendLossNotification(Map<String, Object> info) {
        bidding = info;
    }
}
