/*
 * Shows a right-docked, full-height panel of preview options and forwards button presses to a
 * Listener. The panel has panorama buttons (display mode, install mode, invert), a gun-ball
 * display-mode button and a private-mode button. Each setter stores its values and calls the
 * matching init method. Those init methods do nothing until onCreate has inflated the binding, and
 * onCreate replays all three, so setters work whether they run before or after the dialog is
 * shown. Clicks on the five function buttons come to this class's onClick, which matches the view
 * id and calls the listener.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogPreviewMoreFuncFullBinding;
import com.ralnoto.sdk.defines.Defines;

public class PreviewMoreFuncFullDialog extends Dialog implements View.OnClickListener {
    @SuppressWarnings("unused")
    private static final String TAG = "PreviewMoreFuncFullDialog";

    /**
     * These values are cached so the init methods can apply them whenever the binding exists.
     * Until a setter runs they stay false or 0, so only the invert button is visible by default.
     */
    private boolean mIsShowPanoView;
    private boolean mIsShowPrivateModeView;
    private int mPanoFixType, mPanoDisplayMode; // 全景
    private int mPlatformType; // 设备平台类型
    private boolean mIsShowGunBallView;
    private int mGunBallDisplayMode; // 枪球显示模式
    /**
     * Stays null until onCreate inflates the layout; the init methods check this null to skip UI
     * work.
     */
    private DialogPreviewMoreFuncFullBinding binding;
    /**
     * Optional; while it is null, button presses are ignored.
     */
    private Listener mListener;

    public PreviewMoreFuncFullDialog(Context context) {
        super(context, R.style.Preview_Function_Without_Dim_Dialog);
    }

    /**
     * @param isShowPanoView  是否显示全景相关按钮。
     * @param panoFixType     全景摄像头安装方式，0 表示未选中安装模式按钮
     * @param panoDisplayMode 显示模式，决定显示模式按钮的图标
     * @param platformType    设备平台类型，低于 {@link Defines#DEVICE_PLATFORM_TYPE_NEW} 时显示翻转按钮
     */
    public PreviewMoreFuncFullDialog setPanoMode(boolean isShowPanoView, int panoFixType, int panoDisplayMode, int platformType) {
        mIsShowPanoView = isShowPanoView;
        mPanoFixType = panoFixType;
        mPanoDisplayMode = panoDisplayMode;
        mPlatformType = platformType;
        // Takes effect at once if the dialog is already created; otherwise onCreate applies the
        // stored values later.
        initPanoView();
        return this;
    }

    /**
     * @param isShowGunBallView     是否显示枪球显示模式按钮。
     * @param gunBallDisplayMode    显示模式。为 2 时按钮切换到左右双画面，否则切换到画中画
     */
    public PreviewMoreFuncFullDialog setGunBallDisplayMode(boolean isShowGunBallView, int gunBallDisplayMode) {
        mIsShowGunBallView = isShowGunBallView;
        mGunBallDisplayMode = gunBallDisplayMode;
        // Same deferred-apply rule as setPanoMode.
        initGunBallView();
        return this;
    }

    public PreviewMoreFuncFullDialog setPrivateMode(boolean isShowPrivateModeView) {
        mIsShowPrivateModeView = isShowPrivateModeView;
        // Same deferred-apply rule as setPanoMode.
        initPrivateModeView();
        return this;
    }

    public PreviewMoreFuncFullDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogPreviewMoreFuncFullBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Replays setter state that was stored before the layout existed.
        initPanoView();
        initGunBallView();
        initPrivateModeView();
        // The dialog itself listens to the five function buttons and routes them by id in onClick;
        // the close button has its own listener.
        binding.btnInvert.setOnClickListener(this);
        binding.btnDisplayMode.setOnClickListener(this);
        binding.btnInstallMode.setOnClickListener(this);
        binding.btnGunBallDisplayMode.setOnClickListener(this);
        binding.btnOpenPrivateMode.setOnClickListener(this);
        binding.ibtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so a cancel listener set on this dialog also runs.
                cancel();
            }
        });
        Window window = getWindow();
        if (null != window) {
            final WindowManager.LayoutParams attr = window.getAttributes();
            // Docks the panel on the right edge, as wide as its content and as tall as the window.
            attr.gravity = Gravity.RIGHT;
            attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attr);
            // Touches outside the panel go to the window behind, so the preview stays usable while
            // the panel is open.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            );
        }
    }

    /**
     * When panoramas are shown, this picks the display-mode icon and shows the invert button only
     * for platforms below DEVICE_PLATFORM_TYPE_NEW. It also selects the install-mode button for
     * any nonzero fix type. Otherwise both panorama buttons are hidden and invert is always shown.
     */
    private void initPanoView() {
        if (null == binding) {
            return;
        }
        if (mIsShowPanoView) {
            // 按显示模式选择图标
            switch (mPanoDisplayMode) {
                // Modes 3, 4, 6, 7 and 11 each get their own selector; any other value, including
                // the default 0, falls to the 01 icon. For example, mode 6 uses display_mode_05
                // and mode 11 uses display_mode_04.
                case 3:
                    binding.btnDisplayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_preview_full_more_btn_display_mode_02, 0, 0);
                    break;
                case 4:
                    binding.btnDisplayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_preview_full_more_btn_display_mode_06, 0, 0);
                    break;
                case 6:
                    binding.btnDisplayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_preview_full_more_btn_display_mode_05, 0, 0);
                    break;
                case 7:
                    binding.btnDisplayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_preview_full_more_btn_display_mode_03, 0, 0);
                    break;
                case 11:
                    binding.btnDisplayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_preview_full_more_btn_display_mode_04, 0, 0);
                    break;
                default:
                    binding.btnDisplayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_preview_full_more_btn_display_mode_01, 0, 0);
                    break;
            }
            binding.btnDisplayMode.setVisibility(View.VISIBLE);
            // The invert button is visible only when mPlatformType is below
            // DEVICE_PLATFORM_TYPE_NEW; at or above it, the button is removed from layout.
            binding.btnInvert.setVisibility(mPlatformType < Defines.DEVICE_PLATFORM_TYPE_NEW ? View.VISIBLE : View.GONE);
            // For example, fix type 0 leaves the button unselected, and 1 or 2 selects it.
            binding.btnInstallMode.setSelected(mPanoFixType != 0);
            binding.btnInstallMode.setVisibility(View.VISIBLE);
        } else {
            binding.btnDisplayMode.setVisibility(View.GONE);
            binding.btnInstallMode.setVisibility(View.GONE);
            // Without panorama buttons, invert is shown whatever mPlatformType holds.
            binding.btnInvert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode 2 gets the double-picture icon and the left-right label; every other mode value gets
     * the picture-in-picture icon and label.
     */
    private void initGunBallView() {
        if (null == binding) {
            return;
        }
        if (mIsShowGunBallView) {
            if (mGunBallDisplayMode == 2) {
                binding.btnGunBallDisplayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_btn_double_picture_full, 0, 0);
                binding.btnGunBallDisplayMode.setText(R.string.left_right_double_pic);
            } else {
                binding.btnGunBallDisplayMode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.selector_preview_btn_picture_ctrl_full, 0, 0);
                binding.btnGunBallDisplayMode.setText(R.string.pic_in_pic);
            }
            binding.btnGunBallDisplayMode.setVisibility(View.VISIBLE);
        } else {
            binding.btnGunBallDisplayMode.setVisibility(View.GONE);
        }
    }

    private void initPrivateModeView() {
        if (null == binding) {
            return;
        }
        // Only visibility depends on the flag; the button carries no selected state.
        binding.btnOpenPrivateMode.setVisibility(mIsShowPrivateModeView ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the five buttons are ignored. Each matched button calls its
        // callback only when a listener is set.
        final int id = v.getId();
        if (id == R.id.btn_invert) {
            if (null != mListener) {
                mListener.onClickInvert();
            }
        } else if (id == R.id.btn_display_mode) {
            if (null != mListener) {
                mListener.onClickPanoDisplayMode();
            }
        } else if (id == R.id.btn_install_mode) {
            if (null != mListener) {
                mListener.onClickPanoInstallMode();
            }
        } else if (id == R.id.btn_gun_ball_display_mode) {
            if (null != mListener) {
                mListener.onClickGunBallDisplayMode();
            }
        } else if (id == R.id.btn_open_private_mode) {
            if (null != mListener) {
                mListener.onClickPrivateMode();
            }
        }
    }

    /**
     * An abstract class with empty default bodies, so callers override only the callbacks they
     * need. No callback receives the current mode, so the caller must track it and push changes
     * back through the setters.
     */
    public abstract static class Listener {
        public void onClickInvert() {
        }

        public void onClickPanoDisplayMode() {
        }

        public void onClickPanoInstallMode() {
        }

        public void onClickGunBallDisplayMode() {
        }

        public void onClickPrivateMode() {
        }
    }
}
