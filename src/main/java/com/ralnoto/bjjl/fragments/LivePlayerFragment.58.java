package com.ralnoto.bjjl.fragments;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyeContextInfo;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.ThreeCamTvVisibleState;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import java.util.List;

/**
 * 实时播放Fragment
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    private final ThreeCamTvVisibleState mThreeCamTvVisibleState;
    private final int[] mPlayerContainerDimension;
    private boolean mIsOnPaused;
    private LoginHandle mLoginHandle;
    private MediaPlayerActivity mActivity;
    private List<LinearLayout> mLlMultiCamLabelList;
    private ConstraintLayout mPreviewRightTopLayout;
    // 多路播放
    private HSMultiPlayer mMultiPlayer;
    // 当前选中的窗口索引
    private int mSelectedWindowIndex;
    private boolean mIsOpenPicInPic;
    private int mDoubleChannelMainWindowChn;
    private int mDoubleChannelPicInPicPos;
    private int mDoubleChannelModeType;
    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog;
    private boolean mIsPortrait;
    private boolean mIsInitZoomMultiple;

    private RealThreeEyePlayContext.OnStateChange getOnRealThreeEyeStateChange() {
        return new RealThreeEyePlayContext.OnStateChange() {
            // The flag lives in the listener, so every listener returned by this method keeps its
            // own value across callbacks.
            private boolean mIsNeedAdjustPlayerSize = false;

            @Override
            public void onStateChange(RealThreeEyePlayContext.RealThreeStateTag oldTag, RealThreeEyePlayContext.RealThreeStateTag newTag, RealThreeEyeContextInfo newInfo) {
                // get参数
                int doubleChannelModeType = newInfo.getDoubleChannelModeType();
                int doubleChannelMainWindowChn = newInfo.getDoubleChannelMainWindowChn();
                boolean withThumbWin = newInfo.isWithThumbWin();
                // Computed before the pause check and before any helper runs, because
                // updatePlayerMainWinChn and resetZoomView read it to skip updateScale when
                // adjustPlayerSize will run later in this same callback.
                mIsNeedAdjustPlayerSize = checkIsNeedAdjustPlayerSize(oldTag, newTag);
                LogUtil.d("LivePlayerFragment", "getOnRealThreeEyeStateChange onStateChange ["
                        + oldTag + "] -> [" + newTag + "]  newInfo:" + newInfo +
                        " mIsOnPause:" + mIsOnPaused +
                        " mDoubleMainChannel:" + mDoubleChannelMainWindowChn);
                // While paused the state change is dropped entirely, so no UI or player setting is
                // applied; the flag above is still updated.
                if (mIsOnPaused) {
                    return;
                }
                // TagUnknown means the three-eye context is left: restore the normal overlays,
                // clear all player borders with -1 and stop, so no main window, sub-view or size
                // logic runs.
                if (newTag == RealThreeEyePlayContext.RealThreeStateTag.TagUnknown) {
                    LogUtil.w("LivePlayerFragment", "onStateChange exit context "
                            + mRealThreeEyePlayContext.getDeviceId());
                    // 显示信号和电量信息
                    binding.llSignalAndBatteryInfo.setVisibility(View.VISIBLE);
                    mPreviewRightTopLayout.setVisibility(View.VISIBLE);
                    mThreeCamTvVisibleState.setApplyThreeEyeContext(false);
                    updateThreeEyePlayerBorderVisible(-1);
                    if (isSupportMultiBallPtzType()) {
                        changePtzBtnEnableByType(true);
                        if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                            changeMoreFuncListPtzBtnEnable(true);
                        }
                    }
                    return;
                } else if (oldTag == RealThreeEyePlayContext.RealThreeStateTag.TagUnknown) {
                    // Entering the context from TagUnknown loads the saved picture-in-picture
                    // position before the main window channel is applied.
                    mThreeCamTvVisibleState.setApplyThreeEyeContext(true);
                    LogUtil.w("LivePlayerFragment", "onStateChange apply context "
                            + mRealThreeEyePlayContext.getDeviceId());
                    setPicInPicOriginPos();
                }
                // set参数
                updatePlayerMainWinChn(newTag, doubleChannelMainWindowChn);     // 设置播放界面的主窗口
                updateThreeEyePlayerBorderVisible(mDoubleChannelMainWindowChn);

                if (isSupportMultiBallPtzType()) {
                    changePtzBtnEnableByType(true);
                    if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                        changeMoreFuncListPtzBtnEnable(true);
                    }
                }
                // The double zoom bar is shown only when the device supports focus zoom, the
                // selected channel supports zoom control and the zoom multiple has been
                // initialised.
                if (GlobalDefines.isSupportFocusZoom(mLoginHandle)
                        && isSelectedChnSupportZoomCtrl()
                        && mIsInitZoomMultiple) {
                    binding.llFullDoubleZoom.setVisibility(View.VISIBLE);
                } else {
                    binding.llFullDoubleZoom.setVisibility(View.GONE);
                }
                // 子视图类型
                updatePlayerSubViewType(doubleChannelModeType, withThumbWin);
                // 处理双击切换到单通道或从单通道切换到多通道的多种情况
                handlePlayerPortraitDoubleClick(newTag);
                if (mIsNeedAdjustPlayerSize) {
                    adjustPlayerSize();
                }
                updateRelateUI(newTag);
            }

            /**
             * 更新主窗口通道；未指定时，横屏二合一状态沿用通道1或2，否则沿用当前通道
             */
            private void updatePlayerMainWinChn(RealThreeEyePlayContext.RealThreeStateTag newTag, int mainWindowChn) {
                int currentChn = mDoubleChannelMainWindowChn;
                // A negative channel means none was given. In the landscape two-merge state it
                // becomes 1 unless the current channel is already 1 or 2; for example current 0
                // gives 1 and current 2 stays 2. Other states keep the current channel.
                if (mainWindowChn < 0) {
                    if (newTag == RealThreeEyePlayContext.RealThreeStateTag.TagLandscapeTwoMergeState) {
                        mainWindowChn = 1;
                        if (currentChn == 1 || currentChn == 2) {
                            mainWindowChn = currentChn;
                        }
                    } else {
                        mainWindowChn = currentChn;
                    }
                }
                // Only a real change touches the view, so repeated states with the same channel do
                // not reset the zoom.
                if (mainWindowChn != mDoubleChannelMainWindowChn) {
                    mDoubleChannelMainWindowChn = mainWindowChn;
                    if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                        mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                        resetZoomView();
                        // Scaling now is skipped when a player size change follows in this
                        // callback.
                        if (!mIsNeedAdjustPlayerSize) {
                            mMultiPlayer.getGLFisheyeView().updateScale();
                        }
                    }
                }
            }

            private void updatePlayerSubViewType(int modeType, boolean withThumbWin) {
                if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                    mMultiPlayer.getGLFisheyeView().setSubViewType(modeType);
                    mMultiPlayer.setThumbWinEnable(mSelectedWindowIndex, withThumbWin);
                    // Zoom is reset only when the sub-view mode changes; the mode is stored below
                    // even when there is no player view.
                    if (modeType != mDoubleChannelModeType) {
                        resetZoomView();
                    }
                }
                mDoubleChannelModeType = modeType;
            }

            private void handlePlayerPortraitDoubleClick(RealThreeEyePlayContext.RealThreeStateTag newTag) {
                // The three portrait single states show that one channel full screen; every other
                // state turns full screen off.
                switch (newTag) {
                    case TagPortraitSingle0State:
                        HSDisplayViewContext.setFullScreen(true, 0);
                        resetZoomView();
                        break;
                    case TagPortraitSingle1State:
                        HSDisplayViewContext.setFullScreen(true, 1);
                        resetZoomView();
                        break;
                    case TagPortraitSingle2State:
                        HSDisplayViewContext.setFullScreen(true, 2);
                        resetZoomView();
                        break;
                    default:
                        HSDisplayViewContext.setFullScreen(false, 0);
                        break;
                }
            }

            /**
             * 当处理单通道或者多通道在竖屏或者横屏的切换时，需要改变PlayerView大小并且重新拉伸适配, 返回true
             *  @param oldTag 原状态
             * @param newTag 新状态
             * @return 是否需要重新修改播放器尺寸
             */
            private boolean checkIsNeedAdjustPlayerSize(RealThreeEyePlayContext.RealThreeStateTag oldTag,
                                                        RealThreeEyePlayContext.RealThreeStateTag newTag) {

                // Between two portrait states a resize is needed only when one is a vertical-three
                // state and the other is not. Any switch between portrait and landscape always
                // needs one.
                boolean isPortraitModeChange = newTag.tagIsPortrait
                        && oldTag.tagIsPortrait
                        && RealThreeEyePlayContext.isPortraitVerticalThreeState(oldTag)
                        != RealThreeEyePlayContext.isPortraitVerticalThreeState(newTag);
                boolean isScreenOrientationChange = newTag.tagIsPortrait != oldTag.tagIsPortrait;
                return isPortraitModeChange || isScreenOrientationChange;
            }

            private void updateRelateUI(RealThreeEyePlayContext.RealThreeStateTag newTag) {
                // A missing login handle is treated as splicing value 0.
                int playVideoSplicing = mLoginHandle == null ? 0 : mLoginHandle.getVideoSplicing();
                mIsOpenPicInPic = RealThreeEyePlayContext.isPicInPicState(newTag);
                // The switch-full button is shown for picture-in-picture, landscape two-merge and
                // landscape one states.
                boolean bFullVisible = mIsOpenPicInPic || newTag == RealThreeEyePlayContext.RealThreeStateTag.TagLandscapeTwoMergeState
                        || newTag == RealThreeEyePlayContext.RealThreeStateTag.TagLandscapeOneState;
                binding.ibtSwitchFull.setVisibility(bFullVisible ? View.VISIBLE : View.GONE);
                // The PTZ buttons below are only managed for devices that are not three-ball.
                if (!isThreeBallDevice(playVideoSplicing)) {
                    boolean isBtnYtVisible = newTag == RealThreeEyePlayContext.RealThreeStateTag.TagLandscapeOneState
                            || newTag == RealThreeEyePlayContext.RealThreeStateTag.TagLandscapeSingle0State
                            || RealThreeEyePlayContext.isPicInPicState(newTag);
                    binding.ibtYtFull.setVisibility(isBtnYtVisible ? View.VISIBLE : View.GONE);
                    if (!isBtnYtVisible) {
                        // 隐藏云台弹窗
                        if (mPreviewPtzCtrlFullDialog != null) {
                            mPreviewPtzCtrlFullDialog.dismiss();
                        }
                    }
                    // 竖屏模式-PTZ按钮的禁用显示
                    if (mMultiPlayer != null) {
                        boolean isRender = mMultiPlayer.isRender(mSelectedWindowIndex);
                        // The portrait bottom PTZ button is enabled only in these portrait states
                        // and only while the selected window is rendering.
                        boolean isPortraitNewState = newTag == RealThreeEyePlayContext.RealThreeStateTag.TagPortraitPinState
                                || newTag == RealThreeEyePlayContext.RealThreeStateTag.TagPortraitReversePinState
                                || newTag == RealThreeEyePlayContext.RealThreeStateTag.TagPortraitSingle0State
                                || newTag == RealThreeEyePlayContext.RealThreeStateTag.TagPortraitVerticalThreeState
                                || newTag == RealThreeEyePlayContext.RealThreeStateTag.TagPortraitVerticalThreeWithThumbState;
                        changePortraitBottomYtBtnEnable(isPortraitNewState && isRender);
                    }
                }

                updateThreeCamLabel(newTag);
            }

            /**
             * 从sp获取画中画默认位置并赋值原始位置
             */
            private void setPicInPicOriginPos() {
                SharedPreferences sharedPreferences =
                        SPUtil.getAppSharePreferences(mActivity);
                // The position is stored per device id, and 6 is used when nothing is saved; if
                // preferences are unavailable the previous position is kept.
                final String key = "key_double_channel_pic_in_pic_pos_" + mRealThreeEyePlayContext.getDeviceId();
                if (sharedPreferences != null) {
                    mDoubleChannelPicInPicPos = sharedPreferences
                            .getInt(key, 6);
                    if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                        mMultiPlayer.getGLFisheyeView().setPicInPicPosition(mDoubleChannelPicInPicPos);
                    }
                }
            }

            private void updateThreeCamLabel(RealThreeEyePlayContext.RealThreeStateTag newTag) {
                // Hidden labels use INVISIBLE rather than GONE, so they keep their layout space.
                for (int index = 0; index < mLlMultiCamLabelList.size(); index++) {
                    boolean isVisible = RealThreeEyePlayContext.getThreeCamTextViewVisible(newTag, index);
                    mLlMultiCamLabelList.get(index).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
                    mLlMultiCamLabelList.get(index).requestLayout();
                    mLlMultiCamLabelList.get(index).invalidate();
                }
            }

            private void resetZoomView() {
                if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                    mMultiPlayer.getGLFisheyeView().resetZoomView();
                    if (!mIsNeedAdjustPlayerSize) {
                        mMultiPlayer.getGLFisheyeView().updateScale();
                    }
                }
            }


            /**
             * 手动在切屏的时候设置播放界面的父布局长宽比
             */
            private void adjustPlayerSize() {
                // Only portrait mode sets the container ratio here; landscape is left unchanged.
                if (mIsPortrait) {
                    int[] ratio = new int[]{4, 3};
                    // The array holds a width and height pair for each window: window i uses slots
                    // 2i and 2i+1, so window 1 reads slots 2 and 3. Slots 8 and 9 act as the
                    // fallback pair, and 4:3 is used when that pair is also zero.
                    final int width = mPlayerContainerDimension[mSelectedWindowIndex * 2];
                    final int height = mPlayerContainerDimension[mSelectedWindowIndex * 2 + 1];
                    if (width != 0 && height != 0) {
                        ratio[0] = width;
                        ratio[1] = height;
                    } else {
                        if (mPlayerContainerDimension[8] != 0 && mPlayerContainerDimension[9] != 0) {
                            ratio[0] = mPlayerContainerDimension[8];
                            ratio[1] = mPlayerContainerDimension[9];
                        }
                    }
                    dealWhitPlayerContainerDimensionRatio(mSelectedWindowIndex, ratio[0], ratio[1]);
                }
            }
        };
    }
}
