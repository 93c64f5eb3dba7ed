package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.Flow4GInfo;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.CountDownDialog;
import com.ralnoto.bjjl.ui.DeviceUpdatePromptDialog;
import com.ralnoto.bjjl.ui.FlowNotEnoughDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    private static final String TAG = "LivePlayerFragment";
    private CountDownDialog countDownDialog;
    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog;
    private FlowNotEnoughDialog mFlowNotEnoughDialog;
    private CommonBottomDialog certificationDialog;
    private LinearLayout mLlConvenientFunc4gRecharge;
    private Device4GCardInfo mDevice4GCardInfo;
    private List<TextView> mTv4GFlowList;
    private String mApplyCardH5Url;
    private MediaPlayerActivity mActivity;
    private DeviceUpdatePromptDialog mDeviceUpdatePromptDialog;
    private int mDoubleChannelMainWindowChn;
    private boolean mIsMultiMode;
    private int mCurrentPage;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private boolean mIsPortrait;
    private int mSelectedWindowIndex;
    private HSMultiPlayer mMultiPlayer;

    /**
     * Maps a window to its entry in mDeviceInfoList. Pages are 1-based. In multi mode each page
     * holds 4 windows, so page 2, window 3 gives (2-1)*4+3 = 7. In single mode each page holds one
     * device, so page 2 gives 1.
     */
    private void show4CountDownDialog(int windowIndex) {
        int voiceTemp = windowIndex;
        int mActPageVoice;
        if (mIsMultiMode) {
            mActPageVoice = (mCurrentPage - 1) * 4 + voiceTemp;
        } else {
            mActPageVoice = mCurrentPage - 1;
        }
        LogUtil.i(TAG, "show4CountDownDialog.selectedWindowIndex = " + voiceTemp + ",mIsMultiMode = " + mIsMultiMode
                + ",mCurrentPage = " + mCurrentPage + ",position = " + mActPageVoice);
        boolean isShowTipsDialog;
        // The range check must come before get(). A page or window past the list end just logs and
        // skips the dialog.
        if (mDeviceInfoList != null
                && (mActPageVoice >= 0 && mActPageVoice < mDeviceInfoList.size())
                && mDeviceInfoList.get(mActPageVoice).getDevice4GCardInfo() != null
                && mDeviceInfoList.get(mActPageVoice).getDevice4GCardInfo().getFirstData().isLockCard()) {
            isShowTipsDialog = true;
        } else {
            isShowTipsDialog = false;
        }
        if (isShowTipsDialog) {
            LogUtil.i(TAG, "show4CountDownDialog.isShowTipsDialog = true");
            // A lock on an overseas card shows the shade instead of the countdown dialog.
            if (!mIsMultiMode) {
                final boolean isHasOversea = Query4gFlowUtils.isUseOverseaUrl(
                        mDeviceInfoList.get(mActPageVoice).getDevice4GCardInfo().getFirstData());
                if(isHasOversea) {
                    show4gCardShade(windowIndex, true,isHasOversea);
                } else{
                    show4CountDownDialog(
                            mDeviceInfoList.get(mActPageVoice).getDevice4GCardInfo().getFirstData().getTipsTime(),
                            mDeviceInfoList.get(mActPageVoice).getDevice4GCardInfo().getFirstData().getTipsText(),
                            mDeviceInfoList.get(mActPageVoice).getDevice4GCardInfo().getFirstData().getDev_id(),
                            mDeviceInfoList.get(mActPageVoice).getDevice4GCardInfo().getFirstData().getIccid(),
                            voiceTemp, mDeviceInfoList.get(mActPageVoice));
                }
            } else {
                stopPlay(voiceTemp);
            }
        } else {
            LogUtil.i(TAG, "show4CountDownDialog.isShowTipsDialog = false");
        }
    }

    private void show4CountDownDialog(int time, final String content, final int deviceId, final String iccId,
                                      final int selectedWindowIndex, final MultiDeviceInfo multiDeviceInfo) {
        LogUtil.i(TAG, "show4CountDownDialog.time = " + time + ",content = " + content
                + ",deviceId = " + deviceId + ",iccId = " + iccId);
        // Multi mode never shows the countdown dialog. The window-index overload stops play
        // instead.
        if (mIsMultiMode) {
            return;
        }
        // Dismiss the old dialog before the field is replaced, so it does not stay on screen with
        // no reference.
        if (null != countDownDialog && countDownDialog.isShowing()) {
            countDownDialog.dismiss();
        }
        countDownDialog = new CountDownDialog(mActivity, new CountDownDialog.OnClickListener() {

            @Override
            public void onClickClose(int time) {
                LogUtil.i(TAG, "onClickClose.time = " + time);
                if (multiDeviceInfo != null) {
                    // Clears the lock flag on the shared card info, so show4CountDownDialog(int)
                    // will not raise this dialog again for the same entry.
                    multiDeviceInfo.getDevice4GCardInfo().getFirstData().setLockCard(false);
                }
                // -1 closes the whole player. 0 hides the mask and resumes play. Any other value
                // only clears the lock flag and leaves the dialog open.
                if (time == -1) {
                    mActivity.finish();
                } else if (time == 0) {
                    mActivity.set4gCountDownMaskVisibility(false);
                    // Play is not restarted when getnOnLineStat() is 100.
                    if (multiDeviceInfo != null && multiDeviceInfo.getDeviceInfo().getnOnLineStat() != 100) {
                        final boolean isHeightStream = mMultiPlayer.isHeightStream(selectedWindowIndex);
                        boolean isFourEye = isFourEyeDevice(mDeviceInfo, mLoginHandle);
                        // 255 has the low eight bits set. It is kept when the device is not
                        // four-eye or getVsChn returns a negative channel. Otherwise one bit is
                        // set, e.g. vscChn 2 gives 4.
                        int subChanel = 255;
                        if (isFourEye) {
                            if (mIsMultiMode) {
                                final int vscChn = HSDisplayUtils.getVsChn(mLoginHandle.getVideoSplicing(), 0);
                                if (vscChn >= 0) {
                                    subChanel = 1 << vscChn;
                                }
                            } else {
                                // In single mode the channel bit is only used for the high stream,
                                // and it is taken from mDoubleChannelMainWindowChn.
                                if (isHeightStream) {
                                    final int vscChn = HSDisplayUtils.getVsChn(mLoginHandle.getVideoSplicing(), mDoubleChannelMainWindowChn);
                                    if (vscChn >= 0) {
                                        subChanel = 1 << vscChn;
                                    }
                                }
                            }
                        }
                        startPlay(selectedWindowIndex, mLoginHandle, isHeightStream, subChanel,
                                mDeviceInfo != null ? mDeviceInfo.getnSaveType() : 0, mDeviceInfo != null ? mDeviceInfo.getP2pIdx() : 0, mDeviceInfo);
                    }
                    countDownDialog.dismiss();
                }
            }

            @Override
            public void onClickApplyForTakeCard() {
                if (multiDeviceInfo != null) {
                    multiDeviceInfo.getDevice4GCardInfo().getFirstData().setLockCard(false);
                }
                H5PayActivity.actionStart(mActivity,
                        OkHttpUtil.getApplyForTakeCardUrl(mActivity, deviceId, iccId, mApplyCardH5Url), 5);
                mActivity.set4gCountDownMaskVisibility(false);
                countDownDialog.dismiss();
                // This time is the value passed to show4CountDownDialog, not a callback argument.
                // After applying for a card, the activity still finishes when that value was -1.
                if (time == -1) {
                    mActivity.finish();
                }
            }
        });
        // The dialog is only shown while the activity is alive. Playback still stops and the mask
        // still shows when it is not.
        if (null != mActivity && !mActivity.isFinishing()) {
            countDownDialog.show(time, content, deviceId, iccId);
        }
        stopPlay(selectedWindowIndex);
        mActivity.set4gCountDownMaskVisibility(true);
    }

    /**
     * The dialog appears only when the first card record has realname 0. It is built once and
     * reused on later calls.
     */
    private void showCertificationDialog(Context context, Device4GCardInfo device4GCardInfo) {
        if (device4GCardInfo != null && device4GCardInfo.getData() != null && device4GCardInfo.getData().size() > 0
                && device4GCardInfo.getData().get(0).getRealname() == 0) {
            if (certificationDialog == null) {
                certificationDialog = new CommonBottomDialog(context)
                        .setConfirmText(R.string.how_to_certification)
                        .setCancelText(R.string.str_recharge_close)
                        .setContentText(R.string.certification_content)
                        .setTitleText(R.string.certification_title)
                        .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                            @Override
                            public void onClickConfirm() {
                                H5PayActivity.actionStart(mActivity,
                                        device4GCardInfo.getData().get(0).getRealname_url(), 0);
                                certificationDialog.dismiss();
                            }

                            @Override
                            public void onClickCancel() {
                                certificationDialog.dismiss();
                            }
                        });
            }
            certificationDialog.show();
        }
    }

    private void show4GPay(boolean isShow) {
        LogUtil.d(TAG, "show4GPay() called with: show = [" + isShow + "]");
        if (isShow) {
            mLlConvenientFunc4gRecharge.setVisibility(View.VISIBLE);
        } else {
            mLlConvenientFunc4gRecharge.setVisibility(View.GONE);
        }
    }

    private void show4GFlowView(int windowIndex, DeviceInfo deviceInfo,
                               Device4GCardInfo device4GCardInfo) {
        LogUtil.d(TAG, "show4GFlowView: " + windowIndex + " " + mSelectedWindowIndex
                + " mDevice4GCardInfo:" + (device4GCardInfo != null ? device4GCardInfo.toString() : null));
        // In multi mode only the selected window refreshes the shared recharge layout.
        if (!mIsMultiMode || mSelectedWindowIndex == windowIndex) {
            setConvenientFunc4gRechargeLayout();
        }
        if (device4GCardInfo != null && device4GCardInfo.getFirstData() != null) {
            int totalFlow = 0;
            float remainingFlow = 0;
            float expireTime = 0;
            Device4GCardInfo.DataBean data = device4GCardInfo.getFirstData();
            if (data.getBinding() == 1) {  //存在绑定卡的数据
                Device4GCardInfo.DataBean.FlowInfo flow = data.getFlow();
                if (flow != null) {
                    remainingFlow = flow.getRemainingFlow();
                    expireTime = flow.getExpireTime();
                    try {
                        totalFlow = (int) flow.getTotalFlow();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(TAG, "show4GFlowView exception: " + e.toString());
                        totalFlow = 0;
                    }
                    LogUtil.i(TAG, "show4GFlowView: totalFlow = " + totalFlow);
                    int position;
                    if (mIsMultiMode) {
                        position = (mCurrentPage - 1) * 4 + windowIndex;
                    } else {
                        position = mCurrentPage - 1;
                    }
                    if (position >= 0 && position < mDeviceInfoList.size()) {
                        final DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage =
                                mDeviceInfoList.get(position).getDeviceInfo();
                        // The slot may now hold another device than the one the card info was
                        // fetched for. A dev_id mismatch skips all flow text and dialogs.
                        if (deviceInfoWithAlarmMessage != null && data.getDev_id() == deviceInfoWithAlarmMessage.getnDevID()) {
                            if (windowIndex >= 0 && windowIndex < mTv4GFlowList.size()) {
                                if (mTv4GFlowList.get(windowIndex).getText().equals("")) {
                                    mTv4GFlowList.get(windowIndex).setVisibility(View.GONE);
                                }
                                // The remaining flow is shown as an int and truncated, so 499.7
                                // shows as 499MB.
                                if (remainingFlow <= 0) {
                                    mTv4GFlowList.get(windowIndex).setText("  " + getString(R.string.remaining_4G_flow)
                                            + "0" + "MB  ");
                                    binding.tvHorizontalFlow.setText("  " + getString(R.string.remaining_4G_flow)
                                            + "0" + "MB  ");
                                } else {
                                    if (totalFlow == 999999 || data.getPackageType() == 1) {//无限流量套餐
                                        mTv4GFlowList.get(windowIndex).setText("  " + getString(R.string.str_unlimited_flow) + "  ");
                                        if (windowIndex == mSelectedWindowIndex) {
                                            binding.tvHorizontalFlow.setText("  "
                                                    + getString(R.string.str_unlimited_flow) + "  ");
                                            binding.tvHorizontalFlow.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        mTv4GFlowList.get(windowIndex).setText("  " + getString(R.string.remaining_4G_flow)
                                                + (int) remainingFlow + "MB  ");
                                        if (windowIndex == mSelectedWindowIndex) {
                                            binding.tvHorizontalFlow.setText("  " + getString(R.string.remaining_4G_flow)
                                                    + (int) remainingFlow + "MB  ");
                                            binding.tvHorizontalFlow.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                            // An expireTime at or below 0 also passes the < 5 test below. An
                            // expired plan therefore sends 10113 and can still open the renew tips
                            // dialog.
                            if (totalFlow == 999999 || data.getPackageType() == 1) {//无限流量套餐
                                if (expireTime <= 0) { //套餐到期时间小于0 需要弹框
                                    LogUtil.i(TAG, data.getDev_id() + " 无限流量套餐或正式套餐 套餐过期");
                                    sendMsg(10113, windowIndex,
                                            7, true);
                                    //套餐过期
                                }
                                if (expireTime < 5) { //套餐到期时间处于5阈值至缓冲区之间 需要弹框
                                    LogUtil.i(TAG, data.getDev_id() + " 无限流量套餐或正式套餐 临期状态 需要显示弹窗");
                                    // The tips dialog needs the selected window, an unlocked card,
                                    // a supported provider and portrait layout.
                                    if (windowIndex == mSelectedWindowIndex && !data.isLockCard()
                                            && !data.getProvider().equals("unsupport")
                                            && mIsPortrait) {
                                        showRecharge4GDataPlanTipsDialog(deviceInfo, device4GCardInfo);
                                    }
                                } else { //套餐到期时间在缓冲区外 不需要弹框
                                    LogUtil.i(TAG, data.getDev_id() + " 无限流量套餐或正式套餐 未过期");
                                    // Clears the stored last-shown time, so the tips dialog can
                                    // appear again once the plan nears expiry.
                                    resetRecharge4GDataPlanTipsDialog(device4GCardInfo);
                                }
                            }
                            // For an expired unlimited plan this sends 10113 again, after the
                            // block above already sent it.
                            if (totalFlow == 999999 || data.getPackageType() == 1) {//无限流量套餐
                                LogUtil.i(TAG, "无限流量套餐");
                                if (expireTime <= 0) { //套餐到期时间小于0 需要弹框
                                    //套餐过期
                                    LogUtil.i(TAG, "无限流量套餐 show 01");
                                    sendMsg(10113,
                                            windowIndex, 7, true);
                                } else if (expireTime < 5) { //套餐到期时间处于5阈值至缓冲区之间 需要弹框
                                    LogUtil.i(TAG, "无限流量套餐 show 02");
                                    // The flag is set even when adjust is false and the dialog
                                    // only receives data. Either way, this list entry never
                                    // reaches show4GFlowNotEnoughDialog again.
                                    if (!mDeviceInfoList.get(position).isAlreadyShowFlow() && mIsPortrait) {
                                        // Math.ceil rounds the remaining time up, so 2.3 becomes
                                        // 3.
                                        show4GFlowNotEnoughDialog(new Flow4GInfo((int) totalFlow, data.getDev_id(), deviceInfoWithAlarmMessage.getStrName(),
                                                remainingFlow, (int) Math.ceil(expireTime), data.getPackageType(), data.getIccid(), data.isOverseas()), true);
                                        mDeviceInfoList.get(position).setAlreadyShowFlow(true);
                                    }
                                } else {
                                    LogUtil.i(TAG, "无限流量套餐 show 03");
                                    if (!mDeviceInfoList.get(position).isAlreadyShowFlow() && mIsPortrait) {
                                        show4GFlowNotEnoughDialog(new Flow4GInfo((int) totalFlow, data.getDev_id(), deviceInfoWithAlarmMessage.getStrName(),
                                                remainingFlow, (int) Math.ceil(expireTime), data.getPackageType(), data.getIccid(), data.isOverseas()), false);
                                        mDeviceInfoList.get(position).setAlreadyShowFlow(true);
                                    }
                                }
                            } else { //非无限流量套餐
                                LogUtil.i(TAG, "非无限流量套餐");
                                // Limited plan: nothing left, or time run out, blocks the window.
                                // Under 500 remaining or under 5 time left shows the dialog at
                                // once. Otherwise the dialog only gets data.
                                if (remainingFlow <= 0 || expireTime <= 0) {//流量小于等于0 或者时间小于等于0
                                    sendMsg(10113, windowIndex, 7, true);
                                } else if (remainingFlow < 500 || expireTime < 5) {
                                    if (!mDeviceInfoList.get(position).isAlreadyShowFlow() && mIsPortrait) {
                                        show4GFlowNotEnoughDialog(new Flow4GInfo((int) totalFlow, data.getDev_id(), deviceInfoWithAlarmMessage.getStrName(),
                                                remainingFlow, (int) Math.ceil(expireTime), data.getPackageType(), data.getIccid(), data.isOverseas()), true);
                                        mDeviceInfoList.get(position).setAlreadyShowFlow(true);
                                    }
                                } else {
                                    if (!mDeviceInfoList.get(position).isAlreadyShowFlow() && mIsPortrait) {
                                        show4GFlowNotEnoughDialog(new Flow4GInfo((int) totalFlow, data.getDev_id(), deviceInfoWithAlarmMessage.getStrName(),
                                                remainingFlow, (int) Math.ceil(expireTime), data.getPackageType(), data.getIccid(), data.isOverseas()), false);
                                        mDeviceInfoList.get(position).setAlreadyShowFlow(true);
                                    }
                                }
                            }
                        }
                    }
                }
                // Only the selected window, and only for the device passed in, updates the pay
                // button and mDevice4GCardInfo.
                if (windowIndex == mSelectedWindowIndex) {
                    if (deviceInfo != null && data.getDev_id() == deviceInfo.getnDevID()) {
                        // The recharge entry shows only when the card has an iccid.
                        show4GPay(!TextUtils.isEmpty(data.getIccid()));
                        mDevice4GCardInfo = device4GCardInfo;
                    }
                }
            } else {//不存在绑定卡的数据
                if (windowIndex == mSelectedWindowIndex) {
                    if (deviceInfo != null && data.getDev_id() == deviceInfo.getnDevID()) {
                        show4GPay(false);
                        mDevice4GCardInfo = device4GCardInfo;
                    }
                }
            }
            // This check runs whether or not a card is bound. A value of 0 stops play and sends
            // 10113 even after the flow checks above.
            if (data.getIsAllowPreview() == 0) { //0不允许预览
                stopPlay(windowIndex);
                sendMsg(10113, windowIndex, 7, true);
            }
        } else {
            // With no card info, only the selected window hides the pay entry. Other windows are
            // left as they are.
            if (windowIndex == mSelectedWindowIndex) {
                show4GPay(false);
            }
        }

    }

    /**
     * flow not enough
     * 流量不足弹窗
     */
    private void show4GFlowNotEnoughDialog(Flow4GInfo flow4GInfo, boolean adjust) {
        LogUtil.d(TAG, "show4GFlowNotEnoughDialog flow4GInfo: " + flow4GInfo
                + " ,showNow: " + adjust);
        // One dialog instance is kept. Its data is always replaced, even when it is not shown.
        if (mFlowNotEnoughDialog == null) {
            mFlowNotEnoughDialog = new FlowNotEnoughDialog(mActivity);
        }
        mFlowNotEnoughDialog.setData(flow4GInfo);
        // The dialog is shown only when adjust is true, it is not already showing, and the renew
        // tips dialog is not showing.
        if (adjust && !mFlowNotEnoughDialog.isShowing()&&
                (mRecharge4GDataPlanTipsDialog == null || !mRecharge4GDataPlanTipsDialog.isShowing())) {
            //流量不足弹窗和续费弹窗不能同时出现
            if (mDeviceUpdatePromptDialog != null && mDeviceUpdatePromptDialog.isShowing()) {
                // The update prompt gives way to the flow dialog.
                mDeviceUpdatePromptDialog.dismiss();
            }
            mFlowNotEnoughDialog.show();
        }
    }

    /**
     * Uses the same lock and provider conditions as the tips dialog, so only records that dialog
     * could have written are cleared.
     */
    private void resetRecharge4GDataPlanTipsDialog(Device4GCardInfo device4GCardInfo) {
        //清除该设备续费弹窗的显示时间记录
        if (device4GCardInfo != null && device4GCardInfo.getFirstData() != null) {
            Device4GCardInfo.DataBean data = device4GCardInfo.getFirstData();
            if (!data.isLockCard() && !data.getProvider().equals("unsupport")) {
                SharedPreferences sp = SPUtil.getAppSharePreferences(mActivity);
                // The key is per device id. 0 means no recorded show time, so the write below only
                // happens when a time was stored.
                long timeMillis = sp.getLong("SP_KEY_SHOW_RECHARGE_4G_DATA_PLAN_DIALOG_TIME_" + data.getDev_id(), 0);
                if (timeMillis != 0) {
                    sp.edit().putLong("SP_KEY_SHOW_RECHARGE_4G_DATA_PLAN_DIALOG_TIME_"
                            + data.getDev_id(), 0).apply();
                }
            }
        }
    }
}
