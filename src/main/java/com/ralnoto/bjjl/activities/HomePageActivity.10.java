package com.ralnoto.bjjl.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.GetPermissionDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.SearchNearbyDeviceDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.ImageAdDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.BatchCheckOtaResponse;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.OtaInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.libpag.PAGFile;
import org.libpag.PAGView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {

    private boolean isShowNewsRedPot;
    private WifiManager mWifiManager;

    private boolean isDarkMode;

    private ImageAdDialog mImageAdDialog;

    private GetPermissionDialog mGetDiscoverNearbyDevicesPermissionDialog;

    private DeviceListFragment mDeviceListFragment;

    public interface MoreMenuClickListener {
        void onClickAddDevice();

        void onClickSearchDevice();

        void onClickMsgCenter();
    }

    /**
     * Blocking dialog for a disabled app version: it cannot be dismissed by touching outside, so
     * the user must either upgrade or quit. The url is the download page used when the store route
     * is not taken.
     */
    private void showAppVersionUpgradeTips(String url) {
        new CommonBottomDialog(activity())
            .setCancelText(getResources().getString(R.string.str_common_setting_exit))
            .setCanCancelOutsize(false)
            .setConfirmText(getResources().getString(R.string.upgrade_version))
            .setTitleText(getResources().getString(R.string.the_version_been_disabled))
            .setContentText(getResources().getString(R.string.system_security_upgrade_cur_version_disabled_please_install_new_version))
            .setContentTextGravity(Gravity.START)
            .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                @Override
                public void onClickConfirm(CommonBottomDialog dlg) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Overseas builds that have the Play Store app installed open the store
                    // listing chosen by sIsV380Pro. Every other case opens the given url directly.
                    if (GlobalConfiguration.sIsOversea
                            && Functions.isAppPackageInstall(activity(), "com.android.vending")) {
                        intent.setData(Uri.parse(GlobalConfiguration.sIsV380Pro ? "https://play.google.com/store/apps/details?id=com.ralnoto.bjjl" : "https://play.google.com/store/apps/details?id=com.ralnoto.v380"));
                        intent.setPackage("com.android.vending");
                        // The store app may be installed but unable to handle the intent. In that
                        // case the url is used and the package is cleared, so any app that handles
                        // ACTION_VIEW can open it.
                        if (intent.resolveActivity(activity().getPackageManager()) == null) {
                            intent.setData(Uri.parse(url));
                            intent.setPackage(null);
                        }
                    } else {
                        intent.setData(Uri.parse(url));
                    }

                    startActivity(intent);
                }

                @Override
                public void onClickCancel() {
                    // Quitting closes every activity, because the disabled version must not stay
                    // usable.
                    ActivityManager.getActivityManager().finishAllActivity();
                }
            }).show();
    }

    public void showButtomTabBar() {
        if (binding.bottomTabBar != null) {
            binding.bottomTabBar.setVisibility(View.VISIBLE);
        }
        if (binding.viewLineButtomBar != null) {
            binding.viewLineButtomBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideButtomTabBar() {
        if (binding.bottomTabBar != null) {
            binding.bottomTabBar.setVisibility(View.GONE);
        }
        if (binding.viewLineButtomBar != null) {
            binding.viewLineButtomBar.setVisibility(View.GONE);
        }
    }

    /**
     * The overlay is padded by the status bar height because the layout is drawn under it. When
     * the listener is null, click handlers from an earlier call stay in place.
     */
    public void showMoreMenu(MoreMenuClickListener listener) {
        binding.clMoreMenuLayout.setPadding(0, getStatusBarHeight(), 0, 0);
        binding.clMoreMenuLayout.setVisibility(View.VISIBLE);
        // When no navigation bar is visible, it is kept hidden so the overlay covers the whole
        // screen.
        if (!hasVisibleNavigationBar) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

        binding.ivMenuMsgRedDot.setVisibility(GlobalDefines.isShowTips() ? View.VISIBLE : View.GONE);

        if (listener != null) {
            binding.clMenuAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each menu item runs its action first and then closes the menu.
                    listener.onClickAddDevice();
                    hideMoreMenu();
                }
            });

            binding.clMenuSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickSearchDevice();
                    hideMoreMenu();
                }
            });

            binding.clMenuMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClickMsgCenter();
                    hideMoreMenu();
                }
            });
        }
    }

    private void hideMoreMenu() {
        binding.clMoreMenuLayout.setVisibility(View.GONE);
        // Dark mode keeps only the fullscreen layout flag. Light mode also asks for dark status
        // and navigation bar icons. The same rule is used in closeIntegralGuide.
        final int visibility = isDarkMode ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }

    private void initIntegralGuide() {
        LogUtil.i("HomePageActivity", "initIntegralGuide");
        if (!isSupportIntegral()) {
            return;
        }

        if (SPUtil.isNeedShowIntegralGuide(this)) {
            binding.llGuideLayout.setPadding(0, getStatusBarHeight(), 0, 0);
            binding.clGuideLayout1.setVisibility(View.VISIBLE);
            if (!hasVisibleNavigationBar) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            PAGFile pagFile = PAGFile.Load(getAssets(), GlobalDefines.isDomesticAccount() ? "integral_pag.pag" : "integral_pag_oversea.pag");
            binding.pivIntegralEntrance.setComposition(pagFile);
            // A repeat count of -1 loops the animation until it is paused in closeIntegralGuide.
            binding.pivIntegralEntrance.setRepeatCount(-1);
            binding.pivIntegralEntrance.play();
            binding.pivIntegralEntrance.addListener(new PAGView.PAGViewListener() {
                @Override
                public void onAnimationStart(PAGView pagView) {

                }

                @Override

                public void onAnimationEnd(PAGView pagView) {

                }

                @Override
                public void onAnimationCancel(PAGView pagView) {

                }

                @Override
                public void onAnimationRepeat(PAGView pagView) {

                }

                @Override
                public void onAnimationUpdate(PAGView pagView) {
                    // Only for domestic accounts: while the looping animation is between progress
                    // 0.561 and 0.81768, it jumps to 0.81768. For example, progress 0.6 becomes
                    // 0.81768, so that span is skipped on every loop.
                    if (GlobalDefines.isDomesticAccount()) {
                        double progress = pagView.getProgress();
                        if (progress > 0.561 && progress < 0.81768) {
                            pagView.setProgress(0.81768);
                        }
                    }
                }
            });

            // Only the first guide page is shown, and the profile guide is hidden so the two
            // guides never overlap.
            binding.clGuideLayout2.setVisibility(View.GONE);

            binding.llGuideLayout.setVisibility(View.VISIBLE);
            binding.clGuideLayoutProfile.setVisibility(View.GONE);
        }
    }

    private void initIntegralGuideProfile() {
        if (!isSupportIntegral()) {
            return;
        }

        if (SPUtil.isNeedShowIntegralGuideProfile(this)) {
            Typeface fromAsset = Typeface.createFromAsset(getResources().getAssets(), "AlimamaShuHeiTi-Bold.ttf");
            binding.tvIntegral.setTypeface(fromAsset);
            binding.tvIntegralTips.setText(getResources().getString(GlobalDefines.isDomesticAccount() ? R.string.desc_integral_center : R.string.guide_page_tips2));

            binding.clGuideLayoutProfile.setVisibility(View.VISIBLE);

            // The profile guide and the home guide are mutually exclusive.
            binding.llGuideLayout.setVisibility(View.GONE);
        }
    }

    private void closeIntegralGuide() {
        binding.llGuideLayout.setVisibility(View.GONE);
        final int visibility = isDarkMode ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        // The animation loops forever, so it is paused when the guide is hidden.
        binding.pivIntegralEntrance.pause();

        // Records in preferences that the guide was closed.
        SPUtil.closeIntegralGuide(this);
    }

    private void closeIntegralGuideProfile() {
        binding.clGuideLayoutProfile.setVisibility(View.GONE);
        final int visibility = isDarkMode ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(visibility);

        SPUtil.closeIntegralGuideProfile(this);
    }

    private void refreshTabRedPot() {
        ImageView ivRedPot = null;
        // The tab at index 2 or its custom view may not exist yet. Every step is null-checked, and
        // without the view this method does nothing.
        if (binding != null && binding.bottomTabBar != null && binding.bottomTabBar.getTabAt(2) != null && binding.bottomTabBar.getTabAt(2).getCustomView() != null) {
            ivRedPot = binding.bottomTabBar.getTabAt(2).getCustomView().findViewById(R.id.iv_red_pot);
        }

        if (ivRedPot != null) {
            LogUtil.i("HomePageActivity", "refreshTabRedPot isShowNewsRedPot = " + isShowNewsRedPot);
            boolean bUnread = ImManager.getInstance(this).getUnread(4) > 0;
            // The dot shows if either the news flag is set or type 4 has unread messages.
            ivRedPot.setVisibility(isShowNewsRedPot || bUnread ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新设备卡片的消息中心红点提示
     */
    public void refreshAlarmMsgRedDot(DeviceInfo deviceInfo) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.notifyDeviceListData(3, 0, deviceInfo);
        }
    }

    /**
     * 获取当前连接wifi的名称
     */
    public String getCurrentWiFiName() {
        // Returns null when there is no WifiManager, no connection info or no SSID.
        String name = null;
        if (mWifiManager == null){
            return name;
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return name;
        }
        name = info.getSSID();
        if (name == null) {
            return name;
        }
        // getSSID returns UTF-8 names wrapped in double quotes, so every quote character is
        // removed. For example, "Home" with quotes becomes Home.
        name = name.replace("\"", "");
        return name;
    }

    public void dismissSearchNearbyDeviceDialog() {
        SearchNearbyDeviceDialog fragment = (SearchNearbyDeviceDialog) getSupportFragmentManager().findFragmentByTag(SearchNearbyDeviceDialog.class.getCanonicalName());
        if (fragment != null) {
            // Allows dismissal even after the activity state has been saved, where a plain dismiss
            // would throw.
            fragment.dismissAllowingStateLoss();
        }
    }

    public boolean isShowingADDialog() {
        return mImageAdDialog != null && mImageAdDialog.isShowing();
    }

    /**
     * 判断是否有搜索附近设备所需的权限，且GPS、WiFi、蓝牙均已打开
     */
    public boolean hasPermissionsDiscoverNearbyDevices() {
        // All four conditions are required: Bluetooth and location permissions, plus GPS, WiFi and
        // Bluetooth switched on. Each one is logged so a failed search can be traced to its cause.
        boolean hasPermission = EasyPermissions.hasPermissions(this, concat(BluetoothUtils.getBlueToothPermissions(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}));
        boolean isWifiOpen = checkWifiSwitchStatus(this);
        boolean isGpsOpen = getGpsStatus(this);
        boolean isBluetoothOpen = BluetoothUtils.isBlueToothOpen();
        LogUtil.d("HomePageActivity", "hasPermissionsDiscoverNearbyDevices: hasPermission=" + hasPermission + ", isGpsOpen=" + isGpsOpen + ", isWifiOpen=" + isWifiOpen + ", isBluetoothOpen=" + isBluetoothOpen);
        return hasPermission && isGpsOpen && isWifiOpen && isBluetoothOpen;
    }

    /**
     * 检查搜索附近设备所需的权限
     */
    @AfterPermissionGranted(122)
    public boolean checkPermissionsDiscoverNearbyDevices() {
        LogUtil.d("HomePageActivity", "checkPermissionsDiscoverNearbyDevices: call.");

        // Only one permission dialog at a time. A repeated call while it is still open returns
        // false and does nothing else.
        if (mGetDiscoverNearbyDevicesPermissionDialog != null && !mGetDiscoverNearbyDevicesPermissionDialog.isDismiss()) {
            LogUtil.i("HomePageActivity", "checkPermissionsDiscoverNearbyDevices 正在处理上一次权限申请2");
            return false;
        }

        boolean isGranted = hasPermissionsDiscoverNearbyDevices();
        if (!isGranted) {
            GetPermissionDialog.PermissionDialogState state = new GetPermissionDialog.PermissionDialogState(true, true, true,
                R.string.permission_description_content_search_nearby_devices,
                R.string.device_list_add_device_permission_dialog_title, 1);
            mGetDiscoverNearbyDevicesPermissionDialog = GetPermissionDialog.newInstance(state);
            mGetDiscoverNearbyDevicesPermissionDialog.setOnDismissListener(new GetPermissionDialog.onDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog, boolean isGrant) {
                    doOnCheckPermissionsDiscoverNearbyDevicesFinish(isGrant);
                    // Cleared after dismissal so that the next check can show a new dialog.
                    mGetDiscoverNearbyDevicesPermissionDialog = null;
                }
            });
            mGetDiscoverNearbyDevicesPermissionDialog.show(getSupportFragmentManager(), mGetDiscoverNearbyDevicesPermissionDialog.getClass().getCanonicalName());
            return false;
        }
        doOnCheckPermissionsDiscoverNearbyDevicesFinish(true);
        return true;
    }

    private void doOnCheckPermissionsDiscoverNearbyDevicesFinish(boolean isGrant) {
        LogUtil.d("HomePageActivity", "doOnCheckPermissionsDiscoverNearbyDevicesFinish() called with: isGrant = [" + isGrant + "]");
        // A denial leaves the add-device permission tips unchanged.
        if (isGrant) {
            if (mDeviceListFragment != null) {
                mDeviceListFragment.setAddDevicePermissionTipsVisibility(View.GONE);
            }
        }
    }

    public List<OtaInfo> otaInfoList;
    public boolean isRequestingOta = false;

    /**
     * Runs on its own thread because it loads devices from the database. The device filter must
     * match the one in refreshIotOtaResult, or flags would be computed for devices that were never
     * queried.
     */
    public void batchCheckDeviceOTA() {
        new Thread(() -> {
            DeviceManager.getInstance().loadAllDevicesFromDB();
            List<Integer> deviceIdList = new ArrayList<>();
            try {
                for (DeviceInfoWithAlarmMessage deviceInfo : DeviceManager.getInstance().getDeviceList()) {
                    if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (!deviceInfo.isLanPassMode()) && (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD) && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                        deviceIdList.add(deviceInfo.getnDevID());
                    }
                }
            } catch (ConcurrentModificationException e) {
                LogUtil.e("HomePageActivity", "batchCheckDeviceOTA DeviceManager.getInstance().getDeviceList() is modified");
                return;
            }
            // No eligible devices means no request is sent, and isRequestingOta stays false.
            if (deviceIdList.isEmpty()) {
                return;
            }
            // Set before the request and reset in both callbacks, so it is true only while a
            // request is in flight.
            isRequestingOta = true;
            OkHttpUtils.batchCheckDeviceOTA(deviceIdList, OkHttpUtil.getLanguage(this), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    isRequestingOta = false;
                    LogUtil.e("HomePageActivity", "batchCheckDeviceOTA-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    isRequestingOta = false;
                    LogUtil.d("HomePageActivity", "batchCheckDeviceOTA-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                    try {
                        if (response.isSuccessful()) {
                            String strBody = null;
                            if (response.body() != null) {
                                strBody = response.body().string();
                            }
                            LogUtil.d("HomePageActivity", "batchCheckDeviceOTA-onResponse: strBody=[" + strBody + "]");
                            BatchCheckOtaResponse batchCheckOtaResponse = new Gson().fromJson(strBody, BatchCheckOtaResponse.class);
                            // Codes 200 and -1002 are both handled as a usable result. The list is
                            // cleared first, so a device missing from update_list loses its update
                            // flag. A null data field therefore clears every flag. A parse error
                            // is caught below and leaves the previous list untouched.
                            if (batchCheckOtaResponse != null && (batchCheckOtaResponse.getCode() == 200 || batchCheckOtaResponse.getCode() == -1002)) {
                                otaInfoList.clear();
                                if (batchCheckOtaResponse.getData() != null) {
                                    List<OtaInfo> update_list = batchCheckOtaResponse.getData().getUpdate_list();
                                    if (update_list != null && !update_list.isEmpty()) {
                                        otaInfoList.addAll(update_list);
                                    }
                                }
                                refreshIotOtaResult();
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("HomePageActivity", "batchCheckDeviceOTA fromJson e=" + e);
                    }
                }
            });
        }).start();
    }

    private void refreshIotOtaResult() {
        new Thread(() -> {
            boolean isShowRedPot = false;
            // Iterates over a copy so that changes to the shared device list during the loop do
            // not affect it.
            List<DeviceInfoWithAlarmMessage> deviceInfoList = new ArrayList<>(DeviceManager.getInstance().getDeviceList());
            for (DeviceInfoWithAlarmMessage deviceInfo : deviceInfoList) {
                if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (!deviceInfo.isLanPassMode()) && (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD) && deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                    boolean canUpdate = false;
                    boolean isMandatory = false;
                    for (OtaInfo otaInfo : otaInfoList) {
                        if (deviceInfo.getnDevID() == otaInfo.getDev_id()) {
                            canUpdate = true;
                            // A shared device only counts toward the red dot when its permission
                            // includes settings. An update whose version equals the ignored
                            // version never lights the dot. Once the dot is set, later devices are
                            // not checked for it again.
                            if (!isShowRedPot && (deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE || new IoTDevPermission(deviceInfo.getPermission()).isHasSetting())) {
                                // 若存在可升级且未忽略的设备，则显示主页右上角红点
                                if (otaInfo.getVersion() != deviceInfo.getIgnoreOtaVersion()) {
                                    isShowRedPot = true;
                                }
                            }

                            // An upgrade value of 20 marks the update as mandatory. Only the first
                            // OTA entry matching a device id is used.
                            isMandatory = otaInfo.getUpgrade() == 20;
                            break;
                        }
                    }
                    deviceInfo.setCanUpdateDevice(canUpdate);
                    deviceInfo.setMandatoryUpdate(isMandatory);
                    DeviceManager.getInstance().updateOtaInfo(deviceInfo.getnDevID(), canUpdate, isMandatory);
                    // View updates are posted to the main thread handler because this loop runs on
                    // a worker thread.
                    mBaseActivityHandler.post(() -> refreshIotOta(deviceInfo));
                }
            }
            // Set only after every device has been examined, so one updatable device is enough to
            // show the dot.
            GlobalDefines.setOtaTips(isShowRedPot);
            if (mDeviceListFragment != null) {
                mBaseActivityHandler.post(() -> mDeviceListFragment.setRightTopRedDot());
            }
        }).start();
    }

    private void refreshIotOta(DeviceInfo deviceInfo) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.notifyDeviceListData(4, 0, deviceInfo);
        }
    }
}
