/*
 * Lets the user type or scan a device ID and then decides how that device should be added. Tapping
 * Next checks the ID and sends it down one of two paths. The local path is dealWhitAddCPEDevice,
 * which starts activity worker threads that report back through handleMessage. The cloud path is
 * queryDevicePlatformInfo, which reads the device's platform record and may build a DeviceQR,
 * followed by queryIotDevWanBindChnOnlineStatus, which fetches a bind token and the bind/online
 * state to choose which AddDeviceActivity screen to open. mDeviceQR is shared by the scan result,
 * the platform query and the bind query. Network callbacks run off the main thread and post UI
 * work to mBaseFragmentHandler, and two request counters let a cancelled dialog make late results
 * be ignored.
 */
package com.ralnoto.bjjl.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.AuthorizeActivity;
import com.ralnoto.bjjl.activities.CaptureActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceManualBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.DeviceCloudInfoJsonParse;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Must be hosted by an AddDeviceActivity, because onAttach casts the context to that type and
 * nearly every action goes through it.
 */
public class AddDeviceManualFragment extends BaseFragment<FragmentAddDeviceManualBinding> {
    private static final String TAG = "AddDeviceManualFragment";
    /**
     * Request code for the scanner activity; onActivityResult matches it to read the scanned ID
     * and DeviceQR.
     */
    private static final int REQUEST_CODE_FOR_QRCODE = 1;
    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1;
    /**
     * Model string taken from the arguments in initViews; it is null when newInstance was given no
     * model, and it is passed unchanged to AddDeviceAPNFragment.
     */
    private String qrModel;
    private AddDeviceActivity mActivity;
    private EditTextUtil mEtuDeviceID;
    /**
     * Holds the last scanned or server-built QR data. onClicked reuses it only when its device ID
     * equals the typed ID, and otherwise clears it before a new platform query.
     */
    private DeviceQR mDeviceQR;
    /**
     * Request counter for the bind-token stage. Each query stores its own incremented value, and
     * its callbacks act only while the field still holds that value.
     */
    private int mQueryDeviceBindStateId;
    /**
     * Request counter for the online-status stage, checked the same way by the inner status
     * callbacks.
     */
    private int mQueryDeviceOnlineId;
    /**
     * A null model is simply not put into the bundle, so getString in initViews returns null for
     * it.
     */
    public static AddDeviceManualFragment newInstance(String deviceModel) {
        AddDeviceManualFragment fragment = new AddDeviceManualFragment();
        Bundle bundle = new Bundle();
        if (deviceModel != null) {
            bundle.putString("KEY_NEW_DEVICE_MODEL", deviceModel);
        }
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not an AddDeviceActivity; the cast reference is
        // used in every later step.
        mActivity = (AddDeviceActivity) context;
    }
    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.btn_left_common_top_bar,
                R.id.btn_next,
                R.id.iv_scan_qrcode,
                R.id.tv_get_back_device,
                R.id.tv_apn_setting
        };
    }
    @Override
    protected void onClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_left_common_top_bar) {
            mActivity.popFragment();
        } else if (id == R.id.iv_scan_qrcode) {
            checkPermissionCamera();
        } else if (id == R.id.btn_next) {
            // The ID is trimmed before both the event report and the parse, so stray spaces from
            // typing or scanning do not cause a rejection.
            String strDeviceId = binding.etDeviceId.getText().toString().trim();
            EventReportManager.getInstance().clickAddDeviceByID(mActivity, strDeviceId);
            // did stays 0 when parsing fails, for example on non-digits or a value beyond int
            // range such as "99999999999". The check below rejects 0 even if isValidDeviceID
            // accepts the string.
            int did = 0;
            try {
                did = Integer.parseInt(strDeviceId);
            } catch (Exception ignored) {
            }
            if (!DeviceManager.getInstance().isValidDeviceID(strDeviceId) || (did == 0)) {
                mActivity.showToast(getResources().getString(R.string.str_device_id_invalid), Toast.LENGTH_SHORT);
                return;
            }
            // CPE IDs skip every cloud lookup and go straight to the local add path.
            if (GlobalDefines.isCPEDevice(did)) {
                dealWhitAddCPEDevice(did);
            } else {
                // With a new-platform flag set, a scanned QR that matches the typed ID saves a
                // server call: product type 2 goes to the bind query and any other type to the
                // local path. For example, scanning 12345678 with type 2 and tapping Next leads to
                // queryIotDevWanBindChnOnlineStatus(12345678). Editing the ID to 12345679 instead
                // clears the QR and queries the platform info.
                if (GlobalConfiguration.sIsSupportNewPlatform || GlobalConfiguration.sIsSupportNewPlatformRepeater) {
                    if (mDeviceQR != null && did == mDeviceQR.getDeviceId()) {
                        if (mDeviceQR.getProductType() == 2) {
                            queryIotDevWanBindChnOnlineStatus(did);
                        } else {
                            dealWhitAddCPEDevice(did);
                        }
                    } else {
                        // The old QR is cleared before the query, so a failed lookup cannot leave
                        // data for a different device in place.
                        mDeviceQR = null;
                        queryDevicePlatformInfo(did);
                    }
                } else {
                    // Without either new-platform flag, every non-CPE ID also takes the local
                    // path.
                    dealWhitAddCPEDevice(did);
                }
            }
        } else if (id == R.id.tv_get_back_device) {

        } else if (id == R.id.tv_apn_setting) {
            // Confirming opens the APN fragment with qrModel, which may be null; cancelling only
            // closes the dialog.
            CommonBottomDialog apnUpdateDialog = new CommonBottomDialog(mActivity);
            apnUpdateDialog.setContentText(R.string.str_update_apn_tips);
            apnUpdateDialog.setConfirmText(R.string.str_confirm);
            apnUpdateDialog.setCancelText(R.string.str_cancel);
            apnUpdateDialog.setOnClickListener(new CommonBottomDialog.OnClickListener() {
                @Override
                public void onClickConfirm() {
                    mActivity.addFragmentToBackStack(AddDeviceAPNFragment.newInstance(qrModel));
                    apnUpdateDialog.dismiss();
                }
                @Override
                public void onClickCancel() {
                    apnUpdateDialog.dismiss();
                }
            });
            apnUpdateDialog.show();
        }
    }
    @Override
    public void initViews(View view) {
        // Setting this flag makes onDestroy reset the activity's country code to -1.
        mActivity.needClearCountryCodeAfterFragmentDestroy = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            qrModel = bundle.getString("KEY_NEW_DEVICE_MODEL");
        }
        binding.etDeviceId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only for input of 8 or more characters, so shorter IDs never
                // reach the Next handler. The length check alone already covers empty text.
                if (s == null || s.equals("") || s.length() < 8) {
                    binding.btnNext.setEnabled(false);
                } else {
                    binding.btnNext.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtuDeviceID = new EditTextUtil(binding.etDeviceId, binding.ivCleanDeviceId, null);
        // The APN entry is shown only when APN config is supported and the activity's
        // addDeviceType is 4; in every other case it stays hidden.
        if (GlobalConfiguration.sIsSupportAPNConfig && mActivity.addDeviceType == 4) {
            binding.tvApnSetting.setVisibility(View.VISIBLE);
        } else {
            binding.tvApnSetting.setVisibility(View.GONE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Scanner result. RESULT_OK with a KEY_QR_CODE string fills the field and stores the QR. A
        // cancel does nothing. Any other result, or a missing intent or string, shows the
        // unknown-QR toast.
        if (requestCode == REQUEST_CODE_FOR_QRCODE) {
            LogUtil.d(TAG, "onActivityResult requestCode = " + requestCode + "，resultCode = " + resultCode);
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null) {
                        String strDeviceID = data.getStringExtra("KEY_QR_CODE");
                        if (strDeviceID != null) {
                            LogUtil.d(TAG, "onActivityResult strDeviceID = " + strDeviceID);
                            // setText fires the TextWatcher, so Next turns on if the scanned text
                            // has at least 8 characters. The cursor is then moved to the end.
                            binding.etDeviceId.setText(strDeviceID);
                            binding.etDeviceId.setSelection(binding.etDeviceId.getText().length());
                            // Read after the text is set. If the intent has no QR extra this
                            // becomes null, and the next tap on Next falls back to a platform
                            // query.
                            mDeviceQR = (DeviceQR) data.getSerializableExtra("KEY_DEVICE_QR");
                        } else {
                            mActivity.showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                        }
                    } else {
                        mActivity.showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    break;
                default:
                    mActivity.showToast(getResources().getString(R.string.str_qr_code_unknown), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (requestCode == AuthorizeActivity.REQUEST_CODE_AUTHORIZE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int nDeviceId = data.getIntExtra("KEY_DEVICE_ID", 0);
                String strUsername = data.getStringExtra("KEY_LOGIN_USERNAME");
                String strPassword = data.getStringExtra("KEY_LOGIN_PASSWORD");
                DeviceInfo deviceInfo = new DeviceInfo(-1, nDeviceId, "", "192.168.1.1", 8800, strUsername, strPassword,
                        "", nDeviceId + ".ddns-host.example", Defines.SERVER_SAVE_TYPE_ADD);
                mActivity.addDeviceDirect(deviceInfo);
            }
        }
    }
    @AfterPermissionGranted(108)
    private void checkPermissionCamera() {
        if (checkPermissionForScanDeviceQRCode(mActivity)) {
            mActivity.sendBroadcast(new Intent("RECEIVER_FINISH"));
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            intent.putExtra("KEY_SCANNER_TYPE", 1);
            startActivityForResult(intent, AddDeviceManualFragment.REQUEST_CODE_FOR_QRCODE);
        }
    }
    /**
     * Asks the server which platform the ID belongs to. A matching platform-1 record is turned
     * into a DeviceQR, and then either the bind query runs or AddDeviceActivity restarts. Any
     * other record falls back to dealWhitAddCPEDevice. Every failure path shows one shared toast.
     */
    private void queryDevicePlatformInfo(final int did) {
        LogUtil.d(TAG, "queryDevicePlatformInfo() called with: did = [" + did + "]");
        // Cancelling the dialog cancels the HTTP call. The callbacks below then check isCanceled,
        // so a cancelled request does not toast or navigate.
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtils.cancelQueryDevicePlatformInfo();
            }
        });
        OkHttpUtils.queryDevicePlatformInfo(did, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "queryDevicePlatformInfo-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // Failures caused by cancellation are dropped; other failures use code -1.
                if (!call.isCanceled()) {
                    doSomeOnFail(-1);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "onResponse() called with: call = [" + call + "], response = [" + response + "]");
                // The success check comes before the cancel check, so an unsuccessful response is
                // closed and reported as -2 whether or not the call was cancelled.
                if (!response.isSuccessful()) {
                    response.close();
                    doSomeOnFail(-2);
                    return;
                }
                if (call.isCanceled()) {
                    return;
                }
                final String strBody;
                if (response.body() != null) {
                    // string() reads the body completely; it cannot be read again later in this
                    // callback.
                    strBody = response.body().string();
                } else {
                    strBody = null;
                }
                LogUtil.d(TAG, "queryDevicePlatformInfo-onResponse: strBody=" + strBody);
                // The raw body is shown as a toast only when beta mode, the assigned model server
                // and debug toasts are all turned on.
                if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsAssignIotDevModelServer && GlobalConfiguration.sIsShowDebugToast) {
                    mBaseFragmentHandler.post(() -> mActivity.showToast(TextUtils.isEmpty(strBody) ? "info empty" : strBody, Toast.LENGTH_LONG));
                }
                DeviceCloudInfoJsonParse jsonParse = null;
                try {
                    // Gson returns null for a null body, and the catch turns malformed JSON into
                    // null as well. Both end in failure code -3.
                    jsonParse = new Gson().fromJson(strBody, DeviceCloudInfoJsonParse.class);
                } catch (Exception ignored) {
                }
                if (jsonParse == null) {
                    doSomeOnFail(-3);
                    return;
                }
                // 1200 is the only code treated as success. Any other code is passed to
                // doSomeOnFail, which only logs it.
                if (jsonParse.getCode() == 1200) {
                    if (jsonParse.getData() != null) {
                        // Only the first entry is checked. It must match did and have platform 1.
                        // Otherwise, including when the list is empty, the code falls through to
                        // the local-path fallback further down.
                        if (jsonParse.getData().size() > 0 && jsonParse.getData().get(0).getDid() == did && jsonParse.getData().get(0).getPlatform() == 1) {
                            String strModel = jsonParse.getData().get(0).getModel();
                            // A missing model becomes "", so getDevModelId always receives a
                            // non-null string.
                            if (strModel == null) {
                                strModel = "";
                            }
                            // dps entries are read as single-key objects. Key "30" gives the
                            // create-date string, "10" the device type and "20" the port. The
                            // has-flags record which ints were actually found.
                            List<Object> dps = jsonParse.getData().get(0).getDps();
                            boolean hasDeviceType = false;
                            int nDeviceType = 0;
                            boolean hasPort = false;
                            int nPort = 0;
                            String strCreateDate = "";
                            if (dps != null) {
                                Gson gson = new Gson();
                                for (Object objType : dps) {
                                    LogUtil.d(TAG, "queryDevicePlatformInfo-onResponse: objType=" + objType.getClass().getSimpleName());
                                    JSONObject jsonobject = null;
                                    try {
                                        // Each entry, whatever Gson made of it, is written back to
                                        // JSON and parsed as a JSONObject. This makes key lookup
                                        // the same for maps and other object shapes.
                                        jsonobject = new JSONObject(gson.toJson(objType));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (jsonobject != null) {
                                        // The keys are tested with else-if in the order 30, 10,
                                        // 20, so an entry holding several keys gives only the
                                        // first match. For example, {"10":3,"20":8000} sets the
                                        // device type but not the port.
                                        if (jsonobject.has(String.valueOf(30L))) {
                                            try {
                                                strCreateDate = jsonobject.getString(String.valueOf(30L));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (jsonobject.has(String.valueOf(10L))) {
                                            try {
                                                nDeviceType = jsonobject.getInt(String.valueOf(10L));
                                                hasDeviceType = true;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (jsonobject.has(String.valueOf(20L))) {
                                            try {
                                                nPort = jsonobject.getInt(String.valueOf(20L));
                                                hasPort = true;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                                // DeviceQR is built only when dps is present. When dps is null
                                // both has-flags stay false and the restart branch below runs.
                                int model = DeviceQR.getDevModelId(strModel);
                                // Product type is 4 only when the create date equals "HSBS"
                                // exactly, because "^" is added to both sides before comparing.
                                // For example, "" becomes "^" and gives 1, while "HSBS" becomes
                                // "HSBS^" and gives 4.
                                int productType = "HSBS^".equals(strCreateDate + "^") ? 4 : 1;
                                // The create date is passed with "^" appended. The device ID and
                                // splicing flag are set on the result afterward.
                                mDeviceQR = new DeviceQR(GlobalDefines.createDeviceQRInfoIoT(did, strCreateDate + "^", productType, 0, model, nDeviceType, nPort, null, null));
                                mDeviceQR.setDeviceId(did);
                                mDeviceQR.setSplicingCreate(true);
                            }
                            // Both the device type and the port must be present to go on to the
                            // bind query. If either is missing, AddDeviceActivity is restarted on
                            // the new platform with no QR data.
                            if (!hasDeviceType || !hasPort) {
                                mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.dismissLoadingDialog();
                                        AddDeviceActivity.actionStart(mActivity, 0, Defines.DEVICE_PLATFORM_TYPE_NEW, null, null, mActivity.mIntCountryCode);
                                    }
                                });
                            } else {
                                mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.dismissLoadingDialog();
                                        queryIotDevWanBindChnOnlineStatus(did);
                                    }
                                });
                            }
                            // checkIm runs on the network thread, before the posted runnable
                            // executes. The return then skips the fallback below.
                            mActivity.checkIm(did, Defines.DEVICE_PLATFORM_TYPE_NEW);
                            return;
                        }
                        // Reached when the data list is empty, the first entry's ID differs, or
                        // its platform is not 1. The ID then takes the local add path.
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.dismissLoadingDialog();
                                dealWhitAddCPEDevice(did);
                            }
                        });
                        // The fallback reports platform 1 to checkIm, while the matched branch
                        // above reports DEVICE_PLATFORM_TYPE_NEW.
                        mActivity.checkIm(did, 1);
                    } else {
                        doSomeOnFail(-4);
                    }
                } else {
                    doSomeOnFail(jsonParse.getCode());
                }
            }
            // Every failure code leads to the same toast; the code is only written to the log. The
            // work is posted because this runs on the network thread.
            private void doSomeOnFail(final int errCode) {
                LogUtil.d(TAG, "queryDevicePlatformInfo-doSomeOnFail() called with: errCode = [" + errCode + "]");
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();
                        mActivity.showToast(R.string.query_device_platform_info_fail);
                    }
                });
            }
        });
    }
    /**
     * A two-stage check. First a bind token is fetched for the ID. If the device is unknown
     * locally, its online status is then queried. Each result code starts a specific
     * AddDeviceActivity screen and finishes this activity, or shows an error toast.
     */
    private void queryIotDevWanBindChnOnlineStatus(final int did) {
        LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus() called with: did = [" + did + "], deviceQR = [" + mDeviceQR + "]");
        // The first-config type comes from the QR, or is 0 without one. It is copied into locals
        // together with the QR, so later changes to mDeviceQR do not affect callbacks that are
        // still pending.
        final int nFirstConfigType;
        if (mDeviceQR != null) {
            nFirstConfigType = mDeviceQR.getFirstConfig();
        } else {
            nFirstConfigType = 0;
        }
        int finalType = nFirstConfigType;
        DeviceQR finalDeviceQR = mDeviceQR;
        // Both counters are advanced here, so results from any earlier query still in flight no
        // longer match and are ignored.
        int queryDeviceBindStateId = ++mQueryDeviceBindStateId;
        int queryDeviceOnlineId = ++mQueryDeviceOnlineId;
        mActivity.showLoadingDialog(false, getResources().getString(R.string.querying_device_bind_status), new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                // Bumping the ids makes pending callbacks ignore their results
                mQueryDeviceBindStateId++;
                mQueryDeviceOnlineId++;
            }
        });
        // Any failure at this stage checks only the bind counter.
        OkHttpUtil.getAuthorizeToken(did, mActivity.mIntCountryCode, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                            mActivity.dismissLoadingDialog();
                            mActivity.showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // These start at -1, so an HTTP error, an empty body or a parse error all reach
                // the final else branch, which shows the network error toast.
                String userStatus = null;
                int nCode = -1;
                int deviceState = -1;
                if (response.isSuccessful()) {
                    String strBody;
                    if (response.body() != null) {
                        strBody = response.body().string();
                    } else {
                        strBody = null;
                    }
                    LogUtil.d(TAG, "getAuthorizeToken:onResponse: " + strBody);
                    if (strBody != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(strBody);
                            // result, error_code and bind_token are read with opt* defaults, so a
                            // missing key gives -1 or null instead of throwing.
                            nCode = jsonObject.optInt("result", -1);
                            deviceState = jsonObject.optInt("error_code", -1);
                            userStatus = jsonObject.optString("bind_token", null);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "getAuthorizeToken parse e=" + e);
                        }
                    }
                }
                // The response is closed on both the success and failure paths, after the body has
                // been read.
                response.close();
                // Success needs all three: result 0, error_code 0 and a bind token. The next step
                // then depends on whether the device is already in the local list.
                if (nCode == 0 && deviceState == 0 && userStatus != null) {
                    DeviceInfoWithAlarmMessage tempDeviceInfo = DeviceManager.getInstance().queryDeviceFromListByDeviceId(did);
                    if (tempDeviceInfo != null) {
                        // A device that is already listed goes to screen 18 if it is shared and 37
                        // otherwise. The dialog is not dismissed here, because the activity
                        // finishes right after the next screen starts.
                        int type = tempDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE ? 18 : 37;
                        String finalStrUserStatus = userStatus;
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                    AddDeviceActivity.actionStart(mActivity, type, did,
                                            Defines.DEVICE_PLATFORM_TYPE_NEW,
                                            10, finalType,
                                            finalDeviceQR, finalStrUserStatus);
                                    mActivity.finish();
                                }
                            }
                        });
                    } else {
                        String finalStrUserStatus = userStatus;
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                    // The online-status request starts on the main thread, and
                                    // only if the bind counter is still current. From here on only
                                    // the online counter is checked.
                                    OkHttpUtils.queryIotDevWanBindChnOnlineStatus(did, new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            doSomeOnFail(-1);
                                        }
                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            if (!response.isSuccessful()) {
                                                response.close();
                                                doSomeOnFail(-2);
                                                return;
                                            }
                                            // As in the platform query, a non-success response is
                                            // reported before the cancel check runs.
                                            if (call.isCanceled()) {
                                                return;
                                            }
                                            final String strBody;
                                            if (response.body() != null) {
                                                strBody = response.body().string();
                                            } else {
                                                strBody = null;
                                            }
                                            LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus-onResponse: strBody=" + strBody);
                                            IotOnlineDeviceBindJsonParse jsonParse = null;
                                            try {
                                                jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                                            } catch (Exception ignored) {
                                            }
                                            // An empty or unparsable body ends in code -3, which
                                            // produces the shared network error toast.
                                            if (jsonParse == null) {
                                                doSomeOnFail(-3);
                                                return;
                                            }
                                            IotOnlineDeviceBindJsonParse finalJsonParse = jsonParse;
                                            mBaseFragmentHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The dialog is dismissed and the next screen chosen
                                                    // only if no newer query or cancel has advanced the
                                                    // online counter.
                                                    if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                                        mActivity.dismissLoadingDialog();
                                                        // Code 7406 opens screen 10 with argument 1. Code
                                                        // 7403 opens a setup screen. Any other code shows
                                                        // the error toast.
                                                        if (finalJsonParse.getCode() == 7406) {
                                                            AddDeviceActivity.actionStart(mActivity, 10, did,
                                                                    Defines.DEVICE_PLATFORM_TYPE_NEW, 1,
                                                                    finalType, finalDeviceQR, finalStrUserStatus);
                                                            mActivity.finish();
                                                        } else if (finalJsonParse.getCode() == 7403) {
                                                            // A first-config type of 8 or 38, or a QR marked as
                                                            // repeater station, sends the user to screen 11.
                                                            if (finalType == 8
                                                                    || finalType == 38
                                                                    || (finalDeviceQR != null && finalDeviceQR.isRepeaterStation())) {
                                                                AddDeviceActivity.actionStart(mActivity, 11, did, Defines.DEVICE_PLATFORM_TYPE_NEW,
                                                                        0, finalType, finalDeviceQR, finalStrUserStatus);
                                                            } else {
                                                                // Maps the first-config type to a screen type: 1→1,
                                                                // 2→2, 4→4, 32→1, 64→20, 1024→38. Any other value,
                                                                // including 0 when there was no QR, stays 0. For
                                                                // example, finalType 64 opens screen 20.
                                                                int type = 0;
                                                                switch (finalType) {
                                                                    case 1:
                                                                        type = 1;
                                                                        break;
                                                                    case 2:
                                                                        type = 2;
                                                                        break;
                                                                    case 4:
                                                                        type = 4;
                                                                        break;
                                                                    case 32:
                                                                        type = 1;
                                                                        break;
                                                                    case 64:
                                                                        type = 20;
                                                                        break;
                                                                    case 1024:
                                                                        type = 38;
                                                                        break;
                                                                }
                                                                AddDeviceActivity.actionStart(mActivity, type, Defines.DEVICE_PLATFORM_TYPE_NEW,
                                                                        finalDeviceQR, finalStrUserStatus, mActivity.mIntCountryCode);
                                                            }
                                                            mActivity.finish();
                                                        } else {
                                                            int nCode = finalJsonParse.getCode();
                                                            doSomeOnFail(nCode);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                        // Shared by the failure, non-success and parse paths of
                                        // the status request. It respects the online counter so
                                        // that a cancelled dialog stays quiet.
                                        private void doSomeOnFail(final int errCode) {
                                            mBaseFragmentHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                                        mActivity.dismissLoadingDialog();
                                                        mActivity.showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else if (deviceState == 37001) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                mActivity.dismissLoadingDialog();
                                mActivity.showToast(getString(R.string.str_server_error), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                } else if (deviceState == 37004) {
                    // For 37004, a device already in the list opens screen 9. Otherwise a
                    // new-platform record is created under its numeric ID with empty credentials,
                    // added manually, any LAN entry for the same ID is removed, and screen 36
                    // opens.
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                mActivity.dismissLoadingDialog();
                                if (DeviceManager.getInstance().queryDeviceFromListByDeviceId(did) != null) {
                                    AddDeviceActivity.actionStart(mActivity, 9, did,
                                            Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType,
                                            finalDeviceQR, null);
                                } else {
                                    DeviceInfo deviceInfo = new DeviceInfo();
                                    deviceInfo.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
                                    deviceInfo.setnDevID(did);
                                    deviceInfo.setPermission(4294967295L);
                                    deviceInfo.setStrName(String.valueOf(did));
                                    deviceInfo.setnSaveType(Defines.SERVER_SAVE_TYPE_ADD);
                                    deviceInfo.setisSynchronized(0);
                                    deviceInfo.setSubProductId(finalDeviceQR.getSubProductId());
                                    deviceInfo.setStrUsername("");
                                    deviceInfo.setStrPassword("");
                                    DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
                                    DeviceManager.getInstance().deleteLanDevice(deviceInfo.getnDevID());
                                    AddDeviceActivity.actionStart(mActivity, 36, did,
                                            Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType,
                                            finalDeviceQR, null);
                                }
                                mActivity.finish();
                            }
                        }
                    });
                } else if (deviceState == 37005) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                mActivity.dismissLoadingDialog();
                                DeviceInfoWithAlarmMessage deviceInfo = DeviceManager.getInstance().queryDeviceFromListByDeviceId(did);
                                if (deviceInfo != null && deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                                    AddDeviceActivity.actionStart(mActivity, 18, did,
                                            Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType,
                                            finalDeviceQR, null);
                                } else {
                                    AddDeviceActivity.actionStart(mActivity, 17, did,
                                            Defines.DEVICE_PLATFORM_TYPE_NEW, 10, finalType,
                                            finalDeviceQR, null);
                                }
                                mActivity.finish();
                            }
                        }
                    });
                } else {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (queryDeviceBindStateId == mQueryDeviceBindStateId) {
                                mActivity.dismissLoadingDialog();
                                mActivity.showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * The local add path. A CPE ID that is not in the database starts a status-query thread. A CPE
     * ID that is already stored is added directly with the default admin account. A non-CPE ID is
     * either redirected home because it already exists, or is added directly or through a login
     * thread.
     */
    private void dealWhitAddCPEDevice(int did) {
        LogUtil.d(TAG, "dealWhitAddCPEDevice() called with: did = [" + did + "]");
        if (GlobalDefines.isCPEDevice(did)) {
            if (DeviceManager.getInstance().getDeviceFromDBByDevID(did) == null) {
                // Cancelling the dialog stops the status thread. The thread receives
                // mBaseFragmentHandler, so its results come back through handleMessage.
                mActivity.showLoadingDialog(false, getResources().getString(R.string.querying_device_status), () -> mActivity.stopQueryOldDeviceStateThread());
                mActivity.startQueryOldDeviceStateThread(mBaseFragmentHandler, String.valueOf(did));
            } else {
                DeviceInfo deviceInfo = new DeviceInfo(-1, did, "", "192.168.1.1", 8800, "admin", "",
                        "", did + ".ddns-host.example", Defines.SERVER_SAVE_TYPE_ADD);
                mActivity.addDeviceDirect(deviceInfo);
            }
        } else {
            // A device already in the list is not added again. The home screen opens with a
            // refresh request and the device ID, and this activity finishes.
            if (DeviceManager.getInstance().isDeviceExistInList(did)) {
                mBaseFragmentHandler.post(() -> {
                    showToast(R.string.str_device_already_exist);
                    Intent intent = new Intent(mActivity, HomePageActivity.class);
                    intent.putExtra("KEY_REFRESH_LIST", true);
                    intent.putExtra("KEY_DEVICE_ID", did);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                });
                return;
            }
            DeviceInfo deviceInfo = new DeviceInfo(-1, did, "", "192.168.1.1", 8800, "admin", "",
                    "", did + ".ddns-host.example", Defines.SERVER_SAVE_TYPE_ADD);
            // With the authorize guide off, the device is added directly. With it on, a login
            // thread checks the default credentials first and reports back through the handler.
            if (!GlobalConfiguration.sIsSupportDeviceAuthorizeGuide) {
                mActivity.addDeviceDirect(deviceInfo);
            } else {
                mActivity.showLoadingDialog(false, "", () -> mActivity.stopLoginThread());
                mActivity.startLoginThread(mBaseFragmentHandler, deviceInfo);
            }
        }
    }
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 10180:
                mActivity.dismissLoadingDialog();
                if (msg.arg1 == 10000) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // 4G flow result. If data is present, a 4G type query starts and the retry
                        // toast is skipped. A missing bundle, missing data or non-success result
                        // shows the retry toast.
                        Device4GCardInfo.DataBean data4G = (Device4GCardInfo.DataBean) bundle.getSerializable("KEY_4G_FLOW");
                        LogUtil.d(TAG, "handleMessage: 4GFlow dataBean=" + data4G);
                        if (data4G != null) {
                            mActivity.showLoadingDialog(false, "", () -> mActivity.stopQuery4GType());
                            mActivity.query4GType(mBaseFragmentHandler, data4G);
                            return;
                        }
                    }
                }
                showToast(R.string.str_query_fail_pls_retry);
                break;
            case 10181:
                mActivity.dismissLoadingDialog();
                if (msg.arg1 == 10000) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // 4G type result. If data is present, the recharge screen opens; otherwise
                        // the network error toast is shown.
                        Device4GCardInfo.DataBean data4GType = (Device4GCardInfo.DataBean) bundle.getSerializable("KEY_4G_TYPE");
                        if (data4GType != null) {
                            mActivity.goTo4GRecharge(data4GType);
                            return;
                        }
                    }
                }
                showToast(R.string.str_network_error);
                break;
            case 10182:
                mActivity.dismissLoadingDialog();
                // This bundle is declared in the switch's single scope, so case 10407 below reuses
                // the variable by reassigning it.
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String strDeviceId = bundle.getString("KEY_DEVICE_ID");
                    if (strDeviceId != null) {
                        if (msg.arg1 == 10000) {
                            // On success, arg2 == 1 leads to the add path and any other arg2
                            // starts a 4G flow query. On failure, every arg2 except -257 also
                            // starts a flow query. -257, or a missing bundle or ID, falls through
                            // to the network error toast.
                            if (msg.arg2 == 1) {
                                if (DeviceManager.getInstance().isDeviceExistInList(Integer.parseInt(strDeviceId))) {
                                    mBaseFragmentHandler.post(() -> {
                                        showToast(R.string.str_device_already_exist);
                                        Intent intent = new Intent(mActivity, HomePageActivity.class);
                                        intent.putExtra("KEY_REFRESH_LIST", true);
                                        intent.putExtra("KEY_DEVICE_ID", Integer.parseInt(strDeviceId));
                                        mActivity.startActivity(intent);
                                        mActivity.finish();
                                    });
                                    // break leaves the switch before the toast at the end of this
                                    // case, as do the other breaks on the success paths.
                                    break;
                                }
                                DeviceInfo deviceInfo = new DeviceInfo(-1, Integer.parseInt(strDeviceId), "", "192.168.1.1", 8800, "admin", "",
                                        "", strDeviceId + ".ddns-host.example", Defines.SERVER_SAVE_TYPE_ADD);
                                // The same choice as in dealWhitAddCPEDevice: a login thread when
                                // the authorize guide is on, a direct add when it is off.
                                if (GlobalConfiguration.sIsSupportDeviceAuthorizeGuide) {
                                    mActivity.showLoadingDialog(false, "", () -> mActivity.stopLoginThread());
                                    mActivity.startLoginThread(mBaseFragmentHandler, deviceInfo);
                                } else {
                                    mActivity.addDeviceDirect(deviceInfo);
                                }
                                break;
                            } else {
                                mActivity.showLoadingDialog(false, "", () -> mActivity.stopQuery4GFlow());
                                mActivity.query4GFlow(mBaseFragmentHandler, strDeviceId);
                                break;
                            }
                        } else if (msg.arg2 != -257) {
                            mActivity.showLoadingDialog(false, "", () -> mActivity.stopQuery4GFlow());
                            mActivity.query4GFlow(mBaseFragmentHandler, strDeviceId);
                            break;
                        }
                    }
                }
                showToast(R.string.str_network_error);
                break;
            case 10407:
                mActivity.dismissLoadingDialog();
                bundle = msg.getData();
                if (bundle != null) {
                    // Login thread result. Success adds the returned device. arg2 values -260,
                    // -261, -277 and -257 open AuthorizeActivity for that ID. All other outcomes,
                    // and a missing bundle or device, show the add-failed toast.
                    DeviceInfo deviceInfo = bundle.getParcelable("KEY_LOGIN_DEVICE_INFO");
                    if (deviceInfo != null) {
                        if (msg.arg1 == 10000) {
                            mActivity.addDeviceDirect(deviceInfo);
                        } else if (msg.arg2 == -260 || msg.arg2 == -261 || msg.arg2 == -277 || msg.arg2 == -257) {
                            AuthorizeActivity.actionStartForResult(mActivity, 1, deviceInfo.getnDevID());
                        } else {
                            showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // initViews sets this flag to true. If it is still true when the fragment is destroyed,
        // the activity's country code is cleared to -1.
        if (mActivity.needClearCountryCodeAfterFragmentDestroy) {
            mActivity.mIntCountryCode = -1;
        }
    }
}
