/*
 * Scales its image down or up to fit inside the view, keeping its aspect ratio, for every
 * constructor used.
 */
package com.ralnoto.bjjl.widgets.photo;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture shown whole, centred in its frame.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
