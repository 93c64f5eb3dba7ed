package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.fragments.MeFragment;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import standin.ApiData;
import standin.StandIns;

/** Jobs 9, 10 and 18: the home page's tabs and Me entries, a push click, a share invitation. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    private ApiData.Account mAccount;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.start();
    }

    /** Leaves no logged-in account behind for the tests that follow. */
    @After
    public void logOut() {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        GlobalDefines.refreshUserData(RuntimeEnvironment.getApplication());
    }

    @Before
    public void logIn() {
        JobTestSupport.freshProcessFlags();
        ApiData.clear();
        mAccount = ApiData.addAccount("user@example.com", "secret123");
        mAccount.token = ApiData.newToken();
        mAccount.area = "cn";
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear()
                .putInt("app_mode", 1).putString("login_user_accesstoken", mAccount.token)
                .putInt("login_user_id", mAccount.id).putString("login_user_name", mAccount.account)
                .putString("login_user_area", "cn").commit();
        GlobalDefines.refreshUserData(RuntimeEnvironment.getApplication());
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void threeTabsAndTheMeTabsEntries() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.bottom_tab_bar);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(2).select();
        idle();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(shown instanceof MeFragment || home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MeFragment && f.isVisible()));
        assertEquals("user@example.com", ((TextView) home.findViewById(R.id.tv_me_account)).getText().toString());

        home.findViewById(R.id.rl_common_setting_about).performClick();
        assertEquals(CommonSettingAboutActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        idle();
        home.findViewById(R.id.rl_me_account_info).performClick();
        assertEquals(CommonSettingAccountInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCustomerServicePushWithoutLoginLeadsToLogin() {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().putInt("app_mode", 0).commit();
        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("pushMsgType", 1);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, push).setup().get();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Job 10: after a login on the login screen the cloud tab's answer tags the phone in JPush with
     * the account and its cloud service and time album types; a renewal push opens the cloud plans.
     */
    @Test
    public void jPushHoldsTheAccountsTagsAndARenewalPushOpensTheCloudPlans() throws Exception {
        mAccount.cloudServiceType = 2;
        mAccount.timeAlbumType = 20;
        // The older cloud disk, whose plans a renewal push opens.
        mAccount.cloudVersion = 1;
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class, logInOnTheLoginScreen()).setup();
        ((TabLayout) home.get().findViewById(R.id.bottom_tab_bar)).getTabAt(1).select();
        JobTestSupport.waitFor(() -> new HashSet<>(Arrays.asList("uid_" + mAccount.id, "cloud_2", "album_20")).equals(RuntimeEnvironment
                .getApplication().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getStringSet("tags", null)), 10_000);
        // closed as Android closes it: finished first, so that its answers still on their way are dropped
        home.get().finish();
        home.pause().stop().destroy();

        Intent push = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)
                .setData(Uri.parse("{\"n_extras\":{\"type\":\"disk\",\"method\":\"renew_servcie\"}}"));
        HomePageActivity pushed = Robolectric.buildActivity(HomePageActivity.class, push).setup().get();
        assertEquals(UCloudManagerActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
    }

    /** The Me tab's settings: the language picked on their language page is the one the home page comes back in. */
    @Test
    public void theLanguagePickedInTheSettingsIsTheOneTheHomePageComesBackIn() throws Exception {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        ((TabLayout) home.get().findViewById(R.id.bottom_tab_bar)).getTabAt(2).select();
        idle();
        home.get().findViewById(R.id.rl_me_setting).performClick();
        Intent settings = shadowOf(home.get()).getNextStartedActivity();
        home.pause().stop();
        CommonSettingActivity setting = Robolectric.buildActivity(CommonSettingActivity.class, settings).setup().get();
        ((ListView) setting.findViewById(R.id.lv_items)).performItemClick(null, 0, 0);
        idle();
        RadioGroup languages = (RadioGroup) setting.getSupportFragmentManager().findFragmentByTag("CommonSettingLanguageFragment").getView();
        // the second choice, simplified Chinese
        languages.getChildAt(1).performClick();
        idle();
        home.restart();
        idle();
        assertEquals("cn", GlobalDefines.getLanguageType(home.get()));
    }

    /** Recreated, as after a language change, the home page hears the chat's news in its new instance only. */
    @Test
    public void aRecreatedHomePageLeavesTheChatNewsToItsNewInstance() throws Exception {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        // the first instance's start, its chat list and the answers it asked for, are over first
        JobTestSupport.waitFor(() -> chatNewsHeard() > 0, 10_000);
        idle();
        ShadowLog.clear();
        home.recreate();
        JobTestSupport.waitFor(() -> chatNewsHeard() > 0, 10_000);
        idle();
        ShadowLog.clear();

        ImManager.getInstance(home.get()).initImInfos(new ArrayList<>());
        assertEquals(1, chatNewsHeard());
    }

    private static long chatNewsHeard() {
        return ShadowLog.getLogsForTag("HomePageActivity").stream().filter(item -> item.msg.startsWith("notifyImMsg")).count();
    }

    /** Logs the account in on the login screen and gives the home page's Intent it starts. */
    private static Intent logInOnTheLoginScreen() throws InterruptedException {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        GlobalDefines.refreshUserData(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("user@example.com");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret123");
        ((CheckBox) login.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        JobTestSupport.tap(login.findViewById(R.id.tv_login_operation));
        Intent[] next = new Intent[1];
        JobTestSupport.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null, 10_000);
        return next[0];
    }

    /** The share offer for that device, once the home page shows it. */
    private static Dialog offerOf(int deviceId) throws InterruptedException {
        Dialog[] offer = new Dialog[1];
        JobTestSupport.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView title = dialog.findViewById(R.id.tv_title);
                if (dialog.isShowing() && title != null && title.getText().toString().contains(String.valueOf(deviceId))) {
                    offer[0] = dialog;
                }
            }
            return offer[0] != null;
        }, 10_000);
        assertTrue(((TextView) offer[0].findViewById(R.id.tv_content)).getText().toString().contains("owner@example.com"));
        return offer[0];
    }

    /**
     * Job 18: after a login on the login screen the home page offers the devices another account
     * shares: one accepted joins the device list, one declined is gone from the server.
     */
    @Test
    public void shareOffersAfterALoginAreAcceptedAndDeclined() throws Exception {
        ApiData.Account owner = ApiData.addAccount("owner@example.com", "secret123");
        ApiData.addDevice(12345678, owner.id);
        ApiData.addDevice(12345679, owner.id);
        ApiData.Share accepted = ApiData.addShare(12345678, owner.id, mAccount.id);
        ApiData.Share declined = ApiData.addShare(12345679, owner.id, mAccount.id);
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class, logInOnTheLoginScreen()).setup();
        try {
            offerOf(12345678).findViewById(R.id.tv_confirm).performClick();
            JobTestSupport.waitFor(() -> accepted.status == 1 && DeviceManager.getInstance().isDeviceExistInList(12345678), 10_000);

            // Back on the home page later, the other share is offered; declining closes the offer.
            home.pause().stop().restart().start().resume();
            Dialog offer = offerOf(12345679);
            offer.findViewById(R.id.tv_cancel).performClick();
            JobTestSupport.waitFor(() -> !ApiData.shares.containsKey(declined.id) && !offer.isShowing(), 10_000);
            assertFalse(DeviceManager.getInstance().isDeviceExistInList(12345679));
        } finally {
            home.get().finish();
            home.pause().stop().destroy();
        }
    }
}
