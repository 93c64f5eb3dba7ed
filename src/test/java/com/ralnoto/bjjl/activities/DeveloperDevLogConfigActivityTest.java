package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.KeyExchangeHelper;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.DeveloperEndpoints;
import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/** Job 40: devices picked by ID are logged in to and get the log upload settings; a refused login fails. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperDevLogConfigActivityTest {
    private static final int GOOD = 30121101;
    private static final int REFUSING = 30121102;
    private StandInCamera good;
    private StandInCamera refusing;

    @After
    public void tearDown() throws Exception {
        for (StandInCamera camera : new StandInCamera[]{good, refusing}) {
            CameraEndpoints.remove(camera);
            camera.close();
        }
        KeyExchangeHelper.clearCache();
        DeviceManager.getInstance().getDeviceList().removeIf(d -> d.getnDevID() == GOOD || d.getnDevID() == REFUSING);
    }

    private static void add(StandInCamera camera, String password) {
        CameraEndpoints.add(camera);
        DeviceInfo info = new DeviceInfo(-1, camera.getDeviceId(), "camera", camera.getLanIp(), 8800, "admin", password,
                "", "", Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
        info.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        DeviceManager.getInstance().getDeviceList().add(new DeviceInfoWithAlarmMessage(info, null));
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The page drops a click closer than half a second to the one before (in any test). */
    private static void tap(View view) throws InterruptedException {
        JobTestSupport.tap(view);
    }

    @Test
    public void configuresTheDeviceThatTakesTheLoginAndReportsTheOther() throws Exception {
        StandIns.start();
        good = new StandInCamera(GOOD, "lan-secret", "token");
        refusing = new StandInCamera(REFUSING, "lan-secret", "token");
        add(good, "lan-secret");
        add(refusing, "guess");
        DeveloperDevLogConfigActivity activity = Robolectric.setupActivity(DeveloperDevLogConfigActivity.class);
        ((RadioGroup) activity.findViewById(R.id.radio_group_log_upload_switch)).check(R.id.rbtn_log_upload_switch_on);
        ((EditText) activity.findViewById(R.id.mactv_device_id)).setText(GOOD + ", " + REFUSING);
        tap(activity.findViewById(R.id.tv_get_un_configured_dev_list));
        RecyclerView devices = activity.findViewById(R.id.rv_un_configured_device_list);
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        assertEquals(2, devices.getAdapter().getItemCount());

        // Opening the first device logs in and shows its modules' levels.
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_device_id).performClick();
        TextView current = activity.findViewById(R.id.tv_current_config_device_id);
        await(() -> current.getText().length() > 0);
        assertEquals(String.valueOf(GOOD), current.getText().toString());

        ((EditText) activity.findViewById(R.id.et_fixed_time)).setText("5");
        ((EditText) activity.findViewById(R.id.et_cache_capacity)).setText("100");
        ((CheckBox) activity.findViewById(R.id.cb_trigger_log_upload_immediately)).setChecked(true);
        tap(activity.findViewById(R.id.tv_start_configuring));
        String refused = "登录设备" + REFUSING + "失败";
        await(() -> ShadowToast.showedToast(refused));
        assertTrue(ShadowToast.showedToast(refused));

        JSONObject set = (JSONObject) good.getDataPoint(Protocol.DPID_BASIC_LOG_PARAM);
        JSONObject up = set.getJSONObject("up");
        assertEquals("https://logs.example:8443/api/v1/dev/logfile", up.getString("url"));
        assertEquals(300, up.getInt("intv"));
        assertEquals(100 * 1024, up.getInt("maxpl"));
        assertEquals(1, set.getInt("flush"));
        // "Upload now": the camera sent its log to the log server.
        assertNotNull(DeveloperEndpoints.uploadedLog(GOOD));
        assertNull(refusing.getDataPoint(Protocol.DPID_BASIC_LOG_PARAM));
    }
}
