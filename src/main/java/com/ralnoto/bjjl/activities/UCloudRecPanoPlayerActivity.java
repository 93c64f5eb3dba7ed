package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;

/**
 * A cloud recording of a panoramic camera (its lens type in camType): as the plain player, with
 * the lens type.
 */
public class UCloudRecPanoPlayerActivity extends BaseActivity<ActivityCommonPageBinding> {
    private static final String KEY_CAM_TYPE = "KEY_CAM_TYPE";

    public static void actionStart(Context context, int deviceID, int position, String key, String host, String date,
                                   int camType, boolean isCloudMin) {
        Intent intent = UCloudRecNormalPlayerActivity.intent(context, UCloudRecPanoPlayerActivity.class, deviceID, position,
                key, host, date, isCloudMin);
        intent.putExtra(KEY_CAM_TYPE, camType);
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(intent.getStringExtra(UCloudRecNormalPlayerActivity.KEY_DATE));
        binding.tvContent.setText(UCloudRecNormalPlayerActivity.describe(this, intent) + "\n"
                + getString(R.string.str_cam_type, intent.getIntExtra(KEY_CAM_TYPE, 0)));
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        finish();
    }
}
