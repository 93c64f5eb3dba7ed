/*
 * Shows a confirmation step in the add-device flow where the user ticks an indicator-light check
 * before Next is enabled. Tapping Next calls OkHttpUtils.queryIotDevWanBindChnOnlineStatus for the
 * QR's device id and shows a cancellable loading dialog while the call runs. The OkHttp callbacks
 * post their outcome through mBaseFragmentHandler. A query token shared by the dialog's cancel
 * listener and the callbacks discards replies from cancelled or superseded queries. The server's
 * reply code decides whether the flow moves on, stays here with an offline toast, or reports a
 * network error.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.activities.AddDeviceRepeaterFastPinCaptureActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationOfflineBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.json.IotOnlineDeviceBindJsonParse;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AddDeviceRepeaterStationOfflineFragment extends BaseFragment<FragmentAddDeviceRepeaterStationOfflineBinding> {

    private static final String TAG = "AddDeviceRepeaterStationOfflineFragment";

    private AddDeviceActivity mActivity;
    private DeviceQR mDeviceQR;
    private String mBindToken;
    /**
     * Tick state kept in a field so initViews can restore both the check and the Next button's
     * enabled state when the view is rebuilt.
     */
    private boolean mActivated;
    /**
     * Query token that each new query and each cancel increment. For example, query 1 starts, the
     * dialog is cancelled and the token becomes 2, so the late reply carrying 1 is ignored.
     */
    private int mQueryDeviceOnlineId;

    /**
     * Copies the parameters into the argument bundle so onAttach can restore them when the
     * framework recreates the fragment through the public no-argument constructor. A null param
     * leaves both fields null and sets no arguments.
     */
    private AddDeviceRepeaterStationOfflineFragment(Param param) {
        if (param == null) {
            return;
        }
        mDeviceQR = param.deviceQR;
        mBindToken = param.bindToken;
        Bundle args = new Bundle();
        args.putSerializable("KEY_DEVICE_QR", mDeviceQR);
        args.putString("KEY_BIND_TOKEN", mBindToken);
        setArguments(args);

    }

    public AddDeviceRepeaterStationOfflineFragment() {
    }

    public static AddDeviceRepeaterStationOfflineFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationOfflineFragment(param);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be AddDeviceActivity; any other host throws
        // ClassCastException here.
        mActivity = (AddDeviceActivity) context;
        // Rereads the arguments so the QR and token are available even when the instance was
        // created without the Param constructor.
        if (getArguments() != null) {
            mDeviceQR = (DeviceQR) getArguments().getSerializable("KEY_DEVICE_QR");
            mBindToken = getArguments().getString("KEY_BIND_TOKEN");
        }
    }

    @Override
    public void initViews(View view) {
        binding.ivIndicatorLightCheck.setActivated(mActivated);
        binding.tvNext.setEnabled(mActivated);

    }

    @Override
    public boolean onBackPressed() {
        mActivity.popFragment();
        return true;
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.btn_left_common_top_bar, R.id.cl_check, R.id.tv_next};
    }

    @Override
    protected void onClicked(View v) {
        //noinspection AlibabaUndefineMagicConstant
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        if (v.getId() == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (v.getId() == R.id.cl_check) {
            // Inverts the view's current state rather than the field, then stores the result so
            // the tick survives view recreation.
            mActivated = !binding.ivIndicatorLightCheck.isActivated();
            binding.ivIndicatorLightCheck.setActivated(mActivated);
            binding.tvNext.setEnabled(mActivated);
        } else if (v.getId() == R.id.tv_next) {
            queryIotDeviceIsInPinCodeMode();
        }
    }

    private void queryIotDeviceIsInPinCodeMode() {
        // A missing QR or a device id of 0 skips the server query and goes straight to goNextPage.
        int iIotDeviceId = mDeviceQR == null ? 0 : mDeviceQR.getDeviceId();
        if (iIotDeviceId == 0) {
            goNextPage();
            return;
        }
        // Captured copy of the incremented token; every callback below compares it with the field
        // before touching the UI.
        final int queryDeviceOnlineId = ++mQueryDeviceOnlineId;
        mActivity.showLoadingDialog(false, getResources().getString(R.string.querying_device_status), new LoadingDialog.LoadingDialogOnCancelListener() {

            @Override
            public void onCancel() {
                // Bumping the token makes any reply already in flight fail the equality check, so
                // a cancelled dialog never leads to navigation or a toast.
                mQueryDeviceOnlineId++;
                OkHttpUtils.cancelQueryIotDevWanBindChnOnlineStatus();
            }
        });
        OkHttpUtils.queryIotDevWanBindChnOnlineStatus(iIotDeviceId, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                doSomeOnFail(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // HTTP error statuses take the failure path; a cancelled call that still produced
                // a response is closed without touching the UI.
                if (!response.isSuccessful()) {
                    response.close();
                    doSomeOnFail(-2);
                    return;
                } else if (call.isCanceled()) {
                    response.close();
                    return;
                }
                // string() reads and closes the body; a missing body gives null, which Gson turns
                // into a null result that fails below.
                String strBody = response.body() == null ? null : response.body().string();
                LogUtil.d(TAG, "queryIotDeviceInPinCodeMode-onResponse: strBody=" + strBody);
                IotOnlineDeviceBindJsonParse jsonParse = null;
                // Malformed JSON is swallowed here and ends up as failure -3 through the null
                // check.
                try {
                    jsonParse = new Gson().fromJson(strBody, IotOnlineDeviceBindJsonParse.class);
                } catch (Exception ignore) {
                }
                if (jsonParse == null) {
                    doSomeOnFail(-3);
                    return;
                }
                IotOnlineDeviceBindJsonParse finalJsonParse = jsonParse;
                mBaseFragmentHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Only the latest uncancelled query may dismiss the dialog or act on the
                        // code: 7406 continues to goNextPage, 7403 shows the offline toast, and
                        // anything else shows the network-error toast.
                        if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                            mActivity.dismissLoadingDialog();
                            if (finalJsonParse.getCode() == 7406) {
                                goNextPage();
                            } else if (finalJsonParse.getCode() == 7403) {
                                mActivity.showToast(R.string.str_device_offline);
                            } else {
                                doSomeOnFail(finalJsonParse.getCode());
                            }
                        }
                    }
                });
            }

            // Shared failure path for transport errors, bad statuses, unparsable bodies and
            // unexpected codes. It applies the same token check on the handler before dismissing
            // the dialog and showing a generic toast.
            private void doSomeOnFail(int code) {
                mBaseFragmentHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                            mActivity.dismissLoadingDialog();
                            mActivity.showToast(getString(R.string.str_network_error), 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * A non-empty fast PIN opens the bind fragment with the same QR and token. Otherwise, WPS
     * support starts the capture activity with 8 and the device id. If neither holds, nothing
     * happens and the user stays on this page.
     */
    private void goNextPage() {
        if (mDeviceQR != null && !TextUtils.isEmpty(mDeviceQR.getStrFastPin())) {
            AddDeviceRepeaterStationBindFastPinFragment.Param param = new AddDeviceRepeaterStationBindFastPinFragment.Param();
            param.deviceQR = mDeviceQR;
            param.bindToken = mBindToken;
            mActivity.addFragmentToBackStack(AddDeviceRepeaterStationBindFastPinFragment.newInstance(param));
        } else if (mDeviceQR != null && mDeviceQR.isSupportWPSConfig()) {
            int iIotDeviceId = mDeviceQR != null ? mDeviceQR.getDeviceId() : 0;
            AddDeviceRepeaterFastPinCaptureActivity.actionStart(mActivity, 8, iIotDeviceId, mDeviceQR, mBindToken);
        }
    }

    /**
     * Plain holder for newInstance's inputs; either field may be null.
     */
    public static class Param {
        public DeviceQR deviceQR;
        public String bindToken;
    }
}
