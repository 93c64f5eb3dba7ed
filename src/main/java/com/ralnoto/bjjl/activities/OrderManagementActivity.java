/*
 * Lists the account's cloud service orders. A request goes out through OkHttpUtil, and its
 * callback parses the reply on the network thread and posts the outcome with sendMsg.
 * handleMessage then refills the list shown by WalletOrderRecordAdapter. arg1 is 10000 on success,
 * with the records in obj, and 10001 on failure, with the server error code in arg2 or -1 when
 * there is none. A 401 goes to handleToken401. tvContent shows the empty-list or error text.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.WalletOrderRecordAdapter;
import com.ralnoto.bjjl.databinding.ActivityCloudListBinding;
import com.ralnoto.bjjl.json.CloudServiceOrderRecordJsonParse;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The account's cloud service orders, newest first, as the billing server lists them.
 */
public class OrderManagementActivity extends BaseActivity<ActivityCloudListBinding> {
    /**
     * The message what for order results posted from the network callbacks back to handleMessage.
     */
    private static final int MSG_ORDER_RECORDS = 10320;

    /**
     * Given to the adapter at creation, then cleared and refilled in place before
     * notifyDataSetChanged.
     */
    private final ArrayList<CloudServiceOrderRecordJsonParse.WalletData> mOrderList = new ArrayList<>();
    private WalletOrderRecordAdapter mAdapter;

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, OrderManagementActivity.class));
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_order_records);
        mAdapter = new WalletOrderRecordAdapter(this, mOrderList, null);
        binding.rvList.setLayoutManager(new LinearLayoutManager(this));
        binding.rvList.setAdapter(mAdapter);
        startGetOrderRecords();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        finish();
    }

    private void startGetOrderRecords() {
        // Without a usable network no request is made, and the error text is shown right away.
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            showEmpty(R.string.str_network_error);
            return;
        }
        // Cancelling the loading dialog cancels the call. Both callbacks check isCanceled, so a
        // cancelled call posts nothing.
        showLoadingDialog(false, "", OkHttpUtil::cancelGetCloudOrderRecords);
        OkHttpUtil.getCloudOrderRecords(this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    sendMsg(MSG_ORDER_RECORDS, 10001, -1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply or a missing body becomes null and is reported as a failure with
                // code -1.
                String responseData = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                if (call.isCanceled()) {
                    return;
                }
                CloudServiceOrderRecordJsonParse records = null;
                try {
                    records = responseData == null ? null : new Gson().fromJson(responseData, CloudServiceOrderRecordJsonParse.class);
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is treated like a missing body.
                    records = null;
                }
                if (records == null) {
                    sendMsg(MSG_ORDER_RECORDS, 10001, -1);
                } else if (records.getResult() != 0 || records.getError_code() != 0) {
                    sendMsg(MSG_ORDER_RECORDS, 10001, records.getError_code());
                } else {
                    sendMsg(MSG_ORDER_RECORDS, 10000, 0, records);
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Other message types are left to the base class handler called above.
        if (msg.what != MSG_ORDER_RECORDS) {
            return;
        }
        dismissLoadingDialog();
        if (msg.arg1 == 10000) {
            // Only the 10000 path posts the records object, so obj is set whenever arg1 is 10000.
            CloudServiceOrderRecordJsonParse records = (CloudServiceOrderRecordJsonParse) msg.obj;
            mOrderList.clear();
            // A null data list is treated like an empty one and shows the no-orders text.
            if (records.getData() != null) {
                mOrderList.addAll(records.getData());
            }
            mAdapter.notifyDataSetChanged();
            if (mOrderList.isEmpty()) {
                showEmpty(R.string.str_no_order_records);
            } else {
                binding.tvContent.setVisibility(View.GONE);
            }
        } else if (msg.arg2 == 401) {
            handleToken401();
        } else {
            showEmpty(R.string.str_network_error);
        }
    }

    /**
     * Used for both the empty list and errors. tvContent is hidden again once orders are loaded.
     */
    private void showEmpty(int text) {
        binding.tvContent.setText(text);
        binding.tvContent.setVisibility(View.VISIBLE);
    }
}
