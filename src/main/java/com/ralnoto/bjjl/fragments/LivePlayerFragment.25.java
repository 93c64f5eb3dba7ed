package com.ralnoto.bjjl.fragments;

import android.view.View;

import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.SettingFailToLoginDialog;
import com.ralnoto.bjjl.ui.FirstSetFourEyesDisplayModeDialog;
import com.ralnoto.bjjl.ui.FirstSetThreeEyesDisplayModeDialog;
import com.ralnoto.bjjl.ui.FlowNotEnoughDialog;
import com.ralnoto.bjjl.ui.PreviewDisplayModeDialog;
import com.ralnoto.bjjl.ui.PreviewDisplayModeFullDialog;
import com.ralnoto.bjjl.ui.PreviewImageSettingDialog;
import com.ralnoto.bjjl.ui.PreviewInstallModeDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewMobileTrackingDialog;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomRouletteFullDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.ui.SaveQRCodeDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;

/**
 * Live preview fragment that switches its layout and the GL view's sub-view type between portrait
 * and landscape, keeping per-window container sizes and double-channel display state.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private HSMultiPlayer mMultiPlayer;
    private int mSelectedWindowIndex;
    private LoginHandle mLoginHandle;
    private SettingFailToLoginDialog mInputPasswordDialog;
    private ConfirmAndCancelDialog mShareDevicePasswordErrorDialog;
    private FlowNotEnoughDialog mFlowNotEnoughDialog;
    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog;
    private PreviewLightCtrlDialog mPreviewLightCtrlDialog;
    private FirstSetThreeEyesDisplayModeDialog mFirstSetThreeEyesDisplayModeDialog;
    private FirstSetFourEyesDisplayModeDialog mFirstSetFourEyesDisplayModeDialog;
    private PreviewLightCtrlFullDialog mPreviewLightCtrlFullDialog;
    private PreviewImageSettingDialog mPreviewImageSettingDialog;
    private PreviewMobileTrackingDialog mPreviewMobileTrackingDialog;
    private PreviewInstallModeDialog mPreviewInstallModeDialog;
    private PreviewDisplayModeDialog mPreviewDisplayModeDialog;
    private PreviewDisplayModeFullDialog mPreviewDisplayModeFullDialog;
    private PreviewZoomCtrlFullDialog mPreviewZoomCtrlFullDialog;
    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog;
    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog;
    private PreviewZoomRouletteFullDialog mPreviewZoomRouletteFullDialog;
    private boolean mIsOpenPicInPic;
    private int mDoubleChannelMainWindowChn;
    private int mDoubleChannelPicInPicPos;
    private int mDoubleChannelDisplayMode;
    private int mDoubleChannelModeType;
    private boolean mIsOpenLinkageMode;
    private boolean mIsIntercom;
    /**
     * Width and height pairs per window, stored as [index*2, index*2+1]; the pair at 8 and 9 is
     * read as a fallback, so the array needs at least 10 entries.
     */
    private final int[] mPlayerContainerDimension;
    private SaveQRCodeDialog mSaveQRCodeDialog;
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;// 真三目的设置
    private final RealFourEyePlayContext mRealFourEyePlayContext;// 真四目的设置

    /**
     * Restores the portrait layout. The landscape-only dialogs are dismissed first so none stays
     * over the shrunk player.
     */
    private void showPortraitView() {
        LogUtil.d("LivePlayerFragment", "showPortraitView() called");
        showOrHideLandscapeView(false);
        if (mPreviewPtzCtrlFullDialog != null) {
            mPreviewPtzCtrlFullDialog.dismiss();
        }
        if (mPreviewLightCtrlFullDialog != null) {
            mPreviewLightCtrlFullDialog.dismiss();
        }
        if (mPreviewZoomCtrlFullDialog != null) {
            mPreviewZoomCtrlFullDialog.dismiss();
        }
        if (mPreviewDisplayModeFullDialog != null) {
            mPreviewDisplayModeFullDialog.dismiss();
        }
        if (mPreviewMoreFuncFullDialog != null) {
            mPreviewMoreFuncFullDialog.dismiss();
        }
        if (mPreviewZoomRouletteFullDialog != null) {
            mPreviewZoomRouletteFullDialog.dismiss();
        }
        // Window 2, for example, reads entries 4 and 5. mSelectedWindowIndex must keep index*2+1
        // within the array.
        int width = mPlayerContainerDimension[mSelectedWindowIndex * 2];
        int height = mPlayerContainerDimension[mSelectedWindowIndex * 2 + 1];
        // A zero in either side of the pair means no size, so it falls back to the pair at 8 and
        // 9, then to 4:3.
        if (width == 0 || height == 0) {
            width = mPlayerContainerDimension[8];
            height = mPlayerContainerDimension[9];
            if (width == 0 || height == 0) {
                width = 4;
                height = 3;
            }
        }
        dealWhitPlayerContainerDimensionRatio(mSelectedWindowIndex, width, height);
        mActivity.showTopBar(true);
        showOrHidePortraitView(true);
        binding.clMiddleLayout.setVisibility(View.VISIBLE);
        binding.clBottomLayout.setVisibility(View.VISIBLE);
        binding.tvSpeaking.setVisibility(mIsIntercom ? View.VISIBLE : View.GONE);

        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
            int videoSplicing = 0;
            if (mLoginHandle != null) {
                videoSplicing = mLoginHandle.getVideoSplicing();
            }
            // In three-cam mode, splicing 7 uses sub-view type 19 and every other splicing uses
            // 10.
            if (isThreeCam(videoSplicing) && !isFourCamPlayMode()) {
                if (videoSplicing == 7) {
                    mDoubleChannelModeType = 19;
                } else {
                    mDoubleChannelModeType = 10;
                }
            } else if (isRealThreeCam(videoSplicing) && !isFourCamPlayMode()) {
                // Real three-eye and four-eye setup is posted, so it runs after this method
                // returns and after the layout changes below.
                mBaseFragmentHandler.post(() -> {
                    if (mRealThreeEyePlayContext != null) {
                        mRealThreeEyePlayContext.setPortrait(true);
                    }
                });
            } else if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                mBaseFragmentHandler.post(() -> {
                    if (mRealFourEyePlayContext != null) {
                        // The stream check and mDoubleChannelMainWindowChn are read when the
                        // runnable runs, not when it is posted.
                        mRealFourEyePlayContext.setPortrait(true, mMultiPlayer.getStream(mSelectedWindowIndex) == 1, mDoubleChannelMainWindowChn);
                    }
                });
            } else {
                mDoubleChannelModeType = 0;
            }
            // Only the plain double-channel and three-cam modes push type and channel into the GL
            // view; portrait always resets the main channel to 0 for them.
            if (!isRealThreeCam(videoSplicing) && !isRealFourCamPlayMode() && !isFourCamPlayMode()) {
                mDoubleChannelMainWindowChn = 0;
                mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
                mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
            }

        }
        // The linkage touch view needs all four: a handle, linkage calibration support, double-cam
        // mode and linkage turned on.
        if (mLoginHandle != null && GlobalDefines.isSupportLinkage(mLoginHandle.getLinkageCalibrate()) &&
                isDoubleCamPlayMode() && mIsOpenLinkageMode) {
            changeLinkageTouchViewLocation();
            binding.linkageTouchView.setVisibility(View.VISIBLE);
        } else {
            binding.linkageTouchView.setVisibility(View.GONE);
        }
        // Password dialogs are resized only while visible, so they fit the new orientation.
        if (mInputPasswordDialog != null && mInputPasswordDialog.isVisible()) {
            mInputPasswordDialog.resetWidth();
        }
        if (mShareDevicePasswordErrorDialog != null && mShareDevicePasswordErrorDialog.isVisible()) {
            mShareDevicePasswordErrorDialog.resetWidth();
        }
        // Posted on the middle layout so restoreShowYt runs after that layout has been made
        // visible above.
        binding.clMiddleLayout.post(new Runnable() {
            @Override
            public void run() {
                restoreShowYt();
            }
        });
        LogUtil.d("LivePlayerFragment", "showPortraitView final mDoubleChannelModeType=" + mDoubleChannelModeType);
    }

    /**
     * Switches to full screen. The portrait-only dialogs and the YT and more-function panels are
     * closed before the landscape views are shown.
     */
    private void showLandscapeView() {
        LogUtil.d("LivePlayerFragment", "showLandscapeView() called");
        mActivity.showTopBar(false);
        showOrHidePortraitView(false);
        binding.clMiddleLayout.setVisibility(View.GONE);
        binding.clBottomLayout.setVisibility(View.GONE);
        binding.tvSpeaking.setVisibility(View.GONE);
        if (mSaveQRCodeDialog != null) {
            mSaveQRCodeDialog.dismiss();
        }
        if (mPreviewLightCtrlDialog != null) {
            mPreviewLightCtrlDialog.dismiss();
        }
        if (mPreviewImageSettingDialog != null) {
            mPreviewImageSettingDialog.dismiss();
        }
        if (mPreviewMobileTrackingDialog != null) {
            mPreviewMobileTrackingDialog.dismiss();
        }
        if (mPreviewInstallModeDialog != null) {
            mPreviewInstallModeDialog.dismiss();
        }
        if (mPreviewDisplayModeDialog != null) {
            mPreviewDisplayModeDialog.dismiss();
        }
        setYtLayoutVisibility(false, false);
        setMoreFuncLayoutVisibility(false, false);
        if (mFlowNotEnoughDialog != null) {
            mFlowNotEnoughDialog.dismiss();
        }
        if (mRecharge4GDataPlanTipsDialog != null) {
            mRecharge4GDataPlanTipsDialog.dismiss();
        }
        setPlayerContainerDimensionRatio(false, 0, 0);
        showOrHideLandscapeView(true);
        int videoSplicing = 0;
        if (mLoginHandle != null) {
            videoSplicing = mLoginHandle.getVideoSplicing();
        }
        boolean isThreeCam = isThreeCam(videoSplicing);
        boolean isRealThreeCam = isRealThreeCam(videoSplicing);
        // Picture-in-picture is turned on again on every switch to landscape, whatever it was
        // before.
        mIsOpenPicInPic = true;// 默认开启画中画
        if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
            mBaseFragmentHandler.post(() -> mRealFourEyePlayContext.setPortrait(false, mMultiPlayer.getStream(mSelectedWindowIndex) == 1, mDoubleChannelMainWindowChn));
        } else if (isRealThreeCam) {
            mBaseFragmentHandler.post(() -> mRealThreeEyePlayContext.setPortrait(false));
        } else if (isThreeCam) {
            // With mIsOpenPicInPic set just above, this resolves to 12.
            mDoubleChannelModeType = mIsOpenPicInPic ? 12 : 16;
            mDoubleChannelMainWindowChn = 0;
            HSDisplayViewContext.setFullScreen(false, 0);
        } else {
            if (mDoubleChannelDisplayMode == 2) {
                // In display mode 2 with picture-in-picture on, this resolves to 2; other display
                // modes use 1.
                mDoubleChannelModeType = mIsOpenPicInPic ? 2 : 3;
            } else {
                mDoubleChannelModeType = 1;
            }
            // Splicing 3 puts channel 1 in the main window; every other splicing uses channel 0.
            mDoubleChannelMainWindowChn = (mLoginHandle != null && mLoginHandle.getVideoSplicing() == 3) ? 1 : 0;
        }
        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
            if (!isRealThreeCam && !isRealFourCamPlayMode() && !isFourCamPlayMode()) {
                mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
                mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                // The picture-in-picture position is applied only here, in landscape.
                mMultiPlayer.getGLFisheyeView().setPicInPicPosition(mDoubleChannelPicInPicPos);
            }
        }
        // The full-screen YT button is handled only for multi-cam modes that are neither four-eye
        // mode.
        if (isMultiCamPlayMode() && !isRealFourCamPlayMode() && !isFourCamPlayMode()) {
            if (isThreeCam || isRealThreeCam) {
                if (GlobalDefines.isSupportYT(mLoginHandle)) {
                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                } else {
                    binding.ibtYtFull.setVisibility(View.GONE);
                }
            } else {
                if (mDoubleChannelDisplayMode == 2) {
                    if (mIsOpenPicInPic) {
                        // This branch only shows the button; when YT is unsupported its current
                        // visibility is kept.
                        if (GlobalDefines.isSupportYT(mLoginHandle)) {
                            binding.ibtYtFull.setVisibility(View.VISIBLE);
                        }
                    } else {// 单画面状态
                        // In single-picture mode the button is hidden when the main window shows
                        // channel 0 for splicing 0 or 1, or channel 1 for splicing 3.
                        if (mLoginHandle != null) {
                            if (mLoginHandle.getVideoSplicing() == 0 || this.mLoginHandle.getVideoSplicing() == 1) {
                                if (mDoubleChannelMainWindowChn == 0) {
                                    binding.ibtYtFull.setVisibility(View.GONE);
                                }
                            } else if (mLoginHandle.getVideoSplicing() == 3) {
                                if (mDoubleChannelMainWindowChn == 1) {
                                    binding.ibtYtFull.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            binding.ibtYtFull.setVisibility(View.GONE);
                        }
                    }
                    // In display mode 2, PTZ control follows the channel in the main window.
                    changePTZSelectChannel(mDoubleChannelMainWindowChn);
                } else {
                    if (GlobalDefines.isSupportYT(mLoginHandle)) {
                        binding.ibtYtFull.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        binding.linkageTouchView.setVisibility(View.GONE);
        // First-time display mode dialogs are closed through their cancel handler rather than left
        // open over the landscape view.
        if (mFirstSetThreeEyesDisplayModeDialog != null && mFirstSetThreeEyesDisplayModeDialog.isShowing()) {
            mFirstSetThreeEyesDisplayModeDialog.onCancelClick();
        }
        if (mFirstSetFourEyesDisplayModeDialog != null && mFirstSetFourEyesDisplayModeDialog.isShowing()) {
            mFirstSetFourEyesDisplayModeDialog.onCancelClick();
        }
        LogUtil.d("LivePlayerFragment", "showLandscapeView final mDoubleChannelModeType=" + mDoubleChannelModeType);
    }

    /**
     * Passes -1 as the fourth argument.
     */
    private void dealWhitPlayerContainerDimensionRatio(int windowIndex, int width, int height) {
        dealWhitPlayerContainerDimensionRatio(windowIndex, width, height, -1);
    }
}
