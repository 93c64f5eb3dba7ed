package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityFragmentHostBinding;
import com.ralnoto.bjjl.fragments.DeveloperOptionHomePageFragment;
import com.ralnoto.sdk.GlobalConfiguration;

/**
 * The developer options screen: the options menu, and the option pages it opens on top of it
 * (back returns to the menu). Only beta builds that show developer options open it.
 */
public class DeveloperOptionActivity extends BaseActivity<ActivityFragmentHostBinding> {

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        if (!GlobalConfiguration.sIsBetaMode || !GlobalConfiguration.sIsShowDeveloperOption) {
            finish();
            return;
        }
        binding.tvTopBar.setText(R.string.developer_option_title);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, DeveloperOptionHomePageFragment.newInstance())
                    .commit();
        }
    }

    /** Shows an option page over the current one; back returns to it. */
    public void addFragmentToBackStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        onBackPressed();
    }
}
