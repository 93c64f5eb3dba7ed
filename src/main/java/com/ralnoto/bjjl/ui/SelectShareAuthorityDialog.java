/*
 * Shows link, QR code and cancel buttons; onClick maps the tapped button to a type and passes it,
 * along with the dialog, to the listener.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;

/**
 * Chooses how a device is shared: type 0 through a link, type 1 through a QR code. Cancel
 * closes without a choice.
 */
public class SelectShareAuthorityDialog extends Dialog implements View.OnClickListener {
    public static final int TYPE_LINK = 0;
    public static final int TYPE_QR_CODE = 1;
    private final OnSelectListener mListener;

    public SelectShareAuthorityDialog(Context context, OnSelectListener listener) {
        super(context, R.style.MyDialogStyle);
        mListener = listener;
        setContentView(R.layout.dialog_select_share_authority);
        findViewById(R.id.tv_share_link).setOnClickListener(this);
        findViewById(R.id.tv_share_qr_code).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        // Anchors the window to the bottom edge of the screen at full width.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_share_link && mListener != null) {
            mListener.onSelect(this, TYPE_LINK);
        } else if (id == R.id.tv_share_qr_code && mListener != null) {
            mListener.onSelect(this, TYPE_QR_CODE);
        } else {
            dismiss();
        }
    }

    public interface OnSelectListener {
        void onSelect(SelectShareAuthorityDialog dialog, int type);
    }
}
