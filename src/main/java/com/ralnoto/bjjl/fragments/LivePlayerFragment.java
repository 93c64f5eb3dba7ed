package com.ralnoto.bjjl.fragments;

import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.core.Controller;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.FocusZoomAdapter;
import com.ralnoto.bjjl.adapters.PresetAdapter;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYzwBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.MultiDeviceStatusViewInfo;
import com.ralnoto.bjjl.entities.PresetAdapterInfo;
import com.ralnoto.bjjl.entities.View4gLockCardViewInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.SettingFailToLoginDialog;
import com.ralnoto.bjjl.ui.ActivateDeviceDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.CommonBottomNewDialog;
import com.ralnoto.bjjl.ui.CountDownDialog;
import com.ralnoto.bjjl.ui.DeviceUpdatePromptDialog;
import com.ralnoto.bjjl.ui.FirstSetFourEyesDisplayModeDialog;
import com.ralnoto.bjjl.ui.FirstSetThreeEyesDisplayModeDialog;
import com.ralnoto.bjjl.ui.FlowNotEnoughDialog;
import com.ralnoto.bjjl.ui.LanDeviceInputPasswordDialog;
import com.ralnoto.bjjl.ui.PTZCalibrateCtrlDialog;
import com.ralnoto.bjjl.ui.PreviewDisplayModeDialog;
import com.ralnoto.bjjl.ui.PreviewDisplayModeFullDialog;
import com.ralnoto.bjjl.ui.PreviewFourEyeDisplayModeDialog;
import com.ralnoto.bjjl.ui.PreviewImageSettingDialog;
import com.ralnoto.bjjl.ui.PreviewInstallModeDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewMobileTrackingDialog;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewThreeEyeDisplayModeDialog;
import com.ralnoto.bjjl.ui.PreviewZoomCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomRouletteFullDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.ui.ScreenshotPopWindow;
import com.ralnoto.bjjl.ui.ZoomRouletteView;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.NetSpeed;
import com.ralnoto.bjjl.widgets.CustomRoundAngleImageView;
import com.ralnoto.bjjl.widgets.StreamSelectPopupWindow;
import com.ralnoto.bjjl.widgets.ViewPagerAdapter;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.libpag.PAGImageView;

