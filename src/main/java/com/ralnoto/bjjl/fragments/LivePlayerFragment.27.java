package com.ralnoto.bjjl.fragments;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private int mCameraMode;
    private boolean mIsMultiMode;// 是否为分屏模式
    private int mDoubleChannelMainWindowChn;// 点击全屏后默认显示的主窗口通道号
    private boolean mIsScaleONForThreeCam;// 对于三目以上的视频, 切到全屏后, 是不是自动满屏显示时的缩放参数
    private boolean mIsScaleONForGunBall;// 对于双目枪球的视频, 切到全屏后, 是不是自动满屏显示时的缩放参数
    private int mSelectedWindowIndex;// 当前选择的播放窗口

    // 各播放窗口的宽、高, 每个窗口占两项
    private final int[] mPlayerContainerDimension;

    // 多画面播放器
    private HSMultiPlayer mMultiPlayer;
    private List<TextView> mTv4GFlowList;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private MediaPlayerActivity mActivity;
    private boolean mIsRecording;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;

    private boolean mIsPortrait;
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    private final RealFourEyePlayContext mRealFourEyePlayContext;


    /**
     * 切换单屏/多屏
     */
    private void clickChangeMulti() {
        LogUtil.d("LivePlayerFragment", "clickChangeMulti: " + mIsMultiMode + " " + mSelectedWindowIndex);
        // Switching is refused while recording.
        if (mIsRecording) {
            showAlterRecordingDialog();
            return;
        }
        showAll4gCardShade(false);
        // Without a player or fisheye view, the mode is not changed; only the countdown dialog is
        // shown.
        if (mMultiPlayer == null || mMultiPlayer.getGLFisheyeView() == null) {
            show4CountDownDialog(mSelectedWindowIndex);
            return;
        }
        // This method does not assign mIsMultiMode, so the branch below tests the value from
        // before the switch. True leads into the single full-window view; false returns to the
        // split view.
        mMultiPlayer.updateMultiMode(!mIsMultiMode);
        if (mIsMultiMode) {
            LogUtil.e("LivePlayerFragment-PlayTimer", "clickChangeMulti call");
            previewTimerOperation(3, mSelectedWindowIndex);
            mMultiPlayer.getGLFisheyeView().setFisheyeON(mSelectedWindowIndex);
            // Falls back to device type 0 when there is no login handle.
            int deviceType = mLoginHandle == null ? 0 : mLoginHandle.getNewDeviceType();

            // 全景设备显示全景模式
            if (GlobalDefines.isPanoramicDevice(mLoginHandle)) {
                if (mIsPortrait) {
                    // The array holds two entries per window, width then height. For example,
                    // window 2 reads entries 4 and 5. A zero size means the window was not
                    // measured, so the ratio is left unchanged.
                    int nWidth = mPlayerContainerDimension[mSelectedWindowIndex * 2];
                    int nHeight = mPlayerContainerDimension[mSelectedWindowIndex * 2 + 1];
                    if (nWidth != 0 && nHeight != 0) {
                        setPlayerContainerDimensionRatio(true, nWidth, nHeight);
                    }
                }

                int fisheyeDisplayMode = 0;
                SharedPreferences cloudDeviceInfo = SPUtil.getAppSharePreferences(mActivity);
                // The saved mode is stored per device, e.g. device 1234 uses
                // "KEY_DISPLAY_MODE_1234". -1 means nothing was saved, so mode 0 is used.
                int displayMode = cloudDeviceInfo.getInt("KEY_DISPLAY_MODE_" + mLoginHandle.getnDeviceID(), -1);
                if (displayMode != -1) {
                    fisheyeDisplayMode = displayMode;
                }

                mMultiPlayer.getGLFisheyeView().setDisplayMode(5);
                mMultiPlayer.getGLFisheyeView().setMode(fisheyeDisplayMode);
            } else if (mLoginHandle != null && !isMultiCamPlayMode() && (GlobalDefines.isDoubleChannelDevice(deviceType)
                    || GlobalDefines.isTripleChannelDevice(deviceType)
                    || isFourEyeDevice(mDeviceInfo, mLoginHandle))) {// 双目/三目/四目设备

                int cameraCountMode = mLoginHandle.getVideoSplicing();
                int deviceID = mLoginHandle.getnDeviceID();
                // Playback stops and the view's data and channels are cleared before the camera
                // mode changes. Channels 0 and 1 are always cleaned, channel 2 only for three- and
                // four-camera devices, and channel 3 only for four-eye or three-zoom-four-scene
                // devices.
                stopPlay(mSelectedWindowIndex);
                mMultiPlayer.getGLFisheyeView().clearData(true);
                boolean isThreeCam = isThreeCam(cameraCountMode);
                boolean isRealThreeCam = isRealThreeCam(cameraCountMode);
                boolean isFourEye = isFourEyeDevice(mDeviceInfo, mLoginHandle);
                boolean is34Device = GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);

                mMultiPlayer.getGLFisheyeView().clean(0);
                mMultiPlayer.getGLFisheyeView().clean(1);
                if (isThreeCam || isRealThreeCam || isFourEye) {
                    mMultiPlayer.getGLFisheyeView().clean(2);
                }
                if (isFourEye || is34Device) {
                    mMultiPlayer.getGLFisheyeView().clean(3);
                }
                mMultiPlayer.getGLFisheyeView().clearSurface();
                if (isThreeCam) {
                    mCameraMode = 3;
                    mDoubleChannelMainWindowChn = 0;
                } else if (isRealThreeCam && !is34Device) {
                    mCameraMode = 4;
                    // Posted to the handler, so the menu visibility and orientation are read when
                    // the runnable runs, not now.
                    mBaseFragmentHandler.post(() ->
                            mRealThreeEyePlayContext.applyOrResume(mActivity, cameraCountMode, mDeviceInfo != null && mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0, deviceID,
                                    new RealThreeEyePlayContext.UIState(binding.clVideoMultiControlMenu.getVisibility() == View.VISIBLE, mIsPortrait),
                                    getOnRealThreeEyeStateChange())
                    );
                } else if (isFourEye || is34Device) {
                    // Camera modes set here: 3 for three-cam, 4 for real three-cam, 5 for
                    // four-eye, 6 for three-zoom-four-scene, and 1 for the default two-channel
                    // case.
                    mCameraMode = is34Device ? 6 : 5;
                    mBaseFragmentHandler.post(() ->
                            mRealFourEyePlayContext.applyOrResume(mActivity, cameraCountMode, mDeviceInfo != null && mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0, deviceID, GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo),
                                    new RealFourEyePlayContext.UIState(binding.clVideoMultiControlMenu.getVisibility() == View.VISIBLE, mIsPortrait),
                                    getOnRealFourEyeStateChange())
                    );
                } else {
                    mCameraMode = 1;
                    // 双目设备枪球主画面在副画面
                    mDoubleChannelMainWindowChn = mIsPortrait || mLoginHandle == null || mLoginHandle.getVideoSplicing() != 3 ? 0 : 1;// 副画面作为主画面显示
                }

                changeViewForGunBall();
                // 多摄像头默认播放全屏画面 （这里需要对一些设备进行特殊对待）
                if (mIsPortrait) {
                    if (isThreeCam) {
                        HSDisplayViewContext.setDisplayImageStretch(true);
                    }
                } else {
                    // In landscape, every 4G flow label is hidden before the scale setting is
                    // applied.
                    for (int i = 0; i < mTv4GFlowList.size(); i++) {
                        mTv4GFlowList.get(i).setVisibility(View.GONE);
                    }
                    if (isThreeCamPlayMode()) {
                        setScaleON(mIsScaleONForThreeCam);// 三目以上, 横屏进入全屏模式, 是否自动缩放
                    } else {
                        setScaleON(mIsScaleONForGunBall);// 双目枪球设备, 横屏进入全屏模式, 是否自动缩放
                    }
                }

                // Pairs with the clearData(true) call above; the layout reconfiguration happens
                // between the two.
                mMultiPlayer.getGLFisheyeView().clearData(false);


                // 4G设备预览受限时不启动播放
                boolean isStartPlay = !(
                        (GlobalDefines.is4GDevice(mDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceInfo.getModel()))
                                && previewRestrict4G(mSelectedWindowIndex)
                );
                // Playback restarts only when getnResult() is 256. Even then it is skipped for
                // user admin with a blank password, unless the device has the share save type.
                if (mLoginHandle.getnResult() == 256) {
                    // SHARE 分享App不需要提示，直接播放
                    if (!"admin".equals(mLoginHandle.getStrUsername()) || !"".equals(mLoginHandle.getStrPassword()) || (mDeviceInfo != null && mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE)) {
                        if (isStartPlay) {
                            // Runs 100 ms later, so mMultiPlayer is checked again before use.
                            // Four-eye devices always request the non-high stream.
                            mBaseFragmentHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMultiPlayer == null) {
                                        return;
                                    }
                                    int nSaveType = mDeviceInfo != null ? mDeviceInfo.getnSaveType() : 0;
                                    int p2pIdx = mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0;
                                    boolean isHeight = !isFourEye && mMultiPlayer.isHeightStream(mSelectedWindowIndex);
                                    startPlay(mSelectedWindowIndex, mLoginHandle, isHeight, nSaveType, p2pIdx, mDeviceInfo);
                                }
                            }, 100);
                        }
                    }
                }
            } else {
                if (mIsPortrait) {
                    int nWidth = mPlayerContainerDimension[mSelectedWindowIndex * 2];
                    int nHeight = mPlayerContainerDimension[mSelectedWindowIndex * 2 + 1];
                    if (nWidth != 0 && nHeight != 0) {
                        setPlayerContainerDimensionRatio(true, nWidth, nHeight);
                    }
                }

                mMultiPlayer.getGLFisheyeView().setDisplayMode(1);
                mMultiPlayer.getGLFisheyeView().setMode(13);
            }
        } else {
            mMultiPlayer.getGLFisheyeView().setDisplayMode(4);
            mMultiPlayer.getGLFisheyeView().setMode(16);

            mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
            mMultiPlayer.getGLFisheyeView().setFisheyeOFF();
            if (binding.clMoreLayout.getVisibility() == View.VISIBLE && GlobalDefines.isPanoramicDevice(mLoginHandle) && mMoreFuncAdapter != null) {
                mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.DISPLAY_MODE, mMultiPlayer.getGLFisheyeView().getMode(), true);
            }
            // Each real three/four-eye context is exited only if it was applied.
            if (mRealThreeEyePlayContext.isApply()) {
                mRealThreeEyePlayContext.exitContext();
            }
            if (mRealFourEyePlayContext.isApply()) {
                mRealFourEyePlayContext.exitContext();
            }
        }
        // Reached on every path except the recording refusal.
        show4CountDownDialog(mSelectedWindowIndex);
    }

    /**
     * 切换单屏多屏UI显示
     */
    private void changeMultiView(boolean isFullScreen) {
        LogUtil.d("LivePlayerFragment", "changeMultiView: " + isFullScreen);
        // Both controls show as selected in split view. In full screen, the label reads single
        // screen.
        binding.ibtChangeMulti.setSelected(!isFullScreen);
        binding.tvChangeMultiFull.setSelected(!isFullScreen);
        binding.tvChangeMultiFull.setText(getString(isFullScreen ? R.string.str_single_screen : R.string.str_multi_screen));
    }

}
