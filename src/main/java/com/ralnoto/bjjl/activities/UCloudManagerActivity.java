/*
 * Shows the user's cloud record storage: a usage bar, used/total counts and two tabs (plan list
 * and device manager), all drawn from the plan list cached in
 * GlobalDefines.sUCloudPlanInfoListJsonParse, which is fetched when absent. Network callbacks
 * never touch views; they send a message whose what names the request (10100 binding check, 10115
 * pay link, 10300 plan list), whose arg1 is 10000 for success or 10001 for failure, and whose arg2
 * carries a status or error code, and handleMessage turns these into UI. Buying runs click, device
 * choice, binding check and, if the device is unbound, a pay-link request that opens
 * H5PayActivity. cloudDeviceInfo carries the chosen device across those steps, and
 * supportDeviceList, rebuilt by initData, decides which devices can be chosen. FinishReceiver
 * closes the screen on a broadcast once initReceiver has registered it.
 */
package com.ralnoto.bjjl.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityUcloudManagerBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.fragments.UCloudDevicemanagertFragment;
import com.ralnoto.bjjl.fragments.UCloudPackageListFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.json.UCloudPlanInfoListJsonParse;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.SDKHelper;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.InfoCollectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are reached through the generated ActivityUcloudManagerBinding that BaseActivity exposes
 * as binding.
 */
public class UCloudManagerActivity extends BaseActivity<ActivityUcloudManagerBinding> {

    private static final String TAG = "UCloudManagerActivity";

    /**
     * Tab positions, used as insertion indices into both mTabTitleList and mFragmentList so that a
     * title and its fragment share an index.
     */
    private static final int TAB_PACKAGE = 0;
    private static final int TAB_MANAGER = 1;

    /**
     * Both fragments are created once in initTabLayout and kept so refreshData can make each
     * reload from the newly cached plan list.
     */
    private UCloudPackageListFragment mPackageListFragment = null;
    private UCloudDevicemanagertFragment mDevicemanagertFragment = null;
    private List<String> mTabTitleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();

    public boolean isBindingService = false;
    /**
     * Action that FinishReceiver listens for; broadcasting it closes this screen, but only after
     * initReceiver has run.
     */
    public static final String FINISH_UCLOUD_MANAGER_ACTIVITY = "FINISH_UCLOUD_MANAGER_ACTIVITY";

