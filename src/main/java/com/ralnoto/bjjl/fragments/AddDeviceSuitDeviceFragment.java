/*
 * Shows the kit step with a back button and a scan button. Scanning is left to the activity
 * through checkPermissionCamera, and back pops this step. newInstance puts a from-scan flag and
 * the model into the fragment's arguments, so both survive recreation.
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
 * Adding a kit (a repeater station with its cameras): the user powers the station up and scans
 * the QR code on it.
 */
public class AddDeviceSuitDeviceFragment extends BaseFragment<FragmentAddDeviceStepBinding> {
    /**
     * A private key for the flag; the model uses the literal key string the single-device step
     * also uses.
     */
    private static final String KEY_IS_FROM_SCAN = "KEY_IS_FROM_SCAN";
    private AddDeviceActivity mActivity;

    public static AddDeviceSuitDeviceFragment newInstance(boolean isFromScan, String model) {
        AddDeviceSuitDeviceFragment fragment = new AddDeviceSuitDeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_FROM_SCAN, isFromScan);
        bundle.putString("KEY_NEW_DEVICE_MODEL", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException outside AddDeviceActivity; both buttons act through this
        // reference.
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_primary};
    }

    @Override
    public void initViews(View rootView) {
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_add_suit_device);
        binding.ivIcon.setImageResource(R.drawable.icon_gateway_nor_48);
        binding.tvTitle.setText(R.string.str_add_suit_device);
        binding.tvContent.setText(R.string.str_add_suit_device_content);
        binding.tvPrimary.setText(R.string.str_qr_code_title);
    }

    /**
     * The two ids are checked in turn, and any other click does nothing.
     */
    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.btn_left_common_top_bar) {
            mActivity.popFragment();
        } else if (view.getId() == R.id.tv_primary) {
            mActivity.checkPermissionCamera();
        }
    }
}
