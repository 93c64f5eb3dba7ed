package com.ralnoto.bjjl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.ApiData;
import standin.StandIns;

/** The signed-in account with its devices on the stand-in servers and on the phone, for the cloud jobs' tests. */
public final class CloudTestSupport {
    private CloudTestSupport() {
    }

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

    public static DeviceInfo device(int id) {
        return DeviceManager.getInstance().getDeviceFromDBByDevID(id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the stand-ins answer on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        assertTrue(condition.getAsBoolean());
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

    /** The pages take one click at most every half second. */
    public static void passClickInterval() throws InterruptedException {
        Thread.sleep(510);
    }
}