    /**
     * Stays null until initReceiver runs, which lets releaseReceiver skip unregistering.
     */
    private FinishReceiver mFinishReceiver = null; //销毁界面的广播接收者
    /**
     * Devices offered for purchase, rebuilt by initData; an empty list hides the bottom bar that
     * starts buying.
     */
    private List<DeviceInfoWithAlarmMessage> supportDeviceList = new ArrayList<>();
    /**
     * Device picked for purchase; set on click, handed to H5PayActivity when the pay link arrives,
     * then reset to null.
     */
    private DeviceInfo cloudDeviceInfo;

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        LogUtil.i(TAG, "run: onViewCreate");
        setRootViewPaddingVerticalForAndroid15(binding.getRoot(), true, true);
        GlobalDefines.sIsNeedRefreshUCloudManagerData = false;
        binding.commonTopBar.tvTextCommonTopBar.setText(getResources().getString(R.string.ucloud_my_cloud_record_title));
//        初始化TabLayout的各项属性
        initTabLayout();
        // Tabs are built first because initData may render at once and a later refreshData calls
        // into both fragments.
        initData();
    }

    @Override
    protected int[] bindClickId() {
        // Clicks on these ids reach onClicked; the expand button and the reopen text start the
        // same purchase flow.
        return new int[]{R.id.btn_left_common_top_bar, R.id.btn_expland, R.id.tv_reopen};
    }

    @Override
    protected void onClicked(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (viewId == R.id.btn_expland || viewId == R.id.tv_reopen) {
            LogUtil.i(TAG, "run: onClicked");
            // With exactly one eligible device the picker is skipped; any other count, including
            // zero, opens the picker over supportDeviceList.
            if (supportDeviceList.size() == 1) {
                cloudDeviceInfo = supportDeviceList.get(0);
                startCheckDeviceBindingStatus(cloudDeviceInfo.getnDevID());
            } else {
                showSelectDeviceDialog(this, true, false, getResources().getString(R.string.str_select_cloud_device)
                        , supportDeviceList
                        , (deviceInfo, isOK) -> {
                            // dismissSelectDeviceDialog is called only for a confirmed, non-null
                            // choice; otherwise a toast asks for a device and the dialog is left
                            // as it is.
                            if (isOK && deviceInfo != null) {
                                cloudDeviceInfo = deviceInfo;
                                startCheckDeviceBindingStatus(cloudDeviceInfo.getnDevID());
                                dismissSelectDeviceDialog();
                            } else {
                                showToast(getResources().getString(R.string.str_select_device), Toast.LENGTH_SHORT);
                            }
                        });
            }

        }
    }

    /**
     * Asks the server whether nDevID is bound to cloud storage and turns the reply into one 10100
     * message: arg1 10000 with a binding status from 1000 to 1003, or arg1 10001 after the failure
     * has been recorded. Without network only a toast appears and nothing is sent. The failure
     * message always carries -1 in arg2, so handleErrorCode answers it with its default
     * network-error toast.
     */
    public void startCheckDeviceBindingStatus(int nDevID) {
        LogUtil.d(TAG, "70");
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            // Shown without a cancel listener; handleMessage dismisses it when the 10100 reply
            // arrives.
            showLoadDialogWithCancelControl(false, false, "", null);
            OkHttpUtil.checkDeviceBindingStatusNew(nDevID, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A cancelled call sends no message.
                    if (!call.isCanceled()) {
                        sendFailureMsg(101, -1, -1000);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    String responseDatas = null;
                    if (response.isSuccessful()) {
                        try {
                            if (response.body() != null) {
                                responseDatas = response.body().string();
                            }
                        } catch (IOException e) {
                            // The stack trace is printed only for debugging.
                            e.printStackTrace();
                            // A failed body read is reported here, and the rest of the handling
                            // is skipped.
                            sendFailureMsg(102, -1, -1001);
                            return;
                        }

                        LogUtil.i(TAG, "run: 步骤1 -> responseDatas = " + responseDatas);
                        if (responseDatas != null) {
                            // Cancellation is checked again after the body read, so a call
                            // cancelled meanwhile sends nothing.
                            if (!call.isCanceled()) {
                                try {
                                    JSONObject responseObj = new JSONObject(responseDatas);
                                    // getInt throws JSONException when either key is missing,
                                    // which ends in the catch below as failure 102 with local code
                                    // -1004's neighbour -1001.
                                    int result = responseObj.getInt("result");
                                    int error_code = responseObj.getInt("error_code");
                                    LogUtil.i(TAG, "步骤1：result = " + result + ", errorCode = " + error_code);

                                    // Statuses chosen here: 1000 for unbound, which
                                    // handleDeviceBindingStatus turns into a pay-link request,
                                    // 1001 when another user holds the binding, and 1002 or 1003
                                    // when the logged-in user holds it; any other answer is a
                                    // failure.
                                    if (result == 10005 && error_code == 25003) {
                                        //设备未绑定任何网盘
                                        sendSuccessfulMsg(1000);
                                    } else if(result == 0 && error_code == 0){
                                        //设备绑定了
                                        int userID = responseObj.getInt("userid");
                                        String type = responseObj.getString("type");
                                        // optInt yields 0 when record_type is absent, which
                                        // matches none of the bits below and ends as local failure
                                        // -1004.
                                        int recordType = responseObj.optInt("record_type");
                                        LogUtil.i(TAG, "步骤1查询结果：已绑定，userID = " + ",type = " + type + ", recordType=" + recordType);
                                        if (userID == GlobalDefines.sLoginUserId) {
                                            // record_type is tested as bit flags with bit 4 first:
                                            // recordType 5 (4 and 1) reports 1003, and 3 (1 and 2)
                                            // reports 1002.
                                            if ((recordType & 4) == 4) {
                                                //4：类型为oss，被当前用户
                                                sendSuccessfulMsg(1003);
                                            } else if ((recordType & 1) == 1) {
                                                //1：类型为ucloud，被当前用户
                                                sendSuccessfulMsg(1002);
                                            } else if ((recordType & 2) == 2) {
                                                sendSuccessfulMsg(1002);
                                            } else {
                                                sendFailureMsg(103, -1, -1004);
                                            }
                                        } else {
                                            // Bound, but the userid differs from
                                            // GlobalDefines.sLoginUserId.
                                            sendSuccessfulMsg(1001);
                                        }
                                    } else {
                                        // Any other result and error_code pair is recorded with
                                        // the server's own values.
                                        sendFailureMsg(103, result, error_code);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    sendFailureMsg(102, -1, -1001);
                                }
                            }
                        } else {
                            if (!call.isCanceled()) {
                                sendFailureMsg(102, -1, -1002);
                            }
                        }
                    } else {
                        // The body of a response with an unsuccessful HTTP status is never read,
                        // so it is closed here.
                        response.close();
                        if (!call.isCanceled()) {
                            sendFailureMsg(102, -1, -1003);
                        }
                    }
                }

                // Records the stage (101 for transport failure, 102 for an unreadable or empty
                // body, 103 for a rejected answer) and both codes through InfoCollectManager,
                // submits the collected cloud-service log, then notifies the UI with arg2 -1.
                private void sendFailureMsg(int msgWhat, int errCode, int errLocalCode) {
                    InfoCollectManager.saveCloudServiceInfo(0, msgWhat, errCode, errLocalCode);
                    LogCollectManager.submitCloudServiceLogInfo();
                    sendMsg(10100, 10001, -1);
                }

                private void sendSuccessfulMsg(int bindingStatus) {
                    // arg2 carries the binding status that handleDeviceBindingStatus switches on.
                    sendMsg(10100, 10000, bindingStatus);
                }
            });
        } else {
            showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "run: onResume -> GlobalDefines.sIsNeedRefreshUCloudManagerData = " + GlobalDefines.sIsNeedRefreshUCloudManagerData);
        // Other screens can set this flag; coming back here then refetches the plan list, and
        // refreshData clears the flag once new data has been drawn.
        if (GlobalDefines.sIsNeedRefreshUCloudManagerData) {
            startGetUCloudPlanListData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters FinishReceiver if initReceiver registered it.
        releaseReceiver();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Each request shows a loading dialog and each reply, success or failure, arrives here, so
        // the dialog is dismissed for every message.
        dismissLoadingDialog();

        switch (msg.what) {
            // Binding-check result from startCheckDeviceBindingStatus.
            case 10100:
                dismissLoadingDialog();
                switch (msg.arg1) {
                    case 10000:
                        handleDeviceBindingStatus(msg.arg2);
                        break;
                    case 10001:
                        handleErrorCode(msg.arg2);
                        break;
                }
                break;
            // Pay-link result from getH5PayLink; obj holds the link only when arg1 is 10000.
            case 10115:
                LogUtil.i("LoadingTAG", "run: UCloudManagerActivity -> dismissLoading 0");
                switch (msg.arg1) {
                    case 10000:
                        String h5Link = (String) msg.obj;
                        if (!h5Link.equals("")) {
                            H5PayActivity.actionStart(this, h5Link, 1, cloudDeviceInfo);
                            // Cleared after launch, so the next purchase sets the device again
                            // through onClicked.
                            cloudDeviceInfo = null;
                        }else {
                            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                        }
                        break;
                    case 10001: {
                        int errorCode = msg.arg2;
                        // A 401 from the pay-link server goes to the shared token handler; other
                        // codes, including -1, show the network-error toast.
                        if (errorCode == 401) {
                            handleToken401();
                        } else {
                            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                        }
                        break;
                    }
                }
                break;
            // Plan-list result from startGetUCloudPlanListData.
            case 10300:
                LogUtil.e(TAG, "run: MSG_WHAT_GET_UCLOUD_PLAN_LIST_DATA");
                switch (msg.arg1) {
                    case 10000:
                        // The callback stores the parsed list in the global before sending 10000,
                        // so this check only guards against it having been reset meanwhile.
                        if (GlobalDefines.sUCloudPlanInfoListJsonParse != null) {
                            refreshData();
                        }
                        break;
                    case 10001:
                        int errorCode = msg.arg2;
                        handleGetUCloudPlanDataFailure(errorCode);
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void handleDeviceBindingStatus(int bindingStatus) {
        // Only 1000, an unbound device, goes on to request a new-purchase pay link (type 1,
        // renewId 0); 1001 to 1003 only show a toast and other values do nothing.
        switch (bindingStatus) {
            case 1000:
                startGetH5PayLink(1, 0);
                break;
            case 1001:
                showToast(getResources().getString(R.string.device_had_bound_other), Toast.LENGTH_SHORT);
                break;
            case 1002:
                showToast(getResources().getString(R.string.str_device_binding_type_ucloud), Toast.LENGTH_SHORT);
                break;
            case 1003:
                showToast(getResources().getString(R.string.str_device_binding_type_oss), Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    private void handleErrorCode(int errorCode) {
        // 37003 gets its own toast, 401 goes to the token handler, and every other code, including
        // the -1 the binding check sends, shows the network-error toast.
        switch (errorCode) {
            case 401:
                handleToken401();
                break;
            case 37003:
                showToast(getString(R.string.str_device_bind_service_fail_not_support), Toast.LENGTH_SHORT);
                break;
            default:
                showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * 21011 takes the devices without a plan from the stored answer, then swaps the main layout
     * for the empty layout; the visibility checks make repeated calls harmless.
     */
    private void handleGetUCloudPlanDataFailure(int errorCode) {
        switch (errorCode) {
            case 21011:
                initData();
                if (binding.llMainLayout.getVisibility() == View.VISIBLE) {
                    binding.llMainLayout.setVisibility(View.GONE);
                }
                if (binding.clEmptyLayout.getVisibility() == View.GONE) {
                    binding.clEmptyLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 401:
                handleToken401();
                break;
            default:
                // Other codes, including -1 from transport, parse or HTTP failures, leave the
                // current layout and only show a toast.
                showToast(getString(R.string.str_ucloud_refresh_failure), Toast.LENGTH_SHORT);
        }
    }

    public static void actionStart(Context context) {
        // No extras are passed; the screen builds everything from global state.
        Intent intent = new Intent(context, UCloudManagerActivity.class);
        context.startActivity(intent);
    }

    //初始化Tab
    private void initTabLayout() {
        // Inserting at TAB_PACKAGE then TAB_MANAGER into empty lists leaves titles and fragments
        // aligned by index, which MyViewPagerAdapter relies on.
        mTabTitleList.add(TAB_PACKAGE, getResources().getString(R.string.str_plan_list_title));
        mTabTitleList.add(TAB_MANAGER, getResources().getString(R.string.ucloud_device_manager));
        if (mPackageListFragment == null) {
            mPackageListFragment = UCloudPackageListFragment.newInstance();
        }
        if (mDevicemanagertFragment == null) {
            mDevicemanagertFragment = UCloudDevicemanagertFragment.newInstance();
        }
        mFragmentList.add(TAB_PACKAGE, mPackageListFragment);
        mFragmentList.add(TAB_MANAGER, mDevicemanagertFragment);
        binding.vpFragment.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager(), mFragmentList, mTabTitleList));
        // setupWithViewPager creates one tab per adapter page, named by getPageTitle.
        binding.tlMyUcloud.setupWithViewPager(binding.vpFragment);
    }

    /**
     * Draws the storage summary and eligible-device list from the cached plan list; when none is
     * cached it starts a fetch instead, whose success returns here through refreshData.
     */
    private void initData() {
        if (GlobalDefines.sUCloudPlanInfoListJsonParse == null) {
            LogUtil.e(TAG, "run: initData 没数据");
            // When the in-memory token is empty it is restored from preferences and passed to
            // SDKHelper, which receives the token only in APP mode 1 and an empty string
            // otherwise; GlobalDefines.getServerList is called afterward.
            if (GlobalDefines.sAccessToken.equals("")) {
                GlobalDefines.sAccessToken = SPUtil.getAppSharePreferences(this).getString("login_user_accesstoken", GlobalDefines.sAccessToken);
                SDKHelper.initAppToken(GlobalDefines.sAPPMode, (GlobalDefines.sAPPMode == 1) ? GlobalDefines.sAccessToken : "");
                GlobalDefines.getServerList();
            }
            startGetUCloudPlanListData();
        } else {
            if (binding.llMainLayout.getVisibility() == View.GONE) {
                binding.llMainLayout.setVisibility(View.VISIBLE);
            }
            if (binding.clEmptyLayout.getVisibility() == View.VISIBLE) {
                binding.clEmptyLayout.setVisibility(View.GONE);
            }

            // The bar runs 0 to 100 and shows getPercent as the used share while the label shows
            // the rest: percent 37 fills the bar to 37 and reads 63%.
            int progressMax = 100;
            binding.pbUcloudStorage.setMax(progressMax);
            int usage = GlobalDefines.sUCloudPlanInfoListJsonParse.getPercent();
            int remaining = progressMax - usage;
            binding.pbUcloudStorage.setProgress(usage);
            // At 99 percent used or more, the loop-video notice is shown.
            if (usage >= 99){
                binding.tvLoopVideo.setVisibility(View.VISIBLE);
            }else {
                binding.tvLoopVideo.setVisibility(View.GONE);
            }
            binding.tvPercent.setText(remaining + "%");
            // Shown as used/total: use 2 and sum 5 display 2/5.
            int total = GlobalDefines.sUCloudPlanInfoListJsonParse.getSum(),
                    usedNum = GlobalDefines.sUCloudPlanInfoListJsonParse.getUse();
            binding.tvCount.setText(usedNum + "/" + total);

            // Cleared first so that repeated calls from refreshData or the 21011 path do not
            // duplicate devices.
            supportDeviceList.clear();
            UCloudPlanInfoListJsonParse planInfoList = GlobalDefines.sUCloudPlanInfoListJsonParse;
            // Devices that are neither shared nor 4G and not yet bound to a plan
            for (DeviceInfoWithAlarmMessage deviceInfo : DeviceManager.getInstance().getDeviceList()) {
                if (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE && !GlobalDefines.is4GDevice(deviceInfo.getDeviceModel())) {
                    boolean isAdded = true;
                    // A device listed in data2 already has a plan: device 12 against data2 ids 7
                    // and 12 is left out, while device 9 would be added.
                    for (UCloudPlanInfoListJsonParse.Data2Bean data2Bean : planInfoList.getData2()) {
                        if (deviceInfo.getnDevID() == data2Bean.getDevice_id()) {
                            isAdded = false;
                            break;
                        }
                    }
                    if (isAdded) {
                        supportDeviceList.add(deviceInfo);
                    }
                }
            }
            LogUtil.e(TAG, "supportDeviceList=====================");
            for (DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage:supportDeviceList) {
                LogUtil.e(TAG, "deviceInfo=" + deviceInfoWithAlarmMessage.getnDevID());
            }
            // No eligible device hides the bottom bar, so the purchase entry is not offered.
            if(supportDeviceList.isEmpty()){
                binding.llBottom.setVisibility(View.GONE);
            }else {
                binding.llBottom.setVisibility(View.VISIBLE);
            }
        }
    }

    //    获取网盘套餐列表
    public void startGetUCloudPlanListData() {
        LogUtil.d(TAG, "79");
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    // Cancelling the dialog cancels the request; the callbacks then check
                    // isCanceled and send nothing.
                    OkHttpUtil.cancelGetUCloudPlanInfoList();
                }
            });
            OkHttpUtil.getUserUCloudPlanList(0, GlobalDefines.getLanguageType(UCloudManagerActivity.this), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.i(TAG, "getUserUCloudPlanList onFailure -> " + e.toString());
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body string is read only once, here.
                        String responseDatas = response.body() != null ? response.body().string() : null;
                        LogUtil.i(TAG, "getUserUCloudPlanList -> " + responseDatas);
                        if (responseDatas != null) {
                            if (!call.isCanceled()) {
                                Gson gson = new Gson();
                                UCloudPlanInfoListJsonParse ucloudPlanInfoListJsonParse = null;
                                try {
                                    ucloudPlanInfoListJsonParse = gson.fromJson(responseDatas, UCloudPlanInfoListJsonParse.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    LogUtil.e(TAG, "JsonSyntaxException: " + e.toString());
                                    // A body that Gson cannot parse is reported like a transport
                                    // failure, with -1.
                                    sendFailureMsg(-1);
                                    return;
                                }
                                if (ucloudPlanInfoListJsonParse != null) {
                                    int result = ucloudPlanInfoListJsonParse.getResult();
                                    int error_code = ucloudPlanInfoListJsonParse.getError_code();
                                    if (result == 0 && error_code == 0) {
                                        GlobalDefines.sUCloudPlanInfoListJsonParse = ucloudPlanInfoListJsonParse;
                                        sendMsg(10300, 10000, error_code);
                                    } else {
                                        // For 21011 the parsed answer is still cached, so the
                                        // initData call in handleGetUCloudPlanDataFailure can
                                        // compute eligible devices from it before the empty layout
                                        // replaces the main one.
                                        if (error_code == 21011) {
                                            GlobalDefines.sUCloudPlanInfoListJsonParse = ucloudPlanInfoListJsonParse;
                                        }
                                        sendFailureMsg(error_code);
                                    }
                                } else {
                                    if (!call.isCanceled()) {
                                        sendFailureMsg(-1);
                                    }
                                }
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

                private void sendFailureMsg(int errCode) {
                    sendMsg(10300, 10001, errCode);
                }
            });
        } else {
            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
        }
    }

    //    重新刷新界面
    private void refreshData() {
        LogUtil.i(TAG, "run: refreshData");
        initData();
        GlobalDefines.sIsNeedRefreshUCloudManagerData = false;
        if (mDevicemanagertFragment != null) {
            mDevicemanagertFragment.initData();
        }
        if (mPackageListFragment != null) {
            mPackageListFragment.initData();
        }
    }


    /**
     * Builds a pay-page request: type 2 marks a renewal and is the only case that sends renewId;
     * the caller in this class passes type 1. The "new-disk" type, the app type, language,
     * dark-mode string and iapVer 0 are sent either way.
     */
    public void startGetH5PayLink(int type, int renewId) {
        LogUtil.d(TAG, "80");
        if (GlobalDefines.canRequestDataFromNetwork(UCloudManagerActivity.this)) {
            H5PayInfo h5PayInfo = new H5PayInfo();
            h5PayInfo.setRenew(type == 2);
            h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
            h5PayInfo.setLanguage(OkHttpUtil.getLanguage(this));
            h5PayInfo.setType("new-disk");
            if (type == 2) {
                h5PayInfo.setRenewID(renewId);
            }
            h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(this));
            h5PayInfo.setIapVer(0);
            getH5PayLink(h5PayInfo);
        } else {
            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Requests the pay link behind a cancellable loading dialog and answers with one 10115
     * message: 10000 with the link as obj when result and error_code are 0 and the link is
     * non-empty; otherwise 10001 with the server error_code, or -1 for an empty link, bad JSON,
     * empty body or an unsuccessful HTTP status.
     */
    private void getH5PayLink(H5PayInfo h5PayInfo) {
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5PayLink();
            }
        });
        OkHttpUtil.getH5PayLink(h5PayInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body() != null ? response.body().string() : null;
                    LogUtil.i(TAG, "run: getH5Link -> onResponse -> responseData: " + responseData);
                    if (responseData != null) {
                        if (!call.isCanceled()) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);
                                int result = jsonObject.getInt("result");
                                int error_code = jsonObject.getInt("error_code");
                                if (result == 0 && error_code == 0) {
                                    // getString throws JSONException when either link key is
                                    // missing, which ends as failure -1.
                                    String h5Link = jsonObject.getString("link");
                                    String googleLink = jsonObject.getString("google_link");
                                    // Stored before the emptiness check, so the other link is
                                    // saved even when h5Link is empty.
                                    SPUtil.setGooglePlayPaymentLink(UCloudManagerActivity.this, googleLink);
                                    if (!h5Link.equals("")) {
                                        sendMsg(10115, 10000, error_code, h5Link);
                                    } else {
                                        sendFailureMsg(-1);
                                    }
                                } else {
                                    sendFailureMsg(error_code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.e(TAG, "run: getH5PayLink -> onResponse exception: " + e.toString());
                                sendFailureMsg(-1);
                            }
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

            private void sendFailureMsg(int failureCode) {
                sendMsg(10115, 10001, failureCode);
            }
        });
    }

    //注册广播
    public void initReceiver() {
        // From API 26 the three-argument overload is used with RECEIVER_NOT_EXPORTED, so
        // broadcasts from other apps are not delivered to this receiver.
        mFinishReceiver = new FinishReceiver();
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(mFinishReceiver, new IntentFilter(FINISH_UCLOUD_MANAGER_ACTIVITY), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mFinishReceiver, new IntentFilter(FINISH_UCLOUD_MANAGER_ACTIVITY));
        }
    }

    //解绑广播
    private void releaseReceiver() {
        // Skips unregistering when initReceiver never ran.
        if (mFinishReceiver != null) {
            unregisterReceiver(mFinishReceiver);
        }
    }

    //    关闭界面的广播接受者
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any delivered intent closes the activity; the filter registered in initReceiver
            // limits delivery to the finish action.
            finish();
        }
    }

    /**
     * Serves pages from the lists it is given by reference, not copies, so page count and titles
     * follow the activity's lists; getItem returns the pre-made fragment instances, which is what
     * lets refreshData reach them.
     */
    public class MyViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> mFragmentList;
        private List<String> mTabTitleList;

        public MyViewPagerAdapter(FragmentManager fm, List<Fragment> mFragmentList, List<String> mTabTitleList) {
            super(fm);
            this.mFragmentList = mFragmentList;
            this.mTabTitleList = mTabTitleList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitleList.get(position);
        }
    }
}
