package com.ralnoto.bjjl.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.CloudTestSupport;
import com.ralnoto.bjjl.JobTestSupport;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.DoorbellCallActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.activities.VideoCallActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMediaLibrary;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.NVTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.ApiData;
import standin.CloudEndpoints;
import standin.camera.CameraEndpoints;
import standin.camera.StandInCamera;

/**
 * Jobs 29 to 31: the live preview started by the device list's play action, its controls, and
 * intercom, recording and screenshots, with the stand-in cameras and media library.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePlayerJobsTest {
    private static int sNextDeviceId = 32_000_000;
    private Application app;
    private ApiData.Account account;
    private final List<StandInCamera> cameras = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ActivityController<MediaPlayerActivity> preview;

    /** Destroys the screens a test leaves open, so that their threads and timers end with it. */
    @Rule
    public final TestRule screens = JobTestSupport.closesScreens();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        account = CloudTestSupport.signIn("viewer" + System.nanoTime() + "@example.com");
        resetCallFlags();
        SPUtil.getAppSharePreferences(app).edit().putInt("app_mode", 1).putString("login_user_accesstoken", account.token)
                .putInt("login_user_id", account.id).putInt("VERSION_CODE_USER_AGREEMENT", Integer.MAX_VALUE).commit();
    }

    /** Closes the screens and cameras, and leaves no logged-in account behind. */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> controller : opened) {
            if (controller.get() instanceof HomePageActivity) {
                ((HomePageActivity) controller.get()).stopChcekDoorBellMsg();
            }
            controller.pause().stop().destroy();
        }
        resetCallFlags();
        for (StandInCamera camera : cameras) {
            CameraEndpoints.remove(camera);
            camera.close();
        }
        SPUtil.getAppSharePreferences(app).edit().clear().commit();
        GlobalDefines.refreshUserData(app);
    }

    /**
     * The call and doorbell flags as a new process holds them; a home page an earlier test left open
     * stops asking about doorbell presses.
     */
    private static void resetCallFlags() {
        for (AppCompatActivity page; (page = ActivityManager.getActivityManager().findActivity(HomePageActivity.class.getName())) != null; ) {
            ((HomePageActivity) page).stopChcekDoorBellMsg();
            ActivityManager.getActivityManager().removeActivity(page);
        }
        BaseActivity.isShowingDoorbellCall = false;
        BaseActivity.isShowFullScreenCall = false;
        BaseActivity.isSwitchBackground = false;
        BaseActivity.isVideoCalling = false;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        JobTestSupport.waitFor(condition, 30_000);
    }

    /** A tap: the preview takes one every half second. */
    private static void click(View view) throws InterruptedException {
        CloudTestSupport.passClickInterval();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Holds a PTZ pad button until the camera's head has moved two steps that way. */
    private static void hold(View button, StandInCamera camera, int axis) throws InterruptedException {
        int from = camera.getHead()[axis];
        touch(button, MotionEvent.ACTION_DOWN);
        waitFor(() -> camera.getHead()[axis] >= from + 2);
        touch(button, MotionEvent.ACTION_UP);
    }

    /** A view with this id in a window the app shows (a screen, dialog or pop-up). */
    private static View shown(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("not shown: " + id);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    /** Taps an item of the preview's "more" panel. */
    private static void more(MediaPlayerActivity player, PreviewMoreFunctionAdapter.VIEW_TYPE type) throws InterruptedException {
        GridView more = player.findViewById(R.id.gv_more_function);
        for (int i = 0; i < more.getCount(); i++) {
            if (((PreviewMoreFunctionAdapter.ItemInfo) more.getItemAtPosition(i)).getViewType() == type) {
                CloudTestSupport.passClickInterval();
                more.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no " + type);
    }

    /** A camera of the account, online, on the account's device list. */
    private StandInCamera camera(String name) throws Exception {
        ApiData.Device device = ApiData.addDevice(++sNextDeviceId, account.id);
        device.nickname = name;
        device.platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
        device.model = "HsModel";
        StandInCamera camera = new StandInCamera(device.id, "lan-secret", account.token);
        CameraEndpoints.add(camera);
        cameras.add(camera);
        return camera;
    }

    /** The screen the app started last of this class, once it has. */
    private static Intent started(Class<?> screen) throws InterruptedException {
        return JobTestSupport.started(screen, 30_000);
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(0, controller);
        return controller.setup().get();
    }

    private MediaPlayerActivity play() throws Exception {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class);
        opened.add(home);
        return play(home.setup());
    }

    /** The home page's device list; the play action on its first device; the preview, once it plays. */
    private MediaPlayerActivity play(ActivityController<HomePageActivity> home) throws Exception {
        DeviceListItemFragment[] page = new DeviceListItemFragment[1];
        waitFor(() -> {
            for (androidx.fragment.app.Fragment f : home.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof DeviceListFragment) {
                    for (DeviceListItemFragment p : ((DeviceListFragment) f).getGroupItemFragmentList()) {
                        page[0] = p.getFragmentGroupID() == 0 && p.getView() != null ? p : page[0];
                    }
                }
            }
            return page[0] != null && !GlobalDefines.sIsGetDeviceListFromService && page[0].getView() != null
                    && row(page[0].getView().findViewById(R.id.recycler_empty_support_recycler_view), 0) != null;
        });
        // the list takes one tap a second
        Thread.sleep(1100);
        click(row(page[0].requireView().findViewById(R.id.recycler_empty_support_recycler_view), 0)
                .findViewById(R.id.iv_device_list_device_thumb_list_mode));
        return preview(started(MediaPlayerActivity.class));
    }

    private MediaPlayerActivity preview(Intent intent) throws InterruptedException {
        preview = Robolectric.buildActivity(MediaPlayerActivity.class, intent);
        opened.add(0, preview);
        MediaPlayerActivity player = preview.setup().get();
        waitFor(() -> player.mMultiPlayer != null && player.mMultiPlayer.isPlaying(0) && player.mMultiPlayer.isRender(0));
        return player;
    }

    /** A record file as the camera's card keeps it (the media library's format): 16x12 pictures, 100 ms apart from time (s). */
    private static byte[] recording(long time, int pictures) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(HSMediaLibrary.FILE_MAGIC);
        for (int i = 0; i < pictures; i++) {
            out.writeInt(16);
            out.writeInt(12);
            out.writeLong(time * 1000 + i * 100);
            out.writeInt(16 * 12 * 3 / 2);
            out.write(new byte[16 * 12 * 3 / 2]);
        }
        return bytes.toByteArray();
    }

    /** Job 29: one device plays, then four windows: three play and the offline camera's shows its failure. */
    @Test
    public void job29_theListsPlayActionPlaysOneDeviceThenFourWindows() throws Exception {
        StandInCamera porch = camera("Porch");
        camera("Garden");
        camera("Garage");
        camera("Attic").setOnline(false);
        MediaPlayerActivity player = play();
        assertEquals(porch.getDeviceId(), player.getCurrentPlayDeviceID());
        assertEquals(View.GONE, player.findViewById(R.id.cl_device_status_01).getVisibility());
        assertFalse(player.mMultiPlayer.isPlaying(1));

        click(player.findViewById(R.id.ibt_change_multi));
        waitFor(() -> player.mMultiPlayer.isRender(1) && player.mMultiPlayer.isRender(2)
                && app.getString(R.string.str_connect_fail).contentEquals(((TextView) player.findViewById(R.id.tv_tip_04)).getText()));
        assertTrue(player.isMultiMode());
        assertTrue(player.mMultiPlayer.isRender(0));
        assertFalse(player.mMultiPlayer.isPlaying(3));
        assertEquals(View.VISIBLE, player.findViewById(R.id.cl_device_status_04).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_refresh_04).getVisibility());
    }

    /** Job 30: the PTZ pad, a preset saved and called, the light, the stream, and a fisheye's install and display modes. */
    @Test
    public void job30_theControlsReachTheCameraAndShowTheirState() throws Exception {
        StandInCamera porch = camera("Porch");
        porch.setLight(1002);
        porch.getAbility().put("camType", 1);
        MediaPlayerActivity player = play();

        click(player.findViewById(R.id.cl_bottom_menu_yt));
        hold(player.findViewById(R.id.ibt_yt_right), porch, 0);
        int[] saved = porch.getHead();
        RecyclerView presets = player.findViewById(R.id.rv_preset);
        click(row(presets, 0));
        waitFor(() -> app.getString(R.string.str_setting_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row(presets, 0).findViewById(R.id.iv_preset_add).getVisibility());
        hold(player.findViewById(R.id.ibt_yt_up), porch, 1);
        click(row(presets, 0));
        assertEquals(saved[0] + "," + saved[1], porch.getHead()[0] + "," + porch.getHead()[1]);

        click(player.findViewById(R.id.cl_bottom_menu_more));
        more(player, PreviewMoreFunctionAdapter.VIEW_TYPE.LIGHT_CTRL);
        View lightOn = ShadowDialog.getLatestDialog().findViewById(R.id.ll_options).findViewWithTag(1001);
        click(lightOn);
        assertEquals(1001, porch.getLight());
        assertTrue(lightOn.isSelected());
        ShadowDialog.getLatestDialog().dismiss();

        click(player.findViewById(R.id.tv_stream));
        assertEquals(app.getString(R.string.str_HD), ((TextView) player.findViewById(R.id.tv_stream)).getText().toString());
        // the camera sends the larger picture (the fisheye's shot is cut to its circle)
        waitFor(() -> player.mMultiPlayer.screenShot(0).getHeight() == 480);

        // full screen: the fisheye's install mode switches to the wall, and a wall view is shown
        click(player.findViewById(R.id.ibt_full_screen));
        Configuration land = new Configuration(player.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        RuntimeEnvironment.setQualifiers("+land");
        preview.configurationChange(land);
        click(player.findViewById(R.id.ibt_more_full));
        click(shown(R.id.btn_install_mode));
        assertEquals(1, player.mMultiPlayer.getFixType(0));
        click(shown(R.id.btn_display_mode));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_options).findViewWithTag(12));
        assertEquals(12, player.mMultiPlayer.getGLFisheyeView().getMode());
        assertEquals(1, SPUtil.getAppSharePreferences(app).getInt("KEY_INSTALL_MODE_" + porch.getDeviceId(), -1));
        assertEquals(12, SPUtil.getAppSharePreferences(app).getInt("KEY_DISPLAY_MODE_" + porch.getDeviceId(), -1));
    }

    /** Job 30: mobile tracking, the picture settings, flip and the touch alarm from the "more" panel are kept by the camera. */
    @Test
    public void job30_trackingPictureFlipAndTouchAlarmReachTheCamera() throws Exception {
        StandInCamera porch = camera("Porch");
        porch.control("nightVision", 2);
        porch.control("imageStyle", 1);
        MediaPlayerActivity player = play();
        // the camera's abilities and status have reached the preview
        waitFor(() -> GlobalDefines.isSupportPTZX(player.mLoginHandle) && GlobalDefines.isSupportNightVisionControl(player.mLoginHandle));
        click(player.findViewById(R.id.cl_bottom_menu_more));

        more(player, PreviewMoreFunctionAdapter.VIEW_TYPE.MOBILE_TRACKING);
        ((android.widget.CompoundButton) shown(R.id.sw_mobile_tracking)).setChecked(true);
        assertEquals(1, porch.getControl("tracking"));
        ShadowDialog.getLatestDialog().dismiss();

        more(player, PreviewMoreFunctionAdapter.VIEW_TYPE.IMAGE_SET);
        android.view.ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.ll_options);
        click(((android.view.ViewGroup) options.getChildAt(0)).findViewWithTag(1));
        click(((android.view.ViewGroup) options.getChildAt(1)).findViewWithTag(2));
        assertEquals("1,2", porch.getControl("nightVision") + "," + porch.getControl("imageStyle"));
        assertTrue(((android.view.ViewGroup) options.getChildAt(1)).findViewWithTag(2).isSelected());
        ShadowDialog.getLatestDialog().dismiss();

        more(player, PreviewMoreFunctionAdapter.VIEW_TYPE.INVERT);
        assertEquals(1, porch.getControl("flip"));
        more(player, PreviewMoreFunctionAdapter.VIEW_TYPE.ALARM);
        assertEquals(1, porch.getControl("touchAlarm"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_alarming_01).getVisibility());
    }

    /** Job 31: intercom on and off, a recording started and stopped, a screenshot saved with its pop-up. */
    @Test
    public void job31_intercomRecordingAndScreenshot() throws Exception {
        StandInCamera porch = camera("Porch");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        MediaPlayerActivity player = play();
        View intercom = player.findViewById(R.id.cl_bottom_menu_intercom);
        touch(intercom, MotionEvent.ACTION_DOWN);
        waitFor(() -> porch.getHeard() > 0);
        assertTrue(player.findViewById(R.id.iv_bottom_menu_intercom).isSelected());
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_speaking).getVisibility());
        touch(intercom, MotionEvent.ACTION_UP);
        long heard = porch.getHeard();
        Thread.sleep(300);
        assertEquals(heard, porch.getHeard());
        assertFalse(player.findViewById(R.id.iv_bottom_menu_intercom).isSelected());

        File videos = new File(GlobalDefines.getVideoFilePath());
        click(player.findViewById(R.id.cl_bottom_menu_record));
        TextView recording = player.findViewById(R.id.tv_recording_01);
        waitFor(() -> "00:04".contentEquals(recording.getText()));
        click(player.findViewById(R.id.cl_bottom_menu_record));
        assertEquals(app.getString(R.string.preview_record_finish), recording.getText().toString());
        File[] recorded = videos.listFiles();
        assertEquals(1, recorded.length);
        assertEquals("HSR1", new String(Files.readAllBytes(recorded[0].toPath()), 0, 4, "US-ASCII"));
        assertEquals(View.VISIBLE, shown(R.id.iv_screenshot_play).getVisibility());

        click(player.findViewById(R.id.cl_bottom_menu_screenshot));
        waitFor(() -> new File(GlobalDefines.getImageFilePath()).list().length == 1);
        assertTrue(shown(R.id.iv_screenshot_thumbnail).isShown());
    }

    /**
     * Jobs 29 and 46: the replay tab lists the camera's card files; one that is no recording does not
     * play, the recording picked plays its pictures to the end.
     */
    @Test
    public void job46_theReplayTabPlaysARecordingFromTheCamerasCard() throws Exception {
        StandInCamera porch = camera("Porch");
        long time = System.currentTimeMillis() / 1000 - 3600;
        porch.putFile(new StandInCamera.StoredFile(7, "/rec/7.mp4", 1, time, recording(time, 10)));
        porch.putFile(new StandInCamera.StoredFile(8, "/rec/8.mp4", 1, time + 60, new byte[100]));
        MediaPlayerActivity player = play();

        click(player.findViewById(R.id.tv_tab_replay));
        ListView files = player.findViewById(R.id.lv_replay_files);
        waitFor(() -> files.getCount() == 2);
        TextView state = player.findViewById(R.id.tv_replay);
        int recording = new NVTime(time, false).toString().equals(files.getItemAtPosition(0)) ? 0 : 1;
        files.performItemClick(null, 1 - recording, 1 - recording);
        assertEquals(app.getString(R.string.str_connect_fail), state.getText().toString());
        files.performItemClick(null, recording, recording);
        waitFor(() -> app.getString(R.string.preview_replay_finished).contentEquals(state.getText()));
        assertEquals(16, player.mReplayPlayer.screenShot().getWidth());
    }

    /**
     * Jobs 29, 36 and 46: logged in on the login screen, the preview of a device with a cloud plan
     * shows its two cloud recordings on its card; the older one tapped plays from the cloud in the
     * replay tab, to its end; deleted on the cloud, tapped again it says it cannot be played.
     */
    @Test
    public void job46_aRecordingOnThePreviewsCloudCardPlaysInTheReplayTab() throws Exception {
        StandInCamera porch = camera("Porch");
        // paid here by the test (billing sells nothing); the camera has uploaded two recordings
        CloudEndpoints.Plan plan = CloudEndpoints.addPlan(account.id, "Cloud 30 days", 1, 30);
        plan.deviceId = porch.getDeviceId();
        ApiData.devices.get(porch.getDeviceId()).cloudBind = plan.id;
        long hourAgo = System.currentTimeMillis() / 1000 - 3600;
        CloudEndpoints.Recording older = CloudEndpoints.addRecording(porch.getDeviceId(), hourAgo, 2, 1);
        CloudEndpoints.addRecording(porch.getDeviceId(), hourAgo + 600, 2, 1);
        CloudTestSupport.logOut();
        account.password = CloudTestSupport.PASSWORD;
        ActivityController<HomePageActivity> home = CloudTestSupport.logIn(account);
        opened.add(home);
        MediaPlayerActivity player = play(home);

        RecyclerView card = player.findViewById(R.id.rv_cloud_service_rec_recent_recordings);
        waitFor(() -> card.isShown() && card.getAdapter().getItemCount() == 2);
        click(row(card, 1));
        TextView state = player.findViewById(R.id.tv_replay);
        SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
        waitFor(() -> {
            Date time = shown.parse(state.getText().toString(), new ParsePosition(0));
            return time != null && time.getTime() >= older.recTime * 1000 && time.getTime() < (older.recTime + older.length) * 1000;
        });
        waitFor(() -> app.getString(R.string.preview_replay_finished).contentEquals(state.getText()));
        assertFalse(player.isLiveTabSelected());
        // deleted on the cloud after the card came, the recording tapped again cannot be played
        synchronized (CloudEndpoints.class) {
            CloudEndpoints.recordings.remove(older);
        }
        click(player.findViewById(R.id.tv_tab_live));
        click(row(card, 1));
        assertEquals(app.getString(R.string.str_connect_fail), state.getText().toString());
    }

    /** Job 32 from the preview: the call button calls the camera, which hears the talk; hanging up ends the call there. */
    @Test
    public void job32_thePreviewsCallButtonCallsTheCameraUntilHangUp() throws Exception {
        StandInCamera porch = camera("Porch");
        porch.getAbility().put("decodeType", 1).put("screenWidth", 480).put("screenHeight", 272);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        MediaPlayerActivity player = play();

        click(player.findViewById(R.id.iv_video_call));
        VideoCallActivity call = open(VideoCallActivity.class, started(VideoCallActivity.class));
        waitFor(() -> porch.getControl("call") == 1 && porch.getHeard() > 0);
        waitFor(() -> app.getString(R.string.str_call_connected).contentEquals(((TextView) call.findViewById(R.id.tv_call_state)).getText()));
        JobTestSupport.tap(call.findViewById(R.id.iv_hang_up));
        assertEquals(0, porch.getControl("call"));
        assertTrue(call.isFinishing());
    }

    /**
     * Job 32: logged in on the login screen with the device list showing, a press on the doorbell
     * rings the call screen, and the press is kept as seen; answering opens the doorbell's preview.
     */
    @Test
    public void job32_aDoorbellPressRingsAndTheAnswerOpensItsPreview() throws Exception {
        StandInCamera door = camera("Front door");
        ApiData.devices.get(door.getDeviceId()).deviceModel = GlobalDefines.DEVICE_TYPE_DOORBELL;
        CloudTestSupport.logOut();
        account.password = CloudTestSupport.PASSWORD;
        opened.add(CloudTestSupport.logIn(account));
        waitFor(() -> BaseActivity.isShowFullScreenCall);

        door.pressDoorbell();
        DoorbellCallActivity ring = open(DoorbellCallActivity.class, started(DoorbellCallActivity.class));
        assertEquals("Front door", ((TextView) ring.findViewById(R.id.tv_device_name)).getText().toString());
        assertTrue(DatabaseManager.isAlarmMessageExistQueryBySaveId(ApiData.alarmMessages.get(0).id, door.getDeviceId()));
        JobTestSupport.tap(ring.findViewById(R.id.iv_answer));
        Intent answer = started(MediaPlayerActivity.class);
        assertEquals(door.getDeviceId(), ((DeviceInfo) answer.getParcelableExtra(MediaPlayerActivity.KEY_DEVICE_INFO)).getnDevID());
        assertEquals(door.getDeviceId(), preview(answer).getCurrentPlayDeviceID());
    }
}
