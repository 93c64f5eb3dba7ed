package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.objects.AlarmMsgMoreRequest;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.push.IAlarmMessageCallback;
import com.ralnoto.sdk.push.PushMessageUtils;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base for activities that also watch for doorbell presses: it fetches recent alarm messages,
 * shows an incoming doorbell call as a full-screen page or a floating window, and owns the ring
 * tone and its countdown timer.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {
    /**
     * These flags are static, so every activity built on this base reads and writes the same
     * doorbell and call state.
     */
    public static boolean isShowFullScreenCall = false;//是否显示全屏来电
    public static boolean isShowingDoorbellCall;
    public static boolean isStopOperation;
    public static boolean isSwitchBackground;
    public static boolean isVideoCalling;
    protected Handler mBaseActivityHandler;
    protected String TAG = getClass().getSimpleName();
    private BaseActivity<T>.DoorBellCountTimer mDoorbellTimer = null;
    private MediaPlayer mDoorBellPlayer = null;
    private WindowManager windowManager = null;
    private View floatView = null;
    /**
     * Stays 0 until the timer changes it. The floating window's click handlers pass it on instead
     * of the fixed 120000L.
     */
    private long mRemainTime = 0;

    /**
     * Asks for up to 15 alarm messages for this device saved in a window around now. Only messages
     * not yet in the database can ring or set the red dot. A null device only logs.
     */
    private void checkDoorbellLatestMsg(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // The window runs from 2 minutes back to 5 seconds ahead. For example, now = 1,000,000
            // ms gives start 880,000 and end 1,005,000.
            long startTime = currentTimeMillis - 2 * 60 * 1000;
            long endTime = currentTimeMillis + 5000;
            int deviceID = deviceInfo.getnDevID();
            String userName = deviceInfo.getStrUsername();
            String password = deviceInfo.getStrPassword();

            LogUtil.i("DoorBellMsgTAG", "checkDoorbellLatestMsg: " + "\ncurrentTimeMillis = " + currentTimeMillis + "\nstartTime: " + startTime + "\nendTime: " + endTime + "\ndeviceID: " + deviceID + "\nuserName: " + userName + "\npassword: " + (TextUtils.isEmpty(password) ? "" : "******"));

            AlarmMsgMoreRequest request = new AlarmMsgMoreRequest();
            request.setStime(startTime);
            request.setEtime(endTime);
            request.setDid(deviceID);
            request.setCount(15);
            request.setType(0);
            request.setKey("");
            request.setFilter_tag(new String[]{});
            request.setFilter_summary("");
            // Null or empty credentials go out as "", so the request never carries null.
            if (!TextUtils.isEmpty(userName)) {
                request.setUsr(userName);
            } else {
                request.setUsr("");
            }
            if (!TextUtils.isEmpty(password)) {
                request.setPwd(password);
            } else {
                request.setPwd("");
            }

            PushMessageUtils.getMoreAlarmMessage(request, false, true, new IAlarmMessageCallback() {
                @Override
                public void onSuccess(int result, List<ObjectAlarmMessage> objectAlarmMessageList) {
                    LogUtil.i("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess result = " + result);
                    if (objectAlarmMessageList != null) {
                        LogUtil.e("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess objectAlarmMessageList size = " + objectAlarmMessageList.size());
                        // A list of 0 or 1 needs no sorting. Newest first means the newest
                        // doorbell press is the first one posted below.
                        if (objectAlarmMessageList.size() > 1) {
                            sortList(objectAlarmMessageList);
                        }

                        for (int i = 0; i < objectAlarmMessageList.size(); i++) {
                            ObjectAlarmMessage alarmMessage = objectAlarmMessageList.get(i);
                            int msgDeviceID = alarmMessage.getnDevID();
                            int msgType = alarmMessage.getnAlarmType();
                            long msgSaveID = alarmMessage.getnSaveID();
                            long msgSaveTime = alarmMessage.getLSaveTime();

                            String msgAlarmTime = alarmMessage.getStrAlarmTime();

                            LogUtil.i("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess " + "\nmsgDeviceID = " + msgDeviceID + "\nmsgType = " + msgType + "\nmsgSaveID = " + msgSaveID + "\nmsgSaveTime = " + msgSaveTime + "\nmsgAlarmTime: " + msgAlarmTime);

                            // Messages are deduplicated by save ID together with device ID. A
                            // stored message is skipped entirely: no ring, no red dot, no second
                            // insert.
                            if (DatabaseManager.isAlarmMessageExistQueryBySaveId(msgSaveID, msgDeviceID)) {
                                LogUtil.d("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess 数据库已存在 saveID = " + msgSaveID);
                            } else {
                                if (msgType == 9) {//有人按门铃
                                    LogUtil.i("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess" + "\nisShowingDoorbellCall = " + isShowingDoorbellCall + "\nisSwitchBackground = " + isSwitchBackground + "\nisShowFullScreenCall = " + isShowFullScreenCall);

                                    // The flags are checked here and again after the 300 ms delay,
                                    // because another callback or the user may change them in
                                    // between. Each unseen press in the list posts its own
                                    // runnable. The first one to run sets isShowingDoorbellCall,
                                    // so the ones after it drop out at the second check.
                                    if (!isShowingDoorbellCall && !isSwitchBackground) {
                                        mBaseActivityHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.e("DoorBellMsgTAG", "BaseActivity 有人按门铃 isShowingDoorbellCall = " + isShowingDoorbellCall + "\nisSwitchBackground = " + isSwitchBackground + "\nmsgDeviceID = " + msgDeviceID);
                                                if (!isShowingDoorbellCall && !isSwitchBackground) {
                                                    AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();

                                                    //如果是在预览中，不弹窗
                                                    if (currentActivity != null) {
                                                        if (currentActivity.getClass().equals(MediaPlayerActivity.class)) {

                                                            boolean isLivePage = false;
                                                            boolean isMultiMode = false;
                                                            int currentPlayDeviceID = 0;

                                                            isLivePage = ((MediaPlayerActivity) currentActivity).isLiveTabSelected();
                                                            isMultiMode = ((MediaPlayerActivity) currentActivity).isMultiMode();
                                                            currentPlayDeviceID = ((MediaPlayerActivity) currentActivity).getCurrentPlayDeviceID();

                                                            LogUtil.i("DoorBellMsgTAG", "isLivePage = " + isLivePage + "\nisMultiMode = " + isMultiMode + "\ncurrentPlayDeviceID = " + currentPlayDeviceID + "\nmsgDeviceID = " + msgDeviceID);

                                                            // Stays silent only when the single-view live tab is
                                                            // already showing this same device. Multi-view or
                                                            // another device still gets the call.
                                                            if (isLivePage && !isMultiMode && currentPlayDeviceID == msgDeviceID) {//只有预览页面才有可能是预览状态。
                                                                LogUtil.e("DoorBellMsgTAG", "正在预览设备：" + currentPlayDeviceID);
                                                                return;
                                                            } else {
                                                                LogUtil.e("DoorBellMsgTAG", "正在预览设备 非多画面 非当前触发门铃的设备 ID：" + currentPlayDeviceID);
                                                            }

                                                        } else {
                                                            LogUtil.e("DoorBellMsgTAG", "currentActivity is not MultiPlayActivity");
                                                        }
                                                    } else {
                                                        LogUtil.e("DoorBellMsgTAG", "currentActivity == null!!");
                                                    }

                                                    // Set before the page or window opens, so later
                                                    // presses are ignored until a handler clears it.
                                                    isShowingDoorbellCall = true;
                                                    if (isShowFullScreenCall) {//进入全屏
                                                        isStopOperation = true;
                                                        // The loading dialog is closed before the
                                                        // full-screen call page starts. isStopOperation is
                                                        // also raised first.
                                                        dismissLoadingDialog();
                                                        DoorbellCallActivity.actionStart(BaseActivity.this, deviceInfo, false, false, false, alarmMessage, "", 120000L);
                                                    } else {//进入悬浮窗
                                                        showFloatDoorbellCall(deviceInfo, alarmMessage, currentActivity);
                                                    }
                                                } else {
                                                    LogUtil.e("DoorBellMsgTAG", "BaseActivity isShowingDoorbellCall or isSwitchBackground");
                                                }

                                            }
                                        }, 300);
                                    }
                                }

                                // In the background the message is neither stored nor flagged. A
                                // later check inside the 2 minute window will see it again as new.
                                if (!isSwitchBackground) {
                                    //联网获取到最新的门铃消息之后，把门铃消息的类型都设置成未读，进行红点提醒
                                    DeviceInfoWithAlarmMessage message = DeviceManager.getInstance().queryDeviceFromListByDeviceId(msgDeviceID);
                                    // With no matching device in the list, the red dot is skipped,
                                    // but the message is still stored below.
                                    if (message != null) {
                                        message.setHaveAlarmMessage(true);
                                        DeviceManager.getInstance().updateNewAlarmMsg(message.getnDevID(), true);
                                        Activity currentActivity = ActivityManager.getActivityManager().currentActivity();
                                        if (currentActivity != null && currentActivity.getClass().equals(HomePageActivity.class)) {
                                            // The red dot refresh goes through
                                            // mBaseActivityHandler rather than being called
                                            // straight from the network callback.
                                            mBaseActivityHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ((HomePageActivity) currentActivity).refreshAlarmMsgRedDot(message);
                                                }
                                            });
                                        }
                                    } else {
                                        LogUtil.e("DoorBellMsgTAG", "deviceInfo is null");
                                    }

                                    LogUtil.d("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess " + "添加到数据库 saveID = " + msgSaveID + "\nmsgSaveTime: " + msgSaveTime);
                                    // Storing comes last. This marks the message as seen, so the
                                    // save ID check above skips it next time.
                                    DatabaseManager.AddAlarmMessage(alarmMessage);
                                } else {
                                    LogUtil.i("DoorBellMsgTAG", "getMoreAlarmMessage onSuccess 应用当前处于后台运行");
                                }
                            }

                        }
                    } else {
                        LogUtil.d("DoorBellMsgTAG", "没有查询报警消息");
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    LogUtil.e("DoorBellMsgTAG", "getMoreAlarmMessage onFailure " + "errorCode = " + errorCode + ", msg: " + msg);
                }
            });
        } else {
            LogUtil.e("DoorBellMsgTAG", "checkDoorbellLatestMsg can not request data from network or deviceinfo is null");
        }

    }


    /**
     * Sorts in place by save time, newest first. A null element compares equal to anything.
     */
    private void sortList(List<ObjectAlarmMessage> objectAlarmMessageList) {
        //降序排列
        LogUtil.d("DoorBellMsgTAG", "sortList");

        if (objectAlarmMessageList != null && objectAlarmMessageList.size() > 0) {
            Collections.sort(objectAlarmMessageList, new Comparator<ObjectAlarmMessage>() {
                @Override
                public int compare(final ObjectAlarmMessage object1, final ObjectAlarmMessage object2) {
                    if (object1 == null || object2 == null) {
                        return 0;
                    }

                    if (object1.getLSaveTime() > object2.getLSaveTime()) {
                        return -1;
                    } else if (object1.getLSaveTime() < object2.getLSaveTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    //播放门铃铃声
    public void startPlayBell() {
        LogUtil.e("DoorBellMsgTAG", "startPlayBell");
        if (mDoorBellPlayer == null) {
            mDoorBellPlayer = MediaPlayer.create(getApplicationContext(), R.raw.mixkit_marimba_waiting_ringtone_1360);
            mDoorBellPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mDoorBellPlayer.setLooping(true);
        }
        if (!mDoorBellPlayer.isPlaying()) {
            LogUtil.e("DoorBellMsgTAG", "startPlayBell start");
            mDoorBellPlayer.start();
        }
    }

    /**
     * Only stops playback. The player stays allocated until releaseBellPlayer.
     */
    private void stopPlayBell() {
        LogUtil.e("DoorBellMsgTAG", "stopPlayBell");
        if (mDoorBellPlayer != null) {
            if (mDoorBellPlayer.isPlaying()) {
                LogUtil.e("DoorBellMsgTAG", "stopPlayBell stop");
                mDoorBellPlayer.stop();
            }
        } else {
            LogUtil.e("DoorBellMsgTAG", "startPlayBell mMediaPlayer = null!!");
        }
    }

    private void releaseBellPlayer() {
        LogUtil.e("DoorBellMsgTAG", "releaseBellPlayer");
        if (mDoorBellPlayer != null) {
            LogUtil.e("DoorBellMsgTAG", "releaseBellPlayer release");
            mDoorBellPlayer.release();
            // Nulled so the next startPlayBell builds a fresh player.
            mDoorBellPlayer = null;
        }
    }

    private void startTimer() {
        if (mDoorbellTimer == null) {
            // Total 120000 ms (2 minutes), ticking every 1000 ms. This matches the 120000L given
            // to the full-screen call page.
            mDoorbellTimer = new DoorBellCountTimer(120000L, 1000);
        }
        mDoorbellTimer.start();
    }

    private void cancelTimer() {
        LogUtil.i(TAG, "cancelTimer");
        if (mDoorbellTimer != null) {
            mDoorbellTimer.cancel();
            // Nulled so the next startTimer builds a new timer with the full duration.
            mDoorbellTimer = null;
        }
    }

    /**
     * Null input clears isShowingDoorbellCall, which would otherwise block every later doorbell.
     */
    public void showFloatDoorbellCall(final DeviceInfo deviceInfo, final ObjectAlarmMessage alarmMessage, final Activity currentActivity) {
        if (deviceInfo == null || alarmMessage == null) {
            isShowingDoorbellCall = false;
            return;
        }

        // The overlay needs the draw-over-apps permission. Without it, the call goes through
        // checkCurrentPlayActivity instead, or during a video call to that call page.
        if (Settings.canDrawOverlays(BaseActivity.this)) {
            //如果在通话中，先释放，再进入悬浮窗界面
            if (isVideoCalling) {
                // During a video call the call page's player is released first. The cancel button
                // restarts it if that call was never accepted.
                AppCompatActivity currentAppCompatActivity = ActivityManager.getActivityManager().currentActivity();
                if (currentAppCompatActivity instanceof VideoCallActivity) {
                    ((VideoCallActivity) currentAppCompatActivity).releaseMediaPlayer();
                }
            }
            showFloatView(deviceInfo, alarmMessage);
        } else {
            if (isVideoCalling) {
                AppCompatActivity currentAppCompatActivity = ActivityManager.getActivityManager().currentActivity();
                if (currentAppCompatActivity instanceof VideoCallActivity) {
                    ((VideoCallActivity) currentAppCompatActivity).showGetAlertPermission(deviceInfo, alarmMessage);
                }
            } else {
                checkCurrentPlayActivity(currentActivity, deviceInfo, false, false, true, alarmMessage, "", 120000L);
            }
        }
    }

    public void showFloatView(final DeviceInfo deviceInfo, final ObjectAlarmMessage alarmMessage) {

        // The timer and ring tone start before the view exists and keep running until
        // closeFloatWindow or a later handler stops them.
        startTimer();
        startPlayBell();

        floatView = LayoutInflater.from(BaseActivity.this).inflate(R.layout.window_view_doorbell_call, null);
        if (floatView == null) {
            return;
        }

        ConstraintLayout constraintLayout = floatView.findViewById(R.id.cl_window_layout);
        TextView tvDeviceName = floatView.findViewById(R.id.tv_device_name);
        TextView tvDeviceId = floatView.findViewById(R.id.tv_device_id);
        ImageView ivCancel = floatView.findViewById(R.id.iv_cancel);
        ImageView ivAnswer = floatView.findViewById(R.id.iv_answer);

        // A name equal to the device ID string counts as unnamed. For example, ID 12345 with name
        // "12345" shows the default doorbell nickname.
        tvDeviceName.setText(deviceInfo.getStrName().equals(String.valueOf(deviceInfo.getnDevID())) ? getResources().getString(R.string.doorbell_default_nickname) : deviceInfo.getStrName());
        tvDeviceId.setText(String.valueOf(deviceInfo.getnDevID()));

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // From Android O onward, an app overlay must use TYPE_APPLICATION_OVERLAY. Older versions
        // use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so the activity underneath keeps key input and focus.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // A full-width banner pinned to the top-left corner, only as tall as its content.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(floatView, layoutParams);

        // Tapping the banner body opens the full call page. The window closes first, whatever
        // happens next.
        constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("DoorBellMsgTAG", "从悬浮窗进入全屏");
                closeFloatWindow();
                // If the device was removed from the list meanwhile, nothing opens, and the flag
                // is cleared so later presses can ring.
                if (DeviceManager.getInstance().isDeviceExistInList(deviceInfo.getnDevID())) {

                    AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();
                    //如果是在预览中，不允许跳转
                    if (currentActivity != null) {
                        if (currentActivity.getClass().equals(MediaPlayerActivity.class)) {

                            int msgDeviceID = deviceInfo.getnDevID();
                            boolean isLivePage = false;
                            boolean isMultiMode = false;
                            int currentPlayDeviceID = 0;

                            isLivePage = ((MediaPlayerActivity) currentActivity).isLiveTabSelected();
                            isMultiMode = ((MediaPlayerActivity) currentActivity).isMultiMode();
                            currentPlayDeviceID = ((MediaPlayerActivity) currentActivity).getCurrentPlayDeviceID();

                            LogUtil.i("DoorBellMsgTAG", "悬浮窗 onClick isLivePage = " + isLivePage + "\nisMultiMode = " + isMultiMode + "\ncurrentPlayDeviceID = " + currentPlayDeviceID + "\nmsgDeviceID = " + msgDeviceID);

                            // Same rule as the incoming check: only a single-view live tab on this
                            // device suppresses the jump. The flag is cleared then.
                            if (isLivePage && !isMultiMode && currentPlayDeviceID == msgDeviceID) {//只有预览页面才有可能是预览状态。
                                LogUtil.e("DoorBellMsgTAG", "正在预览设备：" + currentPlayDeviceID);
                                isShowingDoorbellCall = false;
                                return;
                            } else {
                                LogUtil.e("DoorBellMsgTAG", "正在预览设备 多画面 非当前触发门铃的设备 ID：" + currentPlayDeviceID);
                            }

                        } else {
                            LogUtil.e("DoorBellMsgTAG", "currentActivity is not MultiPlayActivity");
                        }
                    } else {
                        LogUtil.e("DoorBellMsgTAG", "currentActivity == null!!");
                    }

                    isStopOperation = true;
                    // Passes mRemainTime rather than 120000L.
                    checkCurrentPlayActivity(currentActivity, deviceInfo, false, false, false, alarmMessage, "", mRemainTime);
                } else {
                    //此处该设备已不存在在设备列表里，不跳转到播放页面
                    LogUtil.e("DoorBellMsgTAG", "设备已不存在");
                    isShowingDoorbellCall = false;
                }
            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("DoorBellMsgTAG", "取消悬浮接听");
                // Cancelling only clears the flag and closes the window. The message stays stored,
                // so it will not ring again.
                isShowingDoorbellCall = false;
                closeFloatWindow();
                AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();
                if (isVideoCalling && currentActivity instanceof VideoCallActivity) {
                    VideoCallActivity videoCallActivity = (VideoCallActivity) currentActivity;
                    // Brings back the video call's player released when the window opened, but
                    // only if that call was not answered.
                    if (!videoCallActivity.isAccepted) {
                        videoCallActivity.initMediaPlayer();
                    }
                }
            }
        });

        ivAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("DoorBellMsgTAG", "悬浮窗接听");
                closeFloatWindow();
                if (DeviceManager.getInstance().isDeviceExistInList(deviceInfo.getnDevID())) {

                    AppCompatActivity currentActivity = ActivityManager.getActivityManager().currentActivity();
                    //如果是在预览中，不允许跳转
                    if (currentActivity != null) {
                        if (currentActivity.getClass().equals(MediaPlayerActivity.class)) {

                            int msgDeviceID = deviceInfo.getnDevID();
                            boolean isLivePage = false;
                            boolean isMultiMode = false;
                            int currentPlayDeviceID = 0;

                            isLivePage = ((MediaPlayerActivity) currentActivity).isLiveTabSelected();
                            isMultiMode = ((MediaPlayerActivity) currentActivity).isMultiMode();
                            currentPlayDeviceID = ((MediaPlayerActivity) currentActivity).getCurrentPlayDeviceID();

                            LogUtil.i("DoorBellMsgTAG", "悬浮窗 onClick isLivePage = " + isLivePage + "\nisMultiMode = " + isMultiMode + "\ncurrentPlayDeviceID = " + currentPlayDeviceID + "\nmsgDeviceID = " + msgDeviceID);

                            if (isLivePage && !isMultiMode && currentPlayDeviceID == msgDeviceID) {//只有预览页面才有可能是预览状态。
                                LogUtil.e("DoorBellMsgTAG", "正在预览设备：" + currentPlayDeviceID);
                                isShowingDoorbellCall = false;
                                return;
                            } else {
                                LogUtil.e("DoorBellMsgTAG", "正在预览设备 多画面 非当前触发门铃的设备 ID：" + currentPlayDeviceID);
                            }

                        } else {
                            LogUtil.e("DoorBellMsgTAG", "currentActivity is not MultiPlayActivity");
                        }
                    } else {
                        LogUtil.e("DoorBellMsgTAG", "currentActivity == null!!");
                    }

                    isStopOperation = true;
                    // The only difference from tapping the banner body is the fourth argument,
                    // true here.
                    checkCurrentPlayActivity(currentActivity, deviceInfo, false, true, false, alarmMessage, "", mRemainTime);
                } else {
                    //此处该设备已不存在在设备列表里，不跳转到播放页面
                    LogUtil.e("DoorBellMsgTAG", "设备已不存在");
                    isShowingDoorbellCall = false;
                }
            }
        });
    }

}
