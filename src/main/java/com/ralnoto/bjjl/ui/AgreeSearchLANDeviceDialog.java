/*
 * Consent dialog for searching devices on the local network. The constructor builds the content at
 * once, and each of the two buttons calls the listener and then dismisses the dialog.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

public class AgreeSearchLANDeviceDialog extends Dialog {
    Listener listener;
    TextView tvAgree, tvDisagree;

    /**
     * The listener must be non-null, because both button handlers call it without checking.
     */
    public AgreeSearchLANDeviceDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    public void init() {
        // Outside touches do not close the dialog, but the back key still cancels it without
        // calling either listener method.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_agree_search_lan_device);

        tvDisagree = findViewById(R.id.tv_disagree);
        tvAgree = findViewById(R.id.tv_agree);

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs first and the dialog closes afterwards, so the listener sees
                // it still showing.
                listener.onClickAgree();
                dismiss();
            }
        });

        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickDisagree();
                dismiss();
            }
        });
    }


    public interface Listener {
        void onClickAgree();

        void onClickDisagree();
    }
}
