package com.ralnoto.bjjl.activities;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.fragments.AssistFragment;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.AgreeSearchLANDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DeviceLanUDPScanner;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {



    private AssistFragment mAssistFragment;
    private DeviceListFragment mDeviceListFragment;
    private View decorView;
    private Timer mSdkAdTypeCallBackTimer, mAdClosedCallBackTimer, mAdRequestCallBackTimer;
    private TimerTask mSdkAdTypeCallBackTask, mAdClosedCallBackTask, mAdRequestCallBackTask;
    private boolean isShowingAd, isSdkAdTypeCallBackTimeOut, isAdClosedCallBackTimeOut, isAdRequestCallBackTimeOut;

    private int mCurrentIndex;

    private SharedPreferences mSP;
    private int option;

    /**
     * 判断是否为深色模式
     */
    private boolean isDarkMode;

    /**
     * 更新云和相册
     */
    private void updateJPushTag(int newCloudServiceType, int newTimeAlbumType) {
        int currentCloudServiceType = SPUtil.getCurrentCloudServiceType(this);
        int currentTimeAlbumType = SPUtil.getCurrentTimeAlbumType(this);
        LogUtil.i("Push_init_c", "updateJPushTag \ncurrentCloudServiceType: " + currentCloudServiceType + "\nnewCloudServiceType = " + newCloudServiceType + "\ncurrentTimeAlbumType = " + currentTimeAlbumType + "\nnewTimeAlbumType = " + newTimeAlbumType);
        // Preferences are written and the push tag reset only when either type changed.
        if (currentCloudServiceType == newCloudServiceType && currentTimeAlbumType == newTimeAlbumType) {
            LogUtil.d("Push_init_c", "updateJPushTag no change!!");
        } else {
            SPUtil.setCurrentCloudServiceType(this, newCloudServiceType);
            SPUtil.setCurrentTimeAlbumType(this, newTimeAlbumType);
            PushManager.getInstance().setJPushTag(this);
        }
    }

    private void goAiAlarmServiceHomePage(int did) {
        LogUtil.d("HomePageActivity", "goAiAlarmServiceHomePage() called with: did = [" + did + "], sFromEnter=" + GlobalDefines.sFromEnter);
        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(did);
        // A device id not found in the database ends silently, apart from the log.
        if (deviceInfo == null) {
            LogUtil.e("HomePageActivity", "goAiAlarmServiceHomePage: device is null.");
            return;
        }
        startGetH5PayLinkAi(deviceInfo);
    }

    public void startGetH5PayLinkAi(DeviceInfo device) {
        if (device == null) {
            LogUtil.e("HomePageActivity", "startGetH5PayLinkAi: device is null.");
            return;
        }

        H5PayInfo h5PayInfo = new H5PayInfo();
        h5PayInfo.setDid(device.getnDevID());
        h5PayInfo.setNickName(device.getStrName());
        h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
        h5PayInfo.setType("summary");
        h5PayInfo.setLanguage(OkHttpUtil.getLanguage(this));
        h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(this));
        h5PayInfo.setIapVer(0);
        getH5PayLinkAi(h5PayInfo);
    }

    private void getH5PayLinkAi(final H5PayInfo h5PayInfo) {
        LogUtil.d("HomePageActivity", "getH5PayLinkAi() called with: h5PayInfo = [" + h5PayInfo + "]");
        // The dialog goes up before the request so the user can cancel it while the request is in
        // flight.
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5PayLinkAi();
            }
        });
        OkHttpUtil.getH5PayLinkAi(h5PayInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "getH5PayLinkAi onFailure() called with: call = [" + call + "], e = [" + e + "]");
                doOnFail(call, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("HomePageActivity", "getH5PayLinkAi onResponse() called with: call = [" + call + "], response = [" + response + "]");
                // OkHttp calls this on a background thread. Every outcome is posted to
                // mBaseActivityHandler before touching the UI.
                if (!response.isSuccessful()) {
                    LogUtil.e("HomePageActivity", "getH5PayLinkAi onResponse: not successful.");
                    doOnFail(call, -1);
                    return;
                }
                String strBody = null;
                if (response.body() != null) {
                    // The body can be read only once, so it is kept in strBody.
                    strBody = response.body().string();
                }
                LogUtil.d("HomePageActivity", "getH5PayLinkAi onResponse: strBody=" + strBody);
                if (TextUtils.isEmpty(strBody)) {
                    LogUtil.e("HomePageActivity", "getH5PayLinkAi onResponse: body is empty.");
                    doOnFail(call, -2);
                    return;
                }
                JSONObject jOResult = null;
                try {
                    jOResult = new JSONObject(strBody);
                } catch (JSONException ignored) {
                }
                if (jOResult == null) {
                    doOnFail(call, -3);
                    return;
                }
                // A missing result or error_code reads as -1, so an incomplete reply counts as
                // failure.
                int result = jOResult.optInt("result", -1);
                int errorCode = jOResult.optInt("error_code", -1);
                final String link = jOResult.optString("link", null);
                if (result == 0 && errorCode == 0) {
                    if (!TextUtils.isEmpty(link)) {
                        // Cancelling the loading dialog cancels the call, so a late reply must not
                        // open the pay page.
                        if (call.isCanceled()) return;
                        if (mBaseActivityHandler == null) return;
                        mBaseActivityHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                if (binding == null) return;
                                dismissLoadingDialog();
                                H5PayActivity.actionStart(HomePageActivity.this, link, 14, h5PayInfo.getDid());
                            }
                        });
                    } else {
                        doOnFail(call, -4);
                    }
                } else {
                    // Failure codes: -1 transport or HTTP failure, -2 empty body, -3 body not
                    // JSON, -4 success with no link, otherwise the server's error_code.
                    doOnFail(call, errorCode);
                }
            }

            private void doOnFail(final Call call, int errorCode) {
                // A call cancelled from the loading dialog shows no error toast.
                if (call != null && call.isCanceled()) return;
                if (mBaseActivityHandler == null) return;
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        dismissLoadingDialog();
                        showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    private boolean entryByPushIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        final int pushMsgType = intent.getIntExtra("pushMsgType", 0);
        LogUtil.d("HomePageActivity", "entryByPushIntent pushMsgType = " + pushMsgType);
        // Only a positive pushMsgType counts as entry by push.
        return pushMsgType > 0;
    }

    /**
     * Returns false only for an IM push when no user is logged in, after logout has been started.
     * A null intent or any other type returns true.
     */
    private boolean handlePushIntent(Intent intent) {
        if (intent == null) {
            return true;
        }
        // A missing extra reads as 0, which matches no handled type and returns true.
        final int type = intent.getIntExtra("pushMsgType", 0);
        LogUtil.d("HomePageActivity", "handlePushIntent pushMsgType = " + type);
        // type 1: customer service IM message
        if (type == 1) {
            if (!checkLogin()) {
                return false;
            }

            final String strDid = intent.getStringExtra("pushMsgParam_imMsgDid");
            final String uid = intent.getStringExtra("pushMsgParam_userId");
            LogUtil.d("HomePageActivity", "handlePushIntent type=" + type + ",strDid=" + strDid + ",uid=" + uid);
            // String.valueOf never yields null, so a push without a user id always takes the
            // wrong-account toast.
            if (!Objects.equals(uid, String.valueOf(GlobalDefines.sLoginUserId))) {
                showToast(R.string.str_no_current_account_customer_service_msg, Toast.LENGTH_SHORT);
                return true;
            }
            onImClick(-1, strDid);
        }
        return true;
    }

    private boolean checkLogin() {
        // app_mode is re-read from preferences into the global before the check, so a stale
        // in-memory mode is not trusted. 0 means not logged in.
        GlobalDefines.sAPPMode = SPUtil.getAppSharePreferences(this).getInt("app_mode", 0);
        GlobalDefines.refreshUserData(this);

        if (GlobalDefines.sAPPMode == 0) {
            LogUtil.e("HomePageActivity", "checkLogin 当前未登录，跳转登录界面");
            logout();
            return false;
        }
        return true;
    }

    private final ImManager.ImCallback imCallback;

    public void initIm() {
        LogUtil.d("HomePageActivity", "initIm: ");
        ImManager.getInstance(this).addListener(imCallback);
        refreshIm();
    }

    public void refreshIm() {
        LogUtil.d("HomePageActivity", "refreshIm:");
        new Thread(() -> {
            DeviceManager.getInstance().loadAllDevicesFromDB();
            // Device loading from the database runs off the UI thread. ImManager gets its own list
            // copy, built after the load.
            ImManager.getInstance(HomePageActivity.this).initImInfos(new ArrayList<>(DeviceManager.getInstance().getDeviceList()));
        }).start();
    }


    private void notifyImMsg(Set<String> dids) {
        LogUtil.d("HomePageActivity", "notifyImMsg: dids = " + dids);
        if (mBaseActivityHandler == null) return;
        // UI updates are posted to the handler. Either fragment may not exist yet, so each is
        // checked.
        mBaseActivityHandler.post(() -> {
            refreshTabRedPot();
            if (mDeviceListFragment != null) {
                mDeviceListFragment.notifyAdapterImMsg(dids);
            }
            if (mAssistFragment != null) {
                mAssistFragment.refreshImView();
            }
            notifyImDialog();
        });
    }

    private void searchLanDeviceAllowGetIPInfo(boolean isShowDialog) {
        String languageType = GlobalDefines.getLanguageType(this);
        LogUtil.i(DeviceLanUDPScanner.LAN_TAG, "searchLanDeviceAllowGetIPInfo isShowDialog = " + isShowDialog);
        // Only Chinese languages need the user's consent first
        if (!languageType.equals("cn") && !languageType.equals("cht")) {
            DeviceLanUDPScanner.setNeedGetIPInfo(true);
        } else {
            final boolean isAllowGetIPInfo = SPUtil.isAllowGetIPInfo(HomePageActivity.this);
            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "searchLanDeviceAllowGetIPInfo isAllowGetIPInfo = " + isAllowGetIPInfo);
            if (isAllowGetIPInfo) {
                DeviceLanUDPScanner.setNeedGetIPInfo(true);
            } else {
                // Without consent fetching stays off. Disagreeing stores nothing, so the dialog
                // returns on the next call with isShowDialog true.
                DeviceLanUDPScanner.setNeedGetIPInfo(false);
                if (isShowDialog) {
                    AgreeSearchLANDeviceDialog agreeSearchLANDeviceDialog = new AgreeSearchLANDeviceDialog(this, new AgreeSearchLANDeviceDialog.Listener() {
                        @Override
                        public void onClickAgree() {
                            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "searchLanDeviceAllowGetIPInfo onClickAgree");
                            DeviceLanUDPScanner.setNeedGetIPInfo(true);
                            SPUtil.setAllowGetIPInfo(HomePageActivity.this, true);
                        }

                        @Override
                        public void onClickDisagree() {
                            LogUtil.d(DeviceLanUDPScanner.LAN_TAG, "searchLanDeviceAllowGetIPInfo onClickDisagree");

                        }
                    });
                    agreeSearchLANDeviceDialog.show();
                }
            }
        }

    }


    private void initSdkAdTypeCallBackTimer() {
        isSdkAdTypeCallBackTimeOut = false;
        if (mSdkAdTypeCallBackTimer == null) {
            mSdkAdTypeCallBackTimer = new Timer();
        }
        if (mSdkAdTypeCallBackTask == null) {
            mSdkAdTypeCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the UI thread. The flag is set before
                    // closing so the timeout is visible once the ad is gone.
                    LogUtil.i("AD_TEST", "HomePageActivity 接收AdType回调超时，主动关闭启动页并跳转");
                    isSdkAdTypeCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    /**
     * Synchronized because this runs on the main thread and also on a Timer thread, through
     * closeWarmStartAd from a timeout task.
     */
    private synchronized void cancelSdkAdTypeCallBackTimer() {
        if (mSdkAdTypeCallBackTask != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelSdkAdTypeCallBackTimer task cancel");
            mSdkAdTypeCallBackTask.cancel();
            mSdkAdTypeCallBackTask = null;
        }
        if (mSdkAdTypeCallBackTimer != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelSdkAdTypeCallBackTimer timer cancel");
            mSdkAdTypeCallBackTimer.cancel();
            mSdkAdTypeCallBackTimer = null;
        }
    }

    private void initAdClosedCallBackTimer() {
        isAdClosedCallBackTimeOut = false;
        if (mAdClosedCallBackTimer == null) {
            mAdClosedCallBackTimer = new Timer();
        }
        if (mAdClosedCallBackTask == null) {
            mAdClosedCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i("AD_TEST", "HomePageActivity 接收onAdFinished回调超时，主动关闭并跳转");
                    isAdClosedCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    private synchronized void cancelAdClosedCallBackTimer() {
        if (mAdClosedCallBackTask != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelAdClosedCallBackTimer task cancel");
            mAdClosedCallBackTask.cancel();
            mAdClosedCallBackTask = null;
        }
        if (mAdClosedCallBackTimer != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelAdClosedCallBackTimer timer cancel");
            mAdClosedCallBackTimer.cancel();
            mAdClosedCallBackTimer = null;
        }
    }

    private void initAdRequestCallBackTimer() {
        isAdRequestCallBackTimeOut = false;
        if (mAdRequestCallBackTimer == null) {
            mAdRequestCallBackTimer = new Timer();
        }
        if (mAdRequestCallBackTask == null) {
            mAdRequestCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i("AD_TEST", "HomePageActivity 接收广告请求回调超时，主动关闭并跳转");
                    isAdRequestCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    private synchronized void cancelAdRequestCallBackTimer() {
        if (mAdRequestCallBackTask != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelAdRequestCallBackTimer task cancel");
            mAdRequestCallBackTask.cancel();
            mAdRequestCallBackTask = null;
        }
        if (mAdRequestCallBackTimer != null) {
            LogUtil.d("AD_TEST", "HomePageActivity cancelAdRequestCallBackTimer timer cancel");
            mAdRequestCallBackTimer.cancel();
            mAdRequestCallBackTimer = null;
        }
    }

    private void startSdkAdTypeCallBackTimer() {
        cancelSdkAdTypeCallBackTimer();
        initSdkAdTypeCallBackTimer();
        LogUtil.d("AD_TEST", "HomePageActivity startSdkAdTypeCallBackTimer");
        // A TimerTask can be scheduled only once and a cancelled Timer accepts no more tasks, so
        // each start cancels and nulls both, then builds fresh ones. The ad-type callback gets 5 s
        // before the ad is closed anyway.
        mSdkAdTypeCallBackTimer.schedule(mSdkAdTypeCallBackTask, 5 * 1000);
    }

    private void startAdClosedCallBackTimer() {
        cancelAdClosedCallBackTimer();
        initAdClosedCallBackTimer();
        LogUtil.d("AD_TEST", "HomePageActivity startAdClosedCallBackTimer");
        // The ad-finished callback gets 20 s before the ad is closed anyway.
        mAdClosedCallBackTimer.schedule(mAdClosedCallBackTask, 20 * 1000);
    }

    private void startAdRequestCallBackTimer() {
        cancelAdRequestCallBackTimer();
        initAdRequestCallBackTimer();
        LogUtil.d("AD_TEST", "HomePageActivity startAdRequestCallBackTimer");
        // The ad-request callback gets 15 s before the ad is closed anyway.
        mAdRequestCallBackTimer.schedule(mAdRequestCallBackTask, 15 * 1000);
    }

    /**
     * Any of the three timeouts or a normal finish ends here. All timers are cancelled first so a
     * second timeout cannot close the ad again.
     */
    private void closeWarmStartAd() {
        LogUtil.i("AD_TEST", "HomePageActivity closeWarmStartAd");
        cancelSdkAdTypeCallBackTimer();
        cancelAdClosedCallBackTimer();
        cancelAdRequestCallBackTimer();
        // The view work is posted to the UI thread because timeout tasks call this from a Timer
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFullScreen(false);
                if (binding != null && binding.clThirdAdLayout != null) {
                    binding.clThirdAdLayout.setVisibility(View.GONE);
                    // The LAN dialog is offered only when the ad layout existed and was just
                    // hidden.
                    if (mDeviceListFragment != null)
                        mDeviceListFragment.tryToShowUnableToConnectLanDeviceDialog();
                }
                if (binding != null && binding.flAdContainer != null) {
                    binding.flAdContainer.removeAllViews();
                }
                if (binding != null && binding.llHomepageLayout != null) {
                    binding.llHomepageLayout.setVisibility(View.VISIBLE);
                }
                // These dialogs were hidden in showSplashAd before the ad, and are shown again now
                // the ad is gone.
                showUpdateProgressDialog();
                showNewVersionUpdateDialog();
                showInstallFailureDialog();
            }
        });
        // Cleared at once, before the posted UI work has run.
        isShowingAd = false;
    }

    /**
     * 全屏和非全屏切换
     *
     * @param isFull 是否全屏
     */
    private void setFullScreen(boolean isFull) {
        LogUtil.i("AD_TEST", "HomePageActivity setFullScreen isFull = " + isFull + ", isDarkMode = " + isDarkMode + ", mCurrentIndex = " + mCurrentIndex);
        if (isFull) {
            // Immersive sticky hides the status and navigation bars, which come back briefly on a
            // swipe. The layout is kept stable behind them.
            option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (decorView == null) {
                decorView = getWindow().getDecorView();
            }
            decorView.setSystemUiVisibility(option);
        } else {
            // Leaving full screen restores the status bar to match the current theme.
            if (isDarkMode) {
                initDarkStatusBar();
            } else {
                initLightStatusBar();
            }

        }
    }


    private void showSplashAd() {
        final long lastShowAdTimeStamp = mSP.getLong("KEY_WARM_START_AD_TIMESTAMP", 0);
        final long nowTimeStamp = System.currentTimeMillis();
        long internalTimeStamp = GlobalDefines.sThirdAdHotStartInterval;
        // The developer interval replaces the default only when all three flags are set.
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption && GlobalConfiguration.sIsCustomizedAdInterval) {
            LogUtil.i("AD_TEST", "HomePageActivity onResume showSplashAd（开发者模式）");
            internalTimeStamp = GlobalConfiguration.sCustomizedAdInterval;
        }
        hideInstallFailureDialog();
        // Elapsed time and interval are both in milliseconds, and the check is strict. With an
        // interval of 1,800,000 (30 min) and the last ad 1,200,000 ago, no ad is shown. A missing
        // timestamp reads as 0, so the first check shows the ad for any interval below the current
        // epoch time.
        if ((nowTimeStamp - lastShowAdTimeStamp) > internalTimeStamp) {
            if (mDeviceListFragment != null)
                mDeviceListFragment.hideUnableToConnectLanDeviceDialog(true);
            hideNewVersionUpdateDialog();
            hideNewVersionUpdateDialog();
            startShowBelviRexSplashAd();
        } else {
            LogUtil.i("AD_TEST", "HomePageActivity onResume showSplashAd 时间间隔不满足");
        }
    }

}
