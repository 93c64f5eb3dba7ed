/*
 * Receives the failed set-up's details as a Serializable Param in its arguments, shows the camera
 * id as the title and offers a retry. A retry passes the Param's selected value to the activity's
 * configAgain, which starts the network set-up again from that value. Back pops this step.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceStepBinding;

import java.io.Serializable;

/**
 * What to check when a camera did not come online after set-up, with the way to set its network
 * up again by the same means.
 */
public class AddDeviceTroubleshootingAssistantFragment extends BaseFragment<FragmentAddDeviceStepBinding> {
    private static final String KEY_PARAM = "KEY_PARAM";
    private AddDeviceActivity mActivity;
    private Param mParam;

    /**
     * The camera and the set-up it came from, as the result page holds them.
     */
    public static class Param implements Serializable {
        public final int deviceId;
        public final int platform;
        /**
         * selected is the value that a retry hands to configAgain.
         */
        public final int selected;
        public final String bindToken;
        public final String fastPin;
        public final String model;
        public final int supportConfig;
        public final boolean isRepeaterStation;

        public Param(int deviceId, int platform, int selected, String bindToken, String fastPin, String model,
                     int supportConfig, boolean isRepeaterStation) {
            this.deviceId = deviceId;
            this.platform = platform;
            this.selected = selected;
            this.bindToken = bindToken;
            this.fastPin = fastPin;
            this.model = model;
            this.supportConfig = supportConfig;
            this.isRepeaterStation = isRepeaterStation;
        }
    }

    public static AddDeviceTroubleshootingAssistantFragment newInstance(Param param) {
        AddDeviceTroubleshootingAssistantFragment fragment = new AddDeviceTroubleshootingAssistantFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_PARAM, param);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException outside AddDeviceActivity; popFragment and configAgain go
        // through this reference.
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_primary};
    }

    @Override
    public void initViews(View rootView) {
        // Null when the arguments are missing, in which case the title stays empty and a retry
        // sends 0.
        mParam = getArguments() == null ? null : (Param) getArguments().getSerializable(KEY_PARAM);
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.device_not_ready_troubleshooting_assistant_span);
        binding.ivIcon.setImageResource(R.drawable.adddevice_icon_notconnected);
        // The id is formatted into the title string, so deviceId 12345 fills the placeholder with
        // "12345".
        binding.tvTitle.setText(mParam == null ? "" : getString(R.string.str_device_id_format, String.valueOf(mParam.deviceId)));
        binding.tvContent.setText(R.string.str_troubleshooting_content);
        binding.tvPrimary.setText(R.string.config_net_again);
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.btn_left_common_top_bar) {
            mActivity.popFragment();
        } else if (view.getId() == R.id.tv_primary) {
            // Falls back to 0 as the selection when no Param was given.
            mActivity.configAgain(mParam == null ? 0 : mParam.selected);
        }
    }
}
