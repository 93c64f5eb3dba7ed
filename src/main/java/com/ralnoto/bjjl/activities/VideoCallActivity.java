package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCallBinding;
import com.ralnoto.bjjl.entities.VideoCallInfo;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;

/**
 * A video call with a device. A call the device makes rings until the user answers or rejects
 * it, or until the answer time runs out; a call the user starts from the preview is connected at
 * once. While the screen is up, BaseActivity.isVideoCalling is set.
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
        binding.tvCallState.setText(R.string.str_call_connected);
    }

    /**
     * Ends the call, answered or not, and closes the screen.
     */
    public void reject() {
        mBaseActivityHandler.removeCallbacks(mAnswerTimeout);
        releaseMediaPlayer();
        if (mDeviceInfo != null) {
            videoCallMap.remove(String.valueOf(mDeviceInfo.getnDevID()));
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
        isVideoCalling = false;
        super.onDestroy();
    }
}
