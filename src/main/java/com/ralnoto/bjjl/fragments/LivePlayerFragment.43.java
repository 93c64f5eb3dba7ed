package com.ralnoto.bjjl.fragments;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.ui.PreviewDisplayModeFullDialog;
import com.ralnoto.bjjl.ui.PreviewLightCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewMoreFuncFullDialog;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.ui.PreviewZoomCtrlFullDialog;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.FourCamTvVisibleState;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.ThreeCamTvVisibleState;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import java.lang.ref.WeakReference;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private LoginHandle mLoginHandle;
    private HSMultiPlayer mMultiPlayer;
    private int mPTZControlThreadID;
    private ConstraintLayout mPreviewRightTopLayout;
    private List<TextView> mTv4GFlowList;
    private List<TextView> mTvAlarmingList;
    private List<TextView> mTvRecordingList;
    private int mSelectedWindowIndex;
    private boolean mIsScaleON;
    private boolean mIsScaleONForThreeCam;
    private boolean mIsScaleONForGunBall;
    private boolean mIsTouchAlarming;
    private boolean mIsPortrait;
    private PreviewLightCtrlFullDialog mPreviewLightCtrlFullDialog;
    private PreviewDisplayModeFullDialog mPreviewDisplayModeFullDialog;
    private PreviewZoomCtrlFullDialog mPreviewZoomCtrlFullDialog;
    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private PreviewMoreFuncFullDialog mPreviewMoreFuncFullDialog;
    private TouchAlarmCountDownTimer mTouchAlarmCountDownTimer;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer;
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer;
    private boolean isFlowUiChangeFinish;
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;

    private final ThreeCamTvVisibleState mThreeCamTvVisibleState;

    private final RealFourEyePlayContext mRealFourEyePlayContext;

    private final FourCamTvVisibleState mFourCamTvVisibleState;

    private void showOrHidePortraitView(boolean bIsShow) {
        LogUtil.d("LivePlayerFragment", "showOrHidePortraitView() called with: show = [" + bIsShow + "]");
        if (binding == null) {
            return;
        }
        // INVISIBLE keeps the menu's space in the layout, while the signal and battery row uses
        // GONE and gives up its space.
        binding.clVideoMultiControlMenu.setVisibility(bIsShow ? View.VISIBLE : View.INVISIBLE);
        if (mRealThreeEyePlayContext.isApply()) {
            mRealThreeEyePlayContext.setPortraitToolBarShow(bIsShow);
        }
        if (mRealFourEyePlayContext.isApply()) {
            mRealFourEyePlayContext.setPortraitToolBarShow(bIsShow);
        }
        mThreeCamTvVisibleState.setPortraitToolsBarVisible(bIsShow);
        mFourCamTvVisibleState.setPortraitToolsBarVisible(bIsShow);
        showOrHideDoubleBallPtzFlag(bIsShow);
        // 有触碰到就重新倒计时
        if (bIsShow) {
            if (mHidePortraitViewCountDownTimer == null) {
                // 5 * 1000 = 5000 ms until onFinish hides the view. The 1000 ms ticks do nothing.
                mHidePortraitViewCountDownTimer = new HidePortraitViewCountDownTimer(LivePlayerFragment.this, 5 * 1000, 1000);
            } else {
                mHidePortraitViewCountDownTimer.cancel();
            }
            mHidePortraitViewCountDownTimer.start();
        } else {
            if (mHidePortraitViewCountDownTimer != null) {
                mHidePortraitViewCountDownTimer.cancel();
            }
        }
        binding.llSignalAndBatteryInfo.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
        LogUtil.d("123aaa57", isFlowUiChangeFinish);
        // The 4G flow label is toggled only for the selected window, only in portrait, and only
        // once isFlowUiChangeFinish is set. mSelectedWindowIndex must be a valid index into
        // mTv4GFlowList.
        if (mIsPortrait && isFlowUiChangeFinish) {
            mTv4GFlowList.get(mSelectedWindowIndex).setVisibility(!bIsShow ? View.GONE : View.VISIBLE);
        }
    }

    private void showOrHideLandscapeView(boolean bIsShow) {
        LogUtil.d("LivePlayerFragment", "showOrHideLandscapeView() called with: show = [" + bIsShow + "]");
        if (binding == null) {
            return;
        }
        // Any open full-screen dialog forces the toolbars hidden. In that case the hide timer is
        // cancelled rather than restarted.
        if (bIsShow && (mPreviewPtzCtrlFullDialog != null && mPreviewPtzCtrlFullDialog.isShowing())) {
            bIsShow = false;
        }
        if (bIsShow && (mPreviewLightCtrlFullDialog != null && mPreviewLightCtrlFullDialog.isShowing())) {
            bIsShow = false;
        }
        if (bIsShow && (mPreviewZoomCtrlFullDialog != null && mPreviewZoomCtrlFullDialog.isShowing())) {
            bIsShow = false;
        }
        if (bIsShow && (mPreviewDisplayModeFullDialog != null && mPreviewDisplayModeFullDialog.isShowing())) {
            bIsShow = false;
        }
        if (bIsShow && (mPreviewMoreFuncFullDialog != null && mPreviewMoreFuncFullDialog.isShowing())) {
            bIsShow = false;
        }
        binding.llTitleFull.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
        binding.clVideoBottomMenuFull.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
        binding.clRightMenuFull.setVisibility(bIsShow ? View.VISIBLE : View.GONE);
        mThreeCamTvVisibleState.setLandscapeToolsBarVisible(bIsShow);
        mFourCamTvVisibleState.setLandscapeToolsBarVisible(bIsShow);
        showOrHideDoubleBallPtzFlag(bIsShow);
        // 有触碰到就重新倒计时
        if (bIsShow) {
            if (mHideLandscapeViewCountDownTimer == null) {
                mHideLandscapeViewCountDownTimer = new HideLandscapeViewCountDownTimer(LivePlayerFragment.this, 5 * 1000, 1000);
            } else {
                mHideLandscapeViewCountDownTimer.cancel();
            }
            mHideLandscapeViewCountDownTimer.start();
        } else {
            if (mHideLandscapeViewCountDownTimer != null) {
                mHideLandscapeViewCountDownTimer.cancel();
            }
        }
        // In real three-camera mode the right-top layout is the inverse of the toolbars: it is
        // visible only while they are hidden.
        if (isRealThreeCamPlayMode()) {
            mPreviewRightTopLayout.setVisibility(bIsShow ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each play mode keeps its own fit/tile flag, so switching modes does not carry the choice
     * over. The three-cam check comes first, so a three-cam mode never touches the multi-cam flag.
     */
    private void clickScaleON() {
        LogUtil.d("LivePlayerFragment", "clickScaleON: " + mIsScaleON + ", " + mIsScaleONForGunBall + ", " + isMultiCamPlayMode());
        if (isThreeCamPlayMode()) {
            mIsScaleONForThreeCam = !mIsScaleONForThreeCam;
            setScaleON(mIsScaleONForThreeCam);
        } else {
            if (isMultiCamPlayMode()) {
                mIsScaleONForGunBall = !mIsScaleONForGunBall;
                setScaleON(mIsScaleONForGunBall);
            } else {
                mIsScaleON = !mIsScaleON;
                setScaleON(mIsScaleON);
            }
        }
    }

    private void setScaleON(boolean isScaleON) {
        LogUtil.d("LivePlayerFragment", "setScaleON -> 适应：" + isScaleON + ", 是否可切换适应/平铺：true");
        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
            LogUtil.i("LivePlayerFragment", "run: setScaleON -> setSale before: " + mMultiPlayer.getGLFisheyeView().GetDisplayScale());
            // The view stretches when fit is off: true shows R.string.adapt and selects the
            // button, false shows R.string.tile. With no player or no fisheye view, only the
            // button changes.
            mMultiPlayer.getGLFisheyeView().setStretch(!isScaleON);
        }
        if (isScaleON) {
            binding.tvFitScreen.setText(R.string.adapt);
            binding.tvFitScreen.setSelected(true);
        } else {
            binding.tvFitScreen.setText(R.string.tile);
            binding.tvFitScreen.setSelected(false);
        }
        binding.tvFitScreen.setEnabled(true);
    }

    private void clickTouchAlarm(boolean isIntercom, int windowIndex) {
        boolean bIsOpenSuccess = false;
        LogUtil.d("LivePlayerFragment", "clickAlarm: " + windowIndex + " " + isIntercom + " " + mIsTouchAlarming);
        if (mMultiPlayer == null) {
            return;
        }

        //如果是true，自动判断关闭或开启触摸报警，如果是false,只能关闭
        if (isIntercom) {
            if (mIsTouchAlarming) {
                closeTouchAlarm(windowIndex);
            } else {
                // Opening passes 60 while closing passes 30. The last argument is whether the
                // login handle's active alarm state is 0, so mLoginHandle must be non-null.
                bIsOpenSuccess = mMultiPlayer.sendTouchAlarmAction(windowIndex, true, 60, mLoginHandle.getActiveAlarmState() == 0);
                // Alarm state, label and timer change only when the player reports the open
                // succeeded; a failed open leaves everything as it was.
                if (bIsOpenSuccess) {//成功打开
                    mIsTouchAlarming = true;
                    changeAlarmView(true, windowIndex);
                    if (mTouchAlarmCountDownTimer == null) {
                        // 30100 ms is 30.1 s with 1000 ms ticks, against the "30s" label set in
                        // changeAlarmView. Cancelling before start makes a repeated open count
                        // from the top again.
                        mTouchAlarmCountDownTimer = new TouchAlarmCountDownTimer(LivePlayerFragment.this, 30100, 1000);
                    } else {
                        mTouchAlarmCountDownTimer.cancel();
                    }
                    mTouchAlarmCountDownTimer.start();
                }
            }
        } else {//如果是false,只能关闭
            if (mIsTouchAlarming) {
                closeTouchAlarm(windowIndex);
            }
        }
        LogUtil.d("LivePlayerFragment", "clickAlarm: res = " + bIsOpenSuccess);
    }

    //关闭触摸报警
    private void closeTouchAlarm(int windowIndex) {
        LogUtil.d("LivePlayerFragment", "closeTouchAlarm: " + windowIndex);
        mMultiPlayer.sendTouchAlarmAction(windowIndex, false, 30, mLoginHandle.getActiveAlarmState() == 0);
        mIsTouchAlarming = false;
        changeAlarmView(false, windowIndex);
        if (mTouchAlarmCountDownTimer != null) {
            mTouchAlarmCountDownTimer.cancel();
        }
        // The landscape hide timer skips hiding while an alarm runs. In landscape it is therefore
        // restarted here, so the toolbars get a fresh 5 s once the alarm is off.
        if (!mIsPortrait && mHideLandscapeViewCountDownTimer != null) {
            mHideLandscapeViewCountDownTimer.cancel();
            mHideLandscapeViewCountDownTimer.start();
        }
    }

    private void changeAlarmView(boolean isAlarming, int windowIndex) {
        LogUtil.d("LivePlayerFragment", "changeAlarmView: " + isAlarming + ", " + windowIndex);
        if (binding == null) {
            return;
        }
        if (binding.clMoreLayout.getVisibility() == View.VISIBLE) {
            if (mMoreFuncAdapter != null) {
                mMoreFuncAdapter.changeViewSelected(PreviewMoreFunctionAdapter.VIEW_TYPE.ALARM, isAlarming, true);
            }
        }
        //横屏
        binding.ibtTouchAlarmFull.setSelected(isAlarming);
        // The text is reset to "30s" on both open and close, so every open starts from that value.
        // windowIndex must be a valid index into mTvAlarmingList.
        mTvAlarmingList.get(windowIndex).setText("30s");
        mTvAlarmingList.get(windowIndex).setVisibility(isAlarming ? View.VISIBLE : View.GONE);
    }

    /**
     * Repositions only the alarm and recording labels of the window at gunballLocatePosition, and
     * hides the alarm label of every other window. Indexes 0 to 3 map to the quadrants split by
     * gl_video_vertical_multi and gl_video_horizontal_multi: 0 top-left, 1 top-right, 2
     * bottom-left, 3 bottom-right. The alarm label is anchored at the start and the recording
     * label at the end. Any other index leaves the constraints unchanged. mTvRecordingList must be
     * at least as long as mTvAlarmingList.
     */
    private void changeAlarmingViewLocationVisible(int gunballLocatePosition, boolean doubleBallVisible) {
        LogUtil.d("LivePlayerFragment", "changeAlarmingViewLocationVisible: " + gunballLocatePosition + " " + doubleBallVisible);
        for (int i = 0; i < mTvAlarmingList.size(); i++) {
            if (i == gunballLocatePosition) {
                ConstraintLayout.LayoutParams clLp = (ConstraintLayout.LayoutParams) mTvAlarmingList.get(i).getLayoutParams();
                ConstraintLayout.LayoutParams clLpRecording = (ConstraintLayout.LayoutParams) mTvRecordingList.get(i).getLayoutParams();
                if (doubleBallVisible) {
                    switch (i) {
                        case 0:
                            clLp.topToTop = R.id.cl_preview_window_alarming_root;
                            clLp.startToStart = R.id.cl_preview_window_alarming_root;
                            clLpRecording.topToTop = R.id.cl_preview_window_alarming_root;
                            clLpRecording.endToEnd = R.id.gl_video_vertical_multi;
                            break;
                        case 1:
                            clLp.topToTop = R.id.cl_preview_window_alarming_root;
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLpRecording.topToTop = R.id.cl_preview_window_alarming_root;
                            clLpRecording.endToEnd = R.id.cl_preview_window_alarming_root;
                            break;
                        case 2:
                            clLp.topToTop = R.id.gl_video_horizontal_multi;
                            clLp.startToStart = R.id.cl_preview_window_alarming_root;
                            clLpRecording.topToTop = R.id.gl_video_horizontal_multi;
                            clLpRecording.endToEnd = R.id.gl_video_vertical_multi;
                            break;
                        case 3:
                            clLp.topToTop = R.id.gl_video_horizontal_multi;
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLpRecording.topToTop = R.id.gl_video_horizontal_multi;
                            clLpRecording.endToEnd = R.id.cl_preview_window_alarming_root;
                            break;
                    }
                } else {
                    clLp.topToTop = R.id.cl_preview_window_alarming_root;
                    clLp.startToStart = R.id.cl_preview_window_alarming_root;
                    clLpRecording.topToTop = R.id.cl_preview_window_alarming_root;
                    clLpRecording.endToEnd = R.id.cl_preview_window_alarming_root;
                }
                int finalI = i;
                // The params are edited in place but take effect only on setLayoutParams, which is
                // posted to the handler and runs after this loop returns.
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("LivePlayerFragment", "changeAlarmingViewLocationVisible: runOnUiThread() " + finalI);
                        mTvAlarmingList.get(finalI).setLayoutParams(clLp);
                        mTvRecordingList.get(finalI).setLayoutParams(clLpRecording);
                    }
                });
            } else {
                int finalI = i;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("LivePlayerFragment", "changeAlarmingViewLocationVisible: runOnUiThread() " + finalI);
                        mTvAlarmingList.get(finalI).setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Synchronous reset that hides every alarm and recording label. It also puts each label back
     * in its own quadrant, using the same mapping as the double-ball case in
     * changeAlarmingViewLocationVisible.
     */
    private void refreshAlarmingViewLocationVisible() {
        for (int i = 0; i < mTvAlarmingList.size(); i++) {
            mTvAlarmingList.get(i).setVisibility(View.GONE);
            mTvRecordingList.get(i).setVisibility(View.GONE);
            ConstraintLayout.LayoutParams clLp = (ConstraintLayout.LayoutParams) mTvAlarmingList.get(i).getLayoutParams();
            ConstraintLayout.LayoutParams clLpRecording = (ConstraintLayout.LayoutParams) mTvRecordingList.get(i).getLayoutParams();
            switch (i) {
                case 0:
                    clLp.topToTop = R.id.cl_preview_window_alarming_root;
                    clLp.startToStart = R.id.cl_preview_window_alarming_root;
                    clLpRecording.topToTop = R.id.cl_preview_window_alarming_root;
                    clLpRecording.endToEnd = R.id.gl_video_vertical_multi;
                    break;
                case 1:
                    clLp.topToTop = R.id.cl_preview_window_alarming_root;
                    clLp.startToStart = R.id.gl_video_vertical_multi;
                    clLpRecording.topToTop = R.id.cl_preview_window_alarming_root;
                    clLpRecording.endToEnd = R.id.cl_preview_window_alarming_root;
                    break;
                case 2:
                    clLp.topToTop = R.id.gl_video_horizontal_multi;
                    clLp.startToStart = R.id.cl_preview_window_alarming_root;
                    clLpRecording.topToTop = R.id.gl_video_horizontal_multi;
                    clLpRecording.endToEnd = R.id.gl_video_vertical_multi;
                    break;
                case 3:
                    clLp.topToTop = R.id.gl_video_horizontal_multi;
                    clLp.startToStart = R.id.gl_video_vertical_multi;
                    clLpRecording.topToTop = R.id.gl_video_horizontal_multi;
                    clLpRecording.endToEnd = R.id.cl_preview_window_alarming_root;
                    break;
            }
            mTvAlarmingList.get(i).setLayoutParams(clLp);
            mTvRecordingList.get(i).setLayoutParams(clLpRecording);
        }
    }

    // A new thread ID makes any older control thread stop.
    private void startDeviceControlThread() {
        mPTZControlThreadID++;
        new DeviceControlThread(mPTZControlThreadID, this).start();
    }

    /**
     * Only bumps the ID: by the rule above, the running control thread stops and no new one is
     * started.
     */
    private void stopDeviceControlThread() {
        mPTZControlThreadID++;
    }

    /**
     * Static with a weak reference, so a pending timer does not keep the fragment alive. onFinish
     * does nothing once the fragment is gone.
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
            // Hiding is skipped during intercom, zoom setting or a touch alarm, or while the
            // stream popup is open. The toolbars then stay until the next show or hide call.
            // binding is checked inside showOrHideLandscapeView.
            if (fragment.mIsIntercom || fragment.mSettingZoom || fragment.mSettingZoomMultiple || fragment.mIsTouchAlarming) {
                return;
            }
            if (fragment.mStreamSelectPopupWindow != null && fragment.mStreamSelectPopupWindow.isShowing()) {
                return;
            }
            fragment.showOrHideLandscapeView(false);
        }
    }

    private static class HidePortraitViewCountDownTimer extends CountDownTimer {

        WeakReference<LivePlayerFragment> mWeakReference;

        public HidePortraitViewCountDownTimer(LivePlayerFragment fragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HidePortraitViewCountDownTimer -> onFinish()");
            LivePlayerFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }
            // Portrait hiding is blocked only by zoom setting and the stream popup; unlike
            // landscape, it does not wait for intercom or a touch alarm.
            if (fragment.mSettingZoom) {
                return;
            }
            if (fragment.mStreamSelectPopupWindow != null && fragment.mStreamSelectPopupWindow.isShowing()) {
                return;
            }
            if (fragment.binding == null) {
                return;
            }
            fragment.showOrHidePortraitView(false);
        }
    }

}
