/*
 * Opening starts one request through OkHttpUtil.getUserUCloudImageInfo for the logged-in user,
 * this device and the last recording host. The OkHttp callback runs off the UI thread, so it only
 * parses the answer and posts MSG_RECORDINGS with the built lists in msg.obj. handleMessage then
 * puts the grid items into mRecordings, which the adapter shows, and publishes the matching file
 * list as GlobalDefines.sUCloudAllRecFileList. Both lists must stay in the same order, because a
 * tap finds its recording's index in the global list and the player reads it back by that index.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.CloudVideoImageListAdapter;
import com.ralnoto.bjjl.adapters.NewCloudStorageDeviceThumbnailAdapter;
import com.google.gson.Gson;
import com.ralnoto.bjjl.databinding.ActivityCloudListBinding;
import com.ralnoto.bjjl.entities.NewCloudStorageRecThumbnailInfo;
import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.json.UCloudRecFileJsonParse;
import com.ralnoto.bjjl.json.UCloudRecHostListJsonParse;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.tools.DatetimeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All cloud recordings of a device (type 2), newest first, read from the recording host the
 * account was given; they become the account's recording list, and a recording opens in the cloud
 * recording player of its camera (plain or panoramic).
 */
public class UCloudRecCatalogActivity extends BaseActivity<ActivityCloudListBinding> {
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    /**
     * The what of the only message this screen posts itself; handleMessage ignores others.
     */
    private static final int MSG_RECORDINGS = 10321;

    /**
     * Kept for the screen's whole life because the adapter holds this reference, so new data is
     * set into it rather than replacing it.
     */
    private final NewCloudStorageRecThumbnailInfo mRecordings = new NewCloudStorageRecThumbnailInfo();
    private NewCloudStorageDeviceThumbnailAdapter mAdapter;
    private int mDeviceID;

    public static void actionStart(Context context, int type, int deviceID) {
        Intent intent = new Intent(context, UCloudRecCatalogActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_DEVICE_ID, deviceID);
        context.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // A missing ID reads as 0 and is still sent in the request and used as the JSON key.
        mDeviceID = intent.getIntExtra(KEY_DEVICE_ID, 0);
        mRecordings.setDeviceID(mDeviceID);
        binding.tvTopBar.setText(R.string.str_cloud_recordings);
        mAdapter = new NewCloudStorageDeviceThumbnailAdapter(this, mRecordings, this::playRecording);
        binding.rvList.setLayoutManager(new GridLayoutManager(this, 3));
        binding.rvList.setAdapter(mAdapter);
        startGetRecordings();
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        finish();
    }

    private String recordingHost() {
        List<UCloudRecHostListJsonParse.DataBean> hosts = GlobalDefines.sUCloudRecHostList;
        // Uses the last host in the list; with no list or an empty one it is the empty string,
        // which is passed on to the request and the players as is.
        return hosts == null || hosts.isEmpty() ? "" : hosts.get(hosts.size() - 1).getList();
    }

