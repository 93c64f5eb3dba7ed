package com.ralnoto.bjjl.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the launch screen's consent, its checks, and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** Leaves no logged-in account behind for the tests that follow. */
    @After
    public void logOut() {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        GlobalDefines.refreshUserData(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    private ActivityController<LaunchActivityBelviRexDomestic> launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), LaunchActivityBelviRexDomestic.class.getName());
        return Robolectric.buildActivity(LaunchActivityBelviRexDomestic.class, main).setup();
    }

    @Test
    public void consentIsAskedAndAnUnsignedBuildStopsAtTheCertificateCheck() {
        ActivityController<LaunchActivityBelviRexDomestic> controller = launch();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());

        // Confirm without the tick only asks for it.
        consent.findViewById(R.id.tv_confirm).performClick();
        assertEquals(controller.get().getString(R.string.one_key_accept_agreenment), ShadowToast.getTextOfLatestToast());
        assertFalse(GlobalDefines.isAcceptUserAgreementAndPrivacy(controller.get()));

        ((CheckBox) consent.findViewById(R.id.cb_agreement_and_privacy)).setChecked(true);
        consent.findViewById(R.id.tv_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(GlobalDefines.isAcceptUserAgreementAndPrivacy(controller.get()));
        Dialog certificate = ShadowDialog.getLatestDialog();
        assertTrue(certificate.isShowing());
        assertEquals(controller.get().getString(R.string.illegal_certificate_title),
                ((TextView) certificate.findViewById(R.id.tv_title)).getText().toString());
        // Nothing behind the check runs: no screen is opened.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void cancellingTheConsentLeavesTheApp() {
        ActivityController<LaunchActivityBelviRexDomestic> controller = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void leavingTheLaunchScreenOpensLoginOrHomeByAppMode() {
        // Behind the check: the skip button takes the same way out as the ad and the timers.
        ActivityController<LaunchActivityBelviRexDomestic> controller = launch();
        controller.get().findViewById(R.id.tv_launch_ad_skip).performClick();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().putInt("app_mode", 1).commit();
        controller = launch();
        controller.get().findViewById(R.id.tv_launch_ad_skip).performClick();
        next = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
