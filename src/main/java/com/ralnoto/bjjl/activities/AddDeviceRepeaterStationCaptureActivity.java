/*
 * Runs a camera QR scanner, with optional decoding of a gallery image, for adding a device while a
 * repeater-station context is carried along. It validates the decoded text and opens
 * AddDeviceActivity with a mode number chosen from the code and from server or LAN checks. Launch
 * data arrives through actionStart extras and is forwarded unchanged to each next page. A decode
 * pauses continuous scanning, and failure branches call restart to resume it, usually after two
 * seconds. Asynchronous work reports back through mBaseActivityHandler and is dropped once a
 * request counter has moved on. A draggable bottom panel offers the other add methods.
 */
package com.ralnoto.bjjl.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityAddDeviceRepeaterStationCaptureBinding;
import com.ralnoto.bjjl.defines.CountryDefines;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.CountryConfirmDialogFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog2;
import com.ralnoto.bjjl.utils.BitmapUtil;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.setting.RepeaterStationAccessPointInfo;
import com.ralnoto.sdk.setting.RepeaterStationBlockParam;
import com.ralnoto.sdk.setting.RepeaterStationBlockResult;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationSetting;
import com.ralnoto.sdk.setting.RepeaterStationWanCutOffScheduleInfo;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.PingNetworkAvailable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 互联网-添加转播站-扫码页面
 */
public class AddDeviceRepeaterStationCaptureActivity extends BaseActivity<ActivityAddDeviceRepeaterStationCaptureBinding> {
    private static final String TAG = "AddDeviceRepeaterStationCaptureActivity";
    /**
     * Result code set through setNewQrCodeResult before this screen hands off to a next add-device
     * page. onBackPressed sets RESULT_CANCELED instead, so the caller can tell the two apart.
     */
    public static final int RESULT_CODE_NEW_DEVICE_QR = 1008; // 扫描新二维码
    /**
     * onActivityResult decodes a picked image only when the request code matches this value and
     * the result is RESULT_OK.
     */
    private static final int REQUEST_CODE_SCAN_GALLERY = 100;
    /**
     * Extra keys shared by actionStart (writer) and doInOnCreateMethod (reader), so both sides
     * must use the same strings.
     */
    private static final String KEY_SCANNER_TYPE = "KEY_SCANNER_TYPE";
    private static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    private static final String KEY_ACCESS_POINT_INFO = "KEY_ACCESS_POINT_INFO";
    private static final String KEY_BLACKLIST = "KEY_BLACKLIST";
    private static final String KEY_WAN_CUTOFF_SCHEDULE_INFO = "KEY_WAN_CUTOFF_SCHEDULE_INFO";
    private static final String KEY_INT_COUNTRY_CODE = "KEY_INT_COUNTRY_CODE";

    /**
     * Built inside a post from doInOnCreateMethod, so it is null until the root view has been laid
     * out; every lifecycle override checks for null for that reason.
     */
    private RemoteView remoteView;
    /**
     * Generation counters for the server queries. Each query captures the incremented value, and a
     * cancel or a newer query increments again, so callbacks still holding an older value do
     * nothing.
     */
    private int mQueryDeviceBindStateId;
    private int mQueryDeviceOnlineId;
    /**
     * Set to true in onResume; playBeepSoundAndVibrate vibrates only while this is true.
     */
    private boolean vibrate; // whether should vibrate before showing the result of scan
    private static final long VIBRATE_DURATION = 200L;
    /**
     * message.what used by QueryDeviceStateThread to hand the LAN status result to handleMessage.
     */
    private static final int HANDLE_DEVICE_STATUS = 223;
    /**
     * Holds the most recent LAN-status thread, so that a new scan can stop the previous one before
     * starting its own.
     */
    private QueryDeviceStateThread queryDeviceStateThread;
    private final int SEARCH_NEARBY_DEVICE_TIMEOUT_SEC = 30;

