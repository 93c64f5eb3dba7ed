package com.ralnoto.bjjl;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits and taps for the jobs' tests, on real time as the stand-ins answer in real time. */
public final class JobTestSupport {
    /** The longest of the screens' click guards (CanClickUtil.isCanClick), in real time. */
    private static final long LONGEST_CLICK_GUARD_MS = 1000;

    private JobTestSupport() {
    }

    /**
     * Puts back the device list's flags as a new process holds them, for a test that opens the home
     * page on a stored session: an earlier test's list leaves them set in this JVM.
     */
    public static void freshProcessFlags() {
        GlobalDefines.sIsGetDeviceListFromService = true;
        GlobalDefines.sIsFirstLoadUserDeviceList = true;
        GlobalDefines.sIsDealWithShareDeviceFormMyMessage = false;
        GlobalDefines.sIsChangeInternationalConnectFormMeSetting = false;
        GlobalDefines.sIsNeedRefreshDeviceList = false;
        GlobalDefines.sIsDeleteRepeaterDeviceList = false;
    }

    /**
     * Runs the main looper until the condition holds, failing after timeoutMs of real time. The
     * looper's clock moves only as far as real time has moved, so that no timer of the app runs out
     * before an answer that comes in real time could have arrived.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        long clock = start;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() - start > timeoutMs) {
                throw new AssertionError("timed out after " + timeoutMs + " ms");
            }
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
        }
        ShadowLooper.idleMainLooper();
    }

    /** A tap, once every screen's click guard lets it through after the last tap that counted. */
    public static void tap(View view) throws InterruptedException {
        long wait = CanClickUtil.getLastClickTime() + LONGEST_CLICK_GUARD_MS + 1 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
