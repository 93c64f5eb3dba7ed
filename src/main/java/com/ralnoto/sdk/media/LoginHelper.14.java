package com.ralnoto.sdk.media;

import android.content.Context;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.ConnectResult;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventLoginRes;
import com.ralnoto.sdk.tools.EventManager;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.InfoCollectManager;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

/**
 * Logs in to a device through a relay server over one TCP exchange: a fixed-layout request, then a
 * fixed-layout reply decoded into a LoginHandle.
 */
public class LoginHelper {
	public static final byte[] encryptionKey;
	/**
	 * Key for the first of the two password encryption passes in loginFromMRServerEX.
	 */
	public static String sRandomKey;
	/**
	 * A reply is only decoded, and only recorded in mLoginResultMap, when its command word equals
	 * this value; otherwise the login ends with real result 10006.
	 */
	public static int connectionMode;
	/**
	 * Sent as the first int of every login request.
	 */
	public static int lastOnlineStat;
	/**
	 * Retries the login once when the first result is -257, -258 or -263; a second failure in that
	 * set is always reported as -257. On 256 the handle gets the caller's identity, with the
	 * unconverted password rather than the one sent.
	 */
	public static LoginHandle getDeviceParamEX(Context context, DeviceInfo deviceInfo, String strMRServerAdress, int nMRServerPort, int purpose) {
		String strDevPWd = GlobalDefines.changeDevPwd(deviceInfo.getStrPassword());
		LoginHandle loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(), strMRServerAdress, nMRServerPort, deviceInfo.getStrUsername(), strDevPWd, deviceInfo.getnDevID(), purpose, 0, deviceInfo.getP2pIdx(), false);
		if (loginHandle.getnResult() == -257 || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
			loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(), strMRServerAdress, nMRServerPort, deviceInfo.getStrUsername(), strDevPWd, deviceInfo.getnDevID(), purpose, 0, deviceInfo.getP2pIdx(), false);
			if (loginHandle.getnResult() == -257 || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
				loginHandle.setnResult(-257);
			} else if (loginHandle.getnResult() == 256) {
				loginHandle.setnDeviceID(deviceInfo.getnDevID());
				loginHandle.setStrUsername(deviceInfo.getStrUsername());
				loginHandle.setStrPassword(deviceInfo.getStrPassword());
				loginHandle.setStrDomain(deviceInfo.getStrDomain());
			}
		} else if (loginHandle.getnResult() == 256) {
			loginHandle.setnDeviceID(deviceInfo.getnDevID());
			loginHandle.setStrUsername(deviceInfo.getStrUsername());
			loginHandle.setStrPassword(deviceInfo.getStrPassword());
			loginHandle.setStrDomain(deviceInfo.getStrDomain());
		}
		return loginHandle;
	}
	/**
	 * Returns a handle whose nResult starts at -257 and stays there unless a reply maps it;
	 * realRet carries the finer cause (10001-10006, or the device's own value).
	 */
	public static LoginHandle loginFromMRServerEX(String DevAdress, int DevPort, String MRServerAdress, int MRServerPort, String UserName, String UserPwd, int DevID, int purpose, int eventHandle, int p2pIdx, boolean userDefine) {
		LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerEX");
		int p2pIndex = p2pIdx ;
		// With auto-link off, index 0 is sent and reported whatever the caller passed.
		if (!GlobalConfiguration.sIsOpenAutoLink) {
			p2pIndex = 0 ;
		}
		InfoCollectManager.createLoginInfo(DevID);
		LoginHandle loginHandle = new LoginHandle();
		loginHandle.setnResult(-257);
		LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerEX -> connectToMRServer");
		ConnectResult connectResult = Functions.connectToMRServer2(MRServerAdress, MRServerPort, 2000, DevID, eventHandle, userDefine, false, p2pIndex, 10);
		Socket socket2 = connectResult.socket;
		LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerEX -> finish -> connectToMRServer");

		// Replaced below by the socket's remote address once a socket exists.
		loginHandle.setLoginIP(connectResult.ip);
		LogUtils.d("LoginHelper", "LoginFromMRServerEX: socket=" +(socket2 != null ? socket2.toString() : socket2));
		// No socket means no event is raised and nothing needs closing.
		if (socket2 == null) {
			loginHandle.setRealRet(10001);
			return loginHandle;
		}
		InputStream in = null;
		OutputStream out = null;
		boolean bSuccess = true;
		loginHandle.setLoginIP(socket2.getInetAddress().getHostAddress());

		try {
			if (!socket2.isConnected()) {
				bSuccess = false;
				InfoCollectManager.saveLoginErrorInfo(10002, null);
				if (eventHandle != 0) {
					EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10002, connectResult.ip));
				}
				loginHandle.setRealRet(10002);
			} else {
				out = socket2.getOutputStream();
				in = socket2.getInputStream();
			}
		} catch (IOException e2) {
			bSuccess = false;
			InfoCollectManager.saveLoginErrorInfo(10003, e2.toString());
			if (eventHandle != 0) {
				EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10003, connectResult.ip));
			}
			loginHandle.setRealRet(10003);
		}
		if (bSuccess) {
			// 520 bytes so the same buffer can hold the reply; only the first 256 are sent.
			byte[] bytesBuff = new byte[520];
			int nOnlineGPS = lastOnlineStat;
			int phoneType = Defines.PHONE_TYPE_ANDROID;
			Functions.IntToBytes(nOnlineGPS, bytesBuff, 0);
			Functions.IntToBytes(phoneType, bytesBuff, 4);

			bytesBuff[8] = (byte) 3;
			Functions.IntToBytes(11, bytesBuff, 9);
			Functions.IntToBytes(DevID, bytesBuff, 13);
			// The address field spans bytes 17-66; the port is written at 67 after it.
			if (DevAdress != null) {
				byte[] bytes = DevAdress.getBytes();
				System.arraycopy(bytes, 0, bytesBuff, 17, bytes.length);
			}

			Functions.IntToBytes(DevPort, bytesBuff, 50 + 17);
			// The username field spans bytes 71-102; the random string starts at 103.
			if (UserName != null) {
				System.arraycopy(UserName.getBytes(), 0, bytesBuff, 71, UserName.getBytes().length);
			}
			// The 16-character random string goes out in clear at 103 and is also the key of the
			// second encryption pass.
			String strRandom = Functions.getCharAndNumr(16);
			byte[] random_bytes = strRandom.getBytes();
			System.arraycopy(random_bytes, 0, bytesBuff, 71 + 16 + 16, random_bytes.length);

			try {
				// If encryption throws, bytes from 119 stay zero and the request is still sent.
				byte[] encryption_bytes = Functions.encrypt(Functions.encrypt(UserPwd.getBytes(), sRandomKey.getBytes()), random_bytes);
				System.arraycopy(encryption_bytes, 0, bytesBuff, 71 + 16 + 16 + 16, encryption_bytes.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Tail of the request: purpose at 231, event handle at 232, 2-byte P2P index at 236.
			bytesBuff[231] = (byte) purpose;
			Functions.IntToBytes(eventHandle, bytesBuff, 232);
			Functions.ShortToBytes((short) p2pIndex, bytesBuff, 236);//填写p2p下标
			LogUtils.d("LoginHelper", "LoginFromMRServerEX: p2p=" + p2pIndex);
			try {
				LogUtils.i("LOGIN_LOG", "LoginFromMRServerEX-> writer.write");
				out.write(bytesBuff, 0, 256);
				out.flush();
			} catch (IOException e2) {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				try {
					socket2.close();
				} catch (IOException e) {
				}
				InfoCollectManager.saveLoginErrorInfo(10004, e2.toString());
				if (eventHandle != 0) {
					EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10004, connectResult.ip));
				}
				loginHandle.setRealRet(10004);
				return loginHandle;
			}
			// Cleared so any reply bytes not filled by the read decode as zero.
			Arrays.fill(bytesBuff, (byte) 0);
			boolean bReadOK = false;
			// Waits up to 100 × 50 ms, about 5 s, for at least 256 bytes, then reads once.
			for (int i = 0; i < 100; i++) {
				try {
					if (in.available() < 256) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
						}
					} else {
						in.read(bytesBuff, 0, 520);
						bReadOK = true;
						break;
					}
				} catch (IOException e2) {
					e2.printStackTrace();
					InfoCollectManager.saveLoginErrorInfo(10005, e2.toString());
					break;
				}
			}
			LogUtils.i("LoginHelper", "LoginFromMRServerEX: bReadOK = " + bReadOK);
			if (!bReadOK) {
				bSuccess = false;
				InfoCollectManager.saveLoginErrorInfo(10005, null);
				if (eventHandle != 0) {
					EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10005, connectResult.ip));
				}
				loginHandle.setRealRet(10005);
			}
			if (bSuccess) {
				// Reply layout: command, result code and result value as ints at 0, 4 and 8, then
				// version 12, handle 13, token 17, device type 21, camera type 22, session 25.
				int nLoginCMD = Functions.BytesToInt(bytesBuff, 0);
				int nResultCode = Functions.BytesToInt(bytesBuff, 4);
				int nResultValues = Functions.BytesToInt(bytesBuff, 8);
				if (nLoginCMD == connectionMode) {
					Functions.mLoginResultMap.put(DevID, nResultCode);
				}
				byte nVersion = bytesBuff[12];
				int lHandle = Functions.BytesToInt(bytesBuff, 13);
				int lTokenSession = Functions.BytesToInt(bytesBuff, 17);
				byte nDeviceType = bytesBuff[21];
				byte nCamType = bytesBuff[22];

				byte sessionID = bytesBuff[25];
				// address length runs to the first NUL byte; 0 when none is found within 32 bytes
				int addressLen = 0;
				// Public address at 26 and LAN address at 62, each up to 32 bytes and
				// NUL-terminated; a field with no NUL in its 32 bytes yields an empty string.
				while (addressLen < 32 && bytesBuff[26 + addressLen] != 0) {
					addressLen++;
				}
				if (addressLen >= 32) {
					addressLen = 0;
				}
				byte[] AdressByte = new byte[addressLen];
				Arrays.fill(AdressByte, (byte) 0);
				System.arraycopy(bytesBuff, 26, AdressByte, 0, addressLen);
				int lanAddressLen = 0;
				while (lanAddressLen < 32 && bytesBuff[62 + lanAddressLen] != 0) {
					lanAddressLen++;
				}
				if (lanAddressLen >= 32) {
					lanAddressLen = 0;
				}
				byte[] LANAdressByte = new byte[lanAddressLen];
				Arrays.fill(LANAdressByte, (byte) 0);
				System.arraycopy(bytesBuff, 62, LANAdressByte, 0, lanAddressLen);
				byte channelNum = bytesBuff[98];
				// 32-byte status block at 106; indexes below are relative to it.
				byte[] stutsByte = new byte[32];
				Arrays.fill(stutsByte, (byte) 0);
				System.arraycopy(bytesBuff, 74 + 32, stutsByte, 0, 32);
				// Low two bits only, so 0-3; all four are mapped to a light status further down.
				int lightStatus = stutsByte[7] & 0x3;
				byte voiceResult = stutsByte[8];
				byte starlight = stutsByte[9];
				byte motionTrack = stutsByte[10];
				byte sensitivity = stutsByte[11];
				byte zoom = stutsByte[12];
				byte topo = stutsByte[13];
				byte gPTZ = stutsByte[14];
				byte thermalData = stutsByte[15];
				byte touchAlarm = stutsByte[16];
				byte newDeviceType = stutsByte[17];
				byte personalizedTimer = stutsByte[18];
				// Masked to read as 0-255.
				int electricity = stutsByte[20] & 0xff;
				byte networkFreq = stutsByte[21];
				byte privateMode = stutsByte[22];
				byte linkageCalibrate = stutsByte[23];
				byte resolutionsp = stutsByte[25];
				LogUtils.i("Login_Test", "互联网 -> themalData = " + thermalData + " " + newDeviceType + " " + personalizedTimer +
						", batteryStatus = " + electricity + ",network_freq_point = " + networkFreq + " hex=" + Arrays.toString(stutsByte));

				// Panorama centre X, Y and radius as shorts at 138, 140 and 142; type at 144.
				int nPanoX = Functions.BytesToShort(bytesBuff, 74 + 32 + 32);
				int nPanoY = Functions.BytesToShort(bytesBuff, 74 + 32 + 32 + 2);
				int nPanoRad = Functions.BytesToShort(bytesBuff, 74 + 32 + 32 + 4);
				byte nPanoType = bytesBuff[74 + 32 + 32 + 6];
				LogUtils.i("loginPasswordErrorTest", "run: LoginFromMRServerEX -> nLoginCMD: " + nLoginCMD + ", nResultCode: " + nResultCode + ", nResultValues: " + nResultValues);
				InfoCollectManager.saveLoginResultInfo(nLoginCMD, nResultCode, nResultValues);
				if (nLoginCMD == connectionMode) {
					// 1001 is the only result code that leads to a usable handle.
					if (nResultCode == 1001) {
						String strMRServerAdress = new String(AdressByte).trim();
						String strLANAdress = new String(LANAdressByte).trim();
						boolean bInLan;

						boolean bHasAudio = bytesBuff[99] == 1;
						boolean bHasSpeak = bytesBuff[101] == 1;
						boolean bHasPTZ = bytesBuff[102] == 1;
						boolean bReversePRI = bytesBuff[103] == 1;
						boolean bHasPTZX = false;
						byte nPTZXCount = 0;
						if (bytesBuff[104] == 1) {
							bHasPTZX = true;
							nPTZXCount = bytesBuff[105];
						}

						if (sessionID == 1) {
							bInLan = true;
						} else {
							bInLan = false;
						}
						// Keeps the last two decimal digits, with the dividend's sign: 1203 gives
						// 3, -101 gives -1.
						int resultValues = nResultValues - (nResultValues / 100) * 100;
						loginHandle.setRealRet(resultValues);
						if (resultValues == -1) {
							loginHandle.setnResult(-259);
							if (eventHandle != 0) {
								EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, resultValues, connectResult.ip));
							}
						} else if (resultValues == 0) {
							loginHandle.setnResult(-260);
							if (eventHandle != 0) {
								EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, resultValues, connectResult.ip));
							}
						} else if (resultValues == 1) {
							loginHandle.setnResult(-261);
							if (eventHandle != 0) {
								EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, resultValues, connectResult.ip));
							}
						} else {
							// Success is reported to listeners as 10000, not as the device value.
							if (eventHandle != 0) {
								EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10000, connectResult.ip));
							}
							loginHandle.setnResult(256);
							loginHandle.setbAudio(bHasAudio);
							loginHandle.setbPTZ(bHasPTZ);
							loginHandle.setPtzType(gPTZ);
							loginHandle.setbPTZX(bHasPTZX);
							loginHandle.setbReversePRI(bReversePRI);
							loginHandle.setbSpeak(bHasSpeak);
							loginHandle.setnPTZXCount(nPTZXCount);
							loginHandle.setbInLan(bInLan);
							loginHandle.setStrIP(strMRServerAdress);

							loginHandle.setStrLanIP(strLANAdress);

							loginHandle.setnPort(DevPort);
							loginHandle.setMRMode(true);
							loginHandle.setbInLan(false);
							loginHandle.setDeviceType(nDeviceType);
							loginHandle.setCamType(nCamType);
							loginHandle.setlHandle(lHandle);

							loginHandle.setPanoX(nPanoX);
							loginHandle.setPanoY(nPanoY);
							loginHandle.setPanoRad(nPanoRad);
							loginHandle.setChannelNum(channelNum);
							loginHandle.setVersion(nVersion);

							loginHandle.setlTokenSession(lTokenSession);
							if (lightStatus == 0) {
								loginHandle.setLightStatus(0);
							} else if (lightStatus == 1) {
								loginHandle.setLightStatus(1001);
							} else if (lightStatus == 2) {
								loginHandle.setLightStatus(1002);
							} else if (lightStatus == 3) {
								loginHandle.setLightStatus(1003);
							}
							loginHandle.setVoiceResult(voiceResult);
							loginHandle.setnStarLightStatus(starlight);

							loginHandle.setSensitivityStatus(sensitivity);
							loginHandle.setMotionTrackStats(motionTrack);
							loginHandle.setZoom(zoom);
							loginHandle.setmIsTopo(topo);
							loginHandle.setThemalData(thermalData);
							loginHandle.setTouchAlarm(touchAlarm);
							loginHandle.setNewDeviceType(newDeviceType);
							loginHandle.setPersonalizedTimer(personalizedTimer);
							loginHandle.setElectricity(electricity);
							loginHandle.setNetworkFreq(networkFreq);
							loginHandle.setPrivateMode(privateMode);
							loginHandle.setLinkageCalibrate(linkageCalibrate);
							loginHandle.setVideoSplicing(nPanoType);
							loginHandle.setResolutionSp(resolutionsp);
							String strRemoteIP = socket2.getInetAddress().getHostAddress();
							int nRemotePort = socket2.getPort();

							loginHandle.setStrMRServer(strRemoteIP);
							loginHandle.setnMRPort(nRemotePort);
						}
					} else {


						if (eventHandle != 0) {
							EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, nResultValues, connectResult.ip));

						}
						loginHandle.setRealRet(nResultValues);
						// Values without a case leave nResult at -257.
						switch(nResultValues){
							case -11:
								loginHandle.setnResult(-262);
								break;
							// Drops this relay connection and, while the device's connected-IP
							// list is shorter than the matching relay list, tries another relay,
							// repeating until a non-null handle comes back.
							case -9:
							case -2:
								boolean panoDevice = Functions.isPanoDevice(DevID);
								LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 重连：nResultValue = " + nResultValues + ",是否全景设备：" + panoDevice);
								try {
									out.close();
								} catch (IOException e) {
								}
								if (in != null) {
									try {
										in.close();
									} catch (IOException e) {
									}
								}
								try {
									socket2.close();
								} catch (IOException e) {
								}
								List<String> connetedIPList = Functions.getConnectedIPListByDeviceID(DevID);
								if (panoDevice) {
									if (connetedIPList.size() < Functions.panoMRList.size()) {
										LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 已连接数小于总转发数（全景设备）");
										loginHandle = null;
										while (loginHandle == null) {
											loginHandle = ReconnectMRServerEX2(panoDevice, DevAdress, DevPort, MRServerAdress, MRServerPort, UserName, UserPwd, DevID, purpose, eventHandle, p2pIndex, userDefine, 10);
										}
									} else {
										LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 所有全景转发地址都已经遍历重连过不需要再重连");
										loginHandle.setnResult(-257);
									}
								} else {
									if (connetedIPList.size() < Functions.normalMRList.size()) {
										LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 已连接数小于总转发数（普通设备）");
										loginHandle = null;
										while (loginHandle == null) {
											loginHandle = ReconnectMRServerEX2(panoDevice, DevAdress, DevPort, MRServerAdress, MRServerPort, UserName, UserPwd, DevID, purpose, eventHandle, p2pIndex, userDefine, 10);
										}
									} else {
										LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 所有普通转发地址都已经遍历重连过不需要再重连");
										loginHandle.setnResult(-257);
									}
								}
								// Nulled so the final cleanup doesn't close them a second time.
								out = null;
								socket2 = null;
								in = null;
								break;
							case -1:
								loginHandle.setnResult(-277);
								break;
							case 0:
								loginHandle.setnResult(-260);
								break;
							case 1:
								loginHandle.setnResult(-261);
								break;
							case 2:
								loginHandle.setnResult(-259);
								break;
						}
					}
				} else {

					// Reply command didn't match connectionMode; none of the reply is used.
					InfoCollectManager.saveLoginErrorInfo(10006, null);
					if (eventHandle != 0) {
						EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10006, connectResult.ip));
					}
					loginHandle.setRealRet(10006);
				}
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		if (socket2 != null) {
			try {
				socket2.close();
			} catch (IOException e) {
			}
		}
		// A play login clears the device's connected-IP list, so the next -9/-2 check starts
		// counting from zero.
		if (purpose == 0) {
			LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> Login for play");
			Functions.removeConnectedIPListByDeviceID(DevID);
		} else {
			LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> Login for other");
		}
		return loginHandle;
	}

}
