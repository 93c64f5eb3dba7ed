package com.ralnoto.bjjl.fragments;

import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import com.app.hubert.guide.core.Controller;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYzwBinding;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.PresetAdapterInfo;
import com.ralnoto.bjjl.ui.LoginFailDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.NetSpeed;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventPreviewRender;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Live preview fragment. It shows one device, or four windows in multi mode, and stops playback,
 * timers and dialogs as it leaves the screen.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;

    private HSMultiPlayer mMultiPlayer;
    private LoginHandle mLoginHandle;
    private int mDevicePosition;
    private DeviceInfo mDeviceInfo;
    private int mSelectedWindowIndex;
    private boolean mIsPortrait;
    /**
     * volatile so a list reference replaced on another thread is seen by readers such as
     * doOnPause.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private List<PresetAdapterInfo> mPresetAdapterInfoList;
    private NetSpeed mNetSpeed;
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private LayoutPreviewYzwBinding mLayoutYzwBinding;
    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer2Second;
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer;
    private HidePortraitViewCountDownTimer mHidePortraitViewCountDownTimer2Second;
    private Controller mGuideController;
    private boolean mIsMultiMode;
    private boolean mIsIntercom;
    private boolean mIsTouchAlarming;
    private boolean mIsRecording;
    private boolean mIsOnPaused;
    /**
     * 是否跳过了新手引导的显示
     */
    private boolean mIsSkipGuide;
    private LoginFailDialog mLoginFailDialog;

    /**
     * 隐藏横向界面定时器
     */
    private static class HideLandscapeViewCountDownTimer extends CountDownTimer {
        /**
         * Held weakly so a pending countdown does not keep a finished fragment alive. onFinish
         * returns early once the fragment has been collected.
         */
        WeakReference<LivePlayerFragment> mWeakReference;

        /**
         * Instantiate a new instance of CountDownTimer.
         *
         * @param livePlayerFragment   以弱引用持有，防止 LivePlayerFragment 内存泄漏
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done
         *                          and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public HideLandscapeViewCountDownTimer(LivePlayerFragment livePlayerFragment, long millisInFuture,
                                               long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(livePlayerFragment);
        }

        /**
         * Only the finish matters; ticks are ignored.
         */
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HideLandscapeViewCountDownTimer -> onFinish()");
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment == null) {
                return;
            }
            // 对讲、缩放设置、触摸报警进行中或码流选择弹窗显示时，不对横向界面进行隐藏
            if (!livePlayerFragment.mIsIntercom && !livePlayerFragment.mSettingZoom &&
                    !livePlayerFragment.mSettingZoomMultiple && !livePlayerFragment.mIsTouchAlarming
                    && (livePlayerFragment.mStreamSelectPopupWindow == null
                    || !livePlayerFragment.mStreamSelectPopupWindow.isShowing())) {
                livePlayerFragment.showOrHideLandscapeView(false);
            }
        }
    }

    /**
     * 隐藏竖向界面定时器
     */
    private static class HidePortraitViewCountDownTimer extends CountDownTimer {
        WeakReference<LivePlayerFragment> mWeakReference;

        /**
         * Instantiate a new instance of CountDownTimer.
         *
         * @param livePlayerFragment   以弱引用持有，防止 LivePlayerFragment 内存泄漏
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done
         *                          and {@link #onFinish()} is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public HidePortraitViewCountDownTimer(LivePlayerFragment livePlayerFragment, long millisInFuture,
                                              long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(livePlayerFragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HidePortraitViewCountDownTimer -> onFinish()");
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment == null) {
                return;
            }
            // 缩放设置中或码流选择弹窗显示时，不对竖向界面进行隐藏
            if (livePlayerFragment.mSettingZoom || (livePlayerFragment.mStreamSelectPopupWindow != null && livePlayerFragment.mStreamSelectPopupWindow.isShowing())) {
                return;
            }
            // binding is null once the view is destroyed. showOrHidePortraitView would then reach
            // views that no longer exist.
            if (livePlayerFragment.binding == null) { // 检测当前是否销毁此Fragment界面
                return;
            }
            livePlayerFragment.showOrHidePortraitView(false);
        }
    }

    @Override
    protected int[] bindClickId() {
        // Views receive clicks only if their id is listed here. A new clickable view must be added
        // to this array.
        int[] id = {R.id.ibt_play, R.id.ibt_voice, R.id.tv_stream, R.id.ibt_change_multi, R.id.ibt_pre_page,
                R.id.ibt_next_page, R.id.ibt_full_screen, R.id.tv_full_title, R.id.tv_fit_screen,
                R.id.ibt_play_full, R.id.ibt_voice_full, R.id.ll_stream_full, R.id.ibt_light_control_full,
                R.id.ibt_yt_full, R.id.ibt_zoom_full, R.id.ibt_focus_switch_full, R.id.ibt_touch_alarm_full,
                R.id.ibt_switch_full, R.id.tv_change_multi_full, R.id.ibt_pre_page_full, R.id.ibt_next_page_full,
                R.id.ibt_screenshot_full, R.id.ibt_recording_full, R.id.ibt_picture_ctrl_full,
                R.id.ll_full_double_zoom,
                R.id.ibt_more_full, R.id.ll_convenient_func_4g_recharge, R.id.ll_convenient_func_housekeeping_assistant,
                R.id.ll_convenient_func_video_playback, R.id.ll_convenient_func_more_settings,
                R.id.ll_convenient_func_integral_center, R.id.tv_talk_about_it_later, R.id.tv_bind_now,
                R.id.ibt_cloud_service_promotion_close, R.id.tv_cloud_service_promotion_turn_on_now,
                R.id.tv_cloud_service_promotion_turn_on_double_time, R.id.cl_cloud_service_rec_one_day_fast,
                R.id.tv_cloud_service_rec_recent_recordings_see_all, R.id.ibt_cloud_service_expired_close,
                R.id.tv_cloud_service_expired_immediately_renewal, R.id.cl_bottom_menu_yt, R.id.cl_bottom_menu_screenshot,
                R.id.cl_bottom_menu_record, R.id.cl_bottom_menu_more, R.id.view_yt_bg_click, R.id.cl_yt_layout,
                R.id.iv_yt_layout_pull_down, R.id.tv_preset_delete, R.id.tv_preset_edit, R.id.iv_more_layout_pull_down,
                R.id.iv_integral, R.id.iv_integral_close, R.id.iv_integral_hide,
                R.id.iv_integral_hide_oversea, R.id.iv_video_call, R.id.cl_auto_calibrating_mask};
        return id;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing while another tab is selected needs no handling here.
        if (!mActivity.isLiveTabSelected()) { // 当前不在实况界面
            return;
        }
        LogUtil.i("LivePlayerFragment-SytemSwitchTest", "run: onPause -> isXiaoMi = " + mActivity.isXiaoMi);
        // On this device path the pause time is recorded. After 250 ms a pending isSystemSwitch
        // flag is consumed and reset, so it affects only this one pause.
        if (mActivity.isXiaoMi) {
            mActivity.mOnPauseTimestamp = System.currentTimeMillis();
            LogUtil.i("LivePlayerFragment-SytemSwitchTest", "run: xiaomi onPause -> mOnPauseTimestamp = " + mActivity.mOnPauseTimestamp);
            mBaseFragmentHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mActivity.isSystemSwitch) {
                        LogUtil.i("LivePlayerFragment-SytemSwitchTest", "run: onPause xiaomi -> 忽略处理");
                        mActivity.isSystemSwitch = false;
                    } else {
                        LogUtil.i("LivePlayerFragment-SytemSwitchTest", "run: onPause xiaomi -> 正常执行");
                    }
                }
            }, 250);
        }
    }

    /**
     * Runs at most once until mIsOnPaused is cleared elsewhere. onStop calls it, so a second call
     * returns immediately.
     */
    public void doOnPause() {
        LogUtil.d("LivePlayerFragment", "doOnPause() called");
        if (mIsOnPaused) {
            return;
        }
        mIsOnPaused = true;
        updateThreeEyePlayerBorderVisible(-1);
        cancelConnectTimeOutTimerAll();
        if (mActivity != null) {
            mActivity.stopScreenSwitch();
            // Clearing keep-screen-on lets the display sleep while nothing plays.
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        stopDeviceControlThread();
        if (mIsMultiMode) {
            // Each of the four windows maps to a list index through getNewDevicePosition.
            // Out-of-range indices, a null list, and entries without device info or login handle
            // are skipped. vsPos falls back to 0 when the device has no ability data.
            for (int i = 0; i < 4; ++i) {
                final int position = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, i);
                if (position < 0 || mDeviceInfoList == null || position >= mDeviceInfoList.size()) {
                    continue;
                }
                MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(position);
                if (multiDeviceInfo == null) {
                    continue;
                }
                DeviceInfo deviceInfo = multiDeviceInfo.getDeviceInfo();
                LoginHandle loginHandle = multiDeviceInfo.getLoginHandle();
                if (deviceInfo == null || loginHandle == null) {
                    continue;
                }
                // Device faces are updated here, before stopPlayAll further down.
                updateDeviceFace(i, deviceInfo.getnDevID(), deviceInfo.isLanPassMode(), loginHandle.getVideoSplicing(),
                        deviceInfo.getDevAbility() != null ? deviceInfo.getDevAbility().getVsPos() : 0,
                        GlobalDefines.isThreeZoomFourScenesDevice(deviceInfo));
            }
        } else {
            if (mDeviceInfo != null && mLoginHandle != null) {
                updateDeviceFace(mSelectedWindowIndex, mDeviceInfo.getnDevID(), mDeviceInfo.isLanPassMode(), mLoginHandle.getVideoSplicing(),
                        mDeviceInfo.getDevAbility() != null ? mDeviceInfo.getDevAbility().getVsPos() : 0,
                        GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo));
            }
        }
        stopLoginAll();
        stopQuery4GFlowAll();
        stopCheckDeviceUpdateAll();
        stopPollingRecentRecording();
        stopCloudServiceRecOneDayFastTimer();
        stopCloudServicePromotionCountDown();
        // The PTZ panel visibility is saved per device ID, only in portrait. This reads binding,
        // so it assumes the view still exists.
        if (mIsPortrait && mDeviceInfo != null && mActivity != null) {
            SPUtil.setPreviewShowYT(mActivity, mDeviceInfo.getnDevID(), binding.clYtLayout.getVisibility() == View.VISIBLE);
        }
        stopPlayAll();
        // Removing the guide while it is on screen counts as skipped.
        if (mGuideController != null) {
            mIsSkipGuide = true;
            mGuideController.remove();
            mGuideController = null;
        }
        if (mLoginFailDialog != null && mLoginFailDialog.isShowing()) {
            mLoginFailDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        // doOnPause runs before super.onStop. The cleanup below runs even when doOnPause returned
        // early because it had already run.
        doOnPause();
        super.onStop();
        cancelConnectTimeOutTimerAll();
        if (mHideLandscapeViewCountDownTimer != null) {
            mHideLandscapeViewCountDownTimer.cancel();
        }
        if (mHideLandscapeViewCountDownTimer2Second != null) {
            mHideLandscapeViewCountDownTimer2Second.cancel();
        }
        if (mHidePortraitViewCountDownTimer != null) {
            mHidePortraitViewCountDownTimer.cancel();
        }
        if (mHidePortraitViewCountDownTimer2Second != null) {
            mHidePortraitViewCountDownTimer2Second.cancel();
        }
        if (mBaseFragmentHandler != null) {
            // Drops any pending message of this id so it does not fire after stop.
            mBaseFragmentHandler.removeMessages(3000002);
        }
        OkHttpUtil.cancelQuery4GType();
        stopZoomScale();
        removeIntegralEntranceMsg();
        // Recording, intercom and touch alarm are stopped only when active, before the players are
        // stopped below.
        if (mIsRecording) {
            stopRecord(false);
        }
        if (mIsIntercom) {
            clickIntercom(false);
        }
        if (mIsTouchAlarming) {
            clickTouchAlarm(false, mSelectedWindowIndex);
        }
        if (mMultiPlayer != null) {
            // The render event is reported once per preview. mEctx is reset to 0 afterwards so a
            // later stop does not report it again. With no device info, the ID, model and P2P
            // index fall back to 0, and the flags are false.
            if (mActivity.mEctx != 0) { // 上报本次预览渲染事件
                boolean is4GDevice = GlobalDefines.is4GDevice(mDeviceInfo != null ? mDeviceInfo.getDeviceModel() : 0);
                boolean isHsXMPlCD = mDeviceInfo != null && "HsXMPlCD".equals(mDeviceInfo.getModel());
                // The HsXMPlCD model is reported as a 4G device even when is4GDevice says
                // otherwise.
                is4GDevice = is4GDevice || isHsXMPlCD;
                EventPreviewRender eventPreviewRender = new EventPreviewRender(mActivity.mEctx,
                        mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0, is4GDevice,
                        mDeviceInfo != null && mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                        mDeviceInfo != null && mDeviceInfo.getnOnLineStat() == 101,
                        mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0, 99998);
                EventReportManager.getInstance().previewRender(eventPreviewRender); // 预览渲染
                mActivity.mEctx = 0;
            }
            mMultiPlayer.stopPlayAll();
            if (mMultiPlayer.getGLFisheyeView() != null) {
                // All four fisheye positions are switched off after playback stops.
                for (int i = 0; i < 4; ++i) {
                    mMultiPlayer.getGLFisheyeView().setPositionON(i, false);
                }
            }
        }
        closeScreenNicknameSettingDialog();
    }

    @Override
    public void onDestroyView() {
        // The GL view and the speed monitor are released before super.onDestroyView. The layout
        // bindings are nulled afterwards so they are not used after the view is gone.
        removeGLFisheyeView();
        if (mNetSpeed != null) {
            mNetSpeed.destroy();
            mNetSpeed = null;
        }
        super.onDestroyView();
        mLayoutYtBinding = null;
        mLayoutYzwBinding = null;
        mLayoutLensCtrlBinding = null;
        stopPTZCalibrateThread();
        // Face bitmaps of presets are recycled, skipping ones already recycled. A null list, entry
        // or point throws, is logged, and ends the loop, so later bitmaps stay unrecycled.
        try {
            for (PresetAdapterInfo presetAdapterInfo : mPresetAdapterInfoList) {
                if (presetAdapterInfo.getPtzxPoint().getFaceImage() != null
                        && !presetAdapterInfo.getPtzxPoint().getFaceImage().isRecycled()) {
                    presetAdapterInfo.getPtzxPoint().getFaceImage().recycle();
                }
            }
        } catch (Exception e) {
            LogUtil.e("LivePlayerFragment", "onDestroyView mPresetAdapterInfoList bitmap recycle error");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Screen bitmaps are released only when the fragment itself is destroyed, not when its
        // view is.
        releaseScreenBitmapArr();
    }

}
