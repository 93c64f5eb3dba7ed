package com.ralnoto.bjjl.fragments;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AlbumPlayVideoActivity;
import com.ralnoto.bjjl.activities.AlbumViewImageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.AlbumImageInfo;
import com.ralnoto.bjjl.entities.AlbumVideoInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.ui.ScreenshotPopWindow;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Live preview fragment that owns recording state, per-window recording labels and the
 * screenshot/recording result popup.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private boolean mIsRecording = false;
    private List<TextView> mTvRecordingList;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer;
    private MediaPlayerActivity mActivity;
    private boolean mIsPortrait;

    private boolean isJumpingToAlbumActivity;

    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;
    private int mSelectedWindowIndex;

    private long mRecordDuration;

    private RecordCountDownTimer mRecordCountDownTimer;

    private boolean mIsUseMarkStream;
    private int mDoubleChannelMainWindowChn;

    private List<String> mRecordingFilePathList;
    private HSMultiPlayer mMultiPlayer;
    private boolean mIsAllViewEnable;
    private ScreenshotPopWindow mScreenshotPopWindow;
    private boolean mIsGoToAlbumPlayVideo;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;

    /**
     * Holds the fragment through a WeakReference, so a pending timer does not keep a destroyed
     * fragment alive. onFinish does nothing once the fragment has been collected.
     */
    private static class HideLandscapeViewCountDownTimer extends CountDownTimer {
        WeakReference<LivePlayerFragment> mWeakReference;

        public HideLandscapeViewCountDownTimer(LivePlayerFragment fragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HideLandscapeViewCountDownTimer -> onFinish()");
            LivePlayerFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Landscape controls stay visible while intercom, zoom setting, zoom-multiple setting
            // or touch alarm is active, or while the stream popup is showing.
            if (!fragment.mIsIntercom && !fragment.mSettingZoom && !fragment.mSettingZoomMultiple && !fragment.mIsTouchAlarming) {
                if (fragment.mStreamSelectPopupWindow == null || !fragment.mStreamSelectPopupWindow.isShowing()) {
                    fragment.showOrHideLandscapeView(false);
                }
            }
        }
    }

    /**
     * Starts recording only when the save permission check passes. Every failure path shows a
     * toast and leaves mIsRecording false.
     */
    private void startRecord(boolean withAnimation) {
        if (mActivity.checkPermissionForSaveScreenshotsAndVideos()) {
            List<Integer> chnList = null;
            List<String> recordFilePathList = null;
            try {
                String videoDir = GlobalDefines.getVideoFilePath();
                if (videoDir == null) {
                    mActivity.showToast(getString(R.string.str_no_sdcard), Toast.LENGTH_SHORT);
                    return;
                }
                File mediaStorageDir = new File(videoDir);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdirs();
                }
                SimpleDateFormat sdf = GlobalDefines.getFileNameSimpleDateFormat();
                Date date = new Date();
                String fileName = sdf.format(date);
                String recordFileName;
                String finalRecordFilePath;
                int finalRecordFileChannel;
                if (isRealFourCamPlayMode()) {
                    // Without a login handle, the splicing mode defaults to 0.
                    int videoSplicing = mLoginHandle != null ? mLoginHandle.getVideoSplicing() : 0;
                    if (mMultiPlayer != null) {
                        int stream = mMultiPlayer.getStream(mSelectedWindowIndex);
                        // With stream 1 only the main window's channel is recorded. Double-click,
                        // the full-picture button and the four-eye display mode stay disabled
                        // until stopRecord re-enables them.
                        if (stream == 1) {
                            // Single stream: record only the main window's channel
                            if (mMultiPlayer.getGLFisheyeView() != null) {
                                mMultiPlayer.getGLFisheyeView().setCanDoubleClick(false);
                            }
                            binding.ibtPictureCtrlFull.setEnabled(false);
                            if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                                if (mMoreFuncAdapter != null) {
                                    mMoreFuncAdapter.changeViewEnable(PreviewMoreFunctionAdapter.VIEW_TYPE.FOUR_EYE_DISPLAY_MODE, false, true);
                                }
                            }
                            // Only channels 0 to 3 get a file. Any other value from getVsChn is
                            // skipped, and if no channel is left, the empty list check below
                            // reports failure.
                            int channel = HSDisplayUtils.getVsChn(videoSplicing, mDoubleChannelMainWindowChn);
                            if (channel >= 0 && channel < 4) {
                                recordFileName = GlobalDefines.getRecordFileName(fileName, mDeviceInfo.getnDevID(), channel);
                                finalRecordFilePath = videoDir + File.separator + recordFileName;
                                finalRecordFileChannel = channel;
                                chnList = new ArrayList<>(1);
                                chnList.add(finalRecordFileChannel);
                                recordFilePathList = new ArrayList<>(1);
                                recordFilePathList.add(finalRecordFilePath);
                            }
                        } else {
                            // Every window maps to its own channel file. All files share the same
                            // timestamp from fileName, so the channel number keeps their names
                            // apart.
                            for (int i = 0; i < 4; i++) {
                                int channel = HSDisplayUtils.getVsChn(videoSplicing, i);
                                if (channel >= 0 && channel < 4) {
                                    recordFileName = GlobalDefines.getRecordFileName(fileName, mDeviceInfo.getnDevID(), channel);
                                    finalRecordFilePath = videoDir + File.separator + recordFileName;
                                    finalRecordFileChannel = channel;
                                    if (chnList == null) {
                                        chnList = new ArrayList<>(4);
                                    }
                                    chnList.add(finalRecordFileChannel);
                                    if (recordFilePathList == null) {
                                        recordFilePathList = new ArrayList<>(4);
                                    }
                                    recordFilePathList.add(finalRecordFilePath);
                                }
                            }
                        }
                    }
                } else {
                    recordFileName = GlobalDefines.getRecordFileName(fileName, mDeviceInfo.getnDevID());
                    finalRecordFilePath = videoDir + File.separator + recordFileName;
                    finalRecordFileChannel = 0;
                    chnList = new ArrayList<>(1);
                    chnList.add(finalRecordFileChannel);
                    recordFilePathList = new ArrayList<>(1);
                    recordFilePathList.add(finalRecordFilePath);
                }
                // The lists stay null when the multi-player is missing or no channel was valid.
                // The paths are kept in mRecordingFilePathList so stopRecord can register them and
                // show them.
                if (recordFilePathList != null && !recordFilePathList.isEmpty()) {
                    mRecordingFilePathList = recordFilePathList;
                    mMultiPlayer.startRecord2(mSelectedWindowIndex, chnList, recordFilePathList);
                    mIsRecording = true;
                    changeRecordingView(true, withAnimation);
                } else {
                    mActivity.showToast(getString(R.string.str_record_failed), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mActivity.showToast(getString(R.string.str_record_failed), Toast.LENGTH_SHORT);
                // recordFilePathList may still be null here if the failure happened before any
                // path was built.
                handleSaveFileFailed(recordFilePathList);
                mIsRecording = false;
                changeRecordingView(false, withAnimation);
            }
        }
    }

    /**
     * With no multi-player, this resets the recording UI and reports failure without stopping
     * anything.
     */
    private void stopRecord(boolean showToast) {
        if (mMultiPlayer == null) {
            mActivity.showToast(getString(R.string.str_record_failed), Toast.LENGTH_SHORT);
            mIsRecording = false;
            changeRecordingView(false, false);
            return;
        }
        if (showToast) {
            // A user-initiated stop under 4000 ms only shows a toast and returns, so recording
            // continues. Stops with showToast false skip this check. mRecordDuration is reset to 0
            // each time recording starts.
            if (mRecordDuration < 4000L) {
                mActivity.showToast(getString(R.string.str_record_least_duration), Toast.LENGTH_SHORT);
                return;
            }
        }
        try {
            mMultiPlayer.stopRecord(mSelectedWindowIndex);
            if (mRecordingFilePathList != null && !mRecordingFilePathList.isEmpty()) {
                // Registers the finished files with MediaStore before the popup is shown, because
                // the popup's click handler looks the files up in MediaStore by path.
                GlobalDefines.updateMediaStore(mActivity, mRecordingFilePathList.toArray(new String[]{}));
            }
            mIsRecording = false;
            changeRecordingView(false, false);
            showScreenshotDialog(mRecordingFilePathList, true, null);
            if (mMultiPlayer.getGLFisheyeView() != null) {
                mMultiPlayer.getGLFisheyeView().setCanDoubleClick(true);
            }
            // Restores the button to mIsAllViewEnable rather than to true, so a button that was
            // disabled before recording stays disabled.
            binding.ibtPictureCtrlFull.setEnabled(mIsAllViewEnable);
            if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
                if (mMoreFuncAdapter != null) {
                    mMoreFuncAdapter.changeViewEnable(PreviewMoreFunctionAdapter.VIEW_TYPE.FOUR_EYE_DISPLAY_MODE, mIsAllViewEnable, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mActivity.showToast(getString(R.string.str_record_failed), Toast.LENGTH_SHORT);
            mIsRecording = false;
            changeRecordingView(false, false);
        }
    }

    private void changeRecordingView(boolean isRecording, boolean withAnimation) {
        LogUtil.d("LivePlayerFragment", "changeRecordingView: " + isRecording);
        // binding is null once the view is gone. Timers and delayed posts can still reach this
        // method after that.
        if (binding == null) {
            return;
        }
        if (isRecording) {
            if (withAnimation) {
                binding.ivBottomMenuRecord.setVisibility(View.INVISIBLE);
                binding.lavBottomMenuRecord.setVisibility(View.VISIBLE);
                binding.lavBottomMenuRecord.playAnimation();
                binding.ivBottomMenuRecord.setSelected(true);
            } else {
                binding.ivBottomMenuRecord.setSelected(true);
            }
            // mTvRecordingList must have an entry for every window index. The label of the window
            // selected at call time is the one updated.
            mTvRecordingList.get(mSelectedWindowIndex).setText("00:00");
            mTvRecordingList.get(mSelectedWindowIndex).setTextColor(getResources().getColor(R.color.color_invariant_ffffff));
            mTvRecordingList.get(mSelectedWindowIndex).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.anim_preview_recording, 0, 0, 0);
            mTvRecordingList.get(mSelectedWindowIndex).setVisibility(View.VISIBLE);
            AnimationDrawable recordAnimation = (AnimationDrawable) mTvRecordingList.get(mSelectedWindowIndex).getCompoundDrawablesRelative()[0];
            if (recordAnimation != null) {
                // Stopping before starting makes the AnimationDrawable restart from its first
                // frame instead of continuing.
                recordAnimation.stop();
                recordAnimation.start();
            }
            // The timer is created once with a 300000 ms (5 min) span and 1000 ms ticks, then
            // cancelled and reused on later starts.
            if (mRecordCountDownTimer == null) {
                mRecordCountDownTimer = new RecordCountDownTimer(this, 300000L, 1000L);
            } else {
                mRecordCountDownTimer.cancel();
            }
            mRecordDuration = 0;
            mRecordCountDownTimer.start();
        } else {
            if (mRecordCountDownTimer != null) {
                mRecordCountDownTimer.cancel();
            }
            binding.ivBottomMenuRecord.setSelected(false);
            AnimationDrawable recordAnimation = (AnimationDrawable) mTvRecordingList.get(mSelectedWindowIndex).getCompoundDrawablesRelative()[0];
            if (recordAnimation != null) {
                recordAnimation.stop();
            }
            mTvRecordingList.get(mSelectedWindowIndex).setText(R.string.preview_record_finish);
            mTvRecordingList.get(mSelectedWindowIndex).setTextColor(getResources().getColor(R.color.color_invariant_FF27EB8C));
            mTvRecordingList.get(mSelectedWindowIndex).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            // The "finished" label is hidden after 1500 ms. It stays visible if a new recording
            // has started by then or the view is gone.
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (binding == null || mIsRecording) {
                        return;
                    }
                    mTvRecordingList.get(mSelectedWindowIndex).setVisibility(View.GONE);
                }
            }, 1500);
            // In landscape, the auto-hide countdown restarts from its full span after recording
            // stops.
            if (!mIsPortrait) {
                if (mHideLandscapeViewCountDownTimer != null) {
                    mHideLandscapeViewCountDownTimer.cancel();
                    mHideLandscapeViewCountDownTimer.start();
                }
            }
        }
        binding.ibtRecordingFull.setSelected(isRecording);
        // The button ends up VISIBLE either way. The GONE step forces the view through a fresh
        // layout pass.
        binding.ibtRecordingFull.setVisibility(View.GONE);
        binding.ibtRecordingFull.setVisibility(View.VISIBLE);
        // The other controls are enabled only while no recording is running.
        changeViewEnableWhenRecording(!isRecording);
    }

    /**
     * 显示停止录像确认dialog
     */
    private void showAlterRecordingDialog() {
        mActivity.showConfirmAndCancelDialog(false,
                true,
                true,
                null,
                getString(R.string.str_stop_record_content),
                true,
                new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        // A confirmed stop counts as user-initiated, so the 4000 ms minimum
                        // applies.
                        stopRecord(true);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                },
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
    }

    private void showScreenshotDialog(List<String> pathList, boolean isVideo, Bitmap bitmap) {
        // The popup and its listener are created once and reused. The listener reads fields such
        // as mDeviceInfo when clicked, not when created.
        if (mScreenshotPopWindow == null) {
            mScreenshotPopWindow = new ScreenshotPopWindow(mActivity, 2000);
            mScreenshotPopWindow.setListener(new ScreenshotPopWindow.ClickListener() {
                @Override
                public void onClick(boolean isVideo, List<String> nameList, List<String> pathList) {
                    LogUtil.d("LivePlayerFragment", "showScreenshotDialog-onClick() called with: isVideo = [" + isVideo + "], nameList = [" + nameList + "], pathList = [" + pathList + "] isJumpingToAlbumPage = [" + isJumpingToAlbumActivity + "]");
                    // Guards against repeated clicks starting the album activity twice.
                    // showScreenshotDialog resets the flag each time the popup is shown.
                    if (isJumpingToAlbumActivity) {
                        return;
                    }
                    isJumpingToAlbumActivity = true;
                    if (isVideo) {
                        // devId falls back to 0 when no device info is held.
                        int devId = mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0;
                        // Live playback is paused, its GL view removed and the multi-player
                        // released before the video player opens.
                        doOnPause();
                        mIsGoToAlbumPlayVideo = true;
                        mIsUseMarkStream = true;
                        removeGLFisheyeView();
                        mActivity.releaseMultiPlayer();
                        // Builds one "_data = ?" term per path, joined with OR, and binds the
                        // paths as selection arguments. For example, two paths give "_data = ? OR
                        // _data = ? ".
                        StringBuilder selection = new StringBuilder();
                        for (int i = 0; i < pathList.size(); i++) {
                            if (i > 0) {
                                selection.append(" OR ");
                            }
                            selection.append(MediaStore.Video.VideoColumns.DATA + " = ?");
                        }
                        Cursor cursor = mActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME}, selection.toString(), pathList.toArray(new String[]{}), null);
                        List<AlbumVideoInfo> videoList = new ArrayList<>();
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                                int dateAddedColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
                                int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                                int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                                int displayNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                                MediaMetadataRetriever retriever = null;
                                do {
                                    int id = cursor.getInt(idColumn);
                                    long date = cursor.getLong(dateAddedColumn);
                                    long duration = cursor.getLong(durationColumn);
                                    String filePath = cursor.getString(dataColumn);
                                    String displayName = cursor.getString(displayNameColumn);
                                    // A duration of zero or less falls back to reading the file's
                                    // metadata. One retriever is created lazily, shared by all
                                    // rows and released after the loop. A missing or unparsable
                                    // value leaves the duration at 0.
                                    if (duration <= 0) {
                                        // MediaStore has no duration yet, read it from the file
                                        if (retriever == null) {
                                            retriever = new MediaMetadataRetriever();
                                        }
                                        duration = 0;
                                        try {
                                            retriever.setDataSource(filePath);
                                            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                        } catch (Exception e) {

                                        }
                                    }
                                    AlbumVideoInfo info = new AlbumVideoInfo();
                                    info.setFromAudio(false);
                                    info.setId(id);
                                    info.setDate(date);
                                    info.setFilePath(filePath);
                                    info.setDisplayName(displayName);
                                    info.setDeviceID(String.valueOf(devId));
                                    info.setDuration(duration);
                                    info.setThumbPath(filePath);
                                    info.setSelect(false);
                                    info.setShowCheckBox(false);
                                    videoList.add(info);
                                } while (cursor.moveToNext());
                                if (retriever != null) {
                                    try {
                                        retriever.release();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            cursor.close();
                        }
                        if (!videoList.isEmpty()) {
                            AlbumVideoInfo info = null;
                            // Keep the order of the recorded paths
                            List<AlbumVideoInfo> list = new ArrayList<>();
                            for (int i = 0; i < pathList.size(); i++) {
                                for (int j = 0; j < videoList.size(); j++) {
                                    if (Objects.equals(videoList.get(j).getFilePath(), pathList.get(i))) {
                                        list.add(videoList.get(j));
                                        break;
                                    }
                                }
                            }
                            if (!list.isEmpty()) {
                                info = list.get(0);
                                AlbumPlayVideoActivity.actionStart(mActivity, 0, info.getDuration(), list);
                            }
                        }
                    } else {
                        StringBuilder selection = new StringBuilder();
                        for (int i = 0; i < pathList.size(); i++) {
                            if (i > 0) {
                                selection.append(" OR ");
                            }
                            selection.append(MediaStore.Images.ImageColumns.DATA + " = ?");
                        }
                        Cursor cursor = mActivity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME}, selection.toString(), pathList.toArray(new String[]{}), null);
                        List<AlbumImageInfo> imageList = new ArrayList<>();
                        if (cursor != null) {
                            if (cursor.moveToFirst()) {
                                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                                int dateAddedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                                int widthColumn = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                                int heightColumn = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
                                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                int displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                                do {
                                    int id = cursor.getInt(idColumn);
                                    long date = cursor.getLong(dateAddedColumn);
                                    int width = cursor.getInt(widthColumn);
                                    int height = cursor.getInt(heightColumn);
                                    String filePath = cursor.getString(dataColumn);
                                    String displayName = cursor.getString(displayNameColumn);
                                    AlbumImageInfo info = new AlbumImageInfo();
                                    info.setId(id);
                                    info.setDate(date);
                                    info.setWidth(width);
                                    info.setHeight(height);
                                    info.setDisplayName(displayName);
                                    info.setThumbPath(filePath);
                                    info.setFilePath(filePath);
                                    info.setSelect(false);
                                    info.setShowCheckBox(false);
                                    imageList.add(info);
                                } while (cursor.moveToNext());
                            }
                            cursor.close();
                        }
                        if (!imageList.isEmpty()) {
                            AlbumViewImageActivity.actionStart(mActivity, 0, imageList);
                        }
                    }
                }
            });
        }
        View viewScreenshotAnchor = binding.viewScreenshotAnchor;
        if (isVideo) {
            // Video results are shown through showVideo followed by downloadSucceed. Pictures pass
            // the bitmap instead.
            mScreenshotPopWindow.showVideo(viewScreenshotAnchor, pathList, "", null, false);
            mScreenshotPopWindow.downloadSucceed();
        } else {
            mScreenshotPopWindow.showPic(viewScreenshotAnchor, pathList, false, bitmap);
        }
        isJumpingToAlbumActivity = false;
    }
}
