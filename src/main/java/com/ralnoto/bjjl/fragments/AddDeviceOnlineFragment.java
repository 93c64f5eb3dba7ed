/*
 * Runs the online binding step of adding a device. On view creation it reads bits of the
 * support-config mask and picks either a pin-code path or a WPS path. Each path sends a request
 * through OkHttpUtils.requestBindIotOnlineDevice and parses the reply with Gson. The pin path asks
 * for a pin broadcast every 10 seconds, using an increasing round id so that replies from old
 * rounds are dropped. It then sends either a preset pin or the four digits the user types. A
 * successful send starts the activity's bind-status query on mBaseFragmentHandler, and its message
 * 34 result either opens the secure-link fragment or falls back. Callback UI work is posted to
 * that handler.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceOnlineBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CustomPinCodeView;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.QRContentUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddDeviceOnlineFragment extends BaseFragment<FragmentAddDeviceOnlineBinding> {
    private static final String TAG = "AddDeviceOnlineFragment";
    /**
     * Host activity, set in onAttach by a cast, so attaching to any other activity throws
     * ClassCastException. It supplies dialogs, toasts, fragment navigation and the bind-status
     * query thread.
     */
    private AddDeviceActivity mActivity;
    /**
     * Holds only the most recently scheduled re-broadcast task. stopBroadcastPinCode can therefore
     * remove only that one from the handler, and older ones end through the round-id check
     * instead.
     */
    private Runnable mBroadcastPinCodeRunnable;
    /**
     * A null or empty mBindToken makes showAndBroadcastPinCode and requestWPS return at once. A
     * non-empty mFastPin is sent directly, skipping broadcast and typed input. mQrConfigNetContent
     * is built from the token in initViews.
     */
    private String mBindToken, mFastPin, mQrConfigNetContent;
    /**
     * mSupportConfig is a bit mask tested for 0x100 and 0x20 to choose the flow, and for 0x08 in
     * showWPSTimeoutLayout.
     */
    private int mDeviceID, mSupportConfig, mPlatform, mSelected, mShowType;
    /**
     * Forwarded to the secure-link fragment as KEY_NEW_DEVICE_MODEL after a successful bind.
     */
    private String qrModel;
    /**
     * Set by onStop when a broadcast was running, so that onResume restarts it exactly once.
     */
    private boolean mIsNeedContinuePinCodeBroadcast = false;
    /**
     * Timeout in seconds. It is passed as-is to the WPS request and multiplied by 1000 for the
     * status query, so 120 becomes 120000 ms.
     */
    private final int WPS_TIMEOUT = 120;
    //是否处于广播pin状态
    private boolean mIsPinCodeBroadcasting;
    //pin码广播id,每广播一次就自增一次，考虑到网络问题，防止有前面的结果回调过来
    private int mBroadcastPinCodeId;
    //是否正在向设备发送pin码，只有该状态为false时收到广播结果才有效，否则忽略
    private boolean mIsPinCodeSending;

    /**
     * A fragment built through this constructor keeps default fields: a null token, so neither
     * flow starts, and a zero mask, so initViews takes the pin path.
     */
    public AddDeviceOnlineFragment() {
        mQrConfigNetContent = null;
        mBroadcastPinCodeRunnable = null;
    }

    /**
     * pOneKeyUrl becomes the bind token and SpCfg the support-config mask. Both constructors leave
     * mQrConfigNetContent null until initViews builds it.
     */
    public AddDeviceOnlineFragment(int deviceID, int pPlatformType, int pSelectdType, int pParamter, String pOneKeyUrl, String pFastPin,String pModel, int SpCfg) {
        this();
        mDeviceID = deviceID;
        mPlatform = pPlatformType;
        mSelected = pSelectdType;
        mShowType = pParamter;
        mBindToken = pOneKeyUrl;
        mFastPin = pFastPin;
        qrModel = pModel;
        mSupportConfig = SpCfg;
    }


    public static AddDeviceOnlineFragment newInstance(int deviceID, int pPlatformType, int pSelectdType, int pParamter, String pOneKeyUrl, String pFastPin,String pModel, int SpCfg ) {
        return new AddDeviceOnlineFragment(deviceID, pPlatformType, pSelectdType, pParamter, pOneKeyUrl, pFastPin,pModel,SpCfg);
    }

    @Override
    public void onAttach(Context context) {
        // The host activity is captured here, before initViews or any click can use mActivity.
        super.onAttach(context);
        mActivity = (AddDeviceActivity) context;
    }

    @Override
    public void initViews(View pRootView) {
        // Builds the QR config content from the token alone. This content travels with the
        // pin-send and WPS requests, not with broadcast requests.
        mQrConfigNetContent = QRContentUtils.generateConfigNetQRContent(0, "", "", mBindToken);
        LogUtil.d(TAG, "initViews: mSupportConfig=" + mSupportConfig);
        // Bit 0x100 takes priority over 0x20. For example, mask 0x120 goes to the pin path, 0x020
        // to WPS, and 0x000 also to the pin path.
        if ((mSupportConfig & 0x100) == 0x100) {
            showAndBroadcastPinCode();
        } else if ((mSupportConfig & 0x20) == 0x20) {
            requestWPS();
        } else {
            showAndBroadcastPinCode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before restarting, so a later resume without a new stop does not
        // start a second loop. No loading dialog is shown on this restart.
        if (mIsNeedContinuePinCodeBroadcast) {
            mIsNeedContinuePinCodeBroadcast = false;
            startBroadcastPinCode(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The broadcasting state must be read before stopBroadcastPinCode, because that call sets
        // it to false.
        if (mIsPinCodeBroadcasting) {
            mIsNeedContinuePinCodeBroadcast = true;
        }
        stopBroadcastPinCode();
    }

    @Override
    protected int[] bindClickId() {
        // Only these view ids are routed to onClicked.
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_wps_try_again, R.id.tv_connect_time_out_tips_5};
    }

    @Override
    protected void onClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_left_common_top_bar) {
            mActivity.popFragment();
        } else if (viewId == R.id.tv_wps_try_again) {
            requestWPS();
        } else if (viewId == R.id.tv_connect_time_out_tips_5) {
            // The tips-5 text is only visible in the APN variant of the timeout layout. Tapping it
            // opens the add-device activity again with 19 and the current mask.
            AddDeviceActivity.actionStart(getContext(), 19, mSupportConfig);
        }
    }

    @Override
    protected void handleMessage(Message pMessage) {
        super.handleMessage(pMessage);
        // Only what 34 is handled here. This handler is the one passed to
        // startBindStatusQueryThread.
        if (pMessage.what == 34) {
            dealWithQueryBindResult(pMessage);
        }
    }

    private void showAndBroadcastPinCode() {
        LogUtil.d(TAG, "showAndBroadcastPinCode() called");
        // Without a token nothing is shown or sent, and the screen keeps its initial layout.
        if (mBindToken == null || mBindToken.length() == 0) {
            return;
        }
        showPinCodeLayout();
        // A preset pin is sent at once. Broadcasting starts only if sending it fails, from
        // sendPinCode's failure path.
        if (mFastPin != null && mFastPin.length() > 0) {
            sendPinCode(mFastPin);
        } else {
            startBroadcastPinCode(true);
        }
    }

    /**
     * Switches the screen to the pin layout and hides every WPS and timeout view. Completing the
     * input view triggers sendPinCode(null).
     */
    private void showPinCodeLayout() {
        binding.tvTopTitle.setText(R.string.please_bind_device);
        binding.tvTopTips.setText(R.string.broadcast_pin_code_tips);
        binding.tvWpsTimeoutDescTitle.setVisibility(View.GONE);
        binding.tvWpsTimeoutDescContent.setVisibility(View.GONE);
        binding.llWpsTimeoutDescContent4g.setVisibility(View.GONE);
        binding.llPinCode.setVisibility(View.VISIBLE);
        binding.ivWpsTips.setVisibility(View.GONE);
        binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_wificonnected);
        binding.llBottomTop.setVisibility(View.VISIBLE);
        binding.llBottom.setVisibility(View.INVISIBLE);
        binding.customPinCodeView.setOnInputChangeListener(new CustomPinCodeView.OnInputChangeListener() {
            @Override
            public void onInputChanged(String pInput) {

            }

            @Override
            public void onInputFinish(String s) {
                LogUtil.d(TAG, "onInputFinish() called with: input = [" + s + "]");
                // Passing null makes sendPinCode read and check the digits from the view rather
                // than use a preset pin.
                sendPinCode(null);
            }
        });
    }

    /**
     * errCode is only logged. While playing, input is enabled; otherwise the restart text is shown
     * in red and input is disabled until the next successful broadcast reply.
     */
    private void changePinCodePlayView(boolean pIsPlaying, int errCode) {
        LogUtil.d(TAG, "changePinCodePlayView() called with: isPlaying = [" + pIsPlaying + "], errCode = [" + errCode + "]");
        if (pIsPlaying) {
            binding.tvPlayPinCode.setText(R.string.broadcasting);
            binding.tvPlayPinCode.setTextColor(getResources().getColor(R.color.ColorSecondary));
            binding.tvPlayPinCode.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.adddevice_icon_sound_30, 0, 0, 0);
            binding.tvPlayPinCode.setVisibility(View.VISIBLE);
            binding.customPinCodeView.setInputEnable(true);
        } else {
            binding.tvPlayPinCode.setText(R.string.broadcast_timeout_restart);
            binding.tvPlayPinCode.setTextColor(getResources().getColor(R.color.ColorRed));
            binding.tvPlayPinCode.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            binding.tvPlayPinCode.setVisibility(View.VISIBLE);
            binding.customPinCodeView.setInputEnable(false);
        }
    }

    private void startBroadcastPinCode(boolean pIsShowLoading) {
        // Incrementing first starts a new round. Callbacks and runnables from earlier rounds then
        // fail their threadId check. For example, with round 3 running, stop makes the id 4 and
        // start makes it 5, so replies tagged 3 are ignored.
        final int threadId = ++mBroadcastPinCodeId;
        mIsPinCodeBroadcasting = true;
        broadcastPinCode(threadId, pIsShowLoading);
    }


    /**
     * Requests the device to broadcast its pin code and re-schedules itself every 10 seconds
     * as long as threadId is still the current broadcast id.
     */
    private void broadcastPinCode(final int threadId, final boolean isShowLoading) {
        LogUtil.d(TAG, "broadcastPinCode() called");
        if (isShowLoading) {
            // Cancelling the loading dialog stops the whole broadcast loop, not just this request.
            mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    stopBroadcastPinCode();
                }
            });
        }
        // The random transaction id is checked again by Protocol.isResultOk, so only a reply
        // matching this request counts as success.
        int transId = Protocol.createRandomId();
        LogUtil.d(TAG, "broadcastPinCode: randomId=" + transId);
        // The fourth argument is 1 here, 2 in sendPinCode and 3 in sendWPS. This call sends no
        // pin, empty content and a zero timeout.
        OkHttpUtils.requestBindIotOnlineDevice(mDeviceID, 1, transId, 1, null, 0, "", GlobalDefines.sLoginUserId, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "broadcastPinCode-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // Cancelled calls end quietly, so stopping the loop does not show the failure
                // view.
                if (call.isCanceled()) {
                    return;
                }
                doSomeOnFail(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "broadcastPinCode-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (call.isCanceled()) {
                    return;
                }
                // Local error codes are -1 for an IO failure, -2 for a non-successful HTTP status,
                // -3 for a body that will not parse and -4 for missing data or a failed result
                // check. Any other value is a code from the server.
                if (!response.isSuccessful()) {
                    response.close();
                    doSomeOnFail(-2);
                    return;
                }
                String strBody = null;
                if (response.body() != null) {
                    // The body can be read only once, so it is kept in strBody for logging and
                    // parsing.
                    strBody = response.body().string();
                }
                LogUtil.d(TAG, "broadcastPinCode-onResponse: strBody=" + strBody);
                IotOnlineDeviceBindJsonParse jsonParse = null;
                // A parse exception is swallowed, leaving jsonParse null so that the reply is
                // reported as -3.
                try {
                    jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                } catch (Exception e) {
                }
                LogUtil.d(TAG, "broadcastPinCode-onResponse: jsonParse=" + jsonParse);
                if (jsonParse == null) {
                    doSomeOnFail(-3);
                    return;
                }
                // Success needs outer code 7400, data whose transaction result passes isResultOk,
                // and an inner result code of 1000. Any other outer or inner code is passed to
                // doSomeOnFail as is.
                if (jsonParse.getCode() == 7400) {
                    if (jsonParse.getData() == null || !Protocol.isResultOk(jsonParse.getData().getTr(), 1, transId, null, 196869)) {
                        doSomeOnFail(-4);
                        return;
                    }
                    if (jsonParse.getData().getTr().getResult().getCode() == 1000) {
                        // The success UI is applied on the handler thread, and only if this round
                        // is still current. A stopped or replaced round does not re-enable input.
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d(TAG, "broadcastPinCode-onResponse-run: threadId=" + threadId + ", " + mBroadcastPinCodeId);
                                if (threadId == mBroadcastPinCodeId) {
                                    if (isShowLoading) {
                                        mActivity.dismissLoadingDialog();
                                    }
                                    changePinCodePlayView(true, 0);
                                }
                            }
                        });
                    } else {
                        doSomeOnFail(jsonParse.getData().getTr().getResult().getCode());
                    }
                } else {
                    doSomeOnFail(jsonParse.getCode());
                }
            }

            // Stale rounds are dropped before anything is posted. While a pin send is in progress,
            // the failure view is skipped so a broadcast error does not disable input or overwrite
            // the sending state.
            private void doSomeOnFail(final int errCode) {
                LogUtil.d(TAG, "broadcastPinCode-doSomeOnFail() called with: errCode = [" + errCode + "]" + ", threadId=" + threadId + ", " + mBroadcastPinCodeId);
                if (threadId != mBroadcastPinCodeId) {
                    return;
                }
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowLoading) {
                            mActivity.dismissLoadingDialog();
                        }
                        if (mIsPinCodeSending) {
                            return;
                        }
                        changePinCodePlayView(false, errCode);
                    }
                });
            }
        });
        // The next request is queued whatever this request's outcome, so a failed round still
        // retries after 10 seconds as long as its id is current.
        mBroadcastPinCodeRunnable = new Runnable() {
            @Override
            public void run() {
                if (threadId == mBroadcastPinCodeId) {
                    broadcastPinCode(threadId, false);
                }
            }
        };
        // 10 * 1000 gives a 10000 ms gap between broadcast requests of the same round.
        mBaseFragmentHandler.postDelayed(mBroadcastPinCodeRunnable, 10 * 1000);
    }

    private void stopBroadcastPinCode() {
        // The id is bumped before anything else so that callbacks already in flight, and any
        // runnable that has started running, see a mismatch and do nothing.
        ++mBroadcastPinCodeId;
        mIsPinCodeBroadcasting = false;
        if (mBroadcastPinCodeRunnable != null) {
            mBaseFragmentHandler.removeCallbacks(mBroadcastPinCodeRunnable);
        }
        // In-flight bind requests are cancelled as well, and their callbacks return early because
        // call.isCanceled() is true.
        OkHttpUtils.cancelRequestBindIotOnlineDevice();
        binding.tvPlayPinCode.setVisibility(View.INVISIBLE);
    }

    /**
     * A non-null argument is sent as the string pin with integer 0. With null, the typed text must
     * be exactly four characters and parse to a non-zero int. For example, "0123" sends 123,
     * "0000" is rejected, and "12a4" fails to parse, stays 0 and is rejected. A wrong length only
     * shows a toast, while a zero value also clears the input.
     */
    private void sendPinCode(String pPinCode) {
        LogUtil.d(TAG, "sendPinCode() called with: fastPin = [" + pPinCode + "]");
        int nPinCode = 0;
        if (pPinCode == null) {
            String input = binding.customPinCodeView.getInputText();
            if (input == null || input.length() != 4) {
                mActivity.showToast(R.string.please_input_correct_pin_code);
                return;
            }
            try {
                nPinCode = Integer.parseInt(input);
            } catch (Exception e) {
            }
            if (nPinCode == 0) {
                binding.customPinCodeView.clearInput();
                mActivity.showToast(R.string.please_input_correct_pin_code);
                return;
            }
        }
        // Set before the request so that broadcast failures arriving during the send leave the pin
        // view alone.
        mIsPinCodeSending = true;
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                // Cancelling the dialog clears the sending state and cancels the in-flight
                // request. Its callback then returns early without any UI change.
                mIsPinCodeSending = false;
                OkHttpUtils.cancelRequestBindIotOnlineDevice();
            }
        });
        int transId = Protocol.createRandomId();
        // The fourth argument is 2 here. This call sends the pin, either as the preset string or
        // as the parsed number, with the QR config content and timeout 0.
        OkHttpUtils.requestBindIotOnlineDevice(mDeviceID, 1, transId, 2, pPinCode, nPinCode, mQrConfigNetContent, GlobalDefines.sLoginUserId, 0, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "sendPinCode-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                if (call.isCanceled()) {
                    return;
                }
                doSomeOnFail(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "sendPinCode-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (call.isCanceled()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    doSomeOnFail(-2);
                    return;
                }
                String strBody = null;
                if (response.body() != null) {
                    strBody = response.body().string();
                }
                LogUtil.d(TAG, "sendPinCode-onResponse: strBody=" + strBody);
                IotOnlineDeviceBindJsonParse jsonParse = null;
                try {
                    jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                } catch (Exception e) {
                }
                if (jsonParse == null) {
                    doSomeOnFail(-3);
                    return;
                }
                if (jsonParse.getCode() == 7400) {
                    if (jsonParse.getData() == null || !Protocol.isResultOk(jsonParse.getData().getTr(), 1, transId, null, 196869)) {
                        doSomeOnFail(-4);
                        return;
                    }
                    if (jsonParse.getData().getTr().getResult().getCode() == 1000) {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.dismissLoadingDialog();
                                // On success the broadcast loop is stopped before the binding
                                // dialog opens. The status query then runs for 60 * 1000 = 60000
                                // ms on this fragment's handler, and cancelling the dialog stops
                                // the query thread.
                                stopBroadcastPinCode();
                                mActivity.showLoadDialog(false, false, BaseActivity.getDarkModeStatus(mActivity) ,getString(R.string.device_binding), true, new LoadingDialog.LoadingDialogOnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        mActivity.stopBindStatusQueryThread();
                                    }
                                });
                                mActivity.startBindStatusQueryThread(mBindToken, mDeviceID, 60 * 1000, mBaseFragmentHandler);
                            }
                        });
                        mIsPinCodeSending = false;
                    } else {
                        doSomeOnFail(jsonParse.getData().getTr().getResult().getCode());
                    }
                } else {
                    doSomeOnFail(jsonParse.getCode());
                }
            }

            // If a preset pin fails, the code falls back to broadcasting with a loading dialog. If
            // a typed pin fails, the input is cleared and a toast is shown, with server code 1119
            // choosing the pin-error text instead of the generic send-failure text.
            private void doSomeOnFail(final int errCode) {
                LogUtil.d(TAG, "sendPinCode-doSomeOnFail() called with: errCode = [" + errCode + "]");
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();
                        if (pPinCode != null) {
                            startBroadcastPinCode(true);
                        } else {
                            if (errCode != 1119) {
                                mActivity.showToast(R.string.send_pin_code_fail);
                                binding.customPinCodeView.clearInput();
                            } else {
                                mActivity.showToast(R.string.pin_code_error);//验证码错误，请重试
                                binding.customPinCodeView.clearInput();
                            }
                        }
                    }
                });
                // The sending flag is cleared right after the UI work is posted, not inside the
                // posted runnable.
                mIsPinCodeSending = false;
            }
        });
    }

    private void requestWPS() {
        LogUtil.d(TAG, "requestWPS() called");
        if (mBindToken == null || mBindToken.length() == 0) {
            return;
        }
        // With a preset pin the binding-progress layout is shown (false). Without one the
        // press-key guide is shown (true), and sendWPS gets null.
        showWPSLayout(mFastPin == null || mFastPin.length() == 0);
        sendWPS(mFastPin != null && mFastPin.length() > 0 ? mFastPin : null);
    }

    /**
     * The fourth argument is 3 here, and the timeout is WPS_TIMEOUT. Success starts the status
     * query after a delay. A failure with code 1118 shows the timeout layout. Any other failure
     * retries once without the preset pin, and that retry passes null, so a second failure ends at
     * the timeout layout.
     */
    private void sendWPS(String pFastPin) {
        LogUtil.d(TAG, "sendPinCode() called with: fastPin = [" + pFastPin + "]");
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtils.cancelRequestBindIotOnlineDevice();
            }
        });
        int transId = Protocol.createRandomId();
        OkHttpUtils.requestBindIotOnlineDevice(mDeviceID, 1, transId, 3, pFastPin, 0, mQrConfigNetContent, GlobalDefines.sLoginUserId, WPS_TIMEOUT, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d(TAG, "sendPinCode-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                if (call.isCanceled()) {
                    return;
                }
                doSomeOnFail(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.d(TAG, "sendPinCode-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (call.isCanceled()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    doSomeOnFail(-2);
                    return;
                }
                String strBody = null;
                if (response.body() != null) {
                    strBody = response.body().string();
                }
                LogUtil.d(TAG, "sendPinCode-onResponse: strBody=" + strBody);
                IotOnlineDeviceBindJsonParse jsonParse = null;
                try {
                    jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                } catch (Exception e) {
                }
                if (jsonParse == null) {
                    doSomeOnFail(-3);
                    return;
                }
                if (jsonParse.getCode() == 7400) {
                    if (jsonParse.getData() == null || !Protocol.isResultOk(jsonParse.getData().getTr(), 1, transId, null, 196869)) {
                        doSomeOnFail(-4);
                        return;
                    }
                    if (jsonParse.getData().getTr().getResult().getCode() == 1000) {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.dismissLoadingDialog();
                                // Waits 5000 ms before the status query starts, which then polls
                                // for WPS_TIMEOUT * 1000 = 120000 ms.
                                mBaseFragmentHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mActivity.startBindStatusQueryThread(mBindToken, mDeviceID, WPS_TIMEOUT * 1000, mBaseFragmentHandler);
                                    }
                                }, 5000);
                            }
                        });
                        mIsPinCodeSending = false;
                    } else {
                        doSomeOnFail(jsonParse.getData().getTr().getResult().getCode());
                    }
                } else {
                    doSomeOnFail(jsonParse.getCode());
                }
            }

            private void doSomeOnFail(final int errCode) {
                LogUtil.d(TAG, "sendPinCode-doSomeOnFail() called with: errCode = [" + errCode + "]");
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();
                        if (errCode == 1118) {
                            showWPSTimeoutLayout();
                        } else {
                            if (pFastPin != null) {
                                showWPSLayout(true);
                                sendWPS(null);
                            } else {
                                showWPSTimeoutLayout();
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Both variants hide the pin and timeout views and show a GIF in ivWpsTips. With "h," in
     * dimensionRatio, ConstraintLayout derives the image height from its width, for example
     * 327:163 for the guide and 326:273 for the binding animation.
     */
    private void showWPSLayout(boolean pIsShowOrWPS) {
        LogUtil.d(TAG, "showWPSLayout() called with: showPressKeyGuide = [" + pIsShowOrWPS + "]");
        binding.tvWpsTimeoutDescTitle.setVisibility(View.GONE);
        binding.tvWpsTimeoutDescContent.setVisibility(View.GONE);
        binding.llWpsTimeoutDescContent4g.setVisibility(View.GONE);
        binding.llPinCode.setVisibility(View.GONE);
        if (pIsShowOrWPS) {
            binding.tvTopTitle.setText(R.string.please_bind_device);
            binding.tvTopTips.setText(R.string.wps_pls_bind_device_tips);

            ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) binding.ivWpsTips.getLayoutParams());
            if (lp != null) {
                lp.dimensionRatio = "h,327:163";
                binding.ivWpsTips.setLayoutParams(lp);
            }
            Glide.with(mActivity).asGif().load(R.drawable.adddevice_icon_reset5).into(binding.ivWpsTips);
        } else {
            binding.tvTopTitle.setText(R.string.wps_device_binding_title);
            binding.tvTopTips.setText(R.string.wps_device_binding_tips);

            ConstraintLayout.LayoutParams lp = ((ConstraintLayout.LayoutParams) binding.ivWpsTips.getLayoutParams());
            if (lp != null) {
                lp.dimensionRatio = "h,326:273";
                binding.ivWpsTips.setLayoutParams(lp);
            }
            Glide.with(mActivity).asGif().load(R.drawable.adddevice_icon_fastpin).into(binding.ivWpsTips);
        }
        binding.ivWpsTips.setVisibility(View.VISIBLE);
        binding.llBottomTop.setVisibility(View.GONE);
        binding.llBottom.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the failure layout with both bottom areas visible. Mask bit 0x08 picks the alternative
     * description block. Inside that block, sIsSupportAPNConfig chooses the tips-4 text and
     * whether the clickable tips-5 line appears; Html.fromHtml renders markup from that string.
     */
    private void showWPSTimeoutLayout() {
        binding.tvTopTitle.setText(R.string.wps_wait_timeout_title);
        binding.tvTopTips.setText(R.string.wps_wait_timeout_tips);
        binding.tvWpsTimeoutDescTitle.setVisibility(View.VISIBLE);
        if ((mSupportConfig & 0x08) == 0x08) {
            binding.tvWpsTimeoutDescContent.setVisibility(View.GONE);
            if (GlobalConfiguration.sIsSupportAPNConfig) {
                binding.tvConnectTimeOutTips4.setText(getString(R.string.login_fail_tips_4g_4_apn));
                binding.tvConnectTimeOutTips5.setText(Html.fromHtml(getString(R.string.str_update_apn_tips2)));
                binding.tvConnectTimeOutTips5.setVisibility(View.VISIBLE);
            } else {
                binding.tvConnectTimeOutTips4.setText(getString(R.string.login_fail_tips_4g_4));
                binding.tvConnectTimeOutTips5.setVisibility(View.GONE);
            }
            binding.llWpsTimeoutDescContent4g.setVisibility(View.VISIBLE);
        } else {
            binding.tvWpsTimeoutDescContent.setVisibility(View.VISIBLE);
            binding.llWpsTimeoutDescContent4g.setVisibility(View.GONE);
        }
        binding.llPinCode.setVisibility(View.GONE);
        binding.ivWpsTips.setVisibility(View.GONE);
        binding.ivIconContent.setImageResource(R.drawable.adddevice_icon_offline);
        binding.tvPlayPinCode.setVisibility(View.INVISIBLE);
        binding.llBottomTop.setVisibility(View.VISIBLE);
        binding.llBottom.setVisibility(View.VISIBLE);
    }

    private void dealWithQueryBindResult(Message msg) {
        LogUtil.d(TAG, "dealWithQueryBindResult() called with: msg = [" + msg + "]");
        // The loading dialog is dismissed for every arg2 value, including ones that are otherwise
        // ignored.
        if (mActivity != null) {
            mActivity.dismissLoadingDialog();
        }
        // arg2 10 is handled as a bind success and 11 as a failure. Any other value only dismisses
        // the dialog.
        switch (msg.arg2) {
            case 10: {
                if (mActivity != null) {

                    mActivity.stopBindStatusQueryThread();
                    mActivity.showCustomToast(R.string.bind_success, 0, R.drawable.adddevice_icon_tick_32);
                }
                DeviceInfo newDevice = (DeviceInfo) msg.obj;
                // The device is registered and the next screen opened only for a non-null device
                // whose platform type is at least DEVICE_PLATFORM_TYPE_NEW, and only when sAPPMode
                // is 1. Otherwise only the success toast appears and this screen stays.
                if (newDevice != null && newDevice.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalDefines.sAPPMode == 1) {
                    DeviceManager.getInstance().addDeviceFromIotPlatformBindStatusSearch(newDevice);
                    // Any LAN entry with the same device id is deleted after the device is added
                    // from the bind-status result.
                    DeviceManager.getInstance().deleteLanDevice(newDevice.getnDevID());

                    AddDeviceSecureLinkFragment fragment = AddDeviceSecureLinkFragment.newInstance();
                    // These keys tell the secure-link fragment to refresh the one list item for
                    // this device, using its id, pver and credentials, and mark it as newly added
                    // on the new platform type.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_REFRESH_LIST", true);
                    bundle.putInt("KEY_REFRESH_LIST_SINGLE_DEVICEID", newDevice.getnDevID());
                    bundle.putInt("KEY_REFRESH_LIST_SINGLE_ITEM_DEVICE_PVER", newDevice.getPver());
                    bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME", newDevice.getStrUsername());
                    bundle.putString("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD", newDevice.getStrPassword());
                    bundle.putBoolean("KEY_NEW_ADD_DEVICE", true);
                    bundle.putString("KEY_NEW_DEVICE_MODEL", qrModel);
                    bundle.putInt("KEY_PLATFORM_TYPE", Defines.DEVICE_PLATFORM_TYPE_NEW);
                    fragment.setArguments(bundle);
                    mActivity.addFragmentToBackStack(fragment);
                }
            }
            break;

            case 11: {
                if (mActivity != null) {
                    mActivity.stopBindStatusQueryThread();
                }
                // On failure, configs that use the WPS flow show the timeout layout. Others clear the input
                // and restart broadcasting without a loading dialog.
                if ((mSupportConfig & 0x100) != 0x100 && (mSupportConfig & 0x20) == 0x20) {
                    showWPSTimeoutLayout();
                } else {
                    if (mActivity != null) {
                        mActivity.showCustomToast(R.string.bind_fail, 0, R.drawable.adddevice_icon_mistake_32);
                    }
                    // The binding may already be gone by the time the message arrives, so the
                    // input is cleared only when the binding exists.
                    if (binding != null) {
                        binding.customPinCodeView.clearInput();
                    }
                    // Broadcasting restarts in a new round without a loading dialog, so the user
                    // can type the new pin once the reply re-enables input.
                    startBroadcastPinCode(false);
                }
            }
            break;

            default:
                break;
        }
    }

    public void backMethod() {
        // Finishes the whole host activity instead of popping only this fragment.
        mActivity.finish();
    }
}
