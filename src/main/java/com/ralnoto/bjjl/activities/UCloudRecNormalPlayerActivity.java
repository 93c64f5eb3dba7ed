/*
 * Reads its recording from GlobalDefines.sUCloudAllRecFileList at the position in the intent, so
 * that list must still hold it. If the position is out of range, only the text is set and no
 * player is made. Otherwise an HSMediaPlayer drawing into the fisheye view is created, and its
 * time callback moves the clock and the seek bar. startPlay then starts it against the host and
 * port taken from the host URL. startPlay and stopPlay are the hooks the panoramic subclass
 * overrides, while intent, playInfo and describe are static so that it shares the same extras and
 * text.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityUcloudRecPlayerBinding;
import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.json.UCloudRecFileJsonParse;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.media.HSMediaPlayer;
import com.ralnoto.sdk.media.IPlaybackCallback;
import com.ralnoto.sdk.objects.UCloudPlayInfo;
import com.ralnoto.sdk.tools.DatetimeUtils;

/**
 * Plays a cloud recording of a plain (not panoramic) camera: the recording at the position in the
 * account's recording list, from the recording host; the bar seeks in it, and its link can be
 * shared. On a miniature plan only the miniature is kept.
 */
public class UCloudRecNormalPlayerActivity extends BaseActivity<ActivityUcloudRecPlayerBinding> {
    /**
     * Package-private so the panoramic player writes and reads the same extras.
     */
    static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    static final String KEY_POSITION = "KEY_POSITION";
    static final String KEY_KEY = "KEY_KEY";
    static final String KEY_HOST = "KEY_HOST";
    static final String KEY_DATE = "KEY_DATE";
    static final String KEY_IS_CLOUD_MIN = "KEY_IS_CLOUD_MIN";

    /**
     * Protected so the subclass's startPlay and stopPlay drive the same player; it stays null when
     * the position is invalid.
     */
    protected HSMediaPlayer mPlayer;
    /**
     * Set only for a valid position; without it the share button does nothing.
     */
    private UCloudRecFileInfo mRecFile;

    public static void actionStart(Context context, int deviceID, int position, String key, String host, String date, boolean isCloudMin) {
        context.startActivity(intent(context, UCloudRecNormalPlayerActivity.class, deviceID, position, key, host, date, isCloudMin));
    }

