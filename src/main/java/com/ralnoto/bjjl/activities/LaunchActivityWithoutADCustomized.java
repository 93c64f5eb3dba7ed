/*
 * Runs the launch screen: it gates startup on acceptance of the user agreement, optionally checks
 * for root and the app signature, and then shows a start image, a one-time guide page or a locally
 * stored ad image before routing to the login or home screen. Control flows from
 * doInOnCreateMethod, through the agreement dialog when needed, to appVerification and initLaunch,
 * which posts mLaunchTask; that task calls showAppropriatePage, which picks showGuidePage or
 * showAdPage, and each path ends in finishActivity. SharedPreferences (through mSP and mEditor)
 * and static GlobalDefines fields carry state across launches. Delayed tasks are posted on the
 * background ImageView and removed in onDestroy.
 */
package com.ralnoto.bjjl.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.GuidePageAdapter;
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
import com.ralnoto.sdk.tools.SignatureVerification;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance moves through the agreement, verification, start-image and guide-or-ad stages, and
 * then finishes itself.
 */
public class LaunchActivityWithoutADCustomized extends BaseActivity<ActivityLaunchBinding> {
    private static final String TAG = "LaunchActivityWithoutADCustomized";
    /**
     * Set only inside the delayed runnables; initLaunch reads both to choose between re-posting
     * the ad timer, leaving at once or starting the normal start-image delay.
     */
    private boolean mIsBackgroundFinished = false;
    private boolean mIsAdFinished = false;
    /**
     * Ad display time in milliseconds; showAdPage replaces it with the stored AD_LAUNCH_DURATION
     * seconds times 1000, so a stored 5 gives 5000 ms and a stored 0 gives no delay.
     */
    private int mDuration = 3000;
    private List<View> mBootPageList;
    private Runnable mLaunchTask;
    private Runnable mShowAdTask;
    private GuidePageAdapter mGuidePageAdapter;
    private SharedPreferences mSP = null;
    private SharedPreferences.Editor mEditor = null;
    /**
     * Overwritten in onCreate from the common_language_code string resource, so the default
     * matters only before that.
     */
    private String mCurrentLanguage = "cn";
    /**
     * Stays 0 until showAppropriatePage sets it, so saveNewVersionInfo would store 0 if it ran
     * before that point.
     */
    private int mCurrentVersionCode = 0;
    private int mOldVersionCode = 0;
    /**
     * Captured when this activity instance is built, not read from the package, and saved as
     * INSTALL_TIME.
     */
    private long mInstallTime = System.currentTimeMillis();
    private UserAgreementDialog mUserAgreementDialog = null;
    private CommonBottomDialog mRootTipsDialog = null;
    private CommonBottomDialog mSignatureVerificationDialog = null;
    /**
     * While true, finishActivity still finishes but starts no next screen.
     */
    private boolean isOnPause;

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent parseIntent) {
        // Draws the layout under transparent status and navigation bars so the start image fills
        // the screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // A launcher MAIN intent that lands on a non-root instance means the task already exists;
        // finishing here shows the existing screens instead of running the launch flow again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();

            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // "cn" and "cht" share the Chinese start image, "en" gets the English one, and any other
        // code gets the generic image.
        mCurrentLanguage = getResources().getString(R.string.common_language_code);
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
        // Acceptance is read again on every creation, so a stored acceptance skips the dialog.
        GlobalDefines.isAccepted = GlobalDefines.isAcceptUserAgreementAndPrivacy(this);
        LogUtil.e(TAG, "LaunchActivityWithoutADCustomized isAccepted = " + GlobalDefines.isAccepted);
        // onCreate creates the preferences and editor before any dialog or check, so later code
        // that uses mEditor without a guard, such as the agreement confirm handler, relies on this
        // step.
        if (null == mSP) {
            mSP = SPUtil.getAppSharePreferences(this);
        }
        if (null == mEditor) {
            mEditor = mSP.edit();
        }
        if (GlobalDefines.isAccepted) {
            appVerification();
        } else {
            // Written before the agreement dialog appears; this class never reads the key back.
            mEditor.putBoolean("KEY_COMMIT_REGID", true).apply();
            showUserAgreementAndPrivacyPolicyDialog(this);
        }
    }

    @Override
    protected int[] bindClickId() {
        return new int[] { R.id.tv_launch_ad_skip, R.id.btn_immediate_experience };
    }

    @Override
    protected void onClicked(View view) {
        // The ids are not constants in this build, so they are compared one by one.
        // Skip leaves without saving version info. Only the experience button saves it.
        if (view.getId() == R.id.tv_launch_ad_skip) {
            finishActivity();
        } else if (view.getId() == R.id.btn_immediate_experience) {
            saveNewVersionInfo();
            finishActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on resume so a delayed finishActivity after returning to the foreground starts
        // the next screen again.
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

    @Override
    protected void onDestroy() {
        // Pending start or ad runnables are removed before the base teardown, so none of them
        // calls finishActivity on a destroyed activity.
        doInOnDestroy();
        super.onDestroy();
    }

    /**
     * Back and Home are consumed while the launch screen is up; every other key goes to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs only after the agreement and the enabled checks pass. It does per-process setup once,
     * resets some global flags, builds the two runnables, and posts the start-image timer.
     */
    private void initLaunch() {
        LogUtil.i(TAG, "sNeedWebviewSetPath = " + GlobalDefines.sNeedWebviewSetPath + "\nsNeedInitJPush = " + GlobalDefines.sNeedInitJPush);
        // Each helper clears its own static flag, so a later launch in the same process skips
        // WebView and push setup.
        if (GlobalDefines.sNeedWebviewSetPath) {
            webViewSetPath();
        }
        if (GlobalDefines.sNeedInitJPush) {
            initJPush();
        }
        if (null == mSP) {
            mSP = SPUtil.getAppSharePreferences(this);
        }
        if (null == mEditor) {
            mEditor = mSP.edit();
        }
        // commit writes synchronously, so the switch is off before anything below reads
        // preferences.
        mEditor.putBoolean("KEY_ONE_KEY_LOGIN_SWITCH", false).commit();
        // The stored VERSION_CODE is 0 on a fresh install; showAppropriatePage and
        // resetCloudServiceType both treat 0 as having no previous version.
        mOldVersionCode = mSP.getInt("VERSION_CODE", 0);

        // 判断是否需要转移文件
        if (mOldVersionCode < GlobalDefines.OLD_VERSION_CODE) {
            moveFile();
        }

        resetCloudServiceType();
        LogUtil.e("xdt_test_20220613_1", "sShowBindServiceDialog = true6");
        GlobalDefines.sLoginUserId = mSP.getInt("login_user_id", GlobalDefines.sLoginUserId);
        GlobalDefines.sShowBindServiceDialog = true;
        GlobalDefines.sForceShowBindServiceDialog = false;
        GlobalDefines.sOpinionSwitch = 0;
        GlobalDefines.sFromEnter = 0;
        startAdsInfoService();
        // Only builds mLaunchTask and mShowAdTask; nothing is posted until the branch below.
        showStartPage();
        LogDatabaseManager.InitDataBase(getApplicationContext());
        LogCollectManager.checkLogDBAndSubmit();
        // Both flags start false and only the runnables set them, so the first call takes the else
        // branch and posts mLaunchTask after 2000 ms; mLaunchTask is never null here because
        // showStartPage has just assigned it.
        if (mIsBackgroundFinished || mIsAdFinished) {
            if (mIsAdFinished) {
                finishActivity();
            } else {
                if (null != mShowAdTask) {
                    binding.ivLaunchBackground.postDelayed(mShowAdTask, mDuration);
                } else {
                    finishActivity();
                }
            }
        } else {
            // The skip button stays hidden during the start image and becomes visible only when
            // showAdPage shows an ad.
            binding.tvLaunchAdSkip.setVisibility(View.GONE);
            if (null != mLaunchTask) {
                LogUtil.i(TAG, "showLaunch");
                binding.ivLaunchBackground.postDelayed(mLaunchTask, 2000);
            } else {
                finishActivity();
            }
        }
    }

    /**
     * Confirm with isOK true stores the current version code as the accepted agreement version and
     * checks acceptance again. Confirm with isOK false only shows a toast and leaves the dialog
     * open. Cancel or back exits the app.
     */
    public void showUserAgreementAndPrivacyPolicyDialog(Context context) {
        mUserAgreementDialog = new UserAgreementDialog(context, new UserAgreementDialog.OnClickListener2() {
            @Override
            public void onClickConfirm(boolean isOK) {
                if (isOK) {
                    mEditor.putInt("VERSION_CODE_USER_AGREEMENT", GlobalDefines.mVersionCode);
                    mEditor.apply();
                    mUserAgreementDialog.dismiss();
                    // Acceptance is re-derived from storage rather than assumed; if it is still
                    // false, the flow skips verification and goes to finishActivity.
                    GlobalDefines.isAccepted = GlobalDefines.isAcceptUserAgreementAndPrivacy(context);
                    LogUtil.e(TAG, "showUserAgreementAndPrivacyPolicyDialog isAccepted = " + GlobalDefines.isAccepted);
                    if (GlobalDefines.isAccepted) {
                        appVerification();
                    } else {
                        finishActivity();
                    }
                } else {
                    showToast(context.getResources().getString(R.string.one_key_accept_agreenment), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onClickCancel() {
                exitApp(false);
            }

            @Override
            public void onBackPressed() {
                exitApp(false);
            }
        });
        mUserAgreementDialog.show();
    }

    /**
     * Picks one of four paths from the two configuration flags. The root check always comes first,
     * and a rooted device reaches only the tips dialog, never initLaunch. For example, with both
     * flags on and no root, the signature check decides whether initLaunch runs.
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
        } else if (GlobalConfiguration.sIsSignatureVerification) {
            LogUtil.i(TAG, "仅签名校验");
            signatureVerification();
        } else {
            LogUtil.i(TAG, "不检查root & 不进行签名校验");
            initLaunch();
        }
    }

    private void showRootTips() {
        // Built once and reused. Outside touches cannot dismiss it, the cancel callback does
        // nothing, and only confirm dismisses it and exits.
        if (null == mRootTipsDialog) {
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

    private void signatureVerification() {
        // The check compares against GlobalDefines.CER; only a true result lets the launch
        // continue.
        SignatureVerification sv = new SignatureVerification(this, GlobalDefines.CER);
        boolean isCorrect = sv.check();
        if (isCorrect) {
            initLaunch();
        } else {
            // On a mismatch the launch stops at this exit-only dialog, built once and reused like
            // the root dialog.
            if (null == mSignatureVerificationDialog) {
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
     * Shows the stored ad only when all three hold: a nonzero ad version id, a remaining frequency
     * above 0, and an existing image file; otherwise it leaves at once through finishActivity.
     */
    private void showAdPage() {
        int adVerId = mSP.getInt("KEY_AD_VER_ID", 0);
        int frequency = mSP.getInt("AD_LAUNCH_FREQUENCY", 0);
        String imagePath = mSP.getString("AD_LAUNCH_FILE_PATH", "");
        File image = new File(imagePath);
        if (adVerId != 0 && frequency > 0 && image.exists()) {
            RequestOptions mRequestOption = new RequestOptions();
            // Skipping the memory cache and the disk cache makes Glide decode the file on each
            // show.
            mRequestOption.skipMemoryCache(true);
            mRequestOption.diskCacheStrategy(DiskCacheStrategy.NONE);
            mRequestOption.format(DecodeFormat.PREFER_ARGB_8888);
            LogUtil.i(TAG, "showAdPage frequency = " + frequency);
            mDuration = mSP.getInt("AD_LAUNCH_DURATION", 0) * 1000;
            Glide.with(this).load(image).apply(mRequestOption).into(binding.ivLaunchBackground);
            binding.tvLaunchAdSkip.setVisibility(View.VISIBLE);
            // Each show uses up one count; a stored 3 becomes 2, and after the third show it is 0,
            // so later launches skip the ad.
            mEditor.putInt("AD_LAUNCH_FREQUENCY", --frequency).apply();
            // showStartPage normally assigned mShowAdTask already, so that runnable is reused and
            // this branch only guards a null.
            if (null == mShowAdTask) {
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

    private void showStartPage() {
        LogUtil.i(TAG, "showStartPage");
        // Both runnables are built fresh on each call, replacing any earlier ones. mLaunchTask
        // ends the start image and picks the next page; mShowAdTask ends the ad and leaves.
        mLaunchTask = new Runnable() {
            @Override
            public void run() {
                mIsBackgroundFinished = true;
                showAppropriatePage();
            }
        };
        mShowAdTask = new Runnable() {
            @Override
            public void run() {
                mIsAdFinished = true;
                finishActivity();
            }
        };
    }

    private void showAppropriatePage() {
        if (null == mSP) {
            mSP = SPUtil.getAppSharePreferences(this);
        }
        // The current version is a fixed 44 compared against the stored VERSION_CODE.
        mCurrentVersionCode = 44;
        int versionNameSp = mSP.getInt("VERSION_NAME_MAP_VALUE", 0);
        long installTimeSp = mSP.getLong("INSTALL_TIME", 0);
        GlobalDefines.sAPPMode = mSP.getInt("app_mode", 0);
        GlobalDefines.sUsername = mSP.getString("login_user_name", GlobalDefines.sUsername);
        LogUtil.i(TAG, "showAppropriatePage mCurrentVersionCode = " + mCurrentVersionCode + "\nLogCollectManager.APP_VERSION = 1004\nmInstallTime = " + mInstallTime + "\nmOldVersionCode = " + mOldVersionCode + "\nversionNameSp = " + versionNameSp + "\ninstallTimeSp = " + installTimeSp);
        // Old 43 with the guide page unsupported saves 44, logs the update and shows the ad. Old 0
        // fails this test and falls to the next branch, so a fresh install gets the guide page
        // whatever the flag says. Old 44 shows the ad.
        if (!GlobalConfiguration.sIsSupportLaunchGuidePage && 0 != mOldVersionCode) {
            if (mCurrentVersionCode > mOldVersionCode) {
                saveNewVersionInfo();
                LogCollectManager.submitAppUpdateLogInfo(versionNameSp, installTimeSp, mInstallTime, mOldVersionCode);
            }
            showAdPage();
        } else if (mCurrentVersionCode > mOldVersionCode) {
            // The new version is not saved here; it is saved only when the experience button is
            // pressed, so leaving the guide another way shows it again on the next launch.
            showGuidePage();
            LogCollectManager.submitAppUpdateLogInfo(versionNameSp, installTimeSp, mInstallTime, mOldVersionCode);
        } else {
            showAdPage();
        }
    }

    /**
     * After this runs, the next launch reads 44 as mOldVersionCode, so the upgrade path and guide
     * page are not repeated. VERSION_NAME_MAP_VALUE is always written as 1004.
     */
    private void saveNewVersionInfo() {
        if (null == mSP) {
            mSP = SPUtil.getAppSharePreferences(this);
        }
        if (null == mEditor) {
            mEditor = mSP.edit();
        }
        mEditor.putInt("VERSION_CODE", mCurrentVersionCode);
        mEditor.putInt("VERSION_NAME_MAP_VALUE", 1004);
        mEditor.putLong("INSTALL_TIME", mInstallTime);
        mEditor.apply();
    }

    /**
     * Swaps the background image for a one-page pager whose image depends on the language code.
     */
    private void showGuidePage() {
        binding.ivLaunchBackground.setVisibility(View.GONE);
        binding.vpGuidePager.setVisibility(View.VISIBLE);
        binding.indicatorGuidePage.setVisibility(View.INVISIBLE);
        mBootPageList = new ArrayList<>();
        mGuidePageAdapter = new GuidePageAdapter(mBootPageList);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_launch_boot_page, null);
        RequestOptions mRequestOptions = new RequestOptions();
        mRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        mRequestOptions.format(DecodeFormat.PREFER_ARGB_8888);
        // Returns before any Glide load when the activity is already finishing, leaving the pager
        // without an adapter.
        if (isFinishing()) {
            return;
        }
        // Some codes map to drawables with other suffixes ("ja" to jp, "ar" to ara); any unmatched
        // code, including "en", uses the English image.
        switch (mCurrentLanguage) {
            case "ar":
                Glide.with(this).load(R.drawable.img_startuppage_ara).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "de":
                Glide.with(this).load(R.drawable.img_startuppage_de).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "es":
                Glide.with(this).load(R.drawable.img_startuppage_es).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "fa":
                Glide.with(this).load(R.drawable.img_startuppage_fa).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "fr":
                Glide.with(this).load(R.drawable.img_startuppage_fr).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "ja":
                Glide.with(this).load(R.drawable.img_startuppage_jp).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "ko":
                Glide.with(this).load(R.drawable.img_startuppage_ko).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "pl":
                Glide.with(this).load(R.drawable.img_startuppage_pl).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "pt":
                Glide.with(this).load(R.drawable.img_startuppage_pt).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "ru":
                Glide.with(this).load(R.drawable.img_startuppage_ru).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "th":
                Glide.with(this).load(R.drawable.img_startuppage_th).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "vi":
                Glide.with(this).load(R.drawable.img_startuppage_vi).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "cn":
                Glide.with(this).load(R.drawable.img_startuppage_cn).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            case "cht":
                Glide.with(this).load(R.drawable.img_startuppage_cht).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
            default:
                Glide.with(this).load(R.drawable.img_startuppage_en).apply(mRequestOptions).into((ImageView) view.findViewById(R.id.iv_boot_page));
                break;
        }
        mBootPageList.add(view);
        // A tap anywhere on the page is forwarded to the experience button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                binding.btnImmediateExperience.callOnClick();
            }
        });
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
     * Reads app_mode again: 0 opens the login screen, and any other value sets sWeChatMark to 10
     * and opens the home page. It relies on mSP, which onCreate always sets.
     */
    private void finishActivity() {
        GlobalDefines.sAPPMode = mSP.getInt("app_mode", 0);
        LogUtil.i(TAG, "finishActivity GlobalDefines.sAPPMode = " + GlobalDefines.sAPPMode);
        // While paused, no screen is started, but the activity still finishes below.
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
     * From Android P, WebView cannot share one data directory between processes; any process whose
     * name differs from the package name gets its own suffix.
     */
    private void webViewSetPath() {
        // Cleared first so the suffix is set at most once per process.
        GlobalDefines.sNeedWebviewSetPath = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            LogUtil.e(TAG, "onCreate processName = " + processName);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Clears its flag, disables smart push, then initializes the push SDK. A registration id is
     * saved only if one is already available right after init.
     */
    private void initJPush() {
        LogUtil.i(TAG, "initJPush");
        GlobalDefines.sNeedInitJPush = false;
        JPushInterface.setSmartPushEnable(this, false);
        JPushInterface.init(this);
        String registrationID = JPushInterface.getRegistrationID(this);
        if (!TextUtils.isEmpty(registrationID)) {
            PushManager.getInstance().savePushInfo(this, registrationID, "", PushManager.getInstance().getBrandType());
        }
        // Debug logging is on only in beta mode, and only overseas beta builds set the "us" test
        // country code.
        if (GlobalConfiguration.sIsBetaMode) {
            JPushInterface.setDebugMode(true);
            if (GlobalConfiguration.sIsOversea) {
                JCoreInterface.testCountryCode(this, "us");
            }
        }
    }

    /**
     * Runnables posted with postDelayed on the background view must be removed from that same
     * view.
     */
    private void doInOnDestroy() {
        if (null != mLaunchTask) {
            binding.ivLaunchBackground.removeCallbacks(mLaunchTask);
        }
        if (null != mShowAdTask) {
            binding.ivLaunchBackground.removeCallbacks(mShowAdTask);
        }
    }

    private void resetCloudServiceType() {
        // 当旧版本小于此处定义的版本时重置“云服务”相关数据
        LogUtil.d(TAG, "resetCloudServiceType mOldVersionCode = " + mOldVersionCode);
        // 0 is excluded so a fresh install is not reset. The null check covers a call made before
        // mEditor exists. Both keys are set to -1 in a single apply.
        if (0 != mOldVersionCode && mOldVersionCode < GlobalDefines.CLOUD_SERVICE_OLD_VERSION_CODE && null != mEditor) {
            LogUtil.d(TAG, "resetCloudServiceType called");
            mEditor.putInt("KEY_GET_USER_CLOUD_SERVICE", -1);
            mEditor.putInt("KEY_GET_USER_CLOUD_SERVICE_TIME", -1);
            mEditor.apply();
        }
    }
}
