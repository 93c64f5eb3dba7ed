/*
 * Developer home menu. Each tapped row either pushes another developer fragment onto the host
 * activity's back stack or starts a developer activity, and one row opens a bottom sheet for
 * app-rating tests. The sheet offers two entries that show the rating dialog with tag 0 or 1, and
 * a third that toggles an always-show flag held in GlobalConfiguration and persisted through
 * SPUtil. refreshAppRatingShowStatus reloads that flag from preferences and updates the status
 * label, both when the views are set up and after every selection.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.DeveloperDevLogConfigActivity;
import com.ralnoto.bjjl.activities.DeveloperGetAlarmPngActivity;
import com.ralnoto.bjjl.activities.DeveloperOptionActivity;
import com.ralnoto.bjjl.activities.DeveloperOptionBleActivity;
import com.ralnoto.bjjl.databinding.FragmentDeveloperOptionHomepageBinding;
import com.ralnoto.bjjl.ui.CommonBottomOptionsDialog;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;

import java.util.ArrayList;

public class DeveloperOptionHomePageFragment extends BaseFragment<FragmentDeveloperOptionHomepageBinding> {
    /**
     * Set in onAttach; the cast requires the host to be a DeveloperOptionActivity, which provides
     * the back stack, resources and the rating dialog.
     */
    private DeveloperOptionActivity mActivity;
    /**
     * Cached sheet. While it is non-null it is shown again as built; null forces a rebuild with
     * the current flag text.
     */
    private CommonBottomOptionsDialog mAppRatingTypeOptionDialog = null;

    /**
     * Option tag for the toggle entry, kept distinct from the preview tags 0 and 1 so onSelect can
     * tell them apart.
     */
    private final int ALWAYS_SHOW_APP_RATING_DIALOG = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (DeveloperOptionActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.cl_config_option,
                R.id.cl_assign_server_option,
                R.id.cl_data_simulation_option,
                R.id.cl_info_option,
                R.id.cl_ble_connect,
                R.id.cl_get_alarm_png,
                R.id.cl_app_rating,
                R.id.cl_dev_log_config,
        };
    }

    /**
     * Fragment rows go through the activity's back stack, so pressing back returns here. The BLE,
     * alarm image and log config screens are separate activities started with requireContext.
     */
    @Override
    protected void onClicked(View view) {
        int id = view.getId();

        if (id == R.id.cl_config_option) {
            mActivity.addFragmentToBackStack(DeveloperConfigOptionFragment.newInstance());
        } else if (id == R.id.cl_assign_server_option) {
            mActivity.addFragmentToBackStack(DeveloperAssignServerOptionFragment.newInstance());
        } else if (id == R.id.cl_data_simulation_option) {
            mActivity.addFragmentToBackStack(DeveloperDataSimulationOptionFragment.newInstance());
        } else if (id == R.id.cl_info_option) {
            mActivity.addFragmentToBackStack(DeveloperGetInfoFragment.newInstance());
        } else if (id == R.id.cl_ble_connect) {
            Intent intent = new Intent(requireContext(), DeveloperOptionBleActivity.class);
            startActivity(intent);
        } else if (id == R.id.cl_get_alarm_png) {
            Intent intent = new Intent(requireContext(), DeveloperGetAlarmPngActivity.class);
            startActivity(intent);
        } else if (id == R.id.cl_app_rating) {
            showSelectAppRatingType();
        } else if (id == R.id.cl_dev_log_config) {
            Intent intent = new Intent(requireContext(), DeveloperDevLogConfigActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void initViews(View rootView) {
        refreshAppRatingShowStatus();

        // Tip strings are passed through Html.fromHtml, so markup inside the resources is rendered
        // rather than shown literally.
        binding.tvTips1.setText(Html.fromHtml(mActivity.getResources().getString(R.string.developer_operation_tips_1)));
        binding.tvTips2.setText(Html.fromHtml(mActivity.getResources().getString(R.string.developer_operation_tips_2)));
    }

    public static DeveloperOptionHomePageFragment newInstance() {
        return new DeveloperOptionHomePageFragment();
    }

    private void showSelectAppRatingType() {
        if (mAppRatingTypeOptionDialog == null) {
            //评分弹窗类型选项
            ArrayList<CommonBottomOptionsDialog.OptionsInfo> optionsInfoList = new ArrayList<>();
            optionsInfoList.add(new CommonBottomOptionsDialog.OptionsInfo(0, mActivity.getResources().getString(R.string.str_cloud_replay_title), false));
            optionsInfoList.add(new CommonBottomOptionsDialog.OptionsInfo(1, mActivity.getResources().getString(R.string.housekeeping_assistant), false));
            // Toggle entry: its subtitle is the open or close string chosen from the flag at build
            // time, so a true flag gives the open string. The flag itself is also passed as the
            // last argument.
            optionsInfoList.add(new CommonBottomOptionsDialog.OptionsInfo(ALWAYS_SHOW_APP_RATING_DIALOG,
                    mActivity.getResources().getString(R.string.developer_app_rating_option_always_show_title),
                    getResources().getString(GlobalConfiguration.sIsAppRatingAlwaysOn
                            ? R.string.str_common_setting_screenshot_optimize_open : R.string.str_common_setting_screenshot_optimize_close
                    ), GlobalConfiguration.sIsAppRatingAlwaysOn));

            mAppRatingTypeOptionDialog = new CommonBottomOptionsDialog(mActivity, mActivity.getResources().getString(R.string.developer_app_rating_option_title), optionsInfoList,
                    true, new CommonBottomOptionsDialog.OnSenectListener() {

                // Dismisses the sheet first. It then either flips and persists the flag for tag 2,
                // or asks the activity to show the rating dialog for tag 0 or 1 with 0 as the
                // third argument. Clearing the field after the refresh makes the next tap rebuild
                // the sheet, so the toggle entry shows the new state.
                @Override
                public void onSelect(int selectTag) {
                    mAppRatingTypeOptionDialog.dismiss();
                    if (selectTag == ALWAYS_SHOW_APP_RATING_DIALOG) {
                        GlobalConfiguration.sIsAppRatingAlwaysOn = !GlobalConfiguration.sIsAppRatingAlwaysOn;
                        SPUtil.setAppRatingAlwaysOn(mActivity, GlobalConfiguration.sIsAppRatingAlwaysOn);
                    } else {
                        mActivity.showAppRatingDialog(mActivity, selectTag, 0);
                    }

                    refreshAppRatingShowStatus();
                    mAppRatingTypeOptionDialog = null;
                }
            });
        }

        mAppRatingTypeOptionDialog.show();
    }

    /**
     * Preferences are the source here: the global flag is overwritten from SPUtil before the label
     * is formatted, so a change made only in memory is replaced. The label is a format string
     * filled with the open or close text.
     */
    private void refreshAppRatingShowStatus() {
        GlobalConfiguration.sIsAppRatingAlwaysOn = SPUtil.getAppRatingAlwaysOn(mActivity);
        binding.tvAlwaysShowStatus.setText(mActivity.getResources().getString(R.string.developer_app_rating_option_always_show_status,
                getResources().getString(GlobalConfiguration.sIsAppRatingAlwaysOn
                        ? R.string.str_common_setting_screenshot_optimize_open : R.string.str_common_setting_screenshot_optimize_close
                )));
    }
}
