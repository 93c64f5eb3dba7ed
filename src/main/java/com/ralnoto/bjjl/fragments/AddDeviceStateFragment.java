/*
 * Drives the add-device result screen: mShowType picks the title, icon, tips and the actions of
 * the two main buttons, and initPage re-renders the screen whenever a query result changes that
 * type. For show type 11, a tap starts a chain of Handler messages through mBaseFragmentHandler: a
 * 4G flow query (10180), then a 4G type query (10181), then either a recharge prompt or an
 * online-status query. The online-status query is either the IoT query or the older thread that
 * answers with 10182, and both can move the screen to show type 10. From show type 10, a tap
 * fetches a bind token on the new platform, or otherwise logs in and adds the device through
 * 10407, addDevice and checkPwd. checkPwd may start an activation thread whose 10172 result leads
 * to the nickname page or the pre-record page. The two counters mGetBindTokenId and
 * mQueryDeviceOnlineId are shared with the network callbacks, so a result whose request is no
 * longer current is dropped.
 */
package com.ralnoto.bjjl.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.AuthorizeActivity;
import com.ralnoto.bjjl.activities.CaptureActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceExistBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.ConfigNetResetDevTipDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.CustomViewUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in plain fields set by the private constructor and not in fragment arguments.
 * The layout is the FragmentAddDeviceExistBinding inflated by BaseFragment, which calls initViews
 * and then initPage.
 */
public class AddDeviceStateFragment extends BaseFragment<FragmentAddDeviceExistBinding> {
    private static final String TAG = "AddDeviceStateFragment";
    /**
     * Assigned in onAttach by casting the context, so this fragment can only be attached to an
     * AddDeviceActivity. Every button, dialog and query below goes through it.
     */
    private AddDeviceActivity mActivity;
    private int mDeviceID;
    private int mPlatform;
    /**
     * Compared with 8 in several branches, and that value changes the button visibility, the APN
     * entry and which online query runs. It is passed on unchanged to the APN, online and
     * troubleshooting fragments and to configAgain.
     */
    private int mSelected;
    /**
     * Selects both the layout built by initPage and what the buttons do in onClicked. The code
     * handles the values 9, 10, 11, 13, 15, 17, 18 and 37. The online queries can rewrite it at
     * runtime to 10 or 11, followed by a fresh initPage.
     */
    private int mShowType;
    private String mBindToken;
    private String mFastPin;
    private String qrModel;
    /**
     * Used only as a bit set here. The check (mSupportConfig & 8) == 8 tests a single bit, so a
     * value of 12 passes and a value of 4 does not.
     */
    private int mSupportConfig;
    private boolean mIsRepeaterStation = false;
    /**
     * Generation counter for bind-token requests. Each request captures the value it was started
     * with, and cancelling the loading dialog increments the counter, so every pending callback
     * sees a mismatch and returns without touching the UI.
     */
    private int mGetBindTokenId;
    /**
     * Generation counter for the IoT online-status query. It is bumped before each query, on
     * dialog cancel and in onStop, so a reply that arrives after any of these is ignored by the
     * posted runnable.
     */
    private int mQueryDeviceOnlineId;

    /**
     * Leaves every field at its default. mDeviceID is then 0, so initPage keeps the device-name
     * block as the layout defines it, and mShowType 0 matches none of its branches.
     */
    public AddDeviceStateFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context that is not an AddDeviceActivity fails here with a ClassCastException during
        // attach.
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    public void initViews(View rootView) {
        initPage();
    }

    /**
     * Only reached through newInstance. The values are copied into fields, and initPage and
     * onClicked read them later.
     */
    private AddDeviceStateFragment(int nDeviceID, int nPlatform, int nSelected, int nShowType, String bindToken, String fastPin, String qrModel, int nSupportConfig, boolean isRepeaterStation) {
        this.mDeviceID = nDeviceID;
        this.mPlatform = nPlatform;
        this.mSelected = nSelected;
        this.mShowType = nShowType;
        this.mBindToken = bindToken;
        this.mFastPin = fastPin;
        this.qrModel = qrModel;
        this.mSupportConfig = nSupportConfig;
        this.mIsRepeaterStation = isRepeaterStation;
    }

    /**
     * The only way the code builds a fully configured instance. The parameters map one to one onto
     * the fields in the same order.
     */
    public static AddDeviceStateFragment newInstance(int nDeviceID, int nPlatform, int nSelected, int nShowType, String bindToken, String fastPin, String qrModel, int nSupportConfig, boolean nIsRepeaterStation) {
        return new AddDeviceStateFragment(nDeviceID, nPlatform, nSelected, nShowType, bindToken, fastPin, qrModel, nSupportConfig, nIsRepeaterStation);
    }

