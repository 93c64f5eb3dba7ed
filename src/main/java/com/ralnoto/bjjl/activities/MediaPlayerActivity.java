package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.example.hyfisheyepano.GLFisheyeView;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.ActivityMediaPlayerBinding;
import com.ralnoto.bjjl.entities.DeviceCloudServiceInfo;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.fragments.LivePlayerFragment;
import com.ralnoto.bjjl.json.DeviceUCloudInfoParse;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.media.HSMediaPlayer;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.IPlaybackCallback;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.NVTime;
import com.ralnoto.sdk.objects.RecordFileInfo;
import com.ralnoto.sdk.objects.UCloudPlayInfo;
import com.ralnoto.sdk.setting.DeviceFileSetting;
import com.ralnoto.sdk.setting.IoTFileListQueryRes;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The player screen of one device (or a repeater's set of devices): a live tab holding
 * LivePlayerFragment and a replay tab, which plays a cloud recording handed to it, or recordings from the camera's card. It owns the multi-window player the fragment plays
 * through, follows the phone's rotation, and keeps what the billing service said about each
 * device's cloud storage. The rest of the app asks it which device it shows and whether the live
 * tab or the multi-window view is on, and lets a doorbell answered from the floating window take
 * over.
 */
public class MediaPlayerActivity extends BaseActivity<ActivityMediaPlayerBinding> {
    private static final String TAG = "MediaPlayerActivity";
    public static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    public static final String KEY_LOGIN_HANDLE = "KEY_LOGIN_HANDLE";
    private static final String KEY_DEVICE_POSITION = "KEY_DEVICE_POSITION";
    private static final String KEY_MODE = "KEY_MODE";
    private static final String KEY_QR_CONTENT = "KEY_STR_QR_CONTENT";
    private static final String KEY_ECTX = "KEY_INT_ECTX";
    private static final String KEY_REPEATER_SETS = "KEY_REPEATER_SETS";
    private static final String KEY_REPLAY_ACTION = "KEY_REPLAY_ACTION";
    private static final String KEY_REPLAY_ITEM = "KEY_REPLAY_ITEM";
    private static final String KEY_REPLAY_IS_CLOUD = "KEY_REPLAY_IS_CLOUD";
    private static final String BILLING_DEVICE_CLOUD_INFO = "https://billing.service.example/billing/device-cloud-info";

    /**
     * How long a window waits for its first picture before it shows the connect failure, in ms.
     */
    public static long sConnectTimeOutValue = 20000L;

    public DeviceInfo mDeviceInfo;
    public LoginHandle mLoginHandle;
    public int mDevicePosition;
    public ArrayList<DeviceInfo> mRepeaterSets;
    public HSMultiPlayer mMultiPlayer;
    /**
     * The event context of the login that opened this screen, 0 when there was none.
     */
    public int mEctx;
    public String mStrQRContent;
    public final Map<Integer, DeviceCloudServiceInfo> mDevCloudServiceInfoMap = new HashMap<>();
    public final Map<Integer, Boolean> mDevCloudServiceInfoGettingMap = new HashMap<>();
    public int mGoPayCloudServiceDid;
    public boolean mIsCloudServiceWelfare;
    public boolean mIsRefreshRecentRecordingImmediately;
    /** The replay tab's player, while it plays a recording. */
    public HSMediaPlayer mReplayPlayer;
    private final List<IoTFileListQueryRes.FileItem> mReplayFiles = new ArrayList<>();
    /** Whether mReplayPlayer plays a cloud recording (else a card file). */
    private boolean mIsCloudReplayPlaying;

    private LivePlayerFragment mLivePlayerFragment;
    private boolean mIsLiveTabSelected = true;
    private OrientationEventListener mOrientationListener;
    private boolean mIsScreenSwitchOn;
    /**
     * After a tap on the full-screen button the screen keeps the chosen orientation until the
     * phone is turned to it, so the sensor does not undo the tap at once.
     */
    private int mLockedOrientation = -1;

    /**
     * Opens the preview of one device. loginHandle is the login made by the list, or null when
     * the preview logs in itself.
     */
    public static void actionStart(BaseActivity<?> activity, DeviceInfo deviceInfo, LoginHandle loginHandle, int position,
                                   int mode, String strQRContent, int ectx) {
        Intent intent = new Intent(activity, MediaPlayerActivity.class);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        intent.putExtra(KEY_LOGIN_HANDLE, loginHandle);
        intent.putExtra(KEY_DEVICE_POSITION, position);
        intent.putExtra(KEY_MODE, mode);
        intent.putExtra(KEY_QR_CONTENT, strQRContent);
        intent.putExtra(KEY_ECTX, ectx);
        activity.startActivity(intent);
    }

    public static void actionStart(BaseActivity<?> activity, DeviceInfo deviceInfo, LoginHandle loginHandle, int position,
                                   int mode, String strQRContent) {
        actionStart(activity, deviceInfo, loginHandle, position, mode, strQRContent, 0);
    }

    /**
     * Opens the preview of a repeater's devices, the first one selected.
     */
    public static void actionStartRepeaterSets(BaseActivity<?> activity, int mode, DeviceInfo deviceInfo, ArrayList<DeviceInfo> deviceInfos) {
        Intent intent = new Intent(activity, MediaPlayerActivity.class);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        intent.putExtra(KEY_DEVICE_POSITION, 0);
        intent.putExtra(KEY_MODE, mode);
        intent.putParcelableArrayListExtra(KEY_REPEATER_SETS, deviceInfos);
        activity.startActivity(intent);
    }

    /**
     * Opens the device's player on the replay tab.
     *
     * @param action   the replay asked for (see LivePlayerFragment.clickReplay)
     * @param isCloud  whether itemInfo is a cloud recording (else a file of the camera's card)
     * @param itemInfo the recording to start from, or null
     */
    public static void actionStartByClickedCloudReplay(BaseActivity<?> activity, DeviceInfo deviceInfo, boolean isCloud, int action,
                                                       PreviewRecentRecordingsAdapter.ItemInfo itemInfo) {
        actionStartByClickedCloudReplay(activity, deviceInfo, isCloud, action, itemInfo, false);
    }

    public static void actionStartByClickedCloudReplay(BaseActivity<?> activity, DeviceInfo deviceInfo, boolean isCloud, int action,
                                                       PreviewRecentRecordingsAdapter.ItemInfo itemInfo, boolean isFromList) {
        Intent intent = new Intent(activity, MediaPlayerActivity.class);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        intent.putExtra(KEY_DEVICE_POSITION, -1);
        intent.putExtra(KEY_REPLAY_ACTION, action);
        intent.putExtra(KEY_REPLAY_IS_CLOUD, isCloud);
        if (itemInfo != null) {
            intent.putExtra(KEY_REPLAY_ITEM, new Gson().toJson(itemInfo));
        }
        activity.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        mLoginHandle = intent.getParcelableExtra(KEY_LOGIN_HANDLE);
        mDevicePosition = intent.getIntExtra(KEY_DEVICE_POSITION, -1);
        mStrQRContent = intent.getStringExtra(KEY_QR_CONTENT);
        mEctx = intent.getIntExtra(KEY_ECTX, 0);
        mRepeaterSets = intent.getParcelableArrayListExtra(KEY_REPEATER_SETS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setTopBarTitle(mDeviceInfo != null ? mDeviceInfo.getStrName() : "");
        binding.tvTabLive.setSelected(true);
        // The live page takes the player when it is created.
        initMultiPlayer();

        mLivePlayerFragment = LivePlayerFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fragment_container, mLivePlayerFragment)
                .commitNow();

        int replayAction = intent.getIntExtra(KEY_REPLAY_ACTION, -1);
        if (replayAction >= 0) {
            PreviewRecentRecordingsAdapter.ItemInfo itemInfo = null;
            String item = intent.getStringExtra(KEY_REPLAY_ITEM);
            if (!TextUtils.isEmpty(item)) {
                itemInfo = new Gson().fromJson(item, PreviewRecentRecordingsAdapter.ItemInfo.class);
            }
            goReplayFragment(replayAction, itemInfo, intent.getBooleanExtra(KEY_REPLAY_IS_CLOUD, false));
        }
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_tab_live, R.id.tv_tab_replay};
    }

    @Override
    protected void onClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_tab_live) {
            switchToLive();
        } else if (id == R.id.tv_tab_replay) {
            if (mLivePlayerFragment != null && !mLivePlayerFragment.clickReplay(0, null)) {
                LogUtil.d(TAG, "replay refused by the live page");
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mIsLiveTabSelected && mLivePlayerFragment != null && mLivePlayerFragment.onBackPressed()) {
            return;
        }
        if (!mIsLiveTabSelected) {
            switchToLive();
            return;
        }
        // Back on the home page, the user is coming back from a function: it may show its interstitial.
        GlobalDefines.setBackFromFunction(1);
        super.onBackPressed();
    }

    /**
     * The empty-password screen is started from here for the live page (request 100), so its
     * answer is handed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && mLivePlayerFragment != null) {
            mLivePlayerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        stopReplay();
        stopScreenSwitch();
        releaseMultiPlayer();
        super.onDestroy();
    }

    // ----- the player shared with the live page

    /**
     * Makes the multi-window player if there is none and hands it to the live page.
     */
    public void initMultiPlayer() {
        if (mMultiPlayer == null) {
            mMultiPlayer = new HSMultiPlayer(this, new GLFisheyeView(this));
        }
        if (mLivePlayerFragment != null) {
            mLivePlayerFragment.doOnInitMultiPlayer();
        }
    }

    public void releaseMultiPlayer() {
        if (mLivePlayerFragment != null) {
            mLivePlayerFragment.doOnReleaseMultiPlayer();
        }
        if (mMultiPlayer != null) {
            mMultiPlayer.stopPlayAll();
            mMultiPlayer = null;
        }
    }

    public boolean isLiveTabSelected() {
        return mIsLiveTabSelected;
    }

    public boolean isMultiMode() {
        return mLivePlayerFragment != null && mLivePlayerFragment.isMultiMode();
    }

    public int getCurrentPlayDeviceID() {
        if (mLivePlayerFragment != null) {
            return mLivePlayerFragment.getCurrentPlayDeviceID();
        }
        return mDeviceInfo == null ? 0 : mDeviceInfo.getnDevID();
    }

    /**
     * A doorbell call is answered from its floating window: the preview lets go of the camera.
     */
    public void doSomeOnDoorbellFloatWindowAnswer() {
        if (mLivePlayerFragment != null) {
            mLivePlayerFragment.stopPlayAndReleasePlayer();
        }
        releaseMultiPlayer();
    }

    // ----- tabs and replay

    /**
     * Called by the live page once it has let go of the player: plays the recording handed on
     * from its card of recent cloud recordings or, with none, lists the camera's recordings to pick one.
     */
    public void goReplayFragment(int action, PreviewRecentRecordingsAdapter.ItemInfo itemInfo) {
        goReplayFragment(action, itemInfo, true);
    }

    private void goReplayFragment(int action, PreviewRecentRecordingsAdapter.ItemInfo itemInfo, boolean isCloud) {
        LogUtil.d(TAG, "goReplayFragment action=" + action + ", itemInfo=" + itemInfo + ", isCloud=" + isCloud);
        mIsLiveTabSelected = false;
        binding.tvTabLive.setSelected(false);
        binding.tvTabReplay.setSelected(true);
        binding.flFragmentContainer.setVisibility(View.INVISIBLE);
        binding.llReplay.setVisibility(View.VISIBLE);
        if (mLivePlayerFragment != null && mLivePlayerFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(mLivePlayerFragment).commitNowAllowingStateLoss();
        }
        if (isCloud && itemInfo != null) {
            playCloudReplay(itemInfo);
            return;
        }
        new Thread(() -> {
            LoginHandle handle = mLoginHandle;
            if ((handle == null || handle.getnResult() != 256) && mDeviceInfo != null) {
                handle = LoginHelper.login(this, mDeviceInfo, 1);
            }
            final LoginHandle login = handle;
            if (login == null || login.getnResult() != 256) {
                runOnUiThread(() -> binding.tvReplay.setText(R.string.str_connect_fail));
            } else if (itemInfo != null) {
                runOnUiThread(() -> playReplay(login, itemInfo.getId(), itemInfo.getTime()));
            } else {
                IoTFileListQueryRes res = DeviceFileSetting.fileListQuery(login.isMRMode(), login, 0, 0, 0, null);
                runOnUiThread(() -> showReplayFiles(login, res));
            }
        }, "ReplayStart").start();
    }

    private void showReplayFiles(LoginHandle handle, IoTFileListQueryRes res) {
        if (isFinishing() || mIsLiveTabSelected) {
            return;
        }
        mReplayFiles.clear();
        if (res.getResult() == 256 && res.getList() != null) {
            mReplayFiles.addAll(res.getList());
        }
        List<String> times = new ArrayList<>();
        for (IoTFileListQueryRes.FileItem file : mReplayFiles) {
            times.add(new NVTime(file.getTime(), false).toString());
        }
        binding.lvReplayFiles.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, times));
        binding.lvReplayFiles.setOnItemClickListener((parent, view, position, id) ->
                playReplay(handle, (int) mReplayFiles.get(position).getDfid(), (int) mReplayFiles.get(position).getTime()));
        binding.tvReplay.setText(mReplayFiles.isEmpty() ? R.string.preview_no_record_file : R.string.preview_replay_pick);
    }

    /** Plays the card's record file from its start time (seconds), showing each picture's time and the end. */
    private void playReplay(LoginHandle handle, int fileId, int time) {
        if (isFinishing() || mIsLiveTabSelected) {
            return;
        }
        startReplayPlayer();
        NVTime start = new NVTime(time, false);
        RecordFileInfo file = new RecordFileInfo();
        file.setnFileID(fileId);
        file.setuStartHour(start.getuHour());
        file.setuStartMin(start.getuMin());
        file.setuStartSec(start.getuSec());
        if (!mReplayPlayer.StartPlayBack(0, handle, file, true, 0)) {
            binding.tvReplay.setText(R.string.str_connect_fail);
        }
    }

    /**
     * Plays a cloud recording of the device from its start as the cloud players do (UCloudRecNormalPlayerActivity.startPlay),
     * from the server of the device's recording host, showing each picture's time and the end, or that it cannot be played.
     */
    private void playCloudReplay(PreviewRecentRecordingsAdapter.ItemInfo itemInfo) {
        if (isFinishing()) {
            return;
        }
        startReplayPlayer();
        mIsCloudReplayPlaying = true;
        DeviceCloudServiceInfo cloud = mDevCloudServiceInfoMap.get(itemInfo.getDid());
        String host = cloud != null && cloud.getDeviceUCloudInfo() != null && cloud.getDeviceUCloudInfo().getBucket() != null
                ? cloud.getDeviceUCloudInfo().getBucket().getList() : null;
        if (TextUtils.isEmpty(host) && GlobalDefines.sUCloudRecHostList != null && !GlobalDefines.sUCloudRecHostList.isEmpty()) {
            host = GlobalDefines.sUCloudRecHostList.get(0).getList();
        }
        Uri server = Uri.parse(String.valueOf(host));
        // The play info as UCloudRecNormalPlayerActivity.startPlay builds it (channel 0); a recording that cannot be played fails as a card file does.
        UCloudPlayInfo info = UCloudRecNormalPlayerActivity.playInfo(itemInfo.getDid(), 0, server.getHost(),
                server.getPort() > 0 ? server.getPort() : 443, itemInfo.getId(), itemInfo.getTime());
        if (!mReplayPlayer.startPlayUCloudRecFile(info)) {
            binding.tvReplay.setText(R.string.str_connect_fail);
        }
    }

    /** A new player for the replay tab in place of the one playing, which shows each picture's time and the end. */
    private void startReplayPlayer() {
        stopReplay();
        GLFisheyeView view = new GLFisheyeView(this);
        binding.flReplayPlayer.addView(view);
        mReplayPlayer = new HSMediaPlayer(this, false);
        mReplayPlayer.setGlFishView(view);
        mReplayPlayer.setTimeCallback(new IPlaybackCallback() {
            @Override
            public void setTime(long timestamp) {
                runOnUiThread(() -> binding.tvReplay.setText(new NVTime(timestamp, true).toString()));
            }

            @Override
            public void onReceiveFinishMSG(int param) {
                runOnUiThread(() -> binding.tvReplay.setText(R.string.preview_replay_finished));
            }
        });
    }

    private void stopReplay() {
        if (mReplayPlayer != null) {
            mReplayPlayer.setTimeCallback(null);
            if (mIsCloudReplayPlaying) {
                mReplayPlayer.stopPlayUCloudRecFile();
            } else {
                mReplayPlayer.stopPlayBack();
            }
            mReplayPlayer = null;
            mIsCloudReplayPlaying = false;
        }
        binding.flReplayPlayer.removeAllViews();
    }

    public void switchToReplay() {
        if (mIsLiveTabSelected && mLivePlayerFragment != null) {
            mLivePlayerFragment.clickReplay(5, null);
        }
    }

    public void switchToLive() {
        if (mIsLiveTabSelected) {
            return;
        }
        mIsLiveTabSelected = true;
        stopReplay();
        binding.tvTabLive.setSelected(true);
        binding.tvTabReplay.setSelected(false);
        binding.llReplay.setVisibility(View.GONE);
        binding.flFragmentContainer.setVisibility(View.VISIBLE);
        if (mLivePlayerFragment != null) {
            getSupportFragmentManager().beginTransaction().show(mLivePlayerFragment).commitNowAllowingStateLoss();
            mLivePlayerFragment.doOnResume();
        }
    }

    // ----- the top bar

    public void showTopBar(boolean isShow) {
        binding.clTopBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void setTopBarTitle(String title) {
        binding.tvTopBarTitle.setText(title);
    }

    public View getTopTabView() {
        return binding.llTopTab;
    }

    public void setTopTabViewVisibility(int visibility) {
        binding.llTopTab.setVisibility(visibility);
    }

    public void setTabSkeletonVisibility(int visibility) {
        binding.viewTabSkeleton.setVisibility(visibility);
    }

    public void hideSkeletonLayout() {
        binding.layoutSkeleton.setVisibility(View.GONE);
    }

    public void set4gCountDownMaskVisibility(boolean isVisible) {
        binding.view4gCountDownMask.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // ----- orientation

    public void toggleScreen() {
        boolean isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        mLockedOrientation = isPortrait ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        setRequestedOrientation(mLockedOrientation);
    }

    /**
     * Full screen hides the status bar and the top bar.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        showTopBar(!isFullScreen);
    }

    /**
     * Lets the screen follow the phone's rotation while the system's auto-rotate is on.
     */
    public void startScreenSwitch() {
        if (mOrientationListener == null) {
            mOrientationListener = new OrientationEventListener(this) {
                @Override
                public void onOrientationChanged(int degrees) {
                    onSensorOrientation(degrees);
                }
            };
        }
        mIsScreenSwitchOn = true;
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        }
    }

    public void stopScreenSwitch() {
        mIsScreenSwitchOn = false;
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
    }

    public void resumeScreenSwitch() {
        if (mOrientationListener != null && !mIsScreenSwitchOn) {
            startScreenSwitch();
        }
    }

    private void onSensorOrientation(int degrees) {
        if (!mIsScreenSwitchOn || degrees == OrientationEventListener.ORIENTATION_UNKNOWN || !mIsLiveTabSelected) {
            return;
        }
        if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return;
        }
        int target;
        if (degrees > 340 || degrees < 20) {
            target = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees > 70 && degrees < 110) {
            target = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees > 250 && degrees < 290) {
            target = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        boolean isTargetLandscape = target != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (mLockedOrientation != -1) {
            boolean isLockLandscape = mLockedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (isLockLandscape != isTargetLandscape) {
                return;
            }
            mLockedOrientation = -1;
        }
        if (getRequestedOrientation() != target) {
            setRequestedOrientation(target);
        }
    }

    // ----- cloud storage

    /**
     * Whether the billing service is asked about this device: not for devices that keep no
     * recordings (save type 0) or in LAN mode.
     */
    public boolean canGetDeviceUCloudInfo(int devId, int saveType, int deviceModel, int jsonVer) {
        if (devId == 0 || saveType == 0) {
            return false;
        }
        return mDeviceInfo == null || !mDeviceInfo.isLanPassMode();
    }

    /**
     * Asks the billing service about the device's cloud storage; the answer goes into
     * mDevCloudServiceInfoMap and to the live page.
     */
    public void startGetDeviceUCloudInfo(final int devId, int saveType, int deviceModel, int jsonVer, int action) {
        mDevCloudServiceInfoGettingMap.put(devId, true);
        FormBody body = new FormBody.Builder()
                .add("access_token", GlobalDefines.sAccessToken == null ? "" : GlobalDefines.sAccessToken)
                .add("app_id", String.valueOf(GlobalDefines.APP_ID))
                .add("device_id", String.valueOf(devId))
                .add("save_type", String.valueOf(saveType))
                .add("device_model", String.valueOf(deviceModel))
                .add("json_ver", String.valueOf(jsonVer))
                .build();
        Request request = new Request.Builder().url(BILLING_DEVICE_CLOUD_INFO).post(body).build();
        OkHttpUtil.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "startGetDeviceUCloudInfo onFailure " + e);
                onGetDeviceUCloudInfo(devId, -1, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : null;
                DeviceUCloudInfoParse parse = null;
                if (response.isSuccessful() && !TextUtils.isEmpty(body)) {
                    try {
                        parse = new Gson().fromJson(body, DeviceUCloudInfoParse.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, "startGetDeviceUCloudInfo parse " + e);
                    }
                }
                onGetDeviceUCloudInfo(devId, parse != null ? 1 : -1, parse);
            }
        });
    }

    private void onGetDeviceUCloudInfo(int devId, int result, DeviceUCloudInfoParse parse) {
        runOnUiThread(() -> {
            mDevCloudServiceInfoGettingMap.put(devId, false);
            mDevCloudServiceInfoMap.put(devId, new DeviceCloudServiceInfo(result, parse));
            if (mLivePlayerFragment != null && !isFinishing()) {
                mLivePlayerFragment.doOnGetDevCloudServiceInfoFinish(devId, result, parse);
            }
        });
    }

    /**
     * Binds the user's idle cloud plan to the device, then asks for its cloud state again.
     */
    public void bindCloudService(final int did) {
        if (did == 0) {
            return;
        }
        OkHttpUtil.newCloudStorageBindDevice(did, false, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "bindCloudService onFailure " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    response.body().close();
                }
                runOnUiThread(() -> {
                    if (isFinishing() || mDeviceInfo == null) {
                        return;
                    }
                    mIsRefreshRecentRecordingImmediately = true;
                    startGetDeviceUCloudInfo(did, mDeviceInfo.getnSaveType(), mDeviceInfo.getDeviceModel(), 0, 0);
                });
            }
        });
    }

    /**
     * Opens the pay page of the current device's cloud storage (renewal or double time).
     */
    public void startGetH5PayLink() {
        if (mDeviceInfo != null) {
            goToNewCloudStoragePurchasePage(this, mDeviceInfo.getnDevID());
        }
    }

    /**
     * Opens the pay page of a promotion shown in the preview.
     *
     * @param type "penny" for the one-cent offer, "free" for the free one
     */
    public void startGetH5PayLinkPreview(int did, String type) {
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
            return;
        }
        H5PayInfo h5PayInfo = new H5PayInfo();
        h5PayInfo.setJumpLevel(2);
        h5PayInfo.setNewCloudStorage(true);
        h5PayInfo.setRenew(false);
        h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
        h5PayInfo.setLanguage(OkHttpUtil.getLanguage(this));
        h5PayInfo.setType(type);
        h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(this));
        h5PayInfo.setDid(did);
        showLoadingDialog(false, "", OkHttpUtil::cancelGetH5PayLink);
        OkHttpUtil.getH5PayLink(h5PayInfo, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    showToast(getString(R.string.str_network_error), Toast.LENGTH_SHORT);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String link = null;
                try {
                    String body = response.body() != null ? response.body().string() : null;
                    JSONObject json = new JSONObject(body == null ? "{}" : body);
                    if (json.optInt("result", -1) == 0 && json.optInt("error_code", -1) == 0) {
                        link = json.optString("link", null);
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "startGetH5PayLinkPreview " + e);
                }
                final String url = link;
                runOnUiThread(() -> {
                    dismissLoadingDialog();
                    if (TextUtils.isEmpty(url)) {
                        showToast(getString(R.string.str_operation_failed), Toast.LENGTH_SHORT);
                    } else {
                        H5PayActivity.actionStart(MediaPlayerActivity.this, url, 10);
                    }
                });
            }
        });
    }
}
