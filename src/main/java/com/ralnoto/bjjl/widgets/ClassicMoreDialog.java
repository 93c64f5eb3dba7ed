/*
 * Bottom-sheet dialog whose rows are wired once in the constructor and shown or hidden by refresh,
 * which every setter calls again after changing its field. Each row's click looks up its listener
 * at click time through a Handler, so listeners set after construction take effect; a row with no
 * listener just dismisses. Setters return the dialog so they can be chained before show.
 */
package com.ralnoto.bjjl.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;

/**
 * The "more" sheet of a device in the list: settings (with a dot when an update is available),
 * share, device QR code, instructions and delete. Items without a handler, or switched off, are
 * hidden.
 */
public class ClassicMoreDialog extends Dialog {
    private OnClickListener mOnClickSetting;
    private OnClickListener mOnClickShare;
    private OnClickListener mOnClickDeviceQRCode;
    private OnClickListener mOnClickInstruction;
    private OnClickListener mOnClickDelete;
    /**
     * Share shows by default once it has a listener; the QR code and instruction rows also need
     * their flag set to true.
     */
    private boolean mIsShowShare = true;
    private boolean mIsShowDeviceQRCode;
    private boolean mIsShowInstruction;
    /**
     * Only drives the red dot beside settings.
     */
    private boolean mIsCanUpdate;

    public ClassicMoreDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_classic_more);
        // The lambda defers reading the field until the row is tapped; passing the field's value
        // here would capture null.
        bind(R.id.tv_setting, () -> mOnClickSetting);
        bind(R.id.tv_share, () -> mOnClickShare);
        bind(R.id.tv_device_qr_code, () -> mOnClickDeviceQRCode);
        bind(R.id.tv_instruction, () -> mOnClickInstruction);
        bind(R.id.tv_delete, () -> mOnClickDelete);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // Anchoring the window to the bottom at full width makes the dialog sit as a sheet along
        // the screen's lower edge.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        // Runs while every listener is still null, so all rows but cancel start hidden.
        refresh();
    }

    private interface Handler {
        OnClickListener get();
    }

    private void bind(int id, Handler handler) {
        findViewById(id).setOnClickListener(v -> {
            OnClickListener listener = handler.get();
            if (listener != null) {
                // The dialog is handed to the listener and stays open; closing it is up to the
                // listener.
                listener.onClick(this);
            } else {
                dismiss();
            }
        });
    }

    private void refresh() {
        // A row needs a listener to show; share, QR code and instruction also need their flag, and
        // the red dot needs both the settings listener and mIsCanUpdate.
        findViewById(R.id.tv_setting).setVisibility(mOnClickSetting != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_setting_red_dot).setVisibility(mOnClickSetting != null && mIsCanUpdate ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_share).setVisibility(mIsShowShare && mOnClickShare != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_device_qr_code).setVisibility(mIsShowDeviceQRCode && mOnClickDeviceQRCode != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_instruction).setVisibility(mIsShowInstruction && mOnClickInstruction != null ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_delete).setVisibility(mOnClickDelete != null ? View.VISIBLE : View.GONE);
    }

    public ClassicMoreDialog setOnClickSetting(OnClickListener listener) {
        mOnClickSetting = listener;
        refresh();
        return this;
    }

    public ClassicMoreDialog setIsCanUpdate(boolean isCanUpdate) {
        mIsCanUpdate = isCanUpdate;
        refresh();
        return this;
    }

    public ClassicMoreDialog setOnClickShare(OnClickListener listener) {
        mOnClickShare = listener;
        refresh();
        return this;
    }

    public ClassicMoreDialog setIsShowShare(boolean isShow) {
        mIsShowShare = isShow;
        refresh();
        return this;
    }

    public ClassicMoreDialog setOnClickDeviceQRCode(OnClickListener listener) {
        mOnClickDeviceQRCode = listener;
        refresh();
        return this;
    }

    public ClassicMoreDialog setIsShowDeviceQRCode(boolean isShow) {
        mIsShowDeviceQRCode = isShow;
        refresh();
        return this;
    }

    public ClassicMoreDialog setOnClickInstruction(OnClickListener listener) {
        mOnClickInstruction = listener;
        refresh();
        return this;
    }

    public ClassicMoreDialog setIsShowInstruction(boolean isShow) {
        mIsShowInstruction = isShow;
        refresh();
        return this;
    }

    public ClassicMoreDialog setOnClickDelete(OnClickListener listener) {
        mOnClickDelete = listener;
        refresh();
        return this;
    }

    /**
     * Receives the dialog itself so the handler can dismiss it when done.
     */
    public interface OnClickListener {
        void onClick(ClassicMoreDialog dialog);
    }
}
