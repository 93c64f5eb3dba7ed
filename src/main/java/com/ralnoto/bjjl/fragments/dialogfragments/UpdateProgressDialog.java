/*
 * Shows an app download's progress and a failure state with a retry option. The host drives it
 * with setProgress, errorShow and refreshView. These update mProgress and mError and then call
 * showState, which paints the views only once they exist; onCreateView calls showState again, so
 * values set earlier are not lost. The button meanings depend on mError and on the forced-update
 * argument: a forced update offers exit instead of cancel, and offers "background" only after a
 * failure turns it into a retry button.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.R;

/**
 * The app download's progress. While downloading, a forced update offers exit, any other one
 * cancel and "background" (the download goes on without the dialog); after a failure, exit or
 * cancel and download again.
 */
public class UpdateProgressDialog extends DialogFragment {
    private static final String KEY_SIZE = "size";
    private static final String KEY_FORCE = "force_update";
    private static final String KEY_TITLE = "title";

    private OnDialogButtonClickListener mListener;
    private ProgressBar mProgressBar;
    private TextView mTvProgress;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * True after errorShow until setProgress or refreshView clears it; it switches the confirm
     * button to re-download.
     */
    private boolean mError;
    /**
     * Always kept between 0 and 100 by setProgress.
     */
    private int mProgress;

    public interface OnDialogButtonClickListener {
        void onConfirmClick();

        void onCancelClick();

        void onExitClick();

        void onReDownloadClick();
    }

    /**
     * @param size        the new version's size in MB
     * @param forceUpdate a forced update can only be finished or the app left
     * @param title       the new version's name
     */
    public static UpdateProgressDialog newInstance(float size, boolean forceUpdate, String title, boolean outsideTouchable) {
        UpdateProgressDialog dialog = new UpdateProgressDialog();
        Bundle args = new Bundle();
        args.putFloat(KEY_SIZE, size);
        args.putBoolean(KEY_FORCE, forceUpdate);
        args.putString(KEY_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_update_progress, container, false);
        // The size float is appended with Java's default formatting, so 12.5 shows as "(12.5MB)"
        // and 30 as "(30.0MB)".
        Bundle args = requireArguments();
        ((TextView) root.findViewById(R.id.tv_title)).setText(getString(R.string.str_new_version_title, args.getString(KEY_TITLE))
                + " (" + args.getFloat(KEY_SIZE) + "MB)");
        mProgressBar = root.findViewById(R.id.pb_update_progress);
        mTvProgress = root.findViewById(R.id.tv_progress);
        mTvCancel = root.findViewById(R.id.tv_cancel);
        mTvConfirm = root.findViewById(R.id.tv_confirm);
        // Without a listener, nothing happens and the dialog stays up. In a forced update, exit
        // keeps the dialog open and leaves the next step to the host.
        mTvCancel.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            if (isForce()) {
                mListener.onExitClick();
            } else {
                dismissAllowingStateLoss();
                mListener.onCancelClick();
            }
        });
        // A retry keeps the dialog open so that the new progress can show; "background" closes it
        // before reporting.
        mTvConfirm.setOnClickListener(v -> {
            if (mListener == null) {
                return;
            }
            if (mError) {
                mListener.onReDownloadClick();
            } else {
                dismissAllowingStateLoss();
                mListener.onConfirmClick();
            }
        });
        // Applies any progress or error that was set before the view existed.
        showState();
        return root;
    }

    private boolean isForce() {
        return getArguments() != null && getArguments().getBoolean(KEY_FORCE);
    }

    private void showState() {
        // The views are all assigned together in onCreateView, so checking one covers the rest.
        if (mProgressBar == null) {
            return;
        }
        mProgressBar.setProgress(mProgress);
        mTvProgress.setText(mError ? getString(R.string.str_update_download_failed) : getString(R.string.str_update_downloading, mProgress));
        mTvCancel.setText(isForce() ? R.string.str_exit : R.string.str_cancel);
        mTvConfirm.setText(mError ? R.string.str_update_redownload : R.string.str_update_background);
        // The confirm button is hidden only while a forced update is downloading without an error.
        mTvConfirm.setVisibility(mError || !isForce() ? View.VISIBLE : View.GONE);
    }

    /**
     * @param progress percent downloaded, 0 to 100
     */
    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 120 becomes 100 and -5 becomes 0; any progress
        // update also clears a previous error.
        mProgress = Math.max(0, Math.min(100, progress));
        mError = false;
        showState();
    }

    /**
     * The download failed: offers to download again.
     */
    public void errorShow() {
        mError = true;
        showState();
    }

    /**
     * Back to an empty progress for a new download.
     */
    public void refreshView() {
        // Clears both the error and the progress, which returns the buttons to their downloading
        // labels.
        mError = false;
        mProgress = 0;
        showState();
    }
}
