/*
 * Opened with a device and its list position, it asks the alarm-message server, behind a loading
 * dialog, for up to 100 messages from the last seven days. It then lists each one as time and
 * type. Success and failure both end in showMessages on the main thread; failure passes no list,
 * so the empty text shows. Each listed message not yet in the local database under its save id and
 * device id is added there.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityAppBaseListBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.AlarmMsgMoreRequest;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.push.IAlarmMessageCallback;
import com.ralnoto.sdk.push.PushMessageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A device's alarm messages of the last seven days from the alarm-message server, newest first.
 * The messages shown are stored as seen, so the doorbell check does not ring for them again.
 */
public class DeviceAlarmMessageActivity extends BaseActivity<ActivityAppBaseListBinding> {
    private static final String TAG = "DeviceAlarmMessageActivity";
    public static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    public static final String KEY_DEVICE_POSITION = "KEY_DEVICE_POSITION";
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000.
     */
    private static final long DAYS_SHOWN = 7L * 24 * 60 * 60 * 1000;
    /**
     * Messages of type 9 get the doorbell label, and any other type is shown with its number.
     */
    private static final int ALARM_TYPE_DOORBELL = 9;

    private DeviceInfo mDeviceInfo;
    private int mDevicePosition;
    private ArrayAdapter<String> mAdapter;

    public static void actionStart(Activity activity, int position, DeviceInfo deviceInfo) {
        Intent intent = new Intent(activity, DeviceAlarmMessageActivity.class);
        intent.putExtra(KEY_DEVICE_POSITION, position);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        mDevicePosition = intent.getIntExtra(KEY_DEVICE_POSITION, 0);
        // Without a device the title gets an empty name, and a device with no name is titled by
        // its id.
        String name = mDeviceInfo == null ? "" : (TextUtils.isEmpty(mDeviceInfo.getStrName())
                ? String.valueOf(mDeviceInfo.getnDevID()) : mDeviceInfo.getStrName());
        binding.tvTopBar.setText(getString(R.string.str_alarm_message_title, name));
        binding.tvEmpty.setText(R.string.str_alarm_message_none);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        binding.lvItems.setAdapter(mAdapter);
        binding.lvItems.setEmptyView(binding.tvEmpty);
        // The views are prepared first; with no device the screen closes before any request is
        // made.
        if (mDeviceInfo == null) {
            finish();
            return;
        }
        loadMessages();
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

    /**
     * Returns the position given at start, or 0 when that extra is missing.
     */
    public int getDevicePosition() {
        return mDevicePosition;
    }

    private void loadMessages() {
        long now = System.currentTimeMillis();
        AlarmMsgMoreRequest request = new AlarmMsgMoreRequest();
        request.setDid(mDeviceInfo.getnDevID());
        // Null credentials are sent as empty strings instead.
        request.setUsr(mDeviceInfo.getStrUsername() == null ? "" : mDeviceInfo.getStrUsername());
        request.setPwd(mDeviceInfo.getStrPassword() == null ? "" : mDeviceInfo.getStrPassword());
        request.setKey("");
        request.setType(0);
        request.setCount(100);
        request.setStime(now - DAYS_SHOWN);
        // The window runs from seven days before now to 5 seconds after it, e.g. now =
        // 1,000,000,000 gives 395,200,000 to 1,000,005,000.
        request.setEtime(now + 5000);
        request.setFilter_tag(new String[]{});
        request.setFilter_summary("");
        // The cancel listener is empty, so cancelling the dialog leaves the request running and
        // its reply still reaches showMessages.
        showLoadingDialog(true, "", (LoadingDialog.LoadingDialogOnCancelListener) () -> {
        });
        boolean iot = mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW;
        PushMessageUtils.getMoreAlarmMessage(request, false, iot, new IAlarmMessageCallback() {
            @Override
            public void onSuccess(int result, List<ObjectAlarmMessage> messages) {
                runOnUiThread(() -> showMessages(messages));
            }

            @Override
            public void onFailure(int code, String reason) {
                LogUtil.e(TAG, "getMoreAlarmMessage: " + code + " " + reason);
                runOnUiThread(() -> showMessages(null));
            }
        });
    }

    private void showMessages(List<ObjectAlarmMessage> messages) {
        // A reply that arrives after the screen has started finishing is dropped, leaving the
        // dialog and list untouched.
        if (isFinishing()) {
            return;
        }
        dismissLoadingDialog();
        List<String> rows = new ArrayList<>();
        if (messages != null) {
            for (ObjectAlarmMessage message : messages) {
                String type = message.getnAlarmType() == ALARM_TYPE_DOORBELL ? getString(R.string.str_alarm_type_doorbell)
                        : getString(R.string.str_alarm_type_other, message.getnAlarmType());
                rows.add(getString(R.string.str_alarm_message_item, message.getStrAlarmTime(), type));
                // This check comes first so that reopening the page does not store the same
                // message twice.
                if (!DatabaseManager.isAlarmMessageExistQueryBySaveId(message.getnSaveID(), message.getnDevID())) {
                    DatabaseManager.AddAlarmMessage(message);
                }
            }
        }
        // The adapter is cleared before refilling, so each reply replaces the previous rows
        // instead of adding to them.
        mAdapter.clear();
        mAdapter.addAll(rows);
        mAdapter.notifyDataSetChanged();
    }
}
