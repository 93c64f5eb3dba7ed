/*
 * Shows the new-version prompt with the release notes, an update button and, when allowed, a later
 * button plus an "ignore today" box. newInstance packs the shared tip arguments from TipDialogs
 * and adds the forced-update flag. onCreateDialog applies the cancel rules through
 * TipDialogs.dialog, and onCreateView reads the same Bundle to fill the views. The choice reaches
 * the host only through the listener set with setOnDialogButtonClickListener.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.R;

/**
 * The new-version prompt: the release notes (fields separated by "/f/": description, version,
 * date, size in MB), update now, and later with an "ignore today" choice. A forced update has no
 * ignore choice.
 */
public class NewVersionUpdateDialog extends DialogFragment {
    /**
     * Stored next to the TipDialogs keys in the same Bundle, so its name must not clash with
     * theirs.
     */
    private static final String KEY_FORCE = "force_update";
    private OnDialogButtonClickListener mListener;

    public interface OnDialogButtonClickListener {
        void onConfirmClick();

        void onCancelClick(boolean isIgnoreToday);
    }

    /**
     * Everything goes into the arguments rather than fields, so the fragment can rebuild its views
     * from them alone; isConfirmShow fills the two-buttons key, which controls the later button.
     */
    public static NewVersionUpdateDialog newInstance(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable,
                                                     String title, String content, boolean isConfirmShow, String confirmText,
                                                     String cancelText, boolean isForceUpdate) {
        NewVersionUpdateDialog dialog = new NewVersionUpdateDialog();
        Bundle args = TipDialogs.args(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow, confirmText, cancelText);
        args.putBoolean(KEY_FORCE, isForceUpdate);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The shared helper sets no title bar, and derives back and outside-touch cancelling from
        // the stored flags.
        return TipDialogs.dialog(this, super.onCreateDialog(savedInstanceState));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_new_version_update, container, false);
        Bundle args = requireArguments();
        ((TextView) root.findViewById(R.id.tv_title)).setText(args.getString(TipDialogs.KEY_TITLE));
        String content = args.getString(TipDialogs.KEY_CONTENT);
        ((TextView) root.findViewById(R.id.tv_content)).setText(content == null ? "" : content.replace("/f/", "\n"));
        CheckBox ignoreToday = root.findViewById(R.id.cb_ignore_today);
        TextView confirm = root.findViewById(R.id.tv_confirm);
        TextView cancel = root.findViewById(R.id.tv_cancel);
        String confirmText = args.getString(TipDialogs.KEY_CONFIRM);
        String cancelText = args.getString(TipDialogs.KEY_CANCEL);
        // An empty or null custom label falls back to the default update-now and later strings.
        confirm.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.str_update_now) : confirmText);
        cancel.setText(TextUtils.isEmpty(cancelText) ? getString(R.string.str_update_later) : cancelText);
        // Here a missing two-buttons value reads as false, which hides the later button, whereas
        // TipDialogs.bind defaults it to true.
        boolean showCancel = args.getBoolean(TipDialogs.KEY_TWO_BUTTONS);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The ignore-today box appears only beside a visible later button, and never for a forced
        // update.
        ignoreToday.setVisibility(showCancel && !args.getBoolean(KEY_FORCE) ? View.VISIBLE : View.GONE);
        // Confirm does not dismiss the dialog, so it stays up unless the host closes it.
        confirm.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onConfirmClick();
            }
        });
        // The dialog is dismissed before the callback, and the ignore flag is true only when the
        // box is both visible and checked, so a hidden box always reports false.
        cancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onCancelClick(ignoreToday.getVisibility() == View.VISIBLE && ignoreToday.isChecked());
            }
        });
        return root;
    }
}
