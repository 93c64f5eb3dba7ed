/*
 * Shows lens-zoom and zoom-multiple buttons in a panel on the right edge and turns each press and
 * release into one report of six flags for the listener. One touch listener serves all four
 * buttons: a press sets the flags for the pressed button's group and direction, and a release or
 * cancel sends all six as false. setZoomAbility hides whichever group the device lacks, and the
 * window lets touches outside it through to the screen behind.
 */
package com.ralnoto.bjjl.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;

/**
 * Full-screen zoom pad on the right edge. Holding a button reports which zoom is being changed
 * and in which direction; letting go reports all off. The zoom buttons are for lens zoom, the
 * multiple buttons for the zoom multiple; the device's zoom ability (bit 0 zoom, bit 1 multiple)
 * decides which are shown.
 */
public class PreviewZoomCtrlFullDialog extends Dialog {
    private final View mLlZoom;
    private final View mLlZoomMultiple;
    private Listener mListener;

    @SuppressLint("ClickableViewAccessibility")
    public PreviewZoomCtrlFullDialog(Context context) {
        super(context, R.style.Preview_Function_Without_Dim_Dialog);
        setContentView(R.layout.dialog_preview_zoom_ctrl_full);
        mLlZoom = findViewById(R.id.ll_zoom);
        mLlZoomMultiple = findViewById(R.id.ll_zoom_multiple);
        // This single listener tells the buttons apart by id, so adding a button means giving it
        // this listener and extending the id checks below.
        View.OnTouchListener touchListener = (v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                int id = v.getId();
                // Pressing ibt_zoom_add, for example, reports (true, true, false, false, false,
                // false), and pressing ibt_zoom_multiple_reduce reports (false, false, false,
                // true, false, true).
                report(id == R.id.ibt_zoom_add || id == R.id.ibt_zoom_reduce, id == R.id.ibt_zoom_add, id == R.id.ibt_zoom_reduce,
                        id == R.id.ibt_zoom_multiple_add || id == R.id.ibt_zoom_multiple_reduce,
                        id == R.id.ibt_zoom_multiple_add, id == R.id.ibt_zoom_multiple_reduce);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A cancel counts as a release, so a gesture taken away from the button still
                // stops the change.
                report(false, false, false, false, false, false);
            }
            // Returning false leaves the event to the button's own handling, so its pressed look
            // still shows.
            return false;
        };
        findViewById(R.id.ibt_zoom_add).setOnTouchListener(touchListener);
        findViewById(R.id.ibt_zoom_reduce).setOnTouchListener(touchListener);
        findViewById(R.id.ibt_zoom_multiple_add).setOnTouchListener(touchListener);
        findViewById(R.id.ibt_zoom_multiple_reduce).setOnTouchListener(touchListener);
        findViewById(R.id.ibt_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            window.setAttributes(attr);
            // Touches outside this window pass to the window behind, so the rest of the screen
            // stays usable while the pad is open.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
    }

    public PreviewZoomCtrlFullDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public PreviewZoomCtrlFullDialog setZoomAbility(int zoom) {
        // A zoom value of 3 shows both groups, 1 only the zoom buttons, 2 only the multiple
        // buttons and 0 neither.
        mLlZoom.setVisibility((zoom & 1) != 0 ? View.VISIBLE : View.GONE);
        mLlZoomMultiple.setVisibility((zoom & 2) != 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    private void report(boolean settingZoom, boolean enlarge, boolean narrow,
                        boolean settingZoomMultiple, boolean multipleEnlarge, boolean multipleNarrow) {
        // Without a listener, presses are dropped silently.
        if (mListener != null) {
            mListener.onTouch(settingZoom, enlarge, narrow, settingZoomMultiple, multipleEnlarge, multipleNarrow);
        }
    }

    public interface Listener {
        void onTouch(boolean settingZoom, boolean enlarge, boolean narrow,
                     boolean settingZoomMultiple, boolean multipleEnlarge, boolean multipleNarrow);
    }
}
