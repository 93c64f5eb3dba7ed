package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The floating feedback button of the cloud pages. The server's opinion switch decides whether it
 * offers the feedback form; while that is off the button stays hidden.
 */
public class FeedbackButton extends AppCompatTextView {
    private static boolean sIsShowFormService = false;

    public FeedbackButton(Context context) {
        this(context, null);
    }

    public FeedbackButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setIsShowFormService(boolean isShow) {
        sIsShowFormService = isShow;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setVisibility(sIsShowFormService ? VISIBLE : GONE);
    }
}
