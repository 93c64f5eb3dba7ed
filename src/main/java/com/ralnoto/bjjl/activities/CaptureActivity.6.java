package com.ralnoto.bjjl.activities;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.entities.ExchangeServiceDeviceInfo;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.ExchangeServiceSelectDeviceDialog;
import com.ralnoto.bjjl.utils.BitmapUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {
    private FinishReceiver finishReceiver;
    private RemoteView remoteView;
    private boolean isManualLayout = false;
    /**
     * 0 disables the exchange code type check. 2, 6 and 7 keep the scanner open after network
     * errors.
     */
    private int scannerType = 0;

    /**
     * 1 means a share login is pending, 2 an add login, and 0 none.
     */
    private int loginType;

    //兑换存储服务时选中的设备ID
    private int mSelectedExchangeServiceDeviceId;
    //兑换存储服务时所选的码类型
    private String mSelectedExchangeServiceCodeType;

    private Runnable timeoutRunnable;


    /**
     * Closes this screen when the "RECEIVER_FINISH" broadcast arrives.
     */
    private class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("CaptureActivity", "FinishReceiver onReceive");
            finish();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtil.d("CaptureActivity", "handleMessage() called with: msg = [" + msg + "]");
        switch (msg.what) {
            case 10103:
                if (msg.arg1 == 10000) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        String qrcode = data.getString("QRCODE", "");
                        int error_code = -1;
                        String codeType = "", msgData = data.getString("msgData");
                        if (TextUtils.isEmpty(msgData)) {
                            // An empty msgData gives the same -1 and empty type without trying to
                            // parse. The return skips the try block, so the result is handled only
                            // once.
                            handleQrcodeResult(error_code, codeType, qrcode);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(msgData);
                            error_code = jsonObject.optInt("error_code", -1);
                            codeType = jsonObject.optString("type", "");
                        } catch (JSONException e) {
                            LogUtil.e("exchange_code_tag", "check QRCode catch exception: " + e.toString());
                        } finally {
                            handleQrcodeResult(error_code, codeType, qrcode);
                        }
                    } else {
                        handleQrcodeResult(-1, "", "");
                    }
                } else if (msg.arg1 == 10001) {
                    // After a network failure, scanner types 2, 6 and 7 stay open and scan again.
                    // Any other type returns result 1000 and closes.
                    switch (scannerType) {
                        case 2:
                        case 6:
                        case 7:
                            showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                            //二维码识别完，restart下
                            restart(false);
                            break;
                        default:
                            setResult(1000);
                            finish();
                            break;
                    }
                }
                break;
            case 223: {
                dismissLoadingDialog();
                LogUtil.i("CaptureActivity", "Msg_Device_State: state = " + msg.arg1);
                boolean isNeedFinish = true;
                try {
                    JSONObject jobj = new JSONObject(msg.obj.toString());
                    int deviceId = jobj.optInt("deviceId");
                    int type = jobj.optInt("type");
                    int configType = jobj.optInt("configType");
                    String ssid = jobj.optString("wifiName");
                    String qrContent = jobj.optString("qrContent");
                    boolean isNewQrCode = jobj.optBoolean("isNewQrCode");
                    LogUtil.i("CaptureActivity", "Msg_Device_State: info = " + jobj.toString());
                    DeviceQR deviceQR = new DeviceQR(qrContent);
                    switch (msg.arg1) {
                        case 1:
                            AddDeviceActivity.actionStart(this, 10, deviceId, msg.arg1, type, deviceQR);
                            break;
                        default:
                            // Old-format codes always continue to add-device. A failed query (-1)
                            // uses the short start call after the toast.
                            if (!isNewQrCode) {
                                if (msg.arg1 == -1) {
                                    showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                    AddDeviceActivity.actionStart(this, type, deviceQR);
                                } else {
                                    AddDeviceActivity.actionStart(this, 15, deviceId, msg.arg1, type, deviceQR);
                                }
                            } else if (type != 8) {
                                if (msg.arg1 == -1) {
                                    showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                }
                                AddDeviceActivity.actionStart(this, type, deviceQR);
                            } else {
                                if (msg.arg1 == -1) {
                                    showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                    // This break leaves only the inner switch. setNewQrCodeResult
                                    // and the finally block still run.
                                    break;
                                }
                                // CPE devices go to recharge instead of add-device.
                                if (!GlobalDefines.isCPEDevice(deviceId)) {
                                    AddDeviceActivity.actionStart(this, 11, deviceId, msg.arg1, type, deviceQR);
                                } else {
                                    isNeedFinish = false;
                                    click4GReCharge(deviceId);
                                }
                            }
                    }
                    setNewQrCodeResult();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Every path here ends the activity, including a JSON failure and the
                    // query-fail break for type 8. The only exception is the CPE recharge path,
                    // which clears isNeedFinish so the activity stays open.
                    if (isNeedFinish){
                        finish();
                    }
                }
                break;
            }
            case 10407: {
                LogUtil.d("CaptureActivity", "Constants.MSG_WHAT_DEVICE_LOGIN");
                dismissLoadingDialog();
                if (loginType == 1) {
                    handleShare(msg);
                } else if (loginType == 2) {
                    handleAdd(msg);
                }
                // The pending login kind is cleared after each login reply. A later reply with no
                // pending request then matches neither branch and is ignored.
                loginType = 0;
                break;
            }
        }
    }

    private void handleAdd(Message msg) {
        Bundle data = msg.getData();
        if (data != null) {
            DeviceInfo deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
            if (null != deviceInfo) {
                if (msg.arg1 == 10000) {
                    DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                    AddDeviceActivity.actionStart(this, 14, deviceInfo.getnDevID(), deviceInfo.getStrUsername(), deviceInfo.getStrPassword());
                    return;
                } else {
                    // These two codes are handled as credential errors. The add flow sends the
                    // user to authorize, and the share flow shows the username/password message.
                    if (msg.arg2 == -260 || msg.arg2 == -261) {
                        AuthorizeActivity.actionStartForResult(this, 1, deviceInfo.getnDevID());
                        return;
                    }
                }
            }
        }
        showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
    }

    private void handleShare(Message msg) {
        if (mBaseActivityHandler != null) {
            // The share request has answered, so the pending timeout is cancelled before it can
            // fire.
            mBaseActivityHandler.removeCallbacks(timeoutRunnable);
        }
        Bundle data = msg.getData();
        if (data != null) {
            DeviceInfo deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
            LoginHandle loginHandle = data.getParcelable("KEY_LOGIN_HANDLE");
            DeviceInfo oldDeviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceInfo.getnDevID());
            // Keep the model already stored for this id when it is non-empty and differs from the
            // one just reported.
            if (oldDeviceInfo != null && oldDeviceInfo.getModel() != null && !oldDeviceInfo.getModel().isEmpty() && !oldDeviceInfo.getModel().equals(deviceInfo.getModel())) {
                deviceInfo.setModel(oldDeviceInfo.getModel());
            }
            // The device is saved and the list reloaded before the result is checked. A failed
            // activation still leaves the device stored, and the fail path opens the home page
            // with a refresh.
            DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
            DeviceManager.getInstance().loadAllDevicesFromDB();
            if (msg.arg1 == 10000) {
                activeShareSuccess(deviceInfo, loginHandle);
            } else {
                activeShareFail(deviceInfo, msg.arg2 == -260 || msg.arg2 == -261);
            }
        } else {
            showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
        }
    }

    private void activeShareSuccess(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        // Panorama bulb setup happens only in the domestic build, only for platform types below
        // the new platform, and only when the device or its login handle marks it as a panorama
        // light.
        if (!GlobalConfiguration.sIsOversea && deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW
                && (deviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(loginHandle))) {
            deviceInfo.setPanoBulb(true);
            DeviceManager.getInstance().setPanoBulb(deviceInfo.getnDevID(), true);
            startSetPanoThread(mBaseActivityHandler, deviceInfo, loginHandle, null, null);
        }
        AddDeviceActivity.actionStart(this, 14, deviceInfo.getnDevID(), deviceInfo.getStrUsername(), deviceInfo.getStrPassword());
    }


    private void activeShareFail(DeviceInfo deviceInfo, boolean isPwdError) {
        showToast(isPwdError ? R.string.str_activation_fail_error_username_or_pwd : R.string.str_activation_fail);
        Intent mIntent = new Intent(this, HomePageActivity.class);
        mIntent.putExtra("KEY_REFRESH_LIST", true);
        mIntent.putExtra("KEY_DEVICE_ID", deviceInfo.getnDevID());
        mIntent.putExtra("KEY_NEW_ADD_DEVICE", true);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        LogUtil.i("CaptureActivity", "run: onBackPressed");
        // While the manual entry layout is shown, back returns to the scanner instead of closing.
        if (binding.llManualEnterCodeLayout.getVisibility() == View.VISIBLE) {
            LogUtil.i("CaptureActivity", "run: onBackPressed -> showScanLayout");
            showScanLayout();
        } else {
            LogUtil.i("CaptureActivity", "run: onBackPressed -> else");
            setResult(Activity.RESULT_CANCELED);
            finish();
            super.onBackPressed();
        }

    }

    private void showManualLayout() {
        initFulScreenDarkStatsBar();
        isManualLayout = true;
        binding.llUcloud.setVisibility(View.GONE);
        binding.llUcloud.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        binding.flRemoteViewContainer.setVisibility(View.GONE);
        binding.flRemoteViewContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
        binding.llManualEnterCodeLayout.setVisibility(View.VISIBLE);
        binding.llManualEnterCodeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_in));
        binding.viewScanner.setVisibility(View.GONE);
        // The scan-line animation is cancelled and detached so it does not keep running while the
        // view is hidden.
        Animation scannerAnimation = binding.viewScanner.getAnimation();
        if (scannerAnimation != null) {
            scannerAnimation.cancel();
            binding.viewScanner.setAnimation(null);
        }
    }

    private void showScanLayout() {
        initFulScreenLightStatsBar();
        isManualLayout = false;
        restart(true);
        binding.llUcloud.setVisibility(View.VISIBLE);
        binding.llUcloud.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        binding.flRemoteViewContainer.setVisibility(View.VISIBLE);
        binding.flRemoteViewContainer.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_in));
        binding.llManualEnterCodeLayout.setVisibility(View.GONE);
        binding.llManualEnterCodeLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right_out));
        // The scan line comes back 300 ms later, after the layouts have switched, and its
        // animation is started again then.
        mBaseActivityHandler.postDelayed(() -> {
            binding.viewScanner.setVisibility(View.VISIBLE);
            initScannerBarAnimation();
        }, 300);
    }

    private void handleQrcodeResult(int errorCode, String type, String qrcode) {
        LogUtil.i("exchange_code_tag", "handleQrcodeResult errorCode = " + errorCode + ",type = " + type + ", qrCode = " + qrcode);
        switch (errorCode) {
            // A 401 goes to the token handler and 27007 restarts the scan. Only other codes look
            // at the code type.
            case 401:
                handleToken401();
                break;
            case 27007:
                showToast(R.string.str_exchange_service_device_not_support);
                restart(false);
                break;
            default:
                switch (type) {
                    //"new_cloud_free"、"ai_free"、 "disk" 选择设备
                    case "new_cloud_free":
                    case "disk":
                    case "ai_free":
                        LogUtil.i("exchange_code_tag", "sUserCloudVersion = " + GlobalDefines.sUserCloudVersion
                                + ", mSelectedExchangeServiceCodeType: " + mSelectedExchangeServiceCodeType + ", type: " + type);
                        //扫码类型不为 0 时与所选兑换服务码进行类型校验
                        if ((scannerType != 0
                                && !mSelectedExchangeServiceCodeType.equals(type))
                                || ("ai_free".equals(type) && !GlobalConfiguration.sIsSupportAiAlertService)) {
                            showToast(getResources().getString(R.string.str_exchange_service_code_error), Toast.LENGTH_SHORT);
                            restart(false);
                        } else {
                            //判断存储方案的是否可用
                            if (GlobalDefines.isSupportNewCloudStorage() ? "disk".equals(type) : "new_cloud_free".equals(type)) {
                                showToast(getResources().getString(R.string.str_unsupported_server), Toast.LENGTH_SHORT);
                                restart(false);
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("KEY_QR_CODE", qrcode);
                                intent.putExtra("KEY_QR_CODE_TYPE", type);
                                intent.putExtra("KEY_SCANNER_TYPE", this.scannerType);
                                //如果兑换码是套餐码，且没有选择过设备，出一个选择设备的弹窗
                                if (mSelectedExchangeServiceDeviceId == 0 && (type.equals("new_cloud_free") || type.equals("ai_free"))) {
                                    List<ExchangeServiceDeviceInfo> deviceInfoList = DeviceManager.getInstance().getDeviceList().stream()
                                            .filter(deviceInfo -> deviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE)
                                            .map(deviceInfo -> new ExchangeServiceDeviceInfo(deviceInfo, false))
                                            .collect(Collectors.toList());
                                    // With no eligible device the scan restarts. With more than
                                    // one, the result is set only from the dialog callback. With
                                    // exactly one, that device is picked without asking.
                                    if (deviceInfoList.isEmpty()) {
                                        showToast(getResources().getString(R.string.str_without_device_support_exchange_service), Toast.LENGTH_SHORT);
                                        restart(false);
                                        break;
                                    } else if (deviceInfoList.size() > 1) {
                                        ExchangeServiceSelectDeviceDialog selectDeviceDialog = new ExchangeServiceSelectDeviceDialog(this, deviceInfoList, new ExchangeServiceSelectDeviceDialog.OnClickedListener() {
                                            @Override
                                            public void OnConfirmClicked(DeviceInfo deviceInfo) {
                                                mSelectedExchangeServiceDeviceId = deviceInfo.getnDevID();
                                                intent.putExtra("KEY_EXCHANGE_DEVICE_ID", mSelectedExchangeServiceDeviceId);
                                                setResult(1004, intent);
                                                finish();
                                            }

                                            @Override
                                            public void OnCancelClicked() {
                                                restart(false);
                                            }
                                        });
                                        // The dialog ends only through confirm or cancel. Cancel
                                        // restarts the scanner; confirm returns result 1004 with
                                        // the chosen id.
                                        selectDeviceDialog.setCanceledOnTouchOutside(false);
                                        selectDeviceDialog.show();
                                        break;
                                    } else {
                                        mSelectedExchangeServiceDeviceId = deviceInfoList.get(0).getDeviceInfo().getnDevID();
                                    }
                                }
                                intent.putExtra("KEY_EXCHANGE_DEVICE_ID", mSelectedExchangeServiceDeviceId);
                                setResult(1004, intent);
                                finish();
                            }
                        }
                        break;
                    // Share codes are returned to the caller with result 1003 and no further
                    // checks.
                    case "share":
                        Intent intent = new Intent();
                        intent.putExtra("KEY_QR_CODE", qrcode);
                        setResult(1003, intent);
                        finish();
                        break;
                    default:
                        showToast(R.string.str_unsupported_qrcode);
                        restart(false);
                        break;
                }
        }
    }

    /**
     * Real metrics include the system bars in the height.
     */
    private int getScreenHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    private void handleAlbumPic(Intent data) {
        Uri uri = data.getData();
        if (mBaseActivityHandler != null) {
            mBaseActivityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String result = scanningImage(uri);
                    if (result != null) {
                        handleDecode(result);
                    } else {
                        showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                    }
                }
            }, 500);
        } else {
            // This fallback runs when no handler exists, and then it runs without the delay.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = scanningImage(uri);
                    if (result != null) {
                        handleDecode(result);
                    } else {
                        showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * 扫描二维码图片的方法
     *
     * @param uri 包含二维码的图片uri
     * @return 识别出的第一个二维码内容，未识别到时为 null
     */
    public String scanningImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        // The picture is requested at 500 by 500 before decoding. A null bitmap means no result.
        Bitmap scanBitmap = BitmapUtil.decodeUri(this, uri, 500, 500);
        if (scanBitmap == null) {
            return null;
        }
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setPhotoMode(true)
                .setHmsScanTypes(8191).create();
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, scanBitmap, options);

        // Only the first result counts. If its value is empty, the image is treated as having no
        // code, even when later results exist.
        if (hmsScans == null || hmsScans.length <= 0 || TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
            //do with no result
            return null;
        } else {
            //result handling
            for (HmsScan hmsScan : hmsScans) {
                LogUtil.i("CaptureActivity", "获取到的二维码格式：" + hmsScan.getOriginalValue());
            }
            return hmsScans[0].getOriginalValue();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i("CaptureActivity", "onActivityResult=" + requestCode + " " + resultCode);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // 识别相册选取的图片
                handleAlbumPic(data);
            }
        } else if (requestCode == AuthorizeActivity.REQUEST_CODE_AUTHORIZE) {
            if (resultCode == RESULT_OK && data != null) {
                int deviceId = data.getIntExtra("KEY_DEVICE_ID", 0);
                String username = data.getStringExtra("KEY_LOGIN_USERNAME");
                String password = data.getStringExtra("KEY_LOGIN_PASSWORD");
                // Only the id, username and password come from the authorize result. The other
                // constructor arguments are fixed values.
                DeviceInfo deviceInfo = new DeviceInfo(-1, deviceId, "",
                        "192.168.1.1", 8800,
                        username, password,
                        "", deviceId + ".camhost.example", Defines.SERVER_SAVE_TYPE_ADD);
                DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                AddDeviceActivity.actionStart(this, 14, deviceId, username, password);
            }
        }
    }

    /**
     * 闪光灯调整
     *
     * @param isOpen 是否开启
     * @return 是否处于所需状态
     */
    private boolean setFlashLight(boolean isOpen) {
        // Without a remote view the light cannot be set, so this reports failure.
        if (remoteView == null) {
            return false;
        }
        // The light is switched only when its state differs. The result of switchLight is
        // returned; if the light is already in the wanted state, true is returned.
        if (remoteView.getLightStatus() != isOpen) {
            return remoteView.switchLight();
        }
        return true;
    }

    private void showConnectToWorkWiFiTipDialog() {
        CommonBottomDialog tipDialog = new CommonBottomDialog(this)
                .setTitleText(R.string.net_not_available)
                .setContentText(R.string.conect_to_dev_work_wifi_fist_before_config_net)
                .setConfirmText(R.string.str_confirm)
                .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                    @Override
                    public void onClickConfirm(CommonBottomDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });
        // Every dismissal, whether from confirm or any other close, restarts the scanner.
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restart(false);
            }
        });
        tipDialog.show();
    }

    private void initFinishReceiver() {
        finishReceiver = new FinishReceiver();
        // From API 26 the receiver is registered as not exported, so it is meant to get only this
        // app's finish broadcast. Older versions register without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(finishReceiver, new IntentFilter("RECEIVER_FINISH"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishReceiver, new IntentFilter("RECEIVER_FINISH"));
        }
    }
}
