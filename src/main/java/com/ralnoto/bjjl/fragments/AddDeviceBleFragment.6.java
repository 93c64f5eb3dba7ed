package com.ralnoto.bjjl.fragments;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.ConnectDeviceDialog;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ble.BleConnectManager;

/**
 * 蓝牙配网
 */
public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding> {
    private static final String TAG = "AddDeviceBleFragment";
    /**
     * 蓝牙连接失败布局类型
     */
    private static final int LAYOUT_TYPE_BLUETOOTH_CONNECT_FAIL = 4;
    /**
     * 蓝牙配网-连接网络中布局类型
     */
    private static final int LAYOUT_TYPE_BLUETOOTH_CONFIG_CONNECTING = 5;
    /**
     * 蓝牙配网-连接网络失败布局类型
     */
    private static final int LAYOUT_TYPE_BLUETOOTH_CONFIG_FAIL = 6;
    /**
     * WPS 布局类型
     */
    private static final int LAYOUT_TYPE_WPS = 8;

    /**
     * 云平台检测超时
     */
    private static final int LAYOUT_TYPE_BIND_TIMEOUT = 9;

    private final BleConnectManager mBleConnectManager;

    private AddDeviceActivity mActivity;

    /**
     * Every show method writes this first with one of the LAYOUT_TYPE constants, so it always
     * names the layout shown last.
     */
    private int mCurrentLayoutType;

    /**
     * May be null.
     */
    private ConnectDeviceDialog mConnectDeviceDialog;

    /**
     * reason is shown as the failure text under the BLE title. Step 3 is left unselected and step
     * 4 disabled, unlike the later network layouts.
     */
    private void showBleConnectFailLayout(String reason) {
        // Logs the call stack because several paths end in this layout, and the log must show
        // which one led here.
        LogUtil.i(TAG, "showBleConnectFailLayout " + LogUtil.getCallStackTraceInfo());
        mCurrentLayoutType = LAYOUT_TYPE_BLUETOOTH_CONNECT_FAIL;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(false);
        binding.tvStep4.setEnabled(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(false);

        binding.llResetDevice.setVisibility(View.GONE);

        binding.llSelectBleTitle.setVisibility(View.VISIBLE);
        binding.tvSelectBleTitle.setText(R.string.str_ble_connect_fail_1);

        binding.llApAndWifiList.setVisibility(View.VISIBLE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.tvNoAp.setVisibility(View.GONE);// 数据为空
        binding.nswWifiAndBle.setVisibility(View.GONE);// 列表
        binding.tvNotSearchDeviceTips.setVisibility(View.GONE);

        binding.clConnectBleFail.setVisibility(View.VISIBLE);
        binding.tvFailReason.setText(reason);

        binding.ibtRefreshWifi.setVisibility(View.GONE);
        binding.clFailureBottomSearching.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.GONE);

        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);

        // The dialog may not exist yet. When it does, it is closed so it does not cover the
        // failure layout.
        if (mConnectDeviceDialog != null) {
            mConnectDeviceDialog.dismiss();
        }

        dismissBreakConfigTips();
    }

    /**
     * Steps 1 to 3 are marked done, and step 4 is enabled but not selected. The top bar title and
     * any break-config tips are left as they are.
     */
    private void showConnectingNetworkLayout() {
        LogUtil.d(TAG, "showConnectingNetworkLayout");
        mCurrentLayoutType = LAYOUT_TYPE_BLUETOOTH_CONFIG_CONNECTING;

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llResetDevice.setVisibility(View.GONE);

        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.VISIBLE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.VISIBLE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.GONE);

        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
    }

    /**
     * The single-argument form uses the generic BLE config failure title, with desc shown beneath
     * it.
     */
    private void showConnectNetworkFailLayout(String desc) {
        showConnectNetworkFailLayout(getString(R.string.str_ble_config_failure), desc);
    }

    private void showConnectNetworkFailLayout(String title, String desc) {
        LogUtil.i(TAG, "showConnectNetworkFailLayout");
        mCurrentLayoutType = LAYOUT_TYPE_BLUETOOTH_CONFIG_FAIL;

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.ivStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llResetDevice.setVisibility(View.GONE);

        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.VISIBLE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.GONE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.VISIBLE);

        binding.configLayout.tvFailureTitle.setText(title);
        binding.configLayout.tvConfigTimeoutDesc.setText(desc);

        // This failure layout uses the old-platform section. The bind-timeout layout shows the
        // new-platform one instead, and no layout here shows both.
        binding.configLayout.svNewPlatform.setVisibility(View.GONE);
        binding.configLayout.llOldPlatform.setVisibility(View.VISIBLE);

        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.GONE);
        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
        dismissBreakConfigTips();
    }

    /**
     * Step 2 text is left unselected here, unlike the other failure layouts.
     */
    private void showBindQueryTimeoutLayout() {
        LogUtil.i(TAG, "showBindQueryTimeoutLayout");
        mCurrentLayoutType = LAYOUT_TYPE_BIND_TIMEOUT;

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep1Reset.setEnabled(true);
        binding.tvStep1Reset.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(false);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.ivStep3.setSelected(true);
        binding.tvStep3.setClickable(false);
        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llResetDevice.setVisibility(View.GONE);

        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.VISIBLE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.GONE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.VISIBLE);

        // Opposite of showConnectNetworkFailLayout: the new-platform section is visible and the
        // old-platform one hidden.
        binding.configLayout.svNewPlatform.setVisibility(View.VISIBLE);
        binding.configLayout.llOldPlatform.setVisibility(View.GONE);


        // With BLE query support only the bind-success row is shown; without it all four result
        // rows are listed.
        if (mBleConnectManager.isSupportBleQuery()) {
            binding.configLayout.llActNetworkConnectFail.setVisibility(View.GONE);
            binding.configLayout.llActBindFail.setVisibility(View.GONE);
            binding.configLayout.llActBindTimeout.setVisibility(View.GONE);
            binding.configLayout.llActBindSuccess.setVisibility(View.VISIBLE);
        } else {
            binding.configLayout.llActNetworkConnectFail.setVisibility(View.VISIBLE);
            binding.configLayout.llActBindFail.setVisibility(View.VISIBLE);
            binding.configLayout.llActBindTimeout.setVisibility(View.VISIBLE);
            binding.configLayout.llActBindSuccess.setVisibility(View.VISIBLE);
        }
        binding.configLayout.tvFailureTitle.setText(R.string.add_device_iot_binding_query_fail);
        binding.configLayout.tvConfigTimeoutDesc.setText(R.string.str_config_connect_timeout_desc);

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
    }

    private void showWPSLayout(boolean showPressKeyGuide) {
        LogUtil.d(TAG, "showWPSLayout() called with: showPressKeyGuide = [" + showPressKeyGuide + "]");
        mCurrentLayoutType = LAYOUT_TYPE_WPS;
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_bluetooth_network_config);

        binding.tvStep1.setEnabled(true);
        binding.tvStep1.setSelected(true);
        binding.tvStep2.setEnabled(true);
        binding.tvStep2.setSelected(true);
        binding.tvStep2.setClickable(false);
        binding.tvStep3.setEnabled(true);
        binding.tvStep3.setSelected(true);
        binding.tvStep3.setClickable(false);

        binding.tvStep4.setEnabled(true);
        binding.tvStep4.setSelected(false);
        binding.tvStep4.setClickable(false);

        binding.ivStep1.setSelected(true);
        binding.ivStep2.setSelected(true);
        binding.ivStep3.setSelected(true);

        binding.llSelectBleTitle.setVisibility(View.GONE);
        binding.viewSplitConfig.setVisibility(View.VISIBLE);
        binding.llApAndWifiList.setVisibility(View.GONE);
        binding.llSelectWifi.setVisibility(View.GONE);
        binding.svPinCodeLayout.setVisibility(View.GONE);
        binding.clWpsLayout.setVisibility(View.VISIBLE);
        // The shared config block is hidden here, so the connecting and failure toggles and the
        // timeout text set below only take effect once another layout shows that block again.
        binding.configLayout.llCommonAddDeviceConfig.setVisibility(View.GONE);

        if (showPressKeyGuide) {
            binding.tvWpsTopTitle.setText(R.string.please_bind_device);
            binding.tvWpsTopTips.setText(R.string.wps_pls_bind_device_tips);
            // The cast only holds while ivWpsTips sits directly inside a ConstraintLayout; any
            // other parent throws ClassCastException here. If the params are null, the resize is
            // skipped and the GIF still loads.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivWpsTips.getLayoutParams();
            if (layoutParams != null) {
                // The "h" prefix makes the height follow the width: at 327 px wide the guide image
                // is 163 px tall, and at 654 px wide it is 326 px tall.
                layoutParams.dimensionRatio = "h,327:163";
                // Changing the ratio field alone does not trigger a new layout pass; setting the
                // params back requests one.
                binding.ivWpsTips.setLayoutParams(layoutParams);
            }
            // Glide ties this load to the lifecycle of mActivity, so mActivity must be assigned
            // before any WPS layout is shown.
            Glide.with(mActivity).asGif().load(R.drawable.adddevice_icon_reset5).into(binding.ivWpsTips);
            binding.clWpsTipsIv.setVisibility(View.VISIBLE);
        } else {
            binding.tvWpsTopTitle.setText(R.string.wps_device_binding_title);
            binding.tvWpsTopTips.setText(R.string.wps_device_binding_tips);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.ivWpsTips.getLayoutParams();
            if (layoutParams != null) {
                // Ratio for the binding GIF: a 326 px wide image is 273 px tall, so it is drawn
                // much taller than the press-key guide.
                layoutParams.dimensionRatio = "h,326:273";
                binding.ivWpsTips.setLayoutParams(layoutParams);
            }
            Glide.with(mActivity).asGif().load(R.drawable.adddevice_icon_fastpin).into(binding.ivWpsTips);
            binding.clWpsTipsIv.setVisibility(View.VISIBLE);
        }
        // The WPS timeout pieces are hidden on every entry, so an earlier timeout state does not
        // carry over.
        binding.tvWpsTimeoutDescTitle.setVisibility(View.GONE);
        binding.tvWpsTimeoutDescContent.setVisibility(View.GONE);
        binding.ivWpsTimeout.setVisibility(View.GONE);
        binding.llWpsBottom.setVisibility(View.GONE);
        binding.configLayout.clDeviceConfigConnectingLayout.setVisibility(View.VISIBLE);
        binding.configLayout.clAddDeviceConfigFailureLayout.setVisibility(View.GONE);
        binding.configLayout.tvConfigTimeoutDesc.setText(R.string.pls_confirm_device_clew_tone);

        binding.enterDeviceId.clCommonManualEnterDeviceId.setVisibility(View.GONE);
    }

}
