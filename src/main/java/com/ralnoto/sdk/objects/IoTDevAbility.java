package com.ralnoto.sdk.objects;

import java.io.Serializable;
import java.util.List;

/**
 * What a new-platform device can do, as it reports in its ability set: its lenses and how their
 * pictures are spliced (vsPos), the pan-tilt type of each lens, its presets and the features it
 * supports. result is 256 once the set was read from the device.
 */
public class IoTDevAbility implements Serializable {
    private int result;
    private int camCount;
    private int camType;
    private int vsPos;
    private List<Integer> ptz;
    private List<Integer> track;
    private List<Integer> zoom;
    private List<Integer> detect;
    private int presetCount;
    private int modelType;
    private int decodeType;
    private int screenWidth;
    private int screenHeight;
    private boolean audio;
    private boolean speak;
    private boolean twoWayCall;
    private boolean reverse;
    private boolean touchAlarm;
    private boolean customAlarmVoice;
    private boolean activeAlarm;
    private boolean cruiseAuto;
    private boolean cruiseTimer;
    private boolean lightTimer;
    private boolean ptzCalibrate;
    private boolean temperature;
    private boolean humidity;
    private boolean aovRecord;
    private boolean aovLightOff;
    private boolean humanObject;
    private boolean anymousObject;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCamCount() {
        return camCount;
    }

    public int getCamType() {
        return camType;
    }

    public int getVsPos() {
        return vsPos;
    }

    /** The pan-tilt type of the first lens (0 none). */
    public int getPtzType() {
        return getPtzType(0);
    }

    /** The pan-tilt type of a lens (0 none, 1 to 3 the kinds of head). */
    public int getPtzType(int channel) {
        return ptz != null && channel >= 0 && channel < ptz.size() ? ptz.get(channel) : 0;
    }

    /** How many lenses have a pan-tilt head. */
    public int getPtzCount() {
        int count = 0;
        if (ptz != null) {
            for (Integer type : ptz) {
                if (type != null && type > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    public List<Integer> getDetect() {
        return detect;
    }

    public int getPresetCount() {
        return presetCount;
    }

    /** The presets a lens can go to: the device's presets when the lens has a pan-tilt head, else none. */
    public int getPresetCount(int channel) {
        return getPtzType(channel) > 0 ? presetCount : 0;
    }

    public int getDeviceModelType() {
        return modelType;
    }

    public int getDeviceDecodeType() {
        return decodeType;
    }

    public int getDeviceScreenWidth() {
        return screenWidth;
    }

    public int getDeviceScreenHeight() {
        return screenHeight;
    }

    public boolean isSupportAudio() {
        return audio;
    }

    public boolean isSupportSpeak() {
        return speak;
    }

    public boolean isSupportTwoWayCall() {
        return twoWayCall;
    }

    public boolean isSupportReverse() {
        return reverse;
    }

    public boolean isSupportTouchAlarm() {
        return touchAlarm;
    }

    public boolean isSupportCustomAlarmVoice() {
        return customAlarmVoice;
    }

    public boolean isSupportActiveAlarm() {
        return activeAlarm;
    }

    public boolean isSupportPTZXAutoCruise() {
        return cruiseAuto;
    }

    public boolean isSupportPTZXTimerCruise() {
        return cruiseTimer;
    }

    public boolean isSupportLightTimer() {
        return lightTimer;
    }

    public boolean isSupportPtzCalibrate() {
        return ptzCalibrate;
    }

    /** Whether a lens can be calibrated: the device supports it and the lens has a pan-tilt head. */
    public boolean isSupportPtzCalibrate(int channel) {
        return ptzCalibrate && getPtzType(channel) > 0;
    }

    public boolean isSupportTemperature() {
        return temperature;
    }

    public boolean isSupportHumidity() {
        return humidity;
    }

    /** True when any lens can follow a moving target. */
    public boolean isSupportMotionTrack() {
        return track != null && track.contains(1);
    }

    /** True when the lens can follow a moving target. */
    public boolean isSupportMotionTrack(int channel) {
        return track != null && channel >= 0 && channel < track.size() && track.get(channel) == 1;
    }

    /** True when the lens has a controllable zoom. */
    public boolean isSupportZoomCtrl(int channel) {
        return zoom != null && channel >= 0 && channel < zoom.size() && zoom.get(channel) == 1;
    }

    /** True when the device tells people apart from other moving objects. */
    public boolean isSupportHumanObject() {
        return humanObject;
    }

    /** True when the device detects any moving object. */
    public boolean isSupportAnymousObject() {
        return anymousObject;
    }

    /** True for a low-power device that keeps recording in always-on-video mode. */
    public boolean isLongPowerAOVRecDevice() {
        return aovRecord;
    }

    /** True when the white light turns itself off in always-on-video mode. */
    public boolean isWhiteLightAutoCloseWhenAov() {
        return aovLightOff;
    }

    public boolean isTripleChannelDevice() {
        return camCount == 3;
    }

    public boolean isFourChannelDevice() {
        return camCount == 4;
    }

    /** Several lenses whose pictures are shown apart, not spliced into one. */
    public boolean isNoSplicingMultiChannelDevice() {
        return camCount > 1 && vsPos == 0;
    }

    @Override
    public String toString() {
        return "IoTDevAbility{result=" + result + ", camCount=" + camCount + ", camType=" + camType + ", vsPos=" + vsPos
                + ", ptz=" + ptz + ", presetCount=" + presetCount + ", audio=" + audio + ", speak=" + speak + '}';
    }
}
