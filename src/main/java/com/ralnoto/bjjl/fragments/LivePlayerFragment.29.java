package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.entities.DeviceCloudServiceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    /**
     * 视频播放的基本类型;
     */
    private int mCameraMode = 0;
    /**
     * 多窗体模式;
     */
    private boolean mIsMultiMode = false;

    /**
     * 选中的窗口的连接句柄;
     */
    private LoginHandle mLoginHandle;

    /**
     * 播放器;
     */
    private HSMultiPlayer mMultiPlayer;

    /**
     * 选中的窗口;
     */
    private int mSelectedWindowIndex;

    private MediaPlayerActivity mActivity;

    /**
     * 三目三画面渲染逻辑;
     */
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    /**
     * 当前设备信息;
     */
    private DeviceInfo mDeviceInfo;

    private boolean mIsViewEnable;


    private LayoutPreviewYtBinding mLayoutYtBinding;

    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;

    /**
     * 该设备是否两个通道拼接的设备;
     */
    private boolean mIsDevSpliceDoubleChannel;

    private final List<PreviewMoreFunctionAdapter.ItemInfo> mMoreFuncDataList;

    private PreviewMoreFunctionAdapter mMoreFuncAdapter;

    //局域网直连
    private WifiManager mWifiManager;
    private boolean mIsConnectedAP = false;

    private boolean mIsInitZoomMultiple;

    private LinearLayout mLlConvenientFuncHousekeepingAssistant, mLlConvenientFuncVideoPlayback, mLlConvenientFuncMoreSettings;

    private ConstraintLayout mLayoutPreviewBottomSkeleton;

    private ConstraintLayout mLayoutPreviewMiddleSkeleton;

    /**
     * Modes 1, 3, 4, 5 and 6 count as multi-camera. Any other value, including the default 0, is
     * treated as a single picture.
     */
    private boolean isMultiCamPlayMode() {
        return mCameraMode == 1 || mCameraMode == 3
                || mCameraMode == 4 || mCameraMode == 5
                || mCameraMode == 6;
    }

    private boolean isDoubleCamPlayMode() {
        return mCameraMode == 1;
    }

    private boolean isThreeCamPlayMode() {
        return mCameraMode == 3;
    }

    private boolean isRealThreeCamPlayMode() {
        return mCameraMode == 4;
    }

    private boolean isFourCamPlayMode() {
        return mCameraMode == 6;
    }

    private boolean isRealFourCamPlayMode() {
        return mCameraMode == 5;
    }

    private boolean isRealThreeCam(int videoSplicing) {
        return Defines.IS_VIDEO_SPLICING_TRIPLE_EYE(videoSplicing);
    }

    private boolean isThreeBallDevice(int videoSplicing) {
        return Defines.isThreeBallDevice(videoSplicing);
    }

    private boolean isThreeBallDevice(LoginHandle loginHandle) {
        // A null handle is treated as splicing value 0.
        int videoSplicing = loginHandle == null ? 0 : loginHandle.getVideoSplicing();
        return isThreeBallDevice(videoSplicing);
    }

    /**
     * The device ability set takes precedence. The handle's splicing value is consulted only when
     * no ability set exists.
     */
    private boolean isFourEyeDevice(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        if (deviceInfo != null && deviceInfo.getDevAbility() != null) {
            return deviceInfo.getDevAbility().isFourChannelDevice();
        } else if (loginHandle != null) {
            return Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(loginHandle.getVideoSplicing());
        }
        return false;
    }

    private void changeTitleByDevice() {
        LogUtil.d("LivePlayerFragment", "changeTitleByDevice: ");
        // Without device info the titles are left unchanged.
        if (mDeviceInfo == null) {
            return;
        }
        String devName = "";
        // TextUtils.isEmpty covers both null and "", so either falls back to the numeric device
        // id.
        if (!TextUtils.isEmpty(mDeviceInfo.getStrName())) {
            devName = mDeviceInfo.getStrName();
        } else {
            devName = String.valueOf(mDeviceInfo.getnDevID());
        }
        mActivity.setTopBarTitle(devName);
        binding.tvFullTitle.setText(devName);
    }

    /**
     * 根据设备型号调整界面显示;
     */
    private void changeViewByDeviceType() {
        LogUtil.d("LivePlayerFragment", "changeViewByDeviceType deviceInfo=" + mDeviceInfo + ", loginHandle=" + mLoginHandle);

        IoTDevPermission currentPermission = null;
        // The permission object is built only when device info exists and either the handle or the
        // device reports a platform type at or above DEVICE_PLATFORM_TYPE_NEW. Since && binds
        // tighter than ||, the handle check applies only to its own operand. When it stays null,
        // the checks below treat it as unrestricted: housekeeping, playback and intercom stay
        // visible.
        if (mDeviceInfo != null && (mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW || mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
            currentPermission = new IoTDevPermission(mDeviceInfo.getPermission());
            mDeviceInfo.getDevAbility();
        }
        //设备管家助手
        if (mDeviceInfo != null) {
            if (currentPermission != null) {
                // Grouped by precedence as (shared && no alarm permission) || LAN pass mode ||
                // LAN-added || LAN-searched. Any one of these hides the housekeeping entry.
                if (mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE && !currentPermission.isHasAlarmInformation() || mDeviceInfo.isLanPassMode() ||
                        (mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD) || (mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                    mLlConvenientFuncHousekeepingAssistant.setVisibility(View.GONE);
                } else {
                    mLlConvenientFuncHousekeepingAssistant.setVisibility(View.VISIBLE);
                }
            } else {
                mLlConvenientFuncHousekeepingAssistant.setVisibility(View.VISIBLE);
            }

            // Shared devices show More Settings only with an explicit setting permission. Every
            // other save type always shows it.
            if (mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                if (currentPermission != null && currentPermission.isHasSetting()) {
                    mLlConvenientFuncMoreSettings.setVisibility(View.VISIBLE);
                } else {
                    mLlConvenientFuncMoreSettings.setVisibility(View.GONE);
                }
            } else {
                mLlConvenientFuncMoreSettings.setVisibility(View.VISIBLE);
            }
        } else {
            mLlConvenientFuncHousekeepingAssistant.setVisibility(View.GONE);
            mLlConvenientFuncMoreSettings.setVisibility(View.GONE);
        }

        // With no handle, skeletons stay up and the method returns early. Camera mode and every
        // later step are skipped, and the code after this chain reads mLoginHandle without a null
        // check.
        if (mLoginHandle == null) {
            mActivity.setTabSkeletonVisibility(View.VISIBLE);
            mLayoutPreviewMiddleSkeleton.setVisibility(View.VISIBLE);
            mLayoutPreviewBottomSkeleton.setVisibility(View.VISIBLE);
            return;
        } else if (mLoginHandle.getnResult() == 256) {
            handlePanoBulb(mDeviceInfo, mLoginHandle);
            // An admin login with an empty password keeps the skeleton on non-shared devices, even
            // though the result is 256.
            if ("admin".equals(mLoginHandle.getStrUsername()) && "".equals(mLoginHandle.getStrPassword()) && mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                mActivity.setTabSkeletonVisibility(View.VISIBLE);
                mLayoutPreviewMiddleSkeleton.setVisibility(View.VISIBLE);
                mLayoutPreviewBottomSkeleton.setVisibility(View.VISIBLE);
            } else {
                // The cloud service lookup runs only for handle version below 3, 4G device types,
                // or that exact model string. The map is keyed by the handle's device id here.
                if (mLoginHandle.getVersion() < 3 || GlobalDefines.is4GDevice(mLoginHandle.getNewDeviceType()) || "HsXMPlCD".equals(mLoginHandle.getModel())) {
                    int devId = mLoginHandle.getnDeviceID();
                    DeviceCloudServiceInfo deviceCloudServiceInfo = mActivity.mDevCloudServiceInfoMap.get(devId);
                    if (deviceCloudServiceInfo != null && deviceCloudServiceInfo.getResult() == 1) {
                        dealWhitCloudService(devId, deviceCloudServiceInfo.getDeviceUCloudInfo());
                    } else {
                        showConvenientFuncLayout(1);
                    }
                }
                //新平台 未获取到用能力集、设备能力
                if (mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (mDeviceInfo.getDevAbility() == null || !mLoginHandle.isGetStatusSuccess())) {
                    mActivity.setTabSkeletonVisibility(View.VISIBLE);
                    mLayoutPreviewMiddleSkeleton.setVisibility(View.VISIBLE);
                    mLayoutPreviewBottomSkeleton.setVisibility(View.VISIBLE);
                } else {
                    mActivity.setTabSkeletonVisibility(View.GONE);
                    mLayoutPreviewMiddleSkeleton.setVisibility(View.GONE);
                    mLayoutPreviewBottomSkeleton.setVisibility(View.GONE);
                }
            }
        } else if (mLoginHandle.getnResult() == -260
                || mLoginHandle.getnResult() == -261) {
            mActivity.setTabSkeletonVisibility(View.VISIBLE);
            mLayoutPreviewMiddleSkeleton.setVisibility(View.VISIBLE);
            mLayoutPreviewBottomSkeleton.setVisibility(View.VISIBLE);
        } else if (mLoginHandle.getnResult() == -277) {
            mLlConvenientFuncMoreSettings.setVisibility(View.GONE);
            int devId = 0;
            if (mDeviceInfo != null) {
                devId = mDeviceInfo.getnDevID();
            }
            DeviceCloudServiceInfo deviceCloudServiceInfo = mActivity.mDevCloudServiceInfoMap.get(devId);
            if (deviceCloudServiceInfo != null && deviceCloudServiceInfo.getResult() == 1) {
                dealWhitCloudService(devId, deviceCloudServiceInfo.getDeviceUCloudInfo());
            } else {
                showConvenientFuncLayout(1);
            }
            mActivity.setTabSkeletonVisibility(View.GONE);
            mLayoutPreviewMiddleSkeleton.setVisibility(View.GONE);
            mLayoutPreviewBottomSkeleton.setVisibility(View.GONE);
        } else {
            mActivity.setTabSkeletonVisibility(View.VISIBLE);
            mLayoutPreviewMiddleSkeleton.setVisibility(View.VISIBLE);
            mLayoutPreviewBottomSkeleton.setVisibility(View.VISIBLE);
        }
        // Camera mode is recomputed only outside multi-window mode; in multi mode it keeps its
        // last value. A triple-channel device that is not real three-eye, or a four-channel device
        // that is spliced, also leaves the previous mode untouched. Only devices without the
        // four-channel ability are reset to 0.
        if (!mIsMultiMode) {
            if (GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                if (isThreeCam(mLoginHandle.getVideoSplicing())) {//三画面
                    mCameraMode = 3;
                } else {//双目模式
                    mCameraMode = 1;
                }
            } else if (GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType())) {//三目
                if (isRealThreeCam(mLoginHandle.getVideoSplicing())) {//三目真三画面
                    if (GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo)) {//三光变
                        mCameraMode = 6;
                    } else {//非三光变
                        mCameraMode = 4;
                    }
                }
            } else {//四画面
                if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().isFourChannelDevice()) {
                    if (mDeviceInfo.getDevAbility().isNoSplicingMultiChannelDevice()) {
                        mCameraMode = 5;
                    }
                } else {
                    mCameraMode = 0;
                }
            }
            // This value is also refreshed only outside multi-window mode.
            mIsDevSpliceDoubleChannel = GlobalDefines.isSpliceDoubleChannelDevice(mLoginHandle.getNewDeviceType());
        }

        final boolean isPanoramicDevice = GlobalDefines.isPanoramicDevice(mLoginHandle);
        // A null permission counts as allowed, so the playback tab stays visible.
        if (currentPermission != null && !currentPermission.isHasReplay()) {
            mActivity.setTopTabViewVisibility(View.INVISIBLE);
            mLlConvenientFuncVideoPlayback.setVisibility(View.GONE);
        } else {
            mActivity.setTopTabViewVisibility(View.VISIBLE);
            mLlConvenientFuncVideoPlayback.setVisibility(View.VISIBLE);
        }

        //是否全景设备
        if (isPanoramicDevice) {
            binding.tvStream.setEnabled(false);
            binding.llStreamFull.setVisibility(View.GONE);
        } else {
            // Panoramic devices always disable the stream button. Non-panoramic ones re-enable it
            // only while views are enabled, so the button stays disabled until then.
            if (mIsViewEnable) {
                binding.tvStream.setEnabled(true);
                binding.tvStreamFull.setEnabled(true);
            }
            binding.llStreamFull.setVisibility(View.VISIBLE);
        }
        //是否 设备支持云台功能
        if (!isPanoramicDevice && GlobalDefines.isSupportYT(mLoginHandle)) {
            showPortraitBottomStationaryBtn(true);
            // The fullscreen PTZ button is not shown in any multi-camera mode.
            if (!isMultiCamPlayMode()) {
                binding.ibtYtFull.setVisibility(View.VISIBLE);
            }
            if (mIsMultiMode && (isFourEyeDevice(mDeviceInfo, mLoginHandle) || GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo))) {
                changePtzBtnVisibleEnableByType(true);
                // The More list is synced only while the More panel is visible, so it reflects the
                // preset button change.
                if(binding.clMoreLayout.getVisibility()==View.VISIBLE){
                    changeMoreFuncListPresetBtnVisible();//更多弹框显示时同步更新更多列表
                }
            }
        } else {//不支持
            showPortraitBottomStationaryBtn(false);
            setYtLayoutVisibility(false,false);
            binding.ibtYtFull.setVisibility(View.GONE);
        }
        //设备是否支持双向通话
        boolean isAec = isTwoWayCallEnable();
        LogUtil.e("test_iotAbility", "isAec=" + isAec);
        if (currentPermission == null || currentPermission.isHasIntercomMonitoring()) {
            if (isAec) {
                binding.ivBottomMenuIntercom.setImageResource(R.drawable.selector_preview_btn_intercom2);
                binding.lavBottomMenuIntercom.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_intercom2_pre_dark.json" : "preview_btn_intercom2_pre.json");
            } else {
                binding.ivBottomMenuIntercom.setImageResource(R.drawable.selector_preview_btn_intercom);
                binding.lavBottomMenuIntercom.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_intercom_pre_dark.json" : "preview_btn_intercom_pre.json");
            }
        }
        if (mMultiPlayer != null) {
            // The AEC flag goes to the selected window even when intercom permission hides the
            // intercom icon change.
            mMultiPlayer.setAecEnable(mSelectedWindowIndex, isAec);
        }

        //是否 设备支持触摸报警
        if (mLoginHandle != null && (GlobalDefines.isSupportTouchAlarm(mLoginHandle) || mLoginHandle.getActiveAlarmState() != -1)) {
            binding.ibtTouchAlarmFull.setVisibility(View.VISIBLE);
        } else {
            binding.ibtTouchAlarmFull.setVisibility(View.GONE);
        }

        //是否 设备支持视频通话
        if (isCanShowVideoCall()) {
            binding.llVideoCall.setVisibility(View.VISIBLE);
        } else {
            binding.llVideoCall.setVisibility(View.GONE);
        }

        //是否 设备支持补光灯
        if (GlobalDefines.isSupportLightControl(mLoginHandle) && (GlobalConfiguration.sIsOversea ||
                (mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW || (!mDeviceInfo.isPanoBulb() && !com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(mLoginHandle))))) {
            // Status 1001 and 1002 select the open and close icons. Any other value shows the auto
            // icon.
            if (mLoginHandle.getLightStatus() == 1001) {
                binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_open_full);
            } else if (mLoginHandle.getLightStatus() == 1002) {
                binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_close_full);
            } else {
                binding.ibtLightControlFull.setImageResource(R.drawable.selector_preview_btn_light_auto_full);
            }
            binding.ibtLightControlFull.setVisibility(View.VISIBLE);
        } else {
            binding.ibtLightControlFull.setVisibility(View.GONE);
        }

        //是否 设备支持镜头切换
        //全屏
        if (!isPanoramicDevice && GlobalDefines.isSupportFocusSwitch(mLoginHandle)) {
            binding.ibtFocusSwitchFull.setVisibility(View.VISIBLE);
        } else {
            binding.ibtFocusSwitchFull.setVisibility(View.GONE);
        }
        //是否 设备支持电子缩放
        final boolean supportZoom = GlobalDefines.isSupportZoom(mLoginHandle);
        final boolean supportZoomMultiple = GlobalDefines.isSupportZoomMultiple(mLoginHandle);
        // Electronic zoom is hidden in multi-window mode whatever the device supports.
        if (mIsMultiMode) { //多窗格模式下不显示电子缩放控件
            binding.ibtZoomFull.setVisibility(View.GONE);
        } else {
            binding.ibtZoomFull.setVisibility(supportZoom || supportZoomMultiple ? View.VISIBLE : View.GONE);
        }

        //是否 设备支持聚焦变倍
        if (!GlobalDefines.isSupportFocusZoom(mLoginHandle)) {
            // The zoom-multiple init flag is reset so it is initialised again if focus zoom
            // becomes supported.
            mIsInitZoomMultiple = false;
            mLayoutYtBinding.rvFocusZoom.setVisibility(View.GONE);
            mLayoutLensCtrlBinding.rvFocusZoom.setVisibility(View.GONE);
            setZoomRouletteVisibility(false, false);
            //全屏聚焦变倍
            final LinearLayout llFullDoubleZoom = binding.llFullDoubleZoom;
            llFullDoubleZoom.setVisibility(View.GONE);
        }

        // The list is rebuilt before notifying the adapter. An empty list disables all three More
        // controls.
        initMoreFuncDataList(mDeviceInfo, mLoginHandle);
        if (mMoreFuncAdapter != null) mMoreFuncAdapter.notifyDataSetChanged();
        final boolean hasMoreFunction = mMoreFuncDataList.size() > 0;
        binding.clBottomMenuMore.setEnabled(hasMoreFunction);
        binding.ivBottomMenuMore.setEnabled(hasMoreFunction);
        binding.tvBottomMenuMore.setEnabled(hasMoreFunction);

        if (mIsViewEnable) {
            supportMoreFull();
        }

        changeViewForGunBall();

        initIntegralEntrance();

        //局域网直连且连接设备热点时多窗格不可用
        if (mLoginHandle.isLanPassMode()) {
            mWifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(getCurrentWiFiName())) {//多窗格不可用
                mIsConnectedAP = true;
                binding.ibtChangeMulti.setEnabled(false);
                binding.tvChangeMultiFull.setEnabled(false);
                binding.ibtPrePage.setEnabled(false);
                binding.ibtPrePageFull.setEnabled(false);
                binding.ibtNextPage.setEnabled(false);
                binding.ibtNextPageFull.setEnabled(false);
            }
        }
    }

    /**
     * 更新三目播放画面的选中边框;
     * @param channel 选中的通道，-1 表示不绘制边框
     */
    private void updateThreeEyePlayerBorderVisible(int channel) {
        // Without a player or GL view there is nothing to draw on.
        if (mMultiPlayer == null || mMultiPlayer.getGLFisheyeView() == null) {
            return;
        }
        // A border is drawn only when the real three-eye context applies, not in multi-window
        // mode, and channel is not -1. Every other path clears it with -1.
        if (mRealThreeEyePlayContext.isApply() && !mIsMultiMode && channel != -1) {
            // Only three-ball splicing draws a border; other three-eye devices always clear it.
            if (!Defines.isThreeBallDevice(mRealThreeEyePlayContext.getVideoSplicing())) {
                mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(-1);
                return;
            }
            RealThreeEyePlayContext.RealThreeStateTag curStateTag = mRealThreeEyePlayContext.getCurStateTag();
            LogUtil.d("LivePlayerFragment", "updateThreeEyePlayerBorderVisible channel[" + channel + "]");
            // Only these merge, pin and vertical-three layouts show a selection border. Every
            // other state clears it.
            switch (curStateTag) {
                case TagLandscapeTwoMergeState:
                case TagLandscapeTwoMergeWithPicInPicState:
                case TagPortraitPinState:
                case TagPortraitReversePinState:
                case TagPortraitVerticalThreeState:
                case TagPortraitVerticalThreeWithThumbState:
                    mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(channel);
                    break;
                default:
                    mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(-1);
                    break;
            }
            return;
        }
        mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(-1);
    }
}
