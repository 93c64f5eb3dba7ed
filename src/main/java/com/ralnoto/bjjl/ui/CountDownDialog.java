package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Told when a 4G device's card is about to be locked: a message and a countdown in seconds.
 * Closing reports the seconds left (0 once the countdown has run out, -1 when there was none);
 * the second button asks to apply for taking the card.
 */
public class CountDownDialog extends Dialog {
    private final OnClickListener mListener;
    private final TextView mTvContent;
    private final TextView mTvCountDown;
    private CountDownTimer mTimer;
    private int mTimeLeft = -1;

    public CountDownDialog(Context context, OnClickListener listener) {
        super(context, R.style.Preview_Function_Dialog);
        mListener = listener;
        setContentView(R.layout.dialog_count_down);
        setCancelable(false);
        mTvContent = findViewById(R.id.tv_content);
        mTvCountDown = findViewById(R.id.tv_count_down);
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickClose(mTimeLeft);
            }
        });
        findViewById(R.id.tv_apply_for_take_card).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClickApplyForTakeCard();
            }
        });
    }

    /**
     * @param time    seconds to count down, or -1 for none
     * @param content the message
     */
    public void show(int time, String content, int deviceId, String iccId) {
        mTvContent.setText(content);
        mTimeLeft = time;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (time > 0) {
            mTvCountDown.setText(getContext().getString(R.string.live_count_down_seconds, time));
            mTimer = new CountDownTimer(time * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTimeLeft = (int) Math.ceil(millisUntilFinished / 1000.0);
                    mTvCountDown.setText(getContext().getString(R.string.live_count_down_seconds, mTimeLeft));
                }

                @Override
                public void onFinish() {
                    mTimeLeft = 0;
                    mTvCountDown.setText(getContext().getString(R.string.live_count_down_seconds, 0));
                }
            }.start();
        } else {
            mTvCountDown.setText("");
        }
        show();
    }

    @Override
    public void dismiss() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.dismiss();
    }

    public interface OnClickListener {
        void onClickClose(int time);

        void onClickApplyForTakeCard();
    }
}
