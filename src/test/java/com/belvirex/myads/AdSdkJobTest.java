package com.belvirex.myads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belvirex.myads.adapter.AdsAdapterFactory;
import com.belvirex.myads.bean.AdSize;
import com.belvirex.myads.bean.MyAdResult;
import com.belvirex.myads.listener.MyAdStartListener;
import com.belvirex.myads.listener.MyAdsAdListener;
import com.belvirex.myads.manager.AdStateManager;
import com.ralnoto.bjjl.JobTestSupport;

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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdEndpoints;
import standin.StandIns;

/**
 * Jobs 3, 4 and 42: the ad SDK, as the launch, home and device list screens call it, bids the
 * Baidu and Kuaishou stand-ins and the ad server against each other and shows the winner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdSdkJobTest {
    private final List<String> events = new ArrayList<>();
    private AppCompatActivity activity;
    private FrameLayout container;
    private MYAdsManager manager;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        AdEndpoints.REPORTS.clear();
        MYAdsManager.instance = null;
        AdStateManager.resetInstance();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container, new ViewGroup.LayoutParams(1080, 1920));
        // As BJJLApplication.initBelviRexAdSdk does.
        MyAdConfig.getInstance().setUserId("42").setPackageName(activity.getPackageName()).setVersionName("1.3.20")
                .setAppId("YOUR_AD_APP_ID").setMillisInFuture(5000).setGlobalAdsWaitTime(5000).setLogOpen(false);
        manager = MYAdsManager.getInstance();
        assertEquals(0, manager.init((Application) RuntimeEnvironment.getApplication(),
                "YOUR_AD_APP_ID", "YOUR_AD_ID_1", "42", "YOUR_AD_ID_2", "YOUR_AD_ID_3"));
    }

    @After
    public void tearDown() {
        AdEndpoints.PLACEMENTS.put("1001", 450.0);
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + events);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private boolean reported(String path, String text) {
        synchronized (AdEndpoints.REPORTS) {
            return AdEndpoints.REPORTS.stream().anyMatch(r -> r.startsWith(path) && r.contains(text));
        }
    }

    private MyAdsAdListener listener(String name) {
        return new MyAdsAdListener() {
            @Override public void onAdSkip(String positionId) { events.add(name + ":skip"); }
            @Override public void onAdClick(String positionId) { events.add(name + ":click"); }
            @Override public void onAdFinished(String positionId, int finishType) { events.add(name + ":finished" + finishType); }
            @Override public void onLoadAdSuccess(int adType, String positionId) { events.add(name + ":loaded" + adType); }
            @Override public void onRenderAdSuccess(int adType, String positionId) { events.add(name + ":rendered" + adType); }
            @Override public void onLoadAdFailed(String positionId, MyAdResult result) { events.add(name + ":failed" + result.getCode()); }
            @Override public void onStartLoadAd(String positionId) { events.add(name + ":start"); }
            @Override public void onAdExposed(String positionId) { events.add(name + ":exposed"); }
            @Override public void unKnownError(String message) { events.add(name + ":error"); }
        };
    }

    /** As the app's start listeners do: load once the SDK has started. */
    private MyAdStartListener loadOnStart(String name) {
        return new MyAdStartListener() {
            @Override public void adStartSuccess() {
                events.add(name + ":started");
                manager.loadAd();
            }

            @Override public void adStartFail(String error) { events.add(name + ":startFailed"); }
        };
    }

    /** Job 3: the launch screen's splash. */
    @Test
    public void launchSplashShowsTheHighestBidAndEndsAfterItsTime() throws Exception {
        manager.startWithAdType(activity, loadOnStart("splash"), listener("splash"), 5, null);
        waitFor(() -> events.contains("splash:rendered5"));
        AdStateManager state = AdStateManager.getInstance();
        // Kuaishou bids 450, Baidu 320 and the server's API source 380.
        assertEquals(450.0, state.getAdsMap(5).get("YOUR_AD_ID_1-ks").getPrice(), 0.001);
        assertEquals(320.0, state.getAdsMap(5).get("YOUR_AD_ID_1-bd").getPrice(), 0.001);
        assertEquals(380.0, state.getMaxApiPriceForAdType(5), 0.001);

        manager.showSplashAd(container, new FrameLayout(activity));
        waitFor(() -> events.contains("splash:exposed"));
        assertEquals(0, state.getAdsMap(5).get("YOUR_AD_ID_1-ks").getBiddingResult());
        waitFor(() -> reported("/ad/ssp/track/bidding", "\"winSourceId\":\"YOUR_AD_ID_1-ks\""));
        waitFor(() -> reported("/ad/ssp/track/impress", "YOUR_AD_ID_1-ks"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor(() -> events.contains("splash:finished2"));
    }

    /** Job 3: an Octopus splash that bids highest is loaded and shown. */
    @Test
    public void launchSplashLoadsAndShowsAnOctopusBid() throws Exception {
        AdEndpoints.Source octopus = new AdEndpoints.Source("YOUR_AD_ID_1-oc", 5, "OctopusMobile", "oc-app", "oc-splash", 0);
        AdEndpoints.POSITIONS.get("YOUR_AD_ID_1").sources.add(octopus);
        AdEndpoints.PLACEMENTS.put("oc-splash", 500.0);
        try {
            manager.startWithAdType(activity, loadOnStart("splash"), listener("splash"), 5, null);
            waitFor(() -> events.contains("splash:rendered5"));
            assertTrue(AdStateManager.getInstance().getAdsMap(5).get("YOUR_AD_ID_1-oc").getLoadAdsSuccess());

            manager.showSplashAd(container, new FrameLayout(activity));
            waitFor(() -> reported("/ad/ssp/track/bidding", "\"winSourceId\":\"YOUR_AD_ID_1-oc\""));
            waitFor(() -> events.contains("splash:exposed"));
        } finally {
            AdEndpoints.POSITIONS.get("YOUR_AD_ID_1").sources.remove(octopus);
            AdEndpoints.PLACEMENTS.remove("oc-splash");
        }
    }

    /** Job 4: the home screen's interstitial, then the device list's feed ad. */
    @Test
    public void homeInterstitialAndDeviceListFeedShowTheirBestBids() throws Exception {
        manager.startWithAdType(activity, loadOnStart("inter"), listener("inter"), 4, null);
        waitFor(() -> events.contains("inter:rendered4"));
        manager.showInterstitialAd();
        waitFor(() -> events.contains("inter:exposed"));
        // Baidu's 260 beats Kuaishou's 210 and the server's 150.
        assertEquals(0, AdStateManager.getInstance().getAdsMap(4).get("YOUR_AD_ID_3-bd").getBiddingResult());

        FrameLayout feed = new FrameLayout(activity);
        container.addView(feed);
        manager.startWithAdType(activity, loadOnStart("feed"), listener("feed"), 1, new AdSize(1080, 400));
        // A feed request waits a second for a splash or interstitial to go first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> events.contains("feed:rendered1"));
        manager.showFeedAd(feed);
        waitFor(() -> events.contains("feed:exposed"));
        assertTrue(feed.getChildCount() > 0);
    }

    /** Job 42: one full-screen ad at a time, the server's ad wins over a lower bid and ends by its countdown, destroy ends the SDK. */
    @Test
    public void oneFullScreenAdAtATimeServerAdWinsOverLowerBidsAndDestroyEnds() throws Exception {
        // init registered each network whose SDK the app carries (YouLiangHui and QuMeng name none).
        assertEquals(new HashSet<>(Arrays.asList("BaiDuLianMeng", "KuaiShou", "SHANGHAILINGYE", "TakuADX", "Ubix", "OctopusMobile")),
                AdsAdapterFactory.managers.keySet());
        assertEquals(AdsAdapterFactory.managers.keySet(), AdsAdapterFactory.loadAdapters.keySet());
        AdEndpoints.PLACEMENTS.remove("1001");
        manager.startWithAdType(activity, loadOnStart("splash"), listener("splash"), 5, null);
        manager.startWithAdType(activity, loadOnStart("inter"), listener("inter"), 4, null);
        assertTrue(events.contains("inter:startFailed"));

        waitFor(() -> events.contains("splash:rendered5"));
        manager.showSplashAd(container, new FrameLayout(activity));
        // Kuaishou did not fill, so the server's 380 beats Baidu's 320, and its picture shows.
        waitFor(() -> reported("/ad/ssp/track/bidding", "\"winSourceId\":\"splash-api\""));
        waitFor(() -> events.contains("splash:exposed"));
        // Its skip text counts down each second, and at the end of its time the ad ends itself.
        TextView time = container.findViewById(R.id.tx_time);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3" + activity.getString(R.string.skip), time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> events.contains("splash:finished3"));

        manager.destroy();
        manager.startWithAdType(activity, loadOnStart("again"), listener("again"), 5, null);
        assertTrue(events.contains("again:startFailed"));
    }

    /** Job 3: a splash whose only source is the server's own ad fails, not loads, once the server has no ad for it. */
    @Test
    public void launchSplashFailsWhenTheServerHasNoAdForItsOnlySource() throws Exception {
        List<AdEndpoints.Source> sources = AdEndpoints.POSITIONS.get("YOUR_AD_ID_1").sources;
        List<AdEndpoints.Source> all = new ArrayList<>(sources);
        sources.removeIf(s -> s.sourceType != 1);
        try {
            manager.startWithAdType(activity, loadOnStart("splash"), listener("splash"), 5, null);
            waitFor(() -> events.contains("splash:rendered5"));
            manager.showSplashAd(container, new FrameLayout(activity));
            waitFor(() -> events.contains("splash:exposed"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            waitFor(() -> events.contains("splash:finished3"));

            // The server withdraws its ad; the app still holds the position's config from the first launch.
            sources.clear();
            manager.startWithAdType(activity, loadOnStart("again"), listener("again"), 5, null);
            waitFor(() -> events.contains("again:failed-98"));
            assertFalse(events.contains("again:rendered5"));
        } finally {
            sources.clear();
            sources.addAll(all);
        }
    }

    /** Job 42: the app's init after destroy brings the SDK back, and the launch splash loads again. */
    @Test
    public void initAfterDestroyLoadsTheLaunchSplashAgain() throws Exception {
        manager.destroy();
        assertEquals(0, manager.init((Application) RuntimeEnvironment.getApplication(),
                "YOUR_AD_APP_ID", "YOUR_AD_ID_1", "42", "YOUR_AD_ID_2", "YOUR_AD_ID_3"));
        manager.startWithAdType(activity, loadOnStart("splash"), listener("splash"), 5, null);
        waitFor(() -> events.contains("splash:rendered5"));
        manager.showSplashAd(container, new FrameLayout(activity));
        waitFor(() -> events.contains("splash:exposed"));
    }
}
