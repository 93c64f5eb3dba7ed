/*
 * Shows a floating pan-tilt pad docked bottom-right over the full-screen preview. The setters
 * store the type, device ability and channel, then rerun initPtzView. That method turns those
 * values into an effective type and shows one of three layouts: an up/down pair, a left/right pair
 * or a four-way pad. A single touch listener on all eight direction buttons reports each press and
 * release through onYtTouch. onYtTouch highlights the pressed direction and passes the same flags
 * to the Listener. Setters called before onCreate only store values, which onCreate then applies.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.DialogPreviewPtzCtrlFullBinding;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.tools.GlobalDefines;

public class PreviewPtzCtrlFullDialog extends Dialog {
    private static final String TAG = "PreviewPtzCtrlFullDialog";

    private DialogPreviewPtzCtrlFullBinding binding;
    private Listener mListener;
    /**
     * Kept so onCreate can check whether a hosting BaseActivity shows a navigation bar.
     */
    private Context mContext;
    /**
     * mPtzChannel defaults to 0. Unless the device is four-eye, mPtzType is then used unchanged.
     */
    private int mPtzType, mPtzChannel;
    private IoTDevAbility mDevAbility;

    public PreviewPtzCtrlFullDialog(Context context) {
        super(context, R.style.Preview_Function_Without_Dim_Dialog);
        mContext = context;
    }

    /**
     * 云台。
     */
    public PreviewPtzCtrlFullDialog setPtzType(int ptzType, IoTDevAbility devAbility) {
        mPtzType = ptzType;
        mDevAbility = devAbility;
        // Both setters rerun the layout choice because it depends on type, ability and channel
        // together.
        initPtzView();
        return this;
    }

    /**
     * 通道。
     */
    public PreviewPtzCtrlFullDialog setPtzChannel(int ptzChannel) {
        mPtzChannel = ptzChannel;
        initPtzView();
        return this;
    }

    public PreviewPtzCtrlFullDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DialogPreviewPtzCtrlFullBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initPtzView();
        // On ACTION_DOWN, the view id maps to one direction; the pad button and the single-axis
        // button for the same direction share a mapping. An unknown id sends a stop. ACTION_UP and
        // ACTION_CANCEL always send a stop with every flag false. Returning false leaves the event
        // unconsumed, so the view's own touch handling still runs.
        final View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.d(TAG, "onTouch: down");
                    final int id = v.getId();
                    if (id == R.id.ibt_yt_up || id == R.id.btn_yt_up_all) {
                        onYtTouch(true, true, false, false, false);
                    } else if (id == R.id.ibt_yt_down || id == R.id.btn_yt_down_all) {
                        onYtTouch(true, false, true, false, false);
                    } else if (id == R.id.ibt_yt_left || id == R.id.btn_yt_left_all) {
                        onYtTouch(true, false, false, true, false);
                    } else if (id == R.id.ibt_yt_right || id == R.id.btn_yt_right_all) {
                        onYtTouch(true, false, false, false, true);
                    } else {
                        onYtTouch(false, false, false, false, false);
                    }
                } else if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    LogUtil.d(TAG, "onTouch: up");
                    onYtTouch(false, false, false, false, false);
                }
                return false;
            }
        };
        // All eight direction buttons share one listener, so a press on either layout reports the
        // same way.
        binding.btnYtUpAll.setOnTouchListener(touchListener);
        binding.btnYtDownAll.setOnTouchListener(touchListener);
        binding.btnYtLeftAll.setOnTouchListener(touchListener);
        binding.btnYtRightAll.setOnTouchListener(touchListener);
        binding.ibtYtUp.setOnTouchListener(touchListener);
        binding.ibtYtDown.setOnTouchListener(touchListener);
        binding.ibtYtLeft.setOnTouchListener(touchListener);
        binding.ibtYtRight.setOnTouchListener(touchListener);
        binding.ibtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, not cancel, so no cancel listener runs.
                dismiss();
            }
        });
        Window window = getWindow();
        if (null != window) {
            final WindowManager.LayoutParams attr = window.getAttributes();
            // With right and bottom gravity, x and y are insets from those edges, here 30dp each.
            attr.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            attr.x = attr.y = DimenUtil.dp2pxInt(getContext(), 30);
            window.setAttributes(attr);
            // When the hosting BaseActivity reports no visible navigation bar, the dialog's layout
            // may extend under the navigation area.
            if (mContext instanceof BaseActivity) {
                if (!((BaseActivity) mContext).hasVisibleNavigationBar) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    );
                }
            }
            // Touches outside the pad reach the preview behind it.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            );
        }
    }

    private void initPtzView() {
        if (null == binding) {
            return;
        }
        int ptzType = mPtzType;
        // For four-eye splicing devices, the per-channel value from the ability replaces mPtzType
        // and is remapped: 3 becomes 1, 2 becomes 3, 1 becomes 2, and any other value becomes 0.
        // Otherwise, only channels 1 and 2 are resolved through GlobalDefines.getPtzTypeByChannel.
        if (null != mDevAbility && Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mDevAbility.getVsPos())) {
            // 四目
            int ptzDirection = mDevAbility.getPtzType(mPtzChannel);
            switch (ptzDirection) {
                case 3:
                    ptzType = 1;
                    break;
                case 2:
                    ptzType = 3;
                    break;
                case 1:
                    ptzType = 2;
                    break;
                default:
                    ptzType = 0;
                    break;
            }
        } else if (mPtzChannel > 0 && mPtzChannel < 3) {
            // 按通道取云台类型
            ptzType = GlobalDefines.getPtzTypeByChannel(mPtzType, mPtzChannel);
        }
        // If both low bits are set, only the up/down pair shows. If only bit 1 is set, only the
        // left/right pair shows. Otherwise the four-way pad shows. For example, 3 gives up/down, 2
        // gives left/right, and 1 or 0 gives the full pad. A four-eye channel reporting 1 maps to
        // 2, so it gets left/right.
        if ((ptzType & 3) == 3) {
            // Clears the highlight on the newly shown buttons so a stale pressed state does not
            // carry over when the layout changes.
            binding.ibtYtUp.setSelected(false);
            binding.ibtYtDown.setSelected(false);
            binding.clYtAll.setVisibility(View.GONE);
            binding.llYtLeftRight.setVisibility(View.GONE);
            binding.llYtUpDown.setVisibility(View.VISIBLE);
        } else if ((ptzType & 2) == 2) {
            binding.ibtYtLeft.setSelected(false);
            binding.ibtYtRight.setSelected(false);
            binding.clYtAll.setVisibility(View.GONE);
            binding.llYtLeftRight.setVisibility(View.VISIBLE);
            binding.llYtUpDown.setVisibility(View.GONE);
        } else {
            binding.ivYtBgUp.setSelected(false);
            binding.ivYtBgDown.setSelected(false);
            binding.ivYtBgLeft.setSelected(false);
            binding.ivYtBgRight.setSelected(false);
            binding.clYtAll.setVisibility(View.VISIBLE);
            binding.llYtLeftRight.setVisibility(View.GONE);
            binding.llYtUpDown.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the selected state on both the pad backgrounds and the single-axis buttons, so only the
     * pressed direction is lit, or none on a stop. It then forwards the same flags. This needs the
     * binding, which the touch listener guarantees because it is attached after inflation.
     */
    private void onYtTouch(boolean isStart, boolean isUp, boolean isDown, boolean isLeft, boolean isRight) {
        binding.ivYtBgUp.setSelected(isUp);
        binding.ivYtBgDown.setSelected(isDown);
        binding.ivYtBgLeft.setSelected(isLeft);
        binding.ivYtBgRight.setSelected(isRight);
        binding.ibtYtUp.setSelected(isUp);
        binding.ibtYtDown.setSelected(isDown);
        binding.ibtYtLeft.setSelected(isLeft);
        binding.ibtYtRight.setSelected(isRight);
        if (null != mListener) {
            mListener.onTouch(isStart, isUp, isDown, isLeft, isRight);
        }
    }

    /**
     * On a press, isStart is true and exactly one direction is true. On release, cancel or an
     * unrecognized view, every flag is false.
     */
    public interface Listener {
        void onTouch(boolean isStart, boolean isUp, boolean isDown, boolean isLeft, boolean isRight);
    }
}
