/*
 * Drives the add-device screens through Robolectric: each test logs in a new ApiData account via
 * AddDeviceTestSupport, opens the scanner (CaptureActivity) from the device list, then builds each
 * following screen from the intent the previous one started. The current step of an
 * AddDeviceActivity is read as the fragment in fl_add_device_container. Camera behaviour comes
 * from StandInCamera and CameraSetUp objects that answer in real time, so waits go through
 * JobTestSupport.waitFor and taps through JobTestSupport.tap. setUp resets static flags, the
 * stored scan result, permissions and the agreement version before each test, and the
 * closesScreens rule and logOut clear screens and session afterwards.
 */
package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.AddDeviceTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.fragments.AddDeviceBleFragment;
import com.ralnoto.bjjl.fragments.AddDeviceManualFragment;
import com.ralnoto.bjjl.fragments.AddDeviceOnlineFragment;
import com.ralnoto.bjjl.fragments.AddDeviceQRFragment;
import com.ralnoto.bjjl.fragments.AddDeviceSetPwdFragment;
import com.ralnoto.bjjl.fragments.AddDeviceStateFragment;
import com.ralnoto.bjjl.fragments.NewDeviceSetNicknameFragment;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AddDeviceEndpoints;
import standin.ApiData;
import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.CameraSetUp;
import standin.camera.StandInCamera;

