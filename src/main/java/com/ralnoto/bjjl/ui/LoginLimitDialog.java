/*
 * Shows a bottom sheet that counts down an account lock time, given in seconds, as minutes and
 * seconds. setTotalTime stores the time and shows it at once. show() then starts a one-second
 * CountDownTimer from that stored value. Dismissing the dialog stops the timer, so the countdown
 * is tied to the dialog being visible.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

/**
 * Shown when an account is locked after too many failed logins: counts down the lock time the
 * server gave (in seconds) and closes with its one button.
 */
public class LoginLimitDialog extends Dialog {
    private final DialogCommonBottomTipBinding binding;
    private OnItemClickCallback mCallback;
    private CountDownTimer mTimer;
    /**
     * Seconds to count down from. It is never negative, and stays 0 until setTotalTime is called.
     */
    private int mTotalTime = 0;

    public interface OnItemClickCallback {
        void onClickConfirm();
    }

    public LoginLimitDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DialogCommonBottomTipBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Hides the gray button, leaving confirm as the only action.
        binding.tvCancel.setVisibility(android.view.View.GONE);
        binding.tvConfirm.setOnClickListener(v -> {
            if (mCallback != null) {
                // Unlike the other bottom dialogs here, the callback runs before dismiss().
                mCallback.onClickConfirm();
            }
            dismiss();
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Dialog keeps a single dismiss listener, so a later setOnDismissListener call by a caller
        // would replace this one and leave the timer running.
        setOnDismissListener(dialog -> {
            if (mTimer != null) {
                mTimer.cancel();
            }
        });
    }

    /** The lock time left, in seconds. */
    public LoginLimitDialog setTotalTime(int seconds) {
        // Negative input is clamped, e.g. -5 becomes 0, so the timer is never given a negative
        // length.
        mTotalTime = Math.max(seconds, 0);
        showRemaining(mTotalTime);
        return this;
    }

    public LoginLimitDialog setCanCancelOutsize(boolean cancel) {
        setCancelable(cancel);
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public LoginLimitDialog setTitleText(String title) {
        binding.tvTitle.setText(title);
        binding.tvTitle.setVisibility(android.view.View.VISIBLE);
        return this;
    }

    public LoginLimitDialog setConfirmText(String text) {
        binding.tvConfirm.setText(text);
        return this;
    }

    public LoginLimitDialog setConfirmTextColor(int colorRes) {
        binding.tvConfirm.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        return this;
    }

    public LoginLimitDialog setOnClickListener(OnItemClickCallback callback) {
        mCallback = callback;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // A second show() drops the old timer and starts again from mTotalTime, not from the time
        // left.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // The long literal makes the product a long. Example: 90 s gives 90000 ms, ticking every
        // 1000 ms.
        mTimer = new CountDownTimer(mTotalTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, because ticks arrive a little under whole seconds. Example: 89990 ms
                // gives (89990+999)/1000 = 90, so the screen shows 1:30, not 1:29.
                showRemaining((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                showRemaining(0);
            }
        }.start();
    }

    private void showRemaining(int seconds) {
        // Example: 125 seconds is formatted as 125/60 = 2 minutes and 125%60 = 5 seconds.
        binding.tvContent.setText(getContext().getString(R.string.str_login_limit_content, seconds / 60, seconds % 60));
    }
}
