package com.ralnoto.bjjl.utils;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {

    private TextViewUtils() {
    }

    /**
     * Width and height that the text view wants for its current text, measured without limits.
     * Used before layout, when getWidth() and getHeight() are still 0.
     */
    public static Pair<Integer, Integer> getTextViewSize(TextView textView) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        return Pair.create(textView.getMeasuredWidth(), textView.getMeasuredHeight());
    }
}
