/*
 * Builds a centered white panel in code, with a spinning progress bar above the searching message,
 * and keeps it open when the user taps outside it.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.DimenUtil;

/**
 * Shown while the LAN is searched for cameras; back cancels the search through the cancel
 * listener.
 */
public class SearchingLocalDeviceDialog extends Dialog {
    public SearchingLocalDeviceDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        // The title feature has to be requested before setContentView below, because window
        // features can no longer change once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // The 24 dp padding is converted to pixels for the screen's density.
        int padding = DimenUtil.dp2pxInt(context, 24);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundResource(R.color.ColorWhite);
        root.setPadding(padding, padding, padding, padding);
        root.addView(new ProgressBar(context));
        TextView tvTips = new TextView(context);
        tvTips.setText(R.string.str_searching_local_device);
        tvTips.setGravity(Gravity.CENTER);
        root.addView(tvTips);
        setContentView(root);
    }
}
