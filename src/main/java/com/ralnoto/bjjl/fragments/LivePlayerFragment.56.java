package com.ralnoto.bjjl.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.SystemStatusBar;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live preview screen. Connection timeouts are tracked per playback window: the Timer and
 * TimerTask arrays share the same window index.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private HSMultiPlayer mMultiPlayer;
    private int mSelectedWindowIndex;
    private boolean mIsIntercom;
    private boolean mIsTouchAlarming;
    private boolean mIsRecording;
    private boolean mIsMultiMode;
    private boolean mIsOpenLinkageMode;
    private boolean mIsPortrait;
    private boolean mIsAllViewEnable;

    //更多列表数据信息
    private final List<PreviewMoreFunctionAdapter.ItemInfo> mMoreFuncDataList;

    //设备连接超时使用
    private final Timer[] mConnectTimeOutTimer;
    /**
     * cancelConnectTimeOutTimerAll walks indexes 0 to 3, and indexes past the end of these arrays
     * are skipped.
     */
    private final TimerTask[] mConnectTimeOutTimerTask;

    // 是否正在切换设备
    private boolean mIsSwitchedDevice = false;

    /**
     * Rebuilds the "more" items from scratch. Items are appended in the order of the checks below.
     */
    private void initMoreFuncDataList(DeviceInfo mDeviceInfo, LoginHandle mLoginHandle) {
        LogUtil.d("LivePlayerFragment", "initMoreView: " + mDeviceInfo + "\n" + mLoginHandle);

        // The list is cleared before the null check, so a null device or handle leaves it empty
        // rather than stale.
        mMoreFuncDataList.clear();
        if (mDeviceInfo == null || mLoginHandle == null) {
            return;
        }

        boolean isThreeZoomFourScenesDevice = GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);
        if (isCanShowVideoCall()) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.VIDEO_CALL, 0, mIsAllViewEnable, false));
        }
        // The alarm item also appears when touch alarm is unsupported but the active alarm state
        // is anything other than -1.
        if (GlobalDefines.isSupportTouchAlarm(mLoginHandle) || mLoginHandle.getActiveAlarmState() != -1) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.ALARM, 0, mIsAllViewEnable, mIsTouchAlarming));
        }
        // This check, the AI alarm check and the invert check read the field this.mDeviceInfo, not
        // the parameter of the same name.
        if (GlobalDefines.isSupportLightControl(mLoginHandle) &&
                (GlobalConfiguration.sIsOversea ||
                        this.mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW ||
                        (!this.mDeviceInfo.isPanoBulb() && !com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(mLoginHandle)))
        ) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.LIGHT_CTRL, mLoginHandle.getLightStatus(), mIsAllViewEnable, false));
        }
        if (GlobalDefines.isSupportLinkage(mLoginHandle.getLinkageCalibrate())) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.LINKAGE, 0, mIsAllViewEnable, mIsOpenLinkageMode));
        }
        // Presets are offered on PTZ devices unless they are four-eye splicing or three-zoom
        // four-scene devices. Those still get presets when the control channel has more than zero
        // presets.
        if (GlobalDefines.isSupportPTZ(mLoginHandle) && (!(Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mLoginHandle.getVideoSplicing()) || isThreeZoomFourScenesDevice) || (mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().getPresetCount(getControlChannel()) > 0))) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.PRESET, 0, mIsAllViewEnable, false));
        }
        if (GlobalDefines.isSupportPTZX(mLoginHandle) && (mDeviceInfo.getDevAbility() == null || mDeviceInfo.getDevAbility().isSupportMotionTrack()) && (!Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mLoginHandle.getVideoSplicing()) || !mIsMultiMode || (mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().isSupportMotionTrack(getControlChannel())))) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.MOBILE_TRACKING, 0, mIsAllViewEnable, GlobalDefines.isOpenPTZX(mLoginHandle)));
        }
        if (GlobalDefines.isSupportHumidityMeasure(mLoginHandle)) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.HUMIDITY_MEASURE, 0, mIsAllViewEnable, false));
        }
        if (GlobalDefines.isSupportPrivateMode(mLoginHandle)) {
            boolean isOpenPrivateMode = GlobalDefines.isOpenPrivateMode(mLoginHandle.getPrivateMode());
            // Private mode stays enabled while it is on, even when mIsAllViewEnable is false.
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.PRIVATE_MODE, 0, mIsAllViewEnable || isOpenPrivateMode, isOpenPrivateMode));
        }
        if (GlobalDefines.isSupportNightVisionControl(mLoginHandle)) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.IMAGE_SET, 0, mIsAllViewEnable, false));
        }
        if (GlobalConfiguration.sIsSupportAiAlertService &&
                this.mDeviceInfo != null &&
                this.mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE &&
                (
                        this.mDeviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW ||
                                (!this.mDeviceInfo.isLanPassMode() &&
                                        this.mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD &&
                                        this.mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)
                )) {
            // The AI alarm item is always added with its state flag set to true.
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.AI_ALARM, 0, mIsAllViewEnable, true));
        }
        if (GlobalDefines.isDoorBellDevice(mLoginHandle.getNewDeviceType())) {
            // The doorbell item is always enabled, whatever mIsAllViewEnable is.
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.DOORBELL, 0, true, false));
        }
        if (GlobalDefines.isSupportReverse(mLoginHandle) && (!GlobalDefines.isPanoramicDevice(mLoginHandle) || this.mDeviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW)) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.INVERT, 0, mIsAllViewEnable, false));
        }
        if (GlobalDefines.isSupportPtzCalibrate(mLoginHandle)) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.PTZ_CALIBRATION, 0, mIsAllViewEnable, false));
        }
        if (GlobalDefines.isSupportTemperatureMeasure(mLoginHandle)) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.TEMPERATURE_MEASURE, 0, mIsAllViewEnable, false));
        }

        if (GlobalDefines.isPanoramicDevice(mLoginHandle)) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.INSTALL_MODE, mLoginHandle.getFixType(), mIsAllViewEnable, false));
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.DISPLAY_MODE, mLoginHandle.getDisplayMode(), mIsAllViewEnable, false));
        }

        if (!GlobalDefines.isPanoramicDevice(mLoginHandle) && GlobalDefines.isSupportFocusSwitch(mLoginHandle)) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.FOCUS_SWITCH, 0, mIsAllViewEnable, false));
        }

        if (GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType()) && !isThreeZoomFourScenesDevice) {
            // Mode is 1 when the saved preference is pinned, otherwise 2.
            int mode = SPUtil.isThreeEyeDisplayModePin(mActivity, getCurrentPlayDeviceID()) ? 1 : 2;
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.THREE_EYE_DISPLAY_MODE, mode, mIsAllViewEnable, false));
        }

        // && binds tighter than ||, so this reads as (ability present and four-channel) or
        // three-zoom four-scene.
        if (mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().isFourChannelDevice() || isThreeZoomFourScenesDevice) {
            int mode = SPUtil.isFourEyeDisplayModeGrid(mActivity, mDeviceInfo.getnDevID()) ? 3 : 2;
            // 1 only while the selected window plays the high stream and a recording is running.
            // That disables the item, except on three-zoom four-scene devices, where it is always
            // enabled.
            int isRecording = mMultiPlayer != null && mMultiPlayer.isHeightStream(mSelectedWindowIndex) && mIsRecording ? 1 : 0;
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.FOUR_EYE_DISPLAY_MODE, mode, (mIsAllViewEnable && isRecording == 0) || isThreeZoomFourScenesDevice, false));
        }

        if (GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType()) || isThreeZoomFourScenesDevice || (mDeviceInfo.getDevAbility() != null && (mDeviceInfo.getDevAbility().isFourChannelDevice() || mDeviceInfo.getDevAbility().isTripleChannelDevice()))) {
            mMoreFuncDataList.add(new PreviewMoreFunctionAdapter.ItemInfo(PreviewMoreFunctionAdapter.VIEW_TYPE.SCREEN_NICKNAME, 0, mIsAllViewEnable, false));
        }
    }

    /**
     * Only isDirectShow[0] is read. A null or empty array counts as false.
     */
    private void setMoreFuncLayoutVisibility(boolean visibility, boolean animation, boolean... isDirectShow) {
        LogUtil.d("LivePlayerFragment", "setMoreFuncLayoutVisibility() called with: visibility = [" + visibility + "], animation = [" + animation + "], isDirectShow = [" + Arrays.toString(isDirectShow) + "]");

        if (visibility) {
            // Showing an already visible panel is a no-op, so the animation never replays.
            if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                return;
            }

            LogUtil.d("LivePlayerFragment", "setMoreFuncLayoutVisibility: 1h=" + binding.clMiddleLayout.getHeight() + ", " + binding.clMoreLayout.getHeight() + ", " + binding.clYtLayout.getHeight() + ", " + binding.clYtLayout.getPaddingBottom());
            /* 布局尚未测量时，更多界面需要延后显示 */
            if (binding.clMiddleLayout.getHeight() == 0 && (isDirectShow == null || isDirectShow.length == 0 || !isDirectShow[0])) {
                // animation is reassigned further down, so the anonymous Runnable needs an
                // unchanging copy.
                boolean finalAnimation = animation;
                binding.clMiddleLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        setMoreFuncLayoutVisibility(visibility, finalAnimation, true);
                    }
                });
                return;
            }

            // 更多界面显示的时候，强制隐藏云台布局
            if (binding.clYtLayout.getVisibility() == View.VISIBLE) {
                setYtLayoutVisibility(false, false);
                // The cloud-platform panel is hidden at once, so the "more" panel also appears
                // without animation.
                animation = false;
            }

            //计算高度
            int height = binding.clMiddleLayout.getHeight();
            int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            boolean isShowSpace;
            // Fewer than 9 items means at most two rows of four.
            if (!mIsMultiMode && GlobalDefines.isDoubleChannelDevice(mLoginHandle != null ? mLoginHandle.getNewDeviceType() : 0) && mMoreFuncDataList.size() < 9) {
                // Rounds up to whole rows of four. Example: 6 items gives 2 rows, and 2*93+54 =
                // 240, capped at 200 dp. 1 item gives 147 dp.
                int row = (mMoreFuncDataList.size() + 3) / 4;//行数
                // A height of 0 never counts as short.
                isShowSpace = height > 0 && height < DimenUtil.dp2pxInt(mActivity, Math.min(row * 93 + 54, 200));
            } else if (GlobalDefines.isSupportYT(mLoginHandle)) {
                int isShowVideoCallSpace = DimenUtil.dp2pxInt(mActivity, 80f);
                isShowSpace = height > 0 && height < DimenUtil.dp2pxInt(mActivity, 200f);
                final int ytHeight = binding.clYtLayout.getHeight();
                // When the cloud-platform panel has been measured, the "more" panel takes its
                // height.
                layoutHeight = ytHeight;
                // No measured height, or a device switch in progress, forces a fixed height of 288
                // or 250 dp plus the extra space.
                if (ytHeight <= 0 || mIsSwitchedDevice) {
                    if (height > DimenUtil.dp2pxInt(mActivity, 288f)) {
                        layoutHeight = DimenUtil.dp2pxInt(mActivity, 288f);
                        if (isShowSpace) {
                            // This is 10 raw pixels, unlike the 80 dp default.
                            isShowVideoCallSpace = 10;
                        }
                    } else if (GlobalDefines.isSupportFocusZoom(mLoginHandle) && isSelectedChnSupportZoomCtrl() && !mIsMultiMode) {
                        layoutHeight = DimenUtil.dp2pxInt(mActivity, 288f);
                        if (isShowSpace) {
                            isShowVideoCallSpace = 10;
                        }
                    } else {
                        layoutHeight = DimenUtil.dp2pxInt(mActivity, 250f);
                        if (isShowSpace) {
                            isShowVideoCallSpace = 10;
                        }
                    }
                    layoutHeight += isShowVideoCallSpace;
                }
            } else {
                int row = (mMoreFuncDataList.size() + 3) / 4;//行数
                isShowSpace = height > 0 && height < DimenUtil.dp2pxInt(mActivity, Math.min(row * 93 + 54, 200));
            }
            //设置高度
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.clMoreLayout.getLayoutParams();
            params.height = layoutHeight;
            binding.clMoreLayout.setLayoutParams(params);
            //设置内边距
            if (isShowSpace) {
                // In the short case the bottom layout is hidden below, so its 80 dp of bottom
                // padding is dropped.
                binding.clMoreLayout.setPadding(0, DimenUtil.dp2pxInt(mActivity, 14f), 0, 10);
            } else {
                binding.clMoreLayout.setPadding(0, DimenUtil.dp2pxInt(mActivity, 14f), 0, DimenUtil.dp2pxInt(mActivity, 80f));
            }
            if (animation) {
                binding.clMoreLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_preview_yt_layout_up));
                if (isShowSpace && binding.clBottomLayout.getVisibility() == View.VISIBLE) {
                    binding.clBottomLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_preview_yt_layout_down));
                }
            }
            binding.ivBottomMenuMore.setSelected(true);
            binding.clMoreLayout.setVisibility(View.VISIBLE);

            //更多界面开启时候 底部底部布局自动收起
            if (isShowSpace && binding.clBottomLayout.getVisibility() == View.VISIBLE) {
                binding.tvSpeaking.setVisibility(View.GONE);
                binding.clBottomLayout.setVisibility(View.GONE);
            }

            // The bottom background and navigation bar take the panel colour while it is open.
            // They are restored to ColorForeground when it closes.
            DrawableCompat.setTint(DrawableCompat.wrap(binding.clBottomLayout.getBackground()), getResources().getColor(R.color.color_FFF5F7FA));
            SystemStatusBar.setNavigationBarColor(mActivity, getResources().getColor(R.color.color_FFF5F7FA));
        } else {
            if (binding.clMoreLayout.getVisibility() != View.VISIBLE) {
                return;
            }

            if (animation) {
                binding.clMoreLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_preview_yt_layout_down));
                // The bottom layout and the speaking hint come back only in portrait. In landscape
                // they stay as they are.
                if (mIsPortrait && binding.clBottomLayout.getVisibility() != View.VISIBLE) {
                    binding.clBottomLayout.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_preview_yt_layout_up));
                    if (mIsIntercom) {
                        binding.tvSpeaking.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_preview_yt_layout_up));
                    }
                }
            }
            binding.ivBottomMenuMore.setSelected(false);
            binding.clMoreLayout.setVisibility(View.GONE);

            //更多界面隐藏时候 底部底部布局自动展开
            if (mIsPortrait && binding.clBottomLayout.getVisibility() != View.VISIBLE) {
                binding.clBottomLayout.setVisibility(View.VISIBLE);
                if (mIsIntercom) {
                    binding.tvSpeaking.setVisibility(View.VISIBLE);
                }
            }

            DrawableCompat.setTint(DrawableCompat.wrap(binding.clBottomLayout.getBackground()), getResources().getColor(R.color.ColorForeground));
            SystemStatusBar.setNavigationBarColor(mActivity, getResources().getColor(R.color.ColorForeground));
        }
    }

    /**
     * 初始化设备连接超时Timer
     *
     * @param index 当前操作窗口索引
     * @param did   当前窗口索引DID
     */
    private void initConnectTimeOutTimer(int index, int did) {
        // Slots are only filled when null, so fresh objects depend on cancelConnectTimeOutTimer
        // having nulled them. index must lie within both arrays, or this throws.
        if (mConnectTimeOutTimer[index] == null) {
            mConnectTimeOutTimer[index] = new Timer();
        }
        if (mConnectTimeOutTimerTask[index] == null) {
            mConnectTimeOutTimerTask[index] = new TimerTask() {

                @Override
                public void run() {
                    // This runs on the Timer's own background thread, not the main thread.
                    showConnectTimeOutTips(index, did);
                }
            };
        }
    }

    /**
     * Out-of-range indexes are ignored. Both slots are nulled after cancelling, so the next start
     * builds new objects.
     */
    private synchronized void cancelConnectTimeOutTimer(int index) {
        LogUtil.i("LivePlayerFragment", "cancelConnectTimeOutTimer task window=" + index + " TimerTask.length=" + mConnectTimeOutTimerTask.length + " Timer.length=" + mConnectTimeOutTimer.length);
        if (index >= 0 && index < mConnectTimeOutTimerTask.length && mConnectTimeOutTimerTask[index] != null) {
            LogUtil.i("LivePlayerFragment", "cancelConnectTimeOutTimer task cancel window=" + index);
            mConnectTimeOutTimerTask[index].cancel();
            mConnectTimeOutTimerTask[index] = null;
        }
        if (index >= 0 && index < mConnectTimeOutTimer.length && mConnectTimeOutTimer[index] != null) {
            LogUtil.i("LivePlayerFragment", "cancelConnectTimeOutTimer timer cancel window=" + index);
            mConnectTimeOutTimer[index].cancel();
            mConnectTimeOutTimer[index] = null;
        }
    }

    /**
     * 取消所有的窗口的连接超时定时器
     */
    private void cancelConnectTimeOutTimerAll() {
        for (int i = 0; i < 4; i++) {
            cancelConnectTimeOutTimer(i);
        }
    }

    private void startConnectTimeOutTimer(int window, int deviceId) {
        cancelConnectTimeOutTimer(window);//避免取消不干净产生重复Timer
        // A cancelled Timer or TimerTask cannot be scheduled again, so the cancel above must run
        // first to get fresh objects here.
        initConnectTimeOutTimer(window, deviceId);
        LogUtil.i("LivePlayerFragment", "startConnectTimeOutTimer window=" + window + ", did=" + deviceId);
        // Fires once after MediaPlayerActivity.sConnectTimeOutValue milliseconds. Scheduling a
        // task that is already scheduled would throw IllegalStateException.
        mConnectTimeOutTimer[window].schedule(mConnectTimeOutTimerTask[window], MediaPlayerActivity.sConnectTimeOutValue);
    }

}
