/*
 * Shows the single-camera step and routes its three buttons. Back pops this step, the primary
 * button asks the activity to check camera permission for scanning, and the secondary button opens
 * manual id entry. The model passed to newInstance is kept in the fragment's arguments, so it
 * survives recreation. initViews reads it back, and it is later handed to the manual entry page.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceStepBinding;

/**
 * Adding one camera: the user scans the QR code on it, which tells the flow how it is set up, or
 * types its id.
 */
public class AddDeviceSingleDeviceFragment extends BaseFragment<FragmentAddDeviceStepBinding> {
    private AddDeviceActivity mActivity;
    private String qrModel;

    public static AddDeviceSingleDeviceFragment newInstance(String model) {
        AddDeviceSingleDeviceFragment fragment = new AddDeviceSingleDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_NEW_DEVICE_MODEL", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException outside AddDeviceActivity; all three buttons act through this
        // reference.
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_primary, R.id.tv_secondary};
    }

    @Override
    public void initViews(View rootView) {
        // Null when there are no arguments or the key is absent, in which case the manual page
        // receives null as the model.
        qrModel = getArguments() == null ? null : getArguments().getString("KEY_NEW_DEVICE_MODEL");
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.add_single_device_qr);
        binding.ivIcon.setImageResource(R.drawable.scanning_icon_hint_16);
        binding.tvTitle.setText(R.string.str_scan_device_qr_title);
        binding.tvContent.setText(R.string.str_scan_device_qr_content);
        binding.tvPrimary.setText(R.string.str_qr_code_title);
        // The secondary button is the only way here to type an id, so it is made visible
        // explicitly.
        binding.tvSecondary.setText(R.string.str_config_smartlink_input_device_id_hint);
        binding.tvSecondary.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClicked(View view) {
        int id = view.getId();
        if (id == R.id.btn_left_common_top_bar) {
            mActivity.popFragment();
        } else if (id == R.id.tv_primary) {
            mActivity.checkPermissionCamera();
        } else if (id == R.id.tv_secondary) {
            // The manual page gets the same model this step was created with.
            mActivity.addFragmentToBackStack(AddDeviceManualFragment.newInstance(qrModel));
        }
    }
}
