/*
 * Exercises live playback and cloud recordings end to end in a Robolectric sandbox with native
 * graphics. logIn calls StandIns.start, registers a camera reachable on the LAN and logs in to it,
 * and the first test uses that handle. That test plays the SD stream, records to a file, takes a
 * screenshot and stops. It then downloads a record file held by the camera, once by a stored id
 * and once by a missing one. The second test signs an account in through the screens and opens the
 * cloud tab, its catalogue and both player activities, where it seeks and shares. closeCamera
 * unregisters and closes the camera and restores the bjjl.server property.
 */
package com.ralnoto.sdk.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.CloudTestSupport;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.UCloudRecCatalogActivity;
import com.ralnoto.bjjl.activities.UCloudRecNormalPlayerActivity;
import com.ralnoto.bjjl.activities.UCloudRecPanoPlayerActivity;
import com.ralnoto.bjjl.fragments.NewCloudStorageFragment;

import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.RecordFileInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.ApiData;
import standin.CloudEndpoints;
import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/**
 * Job 46: live play, record, screenshot and record file download with a device logged in through
 * the stand-ins; a cloud recording played from the cloud tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HSMediaPlayerTest {
    /**
     * One id serves the camera, its DeviceInfo and the host name built from it.
     */
    private static final int DEVICE_ID = 30120888;
    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    /**
     * A new folder for each test, holding the recording and the downloaded files; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created in logIn and closed in closeCamera; it answers the login, the live stream and the
     * file download.
     */
    private StandInCamera camera;
    private LoginHandle handle;
    /**
     * The bjjl.server system property as it was before logIn. If it was null, closeCamera leaves
     * the property untouched.
     */
    private String hostSetting;

    @Before
    public void logIn() throws Exception {
        // This sandbox (native graphics) has its own stand-in server; the setting goes back after.
        hostSetting = System.getProperty("bjjl.server");
        StandIns.start();
        // The DeviceInfo below must carry the same LAN password; LoginHelperTest shows that a
        // wrong one is refused.
        camera = new StandInCamera(DEVICE_ID, "lan-secret", "owner-token");
        CameraEndpoints.add(camera);
        // The arguments are the camera's LAN address on port 8800, user admin with the LAN
        // password, an empty field, the host name built from the id, and the LAN-add save type.
        DeviceInfo info = new DeviceInfo(-1, DEVICE_ID, "camera", camera.getLanIp(), 8800, "admin", "lan-secret",
                "", DEVICE_ID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
        info.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        // The result is checked here so that each test begins with a usable handle.
        handle = LoginHelper.login(context, info, 1);
        assertEquals(256, handle.getnResult());
    }

    @After
    public void closeCamera() throws Exception {
        // Runs even after a failed test, because @After methods always run.
        CameraEndpoints.remove(camera);
        camera.close();
        if (hostSetting != null) {
            System.setProperty("bjjl.server", hostSetting);
        }
    }

    @Test
    public void playsRecordsSnapshotsAndDownloads() throws Exception {
        HSMediaPlayer player = new HSMediaPlayer(context, false);
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        player.setPlayStatusCallback(new IPlayStatusCallback() {
            @Override
            public void onPassMessage(int playWnd, int state, int data) {
                // Only the data value is queued; the first two values are polled in order below.
                states.add(data);
            }
        });
        // Playback reports through the callback on its own schedule, so the test waits on the
        // queue instead of asserting straight after the call.
        assertTrue(player.startPlayEX2(0, 0, HSMediaPlayer.STREAM_TYPE_SD, 255, true, 0, false, handle, 0, 0, false, false, false));
        // 272 and then 0 must arrive in this order, each within 5 seconds. poll returns null on a
        // timeout, and a null fails the comparison.
        assertEquals(Integer.valueOf(272), states.poll(5, TimeUnit.SECONDS));
        assertEquals(Integer.valueOf(0), states.poll(5, TimeUnit.SECONDS));
        assertTrue(player.isRender());

        File record = new File(folder.getRoot(), "live.hsr");
        assertTrue(player.startRecord(record.getPath()));
        // Gives frames time to reach the recorder, because the size check below needs more than
        // one frame's worth of bytes.
        Thread.sleep(400);
        assertTrue(player.stopRecord());
        byte[] recorded = Files.readAllBytes(record.toPath());
        // 320 * 240 * 3 / 2 = 115200 bytes; the 320x240 size matches the screenshot checked below.
        assertTrue(recorded.length > 320 * 240 * 3 / 2);
        // The recording starts with the four ASCII bytes HSR1.
        assertEquals("HSR1", new String(recorded, 0, 4, StandardCharsets.US_ASCII));

        Bitmap shot = player.screenShot();
        assertNotNull(shot);
        assertEquals(320, shot.getWidth());
        assertEquals(240, shot.getHeight());

        // After stopPlay, rendering has stopped and this player can no longer start a recording.
        assertTrue(player.stopPlay());
        assertFalse(player.isRender());
        assertFalse(player.startRecord(record.getPath()));

        byte[] clip = "a record file on the card".getBytes(StandardCharsets.UTF_8);
        // File id 7 is stored under /rec/7.mp4 with the current time; the download below asks for
        // it by id only.
        camera.putFile(new StandInCamera.StoredFile(7, "/rec/7.mp4", 1, System.currentTimeMillis(), clip));
        RecordFileInfo file = new RecordFileInfo();
        file.setnFileID(7);
        File saved = new File(folder.getRoot(), "7.mp4");
        BlockingQueue<Integer> progress = new LinkedBlockingQueue<>();
        HSFileDownloader downloader = new HSFileDownloader();
        // Queues the percent when the state is 1 and -percent-1 for any other state, so other
        // states never read as 100. For example, state 2 at 40 percent queues -41.
        assertTrue(downloader.StartDownloadRecFile((d, state, percent) -> progress.add(state == 1 ? percent : -percent - 1),
                saved.getPath(), handle, file, 0));
        Integer last;
        // Reads progress until 100 arrives or 5 seconds pass with nothing; a null ends the loop
        // and fails the next assertion.
        do {
            last = progress.poll(5, TimeUnit.SECONDS);
        } while (last != null && last != 100);
        assertEquals(Integer.valueOf(100), last);
        // The downloaded bytes must equal the stored clip exactly.
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));

        file.setnFileID(8);
        // The camera holds no file 8, so starting that download returns false.
        assertFalse(new HSFileDownloader().StartDownloadRecFile((d, state, percent) -> { }, saved.getPath(), handle, file, 0));
    }

    @Test
    public void cloudRecordingsOfTheCloudTabPlaySeekAndAreShared() throws Exception {
        // A device id different from DEVICE_ID; it is bound to the cloud account, not to the
        // camera logged in over the LAN.
        int deviceId = 30146001;
        ApiData.Account account = CloudTestSupport.account("cloud-replay", deviceId);
        // Paid here by the test (billing sells nothing); the camera has uploaded two recordings, the
        // older one with a panoramic lens.
        CloudEndpoints.addPlan(account.id, "Cloud 30 days", 1, 30).deviceId = deviceId;
        // In epoch seconds. The two recordings start an hour ago and 600 seconds (ten minutes)
        // after that.
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        // Both recordings have length 60, which matches the seek-bar maximum checked later;
        // camType 1 marks this older recording as the panoramic one.
        CloudEndpoints.addRecording(deviceId, hourAgo, 60, 12).camType = 1;
        CloudEndpoints.addRecording(deviceId, hourAgo + 600, 60, 12);
        // The finally block logs the account out even when a wait or an assertion fails, so later
        // tests do not start signed in.
        try {
            HomePageActivity home = CloudTestSupport.logIn(account).get();
            NewCloudStorageFragment tab = CloudTestSupport.cloudTab(home);
            // Waits until the tab's thumbnail list shows both recordings before opening the full
            // catalogue.
            CloudTestSupport.waitFor(() -> ((RecyclerView) tab.requireView().findViewById(R.id.rv_rec_thumbnail)).getAdapter().getItemCount() == 2);
            JobTestSupport.tap(tab.requireView().findViewById(R.id.ll_more_rec_layout));
            // Robolectric does not start activities on its own: started fetches the intent that
            // the tap issued, and buildActivity runs it through setup.
            ActivityController<UCloudRecCatalogActivity> catalogue = Robolectric.buildActivity(UCloudRecCatalogActivity.class,
                    CloudTestSupport.started(home, UCloudRecCatalogActivity.class)).setup();
            RecyclerView list = catalogue.get().findViewById(R.id.rv_list);
            CloudTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
            // Lays the list out at 1080x1920 so that getChildAt returns rows that can be tapped; a
            // RecyclerView that has not been laid out has no children.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);

            // The newest recording plays: the bar follows its time from its start.
            JobTestSupport.tap(list.getChildAt(0));
            Intent playing = CloudTestSupport.started(catalogue.get(), UCloudRecNormalPlayerActivity.class);
            ActivityController<UCloudRecNormalPlayerActivity> player = Robolectric.buildActivity(UCloudRecNormalPlayerActivity.class, playing).setup();
            SeekBar bar = player.get().findViewById(R.id.sb_progress);
            // The maximum equals the 60 given for this recording, so the bar runs over the
            // recording's own time from its start.
            assertEquals(60, bar.getMax());
            CloudTestSupport.waitFor(() -> bar.getProgress() >= 1);

            // A seek moves it on at once, further than it could play in the time waited.
            bar.setProgress(40);
            // setProgress alone does not seek. The seek is sent when the listener's
            // onStopTrackingTouch runs, as it would when a finger lifts.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            CloudTestSupport.waitFor(() -> bar.getProgress() >= 40);

            JobTestSupport.tap(player.get().findViewById(R.id.tv_share));
            CloudTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            // Other activities may have been started first, so started intents are drained until
            // the chooser appears; a null here would throw.
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
                chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The chooser wraps the share intent as EXTRA_INTENT.
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("/billing/shared/"));
            // Closes the normal player before the next recording is opened from the same
            // catalogue.
            player.pause().stop().destroy();

            // The older one plays as a panoramic recording.
            JobTestSupport.tap(list.getChildAt(1));
            ActivityController<UCloudRecPanoPlayerActivity> pano = Robolectric.buildActivity(UCloudRecPanoPlayerActivity.class,
                    CloudTestSupport.started(catalogue.get(), UCloudRecPanoPlayerActivity.class)).setup();
            SeekBar panoBar = pano.get().findViewById(R.id.sb_progress);
            CloudTestSupport.waitFor(() -> panoBar.getProgress() >= 1);
            // Destroys the remaining screens explicitly; the screens rule also closes any screen
            // still open.
            pano.pause().stop().destroy();
            catalogue.pause().stop().destroy();
        } finally {
            CloudTestSupport.logOut();
        }
    }
}
