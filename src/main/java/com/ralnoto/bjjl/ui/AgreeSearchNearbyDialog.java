/*
 * Consent dialog for searching nearby devices, with agree and disagree buttons and a "don't
 * remind" checkbox. The content is built in the constructor. Either button passes the checkbox
 * state to the listener and then dismisses the dialog.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

public class AgreeSearchNearbyDialog extends Dialog {
    Listener listener;
    TextView tvAgree, tvDisagree;
    CheckBox cbNoRemind;

    /**
     * The listener must be non-null; both buttons call it without checking.
     */
    public AgreeSearchNearbyDialog(Context context, Listener listener) {
        super(context);
        this.listener = listener;
        init();
    }

    public void init() {
        // The back key can still cancel the dialog, and in that case the listener is not told and
        // the checkbox state is lost.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_agree_search_nearby);

        tvDisagree = findViewById(R.id.tv_disagree);
        tvAgree = findViewById(R.id.tv_agree);
        cbNoRemind = findViewById(R.id.cb_noRemind);

        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons pass the checkbox state as it is at the moment of the tap, so the
                // listener can store the choice whether the user agrees or declines.
                listener.onClickAgree(cbNoRemind.isChecked());
                dismiss();
            }
        });

        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickDisagree(cbNoRemind.isChecked());
                dismiss();
            }
        });
    }


    public interface Listener {
        void onClickAgree(boolean noRemind);

        void onClickDisagree(boolean noRemind);
    }
}
