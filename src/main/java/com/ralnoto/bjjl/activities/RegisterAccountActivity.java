/*
 * Runs sign-up as two panes of one layout: step 1 takes the region, a phone number or email and a
 * verification code, and step 3 takes the password twice. Each button sends an OkHttpUtil request
 * with a ResultCallback tagged MSG_GET_CODE, MSG_CHECK_CODE or MSG_SUBMIT. The callback turns the
 * answer into a message, and handleMessage either shows an error text or moves on: it starts the
 * resend countdown, swaps to step 3, or saves the account for the login screen and finishes. A
 * shared TextWatcher and the agreement box rerun updateButtons, so each step's button is enabled
 * only when its inputs are complete.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityRegisterAccountBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.AreaSelectionDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Sign-up in two steps: the region, a phone number (with its calling code) or an email and the
 * verification code sent to it; then the password. A new account goes back to the login screen,
 * which fills it in and logs in.
 */
public class RegisterAccountActivity extends BaseActivity<ActivityRegisterAccountBinding> {
    private static final String TAG = "RegisterAccountActivity";
    /**
     * These tag each request's ResultCallback and come back as msg.what in handleMessage, which
     * picks the success step from them.
     */
    static final int MSG_GET_CODE = 10301;
    static final int MSG_CHECK_CODE = 10302;
    static final int MSG_SUBMIT = 10303;
    /**
     * Chooses which input getAccount reads and which input row is visible; showRegisterWay sets it
     * and the visible row together.
     */
    private boolean mIsPhoneWay = true;
    /**
     * The calling code without the plus sign. It is read from preferences at create, replaced by
     * SelectAreaCodeActivity's answer, and saved back only after a successful sign-up.
     */
    private String mAreaCode = "86";
    /**
     * The region key sent with the sign-up. While it is empty, step 1's Next stays disabled; a cn
     * language type presets it to cn.
     */
    private String mArea = "";
    /**
     * The resend countdown; onDestroy cancels it so its ticks stop with the page.
     */
    private CountDownTimer mCodeTimer;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, RegisterAccountActivity.class));
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_register);
        binding.tvRegisterTitle.setText(R.string.str_register_title);
        binding.tvAgreementAndPrivacy.setText(R.string.str_agree_agreement_and_privacy);
        // This is the same key the sign-up success writes, so the last calling code used comes
        // back here, or 86 when none is saved.
        mAreaCode = SPUtil.getAppSharePreferences(this).getString("SP_KEY_SREA_CODE_CODE", "86");
        binding.tvPhoneRegion.setText("+" + mAreaCode);
        if ("cn".equals(GlobalDefines.getLanguageType(this))) {
            mArea = "cn";
            binding.tvRegisterRegion.setText(getResources().getStringArray(R.array.account_region_names)[0]);
        }
        // Starting on the phone way also runs updateButtons once, so both buttons begin disabled
        // while the fields are empty.
        showRegisterWay(true);
        // Each field is paired with its clear icon; the password fields also get their visibility
        // icon, and the account fields get null.
        new EditTextUtil(binding.etRegisterAccountPhone, binding.ivCleanPhone, null);
        new EditTextUtil(binding.etRegisterAccountEmail, binding.ivCleanEmail, null);
        new EditTextUtil(binding.etPwd, binding.ivCleanPwd, binding.ivPwdVisibility);
        new EditTextUtil(binding.etConfirmPwd, binding.ivCleanConfirmPwd, binding.ivConfirmPwdVisibility);
        // One watcher serves all five fields, so any edit re-evaluates both buttons, whichever
        // field changed.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtons();
            }
        };
        binding.etRegisterAccountPhone.addTextChangedListener(watcher);
        binding.etRegisterAccountEmail.addTextChangedListener(watcher);
        binding.etVerificationCode.addTextChangedListener(watcher);
        binding.etPwd.addTextChangedListener(watcher);
        binding.etConfirmPwd.addTextChangedListener(watcher);
        // The agreement box is part of step 1's rule, so ticking or unticking it re-evaluates too.
        binding.cbAgreementAndPrivacy.setOnCheckedChangeListener((buttonView, isChecked) -> updateButtons());
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.cl_select_region, R.id.ll_phone_region, R.id.tv_change_register_way,
                R.id.btn_get_verification_code, R.id.tv_step1_next, R.id.tv_step3_confirm};
    }

    @Override
    protected void onClicked(View view) {
        // Clicks that CanClickUtil refuses (given 500) are dropped before any branch runs, so a
        // quick second tap cannot start a second request.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Routing through onBackPressed lets the back icon also step from the password pane to
            // step 1.
            onBackPressed();
        } else if (id == R.id.cl_select_region) {
            AreaSelectionDialog dialog = new AreaSelectionDialog(this);
            // The chosen region's key becomes mArea and its name is shown; updateButtons then lets
            // Next turn on once the rest is filled.
            dialog.setOnConfirmClickListener((position, info) -> {
                mArea = info.getUserPosition();
                binding.tvRegisterRegion.setText(info.getRegionName());
                dialog.dismiss();
                updateButtons();
            });
            dialog.show();
        } else if (id == R.id.ll_phone_region) {
            GlobalDefines.isManualSwitch = true;
            SelectAreaCodeActivity.actionStart(this, mAreaCode);
        } else if (id == R.id.tv_change_register_way) {
            showRegisterWay(!mIsPhoneWay);
        } else if (id == R.id.btn_get_verification_code) {
            String account = getAccount();
            if (TextUtils.isEmpty(account)) {
                showToast(getString(mIsPhoneWay ? R.string.str_register_phone_hint : R.string.str_register_email_hint), Toast.LENGTH_SHORT);
                return;
            }
            // The button stays off while the request runs: a failure re-enables it in
            // handleMessage, and a success leaves it off until the countdown ends.
            binding.btnGetVerificationCode.setEnabled(false);
            OkHttpUtil.getVerificationCode(account, "register", new ResultCallback(MSG_GET_CODE));
        } else if (id == R.id.tv_step1_next) {
            showLoadingDialog(false, getString(R.string.str_loading), null);
            // This only checks the code; the same code is sent again with the password at step 3,
            // so the field must keep its text.
            OkHttpUtil.checkVerificationCode(getAccount(), binding.etVerificationCode.getText().toString(), new ResultCallback(MSG_CHECK_CODE));
        } else if (id == R.id.tv_step3_confirm) {
            String pwd = binding.etPwd.getText().toString();
            // The button only needs a 6 to 40 character password and a non-empty confirmation, so
            // the match is checked here: "abcdef" against "abcdeg" stops with a toast and sends no
            // request.
            if (!pwd.equals(binding.etConfirmPwd.getText().toString())) {
                showToast(getString(R.string.str_pwd_not_same), Toast.LENGTH_SHORT);
                return;
            }
            showLoadingDialog(false, getString(R.string.str_loading), null);
            // The account is rebuilt from the current fields, and mArea is the region key chosen
            // in step 1.
            OkHttpUtil.registerAccount(getAccount(), pwd, binding.etVerificationCode.getText().toString(), mArea, new ResultCallback(MSG_SUBMIT));
        }
    }

    @Override
    public void onBackPressed() {
        // In step 3, back returns to step 1 with its fields kept instead of leaving; from step 1
        // it leaves as usual.
        if (binding.clRegisterStep3Layout.getVisibility() == View.VISIBLE) {
            binding.clRegisterStep3Layout.setVisibility(View.GONE);
            binding.clRegisterStep1Layout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving the picker without a choice gives no RESULT_CODE, so the calling code stays as
        // it was.
        if (requestCode == SelectAreaCodeActivity.REQUEST_CODE && resultCode == SelectAreaCodeActivity.RESULT_CODE && data != null) {
            mAreaCode = data.getStringExtra("AREA_CODE");
            binding.tvPhoneRegion.setText("+" + mAreaCode);
        }
    }

    @Override
    protected void onDestroy() {
        if (mCodeTimer != null) {
            mCodeTimer.cancel();
        }
        super.onDestroy();
    }

    private void showRegisterWay(boolean isPhone) {
        mIsPhoneWay = isPhone;
        binding.llPhoneInputLayout.setVisibility(isPhone ? View.VISIBLE : View.GONE);
        binding.llEmailInputLayout.setVisibility(isPhone ? View.GONE : View.VISIBLE);
        // The link names the other way, the one a tap switches to.
        binding.tvChangeRegisterWay.setText(isPhone ? R.string.str_register_by_email : R.string.str_register_by_phone);
        updateButtons();
    }

    /** The account as the server keeps it: a phone number has its calling code in front. */
    private String getAccount() {
        // For example, calling code 86 and phone " 12345 " give "8612345"; an empty phone gives ""
        // rather than the bare code, so the emptiness checks still hold.
        if (mIsPhoneWay) {
            String phone = binding.etRegisterAccountPhone.getText().toString().trim();
            return phone.isEmpty() ? "" : mAreaCode + phone;
        }
        return binding.etRegisterAccountEmail.getText().toString().trim();
    }

    private void updateButtons() {
        // Step 1 needs an account, a region, at least 4 code characters and the agreement; any gap
        // keeps Next disabled.
        binding.tvStep1Next.setEnabled(!TextUtils.isEmpty(getAccount()) && !TextUtils.isEmpty(mArea)
                && binding.etVerificationCode.length() >= 4 && binding.cbAgreementAndPrivacy.isChecked());
        int length = binding.etPwd.length();
        // Step 3 needs a password of 6 to 40 characters and any confirmation, and equality is
        // checked on the click. Both buttons are set on every call, whichever pane is showing.
        binding.tvStep3Confirm.setEnabled(length >= 6 && length <= 40 && binding.etConfirmPwd.length() > 0);
    }

    private void startCodeCountDown() {
        // Runs for 60 s with 1 s ticks, and the text shows the whole seconds left, so 42500 ms
        // shows 42; the button turns back on only in onFinish.
        mCodeTimer = new CountDownTimer(60000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                binding.btnGetVerificationCode.setText(getString(R.string.str_code_resend_after, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                binding.btnGetVerificationCode.setText(R.string.str_get_verification_code);
                binding.btnGetVerificationCode.setEnabled(true);
            }
        }.start();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Dismissed for every answer, including get-code, which opened no dialog.
        dismissLoadingDialog();
        int errorCode = msg.arg2;
        // 10000 is ResultCallback's success mark; anything else is a failure, with the server's
        // error code in arg2, or -1.
        if (msg.arg1 != 10000) {
            if (msg.what == MSG_GET_CODE) {
                // Only the get-code click disabled its button, so only that failure re-enables it.
                binding.btnGetVerificationCode.setEnabled(true);
            }
            showToast(getString(accountErrorText(errorCode)), Toast.LENGTH_SHORT);
            return;
        }
        switch (msg.what) {
            case MSG_GET_CODE:
                showToast(getString(R.string.str_code_sent), Toast.LENGTH_SHORT);
                startCodeCountDown();
                break;
            case MSG_CHECK_CODE:
                // The code field stays filled because the submit sends the code again.
                binding.clRegisterStep1Layout.setVisibility(View.GONE);
                binding.clRegisterStep3Layout.setVisibility(View.VISIBLE);
                break;
            case MSG_SUBMIT:
                showToast(getString(R.string.str_register_success), Toast.LENGTH_SHORT);
                // The login screen fills these in when it shows again and logs in with them.
                SPUtil.getAppSharePreferences(this).edit().putString("SP_KEY_SREA_CODE_CODE", mAreaCode).apply();
                // A phone account is stored without its calling code, which goes to preferences
                // just above; an email is stored as typed.
                GlobalDefines.sResetAccount = mIsPhoneWay ? binding.etRegisterAccountPhone.getText().toString().trim() : getAccount();
                GlobalDefines.sResetPwd = binding.etPwd.getText().toString();
                GlobalDefines.isManualSwitch = true;
                finish();
                break;
            default:
                break;
        }
    }

    /** The text for an account server error code. */
    static int accountErrorText(int errorCode) {
        // Unknown codes, and the -1 from a failed request or an unreadable answer, all show the
        // network error text. The method is package-visible, and the reset page uses the same
        // mapping.
        switch (errorCode) {
            case 21002:
                return R.string.str_account_not_found;
            case 21003:
                return R.string.str_account_exists;
            case 21004:
                return R.string.str_code_wrong;
            default:
                return R.string.str_network_error;
        }
    }

    /**
     * Hands an account server answer to handleMessage: arg1 10000 for result and error_code 0,
     * 10001 otherwise with the error code in arg2 (-1 when the request itself failed).
     */
    class ResultCallback implements Callback {
        private final int mWhat;

        ResultCallback(int what) {
            mWhat = what;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.e(TAG, "request " + mWhat + " onFailure: " + e);
            // With -1 in arg2, accountErrorText falls to the network error text.
            sendMsg(mWhat, 10001, -1);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read once here; a body that is not a JSON object throws and ends in the
            // catch below.
            String body = response.body() == null ? null : response.body().string();
            try {
                JSONObject json = new JSONObject(body);
                // A missing field reads as -1, so an answer without result or error_code counts as
                // a failure.
                int errorCode = json.optInt("error_code", -1);
                if (json.optInt("result", -1) == 0 && errorCode == 0) {
                    sendMsg(mWhat, 10000, 0);
                } else {
                    sendMsg(mWhat, 10001, errorCode);
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "request " + mWhat + " answer: " + e);
                sendMsg(mWhat, 10001, -1);
            }
        }
    }
}
