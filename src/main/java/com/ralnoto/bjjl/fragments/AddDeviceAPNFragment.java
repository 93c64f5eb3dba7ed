/*
 * Walks the user through entering cellular APN settings (APN, username, password, auth type) and
 * handing them to a device, either as an on-screen QR code or as a looping audio tone. The steps
 * are input, yellow-light confirmation, then QR or tone. curPage and the visibility of each
 * section record the current step, and backMethod walks back through them. A QR code expires after
 * 30 seconds through RefreshQRCodeTimer, after which a tap makes a new one. The tone path
 * generates a WAV through HSToneUtils and plays it every two seconds, temporarily changing volume,
 * speaker routing and audio focus. It restores them on finish, back or onStop. When a nonzero
 * device ID was passed, finishing either adds the device locally or queries its cloud bind status,
 * depending on the platform.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDevice4GAPNBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomOptionsDialog;
import com.ralnoto.bjjl.ui.ConfirmInputInfoBottomDialog;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.QRCodeUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.tools.HSToneUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明：添加设备或重置设备APN
 */
public class AddDeviceAPNFragment extends BaseFragment<FragmentAddDevice4GAPNBinding> {

    private static final String TAG = "AddDeviceAPNFragment";

    /**
     * These values are written into the QR or tone payload as "auth_type" or "t". They match
     * positions 0, 1 and 2 of the options in the verify-way dialog.
     */
    private static final int AUTH_TYPE_NONE = 0;
    private static final int AUTH_TYPE_PAP = 1;
    private static final int AUTH_TYPE_CHAP = 2;

    /**
     * curPage is updated as the user moves between steps, but initViews only reads it to choose
     * the first visible section. PAGE_TONE, like PAGE_INPUT_APN, falls to the default branch there
     * and shows the input layout.
     */
    private static final int PAGE_INPUT_APN = 0;
    private static final int PAGE_YELLOW_LIGHT = 1;
    private static final int PAGE_QRCODE = 2;
    private static final int PAGE_TONE = 3;

    private static final String KEY_DEVICE_ID = "key_device_id";
    private int curPage = PAGE_INPUT_APN;
    private int authType = AUTH_TYPE_NONE;
    /**
     * This is true while the shown QR uses the short-key payload from createQrCodeNew and false
     * for the long-key one from createQrCode. A refresh tap generates the other format, so
     * refreshes alternate between the two.
     */
    private boolean isShowNewQRCode = false;

    /**
     * The timer is created lazily in startTimer, started again on every QR generation, and
     * cancelled and nulled by cancelTimer.
     */
    private RefreshQRCodeTimer mTimer = null;

