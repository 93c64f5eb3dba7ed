package com.ralnoto.bjjl.fragments;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.ui.LinkageTouchView;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.NetSpeed;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.widgets.CustomRoundAngleImageView;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventEnterPreview;
import com.ralnoto.sdk.tools.SaveLogToDisk;
import org.libpag.PAGImageView;

/**
 * Live preview page for one device, placed inside MediaPlayerActivity. It binds the player area,
 * PTZ, zoom and intercom controls, and the cloud service and convenient function cards below the
 * player.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private DeviceInfo mDeviceInfo;
    private int mDevicePosition;
    private HSMultiPlayer mMultiPlayer;
    private boolean mIsOpenVoice;
    private boolean mIsMultiMode;
    private GestureDetector mGestureDetector;
    private boolean mIsLanPassMode;
    private LoginHandle mLoginHandle;
    private WifiManager mWifiManager;
    private boolean mIsConnectedAP;
    private int mDoubleChannelModeType;
    private int mDoubleChannelMainWindowChn;
    private boolean mIsPortrait;
    private NetSpeed mNetSpeed;
    private String mCodeStreamFileName;

    private int mSelectedWindowIndex;
    private MediaPlayerActivity mActivity;
    private NestedScrollView mNsvConvenientFunc, mNsvCloudServiceBind, mNsvCloudServicePromotion, mNsvCloudServiceRec, mNsvCloudServiceExpired;
    private View mViewGuideConvenientFunction;
    private LinearLayout mLlConvenientFunc, mLlCloudServiceRec;
    private LinearLayout mLlConvenientFuncVideoPlayback, mLlConvenientFuncMoreSettings, mLlConvenientFuncIntegralCenter, mLlConvenientFuncHousekeepingAssistant, mLlConvenientFunc4gRecharge;
    private TextView mTvConvenientFunc4gRechargeTitle, mTvConvenientFunc4gRechargeDesc, mTvConvenientFunc4gRechargeRemainingDays, mTvConvenientFunc4gRechargePlanExpire,mTvConvenientFunc4gRechargeAddOn;
    private TextView mTvConvenientFuncHousekeepingAssistantDesc, mTvConvenientFuncHousekeepingAssistantLabel;
    private TextView mTvConvenientFuncVideoPlaybackTitle, mTvConvenientFuncVideoPlaybackDesc, mTvConvenientFuncVideoPlaybackLabel;
    private TextView mTvConvenientFuncMoreSettingsDesc;
    private ProgressBar mPbConvenientFunc4gRecharge;
    private TextView mTvCloudServiceBindTitle, mTvCloudServiceBindTips, mTvCloudServicePromotionTitle, mTvCloudServicePromotionContentTitle, mTvCloudServicePromotionContentDesc;
    private TextView mTvCloudServicePromotionTurnOnNew, mTvCloudServicePromotionTurnOnDoubleTime, mTvCloudServicePromotionLimitedTimeOffer, mTvCloudServicePromotionExclusiveForInvitedUsers;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsDay, mTvCloudServicePromotionDistanceDiscountEndsDayUnit, mTvCloudServicePromotionDistanceDiscountEndsHour, mTvCloudServicePromotionDistanceDiscountEndsMin, mTvCloudServicePromotionDistanceDiscountEndsSec;
    private ConstraintLayout mClCloudServicePromotionDistanceDiscountEnds, mClCloudServiceBind, mClCloudServicePromotion;
    private ImageView mIvCloudServicePromotion, mIvCloudServicePromotionContentIcon;
    private ConstraintLayout mClCloudServiceRecOneDayFast;
    private RecyclerView mRvCloudServiceRecRecentRecordings;
    private TextView mTvCloudServiceRecNoVideo, mTvCloudServiceRecRecentRecordings, mTvCloudServiceRecRecentRecordingsSeeAll;
    private TextView mTvCloudServiceExpiredTitle, mTvCloudServiceExpiredPrivilegeTitle;
    private ConstraintLayout mClCloudServiceExpired, mTvCloudServiceExpiredGiveDoubleDuration;
    private ImageView mIvCloudServiceRecOneDayFast;
    private CustomRoundAngleImageView mIvCloudServiceExpiredThumbnail, mIvCloudServiceExpiredThumbnailMask;
    private final int[] mPlayerContainerDimension;
    private int mMiddleHeight;
    private PAGImageView mPivClick;

    private ConstraintLayout mLayoutPreviewMiddleSkeleton, mLayoutPreviewBottomSkeleton;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        GlobalDefines.sIsGoToSetting = false;

        initPlayWindowView();

        mNsvConvenientFunc = view.findViewById(R.id.nsv_convenient_function);
        mViewGuideConvenientFunction = view.findViewById(R.id.view_guide_convenient_function);
        mLlConvenientFunc = view.findViewById(R.id.ll_convenient_function);
        mLlConvenientFunc4gRecharge = view.findViewById(R.id.ll_convenient_func_4g_recharge);
        mTvConvenientFunc4gRechargeTitle = view.findViewById(R.id.tv_convenient_func_4g_recharge_title);
        mTvConvenientFunc4gRechargeDesc = view.findViewById(R.id.tv_convenient_func_4g_recharge_desc);
        mTvConvenientFunc4gRechargeRemainingDays = view.findViewById(R.id.tv_convenient_func_4g_recharge_remaining_days);
        mTvConvenientFunc4gRechargePlanExpire = view.findViewById(R.id.tv_convenient_func_4g_recharge_plan_expire);
        mPbConvenientFunc4gRecharge = view.findViewById(R.id.pb_convenient_func_4g_recharge);
        mTvConvenientFunc4gRechargeAddOn = view.findViewById(R.id.tv_convenient_func_4g_recharge_add_on);
        mLlConvenientFuncHousekeepingAssistant = view.findViewById(R.id.ll_convenient_func_housekeeping_assistant);
        mTvConvenientFuncHousekeepingAssistantDesc = view.findViewById(R.id.tv_convenient_func_housekeeping_assistant_desc);
        mTvConvenientFuncHousekeepingAssistantLabel = view.findViewById(R.id.tv_convenient_func_housekeeping_assistant_label);
        mLlConvenientFuncVideoPlayback = view.findViewById(R.id.ll_convenient_func_video_playback);
        mTvConvenientFuncVideoPlaybackTitle = view.findViewById(R.id.tv_convenient_func_video_playback_title);
        mTvConvenientFuncVideoPlaybackDesc = view.findViewById(R.id.tv_convenient_func_video_playback_desc);
        mTvConvenientFuncVideoPlaybackLabel = view.findViewById(R.id.tv_convenient_func_video_playback_label);
        mLlConvenientFuncMoreSettings = view.findViewById(R.id.ll_convenient_func_more_settings);
        mTvConvenientFuncMoreSettingsDesc = view.findViewById(R.id.tv_convenient_func_more_settings_desc);
        mLlConvenientFuncIntegralCenter = view.findViewById(R.id.ll_convenient_func_integral_center);
        mNsvCloudServiceBind = view.findViewById(R.id.nsv_cloud_service_bind);
        mClCloudServiceBind = view.findViewById(R.id.cl_cloud_service_bind);
        mTvCloudServiceBindTitle = view.findViewById(R.id.tv_cloud_service_bind_title);
        mTvCloudServiceBindTips = view.findViewById(R.id.tv_tips);
        mNsvCloudServicePromotion = view.findViewById(R.id.nsv_cloud_service_promotion);
        mClCloudServicePromotion = view.findViewById(R.id.cl_cloud_service_promotion);
        mIvCloudServicePromotionContentIcon = view.findViewById(R.id.iv_cloud_service_promotion_content_icon);
        mIvCloudServicePromotion = view.findViewById(R.id.iv_cloud_service_promotion);
        mTvCloudServicePromotionTitle = view.findViewById(R.id.tv_cloud_service_promotion_title);
        mTvCloudServicePromotionContentTitle = view.findViewById(R.id.tv_cloud_service_promotion_content_title);
        mTvCloudServicePromotionContentDesc = view.findViewById(R.id.tv_cloud_service_promotion_content_desc);
        mTvCloudServicePromotionTurnOnNew = view.findViewById(R.id.tv_cloud_service_promotion_turn_on_now);
        mTvCloudServicePromotionTurnOnDoubleTime = view.findViewById(R.id.tv_cloud_service_promotion_turn_on_double_time);
        mTvCloudServicePromotionLimitedTimeOffer = view.findViewById(R.id.tv_cloud_service_promotion_limited_time_offer);
        mTvCloudServicePromotionExclusiveForInvitedUsers = view.findViewById(R.id.tv_cloud_service_promotion_exclusive_for_invited_users);
        mClCloudServicePromotionDistanceDiscountEnds = view.findViewById(R.id.cl_cloud_service_promotion_distance_discount_ends);
        mTvCloudServicePromotionDistanceDiscountEndsDay = view.findViewById(R.id.tv_cloud_service_promotion_distance_discount_ends_day);
        mTvCloudServicePromotionDistanceDiscountEndsDayUnit = view.findViewById(R.id.tv_cloud_service_promotion_distance_discount_ends_day_unit);
        mTvCloudServicePromotionDistanceDiscountEndsHour = view.findViewById(R.id.tv_cloud_service_promotion_distance_discount_ends_hour);
        mTvCloudServicePromotionDistanceDiscountEndsMin = view.findViewById(R.id.tv_cloud_service_promotion_distance_discount_ends_min);
        mTvCloudServicePromotionDistanceDiscountEndsSec = view.findViewById(R.id.tv_cloud_service_promotion_distance_discount_ends_sec);
        mPivClick = view.findViewById(R.id.piv_click);
        mNsvCloudServiceRec = view.findViewById(R.id.nsv_cloud_service_rec);
        mLlCloudServiceRec = view.findViewById(R.id.ll_cloud_service_rec);
        mClCloudServiceRecOneDayFast = view.findViewById(R.id.cl_cloud_service_rec_one_day_fast);
        mIvCloudServiceRecOneDayFast = view.findViewById(R.id.iv_cloud_service_rec_one_day_fast);
        mTvCloudServiceRecRecentRecordingsSeeAll = view.findViewById(R.id.tv_cloud_service_rec_recent_recordings_see_all);
        mRvCloudServiceRecRecentRecordings = view.findViewById(R.id.rv_cloud_service_rec_recent_recordings);
        mTvCloudServiceRecNoVideo = view.findViewById(R.id.tv_cloud_service_rec_no_video);
        mTvCloudServiceRecRecentRecordings = view.findViewById(R.id.tv_cloud_service_rec_recent_recordings);
        mNsvCloudServiceExpired = view.findViewById(R.id.nsv_cloud_service_expired);
        mClCloudServiceExpired = view.findViewById(R.id.cl_cloud_service_expired);
        mIvCloudServiceExpiredThumbnail = view.findViewById(R.id.iv_cloud_service_expired_thumbnail);
        mIvCloudServiceExpiredThumbnailMask = view.findViewById(R.id.iv_cloud_service_expired_thumbnail_mask);
        mTvCloudServiceExpiredTitle = view.findViewById(R.id.tv_cloud_service_expired_title);
        mTvCloudServiceExpiredPrivilegeTitle = view.findViewById(R.id.tv_cloud_service_expired_privilege_title);
        mTvCloudServiceExpiredGiveDoubleDuration = view.findViewById(R.id.cl_cloud_service_expired_give_double_duration);

        mLayoutPreviewMiddleSkeleton = view.findViewById(R.id.layout_preview_middle_skeleton);
        mLayoutPreviewBottomSkeleton = view.findViewById(R.id.layout_preview_bottom_skeleton);

        // These run only after every view field above has been assigned.
        initNewCloudStorageView();
        initCloudServicePromotion();
        initRecentRecordings();
        initBottomMenu();
        initVideoScreenScale();

        changeTitleByDevice();

        changeVoiceView(mIsOpenVoice);

        changeMultiView(mIsMultiMode);

        // Must be set before the posted block and the gesture listeners, which index the dimension
        // array and the player by it.
        mSelectedWindowIndex = getWindowIndex(mDevicePosition);

        // 计算默认模式，单画面一定是此值
        if (mSelectedWindowIndex == 0) {
            // Device-type view changes and the cloud service query happen only for window 0.
            changeViewByDeviceType();

            queryCloudServiceInfo();
        }

        // On LAN, when the phone is on the device's own AP, multi-window and page switching are
        // disabled in both normal and full layouts.
        if (mIsLanPassMode) { //局域网
            mWifiManager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String WiFiName = getCurrentWiFiName();
            if (com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(WiFiName)) {
                mIsConnectedAP = true;
                ((FragmentLivePlayerBinding) binding).ibtChangeMulti.setEnabled(false);
                ((FragmentLivePlayerBinding) binding).tvChangeMultiFull.setEnabled(false);
                ((FragmentLivePlayerBinding) binding).ibtPrePage.setEnabled(false);
                ((FragmentLivePlayerBinding) binding).ibtPrePageFull.setEnabled(false);
                ((FragmentLivePlayerBinding) binding).ibtNextPage.setEnabled(false);
                ((FragmentLivePlayerBinding) binding).ibtNextPageFull.setEnabled(false);
            }
        }

        // Fling gestures are turned into one-step PTZ moves on the selected window.
        mGestureDetector = new GestureDetector(mActivity, new GestureDetector.SimpleOnGestureListener() {
            private int FLING_MIN_DISTANCE = 10;
            private int FLING_MIN_VELOCITY = 80;
            private int FLING_MAX_DISTANCE = 10;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean canFling = false;
                // Fling PTZ works only in single-window mode on devices that support it. In
                // multi-cam play it also requires mode type 3 and a login handle.
                if (!mIsMultiMode && GlobalDefines.isSupportYT(mLoginHandle)) {
                    if (!isMultiCamPlayMode()) {
                        canFling = true;
                    } else if (mDoubleChannelModeType == 3 && mLoginHandle != null) {
                        // 多目播放时只有指定拼接方式下的非主窗口通道可以甩动控制云台
                        if (mLoginHandle.getVideoSplicing() == 0 || mLoginHandle.getVideoSplicing() == 1) {
                            canFling = mDoubleChannelMainWindowChn != 0;
                        } else {
                            // Splicing 3 allows fling on any main-window channel except 1. Any
                            // other splicing value leaves canFling false.
                            canFling = mLoginHandle.getVideoSplicing() == 3 && mDoubleChannelMainWindowChn != 1;
                        }
                    }
                }
                LogUtil.d("LivePlayerFragment", "GestureDetector onFling: " + e1 + " " + e2 + " " + velocityX + " " + velocityY + ", canFling=" + canFling);
                if (canFling) {
                    boolean left = false;
                    boolean right = false;
                    boolean up = false;
                    boolean down = false;
                    // The dominant axis is decided by comparing velocities, so at most one of the
                    // four flags is set. Below 80 px/s or 10 px of travel, all stay false.
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(e1.getX() - e2.getX()) > FLING_MIN_DISTANCE) { //限制一下甩动的最小距离
                            if (e1.getX() > e2.getX()) {
                                left = true; // 手指向左滑动 云台向左
                            } else {
                                right = true;
                            }
                        }
                    } else {
                        if (Math.abs(velocityY) > FLING_MIN_VELOCITY && Math.abs(e1.getY() - e2.getY()) > FLING_MIN_DISTANCE) { //限制一下甩动的最小距离
                            if (e1.getY() > e2.getY()) {
                                up = true;
                            } else {
                                down = true;
                            }
                        }
                    }
                    LogUtil.d("LivePlayerFragment", "GestureDetector onFling: " + mSelectedWindowIndex + " " + left + " " + right + " " + up + " " + down + " 1");
                    if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
                        LogUtil.d("LivePlayerFragment", "GestureDetector onFling: zoom=" + mMultiPlayer.getGLFisheyeView().getZoom());
                        // PTZ is sent only when the fisheye view is at exactly zoom 1. While
                        // zoomed in, a fling does not move the camera.
                        if (mMultiPlayer.getGLFisheyeView().getZoom() == 1) {
                            int channel = getControlChannel();
                            // The direction flags may all be false here if the thresholds were not
                            // met. The call is still made.
                            mMultiPlayer.setPTZAction(mSelectedWindowIndex, channel, left, right, up, down, 1);
                        }
                    }
                }

                // Returns false, so the fling is never reported as consumed.
                return false;
            }
        });

        ((FragmentLivePlayerBinding) binding).linkageTouchView.setEventListener(new LinkageTouchView.EventListener() {
            @Override
            public void onTouchUp(float x, float y) {
                // The player is created later by initMultiPlayer, so a touch before then is
                // ignored.
                if (mMultiPlayer == null) {
                    return;
                }
                // Coordinates are passed as received from LinkageTouchView, for the currently
                // selected window.
                mMultiPlayer.setLinkage(mSelectedWindowIndex, x, y);
            }
        });

        initYtLayoutListener();
        initYtListener();
        initZoomListener();
        initPresetRecyclerView();
        initIntercomListener();
        // Called after all listeners above are attached.
        initMultiPlayer();

        // Posted so it runs after the first layout pass, when the root and card heights are known.
        // Before that, getWidth/getHeight return 0, which is why zero sizes bail out below.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                int w = binding.getRoot().getWidth();
                int h = binding.getRoot().getHeight();
                // Despite the name, this holds 210dp in pixels. It is the minimum middle height
                // for a long screen.
                int min300dp = DimenUtil.dp2pxInt(mActivity, 210);
                int bindH = mClCloudServiceBind.getHeight();
                int promotionH = mClCloudServicePromotion.getHeight();
                int recH = mLlCloudServiceRec.getHeight();
                int expiredH = mClCloudServiceExpired.getHeight();
                int top = DimenUtil.dp2pxInt(mActivity, 80);
                LogUtil.d("LivePlayerFragment", "onViewCreated-run: rootView w=" + w + ", h=" + h + ", " + min300dp + ", " + bindH + ", " + promotionH + ", " + recH + ", " + expiredH + ", " + top);
                if (w == 0 || h == 0) {
                    return;
                }
                // Swap so w is always the long side and h the short side, whatever the orientation
                // at post time.
                if (w <= h) {
                    int temp = w;
                    w = h;
                    h = temp;
                }
                // Long side minus short side minus the 80dp top area. For example, a 1080x2400 px
                // screen at density 3 gives 2400 - 1080 - 240 = 1080 px. That is above 210dp (630
                // px), so it counts as a long screen.
                mMiddleHeight = w - h - top;
                if (mMiddleHeight > min300dp) {
                    LogUtil.d("LivePlayerFragment", "onViewCreated-run: Long screen. " + mPlayerContainerDimension[mSelectedWindowIndex * 2] + ", " + mPlayerContainerDimension[mSelectedWindowIndex * 2 + 1]);
                    // Entries 10 and 11 are forced to 1 on long screens. Per-window entries are
                    // read as [index * 2] for width and [index * 2 + 1] for height.
                    mPlayerContainerDimension[10] = 1;
                    mPlayerContainerDimension[11] = 1;
                    // 修改播放窗口大小
                    if (mPlayerContainerDimension[mSelectedWindowIndex * 2] != 0 && mPlayerContainerDimension[mSelectedWindowIndex * 2] > mPlayerContainerDimension[mSelectedWindowIndex * 2 + 1]
                            || mLoginHandle != null && mLoginHandle.getnResult() == 256 && !GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())
                            && !GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType()) && (mDeviceInfo == null || mDeviceInfo.getDevAbility() == null || !mDeviceInfo.getDevAbility().isFourChannelDevice())) {
                        setPlayerContainerDimensionRatio(mIsPortrait, 1, 1);
                    }
                }
            }
        });

        // This runs synchronously, before the posted block above. On a long screen that block may
        // later replace this ratio with 1:1.
        if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
            if (GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                setPlayerContainerDimensionRatio(mIsPortrait, 16, 18);
            } else if (GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType())) {
                // Three-channel devices take their portrait ratio from the pin layout sizes. The
                // Double values are truncated to int before use.
                Pair<Double, Double> sizeRatio = RealThreeEyePlayContext.getPortraitPinPlayerSize(mActivity);
                int pinMainWidth = sizeRatio.first.intValue();
                int pinTopOrBottomHeight = sizeRatio.second.intValue();
                setPlayerContainerDimensionRatio(mIsPortrait, pinMainWidth, pinTopOrBottomHeight);
            }
        }

        // An mEctx of 0 means no preview-entry event is reported.
        if (mActivity.mEctx != 0) {
            EventEnterPreview t = new EventEnterPreview();
            t.ectx = mActivity.mEctx;
            // With no device info, the id and p2p index are reported as 0, and the boolean flags
            // as false.
            t.did = mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0;
            t.is4g = GlobalDefines.is4GDevice(mDeviceInfo != null ? mDeviceInfo.getDeviceModel() : 0);
            if (mDeviceInfo != null) {
                // The 4G flag is OR-ed, so this model string can only turn it on, never off.
                t.is4g |= "HsXMPlCD".equals(mDeviceInfo.getModel());
            }
            t.isIoT = mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW;
            // LAN is reported only when the online state equals 101.
            t.isLan = mDeviceInfo != null && mDeviceInfo.getnOnLineStat() == 101;
            t.p2pId = mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0;

            EventReportManager.getInstance().enterDevPreview(t);
        }

        // The code stream overlay needs all three flags: beta mode, developer options shown, and
        // preview code stream display enabled.
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption && GlobalConfiguration.sIsEnablePreviewCodeSteamDisplay) {
            mNetSpeed = new NetSpeed(mActivity.getApplicationContext());
            mNetSpeed.setDisplayView(((FragmentLivePlayerBinding) binding).tvCodeStream).setCallback(new NetSpeed.Callback() {
                @Override
                public void codeStream(long totalRxBytes, String codeStream) {
                    // The rate is always shown in tvCodeStream. It is written to disk only once
                    // mCodeStreamFileName is non-null.
                    if (mCodeStreamFileName != null) {
                        SaveLogToDisk.LogInfo log = new SaveLogToDisk.LogInfo();
                        log.type = 1;
                        log.fileName = mCodeStreamFileName;
                        log.msg = "totalRxBytes=" + totalRxBytes + ", codeStream=" + codeStream;
                        SaveLogToDisk.getInstance().addLogInfo2(log);
                    }
                }
            });
            ((FragmentLivePlayerBinding) binding).tvCodeStream.setVisibility(View.VISIBLE);
        }

        // For this model, the housekeeping assistant entry is relabelled. Both views are looked up
        // inside the convenient function scroll view under clMiddleLayout.
        if ("HsRKHTDW".equals(mDeviceInfo.getModel())) {
            TextView tv = ((FragmentLivePlayerBinding) binding).clMiddleLayout.findViewById(R.id.nsv_convenient_function).findViewById(R.id.tv_convenient_func_housekeeping_assistant);
            TextView tvDesc = ((FragmentLivePlayerBinding) binding).clMiddleLayout.findViewById(R.id.nsv_convenient_function).findViewById(R.id.tv_convenient_func_housekeeping_assistant_desc);
            tv.setText(R.string.animal_tracks);
            tvDesc.setText(R.string.animal_tracks_tip);
        }
    }

}
