/*
 * First install step for a repeater station: the user confirms the indicator light, and that
 * choice unlocks Next. The scanned QR data and bind token arrive through Param and are kept in the
 * argument Bundle. Next picks a route from the QR data: a fast-PIN page when a fast PIN is
 * present, otherwise the capture activity when WPS setup is supported. The light-problem link
 * passes the same QR data and token to a help page.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.AddDeviceRepeaterFastPinCaptureActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationInstallBinding;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.sdk.objects.DeviceQR;

public class AddDeviceRepeaterStationInstallFragment extends BaseFragment<FragmentAddDeviceRepeaterStationInstallBinding> {
    public static class Param{
        public DeviceQR deviceQR;
        public String bindToken;
    }

    private AddDeviceActivity mActivity;
    private DeviceQR mDeviceQR;
    private String mBindToken;

    /**
     * Kept in the fragment, not only in the view, so initViews can restore the checkbox and the
     * Next state when the view is rebuilt, for example after returning from a later page.
     */
    private boolean mActivated;

    public AddDeviceRepeaterStationInstallFragment() {
    }

    /**
     * Stores the inputs in the argument Bundle too, so onAttach can restore them after recreation
     * through the no-arg constructor.
     */
    private AddDeviceRepeaterStationInstallFragment(@NonNull Param param) {
        if (param == null) {
            return;
        }
        mDeviceQR = param.deviceQR;
        mBindToken = param.bindToken;
        Bundle args = new Bundle();
        args.putSerializable("KEY_DEVICE_QR", mDeviceQR);
        args.putString("KEY_BIND_TOKEN", mBindToken);
        setArguments(args);
    }

    public static AddDeviceRepeaterStationInstallFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationInstallFragment(param);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cast without a check; a host that is not an AddDeviceActivity makes it throw.
        mActivity = (AddDeviceActivity) context;
        if (getArguments() != null) {
            mDeviceQR = (DeviceQR) getArguments().getSerializable("KEY_DEVICE_QR");
            mBindToken = getArguments().getString("KEY_BIND_TOKEN");
        }
    }

    @Override
    public void initViews(View rootView) {
        // 初始化步骤条状态
        initStepView();

        binding.ivIndicatorLightCheck.setActivated(mActivated);
        // Next stays disabled until the light check is on.
        binding.tvNext.setEnabled(mActivated);
    }

    @Override
    public boolean onBackPressed() {
        mActivity.popFragment();
        return true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.btn_left_common_top_bar,
                R.id.cl_check,
                R.id.tv_next,
                R.id.tv_indicator_light_has_problem,
        };
    }

    @Override
    protected void onClicked(View view) {
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (id == R.id.cl_check) {
            // The new value is the inverse of the view's current state, so each tap toggles it.
            mActivated = !binding.ivIndicatorLightCheck.isActivated();
            binding.ivIndicatorLightCheck.setActivated(mActivated);
            binding.tvNext.setEnabled(mActivated);
        } else if (id == R.id.tv_next) {
            // A non-empty fast PIN takes priority over WPS support.
            if (mDeviceQR != null && !TextUtils.isEmpty(mDeviceQR.getStrFastPin())) {
                AddDeviceRepeaterStationBindFastPinFragment.Param param = new AddDeviceRepeaterStationBindFastPinFragment.Param();
                param.deviceQR = mDeviceQR;
                param.bindToken = mBindToken;
                mActivity.addFragmentToBackStack(AddDeviceRepeaterStationBindFastPinFragment.newInstance(param));
            } else if (mDeviceQR != null && mDeviceQR.isSupportWPSConfig()) {
                int id1 = 0;
                if (mDeviceQR != null) {
                    id1 = mDeviceQR.getDeviceId();
                }
                // When the QR data is null, or has no fast PIN and no WPS support, Next does
                // nothing.
                AddDeviceRepeaterFastPinCaptureActivity.actionStart(mActivity, 8, id1, mDeviceQR, mBindToken);
            }
        } else if (id == R.id.tv_indicator_light_has_problem) {
            AddDeviceRepeaterStationLightProblemFragment.Param param = new AddDeviceRepeaterStationLightProblemFragment.Param();
            param.deviceQR = mDeviceQR;
            param.bindToken = mBindToken;
            mActivity.addFragmentToBackStack(AddDeviceRepeaterStationLightProblemFragment.newInstance(param));
        }
    }

    /**
     * Marks only the first of three steps as reached.
     */
    private void initStepView() {
        binding.layoutStep.tvStepIcon1.setActivated(true);
        binding.layoutStep.tvStepTitle1.setActivated(true);
        binding.layoutStep.viewStepLine1.setActivated(false);
        binding.layoutStep.tvStepIcon2.setActivated(false);
        binding.layoutStep.tvStepTitle2.setActivated(false);
        binding.layoutStep.viewStepLine2.setActivated(false);
        binding.layoutStep.tvStepIcon3.setActivated(false);
        binding.layoutStep.tvStepTitle3.setActivated(false);
    }
}
