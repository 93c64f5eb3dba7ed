package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

import standin.ApiData;
import standin.DeveloperEndpoints;
import standin.StandIns;

/** Job 39, the alarm picture tool: a device's alarm messages, then each one's picture, saved. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperGetAlarmPngActivityTest {
    private static final int DEVICE_ID = 30121001;
    private static final String PICTURES = "https://alarmpic.camera.example/v1/alarm/picture/";

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Test
    public void savesEveryPictureTheServerHasAndOffersAReloadForTheOthers() throws Exception {
        StandIns.start();
        ApiData.addDevice(DEVICE_ID, ApiData.addAccount("alarm-owner", "pw").id);
        long now = System.currentTimeMillis();
        // Two messages a second apart, both in the past; the picture of this one is saved under a
        // file named after kept.id.
        ApiData.AlarmMessage kept = ApiData.addAlarmMessage(DEVICE_ID, 1, now - 2000);
        kept.text = PICTURES + "kept.png";
        ApiData.addAlarmMessage(DEVICE_ID, 1, now - 1000).text = PICTURES + "lost.png";
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        DeveloperEndpoints.putAlarmPicture("kept.png", picture);
        DeviceInfo device = new DeviceInfo(-1, DEVICE_ID, "camera", "", 8800, "admin", "", "", "", Defines.SERVER_SAVE_TYPE_ADD);
        device.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        // The device is added to the shared device list before the screen opens, with no alarm
        // message attached.
        DeviceManager.getInstance().getDeviceList().add(new DeviceInfoWithAlarmMessage(device, null));

        DeveloperGetAlarmPngActivity activity = Robolectric.setupActivity(DeveloperGetAlarmPngActivity.class);
        ((EditText) activity.findViewById(R.id.et_device_id)).setText(String.valueOf(DEVICE_ID));
        activity.findViewById(R.id.tv_get_alarm_png).performClick();
        TextView result = activity.findViewById(R.id.tv_result);
        // Waits at most 200 rounds of 50 ms, about ten seconds, and stops at the first non-empty
        // text. Each round sleeps so the fetch can go on, then idles the main looper so its posted
        // result reaches tv_result.
        for (int i = 0; i < 200 && result.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        File dir = new File(GlobalDefines.getImageFilePath(), "alarm_" + DEVICE_ID);
        assertArrayEquals(picture, Files.readAllBytes(new File(dir, kept.id + ".png").toPath()));
        // Exactly one file: the picture the server lacks leaves nothing in the folder.
        assertEquals(1, dir.list().length);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("alarm_png").getView();
        // The dialog counts two alarm messages but one picture, and shows reload for the missing
        // one.
        assertEquals(activity.getString(R.string.developer_get_alarm_size, 2),
                ((TextView) dialog.findViewById(R.id.alarm_info_size)).getText().toString());
        assertEquals(activity.getString(R.string.developer_get_alarm_img_size, 1),
                ((TextView) dialog.findViewById(R.id.alarm_img_size)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.reload).getVisibility());
        DeviceManager.getInstance().getDeviceList().removeIf(d -> d.getnDevID() == DEVICE_ID);
    }
}
