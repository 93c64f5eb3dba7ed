/*
 * Hosts a ZoomRouletteView in a bottom-edge window that does not dim the screen. It forwards the
 * listener, the range set-up and the current multiple to the view unchanged. The view is looked up
 * in the constructor, so these calls work before the dialog is first shown.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;

/**
 * Full-screen form of the zoom ruler, along the bottom edge over the picture.
 */
public class PreviewZoomRouletteFullDialog extends Dialog {
    private final ZoomRouletteView mZoomRouletteView;

    public PreviewZoomRouletteFullDialog(Context context) {
        super(context, R.style.Preview_Function_Without_Dim_Dialog);
        setContentView(R.layout.dialog_preview_zoom_roulette_full);
        mZoomRouletteView = findViewById(R.id.zoom_roulette_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            // Set in onCreate, at first show; the height keeps whatever the layout and style give.
            attr.gravity = Gravity.BOTTOM;
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attr);
        }
    }

    public PreviewZoomRouletteFullDialog setListener(ZoomRouletteView.EventListener listener) {
        mZoomRouletteView.setListener(listener);
        return this;
    }

    /**
     * The arguments go to the view as they are; this dialog checks none of them.
     */
    public void setInitInfo(float minMultiple, float maxMultiple, float step, float[] extern) {
        mZoomRouletteView.setInitInfo(minMultiple, maxMultiple, step, extern);
    }

    public void setCurrentMultiple(float multiple, boolean isNotify) {
        mZoomRouletteView.setCurrentMultiple(multiple, isNotify);
    }
}
