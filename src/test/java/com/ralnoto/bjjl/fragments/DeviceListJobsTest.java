/*
 * Logs in through LoginActivity against accounts and devices held in ApiData, DeviceListEndpoints
 * and CameraEndpoints, then drives the home page's DeviceListFragment and its per-group
 * DeviceListItemFragment pages. The tests cover loading and grouping, status changes, moving,
 * sharing, deleting and sorting devices, LAN passwords, firmware updates, 4G card pages, LAN
 * search and ads. Helpers lay out the RecyclerView by hand to read row names, poll conditions with
 * real-time timeouts while the main looper runs, and collect the dialogs and activities the app
 * opens. Each device gets a fresh id from a static counter. Every home page built is kept in
 * homes, so that logOut can stop it, run pending timers and clear the stored preferences.
 */
package com.ralnoto.bjjl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvirex.myads.MYAdsManager;
import com.belvirex.myads.MyAdConfig;
import com.belvirex.myads.manager.AdStateManager;
import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.DeviceAlarmMessageActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.activities.DeviceConfigSettingActivity;
import com.ralnoto.bjjl.activities.GroupManagementActivity;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AdEndpoints;
import standin.ApiData;
import standin.AppStartEndpoints;
import standin.DeviceListEndpoints;
import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/**
 * Jobs 4, 13 to 17, 19 and 20: the device list tab of the home page and what is done from it, after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobsTest {
    /**
     * Static, so ids keep rising across the tests of this class in one process and no test reuses
     * an id an earlier one put into ApiData.
     */
    private static int sNextDeviceId = 31_000_000;
    private Application app;
    private ApiData.Account account;
    /**
     * Every home page home() builds; logOut pauses and stops each one, and a test that destroys
     * its page must clear this list itself.
     */
    private final List<ActivityController<HomePageActivity>> homes = new ArrayList<>();

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The nanoTime suffix gives every test a new login name, so an account added by an earlier
        // test never clashes with this one.
        account = ApiData.addAccount("lister" + System.nanoTime() + "@example.com", "secret-1");
        account.token = ApiData.newToken();
        account.area = "cn";
        JobTestSupport.freshProcessFlags();
        // Written with commit, which returns only once the value is stored, so the login screen
        // built later reads it.
        SPUtil.getAppSharePreferences(app).edit().putInt("VERSION_CODE_USER_AGREEMENT", Integer.MAX_VALUE).commit();
    }

    /**
     * Leaves no logged-in account and no LAN scan behind for the tests that follow: a scan runs
     * until its deadline on this test's clock, which starts over in the next test.
     */
    @After
    public void logOut() throws Exception {
        // Stops every home page first, so its pause and stop callbacks run while the account data
        // still exists.
        for (ActivityController<HomePageActivity> home : homes) {
            home.pause().stop();
        }
        // Moves the main looper's clock 4 s ahead, running every task due in that span now instead
        // of leaving it for the next test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Clears every stored preference; refreshUserData then reloads GlobalDefines from the
        // emptied store.
        SPUtil.getAppSharePreferences(app).edit().clear().commit();
        GlobalDefines.refreshUserData(app);
    }

    // ---------------------------------------------------------------- helpers

    private static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Delegates to JobTestSupport.waitFor with the timeout in milliseconds.
        JobTestSupport.waitFor(condition, timeoutMs);
    }

    /**
     * Adds the device to ApiData under the next id for this account; groupId 0 puts it in no named
     * group, while page 0 still shows every device, as job 13 checks.
     */
    private ApiData.Device device(String name, int groupId) {
        ApiData.Device d = ApiData.addDevice(++sNextDeviceId, account.id);
        d.nickname = name;
        d.groupId = groupId;
        return d;
    }

    /**
     * Throws instead of returning null, so a home page without its list fails at once.
     */
    private static DeviceListFragment deviceList(HomePageActivity home) {
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceListFragment) {
                return (DeviceListFragment) f;
            }
        }
        throw new AssertionError("no device list");
    }

    /**
     * Returns null until a page with that group id exists, for example before the account's groups
     * arrive; callers poll for it.
     */
    private static DeviceListItemFragment page(DeviceListFragment list, int groupId) {
        for (DeviceListItemFragment page : list.getGroupItemFragmentList()) {
            if (page.getFragmentGroupID() == groupId) {
                return page;
            }
        }
        return null;
    }

    private static RecyclerView rows(DeviceListItemFragment page) {
        return page.requireView().findViewById(R.id.recycler_empty_support_recycler_view);
    }

    /** The device names a group page shows. */
    private static String names(DeviceListItemFragment page) {
        // A page without a view yields an empty string, so a polling comparison just fails until
        // the page has been created.
        if (page.getView() == null) {
            return "";
        }
        RecyclerView rv = rows(page);
        // Measures and lays the list out at 1080 by 20000, so the RecyclerView binds rows for
        // every device these tests add; without a layout pass, getChildCount shows only what was
        // laid out last.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Rows without a name view add nothing, such as the ad row that job 4 expects after
            // its device.
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_device_name_list_mode);
            if (name != null) {
                // Joins with commas and no leading comma: rows "Porch" then "Shed" give
                // "Porch,Shed".
                sb.append(sb.length() == 0 ? "" : ",").append(name.getText());
            }
        }
        return sb.toString();
    }

    /** A tap: the list drops taps closer than a second (real time) to the one before. */
    private static void tap(View view) throws InterruptedException {
        JobTestSupport.tap(view);
    }

    /** The row of the device with that name on a group page. */
    private static View row(DeviceListItemFragment page, String name) {
        // Called only for its layout pass, so the rows exist before they are searched; the text it
        // returns is dropped.
        names(page);
        RecyclerView rv = rows(page);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = rv.getChildAt(i).findViewById(R.id.tv_device_name_list_mode);
            if (tv != null && name.contentEquals(tv.getText())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The row of a list that shows that text. */
    private static View rowTitled(RecyclerView list, String text) {
        // Exact width, but a height of at most 1280: only rows that fit in that height are laid
        // out, so a row further down is reported as missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring
            // case, anywhere inside the row.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The dialog that shows a view with that id, once it is up. */
    private static Dialog waitForDialog(int viewId) throws InterruptedException {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // Scans every shown dialog on each poll; when several show the id, the last one in the
            // list is returned.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 20_000);
        return found[0];
    }

    private static Dialog latestDialog() {
        // Runs posted main-thread work first, so a dialog opened by the previous tap is up before
        // it is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    /** The next activity of that class started anywhere in the app, waited for. */
    private Intent started(Class<?> activity) throws InterruptedException {
        // Waits up to 15 s for the start.
        return JobTestSupport.started(activity, 15_000);
    }

    /** The home page once its all-devices page shows these devices, in this order. */
    private DeviceListFragment loadedList(String... shown) throws InterruptedException {
        // Every call logs in again through home(), which adds another page to homes.
        DeviceListFragment list = deviceList(home());
        String expected = String.join(",", shown);
        // Waits until the service fetch flag is cleared and the all-devices page (group 0) shows
        // exactly that comma-joined list; a missing device, an extra one or a different order
        // keeps it waiting.
        waitFor(() -> !GlobalDefines.sIsGetDeviceListFromService && page(list, 0) != null
                && names(page(list, 0)).equals(expected), 20_000);
        return list;
    }

    /** The home page as the login screen opens it once the account's user has logged in there. */
    private HomePageActivity home() throws InterruptedException {
        // A fresh login screen is filled from the account, the agreement box is checked and login
        // is tapped; the HomePageActivity intent that the login starts is then built and set up.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account.account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(account.password);
        ((CheckBox) login.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        tap(login.findViewById(R.id.tv_login_operation));
        homes.add(Robolectric.buildActivity(HomePageActivity.class, started(HomePageActivity.class)).setup());
        // Runs work posted during setup before the caller reads the page.
        ShadowLooper.idleMainLooper();
        return homes.get(homes.size() - 1).get();
    }

    // ---------------------------------------------------------------- job 13

    @Test
    public void job13_theAccountsDevicesAreLoadedGroupedStoredAndShown() throws Exception {
        ApiData.Group garden = ApiData.addGroup(account.id, "Garden", 1);
        device("Porch", 0);
        ApiData.Device shed = device("Shed", garden.id);
        // Station is given model RS-01; the checks below expect it to be counted and stored, but
        // not shown on the all-devices page, which lists only Porch and Shed.
        device("Station", 0).model = "RS-01";
        DeviceListFragment list = deviceList(home());

        // Three devices in the manager and Shed on the Garden page mean both the device list and
        // the groups have arrived.
        waitFor(() -> DeviceManager.getInstance().getDeviceListSize() == 3 && page(list, garden.id) != null
                && names(page(list, garden.id)).equals("Shed"), 20_000);
        // The local database holds one record per device the server returned, three here.
        assertEquals(3, DatabaseManager.GetAllServerInfo().length);
        assertEquals(garden.id, DeviceManager.getInstance().queryDeviceFromListByDeviceId(shed.id).getnGroupId());
        assertEquals("Porch,Shed", names(page(list, 0)));
        TabLayout tabs = list.requireView().findViewById(R.id.tl_group);
        // The Garden tab is expected to be the last tab.
        TextView gardenTab = tabs.getTabAt(tabs.getTabCount() - 1).getCustomView().findViewById(R.id.tv_tab_text);
        assertEquals("Garden", gardenTab.getText().toString());
    }

    @Test
    public void job13_anAccountWithoutDevicesShowsTheEmptyState() throws Exception {
        HomePageActivity home = home();
        View empty = home.findViewById(R.id.cl_device_list_no_device_layout);
        // The empty layout is checked only after the fetch flag clears, so the empty state cannot
        // be mistaken for a list that is still loading.
        waitFor(() -> !GlobalDefines.sIsGetDeviceListFromService && empty.getVisibility() == View.VISIBLE, 20_000);
        assertEquals(View.GONE, home.findViewById(R.id.vp_device_list).getVisibility());
        // The device manager's list is empty as well, not just the screen.
        assertTrue(DeviceManager.getInstance().isDeviceListEmpty());
    }

    // ---------------------------------------------------------------- job 14

    @Test
    public void job14_theStatusServerTellsTheListADeviceIsOnlineThenOffline() throws Exception {
        ApiData.Device porch = device("Porch", 0);
        // Porch is marked as the new platform type before the list loads.
        porch.platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        // The camera object is registered with CameraEndpoints, so the status server has a device
        // to report on.
        StandInCamera camera = new StandInCamera(porch.id, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        try {
            DeviceListFragment list = loadedList("Porch");
            // the status server's answer: online, then (its state is asked again 30 s after a change) offline
            String wan = app.getString(R.string.network_state_wan);
            waitFor(() -> wan.contentEquals(((TextView) row(page(list, 0), "Porch").findViewById(R.id.tv_network_state)).getText()), 30_000);
            // Only the server record is changed; the list learns of it when the state is asked
            // again.
            porch.online = false;
            String offline = app.getString(R.string.str_device_offline);
            waitFor(() -> {
                TextView state = row(page(list, 0), "Porch").findViewById(R.id.tv_device_state_list_mode);
                return state.getVisibility() == View.VISIBLE && offline.contentEquals(state.getText());
            }, 90_000);
        } finally {
            // Runs even when an assertion fails, so the camera is removed and closed before later
            // tests start.
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    // ---------------------------------------------------------------- job 15

    @Test
    public void job15_aDeviceIsMovedSharedOpenedForItsAlarmsAndDeleted() throws Exception {
        ApiData.Group garden = ApiData.addGroup(account.id, "Garden", 1);
        ApiData.Device porch = device("Porch", 0);
        porch.password = "porch-pw";
        device("Shed", garden.id);
        DeviceListFragment list = loadedList("Porch", "Shed");

        // move: a long press offers the groups the device can go to
        row(page(list, 0), "Porch").findViewById(R.id.iv_device_list_device_thumb_list_mode).performLongClick();
        // The long press opens a menu whose move entry leads to the group dialog.
        tap(latestDialog().findViewById(R.id.tv_move));
        LinearLayout groups = latestDialog().findViewById(R.id.ll_group_list);
        // Garden is the account's only group, so it is the one entry offered.
        assertEquals(1, groups.getChildCount());
        tap(groups.getChildAt(0));
        // Waits for both the server record and the local device manager to carry the new group.
        waitFor(() -> porch.groupId == garden.id
                && DeviceManager.getInstance().queryDeviceFromListByDeviceId(porch.id).getnGroupId() == garden.id, 20_000);

        // share: the link the server gives opens with the device's id
        tap(row(page(list, 0), "Porch").findViewById(R.id.iv_more_list_mode));
        tap(latestDialog().findViewById(R.id.tv_share));
        tap(latestDialog().findViewById(R.id.tv_share_link));
        String shareUrl = started(H5PayActivity.class).getStringExtra("KEY_URL");
        // The URL is shown in the failure message; it must carry the account's token and end with
        // the device id and version parameters.
        assertTrue(shareUrl, shareUrl.contains("/h5/device/share?token=" + account.token) && shareUrl.endsWith("&device_id=" + porch.id + "&version=1.3.20"));

        // alarm messages
        tap(row(page(list, 0), "Porch").findViewById(R.id.cl_alarm_msg_title_list_mode));
        // The alarm page is opened with the device passed as a parcelable extra.
        assertEquals(porch.id, ((DeviceInfo) started(DeviceAlarmMessageActivity.class)
                .getParcelableExtra(DeviceAlarmMessageActivity.KEY_DEVICE_INFO)).getnDevID());

        // delete: asked first, then gone from the server, the database and the list
        tap(row(page(list, 0), "Porch").findViewById(R.id.iv_more_list_mode));
        // Delete asks for confirmation first; the second dialog's confirm button carries it out.
        tap(latestDialog().findViewById(R.id.tv_delete));
        tap(latestDialog().findViewById(R.id.tv_confirm));
        // Waits until the device is gone from the server record, the device manager and the page,
        // where only Shed stays.
        waitFor(() -> !ApiData.devices.containsKey(porch.id) && !DeviceManager.getInstance().isDeviceExistInList(porch.id)
                && names(page(list, 0)).equals("Shed"), 20_000);
        // The database keeps only Shed's record.
        assertEquals(1, DatabaseManager.GetAllServerInfo().length);
    }

    @Test
    public void job15_theSortedOrderIsSavedShownAndKeptAfterARestart() throws Exception {
        // The four devices get consecutive ids in this order, so gate.id - 2 is Porch and gate.id
        // - 1 is Shed.
        device("Porch", 0).password = "porch-pw";
        device("Shed", 0);
        ApiData.Device gate = device("Gate", 0);
        ApiData.Device delta = device("Delta", 0);
        delta.platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        delta.password = "delta-pw";
        DeviceListFragment list = loadedList("Porch", "Shed", "Gate", "Delta");

        // a long press offers sorting; the gate is moved to the top, the delta above the shed and the order saved
        row(page(list, 0), "Gate").findViewById(R.id.iv_device_list_device_thumb_list_mode).performLongClick();
        // Sorting opens GroupManagementActivity, which is built from the intent the app started.
        tap(latestDialog().findViewById(R.id.tv_sort));
        ActivityController<GroupManagementActivity> sort = Robolectric.buildActivity(GroupManagementActivity.class,
                started(GroupManagementActivity.class)).setup();
        RecyclerView rv = sort.get().findViewById(R.id.rv_group_list);
        // Relaid out before each tap, so the children match the new order. From
        // Porch,Shed,Gate,Delta: moving row 2 up gives Porch,Gate,Shed,Delta, and moving row 1 up
        // gives Gate,Porch,Shed,Delta.
        for (int i = 0; i < 2; i++) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 2000);
            tap(rv.getChildAt(2 - i).findViewById(R.id.tv_move_up));
        }
        // Moving row 3 (Delta) up then gives Gate,Porch,Delta,Shed, the order checked on the
        // server and on the list.
        tap(rv.getChildAt(3).findViewById(R.id.tv_move_up));
        tap(sort.get().findViewById(R.id.tv_save));
        assertTrue(sort.get().isFinishing());
        // Sort values from the server: Gate 0, Porch 1, Delta 2, Shed 3.
        waitFor(() -> gate.sort == 0 && ApiData.devices.get(gate.id - 2).sort == 1 && delta.sort == 2 && ApiData.devices.get(gate.id - 1).sort == 3, 20_000);
        // the sort changed nothing else the server holds: each device keeps its credentials
        String[] credentials = {"admin porch-pw", "admin ", "admin ", "admin delta-pw"};
        for (int i = 0; i < 4; i++) {
            // Index i is the device with id gate.id - 2 + i, so the expected credentials follow
            // Porch, Shed, Gate, Delta.
            ApiData.Device d = ApiData.devices.get(gate.id - 2 + i);
            assertEquals(credentials[i], d.username + " " + d.password);
        }

        // back on the list, and after the app starts again
        homes.get(0).pause().resume();
        waitFor(() -> names(page(list, 0)).equals("Gate,Porch,Delta,Shed"), 20_000);
        // The page is destroyed and homes cleared, so logOut does not stop a page that is already
        // destroyed.
        homes.get(0).pause().stop().destroy();
        homes.clear();
        // Setting the fetch flag makes loadedList wait for a new server fetch to clear it, rather
        // than pass on the state left from before.
        GlobalDefines.sIsGetDeviceListFromService = true;
        loadedList("Gate", "Porch", "Delta", "Shed");
    }

    // ---------------------------------------------------------------- job 16

    @Test
    public void job16_aWrongLanPasswordIsAskedAgainThenTheDeviceOpensAndArms() throws Exception {
        int id = ++sNextDeviceId;
        StandInCamera camera = new StandInCamera(id, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        try {
            DatabaseManager.InitDataBase(app);
            // The LAN record holds a wrong password, while the camera holds lan-secret, so the
            // first login is refused.
            DeviceInfo lan = new DeviceInfo(-1, id, "Hall", camera.getLanIp(), 8800, "admin", "guess", "", id + ".nvdvr.net",
                    Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
            lan.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
            lan.setModel("HsModel");
            // The database is opened before the LAN device is added, so the device can be stored.
            DeviceManager.getInstance().addLanDevice(lan);
            DeviceListFragment list = loadedList("Hall");

            // the wrong password is reported and asked for again; with the right one the device, still
            // on its first LAN password, opens at setting a new one
            tap(row(page(list, 0), "Hall").findViewById(R.id.iv_device_list_device_thumb_list_mode));
            // The first dialog with an input field must carry the wrong-password title.
            TextView title = waitForDialog(R.id.et_input_1).findViewById(R.id.tv_title);
            assertEquals(app.getString(R.string.lan_pass_error), title.getText().toString());
            // The same dialog is looked up again to type the right password.
            Dialog ask = waitForDialog(R.id.et_input_1);
            ((EditText) ask.findViewById(R.id.et_input_1)).setText("lan-secret");
            tap(ask.findViewById(R.id.tv_confirm));
            Intent settings = started(DeviceConfigSettingActivity.class);
            assertEquals(id, ((DeviceInfo) settings.getParcelableExtra("KEY_DEVICE_INFO")).getnDevID());
            assertEquals(4, settings.getIntExtra("KEY_LOGIN_SETTING_TYPE", 0));
            // The password that opened the device is the one kept on the LAN record.
            assertEquals("lan-secret", DeviceManager.getInstance().getLanDevice(id).getStrPassword());

            // one key arms it
            tap(row(page(list, 0), "Hall").findViewById(R.id.tv_alarm_mode));
            String armed = app.getString(R.string.str_device_list_bf_success);
            // Arming is confirmed by a success toast, then by the row's alarm mode text.
            waitFor(() -> armed.equals(ShadowToast.getTextOfLatestToast()), 20_000);
            TextView alarmMode = row(page(list, 0), "Hall").findViewById(R.id.tv_alarm_mode);
            assertEquals(app.getString(R.string.str_protection), alarmMode.getText().toString());
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    @Test
    public void job16_aLanDeviceThatDoesNotAnswerIsSentToItsOwnHotspot() throws Exception {
        int id = ++sNextDeviceId;
        DatabaseManager.InitDataBase(app);
        // No camera is registered at this address, so the LAN device never answers.
        DeviceInfo lan = new DeviceInfo(-1, id, "Hall", "127.0.0.1", 8800, "admin", "lan-secret", "", id + ".nvdvr.net",
                Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
        lan.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        DeviceManager.getInstance().addLanDevice(lan);
        DeviceListFragment list = loadedList("Hall");

        // arming it fails: the user is asked to join the camera's own hotspot, named by its ID
        tap(row(page(list, 0), "Hall").findViewById(R.id.tv_alarm_mode));
        Dialog join = waitForDialog(R.id.tv_connect_device_ap);
        // The hotspot name in the message is HSC_ followed by the device id.
        assertEquals(app.getString(R.string.str_unable_to_connect_lan_device_content, "HSC_" + id),
                ((TextView) join.findViewById(R.id.tv_content)).getText().toString());
    }

    /** The list once it has found that camera on the LAN: the phone on Wi-Fi, back in the app. */
    private DeviceListFragment foundOnTheLan(ApiData.Device device) throws InterruptedException {
        // Makes the active network a connected Wi-Fi network before the list loads.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DeviceListFragment list = loadedList(device.nickname);
        // Pausing and resuming runs the page's resume work again with Wi-Fi up; the wait then
        // needs the device's online state to become 101.
        homes.get(0).pause().resume();
        waitFor(() -> DeviceManager.getInstance().queryDeviceFromListByDeviceId(device.id).getnOnLineStat() == 101, 30_000);
        return list;
    }

    @Test
    public void job16_aCameraInPrivateModeIsTakenOutOfItFromItsSettings() throws Exception {
        ApiData.Device gate = device("Gate", 0);
        gate.password = "Gate-pw";
        StandInCamera camera = new StandInCamera(gate.id, "", account.token, 0);
        // The camera's admin password matches the server record, so the list can log in.
        camera.setAccount("admin", "Gate-pw");
        camera.setPrivateMode(true);
        CameraEndpoints.add(camera);
        try {
            DeviceListFragment list = foundOnTheLan(gate);
            tap(row(page(list, 0), "Gate").findViewById(R.id.iv_more_list_mode));
            tap(latestDialog().findViewById(R.id.tv_setting));
            // Opening settings on a camera in private mode shows the tips dialog; its confirm
            // button takes the camera out of that mode.
            Dialog tips = waitForDialog(R.id.tv_content);
            assertEquals(app.getString(R.string.private_mode_opening_tips), ((TextView) tips.findViewById(R.id.tv_content)).getText().toString());
            tap(tips.findViewById(R.id.tv_confirm));
            waitFor(() -> !camera.isPrivateMode(), 20_000);
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    @Test
    public void job16_aPanoramicBulbWithACustomVoiceIsSetBackToTheDefaultVoiceBeforeItPlays() throws Exception {
        ApiData.Device bulb = device("Bulb", 0);
        bulb.password = "Bulb-pw";
        StandInCamera camera = new StandInCamera(bulb.id, "", account.token, 0);
        camera.setAccount("admin", "Bulb-pw");
        camera.setPanoLight(true);
        // The camera starts with speech player type 2; opening the preview must leave it at 1.
        camera.setSpeechPlayerType(2);
        CameraEndpoints.add(camera);
        try {
            DeviceListFragment list = foundOnTheLan(bulb);
            tap(row(page(list, 0), "Bulb").findViewById(R.id.iv_device_list_device_thumb_list_mode));
            started(MediaPlayerActivity.class);
            assertEquals(1, camera.getSpeechPlayerType());
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    @Test
    public void job16_anOlderCameraOnItsEmptyAdminPasswordIsGivenTheOneTheUserSets() throws Exception {
        ApiData.Device gate = device("Gate", 0);
        // No account is set on this camera, unlike the private-mode and bulb tests.
        StandInCamera camera = new StandInCamera(gate.id, "", account.token, 0);
        CameraEndpoints.add(camera);
        try {
            // tapped, it logs in as admin with no password
            DeviceListFragment list = foundOnTheLan(gate);
            tap(row(page(list, 0), "Gate").findViewById(R.id.iv_device_list_device_thumb_list_mode));

            // the user is told the password is empty and sets one
            Dialog tips = waitForDialog(R.id.tv_confirm);
            assertEquals(app.getString(R.string.str_empty_pwd_tips_title), ((TextView) tips.findViewById(R.id.tv_title)).getText().toString());
            tap(tips.findViewById(R.id.tv_confirm));
            // The new password is typed into the latest popup window the app showed, not into a
            // dialog.
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.et_new_pwd)).setText("Gate-pw-2026");
            ((EditText) popup.findViewById(R.id.et_confirm_pwd)).setText("Gate-pw-2026");
            tap(popup.findViewById(R.id.btn_confirm));

            // the camera takes it, the app and the server keep it, and the device opens with it
            started(MediaPlayerActivity.class);
            DeviceInfo stored = DeviceManager.getInstance().queryDeviceFromListByDeviceId(gate.id);
            assertEquals("Gate-pw-2026", stored.getStrPassword());
            // Gate is the only device, so its record is the first one in the database.
            assertEquals("Gate-pw-2026", DatabaseManager.GetAllServerInfo()[0].getStrPassword());
            // The server copy is updated asynchronously, hence the wait.
            waitFor(() -> "Gate-pw-2026".equals(gate.password), 20_000);
            // Logs into the camera directly with the new password and then with an empty one; the
            // two results must be 256 and -261.
            DeviceInfo lan = new DeviceInfo(-1, gate.id, "Gate", camera.getLanIp(), camera.getLanPort(), "admin",
                    "Gate-pw-2026", "", gate.id + ".ddns.example", Defines.SERVER_SAVE_TYPE_SEARCH);
            assertEquals(256, LoginHelper.lanLogin(lan, 0).getnResult());
            lan.setStrPassword("");
            assertEquals(-261, LoginHelper.lanLogin(lan, 0).getnResult());
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    // ---------------------------------------------------------------- job 17

    @Test
    public void job17_anOptionalFirmwareUpdateIsOfferedTakenByTheCameraAndTheBadgeGoes() throws Exception {
        // Upgrade 10, checked against the optional offer text.
        firmwareUpdateFromTheList(10, R.string.str_ota_update_content);
    }

    @Test
    public void job17_aMandatoryFirmwareUpdateCannotBePutOff() throws Exception {
        // Upgrade 20, checked against the mandatory offer text.
        firmwareUpdateFromTheList(20, R.string.str_ota_update_mandatory_content);
    }

    /**
     * The list's badge offers firmware 2.1.0 (upgrade 10: optional, 20: mandatory, with a badge of its own); after the login
     * the firmware page shows both versions, sends the update and follows it until the camera runs
     * the new version, and back on the list the badge is gone.
     */
    private void firmwareUpdateFromTheList(int upgrade, int offerText) throws Exception {
        ApiData.Device porch = device("Porch", 0);
        porch.model = "HsOtaModel";
        porch.platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        ApiData.Group garden = ApiData.addGroup(account.id, "Garden", 1);
        // Registers version 2.1.0 with the given upgrade kind for the model Porch carries.
        DeviceListEndpoints.firmware.put("HsOtaModel", new DeviceListEndpoints.Firmware("2.1.0", upgrade));
        StandInCamera camera = new StandInCamera(porch.id, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        // Upgrade 20 watches the mandatory badge; any other value, such as 10, watches
        // tv_iot_ota_update.
        int badge = upgrade == 20 ? R.id.cl_iot_ota_mandatory_update : R.id.tv_iot_ota_update;
        try {
            DeviceListFragment list = loadedList("Porch");
            // the list makes its pages anew when the account's groups come, which closes an offer shown before
            waitFor(() -> page(list, garden.id) != null, 20_000);
            waitFor(() -> row(page(list, 0), "Porch").findViewById(badge).getVisibility() == View.VISIBLE, 20_000);

            tap(row(page(list, 0), "Porch").findViewById(badge));
            TextView offer = waitForDialog(R.id.tv_update_now).findViewById(R.id.tv_content);
            assertEquals(app.getString(offerText, "2.1.0"), offer.getText().toString());
            tap(waitForDialog(R.id.tv_update_now).findViewById(R.id.tv_update_now));
            Intent settings = started(DeviceConfigSettingActivity.class);
            assertTrue(settings.getBooleanExtra("KEY_IS_IOT_OTA", false));
            // Built but not kept; its firmware dialog is found through the shown dialogs.
            Robolectric.buildActivity(DeviceConfigSettingActivity.class, settings).setup();

            Dialog firmware = waitForDialog(R.id.tv_upgrade);
            TextView current = firmware.findViewById(R.id.tv_current_version);
            // Waits until the upgrade button is enabled and the current version text is filled in.
            waitFor(() -> firmware.findViewById(R.id.tv_upgrade).isEnabled() && current.length() > 0, 20_000);
            assertEquals(app.getString(R.string.str_current_firmware_version, "1.0.0"), current.getText().toString());
            assertEquals(app.getString(R.string.str_new_version_title, "2.1.0"), ((TextView) firmware.findViewById(R.id.tv_new_version)).getText().toString());
            // The later button is hidden only for a mandatory update.
            assertEquals(upgrade == 20 ? View.GONE : View.VISIBLE, firmware.findViewById(R.id.tv_upgrade_later).getVisibility());
            tap(firmware.findViewById(R.id.tv_upgrade));
            TextView progress = firmware.findViewById(R.id.tv_progress);
            // The camera's update is followed for up to 30 s, until the finished text shows.
            waitFor(() -> app.getString(R.string.str_ota_finished).contentEquals(progress.getText()), 30_000);
            assertEquals("2.1.0", camera.getFirmware());

            // Resuming the page refreshes the list, and the badge must then disappear.
            homes.get(0).pause().resume();
            waitFor(() -> row(page(list, 0), "Porch").findViewById(badge).getVisibility() != View.VISIBLE, 20_000);
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
            // Removes the firmware offer and the installed version, so later tests see no update
            // for this model or device.
            DeviceListEndpoints.firmware.remove("HsOtaModel");
            DeviceListEndpoints.installedFirmware.remove(porch.id);
        }
    }

    // ---------------------------------------------------------------- job 19

    /** The web page the app opened next: in its pay page or in the browser. */
    private String openedPage() throws InterruptedException {
        String[] url = new String[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so intents read before the
            // URL are not available to later checks.
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && url[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                // A view intent with data gives its URI; an H5PayActivity intent gives its KEY_URL
                // extra; any other intent is skipped.
                if (Intent.ACTION_VIEW.equals(i.getAction()) && i.getData() != null) {
                    url[0] = i.getData().toString();
                } else if (i.getComponent() != null && i.getComponent().getClassName().equals(H5PayActivity.class.getName())) {
                    url[0] = i.getStringExtra("KEY_URL");
                }
            }
            return url[0] != null;
        }, 15_000);
        return url[0];
    }

    @Test
    public void job19_the4GBadgeOpensTheRechargePageAndALockedCardItsUnlockPage() throws Exception {
        ApiData.Device car = device("Car", 0);
        // Marks the device as a 4G model, which shows the recharge badge on its row.
        car.deviceModel = GlobalDefines.DEVICE_TYPE_4G;
        // The card's iccid is 8986 followed by the device id, and the recharge URL must carry it.
        ApiData.SimCard card = ApiData.addSimCard(car.id, "8986" + car.id);
        card.totalFlow = 1024;
        card.usedFlow = 100;
        // Expiry 30 days ahead in seconds: 30 × 86400 = 2,592,000 s after now.
        card.expireTime = System.currentTimeMillis() / 1000 + 30 * 86400;
        DeviceListFragment list = loadedList("Car");

        View badge = row(page(list, 0), "Car").findViewById(R.id.iv_4g_recharge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        tap(badge);
        String recharge = openedPage();
        assertTrue(recharge, recharge.contains("/card/recharge/index?dev_id=" + car.id + "&iccid=" + card.iccid));

        // a locked overseas card is not played: its unlock page is offered
        card.lockCard = true;
        card.overseas = true;
        tap(row(page(list, 0), "Car").findViewById(R.id.iv_device_list_device_thumb_list_mode));
        Dialog lock = waitForDialog(R.id.tv_btn_top);
        assertEquals(app.getString(R.string.str_lock_sim_card_tip), ((TextView) lock.findViewById(R.id.tv_title)).getText().toString());
        tap(lock.findViewById(R.id.tv_btn_top));
        String unlock = openedPage();
        assertTrue(unlock, unlock.startsWith("https://pay-intl.service.example/card/apply-unlock/index?param="));
        // The lock dialog must close once its button opens the unlock page.
        assertTrue(!lock.isShowing());
    }

    // ---------------------------------------------------------------- job 20

    /** The list pulled down and let go. */
    private static void pullToRefresh(View layout) {
        // Moves are scaled by density, so the drag is 200 dp whatever the screen.
        float density = layout.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then ten moves 20 dp apart, 10 ms apart; at density 1 the finger ends at y
        // 210.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 10 + i * 20 * density, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 10 + 200 * density, 0));
        // Runs the refresh work the release posts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void job20_aftertheConsentALanSearchFromTheListOffersTheCameraFound() throws Exception {
        // the consent is asked in Chinese only
        RuntimeEnvironment.setQualifiers("zh-rCN");
        int id = ++sNextDeviceId;
        StandInCamera camera = new StandInCamera(id, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        try {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            // The phone's Wi-Fi reports the SSID HSC_ followed by the camera's id.
            shadowOf(wifi).setSSID("HSC_" + id);
            shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

            HomePageActivity home = home();
            tap(waitForDialog(R.id.tv_agree).findViewById(R.id.tv_agree));
            // Agreeing must store the consent.
            assertTrue(SPUtil.isAllowGetIPInfo(app));

            // only this camera is taken: other stand-in cameras may answer the search too, and a
            // test process running beside this one may take a search, so it is made again then
            Dialog found = null;
            StringBuilder offered = new StringBuilder();
            // At most three searches, ending at the first one that offers this camera.
            for (int attempt = 0; attempt < 3 && found == null; attempt++) {
                pullToRefresh(home.findViewById(R.id.refresh_layout));
                Dialog dialog = waitForDialog(R.id.tv_add_device);
                LinearLayout devices = dialog.findViewById(R.id.ll_device_list);
                for (int i = 0; i < devices.getChildCount(); i++) {
                    CheckBox box = (CheckBox) devices.getChildAt(i);
                    // Checks only the box whose text holds this camera's id and unchecks all
                    // others; every offer is kept for the failure message.
                    box.setChecked(box.getText().toString().contains(String.valueOf(id)));
                    offered.append(box.getText()).append(' ');
                    if (box.isChecked()) {
                        found = dialog;
                    }
                }
                if (found == null) {
                    // A search without the camera is cancelled before the next pull.
                    tap(dialog.findViewById(R.id.tv_cancel));
                }
            }
            assertTrue(offered.toString(), found != null);
            tap(found.findViewById(R.id.tv_add_device));
            Intent add = started(AddDeviceActivity.class);
            // The add page must open in mode 22, with the found camera as a LAN-added device.
            assertEquals(22, add.getIntExtra("KEY_ADD_DEVICE_MODE", 0));
            DeviceInfo lan = add.getParcelableExtra("KEY_DEVICE_INFO");
            assertEquals(id, lan.getnDevID());
            assertEquals(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD, lan.getnSaveType());
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    @Test
    public void job20_aLanDeviceOnItsFirstPasswordIsAskedForANewOneAndAForgottenOneIsReset() throws Exception {
        int id = ++sNextDeviceId;
        StandInCamera camera = new StandInCamera(id, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        try {
            DatabaseManager.InitDataBase(app);
            // The LAN record holds the camera's current password, so login succeeds and the page
            // asks for a new one.
            DeviceInfo lan = new DeviceInfo(-1, id, "Hall", camera.getLanIp(), 8800, "admin", "lan-secret", "", id + ".nvdvr.net",
                    Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD);
            lan.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
            DeviceManager.getInstance().addLanDevice(lan);
            DeviceListFragment list = loadedList("Hall");
            tap(row(page(list, 0), "Hall").findViewById(R.id.iv_device_list_device_thumb_list_mode));
            DeviceConfigSettingActivity settings = Robolectric.buildActivity(DeviceConfigSettingActivity.class,
                    started(DeviceConfigSettingActivity.class)).setup().get();

            // the page asks for a new password; the request's keys are blank in this build, so the
            // camera cannot take it and the page shows the SDK's answer
            Dialog ask = waitForDialog(R.id.et_edit_input);
            ((EditText) ask.findViewById(R.id.et_edit_input)).setText("Hall2026");
            tap(ask.findViewById(R.id.btn_dialog_base_confirm));
            // The expected toast is the failure text followed by " (1002)".
            String refused = app.getString(R.string.str_operation_failed) + " (1002)";
            waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()), 20_000);
            // The camera still holds its old password after the refused change.
            assertEquals("lan-secret", camera.getLanPassword());

            // a forgotten password: the camera's challenge, answered with its reset code, resets it
            tap(rowTitled(settings.findViewById(R.id.rv_device_config_setting), app.getString(R.string.lan_safety_password)));
            tap(rowTitled(latestDialog().findViewById(R.id.rv_options_list), app.getString(R.string.str_reset_lan_pass)));
            Dialog reset = waitForDialog(R.id.et_edit_input);
            String title = ((TextView) reset.findViewById(R.id.tv_dialog_base_title)).getText().toString();
            ((EditText) reset.findViewById(R.id.et_edit_input)).setText(title.substring(title.lastIndexOf(' ') + 1));
            tap(reset.findViewById(R.id.btn_dialog_base_confirm));
            // Both the camera and the LAN record must end with the password cleared.
            waitFor(() -> "".equals(camera.getLanPassword()) && "".equals(DeviceManager.getInstance().getLanDevice(id).getStrPassword()), 20_000);
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    // ---------------------------------------------------------------- job 4

    @Test
    public void job04_theListEndsWithAFeedAdAndBackFromAPreviewHomeShowsTheInterstitial() throws Exception {
        // The ad SDK as BJJLApplication.initBelviRexAdSdk starts it once the agreement is accepted,
        // and the ad settings as the launch screen stores them (feed ads of type 115, switched on).
        MYAdsManager.instance = null;
        // Resets the ad state, so this test starts from a new state manager.
        AdStateManager.resetInstance();
        MyAdConfig.getInstance().setUserId(String.valueOf(account.id)).setPackageName(app.getPackageName())
                .setVersionName("1.3.20").setAppId("YOUR_AD_APP_ID").setMillisInFuture(5000).setGlobalAdsWaitTime(5000).setLogOpen(false);
        // Initialised before the device list loads, so the list can request its feed ad.
        MYAdsManager.getInstance().init(app, "YOUR_AD_APP_ID", "YOUR_AD_ID_1", String.valueOf(account.id), "YOUR_AD_ID_2", "YOUR_AD_ID_3");
        GlobalDefines.sNeedInitBelviRexAdSdk = false;
        GlobalDefines.sIsUserCloseAD = false;
        // Committed first, because initThirdAdControlParam reads these values from the
        // preferences.
        SPUtil.getAppSharePreferences(app).edit().putInt("KEY_THIRD_AD_TYPE_HG", 115).putInt("KEY_AD_SWITCH_STATUS", 1).commit();
        GlobalDefines.initThirdAdControlParam(app);
        ApiData.Device porch = device("Porch", 0);
        porch.platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        StandInCamera camera = new StandInCamera(porch.id, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        try {
            DeviceListFragment list = loadedList("Porch");
            RecyclerView rv = rows(page(list, 0));
            waitFor(() -> {
                // Each poll lays the list out again, so the ad row is bound before its container
                // is checked.
                names(page(list, 0));
                for (int i = 0; i < rv.getChildCount(); i++) {
                    FrameLayout ad = rv.getChildAt(i).findViewById(R.id.fl_native_ad_container);
                    if (ad != null && ad.getChildCount() > 0) {
                        return true;
                    }
                }
                return false;
            }, 30_000);
            // Two items: the Porch row and the ad row.
            assertEquals(2, rv.getAdapter().getItemCount());

            // Back from the device's preview, the home page shows the day's interstitial to an
            // account the server gives interstitials (siAd 20).
            ActivityController<HomePageActivity> home = homes.get(homes.size() - 1);
            tap(row(page(list, 0), "Porch").findViewById(R.id.iv_device_list_device_thumb_list_mode));
            // Built without setup, so its lifecycle can be interleaved with the home page's below.
            ActivityController<MediaPlayerActivity> preview = Robolectric.buildActivity(MediaPlayerActivity.class, started(MediaPlayerActivity.class));
            // The device's access by the account went to the log server (job 1's access record).
            waitFor(() -> AppStartEndpoints.accessRecords.stream().anyMatch(r -> r.optInt("userId") == account.id
                    && r.optString("details").contains("\"device_id\":" + porch.id)), 10_000);
            // Follows the order of a real switch between activities: home pauses, the preview is
            // created and resumed, then home stops.
            home.pause();
            preview.setup();
            home.stop();
            tap(preview.get().findViewById(R.id.iv_back));
            assertTrue(preview.get().isFinishing());
            // Back again: the preview pauses, home restarts and resumes, then the preview stops
            // and is destroyed.
            preview.pause();
            home.restart().start().resume();
            preview.stop().destroy();
            // Passes once an interstitial time is stored for the account and an impression report
            // names the third ad id.
            waitFor(() -> SPUtil.getAccountLastShowInterstitialAdTime(app, account.id) > 0 && AdEndpoints.REPORTS.stream()
                    .anyMatch(r -> r.startsWith("/ad/ssp/track/impress") && r.contains("YOUR_AD_ID_3")), 30_000);
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
            // Ad type 0 is stored and the ad settings reloaded, so later tests run without feed
            // ads.
            SPUtil.getAppSharePreferences(app).edit().putInt("KEY_THIRD_AD_TYPE_HG", 0).commit();
            GlobalDefines.initThirdAdControlParam(app);
            GlobalDefines.sNeedInitBelviRexAdSdk = true;
            GlobalDefines.setBackFromFunction(0);
            MYAdsManager.instance = null;
            AdStateManager.resetInstance();
        }
    }
}
