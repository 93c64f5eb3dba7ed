package com.ralnoto.bjjl.activities;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.entities.network.ADStatisticData;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonPermissionDeniedDialog;
import com.ralnoto.bjjl.ui.UCloudRecFileShareDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LocalManageUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {

    /**
     * getClass() is the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    private SharedPreferences mSp = null;
    private SharedPreferences.Editor mEditor = null;

    private CommonPermissionDeniedDialog mPermissionDeniedDialog = null;
    private CommonPermissionDeniedDialog mPermissionPermanentlyDeniedDialog = null;

    private UCloudRecFileShareDialog uCloudRecFileShareDialog = null;

    public static boolean isSwitchBackground;
    public static boolean isCommitting = false; // ADSDK 事件记录上报服务接口是否正在使用
    public static int eventReportFailure = 0; // 事件记录上报失败的次数


    protected Handler mBaseActivityHandler;

    /**
     * Returns early while a dialog is already showing, so repeated denials don't stack dialogs.
     * Confirm requests the same permissions again with the same request code and text.
     */
    public void showPermissionDeniedDialog(Context context, String contentText, int requestCode, String[] permissions) {
        if (mPermissionDeniedDialog != null && mPermissionDeniedDialog.isShowing()) {
            return;
        }

        mPermissionDeniedDialog = new CommonPermissionDeniedDialog(context).setShowTitle(false).setContentText(contentText).setButtonClickListener(new CommonPermissionDeniedDialog.OnButtonClickListener() {
            @Override
            public void onCancelClicked() {
                dismissPermissionDescriptionDialog();
                dismissPermissionDeniedDialog();
            }

            @Override
            public void onConfirmClicked() {
                dismissPermissionDeniedDialog();
                startRequestPermission(context, contentText, requestCode, permissions);
            }

            @Override
            public void onBackPressed() {
                dismissPermissionDescriptionDialog();
            }
        });
        mPermissionDeniedDialog.show();
    }

    /**
     * The field is cleared so the next show builds a new dialog bound to the caller's context and
     * arguments.
     */
    public void dismissPermissionDeniedDialog() {
        if (mPermissionDeniedDialog != null) {
            if (mPermissionDeniedDialog.isShowing()) {
                mPermissionDeniedDialog.dismiss();
            }
            mPermissionDeniedDialog = null;
        }
    }

    public void showPermissionPermanentlyDeniedDialog(Context context, String contentText) {
        if (mPermissionPermanentlyDeniedDialog != null && mPermissionPermanentlyDeniedDialog.isShowing()) {
            return;
        }
        // For a permanently denied permission, confirm opens the system app-details settings page
        // for this package, where the user can grant it by hand.
        mPermissionPermanentlyDeniedDialog = new CommonPermissionDeniedDialog(context).setShowTitle(true).setContentText(contentText).setButtonClickListener(new CommonPermissionDeniedDialog.OnButtonClickListener() {
            @Override
            public void onCancelClicked() {
                dismissPermissionDescriptionDialog();
                dismissPermanentlyDeniedDialog();
            }

            @Override
            public void onConfirmClicked() {
                dismissPermissionDescriptionDialog();
                dismissPermanentlyDeniedDialog();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }

            @Override
            public void onBackPressed() {
                dismissPermissionDescriptionDialog();
            }
        });
        mPermissionPermanentlyDeniedDialog.show();
    }

    public void dismissPermanentlyDeniedDialog() {
        if (mPermissionPermanentlyDeniedDialog != null) {
            if (mPermissionPermanentlyDeniedDialog.isShowing()) {
                mPermissionPermanentlyDeniedDialog.dismiss();
            }
            mPermissionPermanentlyDeniedDialog = null;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        LogUtil.e("DoorBellMsgTAG", "onTrimMemory level = " + level);
        // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen. It is the only level
        // handled here as the backgrounding signal; other levels just pass to super.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            // sIgnoreSwitchBackground is one-shot. When set, this backgrounding is not counted as
            // a switch and the flag is cleared, so the next one is evaluated normally.
            if (!GlobalDefines.sIgnoreSwitchBackground) {
                AppCompatActivity topActivity = ActivityManager.getActivityManager().currentActivity();
                if (topActivity != null) {
                    LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> currentActivityName: " + topActivity.getClass().getSimpleName());
                    // sIsSwitchBackground becomes true only when the app leaves from
                    // HomePageActivity or LoginActivity; any other top activity sets it false.
                    // With no top activity it keeps its previous value.
                    if (topActivity.getClass().equals(HomePageActivity.class) || topActivity.getClass().equals(LoginActivity.class)) { // 主页退出后台
                        GlobalDefines.sIsSwitchBackground = true;
                        LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> equals");
                    } else {
                        GlobalDefines.sIsSwitchBackground = false;
                        LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> not equals");
                    }
                    LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> sIsBackground: " + GlobalDefines.sIsSwitchBackground);
                }
            } else {
                LogUtil.i("WARMSTARTAD", "run: BaseActivity -> onTrimMemory -> sIgnoreSwitchBackgroud: " + GlobalDefines.sIgnoreSwitchBackground);
                GlobalDefines.sIgnoreSwitchBackground = false;
                GlobalDefines.sIsSwitchBackground = false;
            }
            // Whatever the branches above decided, the app is marked as backgrounded and the MQTT
            // helper is told so.
            LogUtil.e("DoorBellMsgTAG", "onTrimMemory isSwitchBackground = " + isSwitchBackground + ",isAppBackGround = " + GlobalDefines.isAppBackGround);
            isSwitchBackground = true;
            GlobalDefines.isAppBackGround = true;
            MqttHelper.initiated().setAppBackGround(true);

        }
        super.onTrimMemory(level);
    }

    /**
     * The locale wrapper must be applied here, before the base context is attached, so that
     * resources resolve in the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // 国际化本地化
        super.attachBaseContext(LocalManageUtil.setLocal(newBase, -1));
    }

    /**
     * The dialog is created only once and kept. The onOperation from the first call stays in
     * effect, and later calls only refresh the link, name, image and mini-program fields.
     */
    public void showUCloudRecFileShareDialog(String shareLink, String deviceName, String image_link, String miniProgramLink, int miniProgramSwitch, UCloudRecFileShareDialog.OnOperation onOperation) {
        if (uCloudRecFileShareDialog == null) {
            uCloudRecFileShareDialog = new UCloudRecFileShareDialog(this, onOperation);
        }
        uCloudRecFileShareDialog.setShareUrl(shareLink);
        uCloudRecFileShareDialog.setContent(deviceName);
        uCloudRecFileShareDialog.setImagelink(image_link);
        uCloudRecFileShareDialog.setMiniProgramLink(miniProgramLink);
        uCloudRecFileShareDialog.setMiniProgramSwitch(miniProgramSwitch);
        uCloudRecFileShareDialog.show();
    }

    /**
     * Does nothing unless the share dialog exists and is currently showing.
     */
    public void setUCloudRecFileShareDialogLocation(Context context) {
        if (uCloudRecFileShareDialog != null) {
            if (uCloudRecFileShareDialog.isShowing()) {
                uCloudRecFileShareDialog.setLocation(context);
            }
        }
    }


    // 获取云录像视频分享链接
    public void getUCloudRecFileShareLink(UCloudRecFileInfo uCloudRecFileInfo, UCloudRecFileShareDialog.OnOperation onOperation) {
        // Cancelling the loading dialog aborts the pending share-link request.
        LoadingDialog.LoadingDialogOnCancelListener cancelListener = new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetUcloudRecShareLink();
            }
        };
        showLoadingDialog(false, "", cancelListener);

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(uCloudRecFileInfo.getDataBean().getDevice_id());
        // The device name falls back to an empty string when the device is not in the local
        // database.
        String name = "";
        if (deviceInfo != null) {
            name = deviceInfo.getStrName();
        }
        LogUtil.i("xdt_test_20201125", "deviceName = " + name);
        final String deviceName = name;

        OkHttpUtil.getUcloudRecShareLink(this, uCloudRecFileInfo.getDataBean().getDate(), uCloudRecFileInfo.getDataBean().getDevice_id(), uCloudRecFileInfo.getDataBean().getTime(), uCloudRecFileInfo.getDataBean().getRec_time_length(), uCloudRecFileInfo.getDataBean().getBucket_index(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "getUcloudRecShareLink-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // The callback may run off the main thread, so UI work is posted to
                // mBaseActivityHandler. If the handler is null, the failure is only logged and the
                // loading dialog stays up.
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showToast(R.string.str_no_network);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResponse = null;

                if (response.body() != null) {
                    strResponse = response.body().string();
                }
                LogUtil.i(TAG, "getUcloudRecShareLink-strResponse = " + strResponse);

                try {
                    JSONObject jo = new JSONObject(strResponse);
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();

                            int nResult = jo.optInt("result");
                            int nErrorCode = jo.optInt("error_code");

                            // optInt gives 0 for an absent key, so a reply missing both "result"
                            // and "error_code" passes this check.
                            if (nResult == 0 && nErrorCode == 0) {
                                String link = jo.optString("link");
                                String miniProgramLink = jo.optString("mini_program_link");
                                int mini_program_switch = jo.optInt("mini_program_switch");

                                showUCloudRecFileShareDialog(link, deviceName, uCloudRecFileInfo.getDataBean().getImage_link(), miniProgramLink, mini_program_switch, onOperation);
                            } else {
                                showToast(R.string.str_no_network);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.str_no_network);
                }
            }
        });
    }

    public void getUCloudRecFileShareLinkV2(ObjectAlarmMessage objectAlarmMessage, UCloudRecFileShareDialog.OnOperation onOperation) {
        LoadingDialog.LoadingDialogOnCancelListener cancelListener = new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetUcloudRecShareLinkV2();
            }
        };
        showLoadingDialog(false, "", cancelListener);

        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(objectAlarmMessage.getnDevID());
        String name = "";
        if (deviceInfo != null) {
            name = deviceInfo.getStrName();
        }
        LogUtil.i("xdt_test_2201125", "getUCloudRecFileShareLinkV2.deviceName = " + name);
        final String deviceName = name;

        // The two time arguments use truncating division by 1000. For example, with videoID
        // 1,000,000 and videoTimestamp 1,030,500, the third argument is 30,500 / 1000 = 30 and the
        // fourth is 1000.
        OkHttpUtil.getUcloudRecShareLinkV2(this,
                objectAlarmMessage.getnDevID(),
                objectAlarmMessage.getnChannel(),
                ((objectAlarmMessage.getlVideoTimestamp() - objectAlarmMessage.getlVideoID()) / 1000L),
                objectAlarmMessage.getlVideoID() / 1000L,
                objectAlarmMessage.getnBucketIndex(),
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.i("xdt_test_2201125", "onFailure = " + e.toString());

                        if (mBaseActivityHandler != null) {
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();
                                    showToast(R.string.str_no_network);
                                    LogUtil.i("xdt_test_2201125", "showToast1");
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String strResponse = response.body().string();

                        LogUtil.i("xdt_test_2201125", "strResponse = " + strResponse);

                        try {
                            JSONObject jo = new JSONObject(strResponse);
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingDialog();

                                    int nResult = jo.optInt("result");
                                    int nErrorCode = jo.optInt("error_code");

                                    if (nResult == 0 && nErrorCode == 0) {
                                        String link = jo.optString("link");
                                        String miniProgramLink = jo.optString("mini_program_link");
                                        int mini_program_switch = jo.optInt("mini_program_switch");

                                        // The share dialog shows the alarm's own image, whereas
                                        // the first variant uses the record file's image link.
                                        showUCloudRecFileShareDialog(link, deviceName, objectAlarmMessage.getStrAlarmImage(), miniProgramLink, mini_program_switch, onOperation);
                                    } else {
                                        LogUtil.i("xdt_test_2201125", "showToast2");
                                        showToast(R.string.str_no_network);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.i("xdt_test_2201125", "showToast3");
                            showToast(R.string.str_no_network);
                        }
                    }
                });
    }

    /**
     * synchronized only serializes calls on this one activity instance. The static isCommitting
     * flag is what blocks a second report from any activity while one is in flight; such a call
     * returns at once.
     */
    public synchronized void AdEventReport() {
        LogUtil.d(TAG, "AdEventReport isCommitting = " + isCommitting + ", eventReportFailure = " + eventReportFailure);
        if (isCommitting) {
            return;
        }
        isCommitting = true;

        if (mSp == null) {
            mSp = SPUtil.getAppSharePreferences(this);
        }
        if (mEditor == null) {
            mEditor = mSp.edit();
        }
        // Each stored counter grows by the value SPUtil returns for its event. Counts therefore
        // keep adding up across failed reports, and only a result of 0 leads to resetReportData.
        mEditor.putInt("KEY_START_COOL_COMMIT_NEW", mSp.getInt("KEY_START_COOL_COMMIT_NEW", 0) + SPUtil.startCoolEvent(this, 1));
        mEditor.putInt("KEY_START_HOT_COMMIT", mSp.getInt("KEY_START_HOT_COMMIT", 0) + SPUtil.startHotEvent(this, 1));
        mEditor.putInt("KEY_ADHUB_SDK_INIT_COMMIT", mSp.getInt("KEY_ADHUB_SDK_INIT_COMMIT", 0) + SPUtil.AdSdkInitEvent(this, 1));
        mEditor.putInt("KEY_ADHUB_REQUEST_COMMIT", mSp.getInt("KEY_ADHUB_REQUEST_COMMIT", 0) + SPUtil.AdRequestEvent(this, 1));
        mEditor.putInt("KEY_ADHUB_SHOW_COMMIT", mSp.getInt("KEY_ADHUB_SHOW_COMMIT", 0) + SPUtil.AdShowEvent(this, 1));
        mEditor.putInt("KEY_AD_SERVER_FAILURE_COMMIT", mSp.getInt("KEY_AD_SERVER_FAILURE_COMMIT", 0) + SPUtil.AdServerConnectFailure(this, 1));
        mEditor.putInt("KEY_FREE_AD_COMMIT", mSp.getInt("KEY_FREE_AD_COMMIT", 0) + SPUtil.freeAdEvent(this, 1));

        // Overseas builds always send 0 for both notification counters instead of accumulating
        // them.
        if (GlobalConfiguration.sIsOversea) {
            mEditor.putInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", 0);
        } else {
            mEditor.putInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", mSp.getInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", 0) + SPUtil.AdHubNotificationRequestEvent(this, 1));
        }
        if (GlobalConfiguration.sIsOversea) {
            mEditor.putInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", 0);
        } else {
            mEditor.putInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", mSp.getInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", 0) + SPUtil.AdHubNotificationShowEvent(this, 1));
        }

        mEditor.putInt("KEY_INTERSTITIAL_REQUEST_COMMIT", mSp.getInt("KEY_INTERSTITIAL_REQUEST_COMMIT", 0) + SPUtil.interstitialAdRequestEvent(this, 1));
        mEditor.putInt("KEY_INTERSTITIAL_SHOW_COMMIT", mSp.getInt("KEY_INTERSTITIAL_SHOW_COMMIT", 0) + SPUtil.interstitialAdShowEvent(this, 1));
        // apply() updates the in-memory preferences immediately and writes to disk asynchronously,
        // so the getInt reads below already see the sums just stored.
        mEditor.apply();

        ADStatisticData adStatisticData = new ADStatisticData();
        adStatisticData.setAppId(GlobalConfiguration.sIsOversea ? GlobalDefines.APP_ID_OVERSEA : GlobalDefines.APP_ID);
        if (GlobalConfiguration.sIsBetaMode) {
            adStatisticData.setVer(GlobalConfiguration.sIsAssignAppVersion ? GlobalConfiguration.sAssignAppVersion : GlobalDefines.sBetaVersion);
        } else {
            adStatisticData.setVer(GlobalDefines.sReleaseVersion);
        }
        adStatisticData.setStartCool(mSp.getInt("KEY_START_COOL_COMMIT_NEW", 0));
        adStatisticData.setStartHot(mSp.getInt("KEY_START_HOT_COMMIT", 0));
        adStatisticData.setAdHubSdkInit(mSp.getInt("KEY_ADHUB_SDK_INIT_COMMIT", 0));
        adStatisticData.setAdHubRequest(mSp.getInt("KEY_ADHUB_REQUEST_COMMIT", 0));
        adStatisticData.setAdHubShow(mSp.getInt("KEY_ADHUB_SHOW_COMMIT", 0));
        adStatisticData.setAdServerFailure(mSp.getInt("KEY_AD_SERVER_FAILURE_COMMIT", 0));
        // The ad switch status is read as it stands, defaulting to 2 when never written; it is not
        // accumulated like the counters.
        adStatisticData.setAdSwitch(mSp.getInt("KEY_AD_SWITCH_STATUS", 2));
        adStatisticData.setFreeAd(mSp.getInt("KEY_FREE_AD_COMMIT", 0));
        adStatisticData.setAdHubNotificationRequest(mSp.getInt("KEY_ADHUB_NOTIFICATION_REQUEST_COMMIT", 0));
        adStatisticData.setAdHbNotificationShow(mSp.getInt("KEY_ADHUB_NOTIFICATION_SHOW_COMMIT", 0));

        // Only overseas builds that are not V380Pro read the splash ad type from preferences.
        // Every other build sends the fixed value 10.
        if (GlobalConfiguration.sIsOversea && !GlobalConfiguration.sIsV380Pro) { // 国际版
            adStatisticData.setAdType(SPUtil.getSplashAdType(this));
        } else { // 国内版或V380Pro
            adStatisticData.setAdType(10);
        }

        adStatisticData.setInterstitialAdRequest(mSp.getInt("KEY_INTERSTITIAL_REQUEST_COMMIT", 0));
        adStatisticData.setInterstitialAdShow(mSp.getInt("KEY_INTERSTITIAL_SHOW_COMMIT", 0));
        OkHttpUtil.AdStatisticalReport(adStatisticData, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "AdEventReport AdStatisticalReport onFailure, exception: " + e.toString());
                sendFailureMsg();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i(TAG, "AdEventReport AdStatisticalReport onResponse response code = " + response.code());
                // A report counts as delivered only with an HTTP success code, a non-empty body
                // and result 0. Every other outcome, including a missing "result" key, ends in
                // sendFailureMsg.
                if (response.isSuccessful()) {
                    LogUtil.i(TAG, "AdEventReport AdStatisticalReport onResponse successful");
                    String data = null;
                    if (response.body() != null) {
                        data = response.body().string();
                    }
                    if (!TextUtils.isEmpty(data)) {
                        LogUtil.i(TAG, "AdEventReport AdStatisticalReport onResponse data: " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int result = jsonObject.getInt("result");
                            if (result == 0) { // 事件上传成功
                                resetReportData();
                            } else { // 事件上传失败
                                sendFailureMsg();
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "AdEventReport AdStatisticalReport onResponse catch exception: " + e.toString());
                            e.printStackTrace();
                            sendFailureMsg();
                        }
                    } else {
                        LogUtil.e(TAG, "AdEventReport AdStatisticalReport onResponse data is empty!!");
                        sendFailureMsg();
                    }
                } else {
                    LogUtil.e(TAG, "AdEventReport AdStatisticalReport onResponse not successful");
                    sendFailureMsg();
                }
            }

            // Retry backoff: the 1st failure waits 15 s, failures 2 to 10 wait 30 s, and from the
            // 11th on each waits 60 s. The counter is static, so failures from every activity add
            // to the same count. The retry is scheduled by posting message 10125 through
            // sendADMsgDelayed.
            private void sendFailureMsg() {
                eventReportFailure++;
                long delayMillis;
                if (eventReportFailure == 1) {
                    delayMillis = 15000;
                } else if (eventReportFailure > 1 && eventReportFailure <= 10) {
                    delayMillis = 30000;
                } else {
                    delayMillis = 60000;
                }
                LogUtil.e(TAG, "AdStatisticalNew sendFailureMsg eventReportFailure = " + eventReportFailure + ", delayMillis = " + delayMillis);
                sendADMsgDelayed(10125, 10001, -1, delayMillis);
            }
        });
    }
}
