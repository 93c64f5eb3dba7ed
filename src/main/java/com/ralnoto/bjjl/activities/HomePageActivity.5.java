package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.AccountRegionInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.AssistFragment;
import com.ralnoto.bjjl.fragments.CloudServiceFragment;
import com.ralnoto.bjjl.fragments.CloudStorageFragment;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.MeFragment;
import com.ralnoto.bjjl.fragments.NewCloudStorageFragment;
import com.ralnoto.bjjl.fragments.NonsupportCloudServiceFragment;
import com.ralnoto.bjjl.fragments.SmartMiniatureFragment;
import com.ralnoto.bjjl.fragments.UCloudFragment;
import com.ralnoto.bjjl.fragments.VideoSquareFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.AreaSelectionDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.json.SetUserAreaJsonParse;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.SDKHelper;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.Functions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Home screen host. Tab fragments are created on first use, added to fl_container and then shown
 * or hidden rather than replaced, so each one keeps its state while another tab is visible.
 */
public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private MeFragment mMeFragment;
    private DeviceListFragment mDeviceListFragment;
    private AssistFragment mAssistFragment;
    private CloudServiceFragment mCloudServiceFragment;
    private UCloudFragment mUCloudFragment;
    private CloudStorageFragment mCloudStorageFragment;
    private VideoSquareFragment mVideoSquareFragment;
    private NonsupportCloudServiceFragment mNonsupportCloudServiceFragment;
    private NewCloudStorageFragment mNewCloudStorageFragment;
    private SmartMiniatureFragment mSmartMiniatureFragment;
    // 首次请求标志，请求成功后置0
    private int mFirstRequest = 0;
    private Runnable mLoadShareNewsRunnable;

    private SharedPreferences mSP;

    private AreaSelectionDialog mAreaSelectionDialog;

    private String mArea;

    public boolean isShowUserPositionDialog;
    private AtomicBoolean isMulticastAcquired;
    private WifiManager.MulticastLock mMulticastLock;

    private DeviceInfo cloudDeviceInfo;
    private IWXAPI mWXApi;

    private boolean cloudPay;
    private boolean isDarkMode ;
    private void hideAllFragment(FragmentTransaction transaction) {
        if (mDeviceListFragment != null) {
            transaction.hide(mDeviceListFragment);
        }
        if (mCloudServiceFragment != null) {
            transaction.hide(mCloudServiceFragment);
        }
        if (mUCloudFragment != null) {
            transaction.hide(mUCloudFragment);
        }
        if (mCloudStorageFragment != null) {
            transaction.hide(mCloudStorageFragment);
        }
        if (mSmartMiniatureFragment != null) {
            transaction.hide(mSmartMiniatureFragment);
        }
        if (mNewCloudStorageFragment != null) {
            transaction.hide(mNewCloudStorageFragment);
        }
        if (mNonsupportCloudServiceFragment != null) {
            transaction.hide(mNonsupportCloudServiceFragment);
        }
        if (mVideoSquareFragment != null) {
            transaction.hide(mVideoSquareFragment);
        }
        if (mAssistFragment != null) {
            transaction.hide(mAssistFragment);
        }
        if (mMeFragment != null) {
            transaction.hide(mMeFragment);
        }
    }

    private void showCloudServiceFragment(FragmentTransaction transaction, int cloudType, int userCloudVersion, boolean isSelf) {
        if (mUCloudFragment == null) {
            mUCloudFragment = UCloudFragment.newInstance(true);
            transaction.add(R.id.fl_container, mUCloudFragment);
        } else {
            transaction.show(mUCloudFragment);
        }
        // Committing with state loss allowed avoids an IllegalStateException when the tab is
        // switched after the state is saved. The price is that this transaction can be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();

        if(isDarkMode){
            initDarkStatusBar();
        }else {
            initLightStatusBar();
        }

        // A device picked earlier from OpenNewPage waits here. After a payment it is bound once
        // and both fields are cleared, so showing the tab again does not bind it twice. Otherwise
        // only its binding status is checked and the device stays pending.
        if (cloudDeviceInfo != null) {
            LogUtil.i("HomePageActivity" , "showCloudServiceFragment cloudDeviceInfo="+cloudDeviceInfo);
            if (cloudPay) {
                mUCloudFragment.bindDevice(new DeviceInfoWithAlarmMessage(cloudDeviceInfo, null));
                cloudPay = false;
                cloudDeviceInfo = null;
            }else {
                startCheckDeviceBindingStatus(cloudDeviceInfo.getnDevID());
            }
        }
    }

    private void initManagers() {
        // 数据库初始化
        DatabaseManager.InitDataBase(getApplicationContext());
        // 设备管理初始化
        DeviceManager.initialize();
    }

    private void initPushClient() {
        boolean isOpenNotification = GlobalDefines.isNotificationEnable(this);
        LogUtil.i("Push_init_c", "HomePageActivity initPushClient isNotificationEnable = " + isOpenNotification);
        // When system notifications are off, push receipt is turned off and saved, and reward push
        // is disabled. When they are on but push is not being received, the tips flag is set, and
        // the red dot is shown if the user's push switch is on.
        if (!isOpenNotification) {
            // 通知是否开启 已关闭
            if (PushManager.isRecvMsg) {
                PushManager.isRecvMsg = false;
                PushManager.getInstance().saveAlarmPushSettings(getApplication());
            }
            SPUtil.setRewardPushON(this, false);
        } else {
            // 通知已开启
            if (!PushManager.isRecvMsg) {// 未接收推送消息
                PushManager.sIsShowPushMsgTips = true;
                if (SPUtil.isPushSwitchNotificationON(this)) {
                    // Posted to the bar so the red dot is drawn after the current setup pass, not
                    // during it.
                    binding.bottomTabBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // 通知开关也是开启
                            showNewsRedPot(true);
                        }
                    });
                }
            }
        }
        // Runs on every path, with isRecvMsg after any change made above.
        PushManager.getInstance().initPush(this, PushManager.isRecvMsg);
    }

    /**
     * 初始化其他数据
     */
    private void loadDataForUserEnterApp() {
        initSharePreferences();
        // The login fields are restored only in mode 1. Each read falls back to the current static
        // value, so a missing key leaves that value unchanged.
        GlobalDefines.sAPPMode = mSP.getInt("app_mode", 0);
        if (GlobalDefines.sAPPMode == 1) {
            GlobalDefines.sAccessToken = mSP.getString("login_user_accesstoken", GlobalDefines.sAccessToken);
            GlobalDefines.sLoginUserId = mSP.getInt("login_user_id", GlobalDefines.sLoginUserId);
            GlobalDefines.sIsOpenService = mSP.getInt("login_user_is_open_service", GlobalDefines.sIsOpenService);
            GlobalDefines.sEcsIP = mSP.getString("login_user_ecsip", GlobalDefines.sEcsIP);
            GlobalDefines.sEcsPort = mSP.getInt("login_user_ecsport", GlobalDefines.sEcsPort);
            GlobalDefines.sEcsIP2 = mSP.getString("login_user_ecsip2", GlobalDefines.sEcsIP2);
            GlobalDefines.sEcsPort2 = mSP.getInt("login_user_ecsport2", GlobalDefines.sEcsPort2);
            GlobalDefines.sUsername = mSP.getString("login_user_name", GlobalDefines.sUsername);
            GlobalDefines.sArea = mSP.getString("login_user_area", GlobalDefines.sArea);
            LogUtil.d("userPosition", "sp.getString():User_postion:" + GlobalDefines.sArea);

            LogUtil.i("test_xhm", "用户登录数据 mEcsPort2 = " + GlobalDefines.sUsername);
        }
        // 4g服务开通情况
        GlobalDefines.s4GDeviceIsSupportCloud = mSP.getInt("KEY_4G_IS_SUPPORT_CLOUD", 1);
        // 用户拥有的云服务
        GlobalDefines.sUserCloudVersion = mSP.getInt("KEY_CLOUD_SERVICE_VERSION", 1);
        // 积分开关
        GlobalDefines.sIsOpenIntegralSwitch = mSP.getBoolean("KEY_INTEGRAL_SWITCH", false);
        // 指令服务开关
        InstructionManager.getInstance().setServeSwitch(mSP.getBoolean("KEY_INSTRUCTION_SWITCH", false));

        // 初始化SDK接口
        SDKHelper.initAppToken(GlobalDefines.sAPPMode, GlobalDefines.sAPPMode == 1 ? GlobalDefines.sAccessToken : "");
        GlobalDefines.getServerList();
    }

    private void initWeChat() {
        // 仅登录模式下的V380Pro非定制版注册微信
        if (GlobalDefines.sAPPMode == 1 && GlobalConfiguration.sIsV380Pro && !GlobalConfiguration.sIsCustomized) {
            mWXApi = WXAPIFactory.createWXAPI(this, GlobalDefines.WECHAT_APP_ID, true);
            mWXApi.registerApp(GlobalDefines.WECHAT_APP_ID);
        }
    }

    private void initUserService() {
        // -1 means no value has been stored yet.
        GlobalDefines.sUserCloudServiceType = SPUtil.getAppSharePreferences(this).getInt("KEY_GET_USER_CLOUD_SERVICE", -1);
        GlobalDefines.sUserCloudServiceTimeType = SPUtil.getAppSharePreferences(this).getInt("KEY_GET_USER_CLOUD_SERVICE_TIME", -1);
    }

    /**
     * 初始化用户区域
     */
    private void initUserPosition() {
        if (GlobalDefines.sAPPMode == 1) {
            LogUtil.i("HomePageActivity", "run: initUserPosition -> userPosition: " + GlobalDefines.sArea);
            // Only runs in login mode when no area is set. A domestic build in Chinese sets "cn"
            // directly. Any other case forces the user to choose through the dialog.
            if (GlobalDefines.sArea == null || GlobalDefines.sArea.equals("")) {
                String currentLanguage = GlobalDefines.getLanguageType(this);
                LogUtil.i("HomePageActivity", "run: initUserPosition -> currentLanguage: " + currentLanguage);
                if (!GlobalConfiguration.sIsOversea && currentLanguage.equals("cn")) {
                    // 国内版 并且 选择的语言是中文  根据语言设置默认值
                    LogUtil.i("HomePageActivity", "run: initUserPosition -> 默认设置cn");
                    mArea = "cn";
                    startSetUserPosition(mArea);
                } else {
                    // 国内非中文，国际版  语言不是中文  让用户选择地区和国家
                    isShowUserPositionDialog = true;
                    showAreaSelectionDialog();
                }
            }
        }
    }

    /**
     * 网络状态变化广播器初始化
     */
    private void initNetworkChangeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        mNetworkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(mNetworkChangeReceiver, filter);
    }

    /**
     * 修改用户区域请求
     *
     * @param area
     */
    private void startSetUserPosition(String area) {
        LogUtil.d("WIFI_TAG", "40");
        // With no network only a toast is shown: no loading dialog and no request.
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
            return;
        }
        // Cancelling the loading dialog cancels the request. The callbacks then check isCanceled,
        // so a user cancel never produces a failure message.
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelSetUserPosition();
            }
        });
        // Results go out as message 10139: 10000 on success, with the stored position, and 10001
        // on failure. Network errors, empty bodies and null parses report -1, and server errors
        // report their error_code.
        OkHttpUtil.setUserPosition(area, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "run: setUserPosition -> onFailure -> exception: " + e.toString());
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = null;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        // A response body can be read only once, so it is kept here.
                        responseData = response.body().string();
                    }
                    if (responseData == null || call.isCanceled()) {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                        return;
                    }
                    LogUtil.i("HomePageActivity", "setUserPosition responseData: " + responseData);
                    try {
                        SetUserAreaJsonParse setUserAreaJsonParse = new Gson().fromJson(responseData, SetUserAreaJsonParse.class);
                        if (setUserAreaJsonParse != null) {
                            int result = setUserAreaJsonParse.getResult();
                            int errorCode = setUserAreaJsonParse.getError_code();
                            // Success needs both result and error_code to be 0.
                            if (result == 0 && errorCode == 0) {
                                String userPosition = setUserAreaJsonParse.getData().getUser_position();
                                sendMsg(10139, 10000, errorCode, userPosition);
                            } else {
                                sendFailureMsg(errorCode);
                            }
                        } else {
                            sendFailureMsg(-1);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        LogUtil.e("HomePageActivity", "setUserPosition exception: " + exception.toString());
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            private void sendFailureMsg(int errorCode) {
                sendMsg(10139, 10001, errorCode);
            }
        });
    }

    private void showAreaSelectionDialog() {
        mAreaSelectionDialog = new AreaSelectionDialog(this);
        mAreaSelectionDialog.setOnConfirmClickListener(new AreaSelectionDialog.OnConfirmClickListener() {
            @Override
            public void onClickConfirm(int position, AccountRegionInfo accountRegionInfo) {
                mArea = accountRegionInfo.getUserPosition();
                startSetUserPosition(mArea);
            }
        });
        // Not cancelable, so the user cannot leave without choosing a region.
        mAreaSelectionDialog.setCancelable(false);
        mAreaSelectionDialog.show();
    }

    @Override
    public void onBackPressed() {
        // When the bottom bar exists, this branch always returns. Back first closes the more menu.
        // If the new cloud storage fragment has ever been created, back goes to its web page
        // whichever tab is showing. Only after that does the app exit.
        if (binding.bottomTabBar != null) {
            if (binding.clMoreMenuLayout.getVisibility() == View.VISIBLE) {
                hideMoreMenu();
            } else if (mNewCloudStorageFragment != null) {// 新版云存储
                mNewCloudStorageFragment.webBackToMain();
            } else {
                exitApp(true);
            }
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment != null) {
            if (fragment instanceof AssistFragment) {
                ((AssistFragment) fragment).backMethod();
            } else if (fragment instanceof VideoSquareFragment) {
                VideoSquareFragment videoSquareFragment = (VideoSquareFragment) fragment;
                // In the video square, back returns to the main view when it is hidden and exits
                // only when the main view is already showing.
                if (videoSquareFragment.getVideoSquareMain() != null && videoSquareFragment.getVideoSquareMain().getVisibility() == View.GONE) {
                    videoSquareFragment.showMain();
                } else {
                    exitApp(true);
                }
            } else {
                exitApp(true);
            }
        } else {
            exitApp(true);
        }
    }

    /**
     * Called from web page JavaScript; data is only logged. Shared devices are left out. With none
     * a hint is shown, with exactly one it is used directly, and with several the user picks one.
     */
    @JavascriptInterface
    public void OpenNewPage(String data) {
        LogUtil.i("HomePageActivity","OpenNewPage " + data);

        List<DeviceInfo> deviceArrayList = new ArrayList<>();
        for (DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : DeviceManager.getInstance().getDeviceList()) {
            if (deviceInfoWithAlarmMessage.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                continue;
            }
            deviceArrayList.add(deviceInfoWithAlarmMessage);
        }
        if (deviceArrayList.isEmpty()) {
            showToast(getResources().getString(R.string.str_add_device_tips), Toast.LENGTH_SHORT);
        } else {
            if (deviceArrayList.size() == 1) {
                cloudDeviceInfo = deviceArrayList.get(0);
                startCheckDeviceBindingStatus(cloudDeviceInfo.getnDevID());
            } else {
                showSelectDeviceDialog(this, true, false, getResources().getString(R.string.str_select_device), deviceArrayList, (deviceInfo, isSelect) -> {
                    // The picker stays open until a device is actually chosen.
                    if (isSelect && deviceInfo != null) {
                        this.cloudDeviceInfo = deviceInfo;
                        startCheckDeviceBindingStatus(cloudDeviceInfo.getnDevID());
                        dismissSelectDeviceDialog();
                    } else {
                        showToast(getResources().getString(R.string.str_select_device), Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    }

    @JavascriptInterface
    public void OpenNewTlvPage(String data) {
        LogUtil.i("HomePageActivity","OpenNewTlvPage " + data);
        H5PayActivity.actionStart(this, data, 7);
    }

    // 开启组播
    public void openMulticast() {
        try {
            WifiManager manager = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            mMulticastLock = manager.createMulticastLock("multicast");
            mMulticastLock.acquire();
            isMulticastAcquired.set(true);
        } catch (Exception e) {
            // On any failure the lock is dropped and the flag cleared, so closeMulticast will not
            // try to release it.
            mMulticastLock = null;
            isMulticastAcquired.set(false);
        }
    }

    // 关闭组播
    public void closeMulticast() {
        try {
            if (mMulticastLock != null) {
                // compareAndSet makes the release happen at most once, even if this is called
                // again, and only while the lock is still held.
                if (mMulticastLock.isHeld() && isMulticastAcquired.compareAndSet(true, false)) {
                    mMulticastLock.release();
                }
            }
        } catch (Exception e) {
            LogUtil.e("HomePageActivity", "closeMulticast error: " + e.getMessage());
            isMulticastAcquired.set(false);
        }
    }

    public void loadShareNews() {
        LogUtil.d("WIFI_TAG", "run: loadShareNews");
        // Share news is loaded only in login mode.
        if (GlobalDefines.sAPPMode == 1) {
            startLoadShareNews(0);
        }
    }

    private void startLoadShareNews(int requestByUser) {
        initSharePreferences();
        // The stored message version defaults to 0. After a successful response with a body,
        // mFirstRequest is reset to 0 for later requests.
        int msgVersion = mSP.getInt("KEY_MY_MESSAGE_MSG_VER", 0);
        String accessToken = GlobalDefines.sAccessToken;
        OkHttpUtil.loadShareNews2(this, accessToken, msgVersion, mFirstRequest, requestByUser, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "run: loadShareNews -> onFailure -> exception: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = null;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (responseData == null || call.isCanceled()) {
                        return;
                    }
                    LogUtil.i("HomePageActivity", "run: loadShareNews -> onResponse -> responseData: " + responseData);
                    mFirstRequest = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("msgData", responseData);
                    // Carries the token the request was made with, which may no longer equal
                    // sAccessToken by the time message 10412 is handled.
                    bundle.putString("request_token", accessToken);
                    sendMsgWithBundle(10412, 10000, 0, bundle);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        LogUtil.i("HomePageActivity", "run: onStart");
        LogUtil.d("HomePageActivity", "run: loadShareNews 04");
        loadShareNews();
        // Removing the callback first keeps repeated onStart calls from stacking runnables. The
        // next run comes after 60000 ms, which is 60 s.
        mBaseActivityHandler.removeCallbacks(mLoadShareNewsRunnable);
        mBaseActivityHandler.postDelayed(mLoadShareNewsRunnable, 60000L);
        // The zone index defaults to 0 when no area selection is stored.
        Functions.setZoneIndex(SPUtil.getAppSharePreferences(this).getInt("KEY_AREA_SELECT", 0));
        super.onStart();
    }

    @Override
    protected void onStop() {
        stopBLEDeviceSearch();
        // Undoes what onStart began: the pending share-news request and the delayed runnable are
        // both cancelled while the screen is hidden.
        OkHttpUtil.cancelLoadShareNews2();
        mBaseActivityHandler.removeCallbacks(mLoadShareNewsRunnable);
        if (isFinishing()) {
            LogUtil.e("HomePageActivity", "onStop removeCallbacks mLoadShareNewsRunnable");
        }
        super.onStop();
    }

    public void showOrHideBottomBar(boolean isShow) {
        // May be called when the binding or its bottom bar is absent; it then does nothing.
        if (binding == null || binding.bottomTabBar == null) {
            return;
        }
        if (isShow) {
            binding.bottomTabBar.setVisibility(View.VISIBLE);
        } else {
            binding.bottomTabBar.setVisibility(View.GONE);
        }
    }

}
