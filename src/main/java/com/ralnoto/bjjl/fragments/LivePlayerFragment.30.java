package com.ralnoto.bjjl.fragments;

import android.view.View;
import android.widget.TextView;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;

    private int mSelectedPTZChannel = 0;

    private List<TextView> mTvMultiCamLabelList;//摄像头分组名称,用于标记每个分窗口播放的是什么通道
    private List<TextView> mTvMultiZoomLabelList;//多画面上边显示分窗口倍率标记

    private static float mDeviceCurrentZoom = 1.0f;

    private MediaPlayerActivity mActivity;
    private boolean mIsInitZoomMultiple = false;// 是否初始化好了设备的倍率

    private final RealFourEyePlayContext mRealFourEyePlayContext;
    private int mDoubleChannelMainWindowChn;
    private HSMultiPlayer mMultiPlayer;
    private boolean mIsMultiMode;

    /**
     * Refreshes the per-window camera names and zoom badges. This runs only in three- or
     * four-window play modes. It does nothing if there are fewer name labels than windows.
     */
    private void updateMultiCamLabelTxt() {
        int channelCount = -1;
        if (isRealThreeCamPlayMode()) {
            channelCount = 3;
        } else if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
            channelCount = 4;
        }
        if (channelCount <= 0) {
            return;
        }

        if (mTvMultiCamLabelList == null || mTvMultiCamLabelList.size() < channelCount) {
            return;
        }

        // The device id comes from the device info first, then the login handle, else 0.
        int devId = mDeviceInfo != null ?
                mDeviceInfo.getnDevID() : (mLoginHandle != null ? mLoginHandle.getnDeviceID() : 0);
        IoTDevAbility ability = mDeviceInfo != null ? mDeviceInfo.getDevAbility() : null;
        int vsPos = ability != null ? ability.getVsPos() : 0;
        int videoSplicing = mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0;
        boolean notSplicingMultiChn = ability != null && ability.isNoSplicingMultiChannelDevice();
        boolean threeZoomFourScenesDev = GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);
        // camPtzChn is the first of channels 0 to 2 that supports zoom control. It stays 0 if none
        // does, or if the device is not a three-zoom four-scenes device.
        int camPtzChn = 0;
        if (threeZoomFourScenesDev && ability != null) {
            for (int i = 0; i < 3; i++) {
                if (ability.isSupportZoomCtrl(i)) {
                    camPtzChn = i;
                    break;
                }
            }
        }
        LogUtil.d("LivePlayerFragment", "updateMultiCamLabelTxt: vsPos=" + vsPos + ", "
        + videoSplicing + ", " + notSplicingMultiChn + ", " + threeZoomFourScenesDev
        + ", " + camPtzChn
        + "\n" + ability);

        for (int i = 0; i < channelCount; i++) {
            int posIdx = i;
            int vsChn = HSDisplayUtils.getVsChn(vsPos, videoSplicing, posIdx, threeZoomFourScenesDev, camPtzChn);
            boolean bZoomCrop = false;
            // A zoom-crop window is named as channel 3 instead of its sensor channel, so it gets
            // its own nickname.
            if (threeZoomFourScenesDev && HSDisplayUtils.isThreeZoomFourScenesZoomCrop(vsPos, camPtzChn, i)) {
                bZoomCrop = true;
            }
            LogUtil.d("LivePlayerFragment", "updateMultiCamLabelTxt: vsChn=" + vsChn + ", isZoomCrop=" + bZoomCrop);
            String nickName = ScreenNicknameUtils.getScreenNickname(mActivity, devId, ability, vsPos, videoSplicing,
                    notSplicingMultiChn, bZoomCrop ? 3 : vsChn, threeZoomFourScenesDev);
            mTvMultiCamLabelList.get(i).setText(nickName);

            // Without an ability record, only channel 0 is treated as zoom-capable. This matches
            // the legacy rule in isSelectedChnSupportZoomCtrl.
            boolean supportPtz = ability != null ? ability.isSupportZoomCtrl(vsChn) : vsChn == 0;
            // The badge is shown only after the device zoom has been read; before that it stays
            // hidden. mDeviceCurrentZoom is static, so every fragment instance shows the same
            // value, e.g. "1.0x".
            if (supportPtz && mIsInitZoomMultiple) {
                mTvMultiZoomLabelList.get(i).setText(mDeviceCurrentZoom + "x");
                mTvMultiZoomLabelList.get(i).setVisibility(View.VISIBLE);
            } else { // 不支持则隐藏
                mTvMultiZoomLabelList.get(i).setVisibility(View.GONE);
            }
        }
        // Zoom badges past the active window count, e.g. the fourth in three-window mode, are
        // hidden so stale values do not show.
        for (int i = channelCount; i < mTvMultiZoomLabelList.size(); i++) { // 隐藏多出来的通道对应的view
            mTvMultiZoomLabelList.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Draws a border around the given channel in the four-eye GL view, or clears it with -1.
     */
    private void updateFourEyePlayerBorderVisible(int channel) {
        if (mMultiPlayer == null || mMultiPlayer.getGLFisheyeView() == null) {
            LogUtil.e("LivePlayerFragment", "updateFourEyePlayerBorderVisible: GL null.");
            return;
        }

        // The border is cleared when the four-eye context is not applied, in multi mode, or when
        // no channel is given (-1).
        if (!mRealFourEyePlayContext.isApply() || mIsMultiMode || channel == -1) {
            LogUtil.w("LivePlayerFragment", "updateFourEyePlayerBorderVisible: not need draw"
                    + ", apply=" + mRealFourEyePlayContext.isApply()
                    + ", multi=" + mIsMultiMode
                    + ", chn=" + channel
                    + ", callFrom=" + LogUtil.getCallStackTraceInfo());
            mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(-1);
            return;
        }

        RealFourEyePlayContext.RealFourStateTag curStateTag = mRealFourEyePlayContext.getCurStateTag();
        LogUtil.d("LivePlayerFragment", "updateFourEyePlayerBorderVisible channel[" + channel + "], curStateTag[" + curStateTag + "]");
        // Only the grid, vertical-four and vertical-four-with-thumbnail layouts draw a border.
        // Single and picture-in-picture states clear it.
        switch (curStateTag) {
            case TagPortraitGridState: {
                mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(channel);
            }
            break;
            case TagPortraitVerticalFourState: {
                mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(channel);
            }
            break;
            case TagPortraitVerticalFourWithThumbState: {
                mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(channel);
            }
            break;
            case TagLandscapeGridState: {
                mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(channel);
            }
            break;
            default:
                mMultiPlayer.getGLFisheyeView().setDrawBorderChannel(-1);
                break;
        }
    }

    /**
     * Picks the channel that PTZ, zoom and other controls act on. New-platform devices map it from
     * camera count, PTZ count, splicing type, sensor layout (vsPos) and the main window. Older
     * devices use the main window or mSelectedPTZChannel. Any branch that finds no match leaves
     * the result at 0.
     */
    private int getControlChannel() {
        final int videoSplicing = mLoginHandle == null ? 0 : mLoginHandle.getVideoSplicing(); // 通道类型
        int selectChn = 0; // 当前的选择通道

        // A device counts as new platform if either the login handle or the device info reports
        // it. If both are null, the legacy branch below runs with videoSplicing 0.
        if ((mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) ||
                (mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
            if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null) {
                final int vsPos = mDeviceInfo.getDevAbility().getVsPos();
                final boolean bZoomCrop = GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);
                int camPtzChn = 0;
                if (bZoomCrop) {
                    for (int i = 0; i < 3; i++) {
                        if (mDeviceInfo.getDevAbility().isSupportZoomCtrl(i)) {
                            camPtzChn = i;
                            break;
                        }
                    }
                }

                if (mDeviceInfo.getDevAbility().getCamCount() == 1) {
                    selectChn = 0;
                } else {
                    // Two cameras: use the first one with a PTZ type above 0, or 0 if neither has
                    // one.
                    if (mDeviceInfo.getDevAbility().getCamCount() == 2) {
                        for (int chn = 0; chn < mDeviceInfo.getDevAbility().getCamCount(); chn++) {
                            if (mDeviceInfo.getDevAbility().getPtzType(chn) > 0) {
                                selectChn = chn;
                                break;
                            }
                        }
                    } else if (mDeviceInfo.getDevAbility().getCamCount() == 3) {
                        // On three-zoom four-scenes devices, multi mode always controls the
                        // zoom-capable camera. A single view maps the main window through the
                        // sensor layout.
                        if (bZoomCrop) {
                            if (mIsMultiMode) {
                                selectChn = camPtzChn;
                            } else {
                                selectChn = HSDisplayUtils.getVsChn(vsPos, 0, mDoubleChannelMainWindowChn, true, camPtzChn);
                            }
                        } else if (mDeviceInfo.getDevAbility().getPtzCount() != 1) {
                            // Only the three-PTZ case gets a mapping; any other PTZ count other
                            // than 1 falls through with channel 0.
                            if (mDeviceInfo.getDevAbility().getPtzCount() == 3) {
                                // Each videoSplicing value (13 to 16) has its own sensor layouts.
                                // Each layout maps the main window index to a sensor channel. A
                                // window index not listed in a switch, and any other splicing
                                // value or layout, leaves selectChn at 0.
                                if (videoSplicing == 13) {
                                    if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LT_S2RT_S0B) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 1: {
                                                selectChn = 1;
                                            }
                                            break;
                                            case 2: {
                                                selectChn = 2;
                                            }
                                            break;
                                        }
                                    } else if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LT_S2RT_S1B) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 0: {
                                                selectChn = 1;
                                            }
                                            break;
                                            case 2: {
                                                selectChn = 2;
                                            }
                                            break;
                                        }
                                    } else if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LT_S1RT_S2B) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 0: {
                                                selectChn = 2;
                                            }
                                            break;
                                            case 2: {
                                                selectChn = 1;
                                            }
                                            break;
                                        }
                                    }
                                } else if (videoSplicing == 14) {
                                    if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LT_S1RT_S0B) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 1: {
                                                selectChn = 2;
                                            }
                                            break;
                                            case 2: {
                                                selectChn = 1;
                                            }
                                            break;
                                        }
                                    } else if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LT_S0RT_S1B) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 0: {
                                                selectChn = 1;
                                            }
                                            break;
                                            case 1: {
                                                selectChn = 2;
                                            }
                                            break;
                                        }
                                    } else if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LT_S0RT_S2B) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 0: {
                                                selectChn = 2;
                                            }
                                            break;
                                            case 1: {
                                                selectChn = 1;
                                            }
                                            break;
                                        }
                                    }
                                } else if (videoSplicing == 15) {
                                    if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LB_S2RB_S0T) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 1: {
                                                selectChn = 1;
                                            }
                                            break;
                                            case 2: {
                                                selectChn = 2;
                                            }
                                            break;
                                        }
                                    } else if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LB_S2RB_S1T) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 0: {
                                                selectChn = 1;
                                            }
                                            break;
                                            case 2: {
                                                selectChn = 2;
                                            }
                                            break;
                                        }
                                    } else if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LB_S1RB_S2T) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 0: {
                                                selectChn = 2;
                                            }
                                            break;
                                            case 2: {
                                                selectChn = 1;
                                            }
                                            break;
                                        }
                                    }
                                } else if (videoSplicing == 16) {
                                    if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LB_S1RB_S0T) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 1: {
                                                selectChn = 2;
                                            }
                                            break;
                                            case 2: {
                                                selectChn = 1;
                                            }
                                            break;
                                        }
                                    } else if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LB_S0RB_S1T) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 0: {
                                                selectChn = 1;
                                            }
                                            break;
                                            case 1: {
                                                selectChn = 2;
                                            }
                                            break;
                                        }
                                    } else if (vsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LB_S0RB_S2T) {
                                        switch (mDoubleChannelMainWindowChn) {
                                            case 0: {
                                                selectChn = 2;
                                            }
                                            break;
                                            case 1: {
                                                selectChn = 1;
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // 只有一个云台时，取第一个带云台的通道
                            for (int chn = 0; chn < mDeviceInfo.getDevAbility().getCamCount(); chn++) {
                                // With one PTZ, the first channel whose PTZ type is above 0 is
                                // used. If none has one, the result is 0.
                                if (mDeviceInfo.getDevAbility().getPtzType(chn) > 0) {
                                    selectChn = chn;
                                    break;
                                }
                            }
                        }
                    } else if (mDeviceInfo.getDevAbility().getCamCount() == 4) {
                        // In multi mode, the channel shown in window position 0 is controlled.
                        // When neither multi mode nor the four-eye context applies, the result
                        // stays 0.
                        if (mIsMultiMode) {
                            selectChn = HSDisplayUtils.getVsChn(vsPos, 0);
                        } else if (mRealFourEyePlayContext.isApply()) {
                            // Grid and vertical-four states follow the selected main window.
                            // Single and picture-in-picture states use the fixed window position
                            // named by the state, mapped through vsPos.
                            RealFourEyePlayContext.RealFourStateTag curStateTag = mRealFourEyePlayContext.getCurStateTag();
                            LogUtil.d("LivePlayerFragment", "getControlChannel: vsPos[" + vsPos + "] curStateTag[" + curStateTag + "] mainWndChn[" + mDoubleChannelMainWindowChn + "]");

                            if (curStateTag == RealFourEyePlayContext.RealFourStateTag.TagPortraitGridState
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeGridState
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagPortraitVerticalFourState) {
                                selectChn = HSDisplayUtils.getVsChn(vsPos, mDoubleChannelMainWindowChn);
                            } else if (curStateTag == RealFourEyePlayContext.RealFourStateTag.TagPortraitSingle0State
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn0WithThreePicInPicState
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeSingle0State) {
                                selectChn = HSDisplayUtils.getVsChn(vsPos, 0);
                            } else if (curStateTag == RealFourEyePlayContext.RealFourStateTag.TagPortraitSingle1State
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn1WithThreePicInPicState
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeSingle1State) {
                                selectChn = HSDisplayUtils.getVsChn(vsPos, 1);
                            } else if (curStateTag == RealFourEyePlayContext.RealFourStateTag.TagPortraitSingle2State
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn2WithThreePicInPicState
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeSingle2State) {
                                selectChn = HSDisplayUtils.getVsChn(vsPos, 2);
                            } else if (curStateTag == RealFourEyePlayContext.RealFourStateTag.TagPortraitSingle3State
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeChn3WithThreePicInPicState
                                    || curStateTag == RealFourEyePlayContext.RealFourStateTag.TagLandscapeSingle3State) {
                                selectChn = HSDisplayUtils.getVsChn(vsPos, 3);
                            } else {
                                selectChn = HSDisplayUtils.getVsChn(vsPos, mDoubleChannelMainWindowChn);
                            }
                        }
                    }
                }
            }
        } else {
            // A triple-eye splicing type that is not a three-ball device returns 0, not
            // mSelectedPTZChannel.
            if (Defines.IS_VIDEO_SPLICING_TRIPLE_EYE(videoSplicing)) {
                if (isThreeBallDevice(videoSplicing)) {
                    selectChn = mDoubleChannelMainWindowChn;
                    // 这两种拼接方式下窗口1和窗口2对应的通道互换
                    if (selectChn != 0 && (videoSplicing == 14 || videoSplicing == 16)) {
                        // Example: with videoSplicing 14 and main window 2, the control channel is
                        // 1. Window 0 is never swapped.
                        if (selectChn == 1) {
                            selectChn = 2;
                        } else if (selectChn == 2) {
                            selectChn = 1;
                        }
                    }
                }
            } else {
                selectChn = mSelectedPTZChannel;
            }
        }
        LogUtil.d("LivePlayerFragment", "getControlChannel: channel=" + selectChn);
        return selectChn;
    }

    /**
     * Whether the control channel supports zoom control.
     */
    private boolean isSelectedChnSupportZoomCtrl() {
        if (mDeviceInfo == null) {
            return false;
        }
        int selectedPtzChn = getControlChannel();

        boolean ret;
        // Unlike getControlChannel, the platform check here uses only the device info, not the
        // login handle.
        if (mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            ret = mDeviceInfo.getDevAbility() == null ? false : mDeviceInfo.getDevAbility().isSupportZoomCtrl(selectedPtzChn);
        } else {
            // Legacy devices report zoom only on channel 0.
            ret = selectedPtzChn == 0;
        }
        return ret;
    }

    /**
     * Returns the first camera that supports motion tracking. It returns 0 for single-camera
     * devices, missing ability data, or when no camera supports it.
     */
    private int getMotionTrackChannel() {
        // The field is read once, so the null check and later use see the same object.
        final DeviceInfo deviceInfo = mDeviceInfo;
        if (deviceInfo == null || deviceInfo.getDevAbility() == null) {
            return 0;
        }

        final IoTDevAbility ioTDevAbility = deviceInfo.getDevAbility();
        if (ioTDevAbility.getCamCount() <= 1) { // 单摄像头时返回通道0
            return 0;
        }

        for (int i = 0; i < ioTDevAbility.getCamCount(); i++) {
            if (ioTDevAbility.isSupportMotionTrack(i)) { // 遍历找到第一个支持移动追踪的通道
                return i;
            }
        }

        return 0;
    }

}
