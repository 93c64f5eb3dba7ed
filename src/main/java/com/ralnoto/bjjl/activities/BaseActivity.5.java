package com.ralnoto.bjjl.activities;
import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.CommonPermissionDescriptionDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.TipOpeningDialog;
import com.ralnoto.bjjl.utils.UCloudInDevelopmentDialog;
import com.ralnoto.bjjl.utils.ble.BluetoothUtils;
import com.ralnoto.sdk.SDKHelper;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttUrlInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.ObserverHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

/**
 * Base for screens bound through a ViewBinding of type T. It holds the shared logout logic,
 * keyboard hiding, message helpers and permission requests. The permission callbacks receive the
 * request codes used below.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements
        EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener
{
    protected Handler mBaseActivityHandler;
    private Handler mADHandler;

    /**
     * This is static, so the value is shared by every activity in the process. Both logout paths
     * set it back to false.
     */
    public static boolean isNeedConnectMQ = false;
    private CommonPermissionDescriptionDialog mPermissionDescriptionDialog = null;

    /**
     * The synchronized wrapper makes single calls atomic, but iterating still needs a lock on the
     * list. It is static and is emptied by both logout paths.
     */
    public static List<MqttUrlInfo> mqttUrlInfos = Collections.synchronizedList(new ArrayList<MqttUrlInfo>());// 保存MQTT连接信息

    // 各设备的低功耗状态
    public static Map<Integer, MqLowPowerState> mMqLowPowerStateMap = new HashMap<>();

    /**
     * 注销跳转至登陆界面操作
     */
    public void logout()
    {
        int appMode = GlobalDefines.sAPPMode;
        // Teardown order is IM first, then MQTT, then server info and push, then in-memory flags,
        // then stored preferences. Last comes the jump to the login screen.
        ImManager.getInstance(this).release();
        GlobalDefines.sIgnoreSwitchBackground = true;
        isNeedConnectMQ = false;
        // The listener is cleared before close(), so the connection is shut down with no interface
        // attached.
        MqttHelper.initiated().setMqttHelperInterface(null);
        MqttHelper.initiated().close(0, true);

        // Nothing put into this editor is stored until commit() further down.
        SharedPreferences.Editor editor = SPUtil.getAppSharePreferences(this).edit();
        DeviceManager.getInstance().clearServerInfo();
        DeviceManager.getInstance().getDevicePwdFailAmountMap().clear();
        PushManager.getInstance().updatePush(getApplicationContext());
        // Only logout() empties the low-power map; logoutAndAutoLogin() keeps it.
        mqttUrlInfos.clear();
        mMqLowPowerStateMap.clear();
        GlobalDefines.sIsGetDeviceListFromService = true;
        GlobalDefines.sIsFirstLoadDeviceData = true;// 再次登录清理临时缓存
        GlobalDefines.sIsFirstLoadUserDeviceList = true;// 再次登录清理临时缓存
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;// 再次登录清理临时缓存
        DeviceListFragment.setSelectedGroupID(DeviceGroupInfo.GROUP_ID_DEFAULT);
        /************* APP状态信息 ***************/
        GlobalDefines.sAPPMode = 0;
        GlobalDefines.sLoginUserId = 0;
        GlobalDefines.sAccessToken = "";
        GlobalDefines.sArea = "";
        // sAPPMode was just set to 0, so the condition is false and the token passed is always "".
        // For example, mode 0 gives initAppToken(0, "").
        SDKHelper.initAppToken(GlobalDefines.sAPPMode, GlobalDefines.sAPPMode == 1 ? GlobalDefines.sAccessToken : "");
        // This runs after mode, user id, token and area are reset, so it sees the logged-out
        // values.
        GlobalDefines.getServerList();
        editor.putString("login_user_accesstoken", "");
        editor.putLong("KEY_ACCOUNT_REGISTER_TIMESTAMP", 0);
        editor.putString("KEY_FACTORY_ID", "");
        editor.putInt("app_mode", 0);
        editor.putInt("login_user_id", 0);
        editor.putInt("login_user_is_open_service", 0);
        editor.putString("login_user_ecsip", "");
        editor.putInt("login_user_ecsport", 0);
        editor.putString("login_user_ecsip2", "");
        editor.putInt("login_user_ecsport2", 0);
        editor.putString("login_user_name", "");
        // -1 here matches sUserCloudServiceType = -1 below. KEY_CLOUD_SERVICE_VERSION 1 matches
        // sUserCloudVersion = 1.
        editor.putInt("KEY_GET_USER_CLOUD_SERVICE", -1);
        editor.putInt("KEY_GET_USER_CLOUD_SERVICE_TIME", -1);
        editor.putInt("LAST_CLICK_CLOSE_UPDATA_AI_UCLOUD_TIPS_TIME", 0);
        editor.putLong("KEY_LAST_CLOSE_TIPS", 0L);
        editor.putString("login_user_area", "");
        editor.putBoolean("KEY_COMMIT_REGID", true);
        editor.putBoolean("KEY_AD_FREE_SWITCH", false);
        editor.putInt("KEY_CLOUD_SERVICE_VERSION", 1);
        // commit() writes synchronously on the calling thread. The cleared values are therefore
        // stored before LoginActivity is started.
        editor.commit();
        // Only logout() resets the OTA tips flag; logoutAndAutoLogin() leaves it.
        GlobalDefines.setOtaTips(false);
        GlobalDefines.sUserCloudServiceType = -1;
        GlobalDefines.sIsOpenUCloudImmediately = false;
        GlobalDefines.sIsCloud = false;
        GlobalDefines.sWeChatMark = 10;
        LogUtil.e("dev_test_20220613_1", "sShowBindServiceDialog = true2");
        GlobalDefines.sShowBindServiceDialog = true;
        GlobalDefines.sForceShowBindServiceDialog = false;
        GlobalDefines.sOpinionSwitch = 0;/* 恢复默认 */
        GlobalDefines.sUserCloudVersion = 1;
        GlobalDefines.sTimeMiniaturePackageList = null;
        GlobalDefines.sIsJumpSmartMiniature = false;
        GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = false;
        // The host list may be null, so it is only cleared when present.
        if (GlobalDefines.sUCloudRecHostList != null)
            GlobalDefines.sUCloudRecHostList.clear();
        GlobalDefines.sIsUserCloseAD = false;
        ObserverHelper.getDefault().clear();
        // Only logout() clears the stored screen nicknames.
        SPUtil.clearAllScreenNickname(this);
        /**********************************************************/
        LoginActivity.actionStart(this);
        ActivityManager.getActivityManager().finishAllActivityExceptForSpecificActivity(LoginActivity.class.getName());
    }

    /**
     * 注销后自动跳转至登陆界面并自动完成一次登陆操作
     */
    public void logoutAndAutoLogin(String accountOrPhone)
    {
        // This is the same teardown as logout(), but it keeps the low-power map, the OTA tips flag
        // and the screen nicknames. It clears mqttUrlInfos later, after getServerList(). The login
        // screen is opened with accountOrPhone for an automatic sign-in.
        int appMode = GlobalDefines.sAPPMode;
        ImManager.getInstance(this).release();
        GlobalDefines.sIgnoreSwitchBackground = true;
        isNeedConnectMQ = false;
        MqttHelper.initiated().setMqttHelperInterface(null);
        MqttHelper.initiated().close(0, true);

        SharedPreferences.Editor editor = SPUtil.getAppSharePreferences(this).edit();
        DeviceManager.getInstance().clearServerInfo();
        DeviceManager.getInstance().getDevicePwdFailAmountMap().clear();
        PushManager.getInstance().updatePush(getApplicationContext());
        GlobalDefines.sIsGetDeviceListFromService = true;
        GlobalDefines.sIsFirstLoadDeviceData = true;// 再次登录清理临时缓存
        GlobalDefines.sIsFirstLoadUserDeviceList = true;// 再次登录清理临时缓存
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;// 再次登录清理临时缓存
        DeviceListFragment.setSelectedGroupID(DeviceGroupInfo.GROUP_ID_DEFAULT);
        /************* APP状态信息 ***************/
        GlobalDefines.sAPPMode = 0;
        GlobalDefines.sLoginUserId = 0;
        GlobalDefines.sAccessToken = "";
        GlobalDefines.sArea = "";
        SDKHelper.initAppToken(GlobalDefines.sAPPMode, GlobalDefines.sAPPMode == 1 ? GlobalDefines.sAccessToken : "");
        GlobalDefines.getServerList();
        mqttUrlInfos.clear();
        editor.putString("login_user_accesstoken", "");
        editor.putLong("KEY_ACCOUNT_REGISTER_TIMESTAMP", 0);
        editor.putString("KEY_FACTORY_ID", "");
        editor.putInt("app_mode", 0);
        editor.putInt("login_user_id", 0);
        editor.putInt("login_user_is_open_service", 0);
        editor.putString("login_user_ecsip", "");
        editor.putInt("login_user_ecsport", 0);
        editor.putString("login_user_ecsip2", "");
        editor.putInt("login_user_ecsport2", 0);
        editor.putString("login_user_name", "");
        editor.putInt("KEY_GET_USER_CLOUD_SERVICE", -1);
        editor.putInt("KEY_GET_USER_CLOUD_SERVICE_TIME", -1);
        editor.putInt("LAST_CLICK_CLOSE_UPDATA_AI_UCLOUD_TIPS_TIME", 0);
        editor.putLong("KEY_LAST_CLOSE_TIPS", 0L);
        editor.putString("login_user_area", "");
        editor.putBoolean("KEY_COMMIT_REGID", true);
        editor.putBoolean("KEY_AD_FREE_SWITCH", false);
        editor.putInt("KEY_CLOUD_SERVICE_VERSION", 1);
        editor.commit();
        GlobalDefines.sUserCloudServiceType = -1;
        GlobalDefines.sIsOpenUCloudImmediately = false;
        GlobalDefines.sIsCloud = false;
        GlobalDefines.sWeChatMark = 10;
        LogUtil.e("dev_test_20220613_1", "sShowBindServiceDialog = true2");
        GlobalDefines.sShowBindServiceDialog = true;
        GlobalDefines.sForceShowBindServiceDialog = false;
        GlobalDefines.sOpinionSwitch = 0;/* 恢复默认 */
        GlobalDefines.sUserCloudVersion = 1;
        GlobalDefines.sTimeMiniaturePackageList = null;
        GlobalDefines.sIsJumpSmartMiniature = false;
        GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = false;
        if (GlobalDefines.sUCloudRecHostList != null)
            GlobalDefines.sUCloudRecHostList.clear();
        GlobalDefines.sIsUserCloseAD = false;
        ObserverHelper.getDefault().clear();
        LoginActivity.actionStartAndAutoLogin(this, accountOrPhone);
        ActivityManager.getActivityManager().finishAllActivityExceptForSpecificActivity(LoginActivity.class.getName());
    }

    /**
     * 处理token401的情况
     */
    public void handleToken401()
    {
        // A token 401 is handled only in mode 1; any other mode returns without action.
        if (GlobalDefines.sAPPMode != 1)
        {
            return;
        }
        stopChcekDoorBellMsg();
        // Both buttons end in logout(), so the dialog only informs the user; the session is
        // dropped either way.
        showConfirmAndCancelDialog(false, true, false, null, getString(
                R.string.str_login_token_overdue), false, new ConfirmAndCancelDialog.OnDialogButtonClickListener()
        {
            @Override
            public void onConfirmClick()
            {
                logout();
            }

            @Override
            public void onCancelClick()
            {
                logout();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // This checks only on ACTION_DOWN, so moves and lifts never hide the keyboard. The event
        // is always passed on to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();
            if (v != null && shouldHideKeyboard(v, ev))
            {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // Returns true when the touch lies outside the focused EditText.
    private boolean shouldHideKeyboard(View v, MotionEvent event)
    {
        if (v != null && (v instanceof EditText))
        {
            // Window coordinates of the focused view are compared with the touch point. Edges are
            // strict: with left 100 and width 200, right is 300, and a touch at x = 300 counts as
            // outside.
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        // Focus on anything other than an EditText never hides the keyboard.
        return false;
    }

    // Hide soft keyboard
    public void hideKeyboard(IBinder token)
    {
        if (token != null)
        {

            // The application context is used to look up the input method service.
            InputMethodManager imm = (InputMethodManager) getApplicationContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                // HIDE_NOT_ALWAYS leaves a keyboard open if it was shown with SHOW_FORCED.
                imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Window w = getWindow();
        if (w != null)
        {
            // This runs only when the activity handles the configuration change itself instead of
            // being recreated. Portrait leaves fullscreen and landscape enters it; any other
            // orientation keeps the current flags.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            {
                w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    public void showUCloudServiceInDevelopmentDialog()
    {
        UCloudInDevelopmentDialog uCloudInDevelopmentDialog = new UCloudInDevelopmentDialog(this,
                R.style.LoginDlg);
        // The dialog cannot be dismissed by touching outside it.
        uCloudInDevelopmentDialog.setCanceledOnTouchOutside(false);
        uCloudInDevelopmentDialog.show();
    }

    public void showUCloudServiceOpenPromptDialog(TipOpeningDialog.IOnClickCallBack listener)
    {
        TipOpeningDialog mTipsDlg = new TipOpeningDialog(this,
                R.style.LoginDlg);
        // The dialog cannot be dismissed by touching outside it; the listener gets the button
        // result.
        mTipsDlg.setCanceledOnTouchOutside(false);
        mTipsDlg.setListener(listener);
        mTipsDlg.show();
    }

    /**
     * mBaseActivityHandler is never assigned in this class, so a subclass must set it before any
     * send or remove helper is called.
     */
    public void sendMsg(int msg, int param1, int param2)
    {
        Message m = mBaseActivityHandler.obtainMessage();
        m.what = msg;
        m.arg1 = param1;
        m.arg2 = param2;
        mBaseActivityHandler.sendMessage(m);
    }

    public void sendMsg(int msg, int param1, int param2, Object obj)
    {
        Message m = mBaseActivityHandler.obtainMessage();
        m.what = msg;
        m.arg1 = param1;
        m.arg2 = param2;
        m.obj = obj;
        mBaseActivityHandler.sendMessage(m);
    }

    public void sendMsgDelayed(int what, int param1, int param2, long delay)
    {
        Message m = mBaseActivityHandler.obtainMessage();
        m.what = what;
        m.arg1 = param1;
        m.arg2 = param2;
        // delay is in milliseconds, counted from now.
        mBaseActivityHandler.sendMessageDelayed(m, delay);
    }

    public void sendMsgWithBundle(int what, int param1, int param2, Bundle bundle)
    {
        Message m = mBaseActivityHandler.obtainMessage();
        m.what = what;
        m.arg1 = param1;
        m.arg2 = param2;
        m.setData(bundle);
        mBaseActivityHandler.sendMessage(m);
    }

    public void sendADMsg(int msg, int param1, int param2)
    {
        Message m = mADHandler.obtainMessage();
        m.what = msg;
        m.arg1 = param1;
        m.arg2 = param2;
        mADHandler.sendMessage(m);
    }

    public void sendADMsg(int msg, int param1, int param2, Object obj)
    {
        Message m = mADHandler.obtainMessage();
        m.what = msg;
        m.arg1 = param1;
        m.arg2 = param2;
        m.obj = obj;
        mADHandler.sendMessage(m);
    }

    public void sendADMsgDelayed(int what, int param1, int param2, long delay)
    {
        Message m = mADHandler.obtainMessage();
        m.what = what;
        m.arg1 = param1;
        m.arg2 = param2;
        mADHandler.sendMessageDelayed(m, delay);
    }

    /**
     * This removes pending messages with this code from the base handler only, not from the AD
     * handler.
     */
    public void removeMessages(int what)
    {
        mBaseActivityHandler.removeMessages(what);
    }

    /**
     * 权限申请：保存截图、视频时
     */
    public boolean checkPermissionForSaveScreenshotsAndVideos()
    {
        String[] perms;
        // On API 33 and above the media read permissions are requested; below that, write access
        // to external storage is requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else
        {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            // Request codes 105 to 126 identify each request in the permission callbacks, so each
            // must stay unique.
            requestPermission(this, getResources().getString(R.string.permission_description_content_save_screenshots_and_videos), 111, perms);
            return false;
        }
    }

    /**
     * 权限申请：升级软件保存更新包
     */
    public boolean checkPermissionForDownloadUpdateVersion()
    {
        String[] perms;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else
        {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_download_update_version), 110, perms);
            return false;
        }
    }

    /**
     * 权限申请：周围设备搜索时
     */
    public boolean checkPermissionForSearchNearbyDevice(final int arrCode)
    {
        // hasPermissions is true only when every listed permission is granted, so both coarse and
        // fine location are needed. The caller picks the request code.
        String perms[] = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            // arrCode is passed through unchanged as the request code.
            requestPermission(this, getResources().getString(R.string.permission_description_content_search_nearby_devices), arrCode, perms);
            return false;
        }
    }

    /**
     * 权限申请：设备wifi配网时
     */
    public boolean checkPermissionForNetworkConfiguration(final int arrCode)
    {
        String perms[] = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_network_configuration), arrCode, perms);
            return false;
        }
    }

    /**
     * 权限申请：二维码扫码添加设备
     */
    public boolean checkPermissionForScanDeviceQRCode()
    {
        String perms[] = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_scan_device_qrcode), 108, perms);
            return false;
        }
    }

    /**
     * 权限申请扫码兑换码
     */
    public boolean checkPermissionForScanRedemptionCode()
    {
        String perms[] = new String[]{Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_scan_redemption_code), 105, perms);
            return false;
        }
    }

    public boolean checkPermissionForIntercom()
    {
        String perms[] = new String[]{Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_intercom), 107, perms);
            return false;
        }
    }

    public boolean checkPermissionForVideoCall()
    {
        // Both microphone and camera must be granted for a video call.
        String perms[] = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_video_call),
                    120, perms);
            return false;
        }
    }

    /**
     * 权限申请：保存二维码图片
     */
    public boolean checkPermissionForSaveQRCode()
    {
        String[] perms;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else
        {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_save_qrcode), 114, perms);
            return false;
        }
    }

    /**
     * 权限申请：IM保存信息
     */
    public boolean checkPermissionForImSave()
    {
        String[] perms;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)
        {
            // From API 33, audio read access is also required here, because IM saves can hold
            // audio.
            perms = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO};
        } else
        {
            perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_im_save), 125, perms);
            return false;
        }
    }

    /**
     * 权限申请：IM相机
     */
    public boolean checkPermissionForImCamera(boolean isCameraChecked)
    {
        String[] perms;
        // When isCameraChecked is true, the microphone is required along with the camera.
        if (isCameraChecked)
        {
            perms = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        } else
        {
            perms = new String[]{Manifest.permission.CAMERA};
        }
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_content_im_camera), 126, perms);
            return false;
        }
    }

    public boolean canSearchBleDevice()
    {
        // This only checks and never requests. Bluetooth and location permissions must all be
        // granted, Bluetooth must be on, and the user agreement must be accepted.
        String[] perms = concat(BluetoothUtils.getBlueToothPermissions(), new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        boolean hasBlueToothPerm = EasyPermissions.hasPermissions(this, perms);
        boolean isBlueToothOpen = BluetoothUtils.isBlueToothOpen();
        boolean isAccess = GlobalDefines.isAcceptUserAgreementAndPrivacy(this);
        return hasBlueToothPerm && isBlueToothOpen && isAccess;
    }

    /**
     * 权限申请：连接在线服务
     */
    public boolean checkPermissionForIntercomOnlineServer()
    {
        String perms[] = new String[]{Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms))
        {
            return true;
        } else
        {
            requestPermission(this, getResources().getString(R.string.permission_description_intercom_online_server), 123, perms);
            return false;
        }
    }

    /**
     * 申请权限
     */
    private void requestPermission(Context context, String content, int requestCode, String[] perms)
    {
        // If any permission was denied before, a rationale dialog is shown instead of asking the
        // system directly.
        if (EasyPermissions.somePermissionDenied(BaseActivity.this, perms))
        {
            // Dangerous permission: Show rationale describe why the permission request is required
            showPermissionDeniedDialog(context, content, requestCode, perms);
        } else
        {
            startRequestPermission(context, content, requestCode, perms);
        }
    }

    private void startRequestPermission(Context context, String content, int requestCode, String[] perms)
    {
        // Show the description dialog, then request the permissions directly
        showPermissionDescriptionDialog(context, content);
        // The description dialog stays up while the system prompt shows. directRequestPermissions
        // skips EasyPermissions' own rationale step.
        PermissionHelper.newInstance(this)
                .directRequestPermissions(requestCode, perms);
    }

    /**
     * 显示权限说明对话框
     */
    public void showPermissionDescriptionDialog(Context context, String content)
    {
        // If a description dialog is already showing, it is kept and the new content is not shown.
        if (mPermissionDescriptionDialog != null && mPermissionDescriptionDialog.isShowing()) return;
        mPermissionDescriptionDialog = new CommonPermissionDescriptionDialog(context)
                .setContentText(content);
        mPermissionDescriptionDialog.show();
    }

    /**
     * 隐藏权限说明对话框
     */
    public void dismissPermissionDescriptionDialog()
    {
        if (mPermissionDescriptionDialog != null)
        {
            if (mPermissionDescriptionDialog.isShowing())
            {
                mPermissionDescriptionDialog.dismiss();
            }
            // The reference is dropped, so the next show builds a new dialog.
            mPermissionDescriptionDialog = null;
        }
    }
}
