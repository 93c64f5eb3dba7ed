package com.ralnoto.bjjl.utils.autoTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.activities.DeveloperOptionActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.GlobalConfigurationRule;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;

import jxl.Sheet;
import jxl.Workbook;
import standin.ApiData;
import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/** Job 41: the low-power wake-up test logs in to the stand-in camera from the device list and writes its report. */
@RunWith(RobolectricTestRunner.class)
public class AutoTestManagerTest {
    @Rule
    public final GlobalConfigurationRule flags = new GlobalConfigurationRule();
    private static final int DEVICE_ID = 31_500_001;

    @Test
    public void aLoginRoundIsRunFromTheDeviceListAndReported() throws Exception {
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        Application app = RuntimeEnvironment.getApplication();
        ApiData.Account account = ApiData.addAccount("tester@example.com", "secret-1");
        account.token = ApiData.newToken();
        SPUtil.getAppSharePreferences(app).edit().putInt("app_mode", 1).putString("login_user_accesstoken", account.token)
                .putInt("login_user_id", account.id).putInt("VERSION_CODE_USER_AGREEMENT", Integer.MAX_VALUE).commit();
        StandInCamera camera = new StandInCamera(DEVICE_ID, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        DatabaseManager.InitDataBase(app);
        DeviceInfo lan = new DeviceInfo(-1, DEVICE_ID, "Hall", camera.getLanIp(), 8800, "admin", "lan-secret", "",
                DEVICE_ID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
        lan.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        DeviceManager.getInstance().addLanDevice(lan);
        // A beta build with the automatic tests shown, storage and overlay allowed.
        GlobalConfiguration.sIsBetaMode = true;
        GlobalConfiguration.sIsShowDeveloperOption = true;
        GlobalConfiguration.sIsShowAutoTest = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowSettings.setCanDrawOverlays(true);

        try {
            DeveloperOptionActivity from = Robolectric.setupActivity(DeveloperOptionActivity.class);
            AutoTestLowPowerWakeUpAndDormancyConfigInfo config = new AutoTestLowPowerWakeUpAndDormancyConfigInfo();
            config.did = DEVICE_ID;
            config.loginTimes = 1;
            assertEquals(AutoTestManager.AUTO_TEST_RESULT_OK, AutoTestManager.getInstance().startAutoTest(from, config));
            Intent home = shadowOf(app).getNextStartedActivity();
            assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
            Robolectric.buildActivity(HomePageActivity.class, home).setup();

            File dir = new File(GlobalDefines.getAutoTestDir());
            long end = System.currentTimeMillis() + 40_000;
            do {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            } while ((AutoTestManager.getInstance().isTesting() || dir.list().length == 0) && System.currentTimeMillis() < end);

            File[] reports = dir.listFiles((d, name) -> name.endsWith(".xlsx"));
            assertEquals(1, reports.length);
            Sheet sheet = Workbook.getWorkbook(reports[0]).getSheet(0);
            assertEquals("测试总数：[1]", sheet.getCell(0, 2).getContents());
            assertEquals("测试通过率：[100.0]", sheet.getCell(0, 3).getContents());
            assertEquals("登录结果", sheet.getCell(2, 9).getContents());
            assertEquals("成功", sheet.getCell(2, 10).getContents());
            assertEquals("256", sheet.getCell(4, 10).getContents());
            assertTrue(from.isFinishing());
        } finally {
            DeviceManager.getInstance().deleteLanDevice(DEVICE_ID);
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }
}
