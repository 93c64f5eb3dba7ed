package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebSettings;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.defines.CountryDefines;
import com.ralnoto.bjjl.entities.ShareDeviceQrInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.CountryConfirmDialogFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.ui.AgreeAddDeviceDialog;
import com.ralnoto.bjjl.ui.AgreeSearchNearbyDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.tools.DeviceLanUDPScanner;
import com.ralnoto.sdk.tools.Functions;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {
    private WifiManager mWifiManager;
    private CountryConfirmDialogFragment mCountryConfirmDialog;
    private int mIntCountryCode;
    private int[] mDiscoveryTipsTxtResIdArray;
    private int mDiscoveryTipsTxtCurPos;

    /**
     * 处理编码参数
     */
    private void handleWebViewInstruction(String txt) {
        // Default reply. It is kept when the instruction switch is off, when parsing throws, or
        // when the prefix is not recognised.
        String resultString = "{\"code\":-1}";
        try {
            if (InstructionManager.getInstance().getSwitch()) {
                String ret = null;
                String deviceString = null;
                String sub42String = null;
                if (txt.startsWith("QRRESULT^111")) {
                    deviceString = parseResultNew(txt);
                } else if (txt.startsWith("QRRESULT^112")) {
                    deviceString = parseRepeaterResult(txt);
                } else if (txt.startsWith("HSS^")) {
                    ShareDeviceQrInfo shareDeviceQrInfo = new ShareDeviceQrInfo(txt);
                    deviceString = String.valueOf(shareDeviceQrInfo.getDeviceId());
                } else if (txt.startsWith("V380^") || (GlobalConfiguration.sIsSupportNewPlatform && txt.startsWith("HSC^")) || (GlobalConfiguration.sIsSupportNewPlatformRepeater && txt.startsWith("HSBS^"))) {
                    DeviceQR deviceQR = new DeviceQR(txt);
                    deviceString = String.valueOf(deviceQR.getDeviceId());
                    // A nonzero numeric model id wins. The text model is used only when it is
                    // non-empty and not the literal "null". With neither, model_id is left out.
                    if (deviceQR.getModelId() != 0) {
                        sub42String = String.valueOf(deviceQR.getModelId());
                    } else if (!TextUtils.isEmpty(deviceQR.getStrModel()) && !"null".equals(deviceQR.getStrModel())) {
                        sub42String = deviceQR.getStrModel();
                    }
                    // sp_id is added only for a nonzero sub-product id. A code with sub-product 0
                    // yields just dev_id, plus model_id if one was set.
                    if (deviceQR.getSubProductId() != 0) {
                        ret = String.valueOf(deviceQR.getSubProductId());
                    }
                }
                JSONObject jsonObject = new JSONObject();

                int rlt = -1;
                // Code 0 needs a non-empty id that DeviceManager accepts. Any other id gives code
                // -1 and no "data" object.
                if (!TextUtils.isEmpty(deviceString) && DeviceManager.getInstance().isValidDeviceID(deviceString)) {
                    rlt = 0;
                }
                jsonObject.put("code", rlt);
                JSONObject data = null;
                if (rlt == 0) {
                    data = new JSONObject();
                    data.put("dev_id", deviceString);
                    if (sub42String != null) {
                        data.put("model_id", sub42String);
                    }
                    if (ret != null) {
                        data.put("sp_id", ret);
                    }
                    jsonObject.put("data", data);
                }
                resultString = jsonObject.toString();
            }
        } catch (Exception e) {
            LogUtil.e("CaptureActivity", "handleDecodeInstruction: " + e.toString());
        } finally {
            // Runs on every path, including a disabled switch or a thrown exception, so the caller
            // always gets result code 1009 with KEY_INSTRUCTION_RESULT and this activity always
            // finishes.
            LogUtil.d("CaptureActivity", "handleDecodeInstruction: " + resultString);
            Intent intent = new Intent();
            intent.putExtra("KEY_INSTRUCTION_RESULT", resultString);
            setResult(1009, intent);
            finish();
        }
    }

    /**
     * 查询地域
     */
    public void queryLocation(Runnable confirmAreaCallBack) {
        LogUtil.i("CaptureActivity", "queryLocation");
        String systemCountry = null;
        // Resources.getSystem() gives the device-wide locale, not any locale the app applies
        // itself. The first entry is the top preferred locale.
        Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        if (systemLocale != null) {
            systemCountry = systemLocale.getCountry();
        } else {
            LogUtil.d("CaptureActivity", "systemLocale is null");
        }
        CountryDefines.Country country = CountryDefines.getInstance().twoLetterKeyCountryMap.get(systemCountry);
        if (country != null) {
            mIntCountryCode = country.intCountryCode;
        } else {
            mIntCountryCode = -1;
        }
        LogUtil.d("CaptureActivity", "country= " + country + "  mIntCountryCode= " + mIntCountryCode);
        // The network lookup runs only when the system country is not in the country map. Every
        // path, including cancel, failure and success, ends in showCountryConfirmDialog, so the
        // user always confirms the area.
        if (mIntCountryCode == -1) {
            showLoadDialogWithCancelControl(false, false, getString(R.string.str_getting_area), new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    // The pending lookup is cancelled and the code reset, so the user picks the
                    // area by hand.
                    OkHttpUtil.cancelGetIpLocation();
                    mIntCountryCode = -1;
                    showCountryConfirmDialog(confirmAreaCallBack);
                }
            });
            // The lookup request carries the WebView's default User-Agent.
            String userAgent = WebSettings.getDefaultUserAgent(this);
            List<OkHttpUtil.HttpHeader> header = new LinkedList<>();
            header.add(new OkHttpUtil.HttpHeader("User-Agent", userAgent));
            OkHttpUtil.getIpLocation(header, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("CaptureActivity", "getIpLocation onFailure e= " + e);
                    mIntCountryCode = -1;
                    dismissLoadingDialog();
                    showCountryConfirmDialog(confirmAreaCallBack);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.i("CaptureActivity", "getIpLocation onResponse response= " + response);
                    String strBody;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            strBody = response.body().string();
                        } else {
                            strBody = "";
                        }
                        LogUtil.i("CaptureActivity", "getIpLocation onResponse strBody= " + strBody);
                        try {
                            JSONObject jObject = new JSONObject(strBody);
                            // optString returns "" when the key is absent. That matches no
                            // country, so the code becomes -1.
                            String twoLetterCountryCode = jObject.optString("country_code");
                            LogUtil.i("CaptureActivity", "getIpLocation onResponse twoLetterCountryCode= " + twoLetterCountryCode);
                            CountryDefines.Country timeZoneIp2CountryCode = CountryDefines.getInstance().twoLetterKeyCountryMap.get(twoLetterCountryCode);
                            if (timeZoneIp2CountryCode != null) {
                                mIntCountryCode = timeZoneIp2CountryCode.intCountryCode;
                            } else {
                                mIntCountryCode = -1;
                            }
                        } catch (JSONException e) {
                            LogUtil.e("CaptureActivity", "getIpLocation onResponse JSONException e=" + e);
                        }
                    } else {
                        LogUtil.e("CaptureActivity", "getIpLocation onResponse not success: e=" + response.code());
                        mIntCountryCode = -1;
                    }
                    dismissLoadingDialog();
                    showCountryConfirmDialog(confirmAreaCallBack);
                }
            });
        } else {
            showCountryConfirmDialog(confirmAreaCallBack);
        }
    }

    /**
     * 显示确认地域提示框
     */
    public void showCountryConfirmDialog(Runnable confirmAreaCallBack) {
        // A new dialog is built only when none is currently added and visible. A late response
        // after cancel therefore does not stack a second dialog.
        if (mCountryConfirmDialog == null || !mCountryConfirmDialog.isAdded() || !mCountryConfirmDialog.isVisible()) {
            // The dialog is seeded with the detected code, or -1 when the area is still unknown.
            mCountryConfirmDialog = new CountryConfirmDialogFragment(GlobalDefines.getLanguageType(this), mIntCountryCode, new CountryConfirmDialogFragment.Listener() {
                @Override
                public void onConfirm(String twoLetterCountryCode, int intCountryCode, CountryConfirmDialogFragment dialog) {
                    LogUtil.d("CaptureActivity", "onConfirm twoLetterCountryCode = " + twoLetterCountryCode + "   intCountryCode = " + intCountryCode);
                    // The user's choice replaces the detected code before the callback runs.
                    mIntCountryCode = intCountryCode;
                    dialog.dismiss();
                    confirmAreaCallBack.run();
                }
            });
            mCountryConfirmDialog.show(getSupportFragmentManager(), "CountryConfirmDialogFragment");
        }
    }

    /**
     * 开始搜索附近设备
     *
     * @param promptsType 0:需要弹框提示；1:已弹框提示，同意；2:已弹框提示，取消
     */
    private void startSearchNearbyDevice(final int promptsType) {
        boolean hasLocationPermission = isHasPermissionLocation();
        boolean canSearchBleDevice = canSearchBleDevice();
        // The tip position restarts at 0 because every branch below installs a new tip array.
        mDiscoveryTipsTxtCurPos = 0;
        final String language = GlobalDefines.getLanguageType(this);
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onResume hasPermissionLocation = " + hasLocationPermission + "\n" +
                        "canSearchBleDevice = " + canSearchBleDevice + "\n" +
                        "promptsType = " + promptsType + "\n" +
                        "language = " + language
        );
        if (hasLocationPermission && canSearchBleDevice) {
            // The consent dialog is shown only for "cn" and "cht". Other languages start searching
            // at once, whatever promptsType is.
            if (language.equals("cn") || language.equals("cht")) {
                if (promptsType == 0) {
                    new AgreeSearchNearbyDialog(this, new AgreeSearchNearbyDialog.Listener() {
                        @Override
                        public void onClickAgree(boolean isNoMorePrompts) {
                            LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onClickAgree isNoMorePrompts = " + isNoMorePrompts);
                            hasLocationPermissionAndCanSearchBleDevice();
                            if (isNoMorePrompts) {
                                // "No more prompts" stores 1 or 2, the same values as promptsType
                                // for agreed and declined.
                                SPUtil.setPromptsBeforeSearchDevice(CaptureActivity.this, 1);
                            }
                        }

                        @Override
                        public void onClickDisagree(boolean isNoMorePrompts) {
                            LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onClickDisagree isNoMorePrompts = " + isNoMorePrompts);
                            showStartSearchNearbyDeviceTips();
                            if (isNoMorePrompts) {
                                SPUtil.setPromptsBeforeSearchDevice(CaptureActivity.this, 2);
                            }
                        }
                    }).show();
                } else if (promptsType == 1) {
                    hasLocationPermissionAndCanSearchBleDevice();
                } else {
                    showStartSearchNearbyDeviceTips();
                }
            } else {
                hasLocationPermissionAndCanSearchBleDevice();
            }
        } else if (hasLocationPermission) {
            if (language.equals("cn") || language.equals("cht")) {
                if (promptsType == 0) {
                    new AgreeSearchNearbyDialog(this, new AgreeSearchNearbyDialog.Listener() {
                        @Override
                        public void onClickAgree(boolean isNoMorePrompts) {
                            LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onClickAgree isNoMorePrompts = " + isNoMorePrompts);
                            onlyHasLocationPermissionSearchDevice();
                            if (isNoMorePrompts) {
                                SPUtil.setPromptsBeforeSearchDevice(CaptureActivity.this, 1);
                            }
                        }

                        @Override
                        public void onClickDisagree(boolean isNoMorePrompts) {
                            LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onClickDisagree isNoMorePrompts = " + isNoMorePrompts);
                            showStartSearchNearbyDeviceTips();
                            if (isNoMorePrompts) {
                                SPUtil.setPromptsBeforeSearchDevice(CaptureActivity.this, 2);
                            }
                        }
                    }).show();
                } else if (promptsType == 1) {
                    onlyHasLocationPermissionSearchDevice();
                } else {
                    showStartSearchNearbyDeviceTips();
                }
            } else {
                onlyHasLocationPermissionSearchDevice();
            }
        } else if (canSearchBleDevice) {
            mDiscoveryTipsTxtResIdArray = new int[]{R.string.add_device_auto_searching_nearby_devices, R.string.add_device_turn_on_or_reset_device, R.string.add_device_open_necessary_permissions};
            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 00");
            setDiscoveryTips(false);
            startBLEDeviceSearch();
            startDiscoveryTimeout();
        } else {
            mDiscoveryTipsTxtResIdArray = new int[]{R.string.add_device_no_necessary_permissions};
            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 01");
            setDiscoveryTips(false);
        }
    }

    /**
     * 拥有位置信息权限并可搜索蓝牙设备
     */
    private void hasLocationPermissionAndCanSearchBleDevice() {
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "hasLocationPermissionAndCanSearchBleDevice");
        mDiscoveryTipsTxtResIdArray = new int[]{R.string.add_device_auto_searching_nearby_devices, R.string.add_device_turn_on_or_reset_device};
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 04");
        setDiscoveryTips(false);
        startDeviceSearchThread();
        String currentWiFiName = getCurrentWiFiName();
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "startSearchDevice: currentWiFiName=" + currentWiFiName);
        // An SSID starting with "MV" or a new-platform device AP means the phone is on a device
        // hotspot.
        boolean isSmartCfg = currentWiFiName.startsWith("MV");
        boolean isNewPlatformDeviceAP = com.ralnoto.sdk.tools.GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
        // 连接设备热点时不进行蓝牙搜索
        if (!isSmartCfg && !isNewPlatformDeviceAP) {
            startBLEDeviceSearch();
        }
        // The timeout starts whether or not the Bluetooth search was skipped.
        startDiscoveryTimeout();
    }

    /**
     * 仅拥有位置信息权限并搜索设备
     */
    private void onlyHasLocationPermissionSearchDevice() {
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "onlyHasLocationPermissionSearchDevice");
        mDiscoveryTipsTxtResIdArray = new int[]{R.string.add_device_auto_searching_nearby_devices, R.string.add_device_turn_on_or_reset_device, R.string.add_device_open_necessary_permissions};
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 05");
        setDiscoveryTips(false);
        startDeviceSearchThread();
        startDiscoveryTimeout();
    }

    /**
     * 显示开始搜索附近设备文案
     */
    private void showStartSearchNearbyDeviceTips() {
        mDiscoveryTipsTxtResIdArray = new int[]{R.string.str_auto_search_nearby_device};
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "setDiscoveryTips 06");
        setDiscoveryTips(false);
    }

    /**
     * 显示【添加设备提示】的弹框
     */
    private void showAddDeviceTipsDialog(final int skipType) {
        String language = GlobalDefines.getLanguageType(this);
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "showAddDeviceTipsDialog skipType = " + skipType + ", language: " + language);
        if (language.equals("cn") || language.equals("cht")) {
            // Consent is remembered once given, so the dialog appears only until the user agrees.
            boolean isAllowAddDeviceGetInfo = SPUtil.isAllowAddDeviceGetInfo(this);
            if (isAllowAddDeviceGetInfo) {
                addDeviceSkipAction(skipType);
                return;
            }
            new AgreeAddDeviceDialog(this, new AgreeAddDeviceDialog.Listener() {
                @Override
                public void onClickAgree() {
                    LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "showAddDeviceTipsDialog onClickAgree");
                    SPUtil.setAllowAddDeviceGetInfo(CaptureActivity.this, true);
                    addDeviceSkipAction(skipType);
                }

                @Override
                public void onClickDisagree() {
                    LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "showAddDeviceTipsDialog onClickDisagree");
                }
            }).show();
        } else {
            addDeviceSkipAction(skipType);
        }
    }

    /**
     * skipType 0, 1, 2 and 4 open AddDeviceActivity with modes 25, 26, 27 and 12. skipType 3 is
     * the local-network search, which needs Wi-Fi. Any other value is ignored.
     */
    private void addDeviceSkipAction(final int skipType) {
        LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "addDeviceSkipAction skipType = " + skipType);
        switch (skipType) {
            case 0:
                AddDeviceActivity.actionStart(CaptureActivity.this, 25, null);
                break;
            case 1:
                AddDeviceActivity.actionStart(CaptureActivity.this, 26, null);
                break;
            case 2:
                AddDeviceActivity.actionStart(CaptureActivity.this, 27, null);
                break;
            case 3:
                if (Functions.isWifiConnected(this)) {
                    startLanSearch();
                } else {
                    showConfirmAndCancelDialog(false, true, true, getString(R.string.str_config_smartlink_open_wifi_switch), getString(R.string.add_device_local_network_open_wifi_switch), false, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // From Android 10 an ordinary app cannot switch Wi-Fi on itself, so
                            // the system settings page is opened instead. The local-network search
                            // is not started from this branch.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // 10或以上跳转到系统WLAN页面
                                Intent panelIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                startActivityForResult(panelIntent, 0);
                            } else {
                                // The WifiManager is fetched lazily from the application context
                                // and reused afterwards.
                                if (mWifiManager == null) {
                                    mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                }
                                mWifiManager.setWifiEnabled(true);
                                startLanSearch();
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                }
                break;
            case 4:
                AddDeviceActivity.actionStart(CaptureActivity.this, 12, null);
                break;
            default:
                break;
        }
    }
}
