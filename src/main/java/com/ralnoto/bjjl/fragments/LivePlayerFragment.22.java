package com.ralnoto.bjjl.fragments;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.ui.PreviewImageSettingDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomCtrlFullDialog;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.Map;

/**
 * Live preview screen. Portrait and landscape dialogs for light, PTZ, zoom, image and more
 * functions act on the selected window of mMultiPlayer and mirror accepted changes into
 * mLoginHandle.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    /**
     * 枪球的播放模式
     */
    private int mDoubleChannelDisplayMode;

    private MediaPlayerActivity mActivity;
    private HSMultiPlayer mMultiPlayer;
    private int mSelectedWindowIndex;

    private PreviewLightCtrlDialog mPreviewLightCtrlDialog;
    private PreviewLightCtrlFullDialog mPreviewLightCtrlFullDialog;
    private PreviewImageSettingDialog mPreviewImageSettingDialog;
    private PreviewZoomCtrlFullDialog mPreviewZoomCtrlFullDialog;
    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog;
    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog;

    /**
     * 是否是竖屏模式
     */
    private boolean mIsPortrait;

    private boolean mIsIntercom;

    /**
     * Current PTZ touch state: whether a press is active and which directions are held.
     */
    private boolean mIsYtOperating;
    private boolean mIsYtLeftPressed;
    private boolean mIsYtRightPressed;
    private boolean mIsYtUpPressed;
    private boolean mIsYtDownPressed;

    /**
     * Current zoom touch state for focus (zoom) and magnification (zoom multiple), each with an
     * enlarge and a narrow direction.
     */
    private boolean mSettingZoom;
    private boolean mEnlarge;
    private boolean mNarrow;
    private boolean mSettingZoomMultiple;
    private boolean mMultipleEnlarge;
    private boolean mMultipleNarrow;

    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private Map<Integer, Integer> mDevLowpowerModeMap;

    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;

    private void clickLightCtrl() {
        if (showFuncImpose()) {
            return;
        }
        // The dialog and its listener are built once and reused; later calls only refresh its
        // state before showing.
        if (mPreviewLightCtrlDialog == null) {
            mPreviewLightCtrlDialog = new PreviewLightCtrlDialog(mActivity).setListener(
                    new PreviewLightCtrlDialog.Listener() {
                        @Override
                        public void onCheckedChanged(int lightStatus) {
                            if (mMultiPlayer == null) return;
                            // Local state, dialog, adapter and icon follow the new status only
                            // after setLightParam returns true; on failure nothing changes.
                            if (mMultiPlayer.setLightParam(mSelectedWindowIndex, lightStatus, 0, true)) {
                                if (mLoginHandle != null) {
                                    mLoginHandle.setLightStatus(lightStatus);
                                }
                                mPreviewLightCtrlDialog.setLightStatus(lightStatus);
                                if (binding.clMoreLayout.getVisibility() == View.VISIBLE
                                        && mMoreFuncAdapter != null) {
                                    mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.LIGHT_CTRL, lightStatus, true);
                                }
                                // 1001, 1002 and 1003 pick the open, close and auto icons; any
                                // other status leaves the full-screen icon as it was.
                                if (lightStatus == 1001) {
                                    binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_open_full);
                                } else if (lightStatus == 1002) {
                                    binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_close_full);
                                } else if (lightStatus == 1003) {
                                    binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_auto_full);
                                }
                            }
                        }
                    });
        }
        // If there is no login handle the dialog is still built on first call but is not shown.
        if (mLoginHandle == null) return;
        // mDevLowpowerModeMap must be non-null here. A device with no entry gets null, which
        // counts as not being in AOV mode.
        Integer devPowerMode = mDevLowpowerModeMap.get(mLoginHandle.getnDeviceID());
        mPreviewLightCtrlDialog
                .setLightStatus(mLoginHandle.getLightStatus())
                .setSupportTimerLightCtrl(GlobalDefines.isSupportLightTimer(mLoginHandle))
                .setAovNotSupportTurnOnLight((mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().isWhiteLightAutoCloseWhenAov()),
                        (devPowerMode != null && devPowerMode == IoTDevAbilityDefines._abl_lowpower_mode_bmpc32.ABL_LP_MODE_AOV))
                .show();
    }

    /**
     * 横/全屏，打开灯光
     */
    private void clickLightCtrlFull() {
        // No landscape function dialog opens during intercom; the check comes before any overlay
        // is hidden.
        if (mIsIntercom) {
            return;
        }
        if (showFuncImpose()) {
            return;
        }
        doOnLandscapeFunctionDialogShow();
        if (mPreviewLightCtrlFullDialog == null) {
            mPreviewLightCtrlFullDialog = new PreviewLightCtrlFullDialog(mActivity).setListener(
                    new PreviewLightCtrlFullDialog.Listener() {
                        @Override
                        public void onCheckedChanged(int lightStatus) {
                            if (mMultiPlayer == null) return;
                            if (mMultiPlayer.setLightParam(mSelectedWindowIndex, lightStatus, 0, true)) {
                                if (mLoginHandle != null) {
                                    mLoginHandle.setLightStatus(lightStatus);
                                }
                                mPreviewLightCtrlFullDialog.setLightStatus(lightStatus);
                                if (lightStatus == 1001) {
                                    binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_open_full);
                                } else if (lightStatus == 1002) {
                                    binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_close_full);
                                } else if (lightStatus == 1003) {
                                    binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_auto_full);
                                }
                            }
                        }
                    });
            // Opening this dialog lifts the zoom scale text, and closing it puts the text back and
            // restores the overlays.
            mPreviewLightCtrlFullDialog
                    .setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // 横屏时打开灯光选项卡，上移缩放倍数文字
                            changeTvZoomViewLocation(80);
                        }
                    });
            mPreviewLightCtrlFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 关闭灯光选项卡后，恢复缩放倍数文字的位置
                    changeTvZoomViewLocation(45);
                    doOnLandscapeFunctionDialogDismiss();
                }
            });
        }
        if (mLoginHandle == null) return;
        mPreviewLightCtrlFullDialog
                .setLightStatus(mLoginHandle.getLightStatus())
                .show();
    }

    /**
     * 横/全屏，云台控制弹窗
     */
    private void clickPtzCtrlFull() {
        if (mIsIntercom) {
            return;
        }
        if (showFuncImpose()) {
            return;
        }
        doOnLandscapeFunctionDialogShow();
        if (mPreviewPtzCtrlFullDialog == null) {
            mPreviewPtzCtrlFullDialog = new PreviewPtzCtrlFullDialog(mActivity).setListener(
                    new PreviewPtzCtrlFullDialog.Listener() {
                        @Override
                        public void onTouch(boolean press, boolean up, boolean down, boolean left, boolean right) {
                            LogUtil.d("LivePlayerFragment", "clickPtzCtrlFull-onTouch() called with: press = [" + press + "], up = [" + up + "], down = [" + down + "], left = [" + left + "], right = [" + right + "]");
                            // The support, playing and restriction checks apply only to a press. A
                            // release always passes through so the direction flags are cleared
                            // even if playback stopped meanwhile.
                            if (press) {
                                if (!GlobalDefines.isSupportYT(mLoginHandle)) return;
                                if (mMultiPlayer == null) return;
                                if (!mMultiPlayer.isPlaying(mSelectedWindowIndex)) return;
                                if (showFuncImpose())
                                    return;
                            }
                            // These flags mirror the dialog's current touch state; each call
                            // overwrites all five.
                            mIsYtOperating = press;
                            mIsYtUpPressed = up;
                            mIsYtDownPressed = down;
                            mIsYtLeftPressed = left;
                            mIsYtRightPressed = right;
                        }
                    });
            mPreviewPtzCtrlFullDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The in-operation tip is shown only while the PTZ dialog is open.
                    showOrHideDoubleBallPtzInOperationTips(true);
                }
            });
            mPreviewPtzCtrlFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showOrHideDoubleBallPtzInOperationTips(false);
                    doOnLandscapeFunctionDialogDismiss();
                }
            });
        }
        if (mLoginHandle == null) return;
        // Multi-ball devices steer the channel chosen by getControlChannel; a single ball always
        // uses PTZ id 0.
        if (isSupportMultiBallPtzType()) {
            int currentPtzChannel = getControlChannel();
            mPreviewPtzCtrlFullDialog.setPtzChannel(currentPtzChannel);
        } else {
            mPreviewPtzCtrlFullDialog.setPtzChannel(0);//单球机，设置ptz多云台id为0
        }
        mPreviewPtzCtrlFullDialog.setPtzType(mLoginHandle.getPtzType(), mDeviceInfo != null ? mDeviceInfo.getDevAbility() : null).show();
    }

    /**
     * 横/全屏变倍变焦
     */
    private void clickZoomControlFull() {
        if (mIsIntercom) {
            return;
        }
        doOnLandscapeFunctionDialogShow();

        if (mPreviewZoomCtrlFullDialog == null) {
            mPreviewZoomCtrlFullDialog = new PreviewZoomCtrlFullDialog(mActivity).setListener(
                    new PreviewZoomCtrlFullDialog.Listener() {
                        @Override
                        public void onTouch(boolean settingZoom, boolean enlarge, boolean narrow,
                                            boolean settingZoomMultiple, boolean multipleEnlarge, boolean multipleNarrow) {
                            // The dialog reports all six zoom flags together, replacing whatever
                            // the on-screen lens buttons set.
                            mSettingZoom = settingZoom;
                            mEnlarge = enlarge;
                            mNarrow = narrow;
                            mSettingZoomMultiple = settingZoomMultiple;
                            mMultipleEnlarge = multipleEnlarge;
                            mMultipleNarrow = multipleNarrow;
                        }
                    });
            mPreviewZoomCtrlFullDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // 横屏时打开变焦选项卡，上移缩放倍数文字
                    changeTvZoomViewLocation(80);
                }
            });
            mPreviewZoomCtrlFullDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 关闭变焦选项卡后，恢复缩放倍数文字的位置
                    changeTvZoomViewLocation(45);
                    doOnLandscapeFunctionDialogDismiss();
                }
            });
        }
        if (mLoginHandle == null) return;
        mPreviewZoomCtrlFullDialog.setZoomAbility(mLoginHandle.getZoom()).show();
    }

    private void initZoomListener() {
        final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On ACTION_DOWN, returning true when zoom is unsupported or nothing is playing
                // consumes the touch, so the button is not marked selected and no flag is set.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.d("LivePlayerFragment", "initZoomListener onTouch: down");
                    if (!GlobalDefines.isSupportZoom(mLoginHandle) && !GlobalDefines.isSupportZoomMultiple(mLoginHandle))
                        return true;
                    if (mMultiPlayer == null) return true;
                    if (!mMultiPlayer.isPlaying(mSelectedWindowIndex)) return true;
                    if (view == mLayoutLensCtrlBinding.ibtZoomAdd) {
                        mSettingZoom = true;
                        mEnlarge = true;
                    } else if (view == mLayoutLensCtrlBinding.ibtZoomReduce) {
                        mSettingZoom = true;
                        mNarrow = true;
                    } else if (view == mLayoutLensCtrlBinding.ibtZoomMultipleAdd) {
                        mSettingZoomMultiple = true;
                        mMultipleEnlarge = true;
                    } else if (view == mLayoutLensCtrlBinding.ibtZoomMultipleReduce) {
                        mSettingZoomMultiple = true;
                        mMultipleNarrow = true;
                    }
                    view.setSelected(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    LogUtil.d("LivePlayerFragment", "initZoomListener onTouch: up");
                    //每次停止就结束加号和减号
                    mSettingZoomMultiple = false;
                    mMultipleEnlarge = false;
                    mMultipleNarrow = false;
                    mSettingZoom = false;
                    mEnlarge = false;
                    mNarrow = false;
                    view.setSelected(false);
                }
                // Returning false lets the button's own touch handling run after the flags are
                // set.
                return false;
            }
        };
        // One listener serves all four lens buttons and tells them apart by comparing the touched
        // view.
        mLayoutLensCtrlBinding.ibtZoomAdd.setOnTouchListener(onTouchListener);
        mLayoutLensCtrlBinding.ibtZoomReduce.setOnTouchListener(onTouchListener);
        mLayoutLensCtrlBinding.ibtZoomMultipleAdd.setOnTouchListener(onTouchListener);
        mLayoutLensCtrlBinding.ibtZoomMultipleReduce.setOnTouchListener(onTouchListener);
    }

    /**
     * The margin is given in dp and converted to px: 80 while a landscape dialog is open, 45 after
     * it closes.
     */
    private void changeTvZoomViewLocation(int bottomMargin) {
        // The binding can be null once the view is gone, so the layout change is skipped then.
        if (binding == null) return;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.tvZoomScale.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.bottomMargin = DimenUtil.dp2pxInt(mActivity, bottomMargin);
            binding.tvZoomScale.setLayoutParams(layoutParams);
        }
    }

    private void clickMoreFuncFull() {
        if (mIsIntercom) {
            return;
        }
        doOnLandscapeFunctionDialogShow();

        if (mPreviewMoreFuncFullDialog == null) {
            mPreviewMoreFuncFullDialog = new PreviewMoreFuncFullDialog(mActivity).setListener(
                    new PreviewMoreFuncFullDialog.Listener() {
                        @Override
                        public void onClickInvert() {
                            clickInvert();
                        }

                        @Override
                        public void onClickPanoDisplayMode() {
                            clickDisplayModeFull();
                        }

                        @Override
                        public void onClickPanoInstallMode() {
                            clickInstallModeFull();
                        }

                        @Override
                        public void onClickGunBallDisplayMode() {
                            clickGunBallDisplayModeFull();
                        }

                        @Override
                        public void onClickPrivateMode() {
                            // dismiss() does not fire the cancel listener set below, so on this
                            // path the landscape overlays are not restored by it.
                            mPreviewMoreFuncFullDialog.dismiss();
                            openPrivateMode();
                        }
                    });
            // Overlays are restored only when the dialog is cancelled.
            mPreviewMoreFuncFullDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    doOnLandscapeFunctionDialogDismiss();
                }
            });
        }
        if (mLoginHandle == null) return;
        if (mMultiPlayer == null) return;
        // The dialog needs the fisheye view's mode, so without that view it is not shown.
        if (mMultiPlayer.getGLFisheyeView() == null) return;
        // A nonzero camera type is passed as the panoramic flag.
        mPreviewMoreFuncFullDialog.setPanoMode(mLoginHandle.getCamType() != 0,
                        mMultiPlayer.getFixType(mSelectedWindowIndex), mMultiPlayer.getGLFisheyeView().getMode(),
                        mLoginHandle.getPlatformType()).setGunBallDisplayMode(isDoubleCamPlayMode(), mDoubleChannelDisplayMode)
                .setPrivateMode(GlobalDefines.isSupportPrivateMode(mLoginHandle)).show();
    }

    /**
     * Hides the side overlays and the zoom scale text before a landscape dialog appears.
     */
    private void doOnLandscapeFunctionDialogShow() {
        // 左右浮层隐藏
        showOrHideLandscapeView(false);
        hideVideoZoomScale();
    }

    private void doOnLandscapeFunctionDialogDismiss() {
        // In portrait nothing was hidden by the landscape dialogs, so there is nothing to restore.
        if (mIsPortrait) {
            // 该方法作为横屏收起，竖屏不用做事情
            return;
        }
        // 浮层展示
        showOrHideLandscapeView(true);
        prepareShowVideoZoomScale(5000L, false);
    }

    private void clickInvert() {
        LogUtil.d("LivePlayerFragment", "clickInvert: ");
        // Flipping needs a playing window; otherwise a limit message is shown instead.
        if (mMultiPlayer == null || !mMultiPlayer.isPlaying(mSelectedWindowIndex)) {
            mActivity.showToast(getString(R.string.str_upside_down_limit), 0);
            return;
        }
        // Reverse is refused when the device lacks support, and also for panoramic devices whose
        // platform type is at or above DEVICE_PLATFORM_TYPE_NEW.
        if (!GlobalDefines.isSupportReverse(mLoginHandle) || (GlobalDefines.isPanoramicDevice(mLoginHandle) && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
            mActivity.showToast(getString(R.string.str_upside_down_not_support), 0);
            return;
        }
        mMultiPlayer.setCamImageOrientation(mSelectedWindowIndex, 1000);
    }

    private void clickImageSetting() {
        if (mPreviewImageSettingDialog == null) {
            mPreviewImageSettingDialog = new PreviewImageSettingDialog(mActivity).setListener(
                    new PreviewImageSettingDialog.Listener() {
                        @Override
                        public void onCheckedChanged(int height, int image) {
                            if (mMultiPlayer == null) return;
                            //强制发送
                            if (mMultiPlayer.setStarLightParam(mSelectedWindowIndex, height, image, true)) {
                                if (mLoginHandle != null) {
                                    int lightParam = mLoginHandle.getnStarLightStatus();
                                    if (image == 0) {
                                        // The star-light status packs two settings in decimal
                                        // digits: the ones digit holds the height part and the
                                        // higher digits hold the image part. With image == 0 only
                                        // the ones digit is replaced, e.g. stored 31 and height
                                        // 1002 gives 30 + 2 = 32.
                                        lightParam = (lightParam / 10) * 10 + (height % 1000);
                                    } else {
                                        // With a nonzero image the higher digits are replaced and
                                        // the ones digit is kept, e.g. stored 32 and image 1001
                                        // gives 1 * 10 + 2 = 12.
                                        lightParam = (image % 1000) * 10 + (lightParam % 10);
                                    }
                                    mLoginHandle.setnStarLightStatus(lightParam);
                                    mPreviewImageSettingDialog.setStartLightStatus(lightParam);
                                }
                            }
                        }
                    });
        }
        if (mLoginHandle == null) return;
        // The dialog starts from the packed status cached in the login handle.
        mPreviewImageSettingDialog.initStartLightStatus(mLoginHandle.getnStarLightStatus());
        mPreviewImageSettingDialog.show();
    }

  }
