package com.ralnoto.bjjl.fragments;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.MultiDeviceStatusViewInfo;
import com.ralnoto.bjjl.ui.PreviewDisplayModeDialog;
import com.ralnoto.bjjl.ui.PreviewDisplayModeFullDialog;
import com.ralnoto.bjjl.ui.PreviewImageSettingDialog;
import com.ralnoto.bjjl.ui.PreviewInstallModeDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewMobileTrackingDialog;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomRouletteFullDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.NetSpeed;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventPreviewRender;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private HSMultiPlayer mMultiPlayer;
    private List<TextView> mTvCruisingList;
    private List<MultiDeviceStatusViewInfo> mDeviceStatusViewList;
    private List<ImageButton> mIbtPlayList;
    private int mCurrentPage;
    private Device4GCardInfo mDevice4GCardInfo;
    private DeviceInfo mDeviceInfo;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private NetSpeed mNetSpeed;
    private PreviewLightCtrlDialog mPreviewLightCtrlDialog;
    private PreviewLightCtrlFullDialog mPreviewLightCtrlFullDialog;
    private PreviewImageSettingDialog mPreviewImageSettingDialog;
    private PreviewMobileTrackingDialog mPreviewMobileTrackingDialog;
    private PreviewInstallModeDialog mPreviewInstallModeDialog;
    private PreviewDisplayModeDialog mPreviewDisplayModeDialog;
    private PreviewDisplayModeFullDialog mPreviewDisplayModeFullDialog;
    private PreviewZoomCtrlFullDialog mPreviewZoomCtrlFullDialog;
    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog;
    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog;
    private PreviewZoomRouletteFullDialog mPreviewZoomRouletteFullDialog;
    private boolean mIsPortrait;
    private boolean mIsMultiMode;
    private boolean mIsRecording;
    private boolean mIsIntercom;
    private boolean mSettingZoom;
    private boolean mEnlarge;
    private boolean mNarrow;
    private boolean mSettingZoomMultiple;
    private boolean mMultipleEnlarge;
    private boolean mMultipleNarrow;
    private int mSelectedWindowIndex;
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private String mCodeStreamFileName;

    private void stopPlay(int nIndex, int nIndexUsedType) {
        LogUtil.d("LivePlayerFragment", "stopPlay() called with: index = [" + nIndex + "]");
        cancelConnectTimeOutTimer(nIndex);
        // Type 1 means playback stops because of private mode
        boolean privateMode = nIndexUsedType == 1;
        clickTouchAlarm(false, nIndex);
        // Intercom belongs to the selected window only, so stopping another window leaves it
        // running. Recording is stopped whichever window stops.
        if (mIsIntercom && nIndex == mSelectedWindowIndex) {
            clickIntercom(false);
        }
        if (mIsRecording) {
            stopRecord(false);
        }
        // Only the cruising label of nIndex is hidden; an index past the list end hides nothing.
        for (int i = 0; i < mTvCruisingList.size(); i++) {
            if (i == nIndex) {
                mTvCruisingList.get(i).setVisibility(View.GONE);
                break;
            }
        }
        mLayoutYtBinding.lavCruising.setVisibility(View.GONE);
        LogUtil.e("PlayTimer", "stopPlay call");
        previewTimerOperation(1, nIndex);
        getUpdateSessionThreadID(nIndex, true);
        if (mMultiPlayer != null) {
            if (mActivity.mEctx != 0) {
                // The render event is reported only while mEctx is non-zero. Clearing it right
                // after means only the first stop in a preview context reports, whether that stop
                // came through stopPlay or stopPlayAll. A null mDeviceInfo is reported with zero
                // and false fields.
                EventReportManager.getInstance().previewRender(new EventPreviewRender(mActivity.mEctx, mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0, GlobalDefines.is4GDevice(mDeviceInfo != null ? mDeviceInfo.getDeviceModel() : 0) | (mDeviceInfo != null && "HsXMPlCD".equals(mDeviceInfo.getModel())), mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW, mDeviceInfo != null && mDeviceInfo.getnOnLineStat() == 101, mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0, 99998));
                mActivity.mEctx = 0;
            }
            mMultiPlayer.stopPlay(nIndex);
            mMultiPlayer.getGLFisheyeView().setPositionON(nIndex, false);
        }
        // Dialogs and zoom state belong to the selected window, so stopping any other window
        // leaves them alone. Portrait and landscape each own a separate set of dialogs.
        if (nIndex == mSelectedWindowIndex) {
            if (mIsPortrait) {
                if (mPreviewLightCtrlDialog != null) {
                    mPreviewLightCtrlDialog.dismiss();
                }
                if (mPreviewImageSettingDialog != null) {
                    mPreviewImageSettingDialog.dismiss();
                }
                if (mPreviewMobileTrackingDialog != null) {
                    mPreviewMobileTrackingDialog.dismiss();
                }
                if (mPreviewInstallModeDialog != null) {
                    mPreviewInstallModeDialog.dismiss();
                }
                if (mPreviewDisplayModeDialog != null) {
                    mPreviewDisplayModeDialog.dismiss();
                }
                setYtLayoutVisibility(false, false);
                // In private mode the more-functions layout keeps its current visibility.
                if (!privateMode) {
                    setMoreFuncLayoutVisibility(false, false);
                }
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
                if (mPreviewZoomRouletteFullDialog != null) {
                    mPreviewZoomRouletteFullDialog.dismiss();
                }
            }
            if (privateMode) {
                changeViewEnableWhenOperatePrivateMode(false);
            } else {
                changeViewEnableWhenStopPlay(false);
            }
            // Clears every zoom flag and releases the pan-tilt touch state, so no zoom or movement
            // in progress carries over into the next session on this window.
            mSettingZoom = false;
            mEnlarge = false;
            mNarrow = false;
            mSettingZoomMultiple = false;
            mMultipleEnlarge = false;
            mMultipleNarrow = false;
            onYtTouch(false, false, false, false, false);
            binding.tvVideoZoom.setVisibility(View.GONE);
        }
        // The speed meter is stopped whenever any window stops, not only the selected one, and its
        // code stream file name is dropped with it.
        if (mNetSpeed != null) {
            mCodeStreamFileName = null;
            mNetSpeed.stop();
        }
    }

    /**
     * Stops all windows at once. Intercom is ended unconditionally here, and the touch alarm is
     * cleared only for the selected window.
     */
    private void stopPlayAll() {
        int i = 0;
        LogUtil.d("LivePlayerFragment", "stopPlayAll() called");
        cancelConnectTimeOutTimerAll();
        clickTouchAlarm(false, mSelectedWindowIndex);
        if (mIsIntercom) {
            clickIntercom(false);
        }
        if (mIsRecording) {
            stopRecord(false);
        }
        for (int i2 = 0; i2 < mTvCruisingList.size(); i2++) {
            mTvCruisingList.get(i2).setVisibility(View.GONE);
        }
        mLayoutYtBinding.lavCruising.setVisibility(View.GONE);
        LogUtil.e("PlayTimer", "stopPlayAll call");
        previewTimerOperation(2, 0);
        // The player always has 4 window slots, so all four session threads are released
        // regardless of the current mode or page.
        for (int i3 = 0; i3 < 4; i3++) {
            getUpdateSessionThreadID(i3, true);
        }
        if (mMultiPlayer != null) {
            if (mActivity.mEctx != 0) {
                EventReportManager.getInstance().previewRender(new EventPreviewRender(mActivity.mEctx, mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0, GlobalDefines.is4GDevice(mDeviceInfo != null ? mDeviceInfo.getDeviceModel() : 0) | (mDeviceInfo != null && "HsXMPlCD".equals(mDeviceInfo.getModel())), mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW, mDeviceInfo != null && mDeviceInfo.getnOnLineStat() == 101, mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0, 99998));
                mActivity.mEctx = 0;
            }
            mMultiPlayer.stopPlayAll();
            if (mMultiPlayer.getGLFisheyeView() != null) {
                // Turns off the fisheye position for all 4 slots after the player has stopped.
                while (i < 4) {
                    mMultiPlayer.getGLFisheyeView().setPositionON(i, false);
                    i++;
                }
            }
        }
    }

    /**
     * Shows or hides the status overlay of one window. When showing, viewType selects the content:
     * 1 connecting, 2 connect failed, 3 offline, 4 wrong credentials, 5 password not set, 7 4G
     * data, 8 mandatory update, 9 shared-device mandatory update. Any other value only records
     * nothing and leaves the overlay visibility as decided below.
     */
    private void changeDeviceStatusView(int windowIndex, int viewType, boolean isShow) {
        LogUtil.d("LivePlayerFragment", "changeDeviceStatusView: " + windowIndex + " " + viewType + " " + isShow);
        // An out-of-range window is ignored. mIbtPlayList is indexed with the same value, so it
        // must be at least as long as mDeviceStatusViewList.
        if (windowIndex < 0 || windowIndex >= mDeviceStatusViewList.size()) {
            return;
        }
        ConstraintLayout constraintLayout = mDeviceStatusViewList.get(windowIndex).getClRoot();
        LottieAnimationView lavLoading = mDeviceStatusViewList.get(windowIndex).getLavLoading();
        TextView tvTip = mDeviceStatusViewList.get(windowIndex).getTvTip();
        TextView tvOperate = mDeviceStatusViewList.get(windowIndex).getTvOperate();
        ImageView ivRefresh = mDeviceStatusViewList.get(windowIndex).getIvRefresh();
        ImageView ivTip = mDeviceStatusViewList.get(windowIndex).getIvTip();
        View view = mIbtPlayList.get(windowIndex);
        if (isShow) {
            // Case 7 swaps this background, so it is reset on every show; otherwise the 4G
            // background would stay on later states.
            tvOperate.setBackgroundResource(R.drawable.selector_btn_preview_play_window_operate);
            switch (viewType) {
                case 1:
                    mDeviceStatusViewList.get(windowIndex).setViewType(1);
                    lavLoading.setVisibility(View.VISIBLE);
                    tvTip.setText(R.string.str_connecting);
                    tvTip.setVisibility(View.VISIBLE);
                    tvOperate.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.GONE);
                    ivTip.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    break;
                case 2:
                    mDeviceStatusViewList.get(windowIndex).setViewType(2);
                    lavLoading.setVisibility(View.GONE);
                    tvTip.setText(R.string.str_connect_fail);
                    tvTip.setVisibility(View.VISIBLE);
                    tvOperate.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.VISIBLE);
                    ivTip.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    break;
                case 3:
                    mDeviceStatusViewList.get(windowIndex).setViewType(3);
                    lavLoading.setVisibility(View.GONE);
                    tvTip.setText(R.string.str_device_offline);
                    tvTip.setVisibility(View.VISIBLE);
                    tvOperate.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.VISIBLE);
                    ivTip.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                    break;
                case 4:
                    mDeviceStatusViewList.get(windowIndex).setViewType(4);
                    lavLoading.setVisibility(View.GONE);
                    tvTip.setText(R.string.str_username_or_pwd_error);
                    tvTip.setVisibility(View.VISIBLE);
                    tvOperate.setText(R.string.str_ble_reconnect);
                    tvOperate.setVisibility(View.VISIBLE);
                    ivRefresh.setVisibility(View.GONE);
                    ivTip.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    break;
                case 5:
                    mDeviceStatusViewList.get(windowIndex).setViewType(5);
                    lavLoading.setVisibility(View.GONE);
                    tvTip.setVisibility(View.GONE);
                    // With automatic passwords supported, the same state is offered as device
                    // activation instead of a "password not set" prompt.
                    if (GlobalConfiguration.sIsSupportAutoPwd) {
                        tvOperate.setText(R.string.str_activate_device);
                    } else {
                        tvOperate.setText(R.string.str_not_set_password);
                    }
                    tvOperate.setVisibility(View.VISIBLE);
                    ivRefresh.setVisibility(View.GONE);
                    ivTip.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    break;
                case 7:
                    // Maps the window to an index in mDeviceInfoList. Pages count from 1, and each
                    // multi-mode page holds 4 windows: page 2, window 3 gives (2-1)*4+3 = 7. In
                    // single mode the window is ignored, so page 3 gives index 2.
                    int nIndex = mIsMultiMode ? ((mCurrentPage - 1) * 4) + windowIndex : mCurrentPage - 1;
                    mDevice4GCardInfo = mDeviceInfoList.get(nIndex).getDevice4GCardInfo();
                    LogUtil.d("LivePlayerFragment", "changeDeviceStatusView mDevice4GCardInfo: " + mDevice4GCardInfo);
                    // A window that is already rendering or playing keeps its video, and this
                    // returns without changing the overlay. The one exception is when the 4G card
                    // data explicitly reports isAllowPreview == 0; missing card info or missing
                    // first data also counts as allowed.
                    if (mMultiPlayer != null && (mMultiPlayer.isRender(windowIndex) || mMultiPlayer.isPlaying(windowIndex))) {
                        if (!(mDevice4GCardInfo != null && mDevice4GCardInfo.getFirstData() != null && mDevice4GCardInfo.getFirstData().getIsAllowPreview() == 0)) {
                            LogUtil.d("LivePlayerFragment", "changeDeviceStatusView VIEW_TYPE_4G_FLOW_NOT_ENOUGH mMultiPlayer isPlaying return");
                            return;
                        }
                        LogUtil.d("LivePlayerFragment", "changeDeviceStatusView VIEW_TYPE_4G_FLOW_NOT_ENOUGH mMultiPlayer isPlaying but not allow preview");
                    }
                    mDeviceStatusViewList.get(windowIndex).setViewType(7);
                    lavLoading.setVisibility(View.GONE);
                    tvOperate.setBackgroundResource(R.drawable.selector_shape_fill_invariant_ffffac10_r24_shape_fill_invariant_80ffac10_r24);
                    // The "plan expired" text needs card info, first data and a package type of 1.
                    // Anything else, including null card info, falls back to the "flow not enough"
                    // text.
                    if (!(mDevice4GCardInfo == null || mDevice4GCardInfo.getFirstData() == null || mDevice4GCardInfo.getFirstData().getPackageType() != 1)) {
                        tvTip.setText(R.string.str_4g_data_plan_expired);
                    } else {
                        tvTip.setText(R.string.flow_not_enough);
                    }
                    tvTip.setVisibility(View.VISIBLE);
                    tvOperate.setText(R.string.str_to_recharge);
                    tvOperate.setVisibility(View.VISIBLE);
                    ivRefresh.setVisibility(View.GONE);
                    ivTip.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    break;
                case 8:
                    mDeviceStatusViewList.get(windowIndex).setViewType(8);
                    lavLoading.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.GONE);
                    ivTip.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(R.string.str_mandatory_update_tips);
                    tvOperate.setText(R.string.str_goto_update);
                    tvOperate.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    mDeviceStatusViewList.get(windowIndex).setViewType(9);
                    lavLoading.setVisibility(View.GONE);
                    ivRefresh.setVisibility(View.GONE);
                    ivTip.setVisibility(View.GONE);
                    view.setVisibility(View.GONE);
                    tvOperate.setVisibility(View.GONE);
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(R.string.str_share_mandatory_update);
                    ivRefresh.setVisibility(View.VISIBLE);
                    break;
            }
            // The view type is recorded for every window, but the overlay is only made visible in
            // multi mode or on the selected window. Both branches return early, so the
            // display-mode dialogs below are only offered when an overlay is hidden.
            if (mIsMultiMode || windowIndex == mSelectedWindowIndex) {
                constraintLayout.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        constraintLayout.setVisibility(View.GONE);
        // Hiding always records type 10, unless the caller passed 6. In that case the play button
        // is hidden as well and 6 is stored instead.
        mDeviceStatusViewList.get(windowIndex).setViewType(10);
        if (viewType == 6) {
            view.setVisibility(View.GONE);
            mDeviceStatusViewList.get(windowIndex).setViewType(6);
        }
        // Reached only on the hide path, so these dialogs never appear while a status overlay is
        // being shown.
        showFirstSetThreeEyeDisplayModeDialog();
        showFirstSetFourEyeDisplayModeDialog();
    }

}
