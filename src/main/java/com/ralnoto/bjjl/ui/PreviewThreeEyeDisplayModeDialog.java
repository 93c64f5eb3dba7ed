/*
 * Shows a bottom-docked chooser between two three-eye display modes, pin and vertical. Clicking an
 * option first notifies the listener, then stores the mode and refreshes the highlight through
 * setDisplayMode. The dialog stays open until the close button is pressed. Calling setDisplayMode
 * before onCreate only stores the value, and onCreate applies it.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.DialogPreviewThreeDisplayModeBinding;
import com.ralnoto.bjjl.utils.DimenUtil;

public class PreviewThreeEyeDisplayModeDialog extends Dialog {
    /**
     * Only these two modes exist here; initDisplayMode shows any value other than DISPLAY_MODE_PIN
     * as vertical.
     */
    public static final int DISPLAY_MODE_PIN = 1;
    public static final int DISPLAY_MODE_VERTICAL = 2;

    private DialogPreviewThreeDisplayModeBinding binding;
    private Listener mListener;
    private Context mContext;

    private int mDisplayMode;

    public PreviewThreeEyeDisplayModeDialog(Context context) {
        super(context, R.style.Preview_Function_Dialog);
        mContext = context;
    }

    public PreviewThreeEyeDisplayModeDialog setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }

    public PreviewThreeEyeDisplayModeDialog setDisplayMode(int mode) {
        mDisplayMode = mode;
        initDisplayMode();
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogPreviewThreeDisplayModeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initDisplayMode();
        binding.tvThreeEyePin.setOnClickListener(v -> {
            if (null != mListener) {
                // The listener hears the choice before the highlight changes, even when the mode
                // is already selected.
                mListener.onCheckedChanged(DISPLAY_MODE_PIN);
            }
            // Reuses the public setter, so the stored mode and highlight stay in step.
            setDisplayMode(DISPLAY_MODE_PIN);
        });
        binding.tvThreeEyeVertical.setOnClickListener(v -> {
            if (null != mListener) {
                mListener.onCheckedChanged(DISPLAY_MODE_VERTICAL);
            }
            setDisplayMode(DISPLAY_MODE_VERTICAL);
        });
        binding.ibtClose.setOnClickListener(v -> dismiss());
        Window window = getWindow();
        if (null != window) {
            // The width is the screen width minus 20dp, and the dialog sits 50dp above the bottom.
            // For example, on a 1080-pixel-wide screen where 20dp converts to 60px, the width is
            // 1020px.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.gravity = Gravity.BOTTOM;
            attr.y = DimenUtil.dp2pxInt(getContext(), 50);
            attr.width = screenWidth - DimenUtil.dp2pxInt(getContext(), 20);
            window.setAttributes(attr);
            // When the host activity hides its navigation bar, the dialog's layout may extend
            // under that area too.
            if (mContext instanceof BaseActivity) {
                if (!((BaseActivity) mContext).hasVisibleNavigationBar) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                }
            }
        }
    }

    private void initDisplayMode() {
        if (null == binding) {
            return;
        }
        // Clears both options first so exactly one ends selected. The default mode 0 selects
        // vertical.
        binding.tvThreeEyePin.setSelected(false);
        binding.tvThreeEyeVertical.setSelected(false);
        if (mDisplayMode != DISPLAY_MODE_PIN) {
            binding.tvThreeEyeVertical.setSelected(true);
        } else {
            binding.tvThreeEyePin.setSelected(true);
        }
    }

    /**
     * The clicks in this dialog only ever pass DISPLAY_MODE_PIN or DISPLAY_MODE_VERTICAL.
     */
    public interface Listener {
        void onCheckedChanged(int displayMode);
    }
}