    static Intent intent(Context context, Class<?> player, int deviceID, int position, String key, String host, String date, boolean isCloudMin) {
        Intent intent = new Intent(context, player);
        intent.putExtra(KEY_DEVICE_ID, deviceID);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_KEY, key);
        intent.putExtra(KEY_HOST, host);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_IS_CLOUD_MIN, isCloudMin);
        return intent;
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(intent.getStringExtra(KEY_DATE));
        binding.tvContent.setText(describe(this, intent));
        int position = intent.getIntExtra(KEY_POSITION, -1);
        // The position indexes the list here, so it is checked again; an invalid one returns
        // before mPlayer is made, which onDestroy allows for.
        if (GlobalDefines.sUCloudAllRecFileList == null || position < 0 || position >= GlobalDefines.sUCloudAllRecFileList.size()) {
            return;
        }
        mRecFile = GlobalDefines.sUCloudAllRecFileList.get(position);
        UCloudRecFileJsonParse.DataBean rec = mRecFile.getDataBean();
        // rec_time is in seconds; start is the recording's first moment in milliseconds, the base
        // for both seeking and the progress bar.
        long start = rec.getRec_time() * 1000L;
        // The bar counts whole seconds of the recording, from 0 to its length.
        binding.sbProgress.setMax(rec.getRec_time_length());
        binding.sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to start plus the bar's seconds; for a recording at 1,000,000 s with the
                // bar at 30, the target is 1,000,030,000 ms.
                mPlayer.setSeekPlayUCloudRecFile(0, start + seekBar.getProgress() * 1000L);
            }
        });
        mPlayer = new HSMediaPlayer(this, false);
        mPlayer.setGlFishView(binding.glFisheyeView);
        mPlayer.setTimeCallback(new IPlaybackCallback() {
            @Override
            public void setTime(long timestamp) {
                // Views are touched only inside runOnUiThread, whatever thread the player calls
                // back on.
                runOnUiThread(() -> {
                    // A picture shown as the screen closes comes after its views.
                    if (binding != null) {
                        binding.tvTime.setText(DatetimeUtils.timeStampToDate(timestamp));
                        // Progress is the whole seconds played since start; a timestamp 45,000 ms
                        // after it sets the bar to 45.
                        binding.sbProgress.setProgress((int) ((timestamp - start) / 1000));
                    }
                });
            }

            @Override
            public void onReceiveFinishMSG(int param) {
            }
        });
        // String.valueOf turns a missing host extra into the text null, which parses with no host
        // name.
        Uri host = Uri.parse(String.valueOf(intent.getStringExtra(KEY_HOST)));
        // Uri.getPort returns -1 when the URL has no port, and 443 is used then.
        if (!startPlay(rec, intent, host.getHost(), host.getPort() > 0 ? host.getPort() : 443)) {
            binding.tvContent.setText(R.string.str_network_error);
        }
    }

    /** Starts the recording in play window 0, with the account's token, from the server of the recording host. */
    protected boolean startPlay(UCloudRecFileJsonParse.DataBean rec, Intent intent, String ip, int port) {
        // Plain cameras play by file ID through a UCloudPlayInfo; the intent is not read here.
        return mPlayer.startPlayUCloudRecFile(playInfo(rec.getDevice_id(), rec.getChannel(), ip, port, rec.getId(), rec.getRec_time()));
    }

    /** The play info of a cloud recording (recTime in seconds) in play window 0, with the account's token, at speed 1 with sound. */
    static UCloudPlayInfo playInfo(int deviceId, int channel, String ip, int port, int fileId, long recTime) {
        UCloudPlayInfo info = new UCloudPlayInfo();
        info.setPlayWnd(0);
        info.setAccountId(GlobalDefines.sLoginUserId);
        info.setAccessToken(GlobalDefines.sAccessToken);
        info.setDeviceId(deviceId);
        info.setChannel(channel);
        info.setIp(ip);
        info.setPort(port);
        info.setFileId(fileId);
        // Converted from seconds to milliseconds.
        info.setPlayTimestamp(recTime * 1000L);
        info.setAudio(true);
        info.setPlayType(1);
        info.setSpeed(1.0f);
        return info;
    }

    protected void stopPlay() {
        mPlayer.stopPlayUCloudRecFile();
    }

    /**
     * The recording the intent points at: device, date and time, length; or that it is no longer
     * listed.
     */
    static String describe(Context context, Intent intent) {
        // Called before the player is set up and by the subclass too, so it checks the position
        // itself.
        int position = intent.getIntExtra(KEY_POSITION, -1);
        if (GlobalDefines.sUCloudAllRecFileList == null || position < 0 || position >= GlobalDefines.sUCloudAllRecFileList.size()) {
            return context.getString(R.string.str_no_cloud_recordings);
        }
        UCloudRecFileInfo rec = GlobalDefines.sUCloudAllRecFileList.get(position);
        // The device ID comes from the intent, not from the recording; when the miniature flag is
        // set, a second line is appended.
        return context.getString(R.string.str_cloud_recording_info, intent.getIntExtra(KEY_DEVICE_ID, 0), rec.getDataBean().getDate(),
                rec.getDataBean().getTime(), rec.getDataBean().getRec_time_length())
                + (intent.getBooleanExtra(KEY_IS_CLOUD_MIN, false) ? "\n" + context.getString(R.string.str_time_album) : "");
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_share};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.tv_share) {
            if (mRecFile != null) {
                getUCloudRecFileShareLink(mRecFile, null);
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // mPlayer is null when the position was invalid; otherwise stopPlay, which the subclass
        // overrides, ends playback before the activity is torn down.
        if (mPlayer != null) {
            stopPlay();
        }
        super.onDestroy();
    }
}
