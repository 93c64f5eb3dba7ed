/*
 * Lists the device share invitations the server holds for this account and lets the user accept or
 * decline each one. loadShares fetches the list and parses the body on the network thread, then
 * passes the parsed response and error code to showShares on the UI thread. showShares keeps only
 * entries with status 0 in mShares and builds one text row per entry in the adapter, in the same
 * order. A tap opens a bottom dialog whose buttons send "add" or "del" through handleShare.
 * onShareHandled reloads the list after a success, and mAccepted tells finish to bring the home
 * page back with refresh extras.
 */
package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityAppBaseListBinding;
import com.ralnoto.bjjl.entities.network.ShareNewsResponse;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The account's messages: the devices other users offer to share with it. Tapping one asks to
 * accept ("add") or decline ("del") it; an accepted device makes the home page reload its list.
 */
public class MyMessageActivity extends BaseActivity<ActivityAppBaseListBinding> {
    private static final String TAG = "MyMessageActivity";

    /**
     * Holds the beans behind the rows in mAdapter, in the same order. The item click listener
     * looks up an entry here by list position, so both are rebuilt together in showShares.
     */
    private final List<ShareNewsResponse.ShareNewBean> mShares = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    /**
     * Set by the first successful "add" and never cleared, so declining other invitations
     * afterwards still refreshes the home page.
     */
    private boolean mAccepted;

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(R.string.str_me_my_message);
        binding.tvEmpty.setText(R.string.str_no_message);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        binding.lvItems.setAdapter(mAdapter);
        binding.lvItems.setEmptyView(binding.tvEmpty);
        // The row position indexes mShares directly because showShares builds the adapter rows
        // from mShares in order.
        binding.lvItems.setOnItemClickListener((parent, view, position, id) -> askShare(mShares.get(position)));
        loadShares();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void finish() {
        if (mAccepted) {
            // The home page reloads the list and shows it, the way its own share prompt does.
            Intent intent = new Intent(this, HomePageActivity.class);
            // With CLEAR_TOP and SINGLE_TOP together, an existing HomePageActivity in the task is
            // brought forward and receives this intent instead of a new copy being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("KEY_ACCEPT_SHARE_DEVICE", true);
            intent.putExtra("KEY_REFRESH_LIST", true);
            HomePageActivity.sIsFirstLoadShareMsgOrAddShareDevice = true;
            startActivity(intent);
        }
        super.finish();
    }

