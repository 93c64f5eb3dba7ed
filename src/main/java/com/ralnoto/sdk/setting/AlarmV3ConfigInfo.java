package com.ralnoto.sdk.setting;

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
    private int humanObjectMark;
    private int anymousObjectMark;
    private int curSensitivityLevel;
    private int maxSensitivityLevel;
    private boolean supportHumanObject;
    private boolean supportAnymousObject;
    private boolean supportTemperature;
    private boolean supportHumidity;
    private List<List<Integer>> matrix;
    private Coor coor;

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

    public int getHumanObjectMark() {
        return humanObjectMark;
    }

    public void setHumanObjectMark(int humanObjectMark) {
        this.humanObjectMark = humanObjectMark;
    }

    public int getAnymousObjectMark() {
        return anymousObjectMark;
    }

    public void setAnymousObjectMark(int anymousObjectMark) {
        this.anymousObjectMark = anymousObjectMark;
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

    public List<List<Integer>> getMatrix() {
        return matrix;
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

        /** One detection rectangle of a lens (vs). */
        public static class CoordinatesArea {
            private int id;
            private int vs;
            private int x;
            private int y;
            private int w;
            private int h;

            public int getId() {
                return id;
            }

            public int getVs() {
                return vs;
            }

            public int getX() {
                return x;
            }

            public int getY() {
                return y;
            }

            public int getW() {
                return w;
            }

            public int getH() {
                return h;
            }
        }
    }
}
