/*
 * Drives the login screen's hidden entry to the developer options under two settings of
 * GlobalConfiguration's static flags, then uses the options screen. Its info page shows and copies
 * the push registration ID, and its server assignment page saves three rows. The saved rows are
 * checked by running the application's private start-up method initDeveloperOption through
 * reflection and reading the flags and values it sets. openFromTheLoginScreen returns null when
 * the flags keep the entry closed, so one helper covers both states.
 */
package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.GlobalConfigurationRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import standin.StandIns;

/** Job 39: the developer options, opened from the login screen, show the IDs and save server assignments the next start reads. */
@RunWith(RobolectricTestRunner.class)
public class DeveloperOptionActivityTest {
    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Rule
    public final GlobalConfigurationRule flags = new GlobalConfigurationRule();

    /**
     * The login screen's title, tapped five times, and the developer options it opens: in this
     * build (GlobalConfiguration's beta flags off) the taps open nothing.
     */
    public static ActivityController<DeveloperOptionActivity> openFromTheLoginScreen() throws Exception {
        StandIns.start();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.tv_login_title).performClick();
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        // Both flags must be true for the five taps to start anything; with either one off, the
        // helper asserts that no Intent was started and returns null.
        if (!GlobalConfiguration.sIsBetaMode || !GlobalConfiguration.sIsShowDeveloperOption) {
            assertNull(next);
            return null;
        }
        assertEquals(DeveloperOptionActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the very Intent the login screen started, so it gets that
        // Intent's extras.
        return Robolectric.buildActivity(DeveloperOptionActivity.class, next).setup();
    }

    @Test
    public void showsTheIdsAndTheNextStartTakesTheAssignedServers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GlobalConfiguration.sIsShowDeveloperOption = true;
        // Only the show flag is on here and beta mode is still off, so the taps open nothing.
        assertNull(openFromTheLoginScreen());

        GlobalConfiguration.sIsBetaMode = true;
        // The info page shows this stored registration ID, and with the push tag cleared the tag's
        // copy icon stays invisible.
        SPUtil.getAppSharePreferences(app).edit().putString("KEY_JPUSH_REG_ID", "reg-4711").apply();
        GlobalDefines.sPushTag = "";
        DeveloperOptionActivity activity = openFromTheLoginScreen().get();
        activity.findViewById(R.id.cl_info_option).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("reg-4711", ((TextView) activity.findViewById(R.id.tv_push_reg_id)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_push_tag_copy).getVisibility());
        // Copying puts the ID as the first item of the system clipboard's primary clip.
        activity.findViewById(R.id.iv_push_reg_id_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("reg-4711", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Back returns from the info page to the option list, and idling lets that finish before
        // the next entry is tapped.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.cl_assign_server_option).performClick();
        ShadowLooper.idleMainLooper();
        // Rows are addressed by position: the asserts below read row 0 as the dispatch server, row
        // 7 as the alarm picture host's IP and row 8 as its port. The port is saved even though
        // its row's switch is left off.
        LinearLayout rows = activity.findViewById(R.id.ll_option_list);
        set(rows, 0, true, "dispatch.test.example");
        set(rows, 7, true, "192.0.2.7");
        set(rows, 8, false, "8081");
        activity.findViewById(R.id.tv_save).performClick();

        // Both flags are forced off first, so any true value seen afterwards can only come from
        // initDeveloperOption reading what was saved.
        GlobalConfiguration.sIsAssignDispatchServer = false;
        GlobalConfiguration.sIsAssignGetAlarmPicHost = false;
        // initDeveloperOption is private, so reflection makes it callable, and it is invoked on
        // the application object as a new start would run it.
        Method start = BJJLApplication.class.getDeclaredMethod("initDeveloperOption");
        start.setAccessible(true);
        start.invoke(app);
        assertTrue(GlobalConfiguration.sIsAssignDispatchServer);
        assertEquals("dispatch.test.example", GlobalConfiguration.sAssignDispatchServer);
        assertTrue(GlobalConfiguration.sIsAssignGetAlarmPicHost);
        assertEquals("192.0.2.7", GlobalConfiguration.sAssignGetAlarmPicIp);
        assertEquals(8081, GlobalConfiguration.sAssignGetAlarmPicPort);
    }

    /**
     * Sets one row's switch and value field; getChildAt returns null for an index past the last
     * row.
     */
    private static void set(LinearLayout rows, int index, boolean on, String value) {
        View row = rows.getChildAt(index);
        ((CheckBox) row.findViewById(R.id.cb_option_switch)).setChecked(on);
        ((EditText) row.findViewById(R.id.et_option_value)).setText(value);
    }
}
