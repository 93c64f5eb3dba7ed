package com.ralnoto.bjjl.fragments;

import android.bluetooth.BluetoothDevice;
import android.os.Message;
import android.view.View;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.adapters.AddDeviceBleAdapter;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConnectDeviceDialog;
import com.ralnoto.bjjl.ui.CustomPinCodeView;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ble.BleConnectCallback;
import com.ralnoto.bjjl.utils.ble.BleConnectManager;
import com.ralnoto.sdk.objects.DeviceQR;

public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding> {

    private static final String TAG = "AddDeviceBleFragment";
    /**
     * Set as Message.obj on the delayed state notification, so
     * Handler.removeCallbacksAndMessages(NOTIFY_TOKEN) can cancel that one message.
     */
    private static final String NOTIFY_TOKEN = "CLOSE_BLUETOOTH_NOTIFY_TOKEN";
    // 选择wifi布局
    private static final int LAYOUT_TYPE_WIFI = 2;
    // 选择蓝牙设备布局
    private static final int LAYOUT_TYPE_BLE = 3;
    // pin码布局
    private static final int LAYOUT_TYPE_PIN_CODE = 7;

    private AddDeviceActivity mActivity;

    // 目标设备的qr信息
    private DeviceQR deviceQR;

    /**
     * Holds one of the LAYOUT_TYPE_* values; scan and Bluetooth-state callbacks act only while it
     * equals LAYOUT_TYPE_BLE.
     */
    private int mCurrentLayoutType;

    // 是否显示切换入口
    private boolean isNeedToShowSwitchEntry;

    // 蓝牙连接状态
    private int curBleState;

    // 是否自动连接蓝牙设备
    private boolean isNeedToAutoConnect;

    // 希望自动连接的蓝牙设备名字
    private String autoConnectTargetDevice;

    // 蓝牙连接进度 对话框
    private ConnectDeviceDialog mConnectDeviceDialog;

    // 当前蓝牙设备
    private BluetoothDevice mBluetoothDevice;

    private AddDeviceBleAdapter mAddDeviceBleAdapter;

    private final BleConnectManager mBleConnectManager;

    // 是否已经选择了中继器网络
    private boolean isSelectedRepeaterStationNet;

    // 蓝牙连接状态监听器
    private final BleConnectCallback mBleConnectCallback;

    /**
     * Called for each device found nearby. Outside the Bluetooth list layout it only logs, so late
     * scan results never switch the page away from Wi-Fi or PIN entry.
     */
    public void onNearbyBleDeviceFound(SearchDeviceInfo searchDeviceInfo) {
        BluetoothDevice searchBleDevice = searchDeviceInfo.getBleDevice();
        LogUtil.i(TAG, "onNearbyBleDeviceFound() curLayout" + mCurrentLayoutType + "  called with: " + "searchDeviceInfo = [" + searchDeviceInfo + "]");
        if (mCurrentLayoutType == AddDeviceBleFragment.LAYOUT_TYPE_BLE) {
            // A substring match, not equality, so any device whose name contains the target name
            // counts. A null device, a null name or no target never matches.
            boolean isTargetBleDevice = (searchBleDevice != null && autoConnectTargetDevice != null && searchBleDevice.getName() != null && searchBleDevice.getName().contains(autoConnectTargetDevice));
            if (isNeedToAutoConnect && isTargetBleDevice) {
                // 自动连接 设备
                isNeedToAutoConnect = false;
                autoConnectTargetDevice = null;
                connectBleDiffPlatform(searchBleDevice);
            }
            // Redrawn on every result so the list picks up the new entry.
            showChooseBleLayout();
        }
    }

    /**
     * Runs on each Bluetooth or GPS change. It scans only on the Bluetooth list layout with an
     * empty list, and skips a scan that is already running while both are enabled.
     */
    public void onBluetoothStateChange(boolean isBleOperationValid, boolean isGpsEnabled) {
        // If Bluetooth or GPS is off, the scan is requested anyway, without checking
        // mIsSearchingBle.
        boolean startSearch = mCurrentLayoutType == LAYOUT_TYPE_BLE && mActivity.mSearchBleDeviceInfoList.isEmpty() && (!isBleOperationValid || !isGpsEnabled);
        boolean continueSearch = mCurrentLayoutType == LAYOUT_TYPE_BLE && mActivity.mSearchBleDeviceInfoList.isEmpty() && (isBleOperationValid && isGpsEnabled) && !mActivity.mIsSearchingBle;
        if (startSearch || continueSearch) {
            // 扫描蓝牙设备
            startBleSearch();
            showChooseBleLayout();
        }
        if (!isBleOperationValid) {
            // 蓝牙被关闭时，手动触发一次连接状态回调
            if (curBleState == 30001) {
                Message message = Message.obtain(mBaseFragmentHandler, () -> mBleConnectCallback.onConnectStateChange(mBluetoothDevice, 30002));
                message.obj = NOTIFY_TOKEN;
                // 延迟1s
                mBaseFragmentHandler.sendMessageDelayed(message, 1000);
            }
        }
    }

    /**
     * Replaces any open progress dialog, so only one is ever kept in mConnectDeviceDialog.
     */
    private void showDeviceConnectingDialog() {
        if (mConnectDeviceDialog != null) {
            mConnectDeviceDialog.dismiss();
            mConnectDeviceDialog = null;
        }
        mConnectDeviceDialog = new ConnectDeviceDialog();
        // Any dismissal ends the attempt: it closes the BLE connection, turns off auto-connect and
        // returns to the rescan page.
        mConnectDeviceDialog.setOnDismissListener(dialog -> {
            LogUtil.w(TAG, "mConnectDeviceDialog onDismiss");
            // Drops pending messages tagged "GattErrorReconnect", so no reconnect runs after the
            // user closes the dialog.
            mBaseFragmentHandler.removeCallbacksAndMessages("GattErrorReconnect");
            // 关闭
            mBleConnectManager.closeAll();
            isNeedToAutoConnect = false;
            autoConnectTargetDevice = null;
            jumpToRescanBlePage();
        });
        mConnectDeviceDialog.show(getChildFragmentManager(), ConnectDeviceDialog.class.getCanonicalName());
    }

    private void showChooseWifiLayout() {
        LogUtil.i(TAG, "showChooseWifiLayout");
        // The layout type is set first, because the callbacks above read it to decide whether to
        // react.
        mCurrentLayoutType = LAYOUT_TYPE_WIFI;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        // 步骤状态
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(false);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setClickable(false);
        binding.tvStep3.setEnabled(false);
        binding.tvStep3.setSelected(false);
        binding.tvStep4.setEnabled(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(false);
        binding.ivStep3.setSelected(false);

        binding.tvSelectBleTitle.setText(R.string.add_device_pls_select_device_wifi);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.VISIBLE);
        binding.clConnectBleFail.setVisibility(View.GONE);
        binding.clSearchDevice.setVisibility(View.GONE);
        binding.clFailureBottomSearching.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);

        // 根据网络类型修改布局
        changeSelectWiFiViewByNetType();

        // 设置当前连接的wifi
        setCurrentWiFi();
    }

    /**
     * Switches the Wi-Fi page between repeater-network wording and normal wording. In the normal
     * case the 5G hint depends on whether the activity holds a device QR.
     */
    private void changeSelectWiFiViewByNetType() {
        if (isSelectedRepeaterStationNet) {
            // 中继器网络的提示
            binding.tvStep2.setText(R.string.add_device_select_repeater_tips);
            binding.tvPlsSelectWifi.setText(R.string.selected_repeater_station_net);
            binding.tvDeviceNotSupport5gWifi.setText(R.string.selected_repeater_station_net_desc);
            binding.tvDeviceNotSupport5gWifi.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            binding.tvDeviceNotSupport5gWifi.setEnabled(true);
            binding.llQrWifiInfo.setVisibility(View.GONE);
            binding.ivRepeaterIcon.setVisibility(View.VISIBLE);
            binding.clCurrentWifiInfo.setVisibility(View.VISIBLE);
        } else {
            binding.tvStep2.setText(R.string.add_device_select_wifi_tips);
            binding.tvPlsSelectWifi.setText(R.string.pls_select_wifi_for_device_use);
            binding.tvDeviceNotSupport5gWifi.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_btn_wifitips, 0);
            binding.tvDeviceNotSupport5gWifi.setEnabled(true);
            if (mActivity.isSupport5GConfigNet()) {
                // 支持5g
                binding.tvDeviceNotSupport5gWifi.setText(R.string.device_support_5g_wifi);
            } else {
                // 不支持5g
                if (mActivity.mDeviceQR == null) {
                    binding.tvDeviceNotSupport5gWifi.setText(R.string.device_not_support_5g_wifi_2);
                } else {
                    binding.tvDeviceNotSupport5gWifi.setText(R.string.device_not_support_5g_wifi_3);
                }
            }
            binding.llQrWifiInfo.setVisibility(View.VISIBLE);
            binding.ivRepeaterIcon.setVisibility(View.GONE);
            binding.clCurrentWifiInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Called again on every scan result and state change, so each step here must be safe to
     * repeat.
     */
    private void showChooseBleLayout() {
        LogUtil.i(TAG, "showChooseBleLayout");
        mCurrentLayoutType = LAYOUT_TYPE_BLE;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        // 步骤状态
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep3.setSelected(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep4.setEnabled(false);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(false);

        // 把当前蓝牙置顶
        moveCurrentBleToTop();

        // The adapter wraps the activity's list itself. It is built once, and later calls only
        // notify it of changes.
        if (mAddDeviceBleAdapter == null) {
            mAddDeviceBleAdapter = new AddDeviceBleAdapter(mActivity.mSearchBleDeviceInfoList, new AddDeviceBleAdapter.IClickListener() {

                @Override
                public void onItemClick(int position, SearchDeviceInfo searchDeviceInfo) {
                    BluetoothDevice neabyDevice = searchDeviceInfo.getBleDevice();
                    // Entries without a Bluetooth device are logged and ignored.
                    if (neabyDevice == null) {
                        LogUtil.d(TAG, "点击蓝牙列表：" + searchDeviceInfo);
                        return;
                    }
                    LogUtil.d(TAG, "蓝牙列表，点击连接设备：" + neabyDevice.getName() + " " + neabyDevice.getAddress());
                    connectBleDiffPlatform(neabyDevice);
                }

            }
            );
        } else {
            mAddDeviceBleAdapter.notifyDataSetChanged();
        }
        binding.llSelectBleTitle.setVisibility(View.VISIBLE);
        binding.llApAndWifiList.setBackgroundColor(getResources().getColor(R.color.ColorBackground));
        binding.rvApAndWifi.setAdapter(mAddDeviceBleAdapter);

        // An empty list shows the searching view in place of the device list.
        if (mActivity.mSearchBleDeviceInfoList.isEmpty()) {
            binding.tvSelectBleTitle.setText(R.string.str_auto_search_ble_device);
            binding.clSearchDevice.setVisibility(View.VISIBLE);
            binding.nswWifiAndBle.setVisibility(View.GONE);
            binding.tvNoAp.setVisibility(View.GONE);
            binding.tvNotSearchDeviceTips.setVisibility(View.GONE);
        } else {
            binding.tvSelectBleTitle.setText(R.string.str_choose_bluetooth_title);
            binding.nswWifiAndBle.setVisibility(View.VISIBLE);
            binding.clSearchDevice.setVisibility(View.GONE);
            binding.tvNoAp.setVisibility(View.GONE);
            binding.tvNotSearchDeviceTips.setVisibility(View.VISIBLE);
        }
        // The bottom entry for switching methods shows only when isNeedToShowSwitchEntry is set.
        binding.clFailureBottomSearching.setVisibility(isNeedToShowSwitchEntry ? View.VISIBLE : View.GONE);
        binding.ibtRefreshWifi.setVisibility(View.VISIBLE);
        binding.clConnectBleFail.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.GONE);
        binding.llApAndWifiList.setVisibility(View.VISIBLE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);

        // The timeout starts only when the device comes from a QR and no switch entry is shown.
        // This line is reached on every redraw of this layout.
        if (!isNeedToShowSwitchEntry && deviceQR != null) {
            // 启动扫描连接超时计时
            startScanConnectTimeoutTimer();
        }

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
    }

    /**
     * pin码连接
     */
    private void showPinCodeLayout() {
        LogUtil.d(TAG, "showPinCodeLayout() called with");
        mCurrentLayoutType = LAYOUT_TYPE_PIN_CODE;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        // 步骤状态
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llResetDevice.setVisibility(View.GONE);
        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.VISIBLE);

        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.VISIBLE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.GONE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.GONE);
        binding.customPinCodeView.clearInput();
        binding.customPinCodeView.setInputEnable(true);

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
        // The listener is replaced each time this layout is shown, so one PIN entry produces one
        // sendPinCode call.
        binding.customPinCodeView.setOnInputChangeListener(new CustomPinCodeView.OnInputChangeListener() {
            @Override
            public void onInputChanged(String inputContent) {
            }

            @Override
            public void onInputFinish(String inputContent) {
                sendPinCode();
            }
        });
    }

    /**
     * Input is allowed only while broadcasting. After a timeout, input is disabled and a restart
     * hint is shown in red.
     */
    private void changePinCodePlayView(boolean isPlay) {
        LogUtil.d(TAG, "changePinCodePlayView() called with: isPlaying = [" + isPlay + "]");
        if (isPlay) {
            //变为广播中
            binding.tvPlayPinCode.setText(R.string.broadcasting);
            binding.tvPlayPinCode.setTextColor(getResources().getColor(R.color.ColorSecondary));
            binding.tvPlayPinCode.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.adddevice_icon_sound_30, 0, 0, 0);
            binding.tvPlayPinCode.setVisibility(View.VISIBLE);
            binding.customPinCodeView.setInputEnable(true);
        } else {
            //没有广播
            binding.tvPlayPinCode.setText(R.string.broadcast_timeout_restart);
            binding.tvPlayPinCode.setTextColor(getResources().getColor(R.color.ColorRed));
            binding.tvPlayPinCode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            binding.tvPlayPinCode.setVisibility(View.VISIBLE);
            binding.customPinCodeView.setInputEnable(false);
        }
    }

}
