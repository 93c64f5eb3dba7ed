package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCallBinding;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;

/**
 * The full-screen doorbell ring: the doorbell's name, the ring tone, answer or hang up, until the
 * answer time runs out. Answering opens the doorbell's live preview as the device list's play
 * action does, at once when the press was already answered in the floating window; a push's
 * picture of the caller is shown. Any end clears BaseActivity.isShowingDoorbellCall so the next
 * press can ring.
 */
public class DoorbellCallActivity extends BaseActivity<ActivityCallBinding> {
    private static final String KEY_DEVICE = "KEY_DEVICE_INFO";
    private static final String KEY_IS_PLAY = "KEY_IS_PLAY";
    private static final String KEY_IS_VIDEO = "KEY_IS_VIDEO";
    private static final String KEY_IS_VIDEO_CALL = "KEY_IS_VIDEO_CALL";
    private static final String KEY_MESSAGE_SAVE_ID = "KEY_MESSAGE_SAVE_ID";
    private static final String KEY_NAME = "KEY_DEVICE_NAME";
    private static final String KEY_TIMEOUT = "KEY_ANSWER_TIMEOUT";

    private DeviceInfo mDeviceInfo;
    private MediaPlayer mRingPlayer;
    private boolean mAnswered;
    private final Runnable mAnswerTimeout = this::hangUp;

    /**
     * @param isPlay       the press came as a push, whose deviceName is the link of the caller's picture
     * @param isVideo      the press was answered in the floating window: the preview opens at once
     * @param alarmMessage the doorbell message, when the press came as one
     * @param deviceName   a name (or picture link) the push carried
     * @param answerTime   how long it rings, in milliseconds
     */
    public static void actionStart(Context context, DeviceInfo deviceInfo, boolean isPlay, boolean isVideo, boolean isVideoCall,
                                   ObjectAlarmMessage alarmMessage, String deviceName, long answerTime) {
        Intent intent = new Intent(context, DoorbellCallActivity.class);
        intent.putExtra(KEY_DEVICE, deviceInfo == null ? null : deviceInfo.copyDeviceInfoWithoutImage());
        intent.putExtra(KEY_IS_PLAY, isPlay);
        intent.putExtra(KEY_IS_VIDEO, isVideo);
        intent.putExtra(KEY_IS_VIDEO_CALL, isVideoCall);
        intent.putExtra(KEY_MESSAGE_SAVE_ID, alarmMessage == null ? 0L : alarmMessage.getnSaveID());
        intent.putExtra(KEY_NAME, deviceName);
        intent.putExtra(KEY_TIMEOUT, answerTime);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE);
        isShowingDoorbellCall = true;
        String name = mDeviceInfo == null ? "" : mDeviceInfo.getStrName();
        if (mDeviceInfo != null && (TextUtils.isEmpty(name) || name.equals(String.valueOf(mDeviceInfo.getnDevID())))) {
            name = getString(R.string.doorbell_default_nickname);
        }
        binding.tvDeviceName.setText(name);
        String picture = intent.getStringExtra(KEY_NAME);
        if (intent.getBooleanExtra(KEY_IS_PLAY, false) && !TextUtils.isEmpty(picture)) {
            Glide.with(this).load(picture).into(binding.ivCallPicture);
        }
        if (intent.getBooleanExtra(KEY_IS_VIDEO, false)) {
            answer();
            return;
        }
        binding.tvCallState.setText(R.string.str_doorbell_ringing);
        mRingPlayer = MediaPlayer.create(this, R.raw.mixkit_marimba_waiting_ringtone_1360);
        if (mRingPlayer != null) {
            mRingPlayer.setLooping(true);
            mRingPlayer.start();
        }
        mBaseActivityHandler.postDelayed(mAnswerTimeout, intent.getLongExtra(KEY_TIMEOUT, ANSWER_OVER_TIME));
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public boolean isAnswered() {
        return mAnswered;
    }

    private void stopRing() {
        mBaseActivityHandler.removeCallbacks(mAnswerTimeout);
        if (mRingPlayer != null) {
            try {
                mRingPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.w(TAG, "stopRing: " + e);
            }
            mRingPlayer.release();
            mRingPlayer = null;
        }
    }

    private void answer() {
        mAnswered = true;
        stopRing();
        if (mDeviceInfo != null) {
            DeviceInfo device = DeviceManager.getInstance().queryDeviceFromListByDeviceId(mDeviceInfo.getnDevID());
            MediaPlayerActivity.actionStart(this, device != null ? device : mDeviceInfo, null, -1, 100, null);
        }
        finish();
    }

    private void hangUp() {
        stopRing();
        finish();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_hang_up, R.id.iv_answer};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_answer) {
            answer();
        } else {
            hangUp();
        }
    }

    @Override
    protected void onDestroy() {
        stopRing();
        isShowingDoorbellCall = false;
        super.onDestroy();
    }
}