/**
 * Jobs 21 to 26, adding a camera, each started from the device list's "+" (the scanner). The
 * servers and cameras are the stand-ins; the test moves a camera: it makes it advertise, shows it
 * the code the app shows, takes it to the edge of its range.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceJobsTest {
    /**
     * Password shared by the test account and the friend account; the 4G owner account uses its
     * own.
     */
    private static final String PASSWORD = "secret-1";
    private Application app;
    private ApiData.Account account;
    /**
     * Set by scannerFromDeviceList and later needed by the pay-page test to hand the scanner's
     * result back to the home page.
     */
    private HomePageActivity home;
    private Intent scan;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        app = RuntimeEnvironment.getApplication();
        // System.nanoTime() keeps each account name distinct, so tests in one JVM never log in to
        // an account an earlier test changed.
        account = ApiData.addAccount("adder" + System.nanoTime() + "@example.com", PASSWORD);
        // The account already holds a region when it logs in.
        account.area = "cn";
        AddDeviceTestSupport.keepSdkSession();
        // A static field, so a code scanned in an earlier test would otherwise still be seen.
        GlobalDefines.sScanResult = null;
        // Granted up front, so the scanner's camera and the nearby searches do not stop at a
        // permission prompt; the home nearby test denies some of them again to reach the app's own
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        // The largest int, so no agreement version the app holds can be newer than the one stored,
        // and no agreement prompt appears.
        SPUtil.getAppSharePreferences(app).edit().putInt("VERSION_CODE_USER_AGREEMENT", Integer.MAX_VALUE).commit();
        // BluetoothAdapter.getBluetoothLeScanner() gives null while the adapter is off, and the
        // Bluetooth tests reach the scanner's callbacks through it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Leaves no home page running and no logged-in account behind for the tests that follow. */
    @After
    public void logOut() {
        AddDeviceTestSupport.logOut();
    }

    // ---------------------------------------------------------------- helpers

    private static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        JobTestSupport.waitFor(condition, timeoutMs);
    }

    /** A tap: the app drops taps closer than 500 ms (real time) to the one before. */
    private static void tap(View view) throws InterruptedException {
        JobTestSupport.tap(view);
    }

    private static Intent started(Class<?> activity) throws InterruptedException {
        return AddDeviceTestSupport.started(activity);
    }

    /** The scan screen the device list's "+" opens after logging in. */
    private CaptureActivity scannerFromDeviceList() throws Exception {
        home = AddDeviceTestSupport.logIn(account.account, PASSWORD);
        scan = AddDeviceTestSupport.scannerFromDeviceList(home);
        // setup() runs the scanner to resumed, so its album entry, nearby list and Bluetooth scan
        // are live when the test acts on them.
        return Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
    }

    /** A code picked as a picture from the album on the scanner. */
    private static void pickCode(CaptureActivity capture, String code) throws Exception {
        AddDeviceTestSupport.pickPicture(capture, AddDeviceTestSupport.qrPicture(code));
    }

    private static Fragment page(AddDeviceActivity activity) {
        // Idling first commits any pending fragment transaction, so the fragment found is the
        // current step; null if the container is empty.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_add_device_container);
    }

    // ---------------------------------------------------------------- job 21

    /** What a camera reads from the code an image view shows. */
    private static String readCode(ImageView view) throws Exception {
        Drawable drawable = view.getDrawable();
        // Draws at the drawable's intrinsic size, so the drawable must report one; for a 300×300
        // code the pixel array holds 90,000 ARGB values, row by row.
        Bitmap code = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, code.getWidth(), code.getHeight());
        drawable.draw(new Canvas(code));
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // QRCodeReader throws NotFoundException when no code can be found, which fails the test
        // rather than returning an empty text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
    }

    /** The add flow one of the scanner's "add another way" entries opens. */
    private AddDeviceActivity addFlowFromScanner(int entry) throws Exception {
        CaptureActivity capture = scannerFromDeviceList();
        tap(capture.findViewById(entry));
        // started() waits for the next AddDeviceActivity intent, so this tap must be what launches
        // it.
        return Robolectric.buildActivity(AddDeviceActivity.class, started(AddDeviceActivity.class)).setup().get();
    }

    /** The add flow the ID typed on the manual page leads to. */
    private AddDeviceActivity typeDeviceId(AddDeviceActivity manual, String id) throws Exception {
        // The manual page must already be showing in the container; requireView() throws if its
        // view is gone.
        View page = page(manual).requireView();
        ((EditText) page.findViewById(R.id.et_device_id)).setText(id);
        tap(page.findViewById(R.id.btn_next));
        return Robolectric.buildActivity(AddDeviceActivity.class, started(AddDeviceActivity.class)).setup().get();
    }

    /** The add flow a device code opens when the scanner the device list opens reads it from a picture. */
    private AddDeviceActivity addFlowForCode(String code) throws Exception {
        CaptureActivity capture = scannerFromDeviceList();
        pickCode(capture, code);
        return Robolectric.buildActivity(AddDeviceActivity.class, started(AddDeviceActivity.class)).setup().get();
    }

    /** The region the add flow asks for once: the phone's, confirmed. */
    private static void confirmRegion(AddDeviceActivity activity) throws InterruptedException {
        // The dialog fragment is found by its tag, and waiting up to 5 seconds covers the add flow
        // opening it after a real-time answer.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("CountryConfirmDialogFragment") != null, 5_000);
        Dialog region = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CountryConfirmDialogFragment")).requireDialog();
        // Plain performClick rather than tap: these clicks are on the dialog's own views and are
        // not held back by the screens' click guard.
        region.findViewById(R.id.cl_correct_confirm).performClick();
        region.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void job21_aDeviceCodeOpensItsSetUpAndAnotherCodeIsReported() throws Exception {
        AddDeviceActivity add = addFlowForCode("V380^11111111^C6^2^2");
        // A device code opens the QR set-up step, and the device id the flow holds is the number
        // in the code, 11111111.
        assertTrue(page(add) instanceof AddDeviceQRFragment);
        assertEquals(11111111, add.mDeviceQR.getDeviceId());

        CaptureActivity again = scannerFromDeviceList();
        pickCode(again, "not a device code");
        String unsupported = app.getString(R.string.str_unsupported_qrcode);
        // A text that is no device code is reported by a toast within 10 seconds, and the scanner
        // stays open for another try.
        waitFor(() -> unsupported.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(again.isFinishing());
    }

    /** A pay page of the cloud service, shared as a code, opens the pay page of the account's own purchase. */
    @Test
    public void job21_aSharedPayPageCodeOpensThePayPage() throws Exception {
        ApiData.Account friend = ApiData.addAccount("friend" + System.nanoTime() + "@example.com", PASSWORD);
        CaptureActivity capture = scannerFromDeviceList();
        // The code names the friend's uid and type "disk"; the assertions below check that the pay
        // page opened uses neither as given.
        pickCode(capture, StandIns.start().url() + "/pay/h5?uid=" + friend.id + "&type=disk");
        // The scanner closes itself with RESULT_CODE_ONLINE_PAY; backTo hands that result to the
        // home page, which starts H5PayActivity.
        waitFor(capture::isFinishing, 10_000);
        assertEquals(CaptureActivity.RESULT_CODE_ONLINE_PAY, shadowOf(capture).getResultCode());
        AddDeviceTestSupport.backTo(home, scan, capture);
        Uri pay = Uri.parse(started(H5PayActivity.class).getStringExtra("KEY_URL"));
        // The pay page belongs to the scanning account's id, with type "new-disk", not to the
        // friend who shared the code.
        assertEquals(String.valueOf(account.id), pay.getQueryParameter("uid"));
        assertEquals("new-disk", pay.getQueryParameter("type"));
    }

    // ---------------------------------------------------------------- job 23

    @Test
    public void job23_theCameraReadsTheWifiAndTokenFromTheShownCodeAndIsBound() throws Exception {
        // The set-up page offers the Wi-Fi the phone is on, so HomeNet must be the connected
        // network before the flow starts.
        onHomeWifi();
        AddDeviceActivity add = addFlowForCode("V380^22222222^C6^2^2");
        confirmRegion(add);
        View page = page(add).requireView();
        ((EditText) page.findViewById(R.id.et_config_qr_wifi_pwd)).setText("home-pass-1");
        tap(page.findViewById(R.id.btn_select_wifi_confirm));
        ImageView shown = page.findViewById(R.id.iv_qr);
        // The code image is made only after the confirm tap, so the test waits until the ImageView
        // holds a drawable.
        waitFor(() -> shown.getDrawable() != null, 10_000);

        // The camera reads the code: the Wi-Fi, its password and the account's bind token.
        StandInCamera camera = new StandInCamera(22222222, "lan-secret", "");
        try {
            CameraSetUp setUp = new CameraSetUp(camera);
            // The camera decodes the same pixels the screen shows, so this checks what the code
            // carries, not what the app meant to put in it.
            assertTrue(setUp.readCode(readCode(shown)));
            assertArrayEquals(new String[]{"HomeNet", "home-pass-1"}, setUp.getWifi());
            tap(page.findViewById(R.id.btn_scan_qr_confirm));
            // Binding goes through the servers in real time; the nickname step appears only once
            // the device is bound, within 20 seconds.
            waitFor(() -> page(add) instanceof NewDeviceSetNicknameFragment, 20_000);
            assertNotNull(DeviceManager.getInstance().getDeviceFromDBByDevID(22222222));
        } finally {
            // Removing and closing the camera in finally keeps a failed test from leaving it
            // reachable by the tests that follow.
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    /** The Bluetooth set-up page of a camera found advertising by the scanner the device list opens. */
    private AddDeviceActivity bluetoothSetUpFromDeviceList(BluetoothDevice camera) throws Exception {
        // A non-camera device at another address, used to show that the scanner lists only
        // cameras.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(headset).setName("Headset");
        CaptureActivity capture = scannerFromDeviceList();
        // The scanner asks for every advertisement (no filter): both reach its callback.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            // Both results reach every registered callback, headset first, so the list is checked
            // against a mixed scan.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(headset, null, -40, 0));
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(camera, null, -50, 0));
        }
        GridView nearby = capture.findViewById(R.id.gv_discovered_devices);
        waitFor(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 0, 5_000);
        // Exactly one entry: the headset was dropped and the camera kept.
        assertEquals(1, nearby.getAdapter().getCount());
        // The item view comes from the adapter itself, since the GridView has not been laid out
        // with child views.
        nearby.performItemClick(nearby.getAdapter().getView(0, null, nearby), 0, 0);
        return Robolectric.buildActivity(AddDeviceActivity.class, started(AddDeviceActivity.class)).setup().get();
    }

    private static BluetoothDevice advertising(String name) {
        // The same address on every call, so each test deals with one remote device whose name is
        // set here.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        return device;
    }

    // ---------------------------------------------------------------- job 22

    @Test
    public void job22_aCameraAdvertisingNearbyIsOfferedAndOpensItsBluetoothSetUp() throws Exception {
        AddDeviceActivity add = bluetoothSetUpFromDeviceList(advertising("BMV12345678"));
        // A camera found over Bluetooth opens the Bluetooth set-up step of the add flow.
        assertTrue(page(add) instanceof AddDeviceBleFragment);
    }

    /** The add flow's home page shows its nearby search running until the search ends with nothing found. */
    @Test
    public void job22_theAddHomePageShowsItsSearchRunningUntilItEnds() throws Exception {
        AddDeviceActivity add = addFlowFromScanner(R.id.tv_add_device);
        TextView title = page(add).requireView().findViewById(R.id.tv_title);
        assertEquals(app.getString(R.string.device_search_auto_finding), title.getText().toString());
        // The title moves from the searching text to the not-found text within 10 seconds, because
        // nothing advertises in this test.
        waitFor(() -> app.getString(R.string.device_search_not_found_device).equals(title.getText().toString()), 10_000);
    }

    /** A nearby camera that refuses the app's account is added with the account typed for it (the nearby page's rule). */
    @Test
    public void theAccountTypedForARefusingNearbyCameraAddsIt() throws Exception {
        // No one logs in here, so the device database the nickname step writes to is opened by
        // hand.
        com.ralnoto.bjjl.sdk.manager.DatabaseManager.InitDataBase(app);
        // A bare activity that is only created, never set up, serves as the starting context for
        // actionStart.
        Activity list = Robolectric.buildActivity(Activity.class).get();
        AddDeviceActivity.actionStart(list, 29, Collections.emptyList(), null);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // What the nearby page does on a login refused with -260.
        AuthorizeActivity.actionStartForResult(add, 1, 24681357);
        Intent ask = shadowOf(add).getNextStartedActivityForResult().intent;
        AuthorizeActivity authorize = Robolectric.buildActivity(AuthorizeActivity.class, ask).setup().get();
        ((EditText) authorize.findViewById(R.id.et_password)).setText("cam-pass");
        tap(authorize.findViewById(R.id.tv_confirm));
        // The authorise screen's result is handed back by hand, as the system would, with the
        // intent it set on RESULT_OK.
        shadowOf(add).receiveResult(ask, Activity.RESULT_OK, shadowOf(authorize).getResultIntent());
        assertTrue(page(add) instanceof NewDeviceSetNicknameFragment);
        // The typed password is saved with the device, so later logins to the camera use it.
        assertEquals("cam-pass", DeviceManager.getInstance().getDeviceFromDBByDevID(24681357).getStrPassword());
    }

    /**
     * Home's nearby search, once the user grants what it asks for: an older camera's hotspot, the
     * hotspot of a camera that works on its own network (the phone is on it), named by the camera's
     * ID, and a camera advertising over Bluetooth each show, and each one's button opens its kind
     * of set-up; the hotspot's own camera is logged in to.
     */
    @Test
    public void job22_homeOffersTheCamerasAroundAndEachOpensItsSetUp() throws Exception {
        // Denying these makes the home page show its permission tips, so the test goes through the
        // app's own request for them.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The phone is connected to the camera's LAN hotspot, so the hotspot row can open the LAN
        // set-up.
        shadowOf(info).setSSID("MV87654321_lan");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Two visible hotspots on 2437 MHz (2.4 GHz channel 6): one older camera's AP and the LAN
        // hotspot the phone is on.
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("MV12345678", "aa:bb:cc:dd:ee:01", "", -40, 2437),
                ShadowScanResult.newInstance("MV87654321_lan", "aa:bb:cc:dd:ee:02", "", -50, 2437)));
        home = AddDeviceTestSupport.logIn(account.account, PASSWORD);
        View tips = home.findViewById(R.id.cl_permission_tips);
        waitFor(() -> tips.getVisibility() == View.VISIBLE, 10_000);
        tap(tips);
        DialogFragment ask = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(
                com.ralnoto.bjjl.fragments.dialogfragments.GetPermissionDialog.class.getCanonicalName());
        tap(ask.requireDialog().findViewById(R.id.tv_confirm));
        // The user grants what the system asks.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        // An array of zeros is all PackageManager.PERMISSION_GRANTED (0), one for each requested
        // permission.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        ShadowLooper.idleMainLooper();
        // The Bluetooth search starts only after the grant, so the advertisement is delivered
        // after the permission result.
        for (ScanCallback callback : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(advertising("BMV11223344"), null, -50, 0));
        }
        ShadowLooper.idleMainLooper();

        DialogFragment nearby = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(
                com.ralnoto.bjjl.fragments.dialogfragments.SearchNearbyDeviceDialog.class.getCanonicalName());
        android.view.ViewGroup rows = nearby.requireDialog().findViewById(R.id.ll_nearby_device_list);
        // Three rows in the order the sources were fed: the AP hotspot, the LAN hotspot and the
        // Bluetooth camera.
        assertEquals(3, rows.getChildCount());
        // The LAN row is named by the camera id taken from the hotspot's SSID, 87654321.
        assertEquals(app.getString(R.string.str_nearby_device_connect, "87654321"), ((TextView) rows.getChildAt(1)).getText().toString());
        List<Intent> opened = new ArrayList<>();
        for (View row : new View[]{rows.getChildAt(0), rows.getChildAt(1), rows.getChildAt(2)}) {
            // tap waits out the click guard, so each of the three taps counts and started() gets
            // one intent per row.
            tap(row);
            opened.add(started(AddDeviceActivity.class));
        }
        assertEquals("AP", opened.get(0).getStringExtra("KEY_CONFIG_TYPE"));
        assertEquals(12345678, opened.get(0).getIntExtra("KEY_DEVICE_ID", 0));
        assertEquals("LAN_AP", opened.get(1).getStringExtra("KEY_CONFIG_TYPE"));
        // The LAN set-up is handed the scan result of the hotspot itself, so it knows which
        // network to reach the camera on.
        assertEquals("MV87654321_lan", ((android.net.wifi.ScanResult) opened.get(1).getParcelableExtra("KEY_SCAN_RESULT")).SSID);
        assertEquals("BLUETOOTH", opened.get(2).getStringExtra("KEY_CONFIG_TYPE"));
        assertTrue(page(Robolectric.buildActivity(AddDeviceActivity.class, opened.get(0)).setup().get()) instanceof AddDeviceQRFragment);
        assertTrue(page(Robolectric.buildActivity(AddDeviceActivity.class, opened.get(2)).setup().get()) instanceof AddDeviceBleFragment);
        // The hotspot's own camera (an older one) is logged in to there and added.
        StandInCamera camera = new StandInCamera(87654321, "lan-secret", "", 0);
        try {
            // The camera must open its hotspot before the LAN set-up is built, since that screen
            // logs in to it right away.
            camera.openHotspot();
            AddDeviceActivity lan = Robolectric.buildActivity(AddDeviceActivity.class, opened.get(1)).setup().get();
            // Reaching the set-password step within 10 seconds shows the hotspot login worked, and
            // the device is then in the database.
            waitFor(() -> page(lan) instanceof AddDeviceSetPwdFragment, 10_000);
            assertNotNull(DeviceManager.getInstance().getDeviceFromDBByDevID(87654321));
        } finally {
            camera.close();
        }
    }

    // ---------------------------------------------------------------- job 24

    private void onHomeWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The connected network and the only scan result share SSID HomeNet, so the set-up page
        // sees it both as current and as visible.
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("HomeNet", "aa:bb:cc:dd:ee:ff", "[WPA2-PSK]", -50, 2437)));
    }

    /** From the login screen, the list's "+", the camera advertising nearby: its Bluetooth set-up. */
    private AddDeviceActivity bluetoothSetUpFromLogin(CameraSetUp camera) throws Exception {
        CaptureActivity capture = scannerFromDeviceList();
        // The camera starts advertising after the scanner is running, so its scan callback
        // receives it.
        camera.advertise();
        GridView nearby = capture.findViewById(R.id.gv_discovered_devices);
        waitFor(() -> nearby.getAdapter() != null && nearby.getAdapter().getCount() > 0, 5_000);
        nearby.performItemClick(nearby.getAdapter().getView(0, null, nearby), 0, 0);
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class, started(AddDeviceActivity.class)).setup().get();
        ((EditText) page(add).requireView().findViewById(R.id.et_config_qr_wifi_pwd)).setText("home-pass-1");
        return add;
    }

    @Test
    public void job24_theWifiGoesToAnOlderCameraOverBluetoothAndTheCameraIsAdded() throws Exception {
        onHomeWifi();
        StandInCamera camera = new StandInCamera(12345678, "lan-secret", "", 0);
        try {
            CameraSetUp setUp = new CameraSetUp(camera);
            AddDeviceActivity add = bluetoothSetUpFromLogin(setUp);
            tap(page(add).requireView().findViewById(R.id.btn_select_wifi_confirm));
            waitFor(() -> page(add) instanceof AddDeviceSetPwdFragment, 10_000);
            assertArrayEquals(new String[]{"HomeNet", "home-pass-1"}, setUp.getWifi());
            // The camera joined the network and was added at its own LAN address.
            assertEquals(camera.getLanIp(), DeviceManager.getInstance().getDeviceFromDBByDevID(12345678).getStrIP());
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    // ---------------------------------------------------------------- job 25

    @Test
    public void job25_anIdTypedForAFourGCameraOfAnotherAccountShowsItIsBound() throws Exception {
        ApiData.Account owner = ApiData.addAccount("owner@example.com", "secret-2");
        // A device already owned by another account, with platformType 1, so the typed id meets a
        // bound device.
        ApiData.addDevice(34567890, owner.id).platformType = 1;
        AddDeviceActivity manual = addFlowFromScanner(R.id.cl_4g_selection);
        assertTrue(page(manual) instanceof AddDeviceManualFragment);
        AddDeviceActivity result = typeDeviceId(manual, "34567890");
        // The manual page finishes as it hands over to the state page, which tells the user the
        // camera is bound by someone else.
        assertTrue(manual.isFinishing());
        assertTrue(page(result) instanceof AddDeviceStateFragment);
        assertEquals(app.getString(R.string.device_bound_by_other),
                ((TextView) page(result).requireView().findViewById(R.id.tv_top_title)).getText().toString());
    }

    @Test
    public void theApnGoesToTheFourGCameraAsACode() throws Exception {
        // The shipped configuration hides the APN entry; a build that shows it opens this page.
        GlobalConfiguration.sIsSupportAPNConfig = true;
        try {
            AddDeviceActivity manual = addFlowFromScanner(R.id.cl_4g_selection);
            tap(page(manual).requireView().findViewById(R.id.tv_apn_setting));
            // Each confirm is on the latest dialog, so every tap must follow the dialog it
            // answers.
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            View apn = page(manual).requireView();
            ((EditText) apn.findViewById(R.id.et_apn)).setText("internet.example");
            ((EditText) apn.findViewById(R.id.et_username)).setText("user");
            ((EditText) apn.findViewById(R.id.et_pwd)).setText("pass");
            tap(apn.findViewById(R.id.tv_apn_next));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
            tap(apn.findViewById(R.id.tv_yellow_light_next));
            ImageView shown = apn.findViewById(R.id.iv_qr_code);
            waitFor(() -> shown.getDrawable() != null, 10_000);
            // The code's text is Base64 for a JSON object; its a, u and p fields must hold the
            // APN, user and password typed.
            JSONObject read = new JSONObject(new String(android.util.Base64.decode(readCode(shown), android.util.Base64.DEFAULT)));
            assertEquals("internet.example", read.getString("a"));
            assertEquals("user", read.getString("u"));
            assertEquals("pass", read.getString("p"));
        } finally {
            GlobalConfiguration.sIsSupportAPNConfig = false;
        }
    }

    // ---------------------------------------------------------------- job 26

    @Test
    public void job26_anOnlineCameraIsBoundByThePinItSays() throws Exception {
        // Registered with owner id 0; the test expects the owner to become the account's id once
        // the PIN is typed.
        ApiData.addDevice(23456789, 0).platformType = 1;
        // The camera holds the account's token, so it can answer the online add flow for this
        // account.
        StandInCamera camera = new StandInCamera(23456789, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        try {
            AddDeviceActivity online = typeDeviceId(addFlowFromScanner(R.id.tv_input_id_add_device), "23456789");
            assertTrue(page(online) instanceof AddDeviceStateFragment);
            tap(page(online).requireView().findViewById(R.id.tv_view_device));
            confirmRegion(online);
            // Waits until both the online step is showing and the camera has said its PIN, so the
            // text typed next is the real one.
            waitFor(() -> page(online) instanceof AddDeviceOnlineFragment && AddDeviceEndpoints.spokenPin(23456789) != null, 10_000);
            // The user types the PIN the camera says.
            ((EditText) page(online).requireView().findViewById(R.id.custom_pin_code_view)).setText(AddDeviceEndpoints.spokenPin(23456789));
            // Typing the PIN alone moves the flow on; binding can take up to 30 seconds of real
            // time.
            waitFor(() -> page(online) instanceof NewDeviceSetNicknameFragment, 30_000);
            assertEquals(account.id, ApiData.devices.get(23456789).ownerId);
            assertNotNull(DeviceManager.getInstance().getDeviceFromDBByDevID(23456789));
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }

    /**
     * A camera at the edge of its range drops the link: the failure page stays, and once the camera
     * is close its reconnect reaches it; a wrong PIN is refused, the one it says sends it the Wi-Fi
     * and the bind token, and it binds itself.
     */
    @Test
    public void job24_aNewPlatformCameraTakesTheWifiWithThePinItSaysAndBindsItself() throws Exception {
        onHomeWifi();
        StandInCamera camera = new StandInCamera(33333333, "lan-secret", "");
        try {
            CameraSetUp setUp = new CameraSetUp(camera);
            AddDeviceActivity add = bluetoothSetUpFromLogin(setUp);
            View page = page(add).requireView();
            // At the edge of its range the camera drops the link, so the confirm tap ends on the
            // failure panel with the timeout reason.
            setUp.setAtRangeEdge(true);
            tap(page.findViewById(R.id.btn_select_wifi_confirm));
            View failure = page.findViewById(R.id.cl_connect_ble_fail);
            waitFor(() -> failure.getVisibility() == View.VISIBLE, 10_000);
            assertEquals(View.VISIBLE, failure.getVisibility());
            assertEquals(app.getString(R.string.str_ble_connect_error_timeout), ((TextView) page.findViewById(R.id.tv_fail_reason)).getText().toString());

            setUp.setAtRangeEdge(false);
            // Once the camera is back in range, the reconnect reaches it and it says its PIN.
            tap(page.findViewById(R.id.btn_reconnect));
            waitFor(() -> setUp.getSpokenPin() != null, 10_000);
            EditText pin = page.findViewById(R.id.custom_pin_code_view);
            // A PIN one off from the spoken one, kept to four digits: "0427" gives "0428", and
            // "9999" wraps to "0000".
            pin.setText(String.format("%04d", (Integer.parseInt(setUp.getSpokenPin()) + 1) % 10_000));
            waitFor(() -> app.getString(R.string.pin_code_error).equals(ShadowToast.getTextOfLatestToast()), 5_000);
            // The spoken PIN lets the Wi-Fi and bind token through; the camera then binds itself
            // to the account.
            pin.setText(setUp.getSpokenPin());
            waitFor(() -> page(add) instanceof NewDeviceSetNicknameFragment, 30_000);
            assertArrayEquals(new String[]{"HomeNet", "home-pass-1"}, setUp.getWifi());
            assertEquals(account.id, ApiData.devices.get(33333333).ownerId);
            assertNotNull(DeviceManager.getInstance().getDeviceFromDBByDevID(33333333));
        } finally {
            CameraEndpoints.remove(camera);
            camera.close();
        }
    }
}
