package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.CheckDeviceUpgradeDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.FormatSDCardComfirmDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.InstallFailureDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.NewVersionUpdateDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.OrderTypeSelectionDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.PayLoadingDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.PaymentMethodDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.TemperatureInputDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.UpdateProgressDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.UserProtrcolDialog;
import com.ralnoto.bjjl.ui.LoginFailDialog;
import com.ralnoto.bjjl.ui.SelectDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.ToastUtils;
import com.ralnoto.bjjl.utils.updata.DownloadIntentService;
import com.ralnoto.bjjl.widgets.UCloudBindDeviceDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for screens bound through a ViewBinding. It owns the shared dialogs, toasts, app download
 * and install flow, and app exit. It receives EasyPermissions callbacks and acts as the click
 * listener.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {
    /**
     * Shared by all activities. Set to true when the install-failure dialog is first shown.
     */
    public static boolean isUpdate = false;
    protected String TAG = this.getClass().getSimpleName();
    private DownloadIntentService downloadIntentService;
    /**
     * Held weakly, so every show and dismiss path checks get() for null as well as isShowing()
     * before touching the dialog.
     */
    public WeakReference<LoadingDialog> loadingDialog;
    protected SelectDeviceDialog selectDeviceDialog = null;
    private NewVersionUpdateDialog newVersionUpdateDialog = null;
    private InstallFailureDialog installFailureDialog = null;
    Timer mInstallTimer = null;
    private LoginFailDialog loginFailDialog = null;

    /**
     * Offers a retry of the APK install or an exit that closes every activity.
     */
    private void ReInstall() {
        showInstallFailureDialog(new InstallFailureDialog.OnDialogButtonClickListener() {
            @Override
            public void onReInstallClick() {
                // The installer is relaunched before the dialog is hidden. hide() keeps the
                // fragment and the field, so showInstallFailureDialog() can bring the same dialog
                // back.
                startInstall();
                hideInstallFailureDialog();
            }

            @Override
            public void onExitClick() {
                ActivityManager.getActivityManager().finishAllActivity();
            }
        });
    }

    private void startInstall() {
        LogUtil.d("startInstall", "start");
        String updatePath = GlobalDefines.getUpdatePath(this);
        // The APK name is the stored "pack_hash" value. If no hash was stored, Java string
        // concatenation turns the null into the text "null", so the path ends in "null.apk".
        String app_file_name = getSharedPreferences("v380.updata", Activity.MODE_PRIVATE).getString("pack_hash", null);
        File file = new File(updatePath + app_file_name + ".apk");

        //设置Intent的Action属性
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        // The authority string must match the FileProvider authority declared for this app.
        // FileProvider.getUriForFile throws IllegalArgumentException if the file is not under one
        // of the provider's configured paths.
        Uri uriForFile = FileProvider.getUriForFile(this, "com.ralnoto.bjjl.fileprovider", file);
        LogUtil.d("startInstall", uriForFile);
        // setFlags replaces every flag set before it, so the read grant must be set first and
        // FLAG_ACTIVITY_NEW_TASK added after it with addFlags. The intent ends up with both flags.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Starts the once-per-second foreground check after the installer has been launched.
        startInstallTimer();
    }

    private void startInstallTimer() {
        // Each call assigns a new Timer to mInstallTimer.
        mInstallTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // A message is posted only while the app is in the foreground, so nothing is sent
                // while the installer screen covers the app.
                if (!GlobalDefines.isAppBackGround) {
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                }
            }
        };
        // The first run is after 1000 ms, then it repeats every 1000 ms. The task runs on the
        // Timer's own thread, so it only posts a message and leaves UI work to mHandler.
        mInstallTimer.schedule(timerTask, 1000, 1000);

    }


    /**
     * The dialog is created only while the field is null. While one exists, the listener passed on
     * later calls is ignored. Call setInstallFailureDialog() to allow a new instance.
     */
    public void showInstallFailureDialog(InstallFailureDialog.OnDialogButtonClickListener listener) {
        if (installFailureDialog == null) {
            installFailureDialog = InstallFailureDialog.newInstance();
            installFailureDialog.setOnDialogButtonClickListener(listener);

            installFailureDialog.show(getSupportFragmentManager(), "InstallFailureDialog");
            // Static flag, so every activity sees that an install failure was reported.
            isUpdate = true;

            // On the home page, its other dialogs are hidden so this dialog is the only one left
            // on screen.
            if (ActivityManager.getActivityManager().currentActivity() instanceof HomePageActivity) {
                ((HomePageActivity) ActivityManager.getActivityManager().currentActivity()).hideOtherDialog();
            }
        }
    }

    /**
     * Clears the cached dialog so the next showInstallFailureDialog(listener) call builds a new
     * one.
     */
    public void setInstallFailureDialog() {
        this.installFailureDialog = null;
    }

    /**
     * Shows the existing dialog window again. It does nothing if the dialog was never created or
     * is already showing.
     */
    public void showInstallFailureDialog() {

        if (installFailureDialog != null && installFailureDialog.getDialog() != null
                && !installFailureDialog.getDialog().isShowing()) {
            installFailureDialog.getDialog().show();
        }
    }

    /**
     * Hides the window without dismissing the fragment, so the instance can be shown again.
     */
    public void hideInstallFailureDialog() {
        if (installFailureDialog != null && installFailureDialog.getDialog() != null
                && installFailureDialog.getDialog().isShowing()) {
            installFailureDialog.getDialog().hide();
        }
    }


    /**
     * 显示用户协议
     */
    public void showUserProtrcolDialog(UserProtrcolDialog.OnUserProtrcolClickListener listener) {
        UserProtrcolDialog userProtrcolDialog= UserProtrcolDialog.newInstance();
        userProtrcolDialog.setOnUserProtrcolListener(listener);
        userProtrcolDialog.show(getSupportFragmentManager(),"UserProtrcolDialog");

    }



    public void showFormatSDCardDialog(FormatSDCardComfirmDialog.FormatSDCardListner listner) {
        FormatSDCardComfirmDialog dialog = FormatSDCardComfirmDialog.newInstance();
        dialog.setFomatSDCardListner(listner);

        dialog.show(getSupportFragmentManager(), "FormatSDCardComfirmDialog");
    }

    /**
     * 显示检查升级内容弹框（距上次检查超过12小时才显示）
     */
    public void showCheckDeviceUpgradeDialog(String deviceId, boolean isShow, CheckDeviceUpgradeDialog.CheckDeviceUpgradeListner listner) {

        SharedPreferences settings = SPUtil.getAppSharePreferences(this);
        // Both the caller's isShow flag and the app-wide switch must be true. A missing switch key
        // counts as enabled.
        if (isShow && settings.getBoolean("KEY_IS_CHECK_DEVICE_UPGRADE", true)) {

            long LastCheckTime = settings.getLong("KEY_LAST_CHECK_DEVICE_UPGRADE_TIME_" + deviceId, 0);
            // 12 * 60 * 60 * 1000 = 43,200,000 ms, which fits in an int. The default of 0 for a
            // device with no stored time makes the first check always pass. Nothing in this method
            // writes the time back, so the interval only applies once that key is stored
            // elsewhere.
            if (System.currentTimeMillis() - LastCheckTime > 12 * 60 * 60 * 1000) {
                CheckDeviceUpgradeDialog dialog = CheckDeviceUpgradeDialog.newInstance();
                dialog.setCheckDeviceUpgradeListner(listner);
                dialog.show(getSupportFragmentManager(), "CheckDeviceUpgradeDialog");
            }
        }
    }

    /**
     * 添加正在支付 的弹框
     */
    public void showPayLoadingDialog() {

        PayLoadingDialog payLoadingDialog = PayLoadingDialog.newInstance();
        payLoadingDialog.show(getSupportFragmentManager(), "PayLoadingDialog");
    }


    public void showOrderTypeSelectionDialog(OrderTypeSelectionDialog.PayTypeSelectionListner listner) {


        OrderTypeSelectionDialog typeSelectionDialog = OrderTypeSelectionDialog.newInstance();
        typeSelectionDialog.setPayTypeSelectionListner(listner);
        typeSelectionDialog.show(getSupportFragmentManager(), "OrderTypeSelectionDialog");
    }

    /**
     * 开始下载App安装包
     *
     * @param isForceUpdate 是否强制更新
     */
    public void startDownloadAppService(boolean isForceUpdate, boolean isISRestartShowDialog) {
        // The current activity is captured once. The service intent, the toast views and
        // stopService all use it rather than this.
        Activity activity = ActivityManager.getActivityManager().currentActivity();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing happens when the permission check fails.
                if (checkPermissionForDownloadUpdateVersion()) {
                    if (newVersionUpdateDialog != null) {
                        newVersionUpdateDialog.dismiss();
                    }
                    SharedPreferences pref = getSharedPreferences("v380.updata", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor edit = pref.edit();
                    edit.putInt("app_update_count", 1);
                    edit.apply();
                    Intent startDownloadIntent = new Intent(activity, DownloadIntentService.class);


                    // BIND_AUTO_CREATE creates the service on bind even if it is never started.
                    // The cancel and exit callbacks call downloadIntentService.stopDownload(), so
                    // they rely on this binding having connected through conn.
                    bindService(startDownloadIntent, conn, BIND_AUTO_CREATE);//Auto bind
                    // Converts the stored byte count to megabytes, rounded half-up to two
                    // decimals. For example, 1,500,000 bytes / 1,048,576 gives 1.4305, which shows
                    // as 1.43. A missing "size" gives 0.00.
                    double i = (pref.getInt("size", 0) * 1.0) / (1024 * 1024);
                    double newVerSize = new BigDecimal(i).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    // A missing version name shows as an empty string.
                    String newVerNum = pref.getString("ver_Name", "");
                    showUpdateProgressDialog((float) newVerSize, isForceUpdate, newVerNum, isISRestartShowDialog, new UpdateProgressDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            View mView = LayoutInflater.from(activity).inflate(R.layout.toast_normal, null);
                            TextView message = mView.findViewById(R.id.tv_toast_message);
                            message.setText(R.string.str_update_progress_toast_tip2);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(mView);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }

                        @Override
                        public void onCancelClick() {
                            downloadIntentService.stopDownload();
                            View mView = LayoutInflater.from(activity).inflate(R.layout.toast_normal, null);
                            TextView message = mView.findViewById(R.id.tv_toast_message);
                            message.setText(R.string.str_update_progress_toast_tip1);
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setView(mView);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Cancel stops the download and the service but leaves the app
                            // running.
                            activity.stopService(startDownloadIntent);

                        }

                        @Override
                        public void onExitClick() {
                            // Exit stops the download and the service before closing every
                            // activity.
                            downloadIntentService.stopDownload();
                            activity.stopService(startDownloadIntent);
                            ActivityManager.getActivityManager().finishAllActivity();
                        }

                        @Override
                        public void onReDownloadClick() {
                            // A fresh intent that shadows the outer one. The service is bound
                            // again, the dialog reset and the download started anew.
                            Intent startDownloadIntent = new Intent(activity, DownloadIntentService.class);
                            bindService(startDownloadIntent, conn, BIND_AUTO_CREATE);
                            refreshUpdateProgressDialog();
                            activity.startService(startDownloadIntent);
                        }
                    });
                    // When isISRestartShowDialog is true the service is only bound and the
                    // progress dialog shown. startService is skipped, so this call starts no new
                    // download.
                    if (!isISRestartShowDialog) {
                        activity.startService(startDownloadIntent);
                    }
                }
            }
        });

    }

    /**
     * 显示登录失败弹框
     *
     * @param type           错误类型
     * @param iConfigNetWayP2P 内外网配置方式
     */
    public void showLoginFailDialog(int type, int iConfigNetWayP2P) {
        // Each call replaces the stored dialog with a new one, then dismisses any loading dialog
        // so the two don't overlap.
        loginFailDialog = new LoginFailDialog(this);
        loginFailDialog.setFailType(type);
        loginFailDialog.setConfigNetWayList(iConfigNetWayP2P);
        loginFailDialog.show();
        dismissLoadingDialog();
    }

    /**
     * 显示登录失败弹框
     *
     * @param type              错误类型
     * @param iConfigNetWayP2P   内外网配置方式
     */
    public void showLoginFailDialog(int type, int iConfigNetWayP2P, LoginFailDialog.OnBtnClickListener onBtnClickListener) {
        // Same as above, with a caller-supplied button listener.
        loginFailDialog = new LoginFailDialog(this, onBtnClickListener);
        loginFailDialog.setFailType(type);
        loginFailDialog.setConfigNetWayList(iConfigNetWayP2P);
        loginFailDialog.show();
        dismissLoadingDialog();
    }

    /**
     * 移除登录失败弹框
     */
    public void dismissLoginFailDialog() {
        if (loginFailDialog != null && loginFailDialog.isShowing()) {
            loginFailDialog.dismiss();
        }
    }

    /**
     * 移除数据加载中对话框
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
            loadingDialog.get().dismiss();
            // The call stack is logged to trace which caller dismissed the loading dialog.
            LogUtil.e("LoadingTAG-" + TAG,"run: dismissLoadingDialog -> dismiss dialog="+loadingDialog.get() +", callForm="+ LogUtil.getCallStackTraceInfo());
        } else {
            LogUtil.e("LoadingTAG-" + TAG,"run: dismissLoadingDialog -> not dismiss dialog="+loadingDialog +", callForm="+ LogUtil.getCallStackTraceInfo());
        }
    }

    /**
     * 移除正在支付对话框
     */
    public void dismissPayLoadingDialog() {
        PayLoadingDialog dialog = (PayLoadingDialog) getSupportFragmentManager()
                .findFragmentByTag("PayLoadingDialog");

        if (dialog != null) {
            // dismissAllowingStateLoss lets this run even after the activity's state has been
            // saved. The tag must match the one used in showPayLoadingDialog.
            dialog.dismissAllowingStateLoss();
        }

    }

    public void showPaymentMethodDialog(String type, boolean isNeedShowChangeAccount, PaymentMethodDialog.OnDialogButtonClickListener listener) {
        PaymentMethodDialog paymentMethodDialog = PaymentMethodDialog.newInstance(type, isNeedShowChangeAccount);
        paymentMethodDialog.setOnDialogButtonClickListener(listener);
        paymentMethodDialog.show(getSupportFragmentManager(), "PaymentMethodDialog");
    }

    public void showUCloudBindDeviceDialog() {
        // Cannot be dismissed by touching outside the dialog.
        UCloudBindDeviceDialog uCloudBindDeviceDialog = new UCloudBindDeviceDialog(this, R.style.LoginDlg);
        uCloudBindDeviceDialog.setCanceledOnTouchOutside(false);
        uCloudBindDeviceDialog.show();
    }

    public synchronized void showLoadingDialogDark(boolean cancelable, String message,
                                                   LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        try {

            // If a loading dialog is already showing, this call does nothing. The first caller's
            // message and cancel listener stay in effect.
            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, message, true));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            // While the activity is finishing, the new dialog is created and stored but not shown.
            // A failing show is caught and logged rather than crashing the caller.
            if (!this.isFinishing()) {
                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialogDark -> show dialog=" + loadingDialog.get());
            } else {
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialogDark -> not show dialog=" + loadingDialog);
            }
        } catch (Exception e) {
            LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialogDark -> exception: " + e.toString());
            e.printStackTrace();
        }
    }

    public synchronized void showLoadingDialog(boolean cancelable, String message,
                                               LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        // Uses the default loading animation asset.
        showLoadingDialog(cancelable, message, "vid_loading_nor_48.pag", loadingDialogOnCancelListener);
    }

    public synchronized void showLoadingDialog(boolean cancelable,
                                               String message,
                                               String dialogAnimationLoop,
                                               LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        try {
            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, message, dialogAnimationLoop));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            if (!this.isFinishing()) {
                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> show dialog="+loadingDialog.get());
            } else {
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> not show dialog="+loadingDialog);
            }
        } catch (Exception e) {
            LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> exception: " + e.toString());
            e.printStackTrace();
        }
    }

    public synchronized void showLoadingDialog(boolean cancelable, String message,
                                               LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        showLoadingDialog(cancelable, message, "vid_loading_nor_48.pag", loadingDialogOnCancelListener, onDismissListener);
    }

    public synchronized void showLoadingDialog(boolean cancelable,
                                               String message,
                                               String dialogAnimationLoop,
                                               LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener, DialogInterface.OnDismissListener onDismissListener) {
        try {

            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, message, dialogAnimationLoop));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            // This is the only loading-dialog variant that attaches a dismiss listener.
            loadingDialog.get().setOnDismissListener(onDismissListener);
            if (!this.isFinishing()) {

                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> show dialog="+loadingDialog.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showLoadDialogWithCancelControl(boolean cancelable, boolean cancelControl, String message,
                                                             LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        showLoadDialogWithCancelControl(cancelable, cancelControl, message, "vid_loading_nor_48.pag", loadingDialogOnCancelListener);
    }

    public synchronized void showLoadDialogWithCancelControl(boolean cancelable, boolean cancelControl, String message, String dialogAnimationLoop,
                                                             LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        try {

            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, cancelControl, message, dialogAnimationLoop));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            if (!this.isFinishing()) {
                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> show dialog="+loadingDialog.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void showLoadDialog(boolean cancelable, boolean cancelControl, boolean iconImage, String message, boolean instantDismiss,
                                            LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {
        showLoadDialog(cancelable, cancelControl, iconImage, message, instantDismiss,
                "vid_loading_nor_48.pag", loadingDialogOnCancelListener);
    }

    public synchronized void showLoadDialog(boolean cancelable, boolean cancelControl, boolean iconImage, String message, boolean instantDismiss,
                                            String dialogAnimation, LoadingDialog.LoadingDialogOnCancelListener loadingDialogOnCancelListener) {

        try {

            if (loadingDialog != null && loadingDialog.get() != null && loadingDialog.get().isShowing()) {
                return;
            }
            loadingDialog = new WeakReference<>(LoadingDialog.newInstance(cancelable, cancelControl, iconImage, message, instantDismiss, dialogAnimation));
            loadingDialog.get().setLoadingDialogOnCancelListener(loadingDialogOnCancelListener);
            if (!this.isFinishing()) {
                loadingDialog.get().show(getSupportFragmentManager(), "LoadingDialog");
                LogUtil.e("LoadingTAG-" + TAG,"run: showLoadingDialog -> show dialog="+loadingDialog.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示吐丝
     */
    public void showToast(String message, int duration) {
        // The application context is used so the toast does not hold on to this activity.
        ToastUtils.getInstance().showToast(this.getApplicationContext(), message, duration);
    }

    /**
     * 显示吐丝
     *
     * @param messageResId String文件
     */
    public void showToast(int messageResId, int... args) {
        ToastUtils.getInstance().showToast(this.getApplicationContext(), messageResId, args);
    }

    /**
     * 显示吐丝
     *
     * @param messageResId String文件
     */
    public void showToastNew(int messageResId, int... args) {
        ToastUtils.getInstance().showToastNew(this.getApplicationContext(), messageResId, args);
    }

    /**
     * 自定义吐丝样式
     */
    public void showCustomToast(int messageResId, int... args) {
        ToastUtils.getInstance().showCustomToast(this.getApplicationContext(), messageResId, args);
    }

    /**
     * 显示选择设备对话框
     *
     * @param isShowOutsideAndCancle 点击外部是否消失
     * @param isSingleChoose         是否是单选  多选传入false
     * @param deviceChooseListener   选择设备操作的回调
     * @param resultList             所有设备的集合
     */
    public void showSelectDeviceDialog(Context context, boolean isShowOutsideAndCancle, boolean isSingleChoose, String choiceTitle, List<DeviceInfoWithAlarmMessage> resultList, SelectDeviceDialog.OnDeviceSelectListener deviceChooseListener) {
        // The dialog is cached. Later calls reuse it and ignore new arguments until
        // dismissSelectDeviceDialog() clears it.
        if (selectDeviceDialog == null) {
            selectDeviceDialog = new SelectDeviceDialog(context, isSingleChoose, choiceTitle, resultList, deviceChooseListener);
            selectDeviceDialog.setCanceledOnTouchOutside(isShowOutsideAndCancle);
            // Anchors the device picker to the bottom of the screen.
            selectDeviceDialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        selectDeviceDialog.show();
    }

    public void dismissSelectDeviceDialog() {
        if (selectDeviceDialog != null) {
            // Dismisses and drops the cached dialog, so the next show rebuilds it with the current
            // device list.
            selectDeviceDialog.dismiss();
            selectDeviceDialog = null;
        }
    }

    /**
     * 显示温度输入框
     *
     * @param iTemperatureUnit            温度单位
     * @param title                       标题
     * @param hint                        输入框提示文字
     * @param contentText                 已输入的文字
     * @param temerpatureOnClickListener  确认取消回调按钮
     *                                    {@link TemperatureInputDialog#newInstance(int, String, String, String, boolean)}
     */
    public void showTemperatureEditInputDialog(int iTemperatureUnit, String title, String hint, String contentText, TemperatureInputDialog.OnDialogButtonClickListener temerpatureOnClickListener, boolean editTextIsClickableOrScrool) {

        TemperatureInputDialog temperatureInputDialog = TemperatureInputDialog.newInstance(iTemperatureUnit, title, hint, contentText, editTextIsClickableOrScrool);
        temperatureInputDialog.setTemeperatureOnClickListener(temerpatureOnClickListener);
        temperatureInputDialog.show(getSupportFragmentManager(), "TemperatureInputDialog");
    }

    /**
     * 退出APP
     * 弹出确认弹框  退出应用程序
     *
     * @param isNeedShowConfirmDialog 是否需要确认环节 true-需要 false-不需要 直接退出
     */
    public void exitApp(boolean isNeedShowConfirmDialog) {
        // Cancel only closes the confirmation. Confirm runs the same exit as the false branch.
        if (isNeedShowConfirmDialog)
            showConfirmAndCancelDialog(false, true, true, null, getString(R.string.str_app_exit), true, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
                @Override
                public void onConfirmClick() {
                    exitOperation();
                }

                @Override
                public void onCancelClick() {

                }
            });
        else
            exitOperation();
    }

    private void exitOperation() {

        // Global state is reset before the activities close, so the next start reloads the device
        // list from the service.
        GlobalDefines.sIsGetDeviceListFromService = true;
        GlobalDefines.sIsFirstLoadUserDeviceList = true;
        GlobalDefines.sIsCloud = false;
        stopChcekDoorBellMsg();
        // The list may be null, so it is cleared only if it exists.
        if (GlobalDefines.sUCloudRecHostList != null) {
            GlobalDefines.sUCloudRecHostList.clear();
        }
        ActivityManager.getActivityManager().finishAllActivity();
    }

}
