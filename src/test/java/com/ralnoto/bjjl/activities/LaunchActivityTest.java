package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.manager.AdStateManager;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.tools.Functions;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandIns;

/** Jobs 2 and 3: the launch screen's consent, its checks, where it leads, and its splash ad. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** Leaves no logged-in account, answer on its way, ad settings or ad SDK behind for the tests that follow. */
    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @After
    public void logOut() {
        OkHttpUtil.client().dispatcher().cancelAll();
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        GlobalDefines.refreshUserData(RuntimeEnvironment.getApplication());
        GlobalDefines.initThirdAdControlParam(RuntimeEnvironment.getApplication());
        GlobalDefines.sIsCoolLaunch = true;
        GlobalDefines.sNeedInitBelviRexAdSdk = true;
        MYAdsManager.instance = null;
        AdStateManager.resetInstance();
    }

    @Before
    public void setUp() {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    private ActivityController<LaunchActivityBelviRexDomestic> launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivityBelviRexDomestic.class.getName());
        return Robolectric.buildActivity(LaunchActivityBelviRexDomestic.class, main).setup();
    }

    @Test
    public void consentIsAskedAndAnUnsignedBuildStopsAtTheCertificateCheck() {
        ActivityController<LaunchActivityBelviRexDomestic> controller = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // Confirm without the tick only asks for it.
        consent.findViewById(R.id.tv_confirm).performClick();
        assertEquals(controller.get().getString(R.string.one_key_accept_agreenment), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalDefines.isAcceptUserAgreementAndPrivacy(controller.get()));

        ((CheckBox) consent.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        consent.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(GlobalDefines.isAcceptUserAgreementAndPrivacy(controller.get()));
        Dialog certificate = ShadowDialog.getLatestDialog();
        assertTrue(certificate.isShowing());
        assertEquals(controller.get().getString(R.string.illegal_certificate_title),
                ((TextView) certificate.findViewById(R.id.tv_title)).getText().toString());
        // Nothing behind the check runs: no screen is opened.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Runs the main looper until the condition holds (20 s of real time at most). Its clock stays
     * put while the stand-ins answer in real time, so the launch screen's timers wait for them.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A launch after the agreement was accepted: the certificate check refuses, the test goes on behind it. */
    private ActivityController<LaunchActivityBelviRexDomestic> launchBehindTheCheck() throws Exception {
        ActivityController<LaunchActivityBelviRexDomestic> controller = launch();
        assertEquals(controller.get().getString(R.string.illegal_certificate_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        Method initLaunch = LaunchActivityBelviRexDomestic.class.getDeclaredMethod("initLaunch");
        initLaunch.setAccessible(true);
        initLaunch.invoke(controller.get());
        return controller;
    }

    @Test
    public void behindTheCheckTheAdControlAnswerTurnsOnTheSdkSplashOfTheNextLaunch() throws Exception {
        StandIns.start();
        BJJLApplication app = (BJJLApplication) RuntimeEnvironment.getApplication();
        SharedPreferences sp = SPUtil.getAppSharePreferences(app);
        sp.edit().putInt("VERSION_CODE_USER_AGREEMENT", GlobalDefines.mVersionCode).commit();

        // The first launch asks the ad-control and ad-info servers; after its picture it shows the
        // app's own launch ad it just saved for its time, then opens login.
        ActivityController<LaunchActivityBelviRexDomestic> first = launchBehindTheCheck();
        waitFor(() -> SPUtil.getSplashAdSwitch(app) && new File(sp.getString("AD_LAUNCH_FILE_PATH", "")).isFile());
        assertEquals(115, sp.getInt("KEY_THIRD_AD_TYPE_HG", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, first.get().findViewById(R.id.tv_launch_ad_skip).getVisibility());
        assertEquals(2, sp.getInt("AD_LAUNCH_FREQUENCY", 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(first.get()).getNextStartedActivity().getComponent().getClassName());
        first.pause().stop().destroy();

        // The next start of the app starts the ad SDK, and its launch shows the SDK's splash.
        Method initAdSdk = BJJLApplication.class.getDeclaredMethod("initBelviRexAdSdk");
        initAdSdk.setAccessible(true);
        initAdSdk.invoke(app);
        ActivityController<LaunchActivityBelviRexDomestic> second = launchBehindTheCheck();
        ViewGroup ad = second.get().findViewById(R.id.fl_ad_container);
        waitFor(() -> ad.getChildCount() > 0 && second.get().findViewById(R.id.iv_launch_background).getVisibility() == View.GONE);
        assertNull(shadowOf(second.get()).getNextStartedActivity());
        // When its time is up, login opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> second.get().isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(second.get()).getNextStartedActivity().getComponent().getClassName());
        second.pause().stop().destroy();
    }

    /**
     * Job 2: the first launch after an update from an older version moves the old folder's
     * pictures and recordings; what it cannot copy (here a folder of recordings) stays in the old folder.
     */
    @Test
    public void theOldFolderStaysWhereARecordingCouldNotBeMoved() throws Exception {
        StandIns.start();
        BJJLApplication app = (BJJLApplication) RuntimeEnvironment.getApplication();
        SPUtil.getAppSharePreferences(app).edit().putInt("VERSION_CODE_USER_AGREEMENT", GlobalDefines.mVersionCode).commit();
        File old = new File(Functions.GetSDPath(), GlobalDefines.STORAGE_COMPANY_DIR_RECORD);
        File note = new File(old, "note.aac");
        File talk = new File(old, "2019" + File.separator + "talk.aac");
        assertTrue(talk.getParentFile().mkdirs());
        Files.write(note.toPath(), new byte[]{1, 2, 3});
        Files.write(talk.toPath(), new byte[]{4, 5, 6});
        File picture = new File(Functions.GetSDPath(), GlobalDefines.STORAGE_COMPANY_DIR_IMAGE + File.separator + "a.jpg");
        assertTrue(picture.getParentFile().mkdirs());
        Files.write(picture.toPath(), new byte[]{7, 8, 9});

        launchBehindTheCheck();
        File moved = new File(GlobalDefines.getRecordFilePath(app), "note.aac");
        waitFor(() -> moved.length() == 3);
        File movedPicture = new File(GlobalDefines.getImageFilePath(), "a.jpg");
        waitFor(() -> movedPicture.length() == 3);
        // the move goes on on its own thread once the copies are made
        Thread.sleep(500);
        assertArrayEquals(new byte[]{4, 5, 6}, Files.readAllBytes(talk.toPath()));
    }

    /** Job 3: with a third-party ad type other than the SDK splash, the app's own launch ad shows its skip button. */
    @Test
    public void theAppsOwnLaunchAdCanBeSkippedUnderAnotherAdType() throws Exception {
        StandIns.start();
        BJJLApplication app = (BJJLApplication) RuntimeEnvironment.getApplication();
        File picture = new File(app.getFilesDir(), "launch-ad.png");
        picture.createNewFile();
        SPUtil.getAppSharePreferences(app).edit().putInt("VERSION_CODE_USER_AGREEMENT", GlobalDefines.mVersionCode)
                .putInt("VERSION_CODE", 44).putInt("KEY_THIRD_AD_TYPE_HG", 1).putInt("KEY_AD_SWITCH_STATUS", 1)
                .putInt("KEY_AD_VER_ID", 1).putInt("AD_LAUNCH_FREQUENCY", 3).putInt("AD_LAUNCH_DURATION", 5)
                .putString("AD_LAUNCH_FILE_PATH", picture.getPath()).commit();
        Method initAdSdk = BJJLApplication.class.getDeclaredMethod("initBelviRexAdSdk");
        initAdSdk.setAccessible(true);
        initAdSdk.invoke(app);

        ActivityController<LaunchActivityBelviRexDomestic> controller = launchBehindTheCheck();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tv_launch_ad_skip).getVisibility());
        assertEquals(2, SPUtil.getAppSharePreferences(app).getInt("AD_LAUNCH_FREQUENCY", 0));
    }

    @Test
    public void cancellingTheConsentLeavesTheApp() {
        ActivityController<LaunchActivityBelviRexDomestic> controller = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void leavingTheLaunchScreenOpensLoginOrHomeByAppMode() {
        // Behind the check: the skip button takes the same way out as the ad and the timers.
        ActivityController<LaunchActivityBelviRexDomestic> controller = launch();
        controller.get().findViewById(R.id.tv_launch_ad_skip).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().putInt("app_mode", 1).commit();
        controller = launch();
        controller.get().findViewById(R.id.tv_launch_ad_skip).performClick();
        next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
