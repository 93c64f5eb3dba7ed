/*
 * Builds the "me" tab hosted by HomePageActivity. Taps on the album, messages, settings,
 * account-info, bind-account and about rows go through onClicked to other screens. The account
 * name, the device count without repeaters, the message red dot, the update badge and the
 * bind-account row are redrawn from GlobalDefines, DeviceManager and the host activity. That
 * refresh runs in onResume and each time the fragment is unhidden, while initViews sets the red
 * dot, refill-card text and update badge once. The host captured in onAttach is used by every
 * handler.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.AlbumActivity;
import com.ralnoto.bjjl.activities.CommonSettingAboutActivity;
import com.ralnoto.bjjl.activities.CommonSettingAccountInfoActivity;
import com.ralnoto.bjjl.activities.CommonSettingActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.LoginActivity;
import com.ralnoto.bjjl.activities.MyMessageActivity;
import com.ralnoto.bjjl.activities.UserAccountSettingActivity;
import com.ralnoto.bjjl.databinding.FragmentMeBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class MeFragment extends BaseFragment<FragmentMeBinding> {
    private HomePageActivity mActivity;
    private static final String TAG = "MeFragment";
    private CommonBottomDialog mUnboundDialog = null;
    private SharedPreferences mSP = null;

    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than HomePageActivity.
        mActivity = (HomePageActivity) context;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{
                R.id.tv_me_my_album, R.id.tv_me_my_message, R.id.rl_me_setting,
                R.id.rl_me_account_info, R.id.rl_me_bind_accout, R.id.rl_common_setting_about
        };
    }

    @Override
    protected void onClicked(View view) {
        // A false result from CanClickUtil.isCanClick(500) drops the tap before any screen is
        // opened.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int i = view.getId();
        if (i == R.id.rl_common_setting_about) {
            CommonSettingAboutActivity.actionStart(mActivity);
        } else if (i == R.id.rl_me_account_info) {
            // Mode 0 is the not-logged-in state, matching initUserInfo, so here the whole activity
            // stack is finished and the login screen started instead of account info.
            if (GlobalDefines.sAPPMode == 0) {
                ActivityManager.getActivityManager().finishAllActivity();
                LoginActivity.actionStart(mActivity);
            } else {
                CommonSettingAccountInfoActivity.actionStart(mActivity);
            }
        } else if (i == R.id.tv_me_my_message) {
            if (GlobalDefines.sAPPMode == 0) {
                // Messages need a login, so mode 0 only shows a toast.
                mActivity.showToast(getString(R.string.str_not_login_toast), Toast.LENGTH_SHORT);
                return;
            }
            startActivity(new Intent(mActivity, MyMessageActivity.class));
            // Set after launching so the host knows to redraw its push-tip UI when the user
            // returns.
            mActivity.mNeedToUpdatePushTipUI = true;

        } else if (i == R.id.tv_me_my_album) {
            // The album opens only once storage permission is confirmed. If a request is needed, a
            // grant re-invokes this method through the annotation.
            checkPermissionStorage();
        } else if (i == R.id.rl_me_setting) {
            startActivity(new Intent(mActivity, CommonSettingActivity.class));
            mActivity.mNeedToUpdatePushTipUI = true;

        } else if (i == R.id.rl_me_bind_accout) {
            UserAccountSettingActivity.actionStart(mActivity, true);
        }
    }

    @Override
    public void initViews(View mRoot) {
        initMsgNotice();
        initRefillCardAd();
        initAppUpdateStatus();
    }

    private void initUserInfo() {
        binding.tvMeAccount.setText(GlobalDefines.sAPPMode == 1 ? GlobalDefines.sUsername : mActivity.getResources().getString(R.string.str_not_login));

        // Repeater stations are not counted as devices
        final int totalDevices = DeviceManager.getInstance().getDeviceListSize();
        int repeaterDevices = 0;
        // The size is re-read each pass. For example, 5 devices with 2 repeater models shows a
        // count of 3.
        for (int i = 0; i < DeviceManager.getInstance().getDeviceListSize(); i++) {
            if (GlobalDefines.isRepeaterStationDevice(DeviceManager.getInstance().getDeviceList().get(i).getModel())) {
                repeaterDevices++;
            }
        }
        binding.tvMeDeviceCountDesc.setText(getString(R.string.str_device_count, totalDevices - repeaterDevices));
    }

    private void initMsgNotice() {
        if (GlobalDefines.sAPPMode == 0) {
            binding.ivMeMyMessageNotice.setVisibility(View.GONE);
        } else {
            binding.ivMeMyMessageNotice.setVisibility(mActivity.getRedPotShowStatus() ? View.VISIBLE : View.GONE);
        }
    }

    private void initAppUpdateStatus() {
        if (mActivity != null) {
            binding.ivHaveUpdata.setVisibility(HomePageActivity.sIsHaveAppUpdate ? View.VISIBLE : View.GONE);
        }
    }

    private void initRefillCardAd() {
        // getContext is null once detached, so the refill-card text is left untouched then.
        if (getContext() == null) return;
        // isShowRefillCardAd receives the card row as well as the context and supplies the label
        // text.
        binding.tvTheInternetCard.setText(mActivity.isShowRefillCardAd(binding.rlTheInternetCard, getContext()));
    }

    private void initUserAccountSetting() {
        // Reloads the name saved under "login_user_name", keeping the current value when that key
        // is absent.
        GlobalDefines.sUsername = SPUtil.getAppSharePreferences(mActivity).getString("login_user_name", GlobalDefines.sUsername);
        // The bind-account row appears only for a logged-in third-party login.
        if (GlobalDefines.sAPPMode == 1 && GlobalDefines.isThirdLogin()) {
            binding.rlMeBindAccout.setVisibility(View.VISIBLE);
        } else {
            binding.rlMeBindAccout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i(TAG, "onHiddenChanged.hidden = " + hidden);
        // Showing the fragment again redraws everything that may have changed while hidden. Hiding
        // does nothing beyond logging.
        if (!hidden) {
            initUserInfo();
            initMsgNotice();
            initAppUpdateStatus();
            initUserAccountSetting();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "MeFragment onResume");
        initUserInfo();
        initUserAccountSetting();
        initAppUpdateStatus();
    }

    /**
     * EasyPermissions calls this method again when request code 112 is granted.
     */
    @AfterPermissionGranted(112)
    private void checkPermissionStorage() {
        if (checkPermissionForViewScreenshotsAndVideos(mActivity)) {
            startActivity(new Intent(mActivity, AlbumActivity.class));
        }
    }

    /**
     * Lets the host toggle the message dot directly. It needs binding to exist, so it must run
     * after the view is created.
     */
    public void showRedPot(boolean show) {
        LogUtil.d(TAG, "showRedPot = " + show);
        if (show) {
            binding.ivMeMyMessageNotice.setVisibility(View.VISIBLE);
        } else {
            binding.ivMeMyMessageNotice.setVisibility(View.GONE);
        }
    }
}
