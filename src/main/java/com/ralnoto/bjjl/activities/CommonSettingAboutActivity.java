/*
 * Builds the about text from the app name and beta version. It then adds either the new version
 * with an update button or a latest-version note, depending on the update state the home page
 * holds in static fields.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;

/**
 * About: the app's name and version, and the update when the update check found one.
 */
public class CommonSettingAboutActivity extends BaseActivity<ActivityCommonPageBinding> {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, CommonSettingAboutActivity.class));
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_common_setting_about);
        String about = getString(R.string.str_about_version, getString(R.string.app_name), GlobalDefines.sBetaVersion);
        // Both the flag and the download info are needed, since the flag alone would leave no
        // version to print.
        if (HomePageActivity.sIsHaveAppUpdate && HomePageActivity.sDownloadInfo != null) {
            about += "\n" + getString(R.string.str_new_update) + " " + HomePageActivity.sDownloadInfo.getVersion();
            binding.tvAction.setText(R.string.str_common_setting_about_update_now);
            binding.tvAction.setVisibility(View.VISIBLE);
        } else {
            about += "\n" + getString(R.string.str_about_latest_version);
        }
        binding.tvContent.setText(about);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_action};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_action) {
            // Starts the app download service with both flags false; the screen itself stays open
            // while it runs.
            startDownloadAppService(false, false);
        }
    }
}
