package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Sets what detected objects set off (sound, light, push, periods) and the areas they are watched in. */
public class AlarmActionLinkageConfigObjectSetting {

    /** The outcome for each object sent. */
    public static class ObjectReslut {
        private final List<Objs> obj = new ArrayList<>();

        public List<Objs> getObj() {
            return obj;
        }

        /** One object's outcome: its id and the device's code (1000 success). */
        public static class Objs {
            private final int id;
            private final int code;

            Objs(int id, int code) {
                this.id = id;
                this.code = code;
            }

            public int getId() {
                return id;
            }

            public int getCode() {
                return code;
            }
        }
    }

    private static ObjectReslut send(String part, List<AlarmActionLinkageConfigObjectInfo> infos, LoginHandle loginHandle,
                                     List<Integer> ids, boolean... modify) {
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("objs", new JSONArray(new com.google.gson.Gson().toJson(infos)));
            params.put("ids", new JSONArray(ids != null ? ids : new ArrayList<Integer>()));
            JSONArray flags = new JSONArray();
            for (boolean flag : modify) {
                flags.put(flag ? 1 : 0);
            }
            params.put("modify", flags);
        } catch (JSONException e) {
            return null;
        }
        int result = DeviceConfigSetting.setPart(loginHandle, part, params);
        ObjectReslut reslut = new ObjectReslut();
        for (AlarmActionLinkageConfigObjectInfo info : infos) {
            reslut.obj.add(new ObjectReslut.Objs(info.getId(), result == 256 ? 1000 : result));
        }
        return reslut;
    }

    /** What each detected object sets off, as the device reports it (null when no reply came). */
    public static List<AlarmActionLinkageConfigObjectInfo> getAlarmActionLinkageConfigObjectInfo(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        AlarmActionLinkageConfigObjectInfo[] infos = DeviceConfigSetting.getPart(loginHandle, "linkage", AlarmActionLinkageConfigObjectInfo[].class);
        return infos == null ? null : new ArrayList<>(java.util.Arrays.asList(infos));
    }

    /** Sets the areas (ids) each object is watched in. */
    public static ObjectReslut setLinkageArea(List<AlarmActionLinkageConfigObjectInfo> infos, DeviceInfo deviceInfo,
                                              LoginHandle loginHandle, List<Integer> areaIds) {
        return send("linkageArea", infos, loginHandle, areaIds);
    }

    /** Sets the objects' actions; each flag says whether that property (time, area, division, sound, switch) is to change. */
    public static ObjectReslut setAlarmActionLinkageConfigObjectInfo(List<AlarmActionLinkageConfigObjectInfo> infos, DeviceInfo deviceInfo,
                                                                     LoginHandle loginHandle, List<Integer> types, boolean time,
                                                                     boolean area, boolean division, boolean sound, boolean sw) {
        return send("linkage", infos, loginHandle, types, time, area, division, sound, sw);
    }
}
