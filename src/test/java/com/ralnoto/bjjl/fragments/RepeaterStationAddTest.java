package com.ralnoto.bjjl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralnoto.bjjl.AddDeviceTestSupport;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.AddDeviceRepeaterFastPinCaptureActivity;
import com.ralnoto.bjjl.activities.AddDeviceRepeaterStationCaptureActivity;
import com.ralnoto.bjjl.activities.CaptureActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.fragments.dialogfragments.CountryConfirmDialogFragment;
import com.ralnoto.bjjl.ui.SetNicknameGroupDialog;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.RepeaterStationDeviceInfo;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.AddDeviceEndpoints;
import standin.ApiData;
import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.RepeaterStation;
import standin.camera.StandInCamera;

/**
 * Job 27: a repeater station's code scanned from the device list's "+" after logging in; the
 * station is installed and bound (by its fast PIN, or by WPS when the PIN is refused), then the
 * cameras of its set are found, named and grouped, ending on the home page.
 * The station is a stand-in camera; binding, tokens and the account's devices are the stand-in
 * servers'.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeaterStationAddTest {
    private static final int CAMERA_1 = 30120561;
    private static final int CAMERA_2 = 30120562;
    private static final int BLOCKED = 30120563;
    /** A station id of each test's own: the SDK keeps where it reached a device for the run. */
    private static int sNextStationId = 30120555;
    private final int stationId = sNextStationId++;
    private ApiData.Account account;
    private ApiData.Group garden;
    private StandInCamera camera;
    private RepeaterStation station;
    private AddDeviceActivity activity;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        account = ApiData.addAccount("station-owner" + System.nanoTime() + "@example.com", "pw");
        account.area = "cn";
        AddDeviceTestSupport.keepSdkSession();
        garden = ApiData.addGroup(account.id, "Garden", 1);
        camera = new StandInCamera(stationId, "lan-secret", "factory-token");
        station = new RepeaterStation("HSRS_555", "station-pass", true)
                .addCamera(CAMERA_1, "AA:01", true, true, false)
                .addCamera(CAMERA_2, "AA:02", false, true, false)
                .addCamera(BLOCKED, "AA:03", true, false, true);
        camera.setRepeaterStation(station);
        CameraEndpoints.add(camera);
        // The station's factory record: a new-platform device of its model, bound to nobody.
        ApiData.Device record = ApiData.addDevice(stationId, 0);
        record.platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        record.model = "RS-01";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().putInt("VERSION_CODE_USER_AGREEMENT", Integer.MAX_VALUE).commit();
    }

    /** Leaves no home page running, no logged-in account and no station behind. */
    @After
    public void tearDown() throws Exception {
        AddDeviceTestSupport.logOut();
        CameraEndpoints.remove(camera);
        camera.close();
    }

    /** Runs the main looper until the condition holds, for up to 30 s (the stand-ins answer on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        JobTestSupport.waitFor(condition, 30_000);
    }

    private Fragment top() {
        java.util.List<Fragment> list = activity.getSupportFragmentManager().getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!(list.get(i) instanceof DialogFragment) && list.get(i).isVisible()) {
                return list.get(i);
            }
        }
        return null;
    }

    /** A tap on the top page, once the pages' double-tap guard lets it through. */
    private void click(int id) throws InterruptedException {
        JobTestSupport.tap(top().requireView().findViewById(id));
    }

    /** The add page the station's code opens, scanned from the device list's "+" after logging in, at the install step. */
    private ActivityController<AddDeviceActivity> installPage() throws Exception {
        HomePageActivity home = AddDeviceTestSupport.logIn(account.account, "pw");
        Intent scan = AddDeviceTestSupport.scannerFromDeviceList(home);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        AddDeviceTestSupport.pickPicture(capture, AddDeviceTestSupport.qrPicture("QRRESULT^112^" + stationId));
        waitFor(capture::isFinishing);
        AddDeviceTestSupport.backTo(home, scan, capture);
        ActivityController<AddDeviceActivity> add = Robolectric.buildActivity(AddDeviceActivity.class, AddDeviceTestSupport.started(AddDeviceActivity.class)).setup();
        activity = add.get();
        waitFor(() -> top() instanceof AddDeviceRepeaterStationInstallFragment);
        return add;
    }

    /**
     * The install step, gone on from: the station's code holds its ID alone, so the step goes on by
     * scanning the station's PIN code (this one), then the region the PIN bind asks first is confirmed.
     */
    private ActivityController<AddDeviceActivity> openInstall(String pinCode) throws Exception {
        ActivityController<AddDeviceActivity> add = installPage();
        assertFalse(top().requireView().findViewById(R.id.tv_next).isEnabled());
        click(R.id.cl_check);
        click(R.id.tv_next);
        Intent pinScan = AddDeviceTestSupport.started(AddDeviceRepeaterFastPinCaptureActivity.class);
        assertEquals(stationId, pinScan.getIntExtra("KEY_DEVICE_ID", 0));
        Robolectric.buildActivity(AddDeviceRepeaterFastPinCaptureActivity.class, pinScan).setup().get().handleDecode(pinCode);
        // No bind token yet: the region is confirmed first (the phone's, United States).
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CountryConfirmDialogFragment") != null);
        Dialog region = ((CountryConfirmDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CountryConfirmDialogFragment")).requireDialog();
        region.findViewById(R.id.cl_correct_confirm).performClick();
        region.findViewById(R.id.tv_confirm).performClick();
        return add;
    }

    @Test
    public void stationBoundByFastPinThenItsCamerasAreNamedAndShownOnTheHomePage() throws Exception {
        AddDeviceEndpoints.setFastPin(stationId, "482913");
        openInstall("V380^" + stationId + "^RS^0^0^0^0^482913");
        waitFor(() -> top() instanceof AddDeviceRepeaterStationBindResultFragment);
        assertEquals(account.id, ApiData.devices.get(stationId).ownerId);
        assertEquals(String.valueOf(stationId), ((TextView) top().requireView().findViewById(R.id.tv_nickname)).getText().toString());

        // Next logs in to the station and reads the cameras of its set (the blocked one is not).
        click(R.id.tv_next);
        waitFor(() -> top() instanceof AddDeviceRepeaterStationConnectFragment);
        assertEquals("2", ((TextView) top().requireView().findViewById(R.id.tv_suit_number)).getText().toString());
        click(R.id.tv_next);
        waitFor(() -> top() instanceof AddDeviceRepeaterStationCompleteFragment);

        RecyclerView list = top().requireView().findViewById(R.id.rv_dev_suit_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit).performClick();
        SetNicknameGroupDialog edit = (SetNicknameGroupDialog) ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_nickname)).setText("Porch");
        android.view.ViewGroup groups = edit.findViewById(R.id.ll_group_list);
        assertEquals("Garden", ((TextView) groups.getChildAt(1)).getText().toString());
        groups.getChildAt(1).performClick();
        edit.findViewById(R.id.tv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Porch", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_nickname)).getText().toString());

        click(R.id.tv_view_device);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Home opens the preview of the set, its cameras named and grouped.
        AddDeviceTestSupport.lastHome().newIntent(home);
        ArrayList<DeviceInfo> sets = AddDeviceTestSupport.started(MediaPlayerActivity.class).getParcelableArrayListExtra("KEY_REPEATER_SETS");
        assertEquals(2, sets.size());
        assertEquals(CAMERA_1, sets.get(0).getnDevID());
        assertEquals("Porch", sets.get(0).getStrName());
        assertEquals(garden.id, sets.get(0).getnGroupId());
    }

    /**
     * The screen made anew (the phone turned) on the bind result, connect and complete steps keeps
     * the station and its cameras, and each step goes on with them.
     */
    @Test
    public void theBindResultStepKeepsTheStationWhenTheScreenIsMadeAnew() throws Exception {
        AddDeviceEndpoints.setFastPin(stationId, "482913");
        ActivityController<AddDeviceActivity> add = openInstall("V380^" + stationId + "^RS^0^0^0^0^482913");
        waitFor(() -> top() instanceof AddDeviceRepeaterStationBindResultFragment);
        activity = add.recreate().get();
        waitFor(() -> top() instanceof AddDeviceRepeaterStationBindResultFragment);
        assertEquals(String.valueOf(stationId), ((TextView) top().requireView().findViewById(R.id.tv_nickname)).getText().toString());
        click(R.id.tv_next);
        waitFor(() -> top() instanceof AddDeviceRepeaterStationConnectFragment);
        assertEquals("2", ((TextView) top().requireView().findViewById(R.id.tv_suit_number)).getText().toString());

        activity = add.recreate().get();
        waitFor(() -> top() instanceof AddDeviceRepeaterStationConnectFragment);
        assertEquals("2", ((TextView) top().requireView().findViewById(R.id.tv_suit_number)).getText().toString());
        click(R.id.tv_next);
        waitFor(() -> top() instanceof AddDeviceRepeaterStationCompleteFragment);

        activity = add.recreate().get();
        waitFor(() -> top() instanceof AddDeviceRepeaterStationCompleteFragment);
        click(R.id.tv_view_device);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        ArrayList<DeviceInfo> sets = home.getParcelableArrayListExtra("KEY_REPEATER_SETS");
        assertEquals(2, sets.size());
        assertEquals(CAMERA_1, sets.get(0).getnDevID());
    }

    /**
     * The screen made anew on the light problem, reset and offline steps keeps the station: once it
     * is online, the offline step goes on to scanning the station's PIN code.
     */
    @Test
    public void theLightProblemStepsKeepTheStationWhenTheScreenIsMadeAnew() throws Exception {
        ApiData.devices.get(stationId).online = false;
        ActivityController<AddDeviceActivity> add = installPage();
        click(R.id.tv_indicator_light_has_problem);
        waitFor(() -> top() instanceof AddDeviceRepeaterStationLightProblemFragment);
        activity = add.recreate().get();
        waitFor(() -> top() instanceof AddDeviceRepeaterStationLightProblemFragment);
        click(R.id.ll_how_reset);
        waitFor(() -> top() instanceof AddDeviceRepeaterStationResetFragment);
        activity = add.recreate().get();
        waitFor(() -> top() instanceof AddDeviceRepeaterStationResetFragment);
        click(R.id.cl_check);
        click(R.id.tv_next);
        // Not online: the reset step opens the offline step.
        waitFor(() -> top() instanceof AddDeviceRepeaterStationOfflineFragment);
        activity = add.recreate().get();
        waitFor(() -> top() instanceof AddDeviceRepeaterStationOfflineFragment);
        ApiData.devices.get(stationId).online = true;
        click(R.id.cl_check);
        click(R.id.tv_next);
        assertEquals(stationId, AddDeviceTestSupport.started(AddDeviceRepeaterFastPinCaptureActivity.class).getIntExtra("KEY_DEVICE_ID", 0));
    }

    @Test
    public void aRefusedPinGoesToWpsWhichBindsOnceTheStationsButtonIsPressed() throws Exception {
        station.pressWps();
        openInstall("V380^" + stationId + "^RS^32^0^0^0^000000");
        waitFor(() -> top() instanceof AddDeviceRepeaterStationBindWPSFragment);
        waitFor(() -> top() instanceof AddDeviceRepeaterStationBindResultFragment);
        assertEquals(account.id, ApiData.devices.get(stationId).ownerId);
    }

    /**
     * The screen made anew (the phone turned) while the install step shows brings the step back,
     * and it still goes on to scanning the station's PIN code.
     */
    @Test
    public void theInstallStepComesBackWhenTheScreenIsMadeAnew() throws Exception {
        activity = installPage().recreate().get();
        waitFor(() -> top() instanceof AddDeviceRepeaterStationInstallFragment);
        click(R.id.cl_check);
        click(R.id.tv_next);
        assertEquals(stationId, AddDeviceTestSupport.started(AddDeviceRepeaterFastPinCaptureActivity.class).getIntExtra("KEY_DEVICE_ID", 0));
    }

    @Test
    public void aBlockedCameraScannedUnderTheStationIsUnblockedFirst() throws Exception {
        ApiData.devices.get(stationId).ownerId = account.id;
        AddDeviceTestSupport.logIn(account.account, "pw");
        DeviceInfo stationInfo = new DeviceInfo(-1, stationId, "station", "192.168.1.1", 8800, "admin", "", "",
                stationId + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
        stationInfo.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        stationInfo.setModel("RS-01");
        // The station's blocked camera, as the bind result page hands it on.
        ArrayList<RepeaterStationDeviceInfo> blacklist = new ArrayList<>();
        blacklist.add(new Gson().fromJson("{did:" + BLOCKED + ", mac:'AA:03', alive:true, newPlatform:true}", RepeaterStationDeviceInfo.class));
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), AddDeviceRepeaterStationCaptureActivity.class)
                .putExtra("KEY_SCANNER_TYPE", AddDeviceRepeaterStationCaptureActivity.SCANNER_TYPE.BIND.ordinal())
                .putExtra("KEY_DEVICE_INFO", stationInfo).putExtra("KEY_BLACKLIST", blacklist);
        AddDeviceRepeaterStationCaptureActivity capture = Robolectric.buildActivity(AddDeviceRepeaterStationCaptureActivity.class, scan).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        capture.handleDecode("V380^" + BLOCKED + "^IPC^2^2");
        Dialog release = ShadowDialog.getLatestDialog();
        release.findViewById(R.id.tv_confirm).performClick();
        // The station answers each camera it changed; only a change it confirms goes on with the scan.
        waitFor(() -> ShadowToast.showedToast(capture.getString(R.string.recovery_success)));
        assertFalse(station.isBlocked(BLOCKED));
    }
}
