package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

/**
 * The pull-to-refresh frame around a list that shows an empty view when it has no items.
 */
public class SwipeToLoadLayoutRecyclerEmptyViewSupport extends SwipeToLoadLayout {

    public SwipeToLoadLayoutRecyclerEmptyViewSupport(Context context) {
        super(context);
    }

    public SwipeToLoadLayoutRecyclerEmptyViewSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
