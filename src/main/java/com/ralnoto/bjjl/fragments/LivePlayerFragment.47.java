package com.ralnoto.bjjl.fragments;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PresetAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.PresetAdapterInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.PTZXController;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.PTZXPoint;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private HSMultiPlayer mMultiPlayer;
    private int mSelectedWindowIndex;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private HideLandscapeViewCountDownTimer mHideLandscapeViewCountDownTimer;
    private PresetAdapter mPresetAdapter;
    private List<PresetAdapterInfo> mPresetAdapterInfoList;
    private boolean mIsIntercom;
    private boolean mIsPortrait;
    private static float mDeviceCurrentZoom = 1.0f;
    private List<LottieAnimationView> mLavSpeakingList;

    /**
     * Static nested class holding the fragment only through a WeakReference, so a pending
     * countdown does not keep a destroyed fragment alive.
     */
    private static class HideLandscapeViewCountDownTimer extends CountDownTimer {
        WeakReference<LivePlayerFragment> mWeakReference;

        public HideLandscapeViewCountDownTimer(LivePlayerFragment livePlayerFragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(livePlayerFragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HideLandscapeViewCountDownTimer -> onFinish()");
            // Null once the fragment has been collected; the timer then finishes without touching
            // any view.
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment == null) {
                return;
            }
            // The landscape overlay stays up while talking, while zoom is being set, during a
            // touch alarm, or while the stream picker is open. stopSpeak restarts this timer
            // afterwards, so hiding is only postponed.
            if (livePlayerFragment.mIsIntercom
                    || livePlayerFragment.mSettingZoom
                    || livePlayerFragment.mSettingZoomMultiple
                    || livePlayerFragment.mIsTouchAlarming
                    || (livePlayerFragment.mStreamSelectPopupWindow != null && livePlayerFragment.mStreamSelectPopupWindow.isShowing())) {
                return;
            }
            livePlayerFragment.showOrHideLandscapeView(false);
        }
    }

    private void invokeYzwLocation(int position) {
        LogUtil.d("LivePlayerFragment", "invokeYzwLocation itemPosition = " + position);
        if (mMultiPlayer == null || mLoginHandle == null) {
            return;
        }
        // Only a successful preset call with zoom-multiple support resets the fisheye zoom and
        // shows the zoom label.
        boolean callPTZXLocation = mMultiPlayer.callPTZXLocation(mSelectedWindowIndex, getControlChannel(), position);
        LogUtil.d("LivePlayerFragment", "invokeYzwLocation: " + callPTZXLocation);
        if (callPTZXLocation && GlobalDefines.isSupportZoomMultiple(mLoginHandle)) {
            if (mMultiPlayer.getGLFisheyeView() != null) {
                mMultiPlayer.getGLFisheyeView().resetZoomView();
            }
            // mDeviceCurrentZoom is static, so the label shows the last zoom value from any
            // instance of this fragment.
            String customZoomMultiple = " AF " + getScale(mDeviceCurrentZoom) + "X ";
            binding.tvZoomScale.setText(customZoomMultiple);
            if (binding.tvZoomScale.getVisibility() == View.GONE) {
                binding.tvZoomScale.setVisibility(View.VISIBLE);
            }
        }
    }

    private void clickEditPreset() {
        if (mPresetAdapter == null) {
            return;
        }
        setPresetEditMode(!mPresetAdapter.isEditMode());
    }

    /**
     * False for a null or empty list, and when no entry is selected.
     */
    private boolean haveSelectedPreset() {
        if (mPresetAdapterInfoList == null) {
            return false;
        }
        boolean haveSelectedPreset = false;
        for (PresetAdapterInfo presetAdapterInfo : mPresetAdapterInfoList) {
            if (presetAdapterInfo.isSelect()) {
                haveSelectedPreset = true;
                break;
            }
        }
        return haveSelectedPreset;
    }

    /**
     * Does nothing unless at least one preset is selected. Deletion runs only from the dialog's
     * confirm button.
     */
    private void clickDeletePreset() {
        if (!haveSelectedPreset()) {
            return;
        }
        mActivity.showConfirmAndCancelDialog(false, true, true, "", getString(R.string.str_sure_delete_ptzx), false, new ConfirmAndCancelDialog.OnDialogButtonClickListener() {
            @Override
            public void onConfirmClick() {
                deletePreset();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    private void deletePreset() {
        LogUtil.d("LivePlayerFragment", "deletePreset: ");
        if (mPresetAdapterInfoList == null || mDeviceInfo == null) {
            return;
        }
        List<Integer> ptzxIdList = new ArrayList<>();
        // Stays 0 when no selected entry has a point. Otherwise it is the channel of the last
        // selected entry that has one, and that single type is used for the whole device request.
        int type = 0;
        for (int i = 0; i < mPresetAdapterInfoList.size(); i++) {
            if (mPresetAdapterInfoList.get(i).isSelect()) {
                PTZXPoint ptzxPoint = mPresetAdapterInfoList.get(i).getPtzxPoint();
                if (ptzxPoint != null) {
                    type = ptzxPoint.getnChannel();
                }
                // The list index is used as the preset id, both here and in ptzxIdList.
                boolean deleteYzwInfo = DeviceManager.getInstance().deleteYzwInfo(mDeviceInfo.getnDevID(), type, i);
                LogUtil.d("LivePlayerFragment", "deletePreset: " + deleteYzwInfo);
                // Entries whose local delete fails stay selected and are left out of the device
                // request.
                if (deleteYzwInfo) {
                    ptzxIdList.add(i);
                    mPresetAdapterInfoList.get(i).setSelect(false);
                    mPresetAdapterInfoList.get(i).setPtzxPoint(null);
                }
            }
        }
        // Only newer platforms are sent the delete on the device. Older ones finish at once with
        // only the local removal.
        if (mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            int finalType = type;
            // Cancelling the loading dialog runs the finish step right away. The worker thread
            // still completes and runs it again.
            mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    doSomeOnDeletePresetFinish(finalType);
                }
            });
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PTZXController.delPTZXPoint(mDeviceInfo, mLoginHandle, finalType, ptzxIdList);
                    // Posted to the handler because the dialog and the views must be updated from
                    // there, not from the worker thread.
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.dismissLoadingDialog();
                            doSomeOnDeletePresetFinish(finalType);
                        }
                    });
                }
            }).start();
        } else {
            doSomeOnDeletePresetFinish(type);
        }
    }

    private void doSomeOnDeletePresetFinish(int type) {
        // Guards against the view being gone by the time the posted finish step runs.
        if (binding == null) {
            return;
        }
        setPresetEditMode(false);
        boolean isExist = DeviceManager.getInstance().isPTZXExist(mDeviceInfo.getnDevID(), type);
        // With no preset left for this type, the edit button is disabled.
        if (!isExist) {
            binding.tvPresetEdit.setEnabled(false);
        }
    }

    /**
     * Push to talk. Press toggles talking. Release or cancel toggles it back only in one-way mode,
     * so in two-way call mode each tap starts or ends the call. Returning true keeps the rest of
     * the gesture coming to this listener.
     */
    private void initIntercomListener() {
        // The bottom menu passes true, which plays the bottom-menu button animation in portrait.
        // The full-screen button passes false.
        binding.clBottomMenuIntercom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickIntercom(true);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (!isTwoWayCallEnable() && mIsIntercom) {
                        clickIntercom(true);
                    }
                }
                return true;
            }
        });
        binding.ibtIntercomFull.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickIntercom(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (!isTwoWayCallEnable() && mIsIntercom) {
                        clickIntercom(false);
                    }
                }
                return true;
            }
        });
    }

    private void stopSpeak(boolean isFullScreen, boolean isHangUp) {
        if (mMultiPlayer == null) {
            return;
        }
        // Cleared before the SDK call, so the flag is false even when stopping fails. The views
        // only revert when it succeeds.
        mIsIntercom = false;
        if (mMultiPlayer.stopSpeak(mSelectedWindowIndex)) {
            // Hang-up is sent only in two-way mode and only when the user ends the call. The error
            // path in clickIntercom passes false.
            if (isTwoWayCallEnable() && isHangUp) {
                mMultiPlayer.hangupVideoCall(mSelectedWindowIndex);
            }
            changeIntercomView(false, isFullScreen);
        }
        // In landscape the hide countdown restarts from its full length, because onFinish skipped
        // hiding while talking.
        if (!mIsPortrait && mHideLandscapeViewCountDownTimer != null) {
            mHideLandscapeViewCountDownTimer.cancel();
            mHideLandscapeViewCountDownTimer.start();
        }
    }

    private void clickIntercom(boolean isFullScreen) {
        LogUtil.d("LivePlayerFragment", "clickIntercom: " + mIsIntercom);
        if (mIsIntercom) {
            stopSpeak(isFullScreen, true);
        } else {
            // Order of checks: stream playing, account permission (new platforms only), device
            // support, then the runtime permission.
            if (mMultiPlayer == null || !mMultiPlayer.isPlaying(mSelectedWindowIndex)) {
                return;
            }
            if (mLoginHandle != null
                    && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                    && mDeviceInfo != null
                    && !new IoTDevPermission(mDeviceInfo.getPermission()).isHasIntercomMonitoring()) {
                mActivity.showToast(getResources().getString(R.string.the_account_no_permissions), Toast.LENGTH_SHORT);
                return;
            }
            if (!GlobalDefines.isSupportSpeak(mLoginHandle)) {
                mActivity.showToast(getResources().getString(R.string.str_speak_not_support), Toast.LENGTH_SHORT);
                return;
            }
            if (!mActivity.checkPermissionForIntercom()) {
                return;
            }
            // Set before startSpeak so that a release arriving during start already sees talking
            // in progress.
            mIsIntercom = true;
            // The result callback runs on an SDK thread, so handling is posted to the handler.
            if (mMultiPlayer.startSpeak(mSelectedWindowIndex, i -> {
                LogUtil.i("LivePlayerFragment", "start talk ->onResult: code " + i + " " + Thread.currentThread().getName());
                mBaseFragmentHandler.post(() -> {
                    // Any result code other than 1000 ends the talk
                    if (i != 1000) {
                        // 1118, 1107 and 1108 show the other-party-talking toast and 1106 the
                        // failure toast. Any other failing code stops the talk without a toast.
                        if (i == 1118 || i == 1107 || i == 1108) {
                            mActivity.showToast(getResources().getString(R.string.str_intercom_other_talking), Toast.LENGTH_LONG);
                        } else if (i == 1106) {
                            mActivity.showToast(getResources().getString(R.string.str_intercom_fail), Toast.LENGTH_LONG);
                        }
                        // Stops without hanging up.
                        stopSpeak(true, false);
                    }
                });
            })) {
                changeIntercomView(true, isFullScreen);
            }
        }
    }

    /**
     * 根据全屏或者非全屏状态改变喊话相关view
     *
     * @param isSpeaking   是否喊话
     * @param isFullScreen 竖屏时是否播放底部菜单喊话按钮动画
     */
    private void changeIntercomView(boolean isSpeaking, boolean isFullScreen) {
        LogUtil.d("LivePlayerFragment", "changeIntercomView: " + isSpeaking);
        boolean currentYzwVersion = isTwoWayCallEnable();
        if (mIsPortrait) {
            if (isSpeaking) {
                if (isFullScreen) {
                    // Two-way mode uses the "2" animation assets. Each has a dark-mode variant.
                    if (currentYzwVersion) {
                        binding.lavBottomMenuIntercom.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_intercom2_pre_dark.json" : "preview_btn_intercom2_pre.json");
                    } else {
                        binding.lavBottomMenuIntercom.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_intercom_pre_dark.json" : "preview_btn_intercom_pre.json");
                    }
                    binding.ivBottomMenuIntercom.setVisibility(View.INVISIBLE);
                    binding.lavBottomMenuIntercom.setVisibility(View.VISIBLE);
                    binding.lavBottomMenuIntercom.playAnimation();
                    binding.ivBottomMenuIntercom.setSelected(true);
                } else {
                    binding.ivBottomMenuIntercom.setSelected(true);
                }
                binding.tvSpeaking.setText(currentYzwVersion ? R.string.preview_during_the_call : R.string.str_speaking);
                // Fades in only when it changes visibility, so repeated calls do not replay the
                // animation.
                if (binding.tvSpeaking.getVisibility() != View.VISIBLE) {
                    binding.tvSpeaking.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_alpha_in));
                    binding.tvSpeaking.setVisibility(View.VISIBLE);
                }
            } else {
                if (isFullScreen) {
                    // When a two-way call ends, the hang-up animation plays instead of going back
                    // to the static icon.
                    if (currentYzwVersion) {
                        binding.lavBottomMenuIntercom.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_hangup2_pre_dark.json" : "preview_btn_hangup2_pre.json");
                        binding.ivBottomMenuIntercom.setVisibility(View.INVISIBLE);
                        binding.lavBottomMenuIntercom.setVisibility(View.VISIBLE);
                        binding.lavBottomMenuIntercom.playAnimation();
                        binding.ivBottomMenuIntercom.setSelected(false);
                    } else {
                        binding.lavBottomMenuIntercom.cancelAnimation();
                        binding.lavBottomMenuIntercom.setVisibility(View.GONE);
                        binding.ivBottomMenuIntercom.setSelected(false);
                        binding.ivBottomMenuIntercom.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.ivBottomMenuIntercom.setSelected(false);
                }
                if (binding.tvSpeaking.getVisibility() == View.VISIBLE) {
                    binding.tvSpeaking.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_alpha_out));
                    binding.tvSpeaking.setVisibility(View.INVISIBLE);
                }
            }
            binding.ibtIntercomFull.setSelected(isSpeaking);
            binding.tvSpeakingFull.setText(currentYzwVersion ? R.string.preview_during_the_call : R.string.str_speaking);
            binding.tvSpeakingFull.setVisibility(isSpeaking ? View.VISIBLE : View.INVISIBLE);
        } else {
            // In landscape the full-screen indicator is animated, and the portrait views get their
            // state without animation so they are right after rotating.
            binding.ibtIntercomFull.setSelected(isSpeaking);
            if (isSpeaking) {
                binding.tvSpeakingFull.setText(currentYzwVersion ? R.string.preview_during_the_call : R.string.str_speaking);
                if (binding.tvSpeakingFull.getVisibility() != View.VISIBLE) {
                    binding.tvSpeakingFull.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_alpha_in));
                    binding.tvSpeakingFull.setVisibility(View.VISIBLE);
                }
            } else {
                if (binding.tvSpeakingFull.getVisibility() == View.VISIBLE) {
                    binding.tvSpeakingFull.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.anim_alpha_out));
                    binding.tvSpeakingFull.setVisibility(View.INVISIBLE);
                }
            }
            binding.ivBottomMenuIntercom.setSelected(isSpeaking);
            binding.tvSpeaking.setText(currentYzwVersion ? R.string.preview_during_the_call : R.string.str_speaking);
        }
        // mLavSpeakingList needs an entry for every window index. The sound-wave view shows only
        // for one-way speaking.
        mLavSpeakingList.get(mSelectedWindowIndex).setVisibility(isSpeaking && !currentYzwVersion ? View.VISIBLE : View.GONE);
        // Other controls are disabled while speaking and enabled again when it stops.
        changeViewEnableWhenSpeaking(!isSpeaking);
    }

    /**
     * 喊话音浪view位置随着窗口状态改变
     *
     * @param selectedWindowIndex the selected window index
     * @param isSplitScreen       是否分屏
     */
    private void changeSpeakingViewLocationVisible(int selectedWindowIndex, boolean isSplitScreen) {
        LogUtil.d("LivePlayerFragment", "changeSpeakingViewLocationVisible: " + selectedWindowIndex + " " + isSplitScreen);
        for (int i = 0; i < mLavSpeakingList.size(); i++) {
            int finalI = i;
            // Only the selected window's wave view is repositioned. All the others are hidden.
            if (i == selectedWindowIndex) {
                ConstraintLayout.LayoutParams clLp = (ConstraintLayout.LayoutParams) mLavSpeakingList.get(i).getLayoutParams();
                if (isSplitScreen) {
                    // Quadrants 0 to 3 are top-left, top-right, bottom-left and bottom-right,
                    // bounded by the two guidelines. Any other index keeps its current
                    // constraints.
                    switch (i) {
                        case 0:
                            clLp.startToStart = R.id.cl_preview_window_speaking_root;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 1:
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLp.endToEnd = R.id.cl_preview_window_speaking_root;
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 2:
                            clLp.startToStart = R.id.cl_preview_window_speaking_root;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            clLp.bottomToBottom = R.id.cl_preview_window_speaking_root;
                            break;
                        case 3:
                            clLp.startToStart = R.id.gl_video_vertical_multi;
                            clLp.endToEnd = R.id.cl_preview_window_speaking_root;
                            clLp.bottomToBottom = R.id.cl_preview_window_speaking_root;
                            break;
                    }
                } else {
                    clLp.startToStart = R.id.cl_preview_window_speaking_root;
                    clLp.endToEnd = R.id.cl_preview_window_speaking_root;
                    clLp.bottomToBottom = R.id.cl_preview_window_speaking_root;
                }
                // The mutated params are applied in a posted task so the layout update runs
                // through the handler.
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("LivePlayerFragment", "changeAlarmingViewLocationVisible: runOnUiThread() " + finalI);
                        mLavSpeakingList.get(finalI).setLayoutParams(clLp);
                    }
                });
            } else {
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("LivePlayerFragment", "changeAlarmingViewLocationVisible: runOnUiThread() " + finalI);
                        mLavSpeakingList.get(finalI).setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
