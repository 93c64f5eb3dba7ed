package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.GlobalConfigurationRule;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.KeyExchangeHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.ApiData;
import standin.DeveloperEndpoints;
import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/**
 * Job 40: the account's devices, listed by the server after a login, picked by ID in the developer
 * options' log upload page: the one that takes the login gets the log upload settings, the other's
 * failed login is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperDevLogConfigActivityTest {
    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Rule
    public final GlobalConfigurationRule flags = new GlobalConfigurationRule();
    /**
     * Each test uses its own pair of IDs and its own account name, so the cameras one test
     * registers are never the ones the other test registers.
     */
    private static final int GOOD = 30121101;
    private static final int REFUSING = 30121102;
    private static final int GOOD_2 = 30121103;
    private static final int REFUSING_2 = 30121104;
    /**
     * Every camera that camera() makes; tearDown removes each from CameraEndpoints and closes it.
     */
    private final List<StandInCamera> cameras = new ArrayList<>();
    private StandInCamera good;
    private StandInCamera refusing;
    /**
     * Newest first, because open and openAfterLogin insert at index 0, so tearDown destroys the
     * most recently opened screen before the ones beneath it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        for (StandInCamera camera : cameras) {
            CameraEndpoints.remove(camera);
            camera.close();
        }
        // Drops cached keys and all app preferences, then reloads GlobalDefines' user data from
        // the emptied preferences, so the next test's login starts from nothing.
        KeyExchangeHelper.clearCache();
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        GlobalDefines.refreshUserData(RuntimeEnvironment.getApplication());
    }

    /** A camera of the account on the stand-in servers, as one added through the app. */
    private StandInCamera camera(ApiData.Account account, int id) throws Exception {
        // The server-side record is marked new-platform, which sets how the app logs in to this
        // device.
        ApiData.addDevice(id, account.id).platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        // Registered with CameraEndpoints below, so the app's device calls reach this camera.
        StandInCamera camera = new StandInCamera(id, "lan-secret", "");
        CameraEndpoints.add(camera);
        cameras.add(camera);
        return camera;
    }

    /** A started screen of that class, built from the intent that started it. */
    private <T extends Activity> T open(Class<T> type) throws InterruptedException {
        // A one-element array, because the lambda passed to waitFor can only assign through an
        // effectively final holder.
        Intent[] next = new Intent[1];
        JobTestSupport.waitFor(() -> {
            // Drains the started intents until one of the wanted class turns up; intents of other
            // classes are consumed and lost. This assumes every started intent names a component.
            for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null && next[0] == null;
                    i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
                next[0] = type.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return next[0] != null;
        }, 20_000);
        // setup runs create, start and resume with the found intent, so the screen sees the same
        // extras it was started with.
        ActivityController<T> controller = Robolectric.buildActivity(type, next[0]).setup();
        opened.add(0, controller);
        return controller.get();
    }

    /**
     * The log upload page, opened from the developer options after a login to an account of two
     * cameras, the second one offline.
     */
    private DeveloperDevLogConfigActivity openAfterLogin(String name, int goodId, int refusingId) throws Exception {
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        ApiData.Account account = ApiData.addAccount(name, "secret-1");
        account.area = "cn";
        good = camera(account, goodId);
        refusing = camera(account, refusingId);
        // The second camera is offline, so the app's login to it fails and the page reports that
        // device.
        refusing.setOnline(false);
        // Beta mode and the developer option are switched on before the screens are built, so the
        // developer options can be opened.
        GlobalConfiguration.sIsBetaMode = true;
        GlobalConfiguration.sIsShowDeveloperOption = true;

        // The login lists the account's devices.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_account)).setText(account.account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText("secret-1");
        ((CheckBox) login.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        JobTestSupport.tap(login.findViewById(R.id.tv_login_operation));
        open(HomePageActivity.class);
        // The log page picks devices by ID from DeviceManager's list, so both IDs must be there
        // before the page is opened.
        JobTestSupport.waitFor(() -> DeviceManager.getInstance().isDeviceExistInList(goodId)
                && DeviceManager.getInstance().isDeviceExistInList(refusingId), 20_000);

        // Added to opened so tearDown destroys the options screen along with the rest.
        ActivityController<DeveloperOptionActivity> options = DeveloperOptionActivityTest.openFromTheLoginScreen();
        opened.add(0, options);
        JobTestSupport.tap(options.get().findViewById(R.id.cl_dev_log_config));
        return open(DeveloperDevLogConfigActivity.class);
    }

    @Test
    public void configuresTheDeviceThatTakesTheLoginAndReportsTheOther() throws Exception {
        DeveloperDevLogConfigActivity activity = openAfterLogin("developer@example.com", GOOD, REFUSING);
        ((RadioGroup) activity.findViewById(R.id.radio_group_log_upload_switch)).check(R.id.rbtn_log_upload_switch_on);
        ((EditText) activity.findViewById(R.id.mactv_device_id)).setText(GOOD + ", " + REFUSING);
        JobTestSupport.tap(activity.findViewById(R.id.tv_get_un_configured_dev_list));
        RecyclerView devices = activity.findViewById(R.id.rv_un_configured_device_list);
        // The RecyclerView has no parent that lays it out here; without a manual measure and
        // layout, findViewHolderForAdapterPosition finds no holder.
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        // Two IDs typed, separated by a comma and a space, give two rows.
        assertEquals(2, devices.getAdapter().getItemCount());

        // Opening the first device logs in and shows its modules' levels.
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_device_id).performClick();
        TextView current = activity.findViewById(R.id.tv_current_config_device_id);
        // The field fills only once the login to the picked device succeeds, hence the wait.
        JobTestSupport.waitFor(() -> current.getText().length() > 0, 20_000);
        assertEquals(String.valueOf(GOOD), current.getText().toString());

        ((EditText) activity.findViewById(R.id.et_fixed_time)).setText("5");
        ((EditText) activity.findViewById(R.id.et_cache_capacity)).setText("100");
        ((CheckBox) activity.findViewById(R.id.cb_trigger_log_upload_immediately)).setChecked(true);
        JobTestSupport.tap(activity.findViewById(R.id.tv_start_configuring));
        // The toast text is built with the refused device's ID, so it shows which device failed.
        String refused = "登录设备" + REFUSING + "失败";
        JobTestSupport.waitFor(() -> ShadowToast.showedToast(refused), 30_000);

        JSONObject set = (JSONObject) good.getDataPoint(Protocol.DPID_BASIC_LOG_PARAM);
        JSONObject up = set.getJSONObject("up");
        // The typed values arrive converted: a fixed time of 5 becomes intv 300, and a cache of
        // 100 becomes maxpl 100 * 1024 = 102400; the checked box gives flush 1.
        assertEquals("https://logs.example:8443/api/v1/dev/logfile", up.getString("url"));
        assertEquals(300, up.getInt("intv"));
        assertEquals(100 * 1024, up.getInt("maxpl"));
        assertEquals(1, set.getInt("flush"));
        // "Upload now": the camera sent its log to the log server.
        assertNotNull(DeveloperEndpoints.uploadedLog(GOOD));
        // The offline camera never received the setting.
        assertNull(refusing.getDataPoint(Protocol.DPID_BASIC_LOG_PARAM));
    }

    /** A device picked, then the list fetched again with fewer devices: the device picked next is the one opened. */
    @Test
    public void aDevicePickedAfterTheListIsFetchedWithFewerDevicesIsTheOneOpened() throws Exception {
        DeveloperDevLogConfigActivity activity = openAfterLogin("developer-2@example.com", GOOD_2, REFUSING_2);
        EditText ids = activity.findViewById(R.id.mactv_device_id);
        RecyclerView devices = activity.findViewById(R.id.rv_un_configured_device_list);
        // REFUSING_2 is typed first, so GOOD_2 lands at position 1.
        ids.setText(REFUSING_2 + ", " + GOOD_2);
        JobTestSupport.tap(activity.findViewById(R.id.tv_get_un_configured_dev_list));
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        // Opens GOOD_2, the second row.
        devices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_device_id).performClick();
        TextView current = activity.findViewById(R.id.tv_current_config_device_id);
        JobTestSupport.waitFor(() -> current.getText().length() > 0, 20_000);

        // Fetching again with one ID shrinks the list to one row, and position 0 now holds
        // REFUSING_2.
        ids.setText(String.valueOf(REFUSING_2));
        JobTestSupport.tap(activity.findViewById(R.id.tv_get_un_configured_dev_list));
        devices.measure(0, 0);
        devices.layout(0, 0, 1000, 1000);
        assertEquals(1, devices.getAdapter().getItemCount());
        devices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_device_id).performClick();
        // The toast with REFUSING_2's ID shows that the row picked after the shorter fetch was
        // opened, not the device picked before it.
        String refused = "登录设备" + REFUSING_2 + "失败";
        JobTestSupport.waitFor(() -> ShadowToast.showedToast(refused), 30_000);
    }
}
