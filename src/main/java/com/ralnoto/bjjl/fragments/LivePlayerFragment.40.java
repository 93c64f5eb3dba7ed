package com.ralnoto.bjjl.fragments;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.loader.AssetStreamLoader;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.DeviceUpdatePromptDialog;
import com.ralnoto.bjjl.ui.FlowNotEnoughDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.LowPowerDeviceElectricQuantityUtils;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DatetimeUtils;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    //获取mediaplayerActivity对象
    private MediaPlayerActivity mActivity;

    //Boolean类型值，判断当前是否是竖屏
    private boolean mIsPortrait;
    //Boolean类型,判断当前是否是多屏播放
    private boolean mIsMultiMode;
    //当前页码
    private int mCurrentPage;
    //选中的窗口索引值
    private int mSelectedWindowIndex;

    private Toast mLowBatteryToast;
    private DeviceInfo mDeviceInfo;
    private Runnable mHideLowBatteryRunnable;
    private FlowNotEnoughDialog mFlowNotEnoughDialog;
    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog;
    private DeviceUpdatePromptDialog mDeviceUpdatePromptDialog;
    private CommonBottomDialog certificationDialog;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private boolean isShowIntegralEntrance = false;

    // 保存每个窗口的电池信息
    private Map<Integer, BatteryClass> mBatteryMap;

    private int mDevicePosition;

    /**
     * 更改电池图标UI
     *
     * @param windowIndex     窗口索引
     * @param batteryCapacity 电池电量
     * @param powerState      电源供电状态
     */
    private void changeBatteryUI(int windowIndex, int batteryCapacity, int powerState) {
        LogUtil.d("LivePlayerFragment", "changeBatteryUI() called with: index = [" + windowIndex + "], batteryCapacity = [" + batteryCapacity + "], powerState = [" + powerState + "]");
        if (binding == null) {
            return;
        }
        // The last report per window is stored only when the binding exists. A report that arrives
        // after the view is gone is dropped.
        mBatteryMap.put(windowIndex, new BatteryClass(powerState, batteryCapacity));

        // In portrait single mode the vertical indicator is made visible before the type is known.
        // Type 0 below hides it again.
        if (!mIsMultiMode && binding.tvBatterySignal.getVisibility() != View.VISIBLE && mIsPortrait) {//目前显示逻辑不需要知道窗口索引是否为当前窗口
            binding.tvBatterySignal.setVisibility(View.VISIBLE);
        }
        if (windowIndex == mSelectedWindowIndex) {
            binding.tvHorizontalBatterySignal.setVisibility(View.VISIBLE);
        } else {
            binding.tvHorizontalBatterySignal.setVisibility(View.INVISIBLE);
        }


        String lowPowerDeviceEq = null;
        int newDevicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
        // If the position is out of range, lowPowerDeviceEq stays null and is passed on as null
        // both to the type lookup and to the threshold parsing below.
        if (newDevicePosition >= 0 && newDevicePosition < mDeviceInfoList.size()) {
            lowPowerDeviceEq = mDeviceInfoList.get(newDevicePosition).getDeviceInfo().getLowPowerDeviceEq();
        }
        int electricQuantityType = LowPowerDeviceElectricQuantityUtils.getElectricQuantityType(batteryCapacity, lowPowerDeviceEq, powerState);
        // Each type picks a drawable for the vertical indicator. The horizontal indicator is only
        // touched for the selected window. A type outside 0 to 11 leaves both icons as they were.
        switch (electricQuantityType) {
            case 0: {
                binding.tvBatterySignal.setVisibility(View.GONE);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 1: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_longpower, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_longpower_nor_24, 0, 0, 0);
                }
                break;
            }
            case 2: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_charging1, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_charging1_nor_24, 0, 0, 0);
                }
                break;
            }
            case 3: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_charging2, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_charging2_nor_24, 0, 0, 0);
                }
                break;
            }
            case 4: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_charging3, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_charging3_nor_24, 0, 0, 0);
                }
                break;
            }
            case 5: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_charging4, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_charging4_nor_24, 0, 0, 0);
                }
                break;
            }
            case 6: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_charging5, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_charging5_nor_24, 0, 0, 0);
                }
                break;
            }
            case 7: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_electriy1, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_electriy1_nor_24, 0, 0, 0);
                }
                break;
            }
            case 8: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_electriy2, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_electriy2_nor_24, 0, 0, 0);
                }
                break;
            }
            case 9: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_electriy3, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_electriy3_nor_24, 0, 0, 0);
                }
                break;
            }
            case 10: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_electriy4, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_electriy4_nor_24, 0, 0, 0);
                }
                break;
            }
            case 11: {
                binding.tvBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.preview_icon_electriy5, 0, 0, 0);
                if (windowIndex == mSelectedWindowIndex) {
                    binding.tvHorizontalBatterySignal.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_electriy5_nor_24, 0, 0, 0);
                }
                break;
            }
        }

        // The low battery tip is only considered when powerState is 0 and the capacity is strictly
        // between 0 and 100.
        if (powerState == 0 && batteryCapacity > 0 && batteryCapacity < 100) {
            // Returning here while another dialog is showing leaves the alreadyShowBattery flag
            // unset, so a later battery report can still show the tip.
            if (mFlowNotEnoughDialog != null && mFlowNotEnoughDialog.isShowing()) {
                return;
            }
            if (mRecharge4GDataPlanTipsDialog != null && mRecharge4GDataPlanTipsDialog.isShowing()) {
                return;
            }
            if (mDeviceUpdatePromptDialog != null && mDeviceUpdatePromptDialog.isShowing()) {
                return;
            }
            if (certificationDialog != null && certificationDialog.isShowing()) {
                return;
            }
            int lowElectricity = 20;
            if (lowPowerDeviceEq != null) {
                try {
                    JSONObject rootJson = new JSONObject(lowPowerDeviceEq);
                    JSONObject dischargeModeJson = rootJson.optJSONObject("discharge_mode");
                    // The whole try block only adjusts the threshold. If "discharge_mode" is
                    // absent, optJSONObject gives null and the next call throws, which the catch
                    // swallows, so the default of 20 stays. If "ps" is absent, optInt gives 0, and
                    // no capacity can then be below the threshold, so no tip is shown.
                    lowElectricity = dischargeModeJson.optInt("ps");
                } catch (Exception e) {
                    LogUtil.e("LivePlayerFragment", "changeBatteryUI: parse power eq exception " + e.toString());
                }
            }
            int selectedIndexInDeviceList;
            if (mIsMultiMode) {
                // Device list index from page and window, with 4 windows per page and pages
                // counted from 1. For example, page 2, window 1 gives 1 + (2 - 1) * 4 = 5. In
                // single mode, page 3 gives index 2.
                selectedIndexInDeviceList = windowIndex + ((mCurrentPage - 1) * 4);
            } else {
                selectedIndexInDeviceList = mCurrentPage - 1;
            }
            if (selectedIndexInDeviceList < 0 || selectedIndexInDeviceList >= mDeviceInfoList.size()) {
                return;
            }
            // The tip shows at most once per device entry, because the flag is set right after
            // showing it and checked here.
            if (batteryCapacity < lowElectricity && !mDeviceInfoList.get(selectedIndexInDeviceList).isAlreadyShowBattery()) {
                showLowBatteryTips();
                mDeviceInfoList.get(selectedIndexInDeviceList).setAlreadyShowBattery(true);
            }
        }
    }

    /**
     * Returns true after showing a toast when the live low-power state of the current device is 3.
     * An out of range position returns false.
     */
    private boolean showFuncImpose() {
        if (mDevicePosition >= 0 && mDevicePosition < mDeviceInfoList.size()) {
            if (mDeviceInfoList.get(mDevicePosition).getDeviceInfo().getLiveLowPowerDeviceState() == 3) {
                String batteryDeficiencyFuncImposeTips = getResources().getString(R.string.battery_deficiency_func_impose);
                mActivity.showToast(batteryDeficiencyFuncImposeTips, Toast.LENGTH_SHORT);
                return true;
            }
        }
        return false;
    }


    /**
     * The toast and the cancel runnable are created once and reused. The handler cancels the toast
     * 3000 ms after each show, which is shorter than LENGTH_LONG.
     */
    private void showLowBatteryTips() {
        if (mLowBatteryToast == null) {
            TextView toastText = (TextView) LayoutInflater.from(mActivity).inflate(R.layout.toast_preview_low_battery_tips, null);
            mLowBatteryToast = new Toast(mActivity);
            mLowBatteryToast.setView(toastText);
            mLowBatteryToast.setGravity(Gravity.BOTTOM, 0, DimenUtil.dp2pxInt(mActivity, 35));
            mLowBatteryToast.setDuration(Toast.LENGTH_LONG);
        }
        if (mHideLowBatteryRunnable == null) {
            mHideLowBatteryRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mLowBatteryToast != null) {
                        mLowBatteryToast.cancel();
                    }
                }
            };
        }
        mLowBatteryToast.show();
        mBaseFragmentHandler.postDelayed(mHideLowBatteryRunnable, 3000);
    }

    /**
     * Removing the pending runnable keeps a stale cancel from hitting a toast shown later.
     */
    private void hideLowBatteryTips() {
        if (mLowBatteryToast != null) {
            mLowBatteryToast.cancel();
        }
        if (mHideLowBatteryRunnable != null) {
            mBaseFragmentHandler.removeCallbacks(mHideLowBatteryRunnable);
        }
    }

    /**
     * Hidden entirely when the entrance is not allowed or a video call is possible. If neither the
     * expanded nor the collapsed view is visible yet, message 10166 is posted after 3000 ms
     * instead of loading now.
     */
    private void initIntegralEntrance() {
        if (!isCanShowIntegralEntrance() || isCanShowVideoCall()) {
            binding.clIntegralEntrance.setVisibility(View.GONE);
            binding.ivIntegralHide.setVisibility(View.GONE);
            binding.ivIntegralHideOversea.setVisibility(View.GONE);
            return;
        }
        if (mBaseFragmentHandler != null) {
            if (binding.clIntegralEntrance.getVisibility() == View.VISIBLE || binding.ivIntegralHide.getVisibility() == View.VISIBLE) {
                // The expanded asset is reloaded only when the expanded view is visible and the
                // collapsed icon is not. Otherwise the collapsed form is loaded.
                if (binding.clIntegralEntrance.getVisibility() == View.VISIBLE && binding.ivIntegralHide.getVisibility() != View.VISIBLE) {
                    loadIntegralEntrance(true);
                } else {
                    loadIntegralEntrance(false);
                }
            } else {
                mBaseFragmentHandler.sendEmptyMessageDelayed(10166, 3000);
            }
        }
    }

    /**
     * The flag chooses between the expanded entrance and the collapsed icon. The asset depends on
     * a domestic or overseas account and, for domestic accounts, on 4G or Wi-Fi.
     */
    private void loadIntegralEntrance(boolean isShowIntegralEntrance) {
        LogUtil.d("LivePlayerFragment", "loadIntegralEntrance isShowIntegralEntrance = " + isShowIntegralEntrance);
        if (!isCanShowIntegralEntrance() || mDeviceInfo == null || isCanShowVideoCall()) {
            binding.clIntegralEntrance.setVisibility(View.GONE);
            binding.ivIntegralHide.setVisibility(View.GONE);
            binding.ivIntegralHideOversea.setVisibility(View.GONE);
            return;
        }

        AssetStreamLoader assetStreamLoader;
        if (GlobalDefines.isDomesticAccount()) {
            LogUtil.d("LivePlayerFragment", "loadIntegralEntrance device type = " + mDeviceInfo.getDeviceModel());
            // The model string "HsXMPlCD" also takes the 4G asset, even when is4GDevice is false.
            if (GlobalDefines.is4GDevice(mDeviceInfo.getDeviceModel()) || "HsXMPlCD".equals(mDeviceInfo.getModel())) {
                LogUtil.d("LivePlayerFragment", "loadIntegralEntrance 4G设备");
                assetStreamLoader = new AssetStreamLoader(mActivity, isShowIntegralEntrance ? "signin_icon_entrance_4g.png" : "signin_icon_entrance_4g2.png");
            } else {
                LogUtil.d("LivePlayerFragment", "loadIntegralEntrance 非4G设备");
                assetStreamLoader = new AssetStreamLoader(mActivity, isShowIntegralEntrance ? "signin_icon_entrance_wifi.png" : "signin_icon_entrance_wifi2.png");
            }
        } else {
            assetStreamLoader = new AssetStreamLoader(mActivity, "integral_entrance_preview_oversea.png");
        }

        APNGDrawable apngDrawable = new APNGDrawable(assetStreamLoader);
        if (isShowIntegralEntrance) {
            binding.ivIntegral.setImageDrawable(apngDrawable);
            // The delayed hide is scheduled only when the view turns visible, so repeated loads
            // while it is already shown do not queue extra 10167 messages.
            if (binding.clIntegralEntrance.getVisibility() != View.VISIBLE) {
                binding.clIntegralEntrance.setVisibility(View.VISIBLE);
                hideIntegralEntranceDelayed();
            }
        } else {
            if (GlobalDefines.isDomesticAccount()) {
                binding.ivIntegralHide.setImageDrawable(apngDrawable);
                binding.ivIntegralHide.setVisibility(View.VISIBLE);
            } else {
                binding.ivIntegralHideOversea.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isShowIntegralEntrance changes only in onAnimationEnd, so a second call made during the
     * slide is compared with the old state.
     */
    private void showOrHideIntegralEntrance(boolean isShow) {
        LogUtil.i("LivePlayerFragment", "showOrHideIntegralEntrance isShowIntegralEntrance = " + isShowIntegralEntrance + ", isShow = " + isShow);
        if (isShowIntegralEntrance == isShow) {
            return;
        }
        float translationXVal;
        if (isShow) {
            translationXVal = 0;
        } else {
            // A positive X translation of 46 dp slides the entrance to the right. 0 returns it to
            // its laid-out place.
            translationXVal = DimenUtil.dp2pxInt(mActivity, 46);
        }
        LogUtil.i("LivePlayerFragment", "showOrHideIntegralEntrance translationXVal = " + translationXVal);
        // When showing, the collapsed icons are hidden and the expanded image is loaded before the
        // slide starts.
        if (isShow) {
            binding.ivIntegralHide.setVisibility(View.INVISIBLE);
            binding.ivIntegralHideOversea.setVisibility(View.INVISIBLE);
            loadIntegralEntrance(true);
        }
        binding.clIntegralEntrance.animate().translationX(translationXVal).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(500)
                .setListener(new android.animation.Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(android.animation.Animator animation) {
                        LogUtil.i("LivePlayerFragment", "showOrHideIntegralEntrance onAnimationStart");
                    }

                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        LogUtil.i("LivePlayerFragment", "showOrHideIntegralEntrance onAnimationEnd isShowOperation = " + isShow);
                        // The view may be destroyed before the 500 ms animation ends. In that case
                        // the state flag is left unchanged.
                        if (binding == null) {
                            return;
                        }
                        isShowIntegralEntrance = isShow;
                        if (isShowIntegralEntrance) {
                            hideIntegralEntranceDelayed();
                        } else {
                            binding.clIntegralEntrance.setVisibility(View.INVISIBLE);
                            loadIntegralEntrance(false);
                        }
                    }

                    @Override
                    public void onAnimationCancel(android.animation.Animator animation) {
                        LogUtil.i("LivePlayerFragment", "showOrHideIntegralEntrance onAnimationCancel");
                    }

                    @Override
                    public void onAnimationRepeat(android.animation.Animator animation) {
                        LogUtil.i("LivePlayerFragment", "showOrHideIntegralEntrance onAnimationRepeat");
                    }
                });
    }

    /**
     * Message 10167 is posted 10 s after the entrance is shown.
     */
    private void hideIntegralEntranceDelayed() {
        if (mBaseFragmentHandler != null) {
            mBaseFragmentHandler.sendEmptyMessageDelayed(10167, 10000);
        }
    }

    /**
     * Both pending entrance messages are cleared so neither one fires after this.
     */
    private void removeIntegralEntranceMsg() {
        if (mBaseFragmentHandler != null) {
            mBaseFragmentHandler.removeMessages(10166);
            mBaseFragmentHandler.removeMessages(10167);
        }
    }

    /**
     * Storing the end of the current day keeps the entrance hidden until then, because the check
     * below needs the current time to be strictly greater than it.
     */
    private void closeIntegralEntrance() {
        binding.clIntegralEntrance.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_right_out));
        binding.clIntegralEntrance.setVisibility(View.GONE);
        SPUtil.putCloseIntegralEntranceTimestamp(mActivity, DatetimeUtils.getCurrentDayEndTime());
    }

    /**
     * True only when the activity supports integral and the stored close timestamp has passed.
     */
    private boolean isCanShowIntegralEntrance() {
        boolean isCanShow = false;
        if (mActivity.isSupportIntegral()) {
            long currentTimestamp = System.currentTimeMillis();
            long closeIntegralEntranceEndTimestamp = SPUtil.getCloseIntegralEntranceEndTimestamp(mActivity);
            LogUtil.i("LivePlayerFragment", "isCanShowIntegralEntrance currentTimestamp = " + currentTimestamp + "\n" + "closeIntegralEntranceEndTimestamp = " + closeIntegralEntranceEndTimestamp);
            if (currentTimestamp > closeIntegralEntranceEndTimestamp) {
                isCanShow = true;
            }
        }

        LogUtil.i("LivePlayerFragment", "isCanShowIntegralEntrance show = " + isCanShow);
        return isCanShow;
    }

    public class BatteryClass {

        private int batteryCapacity;
        private int powerState;

        /**
         * The argument order is powerState then batteryCapacity, the reverse of the field order.
         * The caller at the put above passes them in this order.
         */
        public BatteryClass(int powerState, int batteryCapacity) {
            this.powerState = powerState;
            this.batteryCapacity = batteryCapacity;
        }

        public int getBatteryCapacity() {
            return batteryCapacity;
        }

        public int getPowerState() {
            return powerState;
        }

        public void setBatteryCapacity(int batteryCapacity) {
            this.batteryCapacity = batteryCapacity;
        }

        public void setPowerState(int powerState) {
            this.powerState = powerState;
        }

        @Override
        public String toString() {
            return "BatteryClass{" +
                    "batteryCapacity=" + batteryCapacity +
                    ", powerState=" + powerState +
                    '}';
        }
    }

}
