/*
 * Drives the HTTP SDK end to end under Robolectric. Each test first calls initialize to configure
 * the INetworkService singleton, then starts requests through RequestUtils, UploadUtils,
 * DownloadUtils or RxRequestUtils, and records every listener callback as a string in the shared
 * events list. awaitEvents lets those callbacks arrive by draining the main looper and sleeping in
 * turns. setUp must run first: it starts StandIns and prepares BaseApplication and the
 * SharedPrefsManager preferences that initialize and the backup-host test rely on. Assertions then
 * read the state the SDK keeps in its singletons, such as the network info, the main Retrofit base
 * URL, the encrypt flag and the main server URL.
 */
package com.belvirex.sdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import androidx.activity.ComponentActivity;

import com.belvirex.androidmysdk.BaseApplication;
import com.belvirex.myads.utils.SharedPrefsManager;
import com.belvirex.sdk.http.api.ServerApiService;
import com.belvirex.sdk.http.bean.ExternalServerUrls;
import com.belvirex.sdk.http.bean.GetServerUrlParams;
import com.belvirex.sdk.http.bean.ServerConfig;
import com.belvirex.sdk.http.listener.DownloadListener;
import com.belvirex.sdk.http.listener.RequestListener;
import com.belvirex.sdk.http.listener.UploadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import standin.NetSdkEndpoints;
import standin.StandInServer;
import standin.StandIns;

/** Job 43: the HTTP SDK through its interceptors against the stand-in main server. */
@RunWith(RobolectricTestRunner.class)
public class HttpSdkTest {
    private static final String MAIN = "https://qadubboapi.adcloud.example";
    /**
     * Thread-safe, because the test thread reads the list's size and contents while the SDK's
     * callbacks append to it; each entry is one callback rendered as text.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The instance is discarded and only constructed for its effect; the first test later
        // reads BaseApplication.Companion.getConfigNetworkInfo().
        new BaseApplication(app);
        SharedPrefsManager.initialize(app, "belvirex_mysdk");
    }

    private void initialize(ExternalServerUrls external) {
        // Every test configures the same singleton again, so settings left by an earlier test are
        // replaced. Only the ExternalServerUrls argument varies, and the backup-host test passes
        // null so that the saved setting decides the main URL.
        INetworkService.Companion.getInstance().initialize(app, false, 15L, false, null, external);
    }

    private void awaitEvents(int count) throws InterruptedException {
        // Runs at most 1000 rounds of looper idling plus a 10 ms sleep, then returns without
        // failing, leaving the caller's assertions to report what arrived. For example,
        // awaitEvents(2) returns as soon as two callbacks have been recorded.
        for (int i = 0; i < 1000 && events.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private RequestListener<ServerConfig> recorder() {
        return new RequestListener<ServerConfig>() {
            @Override
            public void onSuccess(ServerConfig data) {
                // A success is recorded together with the service URL from the returned config, so
                // assertions can tell which host answered.
                events.add("success " + data.getServerInfo().getServiceUrl());
            }

            @Override
            public void onError(String errorCode, String message, Throwable throwable) {
                events.add("error " + errorCode);
            }

            @Override
            public void onLoading(boolean loading) {
            }
        };
    }

    @Test
    public void fetchesTheAppConfigAndMapsBusinessErrors() throws Exception {
        initialize(new ExternalServerUrls(MAIN, "https://ad.adcloud.example", "", false));
        // Two requests differ only in device id: "dev-1" here and an empty id below. The test
        // expects one success and one E_000_001 error, and it checks with contains because the two
        // answers may arrive in either order.
        RequestUtils.getServerUrl(null, new GetServerUrlParams(Collections.singletonMap("seqno", "1"), "dev-1"), recorder());
        RequestUtils.getServerUrl(null, new GetServerUrlParams(Collections.singletonMap("seqno", "2"), ""), recorder());
        awaitEvents(2);

        assertTrue(events.toString(), events.contains("success " + MAIN));
        assertTrue(events.toString(), events.contains("error E_000_001"));
        // The network IP and the base URL below show that the success also updated the SDK's
        // global state. Retrofit's base URL adds the trailing slash for the root path.
        assertEquals("127.0.0.1", BaseApplication.Companion.getConfigNetworkInfo().getNetworkIp());
        assertEquals(MAIN + "/", RetrofitManager.INSTANCE.getMainRetrofit().baseUrl().toString());
    }

    /** The follow-up requests a caller starts on success already go as the new config says: this server takes them plain. */
    @Test
    public void theNewConfigHoldsWhenTheCallerHearsOfIt() throws Exception {
        initialize(new ExternalServerUrls(MAIN, "https://ad.adcloud.example", "", false));
        RequestUtils.getServerUrl(null, new GetServerUrlParams(Collections.singletonMap("seqno", "4"), "dev-3"), new RequestListener<ServerConfig>() {
            @Override
            public void onSuccess(ServerConfig data) {
                // The flag is read inside onSuccess, so the assertion proves the new config was
                // already applied when the listener ran. The exact "[encrypt false]" also rules
                // out any error event.
                events.add("encrypt " + INetworkService.Companion.getInstance().getHttpEncrypt());
            }

            @Override
            public void onError(String errorCode, String message, Throwable throwable) {
                events.add("error " + errorCode);
            }

            @Override
            public void onLoading(boolean loading) {
            }
        });
        awaitEvents(1);

        assertEquals("[encrypt false]", events.toString());
    }

