package com.ralnoto.bjjl.activities;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.VideoCallInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.NewVersionUpdateDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.UpdateProgressDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.ImSelectDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ToastUtils;
import com.ralnoto.bjjl.utils.updata.NetworkChangeHelper;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.common.MqttException;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.ObserverHelper;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for all screens. It holds the view binding, the shared call and MQTT state checked on every
 * resume, permission callbacks and the common dialogs.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {
    /**
     * 当前页面的标识
     */
    protected String TAG = this.getClass().getSimpleName();
    protected T binding;
    /**
     * These flags are static, so every activity instance reads and writes the same values.
     */
    public static boolean isVideoCalling = false; // 是否处于视频通话页面
    public static boolean isShowingDoorbellCall = false; // 是否处于视频门铃 来电页面
    public static boolean isSwitchBackground = false; // 是否由后台切换到前台
    public static boolean isStopOperation = false; // 停止播放器的操作
    public static boolean isNeedConnectMQ = false; // mqtt需要重连
    /**
     * Pending incoming calls keyed by device id, shared by every activity; insertion order decides
     * which call is shown first.
     */
    public static LinkedHashMap<String, VideoCallInfo> videoCallMap = new LinkedHashMap<>();
    public static boolean isUpdate = false;
    public static boolean isCommitting = false;
    private ImSelectDeviceDialog imSelectDeviceDialog;
    private Handler mADHandler;

    /**
     * Rejects the open call screen when the other side hung up. It acts only if the current
     * activity is the VideoCallActivity for that device, matching the entry key against the string
     * form of getnDevID.
     */
    private void checkNeedHangUp() {
        LogUtil.d("VideoCallTAG", "checkNeedHangUp videoCallMap=" + new Gson().toJson(videoCallMap));
        for (Map.Entry<String, VideoCallInfo> callMapEntry : videoCallMap.entrySet()) {
            String did = callMapEntry.getKey();
            VideoCallInfo callInfo = callMapEntry.getValue();
            if (callInfo.isNeedHangUp()) {
                AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();
                if (currentActivity instanceof VideoCallActivity && String.valueOf(((VideoCallActivity) currentActivity).mDeviceInfo.getnDevID()).equals(did)) {
                    mBaseActivityHandler.post(() -> {
                        showToast(R.string.other_side_hangup_call, 1);
                        ((VideoCallActivity) currentActivity).reject();
                    });
                    // Only one activity can be current, so at most one call is rejected. The entry
                    // stays in the map and is dropped later by checkNeedVideoCall.
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(getClass().getSimpleName(), " onResume invoke");
        // Push flags are true only between onResume and onPause.
        PushManager.IsSoftwareRunning = true;
        PushManager.IsSoftwareOpen = true;
        LogUtil.e("DoorBellMsgTAG", "onResume isSwitchBackground = " + isSwitchBackground);
        isSwitchBackground = false;
        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(getBaseContext());
        }
        // Each MQTT client is checked while GlobalDefines.isAppBackGround is still true.
        // checkMqttConnect does nothing once the flag is cleared below, so this must run before
        // that.
        if (!MqttHelper.initiated().getMqttInfoList().isEmpty() && !MqttHelper.initiated().getMqttInfoList().isEmpty()) {
            for (int i = 0; i < MqttHelper.initiated().getMqttInfoList().size(); i++) {
                checkMqttConnect(i);
            }
        }
        // Registers the network listener only while none is registered, so repeated resumes do not
        // add duplicates.
        if (NetworkChangeHelper.mNetworkListeners == null || NetworkChangeHelper.mNetworkListeners.isEmpty()) {
            NetworkChangeHelper.register(BaseActivity.this);
            NetworkChangeHelper.addListener(mNetworkListener);
        }
        GlobalDefines.isAppBackGround = false;
        MqttHelper.initiated().setAppBackGround(false);
        // Hang-ups are handled before new calls, so a call flagged for hang-up is rejected rather
        // than reopened.
        checkNeedHangUp();
        LogUtil.e("MqttTAG", "onresume isVideoCalling=" + isVideoCalling + ",videoCallMap=" + new Gson().toJson(videoCallMap));
        if (!isVideoCalling) {
            checkNeedVideoCall();
        }
        // Drains queued observer messages one by one, removing each after it is parsed. Messages
        // queued by parseObserverMsg are handled in the same loop.
        while (ObserverHelper.getDefault().getObserverInfo() != null) {
            LogUtil.e(TAG, "parseObserverMsg: " + ObserverHelper.getDefault().getObserverInfo().getId());
            parseObserverMsg(ObserverHelper.getDefault().getObserverInfo().getId(), ObserverHelper.getDefault().getObserverInfo().getObject());
            ObserverHelper.getDefault().removeObserverInfo();
        }
    }

    private void checkMqttConnect(int i) {

        // Reconnects only after a return from background with a reconnect requested and a client
        // present; a connected client is left alone.
        if (GlobalDefines.isAppBackGround && isNeedConnectMQ && MqttHelper.initiated().getMqttInfoList().get(i).getMqttClient() != null) {
            if (MqttHelper.initiated().isConnected(i)) {
                return;
            }
            LogUtil.e("MqttTAG", "onResume isNeedConnectMQ=" + isNeedConnectMQ + "isAppBackGround=" + GlobalDefines.isAppBackGround + ",requestResult=" + MqttHelper.initiated().getMqttInfoList().get(i).isRequestResult() + ",isConnected=" + MqttHelper.initiated().isConnected(i) + "position=" + i);
            // A client whose earlier request succeeded is reconnected directly. A failed
            // reconnect, or a request that never succeeded, starts a new request for that
            // position.
            if (MqttHelper.initiated().getMqttInfoList().get(i).isRequestResult()) {
                try {
                    MqttHelper.initiated().getMqttInfoList().get(i).getMqttClient().reconnect();
                } catch (MqttException e) {
                    LogUtil.e("MqttTAG", "checkMqttConnect error=" + e);
                    MqttHelper.initiated().reRequest(i);
                }
            } else {
                MqttHelper.initiated().reRequest(i);
            }
        }
    }

    /**
     * Picks at most one pending incoming call to show and returns true only when its call screen
     * has been posted. Entries are kept in insertion order. Entries not yet handling are dropped
     * once older than 60000 ms or flagged for hang-up: with timestamp 61000 ms ago the entry goes,
     * with 59000 ms ago it stays.
     */
    private boolean checkNeedVideoCall() {
        LogUtil.d("VideoCallTAG", "checkNeedVideoCall videoCallMap=" + new Gson().toJson(videoCallMap));
        if (videoCallMap.isEmpty()) {
            return false;
        }
        // The survivors go into a new map because removing from videoCallMap while iterating its
        // entrySet would throw ConcurrentModificationException.
        LinkedHashMap<String, VideoCallInfo> newVideoCallMap = new LinkedHashMap<>();
        String devId = null;
        boolean isHandling = false;
        VideoCallInfo videoCallInfo = null;
        for (Map.Entry<String, VideoCallInfo> callMapEntry : videoCallMap.entrySet()) {
            String key = callMapEntry.getKey();
            VideoCallInfo callInfo = callMapEntry.getValue();
            if (callInfo.isHandling()) {
                LogUtil.d("MqttTAG", "设备" + key + "已触发");
                isHandling = true;
                videoCallInfo = callInfo;
                devId = key;
            } else {
                boolean timeout = System.currentTimeMillis() - callInfo.getTimeStamp() > 60000 || callInfo.isNeedHangUp();
                if (timeout) {
                    LogUtil.e("MqttTAG", "设备" + key + "视频通话超时，忽略");
                    continue;
                }
            }
            // The first entry to survive is marked handling. An entry that was already handling
            // takes over devId and videoCallInfo, and the method then returns false below.
            if (TextUtils.isEmpty(devId) || videoCallInfo == null) {
                callInfo.setHandling(true);
                videoCallInfo = callInfo;
                devId = key;
            }
            newVideoCallMap.put(key, callInfo);
        }
        // Clears and refills rather than reassigning, so the shared static map keeps its identity
        // and the surviving order.
        videoCallMap.clear();
        videoCallMap.putAll(newVideoCallMap);
        // Returns false when a call is already being handled or when every entry expired.
        if (isHandling || videoCallMap.isEmpty()) {
            LogUtil.e("MqttTAG", "hasHandling=" + isHandling);
            return false;
        }
        LogUtil.e("MqttTAG", "from=" + getClass().getName() + ",devId=" + devId + ",videoCallMap=" + new Gson().toJson(videoCallMap));
        try {
            // A did that is not an int throws NumberFormatException, which the catch below turns
            // into a false return.
            int deviceId = Integer.parseInt(videoCallInfo.getDid());
            // Reloads devices from the database before the lookup so a device added since the last
            // load is found.
            DeviceManager.getInstance().loadAllDevicesFromDB();
            DeviceInfo deviceFromDBByDevID = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceId);
            LogUtil.e("VideoCallTAG", "parseObserverMsg getDeviceFromDBByDevID=" + deviceFromDBByDevID);
            if (deviceFromDBByDevID == null) {
                LogUtil.e("VideoCallTAG", "Observer->onUpdate: not found device id, this " + devId);
                // Drops a call for a device no longer in the database so it is not picked again.
                videoCallMap.remove(devId);
                return false;
            }
            // No call screen opens while a call or doorbell screen is already up, or for LAN pass
            // mode, LAN-added, LAN-searched or shared devices.
            if (isVideoCalling || isShowingDoorbellCall || deviceFromDBByDevID.isLanPassMode() || deviceFromDBByDevID.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceFromDBByDevID.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH || deviceFromDBByDevID.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                LogUtil.e("VideoCallTAG", "isVideoCalling=" + isVideoCalling + ",isShowingDoorbellCall=" + isShowingDoorbellCall);
                return false;
            } else {
                // Set before posting so the player is flagged to stop before
                // checkCurrentPlayActivity opens the call.
                isStopOperation = true;
                // The lambda needs an effectively final copy of the chosen call.
                VideoCallInfo finalVideoCallInfo = videoCallInfo;
                // mBaseActivityHandler must be assigned before onResume runs; it is used here and
                // in checkNeedHangUp.
                mBaseActivityHandler.post(() -> checkCurrentPlayActivity(ActivityManager.getActivityManager().currentActivity(), deviceFromDBByDevID, true, finalVideoCallInfo, null));
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("VideoCallTAG", "parseObserverMsg devId e=" + e);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e("DoorBellMsgTAG", "onPause");
        LogUtil.d(getClass().getSimpleName(), " onPause invoke");
        PushManager.IsSoftwareRunning = false;
        PushManager.IsSoftwareOpen = false;
        // The device selection dialog does not stay open across a pause.
        if (imSelectDeviceDialog != null && imSelectDeviceDialog.isShowing()) {
            imSelectDeviceDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.e("DoorBellMsgTAG", "onStop");
        LogUtil.d(getClass().getSimpleName(), " onStop invoke");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.e("DoorBellMsgTAG", "onDestroy");
        LogUtil.d(getClass().getSimpleName(), " onDestroy invoke");
        if (null != mADHandler) {
            // Drops pending callbacks so none run against a destroyed activity.
            mADHandler.removeCallbacksAndMessages(null);
        }
        ToastUtils.getInstance();
        ToastUtils.destroy();
        // Releases the view binding so the destroyed views are not held.
        binding = null;
        ActivityManager.getActivityManager().removeActivity(BaseActivity.this);
    }

    protected void handleMessage(Message msg) {
        if (msg.what == 10164) {
            dismissLoadingDialog();
            // arg1 10000 opens the pay page with msg.obj as text; String.valueOf turns a null obj
            // into "null". Otherwise arg2 401 goes to token handling, and anything else shows a
            // network error.
            if (msg.arg1 == 10000) {
                H5PayActivity.actionStart(this, String.valueOf(msg.obj), 8);
            } else {
                if (msg.arg2 == 401) {
                    handleToken401();
                } else {
                    showToast(getResources().getString(R.string.str_network_error), 0);
                }

            }
        }
    }
    /**
     * 获取广告  通用
     */
    protected void handleBaseMessage(Message msg) {
        LogUtil.i(TAG, "baseActivity handleADMessage: \n" + "msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1);
        switch (msg.what) {
            case 10125:
                if (msg.arg1 == 10001) {
                    // isCommitting is cleared before AdEventReport is called again.
                    isCommitting = false;
                    LogUtil.d("WIFI_TAG", "02");
                    LogUtil.e(TAG, "baseActivity handleADMessage 重新上报");
                    AdEventReport();
                }
                break;
            case 10124:
                if (msg.arg1 == 10001) {
                    //保存开关的的状态到SP
                    SPUtil.AdSwitchStatus(BaseActivity.this, 0);
                    SPUtil.AdServerConnectFailure(BaseActivity.this, 0);
                    LogUtil.d("WIFI_TAG", "01");
                    startGetThirdADSwitch();
                }
                break;
            case 10173:
                if (msg.arg1 == 10000) {
                    parseAdInfo(String.valueOf(msg.obj));
                } else {
                    handleGetAdInfoFailure();
                }
                break;
            default:
                break;
        }
    }


    /**
     * sp
     */
    private SharedPreferences mSp = null;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.d(this.getClass().getSimpleName(), "onPermissionsGranted invoke");
        dismissPermissionDescriptionDialog();//如果此时权限描述对话框仍然显示，则取消显示
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.d(TAG, "activity onPermissionsDenied requestCode = " + requestCode);
        // A permanently denied request shows a dialog whose text depends on the request code;
        // unlisted codes show nothing. A denial that is not permanent only closes the description
        // dialog.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            switch (requestCode) {
                case 100:
                case 101:
                case 102:
                case 106:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_network_configuration));
                    break;
                case 103:
                case 104:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_search_nearby_devices));
                    break;
                case 105:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_scan_redemption_code));
                    break;
                case 107:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_intercom));
                    break;
                case 108:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_scan_device_qrcode));
                    break;
                case 110:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_download_update_version));
                    break;
                case 111:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_save_screenshots_and_videos));
                    break;
                case 114:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_save_qrcode));
                    break;
                case 115:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_add_reminder));
                    break;
                case 117:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_description_content_serach_nearby_device_by_bluetooth));
                    break;
                case 120:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_video_call));
                    break;
                case 123:
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_intercom_online_server));
                    break;
                case 125: //消息使用权限
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_im_save));
                    break;
                case 126: //消息使用权限
                    showPermissionPermanentlyDeniedDialog(BaseActivity.this, getResources().getString(R.string.permission_denied_description_content_im_camera));
                    break;
                default:
                    break;
            }
        } else {
            dismissPermissionDescriptionDialog();
        }
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        LogUtil.d(TAG, "onRationaleDenied requestCode = " + requestCode);
        dismissPermissionDescriptionDialog();
    }

    public void showConfirmAndCancelDialog(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable, String title, String content, boolean isConfirmShow, ConfirmAndCancelDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        ConfirmAndCancelDialog dialog = ConfirmAndCancelDialog.newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow);
        dialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        dialog.show(getSupportFragmentManager(), "ConfirmAndCancelDialog");
    }

    public void showConfirmAndCancelDialog(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable, String title, String content, boolean isConfirmShow, ConfirmAndCancelDialog.OnDialogButtonClickListener onDialogButtonClickListener, DialogInterface.OnDismissListener dialogInterface) {
        ConfirmAndCancelDialog dialog = ConfirmAndCancelDialog.newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow);
        dialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        dialog.setOnDismissListener(dialogInterface);
        // Not shown once the activity is finishing, so a closing screen gets no dialog.
        if (!isFinishing()) {
            dialog.show(getSupportFragmentManager(), "ConfirmAndCancelDialog");
        }
    }

    public void showConfirmAndCancelDialog(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable, String title, String content, boolean isConfirmShow, String confirmText, String cancelText, ConfirmAndCancelDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        ConfirmAndCancelDialog dialog = ConfirmAndCancelDialog.newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow, confirmText, cancelText);
        dialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        if (!isFinishing()) {
            dialog.show(getSupportFragmentManager(), "ConfirmAndCancelDialog");
        }
    }

    public void dismissConfirmAndCancelDialog() {
        // Found by the same tag used when showing. dismissAllowingStateLoss also works after the
        // state has been saved.
        ConfirmAndCancelDialog loadingDialog = (ConfirmAndCancelDialog) getSupportFragmentManager().findFragmentByTag("ConfirmAndCancelDialog");
        LogUtil.d(this.getClass().getSimpleName(), "dismissLoadingDialog");
        if (null != loadingDialog) {
            loadingDialog.dismissAllowingStateLoss();
            LogUtil.d(this.getClass().getSimpleName(), "dismissLoadingDialog dismiss");
        }
    }


    private NewVersionUpdateDialog newVersionUpdateDialog = null;

    public void showNewVersionUpdateDialog(boolean isCancelable, boolean isOutsideTouchable, boolean isBackCancelable, String title, String content, boolean isConfirmShow, String confirmText, String cancelText, boolean isForceUpdate, NewVersionUpdateDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        // Only one update dialog exists at a time. Later calls are ignored until
        // setNewVersionUpdateDialog clears the reference.
        if (this.newVersionUpdateDialog == null) {
            this.newVersionUpdateDialog = NewVersionUpdateDialog.newInstance(isCancelable, isOutsideTouchable, isBackCancelable, title, content, isConfirmShow, confirmText, cancelText, isForceUpdate);
            this.newVersionUpdateDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
            this.newVersionUpdateDialog.show(getSupportFragmentManager(), "NewVersionUpdateDialog");
            // Showing the update dialog also hides the other dialogs on HomePageActivity when it
            // is the current screen.
            isUpdate = true;
            if (ActivityManager.getActivityManager().currentActivity() instanceof HomePageActivity) {
                ((HomePageActivity) ActivityManager.getActivityManager().currentActivity()).hideOtherDialog();
            }
        }
    }

    public void setNewVersionUpdateDialog() {
        this.newVersionUpdateDialog = null;
    }

    public void showNewVersionUpdateDialog() {
        if (this.newVersionUpdateDialog != null && this.newVersionUpdateDialog.getDialog() != null) { //解决此时dialog尚未创建getDialog会空对象异常问题
            if (!this.newVersionUpdateDialog.getDialog().isShowing()) {
                this.newVersionUpdateDialog.getDialog().show();   //display  direct
            }
        }
    }

    public void hideNewVersionUpdateDialog() {
        if (this.newVersionUpdateDialog != null) {
            if (this.newVersionUpdateDialog.getDialog().isShowing()) {
                this.newVersionUpdateDialog.getDialog().hide();//hide  direct
            }
        }
    }

    private UpdateProgressDialog updateProgressDialog;

    public void showUpdateProgressDialog(float progress, boolean isCancelable, String title, boolean isOutsideTouchable, UpdateProgressDialog.OnDialogButtonClickListener onDialogButtonClickListener) {
        // Clears the update dialog reference without dismissing it, so a later update dialog can
        // be created.
        setNewVersionUpdateDialog();
        this.updateProgressDialog = UpdateProgressDialog.newInstance(progress, isCancelable, title, isOutsideTouchable);
        this.updateProgressDialog.setOnDialogButtonClickListener(onDialogButtonClickListener);
        this.updateProgressDialog.show(getSupportFragmentManager(), "UpdateProgressDialog");
    }

    public void setUpdateProgressDialog(int position) {
        if (this.updateProgressDialog != null) {
            this.updateProgressDialog.setProgress(position);
        }
    }

    public void errorUpdateProgressDialog() {
        if (this.updateProgressDialog != null) {
            this.updateProgressDialog.errorShow();
        } else {
            // With no progress dialog to show the error, the download service is started again.
            startDownloadAppService(GlobalDefines.isFocus, true);
        }
    }

    public void showUpdateProgressDialog() {
        if (this.updateProgressDialog != null) {
            if (!this.updateProgressDialog.getDialog().isShowing()) {
                this.updateProgressDialog.getDialog().show();   //display
            }
        }
    }

    public void hideUpdateProgressDialog() {
        if (this.updateProgressDialog != null) {
            if (this.updateProgressDialog.getDialog().isShowing()) {
                this.updateProgressDialog.getDialog().hide();//hide
            }
        }
    }

    public void setUpdateProgressDialog() {
        this.updateProgressDialog = null;
    }

    public void refreshUpdateProgressDialog() {
        this.updateProgressDialog.refreshView();
    }

    protected Handler mBaseActivityHandler;


}
