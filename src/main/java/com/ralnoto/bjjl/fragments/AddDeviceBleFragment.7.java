package com.ralnoto.bjjl.fragments;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.adapters.AddDeviceBleAdapter;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.ble.BleConnectManager;
import com.ralnoto.bjjl.utils.ble.BluetoothResponseInfo;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding> {
    private AddDeviceActivity mActivity;
    private final BleConnectManager mBleConnectManager;
    /**
     * Bind token from IoT server
     */
    private String mBindToken;
    private AddDeviceBleAdapter mAddDeviceBleAdapter;
    private boolean isReselectWifiAndAutoConnect;
    private boolean clickRedirect;
    private CountDownTimer wanLanSearchTimeoutTimer;

    /**
     * 当前显示的布局
     */
    private int mCurrentLayoutType;

    private DeviceInfo mDeviceInfo;
    /**
     * 扫码类型
     */
    private String qrModel;
    private BluetoothResponseInfo curDeviceResponseInfo;
    /**
     * 新平台获取Token成功，扫描到新平台设备可以尝试连接
     */
    private BluetoothDevice targetNewPlatformDevice;

    private boolean isNewPlatformReconnect;

    private BluetoothDevice mBluetoothDevice;

    /**
     * 显示输入设备ID的布局
     */
    private void showManualEnterDeviceIdLayout() {
        LogUtil.d("AddDeviceBleFragment", "showManualEnterDeviceIdLayout() called");
        mCurrentLayoutType = 10;

        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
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
        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.VISIBLE);
    }


    private void addDeviceToDbAndNavigateToNickNameFragment(DeviceInfo deviceInfo) {

        deviceInfo.setDeviceTypeSync(1);
        DeviceManager.getInstance().addDeviceFromApConfigSuccess(deviceInfo);
        if (qrModel != null) {
            DeviceInfo deviceInfoInDb = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceInfo.getnDevID());
            if (deviceInfoInDb != null) {
                // The QR model overwrites the stored model when that model is null, empty, the
                // literal "null", or different.
                if (deviceInfoInDb.getModel() == null || deviceInfoInDb.getModel().isEmpty() || "null".equals(deviceInfoInDb.getModel()) || !deviceInfoInDb.getModel().equals(qrModel)) {
                    DeviceManager.getInstance().updateDeviceStrModel(deviceInfo.getnDevID(), qrModel);
                }
            }
        }
        int iSynchronizedCode = DeviceManager.getInstance().getSynchronizedCode(deviceInfo.getnDevID());
        // The synchronized code is set to 2 unless it is already 1.
        if (iSynchronizedCode != 1) {
            DeviceManager.getInstance().updateSynchronizedCode(deviceInfo.getnDevID(), 2);
        }
        checkPwd(deviceInfo);
    }

    private void startRefreshAnimation() {
        Animation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(500);//设置动画持续时间
        rotate.setRepeatCount(0);//设置重复次数
        rotate.setFillAfter(false);
        // binding is checked because this method runs 50 ms after being posted, when the view may
        // already be gone.
        if (binding != null && binding.ibtRefreshWifi != null) {
            binding.ibtRefreshWifi.startAnimation(rotate);
        }
    }


    public String parseErrorCode(int errorCode) {
        String errorDesc;
        switch (errorCode) {
            case 8:
            // Codes 8 and 10001 both show the timeout message; every other code shows the generic
            // failure.
            case 10001: {
                errorDesc = getString(R.string.str_ble_connect_error_timeout);
                break;
            }
            default: {
                errorDesc = getString(R.string.str_ble_connect_fail);
                break;
            }
        }
        return errorDesc;
    }


    /**
     * 开始蓝牙搜索
     **/
    private boolean startBleSearch() {
        boolean isStartSearch = mActivity.startBLEDeviceSearch();
        // The list is cleared after the search starts, and the adapter is notified so it redraws
        // from the emptied list.
        mActivity.mSearchBleDeviceInfoList.clear();
        if (mAddDeviceBleAdapter != null) {
            mAddDeviceBleAdapter.notifyDataSetChanged();
        }
        return isStartSearch;
    }

    /**
     * 如果在搜索中 只需要刷新 未搜索到设备 需要重新搜索
     */
    private void refreshBleSearch() {
        // An ongoing search is not restarted; only its results are cleared so they can repopulate.
        if (mActivity.mIsSearchingBle) {
            mActivity.mSearchBleDeviceInfoList.clear();
            if (mAddDeviceBleAdapter != null) {
                mAddDeviceBleAdapter.notifyDataSetChanged();
            }
        } else {
            startBleSearch();
        }
    }


    /**
     * 新平台WIFI配网 获取设备绑定的token
     */
    private void getBindToken(BluetoothDevice bluetoothDevice) {
        LogUtil.d("AddDeviceBleFragment", "getBindToken() called with");
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetAuthorizeToken();
            }
        });
        OkHttpUtil.getAuthorizeToken(0, mActivity.mIntCountryCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("AddDeviceBleFragment", "getAuthorizeToken:onFailure: " + e.toString());
                // A call cancelled from the loading dialog's cancel listener ends here silently,
                // without a toast.
                if (call.isCanceled()) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();
                        mActivity.showToast(R.string.str_network_error);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("AddDeviceBleFragment", "getAuthorizeToken:onResponse: " + response.toString());
                // The loading dialog is dismissed before the cancel check, so it also closes when
                // the request was cancelled.
                mActivity.runOnUiThread(() -> mActivity.dismissLoadingDialog());
                if (call.isCanceled()) {
                    return;
                }
                // These -1 defaults make a non-2xx reply, an empty body or unparsable JSON all
                // fall to the else branch below, where -1 shows the generic network toast.
                int result = -1;
                int error_code = -1;
                String bindToken = null;
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    LogUtil.d("AddDeviceBleFragment", "getAuthorizeToken:onResponse: " + responseData);
                    if (responseData != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            result = jsonObject.getInt("result");
                            error_code = jsonObject.getInt("error_code");
                            // getString throws when "bind_token" is absent, leaving bindToken null
                            // even if result and error_code were already read as 0. Such a reply
                            // still ends on the generic toast.
                            bindToken = jsonObject.getString("bind_token");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (result == 0 && error_code == 0 && bindToken != null) {
                    String finalBindToken = bindToken;
                    // The token is stored on this OkHttp callback thread, not the UI thread, and
                    // is kept on both the fragment and the activity.
                    mBindToken = finalBindToken;
                    mActivity.mBindToken = finalBindToken;
                    mActivity.runOnUiThread(() -> {
                        // The token is kept even when no device is waiting, so a later connect can
                        // use it without fetching again.
                        if (targetNewPlatformDevice == null) {
                            return;
                        }
                        if (isNewPlatformReconnect) {
                            reconnectBle(targetNewPlatformDevice, true);
                        } else {
                            connectBle(targetNewPlatformDevice);
                        }
                        // The pending device and the reconnect flag are cleared after one use, so
                        // a later token reply cannot start a second connection to the same device.
                        targetNewPlatformDevice = null;
                        isNewPlatformReconnect = false;
                    });
                } else {
                    // 37001 shows the server error toast, 37004 shows device_bound and 37005 shows
                    // device_had_bound_other. Any other failure shows the generic network toast.
                    if (error_code == 37001) {
                        mActivity.runOnUiThread(() -> mActivity.showToast(R.string.str_server_error));
                    } else if (error_code == 37004) {
                        mActivity.runOnUiThread(() -> mActivity.showToast(R.string.device_bound));
                    } else if (error_code == 37005) {
                        mActivity.runOnUiThread(() -> mActivity.showToast(R.string.device_had_bound_other));
                    } else {
                        mActivity.runOnUiThread(() -> mActivity.showToast(R.string.net_error_connect_to_available_net_first));
                    }
                }
            }
        });
    }

    /**
     * 发送配对码
     */
    private void sendPinCode() {
        String pinCode = binding.customPinCodeView.getInputText();
        if (pinCode == null || pinCode.length() != 4) {
            mActivity.showToast(R.string.please_input_correct_pin_code);
            return;
        }
        int pinCodeValue = 0;
        try {
            pinCodeValue = Integer.parseInt(pinCode);
        } catch (Exception e) {

        }
        // parseInt failure leaves 0, so non-digit input like "12a4" is rejected here, and so is
        // "0000", which parses to 0.
        if (pinCodeValue == 0) {
            binding.customPinCodeView.clearInput();
            mActivity.showToast(R.string.please_input_correct_pin_code);
            return;
        }
        mActivity.showLoadingDialog(false, "", null);
        // The send result is only logged. The loading dialog shown above is not dismissed in this
        // method.
        boolean b = mBleConnectManager.sendPinCode(pinCodeValue);
        LogUtil.i("AddDeviceBleFragment", "sendPinCode result:" + b);
    }

    /**
     * 跳转到重新配置的页面
     */
    private void jumpToReConfigPage(String errorInfo) {
        mBleConnectManager.closeAll();
        isReselectWifiAndAutoConnect = true;
        binding.configLayout.btnCommonConfigNext.setVisibility(View.GONE);
        showConnectNetworkFailLayout(errorInfo);
    }

    /**
     * 跳转到重新选择wifi页面
     */
    private void jumpToReselectWifiPage() {
        isReselectWifiAndAutoConnect = true;
        // Both flags are set before performClick, because performClick runs the retry button's
        // listener synchronously and that listener must already see them.
        clickRedirect = true;
        binding.configLayout.btnCommonConfigRetry.performClick();
    }

    /**
     * 跳转到重新扫描蓝牙页面
     */
    private void jumpToRescanBlePage() {
        mBleConnectManager.closeAll();
        refreshBleSearch();
        showChooseBleLayout();
        // The animation is started 50 ms later through the handler, after the layout change above.
        mBaseFragmentHandler.postDelayed(this::startRefreshAnimation, 50);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtil.d("AddDeviceBleFragment", "handleMessage() called with: msg = [" + msg + "]");
        switch (msg.what) {
            case 34: {
                handleNewPlatformBindResult(msg);
                break;
            }
            case 100:
            case 101: {
                // 100: found in LAN, 101: found in WAN
                boolean isLan = msg.what == 100;
                int nDevId = msg.arg1;
                DeviceInfo devInfo = (DeviceInfo) msg.obj;
                // The search and its timeout timer are stopped before the record is built. This
                // keeps the timer from firing after success and stops the other search from
                // posting a second 100/101.
                stopSearchDeviceInWanAndLan();
                if (wanLanSearchTimeoutTimer != null) {
                    wanLanSearchTimeoutTimer.cancel();
                    wanLanSearchTimeoutTimer = null;
                }
                LogUtil.i("AddDeviceBleFragment", (isLan ? "LAN" : "WAN") + "搜索成功 ：" + devInfo);
                // The record uses id -1, user "admin", an empty password and a domain built from
                // the id, e.g. 12345 gives "12345.nvdvr.net".
                mDeviceInfo = new DeviceInfo(-1, nDevId, String.valueOf(nDevId),
                        devInfo.getStrIP(),
                        devInfo.getnPort(),
                        "admin", "",
                        null, nDevId + ".nvdvr.net", 0);
                addDeviceToDbAndNavigateToNickNameFragment(mDeviceInfo);
                break;
            }
            case 10172: {
                Bundle b = msg.getData();
                DeviceInfo deviceInfo = b.getParcelable("KEY_LOGIN_DEVICE_INFO");
                LoginHandle loginHandle = b.getParcelable("KEY_LOGIN_HANDLE");

                if (qrModel != null) {
                    deviceInfo.setModel(qrModel);
                }

                // Only arg1 == 10000 takes the success path. Any other value goes to autoPwdFail
                // with arg2.
                if (msg.arg1 == 10000) {
                    mActivity.mDeviceInfo = deviceInfo;
                    mActivity.mLoginHandle = loginHandle;
                    // startBindDevice is called only for platforms older than
                    // DEVICE_PLATFORM_TYPE_NEW. For newer ones, the wait below depends on
                    // mIsBindDeviceToServerFinished being set by another path.
                    if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        mActivity.startBindDevice(deviceInfo);
                    }
                    // This worker polls the two activity flags every 200 ms with no time limit. An
                    // interrupt is only logged, and the loop goes on.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (!mActivity.mIsBindDeviceToServerFinished) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    LogUtil.e("AddDeviceBleFragment", "run: InterruptedException");
                                }
                            }
                            mActivity.queryIsSupportPreRecordService(deviceInfo.getnDevID());

                            while (!mActivity.mIsQueryCloudServiceInfoFinished) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    LogUtil.e("AddDeviceBleFragment", "run: InterruptedException");
                                }
                            }
                            // Page navigation is posted back to the fragment handler so it runs on
                            // the UI thread.
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.stopActivateDeviceThread(mBaseFragmentHandler, true);
                                    // A positive preRecordService opens the pre-record page;
                                    // otherwise the nickname page opens.
                                    if (mActivity.preRecordService > 0) {
                                        mActivity.nextPage(new ReceiveUcloudPreRecordFragment(), mActivity.mDeviceInfo, null);
                                    } else {
                                        mActivity.nextPage(NewDeviceSetNicknameFragment.newInstance(), mActivity.mDeviceInfo, null);
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    mActivity.stopActivateDeviceThread(mBaseFragmentHandler, true);
                    mActivity.autoPwdFail(msg.arg2, deviceInfo);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 开始查询绑定
     */
    private void startBindStatusQuery() {
        int deviceId = BluetoothUtils.getDeviceIdFromBleName(mBluetoothDevice);
        // The bind status query runs for 2 * 60 * 1000 = 120000 ms.
        mActivity.startBindStatusQueryThread(mBindToken, deviceId, 2 * 60 * 1000, mBaseFragmentHandler);
        // The connecting layout is skipped only when response info exists, the device reports WPS,
        // and it lacks BLE query support.
        if (curDeviceResponseInfo == null || curDeviceResponseInfo.isSupportBleQuery() || !curDeviceResponseInfo.isWPS()) {
            binding.configLayout.tvConfigState.setText(R.string.add_device_iot_binding_query);
            showConnectingNetworkLayout();
        }
    }
}
