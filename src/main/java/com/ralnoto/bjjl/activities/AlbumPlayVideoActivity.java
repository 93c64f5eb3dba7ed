/*
 * Plays a list of album videos, starting at the given index, in a VideoView with a
 * MediaController. The list and the index come through the intent; when a video completes, the
 * listener advances mPosition and calls play again, stopping after the last one. Pausing the
 * activity pauses playback.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityAlbumPlayVideoBinding;
import com.ralnoto.bjjl.entities.AlbumVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a recording saved to the album, e.g. the one just recorded in the preview; when it ends
 * the next one of the list plays.
 */
public class AlbumPlayVideoActivity extends BaseActivity<ActivityAlbumPlayVideoBinding> {
    private static final String KEY_POSITION = "KEY_POSITION";
    private static final String KEY_DURATION = "KEY_DURATION";
    private static final String KEY_VIDEO_LIST = "KEY_VIDEO_LIST";

    private List<AlbumVideoInfo> mVideoList;
    private int mPosition;

    /**
     * @param position which video of the list to play first
     * @param duration the first video's length in ms, shown until the player knows it
     */
    public static void actionStart(Activity activity, int position, long duration, List<AlbumVideoInfo> videoList) {
        Intent intent = new Intent(activity, AlbumPlayVideoActivity.class);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_DURATION, duration);
        // Copied into an ArrayList because the extra must be Serializable, and a List variable is
        // not known to be; each AlbumVideoInfo must be serializable as well.
        intent.putExtra(KEY_VIDEO_LIST, new ArrayList<>(videoList));
        activity.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // A missing extra gives null, which becomes an empty list so play does nothing.
        mVideoList = (List<AlbumVideoInfo>) intent.getSerializableExtra(KEY_VIDEO_LIST);
        if (mVideoList == null) {
            mVideoList = new ArrayList<>();
        }
        mPosition = intent.getIntExtra(KEY_POSITION, 0);
        binding.videoView.setMediaController(new MediaController(this));
        binding.videoView.setOnCompletionListener(mp -> {
            // With 3 videos, completing index 2 gives 3 < 3, so playback stops at the last one.
            if (mPosition + 1 < mVideoList.size()) {
                mPosition++;
                play();
            }
        });
        play();
    }

    private void play() {
        // An index outside the list, such as 5 of 3, leaves the player empty and the title
        // unchanged.
        if (mPosition < 0 || mPosition >= mVideoList.size()) {
            return;
        }
        AlbumVideoInfo info = mVideoList.get(mPosition);
        binding.tvTitle.setText(info.getDisplayName());
        binding.videoView.setVideoPath(info.getFilePath());
        // setVideoPath replaces the source, so starting again plays the new file from its
        // beginning.
        binding.videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.videoView.pause();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        finish();
    }
}
