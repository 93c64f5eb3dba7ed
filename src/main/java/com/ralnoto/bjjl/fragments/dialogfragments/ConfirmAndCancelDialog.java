/*
 * A general two-button tip. newInstance packs the flags and texts into arguments through
 * TipDialogs.args. onCreateDialog passes the platform dialog through TipDialogs.dialog, and
 * initView lets TipDialogs.bind fill the layout from the same arguments. A tap dismisses the
 * dialog and then tells the button listener. The separate dismiss listener runs after the
 * fragment's own dismiss handling.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * A question with confirm and cancel buttons (or confirm alone); a tap tells the listener and
 * closes the dialog.
 */
public class ConfirmAndCancelDialog extends BaseDialogFragment<DialogCommonBottomTipBinding> {
    private OnDialogButtonClickListener mListener;
    private DialogInterface.OnDismissListener mDismissListener;

    public interface OnDialogButtonClickListener {
        void onConfirmClick();

        void onCancelClick();
    }

    public static ConfirmAndCancelDialog newInstance(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable,
                                                     String title, String content, boolean isConfirmShow) {
        // The short form passes null for both button texts, leaving them to TipDialogs.
        return newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow, null, null);
    }

    public static ConfirmAndCancelDialog newInstance(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable,
                                                     String title, String content, boolean isConfirmShow, String confirmText, String cancelText) {
        ConfirmAndCancelDialog dialog = new ConfirmAndCancelDialog();
        // The settings are stored as arguments rather than fields, so the framework can recreate
        // the dialog with them.
        dialog.setArguments(TipDialogs.args(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow, confirmText, cancelText));
        return dialog;
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    /**
     * This is kept apart from DialogFragment's own dismiss listener handling and is called from
     * onDismiss below.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // super runs first, so the fragment's own dismiss handling finishes before the listener
        // hears about it.
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

    /**
     * Makes the dialog as wide as the screen allows.
     */
    public void resetWidth() {
        // getDialog returns null before the dialog is created or after it is gone, so the call
        // only takes effect while the dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog made by super is handed through TipDialogs.dialog for the shared tip setup.
        return TipDialogs.dialog(this, super.onCreateDialog(savedInstanceState));
    }

    @Override
    protected void initView(View view) {
        TipDialogs.bind(binding, requireArguments());
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    @Override
    protected void onClicked(View view) {
        // The state-loss variant does not throw if the host's state is already saved. The listener
        // is told after the dismiss is requested.
        dismissAllowingStateLoss();
        if (mListener == null) {
            return;
        }
        if (view.getId() == R.id.tv_confirm) {
            mListener.onConfirmClick();
        } else {
            mListener.onCancelClick();
        }
    }
}
