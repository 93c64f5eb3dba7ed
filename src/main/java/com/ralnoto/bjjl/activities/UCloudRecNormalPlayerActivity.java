package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityCommonPageBinding;
import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;

/**
 * A cloud recording of a plain (not panoramic) camera: the recording at the position in the
 * account's recording list, read from the host with the key; on a miniature plan only the
 * miniature is kept.
 */
public class UCloudRecNormalPlayerActivity extends BaseActivity<ActivityCommonPageBinding> {
    static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    static final String KEY_POSITION = "KEY_POSITION";
    static final String KEY_KEY = "KEY_KEY";
    static final String KEY_HOST = "KEY_HOST";
    static final String KEY_DATE = "KEY_DATE";
    static final String KEY_IS_CLOUD_MIN = "KEY_IS_CLOUD_MIN";

    public static void actionStart(Context context, int deviceID, int position, String key, String host, String date, boolean isCloudMin) {
        context.startActivity(intent(context, UCloudRecNormalPlayerActivity.class, deviceID, position, key, host, date, isCloudMin));
    }

    static Intent intent(Context context, Class<?> player, int deviceID, int position, String key, String host, String date, boolean isCloudMin) {
        Intent intent = new Intent(context, player);
        intent.putExtra(KEY_DEVICE_ID, deviceID);
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_KEY, key);
        intent.putExtra(KEY_HOST, host);
        intent.putExtra(KEY_DATE, date);
        intent.putExtra(KEY_IS_CLOUD_MIN, isCloudMin);
        return intent;
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        binding.tvTopBar.setText(intent.getStringExtra(KEY_DATE));
        binding.tvContent.setText(describe(this, intent));
    }

    /**
     * The recording the intent points at: device, date and time, length and picture; or that it
     * is no longer listed.
     */
    static String describe(Context context, Intent intent) {
        int position = intent.getIntExtra(KEY_POSITION, -1);
        if (GlobalDefines.sUCloudAllRecFileList == null || position < 0 || position >= GlobalDefines.sUCloudAllRecFileList.size()) {
            return context.getString(R.string.str_no_cloud_recordings);
        }
        UCloudRecFileInfo rec = GlobalDefines.sUCloudAllRecFileList.get(position);
        return context.getString(R.string.str_cloud_recording_info, intent.getIntExtra(KEY_DEVICE_ID, 0), rec.getDataBean().getDate(),
                rec.getDataBean().getTime(), rec.getDataBean().getRec_time_length())
                + (intent.getBooleanExtra(KEY_IS_CLOUD_MIN, false) ? "\n" + context.getString(R.string.str_time_album) : "");
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        finish();
    }
}
