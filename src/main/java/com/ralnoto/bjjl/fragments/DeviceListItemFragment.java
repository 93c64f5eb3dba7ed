package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.DeviceListSearchActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.ActivateDeviceDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.LanDeviceInputPasswordDialog;
import com.ralnoto.bjjl.ui.MoveDeviceDialog;
import com.ralnoto.bjjl.ui.OtaUpdateDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.ui.SelectDeviceGroupDialog;
import com.ralnoto.bjjl.ui.UnableToConnectLanDeviceDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import android.content.DialogInterface;
import android.view.MotionEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.activities.RepeaterStationManagementActivity;
import com.ralnoto.bjjl.ui.CommonBottomCheckDialog;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.bjjl.widgets.CustomLinearLayoutManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.EventLoginClick;
import com.ralnoto.sdk.tools.LogUtils;
import android.content.Intent;
import com.ralnoto.bjjl.activities.CloudStorageActivity;
import com.ralnoto.bjjl.activities.DeviceConfigSettingActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.ui.CommonNoticeVerticalDialog;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.sdk.tools.LockObj;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;
import android.text.TextUtils;
import android.widget.Toast;
import com.ralnoto.bjjl.activities.DeviceAlarmMessageActivity;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.ConfirmDeleteDeviceDialog;
import com.ralnoto.bjjl.ui.SelectShareAuthorityDialog;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.PingNetworkAvailable;
import okhttp3.Callback;
import com.ralnoto.bjjl.activities.AuthorizeActivity;
import com.ralnoto.bjjl.fragments.dialogfragments.SettingFailToLoginDialog;
import com.ralnoto.bjjl.utils.autoTest.AutoTestManager;
import com.ralnoto.sdk.objects.EventLoginCancel;
import java.util.Map;
import android.os.Message;
import android.view.Gravity;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.objects.OtaInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import android.net.Uri;
import com.ralnoto.bjjl.ui.LoginFailDialog;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.google.gson.Gson;
import com.ralnoto.bjjl.activities.GroupManagementActivity;
import com.ralnoto.bjjl.entities.InstructionInfo;
import com.ralnoto.bjjl.entities.network.InstructionRequestParams;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.widgets.ClassicMoreDialog;
import java.util.Arrays;
import java.util.Set;
import android.Manifest;
import android.net.wifi.WifiInfo;
import android.provider.Settings;
import com.ralnoto.bjjl.ui.NetworkConfigDialog;
import com.ralnoto.sdk.setting.DevicePrivateControlSetting;
import com.ralnoto.sdk.setting.PrivateModeInfo;
import pub.devrel.easypermissions.EasyPermissions;
import android.os.Handler;
import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.bean.MyAdResult;
import com.belvirex.myads.listener.MyAdStartListener;
import com.belvirex.myads.listener.MyAdsAdListener;
import com.ralnoto.sdk.json.CheckDevOTAJsonParse;
import com.ralnoto.sdk.setting.AlarmConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmSetting;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.tools.messageUpload.MessageUploadUtils;
import java.lang.ref.WeakReference;
import com.ralnoto.bjjl.utils.InfoCollection.DrawingTimeInfoCollectManager;
import com.ralnoto.sdk.setting.AccountConfigInfo;
import com.ralnoto.sdk.setting.DeviceAccountSetting;
import com.ralnoto.sdk.tools.InfoCollectManager;
import com.ralnoto.bjjl.utils.RemoteConfigUtils;
import com.ralnoto.sdk.setting.DeviceParamSetting;
import com.ralnoto.sdk.setting.DeviceWhiteLightConfigSetting;
import com.ralnoto.sdk.setting.WhiteLightConfigInfo;

/**
 * Behaviour depends on the host. In DeviceListSearchActivity the list starts empty, and play,
 * settings, share, alarm messages, cloud and recharge end by returning the device id with result
 * 200 and finishing the search screen. In HomePageActivity a long press opens the move dialog, and
 * OTA info is read from the activity's cached list.
 */