    private void startGetRecordings() {
        // Closed in handleMessage whatever the outcome of the request.
        showLoadingDialog(false, "", null);
        OkHttpUtil.getUserUCloudImageInfo(GlobalDefines.sLoginUserId, mDeviceID, recordingHost(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendMsg(MSG_RECORDINGS, 10001, -1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the response is closed. A non-2xx status or a missing
                // body leaves null, which makes the JSONObject constructor throw and ends in the
                // catch below with arg2 -1.
                String responseData = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                List<CloudVideoImageListAdapter.ItemInfo> items = new ArrayList<>();
                Map<Integer, UCloudRecFileJsonParse.DataBean> recordings = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // Success here is result 200; otherwise arg2 carries error_code, or -1 when
                    // absent, so a 401 reaches handleToken401.
                    if (jsonObject.optInt("result") != 200) {
                        sendMsg(MSG_RECORDINGS, 10001, jsonObject.optInt("error_code", -1));
                        return;
                    }
                    // Recordings sit under data, keyed by the device ID as a string; a missing
                    // device entry or items array gives an empty but successful list.
                    JSONObject device = jsonObject.getJSONObject("data").optJSONObject(String.valueOf(mDeviceID));
                    JSONArray itemsArray = device == null ? null : device.optJSONArray("items");
                    for (int i = 0; itemsArray != null && i < itemsArray.length(); i++) {
                        JSONObject itemObject = itemsArray.getJSONObject(i);
                        CloudVideoImageListAdapter.ItemInfo itemInfo = new CloudVideoImageListAdapter.ItemInfo();
                        itemInfo.setId(itemObject.optInt("id"));
                        itemInfo.setDeviceID(String.valueOf(mDeviceID));
                        itemInfo.setTime(itemObject.optInt("rec_time"));
                        itemInfo.setImageUrl(itemObject.optString("image_url"));
                        items.add(itemInfo);
                        // Each item is also parsed whole into a DataBean kept by id. If two items
                        // share an id, the map keeps the later bean, so both list entries get that
                        // one.
                        recordings.put(itemInfo.getId(), new Gson().fromJson(itemObject.toString(), UCloudRecFileJsonParse.DataBean.class));
                    }
                } catch (Exception e) {
                    sendMsg(MSG_RECORDINGS, 10001, -1);
                    return;
                }
                // Sorts by ItemInfo's own ordering; recFiles is then built in the same order, so
                // an index means the same recording in both lists.
                Collections.sort(items);
                List<UCloudRecFileInfo> recFiles = new ArrayList<>();
                for (CloudVideoImageListAdapter.ItemInfo item : items) {
                    recFiles.add(new UCloudRecFileInfo(recordings.get(item.getId())));
                }
                // Both lists travel in one array: index 0 for the grid, index 1 for the global
                // file list.
                sendMsg(MSG_RECORDINGS, 10000, 0, new Object[]{items, recFiles});
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != MSG_RECORDINGS) {
            return;
        }
        dismissLoadingDialog();
        if (msg.arg1 == 10000) {
            mRecordings.setDataList((List<CloudVideoImageListAdapter.ItemInfo>) ((Object[]) msg.obj)[0]);
            // Replaces the account-wide list that both players index by position.
            GlobalDefines.sUCloudAllRecFileList = (List<UCloudRecFileInfo>) ((Object[]) msg.obj)[1];
            mAdapter.notifyDataSetChanged();
            // The empty text is always set but shown only when no recording came back.
            binding.tvContent.setText(R.string.str_no_cloud_recordings);
            binding.tvContent.setVisibility(mRecordings.getDataList().isEmpty() ? View.VISIBLE : View.GONE);
        } else if (msg.arg2 == 401) {
            handleToken401();
        } else {
            binding.tvContent.setText(R.string.str_network_error);
            binding.tvContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Finds the tapped item by id in the global list, so the position passed on is its index
     * there; an id that is not found opens nothing.
     */
    private void playRecording(CloudVideoImageListAdapter.ItemInfo itemInfo) {
        List<UCloudRecFileInfo> recFiles = GlobalDefines.sUCloudAllRecFileList;
        for (int position = 0; recFiles != null && position < recFiles.size(); position++) {
            UCloudRecFileJsonParse.DataBean rec = recFiles.get(position).getDataBean();
            if (rec.getId() == itemInfo.getId()) {
                // rec_time is in seconds, so it is turned into milliseconds for the date title.
                String date = DatetimeUtils.getRecDateFormat(rec.getRec_time() * 1000L);
                // cam_type 0 opens the plain player, any other value the panoramic one, which also
                // receives that value; both get an empty key and the miniature flag off.
                if (rec.getCam_type() == 0) {
                    UCloudRecNormalPlayerActivity.actionStart(this, mDeviceID, position, "", recordingHost(), date, false);
                } else {
                    UCloudRecPanoPlayerActivity.actionStart(this, mDeviceID, position, "", recordingHost(), date, rec.getCam_type(), false);
                }
                return;
            }
        }
    }
}
