package com.ralnoto.bjjl.ui.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pages of a calendar, one month a page.
 */
public class CalendarPager extends ViewPager {

    public CalendarPager(Context context) {
        super(context);
    }

    public CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
