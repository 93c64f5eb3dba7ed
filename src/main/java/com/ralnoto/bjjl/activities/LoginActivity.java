/*
 * Runs the login screen: account-and-password login over OkHttpUtil, WeChat authorization through
 * the WeChat open SDK, and a warm-start splash ad shown from onResume. Network callbacks run off
 * the UI thread and only post messages, so handleMessage does the parsing with Gson, writes the
 * session fields to the app SharedPreferences and opens HomePageActivity. Before each in-app
 * navigation the GlobalDefines flags isManualSwitch and sIgnoreSwitchBackground are set, so the
 * next onPause skips the Anti_hijackingUtils check. The ad path is a chain of MYAdsManager
 * callbacks guarded by three one-shot timers, and every failure or timeout ends in
 * closeWarmStartAd.
 */
package com.ralnoto.bjjl.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.bean.MyAdResult;
import com.belvirex.myads.listener.MyAdStartListener;
import com.belvirex.myads.listener.MyAdsAdListener;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityLoginBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.json.LoginJsonParse;
import com.ralnoto.bjjl.json.PhoneRegionJsonParse;
import com.ralnoto.bjjl.ui.AgreementAndPrivacyTipsDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.LoginLimitDialog;
import com.ralnoto.bjjl.utils.Anti_hijackingUtils;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.CustomViewUtil;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.log4j.Logger;

/**
 * binding, mBaseActivityHandler, sendMsg, showLoadingDialog, showToast and the click routing come
 * from BaseActivity, so this class only fills in the hooks it overrides.
 */
public class LoginActivity extends BaseActivity<ActivityLoginBinding> {

    private static final String TAG = "LoginActivity";
    private static final Logger log = Logger.getLogger(LoginActivity.class);

    /**
     * Passed to showAgreementAndPrivacyTipsDialog, so that the agree button resumes whichever
     * login the user first tapped.
     */
    private static final int LOGIN_TYPE_NORMAL = 0;
    private static final int LOGIN_TYPE_WECHAT = 1;

    private static final String KEY_DATA = "data";
    /**
     * Intent extra key written by actionStartAndAutoLogin and read in doInOnCreateMethod to
     * trigger an automatic login.
     */
    private static final String KEY_PWD = "pwd";

    private FinishReceiver mFinishReceiver;

    /**
     * Created lazily in initSharePreferences, which has to run before initAreaCode and
     * initLastAccount because both read mSP; the one editor is reused for every write in this
     * class.
     */
    private SharedPreferences mSP = null;
    private SharedPreferences.Editor mEditor = null;

    /**
     * Each wrapper ties a text field to its clear icon, and the password one also to its
     * visibility toggle.
     */
    private EditTextUtil mEtuAccount = null;
    private EditTextUtil mEtuPassword = null;

    /**
     * The two text watchers maintain these flags, and the login button is enabled only while both
     * are true.
     */
    private boolean isAccountReady = false;
    private boolean isPwdReady = false;

    /**
     * Counts taps on the title; it only advances while beta mode and the developer option are both
     * on, and it is reset to 0 on the fifth tap.
     */
    private int mClickCount = 0;
    /**
     * Session values copied from a successful login response and then persisted under the
     * "login_user_*" preference keys; until a login succeeds they keep their initial values.
     */
    public String mAccessToken = null;
    public String mUsername = null;
    public int mLoginUserId = 0;
    public int mIsOpenService = 0;
    public String mEcsIP = "192.168.1.1";
    public int mEcsPort = 8000;

    public String mEcsIP2 = "192.168.1.1";
    public int mEcsPort2 = 8000;

    /**
     * Taken from getUser_position; it is stored as an empty string when the response leaves it
     * null.
     */
    public String mArea = "";

    private CommonBottomDialog mExperienceDialog = null;

    /**
     * Kept so that a repeated tap dismisses and drops the previous dialog before a new one is
     * shown.
     */
    private  AgreementAndPrivacyTipsDialog mAgreementAndPrivacyTipsDialog = null;

    private static boolean isGetOneKeyLoginSwitch = false;

    /**
     * Static flag; onResume clears it whenever a reset account is waiting to be filled in.
     */
    public static boolean auto = false;

    /**
     * Holds only the selected dialing code; initAreaCode rebuilds it from preferences, and
     * onActivityResult updates it.
     */
    private PhoneRegionJsonParse.DataBean mAreaCodeInfo;

    private IWXAPI mWXApi;

    /**
     * Last system UI flag set applied to decorView; the decorView reference is cached the first
     * time one of the status bar methods needs it.
     */
    private int option = 0;
    private View decorView = null;
    /**
     * isDarkMode and isLoginPage choose which bar style setFullScreen restores once the ad is
     * closed.
     */
    private boolean isDarkMode = false;
    private boolean isLoginPage = false;
    /**
     * True from startShowBelviRexSplashAd until closeWarmStartAd, which stops onResume from
     * starting a second ad while one is showing.
     */
    private boolean isShowingAd = false;

    /**
     * Each ad stage has its own Timer, TimerTask and timed-out flag; the flag lets a late SDK
     * callback see that the timeout already closed the ad.
     */
    private Timer mSdkAdTypeCallBackTimer;
    private TimerTask mSdkAdTypeCallBackTask;
    private boolean isSdkAdTypeCallBackTimeOut = false;

    private Timer mAdRequestCallBackTimer;
    private TimerTask mAdRequestCallBackTask;
    private boolean isAdRequestCallBackTimeOut = false;

