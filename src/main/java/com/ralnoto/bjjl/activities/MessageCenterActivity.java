package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityMessageCenterBinding;

/**
 * The message centre of the device list: its entry leads to the account's messages, where device
 * share invitations are answered.
 */
public class MessageCenterActivity extends BaseActivity<ActivityMessageCenterBinding> {

    public static void actionStart(HomePageActivity activity) {
        activity.startActivity(new Intent(activity, MessageCenterActivity.class));
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_my_message};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_my_message) {
            startActivity(new Intent(this, MyMessageActivity.class));
        }
    }
}
