/*
 * Runs the QR-code way of putting a new device on Wi-Fi inside AddDeviceActivity. The user picks a
 * network (or a repeater station's access point) and a password, and the code builds a QR bitmap
 * for the device to scan. That bitmap encodes a config ID, the SSID, the password and, in some
 * modes, a server bind token. After the user confirms the device has scanned it, a LAN search
 * thread polls DeviceScanner for the config ID. Ten seconds later a WAN search thread starts
 * polling server state for a known old-platform device, while the activity's bind-status query
 * runs alongside. The threads report through mBaseFragmentHandler to handleMessage and
 * dealWithSearchResult, which open the password, nickname, pre-record or secure-link page. Workers
 * stop when generation counters are bumped, onStop/onResume pause and restart the search, and
 * mCurrentLayoutType records the visible step panel, which backMethod follows.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceQrBinding;
import com.ralnoto.bjjl.entities.InstructionInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.entities.network.InstructionRequestParams;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.ui.ActivateDeviceDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.CommonBottomTipDialog;
import com.ralnoto.bjjl.ui.InputDevIdDialog;
import com.ralnoto.bjjl.ui.MayNonsupport5gDialog;
import com.ralnoto.bjjl.ui.QRConfigNetBottomDialog;
import com.ralnoto.bjjl.ui.ScanQeCodeTipsDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.CustomViewUtil;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.QRCodeUtils;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ToastUtils;
import com.ralnoto.bjjl.widgets.SwitchConfigNetPopupWindow;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.DeviceCloudInfoJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.SearchStateResult;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationWanCutOffScheduleInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.QRContentUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Step-by-step QR configuration screen. Its step panels (reset, select Wi-Fi, scan QR, connecting)
 * live in one binding and are switched by visibility rather than by separate fragments.
 */
public class AddDeviceQRFragment extends BaseFragment<FragmentAddDeviceQrBinding> {

    private static final String TAG = "AddDeviceQRFragment";

    /**
     * Bundle key for the config ID: onSaveInstanceState writes it and onCreate reads it back, so a
     * recreated fragment keeps the same ID already encoded in any displayed QR.
     */
    private static final String KEY_CONFIG_ID = "KEY_CONFIG_ID";
    /**
     * Bundle key written by newInstance and read in initViews to choose the first step panel.
     */
    private static final String KEY_START_TYPE = "KEY_START_TYPE";

    /**
     * Start types chosen by the caller; initViews maps QR to the Wi-Fi picker, low power, door
     * bell and gun to their reset panels, and any other value, START_TYPE_FORM_AP included, to the
     * Wi-Fi picker.
     */
    public static final int START_TYPE_QR = 1; //普通二维码配网
    public static final int START_TYPE_WIFI_LOW_POWER = 2; //wifi低功耗设备配网
    public static final int START_TYPE_DOOR_BELL = 3;
    public static final int START_TYPE_GUN_DEVICE = 4;
    public static final int START_TYPE_FORM_AP = 5;
    public static final int WIFI_SETTING_REQUEST_CODE = 11;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 0x01;
    private static final int REQUEST_CODE_FOR_QRCODE = 0x02;
    /**
     * Values for mCurrentLayoutType; backMethod, the scan-QR brightness restore and the
     * reset-button handler branch on them, so every show*Layout method must set the matching
     * value.
     */
    private static final int LAYOUT_TYPE_SELECT_WIFI = 1;
    private static final int LAYOUT_TYPE_SCAN_QR = 2;
    private static final int LAYOUT_TYPE_CONNECT_NETWORKING = 3;
    private static final int LAYOUT_TYPE_CONNECT_NETWORK_FAIL = 4;
    private static final int LAYOUT_TYPE_MANUAL_ENTER_DEVICE_ID = 5;
    private static final int LAYOUT_TYPE_RESET_DEVICE = 6;
    private static final int LAYOUT_TYPE_RESET_DEVICE_INSTRUCT_LIGHT = 7;
    private static final int LAYOUT_TYPE_RESET_DEVICE_INSTRUCT_LIGHT_DESCRIPTION = 8;
    private static final int RE_CONNECT_HOST_MAX = 5;
    /**
     * 60 000 ms bound on the LAN search loop and timeout passed to the bind-status query;
     * showScanQRLayout doubles it, so the "QR not recognised" dialog appears after 120 000 ms on
     * the scan panel.
     */
    private static final long CONFIG_NET_TIMEOUT = 60 * 1000;
    /**
     * Delay between starting LAN search and starting WAN search after the scan confirm; the WAN
     * thread is skipped if LAN search already ended within these 10 000 ms.
     */
    private static final long WAN_SEARCH_DELAYED = 10 * 1000;

    /**
     * Result codes carried in msg.arg2; the search threads send SEARCH_OK or SEARCH_FAIL, and
     * dealWithSearchResult also treats arg2 10 like OK and 11 like FAIL.
     */
    private static final int RESULT_DEVICE_NETWORK_CONFIG_OK = 1;
    private static final int RESULT_DEVICE_LAN_LOGIN_LOGINHANDLE_NULL = -1;
    private static final int RESULT_DEVICE_LAN_LOGIN_FAILED = 0;
    private static final int RESULT_DEVICE_SEARCH_OK = 2;
    private static final int RESULT_DEVICE_SEARCH_FAIL = 3;
    private int mStartType = START_TYPE_QR;
    private int mCurrentLayoutType = LAYOUT_TYPE_SELECT_WIFI;
    private AddDeviceActivity mActivity;
    /**
     * -1 means no config ID yet. createAndShowQR fetches one from GlobalDefines.getConfigID the
     * first time and then reuses it, because LanSearchThread filters the LAN by this same value.
     */
    private int mConfigID = -1;
    private CommonBottomDialog mWiFiNotEqualsDialog = null;
    /**
     * Seconds (not milliseconds) at which the QR was shown; set in setStartConfigTime and passed
     * to the server state query in WanSearchThread.
     */
    private long startConfigTime = 0;
    private QRConfigNetBottomDialog mBreakConfigDialog;
    /**
     * Target device ID: taken from the scanned device QR or from the repeater ID dialog, 0 when
     * unknown. A positive value makes LAN search match that ID and lets WAN search run.
     */
    private int mDeviceId;
    /**
     * Generation counters read from worker threads, hence volatile. Every start or stop increments
     * one, and a thread whose captured ID no longer matches leaves its loop and sends no message.
     */
    private volatile int mWanSearchThreadID = 0;
    private volatile int mLanSearchThreadID = 0;
    /**
     * mIsLanSearching is true between startLanSearchThread and stopLanSearchThread. onStop copies
     * it into mIsSearchPaused so onResume knows whether to restart the search.
     */
    private boolean mIsLanSearching = false;
    private boolean mIsSearchPaused = false;
    private Runnable timeoutRunnable;
    private ActivateDeviceDialog activateDeviceDialog;

