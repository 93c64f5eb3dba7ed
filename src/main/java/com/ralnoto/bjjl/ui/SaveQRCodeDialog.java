/*
 * Builds its layout in code: a white, padded column with the QR image above a row of cancel and
 * save buttons of equal width. setContent draws the bitmap through QRCodeUtils. The two click
 * setters replace the default handlers, which only dismiss.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.QRCodeUtils;

/**
 * Shows a device's QR code (type 1 the device's own, 2 the code that shares it) and offers to
 * save it to the album.
 */
public class SaveQRCodeDialog extends Dialog {
    private final ImageView mIvCode;
    private final TextView mTvSave;
    private final TextView mTvCancel;

    public interface OnClickListener {
        void onClick(SaveQRCodeDialog dialog);
    }

    public SaveQRCodeDialog(Context context) {
        super(context, R.style.LoginDlg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DimenUtil.dp2pxInt(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.ColorWhite);
        root.setPadding(padding, padding, padding, padding);
        mIvCode = new ImageView(context);
        // The image box gets a fixed size built from 240 by 290 through DimenUtil.dp2pxInt.
        root.addView(mIvCode, new LinearLayout.LayoutParams(DimenUtil.dp2pxInt(context, 240), DimenUtil.dp2pxInt(context, 290)));
        LinearLayout buttons = new LinearLayout(context);
        mTvCancel = new TextView(context);
        mTvCancel.setText(R.string.str_cancel);
        mTvSave = new TextView(context);
        mTvSave.setText(R.string.str_save_to_album);
        // A width of 0 with a weight of 1 on each button splits the row evenly between them.
        buttons.addView(mTvCancel, new LinearLayout.LayoutParams(0, DimenUtil.dp2pxInt(context, 48), 1));
        buttons.addView(mTvSave, new LinearLayout.LayoutParams(0, DimenUtil.dp2pxInt(context, 48), 1));
        root.addView(buttons);
        setContentView(root);
        // Default handlers, used until setOnClickSave or setOnClickCancel replaces them.
        mTvSave.setOnClickListener(v -> dismiss());
        mTvCancel.setOnClickListener(v -> dismiss());
    }

    public SaveQRCodeDialog setContent(int type, String deviceId, String content) {
        // Only type 2 draws the sharing code; 1 and any other value draw the device's own code.
        Bitmap bitmap = type == 2 ? QRCodeUtils.generateShareQrCodeBitmap(getContext(), deviceId, content)
                : QRCodeUtils.generateDeviceQrCodeBitmap(getContext(), deviceId, content);
        mIvCode.setImageBitmap(bitmap);
        return this;
    }

    public SaveQRCodeDialog setCancelText(int resId) {
        mTvCancel.setText(resId);
        return this;
    }

    public SaveQRCodeDialog setOnClickSave(OnClickListener listener) {
        // Replaces the dismiss handler, so the dialog stays open unless the listener dismisses the
        // dialog it is given.
        mTvSave.setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    public SaveQRCodeDialog setOnClickCancel(OnClickListener listener) {
        mTvCancel.setOnClickListener(v -> listener.onClick(this));
        return this;
    }
}
