/*
 * Runs automated test rounds against one camera on the device and records each run in a log file
 * and an .xls report. startAutoTest checks permissions, puts up a full-screen overlay with
 * counters and a stop button, opens the home page, and starts a background thread for one of four
 * test types: preview login, low-power wake-up and sleep, call answer and hang-up, or TF card
 * search and replay. Each thread drives the UI through runOnUiThread, then blocks on a LockObj
 * until a callback such as setLoginResult or onSDCardSearchFinish stores a result object and calls
 * notifyAllUnlock. stopAutoTest clears the testing flags and calls notifyAllUnlock on each of the
 * six lock objects, so a waiting thread can leave its loop.
 */
package com.ralnoto.bjjl.utils.autoTest;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.activities.VideoCallActivity;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.DeviceListItemFragment;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.PingNetwork;
import com.ralnoto.sdk.tools.SaveLogToDisk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import pub.devrel.easypermissions.EasyPermissions;

public class AutoTestManager {
    private static final String TAG = "AutoTestManager";
    //app没有存储权限
    public static final int AUTO_TEST_RESULT_STORAGE_PERMISSION_ERROR = -3;
    //app没有悬浮窗权限
    public static final int AUTO_TEST_RESULT_FLOAT_WINDOW_PERMISSION_ERROR = -2;
    //入参非法
    public static final int AUTO_TEST_RESULT_PARAM_ERROR = -1;
    //未执行
    public static final int AUTO_TEST_RESULT_DEFAULT = 0;
    //执行成功
    public static final int AUTO_TEST_RESULT_OK = 1;
    //预览成功渲染超时间,秒
    private final int PREVIEW_RENDER_SUCCESS_TIMEOUT = 60;
    private final int PREVIEW_CALL_VIDEO_CALL_TIMEOUT = 10;

