package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;

/**
 * The cloud video messages. With no device bound to the cloud service there are none, and the
 * page offers to bind one: it returns RESULT_CODE_BOUND, on which the cloud tab shows its bind
 * dialog.
 */
public class CloudVideoMessageCenterActivity extends BaseActivity<ActivityCommonPageBinding> {
    public static final int RESULT_CODE_BOUND = 301;

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_cloud_video_message);
        binding.tvContent.setText(R.string.str_cloud_video_message_none);
        binding.tvAction.setText(R.string.str_bind_service);
        binding.tvAction.setVisibility(View.VISIBLE);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_action};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.tv_action) {
            setResult(RESULT_CODE_BOUND);
        }
        finish();
    }
}
