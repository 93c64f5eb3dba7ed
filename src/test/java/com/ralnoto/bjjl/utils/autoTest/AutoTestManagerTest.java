/*
 * Drives AutoTestManager from start to end in a beta build. logInAndStartTwoRounds logs an account
 * in through the login screen, builds the home page that login starts, and asks the manager for
 * two preview-login rounds on DEVICE_ID. Each test then acts as Android would, building the
 * screens the run starts and destroying those that finish, until isTesting turns false. It then
 * reads the jxl workbook report and the log that the run wrote to the auto-test directory. BUILD
 * is driven by hand in @BeforeClass and @AfterClass, so the beta flags are set for the whole
 * class, before any test starts the application.
 */
package com.ralnoto.bjjl.utils.autoTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.GlobalConfigurationRule;
import com.ralnoto.sdk.defines.Defines;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import standin.ApiData;
import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/**
 * Job 41: in a beta build that shows the automatic tests, after a login on the login screen, two
 * preview-login rounds on a camera of the device list both log in and render, and the run writes
 * its log and its report.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoTestManagerTest {
    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    /**
     * This rule is applied around each test. BUILD below is instead driven by hand around the
     * whole class.
     */
    @Rule
    public final GlobalConfigurationRule flags = new GlobalConfigurationRule();
    /**
     * The second test registers only DEVICE_ID + 1, so the run's target is absent from that
     * account's devices.
     */
    private static final int DEVICE_ID = 31_500_001;
    private static final GlobalConfigurationRule BUILD = new GlobalConfigurationRule();

    /** A beta build that shows the automatic tests: the application's start reads these flags. */
    @BeforeClass
    public static void betaBuild() throws Exception {
        // before() runs ahead of the three assignments, and after() in thisBuild is its
        // counterpart.
        BUILD.before();
        GlobalConfiguration.sIsBetaMode = true;
        GlobalConfiguration.sIsShowDeveloperOption = true;
        GlobalConfiguration.sIsShowAutoTest = true;
    }

    /** This build's values again, also of what the beta build's start set. */
    @AfterClass
    public static void thisBuild() {
        BUILD.after();
    }

    @Test
    public void twoPreviewLoginRoundsLogInRenderAndAreLoggedAndReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        ApiData.Account account = ApiData.addAccount("tester@example.com", "secret-1");
        account.area = "cn";
        ApiData.Device device = ApiData.addDevice(DEVICE_ID, account.id);
        device.nickname = "Hall";
        device.platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        device.model = "HsModel";
        StandInCamera camera = new StandInCamera(DEVICE_ID, "lan-secret", "");
        CameraEndpoints.add(camera);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowSettings.setCanDrawOverlays(true);
        // Reports and logs are looked up in this directory. The finally block empties it, so a
        // later test's listFiles sees only that test's own files.
        File dir = new File(GlobalDefines.getAutoTestDir());
        // Every controller built during the run, in the order the screens started. The last
        // element is treated as the top screen, and the finally block destroys whatever is still
        // in the list.
        List<ActivityController<?>> opened = new ArrayList<>();

        try {
            // The tester logs in; the automatic test (whose caller is outside the app) starts on the home page.
            ActivityController<HomePageActivity> from = logInAndStartTwoRounds(account);
            // startAutoTest leaves the home page it was given finishing and starts another home
            // page. The test destroys the first one itself and builds the new one from the started
            // intent.
            assertTrue(from.get().isFinishing());
            from.pause().stop().destroy();
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
            opened.add(Robolectric.buildActivity(HomePageActivity.class, home).setup());

            // Each round's play action opens the preview; its back press closes it, as Android would.
            int[] previews = new int[1];
            // A one-element array lets the lambda count previews. Each poll drains every intent
            // started since the last poll and builds only previews. A finished preview on top is
            // destroyed and dropped, which leaves the home page on top for the next round. The
            // wait ends when the manager stops testing, or fails after 120 s.
            JobTestSupport.waitFor(() -> {
                for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                    if (MediaPlayerActivity.class.getName().equals(next.getComponent().getClassName())) {
                        opened.add(Robolectric.buildActivity(MediaPlayerActivity.class, next).setup());
                        previews[0]++;
                    }
                }
                ActivityController<?> top = opened.get(opened.size() - 1);
                if (top.get().isFinishing() && top.get() instanceof MediaPlayerActivity) {
                    opened.remove(top);
                    top.pause().stop().destroy();
                }
                return !AutoTestManager.getInstance().isTesting();
            }, 120_000);
            // One preview per round: two rounds must have opened exactly two previews.
            assertEquals(2, previews[0]);

            // The report's name starts with a fixed prefix, then DEVICE_ID and the test kind.
            // Finding exactly one such file means the run wrote a single workbook.
            File[] reports = dir.listFiles((d, name) -> name.startsWith("测试简报_" + DEVICE_ID + "_预览登录测试"));
            assertEquals(1, reports.length);
            Sheet sheet = Workbook.getWorkbook(reports[0]).getSheet(0);
            // Column 0, rows 2 and 3, hold the two summary values in brackets. Rows 10 and 11 are
            // the two rounds, and columns 3, 5 and 7 are read for each; column 5 holds 256.
            assertEquals("测试总数：[2]", sheet.getCell(0, 2).getContents());
            assertEquals("测试通过率：[100.0]", sheet.getCell(0, 3).getContents());
            for (int row = 10; row <= 11; row++) {
                assertEquals("成功", sheet.getCell(3, row).getContents());
                assertEquals("256", sheet.getCell(5, row).getContents());
                assertEquals("成功", sheet.getCell(7, row).getContents());
            }
            File[] logs = dir.listFiles((d, name) -> name.startsWith(DEVICE_ID + "_预览登录测试") && name.endsWith(".log"));
            assertEquals(1, logs.length);
            String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
            // Passing the log text as the message makes a failure print the whole log when the
            // round-2 line is missing.
            assertTrue(log, log.contains("第2次测试完成，测试结果：通过"));
        } finally {
            // Runs even when an assertion fails. It destroys the remaining screens, clears stored
            // preferences and has GlobalDefines re-read them, removes the camera, and empties the
            // report directory.
            for (ActivityController<?> controller : opened) {
                controller.pause().stop().destroy();
            }
            SPUtil.getAppSharePreferences(app).edit().clear().commit();
            GlobalDefines.refreshUserData(app);
            CameraEndpoints.remove(camera);
            camera.close();
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    @Test
    public void aRunOnACameraMissingFromTheListReportsNoRoundAndPassRateZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        ApiData.Account account = ApiData.addAccount("tester2@example.com", "secret-1");
        account.area = "cn";
        // Only DEVICE_ID + 1 is registered, and no camera endpoint is added, so the run's target
        // cannot be found.
        ApiData.addDevice(DEVICE_ID + 1, account.id).nickname = "Porch";
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowSettings.setCanDrawOverlays(true);
        File dir = new File(GlobalDefines.getAutoTestDir());
        List<ActivityController<?>> opened = new ArrayList<>();
        try {
            // The camera to test is not among the account's cameras.
            ActivityController<HomePageActivity> from = logInAndStartTwoRounds(account);
            // Unlike the first test, this one does not check that the first home page is finishing
            // before destroying it.
            from.pause().stop().destroy();
            opened.add(Robolectric.buildActivity(HomePageActivity.class, shadowOf(app).getNextStartedActivity()).setup());
            // The test waits first for the run to start, up to 10 s, then for it to stop, up to 30
            // s. Waiting only for isTesting to be false could pass before the run had begun.
            JobTestSupport.waitFor(() -> AutoTestManager.getInstance().isTesting(), 10_000);
            JobTestSupport.waitFor(() -> !AutoTestManager.getInstance().isTesting(), 30_000);

            File[] reports = dir.listFiles((d, name) -> name.startsWith("测试简报_" + DEVICE_ID + "_预览登录测试"));
            assertEquals(1, reports.length);
            Sheet sheet = Workbook.getWorkbook(reports[0]).getSheet(0);
            // With no round run, the report still gets written, with a total of [0] and a rate of
            // [0.0].
            assertEquals("测试总数：[0]", sheet.getCell(0, 2).getContents());
            assertEquals("测试通过率：[0.0]", sheet.getCell(0, 3).getContents());
        } finally {
            for (ActivityController<?> controller : opened) {
                controller.pause().stop().destroy();
            }
            SPUtil.getAppSharePreferences(app).edit().clear().commit();
            GlobalDefines.refreshUserData(app);
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    /** Logs the account in and, from the home page, starts two preview login rounds on DEVICE_ID. */
    private static ActivityController<HomePageActivity> logInAndStartTwoRounds(ApiData.Account account) throws Exception {
        // setupActivity takes the login screen through create, start and resume before its fields
        // are filled.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(account.account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret-1");
        ((CheckBox) login.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        JobTestSupport.tap(login.findViewById(R.id.tv_login_operation));
        Intent[] started = new Intent[1];
        // The lambda stores the started intent in a one-element array. The wait lasts up to 20 s
        // for the login to start the home page, and that intent is used to build the page.
        JobTestSupport.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null, 20_000);
        ActivityController<HomePageActivity> from = Robolectric.buildActivity(HomePageActivity.class, started[0]).setup();
        // Two rounds on DEVICE_ID, with an interval and a wake-up duration of 1 each. Both tests
        // use this same config.
        AutoTestPreviewLoginConfigInfo config = new AutoTestPreviewLoginConfigInfo();
        config.did = DEVICE_ID;
        config.loginTimes = 2;
        config.loginInterval = 1;
        config.wakeUpDuration = 1;
        // The manager must accept the config with AUTO_TEST_RESULT_OK. The returned controller is
        // the home page that the run then finishes.
        assertEquals(AutoTestManager.AUTO_TEST_RESULT_OK, AutoTestManager.getInstance().startAutoTest(from.get(), config));
        return from;
    }
}
