package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.SaveQRCodeDialog;
import com.ralnoto.bjjl.ui.WheelView;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.KeyExchangeHelper;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AlarmActionLinkageConfigObjectInfo;
import com.ralnoto.sdk.setting.AlarmActionLinkageConfigObjectSetting;
import com.ralnoto.sdk.setting.AlarmV3ConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/** Jobs 33 to 35: a device's settings, read from and saved to the (stand-in) camera. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest {
    private static final int DEVICE_ID = 30120933;
    private StandInCamera camera;
    private DeviceInfo device;
    private LoginHandle handle;
    /**
     * Controllers of the screens this test opened, newest first, so tearDown closes the settings
     * screens before the home page that started them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The app's and the SDK's modes, which the home page sets; they are put back after the test. */
    private final int appMode = GlobalDefines.sAPPMode;
    /**
     * Field initialisers run when JUnit creates the test instance, before setUp sets sAPPMode to
     * 0, so these hold the values from before the test.
     */
    private final int sdkAppMode = com.ralnoto.sdk.tools.GlobalDefines.sAppMode;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        // The same second string also goes to the DeviceInfo below, so device and camera agree on
        // it.
        camera = new StandInCamera(DEVICE_ID, "lan-secret", "owner-token");
        CameraEndpoints.add(camera);
        device = new DeviceInfo(-1, DEVICE_ID, "Front door", camera.getLanIp(), 8800, "admin", "lan-secret",
                "", DEVICE_ID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
        device.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        handle = LoginHelper.login(RuntimeEnvironment.getApplication(), device, 1);
        // setUp stops here, before any screen opens, unless the login result is 256.
        assertEquals(256, handle.getnResult());
        // The ability read over the handle is stored on the DeviceInfo that the home page is later
        // given.
        device.setDevAbility(DeviceConfigSetting.getDeviceAbilityFormDevice(handle));
        // Not logged in to an account (app mode 0), as the home page reads it: the device is kept here.
        GlobalDefines.sAPPMode = 0;
        // The database is opened before the device is added manually, and the rename test later
        // reads the name back from it by device ID.
        DatabaseManager.InitDataBase(RuntimeEnvironment.getApplication());
        DeviceManager.getInstance().addDeviceFromManually(device);
    }

    @After
    public void tearDown() throws Exception {
        // Closes each opened screen in list order, newest first, through pause, stop and destroy.
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        GlobalDefines.sAPPMode = appMode;
        com.ralnoto.sdk.tools.GlobalDefines.sAppMode = sdkAppMode;
        // The camera is unregistered before it is closed. The key exchange cache is cleared
        // because the next test logs in to a new camera under the same device ID.
        CameraEndpoints.remove(camera);
        camera.close();
        KeyExchangeHelper.clearCache();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 700 times with 30 ms sleeps, about 21 seconds, idling the main looper each
        // round so posted callbacks run. One last idle and check then fail the test if the
        // condition never held.
        for (int i = 0; i < 700 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static void click(View view) throws InterruptedException {
        JobTestSupport.tap(view);
    }

    private static View row(RecyclerView list, int position) {
        // The list is measured 720 wide and at most 1280 high and laid out before the lookup,
        // since findViewHolderForAdapterPosition finds only laid-out holders. A position outside
        // them gives null, and reading itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The device list's settings entry: it logs in, reads the configuration and opens the settings. */
    private DeviceConfigSettingActivity openSettings(int settingType) throws InterruptedException {
        HomePageActivity home = open(Robolectric.buildActivity(HomePageActivity.class));
        // The static configuration is cleared, so the settings entry cannot reuse one left behind
        // by an earlier test.
        GlobalDefines.sDeviceConfigure = null;
        home.startGoToDeviceSettingPage(device, settingType, home);
        Intent[] started = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedActivity call consumes an Intent, so other Intents the home page
            // starts are skipped. Once the settings Intent is found, polling stops so that it is
            // not lost.
            Intent next = started[0] == null ? shadowOf(home).getNextStartedActivity() : null;
            if (next != null && DeviceConfigSettingActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // The settings screen is built from the Intent the home page started, so it gets the
        // extras the home page put on it.
        return open(Robolectric.buildActivity(DeviceConfigSettingActivity.class, started[0]));
    }

    /** Starts the screen; it is closed again after the test, with what it started. */
    private <A extends android.app.Activity> A open(ActivityController<A> controller) {
        // Added at the front, so screens close in the reverse of their opening order.
        opened.add(0, controller);
        return controller.setup().get();
    }

    private DeviceConfigInfo readConfig() {
        // Reads the configuration straight from the camera over setUp's handle, not from any
        // screen.
        return DeviceConfigSetting.getDeviceConfigureNewPlatform(device, handle);
    }

    private AlarmActionLinkageConfigObjectInfo readLinkage(int id) {
        for (AlarmActionLinkageConfigObjectInfo info : AlarmActionLinkageConfigObjectSetting.getAlarmActionLinkageConfigObjectInfo(device, handle)) {
            if (info.getId() == id) {
                return info;
            }
        }
        // A missing linkage id fails the test rather than giving null.
        throw new AssertionError("no linkage " + id);
    }

    /** Job 33: the device information page shows the device and its QR code, and renames it. */
    @Test
    public void deviceInfoShowsTheDeviceAndRenamesIt() throws Exception {
        // Setting type 0 opens the list whose first row is the device information page.
        DeviceConfigSettingActivity activity = openSettings(0);
        click(row(activity.findViewById(R.id.rv_device_config_setting), 0));
        assertEquals("Front door", ((TextView) activity.findViewById(R.id.tv_device_nickname)).getText().toString());
        assertEquals(String.valueOf(DEVICE_ID), ((TextView) activity.findViewById(R.id.tv_config_device_id)).getText().toString());

        click(activity.findViewById(R.id.tv_view_device_qr));
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr instanceof SaveQRCodeDialog && qr.isShowing());
        qr.dismiss();

        click(activity.findViewById(R.id.cl_config_device_nickname));
        // The name is typed with spaces around it; it is saved, and sent to the home page, trimmed
        // to Garage.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input_1)).setText(" Garage ");
        click(input.findViewById(R.id.tv_confirm));
        assertEquals("Garage", DeviceManager.getInstance().getDeviceFromDBByDevID(DEVICE_ID).getStrName());
        // After the rename, the screen starts the home page with the new name as an extra and
        // finishes.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("Garage", home.getStringExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_NICKNAME"));
        assertTrue(activity.isFinishing());
    }

    /** Job 34: moving object detection turned on, its sensitivity and a custom schedule saved. */
    @Test
    public void motionDetectionIsSavedToTheDevice() throws Exception {
        // Type 13 first shows a dialog of detection types, and its first row is picked only once
        // the dialog is showing.
        DeviceConfigSettingActivity activity = openSettings(13);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.rv_options_list);
        click(row(types, 0));
        // The alarm switch is turned on, and sensitivity progress 2 on the bar comes back from the
        // camera as level 3.
        click(activity.findViewById(R.id.cb_open_alarm_switch));
        ((SeekBar) activity.findViewById(R.id.sb_sensitivity_degree)).setProgress(2);

        click(activity.findViewById(R.id.cl_object_detect_setting_time));
        click(activity.findViewById(R.id.cl_custom_time));
        click(activity.findViewById(R.id.cl_add_custom_time));
        // In the period dialog, start hour 22 with its minutes untouched, end hour 6 and end
        // minute 30 become the saved period 22:00:00 to 06:30:00.
        Dialog period = ShadowDialog.getLatestDialog();
        ((WheelView) period.findViewById(R.id.start_time_picker).findViewById(R.id.WheelView1)).setDefault(22);
        ((WheelView) period.findViewById(R.id.end_time_picker).findViewById(R.id.WheelView1)).setDefault(6);
        ((WheelView) period.findViewById(R.id.end_time_picker).findViewById(R.id.WheelView2)).setDefault(30);
        click(period.findViewById(R.id.tv_confirm));
        // Two back taps leave the custom time panel and then the time panel; the camera is read
        // only once the fragment back stack is empty.
        click(activity.findViewById(R.id.btn_left_common_top_bar));
        click(activity.findViewById(R.id.btn_left_common_top_bar));
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);

        AlarmV3ConfigInfo alarm = readConfig().getAlarmV3ConfigInfo();
        // Both the moving object switch and the alarm switch come back as 1.
        assertEquals(1, alarm.getAlarmEventAnymousObjectSwitch());
        assertEquals(1, alarm.getAlarmEventSwitch());
        assertEquals(3, alarm.getCurSensitivityLevel());
        AlarmActionLinkageConfigObjectInfo motion = readLinkage(1);
        assertEquals(1, motion.getTimePeriods().size());
        assertEquals("22:00:00", motion.getTimePeriods().get(0).getStartTime());
        assertEquals("06:30:00", motion.getTimePeriods().get(0).getEndTime());
    }

    /** Job 34: a period over midnight that ends where another starts is kept beside it. */
    @Test
    public void aPeriodEndingWhereAnotherStartsIsSavedBesideIt() throws Exception {
        DeviceConfigSettingActivity activity = openSettings(13);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_options_list), 0));
        click(activity.findViewById(R.id.cb_open_alarm_switch));

        click(activity.findViewById(R.id.cl_object_detect_setting_time));
        click(activity.findViewById(R.id.cl_custom_time));
        // The second period runs over midnight from 22 to 8 and ends at the hour the first, 8 to
        // 12, starts. Both are kept, in the order they were added.
        addPeriod(activity, 8, 12);
        addPeriod(activity, 22, 8);
        click(activity.findViewById(R.id.btn_left_common_top_bar));
        click(activity.findViewById(R.id.btn_left_common_top_bar));
        waitFor(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 0);

        AlarmActionLinkageConfigObjectInfo motion = readLinkage(1);
        assertEquals(2, motion.getTimePeriods().size());
        assertEquals("22:00:00", motion.getTimePeriods().get(1).getStartTime());
        assertEquals("08:00:00", motion.getTimePeriods().get(1).getEndTime());
    }

    /** Adds a custom period of whole hours on the time panel. */
    private static void addPeriod(DeviceConfigSettingActivity activity, int startHour, int endHour) throws InterruptedException {
        click(activity.findViewById(R.id.cl_add_custom_time));
        // Only the hour wheels are set; the minutes stay as the dialog opens them, 0 in the saved
        // periods checked here.
        Dialog period = ShadowDialog.getLatestDialog();
        ((WheelView) period.findViewById(R.id.start_time_picker).findViewById(R.id.WheelView1)).setDefault(startHour);
        ((WheelView) period.findViewById(R.id.end_time_picker).findViewById(R.id.WheelView1)).setDefault(endHour);
        click(period.findViewById(R.id.tv_confirm));
    }

    /** Job 35: an area drawn over the lens's snapshot, linked to moving objects, saved and read back. */
    @Test
    public void detectionAreaIsSavedWithItsAlarmTypes() throws Exception {
        DeviceConfigSettingActivity settings = openSettings(13);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.rv_options_list), 0));
        click(settings.findViewById(R.id.cb_open_alarm_switch));
        click(settings.findViewById(R.id.cl_object_detect_setting_area));
        Intent[] editor = new Intent[1];
        // The assignment keeps the first Intent found, since each getNextStartedActivity call
        // consumes one.
        waitFor(() -> (editor[0] = editor[0] != null ? editor[0] : shadowOf(settings).getNextStartedActivity()) != null);
        DeviceConfigAlarmAreaRectActivity activity = open(Robolectric.buildActivity(DeviceConfigAlarmAreaRectActivity.class, editor[0]));
        View add = activity.findViewById(R.id.tv_add_area);
        // Adding is only tried once the editor enables its add button.
        waitFor(add::isEnabled);

        click(add);
        // The alarm types sheet is a DialogFragment found by its tag, and only moving objects is
        // chosen on it.
        View sheet = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AreaRelatedAlarmDialog")).getView();
        click(sheet.findViewById(R.id.cl_moving));
        click(sheet.findViewById(R.id.tv_confirm));
        View save = activity.findViewById(R.id.tv_save_config);
        // A new area enables save. After the tap the button turns disabled again, which the wait
        // takes as the save being done.
        assertTrue(save.isEnabled());
        click(save);
        waitFor(() -> !save.isEnabled());

        List<AlarmV3ConfigInfo.Coor.CoordinatesArea> areas = readConfig().getAlarmV3ConfigInfo().getCoor().getAreas();
        assertEquals(1, areas.size());
        List<List<Integer>> rect = areas.get(0).getRect();
        // The area's first corner has both coordinates smaller than the second's.
        assertTrue(rect.get(0).get(0) < rect.get(1).get(0) && rect.get(0).get(1) < rect.get(1).get(1));
        // The area's id is linked to linkage 1, and linkage 2 gets no area since only moving
        // objects was chosen.
        assertEquals(areas.get(0).getId(), readLinkage(1).getAreaProperties().get(0).getId());
        assertTrue(readLinkage(2).getAreaProperties().isEmpty());
    }
}
