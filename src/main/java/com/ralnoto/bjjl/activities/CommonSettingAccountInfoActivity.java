/*
 * Shows the logged-in user's name and region from the global account fields and offers logout
 * behind a confirmation dialog. Confirming dismisses the dialog and then calls the shared logout,
 * while cancelling only dismisses it.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;

/**
 * The logged-in account: its name and region, and logging out.
 */
public class CommonSettingAccountInfoActivity extends BaseActivity<ActivityCommonPageBinding> {

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, CommonSettingAccountInfoActivity.class));
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_account_info);
        // The region falls back to "-" when empty, so the formatted line never shows a blank
        // region.
        binding.tvContent.setText(getString(R.string.str_account_info_content, GlobalDefines.sUsername,
                TextUtils.isEmpty(GlobalDefines.sArea) ? "-" : GlobalDefines.sArea));
        binding.tvAction.setText(R.string.str_logout);
        binding.tvAction.setVisibility(View.VISIBLE);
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
            // The dialog is built first and held in a final local so both listener callbacks can
            // dismiss the same instance.
            final CommonBottomDialog dialog = new CommonBottomDialog(this)
                    .setContentText(R.string.str_logout_confirm)
                    .setCancelText(R.string.str_cancel)
                    .setConfirmText(R.string.str_logout);
            dialog.setOnClickListener(new CommonBottomDialog.OnClickListener() {
                @Override
                public void onClickConfirm() {
                    // Dismissing first leaves no dialog showing, whatever logout then does to this
                    // screen.
                    dialog.dismiss();
                    logout();
                }

                @Override
                public void onClickCancel() {
                    dialog.dismiss();
                }
            }).show();
        }
    }
}
