/*
 * Runs BJJLApplication.onCreate again and again on the Robolectric application, each time starting
 * from cleared app preferences with both init-needed flags set, and checks what it sets up. The
 * tests cover the case without consent, the case with consent and the developer overrides. Consent
 * is given by storing the current GlobalDefines.mVersionCode under VERSION_CODE_USER_AGREEMENT.
 * The After hook clears the preferences again and refreshes user data, so no account leaks into
 * the next test.
 */
package com.ralnoto.bjjl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

/** Job 1: what BJJLApplication sets up when the main process starts. */
@RunWith(RobolectricTestRunner.class)
public class BJJLApplicationTest {
    private BJJLApplication mApp;
    private SharedPreferences mSP;

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once for the class, before any test calls onCreate.
        StandIns.start();
    }

    /** Leaves no logged-in account behind for the tests that follow. */
    @After
    public void logOut() {
        SPUtil.getAppSharePreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        GlobalDefines.refreshUserData(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        mApp = (BJJLApplication) RuntimeEnvironment.getApplication();
        mSP = SPUtil.getAppSharePreferences(mApp);
        mSP.edit().clear().commit();
        // Both flags are set again because a consented onCreate clears them, as the second test
        // asserts.
        GlobalDefines.sNeedInitJPush = true;
        GlobalDefines.sNeedInitBelviRexAdSdk = true;
    }

    @Test
    public void withoutConsentChannelsAreMadeAndWeChatAdsAndPushWait() {
        // false is stored first, so the later true proves that onCreate overwrote it.
        mSP.edit().putBoolean("KEY_CLASSIC_MODE", false).commit();
        mApp.onCreate();
        NotificationManager manager = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        for (String channel : new String[]{"update", "ap_connected", "high_system", "hscch_Belldoor", "hscch_InterVideo"}) {
            assertNotNull(channel, manager.getNotificationChannel(channel));
        }
        // The doorbell channel plays the app's own raw sound resource.
        assertEquals("android.resource://com.ralnoto.bjjl/raw/doorbell", manager.getNotificationChannel("hscch_Belldoor").getSound().toString());
        // The device list always starts in classic mode, and says so in the settings.
        assertTrue(GlobalDefines.sIsClassicMode);
        assertTrue(mSP.getBoolean("KEY_CLASSIC_MODE", false));
        assertFalse(GlobalDefines.isAccepted);
        assertTrue(GlobalDefines.sNeedInitJPush);
        assertTrue(GlobalDefines.sNeedInitBelviRexAdSdk);
        // Without consent no push registration id is stored.
        assertEquals("", mSP.getString("KEY_JPUSH_REG_ID", ""));
    }

    @Test
    public void withConsentPushRegistersAndTheAdSdkStarts() {
        // With consent onCreate also loads the stored user id 77 into sLoginUserId.
        mSP.edit().putInt("VERSION_CODE_USER_AGREEMENT", GlobalDefines.mVersionCode).putInt("login_user_id", 77).commit();
        mApp.onCreate();
        assertTrue(GlobalDefines.isAccepted);
        assertEquals(77, GlobalDefines.sLoginUserId);
        assertFalse(GlobalDefines.sNeedInitJPush);
        assertFalse(GlobalDefines.sNeedInitBelviRexAdSdk);
        assertFalse(mSP.getString("KEY_JPUSH_REG_ID", "").isEmpty());
    }

    @Test
    public void developerOverridesAreReadOnlyInBetaBuildsWithTheDeveloperOption() {
        SPUtil.getDeveloperOptionSP(mApp).edit().putBoolean("key_assign_dispatch_enable", true)
                .putString("key_assign_dispatch_ip", "dispatch.test").commit();
        GlobalConfiguration.sIsAssignDispatchServer = false;
        GlobalConfiguration.sAssignDispatchServer = "";
        mApp.onCreate();
        // In a normal build the stored dispatch override is ignored.
        assertEquals("", GlobalConfiguration.sAssignDispatchServer);

        boolean beta = GlobalConfiguration.sIsBetaMode;
        boolean developer = GlobalConfiguration.sIsShowDeveloperOption;
        // Both flags are needed; the finally block restores them and clears the override for later
        // tests.
        GlobalConfiguration.sIsBetaMode = true;
        GlobalConfiguration.sIsShowDeveloperOption = true;
        try {
            mApp.onCreate();
            assertTrue(GlobalConfiguration.sIsAssignDispatchServer);
            assertEquals("dispatch.test", GlobalConfiguration.sAssignDispatchServer);
        } finally {
            GlobalConfiguration.sIsBetaMode = beta;
            GlobalConfiguration.sIsShowDeveloperOption = developer;
            GlobalConfiguration.sIsAssignDispatchServer = false;
            GlobalConfiguration.sAssignDispatchServer = "";
        }
    }
}
