package com.ralnoto.bjjl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.fragments.NewCloudStorageFragment;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ApiData;
import standin.StandIns;

/** The cloud jobs' start: an account made on the stand-in, with its cameras, logged in on the login screen. */
public final class CloudTestSupport {
    public static final String PASSWORD = "secret-1";
    /** The home pages logIn opened, stopped by logOut. */
    private static final List<ActivityController<HomePageActivity>> sHomes = new ArrayList<>();

    private CloudTestSupport() {
    }

    /**
     * An account on the stand-in servers, signed in on the phone with its new-platform cameras of
     * these ids, for tests that start behind the login.
     */
    public static ApiData.Account signIn(String name, int... deviceIds) throws Exception {
        StandIns.start();
        JobTestSupport.freshProcessFlags();
        ApiData.Account account = ApiData.addAccount(name, "pw");
        account.token = ApiData.newToken();
        GlobalDefines.sAccessToken = account.token;
        GlobalDefines.sLoginUserId = account.id;
        GlobalDefines.sAPPMode = 1;
        DatabaseManager.InitDataBase(RuntimeEnvironment.getApplication());
        DeviceManager.initialize();
        for (DeviceInfo earlier : new ArrayList<>(DeviceManager.getInstance().getDeviceList())) {
            DeviceManager.getInstance().deleteDeviceFromManually(earlier);
        }
        for (int id : deviceIds) {
            ApiData.addDevice(id, account.id).platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
            DeviceInfo device = new DeviceInfo(-1, id, String.valueOf(id), "192.168.1.1", 8800, "admin", "", "",
                    id + ".ddns.example", Defines.SERVER_SAVE_TYPE_ADD);
            device.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
            DeviceManager.getInstance().addDeviceFromManually(device);
        }
        return account;
    }

    /** An account on the stand-in servers with new-platform cameras of these ids. */
    public static ApiData.Account account(String name, int... deviceIds) throws Exception {
        StandIns.start();
        ApiData.Account account = ApiData.addAccount(name + System.nanoTime() + "@example.com", PASSWORD);
        account.area = "cn";
        for (int id : deviceIds) {
            ApiData.addDevice(id, account.id).platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        }
        return account;
    }

    /**
     * Logs the account in on the login screen (the user agreed to the terms at the first start)
     * and builds the home page it opens, once its device list has come from the server.
     */
    public static ActivityController<HomePageActivity> logIn(ApiData.Account account) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.getAppSharePreferences(app).edit().putInt("VERSION_CODE_USER_AGREEMENT", Integer.MAX_VALUE).commit();
        JobTestSupport.freshProcessFlags();
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account.account);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(PASSWORD);
        ((CheckBox) login.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        JobTestSupport.tap(login.findViewById(R.id.tv_login_operation));
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class,
                started(login, HomePageActivity.class)).setup();
        sHomes.add(home);
        waitFor(() -> ApiData.devicesOf(account.id).stream().allMatch(d -> device(d.id) != null));
        return home;
    }

    /** The home page's cloud tab, selected. */
    public static NewCloudStorageFragment cloudTab(HomePageActivity home) throws InterruptedException {
        ((TabLayout) home.findViewById(R.id.bottom_tab_bar)).getTabAt(1).select();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof NewCloudStorageFragment);
        return (NewCloudStorageFragment) home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Leaves no logged-in account behind for the tests that follow: the home pages stop, the
     * answers still on their way arrive in this test, and what the pages started runs out on this
     * test's clock.
     */
    public static void logOut() throws InterruptedException {
        for (ActivityController<HomePageActivity> home : sHomes) {
            if (!home.get().isDestroyed()) {
                home.pause().stop();
            }
        }
        sHomes.clear();
        OkHttpUtil.client().dispatcher().cancelAll();
        for (int i = 0; i < 10; i++) {
            idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Application app = RuntimeEnvironment.getApplication();
        SPUtil.getAppSharePreferences(app).edit().clear().commit();
        GlobalDefines.refreshUserData(app);
        GlobalDefines.sUCloudPlanInfoListJsonParse = null;
        GlobalDefines.sUCloudAllRecFileList = null;
        GlobalDefines.sUserCloudVersion = 1;
    }

    public static DeviceInfo device(int id) {
        for (DeviceInfo device : DeviceManager.getInstance().getDeviceList()) {
            if (device.getnDevID() == id) {
                return device;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on real time until the condition holds, for 20 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        JobTestSupport.waitFor(condition, 20000);
    }

    /** The next screen of that class the activity starts, waited for. */
    public static Intent started(Activity from, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null && found[0] == null;
                 next = shadowOf(from).getNextStartedActivity()) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The pages take one click at most every half second. */
    public static void passClickInterval() throws InterruptedException {
        Thread.sleep(510);
    }

    /** Calls what the pay page calls on the app through its "android" bridge. */
    public static void callBridge(WebView page, String name, Object... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("android");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                method.invoke(bridge, args);
            }
        }
        idle();
    }
}
