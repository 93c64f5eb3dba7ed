/*
 * Runs the app's launch screen. It shows a full-screen background chosen by language, then holds
 * startup until the user agreement is accepted and the optional root and signature checks pass;
 * only then does initLaunch do the startup work. initLaunch reports a cold or hot start, runs the
 * one-time WebView and JPush setup, works out upgrade and ad-free state, and reaches
 * showAppropriatePage either at once or through the delayed mLaunchTask. showAppropriatePage saves
 * new version info and picks a splash ad from MYAdsManager or a locally cached image ad, with
 * three Timer watchdogs bounding the SDK callbacks. The ad paths end in finishActivity, which
 * opens the login or home screen and closes this one.
 */
package com.ralnoto.bjjl.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.bean.MyAdResult;
import com.belvirex.myads.listener.MyAdStartListener;
import com.belvirex.myads.listener.MyAdsAdListener;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.GuidePageAdapter;
import com.ralnoto.bjjl.adhub.domestic.adHubReport.EventReportUtils;
import com.ralnoto.bjjl.databinding.ActivityLaunchBinding;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.UserAgreementDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.bjjl.utils.informationCollection.LogDatabaseManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.SignatureVerification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Its state is shared by lifecycle callbacks, runnables posted on ivLaunchBackground, SDK listener
 * callbacks and Timer threads. This is why the cancel methods are synchronized and why every SDK
 * callback checks a timeout flag before it moves on.
 */
public class LaunchActivityBelviRexDomestic extends BaseActivity<ActivityLaunchBinding> {
    private static final String TAG = "LaunchActivityBelviRexDomestic";
    /**
     * Set by mLaunchTask once its delay has passed. initLaunch reads it together with
     * mIsAdFinished, which mShowAdTask sets when the cached image ad's time is up.
     */
    private boolean mIsBackgroundFinished = false;
    private boolean mIsAdFinished = false;
    private List<View> mBootPageList;
    private GuidePageAdapter mGuidePageAdapter;
    /**
     * Milliseconds the cached image ad stays on screen. showAdPage replaces the default with
     * AD_LAUNCH_DURATION seconds times 1000, so a stored 5 gives 5000 ms and a stored 0 gives no
     * delay at all.
     */
    private int mDuration = 3000;
    private SharedPreferences mSP = null;
    private SharedPreferences.Editor mEditor = null;
    /**
     * Read from R.string.common_language_code in doInOnCreateMethod. "cn" and "cht" pick the
     * Chinese start image and "en" the English one. The guide pages use Chinese images for "cn"
     * only.
     */
    private String mCurrentLanguage = "cn";
    /**
     * Set to 44 in versionCodeHandle. mOldVersionCode is the stored VERSION_CODE, which reads as 0
     * when nothing was ever saved; comparing the two detects a first install and an upgrade.
     */
    private int mCurrentVersionCode = 0;
    private int mOldVersionCode = 0;
    /**
     * Taken when the activity object is built. saveNewVersionInfo stores it as INSTALL_TIME.
     */
    private long mInstallTime = System.currentTimeMillis();
    /**
     * Loaded from SPUtil.getSplashAdSwitch in initLaunch before showStartPage runs. When it is
     * false, the launch is deferred and showAd falls back to the cached ad in app mode 1.
     */
    private boolean isOpenAdSwitch = true;
    /**
     * Each flag is set to true by its own timer task. The matching SDK callbacks test it, so a
     * callback that arrives after the watchdog has already left the screen does not call jump a
     * second time.
     */
    private boolean isSdkAdTypeCallBackTimeOut = false, isAdRequestCallBackTimeOut = false, isAdClosedCallBackTimeOut = false;
    private boolean canJumpImmediately = false;
    /**
     * When this is true, finishActivity only finishes and starts no next screen.
     */
    private boolean isOnPause = false;
    /**
     * Each Timer and TimerTask pair is cancelled and set to null before it is rebuilt. A cancelled
     * Timer cannot schedule again and a TimerTask cannot be scheduled twice, so every start needs
     * fresh objects.
     */
    private Timer mSdkAdTypeCallBackTimer;
    private TimerTask mSdkAdTypeCallBackTask;
    private Timer mAdClosedCallBackTimer;
    private TimerTask mAdClosedCallBackTask;
    private Timer mAdRequestCallBackTimer;
    private TimerTask mAdRequestCallBackTask;
    /**
     * Both runnables are posted on ivLaunchBackground and removed from it in doInOnDestroy.
     */
    private Runnable mShowAdTask, mLaunchTask;

    /**
     * The dialogs are kept in fields so their own click handlers can dismiss them. The root and
     * signature dialogs are built once and shown again on later calls.
     */
    private UserAgreementDialog mUserAgreementDialog = null;
    private CommonBottomDialog mRootTipsDialog = null;
    private CommonBottomDialog mSignatureVerificationDialog = null;

