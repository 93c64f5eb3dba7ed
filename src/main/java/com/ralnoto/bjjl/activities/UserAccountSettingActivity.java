package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityAppBaseListBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.GlobalConfiguration;

/**
 * The account's linked logins: the account name and whether WeChat is linked, with the button that
 * starts linking WeChat where the build sets WeChat up. The WeChat authorisation runs from the
 * home page (bindWeChat), whose result the home page sends to the server. Opened from the Me tab, or by the device list when the
 * server asks the account to link one (fromMe false, with a tip saying so).
 */
public class UserAccountSettingActivity extends BaseActivity<ActivityAppBaseListBinding> {
    public static final String KEY_FROM_ME = "KEY_FROM_ME";

    public static void actionStart(Context context, boolean fromMe) {
        Intent intent = new Intent(context, UserAccountSettingActivity.class);
        intent.putExtra(KEY_FROM_ME, fromMe);
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_me_bind_account);
        binding.lvItems.setVisibility(View.GONE);
        binding.tvAction.setText(R.string.str_bind_wechat);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean fromMe = getIntent().getBooleanExtra(KEY_FROM_ME, true);
        boolean linked = GlobalDefines.isThirdLogin();
        // Linking needs WeChat, which the home page registers only in a logged-in V380Pro build
        // that is not customized (initWeChat).
        boolean weChat = GlobalDefines.sAPPMode == 1 && GlobalConfiguration.sIsV380Pro && !GlobalConfiguration.sIsCustomized;
        String state = getString(linked ? R.string.str_wechat_linked : R.string.str_wechat_not_linked);
        String text = getString(R.string.str_account_binding_content, GlobalDefines.sUsername, state);
        if (!fromMe && !linked && weChat) {
            text = getString(R.string.str_account_binding_needed) + "\n\n" + text;
        }
        binding.tvTip.setText(text);
        binding.tvTip.setVisibility(View.VISIBLE);
        binding.tvAction.setVisibility(linked || !weChat ? View.GONE : View.VISIBLE);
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
            AppCompatActivity home = ActivityManager.getActivityManager().findActivity(HomePageActivity.class.getName());
            if (home instanceof HomePageActivity) {
                ((HomePageActivity) home).bindWeChat();
            }
            finish();
        }
    }
}
