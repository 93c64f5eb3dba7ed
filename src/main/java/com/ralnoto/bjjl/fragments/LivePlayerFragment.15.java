package com.ralnoto.bjjl.fragments;

import android.os.Message;
import android.view.View;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.example.hyfisheyepano.HSOpenGLESDisplayLibrary;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.InfoCollection.DrawingTimeInfoCollectManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.bjjl.utils.autoTest.AutoTestManager;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventPreviewRender;
import com.ralnoto.sdk.tools.SaveLogToDisk;
import java.util.ArrayList;
import java.util.List;

/**
 * Live preview fragment that drives four player windows (indices 0–3) over a paged device list. In
 * multi mode each page holds four devices.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private LoginHandle mLoginHandle;
    private MediaPlayerActivity mActivity;

    /**
     * One counter per window, filled with four zeros by initLoginThreadID. A window's counter is
     * advanced by stopLoginAll and when other windows are cut off in loginOrPlayWhenGLChange.
     */
    private volatile List<Integer> mLoginThreadIDList;

    private DeviceInfo mDeviceInfo;
    private boolean mIsUseMarkStream = false;
    private boolean mIsMarkHD = false;
    private boolean mIsMultiMode;
    private int mSelectedWindowIndex;
    private int mDevicePosition;
    private int mCurrentPage;
    private int mDoubleChannelModeType;
    private int mDoubleChannelMainWindowChn;
    private HSMultiPlayer mMultiPlayer;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;

    private int mEnterDid;

    /**
     * Handles a play-status message. arg1 is the status, arg2 the window index, and obj an
     * optional Integer splicing channel (-1 when absent).
     */
    private void doOnHandlePlayStatus(final Message msg) {
        LogUtil.d("LivePlayerFragment", "doOnHandlePlayStatus() called with: msg = [" + msg + "]");
        int vsChn = msg.obj instanceof Integer ? (int) msg.obj : -1;
        // Stays -1 unless the device uses four-eye IoT splicing.
        int viewerWnd = -1;
        if (mLoginHandle != null && Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mLoginHandle.getVideoSplicing())) {
            viewerWnd = HSDisplayUtils.getViewerWnd(mLoginHandle.getVideoSplicing(), vsChn);
        }
        boolean isFullScreen = HSOpenGLESDisplayLibrary.isFullScreen();
        int fullScreenIndex = HSOpenGLESDisplayLibrary.getFullScreenIndex();
        // Types 22 and 23 are matched against the full-screen index; type 26 is matched against
        // mDoubleChannelMainWindowChn.
        boolean isDoubleChannelPrimary = mDoubleChannelModeType == 22
                || mDoubleChannelModeType == 23;
        boolean isDoubleChannelFourPlay = mDoubleChannelModeType == 26;
        // Only used in the log line below.
        boolean isHD = mMultiPlayer != null && mMultiPlayer.getStream(mSelectedWindowIndex) == 1;
        LogUtil.d("LivePlayerFragment", "doOnHandlePlayStatus: vsChn[" + vsChn + "] viewer[" + viewerWnd + "] isFourPlayMode[" + isRealFourCamPlayMode() + "]"
                + " isFullScreen[" + isFullScreen + "] fullScreenIndex[" + fullScreenIndex + "] isHD[" + isHD + "]");
        switch (msg.arg1) {
            // Status 0: the window is rendering, so its connect timeout is cancelled.
            case 0:
                cancelConnectTimeOutTimer(msg.arg2);

                if (GlobalConfiguration.sIsShowAutoTest && AutoTestManager.getInstance().isTesting()) {
                    AutoTestManager.getInstance().setPreviewSuccess();
                }

                // Measured once per login click, because the flag is cleared here and later
                // status-0 messages skip this block. A click at 1000 ms and a render at 3500 ms
                // shows 2500ms.
                if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption && GlobalConfiguration.sIsOpenPreviewTime
                        && GlobalDefines.sIsShowPreviewTimeConsuming) {
                    GlobalDefines.sIsShowPreviewTimeConsuming = false;
                    long finishLoginAuthTime = System.currentTimeMillis();
                    long loginClickTimestamp = finishLoginAuthTime - GlobalDefines.sLoginClickTimestamp;
                    binding.tvPreviewTime.setText("出图时间：" + loginClickTimestamp + "ms");
                    binding.tvPreviewTime.setVisibility(View.VISIBLE);
                    SaveLogToDisk.LogInfo logInfo = new SaveLogToDisk.LogInfo();
                    logInfo.type = 2;
                    // Falls back to a fixed file name when there is no login handle.
                    logInfo.fileName = mLoginHandle != null ? mLoginHandle.getnDeviceID() + ".txt" : "unknownDid.txt";
                    logInfo.msg = "time=" + loginClickTimestamp;
                    SaveLogToDisk.getInstance().addLogInfo2(logInfo);
                }

                changeDeviceStatusView(msg.arg2, 1, false);
                // Only the selected window re-enables the shared controls.
                if (msg.arg2 == mSelectedWindowIndex) {
                    changeViewEnableAll(true);
                }
                // Maps the window to its list entry; positions outside the list are ignored.
                int newPosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, msg.arg2);
                if (newPosition >= 0 && newPosition < mDeviceInfoList.size()) {
                    MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(newPosition);
                    if (multiDeviceInfo != null) {
                        DeviceInfoWithAlarmMessage deviceInfo = multiDeviceInfo.getDeviceInfo();
                        if (deviceInfo != null) {
                            // Drawing time is saved only for the device the screen was opened
                            // with.
                            if (deviceInfo.getnDevID() == mEnterDid) {
                                DrawingTimeInfoCollectManager.getInstance().saveDrawingTime();
                            }
                            // mEctx is cleared right after reporting, so each context is reported
                            // at most once. Whichever comes first reports it: this render or the
                            // window stop in loginOrPlayWhenGLChange.
                            if (mActivity.mEctx != 0) {
                                EventReportManager.getInstance().previewRender(new EventPreviewRender(mActivity.mEctx,
                                        mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0,
                                        GlobalDefines.is4GDevice(mDeviceInfo != null ? mDeviceInfo.getDeviceModel() : 0)
                                                | ("HsXMPlCD".equals(mDeviceInfo != null ? mDeviceInfo.getModel() : "")),
                                        mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                                        mDeviceInfo != null && mDeviceInfo.getnOnLineStat() == 101,
                                        mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0,
                                        10000));
                                mActivity.mEctx = 0;
                            }
                        }
                    }
                }
                LogUtil.e("PlayTimer", "handleMessage call");
                previewTimerOperation(0, msg.arg2);
                break;
            // Statuses 1 and 6 both show the window's status view and restart its connect timeout.
            // Status 6 also clears the window's audio cache.
            case 1:
            case 6:
                if (msg.arg2 == mSelectedWindowIndex) {
                    changePlayView(true);
                    // In four-cam mode under full-screen types 22/23 or under type 26, only the
                    // message whose viewer window is the shown one updates the view. Other
                    // four-cam layouts always update.
                    if (isRealFourCamPlayMode()) {
                        if ((isDoubleChannelPrimary && isFullScreen)
                                || (!isDoubleChannelPrimary && isDoubleChannelFourPlay)) {
                            if ((isDoubleChannelPrimary && viewerWnd == fullScreenIndex)
                                    || (!isDoubleChannelPrimary && viewerWnd == mDoubleChannelMainWindowChn)) {
                                changeDeviceStatusView(msg.arg2, 1, true);
                            }
                        } else {
                            changeDeviceStatusView(msg.arg2, 1, true);
                        }
                    } else {
                        changeDeviceStatusView(msg.arg2, 1, true);
                    }
                } else {
                    // Non-selected windows update only in multi mode.
                    if (mIsMultiMode) {
                        changeDeviceStatusView(msg.arg2, 1, true);
                    }
                }

                if (msg.arg1 == 6) {
                    if (mMultiPlayer != null) {
                        // Same filter as above, except that in four-cam mode outside those layouts
                        // the cache is not cleared.
                        if (isRealFourCamPlayMode()) {
                            if ((isDoubleChannelPrimary && isFullScreen)
                                    || (!isDoubleChannelPrimary && isDoubleChannelFourPlay)) {
                                if ((isDoubleChannelPrimary && viewerWnd == fullScreenIndex)
                                        || (!isDoubleChannelPrimary && viewerWnd == mDoubleChannelMainWindowChn)) {
                                    mMultiPlayer.clearAudioCache(msg.arg2);
                                }
                            }
                        } else {
                            mMultiPlayer.clearAudioCache(msg.arg2);
                        }
                    }
                }

                // Restarts the connect timeout under the same filter. A missing list entry or
                // device info skips it.
                if (isRealFourCamPlayMode()) {
                    if ((isDoubleChannelPrimary && isFullScreen)
                            || (!isDoubleChannelPrimary && isDoubleChannelFourPlay)) {
                        if ((isDoubleChannelPrimary && viewerWnd == fullScreenIndex)
                                || (!isDoubleChannelPrimary && viewerWnd == mDoubleChannelMainWindowChn)) {
                            newPosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, msg.arg2);
                            if (newPosition >= 0 && newPosition < mDeviceInfoList.size()) {
                                MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(newPosition);
                                if (multiDeviceInfo != null) {
                                    DeviceInfoWithAlarmMessage deviceInfo = multiDeviceInfo.getDeviceInfo();
                                    if (deviceInfo != null) {
                                        startConnectTimeOutTimer(msg.arg2, deviceInfo.getnDevID());
                                    }
                                }
                            }
                        }
                    } else {
                        newPosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, msg.arg2);
                        if (newPosition >= 0 && newPosition < mDeviceInfoList.size()) {
                            MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(newPosition);
                            if (multiDeviceInfo != null) {
                                DeviceInfoWithAlarmMessage deviceInfo = multiDeviceInfo.getDeviceInfo();
                                if (deviceInfo != null) {
                                    startConnectTimeOutTimer(msg.arg2, deviceInfo.getnDevID());
                                }
                            }
                        }
                    }
                } else {
                    newPosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, msg.arg2);
                    if (newPosition >= 0 && newPosition < mDeviceInfoList.size()) {
                        MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(newPosition);
                        if (multiDeviceInfo != null) {
                            DeviceInfoWithAlarmMessage deviceInfo = multiDeviceInfo.getDeviceInfo();
                            if (deviceInfo != null) {
                                startConnectTimeOutTimer(msg.arg2, deviceInfo.getnDevID());
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier list with four zeros, one per window.
     */
    private void initLoginThreadID() {
        mLoginThreadIDList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mLoginThreadIDList.add(0);
        }
    }

    /**
     * Returns the window's current login ID, advancing it first when autoIncrement is set. Returns
     * -1 when the list is null or the index is outside it.
     */
    private int getLoginThreadID(int index, boolean autoIncrement) {
        if (mLoginThreadIDList == null) {
            return -1;
        }
        if (index < 0 || index >= mLoginThreadIDList.size()) {
            return -1;
        }
        if (autoIncrement) {
            int loginThreadID = mLoginThreadIDList.get(index) + 1;
            mLoginThreadIDList.set(index, loginThreadID);
        }
        return mLoginThreadIDList.get(index);
    }

    /**
     * Only advances every window's ID, so IDs handed out earlier no longer equal the current ones.
     */
    private void stopLoginAll() {
        if (mLoginThreadIDList != null) {
            for (int i = 0; i < mLoginThreadIDList.size(); i++) {
                getLoginThreadID(i, true);
            }
        }
    }

    /**
     * Re-syncs the four windows after a GL layout change. With isGLChangeAll every idle window is
     * logged in or played. Otherwise every window but windowIndex is stopped and only windowIndex
     * gets the 4G checks.
     */
    private void loginOrPlayWhenGLChange(int windowIndex,
            final boolean isGLChangeAll,
            final boolean isAllLogin,
            final boolean isLogin) {
        LogUtil.d("LivePlayerFragment", "loginOrPlayWhenGLChange: " + windowIndex + " " + isGLChangeAll + " " + isAllLogin + " " + isLogin);
        LoginHandle loginHandle;
        DeviceInfo devInfo;
        Device4GCardInfo device4GCardInfo;
        if (isGLChangeAll) {
            for (int index = 0; index < 4; index++) {
                // Without isLogin the selected window is not played here; it is only checked for
                // 4G lock and preview restriction.
                if (!isLogin && index == windowIndex) {
                    LogUtil.i("LivePlayerFragment", "lockCard4G 1");
                    lockCard4G(index);
                    previewRestrict4G(index);
                } else if (!mMultiPlayer.isPlaying(index)) {
                    int position = getNewDevicePosition(mDevicePosition, windowIndex, index);
                    if (position >= 0 && position < mDeviceInfoList.size()) {
                        loginHandle = mDeviceInfoList.get(position).getLoginHandle();
                        devInfo = mDeviceInfoList.get(position).getDeviceInfo();
                        device4GCardInfo = mDeviceInfoList.get(position).getDevice4GCardInfo();
                        // No handle yet: the private-mode overlay is cleared and a login starts.
                        // Playback is not started in this call.
                        if (loginHandle == null) {
                            changePrivateModeVisible(index, false);
                            loginDevice(index, position, mDeviceInfoList.get(position).getDeviceInfo());
                        } else {
                            // 256 is the only result that can lead to playback.
                            if (loginHandle.getnResult() == 256) {
                                handlePanoBulb(devInfo, loginHandle);
                                // An admin account with an empty password on a non-shared device
                                // gets status 5 instead of playing.
                                if ("admin".equals(loginHandle.getStrUsername())
                                        && "".equals(loginHandle.getStrPassword())
                                        && mDeviceInfoList.get(position).getDeviceInfo().getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                                    changeDeviceStatusView(index, 5, true);
                                } else if (GlobalDefines.isSupportPrivateMode(loginHandle) && GlobalDefines.isOpenPrivateMode(loginHandle.getPrivateMode())) {
                                    final int finalIndex = index;
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            changePrivateModeVisible(finalIndex, true);
                                        }
                                    });
                                } else {
                                    if (isAllLogin) {
                                        setTimeOsd(index, loginHandle);
                                    }
                                    LogUtil.i("LivePlayerFragment", "lockCard4G 2");
                                    // Playback starts only when the card is not locked and preview
                                    // is allowed. Each check stops the window itself when it
                                    // blocks.
                                    if (!lockCard4G(index)) {
                                        if (!previewRestrict4G(index)) {
                                            LogUtil.i("LivePlayerFragment", "stopPlay(index) = false");
                                            int splicingMask;
                                            int vsChn;
                                            // A four-eye device with a valid channel requests just
                                            // that channel's bit; vsChn 2 gives mask 0x04.
                                            // Everything else requests all eight bits (0xFF).
                                            if (isFourEyeDevice(devInfo, loginHandle) && (vsChn = HSDisplayUtils.getVsChn(loginHandle.getVideoSplicing(), 0)) >= 0) {
                                                splicingMask = 0x01 << vsChn;
                                            } else {
                                                splicingMask = 0xFF;
                                            }
                                            if (isLogin && index == windowIndex) {
                                                boolean hd;
                                                // A remembered stream choice is used once and then
                                                // cleared. Otherwise HD follows isPanoramicDevice on
                                                // mLoginHandle.
                                                if (mIsUseMarkStream) {
                                                    mIsUseMarkStream = false;
                                                    hd = mIsMarkHD;
                                                } else {
                                                    hd = GlobalDefines.isPanoramicDevice(mLoginHandle);
                                                }
                                                startPlay(index,
                                                        loginHandle,
                                                        hd,
                                                        splicingMask,
                                                        devInfo.getnSaveType(),
                                                        devInfo.getP2pIdx(),
                                                        devInfo);
                                            } else {
                                                startPlay(index,
                                                        loginHandle,
                                                        GlobalDefines.isPanoramicDevice(loginHandle),
                                                        splicingMask,
                                                        devInfo.getnSaveType(),
                                                        devInfo.getP2pIdx(),
                                                        devInfo);
                                                // Other windows also drop their 4G shade after
                                                // starting.
                                                show4gCardShade(index, false);
                                            }
                                        }
                                    }
                                }
                            } else if (loginHandle.getnResult() == -277) {
                                // -277, -260/-261 and every other failure each map to their own
                                // status view.
                                changeDeviceStatusView(index, 3, true);
                            } else if (loginHandle.getnResult() == -260
                                    || loginHandle.getnResult() == -261) {
                                changeDeviceStatusView(index, 4, true);
                            } else {
                                changeDeviceStatusView(index, 2, true);
                            }
                            // The flow view is shown for any login result when card info exists.
                            if (device4GCardInfo != null) {
                                show4GFlowView(index, devInfo, device4GCardInfo);
                            }
                            // Runs after every result, so a locked card or blocked preview still
                            // applies its shade or status 7 over the status set above.
                            LogUtil.i("LivePlayerFragment", "lockCard4G 2.5");
                            lockCard4G(index);
                            previewRestrict4G(index);
                        }
                    }
                }
            }
        } else {
            for (int index = 0; index < 4; index++) {
                // Every other window is cut off: its timeout is cancelled, its login ID is
                // advanced as in stopLoginAll, and its playback is stopped.
                if (index != windowIndex) {
                    cancelConnectTimeOutTimer(index);
                    getLoginThreadID(index, true);
                    if (mMultiPlayer.isPlaying(index)) {
                        // The pending preview event is reported with 99998 before stopping. mEctx
                        // is then cleared so it is not reported twice.
                        if (mActivity.mEctx != 0) {
                            EventReportManager.getInstance().previewRender(new EventPreviewRender(mActivity.mEctx,
                                    mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0,
                                    GlobalDefines.is4GDevice(mDeviceInfo != null ? mDeviceInfo.getDeviceModel() : 0)
                                            | ("HsXMPlCD".equals(mDeviceInfo != null ? mDeviceInfo.getModel() : "")),
                                    mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                                    mDeviceInfo != null && mDeviceInfo.getnOnLineStat() == 101,
                                    mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0,
                                    99998));
                            mActivity.mEctx = 0;
                        }
                        mMultiPlayer.stopPlay(index);
                    }
                } else {
                    LogUtil.i("LivePlayerFragment", "lockCard4G 3");
                    lockCard4G(index);
                    previewRestrict4G(index);
                }
            }
        }
    }

    /**
     * Returns true, after stopping the window, when the card is locked or its tips time is -1. The
     * lock shade appears only for an actual lock. Otherwise the shade is hidden and false is
     * returned.
     */
    private boolean lockCard4G(int windowIndex) {
        int position;
        if (mIsMultiMode) {
            // Pages are 1-based: page 2, window 3 gives position 7. Single mode has one device per
            // page, so page 2 gives position 1.
            position = (mCurrentPage - 1) * 4 + windowIndex;
        } else {
            position = mCurrentPage - 1;
        }
        // A missing list, entry, card info or first data counts as not locked.
        if (mDeviceInfoList != null && position >= 0 && position < mDeviceInfoList.size()
                && mDeviceInfoList.get(position) != null
                && mDeviceInfoList.get(position).getDevice4GCardInfo() != null
                && mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData() != null
                && (mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData().isLockCard()
                || mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData().getTipsTime() == -1)) {
            LogUtil.i("LivePlayerFragment", "lockCard4G mIsMultiMode = " + mIsMultiMode
                    + ", mCurrentPage = " + mCurrentPage
                    + ", windowIndex = " + windowIndex
                    + ", position = " + position
                    + ", isLock = " + true);
            stopPlay(windowIndex);
            if (mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData().isLockCard()) {
                show4gCardShade(windowIndex, true, Query4gFlowUtils.isUseOverseaUrl(mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData()));
            }
            return true;
        } else {
            LogUtil.i("LivePlayerFragment", "lockCard4G mIsMultiMode = " + mIsMultiMode
                    + ", mCurrentPage = " + mCurrentPage
                    + ", windowIndex = " + windowIndex
                    + ", position = " + position
                    + ", isLock = " + false);
            show4gCardShade(windowIndex, false);
            return false;
        }
    }

    /**
     * Returns true, after stopping the window and showing status 7, when first data reports
     * getIsAllowPreview() == 0. Missing data counts as allowed.
     */
    private boolean previewRestrict4G(int windowIndex) {
        int position;
        if (mIsMultiMode) {
            // Same 1-based page mapping as lockCard4G.
            position = (mCurrentPage - 1) * 4 + windowIndex;
        } else {
            position = mCurrentPage - 1;
        }
        if (mDeviceInfoList != null && position >= 0 && position < mDeviceInfoList.size()
                && mDeviceInfoList.get(position) != null
                && mDeviceInfoList.get(position).getDevice4GCardInfo() != null
                && mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData() != null
                && mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData().getIsAllowPreview() == 0) {
            LogUtil.i("LivePlayerFragment", "previewRestrict4G mIsMultiMode = " + mIsMultiMode
                    + ", mCurrentPage = " + mCurrentPage
                    + ", windowIndex = " + windowIndex
                    + ", position = " + position
                    + ", IsAllowPreview = " + false);
            stopPlay(windowIndex);
            changeDeviceStatusView(windowIndex, 7, true);
            return true;
        } else {
            LogUtil.i("LivePlayerFragment", "previewRestrict4G mIsMultiMode = " + mIsMultiMode
                    + ", mCurrentPage = " + mCurrentPage
                    + ", windowIndex = " + windowIndex
                    + ", position = " + position
                    + ", IsAllowPreview = " + true);
            return false;
        }
    }

    /**
     * Passes false for the extra loginDevice flag.
     */
    private void loginDevice(final int windowIndex, final int position, DeviceInfo desInfo) {
        loginDevice(windowIndex, position, desInfo, false);
    }
}