public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private static final String TAG = "DeviceListItemFragment";
    private static final String KEY_USERNAME = "new_user_name";
    private static final String KEY_PWD = "new_password";

    private static final String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";

    private static final String KEY_DEVICE_PARAM = "device_param";

    private static final String KEY_ONE_KEY_ALARM_TYPE_NEW = "KEY_ONE_KEY_ALARM_TYPE_NEW";
    private static final String KEY_ONE_KEY_ALARM_BCF = "KEY_ONE_KEY_ALARM_BCF";
    private static final String KEY_ONE_KEY_ALARM_RESULT = "KEY_ONE_KEY_ALARM_RESULT";
    private static final String KEY_ONE_KEY_ALARM_POS = "KEY_ONE_KEY_ALARM_POS";
    private static final String KEY_ONE_KEY_ALARM_DEVICE_TYPE = "KEY_ONE_KEY_ALARM_DEVICE_TYPE";

    private static final String Tag4G = "4GSleepTEST";
    /**
     * Login types. With 1, LoginThread calls LoginHelper.login and handleLoginSuccess opens the
     * player; with any other value LoginThread uses the settings login and success leads toward
     * device settings. Callers in this class pass the literals 1 and 2.
     */
    public static final int PLAY_LOGIN = 1;
    public static final int SETTING_LOGIN = 2;
    /**
     * Set in onAttach by casting the host context. Nearly every dialog, toast and activity start
     * goes through it, so the fragment only works attached to a BaseActivity.
     */
    private BaseActivity mBaseActivity;
    /**
     * Raised when the password dialog opens after the credential fallbacks fail. The next
     * successful login then saves mDeviceinfo's edited credentials to the database and the server,
     * and clears the flag.
     */
    private boolean mIsShowFailToLoginDlg = false;
    /**
     * Row index of the login in progress, set by startLogin. Retries started from handleMessage
     * (password dialogs, pKey refetch, LAN password) reuse it instead of reading the message.
     */
    private int mPosition;
    /**
     * Device of the login in progress, set by startLogin and loginOta. Dialog callbacks write
     * typed credentials into it before saving a copy and logging in again.
     */
    private DeviceInfo mDeviceinfo;
    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    private int nUserID = 0;
    /**
     * Generation counter for LoginThread. Every start and every stopLogin increments it. A thread
     * keeps the value it was created with and sends a result only while the two still match, so a
     * cancelled or superseded login never reaches handleMessage. The 1103 pKey callbacks check it
     * the same way.
     */
    private int mLoginThreadID = 0;
    /**
     * Generation counter for ActivateDeviceThread. startActivateDeviceThread pre-increments it for
     * the new thread, and stopActivateDeviceThread increments it, so the running thread returns at
     * its next check.
     */
    private int mActivateDeviceThreadID = 0;
    /**
     * Generation counter for UserConfigThread. Advanced by startSetUserConfigThread and
     * stopSetUserConfigThread; the thread reports only while its copy still matches.
     */
    private int mSetUserConfigThreadID = 0;
    /**
     * Generation counter for UpdateDeviceThread. Only the most recently started update may send
     * message 10404.
     */
    private int mUpdateDeviceThreadID = 0;
    /**
     * Generation counter for DeviceConfigureManagerThread. Advanced on start and on
     * stopDeviceConfigureManagerThread; the thread checks it before every send.
     */
    private int mGetDeviceConfigureManagerThreadID = 0;
    /**
     * Set from the caller in startLogin, and forced to 2 by loginOta and by the network-config
     * choice. LoginThread reads it on every pass and handleLoginSuccess reads it to pick the
     * player (1) or the settings route.
     */
    private int mLoginType;
    /**
     * Stage of the credential fallback after -260/-261 results. 1 means the stored credentials
     * were tried, 2 means the admin retry with an empty password was tried, and 3 means the
     * fixed-password retry of sIsV380Pro builds was tried. Every new login resets it to 1.
     */
    private int mLoginTimes = 1;
    /**
     * Count of 1103 results in the current login. The first two trigger a pKey refetch and a new
     * login; the third goes to handleLoginFailed. Reset on every new login.
     */
    private int mLoginPKeyErrTimes = 0;
    /**
     * True only while startLogin runs, and cleared on every exit after it is set, so a nested call
     * during that time is ignored.
     */
    private boolean mStartLogin = false;
    private MoveDeviceDialog mMoveDeviceDialog = null;
    /**
     * The list this fragment shows. initDeviceData clears and refills it in place. The same
     * instance was handed to the adapter in initAdapter and to the parent through
     * setCurrentGroupDeviceListData, so every rebuild must be followed by an adapter refresh.
     */
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();
    private UserConfigThread mUserConfigThread;
    private LoginHandle mLoginHandle;
    private DeviceConfigureManagerThread mGetDeviceConfigureManager;
    private Runnable mLoadNativeADRunnable;
    private ActivateDeviceDialog activateDeviceDialog;
    private ActivateDeviceThread mActivateDeviceThread;
    private CommonBottomDialog commonBottomDialog;
    private PopupWindow mSetPwdPopupWindow;
    private OtaUpdateDialog otaUpdateDialog;

    /**
     * Timeout posted by startActivateDeviceThread; kept so stopActivateDeviceThread can remove it
     * from the handler.
     */
    private Runnable activateTimeoutRunnable;

    private WifiManager mWifiManager;
    /**
     * Generation counter for one-key alarm requests. A new request, a cancel, a retry and the
     * arrival of a result all advance it, and OneKeyAlarmSettingThread reports only while its copy
     * still equals it.
     */
    private int mOneKeyAlarmId = 0;
    /**
     * Group this fragment shows. -1 and 0 list every non-repeater device, the repeater-station
     * group lists only repeaters, and any other value lists devices with that group id.
     */
    private int mFragmentGroupID = 0;
    private boolean isOnTop = true;
    /**
     * One-shot routing flag set by the network-config choice in handleSetPwdSuccessful;
     * gotoDeviceSettingActivity consumes it to open the network setting entry.
     */
    private boolean isGoToNetworkSetting = false;
    /**
     * Last key passed to searchDevice; updateListDataAndUI re-applies it in the search screen
     * after a reload.
     */
    private String searchKey = "";
    public int mOnlineStateCheckId;
    public int mIpUpdateId;
    private CommonBottomDialog mPrivateModeTipsDialog = null;
    private LanDeviceInputPasswordDialog mInputLanDevicePasswordDialog = null;
    /**
     * One-shot routing flag set in handleLoginSuccess for new-platform handles with origin 1;
     * consumed by gotoDeviceSettingActivity.
     */
    private boolean mIsGoToSetLanPass = false;
    /**
     * One-shot routing flag set by loginOta; gotoDeviceSettingActivity consumes it to open the IoT
     * OTA entry.
     */
    private boolean isGoToOta = false;
    /**
     * True between onPause and onResume. handleLoginSuccess reads it and skips opening the player
     * while the fragment is paused.
     */
    private boolean mIsOnPause = false;
    private SelectDeviceGroupDialog selectDeviceGroupDialog = null;
    /**
     * Retries used by the current one-key alarm request. startOneKeyAlarmSetting resets it,
     * retryOneKeyAlarmSetting raises it, and the 10608 handler stops retrying at 3.
     */
    private int mOneKeyAlarmReTryCount = 0;
    /**
     * Flow-used-up prompt. The 4G flows treat a non-null value as "a prompt is on screen" and skip
     * the login-fail dialog; its buttons set it back to null.
     */
    private CommonBottomDialog m4gFlowDialog = null;
    /**
     * Recharge-plan tips prompt. Used like m4gFlowDialog to suppress the login-fail dialog while
     * it is set; its buttons clear it.
     */
    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog = null;
    /**
     * Readiness of the set-password popup's three fields. Its text watchers set them, and the
     * confirm button is enabled only while all three are true.
     */
    private boolean userNameReady = false, pwdReady = false, confirmPwdReady = false;

    private UnableToConnectLanDeviceDialog mUnableToConnectLanDeviceDialog = null;
    private Check4GLockCardThread mCheck4GLockCardThread;
    private int mCheck4GLockCardThreadID = 0;
    /**
     * Window, in milliseconds, for treating a pause and a resume as a system switch when isXiaoMi
     * is set; used by both onPause and onResume.
     */
    private final long DELAY_MILLIS = 2000;
    /**
     * Time of the last onPause, recorded only when isXiaoMi is set; onResume measures the gap from
     * it.
     */
    private long mOnPauseTimestamp = 0L;
    /**
     * Raised by onResume after a quick return and consumed by the delayed check that onPause
     * posted.
     */
    private boolean isSystemSwitch = false;

    /**
     * True until the first doOnResume of the default group, which clears it without requesting an
     * ad.
     */
    private boolean isFirstInitFragment = true;
    /**
     * Prevents overlapping feed-ad loads. Cleared by the SDK callbacks that end a load and by
     * clearAdContainerDomestic.
     */
    private boolean isNativeAdLoading = false;

    /**
     * Becomes true once the root view is attached (posted from onViewCreated);
     * loadNativeAdDomestic does nothing before that.
     */
    private boolean isViewVisible = false;
    /**
     * Whether the adapter's ad slot is on screen, as last computed by the scroll listener or
     * reported by nativeAdLayoutVisibleDomestic; startRefreshNativeAd reads it.
     */
    private boolean isNativeAdViewLayoutVisible = false;
    /**
     * Last value accepted by handleOnHiddenChanged; doOnResume skips the ad refresh while it is
     * true.
     */
    private boolean isFragmentHidden = false;
    /**
     * Time of the last accepted onHiddenChanged, used for the 1000 ms debounce.
     */
    private long mLastOnHiddenChangedTime = 0;
    /**
     * Ad container remembered from the adapter callback; once set it is reused for every later
     * load and cleared by clearAdContainerDomestic.
     */
    private FrameLayout mAdContainer = null;
    /**
     * Parent fragment. It is null after the empty constructor, which disables pull-to-refresh, the
     * AP dialog in showConnectAPDialog, and every parent notification.
     */
    private DeviceListFragment mDeviceListFragment;

    /**
     * Used when the fragment is instantiated without arguments, as Android does when it restores
     * fragments. The group id then stays 0 and there is no parent.
     */
    public DeviceListItemFragment() {
    }

    public DeviceListItemFragment(DeviceListFragment fragment, int groupID) {
        mDeviceListFragment = fragment;
        mFragmentGroupID = groupID;
        LogUtil.e(TAG, "DeviceListItemFragment mFragmentGroupID = " + mFragmentGroupID);
    }

    public static DeviceListItemFragment newInstance(DeviceListFragment fragment, int groupID) {
        return new DeviceListItemFragment(fragment, groupID);
    }

    public int getFragmentGroupID() {
        return mFragmentGroupID;
    }

    /**
     * The host must be a BaseActivity; otherwise the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mBaseActivity = (BaseActivity) context;
    }

    /**
     * No views are registered for onClicked.
     */
    @Override
    protected int[] bindClickId() {
        return new int[0];
    }

    /**
     * Throttled to one click per 500 ms; no view id is handled.
     */
    @Override
    protected void onClicked(View view) {
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        view.getId();
    }

    /**
     * Order matters. The adapter is built over the still-empty list, the RecyclerView is attached
     * to it, DeviceManager loads from the database, and then the group list is filled and
     * displayed. In the search activity searchDevice("") empties the list again, so results appear
     * only once a key is typed.
     */
    @Override
    public void initViews(View view) {
        LogUtil.i(TAG, "run: initViews");
        isSystemSwitch = false;
        initAdapter();
        initRecyclerView();
        //先加载一次设备列表
        DeviceManager.getInstance().loadAllDevicesFromDB();
        initDeviceData();
        initRefresh();
        showAppropriateView(true, 0);
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            searchDevice("");
        }
        LogUtil.i(TAG, "initViews group id = " + getFragmentGroupID());
    }

    /**
     * View.post runs the Runnable on the main thread after the view is attached to a window, so
     * isViewVisible turns true only then. Ad loading waits for that flag.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("AD_TEST", "onViewCreated group id = " + getFragmentGroupID());
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("AD_TEST", "视图可见");
                isViewVisible = true;
            }
        });
    }

    /**
     * Rebuilds this group's rows from DeviceManager's cached list, applying the group rules
     * described at mFragmentGroupID, and sorts them. An empty DeviceManager leaves the list empty.
     */
    private void initDeviceData() {
        LogUtil.i(TAG, "run: initDeviceData");
        mDeviceListData.clear();
        if (!DeviceManager.getInstance().isDeviceListEmpty()) {
            // Iterates a copy, so changes to DeviceManager's list during the loop do not affect
            // it.
            List<DeviceInfoWithAlarmMessage> tempList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
            for (DeviceInfoWithAlarmMessage deviceInfo : tempList) {
                // Repeater-station models appear only in the repeater group's fragment, whatever
                // group id they carry; the 0 and -1 fragments never list them.
                if (GlobalDefines.isRepeaterStationDevice(deviceInfo.getModel())) {
                    if (DeviceGroupInfo.GROUP_ID_REPEATER_STATION == mFragmentGroupID) {
                        mDeviceListData.add(deviceInfo);
                    }
                } else {
                    // Example: a fragment for group 7 skips a device whose group is 3 and keeps
                    // one whose group is 7; the fragments for 0 and -1 keep both.
                    if (mFragmentGroupID != -1 && mFragmentGroupID != 0 && deviceInfo.getnGroupId() != mFragmentGroupID) {
                        continue;
                    }
                    LogUtil.i("xdt_test_2021113", "isHaveAlarmMessage3 = " + deviceInfo.getnDevID() + "," + deviceInfo.isHaveAlarmMessage() + ", " + deviceInfo.getListLowPowerDeviceState());
                    mDeviceListData.add(deviceInfo);
                    if (deviceInfo.getnOnLineStat() == 100 && (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel()))) {
                        if (HomePageActivity.mDevice4GDataBeanMap != null) {
                            Device4GCardInfo.DataBean data4GBean = HomePageActivity.mDevice4GDataBeanMap.get(deviceInfo.getnDevID());
                            LogUtil.i(TAG, "initDeviceData 4G流量到期 deviceID: " + deviceInfo.getnDevID() + " mDevice4GDataBeanMap:" + HomePageActivity.mDevice4GDataBeanMap.containsKey(deviceInfo.getnDevID()));
                        }
                    }

                }
            }
            // Ascending by getAllSort. The comparator subtracts, so for values 3 and 1 it returns
            // 2 and the device with 1 comes first.
            Collections.sort(mDeviceListData, (deviceInfo, deviceInfo2) -> deviceInfo.getAllSort() - deviceInfo2.getAllSort());
        }
        LogUtil.i(TAG, "run: initDeviceData -> mDeviceListData.size = " + mDeviceListData.size() + ", mFragmentGroupID = " + mFragmentGroupID);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * When isXiaoMi is set, a resume less than DELAY_MILLIS after the last pause counts as a
     * system switch: isSystemSwitch is raised and doOnResume is skipped. Example: pause at t=0 and
     * resume at t=800 → switch; resume at t=2500 → doOnResume runs.
     */
    @Override
    public void onResume() {
        LogUtil.i(TAG, "onResume group id = " + getFragmentGroupID());
        super.onResume();
        mIsOnPause = false;
        LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onResume -> isXiaoMi = " + mBaseActivity.isXiaoMi);
        if (mBaseActivity.isXiaoMi) {
            long currentTimeMillis = System.currentTimeMillis();
            LogUtil.e("DeviceListItemFragment-SytemSwitchTest", "run: onResume xiaomi -> onResumeTimestamp = " + currentTimeMillis);
            long intervalMilliseconds = currentTimeMillis - mOnPauseTimestamp;
            LogUtil.e("DeviceListItemFragment-SytemSwitchTest", "间隔时间：" + intervalMilliseconds);
            if (intervalMilliseconds < DELAY_MILLIS) {
                LogUtil.e("DeviceListItemFragment-SytemSwitchTest", "run: onResume xiaomi -> 忽略处理");
                isSystemSwitch = true;
            } else {
                LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onResume -> 正常执行");
                doOnResume();
            }
        } else {
            LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onResume -> 正常执行");
            doOnResume();
        }
    }

    /**
     * Only the default group shows the native ad. The first resume after creation only clears
     * isFirstInitFragment and requests nothing; later resumes refresh the ad unless the fragment
     * is hidden.
     */
    private void doOnResume() {
        if (getFragmentGroupID() == DeviceGroupInfo.GROUP_ID_DEFAULT) {
            LogUtil.i("AD_TEST", "DeviceListItemFragment onResume");
            if (mBaseActivity != null) {
                if (isFirstInitFragment) {
                    isFirstInitFragment = false;
                } else {
                    if (!isFragmentHidden) {
                        startRefreshNativeAd(false);
                    } else {
                        LogUtil.e("AD_TEST", "doOnResume current fragment is hidden!!!");
                    }
                }
            } else {
                LogUtil.e("AD_TEST", "mBaseActivity is null!!");
            }
        }
    }


    /**
     * mIsOnPause is raised at once, whatever the isXiaoMi timing, because handleLoginSuccess must
     * not open the player while the fragment is paused.
     */
    @Override
    public void onPause() {
        LogUtil.i(TAG, "onPause group id = " + getFragmentGroupID());
        super.onPause();
        mIsOnPause = true;
        LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onPause -> isXiaoMi = " + mBaseActivity.isXiaoMi);
        if (mBaseActivity.isXiaoMi) {
            mOnPauseTimestamp = System.currentTimeMillis();
            LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: xiaomi onPause -> mOnPauseTimestamp = " + mOnPauseTimestamp);
            // A resume within DELAY_MILLIS marks a system switch, in which case the pause is skipped
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Set by onResume when the user came back within DELAY_MILLIS. Clearing it
                    // here lets the next pause be judged afresh.
                    if (isSystemSwitch) {
                        LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onPause xiaomi -> 忽略处理");
                        isSystemSwitch = false;
                        return;
                    }
                    LogUtil.i("DeviceListItemFragment-SytemSwitchTest", "run: onPause xiaomi -> 正常执行");
                    doOnPause();
                }
            }, DELAY_MILLIS);
        } else {
            doOnPause();
        }
    }

    /**
     * A still-open OTA dialog is cancelled when the fragment stops, so it does not remain when the
     * user comes back.
     */
    @Override
    public void onStop() {
        LogUtil.i(TAG, "run: onStop");
        if (otaUpdateDialog != null && otaUpdateDialog.isShowing()) {
            otaUpdateDialog.cancel();
        }
        super.onStop();
    }

    /**
     * Both onHiddenChanged and the resume path go through startRefreshNativeAd, and hiding passes
     * true, which prevents a refresh.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        handleOnHiddenChanged(hidden);
    }

    /**
     * Ignores changes that arrive within 1000 ms of the last accepted one; an ignored change also
     * leaves isFragmentHidden unchanged. Example: hide at t=0 is accepted and show at t=600 is
     * ignored, so isFragmentHidden stays true and doOnResume will not refresh the ad. The method
     * synchronizes on the same monitor as the ad loaders.
     */
    private synchronized void handleOnHiddenChanged(boolean hidden) {
        if (mBaseActivity == null || mBaseActivity.isFinishing()) {
            LogUtil.e("AD_TEST", "handleOnHiddenChanged mBaseActivity is null or is finishing!!");
            return;
        }
        LogUtil.d("AD_TEST", "handleOnHiddenChanged hidden = " + hidden + ", groupID = " + getFragmentGroupID());
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - mLastOnHiddenChangedTime < 1000) {
            LogUtil.i("AD_TEST", "handleOnHiddenChanged return!!!");
            return;
        }
        mLastOnHiddenChangedTime = currentTimeMillis;
        isFragmentHidden = hidden;
        startRefreshNativeAd(hidden);
    }

    /**
     * Without a parent, pull-to-refresh is disabled. The listener below dereferences
     * mDeviceListFragment and depends on refresh being off when it is null.
     */
    private void initRefresh() {
        if (mDeviceListFragment == null) {
            binding.swipeToLoadLayoutDeviceList.setRefreshEnabled(false);
        }

        binding.swipeToLoadLayoutDeviceList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                LogUtil.d(TAG, "binding.swipeToLoadLayoutDeviceList onRefresh");
                // A pull starts a LAN search unless one is already running, and in sAPPMode 1 also
                // reloads the device list from the server. setRefreshing is the way to turn the
                // indicator off again.
                if (!mDeviceListFragment.mIsLanSearching) {
                    mDeviceListFragment.startLanSearch();
                }

                if (GlobalDefines.sAPPMode == 1) {
                    mDeviceListFragment.startGetUserDeviceListThread(false);
                }
            }
        });
    }

    /**
     * Does nothing while binding is null, so callers may invoke it before the view is bound.
     */
    public void setRefreshing(boolean isRefreshing) {
        LogUtil.i(TAG, "setRefreshing " + isRefreshing + "  groupId=" + mFragmentGroupID);
        if (binding != null && binding.swipeToLoadLayoutDeviceList != null) {
            binding.swipeToLoadLayoutDeviceList.setRefreshing(isRefreshing);
        }
    }


    /**
     * Builds the adapter over mDeviceListData and routes every row callback to this fragment's
     * actions. initRecyclerView, showAppropriateView and the notify helpers call it again whenever
     * mRecyclerAdapter is null, which creates a new adapter instance.
     */
    private void initAdapter() {
        LogUtil.i("DeviceListItemFragment", "run: initAdapter");
        mRecyclerAdapter = new DeviceListRecyclerAdapter(mBaseActivity, getFragmentGroupID(), mDeviceListData,
                new DeviceListRecyclerAdapter.DeviceOnClickListener() {
                    @Override
                    public void onDevicePlayClick(DeviceInfo deviceInfo, int position, int nMode) {
                        LogUtil.d("DeviceListItemFragment", "onDevicePlayClick() called with: deviceInfo = [" + deviceInfo + "], position = [" + position + "], loginType = [" + nMode + "]");
                        // A new-platform device in LAN password mode that was only found by LAN
                        // search (save type LAN_SEARCH) is first promoted to LAN_ADD in memory and
                        // in DeviceManager. It is then handed to AddDeviceActivity with code 23
                        // instead of being played. onDeviceSettingClick and onCLickSetting apply
                        // the same rule.
                        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && deviceInfo.isLanPassMode() && deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                            // 局域网搜索到的设备：标记为已添加，并进入添加设备流程
                            deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            DeviceManager.getInstance().updateLanDeviceSaveType(deviceInfo.getnDevID(), Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            AddDeviceActivity.actionStart(mBaseActivity, 23, null, deviceInfo);
                        } else {
                            clickPlay(deviceInfo, position, nMode, null);
                        }
                    }

                    @Override
                    public void onDeviceCloudServiceClick(DeviceInfo deviceInfo) {
                        // sFromEnter is a global read by the cloud pages. It is set to 5 here, but
                        // gotoCloudServiceActivity overwrites it with 0 on the new-cloud-storage
                        // branch for devices whose cloud replay entrance is 1.
                        GlobalDefines.sFromEnter = 5;
                        LogUtil.i("CloudClicked", "run: 点击设备列表icon -> sFromEnter = " + GlobalDefines.sFromEnter);
                        gotoCloudServiceActivity(deviceInfo);
                    }

                    @Override
                    public void onDeviceProguardClick(int position) {
                        startOneKeyAlarmSetting(position);
                    }

                    @Override
                    public void onDeviceShareClick(DeviceInfo deviceInfo) {
                        gotoDeviceShareActivity(deviceInfo);
                    }

                    @Override
                    public void onDeviceDeleteClick(int position) {
                        deleteDevice(position);
                    }

                    @Override
                    public void onDeviceSettingClick(DeviceInfo deviceInfo, int position, int nMode) {
                        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && deviceInfo.isLanPassMode() && deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                            // 局域网搜索到的设备：标记为已添加，并进入添加设备流程
                            deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            DeviceManager.getInstance().updateLanDeviceSaveType(deviceInfo.getnDevID(), Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                            AddDeviceActivity.actionStart(mBaseActivity, 23, null, deviceInfo);
                        } else {
                            // Settings taps go through the same pre-checks as play. Low-power
                            // devices in state 501/502 stop here with a tip, 4G devices go through
                            // the lock-card check, and the rest log in with the tapped mode.
                            if (showLowPowerDeviceTips(deviceInfo, position)) {
                                return;
                            }
                            if (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel())) {
                                startCheck4GLockCardThread(deviceInfo, position, nMode, null, 0);
                            } else {
                                startLogin(deviceInfo, position, nMode);
                            }
                        }
                    }

                    @Override
                    public void onAlarmMsgClick(DeviceInfo deviceInfo, int position) {
                        LogUtil.d("DeviceListItemFragment", "onAlarmMsgClick() called with: deviceInfo = [" + deviceInfo + "], position = [" + position + "]");
                        if (deviceInfo != null) {
                            gotoDeviceAlarmMessageActivity(deviceInfo, position);
                        }
                    }

                    @Override
                    public void onMoreClick(DeviceInfo deviceInfo, int position) {
                        showClassicMoreDialog(deviceInfo, position);
                    }

                    @Override
                    public void onDeviceLongClick(DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage, int position) {
                        // Long press works only in HomePageActivity; in the search activity it
                        // does nothing.
                        if (mBaseActivity instanceof HomePageActivity) {
                            showMoveDeviceDialog(deviceInfoWithAlarmMessage, position);
                        }
                    }

                    @Override
                    public void onExireClick() {
                    }

                    @Override
                    public void on4GRechargeClick(DeviceInfo deviceInfo) {
                        click4GReCharge(deviceInfo);
                    }

                    @Override
                    public void on4GAddOnClick(DeviceInfo deviceInfo) {
                        click4GAddOn(deviceInfo);
                    }

                    @Override
                    public void onIoTDevLanModeSwitchClick(int position, DeviceInfo deviceInfo) {
                        // With new-platform support on and sAPPMode 0, switching to WAN needs an
                        // account: confirming clears the whole activity stack and opens
                        // LoginActivity. Otherwise a checkbox dialog explains the switch, and
                        // confirming asks the parent to check the account login status.
                        if (GlobalConfiguration.sIsSupportNewPlatform && GlobalDefines.sAPPMode == 0) {
                            new CommonBottomDialog(mBaseActivity)
                                    .setTitleText(R.string.switch_wan_mode_need_login_first)
                                    .setCancelText(R.string.str_cancel)
                                    .setConfirmText(R.string.str_confirm)
                                    .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                                        @Override
                                        public void onClickConfirm(CommonBottomDialog baseBottomDialog) {
                                            baseBottomDialog.dismiss();
                                            ActivityManager.getActivityManager().finishAllActivity();
                                            LoginActivity.actionStart(mBaseActivity);
                                        }

                                        @Override
                                        public void onClickCancel() {
                                        }
                                    })
                                    .show();
                        } else {
                            new CommonBottomCheckDialog(mBaseActivity)
                                    .setTitleText(getString(R.string.lan_mode_switch_title))
                                    .setContentText(getString(R.string.lan_mode_switch_content))
                                    .setCheckText(getString(R.string.lan_mode_switch_check_content))
                                    .setCancelText(getString(R.string.str_cancel))
                                    .setConfirmText(getString(R.string.str_confirm))
                                    .setListener(new CommonBottomCheckDialog.OnClickListener() {
                                        @Override
                                        public void onClickConfirm(DialogInterface dialog) {
                                            dialog.dismiss();
                                            if (mDeviceListFragment != null) {
                                                mDeviceListFragment.checkAccountLoginStatus();
                                            }
                                        }
                                    }).show();
                        }
                    }

                    @Override
                    public void onIotOtaClick(DeviceInfo deviceInfo, int position) {
                        checkOtaInfo(deviceInfo, null, position, null);
                    }

                    @Override
                    public void onCloudReplayClick(DeviceInfo deviceInfo) {
                        LogUtil.d("DeviceListItemFragment", "onCloudReplayClick");
                        if (deviceInfo != null) {
                            // Cloud replay opens MediaPlayerActivity directly, without logging in
                            // to the device first.
                            MediaPlayerActivity.actionStartByClickedCloudReplay(mBaseActivity, deviceInfo, true, 3, null, true);
                        } else {
                            LogUtil.e("DeviceListItemFragment", "onCloudReplayClick deviceInfo is null!!");
                        }
                    }

                    @Override
                    public void nativeAdLayoutVisibleDomestic(FrameLayout mAdContainer) {
                        // The adapter calls this when its ad slot is on screen. The flag lets
                        // later resumes and un-hides refresh the ad, and the container passed in
                        // is kept for those loads.
                        LogUtil.d("AD_TEST", "nativeAdLayoutVisibleDomestic groupID = " + getFragmentGroupID());
                        isNativeAdViewLayoutVisible = true;
                        loadNativeAdDomestic(mAdContainer);
                    }

                    @Override
                    public void onRepeaterStationItemClick(DeviceInfo deviceInfo, int position, int nMode) {
                        // Repeater rows open the management screen with no login, and any loading
                        // dialog left open is dismissed.
                        RepeaterStationManagementActivity.actionStart(mBaseActivity, deviceInfo);
                        mBaseActivity.dismissLoadingDialog();
                    }

                    @Override
                    public void onImClick(DeviceInfo deviceInfo) {
                        // Passes 6 and the device id, as a string, to the activity's IM handling.
                        mBaseActivity.onImClick(6, String.valueOf(deviceInfo.getnDevID()));
                    }

                    @Override
                    public void onADClick(int position) {

                    }
                });
    }

    private void initRecyclerView() {
        //修改刷新每个item刷新不闪烁
        binding.recyclerEmptySupportRecyclerView.setItemAnimator(null);
        // The scroll listener and getFirstVisibleItemPosition cast this manager to
        // LinearLayoutManager, so it must remain one.
        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(mBaseActivity, RecyclerView.VERTICAL, false);
        binding.recyclerEmptySupportRecyclerView.setLayoutManager(layoutManager);
        if (mRecyclerAdapter == null) {
            LogUtil.e("DeviceListItemFragment", "run: initRecyclerView adapter == null");
            initAdapter();
        }
        binding.recyclerEmptySupportRecyclerView.setAdapter(mRecyclerAdapter);
        // Returning true consumes every touch while the move-device dialog is showing, so the list
        // cannot be scrolled or tapped behind it.
        binding.recyclerEmptySupportRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return (mMoveDeviceDialog != null && mMoveDeviceDialog.isShowing());
            }
        });
        binding.recyclerEmptySupportRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.i("DeviceListItemFragment", "onScrollStateChanged.newState = " + newState);
                // Any scroll state change clears the global isSwitchBackground flag.
                if (BaseActivity.isSwitchBackground) {
                    BaseActivity.isSwitchBackground = false;
                }
                LogUtil.e("DoorBellMsgTAG", "DeviceListItemFragemnt onScrollStateChanged = " + BaseActivity.isSwitchBackground);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int firstItemPos = layoutManager.findFirstVisibleItemPosition();
                    // 500 ms after scrolling stops, and only if this fragment is still visible,
                    // not hidden, in the selected group and the index is in range, the parent
                    // restarts its online-state queries from the first visible row. Example:
                    // scrolling stops with row 12 on top of a 20-device group →
                    // resetOnlineStateQueryPos(12).
                    mBaseFragmentHandler.postDelayed(() -> {
                        if (isVisible() && !isHidden() && mDeviceListFragment != null && mFragmentGroupID == DeviceListFragment.mSelectedGroupID && firstItemPos >= 0 && mDeviceListData != null && firstItemPos < mDeviceListData.size()) {
                            mDeviceListFragment.resetOnlineStateQueryPos(firstItemPos);
                        }
                    }, 500);
                    // The ad slot's visibility is recomputed only for the default group while ads
                    // are allowed. Calling isAllowShowNativeAd here also empties the container
                    // when the ad switch is off. With fewer than 2 devices the slot counts as
                    // visible.
                    if (isAllowShowNativeAd(mBaseActivity) && !mDeviceListData.isEmpty() && getFragmentGroupID() == DeviceGroupInfo.GROUP_ID_DEFAULT) {
                        int deviceListSize = mDeviceListData.size();
                        LogUtil.d("AD_TEST", "onScrolled deviceList size = " + deviceListSize);
                        // 设备少于2个时直接显示广告
                        if (deviceListSize < 2) {
                            isNativeAdViewLayoutVisible = true;
                        } else {
                            // 最后一个可见项的position
                            int lastVisibleItemPos = layoutManager.findLastVisibleItemPosition();
                            LogUtil.i("AD_TEST", "lastVisibleItemPos = " + lastVisibleItemPos);
                            // Visible only when the last visible position equals the device count,
                            // which is one past the last device index. Example: 5 devices at
                            // positions 0–4 need position 5 on screen.
                            isNativeAdViewLayoutVisible = lastVisibleItemPos == deviceListSize;
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens RepeaterStationManagementActivity for the device with the given id.
     *
     * @param did device id
     */
    public void goRepeaterManage(int did) {
        LogUtil.d("DeviceListItemFragment", "goRepeaterManage() called with: did = [" + did + "]");
        // Linear search by device id over this group's rows. When no row matches, nothing opens
        // and any loading dialog stays up.
        DeviceInfo deviceInfo = null;
        for (int i = 0; i < mDeviceListData.size(); i++) {
            LogUtil.d("DeviceListItemFragment", "goRepeaterManage: did=" + mDeviceListData.get(i).getnDevID());
            if (mDeviceListData.get(i).getnDevID() == did) {
                deviceInfo = mDeviceListData.get(i);
                break;
            }
        }

        if (deviceInfo != null) {
            RepeaterStationManagementActivity.actionStart(mBaseActivity, deviceInfo);
            mBaseActivity.dismissLoadingDialog();
        }
    }

    public void clickPlay(int position, String strQRContent) {
        LogUtil.i("DeviceListItemFragment", "run: clickPlay -> position = " + position + ", mDeviceListData.size = " + (mDeviceListData == null ? "null" : mDeviceListData.size()) + ",strQRContent=" + strQRContent);
        // Opens the player for the row at position without logging in first (null login handle,
        // code 100). An index outside the list is logged and ignored.
        if (mDeviceListData != null && position >= 0 && position < mDeviceListData.size()) {
            MediaPlayerActivity.actionStart(mBaseActivity, mDeviceListData.get(position), null, position,
                    100, strQRContent);
        } else {
            LogUtil.e("DeviceListItemFragment", "run: clickPlay -> return");
        }
    }

    public void clickPlay3(DeviceInfo deviceInfo, ArrayList<DeviceInfo> deviceInfos) {
        LogUtil.i("DeviceListItemFragment", "run: clickPlay3");
        // Hands a repeater device and its set of devices to the player's repeater entry with code
        // 100.
        MediaPlayerActivity.actionStartRepeaterSets(mBaseActivity, 100, deviceInfo, deviceInfos);
    }

    /**
     * Entry point for a play tap. A low-power tip can end it early. Otherwise an EventLoginClick
     * is reported, and the returned token travels with the login as its event context (ectx), so a
     * cancel can be reported against the same click through stopLogin. 4G devices go through
     * Check4GLockCardThread before startLogin.
     */
    public void clickPlay(DeviceInfo deviceInfo, int position, int nMode, String strQRContent) {
        if (deviceInfo != null) {
            LogUtil.e("DeviceListItemFragment", "run: onDevicePlayClick -> deviceID: " + deviceInfo.getnDevID());
        }
        LogUtils.c("AI_TEST_CLICK_PREVIEW", deviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 点击预览");
        if (showLowPowerDeviceTips(deviceInfo, position)) {
            return;
        }
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption && GlobalConfiguration.sIsOpenPreviewTime) {
            GlobalDefines.sIsShowPreviewTimeConsuming = true;
            GlobalDefines.sLoginClickTimestamp = System.currentTimeMillis();
            LogUtil.i("DeviceListItemFragment", "GlobalDefines.sLoginClickTimestamp = " + GlobalDefines.sLoginClickTimestamp);
        }

        EventLoginClick click = new EventLoginClick();
        click.did = deviceInfo.getnDevID();
        click.is4g = GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel());
        click.isIoT = deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW;
        // Online state 101 is what this class treats as LAN everywhere: here, in startLogin, in
        // the cancel events and in the IP copy of notifyDeviceListAdapterData.
        click.isLan = deviceInfo.getnOnLineStat() == 101;
        click.p2pId = deviceInfo.getP2pIdx();
        final int clickToken = EventReportManager.getInstance().clickDevLogin(click);
        if (click.is4g) {
            startCheck4GLockCardThread(deviceInfo, position, nMode, strQRContent, clickToken);
        } else {
            startLogin(deviceInfo, position, nMode, strQRContent, clickToken);
        }
    }

    /**
     * 处理低功耗设备 501 和 502 状态的提示，已处理时返回 true
     */
    private boolean showLowPowerDeviceTips(DeviceInfo deviceInfo, int position) {
        // Returns true when the tap has been consumed. A Wi-Fi low-power device in list state 501
        // or 502 gets login-fail dialog type 9 or 10 at once. A 4G low-power device in either
        // state starts an asynchronous flow query and returns true immediately; the dialog shown
        // later depends on SIM lock and plan state. Every other device returns false and the
        // caller continues.
        if (null == deviceInfo) {
            return false;
        }
        if (GlobalDefines.isWiFiLowPowerDevice(deviceInfo.getDeviceModel())) {
            if (deviceInfo.getListLowPowerDeviceState() == 501) {
                mBaseActivity.showLoginFailDialog(9, deviceInfo.getConfigNetWayList());
                return true;
            } else if (deviceInfo.getListLowPowerDeviceState() == 502) {
                mBaseActivity.showLoginFailDialog(10, deviceInfo.getConfigNetWayList());
                return true;
            }
        } else if (GlobalDefines.is4GLowPowerDevice(deviceInfo.getDeviceModel())) {
            if (deviceInfo.getListLowPowerDeviceState() == 501 || deviceInfo.getListLowPowerDeviceState() == 502) {
                LogUtil.e("DeviceListItemFragment", "run: handleLoginFailed -> 4G设备");
                // The loading dialog is posted to the main thread. Cancelling it cancels the flow
                // query, and also the type query when the build is overseas or the account is not
                // domestic.
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("LoadingTAG", "run: showLoading 05");
                        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                OkHttpUtil.cancelQuery4GFlow();
                                if (GlobalConfiguration.sIsOversea || !GlobalDefines.isDomesticAccount()) {
                                    OkHttpUtil.cancelQuery4GType();
                                }
                            }
                        });
                    }
                });
                Query4gFlowUtils.query4GFlow(deviceInfo.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 22");
                                mBaseActivity.dismissLoadingDialog();
                                showDialog();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Device4GCardInfo device4GCardInfo) {
                        // An empty response, or one without a first data bean, ends the flow with
                        // no dialog.
                        if (device4GCardInfo == null) {
                            return;
                        }
                        Device4GCardInfo.DataBean bean = device4GCardInfo.getFirstData();
                        if (bean == null) {
                            return;
                        }

                        CommonNoticeVerticalDialog[] mLockCardDialog = new CommonNoticeVerticalDialog[]{null};

                        // Cards served by the overseas URL are also asked for their SIM-lock
                        // state. The answer updates the shared bean in
                        // HomePageActivity.mDevice4GDataBeanMap (tips text and time, lock flag,
                        // unlock H5 URL). This callback thread blocks in waitLock until the answer
                        // arrives or 10 s pass, so the lock flag read below is current.
                        if (Query4gFlowUtils.isUseOverseaUrl(bean)) {
                            LockObj lockObj = new LockObj();
                            String iccid = bean.getIccid();
                            final int deviceId = bean.getDev_id();
                            OkHttpUtil.query4GType(iccid, deviceId, true, mBaseActivity, new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.d("DeviceListItemFragment", "queryOverseas4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                    lockObj.notifyUnlock();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String onResponse = response.body() != null ? response.body().string() : null;
                                    LogUtil.d("DeviceListItemFragment", "queryOverseas4GType-onResponse: onResponse = " + onResponse);
                                    try {
                                        JSONObject jsonObject = new JSONObject(onResponse);
                                        String tipsChar = jsonObject.optString("tips_char");
                                        int tipsSecond = jsonObject.optInt("tips_second");
                                        // An illegal_sim_tips value of 20 is what every lock check
                                        // in this class treats as a locked card.
                                        boolean sIllegalSimTipsLocked = jsonObject.optInt("illegal_sim_tips") == 20;
                                        String applyCardH5 = jsonObject.optString("apply_card_h5");
                                        Device4GCardInfo.DataBean originDataBean = HomePageActivity.mDevice4GDataBeanMap.get(bean.getDev_id());
                                        if (originDataBean == null) {
                                            originDataBean = new Device4GCardInfo.DataBean();
                                        }
                                        originDataBean.setTipsText(tipsChar);
                                        originDataBean.setTipsTime(tipsSecond);
                                        originDataBean.setLockCard(sIllegalSimTipsLocked);
                                        originDataBean.setApplyCardH5Url(applyCardH5);
                                        HomePageActivity.mDevice4GDataBeanMap.put(originDataBean.getDev_id(), originDataBean);
                                        // The unlock dialog appears only when the server code is
                                        // 1000 and the card is locked. Its top button opens the
                                        // apply-for-unlock page in H5PayActivity with code 12.
                                        if (jsonObject.optInt("code") == 1000) {
                                            if (sIllegalSimTipsLocked) {
                                                mBaseFragmentHandler.post(() ->
                                                        (mLockCardDialog[0] = new CommonNoticeVerticalDialog(mBaseActivity, getString(R.string.str_lock_sim_card_tip), getString(R.string.str_apply_for_unlocking_tip), getString(R.string.str_apply_for_unlocking), getString(R.string.str_close), new CommonNoticeVerticalDialog.OnClickListener() {
                                                            @Override
                                                            public void onClickBtnTop(CommonNoticeVerticalDialog dialog) {
                                                                H5PayActivity.actionStart(mBaseActivity, OkHttpUtil.getApplyForUnlockCardUrl(mBaseActivity, deviceId, iccid, applyCardH5), 12);
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onClickBtnBottom(CommonNoticeVerticalDialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        })).show());
                                            }
                                        }
                                        lockObj.notifyUnlock();
                                    } catch (JSONException e) {
                                        lockObj.notifyUnlock();
                                        e.printStackTrace();
                                        LogUtil.e("DeviceListItemFragment", "queryOverseas4GType onResponse exception: " + e.toString());
                                    }
                                }
                            });
                            lockObj.waitLock(10 * 1000);
                        }

                        // Merges the flow data into the cached bean for this device, creating one
                        // if needed, and stores it back, so the list row and later checks read the
                        // same object.
                        Device4GCardInfo.DataBean originDataBean = HomePageActivity.mDevice4GDataBeanMap.get(bean.getDev_id());
                        if (originDataBean == null) {
                            originDataBean = new Device4GCardInfo.DataBean();
                        }
                        originDataBean.set4GFlowInfo(bean);
                        HomePageActivity.mDevice4GDataBeanMap.put(originDataBean.getDev_id(), originDataBean);
                        final Device4GCardInfo.DataBean finalOriginDataBean = originDataBean;
                        // When the card is locked no recharge prompt follows; the unlock dialog,
                        // if shown, is the only prompt.
                        if (!finalOriginDataBean.isLockCard()) {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 23");
                                    mBaseActivity.dismissLoadingDialog();
                                    LogUtil.i("xdt_test_20200617", "device4GCardInfo = " + device4GCardInfo.toString());
                                    Device4GCardInfo.DataBean.FlowInfo flowInfo = bean.getFlow();
                                    // A flow prompt needs flow info, a provider other than
                                    // "unsupport", and either no remaining data or a non-positive
                                    // expiry.
                                    if (flowInfo != null && (!bean.getProvider().equals("unsupport")) && (flowInfo.getRemainingFlow() <= 0 || flowInfo.getExpireTime() <= 0)) {
                                        // Package type 1 or a total of 999999 selects the
                                        // recharge-plan tips dialog; anything else selects the
                                        // flow-used-up dialog. Example: package type 2, total
                                        // 1024, remaining 0 → show4gFlowDialog.
                                        if ((bean.getPackageType() != 1) && (flowInfo.getTotalFlow() != 999999f)) {
                                            m4gFlowDialog = Query4gFlowUtils.show4gFlowDialog(mBaseActivity, device4GCardInfo, new CommonBottomDialog.OnClickListener() {
                                                @Override
                                                public void onClickConfirm() {
                                                    goTo4GRecharge(device4GCardInfo.getData().get(0));
                                                    m4gFlowDialog.dismiss();
                                                    m4gFlowDialog = null;
                                                }

                                                @Override
                                                public void onClickCancel() {
                                                    m4gFlowDialog = null;
                                                }
                                            });
                                        } else {
                                            mRecharge4GDataPlanTipsDialog = new Recharge4GDataPlanTipsDialog(mBaseActivity, new Recharge4GDataPlanTipsDialog.OnBtnClickListener() {
                                                @Override
                                                public void onClick4GRecharge(Recharge4GDataPlanTipsDialog recharge4GDataPlanTipsDialog) {
                                                    goTo4GRecharge(device4GCardInfo.getData().get(0));
                                                    recharge4GDataPlanTipsDialog.dismiss();
                                                    mRecharge4GDataPlanTipsDialog = null;
                                                }

                                                @Override
                                                public void onClickUnderstand(Recharge4GDataPlanTipsDialog recharge4GDataPlanTipsDialog) {
                                                    recharge4GDataPlanTipsDialog.dismiss();
                                                    mRecharge4GDataPlanTipsDialog = null;
                                                }
                                            });
                                            mRecharge4GDataPlanTipsDialog.show();
                                        }
                                    }
                                    // The 501/502 dialog is not shown while either prompt field is
                                    // set or the activity is finishing.
                                    if (m4gFlowDialog != null || mRecharge4GDataPlanTipsDialog != null || mBaseActivity.isFinishing()) {
                                        return;
                                    }
                                    showDialog();
                                }
                            });
                        }

                        // Always posted, whatever the lock state: dismisses loading and redraws
                        // the tapped row when flow info exists.
                        Device4GCardInfo.DataBean.FlowInfo flowInfo = finalOriginDataBean.getFlow();
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mBaseActivity.dismissLoadingDialog();
                                if (flowInfo != null) {
                                    mRecyclerAdapter.notifyItemChanged(position);
                                }
                            }
                        });
                    }

                    // Same mapping as the Wi-Fi branch (501 → 9, 502 → 10), read from the captured
                    // deviceInfo.
                    private void showDialog() {
                        if (deviceInfo.getListLowPowerDeviceState() == 501) {
                            mBaseActivity.showLoginFailDialog(9, deviceInfo.getConfigNetWayList());
                        } else if (deviceInfo.getListLowPowerDeviceState() == 502) {
                            mBaseActivity.showLoginFailDialog(10, deviceInfo.getConfigNetWayList());
                        }
                    }
                });
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 跳进云服务界面
     */
    public void gotoCloudServiceActivity(DeviceInfo deviceInfo) {
        // Only sAPPMode 1 may open cloud pages; other modes get the not-logged-in toast. With new
        // cloud storage, a device whose cloud replay entrance is 1 switches HomePageActivity to
        // tab 1 and scrolls to its card, and other devices go to the purchase page.
        if (GlobalDefines.sAPPMode == 1) {
            if (GlobalDefines.isSupportNewCloudStorage()) {
                if (deviceInfo.getCloudReplayEntrance() == 1) {
                    GlobalDefines.sFromEnter = 0;
                    Intent intent = new Intent(mBaseActivity, HomePageActivity.class);
                    GlobalDefines.isChangeFragment = true;
                    intent.putExtra("show_index", 1);
                    GlobalDefines.sIsScrollToNewCloudStorage = true;
                    GlobalDefines.sNewCloudStorageTargetDeviceID = deviceInfo.getnDevID();
                    mBaseActivity.startActivity(intent);
                } else {
                    mBaseActivity.goToNewCloudStoragePurchasePage(mBaseActivity, deviceInfo.getnDevID());
                }
            } else {
                // Without new cloud storage, a device with a nonzero product id in a
                // non-customized build opens CloudStorageActivity. Otherwise the device is sent to
                // HomePageActivity's tab 1 in KEY_CLOUD_DEVICE.
                if (deviceInfo.getProductID() != 0 && !GlobalConfiguration.sIsCustomized) {
                    CloudStorageActivity.actionStart(mBaseActivity, deviceInfo);
                } else {
                    Intent intent = new Intent(mBaseActivity, HomePageActivity.class);
                    GlobalDefines.isChangeFragment = true;
                    intent.putExtra("show_index", 1);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_CLOUD_DEVICE", deviceInfo);
                    intent.putExtras(bundle);
                    GlobalDefines.sIsCloud = false;
                    mBaseActivity.startActivity(intent);
                }
            }
            // On the search screen the device id is returned with result 200 and the screen
            // finishes; the other actions in this class follow the same pattern.
            if (mBaseActivity instanceof DeviceListSearchActivity) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceInfo.getnDevID());
                mBaseActivity.setResult(200, intent);
                mBaseActivity.finish();
            }
        } else {
            mBaseActivity.showToast(getString(R.string.str_not_login_toast), 0);
        }
    }

    /**
     * 跳进设备配置界面
     */
    public void gotoDeviceSettingActivity(DeviceInfo deviceInfo, int position, LoginHandle loginHandle) {
        // A pending isStopOperation aborts this one jump and is consumed. The routing flags are
        // one-shot: each is cleared when it selects its entry. LAN-mode new-platform devices open
        // the LAN entries; other devices open settings with code 2 (network setting), the IoT OTA
        // entry, or code 0.
        LogUtil.e("DeviceListItemFragment", "run: gotoDeviceSettingActivity");
        if (BaseActivity.isStopOperation) {
            BaseActivity.isStopOperation = false;
            LogUtil.e("DeviceListItemFragment", "终止进入远程配置");
            return;
        }
        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo.isLanPassMode()
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
            // Set by handleLoginSuccess when the handle's origin is 1; the entry receives code 4
            // and the current mLoginType.
            if (mIsGoToSetLanPass) {
                mIsGoToSetLanPass = false;
                DeviceConfigSettingActivity.actionStartForSetLanPass(mBaseActivity, deviceInfo,
                        position, 4, loginHandle, mLoginType);
            } else {
                DeviceConfigSettingActivity.actionStartForLan(mBaseActivity, 0, deviceInfo, loginHandle, position);
            }
        } else {
            if (isGoToNetworkSetting) {
                isGoToNetworkSetting = false;
                DeviceConfigSettingActivity.actionStart(mBaseActivity, deviceInfo,
                        position, 2, loginHandle);
            } else {
                if (isGoToOta) {
                    isGoToOta = false;
                    DeviceConfigSettingActivity.actionStartForIotOta(mBaseActivity, deviceInfo, loginHandle);
                } else {
                    DeviceConfigSettingActivity.actionStart(mBaseActivity, deviceInfo,
                            position, 0, loginHandle);
                }
            }
        }
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceInfo.getnDevID());
            mBaseActivity.setResult(200, intent);
            mBaseActivity.finish();
        }
    }

    /**
     * temp starts at 3 in sAPPMode 0 and at 4 otherwise.
     */
    public void moveDevice(int nDevId, int nGroupId) {
        LogUtil.e("DeviceListItemFragment", "run: moveDevice -> deviceId = " + nDevId + ",groupId = " + nGroupId);
        int temp;
        if (GlobalDefines.sAPPMode == 0) {
            temp = 3;
        } else {
            temp = 4;
        }
        ArrayList<DeviceGroupInfo> deviceGroupInfoList = new ArrayList<>();
        deviceGroupInfoList.addAll(HomePageActivity.getmDeviceGroupList());
        boolean isHaveThisGroup = false;
        boolean isHaveRepeaterGroup = false;
        // When the source is the repeater group, temp grows by 1 for every listed group; that
        // source is refused below anyway. For a custom source the loop stops at its first match in
        // the list.
        for (int i = 0; i < deviceGroupInfoList.size(); i++) {
            if (nGroupId == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                temp += 1;
                isHaveRepeaterGroup = true;
            }
            if (nGroupId != 0
                    && nGroupId != DeviceGroupInfo.GROUP_ID_SHARE
                    && nGroupId != DeviceGroupInfo.GROUP_ID_REPEATER_STATION
                    && nGroupId == deviceGroupInfoList.get(i).getGroupId()) {
                isHaveThisGroup = true;
                break;
            }
        }
        LogUtil.e("DeviceListItemFragment", "moveDevice -> temp = " + temp + ",deviceGroupInfoList.size() = " + deviceGroupInfoList.size()
                + ",isHaveThisGroup = " + isHaveThisGroup + ",isHaveRepeaterGroup = " + isHaveRepeaterGroup);
        // Devices cannot be moved out of the share or repeater groups. With fewer than temp-1
        // groups there is nowhere to move. From a custom group found in the list, fewer than temp
        // groups also means nowhere. Examples in sAPPMode 1: group 0 with 3 groups → dialog; group
        // 0 with 2 groups → toast; group 5 among 3 groups → toast, among 4 → dialog.
        if (nGroupId == DeviceGroupInfo.GROUP_ID_SHARE
                || nGroupId == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
            mBaseActivity.showToast(R.string.cannot_move_device);
            return;
        } else if (deviceGroupInfoList.size() < temp - 1) {
            mBaseActivity.showToast(R.string.the_device_no_move_group);
            return;
        } else if (nGroupId != 0
                && deviceGroupInfoList.size() < temp && isHaveThisGroup) {
            mBaseActivity.showToast(R.string.the_device_no_move_group);
            return;
        }
        shoMoveDeviceDialog(nDevId, nGroupId);
    }

    private void shoMoveDeviceDialog(int nDevId, int nGroupId) {
        // Opens the group picker for this device; SelectDeviceGroupDialog performs the move.
        selectDeviceGroupDialog = new SelectDeviceGroupDialog(nGroupId, mBaseActivity);
        selectDeviceGroupDialog.show(nDevId);
    }


    /**
     * 删除设备
     *
     * @param position 设备列表位置
     */
    public void deleteDevice(final int position) {
        getString(R.string.str_device_list_delete_device);
        DeviceManager deviceManager = null;
        // getInstance can throw IllegalStateException. In that case the deletion is abandoned
        // without a dialog.
        try {
            deviceManager = DeviceManager.getInstance();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (null == deviceManager)
            return;
        // Expects a valid index into mDeviceListData; the dialog callback later deletes by the
        // same position.
        DeviceInfo currentSelectedSavedDeviceInfo = mDeviceListData.get(position);
        // LAN-mode devices (pass mode, or save type LAN_ADD or LAN_SEARCH) are deleted locally
        // only, so they skip the network check.
        final boolean isLanPassMode = currentSelectedSavedDeviceInfo.isLanPassMode() || currentSelectedSavedDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || currentSelectedSavedDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH;
        // Clean-all-data is offered only for owned, non-LAN devices outside sAPPMode 0; shared and
        // LAN devices never get it.
        final boolean showCleanAllData = !isLanPassMode && currentSelectedSavedDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE && GlobalDefines.sAPPMode != 0;
        ConfirmDeleteDeviceDialog dialog;
        dialog = new ConfirmDeleteDeviceDialog(mBaseActivity, currentSelectedSavedDeviceInfo.getPlatformType(), showCleanAllData, currentSelectedSavedDeviceInfo.getCloudReplayEntrance() == 1, new ConfirmDeleteDeviceDialog.SelectedListener() {
            @Override
            public void onDeleteConfirm(boolean isCleanAllData) {
                LogUtil.i("del_device_tag", "onDeleteConfirm isCleanAllData = " + isCleanAllData);
                if (GlobalDefines.sAPPMode != 0 && !isLanPassMode) {//访客模式不需要判断是否有效网络
                    checkNetworkAvailable(position, isCleanAllData);
                } else {
                    startDeleteDevice(position, isCleanAllData);
                }
            }
        });
        dialog.show();
    }

    /**
     * Two-stage check: the local connectivity test fails fast, then the ping check confirms that
     * the network really responds before a server delete. Either failure shows a toast and
     * dismisses loading.
     */
    private void checkNetworkAvailable(final int position, final boolean isCleanAllData) {
        if (!Functions.isNetworkAvailable(mBaseActivity)) {
            mBaseActivity.showToast(getString(R.string.str_device_list_delete_failed), Toast.LENGTH_SHORT);
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 02");
            mBaseActivity.dismissLoadingDialog();
        } else {
            PingNetworkAvailable.getInstance().checkNetAvailable(new PingNetworkAvailable.CheckNetworkCallBack() {
                @Override
                public void onNetworkAvailable(boolean netAvailable) {
                    if (netAvailable) {
                        startDeleteDevice(position, isCleanAllData);
                    } else {
                        mBaseActivity.showToast(mBaseActivity.getString(R.string.str_device_list_delete_failed), Toast.LENGTH_SHORT);
                        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 03");
                        mBaseActivity.dismissLoadingDialog();
                    }
                }
            });
        }
    }

    private void startDeleteDevice(final int position, final boolean isCleanAllData) {
        // Cloud data and the mini home page are marked for refresh before the delete, whichever
        // branch runs.
        GlobalDefines.sUserCloudServiceType = -1;
        GlobalDefines.sIsNeedRefreshUCloudData = true;
        GlobalDefines.sIsNeedRefreshSmartMiniatureHomePageData = true;
        DeviceManager deviceManager = null;
        try {
            deviceManager = DeviceManager.getInstance();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (null == deviceManager)
            return;
        if (null != mDeviceListData && position >= 0 && position < mDeviceListData.size()) {
            final DeviceInfo currentSelectedSavedDeviceInfo = mDeviceListData.get(position);
            if (null == currentSelectedSavedDeviceInfo)
                return;
            // Shared devices are removed on the server, and the result comes back as message
            // 10135. Owned non-LAN devices are removed locally, where 0 means success. LAN devices
            // are removed locally, where 1 means success.
            if (currentSelectedSavedDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                deleteShareDevice(currentSelectedSavedDeviceInfo);
            } else if (!currentSelectedSavedDeviceInfo.isLanPassMode() && currentSelectedSavedDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD && currentSelectedSavedDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                if (deviceManager.deleteDeviceFromManually(currentSelectedSavedDeviceInfo) == 0) {
                    LogUtil.i("PushTest", "run: DeviceListItemFragment -> deleteDevice -> 删除非分享设备成功");
                    GlobalDefines.sUpdateImmediately = true;
                    updateListDataAndUI();
                    SPUtil.clearScreenNickname(mBaseActivity, currentSelectedSavedDeviceInfo.getnDevID(), -1);
                    // Only sAPPMode 1 unbinds on the server. New-platform devices go through
                    // deleteUnbindDeviceAlarmMsg; older ones go through startUnbindDevice, with
                    // isCleanAllData passed for both of its flags.
                    if (GlobalDefines.sAPPMode == 1) {
                        LogUtil.i("del_device_tag", "deviceListItemFragment call unbind device!!!");
                        if (currentSelectedSavedDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            LogUtil.i("del_device_tag", "deviceListItemFragment delete new platform device");
                            mBaseActivity.deleteUnbindDeviceAlarmMsg(currentSelectedSavedDeviceInfo, true);
                        } else {
                            LogUtil.i("del_device_tag", "deviceListItemFragment delete old platform device");
                            mBaseActivity.startUnbindDevice(currentSelectedSavedDeviceInfo, isCleanAllData, isCleanAllData);
                        }
                        ScreenNicknameUtils.clearDeviceScreenNickname(mBaseActivity, currentSelectedSavedDeviceInfo);
                    }
                    // IM data for the device is dropped whatever the app mode.
                    ImManager.getInstance(mBaseActivity).removeImInfo(String.valueOf(currentSelectedSavedDeviceInfo.getnDevID()));
                } else {
                    mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_failed), Toast.LENGTH_SHORT);
                }
            } else {
                if (DeviceManager.getInstance().deleteLanDevice(currentSelectedSavedDeviceInfo.getnDevID()) == 1) {
                    GlobalDefines.sUpdateImmediately = true;
                    updateListDataAndUI();
                    SPUtil.clearScreenNickname(mBaseActivity, currentSelectedSavedDeviceInfo.getnDevID(), -1);
                    if (GlobalDefines.sAPPMode == 1) {
                        ScreenNicknameUtils.clearDeviceScreenNickname(mBaseActivity, currentSelectedSavedDeviceInfo);
                    }
                } else {
                    mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_failed), Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void deleteShareDevice(final DeviceInfo deviceInfo) {
        LogUtil.d("WIFI_TAG", "116");
        // Without a usable network it shows the failure toast and never contacts the server.
        if (GlobalDefines.canRequestDataFromNetwork(mBaseActivity)) {
            handleDeleteShareDevice(deviceInfo);
        } else {
            mBaseActivity.showToast(getString(R.string.str_device_list_delete_failed), Toast.LENGTH_SHORT);
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 05");
            mBaseActivity.dismissLoadingDialog();
        }
    }

    /**
     * Starts a new one-key alarm request. Retries reset to 0 and mOneKeyAlarmId advances, so a
     * thread from an earlier request can no longer report.
     */
    public void startOneKeyAlarmSetting(int position) {
        mOneKeyAlarmReTryCount = 0;
        mOneKeyAlarmId++;
        final DeviceInfo deviceInfo = mDeviceListData.get(position);
        LogUtil.i("LoadingTAG", "run: showLoading 01");
        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling advances the id again. For protocol version 5 or above it also closes
                // the device config socket for the mode the device uses.
                if (null != deviceInfo && deviceInfo.getPver() >= 5) {
                    stopOneKeyAlarmSetting(deviceInfo.isbIsMRMode());
                } else {
                    stopOneKeyAlarmSetting();
                }
            }
        });
        // The thread holds the fragment through a WeakReference and reports through message 10608.
        new OneKeyAlarmSettingThread(mOneKeyAlarmId, this, deviceInfo, position).start();
    }

    /**
     * Also called by the 10608 and 10179 handlers when a result arrives, which closes the request
     * so its thread can send nothing more.
     */
    private void stopOneKeyAlarmSetting() {
        mOneKeyAlarmId++;
        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 06");
        mBaseActivity.dismissLoadingDialog();
    }

    private void stopOneKeyAlarmSetting(boolean isMRMode) {
        mOneKeyAlarmId++;
        LoginHelper.closeDeviceConfigSocket(isMRMode);
        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 06");
        mBaseActivity.dismissLoadingDialog();
    }

    /**
     * Used after a failed toggle on a 4G low-power device. A LAN-mode new-platform device whose
     * phone is on some other Wi-Fi gets the connect-to-AP dialog instead, and the retry count does
     * not rise.
     */
    private void retryOneKeyAlarmSetting(int position) {
        LogUtil.i("DeviceListItemFragment", "run: retryOneKeyAlarmSetting -> pos = " + position);
        mOneKeyAlarmId++;
        final DeviceInfo deviceInfo = mDeviceListData.get(position);
        if (deviceInfo != null && deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
            String currentWiFiName = getCurrentWiFiName();
            String connectApName = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceInfo.getnDevID();
            // An empty SSID means no Wi-Fi name could be read, and the retry then proceeds.
            // connectApName is the HSC AP prefix followed by the device id.
            if (!currentWiFiName.equals("") && !currentWiFiName.equals(connectApName)) {
                showConnectAPDialog(connectApName);
                return;
            }
        }
        // Each real retry raises the counter that the 10608 handler caps at 3.
        mOneKeyAlarmReTryCount++;
        LogUtil.i("LoadingTAG", "run: showLoading 02");
        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                if (null != deviceInfo && deviceInfo.getPver() >= 5) {
                    stopOneKeyAlarmSetting(deviceInfo.isbIsMRMode());
                } else {
                    stopOneKeyAlarmSetting();
                }
            }
        });
        new OneKeyAlarmSettingThread(mOneKeyAlarmId, this, deviceInfo, position).start();
    }

    /**
     * 打开消息详情页
     *
     * @param objDeviceInfo 设备信息
     * @param position      item position
     */
    public void gotoDeviceAlarmMessageActivity(DeviceInfo objDeviceInfo, int position) {
        LogUtil.d("DeviceListItemFragment", "gotoDeviceAlarmMessageActivity deviceID = " + position);
        DeviceAlarmMessageActivity.actionStart(mBaseActivity, position, objDeviceInfo);
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", objDeviceInfo.getnDevID());
            mBaseActivity.setResult(200, intent);
            mBaseActivity.finish();
        }
        // After alarm messages open, the parent is asked to load an interstitial ad.
        if (null != mDeviceListFragment) {
            mDeviceListFragment.startLoadInterstitialAd();
        }
    }

    /**
     * 分享设备
     *
     * @param objDeviceInfo 设备信息
     */
    public void gotoDeviceShareActivity(DeviceInfo objDeviceInfo) {
        LogUtil.d("DeviceListItemFragment", "gotoDeviceAlarmMessageActivity deviceID = " + objDeviceInfo.getnDevID());
        if (GlobalDefines.sAPPMode == 0) {
            //游客不能进行分享操作
            mBaseActivity.showToast(getString(R.string.str_not_login_toast), Toast.LENGTH_SHORT);
        } else {
            LogUtil.d("DeviceListItemFragment", "clickShareDevice platform=" + objDeviceInfo.getPlatformType());
            // An old-platform device needs a stored password, and the user then picks link sharing
            // (type 0) or QR sharing (type 1). New-platform devices always share by link.
            if (objDeviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {//旧版H5

                if (TextUtils.isEmpty(objDeviceInfo.getStrPassword())) {
                    mBaseActivity.showToast(getString(R.string.str_not_login_toast), Toast.LENGTH_SHORT);
                } else {
                    SelectShareAuthorityDialog selectShareAuthorityDialog = new SelectShareAuthorityDialog(mBaseActivity, ((dialog, type) -> {
                        switch (type) {
                            case 0:
                                shareDeviceH5(objDeviceInfo.getnDevID());
                                break;
                            case 1:
                                DeviceConfigSettingActivity.actionStartForShareDeviceQr(mBaseActivity, objDeviceInfo);
                                break;

                        }
                        dialog.dismiss();
                    }));
                    selectShareAuthorityDialog.show();
                }
            } else {//新版H5
                shareDeviceH5(objDeviceInfo.getnDevID());
            }
        }
    }


    private void shareDeviceH5(final int deviceId) {
        // getShareLink only starts the request, so on the search screen the activity finishes
        // right after, before the link arrives.
        getShareLink(deviceId);
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceId);
            mBaseActivity.setResult(200, intent);
            mBaseActivity.finish();
        }
    }

    /**
     * Success requires result 0 and error_code 0 in the JSON. The link then opens in H5PayActivity
     * with the device id and a version parameter appended. A cancelled call reports nothing; every
     * other failure shows the no-network toast.
     */
    private void getShareLink(final int deviceId) {
        LogUtil.d("DeviceListItemFragment", "getShareLink deviceId = " + deviceId);
        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5Link();
            }
        });
        OkHttpUtil.getH5Link(mBaseActivity, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("DeviceListItemFragment", "getH5Link onFailure exception: " + e.toString());
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("DeviceListItemFragment", "getH5Link onResponse");
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (responseData != null && !call.isCanceled()) {
                        LogUtil.i("DeviceListItemFragment", "getH5Link onResponse responseData: " + responseData);
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int result = jsonObject.getInt("result");
                            int errorCode = jsonObject.getInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                final String link = jsonObject.getString("share_link");
                                if (mBaseFragmentHandler != null) {
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBaseActivity.dismissLoadingDialog();
                                            // The H5 page opens with code 0 from the main thread
                                            // after loading is dismissed.
                                            H5PayActivity.actionStart(mBaseActivity, link + "&device_id=" + deviceId + "&version=1.3.20", 0);
                                        }
                                    });
                                }
                            } else {
                                sendFailureMsg(errorCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendFailureMsg(-1);
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            // Called on OkHttp's callback thread; the toast is posted to the fragment handler.
            private void sendFailureMsg(int err) {
                LogUtil.d("DeviceListItemFragment", "getH5Link sendFailureMsg");
                if (mBaseFragmentHandler != null && mBaseActivity != null) {
                    mBaseActivity.dismissLoadingDialog();
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d("DeviceListItemFragment", "getH5Link sendFailureMsg showToast");
                            mBaseActivity.showToast(R.string.str_no_network);
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新列表UI
     *
     * @param notifyAll 是否刷新所有子项
     * @param position  刷新单项时的位置索引
     */
    public void showAppropriateView(boolean notifyAll, int position) {
        // Chooses between the list and the empty layout. An empty group hides the RecyclerView and
        // shows its empty view. Only when DeviceManager holds no devices at all does the parent
        // switch to its no-device layout. A non-empty group refreshes every row, or only position.
        LogUtil.i("DeviceListItemFragment", "run: showAppropriateView -> notifyAll = " + notifyAll + " position = " + position);
        if (null == binding) {
            return;
        }
        if (null == mDeviceListData || mDeviceListData.size() == 0) {
            //设备列表为空，则隐藏RecyclerView并显示空布局
            if (binding.recyclerEmptySupportRecyclerView.getVisibility() == View.VISIBLE) {
                binding.recyclerEmptySupportRecyclerView.setVisibility(View.GONE);
                binding.recyclerEmptySupportRecyclerView.setEmptyViewVisible(mFragmentGroupID, mBaseActivity);
            }
            if (null != mDeviceListFragment && DeviceManager.getInstance().isDeviceListEmpty()) {//若设备列表为空，则显示空布局
                mDeviceListFragment.showWithoutDeviceLayout();
            }
        } else {
            //设备列表不为空，则显示列表布局
            if (binding.recyclerEmptySupportRecyclerView.getVisibility() != View.VISIBLE) {
                binding.recyclerEmptySupportRecyclerView.setVisibility(View.VISIBLE);
            }
            if (null == mRecyclerAdapter) {
                LogUtil.e("DeviceListItemFragment", "run: showAppropriateView adapter = null!!");
                initAdapter();
            }
            LogUtil.i("DeviceListItemFragment", "run: showAppropriateView notifyAll = " + notifyAll);
            if (notifyAll) {
                mRecyclerAdapter.notifyDataSetChanged();
            } else {
                //只刷新指定索引的子项
                mRecyclerAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * 更新列表数据到UI
     */
    public void updateListDataAndUI() {
        // Full reload: DeviceManager reloads from the database, this group's list is rebuilt and
        // handed to the parent, and the view refreshes. In the search screen the current key is
        // re-applied and result 100 is set.
        LogUtil.i("DeviceListItemFragment", "run: updateListDataAndUI");
        DeviceManager.getInstance().loadAllDevicesFromDB();
        initDeviceData();//更新设备信息
        if (null != mDeviceListFragment) {
            mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
        }
        //检测列表是否为空，选择适合的布局
        showAppropriateView(true, 0);
        // Push registration is refreshed when pushes are being received and either 120 s passed
        // since the last update or sUpdateImmediately is set. Example: last update 90 s ago and
        // the flag false → no refresh; after a delete, which sets the flag, it runs.
        if (PushManager.isRecvMsg) {
            if (System.currentTimeMillis() - GlobalDefines.sLatestUpdateTime > 120000 || GlobalDefines.sUpdateImmediately) {
                PushManager.getInstance().updatePush(mBaseActivity);
            }
        }
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            searchDevice(searchKey);
            mBaseActivity.setResult(100);
        }
    }

    /**
     * Login without QR content and without an event context.
     */
    public void startLogin(DeviceInfo deviceInfo, int position, int clickEvent) {
        startLogin(deviceInfo, position, clickEvent, null);
    }

    /**
     * 开始登录设备
     *
     * @param deviceInfo    设备信息
     * @param position      item position
     * @param nClickEvent   设备列表点击事件ID
     * @param strQRNetParam 扫码分享登录时strQRNet参数，非扫码其他类型参数为空
     */
    public void startLogin(DeviceInfo deviceInfo,
                           final int position,
                           final int nClickEvent,
                           String strQRNetParam) {
        startLogin(deviceInfo, position, nClickEvent, strQRNetParam, 0);
    }

    /**
     * 登录起始入口
     */
    public void startLogin(DeviceInfo info, int position, int loginType, String contentQR, int ectx){
        // Clears isStopOperation so that a stop request left from an earlier operation cannot
        // cancel this login.
        BaseActivity.isStopOperation = false;
        if (!mStartLogin && null != info) {
            LogUtil.i("DeviceListItemFragment", "run: startLogin -> deviceID: " + info.getnDevID());
            final DeviceInfo deviceinfo = info;
            final int nPostion = position;
            LogUtil.i("DeviceListItemFragment", "run: startLogin -> deviceInfo: " + deviceinfo.toString() + "," +
                    "id=" + deviceinfo.getnDevID() + ",position=" + nPostion + "," +
                    "loginType=" + loginType);
            // For a LAN-mode new-platform device, if the phone is on a device AP whose name
            // carries another device id, the user is asked to join this device's AP and nothing
            // else changes.
            if (deviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW &&
                    (deviceinfo.isLanPassMode() || deviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                String ssid = getCurrentWiFiName();
                if (com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(ssid)) {
                    if (com.ralnoto.sdk.tools.GlobalDefines.parseDeviceIDFormAPName(ssid) != deviceinfo.getnDevID()) {
                        showConnectAPDialog(com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceinfo.getnDevID());
                        return;
                    }
                }
            }
            // A new login clears the one-shot routing flags, then stores the device, row and login
            // type that the handlers and retries read.
            mIsGoToSetLanPass = false;
            isGoToNetworkSetting = false;
            isGoToOta = false;
            mStartLogin = true;
            mLoginType = loginType;
            mDeviceinfo = deviceinfo;
            mPosition = nPostion;
            if (mDeviceinfo != null) {
                LogUtil.i("DeviceListItemFragment", "run: startLogin -> mDeviceID: " + mDeviceinfo.getnDevID() +
                        ", mUserName: " + deviceinfo.getStrUsername());
            }
            boolean is4GDevice = false;
            boolean blReturn = false;
            boolean isLANDevice = false;

            final int deviceId = deviceinfo.getnDevID();
            if (GlobalDefines.is4GDevice(deviceinfo.getDeviceModel()) || "HsXMPlCD".equals(deviceinfo.getModel())) {
                is4GDevice = true;
            }
            if (deviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                blReturn = true;
            }
            if (deviceinfo.getnOnLineStat() == 101) {
                isLANDevice = true;
            }
            final boolean is4g = is4GDevice;
            final boolean isIoT = blReturn;
            final boolean isLan = isLANDevice;
            final int p2pId = deviceinfo.getP2pIdx();
            int pwdFailAmount = 0;
            // Password failure counts live in DeviceManager keyed by device id, so they outlive
            // this fragment. handleLoginSuccess removes the entry after a successful login.
            Map<Integer, Integer> mapPwdFailAmount = DeviceManager.getInstance().getDevicePwdFailAmountMap();
            if (mapPwdFailAmount.containsKey(deviceId)) {
                pwdFailAmount = mapPwdFailAmount.get(deviceId);
            }

            // 密码错误次数过多时，180秒内改为弹出登录失败对话框
            if (pwdFailAmount >= 5) {
                long lastFailTime = DeviceManager.getInstance().getLastPwdErrTimeByDeviceId(deviceId);
                // Seconds since the last wrong password. Example: 5 failures, the last 120 s ago →
                // the dialog opens instead of a login; 200 s ago → the entry is removed and a
                // normal login follows with the count reset.
                long time = (System.currentTimeMillis() - lastFailTime) / 1000;
                if (time < 180) {
                    SettingFailToLoginDialog failToLoginDialog = SettingFailToLoginDialog.newInstance();
                    if (failToLoginDialog != null) {
                        // The dialog is given the count plus one.
                        failToLoginDialog.setPwdFailAmount(deviceId, pwdFailAmount + 1);
                        failToLoginDialog.show(mBaseActivity.getSupportFragmentManager(), "SettingFailToLoginDialog");
                        failToLoginDialog.setOnDialogButtonClickListener(new SettingFailToLoginDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onConfirmClick(String user,
                                                       String pwd) {
                                LogUtil.i("LoadingTAG", "run: showLoading 04");
                                // Confirming counts another attempt, saves the typed credentials
                                // locally, sets sync code 2 unless it is 1, and in sAPPMode 1
                                // sends them to the server. It then runs the same network check
                                // and LoginThread start as the normal path below.
                                Map<Integer, Integer> mapPwdFailAmount = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                                int pwdFailAmount = 0;
                                if (mapPwdFailAmount.containsKey(deviceId)) {
                                    pwdFailAmount = mapPwdFailAmount.get(deviceId);
                                }
                                mapPwdFailAmount.put(deviceId, pwdFailAmount + 1);
                                mDeviceinfo.setStrUsername(user);
                                mDeviceinfo.setStrPassword(pwd);
                                DeviceInfo deviceInfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                                int error = DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo);
                                if (error == 0) {
                                    if (DeviceManager.getInstance().getSynchronizedCode(mDeviceinfo.getnDevID()) != 1) {
                                        DeviceManager.getInstance().updateSynchronizedCode(mDeviceinfo.getnDevID(), 2);
                                    }
                                    if (GlobalDefines.sAPPMode == 1) {
                                        startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(),
                                                mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                                    }
                                }
                                if (null != mDeviceListFragment) {
                                    if (mDeviceListFragment.mIsLanSearching) {
                                        mDeviceListFragment.stopLanSearch();
                                    }
                                }
                                if (!Functions.isNetworkAvailable(mBaseActivity)) {
                                    mBaseActivity.showToast(mBaseActivity.getString(R.string.str_no_network), 0);
                                    mStartLogin = false;
                                    return;
                                }
                                mLoginThreadID++;
                                LogUtil.i("LoadingTAG", "run: showLoading 03");
                                mBaseActivity.showLoadingDialog(false,
                                        mBaseActivity.getResources().getString(R.string.loading_tips_cancel_login)
                                        , new LoadingDialog.LoadingDialogOnCancelListener() {
                                            @Override
                                            public void onCancel() {
                                                // Only play logins report a cancel event; other
                                                // types cancel silently.
                                                if (loginType == 1) {
                                                    stopLogin(ectx, deviceId, is4g, isIoT, isLan, p2pId);
                                                } else {
                                                    stopLogin();
                                                }
                                                if (mGetDeviceConfigureManager != null) {
                                                    stopDeviceConfigureManagerThread();
                                                }
                                                mBaseActivity.stopSetPanoThread();
                                            }
                                        });
                                mLoginTimes = 1;
                                mLoginPKeyErrTimes = 0;
                                LogUtil.i("DeviceListItemFragment", "run: LoginThread 00");
                                new LoginThread(mLoginThreadID, deviceinfo, DeviceListItemFragment.this, position,
                                        contentQR, ectx).start();
                                mStartLogin = false;
                            }

                            @Override
                            public void onForgotClick() {
                                AuthorizeActivity.actionStartForResult(mAttachActivity, 2, deviceId);
                            }

                            @Override
                            public void onCancelClick() {

                            }
                        });
                    }
                    // The dialog path always ends the call here; the login starts only if the user
                    // confirms.
                    mStartLogin = false;
                    return;
                } else {
                    // Outside the 180 s window the count starts over, so five more failures are
                    // needed before the dialog returns.
                    if (mapPwdFailAmount.containsKey(deviceId)) {
                        mapPwdFailAmount.remove(deviceId);
                    }
                }
            }

            // A running LAN search is stopped before any login.
            if (null != mDeviceListFragment) {
                if (mDeviceListFragment.mIsLanSearching) {
                    mDeviceListFragment.stopLanSearch();
                }
            }

            // Without a network, a LAN-mode IoT device shows the connect-to-AP dialog and other
            // devices show a toast; an auto-test run records -1.
            if (mBaseActivity != null && !Functions.isNetworkAvailable(mBaseActivity)) {
                if (isIoT && (deviceinfo.isLanPassMode() || deviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                    showConnectAPDialog(com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceinfo.getnDevID());
                } else {
                    mBaseActivity.showToast(mBaseActivity.getString(R.string.str_no_network), 0);
                }
                mStartLogin = false;
                if (GlobalConfiguration.sIsShowAutoTest && AutoTestManager.getInstance().isTesting()) {
                    AutoTestManager.getInstance().setLoginResult(-1, "null");
                }
                return;
            } else {
                // The id advances only here, with a network available, so the LoginThread below
                // starts a fresh generation.
                mLoginThreadID++;
            }
            LogUtil.i("LoadingTAG", "run: showLoading 03");
            if (null != mBaseActivity) {
                String message = mBaseActivity.getResources().getString(R.string.loading_tips_cancel_login);
                // Cancelling the loading dialog stops the login (reporting a cancel event for play
                // logins when ectx is set), stops a running config fetch, and stops the activity's
                // pano setup thread.
                mBaseActivity.showLoadingDialog(false, message
                        , new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                if (loginType == 1) {
                                    stopLogin(ectx, deviceId, is4g, isIoT, isLan, p2pId);
                                } else {
                                    stopLogin();
                                }
                                if (mGetDeviceConfigureManager != null) {
                                    stopDeviceConfigureManagerThread();
                                }
                                mBaseActivity.stopSetPanoThread();
                            }
                        });
            }
            // Both fallback counters restart for every new login.
            mLoginTimes = 1;
            mLoginPKeyErrTimes = 0;
            LogUtil.i("DeviceListItemFragment", "run: LoginThread 01");
            new LoginThread(mLoginThreadID, deviceinfo, DeviceListItemFragment.this, position, contentQR
                    , ectx).start();
            mStartLogin = false;
        }
    }


    /**
     * Cancels without reporting an event.
     */
    private void stopLogin() {
        stopLogin(0, 0, false, false, false, 0);
    }

    /**
     * Invalidates the running LoginThread by advancing mLoginThreadID and re-allows the
     * full-screen call. With a nonzero ectx the cancel is reported against the click that started
     * the login. Retries also call it just before starting a new thread, so the new thread takes
     * the advanced id.
     */
    private void stopLogin(int ectx, int deviceId,
                           boolean is4g, boolean isIoT, boolean isLan, int p2pId) {
        LogUtil.i("DeviceListItemFragment", "stopLogin");
        mLoginThreadID++;
        BaseActivity.isShowFullScreenCall = true;
        if (ectx != 0) {
            EventLoginCancel eventCancelLogin = new EventLoginCancel(ectx, deviceId, is4g, isIoT, isLan, p2pId);
            EventReportManager.getInstance().devLoginCancel(eventCancelLogin);
        }
    }

    /**
     * Receives the messages the threads send. 10407 comes from LoginThread, 10404 from
     * UpdateDeviceThread, 10608 from OneKeyAlarmSettingThread, 10135 from share deletion, 10409
     * from UserConfigThread, 10172 from ActivateDeviceThread and its timeout, 10411/10410 from
     * DeviceConfigureManagerThread, and 10174 from checkOtaInfo. 10179 carries bundles with the
     * keys given to startSetPanoThread.
     */
    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        LogUtil.i("DeviceListItemFragment", "handleMessage: what = " + msg.what + " arg1 = " + msg.arg1 + " arg2 = " + msg.arg2);
        // While isStopOperation is set, login (10407) and settings (10411) results are dropped and
        // the flag is consumed. A dropped login that carries an event context is reported as
        // cancelled. Other messages pass through.
        if (BaseActivity.isStopOperation) {
            LogUtil.e("DeviceListItemFragment", "需终止操作 msgWhat = " + msg.what);
            if (msg.what == 10407 || msg.what == 10411) {
                if (msg.what == 10407) {
                    if (msg.getData() != null) {
                        int eventReportRecordNO = msg.getData().getInt("KEY_INT_ECTX");
                        DeviceInfo deviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                        if (eventReportRecordNO != 0 && deviceInfo != null) {
                            EventLoginCancel eventLoginCancel = new EventLoginCancel(eventReportRecordNO, deviceInfo.getnDevID(),
                                    GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel()),
                                    deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                                    deviceInfo.getnOnLineStat() == 101, deviceInfo.getP2pIdx());
                            EventReportManager.getInstance().devLoginCancel(eventLoginCancel);
                        }
                    }
                }
                BaseActivity.isStopOperation = false;
                return;
            }
        }
        if (msg.what == 10407) {
            if (msg.arg1 == 10000) {
                if (msg.getData() != null) {
                    LoginHandle loginHandle = msg.getData().getParcelable("KEY_LOGIN_HANDLE");
                    DeviceInfo deviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                    // Domestic old-platform pano bulbs (already flagged, or detected from the
                    // handle) are marked in DeviceManager and handed, with this handler and the
                    // login bundle, to the activity's pano setup thread instead of finishing here.
                    if (!GlobalConfiguration.sIsOversea && deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(loginHandle))) {
                        deviceInfo.setPanoBulb(true);
                        DeviceManager.getInstance().setPanoBulb(deviceInfo.getnDevID(), true);
                        mBaseActivity.startSetPanoThread(mBaseFragmentHandler, deviceInfo, loginHandle, null, msg.getData());
                    } else {
                        handleLoginSuccess(msg.getData());
                    }
                }
            } else {
                String strQRContent = null;//二维码设备内容
                int eventReportRecordNO = 0;//事件上报记录号
                BaseActivity.isShowFullScreenCall = true;
                int failMessageStatus;
                if (msg.getData() != null) {
                    strQRContent = msg.getData().getString("KEY_STR_QR_CONTENT");
                    eventReportRecordNO = msg.getData().getInt("KEY_INT_ECTX");
                }
                // The fail-dialog type comes from the row the login started on: online state 101
                // or 102 gives 15 for 4G and 14 otherwise, a doorbell gives 8, otherwise 11 for 4G
                // and 1 for the rest. A message without data gives 17.
                if (msg.getData() != null) {
                    int position = msg.getData().getInt("KEY_INT_LOGIN_POSITION");
                    DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = mDeviceListData.get(position);
                    if (deviceInfoWithAlarmMessage != null && (deviceInfoWithAlarmMessage.getnOnLineStat() == 101 || deviceInfoWithAlarmMessage.getnOnLineStat() == 102)) {
                        if (GlobalDefines.is4GDevice(deviceInfoWithAlarmMessage.getDeviceModel()) || "HsXMPlCD".equals(deviceInfoWithAlarmMessage.getModel())) {
                            failMessageStatus = 15;
                        } else {
                            failMessageStatus = 14;
                        }
                    } else if (deviceInfoWithAlarmMessage != null && GlobalDefines.isDoorBellDevice(deviceInfoWithAlarmMessage.getDeviceModel())) {
                        failMessageStatus = 8;
                    } else {
                        if (GlobalDefines.is4GDevice(deviceInfoWithAlarmMessage.getDeviceModel()) || "HsXMPlCD".equals(deviceInfoWithAlarmMessage.getModel())) {
                            failMessageStatus = 11;
                        } else {
                            failMessageStatus = 1;
                        }
                    }
                } else {
                    failMessageStatus = 17;
                }
                // arg2 carries LoginThread's result code. -257 also covers exhausted retries and a
                // null handle.
                switch (msg.arg2) {
                    case -257:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 0");
                        // -257 on a LAN-mode new-platform device shows the unable-to-connect
                        // dialog naming the device AP, preferring the parent's copy; other devices
                        // get the normal fail dialog.
                        if (!mBaseActivity.isFinishing() && mDeviceinfo != null) {
                            if (mDeviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (mDeviceinfo.isLanPassMode() || mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                                mBaseActivity.dismissLoadingDialog();
                                String apSSId = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + mDeviceinfo.getnDevID();
                                if (mDeviceListFragment != null) {
                                    mDeviceListFragment.showUnableToConnectLanDeviceDialog(apSSId);
                                } else {
                                    showUnableToConnectLanDeviceDialog(apSSId);
                                }
                            } else {
                                handleLoginFailed(failMessageStatus, msg.getData());
                            }
                        } else {
                            handleLoginFailed(failMessageStatus, msg.getData());
                        }
                        LogCollectManager.submitDeviceLoginLogInfo();
                        break;
                    case -263:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 1");
                        handleLoginFailed(failMessageStatus, msg.getData());
                        LogCollectManager.submitDeviceLoginLogInfo();
                        break;
                    case -261:
                    case -260:
                        // -260/-261 on a shared device only shows the wrong-credentials dialog; no
                        // fallback is tried.
                        if (mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                            LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 3");
                            handleLoginFailed(mBaseActivity.getString(R.string.str_result_login_failed_title), mBaseActivity.getString(R.string.str_username_or_pwd_error));
                            break;
                        }
                        // LAN-mode devices ask for the LAN password again. Confirming stores it
                        // through updateLanDevicePassword and restarts the login with it.
                        if (mDeviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (mDeviceinfo.isLanPassMode() || mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                            //弹出修改局域网密码框
                            BaseActivity.isShowFullScreenCall = false;
                            int finalEventReportRecordNO = eventReportRecordNO;
                            String finalStrQRContent = strQRContent;
                            mInputLanDevicePasswordDialog = new LanDeviceInputPasswordDialog(mBaseActivity).setTitle(getString(R.string.lan_pass_error)).setContent(getString(R.string.input_again)).setContentGravity(Gravity.CENTER).setInputHint(getString(R.string.pls_input_password_title)).setListener2(new LanDeviceInputPasswordDialog.OnClickLister2() {
                                @Override
                                public void onClickConfirm(String pwd) {
                                    LogUtil.d("DeviceListItemFragment", "showInputLanPassDialog-onClickConfirm() called with: password = [***]");
                                    mInputLanDevicePasswordDialog.dismiss();
                                    mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            if (mLoginType == 1) {
                                                boolean is4G = GlobalDefines.is4GDevice(mDeviceinfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceinfo.getModel());
                                                boolean isNew = (mDeviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW);
                                                boolean isOnline = (mDeviceinfo.getnOnLineStat() == 101);
                                                int p2pIndex = mDeviceinfo.getP2pIdx();
                                                stopLogin(finalEventReportRecordNO, mDeviceinfo.getnDevID(), is4G, isNew, isOnline, p2pIndex);
                                            } else {
                                                stopLogin();
                                            }
                                            mBaseActivity.stopSetPanoThread();
                                        }
                                    });
                                    // The typed password goes into mDeviceinfo, so the retry
                                    // thread below logs in with it.
                                    mDeviceinfo.setStrPassword(pwd);
                                    LogUtil.d("DeviceListItemFragment", "showInputLanPassDialog-onClickConfirm: updateLanDevice=" + DeviceManager.getInstance().updateLanDevicePassword(mDeviceinfo.getnDevID(), pwd));

                                    // stopLogin runs before the new thread, so the thread takes
                                    // the advanced id and any earlier one can no longer report.
                                    stopLogin();
                                    LogUtil.i("DeviceListItemFragment", "run: LoginThread 04-1");
                                    new LoginThread(mLoginThreadID, mDeviceinfo, DeviceListItemFragment.this, mPosition, finalStrQRContent, finalEventReportRecordNO).start();
                                }

                                @Override
                                public void onClickCancel() {
                                    BaseActivity.isShowFullScreenCall = true;
                                }
                            });
                            mInputLanDevicePasswordDialog.show();
                            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 07-1");
                            mBaseActivity.dismissLoadingDialog();
                        } else {
                            // Owned devices go through the fallback chain. The first failure
                            // retries on a copy with username admin and an empty password, so
                            // mDeviceinfo keeps the saved credentials.
                            if (mLoginTimes == 1) {
                                //登录使用帐号admin+密码空
                                LogUtil.i("DeviceListItemFragment", "run: HandleMessage -> 尝试使用空密码校验");
                                mLoginTimes = 2;
                                DeviceInfo deviceinfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                                deviceinfo.setStrUsername("admin");
                                deviceinfo.setStrPassword("");
                                stopLogin();
                                LogUtil.i("DeviceListItemFragment", "run: LoginThread 02");
                                new LoginThread(mLoginThreadID, deviceinfo, DeviceListItemFragment.this, mPosition, strQRContent, eventReportRecordNO).start();
                            } else if (GlobalConfiguration.sIsV380Pro && mLoginTimes == 2) {
                                //再次登录使用帐号admin+密码123456
                                mLoginTimes = 3;
                                // sIsV380Pro builds add a third try with the fixed admin password
                                // set in the code.
                                DeviceInfo deviceinfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                                deviceinfo.setStrUsername("admin");
                                deviceinfo.setStrPassword("123456");
                                stopLogin();
                                LogUtil.i("DeviceListItemFragment", "run: LoginThread 03");
                                new LoginThread(mLoginThreadID, deviceinfo, DeviceListItemFragment.this, mPosition, strQRContent, eventReportRecordNO).start();
                            } else {
                                LogUtil.i("DeviceListItemFragment", "弹出密码输入框");
                                // When the fallbacks are used up the password dialog opens, and
                                // mIsShowFailToLoginDlg makes the next success save what the user
                                // typed.
                                mIsShowFailToLoginDlg = true;
                                int devId = mDeviceinfo.getnDevID();
                                Map<Integer, Integer> pwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                                int pwFailAmount = 0;
                                if (pwdFailAmountMap.containsKey(devId)) {
                                    pwFailAmount = pwdFailAmountMap.get(devId);
                                }
                                SettingFailToLoginDialog stfDialog = SettingFailToLoginDialog.newInstance();
                                if (stfDialog != null) {
                                    BaseActivity.isShowFullScreenCall = false;
                                    stfDialog.setPwdFailAmount(devId, pwFailAmount);
                                    stfDialog.show(mBaseActivity.getSupportFragmentManager(), "SettingFailToLoginDialog");
                                    int finalEventReportRecordNO1 = eventReportRecordNO;
                                    String finalStrQRContent1 = strQRContent;
                                    stfDialog.setOnDialogButtonClickListener(new SettingFailToLoginDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onConfirmClick(String username, String password) {
                                            LogUtil.i("LoadingTAG", "run: showLoading 04");
                                            Map<Integer, Integer> pwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                                            int failAmount = 0;
                                            if (pwdFailAmountMap.containsKey(devId)) {
                                                failAmount = pwdFailAmountMap.get(devId);
                                            }
                                            // Each confirm raises the stored failure count that
                                            // startLogin checks for its 5-failure, 180 s rule.
                                            pwdFailAmountMap.put(devId, failAmount + 1);
                                            mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    if (mLoginType == 1) {
                                                        boolean is4G = GlobalDefines.is4GDevice(mDeviceinfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceinfo.getModel());
                                                        boolean isNew = (mDeviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW);
                                                        boolean isOnline = (mDeviceinfo.getnOnLineStat() == 101);
                                                        int p2pIndex = mDeviceinfo.getP2pIdx();
                                                        stopLogin(finalEventReportRecordNO1, mDeviceinfo.getnDevID(), is4G, isNew, isOnline, p2pIndex);
                                                    } else {
                                                        stopLogin();
                                                    }
                                                }
                                            });
                                            mDeviceinfo.setStrUsername(username);
                                            mDeviceinfo.setStrPassword(password);
                                            DeviceInfo deviceInfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                                            // The typed credentials are saved locally first. Sync
                                            // code 2 is set unless it is already 1, and sAPPMode 1
                                            // also sends them to the server.
                                            if (DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo) == 0) {
                                                if (DeviceManager.getInstance().getSynchronizedCode(mDeviceinfo.getnDevID()) != 1) {
                                                    DeviceManager.getInstance().updateSynchronizedCode(mDeviceinfo.getnDevID(), 2);
                                                }
                                                if (GlobalDefines.sAPPMode == 1) {
                                                    startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                                                }
                                            }
                                            stopLogin();
                                            LogUtil.i("DeviceListItemFragment", "run: LoginThread 04");
                                            new LoginThread(mLoginThreadID, mDeviceinfo, DeviceListItemFragment.this, mPosition, finalStrQRContent1, finalEventReportRecordNO1).start();
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            //弹出密码提示框后，选择"取消"，放开全屏
                                            BaseActivity.isShowFullScreenCall = true;
                                        }

                                        @Override
                                        public void onForgotClick() {
                                            AuthorizeActivity.actionStartForResult(mAttachActivity, 2, mDeviceinfo.getnDevID());
                                        }
                                    });
                                }
                                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 07");
                                mBaseActivity.dismissLoadingDialog();
                            }
                        }
                        break;
                    case 1103:
                        // A 1103 result refetches the device pKey and logs in again at most twice
                        // per login; the third 1103 fails. Example: 1103, 1103, 1103 → refetch,
                        // refetch, fail dialog.
                        mLoginPKeyErrTimes += 1;
                        if (mLoginPKeyErrTimes > 2) {
                            handleLoginFailed(failMessageStatus, msg.getData());
                            LogCollectManager.submitDeviceLoginLogInfo();
                        } else {
                            // threadId snapshots mLoginThreadID, so a cancel or a new login while
                            // the HTTP call runs makes the callbacks do nothing.
                            int threadId = mLoginThreadID;
                            int finalFailMessageStatus = failMessageStatus;
                            int finalEventReportRecordNO2 = eventReportRecordNO;
                            String finalStrQRContent2 = strQRContent;
                            OkHttpUtils.getDevicePKey(mDeviceinfo.getnDevID(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (threadId != mLoginThreadID) {
                                                return;
                                            }
                                            handleLoginFailed(finalFailMessageStatus, msg.getData());
                                            LogCollectManager.submitDeviceLoginLogInfo();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String pKey = OkHttpUtils.parseDevicePKeyResp(call, response);
                                    if (threadId != mLoginThreadID) {
                                        return;
                                    }
                                    if (pKey != null) {
                                        // The new pKey is written to the database and to
                                        // mDeviceinfo before the retry uses it.
                                        LogUtil.d("DeviceListItemFragment", "getDevicePKey onResponse: updateDevicePKey=" + DatabaseManager.updateDevicePKey(mDeviceinfo.getnDevID(), pKey));
                                        mDeviceinfo.setpKey(pKey);
                                        if (threadId != mLoginThreadID) {
                                            return;
                                        }
                                        stopLogin();
                                        new LoginThread(mLoginThreadID, mDeviceinfo, DeviceListItemFragment.this, mPosition, finalStrQRContent2, finalEventReportRecordNO2).start();
                                    } else {
                                        mBaseFragmentHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (threadId != mLoginThreadID) {
                                                    return;
                                                }
                                                handleLoginFailed(finalFailMessageStatus, msg.getData());
                                                LogCollectManager.submitDeviceLoginLogInfo();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        break;
                    case -259:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 2");
                        handleLoginFailed(failMessageStatus, msg.getData());
                        LogCollectManager.submitDeviceLoginLogInfo();
                        break;
                    case -277:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 5");
                        handleLoginFailed(failMessageStatus, msg.getData());
                        break;
                    case 1109:
                        // 1109 and 1110 only show their toasts; no fail dialog and no log
                        // submission follow.
                        mBaseActivity.showToast(R.string.device_not_open_lan_connect_permission);
                        break;
                    case 1110:
                        mBaseActivity.showToast(R.string.device_already_connect_wan_so_lan_connect_not_available);
                        break;
                    default:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 6");
                        handleLoginFailed(failMessageStatus, msg.getData());
                        LogCollectManager.submitDeviceLoginLogInfo();
                        break;
                }
            }
        } else if (msg.what == 10404) {
            // Server update result from UpdateDeviceThread. Success sets the sync code to 0 unless
            // it is 1 and forwards the values to authorizedShareUpdateInfo. A 401 failure goes to
            // the activity's token handling; any other failure logs the device id from msg.obj to
            // the device-list log collector.
            if (msg.arg1 == 10000) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int deviceID = bundle.getInt("KEY_LOGIN_DEVICE_ID");
                    int platformType = bundle.getInt("KEY_PLATFORM_TYPE");
                    String username = bundle.getString("username");
                    String password = bundle.getString("password");
                    String nickname = bundle.getString("nickname");
                    //更新DeviceInfo同步码
                    if (DeviceManager.getInstance().getSynchronizedCode(deviceID) != 1) {
                        DeviceManager.getInstance().updateSynchronizedCode(deviceID, 0);
                    }
                    // Device id, platform type, username, password and nickname fill
                    // authorizedShareUpdateInfo's five slots in that order.
                    authorizedShareUpdateInfo(deviceID, platformType, username, password, nickname);
                }
            } else {
                if (msg.arg2 == 401) {
                    mBaseActivity.handleToken401();
                }else {
                    try {
                        int deviceID = (int)msg.obj;
                        LogUtil.i("DeviceListItemFragment", "run: handleMessage -> MSG_WHAT_UPDATE_DEVICE_INFO -> failure -> deviceID: " + deviceID);
                        ArrayList<Integer> deviceIdList = new ArrayList<>();
                        deviceIdList.add(deviceID);
                        LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(3, deviceIdList, -1));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } else if (msg.what == 10608) {
            LogUtil.i("DeviceListItemFragment", "run: handlemessage MSG_WHAT_ONE_KEY_ALARM_SETTING -> msg.arg1 = " + msg.arg1 + ", msg.arg2 = " + msg.arg2);
            // Closes the request first: mOneKeyAlarmId advances and loading is dismissed.
            stopOneKeyAlarmSetting();
            if (msg.arg1 == 10000) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int result = bundle.getInt("KEY_ONE_KEY_ALARM_RESULT");
                    int pos = bundle.getInt("KEY_ONE_KEY_ALARM_POS");
                    boolean isBL = bundle.getBoolean("KEY_ONE_KEY_ALARM_BCF");
                    boolean isTypeNew = bundle.getBoolean("KEY_ONE_KEY_ALARM_TYPE_NEW");
                    int deviceType = bundle.getInt("KEY_ONE_KEY_ALARM_DEVICE_TYPE");
                    LogUtil.i("DeviceListItemFragment", "run: handlemessage MSG_WHAT_ONE_KEY_ALARM_SETTING -> result = " + result + ", pos = " + pos + ", bf = " + isBL + ", typeNew = " + isTypeNew + ", deviceType = " + deviceType);
                    // On a 256 result the stored state becomes 2 when isBL is true and 1 when
                    // false (new type), or 20 and 10 (old type). The thread sends isBf false when
                    // it sees 2 or 20, so successive presses alternate. Example: state 1 → isBf
                    // true → 2 stored; next press sees 2 → isBf false → 1 stored.
                    if (result == 256) {
                        if (isBL) {
                            mBaseActivity.showToast(getString(R.string.str_device_list_bf_success), Toast.LENGTH_SHORT);
                        } else {
                            mBaseActivity.showToast(getString(R.string.str_device_list_cf_success), Toast.LENGTH_SHORT);
                        }
                        DeviceInfo deviceInfo = mDeviceListData.get(pos);
                        LogUtil.i("DeviceListRecyclerAdapter", "run: handleMessage -> HANDLE_ONE_KEY_ALARM_SETTING -> deviceID: " + deviceInfo.getnDevID() + ", typeNew = " + isTypeNew + ", bf = " + isBL);
                        deviceInfo.setlAlarmStatusChangeTime(System.currentTimeMillis());
                        if (isTypeNew) {
                            if (isBL) {
                                deviceInfo.setIsAlarmOn(2);
                            } else {
                                deviceInfo.setIsAlarmOn(1);
                            }
                            DatabaseManager.updateServerInfoOneKeyAlarmSetting(deviceInfo.getnDevID(), isBL);
                        } else {
                            if (isBL) {
                                deviceInfo.setIsAlarmOn(20);
                            } else {
                                deviceInfo.setIsAlarmOn(10);
                            }
                            DatabaseManager.updateServerInfoOneKeyDeviceAlarmAndPromptSetting(deviceInfo.getnDevID(), isBL);
                        }
                        mRecyclerAdapter.notifyItemChanged(pos);
                    } else {
                        // 4G low-power devices get up to 3 automatic retries, so one try plus
                        // three retries at most; retryOneKeyAlarmSetting raises the count.
                        if (GlobalDefines.is4GLowPowerDevice(deviceType) && mOneKeyAlarmReTryCount < 3) {// 4G重试三次
                            LogUtil.i("4GSleepTEST", "run: 失败 1 -> 4G低功耗设重试 -> mOneKeyAlarmReTryCount = " + mOneKeyAlarmReTryCount);
                            retryOneKeyAlarmSetting(pos);
                        } else {
                            LogUtil.i("4GSleepTEST", "run: 失败 2 -> mOneKeyAlarmReTryCount = " + mOneKeyAlarmReTryCount);
                            if (isBL) {
                                mBaseActivity.showToast(getString(R.string.str_device_list_bf_fail), Toast.LENGTH_SHORT);
                            } else {
                                mBaseActivity.showToast(getString(R.string.str_device_list_cf_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: 失败 3");
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int pos = bundle.getInt("KEY_ONE_KEY_ALARM_POS");
                    DeviceInfo deviceInfo = mDeviceListData.get(pos);
                    // Thread-level failures follow the same 4G retry rule. Otherwise -260/-261
                    // give the credentials toast, LAN-mode failures may point to the AP, and the
                    // rest get the generic failure toast.
                    if (deviceInfo != null && GlobalDefines.is4GLowPowerDevice(deviceInfo.getDeviceModel()) && mOneKeyAlarmReTryCount < 3) {// 4G重试三次
                        LogUtil.i("DeviceListItemFragment", "run: 失败 3 -> 4G低功耗设重试 -> mOneKeyAlarmReTryCount = " + mOneKeyAlarmReTryCount);
                        retryOneKeyAlarmSetting(pos);
                    } else {
                        LogUtil.i("DeviceListItemFragment", "run: 失败 4 -> 4G低功耗设重试次数用完 -> mOneKeyAlarmReTryCount = " + mOneKeyAlarmReTryCount);
                        if (msg.arg2 == -260 || msg.arg2 == -261) {
                            mBaseActivity.showToast(getString(R.string.str_username_or_pwd_error), Toast.LENGTH_SHORT);
                        } else {
                            DeviceInfo deviceInfo1 = mDeviceListData.get(pos);
                            LogUtil.d("DeviceListItemFragment", "deviceinfo= " + deviceInfo1 + "  msg.arg1=" + msg.arg1);
                            // A LAN-mode device on the new platform failing with arg1 10001 or
                            // -257 is sent to the AP dialog. Here the SSID is the HSC prefix
                            // followed by the device ID, as in the login path.
                            if (deviceInfo1.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo1.isLanPassMode() || deviceInfo1.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo1.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) && (msg.arg1 == 10001 || msg.arg1 == -257)) {
                                String apSSId = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceInfo1.getnDevID();
                                showConnectAPDialog(apSSId);
                            } else {
                                mBaseActivity.showToast(getString(R.string.str_device_list_bcf_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                } else {
                    LogUtil.e("DeviceListItemFragment", "run: 失败5");
                    if (msg.arg2 == -260 || msg.arg2 == -261) {
                        mBaseActivity.showToast(getString(R.string.str_username_or_pwd_error), Toast.LENGTH_SHORT);
                    } else {
                        mBaseActivity.showToast(getString(R.string.str_device_list_bcf_fail), Toast.LENGTH_SHORT);
                    }
                }
            }
        } else if (msg.what == 10135) {
            // Result of handleDeleteShareDevice. On success arg2 is the device id and obj the
            // DeviceInfo; they drop the share entry, reload the list, recheck MQ and clear screen
            // nicknames. On failure arg2 is the server error: 401 goes to token handling, 28005
            // gives the record-not-found toast, anything else a generic failure toast.
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 10");
            mBaseActivity.dismissLoadingDialog();
            if (msg.arg1 == 10000) {
                mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_sussess), Toast.LENGTH_SHORT);
                DeviceManager.getInstance().deleteShareNewBeanFromShareList(msg.arg2);
                //列表刷新
                GlobalDefines.sUpdateImmediately = true;
                updateListDataAndUI();
                mBaseActivity.checkIsNeedMQ();
                SPUtil.clearScreenNickname(mBaseActivity, msg.arg2, -1);
                if (msg.obj instanceof DeviceInfo) {
                    //清空已删除设备相关的数据
                    ScreenNicknameUtils.clearDeviceScreenNickname(mBaseActivity, (DeviceInfo) msg.obj);
                }
            } else {
                if (msg.arg2 == 401) {
                    mBaseActivity.handleToken401();
                } else if (msg.arg2 == 28005) {
                    mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_record_not_found), Toast.LENGTH_SHORT);
                } else {
                    mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_failed), Toast.LENGTH_SHORT);
                }
            }
        } else if (msg.what == 10409) {
            LogUtil.i("DeviceListItemFragment", "run: handleMessage -> 设备信息设置 -> msg.arg1 = " + msg.arg1);
            String strQRContent = null;//二维码内容
            int deviceType = 0;//设备类型
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 11");
            BaseActivity.isShowFullScreenCall = true;
            // Result of UserConfigThread, with arg1 holding the account or login result. 256
            // stores the new credentials and continues through handleSetPwdSuccessful. -276 starts
            // a settings login on a new thread and nothing follows it. Other codes only show
            // toasts.
            switch (msg.arg1) {
                case 256:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        LogUtil.e("DeviceListItemFragment", "run: handleMessage -> 设备信息设置 -> bundle == null");
                        mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The username defaults to admin, but the password has no default, so a bundle
                    // without new_password stops here without saving or logging in again.
                    String newUserName = bundle.getString("new_user_name", "admin");
                    String newPassword = bundle.getString("new_password", null);
                    deviceType = bundle.getInt("KEY_DEVICE_TYPE", 0);
                    strQRContent = bundle.getString("KEY_STR_QR_CONTENT");
                    LogUtil.i("DeviceListItemFragment", "run: handleMessage -> 设备信息设置 -> username = " + newUserName + ", password = ***");
                    if (newUserName != null && newPassword != null) {
                        mDeviceinfo.setStrUsername(newUserName);
                        mDeviceinfo.setStrPassword(newPassword);
                        DeviceInfo deviceInfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                        int result = DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo);
                        LogUtil.i("DeviceListItemFragment", "run: handleMessage -> 设备信息设置 -> result = " + result);
                        if (result == 0) {
                            if (DeviceManager.getInstance().getSynchronizedCode(mDeviceinfo.getnDevID()) != 1) {
                                DeviceManager.getInstance().updateSynchronizedCode(mDeviceinfo.getnDevID(), 2);
                            }
                            updateListDataAndUI();
                            if (GlobalDefines.sAPPMode == 1) {
                                startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                            }
                        }
                        // deviceType from the bundle becomes handleSetPwdSuccessful's second
                        // argument, where it is treated as a device type.
                        handleSetPwdSuccessful(deviceInfo, deviceType, strQRContent);
                    }
                    break;
                case -276:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Functions.SettingLogin(mDeviceinfo, mAttachActivity);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case -261://用户密码错误
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_pwd_error), Toast.LENGTH_SHORT);
                    break;
                case -260://用户不存在
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_user_no_exist), Toast.LENGTH_SHORT);
                    break;
                case -259://无权限
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_nopri), Toast.LENGTH_SHORT);
                    break;
                case -262:
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_old_version), Toast.LENGTH_SHORT);
                    break;
                case -258:
                default://网络错误
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (msg.what == 10172) {
            LogUtil.i("DeviceListItemFragment", "run: handleMessage -> 自动密码 -> msg=" + msg);
            String strQRContent = null;//二维码内容
            // Activation result from ActivateDeviceThread or its 20 s timeout. Stopping the thread
            // first removes the timeout and advances the id, so whichever message arrives first is
            // the only one handled. Success copies the generated credentials into mDeviceinfo,
            // sends them to the server in sAPPMode 1 and logs in again; failure goes to
            // autoPwdFail.
            stopActivateDeviceThread(mBaseFragmentHandler, true);
            DeviceInfo deviceInfo = null;
            int deviceType = 0;//设备类型
            if (msg.getData() != null) {
                deviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                deviceType = msg.getData().getInt("KEY_DEVICE_TYPE");
                strQRContent = msg.getData().getString("KEY_STR_QR_CONTENT");
            }
            if (msg.arg1 == 10000 && deviceInfo != null) {
                mDeviceinfo.setStrUsername(deviceInfo.getStrUsername());
                mDeviceinfo.setStrPassword(deviceInfo.getStrPassword());
                if (GlobalDefines.sAPPMode == 1) {
                    startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                }
                handleSetPwdSuccessful(mDeviceinfo.copyDeviceInfoWithoutImage(), deviceType, strQRContent);
            } else {
                autoPwdFail(msg.arg2, deviceInfo);
            }
            // The list reloads after either outcome.
            GlobalDefines.sUpdateImmediately = true;
            updateListDataAndUI();
        } else if (msg.what == 10411) {
            //启动V6.0的设置页面
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 12");
            mBaseActivity.dismissLoadingDialog();
            // Config fetch result. Every result except 256 re-allows the full-screen call, because
            // only 256 goes on to settings.
            if (msg.arg1 != 256){
                BaseActivity.isShowFullScreenCall = true;
            }
            switch (msg.arg1) {
                case 256:
                    GlobalDefines.sIsGetDeviceConfigureManager = false;
                    GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = true;
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        BaseActivity.isShowFullScreenCall = true;
                        return;
                    }
                    // The config is stored globally. The device model in the database is replaced
                    // when it is missing, empty, "null" or different from the config's model, and
                    // then settings open with mLoginHandle.
                    DeviceConfigInfo deviceConfigInfo = (DeviceConfigInfo) bundle.get("device_param");
                    GlobalDefines.sDeviceConfigure = deviceConfigInfo;
                    if (GlobalDefines.sDeviceConfigure != null) {
                        String modelId = null;
                        if (null != GlobalDefines.sDeviceConfigure.getDeviceXParam()) {
                            modelId = GlobalDefines.sDeviceConfigure.getDeviceXParam().getModelId();
                            DeviceInfo mDeviceDeInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mDeviceinfo.getnDevID());
                            if (null != mDeviceDeInfo) {
                                if (mDeviceDeInfo.getModel() == null || mDeviceDeInfo.getModel().isEmpty() || "null".equals(mDeviceDeInfo.getModel()) || !mDeviceDeInfo.getModel().equals(modelId)) {
                                    DeviceManager.getInstance().updateDeviceStrModel(mDeviceinfo.getnDevID(), modelId);
                                    mDeviceinfo.setModel(modelId);
                                }
                            }
                        }
                        gotoDeviceSettingActivity(mDeviceinfo, mPosition, mLoginHandle);
                    }
                    break;
                case 8193://版本过低
                    mBaseActivity.showToast(getString(R.string.str_version_too_low), Toast.LENGTH_SHORT);
                    break;
                case 2001://获取失败
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_failed), Toast.LENGTH_SHORT);
                    break;
                default:
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (msg.what == 10410) {
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 13");
            mBaseActivity.dismissLoadingDialog();
            // Login failures reported by the config fetch, mapped to toasts; 0x1001 to 0x1003
            // share the connect tip.
            switch (msg.arg1) {
                case -261:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_pwd_error), Toast.LENGTH_SHORT);
                    break;
                case -260:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_user_no_exist), Toast.LENGTH_SHORT);
                    break;
                case 0x1001:
                case 0x1002:
                case 0x1003:
                    mBaseActivity.showToast(getString(R.string.str_alert_connect_tips), Toast.LENGTH_SHORT);
                    break;
                case 0x1004:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_verifyfailed), Toast.LENGTH_SHORT);
                    break;
                case 0x1005:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_user_no_exist), Toast.LENGTH_SHORT);
                    break;
                case 0x1006:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_pwd_error), Toast.LENGTH_SHORT);
                    break;
                case 0x1007://版本过低
                    mBaseActivity.showToast(getString(R.string.str_notice_result_old_version), Toast.LENGTH_SHORT);
                    break;
                default://网络错误
                    mBaseActivity.showToast(getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (msg.what == 10174) {
            LogUtil.d("DeviceListItemFragment", "handleMessage ota:" + msg.arg1 + "," + msg.arg2);
            mBaseActivity.dismissLoadingDialog();
            // checkOtaInfo sends its bundle in msg.obj, not through getData().
            Bundle bundle = (Bundle) msg.obj;
            DeviceInfo deviceInfo = bundle.getParcelable("KEY_LOGIN_DEVICE_INFO");
            String action = bundle.getString("KEY_OTA_ACTION");
            int position = bundle.getInt("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION");
            OtaInfo otaInfo = bundle.getParcelable("KEY_OTA_INFO");
            String strQRContent = bundle.getString("KEY_STR_QR_CONTENT");
            if (msg.arg1 == 10000) {
                handleOta(deviceInfo, otaInfo, action, position, strQRContent);
            } else {
                // When the check fails, the open-player action still opens the player. -1002 to
                // -1005 show the OTA-finished toast and, in HomePageActivity, re-run the batch OTA
                // check.
                if ("KEY_IS_OPEN_PLAYER".equals(action)) {
                    mDeviceListFragment.openPlayer(position, strQRContent);
                } else {
                    switch (msg.arg2) {
                        case -1002:
                        case -1003:
                        case -1004:
                        case -1005:
                            mBaseActivity.showToast(R.string.str_ota_finished, new int[]{0});
                            if (mBaseActivity instanceof HomePageActivity) {
                                ((HomePageActivity) mBaseActivity).batchCheckDeviceOTA();
                                break;
                            }
                            break;
                        default:
                            mBaseActivity.showToast(R.string.str_network_error, new int[]{0});
                            break;
                    }
                }
            }
        } else if (msg.what == 10179) {
            if (msg.arg1 == 10000) {
                if (msg.getData() != null) {
                    // Bundles with KEY_ONE_KEY_ALARM have the keys built in
                    // OneKeyAlarmSettingThread's pano branch. The request is closed, and a toast
                    // shows only for a successful switch-on. Other bundles are treated as login
                    // results.
                    if (msg.getData().getBoolean("KEY_ONE_KEY_ALARM")) {// 一键开启
                        boolean isBF = msg.getData().getBoolean("KEY_ONE_KEY_ALARM_BF");
                        stopOneKeyAlarmSetting();
                        if (isBF) {
                            showToast(R.string.str_device_list_bf_success);
                        }
                    } else {
                        handleLoginSuccess(msg.getData());
                    }
                }
            } else {
                // Failure mapping like the 10407 case, except the default is 17 without data and 1
                // with data, and the network way comes from the failed device.
                int netWorkStatus = 0;
                int failMessageStatus = 17;
                if (msg.getData() != null) {
                    DeviceInfo deviceInfoFail = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                    failMessageStatus = 1;
                    if (deviceInfoFail != null) {
                        netWorkStatus = deviceInfoFail.getConfigNetWayList();
                    }
                    if (deviceInfoFail != null && (deviceInfoFail.getnOnLineStat() == 101 || deviceInfoFail.getnOnLineStat() == 102)) {
                        if (GlobalDefines.is4GDevice(deviceInfoFail.getDeviceModel()) || "HsXMPlCD".equals(deviceInfoFail.getModel())) {
                            failMessageStatus = 15;
                        } else {
                            failMessageStatus = 14;
                        }
                    } else if (deviceInfoFail != null && GlobalDefines.isDoorBellDevice(deviceInfoFail.getDeviceModel())) {
                        failMessageStatus = 8;
                    } else {
                        if (GlobalDefines.is4GDevice(deviceInfoFail.getDeviceModel()) || "HsXMPlCD".equals(deviceInfoFail.getModel())) {
                            failMessageStatus = 11;
                        }
                    }
                }
                mBaseActivity.showLoginFailDialog(failMessageStatus, netWorkStatus);
            }
        }

    }

    /**
     * Decides where a successful login leads, in order. Old-platform devices on admin with an
     * empty password go to password setup. The V380Pro fixed password leads to a change prompt.
     * New-platform handles with origin 1 go to the LAN-password settings entry. Otherwise it opens
     * the player (type 1) or takes the settings route, then syncs the device type and caches the
     * ability set.
     */
    private void handleLoginSuccess(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        final String deviceUserName = bundle.getString("KEY_LOGIN_USERNAME");
        final String devicePassword = bundle.getString("KEY_LOGIN_PASSWORD");
        final int deviceId = bundle.getInt("KEY_LOGIN_DEVICE_ID");
        final int listItemPosition = bundle.getInt("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION");
        final String deviceNickName = bundle.getString("KEY_LOGIN_DEVICE_NICKNAME");
        final DeviceInfo deviceInfo = bundle.getParcelable("KEY_LOGIN_DEVICE_INFO");
        final LoginHandle loginHandle = bundle.getParcelable("KEY_LOGIN_HANDLE");
        DeviceConfigInfo deviceConfigInfo = (DeviceConfigInfo) bundle.get("device_param");

        // Kept for settings, private-mode exit and the config thread, which read mLoginHandle
        // afterwards.
        mLoginHandle = loginHandle;
        String strQrContent = bundle.getString("KEY_STR_QR_CONTENT");
        int magCode = bundle.getInt("KEY_INT_ECTX");
        if (GlobalConfiguration.sIsShowAutoTest) {
            if (AutoTestManager.getInstance().isTesting()) {
                AutoTestManager.getInstance().setLoginResult(256, loginHandle != null ? loginHandle.getLoginIP() : "null");
            }
        }

        // 登录成功后清除该设备的密码错误次数
        Map<Integer, Integer> devicePwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
        // A successful login clears the failure count that startLogin checks.
        if (devicePwdFailAmountMap.containsKey(deviceId)) {
            devicePwdFailAmountMap.remove(Integer.valueOf(deviceId));
        }

        // Only play and settings logins (types 1 and 2) branch into password setup; shared devices
        // never do.
        if (loginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && "admin".equals(deviceUserName) && "".equals(devicePassword) && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
            if (mLoginType == 1 || mLoginType == 2) {
                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 15");
                mBaseActivity.dismissLoadingDialog();
                setPwd(deviceInfo, strQrContent);
                return;
            }
        }

        // The prompt leads to the set-password popup with the default-password type, so the old
        // password used to log in matches.
        if (GlobalConfiguration.sIsV380Pro && loginHandle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && "admin".equals(deviceUserName) && "123456".equals(devicePassword) && mDeviceinfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {

            if (mLoginType == 1 || mLoginType == 2) {
                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 16");
                mBaseActivity.dismissLoadingDialog();
                commonBottomDialog = (new CommonBottomDialog(mBaseActivity)).setConfirmText(R.string.str_default_pwd_tips_confirm).setTitleText(R.string.str_empty_pwd_tips_title).setContentText(R.string.str_default_pwd_tips_content).setOnClickListener(new CommonBottomDialog.OnClickListener() {
                    @Override
                    public void onClickConfirm() {
                        showSetPasswordPopupWindow(GlobalDefines.PASSWORD_TYPE_DEFAULT, strQrContent);
                        commonBottomDialog.dismiss();
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
                commonBottomDialog.show();
                return;
            }
        }
        // 直接进入设备配置界面
        if (loginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && loginHandle.getOrigin() == 1) {
            // mIsGoToSetLanPass makes gotoDeviceSettingActivity open the set-LAN-password entry.
            mIsGoToSetLanPass = true;
            mBaseActivity.dismissLoadingDialog();
            gotoDeviceSettingActivity(deviceInfo, listItemPosition, loginHandle);
            return;
        }
        if (loginHandle != null) {
            // Saves the credentials typed in the password dialog, which are already on
            // mDeviceinfo. It then refreshes push, sets sync code 2 unless it is 1, and in
            // sAPPMode 1 sends them to the server.
            if (mIsShowFailToLoginDlg) {
                int updateDeviceRet = DeviceManager.getInstance().modifyDeviceFromManually(mDeviceinfo);
                if (updateDeviceRet == 0) {
                    PushManager.getInstance().updatePush(mBaseActivity.getApplicationContext());
                    if (DeviceManager.getInstance().getSynchronizedCode(mDeviceinfo.getnDevID()) != 1){
                        DeviceManager.getInstance().updateSynchronizedCode(mDeviceinfo.getnDevID(), 2);
                    }
                    if (GlobalDefines.sAPPMode == 1) {
                        startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                    }
                }
                mIsShowFailToLoginDlg = false;
            }
            if (mLoginType == 1) {
                int camType = loginHandle.getCamType();

                LogUtil.e("DeviceListItemFragment", "登录成功 deviceID = " + deviceId + " deviceNickName = " + deviceNickName);
                LogUtil.e("DeviceListItemFragment", "登录成功 deviceUsername = " + deviceUserName);
                LogUtil.e("DeviceListItemFragment", "登录成功 camType = " + camType + " " + loginHandle.getDeviceType() + " mIsOnPause=" + mIsOnPause);
                // camType 0 with device type 3 only dismisses loading; no player opens for it.
                if (camType == 0) {
                    // 普通摄像头 0
                    if (loginHandle.getDeviceType() == 3) {
                        // NVR
                        LogUtil.e("DeviceListItemFragment", "登录成功 NVR");
                        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 17");
                        mBaseActivity.dismissLoadingDialog();
                    } else {
                        // IPC普通摄像头
                        LogUtil.e("DeviceListItemFragment", "登录成功 普通镜头");
                        // The player opens unless an auto-test run wants login only, or the
                        // fragment is paused, in which case the launch is only logged.
                        if (!GlobalConfiguration.sIsShowAutoTest || !AutoTestManager.getInstance().isJustLogin()) {
                            if (!mIsOnPause) {
                                MediaPlayerActivity.actionStart(mBaseActivity, deviceInfo, loginHandle, listItemPosition, 100, strQrContent, magCode);
                            } else {
                                LogUtil.e("DeviceListItemFragment", "handleLoginSuccess 普通镜头 PLAY_LOGIN mIsOnPause=true 可能已经点击通知跳转看家助手 " + ActivityManager.getActivityManager().printActivitiesInStack());
                            }
                        }

                        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 18");
                        mBaseActivity.dismissLoadingDialog();
                        if (mBaseActivity instanceof DeviceListSearchActivity) {
                            Intent intent = new Intent();
                            intent.putExtra("deviceId", deviceInfo.getnDevID());
                            mBaseActivity.setResult(200, intent);
                            mBaseActivity.finish();
                        }
                    }
                } else {
                    // IPC全景摄像头
                    LogUtil.e("DeviceListItemFragment", "登录成功 全景镜头 mIsOnPause=" + mIsOnPause);
                    if (!GlobalConfiguration.sIsShowAutoTest || !AutoTestManager.getInstance().isJustLogin()) {
                        if (!mIsOnPause) {
                            MediaPlayerActivity.actionStart(mBaseActivity, deviceInfo, loginHandle, listItemPosition, 100, strQrContent, magCode);
                        } else {
                            LogUtil.e("DeviceListItemFragment", "handleLoginSuccess 全景镜头 PLAY_LOGIN mIsOnPause=true 可能已经点击通知跳转看家助手 " + ActivityManager.getActivityManager().printActivitiesInStack());
                        }
                    }

                    LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 19");
                    mBaseActivity.dismissLoadingDialog();
                    if (mBaseActivity instanceof DeviceListSearchActivity) {
                        Intent intent = new Intent();
                        intent.putExtra("deviceId", deviceInfo.getnDevID());
                        mBaseActivity.setResult(200, intent);
                        mBaseActivity.finish();
                    }
                }

                // After a play login the full-screen call is re-allowed and the parent is asked to
                // load an interstitial ad.
                BaseActivity.isShowFullScreenCall = true;
                if (mDeviceListFragment != null) {
                    mDeviceListFragment.startLoadInterstitialAd();
                }
            } else {
                // 判断是不是设备是否支持隐私模式 && 设备是否开启隐私模式
                if (GlobalDefines.isSupportPrivateMode(loginHandle) && GlobalDefines.isOpenPrivateMode(loginHandle.getPrivateMode())) {
                    LogUtil.i("DeviceListItemFragment", "handleLoginSuccess -- 处于隐私模式下");
                    mBaseActivity.dismissLoadingDialog();

                    // In private mode settings do not open. Confirming the tip turns private mode
                    // off through exitPrivateMode, which then fetches the config.
                    mPrivateModeTipsDialog = new CommonBottomDialog(mBaseActivity)
                            .setContentText(R.string.private_mode_opening_tips)
                            .setCancelText(R.string.str_cancel)
                            .setConfirmText(R.string.str_confirm)
                            .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                                @Override
                                public void onClickConfirm() {
                                    mPrivateModeTipsDialog.dismiss();
                                    exitPrivateMode(deviceConfigInfo);
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                    mPrivateModeTipsDialog.show();
                } else {
                    LogUtil.i("DeviceListItemFragment", "LoginHandle version = " + mLoginHandle.getVersion());
                    // Handles at version 3 or above fetch the config on
                    // DeviceConfigureManagerThread, reusing the MQ config from LoginThread if
                    // present, and continue in message 10411. Older handles open settings at once.
                    if (mLoginHandle.getVersion() >= 3) {
                        LogUtil.i("DeviceListItemFragment", "run: 设备登录成功后获取开始获取设备设置信息");
                        startDeviceConfigureManagerThread(deviceConfigInfo);
                    } else {
                        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 20");
                        mBaseActivity.dismissLoadingDialog();
                        gotoDeviceSettingActivity(deviceInfo, listItemPosition, loginHandle);
                    }
                }
            }

            // 更新设备类型
            LogUtil.d("DeviceListItemFragment", "handleLoginSuccess: login device type = " + loginHandle.getNewDeviceType() + " " + (mDeviceinfo != null ? Integer.valueOf(mDeviceinfo.getRealDeviceModel()) : null));
            // When the login reports a different device type, it is saved to mDeviceinfo, to the
            // database and to the server.
            if (mDeviceinfo != null && mDeviceinfo.getRealDeviceModel() != loginHandle.getNewDeviceType()) {
                mDeviceinfo.setDeviceModel(loginHandle.getNewDeviceType());
                LogUtil.d("DeviceListItemFragment", "handleLoginSuccess: updateDeviceType res = " + DatabaseManager.updateDeviceType(loginHandle.getnDeviceID(), loginHandle.getNewDeviceType()));
                startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), loginHandle.getNewDeviceType(), mDeviceinfo.getnGroupId());
            }

            // 设置是否需要再次更新设备能力集
            if (deviceInfo != null) {
                // An ability set whose result is 256 is cached in DeviceManager and marked for
                // update.
                if (deviceInfo.getDevAbility() != null && deviceInfo.getDevAbility().getResult() == 256) {
                    deviceInfo.setUpdateDevAbility(true);
                    DeviceManager.getInstance().cacheDevAbility(deviceInfo.getnDevID(), deviceInfo.getDevAbility());
                }
            }
        }
    }

    /**
     * Plain title-and-message dialog whose buttons do nothing; used for wrong credentials on
     * shared devices.
     */
    private void handleLoginFailed(String strTitle, String strMsg) {
        mBaseActivity.showConfirmAndCancelDialog(true, true, false, strTitle, strMsg, false, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
            @Override
            public void onCancelClick() {
            }

            @Override
            public void onConfirmClick() {
            }
        });
        LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 21");
        mBaseActivity.dismissLoadingDialog();
    }


    //处理登录失败事件
    private void handleLoginFailed(final int nFailedType, Bundle data) {
        // Shows the login-fail dialog of type nFailedType. In auto-test runs it also records the
        // real result and login IP, then returns. For 4G devices the card is queried first: a lock
        // shows the unlock dialog and no fail dialog, an exhausted plan shows a recharge prompt
        // instead, and otherwise the fail dialog follows.
        int result = 0;
        DeviceInfo deviceInfo = null;
        LoginHandle loginHandle = null;
        int loginPosition = 0;
        if (data != null) {
            deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
            loginHandle = data.getParcelable("KEY_LOGIN_HANDLE");
            loginPosition = data.getInt("KEY_INT_LOGIN_POSITION");
        }


        final LoginFailDialog.OnBtnClickListener listener;
        final DeviceInfo finalDeviceInfo = deviceInfo;
        // Types 11, 13 and 15 get buttons; the blue one opens the 4G add-on flow.
        if (nFailedType == 11 || nFailedType == 13 || nFailedType == 15) {
            listener = new LoginFailDialog.OnBtnClickListener() {
                @Override
                public void onClickBlueButton() {
                    click4GAddOn(finalDeviceInfo);
                }

                @Override
                public void onClickGrayButton() {
                    mBaseActivity.dismissLoginFailDialog();
                }
            };
        } else {
            listener = null;
        }
        if (GlobalConfiguration.sIsShowAutoTest) {
            if (AutoTestManager.getInstance().isTesting()) {
                if (!mBaseActivity.isFinishing()) {
                    if (listener != null) {
                        mBaseActivity.showLoginFailDialog(nFailedType, deviceInfo != null ? deviceInfo.getConfigNetWayList() : 0, listener);
                    } else {
                        mBaseActivity.showLoginFailDialog(nFailedType, deviceInfo != null ? deviceInfo.getConfigNetWayList() : 0);
                    }
                }
                AutoTestManager.getInstance().setLoginResult(loginHandle != null ? loginHandle.getRealRet() : result, loginHandle != null ? loginHandle.getLoginIP() : "null");
                return;
            }
        }


        if (deviceInfo != null && (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel()))) {
            LogUtil.e("DeviceListItemFragment", "run: handleLoginFailed -> 4G设备");

            // The loading dialog is posted to the main thread; cancelling it cancels the queries,
            // as in showLowPowerDeviceTips.
            mBaseFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("LoadingTAG", "run: showLoading 05");
                    mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                        @Override
                        public void onCancel() {
                            OkHttpUtil.cancelQuery4GFlow();
                            if (GlobalConfiguration.sIsOversea || !GlobalDefines.isDomesticAccount()) {
                                OkHttpUtil.cancelQuery4GType();
                            }
                        }
                    });
                }
            });
            final int finalLoginPosition = loginPosition;
            Query4gFlowUtils.query4GFlow(deviceInfo.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d("DeviceListItemFragment", "run: handleLoginFailed query4GFlow onFailure");
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 22");
                            mBaseActivity.dismissLoadingDialog();

                            if (listener != null) {
                                mBaseActivity.showLoginFailDialog(nFailedType, finalDeviceInfo.getConfigNetWayList(), listener);
                            } else {
                                mBaseActivity.showLoginFailDialog(nFailedType, finalDeviceInfo.getConfigNetWayList());
                            }
                        }
                    });
                }

                @Override
                public void onResponse(final Device4GCardInfo device4GCardInfo) {
                    LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed query4GFlow onResponse device4GCardInfo->" + device4GCardInfo);
                    if (device4GCardInfo == null) {
                        return;
                    }
                    Device4GCardInfo.DataBean dataBean = device4GCardInfo.getFirstData();
                    if (dataBean == null) {
                        return;
                    }

                    final CommonNoticeVerticalDialog[] mLockCardDialog = new CommonNoticeVerticalDialog[]{null};
                    LockObj lockObj = new LockObj();
                    // Same overseas lock check as in showLowPowerDeviceTips: the cached bean is
                    // updated and this callback thread waits up to 10 s.
                    if (Query4gFlowUtils.isUseOverseaUrl(dataBean)) {
                        final String iccId = dataBean.getIccid();
                        final int deviceId = dataBean.getDev_id();
                        boolean isShowLoading = true;
                        OkHttpUtil.query4GType(iccId, deviceId, isShowLoading, mBaseActivity, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.d("DeviceListItemFragment", "handleLoginFailed queryOverseas4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");

                                lockObj.notifyUnlock();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                final String onResponse = response.body() != null ? response.body().string() : null;

                                LogUtil.i("DeviceListItemFragment", "handleLoginFailed queryOverseas4GType-onResponse: onResponse = " + onResponse);

                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(onResponse);
                                    String tipsText = jsonObject.optString("tips_char");
                                    int tipsSecond = jsonObject.optInt("tips_second");
                                    int illegalSimTips = jsonObject.optInt("illegal_sim_tips");
                                    final boolean isLockCardNow = illegalSimTips == 20;
                                    final String applyCardH5Url = jsonObject.optString("apply_card_h5");


                                    Device4GCardInfo.DataBean cachedBean = HomePageActivity.mDevice4GDataBeanMap.get(dataBean.getDev_id());
                                    if (cachedBean == null) {
                                        cachedBean = new Device4GCardInfo.DataBean();
                                    }
                                    cachedBean.setTipsText(tipsText);
                                    cachedBean.setTipsTime(tipsSecond);
                                    cachedBean.setLockCard(isLockCardNow);
                                    cachedBean.setApplyCardH5Url(applyCardH5Url);
                                    HomePageActivity.mDevice4GDataBeanMap.put(cachedBean.getDev_id(), cachedBean);


                                    int code = jsonObject.optInt("code");
                                    if (code == 1000 && isLockCardNow) {
                                        mBaseFragmentHandler.post(() -> {
                                            mLockCardDialog[0] = new CommonNoticeVerticalDialog(mBaseActivity, mBaseActivity.getString(R.string.str_lock_sim_card_tip),
                                                    mBaseActivity.getString(R.string.str_apply_for_unlocking_tip),
                                                    getString(R.string.str_apply_for_unlocking), getString(R.string.str_close), new CommonNoticeVerticalDialog.OnClickListener() {
                                                @Override
                                                public void onClickBtnTop(CommonNoticeVerticalDialog dialog) {
                                                    H5PayActivity.actionStart(mBaseActivity, OkHttpUtil.getApplyForUnlockCardUrl(mBaseActivity, deviceId, iccId, applyCardH5Url), 12);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onClickBtnBottom(CommonNoticeVerticalDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            mLockCardDialog[0].show();
                                        });
                                    }


                                    lockObj.notifyUnlock();
                                } catch (JSONException e) {
                                    lockObj.notifyUnlock();
                                    e.printStackTrace();
                                    LogUtil.e("DeviceListItemFragment", "queryOverseas4GType onResponse exception: " + e.toString());
                                }
                            }
                        });
                        lockObj.waitLock(10 * 1000);
                    }


                    // Flow data is merged into the cached bean after the lock check.
                    Device4GCardInfo.DataBean flowDataBean = HomePageActivity.mDevice4GDataBeanMap.get(dataBean.getDev_id());
                    if (flowDataBean == null) {
                        flowDataBean = new Device4GCardInfo.DataBean();
                    }
                    flowDataBean.set4GFlowInfo(dataBean);
                    HomePageActivity.mDevice4GDataBeanMap.put(flowDataBean.getDev_id(), flowDataBean);




                    if (flowDataBean.isLockCard()) {
                        //锁卡时不提示充值弹框
                    } else {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 23");
                                mBaseActivity.dismissLoadingDialog();
                                LogUtil.i("xdt_test_20200617", "device4GCardInfo = " + device4GCardInfo.toString());
                                Device4GCardInfo.DataBean.FlowInfo flowInfo = dataBean.getFlow();
                                if (flowInfo != null) {
                                    if (!dataBean.getProvider().equals("unsupport")) {
                                        if (flowInfo.getRemainingFlow() <= 0 || flowInfo.getExpireTime() <= 0) {
                                            // Same outcome as the check in showLowPowerDeviceTips,
                                            // written the other way round: package type 1 or total
                                            // 999999 → recharge-plan tips; otherwise the
                                            // flow-used-up dialog.
                                            if (dataBean.getPackageType() == 1 || flowInfo.getTotalFlow() == 999999) {
                                                //显示 流量激活弹框
                                                mRecharge4GDataPlanTipsDialog = new Recharge4GDataPlanTipsDialog(mBaseActivity, new Recharge4GDataPlanTipsDialog.OnBtnClickListener() {
                                                    @Override
                                                    public void onClick4GRecharge(Recharge4GDataPlanTipsDialog dialog) {
                                                        goTo4GRecharge(device4GCardInfo.getData().get(0));
                                                        dialog.dismiss();
                                                        mRecharge4GDataPlanTipsDialog = null;
                                                    }

                                                    @Override
                                                    public void onClickUnderstand(Recharge4GDataPlanTipsDialog dialog) {
                                                        dialog.dismiss();
                                                        mRecharge4GDataPlanTipsDialog = null;
                                                    }
                                                });
                                                mRecharge4GDataPlanTipsDialog.show();
                                            } else {
                                                //流量用完提示
                                                m4gFlowDialog = Query4gFlowUtils.show4gFlowDialog(mBaseActivity, device4GCardInfo, new CommonBottomDialog.OnClickListener() {
                                                    @Override
                                                    public void onClickConfirm() {
                                                        goTo4GRecharge(device4GCardInfo.getData().get(0));
                                                        m4gFlowDialog.dismiss();
                                                        m4gFlowDialog = null;
                                                    }

                                                    @Override
                                                    public void onClickCancel() {
                                                        m4gFlowDialog = null;
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                                // The fail dialog shows only when neither prompt field is set and
                                // the activity is alive.
                                if (m4gFlowDialog == null && mRecharge4GDataPlanTipsDialog == null) {
                                    if (!mBaseActivity.isFinishing()) {
                                        if (listener != null) {
                                            mBaseActivity.showLoginFailDialog(nFailedType, finalDeviceInfo.getConfigNetWayList(), listener);
                                        } else {
                                            mBaseActivity.showLoginFailDialog(nFailedType, finalDeviceInfo.getConfigNetWayList());
                                        }
                                    }

                                }
                            }
                        });
                    }
                    // Always posted, even for a locked card: dismisses loading and redraws the
                    // failed row when flow info exists.
                    Device4GCardInfo.DataBean.FlowInfo flowInfo = flowDataBean.getFlow();
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBaseActivity.dismissLoadingDialog();
                            if (flowInfo != null) {
                                mRecyclerAdapter.notifyItemChanged(finalLoginPosition);
                            }
                        }
                    });
                }
            });
        } else {
            // Non-4G devices get the dialog at once, with the device's network way, or 0 without a
            // device.
            mBaseActivity.showLoginFailDialog(nFailedType, deviceInfo != null ? deviceInfo.getConfigNetWayList() : result);
        }
    }

    /**
     * 去充值
     */
    public void goTo4GRecharge(Device4GCardInfo.DataBean deviceFlowInfo) {
        // Picks the domestic or overseas recharge URL from the card data, then where to open it.
        final int deviceId = deviceFlowInfo.getDev_id();
        final String iccId = deviceFlowInfo.getIccid();
        String link;
        if (!Query4gFlowUtils.is4GOverseas(deviceFlowInfo)) {
            link = OkHttpUtil.get4gRechargeUrl(mBaseActivity, deviceId, iccId);
        } else {
            link = OkHttpUtil.getOverseas4gRechargeUrl(mBaseActivity, deviceId, iccId);
        }
        LogUtil.i("DeviceListItemFragment", "run: goTo4GRecharge -> link: " + link);
        // CPE devices always use the system browser. With auto-renew support, non-customized
        // builds use H5PayActivity (code 2) and customized ones the browser; without it,
        // H5PayActivity.
        if (GlobalDefines.isCPEDevice(deviceId)) {
            //跳转浏览器
            Uri uri = Uri.parse(link);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (GlobalConfiguration.sIsSupport4GAutoRenew) {
            LogUtil.i("DeviceListItemFragment", "run: goTo4GRecharge -> 支持签约续费");
            if (!GlobalConfiguration.sIsCustomized) {
                H5PayActivity.actionStart(mBaseActivity, link, 2);
            } else {
                //跳转浏览器
                Uri uri = Uri.parse(link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            LogUtil.i("DeviceListItemFragment", "run: goTo4GRecharge -> 不支持签约续费");
            H5PayActivity.actionStart(mBaseActivity, link, 2);
        }
    }


    /**
     * Every caller passes username, device id, platform type, password, nickname, device model and
     * group id in that order, which is how UpdateDeviceThread reads them. Advancing the id means
     * only this latest update can report back.
     */
    public void startUpdateDeviceThread(String szPath, int nDeviceId, int nType, String szFileChecksum, String szVer, int nReboot, int nDevCode) {
        mUpdateDeviceThreadID++;
        UpdateDeviceThread updateDeviceThread = new UpdateDeviceThread(szPath, nDeviceId, nType,
                szFileChecksum, szVer, nReboot, mUpdateDeviceThreadID, nDevCode, this);
        updateDeviceThread.start();
    }

    private void stopUpdateDeviceThread() {
        mUpdateDeviceThreadID++;
    }

    /**
     * 删除共享设备
     */
    public void handleDeleteShareDevice(final DeviceInfo deviceInfo) {
        // Deletes the share on the server by share id. Results go to message 10135, so the list
        // update runs in handleMessage.
        LogUtil.i("LoadingTAG", "run: showLoading 08");
        final int deviceId = deviceInfo.getnDevID();
        final int shareId = deviceInfo.getShareId();

        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelHandleShareDevice();
            }
        });
        // Cancelling loading cancels the request, and a cancelled call sends nothing.
        OkHttpUtil.handleShareDevice("del", shareId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }

                    if (responseData != null && !call.isCanceled()) {
                        LogUtil.i("DeviceListItemFragment", "run: handleDeleteShareDevice -> responseData: " + responseData);
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int code = jsonObject.getInt("result");
                            int error_code = jsonObject.getInt("error_code");
                            // Success requires result and error_code both 0; cloud data is then
                            // marked for refresh.
                            if (code == 0 && error_code == 0) {
                                GlobalDefines.sUserCloudServiceType = -1;
                                GlobalDefines.sIsNeedRefreshUCloudData = true;
                                DeviceListItemFragment.this.sendMsg(10135, 10000, deviceId, deviceInfo);
                            } else {
                                sendFailureMsg(error_code);
                            }
                        } catch (JSONException e) {
                            LogUtil.e("DeviceListItemFragment", "run: handleDeleteShareDevice -> exception: " + e.toString());
                            e.printStackTrace();
                            sendFailureMsg(-1);
                        }
                    } else if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            // Failures carry the server error code (or -1) in arg2 for the 10135 handler.
            private void sendFailureMsg(int errorCode) {
                DeviceListItemFragment.this.sendMsg(10135, -1, errorCode);
            }
        });
    }


    /**
     * Full-screen popup for choosing a new device username and password. passwordType decides
     * which old password (empty or default) UserConfigThread logs in with. Dismissing the popup by
     * any path stops a pending UserConfigThread.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void showSetPasswordPopupWindow(int passwordType, String strQRContent) {
        // Only one popup exists at a time; an earlier one is dismissed and dropped first.
        if (mSetPwdPopupWindow != null) {
            if (mSetPwdPopupWindow.isShowing()) {
                mSetPwdPopupWindow.dismiss();
            }
            mSetPwdPopupWindow = null;
        }
        View popupWindow_view = LayoutInflater.from(mBaseActivity).inflate(R.layout.popupwindow_set_device_pwd, null);
        ImageView btnLeftTopBar = popupWindow_view.findViewById(R.id.btn_left_common_top_bar);
        Button btnSure = popupWindow_view.findViewById(R.id.btn_confirm);
        ConstraintLayout clDeviceSettingLayout = popupWindow_view.findViewById(R.id.cl_device_setting_layout);
        // 设置标题
        TextView tvTopBarTitle = popupWindow_view.findViewById(R.id.tv_text_common_top_bar);

        EditText etDeviceSettingModifyUsername = popupWindow_view.findViewById(R.id.txt_device_setting_modify_username_text);
        EditText etNewPwd = popupWindow_view.findViewById(R.id.et_new_pwd);
        EditText etConfirmPwd = popupWindow_view.findViewById(R.id.et_confirm_pwd);

        ImageView ivClearNewPwd = popupWindow_view.findViewById(R.id.iv_clean_new_pwd);
        ImageView ivClearConfirmPwd = popupWindow_view.findViewById(R.id.iv_clean_confirm_pwd);

        ImageView ivDeviceSettingModifyUsername = popupWindow_view.findViewById(R.id.iv_device_setting_modify_username);
        ImageView ivNewPswVisibility = popupWindow_view.findViewById(R.id.iv_new_psw_visibility);
        ImageView ivConfirmPswVisibility = popupWindow_view.findViewById(R.id.iv_confirm_psw_visibility);

        TextView tvPwdStrength = popupWindow_view.findViewById(R.id.tv_pwd_strength); // 密码强度
        ProgressBar pbPwdStrength = popupWindow_view.findViewById(R.id.pb_pwd_strength);
        LinearLayout llPwdStrengthLayout = popupWindow_view.findViewById(R.id.ll_pwd_strength_layout);

        LinearLayout llPasswordTipsMainLayout = popupWindow_view.findViewById(R.id.ll_password_tips_main_layout);
        ImageView ivPasswordLengthTips = popupWindow_view.findViewById(R.id.iv_password_length_tips);
        TextView tvPasswordLengthTips = popupWindow_view.findViewById(R.id.tv_password_length_tips);
        ImageView ivPasswordCharacterRequirementsTips = popupWindow_view.findViewById(R.id.iv_password_character_requirements_tips);
        TextView tvPasswordCharacterRequirementsTips = popupWindow_view.findViewById(R.id.tv_password_character_requirements_tips);
        LinearLayout llPasswordCharacterRequirementsLayout = popupWindow_view.findViewById(R.id.ll_password_character_requirements_layout);
        ImageView ivPasswordUppercaseCharacterTips = popupWindow_view.findViewById(R.id.iv_password_uppercase_character_tips);
        TextView tvPasswordUppercaseCharacterTips = popupWindow_view.findViewById(R.id.tv_password_uppercase_character_tips);
        ImageView ivPasswordLowercaseCharacterTips = popupWindow_view.findViewById(R.id.iv_password_lowercase_character_tips);
        TextView tvPasswordLowercaseCharacterTips = popupWindow_view.findViewById(R.id.tv_password_lowercase_character_tips);
        ImageView ivPasswordNumberTips = popupWindow_view.findViewById(R.id.iv_password_number_tips);
        TextView tvPasswordNumberTips = popupWindow_view.findViewById(R.id.tv_password_number_tips);
        ImageView ivPasswordSymbolTips = popupWindow_view.findViewById(R.id.iv_password_symbol_tips);
        TextView tvPasswordSymbolTips = popupWindow_view.findViewById(R.id.tv_password_symbol_tips);

        // 设置监听文本框监听器
        new EditTextUtil(etDeviceSettingModifyUsername, ivDeviceSettingModifyUsername, null);
        new EditTextUtil(etNewPwd, ivClearNewPwd, ivNewPswVisibility);
        new EditTextUtil(etConfirmPwd, ivClearConfirmPwd, ivConfirmPswVisibility);
        // Default-password devices get their own title; the empty-password case uses the
        // device-password title.
        if (passwordType == GlobalDefines.PASSWORD_TYPE_DEFAULT) {
            // 设备密码为默认密码
            tvTopBarTitle.setText(mBaseActivity.getString(R.string.str_default_pwd_tips_confirm));
        } else {
            tvTopBarTitle.setText(mBaseActivity.getString(R.string.cofing_setting_deivce_password));
        }

        clDeviceSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                hintKbTwo(v);
            }
        });
        btnLeftTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSetPwdPopupWindow != null) {
                    if (mSetPwdPopupWindow.isShowing()) {
                        mSetPwdPopupWindow.dismiss();
                    }
                }
            }
        });
        etDeviceSettingModifyUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The confirm button is enabled only while the username is non-empty and both
                // password fields hold 8 to 40 characters; each watcher updates its flag and
                // checks the other two. Example: username set, new password of 10 characters,
                // confirmation of 7 → disabled.
                if (s != null) {
                    if (s.toString().length() > 0) {
                        userNameReady = true;
                        if (pwdReady && confirmPwdReady && !btnSure.isEnabled()) {
                            btnSure.setEnabled(true);
                        }
                    } else {
                        userNameReady = false;
                        if (btnSure.isEnabled()) {
                            btnSure.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextWatcher pwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String sInfo = s.toString();
                    if (sInfo.length() >= 8 && sInfo.length() <= 40) {
                        pwdReady = true;
                        if (confirmPwdReady && userNameReady && !btnSure.isEnabled()) {
                            btnSure.setEnabled(true);
                        }
                    } else {
                        pwdReady = false;
                        if (btnSure.isEnabled()) {
                            btnSure.setEnabled(false);
                        }
                    }
                    // The strength indicator updates on every edit of the new password, whatever
                    // its length.
                    GlobalDefines.passwordStrength(mBaseActivity,sInfo, tvPwdStrength,
                            pbPwdStrength, llPwdStrengthLayout, llPasswordTipsMainLayout, ivPasswordLengthTips, tvPasswordLengthTips,
                            ivPasswordCharacterRequirementsTips, tvPasswordCharacterRequirementsTips, llPasswordCharacterRequirementsLayout,
                            ivPasswordUppercaseCharacterTips, tvPasswordUppercaseCharacterTips,
                            ivPasswordLowercaseCharacterTips, tvPasswordLowercaseCharacterTips,
                            ivPasswordNumberTips, tvPasswordNumberTips,
                            ivPasswordSymbolTips, tvPasswordSymbolTips);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etNewPwd.addTextChangedListener(pwdWatcher);

        TextWatcher confirmPwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String sInfo = s.toString();
                    if (sInfo.length() >= 8 && sInfo.length() <= 40) {
                        confirmPwdReady = true;
                        if (userNameReady && pwdReady && !btnSure.isEnabled()) {
                            btnSure.setEnabled(true);
                        }
                    } else {
                        confirmPwdReady = false;
                        if (btnSure.isEnabled()) {
                            btnSure.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etConfirmPwd.addTextChangedListener(confirmPwdWatcher);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // 判断用户名
                if (etDeviceSettingModifyUsername.getText().length() <= 0) {
                    mBaseActivity.showToast(getResources().getString(R.string.Please_enter_username), Toast.LENGTH_SHORT);
                    return;
                }
                // Even with the button enabled, confirm still needs a non-empty username, matching
                // passwords, and a password that isNeedModifyPwd accepts.
                if (!etNewPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                    mBaseActivity.showToast(R.string.str_password_do_not_match);
                    return;
                }

                // 判断密码是否合格
                if (GlobalDefines.isNeedModifyPwd(etNewPwd.getText().toString())) {
                    mBaseActivity.showToast(R.string.str_password_format_error);
                    return;
                }
                LogUtil.i("LoadingTAG", "run: showLoading 09");
                mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                        stopSetUserConfigThread();
                    }
                });
                // UserConfigThread logs in with this copy, so it carries username admin and the
                // old password that matches passwordType.
                DeviceInfo deviceInfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                deviceInfo.setStrUsername("admin");
                if (passwordType == GlobalDefines.PASSWORD_TYPE_EMPTY) {
                    deviceInfo.setStrPassword("");
                } else if (passwordType == GlobalDefines.PASSWORD_TYPE_DEFAULT) {
                    deviceInfo.setStrPassword("123456");
                }
                startSetUserConfigThread(etDeviceSettingModifyUsername.getText().toString(), etNewPwd.getText().toString(), deviceInfo, strQRContent);
            }
        });
        // Prefilling the username fires its watcher, so userNameReady reflects the current name.
        String deviceUsername = mDeviceinfo.getStrUsername();

        etDeviceSettingModifyUsername.setText(deviceUsername);
        etDeviceSettingModifyUsername.setSelection(etDeviceSettingModifyUsername.getText().toString().length());
        // 设置popupWindow全屏大小
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int topBarHeight = GlobalDefines.dp2px(mBaseActivity, 200.0F);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if (-1 < topBarHeight) {
            LogUtil.i("SOFT_TEST", "run 00");
            mSetPwdPopupWindow = new PopupWindow(popupWindow_view, width, height, true);
            mSetPwdPopupWindow.setAnimationStyle(R.style.LightSettingAnimation);
            mSetPwdPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mSetPwdPopupWindow.showAtLocation(popupWindow_view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            LogUtil.i("SOFT_TEST", "run 01");
            mSetPwdPopupWindow = new PopupWindow(popupWindow_view, width, height, true);
            mSetPwdPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mSetPwdPopupWindow.setAnimationStyle(R.style.LightSettingAnimation);
            mSetPwdPopupWindow.showAsDropDown(popupWindow_view);
        }
        mSetPwdPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                stopSetUserConfigThread();
            }
        });
    }

    /**
     * Advancing mSetUserConfigThreadID silences any earlier UserConfigThread.
     */
    public void startSetUserConfigThread(String strUsername, String strPwd, DeviceInfo deviceInfo,
                                         String strQRContent) {
        mSetUserConfigThreadID++;
        mUserConfigThread = new UserConfigThread(strUsername, strPwd, deviceInfo,
                mSetUserConfigThreadID, strQRContent);
        mUserConfigThread.start();
    }

    /**
     * Advances the id and interrupts; the thread checks both before each report. Also re-allows
     * the full-screen call.
     */
    public void stopSetUserConfigThread() {
        mSetUserConfigThreadID++;
        if (mUserConfigThread != null) {
            mUserConfigThread.interrupt();
        }
        BaseActivity.isShowFullScreenCall = true;
    }


    /**
     * Only old-platform devices in sAPPMode 1 with network access are updated, and the response is
     * only logged.
     */
    private void authorizedShareUpdateInfo(int iShareId, int iPlatformId, String requestCode,
                                           String strDeviceId, String strDeviceUserName) {
        // The 10404 handler passes device id, platform type, username, password and nickname;
        // updateShareInfo receives them in that order without the platform type.
        if (iPlatformId >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return;
        }
        LogUtil.d("WIFI_TAG", "117");
        if (GlobalDefines.sAPPMode == 1 && GlobalDefines.canRequestDataFromNetwork(mBaseActivity)) {
            OkHttpUtil.updateShareInfo(iShareId, requestCode, strDeviceId, strDeviceUserName, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("DeviceListItemFragment", "run: updateShareInfo onFailure exception: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String strResponseData = null;
                        if (response.body() != null) {
                            strResponseData = response.body().string();
                        }
                        if (strResponseData != null) {
                            LogUtil.i("DeviceListItemFragment", "run: updateShareInfo onResponse responseData: " + strResponseData);
                        }
                    }
                }
            });
        }
    }

    // 启动获取设备配置的线程
    public void startDeviceConfigureManagerThread(DeviceConfigInfo deviceConfigInfo) {
        // Needs mDeviceinfo from the current login; if it is null nothing starts.
        // sIsSuccessfullyGetDeviceInfoV60 is lowered here and raised again by the 10411 success
        // case.
        if (mDeviceinfo != null) {
            mGetDeviceConfigureManagerThreadID++;
            GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = false;
            if (deviceConfigInfo == null) {
                mGetDeviceConfigureManager = new DeviceConfigureManagerThread(mDeviceinfo, mGetDeviceConfigureManagerThreadID);
            } else {
                mGetDeviceConfigureManager = new DeviceConfigureManagerThread(mDeviceinfo, mGetDeviceConfigureManagerThreadID, deviceConfigInfo);
            }
            mGetDeviceConfigureManager.start();
        }
    }

    /**
     * Advances the id and interrupts the thread; also re-allows the full-screen call.
     */
    public void stopDeviceConfigureManagerThread() {
        mGetDeviceConfigureManagerThreadID++;
        if (mGetDeviceConfigureManager != null) {
            mGetDeviceConfigureManager.interrupt();
        }
        BaseActivity.isShowFullScreenCall = true;
    }

    /**
     * Hides the soft keyboard for the tapped view's window; does nothing while the fragment is
     * detached.
     */
    private void hintKbTwo(View v) {
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }

    /**
     * Update entry for the parent, by refreshType. 0 rebuilds and refreshes at once. 1 rebuilds,
     * hands the parent the new list and refreshes 200 ms later on the fragment handler. 2 copies
     * online, alarm, OTA and low-power fields of one device, 3 copies its alarm-message flag, and
     * 4 copies its OTA flags. Other types are ignored.
     */
    public void notifyDeviceListAdapterData(int refreshType, DeviceInfo refreshDeviceInfo) {
        LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData -> refreshType = " + refreshType + ", mFragmentGroupID = " + mFragmentGroupID);
        switch (refreshType) {
        case 0:
            initDeviceData();
            showAppropriateView(true, 0);
            break;
        case 2:
            LogUtil.d("DeviceListItemFragment", "notifyDeviceListAdapterData: size=" + (mDeviceListData == null ? null : mDeviceListData.size()) +
                        ", mFragmentGroupID = " + mFragmentGroupID);
            if (mDeviceListData != null) {
                if (mDeviceListData.size() > 0 && refreshDeviceInfo != null) {
                    int refreshIndex;
                    int refreshDeviceID = refreshDeviceInfo.getnDevID();
                    LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item) 需要刷新的设备ID: " + refreshDeviceID +
                            ", onLineStatus = " + refreshDeviceInfo.getnOnLineStat() +
                            ", isAlarmOn = " + refreshDeviceInfo.getIsAlarmOn() +
                            ", canUpdate = " + refreshDeviceInfo.isCanUpdateDevice() +
                            ", isMandatoryUpdate = " + refreshDeviceInfo.isMandatoryUpdate());
                    // Types 2 to 4 find the row by device id and stop at the first match; device
                    // id 0 is ignored.
                    if (refreshDeviceID == 0) {
                        return;
                    }
                    for (refreshIndex = 0; refreshIndex < mDeviceListData.size(); refreshIndex++) {
                        if (refreshDeviceID == mDeviceListData.get(refreshIndex).getnDevID()) {
                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item)  存在需要刷新的设备：" + refreshDeviceID + ", index = " + refreshIndex);
                            mDeviceListData.get(refreshIndex).setnOnLineStat(refreshDeviceInfo.getnOnLineStat());
                            // The IP is copied only for state 101, the state this class treats as
                            // LAN.
                            if (refreshDeviceInfo.getnOnLineStat() == 101) {
                                mDeviceListData.get(refreshIndex).setStrIP(refreshDeviceInfo.getStrIP());
                            }
                            mDeviceListData.get(refreshIndex).setIsAlarmOn(refreshDeviceInfo.getIsAlarmOn());

                            // For new-platform devices the can-update flag is left alone here;
                            // type 4 sets it.
                            if (mDeviceListData.get(refreshIndex).getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW)
                                mDeviceListData.get(refreshIndex).setCanUpdateDevice(refreshDeviceInfo.isCanUpdateDevice());
                            mDeviceListData.get(refreshIndex).setListLowPowerDeviceState(refreshDeviceInfo.getListLowPowerDeviceState());
                            mDeviceListData.get(refreshIndex).setLowPowerDeviceChargingTime(refreshDeviceInfo.getLowPowerDeviceChargingTime());
                            mDeviceListData.get(refreshIndex).setLowPowerElectricity(refreshDeviceInfo.getLowPowerElectricity());

                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item) deviceID: " + mDeviceListData.get(refreshIndex).getnDevID() + ", onLineState = " + mDeviceListData.get(refreshIndex).getnOnLineStat());
                            if (mDeviceListFragment != null) {
                                mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
                            }
                            notifyDeviceItemChanged(refreshIndex);
                            break;
                        }
                    }
                } else {
                    LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item) -> 该分组没有设备 or refreshDeviceInfo == null");
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(item) -> mDeviceListData == null!!");
            }

            break;
        case 3:
            if (mDeviceListData != null) {
                if (mDeviceListData.size() > 0 && refreshDeviceInfo != null) {
                    int refreshIndex = 0;
                    int refreshDeviceID = refreshDeviceInfo.getnDevID();
                    LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm) 需要刷新的设备ID: " + refreshDeviceID);
                    if (refreshDeviceID == 0) return;
                    while (refreshIndex < mDeviceListData.size()) {
                        if (refreshDeviceID == mDeviceListData.get(refreshIndex).getnDevID()) {
                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm)  存在需要刷新的设备：" + refreshDeviceID + ", index = " + refreshIndex);
                            mDeviceListData.get(refreshIndex).setHaveAlarmMessage(refreshDeviceInfo.isHaveAlarmMessage());
                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm) deviceID: " + mDeviceListData.get(refreshIndex).getnDevID() + ", onLineState = " + mDeviceListData.get(refreshIndex).getnOnLineStat());
                            if (mDeviceListFragment != null) {
                                mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
                            }
                            notifyDeviceItemChanged(refreshIndex);
                            break;
                        }
                        refreshIndex++;
                    }
                } else {
                    LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm) -> 该分组没有设备 or refreshDeviceInfo == null");
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(alarm) -> mDeviceListData == null!!");
            }
            break;
        case 4:
            if (mDeviceListData != null) {
                if (!mDeviceListData.isEmpty() && refreshDeviceInfo != null) {
                    for (int i = 0; i < mDeviceListData.size(); i++) {
                        int refreshDeviceID = refreshDeviceInfo.getnDevID();
                        if (refreshDeviceID == 0) return;
                        if (refreshDeviceID == mDeviceListData.get(i).getnDevID()) {
                            LogUtil.i("DeviceListItemFragment", "run: notifyDeviceListAdapterData(ota)  存在需要刷新的设备："
                                    + refreshDeviceID + ", isCanUpdateDevice = " + refreshDeviceInfo.isCanUpdateDevice()
                                    + ", isMandatoryUpdate = " + refreshDeviceInfo.isMandatoryUpdate());
                            mDeviceListData.get(i).setCanUpdateDevice(refreshDeviceInfo.isCanUpdateDevice());
                            mDeviceListData.get(i).setMandatoryUpdate(refreshDeviceInfo.isMandatoryUpdate());
                            if (mDeviceListFragment != null) {
                                mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
                            }
                            notifyDeviceItemChanged(i);
                            break;
                        }
                    }
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: notifyDeviceListAdapterData(ota) -> mDeviceListData == null!!");
            }
            break;
        case 1:
            initDeviceData();
            if (mDeviceListFragment != null) {
                mDeviceListFragment.setCurrentGroupDeviceListData(mDeviceListData, mFragmentGroupID);
            }
            if (mBaseFragmentHandler != null) {
                mBaseFragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showAppropriateView(true, 0);
                    }
                }, 200);
            } else {
                showAppropriateView(true, 0);
            }
            break;
        default:
            break;
        }
    }

    /**
     * A null set refreshes every row. Otherwise each row whose device id, as a decimal string, is
     * in the set is refreshed. Example: {"1024"} refreshes only the row of device 1024.
     */
    public synchronized void notifyAdapterImMsg(Set<String> notifyDids) {
        LogUtil.d("DeviceListItemFragment", "notifyAdapterImMsg: notifyDids = " + new Gson().toJson(notifyDids));
        if (mDeviceListData == null || mDeviceListData.isEmpty()) {
            return;
        }
        if (notifyDids == null) {
            notifyDeviceDataSetChanged();
        } else {
            for (int i = 0; i < mDeviceListData.size(); i++) {
                if (mDeviceListData.get(i) == null) {
                    continue;
                }
                // Ids are compared as strings, so the set must hold plain decimal ids.
                String did = String.valueOf(mDeviceListData.get(i).getnDevID());
                if (notifyDids.contains(did)) {
                    notifyDeviceItemChanged(i);
                }
            }
        }
    }

    private void notifyDeviceDataSetChanged() {
        if (mRecyclerAdapter == null) {
            LogUtil.e("DeviceListItemFragment", "notifyDeviceDataSetChanged adapter = null!!");
            initAdapter();
        }
        LogUtil.i("DeviceListItemFragment", "run: notifyDeviceDataSetChanged -> 执行刷新 ");
        mRecyclerAdapter.notifyDataSetChanged();
    }

    // 刷新部分页面的数据(使用精准的操作，避免使用 notifyDataSetChanged 刷新所有控件，会造成资源浪费)
    private void notifyDeviceItemChanged(int index) {
        if (mRecyclerAdapter == null) {
            LogUtil.e("DeviceListItemFragment", "notifyDeviceItemChanged adapter = null!!");
            initAdapter();
        }
        LogUtil.i("DeviceListItemFragment", "notifyDeviceItemChanged 执行刷新 position = " + index);
        mRecyclerAdapter.notifyItemChanged(index);
    }

    /**
     * Updates only the first row with that id; the redraw is skipped if no adapter exists yet.
     */
    public void updateAlarmMessageRedDot(int deviceID, boolean isHaveAlarmMessage) {
        LogUtil.e("DeviceListItemFragment", "run: updateAlarmMessageRedDot -> deviceId = " + deviceID + ",isHaveAlarmMessage = " + isHaveAlarmMessage);
        for (int i = 0; i < mDeviceListData.size(); i++) {
            if (deviceID == mDeviceListData.get(i).getnDevID()) {
                mDeviceListData.get(i).setHaveAlarmMessage(isHaveAlarmMessage);
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * mMoveDeviceDialog is also read by the RecyclerView touch listener, which blocks the list
     * while it shows.
     */
    public void showMoveDeviceDialog(DeviceInfoWithAlarmMessage deviceInfo, final int position) {
        mMoveDeviceDialog = new MoveDeviceDialog(mBaseActivity, new MoveDeviceDialog.IMoveDeviceDialog() {
            @Override
            public void onClickDelete() {
                deleteDevice(position);
            }

            @Override
            public void onClickShare() {
                gotoDeviceShareActivity(deviceInfo);
            }

            @Override
            public void onMoveDevice() {
                moveDevice(deviceInfo.getnDevID(), deviceInfo.getnGroupId());
            }

            @Override
            public void onClickSort() {
                GroupManagementActivity.actionStart(getActivity(), true);
            }
        });
        // First flag: the device is shared or in LAN mode. Second flag: the device is in the
        // all-devices group (0), sAPPMode is not 0, and the device is not in LAN mode.
        mMoveDeviceDialog.show(deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH,
                mFragmentGroupID == 0 && GlobalDefines.sAPPMode != 0
                        && !deviceInfo.isLanPassMode()
                        && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                        && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH);
    }

    private void showClassicMoreDialog(final DeviceInfo deviceInfo, final int position) {
        if (deviceInfo == null) return;
        LogUtil.i("DeviceListItemFragment", "showClassicMoreDialog: position = " + position + " ID = " + deviceInfo.getnDevID());
        // Share is offered for non-shared devices that are old-platform or not in LAN mode.
        boolean isNotShareOrIotLan = deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE
                && (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW || !(deviceInfo.isLanPassMode()
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH));
        String spDeviceQRCode = SPUtil.getDeviceQRCode(mBaseActivity, deviceInfo.getnDevID());
        // The device QR code entry also needs a QR code saved in SPUtil for the device.
        boolean isShowDeviceQRCode = isNotShareOrIotLan && !TextUtils.isEmpty(spDeviceQRCode);
        LogUtil.i("DeviceListItemFragment", "showClassicMoreDialog: isNotShareOrIotLan=" + isNotShareOrIotLan + ",isShowDeviceQRCode="
                + isShowDeviceQRCode + ",spDeviceQRCode=" + spDeviceQRCode);
        ClassicMoreDialog moreDialog = new ClassicMoreDialog(mBaseActivity)
                .setOnClickDelete(dialog -> {
                    dialog.dismiss();
                    deleteDevice(position);
                }).setIsShowShare(isNotShareOrIotLan)
                .setOnClickShare(dialog -> {
                    dialog.dismiss();
                    gotoDeviceShareActivity(deviceInfo);
                }).setIsCanUpdate(deviceInfo.isCanUpdateDevice())
                .setOnClickSetting(dialog -> {
                    dialog.dismiss();
                    onCLickSetting(deviceInfo, position);
                }).setIsShowDeviceQRCode(isShowDeviceQRCode)
                .setOnClickDeviceQRCode(dialog -> {
                    dialog.dismiss();
                    if (mBaseActivity instanceof HomePageActivity) {
                        HomePageActivity homePageActivity = (HomePageActivity) mBaseActivity;
                        homePageActivity.showSaveQRCodeTips(1, deviceInfo, spDeviceQRCode, false, false);
                    }
                });
        moreDialog.show();
        // The instruction entry is set up after the dialog shows; its visibility may be updated
        // later from the main thread.
        initDialogInstruction(deviceInfo, moreDialog);
    }

    /**
     * A device flagged for a mandatory update goes to the OTA check instead of settings.
     * LAN-search devices go to AddDeviceActivity as in the row callbacks. Others pass the
     * low-power tip, clear any cached AI human-detect config, and log in with type 2, through the
     * lock-card check for 4G.
     */
    private void onCLickSetting(DeviceInfo deviceInfo, int position) {
        if (deviceInfo.isMandatoryUpdate()) {
            checkOtaInfo(deviceInfo, null, position, null);
        } else {
            if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && deviceInfo.isLanPassMode()
                    && deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                DeviceManager.getInstance().updateLanDeviceSaveType(deviceInfo.getnDevID(), Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
                AddDeviceActivity.actionStart(mBaseActivity, 23, null, deviceInfo);
            } else {
                if (!showLowPowerDeviceTips(deviceInfo, position)) {
                    if (GlobalDefines.sDeviceConfigure != null) {
                        GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
                    }
                    if (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel())) {
                        startCheck4GLockCardThread(deviceInfo, position, 2, null, 0);
                    } else {
                        startLogin(deviceInfo, position, 2);
                    }
                }
            }
        }
    }

    /**
     * Runs only while InstructionManager's switch is on. Beta builds show the model and
     * sub-product id in a toast.
     */
    private void initDialogInstruction(DeviceInfo mDeviceInfo, ClassicMoreDialog moreDialog) {
        LogUtil.d("DeviceListItemFragment", "initDialogInstruction switch=" + InstructionManager.getInstance().getSwitch() +
                ",deviceInfo=" + mDeviceInfo);
        if (!InstructionManager.getInstance().getSwitch() || mDeviceInfo == null || moreDialog == null) {
            return;
        }
        if (GlobalConfiguration.sIsBetaMode) {
            showToast("model=" + mDeviceInfo.getModel() + ",spid=" + mDeviceInfo.getSubProductId(), 0);
        }
        String deviceId = String.valueOf(mDeviceInfo.getnDevID());
        // a missing model may be stored as the text "null"
        String model = !TextUtils.isEmpty(mDeviceInfo.getModel()) && !"null".equals(mDeviceInfo.getModel())
                ? mDeviceInfo.getModel() : null;
        // A sub-product id of 0 becomes null.
        String subProductId = mDeviceInfo.getSubProductId() == 0 ? null : String.valueOf(mDeviceInfo.getSubProductId());
        InstructionRequestParams params = new InstructionRequestParams(deviceId, model, subProductId);
        // Shows the instruction entry only when the first info has a non-empty URL. The visibility
        // change is posted to the main thread.
        InstructionManager.FetchCallback instructionCallback = infos -> {
            LogUtil.d("DeviceListItemFragment", "instructionCallback instructionInfos=" + Arrays.toString(infos));
            if (moreDialog == null) {
                return;
            }
            boolean has = infos != null && infos.length != 0 && infos[0] != null
                    && !TextUtils.isEmpty(infos[0].getUrl());
            mBaseFragmentHandler.post(() -> moreDialog.setIsShowInstruction(has));
        };
        // Tapping asks the manager for the URL and opens it with ACTION_VIEW; an empty URL opens
        // nothing.
        moreDialog.setOnClickInstruction(dialog -> {
            dialog.dismiss();
            String instructionUrl = InstructionManager.getInstance()
                    .getInstructionUrl(mAttachActivity, instructionCallback, params);
            if (!TextUtils.isEmpty(instructionUrl)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(instructionUrl));
                startActivity(intent);
            }
        });
        // The callback is called directly with the result of checkAndFetchInstruction and is also
        // handed to the manager.
        InstructionInfo instructionInfos = InstructionManager.getInstance()
                .checkAndFetchInstruction(mAttachActivity, instructionCallback, params);
        instructionCallback.onResult(instructionInfos);
    }

    /**
     * Exceptions from the RecyclerView are logged and swallowed; nothing happens before binding
     * exists.
     */
    public void scrollToPosition(int position) {
        LogUtil.e("DeviceListItemFragment", "scrollToPosition.position = " + position + ", mFragmentGroupID = " + mFragmentGroupID);
        if (binding != null) {
            try {
                binding.recyclerEmptySupportRecyclerView.scrollToPosition(position);
            } catch (Exception e) {
                LogUtil.e("DeviceListItemFragment", "scrollToPosition exception: " + e.toString());
            }
        } else {
            LogUtil.e("DeviceListItemFragment", "scrollToPosition binding == null");
        }
    }



    /**
     * Keeps the devices whose id or name contains the key's characters in order (isContainDevice).
     * The result goes to the adapter and to DeviceManager.setGroupDeviceInfo, and the swipe layout
     * hides when nothing matches.
     */
    public void searchDevice(String key) {
        searchKey = key;
        LogUtil.e("xdt_test_20220325", "searchDevice.key = " + key);
        LogUtil.e("xdt_test_20220325", "mDeviceListData.size(1) = " + mDeviceListData.size());
        //关键词为空就直接显示空白界面
        if (key == null || key.isEmpty()) {
            // With no key the list is emptied, so the search screen starts blank.
            mDeviceListData.clear();
        } else {
            initDeviceData();
            LogUtil.e("xdt_test_20220325", "mDeviceListData.size(2) = " + mDeviceListData.size());
            //刷新设备列表，筛选出和key相关的设备并显示在界面上
            for (int i = mDeviceListData.size() - 1; i >= 0; i--) {
                // Walking backwards lets remove(i) run without skipping the next item.
                String strDeviceID = String.valueOf(mDeviceListData.get(i).getnDevID());
                String strDeviceName = mDeviceListData.get(i).getStrName();
                if (isContainDevice(strDeviceID, key) || isContainDevice(strDeviceName, key)) {
                    //key包含msg即属于搜索结果
                } else {
                    mDeviceListData.remove(i);
                    continue;
                }
            }
        }
        LogUtil.e("xdt_test_20220325", "mDeviceListData.size(3) = " + mDeviceListData.size());
        mRecyclerAdapter.notifyDataSetChanged();
        setSearchDeviceListData(mDeviceListData);
        if (mDeviceListData.size() == 0) {
            binding.swipeToLoadLayoutDeviceList.setVisibility(View.GONE);
        } else {
            binding.swipeToLoadLayoutDeviceList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置搜索数据源
     */
    public void setSearchDeviceListData(List<DeviceInfoWithAlarmMessage> deviceInfos){
        LogUtil.e("DeviceListItemFragment", "setSearchDeviceListData size: " + deviceInfos.size());
        LogUtil.e("xdt_test_20220325", "setGroupDeviceInfo 02");
        DeviceManager.getInstance().setGroupDeviceInfo(deviceInfos);
    }

    /**
     * 是否按顺序包含搜索关键词中的所有字符
     */
    private boolean isContainDevice(String strDeviceName, String msg) {
        // Case-sensitive subsequence match: each character of msg must appear in strDeviceName in
        // order, gaps allowed. msg must be non-empty, which searchDevice ensures. Example: "Front
        // Door" with "FD" → true; "12345" with "135" → true; "12345" with "153" → false.
        int loopIndex;
        int searchIndex = 0;
        for (loopIndex = 0; loopIndex < strDeviceName.length(); loopIndex++) {
            if (strDeviceName.charAt(loopIndex) == msg.charAt(searchIndex)) {
                searchIndex++;
                if (searchIndex >= msg.length()) {
                    return true;
                }
            } else {
                continue;
            }
        }
        return false;
    }



    /**
     * Queries the flow, then the card type through query4GType, which blocks the callback thread
     * for up to 10 s, then decides on the main thread. Cancelling the loading dialog cancels both
     * queries.
     */
    private void click4GReCharge(final DeviceInfo info) {
        if(info == null)
            return;
        mBaseActivity.showLoadingDialog(false, mBaseActivity.getResources().getString(R.string.str_loading), new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                //取消loading 取消网络请求
                OkHttpUtil.cancelQuery4GFlow();
                OkHttpUtil.cancelQuery4GType();
            }
        });
        Query4gFlowUtils.query4GFlow(info.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null)
                    LogUtil.e("DeviceListItemFragment", "run: goTo4GReCharge -> onFailure -> exception: "+e.toString());
                if (mBaseFragmentHandler != null) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBaseActivity.dismissLoadingDialog();
                            mBaseActivity.showToast(mBaseActivity.getResources().getString(R.string.str_network_error)
                                    , Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
            @Override
            public void onResponse(final Device4GCardInfo device4GCardInfo) {
                Device4GCardInfo.DataBean dataBean = device4GCardInfo.getFirstData();
                final Device4GCardInfo.DataBean finalDataBean = query4GType(dataBean);
                if (mBaseFragmentHandler != null) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBaseActivity.dismissLoadingDialog();
                            Device4GCardInfo.DataBean.FlowInfo flowInfo = null;
                            if(finalDataBean!=null)
                                flowInfo = finalDataBean.getFlow();
                            // An online (state 100), unlocked, supported card whose plan has
                            // expired and whose package type is 1 or whose total is 999999 gets
                            // the recharge-plan tips first. All other cases go straight to
                            // goTo4GRecharge.
                            if (info.getnOnLineStat() == 100 && flowInfo != null && flowInfo.getExpireTime() <= 0
                                    && !finalDataBean.getProvider().equals("unsupport")
                                    && !finalDataBean.isLockCard()
                                    && (finalDataBean.getPackageType() == 1 || flowInfo.getTotalFlow() == 999999f)) {
                                new Recharge4GDataPlanTipsDialog(mBaseActivity, new Recharge4GDataPlanTipsDialog.OnBtnClickListener() {
                                    @Override
                                    public void onClick4GRecharge(Recharge4GDataPlanTipsDialog dialog) {
                                        goTo4GRecharge(device4GCardInfo.getData().get(0));
                                        if(mBaseActivity instanceof DeviceListSearchActivity){
                                            Intent intent = new Intent();
                                            intent.putExtra("deviceId",device4GCardInfo.getData().get(0).getDev_id());
                                            mBaseActivity.setResult(200, intent);
                                            mBaseActivity.finish();
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onClickUnderstand(Recharge4GDataPlanTipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                goTo4GRecharge(device4GCardInfo.getData().get(0));
                                if(mBaseActivity instanceof DeviceListSearchActivity){
                                    Intent intent = new Intent();
                                    intent.putExtra("deviceId",device4GCardInfo.getData().get(0).getDev_id());
                                    mBaseActivity.setResult(200, intent);
                                    mBaseActivity.finish();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Add-on uses the recharge flow.
     */
    private void click4GAddOn(final DeviceInfo info) {
        if(info == null)
            return;
        click4GReCharge(info);
    }

    /**
     * After new credentials are set, the device logs in again with them. The second parameter
     * receives a device type from the handlers and is passed to isWiFiLowPowerDevice.
     */
    private void handleSetPwdSuccessful(DeviceInfo data, int position, String strQRContent) {
        if (data == null) {
            return;
        }
        LogUtil.i("DeviceListItemFragment", "run: handleSetPwdSuccessful -> deviceID: " + data.getnDevID()
                + ", userName: " + data.getStrUsername()
                + ", mPosition = " + mPosition + ", mLoginType = " + mLoginType);
        String[] requestPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        // The AP check needs location permission, GPS, Wi-Fi and a WifiManager.
        if (EasyPermissions.hasPermissions(mBaseActivity, requestPermissions)
            && mBaseActivity.getGpsStatus(mBaseActivity) && mBaseActivity.checkWifiSwitchStatus(mBaseActivity)
            && mBaseActivity.getWifiManager() != null) {
            WifiInfo wifiInfo = mBaseActivity.getWifiManager().getConnectionInfo();
            LogUtil.d("DeviceListItemFragment", "run: handleSetPwdSuccessful -> wifiInfo: "
                    + (wifiInfo != null ? wifiInfo.toString() : null));
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                // WifiInfo returns the SSID in quotes. "<unknown ssid>" is what Android reports
                // when the name cannot be read, and it is skipped.
                String currentWifiName = wifiInfo.getSSID().replace("\"", "");
                LogUtil.i("DeviceListItemFragment", "run: handleSetPwdSuccessful -> currentWifiName: " + currentWifiName);
                if(!"<unknown ssid>".equals(currentWifiName)) {
                    // Example: device 12345 with an SSID ending in MV12345 → a dialog offers
                    // network configuration or continuing over the AP. Wi-Fi low-power types never
                    // get it.
                    if (currentWifiName.endsWith("MV" + data.getnDevID())
                            && !GlobalDefines.isWiFiLowPowerDevice(position)) {
                        new NetworkConfigDialog(mBaseActivity, new NetworkConfigDialog.OnSelectionClickListener() {
                            @Override
                            public void onNetworkConfigClick() {
                                LogUtil.i("DeviceListItemFragment", "run: handleSetPwdSuccessful -> onNetworkConfigClick");
                                dismissSetPwdPopupWindow();
                                // Network configuration: a settings login (type 2) with
                                // isGoToNetworkSetting set, so the success path ends in the
                                // network setting entry. The thread is started directly, not
                                // through startLogin, so the flag survives.
                                isGoToNetworkSetting = true;
                                mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        isGoToNetworkSetting = false;
                                        stopLogin();
                                    }
                                });
                                mLoginThreadID += 1;
                                mLoginType = 2;
                                LogUtil.i("DeviceListItemFragment", "run: LoginThread 05");
                                new LoginThread(mLoginThreadID, data, DeviceListItemFragment.this, mPosition, strQRContent, 0).start();
                            }

                            @Override
                            public void onCommunicateUseAPClick() {
                                LogUtil.i("DeviceListItemFragment", "run: handleSetPwdSuccessful -> onCommunicateUseAPClick");
                                dismissSetPwdPopupWindow();
                                if (GlobalDefines.is4GDevice(data.getDeviceModel())
                                        ||"HsXMPlCD".equals(data.getModel())) {
                                    //4g设备支持局域网登录
                                    startCheck4GLockCardThread(data, mPosition, mLoginType, null,0);
                                } else {
                                    startLogin(data, mPosition, mLoginType);
                                }
                            }
                        }).show();
                        return;
                    }
                }
            }
        }
        // Default path: log in again with the updated device (4G through the lock-card check) and
        // close the popup.
        if(GlobalDefines.is4GDevice(data.getDeviceModel())
                ||"HsXMPlCD".equals(data.getModel())) {//4g设备支持局域网登录
            startCheck4GLockCardThread(data, mPosition, mLoginType, null,0);
        } else {
            startLogin(data, mPosition, mLoginType);
        }
        dismissSetPwdPopupWindow();
    }

    private void dismissSetPwdPopupWindow() {
        if (mSetPwdPopupWindow != null && mSetPwdPopupWindow.isShowing()) {
            mSetPwdPopupWindow.dismiss();
        }
    }//配网标识

    /**
     * -1 when the view or its layout manager does not exist yet.
     */
    public int getFirstVisibleItemPosition() {
        if(binding == null)
            return -1;
        LinearLayoutManager linearLayoutManager=(LinearLayoutManager)binding.recyclerEmptySupportRecyclerView.getLayoutManager();
        if(linearLayoutManager == null)
            return -1;
        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Sends private-mode action 0 on a worker thread with mLoginHandle. Back on the main thread,
     * and only while the fragment is visible, a 256 result on a version-3+ handle continues to the
     * config fetch with a loading dialog; any result other than 256 shows the failure toast.
     */
    private void exitPrivateMode(final DeviceConfigInfo deviceConfigInfo) {
        LogUtil.d("DeviceListItemFragment", "exitPrivateMode() called");
        mBaseActivity.showLoadingDialog(false, "", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PrivateModeInfo privateModeInfo = new PrivateModeInfo();
                privateModeInfo.setAction(0);
                final int result = DevicePrivateControlSetting.setPrivateControlConfig(mDeviceinfo, mLoginHandle, privateModeInfo);
                LogUtil.d("DeviceListItemFragment", "exitPrivateMode-run: result=" + result);
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBaseActivity.dismissLoadingDialog();
                        if (isVisible()) {
                            if (result == 256) {
                                if(mLoginHandle.getVersion() >= 3) {
                                    mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            stopDeviceConfigureManagerThread();
                                        }
                                    });
                                    startDeviceConfigureManagerThread(deviceConfigInfo);
                                }
                            } else {
                                mBaseActivity.showToast(R.string.str_operation_failed);
                            }
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * With auto-password support the device gets a generated account through ActivateDeviceThread,
     * with the QR content carried in its bundle. Otherwise a tip leads to the set-password popup
     * for an empty old password.
     */
    private void setPwd(DeviceInfo data, String strQRContent) {
        if (GlobalConfiguration.sIsSupportAutoPwd) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_STR_QR_CONTENT", strQRContent);
            startActivateDeviceThread(mBaseFragmentHandler, data, null, bundle);
        } else {
            commonBottomDialog = new CommonBottomDialog(mBaseActivity)
                    .setConfirmText(R.string.str_empty_pwd_tips_confirm)
                    .setTitleText(R.string.str_empty_pwd_tips_title)
                    .setContentText(R.string.str_empty_pwd_tips_content)
                    .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                        @Override
                        public void onClickConfirm() {
                            showSetPasswordPopupWindow(GlobalDefines.PASSWORD_TYPE_EMPTY, strQRContent);
                            commonBottomDialog.dismiss();
                        }

                        @Override
                        public void onClickCancel() {

                        }
                    });
            commonBottomDialog.show();
        }
    }

    /**
     * Gets WifiManager lazily from the application context. Returns null when it, the connection
     * info or the SSID is missing.
     */
    public String getCurrentWiFiName() {
        if (mWifiManager == null && mAttachActivity != null) {
            mWifiManager = (WifiManager) mAttachActivity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
        if (mWifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        if (ssid == null) {
            return null;
        }
        // Strips the quotes Android puts around SSIDs.
        return ssid.replace("\"", "");
    }



    /**
     * Delegates to the parent; without a parent nothing is shown.
     */
    private void showConnectAPDialog(String wifiName) {
        if(mDeviceListFragment!=null){
            mDeviceListFragment.showUnableToConnectLanDeviceDialog(wifiName);
        }
    }

    /**
     * Offers a jump to the system Wi-Fi settings so the user can join wifiName.
     */
    public void showUnableToConnectLanDeviceDialog(String wifiName) {
        mUnableToConnectLanDeviceDialog = new UnableToConnectLanDeviceDialog(mBaseActivity, wifiName, new UnableToConnectLanDeviceDialog.listener() {
            @Override
            public void onClickConnectDeviceAp(UnableToConnectLanDeviceDialog dialog) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onClickClose(UnableToConnectLanDeviceDialog dialog) {
                dialog.dismiss();
            }
        });
        mUnableToConnectLanDeviceDialog.show();
    }

    /**
     * Shows a non-cancelable activation dialog and arms a 20 s timeout.
     */
    public void startActivateDeviceThread(Handler activityHandler,
                                          DeviceInfo deviceInfo, LoginHandle loginHandle, Bundle bundle) {
        LogUtil.d("DeviceListItemFragment", "startActivateDeviceThread: param did=" + deviceInfo.getnDevID() + ",IsSynchronized=" + deviceInfo.getIsSynchronized() + ",StrUsername=" + deviceInfo.getStrUsername());

        if (activateDeviceDialog == null) {
            activateDeviceDialog = new ActivateDeviceDialog(mAttachActivity);
            activateDeviceDialog.setCanceledOnTouchOutside(false);
            activateDeviceDialog.setCancelable(false);
        }
        if (!activateDeviceDialog.isShowing()) {
            activateDeviceDialog.show();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        Bundle finalBundle = bundle;
        // The timeout sends 10172 with 10001/-257 and the device, which the handler treats as a
        // failed activation.
        activateTimeoutRunnable = () -> {
            if (activityHandler != null) {
                Message m = activityHandler.obtainMessage(10172, 10001, -257);
                finalBundle.putParcelable("KEY_LOGIN_DEVICE_INFO", deviceInfo);
                m.setData(finalBundle);
                activityHandler.sendMessage(m);
            }
        };
        if (activityHandler != null) {
            activityHandler.postDelayed(activateTimeoutRunnable, 20000L);
        }
        // The pre-increment gives this thread the new id, so stopActivateDeviceThread's increment
        // silences it.
        mActivateDeviceThread = new ActivateDeviceThread(activityHandler, ++mActivateDeviceThreadID, deviceInfo, loginHandle, finalBundle);
        mActivateDeviceThread.start();
    }

    /**
     * Disarms the timeout, optionally closes the dialog, advances the id and interrupts the
     * thread; the thread returns at its next id check.
     */
    public void stopActivateDeviceThread(Handler activityHandler, boolean isCancelDialog) {
        if (activityHandler != null) {
            if (activateTimeoutRunnable != null) {
                activityHandler.removeCallbacks(activateTimeoutRunnable);
            }
        }
        if (isCancelDialog && activateDeviceDialog != null && activateDeviceDialog.isShowing()) {
            activateDeviceDialog.dismiss();
        }
        ActivateDeviceThread thread = mActivateDeviceThread;
        mActivateDeviceThreadID++;
        if (thread != null) {
            thread.interrupt();
            mActivateDeviceThread = null;
        }
    }

    public void autoPwdFail(int status, DeviceInfo deviceInfo) {
        LogUtil.d("DeviceListItemFragment", "autoPwdFail errorCode" + status + ",deviceInfo=" + deviceInfo);
        // -277, -276 and -257 (which includes the 20 s timeout) show the network-busy toast; other
        // codes show activation failed.
        if (status == -277 || status == -276 || status == -257) {
            mBaseFragmentHandler.post(() -> showToast(R.string.str_network_busy));
        } else {
            mBaseFragmentHandler.post(() -> showToast(R.string.str_activation_fail));
        }
        // HomePageActivity is then started with KEY_REFRESH_LIST and the device id, and the
        // attached activity finishes.
        Intent intent = new Intent(mBaseActivity, HomePageActivity.class);
        intent.putExtra("KEY_REFRESH_LIST", true);
        if (deviceInfo != null) {
            intent.putExtra("KEY_DEVICE_ID", deviceInfo.getnDevID());
        }
        startActivity(intent);
        mAttachActivity.finish();
    }

    public void checkOtaInfo(DeviceInfo deviceInfo, String action, int position, String strQrContent) {
        if (deviceInfo == null) return;
        LogUtil.i("DeviceListItemFragment", "action=" + action + ",checkOtaInfo:" + deviceInfo.getnDevID() + "," + deviceInfo.getModel());
        OtaInfo otaInfo = null;
        // In HomePageActivity a cached OtaInfo for the device is used at once.
        if (mBaseActivity instanceof HomePageActivity) {
            for (OtaInfo info : ((HomePageActivity) mBaseActivity).otaInfoList) {
                if (deviceInfo.getnDevID() == info.getDev_id()) {
                    otaInfo = info;
                    break;
                }
            }
        }
        // Otherwise the server is asked, and the outcome reaches handleMessage as 10174: code 200
        // gives 10000 with KEY_OTA_INFO, any other JSON code gives 10001 with that code, and a
        // failure or unreadable body gives 10001 with -257.
        if (otaInfo != null) {
            handleOta(deviceInfo, otaInfo, action, position, strQrContent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", deviceInfo);
            bundle.putString("KEY_OTA_ACTION", action);
            bundle.putInt("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION", position);
            bundle.putString("KEY_STR_QR_CONTENT", strQrContent);
            mBaseActivity.showLoadingDialog(false, "", OkHttpUtils::cancelCheckDeviceOTA);
            OkHttpUtils.checkDeviceOTA(deviceInfo.getnDevID(), deviceInfo.getModel(), OkHttpUtil.getLanguage(mBaseActivity), new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("DeviceListItemFragment", "checkDeviceOTA-onFailure() called with: " + "call = [" + call + "], e = [" + e + "]");
                    sendMsg(10174, 10001, -257, bundle);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil.d("DeviceListItemFragment", "checkDeviceOTA-onResponse() called with: " + "call = [" + call + "], response = [" + response + "]");
                    try {
                        if (response.isSuccessful()) {
                            String strBody = response.body() != null ? response.body().string() : null;
                            LogUtil.d("DeviceListItemFragment", "checkDeviceOTA-onResponse: strBody=[" + strBody + "]");
                            CheckDevOTAJsonParse jsonParse = new Gson().fromJson(strBody, CheckDevOTAJsonParse.class);
                            if (jsonParse != null) {
                                if (jsonParse.getCode() == 200) {
                                    bundle.putParcelable("KEY_OTA_INFO", jsonParse.getData());
                                    sendMsg(10174, 10000, 10000, bundle);
                                } else {
                                    sendMsg(10174, 10001, jsonParse.getCode(), bundle);
                                }
                                return;
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("DeviceListItemFragment", "batchCheckDeviceOTA fromJson e=" + e);
                    }
                    sendMsg(10174, 10001, -257, bundle);
                }
            });
        }
    }

    private void handleOta(DeviceInfo deviceInfo, OtaInfo otaInfo, String action, int position, String strQrContent) {
        LogUtil.i("DeviceListItemFragment", "showOtaDialog otaInfo=" + otaInfo);
        // Position -1 means "find the row by device id"; if none matches, nothing happens.
        if (position == -1) {
            for (int i = 0; i < mDeviceListData.size(); i++) {
                if (mDeviceListData.get(i).getnDevID() == deviceInfo.getnDevID()) {
                    position = i;
                    break;
                }
            }
        }
        if (position == -1) return;
        // KEY_GOTO_OTA logs in for OTA at once. KEY_IS_OPEN_PLAYER records the OTA flags and opens
        // the player anyway. Any other action shows the OTA dialog, whose confirm logs in for OTA.
        if ("KEY_GOTO_OTA".equals(action)) {
            loginOta(deviceInfo, position);
        } else if ("KEY_IS_OPEN_PLAYER".equals(action)) {
            if (otaInfo != null) {
                deviceInfo.setCanUpdateDevice(true);
                // An upgrade value of 20 marks the update as mandatory, which makes onCLickSetting
                // route to the OTA check.
                deviceInfo.setMandatoryUpdate(otaInfo.getUpgrade() == 20);
                DeviceManager.getInstance().updateOtaInfo(deviceInfo.getnDevID(), true, otaInfo.getUpgrade() == 20);
                mBaseFragmentHandler.post(() -> mDeviceListFragment.notifyDeviceListData(4, 0, deviceInfo));
            }
            mDeviceListFragment.openPlayer(position, strQrContent);
        } else {
            if (otaInfo != null) {
                int finalPosition = position;
                otaUpdateDialog = new OtaUpdateDialog(mBaseActivity, otaInfo, () -> loginOta(deviceInfo, finalPosition));
                otaUpdateDialog.show();
            }
        }
    }

    /**
     * Settings login (type 2) with isGoToOta set, so the success path ends in the IoT OTA entry.
     * It bypasses startLogin, so the routing flags are not reset and the password-failure rule
     * does not apply.
     */
    private void loginOta(DeviceInfo deviceInfo, int finalPosition) {
        isGoToOta = true;
        this.mDeviceinfo = deviceInfo;
        mLoginThreadID++;
        mLoginType = 2;
        // Cancel clears isGoToOta and stops the login, the config fetch and the pano thread.
        mBaseActivity.showLoadingDialog(false, "", () -> {
            isGoToOta = false;
            stopLogin();
            stopDeviceConfigureManagerThread();
            mBaseActivity.stopSetPanoThread();
        });
        new LoginThread(mLoginThreadID, deviceInfo, this, finalPosition, null, 0).start();
    }

    private void cancelOtaDialog() {
        if (otaUpdateDialog != null) {
            otaUpdateDialog.cancel();
            otaUpdateDialog = null;
        }
    }

    /**
     * The parameters are read by role: send4GJsonSource is the row position, send4GJsonAccountId
     * the login type, accessToken the QR content and nSendCount the event context.
     */
    private void startCheck4GLockCardThread(DeviceInfo pDeviceInfo, int send4GJsonSource, int send4GJsonAccountId, String accessToken, int nSendCount) {

        mCheck4GLockCardThread = new Check4GLockCardThread(++mCheck4GLockCardThreadID, pDeviceInfo, send4GJsonSource, send4GJsonAccountId, accessToken, nSendCount);
        mCheck4GLockCardThread.start();
    }

    /**
     * Used as the cancel action of the lock-card loading dialog. Advancing the id makes every
     * callback of the running check skip startNormalLogin.
     */
    private void stopCheck4GLockCardThread() {
        mCheck4GLockCardThreadID++;

        if (mCheck4GLockCardThread != null) {
            mCheck4GLockCardThread.interrupt();
            mCheck4GLockCardThread = null;
        }
    }

    /**
     * Synchronous: blocks the calling thread until the type query answers or about 10 s pass. A
     * null info returns null.
     */
    private Device4GCardInfo.DataBean query4GType(Device4GCardInfo.DataBean info) {
        LogUtil.i("DeviceListItemFragment", "query4GType area: " + GlobalDefines.sArea);
        final Device4GCardInfo.DataBean[] dataBean = {null};
        if (info == null) {
            return null;
        }
        int dev_id = info.getDev_id();
        String iccid = info.getIccid();
        final LockObj lockObj = new LockObj();
        // The answer updates the shared bean in HomePageActivity.mDevice4GDataBeanMap.
        OkHttpUtil.query4GType(iccid, dev_id, Query4gFlowUtils.isUseOverseaUrl(info), mBaseActivity, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("DeviceListItemFragment", "query4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                lockObj.notifyUnlock();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strBody = response.body() != null ? response.body().string() : null;
                LogUtil.d("DeviceListItemFragment", "query4GType-onResponse: onResponse = " + strBody);
                try {
                    JSONObject json = new JSONObject(strBody);
                    String tips = json.optString("tips_char");
                    int tipsTime = json.optInt("tips_second");
                    boolean isIllegal = json.optInt("illegal_sim_tips") == 20;
                    String applyCardH5 = json.optString("apply_card_h5");

                    Device4GCardInfo.DataBean bean = HomePageActivity.mDevice4GDataBeanMap.get(info.getDev_id());
                    if (bean == null) {
                        bean = new Device4GCardInfo.DataBean();
                    }

                    bean.setTipsText(tips);
                    bean.setTipsTime(tipsTime);
                    bean.setLockCard(isIllegal);
                    bean.setApplyCardH5Url(applyCardH5);

                    HomePageActivity.mDevice4GDataBeanMap.put(bean.getDev_id(), bean);
                    dataBean[0] = bean;
                    lockObj.notifyUnlock();
                } catch (JSONException e) {
                    lockObj.notifyUnlock();
                    e.printStackTrace();
                    LogUtil.e("DeviceListItemFragment", "query4GType onResponse exception: " + e.toString());
                }
            }
        });
        // Wait up to 10 seconds for the callback to deliver the result
        lockObj.waitLock(10000L);
        // On failure or timeout info is returned without type info.
        if (dataBean[0] != null) {
            info.set4GTypeInfo(dataBean[0]);
        }

        return info;

    }

    /**
     * Loads the feed ad only after the view is attached and only for the default group.
     */
    private synchronized void loadNativeAdDomestic(FrameLayout adContainer) {
        LogUtil.i("AD_TEST", "loadNativeAdDomestic isViewVisible = " + isViewVisible);
        if (!isViewVisible || getFragmentGroupID() != DeviceGroupInfo.GROUP_ID_DEFAULT) {
            return;
        }

        // The first non-null container is kept and reused for every later load.
        if (mAdContainer == null) {
            LogUtil.i("AD_TEST", "loadNativeAdDomestic mAdContainer is null!!");
            if (adContainer != null) {
                mAdContainer = adContainer;
            } else {
                LogUtil.e("AD_TEST", "loadNativeAdDomestic all container is null!!");
                return;
            }
        }

        // isNativeAdLoading keeps a second load from starting until an SDK callback ends the
        // first.
        if (isAllowShowNativeAd(mBaseActivity) && !isNativeAdLoading) {
            isNativeAdLoading = true;
            LogUtil.i("AD_TEST", "loadNativeAdDomestic call startShowBelviRexFeedAd");
            startShowBelviRexFeedAd();
        } else {
            LogUtil.e("AD_TEST", "loadNativeAdDomestic 不符合条件！！\n" +
                    "groupID = " + getFragmentGroupID() + "\n" +
                    "isViewVisible = " + isViewVisible + "\n" +
                    "sThirdAdType = " + GlobalDefines.sThirdAdType + "\n" +
                    "isNativeAdLoading = " + isNativeAdLoading);
        }

    }

    private void startShowBelviRexFeedAd() {
        LogUtil.i("AD_TEST", "startShowBelviRexFeedAd");
        isNativeAdLoading = true;
        MYAdsManager.getInstance().startWithAdType(mBaseActivity, new MyAdStartListener() {
            @Override
            public void adStartSuccess() {
                LogUtil.i("AD_TEST", "show feed Ad adStartSuccess");
                // Loading starts only after the SDK start succeeds.
                MYAdsManager.getInstance().loadAd();
            }

            @Override
            public void adStartFail(String msg) {
                LogUtil.e("AD_TEST", "show feed Ad adStartFail error: " + msg);
            }
        }, new MyAdsAdListener() {
            @Override
            public void onStartLoadAd(String s) {
                LogUtil.d("AD_TEST", "show feed Ad onStartLoadAd");
            }

            @Override
            public void onLoadAdFailed(String s, MyAdResult myAdResult) {
                isNativeAdLoading = false;
                LogUtil.e("AD_TEST", "show feed Ad onLoadAdFailed" + " myAdResult: " + myAdResult.toString());
            }

            @Override
            public void onLoadAdSuccess(int i, String s) {
                LogUtil.d("AD_TEST", "show feed Ad onLoadAdSuccess adType: " + i);
            }

            @Override
            public void onRenderAdSuccess(int i, String s) {
                LogUtil.i("AD_TEST", "show feed Ad onRenderAdSuccess adType: " + i);
                // Only render type 1 is shown in mAdContainer; any render success clears the
                // loading flag.
                if (i == 1) {
                    MYAdsManager.getInstance().showFeedAd(mAdContainer);
                }
                isNativeAdLoading = false;
            }

            @Override
            public void onAdExposed(String s) {
                LogUtil.i("AD_TEST", "show feed Ad onAdExposed");
                isNativeAdLoading = false;
                // The exposure time feeds isAllowShowNativeAd's minimum interval.
                SPUtil.setBottomNativeAdShowTimeStamp(mBaseActivity, System.currentTimeMillis());
            }

            @Override
            public void onAdClick(String s) {
                LogUtil.d("AD_TEST", "show feed Ad onAdClick");
            }

            @Override
            public void onAdSkip(String s) {
                LogUtil.d("AD_TEST", "show feed Ad onAdSkip");
            }

            @Override
            public void onAdFinished(String s, int i) {
                LogUtil.d("AD_TEST", "show feed Ad onAdFinished i: " + i);
                // Finish codes 1 and 2 are treated as a user close. The global flag stops further
                // ads through isAllowShowNativeAd, the container is emptied and the close time is
                // saved.
                if (i == 1 || i == 2) {
                    GlobalDefines.sIsUserCloseAD = true;
                    clearAdContainerDomestic();
                    SPUtil.setBottomNativeAdCloseTimestamp(mBaseActivity, System.currentTimeMillis());
                }
            }

            @Override
            public void unKnownError(String s) {
                isNativeAdLoading = false;
                LogUtil.e("AD_TEST", "show feed Ad unKnownError msg: " + s);
            }

            @Override
            public void extensionCallback(String s, Map<String, ?> map) {
                LogUtil.d("AD_TEST", "show feed Ad extensionCallback");
            }
        }, 1, null);
    }


    private void clearAdContainerDomestic() {
        LogUtil.d("AD_TEST", "clearAdContainerDomestic");
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        isNativeAdLoading = false;
    }//设备列表数据

    /**
     * Besides answering, it empties the ad container whenever the ad switch is off.
     */
    private boolean isAllowShowNativeAd(Context context) {
        boolean isAdSwitchOn = SPUtil.getSplashAdSwitch(mBaseActivity);
        LogUtil.i("AD_TEST", "isAllowShowNativeAd sThirdAdType = " + GlobalDefines.sThirdAdType +
                "\nsIsInformationFlowSwitchON = " + GlobalDefines.sIsInformationFlowSwitchON +
                "\nsNeedInitTopOn = " + GlobalDefines.sNeedInitTopOn +
                "\nsNeedInitAdHub = " + GlobalDefines.sNeedInitAdHub);
        if (!isAdSwitchOn){
            clearAdContainerDomestic();
        }
        boolean isAllow = false;
        // Allowed only for third-ad type 115 with the switch on, no user close and
        // sNeedInitBelviRexAdSdk false.
        if (GlobalDefines.sThirdAdType == 115 && isAdSwitchOn && !GlobalDefines.sIsUserCloseAD
                && !GlobalDefines.sNeedInitBelviRexAdSdk) {
            long currentTimestamp = System.currentTimeMillis();
            long lastShowTimestamp = SPUtil.getBottomNativeAdShowTimeStamp(context);
            long currentRefreshInterval = currentTimestamp - lastShowTimestamp;
            long adRefreshIntervalRequirement;
            if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsCustomizedBottomNativeAdRefreshInterval) {
                adRefreshIntervalRequirement = GlobalConfiguration.sBottomNativeAdRefreshInterval;
            } else {
                // The interval from the last exposure must exceed this requirement. Example with
                // 5000 ms: last exposure 3 s ago → false; 6 s ago → true.
                adRefreshIntervalRequirement = 5_000L;
            }
            LogUtil.i("AD_TEST", "isAllowShowNativeAd currentTimestamp = " + currentTimestamp + "\nlastShowTimestamp = " + lastShowTimestamp +
                    "\ncurrentRefreshInterval = " + currentRefreshInterval + "\nadRefreshIntervalRequirement = " + adRefreshIntervalRequirement);
            isAllow = currentRefreshInterval > adRefreshIntervalRequirement;
        }
        LogUtil.d("AD_TEST", "isAllowShowNativeAd isAllow = " + isAllow);
        return isAllow;
    }

    /**
     * 开始刷新广告
     * @param isHidden 是否隐藏
     */
    private synchronized void startRefreshNativeAd(boolean isHidden) {
        //默认分组才需要刷新信息流
        LogUtil.i("AD_TEST", "startRefreshNativeAd hidden = " + isHidden +
                "\ngroupID = " + getFragmentGroupID() +
                "\nisNativeAdViewLayoutVisible = " + isNativeAdViewLayoutVisible);
        // Refreshes only for the default group with a live activity, ads allowed and the fragment
        // not hidden.
        if (mBaseActivity != null && !mBaseActivity.isFinishing()
                && getFragmentGroupID() == DeviceGroupInfo.GROUP_ID_DEFAULT
                && isAllowShowNativeAd(mBaseActivity)
                && !isHidden) {
            //如果只有一台设备，无视广告是否可见直接刷新
            if (isNativeAdViewLayoutVisible || mDeviceListData.size() == 1) {
                LogUtil.i("AD_TEST", "startRefreshNativeAd 符合条件执行刷新处理");
                // Reuses the container kept by loadNativeAdDomestic; a null container makes the
                // load do nothing.
                loadNativeAdDomestic(mAdContainer);
            } else {
                LogUtil.i("AD_TEST", "startRefreshNativeAd 需要刷新信息流但广告布局不可见！！！");
            }
        } else {
            LogUtil.e("AD_TEST", "startRefreshNativeAd 不符合条件执行刷新处理");
        }
    }

    private void doOnPause() {
    }

    /**
     * 获取设备配置线程：旧协议设备直接返回不支持，新协议设备获取设备配置（访问出错时重新登录重试），结果通过消息发出
     */
    private class DeviceConfigureManagerThread extends Thread {
        /**
         * Copy of mGetDeviceConfigureManagerThreadID at creation; a mismatch at any check means
         * this run was superseded or stopped.
         */
        private int mThreadID = 0;
        private DeviceInfo info = null;
        private int runCount = 2;//最多2次
        private DeviceConfigInfo deviceConfigInfo = null;

        public DeviceConfigureManagerThread(DeviceInfo info, final int mThreadID) {
            this.mThreadID = mThreadID;
            this.info = info;
        }

        public DeviceConfigureManagerThread(DeviceInfo info, final int mThreadID, DeviceConfigInfo mConfigInfo) {
            this.mThreadID = mThreadID;
            this.info = info;
            this.deviceConfigInfo = mConfigInfo;
        }

        @Override
        public void run() {
            // Reads the shared mLoginHandle and may replace it after a -276 re-login, so later
            // settings calls use the new handle.
            DeviceConfigInfo configInfo = null;
            if (mLoginHandle != null) {
                LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread loginHandle.getResult = " + mLoginHandle.getnResult() + ", loginHandle.getVersion = " + mLoginHandle.getVersion());
            }
            // Handles below version 3 report 8193 through 10411, which the handler shows as the
            // version-too-low toast.
            if (mLoginHandle != null && mLoginHandle.getVersion() < 3) /*是否为旧协议设备*/ {
                LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread  -> 旧协议设备");
                if (mThreadID != mGetDeviceConfigureManagerThreadID || interrupted() || mLoginHandle == null) {
                    return;
                }
                sendMsg(10411, 8193, 0);
                return;
            } else {
                LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread enter configure run");
                if (mThreadID != mGetDeviceConfigureManagerThreadID || interrupted()) {
                    return;
                }
                // A config already delivered by LoginThread's MQ login skips the fetch.
                configInfo = deviceConfigInfo;
                if (GlobalDefines.sDeviceConfigure != null) {
                    GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
                }
                if (configInfo == null) {
                    // Without a successful handle (result 256) the login result is reported as
                    // message 10410.
                    if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                        if (mThreadID != mGetDeviceConfigureManagerThreadID || interrupted() || mLoginHandle == null) {
                            return;
                        }
                        LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread  -> 新设备 - 2");

                        sendMsg(10410, mLoginHandle.getnResult(), 0);
                        return;
                    } else {
                        LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread  -> 新协议设备 ");
                        // Fetch by platform: new platform with pver 5 or above through MQ, new
                        // platform otherwise, or the old protocol. -276 logs in again and repeats
                        // once; a null or any other result ends the loop. Example: -276, re-login,
                        // then 256 → 256 reported; -276 twice → -276 reported.
                        for (int i = 0; i < runCount; i++) {
                            if (mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                if (mLoginHandle.getPver() >= 5) {
                                    configInfo = DeviceConfigSetting.getDeviceConfigureNewPlatformFromMQ(info, mLoginHandle, null);
                                } else {
                                    configInfo = DeviceConfigSetting.getDeviceConfigureNewPlatform(info, mLoginHandle);
                                }
                            } else {
                                configInfo = DeviceConfigSetting.getDeviceConfigure(info, mLoginHandle);
                            }
                            if (configInfo == null) {
                                break;
                            }
                            if (configInfo.getnResult() == -276) {
                                // 重新登录
                                try {
                                    mLoginHandle = Functions.SettingLogin(info, mAttachActivity);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }

                // A null config sends nothing.
                if (mThreadID != mGetDeviceConfigureManagerThreadID || interrupted() || configInfo == null) {
                    return;
                }
                LogUtil.i("DeviceListItemFragment", "run: DeviceConfigureManagerThread  -> 新设备 - 3," + configInfo.getnResult());
                Bundle data = new Bundle();
                data.putSerializable("device_param", configInfo);
                sendMsgWithBundle(10411, configInfo.getnResult(), 0, data);
            }
        }
    }

    /**
     * 一键报警设置线程
     */
    private static class OneKeyAlarmSettingThread extends Thread {
        /**
         * Copy of mOneKeyAlarmId at start; results are sent only while it still equals the
         * fragment's value.
         */
        private int mOneKeyAlarmThreadId;
        /**
         * Weak reference, so a slow device call does not keep a destroyed fragment alive; run
         * reads it once at the start.
         */
        private WeakReference<DeviceListItemFragment> mWeakReference;
        private DeviceInfo mDeviceInfo;
        private int mPos;

        public OneKeyAlarmSettingThread(int id, DeviceListItemFragment fragment, DeviceInfo deviceInfo, int position) {
            mOneKeyAlarmThreadId = id;
            mWeakReference = new WeakReference<>(fragment);
            mDeviceInfo = deviceInfo;
            mPos = position;
        }

		@Override
        public void run() {
            DeviceListItemFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Two passes at most. Only a 1103 result followed by a successful pKey refetch goes
            // round again; every other outcome returns from inside the loop.
            for (int i = 2; i > 0; i--) {
                LoginHandle handle;
                boolean isBf = true;

                int isAlarmOn;
                int result;
                // Protocol version 5 or above sets the alarm directly without a login handle;
                // older devices log in for settings first.
                if (mDeviceInfo.getPver() >= 5) {
                    isAlarmOn = mDeviceInfo.getIsAlarmOn();
                    // The direction comes from the stored state: 2 or 20 send isBf false, anything
                    // else sends true.
                    if (isAlarmOn == 2 || isAlarmOn == 20) {
                        isBf = false;
                    }

                    result = DeviceAlarmSetting.setOneKeyAlarmSetting(mDeviceInfo, isBf);

                    if (result == 256) {
                    	// Successful toggles are also uploaded through MessageUploadUtils with the
                    	// key ACCESS_RECORD_KEY.
                    	MessageUploadUtils.getInstance().upload(mDeviceInfo.getnDevID(), "new", "ACCESS_RECORD_KEY");
                    	handleOneKeyAlarmFinish(fragment, isBf, result, mPos, true, mDeviceInfo.getDeviceModel());
                        return;
                    }
                    // In this branch -276 is reported as the result without a new login.
                    if (result == -276) {
                        handleOneKeyAlarmFinish(fragment, isBf, result, mPos, true, mDeviceInfo.getDeviceModel());
                        return;
                    }
                    if (result == 1103) {
                        // 重新获取pKey后重试
                        String pKey = OkHttpUtils.getDevicePKeySync(mDeviceInfo.getnDevID(), 30 * 1000);

                        if (pKey == null) {
                            handleLoginFailed(fragment, null, mPos);
                            return;
                        }
                        mDeviceInfo.setpKey(pKey);
                    } else {
                        LogUtil.i("4GSleepTEST", "run: 失败！！！");
                        handleLoginFailed(fragment, null, mPos);
                        return;
                    }
                } else {
                    handle = GlobalDefines.loginForSetting(fragment.getActivity(), mDeviceInfo);
                    if (handle == null || handle.getnResult() != 256) {
                        // A login result other than 256 or 1103 fails at once. 1103 refetches the
                        // pKey with a 30 s timeout and loops.
                        if (handle == null || handle.getnResult() != 1103) {
                            LogUtil.i("4GSleepTEST", "run: 失败！！！");
                            if (handle != null) {
                                LogUtil.e("4GSleepTEST", "run: 失败！！！ -> result = " + handle.getnResult());
                            }
                            handleLoginFailed(fragment, handle, mPos);
                            return;
                        }
                        String pKey = OkHttpUtils.getDevicePKeySync(mDeviceInfo.getnDevID(), 30 * 1000);
                        if (pKey == null) {
                            handleLoginFailed(fragment, handle, mPos);
                            return;
                        }
                        mDeviceInfo.setpKey(pKey);
                    } else {
                        isAlarmOn = mDeviceInfo.getIsAlarmOn();
                        LogUtil.i("DeviceListItemFragment", "thread -> isAlarmOn = " + isAlarmOn + " version = " + handle.getVersion());
                        if (isAlarmOn == 2 || isAlarmOn == 20) {
                            isBf = false;
                        }

                        // Domestic builds hand old-platform pano bulbs to the activity's pano
                        // thread with KEY_ONE_KEY_ALARM in the bundle; this thread then sends
                        // nothing itself.
                        if (!GlobalConfiguration.sIsOversea) {
                            //国内版
                            if (mDeviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                if (mDeviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(handle)) {
                                    mDeviceInfo.setPanoBulb(true);
                                    DeviceManager.getInstance().setPanoBulb(mDeviceInfo.getnDevID(), true);

                                    Bundle data = new Bundle();
                                    data.putBoolean("KEY_ONE_KEY_ALARM", true);
                                    data.putBoolean("KEY_ONE_KEY_ALARM_BF", isBf);
                                    mWeakReference.get().mBaseActivity.startSetPanoThread(mWeakReference.get().mBaseFragmentHandler, mDeviceInfo, handle, null, data);
                                    //全景灯设备交由全景设置线程处理
                                    return;
                                }
                            }
                        }

                        // Old-platform handles use the full alarm config unless the state is 1 or
                        // 2, or the state is 0 on a handle at or above SETTING_VERSION; those use
                        // the one-key API. Example: state 10 → full config; state 0 on an older
                        // handle → full config; state 1 → one-key API.
                        if (handle.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW
                                && isAlarmOn != 1
                                && (isAlarmOn != 2)
                                && (isAlarmOn != 0 || handle.getVersion() < Functions.SETTING_VERSION)) {
                            //老版本设置
                            AlarmConfigInfo mconf = new AlarmConfigInfo();
                            mconf.setHasAlarmConfig(true);

                            // All 64 alarm areas become 1 when switching on and 0 when switching
                            // off; voice prompts and extra IO are left out of the request.
                            ArrayList<Integer> aList = new ArrayList<>();
                            if (isBf) {
                                for (int j = 0; j < 64; j++) {
                                    aList.add(j, 1);
                                }
                            } else {
                                for (int j = 0; j < 64; j++) {
                                    aList.add(j, 0);
                                }
                            }

                            mconf.setbMainAlarmSwitch(isBf);
                            mconf.setHasVoicePromptsConfig(false);
                            mconf.setbAlarmVoiceSwitch(false);
                            mconf.setbVoicePromptsMainSwitch(false);
                            mconf.setHasExIOConfig(false);
                            mconf.setbMotionAlarmSwitch(isBf);
                            mconf.setCanSetTimeAndArea(0);
                            mconf.setCustomAlarmTimeNumber(0);
                            mconf.setServerAlarmSwitch1(0);
                            mconf.setServerAlarmSwitch2(0);
                            mconf.setServerAlarmSwitch3(0);
                            mconf.setAlarmAreaList(aList);

                            AlarmConfigInfo mResultInfo = DeviceAlarmSetting.setAlarmConfig(mDeviceInfo, mconf, handle);
                            // -276 means one new login and one retry. The retry's result is
                            // reported whatever it is, and a failed re-login is reported as a
                            // login failure.
                            if (mResultInfo != null && mResultInfo.getnResult() == -276) {
                                // 重新登录

                                LoginHandle newHandle = GlobalDefines.getNewLoginHandle(fragment.getActivity(), mDeviceInfo);

                                if (newHandle == null || newHandle.getnResult() != 256) {
                                    handleLoginFailed(fragment, newHandle, mPos);
                                    return;
                                } else {
                                    mResultInfo = DeviceAlarmSetting.setAlarmConfig(mDeviceInfo, mconf, newHandle);
                                    if (mResultInfo != null) {
                                        int resultCode = mResultInfo.getnResult();
                                        handleOneKeyAlarmFinish(fragment, isBf, resultCode, mPos, false, newHandle.getNewDeviceType());
                                        return;
                                    } else {
                                        handleLoginFailed(fragment, newHandle, mPos);
                                        return;
                                    }
                                }
                            } else if (mResultInfo != null) {
                                handleOneKeyAlarmFinish(fragment, isBf, mResultInfo.getnResult(), mPos, false, handle.getNewDeviceType());
                                return;
                            } else {
                                handleLoginFailed(fragment, handle, mPos);
                                return;
                            }
                        } else {
                            //新版本设置
                            LogUtil.e("4GSleepTEST", "run: 新API");
                            int setOneKeyAlarmResult = DeviceAlarmSetting.setOneKeyAlarmSetting(mDeviceInfo, isBf, handle);
                            LogUtil.e("4GSleepTEST", "run: 新API -> rusult = " + setOneKeyAlarmResult);
                            // The one-key API uses the same single re-login for -276.
                            if (setOneKeyAlarmResult == -276) {
                                 //重新登录
                                LoginHandle newHandle = GlobalDefines.getNewLoginHandle(fragment.getActivity(), mDeviceInfo);

                                if (newHandle == null || newHandle.getnResult() != 256) {
                                    handleLoginFailed(fragment, newHandle, mPos);
                                    return;
                                } else {
                                    setOneKeyAlarmResult = DeviceAlarmSetting.setOneKeyAlarmSetting(mDeviceInfo, isBf, newHandle);
                                    handleOneKeyAlarmFinish(fragment, isBf, setOneKeyAlarmResult, mPos, true, newHandle.getNewDeviceType());
                                    return;
                                }
                            }
                            handleOneKeyAlarmFinish(fragment, isBf, setOneKeyAlarmResult, mPos, true, handle.getNewDeviceType());
                            return;
                        }
                    }
                }
            }
            // Reached only when both passes ended in a pKey refetch; reported as -257.
            handleLoginFailed(fragment, null, mPos);
        }

        /**
         * typeNew tells the handler which state values to store (2/1 or 20/10); deviceType lets it
         * decide on 4G low-power retries.
         */
        private void handleOneKeyAlarmFinish(DeviceListItemFragment fragment, boolean bf, int result, int pos, boolean typeNew, int deviceType) {
        	LogUtil.e("DeviceListItemFragment", "run: handleOneKeyAlarmFinish -> bf = " + bf + ", result = " + result + ", pos = " + pos +
        			", typeNew = " + typeNew + ", deviceType = " + deviceType);
            // 只处理最近一次一键报警请求的结果
            if (fragment.mOneKeyAlarmId == mOneKeyAlarmThreadId) {
                Bundle data = new Bundle();
                data.putInt("KEY_ONE_KEY_ALARM_RESULT", result);
                data.putInt("KEY_ONE_KEY_ALARM_POS", pos);
                data.putBoolean("KEY_ONE_KEY_ALARM_BCF", bf);
                data.putBoolean("KEY_ONE_KEY_ALARM_TYPE_NEW", typeNew);
                data.putInt("KEY_ONE_KEY_ALARM_DEVICE_TYPE", deviceType);
                fragment.sendMsgWithBundle(10608, 10000, 0, data);
            }
        }

        /**
         * Reports failure as 10608/10001 with the handle's result, or -257 without a handle. The
         * position lets the handler find the device for retries and AP hints.
         */
        private void handleLoginFailed(DeviceListItemFragment fragment, LoginHandle handle, int pos) {
        	LogUtil.e("DeviceListItemFragment", "run: handleLoginFailed");
            if (fragment.mOneKeyAlarmId == mOneKeyAlarmThreadId) {
                Bundle data = new Bundle();
                data.putInt("KEY_ONE_KEY_ALARM_POS", pos);
                fragment.sendMsgWithBundle(10608, 10001, handle != null ? handle.getnResult() : -257, data);
            }
        }
    }

    /**
     * Static, holding the fragment only weakly. It reads the fragment's mLoginType and
     * mLoginThreadID on every pass, so a change made while it runs takes effect.
     */
    private static class LoginThread extends Thread {
        private DeviceInfo mDeviceInfo;
        private int mLoginThreadID;
        private WeakReference<DeviceListItemFragment> mWeakReference;
        private int mItemPosition;
        private String mStrQRContent;
        private int mEctx;

        public LoginThread(int loginThreadID, DeviceInfo deviceInfo, DeviceListItemFragment fragment, int itemPosition, String strQRContent, int ectx) {
            LogUtil.i("DeviceListItemFragment", "run: LoginThread -> position = " + itemPosition + ", loginID = " + loginThreadID);
            this.mLoginThreadID = loginThreadID;
            mDeviceInfo = deviceInfo;
            mWeakReference = new WeakReference<>(fragment);
            this.mItemPosition = itemPosition;
            this.mStrQRContent = strQRContent;
            mEctx = ectx;
            // For play logins (type 1) a drawing-time record is created for the device at
            // construction, on the calling thread.
            if (fragment.mLoginType == 1) {
                DrawingTimeInfoCollectManager.getInstance().createLoginDrawingInfo(deviceInfo.getnDevID());
            }
        }

        @Override
        public void run() {
            DeviceListItemFragment fragment = mWeakReference.get();
            if (fragment != null) {
                // Full-screen calls are blocked while logging in; the handlers and stopLogin
                // re-allow them.
                BaseActivity.isShowFullScreenCall = false;

                InfoCollectManager.clearLoginConditionsInfo();
                LoginHandle loginHandle = null;
                int loginTimeout = 3;
                DeviceConfigInfo deviceConfigInfo = null;
                // Up to 3 attempts while this thread is still current. -257, 1006 and a null
                // handle are retried; 256 sends success and any other result sends failure, both
                // ending the loop. Example: -257, -257, 256 → success on the third try; three -257
                // → failure with -257 after the loop.
                for (int i = 0; i < loginTimeout && fragment.mLoginThreadID == mLoginThreadID; i++) {
                    LogUtil.e("DeviceListItemFragment", "run: LoginThread -> mLoginThreadID = " + mLoginThreadID + ", fragment.mLoginType = " + fragment.mLoginType);
                    if (fragment.mLoginType == 1) {
                        //登录
                        LogUtil.i("DeviceListItemFragment", "run: LoginThread -> Play login");
                        loginHandle = LoginHelper.login(fragment.mBaseActivity, mDeviceInfo, 0, mEctx);
                        LogUtil.e("test_iotAbility", "login_iotAbility null=" + (mDeviceInfo.getDevAbility() == null));
                    } else {
                        LogUtil.i("DeviceListItemFragment", "run: LoginThread -> Setting Login");
                        // Settings logins carry no event context, so a later cancel is not
                        // reported as a click event.
                        mEctx = 0;
                        // Protocol 5+ settings logins come back from MQ with the device config as
                        // well, which is passed on only when its result is 256.
                        if (mDeviceInfo.getPver() >= 5) {
                            LoginHelper.DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = Functions.settingLoginFromMq(fragment.mBaseActivity, mDeviceInfo);
                            deviceConfigInfo = deviceConfigInfoAndLoginHandle.getDeviceConfigInfo();
                            loginHandle = deviceConfigInfoAndLoginHandle.getLoginHandle();
                        } else {
                            loginHandle = Functions.settingLogin(fragment.mBaseActivity, mDeviceInfo);
                        }
                    }
                    // Checked right after the blocking login call, so a cancel during it drops the
                    // result.
                    if (fragment.mLoginThreadID != mLoginThreadID) {
                        LogUtil.e("DeviceListItemFragment", "run: LoginThread -> fragment.mLoginThreadID != mLoginThreadID");
                        break;
                    }
                    LogUtil.i("debug_test", fragment.mLoginType + "\n" + loginHandle + " \n" + mDeviceInfo);
                    if (loginHandle != null) {
                        if (loginHandle.getnResult() == 256) {
                            // MR-mode logins keep the drawing record's network type; others clear
                            // the record.
                            if (loginHandle.isMRMode()) {
                                DrawingTimeInfoCollectManager.getInstance().saveNetTypeInfo(loginHandle.getNetType());
                            } else {
                                DrawingTimeInfoCollectManager.getInstance().clearLoginDrawingInfo();
                            }
                            LogUtil.d("DeviceListItemFragment", "run: LoginThread -> 登录成功");
                            Bundle bundle = new Bundle();
                            if (deviceConfigInfo != null && deviceConfigInfo.getnResult() == 256) {
                                bundle.putSerializable("device_param", deviceConfigInfo);
                            }
                            bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
                            bundle.putString("KEY_LOGIN_USERNAME", mDeviceInfo.getStrUsername());
                            bundle.putString("KEY_LOGIN_PASSWORD", mDeviceInfo.getStrPassword());
                            bundle.putInt("KEY_LOGIN_DEVICE_ID", mDeviceInfo.getnDevID());
                            bundle.putInt("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION", mItemPosition);
                            bundle.putString("KEY_LOGIN_DEVICE_NICKNAME", mDeviceInfo.getStrName());
                            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
                            bundle.putInt("KEY_INT_LOGIN_POSITION", mItemPosition);
                            LogUtil.e("test_iotAbility_login_3", "iotAbility null=" + (mDeviceInfo.getDevAbility() == null));
                            bundle.putString("KEY_STR_QR_CONTENT", mStrQRContent);
                            bundle.putInt("KEY_INT_ECTX", mEctx);
                            if (fragment.mLoginThreadID == mLoginThreadID) {
                                fragment.sendMsgWithBundle(10407, 10000, 256, bundle);
                            }
                            break;
                        } else if (loginHandle.getnResult() == -257) {
                            LogUtil.e("DeviceListItemFragment", "run: LoginThread -> 登录失败 ResultCode -257");
                            continue;
                        } else if (loginHandle.getnResult() == 1006) {
                            LogUtil.e("DeviceListItemFragment", "run: LoginThread -> 登录失败 ResultCode 1006");
                            continue;
                        } else {
                            LogUtil.e("DeviceListItemFragment", "run: LoginThread -> 登录失败 result = " + loginHandle.getnResult());
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
                            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
                            bundle.putString("KEY_STR_QR_CONTENT", mStrQRContent);
                            bundle.putInt("KEY_INT_ECTX", mEctx);
                            bundle.putInt("KEY_INT_LOGIN_POSITION", mItemPosition);
                            if (fragment.mLoginThreadID == mLoginThreadID)
                                fragment.sendMsgWithBundle(10407, 10001, loginHandle.getnResult(), bundle);
                            break;
                        }
                    } else {
                        LogUtil.e("DeviceListItemFragment", "run: LoginThread -> LoginHandle = null!!");
                    }
                }
                // Covers exhausted retries and a null handle. The id check suppresses it when the
                // loop ended because the login was cancelled.
                if (loginHandle == null || loginHandle.getnResult() == -257 || loginHandle.getnResult() == 1006) {
                    LogUtil.i("DeviceListItemFragment", "run: LoginThread -> 登录失败 error code = -257");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
                    bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
                    bundle.putString("KEY_STR_QR_CONTENT", mStrQRContent);
                    bundle.putInt("KEY_INT_ECTX", mEctx);
                    bundle.putInt("KEY_INT_LOGIN_POSITION", mItemPosition);
                    if (fragment.mLoginThreadID == mLoginThreadID) {
                        fragment.sendMsgWithBundle(10407, 10001, -257, bundle);
                    }
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: LoginThread -> fragment = null !!");
            }
        }
    }

    private class UserConfigThread extends Thread {

        private String mNewUsername, mNewPassword;
        DeviceInfo mInfo;
        private int mSetThreadID;
        private int runCount = 2;
        private String mStrQRContent;

        public UserConfigThread(String newUsername, String newPassword, DeviceInfo info, int setThreadID, String strQrContent) {
            mNewUsername = newUsername;
            mNewPassword = newPassword;
            mInfo = info;
            this.mSetThreadID = setThreadID;
            mStrQRContent = strQrContent;
        }

        @Override
        public void run() {
            AccountConfigInfo deviceParam = null;
            // Logs in with the old credentials held in mInfo; the result reaches handleMessage as
            // 10409.
            LoginHandle loginHandle = GlobalDefines.loginForSetting(mAttachActivity, mInfo);
            if (mSetThreadID != mSetUserConfigThreadID || interrupted()) {
                return;
            }
            final int RESULT_DEFAULT = -257;
            if (loginHandle != null && loginHandle.getnResult() == 256) {
                // Up to runCount (2) tries. A -276 result triggers a fresh setting login, and the
                // retry runs only if that login returns 256. Otherwise the last deviceParam is kept
                // and reported.
                for (int i = 0; i < runCount; i++) {
                    deviceParam = DeviceAccountSetting.setAccountConfig(mInfo, mNewUsername, mNewPassword, nUserID, loginHandle);
                    LogUtil.i("DeviceListItemFragment", "run: UserConfigThread -> deviceParam.getnResult() = " + (deviceParam == null ? "null" : deviceParam.getnResult()));
                    if (deviceParam != null && deviceParam.getnResult() == -276) {
                        try {
                            loginHandle = Functions.SettingLogin(mInfo, mBaseActivity);
                        } catch (IOException e) {
                            LogUtil.e("DeviceListItemFragment", "run: UserConfigThread -> exception: " + e.toString());
                        }
                        if (loginHandle != null && loginHandle.getnResult() == 256) {
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else if (mSetThreadID == mSetUserConfigThreadID && !interrupted()) {
                // A failed login reports its result, or -257 without a handle, as arg1.
                int loginResult = loginHandle != null ? loginHandle.getnResult() : RESULT_DEFAULT;
                sendMsg(10409, loginResult, 0);
                return;
            }
            // deviceParam's result becomes arg1, with the new credentials, device type and QR
            // content in the bundle.
            if (deviceParam != null) {
                if (mSetThreadID != mSetUserConfigThreadID || interrupted()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("new_user_name", mNewUsername);
                bundle.putString("new_password", mNewPassword);
                int deviceType = loginHandle != null ? loginHandle.getNewDeviceType() : 0;
                bundle.putInt("KEY_DEVICE_TYPE", deviceType);
                bundle.putString("KEY_STR_QR_CONTENT", mStrQRContent);
                sendMsgWithBundle(10409, deviceParam.getnResult(), 0, bundle);
            } else {
                LogUtil.e("DeviceListItemFragment", "run: UserConfigThread -> deviceParam = null!!");
                if (mSetThreadID == mSetUserConfigThreadID && !interrupted())
                    sendMsg(10409, RESULT_DEFAULT, RESULT_DEFAULT);
            }
        }
    }

    /**
     * Static, holding the fragment only weakly. It checks the id once and starts the asynchronous
     * HTTP update; the callbacks check mThreadID again before sending 10404.
     */
    private static class UpdateDeviceThread extends Thread {
        private String mDeviceAccount;
        private String mDevicePwd;
        private String mDeviceNickname;
        private int mDeviceID;
        private int mPlatformType;
        private int mThreadID;
        private WeakReference<DeviceListItemFragment> mWeakReference;
        private int mDeviceModel;
        private int mGroupId;

        public UpdateDeviceThread(String deviceAccount, int deviceID, int platformType, String devicePwd, String deviceNickname, int deviceModel, int threadID, int groupId, DeviceListItemFragment fragment) {
            this.mDeviceAccount = deviceAccount;
            this.mDeviceID = deviceID;
            this.mPlatformType = platformType;
            mDevicePwd = devicePwd;
            mDeviceNickname = deviceNickname;
            this.mThreadID = threadID;
            mDeviceModel = deviceModel;
            mGroupId = groupId;
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            super.run();
            final DeviceListItemFragment fragment = mWeakReference.get();
            // The fragment is read once. If it has been collected, or a newer update has started,
            // nothing is sent.
            if (fragment == null || mThreadID != fragment.mUpdateDeviceThreadID) {
                return;
            }
            LogUtil.i("DeviceListItemFragment", "run: UpdateDeviceThread -> DeviceID: " + mDeviceID);
            OkHttpUtil.updateDevice(mPlatformType, mDeviceID, mDeviceAccount, mDevicePwd, mDeviceNickname, mDeviceModel, mGroupId, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i("DeviceListItemFragment", "run: UpdateDeviceThread -> onFailure -> exception: " + e.toString());
                    if (mThreadID == fragment.mUpdateDeviceThreadID) {
                        fragment.sendMsg(10404, 10001, -1, Integer.valueOf(mDeviceID));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseData;
                        if (response.body() != null) {
                            responseData = response.body().string();
                        } else {
                            responseData = null;
                        }
                        if (responseData != null && !call.isCanceled()) {
                            LogUtil.i("DeviceListItemFragment", "run: UpdateDevieThread -> onResponse -> responseData: " + responseData);
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);
                                int httpStatusCode = jsonObject.getInt("result");
                                int error_code = jsonObject.getInt("error_code");
                                // Success needs result and error_code both 0. Failures carry the
                                // device id in obj for the handler's log entry.
                                if (httpStatusCode == 0 && error_code == 0) {
                                    if (mThreadID != fragment.mUpdateDeviceThreadID) {
                                        LogUtil.e("DeviceListItemFragment", "run: UpdateDevieThread thread ID not equal");
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("KEY_LOGIN_DEVICE_ID", mDeviceID);
                                    bundle.putInt("KEY_PLATFORM_TYPE", mPlatformType);
                                    bundle.putString("username", mDeviceAccount);
                                    bundle.putString("password", mDevicePwd);
                                    bundle.putString("nickname", mDeviceNickname);
                                    fragment.sendMsgWithBundle(10404, 10000, error_code, bundle);
                                } else {
                                    sendFailureMsg(error_code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.e("DeviceListItemFragment", "run: UpdateDevieThread -> onResponse -> exception: " + e.toString());
                                sendFailureMsg(-1);
                            }
                        } else if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    } else {
                        response.close();
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                }

                private void sendFailureMsg(int error_code) {
                    if (mThreadID == fragment.mUpdateDeviceThreadID) {
                        fragment.sendMsg(10404, 10001, error_code, Integer.valueOf(mDeviceID));
                    } else {
                        LogUtil.e("DeviceListItemFragment", "run: UpdateDevieThread thread ID not equal");
                    }
                }
            });
        }
    }

    // Activates a device: logs in, applies alarm, audio, light and account settings, and reports the result to a handler.
    private class ActivateDeviceThread extends Thread {
        private Bundle bundle;
        private DeviceInfo deviceInfo;
        private final Handler mHandler;
        private String m_newPassword;
        private String m_newUsername;
        private final int mSetThread;
        private LoginHandle loginHandle;

        public ActivateDeviceThread(Handler mHandler, int mSetThread, DeviceInfo deviceInfo, LoginHandle loginHandle, Bundle bundle) {
            this.mHandler = mHandler;
            this.mSetThread = mSetThread;
            this.m_newUsername = "";
            this.m_newPassword = "";
            this.deviceInfo = deviceInfo;
            this.loginHandle = loginHandle;
            this.bundle = bundle;
        }

        @Override
        public void run() {
            // message starts as the default failure 10001/-257 and is filled in place; it is the
            // message sent at the end.
            Message message = this.mHandler.obtainMessage(10172, 10001, -257);
            // Activation logs in as admin with an empty password.
            this.deviceInfo.setStrUsername("admin");
            this.deviceInfo.setStrPassword("");
            // Loops while message still holds 10001/-257: a -276 account result, a null account
            // result or a login failing with -257 keep it going. Any other result leaves the loop.
            // A changed id or an interrupt makes it return instead; the 20 s timeout causes that
            // through the 10172 handler's stopActivateDeviceThread.
            while (true) {
                // keep trying while the result is still the default failure
                if (message.arg1 != 10001 || message.arg2 != -257) {
                    break;
                }
                // Logs in again only when there is no usable handle, so a handle passed in by the
                // caller, or from an earlier pass, is reused.
                if (this.loginHandle == null || this.loginHandle.getnResult() != 256) {
                    try {
                        this.loginHandle = Functions.SettingLogin(this.deviceInfo, mAttachActivity);
                    } catch (Exception e) {
                        LogUtil.e("DeviceListItemFragment", "ActivateDeviceThread-run: SettingLogin e=" + e);
                    }
                }
                LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: loginHandle=" + this.loginHandle);
                if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                    return;
                }
                if (this.loginHandle != null && this.loginHandle.getnResult() == 256) {
                    LogUtil.i("DeviceListItemFragment", "SetPanoThread-run: version=" + this.loginHandle.getVersion());
                    // Domestic old-platform pano bulbs get their config normalized before the
                    // account change: alarm and motion detection on, custom time count 0, all
                    // areas 1 and alarm voice on. The alarm config is written back only if
                    // something changed.
                    if (!GlobalConfiguration.sIsOversea && this.deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        if (this.deviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(this.loginHandle)) {
                            this.deviceInfo.setPanoBulb(true);
                            DeviceManager.getInstance().setPanoBulb(this.deviceInfo.getnDevID(), true);
                            DeviceConfigInfo deviceConfigure = DeviceConfigSetting.getDeviceConfigure(this.deviceInfo, this.loginHandle);
                            if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                                return;
                            }
                            if (deviceConfigure != null && deviceConfigure.getnResult() == 256) {
                                AlarmConfigInfo alarmInfo = deviceConfigure.getAlarmInfo();
                                if (alarmInfo == null) {
                                    LogUtil.e("DeviceListItemFragment", "ActivateDeviceThread-run: alarmConfigInfo=null");
                                } else {
                                    LogUtil.i("DeviceListItemFragment", "ActivateDeviceThread-run: alarmConfigInfo=" + deviceConfigure.getAlarmInfo().toString());
                                    boolean alarmChanged = false;
                                    if (!alarmInfo.isbMainAlarmSwitch()) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 布撤防");
                                        alarmChanged = true;
                                        alarmInfo.setbMainAlarmSwitch(true);
                                    }
                                    if (!alarmInfo.isbMotionAlarmSwitch()) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 移动侦测报警");
                                        alarmChanged = true;
                                        alarmInfo.setbMotionAlarmSwitch(true);
                                    }
                                    if (alarmInfo.getCustomAlarmTimeNumber() != 0) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 时间段全天报警");
                                        alarmChanged = true;
                                        alarmInfo.setCustomAlarmTimeNumber(0);
                                    }
                                    // Every area entry not equal to 1 is set to 1.
                                    for (int i2 = 0; i2 < alarmInfo.getAlarmAreaList().size(); i2++) {
                                        if (alarmInfo.getAlarmAreaList().get(i2).intValue() != 1) {
                                            if (!alarmChanged) {
                                                LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 全区域报警");
                                                alarmChanged = true;
                                            }
                                            alarmInfo.getAlarmAreaList().set(i2, 1);
                                        }
                                    }
                                    if (!alarmInfo.isbAlarmVoiceSwitch()) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 提示音");
                                        alarmChanged = true;
                                        alarmInfo.setbAlarmVoiceSwitch(true);
                                    }
                                    if (alarmChanged) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: setAlarmConfig=" + DeviceAlarmSetting.setAlarmConfig(this.deviceInfo, alarmInfo, this.loginHandle).toString());
                                    }
                                }
                                // Devices whose touch-alarm value is 1 or 3 are switched to speech
                                // player type 1 if they use another type.
                                if (isSupportCustomAlarmAudio(this.loginHandle) && deviceConfigure.getDeviceXParam() != null) {
                                    LogUtil.i("DeviceListItemFragment", "ActivateDeviceThread-run: DeviceXParam=" + deviceConfigure.getDeviceXParam().toString());
                                    if (deviceConfigure.getDeviceXParam().getnSpeechPlayerType() != 1) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 提示音类型");
                                        RemoteConfigUtils.StartSendCustomAlarmAudio(this.loginHandle, 1, "", null);
                                        if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                                            return;
                                        }
                                    }
                                }
                                // The white light is handled when it exists and either light
                                // timers are supported or its alarm warn switch is nonzero; its
                                // default action is set to 0 when it differs.
                                if (deviceConfigure != null && deviceConfigure.getWhiteLightInfo() != null && (GlobalDefines.isSupportLightTimer(this.loginHandle) || deviceConfigure.getWhiteLightInfo().getAlarmWarnSwitch() != 0)) {
                                    WhiteLightConfigInfo whiteLightInfo = deviceConfigure.getWhiteLightInfo();
                                    boolean lightChanged = false;
                                    if (whiteLightInfo.getDefaultAction() != 0) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 灯自动");
                                        lightChanged = true;
                                        whiteLightInfo.setDefaultAction(0);
                                    }
                                    // Schedules are reduced to a single entry with action 10.
                                    // Example: two entries → the first becomes action 10 and total
                                    // is set to 1.
                                    if (!whiteLightInfo.getActionData().isEmpty() && (whiteLightInfo.getActionData().size() > 1 || whiteLightInfo.getActionData().get(0).getAction() != 10)) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: 关闭定时开灯");
                                        lightChanged = true;
                                        whiteLightInfo.getActionData().get(0).setAction(10);
                                        deviceConfigure.getWhiteLightInfo().setTotal(1);
                                    }
                                    if (lightChanged) {
                                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: setWhiteLightConfig=" + DeviceWhiteLightConfigSetting.setWhiteLightConfig(deviceConfigure.getnVersion(), this.deviceInfo, this.loginHandle, deviceConfigure.getWhiteLightInfo()).toString());
                                        if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                                            return;
                                        }
                                    }
                                }
                                // Light sensitivity other than 0 or 3 is set to 3.
                                if (!(deviceConfigure.getDeviceXParam() == null || deviceConfigure.getDeviceXParam().getnLightSensitivity() == 0 || deviceConfigure.getDeviceXParam().getnLightSensitivity() == 3)) {
                                    LogUtil.d("DeviceListItemFragment", "SetPanoThread-run: 灯光灵敏度高");
                                    deviceConfigure.getDeviceXParam().setnLightSensitivity(3);
                                    LogUtil.d("DeviceListItemFragment", "SetPanoThread-run: setResultCode=" + DeviceParamSetting.setDeviceParam(this.deviceInfo, deviceConfigure.getDeviceXParam(), this.loginHandle, false));
                                    if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    // Credentials are generated once per thread and saved to the database before
                    // the device accepts them, so retries reuse the same pair.
                    generateAndSave();
                    LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-setAccountConfig: m_newUsername=" + this.m_newUsername);
                    AccountConfigInfo accountConfig = DeviceAccountSetting.setAccountConfig(this.deviceInfo, this.m_newUsername, this.m_newPassword, 0, this.loginHandle);
                    LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: accountConfigInfo=" + accountConfig);
                    if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                        return;
                    }
                    if (accountConfig != null && accountConfig.getnResult() == -276) {
                        // log in again and retry
                        this.loginHandle = null;
                        continue;
                    }
                    // Any result other than 256 or -276 ends the loop with that code. 256 ends it
                    // with 10000/10000 and the device switched to the new credentials.
                    if (accountConfig == null || accountConfig.getnResult() != 256) {
                        message.arg1 = 10001;
                        message.arg2 = accountConfig != null ? accountConfig.getnResult() : -257;
                    } else {
                        message.arg2 = 10000;
                        message.arg1 = 10000;
                        this.deviceInfo.setStrUsername(this.m_newUsername);
                        this.deviceInfo.setStrPassword(this.m_newPassword);
                        LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-run: success deviceInfo=" + this.deviceInfo);
                    }
                } else {
                    message.arg1 = 10001;
                    message.arg2 = this.loginHandle != null ? this.loginHandle.getnResult() : -257;
                }
            }
            // Final id check before sending, so a stopped thread sends nothing.
            if (this.mSetThread != DeviceListItemFragment.this.mActivateDeviceThreadID || interrupted()) {
                return;
            }
            if (this.mHandler != null) {
                if (this.bundle == null) {
                    this.bundle = new Bundle();
                }
                this.bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", this.deviceInfo);
                this.bundle.putParcelable("KEY_LOGIN_HANDLE", this.loginHandle);
                int deviceType = 0;
                if (this.loginHandle != null) {
                    deviceType = this.loginHandle.getNewDeviceType();
                }
                this.bundle.putInt("KEY_DEVICE_TYPE", deviceType);
                message.setData(this.bundle);
                LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-sendMessage: StrUsername=" + this.deviceInfo.getStrUsername());
                // Failures go out at once. A success waits
                // sCustomizedDeviceActiveSuccessDelayValue ms when the customization flag is set,
                // after a toast that announces the delay.
                if (message.arg1 != 10000 || !GlobalConfiguration.sIsCustomizedDeviceActiveSuccessDelayValue) {
                    this.mHandler.sendMessage(message);
                    return;
                }
                this.mHandler.post(() -> showToast("设备密码修改成功，延迟" + GlobalConfiguration.sCustomizedDeviceActiveSuccessDelayValue + "ms", 0));
                this.mHandler.sendMessageDelayed(message, GlobalConfiguration.sCustomizedDeviceActiveSuccessDelayValue);
            }
        }

        private void generateAndSave() {
            LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-generateAndSave_1: m_newUsername=" + this.m_newUsername);
            // Both are empty only on the first pass. Low-power device types get the low-power
            // variant of the generated password. The saved record gets sync code 2 unless it is 1,
            // and DeviceManager then reloads from the database.
            if (this.m_newUsername.isEmpty() && this.m_newPassword.isEmpty()) {
                this.m_newUsername = Functions.generateAutoUserName();
                this.m_newPassword = Functions.generateAutoPwd(GlobalDefines.is4GLowPowerDevice(this.loginHandle.getNewDeviceType()) || GlobalDefines.isWiFiLowPowerDevice(this.loginHandle.getNewDeviceType()));
                LogUtil.d("DeviceListItemFragment", "ActivateDeviceThread-generateAndSave_2: m_newUsername=" + this.m_newUsername);
                DeviceInfo deviceFromDBByDevID = DeviceManager.getInstance().getDeviceFromDBByDevID(this.deviceInfo.getnDevID());
                if (deviceFromDBByDevID != null) {
                    deviceFromDBByDevID.setStrUsername(this.m_newUsername);
                    deviceFromDBByDevID.setStrPassword(this.m_newPassword);
                    if (DeviceManager.getInstance().modifyDeviceFromManually(deviceFromDBByDevID) == 0 && DeviceManager.getInstance().getSynchronizedCode(this.deviceInfo.getnDevID()) != 1) {
                        DeviceManager.getInstance().updateSynchronizedCode(this.deviceInfo.getnDevID(), 2);
                    }
                    DeviceManager.getInstance().loadAllDevicesFromDB();
                }
            }
        }

        /**
         * Touch-alarm values 1 and 3 count as support for custom alarm audio.
         */
        private boolean isSupportCustomAlarmAudio(LoginHandle handle) {
            return handle.getTouchAlarm() == 1 || handle.getTouchAlarm() == 3;
        }
    }

    // Checks whether a 4G device's SIM card is locked before starting the login.
    private class Check4GLockCardThread extends Thread {
        /**
         * Snapshot of mCheck4GLockCardThreadID. Callbacks compare it before logging in, so a
         * cancelled check starts nothing.
         */
        int mThreadID;
        DeviceInfo mDeviceInfo;
        int mPosition;
        int mLoginType;
        String mStrQRContent;
        int mEctx;
        /**
         * Set when the lock dialog is shown; no login starts in that case.
         */
        boolean mIsLock = false;

        Check4GLockCardThread(int threadID, DeviceInfo deviceInfo, int position, int loginType, String strQRContent, int ectx) {
            mThreadID = threadID;
            mDeviceInfo = deviceInfo;
            mPosition = position;
            mLoginType = loginType;
            mStrQRContent = strQRContent;
            mEctx = ectx;
        }

        @Override
        public void run() {
            // Starts only while still current and not interrupted; a null device ends it silently.
            if (mThreadID == mCheck4GLockCardThreadID && !isInterrupted()) {
                if (null == mDeviceInfo) {
                    return;
                }
                if (GlobalDefines.is4GDevice(mDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceInfo.getModel())) {
                    // The loading dialog is posted to the main thread, and its cancel stops this
                    // check.
                    mBaseFragmentHandler.post(() -> {
                        LogUtil.i("LoadingTAG", "run: check4GLockCard showLoading");
                        mBaseActivity.showLoadingDialog(false, "", () -> {
                            stopCheck4GLockCardThread();
                        });
                    });
                    //查询 4G 相关信息，判断是否允许预览等
                    Query4gFlowUtils.query4GFlow(mDeviceInfo.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.i("LoadingTAG", "run: check4GLockCard query4GFlow onFailure dismissLoadingDialog");
                            mBaseFragmentHandler.post(() -> {
                                mBaseActivity.dismissLoadingDialog();
                                if (mThreadID == mCheck4GLockCardThreadID) {
                                    LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                    startNormalLogin(null);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Device4GCardInfo device4GCardInfo) {
                            LogUtil.i("LoadingTAG", "run: check4GLockCard query4GFlow onResponse device4GCardInfo:" + device4GCardInfo);
                            // A response without card data leads to a normal login without card
                            // data, so preview is not blocked.
                            if (device4GCardInfo != null && device4GCardInfo.getFirstData() != null) {
                                Device4GCardInfo.DataBean dataBean = device4GCardInfo.getFirstData();
                                CommonNoticeVerticalDialog[] mLockCardDialog = {null};
                                // Overseas cards also need the lock state, and this callback
                                // thread waits up to 10 s for it. A locked card with code 1000
                                // shows the unlock dialog instead of logging in; otherwise, and
                                // when the query fails, login proceeds with the card data.
                                if (Query4gFlowUtils.isUseOverseaUrl(dataBean)) {
                                    LockObj lockObj = new LockObj();
                                    String iccId = dataBean.getIccid();
                                    int deviceId = dataBean.getDev_id();
                                    LogUtil.i("LoadingTAG", "run: check4GLockCard start queryOverseas4GType");
                                    OkHttpUtil.query4GType(iccId, deviceId, true, mBaseActivity, new okhttp3.Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                            LogUtil.d("DeviceListItemFragment", "check4GLockCard queryOverseas4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                            mBaseFragmentHandler.post(() -> {
                                                LogUtil.i("LoadingTAG", "run: check4GLockCard dismissLoadingDialog");
                                                mBaseActivity.dismissLoadingDialog();
                                                if (mThreadID == mCheck4GLockCardThreadID) {
                                                    startNormalLogin(dataBean);
                                                }
                                                lockObj.notifyUnlock();
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                            String onResponse = response.body() != null ? response.body().string() : null;
                                            LogUtil.d("DeviceListItemFragment", "check4GLockCard queryOverseas4GType-onResponse: onResponse = " + onResponse);
                                            try {
                                                JSONObject jsonObject = new JSONObject(onResponse);
                                                String tipsChar = jsonObject.optString("tips_char");
                                                int tipsSecond = jsonObject.optInt("tips_second");
                                                int illegalSimTipsInt = jsonObject.optInt("illegal_sim_tips");
                                                boolean isLockCard = (20 == illegalSimTipsInt);
                                                String applyCardH5Url = jsonObject.optString("apply_card_h5");
                                                Device4GCardInfo.DataBean oldData4GBean = HomePageActivity.mDevice4GDataBeanMap.get(dataBean.getDev_id());
                                                if (null == oldData4GBean) {
                                                    oldData4GBean = new Device4GCardInfo.DataBean();
                                                }
                                                oldData4GBean.setTipsText(tipsChar);
                                                oldData4GBean.setTipsTime(tipsSecond);
                                                oldData4GBean.setLockCard(isLockCard);
                                                oldData4GBean.setApplyCardH5Url(applyCardH5Url);
                                                HomePageActivity.mDevice4GDataBeanMap.put(oldData4GBean.getDev_id(), oldData4GBean);
                                                if (mThreadID == mCheck4GLockCardThreadID) {
                                                    mBaseFragmentHandler.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            LogUtil.i("LoadingTAG", "run: check4GLockCard dismissLoadingDialog");
                                                            mBaseActivity.dismissLoadingDialog();
                                                            if (jsonObject.optInt("code") == 1000 && isLockCard) {
                                                                mIsLock = true;
                                                                mLockCardDialog[0] = new CommonNoticeVerticalDialog(mBaseActivity, getString(R.string.str_lock_sim_card_tip),
                                                                        getString(R.string.str_apply_for_unlocking_tip),
                                                                        getString(R.string.str_apply_for_unlocking),
                                                                        getString(R.string.str_close), new CommonNoticeVerticalDialog.OnClickListener() {
                                                                    @Override
                                                                    public void onClickBtnTop(CommonNoticeVerticalDialog dialog) {
                                                                        String url = OkHttpUtil.getApplyForUnlockCardUrl(mBaseActivity, deviceId, iccId, applyCardH5Url);
                                                                        H5PayActivity.actionStart(mBaseActivity, url, 12);//申请解锁
                                                                        dialog.dismiss();
                                                                    }

                                                                    @Override
                                                                    public void onClickBtnBottom(CommonNoticeVerticalDialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                mLockCardDialog[0].show();
                                                            } else {
                                                                mBaseActivity.dismissLoadingDialog();
                                                                startNormalLogin(dataBean);
                                                            }
                                                        }
                                                    });
                                                }
                                                lockObj.notifyUnlock();
                                            } catch (JSONException e) {
                                                lockObj.notifyUnlock();
                                                e.printStackTrace();
                                                LogUtil.e("DeviceListItemFragment", "queryOverseas4GType onResponse exception: " + e.toString());
                                            }
                                        }
                                    });
                                    lockObj.waitLock(10000L);
                                } else {
                                    LogUtil.i("LoadingTAG", "run: check4GLockCard not Overseas");
                                    mBaseFragmentHandler.post(() -> {
                                        mBaseActivity.dismissLoadingDialog();
                                        if (mThreadID == mCheck4GLockCardThreadID) {
                                            LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                            startNormalLogin(dataBean);
                                        }
                                    });
                                }
                                // Flow data is merged into the cached bean after the lock branch,
                                // which for overseas cards is after its wait.
                                Device4GCardInfo.DataBean oldData4GBean = HomePageActivity.mDevice4GDataBeanMap.get(dataBean.getDev_id());
                                if (null == oldData4GBean) {
                                    oldData4GBean = new Device4GCardInfo.DataBean();
                                }
                                oldData4GBean.set4GFlowInfo(dataBean);
                                HomePageActivity.mDevice4GDataBeanMap.put(oldData4GBean.getDev_id(), oldData4GBean);
                            } else {
                                mBaseFragmentHandler.post(() -> {
                                    mBaseActivity.dismissLoadingDialog();
                                    if (mThreadID == mCheck4GLockCardThreadID) {
                                        LogUtils.c("AI_TEST_4G", mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + " 4G" + "结束");
                                        startNormalLogin(null);
                                    }
                                });
                            }
                        }

                        // A play login (type 1) is skipped when the card reports isAllowPreview 0;
                        // settings logins always go ahead. The row is redrawn either way.
                        private void startNormalLogin(Device4GCardInfo.DataBean dataBean) {
                            //判断是否允许预览，并且是 4G 查询返回的结果
                            boolean isNotAllowPreview = (null != dataBean && 0 == dataBean.getIsAllowPreview());
                            if (!(1 == mLoginType && isNotAllowPreview)) {
                                startLogin(mDeviceInfo, mPosition, mLoginType, mStrQRContent, mEctx);
                            }
                            mBaseFragmentHandler.post(() -> {
                                mRecyclerAdapter.notifyItemChanged(mPosition);
                            });
                        }
                    });
                } else {
                    // Non-4G devices skip the query and log in on the main thread.
                    mBaseFragmentHandler.post(() -> {
                        mBaseActivity.dismissLoadingDialog();
                        startLogin(mDeviceInfo, mPosition, mLoginType, mStrQRContent, mEctx);
                    });
                }
            }
        }
    }
}
