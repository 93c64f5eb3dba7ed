/*
 * Edits the detection matrix held in GlobalDefines.sDeviceConfigure as a grid of checkboxes built
 * at runtime, one per cell, with a save button below. mCells mirrors the matrix row by row. Saving
 * reads the boxes back in that order into a new 0/1 matrix and puts it on a new AlarmV3ConfigInfo
 * built from the current one. That config is sent to the device on a background thread. The global
 * configuration is replaced only when the device call returns 256, so a failed save leaves the
 * stored matrix as it was. With no matrix available, the page closes at once.
 */
package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityFragmentHostBinding;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AlarmV3ConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmV3NewPlatformSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The detection area of a device that divides its picture into a matrix of cells: each cell is
 * watched (1) or not (0). Save sends the matrix to the device and keeps it in the global
 * configuration once the device took it.
 */
public class NewDeviceConfigAlarmAreaSelectorActivity extends BaseActivity<ActivityFragmentHostBinding> {
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";
    private static final String KEY_LOGIN_HANDLE = "KEY_LOGIN_HANDLE";
    private static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    private LoginHandle mLoginHandle;
    private DeviceInfo mDeviceInfo;
    /**
     * mCells.get(r).get(c) is the checkbox for matrix cell [r][c]; it has the same shape as the
     * source matrix.
     */
    private final List<List<CheckBox>> mCells = new ArrayList<>();

    public static void actionStart(Activity activity, int deviceId, LoginHandle loginHandle, DeviceInfo deviceInfo) {
        Intent intent = new Intent(activity, NewDeviceConfigAlarmAreaSelectorActivity.class);
        intent.putExtra(KEY_DEVICE_ID, deviceId);
        intent.putExtra(KEY_LOGIN_HANDLE, loginHandle);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo);
        activity.startActivity(intent);
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mLoginHandle = intent.getParcelableExtra(KEY_LOGIN_HANDLE);
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        binding.tvTopBar.setText(R.string.detection_area);
        // A missing global configure or missing alarm info gives null, which is handled like an
        // empty matrix.
        List<List<Integer>> matrix = GlobalDefines.sDeviceConfigure == null || GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo() == null
                ? null : GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo().getMatrix();
        if (matrix == null || matrix.isEmpty()) {
            finish();
            // Returning after finish stops the grid from being built over an empty or missing
            // matrix.
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        GridLayout grid = new GridLayout(this);
        // Boxes are added row after row, so this column count puts each matrix row on its own grid
        // row; for example, 3 rows of 4 cells give 12 boxes in 4 columns.
        grid.setColumnCount(matrix.get(0).size());
        for (List<Integer> row : matrix) {
            List<CheckBox> cells = new ArrayList<>();
            for (Integer cell : row) {
                CheckBox box = new CheckBox(this);
                // Only a value of exactly 1 is checked. Null and any other value start unchecked
                // and are written back as 0 on save.
                box.setChecked(cell != null && cell == 1);
                grid.addView(box);
                cells.add(box);
            }
            mCells.add(cells);
        }
        page.addView(grid);
        TextView save = new TextView(this);
        // The ID lets onClicked tell this button apart from the back button.
        save.setId(R.id.tv_save_config);
        save.setText(R.string.str_save);
        save.setGravity(Gravity.CENTER);
        save.setTextColor(getResources().getColorStateList(R.color.settings_action_text));
        save.setMinHeight(DimenUtil.dp2pxInt(this, 48));
        // The save button is created in code rather than listed in bindClickId, so the activity is
        // registered as its click listener here.
        save.setOnClickListener(this);
        page.addView(save, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        binding.flContainer.addView(page);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        // Every other click that reaches onClicked is the back button.
        if (view.getId() == R.id.tv_save_config) {
            saveMatrix();
        } else {
            finish();
        }
    }

    private void saveMatrix() {
        // The new matrix goes on a separate AlarmV3ConfigInfo. The global configure only receives
        // it after the device accepts.
        AlarmV3ConfigInfo config = new AlarmV3ConfigInfo(GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo());
        List<List<Integer>> matrix = new ArrayList<>();
        for (List<CheckBox> row : mCells) {
            List<Integer> cells = new ArrayList<>();
            for (CheckBox box : row) {
                // A checked box becomes 1 and an unchecked box 0, in the same row and column order
                // as the matrix that built the grid.
                cells.add(box.isChecked() ? 1 : 0);
            }
            matrix.add(cells);
        }
        config.setMatrix(matrix);
        showLoadingDialog(false, "", null);
        new Thread(() -> {
            // The device call runs on its own thread. Its result is handled on the UI thread,
            // which dismisses the dialog and shows the toast.
            int result = DeviceAlarmV3NewPlatformSetting.setDetectMatrix(config, mDeviceInfo, mLoginHandle);
            runOnUiThread(() -> {
                dismissLoadingDialog();
                if (result == 256) {
                    GlobalDefines.sDeviceConfigure.setAlarmV3ConfigInfo(config);
                    showToast(getString(R.string.save_success), Toast.LENGTH_SHORT);
                } else {
                    showToast(getString(R.string.save_fail), Toast.LENGTH_SHORT);
                }
            });
        }).start();
    }
}
