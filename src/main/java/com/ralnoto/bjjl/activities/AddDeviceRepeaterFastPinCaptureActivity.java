/*
 * Scans a repeater station's fast PIN code with an HMS ScanKit RemoteView placed in the host
 * layout, and hands a matching code to an already open AddDeviceActivity. The intent supplies the
 * expected device id and a bind token. Each decode goes to handleDecode, which pauses scanning,
 * parses the text into a DeviceQR and checks it against that id and the open add-device page. A
 * match pushes the PIN bind fragment onto that page and closes this screen; a mismatch shows a
 * toast and resumes scanning after 2 s. The lifecycle overrides forward every stage to the
 * RemoteView built in doInOnCreateMethod.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.hmsscankit.RemoteView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityFragmentHostBinding;
import com.ralnoto.bjjl.fragments.AddDeviceRepeaterStationBindFastPinFragment;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.objects.DeviceQR;

/**
 * Scans the fast PIN code of a repeater station whose device code holds no PIN. A code of the same
 * station with a PIN continues the bind on the add-device page, which the PIN bind takes over;
 * any other code is refused and scanning goes on.
 */
public class AddDeviceRepeaterFastPinCaptureActivity extends BaseActivity<ActivityFragmentHostBinding> {
    private static final String TAG = "AddDeviceRepeaterFastPinCaptureActivity";
    /**
     * Each key is written in actionStart and read in doInOnCreateMethod, so renaming one changes
     * both sides.
     */
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_DEVICE_QR = "KEY_DEVICE_QR";
    private static final String KEY_BIND_TOKEN = "KEY_BIND_TOKEN";

    private RemoteView remoteView;
    /**
     * Device id a scanned code must carry; 0 when the extra is missing, in which case only a code
     * whose id is 0 passes.
     */
    private int mDeviceId;
    /**
     * Passed unchanged into the fragment's Param, so it may be null.
     */
    private String mBindToken;

    public static void actionStart(Activity activity, int type, int deviceId, DeviceQR deviceQR, String bindToken) {
        Intent intent = new Intent(activity, AddDeviceRepeaterFastPinCaptureActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_DEVICE_QR, deviceQR);
        intent.putExtra(KEY_BIND_TOKEN, bindToken);
        activity.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        if (intent != null) {
            mDeviceId = intent.getIntExtra(KEY_DEVICE_ID, 0);
            mBindToken = intent.getStringExtra(KEY_BIND_TOKEN);
            // The type extra is only logged and is not kept.
            LogUtil.d(TAG, "type=" + intent.getIntExtra(KEY_TYPE, 0) + ", deviceId=" + mDeviceId);
        }
        binding.tvTopBar.setText(R.string.repeater_station_scan_fast_pin);
        // Continuous scanning keeps delivering results after a hit, which is why handleDecode
        // pauses it first.
        remoteView = new RemoteView.Builder().setContext(this).setFormat(8191).setContinuouslyScan(true).build();
        binding.flContainer.addView(remoteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        remoteView.setOnResultCallback(result -> {
            // Only the first decoded code is used; a null or empty result array is ignored.
            if (result != null && result.length > 0) {
                handleDecode(result[0].getOriginalValue());
            }
        });
        // The view is created here, so the lifecycle overrides below only forward when it exists.
        remoteView.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (remoteView != null) {
            remoteView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (remoteView != null) {
            remoteView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (remoteView != null) {
            remoteView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (remoteView != null) {
            remoteView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (remoteView != null) {
            remoteView.onDestroy();
        }
    }

    /**
     * A code of this station with a fast PIN opens the PIN bind on the add-device page; otherwise
     * the code is refused and scanning resumes after 2 s.
     */
    public void handleDecode(String content) {
        // Pausing stops further decodes from re-entering while this code is checked and the host
        // page is changed.
        remoteView.pauseContinuouslyScan();
        DeviceQR deviceQR = content == null ? null : new DeviceQR(content);
        // Finds the open add-device page by class name; null or any other type means there is
        // nowhere to continue the bind.
        AppCompatActivity host = ActivityManager.getActivityManager().findActivity(AddDeviceActivity.class.getName());
        // For example, a code with the right id but an empty fast PIN is refused, and so is any
        // code while no add-device page is open.
        if (deviceQR == null || deviceQR.getDeviceId() != mDeviceId || TextUtils.isEmpty(deviceQR.getStrFastPin())
                || !(host instanceof AddDeviceActivity)) {
            showToast(getString(R.string.qr_code_is_incorrect), 0);
            // Scanning stays paused for 2000 ms so the toast can be read before the next decode.
            mBaseActivityHandler.postDelayed(() -> remoteView.resumeContinuouslyScan(), 2000);
            return;
        }
        AddDeviceRepeaterStationBindFastPinFragment.Param param = new AddDeviceRepeaterStationBindFastPinFragment.Param();
        param.deviceQR = deviceQR;
        param.bindToken = mBindToken;
        ((AddDeviceActivity) host).addFragmentToBackStack(AddDeviceRepeaterStationBindFastPinFragment.newInstance(param));
        finish();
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
}
