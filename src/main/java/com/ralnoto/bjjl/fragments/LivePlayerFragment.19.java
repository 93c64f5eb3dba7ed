package com.ralnoto.bjjl.fragments;

import android.animation.Animator;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.MultiDeviceStatusViewInfo;
import com.ralnoto.bjjl.ui.PreviewPtzCtrlFullDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    private PreviewPtzCtrlFullDialog mPreviewPtzCtrlFullDialog;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;

    //设备信息的列表
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private List<MultiDeviceStatusViewInfo> mDeviceStatusViewList;
    private int mDevicePosition;
    private int mSelectedWindowIndex;
    private boolean mIsMultiMode, mIsLanPassMode, mIsAllViewEnable, mIsPortrait;

    private void doOnClickPasswordError(int channel) {
        // The window's device position can fall outside the list; then the checks below are
        // skipped and the plain password dialog opens with device ID 0.
        int newPosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, channel);
        int deviceID = 0;
        if (newPosition >= 0 && newPosition < mDeviceInfoList.size()) {
            MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(newPosition);
            if (multiDeviceInfo != null) {
                DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = multiDeviceInfo.getDeviceInfo();
                if (deviceInfoWithAlarmMessage != null) {
                    deviceID = deviceInfoWithAlarmMessage.getnDevID();
                    // A shared device gets its own error dialog and never the password input, even
                    // in LAN pass mode.
                    if (deviceInfoWithAlarmMessage.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                        showShareDevicePasswordErrorDialog();
                        return;
                    } else if (mIsLanPassMode && deviceInfoWithAlarmMessage.isLanPassMode()) {
                        showInputLanPassDialog(channel, deviceID);
                        return;
                    }
                }
            }
        }
        showInputPasswordDialog(channel, deviceID);
    }

    private void initBottomMenu() {
        // 截屏
        binding.lavBottomMenuScreenshot.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_screenshot_pre_dark.json" : "preview_btn_screenshot_pre.json");
        binding.lavBottomMenuScreenshot.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener can fire when binding is null; nothing is left to restore then.
                if (binding == null) {
                    return;
                }
                binding.ivBottomMenuScreenshot.setVisibility(View.VISIBLE);
                binding.lavBottomMenuScreenshot.setVisibility(View.GONE);
            }

            // Cancel restores the static icon too, so a cancelled animation never leaves the
            // Lottie view showing instead of the icon.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (binding == null) {
                    return;
                }
                binding.ivBottomMenuScreenshot.setVisibility(View.VISIBLE);
                binding.lavBottomMenuScreenshot.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 录像
        binding.lavBottomMenuRecord.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_record_pre_dark.json" : "preview_btn_record_pre.json");
        binding.lavBottomMenuRecord.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (binding == null) {
                    return;
                }
                binding.ivBottomMenuRecord.setVisibility(View.VISIBLE);
                binding.lavBottomMenuRecord.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (binding == null) {
                    return;
                }
                binding.ivBottomMenuRecord.setVisibility(View.VISIBLE);
                binding.lavBottomMenuRecord.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 对讲
        if (isTwoWayCallEnable()) {
            binding.ivBottomMenuIntercom.setImageResource(R.drawable.selector_preview_btn_intercom2);
            binding.lavBottomMenuIntercom.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_intercom2_pre_dark.json" : "preview_btn_intercom2_pre.json");
        } else {
            binding.ivBottomMenuIntercom.setImageResource(R.drawable.selector_preview_btn_intercom);
            binding.lavBottomMenuIntercom.setAnimation(BaseActivity.getDarkModeStatus(mActivity) ? "preview_btn_intercom_pre_dark.json" : "preview_btn_intercom_pre.json");
        }
        binding.lavBottomMenuIntercom.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (binding == null) {
                    return;
                }
                binding.ivBottomMenuIntercom.setVisibility(View.VISIBLE);
                binding.lavBottomMenuIntercom.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (binding == null) {
                    return;
                }
                binding.ivBottomMenuIntercom.setVisibility(View.VISIBLE);
                binding.lavBottomMenuIntercom.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 竖屏时显示YT综合控制键
     */
    private void showPortraitBottomStationaryBtn(boolean isShow) {
        binding.clBottomMenuYt.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The speaking guideline moves from 0.375 to 0.5 of the layout when the YT control is
        // shown, to make room for it.
        binding.glSpeaking.setGuidelinePercent(isShow ? 0.5f : 0.375f);
    }

    /**
     * 改变底部YT按钮的是否有效
     */
    private void changePortraitBottomYtBtnEnable(boolean enable) {
        LogUtil.d("LivePlayerFragment", "changePortraitBottomYtBtnEnable() called with: enable = [" + enable + "], callForm=" + LogUtil.getCallStackTraceInfo());
        binding.clBottomMenuYt.setEnabled(enable);
        binding.ivBottomMenuYt.setEnabled(enable);
        // The Lottie view is hidden instead of disabled, so no press animation plays on a disabled
        // button.
        binding.lavBottomMenuYt.setVisibility(enable ? View.VISIBLE : View.GONE);
        binding.tvBottomMenuYt.setEnabled(enable);
    }

    /**
     * 当前设备是否支持云台
     */
    private boolean isSupportPTZDevice() {
        // && binds tighter than ||: either the login handle's PTZ flag or an ability PTZ count
        // above 0 is enough.
        return mLoginHandle != null && mLoginHandle.isbPTZ() ||
                mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().getPtzCount() > 0;
    }

    /**
     * 当前设备是否支持多云台类型的云台
     */
    private boolean isSupportMultiBallPtzType() {
        // && binds tighter than ||: true when the login handle reports a three-ball splice with a
        // multi-ball PTZ type, or when the ability reports more than one PTZ.
        return mLoginHandle != null && isThreeBallDevice(mLoginHandle.getVideoSplicing()) &&
                com.ralnoto.sdk.tools.GlobalDefines.isSupportMultiBallPtzType(mLoginHandle.getPtzType()) ||
                mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().getPtzCount() > 1;
    }

    /**
     * 根据当前的通道号得到相关的云台类型
     *
     * @param ctrlChn 当前控制云台的通道号
     * @return 云台类型，0 表示不支持云台
     */
    private int getPtzTypeByChannel(int ctrlChn) {
        int ptzType = 0;
        // Four-eye IoT splicing and three-zoom four-scenes devices report PTZ type per channel in
        // a different numbering, so it is remapped here: 3 becomes 1, 2 becomes 3, 1 becomes 2,
        // and any other value stays 0 (no PTZ).
        if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && (Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mDeviceInfo.getDevAbility().getVsPos()) || GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo))) {
            int ptzTpe = mDeviceInfo.getDevAbility().getPtzType(ctrlChn);
            if (ptzTpe == 3) {
                ptzType = 1;
            } else if (ptzTpe == 2) {
                ptzType = 3;
            } else if (ptzTpe == 1) {
                ptzType = 2;
            }
        } else {
            // Without a login handle the SDK is asked with device PTZ type 0.
            int devPtzType = mLoginHandle != null ? mLoginHandle.getPtzType() : 0;
            LogUtil.d("LivePlayerFragment", "getPtzTypeByChannel: ptzType=" + devPtzType);
            ptzType = com.ralnoto.sdk.tools.GlobalDefines.getPtzTypeByChannel(devPtzType, ctrlChn);

        }
        return ptzType;
    }

    /**
     * 根据云台类型更改云台相关按钮的可用状态
     */
    private void changePtzBtnEnableByType(boolean isEnable) {
        if (isEnable) {
            int ctrlChn = getControlChannel();
            boolean isPtzEnable = getPtzTypeByChannel(ctrlChn) != 0;
            changePortraitBottomYtBtnEnable(isPtzEnable);
            binding.ibtYtFull.setEnabled(isPtzEnable);
            // Only in landscape is the open full-screen PTZ dialog moved to the new channel, or
            // closed when that channel has no PTZ.
            if (mPreviewPtzCtrlFullDialog != null && !mIsPortrait) {
                if (isPtzEnable) {
                    mPreviewPtzCtrlFullDialog.setPtzChannel(ctrlChn);
                } else {
                    if (mPreviewPtzCtrlFullDialog.isShowing()) {
                        mPreviewPtzCtrlFullDialog.dismiss();
                    }
                }
            }
        } else {
            // The disable path leaves the full-screen PTZ dialog as it is.
            changePortraitBottomYtBtnEnable(false);
            binding.ibtYtFull.setEnabled(false);
        }
    }

    /**
     * 根据云台类型更改相关按钮的显隐状态
     */
    private void changePtzBtnVisibleEnableByType(boolean isShow) {
        LogUtil.d("LivePlayerFragment", "changePtzBtnVisibleEnableByType() called with: yttest enable = [" + isShow + "]");
        if (isShow) {
            int ctrlChn = getControlChannel();
            boolean isPtzEnable = getPtzTypeByChannel(ctrlChn) != 0;
            LogUtil.d("LivePlayerFragment", "changePtzBtnVisibleEnableByType: enable=" + isPtzEnable + ", chn=" + ctrlChn);
            changePortraitBottomYtBtnEnable(isPtzEnable);
            binding.ibtYtFull.setEnabled(isPtzEnable);
            binding.ibtYtFull.setVisibility(isPtzEnable ? View.VISIBLE : View.GONE);
            // Same dialog handling as in changePtzBtnEnableByType: moved to the new channel or
            // closed, landscape only.
            if (mPreviewPtzCtrlFullDialog != null && !mIsPortrait) {
                if (isPtzEnable) {
                    mPreviewPtzCtrlFullDialog.setPtzChannel(ctrlChn);
                } else {
                    if (mPreviewPtzCtrlFullDialog.isShowing()) {
                        mPreviewPtzCtrlFullDialog.dismiss();
                    }
                }
            }
        } else {
            // Hidden also means disabled, so the button stays inert if shown again without passing
            // through the enabled path.
            changePortraitBottomYtBtnEnable(false);
            binding.ibtYtFull.setEnabled(false);
            binding.ibtYtFull.setVisibility(View.GONE);
        }
    }

    /**
     * 根据云台类型改变预置点按钮的可用状态
     */
    private void changeMoreFuncListPtzBtnEnable(boolean isEnable) {
        if (mMoreFuncAdapter == null) {
            return;
        }
        // Preset state only changes for multi-ball PTZ devices; for others the adapter keeps what
        // it had.
        if (isSupportMultiBallPtzType()) {
            // Presets are enabled only when the control channel has a PTZ type and
            // mIsAllViewEnable is set.
            boolean isPtzEnable = (getPtzTypeByChannel(getControlChannel()) != 0) && mIsAllViewEnable;
            mMoreFuncAdapter.changeViewEnable(PreviewMoreFunctionAdapter.VIEW_TYPE.PRESET, isPtzEnable, isEnable);
        }
    }

    /**
     * 根据设备能力改变预置点按钮的显隐状态
     */
    private void changeMoreFuncListPresetBtnVisible() {
        if (mMoreFuncAdapter == null) {
            return;
        }

        if (mDeviceInfo == null || mDeviceInfo.getDevAbility() == null) {
            return;
        }

        // Preset count is read for the current control channel, so switching channels can add or
        // remove the preset entry.
        if (mDeviceInfo.getDevAbility().getPresetCount(getControlChannel()) > 0) {
            // The whole more-function list is rebuilt only when the preset entry is missing, to
            // avoid rebuilding it on every call.
            if (!mMoreFuncAdapter.isViewExist(PreviewMoreFunctionAdapter.VIEW_TYPE.PRESET)) {
                initMoreFuncDataList(mDeviceInfo, mLoginHandle);
                mMoreFuncAdapter.notifyDataSetChanged();
            }
        } else {
            mMoreFuncAdapter.removeView(PreviewMoreFunctionAdapter.VIEW_TYPE.PRESET, true);
        }
    }

    /**
     * 是否正在加载
     */
    private boolean isLoadingVisibility() {
        // An index outside the status view list counts as not loading.
        boolean isLoading = false;
        if (mDeviceStatusViewList != null &&
                mSelectedWindowIndex >= 0 && mSelectedWindowIndex < mDeviceStatusViewList.size()) {
            ConstraintLayout clRoot = mDeviceStatusViewList.get(mSelectedWindowIndex).getClRoot();
            LottieAnimationView lavLoading = mDeviceStatusViewList.get(mSelectedWindowIndex).getLavLoading();
            if (clRoot != null && lavLoading != null) {
                // In multi mode the loading animation itself is checked; in single mode the status
                // overlay's root visibility decides.
                isLoading = mIsMultiMode ? lavLoading.getVisibility() == View.VISIBLE : clRoot.getVisibility() == View.VISIBLE;
            }
        }
        return isLoading;
    }

}
