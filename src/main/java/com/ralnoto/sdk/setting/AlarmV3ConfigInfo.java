package com.ralnoto.sdk.setting;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A new-platform device's alarm settings (V3): the event switches (person, any object,
 * temperature, humidity), the marks and sensitivity, and the detection areas (coor).
 */
public class AlarmV3ConfigInfo {
    private int alarmEventSwitch;
    private int alarmEventHumanObjectSwitch;
    private int alarmEventAnymousObjectSwitch;
    private Integer alarmEventTemperatureSwitch;
    private Integer alarmEventHumidSwitch;
    /** The object frame marks as bits (1 and 2), null when the device draws no frames. */
    private Integer humanObjectMark;
    private Integer anymousObjectMark;
    private int curSensitivityLevel;
    private int maxSensitivityLevel;
    private boolean supportHumanObject;
    private boolean supportAnymousObject;
    private boolean supportTemperature;
    private boolean supportHumidity;
    private List<List<Integer>> matrix;
    private Coor coor;

    public AlarmV3ConfigInfo() {
    }

    /** A copy to edit: the matrix and the areas are copied too, so the source stays as it was. */
    public AlarmV3ConfigInfo(AlarmV3ConfigInfo src) {
        alarmEventSwitch = src.alarmEventSwitch;
        alarmEventHumanObjectSwitch = src.alarmEventHumanObjectSwitch;
        alarmEventAnymousObjectSwitch = src.alarmEventAnymousObjectSwitch;
        alarmEventTemperatureSwitch = src.alarmEventTemperatureSwitch;
        alarmEventHumidSwitch = src.alarmEventHumidSwitch;
        humanObjectMark = src.humanObjectMark;
        anymousObjectMark = src.anymousObjectMark;
        curSensitivityLevel = src.curSensitivityLevel;
        maxSensitivityLevel = src.maxSensitivityLevel;
        supportHumanObject = src.supportHumanObject;
        supportAnymousObject = src.supportAnymousObject;
        supportTemperature = src.supportTemperature;
        supportHumidity = src.supportHumidity;
        Gson gson = new Gson();
        matrix = src.matrix == null ? null : gson.fromJson(gson.toJson(src.matrix), new TypeToken<List<List<Integer>>>() {
        }.getType());
        coor = src.coor == null ? null : gson.fromJson(gson.toJson(src.coor), Coor.class);
    }

    public int getAlarmEventSwitch() {
        return alarmEventSwitch;
    }

    public void setAlarmEventSwitch(int alarmEventSwitch) {
        this.alarmEventSwitch = alarmEventSwitch;
    }

    public int getAlarmEventHumanObjectSwitch() {
        return alarmEventHumanObjectSwitch;
    }

    public void setAlarmEventHumanObjectSwitch(int value) {
        this.alarmEventHumanObjectSwitch = value;
    }

    public int getAlarmEventAnymousObjectSwitch() {
        return alarmEventAnymousObjectSwitch;
    }

    public void setAlarmEventAnymousObjectSwitch(int value) {
        this.alarmEventAnymousObjectSwitch = value;
    }

    /** The temperature alarm switch, 0 when the device did not report it. */
    public int getAlarmEventTemperatureSwitch() {
        return alarmEventTemperatureSwitch != null ? alarmEventTemperatureSwitch : 0;
    }

    public void setAlarmEventTemperatureSwitch(Integer value) {
        this.alarmEventTemperatureSwitch = value;
    }

    /** The humidity alarm switch, 0 when the device did not report it. */
    public int getAlarmEventHumidSwitch() {
        return alarmEventHumidSwitch != null ? alarmEventHumidSwitch : 0;
    }

    public void setAlarmEventHumidSwitch(Integer value) {
        this.alarmEventHumidSwitch = value;
    }

    /** The two frame marks of people (bits 1 and 2), null when the device has none. */
    public boolean[] getHumanObjectMark() {
        return marks(humanObjectMark);
    }

    public void setHumanObjectMark(int humanObjectMark) {
        this.humanObjectMark = humanObjectMark;
    }

    /** The two frame marks of moving objects (bits 1 and 2), null when the device has none. */
    public boolean[] getAnymousObjectMark() {
        return marks(anymousObjectMark);
    }

    public void setAnymousObjectMark(int anymousObjectMark) {
        this.anymousObjectMark = anymousObjectMark;
    }

    private static boolean[] marks(Integer bits) {
        return bits == null ? null : new boolean[]{(bits & 1) != 0, (bits & 2) != 0};
    }

    public int getCurSensitivityLevel() {
        return curSensitivityLevel;
    }

    public void setCurSensitivityLevel(int curSensitivityLevel) {
        this.curSensitivityLevel = curSensitivityLevel;
    }

    public int getMaxSensitivityLevel() {
        return maxSensitivityLevel;
    }

    public boolean isSupportHumanObject() {
        return supportHumanObject;
    }

    public boolean isSupportAnymousObject() {
        return supportAnymousObject;
    }

    public void setSupportTemperature(boolean supportTemperature) {
        this.supportTemperature = supportTemperature;
    }

    public void setSupportHumidity(boolean supportHumidity) {
        this.supportHumidity = supportHumidity;
    }

    /** The detection cells of a device that divides its picture into a matrix (1 watched), or null. */
    public List<List<Integer>> getMatrix() {
        return matrix;
    }

    public void setMatrix(List<List<Integer>> matrix) {
        this.matrix = matrix;
    }

    public Coor getCoor() {
        return coor;
    }

    public void setCoor(Coor coor) {
        this.coor = coor;
    }

    /** The detection areas: the most a device takes (cmax), the scale of coordinates, the areas. */
    public static class Coor {
        private int cmax;
        private int scale;
        private List<CoordinatesArea> areas;

        public int getCmax() {
            return cmax;
        }

        public int getScale() {
            return scale;
        }

        public List<CoordinatesArea> getAreas() {
            return areas;
        }

        public void setAreas(List<CoordinatesArea> areas) {
            this.areas = areas;
        }

        /** One detection rectangle of a lens (vs): rect is [[left, top], [right, bottom]] in scale units. */
        public static class CoordinatesArea {
            private int id;
            private int vs;
            private List<List<Integer>> rect;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getVs() {
                return vs;
            }

            public void setVs(int vs) {
                this.vs = vs;
            }

            public List<List<Integer>> getRect() {
                return rect;
            }

            public void setRect(List<List<Integer>> rect) {
                this.rect = rect;
            }

            @Override
            public String toString() {
                return "CoordinatesArea{id=" + id + ", vs=" + vs + ", rect=" + rect + '}';
            }
        }
    }
}
