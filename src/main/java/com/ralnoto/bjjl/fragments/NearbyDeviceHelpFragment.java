/*
 * A help step inside the add-device flow: fixed texts on the shared step layout, and both its
 * buttons pop it.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceStepBinding;

/**
 * Why a camera may not be found nearby and what to check; back returns to the search.
 */
public class NearbyDeviceHelpFragment extends BaseFragment<FragmentAddDeviceStepBinding> {
    private AddDeviceActivity mActivity;

    public static NearbyDeviceHelpFragment newInstance() {
        return new NearbyDeviceHelpFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws if the host is not AddDeviceActivity; super runs first so the base class
        // keeps its own reference too.
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_primary};
    }

    @Override
    public void initViews(View rootView) {
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.device_search_see_help);
        binding.ivIcon.setImageResource(R.drawable.adddevice_icon_tips);
        binding.tvTitle.setText(R.string.device_search_not_found_device);
        binding.tvContent.setText(R.string.str_nearby_device_help_content);
        binding.tvPrimary.setText(R.string.str_back);
    }

    @Override
    protected void onClicked(View view) {
        // The view is not checked, since the back arrow and the primary button do the same thing.
        mActivity.popFragment();
    }
}