    @Test
    public void uploadsAndDownloadsWithProgress() throws Exception {
        initialize(new ExternalServerUrls(MAIN, "https://ad.adcloud.example", "", false));
        byte[] content = new byte[20000];
        // The fixed seed 7 makes the 20000 bytes the same on every run; the last assertion
        // compares the downloaded file with them byte for byte.
        new Random(7).nextBytes(content);
        File source = new File(app.getCacheDir(), "up.bin");
        Files.write(source.toPath(), content);
        File target = new File(app.getCacheDir(), "down.bin");
        // Upload and download use the same URL, and the final assertion expects the download to
        // return exactly the uploaded bytes.
        String url = MAIN + "/files/up.bin";

        UploadUtils.uploadFile(url, source.getPath(), new UploadListener() {
            @Override
            public void onProgress(int progress) {
                events.add("up " + progress);
            }

            @Override
            public void onSuccess() {
                events.add("uploaded");
            }

            @Override
            public void onError(Throwable throwable) {
                events.add("error " + throwable);
            }
        });
        // Each awaitEvents waits for one more event, so the loop keeps waiting while progress
        // events come in and stops when "uploaded" appears or after 1000 rounds.
        for (int i = 0; i < 1000 && !events.contains("uploaded"); i++) {
            awaitEvents(events.size() + 1);
        }
        assertTrue(events.toString(), events.contains("up 100") && events.contains("uploaded"));

        DownloadUtils.downloadFile(url, target.getPath(), new DownloadListener() {
            @Override
            public void onProgress(int progress) {
                events.add("down " + progress);
            }

            @Override
            public void onSuccess(File file) {
                events.add("downloaded " + file.getName());
            }

            @Override
            public void onError(Throwable throwable) {
                events.add("error " + throwable);
            }
        });
        for (int i = 0; i < 1000 && !events.contains("downloaded down.bin"); i++) {
            awaitEvents(events.size() + 1);
        }
        assertTrue(events.toString(), events.contains("down 100") && events.contains("downloaded down.bin"));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void switchesToTheBackupHostWhenTheMainHostIsDown() throws Exception {
        // The setting a previous run saved: the main host with one backup
        app.getSharedPreferences("belvirex_mysdk", Context.MODE_PRIVATE).edit().putString("global_setting_prd",
                "{\"server_urls\":{\"api_qa_service\":{\"url\":\"https://main-a.adcloud.example\"},"
                        + "\"api_ad_center\":{\"url\":\"https://ad-a.adcloud.example\"},"
                        + "\"api_netty_server\":{\"url\":\"https://netty-a.adcloud.example\"},"
                        + "\"backupConfig\":{\"mainService\":[\"main-b.adcloud.example\"]}}}").commit();
        // Marks main-a as unreachable for this test only; the finally block brings it back so
        // later tests find it up.
        NetSdkEndpoints.setHostDown("main-a.adcloud.example", true);
        try {
            initialize(null);
            // Right after initialize the saved main host is still in use even though it is down;
            // the switch happens only once a request fails against it.
            assertEquals("https://main-a.adcloud.example", INetworkService.Companion.getInstance().getMainServerUrl());

            RequestUtils.getServerUrl(null, new GetServerUrlParams(Collections.singletonMap("seqno", "3"), "dev-2"), recorder());
            awaitEvents(1);

            // The exact one-element list shows the request succeeded on main-b, the only host
            // listed under mainService, with no error reported first.
            assertEquals("[success https://main-b.adcloud.example]", events.toString());
            assertEquals("https://main-b.adcloud.example", INetworkService.Companion.getInstance().getMainServerUrl());
            // The switch is written back into the same "global_setting_prd" entry, which is why
            // the next initialize below starts on main-b.
            assertTrue(app.getSharedPreferences("belvirex_mysdk", Context.MODE_PRIVATE)
                    .getString("global_setting_prd", "").contains("\"url\":\"https://main-b.adcloud.example\""));

            // The next start reads the setting saved by the switch
            initialize(null);
            assertEquals("https://main-b.adcloud.example", INetworkService.Companion.getInstance().getMainServerUrl());
        } finally {
            NetSdkEndpoints.setHostDown("main-a.adcloud.example", false);
        }
    }

    @Test
    public void takesAPlainTextAnswerAsASuccess() throws Exception {
        // This server answers requests under /notes/ with status 200 and the plain text body "OK",
        // which is not JSON.
        StandInServer.start().on("/notes/", call -> new StandInServer.Reply(200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8)));
        initialize(new ExternalServerUrls(MAIN, "https://ad.adcloud.example", "", false));
        RequestBody note = RequestBody.create("{\"note\":\"hello\"}", MediaType.get("application/json; charset=utf-8"));
        // The JSON body is posted to a full URL through the main API; "[success]" shows that a
        // non-JSON answer still reaches onSuccess rather than onError.
        RxRequestUtils.request(RequestUtils.createMainApi(ServerApiService.class).uploadFile(MAIN + "/notes/1", note),
                new RequestListener<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody data) {
                        events.add("success");
                    }

                    @Override
                    public void onError(String errorCode, String message, Throwable throwable) {
                        events.add("error " + throwable);
                    }

                    @Override
                    public void onLoading(boolean loading) {
                    }
                });
        awaitEvents(1);

        assertEquals("[success]", events.toString());
    }

    @Test
    public void disposesARequestMadeOffTheMainThreadWithItsScreen() throws Exception {
        ActivityController<ComponentActivity> screen = Robolectric.buildActivity(ComponentActivity.class).setup();
        Disposable[] request = new Disposable[1];
        // The request is made off the main thread and bound to the screen, with Observable.never()
        // so it can only end by being disposed, and with no listener.
        Thread worker = new Thread(() -> request[0] = RxRequestUtils.request(screen.get(), Observable.never(), null));
        worker.start();
        worker.join();
        // After the worker ends, idling the main looper lets any binding posted to the main thread
        // take effect before the first check.
        ShadowLooper.idleMainLooper();
        assertFalse(request[0].isDisposed());

        screen.destroy();
        // Only the screen's destruction can have disposed the request, since the source never
        // completes.
        assertTrue(request[0].isDisposed());
    }
}
