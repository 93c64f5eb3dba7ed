/*
 * Each method checks an AlarmV3ConfigInfo, copies the fields it needs into one device part
 * ("alarmV3Coor", "alarmV3Matrix", "alarmV3Sensor" or "alarmV3") and hands that part to
 * DeviceConfigSetting.setPart. The code that comes back is setPart's: 256 on success, otherwise
 * the device's code, or -257 when no reply came. A missing config or part, or JSON that cannot be
 * built, returns 1002 without sending anything.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sets a new-platform device's V3 alarm settings: detection areas, sensor alarms, properties. */
public class DeviceAlarmV3NewPlatformSetting {

    /**
     * The Coor bean is sent whole; setPart turns it into a JSON object through Gson.
     */
    public static int setDetectArea(AlarmV3ConfigInfo config, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        if (config == null || config.getCoor() == null) {
            return 1002;
        }
        return DeviceConfigSetting.setPart(loginHandle, "alarmV3Coor", config.getCoor());
    }

    /** Sets the detection cells of a device that divides its picture into a matrix. */
    public static int setDetectMatrix(AlarmV3ConfigInfo config, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        if (config == null || config.getMatrix() == null) {
            return 1002;
        }
        return DeviceConfigSetting.setPart(loginHandle, "alarmV3Matrix", config.getMatrix());
    }

    /**
     * The getters turn a switch the device never reported (null) into 0, so such a sensor is sent
     * as 0.
     */
    public static int setSensorAlarmEventSwitch(AlarmV3ConfigInfo config, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        if (config == null) {
            return 1002;
        }
        JSONObject sensors = new JSONObject();
        try {
            sensors.put("temperature", config.getAlarmEventTemperatureSwitch());
            sensors.put("humidity", config.getAlarmEventHumidSwitch());
        } catch (JSONException e) {
            return 1002;
        }
        return DeviceConfigSetting.setPart(loginHandle, "alarmV3Sensor", sensors);
    }

    /** Sets the V3 alarm properties; each flag says whether that property is to change. */
    public static int setDetectProperties(AlarmV3ConfigInfo config, DeviceInfo deviceInfo, LoginHandle loginHandle,
                                          boolean f0, boolean f1, boolean f2, boolean sensitivity, int channel,
                                          boolean frame, boolean f6, boolean f7, boolean f8, boolean alarmSwitch,
                                          boolean objectSwitch, boolean f11, boolean f12) {
        if (config == null) {
            return 1002;
        }
        JSONObject params = new JSONObject();
        try {
            // The flags go into "modify" in parameter order, leaving out channel, which is sent as
            // "chn". With only sensitivity set, the array is [0,0,0,1,0,0,0,0,0,0,0,0].
            boolean[] flags = {f0, f1, f2, sensitivity, frame, f6, f7, f8, alarmSwitch, objectSwitch, f11, f12};
            JSONArray modify = new JSONArray();
            for (boolean flag : flags) {
                modify.put(flag ? 1 : 0);
            }
            params.put("chn", channel);
            params.put("modify", modify);
            // Every value is sent whatever the flags are; the flags tell the device which values
            // are to change.
            params.put("sensitivity", config.getCurSensitivityLevel());
            params.put("human", config.getAlarmEventHumanObjectSwitch());
            params.put("anymous", config.getAlarmEventAnymousObjectSwitch());
            params.put("alarm", config.getAlarmEventSwitch());
            // A mark stored as 3 reads back as [true, true] and is sent as 3 again; a missing mark
            // is sent as 0.
            params.put("humanMark", marks(config.getHumanObjectMark()));
            params.put("anymousMark", marks(config.getAnymousObjectMark()));
        } catch (JSONException e) {
            return 1002;
        }
        return DeviceConfigSetting.setPart(loginHandle, "alarmV3", params);
    }

    /** Frame marks as the bits the device takes (1 and 2), 0 when there are none. */
    private static int marks(boolean[] marks) {
        return marks == null ? 0 : (marks[0] ? 1 : 0) | (marks[1] ? 2 : 0);
    }
}
