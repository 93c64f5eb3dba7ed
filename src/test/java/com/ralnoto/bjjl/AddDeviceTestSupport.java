package com.ralnoto.bjjl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralnoto.bjjl.activities.CaptureActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.SDKHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Logging in, the device list's scanner and codes picked from the album, for the add-device jobs' tests. */
public final class AddDeviceTestSupport {
    private static final List<ActivityController<HomePageActivity>> homes = new ArrayList<>();
    private static int sdkMode;
    private static String sdkToken;

    private AddDeviceTestSupport() {
    }

    /** Before a test: what the SDK holds of the signed-in account, given back by logOut. */
    public static void keepSdkSession() {
        sdkMode = com.ralnoto.sdk.tools.GlobalDefines.sAppMode;
        sdkToken = com.ralnoto.sdk.tools.GlobalDefines.sAccessToken;
    }

    /**
     * After a test: the home pages it opened close, their requests on the way are dropped and the
     * LAN scan they started runs out (until its deadline on this test's clock), and no logged-in
     * account stays behind, in the app or the SDK.
     */
    public static void logOut() {
        for (ActivityController<HomePageActivity> home : homes) {
            home.pause().stop().destroy();
        }
        homes.clear();
        OkHttpUtil.client().dispatcher().cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The device list's work queued on the app's worker thread ends in this test too.
        CountDownLatch idle = new CountDownLatch(1);
        BJJLApplication.singleThreadExecutor.execute(idle::countDown);
        try { idle.await(30, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new AssertionError(e); }
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.getAppSharePreferences(app).edit().clear().commit();
        GlobalDefines.refreshUserData(app);
        SDKHelper.initAppToken(sdkMode, sdkToken);
    }

    /** The next activity of that class started anywhere in the app, waited for. */
    public static Intent started(Class<?> activity) throws InterruptedException {
        return JobTestSupport.started(activity, 10_000);
    }

    /** The home page the login screen opens for the account. */
    public static HomePageActivity logIn(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        JobTestSupport.tap(login.findViewById(R.id.tv_login_operation));
        homes.add(Robolectric.buildActivity(HomePageActivity.class, started(HomePageActivity.class)).setup());
        ShadowLooper.idleMainLooper();
        return homes.get(homes.size() - 1).get();
    }

    /** The home page the last login opened. */
    public static ActivityController<HomePageActivity> lastHome() {
        return homes.get(homes.size() - 1);
    }

    /** The request the device list's "+" makes of the scanner, on the home page. */
    public static Intent scannerFromDeviceList(HomePageActivity home) throws Exception {
        // The phone is on vibrate: the scanner plays no beep (its sound file is not opened).
        ((AudioManager) home.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        JobTestSupport.tap(home.findViewById(R.id.iv_add_device));
        return started(CaptureActivity.class);
    }

    /** The scanner's result, back on the home page that asked for it. */
    public static void backTo(Activity home, Intent request, Activity scanner) {
        shadowOf(home).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** A picture of the QR code, as a photo picked from the album. */
    public static Uri qrPicture(String content) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/" + Math.abs(content.hashCode()));
        byte[] bytes = png.toByteArray();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return uri;
    }

    /** The picture picked from the album on the scanner. */
    public static void pickPicture(CaptureActivity capture, Uri picture) throws InterruptedException {
        JobTestSupport.tap(capture.findViewById(R.id.iv_picture));
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        while (!Intent.ACTION_GET_CONTENT.equals(pick.getAction())) {
            pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        }
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }
}
