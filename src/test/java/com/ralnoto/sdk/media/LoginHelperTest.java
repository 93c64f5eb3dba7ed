/*
 * Checks LoginHelper against a camera created afresh for each test. The tests cover a LAN login
 * with the right and a wrong password, and a login through the relay after status and key lookups.
 * They also cover a signalling call made with another token, the LAN password reset handshake, and
 * a password change whose log must not contain either password. setUp registers the camera and
 * sets app mode 1 with the owner token. tearDown removes and closes the camera, clears the key
 * exchange cache and restores the mode and token read when the test object was built.
 */
package com.ralnoto.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralnoto.sdk.SDKHelper;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.objects.ResetLanPassResult;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import standin.StandIns;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/** Job 45: device login (LAN and through the relay), status, signalling and the LAN password. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    private static final int DEVICE_ID = 30120777;
    /**
     * Given to the camera as its owner token and used as the SDK's access token in setUp.
     */
    private static final String TOKEN = "owner-token";
    private StandInCamera camera;
    private final Context context = RuntimeEnvironment.getApplication();
    /** The SDK's mode and token, which earlier tests' screens set as their account did; put back after the test. */
    private final int appMode = GlobalDefines.sAppMode;
    private final String accessToken = GlobalDefines.sAccessToken;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        camera = new StandInCamera(DEVICE_ID, "lan-secret", TOKEN);
        CameraEndpoints.add(camera);
        // signed in: the SDK logs in through the relay only for an account (app mode 1)
        SDKHelper.initAppToken(1, TOKEN);
    }

    @After
    public void tearDown() throws Exception {
        CameraEndpoints.remove(camera);
        camera.close();
        // Clears the keys cached by the key exchange, so the next test's login starts with none.
        KeyExchangeHelper.clearCache();
        SDKHelper.initAppToken(appMode, accessToken);
    }

    /**
     * Returns a new DeviceInfo on every call, so a change to one, such as setpKey, does not carry
     * into the next login.
     */
    private DeviceInfo device(int saveType, String password) {
        DeviceInfo info = new DeviceInfo(-1, DEVICE_ID, "camera", camera.getLanIp(), 8800, "admin", password,
                "", DEVICE_ID + ".nvdvr.net", saveType);
        info.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        info.setModel("HsModel");
        return info;
    }

    @Test
    public void lanLoginTakesTheRightPasswordOnly() {
        LoginHandle handle = LoginHelper.login(context, device(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD, "lan-secret"), 1);
        assertEquals(256, handle.getnResult());
        // A LAN login gives the handle a 32-byte key.
        assertEquals(32, handle.getsKey().length);
        assertTrue(handle.isbInLan() && handle.isbPTZ() && handle.isbAudio());
        assertEquals(8, handle.getnPTZXCount());

        LoginHandle refused = LoginHelper.login(context, device(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD, "guess"), 1);
        // With a wrong password the result is -261, the same code the reset test later gets for
        // the old password.
        assertEquals(-261, refused.getnResult());
    }

    @Test
    public void cloudLoginGoesThroughDispatchSignallingAndTheRelay() {
        // Status is queried with parallel lists of ids and models and a 5000 timeout; one entry
        // comes back for the one id.
        List<DeviceStatus> status = LoginHelper.getDeviceStatusFromHttpsSync(Collections.singletonList(DEVICE_ID),
                Collections.singletonList("HsModel"), 5000);
        assertEquals(1, status.size());
        assertEquals(1, status.get(0).getnOnlineStat());

        DeviceInfo info = device(Defines.SERVER_SAVE_TYPE_ADD, "lan-secret");
        // The device key is fetched by id and set on the info before this login.
        info.setpKey(OkHttpUtils.getDevicePKeySync(DEVICE_ID, 5000));
        LoginHandle handle = LoginHelper.login(context, info, 1);
        assertEquals(256, handle.getnResult());
        // Unlike the LAN case, this login is in MR mode, and it also fills in the device's
        // abilities.
        assertTrue(handle.isMRMode());
        assertNotNull(info.getDevAbility());
        assertEquals(256, info.getDevAbility().getResult());

        // A token that is not the owner's; the signalling call made with it is refused with -277.
        GlobalDefines.sAccessToken = "someone-else";
        CallSignalHttpsResult signal = LoginHelper.callSignalFromHttpsSync(GlobalDefines.sAccessToken, DEVICE_ID, "HsModel", (byte) 2, 5000);
        assertEquals(-277, signal.getResult());
    }

    @Test
    public void lanPasswordResetNeedsTheChallengeAndChangeIsAnswered() {
        String ip = camera.getLanIp();
        // A code that was never issued fails with 1119. The challenge must first be asked for with
        // type 3, and its RDH value sent back with type 4.
        assertEquals(1119, LoginHelper.resetLanPassSync(ip, 8089, 4, "not-the-code").getResult());
        ResetLanPassResult challenge = LoginHelper.resetLanPassSync(ip, 8089, 3, null);
        assertEquals(256, challenge.getResult());
        assertEquals(256, LoginHelper.resetLanPassSync(ip, 8089, 4, challenge.getRDH()).getResult());

        // After the reset the camera accepts an empty password and refuses the old one.
        LoginHandle handle = LoginHelper.login(context, device(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD, ""), 1);
        assertEquals(256, handle.getnResult());
        assertEquals(-261, LoginHelper.login(context, device(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD, "lan-secret"), 1).getnResult());
        // The request names the new password under a key the first commit leaves blank, so the
        // camera cannot take it and answers "bad parameters".
        assertEquals(1002, LoginHelper.changeLanPassSync(handle, "", "new-secret"));
    }

    @Test
    public void lanPasswordChangeKeepsBothPasswordsOutOfTheLog() {
        LoginHandle handle = LoginHelper.login(context, device(Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD, "lan-secret"), 1);
        assertEquals(256, handle.getnResult());
        ShadowLog.clear();
        // The result is not checked. Only the log lines written during the call are examined,
        // because ShadowLog.clear removed the ones from the login.
        LoginHelper.changeLanPassSync(handle, "lan-secret", "new-secret");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("lan-secret") || item.msg.contains("new-secret"));
        }
    }
}
