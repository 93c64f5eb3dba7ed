/*
 * A loading mask whose every factory goes through create, which stores all options as arguments.
 * onCreateDialog reads the cancelable flag, and onCreateView reads the message, the dark
 * background and whether the close button shows. mShowing is true from show until any dismissal.
 * The cancel listener hears both back presses and the close button. The dismiss listener hears
 * every dismissal.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ralnoto.bjjl.R;

/**
 * The loading mask shown while a request or a device operation runs. Cancelable means back (and,
 * with cancel control, its close button) ends it and tells the cancel listener; the animation
 * asset names the loading animation, drawn here as a plain spinner.
 */
public class LoadingDialog extends DialogFragment {
    /**
     * The options live in arguments under these keys, so a recreated dialog is built the same way.
     */
    private static final String KEY_CANCELABLE = "cancelable";
    private static final String KEY_CANCEL_CONTROL = "cancel_control";
    private static final String KEY_ICON_IMAGE = "icon_image";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_INSTANT_DISMISS = "instant_dismiss";
    private static final String KEY_DARK = "dark";
    private static final String KEY_ANIMATION = "animation";

    private LoadingDialogOnCancelListener mCancelListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private boolean mShowing;

    public interface LoadingDialogOnCancelListener {
        void onCancel();
    }

    /**
     * This is the only place that writes the arguments. Each newInstance overload passes fixed
     * defaults for the options it doesn't take.
     */
    private static LoadingDialog create(boolean cancelable, boolean cancelControl, boolean iconImage, String message,
                                        boolean instantDismiss, boolean dark, String animation) {
        LoadingDialog dialog = new LoadingDialog();
        Bundle args = new Bundle();
        args.putBoolean(KEY_CANCELABLE, cancelable);
        args.putBoolean(KEY_CANCEL_CONTROL, cancelControl);
        args.putBoolean(KEY_ICON_IMAGE, iconImage);
        args.putString(KEY_MESSAGE, message);
        args.putBoolean(KEY_INSTANT_DISMISS, instantDismiss);
        args.putBoolean(KEY_DARK, dark);
        args.putString(KEY_ANIMATION, animation);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The dark loading mask.
     */
    public static LoadingDialog newInstance(boolean cancelable, String message, boolean dark) {
        // For example, newInstance(true, "Loading", true) gives a cancelable mask with no close
        // button on a dark background.
        return create(cancelable, false, false, message, false, dark, null);
    }

    public static LoadingDialog newInstance(boolean cancelable, String message, String animation) {
        return create(cancelable, false, false, message, false, false, animation);
    }

    public static LoadingDialog newInstance(boolean cancelable, boolean cancelControl, String message, String animation) {
        return create(cancelable, cancelControl, false, message, false, false, animation);
    }

    public static LoadingDialog newInstance(boolean cancelable, boolean cancelControl, boolean iconImage, String message,
                                            boolean instantDismiss, String animation) {
        return create(cancelable, cancelControl, iconImage, message, instantDismiss, false, animation);
    }

    public void setLoadingDialogOnCancelListener(LoadingDialogOnCancelListener listener) {
        mCancelListener = listener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * True from show until the dialog is dismissed, so a second show request right after the
     * first one sees it even before the window is up.
     */
    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Set before super.show, because show only commits a transaction that runs later. A check
        // made right after this call already sees true.
        mShowing = true;
        super.show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean cancelable = requireArguments().getBoolean(KEY_CANCELABLE);
        // This governs back presses. Outside taps are turned off separately below.
        setCancelable(cancelable);
        // Even a cancelable mask does not close on a tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_loading, container, false);
        Bundle args = requireArguments();
        String message = args.getString(KEY_MESSAGE);
        TextView tvMessage = root.findViewById(R.id.tv_loading_message);
        tvMessage.setText(message);
        // An empty or null message hides the text view instead of leaving a blank line.
        tvMessage.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.setBackgroundResource(args.getBoolean(KEY_DARK) ? R.color.ColorTransparentBlack : R.color.ColorWhite);
        View cancel = root.findViewById(R.id.tv_loading_cancel);
        cancel.setVisibility(args.getBoolean(KEY_CANCEL_CONTROL) ? View.VISIBLE : View.GONE);
        // The click handler is set either way, but the button can only be tapped when cancel
        // control made it visible.
        cancel.setOnClickListener(v -> cancelByUser());
        return root;
    }

    /**
     * Notifies first, then dismisses. A dismiss does not go through onCancel, so the listener
     * hears this cancel only once.
     */
    private void cancelByUser() {
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        // This is the back-press path when the mask is cancelable. The dialog is then dismissed,
        // so onDismiss runs as well.
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancel();
        }
    }

    @Override
    public void dismiss() {
        // Cleared at once, so isShowing turns false even when nothing is dismissed below.
        mShowing = false;
        // getFragmentManager is null when the fragment isn't added. The state-loss variant lets a
        // plain dismiss call run after the host saved its state without throwing.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Cleared here too for dismissals that bypass dismiss(), such as a back-press cancel.
        mShowing = false;
        super.onDismiss(dialog);
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog);
        }
    }

}
