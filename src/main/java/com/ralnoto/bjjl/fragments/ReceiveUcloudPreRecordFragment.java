package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceStepBinding;

/**
 * Shown before naming a new camera when its account has the cloud pre-record service: tells the
 * user the recordings made while it was set up are kept in the cloud, then goes on to naming
 * with the same arguments.
 */
public class ReceiveUcloudPreRecordFragment extends BaseFragment<FragmentAddDeviceStepBinding> {
    private AddDeviceActivity mActivity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_primary};
    }

    @Override
    public void initViews(View rootView) {
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.online_service);
        binding.commonTopBar.btnLeftCommonTopBar.setVisibility(View.INVISIBLE);
        binding.ivIcon.setImageResource(R.drawable.icon_yellow_cloud_44_nor);
        binding.tvTitle.setText(R.string.str_pre_record_title);
        binding.tvContent.setText(getString(R.string.str_pre_record_content, mActivity.preRecordService));
        binding.tvPrimary.setText(R.string.str_next);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.tv_primary) {
            NewDeviceSetNicknameFragment fragment = NewDeviceSetNicknameFragment.newInstance();
            fragment.setArguments(getArguments());
            mActivity.addFragmentToBackStack(fragment);
        }
    }
}
