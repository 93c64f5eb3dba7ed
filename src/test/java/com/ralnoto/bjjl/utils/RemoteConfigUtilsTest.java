/*
 * Logs in over the LAN to a StandInCamera before each test, then sends an MP3 file through
 * RemoteConfigUtils and checks what the camera stored under its custom alarm prompt file id. setUp
 * must run first, since send uses the handle it makes. tearDown removes the camera and clears
 * KeyExchangeHelper's cache after each test.
 */
package com.ralnoto.bjjl.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.KeyExchangeHelper;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/** Job 16: the custom alarm voice goes to the device as its alarm prompt file. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigUtilsTest {
    private static final int DEVICE_ID = 30120916;
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInCamera camera;
    private LoginHandle handle;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        camera = new StandInCamera(DEVICE_ID, "lan-secret", "owner-token");
        CameraEndpoints.add(camera);
        DeviceInfo info = new DeviceInfo(-1, DEVICE_ID, "camera", camera.getLanIp(), 8800, "admin", "lan-secret",
                "", DEVICE_ID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
        info.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        // The login returns its handle at once, and every test sends through it, so a failed login
        // stops each test here, before any file is sent.
        handle = LoginHelper.login(RuntimeEnvironment.getApplication(), info, 1);
        assertEquals(256, handle.getnResult());
    }

    @After
    public void tearDown() throws Exception {
        CameraEndpoints.remove(camera);
        camera.close();
        // Clearing the cache after removing the camera keeps key exchange state from one test's
        // login out of the next test's login.
        KeyExchangeHelper.clearCache();
    }

    /** Sends the file and waits for the code the main thread is told. */
    private int send(String path) throws InterruptedException {
        // The callback fills this list. The loop polls up to 200 times at 50 ms, about 10 s, and
        // idles the main looper each time because the code is delivered there. If no code arrived,
        // codes.get(0) throws and the test fails.
        List<Integer> codes = new ArrayList<>();
        RemoteConfigUtils.StartSendCustomAlarmAudioNewPlatform(handle, RemoteConfigUtils.Audio_Type_MP3, path, codes::add);
        for (int i = 0; i < 200 && codes.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return codes.get(0);
    }

    @Test
    public void customVoiceBecomesTheDevicesAlarmPrompt() throws Exception {
        // The fixed seed 16 gives the same 20000 bytes on every run. assertArrayEquals then proves
        // the camera received every byte, in order.
        byte[] voice = new byte[20000];
        new Random(16).nextBytes(voice);
        File file = folder.newFile("voice.mp3");
        Files.write(file.toPath(), voice);

        assertEquals(0, send(file.getPath()));
        assertArrayEquals(voice, camera.getFile(Protocol.DFID_AUDIO_CUSTOM_PROMPT).data);
    }

    @Test
    public void missingFileIsNotSent() throws Exception {
        // The path lies in the temporary folder but the file was never created. The sender answers
        // -95, and the camera has no prompt file, so nothing reached it.
        assertEquals(-95, send(new File(folder.getRoot(), "none.mp3").getPath()));
        assertNull(camera.getFile(Protocol.DFID_AUDIO_CUSTOM_PROMPT));
    }
}
