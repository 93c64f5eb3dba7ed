/*
 * Checks the logging path: LogUtils writing to logcat and to a logs.csv file, the Cls event and
 * monitor loggers, and the app start that fetches the ad log config. Records are read back from
 * logcat as text, where clsRecords lists the "CLS" messages in the order they were logged and
 * burnedId takes the numeric id out of one of them. The third test changes global flags, the
 * MYAdsManager instance and the app preferences, and restores them all in its finally block.
 */
package com.belvirex.sdk.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import com.belvirex.androidmysdk.BaseApplication;
import com.belvirex.androidmysdk.cls.ClsEventLogManager;
import com.belvirex.androidmysdk.cls.Configs;
import com.belvirex.androidmysdk.cls.MainEventClsLogger;
import com.belvirex.androidmysdk.cls.MainMonitorClsLogger;
import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.cls.AdsClsLogger;
import com.belvirex.myads.utils.NetWorkUtil;
import com.belvirex.myads.utils.SharedPrefsManager;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.NetSdkEndpoints;
import standin.StandIns;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** Job 44: LogUtils to the console and its CSV file, and the CLS event and monitor loggers. */
@RunWith(RobolectricTestRunner.class)
public class LogSdkTest {

    private static List<String> clsRecords() {
        return ShadowLog.getLogsForTag("CLS").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static int burnedId(String record) {
        // The id must sit between two other fields, since the pattern needs a comma on both sides.
        // For example, "…, id=41, …" yields 41. A record without a match fails the test and shows
        // the record.
        Matcher matcher = Pattern.compile(", id=(\\d+),").matcher(record);
        assertTrue(record, matcher.find());
        return Integer.parseInt(matcher.group(1));
    }

    @Test
    public void logsToTheConsoleAndToTheCsvFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getExternalCacheDir(), "log");
        // Logging is enabled and the CSV file goes to a "log" folder in the external cache; the
        // test later reads logs.csv from that folder.
        LogUtils.init(app, true, dir.getPath());
        LogUtils.i("Net", "config loaded");
        // After setEnable(false) the next message must reach neither the file nor the console
        // output checked below.
        LogUtils.setEnable(false);
        LogUtils.i("Net", "not logged");

        String csv = new String(Files.readAllBytes(new File(dir, "logs.csv").toPath()), StandardCharsets.UTF_8);
        // The file shows the tag as "MYSDKNet", so the logger adds the "MYSDK" prefix to the "Net"
        // tag passed in.
        assertTrue(csv, csv.contains("MYSDKNet") && csv.contains("config loaded"));
        assertTrue(csv, !csv.contains("not logged"));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("config loaded")));
    }

    @Test
    public void reportsEventsAndMonitorsThroughCls() {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApplication(app);
        ClsEventLogManager.initialize("user-1", "card-1", "bjjl");
        ClsEventLogManager.ClientLogConfig monitor = new ClsEventLogManager.ClientLogConfig("topic-m", "cls.example", "ak", "sk");
        ClsEventLogManager.ClientLogConfig burned = new ClsEventLogManager.ClientLogConfig("topic-b", "cls.example", "ak", "sk");
        // The assertions show that events go to the second config's topic ("topic-b") and monitor
        // records to the first one's ("topic-m").
        ClsEventLogManager.setMainConfig(new Configs(monitor, burned));

        // Registered before the monitor record, which the assertion below expects to carry a
        // network_model field.
        NetWorkUtil.registerNetWorkChange(app);
        MainEventClsLogger.reportEvent(MainEventClsLogger.EVENT_TYPE_CLICK_2, "ev-7", "home");
        MainEventClsLogger.reportEvent(MainEventClsLogger.EVENT_TYPE_VISIT_0, "ev-8", "home");
        MainMonitorClsLogger.monitor("s1", "http_req", "getAppConfig").errorCode("E_000_001").create();

        List<String> records = clsRecords();
        // Exactly three records are expected: the two events and one monitor, in the order they
        // were reported.
        assertEquals(records.toString(), 3, records.size());
        assertTrue(records.get(0), records.get(0).startsWith("topic=topic-b") && records.get(0).contains("event_id=ev-7")
                && records.get(0).contains("user_id=user-1"));
        // Each event of a tag takes the next id
        assertEquals(burnedId(records.get(0)) + 1, burnedId(records.get(1)));
        assertTrue(records.get(2), records.get(2).startsWith("topic=topic-m") && records.get(2).contains("error_code=E_000_001")
                && records.get(2).contains("network_model="));
    }

    @Test
    public void theAppStartFetchesTheAdLogConfigAndAdEventsGoToItsTopic() throws Exception {
        StandIns.start();
        BJJLApplication app = (BJJLApplication) RuntimeEnvironment.getApplication();
        SharedPreferences sp = SPUtil.getAppSharePreferences(app);
        boolean needAdSdk = GlobalDefines.sNeedInitBelviRexAdSdk;
        boolean needJPush = GlobalDefines.sNeedInitJPush;
        boolean accepted = GlobalDefines.isAccepted;
        // A new process: the ad SDK starts once, with the user's consent given earlier.
        MYAdsManager.instance = null;
        // Storing the current version code under this key counts as consent, so onCreate goes on
        // to the ad SDK start.
        sp.edit().putInt("VERSION_CODE_USER_AGREEMENT", GlobalDefines.mVersionCode).commit();
        try {
            app.onCreate();
            long end = System.currentTimeMillis() + 20000;
            // Waits up to 20 s of real time, idling the main looper, until the fetched ad log
            // config has been saved.
            while (SharedPrefsManager.getString("log_config_ad", "").isEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue(SharedPrefsManager.getString("log_config_ad", "").contains(NetSdkEndpoints.CLS_ENDPOINT));

            AdsClsLogger.reportEvent(AdsClsLogger.EVENT_TYPE_CLICK_2, "ev-9", "splash");
            List<String> records = clsRecords();
            // The ad event must be sent to the topic from the fetched config, with its event id
            // and page.
            assertTrue(records.toString(), records.stream().anyMatch(r -> r.startsWith("topic=" + NetSdkEndpoints.CLS_ADX_TOPIC)
                    && r.contains("event_id=ev-9") && r.contains("spm_b=splash")));
        } finally {
            MYAdsManager.instance = null;
            sp.edit().clear().commit();
            // The preferences were just cleared, so refreshing user data drops the consent and
            // login this test set up.
            GlobalDefines.refreshUserData(app);
            GlobalDefines.isAccepted = accepted;
            GlobalDefines.sNeedInitBelviRexAdSdk = needAdSdk;
            GlobalDefines.sNeedInitJPush = needJPush;
        }
    }
}
