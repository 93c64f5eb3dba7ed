package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.UpdateProgressDialog;
import com.ralnoto.bjjl.json.UCloudRecFileJsonParse;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.updata.DownloadIntentService;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.ObserverHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.ApiData;
import standin.StandIns;

/**
 * Jobs 8, 11, 12 and 14 through BaseActivity as its screens use it, against the stand-in
 * servers: each test logs an account in at the stand-in and opens an app screen. Job 8 stores to
 * the device database, job 14 also to mosquitto.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityJobsTest {
    private ApiData.Account account;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Before
    public void logIn() throws Exception {
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        // The home page opens the device database at the program's start.
        DatabaseManager.InitDataBase(RuntimeEnvironment.getApplication());
        ApiData.clear();
        account = ApiData.addAccount("user@example.com", "secret");
        account.token = ApiData.newToken();
        GlobalDefines.sAPPMode = 1;
        GlobalDefines.sLoginUserId = account.id;
        GlobalDefines.sAccessToken = account.token;
    }

    /**
     * Lets the screen's answers still on their way arrive in this test: one left for the main
     * looper would run in the next test's start, before its application exists.
     */
    @After
    public void settle() throws InterruptedException {
        OkHttpUtil.client().dispatcher().cancelAll();
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Runs the main looper, its clock with it, until the probe answers (network answers arrive on other threads). */
    private static <T> T await(Supplier<T> probe) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            T value = probe.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer in 10 s");
    }

    private static String started(android.app.Activity activity) throws InterruptedException {
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        return next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    /** Job 8: a 401 from the API asks to log in again, and either answer logs out into the login screen. */
    @Test
    public void a401FromTheApiLogsOutIntoTheLoginScreen() throws Exception {
        GlobalDefines.sAccessToken = "expired";
        MyMessageActivity activity = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        ConfirmAndCancelDialog dialog = await(() -> (ConfirmAndCancelDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("ConfirmAndCancelDialog"));
        dialog.requireDialog().findViewById(R.id.tv_confirm).performClick();

        assertEquals(LoginActivity.class.getName(), started(activity));
        assertEquals(0, GlobalDefines.sAPPMode);
        assertEquals("", GlobalDefines.sAccessToken);
        assertEquals("", SPUtil.getAppSharePreferences(activity).getString("login_user_accesstoken", null));
    }

    /** Job 8: the home page trades a live token for the one the account server renews, and keeps it. */
    @Test
    public void theHomePageRenewsALiveToken() throws Exception {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().putInt("app_mode", 1)
                .putInt("login_user_id", account.id).putString("login_user_accesstoken", account.token).commit();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        String old = GlobalDefines.sAccessToken;
        home.startRenewUserToken(old);

        // the page may renew on its own start too: the token kept is the last one the server gave,
        // in memory first and in the preferences just after (both on the network thread)
        await(() -> !old.equals(GlobalDefines.sAccessToken) && account.token.equals(GlobalDefines.sAccessToken)
                && account.token.equals(SPUtil.getAppSharePreferences(home).getString("login_user_accesstoken", null)));
    }

    /** Job 12: the IM entry of a device asks the server for a chat link and opens it in the IM page. */
    @Test
    public void theImEntryOpensThePageTheServerLinks() throws Exception {
        ApiData.addDevice(30001234, account.id);
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        activity.onImClick(0, "30001234");

        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(H5ImActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("LINK"), next.getStringExtra("LINK")
                .startsWith("https://im.service.example/chat?uid=" + account.id + "&session="));
        assertTrue(next.getStringExtra("LINK").endsWith("&did=30001234"));
    }

    /**
     * Job 14: the MQTT check connects the account's devices' broker through MqttHelper; the status
     * server's answer and a later offline message set the state the device list reads. The blank
     * device prefix of this checkout keeps the broker's own online/offline topics from the app, so
     * the status query and the message carry the client IDs the code parses ("dev" + device ID).
     */
    @Test
    public void devicesOnlineStateFollowsTheStatusServerAndOfflineMessages() throws Exception {
        ApiData.Device on = ApiData.addDevice(30001111, account.id);
        ApiData.Device off = ApiData.addDevice(30002222, account.id);
        off.online = false;
        off.onlineChangeTime -= 3600;
        List<DeviceInfo> devices = new ArrayList<>();
        for (ApiData.Device d : Arrays.asList(on, off)) {
            DeviceInfo device = new DeviceInfo(-1, d.id, "cam", "192.168.1.1", 8800, d.username, d.password, "",
                    d.id + ".camhost.example", Defines.SERVER_SAVE_TYPE_ADD);
            device.setPver(5);
            device.setMqsl("mqtt.example:8443");
            devices.add(device);
        }
        DatabaseManager.AddServerInfoList(devices);

        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        activity.checkIsNeedMQ();
        try {
            await(() -> MqttHelper.initiated().isConnected(0));
            ((BJJLApplication) activity.getApplication()).updateMqDeviceOnlineStateFromHttp(
                    Arrays.asList("dev30001111", "dev30002222"), account.id);
            await(() -> onlineState(30001111) == 102 && onlineState(30002222) == 100);
            ObserverHelper.getDefault().post(4, new JSONObject().put("clientid", "dev30001111")
                    .put("disconnected_at", System.currentTimeMillis()).toString());
            await(() -> onlineState(30001111) == 100);
        } finally {
            MqttHelper.initiated().close(0, true);
            MqttHelper.initiated().setMqttHelperInterface(null);
        }
    }

    /**
     * Job 14: a screen the user leaves and comes back to, then closes, takes no more MQTT
     * messages: none is kept for a later screen to handle once more.
     */
    @Test
    public void aClosedScreenTakesNoMoreMessages() throws Exception {
        ObserverHelper.getDefault().clear();
        ActivityController<AuthorizeActivity> screen = Robolectric.buildActivity(AuthorizeActivity.class).setup();
        screen.pause().stop().start().resume();
        screen.get().finish();
        screen.pause().stop().destroy();

        ObserverHelper.getDefault().post(4, new JSONObject().put("clientid", "dev30001111")
                .put("disconnected_at", System.currentTimeMillis()).toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ObserverHelper.getDefault().getObserverInfo());
    }

    /**
     * Job 38: when the billing host answers the share link of a cloud recording with an empty
     * body (a gateway's error), the loading closes and the user is told.
     */
    @Test
    public void anEmptyShareLinkAnswerClosesTheLoading() throws Exception {
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        gateway.start();
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        System.setProperty("bjjl.server", "http://127.0.0.1:" + gateway.getAddress().getPort());
        try {
            UCloudRecFileJsonParse.DataBean recording = new Gson().fromJson(new JSONObject().put("device_id", 30001234)
                    .put("date", "2026-12-17").put("time", "10:00:00").put("rec_time_length", 60).toString(),
                    UCloudRecFileJsonParse.DataBean.class);
            activity.getUCloudRecFileShareLink(new UCloudRecFileInfo(recording), null);
            assertTrue(activity.loadingDialog.get().isShowing());
            await(() -> !activity.loadingDialog.get().isShowing());
            assertEquals(activity.getString(R.string.str_no_network), ShadowToast.getTextOfLatestToast());
        } finally {
            StandIns.start();
            gateway.stop(0);
        }
    }

    private static int onlineState(int deviceId) {
        return DatabaseManager.getMqDeviceOnlineStatus().stream().filter(d -> d.getnDevID() == deviceId)
                .findFirst().get().getnOnLineStat();
    }

    /**
     * Job 11: with a newer release at the update server, the package downloads through the update
     * service with its progress shown, and the installer is asked to install it.
     */
    @Test
    public void anUpdateDownloadsWithProgressAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[200_000];
        new java.util.Random(11).nextBytes(apk);
        ApiData.Release release = ApiData.addRelease("99.0.0", apk);
        // what the home page's update check keeps of the server's answer
        CompletableFuture<String> answer = new CompletableFuture<>();
        OkHttpUtil.checkAppUpdate(RuntimeEnvironment.getApplication(), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                answer.completeExceptionally(e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                answer.complete(response.body().string());
            }
        });
        JSONObject data = new JSONObject(answer.get(10, TimeUnit.SECONDS)).getJSONObject("data");
        RuntimeEnvironment.getApplication().getSharedPreferences("v380.updata", 0).edit()
                .putString("url", data.getString("url")).putString("pack_hash", data.getString("packHash"))
                .putInt("size", data.getInt("size")).putString("ver_Name", data.getString("name")).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_MEDIA_VIDEO);
        ServiceController<DownloadIntentService> service = Robolectric.buildService(DownloadIntentService.class).create();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), DownloadIntentService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(name,
                service.get().onBind(new Intent()));

        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class).setup().get();
        activity.startDownloadAppService(false, false);
        shadowOf(Looper.getMainLooper()).idle();
        UpdateProgressDialog progress = (UpdateProgressDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("UpdateProgressDialog");
        assertNotNull(progress);
        assertEquals(DownloadIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 1);

        Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        java.io.File file = new java.io.File(GlobalDefines.getUpdatePath(activity) + release.packHash + ".apk");
        assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(file.toPath())));
        assertFalse(progress.isAdded());
        // the installer stays in front: the app's check for its return ends with the test
        activity.mInstallTimer.cancel();
    }
}