    private void loadShares() {
        // Cancelling the loading dialog cancels the request. Both callbacks then check isCanceled,
        // so a cancelled call never touches the UI.
        showLoadingDialog(true, "", (LoadingDialog.LoadingDialogOnCancelListener) OkHttpUtil::cancelLoadShareNews2);
        OkHttpUtil.loadShareNews2(this, GlobalDefines.sAccessToken, 0, 0, 1, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    // A null response with -1 makes showShares empty the list and show the failure
                    // toast.
                    runOnUiThread(() -> showShares(null, -1));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string for both the JSON
                // probe and Gson.
                String body = response.body() != null ? response.body().string() : null;
                ShareNewsResponse news = null;
                int errorCode = -1;
                try {
                    // A null body becomes "", which JSONObject rejects. That leaves errorCode at
                    // -1 and news null.
                    JSONObject json = new JSONObject(body == null ? "" : body);
                    errorCode = json.optInt("error_code", -1);
                    // If Gson fails after error_code was read, the code survives. A 401 body that
                    // does not map to ShareNewsResponse still reaches handleToken401.
                    news = new Gson().fromJson(body, ShareNewsResponse.class);
                } catch (Exception e) {
                    LogUtil.e(TAG, "loadShares: " + e);
                }
                final ShareNewsResponse result = news;
                final int code = errorCode;
                if (!call.isCanceled()) {
                    runOnUiThread(() -> showShares(result, code));
                }
            }
        });
    }

    private void showShares(ShareNewsResponse news, int errorCode) {
        // A response can arrive after the activity started finishing. Returning here avoids
        // touching the dialog and list at that point.
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        // A 401 returns before the list is cleared, so the rows already shown stay on screen.
        if (errorCode == 401) {
            handleToken401();
            return;
        }
        // On every other outcome the list is rebuilt. After a failed load it stays empty, so the
        // empty view shows along with the toast.
        mShares.clear();
        if (news != null && news.getResult() == 0 && news.getData() != null) {
            for (ShareNewsResponse.ShareNewBean bean : news.getData()) {
                // Only entries with status 0 are listed; entries with any other status are
                // dropped.
                if (bean.getStatus() == 0) {
                    mShares.add(bean);
                }
            }
        } else {
            showToast(getString(R.string.str_my_message_handle_failed), Toast.LENGTH_SHORT);
        }
        List<String> rows = new ArrayList<>();
        for (ShareNewsResponse.ShareNewBean bean : mShares) {
            // With an empty or null nickname the row falls back to the numeric ID; for example,
            // device 1234 shows as "1234".
            String device = TextUtils.isEmpty(bean.getNickname()) ? String.valueOf(bean.getDevice_id()) : bean.getNickname();
            rows.add(getString(R.string.str_share_invite_item, bean.getFrom_username(), device));
        }
        mAdapter.clear();
        mAdapter.addAll(rows);
        mAdapter.notifyDataSetChanged();
    }

    private void askShare(ShareNewsResponse.ShareNewBean bean) {
        String device = TextUtils.isEmpty(bean.getNickname()) ? String.valueOf(bean.getDevice_id()) : bean.getNickname();
        final CommonBottomDialog dialog = new CommonBottomDialog(this)
                .setContentText(getString(R.string.str_share_invite_item, bean.getFrom_username(), device))
                .setCancelText(R.string.str_refuse)
                .setConfirmText(R.string.str_accept);
        dialog.setOnClickListener(new CommonBottomDialog.OnClickListener() {
            @Override
            public void onClickConfirm() {
                dialog.dismiss();
                // Accepting a device already in DeviceManager's list is refused locally. No
                // request is sent, and the toast names the device ID.
                if (DeviceManager.getInstance().isDeviceExistInList(bean.getDevice_id())) {
                    showToast(getString(R.string.str_my_message_handle_failed_exist, bean.getDevice_id()), Toast.LENGTH_SHORT);
                    return;
                }
                handleShare("add", bean);
            }

            @Override
            public void onClickCancel() {
                dialog.dismiss();
                handleShare("del", bean);
            }
        }).show();
    }

    private void handleShare(String state, ShareNewsResponse.ShareNewBean bean) {
        showLoadingDialog(true, "", (LoadingDialog.LoadingDialogOnCancelListener) OkHttpUtil::cancelHandleShareDevice);
        OkHttpUtil.handleShareDevice(state, bean.getShare_id(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    runOnUiThread(() -> onShareHandled(state, bean, -1));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : null;
                int code = -1;
                try {
                    JSONObject json = new JSONObject(body == null ? "" : body);
                    // A result of 0 becomes code 0 whatever error_code says. Otherwise the code is
                    // error_code, or -1 when that key is absent; for example,
                    // {"result":1,"error_code":28005} gives 28005.
                    code = json.optInt("result", -1) == 0 ? 0 : json.optInt("error_code", -1);
                } catch (Exception e) {
                    LogUtil.e(TAG, "handleShare: " + e);
                }
                final int errorCode = code;
                if (!call.isCanceled()) {
                    runOnUiThread(() -> onShareHandled(state, bean, errorCode));
                }
            }
        });
    }

    private void onShareHandled(String state, ShareNewsResponse.ShareNewBean bean, int errorCode) {
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        if (errorCode == 0) {
            // The OR keeps mAccepted true once set; a successful "del" leaves it unchanged.
            mAccepted |= "add".equals(state);
            // Reloading removes the invitation just handled, since it no longer has status 0 or is
            // gone.
            loadShares();
        } else if (errorCode == 401) {
            handleToken401();
        } else if (errorCode == 28005) {
            showToast(getString(R.string.str_my_message_handle_record_not_found), Toast.LENGTH_SHORT);
            // The server has no such record, so the list is reloaded to drop the stale row.
            loadShares();
        } else {
            // Any other failure keeps the current list, so the user can tap the same invitation
            // again.
            showToast(getString(R.string.str_my_message_handle_failed), Toast.LENGTH_SHORT);
        }
    }
}
