/*
 * Asks the user to approve a web login started by scanning a QR code, and reports approval through
 * OnPCLoginClickListener.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.R;

/**
 * Asks whether the web page whose login QR code was scanned may log in with this account.
 */
public class PCLoginQRCodeDialog extends DialogFragment {
    private OnPCLoginClickListener mLoginClickListener;

    public void setLoginClickListener(OnPCLoginClickListener listener) {
        mLoginClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pc_login_qrcode, container, false);
        // Cancel only closes the dialog, with no callback, so the host learns of a refusal only by
        // the missing onConfirm.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The dialog is closed first, so the callback runs after dismissal has been requested.
            dismissAllowingStateLoss();
            if (mLoginClickListener != null) {
                mLoginClickListener.onConfirm();
            }
        });
        return view;
    }

    public interface OnPCLoginClickListener {
        void onConfirm();
    }
}
