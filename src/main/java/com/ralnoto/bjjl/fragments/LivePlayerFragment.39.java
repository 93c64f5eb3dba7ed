package com.ralnoto.bjjl.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.example.hyfisheyepano.HSDisplayUtils;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.entities.View4gLockCardViewInfo;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DevicePrivateControlSetting;
import com.ralnoto.sdk.setting.PrivateModeInfo;
import java.util.List;
import java.util.Map;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private List<View4gLockCardViewInfo> mView4gLockCardList;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private MediaPlayerActivity mActivity;
    private HSMultiPlayer mMultiPlayer;
    private int mSelectedWindowIndex;

    private boolean mIsPortrait;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private List<ConstraintLayout> mClPrivateModeList;
    private List<TextView> mTvPrivateModeHasOpenedList;
    private List<TextView> mTvExitPrivateModeList;
    private List<ImageView> mIvPrivateModeList;
    private boolean mIsMultiMode;

    private int mDoubleChannelMainWindowChn;

    private Map<Integer, SignalClass> mSignalMap;

    private void refresh4GLockCardShadeViewLocation() {
        for (int i = 0; i < mView4gLockCardList.size(); i++) {
            View4gLockCardViewInfo info = mView4gLockCardList.get(i);
            View v4gMasking = info.getV4gMasking();
            info.getCl4gLockCardTip();
            TextView tv4gLockCardTip = info.getTv4gLockCardTip();
            TextView tv4gLockCardOperate = info.getTv4gLockCardOperate();
            // All masks are hidden while their position is reset.
            v4gMasking.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) v4gMasking.getLayoutParams();
            // Windows 0 to 3 fill the quadrants between the two guidelines in this order:
            // top-left, top-right, bottom-left, bottom-right. Entries beyond 3 keep their existing
            // constraints.
            switch (i) {
                case 0:
                    layoutParams.startToStart = R.id.cl_preview_window_4g_masking_root;
                    layoutParams.topToTop = R.id.cl_preview_window_4g_masking_root;
                    layoutParams.endToEnd = R.id.gl_video_vertical_multi;
                    layoutParams.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 1:
                    layoutParams.startToStart = R.id.gl_video_vertical_multi;
                    layoutParams.topToTop = R.id.cl_preview_window_4g_masking_root;
                    layoutParams.endToEnd = R.id.cl_preview_window_4g_masking_root;
                    layoutParams.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 2:
                    layoutParams.startToStart = R.id.cl_preview_window_4g_masking_root;
                    layoutParams.topToTop = R.id.gl_video_horizontal_multi;
                    layoutParams.endToEnd = R.id.gl_video_vertical_multi;
                    layoutParams.bottomToBottom = R.id.cl_preview_window_4g_masking_root;
                    break;
                case 3:
                    layoutParams.startToStart = R.id.gl_video_vertical_multi;
                    layoutParams.topToTop = R.id.gl_video_horizontal_multi;
                    layoutParams.endToEnd = R.id.cl_preview_window_4g_masking_root;
                    layoutParams.bottomToBottom = R.id.cl_preview_window_4g_masking_root;
                    break;
                default:
                    break;
            }
            // These margins are raw pixels, while the button padding below is converted from dp.
            // The text sizes are in sp.
            layoutParams.setMargins(2, 2, 2, 2);
            tv4gLockCardTip.setTextSize(14);
            tv4gLockCardOperate.setTextSize(12);
            tv4gLockCardOperate.setPadding(DimenUtil.dp2pxInt(mActivity, 10), DimenUtil.dp2pxInt(mActivity, 3), DimenUtil.dp2pxInt(mActivity, 10), DimenUtil.dp2pxInt(mActivity, 3));
            // The edited params only take effect once set back on the view.
            v4gMasking.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sets the visibility of the private mode functional area for a given on-screen window.
     *
     * @param playWnd     播放窗口索引
     * @param isOpen      private mode 是否打开
     */
    private void changePrivateModeVisible(int playWnd, boolean isOpen) {
        LogUtil.d("LivePlayerFragment", "changePrivateModeVisible() called with: playWnd = [" + playWnd + "], isVisible = [" + isOpen + "]");
        // 设置隐私模式显示、隐藏状态
        mClPrivateModeList.get(playWnd).setVisibility(isOpen ? View.VISIBLE : View.GONE);
        // 如果是当前选中窗口，并且更多功能界面显示中
        if (playWnd == mSelectedWindowIndex && binding.clMoreLayout.getVisibility() == View.VISIBLE) {
            if (mMoreFuncAdapter != null) {
                mMoreFuncAdapter.changeViewSelected(PreviewMoreFunctionAdapter.VIEW_TYPE.PRIVATE_MODE, isOpen, true);
            }
        }
        // 显示当前模式中的隐私模式区域
        showAppropriatePrivateMode(mIsMultiMode, mIsPortrait);
    }

    /**
     * 根据多画面模式、横竖屏使用适当的隐私模式控件的区域显示
     *
     * @param isMultiMode  isMultiMode
     * @param isPortrait  isPortrait
     */
    private void showAppropriatePrivateMode(boolean isMultiMode, boolean isPortrait) {
        LogUtil.d("LivePlayerFragment", "showAppropriatePrivateMode() called with: isMulti = [" + isMultiMode + "], isPortrait = [" + isPortrait + "]");
        // Each of the three private-mode view lists must hold at least four entries, one per
        // window.
        for (int i = 0; i < 4; i++) {
            ImageView ivPrivateMode = mIvPrivateModeList.get(i);
            TextView tvPrivateModeHasOpened = mTvPrivateModeHasOpenedList.get(i);
            TextView tvExitPrivateMode = mTvExitPrivateModeList.get(i);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivPrivateMode.getLayoutParams();
            // Multi mode shrinks the icon to 40dp, hides the "opened" text and uses a smaller exit
            // button. Single mode uses a 96dp icon and the larger button.
            if (isMultiMode) {
                layoutParams.height = layoutParams.width = DimenUtil.dp2pxInt(mActivity, 40);
                tvPrivateModeHasOpened.setVisibility(View.GONE);
                int tvHorPadding = DimenUtil.dp2pxInt(mActivity, 10);
                int tvVerPadding = DimenUtil.dp2pxInt(mActivity, 4);
                tvExitPrivateMode.setTextSize(11);
                tvExitPrivateMode.setPadding(tvHorPadding, tvVerPadding, tvHorPadding, tvVerPadding);
                tvExitPrivateMode.setBackgroundResource(R.drawable.selector_btn_preview_play_window_operate_r12dp);
            } else {
                layoutParams.height = layoutParams.width = DimenUtil.dp2pxInt(mActivity, 96);
                tvPrivateModeHasOpened.setVisibility(View.VISIBLE);
                int tvHorPadding = DimenUtil.dp2pxInt(mActivity, 12);
                int tvVerPadding = DimenUtil.dp2pxInt(mActivity, 8);
                tvExitPrivateMode.setTextSize(14);
                tvExitPrivateMode.setPadding(tvHorPadding, tvVerPadding, tvHorPadding, tvVerPadding);
                tvExitPrivateMode.setBackgroundResource(R.drawable.selector_btn_preview_play_window_operate_r20dp);
            }
            ivPrivateMode.setLayoutParams(layoutParams);
        }
    }

    /**
     * 修改私密模式
     *
     * @param oldPrivateMode oldPrivateMode
     * @param isOpen        isOpen
     * @return new private mode
     */
    private int getNewPrivateMode(int oldPrivateMode, boolean isOpen) {
        LogUtil.d("LivePlayerFragment", "getNewPrivateMode() called with: oldPrivateMode = [" + oldPrivateMode + "], isOpen = [" + isOpen + "]");
        int resultPrivateMode;
        // Bits 0 and 1 always end up opposite, and all other bits are kept. For example, 5 (0b101)
        // stays 5 when opening and becomes 6 (0b110) when closing.
        if (isOpen) {
            // Set bit 0, clear bit 1
            resultPrivateMode = (oldPrivateMode & ~2) | 1;
        } else {
            // Clear bit 0, set bit 1
            resultPrivateMode = (oldPrivateMode & ~1) | 2;
        }
        return resultPrivateMode;
    }

    /**
     * 退出隐私模式
     *
     * @param playWnd         playWnd
     * @param devicePosition  设备在列表中的 position
     * @param isClickSetting  是否由点击设置触发，是则退出后进入设备设置
     */
    private void exitPrivateMode(int playWnd, int devicePosition, boolean isClickSetting) {
        LogUtil.d("LivePlayerFragment", "exitPrivateMode() called with: playWnd = [" + playWnd + "], devicePosition = [" + devicePosition + "], isClickSetting = [" + isClickSetting + "]");
        mActivity.showLoadingDialog(false, "", null);
        // devicePosition must be valid for the list at call time. It is resolved here, on the
        // calling thread, so a bad index throws before any request is sent.
        MultiDeviceInfo deviceInfo = mDeviceInfoList.get(devicePosition);
        LoginHandle loginHandle = deviceInfo.getLoginHandle();
        DeviceInfo devInfo = deviceInfo.getDeviceInfo();
        // The device request runs off the UI thread. Every view change is posted back through
        // mBaseFragmentHandler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                PrivateModeInfo privateModeInfo = new PrivateModeInfo();
                privateModeInfo.setAction(0);
                int result = DevicePrivateControlSetting.setPrivateControlConfig(deviceInfo.getDeviceInfo(),
                        loginHandle, privateModeInfo);
                LogUtil.d("LivePlayerFragment", "exitPrivateMode-run: result=" + result);
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before the tab check, so it never stays up when
                        // the user has left the live tab.
                        mActivity.dismissLoadingDialog();
                        // 仅在直播页签选中时更新
                        if (!mActivity.isLiveTabSelected()) {
                            return;
                        }

                        // Only 256 counts as success here. Any other result leaves the window, the
                        // cached private mode and playback untouched and shows a failure toast.
                        if (result == 256) {
                            // 隐藏隐私模式区域
                            changePrivateModeVisible(playWnd, false);
                            // 更换 LoginHandle 隐私模式属性值
                            if (devicePosition >= 0 && mDeviceInfoList != null && devicePosition < mDeviceInfoList.size()) {
                                int privateMode = mDeviceInfoList.get(devicePosition).getLoginHandle().getPrivateMode();
                                int newPrivateMode = getNewPrivateMode(privateMode, false);
                                mDeviceInfoList.get(devicePosition).getLoginHandle().setPrivateMode(newPrivateMode);
                            }
                            // When triggered from settings, playback is not restarted here.
                            if (isClickSetting) {
                                // 进入设备设置
                                goOrGetDevSetting(0);
                            } else {
                                // 退出隐私模式后开启播放
                                boolean isMultiStream = GlobalDefines.isPanoramicDevice(loginHandle) ||
                                        mMultiPlayer.isHeightStream(playWnd);
                                // The channel stays 0xFF unless this is a four-eye device with a
                                // non-negative splice channel. Multi mode always uses splice index
                                // 0, while single mode uses it only for a multi-stream window with
                                // the main-window channel. A channel of 2 gives the mask 1 << 2 =
                                // 4.
                                int nFourEyeChn = 0xFF;
                                if (isFourEyeDevice(devInfo, loginHandle)) {
                                    if (mIsMultiMode) {
                                        int vsChn = HSDisplayUtils.getVsChn(loginHandle.getVideoSplicing(), 0);
                                        if (vsChn >= 0) {
                                            nFourEyeChn = 1 << vsChn;
                                        }
                                    } else if (isMultiStream) {
                                        int vsChn = HSDisplayUtils.getVsChn(loginHandle.getVideoSplicing(), mDoubleChannelMainWindowChn);
                                        if (vsChn >= 0) {
                                            nFourEyeChn = 1 << vsChn;
                                        }
                                    }
                                }
                                // When devInfo is null, the save type and P2P index fall back to
                                // 0.
                                startPlay(playWnd, loginHandle, isMultiStream, nFourEyeChn,
                                        devInfo != null ? devInfo.getnSaveType() : 0, devInfo != null ? devInfo.getP2pIdx() : 0, devInfo);
                            }
                        } else {
                            mActivity.showToast(R.string.str_operation_failed);
                        }
                    }
                });
            }
        }).start();
    }

    private void updateWifiSignalInfoUI(int wnd, int wifiLevel, int wifiDB, int nType) {
        LogUtil.d("LivePlayerFragment", "updateWifiSignalInfoUI: " + wnd + " " + wifiLevel + " " + wifiDB);
        // binding is null once the view is gone, so late signal callbacks are dropped before the
        // map is touched.
        if (binding == null) {
            return;
        }

        // The latest reading per window is kept, replacing any earlier one for the same window.
        mSignalMap.put(wnd, new SignalClass(wifiLevel, wifiDB, nType));
        // The small label is only made visible in single-window portrait mode, but its text and
        // icon are updated for every window, so the last caller wins.
        if (!mIsMultiMode && binding.tvWifiSignal.getVisibility() != View.VISIBLE) {
            if (mIsPortrait) {
                binding.tvWifiSignal.setVisibility(View.VISIBLE);
            }
        }

        int signalResId;
        int signalNormalResId;
        // Levels map inversely to icon numbers, so level 1 uses icon 4 and level 4 uses icon 1.
        // Any other level uses Wi-Fi icon 5, or mobile icon 4 (the same as level 1).
        switch (wifiLevel) {
            case 1:
                if (nType == 0) {
                    signalResId = R.drawable.previw_icon_wifi4_multi;
                    signalNormalResId = R.drawable.icon_wifi4_multi_nor_24;
                } else {
                    signalResId = R.drawable.previw_icon_mobile4_multi;
                    signalNormalResId = R.drawable.icon_mobile4_multi_nor_24;
                }
                break;
            case 2:
                if (nType == 0) {
                    signalResId = R.drawable.previw_icon_wifi3_multi;
                    signalNormalResId = R.drawable.icon_wifi3_multi_nor_24;
                } else {
                    signalResId = R.drawable.previw_icon_mobile3_multi;
                    signalNormalResId = R.drawable.icon_mobile3_multi_nor_24;
                }
                break;
            case 3:
                if (nType == 0) {
                    signalResId = R.drawable.previw_icon_wifi2_multi;
                    signalNormalResId = R.drawable.icon_wifi2_multi_nor_24;
                } else {
                    signalResId = R.drawable.previw_icon_mobile2_multi;
                    signalNormalResId = R.drawable.icon_mobile2_multi_nor_24;
                }
                break;
            case 4:
                if (nType == 0) {
                    signalResId = R.drawable.previw_icon_wifi1_multi;
                    signalNormalResId = R.drawable.icon_wifi1_multi_nor_24;
                } else {
                    signalResId = R.drawable.previw_icon_mobile1_multi;
                    signalNormalResId = R.drawable.icon_mobile1_multi_nor_24;
                }
                break;
            default:
                if (nType == 0) {
                    signalResId = R.drawable.previw_icon_wifi5_multi;
                    signalNormalResId = R.drawable.icon_wifi5_multi_nor_24;
                } else {
                    signalResId = R.drawable.previw_icon_mobile4_multi;
                    signalNormalResId = R.drawable.icon_mobile4_multi_nor_24;
                }
                break;
        }

        binding.tvWifiSignal.setCompoundDrawablesRelativeWithIntrinsicBounds(
                signalResId, 0, 0, 0);
        binding.tvWifiSignal.setText(wifiDB + " " + getString(R.string.str_wifi_signal_db_unit));

        // 更新全屏 Wi-Fi 信号图标与文字
        if (wnd == mSelectedWindowIndex) {
            binding.tvHorizontalWifiSignal.setVisibility(View.VISIBLE);
            binding.tvHorizontalWifiSignal.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    signalNormalResId, 0, 0, 0);
            binding.tvHorizontalWifiSignal.setText(wifiDB + " " + getString(R.string.str_wifi_signal_db_unit));
        }
    }

    /**
     * Holds the last signal reading for one window. As a non-static inner class, each instance
     * keeps a reference to the fragment.
     */
    public class SignalClass {

        private int nType;//0 wifi; other mobile
        private int nWifiDB;
        private int nWifiLevel;

        public SignalClass(int nWifiLevel, int nWifiDB, int nType) {
            this.nWifiLevel = nWifiLevel;
            this.nWifiDB = nWifiDB;
            this.nType = nType;
        }

        public int getnType() {
            return nType;
        }

        public int getnWifiDB() {
            return nWifiDB;
        }

        public int getnWifiLevel() {
            return nWifiLevel;
        }

        public void setnType(int nType) {
            this.nType = nType;
        }

        public void setnWifiDB(int nWifiDB) {
            this.nWifiDB = nWifiDB;
        }

        public void setnWifiLevel(int nWifiLevel) {
            this.nWifiLevel = nWifiLevel;
        }

        @Override
        public String toString() {
            return "Signal{" +
                    "nType=" + nType +
                    ", nWifiDB=" + nWifiDB +
                    ", nWifiLevel=" + nWifiLevel +
                    '}';
        }
    }
}
