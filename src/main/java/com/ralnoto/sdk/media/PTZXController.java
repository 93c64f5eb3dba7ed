package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Presets (PTZX points) of a camera's pan-tilt head: set or go to one, delete some. */
public class PTZXController {
    /** Commands: save the current position as a preset, go to a position. */
    public static final int CMD_SET = 102;
    public static final int CMD_CALL = 104;

    /** Sends a preset command for the point (x, y); 256 on success, else the device's code. */
    public static int setPTZXPoint(LoginHandle loginHandle, int x, int y, int cmd, int channel) {
        JSONObject point = new JSONObject();
        try {
            point.put("cmd", cmd);
            point.put("x", x);
            point.put("y", y);
            point.put("chn", channel);
        } catch (JSONException e) {
            return 1002;
        }
        return DeviceConfigSetting.setPart(loginHandle, "ptzx", point);
    }

    /** Deletes the presets with these ids; 256 on success, else the device's code. */
    public static int delPTZXPoint(DeviceInfo deviceInfo, LoginHandle loginHandle, int type, List<Integer> ids) {
        JSONObject del = new JSONObject();
        try {
            del.put("type", type);
            del.put("ids", new JSONArray(ids));
        } catch (JSONException e) {
            return 1002;
        }
        return DeviceConfigSetting.setPart(loginHandle, "ptzxDelete", del);
    }
}
