/*
 * Runs the fast-PIN step of binding a repeater station from a scanned device QR and a bind token.
 * When no token is held, it first asks the hosting activity for a location and then a token, and
 * only after that posts the device's fast PIN to the IoT online bind service. An accepted answer
 * opens a binding dialog and, one second later, starts the activity's bind-status polling thread.
 * The token and polling results come back as messages to handleMessage on mBaseFragmentHandler.
 * Network callbacks post every UI change to that handler, and some result codes hand over to the
 * WPS fragment, with mIsFromBack making this page pop itself when that page returns.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationBindFastPinBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.tools.OkHttpUtils;
import com.ralnoto.sdk.tools.QRContentUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddDeviceRepeaterStationBindFastPinFragment extends BaseFragment<FragmentAddDeviceRepeaterStationBindFastPinBinding> {
    private static final String TAG = "AddDeviceRepeaterStationBindFastPinFragment";
    /**
     * Set in onAttach by casting the context, so a host that is not an AddDeviceActivity makes
     * attachment throw ClassCastException.
     */
    private AddDeviceActivity mActivity;
    /**
     * A null or empty value makes requestFastPin fetch a token before sending the PIN;
     * dealWithGetBindTokenResult replaces it.
     */
    private String mBindToken;
    /**
     * Derived from mBindToken alone (all other inputs are fixed), so it is rebuilt every time the
     * token changes.
     */
    private String mQrConfigNetContent;
    private DeviceQR mDeviceQR;
    /**
     * Stays empty when no QR was supplied, and is then sent as-is.
     */
    private String mFastPin = "";
    private int mDeviceID;
    /**
     * Multiplied by 1000 before it reaches the polling thread: 60 seconds becomes 60000 ms.
     */
    private int mTimeoutSec = 60;
    /**
     * Set just before the WPS fragment is pushed, then read and cleared once in initViews so that
     * returning to this page pops it.
     */
    private boolean mIsFromBack = false;

    /**
     * Copies the param into the arguments bundle so that onAttach can restore the same values when
     * the framework recreates the fragment; a null param leaves no arguments.
     */
    private AddDeviceRepeaterStationBindFastPinFragment(Param param) {
        if (null == param) {
            return;
        }

        mDeviceQR = param.deviceQR;
        mBindToken = param.bindToken;
        Bundle args = new Bundle();
        args.putSerializable("KEY_DEVICE_QR", mDeviceQR);
        args.putString("KEY_BIND_TOKEN", mBindToken);
        setArguments(args);
    }

    /**
     * The no-argument form the framework uses on recreation; it passes null, so fields then come
     * only from the arguments in onAttach.
     */
    public AddDeviceRepeaterStationBindFastPinFragment() {
        this(null);
    }

    public static AddDeviceRepeaterStationBindFastPinFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationBindFastPinFragment(param);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AddDeviceActivity) context;
        // On first creation this re-reads the same values the constructor stored; after recreation
        // it is the only source of the QR and the token.
        if (getArguments() != null) {
            mDeviceQR = (DeviceQR) getArguments().getSerializable("KEY_DEVICE_QR");
            mBindToken = getArguments().getString("KEY_BIND_TOKEN");
        }
    }

    @Override
    public void initViews(View rootView) {
        // Coming back from the WPS page closes this page as well
        boolean isFromBack = mIsFromBack;
        // Cleared before acting, so a later initViews call does not pop the page again.
        mIsFromBack = false;

        if (null != mDeviceQR) {
            mDeviceID = mDeviceQR.getDeviceId();
            mFastPin = mDeviceQR.getStrFastPin();
            // Built even when the token is still empty; dealWithGetBindTokenResult rebuilds it
            // once a real token arrives.
            mQrConfigNetContent = QRContentUtils.generateConfigNetQRContent(0,
                    "", "", mBindToken);
        }

        if (isFromBack) {
            onBackPressed();
        } else {
            requestFastPin();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes the back event by popping this fragment from the activity's stack.
        mActivity.popFragment();
        return true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_try};
    }

    @Override
    protected void onClicked(View v) {
        // Ignores taps that come within the 500 ms window of CanClickUtil, so a double tap cannot
        // start two requests.
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }

        int viewId = v.getId();

        if (viewId == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (viewId == R.id.tv_try) {
            requestFastPin();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // A what of 34 goes to the bind-status handler and 35 to the bind-token handler; any other
        // value is dropped.
        if (msg.what == 34) {
            dealWithQueryBindResult(msg);
        } else if (msg.what == 35) {
            dealWithGetBindTokenResult(msg);
        }
    }

    private void showFastPinLayout() {
        binding.clFastPinBind.setVisibility(View.VISIBLE);
        binding.clFastPinBindFail.setVisibility(View.GONE);
    }

    private void showFastPinFailLayout() {
        binding.clFastPinBind.setVisibility(View.GONE);
        binding.clFastPinBindFail.setVisibility(View.VISIBLE);
    }

    private void requestFastPin() {
        LogUtil.d(TAG, "requestFastPin() called. bindToken empty=" + TextUtils.isEmpty(mBindToken));

        if (TextUtils.isEmpty(mBindToken)) {
            // Cancelling this dialog stops the token fetch, so no message 35 follows.
            mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    mActivity.stopGetBindToken();
                }
            });

            // The token fetch starts only inside the location callback; its result comes back
            // through the handler as message 35.
            mActivity.queryLocation(new Runnable() {
                @Override
                public void run() {
                    mActivity.startGetBindToken(mBaseFragmentHandler);
                }
            });
        } else {
            sendFastPin();
        }
    }

    private void sendFastPin() {
        LogUtil.d(TAG, "sendFastPin() called");

        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtils.cancelRequestBindIotOnlineDevice();
            }
        });

        // Passed to Protocol.isResultOk with the reply, tying the answer to this request id.
        final int randomIdNo = Protocol.createRandomId();
        int configNetMode = 2;
        // Mode 2 is the default; mode 3 is used only when both the activity and this fragment hold
        // a QR and the QR reports WPS support.
        if (null != mActivity.mDeviceQR && null != mDeviceQR) {
            if (mDeviceQR.isSupportWPSConfig()) {
                configNetMode = 3;
            }
        }

        OkHttpUtils.requestBindIotOnlineDevice(mDeviceID, 1, randomIdNo, configNetMode, mFastPin,
                0, mQrConfigNetContent, GlobalDefines.sLoginUserId, 0L, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.d(TAG, "sendFastPin-onFailure() called with: call = [" + call
                                + "], e = [" + e + "]");

                        // A request cancelled from the loading dialog ends here quietly, with no
                        // fail layout.
                        if (call.isCanceled()) {
                            return;
                        }
                        // Local error codes: -1 network failure, -2 non-success HTTP status, -3
                        // unparseable body, -4 reply failing the transaction check. Codes from the
                        // server are passed through unchanged.
                        doSomeOnFail(-1);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d(TAG, "sendFastPin-onResponse() called with: call = ["
                                + call + "], response = [" + response + "]");
                        if (call.isCanceled()) {
                            // Closing the unread response releases its connection.
                            response.close();
                            return;
                        }

                        if (!response.isSuccessful()) {
                            response.close();
                            doSomeOnFail(-2);
                            return;
                        }

                        String strBody =
                                (null != response.body()) ? response.body().string() : null;
                        LogUtil.d(TAG,
                                "sendFastPin-onResponse: strBody=" + strBody);

                        IotOnlineDeviceBindJsonParse jsonParse = null;
                        try {
                            jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                        } catch (Exception ignored) {
                        }
                        if (null == jsonParse) {
                            doSomeOnFail(-3);
                            return;
                        }

                        // Success has three levels: outer code 7400, a transaction that passes
                        // isResultOk for this id, then an inner result code of 1000. Each failing
                        // level reports its own code.
                        if (jsonParse.getCode() == 7400) {
                            if (null != jsonParse.getData()
                                    && Protocol.isResultOk(jsonParse.getData().getTr(), 1, randomIdNo,
                                    null, 196869)) {

                                if (jsonParse.getData().getTr().getResult().getCode() == 1000) {
                                    // Posted because this callback runs off the main thread and
                                    // the steps below touch views and dialogs.
                                    mBaseFragmentHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.dismissLoadingDialog();
                                            showFastPinLayout();
                                            mActivity.showLoadDialog(false, false,
                                                    BaseActivity.getDarkModeStatus(mActivity),
                                                    getString(R.string.device_binding), true,
                                                    new LoadingDialog.LoadingDialogOnCancelListener() {
                                                        @Override
                                                        public void onCancel() {
                                                            mActivity.stopBindStatusQueryThread();
                                                        }
                                                    });

                                            // Polling starts 1000 ms after the dialog appears and
                                            // runs for mTimeoutSec * 1000 = 60000 ms, reporting to
                                            // this fragment's handler.
                                            mBaseFragmentHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mActivity.startBindStatusQueryThread(mBindToken, mDeviceID,
                                                            mTimeoutSec * 1000, mBaseFragmentHandler);
                                                }
                                            }, 1000);
                                        }
                                    });
                                } else {
                                    // The device's own result code is passed on, so 1118, for
                                    // example, shows the fail layout.
                                    doSomeOnFail(jsonParse.getData().getTr().getResult().getCode());
                                }
                            } else {
                                doSomeOnFail(-4);
                            }
                        } else {
                            doSomeOnFail(jsonParse.getCode());
                        }
                    }

                    private void doSomeOnFail(final int errCode) {
                        LogUtil.d(TAG, "sendFastPin-doSomeOnFail() called with: errCode = [" + errCode + "]");
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.dismissLoadingDialog();

                                // Every code other than 1114 and 1119 shows the retry layout.
                                switch (errCode) {
                                    case 1118:
                                        showFastPinFailLayout();
                                        break;

                                    case 1114:
                                    case 1119:
                                        // Without WPS support these codes only dismiss the dialog
                                        // and show nothing else. With it, the flag is set first so
                                        // the page closes itself when the WPS fragment returns.
                                        if (null != mDeviceQR && mDeviceQR.isSupportWPSConfig()) {
                                            mIsFromBack = true;
                                            AddDeviceRepeaterStationBindWPSFragment.Param param =
                                                    new AddDeviceRepeaterStationBindWPSFragment.Param();
                                            param.deviceQR = mDeviceQR;
                                            param.bindToken = mBindToken;

                                            mActivity.addFragmentToBackStack(
                                                    AddDeviceRepeaterStationBindWPSFragment.newInstance(param));
                                        }
                                        break;

                                    default:
                                        showFastPinFailLayout();
                                        break;
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Handles bind-status messages from the polling thread.
     */
    private void dealWithQueryBindResult(Message msg) {
        LogUtil.d(TAG, "dealWithQueryBindResult() called with: msg = [" + msg + "]");
        if (null != mActivity) {
            // The dialog is dismissed for every status, including ones that the switch ignores.
            mActivity.dismissLoadingDialog();
        }

        // arg2 10 means bound, with a DeviceInfo in obj; 11 means failed; other statuses are
        // ignored.
        switch (msg.arg2) {
            case 10:
                if (null != mActivity) {
                    mActivity.stopBindStatusQueryThread();
                }

                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                if (null != deviceInfo) {
                    // Only devices on the new platform type, while the app mode is 1, are
                    // registered; otherwise polling stops and the page stays as it is.
                    if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && GlobalDefines.sAPPMode == 1) {
                        deviceInfo.setnGroupId(DeviceGroupInfo.GROUP_ID_REPEATER_STATION);
                        // The device is added to the manager under the repeater-station group, and
                        // any LAN entry with the same id is removed, before the result page is
                        // pushed.
                        DeviceManager.getInstance().addDeviceFromIotPlatformBindStatusSearch(deviceInfo);
                        DeviceManager.getInstance().deleteLanDevice(deviceInfo.getnDevID());
                        AddDeviceRepeaterStationBindResultFragment.Param param = new AddDeviceRepeaterStationBindResultFragment.Param();
                        param.deviceInfo = deviceInfo;
                        mActivity.addFragmentToBackStack(AddDeviceRepeaterStationBindResultFragment.newInstance(param));
                    }
                }
                break;

            case 11:
                if (null != mActivity) {
                    mActivity.stopBindStatusQueryThread();
                }

                showFastPinFailLayout();
                break;

            default:
                break;
        }
    }

    private void dealWithGetBindTokenResult(Message msg) {
        mActivity.dismissLoadingDialog();

        // arg2 12 carries the token string in obj; any other value shows the retry layout.
        if (msg.arg2 == 12) {
            mBindToken = (String) msg.obj;
            mQrConfigNetContent = QRContentUtils.generateConfigNetQRContent(0, "", "",
                    mBindToken);
            // Re-entering requestFastPin now takes the send branch, unless the returned token is
            // empty, in which case the fetch runs again.
            requestFastPin();
        } else {
            showFastPinFailLayout();
        }
    }

    /**
     * Carries the QR and the token from the previous page into newInstance.
     */
    public static class Param {
        public String bindToken;
        public DeviceQR deviceQR;
    }
}
