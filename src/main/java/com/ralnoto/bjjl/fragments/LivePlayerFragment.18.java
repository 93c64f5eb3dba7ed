package com.ralnoto.bjjl.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.MultiDeviceStatusViewInfo;
import com.ralnoto.bjjl.entities.View4gLockCardViewInfo;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.ArrayList;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;

    private List<MultiDeviceStatusViewInfo> mDeviceStatusViewList;
    private HSMultiPlayer mMultiPlayer;
    /**
     * Declared volatile so that a list replaced on another thread is seen by the click handlers.
     * Each handler reads this field and checks its size before indexing.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private int mDevicePosition;
    private int mSelectedWindowIndex;
    private boolean mIsMultiMode;
    /**
     * Channel resolved through getVsChn when a four-eye device plays a double stream outside multi
     * mode.
     */
    private int mDoubleChannelMainWindowChn;
    private List<ImageButton> mIbtPlayList;

    private List<TextView> mTvTimeOsdList;

    private List<TextView> mTv4GFlowList;
    private ConstraintLayout mPreviewRightTopLayout;
    private List<TextView> mTvCruisingList;
    private List<TextView> mTvAlarmingList;
    private List<TextView> mTvRecordingList;
    private List<LottieAnimationView> mLavSpeakingList;
    private List<ConstraintLayout> mClPrivateModeList;
    private List<ImageView> mIvPrivateModeList;
    private List<TextView> mTvPrivateModeHasOpenedList;
    private List<TextView> mTvExitPrivateModeList;
    private List<View4gLockCardViewInfo> mView4gLockCardList;
    private List<TextView> mTvNoPreviewPermissionList;

    private List<TextView> mTvMultiZoomLabelList;
    private List<TextView> mTvMultiCamLabelList;
    private List<LinearLayout> mLlMultiCamLabelList;
    private FrameLayout mLayoutMultiCamLabelRoot;

    /**
     * Passed unchanged into the unlock-card URL; it may still be null when a lock-card button is
     * tapped.
     */
    private String mApplyCardH5Url;

    /**
     * Collects the views of the four play windows and attaches their click handlers.
     */
    private void initPlayWindowView() {
        // All lookups go through the binding root, so this must run after the binding is inflated.
        // Every per-window list is rebuilt from scratch, so a second call drops the old view
        // references.
        View viewRoot = binding.getRoot();
        mDeviceStatusViewList = new ArrayList<>();
        mDeviceStatusViewList.add(new MultiDeviceStatusViewInfo(viewRoot.findViewById(R.id.cl_device_status_01), viewRoot.findViewById(R.id.lav_connecting_01),
                viewRoot.findViewById(R.id.iv_refresh_01), viewRoot.findViewById(R.id.tv_tip_01), viewRoot.findViewById(R.id.tv_operate_01), viewRoot.findViewById(R.id.iv_tip_01)));
        mDeviceStatusViewList.add(new MultiDeviceStatusViewInfo(viewRoot.findViewById(R.id.cl_device_status_02), viewRoot.findViewById(R.id.lav_connecting_02),
                viewRoot.findViewById(R.id.iv_refresh_02), viewRoot.findViewById(R.id.tv_tip_02), viewRoot.findViewById(R.id.tv_operate_02), viewRoot.findViewById(R.id.iv_tip_02)));
        mDeviceStatusViewList.add(new MultiDeviceStatusViewInfo(viewRoot.findViewById(R.id.cl_device_status_03), viewRoot.findViewById(R.id.lav_connecting_03),
                viewRoot.findViewById(R.id.iv_refresh_03), viewRoot.findViewById(R.id.tv_tip_03), viewRoot.findViewById(R.id.tv_operate_03), viewRoot.findViewById(R.id.iv_tip_03)));
        mDeviceStatusViewList.add(new MultiDeviceStatusViewInfo(viewRoot.findViewById(R.id.cl_device_status_04), viewRoot.findViewById(R.id.lav_connecting_04),
                viewRoot.findViewById(R.id.iv_refresh_04), viewRoot.findViewById(R.id.tv_tip_04), viewRoot.findViewById(R.id.tv_operate_04), viewRoot.findViewById(R.id.iv_tip_04)));

        mIbtPlayList = new ArrayList<>();
        mIbtPlayList.add(viewRoot.findViewById(R.id.ibt_play_01));
        mIbtPlayList.add(viewRoot.findViewById(R.id.ibt_play_02));
        mIbtPlayList.add(viewRoot.findViewById(R.id.ibt_play_03));
        mIbtPlayList.add(viewRoot.findViewById(R.id.ibt_play_04));

        mTvTimeOsdList = new ArrayList<>();
        mTvTimeOsdList.add(viewRoot.findViewById(R.id.tv_time_osd_01));
        mTvTimeOsdList.add(viewRoot.findViewById(R.id.tv_time_osd_02));
        mTvTimeOsdList.add(viewRoot.findViewById(R.id.tv_time_osd_03));
        mTvTimeOsdList.add(viewRoot.findViewById(R.id.tv_time_osd_04));

        mTv4GFlowList = new ArrayList<>();
        mTv4GFlowList.add(viewRoot.findViewById(R.id.tv_4G_flow_01));
        mTv4GFlowList.add(viewRoot.findViewById(R.id.tv_4G_flow_02));
        mTv4GFlowList.add(viewRoot.findViewById(R.id.tv_4G_flow_03));
        mTv4GFlowList.add(viewRoot.findViewById(R.id.tv_4G_flow_04));

        // A single shared layout, not one per window.
        mPreviewRightTopLayout = viewRoot.findViewById(R.id.cl_preview_window_right_top_root);

        mTvCruisingList = new ArrayList<>();
        mTvCruisingList.add(viewRoot.findViewById(R.id.tv_cruising_01));
        mTvCruisingList.add(viewRoot.findViewById(R.id.tv_cruising_02));
        mTvCruisingList.add(viewRoot.findViewById(R.id.tv_cruising_03));
        mTvCruisingList.add(viewRoot.findViewById(R.id.tv_cruising_04));

        mTvAlarmingList = new ArrayList<>();
        mTvAlarmingList.add(viewRoot.findViewById(R.id.tv_alarming_01));
        mTvAlarmingList.add(viewRoot.findViewById(R.id.tv_alarming_02));
        mTvAlarmingList.add(viewRoot.findViewById(R.id.tv_alarming_03));
        mTvAlarmingList.add(viewRoot.findViewById(R.id.tv_alarming_04));

        mTvRecordingList = new ArrayList<>();
        mTvRecordingList.add(viewRoot.findViewById(R.id.tv_recording_01));
        mTvRecordingList.add(viewRoot.findViewById(R.id.tv_recording_02));
        mTvRecordingList.add(viewRoot.findViewById(R.id.tv_recording_03));
        mTvRecordingList.add(viewRoot.findViewById(R.id.tv_recording_04));

        mLavSpeakingList = new ArrayList<>();
        mLavSpeakingList.add(viewRoot.findViewById(R.id.lav_speaking_01));
        mLavSpeakingList.add(viewRoot.findViewById(R.id.lav_speaking_02));
        mLavSpeakingList.add(viewRoot.findViewById(R.id.lav_speaking_03));
        mLavSpeakingList.add(viewRoot.findViewById(R.id.lav_speaking_04));

        mClPrivateModeList = new ArrayList<>();
        mClPrivateModeList.add(viewRoot.findViewById(R.id.cl_private_mode_01));
        mClPrivateModeList.add(viewRoot.findViewById(R.id.cl_private_mode_02));
        mClPrivateModeList.add(viewRoot.findViewById(R.id.cl_private_mode_03));
        mClPrivateModeList.add(viewRoot.findViewById(R.id.cl_private_mode_04));

        mIvPrivateModeList = new ArrayList<>();
        mIvPrivateModeList.add(viewRoot.findViewById(R.id.iv_private_mode_01));
        mIvPrivateModeList.add(viewRoot.findViewById(R.id.iv_private_mode_02));
        mIvPrivateModeList.add(viewRoot.findViewById(R.id.iv_private_mode_03));
        mIvPrivateModeList.add(viewRoot.findViewById(R.id.iv_private_mode_04));

        mTvPrivateModeHasOpenedList = new ArrayList<>();
        mTvPrivateModeHasOpenedList.add(viewRoot.findViewById(R.id.tv_private_mode_has_opened_01));
        mTvPrivateModeHasOpenedList.add(viewRoot.findViewById(R.id.tv_private_mode_has_opened_02));
        mTvPrivateModeHasOpenedList.add(viewRoot.findViewById(R.id.tv_private_mode_has_opened_03));
        mTvPrivateModeHasOpenedList.add(viewRoot.findViewById(R.id.tv_private_mode_has_opened_04));

        mTvExitPrivateModeList = new ArrayList<>();
        mTvExitPrivateModeList.add(viewRoot.findViewById(R.id.tv_exit_private_mode_01));
        mTvExitPrivateModeList.add(viewRoot.findViewById(R.id.tv_exit_private_mode_02));
        mTvExitPrivateModeList.add(viewRoot.findViewById(R.id.tv_exit_private_mode_03));
        mTvExitPrivateModeList.add(viewRoot.findViewById(R.id.tv_exit_private_mode_04));

        mView4gLockCardList = new ArrayList<>();
        // Each entry groups the mask, tip container, tip text and operate button of one window.
        // The first argument is view_4g_masking_N, numbered 1..4 unlike the 01..04 used for the
        // rest.
        mView4gLockCardList.add(new View4gLockCardViewInfo(
                viewRoot.findViewById(R.id.view_4g_masking_1),
                viewRoot.findViewById(R.id.cl_4g_lock_card_tip_01),
                viewRoot.findViewById(R.id.tv_4g_lock_card_tip_01),
                viewRoot.findViewById(R.id.tv_4g_lock_card_operate_01)));
        mView4gLockCardList.add(new View4gLockCardViewInfo(
                viewRoot.findViewById(R.id.view_4g_masking_2),
                viewRoot.findViewById(R.id.cl_4g_lock_card_tip_02),
                viewRoot.findViewById(R.id.tv_4g_lock_card_tip_02),
                viewRoot.findViewById(R.id.tv_4g_lock_card_operate_02)));
        mView4gLockCardList.add(new View4gLockCardViewInfo(
                viewRoot.findViewById(R.id.view_4g_masking_3),
                viewRoot.findViewById(R.id.cl_4g_lock_card_tip_03),
                viewRoot.findViewById(R.id.tv_4g_lock_card_tip_03),
                viewRoot.findViewById(R.id.tv_4g_lock_card_operate_03)));
        mView4gLockCardList.add(new View4gLockCardViewInfo(
                viewRoot.findViewById(R.id.view_4g_masking_4),
                viewRoot.findViewById(R.id.cl_4g_lock_card_tip_04),
                viewRoot.findViewById(R.id.tv_4g_lock_card_tip_04),
                viewRoot.findViewById(R.id.tv_4g_lock_card_operate_04)));

        mTvNoPreviewPermissionList = new ArrayList<>();
        mTvNoPreviewPermissionList.add(viewRoot.findViewById(R.id.tv_no_preview_permission_1));
        mTvNoPreviewPermissionList.add(viewRoot.findViewById(R.id.tv_no_preview_permission_2));
        mTvNoPreviewPermissionList.add(viewRoot.findViewById(R.id.tv_no_preview_permission_3));
        mTvNoPreviewPermissionList.add(viewRoot.findViewById(R.id.tv_no_preview_permission_4));

        mTvMultiZoomLabelList = new ArrayList<>();
        mTvMultiZoomLabelList.add(viewRoot.findViewById(R.id.tv_zoom_channel0));
        mTvMultiZoomLabelList.add(viewRoot.findViewById(R.id.tv_zoom_channel1));
        mTvMultiZoomLabelList.add(viewRoot.findViewById(R.id.tv_zoom_channel2));
        mTvMultiZoomLabelList.add(viewRoot.findViewById(R.id.tv_zoom_channel3));

        mTvMultiCamLabelList = new ArrayList<>();
        mTvMultiCamLabelList.add(viewRoot.findViewById(R.id.tv_cam_channel0));
        mTvMultiCamLabelList.add(viewRoot.findViewById(R.id.tv_cam_channel1));
        mTvMultiCamLabelList.add(viewRoot.findViewById(R.id.tv_cam_channel2));
        mTvMultiCamLabelList.add(viewRoot.findViewById(R.id.tv_cam_channel3));

        mLlMultiCamLabelList = new ArrayList<>();
        mLlMultiCamLabelList.add(viewRoot.findViewById(R.id.ll_cam_channel0));
        mLlMultiCamLabelList.add(viewRoot.findViewById(R.id.ll_cam_channel1));
        mLlMultiCamLabelList.add(viewRoot.findViewById(R.id.ll_cam_channel2));
        mLlMultiCamLabelList.add(viewRoot.findViewById(R.id.ll_cam_channel3));

        // A single root holding the per-channel camera labels, not one per window.
        mLayoutMultiCamLabelRoot = viewRoot.findViewById(R.id.cl_preview_multi_eye_cam_label_root);
        // Listeners are attached by position, so index i in every per-window list must refer to
        // the same window; the adds above keep the 01..04 (and 0..3) view order for this reason. A
        // list of another length would leave windows without handlers or fail on get(i).
        for (int i = 0; i < mDeviceStatusViewList.size(); i++) {
            final int windowIndex = i;
            // The tip text doubles as a button; what it does depends on the view type stored for
            // that window.
            mDeviceStatusViewList.get(windowIndex).getTvOperate().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }
                    // The view type is read at click time rather than when the listener is set, so
                    // the action always follows the status currently shown in that window. Types
                    // not listed here do nothing.
                    switch (mDeviceStatusViewList.get(windowIndex).getViewType()) {
                        case 4:
                            doOnClickPasswordError(windowIndex);
                            break;
                        case 5:
                            setPwd(windowIndex);
                            break;
                        case 7: {
                            // The window index is mapped to a device index and checked against the
                            // current list size, because the window may be empty or the list may
                            // have been replaced since the click was queued.
                            int dev_idx = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
                            if (dev_idx >= 0 && dev_idx < mDeviceInfoList.size()) {
                                MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(dev_idx);
                                if (multiDeviceInfo != null) {
                                    Device4GCardInfo device4GCardInfo = multiDeviceInfo.getDevice4GCardInfo();
                                    if (device4GCardInfo != null) {
                                        goTo4GRecharge(device4GCardInfo);
                                    }
                                }
                            }
                            break;
                        }
                        case 8: {
                            int dev_idx = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
                            if (dev_idx >= 0 && dev_idx < mDeviceInfoList.size()) {
                                DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = mDeviceInfoList.get(dev_idx).getDeviceInfo();
                                // The device is passed to the home page as a copy without its
                                // image, and this activity is finished right after starting it, so
                                // back navigation does not return here.
                                Intent intent = new Intent(mActivity, HomePageActivity.class);
                                intent.putExtra("KEY_OTA_DEVICE", deviceInfoWithAlarmMessage.copyDeviceInfoWithoutImage());
                                startActivity(intent);
                                mActivity.finish();
                            }
                        }
                        break;
                    }
                }
            });

            mDeviceStatusViewList.get(windowIndex).getIvRefresh().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }
                    // The refresh icon acts only for types 2, 3 and 9; any other type leaves the
                    // click without effect.
                    switch (mDeviceStatusViewList.get(windowIndex).getViewType()) {
                        case 2:
                            reLoginOrRePlay(windowIndex);
                            break;
                        case 3:
                            reStartLoginDevice(windowIndex);
                            break;
                        case 9:
                            checkOta(windowIndex);
                            break;
                    }
                }
            });

            mDeviceStatusViewList.get(windowIndex).getIvTip().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }
                    int dev_idx = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
                    DeviceInfo deviceInfo = null;
                    if (dev_idx >= 0 && dev_idx < mDeviceInfoList.size()) {
                        MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(dev_idx);
                        if (multiDeviceInfo != null) {
                            deviceInfo = multiDeviceInfo.getDeviceInfo();
                        }
                    }
                    // Page type 1 is the fallback, also used when no device is found. The doorbell
                    // test comes first, so a doorbell that is also a 4G model still gets 8; a 4G
                    // model or the "HsXMPlCD" model gets 11.
                    int pageType = 1;
                    if (deviceInfo != null) {
                        if (GlobalDefines.isDoorBellDevice(deviceInfo.getDeviceModel())) {
                            pageType = 8;
                        } else if (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel())
                                || "HsXMPlCD".equals(deviceInfo.getModel())) {
                            pageType = 11;
                        }
                    }
                    // With no device the second argument is 0 rather than a network way list.
                    mActivity.showLoginFailDialog(pageType, deviceInfo != null
                            ? deviceInfo.getConfigNetWayList() : 0);
                }
            });
        }

        for (int i = 0; i < mIbtPlayList.size(); i++) {
            final int windowIndex = i;
            mIbtPlayList.get(windowIndex).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }

                    int dev_idx = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
                    if (dev_idx >= 0 && dev_idx < mDeviceInfoList.size()) {
                        MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(dev_idx);
                        if (multiDeviceInfo != null) {
                            LoginHandle loginHandle = multiDeviceInfo.getLoginHandle();
                            DeviceInfo deviceInfo = multiDeviceInfo.getDeviceInfo();
                            // A stream counts as double when the device is panoramic or when the
                            // player reports a high stream on this window.
                            boolean bIsDoubleStream = GlobalDefines.isPanoramicDevice(loginHandle)
                                    || mMultiPlayer.isHeightStream(windowIndex);
                            // 0xFF is kept unless a four-eye device yields a channel. For a single
                            // channel the mask has one bit: vsChn 2 gives 1 << 2 = 4. A negative
                            // vsChn leaves 0xFF.
                            int nIsMultiCh = 0xFF;
                            if (isFourEyeDevice(deviceInfo, loginHandle)) {
                                // In multi mode channel 0 is resolved; otherwise only a double
                                // stream resolves mDoubleChannelMainWindowChn. A four-eye device
                                // on a single stream outside multi mode keeps 0xFF.
                                if (mIsMultiMode) {
                                    int vsChn = HSDisplayUtils.getVsChn(loginHandle.getVideoSplicing(), 0);
                                    if (vsChn >= 0) {
                                        nIsMultiCh = 1 << vsChn;
                                    }
                                } else if (bIsDoubleStream) {
                                    int vsChn = HSDisplayUtils.getVsChn(loginHandle.getVideoSplicing(), mDoubleChannelMainWindowChn);
                                    if (vsChn >= 0) {
                                        nIsMultiCh = 1 << vsChn;
                                    }
                                }
                            }
                            // Save type and P2P index fall back to 0 when the device has no
                            // DeviceInfo.
                            boolean startResult = startPlay(windowIndex, loginHandle, bIsDoubleStream, nIsMultiCh,
                                    deviceInfo != null ? deviceInfo.getnSaveType() : 0,
                                    deviceInfo != null ? deviceInfo.getP2pIdx() : 0, deviceInfo);
                            // The play button is hidden only when startPlay returns true, so a
                            // failed start leaves it visible for another try.
                            if (startResult && windowIndex < mIbtPlayList.size()) {
                                mIbtPlayList.get(windowIndex).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }

        for (int i = 0; i < mTvExitPrivateModeList.size(); i++) {
            final int windowIndex = i;
            mTvExitPrivateModeList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This handler has no isCanClick guard, unlike the status, tip and play
                    // handlers above. The false argument is passed through to exitPrivateMode as
                    // is.
                    int dev_idx = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
                    exitPrivateMode(windowIndex, dev_idx, false);
                }
            });
        }

        for (int i = 0; i < mView4gLockCardList.size(); i++) {
            final int windowIndex = i;
            mView4gLockCardList.get(i).getTv4gLockCardOperate().setOnClickListener(view -> {
                // Same window-to-device mapping and bounds check as the other handlers; an index
                // outside the list leaves the click without effect.
                int dev_idx = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
                if (dev_idx >= 0 && dev_idx < mDeviceInfoList.size()) {
                    LogUtil.i("LivePlayerFragment", "onClickTvOperate " + mDeviceInfoList.get(dev_idx).getDevice4GCardInfo().getFirstData().getDev_id() + " " + mApplyCardH5Url);
                    // The unlock page URL is built from the first card record's device id and
                    // ICCID plus mApplyCardH5Url, and the page is opened with request code 12.
                    H5PayActivity.actionStart(mActivity, OkHttpUtil.getApplyForUnlockCardUrl(mActivity,
                            mDeviceInfoList.get(dev_idx).getDevice4GCardInfo().getFirstData().getDev_id(),
                            mDeviceInfoList.get(dev_idx).getDevice4GCardInfo().getFirstData().getIccid(),
                            mApplyCardH5Url), 12);
                }
            });
        }
    }
}
