package com.ralnoto.bjjl.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Page of the device list that also hosts the popup for changing a device's username and password.
 * The worker threads are tracked by counters that both start and stop advance.
 */
public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {
    private BaseActivity mBaseActivity;
    private DeviceInfo mDeviceinfo;
    private PopupWindow mSetPwdPopupWindow;
    private UserConfigThread mUserConfigThread;
    private int mSetUserConfigThreadID = 0;
    private boolean userNameReady; // 用户名是否准备好
    private boolean pwdReady; // 密码是否准备好
    private boolean confirmPwdReady; // 确认密码是否准备好

    private int mGetDeviceConfigureManagerThreadID = 0;
    private DeviceConfigureManagerThread mGetDeviceConfigureManager;


    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void showSetPasswordPopupWindow(int passwordType, String strQRContent) {
        // Only one password popup exists at a time. Dismissing the old one also fires its dismiss
        // listener, which stops any running config thread.
        if (mSetPwdPopupWindow != null) {
            if (mSetPwdPopupWindow.isShowing()) {
                mSetPwdPopupWindow.dismiss();
            }
            mSetPwdPopupWindow = null;
        }
        View popupWindow_view = LayoutInflater.from(mBaseActivity).inflate(R.layout.popupwindow_set_device_pwd, null);
        ImageView btnLeftTopBar = popupWindow_view.findViewById(R.id.btn_left_common_top_bar);
        Button btnSure = popupWindow_view.findViewById(R.id.btn_confirm);
        ConstraintLayout clDeviceSettingLayout = popupWindow_view.findViewById(R.id.cl_device_setting_layout);
        // 设置标题
        TextView tvTopBarTitle = popupWindow_view.findViewById(R.id.tv_text_common_top_bar);

        EditText etDeviceSettingModifyUsername = popupWindow_view.findViewById(R.id.txt_device_setting_modify_username_text);
        EditText etNewPwd = popupWindow_view.findViewById(R.id.et_new_pwd);
        EditText etConfirmPwd = popupWindow_view.findViewById(R.id.et_confirm_pwd);

        ImageView ivClearNewPwd = popupWindow_view.findViewById(R.id.iv_clean_new_pwd);
        ImageView ivClearConfirmPwd = popupWindow_view.findViewById(R.id.iv_clean_confirm_pwd);

        ImageView ivDeviceSettingModifyUsername = popupWindow_view.findViewById(R.id.iv_device_setting_modify_username);
        ImageView ivNewPswVisibility = popupWindow_view.findViewById(R.id.iv_new_psw_visibility);
        ImageView ivConfirmPswVisibility = popupWindow_view.findViewById(R.id.iv_confirm_psw_visibility);

        TextView tvPwdStrength = popupWindow_view.findViewById(R.id.tv_pwd_strength); // 密码强度
        ProgressBar pbPwdStrength = popupWindow_view.findViewById(R.id.pb_pwd_strength);
        LinearLayout llPwdStrengthLayout = popupWindow_view.findViewById(R.id.ll_pwd_strength_layout);

        LinearLayout llPasswordTipsMainLayout = popupWindow_view.findViewById(R.id.ll_password_tips_main_layout);
        ImageView ivPasswordLengthTips = popupWindow_view.findViewById(R.id.iv_password_length_tips);
        TextView tvPasswordLengthTips = popupWindow_view.findViewById(R.id.tv_password_length_tips);
        ImageView ivPasswordCharacterRequirementsTips = popupWindow_view.findViewById(R.id.iv_password_character_requirements_tips);
        TextView tvPasswordCharacterRequirementsTips = popupWindow_view.findViewById(R.id.tv_password_character_requirements_tips);
        LinearLayout llPasswordCharacterRequirementsLayout = popupWindow_view.findViewById(R.id.ll_password_character_requirements_layout);
        ImageView ivPasswordUppercaseCharacterTips = popupWindow_view.findViewById(R.id.iv_password_uppercase_character_tips);
        TextView tvPasswordUppercaseCharacterTips = popupWindow_view.findViewById(R.id.tv_password_uppercase_character_tips);
        ImageView ivPasswordLowercaseCharacterTips = popupWindow_view.findViewById(R.id.iv_password_lowercase_character_tips);
        TextView tvPasswordLowercaseCharacterTips = popupWindow_view.findViewById(R.id.tv_password_lowercase_character_tips);
        ImageView ivPasswordNumberTips = popupWindow_view.findViewById(R.id.iv_password_number_tips);
        TextView tvPasswordNumberTips = popupWindow_view.findViewById(R.id.tv_password_number_tips);
        ImageView ivPasswordSymbolTips = popupWindow_view.findViewById(R.id.iv_password_symbol_tips);
        TextView tvPasswordSymbolTips = popupWindow_view.findViewById(R.id.tv_password_symbol_tips);

        // 设置监听文本框监听器
        new EditTextUtil(etDeviceSettingModifyUsername, ivDeviceSettingModifyUsername, null);
        new EditTextUtil(etNewPwd, ivClearNewPwd, ivNewPswVisibility);
        new EditTextUtil(etConfirmPwd, ivClearConfirmPwd, ivConfirmPswVisibility);
        if (passwordType == GlobalDefines.PASSWORD_TYPE_DEFAULT) {
            // 设备密码为默认密码
            tvTopBarTitle.setText(mBaseActivity.getString(R.string.str_default_pwd_tips_confirm));
        } else {
            tvTopBarTitle.setText(mBaseActivity.getString(R.string.cofing_setting_deivce_password));
        }

        clDeviceSettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏软键盘
                hintKbTwo(v);
            }
        });
        btnLeftTopBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSetPwdPopupWindow != null) {
                    if (mSetPwdPopupWindow.isShowing()) {
                        mSetPwdPopupWindow.dismiss();
                    }
                }
            }
        });
        // This watcher is added before the username is filled in further down. That setText call
        // runs it, so a prefilled name already sets userNameReady, and an empty name leaves it
        // false.
        etDeviceSettingModifyUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().length() > 0) {
                        userNameReady = true;
                        // The confirm button is enabled only when all three ready flags are true.
                        // Each watcher checks the other two, so the button turns on once the last
                        // field becomes valid.
                        if (pwdReady && confirmPwdReady && !btnSure.isEnabled()) {
                            btnSure.setEnabled(true);
                        }
                    } else {
                        userNameReady = false;
                        if (btnSure.isEnabled()) {
                            btnSure.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextWatcher pwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String sInfo = s.toString();
                    // Length limits are inclusive. For example, 7 characters disables the button,
                    // 8 or 40 qualifies, and 41 disables it again.
                    if (sInfo.length() >= 8 && sInfo.length() <= 40) {
                        pwdReady = true;
                        if (confirmPwdReady && userNameReady && !btnSure.isEnabled()) {
                            btnSure.setEnabled(true);
                        }
                    } else {
                        pwdReady = false;
                        if (btnSure.isEnabled()) {
                            btnSure.setEnabled(false);
                        }
                    }
                    // Strength and rule hints follow only the new-password field. The confirm
                    // field updates the ready flag alone.
                    GlobalDefines.passwordStrength(mBaseActivity,sInfo, tvPwdStrength,
                            pbPwdStrength, llPwdStrengthLayout, llPasswordTipsMainLayout, ivPasswordLengthTips, tvPasswordLengthTips,
                            ivPasswordCharacterRequirementsTips, tvPasswordCharacterRequirementsTips, llPasswordCharacterRequirementsLayout,
                            ivPasswordUppercaseCharacterTips, tvPasswordUppercaseCharacterTips,
                            ivPasswordLowercaseCharacterTips, tvPasswordLowercaseCharacterTips,
                            ivPasswordNumberTips, tvPasswordNumberTips,
                            ivPasswordSymbolTips, tvPasswordSymbolTips);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etNewPwd.addTextChangedListener(pwdWatcher);

        TextWatcher confirmPwdWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String sInfo = s.toString();
                    // This uses the same 8 to 40 range as the new password, so the button can turn
                    // on before the two fields match. The match is checked on click.
                    if (sInfo.length() >= 8 && sInfo.length() <= 40) {
                        confirmPwdReady = true;
                        if (userNameReady && pwdReady && !btnSure.isEnabled()) {
                            btnSure.setEnabled(true);
                        }
                    } else {
                        confirmPwdReady = false;
                        if (btnSure.isEnabled()) {
                            btnSure.setEnabled(false);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etConfirmPwd.addTextChangedListener(confirmPwdWatcher);

        btnSure.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // 判断用户名
                if (etDeviceSettingModifyUsername.getText().length() <= 0) {
                    mBaseActivity.showToast(getResources().getString(R.string.Please_enter_username), Toast.LENGTH_SHORT);
                    return;
                }
                if (!etNewPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                    mBaseActivity.showToast(R.string.str_password_do_not_match);
                    return;
                }

                // 判断密码是否合格
                if (GlobalDefines.isNeedModifyPwd(etNewPwd.getText().toString())) {
                    mBaseActivity.showToast(R.string.str_password_format_error);
                    return;
                }
                LogUtil.i("LoadingTAG", "run: showLoading 09");
                // Cancelling the loading dialog stops the config thread, so the user can abandon a
                // request in progress.
                mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                        stopSetUserConfigThread();
                    }
                });
                // The thread works on a copy, so mDeviceinfo keeps its own username and password.
                // For the empty and default types, the copy gets "admin" with "" or "123456".
                // Other types keep the copied password.
                DeviceInfo deviceInfo = mDeviceinfo.copyDeviceInfoWithoutImage();
                deviceInfo.setStrUsername("admin");
                if (passwordType == GlobalDefines.PASSWORD_TYPE_EMPTY) {
                    deviceInfo.setStrPassword("");
                } else if (passwordType == GlobalDefines.PASSWORD_TYPE_DEFAULT) {
                    deviceInfo.setStrPassword("123456");
                }
                startSetUserConfigThread(etDeviceSettingModifyUsername.getText().toString(), etNewPwd.getText().toString(), deviceInfo, strQRContent);
            }
        });
        String deviceUsername = mDeviceinfo.getStrUsername();

        etDeviceSettingModifyUsername.setText(deviceUsername);
        // Puts the cursor after the prefilled username.
        etDeviceSettingModifyUsername.setSelection(etDeviceSettingModifyUsername.getText().toString().length());
        // 设置popupWindow全屏大小
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int topBarHeight = GlobalDefines.dp2px(mBaseActivity, 200.0F);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        if (-1 < topBarHeight) {
            LogUtil.i("SOFT_TEST", "run 00");
            // The popup is focusable so its text fields can take the keyboard. It is sized to the
            // whole display.
            mSetPwdPopupWindow = new PopupWindow(popupWindow_view, width, height, true);
            mSetPwdPopupWindow.setAnimationStyle(R.style.LightSettingAnimation);
            // A transparent background, set before showing, lets the popup draw its own layout
            // over the full window.
            mSetPwdPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mSetPwdPopupWindow.showAtLocation(popupWindow_view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            LogUtil.i("SOFT_TEST", "run 01");
            mSetPwdPopupWindow = new PopupWindow(popupWindow_view, width, height, true);
            mSetPwdPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mSetPwdPopupWindow.setAnimationStyle(R.style.LightSettingAnimation);
            mSetPwdPopupWindow.showAsDropDown(popupWindow_view);
        }
        // Every way of closing the popup, including the top-bar back button, stops the config
        // thread.
        mSetPwdPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                stopSetUserConfigThread();
            }
        });
    }

    /**
     * The counter is advanced before the new thread is built, so each thread gets an ID no earlier
     * thread had.
     */
    public void startSetUserConfigThread(String strUsername, String strPwd, DeviceInfo deviceInfo,
                                         String strQRContent) {
        mSetUserConfigThreadID++;
        mUserConfigThread = new UserConfigThread(strUsername, strPwd, deviceInfo,
                mSetUserConfigThreadID, strQRContent);
        mUserConfigThread.start();
    }

    /**
     * The counter is bumped before the interrupt, so the running thread's ID no longer equals the
     * current value. It is safe to call when no thread was started.
     */
    public void stopSetUserConfigThread() {
        mSetUserConfigThreadID++;
        if (mUserConfigThread != null) {
            mUserConfigThread.interrupt();
        }
        // Both stop methods set this flag to true, whatever state the thread was in.
        BaseActivity.isShowFullScreenCall = true;
    }


    private void authorizedShareUpdateInfo(int iShareId, int iPlatformId, String requestCode,
                                           String strDeviceId, String strDeviceUserName) {
        // Platform types at or above DEVICE_PLATFORM_TYPE_NEW send no share update.
        if (iPlatformId >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            return;
        }
        LogUtil.d("WIFI_TAG", "117");
        // The request is sent only when sAPPMode is 1 and the network check passes. Otherwise the
        // call does nothing.
        if (GlobalDefines.sAPPMode == 1 && GlobalDefines.canRequestDataFromNetwork(mBaseActivity)) {
            OkHttpUtil.updateShareInfo(iShareId, requestCode, strDeviceId, strDeviceUserName, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.e("DeviceListItemFragment", "run: updateShareInfo onFailure exception: " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String strResponseData = null;
                        if (response.body() != null) {
                            strResponseData = response.body().string();
                        }
                        if (strResponseData != null) {
                            LogUtil.i("DeviceListItemFragment", "run: updateShareInfo onResponse responseData: " + strResponseData);
                        }
                    }
                }
            });
        }
    }

    // 启动获取设备配置的线程
    public void startDeviceConfigureManagerThread(DeviceConfigInfo deviceConfigInfo) {
        // Nothing starts when no device is bound to this page.
        if (mDeviceinfo != null) {
            mGetDeviceConfigureManagerThreadID++;
            // The success flag is cleared before the thread starts, so a value left from an
            // earlier device is not read as this device's result.
            GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = false;
            // A null config selects the constructor without a preloaded DeviceConfigInfo.
            if (deviceConfigInfo == null) {
                mGetDeviceConfigureManager = new DeviceConfigureManagerThread(mDeviceinfo, mGetDeviceConfigureManagerThreadID);
            } else {
                mGetDeviceConfigureManager = new DeviceConfigureManagerThread(mDeviceinfo, mGetDeviceConfigureManagerThreadID, deviceConfigInfo);
            }
            mGetDeviceConfigureManager.start();
        }
    }

    /**
     * This mirrors stopSetUserConfigThread. The bumped ID and the interrupt both apply to the
     * current configure thread.
     */
    public void stopDeviceConfigureManagerThread() {
        mGetDeviceConfigureManagerThreadID++;
        if (mGetDeviceConfigureManager != null) {
            mGetDeviceConfigureManager.interrupt();
        }
        BaseActivity.isShowFullScreenCall = true;
    }

    private void hintKbTwo(View v) {
        Activity activity = getActivity();
        // This does nothing when the fragment is detached and has no activity.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

    }
}
