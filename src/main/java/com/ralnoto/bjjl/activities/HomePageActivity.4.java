package com.ralnoto.bjjl.activities;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.MeFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.InfoCollectManager;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {
    // 为 true 时，更新列表数据时会重新开启在线状态查询
    public static boolean sIsFirstLoadShareMsgOrAddShareDevice = true;
    // 设备列表 Fragment 页
    private DeviceListFragment mDeviceListFragment;
    private MeFragment mMeFragment;

    // 底部切换控制条中，对应的 Tab 标签选中时的图片素材
    private int[] mTabIconSelectRes;
    // 底部切换控制条中，对应的 Tab 标签未被选中时的图片素材
    private int[] mTabIconNormalRes;
    // 网络变化监听广播接收器
    private NetworkChangeReceiver mNetworkChangeReceiver;
    private WifiManager.MulticastLock mMulticastLock;
    private SharedPreferences mSP;

    private View decorView;
    private int option;
    private boolean isDarkStatusBar;

    /**
     * 标记是否需要更新设备列表数据
     */
    private boolean mNeedUpdateListDataAndUI;
    private DeviceInfo cloudDeviceInfo;
    private boolean isSwitchCloudService;
    /**
     * 当前选中的页面索引
     */
    private int mCurrentIndex;

    public void startCheckDeviceBindingStatus(int userId) {
        LogUtil.d("HomePageActivity", "36");
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            showLoadDialogWithCancelControl(false, false, getResources().getString(R.string.str_binding_device), null);
            OkHttpUtil.checkDeviceBindingStatusNew(userId, new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // A cancelled call sends no message at all, so a cancel produces neither
                    // success nor failure.
                    if (!call.isCanceled()) {
                        sendFailureMsg(101, -1, -1000);
                    }
                }

                @Override
                public void onResponse(final Call call, final Response response) {
                    if (response.isSuccessful()) {
                        String responseDatas = null;
                        try {
                            if (response.body() != null) {
                                responseDatas = response.body().string();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            sendFailureMsg(102, -1, -1001);
                        }
                        LogUtil.i("HomePageActivity", "run: 步骤1 -> responseDatas = " + responseDatas);
                        if (responseDatas != null && !call.isCanceled()) {
                            try {

                                JSONObject resultJson = new JSONObject(responseDatas);
                                int result = resultJson.getInt("result");
                                int errorCode = resultJson.getInt("error_code");
                                LogUtil.i("HomePageActivity", "步骤1：result = " + result + ", errorCode = " + errorCode);
                                // This specific result and error pair is reported as a successful
                                // outcome with status 1000, not as a failure.
                                if (result == 10005 && errorCode == 25003) {
                                    sendSuccessfulMsg(1000);
                                } else if (result == 0 && errorCode == 0) {
                                    int queryUserID = resultJson.getInt("userid");
                                    String queryType = resultJson.getString("type");
                                    int recordType = resultJson.optInt("record_type");
                                    LogUtil.i("HomePageActivity", "步骤1查询结果：已绑定，userID = ," +
                                            "type = " + queryType + ", recordType=" + recordType);
                                    // The device is bound, but to another account, so this reports
                                    // status 1001 rather than checking the record type.
                                    if (queryUserID == GlobalDefines.sLoginUserId) {
                                        // The bits are checked in priority order 4, then 1, then
                                        // 2, so a value with several bits set takes the first
                                        // match. For example, recordType 5 (4|1) reports 1003 and
                                        // 3 (1|2) reports 1002. A value with none of these bits,
                                        // such as 8 or the 0 that optInt returns when the field is
                                        // absent, is reported as failure -1004.
                                        boolean isFix = (recordType & 4) == 4;
                                        boolean isScan = (recordType & 1) == 1;
                                        boolean isService = (recordType & 2) == 2;
                                        if (isFix) {
                                            sendSuccessfulMsg(1003);
                                        } else if (isScan) {
                                            sendSuccessfulMsg(1002);
                                        } else if (isService) {
                                            sendSuccessfulMsg(1002);
                                        } else {
                                            sendFailureMsg(103, -1, -1004);
                                        }
                                    } else {
                                        sendSuccessfulMsg(1001);
                                    }
                                } else {
                                    sendFailureMsg(103,
                                            result,
                                            errorCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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

                // msgId, resultCode and errorCode only go to the collected cloud-service info and
                // log upload. The handler always gets 10100/10001 with -1, so callers cannot tell
                // failure causes apart.
                private void sendFailureMsg(int msgId, int resultCode, int errorCode) {
                    InfoCollectManager.saveCloudServiceInfo(0, msgId, resultCode, errorCode);
                    LogCollectManager.submitCloudServiceLogInfo();
                    HomePageActivity.this.sendMsg(10100, 10001, -1);
                }

                // The status value (1000 to 1003) reaches the handler as the third argument of
                // 10100/10000.
                private void sendSuccessfulMsg(int status) {
                    HomePageActivity.this.sendMsg(10100, 10000, status);
                }
            });
        } else {
            // With no network, the same failure message is sent immediately, with no loading
            // dialog and nothing collected or logged.
            sendMsg(10100, 10001, -1);
        }
    }

    /**
     * 401 goes to token handling, 28005 shows the record-not-found text, and every other code,
     * including -1, shows the generic failure text.
     */
    private void handleShareOperationFailure(int errorCode) {
        switch (errorCode) {
            case 401:
                handleToken401();
                break;
            case 28005:
                showToast(getResources().getString(R.string.str_my_message_handle_record_not_found), Toast.LENGTH_SHORT);
                break;
            default:
                showToast(getResources().getString(R.string.str_my_message_handle_failed), Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * 设备列表页可见或首次加载时更新列表数据到 UI 上，否则标记为待更新
     */
    private void updateListDataAndUI() {
        // On first load the update runs even when the list page is hidden. The static flag is
        // cleared below, so only that first pass can restart the online-state check.
        if ((mDeviceListFragment != null && mDeviceListFragment.isVisible()) || sIsFirstLoadShareMsgOrAddShareDevice) {
            LogUtil.i("xdt_test_20211014", "updateListDataAndUI = true");
            LogUtil.i("HomePageActivity", "run: HomePagerActivity -> updateListDataAndUI -> sIsFirstLoadShareMsgOrAddShareDevice = " + sIsFirstLoadShareMsgOrAddShareDevice);
            mDeviceListFragment.updateListDataAndUI(false);
            if (sIsFirstLoadShareMsgOrAddShareDevice) {
                sIsFirstLoadShareMsgOrAddShareDevice = false;
                // The online-state check is only restarted when there is at least one device.
                if (mDeviceListFragment != null && !DeviceManager.getInstance().isDeviceListEmpty()) {
                    LogUtil.e("HomePageActivity", "run: HomePagerActivity -> updateListDataAndUI -> 重新开启在线状态查询");
                    mDeviceListFragment.reStartOnlineStateCheck();
                }
            }
            LogUtil.i("LYQ_TEST","updateListDataAndUI_8");
        } else {
            LogUtil.i("xdt_test_20211014", "updateListDataAndUI = false");
            // The update is deferred. changeFragment(0) consumes this flag when the list page is
            // shown again.
            mNeedUpdateListDataAndUI = true;
        }
    }

    private void shareHander(String state, int id, String deviceID) {
        // Any state other than "del" or "add" is ignored without feedback.
        if ("del".equals(state) || "add".equals(state)) {
            // The isValidDeviceID check comes first and && short-circuits, so parseInt only runs
            // on an ID that passed validation. An add for a device already in the list is refused
            // locally without any request.
            if (("add".equals(state) && DeviceManager.getInstance().isValidDeviceID(deviceID) && DeviceManager.getInstance().isDeviceExistInList(Integer.parseInt(deviceID)))) {
                showToast(getString(R.string.str_my_message_handle_failed_exist, deviceID), Toast.LENGTH_SHORT);
                return;
            }
            LogUtil.i("LoadingTAG", "run: HomePageActivity -> showLoading 0");
            // Cancelling the dialog cancels the request. The callbacks check isCanceled so a
            // cancelled request posts no result.
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelHandleShareDevice();
                }
            });
            OkHttpUtil.handleShareDevice(state, id, new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("HomePageActivity", "run: handleShareDevice -> onFailure -> exception: " + e.toString());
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
                            LogUtil.i("HomePageActivity", "run: handleShareDevice -> onResponse -> responseData: " + responseData);
                            try {
                                JSONObject object = new JSONObject(responseData);
                                int result = object.getInt("result");
                                int errorCode = object.getInt("error_code");
                                if (result == 0 && errorCode == 0) {
                                    // On success the third argument is always 0, because both
                                    // result and error_code were 0.
                                    sendMsg(10135, 10000, errorCode);
                                } else {
                                    // The server's error_code is passed through so
                                    // handleShareOperationFailure can map 401 and 28005. Transport
                                    // and parse failures use -1, which ends up in the default
                                    // toast.
                                    sendFailureMsg(errorCode);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.e("HomePageActivity", "run: shareHander -> onResponse -> exception: " + e.toString());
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
                    sendMsg(10135, 10001, errorCode);
                }
            });
        }
    }

    /**
     * 刷新底部切换控件中的红点，并同步个人中心页的红点
     *
     * @param isShow 为 true 时展示红点
     */
    private void showNewsRedPot(boolean isShow) {
        refreshTabRedPot();
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // instanceof is already false for null. The fragment currently in the container is
        // preferred over the cached mMeFragment.
        if (currentFragment != null && currentFragment instanceof MeFragment) {
            MeFragment currentMeFragment = (MeFragment) currentFragment;
            currentMeFragment.showRedPot(isShow);
        } else if (mMeFragment != null && mMeFragment.isVisible()) {
            mMeFragment.showRedPot(isShow);
        }
    }

    /**
     * 判断底部最后一个 Tab 上的红点是否正在显示
     *
     * @return 红点可见时为 true
     */
    public boolean getRedPotShowStatus() {
        boolean isShow = false;
        if (binding != null && binding.bottomTabBar != null) {
            // This relies on the last tab being the "me" tab, which is the third tab added in
            // initBottomTabBar.
            View v = binding.bottomTabBar.getTabAt(binding.bottomTabBar.getTabCount() - 1).getCustomView();
            ImageView imageView = ((ImageView) v.findViewById(R.id.iv_red_pot));
            if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
                isShow = true;
            }
        }
        return isShow;
    }

    @Override
    protected void onDestroy() {
        mMulticastLock = null;
        // The receiver is unregistered before super.onDestroy, and the global sync flag is reset
        // so a new instance starts from local data again.
        unregisterReceiver(mNetworkChangeReceiver);
        GlobalDefines.sIsSynchronizeDeviceFormLocalData = false;

        isNeedConnectMQ = false;
        LogUtil.i("HomePageActivity", "HomePageActivity onDestroy");
        cancelSdkAdTypeCallBackTimer();
        cancelAdRequestCallBackTimer();
        cancelAdClosedCallBackTimer();
        unsignWeChat();
        stopChcekDoorBellMsg();

        super.onDestroy();
    }

    private void initLightStatusBar() {
        // LAYOUT_FULLSCREEN with LAYOUT_STABLE draws content under the status bar. The LIGHT flags
        // request dark icons.
        option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        if (null == decorView) {
            decorView = getWindow().getDecorView();
        }
        decorView.setSystemUiVisibility(option);
        // Only on API 35 and later the bottom bar is padded by the navigation bar height. For
        // example, a 48 px bar gives 48 px of bottom padding. The insets are returned unconsumed
        // so child views still receive them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    // 获取导航条的高度
                    int navHeight = bars.bottom;
                    binding.bottomTabBar.setPadding(0, 0, 0, navHeight);
                    return insets;
                }
            });

            setStatusBarTextColor(decorView, true);
        }
        // This records which variant was last applied.
        isDarkStatusBar = false;
    }

    private void initDarkStatusBar() {
        // Without the two LIGHT flags the system bar icons are drawn light, for dark content
        // behind them.
        option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

        if (null == decorView) {
            decorView = getWindow().getDecorView();
        }
        decorView.setSystemUiVisibility(option);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
                    // 获取导航条的高度
                    int navHeight = bars.bottom;
                    binding.bottomTabBar.setPadding(0, 0, 0, navHeight);
                    return insets;
                }
            });
        }
        isDarkStatusBar = true;
    }

    private void initBottomTabBar() {
        // 10 is used when the switch value was never saved.
        GlobalDefines.sPlaza = mSP.getInt("KEY_PLAZA_SWITCH", 10);
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;

        binding.bottomTabBar.setSelectedTabIndicatorHeight(0);
        binding.bottomTabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                isSwitchBackground = false;
                LogUtil.i("DoorBellMsgTAG", "HomepageActivity onTabSelected isSwitchBackground = " + isSwitchBackground);
                int currentIndex = tab.getPosition();
                // Index 1 is the cloud-service tab.
                isSwitchCloudService = currentIndex == 1;
                LogUtil.i("HomePageActivity", "run: getUserCloudServiceType -> onTabSelected = " + currentIndex + ", isSwitchCloudService = " + isSwitchCloudService);
                View tabViewSelect = binding.bottomTabBar.getTabAt(currentIndex).getCustomView();
                TextView tvTabTextSelect = (TextView) tabViewSelect.findViewById(R.id.tv_tab_text);
                tvTabTextSelect.setTextColor(getResources().getColor(R.color.ColorBlue));
                ImageView ivTabIconSelect = (ImageView) tabViewSelect.findViewById(R.id.iv_tab_icon);
                // mTabIconSelectRes and mTabIconNormalRes are indexed by tab position, so each
                // needs at least three entries.
                ivTabIconSelect.setImageResource(mTabIconSelectRes[currentIndex]);

                LogUtil.i("LoadingTAG", "changerFragment 00");
                // Any pending switch driven by the cloud-service type lookup is stopped first so
                // it does not override this selection.
                stopChangeFragmentAfterGetUserCloudServiceType();

                changeFragment(currentIndex);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int currentIndex = tab.getPosition();
                LogUtil.i("xdt_test_20210918_3", "onTabUnselected = " + currentIndex);
                View tabViewUnselect = binding.bottomTabBar.getTabAt(currentIndex).getCustomView();
                TextView tvTabTextUnselect = (TextView) tabViewUnselect.findViewById(R.id.tv_tab_text);
                tvTabTextUnselect.setTextColor(getResources().getColor(R.color.ColorGrayHeavy));
                ImageView ivTabIconUnselect = (ImageView) tabViewUnselect.findViewById(R.id.iv_tab_icon);
                ivTabIconUnselect.setImageResource(mTabIconNormalRes[currentIndex]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The view is inflated without a parent; TabLayout supplies its layout params when the tab
        // is added.
        View tabViewDevice = LayoutInflater.from(this).inflate(R.layout.tab_bottom_bar_view, null);
        ((ImageView) tabViewDevice.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.nav_btn_profile_nor);
        ((TextView) tabViewDevice.findViewById(R.id.tv_tab_text)).setText(R.string.str_device_list);
        tabViewDevice.findViewById(R.id.iv_red_pot).setVisibility(View.GONE);

        View tabViewUCloud = LayoutInflater.from(this).inflate(R.layout.tab_bottom_bar_view, null);
        ((ImageView) tabViewUCloud.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.nav_btn_cloud_nor);
        ((TextView) tabViewUCloud.findViewById(R.id.tv_tab_text)).setText(R.string.str_fragment_ucloud);
        tabViewUCloud.findViewById(R.id.iv_red_pot).setVisibility(View.GONE);

        // The mark label is shown only when the app mode is non-zero and the mark text is not
        // empty.
        if (GlobalDefines.sAPPMode != 0) {
            if (!GlobalDefines.mark.equals("")) {
                TextView tvMark = tabViewUCloud.findViewById(R.id.tv_mark);
                tvMark.setVisibility(View.VISIBLE);
                tvMark.setText(GlobalDefines.mark);
            }
        }

        View tabViewMe = LayoutInflater.from(this).inflate(R.layout.tab_bottom_bar_view, null);
        ((ImageView) tabViewMe.findViewById(R.id.iv_tab_icon)).setImageResource(R.drawable.nav_btn_profile_nor);
        ((TextView) tabViewMe.findViewById(R.id.tv_tab_text)).setText(R.string.str_me);
        tabViewMe.findViewById(R.id.iv_red_pot).setVisibility(View.GONE);

        // Tab order fixes the indices used everywhere: 0 is the device list, 1 is cloud service, 2
        // is me. The icon arrays must follow the same order. The listener is registered before the
        // first addTab, which auto-selects that tab, so the listener runs for index 0.
        binding.bottomTabBar.addTab(binding.bottomTabBar.newTab().setCustomView(tabViewDevice));
        binding.bottomTabBar.addTab(binding.bottomTabBar.newTab().setCustomView(tabViewUCloud));
        binding.bottomTabBar.addTab(binding.bottomTabBar.newTab().setCustomView(tabViewMe));
    }

    /**
     * 根据索引切换要显示的页面
     *
     * @param currentIndex 如果值为：
     *                     -1：直接展示云服务页
     *                     0：切换到设备列表
     *                     1：切换到云服务页
     *                     2：切换到个人中心页
     */
    public void changeFragment(int currentIndex) {
        // The index is stored even when it is -1.
        mCurrentIndex = currentIndex;

        LogUtil.e("HomePageActivity", "changeFragment index = " + currentIndex);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        // This path returns without committing here. The transaction, already holding the hide
        // calls, is handed to showCloudServiceFragment with fixed type values 10, 10.
        if (currentIndex == -1) {
            LogUtil.e("HomePageActivity", "showCloudServiceFragment 01");
            showCloudServiceFragment(transaction, 10, 10, true);
            return;
        }
        switch (currentIndex) {
            case 0:
                if (mDeviceListFragment == null) {
                    mDeviceListFragment = DeviceListFragment.newInstance();
                    transaction.add(R.id.fl_container, mDeviceListFragment);
                } else {
                    transaction.show(mDeviceListFragment);
                }
                // commitAllowingStateLoss avoids an exception when switching after state is saved,
                // at the cost of possibly losing this change on restore.
                transaction.commitAllowingStateLoss();
                // The flag is cleared before posting so repeated switches queue only one update.
                // The one-second delay runs after the commit, and the isFinishing check skips it
                // if the activity is closing.
                if (mNeedUpdateListDataAndUI && mBaseActivityHandler != null) {
                    mNeedUpdateListDataAndUI = false;
                    mBaseActivityHandler.postDelayed(() -> {
                        if (isFinishing()) {
                            return;
                        }
                        updateListDataAndUI();
                    }, 1000);
                }
                break;
            case 1:
                // When cloudDeviceInfo is set, the bind-service dialog is suppressed for this
                // switch.
                if (cloudDeviceInfo != null) {
                    GlobalDefines.sShowBindServiceDialog = false;
                }
                // The type is read before getUserCloudServiceType runs. In mode 1 with an unknown
                // type (-1), the fragment is not shown here and this method commits nothing on
                // this branch.
                int tempCloudSRVType = GlobalDefines.sUserCloudServiceType;
                if (GlobalDefines.sAPPMode == 1) {
                    LogUtil.i("LoadingTAG", "run: getUserCloudServiceType 01");
                    getUserCloudServiceType(tempCloudSRVType);
                }
                // In mode 0 the cloud page is always shown, using the current global type and time
                // type.
                if (GlobalDefines.sAPPMode == 0 || tempCloudSRVType != -1) {
                    LogUtil.e("HomePageActivity", "showCloudServiceFragment 02");
                    showCloudServiceFragment(transaction, GlobalDefines.sUserCloudServiceType, GlobalDefines.sUserCloudServiceTimeType, false);
                }
                break;
            case 2:
                if (mMeFragment == null) {
                    mMeFragment = MeFragment.newInstance();
                    transaction.add(R.id.fl_container, mMeFragment);
                } else {
                    transaction.show(mMeFragment);
                }
                transaction.commitAllowingStateLoss();
                break;
        }
    }
}
