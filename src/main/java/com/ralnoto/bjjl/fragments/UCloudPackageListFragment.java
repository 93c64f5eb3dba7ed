package com.ralnoto.bjjl.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.WalletUCloudPlanListAdapter;
import com.ralnoto.bjjl.databinding.FragmentUcloudListBinding;
import com.ralnoto.bjjl.json.UCloudPlanInfoJsonParse;
import com.ralnoto.bjjl.utils.GlobalDefines;

import java.util.ArrayList;
import java.util.List;

/**
 * The plan tab of the cloud recording manager: each plan of the account with its capacity and
 * the dates it runs between, from the plan list the manager read last.
 */
public class UCloudPackageListFragment extends BaseFragment<FragmentUcloudListBinding> {
    private final List<UCloudPlanInfoJsonParse.DataBean> mPlanList = new ArrayList<>();
    private WalletUCloudPlanListAdapter mAdapter;

    public static UCloudPackageListFragment newInstance() {
        return new UCloudPackageListFragment();
    }

    @Override
    protected int[] bindClickId() {
        return null;
    }

    @Override
    protected void onClicked(View view) {
    }

    @Override
    public void initViews(View rootView) {
        mAdapter = new WalletUCloudPlanListAdapter(getContext(), mPlanList);
        binding.rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rvList.setAdapter(mAdapter);
        binding.tvEmpty.setText(R.string.str_ucloud_no_plan);
        initData();
    }

    /**
     * Shows the plans of the manager's last plan list.
     */
    public void initData() {
        mPlanList.clear();
        if (GlobalDefines.sUCloudPlanInfoListJsonParse != null && GlobalDefines.sUCloudPlanInfoListJsonParse.getData() != null) {
            mPlanList.addAll(GlobalDefines.sUCloudPlanInfoListJsonParse.getData());
        }
        if (binding == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
        binding.tvEmpty.setVisibility(mPlanList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