    private Timer mAdClosedCallBackTimer;
    private TimerTask mAdClosedCallBackTask;
    private boolean isAdClosedCallBackTimeOut = false;

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent sourceIntent) {
        // Outside beta mode, FLAG_SECURE keeps the window out of screenshots, screen recordings
        // and the recent-apps preview.
        if (!GlobalConfiguration.sIsBetaMode) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Cleared on creation, so the ad check in onResume only fires if something sets the flag
        // again after this point.
        GlobalDefines.sIsSwitchBackground = false;
        isDarkMode = getDarkModeStatus(this);
        if (isDarkMode) {
            initDarkStatusBar();
        } else {
            initDarkStatusBar();
        }
        // Transparent bars combine with the LAYOUT_FULLSCREEN and LAYOUT_HIDE_NAVIGATION flags set
        // just above, so the layout draws behind the status and navigation bars.
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // Must come before initAreaCode and initLastAccount, which dereference mSP.
        initSharePreferences();
        // Stale reset values from an earlier reset flow are cleared here; otherwise onResume would
        // auto-fill them and log in on its own.
        GlobalDefines.sResetAccount = "";
        GlobalDefines.sResetPwd = "";
        initAgreementAndPrivacy();

        initAreaCode();
        // Watchers are attached before initLastAccount fills the account field, so that fill
        // already updates isAccountReady and the area-code visibility.
        initEditText();
        initWeChatLogin();
        // 测试版：连续点击标题 5 次进入开发者选项
        binding.tvLoginTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because && short-circuits, mClickCount only increments when both configuration
                // flags are on; the fifth qualifying tap opens the developer screen.
                if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption && ++mClickCount >= 5) {
                    mClickCount = 0;
                    // Marking the switch as manual makes the onPause that follows skip the
                    // anti-hijacking check for this in-app navigation.
                    GlobalDefines.isManualSwitch = true;
                    GlobalDefines.sIgnoreSwitchBackground = true;
                    startActivity(new Intent(LoginActivity.this, DeveloperOptionActivity.class));
                }
            }
        });
        initLastAccount();

        HomePageActivity.sIsLoginActivityAccess = true;
        // Auto-login: for a non-empty password extra, the password is filled in, a loading dialog
        // is shown for 2000 ms, and then performClick on the login button goes through onClicked
        // as a normal tap would. The account comes from initLastAccount.
        final String needAutoLoginPwd = sourceIntent.getStringExtra(KEY_PWD);
        if (needAutoLoginPwd != null && !needAutoLoginPwd.isEmpty()) {
            // The cancel listener is empty, so cancelling this wait does not stop the delayed
            // click.
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            binding.etPwd.setText(needAutoLoginPwd);
            mBaseActivityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    binding.tvLoginOperation.performClick();
                }
            },2000);
        }
    }

    @Override
    protected int[] bindClickId() {
        // Only these view ids reach onClicked; a new clickable view must be added here as well.
        return new int[]{R.id.iv_wecaht_login, R.id.tv_register, R.id.tv_login_operation, R.id.tv_select_area_code, R.id.tv_forget_pwd, R.id.cl_third_ad_layout};
    }

    @Override
    protected void onClicked(View v) {
        // Taps refused by CanClickUtil.isCanClick(800) are dropped before any branch runs, which
        // guards against double submits.
        if (!CanClickUtil.isCanClick(800)) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.iv_wecaht_login) {
            // Unlike the account login below, the WeChat path shows the tips dialog whenever
            // agreement support is on, without checking the checkbox.
            if (GlobalConfiguration.sIsSupportAgreeUserAgreementAndPrivacyPolicy) {
                showAgreementAndPrivacyTipsDialog(LOGIN_TYPE_WECHAT);
            } else {
                WeChatAuthorizationLogin();
            }
        } else if (vId == R.id.tv_register) {
            GlobalDefines.isManualSwitch = true;
            GlobalDefines.sIgnoreSwitchBackground = true;
            goToRegister();
        } else if (vId == R.id.tv_login_operation) {
            LogUtil.i(TAG, "onClick Login Account");
            if (GlobalConfiguration.sIsSupportAgreeUserAgreementAndPrivacyPolicy && !binding.cbAgreementAndPrivacy.isChecked()) {
                showAgreementAndPrivacyTipsDialog(LOGIN_TYPE_NORMAL);
            } else {
                normalAccountLogin();
            }
        } else if (vId == R.id.tv_select_area_code) {
            GlobalDefines.isManualSwitch = true;
            GlobalDefines.sIgnoreSwitchBackground = true;
            // mAreaCodeInfo is non-null here because initAreaCode ran in doInOnCreateMethod; the
            // chosen code comes back through onActivityResult.
            SelectAreaCodeActivity.actionStart(this, mAreaCodeInfo.getCode());
        } else if (vId == R.id.tv_forget_pwd) {
            GlobalDefines.isManualSwitch = true;
            GlobalDefines.sIgnoreSwitchBackground = true;
            // Cleared so that onResume only auto-fills what the reset screen sets after this
            // point.
            GlobalDefines.sResetAccount = "";
            GlobalDefines.sResetPwd = "";
            ResetAccountPasswordActivity.actionStart(this, false);
        } else if (vId == R.id.cl_third_ad_layout) {
            // Registering the ad overlay makes it take taps, so they cannot reach the login form
            // underneath; they are only logged.
            LogUtil.i(TAG, "点击了热启动广告背景");
        }
    }
    @Override
    protected void onResume() {
        // The anti-hijacking hook is notified on every resume, matching the onPause call that it
        // receives on every switch that is not manual.
        Anti_hijackingUtils.getinstance().onResume();
        super.onResume();
        // Coming back from the reset flow, GlobalDefines.sResetAccount refills the account field.
        // If sResetPwd is also set, the same 2000 ms delayed auto-login as in doInOnCreateMethod
        // runs. Both globals are cleared once used, so a later resume does not repeat it.
        if (!TextUtils.isEmpty(GlobalDefines.sResetAccount) && binding.etAccount != null) {
            if(auto){
                auto = false;
            }
            // The area code is reloaded from preferences so that the selector matches what is
            // saved before the account text fires the watcher.
            initAreaCode();
            binding.etAccount.setText(GlobalDefines.sResetAccount);
            // The cursor is placed at the end of the filled account.
            binding.etAccount.setSelection(GlobalDefines.sResetAccount.length());
            GlobalDefines.sResetAccount = "";

            if (!TextUtils.isEmpty(GlobalDefines.sResetPwd) && binding.etPwd != null) {
                binding.etPwd.setText(GlobalDefines.sResetPwd);
                GlobalDefines.sResetPwd = "";
                showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
                mBaseActivityHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        binding.tvLoginOperation.performClick();
                    }
                },2000);
            }
        }
        // The warm-start ad is shown only when all six conditions hold. For example, sFreeAD being
        // true, the splash switch being off, or the ad type not being 115 each skip it, even after
        // a background switch.
        boolean isOpenAdSwitch = SPUtil.getSplashAdSwitch(this);
        LogUtil.i("AD_TEST", "LoginActivity onResume \n" +
                "sIsSwitchBackground = " + GlobalDefines.sIsSwitchBackground + "\n" +
                "sThirdAdWarmStartInterval = " + GlobalDefines.sThirdAdHotStartInterval + "\n" +
                "isShowingAd = " + isShowingAd + "\n" +
                "sThirdAdType = " + GlobalDefines.sThirdAdType + "\n" +
                "sNeedInitTopOn = " + GlobalDefines.sNeedInitTopOn + "\n" +
                "sIsCustomizedAdInterval = " + GlobalConfiguration.sIsCustomizedAdInterval + "\n" +
                "sCustomizedAdInterval = " + GlobalConfiguration.sCustomizedAdInterval + "\n" +
                "sFreeAD = " + GlobalDefines.sFreeAD + "\n" +
                "isOpenAdSwitch = " + isOpenAdSwitch + "\n" +
                "sNeedInitBelviRexAdSdk = " + GlobalDefines.sNeedInitBelviRexAdSdk);
        if (GlobalDefines.sThirdAdType == 115 && GlobalDefines.sIsSwitchBackground
                && !isShowingAd && !GlobalDefines.sFreeAD && isOpenAdSwitch && !GlobalDefines.sNeedInitBelviRexAdSdk) {
            showSplashAd();
        }
        // Cleared after every check, so a later resume without a new background switch shows no
        // ad.
        GlobalDefines.sIsSwitchBackground = false;
    }

    @Override
    protected void onPause() {
        LogUtil.e(TAG, "onPause isManualSwitch = " + GlobalDefines.isManualSwitch);
        // isManualSwitch is one-shot: the first pause after an in-app navigation consumes it, and
        // any other pause is reported to the anti-hijacking helper.
        if (GlobalDefines.isManualSwitch) {
            GlobalDefines.isManualSwitch = false;
        } else {
            Anti_hijackingUtils.getinstance().onPause(this);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // binding is nulled before super.onDestroy; the UI runnable in closeWarmStartAd checks for
        // null because ad timers can still fire after this.
        binding = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the 101/102 pair from the area-code picker is handled. The code is saved with
        // commit, written synchronously, then shown with a "+" prefix; a null data intent changes
        // nothing.
        if (requestCode == 101 && resultCode == 102) {
            if (data != null) {
                String areaCode = data.getStringExtra("AREA_CODE");
                mEditor.putString("SP_KEY_SREA_CODE_CODE", areaCode).commit();
                mAreaCodeInfo.setCode(areaCode);
                binding.tvSelectAreaCode.setText("+" + areaCode);
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The loading dialog is dismissed for every message, including ones this method does not
        // handle.
        dismissLoadingDialog();
        switch (msg.what) {
            // Account login result: arg1 10000 carries the response body in obj. Any other arg1
            // (normalAccountLogin posts 10001) falls through to the network-error toast and
            // re-enables the button.
            case 10130: {
                LogUtil.i(TAG, "normalAccountLogin handleMessage 账号登录");
                if (msg.arg1 == 10000) {
                    String responseData = (String) msg.obj;
                    if (responseData != null) {
                        try {
                            LoginJsonParse parse;
                            parse = new Gson().fromJson(responseData, LoginJsonParse.class);
                            if (null != parse) {
                                int resultCode = parse.getResult();
                                int errorCode = parse.getError_code();
                                // Success needs both result and error_code to be 0; any other pair
                                // goes to the failure branches below.
                                if (resultCode == 0 && errorCode == 0) {
                                    mAccessToken = parse.getData().getAccess_token();
                                    mLoginUserId = parse.getData().getUser_id();
                                    mIsOpenService = parse.getData().getIs_open_service();
                                    mEcsIP = parse.getData().getEcs_ip();
                                    mEcsPort = parse.getData().getEcs_port();
                                    mEcsIP2 = parse.getData().getEcs_ip2();
                                    mEcsPort2 = parse.getData().getEcs_port2();
                                    mArea = parse.getUser_position();
                                    // The stored username is the raw field text, without the
                                    // dialing code even when the request sent the code as a
                                    // prefix.
                                    mUsername = binding.etAccount.getText().toString();
                                    mEditor.putInt("app_mode", 1);
                                    LogUtil.i(TAG, "set APP mode 02");
                                    mEditor.putString("login_user_accesstoken", mAccessToken);
                                    mEditor.putInt("login_user_id", mLoginUserId);
                                    mEditor.putInt("login_user_is_open_service", mIsOpenService);
                                    mEditor.putString("login_user_ecsip", mEcsIP);
                                    mEditor.putInt("login_user_ecsport", mEcsPort);
                                    mEditor.putString("login_user_ecsip2", mEcsIP2);
                                    mEditor.putInt("login_user_ecsport2", mEcsPort2);
                                    mEditor.putString("login_user_name", mUsername);
                                    // Saving the latest username is what lets initLastAccount
                                    // prefill the field next time; only this account path writes
                                    // it.
                                    mEditor.putString("KEY_LOGIN_LATEST_LOGIN_USERNAME", mUsername);
                                    mEditor.putLong("KEY_ACCOUNT_REGISTER_TIMESTAMP", parse.getRegisterTime());
                                    if (mArea == null) {
                                        mEditor.putString("login_user_area", "");
                                    } else {
                                        mEditor.putString("login_user_area", mArea);
                                    }
                                    // The writes are applied asynchronously through the shared
                                    // editor before the global user data is refreshed and the home
                                    // screen opens.
                                    mEditor.apply();
                                    // Set before startActivity, so this activity's onPause does
                                    // not report the hand-off to the anti-hijacking helper.
                                    GlobalDefines.isManualSwitch = true;
                                    GlobalDefines.sIgnoreSwitchBackground = true;
                                    GlobalDefines.refreshUserData(LoginActivity.this);
                                    Intent intent_to_home_page = new Intent(LoginActivity.this, HomePageActivity.class);
                                    startActivity(intent_to_home_page);
                                    LogUtil.i(TAG, "普通账号登录 跳转主页");
                                    LoginActivity.this.finish();
                                } else if (errorCode == 21002 || errorCode == 21005 || errorCode == 10002) {
                                    binding.llRemainingTimesLayout.setVisibility(View.GONE);
                                    handleLoginFailure(errorCode);
                                } else {
                                    // For other errors, remaining_time decides the UI. With 3
                                    // tries left the hint shows "3"; with 4 it stays hidden. At 0
                                    // or below, a LoginLimitDialog counts down from expire, and
                                    // the button is not re-enabled until the text watchers enable
                                    // it again.
                                    int remainingTimes = parse.getRemaining_time();
                                    if (remainingTimes > 0) {
                                        handleLoginFailure(errorCode);
                                        if (remainingTimes <= 3) {
                                            binding.tvRemainingTimes.setText(getResources().getString(R.string.str_remaining_times, remainingTimes));
                                            binding.llRemainingTimesLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            binding.llRemainingTimesLayout.setVisibility(View.GONE);
                                        }
                                    } else {
                                        int expire = parse.getExpire();
                                        binding.llRemainingTimesLayout.setVisibility(View.GONE);
                                        // The limit dialog cannot be dismissed by touching outside
                                        // it, and its confirm callback does nothing.
                                        new LoginLimitDialog(this).setTotalTime(expire).setCanCancelOutsize(false).setTitleText(getResources().getString(R.string.str_login_limit_title)).setConfirmTextColor(R.color.ColorBlue).setConfirmText(getResources().getString(R.string.str_confirm)).setOnClickListener(new LoginLimitDialog.OnItemClickCallback() {
                                            @Override
                                            public void onClickConfirm() {

                                            }
                                        }).show();
                                    }
                                }
                            } else {
                                // Gson can return null, for example for an empty body, so that
                                // case is treated as a network error.
                                showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                binding.tvLoginOperation.setEnabled(true);
                            }
                        } catch (JsonSyntaxException exception) {
                            exception.printStackTrace();
                            LogUtil.e(TAG, "handle msg normal login exception: " + exception.toString());
                            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                            binding.tvLoginOperation.setEnabled(true);
                        }
                    } else {
                        showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                        binding.tvLoginOperation.setEnabled(true);
                    }
                } else {
                    showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                    binding.tvLoginOperation.setEnabled(true);
                }
                LogUtil.i(TAG, "normalAccountLogin handleMessage 完成本次登录操作");
            }
            break;
            // Authorization login result. The username comes from the response data, not from the
            // account field. Failures show a toast but leave the login button state unchanged.
            case 10131:
                if (msg.arg1 == 10000) {
                    String responseData = (String) msg.obj;
                    if (responseData != null) {
                        try {
                            LoginJsonParse parse = new Gson().fromJson(responseData, LoginJsonParse.class);
                            if (null != parse) {
                                int resultCode = parse.getResult();
                                int errorCode = parse.getError_code();
                                if (resultCode == 0 && errorCode == 0) {
                                    mAccessToken = parse.getData().getAccess_token();
                                    mLoginUserId = parse.getData().getUser_id();
                                    mIsOpenService = parse.getData().getIs_open_service();
                                    mEcsIP = parse.getData().getEcs_ip();
                                    mEcsPort = parse.getData().getEcs_port();
                                    mEcsIP2 = parse.getData().getEcs_ip2();
                                    mEcsPort2 = parse.getData().getEcs_port2();
                                    mArea = parse.getUser_position();
                                    mUsername = parse.getData().getUsername();
                                    mEditor.putInt("app_mode", 1);
                                    LogUtil.i(TAG, "set APP mode 03");
                                    mEditor.putString("login_user_accesstoken", mAccessToken);
                                    mEditor.putInt("login_user_id", mLoginUserId);
                                    mEditor.putInt("login_user_is_open_service", mIsOpenService);
                                    mEditor.putString("login_user_ecsip", mEcsIP);
                                    mEditor.putInt("login_user_ecsport", mEcsPort);
                                    mEditor.putString("login_user_ecsip2", mEcsIP2);
                                    mEditor.putInt("login_user_ecsport2", mEcsPort2);
                                    mEditor.putString("login_user_name", mUsername);
                                    // This path writes the register timestamp but not
                                    // KEY_LOGIN_LATEST_LOGIN_USERNAME, so the account field
                                    // prefill is unaffected by a third-party login.
                                    mEditor.putLong("KEY_ACCOUNT_REGISTER_TIMESTAMP", parse.getRegisterTime());
                                    if (mArea == null) {
                                        mEditor.putString("login_user_area", "");
                                    } else {
                                        mEditor.putString("login_user_area", mArea);
                                    }
                                    mEditor.apply();
                                    GlobalDefines.isManualSwitch = true;
                                    GlobalDefines.sIgnoreSwitchBackground = true;
                                    LogUtil.i(TAG, "三方授权登录");
                                    GlobalDefines.refreshUserData(LoginActivity.this);
                                    Intent intent_to_home_page = new Intent(LoginActivity.this, HomePageActivity.class);
                                    startActivity(intent_to_home_page);
                                    LoginActivity.this.finish();
                                } else {
                                    showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                                }
                            } else {
                                showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                            }
                        } catch (JsonSyntaxException exception) {
                            exception.printStackTrace();
                            LogUtil.e(TAG, "handle msg authorize login exception: " + exception.toString());
                            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                        }
                    } else {
                        showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Codes 21005 and 21006 get the password-error toast and every other code gets the generic
     * failure text; in both cases the button is re-enabled for another try.
     */
    private void handleLoginFailure(int retCode) {
        if (retCode == 21005 || retCode == 21006) {
            showToast(getString(R.string.str_pwd_error), Toast.LENGTH_SHORT);
        } else {
            showToast(getString(R.string.str_login_faulure_tips),Toast.LENGTH_SHORT);
        }
        binding.tvLoginOperation.setEnabled(true);
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    /**
     * The password travels as the KEY_PWD extra; doInOnCreateMethod submits it automatically after
     * 2000 ms when it is non-empty.
     */
    public static void actionStartAndAutoLogin(Context context, String pwd) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(KEY_PWD, pwd);
        context.startActivity(intent);
    }

    /**
     * Finishes the activity on any broadcast it receives, whatever the intent's action.
     */
    private class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LoginActivity.this.finish();
        }
    }

    /**
     * 初始化 SharePreferences
     */
    private void initSharePreferences() {
        // Idempotent: repeated calls keep the same preferences and editor instances.
        if (mSP == null) {
            mSP = SPUtil.getAppSharePreferences(this);
        }
        if (mEditor == null) {
            mEditor = mSP.edit();
        }
    }

    /**
     * Adds the LIGHT_STATUS_BAR and LIGHT_NAVIGATION_BAR flags, which draw dark bar icons on light
     * content; setFullScreen only uses it when dark mode is off and isLoginPage is set.
     */
    private void initLightStatusBar() {
        option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        if (decorView == null) {
            decorView = getWindow().getDecorView();
        }
        decorView.setSystemUiVisibility(option);
    }

    /**
     * Same layout flags without the light-bar flags, so the bar icons stay light; replacing option
     * drops any flags set earlier.
     */
    private void initDarkStatusBar() {
        option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (decorView == null) {
            decorView = getWindow().getDecorView();
        }
        decorView.setSystemUiVisibility(option);
    }

    /**
     * With agreement support on, two clickable parts are built into one span string. The
     * LinkMovementMethod is what lets the TextView deliver span taps, and the highlight color is
     * replaced to change how a tapped span looks.
     */
    private void initAgreementAndPrivacy() {
        if (!GlobalConfiguration.sIsSupportAgreeUserAgreementAndPrivacyPolicy) {
            binding.llAgreementAndPrivacyLayout.setVisibility(View.GONE);
        } else {
            binding.llAgreementAndPrivacyLayout.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(getResources().getString(R.string.check_agreement_and_privacy));
            CustomViewUtil.setPortionClickText(this, builder, getResources().getString(R.string.user_agreement_3), new CustomViewUtil.NoRefCopySpan() {
                @Override
                public void onClick(View widget) {
                    // Each link has its own 500 ms tap gate, shorter than the 800 ms one used in
                    // onClicked.
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }
                    goToAgreement();
                }
            });
            CustomViewUtil.setPortionClickText(this, builder, getResources().getString(R.string.privacy_policy_3), new CustomViewUtil.NoRefCopySpan() {
                @Override
                public void onClick(View widget) {
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }
                    goToPrivacy();
                }
            });
            binding.tvAgreementAndPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
            binding.tvAgreementAndPrivacy.setText(builder);
            binding.tvAgreementAndPrivacy.setHighlightColor(getResources().getColor(R.color.color_invariant_00000000));
        }
    }

    /**
     * A fresh DataBean is built on each call, holding only the code. It falls back to "86" when
     * nothing has been saved under SP_KEY_SREA_CODE_CODE.
     */
    private void initAreaCode() {
        mAreaCodeInfo = new PhoneRegionJsonParse.DataBean();
        mAreaCodeInfo.setCode(mSP.getString("SP_KEY_SREA_CODE_CODE", "86"));
        binding.tvSelectAreaCode.setText("+" + mAreaCodeInfo.getCode());
    }

    private void initEditText() {
        // The account field has no visibility toggle, so null is passed for it.
        mEtuAccount = new EditTextUtil(binding.etAccount, binding.ivCleanAccount, null);
        mEtuPassword = new EditTextUtil(binding.etPwd, binding.ivCleanPwd, binding.ivPwdVisibility);

        binding.etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty account hides the selector; otherwise
                // GlobalDefines.isShowAreaCodeLayout decides. That visibility later decides
                // whether normalAccountLogin prefixes the dialing code.
                if (charSequence == null || charSequence.toString().equals("")) {
                    binding.tvSelectAreaCode.setVisibility(View.GONE);
                } else {
                    if (GlobalDefines.isShowAreaCodeLayout(charSequence.toString())) {
                        binding.tvSelectAreaCode.setVisibility(View.VISIBLE);
                    } else {
                        binding.tvSelectAreaCode.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty account counts as ready, and the button turns on only if the
                // password is also ready.
                if (editable.length() > 0) {
                    isAccountReady = true;
                    if (isPwdReady && !binding.tvLoginOperation.isEnabled()) {
                        binding.tvLoginOperation.setEnabled(true);
                    }
                } else {
                    isAccountReady = false;
                    if (binding.tvLoginOperation.isEnabled()) {
                        binding.tvLoginOperation.setEnabled(false);
                    }
                }
                // Any edit to the account hides a remaining-tries hint left from an earlier
                // failure.
                if (binding.llRemainingTimesLayout.getVisibility() == View.VISIBLE) {
                    binding.llRemainingTimesLayout.setVisibility(View.GONE);
                }
            }
        });
        binding.etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    int length = editable.length();
                    // Valid length is 6 to 40 inclusive. A 5-character or a 41-character password
                    // disables the button, and a 6-character one enables it when the account is
                    // ready.
                    if (length < 6 || length > 40) {
                        isPwdReady = false;
                        if (binding.tvLoginOperation.isEnabled()) {
                            binding.tvLoginOperation.setEnabled(false);
                        }
                    } else {
                        isPwdReady = true;
                        if (isAccountReady && !binding.tvLoginOperation.isEnabled()) {
                            binding.tvLoginOperation.setEnabled(true);
                        }
                    }
                    // The tips layout only appears above 40 characters; a too-short password just
                    // disables the button.
                    if (length > 40) {
                        if (binding.llPasswordTipsLayout.getVisibility() != View.VISIBLE) {
                            binding.llPasswordTipsLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (binding.llPasswordTipsLayout.getVisibility() == View.VISIBLE) {
                            binding.llPasswordTipsLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    private void initWeChatLogin() {
        // The third argument asks the WeChat SDK to check the app signature. registerApp has to
        // run before WeChatAuthorizationLogin can call sendReq.
        mWXApi = WXAPIFactory.createWXAPI(this, GlobalDefines.WECHAT_APP_ID, true);
        mWXApi.registerApp(GlobalDefines.WECHAT_APP_ID);
    }

    private void initLastAccount() {
        // A missing or empty saved username leaves the field empty.
        String lastUseAccount = mSP.getString("KEY_LOGIN_LATEST_LOGIN_USERNAME", null);
        if (lastUseAccount != null && lastUseAccount.length() > 0) {
            binding.etAccount.setText(lastUseAccount);
            binding.etAccount.setSelection(lastUseAccount.length());
        }
    }

    /**
     * Any open dialog is dismissed and replaced. On agree, the normal path also ticks the
     * checkbox, so later login taps skip the dialog; disagree does nothing.
     */
    private void showAgreementAndPrivacyTipsDialog(final int loginType) {
        LogUtil.i(TAG, "showAgreementAndPrivacyTipsDialog loginType = " + loginType);
        if (mAgreementAndPrivacyTipsDialog != null) {
            if (mAgreementAndPrivacyTipsDialog.isShowing()) {
                mAgreementAndPrivacyTipsDialog.dismiss();
            }
            mAgreementAndPrivacyTipsDialog = null;
        }
        mAgreementAndPrivacyTipsDialog = new AgreementAndPrivacyTipsDialog(this, new AgreementAndPrivacyTipsDialog.OnButtonClickListener() {
            @Override
            public void onAgreeClick() {
                switch (loginType) {
                    case LOGIN_TYPE_NORMAL:
                        binding.cbAgreementAndPrivacy.setChecked(true);
                        normalAccountLogin();
                        break;
                    case LOGIN_TYPE_WECHAT:
                        WeChatAuthorizationLogin();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onDisagreeClick() {
            }

            @Override
            public void onAgreementClick() {
                goToAgreement();
            }

            @Override
            public void onPrivacyClick() {
                goToPrivacy();
            }
        });
        mAgreementAndPrivacyTipsDialog.show();
    }

    private void goToAgreement() {
        GlobalDefines.isManualSwitch = true;
        GlobalDefines.sIgnoreSwitchBackground = true;
        // The URL comes from OkHttpUtil.getUserAgreement with "user"; the flags above keep onPause
        // from reporting this navigation.
        UserAgreementActivity.actionStart(LoginActivity.this, OkHttpUtil.getUserAgreement("user", LoginActivity.this), getResources().getString(R.string.user_agreement_2));
    }

    private void goToPrivacy() {
        GlobalDefines.isManualSwitch = true;
        GlobalDefines.sIgnoreSwitchBackground = true;
        // Same as goToAgreement but with the "privacy" document and title.
        UserAgreementActivity.actionStart(LoginActivity.this, OkHttpUtil.getUserAgreement("privacy", LoginActivity.this), getResources().getString(R.string.privacy_policy_2));
    }

    private void normalAccountLogin() {
        LogUtil.i(TAG, "normalAccountLogin");
        // The button is disabled before the request so it cannot be submitted twice. Cancelling
        // the loading dialog cancels the call through OkHttpUtil.cancelAccountLogin and re-enables
        // the button.
        binding.tvLoginOperation.setEnabled(false);
        LogUtil.d("WIFI_TAG", "47");
        showLoadingDialog(false, getResources().getString(R.string.str_login_loading), new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelAccountLogin();
                binding.tvLoginOperation.setEnabled(true);
            }
        });
        String account = binding.etAccount.getText().toString();
        // When the area selector is visible, the code is joined to the account with no separator;
        // for example "86" and "5551234" are sent as "865551234". The callback runs on an OkHttp
        // thread, so it only posts messages.
        OkHttpUtil.accountLogin((binding.tvSelectAreaCode.getVisibility() == View.VISIBLE ? mAreaCodeInfo.getCode() + binding.etAccount.getText().toString() : account), binding.etPwd.getText().toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "normalAccountLogin onFailure exception: " + e.toString());
                // A cancelled call posts nothing, so cancelling from the dialog shows no error
                // toast.
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        // OkHttp's body().string() can be read only once, so the text is kept in
                        // responseData.
                        responseData = response.body().string();
                    }
                    // The response carries the access token, so only its presence is logged
                    LogUtil.e(TAG, "normalAccountLogin onResponse hasResponseData: " + (responseData != null));
                    // Only a non-empty body from an uncancelled call reaches handleMessage as arg1
                    // 10000.
                    if (responseData != null && !call.isCanceled()) {
                        sendMsg(10130, 10000, 0, responseData);
                    } else if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            // Posts arg1 10001 with the code in arg2; handleMessage reports any arg1 other than
            // 10000 as a network error.
            private void sendFailureMsg(int errorCode) {
                sendMsg(10130, 10001, errorCode);
            }
        });
    }

    private void WeChatAuthorizationLogin() {
        LogUtil.d("WIFI_TAG", "48");
        // Stops with a toast when WeChat is not installed, before any global flag is changed.
        if (mWXApi != null && !mWXApi.isWXAppInstalled()) {
            showToast(getResources().getString(R.string.str_please_intall_wx), Toast.LENGTH_SHORT);
            return;
        }
        // The flags are set before sendReq because the authorization request leaves this activity.
        GlobalDefines.isManualSwitch = true;
        GlobalDefines.sIgnoreSwitchBackground = true;
        GlobalDefines.isBindWeChat = false;
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks WeChat for user-info authorization; the reply does not come back
        // through any method shown here.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        mWXApi.sendReq(req);
    }

    private void goToRegister() {
        RegisterAccountActivity.actionStart(LoginActivity.this);
    }

    /**
     * The first call, when the count is 0, records today's begin and end timestamps, and every
     * call increments the count. For example, count 0 stores the day range and writes 1, and a
     * later call writes 2 without touching the range.
     */
    private void operationRecord() {
        int registerCount = mSP.getInt("KEY_REGISTER_COUNT", 0);
        LogUtil.e(TAG, "operationRecord registerCount = " + registerCount);
        if (registerCount == 0) {
            long startTimestamp = DatetimeUtils.getCurrentDayBeginTime();
            long endTimestamp = DatetimeUtils.getCurrentDayEndTime();
            LogUtil.e(TAG, "operationRecord startTimestamp: " + startTimestamp + ", endTimestamp: " + endTimestamp);

            mEditor.putLong("KEY_OPERATION_START_TIMESTAMP", startTimestamp);
            mEditor.putLong("KEY_OPERATION_END_TIMESTAMP", endTimestamp);
        }
        registerCount++;
        mEditor.putInt("KEY_REGISTER_COUNT", registerCount);
        mEditor.apply();
    }

    /**
     * Builds the timer and task only when they are null and resets the timed-out flag. Start
     * methods cancel first, because a cancelled java.util.Timer or TimerTask cannot be scheduled
     * again.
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
                    LogUtil.i("AD_TEST", "LoginActivity 接收AdType回调超时，主动关闭启动页并跳转");
                    // Runs on the timer thread. The flag is set before closing, so a late
                    // adStartSuccess or adStartFail skips its own handling.
                    isSdkAdTypeCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    /**
     * synchronized because it is reached both from timer threads, through closeWarmStartAd, and
     * from SDK callbacks.
     */
    private synchronized void cancelSdkAdTypeCallBackTimer() {
        if (mSdkAdTypeCallBackTask != null) {
            LogUtil.d("AD_TEST", "LoginActivity cancelSdkAdTypeCallBackTimer task cancel");
            mSdkAdTypeCallBackTask.cancel();
            mSdkAdTypeCallBackTask = null;
        }
        if (mSdkAdTypeCallBackTimer != null) {
            LogUtil.d("AD_TEST", "LoginActivity cancelSdkAdTypeCallBackTimer timer cancel");
            mSdkAdTypeCallBackTimer.cancel();
            mSdkAdTypeCallBackTimer = null;
        }
    }

    /**
     * Guards the wait for the ad to end after rendering; adStartSuccess and adStartFail do not
     * check this flag.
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
                    LogUtil.i("AD_TEST", "LoginActivity 接收onAdFinished回调超时，主动关闭并跳转");
                    // Once set, onAdSkip, onAdFinished and unKnownError ignore later calls.
                    isAdClosedCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    private synchronized void cancelAdClosedCallBackTimer() {
        if (mAdClosedCallBackTask != null) {
            LogUtil.d("AD_TEST", "LoginActivity cancelAdClosedCallBackTimer task cancel");
            mAdClosedCallBackTask.cancel();
            mAdClosedCallBackTask = null;
        }
        if (mAdClosedCallBackTimer != null) {
            LogUtil.d("AD_TEST", "LoginActivity cancelAdClosedCallBackTimer timer cancel");
            mAdClosedCallBackTimer.cancel();
            mAdClosedCallBackTimer = null;
        }
    }

    /**
     * Covers the time from loadAd until onLoadAdSuccess or onLoadAdFailed.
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
                    LogUtil.i("AD_TEST", "LoginActivity 接收广告请求回调超时，主动关闭并跳转");
                    // Once this flag is set, onLoadAdFailed and onRenderAdSuccess take no action.
                    isAdRequestCallBackTimeOut = true;
                    closeWarmStartAd();
                }
            };
        }
    }

    private synchronized void cancelAdRequestCallBackTimer() {
        if (mAdRequestCallBackTask != null) {
            LogUtil.d("AD_TEST", "LoginActivity cancelAdRequestCallBackTimer task cancel");
            mAdRequestCallBackTask.cancel();
            mAdRequestCallBackTask = null;
        }
        if (mAdRequestCallBackTimer != null) {
            LogUtil.d("AD_TEST", "LoginActivity cancelAdRequestCallBackTimer timer cancel");
            mAdRequestCallBackTimer.cancel();
            mAdRequestCallBackTimer = null;
        }
    }

    /**
     * Allows 5 s for the SDK start callback.
     */
    private void startSdkAdTypeCallBackTimer() {
        cancelSdkAdTypeCallBackTimer();
        initSdkAdTypeCallBackTimer();
        LogUtil.d("AD_TEST", "LoginActivity startSdkAdTypeCallBackTimer");
        mSdkAdTypeCallBackTimer.schedule(mSdkAdTypeCallBackTask, 5000L);
    }

    /**
     * Allows 20 s for a rendered ad to skip or finish.
     */
    private void startAdClosedCallBackTimer() {
        cancelAdClosedCallBackTimer();
        initAdClosedCallBackTimer();
        LogUtil.d("AD_TEST", "LoginActivity startAdClosedCallBackTimer");
        mAdClosedCallBackTimer.schedule(mAdClosedCallBackTask, 20000L);
    }

    /**
     * Allows 15 s for the ad load to report back.
     */
    private void startAdRequestCallBackTimer() {
        cancelAdRequestCallBackTimer();
        initAdRequestCallBackTimer();
        LogUtil.d("AD_TEST", "LoginActivity startAdRequestCallBackTimer");
        mAdRequestCallBackTimer.schedule(mAdRequestCallBackTask, 15000L);
    }

    private void setFullScreen(boolean isFull) {
        LogUtil.i("AD_TEST", "LoginActivity setFullScreen isFull = " + isFull + ", isDarkMode = " + isDarkMode + ", isLoginPage = " + isLoginPage);
        // Full screen hides both bars with sticky immersive mode. Restoring picks the dark style
        // unless dark mode is off and isLoginPage is set, in which case it picks the light style.
        if (isFull) {
            option = View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            if (decorView == null) {
                decorView = getWindow().getDecorView();
            }
            decorView.setSystemUiVisibility(option);
        } else {
            if (isDarkMode) {
                initDarkStatusBar();
            } else if (isLoginPage) {
                initLightStatusBar();
            } else {
                initDarkStatusBar();
            }
        }
    }

    /**
     * Safe to reach more than once: all three timers are cancelled, the view work is posted to the
     * UI thread because timers and the SDK may call from other threads, and a null binding after
     * onDestroy skips it. isShowingAd is cleared at once, before the posted runnable runs.
     */
    private void closeWarmStartAd() {
        LogUtil.i("AD_TEST", "LoginActivity closeWarmStartAd");
        cancelSdkAdTypeCallBackTimer();
        cancelAdClosedCallBackTimer();
        cancelAdRequestCallBackTimer();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (binding == null) {
                    return;
                }
                setFullScreen(false);
                if (binding.clThirdAdLayout != null) {
                    binding.clThirdAdLayout.setVisibility(View.GONE);
                }
                if (binding.flAdContainer != null) {
                    binding.flAdContainer.removeAllViews();
                }
            }
        });
        isShowingAd = false;
    }

    private void showSplashAd() {
        // The default 0 for the stored timestamp makes the first check pass whenever the interval
        // is below the current epoch milliseconds.
        long warmStartADTimestamp = mSP.getLong("KEY_WARM_START_AD_TIMESTAMP", 0);
        long currentTimestamp = System.currentTimeMillis();
        long adInterval = GlobalDefines.sThirdAdHotStartInterval;

        // Only beta builds with developer options on may replace the interval with
        // sCustomizedAdInterval.
        if (GlobalConfiguration.sIsBetaMode && GlobalConfiguration.sIsShowDeveloperOption) {
            // 测试模式下，允许使用自定义的广告间隔时间
            if (GlobalConfiguration.sIsCustomizedAdInterval) {
                LogUtil.i("AD_TEST", "LoginActivity onResume showSplashAd（开发者模式）");
                adInterval = GlobalConfiguration.sCustomizedAdInterval;
            }
        }
        // The comparison is strict. For example, a last exposure at 1,000,000 ms with a 600,000 ms
        // interval needs the time to be past 1,600,000 ms; at 1,500,000 ms the difference is
        // 500,000 and no ad is shown.
        if (currentTimestamp - warmStartADTimestamp > adInterval) {
            startShowBelviRexSplashAd();
        } else {
            LogUtil.i("AD_TEST", "LoginActivity onResume showSplashAd 时间间隔不满足");
        }
    }

    private void startShowBelviRexSplashAd() {
        LogUtil.i("AD_TESTLoginActivity", "startShowBelviRexSplashAd");
        // isShowingAd is set before the overlay appears, so a resume during the ad does not start
        // another one.
        isShowingAd = true;
        setFullScreen(true);
        binding.clThirdAdLayout.setVisibility(View.VISIBLE);
        binding.ivLaunchBackground.setVisibility(View.VISIBLE);
        String areaCode =  getResources().getString(R.string.common_language_code);
        // The string resource common_language_code picks the background image: "en" uses
        // startpage_en, "cn" and "cht" use startpage_ch, and anything else uses startpage_other.
        switch (areaCode){
            case "en":
                binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_en, null));
                break;
            case "cn":
            case "cht":
                binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_ch, null));
                break;
                default:
                binding.ivLaunchBackground.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.startpage_other, null));
                break;
        }
        // The 5 s start timer is armed before startWithAdType, so an SDK that never answers still
        // leads to closeWarmStartAd.
        startSdkAdTypeCallBackTimer();
        MYAdsManager.getInstance().startWithAdType(this, new MyAdStartListener() {
            @Override
            public void adStartSuccess() {
                LogUtil.i("AD_TESTLoginActivity", "show splash ad adStartSuccess isSdkAdTypeCallBackTimeOut = " + isSdkAdTypeCallBackTimeOut);
                // The start timer is cancelled first. Only if it has not already fired does the
                // flow move to the 15 s request stage and call loadAd.
                cancelSdkAdTypeCallBackTimer();
                if (!isSdkAdTypeCallBackTimeOut) {
                    startAdRequestCallBackTimer();
                    MYAdsManager.getInstance().loadAd();
                }
            }

            @Override
            public void adStartFail(String s) {
                LogUtil.e("AD_TESTLoginActivity", "show splash ad adStartFail error: " + s + "\nisSdkAdTypeCallBackTimeOut = " + isSdkAdTypeCallBackTimeOut);
                cancelSdkAdTypeCallBackTimer();
                // A start failure closes the ad only when the timeout has not already done so.
                if (!isSdkAdTypeCallBackTimeOut) {
                    closeWarmStartAd();
                }
            }
        }, new MyAdsAdListener() {
            @Override
            public void onStartLoadAd(String s) {
                LogUtil.d("AD_TEST", "show splash ad onStartLoadAd");
            }

            @Override
            public void onLoadAdFailed(String s, MyAdResult myAdResult) {
                LogUtil.e("AD_TEST", "show splash ad onLoadAdFailed myAdResult: " + myAdResult.toString() + "\nisAdRequestCallBackTimeOut = " + isAdRequestCallBackTimeOut);
                // A load failure stops the request timer and closes the ad unless that timer
                // already closed it.
                cancelAdRequestCallBackTimer();
                if (!isAdRequestCallBackTimeOut) {
                    closeWarmStartAd();
                }
            }

            @Override
            public void onLoadAdSuccess(int adType, String s) {
                LogUtil.d("AD_TESTLoginActivity", "show splash ad onLoadAdSuccess adType: " + adType);
                // Cancelling here ends the request timeout at load time, so the time between load
                // and render has no timer; onRenderAdSuccess still checks the request flag.
                cancelAdRequestCallBackTimer();
            }

            @Override
            public void onRenderAdSuccess(int adType, String s) {
                LogUtil.i("AD_TESTLoginActivity", "show splash ad onRenderAdSuccess adType: " + adType + "\nisAdRequestCallBackTimeOut = " + isAdRequestCallBackTimeOut);
                if (!isAdRequestCallBackTimeOut) {
                    // Only adType 5 is shown: it arms the 20 s close timer and renders into
                    // flAdContainer with the inflated bottom view. Any other rendered type closes
                    // the overlay.
                    if (adType == 5) {
                        startAdClosedCallBackTimer();
                        boolean isOpenPersonalized = SPUtil.isSupportPersonalized(LoginActivity.this);
                        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(LoginActivity.this).inflate(R.layout.layout_belvirex_ad_bottom_view, null);
                        View tvTag = viewGroup.findViewById(R.id.tv_personalized_ad_tag);
                        // INVISIBLE rather than GONE keeps the tag's space in the bottom view when
                        // personalization is off.
                        tvTag.setVisibility(isOpenPersonalized ? View.VISIBLE : View.INVISIBLE);
                        MYAdsManager.getInstance().showSplashAd(binding.flAdContainer, viewGroup);
                    } else {
                        closeWarmStartAd();
                    }
                }
            }

            @Override
            public void onAdExposed(String s) {
                // The interval for showSplashAd is measured from when the ad was actually shown,
                // not from when loading started; the launch background is hidden at the same time.
                long warmStartADTimestamp = System.currentTimeMillis();
                LogUtil.i("AD_TESTLoginActivity", "show splash ad onAdExposed warmStartADTimestamp = " + warmStartADTimestamp);
                if (binding.ivLaunchBackground != null) {
                    binding.ivLaunchBackground.setVisibility(View.GONE);
                }
                mEditor.putLong("KEY_WARM_START_AD_TIMESTAMP", warmStartADTimestamp).apply();
            }

            @Override
            public void onAdClick(String s) {
                LogUtil.d("AD_TESTLoginActivity", "show splash ad onAdClick");
            }

            @Override
            public void onAdSkip(String s) {
                LogUtil.d("AD_TESTLoginActivity", "show splash ad onAdSkip isAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
                // A skip closes the overlay unless the 20 s close timer already did.
                if (!isAdClosedCallBackTimeOut) {
                    closeWarmStartAd();
                }
            }

            @Override
            public void onAdFinished(String s, int i) {
                LogUtil.d("AD_TESTLoginActivity", "show splash ad onAdFinished i: " + i + "\nisAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
                // A normal finish closes the overlay under the same close-timer guard as a skip.
                if (!isAdClosedCallBackTimeOut) {
                    closeWarmStartAd();
                }
            }

            @Override
            public void unKnownError(String s) {
                LogUtil.e("AD_TESTLoginActivity", "show splash ad unKnownError msg: " + s + "\nisAdClosedCallBackTimeOut = " + isAdClosedCallBackTimeOut);
                // An unknown SDK error is handled like a finish, closing the overlay unless the
                // close timer already has.
                if (!isAdClosedCallBackTimeOut) {
                    closeWarmStartAd();
                }
            }

            @Override
            public void extensionCallback(String s, Map<String, ?> map) {
                LogUtil.d("AD_TESTLoginActivity", "show splash ad extensionCallback");
            }
        }, 5, null);
    }
}
