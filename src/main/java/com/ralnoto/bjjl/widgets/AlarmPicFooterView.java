package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The foot of the alarm picture list that shows while older pictures load.
 */
public class AlarmPicFooterView extends FrameLayout {

    public AlarmPicFooterView(Context context) {
        this(context, null);
    }

    public AlarmPicFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
