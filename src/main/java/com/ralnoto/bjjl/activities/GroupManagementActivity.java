package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.GroupListAdapter;
import com.ralnoto.bjjl.databinding.ActivityGroupManagementBinding;

/**
 * The account's device groups with the number of devices in each. Opened for sorting, it says so
 * in its title.
 */
public class GroupManagementActivity extends BaseActivity<ActivityGroupManagementBinding> {
    private static final String KEY_IS_SORT = "KEY_IS_SORT";

    public static void actionStart(Activity activity, boolean isSort) {
        Intent intent = new Intent(activity, GroupManagementActivity.class);
        intent.putExtra(KEY_IS_SORT, isSort);
        activity.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTitle.setText(intent.getBooleanExtra(KEY_IS_SORT, false) ? R.string.str_group_sort : R.string.str_group_management);
        binding.rvGroupList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvGroupList.setAdapter(new GroupListAdapter(this, HomePageActivity.getmDeviceGroupList(), null));
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }
}
