package com.ralnoto.bjjl.fragments;

import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.example.hyfisheyepano.HSOpenGLESDisplayLibrary;
import com.example.hyfisheyepano.OnCustomClickListener;
import com.example.hyfisheyepano.OnGLFisheyeChangeLister;
import com.example.hyfisheyepano.OnPicInPicClickListener;
import com.example.hyfisheyepano.OnScaleChangeListener;
import com.example.hyfisheyepano.OnSelectedChangeListener;
import com.example.hyfisheyepano.OnSurfaceChangedListener;
import com.example.hyfisheyepano.OnSwipeListener;
import com.example.hyfisheyepano.RenderInfo;
import com.example.hyfisheyepano.onRenderInfoChangeListener;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PresetAdapter;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.MultiDeviceStatusViewInfo;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.DeviceUpdatePromptDialog;
import com.ralnoto.bjjl.ui.PreviewDisplayModeFullDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomCtrlFullDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.MathUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.FourCamTvVisibleState;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.ThreeCamTvVisibleState;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.GetConfigResultJsonParse;
import com.ralnoto.sdk.media.HSMediaPlayer;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.IPlayStatusCallback;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.KeyExchangeHelper;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.KeyExchangeHttpsResult;
import com.ralnoto.sdk.objects.KeyExchangeLanResult;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.messageUpload.MessageUploadUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    /**
     * This field is static, so every instance shares it. It is the base multiplier for all digital
     * zoom labels.
     */
    private static float mDeviceCurrentZoom = 1.0f;
    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;
    private Device4GCardInfo mDevice4GCardInfo;
    private int mDevicePosition;
    private MediaPlayerActivity mActivity;
    private PresetAdapter mPresetAdapter;
    private PreviewRecentRecordingsAdapter mRecentRecordingsAdapter;
    private List<MultiDeviceStatusViewInfo> mDeviceStatusViewList;
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer;
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer2Second;

    /**
     * This timer holds the fragment only weakly, so a pending countdown does not keep a destroyed
     * fragment alive. Only onFinish does any work.
     */
    private static class HidePortraitViewCountDownTimer extends CountDownTimer {
        WeakReference<LivePlayerFragment> mWeakReference;

        public HidePortraitViewCountDownTimer(LivePlayerFragment livePlayerFragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(livePlayerFragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HidePortraitViewCountDownTimer -> onFinish()");
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment == null) {
                return;
            }
            // The portrait controls are hidden only when zoom is not being set, the stream popup
            // is closed, and the view binding still exists.
            if (!livePlayerFragment.mSettingZoom && (livePlayerFragment.mStreamSelectPopupWindow == null || !livePlayerFragment.mStreamSelectPopupWindow.isShowing())) {
                if (livePlayerFragment.binding != null) {
                    livePlayerFragment.showOrHidePortraitView(false);
                }
            }
        }
    }

    /**
     * Player callbacks read this list and post their UI work through the handler, so the field is
     * volatile to make a replaced list visible to them.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;

    private int mCurrentPage;

    private List<TextView> mTv4GFlowList;

    private HSMultiPlayer mMultiPlayer;

    private DeviceUpdatePromptDialog mDeviceUpdatePromptDialog;

    // 当前选择的窗口
    private int mSelectedWindowIndex;
    // 当前播放的是否多画面
    private boolean mIsMultiMode;
    // 是否开启了声音
    private boolean mIsOpenVoice;
    // 是否正在对讲
    private boolean mIsIntercom;
    // 是否正在录像
    private boolean mIsRecording;
    private boolean mIsUseMarkStream;
    private boolean mIsMarkHD;

    private GestureDetector mGestureDetector;

    // 是否为局域网穿透模式
    private boolean mIsLanPassMode;

    private boolean mIsOpenPicInPic;

    private int mDoubleChannelMainWindowChn;

    private int mDoubleChannelPicInPicPos;

    private int mDoubleChannelDisplayMode;

    private int mDoubleChannelModeType;

    private boolean mIsOpenLinkageMode;

    private PreviewLightCtrlFullDialog mPreviewLightCtrlFullDialog;

    private PreviewDisplayModeFullDialog mPreviewDisplayModeFullDialog;

    private PreviewZoomCtrlFullDialog mPreviewZoomCtrlFullDialog;

    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog;

    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog;

    private boolean mIsPortrait;

    private boolean mIsInitZoomMultiple;

    private final List<PreviewRecentRecordingsAdapter.ItemInfo> mRecentRecordItemInfoList;

    /**
     * Holds a width and height pair per window, at indices playWnd * 2 and playWnd * 2 + 1.
     */
    private final int[] mPlayerContainerDimension;

    private LayoutPreviewYtBinding mLayoutYtBinding;

    private int mSelectedPTZChannel;

    private int mPressedChannel;

    private boolean mIsSwitchedDevice;

    private ConstraintLayout mClCloudServiceRecOneDayFast;

    private Map<Integer, BatteryClass> mBatteryMap;

    private Map<Integer, SignalClass> mSignalMap;

    private final RealThreeEyePlayContext mRealThreeEyePlayContext;

    private final ThreeCamTvVisibleState mThreeCamTvVisibleState;

    private final RealFourEyePlayContext mRealFourEyePlayContext;

    private final FourCamTvVisibleState mFourCamTvVisibleState;

    private Map<Integer, Integer> mDevLowpowerModeMap;

    private boolean isLowPowerDeviceFuncImposeTips;

    /**
     * Holds the last signal report for a window. The constructor takes level, dB and type, which
     * is not the order the fields are declared in.
     */
    public class SignalClass {
        private int nType;
        private int nWifiDB;
        private int nWifiLevel;

        public void setnType(int nType) {
            this.nType = nType;
        }

        public void setnWifiDB(int nWifiDB) {
            this.nWifiDB = nWifiDB;
        }

        public void setnWifiLevel(int nWifiLevel) {
            this.nWifiLevel = nWifiLevel;
        }

        public int getnType() {
            return nType;
        }


        public int getnWifiDB() {
            return nWifiDB;
        }

        public int getnWifiLevel() {
            return nWifiLevel;
        }

        public SignalClass(int nWifiLevel, int nWifiDB, int nType) {
            this.nWifiLevel = nWifiLevel;
            this.nWifiDB = nWifiDB;
            this.nType = nType;
        }

        @Override
        public String toString() {
            return "Signal{" +
                    "nType=" + nType +
                    ", nWifiDB=" + nWifiDB +
                    ", nWifiLevel=" + nWifiLevel +
                    '}';
        }
    }

    /**
     * Reuses the activity's multi player and wires all view and per-window listeners. Stretch must
     * be set before the GL view is attached to the container.
     */
    private void initMultiPlayer() {
        LogUtil.d("LivePlayerFragment", "initMultiPlayer: ");
        if (mMultiPlayer == null) {
            if (mActivity.mMultiPlayer == null) {
                mActivity.initMultiPlayer();
            } else {
                mMultiPlayer = mActivity.mMultiPlayer;
            }
        }
        // The handler is set before any listener is registered, so player messages reach this
        // fragment.
        mMultiPlayer.setHandler(mBaseFragmentHandler);
        mMultiPlayer.setHWDecodeStatusAll(false, false);
        if (isThreeCamPlayMode()) {
            mMultiPlayer.getGLFisheyeView().setStretch(true);
        }
        // The GL view must not already have a parent, because addView throws for a child that is
        // still attached elsewhere.
        binding.flPlayerContainer.addView(mMultiPlayer.getGLFisheyeView());
        mMultiPlayer.getGLFisheyeView().onResume();
        // isSelectedWinChange and isPtzChannelChange are written by onTouch and read by onClick.
        // onClick therefore sees whatever the most recent onTouch recorded.
        mMultiPlayer.getGLFisheyeView().setClickListener(new OnCustomClickListener() {

            boolean isSelectedWinChange = false;
            boolean isPtzChannelChange = false;

            @Override
            public void onTouch(int id, int channel) {
                LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onTouch: index=" + id + ", channel=" + channel);
                int videoSplicing = mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0;
                if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null && isRealThreeCamPlayMode()) {
                    // In real three-cam mode, a touch on channel 3 only cancels the portrait hide
                    // timers, so the controls stay up. Any other channel of 0 or above becomes the
                    // main window and updates the border and the zoom and PTZ controls.
                    if (channel == 3) {
                        if (mIsPortrait) {
                            if (mHidePortraitViewCountDownTimer != null) {
                                mHidePortraitViewCountDownTimer.cancel();
                            }
                            if (mHidePortraitViewCountDownTimer2Second != null) {
                                mHidePortraitViewCountDownTimer2Second.cancel();
                            }
                        }
                    } else {
                        if (channel >= 0) {
                            mDoubleChannelMainWindowChn = channel;
                            updateThreeEyePlayerBorderVisible(mDoubleChannelMainWindowChn);
                            if (isSupportMultiBallPtzType()) {
                                changePtzBtnEnableByType(true);
                                if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                                    changeMoreFuncListPtzBtnEnable(true);
                                }
                            }
                            if (isThreeBallDevice(mLoginHandle)) {
                                if (GlobalDefines.isSupportFocusZoom(mLoginHandle)) {
                                    // 支持双球单机双变倍
                                    if (isSelectedChnSupportZoomCtrl()) {
                                        // The dual-zoom bar is shown only after zoom has been
                                        // initialised, and only when the selected channel supports
                                        // zoom control.
                                        if (mIsInitZoomMultiple) {
                                            // 初始化双变倍调用之后方可显示
                                            binding.llFullDoubleZoom.setVisibility(View.VISIBLE);
                                        } else {
                                            binding.llFullDoubleZoom.setVisibility(View.GONE);
                                        }
                                    } else {
                                        binding.llFullDoubleZoom.setVisibility(View.GONE);
                                    }
                                } else {
                                    // 不支持双变倍
                                    binding.llFullDoubleZoom.setVisibility(View.GONE);
                                }
                            }
                        }
                        // The main channel is pushed to the view even when channel is negative.
                        // updateScale runs only when channel differs from mPressedChannel, which
                        // at this point still holds the previous click's channel.
                        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                            mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                            if (mPressedChannel != channel) {
                                mMultiPlayer.getGLFisheyeView().updateScale();
                            }
                        }
                    }
                } else if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null && (isRealFourCamPlayMode() || isFourCamPlayMode())) {
                    // The four-cam modes follow the same rules as three-cam, except that channel 4
                    // is the one that only cancels the timers.
                    if (channel == 4) {
                        if (mIsPortrait) {
                            if (mHidePortraitViewCountDownTimer != null) {
                                mHidePortraitViewCountDownTimer.cancel();
                            }
                            if (mHidePortraitViewCountDownTimer2Second != null) {
                                mHidePortraitViewCountDownTimer2Second.cancel();
                            }
                        }
                    } else {
                        if (channel >= 0) {
                            mDoubleChannelMainWindowChn = channel;
                            updateFourEyePlayerBorderVisible(mDoubleChannelMainWindowChn);
                            if (isSupportPTZDevice()) {
                                changePtzBtnVisibleEnableByType(true);
                                if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                                    changeMoreFuncListPresetBtnVisible();
                                }
                            }
                            if (GlobalDefines.isSupportFocusZoom(mLoginHandle)) {
                                // 支持双变倍
                                if (isSelectedChnSupportZoomCtrl()) {
                                    if (mIsInitZoomMultiple) {
                                        // 初始化双变倍调用之后方可显示
                                        binding.llFullDoubleZoom.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.llFullDoubleZoom.setVisibility(View.GONE);
                                    }
                                } else {
                                    binding.llFullDoubleZoom.setVisibility(View.GONE);
                                }
                            } else {
                                // 不支持双变倍
                                binding.llFullDoubleZoom.setVisibility(View.GONE);
                            }
                        }
                        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                            mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                            if (mPressedChannel != channel) {
                                mMultiPlayer.getGLFisheyeView().updateScale();
                            }
                        }
                    }
                }
                // mSelectedWindowIndex is only written in onSelectedChange. The comparison below
                // reports a change only if that listener has already run by this point.
                int oldSelectedWindowIndex = mSelectedWindowIndex; // 记录旧的选中窗口
                if (mIsMultiMode && !mIsIntercom) {
                    // Only window ids 0 to 3 are selectable. A window whose device position is
                    // past the end of the device list is marked off.
                    if (id >= 0 && id < 4) {
                        if (mMultiPlayer != null) { // 更新选中窗口
                            if (mMultiPlayer.getGLFisheyeView() != null) {
                                if (getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, id) < getDeviceListSize()) {
                                    mMultiPlayer.getGLFisheyeView().setPositionON(id, true);
                                } else {
                                    mMultiPlayer.getGLFisheyeView().setPositionON(id, false);
                                }
                                mMultiPlayer.getGLFisheyeView().setSelect(id);
                                int finalID1 = id;
                                // The horizontal 4G, battery and signal views are refreshed for
                                // the touched window. This needs mTv4GFlowList to hold at least id
                                // + 1 entries. The battery and signal maps are keyed by window
                                // index, and a missing entry hides that view.
                                mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //当前4G流量
                                        binding.tvHorizontalFlow.setText(mTv4GFlowList.get(finalID1).getText());
                                        if (mBatteryMap.get(finalID1) != null) {
                                            binding.tvHorizontalBatterySignal.setVisibility(View.VISIBLE);
                                            BatteryClass batteryClass = mBatteryMap.get(finalID1);
                                            changeBatteryUI(finalID1, batteryClass.getBatteryCapacity(), batteryClass.getPowerState());
                                        } else {
                                            binding.tvHorizontalBatterySignal.setVisibility(View.INVISIBLE);
                                        }
                                        if (mSignalMap.get(finalID1) != null) {
                                            binding.tvHorizontalWifiSignal.setVisibility(View.VISIBLE);
                                            SignalClass signalClass = mSignalMap.get(finalID1);
                                            updateWifiSignalInfoUI(finalID1, signalClass.getnWifiLevel(), signalClass.getnWifiDB(), signalClass.getnType());
                                        } else {
                                            binding.tvHorizontalWifiSignal.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                isSelectedWinChange = oldSelectedWindowIndex != mSelectedWindowIndex;
                int oldSelectedPTZChannel = mSelectedPTZChannel; // 记录旧的选中云台通道
                // In double-cam mode with splicing 5, window 0 selects PTZ channel 0 and any other
                // window selects channel 1. This is skipped in mode type 3, and in landscape it is
                // also skipped for display mode 2.
                if (isDoubleCamPlayMode()) {
                    if (videoSplicing == 5) {
                        if (mIsPortrait) {
                            if (mDoubleChannelModeType != 3) {
                                changePTZSelectChannel(id == 0 ? 0 : 1);
                            }
                        } else {
                            if (mDoubleChannelDisplayMode != 2 &&
                                    mDoubleChannelModeType != 3) {
                                changePTZSelectChannel(id == 0 ? 0 : 1);
                            }
                        }
                    }
                }
                isPtzChannelChange = oldSelectedPTZChannel != mSelectedPTZChannel;
            }

            // Runs on a tap. mPressedChannel is updated before the comparisons. A tap shows the
            // controls when they are hidden or when the selected window, PTZ channel or pressed
            // channel changed. Otherwise it hides them, so a plain repeat tap toggles the
            // controls.
            @Override
            public void onClick(int id, int channel) {
                LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onClick: index=" + id + ", channel=" + channel);
                int videoSplicing = mLoginHandle == null ? 0 : mLoginHandle.getVideoSplicing();
                int oldChannel = mPressedChannel;
                mPressedChannel = channel;
                boolean isControlBarVisible = mIsPortrait ? binding.clVideoMultiControlMenu.getVisibility() == View.VISIBLE : binding.llTitleFull.getVisibility() == View.VISIBLE;
                if (isRealThreeCam(videoSplicing) && !isFourCamPlayMode()) {
                    // A tap on channel 3 always counts as a change, so it always shows the
                    // controls instead of toggling them.
                    boolean isPressChannelChange = (oldChannel != mPressedChannel || channel == 3);
                    LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onClick: " +
                            "isControlBarVisible:" + isControlBarVisible +
                            " isSelectedWinChange:" + isSelectedWinChange +
                            " isPtzChannelChange:" + isPtzChannelChange +
                            " isPressChannelChange:" + isPressChannelChange);
                    if (channel == 3) {
                        if (mIsPortrait) {
                            // The 2-second hide timer is created lazily and reused. Calling cancel
                            // before start makes a repeat tap restart the full 2000 ms.
                            if (mHidePortraitViewCountDownTimer2Second == null) {
                                mHidePortraitViewCountDownTimer2Second = new HidePortraitViewCountDownTimer(LivePlayerFragment.this, 2000L, 1000L);
                            } else {
                                mHidePortraitViewCountDownTimer2Second.cancel();
                            }
                            mHidePortraitViewCountDownTimer2Second.start();
                        }
                    }
                    showOrHideView(!isControlBarVisible ||
                            isSelectedWinChange ||
                            isPtzChannelChange ||
                            isPressChannelChange);
                } else if (!isRealFourCamPlayMode() && !isFourCamPlayMode()) {
                    LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onClick: " +
                            "isControlBarVisible:" + isControlBarVisible +
                            " isSelectedWinChange:" + isSelectedWinChange +
                            " isPtzChannelChange:" + isPtzChannelChange);
                    showOrHideView(
                            !isControlBarVisible ||
                                    isSelectedWinChange ||
                                    isPtzChannelChange);
                } else {
                    // Four-cam modes use channel 4 where three-cam uses channel 3, with the same
                    // show-and-hide rule.
                    boolean isPressChannelChange = (oldChannel != mPressedChannel || channel == 4);
                    LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onClick: " +
                            "isControlBarVisible:" + isControlBarVisible +
                            " isSelectedWinChange:" + isSelectedWinChange +
                            " isPtzChannelChange:" + isPtzChannelChange +
                            " isPressChannelChange:" + isPressChannelChange);
                    if (channel == 4) {
                        if (mIsPortrait) {
                            if (mHidePortraitViewCountDownTimer2Second == null) {
                                mHidePortraitViewCountDownTimer2Second = new HidePortraitViewCountDownTimer(LivePlayerFragment.this, 2000L, 1000L);
                            } else {
                                mHidePortraitViewCountDownTimer2Second.cancel();
                            }
                            mHidePortraitViewCountDownTimer2Second.start();
                        }
                    }
                    showOrHideView(!isControlBarVisible ||
                            isSelectedWinChange ||
                            isPtzChannelChange ||
                            isPressChannelChange);
                }
            }

            // Showing the controls also shows the zoom label for 5000 ms. Hiding them hides the
            // label at once.
            private void showOrHideView(boolean isShow) {
                if (mIsPortrait) {
                    showOrHidePortraitView(isShow);
                    if (isShow) {
                        prepareShowVideoZoomScale(5000L, false);
                    } else {
                        hideVideoZoomScale();
                    }
                } else {
                    showOrHideLandscapeView(isShow);
                    if (isShow) {
                        prepareShowVideoZoomScale(5000L, false);
                    } else {
                        hideVideoZoomScale();
                    }
                }
            }

            // Runs on a double tap. In multi mode, only a window that is on switches to single
            // view. On panoramic devices, double taps outside multi mode are ignored.
            @Override
            public void onDoubleClick(int id, int channel) {
                LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onDoubleClick: index=" + id + ", channel=" + channel);
                if (mIsMultiMode) {
                    if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                        if (mMultiPlayer.getGLFisheyeView().getIndexON(id)) {
                            clickChangeMulti();
                        }
                    }
                } else if (!GlobalDefines.isPanoramicDevice(mLoginHandle)) {
                    if (isMultiCamPlayMode()) {
                        int videoSplicing;
                        if (mLoginHandle != null) {
                            videoSplicing = mLoginHandle.getVideoSplicing();
                        } else {
                            videoSplicing = 0;
                        }
                        if (isThreeCam(videoSplicing) && !isFourCamPlayMode()) {
                            if (mIsPortrait) {
                                // In portrait three-cam mode, stretch is set to the opposite of
                                // the current full-screen state. The PTZ button is always enabled
                                // outside full screen, and in full screen only for a ball-camera
                                // channel.
                                if (!HSOpenGLESDisplayLibrary.isFullScreen()) {
                                    changePortraitBottomYtBtnEnable(true);
                                } else {
                                    changePortraitBottomYtBtnEnable(isBallCam(videoSplicing, channel));
                                }
                                HSOpenGLESDisplayLibrary.GLYUVSetStretch(!HSOpenGLESDisplayLibrary.isFullScreen());
                            }
                        } else if (isRealThreeCam(videoSplicing) && !isFourCamPlayMode()) {
                            // 三目模式
                            boolean isFullScreen = HSOpenGLESDisplayLibrary.isFullScreen();
                            int winIndex = HSOpenGLESDisplayLibrary.getFullScreenIndex();
                            if (mIsPortrait) {
                                mRealThreeEyePlayContext.parsePortraitState(isFullScreen, winIndex);
                            } else {
                                mRealThreeEyePlayContext.landscapeDoubleClick(channel);
                            }
                            LogUtil.d("LivePlayerFragment", "onDoubleClick final mDoubleChannelModeType=" + mDoubleChannelModeType + ", mDoubleChannelMainWindowChn=" + mDoubleChannelMainWindowChn);

                        } else if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                            // In real four-cam mode, layout changes are refused while recording
                            // from a high stream, with a toast. onSwipe applies the same rule.
                            if (isRealFourCamPlayMode() && mIsRecording && mMultiPlayer != null && mMultiPlayer.isHeightStream(mSelectedWindowIndex)) {
                                mActivity.showToast(R.string.not_support_op_when_recording);
                                return;
                            }
                            // 四目模式
                            boolean isFullScreen = HSOpenGLESDisplayLibrary.isFullScreen();
                            int winIndex = HSOpenGLESDisplayLibrary.getFullScreenIndex();
                            if (mIsPortrait) {
                                mRealFourEyePlayContext.parsePortraitState(isFullScreen, winIndex);
                            } else {
                                mRealFourEyePlayContext.landscapeDoubleClick(channel);
                            }
                            LogUtil.d("LivePlayerFragment", "onDoubleClick four mDoubleChannelModeType=" + mDoubleChannelModeType + ", mDoubleChannelMainWindowChn=" + mDoubleChannelMainWindowChn);

                        } else {
                            //双球模式
                            if (mIsPortrait) {
                                // Portrait double-ball mode toggles between mode type 0 and mode
                                // type 3. Entering 3 makes the tapped window the main channel and
                                // hides the linkage overlay. Leaving 3 resets to channel 0 and
                                // brings the overlay back if linkage is supported and turned on.
                                if (mDoubleChannelModeType != 3) {
                                    changePortraitBottomYtBtnEnable(isBallCam(videoSplicing, id));
                                } else {
                                    changePortraitBottomYtBtnEnable(true);
                                }
                                if (mDoubleChannelModeType == 0) {
                                    mDoubleChannelModeType = 3;
                                    if (id == 0) {
                                        mDoubleChannelMainWindowChn = 0;
                                    } else {
                                        mDoubleChannelMainWindowChn = 1;
                                    }
                                    binding.linkageTouchView.setVisibility(View.GONE);
                                } else if (mDoubleChannelModeType == 3) {
                                    mDoubleChannelModeType = 0;
                                    mDoubleChannelMainWindowChn = 0;
                                    hideVideoZoomScale();
                                    if (mLoginHandle != null && GlobalDefines.isSupportLinkage(mLoginHandle.getLinkageCalibrate())) {
                                        if (isDoubleCamPlayMode()) {
                                            if (mIsOpenLinkageMode) {
                                                binding.linkageTouchView.setVisibility(View.VISIBLE);
                                                if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                                                    mMultiPlayer.getGLFisheyeView().resetZoomView();
                                                }
                                            }
                                        }
                                    }
                                }
                                if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                                    mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                                    mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
                                }
                            } else {
                                // Landscape double-ball mode toggles only in display mode 1,
                                // between mode type 1 and mode type 3. Splicing 3 maps window ids
                                // the other way round, so id 0 selects channel 1.
                                if (mDoubleChannelDisplayMode == 1) {
                                    if (mDoubleChannelModeType == 1) {
                                        mDoubleChannelModeType = 3;
                                        if (id == 0) {
                                            mDoubleChannelMainWindowChn = mLoginHandle != null && mLoginHandle.getVideoSplicing() == 3 ? 1 : 0;
                                        } else {
                                            mDoubleChannelMainWindowChn = mLoginHandle != null && mLoginHandle.getVideoSplicing() == 3 ? 0 : 1;
                                        }
                                        // Visibility of ibtYtFull follows the main channel. With
                                        // splicing 3 it is hidden on channel 1. With splicing 5 it
                                        // is shown whenever YT is supported. Otherwise it is
                                        // hidden on channel 0. In every case it is shown only if
                                        // isSupportYT allows it.
                                        if (mLoginHandle != null && mLoginHandle.getVideoSplicing() == 3) {
                                            if (mDoubleChannelMainWindowChn == 1) {
                                                binding.ibtYtFull.setVisibility(View.GONE);
                                            } else {
                                                if (GlobalDefines.isSupportYT(mLoginHandle)) {
                                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } else if (mLoginHandle != null && mLoginHandle.getVideoSplicing() == 5) {
                                            if (GlobalDefines.isSupportYT(mLoginHandle)) {
                                                binding.ibtYtFull.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            if (mDoubleChannelMainWindowChn == 0) {
                                                binding.ibtYtFull.setVisibility(View.GONE);
                                            } else {
                                                if (GlobalDefines.isSupportYT(mLoginHandle)) {
                                                    binding.ibtYtFull.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }
                                    } else if (mDoubleChannelModeType == 3) {
                                        // Returning to mode type 1 restores the default main
                                        // channel for the splicing type and hides the zoom label.
                                        mDoubleChannelModeType = 1;
                                        mDoubleChannelMainWindowChn = mLoginHandle != null && mLoginHandle.getVideoSplicing() == 3 ? 1 : 0;
                                        if (GlobalDefines.isSupportYT(mLoginHandle)) {
                                            binding.ibtYtFull.setVisibility(View.VISIBLE);
                                        }
                                        hideVideoZoomScale();
                                    }
                                    if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                                        mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                                        mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
                                    }
                                }
                            }
                            updateDoubleBallPtzFlagView();
                        }
                    } else {
                        // In single view, a double tap toggles digital zoom. A zoom of exactly 1.0
                        // counts as unzoomed, so that case zooms in and any other value resets.
                        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                            if (mMultiPlayer.getGLFisheyeView().getZoom() == 1.0d) {
                                mMultiPlayer.getGLFisheyeView().zoomView();
                                if (GlobalDefines.isSupportZoomMultiple(mLoginHandle)) {
                                    // 支持数字变倍
                                    float getZoom = HSOpenGLESDisplayLibrary.GetZoom();
                                    // The zoom label value is (1.1 - GetZoom) × 10 ×
                                    // mDeviceCurrentZoom, and is then passed through getScale. For
                                    // example, GetZoom 1.0 gives 1.0, GetZoom 0.5 gives 6.0, and
                                    // GetZoom 0.1 gives 10.0, each with a device zoom of 1.0.
                                    float zoomValue = MathUtil.multiplyFloat(MathUtil.subtractFloat(1.1f, getZoom), 10.f);
                                    zoomValue = MathUtil.multiplyFloat(mDeviceCurrentZoom, zoomValue);
                                    float zoomMultiple = getScale(zoomValue);
                                    String text = " " + zoomMultiple + "X ";
                                    binding.tvZoomScale.setText(text);
                                    if (binding.tvZoomScale.getVisibility() == View.GONE) {
                                        binding.tvZoomScale.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                mMultiPlayer.getGLFisheyeView().resetZoomView();
                                if (GlobalDefines.isSupportZoomMultiple(mLoginHandle)) {
                                    // 支持数字变倍
                                    float zoomMultiple = getScale(mDeviceCurrentZoom);
                                    // After a reset, the label shows the device zoom with an "AF"
                                    // prefix, for example " AF 2.0X ".
                                    String text = " AF " + zoomMultiple + "X ";
                                    binding.tvZoomScale.setText(text);
                                    if (binding.tvZoomScale.getVisibility() == View.GONE) {
                                        binding.tvZoomScale.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            prepareShowVideoZoomScale(2000L, true);
                        }
                    }
                }
            }
        });
        // Runs on a picture-in-picture tap. In three-cam mode with picture-in-picture on, the mode
        // type toggles between 12 and 13; with it off, between 16 and 18. Any other starting value
        // goes to 12 or 16 first. In double-cam mode, the tap swaps the main channel between 0 and
        // 1.
        mMultiPlayer.getGLFisheyeView().setPicInPicClickListener(new OnPicInPicClickListener() {
            @Override
            public void onPicInPicClick(int positon) {
                LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onPicInPicClick: ");
                // 是多画面的，画中画回调
                if (isMultiCamPlayMode() && mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                    if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                        mRealFourEyePlayContext.landscapeClickPicInPic(positon);
                    } else {
                        if (isRealThreeCamPlayMode()) {
                            mRealThreeEyePlayContext.landscapeClickPicInPic(positon);
                        } else if (isThreeCamPlayMode()) {
                            if (mIsOpenPicInPic) {
                                if (mDoubleChannelModeType == 12) {
                                    mDoubleChannelModeType = 13;
                                } else {
                                    mDoubleChannelModeType = 12;
                                }
                            } else {
                                if (mDoubleChannelModeType == 16) {
                                    mDoubleChannelModeType = 18;
                                } else {
                                    mDoubleChannelModeType = 16;
                                }
                            }
                            mMultiPlayer.getGLFisheyeView().setSubViewType(mDoubleChannelModeType);
                        } else {
                            if (mDoubleChannelMainWindowChn == 0) {
                                mDoubleChannelMainWindowChn = 1;
                            } else {
                                mDoubleChannelMainWindowChn = 0;
                            }
                            mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                            // With splicing 5, the PTZ channel follows the main window channel.
                            if (mLoginHandle != null && mLoginHandle.getVideoSplicing() == 5) {
                                mSelectedPTZChannel = mDoubleChannelMainWindowChn;
                                updateDoubleBallPtzFlagView();
                            }
                        }
                    }
                }
            }
        });
        // Runs when the GL view switches between multi and single layout. mIsMultiMode is assigned
        // first because getCurrentPage and getTotalPage both read it. Every overlay is then
        // repositioned for the new layout before playback is adjusted.
        mMultiPlayer.getGLFisheyeView().setGLFisheyeChangeLister(new OnGLFisheyeChangeLister() {
            @Override
            public void onGLFisheyeChange(int position, boolean isMulti) {
                LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onGLFisheyeChange: index=" + position + ", multi=" + isMulti);
                mIsMultiMode = isMulti;
                changeMultiView(isMulti);
                mCurrentPage = getCurrentPage(mIsMultiMode, mDevicePosition);
                changePageText(mCurrentPage, getTotalPage(mIsMultiMode));
                changeTimeOsdViewLocation(position, isMulti);
                change4GFlowViewLocation(position, isMulti);
                changeDeviceStatusViewLocation(position, isMulti);
                changeIbtPlayViewLocation(position, isMulti);
                changeCruisingViewLocation(position, isMulti);
                changePrivateModeViewLocation(position, isMulti);
                change4GLockCardShadeViewLocation(position, isMulti);
                changeNoPreviewPermissionViewLocation(position, isMulti);
                changeAlarmingViewLocationVisible(position, isMulti);
                changeSpeakingViewLocationVisible(position, isMulti);
                if (mIsMultiMode) {
                    if (mDeviceUpdatePromptDialog != null) {
                        mDeviceUpdatePromptDialog.clearData();
                    }
                }
                if (!mIsPortrait) {
                    if (mPreviewPtzCtrlFullDialog != null) {
                        mPreviewPtzCtrlFullDialog.dismiss();
                    }
                }
                loginOrPlayWhenGLChange(position, isMulti, false, false);
                boolean isSupportZoom = GlobalDefines.isSupportZoom(mLoginHandle); // 支持电动变倍
                boolean isSupportZoomMultiple = GlobalDefines.isSupportZoomMultiple(mLoginHandle); // 支持数字变倍
                boolean isSupportFocusZoom = GlobalDefines.isSupportFocusZoom(mLoginHandle); // 支持双变倍
                if (isMulti) {
                    binding.tvWifiSignal.setVisibility(View.GONE);
                    binding.tvBatterySignal.setVisibility(View.GONE);
                    hideVideoZoomScale();
                    binding.tvZoomScale.setVisibility(View.GONE);
                    binding.ibtZoomFull.setVisibility(View.GONE);
                    // Leaving single view clears mIsInitZoomMultiple. onTouch shows
                    // llFullDoubleZoom only while this flag is set, so the dual-zoom bar stays
                    // hidden until zoom is initialised again.
                    mIsInitZoomMultiple = false;
                    binding.tvVideoZoom.setVisibility(View.GONE);
                    binding.llFullDoubleZoom.setVisibility(View.GONE);
                } else {
                    // In single view, the zoom label and zoom button appear only for devices with
                    // motorised or digital zoom.
                    binding.tvZoomScale.setVisibility((isSupportZoom || isSupportZoomMultiple) ? View.VISIBLE : View.GONE);
                    binding.ibtZoomFull.setVisibility((isSupportZoom || isSupportZoomMultiple) ? View.VISIBLE : View.GONE);
                }
                // For any zoom-capable device, the PTZ panel is closed on every layout change.
                if (isSupportZoom || isSupportZoomMultiple || isSupportFocusZoom) {
                    setYtLayoutVisibility(false, false);
                }
                showAppropriatePrivateMode(isMulti, mIsPortrait);
                updateDoubleBallPtzFlagView();
                if (mIsPortrait) {
                    showOrHidePortraitView(true);
                } else {
                    showOrHideLandscapeView(true);
                }
                prepareShowVideoZoomScale(5000L, false);
            }
        });
        // Runs when the selected window changes. The order of the early steps matters.
        // clickTouchAlarm and getNewDevicePosition must still see the old mSelectedWindowIndex,
        // which is only overwritten further down. Moving that assignment up would make them act
        // on, or resolve, the wrong device.
        mMultiPlayer.getGLFisheyeView().setSelectedChangeListener(new OnSelectedChangeListener() {
            @Override
            public void onSelectedChange(int id) {
                LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onSelectedChange: index=" + id + " " + mSelectedWindowIndex);
                mIsSwitchedDevice = true;
                clickTouchAlarm(false, mSelectedWindowIndex);
                stopPollingRecentRecording();
                stopCloudServiceRecOneDayFastTimer();
                stopCloudServicePromotionCountDown();
                // The new window index is turned into a list position relative to the old
                // selection. If the position is out of range, the device, login handle and
                // position fields keep their previous values, but the window index still changes
                // below.
                int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, id);
                if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
                    mDeviceInfo = mDeviceInfoList.get(devicePosition).getDeviceInfo();
                    // The selected device, login handle and position are mirrored into the
                    // activity. Those activity fields must be kept in step with the fragment's
                    // copies.
                    mActivity.mDeviceInfo = mDeviceInfo;
                    mLoginHandle = mDeviceInfoList.get(devicePosition).getLoginHandle();
                    mActivity.mLoginHandle = mLoginHandle;
                    mDevicePosition = devicePosition;
                    mActivity.mDevicePosition = mDevicePosition;
                    mDevice4GCardInfo = mDeviceInfoList.get(devicePosition).getDevice4GCardInfo();
                    LogUtil.d("LivePlayerFragment", "onSelectedChange mDevice4GCardInfo: " + mDevice4GCardInfo);

                    int devID = mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0;
                    int newDeviceType = mDeviceInfo != null ? mDeviceInfo.getDeviceModel() : 0;
                    boolean isTripleChannelDevice = GlobalDefines.isTripleChannelDevice(newDeviceType);

                    // The picture-in-picture position is restored per device under a key built
                    // from devID, with 6 as the default. For example, device 1234 reads
                    // "key_double_channel_pic_in_pic_pos_1234". Devices with devID 0 or below, and
                    // triple-channel devices, skip this step and keep the previous value.
                    if (devID > 0 && !isTripleChannelDevice) {
                        String doubleChannelKey = "key_double_channel_pic_in_pic_pos_" + devID;
                        SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(mActivity);
                        if (sharedPreferences != null) {
                            mDoubleChannelPicInPicPos = sharedPreferences.getInt(doubleChannelKey, 6);
                            if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                                mMultiPlayer.getGLFisheyeView().setPicInPicPosition(mDoubleChannelPicInPicPos);
                            }
                        }
                        LogUtil.d("LivePlayerFragment", "initMultiPlayer -> onSelectedChange mDoubleChannelPicInPicPos[" + mDoubleChannelPicInPicPos + "]");
                    }
                }
                mSelectedWindowIndex = id;
                if (mIsPortrait) {
                    setYtLayoutVisibility(false, false);
                    setMoreFuncLayoutVisibility(false, false);
                    restoreShowYt();
                } else {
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
                        mPreviewMoreFuncFullDialog.cancel();
                    }
                }
                mLayoutYtBinding.lavCruising.setVisibility(View.GONE);
                changeTitleByDevice();

                // Per-device view state is reset on every switch. Picture-in-picture is turned
                // off, and the PTZ channel goes back to 0.
                mIsOpenPicInPic = false;
                // The main window channel is 0 in portrait or for three-cam splicing. In
                // landscape, splicing 3 starts on channel 1, matching the mapping used by
                // onDoubleClick and onPicInPicClick.
                if (mIsPortrait || (isThreeCam(mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0))) {
                    mDoubleChannelMainWindowChn = 0;
                } else {
                    mDoubleChannelMainWindowChn = mLoginHandle != null && mLoginHandle.getVideoSplicing() == 3 ? 1 : 0;
                }
                mSelectedPTZChannel = 0;

                changeViewByDeviceType();

                queryCloudServiceInfo();

                // Audio is re-applied to the new window with the current voice flag. When voice is
                // on, playAudioWithCloseOther also silences the other windows.
                initSomeBeforePlay(id, mDeviceInfo, mLoginHandle, true, true);
                mMultiPlayer.enableAudio(id, mIsOpenVoice);
                LogUtil.d("LivePlayerFragment", "onSelectedChange: voice = " + mIsOpenVoice + " " + id);
                if (mIsOpenVoice) {
                    mMultiPlayer.playAudioWithCloseOther(id);
                }
                changeStreamView(mMultiPlayer.getStream(id));
                changePlayView(mMultiPlayer.isPlaying(id));
                if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                    mMultiPlayer.getGLFisheyeView().resetZoomView();
                }
                binding.tvWifiSignal.setVisibility(View.GONE);
                binding.tvBatterySignal.setVisibility(View.GONE);
                LogUtil.d("LivePlayerFragment", "onSelectedChange: isRender=" + mMultiPlayer.isRender(id));
                // Controls are enabled only when the new window is already rendering.
                changeViewEnableAll(mMultiPlayer.isRender(id));
                if (mLoginHandle != null) {
                    if (mLoginHandle.getnResult() == 256) {
                        handlePanoBulb(mDeviceInfo, mLoginHandle);
                        // The "HsXMPlCD" model is handled the same way as a 4G device type here
                        // and in onRecvDeviceAbility.
                        if (GlobalDefines.is4GDevice(mLoginHandle.getNewDeviceType()) || "HsXMPlCD".equals(mDeviceInfo.getModel())) {
                            if (mDevice4GCardInfo != null) {
                                show4GFlowView(mSelectedWindowIndex, mDeviceInfo, mDevice4GCardInfo);
                            } else {
                                if (id != mSelectedWindowIndex) {
                                    query4GFlow(mSelectedWindowIndex, mDevicePosition, mDeviceInfo);
                                }
                            }
                        } else {
                            show4GPay(false);
                        }
                    } else {
                        if (mDevice4GCardInfo != null) {
                            show4GFlowView(mSelectedWindowIndex, mDeviceInfo, mDevice4GCardInfo);
                        } else {
                            if (GlobalDefines.is4GDevice(mDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceInfo.getModel())) {
                                show4GPay(false);
                                query4GFlow(mSelectedWindowIndex, mDevicePosition, mDeviceInfo);
                            } else {
                                show4GPay(false);
                            }
                        }
                    }
                } else {
                    show4GPay(false);
                }
                binding.tvZoomScale.setText("");
                binding.tvZoomScale.setVisibility(View.GONE);
                // The private-mode overlay is shown only when the device supports private mode and
                // the login handle reports it open. Otherwise the overlay is cleared.
                if (GlobalDefines.isSupportPrivateMode(mLoginHandle) && mLoginHandle != null && GlobalDefines.isOpenPrivateMode(mLoginHandle.getPrivateMode())) {
                    changePrivateModeVisible(id, true);
                } else {
                    changePrivateModeVisible(id, false);
                }
            }
        });
        // Touches on the GL view are passed to mGestureDetector, which must exist before the first
        // touch. Its return value decides whether the touch is consumed.
        mMultiPlayer.getGLFisheyeView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });
        // Swipes are handled only in three-eye and four-eye modes. Other modes ignore them.
        mMultiPlayer.getGLFisheyeView().setSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipe(Direction direction) {
                boolean isLeft = direction == Direction.Left;
                boolean isRight = direction == Direction.Right;
                LogUtil.d("LivePlayerFragment", "onSwipe " + direction);
                if (isRealThreeCamPlayMode()) {
                    mRealThreeEyePlayContext.swipeEvent(isLeft, isRight);
                } else if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                    if (isRealFourCamPlayMode() && mIsRecording && mMultiPlayer != null && mMultiPlayer.isHeightStream(mSelectedWindowIndex)) {
                        mActivity.showToast(R.string.not_support_op_when_recording);
                        return;
                    }
                    mRealFourEyePlayContext.swipeEvent(isLeft, isRight);
                }
            }
        });
        // Runs when the view scale changes. GetZoom is clamped to the range 0.1 to 1. At exactly
        // 1, the label shows the device zoom with "AF". Otherwise it uses the same formula as the
        // double tap. For example, GetZoom 0.6 with device zoom 2.0 gives 5.0 × 2.0 = 10.0 before
        // getScale.
        mMultiPlayer.getGLFisheyeView().setScaleChangeListener(new OnScaleChangeListener() {

            @Override
            public void onScaleChange(float scale) {
                float getZoom = HSOpenGLESDisplayLibrary.GetZoom();
                LogUtil.d("LivePlayerFragment", "onScaleChange: getZoom=" + getZoom + " " + mSelectedWindowIndex + " " + mMultiPlayer.isRender(mSelectedWindowIndex) + " " + mDeviceStatusViewList.get(mSelectedWindowIndex).getLavLoading().getVisibility());
                if (getZoom < 0.1d) {
                    getZoom = 0.1f;
                }
                if (getZoom > 1) {
                    getZoom = 1;
                }
                if (GlobalDefines.isSupportZoomMultiple(mLoginHandle)) {
                    // 支持数字变倍
                    float zoomValue2;
                    if (getZoom == 1) {
                        zoomValue2 = mDeviceCurrentZoom;
                    } else {
                        float zoomValue = MathUtil.multiplyFloat(MathUtil.subtractFloat(1.1f, getZoom), 10.f);
                        zoomValue2 = MathUtil.multiplyFloat(mDeviceCurrentZoom, zoomValue);
                    }
                    float zoomMultiple = getScale(zoomValue2);
                    String text = getZoom == 1 ? (" AF " + zoomMultiple + "X ") : (" " + zoomMultiple + "X ");
                    binding.tvZoomScale.setText(text);
                    // The label is made visible only in single view, but its text is updated in
                    // both layouts.
                    if (!mIsMultiMode) {
                        if (binding.tvZoomScale.getVisibility() == View.GONE) {
                            binding.tvZoomScale.setVisibility(View.VISIBLE);
                        }
                    }
                }
                prepareShowVideoZoomScale(2000L, true);
            }
        });
        // Surface changes affect only the landscape PTZ flags. The update is posted and skipped if
        // the handler is gone.
        mMultiPlayer.getGLFisheyeView().setSurfaceChangedListener(new OnSurfaceChangedListener() {
            @Override
            public void onSurfaceChangedListener(int index, int channel, int src_x, int src_y, int width, int height, int crop_width) {
                if (mIsPortrait) {
                    return;
                }
                if (mBaseFragmentHandler == null) {
                    return;
                }
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDoubleBallPtzFlagView();
                    }
                });
            }
        });
        // The channel labels move only once the three-eye or four-eye context has been applied.
        // Until then, a render event with no new data just clears the matching flag.
        mMultiPlayer.getGLFisheyeView().setViewerChangedListener(new onRenderInfoChangeListener() {
            @Override
            public void onRenderInfoChange(RenderInfo info) {
                LogUtil.d("LivePlayerFragment", "OnViewerChangedListener " + info);
                mBaseFragmentHandler.post(() -> {
                    boolean isFourEye = isRealFourCamPlayMode() || isFourCamPlayMode();
                    boolean isApply;
                    if (isFourEye) {
                        isApply = mRealFourEyePlayContext.isApply();
                    } else {
                        isApply = mRealThreeEyePlayContext.isApply();
                    }
                    if (isApply) {
                        updateChannelLabelPos(info, isFourEye);
                    } else {
                        if (!info.hasNewData) {
                            if (isFourEye) {
                                mFourCamTvVisibleState.setHasNewData(false);
                            } else {
                                mThreeCamTvVisibleState.setHasNewData(false);
                            }
                        }
                    }
                });
            }
        });
        // The per-window listeners are registered for windows 0 to 3, the same range that onTouch
        // and onRecvMediaInfo accept.
        for (int i = 0; i < 4; i++) {
            mMultiPlayer.setUpdateWifiSignalInfoListener(i, new HSMediaPlayer.UpdateWifiSignalInfoListener() {
                @Override
                public void onUpdateWifiSignalInfo(int nPlayWnd, int nWifiLevel, int nWifiDB, int nType) {
                    LogUtil.i("LivePlayerFragment", "onUpdateWifiSignalInfo: " + nPlayWnd + " " + nWifiLevel + " " + nWifiDB + " " + mSelectedWindowIndex);
                    // Signal updates apply only to the selected window, and are suppressed for
                    // devices with thermal data control.
                    if (nPlayWnd == mSelectedWindowIndex) {
                        if (!GlobalDefines.isSupportThemalDataControl(mLoginHandle)) {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateWifiSignalInfoUI(nPlayWnd, nWifiLevel, nWifiDB, nType);
                                }
                            });
                        }
                    }
                }
            });
            mMultiPlayer.setPTZCruiseListener(i, new HSMediaPlayer.IPTZCruiseListener() {
                @Override
                public void onStateChange(int nPlayWnd, int nCruiseType, int nCruiseState, int nPtzxID) {
                    LogUtil.d("LivePlayerFragment", "onStateChange: " + nPlayWnd + " " + nCruiseType + " " + nCruiseState + " " + nPtzxID);
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateCruisingUI(nPlayWnd, nCruiseType, nCruiseState, nPtzxID);
                        }
                    });
                }
            });
            mMultiPlayer.setCamZoomListener(i, new HSMediaPlayer.ICamZoomListener() {
                @Override
                public void onCamZoomChange(int nPlayWnd, int nFocalLength, int nMaxFocalLength, int nMinFocalLength,
                                            int nOptZoom, int nMaxOptZoom, int nMinOptZoom, int nDigiZoom, int nMaxDigiZoom, int nMinDigiZoom, int nDoubleFocalRate,
                                            int[] rects, int nRectNum) {
                    LogUtil.d("LivePlayerFragment", "onCamZoomChange: ");
                    setCamZoomChange(nPlayWnd, nFocalLength, nMaxFocalLength, nMinFocalLength,
                            nOptZoom, nMaxOptZoom, nMinOptZoom, nDigiZoom, nMaxDigiZoom, nMinDigiZoom, nDoubleFocalRate,
                            rects, nRectNum, false);
                }
            });
            mMultiPlayer.setBatteryListener(i, new HSMediaPlayer.IBatteryListener() {
                @Override
                public void onBatteryCapacityChange(int playWnd, int batteryCapacity, int powerState) {
                    LogUtil.d("LivePlayerFragment", "onBatteryCapacityChange() called with: playWnd = [" + playWnd + "], batteryCapacity = [" + batteryCapacity + "]");
                    if (playWnd != mSelectedWindowIndex) {
                        return;
                    }
                    // List positions come from 1-based pages. In multi mode the position is (page
                    // - 1) × 4 + window, so page 2, window 1 gives 5. In single view it is page -
                    // 1.
                    int position;
                    if (mIsMultiMode) {
                        position = (mCurrentPage - 1) * 4 + playWnd;
                    } else {
                        position = mCurrentPage - 1;
                    }
                    if (position >= 0 && position < mDeviceInfoList.size()) {
                        mDeviceInfoList.get(position).getDeviceInfo().setLiveLowPowerDeviceState(powerState);
                    }
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // UI updates are skipped while the live tab is not selected, but the
                            // stored power state is still updated above.
                            if (!mActivity.isLiveTabSelected()) {
                                return;
                            }
                            changeBatteryUI(playWnd, batteryCapacity, powerState);
                            // Only power state 3 triggers the warning. Because the flag is set
                            // before the dialog and nothing here clears it, the warning is shown
                            // once per fragment.
                            if (powerState != 3) {
                                return;
                            }
                            if (!isLowPowerDeviceFuncImposeTips) {
                                isLowPowerDeviceFuncImposeTips = true;
                                new CommonBottomDialog(mActivity)
                                        .setConfirmText(getResources().getString(R.string.str_ucloud_i_known))
                                        .setContentText(getResources().getString(R.string.cur_battery_capacity_low_impose_high_consumption_func_tips))
                                        .show();
                            }
                        }
                    });
                }
            });
            mMultiPlayer.setRunningStateListener(i, new HSMediaPlayer.IRunningStateListener() {
                @Override
                public void onRunningStateChange(int playWnd, int runningState) {
                    int position;
                    if (mIsMultiMode) {
                        position = (mCurrentPage - 1) * 4 + playWnd;
                    } else {
                        position = mCurrentPage - 1;
                    }
                    // Running state 2 marks the device as low-power state 3 and shows the same
                    // one-time warning.
                    if (runningState == 2) {
                        if (position >= 0 && position < mDeviceInfoList.size()) {
                            mDeviceInfoList.get(position).getDeviceInfo().setLiveLowPowerDeviceState(3);
                        }
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!mActivity.isLiveTabSelected()) {
                                    return;
                                }
                                if (!isLowPowerDeviceFuncImposeTips) {
                                    isLowPowerDeviceFuncImposeTips = true;
                                    new CommonBottomDialog(mActivity)
                                            .setConfirmText(getResources().getString(R.string.str_ucloud_i_known))
                                            .setContentText(getResources().getString(R.string.cur_battery_capacity_low_impose_high_consumption_func_tips))
                                            .show();
                                }
                            }
                        });
                    }
                }
            });
            // Runs when a window's session expires. The handler first maps the window to its entry
            // in mDeviceInfoList; with no entry or no DeviceInfo it returns at once. After that it
            // performs blocking key-exchange requests inline, so it must not run on the main
            // thread. Every sid/sKey it obtains is written to the entry's LoginHandle and then
            // pushed into the player for that window.
            mMultiPlayer.setPlayStatusCallback(i, new IPlayStatusCallback() {
                @Override
                public void onSessionExpired(int playWnd, int did, int playType) {
                    LogUtil.d("LivePlayerFragment", "onSessionExpired() called with: playWnd = [" + playWnd + "], did = [" + did + "], playType = [" + playType + "]");

                    int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, playWnd);
                    LogUtil.d("LivePlayerFragment", "onSessionExpired: devicePosition = " + devicePosition);
                    DeviceInfo deviceInfo = null;
                    MultiDeviceInfo multiDeviceInfo = null;
                    if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
                        multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                        if (multiDeviceInfo != null) {
                            deviceInfo = multiDeviceInfo.getDeviceInfo();
                        }
                    }
                    if (deviceInfo == null) {
                        return;
                    }
                    // The id taken here is the one the retry loop below compares against on each
                    // pass. The loop continues only while the window is still playing and
                    // getUpdateSessionThreadID(playWnd, false) still returns this same value. Once
                    // the value read back differs, the loop ends without touching the session.
                    final int threadID = getUpdateSessionThreadID(playWnd, true);
                    int retryCount = 0;
                    // Each pass makes one exchange attempt. The loop leaves early on an applied
                    // key, on a -277 result, or once 20 attempts have been counted. Any other
                    // result falls through and is retried on the next pass.
                    while (mMultiPlayer != null && mMultiPlayer.isPlaying(playWnd) && threadID == getUpdateSessionThreadID(playWnd, false)) {
                        // This branch caps the work at 20 attempts per expiry. When the cap is
                        // reached, the else branch breaks out and the session stays expired.
                        if (retryCount < 20) {  // 最多重试20次
                            ++retryCount;
                            // LAN-pass exchange uses the stored IP, port and password. Only a 256
                            // result is applied. Any other result, including null, leaves the loop
                            // running and uses up one attempt.
                            if (mIsLanPassMode && deviceInfo.isLanPassMode()) {
                                // 局域网穿透模式，需重新获取 sid 和 sKey
                                KeyExchangeLanResult keyExchangeLanResult = LoginHelper.keyExchangeByLanSync(deviceInfo.getStrIP(), deviceInfo.getnPort(), deviceInfo.getStrPassword());
                                if (keyExchangeLanResult != null && keyExchangeLanResult.getResult() == 256) {
                                    if (multiDeviceInfo.getLoginHandle() != null) {
                                        multiDeviceInfo.getLoginHandle().setSid(keyExchangeLanResult.getSid());
                                        multiDeviceInfo.getLoginHandle().setsKey(keyExchangeLanResult.getsKey());
                                    }
                                    // Playback and the thread id are checked again here because
                                    // the exchange above is blocking. The window may have stopped,
                                    // or a newer expiry may have started, while it was waiting. In
                                    // either case the new key is still stored in the LoginHandle
                                    // but is not pushed into the player.
                                    if (mMultiPlayer != null && mMultiPlayer.isPlaying(playWnd) && threadID == getUpdateSessionThreadID(playWnd, false)) {
                                        mMultiPlayer.refreshSession(playWnd, playType, did, keyExchangeLanResult.getSid(), keyExchangeLanResult.getsKey());
                                    }
                                    break;
                                }
                            } else {
                                KeyExchangeHttpsResult keyExchangeHttpsResult;
                                // The exchange route depends on pver. Values of 5 and above go
                                // over MQ, and lower values go over HTTPS with a 30000 ms timeout.
                                // This check reads the field mDeviceInfo, not the local deviceInfo
                                // resolved for playWnd.
                                if (mDeviceInfo.getPver() >= 5) {
                                    // 新平台的交换方式
                                    keyExchangeHttpsResult = LoginHelper.keyExchangeFromMqSync(deviceInfo);
                                } else {
                                    keyExchangeHttpsResult = LoginHelper.keyExchangeFromHttpsSync(GlobalDefines.sAccessToken, did, 1, deviceInfo.getpKey(), 30000);
                                }
                                LogUtil.d("LivePlayerFragment", "onSessionExpired: keyExchangeHttpsResult=" + keyExchangeHttpsResult);
                                if (keyExchangeHttpsResult.getResult() == 256) {
                                    if (multiDeviceInfo.getLoginHandle() != null) {
                                        multiDeviceInfo.getLoginHandle().setSid(keyExchangeHttpsResult.getSid());
                                        multiDeviceInfo.getLoginHandle().setsKey(keyExchangeHttpsResult.getsKey());
                                    }
                                    if (mMultiPlayer != null && mMultiPlayer.isPlaying(playWnd) && threadID == getUpdateSessionThreadID(playWnd, false)) {
                                        mMultiPlayer.refreshSessionHandle(playWnd, playType, did, keyExchangeHttpsResult.getSid(), keyExchangeHttpsResult.getsKey());
                                    }
                                    break;
                                } else if (keyExchangeHttpsResult.getResult() == 1103) {
                                    while (mMultiPlayer != null && mMultiPlayer.isPlaying(playWnd) && threadID == getUpdateSessionThreadID(playWnd, false)) {
                                        String devicePKeyResult = OkHttpUtils.getDevicePKeySync(did, 10000);
                                        LogUtil.d("LivePlayerFragment", "onSessionExpired: devicePKeyResult=" + devicePKeyResult);
                                        if (devicePKeyResult != null) {
                                            LogUtil.d("LivePlayerFragment", "onSessionExpired: updateDevicePKey=" + DatabaseManager.updateDevicePKey(did, devicePKeyResult));
                                            // The new pKey is written to the database, the local
                                            // DeviceInfo and the list entry. The next outer pass
                                            // then passes the fresh key to
                                            // keyExchangeFromHttpsSync.
                                            deviceInfo.setpKey(devicePKeyResult);
                                            if (multiDeviceInfo.getDeviceInfo() != null) {
                                                multiDeviceInfo.getDeviceInfo().setpKey(devicePKeyResult);
                                            }
                                            break;
                                        }
                                    }
                                } else if (keyExchangeHttpsResult.getResult() == -277) {
                                    break;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                }
            });
            // Runs when a window's private mode changes. A value of 1 means open. The mode bits
            // are updated right away. Opening refreshes the device snapshot and stops playback.
            // Closing re-enables the controls only for the selected window.
            mMultiPlayer.setPrivateModeListener(i, new HSMediaPlayer.IPrivateModeListener() {
                @Override
                public void onPrivateModeChange(int playWnd, int value) {
                    LogUtil.d("LivePlayerFragment", "onPrivateModeChange() called with: playWnd = [" + playWnd + "], status = [" + value + "]");
                    boolean isOpenPrivate = value == 1;
                    int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, playWnd);
                    if (devicePosition >= 0 && mDeviceInfoList != null && devicePosition < mDeviceInfoList.size()) {
                        int privateMode = mDeviceInfoList.get(devicePosition).getLoginHandle().getPrivateMode();
                        int newPrivateMode = getNewPrivateMode(privateMode, isOpenPrivate);
                        mDeviceInfoList.get(devicePosition).getLoginHandle().setPrivateMode(newPrivateMode);
                    }
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isOpenPrivate) {
                                int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, playWnd);
                                if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
                                    MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                                    if (multiDeviceInfo != null) {
                                        DeviceInfo deviceInfo = multiDeviceInfo.getDeviceInfo();
                                        LoginHandle loginHandle = multiDeviceInfo.getLoginHandle();
                                        if (deviceInfo != null && loginHandle != null) {
                                            IoTDevAbility devAbility = deviceInfo.getDevAbility();
                                            updateDeviceFace(playWnd, deviceInfo.getnDevID(), deviceInfo.isLanPassMode(),
                                                    loginHandle.getVideoSplicing(), devAbility != null ? devAbility.getVsPos() : 0,
                                                    GlobalDefines.isThreeZoomFourScenesDevice(deviceInfo));
                                        }
                                    }
                                }
                                stopPlayWhenOpenPrivateMode(playWnd);
                            } else {
                                if (playWnd == mSelectedWindowIndex) {
                                    changeViewEnableWhenOperatePrivateMode(true);
                                }
                            }
                            changePrivateModeVisible(playWnd, isOpenPrivate);
                        }
                    });
                }
            });
            // Runs when media info arrives. Only windows 0 to 3 with a positive size are accepted.
            // Portrait layout adjusts the container ratio first. The size is then stored at index
            // playWnd * 2, so window 3 uses entries 6 and 7.
            mMultiPlayer.setMediaInfoListener(i, new HSMediaPlayer.IMediaInfoListener() {
                @Override
                public void onRecvMediaInfo(int playWnd, int nVideoWidth, int nVideoHeight, int nVSPos, int res1, int res2, int res3) {
                    LogUtil.d("LivePlayerFragment", "onRecvMediaInfo() called with: playWnd = [" + playWnd + "], width = [" + nVideoWidth + "], height = [" + nVideoHeight + "]");
                    if (playWnd >= 0 && playWnd < 4 && nVideoWidth > 0 && nVideoHeight > 0) {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mIsPortrait) {
                                    dealWhitPlayerContainerDimensionRatio(playWnd, nVideoWidth, nVideoHeight, nVSPos);
                                }
                                mPlayerContainerDimension[playWnd * 2] = nVideoWidth;
                                mPlayerContainerDimension[playWnd * 2 + 1] = nVideoHeight;
                            }
                        });
                    }
                }
            });
            // Runs when a device ability report arrives. A null ability is ignored. Setting the
            // result to 256 marks the report as received before it is stored. Each holder is
            // updated only where its own device id equals did, so a late report for a device that
            // has since been swapped out is not applied to the new one.
            mMultiPlayer.setDeviceAbilityCallback(i, new HSMediaPlayer.DeviceAbilityCallback() {
                @Override
                public void onRecvDeviceAbility(int playWnd, int did, IoTDevAbility devAbility) {
                    LogUtil.d("LivePlayerFragment", "新平台能力回调 callback");
                    if (devAbility == null) {
                        return;
                    }
                    LogUtil.d("LivePlayerFragment", "新平台能力回调:" +
                            "playWnd = " + playWnd +
                            " did = " + did +
                            " devAbility = " + devAbility);
                    devAbility.setResult(256);
                    int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, playWnd);
                    if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
                        MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                        if (multiDeviceInfo != null) {
                            if (multiDeviceInfo.getDeviceInfo() != null) {
                                if (multiDeviceInfo.getDeviceInfo().getnDevID() == did) {
                                    multiDeviceInfo.getDeviceInfo().setUpdateDevAbility(true);
                                    multiDeviceInfo.getDeviceInfo().setDevAbility(devAbility);
                                }
                            }
                            if (multiDeviceInfo.getLoginHandle() != null) {
                                if (multiDeviceInfo.getLoginHandle().getnDeviceID() == did) {
                                    setLoginHandleFormDevAbility(multiDeviceInfo.getDeviceInfo(), devAbility, multiDeviceInfo.getLoginHandle());
                                    LogUtil.d("LivePlayerFragment", "onRecvDeviceAbility: 1 deviceType = " + multiDeviceInfo.getDeviceInfo().getRealDeviceModel() + " " + multiDeviceInfo.getLoginHandle().getNewDeviceType());
                                    // When the reported device type differs from the stored model,
                                    // the stored model is replaced and written to the database.
                                    if (multiDeviceInfo.getDeviceInfo().getRealDeviceModel() != multiDeviceInfo.getLoginHandle().getNewDeviceType()) {
                                        multiDeviceInfo.getDeviceInfo().setDeviceModel(multiDeviceInfo.getLoginHandle().getNewDeviceType());
                                        LogUtil.d("LivePlayerFragment", "onRecvDeviceAbility: 1 updateDeviceType res = " + DatabaseManager.updateDeviceType(multiDeviceInfo.getLoginHandle().getnDeviceID(), multiDeviceInfo.getLoginHandle().getNewDeviceType()));
                                        updateDeviceInfo(multiDeviceInfo.getDeviceInfo());
                                    }
                                    if (GlobalDefines.is4GDevice(multiDeviceInfo.getLoginHandle().getNewDeviceType()) || "HsXMPlCD".equals(multiDeviceInfo.getLoginHandle().getModel())) {
                                        mBaseFragmentHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                query4GFlow(playWnd, devicePosition, multiDeviceInfo.getDeviceInfo());
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    // In multi mode, a four-channel device starts on its front channel. The
                    // channel is sent as a bitmask, so front 2 becomes 1 << 2 = 4. A negative
                    // result skips the change.
                    if (mIsMultiMode) {
                        if (devAbility.isFourChannelDevice() && mMultiPlayer != null && mMultiPlayer.isPlaying(playWnd)) {
                            int front = HSDisplayUtils.getVsChn(devAbility.getVsPos(), 0);
                            if (front >= 0) {
                                mMultiPlayer.changeVsChn(playWnd, 1 << front);
                            }
                        }
                    }
                    if (playWnd == mSelectedWindowIndex) {
                        if (mDeviceInfo != null && mDeviceInfo.getnDevID() == did) {
                            mDeviceInfo.setUpdateDevAbility(true);
                            mDeviceInfo.setDevAbility(devAbility);
                            if (mLoginHandle != null) {
                                if (mLoginHandle.getnDeviceID() == did) {
                                    setLoginHandleFormDevAbility(mDeviceInfo, devAbility, mLoginHandle);
                                    LogUtil.d("LivePlayerFragment", "onRecvDeviceAbility: 2 deviceType = " + mDeviceInfo.getRealDeviceModel() + " " + mLoginHandle.getNewDeviceType());
                                    if (mDeviceInfo.getRealDeviceModel() != mLoginHandle.getNewDeviceType()) {
                                        mDeviceInfo.setDeviceModel(mLoginHandle.getNewDeviceType());
                                        LogUtil.d("LivePlayerFragment", "onRecvDeviceAbility: 2 updateDeviceType res = " + DatabaseManager.updateDeviceType(mLoginHandle.getnDeviceID(), mLoginHandle.getNewDeviceType()));
                                        updateDeviceInfo(mDeviceInfo);
                                    }
                                }
                            }
                            startShowGuide();
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (GlobalDefines.isPanoramicDevice(mLoginHandle)) {
                                        // A pending marked stream is used once and then cleared:
                                        // HD gives 1, otherwise 0. Without one, the panoramic
                                        // branch always picks stream 1.
                                        int liveSteamType;
                                        if (mIsUseMarkStream) {
                                            mIsUseMarkStream = false;
                                            liveSteamType = mIsMarkHD ? 1 : 0;
                                        } else {
                                            liveSteamType = (GlobalDefines.isPanoramicDevice(mLoginHandle) ? 1 : 0);
                                        }
                                        if (mMultiPlayer != null) {
                                            mMultiPlayer.changeStream(mSelectedWindowIndex, liveSteamType);
                                        }
                                        changeStreamView(liveSteamType);
                                        initSomeBeforePlay(mSelectedWindowIndex, mDeviceInfo, mLoginHandle, true, true);
                                    }
                                    int vsPos = 0;
                                    if (mDeviceInfo != null) {
                                        IoTDevAbility deviceAbility = mDeviceInfo.getDevAbility();
                                        if (deviceAbility != null) {
                                            vsPos = deviceAbility.getVsPos();
                                        }
                                    }

                                    // Four-eye IoT splicing hides the one-day-fast cloud recording
                                    // view.
                                    if (Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(vsPos)) {
                                        mClCloudServiceRecOneDayFast.setVisibility(View.GONE);
                                    }

                                    changeViewByDeviceType();

                                    if (isThreeCamPlayMode()) {
                                        mMultiPlayer.getGLFisheyeView().setStretch(true);
                                    }
                                    if (isRealThreeCamPlayMode()) {
                                        RealThreeEyePlayContext.UIState uiState = new RealThreeEyePlayContext.UIState(
                                                binding.clVideoMultiControlMenu.getVisibility() == View.VISIBLE,
                                                mIsPortrait,
                                                binding.clYtLayout.getVisibility() == View.VISIBLE);
                                        mRealThreeEyePlayContext.applyOrResume(mActivity.getApplicationContext(),
                                                mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0,
                                                vsPos, mLoginHandle != null ? mLoginHandle.getnDeviceID() : 0,
                                                uiState, getOnRealThreeEyeStateChange());
                                    } else if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                                        RealFourEyePlayContext.UIState uiState = new RealFourEyePlayContext.UIState(
                                                binding.clVideoMultiControlMenu.getVisibility() == View.VISIBLE,
                                                mIsPortrait,
                                                binding.clYtLayout.getVisibility() == View.VISIBLE);
                                        mRealFourEyePlayContext.applyOrResume(mActivity.getApplicationContext(),
                                                mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0,
                                                vsPos, mLoginHandle != null ? mLoginHandle.getnDeviceID() : 0,
                                                GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo), uiState,
                                                getOnRealFourEyeStateChange());
                                    }

                                    // For triple-eye IoT devices, the cached recent-recording
                                    // items are updated with the current device type and vsPos
                                    // before the list is redrawn.
                                    if (Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(devAbility.getVsPos())) {
                                        // 新平台三目设备
                                        if (!mRecentRecordItemInfoList.isEmpty()) {
                                            int devicePlatformType = 0;
                                            if (mLoginHandle != null) {
                                                devicePlatformType = mLoginHandle.getNewDeviceType();
                                            }
                                            for (int i = 0; i < mRecentRecordItemInfoList.size(); i++) {
                                                mRecentRecordItemInfoList.get(i).setNewDeviceType(devicePlatformType);
                                                mRecentRecordItemInfoList.get(i).setVsPos(devAbility.getVsPos());
                                            }
                                            if (mRecentRecordingsAdapter != null) {
                                                mRecentRecordingsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // The ability report is cached for every window, not only the selected one.
                    DeviceManager.getInstance().cacheDevAbility(did, devAbility);
                }

                @Override
                public void onRecvDeviceProp(int playWnd, int did, int dpid, String dpval) {
                    int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, playWnd);
                    if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
                        MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                        if (multiDeviceInfo != null) {
                            if (multiDeviceInfo.getLoginHandle() != null) {
                                if (multiDeviceInfo.getLoginHandle().getnDeviceID() == did) {
                                    setLoginHandleFormDevProp(multiDeviceInfo.getDeviceInfo(), multiDeviceInfo.getLoginHandle(), dpid, dpval);
                                    parseCamZoomParams(playWnd, multiDeviceInfo.getLoginHandle(), dpval);
                                }
                            }
                        }
                    }
                    if (playWnd == mSelectedWindowIndex) {
                        if (mDeviceInfo != null && mDeviceInfo.getnDevID() == did
                                && mLoginHandle != null && mLoginHandle.getnDeviceID() == did) {
                            setLoginHandleFormDevProp(mDeviceInfo, mLoginHandle, dpid, dpval);
                            parseCamZoomParams(playWnd, mLoginHandle, dpval);
                        }
                    }
                }
            });
            mMultiPlayer.setDeviceStatusCallback(i, new HSMediaPlayer.DeviceStatusCallback() {
                @Override
                public void onRecvDeviceStatus(int playWnd, int did, int lightStatus, int lightSensitivity,
                                               int motionTracking, int ispStatus, int sdCardStatus,
                                               PtzPresetInfo[] ptzPresetInfoArr, int detectSensorTemperature,
                                               int detectSensorHumidity, int detectSensorPir) {
                    LogUtil.d("LivePlayerFragment", "新平台状态回调:" +
                            "playWnd = " + playWnd +
                            " did = " + did +
                            " lightSensitivity = " + lightSensitivity +
                            " motionTracking = " + motionTracking +
                            " ispStatus = " + ispStatus +
                            " sdStatus = " + sdCardStatus +
                            " ptzPresetInfoArr = " + Arrays.toString(ptzPresetInfoArr) +
                            " detectSensorTemperature = " + detectSensorTemperature +
                            " detectSensorHumidity = " + detectSensorHumidity +
                            " detectSensorPir = " + detectSensorPir);
                    boolean isGetStatusSuccessOld = false;
                    if (playWnd == mSelectedWindowIndex) {
                        if (mLoginHandle != null && mLoginHandle.getnDeviceID() == did) {
                            isGetStatusSuccessOld = mLoginHandle.isGetStatusSuccess();
                        }
                    }
                    List<PtzPresetInfo> ptzPresetInfoList = new ArrayList<>();
                    if (ptzPresetInfoArr != null) {
                        Collections.addAll(ptzPresetInfoList, ptzPresetInfoArr);
                    }
                    int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, playWnd);
                    MultiDeviceInfo presentMultiDeviceInfo = null;
                    if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
                        MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                        presentMultiDeviceInfo = multiDeviceInfo;
                        if (multiDeviceInfo != null) {
                            if (multiDeviceInfo.getLoginHandle() != null) {
                                if (multiDeviceInfo.getLoginHandle().getnDeviceID() == did) {
                                    multiDeviceInfo.getLoginHandle().setLightStatus(lightStatus);
                                    multiDeviceInfo.getLoginHandle().setSensitivityStatus(lightSensitivity);
                                    multiDeviceInfo.getLoginHandle().setnStarLightStatus(ispStatus);
                                    multiDeviceInfo.getLoginHandle().setMotionTrackStats(motionTracking);
                                    multiDeviceInfo.getLoginHandle().setSDCardState(sdCardStatus);
                                    multiDeviceInfo.getLoginHandle().setPtzPresetInfoList(ptzPresetInfoList);
                                    // A temperature of -1 leaves both sensor states untouched.
                                    // Humidity is applied only together with temperature.
                                    if (detectSensorTemperature != -1) {
                                        multiDeviceInfo.getLoginHandle().setAlarmV3SensorState(0, detectSensorTemperature);
                                        multiDeviceInfo.getLoginHandle().setAlarmV3SensorState(1, detectSensorHumidity);
                                    }
                                    // Without setting permission, PTZ, zoom, touch-alarm and timer
                                    // capabilities are cleared every time a report is applied.
                                    if (multiDeviceInfo.getDeviceInfo() != null && !new IoTDevPermission(multiDeviceInfo.getDeviceInfo().getPermission()).isHasSetting()) {
                                        multiDeviceInfo.getLoginHandle().setbReversePRI(false);
                                        multiDeviceInfo.getLoginHandle().setbPTZ(false);
                                        multiDeviceInfo.getLoginHandle().setPtzType(0);
                                        multiDeviceInfo.getLoginHandle().setbPTZX(false);
                                        multiDeviceInfo.getLoginHandle().setnPTZXCount(0);
                                        multiDeviceInfo.getLoginHandle().setZoom(0);
                                        multiDeviceInfo.getLoginHandle().setTouchAlarm(0);
                                        multiDeviceInfo.getLoginHandle().setPersonalizedTimer(0);
                                    }
                                    multiDeviceInfo.getLoginHandle().setGetStatusSuccess(true);
                                }
                            }
                        }
                    }
                    if (playWnd == mSelectedWindowIndex) {
                        if (mLoginHandle != null && mLoginHandle.getnDeviceID() == did) {
                            mLoginHandle.setLightStatus(lightStatus);
                            mLoginHandle.setSensitivityStatus(lightSensitivity);
                            mLoginHandle.setnStarLightStatus(ispStatus);
                            mLoginHandle.setMotionTrackStats(motionTracking);
                            mLoginHandle.setSDCardState(sdCardStatus);
                            mLoginHandle.setPtzPresetInfoList(ptzPresetInfoList);
                            if (detectSensorTemperature != -1) {
                                mLoginHandle.setAlarmV3SensorState(0, detectSensorTemperature);
                                mLoginHandle.setAlarmV3SensorState(1, detectSensorHumidity);
                            }
                            if (mDeviceInfo != null && !new IoTDevPermission(mDeviceInfo.getPermission()).isHasSetting()) {
                                mLoginHandle.setbReversePRI(false);
                                mLoginHandle.setbPTZ(false);
                                mLoginHandle.setPtzType(0);
                                mLoginHandle.setbPTZX(false);
                                mLoginHandle.setnPTZXCount(0);
                                mLoginHandle.setZoom(0);
                                mLoginHandle.setTouchAlarm(0);
                                mLoginHandle.setPersonalizedTimer(0);
                            }
                            mLoginHandle.setGetStatusSuccess(true);
                            boolean finalIsGetStatusSuccessOld = isGetStatusSuccessOld;
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    changeViewByDeviceType();

                                    if (!finalIsGetStatusSuccessOld) {
                                        if (!mIsMultiMode) {
                                            if (mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                                if (mLoginHandle.getSDCardState() == 8) {
                                                    // 弹窗提示：SD卡未初始化，请进行格式化
                                                    showSDCardFormatTipDialog(mDeviceInfo, mLoginHandle);
                                                }
                                            }
                                        }
                                    }

                                    if (binding.clYtLayout.getVisibility() == View.VISIBLE) {
                                        if (mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                            boolean ptxxChange = false;
                                            if (mLoginHandle.getPtzPresetInfoList() != null) {
                                                for (int j = 0; j < mLoginHandle.getPtzPresetInfoList().size(); j++) {
                                                    // Presets with a used count of 0 are set to -2 and
                                                    // their stored PTZX data is cleared. The list is
                                                    // then rebuilt, and editing is allowed only while
                                                    // presets remain.
                                                    if (mLoginHandle.getPtzPresetInfoList().get(j).getPtzPresetUsedNum() == 0) {
                                                        mLoginHandle.getPtzPresetInfoList().get(j).setPtzPresetUsedNum(-2);
                                                        DatabaseManager.ClearPTZXInfo(mLoginHandle.getnDeviceID(), mLoginHandle.getPtzPresetInfoList().get(j).getVs());
                                                        ptxxChange = true;
                                                    }
                                                }
                                            }
                                            if (ptxxChange) {
                                                boolean isPresentPresetInfoNotEmpty = initPresetInfo(); // 是否有预置位信息
                                                mPresetAdapter.notifyDataSetChanged();
                                                binding.tvPresetEdit.setEnabled(isPresentPresetInfoNotEmpty); // 没有预置位，禁用【编辑】功能
                                                boolean isEditMode = mPresetAdapter.isEditMode();
                                                setPresetEditMode(isPresentPresetInfoNotEmpty && isEditMode);
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // For non-LAN-pass devices with pver 5 or above, each status report also
                    // uploads an access record.
                    if (presentMultiDeviceInfo != null) {
                        DeviceInfo presentDeviceInfo = presentMultiDeviceInfo.getDeviceInfo();
                        if (!presentDeviceInfo.isLanPassMode()) { //非局域网穿透模式
                            if (presentDeviceInfo.getPver() >= 5) { //新平台
                                MessageUploadUtils.getInstance().upload(did, "new", "ACCESS_RECORD_KEY");
                            }
                        }
                    }
                }

                // Runs when a properties response arrives. A parse failure is logged and leaves
                // the result null. Only result code 1000 is read, and the first low-power-mode
                // entry found is stored per device id.
                @Override
                public void onRecvPropertiesResponse(int playWnd, int did, String response) {
                    GetConfigResultJsonParse getConfigResultJsonParse = null;
                    try {
                        getConfigResultJsonParse = new Gson().fromJson(response, GetConfigResultJsonParse.class);
                    } catch (Exception e) {
                        LogUtils.e("LivePlayerFragment", "onRecvPropertiesResponse: parse record json fail! e=" + e.toString());
                    }
                    try {
                        if (getConfigResultJsonParse != null) {
                            if (getConfigResultJsonParse.getResult() != null) {
                                if (getConfigResultJsonParse.getResult().getCode() == 1000) {
                                    if (getConfigResultJsonParse.getData() != null && getConfigResultJsonParse.getData().getDplist_result() != null) {
                                        for (GetConfigResultJsonParse.Data.PObject pObject : getConfigResultJsonParse.getData().getDplist_result()) {
                                            if (pObject.getDpid() == Protocol.DPID_LOWPOWER_MODE) {
                                                int mode = DeviceConfigSetting.getIntValue(pObject.getValue());
                                                mDevLowpowerModeMap.put(did, mode);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            LogUtils.e("LivePlayerFragment", "onRecvPropertiesResponse: json parse is null!");
                        }
                    } catch (Exception e) {
                        LogUtil.e("LivePlayerFragment", "onRecvPropertiesResponse: e=" + e);
                    }
                }
            });
            // Runs when a key exchange result arrives. The new sid and sKey are applied to the
            // list entry and to the current login handle wherever the device id matches. They are
            // then cached as a 256 result through KeyExchangeHelper, keyed by did.
            mMultiPlayer.setKeyExchangeResCallback(i, new HSMediaPlayer.KeyExchangeResCallback() {
                @Override
                public void onKeyExchangeResRefresh(int playWnd, int did, int sid, byte[] sKey, int exp) {
                    LogUtil.d("LivePlayerFragment", "新平台设备密钥交换结果回调：" +
                            "playWnd = " + playWnd +
                            " did = " + did +
                            " sid = " + sid +
                            " sKey = " + sKey +
                            " exp = " + exp
                    );
                    int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, playWnd);
                    if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
                        MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                        if (multiDeviceInfo != null) {
                            if (multiDeviceInfo.getLoginHandle() != null) {
                                if (multiDeviceInfo.getLoginHandle().getnDeviceID() == did) {
                                    multiDeviceInfo.getLoginHandle().setSid(sid);
                                    multiDeviceInfo.getLoginHandle().setsKey(sKey);
                                }
                            }
                        }
                    }
                    if (playWnd == mSelectedWindowIndex) {
                        if (mLoginHandle != null && mLoginHandle.getnDeviceID() == did) {
                            mLoginHandle.setSid(sid);
                            mLoginHandle.setsKey(sKey);
                        }
                    }
                    KeyExchangeHttpsResult keyExchangeHttpsResult = new KeyExchangeHttpsResult();
                    keyExchangeHttpsResult.setResult(256);
                    keyExchangeHttpsResult.setsKey(sKey);
                    keyExchangeHttpsResult.setSid(sid);
                    keyExchangeHttpsResult.setExp(exp);
                    KeyExchangeHelper.setKeyExchangeHttpsResult(did, keyExchangeHttpsResult);
                }
            });
        }
    }
}
