package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.network.AdResponse;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DevicePrivateControlSetting;
import com.ralnoto.sdk.setting.PrivateModeInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for the app's activities, typed by their view binding. It also holds the shared flows for
 * ad data, cloud storage payment links and opening device settings.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {
    protected Handler mBaseActivityHandler;
    private BaseActivity<T>.DeviceConfigureManagerThread mGetDeviceConfigureManager;
    protected String TAG = this.getClass().getSimpleName();
    private int mLoginID;
    private BaseActivity<T>.LoginThread mLoginThread;
    private int mGetDeviceConfigureManagerThreadID;

    /**
     * Only ad_switch == 10 turns the refill card entry on. A null response, null card data or any
     * other switch value resets the entry: flag false, empty link, the localized default name and
     * open type 0, which handleOpenType ignores. The ABROAD keys are written only when the entry
     * is on.
     */
    private void initRefillCardAd(AdResponse adResponse, SharedPreferences sp) {
        LogUtil.i(TAG + "_refill", "initRefillCardAd");

        SharedPreferences.Editor editor = sp.edit();
        if (adResponse != null && adResponse.getRefill_card_data() != null) {
            AdResponse.RefillCardData refillCardData = adResponse.getRefill_card_data();
            if (refillCardData.getAd_switch() == 10) {
                editor.putBoolean("IS_SHOW_REFILL_CARD_AD", true);
                editor.putString("REFILL_CARD_AD_JUMPLINK", refillCardData.getJumplink());
                //  海外直接刷卡链接增加字段
                editor.putString("REFILL_CARD_AD_ABROAD_JUMPLINK_INDEX", refillCardData.getAbroadJumplinkIndex());
                editor.putString("REFILL_CARD_AD_ABROAD_JUMPLINK_QUERY", refillCardData.getAbroadJumplinkQuery());
                editor.putString("REFILL_CARD_AD_NAME", refillCardData.getName());
                //  跳转方式 1:内置浏览器;2:外部浏览器
                editor.putInt("REFILL_CARD_AD_OPEN_TYPE", refillCardData.getOpen_type());
                editor.apply();
                // Returns so that the reset below does not overwrite what was just saved.
                return;
            }
        }
        editor.putBoolean("IS_SHOW_REFILL_CARD_AD", false);
        editor.putString("REFILL_CARD_AD_JUMPLINK", "");
        editor.putString("REFILL_CARD_AD_NAME", this.getString(R.string.str_iot_card));
        //  跳转方式 1:内置浏览器;2:外部浏览器
        editor.putInt("REFILL_CARD_AD_OPEN_TYPE", 0);
        editor.apply();
    }

    //添加一张充值卡跳转页
    //返回充值卡标题
    public String isShowRefillCardAd(View view, final Context context) {
        // The click listener is attached only when the stored flag is true, and the view is shown
        // or hidden to match. Returns the stored card name, or "" if no name was ever stored.
        final SharedPreferences sp = SPUtil.getAppSharePreferences(context);
        boolean isShowAd = sp.getBoolean("IS_SHOW_REFILL_CARD_AD", false);
        LogUtil.i("AdsInfoService", "run: isShowRefillCardAd -> isShowAd = " + isShowAd);

        if (isShowAd) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks within 500 ms of the previous one are dropped.
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }
                    String jumplink;
                    if (GlobalDefines.isDomesticAccount()) {
                        //  国内
                        jumplink = sp.getString("REFILL_CARD_AD_JUMPLINK", "");
                        // Parameters are appended with "&", so the stored link is expected to
                        // carry its own query string already.
                        jumplink = jumplink + "&from_app=" + GlobalDefines.APP_TYPE + "&version=1.3.20&phone_type=1";
                        if (GlobalConfiguration.sIsSupport4GAutoRenew) {
                            jumplink = jumplink + "&param=" + OkHttpUtil.get4GParam();
                            LogUtil.i("AdsInfoService", "国内 支持签约续费 jumplink: " + jumplink);
                        } else {
                            LogUtil.i("AdsInfoService", "国内 不支持签约续费 jumplink: " + jumplink);
                        }

                        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption){
                            if (GlobalConfiguration.sIsAssign4GServer){
                                // Only in beta mode with developer options and an assigned server.
                                // The stored prefix, including its "?", is swapped for the
                                // assigned server string. A link without that prefix is left
                                // unchanged.
                                jumplink = jumplink.replace("https://pay.example/card/recharge/index?", GlobalConfiguration.sAssign4GServer);
                                LogUtil.i("AdsInfoService", "指定服务器 -> jumplink: " + jumplink);
                            }
                        }
                    } else {
                        //  海外
                        jumplink = OkHttpUtil.getOverseas4gRechargeUrl(context);
                        LogUtil.i("AdsInfoService", "海外 jumplink: " + jumplink);
                    }
                    // Set on every click, before either open path runs.
                    GlobalDefines.sIgnoreSwitchBackground = true;
                    //  跳转方式 1:内置浏览器;2:外部浏览器
                    int opentype = sp.getInt("REFILL_CARD_AD_OPEN_TYPE", 0);
                    LogUtil.i("AdsInfoService", "opentype = " + opentype);

                    // With auto-renew support in a customized build, the external browser is
                    // always used, whatever open type is stored.
                    if (GlobalConfiguration.sIsSupport4GAutoRenew && GlobalConfiguration.sIsCustomized) {
                        //  传2，指定使用外部浏览器打开
                        handleOpenType(context, jumplink, 2);
                    } else {
                        handleOpenType(context, jumplink, opentype);
                    }
                }
            });
        }

        if (isShowAd) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        return sp.getString("REFILL_CARD_AD_NAME", "");
    }

    /**
     * Type 1 opens the in-app H5 page with type 13. Type 2 opens an external browser only when
     * some activity can handle the intent, which avoids ActivityNotFoundException. Any other
     * value, including the stored default of 0, does nothing.
     */
    private void handleOpenType(Context context, String url, int opentype) {
        switch (opentype) {
            case 1:
                //  内置浏览器
                H5PayActivity.actionStart(context, url, 13);
                break;
            case 2:
                //  外部浏览器
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                } else {
                    LogUtil.e("AdsInfoService", "No activity found to handle browser intent");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Before downloading, deletes the file whose path is stored under REFILL_CARD_AD_IMAGE_URL, if
     * that path is non-empty and the file exists. Returns the absolute path of the file Glide
     * produced.
     */
    private String saveImage(SharedPreferences sp, String url) throws ExecutionException, InterruptedException {
        String oldFilePath = sp.getString("REFILL_CARD_AD_IMAGE_URL", "");
        if (!oldFilePath.isEmpty()) {
            File oldFile = new File(oldFilePath);
            if (oldFile.exists()) {
                boolean result = oldFile.delete();
                LogUtil.i("AdsInfoService", "saveImage deleteResult = " + result);
            }
        }

        LogUtil.e("AdsInfoService", "saveImage url: " + url);

        // Glide's get() blocks until the download finishes and wraps load failures in
        // ExecutionException, so this must never run on the main thread; both callers run it on
        // their own worker thread. skipMemoryCache plus a signature of the current time gives
        // every call a new cache key, so each call downloads the image again.
        File file = Glide.with(this)
                .asFile()
                .load(url)
                .apply(new RequestOptions()
                        .skipMemoryCache(true)
                        .signature(new ObjectKey(Long.valueOf(System.currentTimeMillis()))))
                .submit()
                .get();

        return file.getAbsolutePath();
    }

    /**
     * Returns the display size in pixels as {width, height}, for example {1080, 2340}.
     */
    private int[] getScreenSize(Context context) {
        DisplayMetrics dm;
        WindowManager wm = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int[] screenSize = {dm.widthPixels, dm.heightPixels};
        return screenSize;
    }

    private void parseAdInfo(String responseBody) {
        LogUtil.d("AdsInfoService", "parseAdInfo");
        // An empty body returns before any preference is touched.
        if (TextUtils.isEmpty(responseBody)) {
            return;
        }
        Gson gson = new Gson();
        SharedPreferences sp = SPUtil.getAppSharePreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        AdResponse adResponse;
        try {
            adResponse = gson.fromJson(responseBody, AdResponse.class);
        } catch (Exception e) {
            LogUtil.e("AdsInfoService", "parseAdInfo fromJson catch exception: " + e.toString());
            adResponse = null;
            // A body Gson cannot parse hides the list ad, and the method then returns at the null
            // check below.
            editor.putBoolean("AD_LIST_SHOW", false);
            editor.apply();
        }
        if (adResponse == null) {
            LogUtil.e("AdsInfoService", "parseAdInfo adResponse is null");
            return;
        }
        LogUtil.d("AdsInfoService", "parseAdInfo adResponse: " + adResponse.toString());
        //  初始化头部充值卡
        initRefillCardAd(adResponse, sp);
        // The refill card, rating data and version ID are stored before the result code is
        // checked, so they apply for every parsed response.
        initRatingData(adResponse);
        int nowVerId = adResponse.getNow_ver_id();
        editor.putInt("KEY_AD_VER_ID", nowVerId);
        editor.apply();

        if (adResponse.getResult() == 0) {
            List<AdResponse.AdInfo> adInfoList = adResponse.getData();
            if (adInfoList != null && !adInfoList.isEmpty()) {
                // Type 10 is the launch ad, 20 a text message and 30 the list bottom ad; other
                // types are ignored. Types 10 and 30 save on their own threads through the same
                // editor, so their writes land after this method returns.
                for (int i = 0; i < adInfoList.size(); i++) {
                    AdResponse.AdInfo adInfo = adInfoList.get(i);
                    int adType = adInfo.getType();
                    switch (adType) {
                        case 10:
                            saveLaunchAD(adInfo, sp, editor);
                            break;
                        case 20:
                            String adTitle = adInfo.getTitle();
                            String adContent = adInfo.getContent();
                            editor.putBoolean("AD_MESSAGE_SHOW", true);
                            editor.putString("AD_MESSAGE_TITLE", adTitle);
                            editor.putString("AD_MESSAGE_CONTENT", adContent);
                            editor.apply();
                            break;
                        case 30:
                            saveListBottomAD(adInfo, sp, editor);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (adResponse.getResult() == -1002) {
            editor.putBoolean("AD_LIST_SHOW", true).apply();
        } else if (adResponse.getResult() == -1003) {
            editor.putBoolean("AD_LIST_SHOW", false).apply();
        } else if (adResponse.getResult() == -1004) {
            editor.putBoolean("AD_LIST_SHOW", false).apply();
        } else if (adResponse.getResult() == -1005) {
            editor.putBoolean("AD_LIST_SHOW", false).apply();
        }
    }

    /**
     * Hides the list ad and the refill card entry; all other stored ad keys keep their values.
     */
    private void handleGetAdInfoFailure() {
        SharedPreferences sp = SPUtil.getAppSharePreferences(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("AD_LIST_SHOW", false);
        editor.putBoolean("IS_SHOW_REFILL_CARD_AD", false);
        editor.apply();
    }

    /**
     * Runs on a new thread because saveImage blocks while downloading. The launch keys are applied
     * only after every image has been saved; any failure goes to handleExceptionVerId instead.
     */
    private void saveLaunchAD(AdResponse.AdInfo adInfo, SharedPreferences sp, SharedPreferences.Editor editor) {
        LogUtil.d("AdsInfoService", "saveLaunchAD");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int frequency = adInfo.getFrequency();
                    int duration = adInfo.getDuration();
                    ArrayList<String> imageList = adInfo.getImage();
                    ArrayList<String> filePathList = new ArrayList<>();
                    if (imageList != null) {
                        for (int i = 0; i < imageList.size(); i++) {
                            String filePath = saveImage(sp, imageList.get(i));
                            filePathList.add(filePath);
                            LogUtil.i("AdsInfoService", "saveLaunchAD list filePath: " + filePath);
                            // The first image's path is also stored on its own, apart from the
                            // full list.
                            if (i == 0) {
                                editor.putString("AD_LAUNCH_FILE_PATH", filePath);
                            }
                        }
                    }
                    editor.putInt("AD_LAUNCH_FREQUENCY", frequency);
                    editor.putInt("AD_LAUNCH_DURATION", duration);
                    // The URL list and the path list are stored in the same order, so index i in
                    // one matches index i in the other.
                    editor.putString("AD_LAUNCH_FILE_URI_LIST", new JSONArray(imageList).toString());
                    editor.putString("AD_LAUNCH_FILE_PATH_LIST", new JSONArray(filePathList).toString());
                    editor.apply();
                } catch (ExecutionException e) {
                    LogUtil.e("AdsInfoService", "saveLaunchAD catch ExecutionException: " + e.toString());
                    handleExceptionVerId(sp, editor);
                } catch (InterruptedException e) {
                    LogUtil.e("AdsInfoService", "saveLaunchAD catch InterruptedException: " + e.toString());
                    handleExceptionVerId(sp, editor);
                } catch (Exception e) {
                    LogUtil.e("AdsInfoService", "saveLaunchAD catch Exception: " + e.toString());
                    handleExceptionVerId(sp, editor);
                }
            }
        }).start();
    }

    /**
     * Runs on a new thread for the same reason as saveLaunchAD. Any exception hides the list ad
     * before handleExceptionVerId runs.
     */
    private void saveListBottomAD(AdResponse.AdInfo adInfo, SharedPreferences sp, SharedPreferences.Editor editor) {
        LogUtil.d("AdsInfoService", "saveListBottomAD");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> imageList = adInfo.getImage();
                    ArrayList<String> filePathList = new ArrayList<>();
                    if (imageList != null) {
                        LogUtil.i("AdsInfoService", "saveListBottomAD images: " + imageList.toString());
                        for (int i = 0; i < imageList.size(); i++) {
                            String filePath = saveImage(sp, imageList.get(i));
                            filePathList.add(filePath);
                            LogUtil.i("AdsInfoService", "saveListBottomAD list filePath: " + filePath);
                        }
                    }
                    LogUtil.i("AdsInfoService", "saveListBottomAD filePaths: " + filePathList.toString());
                    String link = adInfo.getLink();
                    ArrayList<Integer> jumpTypeList = adInfo.getJumptype();
                    ArrayList<String> jumpLinkList = adInfo.getJumplink();
                    int duration = adInfo.getDuration();
                    LogUtil.i("AdsInfoService", "saveListBottomAD link: " + link);
                    LogUtil.i("AdsInfoService", "saveListBottomAD jumpType: " + jumpTypeList.toString());
                    LogUtil.i("AdsInfoService", "saveListBottomAD jumpLink: " + jumpLinkList.toString());
                    LogUtil.i("AdsInfoService", "saveListBottomAD duration = " + duration);
                    // The list ad is shown only after every image has downloaded and all of its
                    // fields have been read.
                    editor.putBoolean("AD_LIST_SHOW", true);
                    editor.putInt("AD_LIST_SHOW_DURATION", adInfo.getDuration());
                    editor.putString("AD_LIST_FILE_URI_LIST", new JSONArray(imageList).toString());
                    editor.putString("AD_LIST_FILE_PATH_LIST", new JSONArray(filePathList).toString());
                    editor.putString("AD_LIST_LINK", link);
                    editor.putString("AD_LIST_JUMP_TYPE_LIST", new JSONArray(jumpTypeList).toString());
                    editor.putString("AD_LIST_JUMP_LINK_LIST", new JSONArray(jumpLinkList).toString());
                    editor.apply();
                } catch (ExecutionException e) {
                    LogUtil.e("AdsInfoService", "saveListBottomAD catch ExecutionException: " + e.toString());
                    editor.putBoolean("AD_LIST_SHOW", false).apply();
                    handleExceptionVerId(sp, editor);
                } catch (InterruptedException e) {
                    LogUtil.e("AdsInfoService", "saveListBottomAD catch InterruptedException: " + e.toString());
                    editor.putBoolean("AD_LIST_SHOW", false).apply();
                    handleExceptionVerId(sp, editor);
                } catch (Exception e) {
                    LogUtil.e("AdsInfoService", "saveListBottomAD catch Exception: " + e.toString());
                    editor.putBoolean("AD_LIST_SHOW", false).apply();
                    handleExceptionVerId(sp, editor);
                }
            }
        }).start();
    }

    public void goToNewCloudStoragePurchasePage(final Activity activity, final int deviceID) {
        LogUtil.i("CloudClicked", "goToNewCloudStoragePurchasePage deviceID = " + deviceID);
        // Without network access, only a toast is shown. Otherwise a new cloud storage purchase is
        // requested: type "new-disk", not a renewal, renew ID 0 and IAP version 0.
        if (GlobalDefines.canRequestDataFromNetwork(this)) {
            H5PayInfo h5PayInfo = new H5PayInfo();
            h5PayInfo.setJumpLevel(2);
            h5PayInfo.setNewCloudStorage(true);
            h5PayInfo.setRenew(false);
            h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
            h5PayInfo.setLanguage(OkHttpUtil.getLanguage(this));
            h5PayInfo.setType("new-disk");
            h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(this));
            h5PayInfo.setRenewID(0);
            h5PayInfo.setDid(deviceID);
            h5PayInfo.setIapVer(0);
            startGetH5PayLink(activity, h5PayInfo);
        } else {
            showToast(this.getString(R.string.str_network_error), Toast.LENGTH_SHORT);
        }
    }

    private void startGetH5PayLink(final Activity activity, H5PayInfo h5PayInfo) {
        LogUtil.d("CloudClicked", "startGetH5PayLink");
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            // Cancelling the loading dialog cancels the request. Every callback path checks
            // isCanceled so that a cancelled call never posts to the handler.
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5PayLink();
            }
        });
        // OkHttp runs these callbacks off the main thread, so dialog and navigation work is posted
        // through mBaseActivityHandler.
        OkHttpUtil.getH5PayLink(h5PayInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("CloudClicked", "getH5PayLink onFailure exception: " + e.toString());
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("CloudClicked", "getH5PayLink onResponse");
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        // The body can be read only once, so it is kept in responseData for the
                        // checks and parsing below.
                        responseData = response.body().string();
                    }
                    if (call.isCanceled() || TextUtils.isEmpty(responseData)) {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    } else {
                        LogUtil.d("CloudClicked", "getH5PayLink onResponse responseData: " + responseData);
                        try {
                            JSONObject cloudStorageH5PayLink = new JSONObject(responseData);
                            int result = cloudStorageH5PayLink.getInt("result");
                            int errorCode = cloudStorageH5PayLink.getInt("error_code");
                            // Success needs both result and error_code equal to 0. A missing
                            // result, error_code, link or google_link key throws JSONException and
                            // is handled as failure -1.
                            if (result != 0 || errorCode != 0) {
                                sendFailureMsg(errorCode);
                            } else {
                                final String link = cloudStorageH5PayLink.getString("link");
                                //获取到专门为Google Play购买功能生成的支付链接
                                final String googlePlayPaymentLink = cloudStorageH5PayLink.getString("google_link");
                                // The Google Play link is stored before the H5 page opens, so it
                                // is already saved when that page starts.
                                SPUtil.setGooglePlayPaymentLink(activity, googlePlayPaymentLink);
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissLoadingDialog();
                                        H5PayActivity.actionStart(activity, link, 10);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            LogUtil.e("CloudClicked", "getH5PayLink onResponse catch exception: " + e.toString());
                            sendFailureMsg(-1);
                        }
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            // Every failure path ends here: the loading dialog is dismissed on the handler's
            // thread, and nothing is posted if the handler is null.
            private void sendFailureMsg(int error_code) {
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                        }
                    });
                }
            }
        });
    }


    /**
     * 跳转到设置页面-入口
     *
     * @param deviceInfo 相关设备
     */
    public void startGoToDeviceSettingPage(final DeviceInfo deviceInfo, final int SETTING_TYPE, final BaseActivity activity) {
        // A null device only logs; no dialog is shown and no thread is started.
        LogUtil.d("login_setting_tag", "startGoToDeviceSettingPage settingType = " + SETTING_TYPE);
        if (deviceInfo != null) {
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    stopGoToDeviceSettingPage();
                }
            });
            // Each login gets a fresh ID from mLoginID, which stopGoToDeviceSettingPage also
            // bumps, so a thread started earlier holds an ID that no longer equals mLoginID.
            mLoginID++;
            mLoginThread = new LoginThread(mLoginID, deviceInfo, SETTING_TYPE, activity);
            mLoginThread.start();
        } else {
            LogUtil.e("login_setting_tag", "startGoToDeviceSettingPage deviceInfo is null!!");
        }
    }


    /**
     * 停止登陆设备的线程
     */
    private void stopGoToDeviceSettingPage() {
        // The ID is bumped before the interrupt, so the running thread's ID is already stale when
        // it is interrupted.
        mLoginID++;
        if (mLoginThread != null) {
            mLoginThread.interrupt();
        }
    }

    //双向对讲-》私有设备时退出“私有模式”
    private void exitPrivateMode(final DeviceInfo deviceInfo, final LoginHandle loginHandle, final int settingType, final BaseActivity activity, DeviceConfigInfo deviceConfigInfo) {
        // The SDK call blocks, so it runs on a worker thread, and the result is handled on the
        // handler's thread. Action 0 is the request sent to leave private mode, and 256 is the
        // success result. On success, only devices whose login handle version is at least 3 go on
        // to load the configuration. For older versions, the dialog is just closed.
        LogUtil.d("login_setting_tag", "exitPrivateMode() called");
        showLoadingDialog(false, "", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PrivateModeInfo privateModeInfo = new PrivateModeInfo();
                privateModeInfo.setAction(0);
                final int result = DevicePrivateControlSetting.setPrivateControlConfig(deviceInfo, loginHandle, privateModeInfo);
                LogUtil.d("login_setting_tag", "exitPrivateMode result = " + result);
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (result == 256) {
                            //退出隐私模式成功
                            if (loginHandle.getVersion() >= 3) {
                                showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        stopDeviceConfigureManagerThread();
                                    }
                                });
                                startDeviceConfigureManagerThread(deviceInfo, loginHandle, settingType, activity, deviceConfigInfo);
                            }

                        } else {
                            showToast(R.string.str_operation_failed);
                        }

                    }
                });
            }
        }).start();

    }

    /**
     * 创建并启动线程获取设备的sdk3信息
     *
     * @param deviceInfo      当前设备的信息
     * @param loginHandle     设备登录句柄
     * @param SETTING_TYPE    点击进入之后需要立即进入的设置类型
     * @param activity        当前界面
     * @param deviceConfigure 设备配置信息
     */
    private void startDeviceConfigureManagerThread(DeviceInfo deviceInfo, LoginHandle loginHandle, int SETTING_TYPE, BaseActivity activity, DeviceConfigInfo deviceConfigure) {
        // Clears the cached human detection configuration and resets
        // sIsSuccessfullyGetDeviceInfoV60 to false before starting, so values from the previous
        // device cannot carry over. A null device only logs.
        LogUtil.i("login_setting_tag", "startDeviceConfigureManagerThread");
        if (deviceInfo != null) {
            if (GlobalDefines.sDeviceConfigure != null) {
                //清除上次缓存的人形检测配置
                GlobalDefines.sDeviceConfigure.setAIHumanDetectConfigInfo(null);
            }
            // Each start gets a new thread ID, as with mLoginID for logins.
            mGetDeviceConfigureManagerThreadID++;
            GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = false;
            mGetDeviceConfigureManager = new DeviceConfigureManagerThread(mGetDeviceConfigureManagerThreadID, deviceInfo, loginHandle, SETTING_TYPE, activity, deviceConfigure);
            mGetDeviceConfigureManager.start();
        } else {
            LogUtil.i("login_setting_tag", "startDeviceConfigureManagerThread deviceInfo is null!!");
        }
    }
}
