/*
 * Shows a list of album images one at a time, starting at the index given in the intent. show
 * loads the current picture and enables previous or next only where a neighbour exists, and the
 * clicks move mPosition within those bounds before calling it again.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityAlbumViewImageBinding;
import com.ralnoto.bjjl.entities.AlbumImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures saved to the album, e.g. the screenshots just taken in the preview, one at a
 * time with previous and next.
 */
public class AlbumViewImageActivity extends BaseActivity<ActivityAlbumViewImageBinding> {
    private static final String KEY_POSITION = "KEY_POSITION";
    private static final String KEY_IMAGE_LIST = "KEY_IMAGE_LIST";

    private List<AlbumImageInfo> mImageList;
    private int mPosition;

    public static void actionStart(Activity activity, int position, List<AlbumImageInfo> imageList) {
        Intent intent = new Intent(activity, AlbumViewImageActivity.class);
        intent.putExtra(KEY_POSITION, position);
        // Copied into an ArrayList so the list can be put as a Serializable extra; the elements
        // must be serializable too.
        intent.putExtra(KEY_IMAGE_LIST, new ArrayList<>(imageList));
        activity.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // A missing extra gives null, replaced by an empty list, so show displays nothing.
        mImageList = (List<AlbumImageInfo>) intent.getSerializableExtra(KEY_IMAGE_LIST);
        if (mImageList == null) {
            mImageList = new ArrayList<>();
        }
        mPosition = intent.getIntExtra(KEY_POSITION, 0);
        show();
    }

    private void show() {
        if (mPosition < 0 || mPosition >= mImageList.size()) {
            return;
        }
        AlbumImageInfo info = mImageList.get(mPosition);
        binding.tvTitle.setText(info.getDisplayName());
        // decodeFile returns null for a file it cannot read, and a null bitmap clears the image
        // view.
        binding.ivImage.setImageBitmap(BitmapFactory.decodeFile(info.getFilePath()));
        // With 3 images: at index 0 previous is disabled, at index 2 next is disabled.
        binding.tvPrevious.setEnabled(mPosition > 0);
        binding.tvNext.setEnabled(mPosition + 1 < mImageList.size());
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_previous, R.id.tv_next};
    }

    @Override
    protected void onClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_previous) {
            // Bounds are checked again, so a click never moves the index outside the list.
            if (mPosition > 0) {
                mPosition--;
                show();
            }
        } else if (id == R.id.tv_next) {
            if (mPosition + 1 < mImageList.size()) {
                mPosition++;
                show();
            }
        } else {
            // The only other bound view is the back button.
            finish();
        }
    }
}
