package com.ralnoto.bjjl.fragments;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.QRConfigNetBottomDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ToastUtils;
import com.ralnoto.bjjl.utils.ble.BleConnectManager;
import com.ralnoto.bjjl.widgets.SwitchConfigNetPopupWindow;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceQR;
import java.util.List;

/**
 * Bluetooth network setup page. It keeps one layout state in mCurrentLayoutType, and back, refresh
 * and resume behaviour all branch on that value.
 */
public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding> {
    private AddDeviceActivity mActivity;
    private BluetoothDevice mBluetoothDevice;
    private DeviceQR deviceQR;
    private String qrDeviceId;
    private ScanResult mWifiScanResult;
    private int mStartType; // 1 Bluetooth search 2 given Bluetooth device 3 QR code

    private String qrModel;
    private String mBluetoothDeviceName;

    // layout type
    private int mCurrentLayoutType;

    // scan result
    private final List<WifiScanInfo> mScanInfoWifi;
    private MediaPlayer mTipSoundPlayer;

    private String mFastPin;

    private boolean isReselectWifiAndAutoConnect;
    // 是否需要恢复蓝牙搜索
    private boolean isNeedToRecoverBleScan;
    // 是否需要自动连接
    private boolean isNeedToAutoConnect;
    // 需要自动连接的设备名称
    private String autoConnectTargetDevice;

    private CountDownTimer wanLanSearchTimeoutTimer;

    private final BleConnectManager mBleConnectManager;
    private boolean mIsBleConnectManagerReleased;

    private boolean clickRedirect;

    //选中的wifi是否支持5g
    private boolean selectedWiFiSupport5G = false;
    private boolean selectedWiFiSupport24G = false;

    // 当前网络环境
    private boolean isSelectedRepeaterStationNet;

    private boolean isSelectedWiFi;

    /**
     * The model is optional; when it is null the key is left out and initViews reads qrModel as
     * null.
     */
    public static AddDeviceBleFragment newInstance(BluetoothDevice bluetoothDevice, String model) {
        AddDeviceBleFragment fragment = new AddDeviceBleFragment();
        Bundle args = new Bundle();
        args.putParcelable("BUNDLE_KEY_BLE_DEVICE", bluetoothDevice);
        if (model != null) {
            args.putString("KEY_NEW_DEVICE_MODEL", model);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A fragment built from a QR code starts in mode 3 only when the QR yields a device id.
     */
    public static AddDeviceBleFragment newInstance(DeviceQR deviceQR, String model) {
        AddDeviceBleFragment fragment = new AddDeviceBleFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_BLE_DEVICE_QR", deviceQR);
        if (model != null) {
            args.putString("KEY_NEW_DEVICE_MODEL", model);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no device and no QR, the fragment starts in Bluetooth search mode (1).
     */
    public static AddDeviceBleFragment newInstance(String model) {
        AddDeviceBleFragment fragment = new AddDeviceBleFragment();
        Bundle args = new Bundle();
        if (model != null) {
            args.putString("KEY_NEW_DEVICE_MODEL", model);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity is already set here because onAttach runs before onCreate.
        mActivity.scanWifiList();
        mActivity.startBLEDeviceSearch();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissBreakConfigTips();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.mActivity = (AddDeviceActivity) context;
    }

    @Override
    public void initViews(View rootView) {
        // This flag makes onDestroy reset the activity's country code to -1, so the next page
        // queries it again.
        mActivity.needClearCountryCodeAfterFragmentDestroy = true;
        Bundle arguments = getArguments();
        // mStartType defaults to 1 (Bluetooth search). A passed Bluetooth device takes precedence
        // over a QR device id, so 2 wins over 3 when both are present.
        mStartType = 1;
        BluetoothDevice bluetoothDevice;
        if (arguments != null) {
            bluetoothDevice = arguments.getParcelable("BUNDLE_KEY_BLE_DEVICE");
            this.mBluetoothDevice = bluetoothDevice;
            if (mBluetoothDevice != null) {
                mBluetoothDeviceName = mBluetoothDevice.getName();
            }
            deviceQR = (DeviceQR) arguments.getSerializable("KEY_BLE_DEVICE_QR");
            if (deviceQR != null) {
                qrDeviceId = deviceQR.getStrDeviceId();
            }
            qrModel = arguments.getString("KEY_NEW_DEVICE_MODEL");
            if (mBluetoothDevice != null) {
                LogUtil.d("AddDeviceBleFragment", "bluetoothDevice: " + mBluetoothDevice.getName() + " " + mBluetoothDeviceName + " " + mBluetoothDevice.getAddress());
                mStartType = 2;
            } else if (qrDeviceId != null) {
                mStartType = 3;
            }
        }
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);
        isSelectedRepeaterStationNet = mActivity.mIsSelectedRepeaterStationNet;
        new EditTextUtil(binding.etConfigQrWifiPwd, binding.ivPwdClean, binding.ivConfigPwdVisibility);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.rvApAndWifi.setLayoutManager(layoutManager);
        // mCurrentLayoutType is a field, so it outlives the view. When the view is rebuilt, it
        // returns to the BLE list only if that was showing (3); any other state falls back to the
        // Wi-Fi layout.
        if (mCurrentLayoutType == 3) {
            showChooseBleLayout();
        } else {
            showChooseWifiLayout();
        }

        binding.commonTopBar.btnRightCommonTopBar.setVisibility(View.INVISIBLE);
        if (mActivity != null) {
            // The start type comes from this fragment's arguments, but the switch menu and fast
            // PIN come from the activity's own mDeviceQR. The menu shows only when both agree.
            boolean isStartedFromQr = mStartType == 3;
            // 如果从二维码启动，并且当前设备支持热点配网或二维码配网，则需要显示切换配网方式的菜单，否则不需要
            if (null != mActivity.mDeviceQR) {
                mFastPin = mActivity.mDeviceQR.getStrFastPin();
                boolean showConfigSwitchMenu = mActivity.mDeviceQR.isSupportAPConfig() || mActivity.mDeviceQR.isSupportQRConfig();
                if (isStartedFromQr && showConfigSwitchMenu) {
                    binding.commonTopBar.btnRightCommonTopBar.setBackgroundResource(R.drawable.adddevice_btn_change_way);
                    binding.commonTopBar.btnRightCommonTopBar.setVisibility(View.VISIBLE);
                }
            }

            // Platform 1 forces country code 0. That value is not -1, so the location query below
            // is skipped for this platform.
            if (mActivity.mPlatform == 1) {
                mActivity.mIntCountryCode = 0;
            }
        }

        if (isSelectedRepeaterStationNet) {
            DeviceManager.getInstance().loadAllDevicesFromDB();
        }
        initInstruction();

        // A country code of -1 means none is known yet, which triggers a location lookup. Any
        // other value is kept, and beta builds show it in a toast.
        if (mActivity.mIntCountryCode == -1) {
            mActivity.queryLocation(null);
        } else {
            if (GlobalConfiguration.sIsBetaMode) {
                ToastUtils.showToast(mActivity, "国家码" + mActivity.mIntCountryCode, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.i("AddDeviceBleFragment", "onStart: isNeedToRecoverBleScan = " + isNeedToRecoverBleScan);
        // only resume the BLE search when the device can search for BLE devices
        boolean canSearchBleDevice = mActivity.canSearchBleDevice();
        // The flag is cleared even when the search can't resume, so a later stop/start cycle does
        // not restart a search that was abandoned.
        if (isNeedToRecoverBleScan && canSearchBleDevice) {
            startBleSearch();
        }
        isNeedToRecoverBleScan = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A resume is only flagged when a search was running at stop time, so onStart never starts
        // a search the user didn't have.
        if (mActivity.mIsSearchingBle) {
            isNeedToRecoverBleScan = true;
            mActivity.stopBLEDeviceSearch();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The release guard is needed because backMethod and the exit dialog may already have
        // released the manager; the flag keeps release to a single call however the fragment is
        // left.
        if (!mIsBleConnectManagerReleased) {
            mBleConnectManager.release();
            mIsBleConnectManagerReleased = true;
        }
        // 关闭可能存在的扫描超时定时器
        stopScanConnectTimeoutTimer();
        // Any WAN/LAN search and its timeout timer are stopped with the view, so they cannot fire
        // into a dead layout.
        stopSearchDeviceInWanAndLan();
        if (wanLanSearchTimeoutTimer != null) {
            wanLanSearchTimeoutTimer.cancel();
            wanLanSearchTimeoutTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending handler callbacks are removed so none run against a destroyed fragment.
        this.mBaseFragmentHandler.removeCallbacksAndMessages(null);
        // The tip sound player is released and nulled so a later playTipSound starts from a fresh
        // player.
        if (mTipSoundPlayer != null) {
            mTipSoundPlayer.release();
            mTipSoundPlayer = null;
        }
        if (mActivity.needClearCountryCodeAfterFragmentDestroy) {
            mActivity.mIntCountryCode = -1;
        }
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.tv_step_2,
                R.id.tv_step_3,
                R.id.btn_reconnect,
                R.id.ibt_refresh_wifi,
                R.id.btn_left_common_top_bar,
                R.id.btn_right_common_top_bar,
                R.id.btn_common_config_retry,
                R.id.tv_not_search_device_tips,
                R.id.tv_not_search_device_tips_1,
                R.id.tv_connect_fail_tip,
                R.id.iv_connect_fail,
                R.id.ll_act_network_connect_fail,
                R.id.tv_bind_fail_tip,
                R.id.iv_bind_fail,
                R.id.ll_act_bind_fail,
                R.id.tv_bind_timeout_tip,
                R.id.iv_bind_timeout,
                R.id.ll_act_bind_timeout,
                R.id.tv_bind_success_tip,
                R.id.iv_bind_success,
                R.id.ll_act_bind_success,
                R.id.btn_qr_config_searching,
                R.id.btn_ap_config_searching,
                R.id.iv_scan_qrcode_manual,
                R.id.iv_clean_device_id_manual,
                R.id.btn_confirm_manual,
                R.id.btn_common_config_next,
                R.id.tv_device_not_support_5g_wifi,
                R.id.ibt_switch_wifi,
                R.id.iv_swicth_wifi,
                R.id.btn_select_wifi_confirm
        };
    }

    @Override
    protected void onClicked(View v) {
        LogUtil.d("AddDeviceBleFragment", "onClicked() called with: view = [" + v + "] clickRedirect:" + clickRedirect);
        // The Wi-Fi switch buttons get a 1000 ms debounce and every other button gets 500 ms.
        int canClickTime = v.getId() == R.id.ibt_switch_wifi || v.getId() == R.id.iv_swicth_wifi ? 1000 : 500;
        boolean canClick = CanClickUtil.isCanClick(canClickTime);
        // clickRedirect lets one click through even inside the debounce window, and is cleared
        // right after so only that single click bypasses it.
        if (!canClick && !clickRedirect) {
            LogUtil.w("AddDeviceBleFragment", "onClicked: return. view=" + v);
            return;
        }
        if (clickRedirect) {
            clickRedirect = false;
        }
        int id = v.getId();
        if (id == R.id.tv_step_2) {
            showChooseWifiLayout();
        } else if (id == R.id.tv_step_3) {
            jumpToRescanBlePage();
        } else if (id == R.id.btn_reconnect) {
            LogUtil.d("AddDeviceBleFragment", "onClick 重连 " + mBluetoothDevice + " " + (mBluetoothDevice != null ? mBluetoothDevice.getName() : null) + " " + mBluetoothDeviceName);
            // Reconnect directly only when the stored device still reports a name. Otherwise, if a
            // name was remembered, rescan and auto-connect to that name. With neither, just
            // rescan.
            if (mBluetoothDevice != null && mBluetoothDevice.getName() != null) {
                reconnectBleDiffPlatform(mBluetoothDevice, true);
            } else if (mBluetoothDeviceName != null) {
                isNeedToAutoConnect = true;
                autoConnectTargetDevice = mBluetoothDeviceName;
                jumpToRescanBlePage();
            } else {
                jumpToRescanBlePage();
            }
        } else if (id == R.id.ibt_refresh_wifi) {
            // Refresh only acts on the Wi-Fi list (layout 2) or the BLE list (layout 3); in other
            // layouts the button does nothing.
            if (mCurrentLayoutType == 2) {
                startRefreshAnimation();
                mActivity.scanWifiList();
                initWifiList();
                showChooseWifiLayout();
            } else if (mCurrentLayoutType == 3) {
                startRefreshAnimation();
                refreshBleSearch();
                showChooseBleLayout();
            }
        } else if (id == R.id.btn_common_config_retry) {
            // The chosen device is kept only in the reselect-Wi-Fi-and-auto-connect flow. A plain
            // retry forgets it and goes back to search mode (start type 1) with a fresh BLE scan.
            if (!isReselectWifiAndAutoConnect) {
                mBluetoothDevice = null;
                mBluetoothDeviceName = null;
            }
            mBleConnectManager.closeAll();
            showChooseWifiLayout();
            mStartType = 1;
            // 点击重试时需要重新搜索蓝牙设备
            refreshBleSearch();
        } else if (id == R.id.btn_left_common_top_bar) {
            backMethod();
        } else if (id == R.id.btn_right_common_top_bar) {
            mActivity.showSwitchConfigNetWayPopupWindow(binding.commonTopBar.btnRightCommonTopBar,
                    3, new SwitchConfigNetPopupWindow.IClickListener() {
                        @Override
                        public void onItemClick(PopupWindow popupWindow, int way) {
                            LogUtil.d("AddDeviceBleFragment", "onItemClick() called with: popupWindow = [" + popupWindow + "], way = [" + way + "]");
                            // 3 is the way this fragment passed as its own. Choosing it keeps the
                            // popup open and changes nothing.
                            if (way == 3) {
                                return;
                            }
                            popupWindow.dismiss();
                            switchNetworkConfigWay(way);
                        }
                    });
        }
        // 搜索不到设备解决办法
        else if (id == R.id.tv_not_search_device_tips_1 || id == R.id.tv_not_search_device_tips) {
            NearbyDeviceHelpFragment nearbyDeviceHelpFragment = NearbyDeviceHelpFragment.newInstance();
            mActivity.addFragmentToBackStack(nearbyDeviceHelpFragment);
        } else if (id == R.id.tv_connect_fail_tip) {
            playTipSound(1);
        }// 输入wifi密码并连接 连接失败
        else if (id == R.id.ll_act_network_connect_fail || id == R.id.iv_connect_fail) {
            jumpToReselectWifiPage();
        } else if (id == R.id.tv_bind_fail_tip) {
            playTipSound(2);
        } else if (id == R.id.ll_act_bind_fail || id == R.id.iv_bind_fail) {
            jumpToReselectWifiPage();
        } else if (id == R.id.tv_bind_timeout_tip) {
            playTipSound(3);
        } else if (id == R.id.ll_act_bind_timeout || id == R.id.iv_bind_timeout) {
            // 绑定超时，重新选择wifi
            jumpToReselectWifiPage();
        } else if (id == R.id.tv_bind_success_tip) {
            playTipSound(4);
        } else if (id == R.id.ll_act_bind_success || id == R.id.iv_bind_success) {
            startBindStatusQuery();
        } else if (id == R.id.btn_qr_config_searching) {
            switchNetworkConfigWay(2);
        } else if (id == R.id.btn_ap_config_searching) {
            switchNetworkConfigWay(1);
        } else if (id == R.id.iv_scan_qrcode_manual) {
            checkPermissionCamera();
        } else if (id == R.id.iv_clean_device_id_manual) {
            binding.enterDeviceId.etDeviceIdManual.setText("");
        } else if (id == R.id.btn_confirm_manual) {
            String deviceId = binding.enterDeviceId.etDeviceIdManual.getText().toString().trim();
            mActivity.addDeviceManually(deviceId);
        } else if (id == R.id.btn_common_config_next) {
            showManualEnterDeviceIdLayout();
        } else if (id == R.id.tv_device_not_support_5g_wifi) {
            mActivity.show5GWifiRequestTips();
        } else if (id == R.id.ibt_switch_wifi || id == R.id.iv_swicth_wifi) {
            // The Wi-Fi switch buttons check canClick again, so clickRedirect never bypasses their
            // 1000 ms debounce.
            if(!canClick){
                return;
            }
            // Without GPS enabled the Wi-Fi picker is not opened; a rationale toast is shown
            // instead.
            if (!mActivity.getGpsStatus()) {
                mActivity.showToast(R.string.str_gps_rationale);
                return;
            }
            mActivity.showSelectWiFiDialog(new AddDeviceActivity.OnWiFiSelectedListener() {
                @Override
                public void onWiFiSelected(boolean isSuccess, boolean isSelectedRepeaterStationNet, String strSsid, ScanResult selectWiFiScanResult,
                                           boolean isSupport5G, boolean isSupport24G) {
                    AddDeviceBleFragment.this.isSelectedWiFi = true;
                    selectedWiFiSupport5G = isSupport5G;
                    selectedWiFiSupport24G = isSupport24G;
                    AddDeviceBleFragment.this.isSelectedRepeaterStationNet = isSelectedRepeaterStationNet;
                    changeSelectWiFiViewByNetType();
                    setWiFi(strSsid, selectWiFiScanResult,isSupport5G,isSupport24G);
                }
            });
        } else if (id == R.id.btn_select_wifi_confirm) {
            onWifiSelected(mWifiScanResult, true);
        }
    }

    /**
     * Back depends on the current layout. 3 returns to Wi-Fi selection, and 4, 6, 7 and 8 return
     * to the rescan page. 5 and 9 ask for confirmation only when a device is known. 2 and 10
     * release BLE and leave. Any other layout ignores back.
     */
    public void backMethod() {
        if (mCurrentLayoutType == 3) {
            showChooseWifiLayout();
        } else if (mCurrentLayoutType == 6) {
            jumpToRescanBlePage();
        } else if (mCurrentLayoutType == 4) {
            jumpToRescanBlePage();
        } else if (mCurrentLayoutType == 5 || mCurrentLayoutType == 9) {
            // 配网进行中时, 提示用户是否需要断开配网进程
            if (mBluetoothDevice != null) {
                showBreakConfigTips();
            } else {
                mBleConnectManager.release();
                mIsBleConnectManagerReleased = true;
                LogUtil.d("AddDeviceBleFragment", "backMethod: " + mActivity.getSupportFragmentManager().getBackStackEntryCount());
                // With an empty back stack this fragment is the activity's root, so the activity
                // is finished instead of popping.
                if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    mActivity.finish();
                } else {
                    mActivity.getSupportFragmentManager().popBackStack();
                }
            }
        } else if (mCurrentLayoutType == 2 || mCurrentLayoutType == 10) {
            mBleConnectManager.release();
            mIsBleConnectManagerReleased = true;
            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mActivity.finish();
            } else {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        } else if (mCurrentLayoutType == 7 || mCurrentLayoutType == 8) {
            jumpToRescanBlePage();
        }
    }

    private QRConfigNetBottomDialog mBreakConfigDialog;

    /**
     * Any previous dialog is dismissed first, so at most one exit prompt is ever shown.
     */
    private void showBreakConfigTips() {
        if (mBreakConfigDialog != null) {
            mBreakConfigDialog.dismiss();
            mBreakConfigDialog = null;
        }
        mBreakConfigDialog = new QRConfigNetBottomDialog(requireContext())
                .setTitleText(R.string.str_connecting_exit_tips)
                .setConfirmText(R.string.str_stay_here)
                .setCancelText(R.string.str_continue_to_exit)
                .setContentText("")
                .setOnClickListener(new QRConfigNetBottomDialog.IClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        // 11: continue to exit
                        if (id == 11) {
                            mBleConnectManager.release();
                            mIsBleConnectManagerReleased = true;
                            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                mActivity.finish();
                            } else {
                                mActivity.getSupportFragmentManager().popBackStack();
                            }
                        }
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                });
        mBreakConfigDialog.show();
    }

    /**
     * Called from onPause, so the exit prompt never stays up after the page leaves the foreground.
     */
    private void dismissBreakConfigTips() {
        if (mBreakConfigDialog != null) {
            mBreakConfigDialog.dismiss();
            mBreakConfigDialog = null;
        }
    }

    /**
     * The local list is cleared first so repeated refreshes don't duplicate entries. Null entries,
     * entries without a scan result, and entries with an empty SSID are dropped.
     */
    private void initWifiList() {
        LogUtil.d("AddDeviceBleFragment", "initWifiList() called");
        mScanInfoWifi.clear();
        for (WifiScanInfo wifiScanInfo : mActivity.mScanInfoWifi) {
            if (wifiScanInfo == null || wifiScanInfo.getScanResult() == null || TextUtils.isEmpty(wifiScanInfo.getScanResult().SSID)) {
                continue;
            }
            mScanInfoWifi.add(wifiScanInfo);
        }
    }
}
