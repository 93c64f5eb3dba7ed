/*
 * Downloads an alarm clip with HttpDownloader from a local recording server. Each callback's state
 * and percent are recorded, and a latch opens on the first state other than LOADING. One test
 * checks a full download and the RESULT_FILE_EXIST answer on a repeat request. The other sends a
 * token the server refuses, sees the task fail and then cancels it.
 */
package com.ralnoto.bjjl.utils.httpDownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.ApiData;
import standin.DeveloperEndpoints;
import standin.StandIns;

/** Job 41 (download side): an alarm clip comes from the stand-in recording server, with progress. */
@RunWith(RobolectricTestRunner.class)
public class HttpDownloaderTest {
    private static final int DEVICE_ID = 30120999;
    private static final String URL = "https://alarm.camera.example/v1/alarm/record";
    private final List<Integer> states = new ArrayList<>();
    private final List<Integer> progress = new ArrayList<>();
    private final CountDownLatch ended = new CountDownLatch(1);
    /**
     * Callbacks may arrive on another thread. Each state and its percent are appended together
     * under the states lock, so entry i of both lists belongs to the same callback.
     */
    private final IHttpDownloadCallback callback = (state, percent, msg) -> {
        synchronized (states) {
            states.add(state);
            progress.add(percent);
        }
        // Any non-LOADING state opens the latch, so the wait ends on the first FINISHED or FAILED
        // callback.
        if (state != DownloadTask.STATE.LOADING.ordinal()) {
            ended.countDown();
        }
    };
    private ObjectAlarmMessage message;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        ApiData.Account owner = ApiData.addAccount("clip-owner", "pw");
        owner.token = ApiData.newToken();
        ApiData.addDevice(DEVICE_ID, owner.id);
        // The downloader sends this access token. The second test replaces it with "expired",
        // which the server does not know.
        GlobalDefines.sAccessToken = owner.token;
        // lVideoID is in milliseconds. 1700000000000 / 1000 is the 1_700_000_000 under which the
        // first test stores the clip.
        message = new Gson().fromJson("{nDevID:" + DEVICE_ID + ", lVideoID:1700000000000, lVideoTimestamp:1700000012000,"
                + " nChannel:0, userId:'" + owner.id + "'}", ObjectAlarmMessage.class);
    }

    @Test
    public void downloadsTheClipOnceWithRisingProgress() throws Exception {
        byte[] clip = new byte[300_000];
        new Random(3).nextBytes(clip);
        DeveloperEndpoints.putRecording(DEVICE_ID, 1_700_000_000L, clip);

        // RESULT_SUCCESS only means the task was accepted. The outcome arrives through the
        // callback, so the test waits up to 10 s on the latch.
        assertEquals(HttpDownloader.RESULT_SUCCESS,
                HttpDownloader.getInstance().downloadAlarmRecordFile(URL, message, 0, 0, 0, 0, 0, callback));
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        assertEquals(DownloadTask.STATE.FINISHED.ordinal(), (int) states.get(states.size() - 1));
        // More than two callbacks with strictly rising percents show that progress came in several
        // steps and never repeated a value.
        assertTrue(progress.size() > 2);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        // The video directory must hold exactly one file, byte for byte equal to the clip.
        File[] files = new File(GlobalDefines.getVideoFilePath()).listFiles();
        assertEquals(1, files.length);
        assertArrayEquals(clip, Files.readAllBytes(files[0].toPath()));
        assertFalse(HttpDownloader.getInstance().isDownloading());
        // The clip is on the phone now: asking again downloads nothing.
        assertEquals(HttpDownloader.RESULT_FILE_EXIST,
                HttpDownloader.getInstance().downloadAlarmRecordFile(URL, message, 0, 0, 0, 0, 0, callback));
    }

    @Test
    public void aRefusedDownloadFailsLeavesNoFileAndCanBeCancelled() throws Exception {
        GlobalDefines.sAccessToken = "expired";
        assertEquals(HttpDownloader.RESULT_SUCCESS,
                HttpDownloader.getInstance().downloadAlarmRecordFile(URL, message, 0, 0, 0, 0, 0, callback));
        assertTrue(ended.await(10, TimeUnit.SECONDS));
        assertEquals(DownloadTask.STATE.FAILED.ordinal(), (int) states.get(states.size() - 1));
        // The failed download wrote nothing, so the video directory is empty.
        assertEquals(0, new File(GlobalDefines.getVideoFilePath()).listFiles().length);
        // A failed task keeps its place until it is retried or cancelled.
        assertTrue(HttpDownloader.getInstance().isDownloading());
        // cancelAll turns the failed task to CANCELED. The callback reports that as its last
        // state, and isDownloading turns false.
        HttpDownloader.getInstance().cancelAll();
        assertFalse(HttpDownloader.getInstance().isDownloading());
        assertEquals(DownloadTask.STATE.CANCELED.ordinal(), (int) states.get(states.size() - 1));
    }
}
