package com.ralnoto.bjjl.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.huawei.hms.hmsscankit.RemoteView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.SelectDeviceDialog2;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceQR;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Camera QR scanner. Depending on the entry point, the decoded text is turned into an activity
 * result code for the caller or is checked online.
 */
public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {
    private RemoteView remoteView;
    private boolean isManualLayout = false;
    private boolean playBeep;
    private MediaPlayer mediaPlayer;
    private boolean vibrate;
    private WifiManager mWifiManager;
    private int scannerType = 0;
    private QueryDeviceStateThread queryDeviceStateThread;
    private int mSelectedExchangeServiceDeviceId;
    private SelectDeviceDialog2 selectDeviceDialog;

    /**
     * Code 1008 tells the caller that a new device has been added from the home page.
     */
    private void setNewQrCodeResult() {
        setResult(1008, new Intent());
    }

    private void handleDecodeHomePage(String strResult) {
        playBeepSoundAndVibrate();
        LogUtil.d("exchange_code_tag", "handleDecodeHomePage strResult: " + strResult);
        if (strResult == null)
            return;
        if (strResult.contains("QRRESULT^111")) {
            if (strResult.indexOf("QRRESULT^111") == 0) {
                int deviceId = 0;
                try {
                    // deviceId stays 0 when parsing fails, so the check below rejects unparseable
                    // and non-positive IDs alike.
                    deviceId = Integer.parseInt(parseResultNew(strResult));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("CaptureActivity", "handleDecodeHomePage: parseInt exception " + e.toString());
                }
                /* 设备ID小于等于0，无效，直接退出 */
                if (deviceId <= 0) {
                    showToast(getString(R.string.qr_code_is_incorrect), Toast.LENGTH_SHORT);
                    restart(false);
                    return;
                }
                /* 该设备不在设备列表中 */
                if (DeviceManager.getInstance().queryDeviceFromListByDeviceId(deviceId) == null) {
                    String curWifiName = getCurWifiName();
                    // The device's own access point is expected to be "MV" plus its ID, e.g. ID
                    // 12345 gives "MV12345". Being on a different "MV" network means the phone is
                    // on another device's hotspot.
                    String wifiName = "MV" + deviceId;
                    LogUtil.i("CaptureActivity", "curWifiName = " + curWifiName);
                    // getCurWifiName returns "" without location permission, so that case always
                    // takes the wide-area branch below.
                    if (curWifiName.startsWith("MV")) { /* 局域网模式获取相关设备参数 */
                        if (curWifiName.equals(wifiName)) {
                            AddDeviceActivity.actionStart(this, 13, deviceId, 1, 0, null);
                        } else {
                            showToast(R.string.qr_code_scan_ap_mismatch_tips);
                            restart(false);
                        }
                    } else { /* 广域网模式获取相关设备参数  */
                        // Only one state query may run at a time; the previous one is stopped
                        // before its reference is replaced.
                        if (queryDeviceStateThread != null) {
                            queryDeviceStateThread.stopSync();
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceId", deviceId);
                            jsonObject.put("type", 0);
                            jsonObject.put("configType", 0);
                            jsonObject.put("wifiName", wifiName);
                            jsonObject.put("qrContent", strResult);
                            jsonObject.put("isNewQrCode", false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        queryDeviceStateThread = new QueryDeviceStateThread(this, deviceId, jsonObject.toString());
                        showLoadingDialogDark(false, getResources().getString(R.string.querying_device_status), new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                if (queryDeviceStateThread != null) {
                                    queryDeviceStateThread.setRunning(false);
                                }
                            }
                        });
                        queryDeviceStateThread.start();
                    }
                } else {
                    /* 当前设备列表中，直接添加。*/
                    AddDeviceActivity.actionStart(this, 9, deviceId, 1, 0, null);
                    setNewQrCodeResult();
                    finish();
                }
            }
        }
        else if (strResult.contains("V380LOGIN:")) {
            // Every occurrence of the marker is removed, then surrounding whitespace is trimmed;
            // the rest is handed back under result code 1001.
            String code = strResult.replace("V380LOGIN:", "").trim();

            Intent intent = new Intent();
            intent.putExtra("KEY_QR_CODE", code);
            setResult(1001, intent);
            finish();
        }
        /* 中继器的 */
        else if (strResult.contains("QRRESULT^112")) {
            if (strResult.indexOf("QRRESULT^112") == 0) {
                String strDeviceID = parseRepeaterResult(strResult);
                LogUtil.i("CaptureActivity", "中继器 -> strDeviceID: " + strDeviceID);
                if (!TextUtils.isEmpty(strDeviceID)) {
                    // With Wi-Fi switched off, the tips panel is shown and the method returns
                    // without a result, without finishing and without resuming the scan.
                    if (!checkWifiSwitchStatus(this)) {
                        binding.clWifiConnectTips.setVisibility(View.VISIBLE);
                        binding.llWifiConnect.setVisibility(View.VISIBLE);
                        binding.llWifiConnect.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_popup_enter));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", strDeviceID);
                    setResult(1006, intent);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
        }
        else if (strResult.startsWith("V380^")) {
            DeviceQR deviceQR = new DeviceQR(strResult);
            Intent intent = new Intent();
            intent.putExtra("KEY_DEVICE_QR", deviceQR);
            setResult(1007, intent);
            finish();
        }
        else if (strResult.startsWith("V380C")) {
            if (GlobalDefines.sAPPMode == 0) {
                /* 当前是普通登录状态 */
                showToast(R.string.no_login_tips);
                restart(false);
            } else {
                /* 当前是云端登录状态 */
                if (DeviceManager.getInstance().isDeviceListEmpty()) { /* ①获取设备列表，从设备列表中是否有可用设备，若没有，提示添加设备 */

                    // Confirming only closes the dialog and resumes scanning; cancelling closes
                    // the scanner.
                    new CommonBottomDialog(this).setCancelText(R.string.str_pc_login_close).setConfirmText(R.string.immediately_add)
                            .setContentText(R.string.no_device_tips).setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                                @Override
                                public void onClickConfirm(CommonBottomDialog dialog) {
                                    dialog.dismiss();
                                    restart(false);
                                }

                                @Override
                                public void onClickCancel() {
                                    finish();
                                }
                            }).show();
                } else { /* ②设备列表中可用设备 */
                    showSelectDeviceDialog(strResult);
                }
            }
        }
        else {
            // Any mode other than cloud login (1) returns the raw text under 1005; cloud login
            // checks the code with the server instead.
            if (GlobalDefines.sAPPMode != 1) {
                Intent intent = new Intent();
                intent.putExtra("KEY_QR_CODE", strResult);
                setResult(1005, intent);
                finish();
            } else {
                /* 当前是云端登录模式状态 */
                LogUtil.d("exchange_code_tag", "handleDecodeHomePage check QRCode");
                queryQRCode(strResult);
            }
        }
    }

    private void showSelectDeviceDialog(String strResult) {
        selectDeviceDialog = new SelectDeviceDialog2(this, DeviceManager.getInstance().getDeviceList(), new SelectDeviceDialog2.OnClickListener() {
            @Override
            public void onConfirmClick(int id) {
                LogUtil.i("CaptureActivity", "onConfirmClick.deviceID = " + id);
                // An id of 0 is treated as no device chosen, and nothing is requested.
                if (id != 0) {
                    showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                        @Override
                        public void onCancel() {
                            OkHttpUtil.cancelGetCloudLotteryLink();
                        }
                    });
                    OkHttpUtil.getCloudLotteryLink(CaptureActivity.this, id, strResult, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.i("CaptureActivity", "strResponse = " + e.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                }
                            });
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The dialog is dismissed and the activity finished on the UI thread
                            // before the body is read here on the network thread, so the scanner
                            // closes whether or not a link comes back.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    finish();
                                }
                            });
                            String strResponse = response.body().string();
                            LogUtil.i("CaptureActivity", "strResponse = " + strResponse);
                            String link = "";
                            try {
                                JSONObject jsonObject = new JSONObject(strResponse);
                                // optInt yields 0 for a missing key, so a reply without "result"
                                // or "error_code" counts as success here. A link is taken only
                                // when both read as 0; any other reply leaves it empty and no page
                                // opens.
                                if (jsonObject.optInt("result") == 0 && jsonObject.optInt("error_code") == 0) {
                                    link = jsonObject.optString("link");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!link.isEmpty()) {
                                H5PayActivity.actionStart(CaptureActivity.this, link, 0);
                            }
                        }
                    });
                }
            }

            @Override
            public void onCancelClick() {
            }
        });
        // Every way of closing the device dialog resumes scanning after the usual delay.
        selectDeviceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restart(false);
            }
        });
        selectDeviceDialog.show();
    }


    private void handleDecodeAddDevice(String strResult) {
        playBeepSoundAndVibrate();
        LogUtil.i("CaptureActivity", "run: handleDecodeAddDevice -> strResult: " + strResult);
        if (strResult == null)
            return;
        if (strResult.contains("QRRESULT^111")) {
            /* 存储的设备ID或者二维码 */
            if (strResult.indexOf("QRRESULT^111") == 0) {
                String value = parseResultNew(strResult);
                if (!TextUtils.isEmpty(value)) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", value);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
        } else if (strResult.contains("QRRESULT^112")) {
            /* 存储的中继器的设备ID或者二维码 */
            if (strResult.indexOf("QRRESULT^112") == 0) {
                String strDeviceID = parseRepeaterResult(strResult);
                LogUtil.i("CaptureActivity", "中继器 -> strDeviceID: " + strDeviceID);
                if (!TextUtils.isEmpty(strDeviceID)) {
                    if (!checkWifiSwitchStatus(this)) {
                        binding.clWifiConnectTips.setVisibility(View.VISIBLE);
                        binding.llWifiConnect.setVisibility(View.VISIBLE);
                        binding.llWifiConnect.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_popup_enter));
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", strDeviceID);
                    // Marks the returned ID as a repeater so the caller can tell it from a camera
                    // ID, which also comes back as RESULT_OK.
                    intent.putExtra("KEY_REPEATER", true);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_CANCELED);
                }
            }
        } else if (strResult.startsWith("V380^")) {
            DeviceQR deviceQR = new DeviceQR(strResult);
            Intent intent = new Intent();
            intent.putExtra("KEY_QR_CODE", String.valueOf(deviceQR.getDeviceId()));
            intent.putExtra("KEY_DEVICE_QR", deviceQR);
            setResult(RESULT_OK, intent);
            finish();
        } else if (((GlobalConfiguration.sIsSupportNewPlatform && strResult.startsWith("HSC^")) || (GlobalConfiguration.sIsSupportNewPlatformRepeater && strResult.startsWith("HSBS^"))) && scannerType == 1) {

            if (GlobalDefines.sAPPMode == 0) {
                /* 当前是普通登录状态 */
                Intent intent = new Intent();
                intent.putExtra("KEY_QR_CODE", strResult);
                setResult(1000, intent);
            } else {
                /* 当前是云端登录状态 */
                DeviceQR deviceQR = new DeviceQR(strResult);
                // Only a product type 2 code whose line ID matches its prefix (1 for "HSC^", 4 for
                // "HSBS^") is returned parsed as RESULT_OK. Anything else goes back as raw text
                // under 1000.
                if (deviceQR.getProductType() == 2
                    && ((GlobalConfiguration.sIsSupportNewPlatform && strResult.startsWith("HSC^") && deviceQR.getProductLineId() == 1) || (GlobalConfiguration.sIsSupportNewPlatformRepeater && strResult.startsWith("HSBS^") && deviceQR.getProductLineId() == 4))) {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", String.valueOf(deviceQR.getDeviceId()));
                    intent.putExtra("KEY_DEVICE_QR", deviceQR);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("KEY_QR_CODE", strResult);
                    setResult(1000, intent);
                }
            }
        } else if (scannerType == 3 || scannerType == 4) {
            showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
            restart(false);
            return;
        } else {
            /* 存储的设备二维码或者号码 */
            Intent intent = new Intent();
            intent.putExtra("KEY_QR_CODE", strResult);
            setResult(1000, intent);
        }
        // Branches that only set a result rely on this single finish.
        finish();
    }

    private void handleDeCodeUCloud(String strResult) {
        LogUtil.d("exchange_code_tag", "handleDeCodeUCloud strResult: " + strResult);
        // On the manual-entry layout, scans are ignored before any beep or vibration.
        if (isManualLayout) {
            LogUtil.i("CaptureActivity", "当前是手动页面");
            return;
        }
        playBeepSoundAndVibrate();
        if (strResult == null)
            return;
        // Device-add codes and login codes are rejected here; everything else is checked with the
        // server.
        if (strResult.contains("QRRESULT^111")) {
            {
                showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                restart(false);
            }
        } else if (strResult.contains("V380LOGIN:")) {
            showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
            restart(false);
        } else if (!isManualLayout) {
            queryQRCode(strResult);
        }
    }


    /**
     * 获取当前连接的WiFi名字
     */
    public String getCurWifiName() {
        // Both location permissions are required before the SSID is read; without them this
        // returns "", never null.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            @SuppressLint("MissingPermission") WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                // The platform reports the SSID wrapped in double quotes, e.g. "\"MV12345\""
                // becomes MV12345 here.
                return wifiInfo.getSSID().replace("\"", "");
            }
        }
        return "";
    }

    /**
     * Prepares the beep played after a successful decode.
     */
    private void initBeepSound() {
        // Created at most once. On an IOException the player is dropped, so later decodes only
        // vibrate.
        if (playBeep && mediaPlayer == null) {
            // Volume keys then adjust the media stream the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // The descriptor may be closed once setDataSource has returned.
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private android.media.MediaPlayer.OnCompletionListener beepListener;

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms.
            vibrator.vibrate(200);
        }
    }

    private void queryQRCode(String QRCode) {
        LogUtil.i("exchange_code_tag", "queryQRCode QRCode:" + QRCode + ", mSelectedExchangeServiceDeviceId = " + mSelectedExchangeServiceDeviceId + ", scannerType = " + scannerType);
        OkHttpUtil.checkQRCode(QRCode, mSelectedExchangeServiceDeviceId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                sendMsg(10103, 10001, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A cancelled call posts nothing, so the screen receives neither a success nor a
                // failure message.
                if (call.isCanceled()) {
                    return;
                }
                String responseDatas = null;
                // A non-2xx status or a missing body is reported as failure (10001), the same as a
                // network error.
                if (response.isSuccessful() && response.body() != null) {
                    responseDatas = response.body().string();
                }
                if (responseDatas != null) {
                    LogUtil.i("exchange_code_tag", "queryQRCode responseDatas: " + responseDatas);
                    Bundle bundle = new Bundle();
                    bundle.putString("msgData", responseDatas);
                    bundle.putString("QRCODE", QRCode);
                    // Success carries the raw reply under "msgData" and the scanned text under
                    // "QRCODE".
                    sendMsgWithBundle(10103, 10000, 10000, bundle);
                } else {
                    if (call.isCanceled()) {
                        return;
                    }
                    sendMsg(10103, 10001, -1);
                }
            }
        });
    }

    private void restart(boolean needResume) {
        // The manual-entry layout never resumes camera scanning.
        if (isManualLayout) {
            return;
        }
        if (remoteView != null) {
            if (needResume) {
                LogUtil.i("CaptureActivity", "remote restart");
                remoteView.resumeContinuouslyScan();
            } else {
                // Scanning stays paused for 2000 ms, so a toast can be read and the code still in
                // view is not decoded again at once.
                mBaseActivityHandler.postDelayed(() -> {
                    LogUtil.i("CaptureActivity", "remote restart delay");
                    remoteView.resumeContinuouslyScan();
                }, 2000);
            }
        }
    }
}
