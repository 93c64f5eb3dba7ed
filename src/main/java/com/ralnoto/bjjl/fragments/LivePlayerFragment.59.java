package com.ralnoto.bjjl.fragments;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.FourCamTvVisibleState;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyeContextInfo;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;

/**
 * Live preview fragment. Its four-eye listener keeps the player view, stream, channel and overlay
 * UI in step with the play context's state.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;
    private int mSelectedWindowIndex;
    private HSMultiPlayer mMultiPlayer;
    // 画屏布局
    private List<LinearLayout> mLlMultiCamLabelList;
    private ConstraintLayout mPreviewRightTopLayout;
    // 是否画中画
    private boolean mIsOpenPicInPic;
    // 双画面模式下，作为主画面，显示哪一个通道
    private int mDoubleChannelMainWindowChn;
    // 画面位置
    private int mDoubleChannelPicInPicPos;
    // 双画面模式类型
    private int mDoubleChannelModeType;
    private boolean mIsPortrait;
    // 是不是初始化数字放大倍数
    private boolean mIsInitZoomMultiple;
    private boolean mIsOnPaused;
    // 0，1：窗口1的宽高;2，3：窗口2的宽高;4，5：窗口3的宽高;6，7：窗口4的宽高;8，9：全屏模式的宽高;
    private final int[] mPlayerContainerDimension;
    private final List<PreviewMoreFunctionAdapter.ItemInfo> mMoreFuncDataList;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private final RealFourEyePlayContext mRealFourEyePlayContext;
    private final FourCamTvVisibleState mFourCamTvVisibleState;

    /**
     * Each call builds a new listener with its own resize flag.
     */
    private RealFourEyePlayContext.OnStateChange getOnRealFourEyeStateChange() {
        return new RealFourEyePlayContext.OnStateChange() {
            private boolean mIsNeedAdjustPlayerSize = false;

            @Override
            public void onStateChange(RealFourEyePlayContext.RealFourStateTag oldState, RealFourEyePlayContext.RealFourStateTag newState, RealFourEyeContextInfo newInfo) {
                int doubleChannelModeType = newInfo.getDoubleChannelModeType();
                int doubleChannelMainWindowChn = newInfo.getDoubleChannelMainWindowChn();
                boolean withChildStream = newInfo.isWithThumbWin();
                // Computed before the pause check and kept in a field, because resetZoomView and
                // updatePlayerMainWinChn read it to skip updateScale when adjustPlayerSize will
                // run at the end of this call.
                mIsNeedAdjustPlayerSize = checkIsNeedAdjustPlayerSize(oldState, newState);
                LogUtil.d("LivePlayerFragment", "getOnRealFourEyeStateChange onStateChange [" + oldState + "] -> [" + newState + "]  newInfo:" + newInfo + " mIsOnPause:" + mIsOnPaused + " mDoubleMainChannel:" + mDoubleChannelMainWindowChn + ", callFrom=" + LogUtil.getCallStackTraceInfo());
                // State changes that arrive while paused are logged and then dropped. No UI or
                // player update is made for them.
                if (mIsOnPaused) {
                    return;
                }

                // TagUnknown as the new state means the four-eye context has been left. The normal
                // overlays are restored, and -1 is passed in place of a channel index for the
                // borders.
                if (newState == RealFourEyePlayContext.RealFourStateTag.TagUnknown) {
                    LogUtil.w("LivePlayerFragment", "onStateChange four exit context " + mRealFourEyePlayContext.getDeviceId());
                    binding.llSignalAndBatteryInfo.setVisibility(View.VISIBLE);
                    mPreviewRightTopLayout.setVisibility(View.VISIBLE);
                    mFourCamTvVisibleState.setApplyFourEyeContext(false);
                    updateFourEyePlayerBorderVisible(-1);
                    if (isSupportPTZDevice()) {
                        changePtzBtnVisibleEnableByType(true);
                        if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                            changeMoreFuncListPresetBtnVisible();
                        }
                    }
                    return;
                }

                // Coming from TagUnknown means the context was just applied, so the saved
                // pic-in-pic position is restored once on entry.
                if (oldState == RealFourEyePlayContext.RealFourStateTag.TagUnknown) {
                    mFourCamTvVisibleState.setApplyFourEyeContext(true);
                    LogUtil.w("LivePlayerFragment", "onStateChange four apply context " + mRealFourEyePlayContext.getDeviceId());
                    setPicInPicOriginPos();
                }

                if (isFourEyeDevice(mDeviceInfo, mLoginHandle)) {
                    // changeStream runs before changeReqScreen, and both read getStream for the
                    // selected window, so changing this order can change whether the channel
                    // switch happens.
                    changeStream(oldState, newState);
                    changeReqScreen(oldState, newState);
                }

                // Updates the main channel first, because the border call below reads
                // mDoubleChannelMainWindowChn rather than the value from newInfo.
                updatePlayerMainWinChn(newState, doubleChannelMainWindowChn);
                updateFourEyePlayerBorderVisible(mDoubleChannelMainWindowChn);

                if (isSupportPTZDevice()) {
                    changePtzBtnVisibleEnableByType(true);
                    if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                        changeMoreFuncListPresetBtnVisible();
                    }
                }

                /* 如果支持数字变焦模组和是有变焦功能通道,显示自动调整按钮 */
                if (GlobalDefines.isSupportFocusZoom(mLoginHandle) && isSelectedChnSupportZoomCtrl() && mIsInitZoomMultiple) {
                    binding.llFullDoubleZoom.setVisibility(View.VISIBLE);
                } else {
                    binding.llFullDoubleZoom.setVisibility(View.GONE);
                }

                // Must run before mDoubleChannelModeType is overwritten, since it compares the new
                // type with the stored one to decide whether to reset zoom.
                updatePlayerSubViewType(doubleChannelModeType, withChildStream);
                handlePlayerPortraitDoubleClick(newState);

                if (mIsNeedAdjustPlayerSize) {
                    adjustPlayerSize();
                }
                updateRelateUI(newState);
            }

            private void updatePlayerMainWinChn(RealFourEyePlayContext.RealFourStateTag newState, int newChn) {
                int oldChn = mDoubleChannelMainWindowChn;
                // A negative channel from the context means "no change", so the current main
                // channel is kept.
                if (newChn < 0) {
                    newChn = oldChn;
                }
                if (newChn != oldChn) {
                    mDoubleChannelMainWindowChn = newChn;
                    if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                        mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                        resetZoomView();
                        // Skipped when a resize is pending, because adjustPlayerSize rescales
                        // afterwards.
                        if (!mIsNeedAdjustPlayerSize) {
                            mMultiPlayer.getGLFisheyeView().updateScale();
                        }
                    }
                }
            }

            private void updatePlayerSubViewType(int subViewType, boolean withChildStream) {
                if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                    // 设置双画面的模式
                    mMultiPlayer.getGLFisheyeView().setSubViewType(subViewType);
                    //开启关闭子码流
                    mMultiPlayer.setThumbWinEnable(mSelectedWindowIndex, withChildStream);
                    if (subViewType != mDoubleChannelModeType) {
                        resetZoomView();
                    }
                }
                // Stored even when there is no player or view, so the next comparison uses the
                // latest type.
                mDoubleChannelModeType = subViewType;
            }

            // Each portrait single state maps to full screen on channel 0 to 3. Every other state
            // turns full screen off and leaves zoom as it is.
            private void handlePlayerPortraitDoubleClick(RealFourEyePlayContext.RealFourStateTag newState) {
                switch (newState) {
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
                    case TagPortraitSingle3State:
                        HSDisplayViewContext.setFullScreen(true, 3);
                        resetZoomView();
                        break;
                    default:
                        HSDisplayViewContext.setFullScreen(false, 0);
                        break;
                }
            }

            // A resize is needed when the orientation flips, or when both states are portrait and
            // exactly one of them is the vertical-four layout.
            private boolean checkIsNeedAdjustPlayerSize(RealFourEyePlayContext.RealFourStateTag oldState, RealFourEyePlayContext.RealFourStateTag newState) {
                boolean isJustStateMainWinChnChanged = (newState.tagIsPortrait && oldState.tagIsPortrait &&
                        RealFourEyePlayContext.isPortraitVerticalFourState(oldState) != RealFourEyePlayContext.isPortraitVerticalFourState(newState));
                boolean isStateOrientationChanged = (newState.tagIsPortrait != oldState.tagIsPortrait);
                return isJustStateMainWinChnChanged || isStateOrientationChanged;
            }

            private void updateRelateUI(RealFourEyePlayContext.RealFourStateTag newState) {
                // The pic-in-pic flag follows the new state, and both full-screen buttons are
                // hidden in every four-eye state.
                mIsOpenPicInPic = RealFourEyePlayContext.isPicInPicState(newState);
                binding.ibtAdjustFull.setVisibility(View.GONE);
                binding.ibtSwitchFull.setVisibility(View.GONE);
                updateFourCamLabel(newState);
            }

            private void setPicInPicOriginPos() {
                SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
                String key = "key_double_channel_pic_in_pic_pos_" + mRealFourEyePlayContext.getDeviceId();
                if (sp != null) {
                    // The position is stored per device id and defaults to 8 when nothing has been
                    // saved. If no preferences are available, the current position is left
                    // unchanged.
                    int originPos = sp.getInt(key, 8);
                    mDoubleChannelPicInPicPos = originPos;
                    if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                        mMultiPlayer.getGLFisheyeView().setPicInPicPosition(originPos);
                    }
                }
            }

            private void updateFourCamLabel(RealFourEyePlayContext.RealFourStateTag state) {
                // INVISIBLE rather than GONE keeps each label's space in the layout, so the other
                // labels don't move.
                for (int i = 0; i < mLlMultiCamLabelList.size(); i++) {
                    boolean shouldShowTv = RealFourEyePlayContext.getFourCamTextViewVisible(state, i);
                    mLlMultiCamLabelList.get(i).setVisibility(shouldShowTv ? View.VISIBLE : View.INVISIBLE);
                    mLlMultiCamLabelList.get(i).requestLayout();
                    mLlMultiCamLabelList.get(i).invalidate();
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

            private void adjustPlayerSize() {
                if (mIsPortrait) {
                    // 横竖屏切换的时候，需要调整分屏画面比例
                    int width = mPlayerContainerDimension[mSelectedWindowIndex * 2];
                    int height = mPlayerContainerDimension[mSelectedWindowIndex * 2 + 1];
                    if (width == 0 || height == 0) {
                        width = mPlayerContainerDimension[8];
                        height = mPlayerContainerDimension[9];
                        if (width == 0 || height == 0) {
                            width = 4;
                            height = 3;
                        }
                    }
                    dealWhitPlayerContainerDimensionRatio(mSelectedWindowIndex, width, height);
                }
            }

            private void changeStream(RealFourEyePlayContext.RealFourStateTag oldState, RealFourEyePlayContext.RealFourStateTag newState) {
                boolean shouldChangeStream = false;

                if (newState == RealFourEyePlayContext.RealFourStateTag.TagPortraitGridState
                        || newState == RealFourEyePlayContext.RealFourStateTag.TagPortraitVerticalFourState
                        || newState == RealFourEyePlayContext.RealFourStateTag.TagPortraitVerticalFourWithThumbState
                        || newState == RealFourEyePlayContext.RealFourStateTag.TagLandscapeGridState
                        || newState == RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn0WithThreePicInPicState
                        || newState == RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn1WithThreePicInPicState
                        || newState == RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn2WithThreePicInPicState
                        || newState == RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn3WithThreePicInPicState) {
                    shouldChangeStream = true;
                }

                // Applies only when the selected window is on stream 1 and the new state shows
                // several channels at once. It then switches to stream 0.
                if (shouldChangeStream && mMultiPlayer != null && mMultiPlayer.getStream(mSelectedWindowIndex) == 1) {
                    mMultiPlayer.changeStream(mSelectedWindowIndex, 0, 15);
                    changeStreamView(0);
                }
            }

            // Only switches channel when the old and new states are both members of the same group
            // of four. For example, a move from TagPortraitSingle1State to TagPortraitSingle3State
            // gives newIndex 3. Moving between groups, or keeping the same state, leaves the
            // channel alone.
            private void changeReqScreen(RealFourEyePlayContext.RealFourStateTag oldState, RealFourEyePlayContext.RealFourStateTag newState) {
                if (newState == oldState) {
                    return;
                }
                // 同一组分屏状态之间切换窗口时，切换到对应的通道
                RealFourEyePlayContext.RealFourStateTag[] targetTagArray = null;
                RealFourEyePlayContext.RealFourStateTag[] portraitFourState = new RealFourEyePlayContext.RealFourStateTag[]{
                        RealFourEyePlayContext.RealFourStateTag.TagPortraitSingle0State,
                        RealFourEyePlayContext.RealFourStateTag.TagPortraitSingle1State,
                        RealFourEyePlayContext.RealFourStateTag.TagPortraitSingle2State,
                        RealFourEyePlayContext.RealFourStateTag.TagPortraitSingle3State
                };
                RealFourEyePlayContext.RealFourStateTag[] landscapePicInPic4State = new RealFourEyePlayContext.RealFourStateTag[]{
                        RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn0WithThreePicInPicState,
                        RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn1WithThreePicInPicState,
                        RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn2WithThreePicInPicState,
                        RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn3WithThreePicInPicState
                };
                RealFourEyePlayContext.RealFourStateTag[] landscapeSingle4State = new RealFourEyePlayContext.RealFourStateTag[]{
                        RealFourEyePlayContext.RealFourStateTag.TagLandscapeSingle0State,
                        RealFourEyePlayContext.RealFourStateTag.TagLandscapeSingle1State,
                        RealFourEyePlayContext.RealFourStateTag.TagLandscapeSingle2State,
                        RealFourEyePlayContext.RealFourStateTag.TagLandscapeSingle3State
                };
                if (RealFourEyePlayContext.isTargetTagInTags(oldState, portraitFourState)
                        && RealFourEyePlayContext.isTargetTagInTags(newState, portraitFourState)) {
                    targetTagArray = portraitFourState;
                } else if (RealFourEyePlayContext.isTargetTagInTags(oldState, landscapePicInPic4State)
                        && RealFourEyePlayContext.isTargetTagInTags(newState, landscapePicInPic4State)) {
                    targetTagArray = landscapePicInPic4State;
                } else if (RealFourEyePlayContext.isTargetTagInTags(oldState, landscapeSingle4State)
                        && RealFourEyePlayContext.isTargetTagInTags(newState, landscapeSingle4State)) {
                    targetTagArray = landscapeSingle4State;
                }
                if (targetTagArray == null) {
                    return;
                }
                // The channel switch happens only while the selected window is on stream 1.
                if (mMultiPlayer != null && mMultiPlayer.getStream(mSelectedWindowIndex) == 1) {
                    // The group checks above guarantee that newState is in targetTagArray, so this
                    // default of 0 is never what gets used.
                    int newIndex = 0;
                    for (int i = 0; i < targetTagArray.length; i++) {
                        if (newState == targetTagArray[i]) {
                            newIndex = i;
                            break;
                        }
                    }
                    if (mLoginHandle != null) {
                        int videoSplicing = mLoginHandle.getVideoSplicing();
                        // Converts a channel number into a one-bit mask. If getVsChn returns 2,
                        // the mask is 1 << 2 = 4.
                        int newChn = 1 << HSDisplayUtils.getVsChn(videoSplicing, newIndex);
                        mMultiPlayer.changeVsChn(mSelectedWindowIndex, newChn);
                    }
                }
            }
        };
    }

    private void handlePanoBulb(DeviceInfo deviceInfo, LoginHandle loginHandle)
    {
        LogUtil.d("LivePlayerFragment", "handlePanoBulb info=" + deviceInfo + ",handle=" + loginHandle);
        // Runs only outside the oversea build, for platform types below DEVICE_PLATFORM_TYPE_NEW,
        // when the device is flagged as a pano bulb or detected as a pano light, and when a
        // handler exists. The work is posted to that handler.
        if(!GlobalConfiguration.sIsOversea && deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(loginHandle)) && mBaseFragmentHandler != null)
        {
            mBaseFragmentHandler.post(()->
            {
                deviceInfo.setPanoBulb(true);
                DeviceManager.getInstance().setPanoBulb(deviceInfo.getnDevID(), true);
                // Removes at most one LIGHT_CTRL item. The break stops the loop right after the
                // removal, so the shifted indices are never walked.
                for(int i = 0; i < mMoreFuncDataList.size(); i++)
                {
                    if(mMoreFuncDataList.get(i).getViewType() == PreviewMoreFunctionAdapter.VIEW_TYPE.LIGHT_CTRL)
                    {
                        mMoreFuncDataList.remove(i);
                        break;
                    }
                }
                if(mMoreFuncAdapter != null)
                {
                    mMoreFuncAdapter.notifyDataSetChanged();
                }
                binding.ibtLightControlFull.setVisibility(View.GONE);
                mActivity.startSetPanoThread(mBaseFragmentHandler, deviceInfo, loginHandle, null, null);

                LogUtil.d("LivePlayerFragment", "handlePanoBulb mMultiPlayer=" + mMultiPlayer + ",mSelectedWindowIndex=" + mSelectedWindowIndex);
                if (mMultiPlayer != null && mLoginHandle != null) {
                    // The light parameter is sent only if the status differs from 1003. The status
                    // is recorded only when setLightParam reports success.
                    if(1003 != mLoginHandle.getLightStatus())
                    {
                        boolean ret = mMultiPlayer.setLightParam(mSelectedWindowIndex, 1003, 0, true);
                        LogUtil.d("LivePlayerFragment", "handlePanoBulb result=" + ret);
                        if(ret && mLoginHandle != null)
                        {
                            mLoginHandle.setLightStatus(1003);
                        }
                    }
                }
            });
        }
    }

    private void showSDCardFormatTipDialog(DeviceInfo deviceInfo, LoginHandle loginHandle)
    {
        new CommonBottomDialog(mActivity)
                .setTitleText(R.string.tf_card_unavailable)
                .setContentText(R.string.tf_card_unavailable_format_tip)
                .setCancelText(R.string.str_cancel)
                .setConfirmText(R.string.str_format_sd_card_comfirm)
                .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                    @Override
                    public void onClickConfirm(CommonBottomDialog dialog)
                    {
                        // The loading dialog is shown before the format thread starts, so
                        // cancelling it can stop the thread. Choosing cancel in this dialog does
                        // nothing.
                        dialog.dismiss();
                        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel()
                            {
                                stopSDCardFormatThread();
                            }
                        });
                        startSDCardFormatThread(deviceInfo, loginHandle);

                    }

                    @Override
                    public void onClickCancel() {
                    }
                }).show();
    }

}
