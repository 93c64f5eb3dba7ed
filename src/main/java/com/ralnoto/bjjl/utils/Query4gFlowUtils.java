/*
 * Asks the server for a 4G device's SIM card data and reports it through OnQuery4GFlow, and shows
 * the dialog for when the data runs out. query4GFlow reads the whole answer, parses it with Gson
 * and calls onResponse only when there is a first card entry. Cancelled calls, network errors,
 * unparseable bodies and empty answers all take the failure route instead. The overseas checks
 * decide from the build flag and the card's own flag.
 */
package com.ralnoto.bjjl.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.sdk.GlobalConfiguration;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The data left on a 4G device's SIM card, and the tip when it is used up.
 */
public class Query4gFlowUtils {

    private Query4gFlowUtils() {
    }

    /**
     * onFailure covers both network errors and answers that held no usable card data.
     */
    public interface OnQuery4GFlow {
        void onFailure(Call call, IOException e);

        void onResponse(Device4GCardInfo result);
    }

    public static boolean is4GOverseas(Device4GCardInfo.DataBean card) {
        // A null card counts as domestic, and only the value 1 marks an overseas card.
        return card != null && card.isOverseas() == 1;
    }

    /**
     * The overseas pages serve overseas builds and overseas cards.
     */
    public static boolean isUseOverseaUrl(Device4GCardInfo.DataBean card) {
        return GlobalConfiguration.sIsOversea || is4GOverseas(card);
    }

    public static void query4GFlow(int deviceId, OnQuery4GFlow listener) {
        OkHttpUtil.query4GFlow("", deviceId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancelled calls end silently, so the listener hears nothing for them.
                if (!call.isCanceled()) {
                    listener.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read into a string before the response is closed, because it cannot
                // be read after closing.
                String body = response.body() == null ? null : response.body().string();
                response.close();
                Device4GCardInfo info = null;
                try {
                    info = body == null ? null : new Gson().fromJson(body, Device4GCardInfo.class);
                } catch (Exception e) {
                    LogUtil.e("Query4gFlowUtils", "query4GFlow: " + e);
                }
                if (info == null || info.getFirstData() == null) {
                    // The raw body goes into the error message; when there was no body, the
                    // message ends in "null".
                    listener.onFailure(call, new IOException("no SIM card data: " + body));
                } else {
                    listener.onResponse(info);
                }
            }
        });
    }

    /**
     * Tells the user the card's data or plan time is used up; confirm goes to recharge.
     */
    public static CommonBottomDialog show4gFlowDialog(Context context, Device4GCardInfo info, CommonBottomDialog.OnClickListener listener) {
        Device4GCardInfo.DataBean card = info == null ? null : info.getFirstData();
        // The expired text is chosen only when flow data exists and its expire time is 0 or less,
        // for example -5. A missing card or missing flow falls back to the used-up text.
        boolean expired = card != null && card.getFlow() != null && card.getFlow().getExpireTime() <= 0;
        CommonBottomDialog dialog = new CommonBottomDialog(context)
                .setTitleText(R.string.str_4g_flow_title)
                .setContentText(expired ? R.string.str_4g_flow_expired : R.string.str_4g_flow_used_up)
                .setCancelText(R.string.str_cancel)
                .setConfirmText(R.string.str_4g_recharge)
                .setOnClickListener(listener);
        // The dialog is shown here and returned, so the caller can dismiss it later.
        dialog.show();
        return dialog;
    }
}
