/*
 * Lists four settings rows plus a logout button; tapping a row opens its screen. The exception is
 * language, which shows as a fragment in the container over the list while the top bar takes its
 * title. Back, from the icon or the system, first removes that fragment and restores the title,
 * recreating the screen when the language flag is set, and only otherwise leaves. Logout asks for
 * confirmation in a bottom dialog first.
 */
package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityAppBaseListBinding;
import com.ralnoto.bjjl.fragments.CommonSettingLanguageFragment;
import com.ralnoto.bjjl.ui.CommonBottomDialog;

/**
 * The general settings of the Me tab: language, account information, frequently asked questions,
 * about, and logging out. The language page opens over the list and closes itself once a language
 * is picked.
 */
public class CommonSettingActivity extends BaseActivity<ActivityAppBaseListBinding> {
    /**
     * These indexes must follow the order of the items array built in doInOnCreateMethod, since
     * openItem maps list positions to them directly.
     */
    private static final int ITEM_LANGUAGE = 0;
    private static final int ITEM_ACCOUNT_INFO = 1;
    private static final int ITEM_QUESTIONS = 2;
    private static final int ITEM_ABOUT = 3;
    private static final String TAG_LANGUAGE = "CommonSettingLanguageFragment";

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_me_setting);
        String[] items = {getString(R.string.str_common_setting_language), getString(R.string.str_account_info),
                getString(R.string.str_common_questions), getString(R.string.str_common_setting_about)};
        binding.lvItems.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        // The list position is passed as is, so row 0 opens language and row 3 opens about.
        binding.lvItems.setOnItemClickListener((parent, view, position, id) -> openItem(position));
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
            // Routed through onBackPressed rather than finish so the back icon also closes the
            // language page first.
            onBackPressed();
        } else if (view.getId() == R.id.tv_action) {
            final CommonBottomDialog dialog = new CommonBottomDialog(this)
                    .setContentText(R.string.str_logout_confirm)
                    .setCancelText(R.string.str_cancel)
                    .setConfirmText(R.string.str_logout);
            dialog.setOnClickListener(new CommonBottomDialog.OnClickListener() {
                @Override
                public void onClickConfirm() {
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

    private void openItem(int position) {
        switch (position) {
            case ITEM_LANGUAGE:
                // The container is shown and the title changed by hand here, and onBackPressed
                // undoes both when it removes the fragment.
                binding.flContainer.setVisibility(View.VISIBLE);
                binding.tvTopBar.setText(R.string.str_common_setting_language);
                // Using replace with a fixed tag lets onBackPressed find this fragment later;
                // opening language again swaps in a fresh instance rather than stacking a second
                // one.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, new CommonSettingLanguageFragment(), TAG_LANGUAGE)
                        .commitAllowingStateLoss();
                break;
            case ITEM_ACCOUNT_INFO:
                CommonSettingAccountInfoActivity.actionStart(this);
                break;
            case ITEM_QUESTIONS:
                startActivity(new Intent(this, CommonQuestionsActivity.class));
                break;
            case ITEM_ABOUT:
                CommonSettingAboutActivity.actionStart(this);
                break;
            // Positions outside 0 to 3 do nothing.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A fragment found under the tag means the language page is open, so back closes it
        // instead of the screen.
        androidx.fragment.app.Fragment language = getSupportFragmentManager().findFragmentByTag(TAG_LANGUAGE);
        if (language != null) {
            getSupportFragmentManager().beginTransaction().remove(language).commitAllowingStateLoss();
            binding.flContainer.setVisibility(View.GONE);
            binding.tvTopBar.setText(R.string.str_me_setting);
            if (CommonSettingLanguageFragment.sSettingLanguage) {
                // The home page rebuilds itself in the new language when it comes back.
                recreate();
            }
            return;
        }
        super.onBackPressed();
    }
}
