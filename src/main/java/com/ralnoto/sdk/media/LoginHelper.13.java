package com.ralnoto.sdk.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.IoTDevAbilityAndStatus;
import com.ralnoto.sdk.objects.KeyExchangeHttpsResult;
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
	public static int lastLoginResult;
	public static int connectionMode;
	public static final byte[] encryptionKey;

	/**
	 * Logs in to a device, choosing the path by platform type and the current network.
	 */
	public static LoginHandle login(Context context, DeviceInfo deviceInfo,
			int connectType, int localConnectType) {
		LogUtils.d("LoginHelper", "login() called with: context = [" + context + "], deviceInfo = [" + deviceInfo + "], connectType = [" + connectType + "]");

		// Returns null when context or deviceInfo is null.
		if (context == null || deviceInfo == null) {
			return null;
		}

		LoginHandle loginHandle = null;
		// Every break from this label skips to the shared success check at the end. The handle
		// keeps whatever result was set last, which is -257 unless a step copied a more specific
		// code.
		newPlatformLogin:
		if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
			// LAN-pass and LAN-saved IoT devices take the LAN login. Other new-platform devices
			// use HTTPS key exchange when pver is below 5, and the MQ exchange otherwise.
			if (deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
				loginHandle = loginForLanDevice(context, deviceInfo, connectType);
			} else if (deviceInfo.getPver() < 5) {
				LogUtils.d("LoginHelper", "loginForNewPlatformDevice() called with: context = [" + context + "], deviceInfo = [" + deviceInfo + "], connectType = [" + connectType + "]");
				loginHandle = new LoginHandle();
				// Starts as failure so every early exit reports -257.
				loginHandle.setnResult(-257);

				if (GlobalDefines.sAppMode == 1) {
					String devicePwd = deviceInfo.getpKey();
					String accessToken = GlobalDefines.sAccessToken;
					DeviceConfigInfo deviceConfigInfo = null;

					KeyExchangeHttpsResult keyExchangeHttpsResult = KeyExchangeHelper.getKeyExchangeHttpsResult(deviceInfo.getnDevID());
					// A cached exchange is reused only if it succeeded and sIsUseSavedExchangeData
					// is false. When the flag is set, a new exchange is always made.
					if (keyExchangeHttpsResult == null || keyExchangeHttpsResult.getResult() != 256
							|| GlobalConfiguration.sIsUseSavedExchangeData) {
						keyExchangeHttpsResult = keyExchangeFromHttpsSync(accessToken, deviceInfo.getnDevID(),
								1, devicePwd, 30 * 1000);
					}

					// A null exchange result leaves -257. Any other non-256 result is copied into
					// the handle.
					if (keyExchangeHttpsResult == null) {
						break newPlatformLogin;
					} else {
						LogUtils.d("keyExchangeHttpsResult", keyExchangeHttpsResult.getResult());
					}

					if (keyExchangeHttpsResult.getResult() != 256) {
						loginHandle.setnResult(keyExchangeHttpsResult.getResult());
						break newPlatformLogin;
					}

					int sid = keyExchangeHttpsResult.getSid();
					byte[] sKey = keyExchangeHttpsResult.getsKey();

					loginHandle.setnResult(256);
					loginHandle.setGetStatusSuccess(false);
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
					loginHandle.setlHandle(0);
					loginHandle.setlTokenSession(0);

					// Online status 101 means the device is reached directly on the LAN; anything
					// else uses relay mode.
					if (deviceInfo.getnOnLineStat() == 101) {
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

					IoTDevPermission permission = new IoTDevPermission(deviceInfo.getPermission());

					IoTDevAbility devAbility = deviceInfo.getDevAbility();

					// The ability is fetched only when connecting and the cached one is missing,
					// failed or not marked as updated. connectType 2 asks the device for the
					// ability only, and other non-zero types also fetch config info.
					if (connectType != 0 &&
							(devAbility == null || devAbility.getResult() != 256 || !deviceInfo.isUpdateDevAbility())) {
						if (connectType != 2) {
							IoTDevAbilityAndStatus iotDevAbilityAndStatus = DeviceConfigSetting.getDevAbilityAndStatus(loginHandle);
							if (iotDevAbilityAndStatus != null) {
								devAbility = iotDevAbilityAndStatus.getAbility();
								deviceConfigInfo = iotDevAbilityAndStatus.getConfigInfo();
							}
						} else {
							devAbility = DeviceConfigSetting.getDeviceAbilityFormDevice(loginHandle);
						}

						// The fetched ability is stored on deviceInfo before it is checked, so a
						// failed or null result also replaces the cached one.
						deviceInfo.setDevAbility(devAbility);
						if (devAbility == null || devAbility.getResult() != 256) {
							LogUtils.e("LoginHelper", "loginForNewPlatformDevice: get dev ability fail. ability=" + devAbility);
							loginHandle.setnResult(-257);
							break newPlatformLogin;
						}
					}

					// With connectType 0 and no usable cached ability, the capability fields keep
					// their defaults.
					if (devAbility != null && devAbility.getResult() == 256) {
						loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
						loginHandle.setCamType(devAbility.getCamType());
						int alarmType = 0;
						// Touch plus custom voice gives 3, touch alone 2, custom voice alone 1.
						if(devAbility.isSupportTouchAlarm() && devAbility.isSupportCustomAlarmVoice()){
							alarmType = 3;
						}else if(devAbility.isSupportTouchAlarm()){
							alarmType = 2;
						}else if(devAbility.isSupportCustomAlarmVoice()){
							alarmType = 1;
						}
						// Bit flags: auto cruise 1, timer cruise 2, light timer 4. For example,
						// auto cruise with a light timer gives 5.
						int cycleFlag = 0;
						if(devAbility.isSupportPTZXAutoCruise()){
							cycleFlag += 1;
						}
						if(devAbility.isSupportPTZXTimerCruise()){
							cycleFlag += 2;
						}
						if(devAbility.isSupportLightTimer()){
							cycleFlag += 4;
						}
						int videoSplicing = coverVideoSplicing(devAbility);
						int deviceType = 0;
						if(Defines.isThreeBallDevice(videoSplicing)){
							// Two bits per channel; bit 3 marks channels with differing PTZ types
							int ptzType0 = devAbility.getPtzType(0);
							int ptzType1 = devAbility.getPtzType(1);
							int ptzType2 = devAbility.getPtzType(2);
							// Worked example: PTZ types 3, 1, 1 give channel 0 value 1. The types
							// differ, so OR 8 makes 9. Channel 1 adds 2<<4 = 32 and channel 2 adds
							// 2<<6 = 128, for a total of 169.
							deviceType = (ptzType0 == 3) ? 1 : ((ptzType0 == 2) ? 3 : ((ptzType0 == 1) ? 2 : 0));
							if (ptzType0 != ptzType1 || ptzType1 != ptzType2) {
								deviceType |= 8;
							}
							deviceType += ((ptzType1 == 3) ? 1 : ((ptzType1 == 2) ? 3 : ((ptzType1 == 1) ? 2 : 0))) << 4;
							deviceType += ((ptzType2 == 3) ? 1 : ((ptzType2 == 2) ? 3 : ((ptzType2 == 1) ? 2 : 0))) << 6;
						} else {
							if (devAbility.getPtzType() == 3) {
								deviceType = 1;
							} else if (devAbility.getPtzType() == 2) {
								deviceType = 3;
							} else if (devAbility.getPtzType() == 1) {
								deviceType = 2;
							}
						}
						// The calibration bit 4 is added on both the three-ball and the
						// single-channel paths.
						if (devAbility.isSupportPtzCalibrate()){
							deviceType |= 4;
						}
						loginHandle.setbAudio(devAbility.isSupportAudio());
						loginHandle.setbSpeak(devAbility.isSupportSpeak());
						loginHandle.setbReversePRI(devAbility.isSupportReverse());
						loginHandle.setbPTZ(deviceType > 0);
						loginHandle.setPtzType(deviceType);
						loginHandle.setbPTZX(devAbility.getPresetCount() > 0);
						loginHandle.setnPTZXCount(devAbility.getPresetCount());
						loginHandle.setZoom(0);
						loginHandle.setTouchAlarm(alarmType);
						loginHandle.setPersonalizedTimer(cycleFlag);
						if (devAbility.getDetect() != null && !devAbility.getDetect().isEmpty()) {
							loginHandle.setV3AlarmDevice(true);
						}
						// The order matters: item 0 is temperature and item 1 is humidity, with -1
						// marking unsupported. The switch values set later overwrite these same
						// indexes.
						loginHandle.addAlarmV3SensorStateItem(devAbility.isSupportTemperature() ? 0 : -1);
						loginHandle.addAlarmV3SensorStateItem(devAbility.isSupportHumidity() ? 0 : -1);
						loginHandle.setActiveAlarmState(devAbility.isSupportActiveAlarm() ? 0 : -1);
						loginHandle.setVideoSplicing(videoSplicing);
					}

					// Status is not fetched for connectType 0 or 2. Result 1109 is accepted as not
					// failing, but only 256 fills the status fields below.
					if (connectType != 0 &&
							connectType != 2 &&
							(deviceConfigInfo == null || (deviceConfigInfo.getnResult() != 256 && deviceConfigInfo.getnResult() != 1109))) {
						deviceConfigInfo = DeviceConfigSetting.getDeviceStatusNewPlatform(deviceInfo, loginHandle);
						if (deviceConfigInfo == null || (deviceConfigInfo.getnResult() != 256 && deviceConfigInfo.getnResult() != 1109)) {
							LogUtils.e("LoginHelper", "loginForNewPlatformDevice: get dev run status fail. configInfo=" + deviceConfigInfo);
							loginHandle.setnResult(-257);
							break newPlatformLogin;
						}
					}

					int lightStats = 0;
					int lightIntensity = 0;
					int starLightStats = 0;
					int motionTrackStats = 0;
					int sdCardState = 0;
					List<PtzPresetInfo> ptzPresetInfoList = null;
					if (deviceConfigInfo != null && deviceConfigInfo.getnResult() == 256) {
						loginHandle.setGetStatusSuccess(true);

						if (deviceConfigInfo.getPlatformInfo() != null) {
							starLightStats = deviceConfigInfo.getPlatformInfo().getIspStatus();
							motionTrackStats = deviceConfigInfo.getPlatformInfo().getMotionTracking();
							ptzPresetInfoList = deviceConfigInfo.getPlatformInfo().getPtzPresetInfoList();
						}

						if (deviceConfigInfo.getDeviceXParam() != null) {
							lightStats = deviceConfigInfo.getDeviceXParam().getnLightValue();
							lightIntensity = deviceConfigInfo.getDeviceXParam().getnLightSensitivity();
						}

						if (deviceConfigInfo.getmRecordInfo() != null) {
							sdCardState = deviceConfigInfo.getmRecordInfo().getnRecordStat();
						}
					}

					loginHandle.setLightStatus(lightStats);
					loginHandle.setSensitivityStatus(lightIntensity);
					loginHandle.setnStarLightStatus(starLightStats);
					loginHandle.setMotionTrackStats(motionTrackStats);
					loginHandle.setSDCardState(sdCardState);
					loginHandle.setPtzPresetInfoList(ptzPresetInfoList);

					if(deviceConfigInfo != null && deviceConfigInfo.getAlarmV3ConfigInfo() != null){
						AlarmV3ConfigInfo info = deviceConfigInfo.getAlarmV3ConfigInfo();
						loginHandle.setAlarmV3SensorState(0, info.getAlarmEventTemperatureSwitch());
						loginHandle.setAlarmV3SensorState(1, info.getAlarmEventHumidSwitch());
					}

					// Without the setting permission, control capabilities are cleared after they
					// were mapped from the ability, so this block must stay after that mapping.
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
				} else {
					LogUtils.d("LoginHelper", "loginForNewPlatformDevice 未登录");
				}

				// TLV type and permission are copied only on success.
				if (loginHandle.getnResult() == 256) {
					loginHandle.setTlvType(deviceInfo.getTlvType());
					loginHandle.setPermission(deviceInfo.getPermission());
				}

				LogUtils.d("LoginHelper", "loginForNewPlatformDevice() returned: " + loginHandle);
			} else {
				LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice() called with: context = [" + context + "], deviceInfo = [" + deviceInfo + "]");
				String uuid = "";
				CallMqServiceHttpsResult callMqServiceResult = null;
				Socket socket = null;
				InputStream is = null;
				OutputStream os = null;
				loginHandle = new LoginHandle();
				loginHandle.setPver(deviceInfo.getPver());
				loginHandle.setnResult(-257);

				if (GlobalDefines.sAppMode != 1) {
					break newPlatformLogin;
				}

				int pos = MqttHelper.initiated().getDeviceMqInfoMapItem(deviceInfo.getnDevID()).getPosition();
				// Without an MQ map position the login ends with -257.
				if (pos != -1) {
					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice() called with: 1" + MqttHelper.initiated().isConnected(pos));
					// Wait for the MQ cluster connection, polling every 50 ms
					int loopCount = 0;
					// Polls every 50 ms and gives up after 200 checks, about 10 s. An exception
					// during the sleep is caught and the wait goes on.
					while (!MqttHelper.initiated().isConnected(pos)) {
						try {
							Thread.sleep(50);
							if (loopCount >= 200) {
								MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), -1L, 9);
								MqExchangeMap.onMQResultCallBack("集群未连接");
								break newPlatformLogin;
							}
							loopCount++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					break newPlatformLogin;
				}

				// The login is remote when the device is not online on the LAN or has no IP.
				boolean bRemoteConnect = (deviceInfo.getnOnLineStat() != 101 || TextUtils.isEmpty(deviceInfo.getStrIP()));
				KeyExchangeHttpsResult keyExchangeHttpsResult = KeyExchangeHelper.getKeyExchangeHttpsResult(deviceInfo.getnDevID());

				// With connectType 0 no socket is opened. The handle is built from the cached key
				// exchange alone, with sid 0 and no key when nothing is cached.
				if(connectType != 0){
					long l1 = System.currentTimeMillis();
					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice() called with: 2");
					MqExchangeMap.putMqDeviceOnce(deviceInfo.getnDevID(),true);
					MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(),l1, 2);
					String domain = null;
					String ip = null;
					int port = 8089;
					if (bRemoteConnect) {
						callMqServiceResult = callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, deviceInfo.getnDevID(), 10000);
						if(callMqServiceResult != null && callMqServiceResult.getResult() == 256) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"成功", 5);
							uuid = callMqServiceResult.getUuid();
							domain = callMqServiceResult.getDomain();
							ip = callMqServiceResult.getTrs_ip();
							port = callMqServiceResult.getTrs_port();
						}else {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"失败 onFailure", 5);
							MqExchangeMap.onMQResultCallBack("create失败");
							if (callMqServiceResult != null) {
								loginHandle.setnResult(callMqServiceResult.getResult());
							}
							break newPlatformLogin;
						}
					} else {
						// A LAN connection uses a fresh random uuid and the device IP on port
						// 8089.
						uuid = UUID.randomUUID().toString();
						ip = deviceInfo.getStrIP();
						port = 8089;
					}

					Object lockObj = new Object();
					LockObj lockUtils = new LockObj();
					int[] status = {0};
					// The callback is registered before publishing starts, so a result that
					// arrives quickly is not lost. status[0] is 0 while pending, 1 on success and
					// 2 on failure.
					MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
						@Override
						public void onAllDelivered() {
						}

						@Override
						public void onPublishSuccess(String topic, String message) {
							LogUtils.e("LoginHelper", "onPublishSuccess: topic=" + topic);
							synchronized (lockObj) {
								status[0] = 1;
							}
							lockUtils.releaseLock();
						}

						@Override
						public void onPublishFailure(String topic, String message) {
							LogUtils.e("LoginHelper", "onPublishFailure: topic=" + topic);
							synchronized (lockObj) {
								status[0] = 2;
							}
							lockUtils.releaseLock();
						}
					},deviceInfo.getnDevID());


					long l2 = System.currentTimeMillis();
					MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(),l2,6);
					// Publishing runs in the background while the socket below is opened.
					MqttHelper.initiated().mqExchangePublish(deviceInfo.getnDevID(),uuid,callMqServiceResult).start();

					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: Start connect mqExchange socket");

					long l3 = System.currentTimeMillis();
					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: domain=" + domain + ", ip=" + ip + ", port=" + port);
					// The domain is used when present, otherwise the IP.
					socket = Functions.connectToServer(!TextUtils.isEmpty(domain) ? domain : ip, port, 8000);
					if (socket != null) {
						LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: finish connect mqExchange socket");
					}else {
						LogUtils.e("LoginHelper", "loginForNewPlatformMqDevice: connect mqExchange socket error");
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"socket为空",4);
						MqExchangeMap.onMQResultCallBack("连接socket失败");
						break newPlatformLogin;
					}

					if (socket.isConnected()) {
						long l4 = System.currentTimeMillis();
						MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(),l4-l3,4);
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"成功",4);
					}

					try {
						if (socket.isConnected() && !socket.isClosed()) {
							os = socket.getOutputStream();
							is = socket.getInputStream();
						}
					} catch (IOException e) {
						Functions.newCloseSocket(socket, null, os, loginHandle);
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"已断开",4);
						e.printStackTrace();
						MqExchangeMap.onMQResultCallBack("socket已断开");
						break newPlatformLogin;
					}

					if (is == null || os == null) {
						Functions.newCloseSocket(socket, is, os, loginHandle);
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"已断开",4);
						MqExchangeMap.onMQResultCallBack("socket已断开");
						break newPlatformLogin;
					}

					if (bRemoteConnect) {
						// callMqServiceResult is non-null here, because the remote branch above
						// exits unless it returned 256.
						byte[] buffer = Protocol.createForwardRequestBuffer(deviceInfo.getnDevID(), callMqServiceResult.getChannel_handle(), callMqServiceResult.getChannel_token());
						if (buffer == null) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"内容为空",2);
							Functions.newCloseSocket(socket, is, os, loginHandle);
							LogUtils.e("LoginHelper", "loginForNewPlatformMqDevice: createFrowardRequestBuffer is null!");
							MqExchangeMap.onMQResultCallBack("发送的响应内容为空");
							break newPlatformLogin;
						}

						try {
							os.write(buffer, 0, buffer.length);
							os.flush();
						} catch (IOException e) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"发送失败",2);
							Functions.newCloseSocket(socket, is, os, loginHandle);
							LogUtils.e("LoginHelper", "loginForNewPlatformMqDevice: send forward req fail! e=" + e);
							MqExchangeMap.onMQResultCallBack("发送响应失败");
							break newPlatformLogin;
						}
						byte[] headerBuffer = new byte[64];
						Arrays.fill(headerBuffer, (byte) 0x00);
						LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: read forward resp size=" + Functions.readBuffer(is, headerBuffer, 0, 64, 5000));
						ForwardResponse forwardResp = Protocol.parseForwardResponseHeader(headerBuffer);
						LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: forwardResp=" + (forwardResp != null ? forwardResp.toString() : null));
						// The forward is accepted only with command 1101 and result 1000.
						if (forwardResp == null || forwardResp.cmd != 1101) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"头为空或指令错误",2);
							Functions.newCloseSocket(socket, is, os, loginHandle);
							MqExchangeMap.onMQResultCallBack("收到的响应内容为空");
							break newPlatformLogin;
						}
						if (forwardResp.result != 1000) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"失败:"+forwardResp.result,2);
							Functions.newCloseSocket(socket, is, os, loginHandle);
							MqExchangeMap.onMQResultCallBack("响应失败:"+forwardResp.result);
							break newPlatformLogin;
						}
					}

					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: wait mq result start" + status[0]);
					boolean invokeWait = false;
					// The status is checked under the same lock the callbacks write under. If
					// publishing already finished, the wait is skipped. A wait that times out
					// leaves status 0, which counts as failure below.
					synchronized (lockObj) {
						if (status[0] == 0) {
							invokeWait = true;
						}
					}

					if (invokeWait) {
						lockUtils.waitLock(10 * 1000);
					}

					if (status[0] != 1) {
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"Mq发布失败",3);
						MqExchangeMap.onMQResultCallBack("Mq发布失败");
						Functions.closeSocket(socket, is, os);
						break newPlatformLogin;
					} else {
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"Mq发布成功",1);
					}
					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: wait mq result finish.");
				}

				// On this path a non-zero connectType means a socket is open. The exchange runs
				// over it only when no successful cached exchange exists.
				if (connectType != 0) {
					if (keyExchangeHttpsResult == null || keyExchangeHttpsResult.getResult() != 256 ){
						keyExchangeHttpsResult = keyExchangeFromMqSocket(socket, bRemoteConnect, deviceInfo, uuid);
					}

					if (keyExchangeHttpsResult.getResult() != 256) {
						loginHandle.setnResult(keyExchangeHttpsResult.getResult());
						Functions.newCloseSocket(socket, is, os, loginHandle);
						break newPlatformLogin;
					}
				}

				// Without a key exchange, sid stays 0 and the key stays null.
				int sid = 0;
				byte[] sKey = null;
				if (keyExchangeHttpsResult != null) {
					sid = keyExchangeHttpsResult.getSid();
					sKey = keyExchangeHttpsResult.getsKey();
				}
				loginHandle.setnResult(256);
				loginHandle.setGetStatusSuccess(false);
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
				loginHandle.setlHandle(0);
				loginHandle.setlTokenSession(0);

				if (!bRemoteConnect) {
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
				// This must run before the shutdown and close below, because it reads from the
				// socket.
				getDeviceAbilityAndStatusFromMqSocket(socket, loginHandle, deviceInfo, connectType);
				if (bRemoteConnect) {
					// Sent only on a forwarded connection. The sid is cut to one byte, so sid 300
					// is sent as 44.
					Protocol.sendShutDown(os, (byte) loginHandle.getSid());
				}
				Functions.closeSocket(socket, is, os);

				if (loginHandle.getnResult() == 256) {
					loginHandle.setTlvType(deviceInfo.getTlvType());
					loginHandle.setPermission(deviceInfo.getPermission());
				}

				LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice() returned: " + loginHandle);
			}
		} else {
			String ssid = null;
			boolean is4G = GlobalDefines.is4GDevice(deviceInfo.getDeviceModel());
			// The converted password is used for connecting, but the handle stores the original
			// one on success.
			String password = GlobalDefines.changeDevPwd(deviceInfo.getStrPassword());
			Functions.initLanguageContext(context);
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			LogUtils.d("LoginHelper", "login: networkInfo=" + (networkInfo != null ? networkInfo.toString() : null));
			// do/while(false) lets break skip to the post-processing. With no connected network,
			// loginHandle stays null and the method returns null.
			do {
				if (networkInfo == null || !networkInfo.isConnected()) {
					break;
				}

				WifiInfo wifiInfo = null;
				WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
				if (wifiManager != null) {
					wifiInfo = wifiManager.getConnectionInfo();
				}

				LogUtils.d("LoginHelper", "login: network type = " + networkInfo.getType());
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					LogUtils.d("LoginHelper", "login: wifiInfo=" + (wifiInfo != null ? wifiInfo.toString() : null));
					ssid = wifiInfo.getSSID();
					LogUtils.d("LoginHelper", "login: ssid=" + ssid + ", len=" + (ssid != null ? ssid.length() : -1));
					// Falls back to the network's extra info when the SSID is empty or reported as
					// "<unknown ssid>".
					if (TextUtils.isEmpty(ssid)
							|| "<unknown ssid>".equals(ssid)) {
						ssid = networkInfo.getExtraInfo();
					}

					LogUtils.d("LoginHelper", "login: wifiName=" + ssid);

					// In AP mode the first attempt goes to 192.168.1.1. It retries the stored IP
					// on -257, then uses loginFromServer when lastLoginResult is -100.
					if (checkIsAP(ssid)) {
						LogUtils.e("AP_LOGIN_LOG", "run: LoginHelper -> login -> AP,deviceinfo=" + deviceInfo.toString());
						loginHandle = loginFromServerEx("192.168.1.1", deviceInfo.getStrUsername(),
								password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						LogUtils.e("AP_LOGIN_LOG", "run: LoginHelper -> login -> AP,loginHandle=" + loginHandle.toString() + ",mSignForCmd=" + lastLoginResult);
						LogUtils.e("LOGIN_LOG", "run: LoginHelper -> login -> AP,loginHandle=" + loginHandle.toString() + ",mSignForCmd=" + lastLoginResult);

						if (loginHandle.getnResult() == -257) {
							LogUtils.i("DoorBellTest", "run: 门铃设备连接");
							loginHandle = loginFromServerEx(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
									password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						}

						if (lastLoginResult == -100) {
							loginHandle = loginFromServer(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
									password, deviceInfo.getnPort(), deviceInfo.getnDevID());
							LogUtils.e("LOGIN_LOG", "run: LoginHelper -> login -> AP,loginHandle=" + loginHandle.toString());
							LogUtils.e("AP_LOGIN_LOG", "run: LoginHelper -> login -> AP,loginHandle=" + loginHandle.toString());
						}

					} else {
						LogUtils.i("LOGIN_LOG", "run: LoginHelper -> login -> 非AP");
						if (deviceInfo.getnOnLineStat() == 101) {
							LogUtils.i("LOGIN_LOG", "run: LoginHelper -> login -> 非AP -> 局域网");
							loginHandle = getDeviceParamEX(context, deviceInfo, connectType,
									localConnectType);
						} else {
							// When the ping fails, a LAN login is still tried instead of the relay
							// server.
							if (Functions.pingNetwork()) {
								LogUtils.i("LOGIN_LOG", "run: LoginHelper -> login -> 非AP -> Ping");
								Functions.isReachable = true;

								if (GlobalConfiguration.sIsUseV30Login) {
									loginHandle = loginFromMRServerV30(context, deviceInfo.getStrDomain(),
											deviceInfo.getnPort(), deviceInfo.getStrUsername(), password,
											deviceInfo.getnDevID(), connectType, localConnectType, deviceInfo.getP2pIdx(), is4G);
								} else {
									loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(),
											deviceInfo.getnPort(), null, 0,
											deviceInfo.getStrUsername(), password, deviceInfo.getnDevID(),
											connectType, localConnectType, deviceInfo.getP2pIdx(), is4G);
								}
							} else {
								Functions.isReachable = false;
								LogUtils.i("LOGIN_LOG", "run: LoginHelper -> login -> 非AP -> !Ping");
								loginHandle = getDeviceParamEX(context, deviceInfo, connectType,
										localConnectType);
							}
						}

					}
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

					// On mobile data the Wi-Fi SSID is still checked for AP mode. Here the stored
					// IP is retried on any result other than 256, not only on -257.
					if (wifiInfo != null && checkIsAP(wifiInfo.getSSID())) {
						loginHandle = loginFromServerEx("192.168.1.1", deviceInfo.getStrUsername(),
								password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						if(loginHandle.getnResult() != 256){
							LogUtils.i("DoorBellTest", "run: 门铃设备连接");
							loginHandle = loginFromServerEx(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
									password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						}
						if (lastLoginResult == -100) {
							loginHandle = loginFromServer(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
									password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						}
					} else {
						if (GlobalConfiguration.sIsUseV30Login) {
							loginHandle = loginFromMRServerV30(context, deviceInfo.getStrDomain(),
									deviceInfo.getnPort(), deviceInfo.getStrUsername(), password,
									deviceInfo.getnDevID(), connectType, localConnectType, deviceInfo.getP2pIdx(), is4G);
						} else {
							loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(),
									deviceInfo.getnPort(), null, 0,
									deviceInfo.getStrUsername(), password, deviceInfo.getnDevID(),
									connectType, localConnectType, deviceInfo.getP2pIdx(), is4G);
						}
					}
				}
			} while (false);

			if (loginHandle != null) {
				// -2 marks a login with no active network info.
				loginHandle.setNetType((networkInfo != null) ? networkInfo.getType()
						: -2);
				// -258 and -263 are reported to callers as -257.
				if (loginHandle.getnResult() == -257
						|| loginHandle.getnResult() == -258
						|| loginHandle.getnResult() == -263) {
					loginHandle.setnResult(-257);
				} else if (loginHandle.getnResult() == 256) {
					loginHandle.setnDeviceID(deviceInfo.getnDevID());
					loginHandle.setStrUsername(deviceInfo.getStrUsername());
					loginHandle.setStrPassword(deviceInfo.getStrPassword());
					loginHandle.setStrDomain(deviceInfo.getStrDomain());
					loginHandle.setTlvType(deviceInfo.getTlvType());
					loginHandle.setPermission(deviceInfo.getPermission());
					int ptzType = loginHandle.getPtzType();
					// For three-ball devices, PTZ is enabled if any channel has a PTZ type.
					if (Defines.isThreeBallDevice(loginHandle.getVideoSplicing()) && GlobalDefines.isSupportMultiBallPtzType(ptzType)) {
						boolean hasPtz0 = GlobalDefines.getPtzTypeByChannel(ptzType, 0) != 0;
						boolean hasPtz1 = GlobalDefines.getPtzTypeByChannel(ptzType, 1) != 0;
						boolean hasPtz2 = GlobalDefines.getPtzTypeByChannel(ptzType, 2) != 0;
						loginHandle.setbPTZ(hasPtz0 || hasPtz1 || hasPtz2);
					}
				}
			}

		}

		// The access record is uploaded only after a successful login on the old platform, the LAN
		// paths or pver below 5. The MQ path is never recorded.
		if (loginHandle != null && loginHandle.getnResult() == 256) {
			if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW || deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH || deviceInfo.getPver() < 5) {
				MessageUploadUtils.getInstance().upload(deviceInfo.getnDevID(), deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW ? "new" : "old", "ACCESS_RECORD_KEY");
			}
		}

		return loginHandle;
	}
}
