/*
 * Offers a firmware update using OtaInfo's upgrade level and version. A mandatory update changes
 * the text, hides "later" and blocks back and outside-touch cancelling. "Update now" dismisses the
 * dialog and calls the listener.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.sdk.objects.OtaInfo;

/**
 * Offers a device's firmware update. An upgrade level of 20 is mandatory: the dialog then has no
 * "later" and cannot be cancelled from outside.
 */
public class OtaUpdateDialog extends Dialog {

    public OtaUpdateDialog(Context context, OtaInfo otaInfo, OnUpdateClickListener listener) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_ota_update);
        boolean isMandatory = otaInfo.getUpgrade() == 20;
        ((TextView) findViewById(R.id.tv_content)).setText(context.getString(
                isMandatory ? R.string.str_ota_update_mandatory_content : R.string.str_ota_update_content,
                otaInfo.getVersion() == null ? "" : otaInfo.getVersion()));
        findViewById(R.id.tv_update_later).setVisibility(isMandatory ? View.GONE : View.VISIBLE);
        // Uses cancel(), not dismiss(), so a cancel listener set on the dialog also fires.
        findViewById(R.id.tv_update_later).setOnClickListener(v -> cancel());
        findViewById(R.id.tv_update_now).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onUpdate();
            }
        });
        // Mandatory updates allow neither outside taps nor the back key to close the dialog.
        setCanceledOnTouchOutside(!isMandatory);
        setCancelable(!isMandatory);
    }

    public interface OnUpdateClickListener {
        void onUpdate();
    }
}
