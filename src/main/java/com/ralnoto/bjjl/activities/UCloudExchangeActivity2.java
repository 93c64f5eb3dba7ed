/*
 * Reads the code, its type and the device from the launch intent, shows them with one action
 * button, and on the first press sends them through OkHttpUtil.exchangeServiceCode. The OkHttp
 * callback turns each outcome it reports into a MSG_EXCHANGE message. Its arg1 marks success
 * (10000) or failure (10001), and its arg2 carries the server's error_code, or -1 when no usable
 * answer came. handleMessage then updates the page on the UI thread. mIsExchanged, set only by a
 * success, changes what the same button does next.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Redeems a scanned exchange code: a free cloud plan (new_cloud_free), cloud disk time (disk) or
 * the AI service (ai_free), for the device picked while scanning. The code goes to the billing
 * server when the user confirms; a redeemed code refreshes the cloud pages, and one scanned from
 * the device list then shows the cloud tab.
 */
public class UCloudExchangeActivity2 extends BaseActivity<ActivityCommonPageBinding> {
    private static final String KEY_QR_CODE = "KEY_QR_CODE";
    private static final String KEY_QR_CODE_TYPE = "KEY_QR_CODE_TYPE";
    private static final String KEY_EXCHANGE_DEVICE_ID = "KEY_EXCHANGE_DEVICE_ID";
    private static final String KEY_SCANNER_TYPE = "KEY_SCANNER_TYPE";
    private static final String KEY_IS_GO_TO_CLOUD_PAGE = "KEY_IS_GO_TO_CLOUD_PAGE";
    /**
     * The what of the only message this screen posts to its own handler; handleMessage ignores any
     * other.
     */
    private static final int MSG_EXCHANGE = 10322;

    private String mCode;
    private String mCodeType;
    private int mDeviceID;
    private boolean mIsGoToCloudPage;
    /**
     * Becomes true only in handleMessage after a success; from then on the action button no longer
     * exchanges but leaves the page.
     */
    private boolean mIsExchanged = false;

    /**
     * Launches without the jump to the cloud tab, so after a redemption any click just finishes.
     */
    public static void actionStart(Context context, String code, String codeType, int deviceID, int scannerType) {
        actionStart(context, code, codeType, deviceID, scannerType, false);
    }

    public static void actionStart(Context context, String code, String codeType, int deviceID, int scannerType, boolean isGoToCloudPage) {
        Intent intent = new Intent(context, UCloudExchangeActivity2.class);
        intent.putExtra(KEY_QR_CODE, code);
        intent.putExtra(KEY_QR_CODE_TYPE, codeType);
        intent.putExtra(KEY_EXCHANGE_DEVICE_ID, deviceID);
        intent.putExtra(KEY_SCANNER_TYPE, scannerType);
        intent.putExtra(KEY_IS_GO_TO_CLOUD_PAGE, isGoToCloudPage);
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mCode = intent.getStringExtra(KEY_QR_CODE);
        mCodeType = intent.getStringExtra(KEY_QR_CODE_TYPE);
        // A missing device ID reads as 0, which the content text shows as a dash.
        mDeviceID = intent.getIntExtra(KEY_EXCHANGE_DEVICE_ID, 0);
        mIsGoToCloudPage = intent.getBooleanExtra(KEY_IS_GO_TO_CLOUD_PAGE, false);
        binding.tvTopBar.setText(R.string.str_exchange_service);
        binding.tvContent.setText(getString(R.string.str_exchange_code_info, serviceName(), mCode,
                mDeviceID == 0 ? "-" : String.valueOf(mDeviceID)));
        binding.tvAction.setText(R.string.str_exchange_now);
        binding.tvAction.setVisibility(View.VISIBLE);
    }

    /**
     * Only ai_free and disk get their own names; new_cloud_free, any other type and a null type
     * all fall through to the new cloud storage name.
     */
    private String serviceName() {
        if ("ai_free".equals(mCodeType)) {
            return getString(R.string.str_ai_cloud_service);
        } else if ("disk".equals(mCodeType)) {
            return getString(R.string.str_fragment_ucloud);
        }
        return getString(R.string.str_new_cloud_storage);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back, R.id.tv_action};
    }

    @Override
    protected void onClicked(View view) {
        // The state decides what a click does. Before a success, the action button starts an
        // exchange. After a success with isGoToCloudPage set, either button opens the home page at
        // index 1 with isChangeFragment set. Every other case, such as back before a success, just
        // finishes.
        if (view.getId() == R.id.tv_action && !mIsExchanged) {
            startExchange();
        } else if (mIsExchanged && mIsGoToCloudPage) {
            GlobalDefines.isChangeFragment = true;
            Intent intent = new Intent(this, HomePageActivity.class);
            intent.putExtra("show_index", 1);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    private void startExchange() {
        // Checked before the loading dialog opens, so no dialog is left up when there is no
        // network.
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            showToast(getString(R.string.str_network_error), 0);
            return;
        }
        // Cancelling the dialog cancels the request; both callbacks then check isCanceled and post
        // nothing.
        showLoadingDialog(false, "", OkHttpUtil::cancelExchangeServiceCode);
        OkHttpUtil.exchangeServiceCode(mCode, mCodeType, mDeviceID, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    sendMsg(MSG_EXCHANGE, 10001, -1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body leaves null, which is parsed as the empty
                // string, throws JSONException and is reported with arg2 -1.
                String responseData = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                if (call.isCanceled()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseData == null ? "" : responseData);
                    int result = jsonObject.getInt("result");
                    int errorCode = jsonObject.getInt("error_code");
                    // Success needs both result and error_code to be 0. For example, result 1 with
                    // error_code 0 is a failure whose arg2 of 0 later shows the code error, not
                    // the network error.
                    sendMsg(MSG_EXCHANGE, result == 0 && errorCode == 0 ? 10000 : 10001, errorCode);
                } catch (JSONException e) {
                    sendMsg(MSG_EXCHANGE, 10001, -1);
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != MSG_EXCHANGE) {
            return;
        }
        // Closed for every outcome before the branches below.
        dismissLoadingDialog();
        // arg2 is only read on failure: 401 goes to handleToken401, -1 means no usable answer, and
        // any other server code is shown as a rejected code.
        if (msg.arg1 == 10000) {
            mIsExchanged = true;
            // Marks both cloud data sets as needing a refresh.
            GlobalDefines.sIsNeedRefreshNewCloudStorageData = true;
            GlobalDefines.sIsNeedRefreshUCloudManagerData = true;
            binding.tvContent.setText(R.string.str_exchange_success);
            binding.tvAction.setText(R.string.str_i_know);
        } else if (msg.arg2 == 401) {
            handleToken401();
        } else if (msg.arg2 == -1) {
            showToast(getString(R.string.str_network_error), 0);
        } else {
            binding.tvContent.setText(R.string.str_exchange_service_code_error);
            showToast(getString(R.string.str_exchange_service_code_error), 0);
        }
    }
}
