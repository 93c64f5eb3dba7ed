package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.VideoCallInfo;
import com.ralnoto.bjjl.entities.network.AdRequestParams;
import com.ralnoto.bjjl.entities.network.AdResponse;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.json.RechargeDomainJsonParse;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.ui.AppRatingDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {

    protected String TAG = getClass().getSimpleName();

    protected Handler mBaseActivityHandler = null;

    private WindowManager windowManager = null;

    private View floatView = null;

    private AppRatingDialog appRatingDialog;

    private final Uri CALENDAR_EVENT_URI = CalendarContract.Events.CONTENT_URI;

    /**
     * The attachment check runs now, but the removal runs later on mBaseActivityHandler. The view
     * may already be detached by then, and WindowManager.removeView throws in that case, so the
     * exception is caught. The handler must be non-null before this is called.
     */
    private void removeFloatView() {
        if (null != floatView && null != floatView.getParent()) {
            mBaseActivityHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        windowManager.removeView(floatView);
                    } catch (Exception e) {
                        LogUtil.e("DoorBellMsgTAG", "removeFloatView exception: "
                                + e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Removes the view first, then cancels the timer, then stops the bell before releasing its
     * player.
     */
    private void closeFloatWindow() {
        removeFloatView();
        cancelTimer();
        stopPlayBell();
        releaseBellPlayer();
    }

    /**
     * Returns true only when there is no current activity, and then nothing is started. Any screen
     * other than HomePageActivity is replaced by the home page at index 0 and finished before the
     * video call screen opens. Returns false once VideoCallActivity has been started.
     */
    public boolean checkCurrentPlayActivity(Activity currentActivity, DeviceInfo deviceInfo,
                                            boolean isVideo, VideoCallInfo mVideoCallInfo,
                                            LoginHandle mVideoCallLoginHandle) {
        LogUtil.i("VideoCallTAG", "checkCurrentPlayActivity currentActivity=" + currentActivity);
        if (null == currentActivity) {
            LogUtil.e("VideoCallTAG", "closeCurrentPlayActivity currentActivity = null!!!");
            return true;
        } else {
            dismissLoadingDialog();
            if (!currentActivity.getClass().equals(HomePageActivity.class)) {
                if (currentActivity instanceof MediaPlayerActivity) {
                    ((MediaPlayerActivity) currentActivity).doSomeOnDoorbellFloatWindowAnswer();
                }
                Intent mIntent = new Intent(currentActivity, HomePageActivity.class);
                // The global flag is set before the home page starts so it is already visible when
                // that page is created.
                GlobalDefines.isChangeFragment = true;
                mIntent.putExtra("show_index", 0);
                currentActivity.startActivity(mIntent);
                currentActivity.finish();
            }
            VideoCallActivity.actionStart(BaseActivity.this, deviceInfo, isVideo, mVideoCallInfo, mVideoCallLoginHandle);
            return false;
        }
    }

    /**
     * Same flow as the video call variant, but it opens DoorbellCallActivity on both branches.
     * Nothing is opened when currentActivity is null.
     */
    public void checkCurrentPlayActivity(Activity currentActivity, DeviceInfo deviceInfo, boolean isPlay, boolean isVideo,
                                         boolean isVideoCall, ObjectAlarmMessage alarmMessage, String deviceName, long pushIOTTime) {

        if (null == currentActivity) {
            LogUtil.e("DoorBellMsgTAG", "closeCurrentPlayActivity currentActivity = null!!!");
        } else {
            dismissLoadingDialog();
            if (!currentActivity.getClass().equals(HomePageActivity.class)) {
                if (currentActivity instanceof MediaPlayerActivity) {
                    ((MediaPlayerActivity) currentActivity).doSomeOnDoorbellFloatWindowAnswer();
                }
                Intent mIntent = new Intent(currentActivity, HomePageActivity.class);
                GlobalDefines.isChangeFragment = true;
                mIntent.putExtra("show_index", 0);
                currentActivity.startActivity(mIntent);
                currentActivity.finish();
                DoorbellCallActivity.actionStart(BaseActivity.this, deviceInfo, isPlay,
                        isVideo, isVideoCall, alarmMessage, deviceName, pushIOTTime);
            } else {
                DoorbellCallActivity.actionStart(BaseActivity.this, deviceInfo, isPlay,
                        isVideo, isVideoCall, alarmMessage, deviceName, pushIOTTime);
            }
        }
    }

    /**
     * 获取 4G 充值域名
     */
    public void get4GRechargeDomain() {
        LogUtil.d("WIFI_TAG", "06");
        if (GlobalDefines.canRequestDataFromNetwork(BaseActivity.this)) {
            OkHttpUtil.get4GRechargeDomain(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("RechargeDomainTest", "get4GRechargeDomain onFailure exception: "
                            + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.i("RechargeDomainTest", "get4GRechargeDomain onResponse");
                    // The shared domain list changes only on a successful, parseable response with
                    // code 1000 and a non-null domain list. Any other outcome keeps the previous
                    // domains.
                    if (response.isSuccessful()) {
                        String responseData = null;
                        if (response.body() != null) {
                            // An OkHttp response body can be read only once, so the string is kept
                            // in a local.
                            responseData = response.body().string();
                        }
                        if (!TextUtils.isEmpty(responseData)) {
                            LogUtil.i("RechargeDomainTest", "get4GRechargeDomain onResponse responseData: "
                                    + responseData);
                            RechargeDomainJsonParse rechargeDomainJsonParse = null;
                            try {
                                Gson gson = new Gson();
                                rechargeDomainJsonParse = gson.fromJson(responseData, RechargeDomainJsonParse.class);
                            } catch (JsonSyntaxException e) {
                                LogUtil.i("RechargeDomainTest", "get4GRechargeDomain onResponse exception: "
                                        + e.toString());
                                e.printStackTrace();
                            }
                            if (null != rechargeDomainJsonParse && rechargeDomainJsonParse.getCode() == 1000
                                    && rechargeDomainJsonParse.getData().getDomains() != null) {
                                // The static list is reused and cleared rather than appended to,
                                // so old domains never mix with the new set.
                                if (GlobalDefines.sRechargeDomainList == null) {
                                    GlobalDefines.sRechargeDomainList = new ArrayList<>();
                                } else {
                                    GlobalDefines.sRechargeDomainList.clear();
                                }
                                GlobalDefines.sRechargeDomainList.addAll(rechargeDomainJsonParse.getData().getDomains());
                                for (RechargeDomainJsonParse.DataData.DomainsData rechargeDomain : GlobalDefines.sRechargeDomainList) {
                                    LogUtil.i("RechargeDomainTest", "target: " + rechargeDomain.getTarget() + "\ndomain: "
                                            + rechargeDomain.getDomain());
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 赚取积分/查看积分
     */
    public void goToIntegral(int fromEnter) {
        LogUtil.i(TAG, "goToIntegral fromEnter = " + fromEnter);
        LogUtil.d("WIFI_TAG", "07");
        if (GlobalDefines.canRequestDataFromNetwork(BaseActivity.this)) {
            // Cancelling the loading dialog cancels the request. Every later failure path checks
            // isCanceled so no result message is sent after a cancel.
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelGetIntegralLink();
                }
            });
            // This runs calendar queries on the calling thread before the request is sent.
            int notificationSwitch = getNotificationSwitch();
            LogUtil.d(TAG, "goToIntegral notificationSwitch = " + notificationSwitch);
            OkHttpUtil.getIntegralLink(BaseActivity.this, fromEnter, notificationSwitch, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e(TAG, "goToIntegral onFailure exception: " + e.toString());
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseData = null;
                        if (response.body() != null) {
                            responseData = response.body().string();
                        }
                        if (!TextUtils.isEmpty(responseData) && !call.isCanceled()) {
                            LogUtil.i(TAG, "goToIntegral onResponse responseData: " + responseData);
                            try {
                                JSONObject jsonObject = new JSONObject(responseData);
                                int result = jsonObject.getInt("result");
                                int error_code = jsonObject.getInt("error_code");
                                // Success needs both result and error_code to be 0. A server
                                // error_code is forwarded as-is, while local failures such as a
                                // bad response, bad JSON or an empty link use -1.
                                if (result == 0 && error_code == 0) {
                                    String integralLink = jsonObject.getString("integral_link");
                                    if (TextUtils.isEmpty(integralLink)) {
                                        sendFailureMsg(-1);
                                    } else {
                                        // Message 10164 carries 10000 on success with the link, or
                                        // 10001 on failure with the error code.
                                        sendMsg(10164, 10000, error_code, integralLink);
                                    }
                                } else {
                                    sendFailureMsg(error_code);
                                }
                            } catch (JSONException e) {
                                LogUtil.e(TAG, "goToIntegral onResponse exception: " + e.toString());
                                e.printStackTrace();
                                if (!call.isCanceled()) {
                                    sendFailureMsg(-1);
                                }
                            }
                        } else {
                            if (!call.isCanceled()) {
                                sendFailureMsg(-1);
                            }
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                }

                private void sendFailureMsg(int error_code) {
                    sendMsg(10164, 10001, error_code);
                }
            });

        } else {
            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 查询是否有过设置的赚取积分提醒事件
     *
     * @return true: 存在; false: 不存在
     */
    private boolean checkOldCalendarEvent() {
        String requiredEventTitle = getResources().getString(R.string.calendar_notice_title);

        String selection = CalendarContract.Events.TITLE + " = ?";
        String[] selectionArgs = {requiredEventTitle};

        // The title must exactly match the current value of the string resource.
        // try-with-resources closes the cursor, and a null cursor counts as no event.
        try (Cursor cursor = getContentResolver().query(
                CALENDAR_EVENT_URI,
                null,
                selection,
                selectionArgs,
                null
        )) {
            // 检查结果集是否非空
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * 查询是否有过设置的赚取积分提醒事件
     *
     * @return true: 存在; false: 不存在
     */
    private boolean checkCalendarEvent() {
        // The event is looked up by this fixed id.
        long requiredEventId = 999999L;

        String selection = CalendarContract.Events._ID + " = ?";
        String[] selectionArgs = {String.valueOf(requiredEventId)};

        try (Cursor cursor = getContentResolver().query(
                CALENDAR_EVENT_URI,
                null,
                selection,
                selectionArgs,
                null
        )) {
            // 检查结果集是否非空
            return cursor != null && cursor.getCount() > 0;
        }
    }

    /**
     * 获取定时提醒事件开关
     *
     * @return 1: 开启；0：未开启
     */
    public int getNotificationSwitch() {
        // Both calendar permissions are required before querying, because the provider query needs
        // them. Without them the switch reports 0.
        int notificationSwitch = 0;
        if (EasyPermissions.hasPermissions(this, android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR)) {
            // The id lookup runs first, and the title lookup only runs when no event has that id.
            boolean isExist = checkCalendarEvent() || checkOldCalendarEvent();
            notificationSwitch = isExist ? 1 : 0;
            LogUtil.d(TAG, "goToIntegral isExist = " + isExist);
        } else {
            LogUtil.i(TAG, "goToIntegral without permission");
        }
        LogUtil.d(TAG, "getNotificationSwitch notificationSwitch = " + notificationSwitch);
        return notificationSwitch;
    }

    /**
     * 判断是否支持积分功能
     */
    public boolean isSupportIntegral() {
        boolean isIntegral = false;
        if (GlobalConfiguration.sIsSupportIntegral) {
            LogUtil.i(TAG, "isSupportIntegral" +
                    " \nsAPPMode = " + GlobalDefines.sAPPMode +
                    "\nsArea = " + GlobalDefines.sArea +
                    "\nsIsOpenIntegralSwitch = " + GlobalDefines.sIsOpenIntegralSwitch);
            // True only when the SDK flag is set, sAPPMode is 1, sArea is non-empty and the
            // integral switch is on. Every other case returns false.
            isIntegral = !(
                    (GlobalDefines.sAPPMode != 1) ||
                            TextUtils.isEmpty(GlobalDefines.sArea) ||
                            !GlobalDefines.sIsOpenIntegralSwitch
            );
            LogUtil.i(TAG, "isSupportIntegral = " + isIntegral);
        }
        return isIntegral;
    }

    /**
     * sendMessageDelayed takes milliseconds, so the delay argument is in milliseconds whatever its
     * name says. Storing the tag in msg.obj lets Handler.removeCallbacks(runnable, tag) drop these
     * posts together.
     */
    public void postDelay(Runnable runnable, Object tag, long delaySeconds) {
        Message msg = Message.obtain(mBaseActivityHandler, runnable);
        msg.obj = tag;
        mBaseActivityHandler.sendMessageDelayed(msg, delaySeconds);
    }

    /**
     * Duplicates are removed through the HashSet, so the result order is not preserved. Both
     * arrays must be non-null.
     */
    public String[] concat(String[] perms1, String[] perms2) {
        HashSet<String> permsList = new HashSet<>();
        permsList.addAll(Arrays.asList(perms1));
        permsList.addAll(Arrays.asList(perms2));
        return permsList.toArray(new String[0]);
    }

    public void showAppRatingDialog(Context context, int level, int deviceId) {
        // All three stored rating switches are turned off before the dialog is shown.
        SPUtil.setRatingMainSwitch(this, false);
        SPUtil.setRatingCloudReplaySwitch(this, false);
        SPUtil.setRatingGuardSwitch(this, false);
        appRatingDialog = new AppRatingDialog(context, level,
                new AppRatingDialog.OnRatingDialogClickedListener() {
                    @Override
                    public void onCommitClicked(int level1) {
                        LogUtil.d(TAG, "onCommitClicked level = " + level1);
                        if (level1 == 0) {
                            showToast(getResources().getString(R.string.app_rating_tips5), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void goToGooglePlay(String link) {
                        LogUtil.d(TAG, "goToGooglePlay link: " + link);
                        if (!TextUtils.isEmpty(link)) {
                            Uri uri = Uri.parse(link);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                LogUtil.e(TAG, "go to Google Play exception: " + e.toString());
                                intent.setData(uri);
                                context.startActivity(intent);
                            }
                        }
                        // The dialog closes even when the link is empty.
                        dismissAppRatingDialog();
                    }

                    @Override
                    public void onCancelClicked() {
                        dismissAppRatingDialog();
                    }

                    @Override
                    public void onFAQClicked() {
                        startActivity(new Intent(context, CommonQuestionsActivity.class));
                        dismissAppRatingDialog();
                    }

                    @Override
                    public void onOnlineServiceClicked(String link) {
                        // The IM switch is read again at click time. The IM path and an empty link
                        // both leave the dialog open.
                        boolean isImSwitch = ImManager.getInstance(BaseActivity.this).getImSwitch(0, String.valueOf(deviceId));
                        if (isImSwitch) {
                            onImClick(0, String.valueOf(deviceId));
                        } else {
                            if (!TextUtils.isEmpty(link)) {
                                H5PayActivity.actionStart(context, link, 6);
                                dismissAppRatingDialog();
                            }
                        }
                    }
                });
        boolean isImShow = ImManager.getInstance(BaseActivity.this).getImSwitch(0, String.valueOf(deviceId));
        appRatingDialog.setImShow(isImShow);
        appRatingDialog.show();
    }

    public void dismissAppRatingDialog() {
        if (appRatingDialog != null && appRatingDialog.isShowing()) {
            appRatingDialog.dismiss();
        }
    }

    public void startAdsInfoService() {
        LogUtil.d("AdsInfoService", "startAdsInfoService");
        SharedPreferences registrationSharePreferences = SPUtil.getAppSharePreferences(this);
        SharedPreferences.Editor sharedPreferencesEditor = registrationSharePreferences.edit();
        // The stored version id defaults to 0 when nothing has been saved.
        int verId = registrationSharePreferences.getInt("KEY_AD_VER_ID", 0);
        LogUtil.d("AdsInfoService", "startAdsInfoService verId = " + verId);
        initTest(verId);
        String language = OkHttpUtil.getLanguage(BaseActivity.this);
        int[] screenSize = getScreenSize(this);
        // Aspect ratio as height over width, narrowed to float. For 1080 x 2340 the ratio is about
        // 2.167, which is 0.389 from 16:9 and 0.833 from 4:3, so size is 10. A zero width gives an
        // infinite or NaN ratio, so the comparison is false and size falls back to 20.
        double ratio = (float) (screenSize[1] * 1.0 / screenSize[0]);
        // Pick the layout size whose aspect ratio (16:9 or 4:3) is closer to the screen's
        int size = (Math.abs(ratio - 1.7777777777777777) - Math.abs(ratio - 1.3333333333333333)) < 0 ? 10 : 20;
        AdRequestParams params = new AdRequestParams();
        params.setAdAppID(GlobalConfiguration.sIsAssignAdServer ? GlobalConfiguration.sAssignAdAppId : GlobalDefines.AD_APP_ID);
        params.setMode(OkHttpUtil.getDarkModeStatusString(this));
        params.setAdVer(4);
        params.setVerID(GlobalConfiguration.sIsAssignAdServer ? GlobalConfiguration.sAssignAdVerId : verId);
        params.setType(40);
        params.setLanguage(language);
        params.setSize(size);
        params.setUserID(GlobalDefines.sLoginUserId);
        params.setKernelType("android");
        // Both ad flags are cleared before the request, so they stay false if the request fails.
        sharedPreferencesEditor.putBoolean("AD_MESSAGE_SHOW", false);
        sharedPreferencesEditor.putBoolean("IS_SHOW_REFILL_CARD_AD", false);
        sharedPreferencesEditor.apply();
        OkHttpUtil.getAdInfo(params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("AdsInfoService", "startAdsInfoService onFailure exception: " + e.toString());
                if (!call.isCanceled()) {
                    sendFailureMsg();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (!TextUtils.isEmpty(responseData)) {
                        LogUtil.d("AdsInfoService", "startAdsInfoService onResponse responseData: " + responseData);
                        // Message 10173 carries 10000 with the raw response on success, or 10001
                        // with -1 on failure.
                        sendADMsg(10173, 10000, 0, responseData);
                    } else {
                        LogUtil.e("AdsInfoService", "startAdsInfoService onResponse responseData is empty");
                        sendFailureMsg();
                    }
                } else {
                    LogUtil.e("AdsInfoService", "startAdsInfoService onResponse response is failure");
                    sendFailureMsg();
                }
            }

            private void sendFailureMsg() {
                sendADMsg(10173, 10001, -1);
            }
        });
    }

    /**
     * Steps the stored ad version id back by one but never below zero, for example 3 becomes 2 and
     * 0 stays 0. Nothing is written when the editor is null.
     */
    private void handleExceptionVerId(SharedPreferences registrationSharePreferences, SharedPreferences.Editor editor) {
        if (null != registrationSharePreferences) {
            int verid = registrationSharePreferences.getInt("KEY_AD_VER_ID", 0);
            LogUtil.i("AdsInfoService", "handleExceptionVerId verid = " + verid);
            if (verid > 0 && null != editor) {
                verid--;
                editor.putInt("KEY_AD_VER_ID", verid).apply();
            }
        }
    }

    private void initTest(int verId) {
        // The override applies only in beta mode with developer options shown. Missing keys fall
        // back to the stored verId, AD_APP_ID and the default host.
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption) {
            SharedPreferences developerOptionSP = SPUtil.getDeveloperOptionSP(this);
            if (null != developerOptionSP) {
                verId = developerOptionSP.getInt("KEY_AD_VER_ID_TEST", verId);
                int appId = developerOptionSP.getInt("KEY_AD_APP_ID_TEST", GlobalDefines.AD_APP_ID);
                String host = developerOptionSP.getString("KEY_AD_HOST_TEST", "http://ad.example/ad/index-new.php?param=");
                boolean isTest = developerOptionSP.getBoolean("KEY_AD_IS_TEST", false);
                GlobalConfiguration.sIsAssignAdServer = isTest;
                GlobalConfiguration.sAssignAdServerIp = host;
                GlobalConfiguration.sAssignAdAppId = appId;
                GlobalConfiguration.sAssignAdVerId = verId;
                LogUtil.d("AdsInfoService", "initTest isAssignAdServer = " + isTest +
                        ", verId = " + verId +
                        ", appId = " + appId +
                        ", host = " + host);
            }
        }
    }

    /**
     * A null response or missing rating data leaves the stored switches unchanged. Otherwise all
     * three are overwritten together.
     */
    private void initRatingData(AdResponse adResponse) {
        LogUtil.d("AdsInfoService", "initRatingData");
        if (adResponse != null && adResponse.getRatingData() != null) {
            boolean isMainSwitch = adResponse.getRatingData().isMainSwitch();
            boolean isCloudReplaySwitch = adResponse.getRatingData().isCloudReplaySwitch();
            boolean isGuardSwitch = adResponse.getRatingData().isGuardSwitch();
            LogUtil.d("AdsInfoService", "initRatingData mainSwitch = " + isMainSwitch +
                    "\ncloudReplaySwitch = " + isCloudReplaySwitch +
                    "\nguardSwitch = " + isGuardSwitch);
            SPUtil.setRatingMainSwitch(this, isMainSwitch);
            SPUtil.setRatingCloudReplaySwitch(this, isCloudReplaySwitch);
            SPUtil.setRatingGuardSwitch(this, isGuardSwitch);
        }
    }
}
