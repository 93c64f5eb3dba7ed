/*
 * Looks up the device whose id the user types in the local device list, opens a progress dialog,
 * and requests up to 100 of its alarm messages from time 0 to now. On success the dialog moves to
 * its second step and each message's picture is downloaded in turn, with the dialog counting saved
 * pictures. A failed message request, or any failed picture, offers reload, which repeats the
 * whole run. mDialog is cleared on dismiss, so every later update checks it for null.
 */
package com.ralnoto.bjjl.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvirex.sdk.http.HostOverride;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.DeveloperGetAlarmPngProgressDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.AlarmMsgMoreRequest;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.push.IAlarmMessageCallback;
import com.ralnoto.sdk.push.PushMessageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Developer tool: fetches one device's alarm messages from the alarm message server, then each
 * message's picture from the alarm picture server (or the picture host assigned in the developer
 * options), and saves the pictures in the image folder, one sub-folder per device.
 */
public class DeveloperGetAlarmPngActivity extends AppCompatActivity {
    private static final String TAG = "DeveloperGetAlarmPngActivity";
    private static final int MAX_MESSAGES = 100;
    /**
     * Every picture request passes through HostOverride's interceptor, and this one client is
     * shared by all downloads of the screen.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder().addInterceptor(HostOverride.interceptor()).build();
    private DeveloperGetAlarmPngProgressDialog mDialog;
    private DeviceInfoWithAlarmMessage mDevice;
    private TextView mTvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_get_alarm_png);
        EditText etDeviceId = findViewById(R.id.et_device_id);
        mTvResult = findViewById(R.id.tv_result);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_get_alarm_png).setOnClickListener(v -> {
            String id = etDeviceId.getText().toString().trim();
            // Only a non-empty, all-digit id is looked up; anything else, or an id not in the
            // list, shows the no-device toast with the text as typed.
            mDevice = TextUtils.isDigitsOnly(id) && !id.isEmpty()
                    ? DeviceManager.getInstance().queryDeviceFromListByDeviceId(Integer.parseInt(id)) : null;
            if (mDevice == null) {
                Toast.makeText(this, getString(R.string.developer_get_alarm_no_device, id), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reload calls fetchMessages again with the same mDevice, restarting from the message
            // request.
            mDialog = DeveloperGetAlarmPngProgressDialog.newInstance(id, new DeveloperGetAlarmPngProgressDialog.OnDialogButtonClickListener() {
                @Override
                public void onDismiss() {
                    mDialog = null;
                }

                @Override
                public void onReload() {
                    fetchMessages();
                }
            });
            mDialog.show(getSupportFragmentManager(), "alarm_png");
            fetchMessages();
        });
    }

    private void fetchMessages() {
        AlarmMsgMoreRequest request = new AlarmMsgMoreRequest();
        request.setUsr(mDevice.getStrUsername());
        request.setPwd(mDevice.getStrPassword());
        request.setDid(mDevice.getnDevID());
        request.setCount(MAX_MESSAGES);
        // Start time 0 and end time now ask for the whole history, capped at MAX_MESSAGES.
        request.setStime(0);
        request.setEtime(System.currentTimeMillis());
        PushMessageUtils.getMoreAlarmMessage(request, false, mDevice.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                new IAlarmMessageCallback() {
                    @Override
                    public void onSuccess(int result, List<ObjectAlarmMessage> messages) {
                        runOnUiThread(() -> {
                            if (mDialog != null) {
                                // A null list shows as 0 messages and nothing is downloaded, which
                                // leaves the result text unchanged.
                                mDialog.setAlarmInfoSize(messages == null ? 0 : messages.size());
                                mDialog.secondStep();
                            }
                        });
                        if (messages != null) {
                            // The downloads start in the callback itself, while the dialog update
                            // above is queued for the main thread.
                            savePictures(messages);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String error) {
                        LogUtil.e(TAG, "alarm messages: " + errorCode + " " + error);
                        runOnUiThread(() -> {
                            if (mDialog != null) {
                                mDialog.showReload();
                            }
                        });
                    }
                });
    }

    /** Runs on the request's thread: one picture after the other, counting the saved ones. */
    private void savePictures(List<ObjectAlarmMessage> messages) {
        // Each device gets its own folder, created if missing. Pictures are named by save id, so a
        // reload overwrites the files of the same messages instead of duplicating them.
        File dir = new File(GlobalDefines.getImageFilePath(), "alarm_" + mDevice.getnDevID());
        dir.mkdirs();
        int saved = 0;
        boolean failed = false;
        for (ObjectAlarmMessage message : messages) {
            HttpUrl url = TextUtils.isEmpty(message.getStrAlarmImage()) ? null : HttpUrl.parse(message.getStrAlarmImage());
            // Messages with no picture link, or a link that does not parse as a URL, are skipped
            // without counting as failures.
            if (url == null) {
                continue;
            }
            if (GlobalConfiguration.sIsAssignGetAlarmPicHost) {
                // Only the scheme, host and port are replaced, and the link's path and query stay,
                // so the same picture is requested from the assigned host over plain http.
                url = url.newBuilder().scheme("http").host(GlobalConfiguration.sAssignGetAlarmPicIp)
                        .port(GlobalConfiguration.sAssignGetAlarmPicPort).build();
            }
            try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-2xx answer or a missing body marks the run failed but moves on to the next
                // message.
                if (!response.isSuccessful() || response.body() == null) {
                    failed = true;
                    continue;
                }
                try (OutputStream out = new FileOutputStream(new File(dir, message.getnSaveID() + ".png"))) {
                    out.write(response.body().bytes());
                }
                saved++;
                final int count = saved;
                runOnUiThread(() -> {
                    if (mDialog != null) {
                        mDialog.setAlarmImgSize(count);
                    }
                });
            } catch (Exception e) {
                LogUtil.e(TAG, "alarm picture " + url + ": " + e);
                // Any exception while fetching or writing one picture is logged and counted as a
                // failure, and the loop continues.
                failed = true;
            }
        }
        // Reload is offered only if at least one picture failed; the result text always reports
        // the saved count and the folder.
        final boolean showReload = failed;
        final String result = getString(R.string.developer_get_alarm_saved, saved, dir.getAbsolutePath());
        runOnUiThread(() -> {
            mTvResult.setText(result);
            if (mDialog != null && showReload) {
                mDialog.showReload();
            }
        });
    }
}
