package com.ralnoto.bjjl.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The month pages of the alarm message calendar.
 */
public class CalendarPager1 extends CalendarPager {

    public CalendarPager1(Context context) {
        super(context);
    }

    public CalendarPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
