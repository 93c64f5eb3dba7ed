/*
 * Shows a dialog from a view binding and pins its window to the bottom edge at the full window
 * width. The content is attached and the window is laid out together in onCreate, so the layout
 * applies each time the dialog is created. When the owning BaseActivity hides its navigation bar,
 * the dialog's layout is extended under that area too.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.DialogActivateDeviceBinding;

public class ActivateDeviceDialog extends Dialog {
    private final DialogActivateDeviceBinding binding = DialogActivateDeviceBinding.inflate(getLayoutInflater());

    private Context mContext;

    public ActivateDeviceDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());

        // On API 30 and above, the width comes from the current window metrics; on older versions
        // it comes from the default display's width. Either way the dialog spans the full width.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width;
        if (Build.VERSION.SDK_INT >= 30) {
            width = wm.getCurrentWindowMetrics().getBounds().width();
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }
        Window window = this.getWindow();
        if (null != window) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom gravity with y = 0 places the dialog flush against the bottom edge.
            lp.gravity = Gravity.BOTTOM;
            lp.y = 0;
            lp.width = width;
            window.setAttributes(lp);
            // The flag is applied only when the context is a BaseActivity that reports no visible
            // navigation bar. Any other context leaves the system UI flags unchanged.
            if (mContext instanceof BaseActivity && !((BaseActivity) mContext).hasVisibleNavigationBar) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }
}
