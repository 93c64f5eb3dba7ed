/*
 * Draws eleven ticks from edge to edge, all rising from the bottom, in grey at one density pixel
 * wide. There are no labels or touch handling.
 */
package com.ralnoto.bjjl.ui.rulerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralnoto.bjjl.R;

/**
 * A horizontal time ruler: a tick every tenth of its width, the long ones at both ends and the
 * middle.
 */
public class RulerViewTypeHorizontal extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerViewTypeHorizontal(Context context) {
        this(context, null);
    }

    public RulerViewTypeHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.ColorGrayNormal));
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        for (int i = 0; i <= 10; i++) {
            float x = getWidth() * i / 10f;
            // Ticks 0, 5 and 10 span the full height and the rest half of it. For example, a 300px
            // wide view gets a tick every 30px, with long ones at 0, 150 and 300.
            float length = i % 5 == 0 ? height : height / 2f;
            canvas.drawLine(x, height - length, x, height, mPaint);
        }
    }
}