    @Override
    protected int[] bindClickId() {
        // BaseFragment routes clicks on these six view IDs to onClicked. Adding a clickable view
        // needs its ID here as well as a branch there.
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_view_device, R.id.tv_share_device, R.id.tv_config_net_again, R.id.tv_top_tips, R.id.tv_top_sub_tips};
    }

    @Override
    protected void onClicked(View view) {
        // Clicks refused by CanClickUtil.isCanClick(500) are dropped before any branch runs, so
        // repeated taps do not start a second request or push a second page.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        // Only acts when the fragment currently in fl_add_device_container is an
        // AddDeviceStateFragment. Clicks arriving while another page is shown on top fall through
        // to the warning log.
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentById(R.id.fl_add_device_container);
        if(null != fragment && fragment instanceof AddDeviceStateFragment){
            int id = view.getId();
            if (id == R.id.btn_left_common_top_bar) {
                mActivity.popFragment();
            } else if (id == R.id.tv_view_device) {
                // The main button's action depends on mShowType. Show types 9 and 18 go to the
                // device list, 13 adds the device and opens the player, 15 restarts network setup
                // with mode 16, and 10 on the new platform fetches a bind token. The remaining
                // types are handled in the branches below.
                if (mShowType == 9 || mShowType == 18) {
                    // 跳转设备页
                    viewDevice(mIsRepeaterStation);
                } else if (mShowType == 13) {
                    //打开设备
                    addDeviceAndOpenPlayer();
                } else if (mShowType == 15) {
                    // 跳转配网弹窗
                    mActivity.configAgain(16);
                } else if(mShowType == 10 && mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalConfiguration.sIsSupportNewPlatform){
                    // 获取bindtoken
                    getBindToken(++mGetBindTokenId);
                } else if(mShowType == 11){
                    // Show type 11 begins the 4G check. The loading dialog's cancel stops the flow
                    // query, and the reply comes back as message 10180 on mBaseFragmentHandler.
                    mActivity.showLoadingDialog(false, "", () -> mActivity.stopQuery4GFlow());
                    mActivity.query4GFlow(mBaseFragmentHandler, String.valueOf(mDeviceID));
                } else if(mShowType == 17){
                    // Show type 17 closes this activity and also any open CaptureActivity tracked
                    // by ActivityManager, returning past the scan screen.
                    mActivity.finish();
                    ActivityManager.getActivityManager().finishActivity(CaptureActivity.class.getName());
                } else if(mShowType == 37){
                    // Show type 37 asks for a device reset first. The confirm handler in
                    // showResetTipDialog decides whether to query online status or rerun network
                    // setup.
                    showResetTipDialog();
                } else {
                    // Every other show type, including 10 on the old platform, adds the device
                    // with the default "admin" account and an empty password. The host name is
                    // built from the device ID and a fixed suffix.
                    DeviceInfo deviceInfo = new DeviceInfo(-1, mDeviceID, "", "192.168.1.1", 8800,
                            "admin", "", "", mDeviceID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                    // With the authorize guide enabled, the device is logged in first and the
                    // result arrives as message 10407. Otherwise the activity adds the device
                    // directly with no login.
                    if (GlobalConfiguration.sIsSupportDeviceAuthorizeGuide) {
                        mActivity.showLoadingDialog(false, "", () -> mActivity.stopLoginThread());
                        mActivity.startLoginThread(mBaseFragmentHandler, deviceInfo);
                    } else {
                        mActivity.addDeviceDirect(deviceInfo);
                    }
                }
            } else if (id == R.id.tv_share_device) {
                // 分享给朋友
                shareDevice();
            } else if (id == R.id.tv_config_net_again) {
                // The secondary button also branches on mShowType. For show type 9, a repeater
                // station opens the repeater offline page with the scanned QR and the bind token,
                // and any other device gets the reset tip dialog.
                if (mShowType == 9) {
                    if (mIsRepeaterStation) {
                        AddDeviceRepeaterStationOfflineFragment.Param param = new AddDeviceRepeaterStationOfflineFragment.Param();
                        param.deviceQR = mActivity.mDeviceQR;
                        param.bindToken = mBindToken;
                        mActivity.addFragmentToBackStack(AddDeviceRepeaterStationOfflineFragment.newInstance(param));
                    } else {
                        showResetTipDialog();
                    }
                } else if (mShowType == 13 || mShowType == 15) {
                    // Show types 13 and 15 use the same login-or-direct-add path as the main
                    // button's default case.
                    DeviceInfo deviceInfo = new DeviceInfo(-1, mDeviceID, "", "192.168.1.1", 8800,
                            "admin", "", "", mDeviceID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                    if (GlobalConfiguration.sIsSupportDeviceAuthorizeGuide) {
                        mActivity.showLoadingDialog(false, "", () -> mActivity.stopLoginThread());
                        mActivity.startLoginThread(mBaseFragmentHandler, deviceInfo);
                    } else {
                        mActivity.addDeviceDirect(deviceInfo);
                    }
                } else if (mShowType == 17) {
                    // For show type 17, the secondary button is the online-service entry, and
                    // opens the feedback URL in H5PayActivity with mode 6.
                    H5PayActivity.actionStart(mActivity, OkHttpUtil.getFeedbackUrl(mActivity, 2), 6);
                } else if (mShowType == 11 && mPlatform < Defines.DEVICE_PLATFORM_TYPE_NEW && mSelected == 8 && GlobalConfiguration.sIsSupportAPNConfig) {
                    // Old platform with mSelected 8 and APN support goes to APN setup. This
                    // matches the str_apn_setting text that initPage gives this button in that
                    // case.
                    mActivity.addFragmentToBackStack(AddDeviceAPNFragment.newInstance(mDeviceID, mPlatform, mSelected, mBindToken, mFastPin, qrModel, mSupportConfig));
                } else if (mShowType == 11 && mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalConfiguration.sIsSupportNewPlatform && ((mSupportConfig & 8) == 8) && GlobalConfiguration.sIsSupportAPNConfig) {
                    // New-platform devices reach APN setup only when bit 8 of mSupportConfig is
                    // set and APN is supported. This mirrors the initPage branch that labels this
                    // button str_apn_setting.
                    mActivity.addFragmentToBackStack(AddDeviceAPNFragment.newInstance(mDeviceID, mPlatform, mSelected, mBindToken, mFastPin, qrModel, mSupportConfig));
                } else {
                    // 配网
                    mActivity.addDeviceType = 0;
                    // Resets addDeviceType to 0 before the activity checks the camera permission,
                    // so the scan that follows starts a new add from scratch.
                    mActivity.checkPermissionCamera();
                }
            } else if (id == R.id.tv_top_tips) {
            } else if (id == R.id.tv_top_sub_tips) {
                // Only the old-platform APN case reacts to a tap on the sub-tip view. The same
                // condition as the secondary button is checked again.
                if (mShowType == 11 && mPlatform < Defines.DEVICE_PLATFORM_TYPE_NEW && mSelected == 8 && GlobalConfiguration.sIsSupportAPNConfig) {
                    mActivity.addFragmentToBackStack(AddDeviceAPNFragment.newInstance(mDeviceID, mPlatform, mSelected, mBindToken, mFastPin, qrModel, mSupportConfig));
                }
            }
        } else {
            // Reached when the container shows a different kind of fragment; the click is only
            // logged.
            LogUtil.w("xdt_test_20211229", "不是AddDeviceStateFragment点的");

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Invalidates any IoT online query still in flight, so its reply cannot re-render a page
        // that is no longer visible.
        mQueryDeviceOnlineId++;
    }

    private void addDeviceAndOpenPlayer() {
        LogUtil.d(TAG, "run: addDeviceAndOpenPlayer");
        // Adds the device under "admin" with an empty password. The returned code picks the
        // outcome in the switch below.
        int iRet = DeviceManager.getInstance().addDeviceFromManually(String.valueOf(mDeviceID), "admin", "");
        // Any sync code other than 1 is overwritten with 2, so a code already at 1 is never
        // lowered by this add.
        if (DeviceManager.getInstance().getSynchronizedCode(mDeviceID) != 1) {
            DeviceManager.getInstance().updateSynchronizedCode(mDeviceID, 2);
        }
        // Code 0 opens the home page and asks it to refresh the list and open the player. Code 1
        // reports an invalid ID, code 2 an invalid username, and code 3 jumps to the device list
        // as viewDevice does. Any other value shows the generic failure toast.
        switch (iRet) {
            case 0:
                Intent intentHome = new Intent(mActivity, HomePageActivity.class);
                intentHome.putExtra("KEY_REFRESH_LIST", true);
                intentHome.putExtra("KEY_NEW_ADD_DEVICE", true);
                intentHome.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICEID", mDeviceID);
                intentHome.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", "admin");
                intentHome.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", "");
                intentHome.putExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_NICKNAME", "");
                intentHome.putExtra("KEY_IS_OPEN_PLAYER", true);
                // The QR content is forwarded only when a QR object exists and was not built by
                // splicing. Otherwise the home page receives no KEY_DEVICE_QR_CONTENT extra.
                if (mActivity.mDeviceQR != null && !mActivity.mDeviceQR.isSplicingCreate()) { //拼接过没有动态密码的不传
                    LogUtil.i("xdt_test_20211209", "mActivity.mDeviceQR.getContent() = " + mActivity.mDeviceQR.getContent());
                    intentHome.putExtra("KEY_DEVICE_QR_CONTENT", mActivity.mDeviceQR.getContent());
                } else {
                    LogUtil.i("xdt_test_20211209", "mActivity.mDeviceQR.getContent() = null");
                }
                intentHome.putExtra("KEY_DEVICE_ID", mDeviceID);
                mActivity.startActivity(intentHome);
                mActivity.finish();
                break;
            case 1:
                mActivity.showToast(getString(R.string.str_device_id_invalid), Toast.LENGTH_SHORT);
                break;
            case 2:
                mActivity.showToast(getString(R.string.str_device_username_invalid), Toast.LENGTH_SHORT);
                break;
            case 3:
                viewDevice(false);
                break;
            default:
                mActivity.showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
                break;
        }
    }

    private void addDevice(boolean checkPassword, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        LogUtil.i(TAG, "run: addDeviceAndFinish deviceInfo=" + deviceInfo + ",loginHandle=" + loginHandle);
        // Stores the device, then corrects its model from the scanned QR before the sync code and
        // the page choice. This is why qrModel is checked right after the add.
        int iRet = DeviceManager.getInstance().addDeviceFromManually(deviceInfo);
        // The stored model is replaced when it is null, empty, the literal text "null", or differs
        // from qrModel. For example, a stored "A1" with QR model "B2" is overwritten, while a
        // matching "B2" is left alone.
        if (qrModel != null) {
            DeviceInfo devInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceInfo.getnDevID());
            if (devInfo != null) {
                if (devInfo.getModel() == null || devInfo.getModel().isEmpty()
                    || "null".equals(devInfo.getModel()) || !devInfo.getModel().equals(qrModel)) {
                    DeviceManager.getInstance().updateDeviceStrModel(deviceInfo.getnDevID(), qrModel);
                }
            }
        }
        if (DeviceManager.getInstance().getSynchronizedCode(mDeviceID) != 1) {
            DeviceManager.getInstance().updateSynchronizedCode(mDeviceID, 2);
        }
        switch (iRet) {
            case 0:
                // For result 0, checkPassword decides the next step. false goes straight to the
                // nickname page, and true lets checkPwd look for the default admin account with an
                // empty password.
                if (!checkPassword) {
                    nextPage(NewDeviceSetNicknameFragment.newInstance(), deviceInfo, loginHandle);
                } else {
                    checkPwd(deviceInfo, loginHandle);
                }
                break;
            case 1:
                mActivity.showToast(getString(R.string.str_device_id_invalid), Toast.LENGTH_SHORT);
                break;
            case 2:
                mActivity.showToast(getString(R.string.str_device_username_invalid), Toast.LENGTH_SHORT);
                break;
            case 3:
                viewDevice(false);
                break;
            default:
                mActivity.showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
                break;
        }
    }

    public void backMethod() {
        mActivity.finish();
    }

    private void initPage() {
        // 确保页面元素尚未被释放
        if (binding == null) {
            return;
        }
        // A device ID of 0 means none was given, so the name line and the existing-device block
        // keep the visibility the layout defines.
        if (mDeviceID != 0) {
            binding.tvDeviceName.setText(getResources().getString(R.string.str_save_qrcode_device_id, String.valueOf(mDeviceID)));
            binding.clAddDeviceExistLayout.setVisibility(View.VISIBLE);
        }
        // The optional sub-tips are hidden first, because a later branch shows only the ones it
        // uses.
        binding.tvTopSubTips1.setVisibility(View.GONE);
        binding.tvTopSubTips2.setVisibility(View.GONE);
        binding.tvTopSubTips3.setVisibility(View.GONE);
        binding.tvTopSubTips4.setVisibility(View.GONE);
        binding.tvTroubleshootingAssistant.setVisibility(View.GONE);
        if (mShowType == 11) {
            if (mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalConfiguration.sIsSupportNewPlatform) {
                // New platform with bit 8 of mSupportConfig set shows the numbered not-ready
                // checklist, the troubleshooting link and APN setup. Without the bit, the plain
                // disconnected layout with the Ethernet hint is shown.
                if ((mSupportConfig & 8) == 8) {
                    binding.tvTopTitle.setText(R.string.device_not_ready);
                    binding.tvTopTips.setText(R.string.device_not_ready_desc);
                    binding.tvTopSubTips.setVisibility(View.GONE);
                    // index numbers the visible tips in order, so the numbers stay consecutive.
                    // With APN support and a non-domestic account the tips read 1 to 4. Without
                    // APN support the fourth tip takes number 3.
                    int index = 1;
                    CustomViewUtil.setPortionTextColor(mAttachActivity, binding.tvTopSubTips1, getString(R.string.device_not_ready_desc1, index++), getString(R.string.device_not_ready_desc1_span), R.color.color_invariant_FFF94956);
                    binding.tvTopSubTips1.setVisibility(View.VISIBLE);
                    CustomViewUtil.setPortionTextColor(mAttachActivity, binding.tvTopSubTips2, getString(R.string.device_not_ready_desc2, index++), getString(R.string.device_not_ready_desc2_span), R.color.color_invariant_FFF94956);
                    binding.tvTopSubTips2.setVisibility(View.VISIBLE);
                    if (GlobalConfiguration.sIsSupportAPNConfig) {
                        CustomViewUtil.setPortionTextClick(mAttachActivity, binding.tvTopSubTips3, getString(R.string.device_not_ready_desc3, index++), getString(R.string.device_not_ready_desc3_span), R.color.ColorBlue, new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                mActivity.addFragmentToBackStack(AddDeviceAPNFragment.newInstance(mDeviceID, mPlatform, mSelected, mBindToken, mFastPin, qrModel, mSupportConfig));
                            }
                        });
                        binding.tvTopSubTips3.setVisibility(View.VISIBLE);
                    } else {
                        binding.tvTopSubTips3.setVisibility(View.GONE);
                    }
                    // The extra tip is shown only for non-domestic accounts. Its view was already
                    // hidden at the top of initPage, so no else branch is needed.
                    if (!GlobalDefines.isDomesticAccount()) {
                        binding.tvTopSubTips4.setText(getString(R.string.device_not_ready_desc4, index++));
                        binding.tvTopSubTips4.setVisibility(View.VISIBLE);
                    }
                    // The troubleshooting link passes all of this fragment's setup values,
                    // including the repeater flag, so the assistant can continue the same add.
                    CustomViewUtil.setPortionTextClick(mAttachActivity, binding.tvTroubleshootingAssistant, getString(R.string.device_not_ready_troubleshooting_assistant), getString(R.string.device_not_ready_troubleshooting_assistant_span), R.color.ColorBlue, new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            AddDeviceTroubleshootingAssistantFragment.Param param = new AddDeviceTroubleshootingAssistantFragment.Param(mDeviceID, mPlatform, mSelected, mBindToken, mFastPin, qrModel, mSupportConfig, mIsRepeaterStation);
                            AddDeviceTroubleshootingAssistantFragment fragment = AddDeviceTroubleshootingAssistantFragment.newInstance(param);
                            mActivity.addFragmentToBackStack(fragment);
                        }
                    });
                    binding.tvTroubleshootingAssistant.setVisibility(View.VISIBLE);
                    binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_bind);
                    binding.tvViewDevice.setText(R.string.refresh_device_status);
                    // The secondary button is labelled for APN setup only when APN is supported.
                    // This matches onClicked, which sends this case to AddDeviceAPNFragment under
                    // the same conditions.
                    binding.tvConfigNetAgain.setText(GlobalConfiguration.sIsSupportAPNConfig ? R.string.str_apn_setting : R.string.add_other_device);

                } else {
                    binding.tvTopTitle.setText(R.string.device_disconnected);
                    binding.tvTopTips.setText(getString(R.string.device_online_can_add));
                    binding.tvTopSubTips.setText(R.string.device_offline_tips_eth);
                    binding.tvTopSubTips.setTextColor(getResources().getColor(R.color.ColorSecondary));
                    binding.tvTopSubTips.setVisibility(View.VISIBLE);
                    binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_offline);
                    binding.tvViewDevice.setText(R.string.refresh_device_status);
                    binding.tvConfigNetAgain.setText(R.string.add_other_device);
                }
                binding.tvConfigNetAgain.setVisibility(View.VISIBLE);
            } else {
                // Old platform, or new platform without support: the offline layout varies with
                // APN support. Without it, the secondary button is shown only for overseas builds,
                // labelled add_other_device.
                if (!GlobalConfiguration.sIsSupportAPNConfig) {
                    binding.tvTopTitle.setText(R.string.device_offline);
                    binding.tvTopTips.setVisibility(View.GONE);
                    CustomViewUtil.setPortionTextColor(mAttachActivity, binding.tvTopSubTips1, getString(R.string.device_not_ready_desc2, 1), getString(R.string.device_not_ready_desc2_span), R.color.color_invariant_FFF94956);
                    binding.tvTopSubTips1.setVisibility(View.VISIBLE);
                    // The second tip is always numbered 2 here because only one tip comes before
                    // it.
                    if (GlobalConfiguration.sIsOversea) {
                        binding.tvTopSubTips2.setText(getString(R.string.device_not_ready_desc4, 2));
                        binding.tvTopSubTips2.setVisibility(View.VISIBLE);
                    }
                    binding.tvTopSubTips.setVisibility(View.GONE);
                    binding.tvViewDevice.setText(R.string.config_setting_push_refresh);
                    binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_offline);
                    if (GlobalConfiguration.sIsOversea) {
                        binding.tvConfigNetAgain.setText(R.string.add_other_device);
                        binding.tvConfigNetAgain.setVisibility(View.VISIBLE);
                    } else {
                        binding.tvConfigNetAgain.setVisibility(View.GONE);
                    }
                } else {/*支持的 设备离线 可以使用手机4g*/
                    binding.tvTopTitle.setText(R.string.device_offline);
                    binding.tvTopTips.setVisibility(View.GONE);
                    // Same offline layout as above, but the second tip carries a clickable span
                    // that opens APN setup, and the secondary button is labelled str_apn_setting.
                    CustomViewUtil.setPortionTextColor(mAttachActivity, binding.tvTopSubTips1, getString(R.string.device_not_ready_desc2, 1), getString(R.string.device_not_ready_desc2_span), R.color.color_invariant_FFF94956);
                    binding.tvTopSubTips1.setVisibility(View.VISIBLE);
                    CustomViewUtil.setPortionTextClick(mAttachActivity, binding.tvTopSubTips2, getString(R.string.device_not_ready_desc3, 2), getString(R.string.device_not_ready_desc3_span), R.color.ColorBlue, new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            mActivity.addFragmentToBackStack(AddDeviceAPNFragment.newInstance(mDeviceID, mPlatform, mSelected, mBindToken, mFastPin, qrModel, mSupportConfig));
                        }
                    });
                    binding.tvTopSubTips2.setVisibility(View.VISIBLE);
                    if (!GlobalDefines.isDomesticAccount()) {
                        binding.tvTopSubTips3.setText(getString(R.string.device_not_ready_desc4, 3));
                        binding.tvTopSubTips3.setVisibility(View.VISIBLE);
                    }
                    binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_offline);
                    binding.tvViewDevice.setText(R.string.config_setting_push_refresh);
                    binding.tvConfigNetAgain.setText(R.string.str_apn_setting);
                    binding.tvConfigNetAgain.setVisibility(View.VISIBLE);
                }
            }
        } else if (mShowType == 9 || mShowType == 18) {
            // Repeater stations get their own icon. The text for show types 9 and 18 is shared.
            if(mIsRepeaterStation) {
                binding.ivIconContent.setImageResource(R.drawable.icon_repeatersadd_nor_83);
            } else {
                binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_added);
            }
            binding.tvTopTips.setText(R.string.go_to_device_list_view_device);
            binding.tvTopTitle.setText(R.string.device_added);
            binding.tvViewDevice.setText(R.string.view_device);
            // New-platform devices and repeater stations label the secondary button reactivate,
            // and older devices config_net_again. The action behind it is chosen in onClicked.
            if (mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW || mIsRepeaterStation) {
                binding.tvConfigNetAgain.setText(R.string.reactivate);
            } else {
                binding.tvConfigNetAgain.setText(R.string.config_net_again);
            }
            // The secondary button is hidden for show type 18, and for old-platform devices with
            // mSelected 8. For example, show type 9 with mSelected 8 on a new-platform device
            // keeps it visible.
            if ((mSelected == 8 && mPlatform < Defines.DEVICE_PLATFORM_TYPE_NEW) || mShowType == 18) {
                binding.tvConfigNetAgain.setVisibility(View.GONE);
            } else {
                binding.tvConfigNetAgain.setVisibility(View.VISIBLE);
            }
        } else if (mShowType == 37) {
            // Show type 37 shows one activation button and hides the secondary one. That button
            // opens the reset tip dialog.
            binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_bind);
            binding.tvTopTips.setText(R.string.device_not_activation_desc);
            binding.tvTopTitle.setText(R.string.device_not_activation);
            binding.tvViewDevice.setText(R.string.str_activate_device);
            binding.tvConfigNetAgain.setVisibility(View.GONE);
        } else if (mShowType == 15) {
            // Show type 15 offers two setup choices: the main button reruns setup with mode 16,
            // and the secondary one takes the login-or-add path.
            binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_notconnected);
            binding.tvTopTips.setText(R.string.selece_connect_network_tips);
            binding.tvTopTitle.setText(R.string.device_not_connected);
            binding.tvViewDevice.setText(R.string.selece_connect_network_tips_1);
            binding.tvConfigNetAgain.setText(R.string.selece_connect_network_tips_2);
        } else if(mShowType == 10) {
            // Show type 10 is the state reached after an online query succeeds. Only the title
            // differs between platforms, and the main button then adds the device.
            if (mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalConfiguration.sIsSupportNewPlatform) {
                binding.tvTopTitle.setText(R.string.device_connected);
            } else {
                binding.tvTopTitle.setText(R.string.device_is_online);
            }
            binding.tvTopSubTips.setVisibility(View.GONE);
            binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_connected);
            binding.tvTopTips.setText(R.string.add_device_to_device_list);
            binding.tvTopTips.setVisibility(View.VISIBLE);
            binding.tvViewDevice.setText(R.string.str_Add_device);
            binding.tvConfigNetAgain.setText(R.string.add_other_device);
            binding.tvConfigNetAgain.setVisibility(View.VISIBLE);
        } else if(mShowType == 13) {
            binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_hotspot);
            binding.tvTopTips.setText(R.string.qr_code_scan_connect_device_ap_content);
            binding.tvTopTitle.setText(R.string.qr_code_scan_connect_device_ap_title);
            binding.tvViewDevice.setText(R.string.qr_code_scan_connect_device_ap_view_live_preview);
            binding.tvConfigNetAgain.setText(R.string.qr_code_scan_connect_device_ap_add_device);
        } else if (mShowType == 17) {
            // Show type 17 differs for repeater stations, which show the customer-service hint and
            // the online-service button. Other devices hide that button and offer only the return
            // to the device list.
            if (mIsRepeaterStation) {
                binding.ivIconContent.setImageResource(R.drawable.icon_repeaterslock_nor_83);
                binding.tvTopTitle.setText(R.string.device_bound);
                binding.tvTopTips.setText(getString(R.string.device_bound_need_owner_unbind));
                CustomViewUtil.setPortionTextColor(mAttachActivity, binding.tvTopSubTips, getString(R.string.str_contact_online_customer_service), getString(R.string.str_contact_online_customer_service_span), R.color.ColorBlue);
                binding.tvTopSubTips.setVisibility(View.VISIBLE);
                binding.tvViewDevice.setText(R.string.str_confirm);
                binding.tvConfigNetAgain.setText(R.string.online_service);
                binding.tvConfigNetAgain.setVisibility(View.VISIBLE);
            } else {
                binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_bind);
                binding.tvTopTitle.setText(R.string.device_bound_by_other);
                binding.tvTopTips.setText(R.string.pls_contact_owner_or_share);
                binding.tvViewDevice.setText(R.string.back_device_list);
                binding.tvConfigNetAgain.setText(R.string.online_service);
                binding.tvConfigNetAgain.setVisibility(View.GONE);
            }
        }

        LogUtil.i(TAG, "initPage mShowType=" + mShowType);
        // After rendering, show types 9 and 18 dismiss the IM entry and all other types refresh it
        // for this device ID. Re-running initPage after a show-type change updates it too.
        if (mShowType == 9 || mShowType == 18) {
            mActivity.dismissIm();
        } else {
            mActivity.refreshIm(String.valueOf(mDeviceID));
        }
    }

    private void viewDevice(boolean isRepeaterStation) {
        // Opens the home page with a list refresh and the device ID. isRepeaterStation asks it to
        // open repeater management, and this activity is finished so back does not return here.
        Intent intentHome = new Intent(mActivity, HomePageActivity.class);
        intentHome.putExtra("KEY_REFRESH_LIST", true);
        intentHome.putExtra("KEY_DEVICE_ID", mDeviceID);
        intentHome.putExtra("KEY_GO_REPEATER_MANAGE", isRepeaterStation);
        mActivity.startActivity(intentHome);
        mActivity.finish();
    }

    private void shareDevice() {
        LogUtil.i(TAG, "run：shareDevice");
        // Sharing needs the stored device record and a non-empty password. A missing record is
        // only logged, with no feedback to the user.
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mDeviceID);
        if (deviceInfo != null) {
            if (TextUtils.isEmpty(deviceInfo.getStrPassword())) {
                mActivity.showToast(getString(R.string.str_not_set_password), Toast.LENGTH_SHORT);
            } else {
                getShareLink();
            }
        } else {
            LogUtil.i(TAG, "run：shareDevice -> deviceInfo == null");
        }
    }

    private void getShareLink() {
        LogUtil.i(TAG, "run: getShareLink");
        LogUtil.d("WIFI_TAG", "95");

        // Refuses the request up front when GlobalDefines.canRequestDataFromNetwork reports no
        // usable network, showing the network-error toast instead of a loading dialog.
        if (!GlobalDefines.canRequestDataFromNetwork(mActivity)) {
            mActivity.showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
            return;
        }
        // The cancel listener does nothing, so cancelling the dialog does not stop the request,
        // and a late success still opens the share page.
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        OkHttpUtil.getH5Link(mActivity, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "run: getShareLink -> onFailure -> exception: " + e.toString());
                // A cancelled call produces no toast. Only real failures are reported.
                if (!call.isCanceled()) {
                    // 处理请求失败的逻辑
                    handleFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success requires an HTTP success status, a body, and both result and error_code
                // equal to 0 in the JSON. A missing key throws JSONException and is treated as a
                // failure.
                if (response.isSuccessful()) {
                    String responseData = response.body() != null ? response.body().string() : null;
                    LogUtil.i(TAG, "run: getH5Link -> onResponse -> responseData: " + responseData);
                    if (responseData != null && !call.isCanceled()) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            int result = jsonObject.getInt("result");
                            int errorCode = jsonObject.getInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                String link = jsonObject.getString("share_link");
                                if(null != mBaseFragmentHandler)
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The device ID is appended to the returned link as
                                            // one more query parameter. For example, a link ending
                                            // in "?t=1" and device 123 gives "?t=1&device_id=123".
                                            // The activity is finished after the share page opens.
                                            H5PayActivity.actionStart(mActivity, link + "&device_id=" + mDeviceID, 0);
                                            mActivity.finish();
                                        }
                                    });
                            } else {
                                // 处理请求失败的逻辑
                                handleFailure();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e(TAG, "run: getH5Link -> exception: " + e.toString());
                            // 处理异常的逻辑
                            handleFailure();
                        }
                    } else if (!call.isCanceled()) {
                        // 处理请求失败的逻辑
                        handleFailure();
                    }
                } else {
                    // The unsuccessful response is closed here because its body is never read.
                    response.close();
                    if (!call.isCanceled()) {
                        // 处理请求失败的逻辑
                        handleFailure();
                    }
                }
            }

            // Runs on OkHttp's callback thread, so the toast is posted to the fragment handler.
            // Nothing is shown once that handler is null.
            private void handleFailure() {
                if(null != mBaseFragmentHandler)
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                        }
                    });
            }
        });
    }

    private void queryIotDevWanBindChnOnlineStatus(int queryType, int queryDeviceOnlineId, int did) {
        LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus() called with: queryType = [" + queryType + "], queryDeviceOnlineId = [" + queryDeviceOnlineId + "], did = [" + did + "]");
        // Cancelling the loading dialog bumps the generation counter, so the reply is discarded in
        // the runnables below.
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                mQueryDeviceOnlineId++;
            }
        });
        OkHttpUtils.queryIotDevWanBindChnOnlineStatus(did, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "queryIotDevWanBindChnOnlineStatus-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // doSomeOnFail codes -1, -2 and -3 mark a network failure, an HTTP error status
                // and an unparsable body. A server code is passed through as it is.
                doSomeOnFail(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (!response.isSuccessful()) {
                    response.close();
                    doSomeOnFail(-2);
                    return;
                }
                // A cancelled call returns without posting anything, so neither the dialog nor the
                // page is touched from this path.
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                String strBody = null;
                if (response.body() != null) {
                    strBody = response.body().string();
                }
                LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus-onResponse: strBody=" + strBody);

                IotOnlineDeviceBindJsonParse jsonParse = null;
                try {
                    // A Gson exception is swallowed and leaves jsonParse null, and so does a null
                    // body, since Gson returns null for null input. Both end in doSomeOnFail(-3).
                    jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                } catch (Exception e) {

                }
                if (jsonParse == null) {
                    doSomeOnFail(-3);
                    return;
                }
                IotOnlineDeviceBindJsonParse finalJsonParse = jsonParse;
                // The result is applied on the main thread because it changes mShowType and
                // re-renders views.
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops the result if the query was superseded or cancelled. For example,
                        // a query started with id 4 after onStop raised the counter to 5 is
                        // ignored.
                        if (queryDeviceOnlineId != mQueryDeviceOnlineId) {
                            return;
                        }
                        mActivity.dismissLoadingDialog();
                        // Code 7406 always switches to show type 10. Code 7403 switches to show
                        // type 11 only for the reset-dialog query (type 2), and any other code
                        // goes through doSomeOnFail.
                        if (finalJsonParse.getCode() == 7406) {
                            mShowType = 10;
                            initPage();
                        } else if (finalJsonParse.getCode() == 7403) {
                            if (queryType == 2) {
                                mShowType = 11;
                                initPage();
                            }
                        } else {
                            doSomeOnFail(finalJsonParse.getCode());
                        }
                    }
                });
            }

            // For queryType 2 every failure also lands on show type 11. For queryType 1 (the 4G
            // path) a failure only closes the dialog and the page stays as it is.
            private void doSomeOnFail(int errorCode) {
                LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus-doSomeOnFail() called with: errorCode = [" + errorCode + "]");
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queryDeviceOnlineId != mQueryDeviceOnlineId) {
                            return;
                        }
                        mActivity.dismissLoadingDialog();
                        if (queryType == 2) {
                            mShowType = 11;
                            initPage();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取标记
     */
    private void getBindToken(int getBindTokenId) {
        LogUtil.d(TAG, "getBindToken() called with: getBindTokenId = [" + getBindTokenId + "]");
        // The token request starts only inside the runnable passed to queryLocation, so
        // mActivity.mIntCountryCode is read after queryLocation has run it.
        mActivity.queryLocation(new Runnable() {
            @Override
            public void run() {
                mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                        // Cancelling the dialog advances the counter, so every branch below
                        // returns before touching the UI.
                        mGetBindTokenId++;
                    }
                });
                // The first argument is 0 and the country code comes from the activity. The reply
                // is parsed on OkHttp's callback thread and only the UI work is posted.
                OkHttpUtil.getAuthorizeToken(0, mActivity.mIntCountryCode, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.d(TAG, "getAuthorizeToken-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getBindTokenId != mGetBindTokenId) {
                                    return;
                                }
                                mActivity.dismissLoadingDialog();
                                mActivity.showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d(TAG, "getAuthorizeToken-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                        // result and errorCode start at -1, so a failed status, a null body or a
                        // parse error all reach the final else and show the network-error toast.
                        int result = -1;
                        int errorCode = -1;
                        String bindToken = null;
                        if (response.isSuccessful()) {
                            String strBody = null;
                            if (response.body() != null) {
                                strBody = response.body().string();
                            }
                            LogUtil.d(TAG, "getAuthorizeToken-onResponse: " + strBody);
                            if (strBody != null) {
                                try {
                                    JSONObject object = new JSONObject(strBody);
                                    // optInt and optString with fallbacks keep a missing key from
                                    // throwing. A body without bind_token leaves bindToken null
                                    // and fails the success check.
                                    result = object.optInt("result", -1);
                                    errorCode = object.optInt("error_code", -1);
                                    bindToken = object.optString("bind_token", null);
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "getAuthorizeToken parse e=" + e);
                                }
                            }
                        } else {
                            response.close();
                        }
                        // The token is stored on the main thread, only while this request is
                        // still the current one.
                        if (result == 0 && errorCode == 0 && bindToken != null) {
                            final String finalBindToken = bindToken;
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getBindTokenId != mGetBindTokenId || null==mActivity) {
                                        return;
                                    }
                                    mBindToken = finalBindToken;
                                    // The stored token and the current setup values are handed to
                                    // AddDeviceOnlineFragment, which is pushed onto the back
                                    // stack.
                                    mActivity.addFragmentToBackStack(AddDeviceOnlineFragment.newInstance(mDeviceID, mPlatform, mSelected, mShowType, mBindToken, mFastPin, qrModel, mSupportConfig));
                                }
                            });
                        } else if (errorCode == 37001) {
                            // Server codes 37001, 37004 and 37005 each get a specific toast. Any
                            // other non-success code falls back to the network-error toast.
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getBindTokenId != mGetBindTokenId) {
                                        return;
                                    }
                                    mActivity.dismissLoadingDialog();
                                    mActivity.showToast(getString(R.string.str_server_error), Toast.LENGTH_SHORT);
                                }
                            });
                        } else if (errorCode == 37004) {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getBindTokenId != mGetBindTokenId) {
                                        return;
                                    }
                                    mActivity.dismissLoadingDialog();
                                    mActivity.showToast(getString(R.string.device_bound), Toast.LENGTH_SHORT);
                                }
                            });
                        } else if (errorCode == 37005) {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getBindTokenId != mGetBindTokenId) {
                                        return;
                                    }
                                    mActivity.dismissLoadingDialog();
                                    mActivity.showToast(getString(R.string.device_had_bound_other), Toast.LENGTH_SHORT);
                                }
                            });
                        } else {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getBindTokenId != mGetBindTokenId) {
                                        return;
                                    }
                                    mActivity.dismissLoadingDialog();
                                    mActivity.showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void showResetTipDialog() {
        // On confirm, new-platform devices with mSelected 8 run the online query as type 2 under a
        // fresh generation ID, so its result can switch the page to show type 10 or 11. Every
        // other case restarts network setup with mSelected.
        ConfigNetResetDevTipDialog configNetResetDevTipDialog = new ConfigNetResetDevTipDialog(mActivity);
        configNetResetDevTipDialog.setOnClickListener(new ConfigNetResetDevTipDialog.OnClickListener() {
            @Override
            public void onClickConfirm(DialogInterface dialog) {
                dialog.dismiss();
                if (mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalConfiguration.sIsSupportNewPlatform) {
                    if (mSelected == 8) {
                        mQueryDeviceOnlineId++;
                        queryIotDevWanBindChnOnlineStatus(2, mQueryDeviceOnlineId, mDeviceID);
                    } else {
                        mActivity.configAgain(mSelected);
                    }
                } else {
                    mActivity.configAgain(mSelected);
                }
            }
        }).show();
    }
    @Override
    protected void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Receives results that AddDeviceActivity's threads and queries post to
        // mBaseFragmentHandler. msg.what names the operation, arg1 10000 marks success, and arg2
        // carries extra status.
        LogUtil.d(TAG, "handleMessage() called with: msg = [" + msg.toString() + "]");
        int i = msg.what;
        // 10407 is the login result. With success and device info, the device is added with the
        // password check. For show type 10 with mSelected 8, the device is added without it,
        // whatever the login result.
        if (i == 10407) {
            mActivity.dismissLoadingDialog();
            Bundle data = msg.getData();
            DeviceInfo deviceInfo = data == null ? null : data.getParcelable("KEY_LOGIN_DEVICE_INFO");
            LoginHandle loginHandle = data == null ? null : data.getParcelable("KEY_LOGIN_HANDLE");
            if (msg.arg1 == 10000 && deviceInfo != null) {
                addDevice(true, deviceInfo, loginHandle);
            } else if (mShowType == 10 && mSelected == 8) {
                addDevice(false, deviceInfo, loginHandle);
            } else {
                // Otherwise, when device info is present and arg2 is -260 or -261,
                // AuthorizeActivity is started for a result. Its reply comes back in
                // onActivityResult, which adds the device with the returned credentials.
                if(deviceInfo != null && (msg.arg2 == -260 || msg.arg2 == -261)){
                    // 授权验证
                    AuthorizeActivity.actionStartForResult(mActivity, 1, deviceInfo.getnDevID());
                } else {
                    showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
                }
            }
        } else if (i == 10182) {
            // 10182 is the old online-state query. Success with arg2 1 re-renders as show type 10
            // and any other arg2 shows the offline toast. A failure shows the retry toast unless
            // arg2 is -257, which shows the network-error toast, as does a reply with no bundle or
            // no device ID.
            mActivity.dismissLoadingDialog();
            Bundle data = msg.getData();
            LogUtil.e(TAG, "handleMessage: bundle=" + data);
            if (data != null) {
                String did = data.getString("KEY_DEVICE_ID");
                LogUtil.e(TAG, "handleMessage: did=" + did);
                if (did != null) {
                    if (msg.arg1 == 10000) {//查询成功
                        if (msg.arg2 == 1) {//在线
                            mShowType = 10;
                            initPage();
                        } else {//不在线
                            showToast(R.string.str_device_offline);
                        }
                        return;
                    }
                    if (msg.arg2 != -257) {
                        showToast(R.string.str_query_fail_pls_retry);
                        return;
                    }
                }
            }
            showToast(R.string.str_network_error);
        } else if (i == 10180) {
            // 10180 carries the 4G flow data. A successful reply with data moves straight on to
            // the 4G type query, whose answer arrives as 10181, and anything else shows the retry
            // toast.
            mActivity.dismissLoadingDialog();
            Bundle bundle = msg.getData();
            if (msg.arg1 == 10000 && bundle != null) {
                Device4GCardInfo.DataBean dataBean = (Device4GCardInfo.DataBean) bundle.getSerializable("KEY_4G_FLOW");
                LogUtil.d(TAG, "handleMessage: 4GFlow dataBean=" + dataBean);
                if (dataBean != null) {
                    mActivity.showLoadingDialog(false, "", () -> mActivity.stopQuery4GType());
                    mActivity.query4GType(mBaseFragmentHandler, dataBean);
                    return;
                }
            }
            showToast(R.string.str_query_fail_pls_retry);
        } else if (i == 10181) {
            // 10181 decides between recharging and checking online status. A recharge is offered
            // when the provider is not "unsupport", the card is not locked, flow data exists, and
            // either the remaining flow or the expire time is 0 or less.
            mActivity.dismissLoadingDialog();
            Bundle bundle = msg.getData();
            if (msg.arg1 == 10000 && bundle != null) {
                Device4GCardInfo.DataBean dataBean = (Device4GCardInfo.DataBean) bundle.getSerializable("KEY_4G_TYPE");
                LogUtil.d(TAG, "handleMessage: 4GType dataBean=" + dataBean);
                if (dataBean != null) {
                    // 流量用完或过期时引导充值，否则查询设备在线状态
                    if (!dataBean.getProvider().equals("unsupport") && !dataBean.isLockCard() && dataBean.getFlow() != null && (dataBean.getFlow().getRemainingFlow() <= 0 || dataBean.getFlow().getExpireTime() <= 0)) {
                        // Package type other than 1 with a total flow other than 999999.0 opens
                        // recharge directly. Otherwise the tips dialog lets the user choose
                        // recharge or just close it.
                        if (dataBean.getPackageType() != 1 && dataBean.getFlow().getTotalFlow() != 999999.0F) {
                            mActivity.goTo4GRecharge(dataBean);
                        } else {
                            new Recharge4GDataPlanTipsDialog(mActivity, new Recharge4GDataPlanTipsDialog.OnBtnClickListener() {
                                @Override
                                public void onClick4GRecharge(Recharge4GDataPlanTipsDialog dialog) {
                                    mActivity.goTo4GRecharge(dataBean);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onClickUnderstand(Recharge4GDataPlanTipsDialog dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    } else if (mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalConfiguration.sIsSupportNewPlatform) {
                        // When no recharge is needed, new-platform devices run the IoT query as
                        // type 1, under a fresh generation ID, and other devices start the old
                        // state thread, which answers with 10182.
                        queryIotDevWanBindChnOnlineStatus(1, ++mQueryDeviceOnlineId, mDeviceID);
                    } else {
                        mActivity.showLoadingDialog(false, "", () -> mActivity.stopQueryOldDeviceStateThread());
                        mActivity.startQueryOldDeviceStateThread(mBaseFragmentHandler, String.valueOf(mDeviceID));
                    }
                    return;
                }
            }
            showToast(R.string.str_query_fail_pls_retry);
        } else if (i == 10172) {
            Bundle data = msg.getData();
            // 10172 is the activation result. The scanned QR model, when present, is written onto
            // the device info before it is used or stored in the activity.
            final DeviceInfo deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
            final LoginHandle loginHandle = data.getParcelable("KEY_LOGIN_HANDLE");
            if (qrModel != null) {
                deviceInfo.setModel(qrModel);
            }
            // A failed activation stops the activation thread and hands arg2 to autoPwdFail.
            if (msg.arg1 != 10000) {
                mActivity.stopActivateDeviceThread(mBaseFragmentHandler, true);
                mActivity.autoPwdFail(msg.arg2, deviceInfo);
            } else {
                mActivity.mDeviceInfo = deviceInfo;
                mActivity.mLoginHandle = loginHandle;
                // Only old-platform devices start the server bind here. The loop below still waits
                // on mIsBindDeviceToServerFinished for every platform.
                if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    mActivity.startBindDevice(deviceInfo);
                }
                // A background thread polls the activity flags every 200 ms. It waits for the
                // server bind to finish, then starts the pre-record query and waits for that, and
                // only then posts the page change to the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!mActivity.mIsBindDeviceToServerFinished) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                LogUtil.e(TAG, "run: InterruptedException");
                            }
                        }
                        mActivity.queryIsSupportPreRecordService(deviceInfo.getnDevID());
                        while (!mActivity.mIsQueryCloudServiceInfoFinished) {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                LogUtil.e(TAG, "run: InterruptedException");
                            }
                        }
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.stopActivateDeviceThread(mBaseFragmentHandler, true);
                                // A positive preRecordService count from the activity leads to the
                                // pre-record offer page. Otherwise the nickname page follows, and
                                // both receive the activity's stored device info.
                                if (mActivity.preRecordService > 0) {
                                    mActivity.nextPage(new ReceiveUcloudPreRecordFragment(), mActivity.mDeviceInfo, null);
                                } else {
                                    mActivity.nextPage(NewDeviceSetNicknameFragment.newInstance(), mActivity.mDeviceInfo, null);
                                }

                            }
                        });
                    }
                }).start();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful authorization, the device is rebuilt from the returned ID, username
        // and password and added with the password check. A null result intent is ignored.
        if(requestCode == AuthorizeActivity.REQUEST_CODE_AUTHORIZE
                && resultCode == Activity.RESULT_OK){
            if(null != data){
                int deviceId = data.getIntExtra("KEY_DEVICE_ID", 0);
                String user = data.getStringExtra("KEY_LOGIN_USERNAME");
                String pwd = data.getStringExtra("KEY_LOGIN_PASSWORD");
                DeviceInfo deviceInfo = new DeviceInfo(-1, deviceId, "", "192.168.1.1", 8800,
                        user, pwd, "", deviceId + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                addDevice(true,deviceInfo,null);
            }
        }
    }

    @Override
    public void onPause() {
        // Refreshes the IM entry for this device when the page is left while the activity stays
        // open. This matches the refresh at the end of initPage.
        if (!mActivity.isFinishing()) {
            mActivity.refreshIm(String.valueOf(mDeviceID));
        }
        super.onPause();
    }

    private void checkPwd(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        LogUtil.d(TAG, "setPwd deviceInfo=" + deviceInfo + ",loginHandle=" + loginHandle);
        // 默认账号且无密码时需设置密码
        if ("admin".equals(deviceInfo.getStrUsername()) && "".equals(deviceInfo.getStrPassword())) {
            // The default admin account with an empty password needs a password. Without
            // auto-password support the user sets it on AddDeviceSetPwdFragment, and with it the
            // activation thread runs and reports back as message 10172.
            if (!GlobalConfiguration.sIsSupportAutoPwd) {
                nextPage(AddDeviceSetPwdFragment.newInstance(), deviceInfo, loginHandle);
            } else {
                mActivity.startActivateDeviceThread(mBaseFragmentHandler, deviceInfo, loginHandle);
            }
        } else {
            nextPage(NewDeviceSetNicknameFragment.newInstance(), deviceInfo, loginHandle);
        }
    }

    /**
     * Builds the arguments shared by the next setup pages and pushes the page onto the back stack.
     * The list-refresh keys and the device info are added only when deviceInfo is present.
     */
    private void nextPage(Fragment fragment, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        LogUtil.d(TAG, "nextPage fragment=" + fragment.getClass().getSimpleName()
                + ",deviceInfo=" + deviceInfo + ",loginHandle=" + loginHandle);
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_NEW_ADD_DEVICE", true);
        bundle.putBoolean("KEY_REFRESH_LIST", true);
        if (deviceInfo != null) {
            bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", deviceInfo.getnDevID());
            bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", deviceInfo.getStrUsername());
            bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", deviceInfo.getStrPassword());
            bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", deviceInfo);
        }
        // loginHandle is stored even when null, as in the callers that pass null from
        // onActivityResult.
        bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
        if (qrModel != null) {
            bundle.putString("KEY_NEW_DEVICE_MODEL", qrModel);
        }
        // Arguments are set before the push so the next page can read them from its start.
        fragment.setArguments(bundle);
        mActivity.addFragmentToBackStack(fragment);
    }
}
