/*
 * Shows the reset-confirmation step of the add-device flow: Next stays disabled until the user
 * ticks the reset check. Tapping Next queries the device's status through OkHttpUtils behind a
 * cancellable loading dialog. The network callbacks post to mBaseFragmentHandler and are filtered
 * by a query token, so cancelled or older queries have no effect. For the current query, the reply
 * code either continues to the fast-PIN bind fragment or capture activity, pushes
 * AddDeviceRepeaterStationOfflineFragment with the same QR and bind token, or shows a
 * network-error toast.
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
import com.ralnoto.bjjl.databinding.FragmentAddDeviceRepeaterStationResetBinding;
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

public class AddDeviceRepeaterStationResetFragment extends BaseFragment<FragmentAddDeviceRepeaterStationResetBinding> {

    private static final String TAG = "AddDeviceRepeaterStationResetFragment";

    private AddDeviceActivity mActivity;
    private DeviceQR mDeviceQR;
    private String mBindToken;
    /**
     * Tick state held outside the view so initViews can restore the check and the Next button
     * after the view is recreated.
     */
    private boolean mActivated;
    /**
     * Token raised by each query and each cancel. A callback acts only while its captured value
     * still equals this field, so a reply for query 3 is dropped once a cancel has made it 4.
     */
    private int mQueryDeviceOnlineId;

    /**
     * Stores the parameters as arguments as well as fields, because a framework recreation uses
     * the empty constructor and only the bundle survives. A null param sets nothing.
     */
    private AddDeviceRepeaterStationResetFragment(Param param) {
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

    public AddDeviceRepeaterStationResetFragment() {
    }

    public static AddDeviceRepeaterStationResetFragment newInstance(Param param) {
        return new AddDeviceRepeaterStationResetFragment(param);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be AddDeviceActivity or this cast throws.
        mActivity = (AddDeviceActivity) context;
        // Restores the QR and token from the arguments, overwriting whatever the constructor set
        // with the same values.
        if (getArguments() != null) {
            mDeviceQR = (DeviceQR) getArguments().getSerializable("KEY_DEVICE_QR");
            mBindToken = getArguments().getString("KEY_BIND_TOKEN");
        }
    }

    @Override
    public void initViews(View view) {
        binding.ivResetCheck.setActivated(mActivated);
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
            // The new state is derived from the image's current activation, then written back to
            // the field and mirrored onto Next.
            mActivated = !binding.ivResetCheck.isActivated();
            binding.ivResetCheck.setActivated(mActivated);
            binding.tvNext.setEnabled(mActivated);
        } else if (v.getId() == R.id.tv_next) {
            queryIotDeviceIsInPinCodeMode();
        }
    }

    private void queryIotDeviceIsInPinCodeMode() {
        int iIotDeviceId = mDeviceQR == null ? 0 : mDeviceQR.getDeviceId();
        if (mDeviceQR != null) {
            mDeviceQR.getFirstConfig();
        }
        // With no QR, or a device id of 0, the query is skipped and the flow continues as if the
        // device were ready.
        if (iIotDeviceId == 0) {
            goNextPage();
            return;
        }
        // Snapshot of the token for this query; the dialog's cancel listener and the callbacks
        // below all work against it.
        final int queryDeviceOnlineId = ++mQueryDeviceOnlineId;
        mActivity.showLoadingDialog(false, getResources().getString(R.string.querying_device_status), new LoadingDialog.LoadingDialogOnCancelListener() {

            @Override
            public void onCancel() {
                // Invalidates the snapshot above so a reply arriving after the cancel neither
                // dismisses anything nor navigates.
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
                // A non-2xx status is reported as failure -2. A cancelled call's response is only
                // closed, since the cancel listener already raised the token.
                if (!response.isSuccessful()) {
                    response.close();
                    doSomeOnFail(-2);
                    return;
                } else if (call.isCanceled()) {
                    response.close();
                    return;
                }
                // Reading the body with string() also closes it; a null body yields a null string
                // and then a null parse result.
                String strBody = response.body() == null ? null : response.body().string();
                LogUtil.d(TAG, "queryIotDeviceInPinCodeMode-onResponse: strBody=" + strBody);
                IotOnlineDeviceBindJsonParse jsonParse = null;
                // Any Gson exception is ignored and treated as failure -3 by the null check that
                // follows.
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
                        // Dismissal and navigation happen only for the newest query.
                        if (queryDeviceOnlineId == mQueryDeviceOnlineId) {
                            mActivity.dismissLoadingDialog();
                            // 7406 continues through goNextPage, 7403 pushes the offline step, and
                            // any other code shows the network-error toast.
                            if (finalJsonParse.getCode() == 7406) {
                                goNextPage();
                            } else if (finalJsonParse.getCode() == 7403) {
                                // Hands the same QR and bind token to the offline step; that
                                // fragment's back handling pops back to this one.
                                AddDeviceRepeaterStationOfflineFragment.Param param = new AddDeviceRepeaterStationOfflineFragment.Param();
                                param.deviceQR = mDeviceQR;
                                param.bindToken = mBindToken;
                                mActivity.addFragmentToBackStack(AddDeviceRepeaterStationOfflineFragment.newInstance(param));
                            } else {
                                doSomeOnFail(finalJsonParse.getCode());
                            }
                        }
                    }
                });
            }

            // Failure path shared by all error cases. After the token check on the handler, it
            // dismisses the dialog and shows the network-error toast, whatever code was passed.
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
     * Routes by the QR: a non-empty fast PIN goes to the bind fragment, otherwise WPS support
     * launches the capture activity with 8. With neither, the page stays as it is.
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
     * Inputs for newInstance; both fields are optional.
     */
    public static class Param {
        public DeviceQR deviceQR;
        public String bindToken;
    }
}
