package com.ralnoto.sdk.media;

import android.content.Context;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.IoTDevAbilityAndStatus;
import com.ralnoto.sdk.objects.KeyExchangeLanResult;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import com.ralnoto.sdk.tools.LogUtils;
import java.util.List;

/**
 * 登录操作辅助类
 */
public class LoginHelper {

    /**
     * Logs in to a LAN device on port 8089. Returns null only when deviceInfo is null. Otherwise
     * it returns a handle whose nResult is 256 on success, or -257 or the device's own
     * key-exchange code on failure.
     */
    public static LoginHandle loginForNewPlatformLanDevice(Context context, DeviceInfo deviceInfo, int connectType) {
        LogUtils.d("LoginHelper", new StringBuilder("loginForNewPlatformLanDevice() called with: context = [")
                .append(context).append("], deviceInfo = [").append(deviceInfo).append("], connectType = [")
                .append(connectType).append("]").toString());
        if (deviceInfo == null) {
            return null;
        }
        LoginHandle loginHandle = new LoginHandle();
        loginHandle.setLanPassMode(true);
        // 先采用失败的状态
        loginHandle.setnResult(-257);

        final KeyExchangeLanResult keyResult = keyExchangeByLanSync(deviceInfo.getStrIP(), 8089,
                deviceInfo.getStrPassword());
        if (keyResult == null) {
            return loginHandle;
        }
        if (keyResult.getResult() != 256) {
            loginHandle.setnResult(keyResult.getResult());
            return loginHandle;
        }

        final int sid = keyResult.getSid();
        final byte[] sKey = keyResult.getsKey();
        deviceInfo.setPermission(keyResult.getPerm());

        loginHandle.setnResult(256);
        loginHandle.setnDeviceID(deviceInfo.getnDevID());
        loginHandle.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        loginHandle.setModel(deviceInfo.getModel());
        loginHandle.setVersion(0x28);
        loginHandle.setDeviceType(0);
        loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
        loginHandle.setCamType(0);
        loginHandle.setPanoX(0);
        loginHandle.setPanoY(0);
        loginHandle.setPanoRad(0);
        int nChannelNum = 1;
        loginHandle.setChannelNum(nChannelNum);
        loginHandle.setSid(sid);

        loginHandle.setsKey(sKey);
        loginHandle.setChannelHandle(0);
        loginHandle.setChannelToken(null);
        loginHandle.setlHandle(0L);
        loginHandle.setlTokenSession(0L);
        loginHandle.setOrigin(keyResult.getOrigin());
        loginHandle.setMRMode(false);

        loginHandle.setbInLan(true);
        loginHandle.setStrIP(deviceInfo.getStrIP());
        loginHandle.setStrLanIP(deviceInfo.getStrIP());
        loginHandle.setnPort(8089);
        loginHandle.setStrMRServer(null);
        loginHandle.setnMRPort(0);

        final IoTDevPermission devPermission = new IoTDevPermission(deviceInfo.getPermission());

        IoTDevAbility ability = deviceInfo.getDevAbility();
        DeviceConfigInfo configInfo = null;
        if (ability == null || ability.getResult() != 256) {
            IoTDevAbilityAndStatus abilityAndStatus = null;
            if (connectType != 2) {
                abilityAndStatus = DeviceConfigSetting.getDevAbilityAndStatus(loginHandle);
                if (abilityAndStatus != null) {
                    ability = abilityAndStatus.getAbility();
                    configInfo = abilityAndStatus.getConfigInfo();
                }
            } else {
                ability = DeviceConfigSetting.getDeviceAbilityFormDevice(loginHandle);
            }
            // This is stored even when null or failed, so the next login queries the device again.
            deviceInfo.setDevAbility(ability);

            if (ability == null || ability.getResult() != 256) {
                LogUtils.e("LoginHelper", "loginForNewPlatformLanDevice: get dev ability fail. ability=" + ability);
                loginHandle.setnResult(-257);
                return loginHandle;
            }
        }

        if (ability.getResult() == 256) {
            loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
            loginHandle.setCamType(ability.getCamType());

            // 3 means both touch alarm and custom voice, 2 means touch only, 1 means custom voice
            // only, and 0 means neither.
            int touchAlarm = (ability.isSupportTouchAlarm() && ability.isSupportCustomAlarmVoice()) ? 3
                    : ability.isSupportTouchAlarm() ? 2 : (ability.isSupportCustomAlarmVoice() ? 1 : 0);
            // Bit 0 is auto cruise, bit 1 is timer cruise and bit 2 is light timer. For example,
            // auto cruise with light timer gives 0x5.
            int personalizedTimer = (ability.isSupportPTZXAutoCruise() ? 0x1 : 0)
                    | (ability.isSupportPTZXTimerCruise() ? 0x2 : 0)
                    | (ability.isSupportLightTimer() ? 0x4 : 0);
            int videoSplice = coverVideoSplicing(ability);
            int ptzAttr;
            if (Defines.isThreeBallDevice(videoSplice)) {
                // 三个镜头的云台类型分别编码：第一个占低位（不一致时加标志位8），第二个左移4位，第三个左移6位
                int ptzType0 = ability.getPtzType(0);
                int ptzType1 = ability.getPtzType(1);
                int ptzType2 = ability.getPtzType(2);
                // Device type 3 maps to 1, 2 to 3, 1 to 2, and anything else to 0. Bits 0-1 hold
                // lens 0, bit 3 flags mixed types, bits 4-5 hold lens 1 and bits 6-7 hold lens 2.
                // Bit 2 stays free for the calibrate flag. For types 3,2,2: attr0 = 1|8 = 9, attr1
                // = 3<<4 = 48, attr2 = 3<<6 = 192, so ptzAttr = 249.
                int attr0 = ptzType0 == 3 ? 1 : ptzType0 == 2 ? 3 : ptzType0 == 1 ? 2 : 0;
                if (ptzType0 != ptzType1 || ptzType1 != ptzType2) {
                    attr0 |= 8;
                }
                int attr1 = ptzType1 == 3 ? 1 : ptzType1 == 2 ? 3 : ptzType1 == 1 ? 2 : 0;
                int attr2 = ptzType2 == 3 ? 1 : ptzType2 == 2 ? 3 : ptzType2 == 1 ? 2 : 0;
                ptzAttr = attr0 + (attr1 << 4) + (attr2 << 6);
            } else if (ability.getPtzType() == 3) {
                ptzAttr = 1;
            } else if (ability.getPtzType() == 2) {
                ptzAttr = 3;
            } else if (ability.getPtzType() == 1) {
                ptzAttr = 2;
            } else {
                ptzAttr = 0;
            }
            if (ability.isSupportPtzCalibrate()) {
                ptzAttr |= 0x04;
            }
            loginHandle.setbAudio(ability.isSupportAudio());
            loginHandle.setbSpeak(ability.isSupportSpeak());
            loginHandle.setbReversePRI(ability.isSupportReverse());
            // This is true even when the only bit set is the calibrate flag.
            loginHandle.setbPTZ(ptzAttr > 0);
            loginHandle.setPtzType(ptzAttr);
            loginHandle.setbPTZX(ability.getPresetCount() > 0);
            loginHandle.setnPTZXCount(ability.getPresetCount());
            loginHandle.setZoom(0);
            loginHandle.setTouchAlarm(touchAlarm);
            loginHandle.setPersonalizedTimer(personalizedTimer);
            loginHandle.setVideoSplicing(videoSplice);
            // Order matters: temperature comes first, then humidity. 0 means supported and -1
            // means not supported.
            loginHandle.addAlarmV3SensorStateItem((ability.isSupportTemperature() ? 0 : -1));
            loginHandle.addAlarmV3SensorStateItem((ability.isSupportHumidity() ? 0 : -1));
            loginHandle.setActiveAlarmState((ability.isSupportActiveAlarm() ? 0 : -1));
            if (ability.getDetect() != null && !ability.getDetect().isEmpty()) {
                loginHandle.setV3AlarmDevice(true);
            }
        }

        // 1109 is accepted as not failing, but the status fields below are read only on 256. With
        // 1109 they keep their 0/null defaults.
        if (connectType != 2
                && (configInfo == null
                || (configInfo.getnResult() != 256 && configInfo.getnResult() != 1109))) {
            configInfo = DeviceConfigSetting.getDeviceStatusNewPlatform(deviceInfo, loginHandle);
            if (configInfo == null
                    || (configInfo.getnResult() != 256 && configInfo.getnResult() != 1109)) {
                LogUtils.e("LoginHelper", "loginForNewPlatformLanDevice: get dev run status fail. configInfo=" + configInfo);
                loginHandle.setnResult(-257);
                return loginHandle;
            }
        }

        int lightStatus = 0;
        int sensitivityStatus = 0;
        int nStarLight = 0;
        int nMotionTrack = 0;
        int sdCardStatus = 0;
        List<PtzPresetInfo> ptzPresetInfoList = null;
        if (configInfo != null && configInfo.getnResult() == 256) {
            if (configInfo.getPlatformInfo() != null) {
                nStarLight = configInfo.getPlatformInfo().getIspStatus();
                nMotionTrack = configInfo.getPlatformInfo().getMotionTracking();
                ptzPresetInfoList = configInfo.getPlatformInfo().getPtzPresetInfoList();
            }
            if (configInfo.getDeviceXParam() != null) {
                lightStatus = configInfo.getDeviceXParam().getnLightValue();
                sensitivityStatus = configInfo.getDeviceXParam().getnLightSensitivity();
            }
            if (configInfo.getmRecordInfo() != null) {
                sdCardStatus = configInfo.getmRecordInfo().getnRecordStat();
            }
        }
        loginHandle.setLightStatus(lightStatus);
        loginHandle.setSensitivityStatus(sensitivityStatus);
        loginHandle.setnStarLightStatus(nStarLight);
        loginHandle.setMotionTrackStats(nMotionTrack);
        loginHandle.setSDCardState(sdCardStatus);
        loginHandle.setPtzPresetInfoList(ptzPresetInfoList);
        // 没有设置权限时，关闭需要设置权限的功能
        if (!devPermission.isHasSetting()) {
            loginHandle.setbReversePRI(false);
            loginHandle.setbPTZ(false);
            loginHandle.setPtzType(0);
            loginHandle.setbPTZX(false);
            loginHandle.setnPTZXCount(0);
            loginHandle.setZoom(0);
            loginHandle.setTouchAlarm(0);
            loginHandle.setPersonalizedTimer(0);
            loginHandle.setActiveAlarmState(-1);
        }
        if (loginHandle.getnResult() == 256) {
            loginHandle.setTlvType(deviceInfo.getTlvType());
            loginHandle.setPermission(deviceInfo.getPermission());
        }
        LogUtils.d("LoginHelper", "loginForNewPlatformLanDevice() returned: " + loginHandle);
        return loginHandle;
    }

}
