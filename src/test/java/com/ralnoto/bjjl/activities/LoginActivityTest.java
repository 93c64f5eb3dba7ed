/*
 * Drives the login screen and the screens it leads to (sign-up, password reset, WeChat entry, home
 * and account settings) under Robolectric. Accounts are seeded through ApiData, and verification
 * codes and WeChat authorization codes come from AppStartEndpoints. Each test builds an activity,
 * fills its fields, taps through JobTestSupport.tap, then polls the main looper with waitForStart
 * or waitFor until the reply has been handled, and asserts on the started intent, the latest toast
 * and the shared preferences. StandIns.start runs once for the class, and each test starts and
 * ends with cleared preferences. WeChat tests call WXEntryActivity.onResp themselves with a
 * SendAuth.Resp, as the WeChat app would.
 */
package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.ShadowWeChatApp;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.wxapi.WXEntryActivity;
import com.ralnoto.sdk.GlobalConfiguration;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.ApiData;
import standin.AppStartEndpoints;
import standin.StandIns;

/** Jobs 5, 6 and 7: account login, WeChat login and bind, sign-up and password reset. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The app's shared preferences, fetched again in setUp; the tests read app_mode, login_user_id
     * and the token from it to see what a login stored.
     */
    private SharedPreferences mSP;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once before any test of the class, as @BeforeClass requires of a static method; the
        // per-test state is reset in setUp and logOut instead.
        StandIns.start();
    }

    /** Leaves no logged-in account behind for the tests that follow. */
    @After
    public void logOut() {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        // Runs after the clear so that GlobalDefines reloads its cached user data from empty
        // preferences and drops the account this test logged in.
        GlobalDefines.refreshUserData(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        // Drops the accounts earlier tests seeded, so that each test sees only the accounts it
        // adds itself.
        ApiData.clear();
        mSP = SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication());
        mSP.edit().clear().commit();
    }

    /** Runs the main looper until the activity starts another one, for the stand-in's answer. */
    static Intent waitForStart(Activity activity) throws InterruptedException {
        // 200 rounds with a 50 ms sleep each give the reply about 10 s of real time; each round
        // idles first so posted callbacks run before the check.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // The sleep lets work off the main thread, such as an HTTP reply, move on between
            // idles, since idling alone does not wait for it.
            Thread.sleep(50);
        }
        // Null after the time is up; the callers' assertNotNull then fails instead of this method.
        return null;
    }

    /** Taps a view once the screens' double-tap guard lets a tap through again. */
    static void tap(View view) throws InterruptedException {
        JobTestSupport.tap(view);
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Same 200 rounds of 50 ms as waitForStart, but it neither fails nor reports a timeout;
        // the caller asserts the condition again afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle after the condition holds, so callbacks posted together with the awaited
        // change, such as a toast, run before the asserts.
        ShadowLooper.idleMainLooper();
    }

    private ActivityController<LoginActivity> loginWith(String account, String pwd) throws InterruptedException {
        // setup takes the activity through create, start and resume, so its views exist and its
        // listeners are set before the fields are filled.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        // Only taps login and returns; it does not wait for the server's reply, so each caller
        // polls for the result itself.
        tap(login.findViewById(R.id.tv_login_operation));
        return controller;
    }

    @Test
    public void accountLoginStoresTheSessionAndOpensHome() throws Exception {
        // The returned Account carries the id and token the server answers with, so the
        // preferences can be compared with them below.
        ApiData.Account account = ApiData.addAccount("user@example.com", "secret123");
        LoginActivity login = loginWith("user@example.com", "secret123").get();
        Intent next = waitForStart(login);
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        // app_mode 1 is what a stored account login leaves; the launch screen test shows that with
        // app_mode 1 the launch leads to home instead of login.
        assertEquals(1, mSP.getInt("app_mode", 0));
        assertEquals(account.id, mSP.getInt("login_user_id", 0));
        assertEquals(account.token, mSP.getString("login_user_accesstoken", null));
        assertEquals("user@example.com", mSP.getString("KEY_LOGIN_LATEST_LOGIN_USERNAME", null));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        ApiData.addAccount("user@example.com", "secret123");
        LoginActivity login = loginWith("user@example.com", "wrong-one").get();
        // The login button is enabled again once the reply has been handled, so this wait marks
        // the refusal as processed.
        waitFor(() -> login.findViewById(R.id.tv_login_operation).isEnabled());
        assertTrue(login.findViewById(R.id.tv_login_operation).isEnabled());
        assertEquals(login.getString(R.string.str_pwd_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // 0 is the default, so this checks that no login mode was stored.
        assertEquals(0, mSP.getInt("app_mode", 0));
    }

    @Test
    public void weChatLoginNeedsTheWeChatAppAndLogsInTheBoundAccount() throws Exception {
        ApiData.Account account = ApiData.addAccount("user@example.com", "secret123");
        // Links the account to WeChat user open-1, so the authorization below for open-1 resolves
        // to this account.
        account.wechatOpenId = "open-1";
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // Without the WeChat app installed the user is told so.
        tap(login.findViewById(R.id.iv_wecaht_login));
        // The consent dialog is shown only when the build supports it, so its confirm is tapped
        // only then.
        if (GlobalConfiguration.sIsSupportAgreeUserAgreementAndPrivacyPolicy) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        }
        // No WeChat shadow is configured in this test, so the tap reports that the WeChat app is
        // missing.
        assertEquals(login.getString(R.string.str_please_intall_wx), ShadowToast.getTextOfLatestToast());

        // The WeChat app's answer for its user comes back through WXEntryActivity.
        GlobalDefines.isBindWeChat = false;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // authorizeWeChat gives a code for the given open and union ids; the bind test below shows
        // the same ids coming back as extras.
        resp.code = AppStartEndpoints.authorizeWeChat("open-1", "union-1");
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(resp);
        // Polls the login screen rather than WXEntryActivity, since home must be started by the
        // screen that handled the WeChat login.
        Intent next = waitForStart(login);
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(account.id, mSP.getInt("login_user_id", 0));
    }

    @Test
    public void weChatBindHandsTheUserToTheHomePage() throws Exception {
        // true makes the WeChat answer a bind: WXEntryActivity starts the next screen with
        // KEY_BIND_WECHAT and the WeChat ids, with no login.
        GlobalDefines.isBindWeChat = true;
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = AppStartEndpoints.authorizeWeChat("open-2", "union-2");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(resp);
        Intent next = waitForStart(entry);
        assertNotNull(next);
        assertTrue(next.getBooleanExtra("KEY_BIND_WECHAT", false));
        assertEquals("open-2", next.getStringExtra("wx_openid"));
        assertEquals("union-2", next.getStringExtra("wx_unionid"));
    }

    /** The WeChat app's answer for its user, through WXEntryActivity as WeChat gives it. */
    private static WXEntryActivity answerAsWeChat(String openId) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // The union id is built from the open id, so open-7 gives union-open-7.
        resp.code = AppStartEndpoints.authorizeWeChat(openId, "union-" + openId);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        entry.onResp(resp);
        return entry;
    }

    /** A WeChat user that no account has linked logs in with WeChat: the login fails and stays here. */
    @Test
    @Config(shadows = ShadowWeChatApp.class)
    public void aWeChatUserOfNoAccountIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.iv_wecaht_login));
        if (GlobalConfiguration.sIsSupportAgreeUserAgreementAndPrivacyPolicy) {
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        }
        // ShadowWeChatApp keeps the last request sent to WeChat in sRequest, so this checks that
        // the tap asked WeChat to authorize.
        assertTrue(ShadowWeChatApp.sRequest instanceof SendAuth.Req);
        // Clears earlier toasts so that the wait below ends only on a toast raised by this WeChat
        // answer.
        ShadowToast.reset();
        answerAsWeChat("open-nobody");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The account server answers 21007 (no account has this WeChat user); the login screen's
        // WeChat login answer (message 10131) takes every code but 0 as a failed login.
        assertEquals(login.getString(R.string.str_network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, mSP.getInt("app_mode", 0));
    }

    /**
     * Job 6, linking: where the build sets WeChat up, the account screen the device list opens
     * offers the link, and WeChat's answer is bound to the account on the server; in this build
     * (customized) the screen offers no link.
     */
    @Test
    @Config(shadows = ShadowWeChatApp.class)
    public void theAccountScreenLinksWeChatWhereTheBuildSetsItUp() throws Exception {
        ApiData.Account account = ApiData.addAccount("user@example.com", "secret123");
        // The area and setUsername are set so that the home page goes on to open the account
        // settings screen, which the wait below relies on.
        account.area = "cn";
        account.setUsername = true;
        boolean customized = GlobalConfiguration.sIsCustomized;
        // The old value is kept and the flag turned off so that the first settings screen offers
        // the link; the finally block puts it back even when an assert fails.
        GlobalConfiguration.sIsCustomized = false;
        ActivityController<HomePageActivity> home = null;
        try {
            Intent next = waitForStart(loginWith("user@example.com", "secret123").get());
            home = Robolectric.buildActivity(HomePageActivity.class, next).setup();
            HomePageActivity page = home.get();
            // A one-slot array lets the lambda keep the intent it found, since a lambda cannot
            // assign a local variable.
            Intent[] settings = new Intent[1];
            // Waits up to 20 s for the home page to start the account settings screen; other
            // started activities are skipped by the loop.
            JobTestSupport.waitFor(() -> (settings[0] = shadowOf(page).getNextStartedActivity()) != null
                    && UserAccountSettingActivity.class.getName().equals(settings[0].getComponent().getClassName()), 20_000);
            UserAccountSettingActivity screen = Robolectric.buildActivity(UserAccountSettingActivity.class, settings[0]).setup().get();
            assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_action).getVisibility());
            tap(screen.findViewById(R.id.tv_action));
            assertTrue(ShadowWeChatApp.sRequest instanceof SendAuth.Req);

            WXEntryActivity entry = answerAsWeChat("open-7");
            Intent back = waitForStart(entry);
            assertTrue(back.getBooleanExtra("KEY_BIND_WECHAT", false));
            // Hands the bind intent to the home page already open, which sends the bind to the
            // server; the wait then watches the account's open id change.
            home.newIntent(back);
            waitFor(() -> "open-7".equals(account.wechatOpenId));
            assertEquals("open-7", account.wechatOpenId);
            assertEquals(page.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());

            GlobalConfiguration.sIsCustomized = customized;
            // Built again from the same intent after the flag is restored, so its visibility
            // follows the build's own setting.
            screen = Robolectric.buildActivity(UserAccountSettingActivity.class, settings[0]).setup().get();
            assertEquals(View.GONE, screen.findViewById(R.id.tv_action).getVisibility());
        } finally {
            GlobalConfiguration.sIsCustomized = customized;
            if (home != null) {
                home.pause().stop().destroy();
            }
        }
    }

    @Test
    public void signUpCreatesTheAccountAndLogsInWithIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_register));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterAccountActivity.class.getName(), next.getComponent().getClassName());

        RegisterAccountActivity register = Robolectric.buildActivity(RegisterAccountActivity.class, next).setup().get();
        // Switches the form to email sign-up, whose email field is filled next.
        tap(register.findViewById(R.id.tv_change_register_way));
        ((EditText) register.findViewById(R.id.et_register_account_email)).setText("new@example.com");
        tap(register.findViewById(R.id.btn_get_verification_code));
        waitFor(() -> AppStartEndpoints.lastCode("new@example.com") != null);
        String code = AppStartEndpoints.lastCode("new@example.com");
        ((EditText) register.findViewById(R.id.et_verification_code)).setText(code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0'));
        ((CheckBox) register.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        ShadowToast.reset();
        tap(register.findViewById(R.id.tv_step1_next));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong code keeps the first step.
        assertEquals(register.getString(R.string.str_code_wrong), ShadowToast.getTextOfLatestToast());

        ((EditText) register.findViewById(R.id.et_verification_code)).setText(code);
        tap(register.findViewById(R.id.tv_step1_next));
        // The third step's layout shows only after the server accepts the code.
        waitFor(() -> register.findViewById(R.id.cl_register_step3_layout).isShown());
        ((EditText) register.findViewById(R.id.et_pwd)).setText("newpass1");
        ((EditText) register.findViewById(R.id.et_confirm_pwd)).setText("newpass1");
        tap(register.findViewById(R.id.tv_step3_confirm));
        waitFor(register::isFinishing);
        assertTrue(register.isFinishing());
        assertEquals("newpass1", ApiData.accountByName("new@example.com").password);
        // After sign-up the new account's name and password are kept in GlobalDefines, which the
        // login screen can use to log in with them.
        assertEquals("new@example.com", GlobalDefines.sResetAccount);
        assertEquals("newpass1", GlobalDefines.sResetPwd);
    }

    @Test
    public void passwordResetNeedsAnExistingAccountAndChangesItsPassword() throws Exception {
        ApiData.addAccount("user@example.com", "secret123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_forget_pwd));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetAccountPasswordActivity.class.getName(), next.getComponent().getClassName());

        ResetAccountPasswordActivity reset = Robolectric.buildActivity(ResetAccountPasswordActivity.class, next).setup().get();
        tap(reset.findViewById(R.id.tv_change_register_way));
        ((EditText) reset.findViewById(R.id.et_register_account_email)).setText("nobody@example.com");
        tap(reset.findViewById(R.id.btn_get_verification_code));
        // The button is enabled again once the reply has been handled; the unknown email ends
        // there with the not-found toast and no code.
        waitFor(() -> reset.findViewById(R.id.btn_get_verification_code).isEnabled());
        assertEquals(reset.getString(R.string.str_account_not_found), ShadowToast.getTextOfLatestToast());

        ((EditText) reset.findViewById(R.id.et_register_account_email)).setText("user@example.com");
        tap(reset.findViewById(R.id.btn_get_verification_code));
        waitFor(() -> AppStartEndpoints.lastCode("user@example.com") != null);
        ((EditText) reset.findViewById(R.id.et_verification_code)).setText(AppStartEndpoints.lastCode("user@example.com"));
        tap(reset.findViewById(R.id.tv_step1_next));
        waitFor(() -> reset.findViewById(R.id.cl_register_step3_layout).isShown());
        ((EditText) reset.findViewById(R.id.et_pwd)).setText("changed1");
        ((EditText) reset.findViewById(R.id.et_confirm_pwd)).setText("changed2");
        tap(reset.findViewById(R.id.tv_step3_confirm));
        // Checked right after the tap, with no wait, so the mismatch is caught by the screen
        // before any request is sent.
        assertEquals(reset.getString(R.string.str_pwd_not_same), ShadowToast.getTextOfLatestToast());
        ((EditText) reset.findViewById(R.id.et_confirm_pwd)).setText("changed1");
        tap(reset.findViewById(R.id.tv_step3_confirm));
        waitFor(reset::isFinishing);
        // The server now holds the new password, which shows the reset reached the account.
        assertEquals("changed1", ApiData.accountByName("user@example.com").password);
    }
}
