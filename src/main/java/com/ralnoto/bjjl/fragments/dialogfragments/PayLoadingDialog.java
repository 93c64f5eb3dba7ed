/*
 * Shows a blocking loading mask while a payment is confirmed, reusing the generic loading layout
 * with a fixed message and its cancel control hidden.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.R;

/**
 * The mask shown while a payment is confirmed; only the app closes it.
 */
public class PayLoadingDialog extends DialogFragment {

    public static PayLoadingDialog newInstance() {
        return new PayLoadingDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither back nor an outside touch closes it; the host must dismiss it
        // when the payment result arrives.
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_loading, container, false);
        ((TextView) root.findViewById(R.id.tv_loading_message)).setText(R.string.str_paying);
        // The layout's own cancel control is hidden, which leaves no way for the user to close the
        // mask.
        root.findViewById(R.id.tv_loading_cancel).setVisibility(View.GONE);
        return root;
    }
}
