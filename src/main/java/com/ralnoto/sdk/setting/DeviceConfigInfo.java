package com.ralnoto.sdk.setting;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A device's configuration and running status as it reports them: the result (256 on success,
 * else the device's code), the setting version, and each part (pan-tilt and picture, light and
 * speech, recording, alarms, white light, log upload).
 */
public class DeviceConfigInfo implements java.io.Serializable {
    private int nResult;
    private int nVersion;
    private XParam xparam;
    private PlatformInfo platform;
    private RecordInfo record;
    private AlarmConfigInfo alarm;
    private AlarmV3ConfigInfo alarmV3;
    private WhiteLightConfigInfo whiteLight;
    private JsonObject devLog;
    private AIHumanDetectConfigInfo aiHumanDetect;

    public int getnResult() {
        return nResult;
    }

    public void setnResult(int nResult) {
        this.nResult = nResult;
    }

    public int getnVersion() {
        return nVersion;
    }

    public XParam getDeviceXParam() {
        return xparam;
    }

    public PlatformInfo getPlatformInfo() {
        return platform;
    }

    public RecordInfo getmRecordInfo() {
        return record;
    }

    public void setmRecordInfo(RecordInfo record) {
        this.record = record;
    }

    public AlarmConfigInfo getAlarmInfo() {
        return alarm;
    }

    public AlarmV3ConfigInfo getAlarmV3ConfigInfo() {
        return alarmV3;
    }

    public void setAlarmV3ConfigInfo(AlarmV3ConfigInfo alarmV3) {
        this.alarmV3 = alarmV3;
    }

    public WhiteLightConfigInfo getWhiteLightInfo() {
        return whiteLight;
    }

    /** The log upload settings as the device reports them (JSON, read into the app's own form). */
    public JsonObject getDevLogConfig() {
        return devLog;
    }

    public void setAIHumanDetectConfigInfo(AIHumanDetectConfigInfo aiHumanDetect) {
        this.aiHumanDetect = aiHumanDetect;
    }

    /** Picture, light and speech settings, and the device's QR data. */
    public static class XParam {
        private int nLightValue;
        private int nLightSensitivity;
        private int nSpeechPlayerType;
        private String modelId;
        private int hasQRInfo;
        private int configList;
        private int selected;

        public int getnLightValue() {
            return nLightValue;
        }

        public int getnLightSensitivity() {
            return nLightSensitivity;
        }

        public void setnLightSensitivity(int nLightSensitivity) {
            this.nLightSensitivity = nLightSensitivity;
        }

        public int getnSpeechPlayerType() {
            return nSpeechPlayerType;
        }

        /** The device's model name. */
        public String getModelId() {
            return modelId;
        }

        public int getHasQRInfo() {
            return hasQRInfo;
        }

        public int getConfigList() {
            return configList;
        }

        public int getSelected() {
            return selected;
        }

        @Override
        public String toString() {
            return "XParam{light=" + nLightValue + ", lightSensitivity=" + nLightSensitivity + ", speech=" + nSpeechPlayerType
                    + ", modelId=" + modelId + ", hasQRInfo=" + hasQRInfo + ", configList=" + configList + ", selected=" + selected + '}';
        }
    }

    /** The picture processing (star light) state, motion tracking and the lenses' presets. */
    public static class PlatformInfo {
        private int ispStatus;
        private int motionTracking;
        private List<PtzPresetInfo> presets;

        public int getIspStatus() {
            return ispStatus;
        }

        public int getMotionTracking() {
            return motionTracking;
        }

        public List<PtzPresetInfo> getPtzPresetInfoList() {
            return presets;
        }
    }

    /** The recording state of the storage card (0 none). */
    public static class RecordInfo {
        private int nRecordStat;

        public int getnRecordStat() {
            return nRecordStat;
        }
    }

    /** The AI person detection setting. */
    public static class AIHumanDetectConfigInfo {
        private int enable;

        public int getEnable() {
            return enable;
        }
    }

    @Override
    public String toString() {
        return "DeviceConfigInfo{nResult=" + nResult + ", nVersion=" + nVersion + ", xparam=" + xparam + '}';
    }
}
