package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.example.hyfisheyepano.GLFisheyeView;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCallBinding;
import com.ralnoto.bjjl.entities.VideoCallInfo;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.HSMediaPlayer;
import com.ralnoto.sdk.media.IPlayStatusCallback;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;

/**
 * A video call with a device. A call the device makes rings until the user answers or rejects
 * it, or until the answer time runs out; a call the user starts from the preview is connected at
 * once. Answering plays the device on this screen (logging in first when the call came without a
 * login), and once its picture comes opens talk and asks the device for the call; ending hangs up
 * on the device, and a device's call is also hung up over MQTT. While the screen is up,
 * BaseActivity.isVideoCalling is set.
 */
public class VideoCallActivity extends BaseActivity<ActivityCallBinding> {
    private static final String KEY_DEVICE = "KEY_DEVICE_INFO";
    private static final String KEY_IS_VIDEO = "KEY_IS_VIDEO";
    private static final String KEY_CALL_INFO = "KEY_VIDEO_CALL_INFO";
    private static final String KEY_LOGIN_HANDLE = "KEY_LOGIN_HANDLE";

    public DeviceInfo mDeviceInfo;
    public LoginHandle mLoginHandle;
    public boolean isAccepted = false;
    private VideoCallInfo mVideoCallInfo;
    private boolean mIsVideo;
    private MediaPlayer mRingPlayer;
    private HSMediaPlayer mPlayer;
    private boolean mIsCallRequested;
    private final Runnable mAnswerTimeout = this::reject;

    /**
     * @param callInfo the device's call, or null for a call the user starts
     */
    public static void actionStart(Context context, DeviceInfo deviceInfo, boolean isVideo, VideoCallInfo callInfo, LoginHandle loginHandle) {
        Intent intent = new Intent(context, VideoCallActivity.class);
        intent.putExtra(KEY_DEVICE, deviceInfo == null ? null : deviceInfo.copyDeviceInfoWithoutImage());
        intent.putExtra(KEY_IS_VIDEO, isVideo);
        intent.putExtra(KEY_CALL_INFO, callInfo == null ? null : new Gson().toJson(callInfo));
        intent.putExtra(KEY_LOGIN_HANDLE, loginHandle);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE);
        mLoginHandle = intent.getParcelableExtra(KEY_LOGIN_HANDLE);
        mIsVideo = intent.getBooleanExtra(KEY_IS_VIDEO, false);
        String callInfo = intent.getStringExtra(KEY_CALL_INFO);
        mVideoCallInfo = callInfo == null ? null : new Gson().fromJson(callInfo, VideoCallInfo.class);
        isVideoCalling = true;
        binding.tvDeviceName.setText(mDeviceInfo == null ? "" : mDeviceInfo.getStrName());
        if (mVideoCallInfo == null) {
            accept();
        } else {
            binding.tvCallState.setText(R.string.str_video_call_incoming);
            initMediaPlayer();
            mBaseActivityHandler.postDelayed(mAnswerTimeout, VIDEO_CALL_ANSWER_OVER_TIME);
        }
    }

    public boolean isVideo() {
        return mIsVideo;
    }

    /**
     * Starts the ring tone of an unanswered call.
     */
    public void initMediaPlayer() {
        if (isAccepted || mRingPlayer != null) {
            return;
        }
        mRingPlayer = MediaPlayer.create(this, R.raw.mixkit_marimba_waiting_ringtone_1360);
        if (mRingPlayer != null) {
            mRingPlayer.setLooping(true);
            mRingPlayer.start();
        }
    }

    /**
     * Stops the ring tone.
     */
    public void releaseMediaPlayer() {
        if (mRingPlayer != null) {
            try {
                mRingPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "releaseMediaPlayer: " + e);
            }
            mRingPlayer.release();
            mRingPlayer = null;
        }
    }

    private void accept() {
        isAccepted = true;
        mBaseActivityHandler.removeCallbacks(mAnswerTimeout);
        releaseMediaPlayer();
        binding.ivAnswer.setVisibility(View.GONE);
        new Thread(this::connect, "VideoCallConnect").start();
    }

    /** Logs in when the call came without a login, then plays the device; its first picture requests the call. */
    private void connect() {
        LoginHandle handle = mLoginHandle != null || mDeviceInfo == null ? mLoginHandle : LoginHelper.login(this, mDeviceInfo, 1);
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            mLoginHandle = handle;
            if (handle == null || handle.getnResult() != 256) {
                binding.tvCallState.setText(R.string.str_connect_fail);
                return;
            }
            GLFisheyeView view = new GLFisheyeView(this);
            binding.flCallVideo.addView(view);
            mPlayer = new HSMediaPlayer(this, false);
            mPlayer.setGlFishView(view);
            mPlayer.setPlayStatusCallback(new IPlayStatusCallback() {
                @Override
                public void onPassMessage(int playWnd, int state, int data) {
                    if (data == 0) {
                        runOnUiThread(VideoCallActivity.this::requestCall);
                    }
                }
            });
            mPlayer.startPlayEX2(0, 0, 0, 0, true, 0, false, handle, 0, 0, true, false, false);
        });
    }

    private void requestCall() {
        if (mPlayer == null || mIsCallRequested) {
            return;
        }
        mIsCallRequested = true;
        mPlayer.startSpeak();
        mPlayer.requestVideoCall(mLoginHandle.getnDeviceID(), mIsVideo ? 1 : 0, 0, 0, result -> runOnUiThread(() ->
                binding.tvCallState.setText(result == 0 ? R.string.str_call_connected : R.string.str_connect_fail)));
    }

    /** Hangs up on the device and stops its picture and talk. */
    private void endCall() {
        if (mPlayer != null) {
            if (mIsCallRequested) {
                mPlayer.hangupVideoCall();
                mPlayer.stopSpeak();
            }
            mPlayer.stopPlay();
            mPlayer = null;
        }
    }

    /**
     * Ends the call, answered or not, and closes the screen.
     */
    public void reject() {
        mBaseActivityHandler.removeCallbacks(mAnswerTimeout);
        releaseMediaPlayer();
        endCall();
        if (mDeviceInfo != null) {
            videoCallMap.remove(String.valueOf(mDeviceInfo.getnDevID()));
            if (mVideoCallInfo != null) {
                int did = mDeviceInfo.getnDevID();
                MqttHelper.initiated().publishNewCallHangup(did, mVideoCallInfo.getCallId(), did,
                        MqttHelper.initiated().getDeviceMqInfoMapItem(did).getPosition());
            }
        }
        binding.tvCallState.setText(R.string.str_call_ended);
        finish();
    }

    /**
     * A doorbell press from the device while this call screen is up: the ring stops so the
     * doorbell can be heard, and the user is told which device rang.
     */
    public void showGetAlertPermission(DeviceInfo deviceInfo, ObjectAlarmMessage alarmMessage) {
        releaseMediaPlayer();
        binding.tvCallState.setText(getString(R.string.str_doorbell_ringing) + " " + (deviceInfo == null ? "" : deviceInfo.getStrName()));
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_hang_up, R.id.iv_answer};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_answer) {
            accept();
        } else {
            reject();
        }
    }

    @Override
    protected void onDestroy() {
        releaseMediaPlayer();
        endCall();
        isVideoCalling = false;
        super.onDestroy();
    }
}
