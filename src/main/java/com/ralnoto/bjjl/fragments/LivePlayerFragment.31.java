package com.ralnoto.bjjl.fragments;

import android.view.View;

import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * Holds the live view's multi-camera layout state. mDoubleChannelModeType is the value passed to
 * setSubViewType, and several click handlers switch it between fixed pairs of values.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private boolean mIsPortrait;
    private HSMultiPlayer mMultiPlayer;
    private boolean mIsOpenLinkageMode;
    private int mSelectedPTZChannel;
    // 当前选中的窗口索引，用于多窗口
    private int mSelectedWindowIndex;
    private boolean mIsOpenPicInPic;
    //多通道主窗的通道号
    private int mDoubleChannelMainWindowChn;
    //画中画位置
    private int mDoubleChannelPicInPicPos;
    //多球显示模式
    private int mDoubleChannelDisplayMode;
    //多道子窗口模式
    private int mDoubleChannelModeType;

    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;

    private boolean mIsLanPassMode;
    private boolean mIsConnectedAP;

    // 更新球机视图变成多球视图
    private void changeViewForGunBall() {
        LogUtil.d("LivePlayerFragment", "changeViewForGunBall() called");

        if (isMultiCamPlayMode()) {
            // With no login handle the splicing value stays 0, so the view follows the splicing 0
            // rules.
            int nVideoSplicing = 0;
            if (null != mLoginHandle) {
                nVideoSplicing = mLoginHandle.getVideoSplicing();
            }
            boolean isThreeCam = isThreeCam(nVideoSplicing);
            boolean isRealThreeCam = isRealThreeCam(nVideoSplicing);
            updateMultiCamLabelTxt();

            if (null != mMultiPlayer && null != mMultiPlayer.getGLFisheyeView()) {
                if (mIsPortrait) {
                    if (isThreeCam) {
                        // Portrait three-cam uses 19 for splicing 7 and 10 otherwise. Portrait
                        // double-cam uses 0, which is the only type where clickLinkage shows the
                        // touch view.
                        if (nVideoSplicing == 7) {
                            mDoubleChannelModeType = 19;
                        } else {
                            mDoubleChannelModeType = 10;
                        }
                    } else if (isDoubleCamPlayMode()) {
                        mDoubleChannelModeType = 0;
                    }
                } else {
                    if (isThreeCam) {
                        // Landscape three-cam starts at 12 with picture-in-picture and 16 without.
                        // The open/close and switch handlers toggle from these values.
                        mDoubleChannelModeType = mIsOpenPicInPic ? 12 : 16;
                    } else if (isDoubleCamPlayMode()) {
                        // Landscape double-cam uses 2 or 3 only in display mode 2. Any other
                        // display mode gives 1.
                        if (mDoubleChannelDisplayMode == 2) {
                            mDoubleChannelModeType = mIsOpenPicInPic ? 2 : 3;
                        } else {
                            mDoubleChannelModeType = 1;
                        }
                    }
                }

                // Four-cam is checked before three-cam, so a device matching both gets the
                // four-cam layout.
                if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                    mMultiPlayer.getGLFisheyeView().setDisplayMode(6);
                    mMultiPlayer.getGLFisheyeView().setMode(18);
                } else if (isThreeCamPlayMode() || isRealThreeCamPlayMode()) {
                    mMultiPlayer.getGLFisheyeView().setDisplayMode(3);
                    mMultiPlayer.getGLFisheyeView().setMode(17);
                } else if (isDoubleCamPlayMode()) {
                    mMultiPlayer.getGLFisheyeView().setDisplayMode(2);
                    mMultiPlayer.getGLFisheyeView().setMode(14);
                }

                // Real three-cam and four-cam modes skip these calls. In those modes the GL view
                // keeps whatever sub-view type, position and main channel it already had.
                if (!isRealThreeCamPlayMode() && !isRealFourCamPlayMode() && !isFourCamPlayMode()) {
                    mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
                    mMultiPlayer.getGLFisheyeView().setPicInPicPosition(mDoubleChannelPicInPicPos);
                    mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                }
            }

            // The switch button is disabled in both branches. Only its visibility differs.
            if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                binding.ibtChangeMulti.setEnabled(false);
                binding.ibtChangeMulti.setVisibility(View.INVISIBLE);
                binding.tvChangeMultiFull.setVisibility(View.GONE);
            } else {
                binding.ibtChangeMulti.setEnabled(false);
                binding.tvChangeMultiFull.setVisibility(View.GONE);
                binding.ibtChangeMulti.setVisibility(View.VISIBLE);
            }
            hideVideoZoomScale();

            if (!GlobalDefines.isPanoramicDevice(mLoginHandle) && GlobalDefines.isSupportYT(mLoginHandle)) {
                if (!isRealFourCamPlayMode() && !isFourCamPlayMode()) {
                    // The full-screen YT button is hidden when the main window is channel 0 for
                    // splicing 0 or 1, and channel 1 for splicing 3. Other splicing values leave
                    // it unchanged.
                    if (mDoubleChannelDisplayMode == 2) {
                        if (mIsOpenPicInPic) {
                            binding.ibtYtFull.setVisibility(View.VISIBLE);
                        } else {
                            if (mLoginHandle.getVideoSplicing() == 0 || mLoginHandle.getVideoSplicing() == 1) {
                                if (mDoubleChannelMainWindowChn == 0) {
                                    binding.ibtYtFull.setVisibility(View.GONE);
                                } else {
                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                                }
                            } else if (mLoginHandle.getVideoSplicing() == 3) {
                                if (mDoubleChannelMainWindowChn == 1) {
                                    binding.ibtYtFull.setVisibility(View.GONE);
                                } else {
                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    } else {
                        if (mDoubleChannelModeType == 3) {
                            if (mLoginHandle.getVideoSplicing() == 0 || mLoginHandle.getVideoSplicing() == 1) {
                                if (mDoubleChannelMainWindowChn == 0) {
                                    binding.ibtYtFull.setVisibility(View.GONE);
                                } else {
                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                                }
                            } else if (mLoginHandle.getVideoSplicing() == 3) {
                                if (mDoubleChannelMainWindowChn == 1) {
                                    binding.ibtYtFull.setVisibility(View.GONE);
                                } else {
                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            binding.ibtYtFull.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                binding.ibtPictureCtrlFull.setVisibility(View.VISIBLE);
                binding.ibtSwitchFull.setVisibility(View.GONE);
                // The adjust button is hidden only for four-cam. The other branches leave it as it
                // was.
                binding.ibtAdjustFull.setVisibility(View.GONE);
            } else if (isThreeCam || isRealThreeCam) {
                binding.ibtPictureCtrlFull.setVisibility(View.VISIBLE);
                binding.ibtSwitchFull.setVisibility(View.VISIBLE);
            } else if (mDoubleChannelDisplayMode == 2) {
                binding.ibtPictureCtrlFull.setVisibility(View.VISIBLE);
                binding.ibtSwitchFull.setVisibility(View.VISIBLE);
            } else {
                binding.ibtPictureCtrlFull.setVisibility(View.GONE);
                binding.ibtSwitchFull.setVisibility(View.GONE);
            }

            // The linkage touch view shows only in portrait, with linkage on, on a device that is
            // not three-cam.
            if (null != mLoginHandle && GlobalDefines.isSupportLinkage(mLoginHandle.getLinkageCalibrate())
                    && mIsPortrait && mIsOpenLinkageMode
                    && !isThreeCam) {
                changeLinkageTouchViewLocation();
                binding.linkageTouchView.setVisibility(View.VISIBLE);
            } else {
                binding.linkageTouchView.setVisibility(View.GONE);
            }
        } else {
            // The switch button is left disabled only when LAN pass mode and an AP connection are
            // both active.
            if (!mIsLanPassMode || !mIsConnectedAP) {
                binding.ibtChangeMulti.setEnabled(true);
            }
            binding.ibtChangeMulti.setVisibility(View.VISIBLE);
            binding.tvChangeMultiFull.setVisibility(View.VISIBLE);
            binding.ibtPictureCtrlFull.setVisibility(View.GONE);
            binding.ibtSwitchFull.setVisibility(View.GONE);
            binding.linkageTouchView.setVisibility(View.GONE);
        }
        updateDoubleBallPtzFlagView();
        LogUtil.d("LivePlayerFragment", "changeViewForGunBall final mDoubleChannelModeType=" + mDoubleChannelModeType);
    }

    // 枪球多画面全屏时点击切换多画面显示模式
    private void clickGunBallDisplayModeFull() {
        boolean supportSwitch = false;
        if (null != mLoginHandle && mLoginHandle.getVideoSplicing() == 5) {
            supportSwitch = true;
        }

        if (mDoubleChannelDisplayMode == 2) {
            mDoubleChannelDisplayMode = 1;
            mDoubleChannelModeType = 1;
            // The main window resets to channel 1 for splicing 3 and to channel 0 otherwise.
            mDoubleChannelMainWindowChn = null != mLoginHandle && mLoginHandle.getVideoSplicing() == 3 ? 1 : 0;
            binding.ibtPictureCtrlFull.setVisibility(View.GONE);
            binding.ibtSwitchFull.setVisibility(View.GONE);
        } else {
            //切换成画中画模式
            mDoubleChannelDisplayMode = 2;
            // Entering mode 2 forces picture-in-picture on. Leaving mode 2 does not clear the
            // flag, so changeViewForGunBall may see it still set.
            mIsOpenPicInPic = true;
            mDoubleChannelModeType = 2;
            mDoubleChannelMainWindowChn = null != mLoginHandle && mLoginHandle.getVideoSplicing() == 3 ? 1 : 0;
            binding.ibtPictureCtrlFull.setVisibility(View.VISIBLE);
            binding.ibtSwitchFull.setVisibility(View.VISIBLE);
            if (supportSwitch) {
                // For splicing 5 the PTZ channel follows the main window.
                changePTZSelectChannel(mDoubleChannelMainWindowChn);
            }
        }

        // This only ever shows the YT button, whatever channel the main window is on.
        if (GlobalDefines.isSupportYT(mLoginHandle)) {
            binding.ibtYtFull.setVisibility(View.VISIBLE);
        }

        if (null != mMultiPlayer && null != mMultiPlayer.getGLFisheyeView()) {
            mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
            mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
            mMultiPlayer.getGLFisheyeView().resetZoomView();
        }

        // Stored under one app-wide key, unlike the picture-in-picture position, which is stored
        // per device.
        SPUtil.getAppSharePreferences(mActivity).edit()
                .putInt("KEY_DOUBLE_CHANNEL_DISPLAY_MODE", mDoubleChannelDisplayMode)
                .apply();
        if (supportSwitch) {
            updateDoubleBallPtzFlagView();
        }

        if (null != mPreviewMoreFuncFullDialog) {
            // Keeps the full-screen more-function dialog in step with the new display mode.
            mPreviewMoreFuncFullDialog.setGunBallDisplayMode(true, mDoubleChannelDisplayMode);
        }
        LogUtil.d("LivePlayerFragment", "clickGunBallDisplayModeFull final mDoubleChannelModeType=" + mDoubleChannelModeType);
    }

    // 点击开启或关闭画中画
    private void clickOpenOrClosePicInPic() {
        if (isMultiCamPlayMode() && null != mMultiPlayer && null != mMultiPlayer.getGLFisheyeView()) {
            mIsOpenPicInPic = !mIsOpenPicInPic;
            boolean isThreeCam = isThreeCamPlayMode();
            if (isThreeCam) {
                if (mIsOpenPicInPic) {
                    if (mDoubleChannelModeType == 16) {
                        mDoubleChannelModeType = 12;
                    } else {
                        mDoubleChannelModeType = 13;
                    }
                } else {
                    if (mDoubleChannelModeType == 12) {
                        mDoubleChannelModeType = 16;
                    } else {
                        mDoubleChannelModeType = 18;
                    }
                }
            } else {
                mDoubleChannelModeType = mIsOpenPicInPic ? 2 : 3;
            }

            mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
            if (mIsOpenPicInPic) {
                if (GlobalDefines.isSupportYT(mLoginHandle)) {
                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                }
                hideVideoZoomScale();
            } else {
                if (isThreeCam) {
                    if (mDoubleChannelModeType == 16) {
                        if (GlobalDefines.isSupportYT(mLoginHandle)) {
                            binding.ibtYtFull.setVisibility(View.VISIBLE);
                        }
                    } else {
                        binding.ibtYtFull.setVisibility(View.GONE);
                    }
                } else {
                    if (null != mLoginHandle) {
                        if (mLoginHandle.getVideoSplicing() == 0 || mLoginHandle.getVideoSplicing() == 1) {
                            if (mDoubleChannelMainWindowChn == 0) {
                                binding.ibtYtFull.setVisibility(View.GONE);
                            } else {
                                if (GlobalDefines.isSupportYT(mLoginHandle))
                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                            }
                        } else if (mLoginHandle.getVideoSplicing() == 3) {
                            if (mDoubleChannelMainWindowChn == 1) {
                                binding.ibtYtFull.setVisibility(View.GONE);
                            } else {
                                if (GlobalDefines.isSupportYT(mLoginHandle))
                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        binding.ibtYtFull.setVisibility(View.GONE);
                    }
                }
            }
            // The PTZ flag visibility follows the full-screen title bar.
            showOrHideDoubleBallPtzFlag(binding.llTitleFull.getVisibility() == View.VISIBLE);
        }
        LogUtil.d("LivePlayerFragment", "clickOpenOrClosePicInPic final mDoubleChannelModeType=" + mDoubleChannelModeType);
    }

    // 点击调整图中图小窗口位置
    private void clickAdjustPicInPicLocation() {
        if (null != mMultiPlayer && null != mMultiPlayer.getGLFisheyeView() && mMultiPlayer.isPlaying(mSelectedWindowIndex)
                && mIsOpenPicInPic) {
            //画中画位置循环切换
            mDoubleChannelPicInPicPos = GlobalDefines.switchPicInPicLocation(mDoubleChannelPicInPicPos);
            mMultiPlayer.getGLFisheyeView().setPicInPicPosition(mDoubleChannelPicInPicPos);
            // Without device info the ID is 0, so all such cases share one stored position.
            String key = "key_double_channel_pic_in_pic_pos_" + (null != mDeviceInfo ? mDeviceInfo.getnDevID() : 0);
            SPUtil.getAppSharePreferences(mActivity).edit()
                    .putInt(key, mDoubleChannelPicInPicPos)
                    .apply();
            updateDoubleBallPtzFlagView();
        }
    }

    // 点击切换画中画显示左右
    private void clickSwitchPicInPicDisplay() {
        if (isMultiCamPlayMode() && null != mMultiPlayer && null != mMultiPlayer.getGLFisheyeView()) {
            boolean isThreeCam = isThreeCamPlayMode();

            if (isThreeCam) {
                if (mIsOpenPicInPic) {
                    if (mDoubleChannelModeType == 12) {
                        mDoubleChannelModeType = 13;
                    } else {
                        mDoubleChannelModeType = 12;
                    }
                } else {
                    if (mDoubleChannelModeType == 16) {
                        if (mDoubleChannelMainWindowChn != 0) {
                            mDoubleChannelMainWindowChn = 0;
                        }
                        mDoubleChannelModeType = 18;
                    } else {
                        mDoubleChannelModeType = 16;
                    }
                }
                mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
            } else {
                //画中画的两个窗口交换位置
                boolean supportSwitch = false;
                // Any main channel other than 0 becomes 0, so values outside 0 and 1 fall back to
                // 0.
                mDoubleChannelMainWindowChn = mDoubleChannelMainWindowChn == 0 ? 1 : 0;
                mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                if (null != mLoginHandle && mLoginHandle.getVideoSplicing() == 5) {
                    supportSwitch = true;
                }
                if (supportSwitch) {
                    // For splicing 5 the PTZ channel follows the main window, as in
                    // clickGunBallDisplayModeFull.
                    mSelectedPTZChannel = mDoubleChannelMainWindowChn;
                    updateDoubleBallPtzFlagView();
                }
            }

            if (mIsOpenPicInPic) {
                if (GlobalDefines.isSupportYT(mLoginHandle)) {
                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                }
            } else {
                if (isThreeCam) {
                    if (mDoubleChannelModeType == 16) {
                        if (GlobalDefines.isSupportYT(mLoginHandle)) {
                            binding.ibtYtFull.setVisibility(View.VISIBLE);
                        }
                    } else {
                        binding.ibtYtFull.setVisibility(View.GONE);
                    }
                } else {
                    if (null != mLoginHandle) {
                        // Here splicing 5 always shows the YT button. Splicing values other than 3
                        // and 5 use the channel 0 rule, which is wider than the 0 and 1 check in
                        // clickOpenOrClosePicInPic.
                        if (mLoginHandle.getVideoSplicing() == 3) {
                            if (mDoubleChannelMainWindowChn == 1) {
                                binding.ibtYtFull.setVisibility(View.GONE);
                            } else {
                                if (GlobalDefines.isSupportYT(mLoginHandle))
                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                            }
                        } else if (mLoginHandle.getVideoSplicing() == 5) {
                            if (GlobalDefines.isSupportYT(mLoginHandle))
                                binding.ibtYtFull.setVisibility(View.VISIBLE);
                        } else {
                            if (mDoubleChannelMainWindowChn == 0) {
                                binding.ibtYtFull.setVisibility(View.GONE);
                            } else {
                                if (GlobalDefines.isSupportYT(mLoginHandle))
                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        binding.ibtYtFull.setVisibility(View.GONE);
                    }
                }
            }

        }
        LogUtil.d("LivePlayerFragment", "clickSwitchPicInPicDisplay final mDoubleChannelModeType=" + mDoubleChannelModeType);
    }

    /**
     * Toggles linkage and always saves the new state. The touch view changes only in the portrait
     * double-cam layout, type 0.
     */
    private void clickLinkage() {
        if (null == mLoginHandle) {
            return;
        }

        mIsOpenLinkageMode = !mIsOpenLinkageMode;

        if (isDoubleCamPlayMode() && mDoubleChannelModeType == 0) {
            if (mIsOpenLinkageMode) {
                changeLinkageTouchViewLocation();
                binding.linkageTouchView.setVisibility(View.VISIBLE);

                if (null != mMultiPlayer && null != mMultiPlayer.getGLFisheyeView()) {
                    // Resets zoom when the touch view appears, so touch points line up with an
                    // unzoomed picture.
                    mMultiPlayer.getGLFisheyeView().resetZoomView();
                }
            } else {
                binding.linkageTouchView.setVisibility(View.GONE);
            }
        }

        SPUtil.getAppSharePreferences(mActivity).edit()
                .putBoolean("KEY_IS_OPEN_LINKAGE_MODE", mIsOpenLinkageMode)
                .apply();

        // The adapter is updated only while the more-function layout is visible.
        if (binding.clMoreLayout.getVisibility() == View.VISIBLE && null != mMoreFuncAdapter) {
            mMoreFuncAdapter.changeViewSelected(PreviewMoreFunctionAdapter.VIEW_TYPE.LINKAGE, mIsOpenLinkageMode, true);
        }
    }
}
