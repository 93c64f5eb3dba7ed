package com.ralnoto.bjjl.fragments;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.MultiDeviceStatusViewInfo;
import com.ralnoto.bjjl.entities.View4gLockCardViewInfo;
import com.ralnoto.bjjl.ui.DeviceUpdatePromptDialog;
import com.ralnoto.bjjl.ui.FlowNotEnoughDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Live preview screen for one or more devices, with up to four cells laid out as quadrants. It
 * also handles the 4G card masks, status views, play buttons and the 4G recharge dialogs.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;

    private boolean mIsRecording;

    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog;
    private List<View4gLockCardViewInfo> mView4gLockCardList;
    private FlowNotEnoughDialog mFlowNotEnoughDialog;

    private DeviceUpdatePromptDialog mDeviceUpdatePromptDialog;

    private List<MultiDeviceStatusViewInfo> mDeviceStatusViewList;
    private List<ImageButton> mIbtPlayList;


    private HSMultiPlayer mMultiPlayer;


    private void showRecharge4GDataPlanTipsDialog(DeviceInfo deviceInfo, Device4GCardInfo device4GCardInfo) {
        if (deviceInfo == null) {
            return;
        }
        // Without first data there is nothing to recharge against, so no dialog is shown.
        if (device4GCardInfo == null || device4GCardInfo.getFirstData() == null) {
            return;
        }
        LogUtil.d("LivePlayerFragment", "showRecharge4GDataPlanTipsDialog");
        if (mRecharge4GDataPlanTipsDialog == null) {
            mRecharge4GDataPlanTipsDialog = new Recharge4GDataPlanTipsDialog(mActivity);
        }
        // The listener is replaced on every call, even when the dialog is already showing. The
        // recharge button then always uses the latest card info passed in.
        mRecharge4GDataPlanTipsDialog.setOnBtnClickListener(new Recharge4GDataPlanTipsDialog.OnBtnClickListener() {
            @Override
            public void onClickUnderstand(Recharge4GDataPlanTipsDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onClick4GRecharge(Recharge4GDataPlanTipsDialog dialog) {
                goTo4GRecharge(device4GCardInfo);
                dialog.dismiss();
            }
        });
        // If this dialog or the flow-not-enough dialog is already up, the method returns before
        // the timestamp is written. A skipped call therefore does not use up the day's showing.
        if (mRecharge4GDataPlanTipsDialog.isShowing()) {
            return;
        }
        if (mFlowNotEnoughDialog != null && mFlowNotEnoughDialog.isShowing()) {
            return;
        }
        // The update prompt gives way to this dialog. A showing flow-not-enough dialog, by
        // contrast, blocks it.
        if (mDeviceUpdatePromptDialog != null && mDeviceUpdatePromptDialog.isShowing()) {
            mDeviceUpdatePromptDialog.dismiss();
        }
        final SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(mActivity);
        // The timestamp is stored per device id, so each device has its own once-a-day or
        // once-ever limit.
        final String showRecharge4gDataPlanDialogTimeKey = "SP_KEY_SHOW_RECHARGE_4G_DATA_PLAN_DIALOG_TIME_" + deviceInfo.getnDevID();
        long lastShowTime = sharedPreferences.getLong(showRecharge4gDataPlanDialogTimeKey, 0);
        // Days are whole days since the epoch in UTC, so the daily limit resets at midnight UTC,
        // not local midnight. For example, 1,700,000,000,000 ms divided by 86,400,000 gives day
        // 19675.
        long lastShowDay = TimeUnit.MILLISECONDS.toDays(lastShowTime);
        long nowTime = System.currentTimeMillis();
        long nowDay = TimeUnit.MILLISECONDS.toDays(nowTime);
        // Only the online status 100 gets a repeat once a day. Every other status shows the dialog
        // at most once per device, ever.
        if (deviceInfo.getnOnLineStat() == 100) {
            // At most once a day
            if (lastShowTime == 0 || nowDay != lastShowDay) {
                mRecharge4GDataPlanTipsDialog.show();
                // The time is saved only after the dialog is actually shown.
                sharedPreferences.edit().putLong(showRecharge4gDataPlanDialogTimeKey, System.currentTimeMillis()).apply();
            }
        } else {
            // Only if never shown before
            if (lastShowTime == 0) {
                mRecharge4GDataPlanTipsDialog.show();
                sharedPreferences.edit().putLong(showRecharge4gDataPlanDialogTimeKey, System.currentTimeMillis()).apply();
            }
        }
    }

    /**
     * Shorthand where the operate tip follows the mask.
     */
    private void show4gCardShade(final int index, final boolean isShow) {
        show4gCardShade(index, isShow, isShow);
    }

    /**
     * Shows or hides the 4G mask for one cell. The operate tip is visible only when both flags are
     * true, and isShow false hides both.
     */
    private void show4gCardShade(final int index, final boolean isShow, final boolean isShowOperate) {
        LogUtil.d("LivePlayerFragment", "show4gCardShade() called with: index = [" + index + "], isShow = [" + isShow + "], isShowOperate = [" + isShowOperate + "]");
        // An index outside the list, or a null list, is ignored without error.
        if (mView4gLockCardList == null || index < 0 || index > mView4gLockCardList.size() - 1) {
            return;
        }
        // The views are resolved now, but their visibility is changed later in the runnable posted
        // to mBaseFragmentHandler.
        final View v4gMasking = mView4gLockCardList.get(index).getV4gMasking();
        final ConstraintLayout cl4gLockCardTip = mView4gLockCardList.get(index).getCl4gLockCardTip();
        mBaseFragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                v4gMasking.setVisibility(isShow ? View.VISIBLE : View.GONE);
                cl4gLockCardTip.setVisibility(isShow && isShowOperate ? View.VISIBLE : View.GONE);
            }
        });
    }


    private void showAll4gCardShade(boolean isShow) {
        showAll4gCardShade(isShow, isShow);
    }

    /**
     * Same as the per-cell version, applied to every cell in the list.
     */
    private void showAll4gCardShade(final boolean isShow, final boolean isShowOperate) {
        LogUtil.d("LivePlayerFragment", "showAll4gCardShade() called with: isShow = [" + isShow + "], isShowOperate = [" + isShowOperate + "]");
        if (mView4gLockCardList == null) {
            return;
        }
        mBaseFragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                // The list is read when the runnable runs, not when it is posted, so it covers the
                // cells present at that time.
                for (int i = 0; i < mView4gLockCardList.size(); i++) {
                    View v4gMasking = mView4gLockCardList.get(i).getV4gMasking();
                    ConstraintLayout cl4gLockCardTip = mView4gLockCardList.get(i).getCl4gLockCardTip();
                    v4gMasking.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    cl4gLockCardTip.setVisibility(isShow && isShowOperate ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    private void goTo4GRecharge(Device4GCardInfo device4GCardInfo) {
        LogUtil.d("LivePlayerFragment", "goTo4GRecharge device4GCardInfo: " + device4GCardInfo);
        if (device4GCardInfo == null) {
            return;
        }
        // Recharge is refused while recording; the user is warned instead of leaving the page.
        if (mIsRecording) {
            showAlterRecordingDialog();
            return;
        }
        Device4GCardInfo.DataBean firstData = device4GCardInfo.getFirstData();
        // Only cards whose binding value is 1 lead to a recharge page.
        if (firstData == null || firstData.getBinding() != 1) {
            return;
        }
        final int devId = firstData.getDev_id();
        final String iccId = firstData.getIccid();

        LogUtil.d("LivePlayerFragment", "goTo4GRecharge: " + devId + " " + iccId);

        // The fisheye view's data is cleared before another screen or app is opened.
        if (mMultiPlayer != null && mMultiPlayer.getGLFisheyeView() != null) {
            mMultiPlayer.getGLFisheyeView().clearData(true);
        }
        String link;
        // Overseas cards get a different recharge URL built from the same device id and ICCID.
        if (!Query4gFlowUtils.is4GOverseas(firstData)) {
            link = OkHttpUtil.get4gRechargeUrl(mActivity, devId, iccId);
        } else {
            link = OkHttpUtil.getOverseas4gRechargeUrl(mActivity, devId, iccId);
        }
        LogUtil.i("LivePlayerFragment", "run: goTo4GRecharge -> link: " + link);
        // For CPE devices, and for customized builds that support auto renew, the link opens in an
        // external app through ACTION_VIEW. All other cases open it in H5PayActivity.
        if (GlobalDefines.isCPEDevice(devId)) {
            // 是4gCPE设备
            Uri uri_visit_link = Uri.parse(link);
            Intent intent_visit_link = new Intent(Intent.ACTION_VIEW,
                    uri_visit_link);
            startActivity(intent_visit_link);
        } else {
            if (GlobalConfiguration.sIsSupport4GAutoRenew) {
                // 支持流量签约续费
                LogUtil.i("LivePlayerFragment", "run: goTo4GRecharge -> 支持签约续费");
                if (GlobalConfiguration.sIsCustomized) {
                    Uri uri_visit_link = Uri.parse(link);
                    Intent intent_visit_link = new Intent(Intent.ACTION_VIEW,
                            uri_visit_link);
                    startActivity(intent_visit_link);
                } else {
                    H5PayActivity.actionStart(mActivity, link, 2);
                }
            } else {
                // 不支持签约续费
                LogUtil.i("LivePlayerFragment", "run: goTo4GRecharge -> 不支持签约续费");
                H5PayActivity.actionStart(mActivity, link, 2);
            }
        }
    }


    /**
     * Positions the status view at innerPosition. In divided mode it fills its quadrant, and in
     * single mode it fills the whole root. Compact sizes are used for a quadrant and larger sizes
     * for full screen.
     */
    private void changeDeviceStatusViewLocation(int innerPosition, boolean isDivideView) {
        LogUtil.d("LivePlayerFragment", "changeDeviceStatusViewLocation: " + innerPosition + " " + isDivideView);
        for (int i = 0; i < mDeviceStatusViewList.size(); i++) {
            final ConstraintLayout clRoot = mDeviceStatusViewList.get(i).getClRoot();
            final TextView tvTip = mDeviceStatusViewList.get(i).getTvTip();
            final TextView tvOperate = mDeviceStatusViewList.get(i).getTvOperate();
            final LottieAnimationView lavLoading = mDeviceStatusViewList.get(i).getLavLoading();
            final int viewType = mDeviceStatusViewList.get(i).getViewType();
            // Only the selected cell is re-laid out. Other cells are left alone in divided mode
            // and hidden in single mode.
            if (i == innerPosition) {
                // The view is hidden immediately and made visible again only in the posted
                // runnable, after the new layout params are applied.
                clRoot.setVisibility(View.GONE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clRoot.getLayoutParams();
                int smallGap = DimenUtil.dp2pxInt(mActivity, 10);
                if (isDivideView) {
                    // Quadrants are formed by the two center guidelines: 0 is top-left, 1
                    // top-right, 2 bottom-left and 3 bottom-right. Any other index keeps its
                    // current constraints.
                    switch (i) {
                        case 0:
                            layoutParams.startToStart = R.id.cl_preview_device_status_root;
                            layoutParams.topToTop = R.id.cl_preview_device_status_root;
                            layoutParams.endToEnd = R.id.gl_center_vertical;
                            layoutParams.bottomToBottom = R.id.gl_center_horizontal;
                            break;
                        case 1:
                            layoutParams.startToStart = R.id.gl_center_vertical;
                            layoutParams.topToTop = R.id.cl_preview_device_status_root;
                            layoutParams.endToEnd = R.id.cl_preview_device_status_root;
                            layoutParams.bottomToBottom = R.id.gl_center_horizontal;
                            break;
                        case 2:
                            layoutParams.startToStart = R.id.cl_preview_device_status_root;
                            layoutParams.topToTop = R.id.gl_center_horizontal;
                            layoutParams.endToEnd = R.id.gl_center_vertical;
                            layoutParams.bottomToBottom = R.id.cl_preview_device_status_root;
                            break;
                        case 3:
                            layoutParams.startToStart = R.id.gl_center_vertical;
                            layoutParams.topToTop = R.id.gl_center_horizontal;
                            layoutParams.endToEnd = R.id.cl_preview_device_status_root;
                            layoutParams.bottomToBottom = R.id.cl_preview_device_status_root;
                            break;
                        default:
                            break;
                    }
                    // Quadrant sizes: 14 sp tip, 12 sp button, 3 dp vertical padding and 68 dp
                    // minimum width.
                    tvTip.setTextSize(14);
                    int topBottomPadding = DimenUtil.dp2pxInt(mActivity, 3);
                    int operateWidth = DimenUtil.dp2pxInt(mActivity, 68);
                    tvOperate.setTextSize(12);
                    tvOperate.setMinWidth(operateWidth);
                    tvOperate.setPadding(smallGap, topBottomPadding, smallGap, topBottomPadding);
                } else {
                    layoutParams.startToStart = R.id.cl_preview_device_status_root;
                    layoutParams.topToTop = R.id.cl_preview_device_status_root;
                    layoutParams.endToEnd = R.id.cl_preview_device_status_root;
                    layoutParams.bottomToBottom = R.id.cl_preview_device_status_root;
                    // Full-screen sizes: 16 sp tip, 15 sp button, 8 dp vertical padding and 100 dp
                    // minimum width.
                    tvTip.setTextSize(16);
                    int topBottomPadding = DimenUtil.dp2pxInt(mActivity, 8);
                    int operateWidth = DimenUtil.dp2pxInt(mActivity, 100);
                    tvOperate.setTextSize(15);
                    tvOperate.setMinWidth(operateWidth);
                    tvOperate.setPadding(smallGap, topBottomPadding, smallGap, topBottomPadding);
                }
                final ConstraintLayout.LayoutParams finalLayoutParams = layoutParams;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clRoot.setLayoutParams(finalLayoutParams);
                        clRoot.setVisibility(View.VISIBLE);
                        // For view type 10 only the operate button stays visible; the loading
                        // animation and tip are hidden.
                        if (viewType == 10) {
                            lavLoading.setVisibility(View.INVISIBLE);
                            tvTip.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } else {
                if (!isDivideView) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            clRoot.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Resets every status view to its quadrant layout with the compact sizes and leaves it hidden.
     * Unlike the change method, everything here runs inline, not through the handler.
     */
    private void refreshDeviceStatusViewLocation() {
        for (int i = 0; i < mDeviceStatusViewList.size(); i++) {
            final ConstraintLayout clRoot = mDeviceStatusViewList.get(i).getClRoot();
            final TextView tvTip = mDeviceStatusViewList.get(i).getTvTip();
            final TextView tvOperate = mDeviceStatusViewList.get(i).getTvOperate();
            clRoot.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clRoot.getLayoutParams();
            int smallGap = DimenUtil.dp2pxInt(mActivity, 10);
            switch (i) {
                case 0:
                    layoutParams.startToStart = R.id.cl_preview_device_status_root;
                    layoutParams.topToTop = R.id.cl_preview_device_status_root;
                    layoutParams.endToEnd = R.id.gl_center_vertical;
                    layoutParams.bottomToBottom = R.id.gl_center_horizontal;
                    break;
                case 1:
                    layoutParams.startToStart = R.id.gl_center_vertical;
                    layoutParams.topToTop = R.id.cl_preview_device_status_root;
                    layoutParams.endToEnd = R.id.cl_preview_device_status_root;
                    layoutParams.bottomToBottom = R.id.gl_center_horizontal;
                    break;
                case 2:
                    layoutParams.startToStart = R.id.cl_preview_device_status_root;
                    layoutParams.topToTop = R.id.gl_center_horizontal;
                    layoutParams.endToEnd = R.id.gl_center_vertical;
                    layoutParams.bottomToBottom = R.id.cl_preview_device_status_root;
                    break;
                case 3:
                    layoutParams.startToStart = R.id.gl_center_vertical;
                    layoutParams.topToTop = R.id.gl_center_horizontal;
                    layoutParams.endToEnd = R.id.cl_preview_device_status_root;
                    layoutParams.bottomToBottom = R.id.cl_preview_device_status_root;
                    break;
                default:
                    break;
            }
            tvTip.setTextSize(14);
            int topBottomPadding = DimenUtil.dp2pxInt(mActivity, 3);
            int operateWidth = DimenUtil.dp2pxInt(mActivity, 68);
            tvOperate.setTextSize(12);
            tvOperate.setMinWidth(operateWidth);
            tvOperate.setPadding(smallGap, topBottomPadding, smallGap, topBottomPadding);
            clRoot.setLayoutParams(layoutParams);
        }
    }


    /**
     * Same placement rules as the status views, but against the play-button root and the
     * multi-video guidelines. Only the position of the selected button changes here, not its
     * visibility.
     */
    private void changeIbtPlayViewLocation(int innerPosition, boolean isDivideView) {
        LogUtil.d("LivePlayerFragment", "changeIbtPlayViewLocation: " + innerPosition + " " + isDivideView);
        for (int i = 0; i < mIbtPlayList.size(); i++) {
            final ImageButton ibtPlay = mIbtPlayList.get(i);
            if (i == innerPosition) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ibtPlay.getLayoutParams();
                if (isDivideView) {
                    switch (i) {
                        case 0:
                            layoutParams.startToStart = R.id.cl_preview_play_btn_root;
                            layoutParams.topToTop = R.id.cl_preview_play_btn_root;
                            layoutParams.endToEnd = R.id.gl_video_vertical_multi;
                            layoutParams.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 1:
                            layoutParams.startToStart = R.id.gl_video_vertical_multi;
                            layoutParams.topToTop = R.id.cl_preview_play_btn_root;
                            layoutParams.endToEnd = R.id.cl_preview_play_btn_root;
                            layoutParams.bottomToBottom = R.id.gl_video_horizontal_multi;
                            break;
                        case 2:
                            layoutParams.startToStart = R.id.cl_preview_play_btn_root;
                            layoutParams.topToTop = R.id.gl_video_horizontal_multi;
                            layoutParams.endToEnd = R.id.gl_video_vertical_multi;
                            layoutParams.bottomToBottom = R.id.cl_preview_play_btn_root;
                            break;
                        case 3:
                            layoutParams.startToStart = R.id.gl_video_vertical_multi;
                            layoutParams.topToTop = R.id.gl_video_horizontal_multi;
                            layoutParams.endToEnd = R.id.cl_preview_play_btn_root;
                            layoutParams.bottomToBottom = R.id.cl_preview_play_btn_root;
                            break;
                        default:
                            break;
                    }
                } else {
                    layoutParams.startToStart = R.id.cl_preview_play_btn_root;
                    layoutParams.topToTop = R.id.cl_preview_play_btn_root;
                    layoutParams.endToEnd = R.id.cl_preview_play_btn_root;
                    layoutParams.bottomToBottom = R.id.cl_preview_play_btn_root;
                }
                final ConstraintLayout.LayoutParams finalLayoutParams = layoutParams;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ibtPlay.setLayoutParams(finalLayoutParams);
                    }
                });
            } else {
                // In single mode every other play button is hidden. In divided mode they keep
                // their current state.
                if (!isDivideView) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ibtPlay.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }
    }

    /**
     * Hides every play button and puts each back in its quadrant. This runs inline, like the
     * status view refresh.
     */
    private void refreshIbtPlayViewLocation() {
        for (int i = 0; i < mIbtPlayList.size(); i++) {
            final ImageButton ibtPlay = mIbtPlayList.get(i);
            ibtPlay.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ibtPlay.getLayoutParams();
            switch (i) {
                case 0:
                    layoutParams.startToStart = R.id.cl_preview_play_btn_root;
                    layoutParams.topToTop = R.id.cl_preview_play_btn_root;
                    layoutParams.endToEnd = R.id.gl_video_vertical_multi;
                    layoutParams.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 1:
                    layoutParams.startToStart = R.id.gl_video_vertical_multi;
                    layoutParams.topToTop = R.id.cl_preview_play_btn_root;
                    layoutParams.endToEnd = R.id.cl_preview_play_btn_root;
                    layoutParams.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 2:
                    layoutParams.startToStart = R.id.cl_preview_play_btn_root;
                    layoutParams.topToTop = R.id.gl_video_horizontal_multi;
                    layoutParams.endToEnd = R.id.gl_video_vertical_multi;
                    layoutParams.bottomToBottom = R.id.cl_preview_play_btn_root;
                    break;
                case 3:
                    layoutParams.startToStart = R.id.gl_video_vertical_multi;
                    layoutParams.topToTop = R.id.gl_video_horizontal_multi;
                    layoutParams.endToEnd = R.id.cl_preview_play_btn_root;
                    layoutParams.bottomToBottom = R.id.cl_preview_play_btn_root;
                    break;
                default:
                    break;
            }
            ibtPlay.setLayoutParams(layoutParams);
        }
    }

}
