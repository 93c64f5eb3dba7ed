package com.ralnoto.bjjl.fragments;

import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.FocusZoomAdapter;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.ui.PreviewZoomRouletteFullDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private static final String TAG = "LivePlayerFragment";
    private static final int MAX_WINDOW_COUNT = 4;

    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private MediaPlayerActivity mActivity;

    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;
    private LayoutPreviewYtBinding mLayoutYtBinding;

    private int mCurrentPage;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private HSMultiPlayer mMultiPlayer;

    private final List<PreviewMoreFunctionAdapter.ItemInfo> mMoreFuncDataList;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;

    private FocusZoomAdapter mFocusZoomAdapter;

    private boolean mIsLanPassMode;
    private boolean mIsConnectedAP;
    private boolean mIsMultiMode;
    private boolean mIsPortrait = false;
    private boolean mIsRecording;
    private boolean mIsIntercom;

    private int mSelectedWindowIndex;
    private int mCameraMode;
    private boolean mIsViewEnable;
    private boolean mIsAllViewEnable;
    private PreviewZoomRouletteFullDialog mPreviewZoomRouletteFullDialog;
    private boolean mIsEnableRvFocusZoomScroll;
    private List<TextView> mTvTimeOsdList;
    private List<TextView> mTv4GFlowList;

    /**
     * Type codes: 0 all, 1 play, 2 multi-window, 3 lens change, 4 private mode. Play-type calls
     * leave the play buttons themselves alone, and only types 0, 1 and 4 reach the large block
     * below.
     */
    private void changeViewEnable(boolean enable, int type) {
        LogUtil.d(TAG, "changeViewEnable() called with: enable = [" + enable + "], type = [" + type + "]");
        boolean isTypeAll = type == 0;
        boolean isTypePlay = type == 1;
        boolean isTypeMulti = type == 2;
        boolean isTypeChangeLens = type == 3;
        boolean isTypePrivateMode = type == 4;

        // When this global flag is set, nothing is touched, not even mIsViewEnable, so the views
        // keep whatever state they already had.
        if (GlobalConfiguration.sIsCanClickOtherFunctionWhenLiveNotRender) {
            return;
        }

        if (mActivity.isLiveTabSelected() && binding != null) {
            // && binds tighter than ||, so an enable request is forced off only for a multi-window
            // change during intercom or a lens change during recording.
            if (enable && (isTypeMulti && mIsIntercom || isTypeChangeLens && mIsRecording)) {
                enable = false;
            }
            // Every later branch reads this adjusted value, never the enable argument.
            mIsViewEnable = enable;

            LogUtil.d(TAG, "changeViewEnable: loginHandle=" + mLoginHandle + "\ndeviceInfo=" + mDeviceInfo);
            IoTDevPermission permission = null;
            IoTDevAbility ability = null;
            if (mLoginHandle != null && mLoginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                    && mDeviceInfo != null) {
                permission = new IoTDevPermission(mDeviceInfo.getPermission());
                ability = mDeviceInfo.getDevAbility();
            }
            // Without permission or ability data (old platform or no device info), the feature
            // counts as allowed.
            boolean permissionIntercom = permission == null || permission.isHasIntercomMonitoring();
            boolean supportAudio = ability == null || ability.isSupportAudio();

            //播放
            if (!isTypePlay) {
                binding.ibtPlay.setEnabled(mIsViewEnable);
                binding.ibtPlayFull.setEnabled(mIsViewEnable);
            }
            //设备视频通话、云台语音权益
            if (permissionIntercom && supportAudio) {
                binding.ibtVoice.setEnabled(mIsViewEnable);
                binding.ibtVoiceFull.setEnabled(mIsViewEnable);
            } else {
                binding.ibtVoice.setEnabled(false);
                binding.ibtVoiceFull.setEnabled(false);
            }
            //码流
            if (mIsViewEnable && !GlobalDefines.isPanoramicDevice(mLoginHandle)) {
                binding.tvStream.setEnabled(true);
                binding.tvStreamFull.setEnabled(true);
                binding.llStreamFull.setEnabled(true);
            } else {
                binding.tvStream.setEnabled(false);
                binding.tvStreamFull.setEnabled(false);
                binding.llStreamFull.setEnabled(false);
            }
            //多窗口
            if ((isTypeMulti || isTypeChangeLens) && (!mIsLanPassMode || !mIsConnectedAP)) {
                if (isMultiCamPlayMode()) {
                    binding.ibtChangeMulti.setEnabled(false);
                } else {
                    binding.ibtChangeMulti.setEnabled(mIsViewEnable);
                }
                binding.tvChangeMultiFull.setEnabled(mIsViewEnable);
            }
            //多窗口上一页下一页
            if (isTypeMulti || isTypeChangeLens) {
                if (mIsViewEnable) {
                    // On enable, the page buttons are recomputed from the current page instead of
                    // all being switched on, so the first and last pages keep their limits.
                    changePageText(mCurrentPage, getTotalPage(mIsMultiMode));
                } else {
                    binding.ibtPrePage.setEnabled(false);
                    binding.ibtPrePageFull.setEnabled(false);
                    binding.ibtNextPage.setEnabled(false);
                    binding.ibtNextPageFull.setEnabled(false);
                }
                binding.tvPageFull.setEnabled(mIsViewEnable);
            }
            //其它
            if (isTypeAll || isTypePlay || isTypePrivateMode) {
                mIsAllViewEnable = mIsViewEnable;
                binding.tlYtLayoutTitle.setDisableAllTab(!mIsViewEnable);
                // The precedence is (handle present && four-eye splicing) || three-zoom four-scene
                // device; the second test runs even when mLoginHandle is null.
                if (mLoginHandle != null && Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(mLoginHandle.getVideoSplicing()) || GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo)) {
                    changePtzBtnVisibleEnableByType(mIsViewEnable);
                } else if (isSupportMultiBallPtzType()) {
                    changePtzBtnEnableByType(mIsViewEnable);
                } else {
                    changePortraitBottomYtBtnEnable(mIsViewEnable);
                    binding.ibtYtFull.setEnabled(mIsViewEnable);
                }
                mLayoutYtBinding.btnYtUpAll.setEnabled(mIsViewEnable);
                mLayoutYtBinding.btnYtDownAll.setEnabled(mIsViewEnable);
                mLayoutYtBinding.btnYtLeftAll.setEnabled(mIsViewEnable);
                mLayoutYtBinding.btnYtRightAll.setEnabled(mIsViewEnable);
                mLayoutYtBinding.ivYtAllBg.setImageResource(mIsViewEnable ? R.drawable.preview_btn_yt_nor_600 : R.drawable.preview_btn_yt_dis_600);

                mLayoutYtBinding.ibtYtUp.setEnabled(mIsViewEnable);
                mLayoutYtBinding.ibtYtDown.setEnabled(mIsViewEnable);
                mLayoutYtBinding.ibtYtLeft.setEnabled(mIsViewEnable);
                mLayoutYtBinding.ibtYtRight.setEnabled(mIsViewEnable);

                binding.clBottomMenuScreenshot.setEnabled(mIsViewEnable);
                binding.ivBottomMenuScreenshot.setEnabled(mIsViewEnable);
                binding.tvBottomMenuScreenshot.setEnabled(mIsViewEnable);
                binding.ibtScreenshotFull.setEnabled(mIsViewEnable);
                binding.clBottomMenuRecord.setEnabled(mIsViewEnable);
                binding.ivBottomMenuRecord.setEnabled(mIsViewEnable);
                binding.tvBottomMenuRecord.setEnabled(mIsViewEnable);
                binding.ibtRecordingFull.setEnabled(mIsViewEnable);
                // Intercom depends only on permission, not on audio support, unlike the voice
                // buttons above.
                if (!permissionIntercom) {
                    binding.clBottomMenuIntercom.setEnabled(false);
                    binding.ivBottomMenuIntercom.setEnabled(false);
                    binding.tvBottomMenuIntercom.setEnabled(false);
                    binding.ibtIntercomFull.setEnabled(false);
                } else {
                    binding.clBottomMenuIntercom.setEnabled(mIsViewEnable);
                    binding.ivBottomMenuIntercom.setEnabled(mIsViewEnable);
                    binding.tvBottomMenuIntercom.setEnabled(mIsViewEnable);
                    binding.ibtIntercomFull.setEnabled(mIsViewEnable);
                }
                binding.ivVideoCall.setEnabled(mIsViewEnable);
                binding.ibtTouchAlarmFull.setEnabled(mIsViewEnable);

                binding.ibtLightControlFull.setEnabled(mIsViewEnable);
                binding.ibtFocusSwitchFull.setEnabled(mIsViewEnable);

                // Items are changed in place, so the adapter must be notified afterwards.
                for (int i = 0; i < mMoreFuncDataList.size(); i++) {
                    PreviewMoreFunctionAdapter.ItemInfo itemInfo = mMoreFuncDataList.get(i);
                    switch (itemInfo.getViewType()) {
                        // While recording the selected window on the high stream, the display mode
                        // stays disabled even on enable.
                        case FOUR_EYE_DISPLAY_MODE:
                            if (mIsRecording && mMultiPlayer != null && mMultiPlayer.isHeightStream(mSelectedWindowIndex)) {
                                itemInfo.setEnable(false);
                            } else {
                                itemInfo.setEnable(mIsViewEnable);
                            }
                            break;
                        case PRIVATE_MODE:
                            // A private-mode disable leaves this item as it was, so private mode
                            // can still be switched back.
                            if (!isTypePrivateMode || mIsViewEnable) {
                                itemInfo.setEnable(mIsViewEnable);
                            }
                            break;
                        // Doorbell items are never changed here.
                        case DOORBELL:
                            break;
                        default:
                            itemInfo.setEnable(mIsViewEnable);
                            break;
                    }
                }
                if (mMoreFuncAdapter != null) {
                    mMoreFuncAdapter.notifyDataSetChanged();
                }

                mLayoutLensCtrlBinding.ibtZoomMultipleAdd.setEnabled(mIsViewEnable);
                mLayoutLensCtrlBinding.ibtZoomMultipleReduce.setEnabled(mIsViewEnable);
                mLayoutLensCtrlBinding.tvZoomMultiple.setEnabled(mIsViewEnable);
                mLayoutLensCtrlBinding.llZoomMultiple.setEnabled(mIsViewEnable);


                mLayoutLensCtrlBinding.ibtZoomAdd.setEnabled(mIsViewEnable);
                mLayoutLensCtrlBinding.ibtZoomReduce.setEnabled(mIsViewEnable);
                mLayoutLensCtrlBinding.tvZoom.setEnabled(mIsViewEnable);
                mLayoutLensCtrlBinding.llZoom.setEnabled(mIsViewEnable);
                binding.ibtZoomFull.setEnabled(mIsViewEnable);

                mIsEnableRvFocusZoomScroll = mIsViewEnable;
                if (mFocusZoomAdapter != null) {
                    mFocusZoomAdapter.setClickEnable(mIsViewEnable);
                }
                mLayoutYtBinding.rvFocusZoom.setAlpha(mIsViewEnable ? 1F : 0.5F);
                mLayoutLensCtrlBinding.rvFocusZoom.setAlpha(mIsViewEnable ? 1F : 0.5F);

                binding.llFullDoubleZoom.setEnabled(mIsViewEnable);
                binding.llFullDoubleZoom.setAlpha(!mIsViewEnable ? 0.5F : 1F);
                // An open zoom roulette would otherwise stay usable after the controls are
                // disabled.
                if (!mIsViewEnable && mPreviewZoomRouletteFullDialog != null) {
                    mPreviewZoomRouletteFullDialog.dismiss();
                }
                //画面切换
                binding.ibtSwitchFull.setEnabled(mIsViewEnable);
                // The same high-stream recording lock as the four-eye display mode item.
                if (isRealFourCamPlayMode()) {
                    if (mIsRecording && mMultiPlayer != null && mMultiPlayer.isHeightStream(mSelectedWindowIndex)) {
                        binding.ibtPictureCtrlFull.setEnabled(false);
                    } else {
                        binding.ibtPictureCtrlFull.setEnabled(mIsViewEnable);
                    }
                } else {
                    //画面调节
                    binding.ibtPictureCtrlFull.setEnabled(mIsViewEnable);
                }
                //更多
                if (mIsViewEnable) {
                    // On enable, supportMoreFull() decides the state of the more button instead of
                    // enabling it directly.
                    supportMoreFull();
                } else {
                    binding.ibtMoreFull.setEnabled(false);
                }
                binding.linkageTouchView.setEnabled(mIsViewEnable);

            }

        }
    }

    /**
     * Maps a global index to its slot in a page of MAX_WINDOW_COUNT, e.g. 5 -> 1. A negative input
     * gives a negative result.
     */
    private int getWindowIndex(int model) {
        LogUtil.d(TAG, "getWindowIndex: " + model);
        return model % MAX_WINDOW_COUNT;
    }

    /**
     * Index is 0-based and the page is 1-based. In multi mode this is ceil((index + 1) / 4): index
     * 3 -> 1, index 4 -> 2. In single mode each device is its own page.
     */
    private int getCurrentPage(boolean isMulti, int index) {
        LogUtil.d(TAG, "getCurrentPage: " + isMulti + " " + index);
        if (isMulti) {
            if ((index + 1) % MAX_WINDOW_COUNT > 0) {
                return ((index + 1) / MAX_WINDOW_COUNT) + 1;
            } else {
                return (index + 1) / MAX_WINDOW_COUNT;
            }
        } else {
            return index + 1;
        }
    }

    /**
     * Null or empty lists give 0 pages. In multi mode this is ceil(size / 4): 8 devices -> 2, 9 ->
     * 3.
     */
    private int getTotalPage(boolean isMulti) {
        if (mDeviceInfoList == null) {
            return 0;
        }

        if (isMulti) {
            if (mDeviceInfoList.size() % MAX_WINDOW_COUNT > 0) {
                return (mDeviceInfoList.size() / MAX_WINDOW_COUNT) + 1;
            } else {
                return (mDeviceInfoList.size() / MAX_WINDOW_COUNT);
            }
        } else {
            return mDeviceInfoList.size();
        }
    }

    /**
     * lastPage is the current 1-based page. With 0/0 both arrows end up disabled, and negative
     * values change nothing.
     */
    private void changePageText(int lastPage, int totalPage) {
        LogUtil.d(TAG, "changePageText: " + lastPage + " " + totalPage);
        if (lastPage >= 0 && totalPage >= 0) {
            String pageText = lastPage + "/" + totalPage;
            binding.tvPageFull.setText(pageText);

            boolean isEnablePrePage = lastPage > 1;
            boolean isEnableNextPage = lastPage < totalPage;

            // The arrows stay untouched during intercom or in LAN pass mode with the AP connected.
            if ((!mIsLanPassMode || !mIsConnectedAP) && !mIsIntercom) {
                binding.ibtPrePage.setEnabled(isEnablePrePage);
                binding.ibtPrePageFull.setEnabled(isEnablePrePage);
            }
            if ((!mIsLanPassMode || !mIsConnectedAP) && !mIsIntercom) {
                binding.ibtNextPage.setEnabled(isEnableNextPage);
                binding.ibtNextPageFull.setEnabled(isEnableNextPage);
            }
        }
    }

    /**
     * Only the selected window's OSD is re-anchored. The other OSDs show in multi mode and hide in
     * single mode. The loop stops at the shorter of the two lists.
     */
    private void changeTimeOsdViewLocation(int windowIndex, boolean isMulti) {
        LogUtil.d(TAG, "changeTimeOsdViewLocation: " + windowIndex + " " + isMulti + "  camMode=" + mCameraMode);

        for (int i = 0; i < mTvTimeOsdList.size() && i < mTv4GFlowList.size(); i++) {
            if (i == windowIndex) {
                ConstraintLayout.LayoutParams osdLayoutParams = (ConstraintLayout.LayoutParams) mTvTimeOsdList.get(i).getLayoutParams();
                ConstraintLayout.LayoutParams flowLayoutParams = (ConstraintLayout.LayoutParams) mTv4GFlowList.get(i).getLayoutParams();
                int resID;
                int horizontalID;
                // Multi-mode quadrants: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
                // The guidelines split the root into the quadrants.
                if (isMulti) {
                    switch (i) {
                        case 0:
                            resID = R.id.cl_preview_window_right_top_root;
                            horizontalID = R.id.gl_video_vertical_multi;
                            break;
                        case 1:
                            resID = R.id.cl_preview_window_right_top_root;
                            horizontalID = R.id.cl_preview_window_right_top_root;
                            break;
                        case 2:
                            resID = R.id.gl_video_horizontal_multi;
                            horizontalID = R.id.gl_video_vertical_multi;
                            break;
                        case 3:
                            resID = R.id.gl_video_horizontal_multi;
                            horizontalID = R.id.cl_preview_window_right_top_root;
                            break;
                        default:
                            // Slots beyond 3 get -1, which the resID > 0 check uses to skip
                            // re-anchoring.
                            resID = -1;
                            horizontalID = -1;
                            break;
                    }
                } else {
                    resID = R.id.cl_preview_window_right_top_root;
                    horizontalID = R.id.cl_preview_window_right_top_root;
                }

                // The params objects are changed in place here, but they only take effect once
                // setLayoutParams runs in the posted task.
                if (resID > 0) {
                    osdLayoutParams.topToTop = resID;
                    osdLayoutParams.endToEnd = horizontalID;
                    flowLayoutParams.endToEnd = horizontalID;
                }

                // The loop variable cannot be captured by the anonymous class, so a copy is
                // needed.
                int finalI = i;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView tvTimeOsd = mTvTimeOsdList.get(finalI);
                        tvTimeOsd.setLayoutParams(osdLayoutParams);
                        // setTextSize(float) uses sp: 8 for quadrants and 12 for a single window.
                        tvTimeOsd.setTextSize(isMulti ? 8 : 12);
                        mTv4GFlowList.get(finalI).setLayoutParams(flowLayoutParams);
                        // In portrait three-cam mode, an OSD that has no text yet is hidden rather
                        // than shown empty.
                        if (tvTimeOsd.getText().toString().isEmpty() && isRealThreeCamPlayMode() && mIsPortrait) {
                            tvTimeOsd.setVisibility(View.GONE);
                        } else {
                            tvTimeOsd.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                int finalI1 = i;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvTimeOsdList.get(finalI1).setVisibility(isMulti ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }
    }

}
