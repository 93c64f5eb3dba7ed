package com.ralnoto.bjjl.fragments;
import android.view.View;
import android.widget.TextView;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.View4gLockCardViewInfo;
import com.ralnoto.bjjl.ui.DeviceUpdatePromptDialog;
import com.ralnoto.bjjl.ui.FlowNotEnoughDialog;
import com.ralnoto.bjjl.ui.ScreenshotPopWindow;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.InfoCollection.DrawingTimeInfoCollectManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;
import java.util.Map;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private HSMultiPlayer mMultiPlayer;
    private LoginHandle mLoginHandle;
    private Device4GCardInfo mDevice4GCardInfo;
    private DeviceInfo mDeviceInfo;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private int mDevicePosition;
    private boolean mIsIntercom, mIsRecording;  // 是否是双向对讲者录像的标识
    private boolean mIsScaleON, mIsScaleONForThreeCam, mIsScaleONForGunBall; // 画面缩放开关
    private int mDoubleChannelMainWindowChn; // 双通道设备全景窗口绑定的通道
    private boolean mIsNeedClearData; // 是否需要调用GLFishEyeView的clearData()
    private boolean mIsOpenPicInPic;   // 是否开启画中画
    private int mCurrentPage;
    private List<TextView> mTvNoPreviewPermissionList, mTvCruisingList, mTvTimeOsdList, mTv4GFlowList;    // 暂无预览权限、巡航、时间OSD、4G流量
    private List<View4gLockCardViewInfo> mView4gLockCardList;
    private MediaPlayerActivity mActivity;
    private int mSelectedPTZChannel; // 单目设备、多目设备全景窗口下或者双目设备右窗口下的通道
    private boolean mIsPortrait;
    private DeviceUpdatePromptDialog mDeviceUpdatePromptDialog; // 设备待升级提示
    private FlowNotEnoughDialog mFlowNotEnoughDialog;   // 流量不足弹框
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    private final RealFourEyePlayContext mRealFourEyePlayContext;
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private ScreenshotPopWindow mScreenshotPopWindow;   // 截图提示弹框
    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;
    private Map<Integer, BatteryClass> mBatteryMap;
    private Map<Integer, SignalClass> mSignalMap;
    private int mSelectedWindowIndex;
    private boolean mIsInitZoomMultiple, mIsSwitchedDevice;
    private final int[] mPlayerContainerDimension; // 播放器容器的位置与尺寸信息，切换设备时置为0


    /**
     * Switches to the previous or next page of four windows (isMulti) or to the neighbouring
     * device in single-device mode; recording, intercom and page bounds block it.
     */
    private void clickSwitchPage(boolean isPre, boolean isMulti) {
        LogUtil.d("LivePlayerFragment", "clickSwitchPage() called with: isPre = [" + isPre + "], isMulti = [" + isMulti + "]"
                + ", mCurrentPage=" + mCurrentPage);
        if (mMultiPlayer == null) {
            return;
        }

        // These clears run before the bounds check, so a press at the first or last page still
        // empties the battery and signal maps and hides the status indicators.
        mBatteryMap.clear();
        mSignalMap.clear();
        binding.tvHorizontalWifiSignal.setVisibility(View.INVISIBLE);
        binding.tvHorizontalFlow.setVisibility(View.INVISIBLE);
        binding.tvHorizontalBatterySignal.setVisibility(View.INVISIBLE);

        // Pages are 1-based; && binds tighter than ||, so this means "back on page 1, or forward
        // on the last page", and nothing is switched.
        if (isPre && mCurrentPage <= 1 || (!isPre && mCurrentPage >= getTotalPage(isMulti))) {
            return;
        }
        // Recording and intercom are checked before any state changes, so a refused switch leaves
        // page, position and players untouched; only recording shows a dialog.
        if (mIsRecording) {
            showAlterRecordingDialog();
            return;
        }
        if (mIsIntercom) {
            return;
        }
        cancelConnectTimeOutTimerAll();

        mIsSwitchedDevice = true;
        // The alarm is stopped for the window selected before the switch, since
        // mSelectedWindowIndex changes only later.
        mCurrentPage = isPre ? (mCurrentPage - 1) : (mCurrentPage + 1);
        clickTouchAlarm(false, mSelectedWindowIndex);   // 点击了翻页，停止报警

        if (mFlowNotEnoughDialog != null) {
            mFlowNotEnoughDialog.clearData();
        }
        if (mDeviceUpdatePromptDialog != null) {
            mDeviceUpdatePromptDialog.clearData();
        }
        hideLowBatteryTips();

        hideVideoZoomScale();
        binding.tvZoomScale.setText("");
        mIsInitZoomMultiple = false;
        binding.tvVideoZoom.setVisibility(View.GONE);
        mLayoutYtBinding.rvFocusZoom.setVisibility(View.GONE);
        mLayoutLensCtrlBinding.rvFocusZoom.setVisibility(View.GONE);
        setZoomRouletteVisibility(false, false);
        binding.llFullDoubleZoom.setVisibility(View.GONE);
        setYtLayoutVisibility(false, false);
        setMoreFuncLayoutVisibility(false, false);
        for (int i = 0; i < mTvNoPreviewPermissionList.size(); i++) {
            mTvNoPreviewPermissionList.get(i).setVisibility(View.GONE);
        }

        showAll4gCardShade(false, false);

        if (mScreenshotPopWindow != null) {
            mScreenshotPopWindow.dismiss();
        }

        stopPollingRecentRecording();
        stopCloudServiceRecOneDayFastTimer();
        stopCloudServicePromotionCountDown();

        // The container dimensions are zeroed on every switch; the loop requires the array to hold
        // at least 8 entries.
        for (int i = 0; i < 8; i++) {
            mPlayerContainerDimension[i] = 0;
        }

        DrawingTimeInfoCollectManager.getInstance().clearLoginDrawingInfo();

        // Page mode replaces all four windows: threads, players, GL surfaces and overlays are
        // reset before the new devices load.
        if (isMulti) {
            for (int i = 0; i < 4; i++) {
                getLoginThreadID(i, true);
                getQuery4GFlowThreadID(i, true);
                getCheckDeviceUpdateThreadID(i, true);
                getUpdateSessionThreadID(i, true);
            }
            stopPlayAll();
            // clearData(true) and mIsNeedClearData = true are a pair; both are switched back off
            // only after every window of the new page has been set up.
            mMultiPlayer.getGLFisheyeView().clearData(true);
            mIsNeedClearData = true;
            // Drops queued 10114 messages so one posted for the previous page is not handled after
            // the switch.
            mBaseFragmentHandler.removeMessages(10114);
            for (int i = 0; i < 4; i++) {
                mMultiPlayer.getGLFisheyeView().clean(i);
                mMultiPlayer.resetPlayer(i);
            }

            for (int i = 0; i < mTvTimeOsdList.size(); i++) {
                mTvTimeOsdList.get(i).setText("");
            }
            for (int i = 0; i < mTv4GFlowList.size(); i++) {
                mTv4GFlowList.get(i).setText("");
            }
            for (int i = 0; i < mTvCruisingList.size(); i++) {
                mTvCruisingList.get(i).setVisibility(View.GONE);
            }
            mLayoutYtBinding.lavCruising.setVisibility(View.GONE);

            mMultiPlayer.getGLFisheyeView().clearSurface();
            mMultiPlayer.getGLFisheyeView().reStartRender();

            changeViewEnableAll(false);
            // Four devices per page, e.g. page 3 starts at index (3 - 1) * 4 = 8 and shows devices
            // 8 to 11.
            int startIndex = (mCurrentPage - 1) * 4;
            // Window 0 becomes selected, so the page's first device becomes the current device,
            // mirrored into the activity.
            mSelectedWindowIndex = 0;
            mDevicePosition = startIndex;
            mActivity.mDevicePosition = startIndex;
            for (int currentWindowIndex = 0; currentWindowIndex < 4; currentWindowIndex++) {
                int currentIndex = startIndex + currentWindowIndex;
                // Windows past the end of the list, e.g. windows 2 and 3 on page 3 of 10 devices,
                // get message 10113 with 6 and false instead of a device.
                if (currentIndex < 0 || currentIndex >= mDeviceInfoList.size()) {
                    sendMsg(10113, currentWindowIndex, 6, false);
                    continue;
                }

                LoginHandle tempLoginHandle = mDeviceInfoList.get(currentIndex).getLoginHandle();
                DeviceInfo tempDeviceInfo = mDeviceInfoList.get(currentIndex).getDeviceInfo();
                Device4GCardInfo tempDevice4gCardInfo = mDeviceInfoList.get(currentIndex).getDevice4GCardInfo();

                LogUtil.d("LivePlayerFragment", "clickSwitchPage: window = " + currentWindowIndex + ", loginHandle = " + tempLoginHandle);
                // Only the selected window updates the current device, title, toolbars and stream
                // view; the other windows are just logged in or played.
                if (currentWindowIndex == mSelectedWindowIndex) {
                    mDeviceInfo = tempDeviceInfo;
                    mActivity.mDeviceInfo = mDeviceInfo;

                    mLoginHandle = tempLoginHandle;
                    mActivity.mLoginHandle = mLoginHandle;

                    mDevice4GCardInfo = tempDevice4gCardInfo;
                    LogUtil.d("LivePlayerFragment", "clickSwitchPage: window = " + currentWindowIndex + ", mDevice4GCardInfo: " + mDevice4GCardInfo);

                    mMultiPlayer.getGLFisheyeView().setPositionON(mSelectedWindowIndex, true);
                    mMultiPlayer.getGLFisheyeView().setSelect(mSelectedWindowIndex);
                    changeTitleByDevice();
                    mIsOpenPicInPic = false;
                    int splicing = (mLoginHandle != null) ? mLoginHandle.getVideoSplicing() : 0;
                    // Main-window channel 1 is used only in landscape for splicing 3 and
                    // non-three-cam types; a missing handle counts as splicing 0.
                    if (mIsPortrait || isThreeCam(splicing) || isRealThreeCam(splicing)) {
                        mDoubleChannelMainWindowChn = 0;
                    } else {
                        mDoubleChannelMainWindowChn = (splicing == 3) ? 1 : 0;
                    }
                    mSelectedPTZChannel = 0;
                    changeViewByDeviceType();
                    queryCloudServiceInfo();
                    changeStreamView(mMultiPlayer.getStream(mSelectedWindowIndex));

                }

                // A mandatory update is checked before login state, so such a window is neither
                // played nor logged in; shared devices without setting permission get 9, others 8.
                if (tempDeviceInfo.isMandatoryUpdate()) {
                    if (tempDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE && !new IoTDevPermission(tempDeviceInfo.getPermission()).isHasSetting()) {
                        sendMsg(10113, currentWindowIndex, 9, true);
                    } else {
                        sendMsg(10113, currentWindowIndex, 8, true);
                    }
                    continue;
                }

                if (tempLoginHandle != null) {
                    LogUtil.d("LivePlayerFragment", "clickSwitchPage: window = " + currentWindowIndex + ", loginHandle.getnResult() = " + tempLoginHandle.getnResult());
                    if (tempLoginHandle.getnResult() == 256) { // 已登陆
                        handlePanoBulb(tempDeviceInfo, tempLoginHandle);

                        // A non-shared device whose handle has user "admin" and an empty password
                        // is not played; message 10113 with 5 is sent instead.
                        if ("admin".equals(tempLoginHandle.getStrUsername()) && "".equals(tempLoginHandle.getStrPassword()) && tempDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                            sendMsg(10113, currentWindowIndex, 5, true);
                        } else {
                            initSomeBeforePlay(currentWindowIndex, tempDeviceInfo, tempLoginHandle, currentWindowIndex == mSelectedWindowIndex, true);
                            // 0xFF enables all eight channel bits; a four-eye device is limited to
                            // one bit, e.g. realChn 2 gives 1 << 2 = 0x04, and a negative result
                            // keeps 0xFF.
                            int tempChannelMask = 0xFF;
                            if (isFourEyeDevice(tempDeviceInfo, tempLoginHandle)) {// 在播放前判断是否是四目设备，并设置通道号
                                int realChn = HSDisplayUtils.getVsChn(tempLoginHandle.getVideoSplicing(), 0);
                                if (realChn >= 0) {
                                    tempChannelMask = 1 << realChn;
                                }
                            }
                            LogUtil.d("LivePlayerFragment", "clickSwitchPage: playResult = " + startPlay(currentWindowIndex, tempLoginHandle, GlobalDefines.isPanoramicDevice(tempLoginHandle),
                                    tempChannelMask, tempDeviceInfo.getnSaveType(), tempDeviceInfo.getP2pIdx(), tempDeviceInfo));
                        }


                        // When logged in, 4G is decided from the handle's type and model and
                        // cached card info is used only for 4G devices; the failure branches below
                        // prefer cached card info and decide 4G from DeviceInfo.
                        if (GlobalDefines.is4GDevice(tempLoginHandle.getNewDeviceType()) || "HsXMPlCD".equals(tempLoginHandle.getModel())) {
                            if (tempDevice4gCardInfo != null) {
                                show4GFlowView(currentWindowIndex, tempDeviceInfo, tempDevice4gCardInfo);
                            } else {
                                if (currentWindowIndex == mSelectedWindowIndex) {
                                    // The pay view follows the selected window only, so other
                                    // windows just start their flow query.
                                    show4GPay(false);
                                }
                                query4GFlow(currentWindowIndex, currentIndex, tempDeviceInfo);
                            }
                        } else if (currentWindowIndex == mSelectedWindowIndex) {
                            show4GPay(false);
                        }
                    }
                    // 登录失败分类
                    else if (tempLoginHandle.getnResult() == -260 || tempLoginHandle.getnResult() == -261) {   // -260, -261
                        sendMsg(10113, currentWindowIndex, 4, true);
                        if (tempDevice4gCardInfo != null) {
                            show4GFlowView(currentWindowIndex, tempDeviceInfo, tempDevice4gCardInfo);
                        } else if (GlobalDefines.is4GDevice(tempDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(tempDeviceInfo.getModel())) {
                            if (currentWindowIndex == mSelectedWindowIndex) {
                                show4GPay(false);
                            }
                            query4GFlow(currentWindowIndex, currentIndex, tempDeviceInfo);
                        } else if (currentWindowIndex == mSelectedWindowIndex) {
                            show4GPay(false);
                        }
                        changePrivateModeVisible(currentWindowIndex, false);
                    } else if (tempLoginHandle.getnResult() == -277) {    // -277
                        sendMsg(10113, currentWindowIndex, 3, true);
                        if (tempDevice4gCardInfo != null) {
                            show4GFlowView(currentWindowIndex, tempDeviceInfo, tempDevice4gCardInfo);
                        } else if (GlobalDefines.is4GDevice(tempDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(tempDeviceInfo.getModel())) {
                            if (currentWindowIndex == mSelectedWindowIndex) {
                                show4GPay(false);
                            }
                            query4GFlow(currentWindowIndex, currentIndex, tempDeviceInfo);
                        } else if (currentWindowIndex == mSelectedWindowIndex) {
                            show4GPay(false);
                        }
                        changePrivateModeVisible(currentWindowIndex, false);
                    } else {    // 其他错误
                        sendMsg(10113, currentWindowIndex, 2, true);
                        if (tempDevice4gCardInfo != null) {
                            show4GFlowView(currentWindowIndex, tempDeviceInfo, tempDevice4gCardInfo);
                        } else if (GlobalDefines.is4GDevice(tempDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(tempDeviceInfo.getModel())) {
                            if (currentWindowIndex == mSelectedWindowIndex) {
                                show4GPay(false);
                            }
                            query4GFlow(currentWindowIndex, currentIndex, tempDeviceInfo);
                        } else if (currentWindowIndex == mSelectedWindowIndex) {
                            show4GPay(false);
                        }
                        changePrivateModeVisible(currentWindowIndex, false);
                    }
                } else {  // 未登陆，则先登陆再播放
                    if (currentWindowIndex == mSelectedWindowIndex) {
                        show4GPay(false);
                    }
                    changePrivateModeVisible(currentWindowIndex, false);    // 未登陆，默认公有模式，没有隐私按钮
                    loginDevice(currentWindowIndex, currentIndex, mDeviceInfoList.get(currentIndex).getDeviceInfo());
                }
            }
            // Runs after the loop so it sees the newly selected device.
            restoreShowYt();
            mMultiPlayer.getGLFisheyeView().clearData(false);
            mIsNeedClearData = false;

            // Zoom is reset for the whole view once every window of the new page is set up.
            if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                mMultiPlayer.getGLFisheyeView().resetZoomView();    // 切换设备时，恢复缩放效果
            }

            // 4G lock-card and preview restrictions are re-evaluated for every window of the new
            // page.
            for (int i = 0; i < mView4gLockCardList.size(); i++) {
                LogUtil.i("LivePlayerFragment", "lockCard4G 4");
                lockCard4G(i);
                previewRestrict4G(i);
            }
        } else {
            binding.tvHorizontalWifiSignal.setVisibility(View.INVISIBLE);
            binding.tvHorizontalBatterySignal.setVisibility(View.INVISIBLE);
            binding.tvHorizontalFlow.setVisibility(View.INVISIBLE);

            stopPlayAll();

            if (mRealThreeEyePlayContext.isApply()) {
                mRealThreeEyePlayContext.exitContext();
            }

            if (mRealFourEyePlayContext.isApply()) {
                mRealFourEyePlayContext.exitContext();
            }

            if (mIsPortrait) {
                // Portrait full-screen and stretch are reset for every device; stretch is
                // re-enabled below only for three-cam splicing.
                HSDisplayViewContext.setFullScreen(false, 0);
                HSDisplayViewContext.setDisplayImageStretch(false);
            }

            // In single-device mode the page counter above and the device position both step by
            // one.
            mDevicePosition = isPre ? mDevicePosition - 1 : mDevicePosition + 1;
            mActivity.mDevicePosition = mDevicePosition;
            // When the new position is out of range, playback has already stopped and only
            // clearData(false) and the page text run.
            if (mDevicePosition >= 0 && mDevicePosition < mDeviceInfoList.size()) {
                // The previous handle is kept so panoramic cleanup also runs when leaving a
                // panoramic device for a non-panoramic one.
                LoginHandle lastLoginHandle = mLoginHandle;
                mDeviceInfo = mDeviceInfoList.get(mDevicePosition).getDeviceInfo();
                // The cast requires list entries in this mode to hold DeviceInfoWithAlarmMessage,
                // or it throws ClassCastException.
                mActivity.mDeviceInfo = (DeviceInfoWithAlarmMessage) mDeviceInfo;
                mLoginHandle = mDeviceInfoList.get(mDevicePosition).getLoginHandle();
                mActivity.mLoginHandle = mLoginHandle;
                mDevice4GCardInfo = mDeviceInfoList.get(mDevicePosition).getDevice4GCardInfo();
                LogUtil.d("LivePlayerFragment", "clickSwitchPage no isMulti mDevice4GCardInfo: " + mDevice4GCardInfo);

                changeTitleByDevice();

                int windowIndex = getWindowIndex(mDevicePosition);
                // Crossing a four-window boundary (back from window 0, forward from window 3)
                // means the neighbouring device sits on another group of windows, so all four
                // windows are torn down as in page mode; otherwise only the selected window's
                // threads are reset and GL cleanup depends on the device type.
                if (isPre && mSelectedWindowIndex == 0 || !isPre && mSelectedWindowIndex == 3) {
                    mMultiPlayer.getGLFisheyeView().clearData(true);
                    mIsNeedClearData = true;
                    mBaseFragmentHandler.removeMessages(10114);
                    for (int i = 0; i < 4; i++) {
                        getLoginThreadID(i, true);
                        getQuery4GFlowThreadID(i, true);
                        getCheckDeviceUpdateThreadID(i, true);
                        getUpdateSessionThreadID(i, true);
                    }
                    stopPlayAll();
                    for (int i = 0; i < 4; i++) {
                        mMultiPlayer.getGLFisheyeView().clean(i);
                        mMultiPlayer.resetPlayer(i);
                    }
                    for (int i = 0; i < mTvTimeOsdList.size(); i++) {
                        mTvTimeOsdList.get(i).setText("");
                    }
                    for (int i = 0; i < mTv4GFlowList.size(); i++) {
                        mTv4GFlowList.get(i).setText("");
                    }
                    for (int i = 0; i < mTvCruisingList.size(); i++) {
                        mTvCruisingList.get(i).setVisibility(View.GONE);
                    }
                    mLayoutYtBinding.lavCruising.setVisibility(View.GONE);
                    mMultiPlayer.getGLFisheyeView().clearSurface();
                    mMultiPlayer.getGLFisheyeView().reStartRender();
                } else {
                    getLoginThreadID(mSelectedWindowIndex, true);
                    getQuery4GFlowThreadID(mSelectedWindowIndex, true);
                    getCheckDeviceUpdateThreadID(mSelectedWindowIndex, true);
                    getUpdateSessionThreadID(mSelectedWindowIndex, true);
                    stopPlayAll();
                    if (isMultiCamPlayMode()) {
                        mMultiPlayer.getGLFisheyeView().clearData(true);
                        mMultiPlayer.getGLFisheyeView().clean(0);
                        mMultiPlayer.getGLFisheyeView().clean(1);
                    }
                    if (mLoginHandle != null && GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                        mMultiPlayer.getGLFisheyeView().clearData(true);
                        mMultiPlayer.getGLFisheyeView().clean(0);
                        mMultiPlayer.getGLFisheyeView().clean(1);
                    } else if (GlobalDefines.isPanoramicDevice(lastLoginHandle) || GlobalDefines.isPanoramicDevice(mLoginHandle)) {
                        mMultiPlayer.getGLFisheyeView().clearData(true);
                        mMultiPlayer.getGLFisheyeView().clean(mSelectedWindowIndex);
                    }
                    mMultiPlayer.getGLFisheyeView().clearSurface();
                    mLayoutYtBinding.lavCruising.setVisibility(View.GONE);
                }
                // The selection moves only after cleanup, because the clean() calls above must
                // still target the window of the device being left.
                mSelectedWindowIndex = windowIndex;
                mMultiPlayer.getGLFisheyeView().setPositionON(windowIndex, true);
                mMultiPlayer.getGLFisheyeView().setSelect(windowIndex);

                refreshTimeOsdViewLocation();
                refresh4GFlowViewLocation();
                refreshDeviceStatusViewLocation();
                refreshIbtPlayViewLocation();
                refreshCruisingViewLocation();
                refreshPrivateModeViewLocation();

                refresh4GLockCardShadeViewLocation();
                refreshNoPreviewPermissionViewLocation();
                refreshAlarmingViewLocationVisible();
                refreshSpeakingViewLocationVisible();

                mMultiPlayer.getGLFisheyeView().setFisheyeON(windowIndex);
                if (mLoginHandle != null) {
                    // Portrait stretches three-cam images; landscape restores the scale flag kept
                    // for the device's kind (three-cam, double channel, or other).
                    if (mIsPortrait) {
                        if (isThreeCam(mLoginHandle.getVideoSplicing())) {
                            HSDisplayViewContext.setDisplayImageStretch(true);
                        }
                    } else {
                        if (isThreeCamPlayMode()) {
                            setScaleON(mIsScaleONForThreeCam);
                        } else if (GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                            setScaleON(mIsScaleONForGunBall);
                        } else {
                            setScaleON(mIsScaleON);
                        }
                    }
                    // A window that is still playing is not restarted, but yt restore, the
                    // countdown dialog and 4G lock checks still run.
                    if (mMultiPlayer.isPlaying(windowIndex)) {
                        LogUtil.d("LivePlayerFragment", "clickSwitchPage no isMulti " + windowIndex + " mMultiPlayer.isPlaying");
                    } else {
                        if (mLoginHandle.getnResult() == 256) { // 已登陆
                            handlePanoBulb(mDeviceInfo, mLoginHandle);

                            if ("admin".equals(mLoginHandle.getStrUsername()) && "".equals(mLoginHandle.getStrPassword()) && mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                                sendMsg(10113, windowIndex, 5, true);
                            } else {
                                // This uses the startPlay overload without a channel mask, so
                                // unlike page mode no four-eye channel limit applies.
                                LogUtil.d("LivePlayerFragment", "clickSwitchPage: playResult = " + startPlay(windowIndex, mLoginHandle, GlobalDefines.isPanoramicDevice(mLoginHandle), mDeviceInfo.getnSaveType(), mDeviceInfo.getP2pIdx(), mDeviceInfo));
                            }


                            if (GlobalDefines.is4GDevice(mLoginHandle.getNewDeviceType()) || "HsXMPlCD".equals(mLoginHandle.getModel())) {
                                if (mDevice4GCardInfo != null) {
                                    show4GFlowView(mSelectedWindowIndex, mDeviceInfo, mDevice4GCardInfo);
                                } else {
                                    show4GPay(false);
                                    LogUtil.d("LivePlayerFragment", "clickSwitchPage no isMulti query4GFlow");
                                    query4GFlow(mSelectedWindowIndex, mDevicePosition, mDeviceInfo);
                                }
                            } else {
                                show4GPay(false);
                            }
                        }
                        // 登录失败分类
                        else if (mLoginHandle.getnResult() == -260 || mLoginHandle.getnResult() == -261) {   // -260, -261
                            sendMsg(10113, windowIndex, 4, true);
                            if (mDevice4GCardInfo != null) {
                                show4GFlowView(mSelectedWindowIndex, mDeviceInfo, mDevice4GCardInfo);
                            } else if (GlobalDefines.is4GDevice(mDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceInfo.getModel())) {
                                show4GPay(false);
                                query4GFlow(mSelectedWindowIndex, mDevicePosition, mDeviceInfo);
                            } else {
                                show4GPay(false);
                            }
                            changePrivateModeVisible(windowIndex, false);
                        } else if (mLoginHandle.getnResult() == -277) {    // -277
                            sendMsg(10113, windowIndex, 3, true);
                            if (mDevice4GCardInfo != null) {
                                show4GFlowView(mSelectedWindowIndex, mDeviceInfo, mDevice4GCardInfo);
                            } else if (GlobalDefines.is4GDevice(mDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceInfo.getModel())) {
                                show4GPay(false);
                                query4GFlow(mSelectedWindowIndex, mDevicePosition, mDeviceInfo);
                            } else {
                                show4GPay(false);
                            }
                            changePrivateModeVisible(windowIndex, false);
                        } else {    // 其他错误
                            sendMsg(10113, windowIndex, 2, true);
                            if (mDevice4GCardInfo != null) {
                                show4GFlowView(mSelectedWindowIndex, mDeviceInfo, mDevice4GCardInfo);
                            } else if (GlobalDefines.is4GDevice(mDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceInfo.getModel())) {
                                show4GPay(false);
                                query4GFlow(mSelectedWindowIndex, mDevicePosition, mDeviceInfo);
                            } else {
                                show4GPay(false);
                            }
                            changePrivateModeVisible(windowIndex, false);
                        }
                    }

                    restoreShowYt();
                    show4CountDownDialog(mSelectedWindowIndex);
                } else {  // 未登陆，则先登陆再播放
                    show4GPay(false);
                    changePrivateModeVisible(windowIndex, false);  // 未登陆，默认公有模式，没有隐私按钮
                    loginDevice(windowIndex, mDevicePosition, mDeviceInfoList.get(mDevicePosition).getDeviceInfo());
                }
                LogUtil.i("LivePlayerFragment", "lockCard4G 5");
                lockCard4G(windowIndex);
                previewRestrict4G(windowIndex);
            }
            // Runs whether or not the new position was valid, ending the clear state set during
            // teardown.
            mMultiPlayer.getGLFisheyeView().clearData(false);
            mIsNeedClearData = false;
        }
        // Refreshed on every path that gets past the early returns, including an out-of-range
        // single-device move.
        changePageText(mCurrentPage, getTotalPage(isMulti));
    }
}
