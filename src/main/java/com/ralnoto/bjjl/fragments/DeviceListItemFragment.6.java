package com.ralnoto.bjjl.fragments;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AuthorizeActivity;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.SettingFailToLoginDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.LanDeviceInputPasswordDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventLoginCancel;
import com.ralnoto.sdk.objects.OtaInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Item page of the device list; it reacts to the results that login, settings, one-key alarm,
 * share deletion and OTA workers send to its handler. arg1 10000 or 256 is treated as success in
 * most branches.
 */
public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private int mLoginType;
    private BaseActivity mBaseActivity;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceinfo;
    private int mPosition;
    //是否需要查弹出密码错误提示框
    private boolean mIsShowFailToLoginDlg = false;
    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    /**
     * Starts at 1. The -260/-261 handling moves it to 2 and then 3 as each default-credential
     * retry is used, and nothing here sets it back.
     */
    private int mLoginTimes = 1; //记录登录尝试次数
    /**
     * Counts 1103 replies; after the third one, login fails instead of fetching the pKey again.
     */
    private int mLoginPKeyErrTimes = 0;//记录登录时，密码验证码错误的次数
    /**
     * Callbacks that finish late compare a copy of this ID with the current value and drop their
     * work when they differ.
     */
    private int mLoginThreadID;//记录当前LoginThread的ID
    /**
     * volatile only makes swaps of the list reference visible across threads; the list's contents
     * get no extra guarding.
     */
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();
    private LanDeviceInputPasswordDialog mInputLanDevicePasswordDialog;
    /**
     * Retries for 4G low-power devices are allowed only while this is below 3; this handler reads
     * it and never changes it.
     */
    private int mOneKeyAlarmReTryCount;
    private DeviceListFragment mDeviceListFragment;

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        LogUtil.i("DeviceListItemFragment", "handleMessage: what = " + msg.what + " arg1 = " + msg.arg1 + " arg2 = " + msg.arg2);
        // While the stop flag is set, only 10407 and 10411 messages are dropped. The flag is
        // cleared after the first one, so later messages are handled normally. Every other message
        // type passes through regardless.
        if (BaseActivity.isStopOperation) {
            LogUtil.e("DeviceListItemFragment", "需终止操作 msgWhat = " + msg.what);
            if (msg.what == 10407 || msg.what == 10411) {
                if (msg.what == 10407) {
                    if (msg.getData() != null) {
                        int eventReportRecordNO = msg.getData().getInt("KEY_INT_ECTX");
                        DeviceInfo deviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                        // A cancel event is reported only when the result carries a nonzero record
                        // number and a device; otherwise the message is just dropped.
                        if (eventReportRecordNO != 0 && deviceInfo != null) {
                            // Model "HsXMPlCD" counts as 4G, as it does in every 4G check in this
                            // class. Online means state 101, and new platform means a platform
                            // type of at least DEVICE_PLATFORM_TYPE_NEW.
                            EventLoginCancel eventLoginCancel = new EventLoginCancel(eventReportRecordNO, deviceInfo.getnDevID(),
                                    GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel()),
                                    deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                                    deviceInfo.getnOnLineStat() == 101, deviceInfo.getP2pIdx());
                            EventReportManager.getInstance().devLoginCancel(eventLoginCancel);
                        }
                    }
                }
                BaseActivity.isStopOperation = false;
                return;
            }
        }
        if (msg.what == 10407) {
            if (msg.arg1 == 10000) {
                if (msg.getData() != null) {
                    LoginHandle loginHandle = msg.getData().getParcelable("KEY_LOGIN_HANDLE");
                    DeviceInfo deviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                    // Domestic builds only: a pano bulb on the old platform gets the set-pano
                    // thread before success handling, and the login bundle is passed along to it.
                    // The device from the bundle must be non-null here.
                    if (!GlobalConfiguration.sIsOversea && deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo.isPanoBulb() || com.ralnoto.sdk.tools.GlobalDefines.isPanoLightDevice(loginHandle))) {
                        // The flag is written to both the local copy and DeviceManager, so later
                        // list loads see the device as a pano bulb.
                        deviceInfo.setPanoBulb(true);
                        DeviceManager.getInstance().setPanoBulb(deviceInfo.getnDevID(), true);
                        mBaseActivity.startSetPanoThread(mBaseFragmentHandler, deviceInfo, loginHandle, null, msg.getData());
                    } else {
                        handleLoginSuccess(msg.getData());
                    }
                }
            } else {
                String strQRContent = null;//二维码设备内容
                int eventReportRecordNO = 0;//事件上报记录号
                // Any failure re-enables the full-screen call. The password dialogs below turn it
                // off while they are shown, and their cancel paths turn it back on.
                BaseActivity.isShowFullScreenCall = true;
                int failMessageStatus;
                // The record number and QR content are captured now because the retry threads and
                // dialog callbacks must carry the same values forward.
                if (msg.getData() != null) {
                    strQRContent = msg.getData().getString("KEY_STR_QR_CONTENT");
                    eventReportRecordNO = msg.getData().getInt("KEY_INT_ECTX");
                }
                if (msg.getData() != null) {
                    // A missing position reads as 0. The position must index mDeviceListData, or
                    // get() throws.
                    int position = msg.getData().getInt("KEY_INT_LOGIN_POSITION");
                    DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = mDeviceListData.get(position);
                    // The failure status depends on the device. Online states 101/102 give 15 for
                    // 4G devices and 14 otherwise; a doorbell gives 8; anything else gives 11 for
                    // 4G and 1 otherwise. With no bundle the status is 17.
                    if (deviceInfoWithAlarmMessage != null && (deviceInfoWithAlarmMessage.getnOnLineStat() == 101 || deviceInfoWithAlarmMessage.getnOnLineStat() == 102)) {
                        if (GlobalDefines.is4GDevice(deviceInfoWithAlarmMessage.getDeviceModel()) || "HsXMPlCD".equals(deviceInfoWithAlarmMessage.getModel())) {
                            failMessageStatus = 15;
                        } else {
                            failMessageStatus = 14;
                        }
                    } else if (deviceInfoWithAlarmMessage != null && GlobalDefines.isDoorBellDevice(deviceInfoWithAlarmMessage.getDeviceModel())) {
                        failMessageStatus = 8;
                    } else {
                        if (GlobalDefines.is4GDevice(deviceInfoWithAlarmMessage.getDeviceModel()) || "HsXMPlCD".equals(deviceInfoWithAlarmMessage.getModel())) {
                            failMessageStatus = 11;
                        } else {
                            failMessageStatus = 1;
                        }
                    }
                } else {
                    failMessageStatus = 17;
                }
                // arg2 holds the failure reason for a login that did not succeed.
                switch (msg.arg2) {
                    case -257:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 0");
                        if (!mBaseActivity.isFinishing() && mDeviceinfo != null) {
                            // On -257, a LAN-mode device on the new platform gets a dialog
                            // pointing at its AP instead of the generic failure. The SSID is the
                            // HSC prefix followed by the device ID. The generic path is used when
                            // the activity is finishing or there is no current device.
                            if (mDeviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (mDeviceinfo.isLanPassMode() || mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                                mBaseActivity.dismissLoadingDialog();
                                String apSSId = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + mDeviceinfo.getnDevID();
                                // The parent list fragment shows the dialog when one is attached;
                                // otherwise this fragment shows it.
                                if (mDeviceListFragment != null) {
                                    mDeviceListFragment.showUnableToConnectLanDeviceDialog(apSSId);
                                } else {
                                    showUnableToConnectLanDeviceDialog(apSSId);
                                }
                            } else {
                                handleLoginFailed(failMessageStatus, msg.getData());
                            }
                        } else {
                            handleLoginFailed(failMessageStatus, msg.getData());
                        }
                        LogCollectManager.submitDeviceLoginLogInfo();
                        break;
                    case -263:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 1");
                        handleLoginFailed(failMessageStatus, msg.getData());
                        LogCollectManager.submitDeviceLoginLogInfo();
                        break;
                    case -261:
                    case -260:
                        // Shared devices get a fixed wrong-credentials message with no retry and
                        // no prompt, and the break leaves the switch right away.
                        if (mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                            LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 3");
                            handleLoginFailed(mBaseActivity.getString(R.string.str_result_login_failed_title), mBaseActivity.getString(R.string.str_username_or_pwd_error));
                            break;
                        }
                        // LAN-mode devices on the new platform are asked for the LAN password
                        // again instead of going through the default-credential retries.
                        if (mDeviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (mDeviceinfo.isLanPassMode() || mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || mDeviceinfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
                            //弹出修改局域网密码框
                            BaseActivity.isShowFullScreenCall = false;
                            // Effectively-final copies let the anonymous listeners capture these
                            // values.
                            int finalEventReportRecordNO = eventReportRecordNO;
                            String finalStrQRContent = strQRContent;
                            mInputLanDevicePasswordDialog = new LanDeviceInputPasswordDialog(mBaseActivity).setTitle(getString(R.string.lan_pass_error)).setContent(getString(R.string.input_again)).setContentGravity(Gravity.CENTER).setInputHint(getString(R.string.pls_input_password_title)).setListener2(new LanDeviceInputPasswordDialog.OnClickLister2() {
                                @Override
                                public void onClickConfirm(String pwd) {
                                    LogUtil.d("DeviceListItemFragment", "showInputLanPassDialog-onClickConfirm() called with: password = [***]");
                                    mInputLanDevicePasswordDialog.dismiss();
                                    // Cancelling the loading dialog stops the login. Only login
                                    // type 1 reports the cancel details, and the set-pano thread
                                    // is stopped in both cases.
                                    mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            if (mLoginType == 1) {
                                                boolean is4G = GlobalDefines.is4GDevice(mDeviceinfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceinfo.getModel());
                                                boolean isNew = (mDeviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW);
                                                boolean isOnline = (mDeviceinfo.getnOnLineStat() == 101);
                                                int p2pIndex = mDeviceinfo.getP2pIdx();
                                                stopLogin(finalEventReportRecordNO, mDeviceinfo.getnDevID(), is4G, isNew, isOnline, p2pIndex);
                                            } else {
                                                stopLogin();
                                            }
                                            mBaseActivity.stopSetPanoThread();
                                        }
                                    });
                                    // The new password goes into mDeviceinfo and the LAN device
                                    // store before the login restarts, so the new LoginThread uses
                                    // it.
                                    mDeviceinfo.setStrPassword(pwd);
                                    LogUtil.d("DeviceListItemFragment", "showInputLanPassDialog-onClickConfirm: updateLanDevice=" + DeviceManager.getInstance().updateLanDevicePassword(mDeviceinfo.getnDevID(), pwd));

                                    // The running login is stopped before a new LoginThread
                                    // starts, so only one attempt is active. The same pattern is
                                    // used for every restart below.
                                    stopLogin();
                                    LogUtil.i("DeviceListItemFragment", "run: LoginThread 04-1");
                                    new LoginThread(mLoginThreadID, mDeviceinfo, DeviceListItemFragment.this, mPosition, finalStrQRContent, finalEventReportRecordNO).start();
                                }

                                @Override
                                public void onClickCancel() {
                                    BaseActivity.isShowFullScreenCall = true;
                                }
                            });
                            mInputLanDevicePasswordDialog.show();
                            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 07-1");
                            // The loading dialog is dismissed only after the password dialog is
                            // up.
                            mBaseActivity.dismissLoadingDialog();
                        } else {
                            // Retry order for a wrong user or password: first admin with an empty
                            // password, then, on V380Pro builds only, admin with 123456, then a
                            // prompt for the user. With mLoginTimes at 2 on other builds, or at 3,
                            // every later -260/-261 goes straight to the prompt.
                            if (mLoginTimes == 1) {
                                //登录使用帐号admin+密码空
                                LogUtil.i("DeviceListItemFragment", "run: HandleMessage -> 尝试使用空密码校验");
                                mLoginTimes = 2;
                                // The retry works on a copy, so the stored credentials in
                                // mDeviceinfo are left unchanged by default-credential attempts.
                                DeviceInfo deviceinfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                                deviceinfo.setStrUsername("admin");
                                deviceinfo.setStrPassword("");
                                stopLogin();
                                LogUtil.i("DeviceListItemFragment", "run: LoginThread 02");
                                new LoginThread(mLoginThreadID, deviceinfo, DeviceListItemFragment.this, mPosition, strQRContent, eventReportRecordNO).start();
                            } else if (GlobalConfiguration.sIsV380Pro && mLoginTimes == 2) {
                                //再次登录使用帐号admin+密码123456
                                mLoginTimes = 3;
                                DeviceInfo deviceinfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                                deviceinfo.setStrUsername("admin");
                                deviceinfo.setStrPassword("123456");
                                stopLogin();
                                LogUtil.i("DeviceListItemFragment", "run: LoginThread 03");
                                new LoginThread(mLoginThreadID, deviceinfo, DeviceListItemFragment.this, mPosition, strQRContent, eventReportRecordNO).start();
                            } else {
                                LogUtil.i("DeviceListItemFragment", "弹出密码输入框");
                                mIsShowFailToLoginDlg = true;
                                int devId = mDeviceinfo.getnDevID();
                                // Per-device failure counter keyed by device ID; a missing entry
                                // counts as 0. It is raised only when the user confirms new
                                // credentials, not when the dialog is shown.
                                Map<Integer, Integer> pwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                                int pwFailAmount = 0;
                                if (pwdFailAmountMap.containsKey(devId)) {
                                    pwFailAmount = pwdFailAmountMap.get(devId);
                                }
                                SettingFailToLoginDialog stfDialog = SettingFailToLoginDialog.newInstance();
                                // If no dialog instance is created, nothing is shown, but the
                                // loading dialog below is still dismissed.
                                if (stfDialog != null) {
                                    BaseActivity.isShowFullScreenCall = false;
                                    stfDialog.setPwdFailAmount(devId, pwFailAmount);
                                    stfDialog.show(mBaseActivity.getSupportFragmentManager(), "SettingFailToLoginDialog");
                                    int finalEventReportRecordNO1 = eventReportRecordNO;
                                    String finalStrQRContent1 = strQRContent;
                                    stfDialog.setOnDialogButtonClickListener(new SettingFailToLoginDialog.OnDialogButtonClickListener() {
                                        @Override
                                        public void onConfirmClick(String username, String password) {
                                            LogUtil.i("LoadingTAG", "run: showLoading 04");
                                            Map<Integer, Integer> pwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                                            int failAmount = 0;
                                            if (pwdFailAmountMap.containsKey(devId)) {
                                                failAmount = pwdFailAmountMap.get(devId);
                                            }
                                            pwdFailAmountMap.put(devId, failAmount + 1);
                                            mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                                @Override
                                                public void onCancel() {
                                                    if (mLoginType == 1) {
                                                        boolean is4G = GlobalDefines.is4GDevice(mDeviceinfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceinfo.getModel());
                                                        boolean isNew = (mDeviceinfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW);
                                                        boolean isOnline = (mDeviceinfo.getnOnLineStat() == 101);
                                                        int p2pIndex = mDeviceinfo.getP2pIdx();
                                                        stopLogin(finalEventReportRecordNO1, mDeviceinfo.getnDevID(), is4G, isNew, isOnline, p2pIndex);
                                                    } else {
                                                        stopLogin();
                                                    }
                                                }
                                            });
                                            // The entered credentials replace those in mDeviceinfo
                                            // and are saved through modifyDeviceFromManually. A
                                            // return of 0 marks the sync code as 2 unless it is
                                            // already 1. In app mode 1 it also starts the
                                            // update-device thread.
                                            mDeviceinfo.setStrUsername(username);
                                            mDeviceinfo.setStrPassword(password);
                                            DeviceInfo deviceInfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                                            if (DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo) == 0) {
                                                if (DeviceManager.getInstance().getSynchronizedCode(mDeviceinfo.getnDevID()) != 1) {
                                                    DeviceManager.getInstance().updateSynchronizedCode(mDeviceinfo.getnDevID(), 2);
                                                }
                                                if (GlobalDefines.sAPPMode == 1) {
                                                    startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                                                }
                                            }
                                            // The login restarts with mDeviceinfo itself, not a
                                            // copy, so a later -260/-261 retries with the user's
                                            // entries.
                                            stopLogin();
                                            LogUtil.i("DeviceListItemFragment", "run: LoginThread 04");
                                            new LoginThread(mLoginThreadID, mDeviceinfo, DeviceListItemFragment.this, mPosition, finalStrQRContent1, finalEventReportRecordNO1).start();
                                        }

                                        @Override
                                        public void onCancelClick() {
                                            //弹出密码提示框后，选择"取消"，放开全屏
                                            BaseActivity.isShowFullScreenCall = true;
                                        }

                                        @Override
                                        public void onForgotClick() {
                                            // Request code 2 identifies this authorisation request
                                            // when AuthorizeActivity returns.
                                            AuthorizeActivity.actionStartForResult(mAttachActivity, 2, mDeviceinfo.getnDevID());
                                        }
                                    });
                                }
                                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 07");
                                mBaseActivity.dismissLoadingDialog();
                            }
                        }
                        break;
                    case 1103:
                        // For example, the first and second 1103 each fetch a fresh pKey and
                        // retry, and the third ends in handleLoginFailed.
                        mLoginPKeyErrTimes += 1;
                        if (mLoginPKeyErrTimes > 2) {
                            handleLoginFailed(failMessageStatus, msg.getData());
                            LogCollectManager.submitDeviceLoginLogInfo();
                        } else {
                            // The current thread ID and the switch values are captured because the
                            // HTTP callback runs after this handler returns.
                            int threadId = mLoginThreadID;
                            int finalFailMessageStatus = failMessageStatus;
                            int finalEventReportRecordNO2 = eventReportRecordNO;
                            String finalStrQRContent2 = strQRContent;
                            OkHttpUtils.getDevicePKey(mDeviceinfo.getnDevID(), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // Failure handling is posted back to mBaseFragmentHandler
                                    // before it touches dialogs; restarting the login after a good
                                    // response is done directly in the callback.
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (threadId != mLoginThreadID) {
                                                return;
                                            }
                                            handleLoginFailed(finalFailMessageStatus, msg.getData());
                                            LogCollectManager.submitDeviceLoginLogInfo();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String pKey = OkHttpUtils.parseDevicePKeyResp(call, response);
                                    // A reply that arrives after another login has started is
                                    // ignored.
                                    if (threadId != mLoginThreadID) {
                                        return;
                                    }
                                    if (pKey != null) {
                                        // The fetched pKey is saved to the database and to
                                        // mDeviceinfo before the retry, so the new LoginThread
                                        // sends it.
                                        LogUtil.d("DeviceListItemFragment", "getDevicePKey onResponse: updateDevicePKey=" + DatabaseManager.updateDevicePKey(mDeviceinfo.getnDevID(), pKey));
                                        mDeviceinfo.setpKey(pKey);
                                        // Checked again after the database write, in case a new
                                        // login started in the meantime.
                                        if (threadId != mLoginThreadID) {
                                            return;
                                        }
                                        stopLogin();
                                        new LoginThread(mLoginThreadID, mDeviceinfo, DeviceListItemFragment.this, mPosition, finalStrQRContent2, finalEventReportRecordNO2).start();
                                    } else {
                                        mBaseFragmentHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (threadId != mLoginThreadID) {
                                                    return;
                                                }
                                                handleLoginFailed(finalFailMessageStatus, msg.getData());
                                                LogCollectManager.submitDeviceLoginLogInfo();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                        break;
                    case -259:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 2");
                        handleLoginFailed(failMessageStatus, msg.getData());
                        LogCollectManager.submitDeviceLoginLogInfo();
                        break;
                    // -277 fails without submitting the login log, unlike the other failure cases.
                    case -277:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 5");
                        handleLoginFailed(failMessageStatus, msg.getData());
                        break;
                    // 1109 and 1110 only show a toast; no failure dialog is shown and no log is
                    // submitted.
                    case 1109:
                        mBaseActivity.showToast(R.string.device_not_open_lan_connect_permission);
                        break;
                    case 1110:
                        mBaseActivity.showToast(R.string.device_already_connect_wan_so_lan_connect_not_available);
                        break;
                    default:
                        LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed 6");
                        handleLoginFailed(failMessageStatus, msg.getData());
                        LogCollectManager.submitDeviceLoginLogInfo();
                        break;
                }
            }
        } else if (msg.what == 10404) {
            if (msg.arg1 == 10000) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int deviceID = bundle.getInt("KEY_LOGIN_DEVICE_ID");
                    int platformType = bundle.getInt("KEY_PLATFORM_TYPE");
                    String username = bundle.getString("username");
                    String password = bundle.getString("password");
                    String nickname = bundle.getString("nickname");
                    //更新DeviceInfo同步码
                    if (DeviceManager.getInstance().getSynchronizedCode(deviceID) != 1) {
                        DeviceManager.getInstance().updateSynchronizedCode(deviceID, 0);
                    }
                    authorizedShareUpdateInfo(deviceID, platformType, username, password, nickname);
                }
            } else {
                // A 401 hands off to the activity's token handling. Otherwise msg.obj is expected
                // to be the device ID as an Integer, and a failed cast is caught and only printed.
                if (msg.arg2 == 401) {
                    mBaseActivity.handleToken401();
                }else {
                    try {
                        int deviceID = (int)msg.obj;
                        LogUtil.i("DeviceListItemFragment", "run: handleMessage -> MSG_WHAT_UPDATE_DEVICE_INFO -> failure -> deviceID: " + deviceID);
                        ArrayList<Integer> deviceIdList = new ArrayList<>();
                        deviceIdList.add(deviceID);
                        // Submits a device-list log of type 3 for this single device ID, with -1
                        // as the last argument.
                        LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(3, deviceIdList, -1));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        } else if (msg.what == 10608) {
            LogUtil.i("DeviceListItemFragment", "run: handlemessage MSG_WHAT_ONE_KEY_ALARM_SETTING -> msg.arg1 = " + msg.arg1 + ", msg.arg2 = " + msg.arg2);
            // The running setting is stopped before the result is read, including before a retry
            // starts.
            stopOneKeyAlarmSetting();
            if (msg.arg1 == 10000) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int result = bundle.getInt("KEY_ONE_KEY_ALARM_RESULT");
                    int pos = bundle.getInt("KEY_ONE_KEY_ALARM_POS");
                    boolean isBL = bundle.getBoolean("KEY_ONE_KEY_ALARM_BCF");
                    boolean isTypeNew = bundle.getBoolean("KEY_ONE_KEY_ALARM_TYPE_NEW");
                    int deviceType = bundle.getInt("KEY_ONE_KEY_ALARM_DEVICE_TYPE");
                    LogUtil.i("DeviceListItemFragment", "run: handlemessage MSG_WHAT_ONE_KEY_ALARM_SETTING -> result = " + result + ", pos = " + pos + ", bf = " + isBL + ", typeNew = " + isTypeNew + ", deviceType = " + deviceType);
                    // Result 256 is success. New-type devices store alarm state 2 or 1, older ones
                    // 20 or 10, and BL true picks 2 or 20. Each type is also saved through its own
                    // database call.
                    if (result == 256) {
                        if (isBL) {
                            mBaseActivity.showToast(getString(R.string.str_device_list_bf_success), Toast.LENGTH_SHORT);
                        } else {
                            mBaseActivity.showToast(getString(R.string.str_device_list_cf_success), Toast.LENGTH_SHORT);
                        }
                        // List items are DeviceInfoWithAlarmMessage and are used here as
                        // DeviceInfo. pos must index mDeviceListData.
                        DeviceInfo deviceInfo = mDeviceListData.get(pos);
                        LogUtil.i("DeviceListRecyclerAdapter", "run: handleMessage -> HANDLE_ONE_KEY_ALARM_SETTING -> deviceID: " + deviceInfo.getnDevID() + ", typeNew = " + isTypeNew + ", bf = " + isBL);
                        // The change time is recorded before the state update and the row refresh.
                        deviceInfo.setlAlarmStatusChangeTime(System.currentTimeMillis());
                        if (isTypeNew) {
                            if (isBL) {
                                deviceInfo.setIsAlarmOn(2);
                            } else {
                                deviceInfo.setIsAlarmOn(1);
                            }
                            DatabaseManager.updateServerInfoOneKeyAlarmSetting(deviceInfo.getnDevID(), isBL);
                        } else {
                            if (isBL) {
                                deviceInfo.setIsAlarmOn(20);
                            } else {
                                deviceInfo.setIsAlarmOn(10);
                            }
                            DatabaseManager.updateServerInfoOneKeyDeviceAlarmAndPromptSetting(deviceInfo.getnDevID(), isBL);
                        }
                        mRecyclerAdapter.notifyItemChanged(pos);
                    } else {
                        // Here the 4G low-power check uses the device type from the bundle; the
                        // branch at 461 uses the list item's model.
                        if (GlobalDefines.is4GLowPowerDevice(deviceType) && mOneKeyAlarmReTryCount < 3) {// 4G重试三次
                            LogUtil.i("4GSleepTEST", "run: 失败 1 -> 4G低功耗设重试 -> mOneKeyAlarmReTryCount = " + mOneKeyAlarmReTryCount);
                            retryOneKeyAlarmSetting(pos);
                        } else {
                            LogUtil.i("4GSleepTEST", "run: 失败 2 -> mOneKeyAlarmReTryCount = " + mOneKeyAlarmReTryCount);
                            if (isBL) {
                                mBaseActivity.showToast(getString(R.string.str_device_list_bf_fail), Toast.LENGTH_SHORT);
                            } else {
                                mBaseActivity.showToast(getString(R.string.str_device_list_cf_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }
            } else {
                LogUtil.e("DeviceListItemFragment", "run: 失败 3");
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int pos = bundle.getInt("KEY_ONE_KEY_ALARM_POS");
                    DeviceInfo deviceInfo = mDeviceListData.get(pos);
                    if (deviceInfo != null && GlobalDefines.is4GLowPowerDevice(deviceInfo.getDeviceModel()) && mOneKeyAlarmReTryCount < 3) {// 4G重试三次
                        LogUtil.i("DeviceListItemFragment", "run: 失败 3 -> 4G低功耗设重试 -> mOneKeyAlarmReTryCount = " + mOneKeyAlarmReTryCount);
                        retryOneKeyAlarmSetting(pos);
                    } else {
                        LogUtil.i("DeviceListItemFragment", "run: 失败 4 -> 4G低功耗设重试次数用完 -> mOneKeyAlarmReTryCount = " + mOneKeyAlarmReTryCount);
                        // -260/-261 show the credentials message instead of the generic failure.
                        if (msg.arg2 == -260 || msg.arg2 == -261) {
                            mBaseActivity.showToast(getString(R.string.str_username_or_pwd_error), Toast.LENGTH_SHORT);
                        } else {
                            DeviceInfo deviceInfo1 = mDeviceListData.get(pos);
                            LogUtil.d("DeviceListItemFragment", "deviceinfo= " + deviceInfo1 + "  msg.arg1=" + msg.arg1);
                            // A LAN-mode device on the new platform failing with arg1 10001 or
                            // -257 is sent to the AP dialog. Here the SSID is the HSC prefix
                            // followed by the device name, not the ID as in the login path.
                            if (deviceInfo1.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo1.isLanPassMode() || deviceInfo1.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo1.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) && (msg.arg1 == 10001 || msg.arg1 == -257)) {
                                String apSSId = com.ralnoto.sdk.tools.GlobalDefines.DEVICE_AP_START_NAME_HSC_ + deviceInfo1.getStrName();
                                showConnectAPDialog(apSSId);
                            } else {
                                mBaseActivity.showToast(getString(R.string.str_device_list_bcf_fail), Toast.LENGTH_SHORT);
                            }
                        }
                    }
                } else {
                    LogUtil.e("DeviceListItemFragment", "run: 失败5");
                    if (msg.arg2 == -260 || msg.arg2 == -261) {
                        mBaseActivity.showToast(getString(R.string.str_username_or_pwd_error), Toast.LENGTH_SHORT);
                    } else {
                        mBaseActivity.showToast(getString(R.string.str_device_list_bcf_fail), Toast.LENGTH_SHORT);
                    }
                }
            }
        } else if (msg.what == 10135) {
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 10");
            mBaseActivity.dismissLoadingDialog();
            // On success arg2 holds the deleted device's ID; it is used both to remove the share
            // entry and to clear the screen nickname.
            if (msg.arg1 == 10000) {
                mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_sussess), Toast.LENGTH_SHORT);
                DeviceManager.getInstance().deleteShareNewBeanFromShareList(msg.arg2);
                //列表刷新
                GlobalDefines.sUpdateImmediately = true;
                updateListDataAndUI();
                mBaseActivity.checkIsNeedMQ();
                SPUtil.clearScreenNickname(mBaseActivity, msg.arg2, -1);
                // Device-specific screen nicknames are cleared only when msg.obj carries the
                // DeviceInfo.
                if (msg.obj instanceof DeviceInfo) {
                    //清空已删除设备相关的数据
                    ScreenNicknameUtils.clearDeviceScreenNickname(mBaseActivity, (DeviceInfo) msg.obj);
                }
            } else {
                if (msg.arg2 == 401) {
                    mBaseActivity.handleToken401();
                } else if (msg.arg2 == 28005) {
                    mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_record_not_found), Toast.LENGTH_SHORT);
                } else {
                    mBaseActivity.showToast(getString(R.string.str_device_list_delete_share_device_failed), Toast.LENGTH_SHORT);
                }
            }
        } else if (msg.what == 10409) {
            LogUtil.i("DeviceListItemFragment", "run: handleMessage -> 设备信息设置 -> msg.arg1 = " + msg.arg1);
            String strQRContent = null;//二维码内容
            int deviceType = 0;//设备类型
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 11");
            // Full-screen call is re-enabled for every result of the device info setting.
            BaseActivity.isShowFullScreenCall = true;
            switch (msg.arg1) {
                case 256:
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        LogUtil.e("DeviceListItemFragment", "run: handleMessage -> 设备信息设置 -> bundle == null");
                        mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                        return;
                    }
                    // The username defaults to "admin" and the password to null, so nothing is
                    // saved unless the bundle carries a password.
                    String newUserName = bundle.getString("new_user_name", "admin");
                    String newPassword = bundle.getString("new_password", null);
                    deviceType = bundle.getInt("KEY_DEVICE_TYPE", 0);
                    strQRContent = bundle.getString("KEY_STR_QR_CONTENT");
                    LogUtil.i("DeviceListItemFragment", "run: handleMessage -> 设备信息设置 -> username = " + newUserName + ", password = ***");
                    if (newUserName != null && newPassword != null) {
                        mDeviceinfo.setStrUsername(newUserName);
                        mDeviceinfo.setStrPassword(newPassword);
                        DeviceInfo deviceInfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                        int result = DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo);
                        LogUtil.i("DeviceListItemFragment", "run: handleMessage -> 设备信息设置 -> result = " + result);
                        // The list refresh, sync code and update thread run only when the save
                        // returns 0. handleSetPwdSuccessful runs whatever the save returned.
                        if (result == 0) {
                            if (DeviceManager.getInstance().getSynchronizedCode(mDeviceinfo.getnDevID()) != 1) {
                                DeviceManager.getInstance().updateSynchronizedCode(mDeviceinfo.getnDevID(), 2);
                            }
                            updateListDataAndUI();
                            if (GlobalDefines.sAPPMode == 1) {
                                startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                            }
                        }
                        handleSetPwdSuccessful(deviceInfo, deviceType, strQRContent);
                    }
                    break;
                case -276:
                    // SettingLogin throws IOException and runs on its own thread, off the handler
                    // thread; any error is only printed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Functions.SettingLogin(mDeviceinfo, mAttachActivity);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    break;
                case -261://用户密码错误
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_pwd_error), Toast.LENGTH_SHORT);
                    break;
                case -260://用户不存在
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_user_no_exist), Toast.LENGTH_SHORT);
                    break;
                case -259://无权限
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_nopri), Toast.LENGTH_SHORT);
                    break;
                case -262:
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_old_version), Toast.LENGTH_SHORT);
                    break;
                // -258 shares the network error message with every unlisted code.
                case -258:
                default://网络错误
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (msg.what == 10172) {
            LogUtil.i("DeviceListItemFragment", "run: handleMessage -> 自动密码 -> msg=" + msg);
            String strQRContent = null;//二维码内容
            // The activation thread is stopped before the result is used.
            stopActivateDeviceThread(mBaseFragmentHandler, true);
            DeviceInfo deviceInfo = null;
            int deviceType = 0;//设备类型
            if (msg.getData() != null) {
                deviceInfo = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                deviceType = msg.getData().getInt("KEY_DEVICE_TYPE");
                strQRContent = msg.getData().getString("KEY_STR_QR_CONTENT");
            }
            // Success needs both arg1 10000 and a device in the bundle. Otherwise autoPwdFail gets
            // arg2 and a device that may be null.
            if (msg.arg1 == 10000 && deviceInfo != null) {
                mDeviceinfo.setStrUsername(deviceInfo.getStrUsername());
                mDeviceinfo.setStrPassword(deviceInfo.getStrPassword());
                if (GlobalDefines.sAPPMode == 1) {
                    startUpdateDeviceThread(mDeviceinfo.getStrUsername(), mDeviceinfo.getnDevID(), mDeviceinfo.getPlatformType(), mDeviceinfo.getStrPassword(), mDeviceinfo.getStrName(), mDeviceinfo.getDeviceModel(), mDeviceinfo.getnGroupId());
                }
                handleSetPwdSuccessful(mDeviceinfo.copyDeviceInfoWithoutImage(), deviceType, strQRContent);
            } else {
                autoPwdFail(msg.arg2, deviceInfo);
            }
            // The list is refreshed with immediate update after every auto-password result.
            GlobalDefines.sUpdateImmediately = true;
            updateListDataAndUI();
        } else if (msg.what == 10411) {
            //启动V6.0的设置页面
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 12");
            mBaseActivity.dismissLoadingDialog();
            // Full-screen call stays off only on success, and it is turned back on if the success
            // bundle is missing.
            if (msg.arg1 != 256){
                BaseActivity.isShowFullScreenCall = true;
            }
            switch (msg.arg1) {
                case 256:
                    // These global flags are set before the bundle check, so they change even when
                    // the bundle is absent.
                    GlobalDefines.sIsGetDeviceConfigureManager = false;
                    GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = true;
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        BaseActivity.isShowFullScreenCall = true;
                        return;
                    }
                    DeviceConfigInfo deviceConfigInfo = (DeviceConfigInfo) bundle.get("device_param");
                    GlobalDefines.sDeviceConfigure = deviceConfigInfo;
                    if (GlobalDefines.sDeviceConfigure != null) {
                        String modelId = null;
                        if (null != GlobalDefines.sDeviceConfigure.getDeviceXParam()) {
                            modelId = GlobalDefines.sDeviceConfigure.getDeviceXParam().getModelId();
                            DeviceInfo mDeviceDeInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(mDeviceinfo.getnDevID());
                            if (null != mDeviceDeInfo) {
                                // The stored model is replaced when it is null, empty, the literal
                                // "null", or different from the device's model ID. mDeviceinfo is
                                // updated to match.
                                if (mDeviceDeInfo.getModel() == null || mDeviceDeInfo.getModel().isEmpty() || "null".equals(mDeviceDeInfo.getModel()) || !mDeviceDeInfo.getModel().equals(modelId)) {
                                    DeviceManager.getInstance().updateDeviceStrModel(mDeviceinfo.getnDevID(), modelId);
                                    mDeviceinfo.setModel(modelId);
                                }
                            }
                        }
                        // Settings opens only when device_param holds a config. With no config
                        // nothing follows beyond the dismissed loading dialog.
                        gotoDeviceSettingActivity(mDeviceinfo, mPosition, mLoginHandle);
                    }
                    break;
                case 8193://版本过低
                    mBaseActivity.showToast(getString(R.string.str_version_too_low), Toast.LENGTH_SHORT);
                    break;
                case 2001://获取失败
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_failed), Toast.LENGTH_SHORT);
                    break;
                default:
                    mBaseActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (msg.what == 10410) {
            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 13");
            mBaseActivity.dismissLoadingDialog();
            switch (msg.arg1) {
                case -261:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_pwd_error), Toast.LENGTH_SHORT);
                    break;
                case -260:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_user_no_exist), Toast.LENGTH_SHORT);
                    break;
                // 0x1001 to 0x1003 show the connect tip; 0x1005 and 0x1006 reuse the same messages
                // as -260 and -261.
                case 0x1001:
                case 0x1002:
                case 0x1003:
                    mBaseActivity.showToast(getString(R.string.str_alert_connect_tips), Toast.LENGTH_SHORT);
                    break;
                case 0x1004:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_verifyfailed), Toast.LENGTH_SHORT);
                    break;
                case 0x1005:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_user_no_exist), Toast.LENGTH_SHORT);
                    break;
                case 0x1006:
                    mBaseActivity.showToast(getString(R.string.str_notice_result_pwd_error), Toast.LENGTH_SHORT);
                    break;
                case 0x1007://版本过低
                    mBaseActivity.showToast(getString(R.string.str_notice_result_old_version), Toast.LENGTH_SHORT);
                    break;
                default://网络错误
                    mBaseActivity.showToast(getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        } else if (msg.what == 10174) {
            LogUtil.d("DeviceListItemFragment", "handleMessage ota:" + msg.arg1 + "," + msg.arg2);
            mBaseActivity.dismissLoadingDialog();
            // For OTA, msg.obj must be a non-null Bundle; the data is not read through getData().
            Bundle bundle = (Bundle) msg.obj;
            DeviceInfo deviceInfo = bundle.getParcelable("KEY_LOGIN_DEVICE_INFO");
            String action = bundle.getString("KEY_OTA_ACTION");
            int position = bundle.getInt("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION");
            OtaInfo otaInfo = bundle.getParcelable("KEY_OTA_INFO");
            String strQRContent = bundle.getString("KEY_STR_QR_CONTENT");
            if (msg.arg1 == 10000) {
                handleOta(deviceInfo, otaInfo, action, position, strQRContent);
            } else {
                // When the OTA step came from opening the player, a failure still opens it, and
                // mDeviceListFragment must be set.
                if ("KEY_IS_OPEN_PLAYER".equals(action)) {
                    mDeviceListFragment.openPlayer(position, strQRContent);
                } else {
                    switch (msg.arg2) {
                        // -1002 to -1005 show the OTA finished message; a HomePageActivity then
                        // re-checks all devices for OTA.
                        case -1002:
                        case -1003:
                        case -1004:
                        case -1005:
                            mBaseActivity.showToast(R.string.str_ota_finished, new int[]{0});
                            if (mBaseActivity instanceof HomePageActivity) {
                                ((HomePageActivity) mBaseActivity).batchCheckDeviceOTA();
                                break;
                            }
                            break;
                        default:
                            mBaseActivity.showToast(R.string.str_network_error, new int[]{0});
                            break;
                    }
                }
            }
        } else if (msg.what == 10179) {
            if (msg.arg1 == 10000) {
                if (msg.getData() != null) {
                    // On success, KEY_ONE_KEY_ALARM marks a one-key alarm result, and only BF true
                    // shows a toast. Every other successful result goes to login success.
                    if (msg.getData().getBoolean("KEY_ONE_KEY_ALARM")) {// 一键开启
                        boolean isBF = msg.getData().getBoolean("KEY_ONE_KEY_ALARM_BF");
                        stopOneKeyAlarmSetting();
                        if (isBF) {
                            showToast(R.string.str_device_list_bf_success);
                        }
                    } else {
                        handleLoginSuccess(msg.getData());
                    }
                }
            } else {
                // Failure defaults: status 17 and network way 0 without a bundle; status 1 with a
                // bundle, then refined by online state, doorbell and 4G as in the 10407 path. The
                // result goes to showLoginFailDialog, not handleLoginFailed.
                int netWorkStatus = 0;
                int failMessageStatus = 17;
                if (msg.getData() != null) {
                    DeviceInfo deviceInfoFail = msg.getData().getParcelable("KEY_LOGIN_DEVICE_INFO");
                    failMessageStatus = 1;
                    if (deviceInfoFail != null) {
                        netWorkStatus = deviceInfoFail.getConfigNetWayList();
                    }
                    if (deviceInfoFail != null && (deviceInfoFail.getnOnLineStat() == 101 || deviceInfoFail.getnOnLineStat() == 102)) {
                        if (GlobalDefines.is4GDevice(deviceInfoFail.getDeviceModel()) || "HsXMPlCD".equals(deviceInfoFail.getModel())) {
                            failMessageStatus = 15;
                        } else {
                            failMessageStatus = 14;
                        }
                    } else if (deviceInfoFail != null && GlobalDefines.isDoorBellDevice(deviceInfoFail.getDeviceModel())) {
                        failMessageStatus = 8;
                    } else {
                        if (GlobalDefines.is4GDevice(deviceInfoFail.getDeviceModel()) || "HsXMPlCD".equals(deviceInfoFail.getModel())) {
                            failMessageStatus = 11;
                        }
                    }
                }
                mBaseActivity.showLoginFailDialog(failMessageStatus, netWorkStatus);
            }
        }

    }

}
