package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The head of the alarm picture list that shows while newer pictures load.
 */
public class AlarmPicHeaderView extends FrameLayout {

    public AlarmPicHeaderView(Context context) {
        this(context, null);
    }

    public AlarmPicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
