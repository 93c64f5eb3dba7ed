/*
 * Wraps the shared bottom-tip binding. The title and cancel button start hidden, and the setters
 * that fill them make them visible. Every setter returns the dialog for chaining. Each button
 * picks its handler at click time: OnClickListener2 wins over OnClickListener, and the button
 * closes the dialog only when neither is set. On the listener paths the dialog stays open unless
 * the listener dismisses it.
 */
package com.ralnoto.bjjl.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * The app's common tip dialog at the bottom of the screen: an optional icon and title, the
 * content and up to two buttons. Without a click listener a button just closes it; with one, the
 * listener decides.
 */
public class CommonBottomDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    private OnClickListener mListener;
    /**
     * Takes precedence over mListener for both buttons when both are set.
     */
    private OnClickListener2 mListener2;

    public interface OnClickListener {
        void onClickConfirm();

        void onClickCancel();
    }

    /**
     * Confirm receives the dialog so the caller can dismiss it or keep it open; cancel receives
     * nothing.
     */
    public interface OnClickListener2 {
        void onClickConfirm(CommonBottomDialog dialog);

        void onClickCancel();
    }

    public CommonBottomDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Hidden until setTitleText or setTopIconId is called.
        binding.tvTitle.setVisibility(View.GONE);
        // Hidden by default, giving a one-button dialog until setCancelText is called.
        binding.tvCancel.setVisibility(View.GONE);
        binding.tvConfirm.setOnClickListener(v -> {
            // OnClickListener2 is checked first, then OnClickListener, then the button falls back
            // to dismiss.
            if (mListener2 != null) {
                mListener2.onClickConfirm(this);
            } else if (mListener != null) {
                mListener.onClickConfirm();
            } else {
                dismiss();
            }
        });
        binding.tvCancel.setOnClickListener(v -> {
            if (mListener2 != null) {
                mListener2.onClickCancel();
            } else if (mListener != null) {
                mListener.onClickCancel();
            } else {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Resource overloads resolve the string through getContext() and then use the String version.
     */
    public CommonBottomDialog setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public CommonBottomDialog setTitleText(String title) {
        binding.tvTitle.setText(title);
        binding.tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonBottomDialog setTopIconId(int drawableId) {
        // Puts the drawable above the title text; the zeros leave the other sides empty. The title
        // view is shown even when no title text is set.
        binding.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        binding.tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonBottomDialog setContentText(int resId) {
        return setContentText(getContext().getString(resId));
    }

    public CommonBottomDialog setContentText(String content) {
        binding.tvContent.setText(content);
        return this;
    }

    /**
     * Changes only the content text, e.g. Gravity.START for long left-aligned paragraphs.
     */
    public CommonBottomDialog setContentTextGravity(int gravity) {
        binding.tvContent.setGravity(gravity);
        return this;
    }

    public CommonBottomDialog setConfirmText(int resId) {
        return setConfirmText(getContext().getString(resId));
    }

    public CommonBottomDialog setConfirmText(String text) {
        binding.tvConfirm.setText(text);
        return this;
    }

    public CommonBottomDialog setCancelText(int resId) {
        return setCancelText(getContext().getString(resId));
    }

    public CommonBottomDialog setCancelText(String text) {
        binding.tvCancel.setText(text);
        binding.tvCancel.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonBottomDialog setConfirmTextColor(int colorRes) {
        // colorRes is a color resource ID resolved through ContextCompat.getColor, not a ready
        // color value.
        binding.tvConfirm.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public CommonBottomDialog setCancelTextColor(int colorRes) {
        binding.tvCancel.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    /**
     * Whether back and a touch outside close the dialog.
     */
    public CommonBottomDialog setCanCancelOutsize(boolean cancel) {
        // Back and a touch outside are switched together, so the dialog can't be closed by one and
        // not the other.
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public CommonBottomDialog setOnClickListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public CommonBottomDialog setOnClickListener2(OnClickListener2 listener) {
        mListener2 = listener;
        return this;
    }

    /**
     * Places the dialog at the bottom across the activity's current width (after a rotation).
     */
    public void setLocation(Activity activity) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Takes the width from the activity's current display metrics, so after a rotation the
        // dialog spans the new width.
        params.width = activity.getResources().getDisplayMetrics().widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }
}
