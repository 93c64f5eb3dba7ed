/*
 * Tests DeviceFileSetting's upload, list, download and delete calls over a LAN login to one
 * camera. setUp creates and registers the camera and logs in, keeping the handle for the tests;
 * tearDown removes and closes the camera and clears the key exchange cache. Files are written to
 * and read from a temporary folder. Each transfer is compared byte for byte with what was put on
 * the camera.
 */
package com.ralnoto.sdk.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.KeyExchangeHelper;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONObject;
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
import java.util.Collections;
import java.util.Random;

import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/** Job 48: a device's file list, a download and an upload over the LAN session. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFileSettingTest {
    /**
     * Used for the camera, for its DeviceInfo and for the host name built from it.
     */
    private static final int DEVICE_ID = 30120888;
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
        handle = LoginHelper.login(RuntimeEnvironment.getApplication(), info, 1);
        assertEquals(256, handle.getnResult());
    }

    @After
    public void tearDown() throws Exception {
        CameraEndpoints.remove(camera);
        camera.close();
        KeyExchangeHelper.clearCache();
    }

    @Test
    public void uploadListAndDownloadAFile() throws Exception {
        // 40000 bytes from a Random seeded with 7, so the content is the same on every run.
        byte[] prompt = new byte[40000];
        new Random(7).nextBytes(prompt);
        File source = folder.newFile("prompt.mp3");
        Files.write(source.toPath(), prompt);
        // The extra JSON names internal storage for the upload.
        JSONObject exti = new JSONObject().put("stor", Protocol.FileListStorage.INTERNAL.getValue());
        // Uploads as the custom audio prompt file id, in MP3 format, with an empty name argument.
        IoTFileUploadRes uploaded = DeviceFileSetting.uploadFile(false, handle, 1, Protocol.DFID_AUDIO_CUSTOM_PROMPT, "",
                Protocol.FileListFt.MP3, exti, source.getPath());
        assertEquals(256, uploaded.getResult());

        // The upload above is the only file on the camera, so the list holds exactly one entry,
        // with the prompt's id and size.
        IoTFileListQueryRes list = DeviceFileSetting.fileListQuery(false, handle, 0, 10, 0, null);
        assertEquals(256, list.getResult());
        assertNotNull(list.getList());
        assertEquals(1, list.getList().size());
        assertEquals(Protocol.DFID_AUDIO_CUSTOM_PROMPT, list.getList().get(0).getDfid());
        assertEquals(prompt.length, list.getList().get(0).getSize());

        File copy = new File(folder.getRoot(), "copy.mp3");
        // Downloads the same file id back into a new file for the byte comparison.
        assertEquals(256, DeviceFileSetting.downloadFile(false, handle, 1, Protocol.DFID_AUDIO_CUSTOM_PROMPT, "", 0, null, copy.getPath()));
        assertArrayEquals(prompt, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void aFileIsDownloadedByItsPath() throws Exception {
        byte[] clip = {1, 2, 3};
        // File 0x3003 is stored under /rec/a.mp4; the download below gives its path and fid 3.
        camera.putFile(new StandInCamera.StoredFile(0x3003L, "/rec/a.mp4", 1, 1700000000L, clip));
        DeviceFileSetting.DownloadFileParams params = new DeviceFileSetting.DownloadFileParams();
        params.fid = 3;
        params.vFp = "/rec/a.mp4";
        params.filePath = new File(folder.getRoot(), "a.mp4").getPath();
        // downloadFile2 takes a list of parameter sets; this one writes to params.filePath.
        assertEquals(256, DeviceFileSetting.downloadFile2(false, handle, Collections.singletonList(params)));
        assertArrayEquals(clip, Files.readAllBytes(new File(params.filePath).toPath()));
    }

    @Test
    public void unknownFileIsRefusedAndDeletedFilesLeaveTheList() throws Exception {
        File copy = new File(folder.getRoot(), "none.mp3");
        // File id 0x2002 was never stored, so the camera's NOT_FOUND code comes back as the
        // result.
        assertEquals(StandInCamera.NOT_FOUND, DeviceFileSetting.downloadFile(false, handle, 2, 0x2002L, "", 0, null, copy.getPath()));

        camera.putFile(new StandInCamera.StoredFile(0x3003L, "/rec/a.mp4", 1, 1700000000L, new byte[]{1, 2, 3}));
        // Deletes two ids of which only 0x3003 exists: the overall result is still 256, and only
        // 0x4004 is listed in errs.
        IoTFileListCtrlRes deleted = DeviceFileSetting.fileListCtrl(false, handle, 0x3003L, Protocol.FileListCtrl.DELETE,
                new org.json.JSONArray().put(0x3003L).put(0x4004L));
        assertEquals(256, deleted.getResult());
        assertEquals(1, deleted.getErrs().size());
        assertEquals(0x4004L, deleted.getErrs().get(0).getDfid());
        // The deleted file no longer appears in a list query.
        assertEquals(0, DeviceFileSetting.fileListQuery(false, handle, 0, 10, 0, null).getList().size());
    }
}