    /**
     * Applies immersive full-screen flags and drops a duplicate launcher start. It then sets the
     * language background and either goes on to appVerification or first asks for the agreement.
     */
    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // A MAIN/LAUNCHER intent arriving on an activity that is not the task root means the app's
        // task already has screens. Finishing here keeps them instead of starting a second launch
        // flow on top of them.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        mCurrentLanguage = getResources().getString(R.string.common_language_code);
        // Any code other than the three listed falls to the generic start image.
        switch (mCurrentLanguage) {
            case "cn":
            case "cht":
                binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_ch, null));
                break;
            case "en":
                binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_en, null));
                break;
            default:
                binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_other, null));
                break;
        }
        GlobalDefines.isAccepted = GlobalDefines.isAcceptUserAgreementAndPrivacy(this);
        LogUtil.d(TAG, "LaunchActivityBelviRexDomestic isAccepted = " + GlobalDefines.isAccepted);
        // Must run before the branch, because both branches write through mEditor.
        initSharePreferences();
        if (GlobalDefines.isAccepted) {
            appVerification();
        } else {
            // Written with apply() just before the agreement dialog is shown, so the write does
            // not block the UI thread.
            mEditor.putBoolean("KEY_COMMIT_REGID", true).apply();
            showUserAgreementAndPrivacyPolicyDialog(LaunchActivityBelviRexDomestic.this);
        }
    }

    /**
     * The base class receives these two ids; onClicked below handles exactly these two.
     */
    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_launch_ad_skip, R.id.btn_immediate_experience};
    }

    @Override
    protected void onClicked(View view) {
        // The ids are not constants in this build, so they are compared one by one.
        if (view.getId() == R.id.tv_launch_ad_skip) {
            finishActivity();
        } else if (view.getId() == R.id.btn_immediate_experience) {
            // Storing the current version before leaving means the next launch does not count as
            // an upgrade again.
            saveNewVersionInfo();
            finishActivity();
        }
    }

    /**
     * The system clears the hide-navigation and full-screen flags when the user touches the screen
     * or focus moves. Setting them again on every focus change brings immersive mode back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * isOnPause follows the resume and pause callbacks so finishActivity can tell whether the
     * screen is still in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Timers and posted runnables are stopped before super.onDestroy, while binding still holds
     * the views they were posted on.
     */
    @Override
    protected void onDestroy() {
        doInOnDestroy();
        super.onDestroy();
    }

    /**
     * Back is swallowed so the launch flow cannot be dropped halfway through. Every other key gets
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does the startup work after verification. The order matters: version state comes first
     * because moveFile and resetCloudServiceType read mOldVersionCode, and the ad parameters and
     * switch are loaded before showStartPage, whose branch depends on them.
     */
    private void initLaunch() {
        // The flag is cleared on first use, so any later launch in the same process reports a hot
        // start.
        if (GlobalDefines.sIsCoolLaunch) {
            GlobalDefines.sIsCoolLaunch = false;
            LogUtil.e("AD_TEST", TAG + " " + "onCreate 冷启动，APP冷启动事件上报");
            EventReportUtils.appStartEvent(this, GlobalDefines.ADHUB_APP_ID, "coldAppStart");
            SPUtil.startCoolEvent(this, 0);
        } else {
            LogUtil.e("AD_TEST", TAG + " " + "onCreate 热启动，APP热启动事件上报");
            EventReportUtils.appHotStartEvent(this, GlobalDefines.ADHUB_APP_ID, "hotAppStart");
            SPUtil.startHotEvent(this, 0);
        }
        LogUtil.i(TAG, "sNeedWebViewSetPath = " + GlobalDefines.sNeedWebviewSetPath + "\nsNeedInitJPush = " + GlobalDefines.sNeedInitJPush);
        // webViewSetPath and initJPush clear their own flags; JPush only does so when it actually
        // initialises.
        if (GlobalDefines.sNeedWebviewSetPath) {
            webViewSetPath();
        }
        if (GlobalDefines.sNeedInitJPush) {
            initJPush();
        }
        // commit() writes synchronously, unlike the apply() calls used elsewhere in this class.
        mEditor.putBoolean("KEY_ONE_KEY_LOGIN_SWITCH", false).commit();
        versionCodeHandle();
        // mOldVersionCode is set by versionCodeHandle on the line above, so this sees the version
        // stored before this launch.
        if (mOldVersionCode < GlobalDefines.OLD_VERSION_CODE) {
            moveFile();
        }
        resetCloudServiceType();
        // The current global value is the default, so it stays unchanged when no user id is
        // stored.
        GlobalDefines.sLoginUserId = mSP.getInt("login_user_id", GlobalDefines.sLoginUserId);
        GlobalDefines.sShowBindServiceDialog = true;
        GlobalDefines.sForceShowBindServiceDialog = false;
        GlobalDefines.sOpinionSwitch = 0;
        GlobalDefines.sFromEnter = 0;
        GlobalDefines.setBackFromFunction(0);
        isOpenAdSwitch = SPUtil.getSplashAdSwitch(this);
        GlobalDefines.sIsUserCloseAD = false;
        initThirdADParam();
        startGetThirdADSwitch();
        startAdsInfoService();
        // Stays hidden until showAdPage actually displays a cached ad.
        binding.tvLaunchAdSkip.setVisibility(View.GONE);
        showStartPage();
        LogDatabaseManager.InitDataBase(getApplicationContext());
        LogCollectManager.checkLogDBAndSubmit();
        // Normally both flags are still false here, because they are only set by the delayed
        // runnables. The else branch then, on the deferred path, posts mLaunchTask.
        if (mIsBackgroundFinished || mIsAdFinished) {
            if (!mIsAdFinished) {
                 binding.ivLaunchBackground.postDelayed(mShowAdTask, mDuration);
            } else {
                finishActivity();
            }
        } else {
            // This is the same test showStartPage uses. When it holds, mLaunchTask exists and is
            // posted with a 2000 ms delay. Otherwise showStartPage has already called
            // showAppropriatePage directly. For example, sThirdAdType 115, sFreeAD false, the
            // switch on and no pending SDK init leads straight to the SDK splash, and nothing is
            // posted here.
            if ((GlobalDefines.sThirdAdType == 0 || GlobalDefines.sFreeAD || !isOpenAdSwitch || GlobalDefines.sNeedInitBelviRexAdSdk) && mLaunchTask != null) {
                LogUtil.i("AD_TEST", "showLaunch");
                binding. ivLaunchBackground.postDelayed(mLaunchTask, 2000);
            }
        }
    }

    /**
     * On confirm with the box ticked, stores GlobalDefines.mVersionCode as the accepted agreement
     * version and checks acceptance again. It continues to appVerification only when that check
     * passes. Confirming without the tick shows a toast and leaves the dialog open. Cancel and
     * back both exit the app.
     */
    public void showUserAgreementAndPrivacyPolicyDialog(final Context context) {
        mUserAgreementDialog = new UserAgreementDialog(context, new UserAgreementDialog.OnClickListener2() {
            @Override
            public void onClickConfirm(boolean isChecked) {
                if (isChecked) {
                    mEditor.putInt("VERSION_CODE_USER_AGREEMENT", GlobalDefines.mVersionCode);
                    mEditor.apply();
                    mUserAgreementDialog.dismiss();
                    // The decision is based on isAcceptUserAgreementAndPrivacy, not on the click,
                    // so if the check still fails the screen is closed through finishActivity.
                    GlobalDefines.isAccepted = GlobalDefines.isAcceptUserAgreementAndPrivacy(context);
                    LogUtil.e(TAG, "showUserAgreementAndPrivacyPolicyDialog isAccepted = " + GlobalDefines.isAccepted);
                    if (GlobalDefines.isAccepted) {
                        appVerification();
                    } else {
                        finishActivity();
                    }
                } else {
                    showToast(context.getResources().getString(R.string.one_key_accept_agreenment), 0);
                }
            }

            @Override
            public void onClickCancel() {
                GlobalDefines.sIsCoolLaunch = false;
                exitApp(false);
            }

            @Override
            public void onBackPressed() {
                GlobalDefines.sIsCoolLaunch = false;
                exitApp(false);
            }
        });
        mUserAgreementDialog.show();
    }

    /**
     * Picks the checks from the two GlobalConfiguration switches. With both on, root is tested
     * first and the signature only on an unrooted device. Either check failing shows an exit
     * dialog and initLaunch never runs. For example, root checking on with a rooted device leads
     * to showRootTips and nothing else.
     */
    private void appVerification() {
        if (GlobalConfiguration.sIsCheckRoot && GlobalConfiguration.sIsSignatureVerification) {
            LogUtil.i(TAG, "检查root & 签名校验");
            if (GlobalDefines.getRoot()) {
                showRootTips();
            } else {
                signatureVerification();
            }
        } else if (GlobalConfiguration.sIsCheckRoot) {
            LogUtil.i(TAG, "仅检查root");
            if (GlobalDefines.getRoot()) {
                showRootTips();
            } else {
                initLaunch();
            }
        } else {
            if (GlobalConfiguration.sIsSignatureVerification) {
                LogUtil.i(TAG, "仅签名校验");
                signatureVerification();
            } else {
                LogUtil.i(TAG, "不检查root & 不进行签名校验");
                initLaunch();
            }
        }
    }

    /**
     * The only action is confirm, which exits the app. The dialog cannot be dismissed by touching
     * outside it and is built on first use only.
     */
    private void showRootTips() {
        if (mRootTipsDialog == null) {
            mRootTipsDialog = new CommonBottomDialog(this)
                    .setConfirmText(R.string.str_pc_login_close)
                    .setContentText(R.string.env_tips_content)
                    .setCanCancelOutsize(false)
                    .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                @Override
                public void onClickConfirm() {
                    mRootTipsDialog.dismiss();
                    exitApp(false);
                }

                @Override
                public void onClickCancel() {

                }
            });
        }
        mRootTipsDialog.show();
    }

    /**
     * Checks the app's signature against GlobalDefines.CER. A pass goes on to initLaunch; a
     * failure shows a left-aligned exit dialog, built once.
     */
    private void signatureVerification() {
        SignatureVerification signatureVerification = new SignatureVerification(this, GlobalDefines.CER);
        boolean isPass = signatureVerification.check();
        if (isPass) {
            initLaunch();
        } else {
            if (mSignatureVerificationDialog == null) {
                mSignatureVerificationDialog = new CommonBottomDialog(this)
                        .setTitleText(R.string.illegal_certificate_title)
                        .setContentText(R.string.illegal_certificate_content)
                        .setContentTextGravity(Gravity.LEFT)
                        .setConfirmText(R.string.str_common_setting_exit)
                        .setCanCancelOutsize(false)
                        .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                            @Override
                            public void onClickConfirm() {
                                mSignatureVerificationDialog.dismiss();
                                exitApp(false);
                            }

                            @Override
                            public void onClickCancel() {

                            }
                        });
            }
            mSignatureVerificationDialog.show();
        }
    }

    /**
     * Shows the cached image ad only when KEY_AD_VER_ID is non-zero, AD_LAUNCH_FREQUENCY is above
     * zero and the file exists; otherwise it leaves at once. Each showing uses up one count. For
     * example, a frequency of 3 and a duration of 4 show the image for 4000 ms and store 2, and
     * the fourth launch skips the ad. versionCodeHandle sets KEY_AD_VER_ID to 0 after an upgrade,
     * so no cached ad shows on that launch.
     */
    private void showAdPage() {
        int adVerId = mSP.getInt("KEY_AD_VER_ID", 0);
        int frequency = mSP.getInt("AD_LAUNCH_FREQUENCY", 0);
        String adFilePath = mSP.getString("AD_LAUNCH_FILE_PATH", "");
        File file = new File(adFilePath);
        if (adVerId != 0 && frequency > 0 && file.exists()) {
            RequestOptions requestOptions = new RequestOptions();
            // Memory and disk caching are both off, so the file is decoded fresh from its path
            // each time.
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
            LogUtil.i(TAG, "showAdPage frequency = " + frequency);
            mDuration =  mSP.getInt("AD_LAUNCH_DURATION", 0) * 1000;
            Glide.with(this)
                    .load(file)
                    .apply(requestOptions)
                    .into(binding.ivLaunchBackground);
            binding.tvLaunchAdSkip.setVisibility(View.VISIBLE);
            frequency--;
            mEditor.putInt("AD_LAUNCH_FREQUENCY", frequency).apply();
            // showStartPage normally builds this task already; the check only covers the case
            // where it has not.
            if (mShowAdTask == null) {
                mShowAdTask = new Runnable() {
                    @Override
                    public void run() {
                        mIsAdFinished = true;
                        finishActivity();
                    }
                };
            }
            binding.ivLaunchBackground.postDelayed(mShowAdTask, mDuration);
        } else {
            finishActivity();
        }
    }

    /**
     * Builds mLaunchTask only when the start must be deferred: no third-party ad type, ad-free,
     * switch off, or SDK init still pending. Otherwise it goes to showAppropriatePage at once.
     * mShowAdTask is always rebuilt.
     */
    private void showStartPage() {
        LogUtil.i("AD_TEST", "showStartPage");
        if (GlobalDefines.sThirdAdType == 0 || GlobalDefines.sFreeAD || !isOpenAdSwitch || GlobalDefines.sNeedInitBelviRexAdSdk) {
            LogUtil.i("AD_TEST", "Launch Runnable");
            mLaunchTask = new Runnable() {
                @Override
                public void run() {
                    mIsBackgroundFinished = true;
                    showAppropriatePage();
                }
            };
        } else {
            showAppropriatePage();
        }
        mShowAdTask = new Runnable() {
            @Override
            public void run() {
                mIsAdFinished = true;
                finishActivity();
            }
        };
    }

    /**
     * sAPPMode is read from app_mode here because showAd branches on it. On an upgrade, the new
     * version info is saved and the update log is sent with the stored values from before the
     * upgrade. mOldVersionCode keeps its old value in memory.
     */
    private void showAppropriatePage() {
        initSharePreferences();
        int versionCodeSp = mSP.getInt("VERSION_NAME_MAP_VALUE", 0);
        long firstInstallTime = mSP.getLong("INSTALL_TIME", 0);
        GlobalDefines.sAPPMode = mSP.getInt("app_mode", 0);
        GlobalDefines.sUsername = mSP.getString("login_user_name", GlobalDefines.sUsername);
        LogUtil.i(TAG, "showAppropriatePage mCurrentVersionCode = " + mCurrentVersionCode
                + "\nLogCollectManager.APP_VERSION = 1004"
                + "\nmInstallTime = " + mInstallTime
                + "\nmOldVersionCode = " + mOldVersionCode
                + "\nversionNameSp = " + versionCodeSp
                + "\ninstallTimeSp = " + firstInstallTime
                + "\nsIsShowGuidePage = " + GlobalConfiguration.sIsShowGuidePage);
        if (mCurrentVersionCode > mOldVersionCode) {
            saveNewVersionInfo();
            LogCollectManager.submitAppUpdateLogInfo(versionCodeSp, firstInstallTime, mInstallTime, mOldVersionCode);
        }
        showAd();
    }

    private void saveNewVersionInfo() {
        initSharePreferences();
        mEditor.putInt("VERSION_CODE", mCurrentVersionCode);
        // 1004 is the value that showAppropriatePage reads back as versionCodeSp on the next
        // upgrade.
        mEditor.putInt("VERSION_NAME_MAP_VALUE", 1004);
        mEditor.putLong("INSTALL_TIME", mInstallTime);
        mEditor.apply();
    }

    /**
     * Fills one of the three guide pages. order 1 and 2 move the pager to item 1 and 2 when
     * tapped. order 3 shows the try-now button and, when tapped, clicks btnImmediateExperience,
     * which goes through onClicked to save the version and leave. Any other order only gets the
     * gradient title.
     */
    private void setAiAlertBootPage(View view, int order) {
        LogUtil.i(TAG, "setAiAlertBootPage order = " + order);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_launch_title);
        // Posted so the TextView has been measured; before layout its width and height would be 0.
        // With width 200 and height 40, the gradient runs from (100, 60) to (100 + 10dp, 20).
        tvTitle.post(()->{
            //获得TextView的宽高
            float width = tvTitle.getMeasuredWidth();
            float height = tvTitle.getMeasuredHeight();
            int startColor = getResources().getColor(R.color.color_ff49f3ff_ff2cf1ff);
            int endColor = getResources().getColor(R.color.color_ff6658ff_ff4e4eff);
            Shader.TileMode tile_mode = Shader.TileMode.CLAMP;
            LinearGradient lg = new LinearGradient(width / 2, 3.0f * height / 2, width / 2 + GlobalDefines.dp2px(this, 10.0f), height / 2, startColor, endColor, tile_mode);
            tvTitle.getPaint().setShader(lg);
            tvTitle.invalidate();
        });
        // Only disk caching is turned off here, so memory caching keeps its default.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        TextView tvTips1 = (TextView) view.findViewById(R.id.tv_launch_tips1);
        TextView tvTips2 = (TextView) view.findViewById(R.id.tv_launch_tips2);
        switch (order) {
            case 1:
                if ("cn".equals(mCurrentLanguage)) {
                    Glide.with(this)
                            .load(R.drawable.img_launch_guide_page_ai_alert_bg_one_ch_nor_667)
                            .apply(requestOptions)
                            .into((ImageView) view.findViewById(R.id.iv_launch_background));
                } else {
                    Glide.with(this)
                            .load(R.drawable.img_launch_guide_page_ai_alert_bg_one_en_nor_667)
                            .apply(requestOptions)
                            .into((ImageView) view.findViewById(R.id.iv_launch_background));
                }
                tvTips1.setText(R.string.str_launch_page_ai_alert_one_tips1);
                tvTips2.setText(R.string.str_launch_page_ai_alert_one_tips2);
                view.setOnClickListener(v -> binding.vpGuidePager.setCurrentItem(1));
                break;
            case 2:
                if ("cn".equals(mCurrentLanguage)) {
                    Glide.with(this)
                            .load(R.drawable.img_launch_guide_page_ai_alert_bg_two_ch_nor_667)
                            .apply(requestOptions)
                            .into((ImageView) view.findViewById(R.id.iv_launch_background));
                } else {
                    Glide.with(this)
                            .load(R.drawable.img_launch_guide_page_ai_alert_bg_two_en_nor_667)
                            .apply(requestOptions)
                            .into((ImageView) view.findViewById(R.id.iv_launch_background));
                }
                tvTips1.setText(R.string.str_launch_page_ai_alert_two_tips1);
                tvTips2.setText(R.string.str_launch_page_ai_alert_two_tips2);
                view.setOnClickListener(v -> binding.vpGuidePager.setCurrentItem(2));
                break;
            case 3:
                if ("cn".equals(mCurrentLanguage)) {
                    Glide.with(this)
                            .load(R.drawable.img_launch_guide_page_ai_alert_bg_three_ch_nor_667)
                            .apply(requestOptions)
                            .into((ImageView) view.findViewById(R.id.iv_launch_background));
                } else {
                    Glide.with(this)
                            .load(R.drawable.img_launch_guide_page_ai_alert_bg_three_en_nor_667)
                            .apply(requestOptions)
                            .into((ImageView) view.findViewById(R.id.iv_launch_background));
                }
                tvTips1.setText(R.string.str_launch_page_ai_alert_three_tips1);
                tvTips2.setText(R.string.str_launch_page_ai_alert_three_tips2);
                view.setOnClickListener(v -> binding.btnImmediateExperience.callOnClick());
                view.findViewById(R.id.btn_try_now).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the background for the pager and builds three pages from the same layout, each filled
     * by setAiAlertBootPage. If the activity is already finishing, it returns before any adapter
     * or listener is attached.
     */
    private void showGuidePage() {
        binding.ivLaunchBackground.setVisibility(View.GONE);
        binding.vpGuidePager.setVisibility(View.VISIBLE);
        binding.indicatorGuidePage.setVisibility(View.INVISIBLE);
        mBootPageList = new ArrayList<>();
        mGuidePageAdapter = new GuidePageAdapter(mBootPageList);
        LayoutInflater inflater = LayoutInflater.from(this);
        LogUtil.i(TAG, "showGuidePage mCurrentLanguage = " + mCurrentLanguage);
        View view1 = inflater.inflate(R.layout.layout_launch_guide_page_ai_alert, null);
        View view2 = inflater.inflate(R.layout.layout_launch_guide_page_ai_alert, null);
        View view3 = inflater.inflate(R.layout.layout_launch_guide_page_ai_alert, null);
        setAiAlertBootPage(view1, 1);
        setAiAlertBootPage(view2, 2);
        setAiAlertBootPage(view3, 3);
        mBootPageList.add(view1);
        mBootPageList.add(view2);
        mBootPageList.add(view3);
        if (isFinishing()) {
            return;
        }
        binding.vpGuidePager.setAdapter(mGuidePageAdapter);
        binding.indicatorGuidePage.attachToViewPager(binding.vpGuidePager);
        binding.vpGuidePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The common exit for every ad path. It cancels the ad-closed watchdog, reads app_mode again,
     * and when not paused opens LoginActivity for mode 0 or HomePageActivity for any other mode,
     * setting sWeChatMark to 10. finish() runs in both cases.
     */
    private void finishActivity() {
        cancelAdClosedCallBackTimer();
        GlobalDefines.sIsLaunchByNotifyMsgOpened = false;
        GlobalDefines.sAPPMode = mSP.getInt("app_mode", 0);
        LogUtil.i(TAG, "finishActivity GlobalDefines.sAPPMode = " + GlobalDefines.sAPPMode);
        if (!isOnPause) {
            if (GlobalDefines.sAPPMode == 0) {
                LoginActivity.actionStart(this);
            } else {
                GlobalDefines.sWeChatMark = 10;
                startActivity(new Intent(this, HomePageActivity.class));
            }
        }
        finish();
    }

    /**
     * From Android P on, WebView data directories cannot be shared between processes. Every
     * process except the one named like the package gets its own suffix, and the flag is cleared
     * so this runs once.
     */
    private void webViewSetPath() {
        GlobalDefines.sNeedWebviewSetPath = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            LogUtil.e(TAG, "onCreate processName = " + processName);
            if (!getPackageName().equals(processName)) {
                //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Returns early without clearing sNeedInitJPush when PushManager.isRecvMsg is false, so a
     * later initLaunch tries again. The registration id can be empty right after init, and it is
     * saved only when it is not. Beta mode adds debug logging, and oversea builds also set the
     * test country code "us".
     */
    private void initJPush() {
        LogUtil.i(TAG, "initJPush isRecvMsg = " + PushManager.isRecvMsg);
        if (!PushManager.isRecvMsg) {
            LogUtil.e("Push_init_c", TAG + " InitJPush return");
            return;
        }
        LogUtil.d("Push_init_c", TAG + " InitJPush setAuth");
        GlobalDefines.sNeedInitJPush = false;
        JPushInterface.setSmartPushEnable(this, false);
        JPushInterface.init(this);
        LogUtil.d("Push_init_c", "接口调用 04");
        String registrationId = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(registrationId)) {
            PushManager.getInstance().savePushInfo(this, registrationId, "", PushManager.getInstance().getBrandType());
        }
        if (GlobalConfiguration.sIsBetaMode) {
            JPushInterface.setDebugMode(true);
            if (GlobalConfiguration.sIsOversea) {
                JCoreInterface.testCountryCode(this, "us");
            }
        }
    }

    /**
     * Lazy and idempotent. It is called from several entry points because either the agreement
     * path or the launch path may touch preferences first.
     */
    private void initSharePreferences() {
        if (mSP == null) {
            mSP = SPUtil.getAppSharePreferences(this);
        }
        if (mEditor == null) {
            mEditor = mSP.edit();
        }
    }

    private void initThirdADParam() {
        GlobalDefines.initThirdAdControlParam(this);
        LogUtil.i("AD_TEST", TAG + " initThirdADParam" + " sThirdAdType = " + GlobalDefines.sThirdAdType + ", sFreeAD = " + GlobalDefines.sFreeAD);
    }

    /**
     * The task checks under the activity lock that it is still the current mSdkAdTypeCallBackTask.
     * The synchronized cancel method sets the field to null, so a task that fires after being
     * cancelled returns without doing anything. On a real timeout it sets sNeedInitAdHub and
     * leaves the screen.
     */
    private void initSdkAdTypeCallBackTimer() {
        isSdkAdTypeCallBackTimeOut = false;
        if (mSdkAdTypeCallBackTimer == null) {
            mSdkAdTypeCallBackTimer = new Timer();
        }
        if (mSdkAdTypeCallBackTask == null) {
            mSdkAdTypeCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (LaunchActivityBelviRexDomestic.this) {
                        if (mSdkAdTypeCallBackTask != this) {
                            return;
                        }
                        isSdkAdTypeCallBackTimeOut = true;
                    }
                    LogUtil.i("AD_TEST", TAG + " " + "接收AdType回调超时，主动关闭启动页并跳转");
                    GlobalDefines.sNeedInitAdHub = true;
                    finishActivity();
                }
            };
        }
    }

    /**
     * Cancels the task and then the timer, and sets both to null so the next start builds new
     * ones.
     */
    private synchronized void cancelSdkAdTypeCallBackTimer() {
        if (mSdkAdTypeCallBackTask != null) {
            LogUtil.d("AD_TEST", TAG + " cancelSdkAdTypeCallBackTimer task cancel");
            mSdkAdTypeCallBackTask.cancel();
            mSdkAdTypeCallBackTask = null;
        }
        if (mSdkAdTypeCallBackTimer != null) {
            LogUtil.d("AD_TEST", TAG + " cancelSdkAdTypeCallBackTimer timer cancel");
            mSdkAdTypeCallBackTimer.cancel();
            mSdkAdTypeCallBackTimer = null;
        }
    }

    /**
     * Unlike the type timer, this task does not check whether it is still current before leaving.
     */
    private void initAdClosedCallBackTimer() {
        isAdClosedCallBackTimeOut = false;
        if (mAdClosedCallBackTimer == null) {
            mAdClosedCallBackTimer = new Timer();
        }
        if (mAdClosedCallBackTask == null) {
            mAdClosedCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i("AD_TEST", TAG + " " + "接收onAdFinished回调超时，主动关闭并跳转");
                    isAdClosedCallBackTimeOut = true;
                    finishActivity();
                }
            };
        }
    }

    private synchronized void cancelAdClosedCallBackTimer() {
        if (mAdClosedCallBackTask != null) {
            LogUtil.d("AD_TEST", TAG + " cancelAdClosedCallBackTimer task cancel");
            mAdClosedCallBackTask.cancel();
            mAdClosedCallBackTask = null;
        }
        if (mAdClosedCallBackTimer != null) {
            LogUtil.d("AD_TEST", TAG + " cancelAdClosedCallBackTimer timer cancel");
            mAdClosedCallBackTimer.cancel();
            mAdClosedCallBackTimer = null;
        }
    }

    /**
     * The request watchdog. Reaching it sets isAdRequestCallBackTimeOut, which makes
     * onLoadAdFailed and onRenderAdSuccess ignore late results.
     */
    private void initAdRequestCallBackTimer() {
        isAdRequestCallBackTimeOut = false;
        if (mAdRequestCallBackTimer == null) {
            mAdRequestCallBackTimer = new Timer();
        }
        if (mAdRequestCallBackTask == null) {
            mAdRequestCallBackTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i("AD_TEST", TAG + " " + "接收广告请求回调超时，主动关闭并跳转");
                    isAdRequestCallBackTimeOut = true;
                    finishActivity();
                }
            };
        }
    }

    private synchronized void cancelAdRequestCallBackTimer() {
        if (mAdRequestCallBackTask != null) {
            LogUtil.d("AD_TEST", TAG + " cancelAdRequestCallBackTimer task cancel");
            mAdRequestCallBackTask.cancel();
            mAdRequestCallBackTask = null;
        }
        if (mAdRequestCallBackTimer != null) {
            LogUtil.d("AD_TEST", TAG + " cancelAdRequestCallBackTimer timer cancel");
            mAdRequestCallBackTimer.cancel();
            mAdRequestCallBackTimer = null;
        }
    }

    /**
     * A cancel-then-init-then-schedule order makes restarting safe. The SDK gets 5 s to call
     * adStartSuccess or adStartFail.
     */
    private void startSdkAdTypeCallBackTimer() {
        cancelSdkAdTypeCallBackTimer();
        initSdkAdTypeCallBackTimer();
        LogUtil.d("AD_TEST", TAG + " startSdkAdTypeCallBackTimer");
        mSdkAdTypeCallBackTimer.schedule(mSdkAdTypeCallBackTask, 5000L);
    }

    /**
     * Once the splash is shown, the SDK has 20 s to report skip, finish or an error.
     */
    private void startAdClosedCallBackTimer() {
        cancelAdClosedCallBackTimer();
        initAdClosedCallBackTimer();
        LogUtil.d("AD_TEST", TAG + " startAdClosedCallBackTimer");
        mAdClosedCallBackTimer.schedule(mAdClosedCallBackTask, 20000L);
    }

    /**
     * After adStartSuccess, the SDK has 15 s to report a load result.
     */
    private void startAdRequestCallBackTimer() {
        cancelAdRequestCallBackTimer();
        initAdRequestCallBackTimer();
        LogUtil.d("AD_TEST", TAG + " startAdRequestCallBackTimer");
        mAdRequestCallBackTimer.schedule(mAdRequestCallBackTask, 15000L);
    }

    /**
     * The SDK splash is used only when sThirdAdType is 115 and the user is not ad-free. In app
     * mode 1 it also needs the splash switch on and no pending SDK init. In other modes only a
     * pending init leads to the cached ad. Every other case uses the cached ad.
     */
    private void showAd() {
            if (GlobalDefines.sThirdAdType == 115 && !GlobalDefines.sFreeAD) {
                if (GlobalDefines.sAPPMode == 1) {
                    if (isOpenAdSwitch && !GlobalDefines.sNeedInitBelviRexAdSdk) {
                         startShowBelviRexSplashAd();
                    } else {
                        showAdPage();
                    }
                } else {
                    if (GlobalDefines.sNeedInitBelviRexAdSdk) {
                        showAdPage();
                    } else {
                        startShowBelviRexSplashAd();
                    }
                }
            } else {
                showAdPage();
            }
    }

    /**
     * The single exit for SDK callbacks; each caller checks its timeout flag first.
     */
    private void jump() {
        LogUtil.i("AD_TEST", "jump 结束广告请求，跳转到对应页面");
        finishActivity();
    }

    /**
     * Stops all three watchdogs and removes both posted runnables, so nothing calls finishActivity
     * after destruction.
     */
    private void doInOnDestroy() {
        cancelSdkAdTypeCallBackTimer();
        cancelAdClosedCallBackTimer();
        cancelAdRequestCallBackTimer();
        if (mLaunchTask != null) {
            binding.ivLaunchBackground.removeCallbacks(mLaunchTask);
        }
        if (mShowAdTask != null) {
            binding.ivLaunchBackground.removeCallbacks(mShowAdTask);
        }
    }

    /**
     * A stored version of 0 marks a fresh install: the user is flagged as new with a timestamp and
     * is ad-free. On later launches a new user stays ad-free until
     * DatetimeUtils.getDueDateTimestamp(start, KEY_AD_FREE_DAY_TIME) has passed, and is then
     * unflagged. Every version increase resets KEY_AD_VER_ID to 0.
     */
    private void versionCodeHandle() {
        initSharePreferences();
        mOldVersionCode = mSP.getInt("VERSION_CODE", 0);
        mCurrentVersionCode = 44;
        LogUtil.e(TAG, "versionCodeHandle mOldVersionCode = " + mOldVersionCode + "\nmCurrentVersionCode = " + mCurrentVersionCode);
        if (mOldVersionCode == 0 && mCurrentVersionCode > mOldVersionCode) {
            mEditor.putBoolean("KEY_IS_NEW_USER", true);
            mEditor.putLong("KEY_NEW_USER_TIMESTAMP", System.currentTimeMillis());
            mEditor.apply();
            GlobalDefines.sFreeAD = true;
            LogUtil.e("AD_TEST", "标记为App新用户");
        } else {
            if (mSP.getBoolean("KEY_IS_NEW_USER", false)) {
                LogUtil.i("AD_TEST", "新用户");
                long newUserStartTime = mSP.getLong("KEY_NEW_USER_TIMESTAMP", 0);
                // Defaults to 0 days when the key was never stored.
                int adFreeDays = mSP.getInt("KEY_AD_FREE_DAY_TIME", 0);
                LogUtil.i("AD_TEST", "免广告时长：" + adFreeDays);
                long endTime = DatetimeUtils.getDueDateTimestamp(newUserStartTime, adFreeDays);
                if (System.currentTimeMillis() > endTime) {
                    LogUtil.e("AD_TEST", "新用户已过期");
                    mEditor.putBoolean("KEY_IS_NEW_USER", false).apply();
                    GlobalDefines.sFreeAD = false;
                } else {
                    LogUtil.e("AD_TEST", "新用户免广告未过期，免广告结束时间：" + DatetimeUtils.timeStampToDate(endTime));
                    GlobalDefines.sFreeAD = true;
                }
            } else {
                LogUtil.e("AD_TEST", "非新用户");
                GlobalDefines.sFreeAD = false;
            }
        }
        // This records the event only for ad-free users; the non-free branches above set sFreeAD
        // to false.
        if (GlobalDefines.sFreeAD) {
            LogUtil.e("AD_TEST", "免广告");
            SPUtil.freeAdEvent(this, 0);
        }
        if (mCurrentVersionCode > mOldVersionCode) {
            //APP版本升级后，置ad_ver_id为0
            LogUtil.d(TAG, "rest ad ver id");
            SPUtil.getAppSharePreferences(LaunchActivityBelviRexDomestic.this).edit().putInt("KEY_AD_VER_ID", 0).apply();
        }
    }

    /**
     * Applies only to upgrades from a stored version that is non-zero and below
     * CLOUD_SERVICE_OLD_VERSION_CODE, so fresh installs are skipped. Both cloud-service keys are
     * set to -1.
     */
    private void resetCloudServiceType() {
        LogUtil.d(TAG, "resetCloudServiceType mOldVersionCode = " + mOldVersionCode);
        if (mOldVersionCode != 0 && mOldVersionCode < GlobalDefines.CLOUD_SERVICE_OLD_VERSION_CODE && mEditor != null) {
            LogUtil.d(TAG, "resetCloudServiceType called");
            mEditor.putInt("KEY_GET_USER_CLOUD_SERVICE", -1);
            mEditor.putInt("KEY_GET_USER_CLOUD_SERVICE_TIME", -1);
            mEditor.apply();
        }
    }

    /**
     * Chains the watchdogs: the 5 s type timer runs until adStartSuccess or adStartFail, the 15 s
     * request timer until a load result, and the 20 s close timer from rendering until
     * finishActivity. The value 5 passed at the end is also the only render index that shows the
     * splash.
     */
    private void startShowBelviRexSplashAd() {
        LogUtil.i("AD_TEST" + TAG, "startShowBelviRexSplashAd");
        startSdkAdTypeCallBackTimer();
        MYAdsManager.getInstance().startWithAdType(LaunchActivityBelviRexDomestic.this, new MyAdStartListener() {
            @Override
            public void adStartSuccess() {
                LogUtil.i("AD_TEST" + TAG, "show splash ad adStartSuccess" + " isSdkAdTypeCallBackTimeOut = " + isSdkAdTypeCallBackTimeOut);
                cancelSdkAdTypeCallBackTimer();
                // A timeout that has already left the screen means the ad is not loaded any more.
                if (!isSdkAdTypeCallBackTimeOut) {
                    startAdRequestCallBackTimer();
                    MYAdsManager.getInstance().loadAd();
                }
            }

            @Override
            public void adStartFail(String errorMessage) {
                LogUtil.e("AD_TEST" + TAG, "show splash ad adStartFail error: " + errorMessage + "\nisSdkAdTypeCallBackTimeOut = " + isSdkAdTypeCallBackTimeOut);
                cancelSdkAdTypeCallBackTimer();
                if (!isSdkAdTypeCallBackTimeOut) {
                    jump();
                }
            }
        }, new MyAdsAdListener() {
            @Override
            public void onStartLoadAd(String adId) {
                LogUtil.d("AD_TEST", "show splash ad onStartLoadAd");
            }

            @Override
            public void onLoadAdFailed(String adId, MyAdResult myAdResult) {
                // Cancelling first stops the request watchdog from firing after this failure has
                // already been handled.
                LogUtil.e("AD_TEST", "show splash ad onLoadAdFailed myAdResult: " + myAdResult.toString() + "\nisAdRequestCallBackTimeOut = " + isAdRequestCallBackTimeOut);
                cancelAdRequestCallBackTimer();
                if (!isAdRequestCallBackTimeOut) {
                    jump();
                }
            }

            @Override
            public void onLoadAdSuccess(int index, String adId) {
                LogUtil.d("AD_TEST" + TAG, "show splash ad onLoadAdSuccess adType: " + index);
                // The request watchdog stops here, and the close watchdog only starts in
                // onRenderAdSuccess.
                cancelAdRequestCallBackTimer();
            }

            @Override
            public void onRenderAdSuccess(int index, String adId) {
                LogUtil.i("AD_TEST" + TAG, "show splash ad onRenderAdSuccess adType: " + index + "\nisAdRequestCallBackTimeOut = " + isAdRequestCallBackTimeOut);
                if (!isAdRequestCallBackTimeOut) {
                    // Any other index leaves the screen at once. For index 5, the bottom view
                    // shows the personalised-ad tag only when SPUtil.isSupportPersonalized is
                    // true; INVISIBLE keeps its space.
                    if (index == 5) {
                        startAdClosedCallBackTimer();
                        boolean isSupport = SPUtil.isSupportPersonalized(LaunchActivityBelviRexDomestic.this);
                        ViewGroup layout = (ViewGroup) LayoutInflater.from(LaunchActivityBelviRexDomestic.this)
                                .inflate(R.layout.layout_belvirex_ad_bottom_view, null);
                        layout.findViewById(R.id.tv_personalized_ad_tag)
                                .setVisibility(isSupport ? View.VISIBLE : View.INVISIBLE);
                        MYAdsManager.getInstance().showSplashAd(binding.flAdContainer, layout);
                    } else {
                        jump();
                    }
                }
            }

            @Override
            public void onAdExposed(String adId) {
                LogUtil.i("AD_TEST" + TAG, "show splash ad onAdExposed");
                // Hiding the background lets the ad in flAdContainer show through once it is
                // exposed.
                if (binding.ivLaunchBackground != null) {
                    binding.ivLaunchBackground.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdClick(String adId) {
                LogUtil.d("AD_TEST" + TAG, "show splash ad onAdClick");
            }

            @Override
            public void onAdSkip(String adId) {
                LogUtil.d("AD_TEST" + TAG, "show splash ad onAdSkip" + " isAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
                // Skip, finish and unknown errors all check the close-timeout flag, so leaving
                // happens once whether the SDK or the 20 s watchdog comes first.
                if (!isAdClosedCallBackTimeOut) {
                    jump();
                }
            }

            @Override
            public void onAdFinished(String adId, int type) {
                LogUtil.d("AD_TEST" + TAG, "show splash ad onAdFinished i: " + type + "\nisAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
                if (!isAdClosedCallBackTimeOut) {
                    jump();
                }
            }

            @Override
            public void unKnownError(String errorMessage) {
                LogUtil.e("AD_TEST" + TAG, "show splash ad unKnownError msg: " + errorMessage + "\nisAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
                if (!isAdClosedCallBackTimeOut) {
                    jump();
                }
            }

            @Override
            public void extensionCallback(String adId, Map<String, ?> extMap) {
            }
        }, 5, null);
    }

}
