/*
 * Reuses the plain player's intent extras, text and setup, adding camType to the intent and to the
 * text. Its startPlay and stopPlay replace the plain ones, so the parent's doInOnCreateMethod
 * starts this panoramic playback and its onDestroy stops it.
 */
package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityUcloudRecPlayerBinding;
import com.ralnoto.bjjl.json.UCloudRecFileJsonParse;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.RecordFileInfo;

import java.util.Calendar;

/**
 * A cloud recording of a panoramic camera (its lens type in camType): as the plain player, but
 * played as a panoramic cloud playback with the camera's lens and circle.
 */
public class UCloudRecPanoPlayerActivity extends UCloudRecNormalPlayerActivity {
    private static final String KEY_CAM_TYPE = "KEY_CAM_TYPE";

    public static void actionStart(Context context, int deviceID, int position, String key, String host, String date,
                                   int camType, boolean isCloudMin) {
        Intent intent = UCloudRecNormalPlayerActivity.intent(context, UCloudRecPanoPlayerActivity.class, deviceID, position,
                key, host, date, isCloudMin);
        // Read back by startPlay; the catalog passes the recording's own cam_type here.
        intent.putExtra(KEY_CAM_TYPE, camType);
        context.startActivity(intent);
    }

    /** The plain player's binding, which BaseActivity finds only on its direct subclasses. */
    @Override
    public void setViewBinging() {
        binding = ActivityUcloudRecPlayerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        // The parent sets the text and starts playback first, so the camera line is added below
        // the description even when no recording was found.
        super.doInOnCreateMethod(savedInstanceState, intent);
        binding.tvContent.append("\n" + getString(R.string.str_cam_type, intent.getIntExtra(KEY_CAM_TYPE, 0)));
    }

    @Override
    protected boolean startPlay(UCloudRecFileJsonParse.DataBean rec, Intent intent, String ip, int port) {
        LoginHandle lens = new LoginHandle();
        // The extra wins; the recording's cam_type is used only when the extra is missing.
        lens.setCamType(intent.getIntExtra(KEY_CAM_TYPE, rec.getCam_type()));
        lens.setPanoX(rec.getPano_center_x());
        lens.setPanoY(rec.getPano_center_y());
        lens.setPanoRad(rec.getPano_radius());
        // Turns rec_time seconds into a Calendar in the phone's default time zone to get the start
        // hour, minute and second.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(rec.getRec_time() * 1000L);
        RecordFileInfo file = new RecordFileInfo();
        file.setnFileID(rec.getId());
        file.setStrFileName(rec.getFile_name());
        file.setuStartHour(start.get(Calendar.HOUR_OF_DAY));
        file.setuStartMin(start.get(Calendar.MINUTE));
        file.setuStartSec(start.get(Calendar.SECOND));
        // The key extra is passed on as given; the catalog sends an empty one.
        return mPlayer.StartCloudPlayBack(0, GlobalDefines.sLoginUserId, rec.getDevice_id(), GlobalDefines.sAccessToken,
                intent.getStringExtra(KEY_KEY), ip, port, file, true, lens, 0, false);
    }

    @Override
    protected void stopPlay() {
        mPlayer.StopCloudPlayBack();
    }
}
