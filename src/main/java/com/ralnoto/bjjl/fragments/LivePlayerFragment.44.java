package com.ralnoto.bjjl.fragments;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AuthorizeActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.ConfirmAndCancelDialog;
import com.ralnoto.bjjl.fragments.dialogfragments.SettingFailToLoginDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.LanDeviceInputPasswordDialog;
import com.ralnoto.bjjl.ui.PreviewZoomRouletteFullDialog;
import com.ralnoto.bjjl.ui.ZoomRouletteView;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    /**
     * Static, so every instance of this fragment in the process shares one current zoom value.
     */
    private static float mDeviceCurrentZoom = 1.0f;
    private SettingFailToLoginDialog mInputPasswordDialog;
    private HSMultiPlayer mMultiPlayer;
    private LoginHandle mLoginHandle;
    private int mSelectedWindowIndex;
    private int mDevicePosition;
    private DeviceInfo mDeviceInfo;
    private LanDeviceInputPasswordDialog mInputLanDevicePasswordDialog;
    /**
     * Read from the background login thread. Volatile makes a new list reference visible to that
     * thread, but not changes to the list's contents.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private ConfirmAndCancelDialog mShareDevicePasswordErrorDialog;

    private void showInputPasswordDialog(int windowIndex, int deviceId) {
        LogUtil.d("LivePlayerFragment", "showInputPasswordDialog: " + windowIndex + ", " + deviceId);
        if (mInputPasswordDialog != null && mInputPasswordDialog.isVisible()) {
            return;
        }
        int pwdFailAmount = 0;
        Map<Integer, Integer> pwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
        if (pwdFailAmountMap.containsKey(deviceId)) {
            pwdFailAmount = pwdFailAmountMap.get(deviceId);
        }
        mInputPasswordDialog = SettingFailToLoginDialog.newInstance();
        // The stored count is passed as is below five and plus one from five on. For example, 3
        // stays 3 and 5 becomes 6.
        mInputPasswordDialog.setPwdFailAmount(deviceId, pwdFailAmount + (pwdFailAmount >= 5 ? 1 : 0));
        mInputPasswordDialog.show(mActivity.getSupportFragmentManager(), "SettingFailToLoginDialog");
        mInputPasswordDialog.setOnDialogButtonClickListener(new SettingFailToLoginDialog.OnDialogButtonClickListener() {
            @Override
            public void onConfirmClick(String username, String password) {
                Map<Integer, Integer> pwdFailAmountMap = DeviceManager.getInstance().getDevicePwdFailAmountMap();
                int pwdFailAmount = 0;
                if (pwdFailAmountMap.containsKey(deviceId)) {
                    pwdFailAmount = pwdFailAmountMap.get(deviceId);
                }
                // Every confirm counts as one more failure, recorded before the login is tried.
                pwdFailAmountMap.put(deviceId, pwdFailAmount + 1);
                // windowIndex and deviceId are fixed when the dialog opens. The position is
                // recomputed at confirm time, so an out-of-range result drops the input silently.
                int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
                if (devicePosition < 0 || devicePosition >= mDeviceInfoList.size()) {
                    return;
                }
                MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                if (multiDeviceInfo == null) {
                    return;
                }
                DeviceInfoWithAlarmMessage dmi = multiDeviceInfo.getDeviceInfo();
                dmi.setStrUsername(username);
                dmi.setStrPassword(password);
                // Keep mDeviceInfo in step when it is the same device, so later uses of it carry
                // the new credentials.
                if (mDeviceInfo != null) {
                    if (mDeviceInfo.getnDevID() == dmi.getnDevID()) {
                        mDeviceInfo.setStrUsername(username);
                        mDeviceInfo.setStrPassword(password);
                    }
                }
                DeviceInfo deviceInfo = dmi.copyDeviceInfoWithoutImage();
                int modifyRet = DeviceManager.getInstance().modifyDeviceFromManually(deviceInfo);
                // The sync code and the server copy change only when the local save returns 0. A
                // sync code of 1 is left as is, and any other value becomes 2.
                if (modifyRet == 0) {
                    int manualModifySyncCode = DeviceManager.getInstance().getSynchronizedCode(dmi.getnDevID());
                    if (manualModifySyncCode != 1) {
                        DeviceManager.getInstance().updateSynchronizedCode(dmi.getnDevID(), 2);
                    }
                    if (GlobalDefines.sAPPMode == 1) {
                        updateDeviceInfo(dmi);
                    }
                }
                // Login is tried even when the local save did not return 0.
                loginDevice(windowIndex, devicePosition, dmi);
            }

            @Override
            public void onForgotClick() {
                AuthorizeActivity.actionStartForResult(mActivity, 2, deviceId);
            }

            @Override
            public void onCancelClick() {
            }
        });
        mInputPasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        mInputPasswordDialog.setCanceledOnTouchOutside(true);
    }

    private void showInputLanPassDialog(int windowIndex, int deviceId) {
        LogUtil.d("LivePlayerFragment", "showInputLanPassDialog() called with: windowIndex = [" + windowIndex + "], deviceId = [" + deviceId + "]");
        if (mInputLanDevicePasswordDialog != null && mInputLanDevicePasswordDialog.isShowing()) {
            return;
        }
        mInputLanDevicePasswordDialog = new LanDeviceInputPasswordDialog(mActivity).setTitle(getString(R.string.lan_pass_error)).setContent(getString(R.string.input_again)).setContentGravity(Gravity.CENTER).setInputHint(getString(R.string.pls_input_password_title)).setListener(new LanDeviceInputPasswordDialog.OnClickLister() {
            @Override
            public void onClickConfirm(String password) {
                LogUtil.d("LivePlayerFragment", "showInputLanPassDialog-onClickConfirm() called");
                // Dismissed before the lookup, so the dialog closes even when the window no longer
                // maps to a device.
                mInputLanDevicePasswordDialog.dismiss();
                int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
                if (devicePosition < 0 || devicePosition >= mDeviceInfoList.size()) {
                    return;
                }
                MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                if (multiDeviceInfo == null) {
                    return;
                }
                DeviceInfoWithAlarmMessage dmi = multiDeviceInfo.getDeviceInfo();
                dmi.setStrPassword(password);
                if (mDeviceInfo != null) {
                    if (mDeviceInfo.getnDevID() == dmi.getnDevID()) {
                        mDeviceInfo.setStrPassword(password);
                    }
                }
                // The return value of the LAN password update is only logged. Login goes ahead
                // either way.
                LogUtil.d("LivePlayerFragment", "showInputLanPassDialog-onClickConfirm: updateLanDevicePasswordRet=" + DeviceManager.getInstance().updateLanDevicePassword(deviceId, password));
                loginDevice(windowIndex, devicePosition, dmi);
            }
        });
        mInputLanDevicePasswordDialog.setCanceledOnTouchOutside(true);
        mInputLanDevicePasswordDialog.show();
        mInputLanDevicePasswordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void showShareDevicePasswordErrorDialog() {
        LogUtil.d("LivePlayerFragment", "showShareDevicePasswordDialog: ");
        if (mShareDevicePasswordErrorDialog != null && mShareDevicePasswordErrorDialog.isVisible()) {
            return;
        }
        mShareDevicePasswordErrorDialog = ConfirmAndCancelDialog.newInstance(true, true, false, getString(R.string.str_result_login_failed_title), getString(R.string.str_username_or_pwd_error), false);
        // The dialog is created and stored every time but shown only while the live tab is
        // selected. A dialog that was never shown does not block the next one.
        if (mActivity.isLiveTabSelected()) {
            mShareDevicePasswordErrorDialog.show(mActivity.getSupportFragmentManager(), "ConfirmAndCancelDialog");
        }
        mShareDevicePasswordErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void updateDeviceInfo(DeviceInfo deviceInfo) {
        OkHttpUtil.updateDevice(deviceInfo.getPlatformType(), deviceInfo.getnDevID(), deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getStrName(), deviceInfo.getDeviceModel(), deviceInfo.getnGroupId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("LivePlayerFragment", "showInputPasswordDialog -> updateDevice onFailure: " + e.toString());
                List<Integer> deviceList = new ArrayList<>();
                deviceList.add(deviceInfo.getnDevID());
                LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(3, deviceList, -1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d("LivePlayerFragment", "showInputPasswordDialog -> updateDevice onResponse: " + response);
                if (response.isSuccessful()) {
                    String responseStr = null;
                    if (response.body() != null) {
                        // An OkHttp body can be read only once, so the string is kept for both
                        // logging and parsing.
                        responseStr = response.body().string();
                    }
                    LogUtil.d("LivePlayerFragment", "updateDevice onResponse: " + responseStr);
                    if (responseStr != null) {
                        // A cancelled call's response is ignored, and no log entry is submitted
                        // for it.
                        if (!call.isCanceled()) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseStr);
                                // If error_code is missing, a JSONException is thrown and caught
                                // below, and nothing else is done.
                                int errorCode = Integer.parseInt(jsonObject.getString("error_code"));
                                List<Integer> deviceList = new ArrayList<>();
                                deviceList.add(deviceInfo.getnDevID());
                                // One log entry is sent per parsed response, carrying the server
                                // code. The failure path sends -1 instead.
                                LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(3, deviceList, errorCode));
                                if (errorCode == 0) {
                                    int updateDeviceInfoSyncCode = DeviceManager.getInstance().getSynchronizedCode(deviceInfo.getnDevID());
                                    // Same rule as after a manual edit: 1 is kept, and any other
                                    // value becomes 0.
                                    if (updateDeviceInfoSyncCode != 1) {
                                        DeviceManager.getInstance().updateSynchronizedCode(deviceInfo.getnDevID(), 0);
                                    }
                                    // Share info is pushed only for platform types below
                                    // DEVICE_PLATFORM_TYPE_NEW. Its outcome is only logged.
                                    if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                        OkHttpUtil.updateShareInfo(deviceInfo.getnDevID(), deviceInfo.getStrUsername(), deviceInfo.getStrPassword(), deviceInfo.getStrName(), new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                LogUtil.d("LivePlayerFragment", "showInputPasswordDialog -> updateShareInfo onFailure: " + e.toString());
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                LogUtil.d("LivePlayerFragment", "showInputPasswordDialog -> updateShareInfo onResponse: " + response);
                                            }
                                        });
                                    }
                                } else if (errorCode == 401) {
                                    mActivity.handleToken401();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    private void doOnHandleLoginHandleExpired(Message msg) {
        final int window = msg.arg1;
        final int did = msg.arg2;
        final int tid = getLoginThreadID(window, true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The position is worked out on this background thread from the current fields, so
                // it follows the window layout at run time rather than when the message was
                // posted.
                int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, window);
                if (devicePosition < 0 || devicePosition >= mDeviceInfoList.size()) {
                    return;
                }
                MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
                if (multiDeviceInfo == null) {
                    return;
                }
                DeviceInfoWithAlarmMessage dmi = multiDeviceInfo.getDeviceInfo();
                if (dmi == null) {
                    return;
                }
                // The window may show another device by the time this thread runs. The handle is
                // renewed only if the window still holds the device the message named.
                if (dmi.getnDevID() != did) {
                    return;
                }
                // Try to obtain a fresh login handle up to three times
                LoginHandle loginHandle;
                for (int i = 0; i < 3; ++i) {
                    LogUtil.i("LivePlayerFragment", "MSG_WHAT_LOGIN_HANDLE_EXPIRED: update handle start");
                    loginHandle = LoginHelper.login(mActivity, dmi, 0);
                    LogUtil.i("LivePlayerFragment", "MSG_WHAT_LOGIN_HANDLE_EXPIRED: update handle end " + window + " " + mSelectedWindowIndex);
                    if (loginHandle == null) {
                        continue;
                    }
                    if (loginHandle.getnResult() == 256) {
                        // The thread ID taken before this thread started must still match the
                        // current one for this window. If it differs, a newer login owns the
                        // window, so the new handle is not stored anywhere, but the loop still
                        // stops.
                        if (tid == getLoginThreadID(window, false)) {
                            mDeviceInfoList.get(devicePosition).setLoginHandle(loginHandle);
                            // Only the selected window's handle is copied into the fragment and
                            // the activity. Other windows keep theirs in the list entry and the
                            // player.
                            if (window == mSelectedWindowIndex) {
                                mLoginHandle = loginHandle;
                                mActivity.mLoginHandle = loginHandle;
                            }
                            if (mMultiPlayer != null) {
                                mMultiPlayer.updateLoginHandle(window, loginHandle);
                            }
                        }
                        // Only result 256 ends the retries. A null handle or any other result
                        // tries again, up to the three attempts.
                        break;
                    }
                }
            }
        }).start();
    }

    private void doOnHandleSetDevicePasswordResult(Message msg) {
        // Dismissed before any early return, so the loading dialog never stays up when the data is
        // missing.
        mActivity.dismissLoadingDialog();
        Bundle data = msg.getData();
        if (data == null) {
            return;
        }
        // Missing keys fall back to "admin", an empty password and window 0.
        String username = data.getString("KEY_NEW_USERNAME", "admin");
        String password = data.getString("KEY_NEW_PASSWORD", "");
        int windowIndex = data.getInt("KEY_WINDOW", 0);
        int devicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, windowIndex);
        if (devicePosition < 0 || devicePosition >= mDeviceInfoList.size()) {
            return;
        }
        MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(devicePosition);
        if (multiDeviceInfo == null) {
            return;
        }
        DeviceInfoWithAlarmMessage dmi = multiDeviceInfo.getDeviceInfo();
        if (dmi == null) {
            return;
        }
        // 10000 is the only result that applies the credentials and logs in. Any other result
        // leaves this activity and opens the home page, asking it to refresh the list for this
        // device.
        if (msg.arg1 == 10000) {
            dmi.setStrUsername(username);
            dmi.setStrPassword(password);
            if (mDeviceInfo != null) {
                if (mDeviceInfo.getnDevID() == dmi.getnDevID()) {
                    mDeviceInfo.setStrUsername(username);
                    mDeviceInfo.setStrPassword(password);
                }
            }
            if (GlobalDefines.sAPPMode == 1) {
                updateDeviceInfo(dmi);
            }
            loginDevice(windowIndex, devicePosition, dmi);
        } else {
            // These three codes get a different toast. The navigation that follows is the same.
            if (msg.arg1 == -277 || msg.arg1 == -276 || msg.arg1 == -257) {
                mActivity.showToast(R.string.str_network_busy, new int[]{Toast.LENGTH_SHORT});
            } else {
                mActivity.showToast(R.string.str_activation_fail, new int[]{Toast.LENGTH_SHORT});
            }
            Intent intent = new Intent(mActivity, HomePageActivity.class);
            intent.putExtra("KEY_REFRESH_LIST", true);
            intent.putExtra("KEY_DEVICE_ID", dmi.getnDevID());
            mActivity.startActivity(intent);
            mActivity.finish();
        }
    }

    private ZoomRouletteView.EventListener mZoomRouletteViewListener;
    private PreviewZoomRouletteFullDialog mPreviewZoomRouletteFullDialog;
    private float mMinMultiple;
    private float mMaxMultiple;
    private float mMultiplePrecision;
    private float[] mExternMultiple;
    private LayoutPreviewYtBinding mLayoutYtBinding;

    private void clickZoomRouletteFull() {
        LogUtil.d("LivePlayerFragment", "clickZoomRouletteFull() called");
        doOnLandscapeFunctionDialogShow();
        // The dialog is built once and reused. The limits and the current zoom are pushed on every
        // show, so changes made since the last show take effect.
        if (mPreviewZoomRouletteFullDialog == null) {
            mPreviewZoomRouletteFullDialog = new PreviewZoomRouletteFullDialog(mActivity).setListener(mZoomRouletteViewListener);
            mPreviewZoomRouletteFullDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog undoes the state set by
                    // doOnLandscapeFunctionDialogShow.
                    doOnLandscapeFunctionDialogDismiss();
                }
            });
        }
        mPreviewZoomRouletteFullDialog.setInitInfo(mMinMultiple, mMaxMultiple, mMultiplePrecision, mExternMultiple);
        mPreviewZoomRouletteFullDialog.setCurrentMultiple(mDeviceCurrentZoom, false);
        mPreviewZoomRouletteFullDialog.show();
    }

    private void initYtListener() {
        View.OnTouchListener yTTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On press, returning true consumes the event and skips the button's own touch
                // handling. This happens when PTZ is unsupported, nothing is playing in the
                // selected window, or showFuncImpose reports a block, and no move is started.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.d("LivePlayerFragment", "initYtView-onTouch: down");
                    if (!GlobalDefines.isSupportYT(mLoginHandle)) {
                        return true;
                    }
                    boolean isPlaying = mMultiPlayer != null && mMultiPlayer.isPlaying(mSelectedWindowIndex);
                    if (!isPlaying) {
                        return true;
                    }
                    final int id = view.getId();
                    if (showFuncImpose()) {
                        return true;
                    }
                    if (id == R.id.ibt_yt_up || id == R.id.btn_yt_up_all) {
                        onYtTouch(true, true, false, false, false);
                    } else if (id == R.id.ibt_yt_down || id == R.id.btn_yt_down_all) {
                        onYtTouch(true, false, true, false, false);
                    } else if (id == R.id.ibt_yt_left || id == R.id.btn_yt_left_all) {
                        onYtTouch(true, false, false, true, false);
                    } else if (id == R.id.ibt_yt_right || id == R.id.btn_yt_right_all) {
                        onYtTouch(true, false, false, false, true);
                    } else {
                        // Any other view sends the all-false call, the same as a release.
                        onYtTouch(false, false, false, false, false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    LogUtil.d("LivePlayerFragment", "initYtView-onTouch: up");
                    // Both UP and CANCEL send the all-false call, so a gesture taken over by a
                    // parent view still ends the movement.
                    onYtTouch(false, false, false, false, false);
                }
                // Returning false lets the button handle the event as usual.
                return false;
            }
        };
        // One listener serves all eight buttons and tells them apart by view id.
        mLayoutYtBinding.btnYtUpAll.setOnTouchListener(yTTouchListener);
        mLayoutYtBinding.btnYtDownAll.setOnTouchListener(yTTouchListener);
        mLayoutYtBinding.btnYtLeftAll.setOnTouchListener(yTTouchListener);
        mLayoutYtBinding.btnYtRightAll.setOnTouchListener(yTTouchListener);
        mLayoutYtBinding.ibtYtUp.setOnTouchListener(yTTouchListener);
        mLayoutYtBinding.ibtYtDown.setOnTouchListener(yTTouchListener);
        mLayoutYtBinding.ibtYtLeft.setOnTouchListener(yTTouchListener);
        mLayoutYtBinding.ibtYtRight.setOnTouchListener(yTTouchListener);
    }
}
