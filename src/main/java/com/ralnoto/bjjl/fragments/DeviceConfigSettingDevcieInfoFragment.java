/*
 * Shows a device's information page: nickname, device ID, the 4G card ICCID where the device
 * supports it, and a button that opens a QR code for the device with an option to save it. Device
 * data comes from the host DeviceConfigSettingActivity, and initViews fills the views and may
 * start two background requests, one for 4G card info and one for IoT QR details. QR content comes
 * from one of three places, checked in this order: a locally cached string, a string built from
 * server data or from GlobalDefines.sDeviceConfigure, or a generic string built from the device
 * ID. Renaming the device goes through a reusable input dialog, saves the change, then reopens
 * HomePageActivity with refresh extras and finishes the host.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.DeviceConfigSettingActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentConfigDeviceInfoBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.DeviceConfigSettingEditInputDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonInputDialog;
import com.ralnoto.bjjl.ui.SaveQRCodeDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class DeviceConfigSettingDevcieInfoFragment extends BaseFragment<FragmentConfigDeviceInfoBinding> {
    private final static String TAG = "DeviceConfigSettingDevcieInfoFragment";
    /**
     * Nickname shown in the view; left empty when the device has no name or its name is just its
     * numeric ID.
     */
    private String deviceNickName = "";
    /**
     * QR content built from the IoT server reply or from the device configuration. Network
     * callbacks write it off the main thread, and null means it has not been built yet, so the QR
     * click handler fetches it on demand.
     */
    private String mQRInfoFormDevConfig = null;
    /**
     * QR string read from local storage in initViews; it is used directly only when non-null and
     * not starting with the "QRRESULT^111^" prefix.
     */
    private String mQRInfoFormLocalCache = null;
    private DeviceConfigSettingActivity mActivity;
    /**
     * Created on the first nickname click and then reused, so its listener and prefilled text are
     * set only once.
     */
    private CommonInputDialog mCommonInputDialog;
    private DeviceConfigSettingEditInputDialog mDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a DeviceConfigSettingActivity; any
        // other host throws ClassCastException here.
        mActivity = (DeviceConfigSettingActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        // Views whose clicks BaseFragment routes to onClicked: back button, nickname row and the
        // view-QR text.
        return new int[]{
                R.id.btn_left_common_top_bar,
                R.id.cl_config_device_nickname,
                R.id.tv_view_device_qr
        };
    }

    @Override
    protected void onClicked(View v) {
        // The back button pops this fragment from the host's stack instead of finishing the
        // activity.
        if (v.getId() == R.id.btn_left_common_top_bar) {
            mActivity.popFragment();
        } else if (v.getId() == R.id.cl_config_device_nickname) {
            modifyDeviceNickName();
        } else if (v.getId() == R.id.tv_view_device_qr) {
            if (mActivity != null && mActivity.mDeviceInfo != null) {
                // A usable cached QR string wins over everything else, so no request is made and
                // the configured QR data is ignored.
                if (mQRInfoFormLocalCache != null && !mQRInfoFormLocalCache.startsWith("QRRESULT^111^")) {
                    showSaveQRCodeTips(mActivity.mDeviceInfo, mQRInfoFormLocalCache);
                    return;
                }
                // The server is asked only for new-platform devices whose configuration says a QR
                // code exists; other devices fall through to the last line and use whatever
                // initViews already built, possibly null.
                if (GlobalDefines.sDeviceConfigure != null && GlobalDefines.sDeviceConfigure.getDeviceXParam() != null
                        && GlobalDefines.sDeviceConfigure.getDeviceXParam().getHasQRInfo() == 1
                        && mActivity.mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    // Skipped when the silent prefetch in initViews has already filled the field,
                    // so a second request is not made.
                    if (mQRInfoFormDevConfig == null) {
                        // Cancelling the loading dialog cancels the request; the isCanceled checks
                        // below then stop doOnFail from opening a QR dialog the user dismissed.
                        mActivity.showLoadingDialog(false, "", () -> OkHttpUtil.cancelGetIoTQRInfo());
                        OkHttpUtil.getIoTQRInfo(mActivity.mDeviceInfo.getnDevID(), new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Network errors fall back to QR content built locally, so the
                                // user still gets a code.
                                if (!call.isCanceled()) {
                                    doOnFail();
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String strBody = null;
                                    if (response.body() != null) {
                                        // The body can be read only once, so it is kept in strBody
                                        // for both the null check and the JSON parse.
                                        strBody = response.body().string();
                                    }
                                    LogUtil.d("DeviceConfigSettingDevcieInfoFragment", "onClicked-getIoTQRInfo-onResponse: hasBody=" + (strBody != null));
                                    if (strBody == null) {
                                        if (!call.isCanceled()) {
                                            doOnFail();
                                        }
                                        return;
                                    }
                                    try {
                                        JSONObject objResp = new JSONObject(strBody);
                                        int result = objResp.getInt("result");
                                        int errorCode = objResp.getInt("error_code");
                                        // Both "result" and "error_code" must be 0; a missing key
                                        // makes getInt throw, which lands in the catch and the
                                        // local fallback.
                                        if (result == 0 && errorCode == 0) {
                                            JSONObject data = objResp.getJSONObject("data");

                                            JSONObject data2 = objResp.optJSONObject("data2");

                                            int deviceId = data.getInt("did");
                                            // A reply for another device ID, or a host whose
                                            // device info is gone, is treated as a failure rather
                                            // than shown.
                                            if (mActivity == null || mActivity.mDeviceInfo == null || !(deviceId == mActivity.mDeviceInfo.getnDevID())) {
                                                if (!call.isCanceled()) {
                                                    doOnFail();
                                                }
                                                return;
                                            }
                                            String lanPass = data.optString("lanpass");
                                            String fastPin = data.optString("fastpin");
                                            int type = DeviceQR.getDevModelId(GlobalDefines.sDeviceConfigure.getDeviceXParam().getModelId());
                                            int n = GlobalDefines.sDeviceConfigure.getDeviceXParam().getConfigList();
                                            int s = GlobalDefines.sDeviceConfigure.getDeviceXParam().getSelected();
                                            int productLineId = 1;
                                            int subProductId = 0;
                                            if (data2 != null) {
                                                // 产品线
                                                productLineId = data2.optInt("product_line");
                                                // 型号id
                                                type = data2.optInt("m_id");
                                                // 子产品id
                                                subProductId = data2.optInt("spid");
                                                // 联网能力
                                                n = data2.optInt("network_power");
                                                // 优先联网方式
                                                s = data2.optInt("network_select");
                                            }
                                            // A field is used instead of a local so later clicks
                                            // reuse this string without another request.
                                            mQRInfoFormDevConfig = GlobalDefines.createDeviceQRInfoIoT(mActivity.mDeviceInfo.getnDevID(),
                                                    productLineId, subProductId, type, n, s, fastPin, lanPass);
                                            // Saves the sub-product ID and network-method list
                                            // from the reply in the device database before the
                                            // dialog is shown.
                                            updateSubProductIdAndConfigNetWayList(mActivity.mDeviceInfo.getnDevID(), subProductId, n);
                                            if (mActivity != null) {
                                                // OkHttp delivers callbacks on a background thread,
                                                // so dismissing the loading dialog and showing the
                                                // QR dialog is posted to the UI thread, and is
                                                // skipped if the activity is finishing.
                                                mActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mActivity != null && !mActivity.isFinishing()) {
                                                            mActivity.dismissLoadingDialog();
                                                            showSaveQRCodeTips(mActivity.mDeviceInfo, mQRInfoFormDevConfig);
                                                        }
                                                    }
                                                });
                                            }
                                        } else {
                                            if (!call.isCanceled()) {
                                                doOnFail();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        if (!call.isCanceled()) {
                                            doOnFail();
                                        }
                                    }
                                } else {
                                    response.close();
                                    if (!call.isCanceled()) {
                                        doOnFail();
                                    }
                                }
                            }

                            private void doOnFail() {
                                // 请求接口失败后根据设备参数生成设备二维码信息
                                int type = DeviceQR.getDevModelId(GlobalDefines.sDeviceConfigure.getDeviceXParam().getModelId());
                                mQRInfoFormDevConfig = GlobalDefines.createDeviceQRInfoIoT(mActivity.mDeviceInfo.getnDevID(), 1, 0, type, GlobalDefines.sDeviceConfigure.getDeviceXParam().getConfigList(),
                                        GlobalDefines.sDeviceConfigure.getDeviceXParam().getSelected(), null, null);
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mActivity != null && !mActivity.isFinishing()) {
                                                mActivity.dismissLoadingDialog();
                                                showSaveQRCodeTips(mActivity.mDeviceInfo, mQRInfoFormDevConfig);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        return;
                    }
                }
                // Reached when the fetch is not needed or not allowed; a null or empty value still
                // shows a code because showSaveQRCodeTips falls back to a string built from the
                // device ID.
                showSaveQRCodeTips(mActivity.mDeviceInfo, mQRInfoFormDevConfig);
            }
        }
    }

    @Override
    public void initViews(View rootView) {
        // Called once the views exist; everything below needs mActivity.mDeviceInfo and does
        // nothing to the content rows when it is null.
        binding.commonTopBar.tvTextCommonTopBar.setText(getResources().getString(R.string.str_device_infomation));
        if (mActivity.mDeviceInfo != null) {
            // For shared devices the nickname row and its divider are hidden when either the
            // device or the login handle is on the new platform.
            if (mActivity.mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                // 共享设备不能修改设备昵称
                if (mActivity.mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW ||
                        (mActivity.mLoginHandle != null && mActivity.mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW)) {
                    binding.clConfigDeviceNickname.setVisibility(View.GONE);
                    binding.viewSplitDidTop.setVisibility(View.GONE);
                }
            }
            // A null or empty name falls back to the numeric device ID, and the check below then
            // blanks it.
            if (mActivity.mDeviceInfo.getStrName() == null || mActivity.mDeviceInfo.getStrName().length() == 0) {
                deviceNickName = String.valueOf(mActivity.mDeviceInfo.getnDevID());
            } else {
                deviceNickName = mActivity.mDeviceInfo.getStrName();
            }
            // Example: device 12345 named "12345", or with no name, shows an empty nickname
            // instead of repeating the ID shown in the ID row.
            if (deviceNickName.equals(String.valueOf(mActivity.mDeviceInfo.getnDevID()))) {
                deviceNickName = "";
            }
            binding.tvDeviceNickname.setText(deviceNickName);
            binding.tvConfigDeviceId.setText(String.valueOf(mActivity.mDeviceInfo.getnDevID()));
            // The ICCID row applies only to 4G devices, detected by model for the older types and
            // by ability flags for the new platform.
            if (GlobalDefines.is4GDevice(mActivity.mDeviceInfo.getDeviceModel()) || GlobalDefines.is4GLowPowerDevice(mActivity.mDeviceInfo.getDeviceModel()) ||
                    GlobalDefines.is4GDeviceNewPlatform(mActivity.mDeviceInfo.getDevAbility())) {
                LogUtil.d("ability_1", "235 mActivity.mDeviceInfo.getDevAbility())= " + mActivity.mDeviceInfo.getDevAbility());
                // Card info already loaded by the host is used directly, with no request.
                if (mActivity.mDevice4GCardInfo != null) {
                    showIccid(mActivity.mDevice4GCardInfo);
                } else {
                    // Posted through the fragment handler so the loading dialog is shown after
                    // view setup; its cancel listener does nothing, so the query keeps running.
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });

                    // Both outcomes post to the handler, close the loading dialog and update the
                    // ICCID row; a failure passes null, which hides the row.
                    Query4gFlowUtils.query4GFlow(mActivity.mDeviceInfo.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.dismissLoadingDialog();
                                    showIccid(null);
                                }
                            });
                        }

                        @Override
                        public void onResponse(Device4GCardInfo device4GCardInfo) {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.dismissLoadingDialog();
                                    showIccid(device4GCardInfo);
                                }
                            });
                        }
                    });
                }
            }
            // In LAN-password mode the QR entry is hidden and no QR data is loaded.
            if (mActivity.mIsLanPassMode) {
                binding.tvViewDeviceQr.setVisibility(View.GONE);
            } else {
                // The cache is keyed by the login handle's device ID, not by mDeviceInfo's.
                mQRInfoFormLocalCache = SPUtil.getQrContentFromLocal(mActivity, String.valueOf(mActivity.mLoginHandle.getnDeviceID()));

                if (GlobalDefines.sDeviceConfigure != null && GlobalDefines.sDeviceConfigure.getDeviceXParam() != null && GlobalDefines.sDeviceConfigure.getDeviceXParam().getHasQRInfo() == 1) {
                    if (mActivity.mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        // Prefetches server QR data only when no usable cache exists; the field is
                        // cleared first so a stale value is never shown.
                        if (mQRInfoFormLocalCache == null || mQRInfoFormLocalCache.startsWith("QRRESULT^111^")) {
                            mQRInfoFormDevConfig = null;
                            // This prefetch is silent: failures, bad replies and a mismatched ID
                            // leave the field null, and the click handler then tries again with a
                            // loading dialog.
                            OkHttpUtil.getIoTQRInfo(mActivity.mDeviceInfo.getnDevID(), new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        String strBody = null;
                                        if (response.body() != null) {
                                            strBody = response.body().string();
                                        }
                                        LogUtil.d("DeviceConfigSettingDevcieInfoFragment", "initViews-getIoTQRInfo-onResponse: hasBody=" + (strBody != null));
                                        if (strBody == null) {
                                            return;
                                        }
                                        try {
                                            JSONObject objResp = new JSONObject(strBody);
                                            int result = objResp.getInt("result");
                                            int errorCode = objResp.getInt("error_code");
                                            if (result == 0 && errorCode == 0) {
                                                JSONObject data = objResp.getJSONObject("data");

                                                JSONObject data2 = objResp.optJSONObject("data2");

                                                int deviceId = data.getInt("did");
                                                if (mActivity == null || mActivity.mDeviceInfo == null || !(deviceId == mActivity.mDeviceInfo.getnDevID())) {
                                                    return;
                                                }
                                                String lanPass = data.optString("lanpass");
                                                String fastPin = data.optString("fastpin");
                                                int type = DeviceQR.getDevModelId(GlobalDefines.sDeviceConfigure.getDeviceXParam().getModelId());
                                                int n = GlobalDefines.sDeviceConfigure.getDeviceXParam().getConfigList();
                                                int s = GlobalDefines.sDeviceConfigure.getDeviceXParam().getSelected();
                                                int productLineId = 1;
                                                int subProductId = 0;
                                                if (data2 != null) {
                                                    // 产品线
                                                    productLineId = data2.optInt("product_line");
                                                    // 型号id
                                                    type = data2.optInt("m_id");
                                                    // 子产品id
                                                    subProductId = data2.optInt("spid");
                                                    // 联网能力
                                                    n = data2.optInt("network_power");
                                                    // 优先联网方式
                                                    s = data2.optInt("network_select");
                                                }
                                                mQRInfoFormDevConfig = GlobalDefines.createDeviceQRInfoIoT(mActivity.mDeviceInfo.getnDevID(),
                                                        productLineId, subProductId, type, n, s, fastPin, lanPass);
                                                updateSubProductIdAndConfigNetWayList(mActivity.mDeviceInfo.getnDevID(), subProductId, n);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        response.close();
                                    }
                                }
                            });
                        }
                    } else {
                        // Devices before the new platform get their QR content built at once from
                        // the configuration, with no request.
                        mQRInfoFormDevConfig = GlobalDefines.createDeviceQRInfo(mActivity.mDeviceInfo.getnDevID(), GlobalDefines.sDeviceConfigure.getDeviceXParam().getModelId(),
                                GlobalDefines.sDeviceConfigure.getDeviceXParam().getConfigList(), GlobalDefines.sDeviceConfigure.getDeviceXParam().getSelected());
                    }
                }
                // The QR entry stays visible even when no configuration exists, because the click
                // handler can still build a generic code.
                binding.tvViewDeviceQr.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the sub-product ID to the device manager only when it is non-zero, the device has a
     * database record and the stored value is different.
     */
    private void updateSubProductId(int deviceId, int subProductId) {
        if (subProductId != 0) {
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mActivity.mDeviceInfo.getnDevID());
            if (deviceInfo != null) {
                // 判断下更新的子产品id是否与设备现有的子产品id一样
                if (deviceInfo.getSubProductId() != subProductId) {
                    DeviceManager.getInstance().updateSubProductId(deviceId, subProductId);
                }
            }
        }
    }

    /**
     * A sub-product ID of 0 means the reply carried none, so nothing is written, not even a
     * changed network-method list.
     */
    private void updateSubProductIdAndConfigNetWayList(int deviceId, int subProductId, int configNetWayList) {
        if (subProductId != 0) {
            // The record is looked up by the host's current device ID, not by the deviceId
            // parameter; callers pass the same ID.
            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mActivity.mDeviceInfo.getnDevID());
            if (deviceInfo == null) {
                return;
            }
            // 判断下更新的子产品id和联网方式是否与设备现有的子产品id和联网方式一样
            if (deviceInfo.getSubProductId() != subProductId && deviceInfo.getConfigNetWayList() != configNetWayList) {
                // Both values differ: one combined database update. Otherwise only the value that
                // differs is written. Example: stored sub-product 5 and list 3, new 5 and 7, gives
                // only updateConfigNetWayList.
                DatabaseManager.updateSubProductIdAndConfigNetWayList(deviceId, subProductId, configNetWayList);
            } else if (deviceInfo.getSubProductId() != subProductId) {
                DeviceManager.getInstance().updateSubProductId(deviceId, subProductId);
            } else if (deviceInfo.getConfigNetWayList() != configNetWayList) {
                DatabaseManager.updateConfigNetWayList(deviceId, configNetWayList);
            }
        }
    }

    public static DeviceConfigSettingDevcieInfoFragment newInstance() {
        return new DeviceConfigSettingDevcieInfoFragment();
    }

    /**
     * Shows the ICCID of the first card entry when there is one with a non-null ICCID; any other
     * input, null included, hides the row.
     */
    private void showIccid(Device4GCardInfo device4GCardInfo) {
        if (device4GCardInfo != null && device4GCardInfo.getData() != null &&
                device4GCardInfo.getData().size() > 0 &&
                device4GCardInfo.getData().get(0).getIccid() != null) {
            binding.tvDeviceIccid.setText(device4GCardInfo.getData().get(0).getIccid());
            binding.clConfigDeviceIccid.setVisibility(View.VISIBLE);
        } else {
            binding.clConfigDeviceIccid.setVisibility(View.GONE);

        }
    }

    /**
     * Opens the nickname dialog and on confirm saves the name through the LAN device table or the
     * device manager, then reopens the home page so the list refreshes.
     */
    private void modifyDeviceNickName() {
        if (mCommonInputDialog == null) {
            // A name equal to the numeric ID is prefilled as empty; since the dialog is built only
            // once, later openings keep this first prefill.
            String content = ("" + mActivity.mDeviceInfo.getnDevID()).equals(mActivity.mDeviceInfo.getStrName()) ? "" : mActivity.mDeviceInfo.getStrName();
            // Input type 3, a 16-character limit and the first-field filter are settings of
            // CommonInputDialog.
            mCommonInputDialog = new CommonInputDialog(mActivity)
                    .setType(3)
                    .setDialogTitle(R.string.str_device_nickname)
                    .setEtText(content)
                    .setEtHint(R.string.str_input_device_nickname_desc)
                    .setEtTextMaxLength(16)
                    .setFiltersEditText1(true)
                    .setClickListener(new CommonInputDialog.IClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int type, String... etText) {
                            LogUtil.d(TAG, "onClick() called with: dialog = [" + dialog + "], type = [" + type + "], etText = [" + etText + "]");

                            // Only the positive button saves; any other button just dismisses the
                            // dialog at the end.
                            if (type == DialogInterface.BUTTON_POSITIVE) {
                                String content = etText.length > 0 ? etText[0] : "";
                                if (mActivity.mDeviceInfo != null) {
                                    final DeviceInfo deviceInfo = mActivity.mDeviceInfo;
                                    // The trimmed name is set on the host's shared DeviceInfo
                                    // object before saving, so it changes in memory even if the
                                    // save below fails.
                                    deviceInfo.setStrName(content.trim());
                                    LogUtil.d(TAG, "content=" + content);
                                    // LAN-password devices are saved in the LAN table, and the
                                    // reload flag marks the LAN list for reloading. The home page
                                    // gets the same extras as the normal path plus the LAN-mode
                                    // flag, and the host finishes.
                                    if (mActivity.mIsLanPassMode) {
                                        GlobalDefines.sIsNeedReloadLanDeviceList = true;
                                        LogUtil.d(TAG, "modifyDeviceNickName-onClick: updateNicknameRet=" + DeviceManager.getInstance().updateLanDeviceNickname(mActivity.mDeviceInfo.getnDevID(), content.trim()));
                                        Intent intent = new Intent(mActivity, HomePageActivity.class);
                                        intent.putExtra("KEY_REFRESH_LIST", true);
                                        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICEID", deviceInfo.getnDevID());
                                        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", deviceInfo.getStrUsername());
                                        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", deviceInfo.getStrPassword());
                                        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_NICKNAME", deviceInfo.getStrName());
                                        intent.putExtra("KEY_REFRESH_LIST_DEVICE_MODEL", deviceInfo.getDeviceModel());
                                        intent.putExtra("KEY_REFRESH_LIST_GROUP_ID", deviceInfo.getnGroupId());
                                        intent.putExtra("KEY_REFRESH_LIST_AFTER_MODIFY_DEVICE", true);
                                        intent.putExtra("KEY_PLATFORM_TYPE", deviceInfo.getPlatformType());
                                        intent.putExtra("KEY_REFRESH_LIST_IS_LAN_PASS_MODE", true);
                                        mActivity.startActivity(intent);
                                        mActivity.finish();
                                        return;
                                    }
                                    // getInstance can throw IllegalStateException here; it is
                                    // caught and logged, leaving the manager null.
                                    DeviceManager deviceManager = null;
                                    try {
                                        deviceManager = DeviceManager.getInstance();
                                    } catch (IllegalStateException e) {
                                        LogUtil.d(TAG, e);
                                        e.printStackTrace();
                                    }
                                    // This return also skips the dismiss at the end, so the dialog
                                    // stays open.
                                    if (deviceManager == null) {
                                        return;
                                    }
                                    // Only a result of 0 leads on to the sync update and
                                    // navigation; any other result only dismisses the dialog.
                                    int result = deviceManager.modifyDeviceFromManually(deviceInfo);
                                    LogUtil.d(TAG, result);
                                    if (result == 0) {
                                        // The sync code is set to 2 unless it is already 1, so an
                                        // existing 1 is kept.
                                        if (DeviceManager.getInstance().getSynchronizedCode(deviceInfo.getnDevID()) != 1) {
                                            DeviceManager.getInstance().updateSynchronizedCode(deviceInfo.getnDevID(), 2);
                                        }

                                        LogUtil.d(TAG, "content=" + content);
                                        // The home page receives the edited device's ID,
                                        // credentials, new name, model, group and platform, so it
                                        // can refresh that one entry.
                                        Intent intent = new Intent(mActivity, HomePageActivity.class);
                                        intent.putExtra("KEY_REFRESH_LIST", true);
                                        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICEID", deviceInfo.getnDevID());
                                        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", deviceInfo.getStrUsername());
                                        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", deviceInfo.getStrPassword());
                                        intent.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_NICKNAME", deviceInfo.getStrName());
                                        intent.putExtra("KEY_REFRESH_LIST_DEVICE_MODEL", deviceInfo.getDeviceModel());
                                        intent.putExtra("KEY_REFRESH_LIST_GROUP_ID", deviceInfo.getnGroupId());
                                        intent.putExtra("KEY_REFRESH_LIST_AFTER_MODIFY_DEVICE", true);
                                        intent.putExtra("KEY_PLATFORM_TYPE", deviceInfo.getPlatformType());
                                        mActivity.startActivity(intent);
                                        mActivity.finish();
                                    }
                                }
                            }
                            // Reached after a failed save, a non-positive button, or a null
                            // device; successful saves finish the host instead.
                            dialog.dismiss();
                        }
                    });
        }
        mCommonInputDialog.show();
    }

    //二维码展示
    private void showSaveQRCodeTips(DeviceInfo deviceInfo, String qrInfoFormDevConfig) {
        // An empty or null QR string is replaced by generic content built from the device ID, so
        // the dialog always has something to show.
        String did = String.valueOf(deviceInfo.getnDevID());
        String content = TextUtils.isEmpty(qrInfoFormDevConfig) ? GlobalDefines.create4GDeviceQRCodeContent(String.valueOf(deviceInfo.getnDevID())) : qrInfoFormDevConfig;

        new SaveQRCodeDialog(mActivity).setContent(1, did, content)
                .setOnClickSave(dialog -> {
                    dialog.dismiss();

                    // Kept in fields because checkPermissionStorage takes no arguments and may be
                    // called again after the permission prompt.
                    mStrDeviceId = did;
                    mQRContent = content;
                    checkPermissionStorage();
                }).setOnClickCancel(dialog -> {
                    dialog.dismiss();
                }).show();
    }

    /**
     * ID and QR content for a pending save, set in the save click just before
     * checkPermissionStorage runs.
     */
    private String mStrDeviceId, mQRContent;

    /**
     * EasyPermissions calls this method again once the permission request with code 114 is
     * granted, so the save resumes with the stored fields.
     */
    @AfterPermissionGranted(114)
    private void checkPermissionStorage() {
        // Saves only when the storage check passes; otherwise nothing is saved until the method
        // runs again after the grant.
        if (checkPermissionForSaveQRCode(mActivity)) {
            // 有权限，直接保存
            mActivity.saveQrCode(1, mStrDeviceId, mQRContent);
        }
    }
}
