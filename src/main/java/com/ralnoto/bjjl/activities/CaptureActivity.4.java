package com.ralnoto.bjjl.activities;

import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.ShareDeviceQrInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.PingNetworkAvailable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a scanned QR string. It picks a flow from the prefix (V380^, HSC^, HSBS^, HSS^) and
 * opens AddDeviceActivity with a mode number. For new-platform codes it first queries the bind
 * state, and may then query the online state.
 */
public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {

    private static final String TAG = "CaptureActivity";

    /**
     * Generation counters for the two network queries. Each callback captures the value current
     * when its query started and acts only if it still matches. Bumping a counter therefore makes
     * every pending result of the older query a no-op.
     */
    private int mQueryDeviceBindStateId;
    private int mQueryDeviceOnlineId;
    private QueryDeviceStateThread queryDeviceStateThread;
    /**
     * Created once, on the first share scan that needs it, and then reused. It is posted with a
     * 30000 ms delay once the login thread starts.
     */
    private Runnable timeoutRunnable;
    private int loginType;
    private int mIntCountryCode;

    /**
     * Returns true when the content was consumed, including when it was rejected as an incorrect
     * code. Returns false for null content or an unrecognised prefix, and in that case nothing is
     * restarted.
     */
    private boolean handleDecodeConfigType(String content) {
        LogUtil.d(TAG, "handleDecodeConfigType() called with: content length = [" + (content == null ? 0 : content.length()) + "]");
        boolean handled = false;

        int type = 0, configType = 0, deviceId = 0, modelId = 0;
        String wifiName = null;
        String strDid = "";
        int platformType = 1;

        // The beep plays before the null check, so a null scan still beeps.
        playBeepSoundAndVibrate();

        if(null == content) {
            return handled;
        }

        DeviceQR deviceQR = null;
        // V380 fields are '^'-separated: index 1 is the device id, 3 is the config type and 4 is
        // the type. For example, "V380^12345678^x^3^2" gives deviceId 12345678, configType 3, type
        // 2 and wifiName "MV12345678".
        if(content.startsWith("V380^")) {
            deviceQR = new DeviceQR(content);
            // split takes a regex, so '^' must be escaped or it would match start of input.
            String[] contents = content.split("\\^");
            // With fewer than two fields strDid stays "", and the length check below rejects it.
            if(contents.length>1) {
                strDid = contents[1];
                try {
                    deviceId = Integer.parseInt(contents[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                    // -1 is the reject marker checked in the validation below.
                    deviceId = -1;
                }
            }

            if(contents.length>2) {
                String thirdField = contents[2];
            }

            // A missing field leaves configType 0, which passes validation. Only an unparsable one
            // becomes -1 and is rejected.
            if(contents.length>3) {
                try {
                    configType = Integer.parseInt(contents[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                    configType = -1;
                }
            }

            // A missing or unparsable type stays 0, which is not in the accepted type set, so the
            // code is rejected.
            if(contents.length>4) {
                try {
                    type = Integer.parseInt(contents[4]);
                } catch (Exception e) {
                    e.printStackTrace();
                    type = 0;
                }
            }

            // This is compared later with the current Wi-Fi name to confirm the phone is on this
            // device's own hotspot.
            wifiName = "MV" + deviceId;
        } else if ((GlobalConfiguration.sIsSupportNewPlatform && content.startsWith("HSC^"))
                || (GlobalConfiguration.sIsSupportNewPlatformRepeater && content.startsWith("HSBS^"))) {
            // These prefixes are only recognised while their GlobalConfiguration flag is on.
            // Otherwise they fall through to the final else and return false.
            deviceQR = new DeviceQR(content);
            deviceId = deviceQR.getDeviceId();
            strDid = deviceQR.getStrDeviceId();
            platformType = deviceQR.getProductLineId();
            modelId = deviceQR.getModelId();
            String model = deviceQR.getStrModel();
            configType = deviceQR.getConfigList();

            if (content.startsWith("HSC^")) {
                type = deviceQR.getFirstConfig();

                // A zero id becomes -1 and is rejected. As a result HSC/HSBS codes never reach the
                // deviceId == 0 branch below.
                deviceId = deviceId == 0 ? -1 : deviceId;
                // A zero platform becomes -1 and fails the platform check, which requires 1 for
                // HSC^ and 4 for HSBS^.
                platformType = platformType == 0 ? -1 : platformType;  // =1
                // In app mode 0 every new-platform code is forced to -1, so it is always rejected
                // as incorrect.
                if (GlobalDefines.sAPPMode == 0) {
                    deviceId = -1;
                }

                // Only HSC^ sets wifiName. For HSBS^ it stays null, and on this path it is only
                // logged.
                wifiName = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceId;
            } else {
                type = deviceQR.getFirstConfig();

                deviceId = deviceId == 0 ? -1 : deviceId;
                platformType = platformType == 0 ? -1 : platformType;  // =4
                if (GlobalDefines.sAPPMode == 0) {
                    deviceId = -1;
                }
            }
        } else if(content.startsWith("HSS^")) {
            // Share codes are finished here and always return true. They never reach the
            // validation or type mapping below.
            LogUtil.d(TAG, "content.startsWith(DEVICE_QR_CONTENT_START_SHARE)");
            ShareDeviceQrInfo deviceQrInfo = new ShareDeviceQrInfo(content);
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceQrInfo.getDeviceId());
            // Known device: its credentials are replaced with the ones from the QR code, the
            // device list is reloaded, and mode 14 is opened.
            if(null != deviceInfo) {
                deviceInfo.setStrUsername(deviceQrInfo.getUsername());
                deviceInfo.setStrPassword(deviceQrInfo.getPassword());

                int code = DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo);
                if(code == 0) {
                    // The sync code is set to 2 only when the modify call returned 0 and the
                    // current code is not 1.
                    if(DeviceManager.getInstance().getSynchronizedCode(deviceQrInfo.getDeviceId())!=1) {
                        int result = DeviceManager.getInstance().updateSynchronizedCode(deviceQrInfo.getDeviceId(), 2);
                    }
                }

                DeviceManager.getInstance().loadAllDevicesFromDB();
                AddDeviceActivity.actionStart(this, 14,deviceQrInfo.getDeviceId(), deviceQrInfo.getUsername(),deviceQrInfo.getPassword());
            } else {
                // Unknown device: a DeviceInfo is built from the QR id and credentials with save
                // type ADD, and a login is tried with it.
                DeviceInfo shareDeviceInfo = new DeviceInfo(-1, deviceQrInfo.getDeviceId(),String.valueOf(deviceQrInfo.getDeviceId()),
                        "192.168.1.1",8800, deviceQrInfo.getUsername(), deviceQrInfo.getPassword(),"",
                        deviceQrInfo.getDeviceId()+".devices.example", Defines.SERVER_SAVE_TYPE_ADD);
                if(timeoutRunnable == null) {
                    timeoutRunnable = () -> {
                        dismissLoadingDialog();
                        stopLoginThread();
                        activeShareFail(shareDeviceInfo, false);
                    };
                }
                // Cancelling the dialog and the timeout end the same way: stop the login thread
                // and report the share as failed. The timeout also dismisses the dialog itself.
                showLoadingDialog(false, "", () -> {
                    stopLoginThread();
                    activeShareFail(shareDeviceInfo, false);
                });
                loginType = 1;
                startLoginThread(mBaseActivityHandler, shareDeviceInfo);
                mBaseActivityHandler.postDelayed(timeoutRunnable, 30000);
            }
            handled = true;
            return handled;
        } else {
            // Unrecognised content is ignored without a toast or restart.
            return handled;
        }

        LogUtil.i(TAG, "handleDecodeConfigType: " +
                "type = " + type +
                ",configType = " + configType +
                ",deviceId = " + deviceId +
                ",strDid = " + strDid +
                ",wifiName = " + wifiName +
                ",modelId = " + modelId);

        // Rejected when configType or deviceId is -1, strDid is not 8 or 9 characters, type is not
        // one of the seven single-bit values, the platform does not match the prefix, or modelId
        // is -1. A rejected code still counts as handled.
        if (configType == -1 || deviceId == -1 || (strDid != null && (strDid.length() < 8 || strDid.length() > 9)) ||
                !(type == 1 || type == 2 || type == 4 || type == 8 || type == 0x20 || type == 0x40 || type == 0x400)
                || (GlobalConfiguration.sIsSupportNewPlatform && content.startsWith("HSC^") && platformType != 1)
                || (GlobalConfiguration.sIsSupportNewPlatformRepeater && content.startsWith("HSBS^") && platformType != 4)
                || modelId == -1) {
            showToast(getString(R.string.qr_code_is_incorrect), Toast.LENGTH_SHORT);

            LogUtil.e(TAG, "restart camera");
            restart(false);
            handled = true;
            return handled;
        } else if (type == 2 || (configType & 0x02) == 0x02) {
            SPUtil.getAppSharePreferences(this).edit().putBoolean(
                    "KEY_IS_SHOW_QR_CODE_ADD_DEVICE", true).apply();
        }

        // Maps the QR type to an AddDeviceActivity mode. 0x20 shares mode 1 with 0x1, 0x40 maps to
        // 20 and 0x400 to 38. Validation above guarantees one case matches, so 0 is never passed
        // on.
        int addDeviceType = 0;
        switch (type) {
            case 2:
                addDeviceType = 2;
                break;
            case 4:
                addDeviceType = 4;
                break;
            case 8:
                addDeviceType = 8;
                break;
            case 0x1:
                addDeviceType = 1;
                break;
            case 0x20:
                addDeviceType = 1;
                break;
            case 0x40:
                addDeviceType = 20;
                break;
            case 0x400:
                addDeviceType = 38;
                break;
        }

        // A zero id opens the add flow directly, with no network query. Only V380 codes can get
        // here, because HSC/HSBS map 0 to -1.
        if(deviceId == 0) {
            AddDeviceActivity.actionStart(this, addDeviceType, deviceQR);
            setNewQrCodeResult();
        } else if ((GlobalConfiguration.sIsSupportNewPlatform && content.startsWith("HSC^"))
                || (GlobalConfiguration.sIsSupportNewPlatformRepeater && content.startsWith("HSBS^"))) {
            String curWiFiName = getCurWifiName();
            // still connected to the device's own hotspot
            if(com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(curWiFiName)){
                // Returns without calling restart(false), leaving the tip dialog on screen.
                showConnectToWorkWiFiTipDialog();
                return true;
            }

            // Effectively final copies so the anonymous callbacks below can capture them.
            int finalDeviceId = deviceId;
            int finalType = addDeviceType;
            DeviceQR finalDeviceQR = deviceQR;
            PingNetworkAvailable.getInstance().checkNetAvailable(new PingNetworkAvailable.CheckNetworkCallBack() {
                @Override
                public void onNetworkAvailable(boolean isAvail) {
                    LogUtil.d(TAG, "onNetworkAvailable() called with: isAvail = [" + isAvail + "]");
                    if (isAvail) {
                        // Both counters are bumped for this query. Their captured values decide
                        // whether later results are still wanted.
                        final int queryDeviceBindStateId = ++mQueryDeviceBindStateId;
                        mQueryDeviceOnlineId = mQueryDeviceOnlineId + 1;
                        final int queryDeviceOnlineId = mQueryDeviceOnlineId;
                        showLoadingDialogDark(false, getResources().getString(R.string.querying_device_bind_status), new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling bumps both counters, so any result still in flight
                                // from this query is ignored.
                                ++mQueryDeviceBindStateId;
                                ++mQueryDeviceOnlineId;
                            }
                        });
                        OkHttpUtil.getAuthorizeToken(finalDeviceId, mIntCountryCode, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.d(TAG, "getAuthorizeToken-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                // Network callbacks come off the main thread, so every outcome is
                                // posted to mBaseActivityHandler and checked against the counter
                                // there.
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                            dismissLoadingDialog();
                                            showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                            restart(false);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                LogUtil.d(TAG, "getAuthorizeToken-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                int result = -1;
                                int error_code = -1;
                                String bindToken = null;

                                // do/while(false) lets each break skip the parsing. For a non-2xx
                                // status, a missing body or bad JSON, result and error_code stay
                                // -1 and end in the final else (network error toast).
                                do {
                                    if (!response.isSuccessful()) {
                                        break;
                                    }

                                    String strBody = null;
                                    if (response.body() != null) {
                                        // An OkHttp body can be read only once, so the string is
                                        // kept.
                                        strBody = response.body().string();
                                    }
                                    LogUtil.d(TAG, "getAuthorizeToken-onResponse: bodyLength = " + (strBody == null ? -1 : strBody.length()));

                                    if (strBody == null) {
                                        break;
                                    }

                                    try {
                                        JSONObject jsonObjectBody = new JSONObject(strBody);
                                        result = jsonObjectBody.optInt("result", -1);
                                        error_code = jsonObjectBody.optInt("error_code", -1);
                                        // A missing bind_token leaves null, which fails the
                                        // success test below.
                                        bindToken = jsonObjectBody.optString("bind_token", null);
                                    } catch (Exception e) {
                                        LogUtil.e(TAG, "getAuthorizeToken parse e=" + e);
                                    }
                                } while (false);

                                // Success needs result 0, error_code 0 and a token. The token is
                                // passed on to AddDeviceActivity.
                                if (result == 0 && error_code == 0 && bindToken != null) {
                                    final String authorizeToken = bindToken;

                                    DeviceInfo deviceInfoWithAlarmMessage = DeviceManager.getInstance().
                                            getDeviceFromDBByDevID(finalDeviceId);
                                    // Device already stored locally: the online query is skipped.
                                    // Mode 18 is opened for a shared entry, 37 otherwise.
                                    if (deviceInfoWithAlarmMessage != null) {
                                        int showType = deviceInfoWithAlarmMessage.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE
                                                ? 18
                                                : 37;
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                    AddDeviceActivity.actionStart(CaptureActivity.this, showType,
                                                            finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW,
                                                            10,
                                                            finalType, finalDeviceQR, authorizeToken);
                                                    dismissLoadingDialog();
                                                    setNewQrCodeResult();
                                                    finish();
                                                }
                                            }
                                        });
                                    } else {
                                        // Not stored locally: the online status is queried, but
                                        // only if this bind query is still current.
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                    OkHttpUtils.queryIotDevWanBindChnOnlineStatus(finalDeviceId, new Callback() {
                                                        @Override
                                                        public void onFailure(Call call, IOException e) {
                                                            LogUtil.e(TAG, "queryIotDeviceIsInPinCodeMode-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                                            doSomeOnFail(-1);
                                                        }

                                                        @Override
                                                        public void onResponse(Call call, Response response) throws IOException {
                                                            LogUtil.d(TAG, "queryIotDeviceIsInPinCodeMode-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                                            // The status is checked before cancellation, so a
                                                            // cancelled call with a non-2xx status still reports
                                                            // a failure. A cancelled 2xx call is dropped
                                                            // silently.
                                                            if (!response.isSuccessful()) {
                                                                doSomeOnFail(-2);
                                                                return;
                                                            }

                                                            if (call.isCanceled()) {
                                                                return;
                                                            }

                                                            String strBody = null;
                                                            if (response.body() != null) {
                                                                strBody = response.body().string();
                                                            }
                                                            LogUtil.d(TAG, "queryIotDeviceIsInPinCodeMode-onResponse: strBody=" + strBody);

                                                            IotOnlineDeviceBindJsonParse jsonParse = null;
                                                            try {
                                                                // A null body or a Gson failure leaves jsonParse
                                                                // null, which is reported as -3.
                                                                jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                                                            } catch (Exception e) {
                                                            }

                                                            if (jsonParse == null) {
                                                                doSomeOnFail(-3);
                                                                return;
                                                            }

                                                            final IotOnlineDeviceBindJsonParse finalJsonParse = jsonParse;
                                                            mBaseActivityHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // Checked against the online counter, not the
                                                                    // bind-state counter.
                                                                    if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                                                        dismissLoadingDialog();
                                                                        // Code 7406: mode 10 with argument 1 for type 8,
                                                                        // mode 38, a repeater, or a QR code supporting AP,
                                                                        // PIN-code or WPS config. Otherwise the mapped type
                                                                        // is opened directly.
                                                                        if (finalJsonParse.getCode() == 7406) {
                                                                            if (finalType == 8
                                                                                    || finalType == 38
                                                                                    || (finalDeviceQR != null && finalDeviceQR.isRepeaterStation())
                                                                                    || finalDeviceQR.isSupportAPConfig() || finalDeviceQR.isSupportPinCodeConfig() || finalDeviceQR.isSupportWPSConfig()) {
                                                                                AddDeviceActivity.actionStart(CaptureActivity.this,
                                                                                        10,
                                                                                        finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 1,
                                                                                        finalType, finalDeviceQR, authorizeToken);
                                                                            } else {
                                                                                AddDeviceActivity.actionStart(CaptureActivity.this, finalType,
                                                                                        Defines.DEVICE_PLATFORM_TYPE_NEW, finalDeviceQR, authorizeToken, -1);
                                                                            }
                                                                            setNewQrCodeResult();
                                                                            finish();
                                                                        } else if (finalJsonParse.getCode() == 7403) {
                                                                            // Code 7403: mode 11 with argument 0 for type 8,
                                                                            // mode 38 or a repeater, otherwise the mapped type.
                                                                            // Any other code goes to doSomeOnFail with that
                                                                            // code.
                                                                            if (finalType == 8
                                                                                    || finalType == 38
                                                                                    || (finalDeviceQR != null && finalDeviceQR.isRepeaterStation())) {
                                                                                AddDeviceActivity.actionStart(CaptureActivity.this,
                                                                                        11,
                                                                                        finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 0, finalType, finalDeviceQR, authorizeToken);
                                                                            } else {
                                                                                AddDeviceActivity.actionStart(CaptureActivity.this, finalType,
                                                                                        Defines.DEVICE_PLATFORM_TYPE_NEW, finalDeviceQR, authorizeToken, -1);
                                                                            }
                                                                            setNewQrCodeResult();
                                                                            finish();
                                                                        } else {
                                                                            doSomeOnFail(finalJsonParse.getCode());
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        }

                                                        // Error values are -1 for request failure, -2 for a
                                                        // non-2xx status, -3 for an unparsable body, or the
                                                        // server code. All of them show the network error
                                                        // toast, and only while this online query is
                                                        // current.
                                                        private void doSomeOnFail(int error) {
                                                            LogUtil.d(TAG, "queryIotDeviceIsInPinCodeMode-doSomeOnFail() called with: errorCode = [" + error + "]");
                                                            mBaseActivityHandler.post(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                                                        dismissLoadingDialog();
                                                                        showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                                                        restart(false);
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } else if (error_code == 37001) {
                                    // error_code 37001 shows the server error toast instead of the
                                    // network one.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                showToast(getString(R.string.str_server_error), Toast.LENGTH_SHORT);
                                                restart(false);
                                            }
                                        }
                                    });
                                } else if (error_code == 37004) {
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                // error_code 37004: a device not yet listed gets a
                                                // local entry added, and mode 36 opens. A listed one
                                                // goes to mode 9.
                                                DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = DeviceManager.getInstance().queryDeviceFromListByDeviceId(finalDeviceId);
                                                if (deviceInfoWithAlarmMessage == null) {
                                                    DeviceInfo deviceInfo = new DeviceInfo();
                                                    deviceInfo.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
                                                    deviceInfo.setnDevID(finalDeviceId);
                                                    // With the long literal every one of the 32 bits is
                                                    // set, giving 4294967295. An int literal here would
                                                    // be -1.
                                                    deviceInfo.setPermission(0xFFFFFFFFL);
                                                    deviceInfo.setStrName(String.valueOf(finalDeviceId));
                                                    deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_ADD);
                                                    deviceInfo.setisSynchronized(0);
                                                    deviceInfo.setSubProductId(finalDeviceQR.getSubProductId());
                                                    deviceInfo.setStrUsername("");
                                                    deviceInfo.setStrPassword("");
                                                    DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                                                    // Any LAN entry with the same id is removed after
                                                    // the manual entry is added.
                                                    DeviceManager.getInstance().deleteLanDevice(deviceInfo.getnDevID());

                                                    AddDeviceActivity.actionStart(CaptureActivity.this, 36,
                                                            finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null);
                                                } else {
                                                    // 这台设备已经在本地设备列表中
                                                    AddDeviceActivity.actionStart(CaptureActivity.this,
                                                            9, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null);
                                                }
                                                dismissLoadingDialog();
                                                setNewQrCodeResult();
                                                finish();
                                            }
                                        }
                                    });
                                } else if (error_code == 37005) {
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = DeviceManager.getInstance().
                                                        queryDeviceFromListByDeviceId(finalDeviceId);
                                                // error_code 37005: mode 18 when the listed entry
                                                // has share save type, 17 otherwise, including when
                                                // it is not listed.
                                                if (deviceInfoWithAlarmMessage != null
                                                        && deviceInfoWithAlarmMessage.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                                                    AddDeviceActivity.actionStart(CaptureActivity.this, 18,
                                                            finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null);
                                                } else {
                                                    AddDeviceActivity.actionStart(CaptureActivity.this, 17,
                                                            finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null);
                                                }
                                                setNewQrCodeResult();
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    // Every remaining outcome lands here, including non-2xx, a
                                    // missing body, bad JSON and a missing token.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                                restart(false);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        LogUtil.w(TAG, "handleDecodeConfigType: net not available.");
                        showToast(getString(R.string.str_no_network), Toast.LENGTH_SHORT);
                        // Without network no request is sent. A toast is shown and restart(false)
                        // is called.
                        restart(false);
                    }
                }
            });
        }  else {
            // V380 path with a nonzero id. A listed device goes straight to mode 9. Otherwise the
            // current Wi-Fi decides the flow.
            DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = DeviceManager.getInstance().queryDeviceFromListByDeviceId(deviceId);
            if (deviceInfoWithAlarmMessage == null) {
                String curWiFiName = getCurWifiName();
                LogUtil.i(TAG, "curWifiName = " + curWiFiName);
                // On any "MV" network, the name must equal this code's wifiName exactly. For
                // example, scanning id 12345678 while on "MV87654321" gives the mismatch toast.
                if (curWiFiName.startsWith("MV")) {
                    if (curWiFiName.equals(wifiName)) {
                        AddDeviceActivity.actionStart(this, 13,
                                deviceId, 1, addDeviceType, deviceQR);
                    } else {
                        showToast(R.string.qr_code_scan_ap_mismatch_tips);
                        restart(false);
                    }
                } else {
                    // The previous thread is stopped before being replaced, so two state queries
                    // do not overlap.
                    if (null != queryDeviceStateThread) {
                        queryDeviceStateThread.stopSync();
                    }
                    // The scan details are handed to the thread as one JSON string. A put failure
                    // only logs, leaving whatever fields were already added.
                    JSONObject extraData = new JSONObject();
                    try {
                        extraData.put("deviceId", deviceId);
                        extraData.put("type", addDeviceType);
                        extraData.put("configType", configType);
                        extraData.put("wifiName", wifiName);
                        extraData.put("qrContent", content);
                        extraData.put("isNewQrCode", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    queryDeviceStateThread = new QueryDeviceStateThread(this, deviceId, extraData.toString());
                    showLoadingDialogDark(false, getResources().getString(R.string.querying_device_status), new LoadingDialog.LoadingDialogOnCancelListener() {
                        @Override
                        public void onCancel() {
                            // Cancel clears the running flag rather than calling stopSync.
                            if (queryDeviceStateThread != null) {
                                queryDeviceStateThread.setRunning(false);
                            }
                        }
                    });
                    queryDeviceStateThread.start();
                }

            } else {
                // Already listed: the add flow is skipped and mode 9 opens with platform 1.
                AddDeviceActivity.actionStart(this, 9,
                        deviceId, 1, addDeviceType, deviceQR);
                setNewQrCodeResult();
                finish();
            }
        }
        // Reached by every accepted new-platform or V380 path. For the new platform the outcome
        // arrives later through the posted callbacks.
        handled = true;
        return handled;
    }

}
