package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.fragments.dialogfragments.CountryConfirmDialogFragment;
import com.ralnoto.bjjl.utils.GlobalDefines;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import standin.ApiData;
import standin.RepeaterEndpoints;
import standin.StandIns;

/**
 * Job 28: with a locale that names no country, the region comes from the IP lookup; the user
 * confirms it, or picks another from the searchable, letter-indexed list, and the page waiting
 * for the region goes on with the one confirmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class RepeaterRegionChoiceTest {
    private AddDeviceRepeaterStationCaptureActivity activity;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        ApiData.Account account = ApiData.addAccount("region-user", "pw");
        account.token = ApiData.newToken();
        GlobalDefines.sAccessToken = account.token;
        RepeaterEndpoints.ipRegions.put("127.0.0.1", "FR");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity = Robolectric.buildActivity(AddDeviceRepeaterStationCaptureActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        RepeaterEndpoints.ipRegions.remove("127.0.0.1");
    }

    /** Runs the main looper until the condition holds, for up to 30 s (the stand-ins answer on other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private CountryConfirmDialogFragment dialog() {
        return (CountryConfirmDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CountryConfirmDialogFragment");
    }

    @Test
    public void regionFromTheLookupIsConfirmedOrAnotherIsPickedFromTheList() throws Exception {
        boolean[] went = {false};
        activity.queryLocation(() -> went[0] = true);
        waitFor(() -> dialog() != null && dialog().getDialog() != null && dialog().getDialog().isShowing());
        Dialog confirm = dialog().getDialog();
        TextView area = confirm.findViewById(R.id.tv_area);
        TextView ok = confirm.findViewById(R.id.tv_confirm);
        assertEquals("France", area.getText().toString());
        assertEquals(250, activity.mIntCountryCode);

        // Confirm waits for the tick; picking another region from the list clears it again.
        assertFalse(ok.isEnabled());
        confirm.findViewById(R.id.cl_correct_confirm).performClick();
        assertTrue(ok.isEnabled());
        confirm.findViewById(R.id.cl_area).performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CountrySelectActivity.class.getName(), open.intent.getComponent().getClassName());

        CountrySelectActivity list = Robolectric.buildActivity(CountrySelectActivity.class, open.intent).setup().get();
        LinearLayout index = list.findViewById(R.id.ll_area_index);
        assertEquals(26, index.getChildCount());
        index.getChildAt('S' - 'A').performClick();
        assertEquals(list.getColor(R.color.ColorBlue), ((TextView) index.getChildAt('S' - 'A')).getCurrentTextColor());
        ((EditText) list.findViewById(R.id.et_search)).setText("Spa");
        LinearLayout found = list.findViewById(R.id.ll_search_area_list);
        assertEquals(1, found.getChildCount());
        found.getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        shadowOf(activity).receiveResult(open.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Spain", area.getText().toString());
        assertFalse(confirm.findViewById(R.id.cl_correct_confirm).isSelected());
        confirm.findViewById(R.id.cl_correct_confirm).performClick();
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(went[0]);
        assertEquals(724, activity.mIntCountryCode);
        assertNull(dialog());
    }

    /** The country list is shared: sorted by pinyin for a Chinese page, an English page still groups it from A to Z. */
    @Test
    public void anEnglishListOpenedAfterAChineseOneRunsFromAToZ() {
        Robolectric.buildActivity(CountrySelectActivity.class,
                new Intent(activity, CountrySelectActivity.class).putExtra("language", "cn")).setup();
        CountrySelectActivity english = Robolectric.buildActivity(CountrySelectActivity.class,
                new Intent(activity, CountrySelectActivity.class).putExtra("language", "en")).setup().get();
        RecyclerView areas = english.findViewById(R.id.rv_area_list);
        // A's header and its three countries, then B's header.
        assertEquals("A", ((TextView) areas.getChildAt(0)).getText().toString());
        assertEquals("B", ((TextView) areas.getChildAt(4)).getText().toString());
    }
}
