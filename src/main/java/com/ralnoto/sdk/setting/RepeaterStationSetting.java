/*
 * Reads and writes repeater station settings through DeviceConfigSetting. Reads map a part of the
 * config onto a result type and stamp it 256, or -257 when nothing came back; writes return the
 * device's code; blocking sends one request for many cameras and collects each camera's outcome.
 */
package com.ralnoto.sdk.setting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Reads a repeater station's access point, cameras and WAN schedule, and changes them. */
public class RepeaterStationSetting {

    public static RepeaterStationDeviceListInfo getDeviceList(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        RepeaterStationDeviceListInfo info = DeviceConfigSetting.getPart(loginHandle, "repeaterDevices", RepeaterStationDeviceListInfo.class);
        // A null from getPart becomes a fresh object holding -257, so callers always get a
        // non-null result and check getResult.
        if (info == null) {
            info = new RepeaterStationDeviceListInfo();
            info.setResult(-257);
        } else {
            info.setResult(256);
        }
        return info;
    }

    public static RepeaterStationInfo getAccessPointInfoAndDeviceListAndWanCutOff(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        RepeaterStationInfo info = DeviceConfigSetting.getPart(loginHandle, "repeater", RepeaterStationInfo.class);
        if (info == null) {
            info = new RepeaterStationInfo();
            info.setResult(-257);
        } else {
            info.setResult(256);
            // Nested parts get the same 256 as the parent, so a caller holding only the schedule
            // or the device list sees the read's success; parts that are absent stay null.
            if (info.getWanCutOffScheduleInfo() != null) {
                info.getWanCutOffScheduleInfo().setResult(256);
            }
            if (info.getDeviceListInfo() != null) {
                info.getDeviceListInfo().setResult(256);
            }
        }
        return info;
    }

    /** 256 on success, else the device's code. */
    public static int setWanCutOffScheduleInfo(DeviceInfo deviceInfo, LoginHandle loginHandle, RepeaterStationWanCutOffScheduleInfo info) {
        // A null schedule returns 1002 without calling the device.
        return info == null ? 1002 : DeviceConfigSetting.setPart(loginHandle, "wanCutOff", info);
    }

    /** 256 overall when the station answered, with each camera's outcome (256 when it was changed). */
    public static RepeaterStationBlockResult blockDevice(DeviceInfo deviceInfo, LoginHandle loginHandle, List<RepeaterStationBlockParam> params) {
        RepeaterStationBlockResult result = new RepeaterStationBlockResult();
        JSONObject request = new JSONObject();
        try {
            // Gson writes each param's fields by name, so the array holds objects with did, mac
            // and block; if the JSON cannot be built, 1002 is returned before anything is sent.
            request.put("block", new JSONArray(new Gson().toJson(params)));
        } catch (JSONException e) {
            result.setResult(1002);
            return result;
        }
        DeviceConfigSetting.Reply reply = DeviceConfigSetting.request(loginHandle, null, Protocol.MID_SET_CONFIG, request);
        result.setResult(reply.result());
        if (reply.data != null && reply.data.has("items")) {
            for (JsonElement element : reply.data.getAsJsonArray("items")) {
                JsonObject item = element.getAsJsonObject();
                int code = item.get("code").getAsInt();
                // Code 1000 in an entry becomes 256 and other codes pass through; for example
                // entries {did 5, code 1000} and {did 7, code 1003} give items (5, 256) and (7,
                // 1003).
                result.addItem(new RepeaterStationBlockResult.Item(item.get("did").getAsInt(), code == 1000 ? 256 : code));
            }
        }
        return result;
    }
}
