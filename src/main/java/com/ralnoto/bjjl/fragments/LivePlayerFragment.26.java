package com.ralnoto.bjjl.fragments;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.example.hyfisheyepano.HSOpenGLESDisplayLibrary;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.widgets.StreamSelectPopupWindow;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding>  {

    private MediaPlayerActivity mActivity;

    private boolean mIsIntercom;
    private boolean mIsMultiMode;
    private boolean mIsRecording;
    private boolean mIsMarkHD;

    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;

    private StreamSelectPopupWindow mStreamSelectPopupWindow;

    private HSMultiPlayer mMultiPlayer;

    private int mSelectedWindowIndex;

    private int mCameraMode;
    private int mDoubleChannelModeType;
    private int mDoubleChannelMainWindowChn;
    // w/h pairs: indices 0-7 per play window, 8-9 current portrait ratio, 10-11 root view ratio
    private final int[] mPlayerContainerDimension;
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    private final RealFourEyePlayContext mRealFourEyePlayContext;

    private void dealWhitPlayerContainerDimensionRatio(int type, int w, int h, int vsPos) {
        LogUtil.d("LivePlayerFragment", "dealWhitPlayerContainerDimensionRatio() called with: playWnd = [" + type + "], width = [" + w + "], height = [" + h + "]");
        if (mIsMultiMode) {
            for (int i = 0; i < 4; ++i) {
                if (i != type) {
                    int finalW = mPlayerContainerDimension[i * 2];
                    int finalH = mPlayerContainerDimension[i * 2 + 1];
                    LogUtil.d("LivePlayerFragment", "dealWhitPlayerContainerDimensionRatio run: i=" + i + ", w=" + finalW + ", h=" + finalH);
                    if (finalW != 0 && finalH != 0) {
                        // A positive compare means the incoming ratio is wider than this window's
                        // stored ratio. The loop therefore keeps the narrowest w/h among the other
                        // three windows and the incoming one. For example, 16:9 (1.78) against a
                        // stored 4:3 (1.33) yields 4:3.
                        int compare = Float.compare((float) w / (float) h, (float) finalW / (float) finalH);
                        LogUtil.d("LivePlayerFragment", "dealWhitPlayerContainerDimensionRatio run: compare=" + compare);
                        if (compare > 0) {
                            w = finalW;
                            h = finalH;
                        }
                    }
                }
            }
            LogUtil.d("LivePlayerFragment", "dealWhitPlayerContainerDimensionRatio run: w=" + w + ", h=" + h);
            // A result taller than it is wide is replaced by a square 1:1 container, so the
            // multi-window grid never becomes portrait-shaped.
            if ((float) w / (float) h < 1f) {
                w = h = 1;
            }
            setPlayerContainerDimensionRatio(true, w, h, vsPos);
        } else {
            if (mLoginHandle != null){
                boolean isThreeZoomFourScenes = GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);
                if ((isRealThreeCam(mLoginHandle.getVideoSplicing()) || Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(vsPos)) && !isThreeZoomFourScenes) {
                    if (mDoubleChannelModeType == 17 && !HSDisplayViewContext.isFullScreen()) {
                        int maxHeight = binding.getRoot().getHeight();
                        int maxWidth = binding.getRoot().getWidth();
                        int bottomToolBarHeigh = binding.clBottomLayout.getHeight();
                        // The full stacked image fits when width/16*27 is no more than the height
                        // left above the bottom toolbar. For example, a width of 1080 needs 1822.5
                        // px. A root that has not been laid out yet (height <= 0) counts as
                        // fitting.
                        boolean canShowAllImage = maxHeight <= 0
                                || (maxWidth / 16.0 * 27 <= (maxHeight - bottomToolBarHeigh));
                        // The root size overrides w/h only after layout. Until then the caller's
                        // w/h are used and the thumbnail state is left unchanged.
                        if (maxHeight > 0) {
                            h = maxHeight - bottomToolBarHeigh;
                            // The thumbnail window is turned on only when the whole stacked image
                            // cannot fit.
                            mRealThreeEyePlayContext.setThumbWinEnable(!canShowAllImage);
                            w = maxWidth;
                        }
                        LogUtil.d("LivePlayerFragment", "dealWhitPlayerContainerDimensionRatio maxHeight:" + maxHeight + " maxWidth:" + maxWidth + " bottomToolBarHeight:" + bottomToolBarHeigh + " canShowAllImage:" + canShowAllImage);
                    } else {
                        Pair<Double, Double> pair = RealThreeEyePlayContext.getPortraitPinPlayerSize(mActivity);
                        w = pair.first.intValue();
                        h = pair.second.intValue();
                    }
                } else if ((mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().isFourChannelDevice()) || Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(vsPos) || isThreeZoomFourScenes) {
                    if (mDoubleChannelModeType == 23 && !HSOpenGLESDisplayLibrary.isFullScreen()) {
                        int maxHeight = binding.getRoot().getHeight();
                        int maxWidth = binding.getRoot().getWidth();
                        int bottomToolBarHeigh = binding.clBottomLayout.getHeight();
                        boolean canShowAllImage = maxHeight <= 0
                                || (maxWidth / 16.0 * 36 <= (maxHeight - bottomToolBarHeigh));
                        if (maxHeight > 0) {
                            h = maxHeight - bottomToolBarHeigh;
                            mRealFourEyePlayContext.setThumbWinEnable(!canShowAllImage);
                            w = maxWidth;
                        }
                        LogUtil.d("LivePlayerFragment", "dealWhitPlayerContainerDimensionRatio four maxHeight:" + maxHeight + " maxWidth:" + maxWidth + " bottomToolBarHeight:" + bottomToolBarHeigh + " canShowAllImage:" + canShowAllImage);
                    } else {
                        Pair<Double, Double> pair = RealFourEyePlayContext.getPortraitGridPlayerSize(mActivity);
                        w = pair.first.intValue();
                        h = pair.second.intValue();
                    }
                }
            }
            setPlayerContainerDimensionRatio(true, w, h, vsPos);
        }
    }

    /**
     * Passes -1 as vsPos, for callers that have no splicing position.
     */
    private void setPlayerContainerDimensionRatio(boolean isPortrait, int w, int h) {
        setPlayerContainerDimensionRatio(isPortrait, w, h, -1);
    }

    private void setPlayerContainerDimensionRatio(boolean isPortrait, int w, int h, int vsPos) {
        LogUtil.d("LivePlayerFragment", "setPlayerContainerDimensionRatio() called with: portrait = [" + isPortrait + "], width = [" + w + "], height = [" + h + "] camMode = [" + mCameraMode + "] vsPos = [" + vsPos + "] mIsMultiMode = [" + mIsMultiMode + "]");
        // A zero side would produce an invalid ratio such as "h,0:9", so the current layout is
        // kept instead. Landscape ignores w/h and never returns here.
        if (isPortrait && (w == 0 || h == 0)) {
            return;
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.clPlayerLayout.getLayoutParams();
        if (isPortrait) {
            // Only single-lens, landscape-shaped content is replaced by the recorded root-view
            // ratio. Multi-camera and spliced modes keep their computed size.
            if (!isRealThreeCamPlayMode()
                    && !isFourCamPlayMode()
                    && (mIsMultiMode || !Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(vsPos))
                    && !isRealFourCamPlayMode()
                    && (mIsMultiMode || !Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(vsPos))
                    && w > h) {
                LogUtil.d("LivePlayerFragment", "setPlayerContainerDimensionRatio: rootViewDimensionRatio w=" + mPlayerContainerDimension[10] + ", h=" + mPlayerContainerDimension[11]);
                if (mPlayerContainerDimension[10] != 0 && mPlayerContainerDimension[11] != 0) {
                    w = mPlayerContainerDimension[10];
                    h = mPlayerContainerDimension[11];
                }
            }
            // The ratio actually applied is stored at indices 8-9. This happens after any
            // root-view substitution.
            mPlayerContainerDimension[8] = w;
            mPlayerContainerDimension[9] = h;
            // A size of 0 (match constraints) is needed for dimensionRatio to take effect. The
            // "h," prefix makes height the side derived from the width.
            layoutParams.width = 0;
            layoutParams.height = 0;
            layoutParams.dimensionRatio = "h," + w + ":" + h;
        } else {
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.dimensionRatio = "";
        }
        binding.clPlayerLayout.setLayoutParams(layoutParams);
    }

    private void changePlayView(boolean isPlaying) {
        LogUtil.d("LivePlayerFragment", "changePlayView: " + isPlaying);
        // These may be called after the view is gone. Both the portrait and full-screen buttons
        // are kept in the same state.
        if (binding == null) return;
        binding.ibtPlay.setSelected(isPlaying);
        binding.ibtPlayFull.setSelected(isPlaying);
    }

    private void changeVoiceView(boolean isStart) {
        LogUtil.d("LivePlayerFragment", "changeVoiceView: " + isStart);
        if (binding == null) return;
        binding.ibtVoice.setSelected(isStart);
        binding.ibtVoiceFull.setSelected(isStart);
    }

    private void clickChangeStream(View view) {
        LogUtil.d("LivePlayerFragment", "clickChangeStream: ");
        // The checks run in priority order: intercom ignores the tap silently, then multi-window
        // and recording each block it with a message. Only a playing window may change stream.
        if (mIsIntercom) return;
        if (mIsMultiMode) {
            mActivity.showToast(getString(R.string.str_switch_single_screen_to_use_function), Toast.LENGTH_SHORT);
        } else if (mIsRecording) {
            showAlterRecordingDialog();
        } else if (mMultiPlayer == null) {
            return;
        } else if (mMultiPlayer.isPlaying(mSelectedWindowIndex)) {
            if (isRealFourCamPlayMode()) {
                int vsChn = getControlChannel();
                LogUtil.d("LivePlayerFragment", "clickChangeStream: four eye mDoubleChannelModeType[" + mDoubleChannelModeType + "] mainWindowChn[" + mDoubleChannelMainWindowChn + "] vsChn[" + vsChn + "]");
                switch (mDoubleChannelModeType) {
                    case 22:
                    case 23:
                        // Modes 22/23 toggle the stream. Leaving HD goes back to stream 0 with
                        // mask 15, which sets bits 0-3 for all four channels, and exits full
                        // screen.
                        if (mMultiPlayer.isHeightStream(mSelectedWindowIndex)) {
                            mMultiPlayer.changeStream(mSelectedWindowIndex, 0, 15);
                            changeStreamView(0);
                            HSOpenGLESDisplayLibrary.SetFullScreen(false, mDoubleChannelMainWindowChn);
                            mRealFourEyePlayContext.parsePortraitState(false, mDoubleChannelMainWindowChn);
                        } else {
                            if (mDeviceInfo != null && mLoginHandle != null) {
                                // The device face is refreshed before switching to a single
                                // channel.
                                updateDeviceFace(mSelectedWindowIndex, mDeviceInfo.getnDevID(), mDeviceInfo.isLanPassMode(), mLoginHandle.getVideoSplicing(),
                                        mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0,
                                        GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo)
                                );
                            }
                            // HD requests only the control channel's bit. For example, vsChn 2
                            // gives mask 4.
                            mMultiPlayer.changeStream(mSelectedWindowIndex, 1, 1 << vsChn);
                            changeStreamView(1);
                            HSOpenGLESDisplayLibrary.SetFullScreen(true, mDoubleChannelMainWindowChn);
                            mRealFourEyePlayContext.parsePortraitState(true, mDoubleChannelMainWindowChn);
                        }
                        break;
                    // Modes 24/25 always go to single-channel HD; there is no toggle back here.
                    case 24:
                    case 25:
                        if (mDeviceInfo != null && mLoginHandle != null) {
                            updateDeviceFace(mSelectedWindowIndex, mDeviceInfo.getnDevID(), mDeviceInfo.isLanPassMode(), mLoginHandle.getVideoSplicing(),
                                    mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0,
                                    GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo)
                            );
                        }
                        mMultiPlayer.changeStream(mSelectedWindowIndex, 1, 1 << vsChn);
                        changeStreamView(1);
                        mRealFourEyePlayContext.landscapeSwitchSingleScreen(mDoubleChannelMainWindowChn);
                        break;
                    // Mode 26 toggles like 22/23 but switches the landscape layout instead of full
                    // screen.
                    case 26:
                        if (mMultiPlayer.isHeightStream(mSelectedWindowIndex)) {
                            mMultiPlayer.changeStream(mSelectedWindowIndex, 0, 15);
                            changeStreamView(0);
                            mRealFourEyePlayContext.landscapeSwitchMultiScreen(mDoubleChannelMainWindowChn);
                        } else {
                            if (mDeviceInfo != null && mLoginHandle != null) {
                                updateDeviceFace(mSelectedWindowIndex, mDeviceInfo.getnDevID(), mDeviceInfo.isLanPassMode(), mLoginHandle.getVideoSplicing(),
                                        mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0,
                                        GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo)
                                );
                            }
                            mMultiPlayer.changeStream(mSelectedWindowIndex, 1, 1 << vsChn);
                            changeStreamView(1);
                            mRealFourEyePlayContext.landscapeSwitchSingleScreen(mDoubleChannelMainWindowChn);
                        }
                        break;
                    // Any other mode leaves the stream unchanged.
                    default:
                        break;
                }
            } else {
                if (GlobalConfiguration.sIsBetaMode
                        && GlobalConfiguration.sIsEnableIoTPreviewAutoSteam
                        && mLoginHandle != null
                        && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    // The popup is built once and reused. Its listener reads the current selected
                    // window at click time.
                    if (mStreamSelectPopupWindow == null) {
                        mStreamSelectPopupWindow = new StreamSelectPopupWindow(mActivity);
                        mStreamSelectPopupWindow.setOnClickListener(new StreamSelectPopupWindow.IOnClickListener() {
                            @Override
                            public void onStreamClick(int stream) {
                                mStreamSelectPopupWindow.dismiss();
                                mMultiPlayer.changeStream(mSelectedWindowIndex, stream);
                                changeStreamView(stream);
                            }
                        });
                    }
                    mStreamSelectPopupWindow.show(mMultiPlayer.getStream(mSelectedWindowIndex), view);
                } else {
                    // Newer platforms switch the stream in place, flipping between 0 and 1.
                    if (mLoginHandle != null
                            && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        boolean isHeightStream = mMultiPlayer.isHeightStream(mSelectedWindowIndex);
                        mMultiPlayer.changeStream(mSelectedWindowIndex, isHeightStream ? 0 : 1);
                        changeStreamView(isHeightStream ? 0 : 1);
                    } else {
                        // Older platforms need playback stopped and restarted. The restart waits
                        // 100 ms and requests the opposite of the current stream.
                        stopPlay(mSelectedWindowIndex);
                        mBaseFragmentHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The player may have been released during the delay.
                                if (mMultiPlayer == null) return;
                                boolean isHeightStream = mMultiPlayer.isHeightStream(mSelectedWindowIndex);
                                changeStreamView(isHeightStream ? 0 : 1);
                                startPlay(mSelectedWindowIndex, mLoginHandle, !isHeightStream,
                                        mDeviceInfo != null ? mDeviceInfo.getnSaveType() : 0,
                                        mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0,
                                        mDeviceInfo);
                            }
                        }, 100);
                    }
                }
            }
        } else {
            mActivity.showToast(getString(R.string.str_definition_limit), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Only stream 1 marks HD. Stream 2 shows "auto", and every other value shows SD. Both the
     * portrait and full-screen labels are updated.
     */
    private void changeStreamView(int stream) {
        LogUtil.d("LivePlayerFragment", "changeStreamView() called with: stream = [" + stream + "]");
        String str = getString(R.string.str_SD);
        mIsMarkHD = false;
        if (stream == 1) {
            str = getString(R.string.str_HD);
            mIsMarkHD = true;
        } else if (stream == 2) {
            str = getString(R.string.str_auto);
        }
        binding.tvStream.setText(str);
        binding.tvStreamFull.setText(str);
    }


}
