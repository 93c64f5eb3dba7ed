package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Small pop-up that shows the picture just taken, or the first frame of the video just recorded,
 * beside the player. It closes by itself after the given time; a tap on it hands the saved files
 * to the listener (to open them in the album).
 */
public class ScreenshotPopWindow extends PopupWindow {
    private final int mShowTime;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageView mIvThumbnail;
    private final ImageView mIvPlay;
    private final TextView mTvDuration;
    private final ProgressBar mPbSaving;
    private ClickListener mListener;
    private boolean mIsVideo;
    private boolean mNeedThumbnail;
    private List<String> mPathList = new ArrayList<>();
    private final Runnable mDismissRunnable = this::dismiss;

    /**
     * @param showTime how long the pop-up stays, in milliseconds
     */
    public ScreenshotPopWindow(Context context, int showTime) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_screenshot, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mShowTime = showTime;
        View root = getContentView();
        mIvThumbnail = root.findViewById(R.id.iv_screenshot_thumbnail);
        mIvPlay = root.findViewById(R.id.iv_screenshot_play);
        mTvDuration = root.findViewById(R.id.tv_screenshot_duration);
        mPbSaving = root.findViewById(R.id.pb_screenshot_saving);
        root.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(mIsVideo, getNameList(mPathList), mPathList);
            }
            dismiss();
        });
    }

    public void setListener(ClickListener listener) {
        mListener = listener;
    }

    /**
     * @param isSaving true while the picture is still being written; the pop-up then waits for
     *                 downloadSucceed before it starts its countdown
     */
    public void showPic(View anchor, List<String> pathList, boolean isSaving, Bitmap bitmap) {
        mIsVideo = false;
        mIvThumbnail.setImageBitmap(bitmap);
        mIvPlay.setVisibility(View.GONE);
        mTvDuration.setVisibility(View.GONE);
        show(anchor, pathList, isSaving);
    }

    /**
     * @param duration  the recording's length as text, empty when unknown
     * @param thumbnail the first frame, or null to take it from the saved file later
     */
    public void showVideo(View anchor, List<String> pathList, String duration, Bitmap thumbnail, boolean isSaving) {
        mIsVideo = true;
        mNeedThumbnail = thumbnail == null;
        mIvThumbnail.setImageBitmap(thumbnail);
        mIvPlay.setVisibility(View.VISIBLE);
        mTvDuration.setText(duration);
        mTvDuration.setVisibility(duration == null || duration.isEmpty() ? View.GONE : View.VISIBLE);
        show(anchor, pathList, isSaving);
    }

    /**
     * The files are saved: the progress goes and the countdown to closing starts.
     */
    public void downloadSucceed() {
        mPbSaving.setVisibility(View.GONE);
        if (mIsVideo && mNeedThumbnail) {
            for (String path : mPathList) {
                Bitmap frame = loadFirstFrame(path);
                if (frame != null) {
                    mIvThumbnail.setImageBitmap(frame);
                    mNeedThumbnail = false;
                    break;
                }
            }
        }
        mHandler.removeCallbacks(mDismissRunnable);
        mHandler.postDelayed(mDismissRunnable, mShowTime);
    }

    private static Bitmap loadFirstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mDismissRunnable);
        super.dismiss();
    }

    private void show(View anchor, List<String> pathList, boolean isSaving) {
        mPathList = pathList != null ? new ArrayList<>(pathList) : new ArrayList<>();
        mPbSaving.setVisibility(isSaving ? View.VISIBLE : View.GONE);
        if (!isShowing()) {
            showAtLocation(anchor, Gravity.START | Gravity.CENTER_VERTICAL, 0, 0);
        }
        mHandler.removeCallbacks(mDismissRunnable);
        if (!isSaving) {
            mHandler.postDelayed(mDismissRunnable, mShowTime);
        }
    }

    private static List<String> getNameList(List<String> pathList) {
        List<String> names = new ArrayList<>();
        for (String path : pathList) {
            names.add(new File(path).getName());
        }
        return names;
    }

    public interface ClickListener {
        void onClick(boolean isVideo, List<String> nameList, List<String> pathList);
    }
}
