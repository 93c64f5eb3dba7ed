/*
 * Reuses the bottom-tip layout with the content line hidden and the buttons relabelled: confirm
 * becomes install again and cancel becomes exit. It cannot be cancelled, and unlike the other tip
 * dialogs a tap does not dismiss it. The dialog stays up while the listener acts.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Shown when the app comes back while the downloaded update is still not installed: install
 * again, or leave the app.
 */
public class InstallFailureDialog extends BaseDialogFragment<DialogCommonBottomTipBinding> {
    private OnDialogButtonClickListener mListener;

    public interface OnDialogButtonClickListener {
        void onReInstallClick();

        void onExitClick();
    }

    public static InstallFailureDialog newInstance() {
        return new InstallFailureDialog();
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back and outside taps cannot close it, so the user has to pick one of the two buttons.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        binding.tvTitle.setText(R.string.str_install_failed);
        binding.tvContent.setVisibility(View.GONE);
        binding.tvCancel.setText(R.string.str_exit);
        binding.tvConfirm.setText(R.string.str_install_again);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    @Override
    protected void onClicked(View view) {
        // There is no dismiss here, so the dialog stays shown after either button and closing it
        // is left to the listener's code.
        if (mListener == null) {
            return;
        }
        if (view.getId() == R.id.tv_confirm) {
            mListener.onReInstallClick();
        } else {
            mListener.onExitClick();
        }
    }
}