    private AddDeviceActivity mActivity;
    /**
     * Zero means there is no device to add, so finishing the QR or tone step only closes this page
     * through finishAPNConfig.
     */
    private int mDeviceID = 0;
    /**
     * This is compared with Defines.DEVICE_PLATFORM_TYPE_NEW. Values at or above it query the
     * cloud bind status, and lower values call add4gDevice.
     */
    private int mPlatform = 0;
    private String qrModel;
    private CommonBottomOptionsDialog verifyOptionDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AddDeviceActivity, because its fields, brightness and toast helpers
        // are used throughout. Any other host throws ClassCastException here.
        mActivity = (AddDeviceActivity) context;
    }

    /**
     * No device ID is stored, so initViews reads 0 and finishing the flow only closes the page
     * without adding a device.
     */
    public static AddDeviceAPNFragment newInstance(String qrModel) {
        AddDeviceAPNFragment addDeviceAPNFragment = new AddDeviceAPNFragment();
        Bundle bundle = new Bundle();
        if (qrModel != null) {
            bundle.putString("KEY_NEW_DEVICE_MODEL", qrModel);
        }
        addDeviceAPNFragment.setArguments(bundle);
        return addDeviceAPNFragment;
    }

    /**
     * The platform is left unset, so initViews reads 0. With a nonzero ID, finishing then takes
     * the add4gDevice path unless DEVICE_PLATFORM_TYPE_NEW is 0 or less.
     */
    public static AddDeviceAPNFragment newInstance(int value, String qrModel) {
        AddDeviceAPNFragment addDeviceAPNFragment = new AddDeviceAPNFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DEVICE_ID, value);
        if (qrModel != null) {
            bundle.putString("KEY_NEW_DEVICE_MODEL", qrModel);
        }
        addDeviceAPNFragment.setArguments(bundle);
        return addDeviceAPNFragment;
    }

    private static final String KEY_SELECTED = "KEY_SELECTED";
    private static final String KEY_BIND_TOKEN = "KEY_BIND_TOKEN";
    private static final String KEY_FAST_PIN = "KEY_FAST_PIN";
    private static final String KEY_SUPPORT_CONFIG = "KEY_SUPPORT_CONFIG";

    /**
     * This is the full argument set for cloud binding. bindToken is later forwarded to
     * AddDeviceActivity.actionStart, and supportConfig is read as a bit mask when the tone and QR
     * steps are chosen.
     */
    public static AddDeviceAPNFragment newInstance(int value, int platform, int selected, String bindToken, String fastPin, String qrModel, int supportConfig) {
        AddDeviceAPNFragment addDeviceAPNFragment = new AddDeviceAPNFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DEVICE_ID, value);
        bundle.putInt("KEY_PLATFORM_TYPE", platform);
        bundle.putInt(KEY_SELECTED, selected);
        bundle.putString(KEY_BIND_TOKEN, bindToken);
        bundle.putString(KEY_FAST_PIN, fastPin);
        if (qrModel != null) {
            bundle.putString("KEY_NEW_DEVICE_MODEL", qrModel);
        }
        bundle.putInt(KEY_SUPPORT_CONFIG, supportConfig);
        addDeviceAPNFragment.setArguments(bundle);
        return addDeviceAPNFragment;
    }

    @Override
    protected int[] bindClickId() {
        // Each ID here has a matching branch in onClicked. A view that is not listed gets no
        // handling there.
        return new int[]{
                R.id.ll_verify_way,
                R.id.tv_apn_next,
                R.id.tv_yellow_light_next,
                R.id.tv_qr_code_finish,
                R.id.btn_left_common_top_bar,
                R.id.iv_qr_code,
                R.id.ll_refresh_qr_code,
                R.id.tv_tone_finish,
        };
    }


    @Override
    protected void onClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.ll_verify_way) {
            showBottomVerifyOptionsDialog();
        } else if (viewId == R.id.tv_apn_next) {
            showConfirmInputInfoDialog();
        } else if (viewId == R.id.tv_yellow_light_next) {
            // Tone is used when the scanned QR data supports tone configuration or bit 0x200 of
            // mSupportConfig is set. For example, 0x201 & 0x200 = 0x200 selects tone, while 0x1FF
            // & 0x200 = 0 falls to the QR code.
            if ((mActivity.mDeviceQR != null && mActivity.mDeviceQR.isSupportToneConfigAPN()) || (mActivity.mSupportConfig & 0x200) == 0x200) {
                showLayout(binding.clTone, binding.llYellowLight);
                curPage = PAGE_TONE;
                // The flag is cleared so that a later onStop or back press knows the audio state
                // still has to be restored.
                mIsAlreadyRestoreAudio = false;
                // Focus is requested and routing switched before setVolume, which records the
                // current volume before raising it, and only then does playback start.
                requestAudioFocus();
                setSpeakerphoneOn();
                setVolume();
                startTonePlay();
            } else {
                // The short-key QR is generated from the current field text before the page
                // becomes visible, and the 30-second expiry timer starts.
                createQrCodeNew();
                showLayout(binding.clQrCode, binding.llYellowLight);
                curPage = PAGE_QRCODE;
                // 二维码显示时额外调节亮度
                mActivity.setAppScreenBrightness(255);
            }
        } else if (viewId == R.id.tv_qr_code_finish) {
            // 恢复亮度
            mActivity.setAppScreenBrightness(mActivity.getScreenBrightness());
            // Three outcomes follow: a cloud status query for newer platforms, a local add for
            // older ones, or just closing the page when there is no device ID.
            if (mDeviceID != 0) {
                if (mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    // 查询设备在云服务器的在线绑定状态
                    queryIotDevWanBindChnOnlineStatus(mDeviceID);
                } else {
                    add4gDevice();
                }
            } else {
                finishAPNConfig();
            }
        } else if (viewId == R.id.tv_tone_finish) {
            // Audio is restored here and the flag is set, so the onStop that follows does not
            // restore it a second time.
            stopTonePlay(); // 停止播放
            restoreVolume(); // 恢复音量
            restoreSpeakerphoneOn(); // 恢复扬声器设置
            abandonAudioFocus(); // 放开音频焦点
            mIsAlreadyRestoreAudio = true;
            if (mDeviceID != 0) {
                if (mPlatform >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                    // 查询设备在云服务器的在线绑定状态
                    queryIotDevWanBindChnOnlineStatus(mDeviceID);
                } else {
                    add4gDevice();
                }
            } else {
                finishAPNConfig();
            }
        } else if (viewId == R.id.btn_left_common_top_bar) {
            backMethod();
        } else if (viewId == R.id.iv_qr_code || viewId == R.id.ll_refresh_qr_code) {
            // Taps on the code or the tip only act once the timer has shown the expired tip. While
            // the code is still valid they do nothing.
            if (binding.llRefreshQrCode.getVisibility() == View.VISIBLE) {
                if (isShowNewQRCode) {
                    createQrCode();
                } else {
                    createQrCodeNew();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Clearing mIsStop lets the completion listener and the loop runnable schedule replays
        // again.
        mIsStop = false;
        // If the user left while the tone page was showing, onStop restored the audio. The state
        // is therefore captured again and playback restarts here.
        if (binding.clTone.getVisibility() == View.VISIBLE) { // 回到前台继续播放
            mIsAlreadyRestoreAudio = false;
            requestAudioFocus();
            setSpeakerphoneOn();
            setVolume();
            startTonePlay();
        }
    }

    @Override
    public void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to 0 or null, which is how the shorter newInstance variants
            // leave the device ID, platform and config mask unset.
            mDeviceID = bundle.getInt(KEY_DEVICE_ID, 0);
            LogUtil.i(TAG, "initViews mDeviceID = " + mDeviceID);
            qrModel = bundle.getString("KEY_NEW_DEVICE_MODEL");
            mPlatform = bundle.getInt("KEY_PLATFORM_TYPE", 0);
            mSelected = bundle.getInt(KEY_SELECTED, 0);
            mBindToken = bundle.getString(KEY_BIND_TOKEN);
            mFastPin = bundle.getString(KEY_FAST_PIN);
            mSupportConfig = bundle.getInt(KEY_SUPPORT_CONFIG, 0);
        }

        // Each helper wires its text field to its clear button, and the password field also to the
        // visibility toggle. The helpers are not kept in fields.
        new EditTextUtil(binding.etApn, binding.ivCleanApn, null);
        new EditTextUtil(binding.etUsername, binding.ivCleanUsername, null);
        new EditTextUtil(binding.etPwd, binding.ivCleanPwd, binding.ivPwdVisibility);

        // All three sections are hidden first, so exactly one is shown by the switch below.
        binding.llApnInputLayout.setVisibility(View.GONE);
        binding.llYellowLight.setVisibility(View.GONE);
        binding.clQrCode.setVisibility(View.GONE);

        switch (curPage) {
            case PAGE_YELLOW_LIGHT:
                binding.llYellowLight.setVisibility(View.VISIBLE);
                break;
            case PAGE_QRCODE:
                binding.clQrCode.setVisibility(View.VISIBLE);
                // The bitmap is not kept, so returning to the QR page regenerates it from the
                // current field text and restarts the timer.
                createQrCodeNew();
                break;
            default:
                binding.llApnInputLayout.setVisibility(View.VISIBLE);
                break;
        }

        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_apn_setting);

        Glide.with(mAttachActivity).asGif().load(R.drawable.adddevice_lowpower_img_yellowlight).into(binding.ivYellowLightGif);
        // Next stays enabled only while the quick-flash checkbox is checked, so the user must
        // confirm the light state before continuing.
        binding.cbYellowLightQuickFlash.setOnCheckedChangeListener((buttonView, isChecked) -> {
            binding.tvYellowLightNext.setEnabled(isChecked);
        });

        binding.tvApnScanTips.setText(Html.fromHtml(getString(R.string.str_apn_qrcode_tips)));
        binding.tvToneConfigSuccessTips.setText(Html.fromHtml(getString(R.string.str_apn_qrcode_tips)));

        binding.etApn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The APN is capped at 127 characters. The replace call fires afterTextChanged
                // again, but the length is then 127 and nothing more is trimmed.
                if (s.length() > 127) {
                    s.replace(127, s.length(), "");
                }
            }
        });
        binding.etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d(TAG, "afterTextChanged " + s.toString());
                // The username is capped at 31 characters in the same way. A 40-character paste
                // keeps its first 31.
                if (s.length() > 31) {
                    s.replace(31, s.length(), "");
                }
                LogUtil.d(TAG, "afterTextChanged result " + s.toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private boolean mIsStop = false;

    @Override
    public void onStop() {
        // The flag is set first, so a loop runnable that is already queued sees the stop and does
        // not restart playback.
        mIsStop = true;
        super.onStop();
        // Playback always stops, but audio is restored only if the tone-finish or back path has
        // not already done it.
        stopTonePlay(); // 停止播放
        if (!mIsAlreadyRestoreAudio) {
            restoreVolume(); // 恢复音量
            restoreSpeakerphoneOn(); // 恢复扬声器设置
            abandonAudioFocus(); // 放开音频焦点
            mIsAlreadyRestoreAudio = true;
        }
    }

    @Override
    public void onDestroyView() {
        // The player is stopped and released along with the view. It is nulled so that
        // startTonePlay builds a new one next time.
        if (mToneMediaPlayer != null) {
            mToneMediaPlayer.stop();
            mToneMediaPlayer.release();
            mToneMediaPlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps onFinish from firing after destruction. showOrHideRefreshQRCodeTips
        // also checks for a null binding in case it does.
        cancelTimer();
        super.onDestroy();
    }

    private void showBottomVerifyOptionsDialog() {
        // The dialog is built once and reused, with the first option (none) preselected. Later
        // opens show the last choice.
        if (verifyOptionDialog == null) {
            ArrayList<CommonBottomOptionsDialog.OptionsInfo> optionsInfoList = new ArrayList<>();
            optionsInfoList.add(new CommonBottomOptionsDialog.OptionsInfo(0, getString(R.string.str_none), true));
            optionsInfoList.add(new CommonBottomOptionsDialog.OptionsInfo(1, getString(R.string.str_pap_verify), false));
            optionsInfoList.add(new CommonBottomOptionsDialog.OptionsInfo(2, getString(R.string.str_chap_verify), false));
            verifyOptionDialog = new CommonBottomOptionsDialog(requireContext(), getString(R.string.str_verify_way),
                    optionsInfoList, new CommonBottomOptionsDialog.OnSenectListener() {
                @Override
                public void onSelect(int position) {
                    // Positions 0 to 2 map onto the auth constants. Any other position changes the
                    // label but leaves authType as it was.
                    verifyOptionDialog.notifySelect(position);
                    binding.tvVerifyOptions.setText(optionsInfoList.get(position).getItemName());
                    verifyOptionDialog.dismiss();
                    switch (position) {
                        case 0:
                            authType = AUTH_TYPE_NONE;
                            break;
                        case 1:
                            authType = AUTH_TYPE_PAP;
                            break;
                        case 2:
                            authType = AUTH_TYPE_CHAP;
                            break;
                    }
                }

            });
        }
        verifyOptionDialog.show();
    }

    /**
     * This is the last payload turned into a tone WAV. startTonePlay compares the new payload with
     * it to decide whether to generate a new file.
     */
    private String mAPNConfigInfo = null;

    /**
     * The long-key JSON is Base64-encoded with NO_WRAP, so the QR content has no line breaks, then
     * drawn by QRCodeUtils and loaded into the view through Glide.
     */
    private void createQrCode() {
        String strAPN = binding.etApn.getText().toString();
        String strUserName = binding.etUsername.getText().toString();
        String strPwd = binding.etPwd.getText().toString();
        JSONObject object = new JSONObject();
        try {
            object.put("apn", strAPN);
            object.put("username", strUserName);
            object.put("password", strPwd);
            object.put("auth_type", authType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        String base64Json = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
        LogUtil.i(TAG, "createQrCode length=" + json.length());
        Bitmap bitmap = QRCodeUtils.generateQrCodeBitmap(mActivity, base64Json, null, false);
        Glide.with(this).load(bitmap).into(binding.ivQrCode);

        // Marks the long-key format as shown, so the next refresh switches back to the short-key
        // one. It then hides the expiry tip and restarts the countdown.
        isShowNewQRCode = false;
        binding.llRefreshQrCode.setVisibility(View.GONE);
        startTimer();
    }

    /**
     * Builds the short-key payload with fields a, u, p and t, shared by the short-key QR and the
     * tone. For example, APN "cmnet" with an empty user, an empty password and no auth gives
     * {"a":"cmnet","u":"","p":"","t":0}.
     */
    private String createAPNConfigInfoNew() {
        String strAPN = binding.etApn.getText().toString();
        String strUserName = binding.etUsername.getText().toString();
        String strPwd = binding.etPwd.getText().toString();
        JSONObject object = new JSONObject();
        try {
            object.put("a", strAPN);
            object.put("u", strUserName);
            object.put("p", strPwd);
            object.put("t", authType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String strResult = object.toString();
        LogUtil.i(TAG, "createAPNConfigInfo length=" + strResult.length());
        return strResult;
    }

    private void createQrCodeNew() {
        // Base64 makes the text about four thirds the length of the JSON, so a 40-character
        // payload becomes 56 characters of QR content.
        String strResult = Base64.encodeToString(createAPNConfigInfoNew().getBytes(), Base64.NO_WRAP);
        LogUtil.i(TAG, "createQrCodeNew length=" + strResult.length());
        Bitmap bitmap = QRCodeUtils.generateQrCodeBitmap(mActivity, strResult, null, false);
        Glide.with(this).load(bitmap).into(binding.ivQrCode);

        isShowNewQRCode = true;
        binding.llRefreshQrCode.setVisibility(View.GONE);
        startTimer();
    }

    /**
     * Slides the next step in from the right. hideLayout below runs the reverse animations when
     * stepping back.
     */
    private void showLayout(View showView, View hideView) {
        showView.setVisibility(View.VISIBLE);
        showView.setAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_right_in));
        hideView.setVisibility(View.GONE);
        hideView.setAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_left_out));
    }

    private void hideLayout(View showView, View hideView) {
        showView.setVisibility(View.VISIBLE);
        showView.setAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_left_in));
        hideView.setVisibility(View.GONE);
        hideView.setAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.slide_right_out));
    }

    /**
     * Steps back by whichever section is visible: yellow light goes to input, and QR goes to
     * yellow light while cancelling the timer and resetting brightness. Tone goes to yellow light
     * after restoring the audio. Otherwise the fragment is popped, or the activity finishes when
     * the back stack is empty.
     */
    public void backMethod() {
        if (binding.llYellowLight.getVisibility() == View.VISIBLE) {
            hideLayout(binding.llApnInputLayout, binding.llYellowLight);
            curPage = PAGE_INPUT_APN;
        } else if (binding.clQrCode.getVisibility() == View.VISIBLE) {
            hideLayout(binding.llYellowLight, binding.clQrCode);
            curPage = PAGE_YELLOW_LIGHT;
            cancelTimer();
            binding.llRefreshQrCode.setVisibility(View.GONE);
            // 恢复亮度
            mActivity.setAppScreenBrightness(mActivity.getScreenBrightness());
        } else if (binding.clTone.getVisibility() == View.VISIBLE) {
            stopTonePlay(); // 停止播放
            restoreVolume(); // 恢复音量
            restoreSpeakerphoneOn(); // 恢复扬声器设置
            abandonAudioFocus(); // 放开音频焦点
            mIsAlreadyRestoreAudio = true;
            hideLayout(binding.llYellowLight, binding.clTone);
            curPage = PAGE_YELLOW_LIGHT;
        } else {
            // 最后一层Fragment关闭本页面
            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mActivity.finish();
            } else {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * With no fragment on the back stack this is the last page, so the activity is finished
     * instead of popping.
     */
    private void finishAPNConfig() {
        if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            mActivity.finish();
        } else {
            mActivity.getSupportFragmentManager().popBackStack();
        }
    }


    /**
     * The dialog echoes the entered values and the verify label. Only confirming moves on to the
     * yellow-light step, and dismissing leaves the input page showing.
     */
    private void showConfirmInputInfoDialog() {
        new ConfirmInputInfoBottomDialog(mActivity)
                .setAPNText(binding.etApn.getText().toString())
                .setUsernameText(binding.etUsername.getText().toString())
                .setPasswordText(binding.etPwd.getText().toString())
                .setVerifyWayText(binding.tvVerifyOptions.getText().toString())
                .setListener(new ConfirmInputInfoBottomDialog.OnClickListener() {
                    @Override
                    public void onClickConfirm(DialogInterface dialog) {
                        showLayout(binding.llYellowLight, binding.llApnInputLayout);
                        curPage = PAGE_YELLOW_LIGHT;
                    }
                })
                .show();
    }

    /**
     * 显示或隐藏二维码刷新
     *
     * @param isShow true：二维码过期，显示刷新提示；否则，显示二维码
     */
    private void showOrHideRefreshQRCodeTips(boolean isShow) {
        // The timer can finish after the view is gone, when binding may be null, so the visibility
        // change is skipped in that case.
        if (binding != null) {
            binding.llRefreshQrCode.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新二维码的倒计时计时器
     */
    private class RefreshQRCodeTimer extends CountDownTimer {
        private WeakReference<AddDeviceAPNFragment> mWeakReference;

        public RefreshQRCodeTimer(AddDeviceAPNFragment fragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 无需显示和处理剩余的分钟和秒
            LogUtil.i(TAG, "onTick");
        }

        @Override
        public void onFinish() {
            LogUtil.i(TAG, "onFinish");
            // The fragment is reached through the weak reference, and nothing happens if it has
            // been cleared.
            AddDeviceAPNFragment fragment = mWeakReference.get();
            if (fragment != null) {
                fragment.showOrHideRefreshQRCodeTips(true);
            }
        }
    }

    private void startTimer() {
        if (mTimer == null) {
            // The countdown lasts 30 seconds with one-second ticks that only log. The same
            // instance is started again on every QR generation until cancelTimer nulls it.
            mTimer = new RefreshQRCodeTimer(this, 30 * 1000, 1000);
        }
        mTimer.start();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Nulling the timer makes the next startTimer create a new one.
            mTimer = null;
        }
    }

    /**
     * Adds the device locally with user "admin" and an empty password. Result 1 means an invalid
     * ID and 2 an invalid username, and both close the page. Result 3 means the device already
     * exists and opens the home page with a list refresh. Result 0 moves on to naming the device,
     * and any other value shows a generic failure.
     */
    private void add4gDevice() {
        int result = DeviceManager.getInstance().addDeviceFromManually(String.valueOf(mDeviceID),
                "admin", "");
        LogUtil.i(TAG, "add4gDevice deviceID: " + mDeviceID + " ,result = " + result);
        switch (result) {
            case 1:
                mActivity.showToast(getString(R.string.str_device_id_invalid), Toast.LENGTH_SHORT);
                finishAPNConfig();
                break;
            case 2:
                mActivity.showToast(getString(R.string.str_device_username_invalid), Toast.LENGTH_SHORT);
                finishAPNConfig();
                break;
            case 3:
                mActivity.showToast(getString(R.string.str_device_already_exist), Toast.LENGTH_SHORT);
                Intent intent = new Intent(mActivity, HomePageActivity.class);
                intent.putExtra("KEY_REFRESH_LIST", true);
                intent.putExtra("KEY_DEVICE_ID", mDeviceID);
                startActivity(intent);
                mActivity.finish();
                break;
            case 0:
                // The same device ID and credentials passed to DeviceManager are handed to the
                // nickname page, so it can refresh this single device in the list.
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_REFRESH_LIST", true);
                bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", mDeviceID);
                bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", "admin");
                bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", "");
                bundle.putBoolean("KEY_NEW_ADD_DEVICE", true);
                if (qrModel != null) {
                    bundle.putString("KEY_NEW_DEVICE_MODEL", qrModel);
                }
                NewDeviceSetNicknameFragment newDeviceSetNicknameFragment = NewDeviceSetNicknameFragment.newInstance();
                newDeviceSetNicknameFragment.setArguments(bundle);
                mActivity.addFragmentToBackStack(newDeviceSetNicknameFragment);
                break;
            default:
                mActivity.showToast(getString(R.string.str_config_manual_add_device_failed), Toast.LENGTH_SHORT);
                finishAPNConfig();
                break;
        }
    }

    /**
     * These three are filled from the arguments in initViews. mBindToken is passed on during cloud
     * binding.
     */
    private int mSelected;
    private String mBindToken;
    private String mFastPin;

    // 配网Tone播放
    private String mToneWavFilePath = null; // tone 语音文件
    /**
     * The player is created lazily in startTonePlay, reused across replays, and released in
     * onDestroyView.
     */
    private MediaPlayer mToneMediaPlayer = null;
    /**
     * The runnable is built on the first completion, posted with a two-second delay, and removed
     * in stopTonePlay.
     */
    private Runnable mToneLoopPlayRunnable = null;
    private int mSupportConfig;
    private AudioManager mAudioManager = null;
    /**
     * -1 means no volume has been captured yet, and restoreVolume then does nothing.
     */
    private int mEnterVolume = -1;
    /**
     * This is set by setSpeakerphoneOn. restoreSpeakerphoneOn only undoes routing when it is true,
     * because only then were the mode and speaker changed.
     */
    private boolean mIsHeadphonesPlugged = false;
    private int mEnterAudioMode = 0;
    private boolean mEnterIsSpeakerphoneOn = false;
    /**
     * This guards against restoring twice when the tone-finish or back path runs before onStop.
     */
    private boolean mIsAlreadyRestoreAudio = false;

    // 将媒体音量设为最大值的80%
    private void setVolume() {
        // The audio manager is fetched lazily and shared by all the audio helpers here.
        try {
            if (mAudioManager == null) {
                if (mAttachActivity != null) {
                    mAudioManager = (AudioManager) mAttachActivity.getSystemService(Context.AUDIO_SERVICE);
                }
            }
            if (mAudioManager != null) {
                mEnterVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                LogUtil.d(TAG, "setVolume: mEnterVolume=" + mEnterVolume + ", streamMaxVolume=" + streamMaxVolume);
                double dVolumePer = 0.8;
                // For a maximum of 15 this gives (int)(15 * 0.8) = 12, and for 25 it gives 20.
                // FLAG_SHOW_UI shows the system volume panel.
                int volumeIndex = (int) (streamMaxVolume * dVolumePer);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeIndex, AudioManager.FLAG_SHOW_UI);
                if (mActivity != null) {
                    mActivity.showToast(R.string.current_volume_80);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setVolume: e=" + e);
        }
    }

    private void restoreVolume() {
        try {
            LogUtil.d(TAG, "restoreVolume: mEnterVolume=" + mEnterVolume);
            // The volume is only written back if one was captured and it differs now, which avoids
            // showing the volume panel for no change.
            if (mAudioManager != null && mEnterVolume != -1) {
                int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (currentVolume != mEnterVolume) { // 与进入播放前的值的设置才可能有变化
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mEnterVolume, AudioManager.FLAG_SHOW_UI);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "restoreVolume: e=" + e);
        }
    }

    /**
     * Requests transient focus, using AudioFocusRequest on Android O and later and the
     * stream-based call with no listener before that.
     */
    private boolean requestAudioFocus() {
        boolean focusRequest = false;
        int requestAudioFocusRet = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        try {
            if (mAudioManager == null) {
                if (mAttachActivity != null) {
                    mAudioManager = (AudioManager) mAttachActivity.getSystemService(Context.AUDIO_SERVICE);
                }
            }
            if (mAudioManager != null) {
                // AUDIOFOCUS_GAIN: 预计音频播放可以稍长时间播放，结束应该调用abandonAudioFocus放开
                // AUDIOFOCUS_GAIN_TRANSIENT: 预计音频播放仅是短暂的语音式的声音，如察觉到有其他声音播放，可降低音量且不放开焦点，当然收到AUDIOFOCUS_LOSS_TRANSIENT也应暂停播放
                // AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE: 预计音频播放仅是短暂的语音式的声音，期间他声音播放播放进来则暂停，像导航语音大部分直接认为这种就行
                // AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: 预计音频播放期间，他声音只能降低音量播放，不可暂停，像通知音约会提醒等，不能暂停对方前台应用音频播放
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .build();
                    requestAudioFocusRet = mAudioManager.requestAudioFocus(audioFocusRequest);
                } else {
                    requestAudioFocusRet = mAudioManager.requestAudioFocus(null,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "requestAudioFocus: e=" + e);
        }
        // AUDIOFOCUS_REQUEST_FAILED is 0, so any other result, granted or delayed, counts as
        // success.
        if (requestAudioFocusRet != 0) {
            focusRequest = true;
        }
        return focusRequest;
    }

    /**
     * Mirrors requestAudioFocus by releasing transient focus through the matching API level path.
     * Any result other than failure is reported as true.
     */
    private boolean abandonAudioFocus() {
        boolean focusAbandon = false;
        int abandonAudioFocusRet = AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        try {
            if (mAudioManager != null) {
                // 配套上面的 requestAudioFocus
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .build();
                    abandonAudioFocusRet = mAudioManager.abandonAudioFocusRequest(audioFocusRequest);
                } else {
                    abandonAudioFocusRet = mAudioManager.abandonAudioFocus(null);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "abandonAudioFocus: e=" + e);
        }
        if (abandonAudioFocusRet != 0) {
            focusAbandon = true;
        }
        return focusAbandon;
    }

    private void setSpeakerphoneOn() {
        try {
            if (mAudioManager == null) {
                if (mAttachActivity != null) {
                    mAudioManager = (AudioManager) mAttachActivity.getSystemService(Context.AUDIO_SERVICE);
                }
            }
            if (mAudioManager != null) {
                // A wired headset or a Bluetooth A2DP output counts as plugged. Only in that case
                // are the mode and speaker state saved and changed.
                mIsHeadphonesPlugged = mAudioManager.isWiredHeadsetOn() || mAudioManager.isBluetoothA2dpOn();
                LogUtil.d(TAG, "setSpeakerphoneOn: isHeadphonesPlugged=" + mIsHeadphonesPlugged);
                if (!mIsHeadphonesPlugged) return; // 未插耳机/蓝牙时无需切换到扬声器
                mEnterAudioMode = mAudioManager.getMode();
                mEnterIsSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
                // Communication mode with the speakerphone on routes the tone to the device
                // speaker instead of the headset.
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                mAudioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "setSpeakerphoneOn: e=" + e);
        }
    }

    private void restoreSpeakerphoneOn() {
        try {
            // With nothing changed on entry there is nothing to undo. The mode and speaker are
            // each reset only where they differ from the saved values.
            if (mAudioManager == null || !mIsHeadphonesPlugged) return; // 未插耳机/蓝牙时启动未进行设置，故不用恢复
            int currentAudioMode = mAudioManager.getMode();
            if (currentAudioMode != mEnterAudioMode) { // 与进入播放前的值的设置才可能有变化
                mAudioManager.setMode(mEnterAudioMode);
            }
            boolean isNowSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
            if (isNowSpeakerphoneOn != mEnterIsSpeakerphoneOn) { // 与进入播放前的值的设置才可能有变化
                mAudioManager.setSpeakerphoneOn(mEnterIsSpeakerphoneOn);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "restoreSpeakerphoneOn: e=" + e);
        }
    }


    private void startTonePlay() {
        String json = createAPNConfigInfoNew();
        LogUtil.i(TAG, "startTonePlay length=" + json.length());
        // mAPNConfigInfo starts as null, so the first call always takes this branch. Dropping the
        // path forces a new WAV whenever the fields or auth type have changed.
        if (!json.equals(mAPNConfigInfo)) {
            // 配网参数变更才更新
            mAPNConfigInfo = json;
            mToneWavFilePath = null;
        }
        if (mAPNConfigInfo == null || mAPNConfigInfo.isEmpty()) {
            LogUtil.e(TAG, "startTonePlay: 配网信息为空！");
            return;
        }
        // An unchanged payload reuses the cached WAV, unless the file has been deleted from the
        // cache folder.
        if (mToneWavFilePath == null || !(new File(mToneWavFilePath).exists())) {
            String saveFilePath = null;
            try {
                String saveFileDir = GlobalDefines.getToneCacheDir(mActivity);
                if (saveFileDir != null) {
                    File file = new File(saveFileDir);
                    if (!file.exists()) {
                        // 文件夹不存在，就创建
                        if (!file.mkdirs() && !file.mkdirs()) {
                            LogUtil.e(TAG, "startTonePlay: 声波文件存储文件夹创建失败！");
                            return;
                        }
                    }
                    // The millisecond timestamp gives each generation its own file name in the
                    // tone cache folder.
                    saveFilePath = saveFileDir + File.separator + "tone_" + System.currentTimeMillis() + ".wav";
                }
            } catch (Exception exception) {
                saveFilePath = null;
            }
            if (saveFilePath == null) {
                LogUtil.e(TAG, "startTonePlay: 声波文件存储路径为空！");
                return;
            }
            // Any non-zero code aborts. mToneWavFilePath stays null, so the next call tries
            // generating again.
            int errCode = HSToneUtils.generateTone(mAPNConfigInfo, saveFilePath);
            LogUtil.d(TAG, "startTonePlay: HSToneUtils generateTone ret=" + errCode + ", path=" + saveFilePath);
            if (errCode != 0) {
                // 声波生成失败，直接返回
                LogUtil.e(TAG, "startTonePlay: 声波生成失败！errCode=" + errCode);
                return;
            }
            mToneWavFilePath = saveFilePath;
        }
        if (mToneMediaPlayer == null) {
            mToneMediaPlayer = new MediaPlayer();
            mToneMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins only when prepareAsync below has finished preparing.
                    mp.start();
                }
            });
            mToneMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtil.d(TAG, "startTonePlay: onCompletion() called with: mp = [" + mp + "]");
                    // 自定义定时循环播放
                    if (mToneLoopPlayRunnable == null) {
                        mToneLoopPlayRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 定时线程中检查是否要播放
                                if (binding != null && binding.clTone.getVisibility() == View.VISIBLE && !mIsStop && mToneMediaPlayer != null) {
                                    try {
                                        // Calling start on a player that has completed plays the
                                        // file again from the beginning.
                                        mToneMediaPlayer.start();
                                    } catch (Exception e) {
                                        LogUtil.e(TAG, "startTonePlay: tone play loop e=" + e);
                                    }
                                }
                            }
                        };
                    }
                    // A replay is scheduled only while the tone page is visible and the fragment
                    // is not stopped, so the loop ends once the user leaves.
                    if (binding.clTone.getVisibility() == View.VISIBLE && !mIsStop) {
                        // 间隔2秒后重新播放
                        mBaseFragmentHandler.postDelayed(mToneLoopPlayRunnable, 2 * 1000);
                    }
                }
            });
            mToneMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtil.e(TAG, "startTonePlay: tone play onError() called with: mp = [" + mp + "], what = [" + what + "], extra = [" + extra + "]");
                    // Returning false means the player also calls the completion listener, so a
                    // replay may still be scheduled after an error.
                    return false;
                }
            });
        }

        try {
            // reset is needed because the player may be stopped or completed from an earlier run
            // before a new data source can be set.
            mToneMediaPlayer.reset();
            mToneMediaPlayer.setDataSource(mToneWavFilePath);
            mToneMediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.e(TAG, "startTonePlay: tone play e=" + e);
        }
    }

    private void stopTonePlay() {
        // The pending replay is removed before stopping, so the loop cannot start the player
        // again. startTonePlay later resets the stopped player.
        if (mToneLoopPlayRunnable != null) {
            mBaseFragmentHandler.removeCallbacks(mToneLoopPlayRunnable);
        }
        if (mToneMediaPlayer != null) {
            mToneMediaPlayer.stop();
        }
    }


    /**
     * This counter increases on each query and on each cancel. A callback acts only if its
     * captured ID still matches.
     */
    private int mQueryDeviceOnlineId; // 最近一次查询请求的id，可判断请求结果是否过期（不是最后一个请求）

    // 查询设备在云服务器的在线绑定状态，并按结果跳转到对应的绑定页面
    private void queryIotDevWanBindChnOnlineStatus(int did) {
        LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus() called with: did = [" + did + "]");
        // If a second query starts as ID 2, late results from query 1 fail the equality check and
        // are ignored.
        final int queryDeviceOnlineId = ++mQueryDeviceOnlineId; // 当前请求的id
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling the loading dialog moves the counter past the running request, so its
                // result is dropped.
                mQueryDeviceOnlineId++; // 导致正在请求的失效
            }
        });
        // The callbacks run on an OkHttp background thread. All UI work is therefore posted to
        // mBaseFragmentHandler.
        OkHttpUtils.queryIotDevWanBindChnOnlineStatus(did, new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtil.e(TAG, "queryIotDevWanBindChnOnlineStatus-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // -1 is a transport failure, -2 a non-success HTTP status and -3 an unparsable
                // body. All of them show the same network error toast.
                doSomeOnFail(-1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (!response.isSuccessful()) {
                    response.close();
                    doSomeOnFail(-2);
                    return;
                }
                // A cancelled call closes its response and returns without touching the dialog or
                // showing a toast.
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                String strBody = null;
                IotOnlineDeviceBindJsonParse jsonParse = null;
                if (response.body() != null) {
                    // string() reads the whole body, and a response without a body leaves strBody
                    // null.
                    strBody = response.body().string();
                }
                LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus-onResponse: strBody=" + strBody);
                try {
                    Gson gson = new Gson();
                    // Gson returns null for null or empty input, and this catch turns a parse
                    // error into null as well. Both lead to doSomeOnFail(-3).
                    jsonParse = gson.fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                } catch (Exception exception) {
                    jsonParse = null;
                }

                if (jsonParse != null) {
                    final IotOnlineDeviceBindJsonParse finalJsonParse = jsonParse;
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The freshness check runs on the main thread, where the counter is
                            // also changed, so the comparison and the navigation do not
                            // interleave.
                            if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                                // Code 7406 restarts AddDeviceActivity with mode 10 and flag 1,
                                // and 7403 with mode 11 and flag 0, finishing this activity either
                                // way. Any other code is reported through doSomeOnFail.
                                if (finalJsonParse.getCode() == 7406) {
                                    mActivity.dismissLoadingDialog();
                                    AddDeviceActivity.actionStart(mActivity, 10,
                                            mDeviceID, mPlatform, 1, mActivity.mSelected,
                                            mActivity.mDeviceQR, mBindToken);
                                    mActivity.finish();
                                } else if (finalJsonParse.getCode() == 7403) {
                                    mActivity.dismissLoadingDialog();
                                    AddDeviceActivity.actionStart(mActivity, 11,
                                            mDeviceID, mPlatform, 0, mActivity.mSelected,
                                            mActivity.mDeviceQR, mBindToken);
                                    mActivity.finish();
                                } else {
                                    int errorCode = finalJsonParse.getCode();
                                    doSomeOnFail(errorCode);
                                }
                            }
                        }
                    });
                } else {
                    doSomeOnFail(-3);
                }
            }

            // The error code is only logged. When the request is still current, the dialog is
            // dismissed and a generic network error toast is shown.
            private void doSomeOnFail(int errorCode) {
                LogUtil.d(TAG, "queryIotDevWanBindChnOnlineStatus-doSomeOnFail() called with: errorCode = [" + errorCode + "]");
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                            mActivity.dismissLoadingDialog();
                            mActivity.showToast(R.string.str_network_error);
                        }
                    }
                });
            }
        });
    }
}
