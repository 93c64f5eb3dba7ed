package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import com.example.hyfisheyepano.RenderInfo;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYzwBinding;
import com.ralnoto.bjjl.ui.LoginFailDialog;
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
import com.ralnoto.bjjl.ui.SaveQRCodeDialog;
import com.ralnoto.bjjl.ui.ScreenNicknameSettingDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.FourCamTvVisibleState;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.ThreeCamTvVisibleState;
import com.ralnoto.sdk.media.ILoginDeviceCallback;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    /**
     * Each view type is the previous one plus one, giving 1 to 10. Inserting a constant in the
     * middle shifts every later value.
     */
    final private int VIEW_TYPE_CONNECTING = 1;//连接设备中
    final private int VIEW_TYPE_CONNECT_FAIL = VIEW_TYPE_CONNECTING + 1;//连接设备失败
    final private int VIEW_TYPE_DEVICE_OFFLINE = VIEW_TYPE_CONNECT_FAIL + 1;//设备离线
    final private int VIEW_TYPE_PASSWORD_ERROR = VIEW_TYPE_DEVICE_OFFLINE + 1;//设备密码错误
    final private int VIEW_TYPE_NOT_SET_PASSWORD = VIEW_TYPE_PASSWORD_ERROR + 1;//设备未设置密码
    final private int VIEW_TYPE_NO_DEVICE = VIEW_TYPE_NOT_SET_PASSWORD + 1;//摄像头丢失
    final private int VIEW_TYPE_4G_FLOW_NOT_ENOUGH = VIEW_TYPE_NO_DEVICE + 1;//4G设备流量不足
    final private int VIEW_TYPE_MANDATORY_UPDATE = VIEW_TYPE_4G_FLOW_NOT_ENOUGH + 1;//强制升级
    final private int VIEW_TYPE_SHARE_MANDATORY_UPDATE = VIEW_TYPE_MANDATORY_UPDATE + 1;//分享账号授权设备，强制升级
    final private int VIEW_TYPE_FINISH = VIEW_TYPE_SHARE_MANDATORY_UPDATE + 1;//关闭界面
    /**
     * Replay types run from 1 to 5; 0 is not one of them.
     */
    final private int CONVENIENT_FUNC_REPLAY_TYPE_NO_CLOUD = 1;
    final private int CONVENIENT_FUNC_REPLAY_TYPE_CLOUD = 2;
    final private int CONVENIENT_FUNC_REPLAY_TYPE_CLOUD_ONE_CENT = 3;
    final private int CONVENIENT_FUNC_REPLAY_TYPE_CLOUD_FREE = 4;
    final private int CONVENIENT_FUNC_REPLAY_TYPE_CLOUD_DOUBLE_DURATION = 5;
    private PreviewInstallModeDialog mPreviewInstallModeDialog = null;//安装方式弹窗
    private int mCameraMode = 0;
    private final int MULTI_MODE_FOUR_EYE_DEFAULT_VIEWER_WND = 0;
    private int mZoomScaleThreadID = 0;
    private final int TAB_ID_YT = 1;
    private final int TAB_ID_YZW = 2;
    private final int TAB_ID_LENS_CTRL = 3;
    private boolean mIsLanPassMode = false;//局域网直连方式
    private int mEnterDid = 0;
    private boolean mIsDevSpliceDoubleChannel = true;
    private boolean mIsOpenPicInPic = false;
    private int mDoubleChannelMainWindowChn = 0;
    private int mDoubleChannelPicInPicPos = 6;
    private int mDoubleChannelDisplayMode = 1;
    private int mDoubleChannelModeType = 0;
    private boolean mIsOpenLinkageMode = true;
    private PreviewLightCtrlDialog mPreviewLightCtrlDialog = null;
    private PreviewLightCtrlFullDialog mPreviewLightCtrlFullDialog = null;
    private PreviewImageSettingDialog mPreviewImageSettingDialog = null;
    private PreviewMobileTrackingDialog mPreviewMobileTrackingDialog = null;
    private PreviewDisplayModeDialog mPreviewDisplayModeDialog = null;
    private PreviewDisplayModeFullDialog mPreviewDisplayModeFullDialog = null;
    private PreviewZoomCtrlFullDialog mPreviewZoomCtrlFullDialog = null;
    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog = null;
    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog = null;
    private PreviewZoomRouletteFullDialog mPreviewZoomRouletteFullDialog = null;
    private PreviewThreeEyeDisplayModeDialog mPreviewThreeEyeDisplayModeDialog = null;
    private PreviewFourEyeDisplayModeDialog mPreviewFourEyeDisplayModeDialog = null;
    private PTZCalibrateCtrlDialog mPTZCalibrateCtrlDialog = null;
    private boolean mIsPortrait = true;//是否是竖屏
    private boolean mIsRecording = false;
    private final Map<Integer, Boolean> mRecentRecordingsGettingMap = new HashMap<>();//近期录像下载中

    /**
     * This is an inner, non-static class, so every instance keeps a reference to the fragment.
     */
    public class SignalClass {
        private int nWifiLevel;//信号强度等级
        private int nWifiDB;//信号强度DB
        private int nType;//网络类型

        public void setnType(int TypeValue) {
            nType = TypeValue;
        }

        public void setnWifiDB(int DBValue) {
            nWifiDB = DBValue;
        }

        public void setnWifiLevel(int LevelValue) {
            nWifiLevel = LevelValue;
        }

        public int getnType() {
            return nType;
        }

        public int getnWifiDB() {
            return nWifiDB;
        }

        public int getnWifiLevel() {
            return nWifiLevel;
        }

        public SignalClass(int nWifiLevel, int nWifiDB, int nType) {
            this.nWifiLevel = nWifiLevel;
            this.nWifiDB = nWifiDB;
            this.nType = nType;
        }

        @Override
        public String toString() {
            return "Signal{" +
                    "nType=" + nType +
                    ", nWifiDB=" + nWifiDB +
                    ", nWifiLevel=" + nWifiLevel +
                    '}';
        }
    }

    /**
     * This is an inner, non-static class, so every instance keeps a reference to the fragment.
     */
    public class BatteryClass {
        private int batteryCapacity;//电池容量
        private int powerState;//充电状态

        public int getBatteryCapacity() {
            return batteryCapacity;
        }

        public int getPowerState() {
            return powerState;
        }

        public void setBatteryCapacity(int batteryCapacity) {
            this.batteryCapacity = batteryCapacity;
        }

        public void setPowerState(int powerState) {
            this.powerState = powerState;
        }

        /**
         * Arguments come in the order power state, then capacity, which is the reverse of the
         * field order, so callers must not swap them.
         */
        public BatteryClass(int powerState, int batteryCapacity) {
            this.powerState = powerState;
            this.batteryCapacity = batteryCapacity;
        }

        @Override
        public String toString() {
            return "BatteryClass{" +
                    "batteryCapacity=" + batteryCapacity +
                    ", powerState=" + powerState +
                    '}';
        }
    }

    private LoginFailDialog mLoginFailDialog = null;//登录设备失败dialog

    private boolean mIsSwitchedDevice = false;//是否刚刚切换了设备
    /**
     * The pattern uses no colons or spaces, so its output can go into a file name.
     * SimpleDateFormat is not thread-safe, so this shared instance should be used from one thread
     * at a time.
     */
    private SimpleDateFormat mCodeStreamSdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");//用于获取码流的编码文件名
    private String mCodeStreamFileName = null;
    private boolean isJumpingToAlbumActivity = false;

    private SaveQRCodeDialog mSaveQRCodeDialog = null;
    private Map<Integer, BatteryClass> mBatteryMap = new HashMap<>();
    private Map<Integer, SignalClass> mSignalMap = new HashMap<>();

    private final RealThreeEyePlayContext mRealThreeEyePlayContext = new RealThreeEyePlayContext();
    private boolean isFlowUiChangeFinish = true;
    /**
     * Both this listener and the four-eye one switch the same label root. mLayoutMultiCamLabelRoot
     * must already be assigned when either fires, or setVisibility runs on null.
     */
    private final ThreeCamTvVisibleState mThreeCamTvVisibleState = new ThreeCamTvVisibleState(new ThreeCamTvVisibleState.OnVisibleChangeListener() {
        @Override
        public void onVisibleChange(boolean isShow) {
            LogUtil.d("LivePlayerFragment", "onVisibleChange() three called with: show = [" + isShow + "]");
            mLayoutMultiCamLabelRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    });
    private final RealFourEyePlayContext mRealFourEyePlayContext = new RealFourEyePlayContext();
    private final FourCamTvVisibleState mFourCamTvVisibleState = new FourCamTvVisibleState(new FourCamTvVisibleState.OnVisibleChangeListener() {
        @Override
        public void onVisibleChange(boolean isShow) {
            LogUtil.d("LivePlayerFragment", "onVisibleChange() four called with: show = [" + isShow + "]");
            mLayoutMultiCamLabelRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    });
    private ILoginDeviceCallback mLoginDeviceCallback = null;

    private Map<Integer, Integer> mDevLowpowerModeMap = new HashMap<>();//是否低功耗模式
    private int mBindMiniPlanStatus = -1;
    private int mBindThreeDaysPlanStatus = -1;
    private RenderInfo mRenderInfo = null;

    private FrameLayout mLayoutMultiCamLabelRoot;

    private int mPTZCalibrateThreadID = 0;//云台校正

    private final int MAX_SCREEN_BITMAP_SIZE = 4;
    /**
     * The length is fixed at MAX_SCREEN_BITMAP_SIZE; indexes from 0 to 3 only.
     */
    private final Bitmap[] mScreenBitmapArr = new Bitmap[MAX_SCREEN_BITMAP_SIZE];

    private ScreenNicknameSettingDialog mScreenNicknameSettingDialog = null;

    public LivePlayerFragment() {
        // Initial values of the fields declared with the rest of the class
        mPreviewTemperatureHumidityMeasureDialog = null;
        mIsMultiMode = false;
        mIsOpenVoice = false;
        mIsIntercom = false;
        mFocusSwitchStatus = false;
        mIsGoToReplay = false;
        mIsGoToHousekeepingAssistant = false;
        mIsGoToAlbumPlayVideo = false;
        mIsGoToVideoCall = false;
        mIsEmptyPwdSettingSuccessReturn = false;
        mIsUseMarkStream = false;
        mIsMarkHD = false;
        mIsYtOperating = false;
        mIsYtLeftPressed = false;
        mIsYtRightPressed = false;
        mIsYtUpPressed = false;
        mIsYtDownPressed = false;
        mSettingZoom = false;
        mEnlarge = false;
        mNarrow = false;
        mSettingZoomMultiple = false;
        mMultipleEnlarge = false;
        mMultipleNarrow = false;
        mIsInitZoomMultiple = false;
        mFocusZoomList = new ArrayList<>();
        mSpecialFocusZoomList = new ArrayList<>();
        mFocusZoomAdapter = null;
        mIsEnableRvFocusZoomScroll = true;
        mHideZoomRouletteViewRunnable = null;
        mZoomRouletteViewListener = null;
        // With min 1.0, max 10.0 and a precision of 0.1, the zoom multiple spans 90 steps.
        mMinMultiple = 1.0F;
        mExternMultiple = null;
        mMaxMultiple = 10.0F;
        mMultiplePrecision = 0.1F;
        mIsNeedClearData = false;
        mIsScaleON = true;
        mIsScaleONForGunBall = true;
        mIsScaleONForThreeCam = false;
        mIsTouchAlarming = false;
        TOUCH_ALARM_TIMES = 30;
        mPreview4GInterval = 0L;
        isShowIntegralEntrance = true;
        mWifiManager = null;
        mIsConnectedAP = false;
        mIsFirstEnter = true;
        mIsOnStarted = false;
        mIsOnPaused = false;
        mCloudServiceRecOneDayFastImagePosition = 0;
        mRecentRecordItemInfoList = new ArrayList<>();
        isFirst = true;
        certificationDialog = null;
        mApplyCardH5Url = "";
        isFirstShowCountDownDialog = true;
        mInputLanDevicePasswordDialog = null;
        mYtLayoutViewArrayList = new ArrayList<>();
        mYtLayoutViewPageAdapter = null;
        mLayoutYtBinding = null;
        mLayoutYzwBinding = null;
        mLayoutLensCtrlBinding = null;
        mIsNetworkChange = false;
        mGetDeviceConfigureThreadID = 0;
        mScreenshotPopWindow = null;
        mIsCloudOneCent = false;
        mIsCloudDoubleTime = false;
        mIsCloudPreRecord = false;
        // Fixed length 12; code that indexes it must stay below that.
        mPlayerContainerDimension = new int[12];
        mMiddleHeight = 0;
        mIsClickReplayNeedWaitQueryCloudInfo = false;
        mCloudServiceBindClosedMap = new HashMap<>();
        mGoPayCloudServiceDid = 0;
        mSelectedPTZChannel = 0;
        mPressedChannel = 0;
        mIsSkipGuide = false;
        mIsNeedShowGuide = false;
        mIsNeedShowGuideTemp = false;
        mIsNeedShowMoreFuncGuideDialog = false;
        mMoreFuncDataList = new ArrayList<>();
        mMoreFuncAdapter = null;
        mIsNeedShowConnectTimeOutDialogMap = new HashMap<>();
        // Timers and their tasks are paired by index, so both arrays must stay the same length, 4.
        mConnectTimeOutTimer = new Timer[4];
        mConnectTimeOutTimerTask = new TimerTask[4];
    }

    /**
     * No arguments bundle is set; all device state is read from the host activity in onCreate.
     */
    public static LivePlayerFragment newInstance() {
        return new LivePlayerFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MediaPlayerActivity or this cast throws. onCreate reads its fields
        // through mActivity, so onAttach has to run first, which the fragment lifecycle ensures.
        mActivity = (MediaPlayerActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceInfo = mActivity.mDeviceInfo;
        mLoginHandle = mActivity.mLoginHandle;
        mDevicePosition = mActivity.mDevicePosition;
        LogUtil.d("LivePlayerFragment", "onCreate: deviceInfo=" + mDeviceInfo + "\nloginHandle=" + mLoginHandle);
        if (mDeviceInfo != null) {
            // Stays 0 when the activity has no device info.
            mEnterDid = mDeviceInfo.getnDevID();
        }

        // mIsMultiMode changes only when there are repeater sets, and is true only for more than
        // one; a null or empty set keeps the constructor value false.
        if (mActivity.mRepeaterSets != null && !mActivity.mRepeaterSets.isEmpty()) {
            mIsMultiMode = mActivity.mRepeaterSets.size() > 1;
        }

        // Without a login handle, camera mode, LAN pass mode and the splice flag all keep their
        // defaults: 0, false and true.
        if (mLoginHandle != null) {
            int nVideoSplicing = mLoginHandle.getVideoSplicing();//多窗口拼接
            LogUtil.i("LivePlayerFragment", "onCreate videoSplicing:" + nVideoSplicing + " newDeviceType:" + mLoginHandle.getNewDeviceType());
            mIsLanPassMode = mLoginHandle.isLanPassMode();//局域网直连方式

            // Device type decides the mode: double-channel gives 3 with three-cam splicing, else
            // 1; triple-channel gives 6 or 4 only when the splicing is real three-cam;
            // four-channel without splicing gives 5. Any other triple- or four-channel case keeps
            // mCameraMode's current value, 0 on first create.
            if (GlobalDefines.isDoubleChannelDevice(mLoginHandle.getNewDeviceType())) {
                if (isThreeCam(nVideoSplicing)) {
                    mCameraMode = 3;
                } else {
                    mCameraMode = 1;
                }
            } else if (GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType())) {//三镜头设备
                if (isRealThreeCam(nVideoSplicing)) {
                    if (GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo)) {
                        mCameraMode = 6;
                    } else {
                        mCameraMode = 4;
                    }
                }
            } else if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().isFourChannelDevice()) {//四路通道设备
                if (mDeviceInfo.getDevAbility().isNoSplicingMultiChannelDevice()) {//不拼接
                    mCameraMode = 5;
                }
            } else {
                mCameraMode = 0;
            }

            mIsDevSpliceDoubleChannel = GlobalDefines.isSpliceDoubleChannelDevice(mLoginHandle.getNewDeviceType());
        }

        mMultiPlayer = mActivity.mMultiPlayer;

        SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(mActivity);
        if (sharedPreferences != null) {
            int service4GInterval = sharedPreferences.getInt("KEY_PREVIEW_4G_INTERVAL", 0);
            // The stored value is in seconds and is turned into milliseconds, e.g. 30 gives 30000.
            // Both -1 and 0 mean no interval; any other negative value leaves mPreview4GInterval
            // as the constructor set it, 0.
            if (service4GInterval == -1) {
                mPreview4GInterval = 0;
            } else if (service4GInterval == 0) {
                mPreview4GInterval = 0;
            } else if (service4GInterval > 0) {
                mPreview4GInterval = service4GInterval * 1000L;
            }

            LogUtil.i("LivePlayerFragment-PlayTimer", "onCreate service4GInterval = " + service4GInterval + ", mPreview4GInterval = " + mPreview4GInterval);

            // The key is per device ID and falls back to ID 0 when there is no device info. The
            // default 6 must stay equal to the field initializer so a missing key and a fresh
            // fragment agree.
            mDoubleChannelPicInPicPos = sharedPreferences.getInt("key_double_channel_pic_in_pic_pos_" + (mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0), 6);
            mDoubleChannelDisplayMode = sharedPreferences.getInt("KEY_DOUBLE_CHANNEL_DISPLAY_MODE", 1);
            mIsOpenLinkageMode = sharedPreferences.getBoolean("KEY_IS_OPEN_LINKAGE_MODE", true);
            mIsNeedShowGuide = sharedPreferences.getBoolean("KEY_IS_SHOW_PREVIEW_GUIDE", true);
            mIsNeedShowMoreFuncGuideDialog = sharedPreferences.getBoolean("KEY_IS_SHOW_PREVIEW_MORE_FUNC_GUIDE_DIALOG", true);
            // Taken after the stored guide flag is read, so it starts equal to it.
            mIsNeedShowGuideTemp = mIsNeedShowGuide;
        }

        // Runs before the thread IDs below are set up, keeping the order the rest of onCreate
        // uses.
        initDeviceInfoList();

        initLoginThreadID();
        initQuery4GFlowThreadID();
        initUpdateSessionThreadID();
        initCheckDeviceUpdateThreadID();

        // These are shared statics, so they are reset to -1 on every create; otherwise a new
        // preview would start from values left by an earlier one.
        GlobalDefines.newLightStatusForPreview = -1;
        GlobalDefines.newHumidityAlarmSwitchForPreview = -1;
        GlobalDefines.newTemperatureAlarmSwitchForPreview = -1;
    }

    @Override
    public void initViews(View rootView) {
        // Inflated without a parent, so these bindings are not attached to any view here.
        mLayoutYtBinding = LayoutPreviewYtBinding.inflate(getLayoutInflater());
        mLayoutYzwBinding = LayoutPreviewYzwBinding.inflate(getLayoutInflater());
        mLayoutLensCtrlBinding = LayoutPreviewLensCtrlBinding.inflate(getLayoutInflater());

        mLayoutYtBinding.tvYtChannelLeft.setOnClickListener(this);
        mLayoutYtBinding.tvYtChannelRight.setOnClickListener(this);
        mLayoutYtBinding.ivScreenEnlargement.setOnClickListener(this);
        mLayoutYzwBinding.tvYzwChannelLeft.setOnClickListener(this);
        mLayoutYzwBinding.tvYzwChannelRight.setOnClickListener(this);

        mLayoutLensCtrlBinding.ivUnfoldZoomRouletteView.setOnClickListener(this);
    }
}
