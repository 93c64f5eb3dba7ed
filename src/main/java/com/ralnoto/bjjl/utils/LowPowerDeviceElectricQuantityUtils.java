package com.ralnoto.bjjl.utils;

import org.json.JSONObject;

/**
 * Picks the battery icon of a low-power device. The type is 0 (no icon), 1 (on external power),
 * 2 to 6 (charging, level 1 to 5) or 7 to 11 (on battery, level 1 to 5).
 */
public class LowPowerDeviceElectricQuantityUtils {
    private static final int POWER_STATE_DISCHARGING = 0;
    private static final int POWER_STATE_CHARGING = 1;
    private static final int POWER_STATE_LONG_POWER = 2;

    private LowPowerDeviceElectricQuantityUtils() {
    }

    /**
     * @param batteryCapacity  battery level in percent, 1 to 100
     * @param lowPowerDeviceEq the device's power table (JSON) or null; its "discharge_mode.ps" is
     *                         the level below which the battery counts as low (default 20)
     * @param powerState       0 on battery, 1 charging, 2 on external power
     */
    public static int getElectricQuantityType(int batteryCapacity, String lowPowerDeviceEq, int powerState) {
        if (powerState == POWER_STATE_LONG_POWER) {
            return 1;
        }
        if (batteryCapacity <= 0 || batteryCapacity > 100) {
            return 0;
        }
        int low = 20;
        if (lowPowerDeviceEq != null) {
            try {
                JSONObject discharge = new JSONObject(lowPowerDeviceEq).optJSONObject("discharge_mode");
                if (discharge != null && discharge.optInt("ps") > 0) {
                    low = discharge.optInt("ps");
                }
            } catch (Exception e) {
                LogUtil.e("LowPowerDeviceElectricQuantityUtils", "getElectricQuantityType: " + e);
            }
        }
        int level;
        if (batteryCapacity < low) {
            level = 1;
        } else {
            // The range from the low level to 100 is split into four equal steps.
            int step = Math.max(1, (100 - low) / 4);
            level = Math.min(5, 2 + (batteryCapacity - low) / step);
        }
        if (powerState == POWER_STATE_CHARGING) {
            return 1 + level;
        }
        if (powerState == POWER_STATE_DISCHARGING) {
            return 6 + level;
        }
        return 0;
    }
}
