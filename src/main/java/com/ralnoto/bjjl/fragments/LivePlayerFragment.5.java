package com.ralnoto.bjjl.fragments;

import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter.VIEW_TYPE;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private HSMultiPlayer mMultiPlayer;
    private LoginHandle mLoginHandle;
    private Device4GCardInfo mDevice4GCardInfo;
    private DeviceInfo mDeviceInfo;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private boolean mIsMultiMode;  // 是否多画面
    private int mSelectedWindowIndex;  // 当前选中的窗口
    private int mDevicePosition;
    private boolean mIsEmptyPwdSettingSuccessReturn;  // 是从设备设置页面返回
    // 从其它activity返回，是否需要播放原码流
    private boolean mIsUseMarkStream;

    private boolean mIsMarkHD;
    private boolean mIsNeedShowGuide;
    private boolean mIsFirstEnter;
    private boolean mIsOnPaused;
    private int mDoubleChannelMainWindowChn;
    private int mDoubleChannelPicInPicPos;
    private boolean mIsPortrait;
    private boolean mIsOpenVoice;
    private boolean mIsGoToReplay;
    private boolean mIsGoToHousekeepingAssistant;
    private boolean mIsGoToAlbumPlayVideo;
    private boolean mIsGoToVideoCall;
    private int mGoPayCloudServiceDid;
    private final List<PreviewMoreFunctionAdapter.ItemInfo> mMoreFuncDataList;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private final RealFourEyePlayContext mRealFourEyePlayContext;

    /**
     * Restores the preview after the page comes back to the foreground. The "go to" flags and the
     * GlobalDefines hand-off values each apply to one resume only, so every branch clears the flag
     * it reads.
     */
    public void doOnResume() {
        LogUtil.d("LivePlayerFragment", "doOnResume() called");
        mIsOnPaused = false;
        mActivity.startScreenSwitch();
        mActivity.resumeScreenSwitch();
        changeViewEnableAll(false);

        // Replay display and install modes are reset to -1 on every resume, so a later replay does
        // not inherit them.
        GlobalDefines.DISPLAY_MODE_FOR_REPLAY = -1;
        GlobalDefines.INSTALL_MODE_FOR_REPLAY = -1;

        // Set when returning from replay, housekeeping assistant, cloud album, video call or
        // settings. Those paths rebuild the player, so the windows below must log in or play again
        // instead of reusing their state.
        boolean isChanged = false;
        if (mIsGoToReplay) {  // 从回放返回
            mIsGoToReplay = false;
            SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(mActivity);
            if (sharedPreferences != null) {  // 画中画起点位置，跟随本地设置
                // The key ends with the device ID, or 0 without device info; e.g. device 1234
                // reads "key_double_channel_pic_in_pic_pos_1234". The value is 6 when nothing is
                // stored.
                mDoubleChannelPicInPicPos = sharedPreferences.getInt("key_double_channel_pic_in_pic_pos_" + (mDeviceInfo == null ? 0 : mDeviceInfo.getnDevID()), 6);
            }
            if (mMultiPlayer != null) {
                if (mMultiPlayer.getGLFisheyeView() != null) {
                    mMultiPlayer.getGLFisheyeView().clearSurface();
                    mMultiPlayer.getGLFisheyeView().removeAllListener();
                    mMultiPlayer.getGLFisheyeView().resetZoomView();
                    mMultiPlayer.getGLFisheyeView().setCanDoubleClick(true);
                    // The player has four windows, indices 0 to 3, and every one is switched off
                    // and reset before the player is built again.
                    for (int i = 0; i < 4; i++) {
                        mMultiPlayer.getGLFisheyeView().setPositionON(i, false);
                    }
                    HSDisplayViewContext.setFullScreen(false, 0);
                }
                for (int i = 0; i < 4; i++) {
                    mMultiPlayer.removeAllListener(i);
                    mMultiPlayer.resetPlayer(i);
                }
            }
            initMultiPlayer();
            isChanged = true;
        } else if (mIsGoToHousekeepingAssistant || mIsGoToAlbumPlayVideo) {  // 从家管小助手/云相册播放界面返回
            mIsGoToHousekeepingAssistant = false;
            mIsGoToAlbumPlayVideo = false;
            SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(mActivity);
            if (sharedPreferences != null) {  // 画中画起点位置，跟随本地设置
                mDoubleChannelPicInPicPos = sharedPreferences.getInt("key_double_channel_pic_in_pic_pos_" + (mDeviceInfo == null ? 0 : mDeviceInfo.getnDevID()), 6);
            }
            isChanged = true;
            mActivity.initMultiPlayer();
            initMultiPlayer();

            // 从家管小助手功能返回时，更新当前设备型号，刷新家管小助手显示
            DeviceInfo updateDeviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mDeviceInfo.getnDevID());
            if (updateDeviceInfo != null && "HsRKHTDW".equals(updateDeviceInfo.getModel())) {
                mDeviceInfo.setModel(updateDeviceInfo.getModel());
                mActivity.mDeviceInfo.setModel(updateDeviceInfo.getModel());
                View content = binding.clMiddleLayout.findViewById(R.id.nsv_convenient_function);
                TextView item = content.findViewById(R.id.tv_convenient_func_housekeeping_assistant);
                TextView itemDesc = content.findViewById(R.id.tv_convenient_func_housekeeping_assistant_desc);
                item.setText(R.string.animal_tracks);
                itemDesc.setText(R.string.animal_tracks_tip);
            }
        } else if (mIsGoToVideoCall) {  // 从视频通话返回
            mIsGoToVideoCall = false;
            isChanged = true;
            mActivity.initMultiPlayer();
            initMultiPlayer();
            if (mMultiPlayer != null) {
                mMultiPlayer.setAecEnable(mSelectedWindowIndex, isTwoWayCallEnable());
            }
        } else if (GlobalDefines.sIsGoToSetting) {  // 从设置界面返回
            GlobalDefines.sIsGoToSetting = false;
            isChanged = true;
            // The GL view is removed and the activity player released before both players are
            // built again.
            removeGLFisheyeView();
            mActivity.releaseMultiPlayer();
            mActivity.initMultiPlayer();
            initMultiPlayer();
        }

        // The flag is read once and cleared, so a device update is handled on this resume only.
        boolean isDeviceUpdate = mIsEmptyPwdSettingSuccessReturn;
        if (isDeviceUpdate) {
            mIsEmptyPwdSettingSuccessReturn = false;
        }
        LogUtil.d("LivePlayerFragment", "doOnResume: mSelectedWindowIndex1=" + mSelectedWindowIndex);

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (mMultiPlayer != null) {
            if (mMultiPlayer.getGLFisheyeView() != null) {
                // View data is cleared before any window starts again.
                mMultiPlayer.getGLFisheyeView().clearData(false);  // 清除数据
            }

            if (mIsMultiMode) {  // 多画面模式
                if (!isChanged) {  // 不是从其它页面返回
                    if (isDeviceUpdate) {  // 从设备设置页面返回，是否有设备更新
                        loginOrPlayWhenGLChange(mSelectedWindowIndex, true, true, true);
                        initSomeBeforePlay(mSelectedWindowIndex, mDeviceInfo, mLoginHandle, true, true);
                        mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                    } else {
                        loginOrPlayWhenGLChange(mSelectedWindowIndex, true, true, true);
                        initSomeBeforePlay(mSelectedWindowIndex, mDeviceInfo, mLoginHandle, true, false);
                        if (mIsFirstEnter) {  // 首次进入页面
                            mMultiPlayer.getGLFisheyeView().setFisheyeOFF();
                            mMultiPlayer.getGLFisheyeView().setPositionON(mSelectedWindowIndex, true);
                            mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                        }
                    }
                } else {  // 从其它页面返回，重新登录窗口
                    loginOrPlayWhenGLChange(mSelectedWindowIndex, true, true, true);
                    initSomeBeforePlay(mSelectedWindowIndex, mDeviceInfo, mLoginHandle, true, true);
                    mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                    mMultiPlayer.getGLFisheyeView().setStretch(false);
                    if (binding.clMoreLayout.getVisibility() == View.VISIBLE && GlobalDefines.isPanoramicDevice(mLoginHandle)) {
                        if (mMoreFuncAdapter != null) {
                            mMoreFuncAdapter.changeViewStatus(VIEW_TYPE.INSTALL_MODE, mMultiPlayer.getFixType(mSelectedWindowIndex), false);
                            mMoreFuncAdapter.changeViewStatus(VIEW_TYPE.DISPLAY_MODE, mMultiPlayer.getGLFisheyeView().getMode(), true);
                        }
                    }
                }
            } else {  // 单画面模式
                // In single mode the window index is always derived again from the device position
                // before it is used.
                mSelectedWindowIndex = getWindowIndex(mDevicePosition);
                LogUtil.d("LivePlayerFragment", "doOnResume: mSelectedWindowIndex2=" + mSelectedWindowIndex + ", loginHandle=" + mLoginHandle);
                if (mLoginHandle != null) {
                    if (mLoginHandle.getnResult() == 256) {  // 登录成功
                        handlePanoBulb(mDeviceInfo, mLoginHandle);  // 判断是否显示全景灯
                        // Playback starts only when the credentials are not the default admin with
                        // an empty password, or device info is missing, or the device is shared.
                        // Otherwise the stream is not started here.
                        if (!"admin".equals(mLoginHandle.getStrUsername())
                                || !"".equals(mLoginHandle.getStrPassword())
                                || mDeviceInfo == null
                                || mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {  // 不是初始用户名密码
                            initSomeBeforePlay(mSelectedWindowIndex, mDeviceInfo, mLoginHandle, true, true);
                            mMultiPlayer.setFisheyeON(mSelectedWindowIndex);

                            boolean isMainStream = false;
                            // If the 4G card is locked or its tips time is -1, nothing is played,
                            // but the window is still selected and the stream view refreshed.
                            if (mDeviceInfoList != null && mDevicePosition >= 0 && mDevicePosition < mDeviceInfoList.size() && mDeviceInfoList.get(mDevicePosition) != null && mDeviceInfoList.get(mDevicePosition).getDevice4GCardInfo() != null
                                    && mDeviceInfoList.get(mDevicePosition).getDevice4GCardInfo().getFirstData() != null
                                    && (mDeviceInfoList.get(mDevicePosition).getDevice4GCardInfo().getFirstData().isLockCard()
                                    || mDeviceInfoList.get(mDevicePosition).getDevice4GCardInfo().getFirstData().getTipsTime() == -1)) {
                                // 流量卡被锁定或提示时间为-1时，不开播
                            } else {
                                // The marked stream choice is used once and then cleared, so later
                                // resumes fall back to the default choice.
                                if (mIsUseMarkStream) {  // 是否需要使用原码流播放
                                    isMainStream = mIsMarkHD;
                                    mIsUseMarkStream = false;
                                } else {
                                    // Panoramic devices always take the main stream. Other devices
                                    // keep the window's current stream.
                                    isMainStream = GlobalDefines.isPanoramicDevice(mLoginHandle) || mMultiPlayer.isHeightStream(mSelectedWindowIndex);
                                }
                                if (isRealFourCamPlayMode() && !RealFourEyePlayContext.isSingleTag(mRealFourEyePlayContext.getCurStateTag())) {  // 是四目模式且非单动
                                    isMainStream = false;  // 四目中选择窗口播放子码流
                                }
                                // 0xFF decodes all channels. When a split channel is found it
                                // becomes a single-bit mask; e.g. channel 2 gives 1 << 2 = 0x04. A
                                // negative result keeps 0xFF.
                                int mainWindowChn = 0xFF;  // 全解析
                                if (isRealFourCamPlayMode() && isMainStream) {  // 四目中播主码流
                                    int vsChannelNew = HSDisplayUtils.getVsChn(mLoginHandle.getVideoSplicing(), mDoubleChannelMainWindowChn);
                                    if (vsChannelNew >= 0) {
                                        mainWindowChn = 1 << vsChannelNew;
                                    }
                                }
                                // Save type and P2P index fall back to 0 when there is no device
                                // info.
                                startPlay(mSelectedWindowIndex, mLoginHandle, isMainStream, mainWindowChn, mDeviceInfo != null ? mDeviceInfo.getnSaveType() : 0, mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0, mDeviceInfo);  // 解码并播放
                            }
                            mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                            changeStreamView(mMultiPlayer.getStream(mSelectedWindowIndex));
                            if (isChanged) {
                                // 设置全景显示模式，更新更多功能布局
                                if (binding.clMoreLayout.getVisibility() == View.VISIBLE && GlobalDefines.isPanoramicDevice(mLoginHandle)) {
                                    if (mMoreFuncAdapter != null) {
                                        mMoreFuncAdapter.changeViewStatus(VIEW_TYPE.INSTALL_MODE, mMultiPlayer.getFixType(mSelectedWindowIndex), false);
                                        mMoreFuncAdapter.changeViewStatus(VIEW_TYPE.DISPLAY_MODE, mMultiPlayer.getGLFisheyeView().getMode(), true);
                                    }
                                }
                            }
                        } else {  // 初始用户名密码
                            // With default credentials the window is only re-shown after returning
                            // from another page. A first entry does nothing here.
                            if (isChanged) {  // 从其它页面返回
                                sendMsg(10113, mSelectedWindowIndex, 5, true);
                                mMultiPlayer.getGLFisheyeView().setPositionON(mSelectedWindowIndex, true);
                                mMultiPlayer.setFisheyeON(mSelectedWindowIndex);
                                mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                            }
                        }
                    } else {  // 不成功
                        // Result -277 shows status 3, -260 and -261 show status 4, and any other
                        // failure shows status 2.
                        if (mLoginHandle.getnResult() == -277) {
                            changeDeviceStatusView(mSelectedWindowIndex, 3, true);
                        } else if (mLoginHandle.getnResult() != -260 && mLoginHandle.getnResult() != -261) {
                            changeDeviceStatusView(mSelectedWindowIndex, 2, true);
                        } else {
                            changeDeviceStatusView(mSelectedWindowIndex, 4, true);
                        }
                        if (mDevice4GCardInfo != null) {
                            show4GFlowView(mSelectedWindowIndex, mDeviceInfo, mDevice4GCardInfo);
                        }
                        mMultiPlayer.getGLFisheyeView().setPositionON(mSelectedWindowIndex, true);
                        mMultiPlayer.setFisheyeON(mSelectedWindowIndex);
                        mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                    }
                } else {
                    // Without a login handle the device is logged in fresh. Right after returning
                    // from another page only status 2 is shown.
                    if (!isChanged) {  // 不是从其它页面返回，则需要登录设备
                        loginDevice(mSelectedWindowIndex, mDevicePosition, mDeviceInfo, mIsFirstEnter);
                        mMultiPlayer.getGLFisheyeView().setPositionON(mSelectedWindowIndex, true);
                        mMultiPlayer.setFisheyeON(mSelectedWindowIndex);
                        mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                    } else {
                        changeDeviceStatusView(mSelectedWindowIndex, 2, true);
                        mMultiPlayer.getGLFisheyeView().setPositionON(mSelectedWindowIndex, true);
                        mMultiPlayer.setFisheyeON(mSelectedWindowIndex);
                        mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                    }
                }
            }

            // Audio follows mIsOpenVoice and is applied after the selected window index is settled
            // above.
            mMultiPlayer.enableAudio(mSelectedWindowIndex, mIsOpenVoice);  // 进入前，是否打开窗口的音频
            if (mIsOpenVoice) {
                mMultiPlayer.playAudio(mSelectedWindowIndex);
            }
        }

        startDeviceControlThread();

        // 4G设备，进入预览界面（从其它界面返回预览）时，查询设备4G流量状态
        if (mLoginHandle != null && (GlobalDefines.is4GDevice(mLoginHandle.getNewDeviceType()) || "HsXMPlCD".equals(mDeviceInfo.getModel()))) {
            query4GFlow(mSelectedWindowIndex, mDevicePosition, mDeviceInfo);
        }

        // 首次进入预览页，查询是否需要设备更新
        if (mIsFirstEnter && mDeviceInfo != null && isNeedCheckDeviceUpdate(mDeviceInfo.getnDevID(), mDeviceInfo.getnSaveType())) {
            checkDeviceUpdate(mSelectedWindowIndex, mLoginHandle, mDeviceInfo);
        }

        // 单画面首次进入预览页，新平台的设备，SD卡需要格式化时弹格式化提示框
        if (mIsFirstEnter && !mIsMultiMode && mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && mLoginHandle.getSDCardState() == 8) {
            showSDCardFormatTipDialog(mDeviceInfo, mLoginHandle);
        }

        // 竖屏页面隐藏的控制菜单重新显示后，界面全屏和横屏切换按钮需要继续隐藏
        if (mIsPortrait) {
            if (mIsFirstEnter) {  // 首次进入Activity时，默认竖屏显示，则隐藏竖屏页面布局
                showOrHidePortraitView(false);
                prepareShowVideoZoomScale(5000L, false);
            } else if (binding.clVideoMultiControlMenu.getVisibility() == View.VISIBLE) {
                showOrHidePortraitView(false);
                hideVideoZoomScale();
                prepareShowVideoZoomScale(5000L, false);
            }
        } else {
            if (binding.llTitleFull.getVisibility() == View.VISIBLE) {
                showOrHideLandscapeView(true);
                hideVideoZoomScale();
                prepareShowVideoZoomScale(5000L, false);
            }
        }

        // The cloud service ID is taken from the activity and reset to 0 there, so it is consumed
        // once.
        mGoPayCloudServiceDid = mActivity.mGoPayCloudServiceDid;
        mActivity.mGoPayCloudServiceDid = 0;

        // Cloud service info is queried only on resumes after the first entry.
        if (!mIsFirstEnter) {
            queryCloudServiceInfo();
        }
        boolean isToShowGuide = false;
        // The QR-code save tip takes priority over the guide and leaves isToShowGuide false, so
        // the PTZ panel is not shown either. It is posted so it runs after the current layout
        // pass.
        if (mIsFirstEnter && mActivity.mStrQRContent != null && !mActivity.mStrQRContent.isEmpty() && mDeviceInfo != null) {  // 首先显示扫码保存二维码提示
            isToShowGuide = false;
            binding.getRoot().post(() -> {
                boolean devClearPasswordFlag = mDeviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && (!"admin".equals(mDeviceInfo.getStrUsername()) || !"".equals(mDeviceInfo.getStrPassword()));
                showSaveQRCodeTips(1, mDeviceInfo, mActivity.mStrQRContent, devClearPasswordFlag);
            });
        } else {
            // This is true only when no guide is needed, and it then allows the PTZ panel below.
            isToShowGuide = !mIsNeedShowGuide;
            // 新平台设备暂未获取能力时，延后显示引导页
            if (mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && mDeviceInfo.getDevAbility() == null) {
                LogUtil.d("LivePlayerFragment", "新平台，且暂未获取能力，延后显示引导页(出图优化的影响)");
            } else {
                startShowGuide();
            }
        }
        // Every first-entry check must come before this line, because later resumes see false.
        mIsFirstEnter = false;

        // The flag is captured and cleared before posting, so the posted task uses this resume's
        // value.
        boolean isGoSetYT = GlobalDefines.sIsGoToPTZXSetting;
        GlobalDefines.sIsGoToPTZXSetting = false;

        // 在未显示引导页的情况下 显示云台
        if (isToShowGuide && mIsPortrait && GlobalDefines.isSupportYT(mLoginHandle) && (!"admin".equals(mLoginHandle.getStrUsername()) || !"".equals(mLoginHandle.getStrPassword()) || mDeviceInfo == null || mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) && (!GlobalDefines.isOpenPrivateMode(mLoginHandle.getPrivateMode()) && SPUtil.getPreviewShowYT(mActivity, mLoginHandle.getnDeviceID()))) {
            binding.getRoot().post(new Runnable() {
                @Override
                public void run() {
                    if (isGoSetYT) {
                        setYtLayoutVisibility(false, false);
                    }
                    showYt(0, false);
                }
            });
        }

        // 1 maps to 1001 and 2 maps to 1002. Any other value except -1 maps to 1003. The global is
        // reset to -1 once applied.
        if (GlobalDefines.newLightStatusForPreview != -1 && mLoginHandle != null) {  // 更新夜视切换状态
            int status;
            if (GlobalDefines.newLightStatusForPreview == 1) {
                status = 1001;
            } else if (GlobalDefines.newLightStatusForPreview == 2) {
                status = 1002;
            } else {
                status = 1003;
            }
            mLoginHandle.setLightStatus(status);
            GlobalDefines.newLightStatusForPreview = -1;
            // Only the first light-control item is updated. The adapter is created lazily and
            // attached only if the grid has none yet.
            for (int i = 0; i < mMoreFuncDataList.size(); i++) {
                if (mMoreFuncDataList.get(i).getViewType() == VIEW_TYPE.LIGHT_CTRL) {
                    mMoreFuncDataList.get(i).setViewStatus(status);
                    if (mMoreFuncAdapter == null) {
                        mMoreFuncAdapter = new PreviewMoreFunctionAdapter(mMoreFuncDataList);
                    }
                    if (binding.gvMoreFunction.getAdapter() == null) {
                        binding.gvMoreFunction.setAdapter(mMoreFuncAdapter);
                        initMoreFuncListener();
                    }
                    mMoreFuncAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }

        // 更新温湿度报警开关
        if ((GlobalDefines.newTemperatureAlarmSwitchForPreview != -1 || GlobalDefines.newHumidityAlarmSwitchForPreview != -1) && mLoginHandle != null) {
            // Sensor IDs are one-based while the support list is zero-based, so temperature goes
            // to index ID - 1. A switch stays pending for a later resume when the support list is
            // null.
            if (GlobalDefines.newTemperatureAlarmSwitchForPreview != -1 && mLoginHandle.getAlarmV3SensorSupport() != null) {
                mLoginHandle.getAlarmV3SensorSupport().set(IoTDevAbilityDefines._abl_detect_sensor_id.ABL_DETECT_SENSOR_TEMPERATURE - 1, GlobalDefines.newTemperatureAlarmSwitchForPreview);
                GlobalDefines.newTemperatureAlarmSwitchForPreview = -1;
            }
            if (GlobalDefines.newHumidityAlarmSwitchForPreview != -1 && mLoginHandle.getAlarmV3SensorSupport() != null) {
                mLoginHandle.getAlarmV3SensorSupport().set(IoTDevAbilityDefines._abl_detect_sensor_id.ABL_DETECT_SENSOR_HUMIDITY - 1, GlobalDefines.newHumidityAlarmSwitchForPreview);
                GlobalDefines.newHumidityAlarmSwitchForPreview = -1;
            }
        }
    }


}
