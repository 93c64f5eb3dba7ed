/*
 * Fills a triangle that spans the whole view, with its base along the top edge and its tip at the
 * middle of the bottom edge, in one color taken from resources.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralnoto.bjjl.R;

/**
 * A small triangle pointing down, filled, such as the tip of a bubble.
 */
public class TriangleView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.color_FF4B89FF_FFCCCCCC));
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt from the current size on each draw, so the triangle follows any
        // resize; a view 20 wide and 10 tall gives corners at (0,0), (20,0) and (10,10).
        mPath.reset();
        mPath.moveTo(0, 0);
        mPath.lineTo(getWidth(), 0);
        mPath.lineTo(getWidth() / 2f, getHeight());
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