    /**
     * Builds the fragment with its start type and, when non-null, the device model later stored in
     * qrModel and written into device records.
     */
    public static AddDeviceQRFragment newInstance(int scanType, String model) {
        AddDeviceQRFragment addDeviceQRFragment = new AddDeviceQRFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START_TYPE, scanType);
        if (null != model) {
            bundle.putString("KEY_NEW_DEVICE_MODEL", model);
        }
        addDeviceQRFragment.setArguments(bundle);
        return addDeviceQRFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be AddDeviceActivity, or this cast throws ClassCastException; most methods
        // read and write the shared add-device state (selected SSID, password, scan lists, country
        // code, device QR) through mActivity.
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the config ID is restored here; the other fields start at their defaults and
        // initViews refills them from arguments and the activity.
        if (null != savedInstanceState) {
            mConfigID = savedInstanceState.getInt(KEY_CONFIG_ID);
            LogUtil.d(TAG, "onCreate: savedInstanceState mConfigID=" + mConfigID);
        }
    }

    /**
     * View ids whose clicks are dispatched to onClicked; a view listed here must have a branch
     * below or its click does nothing.
     */
    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.btn_left_common_top_bar,
                R.id.tv_device_not_support_5g_wifi,
                R.id.ibt_switch_wifi,
                R.id.iv_swicth_wifi,
                R.id.btn_select_wifi_confirm,
                R.id.iv_qr,
                R.id.iv_qr_max,
                R.id.tv_not_hear_success_voice,
                R.id.btn_scan_qr_confirm,
                R.id.tv_instruct_light_not_flashing,
                R.id.btn_instruct_light_flashing,
                R.id.btn_right_common_top_bar,
        };
    }

    @Override
    protected void onClicked(View v) {
        // Clicks are ignored unless the container's current fragment is this class, so taps
        // arriving while another add-device fragment occupies the container do not drive this
        // flow.
        final Fragment fragment = mActivity.getSupportFragmentManager().
                findFragmentById(R.id.fl_add_device_container);
        if (fragment == null || !(fragment instanceof AddDeviceQRFragment)) {
            LogUtil.w("xdt_test_20211229", "不是AddDeviceQRFragment点的");
            return;
        }

        int i = v.getId();
        if (i == R.id.btn_left_common_top_bar) {
            backMethod();
        } else if (i == R.id.btn_right_common_top_bar) {
            // Opens the config-way switcher with 2 marking the QR way as current; choosing 1 moves
            // to AP configuration and 3 to Bluetooth.
            mActivity.showSwitchConfigNetWayPopupWindow(binding.commonTopBar.btnRightCommonTopBar,
                    2,
                    new SwitchConfigNetPopupWindow.IClickListener() {
                        @Override
                        public void onItemClick(PopupWindow popupWindow,
                                                int type) {
                            LogUtil.d(TAG,
                                    "onItemClick() called with: popupWindow = [" +
                                            popupWindow + "], way = [" + type + "]");
                            if (type == 2) { //当前正在配网的方式不能点击
                                return;
                            }
                            popupWindow.dismiss();
                            if (type == 1 || type == 3) {
                                // Cleared so onDestroy keeps mIntCountryCode for the config way
                                // being switched to instead of resetting it to -1.
                                mActivity.needClearCountryCodeAfterFragmentDestroy = false;
                                if (binding.clQrMax.getVisibility() == View.VISIBLE) {
                                    scaleQr(false);
                                }
                                // The scan-QR panel forces brightness 255 in showScanQRLayout;
                                // leaving from it puts back the screen's own brightness.
                                if (mCurrentLayoutType == LAYOUT_TYPE_SCAN_QR) {
                                    mActivity.setAppScreenBrightness(mActivity.getScreenBrightness());
                                }
                                // Before leaving, all background work is stopped and every pending
                                // handler callback is dropped, including the delayed WAN start and
                                // the scan-QR timeout runnable.
                                stopLanSearchThread();
                                stopWanSearchThread();
                                mActivity.stopBindStatusQueryThread();
                                if (mBaseFragmentHandler != null) {
                                    mBaseFragmentHandler.removeCallbacksAndMessages(null);
                                }
                                // Non-low-power starts remove this fragment: a direct remove when
                                // the back stack is empty, otherwise an immediate pop. The
                                // low-power start keeps the fragment in place and only changes the
                                // config type.
                                if (mStartType != START_TYPE_WIFI_LOW_POWER) {
                                    if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                        mActivity.getSupportFragmentManager().beginTransaction()
                                                .remove(AddDeviceQRFragment.this).commitNowAllowingStateLoss();
                                    } else {
                                        mActivity.getSupportFragmentManager()
                                                .popBackStackImmediate();
                                    }
                                }
                            }
                            if (type == 1) {
                                //AP配网
                                mActivity.setmConfigType(AddDeviceActivity.ConfigType.AP);
                                // The AP flow's start type is 2 for a low-power start and 5
                                // otherwise; the other AP entries in this class pass 0 instead of
                                // 5.
                                mActivity.setAPConfigStartType(
                                        mStartType == START_TYPE_WIFI_LOW_POWER ? 2 : 5);
                                mActivity.checkPermissionLocationAp();
                            } else if (type == 3) {
                                //蓝牙配网
                                mActivity.setmConfigType(AddDeviceActivity.ConfigType.BLUETOOTH);
                                mActivity.checkPermissionsBluetoothNetworkConfig();
                            }

                        }
                    });
        } else if (i == R.id.tv_device_not_support_5g_wifi) {
            mActivity.show5GWifiRequestTips();
        } else if (i == R.id.ibt_switch_wifi
                || i == R.id.iv_swicth_wifi) {
            // Debounce: a second tap within 1000 ms of the previous one is dropped so the Wi-Fi
            // dialog is not opened twice.
            if (!CanClickUtil.isCanClick(1000)) {
                return;
            }
            // Picking a Wi-Fi network is refused while getGpsStatus is false; a toast with the GPS
            // rationale is shown instead.
            if (!mActivity.getGpsStatus()) {
                mActivity.showToast(R.string.str_gps_rationale);
                return;
            }
            mActivity.showSelectWiFiDialog(new AddDeviceActivity.OnWiFiSelectedListener() {
                @Override
                public void onWiFiSelected(boolean needRequestFocus, boolean isRepeaterStation,
                                           String wifiName, ScanResult wifiInfo,
                                           boolean IsSupport5G, boolean IsSupport24G) {
                    // Marking the choice as user-made stops onResume and network-state callbacks
                    // from overwriting it with the currently connected network.
                    isSelectedWiFi = true;
                    selectedWiFiSupport5G = IsSupport5G;
                    selectedWiFiSupport24G = IsSupport24G;
                    isSelectedRepeaterStationNet = isRepeaterStation;
                    changeSelectWiFiViewByNetType();
                    setWiFi(wifiName, wifiInfo, IsSupport5G, IsSupport24G);
                }
            });
        } else if (i == R.id.btn_select_wifi_confirm) {
            // Passing true enables the 5 GHz-only check; the MayNonsupport5gDialog confirm
            // re-enters with false so the check is not repeated.
            onWifiSelected(true);
        } else if (i == R.id.iv_qr) {
            scaleQr(true);
        } else if (i == R.id.iv_qr_max) {
            scaleQr(false);
        } else if (i == R.id.tv_not_hear_success_voice) {
            // Help dialog for a device that gave no success sound; button type 10 leaves for AP
            // configuration, and any button dismisses it.
            new QRConfigNetBottomDialog(mActivity)
                    .setTitleText(R.string.scan_qr_no_response_2)
                    .setContentText(R.string.scan_qr_no_response_content_2)
                    .setOnClickListener(new QRConfigNetBottomDialog.IClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int type) {
                            LogUtil.d(TAG,
                                    "not hear voice: QRConfigNetBottomDialog->onClick() called with: dialog = [" +
                                            dialog + "], type = [" + type + "]");
                            // For non-low-power starts the fragment is popped before the AP flow
                            // starts; low-power starts keep it and use AP start type 2.
                            if (type == 10) {
                                if (mStartType != START_TYPE_WIFI_LOW_POWER) {
                                    mActivity.getSupportFragmentManager().popBackStack();
                                }
                                mActivity.setmConfigType(AddDeviceActivity.ConfigType.AP);
                                mActivity.setAPConfigStartType(
                                        mStartType == START_TYPE_WIFI_LOW_POWER ? 2 : 0);
                                mActivity.checkPermissionLocationAp();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .show();
        } else if (i == R.id.btn_scan_qr_confirm) {
            // Scan confirmed: show the connecting panel, start LAN search, schedule WAN search,
            // and start the activity's bind-status query with the bind token, device ID, 60 000 ms
            // timeout and this handler.
            showWifiConfigLayout();
            startLanSearchThread();
            // The WAN start is conditional, so if LAN search has already stopped (found or timed
            // out) within WAN_SEARCH_DELAYED no WAN thread is created.
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mIsLanSearching) {
                        startWanSearchThread();
                    }
                }
            }, WAN_SEARCH_DELAYED);
            if (null != mActivity) {
                mActivity.startBindStatusQueryThread(
                        mBindToken, mDeviceId, CONFIG_NET_TIMEOUT, mBaseFragmentHandler);
            }
        } else if (i == R.id.tv_instruct_light_not_flashing) {
            showResetLightDescriptionLayout();
        } else if (i == R.id.btn_instruct_light_flashing) {
            // On a reset panel the low-power start goes on to the indicator-light panel; every
            // other case, including the light panel itself, goes to the Wi-Fi picker.
            if (mCurrentLayoutType == LAYOUT_TYPE_RESET_DEVICE &&
                    mStartType == START_TYPE_WIFI_LOW_POWER) {
                showResetLightLayout();
            } else {
                showSelectWiFiLayout();
            }
        }
    }

    private boolean selectedWiFiSupport5G = false;
    private boolean selectedWiFiSupport24G = false;

    /**
     * Validates the chosen network through a chain of gates, each of which may show a dialog and
     * return. Callbacks from those dialogs call this method again with true (or false to skip the
     * 5 GHz gate), so the chain restarts from the top. The order is: repeater access point known,
     * repeater home-base mode off, name present, 5 GHz-only warning, password rules,
     * connected-SSID match, repeater device ID, then createAndShowQR.
     */
    private void onWifiSelected(boolean IsSupport5G) {
        LogUtil.d(TAG, "onWifiSelected() called with: isCheck5G = [" + IsSupport5G + "]");
        // A repeater network with no cached access point SSID first fetches the station's access
        // point info; the callback fills the views through setWiFi and restarts validation.
        if (isSelectedRepeaterStationNet && (mActivity.mRepeaterStationAccessPointInfo == null || TextUtils.isEmpty(mActivity.mRepeaterStationAccessPointInfo.getSsid()))) {
            LogUtil.e(TAG, "onWifiSelected: repeater net null");
             mActivity.getRepeaterStationAccessPointInfo(true,null,null,
                    mActivity.mRepeaterStationDeviceInfo, new AddDeviceActivity.OnWiFiSelectedListener() {
                        @Override
                        public void onWiFiSelected(boolean needRequestFocus,
                                                   boolean isRepeaterStation, String wifiName,
                                                   ScanResult wifiInfo, boolean IsSupport5G, boolean IsSupport24G) {
                            isSelectedRepeaterStationNet = true;
                            setWiFi(null,null,IsSupport5G,IsSupport24G);
                            onWifiSelected(true);
                        }
            });
            return;
        }
        // When the cached repeater cut-off schedule reports result 256 with a non-zero mode, the
        // user is asked to switch it off. A clone with mode 0 is sent, and the cached info is
        // replaced only on success before validation restarts.
        if (isSelectedRepeaterStationNet &&
                mActivity.mRepeaterStationWanCutOffScheduleInfo != null &&
                mActivity.mRepeaterStationWanCutOffScheduleInfo.getResult() == 256 &&
                mActivity.mRepeaterStationWanCutOffScheduleInfo.getMode() != 0) {
            new CommonBottomTipDialog(mActivity)
                    .setTitleResId(R.string.str_ucloud_bind_device_dialog_title)
                    .setContentResId(R.string.close_home_base_tip_content)
                    .setConfirmResId(R.string.close_and_continue)
                    .setCancelResId(R.string.str_cancel)
                    .setListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                RepeaterStationWanCutOffScheduleInfo info =
                                        mActivity.mRepeaterStationWanCutOffScheduleInfo.clone();
                                info.setMode(0);
                                mActivity.startSetHomeBaseMode(
                                        mActivity.mRepeaterStationDeviceInfo,info,
                                        new AddDeviceActivity.HomeBaseModeSettingCallback() {
                                            @Override
                                            public void onSuccess(
                                                    RepeaterStationWanCutOffScheduleInfo info) {
                                                mActivity.mRepeaterStationWanCutOffScheduleInfo = info;
                                                onWifiSelected(true);
                                            }
                                        }
                                );
                            }
                        }
                    }).show();

            return;
        }
        // Name and password are read back from the views, so a password the user typed or edited
        // is the one encoded in the QR.
        String wifiName = binding.tvConfigQrWifiName.getText().toString();
        String wifiPwd = binding.etConfigQrWifiPwd.getText().toString();
        if (TextUtils.isEmpty(wifiName)) {
            LogUtil.e(TAG, "onWifiSelected: wifi name is null.");
            return;
        }

        // The 5 GHz gate applies only to a normal network known to be 5 GHz-only, and only when
        // the device is known not to support 5 GHz or its support is unknown. "Select other"
        // reopens the picker, and "confirm" re-enters with false.
        if (!isSelectedRepeaterStationNet && IsSupport5G && selectedWiFiSupport5G && !selectedWiFiSupport24G) {
            //如果是当前手机仅连接5GWiFi，则兼容可能不支持5GWiFi情况
            if (!mActivity.isSupport5GConfigNet() || mActivity.isUnknownSupportWiFi()) {
                MayNonsupport5gDialog mayNonsupport5gDialog = new MayNonsupport5gDialog(mActivity,
                        new MayNonsupport5gDialog.OnBtnClickListener() {
                            @Override
                            public void onClickSelectOtherWifi(MayNonsupport5gDialog dialog) {
                                mActivity.showSelectWiFiDialog(new AddDeviceActivity.OnWiFiSelectedListener() {
                                    @Override
                                    public void onWiFiSelected(boolean needRequestFocus,
                                                               boolean isRepeaterStation,
                                                               String wifiName,
                                                               ScanResult wifiInfo,
                                                               boolean IsSupport5G,
                                                               boolean IsSupport24G) {
                                        isSelectedWiFi = true;
                                        selectedWiFiSupport5G = IsSupport5G;
                                        selectedWiFiSupport24G = IsSupport24G;
                                        isSelectedRepeaterStationNet = isRepeaterStation;
                                        changeSelectWiFiViewByNetType();
                                        setWiFi(wifiName, wifiInfo, IsSupport5G, IsSupport24G);
                                    }
                                });
                            }


                            @Override
                            public void onClickConfirmSupport(MayNonsupport5gDialog dialog) {
                                onWifiSelected(false);
                            }
                        });
                mayNonsupport5gDialog.show();
                return;
            }
        }

        // Normal networks need a password of at least 8 characters: an empty one shows the
        // empty-password tip and, e.g., a 7-character one shows a toast. Repeater networks skip
        // both checks because their password comes from the station.
        if (!isSelectedRepeaterStationNet && TextUtils.isEmpty(wifiPwd)) {
            mActivity.showEmptyPwdTips();
            return;
        }
        if (!isSelectedRepeaterStationNet && wifiPwd.length() < 8) {
            mActivity.showToast(getResources().getString(R.string.str_pwd_less_than_eight),
                    Toast.LENGTH_SHORT);
            return;
        }

        // Compares the chosen name with the phone's current connection. getSSID returns the name
        // wrapped in double quotes, which are stripped, and the "<unknown ssid>" placeholder skips
        // the comparison.
        if (!isSelectedRepeaterStationNet && mActivity.getmWifiManager() != null) {
            WifiInfo wifiInfo = mActivity.getmWifiManager().getConnectionInfo();
            LogUtil.d(TAG, "onViewClicked(): wifiInfo=" + (wifiInfo != null ? wifiInfo.toString() : null));
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                String mWiFiNameNow = wifiInfo.getSSID().replace("\"", "");
                if (!"<unknown ssid>".equals(mWiFiNameNow)) {
                    // On a mismatch a dialog asks whether to continue: its cancel button, labelled
                    // confirm, goes on to createAndShowQR, while its confirm button, labelled
                    // select again, only dismisses.
                    if (!wifiName.equals(mWiFiNameNow)) {
                        //选择的WiFi与当前连接的WiFi不相同，弹框提示，是否仍然检查
                        mWiFiNotEqualsDialog = new CommonBottomDialog(mActivity)
                                .setContentText(getResources().
                                        getString(R.string.str_wifi_not_equals_tip))
                                .setCancelText(getResources().getString(R.string.str_confirm))
                                .setConfirmText(getResources().getString(R.string.str_select_again))
                                .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                                    // The confirm side is "select again", so this path just closes
                                    // the dialog and leaves the picker panel for another choice.
                                    @Override
                                    public void onClickConfirm() {
                                        mWiFiNotEqualsDialog.dismiss();
                                    }

                                    @Override
                                    public void onClickCancel() {
                                        createAndShowQR(wifiName, wifiPwd);
                                    }
                                });
                        mWiFiNotEqualsDialog.setCanceledOnTouchOutside(false);
                        mWiFiNotEqualsDialog.show();
                        return;
                    }
                }
            }
        }

        // A repeater network without a scanned device QR has no device ID, so the user types one.
        // A platform already cached in mDevPlatformMap is used directly; otherwise
        // queryDevicePlatformInfo asks the server and then calls createAndShowQR.
        if (isSelectedRepeaterStationNet && mActivity.mDeviceQR == null) {
            new InputDevIdDialog(mActivity)
                    .setClickListener(new InputDevIdDialog.ClickListener() {
                        @Override
                        public void onConfirm(DialogInterface dialog, int deviceId) {
                            dialog.dismiss();
                            // mDevPlatformMap caches platform per device ID across attempts, so
                            // re-entering the same ID skips the network query.
                            Integer platForm = mActivity.mDevPlatformMap.get(deviceId);
                            if (null == platForm) {
                                queryDevicePlatformInfo(wifiName, wifiPwd, deviceId);
                            } else {
                                mDeviceId = deviceId;
                                mPlatform = platForm;
                                createAndShowQR(wifiName, wifiPwd);
                            }
                        }
                    }).show();
        } else {
            createAndShowQR(wifiName, wifiPwd);
        }
    }

    /**
     * Final step before the scan panel: it clears repeater blacklisting, remembers the password,
     * fixes the config ID, records the chosen scan result and selection on the activity, and
     * renders the QR content for the current app mode and platform.
     */
    private void createAndShowQR(String wifiName, String wifiPwd) {
        LogUtil.d(TAG, "createAndShowQR() called with: wifiName = [" + wifiName + "]");
        // If the target device is on the repeater's blacklist, the release dialog runs first and
        // this method restarts from the top on success; otherwise the QR is not produced.
        if (isSelectedRepeaterStationNet && mDeviceId != 0 &&
                mActivity.mRepeaterStationBlacklist != null &&
                !mActivity.mRepeaterStationBlacklist.isEmpty()) {
            RepeaterStationDeviceInfo releaseDeviceInfo = null;
            for (RepeaterStationDeviceInfo info2 : mActivity.mRepeaterStationBlacklist) {
                if (info2.getDid() == mDeviceId) {
                    releaseDeviceInfo = info2;
                    break;
                }
            }
            if (releaseDeviceInfo != null) {
                mActivity.showReleaseBlackoutDialog(mActivity.mRepeaterStationDeviceInfo,
                        mActivity.mRepeaterStationBlacklist,
                        releaseDeviceInfo,
                        false,
                        null,
                        new AddDeviceActivity.ReleaseBlackoutCallback() {
                            @Override
                            public void onSuccess() {
                                createAndShowQR(wifiName, wifiPwd);
                            }
                        });
                return;
            }
        }
        // Passwords are stored in app preferences under the SSID as key; setCurrentWiFi and
        // setWiFi read them back to prefill the field next time the same network is chosen.
        if (wifiPwd.length() > 0) {
            SharedPreferences preferences = SPUtil.getAppSharePreferences(mActivity);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putString(wifiName, wifiPwd).apply();
                }
            }
        }
        // Reusing the ID keeps already shown QRs and the LAN search filter in agreement; a new ID
        // is drawn only while the value is still -1.
        if (mConfigID == -1) {
            mConfigID = GlobalDefines.getConfigID();
        }
        // The list for the current network type goes first, so when a name appears in both lists
        // the matching entry from the preferred list is the one kept below.
        List<WifiScanInfo> allWifiList = new ArrayList<>();
        if (isSelectedRepeaterStationNet) {
            allWifiList.addAll(mActivity.mScanInfoRepeater);
            allWifiList.addAll(mActivity.mScanInfoWifi);
        } else {
            allWifiList.addAll(mActivity.mScanInfoWifi);
            allWifiList.addAll(mActivity.mScanInfoRepeater);
        }

        // Takes the first entry whose SSID equals the chosen name exactly; if none matches,
        // mSelectedWiFiScanResult keeps its earlier value.
        for (WifiScanInfo scanInfo : allWifiList) {
            if (scanInfo != null && scanInfo.getScanResult() != null && !TextUtils.isEmpty(scanInfo.getScanResult().SSID)) {
                if (scanInfo.getScanResult().SSID.equals(wifiName)) {
                    mActivity.mSelectedWiFiScanResult = scanInfo.getScanResult();
                    break;
                }
            }
        }
        // The selection is published on the activity, where later config-way switches and
        // initViews (for START_TYPE_FORM_AP) read it.
        mActivity.mSelectedWiFiName = wifiName;
        mActivity.mSelectedWiFiPassword = wifiPwd;


        // Only app mode 1 with new-platform support may embed a bind token; other combinations
        // encode the QR with a null token.
        if (GlobalDefines.sAPPMode == 1) {
            if (GlobalConfiguration.sIsSupportNewPlatform) {
                // A known device (ID above 0) on an older platform gets a QR without a token. An
                // unknown device (ID 0) or a new-platform device needs a bind token, fetched once
                // below and then reused from mBindToken.
                if (mDeviceId > 0 && mPlatform < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    String content = QRContentUtils.generateConfigNetQRContent(
                            mConfigID, wifiName, wifiPwd, null);

                    Bitmap bmp = QRCodeUtils.generateQrCodeBitmap(mActivity,
                            content, null, false);
                    if (bmp != null) {
                        binding.ivQr.setImageBitmap(bmp);
                        binding.ivQrMax.setImageBitmap(bmp);
                    }
                    showScanQRLayout();
                } else {
                    // No cached token yet: a loading dialog is shown whose cancel aborts the token
                    // request, and the QR is built in the response callback.
                    if (null == mBindToken || mBindToken.isEmpty()) {
                        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                OkHttpUtil.cancelGetAuthorizeToken();
                            }
                        });

                        // Request carries the activity's numeric country code; the callbacks run
                        // off the main thread, so every view change below is wrapped in
                        // runOnUiThread.
                        OkHttpUtil.getAuthorizeToken(
                                0,
                                mActivity.mIntCountryCode,
                                new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        LogUtil.d(TAG, "getAuthorizeToken:onFailure: " + e.toString());
                                        // A canceled call came from the loading dialog's cancel,
                                        // which already closed the dialog, so no toast is shown.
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
                                        LogUtil.d(TAG, "getAuthorizeToken:onResponse: " + response.toString());
                                        // The loading dialog is dismissed for every response
                                        // before any other check, so it closes even when the call
                                        // was canceled or the body is bad.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mActivity.dismissLoadingDialog();
                                            }
                                        });
                                        if (call.isCanceled()) {
                                            response.close();
                                            return;
                                        }

                                        String strBody = null;
                                        // A non-2xx response is closed and leaves strBody null, so
                                        // result stays -1 and the network-error toast is shown
                                        // below.
                                        if (response.isSuccessful()) {
                                            if (response.body() != null) {
                                                strBody = response.body().string();
                                            }
                                            LogUtil.d(TAG, "getAuthorizeToken:onResponse: " + strBody);
                                        } else {
                                            response.close();
                                        }
                                        // Defaults of -1 and null mean "not parsed". A missing key
                                        // throws and leaves the later fields unset: e.g. a body
                                        // with result 0 and error_code 0 but no bind_token still
                                        // fails the success check.
                                        int result = -1;
                                        int error_code = -1;
                                        String bind_token = null;
                                        if (strBody != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(strBody);
                                                result = jsonObject.getInt("result");
                                                error_code = jsonObject.getInt("error_code");
                                                bind_token = jsonObject.getString("bind_token");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Success needs result 0, error_code 0 and a token. The
                                        // token is cached on both the fragment and the activity,
                                        // the bitmap is built on the callback thread, and views
                                        // are touched only if binding is still present on the UI
                                        // thread.
                                        if (result == 0 && error_code == 0 && bind_token != null) {
                                            mBindToken = bind_token;
                                            mActivity.mBindToken = bind_token;
                                            String content = QRContentUtils.generateConfigNetQRContent(
                                                    mConfigID, wifiName, wifiPwd, bind_token);

                                            Bitmap bmp = QRCodeUtils.generateQrCodeBitmap(mActivity,
                                                    content, null, false);
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (bmp != null && binding != null) {
                                                        binding.ivQr.setImageBitmap(bmp);
                                                        binding.ivQrMax.setImageBitmap(bmp);
                                                    }
                                                    showScanQRLayout();
                                                }
                                            });
                                        } else if (error_code == 37001) {
                                            // Server error codes 37001, 37004 and 37005 each map
                                            // to their own toast; any other failure shows the
                                            // generic network error.
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mActivity.showToast(R.string.str_server_error);
                                                }
                                            });
                                        } else if (error_code == 37004) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mActivity.showToast(R.string.device_bound);
                                                }
                                            });
                                        } else if (error_code == 37005) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mActivity.showToast(R.string.device_had_bound_other);
                                                }
                                            });
                                        } else {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mActivity.showToast(R.string.str_network_error);
                                                }
                                            });
                                        }
                                    }
                                });

                    } else {
                        String content = QRContentUtils.generateConfigNetQRContent(
                                mConfigID, wifiName, wifiPwd, mBindToken);

                        Bitmap bmp = QRCodeUtils.generateQrCodeBitmap(mActivity,
                                content, null, false);
                        if (bmp != null) {
                            binding.ivQr.setImageBitmap(bmp);
                            binding.ivQrMax.setImageBitmap(bmp);
                        }
                        showScanQRLayout();
                    }
                }
            } else {
                String content = QRContentUtils.generateConfigNetQRContent(
                        mConfigID, wifiName, wifiPwd, null);

                Bitmap bmp = QRCodeUtils.generateQrCodeBitmap(mActivity,
                        content, null, false);
                if (bmp != null) {
                    binding.ivQr.setImageBitmap(bmp);
                    binding.ivQrMax.setImageBitmap(bmp);
                }
                showScanQRLayout();
            }
        } else {
            String content = QRContentUtils.generateConfigNetQRContent(
                    mConfigID, wifiName, wifiPwd, null);

            Bitmap bmp = QRCodeUtils.generateQrCodeBitmap(mActivity,
                    content, null, false);
            if (bmp != null) {
                binding.ivQr.setImageBitmap(bmp);
                binding.ivQrMax.setImageBitmap(bmp);
            }
            showScanQRLayout();
        }

    }

    @Override
    public void initViews(View view) {
        // True by default so onDestroy resets the country code; a switch to another config way
        // sets it false first.
        mActivity.needClearCountryCodeAfterFragmentDestroy = true;
        // Limits the password field to 32 characters.
        InputFilter[] filters = {new InputFilter.LengthFilter(32)};
        binding.etConfigQrWifiPwd.setFilters(filters);
        // Reads the start type and optional model before the step panel is chosen below; without
        // arguments the defaults START_TYPE_QR and a null model stay.
        if (getArguments() != null) {
            mStartType = getArguments().getInt(KEY_START_TYPE);
            qrModel = getArguments().getString("KEY_NEW_DEVICE_MODEL");
        }
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        // The repeater choice is made on the activity before this fragment opens, so it is copied
        // in before any panel or Wi-Fi text is set.
        isSelectedRepeaterStationNet = mActivity.mIsSelectedRepeaterStationNet;
        LogUtil.i(TAG, "mStartType = " + mStartType);
        if (mStartType == START_TYPE_QR) {
            showSelectWiFiLayout();
        } else if (mStartType == START_TYPE_WIFI_LOW_POWER) {
            showResetLayout();
        } else if (mStartType == START_TYPE_DOOR_BELL) {
            showDoorBellDeviceResetLayout();
        } else if (mStartType == START_TYPE_GUN_DEVICE) {
            showGunDeviceResetLayout();
        } else {
            //未知，使用普通二维码配网流程
            showSelectWiFiLayout();
        }
        if (null != mActivity) {
            // Device ID is 0 when no device QR was scanned; together with mPlatform it decides the
            // LAN match rule, the WAN search and whether a bind token is needed.
            mDeviceId = mActivity.mDeviceQR == null ? 0 : mActivity.mDeviceQR.getDeviceId();
            mPlatform = mActivity.mPlatform;
            // The switch-way button is shown only when the activity reports at least two supported
            // config ways.
            if (mActivity.getSupportConfigCount() >= 2) {
                binding.commonTopBar.btnRightCommonTopBar.setBackgroundResource(R.drawable.adddevice_btn_change_way);
                binding.commonTopBar.btnRightCommonTopBar.setVisibility(View.VISIBLE);
            }
        }

        LogUtil.d(TAG, "initViews: did=" + mDeviceId + ", platform=" + mPlatform +
                ", token=" + mBindToken + ", qr=" + (mActivity != null ? mActivity.mDeviceQR : null));
        // Coming back from AP configuration: if the panel already shows the network chosen there,
        // its password is copied in and validation runs at once with false, skipping the 5 GHz
        // prompt. The name was filled earlier in this method by showSelectWiFiLayout.
        if (mStartType == START_TYPE_FORM_AP) {
            if (binding.tvConfigQrWifiName.getText().toString().trim()
                    .equals(mActivity.mSelectedWiFiName)) {
                //二者名字相同
                if (binding.etConfigQrWifiPwd.getText() != null &&
                        (!(binding.etConfigQrWifiPwd.getText().toString().trim()
                                .equals(mActivity.mSelectedWiFiPassword)))) {
                    //二者密码不相同
                    binding.etConfigQrWifiPwd.setText(mActivity.mSelectedWiFiPassword);
                }
                onWifiSelected(false);
            }
        }

        // The tip text is HTML markup in resources, so it is parsed with Html.fromHtml rather than
        // set as plain text.
        binding.tvTurnQrToDeviceTips.setText(
                Html.fromHtml(mActivity.getString(R.string.add_device_scan_qr_code_tips_2)));
        new EditTextUtil(binding.etConfigQrWifiPwd,
                binding.ivPwdClean, binding.ivConfigPwdVisibility);
        //初始化配网状态
        binding.configLayout.tvConnectingTips.setText(
                R.string.add_device_config_connecting_tips_qr);
        // The connecting animation and its image folder are picked to match dark or light mode.
        if (AddDeviceActivity.getDarkModeStatus(mActivity)) {
            binding.configLayout.lvConnecting.setAnimation(
                    "deviceconfig_connecting_anim_night.json");
            binding.configLayout.lvConnecting.setImageAssetsFolder("add_device_config_images_night");
        } else {
            binding.configLayout.lvConnecting.setAnimation(
                    "deviceconfig_connecting_anim.json");
            binding.configLayout.lvConnecting.setImageAssetsFolder("add_device_config_images");
        }
        // Repeater flows load stored devices from the database first.
        if (isSelectedRepeaterStationNet) {
            DeviceManager.getInstance().loadAllDevicesFromDB();
        }
        initInstruction();
        // -1 means the country code is unknown, so location lookup is started; in beta mode the
        // known code is shown in a toast.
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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from system Wi-Fi settings or another screen refreshes the shown network
        // unless the user chose one explicitly.
        if (!isSelectedWiFi) {
            setCurrentWiFi();
        }
        // Restarts a search paused in onStop. Unlike the first start, WAN search begins at once
        // here, and startWanSearchThread still returns early unless the device is known and on an
        // old platform.
        if (mIsSearchPaused) {
            mIsSearchPaused = false;
            showWifiConfigLayout();
            startLanSearchThread();
            startWanSearchThread();
            if (null != mActivity) {
                mActivity.startBindStatusQueryThread(
                        mBindToken, mDeviceId, CONFIG_NET_TIMEOUT, mBaseFragmentHandler);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The paused flag is set only when LAN search was running, so stopping on the picker or
        // scan panel does not start a search on return.
        if (mIsLanSearching) {
            mIsSearchPaused = true;
        }
        stopLanSearchThread();
        stopWanSearchThread();
        if (null != mActivity) {
            mActivity.stopBindStatusQueryThread();
        }
    }

    @Override
    public void onDestroyView() {
        // The scan-QR timeout touches binding and dialogs, so it is removed before the view goes
        // away.
        if (null != mScanQRTimeoutRunnable) {
            mBaseFragmentHandler.removeCallbacks(mScanQRTimeoutRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Country code is reset to -1 only when no other config way asked to keep it.
        if (mActivity.needClearCountryCodeAfterFragmentDestroy) {
            mActivity.mIntCountryCode = -1;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Persists the config ID so a restored fragment encodes the same ID and finds the device
        // on the LAN.
        outState.putInt(KEY_CONFIG_ID, mConfigID);
        LogUtil.d(TAG, "onSaveInstanceState: mConfigID=" + mConfigID);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtil.d(TAG, "handleMessage() called with: msg = [" + msg + "]");
        // Search results arrive as arg1 1 from the search threads or as what 34; what 10172
        // carries an activation result for a device that had no password.
        if (msg.what == 34 || msg.arg1 == 1) {
            dealWithSearchResult(msg);
        } else if (msg.what == 10172) {
            Bundle bundle = msg.getData();
            // The activation result bundle holds the device info and login handle under these two
            // keys.
            DeviceInfo deviceInfo = bundle.getParcelable("KEY_LOGIN_DEVICE_INFO");
            LoginHandle loginHandle = bundle.getParcelable("KEY_LOGIN_HANDLE");
            // The model passed in newInstance takes precedence over the one the device reported.
            if (qrModel != null) {
                deviceInfo.setModel(qrModel);
            }
            // Any arg1 other than 10000 counts as failed activation: the activation thread is
            // stopped and autoPwdFail handles the code in arg2.
            if (msg.arg1 != 10000) {
                mActivity.stopActivateDeviceThread(mBaseFragmentHandler, true);
                mActivity.autoPwdFail(msg.arg2, deviceInfo);
                return;
            }
            // On success the device and its login handle are published to the activity;
            // older-platform devices are also bound to the server here.
            mActivity.mDeviceInfo = deviceInfo;
            mActivity.mLoginHandle = loginHandle;
            if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                mActivity.startBindDevice(deviceInfo);
            }
            // Waiting happens on a new thread, polling two activity flags every 200 ms. The bind
            // must finish before the pre-record query starts, and that query must finish before
            // navigation.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    while (!mActivity.mIsBindDeviceToServerFinished) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            LogUtil.e(TAG, "run: InterruptedException");
                        }
                    }
                    // Pre-record support is queried for the device ID only after binding
                    // completes.
                    mActivity.queryIsSupportPreRecordService(deviceInfo.getnDevID());
                    while (!mActivity.mIsQueryCloudServiceInfoFinished) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            LogUtil.e(TAG, "run: InterruptedException");
                        }
                    }
                    // Navigation is posted back to the handler so the activation thread is stopped
                    // and the next fragment is opened on the main thread.
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.stopActivateDeviceThread(mBaseFragmentHandler, true);
                            // A positive preRecordService opens the pre-record offer page;
                            // otherwise the nickname page.
                            if (mActivity.preRecordService > 0) {
                                ReceiveUcloudPreRecordFragment fragment = new ReceiveUcloudPreRecordFragment();
                                mActivity.nextPage(fragment, mActivity.mDeviceInfo, null);
                            } else {
                                mActivity.nextPage(NewDeviceSetNicknameFragment.newInstance(),
                                        mActivity.mDeviceInfo, null);
                            }
                        }
                    });
                }
            };
            new Thread(runnable).start();
        }

    }

    private void dealWithSearchResult(Message msg) {
        LogUtil.d(TAG, "dealWithSearchResult() called with: msg = [" + msg + "]");
        // arg2 2 or 10 means the device was found, 3 or 11 means search failed; other values are
        // ignored.
        switch (msg.arg2) {
            // Found: the exit-confirm dialog is closed and all three workers are stopped before
            // the result is used, so no second result is handled.
            case RESULT_DEVICE_SEARCH_OK:
            case 10:
                dismissBreakConfigTips();
                stopLanSearchThread();
                stopWanSearchThread();
                if (null != mActivity) {
                    mActivity.stopBindStatusQueryThread();
                }
                // WAN results carry a DeviceInfo built from the device ID and server IP; LAN
                // results carry the scanner's entry.
                DeviceInfo searchedDevice = (DeviceInfo) msg.obj;
                if (searchedDevice != null) {
                    // New-platform devices are handled only in app mode 1: pre-record support is
                    // queried, bind is marked finished, the device is added from the IoT
                    // bind-status path, and its LAN-search copy is deleted.
                    if (searchedDevice.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        if (GlobalDefines.sAPPMode == 1) {
                            mActivity.queryIsSupportPreRecordService(searchedDevice.getnDevID());
                            mActivity.mIsBindDeviceToServerFinished = true;
                            mActivity.mDeviceInfo = searchedDevice;
                            DeviceManager.getInstance().addDeviceFromIotPlatformBindStatusSearch(searchedDevice);
                            DeviceManager.getInstance().deleteLanDevice(searchedDevice.getnDevID());

                            // A worker waits in 200 ms steps for the cloud-service query to
                            // finish, then builds the secure-link page arguments.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    while (!mActivity.mIsQueryCloudServiceInfoFinished) {
                                        try {
                                            Thread.sleep(200);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    AddDeviceSecureLinkFragment fragment = AddDeviceSecureLinkFragment.newInstance();
                                    // The secure-link page receives the device ID, protocol
                                    // version, credentials, the scanned QR content when present,
                                    // and the new-platform type so it can refresh that single list
                                    // item.
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("KEY_REFRESH_LIST", true);
                                    bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID",
                                            searchedDevice.getnDevID());
                                    bundle.putInt("KEY_REFRESH_LIST_SINGLE_ITEM_DEVICE_PVER",
                                            searchedDevice.getPver());
                                    bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME",
                                            searchedDevice.getStrUsername());
                                    bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD",
                                            searchedDevice.getStrPassword());
                                    bundle.putBoolean("KEY_NEW_ADD_DEVICE", true);
                                    if (null != mActivity.mDeviceQR) {
                                        bundle.putString("KEY_DEVICE_QR_CONTENT", mActivity.mDeviceQR.getContent());
                                    }
                                    bundle.putInt("KEY_PLATFORM_TYPE", Defines.DEVICE_PLATFORM_TYPE_NEW);
                                    fragment.setArguments(bundle);
                                    // The page is added 1000 ms later on the main thread, and only
                                    // if the activity is not finishing.
                                    mBaseFragmentHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mActivity != null && !mActivity.isFinishing()) {
                                                mActivity.addFragmentToBackStack(fragment);
                                            }

                                        }
                                    }, 1000);
                                }
                            }).start();
                        }
                    } else {
                        // Older-platform devices are stored from the LAN search result and then go
                        // through the password check.
                        DeviceManager.getInstance().addDeviceFromLanSearch(searchedDevice);
                        //保存型号名称
                        if (qrModel != null) {
                            // The stored model is overwritten with qrModel when it is null, empty,
                            // the literal text "null", or different; a device missing from the
                            // database is left unchanged.
                            DeviceInfo deviceFormDB = DeviceManager.getInstance().
                                    getDeviceFromDBByDevID(searchedDevice.getnDevID());
                            if (null != deviceFormDB) {
                                if (deviceFormDB.getModel() == null || deviceFormDB.getModel().isEmpty()
                                        || "null".equals(deviceFormDB.getModel()) || (!deviceFormDB.getModel().equals(qrModel))) {
                                    DeviceManager.getInstance().updateDeviceStrModel(searchedDevice.getnDevID(), qrModel);
                                }
                            }
                        }
                        // Any synchronized code other than 1 is set to 2 for the new device.
                        if (DeviceManager.getInstance().getSynchronizedCode(searchedDevice.getnDevID())
                                != 1) {
                            DeviceManager.getInstance()
                                    .updateSynchronizedCode(searchedDevice.getnDevID(), 2);
                        }
                        checkPwd(searchedDevice);
                    }
                }
                break;
            // Failure stops the searches and shows the timeout dialog, which offers AP
            // configuration or a retry.
            case RESULT_DEVICE_SEARCH_FAIL:
            case 11:
                stopLanSearchThread();
                stopWanSearchThread();
                if (null != mActivity) {
                    mActivity.stopBindStatusQueryThread();
                }
                configWiFiTimeout();
                break;
            default:
                break;
        }
    }

    public void onNetworkStateChanged(NetworkInfo.State state) {
        LogUtil.d(TAG, "onNetworkStateChanged() called with: state = [" + state + "]");
        // Connecting and disconnecting both refresh the shown network, so the picker follows the
        // phone's Wi-Fi while the user has not picked one; UNKNOWN is ignored.
        if (state.equals(NetworkInfo.State.CONNECTED)) {

            if (!isSelectedWiFi) {
                setCurrentWiFi();
            }
        } else if (state.equals(NetworkInfo.State.DISCONNECTED)) {
            if (!isSelectedWiFi) {
                setCurrentWiFi();
            }
        } else if (state.equals(NetworkInfo.State.UNKNOWN)) {

        }
    }

    /**
     * Set once the user picks a network in the dialog; after that setCurrentWiFi restores the pick
     * instead of reading the live connection.
     */
    private boolean isSelectedWiFi = false;
    private String qrModel;
    private boolean isSelectedRepeaterStationNet = false;

    private void setCurrentWiFi() {
        LogUtil.d(TAG, "setCurrentWiFi() called");
        // Repeater mode shows the station's name, or its numeric ID when the name is empty, plus
        // the access point SSID and password it reported. No 5 GHz warning applies here.
        if (isSelectedRepeaterStationNet) {
            String deviceName = "";
            if (mActivity != null && mActivity.mRepeaterStationDeviceInfo != null) {
                deviceName = mActivity.mRepeaterStationDeviceInfo.getStrName();
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = String.valueOf(mActivity.mRepeaterStationDeviceInfo.getnDevID());
                }
            }
            String wifiName = "";
            String wifiPwd = "";
            if (mActivity != null && mActivity.mRepeaterStationAccessPointInfo != null && !TextUtils.isEmpty(mActivity.mRepeaterStationAccessPointInfo.getSsid())) {
                wifiName = mActivity.mRepeaterStationAccessPointInfo.getSsid();
                wifiPwd = mActivity.mRepeaterStationAccessPointInfo.getPwd();
            }

            binding.tvSelectedWifi.setText(deviceName);
            binding.tvConfigQrWifiName.setText(wifiName);
            if (!TextUtils.isEmpty(wifiPwd)) {
                binding.etConfigQrWifiPwd.setText(wifiPwd);
                binding.etConfigQrWifiPwd.setSelection(wifiPwd.length());
            } else {
                binding.etConfigQrWifiPwd.setText("");
            }
            binding.tvErrorInfo.setVisibility(View.GONE);
            binding.btnSelectWifiConfirm.setEnabled(true);
            binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
        } else {
            // A user-made choice is redrawn from the activity's stored name and password, with the
            // 5 GHz tip recalculated from the saved band flags.
            if (isSelectedWiFi) {
                if (mActivity.mSelectedWiFiName != null) {
                    binding.tvConfigQrWifiName.setText(mActivity.mSelectedWiFiName);
                    set5gWifiTips(selectedWiFiSupport5G,selectedWiFiSupport24G);
                }
                if (mActivity.mSelectedWiFiPassword != null) {
                    binding.etConfigQrWifiPwd.setText(mActivity.mSelectedWiFiPassword);
                }
                LogUtil.e(TAG, "setCurrentWiFi: is selected wifi return.");
                return;
            }
            // With no Wi-Fi manager nothing is updated and the panel keeps its old contents.
            if (mActivity != null && mActivity.getmWifiManager() != null) {
                WifiInfo wifiInfo = mActivity.getmWifiManager().getConnectionInfo();
                LogUtil.d(TAG, "setCurrentWiFi: wifiInfo=" + (wifiInfo != null ? wifiInfo.toString() : null));
                if (wifiInfo != null && wifiInfo.getSSID() != null) {
                    // Strip the quotes around the SSID; "<unknown ssid>" is treated like no
                    // connection, which shows the error text, clears both fields and disables
                    // confirm.
                    String mWifiNameConnected = wifiInfo.getSSID().replace("\"", "");
                    if (!"<unknown ssid>".equals(mWifiNameConnected)) {
                        binding.tvErrorInfo.setVisibility(View.GONE);
                        binding.btnSelectWifiConfirm.setEnabled(true);
                        // A scan is requested, then the cached list is searched for the connected
                        // SSID to learn which bands it offers; if no entry matches, the band flags
                        // keep their previous values.
                        mActivity.scanWifiList();
                        for (int i = 0; i < mActivity.mScanInfoWifi.size(); i++) {
                            if (mActivity.mScanInfoWifi.get(i).getScanResult().SSID.equals(mWifiNameConnected)) {
                                WifiScanInfo info = mActivity.mScanInfoWifi.get(i);
                                selectedWiFiSupport5G = info.isSupport5GHz();
                                selectedWiFiSupport24G = info.isSupport24GHz();
                                // A 5 GHz-only network is shown normally when the device supports
                                // 5 GHz config. When support is unknown a warning appears but
                                // confirm stays enabled. When the device is known not to support
                                // it, a blocking warning appears and confirm is disabled.
                                if ((info.isSupport5GHz()) &&
                                        (!info.isSupport24GHz())) {
                                    if (mActivity.isSupport5GConfigNet()) {
                                        binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
                                        binding.btnSelectWifiConfirm.setEnabled(true);
                                        binding.tvConfigQrWifiName.setText(mWifiNameConnected);
                                    } else {
                                        if (mActivity.isUnknownSupportWiFi()) {
                                            binding.tvNonsupport5gWifiInfo.
                                                    setText(R.string.str_device_may_nonsupport_5g_wifi_tips);
                                            binding.btnSelectWifiConfirm.setEnabled(true);
                                        } else {
                                            binding.tvNonsupport5gWifiInfo.
                                                    setText(R.string.str_device_nonsupport_5g_wifi_tips);
                                            binding.btnSelectWifiConfirm.setEnabled(false);
                                            // A network the device cannot use is not offered: the
                                            // name shown becomes empty, so onWifiSelected stops at
                                            // its empty-name check.
                                            mWifiNameConnected = "";
                                        }
                                        binding.llNonsupport5gWifiInfo.setVisibility(View.VISIBLE);
                                        binding.tvConfigQrWifiName.setText(mWifiNameConnected);
                                    }
                                } else {
                                    binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
                                    binding.btnSelectWifiConfirm.setEnabled(true);
                                    binding.tvConfigQrWifiName.setText(mWifiNameConnected);
                                }
                                break;
                            }
                        }
                        // Prefills the password remembered for this SSID by createAndShowQR; with
                        // none stored the field is cleared.
                        SharedPreferences preferences = SPUtil.getAppSharePreferences(mActivity);
                        String wiFiPwd = preferences.getString(mWifiNameConnected, "");
                        if (!TextUtils.isEmpty(wiFiPwd)) {
                            binding.etConfigQrWifiPwd.setText(wiFiPwd);
                            binding.etConfigQrWifiPwd.setSelection(wiFiPwd.length());
                        } else {
                            binding.etConfigQrWifiPwd.setText("");
                        }
                    } else {
                        binding.tvErrorInfo.setVisibility(View.VISIBLE);
                        binding.tvConfigQrWifiName.setText("");
                        binding.etConfigQrWifiPwd.setText("");
                        binding.btnSelectWifiConfirm.setEnabled(false);
                    }
                } else {
                    binding.tvErrorInfo.setVisibility(View.VISIBLE);
                    binding.tvConfigQrWifiName.setText("");
                    binding.etConfigQrWifiPwd.setText("");
                    binding.btnSelectWifiConfirm.setEnabled(false);
                }
            }
        }
    }

    private void setWiFi(String wifiName, ScanResult wifiInfo, boolean isSupport5GHz, boolean isSupport24GHz) {
        // Applies a pick from the Wi-Fi dialog. Repeater picks show the station and its access
        // point as setCurrentWiFi does, and the passed name and scan result are not used.
        if (isSelectedRepeaterStationNet) {
            String deviceName = "";
            if (mActivity != null && mActivity.mRepeaterStationDeviceInfo != null) {
                deviceName = mActivity.mRepeaterStationDeviceInfo.getStrName();
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = String.valueOf(mActivity.mRepeaterStationDeviceInfo.getnDevID());
                }

            }
            String repeaterSsid = "";
            String repeaterPassword = "";
            if (mActivity != null && mActivity.mRepeaterStationAccessPointInfo != null && !TextUtils.isEmpty(mActivity.mRepeaterStationAccessPointInfo.getSsid())) {
                repeaterSsid = mActivity.mRepeaterStationAccessPointInfo.getSsid();
                repeaterPassword = mActivity.mRepeaterStationAccessPointInfo.getPwd();
            }
            binding.tvSelectedWifi.setText(deviceName);
            binding.tvConfigQrWifiName.setText(repeaterSsid);
            if (!TextUtils.isEmpty(repeaterPassword)) {
                binding.etConfigQrWifiPwd.setText(repeaterPassword);
                binding.etConfigQrWifiPwd.setSelection(repeaterPassword.length());
            } else {
                binding.etConfigQrWifiPwd.setText("");
            }
            binding.tvErrorInfo.setVisibility(View.GONE);
            binding.btnSelectWifiConfirm.setEnabled(true);
            binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
        } else {
            // A null name becomes empty so it can serve as a preferences key and view text.
            if (TextUtils.isEmpty(wifiName)) {
                wifiName = "";
            }
            // Looks up a password remembered for the picked SSID and prefills it; the 5 GHz tip
            // follows the picked network's bands.
            String wifiPwd = SPUtil.getAppSharePreferences(mActivity).getString(wifiName, "");
            binding.tvConfigQrWifiName.setText(wifiName);
            set5gWifiTips(isSupport5GHz,isSupport24GHz);
            if (!TextUtils.isEmpty(wifiPwd)) {
                binding.etConfigQrWifiPwd.setText(wifiPwd);
                binding.etConfigQrWifiPwd.setSelection(wifiPwd.length());
            } else {
                binding.etConfigQrWifiPwd.setText("");
            }
        }
    }

    private void startLanSearchThread() {
        LogUtil.d(TAG, "startLanSearchThread() called");
        // The increment invalidates any earlier LAN thread before the new one captures the fresh
        // ID.
        mIsLanSearching = true;
        mLanSearchThreadID++;
        LanSearchThread mLanSearchThread = new LanSearchThread(mLanSearchThreadID,
                AddDeviceQRFragment.this);
        mLanSearchThread.start();
    }

    private void stopLanSearchThread() {
        LogUtil.d(TAG, "stopLanSearchThread() called");
        // Stopping only flips flags and resets the scanner; the thread sees the changed ID at its
        // next loop check and exits without sending a message.
        mIsLanSearching = false;
        mLanSearchThreadID++;
        DeviceScanner.reset();
    }

    private static class LanSearchThread extends Thread {
        /**
         * The weak reference lets the fragment be collected while the thread runs; the thread
         * exits if it was.
         */
        private WeakReference<AddDeviceQRFragment> mWeakReference;
        private int threadID;
        private long startRunTime;

        public LanSearchThread(int id, AddDeviceQRFragment fragment) {
            threadID = id;
            mWeakReference = new WeakReference<>(fragment);
            // The 60 000 ms limit is measured from construction, not from the first scan.
            startRunTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            AddDeviceQRFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // A thread started and then stopped before it ran exits here without scanning.
            if (fragment.mLanSearchThreadID != threadID) {
                return;
            }
            if (System.currentTimeMillis() - startRunTime >= CONFIG_NET_TIMEOUT) {
                return;
            }
            ArrayList<DeviceInfo> deviceInfos = null;
            boolean result = false;
            DeviceInfo deviceResult = null;
            // Polls the LAN for devices answering this config ID until it finds a match, its
            // generation goes stale, or 60 000 ms pass.
            while (true) {
                if (fragment.mLanSearchThreadID != threadID) {
                    break;
                }
                if (System.currentTimeMillis() - startRunTime >= CONFIG_NET_TIMEOUT) {
                    break;
                }
                deviceInfos = DeviceScanner.getDeviceListFromLan(fragment.mConfigID);
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    // With a known device ID, the first non-null entry with that ID on an older
                    // platform wins; entries for other IDs or new-platform entries are skipped and
                    // polling continues.
                    if (fragment.mDeviceId > 0) {
                        for (DeviceInfo deviceInfo : deviceInfos) {
                            if (deviceInfo == null) {
                                continue;
                            }
                            if (deviceInfo.getnDevID() == fragment.mDeviceId &&
                                    deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                result = true;
                                deviceResult = deviceInfo;
                                break;
                            }
                        }
                        if (result) {
                            break;
                        }
                    } else {
                        // With no known ID, the first entry is taken unless it is a new-platform
                        // device. Example: a list of [new-platform, older-platform] keeps polling,
                        // because only index 0 is examined.
                        if (deviceInfos.get(0) != null &&
                                deviceInfos.get(0).getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            continue;
                        }
                        result = true;
                        deviceResult = deviceInfos.get(0);
                        break;
                    }
                }
            }

            LogUtil.d(TAG, "LanSearchThread:run: threadID=" + threadID + "," +
                    fragment.mLanSearchThreadID + ", result=" + result + ", device=" + (deviceResult != null ? deviceResult.toString() : null));
            // Only the current generation reports. A timeout sends SEARCH_FAIL with a null device,
            // which leads dealWithSearchResult to the timeout dialog.
            if (fragment.mLanSearchThreadID == threadID) {
                Message msg = fragment.mBaseFragmentHandler.obtainMessage();
                msg.arg1 = 1;
                msg.arg2 = result ? RESULT_DEVICE_SEARCH_OK : RESULT_DEVICE_SEARCH_FAIL;
                msg.obj = deviceResult;
                fragment.mBaseFragmentHandler.sendMessage(msg);
            }
        }
    }

    private static class WanSearchThread extends Thread {

        /**
         * Device ID is copied at start, so later changes to mDeviceId do not affect a running WAN
         * thread.
         */
        private final WeakReference<AddDeviceQRFragment> mWeakReference;
        private final int threadID;
        private final int deviceId;

        public WanSearchThread(int id, AddDeviceQRFragment fragment, int did) {
            threadID = id;
            mWeakReference = new WeakReference<>(fragment);
            deviceId = did;
        }

        @Override
        public void run() {
            AddDeviceQRFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // A generation already bumped by stopWanSearchThread exits before any server query.
            if (fragment.mWanSearchThreadID != threadID) {
                return;
            }

            DeviceInfo deviceResult = null;

            // Placeholder DeviceInfo built from the device ID with fixed default connection
            // fields; on success its online state and server IP are filled from the query.
            DeviceInfo initInfo = new DeviceInfo(-1, deviceId,
                    String.valueOf(deviceId), "192.168.1.1", 8800,
                    "admin", "", "", deviceId + ".nvdvr.net",
                    Defines.SERVER_SAVE_TYPE_ADD);
            // Polls server state every 500 ms with no time limit of its own; it ends on success or
            // when stopWanSearchThread bumps the generation.
            while (true) {
                if (fragment.mWanSearchThreadID != threadID) {
                    break;
                }

                // The query is asked about states since startConfigTime, the second at which the
                // QR was shown.
                SearchStateResult searchStateResult = LoginHelper.getSearchStatFromMR(
                        initInfo, fragment.startConfigTime);

                // Rechecked after the blocking query so a result arriving after stop is dropped.
                if (fragment.mWanSearchThreadID != threadID) {
                    break;
                }
                // Success requires result code 1001 together with online state 1; anything else
                // waits 500 ms and asks again.
                if (searchStateResult != null &&
                        searchStateResult.getnResult() == 1001 &&
                        searchStateResult.getnOnlineStat() == 1) {
                    deviceResult = initInfo;
                    deviceResult.setnOnLineStat(searchStateResult.getnOnlineStat());
                    deviceResult.setStrIP(searchStateResult.getnServerIP());
                    break;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Unlike the LAN thread, only success is reported; a stopped WAN thread sends nothing.
            if (fragment.mWanSearchThreadID == threadID) {
                if (null != deviceResult) {
                    Message msg = fragment.mBaseFragmentHandler.obtainMessage();
                    msg.arg1 = 1;
                    msg.arg2 = RESULT_DEVICE_SEARCH_OK;
                    msg.obj = deviceResult;
                    fragment.mBaseFragmentHandler.sendMessage(msg);
                }
            }
        }
    }


    private void setStartConfigTime() {
        LogUtil.d(TAG, "setStartConfigTime: startConfigTime=" + startConfigTime + ", "
                + System.currentTimeMillis());
        // Stored in seconds: e.g. a clock value of 125 400 ms becomes 125.
        startConfigTime = System.currentTimeMillis() / 1000;
    }

    private void stopWanSearchThread() {
        LogUtil.d(TAG, "stopWanSearchThread() called");
        // Only bumps the generation; the running thread notices at its next check.
        mWanSearchThreadID++;
    }

    private void showSelectWiFiLayout() {
        LogUtil.d(TAG, "showSelectWiFiLayout() called");
        // Step 1 and 2 indicators are active, steps 3 and 4 disabled, normal brightness is
        // restored, and the other panels are hidden.
        mCurrentLayoutType = LAYOUT_TYPE_SELECT_WIFI;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(false);
        binding.tvStep3.setEnabled(false);
        binding.tvStep4.setEnabled(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(false);
        binding.ivStep3.setSelected(false);
        binding.llSelectWifi.setVisibility(View.VISIBLE);
        binding.svScanQr.setVisibility(View.GONE);
        mActivity.setAppScreenBrightness(mActivity.getScreenBrightness());
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.svLightNotFlashing.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.GONE);
        // Labels are updated before the network is refreshed, so the repeater or Wi-Fi wording
        // matches what setCurrentWiFi fills in.
        changeSelectWiFiViewByNetType();
        setCurrentWiFi();
    }

    private void changeSelectWiFiViewByNetType() {
        // Repeater mode hides the SSID/password block and shows the station block; normal mode
        // does the reverse.
        if (isSelectedRepeaterStationNet) {
            binding.tvStep2.setText(R.string.add_device_select_repeater_tips);
            binding.tvPlsSelectWifi.setText(R.string.selected_repeater_station_net);
            binding.tvDeviceNotSupport5gWifi.setText(R.string.selected_repeater_station_net_desc);
            binding.tvDeviceNotSupport5gWifi.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            binding.tvDeviceNotSupport5gWifi.setEnabled(true);
            binding.llQrWifiInfo.setVisibility(View.GONE);
            binding.ivRepeaterIcon.setVisibility(View.VISIBLE);
            binding.clCurrentWifiInfo.setVisibility(View.VISIBLE);
        } else {
            binding.tvStep2.setText(R.string.add_device_select_wifi_tips);
            binding.tvPlsSelectWifi.setText(R.string.pls_select_wifi_for_device_use);
            binding.tvDeviceNotSupport5gWifi.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.common_btn_wifitips,0);
            binding.tvDeviceNotSupport5gWifi.setEnabled(true);
            // The 5 GHz label has three variants: device supports 5 GHz, unsupported with no
            // scanned device QR, and unsupported with a scanned QR.
            if (mActivity.isSupport5GConfigNet()) {
                binding.tvDeviceNotSupport5gWifi.setText(R.string.device_support_5g_wifi);
            } else if (mActivity.mDeviceQR == null) {
                binding.tvDeviceNotSupport5gWifi.
                        setText(R.string.device_not_support_5g_wifi_2);
            } else {
                binding.tvDeviceNotSupport5gWifi.
                        setText(R.string.device_not_support_5g_wifi_3);
            }
            binding.llQrWifiInfo.setVisibility(View.VISIBLE);
            binding.ivRepeaterIcon.setVisibility(View.GONE);
            binding.clCurrentWifiInfo.setVisibility(View.GONE);
        }
    }

    private ScanQeCodeTipsDialog scanQeCodeTipsDialog = null;

    private void showScanQRLayout() {
        LogUtil.d(TAG, "showScanQRLayout() called");
        // Can run from a network callback posted to the UI thread after the view is gone, so a
        // null binding ends it.
        if (binding == null) {
            return;
        }
        // A leftover exit-confirm dialog is closed because this panel is not the connecting step.
        dismissBreakConfigTips();
        mCurrentLayoutType = LAYOUT_TYPE_SCAN_QR;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(false);
        binding.tvStep4.setEnabled(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(false);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svScanQr.setVisibility(View.VISIBLE);
        // Full brightness helps the device camera read the QR; every other panel and the
        // config-way switch restore the screen's own value.
        mActivity.setAppScreenBrightness(255);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.svLightNotFlashing.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.GONE);
        // Each showing of the QR restarts the server-state window used by the WAN search.
        setStartConfigTime();

        // The tips dialog instance is reused across showings.
        showScanQrCodeTipsDialog();
        // The timeout runnable is created once and kept so onDestroyView and this method can
        // remove the same instance.
        if (mScanQRTimeoutRunnable == null) {
            mScanQRTimeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    mActivity.dismissSwitchConfigNetWayPopupWindow();
                    Fragment fragment = mActivity.getSupportFragmentManager().
                            findFragmentById(R.id.fl_add_device_container);
                    // The dialog appears only if this fragment still occupies the container and
                    // the normal or enlarged QR is still visible after 120 000 ms.
                    if (fragment != null && fragment instanceof AddDeviceQRFragment) {
                        if (binding == null) {
                            return;
                        }
                        if (binding.svScanQr.getVisibility() == View.VISIBLE ||
                                binding.clQrMax.getVisibility() == View.VISIBLE) {
                            new QRConfigNetBottomDialog(mActivity)
                                    .setTitleText(R.string.device_identification_qr_code_fail)
                                    .setContentText("")
                                    .setOnClickListener(new QRConfigNetBottomDialog.IClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int type) {
                                            LogUtil.d(TAG,
                                                    "not hear voice: QRConfigNetBottomDialog->onClick() called with: dialog = [" +
                                                            dialog + "], type = [" + type + "]");
                                            // Type 10 shrinks an enlarged QR, pops this fragment
                                            // for non-low-power starts and opens AP configuration;
                                            // any button closes the dialog.
                                            if (type == 10) {
                                                if (binding.clQrMax.getVisibility() == View.VISIBLE) {
                                                    scaleQr(false);
                                                }
                                                if (mStartType != START_TYPE_WIFI_LOW_POWER) {
                                                    mActivity.getSupportFragmentManager().popBackStack();
                                                }
                                                mActivity.setmConfigType(AddDeviceActivity.ConfigType.AP);
                                                mActivity.setAPConfigStartType(
                                                        mStartType == START_TYPE_WIFI_LOW_POWER ? 2 : 0);
                                                mActivity.checkPermissionLocationAp();
                                            }
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            };
        }
        // Removing before posting means repeated calls keep a single pending timeout, restarted
        // from the latest showing.
        mBaseFragmentHandler.removeCallbacks(mScanQRTimeoutRunnable);
        mBaseFragmentHandler.postDelayed(mScanQRTimeoutRunnable, 2 * CONFIG_NET_TIMEOUT);
    }

    private Runnable mScanQRTimeoutRunnable = null;

    private void showWifiConfigLayout() {
        LogUtil.d(TAG, "showWifiConfigingLayout() called");
        // All four step indicators are enabled with step 4 unselected; the picker and QR panels
        // are hidden and normal brightness is restored.
        mCurrentLayoutType = LAYOUT_TYPE_CONNECT_NETWORKING;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(true);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svScanQr.setVisibility(View.GONE);
        mActivity.setAppScreenBrightness(mActivity.getScreenBrightness());

        //初始化配网状态
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.VISIBLE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.VISIBLE);
        binding.svLightNotFlashing.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.GONE);
    }

    private void configWiFiTimeout() {
        LogUtil.d(TAG, "configWiFiTimeout() called");
        // Called from the failure result, which has already stopped the searches; stopping LAN
        // search again only bumps the counter once more.
        stopLanSearchThread();
        dismissBreakConfigTips();
        new QRConfigNetBottomDialog(mActivity)
                .setTitleText(R.string.str_notice_result_neterror)
                .setCancelText(R.string.try_again)
                .setContentText(R.string.qr_connect_timeout_content_2)
                .setOnClickListener(new QRConfigNetBottomDialog.IClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int type) {
                        LogUtil.d(TAG,
                                "configWiFiTimeout: QRConfigNetBottomDialog->onClick() called with: dialog = [" +
                                        dialog + "], type = [" + type + "]");
                        // Type 11 (try again) returns to the Wi-Fi picker, where the same config
                        // ID is reused for the next QR.
                        if (type == 10) { //AP配网
                            if (mStartType != START_TYPE_WIFI_LOW_POWER) {
                                mActivity.getSupportFragmentManager().popBackStack();
                            }
                            mActivity.setmConfigType(AddDeviceActivity.ConfigType.AP);
                            mActivity.setAPConfigStartType(
                                    mStartType == START_TYPE_WIFI_LOW_POWER ? 2 : 0);
                            mActivity.checkPermissionLocationAp();
                        } else if (type == 11) {
                            //重新尝试
                            showSelectWiFiLayout();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                })
                .show();
    }

    private void showDoorBellDeviceResetLayout() {
        LogUtil.d(TAG, "showDoorBellDeviceResetLayout() called");
        // Door-bell reset panel: shows the reset-variant step label and hides the plain one, then
        // plays its own reset GIF with HTML tips.
        mCurrentLayoutType = LAYOUT_TYPE_RESET_DEVICE;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        binding.tvStep1Reset.setVisibility(View.VISIBLE);
        binding.tvStep1.setVisibility(View.GONE);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(false);
        binding.tvStep2.setEnabled(false);
        binding.tvStep3.setEnabled(false);
        binding.tvStep4.setEnabled(false);
        binding.ivStep1.setSelected(false);
        binding.ivStep2.setSelected(false);
        binding.ivStep3.setSelected(false);
        Glide.with(AddDeviceQRFragment.this)
                .asGif()
                .load(R.drawable.adddevice_icon_reset4)
                .into(binding.ivInstructLightTips);
        binding.tvInstructLightTips.setText(Html.fromHtml(
                getResources().getString(R.string.add_device_doorbell_rest_tips)));
        binding.tvInstructLightNotFlashing.setVisibility(View.GONE);
        binding.btnInstructLightFlashing.setText(R.string.already_reset_device);
        binding.svLightNotFlashing.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.VISIBLE);
    }

    private void showGunDeviceResetLayout() {
        LogUtil.d(TAG, "showGunDeviceResetLayout() called");
        // Gun-device reset panel; same structure as the door-bell one with a different GIF and tip
        // text.
        mCurrentLayoutType = LAYOUT_TYPE_RESET_DEVICE;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        binding.tvStep1Reset.setVisibility(View.VISIBLE);
        binding.tvStep1.setVisibility(View.GONE);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(false);
        binding.tvStep2.setEnabled(false);
        binding.tvStep3.setEnabled(false);
        binding.tvStep4.setEnabled(false);
        binding.ivStep1.setSelected(false);
        binding.ivStep2.setSelected(false);
        binding.ivStep3.setSelected(false);
        Glide.with(AddDeviceQRFragment.this)
                .asGif()
                .load(R.drawable.adddevice_icon_reset3)
                .into(binding.ivInstructLightTips);
        binding.tvInstructLightTips.setText(Html.fromHtml(
                getResources().getString(R.string.add_device_gun_device_rest_tips)));
        binding.tvInstructLightNotFlashing.setVisibility(View.GONE);
        binding.btnInstructLightFlashing.setText(R.string.already_reset_device);
        binding.svLightNotFlashing.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.VISIBLE);
    }

    private void showResetLayout() {
        LogUtil.d(TAG, "showResetLayout() called");
        // Low-power reset panel uses the plain step label rather than the reset variant, and plain
        // text tips.
        mCurrentLayoutType = LAYOUT_TYPE_RESET_DEVICE;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        binding.tvStep1Reset.setVisibility(View.GONE);
        binding.tvStep1.setVisibility(View.VISIBLE);
        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(false);
        binding.tvStep2.setEnabled(false);
        binding.tvStep3.setEnabled(false);
        binding.tvStep4.setEnabled(false);
        binding.ivStep1.setSelected(false);
        binding.ivStep2.setSelected(false);
        binding.ivStep3.setSelected(false);
        Glide.with(AddDeviceQRFragment.this)
                .asGif()
                .load(R.drawable.adddevice_lowpower_img_reset)
                .into(binding.ivInstructLightTips);
        binding.tvInstructLightTips.setText(getString(R.string.reset_device_tips));
        binding.tvInstructLightNotFlashing.setVisibility(View.GONE);
        binding.btnInstructLightFlashing.setText(R.string.already_reset_device);
        binding.svLightNotFlashing.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.VISIBLE);
    }

    private void showResetLightLayout() {
        LogUtil.d(TAG, "showResetLightLayout() called");
        // Indicator-light panel for low-power devices; the "not flashing" link becomes visible and
        // leads to the description panel.
        mCurrentLayoutType = LAYOUT_TYPE_RESET_DEVICE_INSTRUCT_LIGHT;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        Glide.with(AddDeviceQRFragment.this)
                .asGif()
                .load(R.drawable.adddevice_lowpower_img_light)
                .into(binding.ivInstructLightTips);
        binding.tvInstructLightTips.setText(Html.fromHtml(getString(R.string.reset_device_light_tips)));
        binding.tvInstructLightNotFlashing.setVisibility(View.VISIBLE);
        binding.btnInstructLightFlashing.setText(R.string.instruct_light_flashing);
        binding.svLightNotFlashing.setVisibility(View.GONE);
        binding.llResetDevice.setVisibility(View.VISIBLE);
    }

    private void showResetLightDescriptionLayout() {
        LogUtil.d(TAG, "showResetLightDescriptionLayout() called");
        // Description panel is overlaid on the light panel without hiding it; backMethod returns
        // from it to the light panel.
        mCurrentLayoutType = LAYOUT_TYPE_RESET_DEVICE_INSTRUCT_LIGHT_DESCRIPTION;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.instruct_light_description_title);
        Glide.with(AddDeviceQRFragment.this)
                .asGif()
                .load(R.drawable.adddevice_lowpower_img_tips1)
                .into(binding.ivLightNotFlashingTips1);
        Glide.with(AddDeviceQRFragment.this)
                .asGif()
                .load(R.drawable.adddevice_lowpower_img_tips2)
                .into(binding.ivLightNotFlashingTips2);
        binding.svLightNotFlashing.setVisibility(View.VISIBLE);
    }

    public void backMethod() {
        // During the connecting step, back asks before leaving rather than navigating.
        if (mCurrentLayoutType == LAYOUT_TYPE_CONNECT_NETWORKING) {
            showBreakConfigTips();
        } else {
            // Back first shrinks an enlarged QR before going to an earlier panel.
            if (binding.clQrMax.getVisibility() == View.VISIBLE) {
                scaleQr(false);
            } else {
                // Earlier-panel mapping: scan QR goes to the picker, the light description to the
                // light panel, and the light panel or picker go to the reset panel matching the
                // start type.
                if (mCurrentLayoutType == LAYOUT_TYPE_SCAN_QR) {
                    //扫描二维码页面返回时回到选择wifi页面
                    showSelectWiFiLayout();
                } else if (mCurrentLayoutType == LAYOUT_TYPE_RESET_DEVICE_INSTRUCT_LIGHT) {
                    // From the light panel a start type without a reset panel matches no branch,
                    // so back does nothing.
                    if (mStartType == START_TYPE_WIFI_LOW_POWER) {
                        showResetLayout();
                    } else if (mStartType == START_TYPE_DOOR_BELL) {
                        showDoorBellDeviceResetLayout();
                    } else if (mStartType == START_TYPE_GUN_DEVICE) {
                        showGunDeviceResetLayout();
                    }
                } else if (mCurrentLayoutType == LAYOUT_TYPE_RESET_DEVICE_INSTRUCT_LIGHT_DESCRIPTION) {
                    showResetLightLayout();
                } else if (mCurrentLayoutType == LAYOUT_TYPE_SELECT_WIFI &&
                        mStartType == START_TYPE_WIFI_LOW_POWER) {
                    showResetLayout();
                } else if (mCurrentLayoutType == LAYOUT_TYPE_SELECT_WIFI && mStartType == START_TYPE_DOOR_BELL) {
                    showDoorBellDeviceResetLayout();
                } else if (mCurrentLayoutType == LAYOUT_TYPE_SELECT_WIFI && mStartType == START_TYPE_GUN_DEVICE) {
                    showGunDeviceResetLayout();
                } else {
                    LogUtil.d(TAG, "backMethod count[" + mActivity.getSupportFragmentManager().getBackStackEntryCount() +
                            "] " + mActivity.getSupportFragmentManager().getFragments());
                    // With no earlier panel, an empty back stack finishes the activity; otherwise
                    // the previous fragment is popped.
                    if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                        mActivity.finish();
                    } else {
                        mActivity.getSupportFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    private void showBreakConfigTips() {
        // Only one exit dialog exists at a time; an older one is dismissed first.
        if (mBreakConfigDialog != null) {
            mBreakConfigDialog.dismiss();
            mBreakConfigDialog = null;
        }
        mBreakConfigDialog = new QRConfigNetBottomDialog(mActivity)
                .setTitleText(R.string.str_connecting_exit_tips)
                .setConfirmText(R.string.str_stay_here)
                .setCancelText(R.string.str_continue_to_exit)
                .setContentText("")
                .setOnClickListener(new QRConfigNetBottomDialog.IClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int type) {
                        LogUtil.d(TAG,
                                "not hear voice: QRConfigNetBottomDialog->onClick() called with: dialog = [" +
                                        dialog + "], type = [" + type + "]");
                        // Type 11 ("continue to exit") stops all three workers and returns to the
                        // scan-QR panel, not out of the fragment; "stay here" only dismisses.
                        if (type == 11) {
                            stopLanSearchThread();
                            stopWanSearchThread();
                            if (null != mActivity) {
                                mActivity.stopBindStatusQueryThread();
                            }
                            showScanQRLayout();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
        mBreakConfigDialog.show();
    }

    private void dismissBreakConfigTips() {
        if (mBreakConfigDialog != null) {
            mBreakConfigDialog.dismiss();
            mBreakConfigDialog = null;
        }
    }

    private void scaleQr(boolean enlarge) {
        LogUtil.d(TAG, "scaleQr() called with: enlarge = [" + enlarge + "]");
        if (enlarge) {
            // The screen is kept on while the enlarged QR is shown and released when it is shrunk.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            binding.clQrMax.setVisibility(View.VISIBLE);
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            binding.clQrMax.setVisibility(View.GONE);
        }
    }

    private void startWanSearchThread() {
        LogUtil.d(TAG, "startWanSearchThread() called: deviceId=" + mDeviceId);
        // WAN search needs a known device ID on an older platform; other cases return without
        // bumping the counter.
        if (mDeviceId <= 0 || mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return;
        }
        mWanSearchThreadID++;
        WanSearchThread wanSearchThread = new WanSearchThread(mWanSearchThreadID,
                AddDeviceQRFragment.this, mDeviceId);
        wanSearchThread.start();
    }


    private void initInstruction() {
        LogUtil.d(TAG, "initInstruction " + "switch=" + InstructionManager.getInstance().getSwitch()
                + ",mDeviceQR=" + mActivity.mDeviceQR);
        // Instruction tips require the manager's switch and a scanned device QR; otherwise the tip
        // view is left as it is.
        if (!InstructionManager.getInstance().getSwitch() || mActivity.mDeviceQR == null) {
            return;
        }
        String did = String.valueOf(mActivity.mDeviceQR.getDeviceId());
        String model = null;
        // A non-zero numeric model ID is preferred; otherwise the text model is used unless empty
        // or the literal "null".
        if (mActivity.mDeviceQR.getModelId() != 0) {
            model = String.valueOf(mActivity.mDeviceQR.getModelId());
        } else if (!TextUtils.isEmpty(mActivity.mDeviceQR.getStrModel()) &&
                !"null".equals(mActivity.mDeviceQR.getStrModel())) {
            model = mActivity.mDeviceQR.getStrModel();
        }
        String spid = null;
        // Sub-product ID is sent only when non-zero.
        if (mActivity.mDeviceQR.getSubProductId() != 0) {
            spid = String.valueOf(mActivity.mDeviceQR.getSubProductId());
        }
        if (GlobalConfiguration.sIsBetaMode) {
            showToast("model=" + model + ",spid=" + spid, Toast.LENGTH_SHORT);
        }
        InstructionRequestParams requestParams = new InstructionRequestParams(did,
                model, spid);
        // The callback shows the tip only when the first returned item has a URL. It may run off
        // the main thread, so the visibility change is posted to the handler, and it is skipped
        // once the view is gone.
        InstructionManager.FetchCallback instructionCallback = instructionInfos -> {
            LogUtil.d(TAG, "instructionCallback instructionInfos="
                    + Arrays.toString(instructionInfos));
            if (binding == null) {
                return;
            }
            boolean isShow = instructionInfos != null && instructionInfos.length != 0;
            if (isShow) {
                InstructionInfo instructionInfo = instructionInfos[0];
                isShow = instructionInfo != null && !TextUtils.isEmpty(instructionInfo.getUrl());
            }
            boolean finalIsShow = isShow;
            mBaseFragmentHandler.post(() -> binding.tvInstructionTips.setVisibility(
                    finalIsShow ? View.VISIBLE : View.GONE));
        };

        // Only the part of the tip text given by the second string becomes a blue link.
        CustomViewUtil.setPortionTextClick(mAttachActivity, binding.tvInstructionTips,
            getString(R.string.str_instruction_tips), getString(R.string.str_instruction_tips1),
            R.color.ColorBlue, new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The URL is fetched at tap time and opened with an ACTION_VIEW intent; an
                    // empty result does nothing.
                    String url = InstructionManager.getInstance()
                            .getInstructionUrl(mActivity, instructionCallback, requestParams);
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW
                                , Uri.parse(url)));
                    }
                }
            });

        // The first check's result is fed straight into the callback so the tip visibility is set
        // right away.
        instructionCallback.onResult(InstructionManager.getInstance().checkAndFetchInstruction(mActivity,
                instructionCallback, requestParams));
    }

    //默认账号且密码为空时，需先设置密码或自动激活
    private void checkPwd(DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "setPwd deviceInfo=" + deviceInfo);
        // The default username with no password needs a password first: the set-password page, or
        // background activation when auto-password is supported, whose result comes back as what
        // 10172.
        if ("admin".equals(deviceInfo.getStrUsername()) && "".equals(deviceInfo.getStrPassword())) {
            if (!GlobalConfiguration.sIsSupportAutoPwd) {
                mActivity.nextPage(AddDeviceSetPwdFragment.newInstance(), deviceInfo, null);
            } else {
                mActivity.startActivateDeviceThread(mBaseFragmentHandler, deviceInfo, null);
            }
        } else {
            mActivity.nextPage(NewDeviceSetNicknameFragment.newInstance(), deviceInfo, null);
        }
    }

    private void showScanQrCodeTipsDialog() {
        // Built on first use and reused afterwards.
        if (scanQeCodeTipsDialog == null) {
            scanQeCodeTipsDialog = new ScanQeCodeTipsDialog(mActivity);
        }
        scanQeCodeTipsDialog.show();
    }

    /**
     * Platform of the target device; compared with Defines.DEVICE_PLATFORM_TYPE_NEW to choose the
     * LAN match rule, WAN search and bind token.
     */
    private int mPlatform = 0;
    /**
     * Bind token from the authorize request; once set it is reused for later QR codes and passed
     * to the bind-status query.
     */
    private String mBindToken = null;

    /**
     * Asks the server which platform a typed device ID is on, then caches the answer and creates
     * the QR. Failures go through doSomeOnFail with codes -1 to -4 or the server's code, and all
     * of them show the same timeout toast.
     */
    private void queryDevicePlatformInfo(String wifiName, String wifiPwd, int did) {
        LogUtil.d(TAG, "queryDevicePlatformInfo() called with: did = [" + did + "]");
        mActivity.showLoadingDialog(false, "",
                new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                        OkHttpUtils.cancelQueryDevicePlatformInfo();
                    }
                });
        OkHttpUtils.queryDevicePlatformInfo(
                did,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e(TAG, "queryDevicePlatformInfo-onFailure() called with: call = [" +
                                call + "], e = [" + e + "]");
                        if (call.isCanceled()) {
                            return;
                        }
                        doSomeOnFail(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response)
                            throws IOException {
                        LogUtil.d(TAG, "onResponse() called with: call = [" + call +
                                "], response = [" + response + "]");
                        // Here an unsuccessful response is reported before checking cancellation,
                        // so a canceled call with an error status still shows the toast.
                        if (!response.isSuccessful()) {
                            response.close();
                            doSomeOnFail(-2);
                            return;
                        }
                        if (call.isCanceled()) {
                            response.close();
                            return;
                        }
                        String strBody = null;
                        if (response.body() != null) {
                            strBody = response.body().string();
                        }
                        LogUtil.d(TAG, "queryDevicePlatformInfo-onResponse: strBody=" + strBody);
                        if (GlobalConfiguration.sIsBetaMode &&
                                GlobalConfiguration.sIsAssignIotDevModelServer &&
                                GlobalConfiguration.sIsShowDebugToast) {
                            String finalStrBody = strBody;
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.showToast(
                                            TextUtils.isEmpty(finalStrBody) ? "info empty" : finalStrBody,
                                            Toast.LENGTH_LONG);
                                }
                            });
                        }
                        // Unparseable JSON or an empty body yields null and ends as failure -3.
                        DeviceCloudInfoJsonParse parse = null;
                        try {
                            parse = new Gson().fromJson(strBody, DeviceCloudInfoJsonParse.class);
                        } catch (Exception ignored) {
                        }
                        if (null == parse) {
                            doSomeOnFail(-3);
                            return;
                        }

                        int retCode = parse.getCode();
                        // Code 1200 with data counts as an answer; 1200 without data is -4, and
                        // any other code is passed through.
                        if (retCode == 1200) {
                            if (null != parse.getData()) {
                                // When the first entry matches the typed ID and its platform field
                                // is 1, the cache and mPlatform get DEVICE_PLATFORM_TYPE_NEW; any
                                // other answer stores the value 1.
                                if (parse.getData().size() > 0 &&
                                        parse.getData().get(0).getDid() == did &&
                                        parse.getData().get(0).getPlatform() == 1) {
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.mDevPlatformMap.put(did,
                                                    Defines.DEVICE_PLATFORM_TYPE_NEW);
                                            mActivity.dismissLoadingDialog();
                                            mDeviceId = did;
                                            mPlatform = Defines.DEVICE_PLATFORM_TYPE_NEW;
                                            createAndShowQR(wifiName, wifiPwd);
                                        }
                                    });
                                } else {
                                    // Both answers update the cache, mDeviceId and mPlatform on
                                    // the main thread before createAndShowQR, which then decides
                                    // from mPlatform whether a bind token is needed.
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.mDevPlatformMap.put(did, 1);
                                            mActivity.dismissLoadingDialog();
                                            mDeviceId = did;
                                            mPlatform = 1;
                                            createAndShowQR(wifiName, wifiPwd);
                                        }
                                    });
                                }
                            } else {
                                doSomeOnFail(-4);
                            }
                        } else {
                            doSomeOnFail(retCode);
                        }
                    }

                    // Every failure closes the loading dialog and shows the same toast on the main
                    // thread; the code is only logged.
                    private void doSomeOnFail(int retCode) {
                        LogUtil.d(TAG, "queryDevicePlatformInfo-doSomeOnFail() called with: " +
                                "errCode = [" + retCode + "]");
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.dismissLoadingDialog();
                                mActivity.showToast(R.string.str_connect_timeout);
                            }
                        });
                    }
                });
    }

    /**
     * Shows, hides or blocks the 5 GHz warning for a network's bands. Only 5 GHz-only normal
     * networks are affected: supported hides it, unknown support warns with confirm enabled,
     * unsupported warns and disables confirm.
     */
    private void set5gWifiTips(boolean isSupport5GHz, boolean isSupport24GHz) {
        //不适配的5G是指只有5G没有2.4G的WiFi
        boolean isOnly5gWifi = isSupport5GHz && !isSupport24GHz;
        LogUtil.d(TAG, "set5gWifiTips isOnly5gWifi:" + isOnly5gWifi);
        // Dual-band networks, 2.4 GHz networks and repeater networks hide the warning and enable
        // confirm.
        if (isOnly5gWifi && !isSelectedRepeaterStationNet) {
            LogUtil.d(TAG, "set5gWifiTips isSupport5GConfigNet:" + mActivity.isSupport5GConfigNet());
            if (mActivity.isSupport5GConfigNet()) {
                binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
                binding.btnSelectWifiConfirm.setEnabled(true);
            } else {
                LogUtil.d(TAG, "set5gWifiTips isUnknownSupportWiFi:" + mActivity.isUnknownSupportWiFi());
                if (mActivity.isUnknownSupportWiFi()) {
                    binding.tvNonsupport5gWifiInfo.setText(R.string.str_device_may_nonsupport_5g_wifi_tips);
                    binding.btnSelectWifiConfirm.setEnabled(true);
                } else {
                    binding.tvNonsupport5gWifiInfo.setText(R.string.str_device_nonsupport_5g_wifi_tips);
                    binding.btnSelectWifiConfirm.setEnabled(false);
                }
                binding.llNonsupport5gWifiInfo.setVisibility(View.VISIBLE);
            }
        } else {
            binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
            binding.btnSelectWifiConfirm.setEnabled(true);
        }
    }

}
