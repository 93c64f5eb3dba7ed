/*
 * Runs the WPS bind step for a repeater station device. If no bind token was passed in, it first
 * fetches one through the activity, then builds the config-net QR content from that token and
 * sends it in an HTTP bind request. If the server accepts the request, it waits 5 s and starts the
 * activity's bind status query thread. Both the token fetch and the status query report back as
 * messages on mBaseFragmentHandler (what 35 and what 34). Success pushes the bind result fragment;
 * any failure shows the timeout layout, whose retry button repeats the whole request with the same
 * mBindToken, mQrConfigNetContent and mDeviceID.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationBindWpsBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomTipDialog;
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

import org.libpag.PAGFile;

public class AddDeviceRepeaterStationBindWPSFragment extends BaseFragment<FragmentAddDeviceRepeaterStationBindWpsBinding> {
    private static final String TAG = "AddDeviceRepeaterStationBindWPSFragment";
    private DeviceQR mDeviceQR;
    private AddDeviceActivity mActivity;
    private String mBindToken;
    private int mDeviceID;
    private String mQrConfigNetContent;
    /**
     * Passed as the timeout argument of requestBindIotOnlineDevice on every send.
     */
    private final int WPS_TIMEOUT = 60;

    /**
     * Copies the Param into the arguments so that onAttach can restore them when the framework
     * recreates the fragment through the public no-arg constructor; a null param leaves no
     * arguments, so the QR and token stay null.
     */
    private AddDeviceRepeaterStationBindWPSFragment(Param param) {
        if (param == null) return;
        mDeviceQR = param.deviceQR;
        mBindToken = param.bindToken;
        Bundle args = new Bundle();
        args.putSerializable("KEY_DEVICE_QR", mDeviceQR);
        args.putString("KEY_BIND_TOKEN", mBindToken);
        setArguments(args);
    }

    public AddDeviceRepeaterStationBindWPSFragment() {
    }

    public static AddDeviceRepeaterStationBindWPSFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationBindWPSFragment(param);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AddDeviceActivity, because the cast fails for any other context and
        // every later step calls into mActivity.
        mActivity = (AddDeviceActivity) context;
        // Rereading the arguments here overwrites whatever the private constructor set, so a
        // recreated instance ends up with the same QR and token.
        if (getArguments() != null) {
            mDeviceQR = (DeviceQR) getArguments().getSerializable("KEY_DEVICE_QR");
            mBindToken = getArguments().getString("KEY_BIND_TOKEN");
        }
    }

    @Override
    public void initViews(View parent) {

        //显示 topbar 控件
        binding.commonTopBar.tvTextCommonTopBar.setVisibility(View.VISIBLE);

        if (mDeviceQR != null) {
            mDeviceID = mDeviceQR.getDeviceId();
            // mDeviceID and the QR content are only set when a DeviceQR exists. If the token is
            // still empty here, the content is built again in dealWithGetBindTokenResult once a
            // token arrives.
            mQrConfigNetContent = QRContentUtils.generateConfigNetQRContent(0, "", "", mBindToken);
        }

        PAGFile pagFile = PAGFile.Load(mActivity.getAssets(), "add_device_repeater_station_wps_bind.pag");
        binding.pivWpsBind.setComposition(pagFile);
        binding.pivWpsBind.setRepeatCount(-1);
        binding.pivWpsBind.play();

        // Starts the bind as soon as the views exist, so the page opens on a loading dialog.
        requestWPS();

    }

    @Override
    public boolean onBackPressed() {
        if (binding.clWpsBind.getVisibility() == View.VISIBLE) {
            // 显示连接中界面时，点击返回按钮，弹出确认退出配网弹窗
            new CommonBottomTipDialog(mActivity).setTitleResId(R.string.str_ucloud_bind_device_dialog_title)
                    .setContentResId(R.string.binding_exit_result_fail)
                    .setConfirmResId(R.string.confirm_exit)
                    .setCancelResId(R.string.str_cancel)
                    .setListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // With an empty back stack this fragment is the activity's root,
                                // so finishing the activity is the only way back; otherwise
                                // popping returns to the previous step.
                                if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                                    mActivity.finish();
                                } else {
                                    mActivity.getSupportFragmentManager().popBackStack();
                                }
                            }
                        }
                    }).show();
        } else {
            if (mActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
                mActivity.finish();
            } else {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        }
        // Returns true on every path, so the back press is consumed whether or not the dialog is
        // shown.
        return true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.tv_try};
    }

    @Override
    protected void onClicked(View view) {
        // Rejected clicks return with no effect.
        if (!CanClickUtil.isCanClick(500))
            return;

        final int id = view.getId();
        if (id == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (id == R.id.tv_try) {
            // Switches back to the connecting layout before re-requesting, so a new failure can
            // switch it to the timeout layout again.
            showWPSLayout();
            requestWPS();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        // The handler is the one given to startBindStatusQueryThread (results in what 34) and to
        // startGetBindToken (results in what 35); other values are ignored.
        if (msg.what == 34) {
            dealWithQueryBindResult(msg);
        } else if (msg.what == 35) {
            dealWithGetBindTokenResult(msg);
        }
    }

    private void showWPSLayout() {
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.please_bind_device);
        binding.clWpsBind.setVisibility(View.VISIBLE);
        binding.clWpsBindTimeout.setVisibility(View.GONE);
    }

    private void showWPSTimeoutLayout() {
        binding.commonTopBar.tvTextCommonTopBar.setText("");
        binding.clWpsBind.setVisibility(View.GONE);
        binding.clWpsBindTimeout.setVisibility(View.VISIBLE);
    }

    private void requestWPS() {
        LogUtil.d(TAG, "requestWPS() called. hasBindToken=" + !TextUtils.isEmpty(mBindToken));
        // Without a token, the activity fetches one and cancelling the loading dialog stops that
        // fetch. On success, dealWithGetBindTokenResult calls requestWPS again, which then takes
        // the sendWPS branch.
        if (TextUtils.isEmpty(mBindToken)) {
            mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    mActivity.stopGetBindToken();
                }
            });
            mActivity.startGetBindToken(mBaseFragmentHandler);
        } else {
            sendWPS();
        }
    }

    private void sendWPS() {
        LogUtil.d(TAG, "sendWPS() called");

        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                // 取消请求
                OkHttpUtils.cancelRequestBindIotOnlineDevice();
                // 停止绑定状态查询线程
                mActivity.stopBindStatusQueryThread();
            }
        });

        // The random flow number goes out with the request and is checked again in
        // Protocol.isResultOk, so only a reply carrying this same number counts as success.
        int conFlowNo = Protocol.createRandomId();
        // OkHttp runs these callbacks on a background thread, which is why every view or dialog
        // change below is posted to mBaseFragmentHandler.
        OkHttpUtils.requestBindIotOnlineDevice(mDeviceID, 1, conFlowNo, 3, null, 0, mQrConfigNetContent, GlobalDefines.sLoginUserId, WPS_TIMEOUT, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                LogUtil.d(TAG, "sendWPS-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // A cancelled call comes from the loading dialog's cancel listener, which has
                // already dealt with the UI, so nothing more is done here.
                if (call.isCanceled())
                    return;
                doSomeOnFail(-1);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                LogUtil.d(TAG, "sendWPS-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                if (call.isCanceled()) {
                    response.close();
                    return;
                }
                // Local error codes: -1 for I/O failure, -2 for a non-2xx status, -3 for a body
                // that cannot be parsed, -4 for a failed tr check; server and tr result codes are
                // passed through as they are.
                if (!response.isSuccessful()) {
                    response.close();
                    doSomeOnFail(-2);
                    return;
                }
                String strBody = null;
                try {
                    if (response.body() != null)
                        strBody = response.body().string();
                } catch (IOException e) {
                    response.close();
                    doSomeOnFail(-1);
                    return;
                }
                LogUtil.d(TAG, "sendWPS-onResponse: strBody=" + strBody);
                IotOnlineDeviceBindJsonParse iotOnlineDeviceBindJsonParse = null;
                try {
                    iotOnlineDeviceBindJsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                } catch (Exception e) {
                }
                if (iotOnlineDeviceBindJsonParse == null) {
                    doSomeOnFail(-3);
                    return;
                }
                // Success needs two levels to pass: the outer code 7400, then the tr block passing
                // isResultOk with its result code equal to 1000.
                if (iotOnlineDeviceBindJsonParse.getCode() == 7400) {
                    // 解析其中的tr
                    if (iotOnlineDeviceBindJsonParse.getData() != null
                            && Protocol.isResultOk(iotOnlineDeviceBindJsonParse.getData().getTr(), 1, conFlowNo, null, 196869)) {
                        if (iotOnlineDeviceBindJsonParse.getData().getTr().getResult().getCode() == 1000) {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.dismissLoadingDialog();
                                    showWPSLayout();

                                    // The query thread starts 5000 ms after the connecting layout
                                    // is shown and is given 60 * 1000 = 60000 ms as its limit; its
                                    // results come back as what 34.
                                    mBaseFragmentHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.startBindStatusQueryThread(mBindToken, mDeviceID, 60 * 1000L, mBaseFragmentHandler);
                                        }
                                    }, 5000);
                                }
                            });
                        } else {
                            doSomeOnFail(iotOnlineDeviceBindJsonParse.getData().getTr().getResult().getCode());
                        }
                    } else {
                        doSomeOnFail(-4);
                    }
                } else {
                    doSomeOnFail(iotOnlineDeviceBindJsonParse.getCode());
                }
            }

            // Both branches show the timeout layout, so every error code, including 1118, ends on
            // the retry screen.
            private void doSomeOnFail(int errCode) {
                LogUtil.d(TAG, "sendWPS-doSomeOnFail() called with: errCode = [" + errCode + "]");
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.dismissLoadingDialog();
                        if (errCode == 1118) {
                            // 显示 wps 超时界面
                            showWPSTimeoutLayout();
                        } else {
                            showWPSTimeoutLayout();
                        }
                    }
                });
            }
        });
    }

    private void dealWithQueryBindResult(Message msg) {
        LogUtil.d(TAG, "dealWithQueryBindResult() called with: msg = [" + msg + "]");

        if(mActivity!=null){
            mActivity.dismissLoadingDialog();
        }
        // arg2 10 ends the query with a DeviceInfo and 11 ends it with failure; any other value
        // only dismisses the dialog.
        switch (msg.arg2) {
            case 10: {
                if(mActivity!=null){
                    //停止绑定查询线程
                    mActivity.stopBindStatusQueryThread();
                }
                DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                if (deviceInfo != null) {
                    // 判定是否是新平台
                    if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                        if (GlobalDefines.sAPPMode == 1) {
                            // 将设备加入到转发器套装组
                            deviceInfo.setnGroupId(DeviceGroupInfo.GROUP_ID_REPEATER_STATION);
                            DeviceManager.getInstance().addDeviceFromIotPlatformBindStatusSearch(deviceInfo);
                            DeviceManager.getInstance().deleteLanDevice(deviceInfo.getnDevID());

                            AddDeviceRepeaterStationBindResultFragment.Param fragmentParam = new AddDeviceRepeaterStationBindResultFragment.Param();
                            fragmentParam.deviceInfo = deviceInfo;
                            mActivity.addFragmentToBackStack(AddDeviceRepeaterStationBindResultFragment.newInstance(fragmentParam));
                        }

                    }
                }
                break;
            }

            case 11: {
                if(mActivity!=null){
                    //停止绑定查询线程
                    mActivity.stopBindStatusQueryThread();
                }
                //绑定结果:绑定失败
                showWPSTimeoutLayout();
                break;
            }
        }
    }

    private void dealWithGetBindTokenResult(Message msg) {
        mActivity.dismissLoadingDialog();

        // arg2 12 carries the token in obj. The QR content is rebuilt before requestWPS so that
        // sendWPS sends the new token. requestWPS checks the token again, so an empty one starts
        // another fetch.
        if (msg.arg2 == 12) {
            mBindToken = (String) msg.obj;
            mQrConfigNetContent = QRContentUtils.generateConfigNetQRContent(0, "", "", mBindToken);
            requestWPS();
        } else {
            showWPSTimeoutLayout();
        }

    }

    /**
     * Filled in by the caller before newInstance; both fields end up in the fragment arguments.
     */
    public static class Param {
        public DeviceQR deviceQR;
        public String bindToken;
    }
}
