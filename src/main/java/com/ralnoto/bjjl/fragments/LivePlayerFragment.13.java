package com.ralnoto.bjjl.fragments;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.ui.PreviewZoomRouletteFullDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.NetSpeed;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.ITimeTextCallback;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;

    /**
     * 当前选中的窗口下标或者正在操作的窗口下标
     */
    private int mSelectedWindowIndex;

    /**
     * 用于选择不同设备的下标
     */
    private int mDevicePosition;

    /**
     * 是否是多设备界面
     */
    private boolean mIsMultiMode;

 private boolean mIsPortrait;


 /**
  * 网速数据收集
  */
 private NetSpeed mNetSpeed;

 private final RealFourEyePlayContext mRealFourEyePlayContext;
 private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    //SDK相关逻辑====================================================================================================================================
    /**
     * 是否为两路双画面拼接设备
     */
    private boolean mIsDevSpliceDoubleChannel;
    /**
     * 摄像头类型
     */
    private int mCameraMode;
    /**
     * 是否开启画中画
     */
    private boolean mIsOpenPicInPic;
    /**
     * 画中画的位置
     */
    private int mDoubleChannelPicInPicPos;
    /**
     * SDK播放器实例
     */
    private HSMultiPlayer mMultiPlayer;
    private LoginHandle mLoginHandle;
    private int mDoubleChannelMainWindowChn;// 双画面主窗口通道
    private int mDoubleChannelModeType; // 双画面窗口类型
    private int mDoubleChannelDisplayMode;// 双画面图像模式
    private boolean mIsOpenVoice;// 是否开启音频
 /**
  * 缩放Dialog实例对象
  */
 private PreviewZoomRouletteFullDialog mPreviewZoomRouletteFullDialog;
    private boolean mIsNeedClearData;// 为true时不再更新时间OSD

    private SimpleDateFormat mCodeStreamSdf;// 码流数据文件名称时间戳
    private String mCodeStreamFileName;// 码流数据文件名称

    private List<ImageButton> mIbtPlayList;// 播放按钮
    private List<TextView> mTvNoPreviewPermissionList;// 用于显示当前窗口无预览权限提示
    private boolean mIsIntercom;// 是否正在对讲
    private boolean mIsRecording;// 是否正在录像
    /**
     * Volatile so a thread reading the field sees the latest list reference.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;// 设备列表数据源
    private boolean mIsInitZoomMultiple;// 缩放倍数是否已初始化

    /**
     * The GL view is paused before it is detached from the player container.
     */
    private void removeGLFisheyeView() {
        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
            mMultiPlayer.getGLFisheyeView().onPause();
            ((FragmentLivePlayerBinding) binding).flPlayerContainer.removeView(mMultiPlayer.getGLFisheyeView());
        }
    }

    /**
     * Voice is blocked while recording, and nothing changes unless the selected window is playing.
     * mIsOpenVoice and its view flip only when pauseAudio or playAudio returns true.
     */
    private void clickVoice() {
        LogUtil.d("LivePlayerFragment", "clickVoice: " + mIsOpenVoice);
        if (mIsRecording) {
            showAlterRecordingDialog();
            return;
        }
        if (mMultiPlayer == null) {
            return;
        }
        if (mMultiPlayer.isPlaying(mSelectedWindowIndex)){
            mMultiPlayer.enableAudio(mSelectedWindowIndex, !mIsOpenVoice);
            boolean result = mIsOpenVoice ? mMultiPlayer.pauseAudio(mSelectedWindowIndex) : mMultiPlayer.playAudio(mSelectedWindowIndex);
            if (!result) {
                return;
            }
            mIsOpenVoice = !mIsOpenVoice;
            changeVoiceView(mIsOpenVoice);
        }
    }

    /**
     * False until the zoom multiple has been initialised. In portrait it is also false while the
     * PTZ layout is visible on the lens control tab. In landscape it is also false while the full
     * zoom dialog is showing.
     */
    private boolean canUpdateDoubleZoom() {
        if (!mIsInitZoomMultiple) {
            return false;
        }
        if (mIsPortrait) {
            if (((FragmentLivePlayerBinding) binding).clYtLayout.getVisibility() == View.VISIBLE && isSelectedLensCtrlTab()) {
                return false;
            }
        } else {
            if (mPreviewZoomRouletteFullDialog != null && mPreviewZoomRouletteFullDialog.isShowing()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Off the main thread this logs the caller's stack and returns false. Callers then post their
     * work to mBaseFragmentHandler.
     */
    private boolean checkIsMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.e("LivePlayerFragment", "checkIsMainThread error not main thread " + LogUtil.getCallStackTraceInfo());
            return false;
        }
        return true;
    }

    private void initSomeBeforePlay(int position, DeviceInfo deviceInfo, LoginHandle loginHandle, boolean isInitInstallDisplay, boolean isInitTimeOsd) {
        LogUtil.d("LivePlayerFragment", "initSomeBeforePlay() called with: index = [" + position + "], \ndeviceInfo = [" + deviceInfo + "], \nloginHandle = [" + loginHandle + "], \nisInitInstallDisplay = [" + isInitInstallDisplay + "], isInitTimeOsd = [" + isInitTimeOsd + "]");
        if (mMultiPlayer == null) {
            return;
        }
        // Three-eye context exit is always posted to the handler. The posted code checks isApply
        // again when it runs, since the state may change before then.
        if (mLoginHandle != null && mRealThreeEyePlayContext.isContextNotSame(mLoginHandle.getVideoSplicing(), mLoginHandle.getnDeviceID())) {
            mBaseFragmentHandler.post(() -> {
                if (mRealThreeEyePlayContext.isApply()) {
                    mRealThreeEyePlayContext.exitContext();
                }
            });
        }
        if (mLoginHandle != null && mRealFourEyePlayContext.isApply() && mRealFourEyePlayContext.isContextNotSame(mLoginHandle.getVideoSplicing(), mLoginHandle.getnDeviceID())) {
            // Four-eye context exit runs at once on the main thread and is posted otherwise. It
            // therefore finishes before the mode is chosen below only when the caller is already
            // on the main thread.
            if (checkIsMainThread()) {
                if (mRealFourEyePlayContext.isApply()) {
                    mRealFourEyePlayContext.exitContext();
                }
            } else {
                mBaseFragmentHandler.post(() -> {
                    if (mRealFourEyePlayContext.isApply()) {
                        mRealFourEyePlayContext.exitContext();
                    }
                });
            }
        }
        LogUtil.d("LivePlayerFragment", "initSomeBeforePlay: mIsMultiMode=" + mIsMultiMode + ", mCameraMode=" + mCameraMode);
        int mode;
        int displayMode;
        int installMode;
        // Chooses the GL display mode and image mode. In multi mode every window uses mode 4, and
        // display mode defaults to 16. In single mode a camType other than 0 gives mode 5 with
        // display mode defaulting to 0. Plain devices fall through to the lens-count checks.
        if (mIsMultiMode) {
            if (loginHandle != null && loginHandle.getCamType() != 0) {
                mode = 4;
                SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
                // Install and display modes are stored per device id. When no value is stored, -1
                // is read, and install mode falls back to 1 for camType 1 and 0 for any other
                // type.
                installMode = sp.getInt("KEY_INSTALL_MODE_" + loginHandle.getnDeviceID(), -1);
                LogUtil.d("LivePlayerFragment", new Object[]{"installMode=" + installMode});
                if (installMode == -1) {
                    if (loginHandle.getCamType() == 1) {
                        installMode = 1;
                    } else {
                        installMode = 0;
                    }
                }
                if (isInitInstallDisplay) {
                    mMultiPlayer.setFixType(position, installMode);
                    loginHandle.setFixType(installMode);
                }
                displayMode = sp.getInt("KEY_DISPLAY_MODE_" + loginHandle.getnDeviceID(), -1);
                LogUtil.d("LivePlayerFragment", new Object[]{"displayMode=" + displayMode});
                if (displayMode == -1) {
                    displayMode = 16;
                }
                if (isInitTimeOsd) {
                    LogUtil.d("LivePlayerFragment", "timeOSD initSomeBeforePlay: " + position + " " + loginHandle.getnDeviceID());
                    setTimeOsd(position, loginHandle);
                }
            } else {
                mode = 4;
                displayMode = 16;
            }
        } else if (loginHandle != null) {
            if (loginHandle.getCamType() != 0) {
                mode = 5;
                SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
                installMode = sp.getInt("KEY_INSTALL_MODE_" + loginHandle.getnDeviceID(), -1);
                LogUtil.d("LivePlayerFragment", new Object[]{"installMode=" + installMode});
                if (installMode == -1) {
                    if (loginHandle.getCamType() == 1) {
                        installMode = 1;
                    } else {
                        installMode = 0;
                    }
                }
                if (isInitInstallDisplay) {
                    mMultiPlayer.setFixType(position, installMode);
                    loginHandle.setFixType(installMode);
                }
                displayMode = sp.getInt("KEY_DISPLAY_MODE_" + loginHandle.getnDeviceID(), -1);
                LogUtil.d("LivePlayerFragment", new Object[]{"displayMode=" + displayMode});
                if (displayMode == -1) {
                    displayMode = 0;
                }
                if (isInitTimeOsd) {
                    LogUtil.d("LivePlayerFragment", "timeOSD initSomeBeforePlay: " + position + " " + loginHandle.getnDeviceID());
                    setTimeOsd(position, loginHandle);
                }
            } else {
                // Sub-view type for this layout: portrait gives 19 when splicing is 7, else 10.
                // Landscape gives 12 with picture-in-picture, else 16. The main channel is reset
                // to 0.
                if (isThreeCamPlayMode()) {
                    mode = 3;
                    if (mIsPortrait) {
                        if (loginHandle.getVideoSplicing() == 7) {
                            mDoubleChannelModeType = 19;
                        } else {
                            mDoubleChannelModeType = 10;
                        }
                    } else {
                        mDoubleChannelModeType = mIsOpenPicInPic ? 12 : 16;
                    }
                    mDoubleChannelMainWindowChn = 0;
                    displayMode = 17;
                } else if (isRealThreeCamPlayMode()) {
                    LogUtil.d("LivePlayerFragment", "initSomeBeforePlay: isRealThreeCamPlayMode");
                    mode = 3;
                    displayMode = 17;
                    // Always posted, so the visibility of the menu and the PTZ layout is read when
                    // the handler runs, not at call time.
                    mBaseFragmentHandler.post(() -> {
                        RealThreeEyePlayContext.UIState uiState = new RealThreeEyePlayContext.UIState(
                                ((FragmentLivePlayerBinding) binding).clVideoMultiControlMenu.getVisibility() == View.VISIBLE,
                                mIsPortrait,
                                ((FragmentLivePlayerBinding) binding).clYtLayout.getVisibility() == View.VISIBLE);
                        mRealThreeEyePlayContext.applyOrResume(mActivity.getApplicationContext(), loginHandle.getVideoSplicing(),
                                deviceInfo != null && deviceInfo.getDevAbility() != null ? deviceInfo.getDevAbility().getVsPos() : 0,
                                loginHandle.getnDeviceID(), uiState, getOnRealThreeEyeStateChange());
                    });
                } else if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                    mode = 6;
                    displayMode = 18;
                    // Same layout for real four-eye and four-eye devices. It is applied directly
                    // on the main thread and posted from any other thread.
                    if (checkIsMainThread()) {
                        RealFourEyePlayContext.UIState uiState = new RealFourEyePlayContext.UIState(
                                ((FragmentLivePlayerBinding) binding).clVideoMultiControlMenu.getVisibility() == View.VISIBLE,
                                mIsPortrait,
                                ((FragmentLivePlayerBinding) binding).clYtLayout.getVisibility() == View.VISIBLE);
                        mRealFourEyePlayContext.applyOrResume(mActivity.getApplicationContext(), loginHandle.getVideoSplicing(),
                                deviceInfo != null && deviceInfo.getDevAbility() != null ? deviceInfo.getDevAbility().getVsPos() : 0,
                                loginHandle.getnDeviceID(), GlobalDefines.isThreeZoomFourScenesDevice(deviceInfo), uiState, getOnRealFourEyeStateChange());
                    } else {
                        mBaseFragmentHandler.post(() -> {
                            RealFourEyePlayContext.UIState uiState = new RealFourEyePlayContext.UIState(
                                    ((FragmentLivePlayerBinding) binding).clVideoMultiControlMenu.getVisibility() == View.VISIBLE,
                                    mIsPortrait,
                                    ((FragmentLivePlayerBinding) binding).clYtLayout.getVisibility() == View.VISIBLE);
                            mRealFourEyePlayContext.applyOrResume(mActivity.getApplicationContext(), loginHandle.getVideoSplicing(),
                                    deviceInfo != null && deviceInfo.getDevAbility() != null ? deviceInfo.getDevAbility().getVsPos() : 0,
                                    loginHandle.getnDeviceID(), GlobalDefines.isThreeZoomFourScenesDevice(deviceInfo), uiState, getOnRealFourEyeStateChange());
                        });
                    }
                } else if (isDoubleCamPlayMode()) {
                    mode = 2;
                    if (mIsPortrait) {
                        mDoubleChannelModeType = 0;
                        mDoubleChannelMainWindowChn = 0;
                    } else {
                        // Landscape sub-view type: display mode 2 gives 2 with picture-in-picture
                        // or 3 without. Any other display mode gives 1.
                        if (mDoubleChannelDisplayMode == 2) {
                            mDoubleChannelModeType = mIsOpenPicInPic ? 2 :
                                    3;
                        } else {
                            mDoubleChannelModeType = 1;
                        }
                        // Reads the field mLoginHandle, not the loginHandle argument. Channel 1 is
                        // the main window only when that handle reports splicing 3.
                        mDoubleChannelMainWindowChn = mLoginHandle != null && mLoginHandle.getVideoSplicing() == 3 ? 1 : 0;
                    }
                    displayMode = 14;
                } else {
                    mode = 1;
                    displayMode = 13;
                }
            }
        } else {
            mode = 1;
            displayMode = 13;
        }
        // The GL view is changed only when isInitInstallDisplay is set. Without it the
        // mDoubleChannel fields above are still updated, but only logged.
        if (isInitInstallDisplay && mMultiPlayer.getGLFisheyeView() != null) {
            mMultiPlayer.getGLFisheyeView().setDisplayMode(mode);
            mMultiPlayer.getGLFisheyeView().setMode(displayMode);
            // The real three-eye path skips these setters because its layout is handed to
            // mRealThreeEyePlayContext.
            if ((mode == 2 || mode == 3) && !isRealThreeCamPlayMode()) {
                mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                mMultiPlayer.getGLFisheyeView().setPicInPicPosition(mDoubleChannelPicInPicPos);
                mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
            }
        }
        LogUtil.d("LivePlayerFragment", "initSomeBeforePlay final mDoubleChannelModeType=" + mDoubleChannelModeType + " isInitInstallDisplay " + isInitInstallDisplay + " glMode =" + mode + " displayMode =" + displayMode);
    }

    /**
     * A time OSD callback is registered only for devices whose camType is not 0. Every other
     * device gets no callback here.
     */
    private void setTimeOsd(int index, LoginHandle loginHandle) {
        LogUtil.d("LivePlayerFragment", "timeOSD setTimeOsd: " + index + " " + (loginHandle != null ? Integer.valueOf(loginHandle.getnDeviceID()) : null));
        if (mMultiPlayer != null) {
            if (loginHandle != null && loginHandle.getCamType() != 0) {
                mMultiPlayer.setTvTimeOSD(index, new ITimeTextCallback() {

                    @Override
                    public void setTimeText(String timeText) {
                        LogUtil.d("LivePlayerFragment", "setTimeText: " + index + " " + loginHandle.getnDeviceID() + " " + timeText + " " + mIsNeedClearData);
                        // While mIsNeedClearData is true, incoming time text is dropped instead of
                        // being sent as message 10114.
                        if (!mIsNeedClearData) {
                            sendMsg(10114, index, 0, "  " + timeText + "  ");
                        }
                    }
                });
            }
        }
    }

    private void clickPlay(int index) {
        LogUtil.d("LivePlayerFragment", "clickPlay: ");
        if (mIsIntercom) {
            return;
        }
        if (mIsRecording) {
            showAlterRecordingDialog();
            return;
        }
        if (mMultiPlayer == null) {
            return;
        }
        // Toggles playback for one window. The views are switched to the new state before stopPlay
        // or startPlay runs. The window's play button is shown only when the window was playing
        // and is now being stopped.
        boolean isPlaying = mMultiPlayer.isPlaying(index);
        changePlayView(!isPlaying);
        if (index >= 0 && index < mIbtPlayList.size()) {
            mIbtPlayList.get(index).setVisibility(isPlaying ? View.VISIBLE : View.GONE);
        }
        if (isPlaying) {
            changeDeviceStatusView(index, 1, false);

            stopPlay(index);
        } else {
            LoginHandle tmpLoginHandle = null;
            boolean isHeightStream = false;
            DeviceInfoWithAlarmMessage deviceInfo = null;
            // The device list entry is picked from the current device position, the selected
            // window and the clicked window together. An out-of-range result leaves tmpLoginHandle
            // null and nothing starts.
            int newDevicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, index);
            if (newDevicePosition >= 0 && newDevicePosition < mDeviceInfoList.size()) {
                MultiDeviceInfo tmpMultiDeviceInfo = mDeviceInfoList.get(newDevicePosition);
                if (tmpMultiDeviceInfo != null) {
                    tmpLoginHandle = tmpMultiDeviceInfo.getLoginHandle();
                    deviceInfo = tmpMultiDeviceInfo.getDeviceInfo();
                }
            }
            if (tmpLoginHandle != null) {
                isHeightStream = mMultiPlayer.isHeightStream(index);
                // 255 sets every window bit. For a four-eye device it is narrowed to one channel
                // in multi mode, or on the high stream. For example, chn 2 gives 1 << 2 = 4. A
                // negative chn keeps 255.
                int windowsMask = 255;
                if (isFourEyeDevice(deviceInfo, tmpLoginHandle)) {
                    if (mIsMultiMode) {
                        final int chn = HSDisplayUtils.getVsChn(tmpLoginHandle.getVideoSplicing(), 0);
                        if (chn >= 0) {
                            windowsMask = 1 << chn;
                        }
                    } else if (isHeightStream) {
                        final int chn = HSDisplayUtils.getVsChn(tmpLoginHandle.getVideoSplicing(), mDoubleChannelMainWindowChn);
                        if (chn >= 0) {
                            windowsMask = 1 << chn;
                        }
                    }
                }
                startPlay(index, tmpLoginHandle, isHeightStream,
                        windowsMask,
                        deviceInfo != null ? deviceInfo.getnSaveType() : 0,
                        deviceInfo != null ? deviceInfo.getP2pIdx() : 0,
                        deviceInfo);
            }
        }
    }

    /**
     * Starts with all window bits set (255).
     */
    private boolean startPlay(int index, LoginHandle loginHandle, boolean isHeightStream, int saveType, int p2PIndex, DeviceInfo deviceInfo) {
        return startPlay(index, loginHandle, isHeightStream, 255, saveType, p2PIndex, deviceInfo);
    }

    /**
     * Playback is refused in two cases, checked in order. The first is a shared device on the new
     * platform whose permission lacks live view. The second is a device that supports private mode
     * and has it on. Either way result is false, but the fisheye position flag, the overlays and
     * the net-speed start below still run.
     */
    private boolean startPlay(int index, LoginHandle loginHandle, boolean isHeightStream, int windowMask, int saveType, int p2PIndex, DeviceInfo deviceInfo) {
        LogUtil.d("LivePlayerFragment", "startPlay: " + index + " " + isHeightStream + " " + saveType + " videoSplicing=" + loginHandle.getVideoSplicing() + "  newDeviceType=" + loginHandle.getNewDeviceType());
        if (mMultiPlayer == null || loginHandle == null) {
            return false;
        }
        boolean result = true;
        boolean isNoPreviewPermission = false;
        boolean isOpenPrivateMode = false;
        if (loginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                && saveType == Defines.SERVER_SAVE_TYPE_SHARE
                && !new IoTDevPermission(loginHandle.getPermission()).isHasLive()) {// 新设备的分享设备且没有预览权限
            isNoPreviewPermission = true;
            result = false;
        } else if (GlobalDefines.isSupportPrivateMode(loginHandle)
                && GlobalDefines.isOpenPrivateMode(loginHandle.getPrivateMode())) {// 开启了私密模式
            isOpenPrivateMode = true;
            result = false;
        } else {
            boolean isThreeZoomFourScenesDevice = GlobalDefines.isThreeZoomFourScenesDevice(deviceInfo);
            int zoomCtrlIndex = 0;
            if (isThreeZoomFourScenesDevice && deviceInfo != null && deviceInfo.getDevAbility() != null) {
                // Uses the first lens among 0..2 that supports zoom control. If none does, or the
                // device is not three-zoom-four-scene, index 0 is passed.
                for (int i = 0; i < 3; i++) {
                    if (deviceInfo.getDevAbility().isSupportZoomCtrl(i)) {
                        zoomCtrlIndex = i;
                        break;
                    }
                }
            }
            result = mMultiPlayer.startPlayEX2(index,
                    0, isHeightStream ? 1 : 0, windowMask, mIsOpenVoice, mCameraMode, mIsDevSpliceDoubleChannel,
                    loginHandle, mActivity.mEctx, p2PIndex, deviceInfo != null && deviceInfo.getDevAbility() != null && deviceInfo.getDevAbility().getResult() == 256 && deviceInfo.isUpdateDevAbility(),
                    mIsMultiMode, false, isThreeZoomFourScenesDevice, zoomCtrlIndex);
        }
        LogUtil.d("LivePlayerFragment", "startPlay: result = " + result + " isOpenPrivateMode=" + isOpenPrivateMode + ", isNoPreviewPermission=" + isNoPreviewPermission);
        if (mMultiPlayer != null) {
            if (mMultiPlayer.getGLFisheyeView() != null) {
                mMultiPlayer.getGLFisheyeView().setPositionON(index, true);
            }
        }
        final boolean finalIsNoPreviewPermission = isNoPreviewPermission;
        final boolean finalIsOpenPrivateMode = isOpenPrivateMode;
        mBaseFragmentHandler.post(new Runnable() {

            @Override
            public void run() {
                // Runs even when playback was refused, so the no-permission and private-mode
                // overlays are cleared or shown on every call. index must be a valid position in
                // mTvNoPreviewPermissionList.
                mTvNoPreviewPermissionList.get(index).setVisibility(finalIsNoPreviewPermission ? View.VISIBLE : View.GONE);
                changePrivateModeVisible(index, finalIsOpenPrivateMode);
                if (finalIsNoPreviewPermission || finalIsOpenPrivateMode) {
                    // Only a refused start sends message 10113 for this window, with arg 1 and
                    // false.
                    sendMsg(10113, index, 1, false);
                }
                if (index == mSelectedWindowIndex && mMultiPlayer != null) {
                    changeStreamView(mMultiPlayer.getStream(mSelectedWindowIndex));
                }
            }
        });
        // Example file name: device id 12345 gives "12345_" followed by the mCodeStreamSdf
        // timestamp and ".txt".
        if (mNetSpeed != null) {
            mCodeStreamFileName = loginHandle.getnDeviceID() + "_" + mCodeStreamSdf.format(new Date(System.currentTimeMillis())) + ".txt";
            mNetSpeed.start();
        }
        return result;
    }

    /**
     * Stop code 0 is a normal stop.
     */
    private void stopPlay(int index) {
        stopPlay(index, 0);
    }

    /**
     * Stop code 1 is used when private mode is on.
     */
    private void stopPlayWhenOpenPrivateMode(int index) {
        stopPlay(index, 1);
    }

}
