/*
 * Runs the new cloud-storage tab of HomePageActivity. It loads the account's plan list and shows
 * the selected bound device's plan, AI-service panels and recent recording thumbnails; when no
 * device is bound, it loads a fetched purchase link into its web view instead. Network callbacks
 * and worker threads report back through sendMsg codes or handler posts, and handleMessage on the
 * main thread picks the next step. Binding a device runs a chain: status check, device login and
 * token, pre-bind, second token, activation, and a delayed re-check. The chain's state is shared
 * in fields such as mDeviceInfo, mIsGetDiskID, mDiskServiceID, mReGetCount and mIsUnKnowStatus. In
 * batch mode, batchOperation collects each device's outcome for one result dialog.
 */
package com.ralnoto.bjjl.fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.activities.NewCloudStorageDeviceSettingActivity;
import com.ralnoto.bjjl.activities.NewCloudStorageSmartServicePageActivity;
import com.ralnoto.bjjl.activities.OrderManagementActivity;
import com.ralnoto.bjjl.activities.UCloudExchangeActivity2;
import com.ralnoto.bjjl.activities.UCloudRecCatalogActivity;
import com.ralnoto.bjjl.activities.UCloudRecNormalPlayerActivity;
import com.ralnoto.bjjl.activities.UCloudRecPanoPlayerActivity;
import com.ralnoto.bjjl.adapters.CloudVideoImageListAdapter;
import com.ralnoto.bjjl.adapters.NewCloudStorageDeviceThumbnailAdapter;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentNewCloudStorageBinding;
import com.ralnoto.bjjl.defines.HttpUrlDefines;
import com.ralnoto.bjjl.entities.BindUCloudDeviceInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.NewCloudStorageDeviceMenuInfo;
import com.ralnoto.bjjl.entities.NewCloudStorageRecThumbnailInfo;
import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.json.NewCloudStoragePlanInfoJsonParse;
import com.ralnoto.bjjl.json.UCloudPlanInfoListJsonParse;
import com.ralnoto.bjjl.json.UCloudRecHostListJsonParse;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.ui.BindUCloudServiceResultDialog;
import com.ralnoto.bjjl.ui.CloudAlarmTipDialog;
import com.ralnoto.bjjl.ui.CloudRestartServiceDialog;
import com.ralnoto.bjjl.ui.NewCloudStorageDeviceMenuDialog;
import com.ralnoto.bjjl.ui.NewCloudStoreFeedbackButton;
import com.ralnoto.bjjl.ui.SkipBrowserTipsDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.bjjl.widgets.LollipopFixedWebView;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.CloudServiceHelper;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.InfoCollectManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.libpag.PAGFile;
import org.libpag.PAGImageView;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class NewCloudStorageFragment extends BaseFragment<FragmentNewCloudStorageBinding> {
    private static final String TAG = "NewCloudStorageFragment";

    /**
     * Set only by the one-argument constructor. When true, the title bar gets status-bar padding,
     * appears once bound devices are shown, and slides in and out as the web view scrolls.
     */
    private boolean mIsShowTitleBar = false;
    /**
     * Shimmer placeholder laid over llBoundLayout by initSkeleton. The first plan-list reply
     * (message 11000) or a network failure hides it.
     */
    private SkeletonScreen skeletonScreen;

    private HomePageActivity mActivity;
    /**
     * Last parsed plan list. It is assigned on the OkHttp callback thread before message 11000 is
     * sent and stays null until the first good reply. It feeds the device menu, the AI-service
     * panels, the feedback button and the pay-link decisions.
     */
    private NewCloudStoragePlanInfoJsonParse mNewCloudStoragePlanInfoData = null;
    /**
     * Entry of the plan's bound-device list now on screen. Each rebuild of the view looks it up
     * again by device ID, so a fresh plan list replaces it with the matching new entry, or with
     * the first entry when that device is gone.
     */
    private NewCloudStoragePlanInfoJsonParse.Data mCurrentBoundDeviceData = null;
    /**
     * Rebuilt from the plan data each time the device menu opens; the same list object is cleared
     * and refilled rather than replaced.
     */
    private List<NewCloudStorageDeviceMenuInfo> mDeviceMenuInfoList = null;
    /**
     * Thumbnail data for every device from the last thumbnail reply. It is cleared and refilled
     * inside a runnable posted to mBaseFragmentHandler, and copyRecThumbnailInfo picks the current
     * device's entry out of it.
     */
    private final ArrayList<NewCloudStorageRecThumbnailInfo> deviceInfoList = new ArrayList<>();
    private LoginAndGetDeviceRecordConfigThread mLoginAndGetDeviceRecordConfigThread;

    /**
     * Link from the last successful pay-link reply, or the URL given to initWebView(String).
     * refreshWebView either loads it in place or hands it to H5PayActivity.
     */
    private String mPayLink = "";
    /**
     * Host-list string from the last successful recording host-list reply; it is sent with the
     * thumbnail request and passed to both recording players.
     */
    private String host = "";
    /**
     * Device ID of mCurrentBoundDeviceData, copied by refreshCurrentBoundDeviceData; 0 until the
     * first device is shown. Settings, rebind, thumbnails and the smart-service page all key on
     * it.
     */
    private int mCurrentDeviceID = 0;
    /**
     * Index into GlobalDefines.sUCloudAllRecFileList of the file that message 10305 opens; that
     * handler returns quietly when the index falls outside the list.
     */
    private int recPosition = 0;
    private String mKey = "";
    /**
     * Tells the handler for message 10309 what to do once the host list arrives: open the
     * recording catalog or fetch thumbnails. Each host-list request overwrites it, so the latest
     * request decides what an arriving reply does.
     */
    private OperationType mOperationType = OperationType.ALL_VIDEO;
    /**
     * Copied from the plan list in refreshCurrentBoundDeviceData and passed on to the
     * smart-service page. The type together with the remaining days picks which AI-service panel
     * shows.
     */
    private int mBrainType;
    private int mBrainLastDays;
    private NewCloudStorageDeviceThumbnailAdapter mDeviceThumbnailAdapter = null;
    private NewCloudStorageRecThumbnailInfo mCurrentDeviceThumbnailInfo = null;
    /**
     * Set by startGetNewCloudStoragePayLink before its request, and by initWebView(String).
     * refreshWebView reads it when message 11001 arrives.
     */
    private GetPayLinkActionType mGetPayLinkActionType;
    /**
     * Whether the expandable plan-info panel is open. showOrHidePlanInfoLayout flips it on every
     * call, so callers check it first when they need a particular end state.
     */
    private boolean isShowPlanInfoLayout = false;
    /**
     * True while the device menu dialog is open. It blocks a second menu from the switch button or
     * showBindServiceDialog, and the dialog's dismiss listener resets it.
     */
    private boolean isShow = false;
    /**
     * Set when the last fetched link was for the disk-vip service type; refreshWebView then opens
     * H5PayActivity with 1 instead of 10.
     */
    private boolean isGoToAIService = false;
    /**
     * Data from the page's ExchangeCode call, held until the camera permission check lets the
     * scanner open.
     */
    private String mExchangeData = "";
    private int mFileID;
    private int mFileTime;
    /**
     * Fallback for the replay player's miniature flag when the plan entry's miniature value is
     * neither 10 nor 20.
     */
    private boolean isExistMiniatureRecord;
    /**
     * Incremented by startGetToken. A GetTokenThread whose own ID no longer matches when it starts
     * running returns without logging in, so only the newest token request proceeds.
     */
    private int mGetTokenThreadID = 0;
    /**
     * Set by startReBindDevice and bindDevice. While true, handlers report each outcome to
     * batchOperation instead of showing a toast, and the step methods leave the per-device
     * progress dialog from batchOperation in place.
     */
    private boolean isBatchOperation = false;
    /**
     * Asks the next GetTokenThread or BindDeviceThread to obtain a login handle through
     * getNewLoginHandle instead of loginForSetting; the thread clears it once used. Retry paths
     * set it after login failures or token errors -11/-12.
     */
    private boolean mIsLoginHandleError = false;
    /**
     * Positive disk_device_id from the pre-bind reply. The step 4 token request and the step 5
     * activation both receive its negation, e.g. 1234 is sent as -1234.
     */
    private int mDiskServiceID;
    /**
     * Service ID for the first token request (step 2). GetTokenThread compares its ID against the
     * literal 99999 to label failures as step 2 rather than 4, so the two values must stay equal.
     */
    private final int mDefaultDiskServiceID = 99999;
    /**
     * Message code for the delayed re-query of binding status posted by
     * sendCheckActivateStatusMsg. It is also one of the codes that the stop-operation guard in
     * handleMessage swallows.
     */
    private final int HANDLE_CHECK_ACTIVATE_STATUS = 4;
    /**
     * Retry counter shared by login failures, token error 1031 and token errors -11/-12; retries
     * happen while it is below 3. batchOperation resets it for each device, and a successful token
     * also resets it.
     */
    private int mReGetCount = 0;
    /**
     * Index into bindOperationList of the device being bound. It is -1 before a batch starts
     * because batchOperation increments it before use.
     */
    private int bindingIndex = -1;
    private DeviceInfo mDeviceInfo;
    /**
     * Devices queued for the current batch; batchOperation pairs the n-th recorded outcome with
     * the n-th device here.
     */
    private List<DeviceInfoWithAlarmMessage> bindOperationList = null;
    /**
     * Outcomes recorded so far in the current batch, handed to BindUCloudServiceResultDialog when
     * the batch ends.
     */
    private List<BindUCloudDeviceInfo> bindResultList = null;
    /**
     * Device type recorded with each batch outcome. It is reset to 10 before every device and
     * overwritten by the device_type field of a successful pre-bind reply, so failures before step
     * 3 record 10.
     */
    private int mCurrentDeviceType = 10;
    /**
     * Incremented by startBindDeviceActive; a BindDeviceThread that finds a different value after
     * logging in drops its work.
     */
    private int mBindDeviceThreadID = 0;
    /**
     * True from a pre-bind reply that needs a second token until that token succeeds. Token
     * handlers use it to retry the right step, and handleGetTokenSuccessful uses it to choose
     * activation over pre-bind.
     */
    private boolean mIsGetDiskID = false;
    /**
     * Set by checkActivateStatus for the status re-query after activation. While true,
     * startCheckDeviceBindingStatus logs as step 6 and handleDeviceBindingStatus treats status
     * 1000 as a failed bind and 1002 as success. Each status branch clears it.
     */
    private boolean mIsUnKnowStatus = false;
    /**
     * Log prefixes kept in step with mIsUnKnowStatus and mIsGetDiskID, so log lines from callbacks
     * and handlers name the step that produced them.
     */
    String checkStatusStep = "步骤1 ";
    String getTokenStep = "步骤2 ";
    /**
     * Incremented to start or to cancel the settings login thread. The thread compares it between
     * attempts and before it touches global state or the UI.
     */
    private int mLoginAndGetDeviceRecordConfigThreadID = 0;
    /**
     * Device handed to bindDevice before the views exist; initViews binds it once the page is
     * built.
     */
    private DeviceInfoWithAlarmMessage mPendingBindDevice = null;

    public NewCloudStorageFragment() {
    }

    /**
     * Used by newInstance; the no-argument constructor leaves the title bar hidden.
     */
    public NewCloudStorageFragment(boolean isShowTitleBar) {
        mIsShowTitleBar = isShowTitleBar;
    }

    /**
     * The cast ties this fragment to HomePageActivity; attaching it to any other activity throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (HomePageActivity) context;
    }

    /**
     * Order matters here. The skeleton is shown before the plan request so it covers the page
     * until message 11000, and the web view client and bridge are set before any link loads. The
     * thumbnail adapter exists before refreshCurrentBoundDeviceData notifies it. A device queued
     * by bindDevice starts binding last, on the finished page.
     */
    @Override
    public void initViews(View rootView) {
        if (mIsShowTitleBar) {
            // Padding by the status-bar height keeps the bar clear of the status bar. INVISIBLE
            // keeps its space until a bound device is shown, while GONE removes the bar entirely
            // when it is not wanted.
            binding.llTitleBar.setPadding(0, mActivity.getStatusBarHeight(), 0, 0);
            binding.llTitleBar.setVisibility(View.INVISIBLE);
        } else {
            binding.llTitleBar.setVisibility(View.GONE);
        }
        initSkeleton();
        initWebView();
        initThumbnailLayout();
        startGetNewCloudStoragePlanList();
        if (mPendingBindDevice != null) {
            bindDevice(mPendingBindDevice);
        }
    }

    private void initSkeleton(){
        binding.llBoundLayout.setVisibility(View.VISIBLE);
        // The skeleton covers llBoundLayout, which is made visible first so the placeholder has
        // room; handleMessage hides both when the plan list answers.
        skeletonScreen = Skeleton.bind(binding.llBoundLayout)
                .load(R.layout.layout_new_cloud_storage_skeleton)
                .color(R.color.color_search_layout_bg)
                .shimmer(true)
                .angle(0)
                .duration(1000)
                .show();
        skeletonScreen.show();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_order_entry, R.id.iv_switch_device, R.id.iv_show_plan_info, R.id.iv_setting, R.id.ll_more_rec_layout,
                R.id.ll_smart_service_layout, R.id.ll_expiration_tips_layout_top, R.id.ll_service_stop_tips_layout_top, R.id.ll_recording_stop_tips_layout,
                R.id.tv_show_plan_info, R.id.tv_renew, R.id.tv_rebind, R.id.tv_go_subscribe_ai_service, R.id.tv_ai_service_go_to_check,
                R.id.ll_ai_service_approaching_expiration,};
    }

    @Override
    protected void onClicked(View v
    ) {
        // CanClickUtil.isCanClick(500) gates every tap here; when it returns false, the tap is
        // only logged.
        if (!CanClickUtil.isCanClick(500)) {
            LogUtil.d(TAG, "onClicked return!!!");
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_order_entry) {
            OrderManagementActivity.actionStart(mActivity);
        } else if (id == R.id.iv_switch_device) {
            // isShow stays true while the menu is open, so a second tap cannot stack another menu.
            if (!isShow) {
                showDeviceMenuDialog();
            }
        } else if (id == R.id.iv_show_plan_info || id == R.id.tv_show_plan_info) {
            showOrHidePlanInfoLayout(true);
        } else if (id == R.id.iv_setting || id == R.id.ll_recording_stop_tips_layout) {
            gotoDeviceSettingPage();
        } else if (id == R.id.ll_more_rec_layout) {
            startGetUCloudRecHostList(OperationType.ALL_VIDEO);
        } else if (id == R.id.ll_smart_service_layout) {
            // Free status falls back to 10 when the plan list has not loaded.
            NewCloudStorageSmartServicePageActivity.actionStart(mActivity, mCurrentDeviceID, mBrainType,
                    mBrainLastDays, mNewCloudStoragePlanInfoData != null ? mNewCloudStoragePlanInfoData.getFreeStatus() : 10);
        } else if (id == R.id.ll_expiration_tips_layout_top || id == R.id.tv_renew) { // 续费
            // Renewal sends the current device and its disk ID as renewID, so it needs
            // mCurrentBoundDeviceData, which is set once the bound-device view has been built.
            // sFromEnter is reset to 0 before the request.
            GlobalDefines.sFromEnter = 0;
            LogUtil.d("CloudClicked", "新云存储首页切换设备 sFromEnter = " + GlobalDefines.sFromEnter);
            startGetNewCloudStoragePayLink(GetPayLinkActionType.NEW_PAGE, "new-disk", mCurrentDeviceID,
                    true, mCurrentBoundDeviceData.getDiskID());
        } else if (id == R.id.ll_service_stop_tips_layout_top) {
            showRestartTipDialog();
        } else if (id == R.id.tv_rebind) {
            startReBindDevice();
        } else if (id == R.id.tv_go_subscribe_ai_service || id == R.id.tv_ai_service_go_to_check || id == R.id.ll_ai_service_approaching_expiration) {
            // The AI-service purchase is not tied to a device: device 0, not a renewal, renewID 0.
            // The reply sets isGoToAIService, which changes how H5PayActivity opens.
            startGetNewCloudStoragePayLink(GetPayLinkActionType.NEW_PAGE, "disk-vip", 0, false, 0);
        }
    }

    private void showRestartTipDialog() {
        new CloudRestartServiceDialog(getContext()).show();

    }

    /**
     * Acts only while the home page's current index is 1. Each global flag is cleared before it is
     * acted on, so one flag triggers one request. The renewal flag replays a tap on tvRenew, so it
     * takes the same path as a user tap. The two checks are independent, so a reload and a renewal
     * can start in the same call.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume sIsNeedRefreshNewCloudStorageData = " + GlobalDefines.sIsNeedRefreshNewCloudStorageData
                + "\nsIsGoToRenewNewCloudStoragePlan = " + GlobalDefines.sIsGoToRenewNewCloudStoragePlan);

        if (mActivity.getCurrentIndex() == 1) {
            LogUtil.d(TAG, "onResume 在当前页面");
            if (GlobalDefines.sIsNeedRefreshNewCloudStorageData) {
                GlobalDefines.sIsNeedRefreshNewCloudStorageData = false;
                startGetNewCloudStoragePlanList();
            }

            // 不需要刷新数据，直接判断跳转调整。
            if (GlobalDefines.sIsGoToRenewNewCloudStoragePlan) {
                GlobalDefines.sIsGoToRenewNewCloudStoragePlan = false;
                binding.tvRenew.callOnClick();
            }

            refreshFeedbackButton();

        } else {
            LogUtil.e(TAG, "onResume 不在当前页面");
        }

    }

    /**
     * binding is null before the views exist, so early calls do nothing. Hiding closes any loading
     * dialog left by this page; showing again reloads the plan list, which rebuilds the whole
     * view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        LogUtil.i(TAG, "onHiddenChanged hidden = " + hidden);

        if (binding != null) {
            if (hidden) {
                mActivity.dismissLoadingDialog();
            } else {
                startGetNewCloudStoragePlanList();
                refreshFeedbackButton();
            }
        }
    }

    /**
     * Receives what callbacks and threads send through sendMsg; the same handler is also passed to
     * the cloud-service SDK calls. Codes 10100, 77, 10310, 78, 10101 and
     * HANDLE_CHECK_ACTIVATE_STATUS belong to the bind chain. Codes 11000 and 11001 serve the plan
     * list and pay link, 10309 the recording host list, and 10305 replay.
     */
    @Override
    protected void handleMessage(Message msg) {
        // When the home page has asked to stop, the next bind-chain message ends the chain instead
        // of advancing it. The flag is cleared, the loading dialog closed, isBindingService
        // dropped and a UCloud data refresh requested. Plan, pay-link, host-list and replay
        // messages fall through as usual.
        if (HomePageActivity.isStopOperation) {
            LogUtil.e(TAG, "需终止操作 msgWhat = " + msg.what);
            switch (msg.what) {
                case 10100:
                case 77:
                case 10101:
                case 10310:
                case 78:
                case HANDLE_CHECK_ACTIVATE_STATUS:
                    HomePageActivity.isStopOperation = false;
                    mActivity.dismissLoadingDialog();
                    mActivity.isBindingService = false;
                    GlobalDefines.sIsNeedRefreshUCloudData = true;
                    return;
            }
        }

        switch (msg.what) {
            // Reply to startCheckDeviceBindingStatus: arg1 10000 carries a status code in arg2,
            // and arg1 10001 carries an error code.
            case 10100: {
                LogUtil.i(TAG, checkStatusStep + "handleMessage msg.arg1 = " + msg.arg1 + ", msg.arg2 = " + msg.arg2);

                // In a batch, the progress dialog shown by batchOperation stays up across steps,
                // so only single-device runs close it here; the other chain cases follow the same
                // rule.
                if (!isBatchOperation) {
                    mActivity.dismissLoadingDialog();
                }

                switch (msg.arg1) {
                    case 10000:
                        handleDeviceBindingStatus(msg.arg2);
                        break;
                    case 10001:
                        handleErrorCode(msg.arg2);
                        break;
                }
                break;
            }

            // Token reply. It comes either from CloudServiceHelper.getDeviceToken_V60, which is
            // given mBaseFragmentHandler, or from GetTokenThread with arg1 -1 when that call does
            // not return 256.
            case 77: {
                if (!isBatchOperation) {
                    mActivity.dismissLoadingDialog();
                }

                LogUtil.i(TAG, getTokenStep + "handleMessage msg.arg1 = " + msg.arg1 + ", msg.arg2 = " + msg.arg2);

                // Stage 103 is recorded as step 4 while the second token is being fetched and as
                // step 2 otherwise. Any result other than 1001 also uploads the collected log.
                InfoCollectManager.saveCloudServiceInfo(mIsGetDiskID ? 4 : 2, 103, msg.arg1, msg.arg2);

                if (msg.arg1 != 1001) {
                    LogCollectManager.submitCloudServiceLogInfo();
                }

                // Support flags are cleared for every non-1001 reply before dispatch; on 1001 they
                // are left for handleGetTokenSuccessful to read.
                handleOtherException(msg.arg1);

                // arg1 1001 is the success path, while 2001 and 2002 carry a detail code in arg2.
                // 2003 records result 1 in a batch or shows the device_had_bound_other toast.
                // Anything else goes to the default handlers with arg2.
                switch (msg.arg1) {
                    case 1001:
                        handleGetTokenSuccessful();
                        break;
                    case 2001:
                        if (isBatchOperation) {
                            handleGetTokenErrorCode2001Batch(msg.arg2);
                        } else {
                            handleGetTokenErrorCode2001(msg.arg2);
                        }
                        break;
                    case 2002:
                        if (isBatchOperation) {
                            handleGetTokenErrorCode2002Batch(msg.arg2);
                        } else {
                            handleGetTokenErrorCode2002(msg.arg2);
                        }
                        break;
                    case 2003:
                        if (isBatchOperation) {
                            batchOperation(1);
                        } else {
                            mActivity.showToast(mActivity.getResources().getString(R.string.device_had_bound_other), Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        if (isBatchOperation) {
                            handleGetTokenDefaultBatch(msg.arg2);
                        } else {
                            handleGetTokenDefault(msg.arg2);
                        }
                        break;
                }
                break;
            }

            // Pre-bind reply from startBindDevice. On success arg2 is the reply's disk_device_id:
            // 0 or -1 finish the bind at once. Any other value is stored and leads to a second
            // token fetch with its negation, e.g. 1234 leads to startGetToken(-1234). On failure
            // arg2 is an error code for handleErrorCode.
            case 10310: {
                LogUtil.i(TAG, "步骤3 handleMessage");

                if (!isBatchOperation) {
                    mActivity.dismissLoadingDialog();
                }

                // Cleared before the branch, so it is true only while a second token request is in
                // flight.
                mIsGetDiskID = false;

                switch (msg.arg1) {
                    case 10000:
                        if (msg.arg2 == 0) {
                            LogUtil.i(TAG, "步骤3通过，已绑定成功，不需要往下走了，主要是先绑了时光再绑云盘这种情况");
                            handleActivatedSuccessful();
                        } else if (msg.arg2 == -1) {
                            LogUtil.i(TAG, "步骤3通过，新平台设备绑定成功，不需要再往下跑了");
                            handleActivatedSuccessful();
                        } else {
                            mDiskServiceID = msg.arg2;
                            LogUtil.i(TAG, "步骤3通过，进入步骤4再次getToken (负数的serviceID) diskServiceID = " + (-mDiskServiceID));
                            mIsGetDiskID = true;
                            startGetToken(-mDiskServiceID);
                        }
                        break;
                    case 10001:
                        handleErrorCode(msg.arg2);
                        break;
                }
                break;
            }

            // Activation reply from step 5, sent by CloudServiceHelper.activateService through the
            // handler, or by BindDeviceThread with the call's result in both arguments when that
            // result is not 256. 2001 and 2002 carry a detail code in arg2; any other non-1001
            // result waits 10 s and re-queries the binding status.
            case 78: {
                if (!isBatchOperation) {
                    mActivity.dismissLoadingDialog();
                }

                LogUtil.i(TAG, "步骤5 handleMessage arg1 = " + msg.arg1 + ", arg2 = " + msg.arg2);

                InfoCollectManager.saveCloudServiceInfo(5, 103, msg.arg1, msg.arg2);

                if (msg.arg1 != 1001) {
                    LogCollectManager.submitCloudServiceLogInfo();
                }

                switch (msg.arg1) {
                    case 1001:
                        handleActivatedSuccessful();
                        break;
                    case 2001:
                    case 2002:
                        if (isBatchOperation) {
                            handleActivateErrorCodeBatch(msg.arg2);
                        } else {
                            handleActivateErrorCode(msg.arg2);
                        }
                        break;
                    default:
                        sendCheckActivateStatusMsg();
                        break;
                }
                break;
            }

            // Login failure from GetTokenThread or BindDeviceThread. arg1 is the login result (-1
            // when no handle came back) and arg2 the step, 2, 4 or 5, which the retry handlers use
            // to restart that same step.
            case 10101:
                // 遇到Login异常
                if (isBatchOperation) {
                    handleLoginHandleErrorBatch(msg.arg1, msg.arg2);
                } else {
                    LogUtil.e(TAG, "run: dmiss 5");
                    LogUtil.i("LoadingTAG", "run: UCloudFragment -> dismissLoading 04");
                    mActivity.dismissLoadingDialog();
                    handleLoginHandleError(msg.arg1, msg.arg2);
                }
                break;

            // The delayed re-query from sendCheckActivateStatusMsg: it checks the binding status
            // again with mIsUnKnowStatus set, i.e. step 6.
            case HANDLE_CHECK_ACTIVATE_STATUS:
                if (!isBatchOperation) {
                    LogUtil.e(TAG, "run: dmiss 8");
                    LogUtil.i("LoadingTAG", "run: UCloudFragment -> dismissLoading 07");
                    mActivity.dismissLoadingDialog();
                }
                LogUtil.i(TAG, "run: 向服务器查询绑定状态");
                checkActivateStatus();
                break;
            // Plan-list reply; the skeleton and its host layout go away in every case. Success
            // builds the device view, and 401 goes to the activity's token handling. 21011 shows
            // the purchase page in the web view as a new purchase (device 0, renewID -1). Any
            // other code shows the failure layout.
            case 11000:
                mActivity.dismissLoadingDialog();
                binding.llBoundLayout.setVisibility(View.GONE);
                skeletonScreen.hide();
                if (msg.arg1 == 10000) {
                    initCurrentDeviceCloudStorageDataView();
                } else {
                    if (msg.arg2 == 401) {
                        mActivity.handleToken401();
                    } else if (msg.arg2 == 21011) { // 未绑定设备
                        binding.svCurrentDeviceLayout.setVisibility(View.GONE);
                        binding.llWebviewLayout.setVisibility(View.VISIBLE);
                        startGetNewCloudStoragePayLink(GetPayLinkActionType.CURRENT_PAGE, "new-disk", 0,
                                true, -1);
                    } else {
                        networkFailLayout();
                    }
                }
                break;
            // Pay-link reply. Success hands mPayLink to refreshWebView, which acts on the
            // mGetPayLinkActionType set when the request started.
            case 11001:
                mActivity.dismissLoadingDialog();
                if (msg.arg1 == 10000) {
                    refreshWebView();
                } else {
                    if (msg.arg2 == 401) {
                        mActivity.handleToken401();
                    } else {
                        networkFailLayout();
                    }
                }
                break;

            // Host-list reply. obj is the Boolean showLoading captured in
            // startGetUCloudRecHostList, so the dialog is closed only if that request opened it; a
            // silent thumbnail refresh leaves other dialogs alone. Success continues with the
            // action in mOperationType at arrival time.
            case 10309:
                if (((Boolean) msg.obj)) {
                    mActivity.dismissLoadingDialog();
                }

                if (msg.arg1 == 10000) {
                    switch (mOperationType) {
                        case ALL_VIDEO:
                            UCloudRecCatalogActivity.actionStart(mActivity, 2, mCurrentDeviceID);
                            break;
                        case GET_THUMBNAIL:
                            startGetRecordThumbnail();
                            break;
                    }
                } else {
                    handleHostListFailure(msg.arg2);
                }
                break;
            // Opens the cloud recording at recPosition of the global file list in the normal or
            // panoramic player. A failed reply shows the failure layout, and a missing list, index
            // or entry ends quietly.
            case 10305:
                mActivity.dismissLoadingDialog();
                if (msg.arg1 != 10000) {
                    networkFailLayout();
                    return;
                }
                if (GlobalDefines.sUCloudAllRecFileList == null) {
                    return;
                }
                if (recPosition < 0 || recPosition >= GlobalDefines.sUCloudAllRecFileList.size()) {
                    return;
                }
                UCloudRecFileInfo recFileInfo = GlobalDefines.sUCloudAllRecFileList.get(recPosition);
                if (recFileInfo == null) {
                    return;
                }

                if (recFileInfo.getDataBean() != null) {
                    LogUtil.i(TAG, "handleMessage date: " + recFileInfo.getDataBean().getDate() + ", id: " + recFileInfo.getDataBean().getId());
                }
                int camType = recFileInfo.getDataBean().getCam_type();
                // The miniature value defaults to 30, and every plan entry with this file's device
                // ID overrides it, the last match winning. Values 10 and 20 turn the flag on;
                // otherwise isExistMiniatureRecord decides. E.g. 20 gives true, while 30 gives
                // isExistMiniatureRecord.
                int miniature = 30;
                if (GlobalDefines.sUCloudPlanInfoListJsonParse != null &&
                        GlobalDefines.sUCloudPlanInfoListJsonParse.getData2() != null) {
                    for (UCloudPlanInfoListJsonParse.Data2Bean data2Bean : GlobalDefines.sUCloudPlanInfoListJsonParse.getData2()) {
                        if (data2Bean != null && data2Bean.getDevice_id() == recFileInfo.getDataBean().getDevice_id()) {
                            miniature = data2Bean.getMiniature_off();
                        }
                    }
                }

                LogUtil.i(TAG, "handleMessage  miniature = " + miniature);
                boolean isCloudMin = miniature == 10 || miniature == 20;
                isCloudMin = isCloudMin ? true : isExistMiniatureRecord;

                GlobalDefines.sIsJumpFormHomePage = true;
                LogUtil.i(TAG, "handleMessage " +
                        "action date: " + recFileInfo.getDataBean().getDate() +
                        "\ntime: " + recFileInfo.getDataBean().getRec_time() +
                        "\nfile id: " + recFileInfo.getDataBean().getId() +
                        "\nrecPosition = " + recPosition);
                // Cam type 0 picks the normal player; any other value opens the panoramic player
                // and passes the type on.
                if (camType == 0) {
                    UCloudRecNormalPlayerActivity.actionStart(mActivity, recFileInfo.getDataBean().getDevice_id(),
                            recPosition, mKey, host,
                            DatetimeUtils.getRecDateFormat(recFileInfo.getDataBean().getRec_time()), isCloudMin);
                } else {
                    UCloudRecPanoPlayerActivity.actionStart(mActivity, recFileInfo.getDataBean().getDevice_id(),
                            recPosition, mKey, host,
                            DatetimeUtils.getRecDateFormat(recFileInfo.getDataBean().getRec_time()), camType, isCloudMin);
                }
                break;

        }
    }

    public static NewCloudStorageFragment newInstance(boolean isShowTitleBar) {
        return new NewCloudStorageFragment(isShowTitleBar);
    }

    /**
     * Fetches the account's plan list and reports it as message 11000: arg1 10000 on success,
     * 10001 on failure with the error code in arg2. Without network it shows the failure layout at
     * once. Cancelling the loading dialog cancels the request, and failures of a canceled call
     * report nothing.
     */
    private void startGetNewCloudStoragePlanList() {
        if (GlobalDefines.canRequestDataFromNetwork(mActivity)) {
            mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelGetNewCloudStoragePlanList();
                }
            });
            OkHttpUtil.getNewCloudStoragePlanList(mActivity, new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "startGetNewCloudStoragePlanList onFailure exception: " + e.toString());

                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.d(TAG, "startGetNewCloudStoragePlanList onResponse");

                    if (response.isSuccessful()) {
                        String responseData = null;
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }

                        if (!TextUtils.isEmpty(responseData)) {
                            LogUtil.d(TAG, "startGetNewCloudStoragePlanList onResponse responseData: " + responseData);

                            try {
                                // Parsed straight into the field on the callback thread, before
                                // the message is sent. A malformed body reports -1 and leaves the
                                // field holding the previous list.
                                mNewCloudStoragePlanInfoData = new Gson().fromJson(responseData, NewCloudStoragePlanInfoJsonParse.class);
                            } catch (JsonSyntaxException e) {
                                LogUtil.e(TAG, "startGetNewCloudStoragePlanList onResponse catch exception: " + e.toString());
                                sendFailureMsg(-1);
                                return;
                            }
                            if (mNewCloudStoragePlanInfoData != null) {
                                int result = mNewCloudStoragePlanInfoData.getResult();
                                int error_code = mNewCloudStoragePlanInfoData.getError_code();
                                if (result == 0 && error_code == 0) {
                                    // sFQALink is stored for the question action of the feedback
                                    // button.
                                    GlobalDefines.sFQALink = mNewCloudStoragePlanInfoData.getQuestionLink();
                                    sendMsg(11000, 10000, error_code);
                                } else {
                                    sendFailureMsg(error_code);
                                }
                            } else {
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

                // Every failure here uses message 11000 with arg1 10001. -1 covers transport,
                // empty-body and parse failures; other values are the server's error_code.
                private void sendFailureMsg(int errorCode) {
                    sendMsg(11000, 10001, errorCode);
                }
            });

        } else {
            networkFailLayout();
        }
    }

    /**
     * Hides the device view, skeleton, web view and AI panels, and shows the error layout with a
     * toast. refreshFeedbackButton runs last because it hides the button whenever the error layout
     * is visible.
     */
    private void networkFailLayout() {
        LogUtil.d(TAG, "networkFail");

        binding.svCurrentDeviceLayout.setVisibility(View.GONE);
        binding.llBoundLayout.setVisibility(View.GONE);
        binding.wvNewCloudStorage.setVisibility(View.GONE);
        binding.llWebviewLayout.setVisibility(View.GONE);
        skeletonScreen.hide();
        binding.clNewUcloudError.setVisibility(View.VISIBLE);

        binding.llAiCloudServiceAlreadySubscribedLayout.setVisibility(View.GONE);
        binding.llAiCloudServiceNotSubscribedLayout.setVisibility(View.GONE);

        mActivity.showToast(mActivity.getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);

        refreshFeedbackButton();
    }

    /**
     * Builds the H5PayInfo for a purchase or renewal link and remembers how to show the result.
     * Jump level is 1 when the link loads in this page and 2 when H5PayActivity opens it. Callers
     * pass renewID -1 for a new purchase and the disk ID for a renewal. Without network nothing
     * happens and no message follows.
     */
    private void startGetNewCloudStoragePayLink(GetPayLinkActionType getPayLinkActionType, String serviceType,
                                                int deviceID, boolean isRenew, int renewID) {
        LogUtil.d(TAG, "startGetNewCloudStoragePayLink getPayLinkActionType" + getPayLinkActionType
                + "\nserviceType = " + serviceType + "\ndeviceID = " + deviceID
                + "\nisRenew = " + isRenew + "\nrenewID = " + renewID + "\nsFromEnter = " + GlobalDefines.sFromEnter);

        if (GlobalDefines.canRequestDataFromNetwork(mActivity)) {
            mGetPayLinkActionType = getPayLinkActionType;
            H5PayInfo h5PayInfo = new H5PayInfo();
            h5PayInfo.setJumpLevel(getPayLinkActionType == GetPayLinkActionType.CURRENT_PAGE ? 1 : 2);
            h5PayInfo.setNewCloudStorage(true);
            h5PayInfo.setRenew(isRenew);
            h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
            h5PayInfo.setLanguage(OkHttpUtil.getLanguage(mActivity));
            h5PayInfo.setType(serviceType);
            h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(mActivity));
            h5PayInfo.setRenewID(renewID);
            h5PayInfo.setDid(deviceID);
            h5PayInfo.setIapVer(0);

            startGetH5PayLink(h5PayInfo);
        }
    }

    /**
     * Requests the link and reports message 11001. Success stores link and google_link and marks
     * the plan list for reload on the next onResume. For disk-vip it also sets isGoToAIService,
     * plus H5PayActivity.isAIServiceIncludingPage when brain type is 10 or brain days are negative
     * (e.g. -1).
     */
    private void startGetH5PayLink(H5PayInfo h5PayInfo) {
        LogUtil.d(TAG, "startGetH5PayLink");
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5PayLink();
            }
        });

        OkHttpUtil.getH5PayLink(h5PayInfo, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "getH5PayLink onFailure exception: " + e.toString());

                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "getH5PayLink onResponse");

                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }

                    // A reply that arrives after the request was canceled is ignored even when it
                    // has a body.
                    if (!call.isCanceled() && !TextUtils.isEmpty(responseData)) {
                        LogUtil.d(TAG, "getH5PayLink onResponse responseData: " + responseData);
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int result = jsonObject.getInt("result");
                            int error_code = jsonObject.getInt("error_code");
                            if (result == 0 && error_code == 0) {
                                mPayLink = jsonObject.getString("link");
                                String google_link = jsonObject.getString("google_link");
                                SPUtil.setGooglePlayPaymentLink(mActivity, google_link);

                                H5PayActivity.isAIServiceIncludingPage = false;

                                // onResume consumes this flag and reloads the plan list when the
                                // user comes back from the payment page.
                                GlobalDefines.sIsNeedRefreshNewCloudStorageData = true;

                                isGoToAIService = false;

                                if (h5PayInfo.getType().equals("disk-vip")) {
                                    isGoToAIService = true;

                                    if (mNewCloudStoragePlanInfoData != null && (mNewCloudStoragePlanInfoData.getBrainType() == 10 || mNewCloudStoragePlanInfoData.getBrainLastDays() < 0)) {
                                        H5PayActivity.isAIServiceIncludingPage = true;
                                    }
                                }

                                sendMsg(11001, 10000, error_code);
                            } else {
                                sendFailureMsg(error_code);
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getH5PayLink onResponse catch exception: " + e.toString());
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

            private void sendFailureMsg(int errorCode) {
                sendMsg(11001, 10001, errorCode);
            }
        });
    }

    /**
     * Rebinds the current device as a batch of one, so the outcome appears in the result dialog
     * rather than a toast. Clearing isStopOperation first keeps a leftover stop request from
     * ending the first step. A device missing from the local database shows the failure layout
     * instead.
     */
    private void startReBindDevice() {
        LogUtil.i(TAG, "startReBindDevice mCurrentDeviceID = " + mCurrentDeviceID);

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mCurrentDeviceID);
        if (deviceInfo != null) {
            HomePageActivity.isStopOperation = false;

            if (bindOperationList == null) {
                bindOperationList = new ArrayList<>();
            }
            if (!bindOperationList.isEmpty()) {
                bindOperationList.clear();
            }
            bindOperationList.add(new DeviceInfoWithAlarmMessage(deviceInfo, null));

            if (bindResultList == null) {
                bindResultList = new ArrayList<>();
            }
            if (!bindResultList.isEmpty()) {
                bindResultList.clear();
            }

            isBatchOperation = true;
            bindingIndex = -1;
            mActivity.isBindingService = true;
            mCurrentDeviceType = 10;
            // With bindingIndex at -1 this moves to index 0 and starts step 1; the 0 is not
            // recorded because no device has finished yet.
            batchOperation(0);
        } else {
            LogUtil.e(TAG, "startReBindDevice deviceInfo == null!!");
            networkFailLayout();
        }
    }

    /**
     * Binds a device just paid for to the account's plan, as a batch of one whose result shows in
     * a dialog. A device handed in before the page is up waits for it.
     */
    public void bindDevice(DeviceInfoWithAlarmMessage deviceInfo) {
        if (binding == null) {
            mPendingBindDevice = deviceInfo;
            return;
        }
        // Cleared here so a later initViews does not start the same bind again.
        mPendingBindDevice = null;
        HomePageActivity.isStopOperation = false;
        bindOperationList = new ArrayList<>(Collections.singletonList(deviceInfo));
        bindResultList = new ArrayList<>();
        isBatchOperation = true;
        bindingIndex = -1;
        mActivity.isBindingService = true;
        mCurrentDeviceType = 10;
        batchOperation(0);
    }

    /**
     * Advances a batch: it records result for the device just finished, then starts the next
     * device or finishes. Every bind path ends by calling it. Trace for one device: bindDevice
     * calls batchOperation(0), index becomes 0, nothing is recorded and step 1 starts. A later
     * success calls batchOperation(0): index becomes 1, result 0 is stored for device 0, and
     * because 1 equals the list size the plan list reloads and the result dialog opens.
     */
    private void batchOperation(int result) {
        // Each device starts with a fresh retry budget.
        mReGetCount = 0;
        boolean isShowBindResultIllegal = false;
        bindingIndex++;

        LogUtil.e(TAG, "batchOperation \nbindingIndex = " + bindingIndex + "\nresult = " + result);

        // Result codes come from the handlers: 0 for success or status 1002; 1 where single runs
        // toast device_had_bound_other; 2 for the 1011/1012 and -261/4102 cases. 3 is used where
        // single runs toast str_other_user_binding_device, 4 for unsupported or old-version cases,
        // 5 for activation error 1104, and 6 for everything else.
        if (bindingIndex > 0) {
            int finishIndex = bindingIndex - 1;
            LogUtil.e(TAG, "batchOperation 完成第" + bindingIndex + "台设备绑定操作 \nresult = " + result
                    + "\ndeviceType(绑定失败时可能不正确) = " + mCurrentDeviceType);

            if (bindResultList != null && bindOperationList != null && finishIndex < bindOperationList.size()) {
                bindResultList.add(new BindUCloudDeviceInfo(bindOperationList.get(finishIndex), result, mCurrentDeviceType));
            } else {
                LogUtil.e(TAG, "batchOperation finishIndex illegal!!!");
                isShowBindResultIllegal = true;
            }
        }

        if (bindingIndex < bindOperationList.size()) {
            mDeviceInfo = bindOperationList.get(bindingIndex);
            if (mDeviceInfo != null) {
                LogUtil.e(TAG, "batchOperation 开始绑定第" + (bindingIndex + 1) + "台设备，设备ID：" + mDeviceInfo.getnDevID());
                // The previous device's dialog is closed and a new one shows this device's ID.
                mActivity.dismissLoadingDialog();
                mActivity.showLoadDialogWithCancelControl(false, false,
                        getResources().getString(R.string.str_binding_service_tips, mDeviceInfo.getnDevID()), null);

                mCurrentDeviceType = 10;
                startCheckDeviceBindingStatus();
            } else {
                LogUtil.e(TAG, "batchOperation mDeviceInfo == null!!!");
            }
        } else {
            LogUtil.e(TAG, "batchOperation 完成所有绑定操作 isShowBindResultIllegal = " + isShowBindResultIllegal);
            // When a result could not be matched to its device, no result dialog is shown at all.
            if (mBaseFragmentHandler != null && !isShowBindResultIllegal) {
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();
                        mActivity.dismissLoadingDialog();

                        LogUtil.i(TAG, "batchOperation startGetNewCloudStoragePlanList");
                        startGetNewCloudStoragePlanList();

                        if (bindResultList != null && mActivity != null) {
                            LogUtil.i(TAG, "batchOperation 显示绑定结果弹框");
                            new BindUCloudServiceResultDialog(mActivity, bindResultList).show();
                        } else {
                            LogUtil.e(TAG, "batchOperation bindResultList == null || mActivity == null");
                        }

                    }
                });
            } else {
                LogUtil.e(TAG, "batchOperation mBaseFragmentHandler == null or show bind result illegal");
            }

            // Cleared right after posting, so the home page sees binding as finished even before
            // the posted dialog appears.
            mActivity.isBindingService = false;
        }
    }

    /**
     * Single-device activation errors: 1101, 1104 and 1105 end with a toast. Any other code is
     * resolved by re-querying the binding status after 10 s.
     */
    private void handleActivateErrorCode(int errorCode) {
        LogUtil.e(TAG, "handleActivateErrorCode errorCode = " + errorCode);

        switch (errorCode) {
            case 1101:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                break;
            case 1104:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_cloud_packege_info_not_exist), Toast.LENGTH_SHORT);
                break;
            case 1105:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_ucloud_bind_area_not_support), Toast.LENGTH_SHORT);
                break;
            default:
                sendCheckActivateStatusMsg();
                break;
        }
    }

    /**
     * Batch counterpart: only 1104 records an outcome (5) at once; 1101 and all other codes wait
     * and re-query.
     */
    private void handleActivateErrorCodeBatch(int errorCode) {
        LogUtil.e(TAG, "handleActivateErrorCodeBatch errorCode = " + errorCode);

        switch (errorCode) {
            case 1101:
                sendCheckActivateStatusMsg();
                break;
            case 1104:
                batchOperation(5);
                break;
            default:
                sendCheckActivateStatusMsg();
                break;
        }
    }

    /**
     * Reached from step 3 when no activation is needed, from a step 5 success, and from a
     * single-device re-query that finds the device bound.
     */
    private void handleActivatedSuccessful() {
        LogUtil.i(TAG, "handleActivatedSuccessful");
        GlobalDefines.sIsNeedRefreshDeviceList = true;

        if (isBatchOperation) {
            batchOperation(0);
        } else {
            mActivity.showToast(getString(R.string.str_package_activation_success), Toast.LENGTH_SHORT);
            // 更新数据
            startGetNewCloudStoragePlanList();
        }
    }

    /**
     * Interprets a binding-status code in two modes, set by mIsUnKnowStatus. In the first check
     * (step 1), 1000 starts the bind: platform types at or above DEVICE_PLATFORM_TYPE_NEW go
     * straight to pre-bind, and older devices first fetch a token with service ID 99999. There,
     * 1002, 1003 and 1001 end the attempt. In the re-query after activation (step 6), 1000 means
     * the bind did not take and 1002 means it did.
     */
    private void handleDeviceBindingStatus(int statusCode) {
        LogUtil.d(TAG, "handleDeviceBindingStatus statusCode = " + statusCode);
        switch (statusCode) {
            case 1000:
                if (mIsUnKnowStatus) {
                    mIsUnKnowStatus = false;
                    LogUtil.e(TAG, "步骤6 查询设备绑定状态 handleDeviceBindingStatus 绑定失败");
                    if (isBatchOperation) {
                        batchOperation(6);
                    } else {
                        mActivity.showToast(mActivity.getResources().getString(R.string.str_package_activation_failure), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        LogUtil.i(TAG, "步骤1通过 handleDeviceBindingStatus 新平台设备直接预绑定");
                        startBindDevice();
                    } else {
                        LogUtil.i(TAG, "步骤1通过 handleDeviceBindingStatus 旧平台进行下一步getAbility，传假的ServiceID");
                        startGetToken(mDefaultDiskServiceID);
                    }
                }
                break;

            case 1002:
                if (mIsUnKnowStatus) {
                    mIsUnKnowStatus = false;

                    LogUtil.i(TAG, "run: 步骤5：查询设备绑定状态 handleDeviceBindingStatus -> 设备绑定云盘成功");
                    if (isBatchOperation) {
                        batchOperation(0);
                    } else {
                        handleActivatedSuccessful();
                    }
                } else {
                    // Outside the re-query, 1002 still counts as success (0) in a batch, while a
                    // single run only reports it with a toast.
                    if (isBatchOperation) {
                        batchOperation(0);
                    } else {
                        mActivity.showToast(getResources().getString(R.string.str_device_binding_type_ucloud), Toast.LENGTH_SHORT);
                    }
                }
                break;

            case 1003:
                if (mIsUnKnowStatus) {
                    mIsUnKnowStatus = false;

                    LogUtil.i(TAG, "run: 步骤5：查询设备绑定状态 handleDeviceBindingStatus -> 设备绑定了云存储套餐");
                }

                if (isBatchOperation) {
                    batchOperation(6);
                } else {
                    mActivity.showToast(getResources().getString(R.string.str_device_binding_type_oss), Toast.LENGTH_SHORT);
                }
                break;

            case 1001: // 已经被其他账号绑定了
                if (mIsUnKnowStatus) {
                    mIsUnKnowStatus = false;
                }
                if (isBatchOperation) {
                    batchOperation(1);
                } else {
                    mActivity.showToast(mActivity.getResources().getString(R.string.device_had_bound_other), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Error path of the status check and the pre-bind. Codes here include the server's error_code,
     * the local -1000 to -1003 from the status check, and -1 from pre-bind transport or parse
     * failures. All of these except 37003 and 401 take the default branch.
     */
    private void handleErrorCode(int errorCode) {
        LogUtil.e(TAG, "handleErrorCode errorCode = " + errorCode);

        switch (errorCode) {
            case 37003:
                if (isBatchOperation) {
                    batchOperation(4);
                } else {
                    mActivity.showToast(mActivity.getResources().getString(R.string.str_device_bind_service_fail_not_support), Toast.LENGTH_SHORT);
                }
                break;
            case 401:
                mActivity.handleToken401();
                break;
            default:
                if (isBatchOperation) {
                    batchOperation(6);
                } else {
                    binding.svCurrentDeviceLayout.setVisibility(View.GONE);
                    networkFailLayout();
                }
                break;
        }
    }

    /**
     * Each token reply other than 1001 clears both CloudServiceHelper support flags; on 1001 they
     * are left for handleGetTokenSuccessful to read.
     */
    private void handleOtherException(int arg1) {
        LogUtil.d(TAG, "handleOtherException arg1 = " + arg1);

        if (arg1 != 1001) {
            if (CloudServiceHelper._nIsSupportInternationPay) {
                CloudServiceHelper._nIsSupportInternationPay = false;
            }

            if (CloudServiceHelper._nIsSupportUCloud) {
                CloudServiceHelper._nIsSupportUCloud = false;
            }
        }
    }

    /**
     * Single-device login failure. While mReGetCount is below 3, it retries the step named by opty
     * with a new login handle: 2 repeats the first token request, 4 the second, 5 the activation.
     * With counts 0, 1 and 2 it retries, and the next failure toasts by errorCode. An unknown opty
     * stops retrying at once and resets the counter.
     */
    private void handleLoginHandleError(int errorCode, int opty) {
        LogUtil.e(TAG, "run: handleLoginHandleError -> errorCode = " + errorCode + ", opty = " + opty + ", mReGetCount = " + mReGetCount);
        if (mReGetCount < 3) {
            mReGetCount++;
            mIsLoginHandleError = true;
            switch (opty) {
                case 2:
                    startGetToken(mDefaultDiskServiceID);
                    break;
                case 4:
                    startGetToken(-mDiskServiceID);
                    break;
                case 5:
                    startBindDeviceActive();
                    break;
                default:
                    mIsLoginHandleError = false;
                    mReGetCount = 0;
                    mActivity.showToast(getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        } else {
            switch (errorCode) {
                case -260:
                case 4101:
                    mActivity.showToast(getString(R.string.str_notice_result_user_no_exist), Toast.LENGTH_SHORT);
                    break;
                case -261:
                case 4102:
                    //密码错误
                    mActivity.showToast(getString(R.string.str_notice_result_pwd_error), Toast.LENGTH_SHORT);
                    break;
                case 4100:
                    //验证失败
                    mActivity.showToast(getString(R.string.str_notice_result_verifyfailed), Toast.LENGTH_SHORT);
                    break;
                case 4097:
                case 4098:
                case 4099:
                    //服务器连接失败
                    mActivity.showToast(getString(R.string.str_alert_connect_tips), Toast.LENGTH_SHORT);
                    break;
                case -277:
                    //网络连接失败
                    mActivity.showToast(getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
                case 4103:
                    mActivity.showToast(getString(R.string.str_notice_result_old_version), Toast.LENGTH_SHORT);
                    break;
                default:
                    mActivity.showToast(getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        }
    }

    /**
     * Batch form: it retries the same way, but an unknown opty records 6. Once retries run out,
     * -261/4102 record 2, 4103 records 4, and anything else records 6.
     */
    private void handleLoginHandleErrorBatch(int errorCode, int opty) {
        LogUtil.e(TAG, "run: handleLoginHandleErrorBatch -> errorCode = " + errorCode + ", opty = " + opty + ", mReGetCount = " + mReGetCount);
        if (mReGetCount < 3) {
            mReGetCount++;
            mIsLoginHandleError = true;
            switch (opty) {
                case 2:
                    startGetToken(mDefaultDiskServiceID);
                    break;
                case 4:
                    startGetToken(-mDiskServiceID);
                    break;
                case 5:
                    startBindDeviceActive();
                    break;
                default:
                    mIsLoginHandleError = false;
                    batchOperation(6);
                    break;
            }
        } else {
            switch (errorCode) {
                case -261:
                case 4102:
                    batchOperation(2);
                    break;
                case 4103:
                    batchOperation(4);
                    break;
                default:
                    batchOperation(6);
                    break;
            }
        }
    }

    /**
     * Token success. Without the SDK's UCloud support flag the device cannot continue, giving
     * result 4 or a version toast. With the flag, mIsGetDiskID decides: after the second token
     * comes activation (step 5), after the first comes pre-bind (step 3). Both flags are cleared
     * after use.
     */
    private void handleGetTokenSuccessful() {
        if (CloudServiceHelper._nIsSupportUCloud) {
            if (mReGetCount > 0) {
                mReGetCount = 0;
            }
            if (mIsGetDiskID) {
                LogUtil.i(TAG, "步骤4通过 -> 步骤5激活");
                mIsGetDiskID = false;
                startBindDeviceActive();
            } else {
                LogUtil.i(TAG, "步骤2通过 -> 步骤3预绑定操作");
                startBindDevice();
            }

            CloudServiceHelper._nIsSupportUCloud = false;
            CloudServiceHelper._nIsSupportInternationPay = false;
        } else {
            LogUtil.e(TAG, "handleGetTokenSuccessful 版本不支持!!!");
            if (isBatchOperation) {
                batchOperation(4);
            } else {
                mActivity.showToast(mActivity.getResources().getString(R.string.str_cloud_service_version_judgment), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Detail codes for token result 2001 on a single device. 1031 retries the same token step up
     * to three times, choosing the ID from mIsGetDiskID; once retries are used up, 1031 resets the
     * counter and toasts a network error.
     */
    private void handleGetTokenErrorCode2001(int errorCode) {
        LogUtil.e(TAG, "handleGetTokenErrorCode2001 errorCode = " + errorCode);

        switch (errorCode) {
            case 1011:
            case 1012:
                mActivity.showToast(getString(R.string.str_username_or_pwd_error), Toast.LENGTH_SHORT);
                break;
            case 1100:
                mActivity.showToast(getString(R.string.device_had_bound_other), Toast.LENGTH_SHORT);
                break;
            case 1101:
                mActivity.showToast(getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                break;
            case 1103:
                mActivity.showToast(getString(R.string.str_other_user_binding_device), Toast.LENGTH_SHORT);
                break;
            case 1031:
                LogUtil.e(TAG, "handleGetTokenErrorCode2001 1031 mReGetCount = " + mReGetCount + ", mIsGetDiskID = " + mIsGetDiskID);
                if (mReGetCount < 3) {
                    mReGetCount++;
                    if (mIsGetDiskID) {
                        startGetToken(-mDiskServiceID);
                    } else {
                        startGetToken(mDefaultDiskServiceID);
                    }
                } else {
                    mReGetCount = 0;
                    mActivity.showToast(mActivity.getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                }
                break;
            default:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Batch mapping for 2001: 1011/1012 record 2, 1100 records 1, 1103 records 3. 1031 retries
     * like the single path, then records 6. Other codes, 1101 included, record 6.
     */
    private void handleGetTokenErrorCode2001Batch(int errorCode) {
        LogUtil.e(TAG, "handleGetTokenErrorCode2001Batch errorCode = " + errorCode);

        switch (errorCode) {
            case 1011:
            case 1012:
                batchOperation(2);
                break;
            case 1100:
                batchOperation(1);
                break;
            case 1103:
                batchOperation(3);
                break;
            case 1031:
                LogUtil.e(TAG, "handleGetTokenErrorCode2001Batch 1031 mReGetCount = " + mReGetCount + ", mIsGetDiskID = " + mIsGetDiskID);
                if (mReGetCount < 3) {
                    mReGetCount++;
                    if (mIsGetDiskID) {
                        startGetToken(-mDiskServiceID);
                    } else {
                        startGetToken(mDefaultDiskServiceID);
                    }
                } else {
                    batchOperation(6);
                }
                break;
            default:
                batchOperation(6);
                break;
        }
    }

    /**
     * Detail codes for token result 2002. -11 and -12 retry the same token step with a new login
     * handle, up to three times. Other codes end with a toast, and unknown ones reuse
     * device_had_bound_other.
     */
    private void handleGetTokenErrorCode2002(int errorCode) {
        LogUtil.e(TAG, "handleGetTokenErrorCode2002 errorCode = " + errorCode);

        switch (errorCode) {
            case -11:
            case -12:
                LogUtil.i(TAG, "handleGetTokenErrorCode2002 errorCode = " + errorCode + ", mIsGetDiskID = " + mIsGetDiskID);
                if (mReGetCount < 3) {
                    mReGetCount++;
                    mIsLoginHandleError = true;
                    if (mIsGetDiskID) {
                        startGetToken(-mDiskServiceID);
                    } else {
                        startGetToken(mDefaultDiskServiceID);
                    }
                } else {
                    mIsLoginHandleError = false;
                    mReGetCount = 0;
                    mActivity.showToast(mActivity.getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                }
                break;
            case 1100:
                mActivity.showToast(mActivity.getResources().getString(R.string.device_had_bound_other), Toast.LENGTH_SHORT);
                break;
            case 1101:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                break;
            case 1103:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_other_user_binding_device), Toast.LENGTH_SHORT);
                break;
            default:
                mActivity.showToast(mActivity.getResources().getString(R.string.device_had_bound_other), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Batch mapping for 2002: -11/-12 retry and then record 6, 1100 records 1, 1103 records 3, and
     * others record 6.
     */
    private void handleGetTokenErrorCode2002Batch(int errorCode) {
        LogUtil.e(TAG, "handleGetTokenErrorCode2002Batch errorCode = " + errorCode);

        switch (errorCode) {
            case -11:
            case -12:
                LogUtil.i(TAG, "handleGetTokenErrorCode2002Batch errorCode = " + errorCode + ", mIsGetDiskID = " + mIsGetDiskID);
                if (mReGetCount < 3) {
                    mReGetCount++;
                    mIsLoginHandleError = true;
                    if (mIsGetDiskID) {
                        startGetToken(-mDiskServiceID);
                    } else {
                        startGetToken(mDefaultDiskServiceID);
                    }
                } else {
                    mIsLoginHandleError = false;
                    batchOperation(6);
                }
                break;
            case 1100:
                batchOperation(1);
                break;
            case 1103:
                batchOperation(3);
                break;
            default:
                batchOperation(6);
                break;
        }
    }

    /**
     * Token results other than 1001, 2001, 2002 and 2003, keyed by arg2; every branch ends the
     * attempt with a toast. GetTokenThread's own failure report sends -1, which lands in the
     * default case.
     */
    private void handleGetTokenDefault(int errorCode) {
        LogUtil.e(TAG, "handleGetTokenDefault errorCode = " + errorCode);

        switch (errorCode) {
            case -100:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_device_bind_service_fail_not_support), Toast.LENGTH_SHORT);
                break;
            case 0:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_other_user_binding_device), Toast.LENGTH_SHORT);
                break;
            case 2002:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_device_bind_service_fail), Toast.LENGTH_SHORT);
                break;
            case 1012:
            case 1011:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_username_or_pwd_error), Toast.LENGTH_SHORT);
                break;
            default:
                mActivity.showToast(mActivity.getResources().getString(R.string.str_device_bind_service_fail), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Batch mapping: -100 records 4, 0 records 3, 1011/1012 record 2, and others record 6.
     */
    private void handleGetTokenDefaultBatch(int errorCode) {
        LogUtil.e(TAG, "handleGetTokenDefaultBatch errorCode = " + errorCode);

        switch (errorCode) {
            case -100:
                batchOperation(4);
                break;
            case 0:
                batchOperation(3);
                break;
            case 1012:
            case 1011:
                batchOperation(2);
                break;
            default:
                batchOperation(6);
                break;
        }
    }

    /**
     * Queries the server for the binding state of mDeviceInfo and reports message 10100 with a
     * status code (1000 to 1003) or an error. The loading dialog and a new collected-info record
     * start only for a single device's first check, not for batches or the re-query. step is fixed
     * when the request starts, so the collected info keeps that step even if the flag changes
     * before the reply.
     */
    private void startCheckDeviceBindingStatus() {
        checkStatusStep = mIsUnKnowStatus ? "步骤6 " : "步骤1 ";
        LogUtil.i(TAG, checkStatusStep + "startCheckDeviceBindingStatus");
        if (!isBatchOperation && !mIsUnKnowStatus) {
            mActivity.showLoadDialogWithCancelControl(false, false,
                    getResources().getString(R.string.str_loading), null);

            InfoCollectManager.createCloudServiceInfo(2, mDeviceInfo.getnDevID());
        }

        int step = mIsUnKnowStatus ? 6 : 1;

        OkHttpUtil.checkDeviceBindingStatusNew(mDeviceInfo.getnDevID(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, checkStatusStep + "checkDeviceBindingStatusNew onFailure exception: " + e.toString());

                if (!call.isCanceled()) {
                    sendFailureMsg(101, -1, -1000);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, checkStatusStep + "checkDeviceBindingStatusNew onResponse");

                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }

                    if (!TextUtils.isEmpty(responseData) && !call.isCanceled()) {
                        LogUtil.i(TAG, checkStatusStep + "checkDeviceBindingStatusNew onResponse responseData: " + responseData);

                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int result = jsonObject.getInt("result");
                            int error_code = jsonObject.getInt("error_code");

                            // This result/error pair is reported as status 1000, the same code an
                            // own-account record type with only bit 2 gives.
                            if (result == 10005 && error_code == 25003) {
                                sendSuccessfulMsg(1000);
                            } else if (result == 0 && error_code == 0) {
                                int userid = jsonObject.getInt("userid");
                                String type = jsonObject.getString("type");
                                int recordType = jsonObject.optInt("record_type");
                                LogUtil.i(TAG, checkStatusStep + "查询结果：已绑定 \n绑定的userID = " + userid
                                        + "\n当前账号userID = " + GlobalDefines.sLoginUserId
                                        + "\ntype = " + type
                                        + "\nrecordType=" + recordType);

                                // For the own account, bits are tested in the order 4, 1, 2 and
                                // the first match wins, e.g. record_type 5 gives 1003 and 3 gives
                                // 1002. A different userid gives 1001. optInt turns a missing
                                // record_type into 0.
                                if (userid == GlobalDefines.sLoginUserId) {
                                    if ((recordType & 4) == 4) {
                                        sendSuccessfulMsg(1003);
                                    } else if ((recordType & 1) == 1) {
                                        sendSuccessfulMsg(1002);
                                    } else if ((recordType & 2) == 2) {
                                        sendSuccessfulMsg(1000);
                                    }
                                } else {
                                    //被别人绑了
                                    sendSuccessfulMsg(1001);
                                }

                            } else {
                                sendFailureMsg(103, result, error_code);
                            }

                        } catch (JSONException e) {
                            LogUtil.e(TAG, checkStatusStep + "checkDeviceBindingStatusNew onResponse catch exception: " + e.toString());
                            sendFailureMsg(102, -1, -1001);
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(102, -1, -1002);
                        }
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(102, -1, -1003);
                    }
                }
            }

            // Failures record a stage (101 from onFailure, 102 for an unsuccessful, empty or
            // unparsable reply, 103 for a server error) and upload the log. arg2 then goes to
            // handleErrorCode; it is either a local negative code or the server's error_code.
            private void sendFailureMsg(int stage, int arg1, int arg2) {
                InfoCollectManager.saveCloudServiceInfo(step, stage, arg1, arg2);
                LogCollectManager.submitCloudServiceLogInfo();
                sendMsg(10100, 10001, arg2);
            }

            private void sendSuccessfulMsg(int statusCode) {
                sendMsg(10100, 10000, statusCode);
            }
        });
    }

    private void stopCheckDeviceBindingStatus() {
        OkHttpUtil.cancelCheckDeviceBandStatusNew();
    }

    /**
     * Starts a token thread for the given service ID: 99999 in step 2, the negated disk ID in step
     * 4. Raising mGetTokenThreadID first makes any older thread that has not yet run its check
     * give up.
     */
    private void startGetToken(int diskServiceID) {
        getTokenStep = mIsGetDiskID ? "步骤4 " : "步骤2 ";
        LogUtil.i(TAG, getTokenStep + "startGetToken");

        mGetTokenThreadID++;
        if (!isBatchOperation) {
            mActivity.showLoadDialogWithCancelControl(false, false,
                    getResources().getString(R.string.str_connecting_device), null);
        }

        new GetTokenThread(mGetTokenThreadID, diskServiceID, this).start();

    }

    /**
     * Step 3: asks the server to pre-bind mDeviceInfo. Success stores device_type for the batch
     * record and sends disk_device_id in message 10310.
     */
    private void startBindDevice() {
        LogUtil.i(TAG, "步骤3 startBindDevice");
        if (!isBatchOperation) {
            mActivity.showLoadDialogWithCancelControl(false, false,
                    getResources().getString(R.string.str_connecting_service), null);
        }

        OkHttpUtil.newCloudStorageBindDevice(mDeviceInfo.getnDevID(), false, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "步骤3 newCloudStorageBindDevice onFailure exception: " + e.toString());

                if (!call.isCanceled()) {
                    sendFailureMsg2(101, -1, -1000);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i(TAG, "步骤3 newCloudStorageBindDevice onResponse");
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }

                    if (!TextUtils.isEmpty(responseData) && !call.isCanceled()) {
                        LogUtil.i(TAG, "步骤3 newCloudStorageBindDevice onResponse responseData: " + responseData);

                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int result = jsonObject.getInt("result");
                            int error_code = jsonObject.getInt("error_code");
                            if (result == 0 && error_code == 0) {
                                int diskDeviceID = jsonObject.getInt("disk_device_id");
                                mCurrentDeviceType = jsonObject.getInt("device_type");
                                LogUtil.i(TAG, "步骤3 newCloudStorageBindDevice onResponse disk/list device_type = " + mCurrentDeviceType);

                                sendMsg(10310, 10000, diskDeviceID);
                            } else {
                                sendFailureMsg(103, result, error_code);
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "步骤3 newCloudStorageBindDevice onResponse catch exception: " + e.toString());
                            sendFailureMsg2(102, -1, -1);
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg2(102, -1, -1);
                        }
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg2(102, -1, -1);
                    }
                }
            }

            // sendFailureMsg forwards the server's error_code. sendFailureMsg2 forwards arg1,
            // which is -1 at each call site, so handleErrorCode takes its default branch for
            // transport and parse failures.
            private void sendFailureMsg(int stage, int arg1, int arg2) {
                InfoCollectManager.saveCloudServiceInfo(3, stage, arg1, arg2);
                LogCollectManager.submitCloudServiceLogInfo();
                sendMsg(10310, 10001, arg2);
            }

            private void sendFailureMsg2(int stage, int arg1, int arg2) {
                InfoCollectManager.saveCloudServiceInfo(3, stage, arg1, arg2);
                LogCollectManager.submitCloudServiceLogInfo();
                sendMsg(10310, 10001, arg1);
            }

        });
    }

    /**
     * Step 5: activation runs on BindDeviceThread with the negated disk ID, plus the user ID and
     * access token as they are at this moment.
     */
    private void startBindDeviceActive() {
        LogUtil.i(TAG, "步骤5 startBindDeviceActive");

        if (!isBatchOperation) {
            mActivity.showLoadDialogWithCancelControl(false, false,
                    getResources().getString(R.string.str_binding_device), null);
        }

        mBindDeviceThreadID++;
        new BindDeviceThread(mBindDeviceThreadID, mDeviceInfo.getnDevID(), -mDiskServiceID,
                GlobalDefines.sLoginUserId, GlobalDefines.sAccessToken, this).start();
    }

    /**
     * In single runs the loading dialog stays up for the 10 s wait; HANDLE_CHECK_ACTIVATE_STATUS
     * then triggers the re-query.
     */
    private void sendCheckActivateStatusMsg() {
        LogUtil.i(TAG, "run: sendCheckActivateStatusMsg");
        if (!isBatchOperation) {
            mActivity.showLoadDialogWithCancelControl(false, false,
                    getResources().getString(R.string.str_binding_device), null);
        }
        mBaseFragmentHandler.sendEmptyMessageDelayed(HANDLE_CHECK_ACTIVATE_STATUS, 10000);
    }

    /**
     * The flag must be set before the request, so that both the step label and the meaning of the
     * returned status switch to the re-query.
     */
    private void checkActivateStatus() {
        mIsUnKnowStatus = true;
        startCheckDeviceBindingStatus();
    }

    /**
     * Builds the bound-device view from the plan list, or shows the purchase page when no device
     * is bound. The device shown is the one-time global target ID if it is in the list; otherwise
     * the previously shown device, matched by ID; otherwise the first entry. The switch icon
     * appears when bound plus unbound devices exceed one, e.g. one bound and one unbound give two.
     */
    private void initCurrentDeviceCloudStorageDataView() {
        if (mNewCloudStoragePlanInfoData != null && mNewCloudStoragePlanInfoData.getData() != null
                && !mNewCloudStoragePlanInfoData.getData().isEmpty()) {
            binding.llTitleBar.setVisibility(mIsShowTitleBar ? View.VISIBLE : View.GONE);
            binding.svCurrentDeviceLayout.setVisibility(View.VISIBLE);
            binding.llWebviewLayout.setVisibility(View.GONE);
            binding.clNewUcloudError.setVisibility(View.GONE);

            int deviceCount = mNewCloudStoragePlanInfoData.getData().size();
            if (mNewCloudStoragePlanInfoData.getDataUnBind() != null &&
                    !mNewCloudStoragePlanInfoData.getDataUnBind().isEmpty()) {
                deviceCount += mNewCloudStoragePlanInfoData.getDataUnBind().size();
            }

            LogUtil.d(TAG, "initCurrentDeviceCloudStorageDataView deviceCount = " + deviceCount
                    + "\nsNewCloudStorageTargetDeviceID = " + GlobalDefines.sNewCloudStorageTargetDeviceID);

            binding.ivSwitchDevice.setVisibility(deviceCount > 1 ? View.VISIBLE : View.GONE);

            if (GlobalDefines.sNewCloudStorageTargetDeviceID != 0) {
                boolean isExist = false;
                for (NewCloudStoragePlanInfoJsonParse.Data data : mNewCloudStoragePlanInfoData.getData()) {
                    if (data.getDeviceID() == GlobalDefines.sNewCloudStorageTargetDeviceID) {
                        mCurrentBoundDeviceData = data;
                        isExist = true;
                        break;
                    }
                }

                // The target ID is consumed here whether or not it matched, so it applies to one
                // refresh only.
                GlobalDefines.sNewCloudStorageTargetDeviceID = 0;
                LogUtil.d(TAG, "initCurrentDeviceCloudStorageDataView after adapter target device ID isExist = " + isExist
                        + "\nsNewCloudStorageTargetDeviceID = " + GlobalDefines.sNewCloudStorageTargetDeviceID);
                if (!isExist) {
                    mCurrentBoundDeviceData = mNewCloudStoragePlanInfoData.getData().get(0);
                }
            } else {
                if (mCurrentBoundDeviceData != null) {
                    int deviceID = mCurrentBoundDeviceData.getDeviceID();
                    boolean isExist = false;
                    for (NewCloudStoragePlanInfoJsonParse.Data data : mNewCloudStoragePlanInfoData.getData()) {
                        if (data.getDeviceID() == deviceID) {
                            mCurrentBoundDeviceData = data;
                            isExist = true;
                            break;
                        }
                    }

                    LogUtil.d(TAG, "initCurrentDeviceCloudStorageDataView isExist = " + isExist);
                    if (!isExist) {
                        mCurrentBoundDeviceData = mNewCloudStoragePlanInfoData.getData().get(0);
                    }
                } else {
                    mCurrentBoundDeviceData = mNewCloudStoragePlanInfoData.getData().get(0);
                }
            }

            refreshCurrentBoundDeviceData();

            // Runs after layout so getY and the heights are measured values. The swipe hint plays
            // only while the global first-entry flag is set, and the flag is then cleared.
            binding.llControlPlanInfo.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "llControlPlanInfo.getY = " + binding.llControlPlanInfo.getY());
                    LogUtil.d(TAG, "llAiCloudServiceNotSubscribedLayout.getY() =" + binding.llAiCloudServiceNotSubscribedLayout.getY());
                    LogUtil.d(TAG, "llAiCloudServiceAlreadySubscribedLayout.getY() =" + binding.llAiCloudServiceAlreadySubscribedLayout.getY());
                    float tittleHeight;
                    // A zero height means this page's title bar takes no space. The activity's top
                    // bar height is used instead, or 40 dp when that bar is absent.
                    if (binding.llTitleBar.getHeight() == 0){
                        float height;
                        if (mActivity.findViewById(R.id.rl_top_bar)!= null){
                            height = mActivity.findViewById(R.id.rl_top_bar).getHeight();
                        } else {
                            height = DimenUtil.dp2pxInt(mActivity,40);
                        }
                        tittleHeight = height;
                        LogUtil.d(TAG, "rl_top_bar.getHeight() =" + tittleHeight);
                    } else {
                        tittleHeight = binding.llTitleBar.getHeight();
                        LogUtil.d(TAG, "llTitleBar.getHeight() =" + binding.llTitleBar.getHeight());
                    }
                    // Whichever AI panel has a nonzero y is used; with neither laid out, the value
                    // stays 0.
                    float aiCloudServiceLayoutY = 0;
                    if (binding.llAiCloudServiceAlreadySubscribedLayout.getY() != 0) {
                        aiCloudServiceLayoutY = binding.llAiCloudServiceAlreadySubscribedLayout.getY();
                    } else if (binding.llAiCloudServiceNotSubscribedLayout.getY() != 0) {
                        aiCloudServiceLayoutY = binding.llAiCloudServiceNotSubscribedLayout.getY();
                    }
                    float controlPlanInfoLayoutY = binding.llControlPlanInfo.getY() + tittleHeight;
                    if (GlobalDefines.First_ENTER_NEW_CLOUD) {
                        startPag(aiCloudServiceLayoutY, controlPlanInfoLayoutY);
                        GlobalDefines.First_ENTER_NEW_CLOUD = false;
                    }
                }
            });
        } else {
            binding.llTitleBar.setVisibility(View.GONE);
            binding.llAiCloudServiceNotSubscribedLayout.setVisibility(View.GONE);
            binding.llAiCloudServiceAlreadySubscribedLayout.setVisibility(View.GONE);
            binding.svCurrentDeviceLayout.setVisibility(View.GONE);
            binding.clNewUcloudError.setVisibility(View.GONE);
            binding.llWebviewLayout.setVisibility(View.VISIBLE);
            startGetNewCloudStoragePayLink(GetPayLinkActionType.CURRENT_PAGE, "new-disk", 0, true, -1);
        }

        refreshFeedbackButton();
    }

    /**
     * Plays the swipe hint three times when the AI panel's y is not below the plan-info control's
     * y plus the title height, and hides the view when the animation ends.
     */
    private void startPag(float startYAiCloudServiceLayout, float startYControlPlanInfoLayout) {
        LogUtil.d(TAG,"aiY="+startYAiCloudServiceLayout+"planY="+startYControlPlanInfoLayout);

        if (startYAiCloudServiceLayout <= startYControlPlanInfoLayout) {
            binding.pivSlip.setVisibility(View.VISIBLE);
            PAGImageView pagView = binding.pivSlip;
            PAGFile pagFile = PAGFile.Load(getContext().getAssets(), "cloud_store_slip.pag");
            pagView.setComposition(pagFile);
            pagView.setRepeatCount(3);
            pagView.addListener(new PAGImageView.PAGImageViewListener() {
                @Override
                public void onAnimationStart(PAGImageView pagImageView) {

                }

                @Override
                public void onAnimationEnd(PAGImageView pagImageView) {
                    binding.pivSlip.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(PAGImageView pagImageView) {

                }

                @Override
                public void onAnimationRepeat(PAGImageView pagImageView) {

                }

                @Override
                public void onAnimationUpdate(PAGImageView pagImageView) {

                }
            });
            pagView.play();
        }

    }

    /**
     * Configures the purchase web view: JavaScript and DOM storage on, no cache so each link loads
     * fresh, file access off. Links ending in .apk go to an outside app, load errors switch to the
     * failure layout, and a progress bar tracks loading. When the title bar is enabled, scrolling
     * slides it in and reaching the top slides it out.
     */
    private void initWebView() {
        WebSettings webSettings = binding.wvNewCloudStorage.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);

        binding.wvNewCloudStorage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.i(TAG, "view.getUrl()：" + view.getUrl());

                if (url.endsWith(".apk")) { // 使用手机浏览器下载
                    LogUtil.i(TAG, "run: .apk -> url: " + url);
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
                // Returning false lets the web view load every other URL itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (binding != null && binding.wvNewCloudStorage != null) {
                    binding.llWebviewLayout.setVisibility(View.GONE);
                    networkFailLayout();
                }
            }
        });

        binding.wvNewCloudStorage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (binding != null && binding.pbH5Pay != null) {
                    if (newProgress == 100) {
                        if (binding.pbH5Pay.getVisibility() != View.GONE) {
                            binding.pbH5Pay.setVisibility(View.GONE);
                        }
                    } else {
                        if (binding.pbH5Pay.getVisibility() != View.VISIBLE) {
                            binding.pbH5Pay.setVisibility(View.VISIBLE);
                        }
                        binding.pbH5Pay.setProgress(newProgress);
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.i(TAG, "title: " + title);
            }
        });

        // Page scripts reach the @JavascriptInterface methods below under the name android.
        binding.wvNewCloudStorage.addJavascriptInterface(this, "android");

        if (GlobalConfiguration.sIsBetaMode) {
            LollipopFixedWebView.setWebContentsDebuggingEnabled(true);
        }

        binding.wvNewCloudStorage.setBackgroundColor(getResources().getColor(R.color.ColorForeground));

        binding.wvNewCloudStorage.setCustomOnScrollChangeListener(new LollipopFixedWebView.OnScrollChangeListener() {
            @Override
            public void onPageEnd(int l, int t, int oldl, int oldt) {
                LogUtil.d(TAG, "onPageEnd, mIsShowTitleBar = " + mIsShowTitleBar);
            }

            @Override
            public void onPageTop(int l, int t, int oldl, int oldt) {
                LogUtil.d(TAG, "onPageTop, mIsShowTitleBar = " + mIsShowTitleBar);
                if (mIsShowTitleBar) {
                    if (binding.llTitleBar.getVisibility() == View.VISIBLE) {
                        binding.llTitleBar.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_top_out));
                        binding.llTitleBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                LogUtil.d(TAG, "onScrollChanged, mIsShowTitleBar = " + mIsShowTitleBar);
                if (mIsShowTitleBar) {
                    if (binding.llTitleBar.getVisibility() != View.VISIBLE) {
                        binding.llTitleBar.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_top_enter));
                        binding.llTitleBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Shows the page of the link in this page's web view.
     */
    public void initWebView(String url) {
        mPayLink = url;
        // Forcing CURRENT_PAGE makes refreshWebView load the URL here, whatever the last pay-link
        // request chose.
        mGetPayLinkActionType = GetPayLinkActionType.CURRENT_PAGE;
        refreshWebView();
    }

    /**
     * The adapter holds the single mCurrentDeviceThumbnailInfo object, which the copy methods
     * overwrite in place, so notifyDataSetChanged alone is enough to show another device's
     * thumbnails. The grid has three columns, with nested scrolling off for the list inside the
     * page's scroll view.
     */
    private void initThumbnailLayout() {
        mCurrentDeviceThumbnailInfo = new NewCloudStorageRecThumbnailInfo();
        mDeviceThumbnailAdapter = new NewCloudStorageDeviceThumbnailAdapter(mActivity, mCurrentDeviceThumbnailInfo,
                new NewCloudStorageDeviceThumbnailAdapter.OnThumbnailItemClickedListener() {
                    @Override
                    public void onItemClicked(CloudVideoImageListAdapter.ItemInfo itemInfo) {
                        LogUtil.d(TAG, "onItemClicked " + mCurrentDeviceID);
                        clickRecReplay(itemInfo);
                    }
                });
        binding.rvRecThumbnail.setNestedScrollingEnabled(false);
        binding.rvRecThumbnail.setLayoutManager(new GridLayoutManager(mActivity, 3));
        binding.rvRecThumbnail.setAdapter(mDeviceThumbnailAdapter);
    }

    /**
     * Opens cloud replay for a tapped thumbnail. The device record comes from the database, but
     * its ability is taken from the in-memory device list when the device is there, before
     * MediaPlayerActivity gets it. The item's device ID is a string parsed as an integer;
     * thumbnails build it from a JSON key that was already parsed as an integer.
     */
    private void clickRecReplay(CloudVideoImageListAdapter.ItemInfo itemInfo) {
        if (itemInfo != null) {
            int deviceID = Integer.parseInt(itemInfo.getDeviceID());
            LogUtil.i(TAG, "clickRecReplay deviceID = " + deviceID);
            DeviceInfo device = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceID);
            if (device != null) {
                List<DeviceInfo> deviceList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
                for (int index = 0; index < deviceList.size(); index++) {
                    if (deviceList.get(index).getnDevID() == deviceID) {
                        device.setDevAbility(deviceList.get(index).getDevAbility());
                        break;
                    }
                }
                PreviewRecentRecordingsAdapter.ItemInfo info = new PreviewRecentRecordingsAdapter.ItemInfo();
                info.setId(itemInfo.getId());
                info.setDid(deviceID);
                info.setTime(itemInfo.getTime());
                info.setNewDeviceType(device.getDeviceModel());

                MediaPlayerActivity.actionStartByClickedCloudReplay(mActivity, device, true,
                        4, info);
            } else {
                LogUtil.e(TAG, "clickRecReplay thumbnailInfo is null!!!");
            }
        }
    }

    /**
     * copyRecThumbnailInfo returns the shared thumbnail object, so checking
     * mCurrentDeviceThumbnailInfo checks the returned data. A device absent from the thumbnail
     * reply, or one with no items, shows the no-recording layout. The count label stays invisible
     * either way.
     */
    private void refreshThumbnailView() {
        if (binding == null) {
            return;
        }
        NewCloudStorageRecThumbnailInfo recThumbnailInfo = copyRecThumbnailInfo();
        if (recThumbnailInfo != null) {
            LogUtil.d(TAG, "refreshThumbnailView recThumbnailInfo != null");
            if (mCurrentDeviceThumbnailInfo.getDataList().isEmpty()) {
                LogUtil.e(TAG, "refreshThumbnailView data is empty");
                binding.clRecThumbnailLayout.setVisibility(View.GONE);
                binding.clWithoutRecLayout.setVisibility(View.VISIBLE);
            } else {
                LogUtil.d(TAG, "refreshThumbnailView get data");
                binding.clRecThumbnailLayout.setVisibility(View.VISIBLE);
                binding.clWithoutRecLayout.setVisibility(View.GONE);

                if (mDeviceThumbnailAdapter != null) {
                    mDeviceThumbnailAdapter.notifyDataSetChanged();
                }
            }
            binding.tvRecCount.setVisibility(View.INVISIBLE);
        } else {
            LogUtil.e(TAG, "refreshThumbnailView recThumbnailInfo is null");
            binding.clRecThumbnailLayout.setVisibility(View.GONE);
            binding.clWithoutRecLayout.setVisibility(View.VISIBLE);

            binding.tvRecCount.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies every field of the given info onto the shared thumbnail object and returns that
     * object; null in gives null out and leaves the shared object untouched.
     */
    public NewCloudStorageRecThumbnailInfo copy(NewCloudStorageRecThumbnailInfo recThumbnailInfo) {
        if (recThumbnailInfo == null) {
            return null;
        } else {
            mCurrentDeviceThumbnailInfo.setDeviceID(recThumbnailInfo.getDeviceID());
            mCurrentDeviceThumbnailInfo.setDeviceName(recThumbnailInfo.getDeviceName());
            mCurrentDeviceThumbnailInfo.setDeviceModel(recThumbnailInfo.getDeviceModel());
            mCurrentDeviceThumbnailInfo.setPlatformType(recThumbnailInfo.getPlatformType());
            mCurrentDeviceThumbnailInfo.setVsPos(recThumbnailInfo.getVsPos());
            mCurrentDeviceThumbnailInfo.setDays(recThumbnailInfo.getDays());
            mCurrentDeviceThumbnailInfo.setDataList(recThumbnailInfo.getDataList());
            return mCurrentDeviceThumbnailInfo;
        }
    }

    /**
     * Finds the current device in the last thumbnail reply and copies it onto the shared object.
     * Model, platform type and vsPos come from the live device list when the device is in it
     * (vsPos 0 without ability data), otherwise from the reply. It returns null when the device is
     * absent, leaving the shared object with its earlier data.
     */
    public NewCloudStorageRecThumbnailInfo copyRecThumbnailInfo() {
        LogUtil.d(TAG, "copyRecThumbnailInfo deviceInfoList size = " + deviceInfoList.size());
        for (NewCloudStorageRecThumbnailInfo recThumbnailInfo : deviceInfoList) {
            LogUtil.d(TAG, "copyRecThumbnailInfo recThumbnailInfo deviceID = " + recThumbnailInfo.getDeviceID());
            if (recThumbnailInfo.getDeviceID() == mCurrentDeviceID) {
                mCurrentDeviceThumbnailInfo.setDeviceID(recThumbnailInfo.getDeviceID());
                mCurrentDeviceThumbnailInfo.setDeviceName(recThumbnailInfo.getDeviceName());
                DeviceInfo deviceInfo = DeviceManager.getInstance().queryDeviceFromListByDeviceId(mCurrentDeviceID);
                if (deviceInfo != null) {
                    mCurrentDeviceThumbnailInfo.setDeviceModel(deviceInfo.getDeviceModel());
                    mCurrentDeviceThumbnailInfo.setPlatformType(deviceInfo.getPlatformType());
                    mCurrentDeviceThumbnailInfo.setVsPos(deviceInfo.getDevAbility() != null ? deviceInfo.getDevAbility().getVsPos() : 0);
                } else {
                    mCurrentDeviceThumbnailInfo.setDeviceModel(recThumbnailInfo.getDeviceModel());
                    mCurrentDeviceThumbnailInfo.setPlatformType(recThumbnailInfo.getPlatformType());
                    mCurrentDeviceThumbnailInfo.setVsPos(recThumbnailInfo.getVsPos());
                }
                mCurrentDeviceThumbnailInfo.setDays(recThumbnailInfo.getDays());
                mCurrentDeviceThumbnailInfo.setDataList(recThumbnailInfo.getDataList());
                return mCurrentDeviceThumbnailInfo;
            }
        }
        return null;
    }

    /**
     * CURRENT_PAGE swaps the device view for the web view and loads the link in place. NEW_PAGE
     * opens H5PayActivity with 1 for AI-service links and 10 otherwise.
     */
    private void refreshWebView() {
        LogUtil.d(TAG, "refreshWebView mGetPayLinkActionType = " + mGetPayLinkActionType);
        switch (mGetPayLinkActionType) {
            case CURRENT_PAGE:
                binding.svCurrentDeviceLayout.setVisibility(View.GONE);
                binding.llWebviewLayout.setVisibility(View.VISIBLE);
                binding.wvNewCloudStorage.setVisibility(View.VISIBLE);
                binding.wvNewCloudStorage.loadUrl(mPayLink);
                binding.clNewUcloudError.setVisibility(View.GONE);
                break;
            case NEW_PAGE:
                H5PayActivity.actionStart(mActivity, mPayLink, (!isGoToAIService) ? 10 : 1);
                break;
        }
    }

    /**
     * A menu entry with service status 1 is a bound device and becomes the shown device. Status 0
     * is an unbound device: it fetches a purchase link for that device, shown in a new page, with
     * sFromEnter 19.
     */
    private void refreshViewAfterSwitchDevice(NewCloudStorageDeviceMenuInfo newCloudStorageDeviceMenuInfo) {
        if (newCloudStorageDeviceMenuInfo.getServiceStatus() == 1) {
            for (NewCloudStoragePlanInfoJsonParse.Data data : mNewCloudStoragePlanInfoData.getData()) {
                if (data.getDeviceID() == newCloudStorageDeviceMenuInfo.getDeviceID()) {
                    mCurrentBoundDeviceData = data;
                    refreshCurrentBoundDeviceData();
                }
            }
        } else {
            GlobalDefines.sFromEnter = 19;
            LogUtil.i("CloudClicked", "新云存储切换设备弹框 sFromEnter = " + GlobalDefines.sFromEnter);
            startGetNewCloudStoragePayLink(GetPayLinkActionType.NEW_PAGE, "new-disk", newCloudStorageDeviceMenuInfo.getDeviceID(), true, -1);
        }
    }

    /**
     * Applies mCurrentBoundDeviceData to the view, in order: name (the ID when the nickname is
     * empty), stop-service or normal state, recording and expiry tips, plan name and end date, AI
     * panels, then thumbnails. Cached thumbnails are redrawn only when the device ID changed; a
     * host-list request then refreshes them from the server on every call.
     */
    private void refreshCurrentBoundDeviceData() {
        LogUtil.i(TAG, "refreshCurrentBoundDeviceData isShowPlanInfoLayout = " + isShowPlanInfoLayout
                + ", oldDid=" + mCurrentDeviceID);

        int bindStatus;
        int longOffStatus;
        int renewStatus;

        int oldDid = mCurrentDeviceID;
        mCurrentDeviceID = mCurrentBoundDeviceData.getDeviceID();
        String deviceName = mCurrentBoundDeviceData.getNickname();
        binding.tvCurrentDevice.setText(TextUtils.isEmpty(deviceName) ? String.valueOf(mCurrentDeviceID) : deviceName);

        bindStatus = mCurrentBoundDeviceData.getBindStatus();
        longOffStatus = mCurrentBoundDeviceData.getBindInfo().getLongOff();
        renewStatus = mCurrentBoundDeviceData.getNeedRenew();
        int eventType = mCurrentBoundDeviceData.getEventType();
        LogUtil.i(TAG, "refreshCurrentBoundDeviceData: mCurrentDeviceID = " + mCurrentDeviceID
                + "\nbindStatus = " + bindStatus + "\nlongOffStatus = " + longOffStatus + "\nrenewStatus = " + renewStatus + "\neventType = " + eventType);
        // Bind status 15 shows the service-stop banner, disables settings, smart service and the
        // AI actions, and swaps Renew for Rebind. The plan panel is opened without animation if it
        // is closed.
        if (bindStatus == 15) {
            binding.llServiceStopTipsLayoutTop.setVisibility(View.VISIBLE);
            // 进入设备设置时需要判断云服务状态，如果停服了则不允许进入。
            binding.ivSetting.setEnabled(false);
            binding.llSmartServiceLayout.setEnabled(false);
            binding.tvSmartServiceTitle.setEnabled(false);
            binding.ivSmartServiceArrow.setVisibility(View.GONE);
            binding.tvRenew.setVisibility(View.GONE);
            binding.tvRebind.setVisibility(View.VISIBLE);

            if (!isShowPlanInfoLayout) {
                showOrHidePlanInfoLayout(false);
            }

            binding.tvGoSubscribeAiService.setEnabled(false);
            binding.tvAiServiceGoToCheck.setEnabled(false);
            binding.llAiServiceApproachingExpiration.setEnabled(false);

            //重新绑定 一个设备 仅处理一次
            SharedPreferences appSharePreferences = SPUtil.getAppSharePreferences(mActivity);
            boolean haveAutoBind = appSharePreferences.getBoolean("KEY_HAVE_AUTO_BIND_" + mCurrentDeviceID, false);
            LogUtil.d(TAG, "mCurrentDeviceID= " + mCurrentDeviceID + " ,haveAutoBind= " + haveAutoBind);
            if (!haveAutoBind && !isHidden()) {
                startReBindDevice();
                appSharePreferences.edit().putBoolean("KEY_HAVE_AUTO_BIND_" + mCurrentDeviceID, true).apply();
            }

        } else {
            // Event type 1 shows the alarm tip once per device: the preference defaults to true
            // and is set to false before the dialog opens. Old-platform panoramic bulb devices
            // skip the tip when sIsOversea is false.
            if (eventType == 1) {
                DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mCurrentDeviceID);
                boolean isSkipAlarmTip = !GlobalConfiguration.sIsOversea && deviceInfo != null && deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && deviceInfo.isPanoBulb();
                SharedPreferences sharedPreferences = getContext().getSharedPreferences("SP_KEY_NEW_CLOUD_FIRST_BIND_ALARM_TIP", Context.MODE_PRIVATE);
                if (!isSkipAlarmTip && sharedPreferences.getBoolean("SP_KEY_NEW_CLOUD_FIRST_BIND_ALARM_TIP" + mCurrentDeviceID, true)) {
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("SP_KEY_NEW_CLOUD_FIRST_BIND_ALARM_TIP" + mCurrentDeviceID, false);
                    edit.apply();
                    new CloudAlarmTipDialog(mActivity, deviceInfo, 1).show();
                }
            }

            binding.llServiceStopTipsLayoutTop.setVisibility(View.GONE);
            binding.ivSetting.setEnabled(true);
            binding.llSmartServiceLayout.setEnabled(true);
            binding.tvSmartServiceTitle.setEnabled(true);
            binding.ivSmartServiceArrow.setVisibility(View.VISIBLE);
            binding.tvRenew.setVisibility(View.VISIBLE);
            binding.tvRebind.setVisibility(View.GONE);

            // A normal device closes the plan panel if it is open; otherwise only the arrow's
            // selected state is reset.
            if (isShowPlanInfoLayout) {
                showOrHidePlanInfoLayout(false);
            } else {
                binding.ivShowPlanInfo.setSelected(false);
            }

            binding.tvGoSubscribeAiService.setEnabled(true);
            binding.tvAiServiceGoToCheck.setEnabled(true);
            binding.llAiServiceApproachingExpiration.setEnabled(true);

        }

        // The recording-stop banner needs longOff 20 on a device not in status 15. The expiry
        // banner needs renew status 20 and is held back when either other banner applies, so at
        // most one of the three top banners shows.
        binding.llRecordingStopTipsLayout.setVisibility(bindStatus != 15 && longOffStatus == 20 ? View.VISIBLE : View.GONE);
        if (renewStatus == 20) {
            binding.tvPlanExpirationDate.setTextColor(mActivity.getResources().getColor(R.color.color_FFFFA857));
            binding.tvRenew.setTextColor(mActivity.getResources().getColor(R.color.color_FFFFA857));
            binding.tvRenew.setBackgroundResource(R.drawable.shape_orange_frame_24dp);
            binding.llExpirationTipsLayoutTop.setVisibility(bindStatus != 15 && longOffStatus != 20 ? View.VISIBLE : View.GONE);
        } else {
            binding.tvPlanExpirationDate.setTextColor(mActivity.getResources().getColor(R.color.ColorGrayNormal));
            binding.tvRenew.setTextColor(mActivity.getResources().getColor(R.color.color_FF4B89FF_FFCCCCCC));
            binding.tvRenew.setBackgroundResource(R.drawable.shape_blue_frame_24dp);
            binding.llExpirationTipsLayoutTop.setVisibility(View.GONE);
        }

        binding.tvPlanName.setText(mCurrentBoundDeviceData.getName());
        binding.tvPlanExpirationDate.setText(mActivity.getResources().getString(R.string.str_plan_expiration_date, DatetimeUtils.getUcloudDate(mCurrentBoundDeviceData.getEndTime())));

        if (mNewCloudStoragePlanInfoData != null) {
            mBrainType = mNewCloudStoragePlanInfoData.getBrainType();
            mBrainLastDays = mNewCloudStoragePlanInfoData.getBrainLastDays();

            // AI panels: type 10 shows the not-subscribed panel, and type 20 does too when days
            // are negative. Otherwise type 20 shows the subscribed panel, with the near-expiry row
            // below 7 days (e.g. 3 days) or the go-to-check link from 7 on. Type 30 hides both;
            // other types leave the panels as they were.
            switch (mBrainType) {
                case 10:
                    binding.llAiCloudServiceNotSubscribedLayout.setVisibility(View.VISIBLE);
                    binding.llAiCloudServiceAlreadySubscribedLayout.setVisibility(View.GONE);
                    break;
                case 20:
                    if (mBrainLastDays < 0) {
                        binding.llAiCloudServiceNotSubscribedLayout.setVisibility(View.VISIBLE);
                        binding.llAiCloudServiceAlreadySubscribedLayout.setVisibility(View.GONE);
                    } else {
                        binding.llAiCloudServiceNotSubscribedLayout.setVisibility(View.GONE);
                        binding.llAiCloudServiceAlreadySubscribedLayout.setVisibility(View.VISIBLE);
                        if (mBrainLastDays < 7) {
                            binding.tvAiServiceGoToCheck.setVisibility(View.GONE);
                            binding.llAiServiceApproachingExpiration.setVisibility(View.VISIBLE);
                        } else {
                            binding.tvAiServiceGoToCheck.setVisibility(View.VISIBLE);
                            binding.llAiServiceApproachingExpiration.setVisibility(View.GONE);
                        }
                    }
                    break;
                case 30:
                    binding.llAiCloudServiceNotSubscribedLayout.setVisibility(View.GONE);
                    binding.llAiCloudServiceAlreadySubscribedLayout.setVisibility(View.GONE);
                    break;
            }
        } else {
            binding.llAiCloudServiceNotSubscribedLayout.setVisibility(View.GONE);
            binding.llAiCloudServiceAlreadySubscribedLayout.setVisibility(View.GONE);
        }

        if (oldDid != mCurrentDeviceID) {
            refreshThumbnailView();
        }

        // Every refresh re-fetches the host list and then the thumbnails, silently, without a
        // loading dialog.
        startGetUCloudRecHostList(OperationType.GET_THUMBNAIL);

        refreshFeedbackButton();
    }

    /**
     * Flips isShowPlanInfoLayout and animates the panel height between 0 and a maximum of
     * dp2px(130), raised to at least 390 px. E.g. density 2 gives 260, raised to 390, while
     * density 3.5 gives 455. Without animation the duration is 0, so the height jumps. Opening
     * with animation also scrolls the page to the bottom after 220 ms.
     */
    private void showOrHidePlanInfoLayout(boolean isWithAnimation) {
        isShowPlanInfoLayout = !isShowPlanInfoLayout;
        LogUtil.d(TAG, "showOrHidePlanInfoLayout isShowPlanInfoLayout = " + isShowPlanInfoLayout
                + "\nisWithAnimation = " + isWithAnimation);

        int maxHeight = GlobalDefines.dp2px(mActivity, 130);
        if (maxHeight < 390) {
            maxHeight = 390;
        }
        int oldExpandHeight = isShowPlanInfoLayout ? 0 : maxHeight;
        int newExpandHeight = isShowPlanInfoLayout ? maxHeight : 0;
        LogUtil.i(TAG, "showOrHidePlanInfoLayout \nisShowPlanInfoLayout = " + isShowPlanInfoLayout
                + "\noldExpandHeight = " + oldExpandHeight
                + "\nnewExpandHeight = " + newExpandHeight);

        if (isWithAnimation && isShowPlanInfoLayout) {
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.svCurrentDeviceLayout.fullScroll(View.FOCUS_DOWN);
                }
            }, 220);
        }

        ValueAnimator animator = ValueAnimator.ofInt(oldExpandHeight, newExpandHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                binding.llPlanInfoLayout.getLayoutParams().height = value;
                binding.llPlanInfoLayout.requestLayout();
            }

        });

        animator.setDuration(isWithAnimation ? 300 : 0);
        animator.start();

        binding.ivShowPlanInfo.setSelected(isShowPlanInfoLayout);
    }

    /**
     * Builds the switch menu: bound devices first, with status 1 and their plan data, then unbound
     * devices with status 0 and their expire value; names fall back to the ID. isShow is reset
     * however the dialog closes.
     */
    private void showDeviceMenuDialog() {
        isShow = true;
        LogUtil.d(TAG, "showDeviceMenuDialog");
        if (mDeviceMenuInfoList == null) {
            mDeviceMenuInfoList = new ArrayList<>();
        }
        if (!mDeviceMenuInfoList.isEmpty()) {
            mDeviceMenuInfoList.clear();
        }
        int currentDeviceID = mCurrentBoundDeviceData != null ? mCurrentBoundDeviceData.getDeviceID() : 0;
        LogUtil.d(TAG, "showDeviceMenuDialog currentDeviceID = " + currentDeviceID);
        if (mNewCloudStoragePlanInfoData != null) {
            if (mNewCloudStoragePlanInfoData.getData() != null && !mNewCloudStoragePlanInfoData.getData().isEmpty()) {
                for (NewCloudStoragePlanInfoJsonParse.Data data : mNewCloudStoragePlanInfoData.getData()) {
                    NewCloudStorageDeviceMenuInfo menuInfo = new NewCloudStorageDeviceMenuInfo();
                    int deviceID = data.getDeviceID();
                    String deviceName = data.getNickname();
                    menuInfo.setDeviceID(deviceID);
                    menuInfo.setDeviceName(TextUtils.isEmpty(deviceName) ? String.valueOf(deviceID) : deviceName);
                    menuInfo.setServiceInfo(data);
                    menuInfo.setServiceStatus(1);

                    mDeviceMenuInfoList.add(menuInfo);
                }
            }
            if (mNewCloudStoragePlanInfoData.getDataUnBind() != null && !mNewCloudStoragePlanInfoData.getDataUnBind().isEmpty()) {
                for (NewCloudStoragePlanInfoJsonParse.UnBindData data : mNewCloudStoragePlanInfoData.getDataUnBind()) {
                    NewCloudStorageDeviceMenuInfo menuInfo = new NewCloudStorageDeviceMenuInfo();
                    int deviceID = data.getDeviceID();
                    String deviceName = data.getNickname();
                    menuInfo.setDeviceID(deviceID);
                    menuInfo.setDeviceName(TextUtils.isEmpty(deviceName) ? String.valueOf(deviceID) : deviceName);

                    menuInfo.setExpire(data.getExpire());
                    menuInfo.setServiceStatus(0);

                    mDeviceMenuInfoList.add(menuInfo);
                }
            }
        }
        LogUtil.d(TAG, "showDeviceMenuDialog mDeviceMenuInfoList size = " + mDeviceMenuInfoList.size());
        NewCloudStorageDeviceMenuDialog dialog = new NewCloudStorageDeviceMenuDialog(mActivity, currentDeviceID, mDeviceMenuInfoList, new NewCloudStorageDeviceMenuDialog.OnMenuItemClickedListener() {
            @Override
            public void onItemClicked(NewCloudStorageDeviceMenuInfo menuInfo) {
                LogUtil.d(TAG, "NewCloudStorageDeviceMenuDialog onItemClicked");
                refreshViewAfterSwitchDevice(menuInfo);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShow = false;
            }
        });
        dialog.show();
    }

    /**
     * Fetches the recording host list and reports message 10309 with showLoading in obj. Only the
     * ALL_VIDEO action shows a loading dialog, whose cancel cancels the request; thumbnail
     * refreshes run silently. Success records the bucket hosts globally and keeps the list string
     * in host. Without network only a toast appears.
     */
    private void startGetUCloudRecHostList(OperationType operationType) {
        mOperationType = operationType;

        LogUtil.d(TAG, "startGetUCloudRecHostList mOperationType = " + mOperationType);
        if (GlobalDefines.canRequestDataFromNetwork(mActivity)) {
            boolean isShowLoading = mOperationType != OperationType.GET_THUMBNAIL;
            LogUtil.i(TAG, "startGetUCloudRecHostList isShowLoading = " + isShowLoading);
            if (isShowLoading) {
                mActivity.showLoadingDialog(false, getResources().getString(R.string.str_loading), new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                        cancelGetUCloudRecHostList();
                    }
                });
            }

            boolean showLoading = isShowLoading;
            OkHttpUtil.getUCloudRecHostList(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "getUCloudRecHostList onFailure exception: " + e.toString());

                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.d(TAG, "getUCloudRecHostList onResponse");

                    if (response.isSuccessful()) {
                        String responseData = null;
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }

                        if (!call.isCanceled() && !TextUtils.isEmpty(responseData)) {
                            LogUtil.i(TAG, "getUCloudRecHostList responseData : " + responseData);

                            try {
                                UCloudRecHostListJsonParse ucloudRecHostListJsonParse = new Gson().fromJson(responseData,
                                        UCloudRecHostListJsonParse.class);
                                if (ucloudRecHostListJsonParse != null) {
                                    int result = ucloudRecHostListJsonParse.getResult();
                                    int error_code = ucloudRecHostListJsonParse.getError_code();
                                    if (result == 0 && error_code == 0) {
                                        if (ucloudRecHostListJsonParse.getData() != null) {
                                            GlobalDefines.addBucketHostData(ucloudRecHostListJsonParse.getData());
                                            host = ucloudRecHostListJsonParse.getData().getList();
                                            sendMsg(10309, 10000, error_code, showLoading);
                                        } else {
                                            sendFailureMsg(-1);
                                        }
                                    } else {
                                        sendFailureMsg(error_code);
                                    }
                                } else {
                                    sendFailureMsg(-1);
                                }
                            } catch (JsonSyntaxException e) {
                                LogUtil.e(TAG, "getUCloudRecHostList catch exception: " + e.toString());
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

                private void sendFailureMsg(int errorCode) {
                    sendMsg(10309, 10001, errorCode, showLoading);
                }
            });
        } else {
            mActivity.showToast(getString(R.string.str_no_network), Toast.LENGTH_SHORT);
        }
    }

    private void cancelGetUCloudRecHostList() {
        OkHttpUtil.cancelGetUCloudRecHostList();
    }

    /**
     * Fetches thumbnails for all of the user's devices from host; unlike the other replies,
     * success here is result 200. data maps device-ID keys to days and an items array, and the
     * items become sorted ItemInfo lists. The new list replaces deviceInfoList on the handler
     * thread. Any exception, e.g. from a missing data object, is logged and leaves the old list in
     * place.
     */
    private void startGetRecordThumbnail() {
        LogUtil.i(TAG, "startGetRecordThumbnail");

        OkHttpUtil.getUserUCloudImageInfo(GlobalDefines.sLoginUserId, host, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "startGetRecordThumbnail onFailure exception: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "startGetRecordThumbnail onResponse");
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }

                    if (!TextUtils.isEmpty(responseData)) {
                        LogUtil.i(TAG, "startGetRecordThumbnail onResponse responseData: " + responseData);
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int result = jsonObject.optInt("result");
                            LogUtil.i(TAG, "result = " + result);
                            if (result != 200) {
                                return;
                            }
                            ArrayList<NewCloudStorageRecThumbnailInfo> newDeviceInfoList = new ArrayList<>();
                            JSONObject dataObject = jsonObject.optJSONObject("data");

                            Iterator<String> iterator = dataObject.keys();
                            while (iterator.hasNext()) {
                                String deviceID = iterator.next();
                                LogUtil.i(TAG, "startGetRecordThumbnail onResponse deviceId = " + deviceID);
                                NewCloudStorageRecThumbnailInfo newRecThumbnailInfo = new NewCloudStorageRecThumbnailInfo();
                                JSONObject deviceDataObject = dataObject.getJSONObject(deviceID);
                                LogUtil.e(TAG, "startGetRecordThumbnail onResponse device info: " + deviceDataObject.toString());
                                // parseInt throws for a non-numeric key, which the catch-all below
                                // turns into a logged failure for the whole reply.
                                newRecThumbnailInfo.setDeviceID(Integer.parseInt(deviceID));
                                newRecThumbnailInfo.setDays(deviceDataObject.optString("days"));
                                JSONArray itemsArray = deviceDataObject.optJSONArray("items");

                                if (itemsArray != null) {
                                    for (int i = 0; i < itemsArray.length(); i++) {
                                        JSONObject itemObject = itemsArray.optJSONObject(i);
                                        CloudVideoImageListAdapter.ItemInfo itemInfo = new CloudVideoImageListAdapter.ItemInfo();
                                        itemInfo.setId(itemObject.optInt("id"));
                                        itemInfo.setDeviceID(deviceID);
                                        itemInfo.setTime(itemObject.optInt("rec_time"));
                                        itemInfo.setImageUrl(itemObject.optString("image_url"));
                                        newRecThumbnailInfo.getDataList().add(itemInfo);
                                    }
                                    // Collections.sort uses ItemInfo's own ordering, so the grid
                                    // order is whatever its compareTo defines.
                                    Collections.sort(newRecThumbnailInfo.getDataList());
                                }
                                newDeviceInfoList.add(newRecThumbnailInfo);
                            }

                            if (mBaseFragmentHandler != null) {
                                mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceInfoList.clear();
                                        deviceInfoList.addAll(newDeviceInfoList);
                                        refreshThumbnailView();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "startGetRecordThumbnail onResponse catch exception: " + e.toString());
                        }
                    }
                }
            }
        });
    }

    /**
     * Only -1, 401 and 21013 get a reaction; any other error code ends without feedback.
     */
    private void handleHostListFailure(int errorCode) {
        switch (errorCode) {
            case -1:
                networkFailLayout();
                break;
            case 401:
                mActivity.handleToken401();
                break;
            case 21013:
                mActivity.showToast(getString(R.string.str_had_no_band_device), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Script bridge that opens a page in H5PayActivity; with no devices added it only toasts. When
     * new cloud storage is supported the page opens with 10 and the plan list is marked for reload
     * on resume; otherwise it opens with 1.
     */
    @JavascriptInterface
    public void OpenNewPage(String url) {
        LogUtil.i(TAG, "OpenNewPage " + url);
        // 没添加设备的情况下，点击提示添加按钮
        if (DeviceManager.getInstance().isDeviceListEmpty()) {
            mActivity.showToast(getResources().getString(R.string.str_add_device_tips), Toast.LENGTH_SHORT);
        } else {
            if (GlobalDefines.isSupportNewCloudStorage()) {
                GlobalDefines.sIsNeedRefreshNewCloudStorageData = true;
                H5PayActivity.actionStart(mActivity, url, 10);
            } else {
                H5PayActivity.actionStart(mActivity, url, 1);
            }
        }
    }

    /**
     * Keeps the page's data and checks the camera permission. EasyPermissions calls
     * checkPermissionCamera again through request code 105 once the permission is granted. The
     * scan result returns as request 124 in onActivityResult.
     */
    @JavascriptInterface
    public void ExchangeCode(String data) {
        LogUtil.i("exchange_code_tag", "NewCloudStorageFragment ExchangeCode data: " + data);
        setExchangeData(data);
        checkPermissionCamera();
    }

    @AfterPermissionGranted(105)
    private void checkPermissionCamera() {
        if (mActivity.checkPermissionForScanRedemptionCode()) {
            mActivity.goToScanExchangeCode(mActivity, getExchangeData(), 124);
        }
    }

    /**
     * A result of success reloads the plan list on the UI thread; any other value is only logged.
     */
    @JavascriptInterface
    public void CheckFreePlan(String result) {
        LogUtil.i(TAG, "CheckFreePlan = " + result);
        if (result.equals("success")) {
            mActivity.runOnUiThread(this::startGetNewCloudStoragePlanList);
        }
    }

    /**
     * Expects JSON with a url field and opens it in an outside app, setting
     * sIgnoreSwitchBackground first. Without an app to handle the URL a toast appears; bad JSON or
     * an empty url is only logged.
     */
    @JavascriptInterface
    public void OpenExternalBrowser(String data) {
        LogUtil.i(TAG, "OpenExternalBrowser data: " + data);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String url = jsonObject.getString("url");
                if (!TextUtils.isEmpty(url)) {
                    LogUtil.i(TAG, "OpenExternalBrowser url: " + url);
                    GlobalDefines.sIgnoreSwitchBackground = true;
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    if(intent.resolveActivity(mActivity.getPackageManager()) != null){
                        startActivity(intent);
                    } else {
                        LogUtil.e(TAG, "OpenExternalBrowser no browser!!!");
                        mActivity.showToast(R.string.str_browser_disable_tips, Toast.LENGTH_SHORT);
                    }
                } else {
                    LogUtil.e(TAG, "OpenExternalBrowser url is empty");
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "OpenExternalBrowser exception: " + e.toString());
            }
        }
    }

    /**
     * Request 124 is the exchange-code scan started by checkPermissionCamera. Its code, code type,
     * device ID and scanner type go to UCloudExchangeActivity2, with the two numbers 0 when
     * absent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e(TAG + ",xdt_test_20220402,onActivityResult.requestCode = " + requestCode + ",resultCode = " + resultCode);
        if (requestCode == 124) {
            LogUtil.d(TAG, "onActivityResult exchange code");
            if (data != null) {
                String code = data.getStringExtra("KEY_QR_CODE");
                String codeType = data.getStringExtra("KEY_QR_CODE_TYPE");
                int deviceId = data.getIntExtra("KEY_EXCHANGE_DEVICE_ID", 0);
                int scannerType = data.getIntExtra("KEY_SCANNER_TYPE", 0);
                LogUtil.d(TAG, "onActivityResult exchange code: " + code + ", deviceId = " + deviceId + ", scannerType = " + scannerType);
                UCloudExchangeActivity2.actionStart(mActivity, code, codeType, deviceId, scannerType);
            }
        }

    }

    /**
     * Offers the devices to bind to the cloud service: the device menu, whose unbound devices lead
     * to the purchase. Shown on its own (isAuto) only while the home page allows the bind dialog.
     */
    public void showBindServiceDialog(boolean isAuto) {
        // isShow blocks a second menu, and without plan data the menu would have nothing to list.
        if ((isAuto && !GlobalDefines.sShowBindServiceDialog) || isShow || mNewCloudStoragePlanInfoData == null) {
            return;
        }
        showDeviceMenuDialog();
    }

    /**
     * Back handling for the page: it steps back in the web view's history when it can, otherwise
     * it exits the app through the activity.
     */
    public void webBackToMain() {
        if (binding.wvNewCloudStorage != null) {
            if (binding.wvNewCloudStorage.canGoBack()) {
                binding.wvNewCloudStorage.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                mActivity.exitApp(true);
            }
        } else {
            mActivity.exitApp(true);
        }
    }

    private String getExchangeData() {
        return mExchangeData;
    }

    private void setExchangeData(String exchangeData) {
        this.mExchangeData = exchangeData;
    }

    /**
     * Sets the feedback button's listener again on each call; the listener reads
     * mCurrentBoundDeviceData when tapped, so it follows device switches. The question action
     * opens sFQALink in a browser after a confirm dialog and does nothing when the link is empty.
     * The feedback part shows when the IM switch for the current device is on; the whole button
     * shows only while the error layout is hidden and the plan has bound devices.
     */
    private void refreshFeedbackButton() {

        binding.feedbackButton.setOnClickListener(new NewCloudStoreFeedbackButton.OnClickListener() {
            @Override
            public void onClickFeedback() {
                String did = mCurrentBoundDeviceData == null ? null : String.valueOf(mCurrentBoundDeviceData.getDeviceID());
                mActivity.onImClick(2, did);
            }

            @Override
            public void onClickQuestion() {
                final Context context = getContext();
                if (context == null || TextUtils.isEmpty(GlobalDefines.sFQALink)) return;

                SkipBrowserTipsDialog dialog = new SkipBrowserTipsDialog(context, new SkipBrowserTipsDialog.OnDialogButtonClickedListener() {
                    @Override
                    public void onConfirmClicked() {
                        GlobalDefines.sIgnoreSwitchBackground = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(GlobalDefines.sFQALink));
                        context.startActivity(intent);
                    }

                    @Override
                    public void onCancelClicked() {
                    }
                });

                dialog.show();
            }
        });

        String did = mCurrentBoundDeviceData == null ? null : String.valueOf(mCurrentBoundDeviceData.getDeviceID());
        boolean flag = did != null && ImManager.getInstance(mActivity).getImSwitch(2, did);
        LogUtil.i(TAG,"refreshFeedbackButton: did="+did+",imSwitch="+flag);
        binding.feedbackButton.setFeedbackShow(flag);

        boolean visible = binding.clNewUcloudError.getVisibility() != View.VISIBLE && mNewCloudStoragePlanInfoData != null
                && mNewCloudStoragePlanInfoData.getData() != null && !mNewCloudStoragePlanInfoData.getData().isEmpty();
        binding.feedbackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the device settings page. New-platform devices without ability data, or with
     * long-power AOV recording, first log in and read the record config on a worker thread;
     * cancelling that loading dialog invalidates the thread. Other devices open at once with a new
     * LoginHandle. A device missing from the database does nothing.
     */
    private void gotoDeviceSettingPage() {
        DeviceInfo temDeviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mCurrentDeviceID);
        LogUtil.i(TAG, "gotoDeviceSettingPage deviceInfo=" + temDeviceInfo);
        if (temDeviceInfo == null) {
            return;
        }

        if (temDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                && (temDeviceInfo.getDevAbility() == null || temDeviceInfo.getDevAbility().isLongPowerAOVRecDevice())) {
            mActivity.showLoadingDialog(false, "", this::stopLoginAndGetDeviceRecordConfigThread);
            startLoginAndGetDeviceRecordConfigThread(temDeviceInfo);
        } else {
            NewCloudStorageDeviceSettingActivity.actionStart(mActivity, new LoginHandle(), temDeviceInfo, mCurrentBoundDeviceData.getDeviceID(),
                    mCurrentBoundDeviceData.getEventType(), mCurrentBoundDeviceData.getBindInfo());
        }
    }


    private void startLoginAndGetDeviceRecordConfigThread(DeviceInfo deviceInfo) {
        // A new ID per start makes any earlier thread stale.
        mLoginAndGetDeviceRecordConfigThreadID++;
        mLoginAndGetDeviceRecordConfigThread = new LoginAndGetDeviceRecordConfigThread(mLoginAndGetDeviceRecordConfigThreadID, deviceInfo);
        mLoginAndGetDeviceRecordConfigThread.start();
    }

    private void stopLoginAndGetDeviceRecordConfigThread() {
        if (mLoginAndGetDeviceRecordConfigThread != null) {
            // Stopping only bumps the ID; the thread keeps running but skips its global writes and
            // UI work.
            mLoginAndGetDeviceRecordConfigThreadID++;
            mLoginAndGetDeviceRecordConfigThread = null;
        }
    }

    private enum GetPayLinkActionType {
        /**
         * 当前页面展示SC页面
         */
        CURRENT_PAGE,
        /**
         * 打开并跳转新的H5支付页面
         */
        NEW_PAGE,
    }

    /**
     * What a successful host-list reply leads to: ALL_VIDEO opens the recording catalog, and
     * GET_THUMBNAIL fetches the thumbnail grid.
     */
    private enum OperationType {
        ALL_VIDEO,
        GET_THUMBNAIL,
    }

    /**
     * Worker for steps 2 and 4: it logs in to mDeviceInfo, then asks CloudServiceHelper for the
     * device token, handing it the fragment's handler. Its own mDiskServiceID field shadows the
     * fragment's, so inside run() the name means the ID passed in.
     */
    private class GetTokenThread extends Thread {
        private int mThreadID;
        private int mDiskServiceID;
        private WeakReference<NewCloudStorageFragment> mWeakReference;

        public GetTokenThread(int threadID, int diskServiceID, NewCloudStorageFragment fragment) {
            mThreadID = threadID;
            mDiskServiceID = diskServiceID;
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            // Quits when the fragment is gone or a newer startGetToken has run.
            if (mWeakReference.get() == null || (mThreadID != mGetTokenThreadID)) {
                LogUtil.e(TAG, getTokenStep + "GetTokenThread fragment == null || mThreadID != mGetTokenThreadID");
                return;
            }

            if (mDeviceInfo != null) {
                LogUtil.i(TAG, getTokenStep + "GetTokenThread \ndeviceID: " + mDeviceInfo.getnDevID()
                        + "\nuserName: " + mDeviceInfo.getStrUsername());
            }

            LoginHandle loginHandle;
            // A retry after a login failure or a -11/-12 error uses a new login handle; the flag
            // is cleared so later requests log in the normal way.
            if (mIsLoginHandleError) {
                loginHandle = GlobalDefines.getNewLoginHandle(mActivity, mDeviceInfo);
                mIsLoginHandleError = false;
            } else {
                loginHandle = GlobalDefines.loginForSetting(mActivity, mDeviceInfo);
            }

            if (loginHandle == null || !(loginHandle.getnResult() == 256)) {
                LogUtil.e(TAG, getTokenStep + "login device failure!!!");

                // Failure is reported as message 10101 with the login result (or -1) and the step:
                // 2 for service ID 99999, 4 otherwise.
                int step = mDiskServiceID == 99999 ? 2 : 4;
                if (loginHandle == null) {
                    InfoCollectManager.saveCloudServiceInfo(step, 104, -1, 0);
                    LogCollectManager.submitCloudServiceLogInfo();
                    sendMsg(10101, -1, step);
                } else {
                    InfoCollectManager.saveCloudServiceInfo(step, 104, -1, loginHandle.getnResult());
                    LogCollectManager.submitCloudServiceLogInfo();
                    sendMsg(10101, loginHandle.getnResult(), step);
                }

                return;
            }

            int result = CloudServiceHelper.getDeviceToken_V60(0, mDeviceInfo.getnDevID(), mDeviceInfo.getStrUsername(), mDeviceInfo.getStrPassword(),
                    GlobalDefines.sAccessToken, GlobalDefines.sLoginUserId, mDiskServiceID, mBaseFragmentHandler, mDeviceInfo, loginHandle,
                    HttpUrlDefines.BILLING_SYSTEM_REQUEST_PREFIX);
            LogUtil.i(TAG, getTokenStep + "GetTokenThread result = " + result);

            // A return value other than 256 is reported as token result -1; with 256 this thread
            // sends nothing itself.
            if (result != 256) {
                sendMsg(77, -1, -1);
            }
        }
    }

    /**
     * Worker for step 5: it logs in, then calls CloudServiceHelper.activateService with the
     * negated disk ID, the user ID and token captured at start, and the fragment's handler. Unlike
     * GetTokenThread, it logs in before checking that it is still the current thread.
     */
    private class BindDeviceThread extends Thread {
        private int mThreadID;
        private int mDeviceID;
        private int mDiskServiceID;
        private int mUserID;
        private String mAccessToken;
        private WeakReference<NewCloudStorageFragment> mWeakReference;

        public BindDeviceThread(int threadID, int deviceID, int diskServiceID, int userID, String accessToken, NewCloudStorageFragment fragment) {
            mThreadID = threadID;
            mDeviceID = deviceID;
            mDiskServiceID = diskServiceID;
            mUserID = userID;
            mAccessToken = accessToken;
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            LoginHandle loginHandle;
            if (mIsLoginHandleError) {
                loginHandle = GlobalDefines.getNewLoginHandle(mActivity, mDeviceInfo);
                mIsLoginHandleError = false;
            } else {
                loginHandle = GlobalDefines.loginForSetting(mActivity, mDeviceInfo);
            }


            if (mWeakReference.get() == null || (mThreadID != mBindDeviceThreadID)) {
                LogUtil.e(TAG, "步骤5 BindDeviceThread fragment == null || mThreadID != mBindDeviceThreadID");
                return;
            }

            // A login failure goes to message 10101 with step 5, so the retry handlers restart
            // activation.
            if (loginHandle == null || !(loginHandle.getnResult() == 256)) {
                if (loginHandle == null) {
                    InfoCollectManager.saveCloudServiceInfo(5, 104, -1, 0);
                    LogCollectManager.submitCloudServiceLogInfo();
                    sendMsg(10101, -1, 5);
                } else {
                    InfoCollectManager.saveCloudServiceInfo(5, 104, -1, loginHandle.getnResult());
                    LogCollectManager.submitCloudServiceLogInfo();
                    sendMsg(10101, loginHandle.getnResult(), 5);
                }

                return;
            }

            int result = CloudServiceHelper.activateService(0, mDeviceID, mDeviceInfo.getStrUsername(),
                    mDeviceInfo.getStrPassword(), mAccessToken, mUserID, mDiskServiceID, mBaseFragmentHandler, mDeviceInfo, loginHandle);
            LogUtil.i(TAG, "步骤5 BindDeviceThread 绑定激活 result = " + result);

            // A result other than 256 is sent as message 78, with that result in both arguments.
            if (result != 256) {
                sendMsg(78, result, result);
            }
        }
    }

    /**
     * Logs in to a device and reads its configuration before the settings page opens. Up to three
     * login attempts run, and results -257 and 1006 retry the same path. Other failures end the
     * loop below protocol version 5, and from 5 on switch between MQ and direct login. E.g. for
     * version 5: MQ fails with another code, attempt 2 uses settingLogin, and another such failure
     * switches back to MQ for attempt 3.
     */
    private class LoginAndGetDeviceRecordConfigThread extends Thread {
        private int mThreadID;
        private DeviceInfo deviceInfo;

        public LoginAndGetDeviceRecordConfigThread(int threadID, DeviceInfo deviceInfo) {
            mThreadID = threadID;
            this.deviceInfo = deviceInfo;

        }

        @Override
        public void run() {
            InfoCollectManager.clearLoginConditionsInfo();

            LoginHandle loginHandle = null;
            DeviceConfigInfo deviceConfigInfo = null;
            boolean isUseP2P = false;
            for (int index = 0; index < 3; index++) {
                if (mThreadID != mLoginAndGetDeviceRecordConfigThreadID) { // 如果线程已经被取消，不继续执行
                    break;
                }
                LogUtil.i(TAG, "run: LoginAndGetDeviceRecordConfigThread -> Setting Login isUseP2P=" + isUseP2P);

                // The MQ login also returns the configuration, which then lets the separate config
                // read below be skipped.
                if (deviceInfo.getPver() >= 5 && !isUseP2P) {
                    LoginHelper.DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = Functions.settingLoginFromMq(mActivity, deviceInfo);
                    deviceConfigInfo = deviceConfigInfoAndLoginHandle.getDeviceConfigInfo();
                    loginHandle = deviceConfigInfoAndLoginHandle.getLoginHandle();
                } else {
                    loginHandle = Functions.settingLogin(mActivity, deviceInfo);
                }
                if (loginHandle != null) {
                    if (loginHandle.getnResult() == 256) {
                        LogUtil.d(TAG, "run: LoginAndGetDeviceRecordConfigThread -> 登录成功");
                        break;
                    } else if (loginHandle.getnResult() == -257) {
                        LogUtil.e(TAG, "run: LoginAndGetDeviceRecordConfigThread -> 登录失败 ResultCode -257");
                    } else if (loginHandle.getnResult() == 1006) {
                        LogUtil.e(TAG, "run: LoginAndGetDeviceRecordConfigThread -> 登录失败 ResultCode 1006");
                    } else {
                        LogUtil.e(TAG, "run: LoginAndGetDeviceRecordConfigThread -> 登录失败 result = " + loginHandle.getnResult());
                        if(deviceInfo.getPver() < 5) break;
                        isUseP2P = !isUseP2P;
                    }
                } else {
                    LogUtil.e(TAG, "run: LoginAndGetDeviceRecordConfigThread -> LoginHandle = null!!");
                }
            }

            // For login handles of version 3 and above, the global AI human-detect config is
            // cleared before a fresh configuration can be stored.
            if (loginHandle != null && loginHandle.getVersion() >= 3) {
                LogUtil.i(TAG, "run: LoginAndGetDeviceRecordConfigThread getDeviceConfigInfo  -> 新协议设备 ");

                if (GlobalDefines.sDeviceConfigure != null) {
                    GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
                }

                if (deviceConfigInfo == null && loginHandle.getnResult() == 256) {
                    // Up to two config reads. -276 logs in again and retries; any other result,
                    // null included, ends the loop.
                    for (int i = 0; i < 2; i++) {
                        if (mThreadID != mLoginAndGetDeviceRecordConfigThreadID) { // 如果线程已经被取消，不继续执行
                            break;
                        }

                        DeviceConfigInfo configInfo;
                        if (loginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            if (loginHandle.getPver() >= 5) {
                                configInfo = DeviceConfigSetting.getDeviceConfigureNewPlatformFromMQ(deviceInfo, loginHandle, null);
                            } else {
                                configInfo = DeviceConfigSetting.getDeviceConfigureNewPlatform(deviceInfo, loginHandle);
                            }
                        } else {
                            configInfo = DeviceConfigSetting.getDeviceConfigure(deviceInfo, loginHandle);
                        }

                        // -276 时重新登录后再获取
                        if (configInfo != null && configInfo.getnResult() == -276) {
                            LogUtil.i(TAG, "run: LoginAndGetDeviceRecordConfigThread getDeviceConfigInfo Login Again ");
                            try {
                                loginHandle = Functions.SettingLogin(deviceInfo, mAttachActivity);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            deviceConfigInfo = configInfo;
                            break;
                        }
                    }
                }
            }

            // Only a current thread with a good configuration publishes it globally. It also
            // corrects the stored model when that model is missing, the text null, or different
            // from the model ID the device reports.
            if (mThreadID == mLoginAndGetDeviceRecordConfigThreadID &&
                    deviceConfigInfo != null && deviceConfigInfo.getnResult() == 256) {
                GlobalDefines.sDeviceConfigure = deviceConfigInfo;
                GlobalDefines.sIsGetDeviceConfigureManager = false;
                GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = true;
                if(deviceConfigInfo.getDeviceXParam() != null){
                    String modelId = deviceConfigInfo.getDeviceXParam().getModelId();
                    DeviceInfo currentDevice = DeviceManager.getInstance().getDeviceFromDBByDevID(mCurrentDeviceID);
                    if(currentDevice != null && (currentDevice.getModel() == null || currentDevice.getModel().isEmpty()
                            || "null".equals(currentDevice.getModel()) || !currentDevice.getModel().equals(modelId))){
                        DeviceManager.getInstance().updateDeviceStrModel(mCurrentDeviceID, modelId);
                    }
                }
            }
            // For protocol version 5 and above, the SD card record info is also read and merged
            // into the global configuration.
            if (mThreadID == mLoginAndGetDeviceRecordConfigThreadID && loginHandle != null && loginHandle.getPver() >= 5
                    && deviceConfigInfo != null && deviceConfigInfo.getnResult() == 256) {
                LogUtil.i(TAG, "run: LoginAndGetDeviceRecordConfigThread getDeviceSDCardInfo");
                DeviceConfigInfo deviceSDCardInfo = DeviceConfigSetting.getDeviceSDCardInfo(loginHandle, GlobalDefines.sDeviceConfigure, deviceInfo);
                if (deviceSDCardInfo != null) {
                    GlobalDefines.sDeviceConfigure.setmRecordInfo(deviceSDCardInfo.getmRecordInfo());
                }
            }

            LogUtil.i(TAG, "run: LoginAndGetDeviceRecordConfigThread -> loginHandle=" + loginHandle + ",\n deviceConfigInfo=" + deviceConfigInfo);

            // On the main thread: a null handle or results -257 and 1006 give an offline toast. A
            // good configuration opens the settings page with this login handle; anything else
            // also toasts.
            if (mBaseFragmentHandler != null && mThreadID == mLoginAndGetDeviceRecordConfigThreadID) {
                LoginHandle finalLoginHandle = loginHandle;
                DeviceConfigInfo finalDeviceConfigInfo = deviceConfigInfo;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();

                        if (finalLoginHandle == null || finalLoginHandle.getnResult() == -257
                                || finalLoginHandle.getnResult() == 1006) {
                            LogUtil.i(TAG, "run: LoginAndGetDeviceRecordConfigThread -> 登录失败 error code = -257");
                            showToast(getString(R.string.str_device_offline_and_retry_tip), Toast.LENGTH_SHORT);
                        } else if (finalDeviceConfigInfo != null &&
                                finalDeviceConfigInfo.getnResult() == 256) {
                            LogUtil.i(TAG, "run: LoginAndGetDeviceRecordConfigThread -> 登录成功 跳转设备设置页面");
                            NewCloudStorageDeviceSettingActivity.actionStart(mActivity, finalLoginHandle, deviceInfo, mCurrentBoundDeviceData.getDeviceID(),
                                    mCurrentBoundDeviceData.getEventType(), mCurrentBoundDeviceData.getBindInfo());
                        } else {
                            LogUtil.i(TAG, "run: LoginAndGetDeviceRecordConfigThread -> 获取远程配置信息失败 error code = " +
                                    (finalDeviceConfigInfo == null ? "DeviceConfigInfo is null" : finalDeviceConfigInfo.getnResult()));
                            showToast(getString(R.string.str_device_offline_and_retry_tip), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        }
    }
}
