package com.ralnoto.sdk.tools.messageUpload;

import android.content.Context;

import com.google.gson.Gson;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Uploads records of what the user does with devices (such as each device access) to the log
 * server. The app says how a record is made (upLoadAccessRecordInterface); records made before
 * initialize are dropped.
 */
public class MessageUploadUtils {
    private static final String TAG = "MessageUploadUtils";
    private static final String UPLOAD_URL = "https://logs.camera.example/v1/app/record";
    private static final MessageUploadUtils INSTANCE = new MessageUploadUtils();
    private volatile upLoadAccessRecordInterface creator;
    private volatile Context context;

    /** Makes the record object to upload for a type, its details (JSON text) and its key. */
    public interface upLoadAccessRecordInterface {
        Object CreateUploadObject(int type, String detailsJson, String key);
    }

    public static MessageUploadUtils getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, upLoadAccessRecordInterface creator) {
        this.context = context;
        this.creator = creator;
    }

    /** Uploads a record of access to the device; platform is "new" or "old". */
    public void upload(int deviceId, String platform, String key) {
        upLoadAccessRecordInterface maker = creator;
        if (maker == null) {
            LogUtils.w(TAG, "upload: not initialized, record of " + deviceId + " dropped");
            return;
        }
        JSONObject details = new JSONObject();
        try {
            details.put("device_id", deviceId);
            details.put("platform", platform);
        } catch (JSONException e) {
            return;
        }
        Object record = maker.CreateUploadObject("new".equals(platform) ? 1 : 0, details.toString(), key);
        if (record == null) {
            return;
        }
        JSONObject body;
        try {
            body = new JSONObject(new Gson().toJson(record));
            body.put("key", key);
        } catch (JSONException e) {
            LogUtils.e(TAG, "upload: " + e);
            return;
        }
        OkHttpUtils.doPostRequestWithoutHost(UPLOAD_URL, body, "TAG_MESSAGE_UPLOAD", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w(TAG, "upload failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtils.d(TAG, "upload: " + response.code());
                response.close();
            }
        });
    }
}
