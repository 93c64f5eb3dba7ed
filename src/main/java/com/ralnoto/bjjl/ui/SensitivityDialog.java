/*
 * Shows a bottom-anchored, full-width dialog for choosing a PIR sensitivity level and highlights
 * the level passed to the constructor. The binding is inflated in the constructor, but the window
 * is sized and the views are wired only in onCreate, in the order sizing, initView, then
 * initListener. A tap on any option row reports that level to the optional listener and then
 * dismisses the dialog. A tap outside cancels the dialog without notifying the listener.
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
import com.ralnoto.bjjl.databinding.DialogSensitivityBinding;

public class SensitivityDialog extends Dialog {
    private DialogSensitivityBinding binding;

    /**
     * Read only by initView. It must be non-null, because a switch on a null enum throws
     * NullPointerException when the dialog is created.
     */
    private PirSensitivity currentSensitivity;

    /**
     * Read when a row is clicked rather than when the click handlers are attached, so it can be
     * set before or after show() as long as it is set before the user taps.
     */
    private onSensitivityClickListener onSensitivityClickListener;
    private Context mContext;

    public SensitivityDialog(Context context,  PirSensitivity currentSensitivity) {
        super(context, R.style.BottomDialogStyle);
        binding = DialogSensitivityBinding.inflate(getLayoutInflater());
        this.currentSensitivity = currentSensitivity;
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(binding.getRoot());
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        int width;
        // On API 30 and later, the width comes from the bounds of the current window metrics.
        // Older releases fall back to the default display's width. Either value is used as the
        // dialog's width so it spans the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            width = wm.getCurrentWindowMetrics().getBounds().width();
        } else {
            width = wm.getDefaultDisplay().getWidth();
        }

        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;

            lp.y = 0; // New position Y.

            lp.width = width; // Width.
            dialogWindow.setAttributes(lp);
            // The hide-navigation layout flag is applied only when the host is a BaseActivity that
            // reports no visible navigation bar. Other contexts keep the default decor layout.
            if (mContext instanceof BaseActivity && !((BaseActivity) mContext).hasVisibleNavigationBar){
                dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }

        setCanceledOnTouchOutside(true);

        initView();
        initListener();
    }

    public void setOnSensitivityClickListener(SensitivityDialog.onSensitivityClickListener onSensitivityClickListener) {
        this.onSensitivityClickListener = onSensitivityClickListener;
    }

    private void initView() {
        // The CLOSE row is hidden even when CLOSE is the current value, so its click handler below
        // is attached to a view the user cannot see.
        binding.clCloseSensitivity.setVisibility(View.GONE);
        // Exactly one option gets its selected checkbox, blue text and indicator view. The other
        // rows keep their layout defaults.
        switch (currentSensitivity) {
            case LOW:
                binding.cbLowSensitivitySelected.setSelected(true);
                binding.cbLowSensitivitySelected.setVisibility(View.VISIBLE);
                binding.tvLowSensitivity.setTextColor(this.getContext().getResources().getColor(R.color.ColorBlue));
                binding.viewLowSensitivitySelected.setVisibility(View.VISIBLE);
                break;

            case NORMAL:
                binding.cbNormalSensitivitySelected.setSelected(true);
                binding.cbNormalSensitivitySelected.setVisibility(View.VISIBLE);
                binding.tvNormalSensitivity.setTextColor(this.getContext().getResources().getColor(R.color.ColorBlue));
                binding.viewNormalSensitivitySelected.setVisibility(View.VISIBLE);
                break;

            case HIGH:
                binding.cbHighSensitivitySelected.setSelected(true);
                binding.cbHighSensitivitySelected.setVisibility(View.VISIBLE);
                binding.tvHighSensitivity.setTextColor(this.getContext().getResources().getColor(R.color.ColorBlue));
                binding.viewHighSensitivitySelected.setVisibility(View.VISIBLE);
                break;

            case CLOSE:
                binding.cbCloseSensitivitySelected.setSelected(true);
                binding.cbCloseSensitivitySelected.setVisibility(View.VISIBLE);
                binding.tvCloseSensitivity.setTextColor(this.getContext().getResources().getColor(R.color.ColorBlue));
                binding.viewCloseSensitivitySelected.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initListener() {
        // Each row handler follows the same pattern: notify the listener if one is set, then
        // dismiss. Dismissal happens even with no listener.
        binding.clHighSensitivity.setOnClickListener(view -> {
            if (onSensitivityClickListener != null) {
                onSensitivityClickListener.onSensitivityClick(PirSensitivity.HIGH);
            }
            this.dismiss();
        });

        binding.clLowSensitivity.setOnClickListener(view -> {
            if (onSensitivityClickListener != null) {
                onSensitivityClickListener.onSensitivityClick(PirSensitivity.LOW);
            }
            this.dismiss();
        });

        binding.clNormalSensitivity.setOnClickListener(view -> {
            if (onSensitivityClickListener != null) {
                onSensitivityClickListener.onSensitivityClick(PirSensitivity.NORMAL);
            }
            this.dismiss();
        });

        binding.clCloseSensitivity.setOnClickListener(view -> {
            if (onSensitivityClickListener != null) {
                onSensitivityClickListener.onSensitivityClick(PirSensitivity.CLOSE);
            }
            this.dismiss();
        });

    }

    /**
     * The values are passed to the listener unchanged. CLOSE is a selectable state here, not a
     * dismissal action.
     */
    public enum PirSensitivity{
        LOW,
        NORMAL,
        HIGH,
        CLOSE
    }

    public interface onSensitivityClickListener {
        void onSensitivityClick(PirSensitivity pirSensitivity);
    }

}
