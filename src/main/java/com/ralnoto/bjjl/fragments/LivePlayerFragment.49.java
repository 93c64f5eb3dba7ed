package com.ralnoto.bjjl.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;
import java.util.Random;
import org.libpag.PAGFile;
import org.libpag.PAGImageView;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;

    private DeviceInfo mDeviceInfo;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private int mDevicePosition;
    private Device4GCardInfo mDevice4GCardInfo;

    private TextView mTvConvenientFuncHousekeepingAssistantLabel, mTvConvenientFunc4gRechargeDesc,
            mTvConvenientFuncHousekeepingAssistantDesc, mTvConvenientFuncVideoPlaybackTitle,
            mTvConvenientFuncVideoPlaybackLabel, mTvConvenientFuncVideoPlaybackDesc,
            mTvConvenientFuncMoreSettingsDesc;
    private TextView mTvConvenientFunc4gRechargeTitle, mTvConvenientFunc4gRechargePlanExpire,
            mTvConvenientFunc4gRechargeRemainingDays, mTvConvenientFunc4gRechargeAddOn;
    private LinearLayout mLlConvenientFuncIntegralCenter;
    private ProgressBar mPbConvenientFunc4gRecharge;
    private NestedScrollView mNsvConvenientFunc;
    private NestedScrollView mNsvCloudServiceBind, mNsvCloudServiceExpired, mNsvCloudServiceRec,
            mNsvCloudServicePromotion;
    private TextView mTvCloudServicePromotionContentTitle, mTvCloudServicePromotionContentDesc;
    private ImageView mIvCloudServicePromotionContentIcon;
    private PAGImageView mPivClick;

    /**
     * Shows the convenient-function panel in place of the promotion, recording and expired cloud
     * panels. The stop calls run before their panels are hidden. Type 1 uses the recording texts.
     * Every other type uses the cloud replay texts, and types 3, 4 and 5 also show a label.
     */
    private void showConvenientFuncLayout(int mediaPlayType) {
        stopCloudServicePromotionCountDown();
        mNsvCloudServicePromotion.setVisibility(View.GONE);

        stopPollingRecentRecording();
        stopCloudServiceRecOneDayFastTimer();
        mNsvCloudServiceRec.setVisibility(View.GONE);
        mNsvCloudServiceExpired.setVisibility(View.GONE);

        if (mediaPlayType == 1) {
            mTvConvenientFuncVideoPlaybackTitle.setText(R.string.str_rec_text_top);
            mTvConvenientFuncVideoPlaybackDesc.setText(R.string.preview_video_playback_desc);
            mTvConvenientFuncVideoPlaybackLabel.setVisibility(View.GONE);
        } else {
            mTvConvenientFuncVideoPlaybackTitle.setText(R.string.str_cloud_replay_title);
            mTvConvenientFuncVideoPlaybackDesc.setText(R.string.preview_video_playback_desc_cloud);
            if (mediaPlayType == 3) {
                mTvConvenientFuncVideoPlaybackLabel.setText(R.string.preview_first_month_one_cent);
                mTvConvenientFuncVideoPlaybackLabel.setVisibility(View.VISIBLE);
            } else if (mediaPlayType == 4) {
                mTvConvenientFuncVideoPlaybackLabel.setText(R.string.preview_try_it_for_free);
                mTvConvenientFuncVideoPlaybackLabel.setVisibility(View.VISIBLE);
            } else if (mediaPlayType == 5) {
                mTvConvenientFuncVideoPlaybackLabel.setText(R.string.preview_enjoy_double_time);
                mTvConvenientFuncVideoPlaybackLabel.setVisibility(View.VISIBLE);
            } else {
                mTvConvenientFuncVideoPlaybackLabel.setVisibility(View.GONE);
            }
        }
        // The 4G section is rebuilt on every call from the current list entry, so it follows
        // changes to mDevicePosition or the list.
        setConvenientFunc4gRechargeLayout();

        mTvConvenientFuncHousekeepingAssistantDesc.setVisibility(
                mTvConvenientFuncHousekeepingAssistantDesc.getText().length() == 0 ? View.GONE :
                        View.VISIBLE);
        // The assistant label shows only when AI alerts are supported and the device is not a
        // shared one. mDeviceInfo must be set whenever the flag is on.
        if (GlobalConfiguration.sIsSupportAiAlertService) {
            mTvConvenientFuncHousekeepingAssistantLabel.setVisibility(
                    mDeviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE ? View.GONE : View.VISIBLE);
        } else {
            mTvConvenientFuncHousekeepingAssistantLabel.setVisibility(View.GONE);
        }
        mTvConvenientFuncVideoPlaybackDesc.setVisibility(
                mTvConvenientFuncVideoPlaybackDesc.getText().length() == 0 ? View.GONE : View.VISIBLE);
        mTvConvenientFuncMoreSettingsDesc.setVisibility(
                mTvConvenientFuncMoreSettingsDesc.getText().length() == 0 ? View.GONE : View.VISIBLE);
        // The integral entrance needs both checks to pass.
        if (!isCanShowIntegralEntrance() || !isCanShowVideoCall()) {
            mLlConvenientFuncIntegralCenter.setVisibility(View.GONE);
        } else {
            mLlConvenientFuncIntegralCenter.setVisibility(View.VISIBLE);
        }
        mNsvConvenientFunc.setVisibility(View.VISIBLE);
        mNsvCloudServiceBind.setVisibility(View.GONE);
    }

    private void setConvenientFunc4gRechargeLayout() {
        // 传入的设备列表有数据 并且获取数据的位置正常(不超出列表大小)
        if ((mDeviceInfoList != null) && (mDeviceInfoList.size() >= (mDevicePosition + 1))) {
            mDevice4GCardInfo = mDeviceInfoList.get(mDevicePosition).getDevice4GCardInfo();
        } else {
            mDevice4GCardInfo = null;
        }
        LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout mDevice4GCardInfo: " + mDevice4GCardInfo);

        // 有些设备没有4G网卡 拿不到这里的流量卡信息 要显示其他的
        if ((mDevice4GCardInfo != null) && (mDevice4GCardInfo.getFirstData() != null)) {
            Device4GCardInfo.DataBean firstData = mDevice4GCardInfo.getFirstData();
            // "unsupport"表示不支持的卡 显示默认状态
            if (firstData.getProvider().equals("unsupport") || (firstData.getFlow() == null)) {
                LogUtil.i("LivePlayerFragment",
                        "setConvenientFunc4gRechargeLayout 非Example卡或者获取具体流量信息失败 显示默认状态 \n" + "firstData.getProvider(): " + firstData.getProvider());
                set4gRechargeDefaultUi();
            } else {
                // 有4G网卡的情况 展示4G剩余天数进度条 套餐将到期 已到期等信息
                Device4GCardInfo.DataBean.FlowInfo flow = firstData.getFlow();
                // 剩余可用流量
                float remainingFlow = 0;
                // 剩余天数
                float expireTime = 0;
                // 总套餐天数
                int totalTime = 0;

                // If a getter throws, the values not yet read stay 0. The overseas trial then
                // reads as expired, and a formal plan with totalTime 0 takes the expired branch
                // with an empty bar.
                try {
                    remainingFlow = flow.getRemainingFlow();
                    expireTime = flow.getExpireTime();
                    // 负数改成0
                    if (expireTime < 0) {
                        expireTime = 0;
                    }
                    totalTime = flow.getTotalTime();
                } catch (Exception e) {
                    LogUtil.e("LivePlayerFragment", "setConvenientFunc4gRechargeLayout getFlowInfo exception: " + e.toString());
                    e.printStackTrace();
                }

                // 默认样式+默认显示的控件设置
                mTvConvenientFunc4gRechargeTitle.setText(R.string.str_my_data_usage);
                mTvConvenientFunc4gRechargeDesc.setVisibility(View.GONE);
                mTvConvenientFunc4gRechargePlanExpire.setVisibility(View.GONE);
                mTvConvenientFunc4gRechargeAddOn.setVisibility(View.VISIBLE);

                // Overseas trial plan: the expiry message replaces the day count and the bar. It
                // counts as expired when either the days or the data run out.
                if (firstData.isOverseas() == 1 && firstData.getPackageType() == 0) {
                    // 海外体验套餐 显示套餐到期信息 进度条不显示
                    mTvConvenientFunc4gRechargePlanExpire.setVisibility(View.VISIBLE);
                    mTvConvenientFunc4gRechargeRemainingDays.setVisibility(View.GONE);
                    mPbConvenientFunc4gRecharge.setVisibility(View.GONE);
                    // 可以点击
                    mTvConvenientFunc4gRechargeAddOn.setEnabled(true);

                    // 体验套餐过期判断
                    if ((expireTime <= 0) || (remainingFlow <= 0)) {
                        LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 海外体验套餐 已过期");
                        mTvConvenientFunc4gRechargePlanExpire.setText(getString(R.string.str_plan_expired));
                    } else {
                        LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 海外体验套餐 未过期");
                        mTvConvenientFunc4gRechargePlanExpire.setText(getString(R.string.str_trial_plan_expiring_soon));
                    }
                } else if (firstData.getPackageType() == 1) {
                    // 正式套餐逻辑+进度条显示逻辑 套餐过期也有进度条
                    if ((totalTime > 0) && (totalTime >= expireTime)) {
                        // 有剩余天数的情况 进度条显示
                        mTvConvenientFunc4gRechargeRemainingDays.setText(
                                getString(R.string.str_xxx_days_left, (int) Math.ceil(expireTime)));
                        mTvConvenientFunc4gRechargeRemainingDays.setVisibility(View.VISIBLE);

                        // Progress is in thousandths of the plan: 15 days left of 30 gives 15 *
                        // 1000 / 30 = 500. The check above keeps totalTime above 0 and expireTime
                        // no larger than totalTime, so the value stays between 0 and 1000.
                        float progress = (expireTime * 1000.0f) / totalTime;
                        LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout progress:" + progress);
                        // 未满时进度最多998 不显示满的样式
                        if ((totalTime > expireTime) && progress >= 998) {
                            mPbConvenientFunc4gRecharge.setProgress(998);
                        } else {
                            // Math.ceil向上取整 进度不会因为过小直接变0
                            mPbConvenientFunc4gRecharge.setProgress((int) (Math.ceil(progress)));
                        }
                        mPbConvenientFunc4gRecharge.setVisibility(View.VISIBLE);
                        // 进度条模式 不能点击
                        mTvConvenientFunc4gRechargeAddOn.setEnabled(false);

                        // A formal plan with 0 days left still shows the bar, at progress 0. The
                        // expired text replaces the day count, and the add-on is enabled again
                        // after being disabled above.
                        if (expireTime <= 0) {
                            LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 正式套餐 无剩余天数");
                            // 套餐过期文字显示 还可以点击
                            mTvConvenientFunc4gRechargePlanExpire.setText(getString(R.string.str_plan_expired));
                            mTvConvenientFunc4gRechargePlanExpire.setVisibility(View.VISIBLE);
                            mTvConvenientFunc4gRechargeRemainingDays.setVisibility(View.GONE);
                            mTvConvenientFunc4gRechargeAddOn.setEnabled(true);
                        } else if (expireTime <= 7) {
                            // 剩余天数小于等于7天 进度条颜色为橙色
                            LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 正式套餐 剩余天数小于等于7");
                            mPbConvenientFunc4gRecharge.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                                    R.drawable.progressbar_ffd8d8d8_ffffffff_invariant_ffff5d3d));
                        } else if (expireTime < totalTime * 0.5) {
                            // 剩余天数小于一半 进度条颜色为黄色
                            LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 正式套餐 剩余天数小于一半");
                            mPbConvenientFunc4gRecharge.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                                    R.drawable.progressbar_ffd8d8d8_ffffffff_invariant_ffffba19));
                        } else {
                            // 剩余天数大于等于一半 进度条颜色为蓝色
                            LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 正式套餐 剩余天数大于等于一半");
                            mPbConvenientFunc4gRecharge.setProgressDrawable(ContextCompat.getDrawable(mActivity,
                                    R.drawable.progressbar_ffd8d8d8_ffffffff_invariant_ff4b89ff));
                        }
                    } else {
                        // Only totalTime 0 shows the expired state with an empty bar. A positive
                        // total smaller than the remaining days falls back to the default layout
                        // and returns.
                        if (totalTime == 0) {
                            // 没有流量卡套餐了，显示套餐过期
                            LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 正式套餐 套餐过期");
                            mTvConvenientFunc4gRechargePlanExpire.setText(getString(R.string.str_plan_expired));
                            mTvConvenientFunc4gRechargePlanExpire.setVisibility(View.VISIBLE);
                            mTvConvenientFunc4gRechargeRemainingDays.setVisibility(View.GONE);
                            // 进度条显示0
                            mPbConvenientFunc4gRecharge.setProgress(0);
                            mPbConvenientFunc4gRecharge.setVisibility(View.VISIBLE);
                            mTvConvenientFunc4gRechargeAddOn.setEnabled(true);
                        } else {
                            // 不满足进度条显示条件
                            LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 正式套餐 不满足进度条显示条件 显示默认状态");
                            set4gRechargeDefaultUi();
                            return;
                        }
                    }
                } else {
                    LogUtil.i("LivePlayerFragment", "setConvenientFunc4gRechargeLayout 国内4G或未知套餐类型 显示默认状态");
                    set4gRechargeDefaultUi();
                }
            }
        } else {
            LogUtil.i("LivePlayerFragment",
                    "setConvenientFunc4gRechargeLayout 获取4G流量套餐信息失败 不显示4G剩余天数进度条(不应显示4G流量充值板块)");
            set4gRechargeDefaultUi();
        }
    }

    /**
     * Plain recharge entry with no plan details. The description shows only when it has text, and
     * the add-on button is hidden.
     */
    private void set4gRechargeDefaultUi() {
        mTvConvenientFunc4gRechargeTitle.setText(R.string.preview_flow_recharge);
        mTvConvenientFunc4gRechargeDesc.setVisibility(
                mTvConvenientFunc4gRechargeDesc.getText().length() == 0 ? View.GONE : View.VISIBLE);
        mTvConvenientFunc4gRechargePlanExpire.setVisibility(View.GONE);
        mTvConvenientFunc4gRechargeRemainingDays.setVisibility(View.GONE);
        mPbConvenientFunc4gRecharge.setVisibility(View.GONE);
        mTvConvenientFunc4gRechargeAddOn.setVisibility(View.GONE);
    }

    /**
     * Picks one promotion at random each time it is called. nextInt(size) returns 0 to size-1, so
     * case 5 is reachable only without new cloud storage, and default is never reached.
     */
    private void initCloudServicePromotion() {
        int size;
        if (GlobalDefines.isSupportNewCloudStorage()) {
            size = 5;
        } else {
            size = 6;
        }
        int randomValue = new Random().nextInt(size);
        int iconId = 0;
        int titleId = 0;
        int descId = 0;
        switch (randomValue) {
            // 云录倍速播放
            case 0:
                iconId = R.drawable.preview_cloud_icon_speed;
                titleId = R.string.preview_multiplier_playback;
                descId = R.string.preview_multiplier_playback_desc;
                break;
            // 报警录像
            case 1:
                iconId = R.drawable.preview_cloud_icon_alarm;
                titleId = R.string.preview_alarm_recording;
                descId = R.string.preview_alarm_recording_desc;
                break;
            // 数据安全
            case 2:
                iconId = R.drawable.preview_cloud_icon_safe;
                titleId = R.string.preview_data_security;
                descId = R.string.preview_data_security_desc;
                break;
            // With new cloud storage the sharing item is dropped, so storage and offline view each
            // move down one case. This keeps every index below 5 filled.
            case 3:
                if (GlobalDefines.isSupportNewCloudStorage()) {
                    iconId = R.drawable.preview_cloud_icon_storage;
                    titleId = R.string.preview_cloud_storage;
                    descId = R.string.preview_cloud_storage_desc;
                } else {
                    iconId = R.drawable.preview_cloud_icon_share;
                    titleId = R.string.preview_multi_device_sharing;
                    descId = R.string.preview_multi_device_sharing_desc;
                }
                break;
            case 4:
                if (GlobalDefines.isSupportNewCloudStorage()) {
                    iconId = R.drawable.preview_cloud_icon_view_nor;
                    titleId = R.string.preview_cloud_offline_view;
                    descId = R.string.preview_cloud_offline_view_desc;
                } else {
                    iconId = R.drawable.preview_cloud_icon_storage;
                    titleId = R.string.preview_cloud_storage;
                    descId = R.string.preview_cloud_storage_desc;
                }
                break;
            case 5:
                iconId = R.drawable.preview_cloud_icon_view_nor;
                titleId = R.string.preview_cloud_offline_view;
                descId = R.string.preview_cloud_offline_view_desc;
                break;
            default:
                break;
        }
        mIvCloudServicePromotionContentIcon.setImageResource(iconId);
        mTvCloudServicePromotionContentTitle.setText(titleId);
        mTvCloudServicePromotionContentDesc.setText(descId);

        PAGFile document = PAGFile.Load(mActivity.getAssets(), "preview_gif_click.pag");
        mPivClick.setComposition(document);
        // The click hint plays once, and the listener hides the view when playback ends or is
        // cancelled.
        mPivClick.setRepeatCount(1);
        mPivClick.addListener(new PAGImageView.PAGImageViewListener() {
            @Override
            public void onAnimationStart(PAGImageView view) {
            }

            @Override
            public void onAnimationEnd(PAGImageView view) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(PAGImageView view) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(PAGImageView view) {

            }

            @Override
            public void onAnimationUpdate(PAGImageView view) {

            }
        });
    }
}