    /**
     * The scanner type travels as its ordinal and is turned back into the enum with
     * values()[ordinal] in doInOnCreateMethod, so a null scannerType throws here. A null context
     * returns without starting anything.
     */
    public static void actionStart(Context context, SCANNER_TYPE scannerType,
                                   DeviceInfo deviceInfo,
                                   RepeaterStationAccessPointInfo accessPointInfo,
                                   ArrayList<RepeaterStationDeviceInfo> blacklist, RepeaterStationWanCutOffScheduleInfo wanCutOffScheduleInfo, int intCountryCode) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AddDeviceRepeaterStationCaptureActivity.class);
        intent.putExtra(KEY_SCANNER_TYPE, scannerType.ordinal());
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        intent.putExtra(KEY_ACCESS_POINT_INFO, accessPointInfo);
        intent.putExtra(KEY_BLACKLIST, blacklist);
        intent.putExtra(KEY_WAN_CUTOFF_SCHEDULE_INFO, wanCutOffScheduleInfo);
        intent.putExtra(KEY_INT_COUNTRY_CODE, intCountryCode);
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // Reads the launch extras, then defers all scanner setup until after layout, because the
        // scan rectangle and panel sizes come from measured view positions.
        LogUtil.d(TAG, "doInOnCreateMethod() called with: savedInstanceState = [" + savedInstanceState + "], intent = [" + intent + "]");
        setRootViewPaddingVerticalForAndroid15(binding.getRoot(), true, true);
        if (intent != null) {
            // Defaults to index 0, which maps to DEFAULT. With the enum order DEFAULT, BIND,
            // MANAGE, an extra of 1 gives BIND; an index outside 0–2 would throw.
            int scannerType = intent.getIntExtra(KEY_SCANNER_TYPE, 0);
            mScannerType = SCANNER_TYPE.values()[scannerType];
            mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
            mAccessPointInfo = intent.getParcelableExtra(KEY_ACCESS_POINT_INFO);
            mBlacklist = intent.getParcelableArrayListExtra(KEY_BLACKLIST);
            mWanCutOffScheduleInfo = intent.getParcelableExtra(KEY_WAN_CUTOFF_SCHEDULE_INFO);
            // -1 means the country is unknown. The value is later sent with getAuthorizeToken,
            // passed to some AddDeviceActivity variants, and overwritten by queryLocation and the
            // country dialog.
            mIntCountryCode = intent.getIntExtra(KEY_INT_COUNTRY_CODE, -1);
        }
        LogUtil.d(TAG, "doInOnCreateMethod: scannerType=" + mScannerType + ",\ndevice=" + mDeviceInfo + ",\naccessPoint=" + mAccessPointInfo + ",\nblacklist=" + mBlacklist + ", \nwanCutOffScheduleInfo=" + mWanCutOffScheduleInfo);
        // A missing camera permission only shows a description dialog; setup continues either way.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // 有相机权限才能继续，这里提示用户
            showPermissionDescriptionDialog(this, getResources().getString(R.string.permission_description_content_scan_device_qrcode));
        }

        // The step bar is shown only in BIND mode.
        initStepView(mScannerType == SCANNER_TYPE.BIND);

        initFoldListener();

        // Runs after layout, so viewScanFrameRadius top and bottom and the root height are
        // measured. The scan rectangle, the fold panel height and the scanner-bar travel all
        // depend on these values.
        binding.getRoot().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "doInOnCreateMethod run: ");
                initRemoteView();

                // onStart and onResume skip the view while it is still null, so this posted code
                // calls its lifecycle methods itself once it exists.
                remoteView.onCreate(savedInstanceState);
                remoteView.onStart();
                remoteView.onResume();

                // Resumes continuous scanning at once instead of after the usual two-second delay.
                restart(true);

                initFoldView();
                initScannerBarAnimation();
            }
        });

        // Cached here for getCurWifiName, which also creates it lazily if it is still null.
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables vibration, resumes scanning immediately when the view exists, and then checks
        // whether the phone is still joined to a device access point.
        vibrate = true;
        if (remoteView != null) {
            remoteView.onResume();
            restart(true);
        }
        checkAPNet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.i(TAG, "onPause");
        if (remoteView != null) {
            // Turns the torch off and resets its icon before pausing, so the light does not stay
            // on while the screen is in the background.
            if (remoteView.getLightStatus()) {
                binding.ivFlashlight2.setImageResource(R.drawable.common_scan_btn_closelight);
                setFlashLight(false);
            }
            remoteView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    @Override
    protected int[] bindClickId() {
        // Views whose clicks are handled by onClicked below.
        return new int[]{
                R.id.btn_left_common_top_bar,
                R.id.iv_photo_album_2,
                R.id.iv_flashlight_2,
                R.id.cl_qr_selection,
                R.id.cl_ap_selection,
                R.id.cl_ble_selection
        };
    }

    @Override
    protected void onClicked(View v) {
        // Returns early when CanClickUtil.isCanClick(500) reports false, so a second tap shortly
        // after the first does nothing.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (id == R.id.iv_photo_album_2) {
            // The torch is switched off before leaving for the image picker. The chosen image
            // comes back in onActivityResult under REQUEST_CODE_SCAN_GALLERY.
            setFlashLight(false);
            binding.ivFlashlight2.setImageResource(R.drawable.common_scan_btn_closelight);
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
            gallery.setType("image/*");
            startActivityForResult(gallery, REQUEST_CODE_SCAN_GALLERY);
        } else if (id == R.id.iv_flashlight_2) {
            clickFlashlight();
        } else if (id == R.id.cl_qr_selection) {
            // Each selector opens AddDeviceActivity with a different leading mode (2, 1 or 20) and
            // no decoded code, forwarding the repeater-station context. This screen is not
            // finished, so going back returns here.
            AddDeviceActivity.actionStart(this, 2, null, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
        } else if (id == R.id.cl_ap_selection) {
            AddDeviceActivity.actionStart(this, 1, null, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
        } else if (id == R.id.cl_ble_selection) {
            AddDeviceActivity.actionStart(this, 20, null, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, "run: onBackPressed");
        // Reports RESULT_CANCELED so the caller can tell a plain exit from
        // RESULT_CODE_NEW_DEVICE_QR.
        setResult(Activity.RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void handleMessage(Message msg) {
        // Receives the result of QueryDeviceStateThread. arg1 holds the device online state, or -1
        // when the query failed or there was no network, and obj holds the JSON text built in
        // handleDecodeConfigType.
        int msg_Info;
        switch (msg.what) {
            case HANDLE_DEVICE_STATUS:
                dismissLoadingDialog();
                msg_Info = msg.arg1;
                LogUtil.i(TAG, "Msg_Device_State: state = " + msg_Info);
                try {
                    // The payload must be the JSON string sent by the thread. A parse failure
                    // skips all navigation but still reaches finish below.
                    JSONObject info = new JSONObject(msg.obj.toString());
                    int deviceId = info.optInt("deviceId");
                    int type = info.optInt("type");
                    int configType = info.optInt("configType");
                    String wifiName = info.optString("wifiName");
                    String qrContent = info.optString("qrContent");
                    boolean isNewQrCode = info.optBoolean("isNewQrCode");
                    LogUtil.i(TAG, "Msg_Device_State: info = " + info.toString());
                    DeviceQR deviceQR = new DeviceQR(qrContent);
                    // Worked routing: arg1 1 opens mode 10 at once. Otherwise, for a new code of
                    // type 8, arg1 0 opens mode 11 and arg1 -1 only shows a toast. For other
                    // types, the page opens with the type itself, with a toast added first when
                    // arg1 is -1.
                    if (msg_Info == 1) {
                        // 在同一内网，跳转到输入密码界面
                        AddDeviceActivity.actionStart(this, 10, deviceId, msg_Info, type, deviceQR, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                    } else {
                        if (isNewQrCode) {
                            if (type == 8) {
                                // 4G
                                if (msg_Info == -1) {
                                    showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                } else {
                                    AddDeviceActivity.actionStart(this, 11, deviceId, msg_Info, type, deviceQR, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                                }
                            } else {
                                if (msg_Info == -1) {
                                    // 未连接局域网
                                    showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                }
                                AddDeviceActivity.actionStart(this, type, deviceQR, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                            }
                        } else {
                            // For codes not flagged as new, -1 opens the type page after a toast,
                            // and any other state opens mode 15.
                            if (msg_Info == -1) {
                                // 未成功获取连接状态，会跳转到互联网相关界面
                                showToast(getString(R.string.qr_code_scan_query_fail), Toast.LENGTH_SHORT);
                                AddDeviceActivity.actionStart(this, type, deviceQR, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                            } else {
                                AddDeviceActivity.actionStart(this, 15, deviceId, msg_Info, type, deviceQR, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                            }
                        }
                    }
                    // Records the accepted-code result before closing. This also happens on the
                    // type-8 toast-only branch.
                    setNewQrCodeResult();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try, so this screen closes after every LAN-status message, even
                // when the JSON could not be parsed.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i(TAG, "onActivityResult=" + requestCode + " " + resultCode);
        // Only successful results are handled, so handleAlbumPic is never given the data from a
        // cancelled picker.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN_GALLERY) {
                handleAlbumPic(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initStepView(boolean isNeedShow) {
        // Marks all three steps active and retitles step three. Only the container visibility
        // depends on isNeedShow.
        binding.layoutStep.tvStepIcon1.setActivated(true);
        binding.layoutStep.tvStepTitle1.setActivated(true);
        binding.layoutStep.viewStepLine1.setActivated(true);
        binding.layoutStep.tvStepIcon2.setActivated(true);
        binding.layoutStep.tvStepTitle2.setActivated(true);
        binding.layoutStep.viewStepLine2.setActivated(true);
        binding.layoutStep.tvStepIcon3.setActivated(true);
        binding.layoutStep.tvStepTitle3.setActivated(true);
        binding.layoutStep.tvStepTitle3.setText(R.string.repeater_station_step_scan);
        binding.llStep.setVisibility(isNeedShow ? View.VISIBLE : View.GONE);
    }

    private void initRemoteView() {
        // The scan rectangle spans the full screen width and the vertical band of
        // viewScanFrameRadius. This is why the method is only called after layout, when those
        // positions are non-zero.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置扫描区域
        // Set scan region.
        // 对于默认扫码view，非必填项，若不进行设置，则默认扫码框在布局中居中显示。
        // For the default scanning view, this parameter is optional. If this parameter is not set, the scanning frame is centered in the layout by default.
        // 若要自定义扫码区域大小，则需要设置此参数，此参数代表的是相对屏幕的位置。
        // If you want to customize the size of scan region, you need to set this parameter. This parameter specifies the position relative to the screen.
        Rect rect = new Rect(0, binding.viewScanFrameRadius.getTop(), dm.widthPixels, binding.viewScanFrameRadius.getBottom());
        // Continuous scanning keeps delivering results until handleDecode calls
        // pauseContinuouslyScan.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(8191).setContinuouslyScan(true).build();
        // 加载扫码回调函数
        // Load the callback function of the scan capture.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        binding.flRemoteViewContainer.addView(remoteView, params);
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                // Only the first non-empty result is decoded; the rest are only logged. An empty
                // result leaves scanning running, because handleDecode, which pauses it, is not
                // called.
                if (result != null && result.length > 0 && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    handleDecode(result[0].getOriginalValue());

                    for (HmsScan hmsScan : result) {
                        LogUtil.i(TAG, "获取到的二维码格式：" + hmsScan.getOriginalValue());
                    }
                } else {
                    LogUtil.i(TAG, "扫码结果为空" + Arrays.toString(result));
                }
            }
        });
    }

    private void initScannerBarAnimation() {
        // Bar travel is the frame height minus 52dp. For example, a 900px frame at density 3 gives
        // 900 − 156 = 744px, covered in 1.5s and restarted from the top forever.
        int targetY = binding.viewScanFrameRadius.getBottom() - binding.viewScanFrameRadius.getTop() - DimenUtil.dp2pxInt(this, 52);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, targetY);
        translateAnimation.setDuration(1500);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.start();
        binding.viewScanner.setAnimation(translateAnimation);
    }

    /**
     * 开关闪光灯
     */
    private void clickFlashlight() {

        // A false return from switchLight only shows a toast. Otherwise the icon follows the light
        // state read after the toggle.
        if (!remoteView.switchLight()) {
            showToast(R.string.can_not_open_flash, 0);

        } else {
            if (remoteView.getLightStatus()) {
                binding.ivFlashlight2.setImageResource(R.drawable.common_scan_btn_openlight);
            } else {
                binding.ivFlashlight2.setImageResource(R.drawable.common_scan_btn_closelight);
            }
        }
    }

    /**
     * Toggles only when the current state differs from the request. Returns true if the light is
     * already in the requested state, and false when there is no scanner view.
     */
    private boolean setFlashLight(boolean openOrClose) {
        if (remoteView == null) {
            return false;
        }
        if (remoteView.getLightStatus() != openOrClose) {
            return remoteView.switchLight();
        }
        return true;
    }

    /**
     * Sent across the intent as its ordinal, so reordering the constants changes how existing
     * launches are read back.
     */
    public enum SCANNER_TYPE {
        DEFAULT, // 默认模式（添加转播站设备）
        BIND,    // 绑定设备的模式
        MANAGE   // 管理模式
    }

    private SCANNER_TYPE mScannerType = SCANNER_TYPE.DEFAULT;
    private DeviceInfo mDeviceInfo = null;
    private RepeaterStationAccessPointInfo mAccessPointInfo = null;
    private ArrayList<RepeaterStationDeviceInfo> mBlacklist = null;

    /**
     * 带通道选择的广域网断网表
     */
    private RepeaterStationWanCutOffScheduleInfo mWanCutOffScheduleInfo = null;


        /**
         * handle the content returned from QRCode
         *
         * @param content the content
         */
    public void handleDecode(String content) {
        // Pauses scanning first, so the continuous callback does not fire again while checks run.
        // A false return means the text was not recognised and scanning resumes after the delay. A
        // true return means handleDecodeConfigType has already arranged its own resume or exit.
        LogUtil.i(TAG, "handleDecode scannerType = " + mScannerType);
        LogUtil.i(TAG, "qrcode Content = " + content);
        LogUtil.i(TAG, "remote pause");
        remoteView.pauseContinuouslyScan();
        if (!handleDecodeConfigType(content)) {
            restart(false);
        }
    }


    /**
     * Parses and validates the code, then picks a route: blacklist release, direct page, server
     * bind checks for HSC^ codes, AP matching, or a LAN status thread. It returns false only for
     * null or unrecognised text. Every true path either calls restart itself, leaves it to a
     * dialog or callback, or opens the next page.
     */
    private boolean handleDecodeConfigType(String content) {
        LogUtil.d(TAG, "handleDecodeConfigType() called with: content = [" + content + "]");
        playBeepSoundAndVibrate();
        if (content == null) {
            return false;
        }

        int deviceId = -1;
        int configType = -1;
        int type = 0;
        DeviceQR deviceQR = null;
        String strDeviceId = "";
        String strDomain = "";
        String wifiName = "";
        int productLineId = -1;
        int modelId = -1;
        // The first accepted format is split on ^. For PREFIX^12345678^host^3^2 this gives
        // strDeviceId "12345678", deviceId 12345678, domain "host", configType 3 and type 2. A
        // missing ID field makes deviceId 0 and a missing field 3 makes configType 0. An
        // unparsable number keeps -1 for deviceId and configType, and 0 for type.
        if (content.startsWith("V380^")) {
            deviceQR = new DeviceQR(content);
            String[] splitStr = content.split("\\^");
            if (splitStr.length > 1) {
                strDeviceId = splitStr[1];
                try {
                    deviceId = Integer.parseInt(strDeviceId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                deviceId = 0;
            }
            if (splitStr.length > 2) {
                strDomain = splitStr[2];
            }
            if (splitStr.length > 3) {
                try {
                    configType = Integer.parseInt(splitStr[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                configType = 0;
            }
            if (splitStr.length > 4) {
                try {
                    type = Integer.parseInt(splitStr[4]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Fixed product line and model values, so codes in this format pass the productLineId
            // and modelId checks below.
            productLineId = 1;
            modelId = 0;
            wifiName = "MV" + deviceId;
        } else if (GlobalConfiguration.sIsSupportNewPlatform && content.startsWith("HSC^")) {
            // Accepted only when the new platform is supported; all fields come from DeviceQR.
            deviceQR = new DeviceQR(content);
            deviceId = deviceQR.getDeviceId();
            strDeviceId = deviceQR.getStrDeviceId();
            productLineId = deviceQR.getProductLineId();
            modelId = deviceQR.getModelId();
            String modelName = deviceQR.getStrModel();
            configType = deviceQR.getConfigList();
            type = deviceQR.getFirstConfig();
            // These -1 conversions make the validation below reject the code. In particular, when
            // sAPPMode is 0, every HSC^ code fails with deviceId -1.
            if (deviceId == 0) { // WiFi绑定时，设备ID为0
                deviceId = -1;
            }
            if (productLineId == 0) {
                productLineId = -1;
            }
            if (GlobalDefines.sAPPMode == 0) {
                deviceId = -1;
            }
            wifiName = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceId;
        } else {
            // Unrecognised text returns false, and handleDecode then restarts scanning.
            return false;
        }
        LogUtil.i(TAG, "handleDecodeConfigType: type = " + type + "," + "configType = " + configType + "," + "deviceId = " + deviceId + "," + "strDid = " + strDeviceId + ",wifiName = " + wifiName);

        // Rejects the code if configType or deviceId is -1, strDeviceId is not 8 or 9 characters
        // long, type is not 1, 2, 4, 8, 32, 64 or 1024, productLineId is not 1, or modelId is -1.
        // For example, a seven-character ID fails. It returns true because restart has already
        // been called here.
        if (configType == -1 || deviceId == -1 || (strDeviceId != null && (strDeviceId.length() < 8 || strDeviceId.length() > 9)) || (type != 1 && type != 2 && type != 4 && type != 8 && type != 32 && type != 64 && type != 1024) || (productLineId != 1) || modelId == -1) {
            showToast(getString(R.string.qr_code_is_incorrect), Toast.LENGTH_SHORT);
            LogUtil.e(TAG, "restart camera");
            restart(false);
            return true;
        }

        // A device ID found in the blacklist stops the flow behind a release dialog. A successful
        // release later calls this method again with the same content, once the entry has been
        // removed.
        if (deviceId != 0 && mBlacklist != null && !mBlacklist.isEmpty()) {
            RepeaterStationDeviceInfo blackDeviceInfo = null;
            for (RepeaterStationDeviceInfo info : mBlacklist) {
                if (info.getDid() == deviceId) {
                    blackDeviceInfo = info;
                    break;
                }
            }

            // 扫码设备已添加到广域网断网表
            if (blackDeviceInfo != null) {
                showReleaseBlackoutDialog(blackDeviceInfo, content);
                return true;
            }
        }

        // Stores a flag when type is 2 or configType has bit 2 set. For example, configType 6
        // (binary 110) sets it.
        if (type == 2 || (configType & 2) == 2) {
            SPUtil.getAppSharePreferences(this).edit().putBoolean("KEY_IS_SHOW_QR_CODE_ADD_DEVICE", true).apply();
        }

        int myType;
        // Maps the code type to an AddDeviceActivity mode: 64 becomes 20, 32 becomes 1 and 1024
        // becomes 38, while 2, 4 and 8 are kept. Because of the validation above, the default
        // branch is reached only for type 1.
        switch (type) {
            case 2:
                myType = 2;
                break;
            case 8:
                myType = 8;
                break;
            case 4:
                myType = 4;
                break;
            case 64:
                myType = 20;
                break;
            case 32:
                myType = 1;
                break;
            case 1024:
                myType = 38;
                break;
            default:
                myType = type;
                break;
        }

        // An ID of 0 skips all network checks and opens the type page directly. HSC^ codes never
        // get here, because their 0 was turned into -1 and rejected.
        if (deviceId == 0) {
            AddDeviceActivity.actionStart(this, myType, deviceQR, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
            setNewQrCodeResult();
            return true;
        }

        // HSC快速配网
        if (content.startsWith("HSC^")) {
            // An HSC^ code read while the phone is on an HSC access point asks the user to switch
            // to the working Wi-Fi first. That dialog restarts scanning when it is dismissed.
            String curWifiName = getCurWifiName();
            if (curWifiName != null && curWifiName.startsWith(com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_)) {
                showConnectToWorkWiFiTipDialog();
                return true;
            }

            final int finalDeviceId = deviceId;
            final int finalType = myType;
            final DeviceQR finalDeviceQR = deviceQR;
            // Checks reachability first. The chain is then: bind token request, branch on its
            // error code, and for unknown devices an online-status query that chooses the page.
            PingNetworkAvailable.getInstance().checkNetAvailable(new PingNetworkAvailable.CheckNetworkCallBack() {
                @Override
                public void onNetworkAvailable(boolean isAvail) {
                    LogUtil.d(TAG, "onNetworkAvailable() called with: isAvail = [" + isAvail + "]");
                    if (isAvail) {
                        // Captures fresh generation numbers. Cancelling the loader increments
                        // both, so every later callback compares, finds a mismatch and does
                        // nothing.
                        final int queryDeviceBindStateId = ++mQueryDeviceBindStateId;
                        final int queryDeviceOnlineId = ++mQueryDeviceOnlineId;
                        showLoadingDialogDark(false, getResources().getString(R.string.querying_device_bind_status), new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                ++mQueryDeviceBindStateId;
                                ++mQueryDeviceOnlineId;
                                restart(false);
                            }
                        });
                        // Requests a bind token for the scanned ID with the current country code.
                        // Every result is posted to mBaseActivityHandler before it touches
                        // dialogs, toasts or navigation.
                        OkHttpUtil.getAuthorizeToken(finalDeviceId, mIntCountryCode, new okhttp3.Callback() {
                            // Shared failure path: shows a network error and restarts scanning,
                            // but only if this query is still the current one.
                            private void doSomeOnFail() {
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (queryDeviceBindStateId != mQueryDeviceBindStateId) {
                                            return;
                                        }
                                        dismissLoadingDialog();
                                        showToast(getString(R.string.str_network_error), 0);
                                        restart(false);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.d(TAG, "getAuthorizeToken-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                doSomeOnFail();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // Success requires result 0, error_code 0 and a bind_token. A
                                // parse error or a non-success response leaves both codes at -1,
                                // so the final else reports a network error.
                                LogUtil.d(TAG, "getAuthorizeToken-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                int result = -1, error_code = -1;
                                String bindToken = null;
                                if (response.isSuccessful()) {
                                    String strBody = null;
                                    if (response.body() != null) {
                                        strBody = response.body().string();
                                    }
                                    // 响应中含有绑定token，不输出响应内容
                                    LogUtil.d(TAG, "getAuthorizeToken-onResponse: hasBody=" + (strBody != null));
                                    if (strBody != null) {
                                        JSONObject qrCodeJsonObject = null;
                                        try {
                                            qrCodeJsonObject = new JSONObject(strBody);
                                            result = qrCodeJsonObject.getInt("result");
                                            error_code = qrCodeJsonObject.getInt("error_code");
                                            bindToken = qrCodeJsonObject.getString("bind_token");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    response.close();
                                }
                                // A device already in the local list opens mode 18 or 37 straight
                                // away and skips the online-status query.
                                if (result == 0 && error_code == 0 && bindToken != null) {
                                    String finalBindToken = bindToken;
                                    DeviceInfoWithAlarmMessage tempDeviceInfo = DeviceManager.getInstance().queryDeviceFromListByDeviceId(finalDeviceId);
                                    if (tempDeviceInfo != null) {
                                        // Starts at 18; the share save type keeps 18 and every
                                        // other save type gives 37.
                                        int showType = 18;
                                        if (tempDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                                            showType = 18;
                                        } else {
                                            showType = 37;
                                        }
                                        int finalShowType = showType;
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                    AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, finalShowType, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, finalBindToken, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                                                    dismissLoadingDialog();
                                                    setNewQrCodeResult();
                                                    finish();
                                                }
                                            }
                                        });
                                        return;
                                    }

                                    // An unknown device goes on to the online-status query of its
                                    // internet bind channel. The request is started from the
                                    // handler only if the bind query is still current.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                OkHttpUtils.queryIotDevWanBindChnOnlineStatus(finalDeviceId, new okhttp3.Callback() {
                                                    @Override
                                                    public void onFailure(Call call, IOException e) {
                                                        LogUtil.e(TAG, "queryIotDeviceIsInPinCodeMode-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                                        doSomeOnFail(-1);
                                                    }

                                                    @Override
                                                    public void onResponse(Call call, Response response) throws IOException {
                                                        LogUtil.d(TAG, "queryIotDeviceIsInPinCodeMode-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                                        // Failure codes passed to doSomeOnFail are only
                                                        // logged: -1 for a network failure, -2 for a
                                                        // non-success response and -3 for an unparsable or
                                                        // empty body. A cancelled call returns without any
                                                        // user feedback.
                                                        if (!response.isSuccessful()) {
                                                            response.close();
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
                                                        IotOnlineDeviceBindJsonParse onlineDeviceBindJsonParse = null;
                                                        try {
                                                            // Gson returns null for a null body, which takes the
                                                            // same -3 path as a parse exception.
                                                            onlineDeviceBindJsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                                                        } catch (Exception e) {
                                                            // 解析失败按空结果处理
                                                        }
                                                        if (onlineDeviceBindJsonParse == null) {
                                                            doSomeOnFail(-3);
                                                            return;
                                                        }

                                                        IotOnlineDeviceBindJsonParse finalJsonParse = onlineDeviceBindJsonParse;
                                                        mBaseActivityHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Gated on the online-query counter rather than the
                                                                // bind counter, but the loader's cancel increments
                                                                // both.
                                                                if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                                                    dismissLoadingDialog();
                                                                    // Code 7406 with type 8 or 38, a repeater-station
                                                                    // code, or AP, PIN-code or WPS support first
                                                                    // confirms the country, then opens mode 10 with
                                                                    // state 1. Other devices open their type page at
                                                                    // once, with the country code.
                                                                    if (finalJsonParse.getCode() == 7406) {
                                                                        if (finalType == 8 || finalType == 38 || (finalDeviceQR != null && finalDeviceQR.isRepeaterStation()) || finalDeviceQR.isSupportAPConfig() || finalDeviceQR.isSupportPinCodeConfig() || finalDeviceQR.isSupportWPSConfig()) {
                                                                            // 设备互联网绑定通道在线（4G设备/网口设备/其它无需配网类设备）
                                                                            LogUtil.d(TAG, "设备互联网绑定通道在线（4G设备/网口设备/其它无需配网类设备）");
                                                                            queryLocation(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, 10, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 1, finalType, finalDeviceQR, finalBindToken, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                                                                                    setNewQrCodeResult();
                                                                                    finish();
                                                                                }
                                                                            });
                                                                        } else {
                                                                            LogUtil.d(TAG, "设备互联网绑定通道在线（4G设备/网口设备/其它无需配网类设备） else");
                                                                            AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, finalType, Defines.DEVICE_PLATFORM_TYPE_NEW, finalDeviceQR, finalBindToken, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo, mIntCountryCode);
                                                                            setNewQrCodeResult();
                                                                            finish();
                                                                        }
                                                                        // finish() runs only once the next page is opened, so
                                                                        // the queryLocation callback can open it after the
                                                                        // country dialog is confirmed.
                                                                    } else if (finalJsonParse.getCode() == 7403) {
                                                                        // Code 7403 with type 8 or 38 or a repeater-station
                                                                        // code confirms the country, then opens mode 11 with
                                                                        // state 0. Other devices open their type page
                                                                        // directly.
                                                                        if (finalType == 8 || finalType == 38 || (finalDeviceQR != null && finalDeviceQR.isRepeaterStation())) {
                                                                            // 4G设备/其它无需配网类设备
                                                                            LogUtil.d(TAG, "4G设备/其它无需配网类设备");
                                                                            queryLocation(new Runnable() {
                                                                                @Override
                                                                                public void run() {
                                                                                    AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, 11, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 0, finalType, finalDeviceQR, finalBindToken, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                                                                                    setNewQrCodeResult();
                                                                                    finish();
                                                                                }
                                                                            });
                                                                        } else {
                                                                            LogUtil.d(TAG, "非4G设备/其它需要配网设备");
                                                                            AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, finalType, Defines.DEVICE_PLATFORM_TYPE_NEW, finalDeviceQR, finalBindToken, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo, mIntCountryCode);
                                                                            setNewQrCodeResult();
                                                                            finish();
                                                                        }
                                                                    } else {
                                                                        // Any other code is reported as a network error,
                                                                        // followed by a delayed restart.
                                                                        int error_code = finalJsonParse.getCode();
                                                                        doSomeOnFail(error_code);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }

                                                    // The error code is logged only; every failure shows
                                                    // the same network-error toast and restarts, if the
                                                    // query is still current.
                                                    private void doSomeOnFail(int errorCode) {
                                                        LogUtil.d(TAG, "queryIotDeviceIsInPinCodeMode-doSomeOnFail() called with: errorCode = [" + errorCode + "]");
                                                        mBaseActivityHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                                                    dismissLoadingDialog();
                                                                    showToast(getString(R.string.str_network_error), 0);
                                                                    restart(false);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else if (error_code == 37001) {
                                    // Bind error 37001 shows a server error and resumes scanning.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                showToast(getString(R.string.str_server_error), 0);
                                                restart(false);
                                            }
                                        }
                                    });
                                } else if (error_code == 37004) {
                                    // Bind error 37004 opens mode 9 for a device in the list.
                                    // Otherwise it first creates a local record for the ID and
                                    // then opens mode 36. Both pages get no bind token.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                DeviceInfoWithAlarmMessage tempDeviceInfo = DeviceManager.getInstance().queryDeviceFromListByDeviceId(finalDeviceId);
                                                if (tempDeviceInfo != null) {
                                                    AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, 9, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                                                } else {
                                                    DeviceInfo deviceInfo = new DeviceInfo();
                                                    deviceInfo.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
                                                    deviceInfo.setnDevID(finalDeviceId);
                                                    deviceInfo.setPermission(4294967295L);
                                                    deviceInfo.setStrName(String.valueOf(finalDeviceId));
                                                    deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_ADD);
                                                    deviceInfo.setisSynchronized(0);
                                                    deviceInfo.setSubProductId(finalDeviceQR.getSubProductId());
                                                    deviceInfo.setStrUsername("");
                                                    deviceInfo.setStrPassword("");
                                                    // Adds the manual record, then removes any LAN entry
                                                    // with the same ID, so the device is not kept twice.
                                                    DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                                                    DeviceManager.getInstance().deleteLanDevice(deviceInfo.getnDevID());
                                                    AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, 36, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                                                }
                                                dismissLoadingDialog();
                                                setNewQrCodeResult();
                                                finish();
                                            }
                                        }
                                    });
                                } else if (error_code == 37005) {
                                    // Bind error 37005 opens mode 18 for a device saved as shared,
                                    // and mode 17 for any other case, including an unknown device.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                DeviceInfoWithAlarmMessage tempDeviceInfo = DeviceManager.getInstance().queryDeviceFromListByDeviceId(finalDeviceId);
                                                if (tempDeviceInfo != null && tempDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                                                    AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, 18, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                                                } else {
                                                    AddDeviceActivity.actionStart(AddDeviceRepeaterStationCaptureActivity.this, 17, finalDeviceId, Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType, finalDeviceQR, null, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                                                }
                                                setNewQrCodeResult();
                                                finish();
                                            }
                                        }
                                    });
                                } else {
                                    // Every other bind error, including the -1 left by a parse
                                    // failure, reports a network error.
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                                dismissLoadingDialog();
                                                showToast(getString(R.string.str_network_error), 0);
                                                restart(false);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Without network, no server query is made; scanning resumes after the
                        // delay.
                        LogUtil.w(TAG, "handleDecodeConfigType: net not available.");
                        showToast(getString(R.string.str_no_network), 0);
                        restart(false);
                    }
                }
            });
            // The asynchronous callbacks own resuming or leaving, so handleDecode must not restart
            // here.
            return true;
        }

        // 设备不在设备列表中：检查当前AP或查询设备局域网状态
        if (DeviceManager.getInstance().queryDeviceFromListByDeviceId(deviceId) == null) {
            // Only the first format reaches this point. An unknown device is matched against the
            // current SSID or checked on the LAN; a device already in the list opens mode 9 with
            // state 1 and closes this screen.
            String curWifiName = getCurWifiName();
            LogUtil.i(TAG, "curWifiName = " + curWifiName);
            // When the phone is on an MV access point, it must be the one named MV plus this
            // device ID to open mode 13. Any other MV network shows a mismatch toast and restarts
            // scanning.
            if (curWifiName.startsWith("MV")) {
                if (curWifiName.equals(wifiName)) {
                    AddDeviceActivity.actionStart(this, 13, deviceId, 1, myType, deviceQR, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
                } else {
                    showToast(R.string.qr_code_scan_ap_mismatch_tips);
                    restart(false);
                }
            } else {
                // Stops the previous thread, so a slow older result cannot reach handleMessage
                // after the new query starts.
                if (queryDeviceStateThread != null) {
                    queryDeviceStateThread.stopSync();
                }
                // This JSON travels through the thread as msg.obj and is parsed again in
                // handleMessage; its key names must match there.
                JSONObject info = new JSONObject();
                try {
                    info.put("deviceId", deviceId);
                    info.put("type", myType);
                    info.put("configType", configType);
                    info.put("wifiName", wifiName);
                    info.put("qrContent", content);
                    info.put("isNewQrCode", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                queryDeviceStateThread = new QueryDeviceStateThread(this, deviceId, info.toString());
                // Cancelling clears the thread's running flag, so its callbacks return before
                // sending a message, and then restarts scanning.
                showLoadingDialogDark(false, getResources().getString(R.string.querying_device_status), new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                        if (queryDeviceStateThread != null) {
                            queryDeviceStateThread.setRunning(false);
                        }
                        restart(false);
                    }
                });
                // The overridden start also sets isRunning, which the thread's callbacks check
                // before reporting.
                queryDeviceStateThread.start();
            }
        } else {
            // 设备已在设备列表中
            AddDeviceActivity.actionStart(this, 9, deviceId, 1, myType, deviceQR, true, mDeviceInfo, mAccessPointInfo, mScannerType, mBlacklist, mWanCutOffScheduleInfo);
            setNewQrCodeResult();
            finish();
        }
        return true;
    }

    private void setNewQrCodeResult() {
        // The result intent carries no extras; only the result code tells the caller that a code
        // was accepted.
        Intent data = new Intent();
        setResult(RESULT_CODE_NEW_DEVICE_QR, data);
    }

    private WifiManager mWifiManager = null; // 设备AP连接时获取SSID值时要用到

    /**
     * Returns "" when either location permission is missing or there is no connection info. Quotes
     * are stripped, so a reported "\"MV12345678\"" becomes MV12345678 for the prefix and equality
     * checks.
     */
    public String getCurWifiName() {
        String ssid = "";

        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (mWifiManager == null) {
                mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            }
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID().replace("\"", "");
            }
        }
        return ssid;
    }

    /**
     * Asks whether the scanned device is reachable on the local network and posts the outcome to
     * the activity's handler. It holds the activity weakly and checks isRunning at each stage, so
     * a cancelled or replaced query sends nothing.
     */
    private static class QueryDeviceStateThread extends Thread {

        private boolean isRunning;
        private final WeakReference<AddDeviceRepeaterStationCaptureActivity> weakReference;
        private final int deviceId;
        private final String info;

        public QueryDeviceStateThread(AddDeviceRepeaterStationCaptureActivity activity, int deviceId, String info) {
            weakReference = new WeakReference<>(activity);
            this.deviceId = deviceId;
            this.info = info;
        }

        /**
         * Pings first. When the network is available, a nested thread runs the blocking status
         * call; otherwise -1 is posted at once.
         */
        @Override
        public void run() {
            PingNetworkAvailable.getInstance().checkNetAvailable(new PingNetworkAvailable.CheckNetworkCallBack() {
                @Override
                public void onNetworkAvailable(boolean isAvail) {
                    LogUtil.i(TAG, "onNetworkAvailable: isAvail = " + isAvail + " " + isRunning);
                    if (!isRunning) {
                        return;
                    }
                    final AddDeviceRepeaterStationCaptureActivity activity = weakReference.get();
                    if (activity == null) {
                        return;
                    }
                    if (isAvail) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A transient record built only from the scanned ID, with a fixed
                                // local host, port and user, and a host name formed from the ID.
                                // It is used just for this status call.
                                final DeviceInfo myDevice = new DeviceInfo(-1, deviceId, String.valueOf(deviceId), "192.168.1.1", 8800, "admin", "", "", deviceId + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                                DeviceStatus stateResult = LoginHelper.getDeviceStatus(myDevice);
                                if (stateResult != null) {
                                    LogUtil.i(TAG, "stateResult info: " + stateResult.toString());
                                }
                                if (!isRunning) {
                                    return;
                                }
                                if (activity.mBaseActivityHandler == null) {
                                    return;
                                }
                                Message message = activity.mBaseActivityHandler.obtainMessage();
                                message.obj = info;
                                // Result 1001 counts as a successful query and arg1 carries the
                                // online state, which handleMessage treats as same-LAN when it is
                                // 1. Any other outcome sends -1.
                                if (stateResult != null && stateResult.getnResult() == 1001) {
                                    message.what = HANDLE_DEVICE_STATUS;
                                    message.arg1 = stateResult.getnOnlineStat();
                                } else {
                                    int error_code = 0;
                                    if (stateResult != null) {
                                        error_code = stateResult.getnResult();
                                    }
                                    message.what = HANDLE_DEVICE_STATUS;
                                    message.arg1 = -1; //  未在局域网
                                    LogUtil.i(TAG, "GetDeviceStateThread: query failed " + error_code);
                                }
                                if (isRunning && activity.mBaseActivityHandler != null) {
                                    activity.mBaseActivityHandler.sendMessage(message);
                                }
                            }
                        }).start();
                    } else {
                        // With no network the message is sent straight away with state -1. On this
                        // branch isRunning is checked only at the top of the callback.
                        Message message = activity.mBaseActivityHandler.obtainMessage();
                        message.obj = info;
                        message.what = HANDLE_DEVICE_STATUS;
                        message.arg1 = -1;
                        if (activity.mBaseActivityHandler != null) {
                            activity.mBaseActivityHandler.sendMessage(message);
                        }
                    }
                }
            });
        }

        /**
         * Called by the loading dialog's cancel to silence this thread.
         */
        public void setRunning(boolean running) {
            this.isRunning = running;
        }

        @Override
        public synchronized void start() {
            super.start();
            isRunning = true;
        }

        /**
         * Used when a newer scan replaces this thread.
         */
        public synchronized void stopSync() {
            isRunning = false;
        }
    }

    /**
     * Vibrates for VIBRATE_DURATION when enabled; nothing else is played here.
     */
    private void playBeepSoundAndVibrate() {
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * true resumes scanning now. false waits 2000ms, so a code still in front of the camera, along
     * with any toast just shown, is not immediately followed by another decode.
     */
    private void restart(boolean isDirectly) {
        if (remoteView != null) {
            if (isDirectly) {
                LogUtil.i(TAG, "remote restart");
                remoteView.resumeContinuouslyScan();
            } else {
                mBaseActivityHandler.postDelayed(() -> {
                    LogUtil.i(TAG, "remote restart delay");
                    remoteView.resumeContinuouslyScan();
                }, 2000);
            }

        }
    }

    /**
     * 从相册获得本地图片
     */
    private void handleAlbumPic(Intent data) {
        // Decodes the picked image inside a Runnable, delayed 500ms through the handler, or on the
        // UI thread when no handler exists. A null result shows an unknown-code toast and leaves
        // scanning as it was.
        final Uri uri = data.getData();
        if (mBaseActivityHandler != null) {
            mBaseActivityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String recode = scanningImage(uri);
                    if (recode != null) {
                        handleDecode(recode);
                    } else {
                        showToast(getResources().getString(R.string.str_qr_code_unknown), 0);
                    }
                }
            }, 500);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String recode = scanningImage(uri);
                    if (recode != null) {
                        handleDecode(recode);
                    } else {
                        showToast(getResources().getString(R.string.str_qr_code_unknown), 0);
                    }
                }
            });
        }
    }


    /**
     * 扫描二维码图片的方法
     */
    public String scanningImage(Uri uri) {
        // Returns the first non-empty decoded value, or null when the URI, the bitmap or the
        // decode result is missing.
        if (uri == null) {
            return null;
        }
        // Setting to decode image type: QRCODE or PHOTO
        // 设置扫码请求参数：1.设置扫描的条码类型，可选，建议设置；2.设置为扫描模式，可选，建议设置
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setPhotoMode(true)
                .setHmsScanTypes(8191)
                .create();

        // 运行耗时操作，解析图片，获取到图片信息
        // Step 1. Decode picture, Get input of bitmap(only support android.graphics.Bitmap,
        // png/jpg)
        Bitmap bitmap = BitmapUtil.decodeUri(this, uri, 500, 500);
        // BitmapUtil.decodeUri is given 500 and 500 as limits. A null bitmap ends the decode with
        // null.
        if (bitmap == null) {
            return null;
        }

        // Step 2. Call decodeWithBitmap method to decode the HMS Scan result
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap, options);
        // Only the first result is returned; any further results are just logged.
        if (hmsScans != null && hmsScans.length > 0 && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {

            for (HmsScan hmsScan : hmsScans) {
                LogUtil.i(TAG, "获取到的二维码格式：" + hmsScan.getOriginalValue());
            }

            return hmsScans[0].getOriginalValue();
        }
        return null;
    }

    /**
     * Confirm opens the system Wi-Fi settings in a new task. Any dismissal, whether confirm or
     * not, restarts scanning after the delay.
     */
    private void showConnectToWorkWiFiTipDialog() {
        CommonBottomDialog dialog = new CommonBottomDialog(this)
                .setTitleText(R.string.net_not_available)
                .setContentText(R.string.conect_to_dev_work_wifi_fist_before_config_net)
                .setConfirmText(R.string.str_confirm)
                .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                    @Override
                    public void onClickConfirm(CommonBottomDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        startActivity(intent);
                    }

                    @Override
                    public void onClickCancel() {

                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restart(false);
            }
        });

        dialog.show();
    }

    /**
     * true while the add-methods panel is docked at its top position, where its inner scroll view
     * may scroll.
     */
    private boolean mIsFold = false;
    /**
     * Initial value only; replaced by initFoldView once layout sizes are known.
     */
    private int mFoldMinHeight = 810;

    private void initFoldView() {
        // Collapsed height is the space below the scan frame plus 6dp. For example: root 2400,
        // status bar 80, navigation bar 120, frame bottom 1500, 6dp at density 3 = 18, giving 2400
        // − 80 − 120 − 1500 + 18 = 718.
        mFoldMinHeight = binding.getRoot().getHeight() - getStatusBarHeight() - getNavigationBarHeight() - binding.viewScanFrameRadius.getBottom() + DimenUtil.dp2pxInt(this, 6);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.clFold.getLayoutParams();
        params.height = mFoldMinHeight;
        binding.clFold.setLayoutParams(params);
    }

    /**
     * Lets the panel be dragged between its collapsed height and the space below the description
     * text, then snaps it to one end on release. Inner scrolling starts disabled because the panel
     * starts collapsed.
     */
    private void initFoldListener() {
        binding.svAddWays.setScrollVerticallyEnable(mIsFold);
        binding.clFold.setOnTouchListener(new View.OnTouchListener() {
            float lastDownRawY = 0;
            float lastRawY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d(TAG, "onTouch() called with: v = [" + v + "], event = [" + event + "]");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastDownRawY = event.getRawY();
                    lastRawY = lastDownRawY;
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A move with no recorded down only stores the position, because the first
                    // step needs a previous Y to measure from.
                    if (lastDownRawY == 0) {
                        lastDownRawY = event.getRawY();
                        lastRawY = lastDownRawY;
                        return false;
                    }
                    // diffY is measured from the previous event, not from the down point. An
                    // upward finger gives a negative value, which grows the panel.
                    float diffY = event.getRawY() - lastRawY;
                    lastRawY = event.getRawY();
                    LogUtil.d(TAG, "onTouch: diffY=" + diffY);
                    if (diffY == 0) {
                        return false;
                    }
                    int curHeight = binding.clFold.getHeight();
                    if (diffY < 0) { // 向上移动
                        int maxHeight = binding.getRoot().getHeight() - binding.tvAddDeviceDesc.getBottom();
                        if (curHeight >= maxHeight) {
                            return false;
                        }
                        // Example: height 718 and an upward move of 30px gives diffY −30 and a new
                        // height of 748, capped at the root height minus the description's bottom.
                        float newHeight = curHeight - diffY;
                        if (newHeight > maxHeight) {
                            newHeight = maxHeight;
                        }
                        binding.clFold.getLayoutParams().height = (int) newHeight;
                        binding.clFold.requestLayout();
                    } else { // 向下移动
                        if (curHeight <= mFoldMinHeight) {
                            return false;
                        }
                        // Shrinks by the downward distance but never below mFoldMinHeight.
                        float newHeight = curHeight - diffY;
                        if (newHeight < mFoldMinHeight) {
                            newHeight = mFoldMinHeight;
                        }
                        binding.clFold.getLayoutParams().height = (int) newHeight;
                        binding.clFold.requestLayout();
                    }

                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // The snap direction comes from the total travel since the down event. A tap
                    // with no travel returns false and leaves the height unchanged.
                    float diffRawY = event.getRawY() - lastDownRawY;
                    lastDownRawY = 0;
                    lastRawY = 0;
                    LogUtil.d(TAG, "onTouch: diffRawY=" + diffRawY + ", mIsFold=" + mIsFold);
                    if (diffRawY == 0) {
                        return false;
                    }
                    int curHeight = binding.clFold.getHeight();
                    int maxHeight = 0;
                    int targetHeight;
                    if (diffRawY < 0) {
                        // Already docked at the top at full height: there is nothing to animate.
                        if (mIsFold && curHeight == binding.getRoot().getHeight() - binding.tvAddDeviceDesc.getBottom()) {
                            return false;
                        }

                        // 停靠顶部
                        mIsFold = true;
                        binding.svAddWays.setScrollVerticallyEnable(true);
                        maxHeight = binding.getRoot().getHeight() - binding.tvAddDeviceDesc.getBottom();
                        targetHeight = maxHeight;
                    } else {
                        // Scrolls the list back to the top before collapsing, because inner
                        // scrolling is disabled while collapsed.
                        binding.svAddWays.scrollTo(0, 0);

                        if (!mIsFold && curHeight == mFoldMinHeight) {
                            return false;
                        }

                        // 停靠底部
                        mIsFold = false;
                        binding.svAddWays.setScrollVerticallyEnable(false);
                        targetHeight = mFoldMinHeight;
                    }

                    // Animates from the current height to the snap target over 200ms, applying
                    // each value as the panel's layout height.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(curHeight, targetHeight);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int newHeight = (int) animation.getAnimatedValue();
                            binding.clFold.getLayoutParams().height = newHeight;
                            binding.clFold.requestLayout();
                        }
                    });
                    valueAnimator.setDuration(200);
                    valueAnimator.start();

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * An SSID starting with MV, or, on the new platform, with the HSC prefix, shows a warning.
     * Confirming that dialog runs this check again, so it keeps reappearing until the phone leaves
     * that network.
     */
    private void checkAPNet() {
        String wifiName = getCurWifiName();
        if (wifiName != null && (wifiName.startsWith("MV") || (GlobalConfiguration.sIsSupportNewPlatform && wifiName.startsWith(com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_)))) {
            // 提示链接上AP的设备需要重连WiFi
            showAPTipDialog();
        }
    }

    private void showAPTipDialog() {
        String tips;
        // The warning text depends only on the new-platform flag.
        if (GlobalConfiguration.sIsSupportNewPlatform) {
            tips = getString(R.string.disconnect_ap_net_tips2);
        } else {
            tips = getString(R.string.disconnect_ap_net_tips);
        }

        new CommonBottomDialog2(this)
                .setContentText(tips)
                .setConfirmText(R.string.str_ucloud_i_known)
                .setBtnType(true)
                .setCanCancelOutsize(false)
                .setOnClickListener2(new CommonBottomDialog2.OnClickListener2() {
                    @Override
                    public void onClickConfirm(CommonBottomDialog2 dialog) {
                        dialog.dismiss();
                        checkAPNet();
                    }

                    @Override
                    public void onClickCancel() {
                    }

                    @Override
                    public void onClickConfirm2(CommonBottomDialog2 dialog) {
                    }


                })
                .show();
    }

    /**
     * Confirm starts the release on the station; cancel resumes scanning immediately.
     */
    private void showReleaseBlackoutDialog(RepeaterStationDeviceInfo blackDeviceInfo, String content) {
        new CommonBottomDialog2(this)
                .setContentText(R.string.lift_tip_content)
                .setConfirmText(R.string.lift)
                .setCancelText(R.string.str_cancel)
                .setBtnType(true)
                .setCanCancelOutsize(false)
                .setOnClickListener2(new CommonBottomDialog2.OnClickListener2() {
                    @Override
                    public void onClickConfirm(CommonBottomDialog2 dialog) {
                        dialog.dismiss();
                        startReleaseBlackout(blackDeviceInfo, content);
                    }

                    @Override
                    public void onClickCancel() {
                        restart(true);
                    }

                    @Override
                    public void onClickConfirm2(CommonBottomDialog2 dialog) {
                    }


                })
                .show();
    }

    /**
     * Generation counter for release threads. Cancel or a retry increments it, so results from the
     * older thread are ignored.
     */
    private int mReleaseBlackoutThreadId;

    /**
     * Logs into the station in mDeviceInfo. If the login result is 1103, it fetches a key (10s
     * timeout), stores it, and logs in again. When the login result is 256, it sends an unblock
     * request for the blacklisted device; success updates local state and decodes the content
     * again, while anything else shows the failure dialog.
     */
    private void startReleaseBlackout(RepeaterStationDeviceInfo blackDeviceInfo, String content) {
        // Without the station or the entry, it returns before showing any dialog.
        if (mDeviceInfo == null || blackDeviceInfo == null) {
            return;
        }
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                stopReleaseBlackout();
            }
        });
        // Captured by the worker and by every posted Runnable; each compares it with the field
        // before acting.
        int tid = ++mReleaseBlackoutThreadId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginHelper.login(AddDeviceRepeaterStationCaptureActivity.this, mDeviceInfo, 2);
                LogUtil.d(TAG, "startReleaseBlackout-run: loginHandle=" + loginHandle);
                if (loginHandle != null && loginHandle.getnResult() == 1103) {
                    // An empty key ends the attempt through doOnFail.
                    String pKey = OkHttpUtils.getDevicePKeySync(mDeviceInfo.getnDevID(), 10000);
                    LogUtil.d(TAG, "startReleaseBlackout-run: pKey empty=" + TextUtils.isEmpty(pKey));
                    if (TextUtils.isEmpty(pKey)) {
                        doOnFail();
                        return;
                    }
                    mDeviceInfo.setpKey(pKey);
                    // Checked after the key has been set on mDeviceInfo but before it is written
                    // to the database and used for the second login.
                    if (tid != mReleaseBlackoutThreadId) {
                        return;
                    }
                    DatabaseManager.updateDevicePKey(mDeviceInfo.getnDevID(), pKey);
                    loginHandle = LoginHelper.login(AddDeviceRepeaterStationCaptureActivity.this, mDeviceInfo, 2);
                    LogUtil.d(TAG, "startReleaseBlackout-run: loginHandle=" + loginHandle);
                }

                if (loginHandle != null && loginHandle.getnResult() == 256) {
                    if (tid != mReleaseBlackoutThreadId) {
                        return;
                    }
                    List<RepeaterStationBlockParam> blockParamList = new ArrayList<>();
                    // The false flag in the parameter asks the station to stop blocking this ID
                    // and MAC pair.
                    blockParamList.add(new RepeaterStationBlockParam(blackDeviceInfo.getDid(), blackDeviceInfo.getMac(), false));
                    RepeaterStationBlockResult repeaterStationBlockResult = RepeaterStationSetting.blockDevice(mDeviceInfo, loginHandle, blockParamList);
                    // When the overall result is 256, the first item's result decides; otherwise
                    // the overall code is used. An empty item list leaves 0, which counts as
                    // failure.
                    int result = 0;
                    if (repeaterStationBlockResult.getResult() == 256) {
                        if (repeaterStationBlockResult.getItemList() != null && !repeaterStationBlockResult.getItemList().isEmpty()) {
                            result = repeaterStationBlockResult.getItemList().get(0).getResult();
                        }
                    } else {
                        result = repeaterStationBlockResult.getResult();
                    }
                    LogUtil.d(TAG, "startReleaseBlackout-run: result=" + result);
                    if (tid != mReleaseBlackoutThreadId) {
                        return;
                    }
                    if (result == 256) {
                        // Flags an open management screen so it reloads its device list.
                        AppCompatActivity activity = ActivityManager.getActivityManager().findActivity(RepeaterStationManagementActivity.class.getName());
                        if (activity instanceof RepeaterStationManagementActivity) {
                            ((RepeaterStationManagementActivity) activity).mIsNeedReloadDeviceList = true;
                        }
                        // Removes the first entry matching by non-zero ID or by equal MAC. The
                        // break right after removal stops the for-each before it iterates the
                        // changed list.
                        for (RepeaterStationDeviceInfo deviceInfo : mBlacklist) {
                            if (deviceInfo.getDid() != 0 && deviceInfo.getDid() == blackDeviceInfo.getDid()
                                    || (deviceInfo.getMac() != null && deviceInfo.getMac().equals(blackDeviceInfo.getMac()))) {
                                mBlacklist.remove(deviceInfo);
                                break;
                            }
                        }

                        mBaseActivityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (tid != mReleaseBlackoutThreadId) {
                                    return;
                                }
                                dismissLoadingDialog();
                                showToast(R.string.recovery_success);
                                // Running the decode again with the entry gone lets the blacklist
                                // check pass and continues the normal add flow.
                                if (!handleDecodeConfigType(content)) {
                                    restart(false);
                                }
                            }
                        });

                        return;
                    }
                }

                // Reached when a login or the unblock step did not return 256.
                doOnFail();
            }

            // Shows the failure dialog on the UI thread, unless this attempt has been cancelled or
            // replaced.
            private void doOnFail() {
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (tid != mReleaseBlackoutThreadId) {
                            return;
                        }
                        dismissLoadingDialog();
                        showReleaseBlackoutFailDialog(blackDeviceInfo, content);
                    }
                });

            }
        }).start();
    }

    /**
     * Does not interrupt the worker; it only makes the worker's remaining results be ignored.
     */
    private void stopReleaseBlackout() {
        ++mReleaseBlackoutThreadId;
    }

    /**
     * Retry starts a new attempt with a new generation number, cancel resumes scanning at once,
     * and the second button opens Wi-Fi settings while the dialog stays up.
     */
    private void showReleaseBlackoutFailDialog(RepeaterStationDeviceInfo blackDeviceInfo, String content) {
        new CommonBottomDialog2(this)
                .setTitleText(R.string.lift_fail_title)
                .setContentText(getString(R.string.lift_fail_content_1) + "\n" + getString(R.string.lift_fail_content_2))
                .setContentTextGravity(Gravity.LEFT)
                .setConfirmText(R.string.str_ota_retry)
                .setConfirm2Text(R.string.set_net)
                .setCancelText(R.string.str_cancel)
                .setBtnType(true)
                .setCanCancelOutsize(false)
                .setOnClickListener2(new CommonBottomDialog2.OnClickListener2() {
                    @Override
                    public void onClickConfirm(CommonBottomDialog2 dialog) {
                        dialog.dismiss();
                        startReleaseBlackout(blackDeviceInfo, content);
                    }

                    @Override
                    public void onClickCancel() {
                        restart(true);
                    }

                    @Override
                    public void onClickConfirm2(CommonBottomDialog2 dialog) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }


                })
                .show();
    }

    //----------------------国家区域相关----------------------
    public int mIntCountryCode = -1;
    private CountryConfirmDialogFragment mCountryConfirmDialog;

    /**
     * Sets mIntCountryCode from the system locale's country. When that country is not in the map,
     * it tries an IP lookup. Both paths end in the confirm dialog, which runs the given Runnable
     * after confirmation. Example: a locale country present in twoLetterKeyCountryMap sets its
     * code and shows the dialog at once.
     */
    public void queryLocation(Runnable runnableAfterConfirmArea) { // 定位的主要流程
        LogUtil.i(TAG, "queryLocation");

        getResources();
        //拿系统最新的
        Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
        // Stays null when there is no locale, so the map lookup finds nothing and the code becomes
        // -1.
        String twoLetterCountryCode = null;
        //这个locale有可能为null 空指针问题，加上判断
        if (systemLocale != null) {
            twoLetterCountryCode = systemLocale.getCountry();
        } else {
            LogUtil.d(TAG, "systemLocale is null");
        }
        CountryDefines.Country country = CountryDefines.getInstance().twoLetterKeyCountryMap.get(twoLetterCountryCode);
        if (country != null) {
            mIntCountryCode = country.intCountryCode;
        } else {
            mIntCountryCode = -1;
        }
        LogUtil.d(TAG, "country= " + country + "  mIntCountryCode= " + mIntCountryCode);

        if (mIntCountryCode == -1) { // 系统区域无法识别时，通过IP定位查询
            // Cancelling the loader cancels the lookup and shows the dialog with the code unknown.
            showLoadDialogWithCancelControl(false, false, getString(R.string.str_getting_area), new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelGetIpLocation();
                    mIntCountryCode = -1;
                    showCountryConfirmDialog(runnableAfterConfirmArea);
                }
            });
            // The lookup is sent with the platform WebView default user agent as its User-Agent
            // header.
            String UA = WebSettings.getDefaultUserAgent(this);
            List<OkHttpUtil.HttpHeader> httpHeaderList = new LinkedList<>();
            httpHeaderList.add(new OkHttpUtil.HttpHeader("User-Agent", UA));
            OkHttpUtil.getIpLocation(httpHeaderList, new okhttp3.Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "getIpLocation onFailure e= " + e);
                    mIntCountryCode = -1;
                    dismissLoadingDialog();
                    showCountryConfirmDialog(runnableAfterConfirmArea);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.i(TAG, "getIpLocation onResponse response= " + response);
                    if (response.isSuccessful()) {
                        String strBody = "";
                        if (response.body() != null) {
                            strBody = response.body().string();
                        }
                        LogUtil.i(TAG, "getIpLocation onResponse strBody= " + strBody);
                        try {
                            JSONObject jsonObject = new JSONObject(strBody);
                            // optString gives "" when the field is missing, which finds no country
                            // and leaves -1. A JSON error keeps the value set before the request.
                            String twoLetterCountryCode = jsonObject.optString("country_code");
                            LogUtil.i(TAG, "getIpLocation onResponse twoLetterCountryCode= " + twoLetterCountryCode);
                            CountryDefines.Country country = CountryDefines.getInstance().twoLetterKeyCountryMap.get(twoLetterCountryCode);
                            if (country != null) {
                                mIntCountryCode = country.intCountryCode;
                            } else {
                                mIntCountryCode = -1;
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "getIpLocation onResponse JSONException e=" + e);
                        }
                    } else {
                        LogUtil.e(TAG, "getIpLocation onResponse not success: e=" + response.code());
                        response.close();
                        mIntCountryCode = -1;
                    }
                    // Both outcomes end the same way: the loader is dismissed and the confirm
                    // dialog is shown with whatever code was found.
                    dismissLoadingDialog();
                    showCountryConfirmDialog(runnableAfterConfirmArea);
                }
            });
        } else {
            showCountryConfirmDialog(runnableAfterConfirmArea);
        }

    }

    public void showCountryConfirmDialog(Runnable runnableAfterConfirmArea) {
        // Skips creating a second dialog while one is added and visible; that call's Runnable is
        // then not used.
        if (mCountryConfirmDialog != null && mCountryConfirmDialog.isAdded() && mCountryConfirmDialog.isVisible()) {
            return;
        }

        mCountryConfirmDialog = new CountryConfirmDialogFragment(GlobalDefines.getLanguageType(this), mIntCountryCode, new CountryConfirmDialogFragment.Listener() {
            @Override
            public void onConfirm(String strTwoLetterCountryCode, int intToMobilePhoneCountryCode, CountryConfirmDialogFragment dialogFragment) {
                LogUtil.d(TAG, "onConfirm twoLetterCountryCode = " + strTwoLetterCountryCode + "   intCountryCode = " + intToMobilePhoneCountryCode);

                // The user's choice replaces any detected value before the follow-up Runnable
                // reads it to open the next page.
                mIntCountryCode = intToMobilePhoneCountryCode;
                dialogFragment.dismiss();

                runnableAfterConfirmArea.run();
            }
        });
        mCountryConfirmDialog.show(getSupportFragmentManager(), "CountryConfirmDialogFragment");
    }
}
