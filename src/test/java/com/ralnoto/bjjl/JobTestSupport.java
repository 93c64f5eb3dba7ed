package com.ralnoto.bjjl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /** The next activity of that class started anywhere in the app, waited for. */
    public static Intent started(Class<?> activity, long timeoutMs) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(app).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        }, timeoutMs);
        return found[0];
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

    /**
     * For a test class that opens screens (a rule): after each test and its own @After, the screens
     * the test made that are not destroyed (finished ones too: Robolectric destroys none by itself)
     * are finished, stopped and destroyed, newest first, as Android closes them, so that their
     * threads, timers and handlers (the home page's doorbell check, the list's status checks, ...)
     * end with the test and do not answer in the next one.
     */
    public static TestRule closesScreens() {
        List<Activity> open = new ArrayList<>();
        Application.ActivityLifecycleCallbacks follow = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                open.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                open.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        };
        return new ExternalResource() {
            @Override
            protected void before() {
                RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(follow);
            }

            @Override
            protected void after() {
                Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
                while (!open.isEmpty()) {
                    Activity screen = open.remove(open.size() - 1);
                    screen.finish();
                    Lifecycle.State state = screen instanceof LifecycleOwner
                            ? ((LifecycleOwner) screen).getLifecycle().getCurrentState() : Lifecycle.State.CREATED;
                    if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                        instrumentation.callActivityOnPause(screen);
                    }
                    if (state.isAtLeast(Lifecycle.State.STARTED)) {
                        try {
                            Method performStop = Activity.class.getDeclaredMethod("performStop", boolean.class, String.class);
                            performStop.setAccessible(true);
                            performStop.invoke(screen, false, "test end");
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                    instrumentation.callActivityOnDestroy(screen);
                }
                RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(follow);
                ShadowLooper.idleMainLooper();
            }
        };
    }
}
