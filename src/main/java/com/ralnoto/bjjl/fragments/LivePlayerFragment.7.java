package com.ralnoto.bjjl.fragments;
import android.view.View;
import android.widget.TextView;
import com.example.hyfisheyepano.HSOpenGLESDisplayLibrary;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private DeviceInfo mDeviceInfo;
    private List<TextView> mTv4GFlowList;
    private HSMultiPlayer mMultiPlayer;
    private boolean mIsMultiMode;
    private boolean mIsRecording;
    private final RealFourEyePlayContext mRealFourEyePlayContext;
    private int mSelectedWindowIndex;
    private int mDoubleChannelMainWindowChn;
    private boolean mIsPortrait;
    private Device4GCardInfo mDevice4GCardInfo;
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private final List<PreviewRecentRecordingsAdapter.ItemInfo> mRecentRecordItemInfoList;
    private boolean mIsCloudOneCent;
    private boolean mIsCloudPreRecord;
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;

    @Override
    protected void onClicked(View view) {
        LogUtil.d("LivePlayerFragment", "onClicked() called with: view = [" + view + "]");
        // Every handler below sits behind CanClickUtil.isCanClick(500); when it returns false the
        // click is dropped and no branch runs.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        // Each branch returns after handling, so a view id reaches at most one handler, and ids
        // paired with || are the portrait and full-screen versions of one control.
        int viewId = view.getId();
        if (viewId == R.id.ibt_play
                || viewId == R.id.ibt_play_full) {
            clickPlay(mSelectedWindowIndex);
            return;
        }
        if (viewId == R.id.ibt_voice
                || viewId == R.id.ibt_voice_full) {
            clickVoice();
            return;
        }
        if (viewId == R.id.tv_stream
                || viewId == R.id.ll_stream_full) {
            clickChangeStream(view);
            return;
        }
        if (viewId == R.id.ibt_change_multi
                || viewId == R.id.tv_change_multi_full) {
            clickChangeMulti();
            return;
        }
        //向前翻页
        if (viewId == R.id.ibt_pre_page
                || viewId == R.id.ibt_pre_page_full) {
            clickSwitchPage(true, mIsMultiMode);
            return;
        }
        //向后翻页
        if (viewId == R.id.ibt_next_page
                || viewId == R.id.ibt_next_page_full) {
            clickSwitchPage(false, mIsMultiMode);
            return;
        }
        if (viewId == R.id.ibt_full_screen) {
            binding.llSignalAndBatteryInfo.setVisibility(View.GONE);
            // mTv4GFlowList is indexed by mSelectedWindowIndex, so the list must hold an entry for
            // every selectable window or this throws.
            mTv4GFlowList.get(mSelectedWindowIndex).setVisibility(View.GONE);
            mActivity.toggleScreen();
            return;
        }
        if (viewId == R.id.tv_full_title) {
            // Leaving full screen through the title shows the signal and battery row again, while
            // entering full screen hides it; the 4G flow text is hidden both ways.
            binding.llSignalAndBatteryInfo.setVisibility(View.VISIBLE);
            mTv4GFlowList.get(mSelectedWindowIndex).setVisibility(View.GONE);
            mActivity.toggleScreen();
            return;
        }
        if (viewId == R.id.tv_fit_screen) {
            clickScaleON();
            return;
        }
        if (viewId == R.id.ibt_light_control_full) {
            clickLightCtrlFull();
            return;
        }
        if (viewId == R.id.ibt_yt_full) {
            clickPtzCtrlFull();
            return;
        }
        if (viewId == R.id.ibt_zoom_full) {
            clickZoomControlFull();
            return;
        }
        if (viewId == R.id.ibt_focus_switch_full) {
            clickFocusSwitch();
            return;
        }
        if (viewId == R.id.ibt_touch_alarm_full) {
            clickTouchAlarm(true, mSelectedWindowIndex);
            return;
        }
        if (viewId == R.id.ibt_switch_full) {
            // Four-cam and real-four-cam modes share the four-eye context; three-cam has its own;
            // any other mode falls back to the plain picture-in-picture switch.
            if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                mRealFourEyePlayContext.landscapeClickImageSwitchBtn(mDoubleChannelMainWindowChn);
            } else if (isRealThreeCamPlayMode()) {
                mRealThreeEyePlayContext.landscapeClickImageSwitchBtn(mDoubleChannelMainWindowChn);
            } else {
                clickSwitchPicInPicDisplay();
            }
            return;
        }
        if (viewId == R.id.ibt_screenshot_full) {
            clickScreenshot(false);
            return;
        }
        if (viewId == R.id.ibt_recording_full) {
            clickRecording(false);
            return;
        }
        if (viewId == R.id.ibt_picture_ctrl_full) {
            if (isRealFourCamPlayMode() || isFourCamPlayMode()) {
                // 录制高清码流时不切换画中画
                if (isRealFourCamPlayMode() && mIsRecording && mMultiPlayer != null &&
                        mMultiPlayer.isHeightStream(mSelectedWindowIndex)) {
                    return;
                }
                mRealFourEyePlayContext.landscapePicInPicEnableSwitch(mDoubleChannelMainWindowChn);
            } else if (isRealThreeCamPlayMode()) {
                mRealThreeEyePlayContext.landscapePicInPicEnableSwitch();
            } else {
                clickOpenOrClosePicInPic();
            }
            return;
        }
        if (viewId == R.id.ll_full_double_zoom) {
            clickZoomRouletteFull();
            return;
        }
        if (viewId == R.id.ibt_more_full) {
            clickMoreFuncFull();
            return;
        }
        if (viewId == R.id.tv_talk_about_it_later) {
            clickCloudServiceBindClose();
            return;
        }
        if (viewId == R.id.tv_bind_now) {
            // Without device info, 0 is passed as the device id here, unlike the promotion button
            // below.
            mActivity.bindCloudService(mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0);
            return;
        }
        if (viewId == R.id.ibt_cloud_service_promotion_close) {
            clickCloudServicePromotionClose();
            return;
        }
        if (viewId == R.id.tv_cloud_service_promotion_turn_on_now) {
            int did = mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0;
            // An id of 0 stands for no device, and the click does nothing then.
            if (did == 0) {
                return;
            }
            if (mIsCloudPreRecord) {
                mActivity.showLoadDialog(false, false, BaseActivity.getDarkModeStatus(mActivity),
                        getString(R.string.str_receiving), true, null);
                // 延时后再绑定云服务
                mBaseFragmentHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.bindCloudService(did);
                    }
                }, 500L);
            } else {
                // Not in pre-record mode, the pay link is requested with "penny" when
                // mIsCloudOneCent is set, otherwise "free".
                mActivity.startGetH5PayLinkPreview(did, mIsCloudOneCent ? "penny" : "free");
            }
            return;
        }
        if (viewId == R.id.cl_cloud_service_rec_one_day_fast) {
            // An empty or null list ignores the click; only the first item is handed over, with
            // mode 2 here and mode 3 for "see all".
            if (mRecentRecordItemInfoList != null && mRecentRecordItemInfoList.size() > 0) {
                clickReplay(2, mRecentRecordItemInfoList.get(0));
            }
            return;
        }
        if (viewId == R.id.tv_cloud_service_rec_recent_recordings_see_all) {
            if (mRecentRecordItemInfoList != null && mRecentRecordItemInfoList.size() > 0) {
                clickReplay(3, mRecentRecordItemInfoList.get(0));
            }
            return;
        }
        if (viewId == R.id.ibt_cloud_service_expired_close) {
            clickCloudServiceExpiredClose();
            return;
        }
        if (viewId == R.id.tv_cloud_service_expired_immediately_renewal
                || viewId == R.id.tv_cloud_service_promotion_turn_on_double_time) {
            mActivity.startGetH5PayLink();
            return;
        }
        if (viewId == R.id.iv_integral) {
            mActivity.goToIntegral(3);
            return;
        }
        if (viewId == R.id.iv_integral_close) {
            closeIntegralEntrance();
            return;
        }
        if (viewId == R.id.iv_integral_hide
                || viewId == R.id.iv_integral_hide_oversea) {
            showOrHideIntegralEntrance(true);
            return;
        }
        if (viewId == R.id.iv_video_call) {
            clickVideoCall();
            return;
        }
        if (viewId == R.id.cl_bottom_menu_yt
                || viewId == R.id.iv_yt_layout_pull_down) {
            clickYt();
            return;
        }
        if (viewId == R.id.cl_bottom_menu_screenshot) {
            clickScreenshot(true);
            return;
        }
        if (viewId == R.id.cl_bottom_menu_record) {
            clickRecording(true);
            return;
        }
        if (viewId == R.id.cl_bottom_menu_more
                || viewId == R.id.iv_more_layout_pull_down) {
            clickMoreFunc();
            return;
        }
        if (viewId == R.id.iv_unfold_zoom_roulette_view) {
            clickZoomRouletteUnfold();
            return;
        }
        if (viewId == R.id.tv_preset_delete) {
            clickDeletePreset();
            return;
        }
        if (viewId == R.id.tv_preset_edit) {
            clickEditPreset();
            return;
        }
        if (viewId == R.id.tv_yt_channel_left
               ||  viewId == R.id.tv_yzw_channel_left) {
            // 0 selects the left channel and 1 the right, for both the yt and yzw layouts.
            changePTZSelectChannel(0);
            return;
        }
        if (viewId == R.id.tv_yt_channel_right
                || viewId == R.id.tv_yzw_channel_right) {
            changePTZSelectChannel(1);
            return;
        }
        if (viewId == R.id.ll_convenient_func_4g_recharge) {
            goTo4GRecharge(mDevice4GCardInfo);
            return;
        }
        if (viewId == R.id.ll_convenient_func_video_playback) {
            clickReplay(1, null);
            return;
        }
        if (viewId == R.id.view_yt_bg_click) {
            // Tapping the background only acts while the yt layout is visible.
            if (binding.clYtLayout.getVisibility() == View.VISIBLE) {
                setYtLayoutVisibility(false, true);

                // The layout is already hidden at this point; with no device info the closed state
                // is just not remembered.
                if (mDeviceInfo == null) {
                    return ;
                }
                //记住打开关闭状态
                SPUtil.setPreviewShowYT(mActivity, mDeviceInfo.getnDevID(), false);
            }
            return;
        }
        if (viewId == R.id.iv_screen_enlargement) {
            // Works only in portrait with a main channel chosen; a negative channel means none.
            if (mIsPortrait && mDoubleChannelMainWindowChn >= 0) {
                // The current full-screen flag is read once and inverted, and the display, the
                // four-eye context and the button's selected state all get the same value so they
                // stay in step.
                boolean orientation = HSOpenGLESDisplayLibrary.isFullScreen();
                HSOpenGLESDisplayLibrary.SetFullScreen(!orientation, mDoubleChannelMainWindowChn);
                mRealFourEyePlayContext.parsePortraitState(!orientation, mDoubleChannelMainWindowChn);
                mLayoutYtBinding.ivScreenEnlargement.setSelected(!orientation);
            }
            return;
        }
        if (viewId == R.id.ll_convenient_func_housekeeping_assistant) {
            clickHousekeepingAssistant();
            return;
        }
        if (viewId == R.id.ll_convenient_func_more_settings) {
            // 0 selects the first page of remote settings.
            gotoRemoteSetting(0);
            return;
        }
        if (viewId == R.id.ll_convenient_func_integral_center) {
            mActivity.goToIntegral(3);
            return;
        }
    }

}
