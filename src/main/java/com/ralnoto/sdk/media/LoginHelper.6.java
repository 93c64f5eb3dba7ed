package com.ralnoto.sdk.media;

import android.content.Context;
import android.text.TextUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder2;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.IoTDevAbilityAndStatus;
import com.ralnoto.sdk.objects.KeyExchangeHttpsResult;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.setting.AlarmV3ConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.MqExchangeMap;
import com.ralnoto.sdk.tools.messageUpload.MessageUploadUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class LoginHelper {

    public static final byte[] key;
    public static int lastLoginResult;
    public static int nConnectionMode;
    public static Socket deviceConfTcpSocket;
    public static int nDeviceConfTcpConnIndex;

    /**
     * Every call resets the connection index to 0 and hands out the shared static socket.
     */
    public static Socket getDeviceConfigSocket() {
        nDeviceConfTcpConnIndex = 0;
        return deviceConfTcpSocket;
    }

    /**
     * Both members start as new objects, so every early return from getDeviceConfigFromMQ gives a
     * container with non-null members.
     */
    public static class DeviceConfigInfoAndLoginHandle {
        public DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
        public LoginHandle loginHandle = new LoginHandle();

        public DeviceConfigInfo getDeviceConfigInfo() {
            return deviceConfigInfo;
        }

        public LoginHandle getLoginHandle() {
            return loginHandle;
        }

        public void setDeviceConfigInfoAndLoginHandle(DeviceConfigInfo info, LoginHandle handle) {
            deviceConfigInfo = info;
            loginHandle = handle;
        }
    }

    /**
     * The type selects what is fetched over the socket. Type 0 fetches nothing and uses only the
     * ability cached on deviceInfo. Type 2 may refetch the ability but never the status. Any other
     * type may refetch both. The passed handle is filled in place and also returned; a failed
     * fetch sets result -257 and returns at once.
     */
    public static LoginHandle getDeviceAbilityAndStatusFromMqSocket(Socket socket, LoginHandle loginHandle, DeviceInfo deviceInfo, int type) {
        IoTDevPermission permission = new IoTDevPermission(deviceInfo.getPermission());
        IoTDevAbility ioTDevAbility = deviceInfo.getDevAbility();
        DeviceConfigInfo deviceConfigInfo = null;
        // The ability is refetched when there is none cached, when its result is not 256, or when
        // deviceInfo does not report it as updated.
        if (type != 0 &&
                (ioTDevAbility == null || ioTDevAbility.getResult() != 256 || !deviceInfo.isUpdateDevAbility())) {
            IoTDevAbilityAndStatus devAbilityAndStatus = DeviceConfigSetting.getDevAbilityAndStatusFromMqSocket(socket, loginHandle);
            if (devAbilityAndStatus != null) {
                ioTDevAbility = devAbilityAndStatus.getAbility();
                deviceConfigInfo = devAbilityAndStatus.getConfigInfo();
            }
            // The fetched ability is written back to deviceInfo before it is checked, so a failed
            // fetch replaces the cache with null or with the failed ability.
            deviceInfo.setDevAbility(ioTDevAbility);
            if (ioTDevAbility == null || ioTDevAbility.getResult() != 256) {
                loginHandle.setnResult(-257);
                return loginHandle;
            }
        }
        if (ioTDevAbility != null && ioTDevAbility.getResult() == 256) {
            loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
            loginHandle.setCamType(ioTDevAbility.getCamType());
            // Touch alarm gives bit 1 and custom alarm voice gives bit 0, so a device with both
            // yields 3 and a device with only touch alarm yields 2.
            int padParam;
            if (!ioTDevAbility.isSupportTouchAlarm() || !ioTDevAbility.isSupportCustomAlarmVoice()) {
                if (ioTDevAbility.isSupportTouchAlarm()) {
                    padParam = 2;
                } else if (ioTDevAbility.isSupportCustomAlarmVoice()) {
                    padParam = 1;
                } else {
                    padParam = 0;
                }
            } else {
                padParam = 3;
            }

            // Bit values: 1 for auto cruise, 2 for timer cruise, 4 for light timer. A device with
            // auto cruise and light timer yields 5.
            int padParam3;
            if (ioTDevAbility.isSupportPTZXAutoCruise()) {
                padParam3 = 0 | 1;
            } else {
                padParam3 = 0 | 0;
            }
            if (ioTDevAbility.isSupportPTZXTimerCruise()) {
                padParam3 |= 2;
            } else {
                padParam3 |= 0;
            }
            if (ioTDevAbility.isSupportLightTimer()) {
                padParam3 |= 4;
            } else {
                padParam3 |= 0;
            }
            int padParam4 = coverVideoSplicing(ioTDevAbility);
            int padParam2;
            if (Defines.isThreeBallDevice(padParam4)) {
                int padParam5 = ioTDevAbility.getPtzType(0);
                int padParam6 = ioTDevAbility.getPtzType(1);
                int padParam7 = ioTDevAbility.getPtzType(2);
                int shiftParam2;
                if (padParam5 == 3) {
                    shiftParam2 = 0 | 1;
                } else if (padParam5 == 2) {
                    shiftParam2 = 0 | 3;
                } else if (padParam5 == 1) {
                    shiftParam2 = 0 | 2;
                } else {
                    shiftParam2 = 0 | 0;
                }
                if (padParam5 != padParam6 || padParam6 != padParam7) {
                    shiftParam2 |= 8;
                } else {
                    shiftParam2 |= 0;
                }
                int shiftParam;
                if (padParam6 == 3) {
                    shiftParam = 0 | 1;
                } else if (padParam6 == 2) {
                    shiftParam = 0 | 3;
                } else if (padParam6 == 1) {
                    shiftParam = 0 | 2;
                } else {
                    shiftParam = 0 | 0;
                }
                if (padParam7 == 3) {
                    padParam2 = 0 | 1;
                } else if (padParam7 == 2) {
                    padParam2 = 0 | 3;
                } else if (padParam7 == 1) {
                    padParam2 = 0 | 2;
                } else {
                    padParam2 = 0 | 0;
                }
                // first lens in the low bits, second lens from bit 4, third lens from bit 6
                padParam2 = shiftParam2 + (shiftParam << 4) + (padParam2 << 6);
            } else if (ioTDevAbility.getPtzType() == 3) {
                padParam2 = 0 | 1;
            } else if (ioTDevAbility.getPtzType() == 2) {
                padParam2 = 0 | 3;
            } else if (ioTDevAbility.getPtzType() == 1) {
                padParam2 = 0 | 2;
            } else {
                padParam2 = 0 | 0;
            }
            // The calibrate flag goes into bit 2 of the low field, so on a three-lens device it
            // sits beside the first lens code and the mismatch flag.
            if (ioTDevAbility.isSupportPtzCalibrate()) {
                padParam2 |= 4;
            } else {
                padParam2 |= 0;
            }
            loginHandle.setbAudio(ioTDevAbility.isSupportAudio());
            loginHandle.setbSpeak(ioTDevAbility.isSupportSpeak());
            loginHandle.setbReversePRI(ioTDevAbility.isSupportReverse());
            // PTZ is reported whenever any bit is set, so the calibrate bit or the lens mismatch
            // flag alone is enough to turn it on.
            loginHandle.setbPTZ(padParam2 > 0);
            loginHandle.setPtzType(padParam2);
            loginHandle.setbPTZX(ioTDevAbility.getPresetCount() > 0);
            loginHandle.setnPTZXCount(ioTDevAbility.getPresetCount());
            loginHandle.setZoom(0);
            loginHandle.setTouchAlarm(padParam);
            loginHandle.setPersonalizedTimer(padParam3);
            loginHandle.setDeviceModelType(ioTDevAbility.getDeviceModelType());
            if (ioTDevAbility.getDetect() != null && !ioTDevAbility.getDetect().isEmpty()) {
                loginHandle.setV3AlarmDevice(true);
            }
            // Temperature is added before humidity, matching indexes 0 and 1 used for the V3 alarm
            // switches below; -1 marks an unsupported sensor.
            loginHandle.addAlarmV3SensorStateItem(ioTDevAbility.isSupportTemperature() ? 0 : -1);
            loginHandle.addAlarmV3SensorStateItem(ioTDevAbility.isSupportHumidity() ? 0 : -1);
            loginHandle.setActiveAlarmState(ioTDevAbility.isSupportActiveAlarm() ? 0 : -1);
            loginHandle.setVideoSplicing(padParam4);
        }
        // The status is fetched separately only when the ability call brought no config with
        // result 256 or 1109. Result 1109 is accepted here but does not fill the values below.
        if (type != 0 && type != 2 && (deviceConfigInfo == null
                || deviceConfigInfo.getnResult() != 256 && deviceConfigInfo.getnResult() != 1109)) {
            deviceConfigInfo = DeviceConfigSetting.getDeviceStatusFromMqSocket(socket, loginHandle);
            if (deviceConfigInfo == null
                    || deviceConfigInfo.getnResult() != 256 && deviceConfigInfo.getnResult() != 1109) {
                loginHandle.setnResult(-257);
                return loginHandle;
            }
        }
        int ispStatus;
        int motionTracking;
        List<PtzPresetInfo> ptzPresetInfoList;
        int lightValue;
        int lightSensitivity;
        int recordStat;
        // Only result 256 populates the status values. A null config or result 1109 leaves them
        // all at 0 and the preset list null.
        if (deviceConfigInfo != null && deviceConfigInfo.getnResult() == 256) {
            loginHandle.setGetStatusSuccess(true);
            if (deviceConfigInfo.getPlatformInfo() != null) {
                ispStatus = deviceConfigInfo.getPlatformInfo().getIspStatus();
                motionTracking = deviceConfigInfo.getPlatformInfo().getMotionTracking();
                ptzPresetInfoList = deviceConfigInfo.getPlatformInfo().getPtzPresetInfoList();
            } else {
                ispStatus = 0;
                motionTracking = 0;
                ptzPresetInfoList = null;
            }
            if (deviceConfigInfo.getDeviceXParam() != null) {
                lightValue = deviceConfigInfo.getDeviceXParam().getnLightValue();
                lightSensitivity = deviceConfigInfo.getDeviceXParam().getnLightSensitivity();
            } else {
                lightValue = 0;
                lightSensitivity = 0;
            }
            recordStat = deviceConfigInfo.getmRecordInfo() != null ? deviceConfigInfo.getmRecordInfo().getnRecordStat() : 0;
        } else {
            ispStatus = 0;
            motionTracking = 0;
            lightValue = 0;
            lightSensitivity = 0;
            recordStat = 0;
            ptzPresetInfoList = null;
        }
        loginHandle.setLightStatus(lightValue);
        loginHandle.setSensitivityStatus(lightSensitivity);
        loginHandle.setnStarLightStatus(ispStatus);
        loginHandle.setMotionTrackStats(motionTracking);
        loginHandle.setSDCardState(recordStat);
        loginHandle.setPtzPresetInfoList(ptzPresetInfoList);
        if (!(deviceConfigInfo == null || deviceConfigInfo.getAlarmV3ConfigInfo() == null)) {
            AlarmV3ConfigInfo alarmV3ConfigInfo = deviceConfigInfo.getAlarmV3ConfigInfo();
            loginHandle.setAlarmV3SensorState(0, alarmV3ConfigInfo.getAlarmEventTemperatureSwitch());
            loginHandle.setAlarmV3SensorState(1, alarmV3ConfigInfo.getAlarmEventHumidSwitch());
        }
        // This must stay after every setter above, because without setting permission it overrides
        // the control capabilities. Audio, speak and the sensor and status values are left as
        // filled.
        if (!permission.isHasSetting()) {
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
        return loginHandle;
    }

    public static DeviceConfigInfoAndLoginHandle getDeviceConfigFromMQ(Context context, DeviceInfo deviceInfo) {
        LogUtils.d("LoginHelper", "getDeviceConfigFromMQ() called with: context = [" + context + "], deviceInfo = [" + deviceInfo + "]");
        DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = new DeviceConfigInfoAndLoginHandle();
        DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
        deviceConfigInfo.setnResult(-257);
        LoginHandle loginHandle = new LoginHandle();
        loginHandle.setPver(deviceInfo.getPver());
        loginHandle.setnResult(-257);
        Socket socket = null;
        // MQ login is only attempted in app mode 1; any other mode returns the empty container.
        if (GlobalDefines.sAppMode != 1) {
            return deviceConfigInfoAndLoginHandle;
        }
        int connectIndex = MqttHelper.initiated().getDeviceMqInfoMapItem(deviceInfo.getnDevID()).getPosition();
        // Position -1 means the device has no MQ connection slot.
        if (connectIndex == -1) {
            return deviceConfigInfoAndLoginHandle;
        }
        int connectCount = 0;
        // The connection is polled every 50 ms for up to 200 tries, which is about 10 seconds. An
        // interrupt is caught and the polling goes on.
        while (!MqttHelper.initiated().isConnected(connectIndex)) {

            try {

                Thread.sleep(50L);
                if (connectCount >= 200) {
                    MqExchangeMap.onMQResultCallBack("集群未连接");
                    return deviceConfigInfoAndLoginHandle;
                } else {
                    connectCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        boolean connectType;
        // A device with online state 101 and a known IP is reached directly on port 8089 with a
        // random uuid. Otherwise the relay data comes from the HTTPS call, which uses a 10000 ms
        // timeout.
        if (deviceInfo.getnOnLineStat() == 101 && !TextUtils.isEmpty(deviceInfo.getStrIP())) {
            connectType = false;
        } else {
            connectType = true;
        }
        CallMqServiceHttpsResult callMqServiceHttpsResult = null;
        String uuid;
        String domain = null;
        String serverAddress;
        int port;
        if (connectType) {
            callMqServiceHttpsResult = callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, deviceInfo.getnDevID(), 10000);
            if (callMqServiceHttpsResult == null) {
                MqExchangeMap.onMQResultCallBack("create失败");
                return deviceConfigInfoAndLoginHandle;
            }
            if (callMqServiceHttpsResult.getResult() != 256) {
                loginHandle.setnResult(callMqServiceHttpsResult.getResult());
                MqExchangeMap.onMQResultCallBack("create失败");
                return deviceConfigInfoAndLoginHandle;
            }
            uuid = callMqServiceHttpsResult.getUuid();
            domain = callMqServiceHttpsResult.getDomain();
            serverAddress = callMqServiceHttpsResult.getTrs_ip();
            port = callMqServiceHttpsResult.getTrs_port();
        } else {
            uuid = UUID.randomUUID().toString();
            serverAddress = deviceInfo.getStrIP();
            port = 8089;
        }
        // callResult holds 0 while the publish is pending, 1 when it completed with 0, and 2 on
        // any other result. Both writes and the pre-wait read go through lock.
        final Object lock = new Object();
        LockObj waitLock = new LockObj();
        final int[] callResult = {0};
        MqttCallInterface mqttCall = new MqttCallInterface() {
            @Override
            public void CallComplete(int nResult) {
                synchronized (lock) {
                    if (nResult != 0) {
                        callResult[0] = 2;
                        waitLock.notifyAllUnlock();
                    } else {
                        callResult[0] = 1;
                        waitLock.notifyAllUnlock();
                    }
                }
            }
        };
        // The callback is registered before the publish thread starts, so an early completion
        // still reaches it.
        MqttHelper.initiated().putMqttCallInterfaceMap(mqttCall, deviceInfo.getnDevID());
        MqttHelper.initiated().mqExchangePublish(deviceInfo.getnDevID(), uuid, callMqServiceHttpsResult).start();
        LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: Start connect mqExchange socket");
        // The domain is preferred over the raw address when present. This connect runs while the
        // publish thread is still working.
        socket = Functions.connectToServer(TextUtils.isEmpty(domain) ? serverAddress : domain, port, 8000);
        if (socket == null) {
            LogUtils.e("LoginHelper", "getDeviceConfigFromMQ: connect mqExchange socket error");
            MqExchangeMap.onMQResultCallBack("socket为空");
            return deviceConfigInfoAndLoginHandle;
        }
        LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: finish connect mqExchange socket");
        OutputStream os = null;
        InputStream is = null;
        try {
            if (!socket.isConnected() || socket.isClosed()) {
                Functions.newCloseSocket(socket, is, os, loginHandle);
                MqExchangeMap.onMQResultCallBack("socket已断开");
                return deviceConfigInfoAndLoginHandle;
            }
            os = socket.getOutputStream();
            is = socket.getInputStream();
        } catch (IOException e) {
            Functions.newCloseSocket(socket, is, os, loginHandle);
            e.printStackTrace();
            MqExchangeMap.onMQResultCallBack("socket已断开");
            return deviceConfigInfoAndLoginHandle;
        }
        if (os != null && is != null) {
            if (connectType) {
                byte[] buffer = Protocol.createForwardRequestBuffer(deviceInfo.getnDevID(), callMqServiceHttpsResult.getChannel_handle(), callMqServiceHttpsResult.getChannel_token());
                if (buffer == null) {
                    Functions.newCloseSocket(socket, is, os, loginHandle);
                    LogUtils.e("LoginHelper", "getDeviceConfigFromMQ: createFrowardRequestBuffer is null!");
                    MqExchangeMap.onMQResultCallBack("响应buff为空");
                    return deviceConfigInfoAndLoginHandle;
                }
                try {
                    os.write(buffer, 0, buffer.length);
                    os.flush();
                } catch (IOException e) {
                    Functions.newCloseSocket(socket, is, os, loginHandle);
                    LogUtils.e("LoginHelper", ExceptionMessageBuilder2.appendException(e, new StringBuilder("getDeviceConfigFromMQ: send forward req fail! e=")));
                    MqExchangeMap.onMQResultCallBack("响应头为空");
                    return deviceConfigInfoAndLoginHandle;
                }
                // The forward reply header is read into 64 zeroed bytes with a 5000 ms timeout. It
                // must carry cmd 1101 and result 1000 before the exchange goes on.
                byte[] forward = new byte[64];
                Arrays.fill(forward, (byte) 0);
                int recvSize = Functions.readBuffer(is, forward, 0, 64, 5000);
                LogUtils.d("LoginHelper", CountMessageFormatter.format(recvSize, "getDeviceConfigFromMQ: read forward resp size="));
                ForwardResponse forwardResponse = Protocol.parseForwardResponseHeader(forward);
                LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: forwardResp=" + (forwardResponse != null ? forwardResponse.toString() : null));
                if (forwardResponse == null || forwardResponse.cmd != 1101) {
                    LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: forwardResp = null");
                    Functions.newCloseSocket(socket, is, os, loginHandle);
                    MqExchangeMap.onMQResultCallBack("响应结果头为空");
                    return deviceConfigInfoAndLoginHandle;
                } else if (forwardResponse.result != 1000) {
                    LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: forwardResp result != 1000");
                    Functions.newCloseSocket(socket, is, os, loginHandle);
                    MqExchangeMap.onMQResultCallBack("响应结果失败");
                    return deviceConfigInfoAndLoginHandle;
                }
            }
            LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: wait mq result start" + callResult[0]);
            // Checking under the lock skips the wait when the callback has already fired. A 10
            // second timeout leaves the value at 0, which fails the same way as result 2.
            boolean isWaitNeeded = false;
            boolean resultWaiting = false;
            synchronized (lock) {
                isWaitNeeded = callResult[0] == 0;
            }
            if (isWaitNeeded)
                waitLock.waitLock(10000L);
            resultWaiting = callResult[0] == 1;
            if (!resultWaiting) {
                Functions.closeSocket(socket, is, os);
                MqExchangeMap.onMQResultCallBack("mq发布失败");
                return deviceConfigInfoAndLoginHandle;
            }
            LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: wait mq result finish.");
            // The key exchange runs on the same socket, and its result code is copied to the
            // handle on failure.
            KeyExchangeHttpsResult exchangeHttpsResult = keyExchangeFromMqSocket(socket, connectType, deviceInfo, uuid);
            if (exchangeHttpsResult.getResult() != 256) {
                loginHandle.setnResult(exchangeHttpsResult.getResult());
                Functions.newCloseSocket(socket, is, os, loginHandle);
                return deviceConfigInfoAndLoginHandle;
            } else {
                int sid = exchangeHttpsResult.getSid();
                byte[] sKey = exchangeHttpsResult.getsKey();
                loginHandle.setnResult(256);
                loginHandle.setnDeviceID(deviceInfo.getnDevID());
                loginHandle.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
                loginHandle.setModel(deviceInfo.getModel());
                loginHandle.setVersion(40);
                loginHandle.setDeviceType(0);
                loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
                loginHandle.setCamType(0);
                loginHandle.setPanoX(0);
                loginHandle.setPanoY(0);
                loginHandle.setPanoRad(0);
                loginHandle.setChannelNum(1);
                loginHandle.setSid(sid);
                loginHandle.setsKey(sKey);
                loginHandle.setChannelHandle(0);
                loginHandle.setChannelToken(null);
                loginHandle.setlHandle(0L);
                loginHandle.setlTokenSession(0L);
                // A direct connection marks the handle as LAN; a relay connection marks it as MR
                // mode.
                if (!connectType) {
                    loginHandle.setMRMode(false);
                    loginHandle.setbInLan(true);
                } else {
                    loginHandle.setMRMode(true);
                    loginHandle.setbInLan(false);
                }
                loginHandle.setStrIP(deviceInfo.getStrIP());
                loginHandle.setStrLanIP(deviceInfo.getStrIP());
                loginHandle.setnPort(8089);
                loginHandle.setStrMRServer(null);
                loginHandle.setnMRPort(0);
                // Type 2 loads the abilities into this handle without a status fetch, because the
                // full configuration is read over the same socket in the next step.
                getDeviceAbilityAndStatusFromMqSocket(socket, loginHandle, deviceInfo, 2);
                deviceConfigInfoAndLoginHandle.setDeviceConfigInfoAndLoginHandle(DeviceConfigSetting.getDeviceConfigureNewPlatformFromMQ(deviceInfo, loginHandle, socket), loginHandle);
                // Tlv type and permission are copied, and the access record is uploaded, only if
                // the handle still holds 256 after the ability and configuration steps.
                if (loginHandle.getnResult() == 256) {
                    loginHandle.setTlvType(deviceInfo.getTlvType());
                    loginHandle.setPermission(deviceInfo.getPermission());
                    LogUtils.d("LoginHelper", "访问记录上报 4883");
                    MessageUploadUtils.getInstance().upload(deviceInfo.getnDevID(), "new", "ACCESS_RECORD_KEY");
                }
                LogUtils.d("LoginHelper", "getDeviceConfigFromMQ() returned: " + loginHandle);
                return deviceConfigInfoAndLoginHandle;
            }
        } else {
            Functions.newCloseSocket(socket, is, os, loginHandle);
            MqExchangeMap.onMQResultCallBack("socket已断开");
            return deviceConfigInfoAndLoginHandle;
        }
    }

    public static LoginHandle getDeviceParamEX(Context context, DeviceInfo info, int connectionMode) {
        return getDeviceParamEX(context, info, connectionMode, 0);
    }

    /**
     * Returns null when devInfo is null, its device ID or port is not positive, or no login
     * attempt produced a handle.
     */
    public static LoginHandle getDeviceParamRecordFileEX(DeviceInfo devInfo, int connectionMode) {
        String password;
        String ip;
        int port;
        LoginHandle loginHandle = null;
        if (devInfo != null && devInfo.getnDevID() > 0 && devInfo.getnPort() > 0) {
            // The converted password is used only for the login calls; the handle later stores the
            // password exactly as devInfo holds it.
            password = GlobalDefines.changeDevPwd(devInfo.getStrPassword());
            // A direct login is tried only when the stored IP parses as an address.
            if (Functions.isIpAddress(devInfo.getStrIP())) {
                ip = devInfo.getStrIP();
                port = devInfo.getnPort();
                loginHandle = loginFromServerEx(ip, devInfo.getStrUsername(), password, port, devInfo.getnDevID());
                // The record operation handle replaces the direct login when the static
                // lastLoginResult is -100, or when the login gave 256 with version 0.
                if (lastLoginResult == -100 ||
                        (loginHandle.getnResult() == 256 && loginHandle.getVersion() == 0)) {
                    loginHandle = RecordFileHelper.getRecordOPHandle(devInfo);
                }
            }
            // Results -257, -258 and -263 from the direct path, or no handle at all, fall back to
            // the server login through the stored domain.
            if (loginHandle == null || loginHandle.getnResult() == -257
                    || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
                ip = devInfo.getStrDomain();
                port = devInfo.getnPort();
                loginHandle = loginFromMRServerEX(ip, port, null, 0, devInfo.getStrUsername(), password,
                        devInfo.getnDevID(), connectionMode, 0, devInfo.getP2pIdx(), false);
            }
        }
        if (loginHandle == null) {
            return null;
        } else if (loginHandle.getnResult() == -257 || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
            loginHandle.setnResult(-257);
            return loginHandle;
        }
        if (loginHandle.getnResult() == 256) {
            loginHandle.setnDeviceID(devInfo.getnDevID());
            loginHandle.setStrUsername(devInfo.getStrUsername());
            loginHandle.setStrPassword(devInfo.getStrPassword());
            loginHandle.setStrDomain(devInfo.getStrDomain());
        }
        return loginHandle;
    }

}