/**
 * Live preview fragment for one device or several, built on FragmentLivePlayerBinding. It keeps
 * playback, zoom, PTZ, cloud-service and dialog state, and the auto-hide timers for the portrait
 * and landscape controls.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private static final String TAG = "LivePlayerFragment";
    private Controller mGuideController;
    private List<ImageView> mIvPrivateModeList;
    private List<TextView> mTvExitPrivateModeList;
    private List<TextView> mTvPrivateModeHasOpenedList;
    /**
     * Distinct codes from 0 to 3 that select a timer action. Keep them unique if more are added.
     */
    private static final int START_TIMER = 0;
    private static final int STOP_TIMER = 1;
    private static final int STOP_ALL_TIMER = 2;
    private static final int STOP_OTHER_TIMER = 3;

    /**
     * Each orientation has two auto-hide timers, a regular one and a "2Second" one. Both are held
     * so they can be cancelled independently.
     */
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer;
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer2Second;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer2Second;

    /**
     * Static so a pending timer holds no implicit reference to the fragment; only the weak
     * reference below links them, and the fragment can be collected while a countdown is still
     * running.
     */
    private static class HidePortraitViewCountDownTimer extends CountDownTimer {

        WeakReference<LivePlayerFragment> mWeakReference;

        public HidePortraitViewCountDownTimer(LivePlayerFragment component, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(component);
        }

        /**
         * Only the end of the countdown matters, so ticks are ignored.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        /**
         * Runs once when the countdown ends, on the looper of the thread that created the timer.
         * Each check below cancels the auto-hide instead of postponing it, so the portrait
         * controls stay visible until something else hides them or restarts a timer.
         */
        @Override
        public void onFinish() {
            LogUtil.i(TAG, "HidePortraitViewCountDownTimer -> onFinish()");
            // The fragment may already be collected by the time the countdown ends; in that case
            // nothing is hidden.
            LivePlayerFragment component = mWeakReference.get();
            if (component == null) {
                return;
            }

            // While zoom is being adjusted the controls are kept on screen, so the auto-hide must
            // not pull them away under the user's finger.
            if (component.mSettingZoom) {
                return;
            }

            // Hiding the controls while the stream selection popup is open would leave the popup
            // without its anchor views, so the hide is skipped.
            if (component.mStreamSelectPopupWindow != null && component.mStreamSelectPopupWindow.isShowing()) {
                return;
            }

            // The binding is checked last, just before the only call that touches views. A null
            // binding means the fragment's views are gone, and showOrHidePortraitView must not be
            // reached then.
            if (component.binding == null) {
                return;
            }

            component.showOrHidePortraitView(false);
        }
    }

    /**
     * Landscape counterpart of HidePortraitViewCountDownTimer. It is static and holds a weak
     * reference for the same reason, but it checks a different set of busy states before hiding.
     */
    private static class HideLandscapeViewCountDownTimer extends CountDownTimer {

        WeakReference<LivePlayerFragment> mWeakReference;

        public HideLandscapeViewCountDownTimer(LivePlayerFragment component, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(component);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            LogUtil.i(TAG, "HideLandscapeViewCountDownTimer -> onFinish()");
            // The fragment may already be collected; the countdown then ends without effect.
            LivePlayerFragment component = mWeakReference.get();
            if (component == null) {
                return;
            }

            // While intercom is active the landscape controls stay up, so the intercom state
            // remains visible and reachable.
            if (component.mIsIntercom) {
                return;
            }

            if (component.mSettingZoom) {
                return;
            }

            // Multiple-zoom adjustment is a separate flag from mSettingZoom, and both must be
            // clear before the controls are hidden.
            if (component.mSettingZoomMultiple) {
                return;
            }

            if (component.mStreamSelectPopupWindow != null && component.mStreamSelectPopupWindow.isShowing()) {
                return;
            }
            // A running touch alarm also keeps the landscape controls shown. Every busy check in
            // this method must pass, in any order, before hiding.
            if (component.mIsTouchAlarming) {
                return;
            }

            // Unlike the portrait timer, this path does not check binding before calling into the
            // view code.
            component.showOrHideLandscapeView(false);
        }
    }

    private ActivateDeviceDialog activateDeviceDialog;
    private Runnable activateTimeoutRunnable;
    private CountDownDialog countDownDialog;
    private boolean isLowPowerDeviceFuncImposeTips;
    private ActivateDeviceThread mActivateDeviceThread;
    private int mActivateDeviceThreadID;
    private MediaPlayerActivity mActivity;
    /**
     * volatile only makes reassignment of the list reference visible across threads. Adding or
     * removing elements gets no visibility or atomicity from it.
     */
    private volatile List<Integer> mCheckDeviceVersionThreadIDList;
    private List<ConstraintLayout> mClPrivateModeList;
    private Device4GCardInfo mDevice4GCardInfo;
    private DeviceInfo mDeviceInfo;
    /**
     * Same rule as the other volatile lists: only the reference itself is published across
     * threads, not changes to its contents.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private int mDevicePosition;
    private List<MultiDeviceStatusViewInfo> mDeviceStatusViewList;
    private DeviceUpdatePromptDialog mDeviceUpdatePromptDialog;
    private CommonBottomDialog mEmptyPwdSetTipDialog;
    private FirstSetFourEyesDisplayModeDialog mFirstSetFourEyesDisplayModeDialog;
    private FirstSetThreeEyesDisplayModeDialog mFirstSetThreeEyesDisplayModeDialog;
    private FlowNotEnoughDialog mFlowNotEnoughDialog;
    private int mFormatSDCardThreadID;
    private GestureDetector mGestureDetector;
    private GetDevConfigureThread mGetDeviceConfigureThread;
    private Runnable mHideLowBatteryRunnable;
    private List<ImageButton> mIbtPlayList;
    private SettingFailToLoginDialog mInputPasswordDialog;
    private CustomRoundAngleImageView mIvCloudServiceExpiredThumbnail;
    private CustomRoundAngleImageView mIvCloudServiceExpiredThumbnailMask;
    private List<LottieAnimationView> mLavSpeakingList;
    private FrameLayout mLayoutMultiCamLabelRoot;
    private ConstraintLayout mLayoutPreviewBottomSkeleton;
    private ConstraintLayout mLayoutPreviewMiddleSkeleton;
    private List<LinearLayout> mLlMultiCamLabelList;
    private LoginHandle mLoginHandle;
    private volatile List<Integer> mLoginThreadIDList;
    private Toast mLowBatteryToast;
    private HSMultiPlayer mMultiPlayer;
    private int mPTZControlThreadID;
    private PAGImageView mPivClick;
    private PresetAdapter mPresetAdapter;
    private List<PresetAdapterInfo> mPresetAdapterInfoList;
    private ConstraintLayout mPreviewRightTopLayout;
    private volatile List<Integer> mQuery4GFlowThreadIDList;
    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog;
    private RecordCountDownTimer mRecordCountDownTimer;
    private long mRecordDuration;
    private List<String> mRecordingFilePathList;
    private int mSelectedWindowIndex;
    private ConfirmAndCancelDialog mShareDevicePasswordErrorDialog;
    private StreamSelectPopupWindow mStreamSelectPopupWindow;
    private TouchAlarmCountDownTimer mTouchAlarmCountDownTimer;
    private List<TextView> mTv4GFlowList;
    private List<TextView> mTvAlarmingList;
    private ConstraintLayout mTvCloudServiceExpiredGiveDoubleDuration;
    private TextView mTvConvenientFuncVideoPlaybackLabel;
    private List<TextView> mTvCruisingList;
    private List<TextView> mTvMultiCamLabelList;
    private List<TextView> mTvMultiZoomLabelList;
    private List<TextView> mTvNoPreviewPermissionList;
    private List<TextView> mTvRecordingList;
    private List<TextView> mTvTimeOsdList;
    private volatile List<Integer> mUpdateSessionThreadIDList;
    private List<View4gLockCardViewInfo> mView4gLockCardList;
    private View mViewGuideConvenientFunction;
    private int mYzwSetThreadID;
    private List<PlayTimer> playTimerList;
    private String saveQRContent;
    private String saveQRDid;
    private int saveQRType;
    /**
     * These final ints have no initializer, so each is assigned exactly once per instance, during
     * construction, and never changes after.
     */
    private final int VIEW_TYPE_CONNECTING;
    private final int VIEW_TYPE_CONNECT_FAIL;
    private final int VIEW_TYPE_DEVICE_OFFLINE;
    private final int VIEW_TYPE_PASSWORD_ERROR;
    private final int VIEW_TYPE_NOT_SET_PASSWORD;
    private final int VIEW_TYPE_NO_DEVICE;
    private final int VIEW_TYPE_4G_FLOW_NOT_ENOUGH;
    private final int VIEW_TYPE_MANDATORY_UPDATE;
    private final int VIEW_TYPE_SHARE_MANDATORY_UPDATE;
    private final int VIEW_TYPE_FINISH;
    private final int CONVENIENT_FUNC_REPLAY_TYPE_NO_CLOUD;
    private final int CONVENIENT_FUNC_REPLAY_TYPE_CLOUD;
    private final int CONVENIENT_FUNC_REPLAY_TYPE_CLOUD_ONE_CENT;
    private final int CONVENIENT_FUNC_REPLAY_TYPE_CLOUD_FREE;
    private final int CONVENIENT_FUNC_REPLAY_TYPE_CLOUD_DOUBLE_DURATION;
    private final int MULTI_MODE_FOUR_EYE_DEFAULT_VIEWER_WND;
    private int mZoomScaleThreadID;
    private final int TAB_ID_YT;
    private final int TAB_ID_YZW;
    private final int TAB_ID_LENS_CTRL;
    private boolean mIsLanPassMode;
    private int mEnterDid;
    /**
     * final fixes only which map this field refers to; entries can still be added and removed.
     */
    private final Map<Integer, Boolean> mRecentRecordingsGettingMap;
    private int mCameraMode;
    private boolean mIsDevSpliceDoubleChannel;
    private boolean mIsOpenPicInPic;
    private int mDoubleChannelMainWindowChn;
    private int mDoubleChannelPicInPicPos;
    private int mDoubleChannelDisplayMode;
    private int mDoubleChannelModeType;
    private boolean mIsOpenLinkageMode;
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
    private PreviewThreeEyeDisplayModeDialog mPreviewThreeEyeDisplayModeDialog;
    private PreviewFourEyeDisplayModeDialog mPreviewFourEyeDisplayModeDialog;
    private PTZCalibrateCtrlDialog mPTZCalibrateCtrlDialog;
    private CommonBottomNewDialog mPreviewTemperatureHumidityMeasureDialog;
    private boolean mIsPortrait;
    private boolean mIsMultiMode;
    private boolean mIsOpenVoice;
    private boolean mIsRecording;
    private boolean mIsIntercom;
    private boolean mFocusSwitchStatus;
    private boolean mIsGoToReplay;
    private boolean mIsGoToHousekeepingAssistant;
    private boolean mIsGoToAlbumPlayVideo;
    private boolean mIsGoToVideoCall;
    private boolean mIsEmptyPwdSettingSuccessReturn;
    private boolean mIsUseMarkStream;
    private boolean mIsMarkHD;
    private boolean mIsYtOperating;
    private boolean mIsYtLeftPressed;
    private boolean mIsYtRightPressed;
    private boolean mIsYtUpPressed;
    private boolean mIsYtDownPressed;

    private boolean mSettingZoom;
    private boolean mEnlarge;
    private boolean mNarrow;
    private boolean mSettingZoomMultiple;
    private boolean mMultipleEnlarge;
    private boolean mMultipleNarrow;
    private boolean mIsInitZoomMultiple;
    private final List<Float> mFocusZoomList;
    private final List<Float> mSpecialFocusZoomList;
    private FocusZoomAdapter mFocusZoomAdapter;
    private boolean mIsEnableRvFocusZoomScroll;
    /**
     * Display durations in milliseconds: 5000 is 5 s and 2000 is 2 s.
     */
    private static final int VIDEO_BOTTOM_CONTROL_SHOW_TIME_5 = 5000;
    private static final int VIDEO_BOTTOM_CONTROL_SHOW_TIME_2 = 2000;
    /**
     * Message codes, kept apart from the small timer action codes above so the two kinds cannot
     * collide.
     */
    private static final int HANDLE_MSG_VIDEO_ZOOM_BUTTON_SHOW = 3000001;
    private static final int HANDLE_MSG_VIDEO_ZOOM_BUTTON_HIDE = 3000002;
    /**
     * 3000 ms, that is 3 s.
     */
    private static final int CLICK_VIDEO_ZOOM_BOTTOM_CONTROL_SHOW_TIME = 3000;
    private Runnable mHideZoomRouletteViewRunnable;
    private ZoomRouletteView.EventListener mZoomRouletteViewListener;
    /**
     * 1000 ms, so a countdown built with this interval ticks once per second.
     */
    private static final long mCountDownInterval = 1000;
    private float mMinMultiple;
    private float mMaxMultiple;
    private float mMultiplePrecision;
    private float[] mExternMultiple;
    private NetSpeed mNetSpeed;
    private boolean mIsNeedClearData;
    /**
     * These zoom fields are static, so they are shared by every instance of this fragment and
     * outlive any single instance. A newly created fragment starts with whatever values the last
     * instance left, unless they are reset.
     */
    private static float mDeviceCurrentZoom = 1.0f;
    private static float mDeviceZoomMax = 1.0f;
    private static boolean mIsDeviceZoomMax = false;
    private boolean mIsScaleON;
    private boolean mIsScaleONForGunBall;
    private boolean mIsScaleONForThreeCam;
    private boolean mIsTouchAlarming;
    /**
     * Final and assigned once per instance at construction.
     */
    private final int TOUCH_ALARM_TIMES;
    private long mPreview4GInterval;
    private boolean isShowIntegralEntrance;
    private boolean mIsViewEnable;
    private boolean mIsAllViewEnable;
    private boolean mIsConnectedAP;

    private WifiManager mWifiManager;

    private boolean mIsFirstEnter;
    private boolean mIsOnStarted;
    private boolean mIsOnPaused;

    private LinearLayout mLlConvenientFunc;
    private TextView mTvConvenientFunc4gRechargeTitle;
    private TextView mTvConvenientFunc4gRechargeDesc;
    private TextView mTvConvenientFunc4gRechargeRemainingDays;
    private TextView mTvConvenientFunc4gRechargePlanExpire;
    private TextView mTvConvenientFunc4gRechargeAddOn;
    private ProgressBar mPbConvenientFunc4gRecharge;
    private NestedScrollView mNsvConvenientFunc;
    private TextView mTvConvenientFuncVideoPlaybackTitle;
    private TextView mTvConvenientFuncVideoPlaybackDesc;
    private TextView mTvConvenientFuncHousekeepingAssistantLabel;
    private TextView mTvConvenientFuncHousekeepingAssistantDesc;
    private TextView mTvConvenientFuncMoreSettingsDesc;
    private ImageView mIvCloudServicePromotion;
    private TextView mTvCloudServicePromotionTitle;
    private TextView mTvCloudServicePromotionContentTitle;
    private TextView mTvCloudServicePromotionContentDesc;
    private ImageView mIvCloudServicePromotionContentIcon;
    private TextView mTvCloudServicePromotionLimitedTimeOffer;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsDay;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsDayUnit;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsHour;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsMin;
    private TextView mTvCloudServicePromotionDistanceDiscountEndsSec;
    private TextView mTvCloudServicePromotionTurnOnNew;
    private TextView mTvCloudServicePromotionTurnOnDoubleTime;
    private TextView mTvCloudServicePromotionExclusiveForInvitedUsers;
    private NestedScrollView mNsvCloudServicePromotion;
    private NestedScrollView mNsvCloudServiceBind;
    private NestedScrollView mNsvCloudServiceExpired;
    private NestedScrollView mNsvCloudServiceRec;
    private LinearLayout mLlConvenientFunc4gRecharge;
    private LinearLayout mLlConvenientFuncVideoPlayback;
    private LinearLayout mLlConvenientFuncHousekeepingAssistant;
    private LinearLayout mLlConvenientFuncIntegralCenter;
    private LinearLayout mLlConvenientFuncMoreSettings;
    private TextView mTvCloudServiceBindTips;
    private TextView mTvCloudServiceBindTitle;
    private TextView mTvCloudServiceExpiredTitle;
    private TextView mTvCloudServiceExpiredPrivilegeTitle;
    private ConstraintLayout mClCloudServicePromotionDistanceDiscountEnds;
    private TextView mTvCloudServiceRecNoVideo;
    private TextView mTvCloudServiceRecRecentRecordingsSeeAll;
    private TextView mTvCloudServiceRecRecentRecordings;
    private RecyclerView mRvCloudServiceRecRecentRecordings;
    private LinearLayout mLlCloudServiceRec;
    private ConstraintLayout mClCloudServiceBind;
    private ConstraintLayout mClCloudServicePromotion;
    private ConstraintLayout mClCloudServiceExpired;
    private ConstraintLayout mClCloudServiceRecOneDayFast;
    private ImageView mIvCloudServiceRecOneDayFast;

    private int mCloudServiceRecOneDayFastImagePosition;

    private Timer mCloudServiceRecOneDayFastTimer;
    private int mCurrentPage;
    private PreviewRecentRecordingsAdapter mRecentRecordingsAdapter;
    private final List<PreviewRecentRecordingsAdapter.ItemInfo> mRecentRecordItemInfoList;
    private boolean isFirst;
    private CommonBottomDialog certificationDialog;
    private String mApplyCardH5Url;
    private boolean isFirstShowCountDownDialog;
    private LanDeviceInputPasswordDialog mInputLanDevicePasswordDialog;
    private final ArrayList<View> mYtLayoutViewArrayList;
    private ViewPagerAdapter mYtLayoutViewPageAdapter;
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private LayoutPreviewYzwBinding mLayoutYzwBinding;
    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;
    private boolean mIsNetworkChange;
    private int mGetDeviceConfigureThreadID;
    private ScreenshotPopWindow mScreenshotPopWindow;
    private boolean mIsCloudOneCent;
    private boolean mIsCloudDoubleTime;
    private boolean mIsCloudPreRecord;
    /**
     * final fixes the array reference only; its elements can still be overwritten.
     */
    private final int[] mPlayerContainerDimension;
    private int mMiddleHeight;
    private boolean mIsClickReplayNeedWaitQueryCloudInfo;
    private Map<Integer, Boolean> mCloudServiceBindClosedMap;
    private int mGoPayCloudServiceDid;
    private int mSelectedPTZChannel;
    private int mPressedChannel;
    private boolean mIsSkipGuide;
    private boolean mIsNeedShowGuide;
    private boolean mIsNeedShowGuideTemp;
    private boolean mIsNeedShowMoreFuncGuideDialog;
    private final List<PreviewMoreFunctionAdapter.ItemInfo> mMoreFuncDataList;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private final Map<Integer, Boolean> mIsNeedShowConnectTimeOutDialogMap;
    /**
     * Parallel fixed arrays, presumably one slot per window. The array references never change,
     * but each Timer and TimerTask slot can be replaced. A Timer cannot be reused once cancelled,
     * so a new one is needed for each restart.
     */
    private final Timer[] mConnectTimeOutTimer;
    private final TimerTask[] mConnectTimeOutTimerTask;
}
