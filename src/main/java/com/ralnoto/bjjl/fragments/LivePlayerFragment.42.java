package com.ralnoto.bjjl.fragments;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import com.example.hyfisheyepano.GLFisheyeView;
import com.example.hyfisheyepano.HSOpenGLESDisplayLibrary;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.ui.PreviewDisplayModeFullDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomCtrlFullDialog;
import com.ralnoto.bjjl.ui.SeekBarThumbViewVertical;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer2Second;
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer;
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer2Second;
    private LoginHandle mLoginHandle;
    private HSMultiPlayer mMultiPlayer;
    private int mSelectedWindowIndex;
    private int mZoomScaleThreadID;
    private int mDoubleChannelMainWindowChn;
    private int mDoubleChannelModeType;
    private PreviewLightCtrlFullDialog mPreviewLightCtrlFullDialog;
    private PreviewDisplayModeFullDialog mPreviewDisplayModeFullDialog;
    private PreviewZoomCtrlFullDialog mPreviewZoomCtrlFullDialog;
    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog;
    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog;
    private boolean mIsPortrait;
    private boolean mIsMultiMode;
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;

    // LANDSCAPE VIEW COUNT DOWN TIMER
    private static class HideLandscapeViewCountDownTimer extends CountDownTimer {
        /**
         * The timer holds the fragment only weakly, so a pending countdown does not keep it alive.
         * If it was collected, onFinish does nothing.
         */
        WeakReference<LivePlayerFragment> mWeakReference;

        public HideLandscapeViewCountDownTimer(LivePlayerFragment fragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long arg0) {
        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HideLandscapeViewCountDownTimer -> onFinish()");
            LivePlayerFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Landscape controls stay visible during intercom, zoom setting, zoom multiple
            // setting, touch alarming, or while the stream popup is open. The timer is not
            // restarted, so they stay until something else hides them.
            if (!fragment.mIsIntercom && !fragment.mSettingZoom && !fragment.mSettingZoomMultiple && !fragment.mIsTouchAlarming) {
                if (fragment.mStreamSelectPopupWindow != null && fragment.mStreamSelectPopupWindow.isShowing()) {
                    return;
                }
                fragment.showOrHideLandscapeView(false);
            }
        }

    }


    // PORTRAIT VIEW COUNT DOWN TIMER
    private static class HidePortraitViewCountDownTimer extends CountDownTimer {
        WeakReference<LivePlayerFragment> mWeakReference;

        public HidePortraitViewCountDownTimer(LivePlayerFragment fragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long arg0) {
        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HidePortraitViewCountDownTimer -> onFinish()");
            LivePlayerFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Portrait checks fewer conditions than landscape: only zoom setting and the stream
            // popup keep the view.
            if (!fragment.mSettingZoom && !(fragment.mStreamSelectPopupWindow != null && fragment.mStreamSelectPopupWindow.isShowing())) {

                // The view may already be destroyed when the timer fires.
                if (fragment.binding==null){return;}
                fragment.showOrHidePortraitView(false);
            }
        }

    }



    private void initVideoScreenScale() {
        binding.sbPortraitVideoZoomScale.setMaxProgress(90);    // 最大放大10倍
        binding.sbLandscapeVideoZoomScale.setMaxProgress(90);    // 最大放大10倍
        SeekBarThumbViewVertical.OnSeekBarChangeListener listener = new SeekBarThumbViewVertical.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarThumbViewVertical seekBarThumbView, int progress, boolean fromUser) {
                LogUtil.i("LivePlayerFragment", "video zoom scale seek bar change progress " + progress + " " + fromUser);
                if (fromUser) {
                    // Maps progress 0..max onto a display zoom of 1.0 down to 0.1, where a smaller
                    // value means a closer view. With max 90, progress 45 gives 1 - 0.9 * 45 / 90
                    // = 0.55.
                    float scale = 1 - 0.9f * progress / seekBarThumbView.getMaxProgress();
                    HSOpenGLESDisplayLibrary.SetZoom(scale);
                    // The label is (1.1 - scale) * 10, so progress 0 shows 1.0 and 90 shows 10.0;
                    // 0.55 shows 5.5. Each step is 0.1x. It uses the default locale, so the
                    // decimal separator may be a comma.
                    seekBarThumbView.setProgress(seekBarThumbView.getProgress(), String.format(Locale.getDefault(), "%.1f", (1.1f - scale) * 10));
                    binding.tvVideoZoomScale.setText(seekBarThumbView.getThumbText() + " X");
                    LogUtil.i("LivePlayerFragment", "video zoom scale seek bar change scale " + scale + " " + HSOpenGLESDisplayLibrary.GetZoom() + " " + (1 - (scale - 0.1f)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBarThumbViewVertical seekBarThumbView) {
                seekBarThumbView.setHideText(true);
                binding.tvVideoZoomScale.setVisibility(View.VISIBLE);
                // Cancel the delayed 3000002 and both auto-hide timers while dragging, so nothing
                // fires mid-gesture.
                mBaseFragmentHandler.removeMessages(3000002);
                if (mIsPortrait) {
                    if (null != mHidePortraitViewCountDownTimer)
                        mHidePortraitViewCountDownTimer.cancel();
                    if (null != mHidePortraitViewCountDownTimer2Second)
                        mHidePortraitViewCountDownTimer2Second.cancel();
                } else {
                    if (null != mHideLandscapeViewCountDownTimer)
                        mHideLandscapeViewCountDownTimer.cancel();
                    if (null != mHideLandscapeViewCountDownTimer2Second)
                        mHideLandscapeViewCountDownTimer2Second.cancel();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBarThumbViewVertical seekBarThumbView) {
                seekBarThumbView.setHideText(false);
                seekBarThumbView.setProgress(seekBarThumbView.getProgress());
                // Re-arm after release: the message after 2 s and the 2-second timer for the
                // current orientation.
                mBaseFragmentHandler.sendEmptyMessageDelayed(3000002, 2000);
                if (mIsPortrait) {
                    if (null == mHidePortraitViewCountDownTimer2Second) {
                        // Timers are created once and reused. Cancelling before start restarts the
                        // countdown from the full 2 s.
                        mHidePortraitViewCountDownTimer2Second = new HidePortraitViewCountDownTimer(LivePlayerFragment.this, 2000, 1000);
                    } else {
                        mHidePortraitViewCountDownTimer2Second.cancel();
                    }
                    mHidePortraitViewCountDownTimer2Second.start();
                } else {
                    if (null == mHideLandscapeViewCountDownTimer2Second) {
                        mHideLandscapeViewCountDownTimer2Second = new HideLandscapeViewCountDownTimer(LivePlayerFragment.this, 2000, 1000);
                    } else {
                        mHideLandscapeViewCountDownTimer2Second.cancel();
                    }
                    mHideLandscapeViewCountDownTimer2Second.start();
                }

            }
        };
        binding.sbPortraitVideoZoomScale.setOnSeekBarChangeListener(listener);
        binding.sbLandscapeVideoZoomScale.setOnSeekBarChangeListener(listener);

        View.OnTouchListener zoomInTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.e("LivePlayerFragment", "video zoom scale seek bar change progress in onTouch action = " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBaseFragmentHandler.removeMessages(3000002);
                        startZoomScale(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        mBaseFragmentHandler.sendEmptyMessageDelayed(3000002, 3000);
                        stopZoomScale();
                        break;
                }
                // Consuming every event is what makes ACTION_UP reach this listener. Without it,
                // stopZoomScale would never run after a press.
                return true;
            }
        };
        View.OnTouchListener zoomOutTouch = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.e("LivePlayerFragment", "video zoom scale seek bar change progress out onTouch action = " + event.getAction());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBaseFragmentHandler.removeMessages(3000002);
                        startZoomScale(false);
                        break;

                    case MotionEvent.ACTION_UP:
                        mBaseFragmentHandler.sendEmptyMessageDelayed(3000002, 3000);
                        stopZoomScale();
                        break;
                }
                return true;
            }
        };

        binding.ivPortraitVideoZoomIn.setOnTouchListener(zoomInTouch);
        binding.ivPortraitVideoZoomOut.setOnTouchListener(zoomOutTouch);
        binding.ivLandscapeVideoZoomIn.setOnTouchListener(zoomInTouch);
        binding.ivLandscapeVideoZoomOut.setOnTouchListener(zoomOutTouch);

    }

    private void startZoomScale(boolean isZoomIn) {
        // The new thread takes the freshly incremented id, so any zoom thread started earlier no
        // longer holds the current id.
        ++mZoomScaleThreadID;
        new ZoomScaleThread(mZoomScaleThreadID, isZoomIn, this).start();
    }

    // A new thread id makes any running zoom thread stop
    private void stopZoomScale() {
        ++mZoomScaleThreadID;
    }

    private void zoomScale(boolean isZoomIn) {
        // The same listener serves both bars, so orientation decides which bar is read.
        int maxProgress = mIsPortrait ? binding.sbPortraitVideoZoomScale.getMaxProgress() : binding.sbLandscapeVideoZoomScale.getMaxProgress();
        SeekBarThumbViewVertical seekBarThumbView = mIsPortrait ? binding.sbPortraitVideoZoomScale : binding.sbLandscapeVideoZoomScale;
        LogUtil.i("LivePlayerFragment", "video zoom scale seek bar change progress, current progress = " + seekBarThumbView.getProgress());
        if (isZoomIn) {
            if (seekBarThumbView.getProgress() < maxProgress) {
                LogUtil.i("LivePlayerFragment", "video zoom scale seek bar change progress in, set progress = " + (seekBarThumbView.getProgress() + 1));
                // Steps one unit toward max through the handler. At max nothing is sent, so
                // holding the button past the limit is a no-op.
                sendMsg(10165, seekBarThumbView.getProgress() + 1, seekBarThumbView.getProgress() + 1);

            }
        } else {
            // The lower bound is 0, which is no zoom.
            if (seekBarThumbView.getProgress() > 0) {
                LogUtil.i("LivePlayerFragment", "video zoom scale seek bar change progress out, set progress = " + (seekBarThumbView.getProgress() - 1));
                sendMsg(10165, seekBarThumbView.getProgress() - 1, seekBarThumbView.getProgress() - 1);
            }
        }
    }



    private void prepareShowVideoZoomScale(long millisInFuture, boolean isClickHide) {
        // Every guard below returns without showing or touching the timers.
        if (!mActivity.isLiveTabSelected()) {
            return;
        }
        if (mLoginHandle == null || mIsMultiMode || null == mMultiPlayer || !mMultiPlayer.isRender(mSelectedWindowIndex)) {

            return;
        }
        if (mPreviewPtzCtrlFullDialog != null && mPreviewPtzCtrlFullDialog.isShowing()) {
            return;
        }
        if (mPreviewLightCtrlFullDialog != null && mPreviewLightCtrlFullDialog.isShowing()) {
            return;
        }
        if (mPreviewZoomCtrlFullDialog != null && mPreviewZoomCtrlFullDialog.isShowing()) {
            return;
        }
        if (mPreviewDisplayModeFullDialog != null && mPreviewDisplayModeFullDialog.isShowing()) {
            return;
        }
        if (mPreviewMoreFuncFullDialog != null && mPreviewMoreFuncFullDialog.isShowing()) {
            return;
        }
        boolean isFisheyeOpenTwo = false;
        GLFisheyeView glFisheyeView = mMultiPlayer.getGLFisheyeView();
        if (null != glFisheyeView){
            // True for a main window channel of 0 or above other than 3. In real three-cam mode
            // this is what allows the zoom bar.
            isFisheyeOpenTwo = mDoubleChannelMainWindowChn>=0 && 3 != mDoubleChannelMainWindowChn;
            // no zoom scale in the real three-eye merged picture-in-picture state on channel 0
            if (mRealThreeEyePlayContext.isApply()
                    && RealThreeEyePlayContext.RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState == mRealThreeEyePlayContext
                    .getCurStateTag() && 0 == mDoubleChannelMainWindowChn) {
                hideVideoZoomScale();
                return;
            }
        }
        // the digital zoom scale is only shown for devices without zoom support
        if (GlobalDefines.isSupportZoom(mLoginHandle)
                || GlobalDefines.isSupportZoomMultiple(mLoginHandle)
                || GlobalDefines.isPanoramicDevice(mLoginHandle)
                || GlobalDefines.isSupportFocusZoom(mLoginHandle)) {
            return;
        }


        if (isMultiCamPlayMode() && !isRealThreeCamPlayMode()){
            // Other multi-cam modes only allow the bar for mode types 3 and 16.
            if (mDoubleChannelModeType != 3 && mDoubleChannelModeType != 16) {
                return;
            }
        }
        if (isRealThreeCamPlayMode() && !isFisheyeOpenTwo){
            return;
        }

        float zoom = HSOpenGLESDisplayLibrary.GetZoom();
        LogUtil.i("LivePlayerFragment","prepareShowVideoZoomScale: zoom " + zoom);
        // Clamp to the range the seek bar can express, so the progress below stays within 0..max.
        zoom = zoom < 0.1 ? 0.1f : zoom > 1 ? 1 : zoom;
        int maxProgress = mIsPortrait ? binding.sbPortraitVideoZoomScale.getMaxProgress() : binding.sbLandscapeVideoZoomScale.getMaxProgress();
        // Inverse of the seek bar mapping, rounded to the nearest step. A zoom of 0.55 gives (0.45
        // / 0.9) * 90 + 0.5 = 45.5, which truncates to 45.
        int progress = (int) ((1 - zoom) / 0.9f * maxProgress + 0.5f);
        progress = progress < 0 ? 0 : progress > maxProgress ? maxProgress : progress;
        // Recomputed from the rounded progress, so the label matches the bar position rather than
        // the raw library zoom.
        float scale = 1 - 0.9f * progress / maxProgress;
        if (mIsPortrait) {
            binding.sbPortraitVideoZoomScale.setProgress(progress, String.format(Locale.getDefault(), "%.1f", (1.1f - scale) * 10));
            binding.tvVideoZoomScale.setText(binding.sbPortraitVideoZoomScale.getThumbText() + " X");
            if (null != mHidePortraitViewCountDownTimer) {
                mHidePortraitViewCountDownTimer.cancel();
            }
            if (null != mHidePortraitViewCountDownTimer2Second) {
                mHidePortraitViewCountDownTimer2Second.cancel();
            }
            // Only 5000 and 2000 start a timer. Any other value cancels both timers and starts
            // none, yet 3000002 is still posted after that delay.
            if (millisInFuture == 5000) {
                if (null == mHidePortraitViewCountDownTimer) {
                    mHidePortraitViewCountDownTimer = new HidePortraitViewCountDownTimer(this, 5000, 1000);
                }
                mHidePortraitViewCountDownTimer.start();
            }else if (millisInFuture == 2000){
                if (null == mHidePortraitViewCountDownTimer2Second) {
                    mHidePortraitViewCountDownTimer2Second = new HidePortraitViewCountDownTimer(this, 2000, 1000);
                }
                mHidePortraitViewCountDownTimer2Second.start();

            }


        } else {
            binding.sbLandscapeVideoZoomScale.setProgress(progress, String.format(Locale.getDefault(), "%.1f", (1.1f - scale) * 10));
            binding.tvVideoZoomScale.setText(binding.sbLandscapeVideoZoomScale.getThumbText() + " X");
            if (null != mHideLandscapeViewCountDownTimer) {
                mHideLandscapeViewCountDownTimer.cancel();
            }
            if (null != mHideLandscapeViewCountDownTimer2Second) {
                mHideLandscapeViewCountDownTimer2Second.cancel();
            }
            if (millisInFuture == 5000) {
                if (null == mHideLandscapeViewCountDownTimer) {
                    mHideLandscapeViewCountDownTimer = new HideLandscapeViewCountDownTimer(this, 5000, 1000);
                }
                mHideLandscapeViewCountDownTimer.start();
            }else if (millisInFuture == 2000){
                if (null == mHideLandscapeViewCountDownTimer2Second) {
                    mHideLandscapeViewCountDownTimer2Second = new HideLandscapeViewCountDownTimer(this, 2000, 1000);
                }
                mHideLandscapeViewCountDownTimer2Second.start();
            }

        }
        // Drop any pending 3000002 so an older delay cannot cut this showing short. Then post
        // 3000001 at once and 3000002 after millisInFuture.
        mBaseFragmentHandler.removeMessages(3000002);
        Message message = mBaseFragmentHandler.obtainMessage();
        message.what = 3000001;
        // Passed as a boxed Boolean; the handler reads it from obj.
        message.obj = isClickHide;
        mBaseFragmentHandler.sendMessage(message);
        mBaseFragmentHandler.sendEmptyMessageDelayed(3000002, millisInFuture);

    }

    private void hideVideoZoomScale() {
        binding.llPortraitVideoZoomScale.setVisibility(View.GONE);
        binding.llLandscapeVideoZoomScale.setVisibility(View.GONE);
        binding.tvVideoZoomScale.setVisibility(View.GONE);
    }

}
