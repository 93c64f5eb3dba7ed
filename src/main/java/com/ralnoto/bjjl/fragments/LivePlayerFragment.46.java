package com.ralnoto.bjjl.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PresetAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYzwBinding;
import com.ralnoto.bjjl.entities.PresetAdapterInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SystemStatusBar;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.PTZXPoint;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Live preview screen for one device, with the PTZ panel, the preset grid and the zoom roulette;
 * most methods here show or hide those panels and keep the bottom bar and navigation bar in step
 * with them.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    private final RealFourEyePlayContext mRealFourEyePlayContext;
    private MediaPlayerActivity mActivity;
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private LayoutPreviewYzwBinding mLayoutYzwBinding;
    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;
    private int mYzwSetThreadID;
    private List<PresetAdapterInfo> mPresetAdapterInfoList;
    private PresetAdapter mPresetAdapter;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    /**
     * Static, so the last zoom value is shared by every instance of this fragment, not kept per
     * device.
     */
    private static float mDeviceCurrentZoom = 1.0f;
    private Runnable mHideZoomRouletteViewRunnable;
    private boolean mIsPortrait;
    private int mMiddleHeight;
    private boolean mIsSwitchedDevice;

    private int mSelectedPTZChannel;
    private int mDoubleChannelMainWindowChn;
    private boolean mIsIntercom;

    /**
     * isDirectShow[0] == true marks a call re-posted after layout, so it is not posted again even
     * if the middle layout still measures 0.
     */
    private void setYtLayoutVisibility(boolean visibility, boolean animation, boolean... isDirectShow) {
        LogUtil.d("LivePlayerFragment", "setYtLayoutVisibility() called with: visibility = [" + visibility + "], animation = [" + animation + "], isDirectShow = [" + Arrays.toString(isDirectShow) + "]");
        if (visibility) {
            // Cleared on every show request, even when the panel is already visible.
            mIsSwitchedDevice = false;
            if (binding.clYtLayout.getVisibility() != View.VISIBLE) {
                LogUtil.d("LivePlayerFragment", "setYtLayoutVisibility: h=" + binding.clMiddleLayout.getHeight() + ", " + mMiddleHeight + ", " + binding.clYtLayout.getHeight() + ", " + mLayoutYtBinding.getRoot().getHeight() + ", " + binding.vpYtLayout.getHeight());
                // 中间布局尚未测量完成时，post 到布局之后再显示
                if (binding.clMiddleLayout.getHeight() == 0 && !(isDirectShow != null && isDirectShow.length > 0 && isDirectShow[0])) {
                    final boolean finalAnimation = animation;
                    binding.clMiddleLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            setYtLayoutVisibility(visibility, finalAnimation, true);
                        }
                    });
                    return;
                }
                // The more-functions panel and the PTZ panel are not shown together; the swap is
                // done without animation.
                if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                    setMoreFuncLayoutVisibility(false, false);
                    animation = false;
                }
                // Short screen means the measured middle height is above 0 and under 200dp. The
                // bottom padding there is 10 raw pixels, not dp.
                boolean isShortScreen = binding.clMiddleLayout.getHeight() > 0 && (binding.clMiddleLayout.getHeight() < DimenUtil.dp2pxInt(mActivity, 200));
                if (isShortScreen) {
                    binding.clYtLayout.setPadding(0, DimenUtil.dp2pxInt(mActivity, 14), 0, 10);
                } else {
                    binding.clYtLayout.setPadding(0, DimenUtil.dp2pxInt(mActivity, 14), 0, DimenUtil.dp2pxInt(mActivity, 80));
                }
                // The smaller of the saved and measured heights wins when a saved height exists.
                // For example, with 300dp saved and 250dp measured, h is 250dp, which is under
                // 288dp, so the minimum height is 170dp.
                int h = (mMiddleHeight > 0) ? Math.min(mMiddleHeight, binding.clMiddleLayout.getHeight()) : binding.clMiddleLayout.getHeight();
                boolean bigger = h > DimenUtil.dp2pxInt(mActivity, 288);
                if (bigger) {
                    mLayoutYtBinding.getRoot().setMinHeight(DimenUtil.dp2pxInt(mActivity, 208));
                } else {
                    mLayoutYtBinding.getRoot().setMinHeight(DimenUtil.dp2pxInt(mActivity, 170));
                }
                if (animation) {
                    if (!isShortScreen) {
                        binding.lavBottomMenuYt.cancelAnimation();
                        binding.lavBottomMenuYt.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_icon_ptz_fold_pre_dark.json" : "preview_icon_ptz_fold_pre.json");
                        if (binding.lavBottomMenuYt.getVisibility() == View.VISIBLE) {
                            binding.lavBottomMenuYt.playAnimation();
                        }
                    }
                    binding.clYtLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, com.ralnoto.bjjl.R.anim.anim_preview_yt_layout_up));
                    if (isShortScreen && binding.clBottomLayout.getVisibility() == View.VISIBLE) {
                        binding.clBottomLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, com.ralnoto.bjjl.R.anim.anim_preview_yt_layout_down));
                    }
                }
                binding.clYtLayout.setVisibility(View.VISIBLE);
                binding.viewYtBgClick.setVisibility(View.VISIBLE);
                // On a short screen the bottom bar and the speaking label are hidden to make room
                // for the panel.
                if (isShortScreen && binding.clBottomLayout.getVisibility() == View.VISIBLE) {
                    binding.tvSpeaking.setVisibility(View.GONE);
                    binding.clBottomLayout.setVisibility(View.GONE);
                }
                binding.viewYtBtnTopUnfoldFlag.setVisibility(View.VISIBLE);
                // The bottom bar and the navigation bar get the panel colour while it is open and
                // go back to ColorForeground when it closes.
                Drawable d = DrawableCompat.wrap(binding.clBottomLayout.getBackground());
                DrawableCompat.setTint(d, getResources().getColor(com.ralnoto.bjjl.R.color.color_FFF5F7FA));
                SystemStatusBar.setNavigationBarColor(mActivity, getResources().getColor(com.ralnoto.bjjl.R.color.color_FFF5F7FA));
            }
        } else {
            if (binding.clYtLayout.getVisibility() == View.VISIBLE) {
                if (animation) {
                    if (binding.clBottomLayout.getVisibility() == View.VISIBLE) {
                        binding.lavBottomMenuYt.cancelAnimation();
                        binding.lavBottomMenuYt.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_icon_ptz_unfold_pre_dark.json" : "preview_icon_ptz_unfold_pre.json");
                        if (binding.lavBottomMenuYt.getVisibility() == View.VISIBLE) {
                            binding.lavBottomMenuYt.playAnimation();
                        }
                    }
                    binding.clYtLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, com.ralnoto.bjjl.R.anim.anim_preview_yt_layout_down));
                    if (mIsPortrait && binding.clBottomLayout.getVisibility() != View.VISIBLE) {
                        binding.clBottomLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, com.ralnoto.bjjl.R.anim.anim_preview_yt_layout_up));
                        if (mIsIntercom) {
                            binding.tvSpeaking.startAnimation(AnimationUtils.loadAnimation(mActivity, com.ralnoto.bjjl.R.anim.anim_preview_yt_layout_up));
                        }
                    }
                }
                binding.viewYtBgClick.setVisibility(View.GONE);
                binding.clYtLayout.setVisibility(View.GONE);
                // Hiding in portrait brings the bottom bar back, and the speaking label too during
                // intercom.
                if (mIsPortrait && binding.clBottomLayout.getVisibility() != View.VISIBLE) {
                    binding.clBottomLayout.setVisibility(View.VISIBLE);
                    if (mIsIntercom) {
                        binding.tvSpeaking.setVisibility(View.VISIBLE);
                    }
                }
                binding.viewYtBtnTopUnfoldFlag.setVisibility(View.GONE);
                Drawable d = DrawableCompat.wrap(binding.clBottomLayout.getBackground());
                DrawableCompat.setTint(d, getResources().getColor(com.ralnoto.bjjl.R.color.ColorForeground));
                SystemStatusBar.setNavigationBarColor(mActivity, getResources().getColor(com.ralnoto.bjjl.R.color.ColorForeground));
            }
        }
        // This runs on every call, even when the panel's visibility did not change. The main
        // window channel is passed only for three-ball devices, otherwise 0.
        if (mRealThreeEyePlayContext.isApply()) {
            mRealThreeEyePlayContext.showOrHidePortraitPtzWindow(visibility, isThreeBallDevice(mLoginHandle == null ? 0 : mLoginHandle.getVideoSplicing()) ? mDoubleChannelMainWindowChn : 0);
        }
        // 四目
        if (mRealFourEyePlayContext.isApply()) {
            mRealFourEyePlayContext.showOrHidePortraitPtzWindow(visibility, mDoubleChannelMainWindowChn);
        }
    }

    private void setZoomRouletteVisibility(boolean visibility, boolean animation) {
        // The returned control channel is not used here.
        if (visibility && isThreeBallDevice(mLoginHandle)) {
            getControlChannel();
        }
        if (visibility) {
            if (mLayoutLensCtrlBinding.clZoomRouletteView.getVisibility() != View.VISIBLE) {
                // The roulette opens at the last known device zoom, without animating to it.
                mLayoutLensCtrlBinding.zoomRouletteView.setCurrentMultiple(mDeviceCurrentZoom, false);
                if (animation) {
                    mLayoutLensCtrlBinding.clZoomRouletteView.startAnimation(AnimationUtils.loadAnimation(mActivity, com.ralnoto.bjjl.R.anim.anim_zoom_roulette_in));
                }
                mLayoutLensCtrlBinding.clZoomRouletteView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLayoutLensCtrlBinding.clZoomRouletteView.getVisibility() == View.VISIBLE) {
                if (animation) {
                    mLayoutLensCtrlBinding.clZoomRouletteView.startAnimation(AnimationUtils.loadAnimation(mActivity, com.ralnoto.bjjl.R.anim.anim_zoom_roulette_out));
                }
                mLayoutLensCtrlBinding.clZoomRouletteView.setVisibility(View.GONE);
            }
        }
    }

    private void clickZoomRouletteUnfold() {
        // The pending auto-hide is cancelled first so it cannot fire after this manual hide.
        if (mHideZoomRouletteViewRunnable != null) {
            mBaseFragmentHandler.removeCallbacks(mHideZoomRouletteViewRunnable);
        }
        setZoomRouletteVisibility(false, true);
        binding.tvVideoZoom.setVisibility(View.GONE);
    }

    private void initPresetRecyclerView() {
        mPresetAdapterInfoList = new ArrayList<>();
        mPresetAdapter = new PresetAdapter(mPresetAdapterInfoList);
        mPresetAdapter.setListener(new PresetAdapter.OnViewClickListener() {
            @Override
            public void onClick(int type, int position, PTZXPoint ptzxPoint) {
                LogUtil.d("LivePlayerFragment", "initPresetRecyclerView -> onClick: " + type + " " + position + " " + ptzxPoint);
                // Type 1 saves the current position into the preset slot; type 2 moves the camera
                // to it.
                switch (type) {
                    case 1:
                        setYzwLocation(position);
                        break;
                    case 2:
                        invokeYzwLocation(position);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSelectChange(int size, boolean isChecked) {
                binding.tvPresetDelete.setEnabled(haveSelectedPreset());
            }
        });
        mLayoutYzwBinding.rvPreset.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mLayoutYzwBinding.rvPreset.setAdapter(mPresetAdapter);
    }

    private void setPresetEditMode(boolean isEditMode) {
        // Calls with no change of mode do nothing, so the button text and visibility are not
        // reset.
        if (mPresetAdapter.isEditMode() == isEditMode) {
            return;
        }
        binding.tvPresetEdit.setText(isEditMode ? com.ralnoto.bjjl.R.string.str_cancel : com.ralnoto.bjjl.R.string.str_album_edit);
        // Outside edit mode, delete stays INVISIBLE so it keeps its space, unless the edit button
        // itself is GONE.
        binding.tvPresetDelete.setVisibility(isEditMode ? View.VISIBLE : (binding.tvPresetEdit.getVisibility() == View.GONE ? View.GONE : View.INVISIBLE));
        mPresetAdapter.setEditMode(isEditMode);
        binding.tvPresetDelete.setEnabled(isEditMode && haveSelectedPreset());
    }

    private boolean initPresetInfo() {
        // The list gets one empty slot per preset index, from 0 to getnPTZXCount() - 1. Stored
        // points then replace their slot by ID, so every ID must be below that count or set()
        // throws.
        mPresetAdapterInfoList.clear();
        for (int i = 0; i < mLoginHandle.getnPTZXCount(); i++) {
            mPresetAdapterInfoList.add(new PresetAdapterInfo(i, null));
        }
        // Channel choice, in order: new-platform login handle, then new-platform device info, then
        // the selected PTZ channel for video splicing 5, then the main window for three-ball
        // devices, otherwise 0.
        int vsId = 0;
        if (mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            vsId = getControlChannel();
        } else if (mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            vsId = getControlChannel();
        } else if (mLoginHandle != null) {
            int videoSplicing = mLoginHandle.getVideoSplicing();
            if (videoSplicing == 5) {
                vsId = mSelectedPTZChannel;
            } else if (isThreeBallDevice(videoSplicing)) {
                vsId = mDoubleChannelMainWindowChn;
            }
        }
        PTZXPoint[] ptzxPointArray = null;
        try {
            ptzxPointArray = DeviceManager.getInstance().getYzwInfo(mDeviceInfo.getnDevID(), vsId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // False when the lookup failed or returned null; the list then holds only empty slots.
        boolean ret = false;
        if (ptzxPointArray != null) {
            for (PTZXPoint ptzxPoint : ptzxPointArray) {
                mPresetAdapterInfoList.set(ptzxPoint.getnPTZXID(), new PresetAdapterInfo(ptzxPoint.getnPTZXID(), ptzxPoint));
            }
            Collections.sort(mPresetAdapterInfoList);
            ret = true;
        }
        return ret;
    }

    private void setYzwLocation(final int itemPosition) {
        // Each start and each stop bumps the counter, so the ID handed to a running thread no
        // longer equals the current value once it is cancelled or replaced.
        mYzwSetThreadID++;
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                stopSetYzwLocation();
            }
        });
        int channel = getControlChannel();
        LogUtil.d("LivePlayerFragment", "setYzwLocation itemPosition = " + itemPosition + " channel=" + channel + " selectedChn:" + mSelectedPTZChannel + " mainCHn:" + mDoubleChannelMainWindowChn);
        new YzwSetThread(mYzwSetThreadID, this, channel, itemPosition, mDeviceInfo.getnDevID(), mLoginHandle).start();
    }

    private void doOnHandleSetYzwResult(Message message) {
        // 256 marks success, and arg2 carries the preset slot.
        if (message.arg1 == 256) {
            int itemPosition = message.arg2;
            int channel = mSelectedPTZChannel;
            if (isThreeBallDevice(mLoginHandle == null ? 0 : mLoginHandle.getVideoSplicing())) {
                channel = mDoubleChannelMainWindowChn;
            } else if (Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mLoginHandle == null ? 0 : mLoginHandle.getVideoSplicing())) {
                channel = mDoubleChannelMainWindowChn;
            }
            // The snapshot is taken from the channel on display before the channel is switched to
            // the control channel for new-platform devices. Reordering these steps would store an
            // image from the wrong channel.
            Bitmap bitmap = getPTZXImage(channel);
            if ((mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
                channel = getControlChannel();
            } else if (mDeviceInfo != null && (mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
                channel = getControlChannel();
            }
            LogUtil.d("LivePlayerFragment", "handleMessage: " + itemPosition + " " + bitmap);
            // A missing snapshot counts as a failed save, and updateYzwInfo is not called.
            boolean isSetOk = bitmap != null && DeviceManager.getInstance().updateYzwInfo(mDeviceInfo.getnDevID(), channel, itemPosition, bitmap, mPresetAdapterInfoList);
            // The dialog is dismissed and the counter bumped before the result is shown.
            stopSetYzwLocation();
            if (isSetOk) {
                // The bounds check is on the list size, but the entry is then found by matching
                // getVs() against the channel, not by index.
                if (mLoginHandle != null && mLoginHandle.getPtzPresetInfoList() != null && channel >= 0 && channel < mLoginHandle.getPtzPresetInfoList().size()) {
                    PtzPresetInfo cur = null;
                    for (PtzPresetInfo ptzPresetInfo : mLoginHandle.getPtzPresetInfoList()) {
                        if (ptzPresetInfo.getVs() == channel) {
                            cur = ptzPresetInfo;
                            break;
                        }
                    }
                    if (cur != null) {
                        // A non-positive used count starts at 1; otherwise it goes up by one.
                        if (cur.getPtzPresetUsedNum() <= 0) {
                            cur.setPtzPresetUsedNum(1);
                        } else {
                            cur.setPtzPresetUsedNum(cur.getPtzPresetUsedNum() + 1);
                        }
                    }

                }
                mActivity.showToast(getString(com.ralnoto.bjjl.R.string.str_setting_success), Toast.LENGTH_SHORT);
                // At least one preset now exists, so editing is enabled.
                binding.tvPresetEdit.setEnabled(true);
                if (mPresetAdapter != null) {
                    mPresetAdapter.notifyItemChanged(itemPosition);
                }
            } else {
                mActivity.showToast(getString(com.ralnoto.bjjl.R.string.str_setting_failure), Toast.LENGTH_SHORT);
            }
        } else {
            stopSetYzwLocation();
            mActivity.showToast(getString(com.ralnoto.bjjl.R.string.str_setting_failure), Toast.LENGTH_SHORT);
        }
    }

    private void stopSetYzwLocation() {
        LogUtil.d("LivePlayerFragment", "stopSetYzwLocation");
        mYzwSetThreadID++;
        mActivity.dismissLoadingDialog();
    }

}