    //登录返回值定义：10001：连接服务器失败；10002：socket未连接；10003：socket I/O异常；10004：请求发送失败；10005：接收响应失败；10006：响应CMD错误；10007：响应数据长度错误；10008：响应数据解析失败
    private final String LOGIN_RET_DEFIES_TIPS = "登录返回值定义：10001：连接服务器失败；10002：socket未连接；10003：socket I/O异常；10004：请求发送失败；10005：接收响应失败；10006：响应CMD错误；10007：响应数据长度错误；10008：响应数据解析失败";
    /**
     * SimpleDateFormat keeps mutable state, so this subclass synchronizes the format overload that
     * DateFormat.format(Date) delegates to. The worker threads and the result callbacks format
     * timestamps through this one instance at the same time. The pattern contains no spaces or
     * colons, so its output is also used inside the log and report file names.
     */
    private final SimpleDateFormat mLogTimeSDF = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss") {
        @Override
        public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            return super.format(date, toAppendTo, pos);
        }
    };
    /**
     * True while a worker thread is running. The worker sets it itself once it starts, so it is
     * still false right after startAutoTest returns. stopAutoTest and the end of each worker clear
     * it. The round loops, and the timed waits inside rounds other than the five-second
     * countdowns, test it once per pass.
     */
    private boolean mIsTesting = false;
    /**
     * Name of the current run's log file. Each worker sets it when it starts, and every log line
     * written by the workers and by the result callbacks carries it. It stays null until the first
     * worker has started.
     */
    private String mLogFileName = null;
    /**
     * One lock object for each stage a worker waits at: accept, login, video call and hang-up,
     * plus the TF card search and replay locks declared further down. A worker calls waitLock on
     * one of them. The matching callback calls notifyAllUnlock after storing its result, and
     * stopAutoTest calls it on all of them.
     */
    private final LockObj mAcceptLockObj = new LockObj();
    private final LockObj mLoginLockObj = new LockObj();
    private final LockObj mVideoCallLockObj = new LockObj();
    private final LockObj mHangupLockObj = new LockObj();
    /**
     * Result holders filled in by the callbacks on other threads and read by a worker after its
     * wait returns. Workers set them to null before a round, so a null after the wait means no
     * result arrived for that round, for example because stopAutoTest released the lock.
     */
    private AutoTestLoginResultInfo mLoginResultInfo = null;
    private AutoTestPreviewResultInfo mPreviewResultInfo = null;
    private AutoTestVideoCallResultInfo mAutoTestVideoCallResultInfo = null;
    /**
     * Config from the last startAutoTest call that passed validation. It is read back through
     * getTestConfig and isJustLogin.
     */
    private AutoTestBaseConfigInfo mConfigInfo;

    /**
     * The constructor is private, so getInstance is the way to obtain the manager. The state
     * shared by the screens, the callbacks and the worker threads lives in that one instance.
     */
    private AutoTestManager() {

    }

    /**
     * Holder-class idiom: the JVM initializes InstanceHolder, and the singleton with it, once and
     * lazily under its class-initialization lock on the first getInstance call.
     */
    private static final class InstanceHolder {
        static final AutoTestManager instance = new AutoTestManager();
    }

    public static AutoTestManager getInstance() {
        return AutoTestManager.InstanceHolder.instance;
    }

    /**
     * Validates its input and the permissions, shows the overlay, switches to the home page and
     * starts the worker for configInfo.testType. It returns a negative code when a check fails,
     * the overlay's code when the overlay could not be set up, and otherwise the code from the
     * worker starter. The test itself runs asynchronously, so AUTO_TEST_RESULT_OK means only that
     * the run was launched.
     */
    public int startAutoTest(Activity ac, final AutoTestBaseConfigInfo configInfo) {
        LogUtil.d(TAG, "startAutoTest() called with: activity = [" + ac + "], configInfo = [" + configInfo + "]");
        // Without an activity there is no context for a toast or a permission check, so the call
        // returns the error code without any message.
        if (ac == null) {
            return AUTO_TEST_RESULT_PARAM_ERROR;
        }

        if (configInfo == null) {
            Toast.makeText(ac, "入参非法", Toast.LENGTH_SHORT).show();
            return AUTO_TEST_RESULT_PARAM_ERROR;
        }

        // Android 13 (API 33) replaced broad storage access with per-media read permissions. The
        // check therefore asks for image and video read access on those versions, and for write
        // access to external storage below them.
        String[] perms = Build.VERSION.SDK_INT >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(ac, perms)) {
            Toast.makeText(ac, "请先开启应用的存储权限", Toast.LENGTH_SHORT).show();
            return AUTO_TEST_RESULT_STORAGE_PERMISSION_ERROR;
        }

        // The config is stored only after both checks pass, so a rejected call leaves the previous
        // config in place.
        this.mConfigInfo = configInfo;

        // Keeps the calling screen awake. At the end of a run, the worker clears the flag on
        // whichever activity is current at that time. The overlay window also carries
        // FLAG_KEEP_SCREEN_ON.
        ac.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int ret = 0;

        // Test type 3 (answer and hang-up) uses the call section of the overlay layout. Types 1, 2
        // and 4 share showFloatView.
        if (configInfo.testType == 3) {
            ret = showVideoCallFloatView(ac);
        } else {
            ret = showFloatView(ac, configInfo);
        }
        // An overlay failure returns before any navigation or thread start.
        // AUTO_TEST_RESULT_DEFAULT from a failed inflate produces the generic
        // initialization-failed toast.
        if (ret != AUTO_TEST_RESULT_OK) {
            if (ret == AUTO_TEST_RESULT_FLOAT_WINDOW_PERMISSION_ERROR) {
                Toast.makeText(ac, "请先开启应用的悬浮窗权限", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ac, "悬浮窗初始化失败", Toast.LENGTH_SHORT).show();
            }
            return ret;
        }

        // 显示设备列表
        Intent intentHome = new Intent(ac, HomePageActivity.class);
        // The globals and the show_index extra are set before startActivity so that
        // HomePageActivity can read them when it is created. The preview, low-power and TF card
        // rounds later look for a DeviceListFragment on that screen.
        GlobalDefines.isChangeFragment = true;
        intentHome.putExtra("show_index", 0);
        GlobalDefines.sIsCloud = false;
        ac.startActivity(intentHome);
        // The caller is finished once the home page has been launched. From here on, workers reach
        // screens only through ActivityManager's current activity, not through ac.
        ac.finish();

        // The casts follow testType, so the config object must be the subclass that matches its
        // type, or a ClassCastException is thrown. A testType outside 1 to 4 starts no worker, and
        // ret keeps the overlay's OK.
        if (configInfo.testType == 1) {
            ret = startAutoTestPreviewLogin((AutoTestPreviewLoginConfigInfo) configInfo);
        } else if (configInfo.testType == 2) {
            ret = startAutoTestLowPowerWakeUpAndDormancy((AutoTestLowPowerWakeUpAndDormancyConfigInfo) configInfo);
        } else if (configInfo.testType == 3) {
            ret = startAutoTestAnswerAndHangup((AutoTestAnswerAndHangupConfigInfo) configInfo);
        } else if (configInfo.testType == 4) {
            ret = startAutoTestSDCardSearchReplay((AutoTestSearchReplayConfigInfo) configInfo);
        }

        // A worker starter that does not return OK gets a toast here. The overlay stays up in that
        // case.
        if (ret != AUTO_TEST_RESULT_OK) {
            Toast.makeText(ac, "自动测试初始化失败", Toast.LENGTH_SHORT).show();
        }
        return ret;
    }

    /**
     * Created by onSDCardReplayStart and completed by onSDCardReplayFinish. The TF card worker
     * resets it to null before each round.
     */
    private AutoTestSDCardReplayResultInfo mSDCardReplayResultInfo = null;// TF卡录像搜索测试

    /**
     * Can be called from the overlay's stop button on the UI thread or from other code. It does
     * not wait for the worker. The worker sees the cleared flag, leaves its loop, writes the
     * summary report and removes the overlay itself.
     */
    public void stopAutoTest() {
        LogUtil.d(TAG, "stopAutoTest() called");
        PingNetwork.initiated().stopPingTimer();
        // The flags are cleared before the locks are released, so a worker woken by
        // notifyAllUnlock already reads mIsTesting as false when it tests its loop condition.
        mIsTesting = false;
        mIsTestingSDCardSearchReplay = false;
        mAcceptLockObj.notifyAllUnlock();
        mLoginLockObj.notifyAllUnlock();
        mVideoCallLockObj.notifyAllUnlock();
        mHangupLockObj.notifyAllUnlock();
        mSDCardSearchLockObj.notifyAllUnlock();
        mSDCardReplayLockObj.notifyAllUnlock();
    }

    // 记录登录结果并唤醒等待登录的测试线程
    public void setLoginResult(int result, String ip) {
        LogUtil.d(TAG, "setLoginResult() called with: result = [" + result + "], ip = [" + ip + "]");
        String time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
        // 256 is the value this class treats as success everywhere. Any other value is logged as a
        // failure, with the raw code appended and the caller's IP in the second bracket.
        String log = "[" + time + "]" + "[" + ip + "] 登录" + (result == 256 ? "成功" : "失败，失败原因：" + result);
        SaveLogToDisk.LogInfo info = new SaveLogToDisk.LogInfo();
        info.type = 5;
        info.fileName = mLogFileName;
        info.msg = log;
        SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
        // Each call creates a new object that replaces the previous result. It is filled in before
        // notifyAllUnlock, so the woken worker reads this round's values.
        mLoginResultInfo = new AutoTestLoginResultInfo();
        mLoginResultInfo.result = result;
        mLoginResultInfo.ip = ip;
        mLoginLockObj.notifyAllUnlock();
    }

    /**
     * Returns null until startAutoTest has accepted a config.
     */
    public AutoTestBaseConfigInfo getTestConfig() {
        return this.mConfigInfo;
    }

    // 记录预览出图成功
    public void setPreviewSuccess() {
        LogUtil.d(TAG, "setPreviewSuccess() called");
        // Unlike the other setters, this one releases no lock. The preview and answer/hang-up
        // workers check mPreviewResultInfo once per second, and previewRenderTime marks the end of
        // the measured render time.
        mPreviewResultInfo = new AutoTestPreviewResultInfo();
        mPreviewResultInfo.result = 256;
        mPreviewResultInfo.previewRenderTime = System.currentTimeMillis();
    }

    private AutoTestSDCardSearchResultInfo mSDCardSearchResultInfo = null;// TF卡录像搜索测试

    // 开始搜索时，调用此接口
    public void onSDCardSearchStart() {
        LogUtil.d(TAG, "onSDCardSearchStart() called");
        // Starts a new search record, which onSDCardSearchFinish completes. The worker nulls the
        // field before each round, so a finish without a preceding start leaves it null and the
        // round counts the search as failed.
        mSDCardSearchResultInfo = new AutoTestSDCardSearchResultInfo();
        mSDCardSearchResultInfo.searchStartTime = System.currentTimeMillis();
    }

    // 搜索结束时，调用此接口
    public void onSDCardSearchFinish(int result) {
        LogUtil.d(TAG, "onSDCardSearchFinish() called with: result = [" + result + "]");
        // The null guard covers a finish with no matching start. The log line and the lock release
        // still happen in that case.
        if (mSDCardSearchResultInfo != null) {
            mSDCardSearchResultInfo.result = result;
            mSDCardSearchResultInfo.searchFinishTime = System.currentTimeMillis();
        }
        String time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
        String log = "[" + time + "][" + "] 搜索" + (result == 256 ? "成功" : "失败，失败原因：" + result);
        SaveLogToDisk.LogInfo info = new SaveLogToDisk.LogInfo();
        info.type = 5;
        info.fileName = mLogFileName;
        info.msg = log;
        SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
        // Releases the TF card worker that is waiting after it called switchToReplay.
        mSDCardSearchLockObj.notifyAllUnlock();
    }

    // 开始回放时，调用此接口
    public void onSDCardReplayStart() {
        LogUtil.d(TAG, "onSDCardReplayStart() called");
        // Replay timing starts here. When the replay succeeds, the worker takes replayStartTime
        // and replayFinishTime for the replay duration column.
        mSDCardReplayResultInfo = new AutoTestSDCardReplayResultInfo();
        mSDCardReplayResultInfo.replayStartTime = System.currentTimeMillis();
    }

    // 回放结束时，调用此接口
    public void onSDCardReplayFinish(int result) {
        LogUtil.d(TAG, "onSDCardReplayFinish() called with: result = [" + result + "]");
        // Same null guard as the search finish. The worker waits on the replay lock only after a
        // successful search.
        if (mSDCardReplayResultInfo != null) {
            mSDCardReplayResultInfo.result = result;
            mSDCardReplayResultInfo.replayFinishTime = System.currentTimeMillis();
        }
        String time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
        String log = "[" + time + "][" + "] 回放" + (result == 256 ? "成功" : "失败，失败原因：" + result);
        SaveLogToDisk.LogInfo info = new SaveLogToDisk.LogInfo();
        info.type = 5;
        info.fileName = mLogFileName;
        info.msg = log;
        SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
        mSDCardReplayLockObj.notifyAllUnlock();
    }

    /**
     * Reports only the flag. It is false between startAutoTest returning and the worker thread
     * starting to run.
     */
    public boolean isTesting() {
        return this.mIsTesting;
    }

    private boolean mIsTestingSDCardSearchReplay = false;// TF卡录像搜索测试

    /**
     * True only during the TF card search and replay test. The flag is set and cleared by that
     * worker and also cleared by stopAutoTest.
     */
    public boolean isTestingSDCardSearchReplay() {
        return this.mIsTestingSDCardSearchReplay;
    }

    /**
     * True while a low-power wake-up and sleep run (type 2) is active. That worker measures login
     * only and does not wait for a rendered preview.
     */
    public boolean isJustLogin() {
        return mIsTesting && mConfigInfo != null && mConfigInfo.testType == 2;
    }

    /**
     * Starts the preview login worker and returns at once. Each round finds the configured device
     * in the current device group, taps play, and waits for setLoginResult. After a successful
     * login it polls up to 60 s for setPreviewSuccess, keeps the player open for wakeUpDuration
     * seconds and backs out. It then writes one report row and waits loginInterval seconds before
     * the next round.
     */
    private int startAutoTestPreviewLogin(final AutoTestPreviewLoginConfigInfo configInfo) {
        // The ping timer runs during the whole run. It is stopped in stopAutoTest.
        PingNetwork.initiated().startPingTimer();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIsTesting = true;
                String time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                // The log and report names contain the device id, the test name and the start
                // timestamp, so each run writes its own pair of files. The report is placed in
                // GlobalDefines.getAutoTestDir().
                mLogFileName = configInfo.did + "_" + "预览登录测试" + "_" + time + ".log";
                String reportFileName = "测试简报_" + configInfo.did + "_" + "预览登录测试" + "_" + time + ".xls";
                String reportFilePath = GlobalDefines.getAutoTestDir() + File.separator + reportFileName;
                File reportFile = new File(reportFilePath);
                // Five-second countdown on the overlay before the first round: 5, 4, 3, 2, 1, then
                // 0 below. stopAutoTest does not cut it short. The activity is looked up again
                // each second because the caller has been finished and the home page is being
                // started.
                for (int i = 0; i < 5; i++) {
                    Activity activity = ActivityManager.getActivityManager().currentActivity();
                    if (activity != null) {
                        final int finalI = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFloatView(0, 0, 5 - finalI);
                            }
                        });
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Activity activity = ActivityManager.getActivityManager().currentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFloatView(0, 0, 0);
                        }
                    });
                }
                // Start of the whole run, used for the summary's start time and run length.
                long timeStart = System.currentTimeMillis();
                time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                String log = "[" + time + "][] 测试项：[" + "预览登录测试" + "]，待测设备：[" + configInfo.did + "]，预计测试总数：[" + configInfo.loginTimes + "]";
                SaveLogToDisk.LogInfo info = new SaveLogToDisk.LogInfo();
                info.type = 5;
                info.fileName = mLogFileName;
                info.msg = log;
                SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                // loopNum counts loop passes toward loginTimes. testNum counts rounds that
                // actually reached the device, and testNum alone numbers the report rows and the
                // summary total.
                int loopNum = 0;
                int testNum = 0;
                int testSuccessNum = 0;
                int testFailNum = 0;
                // Declared outside the loop and reused by each round's report write. Each finally
                // sets them back to null after closing, so a later round's finally does not close
                // the same stream again.
                FileInputStream fis = null;
                FileOutputStream fos = null;
                WritableWorkbook wwb = null;
                while (loopNum < configInfo.loginTimes && mIsTesting) {
                    loopNum++;
                    Activity currentActivity = ActivityManager.getActivityManager().currentActivity();
                    LogUtil.d(TAG, "startAutoTestPreviewLogin-run: currentActivity=" + currentActivity);
                    DeviceInfo deviceInfo = null;
                    int deviceListPosition = -1;
                    // loopNum has already been incremented, so a pass where the home page is not
                    // in front uses up one of the loginTimes attempts, with no round and no wait.
                    if (!(currentActivity instanceof HomePageActivity)) {
                        continue;
                    }
                    final HomePageActivity homePageActivity = (HomePageActivity) currentActivity;
                    // One-element array, so the chosen fragment can be replaced inside the
                    // labelled block while stopFragment keeps the container's original fragment.
                    final Fragment[] currentFragments = new Fragment[]{homePageActivity.getSupportFragmentManager().findFragmentById(R.id.fl_container)};
                    final Fragment stopFragment = currentFragments[0];
                    // When the container holds something other than the device list, the first
                    // DeviceListFragment among the manager's fragments is taken, but only if it is
                    // visible. The scan stops at that first one either way, so a hidden list
                    // leaves this pass without a fragment.
                    outer:
                    {
                        if (!(stopFragment instanceof DeviceListFragment)) {
                            List<Fragment> fragments = homePageActivity.getSupportFragmentManager().getFragments();
                            for (Fragment item : fragments) {
                                LogUtil.d(TAG, "startAutoTestPreviewLogin-run: fragment=" + item + ", isVisible=" + item.isVisible());
                                if (item instanceof DeviceListFragment) {
                                    if (item.isVisible()) {
                                        currentFragments[0] = item;
                                    }
                                    break outer;
                                }
                            }
                        }
                    }
                    LogUtil.d(TAG, "startAutoTestPreviewLogin-run: currentFragment=" + currentFragments[0]);
                    // If no device list fragment was found, the pass ends with no round and no
                    // wait, and the loop tries again.
                    if (currentFragments[0] instanceof DeviceListFragment) {
                        DeviceListFragment deviceListFragment = (DeviceListFragment) currentFragments[0];
                        final List groupItemFragmentList = deviceListFragment.getGroupItemFragmentList();
                        final List<DeviceInfoWithAlarmMessage> deviceListData = deviceListFragment.getCurrentGroupDeviceListData();
                        // Linear search by device id in the current group's list. The first entry
                        // with a matching id wins, and its index is passed on to clickPlay.
                        for (int i = 0; i < deviceListData.size(); i++) {
                            if (deviceListData.get(i) != null && configInfo.did == deviceListData.get(i).getnDevID()) {
                                deviceInfo = deviceListData.get(i);
                                deviceListPosition = i;
                                break;
                            }
                        }
                        // Results from the previous round are cleared before the tap, so the
                        // checks after the wait see only what this round's callbacks set.
                        mLoginResultInfo = null;
                        mPreviewResultInfo = null;
                        if (deviceInfo != null) {
                            final int position = deviceListPosition;
                            final DeviceInfo finalDeviceInfo = deviceInfo;
                            // Round number used in the logs and for the report row. testNum is
                            // advanced to it only at the end of the round.
                            final int currentTestNum = testNum + 1;
                            long testTimeStart = System.currentTimeMillis();
                            String testTime = mLogTimeSDF.format(new Date(testTimeStart));
                            log = "[" + testTime + "][] 第" + currentTestNum + "次测试开始，设备ID：[" + configInfo.did + "]";
                            info = new SaveLogToDisk.LogInfo();
                            info.type = 5;
                            info.fileName = mLogFileName;
                            info.msg = log;
                            SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                            // clickPlay runs on the UI thread through the first item fragment of
                            // the group list. The worker does not wait for the tap itself; it
                            // waits for the login lock below.
                            homePageActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((DeviceListItemFragment) groupItemFragmentList.get(0)).clickPlay(finalDeviceInfo, position, 1, null);
                                }
                            });
                            // Returns once setLoginResult, setHangupSuccess or stopAutoTest calls
                            // notifyAllUnlock on this lock. loginTime records that moment, and the
                            // login cost in column 6 is measured up to it.
                            mLoginLockObj.waitLock();
                            long loginTime = System.currentTimeMillis();
                            boolean testResult = false;
                            long previewTimeStart = loginTime;
                            long previewTimeEnd = loginTime;
                            // A failed or missing login skips the preview wait, the hold and the
                            // back-out. Preview start and end then both stay at loginTime, so the
                            // round fails with a preview cost of 0.
                            if (mLoginResultInfo != null && mLoginResultInfo.result == 256) {
                                previewTimeStart = System.currentTimeMillis();
                                // Polls once per second for at most PREVIEW_RENDER_SUCCESS_TIMEOUT
                                // (60) passes. setPreviewSuccess releases no lock, so a render is
                                // noticed only after the current sleep ends.
                                for (int i = 0; i < PREVIEW_RENDER_SUCCESS_TIMEOUT && mIsTesting; i++) {
                                    // 等待播放器渲染，超时则失败
                                    final int finalI = i;
                                    final int finalTestSuccessNum = testSuccessNum;
                                    final int finalTestFailNum = testFailNum;
                                    homePageActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Shows the longest time the round can still take. For
                                            // example, with wakeUpDuration 10 and loginInterval
                                            // 20, pass i = 0 shows 10 + 60 + 20 − 0 = 90, and the
                                            // value drops by one each pass.
                                            updateFloatView(finalTestSuccessNum, finalTestFailNum, configInfo.wakeUpDuration + PREVIEW_RENDER_SUCCESS_TIMEOUT + configInfo.loginInterval - finalI);
                                        }
                                    });
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (mPreviewResultInfo != null) {
                                        break;
                                    }
                                }
                                // On success, the render timestamp from setPreviewSuccess ends the
                                // preview time. On a timeout or a stop, the current time ends it,
                                // so a full timeout records about 60000 ms.
                                if (mPreviewResultInfo != null && mPreviewResultInfo.result == 256) {
                                    previewTimeEnd = mPreviewResultInfo.previewRenderTime;
                                    testResult = true;
                                } else {
                                    testResult = false;
                                    previewTimeEnd = System.currentTimeMillis();
                                }
                                time = mLogTimeSDF.format(new Date(previewTimeEnd));
                                // mLoginResultInfo was checked to be non-null before this branch
                                // was entered, so reading ip here is covered by that check.
                                log = "[" + time + "][" + mLoginResultInfo.ip + "] " + "预览出图" + (testResult ? "成功" : "失败");
                                info = new SaveLogToDisk.LogInfo();
                                info.type = 5;
                                info.fileName = mLogFileName;
                                info.msg = log;
                                SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                                // A successful preview stays on screen for wakeUpDuration seconds.
                                // The overlay counts down wakeUpDuration + loginInterval − i
                                // during this hold.
                                if (testResult) {
                                    for (int i = 0; i < configInfo.wakeUpDuration && mIsTesting; i++) {
                                        final int finalI = i;
                                        final int finalTestSuccessNum = testSuccessNum;
                                        final int finalTestFailNum = testFailNum;
                                        homePageActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateFloatView(finalTestSuccessNum, finalTestFailNum, configInfo.wakeUpDuration + configInfo.loginInterval - finalI);
                                            }
                                        });
                                        try {
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                final int finalTestSuccessNum = testSuccessNum;
                                final int finalTestFailNum = testFailNum;
                                // Shows the full interval before the back-out. The interval
                                // countdown itself starts later, after the report row has been
                                // written.
                                homePageActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFloatView(finalTestSuccessNum, finalTestFailNum, configInfo.loginInterval);
                                    }
                                });
                                // Leaves the player through its back handling on the UI thread, so
                                // the next round starts again from the device list. If the player
                                // is not in front, nothing is closed.
                                Activity playerActivity = ActivityManager.getActivityManager().currentActivity();
                                if (playerActivity instanceof MediaPlayerActivity) {
                                    final MediaPlayerActivity mediaPlayerActivity = (MediaPlayerActivity) playerActivity;
                                    mediaPlayerActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mediaPlayerActivity.onBackPressed();
                                        }
                                    });
                                }
                            }
                            // The end of the round is logged with the verdict. The pass and fail
                            // counters are updated after the log, so the overlay shows them from
                            // its next update.
                            long timeEnd = System.currentTimeMillis();
                            time = mLogTimeSDF.format(new Date(timeEnd));
                            log = "[" + time + "][] 第" + currentTestNum + "次测试完成，测试结果：" + (testResult ? "通过" : "失败");
                            info = new SaveLogToDisk.LogInfo();
                            info.type = 5;
                            info.fileName = mLogFileName;
                            info.msg = log;
                            SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                            if (testResult) {
                                testSuccessNum++;
                            } else {
                                testFailNum++;
                            }
                            // Each round rewrites the report file. An existing file is read
                            // through Workbook.getWorkbook and copied into a writable workbook
                            // bound to the same file; a missing one is created on a new output
                            // stream. The row goes to the first sheet, and write() puts it on
                            // disk. Any exception is printed and the run continues.
                            try {
                                if (reportFile.exists()) {
                                    fis = new FileInputStream(reportFile);
                                    wwb = Workbook.createWorkbook(reportFile, Workbook.getWorkbook(fis));
                                } else {
                                    fos = new FileOutputStream(reportFile);
                                    wwb = Workbook.createWorkbook(fos);
                                }
                                WritableSheet sheet;
                                WritableSheet[] sheets = wwb.getSheets();
                                if (sheets == null || sheets.length == 0) {
                                    sheet = wwb.createSheet("测试简报", 0);
                                } else {
                                    sheet = sheets[0];
                                }
                                // Data rows start at row 10, under header row 9, which is written
                                // at the end. Round 1 goes to row 10 and round 5 to row 14.
                                int rowIndex = 10 + currentTestNum - 1;
                                Label label = new Label(0, rowIndex, String.valueOf(currentTestNum));
                                sheet.addCell(label);
                                label = new Label(1, rowIndex, testTime);
                                sheet.addCell(label);
                                label = new Label(2, rowIndex, testResult ? "成功" : "失败");
                                sheet.addCell(label);
                                // Columns 3 to 5 repeat the login verdict, the IP and the raw
                                // return code. "null" and "0" are written when no login result
                                // arrived.
                                label = new Label(3, rowIndex, mLoginResultInfo != null && mLoginResultInfo.result == 256 ? "成功" : "失败");
                                sheet.addCell(label);
                                label = new Label(4, rowIndex, mLoginResultInfo != null ? String.valueOf(mLoginResultInfo.ip) : "null");
                                sheet.addCell(label);
                                label = new Label(5, rowIndex, mLoginResultInfo != null ? String.valueOf(mLoginResultInfo.result) : "0");
                                sheet.addCell(label);
                                // Durations in ms: column 6 is the login cost (round start to
                                // login callback), column 8 the preview render cost after login,
                                // and column 9 the whole round up to the render or the timeout.
                                // For example, a start at 0, login at 1200 and render at 3500 give
                                // 1200, 2300 and 3500.
                                label = new Label(6, rowIndex, String.valueOf(loginTime - testTimeStart));
                                sheet.addCell(label);
                                label = new Label(7, rowIndex, mPreviewResultInfo != null && mPreviewResultInfo.result == 256 ? "成功" : "失败");
                                sheet.addCell(label);
                                label = new Label(8, rowIndex, String.valueOf(previewTimeEnd - previewTimeStart));
                                sheet.addCell(label);
                                label = new Label(9, rowIndex, String.valueOf(previewTimeEnd - testTimeStart));
                                sheet.addCell(label);
                                wwb.write();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The workbook is closed before the streams under it. Each
                                // reference is set to null for the reuse described at the
                                // declarations.
                                if (wwb != null) {
                                    try {
                                        wwb.close();
                                        wwb = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fis != null) {
                                    try {
                                        fis.close();
                                        fis = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                        fos = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The interval wait runs only between rounds. After the last planned
                            // pass, the overlay simply drops to 0.
                            if (loopNum < configInfo.loginTimes) {
                                for (int i = 0; i < configInfo.loginInterval && mIsTesting; i++) {
                                    // 测试间隔，单位秒
                                    final int finalI = i;
                                    final int finalTestSuccessNum = testSuccessNum;
                                    final int finalTestFailNum = testFailNum;
                                    homePageActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateFloatView(finalTestSuccessNum, finalTestFailNum, configInfo.loginInterval - finalI);
                                        }
                                    });
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                final int finalTestSuccessNum1 = testSuccessNum;
                                final int finalTestFailNum2 = testFailNum;
                                homePageActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFloatView(finalTestSuccessNum1, finalTestFailNum2, 0);
                                    }
                                });
                            } else {
                                final int finalTestSuccessNum2 = testSuccessNum;
                                final int finalTestFailNum2 = testFailNum;
                                homePageActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFloatView(finalTestSuccessNum2, finalTestFailNum2, 0);
                                    }
                                });
                            }
                            // After a failed or missing login, dismissLoginFailDialog is called on
                            // the home page before the next pass looks up the device list again.
                            if (mLoginResultInfo == null || mLoginResultInfo.result != 256) {
                                homePageActivity.dismissLoginFailDialog();
                            }
                            // testNum advances only for rounds that reached the device, failed
                            // rounds included.
                            testNum = currentTestNum;
                        } else {
                            // 当前分组中未找到待测设备，结束测试
                            break;
                        }
                    }
                }
                // The completion log and the summary show the rounds actually run. This is fewer
                // than loginTimes when passes were skipped, the device was not found or the run
                // was stopped.
                time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                log = new StringBuilder().append("[").append(time).append("][] 已完成本次测试：[").append(testNum).append("]次").toString();
                info = new SaveLogToDisk.LogInfo();
                info.type = 5;
                info.fileName = mLogFileName;
                info.msg = log;
                SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                final long timeEnd2 = System.currentTimeMillis();
                // Run length in whole seconds by integer division; for example, 125400 ms gives
                // 125.
                final long timeLength = (timeEnd2 - timeStart) / 1000;
                // testNum counts only rounds that actually ran; 7 passes out of 8 gives 87.5. If
                // no round ran, 0 goes into the report.
                final float passRate = testNum > 0 ? (testSuccessNum * 100.0f) / testNum : 0f;
                LogUtil.d(TAG, "startAutoTestPreviewLogin-run: " + timeStart + ", " + timeEnd2 + ", " + timeLength + ", " + passRate);
                // The summary is written after all detail rows, into rows 0 to 9 of the same
                // sheet, above the data that starts at row 10. It uses the same copy-and-rewrite
                // path as the rounds. If no round ran, this creates the file with only the
                // summary.
                try {
                    if (reportFile.exists()) {
                        fis = new FileInputStream(reportFile);
                        wwb = Workbook.createWorkbook(reportFile, Workbook.getWorkbook(fis));
                    } else {
                        fos = new FileOutputStream(reportFile);
                        wwb = Workbook.createWorkbook(fos);
                    }
                    WritableSheet sheet;
                    WritableSheet[] sheets = wwb.getSheets();
                    if (sheets == null || sheets.length == 0) {
                        sheet = wwb.createSheet("测试简报", 0);
                    } else {
                        sheet = sheets[0];
                    }
                    sheet.addCell(new Label(0, 0, "测试项：[" + "预览登录测试" + "]"));
                    sheet.addCell(new Label(0, 1, "设备ID：[" + configInfo.did + "]"));
                    sheet.addCell(new Label(0, 2, "测试总数：[" + testNum + "]"));
                    sheet.addCell(new Label(0, 3, "测试通过率：[" + passRate + "]"));
                    sheet.addCell(new Label(0, 4, "开始时间：" + mLogTimeSDF.format(new Date(timeStart))));
                    sheet.addCell(new Label(0, 5, "结束时间：" + mLogTimeSDF.format(new Date(timeEnd2))));
                    sheet.addCell(new Label(0, 6, "运行时长：" + timeLength + " s"));
                    // Row 7 holds the login return-code legend from LOGIN_RET_DEFIES_TIPS, which
                    // explains the raw values in the return-code column.
                    sheet.addCell(new Label(0, 7, LOGIN_RET_DEFIES_TIPS));
                    sheet.addCell(new Label(0, 8, "测试详情如下："));
                    sheet.addCell(new Label(0, 9, "序号"));
                    sheet.addCell(new Label(1, 9, "测试时间"));
                    sheet.addCell(new Label(2, 9, "测试结果"));
                    sheet.addCell(new Label(3, 9, "登录结果"));
                    sheet.addCell(new Label(4, 9, "登录IP"));
                    sheet.addCell(new Label(5, 9, "登录返回值"));
                    sheet.addCell(new Label(6, 9, "登录耗时(ms)"));
                    sheet.addCell(new Label(7, 9, "出图结果"));
                    sheet.addCell(new Label(8, 9, "出图耗时(ms)"));
                    sheet.addCell(new Label(9, 9, "测试总耗时(ms)"));
                    wwb.write();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (wwb != null) {
                        try {
                            wwb.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The final counts stay on the overlay for two seconds before teardown.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Teardown works on whichever activity is current. A player left open is finished,
                // the overlay is removed, and the keep-screen-on flag is cleared on that
                // activity's window rather than on the original caller, which was finished at
                // start.
                final Activity finalCurrentActivity = ActivityManager.getActivityManager().currentActivity();
                if (finalCurrentActivity != null) {
                    if (finalCurrentActivity instanceof MediaPlayerActivity) {
                        ((MediaPlayerActivity) finalCurrentActivity).finish();
                    }
                    removeFloatView(finalCurrentActivity);
                    finalCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalCurrentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
                }
                // Cleared last, so isTesting stays true until the teardown steps have been issued.
                mIsTesting = false;
            }
        }, "AutoTestPreviewLoginThread").start();
        return AUTO_TEST_RESULT_OK;
    }

    /**
     * Low-power wake-up and sleep worker. Each round taps play on the device and measures only the
     * time until setLoginResult; there is no preview wait and no back-out. The overlay's extra
     * line shows the last round's login time, and the summary adds the average login time of
     * successful rounds.
     */
    private int startAutoTestLowPowerWakeUpAndDormancy(final AutoTestLowPowerWakeUpAndDormancyConfigInfo configInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIsTesting = true;
                String time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                mLogFileName = configInfo.did + "_" + "低功耗唤醒&休眠测试" + "_" + time + ".log";
                String reportFileName = "测试简报_" + configInfo.did + "_" + "低功耗唤醒&休眠测试" + "_" + time + ".xls";
                String reportFilePath = GlobalDefines.getAutoTestDir() + File.separator + reportFileName;
                File reportFile = new File(reportFilePath);
                for (int i = 0; i < 5; i++) {
                    Activity activity = ActivityManager.getActivityManager().currentActivity();
                    if (activity != null) {
                        final int finalI = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The four-argument update also writes the progress line, which
                                // showFloatView made visible for this test type.
                                updateFloatView(0, 0, 5 - finalI, 0);
                            }
                        });
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Activity activity = ActivityManager.getActivityManager().currentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFloatView(0, 0, 0, 0);
                        }
                    });
                }
                long totalTimeStart = System.currentTimeMillis();
                time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                String log = "[" + time + "][] 测试项：[" + "低功耗唤醒&休眠测试" + "]，待测设备：[" + configInfo.did + "]，预计测试总数：[" + configInfo.loginTimes + "]";
                SaveLogToDisk.LogInfo info = new SaveLogToDisk.LogInfo();
                info.type = 5;
                info.fileName = mLogFileName;
                info.msg = log;
                SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                int loopNum = 0;
                int testNum = 0;
                int testSuccessNum = 0;
                int testFailNum = 0;
                // Sums the login cost of successful rounds only, for the average in the summary.
                long loginTimeTotal = 0;
                FileInputStream fis = null;
                FileOutputStream fos = null;
                WritableWorkbook wwb = null;
                while (loopNum < configInfo.loginTimes && mIsTesting) {
                    // One-element array, so the UI-thread runnable can store the moment it taps
                    // play. The login cost is measured from that moment, not from when the worker
                    // posted the tap.
                    final long[] timeStart = new long[1];
                    loopNum++;
                    final Activity currentActivity = ActivityManager.getActivityManager().currentActivity();
                    LogUtil.d(TAG, "startAutoTestLowPowerWakeUpAndDormancy-run: currentActivity=" + currentActivity);
                    DeviceInfo deviceInfo = null;
                    int deviceListPosition = -1;
                    if (!(currentActivity instanceof HomePageActivity)) {
                        continue;
                    }
                    final HomePageActivity homePageActivity = (HomePageActivity) currentActivity;
                    final Fragment[] currentFragments = new Fragment[]{homePageActivity.getSupportFragmentManager().findFragmentById(R.id.fl_container)};
                    final Fragment stopFragment = currentFragments[0];
                    outer:
                    {
                        if (!(stopFragment instanceof DeviceListFragment)) {
                            List<Fragment> fragments = homePageActivity.getSupportFragmentManager().getFragments();
                            for (Fragment item : fragments) {
                                LogUtil.d(TAG, "startAutoTestLowPowerWakeUpAndDormancy-run: fragment=" + item + ", isVisible=" + item.isVisible());
                                if (item instanceof DeviceListFragment) {
                                    if (item.isVisible()) {
                                        currentFragments[0] = item;
                                    }
                                    break outer;
                                }
                            }
                        }
                    }
                    LogUtil.d(TAG, "startAutoTestLowPowerWakeUpAndDormancy-run: currentFragment=" + currentFragments[0]);
                    if (currentFragments[0] instanceof DeviceListFragment) {
                        DeviceListFragment deviceListFragment = (DeviceListFragment) currentFragments[0];
                        final List groupItemFragmentList = deviceListFragment.getGroupItemFragmentList();
                        final List<DeviceInfoWithAlarmMessage> deviceListData = deviceListFragment.getCurrentGroupDeviceListData();
                        for (int i = 0; i < deviceListData.size(); i++) {
                            if (deviceListData.get(i) != null && configInfo.did == deviceListData.get(i).getnDevID()) {
                                deviceInfo = deviceListData.get(i);
                                deviceListPosition = i;
                                break;
                            }
                        }
                        // Only the login result is reset here, because this test never reads the
                        // preview result.
                        mLoginResultInfo = null;
                        long loginTimeCost = 0;
                        if (deviceInfo != null) {
                            final int position = deviceListPosition;
                            final DeviceInfo finalDeviceInfo = deviceInfo;
                            final int currentTestNum = testNum + 1;
                            long timeStart1 = System.currentTimeMillis();
                            String testTime = mLogTimeSDF.format(new Date(timeStart1));
                            log = "[" + testTime + "][] 第" + currentTestNum + "次测试开始，设备ID：[" + configInfo.did + "]";
                            info = new SaveLogToDisk.LogInfo();
                            info.type = 5;
                            info.fileName = mLogFileName;
                            info.msg = log;
                            SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                            homePageActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    timeStart[0] = System.currentTimeMillis();
                                    ((DeviceListItemFragment) groupItemFragmentList.get(0)).clickPlay(finalDeviceInfo, position, 1, null);
                                }
                            });
                            mLoginLockObj.waitLock();
                            // The login cost runs from the tap on the UI thread to the wake-up
                            // from the login lock.
                            loginTimeCost = System.currentTimeMillis() - timeStart[0];
                            long timeEnd = System.currentTimeMillis();
                            time = mLogTimeSDF.format(new Date(timeEnd));
                            // A passed round logs the pass word. A failed round logs the elapsed
                            // login time instead.
                            log = "[" + time + "][] 第" + currentTestNum + "次测试完成，测试结果：" + (mLoginResultInfo != null && mLoginResultInfo.result == 256 ? "通过" : "失败时长为=" + loginTimeCost);
                            info = new SaveLogToDisk.LogInfo();
                            info.type = 5;
                            info.fileName = mLogFileName;
                            info.msg = log;
                            SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                            if (mLoginResultInfo != null && mLoginResultInfo.result == 256) {
                                testSuccessNum++;
                                loginTimeTotal += loginTimeCost;
                            } else {
                                testFailNum++;
                            }
                            try {
                                if (reportFile.exists()) {
                                    fis = new FileInputStream(reportFile);
                                    wwb = Workbook.createWorkbook(reportFile, Workbook.getWorkbook(fis));
                                } else {
                                    fos = new FileOutputStream(reportFile);
                                    wwb = Workbook.createWorkbook(fos);
                                }
                                WritableSheet sheet;
                                WritableSheet[] sheets = wwb.getSheets();
                                if (sheets == null || sheets.length == 0) {
                                    sheet = wwb.createSheet("测试简报", 0);
                                } else {
                                    sheet = sheets[0];
                                }
                                // Same row layout as the preview test: round n goes to row 9 + n,
                                // under header row 9.
                                int rowIndex = 10 + currentTestNum - 1;
                                Label label = new Label(0, rowIndex, String.valueOf(currentTestNum));
                                sheet.addCell(label);
                                label = new Label(1, rowIndex, testTime);
                                sheet.addCell(label);
                                label = new Label(2, rowIndex, mLoginResultInfo != null && mLoginResultInfo.result == 256 ? "成功" : "失败");
                                sheet.addCell(label);
                                label = new Label(3, rowIndex, mLoginResultInfo != null ? String.valueOf(mLoginResultInfo.ip) : "null");
                                sheet.addCell(label);
                                label = new Label(4, rowIndex, mLoginResultInfo != null ? String.valueOf(mLoginResultInfo.result) : "0");
                                sheet.addCell(label);
                                // Column 5 runs from the worker's stamp before posting the tap to
                                // after the wait, so it also includes the time until the UI thread
                                // ran the tap, unlike loginTimeCost on the overlay.
                                label = new Label(5, rowIndex, String.valueOf(timeEnd - timeStart1));
                                sheet.addCell(label);
                                wwb.write();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (wwb != null) {
                                    try {
                                        wwb.close();
                                        wwb = null;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fis != null) {
                                    try {
                                        fis.close();
                                        fis = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (fos != null) {
                                    try {
                                        fos.close();
                                        fos = null;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Passes where the device was not found do not advance testNum, but
                            // they still get the interval wait below.
                            testNum = currentTestNum;
                        }
                        // Captured for the overlay's progress line: the last pass's login cost in
                        // ms, or 0 when this pass had no round.
                        final long finalLoginTimeCost = loginTimeCost;
                        if (loopNum < configInfo.loginTimes) {
                            for (int i = 0; i < configInfo.loginInterval && mIsTesting; i++) {
                                // 测试间隔，单位秒
                                final int finalI = i;
                                final int finalTestSuccessNum = testSuccessNum;
                                final int finalTestFailNum = testFailNum;
                                currentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        updateFloatView(finalTestSuccessNum, finalTestFailNum, configInfo.loginInterval - finalI, finalLoginTimeCost);
                                    }
                                });
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            final int finalTestSuccessNum = testSuccessNum;
                            final int finalTestFailNum = testFailNum;
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateFloatView(finalTestSuccessNum, finalTestFailNum, 0, finalLoginTimeCost);
                                }
                            });
                        } else {
                            final int finalTestSuccessNum = testSuccessNum;
                            final int finalTestFailNum = testFailNum;
                            homePageActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateFloatView(finalTestSuccessNum, finalTestFailNum, 0, finalLoginTimeCost);
                                }
                            });
                        }
                        // Runs after every pass whose login failed or did not happen, including
                        // passes where the device was not found.
                        if (mLoginResultInfo == null || mLoginResultInfo.result != 256) {
                            homePageActivity.dismissLoginFailDialog();
                        }
                    }
                }
                time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                log = new StringBuilder().append("[").append(time).append("][] 已完成本次测试：[").append(testNum).append("]次").toString();
                info = new SaveLogToDisk.LogInfo();
                info.type = 5;
                info.fileName = mLogFileName;
                info.msg = log;
                SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                final long totalTimeEnd = System.currentTimeMillis();
                // Run length in whole seconds, by the same integer division as in the preview
                // test.
                final long timeLength = (totalTimeEnd - totalTimeStart) / 1000;
                // With no completed rounds, 0 is reported as well.
                final float passRate = testNum > 0 ? (testSuccessNum * 100.0f) / testNum : 0f;
                LogUtil.d(TAG, "startAutoTestLowPowerWakeUpAndDormancy-run: " + totalTimeStart + ", " + totalTimeEnd + ", " + timeLength + ", " + passRate);
                try {
                    if (reportFile.exists()) {
                        fis = new FileInputStream(reportFile);
                        wwb = Workbook.createWorkbook(reportFile, Workbook.getWorkbook(fis));
                    } else {
                        fos = new FileOutputStream(reportFile);
                        wwb = Workbook.createWorkbook(fos);
                    }
                    WritableSheet sheet;
                    WritableSheet[] sheets = wwb.getSheets();
                    if (sheets == null || sheets.length == 0) {
                        sheet = wwb.createSheet("测试简报", 0);
                    } else {
                        sheet = sheets[0];
                    }
                    sheet.addCell(new Label(0, 0, "测试项：[" + "低功耗唤醒&休眠测试" + "]"));
                    sheet.addCell(new Label(0, 1, "设备ID：[" + configInfo.did + "]"));
                    sheet.addCell(new Label(0, 2, "测试总数：[" + testNum + "]"));
                    sheet.addCell(new Label(0, 3, "测试通过率：[" + passRate + "]"));
                    sheet.addCell(new Label(0, 4, "开始时间：" + mLogTimeSDF.format(new Date(totalTimeStart))));
                    sheet.addCell(new Label(0, 5, "结束时间：" + mLogTimeSDF.format(new Date(totalTimeEnd))));
                    // Mean login time of successful rounds in ms by integer division; for example,
                    // 3 successes totalling 4500 ms give 1500. The value is 0 when no round
                    // succeeded.
                    sheet.addCell(new Label(0, 6, "成功平均时间：" + (testSuccessNum > 0 ? loginTimeTotal / testSuccessNum : 0)));
                    sheet.addCell(new Label(0, 7, LOGIN_RET_DEFIES_TIPS));
                    sheet.addCell(new Label(0, 8, "测试详情如下："));
                    sheet.addCell(new Label(0, 9, "序号"));
                    sheet.addCell(new Label(1, 9, "测试时间"));
                    sheet.addCell(new Label(2, 9, "登录结果"));
                    sheet.addCell(new Label(3, 9, "登录IP"));
                    sheet.addCell(new Label(4, 9, "登录返回值"));
                    sheet.addCell(new Label(5, 9, "登录耗时(ms)"));
                    wwb.write();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (wwb != null) {
                        try {
                            wwb.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Teardown removes the overlay and clears keep-screen-on on the current activity.
                // This worker does not finish a player activity.
                final Activity finalCurrentActivity = ActivityManager.getActivityManager().currentActivity();
                if (finalCurrentActivity != null) {
                    removeFloatView(finalCurrentActivity);
                    finalCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalCurrentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
                }
                mIsTesting = false;
            }
        }, "AutoTestLowPowerWakeUpAndDormancyThread").start();
        return AUTO_TEST_RESULT_OK;
    }

    // TF卡录像搜索测试
    private final LockObj mSDCardSearchLockObj = new LockObj();
    private final LockObj mSDCardReplayLockObj = new LockObj();

    /**
     * TF card search and replay worker. It first logs in through startLogin, with up to 10
     * attempts. After a successful login it runs testTimes rounds on the player: switchToReplay,
     * wait for the search callback, wait for the replay callback if the search succeeded, hold a
     * passing round for wakeUpDuration seconds, switchToLive, write a report row and wait
     * testInterval seconds. After those rounds the login loop ends.
     */
    private int startAutoTestSDCardSearchReplay(final AutoTestSearchReplayConfigInfo configInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mIsTesting = true;
                // This flag is raised in addition to mIsTesting so that other code can recognize
                // this test. Both are cleared at the end and by stopAutoTest.
                mIsTestingSDCardSearchReplay = true;
                String time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                mLogFileName = configInfo.did + "_" + "TF卡录像搜索回放测试" + "_" + time + ".log";
                String reportFileName = "测试简报_" + configInfo.did + "_" + "TF卡录像搜索回放测试" + "_" + time + ".xls";
                String reportFilePath = GlobalDefines.getAutoTestDir() + File.separator + reportFileName;
                File reportFile = new File(reportFilePath);
                for (int i = 0; i < 5; i++) {
                    Activity activity = ActivityManager.getActivityManager().currentActivity();
                    if (activity != null) {
                        final int finalI = i;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateFloatView(0, 0, 5 - finalI);
                            }
                        });
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                Activity activity = ActivityManager.getActivityManager().currentActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateFloatView(0, 0, 0);
                        }
                    });
                }
                long timeStart = System.currentTimeMillis();
                time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                String log = "[" + time + "][] 测试项：[" + "TF卡录像搜索回放测试" + "]，待测设备：[" + configInfo.did + "]，预计测试总数：[" + configInfo.testTimes + "]";
                SaveLogToDisk.LogInfo info = new SaveLogToDisk.LogInfo();
                info.type = 5;
                info.fileName = mLogFileName;
                info.msg = log;
                SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                // loginNum counts login attempts and bounds the outer loop. testTimes separately
                // bounds the rounds after a successful login.
                int loginNum = 0;
                int testNum = 0;
                int searchSuccessNum = 0;
                int replaySuccessNum = 0;
                int testSuccessNum = 0;
                int testFailNum = 0;
                FileInputStream fis = null;
                FileOutputStream fos = null;
                WritableWorkbook wwb = null;
                // 最多尝试登录10次，登录成功后执行搜索回放测试
                while (loginNum < 10 && mIsTesting) {
                    // Each pass uses one attempt, even when the home page or device list is not in
                    // front. Such passes do not pause, so the ten attempts can run out quickly.
                    loginNum++;
                    Activity currentActivity = ActivityManager.getActivityManager().currentActivity();
                    LogUtil.d(TAG, "startAutoTestSDCardSearchReplay-run: currentActivity=" + currentActivity);
                    DeviceInfo deviceInfo = null;
                    int deviceListPosition = -1;
                    if (!(currentActivity instanceof HomePageActivity)) {
                        continue;
                    }
                    final HomePageActivity homePageActivity = (HomePageActivity) currentActivity;
                    final Fragment[] currentFragments = new Fragment[]{homePageActivity.getSupportFragmentManager().findFragmentById(R.id.fl_container)};
                    final Fragment stopFragment = currentFragments[0];
                    outer:
                    {
                        if (!(stopFragment instanceof DeviceListFragment)) {
                            List<Fragment> fragments = homePageActivity.getSupportFragmentManager().getFragments();
                            for (Fragment item : fragments) {
                                LogUtil.d(TAG, "startAutoTestSDCardSearchReplay-run: fragment=" + item + ", isVisible=" + item.isVisible());
                                if (item instanceof DeviceListFragment) {
                                    if (item.isVisible()) {
                                        currentFragments[0] = item;
                                    }
                                    break outer;
                                }
                            }
                        }
                    }
                    LogUtil.d(TAG, "startAutoTestSDCardSearchReplay-run: currentFragment=" + currentFragments[0]);
                    if (currentFragments[0] instanceof DeviceListFragment) {
                        DeviceListFragment deviceListFragment = (DeviceListFragment) currentFragments[0];
                        final List groupItemFragmentList = deviceListFragment.getGroupItemFragmentList();
                        final List<DeviceInfoWithAlarmMessage> deviceListData = deviceListFragment.getCurrentGroupDeviceListData();
                        for (int i = 0; i < deviceListData.size(); i++) {
                            if (deviceListData.get(i) != null && configInfo.did == deviceListData.get(i).getnDevID()) {
                                deviceInfo = deviceListData.get(i);
                                deviceListPosition = i;
                                break;
                            }
                        }
                        // Results are cleared before each login attempt, so the check below reads
                        // only this attempt's callback.
                        mLoginResultInfo = null;
                        mPreviewResultInfo = null;
                        if (deviceInfo != null) {
                            final int position = deviceListPosition;
                            final DeviceInfo finalDeviceInfo = deviceInfo;
                            // startLogin is called here instead of clickPlay. The rounds below
                            // expect a MediaPlayerActivity to be in front after the login.
                            homePageActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((DeviceListItemFragment) groupItemFragmentList.get(0)).startLogin(finalDeviceInfo, position, 1);
                                }
                            });
                            // Woken by setLoginResult, setHangupSuccess or stopAutoTest, as in the
                            // other workers.
                            mLoginLockObj.waitLock();

                            // Rounds run only after a successful login. A failed login falls
                            // through to the short sleep and the dialog dismissal, and then the
                            // next attempt starts.
                            if (mLoginResultInfo != null && mLoginResultInfo.result == 256) {
                                // A second five-second countdown, between the login and the first
                                // round. stopAutoTest does not interrupt it.
                                for (int i = 0; i < 5; i++) {
                                    Activity activity2 = ActivityManager.getActivityManager().currentActivity();
                                    if (activity2 != null) {
                                        final int finalI = i;
                                        activity2.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateFloatView(0, 0, 5 - finalI);
                                            }
                                        });
                                    }
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                Activity activity2 = ActivityManager.getActivityManager().currentActivity();
                                if (activity2 != null) {
                                    activity2.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateFloatView(0, 0, 0);
                                        }
                                    });
                                }

                                // loopNum counts passes toward testTimes. Passes without a player
                                // in front are used up without a round.
                                int loopNum = 0;
                                while (loopNum < configInfo.testTimes && mIsTesting) {
                                    loopNum++;
                                    Activity playerActivity = ActivityManager.getActivityManager().currentActivity();
                                    LogUtil.d(TAG, "startAutoTestSDCardSearchReplay-run: currentActivity=" + playerActivity);
                                    if (!(playerActivity instanceof MediaPlayerActivity)) {
                                        continue;
                                    }
                                    final MediaPlayerActivity mediaPlayerActivity = (MediaPlayerActivity) playerActivity;
                                    final int currentTestNum = testNum + 1;
                                    long timeStart2 = System.currentTimeMillis();
                                    String testTime = mLogTimeSDF.format(new Date(timeStart2));
                                    log = "[" + testTime + "][] 第" + currentTestNum + "次测试开始，设备ID：[" + configInfo.did + "]";
                                    info = new SaveLogToDisk.LogInfo();
                                    info.type = 5;
                                    info.fileName = mLogFileName;
                                    info.msg = log;
                                    SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                                    // Both results are reset before switchToReplay, so the waits
                                    // below see only this round's callbacks.
                                    mSDCardSearchResultInfo = null;
                                    mSDCardReplayResultInfo = null;
                                    mediaPlayerActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mediaPlayerActivity.switchToReplay();
                                        }
                                    });
                                    // Woken by onSDCardSearchFinish or stopAutoTest.
                                    mSDCardSearchLockObj.waitLock();
                                    long searchTimeEnd;
                                    long replayTimeStart;
                                    // After a successful search, the round start is replaced by
                                    // the search's own start stamp, and the worker waits for the
                                    // replay. After a failed search, the replay lock is not waited
                                    // on and both stamps are taken now, so the search cost covers
                                    // the whole wait and the replay cost is about 0.
                                    if (mSDCardSearchResultInfo != null && mSDCardSearchResultInfo.result == 256) {
                                        searchSuccessNum++;
                                        timeStart2 = mSDCardSearchResultInfo.searchStartTime;
                                        searchTimeEnd = mSDCardSearchResultInfo.searchFinishTime;
                                        replayTimeStart = System.currentTimeMillis();
                                        mSDCardReplayLockObj.waitLock();
                                    } else {
                                        searchTimeEnd = System.currentTimeMillis();
                                        replayTimeStart = System.currentTimeMillis();
                                    }
                                    long replayTimeEnd;
                                    // When the replay succeeded, its cost comes from the
                                    // callback's own start and finish stamps. Otherwise it runs
                                    // from after the search until now.
                                    if (mSDCardReplayResultInfo != null && mSDCardReplayResultInfo.result == 256) {
                                        replaySuccessNum++;
                                        replayTimeStart = mSDCardReplayResultInfo.replayStartTime;
                                        replayTimeEnd = mSDCardReplayResultInfo.replayFinishTime;
                                    } else {
                                        replayTimeEnd = System.currentTimeMillis();
                                    }
                                    boolean testResult;
                                    // A round passes only when both the search and the replay
                                    // returned 256.
                                    if (mSDCardSearchResultInfo != null && mSDCardSearchResultInfo.result == 256
                                            && mSDCardReplayResultInfo != null && mSDCardReplayResultInfo.result == 256) {
                                        testSuccessNum++;
                                        testResult = true;
                                    } else {
                                        testFailNum++;
                                        testResult = false;
                                    }
                                    // A passing round stays in replay for wakeUpDuration seconds.
                                    // The overlay counts down wakeUpDuration + testInterval − i
                                    // during this hold.
                                    if (testResult) {
                                        for (int i = 0; i < configInfo.wakeUpDuration && mIsTesting; i++) {
                                            final int finalI = i;
                                            final int finalTestSuccessNum = testSuccessNum;
                                            final int finalTestFailNum = testFailNum;
                                            mediaPlayerActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateFloatView(finalTestSuccessNum, finalTestFailNum, configInfo.wakeUpDuration + configInfo.testInterval - finalI);
                                                }
                                            });
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    final int finalTestSuccessNum1 = testSuccessNum;
                                    final int finalTestFailNum1 = testFailNum;
                                    mediaPlayerActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateFloatView(finalTestSuccessNum1, finalTestFailNum1, configInfo.testInterval);
                                        }
                                    });
                                    // switchToLive is posted after the hold, so the next round
                                    // issues its switchToReplay from the live view.
                                    mediaPlayerActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mediaPlayerActivity.switchToLive();
                                        }
                                    });
                                    time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                                    log = "[" + time + "][] 第" + currentTestNum + "次测试完成，测试结果：" + (testResult ? "通过" : "失败");
                                    info = new SaveLogToDisk.LogInfo();
                                    info.type = 5;
                                    info.fileName = mLogFileName;
                                    info.msg = log;
                                    SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                                    try {
                                        if (reportFile.exists()) {
                                            fis = new FileInputStream(reportFile);
                                            wwb = Workbook.createWorkbook(reportFile, Workbook.getWorkbook(fis));
                                        } else {
                                            fos = new FileOutputStream(reportFile);
                                            wwb = Workbook.createWorkbook(fos);
                                        }
                                        WritableSheet sheet;
                                        WritableSheet[] sheets = wwb.getSheets();
                                        if (sheets == null || sheets.length == 0) {
                                            sheet = wwb.createSheet("测试简报", 0);
                                        } else {
                                            sheet = sheets[0];
                                        }
                                        // Round n goes to row 9 + n, under header row 9. Column 3
                                        // is the search cost, column 5 the replay cost, and column
                                        // 6 the span from search start to replay end. For example,
                                        // a search from 0 to 800 and a replay from 900 to 2900
                                        // give 800, 2000 and 2900.
                                        int rowIndex = 10 + currentTestNum - 1;
                                        Label label = new Label(0, rowIndex, String.valueOf(currentTestNum));
                                        sheet.addCell(label);
                                        label = new Label(1, rowIndex, testTime);
                                        sheet.addCell(label);
                                        label = new Label(2, rowIndex, mSDCardSearchResultInfo != null && mSDCardSearchResultInfo.result == 256 ? "成功" : "失败");
                                        sheet.addCell(label);
                                        label = new Label(3, rowIndex, String.valueOf(searchTimeEnd - timeStart2));
                                        sheet.addCell(label);
                                        label = new Label(4, rowIndex, mSDCardReplayResultInfo != null && mSDCardReplayResultInfo.result == 256 ? "成功" : "失败");
                                        sheet.addCell(label);
                                        label = new Label(5, rowIndex, String.valueOf(replayTimeEnd - replayTimeStart));
                                        sheet.addCell(label);
                                        label = new Label(6, rowIndex, String.valueOf(replayTimeEnd - timeStart2));
                                        sheet.addCell(label);
                                        wwb.write();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (wwb != null) {
                                            try {
                                                wwb.close();
                                                wwb = null;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (fis != null) {
                                            try {
                                                fis.close();
                                                fis = null;
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                                fos = null;
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // As in the other workers, the interval wait runs only between
                                    // rounds, and the overlay drops to 0 after the last one.
                                    if (loopNum < configInfo.testTimes) {
                                        for (int i = 0; i < configInfo.testInterval && mIsTesting; i++) {
                                            // 测试间隔，单位秒
                                            final int finalI = i;
                                            final int finalTestSuccessNum = testSuccessNum;
                                            final int finalTestFailNum = testFailNum;
                                            mediaPlayerActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    updateFloatView(finalTestSuccessNum, finalTestFailNum, configInfo.testInterval - finalI);
                                                }
                                            });
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        final int finalTestSuccessNum2 = testSuccessNum;
                                        final int finalTestFailNum2 = testFailNum;
                                        mediaPlayerActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateFloatView(finalTestSuccessNum2, finalTestFailNum2, 0);
                                            }
                                        });
                                    } else {
                                        final int finalTestSuccessNum2 = testSuccessNum;
                                        final int finalTestFailNum2 = testFailNum;
                                        mediaPlayerActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateFloatView(finalTestSuccessNum2, finalTestFailNum2, 0);
                                            }
                                        });
                                    }
                                    testNum = currentTestNum;
                                }
                                // Ends the login loop after the rounds, whether they passed or
                                // not, so the remaining login attempts are not used.
                                break;
                            }
                            // After a failed login, the worker sleeps 1 ms and dismisses the home
                            // page's login failure dialog before the next attempt.
                            try {
                                Thread.sleep(1);
                            } catch (Exception e) {
                            }
                            homePageActivity.dismissLoginFailDialog();
                        }
                    }
                }
                time = mLogTimeSDF.format(new Date(System.currentTimeMillis()));
                log = new StringBuilder().append("[").append(time).append("][] 已完成本次测试：[").append(testNum).append("]次").toString();
                info = new SaveLogToDisk.LogInfo();
                info.type = 5;
                info.fileName = mLogFileName;
                info.msg = log;
                SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
                long timeEnd = System.currentTimeMillis();
                long timeLength = (timeEnd - timeStart) / 1000;
                // Search and replay pass rates are computed separately over the rounds run. For
                // example, 6 searches and 5 replays in 8 rounds give 75.0 and 62.5. A replay is
                // attempted only after a successful search, so the replay rate cannot exceed the
                // search rate.
                float searchPassRate = 0f;
                if (testNum > 0) {
                    searchPassRate = (searchSuccessNum * 100.0f) / testNum;
                }
                float replayPassRate = 0f;
                if (testNum > 0) {
                    replayPassRate = (replaySuccessNum * 100.0f) / testNum;
                }
                LogUtil.d(TAG, "startAutoTestSDCardSearchReplay-run: " + timeStart + ", " + timeEnd + ", " + timeLength + ", " + searchPassRate + ", " + replayPassRate);
                try {
                    if (reportFile.exists()) {
                        fis = new FileInputStream(reportFile);
                        wwb = Workbook.createWorkbook(reportFile, Workbook.getWorkbook(fis));
                    } else {
                        fos = new FileOutputStream(reportFile);
                        wwb = Workbook.createWorkbook(fos);
                    }
                    WritableSheet sheet;
                    WritableSheet[] sheets = wwb.getSheets();
                    if (sheets == null || sheets.length == 0) {
                        sheet = wwb.createSheet("测试简报", 0);
                    } else {
                        sheet = sheets[0];
                    }
                    // Summary in rows 0 to 8, header in row 9, detail rows from row 10.
                    sheet.addCell(new Label(0, 0, "测试项：[" + "TF卡录像搜索回放测试" + "]"));
                    sheet.addCell(new Label(0, 1, "设备ID：[" + configInfo.did + "]"));
                    sheet.addCell(new Label(0, 2, "测试总数：[" + testNum + "]"));
                    sheet.addCell(new Label(0, 3, "搜索通过率：[" + searchPassRate + "]"));
                    sheet.addCell(new Label(0, 4, "回放通过率：[" + replayPassRate + "]"));
                    sheet.addCell(new Label(0, 5, "开始时间：" + mLogTimeSDF.format(new Date(timeStart))));
                    sheet.addCell(new Label(0, 6, "结束时间：" + mLogTimeSDF.format(new Date(timeEnd))));
                    sheet.addCell(new Label(0, 7, "运行时长：" + timeLength + " s"));
                    sheet.addCell(new Label(0, 8, "测试详情如下："));
                    sheet.addCell(new Label(0, 9, "序号"));
                    sheet.addCell(new Label(1, 9, "测试时间"));
                    sheet.addCell(new Label(2, 9, "搜索结果"));
                    sheet.addCell(new Label(3, 9, "搜索耗时(ms)"));
                    sheet.addCell(new Label(4, 9, "回放结果"));
                    sheet.addCell(new Label(5, 9, "回放耗时(ms)"));
                    sheet.addCell(new Label(6, 9, "总耗时(ms)"));
                    wwb.write();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (wwb != null) {
                        try {
                            wwb.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final Activity finalCurrentActivity = ActivityManager.getActivityManager().currentActivity();
                if (finalCurrentActivity != null) {
                    if (finalCurrentActivity instanceof MediaPlayerActivity) {
                        ((MediaPlayerActivity) finalCurrentActivity).finish();
                    }
                    removeFloatView(finalCurrentActivity);
                    finalCurrentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finalCurrentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }
                    });
                }
                mIsTesting = false;
                // Cleared together with mIsTesting, after teardown.
                mIsTestingSDCardSearchReplay = false;
            }
        }, "AutoTestSDCardSearchReplayThread").start();
        return AUTO_TEST_RESULT_OK;
    }

    /**
     * Overlay state shared by both overlay variants. It is set by showFloatView or
     * showVideoCallFloatView and cleared by the matching remove method on the UI thread. The
     * update methods test these fields and do nothing once they are null.
     */
    private WindowManager mWindowManager = null;
    private View mFloatView = null;
    private TextView mTvDeviceId = null;
    private TextView mTvTestName = null;
    private TextView mTvTestTimes = null;
    private TextView mTvTestSuccessTimes = null;
    private TextView mTvTestFailTimes = null;
    private TextView mTvNextTestTime = null;
    private TextView mTVTestProgressTime = null;

    /**
     * Builds the counters overlay for test types 1, 2 and 4 and adds it through the WindowManager.
     * It returns AUTO_TEST_RESULT_FLOAT_WINDOW_PERMISSION_ERROR without the overlay permission,
     * AUTO_TEST_RESULT_DEFAULT if inflation yields null, and AUTO_TEST_RESULT_OK otherwise.
     */
    private int showFloatView(Activity ac, AutoTestBaseConfigInfo configInfo) {
        int id = 0;
        String testName = "";
        int totalNum = 0;
        // Settings.canDrawOverlays reports whether the user has granted the draw-over-other-apps
        // permission, which the overlay window types used below require.
        if (!Settings.canDrawOverlays(ac)) {
            return AUTO_TEST_RESULT_FLOAT_WINDOW_PERMISSION_ERROR;
        }
        mFloatView = LayoutInflater.from(ac).inflate(R.layout.window_view_auto_test, null);
        if (mFloatView == null) {
            return AUTO_TEST_RESULT_DEFAULT;
        }
        mTvDeviceId = mFloatView.findViewById(R.id.tv_device_id);
        mTvTestName = mFloatView.findViewById(R.id.tv_test_name);
        mTvTestTimes = mFloatView.findViewById(R.id.tv_test_times);
        mTvTestSuccessTimes = mFloatView.findViewById(R.id.tv_test_success_times);
        mTvTestFailTimes = mFloatView.findViewById(R.id.tv_test_fail_times);
        mTvNextTestTime = mFloatView.findViewById(R.id.tv_next_test_time);
        mTVTestProgressTime = mFloatView.findViewById(R.id.tv_progress_time);
        // The device id, planned total and test name come from the subclass that matches testType.
        // Any other type leaves id 0, total 0 and an empty name.
        if (configInfo.testType == 1) {
            id = ((AutoTestPreviewLoginConfigInfo) configInfo).did;
            totalNum = ((AutoTestPreviewLoginConfigInfo) configInfo).loginTimes;
            testName = "预览登录测试";
        } else if (configInfo.testType == 2) {
            id = ((AutoTestLowPowerWakeUpAndDormancyConfigInfo) configInfo).did;
            totalNum = ((AutoTestLowPowerWakeUpAndDormancyConfigInfo) configInfo).loginTimes;
            testName = "低功耗唤醒&休眠测试";
            // Only the low-power test shows the progress line; its worker fills it with the last
            // round's login time.
            mTVTestProgressTime.setVisibility(View.VISIBLE);
        } else if (configInfo.testType == 4) {
            id = ((AutoTestSearchReplayConfigInfo) configInfo).did;
            totalNum = ((AutoTestSearchReplayConfigInfo) configInfo).testTimes;
            testName = "TF卡录像搜索回放测试";
        }
        mTvDeviceId.setText("待测试设备ID：" + id);
        mTvTestName.setText("测试项：" + testName);
        mTvTestTimes.setText("预期总次数：" + totalNum);
        mTvTestSuccessTimes.setText("已测试次数：0");
        mTvTestFailTimes.setText("测试失败次数：0");
        // The initial wait shows 5, matching the worker's five-second start countdown.
        mTvNextTestTime.setText("下一轮测试等待时长：5");
        mTVTestProgressTime.setText("未开始");
        mWindowManager = (WindowManager) ac.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android 8.0 on, app overlays must use TYPE_APPLICATION_OVERLAY. Older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE keeps key input with the app window below. FLAG_KEEP_SCREEN_ON holds
        // for as long as the overlay is attached, whichever activity is in front.
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        // MATCH_PARENT in both directions, from the top-left corner, makes the overlay window
        // cover the whole screen.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowManager.addView(mFloatView, params);
        // The stop button calls stopAutoTest, which leaves the overlay removal to the worker's
        // teardown.
        mFloatView.findViewById(R.id.btn_stop_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAutoTest();
            }
        });
        return AUTO_TEST_RESULT_OK;
    }

    /**
     * Writes the pass count, the fail count and the seconds to wait into the overlay. It touches
     * views, so workers post it through runOnUiThread. It returns without effect once
     * removeFloatView has cleared the fields.
     */
    private void updateFloatView(int loginSuccessNum, int loginFailNum, int waitTimes) {
        if (mTvTestSuccessTimes == null || mTvTestFailTimes == null || mTvNextTestTime == null) {
            return;
        }
        mTvTestSuccessTimes.setText("已测试次数：" + loginSuccessNum);
        mTvTestFailTimes.setText("测试失败次数：" + loginFailNum);
        mTvNextTestTime.setText("下一轮测试等待时长：" + waitTimes);
    }

    /**
     * Same as the three-argument version, plus the last round's time in ms on the progress line.
     * The low-power worker uses it.
     */
    private void updateFloatView(int loginSuccessNum, int loginFailNum, int waitTimes, long progressTime) {
        if (mTvTestSuccessTimes == null || mTvTestFailTimes == null || mTvNextTestTime == null) {
            return;
        }
        mTvTestSuccessTimes.setText("已测试次数：" + loginSuccessNum);
        mTvTestFailTimes.setText("测试失败次数：" + loginFailNum);
        mTvNextTestTime.setText("下一轮测试等待时长：" + waitTimes);
        mTVTestProgressTime.setText("上一轮时长为：" + progressTime);
    }

    /**
     * Removal and the clearing of the view references are posted to the activity's UI thread. The
     * getParent check skips an overlay that was never attached or has already been removed.
     */
    private void removeFloatView(Activity ac) {
        if (mFloatView != null && mFloatView.getParent() != null) {
            ac.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mWindowManager != null && mFloatView != null) {
                            mWindowManager.removeView(mFloatView);
                        }
                        // Nulling the text views makes later updateFloatView calls return early
                        // instead of writing to a detached view.
                        mTvDeviceId = null;
                        mTvTestName = null;
                        mTvTestTimes = null;
                        mTvTestSuccessTimes = null;
                        mTvTestFailTimes = null;
                        mTvNextTestTime = null;
                        mFloatView = null;
                        mWindowManager = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Writes one line to logcat and one to the current run's log file. The answer/hang-up worker
     * uses it in place of the inline LogInfo blocks of the other workers.
     */
    private void saveLog(String log) {
        LogUtil.d(TAG, log);
        SaveLogToDisk.LogInfo info = new SaveLogToDisk.LogInfo();
        info.type = 5;
        info.fileName = mLogFileName;
        info.msg = log;
        SaveLogToDisk.getInstance().addAutoTestLogInfo(info);
    }

    /**
     * The current activity as tracked by ActivityManager. The answer/hang-up worker looks it up
     * again at each step because the screen in front changes during a call.
     */
    private AppCompatActivity currentActivity() {
        return ActivityManager.getActivityManager().currentActivity();
    }

    //摄像机id
    public void setAcceptSuccess(int did) {
        LogUtil.d(TAG, "setAcceptSuccess() called did:" + did);
        // Starts a call round. A new result object for device did replaces the previous one, and
        // the worker waiting on the accept lock is released. The other video-call setters write
        // into this object, so they are meant to be called after it.
        mAutoTestVideoCallResultInfo = new AutoTestVideoCallResultInfo();
        mAutoTestVideoCallResultInfo.did = did;
        mAcceptLockObj.notifyAllUnlock();
    }

    public void setVideoCallSuccess() {
        LogUtil.d(TAG, "setVideoCallSuccess() called");
        // Marks the video connection as established, stamps its time and releases a worker waiting
        // for the connection.
        mAutoTestVideoCallResultInfo.videoCallResult = true;
        mAutoTestVideoCallResultInfo.videoCallTime = System.currentTimeMillis();
        mVideoCallLockObj.notifyAllUnlock();

    }
    /**
     * Only records the message; no lock is released. A worker waiting for the connection stays
     * blocked until setVideoCallSuccess, setHangupSuccess or stopAutoTest releases it.
     */
    public void setVideoCallFail(String errorMsg) {
        LogUtil.d(TAG, "setVideoCallFail() called errorMsg=" + errorMsg);
        mAutoTestVideoCallResultInfo.errorMsg = errorMsg;
    }

    /**
     * A hang-up ends whatever stage the answer/hang-up worker is in. It releases the login,
     * video-call and hang-up locks, so a worker still waiting for login or for the connection
     * continues with hangupResult already true.
     */
    public void setHangupSuccess() {
        LogUtil.d(TAG, "setHangupSuccess() called");
        mAutoTestVideoCallResultInfo.hangupResult = true;
        mAutoTestVideoCallResultInfo.hangupTime = System.currentTimeMillis();
        mLoginLockObj.notifyAllUnlock();
        mVideoCallLockObj.notifyAllUnlock();
        mHangupLockObj.notifyAllUnlock();
    }

    /**
     * Text views of the call section of the shared overlay layout.
     */
    private TextView mTvTestExecuteStep = null;
    private TextView mTvTestExecuteTimes = null;
    private TextView mTvTestExecuteFailTimes = null;
    private TextView mTvTestWaitTimes = null;

    /**
     * Builds the overlay for the answer and hang-up test from the same layout: the login-test
     * section is hidden and the call section shown. Window parameters and return codes match
     * showFloatView.
     */
    private int showVideoCallFloatView(Activity ac) {
        if (!Settings.canDrawOverlays(ac)) {
            return AUTO_TEST_RESULT_FLOAT_WINDOW_PERMISSION_ERROR;
        }
        mFloatView = LayoutInflater.from(ac).inflate(R.layout.window_view_auto_test, null);
        if (mFloatView == null) {
            return AUTO_TEST_RESULT_DEFAULT;
        }
        mFloatView.findViewById(R.id.ll_test_login).setVisibility(View.GONE);
        mFloatView.findViewById(R.id.ll_test_video_call).setVisibility(View.VISIBLE);
        mTvTestName = mFloatView.findViewById(R.id.tv_test_name);
        mTvTestExecuteStep = mFloatView.findViewById(R.id.tv_test_execute_step);
        mTvTestExecuteTimes = mFloatView.findViewById(R.id.tv_test_execute_times);
        mTvTestExecuteFailTimes = mFloatView.findViewById(R.id.tv_test_execute_fail_times);
        mTvTestWaitTimes = mFloatView.findViewById(R.id.tv_test_wait_time);
        mTvTestName.setText("测试项：接听&挂断测试");
        mWindowManager = (WindowManager) ac.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        params.format = PixelFormat.TRANSLUCENT;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindowManager.addView(mFloatView, params);
        mFloatView.findViewById(R.id.btn_stop_test).setOnClickListener(view -> stopAutoTest());
        return AUTO_TEST_RESULT_OK;
    }

    /**
     * Can be called from the worker thread. The null check runs on the caller's thread, and the
     * text changes are posted to the given activity's UI thread.
     */
    private void updateVideoCallFloatView(Activity activity, String executeStep, int times, int failTimes, int waitTime) {
        if (mTvTestExecuteStep == null || mTvTestExecuteTimes == null || mTvTestExecuteFailTimes == null || mTvTestWaitTimes == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            LogUtil.d(TAG, executeStep, ",", times, ",", failTimes, ",", waitTime);
            mTvTestExecuteStep.setText("测试执行:" + executeStep);
            mTvTestExecuteTimes.setText("已执行次数：" + times);
            mTvTestExecuteFailTimes.setText("执行失败次数：" + failTimes);
            mTvTestWaitTimes.setText("等待时长：" + waitTime);
        });
    }

    /**
     * Counterpart of removeFloatView for the call overlay; it is also posted to the UI thread.
     */
    private void removeVideoCallFloatView(Activity ac) {
        if (mFloatView != null && mFloatView.getParent() != null) {
            ac.runOnUiThread(() -> {
                try {
                    if (mWindowManager != null && mFloatView != null) {
                        mWindowManager.removeView(mFloatView);
                    }
                    mTvTestName = null;
                    mTvTestExecuteStep = null;
                    mTvTestExecuteTimes = null;
                    mTvTestExecuteFailTimes = null;
                    mFloatView = null;
                    mWindowManager = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Answer and hang-up worker; it runs until stopped. Each round waits for setAcceptSuccess,
     * then for the login result, and then polls up to 60 s for a rendered preview. Depending on
     * videoCallAction (0 answer only, 1 hang up only, any other value answer then hang up), it
     * waits for the video connection, lets the call run videoCallDuration seconds and rejects it
     * if no hang-up was recorded, and waits for the hang-up. It writes one report row per call.
     */
    private int startAutoTestAnswerAndHangup(final AutoTestAnswerAndHangupConfigInfo configInfo) {
        LogUtil.e(TAG, "configInfo:" + configInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // There is no planned round count. The loop below runs until stopAutoTest clears
                // mIsTesting.
                mIsTesting = true;
                String time = mLogTimeSDF.format(new Date());
                // The file names carry no device id because each call reports its own device
                // through setAcceptSuccess.
                mLogFileName = "接听&挂断测试" + "_" + time + ".log";
                String reportFileName = "测试简报_" + "接听&挂断测试" + "_" + time + ".xls";
                String reportFilePath = GlobalDefines.getAutoTestDir() + File.separator + reportFileName;
                File reportFile = new File(reportFilePath);
                // Initial overlay state. This test has no start countdown.
                updateVideoCallFloatView(currentActivity(), "等待通话", 0, 0, 0);
                long timeStart = System.currentTimeMillis();
                time = mLogTimeSDF.format(new Date());
                String log = "[" + time + "] 测试项：[" + "接听&挂断测试" + "]";
                saveLog(log);
                int testNum = 0;
                int testFailNum = 0;
                while (mIsTesting) {
                    // All result holders are cleared at the top of each round, before the worker
                    // waits for the next accepted call.
                    mLoginResultInfo = null;
                    mPreviewResultInfo = null;
                    mAutoTestVideoCallResultInfo = null;
                    updateVideoCallFloatView(currentActivity(), "等待", testNum, testFailNum, 0);
                    time = mLogTimeSDF.format(new Date());
                    // Start of the round, used for the total-time column, so that column includes
                    // the idle time until the call arrives.
                    long waitMqVideoCallMillis = System.currentTimeMillis();
                    String action = "";
                    if (configInfo.videoCallAction == 0) {
                        action = "仅接听";
                    } else if (configInfo.videoCallAction == 1) {
                        action = "仅挂断";
                    } else {
                        action = "接听后挂断";
                    }
                    log = "[" + time + "]，等待MQ通话请求，执行动作：[" + action + "]";
                    saveLog(log);
                    // Released by setAcceptSuccess or stopAutoTest.
                    mAcceptLockObj.waitLock();
                    // The round counter is incremented only when testing is still on after the
                    // wake-up, so a wake-up caused by a stop does not add a round.
                    if (mIsTesting) {
                        testNum++;
                    }
                    LogUtil.e(TAG, "mAutoTestVideoCallResultInfo:" + mAutoTestVideoCallResultInfo);
                    // A null holder means the wait ended without setAcceptSuccess, as after
                    // stopAutoTest. The loop condition is then tested again.
                    if (mAutoTestVideoCallResultInfo == null) {
                        continue;
                    }
                    updateVideoCallFloatView(currentActivity(), "登录", testNum, testFailNum, 0);
                    long mqVideoCallAcceptTime = System.currentTimeMillis();
                    time = mLogTimeSDF.format(new Date(mqVideoCallAcceptTime));
                    log = "[" + time + "]，第[" + testNum + "]次收到MQ通话请求，设备ID：[" + mAutoTestVideoCallResultInfo.did + "]";
                    saveLog(log);
                    // Released by setLoginResult, by setHangupSuccess when the call ends first, or
                    // by stopAutoTest.
                    mLoginLockObj.waitLock();
                    long loginFinishTime = System.currentTimeMillis();
                    boolean loginResult = mLoginResultInfo != null && mLoginResultInfo.result == 256;
                    long previewEndTime = 0L;
                    long previewStartTime = 0L;
                    boolean previewResult = false;
                    time = mLogTimeSDF.format(new Date(loginFinishTime));
                    log = "[" + time + "]" + "，登录" + (loginResult ? "成功" : "失败：[" + (mLoginResultInfo != null ? mLoginResultInfo.result : "null") + "]");
                    saveLog(log);
                    if (loginResult) {
                        // Counts down from 60 to 1 on the overlay. It leaves early once a preview
                        // has been stored or the call has already been hung up.
                        for (int i = PREVIEW_RENDER_SUCCESS_TIMEOUT; i > 0 && mIsTesting; i--) {
                            // 等待播放器渲染，超时则失败
                            updateVideoCallFloatView(currentActivity(), "预览", testNum, testFailNum, i);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (mPreviewResultInfo != null || mAutoTestVideoCallResultInfo.hangupResult) {
                                break;
                            }
                        }
                        // As in the preview test, the render stamp ends the preview time on
                        // success, and the current time ends it on a timeout.
                        if (mPreviewResultInfo != null && mPreviewResultInfo.result == 256) {
                            previewEndTime = mPreviewResultInfo.previewRenderTime;
                            previewResult = true;
                        } else {
                            previewResult = false;
                            previewEndTime = System.currentTimeMillis();
                        }
                        LogUtil.e(TAG, "mPreviewResultInfo:" + mPreviewResultInfo);
                        time = mLogTimeSDF.format(new Date(previewEndTime));
                        log = "[" + time + "][" + mLoginResultInfo.ip + "] " + "预览出图" + (previewResult ? "成功" : "失败");
                        saveLog(log);
                        // The preview cost is measured from the end of login. When login failed,
                        // previewStartTime and previewEndTime both stay 0, so column 5 shows 0.
                        previewStartTime = loginFinishTime;
                    }
                    long onVideoCallStartTime = 0L;
                    long onVideoCallFinishTime = 0L;
                    boolean onVideoCallResult = false;
                    boolean hangupResult = false;
                    // The connection is awaited only when a preview rendered and the action is not
                    // hang-up-only. A connection that has already been reported skips the wait.
                    if (previewResult && configInfo.videoCallAction != 1) {
                        updateVideoCallFloatView(currentActivity(), "接听", testNum, testFailNum, 0);
                        if (!mAutoTestVideoCallResultInfo.videoCallResult) {
                            mVideoCallLockObj.waitLock();
                        }
                        onVideoCallResult = mAutoTestVideoCallResultInfo.videoCallResult;
                        onVideoCallFinishTime = mAutoTestVideoCallResultInfo.videoCallTime;
                        LogUtil.e(TAG, "mAutoTestVideoCallResultInfo:" + mAutoTestVideoCallResultInfo);
                        // The connection cost in column 6 runs from the preview render to the
                        // setVideoCallSuccess stamp. It stays 0 when this step was skipped.
                        onVideoCallStartTime = previewEndTime;
                        time = mLogTimeSDF.format(new Date(onVideoCallStartTime));
                        log = "[" + time + "] 视频请求" + (onVideoCallResult ? "成功" : "失败：[" + mAutoTestVideoCallResultInfo.errorMsg + "]");
                        saveLog(log);
                    }
                    // Verdict by action. Answer-only passes as soon as the connection succeeded.
                    // Hang-up-only, and answer-then-hang-up after a connection, wait up to
                    // videoCallDuration seconds and reject the call themselves if no hang-up was
                    // recorded, which counts as a pass. Any other path leaves hangupResult false,
                    // and the round fails.
                    if (configInfo.videoCallAction == 0 && onVideoCallResult) {
                        hangupResult = true;
                    } else if (configInfo.videoCallAction == 1 || (configInfo.videoCallAction == 2 && onVideoCallResult)) {
                        for (int i = 0; i < configInfo.videoCallDuration && mIsTesting; i++) {
                            updateVideoCallFloatView(currentActivity(), "挂断", testNum, testFailNum, configInfo.videoCallDuration - i);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The wait ends early once setHangupSuccess has set the flag; the
                            // verdict then stays false.
                            if (mAutoTestVideoCallResultInfo.hangupResult) {
                                String error = mAutoTestVideoCallResultInfo.errorMsg;
                                break;
                            }
                        }
                        // reject() is called on the current activity cast to VideoCallActivity, so
                        // the call screen has to be in front at this point.
                        if (!mAutoTestVideoCallResultInfo.hangupResult) {
                            ((VideoCallActivity) currentActivity()).reject();
                            hangupResult = true;
                        }
                    }
                    // If no hang-up has been recorded yet, the worker waits for setHangupSuccess
                    // or stopAutoTest before it finishes the round. hangupTime is read from the
                    // holder afterwards.
                    if (!mAutoTestVideoCallResultInfo.hangupResult) {
                        mHangupLockObj.waitLock();
                    }
                    LogUtil.e(TAG, "mAutoTestVideoCallResultInfo:" + mAutoTestVideoCallResultInfo);
                    long hangupTime = mAutoTestVideoCallResultInfo.hangupTime;
                    long onVideoCallEndTime = System.currentTimeMillis();
                    // Failures are counted from the local verdict only, and the pass rate in the
                    // summary is derived from this count.
                    if (!hangupResult) {
                        testFailNum++;
                    }
                    // Per-round report write with its own stream variables, local to the round and
                    // dropped after the finally.
                    InputStream istream = null;
                    OutputStream ostream = null;
                    WritableWorkbook workbook = null;
                    try {
                        if (reportFile.exists()) {
                            istream = new FileInputStream(reportFile);
                            workbook = Workbook.createWorkbook(reportFile, Workbook.getWorkbook(istream));
                        } else {
                            ostream = new FileOutputStream(reportFile);
                            workbook = Workbook.createWorkbook(ostream);
                        }
                        WritableSheet sheet;
                        WritableSheet[] sheets = workbook.getSheets();
                        if (sheets == null || sheets.length == 0) {
                            sheet = workbook.createSheet("测试简报", 0);
                        } else {
                            sheet = sheets[0];
                        }
                        // Detail rows start at row 8, below header row 7. Call 1 goes to row 8 and
                        // call 3 to row 10.
                        int row = testNum + 7;
                        Label label = new Label(0, row, String.valueOf(testNum));
                        sheet.addCell(label);
                        label = new Label(1, row, mLogTimeSDF.format(new Date(mqVideoCallAcceptTime)));
                        sheet.addCell(label);
                        label = new Label(2, row, String.valueOf(mAutoTestVideoCallResultInfo.did));
                        sheet.addCell(label);
                        label = new Label(3, row, hangupResult ? "成功" : "失败");
                        sheet.addCell(label);
                        // Columns 4, 5, 6 and 8 are in ms: login after the accepted call, preview
                        // render after login, connection after render, and the span from the start
                        // of waiting until now. Column 7 is the hang-up time formatted with the
                        // log pattern.
                        label = new Label(4, row, String.valueOf(loginFinishTime - mqVideoCallAcceptTime));
                        sheet.addCell(label);
                        label = new Label(5, row, String.valueOf(previewEndTime - previewStartTime));
                        sheet.addCell(label);
                        label = new Label(6, row, String.valueOf(onVideoCallFinishTime - onVideoCallStartTime));
                        sheet.addCell(label);
                        label = new Label(7, row, mLogTimeSDF.format(new Date(hangupTime)));
                        sheet.addCell(label);
                        label = new Label(8, row, String.valueOf(onVideoCallEndTime - waitMqVideoCallMillis));
                        sheet.addCell(label);
                        workbook.write();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (workbook != null) {
                            try {
                                workbook.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (istream != null) {
                            try {
                                istream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (ostream != null) {
                            try {
                                ostream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                time = mLogTimeSDF.format(new Date());
                log = "[" + time + "][] 已完成本次测试：[" + testNum + "]次";
                saveLog(log);
                long timeEnd = System.currentTimeMillis();
                long timeLength = (timeEnd - timeStart) / 1000;
                // Counts rounds that did not fail; 10 calls with 2 failures give 80.0. With
                // testNum 0, 0 is reported.
                float passRate = testNum > 0 ? (testNum - testFailNum) * 100.0f / testNum : 0f;
                LogUtil.d(TAG, "startAutoTestPreviewLogin-run: " + timeStart + ", " + timeEnd + ", " + timeLength + ", " + passRate);
                InputStream istream = null;
                OutputStream ostream = null;
                WritableWorkbook workbook = null;
                try {
                    if (reportFile.exists()) {
                        istream = new FileInputStream(reportFile);
                        workbook = Workbook.createWorkbook(reportFile, Workbook.getWorkbook(istream));
                    } else {
                        ostream = new FileOutputStream(reportFile);
                        workbook = Workbook.createWorkbook(ostream);
                    }
                    WritableSheet sheet;
                    WritableSheet[] sheets = workbook.getSheets();
                    if (sheets == null || sheets.length == 0) {
                        sheet = workbook.createSheet("测试简报", 0);
                    } else {
                        sheet = sheets[0];
                    }
                    // Summary in rows 0 to 6 and header in row 7. There is no device row because
                    // each detail row carries its own device id in column 2.
                    sheet.addCell(new Label(0, 0, "测试项：[" + "接听&挂断测试" + "]"));
                    sheet.addCell(new Label(0, 1, "测试总数：[" + testNum + "]"));
                    sheet.addCell(new Label(0, 2, "测试通过率：[" + passRate + "]"));
                    sheet.addCell(new Label(0, 3, "开始时间：" + mLogTimeSDF.format(new Date(timeStart))));
                    sheet.addCell(new Label(0, 4, "结束时间：" + mLogTimeSDF.format(new Date(timeEnd))));
                    sheet.addCell(new Label(0, 5, "运行时长：" + timeLength + " s"));
                    sheet.addCell(new Label(0, 6, "测试详情如下："));
                    sheet.addCell(new Label(0, 7, "序号"));
                    sheet.addCell(new Label(1, 7, "测试时间"));
                    sheet.addCell(new Label(2, 7, "设备ID"));
                    sheet.addCell(new Label(3, 7, "登录结果"));
                    sheet.addCell(new Label(4, 7, "登录耗时(ms)"));
                    sheet.addCell(new Label(5, 7, "出图耗时(ms)"));
                    sheet.addCell(new Label(6, 7, "视频连接耗时(ms)"));
                    sheet.addCell(new Label(7, 7, "视频挂断时间"));
                    sheet.addCell(new Label(8, 7, "总耗时(ms)"));
                    workbook.write();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (workbook != null) {
                        try {
                            workbook.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (istream != null) {
                        try {
                            istream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (ostream != null) {
                        try {
                            ostream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Teardown goes through currentActivity(), because the run may end with a call or
                // player screen in front. The keep-screen-on flag is cleared on that activity's
                // window.
                removeVideoCallFloatView(currentActivity());
                currentActivity().runOnUiThread(() -> currentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
                mIsTesting = false;
            }
        }, "AutoTestPreviewLoginThread").start();
        return AUTO_TEST_RESULT_OK;
    }
}
