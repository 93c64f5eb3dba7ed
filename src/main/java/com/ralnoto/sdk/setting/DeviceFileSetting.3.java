package com.ralnoto.sdk.setting;

import com.google.gson.Gson;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.DownloadFileRespJsonParse;
import com.ralnoto.sdk.json.FileNotifyJsonParse;
import com.ralnoto.sdk.media.HSMediaLibrary;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.JsonDescriber;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder2;
import com.ralnoto.sdk.obf.JsonExceptionFormatter;
import com.ralnoto.sdk.obf.ExceptionDetailFormatter;
import com.ralnoto.sdk.obf.StringConcatenator;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.FieldFormatter;
import com.ralnoto.sdk.obf.IntMessageFormatter;
import com.ralnoto.sdk.obf.LogFormatter;
import com.ralnoto.sdk.obf.ConnectionDescriber;
import com.ralnoto.sdk.obf.HexDumpFormatter;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.CipherHeader;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFileSetting {
	/**
	 * 用MQ等数据线程下载设备的文件
	 *
	 * @param isMR 		是否是MR模式
	 * @param loginHandle  登录句柄
	 * @param fid          音视频文件ID
	 * @param dfid         完整文件ID，如果要用判断文件大小取值，否则发0
	 * @param vFp          虚拟文件ID，如果要用判断文件大小取值，否则发空字符串
	 * @param fOff         下载文件偏移量，0代表从头下载
	 * @param exTi         扩展信息json
	 * @param filePath     下载到的本地文件
	 * @return 下载成功返回256，下载失败返回-257或设备返回的错误码
	 */
	public static int downloadFileFromMQ(boolean isMR, LoginHandle loginHandle, int fid, long dfid,
										 String vFp, long fOff, JSONObject exTi, String filePath) {
		LogUtils.d("DeviceFileSetting", "downloadFileFromMQ() called with: " +
				"isMR = [" + isMR + "], loginHandle = [" + loginHandle +
				"], fid = [" + fid + "], dfid = [" + dfid +
				"], vFp = [" + vFp + "], fOff = [" + fOff +
				"], exTi = [" + exTi + "], filePath = [" + filePath + "]");
		String bLoadOk = null;
		int recordResult = -257;
		if (dfid == 0 && (vFp == null || "".equals(vFp))) {
			return -257;
		}
		if (filePath == null || "".equals(filePath)) {
			return -257;
		}
		File recordFile = new File(filePath);

		int position = MqttHelper.initiated().getDeviceMqInfoMapItem(loginHandle.getnDeviceID()).getPosition();
		if (position == -1) {
			return -257;
		}
		int count = 0;
		while (!MqttHelper.initiated().isConnected(position)) {
			try {
				Thread.sleep(50);
				if (count >= 200) {
					return -257;
				}
				count++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Socket socket = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		String host;
		int port;
		byte[] receiveBuffer = null;
		CallMqServiceHttpsResult callMqServiceHttpsResult = null;
		String mqTopic;
		if (isMR) {
			callMqServiceHttpsResult = LoginHelper.callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), 10000);
			if (callMqServiceHttpsResult == null) {
				return -257;
			}
			if (callMqServiceHttpsResult.getResult() != 256) {
				loginHandle.setnResult(callMqServiceHttpsResult.getResult());
				return -257;
			}
			mqTopic = callMqServiceHttpsResult.getUuid();
			host = callMqServiceHttpsResult.getTrs_ip();
			port = callMqServiceHttpsResult.getTrs_port();
		} else {
			mqTopic = UUID.randomUUID().toString();
			host = loginHandle.getStrIP();
			port = loginHandle.getnPort();
		}

		final LockObj lockObj = new LockObj();
		final int[] callResult = new int[]{0};
		//设置回调
		MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
			@Override
			public void CallComplete(int result) {
				if (result != 0) {
					if (!lockObj.isUnlock()) {
						lockObj.notifyUnlock();
					}
					callResult[0] = 2;
				} else {
					if (!lockObj.isUnlock()) {
						lockObj.notifyUnlock();
					}
					callResult[0] = 1;
				}
			}
		}, loginHandle.getnDeviceID());
		MqttHelper.initiated().mqExchangePublish(loginHandle.getnDeviceID(), mqTopic, callMqServiceHttpsResult).start();
		LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: Start connect mqExchange socket");
		socket = Functions.connectToServer(host, port, 8000);
		if (socket == null) {
			LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: connect mqExchange socket error");
			return -257;
		} else {
			LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: finish connect mqExchange socket");
		}
		try {
			if (socket.isConnected() && !socket.isClosed()) {
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
			}
		} catch (IOException e) {
			Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
			e.printStackTrace();
			return -257;
		}
		if (outputStream != null && inputStream != null) {
			if (isMR) {
				byte[] forwardRequestBuffer = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(),
						callMqServiceHttpsResult.getChannel_handle(),
						callMqServiceHttpsResult.getChannel_token());
				if (forwardRequestBuffer == null) {
					Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
					LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: createFrowardRequestBuffer is null!");
					return -257;
				}
				try {
					outputStream.write(forwardRequestBuffer, 0, forwardRequestBuffer.length);
					outputStream.flush();
				} catch (IOException e) {
					Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e,
							new StringBuilder("downloadFileFromMQ: send forward req fail! e=")));
					return -257;
				}

				// 读取转发返回指令包
				receiveBuffer = new byte[64];
				Arrays.fill(receiveBuffer, (byte) 0);
				LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(Functions.readBuffer(inputStream, receiveBuffer, 0, 64, 5000), "downloadFileFromMQ: read forward resp size="));

				ForwardResponse forwardResponse = Protocol.parseForwardResponseHeader(receiveBuffer);
				LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: forwardResp="
						+ (forwardResponse == null ? null : forwardResponse.toString()));
				if (forwardResponse == null || forwardResponse.cmd != 1101) {
					Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
					return -257;
				}
				if (forwardResponse.result != 1000) {
					Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
					return -257;
				}
			}
			if (callResult[0] == 0) {
				lockObj.waitLock(5000);
			} else if (callResult[0] == 2) {
				try {
					socket.close();
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return -257;
			}
			if (callResult[0] == 0) {
				return -257;
			}
			LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: wait mq result finish.");
			long errorCode = 0;
			int count2 = 0;
			byte nSid = (byte) loginHandle.getSid();
			int nRandId = Protocol.createRandomId();
			// 文件ID限制在1~25内，再映射为虚拟文件ID
			if (fid <= 0) {
				fid = 1;
			} else if (fid > 25) {
				fid = fid % 25;
			}
			int vfid = fid + 0xe1;
			if (fOff < 0) {
				fOff = 0L;
			}
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("vfid", vfid);
				jsonObject.put("dfid", dfid);
				jsonObject.put("vfp", vFp);
				jsonObject.put("off", fOff);
				if (exTi != null) {
					jsonObject.put("exti", exTi);
				}
			} catch (JSONException e) {
				LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e,
						"downloadFileFromMQ: put TR data json fail! e=")));
			}

			byte[] sessionKey = loginHandle.getsKey();
			byte[] requestBuffer = Protocol.createCommonJsonRequestBuffer(isMR, 1,
					939722776, 197184, (short) 1, (byte) 2, nSid, (byte) 0, nRandId,
					jsonObject, sessionKey);
			LogUtils.d("DeviceFileSetting", JsonDescriber.describe(jsonObject,
					FieldFormatter.format("downloadFileFromMQ: req param version=1, secure=2, sid=",
							", magic=0, randId=", ", json=", nSid, nRandId)));

			if (requestBuffer == null) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: create send data buffer is null!");
				return -257;
			}
			try {
				outputStream.write(requestBuffer, 0, requestBuffer.length);
				outputStream.flush();
			} catch (IOException e) {
				LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e,
						ConnectionDescriber.describe(socket, inputStream, outputStream,
								"downloadFileFromMQ: send TR data fail! e=")));
				return -257;
			}

			// 接收返回头
			receiveBuffer = new byte[16];
			Arrays.fill(receiveBuffer, (byte) 0);
			LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(Functions.readBuffer(inputStream, receiveBuffer, 0, 16, 8000), "downloadFileFromMQ: read TR header size="));
			ResponseHeader responseHeader = Protocol.parseResponseHeader(receiveBuffer);
			LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: TR respHeader="
					+ (responseHeader == null ? null : responseHeader.toString()));
			if (responseHeader == null || responseHeader.cmd != 939722776) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: TR respHeader is error!");
				return -257;
			}
			int receiveCount;
			if (responseHeader.dataSize > 0) {
				byte[] recvData = new byte[responseHeader.dataSize];
				Arrays.fill(recvData, (byte) 0);
				receiveCount = Functions.readBuffer(inputStream, recvData, 0, responseHeader.dataSize, 8000);
				LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(recvData, IntMessageFormatter.format(
						"downloadFileFromMQ: read TR data size=", receiveCount, ", dataHex=")));
				if (receiveCount < responseHeader.dataSize) {
					LogUtils.e("DeviceFileSetting", LogFormatter.format(
							IntMessageFormatter.format("downloadFileFromMQ: read TR data size error. (",
									receiveCount, ", "), responseHeader.dataSize, ")"));
					Functions.closeSocket(socket, inputStream, outputStream);
					return -257;
				}

				String jsonData = Protocol.decryptJsonData(recvData, responseHeader.dataSize,
						responseHeader.secureType, loginHandle.getsKey());
				LogUtils.d("DeviceFileSetting", StringConcatenator.concat("downloadFileFromMQ: TR jsonData=", jsonData));
				DownloadFileRespJsonParse jsonParse = null;
				try {
					Gson gson = new Gson();
					jsonParse = gson.fromJson(jsonData, DownloadFileRespJsonParse.class);
				} catch (Exception e) {
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e,
							new StringBuilder("downloadFileFromMQ: parse record json fail! e=")));
				}
				if (jsonParse == null) {
					LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: json parse is null!");
					Functions.closeSocket(socket, inputStream, outputStream);
					return -257;
				}
				boolean isResultOk = Protocol.isResultOk(jsonParse, 1, nRandId, responseHeader,
						197185);
				if (isResultOk) {
					if (jsonParse.getResult().getCode() == 1000) {
						count2 = jsonParse.getResult().getCode();
						if (jsonParse.getData() != null) {
							errorCode = jsonParse.getData().getSize();
							bLoadOk = jsonParse.getData().getMd5();
						}
					} else {
						recordResult = jsonParse.getResult().getCode();
					}
				}
			}

			if (count2 != 1000) {
				Functions.closeSocket(socket, inputStream, outputStream);
				return recordResult;
			} else if (errorCode <= 0) {
				Functions.closeSocket(socket, inputStream, outputStream);
				return recordResult;
			} else {
				byte[] inputBuffer = new byte[24 * 1024];
				byte[] destBuffer = new byte[24 * 1024 + 100];
				CipherHeader cipherHeader = new CipherHeader();
				byte[] key = new byte[16];
				System.arraycopy(loginHandle.getsKey(), 0, key, 0, 16);
				byte[] iv = new byte[16];
				System.arraycopy(loginHandle.getsKey(), 16, iv, 0, 16);
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(recordFile);
				} catch (FileNotFoundException e) {
				}
				if (fileOutputStream == null) {
					Functions.closeSocket(socket, inputStream, outputStream);
					LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: inputStream is null!");
					return recordResult;
				}
				int frameCount = 0;
				long readSize = 0;
				boolean isRecordEnd = false;
				while (true) {
					// 数据收完且收到结束通知才退出
					if (readSize >= errorCode && isRecordEnd) {
						break;
					}
					Arrays.fill(inputBuffer, (byte) 0);
					receiveCount = Functions.readBuffer(inputStream, inputBuffer, 0,
							16, 8000);
					LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(receiveCount,
							"downloadFileFromMQ: read TR header size="));
					responseHeader = Protocol.parseResponseHeader(inputBuffer);
					LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: TR respHeader="
							+ (responseHeader == null ? null : responseHeader.toString()));
					if (responseHeader == null) {
						break;
					}
					if ((responseHeader.cmd == 939722784
							|| responseHeader.cmd == 939722786)
							&& responseHeader.dataSize > 0
							&& responseHeader.dataSize <= inputBuffer.length) {
						Arrays.fill(inputBuffer, (byte) 0);
						receiveCount = Functions.readBuffer(inputStream, inputBuffer, 0,
								responseHeader.dataSize, 8000);
						LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(receiveCount,
								"downloadFileFromMQ: read TR data size="));
						if (receiveCount == responseHeader.dataSize) {
							if (responseHeader.cmd == 939722784) {
								frameCount = HSMediaLibrary.cipherFileData(0, responseHeader.secureType,
										inputBuffer, responseHeader.dataSize, destBuffer, key, iv, 0,
										0, 0);
								if (frameCount < 0) {
									LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: cipherFileData error!");
									break;
								}
								cipherHeader.parseCipherHeader(destBuffer, 0);
								LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: cipherHeader=" + cipherHeader);
								if (cipherHeader.quality_id == vfid) {
									try {
										// 跳过32字节的加密头
										fileOutputStream.write(destBuffer, 32,
												frameCount);
										fileOutputStream.flush();
										readSize += frameCount;
									} catch (IOException e) {
										e.printStackTrace();
										LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e,
												new StringBuilder("downloadFileFromMQ: write file error=")));
										break;
									}
								} else {
									LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: vFid error! "
											+ cipherHeader.quality_id + ", " + vfid);
									break;
								}
							} else if (responseHeader.cmd == 939722786) {
								String jsonData = Protocol.decryptJsonData(inputBuffer,
										responseHeader.dataSize, responseHeader.secureType,
										loginHandle.getsKey());
								LogUtils.d("DeviceFileSetting", StringConcatenator.concat("downloadFileFromMQ: TR jsonData=", jsonData));
								FileNotifyJsonParse jsonParse = null;
								try {
									Gson gson = new Gson();
									jsonParse = gson.fromJson(jsonData, FileNotifyJsonParse.class);
								} catch (Exception e) {
									LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e,
											new StringBuilder("downloadFileFromMQ: parse json fail! e=")));
								}
								if (jsonParse == null) {
									LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: json parse is null!");
									break;
								}
								LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: jsonParse=" + jsonParse.toString());
								if ((responseHeader.secureType == 0 || jsonParse.getChn() == 0
										|| jsonParse.getMethodId() == 197188)
										&& jsonParse.getParams() != null
										&& jsonParse.getParams().getVfid() == vfid) {
									break;
								} else {
									isRecordEnd = true;
								}
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: size=" + readSize + ", " + errorCode
						+ ", md5=" + bLoadOk + ", " + GlobalDefines.getFileMD5(filePath));
				int result = 1119;
				if (readSize == errorCode && bLoadOk != null) {
					if (bLoadOk.equalsIgnoreCase(GlobalDefines.getFileMD5(filePath))) {
						result = 1000;
					}
				}

				jsonObject = new JSONObject();
				try {
					jsonObject.put("vfid", vfid);
					jsonObject.put("result", result);
				} catch (JSONException e) {
					LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e,
							"downloadFileFromMQ: put TR data json fail! e=")));
				}

				sessionKey = loginHandle.getsKey();
				requestBuffer = Protocol.createCommonJsonRequestBuffer(isMR, 1,
						939722786, 197188, (short) 1, (byte) 2, nSid, (byte) 0,
						nRandId, jsonObject, sessionKey);
				LogUtils.d("DeviceFileSetting", JsonDescriber.describe(jsonObject,
						FieldFormatter.format("downloadFileFromMQ: res param version=1, secure=2, sid=",
								", magic=0, randId=", ", json=", nSid, nRandId)));
				if (requestBuffer == null) {
					Functions.closeSocket(socket, inputStream, outputStream);
					LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: create send data buffer is null!");
					return recordResult;
				}
				try {
					outputStream.write(requestBuffer, 0, requestBuffer.length);
					outputStream.flush();
				} catch (IOException e) {
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e,
							ConnectionDescriber.describe(socket, inputStream, outputStream,
									"downloadFileFromMQ: send TR data fail! e=")));
					return recordResult;
				}

				if (result == 1000) {
					recordResult = 256;
				}
				if (isMR) {
					Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
				}
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.d("DeviceFileSetting", "downloadFileFromMQ() returned: " + recordResult);
				return recordResult;
			}
		} else {
			Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
		}
		return -257;
	}

}
