package com.ralnoto.bjjl.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The batch delete screen. The device list only reads its flag, which says devices were deleted
 * and the list must be reloaded when it shows again.
 */
public class BatchDeleteDeviceActivity extends AppCompatActivity {
    public static boolean isHaveDeleteDevice = false;
}
