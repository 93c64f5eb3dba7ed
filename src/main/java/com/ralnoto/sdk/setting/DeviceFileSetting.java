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
import com.ralnoto.sdk.obf.ObjectMessageFormatter;
import com.ralnoto.sdk.obf.ConnectionDescriber;
import com.ralnoto.sdk.obf.HexDumpFormatter;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.CipherHeader;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFileSetting
{
	/**
	 * 开始下载文件
	 * 
	 * @param isMRSDirect
	 *            是否经转发服务器连接
	 * @param loginHandle
	 *            登录句柄
	 * @param vFid
	 *            文件 ID
	 * @param dFid
	 *            设备文件 ID
	 * @param vFp
	 *            文件路径
	 * @param fOff
	 *            文件偏移
	 * @param exTi
	 *            附加信息
	 * @param filePath
	 *            所下载的文件的存放路径
	 * @return 成功返回 256，失败返回 -257 或设备返回的错误码
	 */
	public static int downloadFile(boolean isMRSDirect, final LoginHandle loginHandle, int vFid, long dFid,
			String vFp, long fOff, JSONObject exTi, String filePath)
	{

		LogUtils.d("DeviceFileSetting", "downloadFile() called with: isMR = [" + isMRSDirect + "], loginHandle = ["
				+ loginHandle + "], fid = [" + vFid + "], dfid = [" + dFid + "], vFp = [" + vFp + "], fOff = [" + fOff
				+ "], exTi = [" + exTi + "], filePath = [" + filePath + "]");

		int syncResult = -257;
		if (dFid == 0 && (vFp == null || "".equals(vFp)))
		{
			return syncResult;
		}
		if (filePath == null || "".equals(filePath))
		{
			return syncResult;
		}
		File file = new File(filePath);
		OutputStream outputStream = null;
		InputStream inputStream = null;
		Socket socket = null;
		String serverIP = null;
		int serverPort = -257;

		if (loginHandle == null)
		{
			LogUtils.e("DeviceFileSetting", "downloadFile: loginHandle is null!");
			return syncResult;
		}
		else
		{
			serverIP = loginHandle.getStrLanIP();
			serverPort = loginHandle.getnPort();
		}
		CallSignalHttpsResult callSignalResult = null;
		if (isMRSDirect)
		{
			callSignalResult = LoginHelper.callSignalFromHttpsSync(GlobalDefines.sAccessToken,
					loginHandle.getnDeviceID(), loginHandle.getModel(), (byte) 0x09, 30000);
			if (callSignalResult == null || callSignalResult.getResult() != 256)
			{
				LogUtils.e("DeviceFileSetting", ("downloadFile: call signal fail! result="
						+ (callSignalResult != null ? callSignalResult.getResult() : null)));
				return syncResult;
			}
			String domain = callSignalResult.getDomain();
			String forwardIP = callSignalResult.getTRSIP();
			int forwardPort = callSignalResult.getTRSPort();
			if (domain != null && domain.length() != 0)
			{
				socket = Functions.connectToServer(domain, forwardPort, 5000);
				if (socket == null)
				{
					socket = Functions.connectToServer(forwardIP, forwardPort, 5000);
				}
			}
			else
			{
				socket = Functions.connectToServer(forwardIP, forwardPort, 5000);
			}
		}
		else
		{
			socket = Functions.connectToServer(serverIP, serverPort, 5000);
		}
		LogUtils.d("DeviceFileSetting", ObjectMessageFormatter.format("downloadFile: socket=", socket));
		if (socket == null)
		{
			LogUtils.e("DeviceFileSetting", "downloadFile: socket is null!");
			return syncResult;
		}
		boolean initFlag = false;
		try
		{
			if (socket.isConnected())
			{
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				initFlag = true;
			}
		}
		catch (IOException e)
		{

		}
		if (initFlag)
		{
			if (isMRSDirect)
			{
				byte[] buffer = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(),
						callSignalResult.getChannelHandle(), callSignalResult.getChannelToken());
				if (buffer == null)
				{
					Functions.closeSocket(socket, inputStream, outputStream);
					LogUtils.e("DeviceFileSetting", "downloadFile: createFrowardRequestBuffer is null!");
					return syncResult;
				}
				try
				{
					outputStream.write(buffer, 0, buffer.length);
					outputStream.flush();
				}
				catch (IOException e)
				{
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(
							socket, inputStream, outputStream, "downloadFile: send forward req fail! e=")));
					return syncResult;
				}
				byte[] recvBuffer = new byte[64];
				Arrays.fill(recvBuffer, (byte) 0);
				int readSize = Functions.readBuffer(inputStream, recvBuffer, 0, recvBuffer.length, 5000);
				LogUtils.d("DeviceFileSetting",
						CountMessageFormatter.format(readSize, "downloadFile: read forward resp size="));
				ForwardResponse forwardResp = Protocol.parseForwardResponseHeader(recvBuffer);
				LogUtils.d("DeviceFileSetting",
						"downloadFile: forwardResp=" + (forwardResp != null ? forwardResp.toString() : null));
				if (forwardResp == null || forwardResp.cmd != 1101 || forwardResp.result != 1000)
				{
					Functions.closeSocket(socket, inputStream, outputStream);
					return syncResult;
				}
			}
			byte sid = (byte) loginHandle.getSid();
			int requestID = Protocol.createRandomId();
			// 请求时，文件 ID 取值范围是 1-25
			if (vFid <= 0)
			{
				vFid = 1;
			}
			else
			{
				if (vFid > 25)
				{
					vFid %= 25;
				}
			}
			vFid += 0xE1;
			if (fOff < 0)
			{
				fOff = 0;
			}
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("vfid", vFid);
				jsonObject.put("dfid", dFid);
				jsonObject.put("vfp", vFp);
				jsonObject.put("off", fOff);
				if (exTi != null)
				{
					jsonObject.put("exti", exTi);
				}
			}
			catch (JSONException e)
			{
				LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e,
						ExceptionDetailFormatter.format(e, "downloadFile: put TR data json fail! e=")));
			}
			byte[] buffer = loginHandle.getsKey();
			byte[] data = Protocol.createCommonJsonRequestBuffer(isMRSDirect, 1, 939722776, 197184, (short) 1,
					(byte) 0x02, sid, (byte) 0, requestID, jsonObject, buffer);
			LogUtils.d("DeviceFileSetting", JsonDescriber.describe(jsonObject,
					FieldFormatter.format("downloadFile: req param version=1, secure=2, sid=", ", magic=0, randId=",
							", json=", sid, requestID)));
			if (data == null)
			{
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "downloadFile: create send data buffer is null!");
				return syncResult;
			}
			else
			{
				try
				{
					outputStream.write(data, 0, data.length);
					outputStream.flush();
				}
				catch (IOException e)
				{
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(
							socket, inputStream, outputStream, "downloadFile: send TR data fail! e=")));
					return syncResult;
				}
			}
			byte[] recvBuffer = new byte[16];
			Arrays.fill(recvBuffer, (byte) 0);
			int readSize = Functions.readBuffer(inputStream, recvBuffer, 0, recvBuffer.length, 8000);
			LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(readSize, "downloadFile: read TR header size="));
			ResponseHeader respHeader = Protocol.parseResponseHeader(recvBuffer);
			LogUtils.d("DeviceFileSetting",
					"downloadFile: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
			if (respHeader == null || respHeader.cmd != 939722776)
			{
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "downloadFile: TR respHeader is error!");
				return syncResult;
			}

			long size = 0;
			String md5 = null;
			boolean startFlag = false;

			if (respHeader.dataSize > 0)
			{
				recvBuffer = new byte[respHeader.dataSize];
				Arrays.fill(recvBuffer, (byte) 0);
				readSize = Functions.readBuffer(inputStream, recvBuffer, 0, respHeader.dataSize, 8000);
				LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(recvBuffer,
						IntMessageFormatter.format("downloadFile: read TR data size=", readSize, ", dataHex=")));
				if (readSize < respHeader.dataSize)
				{
					LogUtils.e("DeviceFileSetting",
							LogFormatter.format(IntMessageFormatter.format(
									"downloadFile: read TR data size error. (", readSize, ", "), respHeader.dataSize,
									")"));
					Functions.closeSocket(socket, inputStream, outputStream);
					return syncResult;
				}
				String jsonResp = Protocol.decryptJsonData(recvBuffer, respHeader.dataSize, respHeader.secureType,
						loginHandle.getsKey());
				LogUtils.d("DeviceFileSetting", StringConcatenator.concat("downloadFile: TR jsonData=", jsonResp));
				DownloadFileRespJsonParse jsonParse = null;

				try
				{
					jsonParse = new Gson().fromJson(jsonResp, DownloadFileRespJsonParse.class);
				}
				catch (Exception e)
				{
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e,
							new StringBuilder("downloadFile: parse record json fail! e=")));
				}

				if (jsonParse == null)
				{
					LogUtils.e("DeviceFileSetting", "downloadFile: json parse is null!");
					Functions.closeSocket(socket, inputStream, outputStream);
					return syncResult;
				}

				if (Protocol.isResultOk(jsonParse, 1, requestID, respHeader, 197185))
				{
					if (jsonParse.getResult().getCode() == 1000)
					{
						if (jsonParse.getData() != null)
						{
							size = jsonParse.getData().getSize();
							md5 = jsonParse.getData().getMd5();
						}
						startFlag = true;
					}
					else
					{
						syncResult = jsonParse.getResult().getCode();
					}
				}
			}

			if (!startFlag)
			{
				Functions.closeSocket(socket, inputStream, outputStream);
				return syncResult;
			}

			if (size <= 0)
			{
				Functions.closeSocket(socket, inputStream, outputStream);
				return syncResult;
			}
			recvBuffer = new byte[24576];
			byte[] localBuffer = new byte[24676];
			CipherHeader cipherHeader = new CipherHeader();
			byte[] buf1 = new byte[16];
			System.arraycopy(loginHandle.getsKey(), 0, buf1, 0, 16);
			byte[] buf2 = new byte[16];
			System.arraycopy(loginHandle.getsKey(), 16, buf2, 0, 16);

			OutputStream fileOutputStream = null;
			try
			{
				fileOutputStream = new FileOutputStream(file);
			}
			catch (FileNotFoundException e)
			{
			}

			if (fileOutputStream == null)
			{
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "downloadFile: inputStream is null!");
				return syncResult;
			}

			long receivedSize = 0;
			int frameCount = 0;

			while (true)
			{
				if (receivedSize >= size && frameCount != 0)
				{
					break;
				}

				Arrays.fill(recvBuffer, (byte) 0);
				readSize = Functions.readBuffer(inputStream, recvBuffer, 0, 16, 8000);
				LogUtils.d("DeviceFileSetting",
						CountMessageFormatter.format(readSize, "downloadFile: read TR header size="));
				respHeader = Protocol.parseResponseHeader(recvBuffer);
				LogUtils.d("DeviceFileSetting",
						"downloadFile: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
				if (respHeader == null)
				{
					break;
				}

				if ((respHeader.cmd == 939722784 || respHeader.cmd == 939722786) && respHeader.dataSize > 0
						&& respHeader.dataSize <= recvBuffer.length)
				{
					Arrays.fill(recvBuffer, (byte) 0);
					readSize = Functions.readBuffer(inputStream, recvBuffer, 0, respHeader.dataSize, 8000);
					LogUtils.d("DeviceFileSetting",
							CountMessageFormatter.format(readSize, "downloadFile: read TR data size="));

					if (readSize != respHeader.dataSize)
					{
						break;
					}

					if (respHeader.cmd == 939722784)
					{
						int ret = HSMediaLibrary.cipherFileData(
								0, respHeader.secureType, recvBuffer, respHeader.dataSize, localBuffer, buf1, buf2, 0,
								0, 0);
						if (ret < 0 || ret > localBuffer.length - 32)
						{
							LogUtils.e("DeviceFileSetting", "downloadFile: cipherFileData error!");
							break;
						}
						else
						{
							cipherHeader.parseCipherHeader(localBuffer, 0);
							LogUtils.d("DeviceFileSetting", "downloadFile: cipherHeader=" + cipherHeader);
							if (cipherHeader.quality_id != vFid)
							{
								LogUtils.e("DeviceFileSetting",
										"downloadFile: vFid error! " + (cipherHeader.quality_id + ", " + vFid));
								break;
							}
							try
							{
								fileOutputStream.write(localBuffer, 32, ret);
								fileOutputStream.flush();
								receivedSize += ret;
							}
							catch (IOException e)
							{
								e.printStackTrace();
								LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e,
										new StringBuilder("downloadFile: write file error=")));
								break;
							}
						}
					}
					else if (respHeader.cmd == 939722786)
					{
						String jsonResp = Protocol.decryptJsonData(recvBuffer, respHeader.dataSize,
								respHeader.secureType, loginHandle.getsKey());
						LogUtils.d("DeviceFileSetting", StringConcatenator.concat("downloadFile: TR jsonData=", jsonResp));
						FileNotifyJsonParse jsonParse = null;

						try
						{
							jsonParse = new Gson().fromJson(jsonResp, FileNotifyJsonParse.class);
						}
						catch (Exception e)
						{
							LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e,
									new StringBuilder("downloadFile: parse json fail! e=")));
						}

						if (jsonParse == null)
						{
							LogUtils.e("DeviceFileSetting", "downloadFile: json parse is null!");
							break;
						}
						else
						{
							LogUtils.d("DeviceFileSetting", "downloadFile: jsonParse=" + jsonParse.toString());
							// 收到本文件的推送结束通知时结束接收
							if ((respHeader.secureType == 0 || jsonParse.getChn() == 0
									|| jsonParse.getMethodId() == 197188)
									&& jsonParse.getParams() != null && jsonParse.getParams().getVfid() == vFid)
							{
								if (jsonParse.getParams().getResult() != 1000)
								{
									jsonParse.getParams().getResult();
								}
								break;
							}
							frameCount = 1;
						}
					}
				}
				else
				{
					break;
				}
			}

			try
			{
				fileOutputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			LogUtils.d("DeviceFileSetting", "downloadFile: size=" + receivedSize + ", " + size + ", md5=" + md5 + ", "
					+ GlobalDefines.getFileMD5(filePath));

			int result = 1000;
			if (receivedSize != size || md5 == null || !md5.equalsIgnoreCase(GlobalDefines.getFileMD5(filePath)))
			{
				result = 1119;
			}

			JSONObject sendJsonObject = new JSONObject();
			try
			{
				sendJsonObject.put("vfid", vFid);
				sendJsonObject.put("result", result);
			}
			catch (JSONException e)
			{
				LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e,
						ExceptionDetailFormatter.format(e, "downloadFile: put TR data json fail! e=")));
			}

			buffer = Protocol.createCommonJsonRequestBuffer(isMRSDirect, 1, 939722786, 197188, (short) 1,
					(byte) 0x02, sid, (byte) 0, requestID, sendJsonObject, loginHandle.getsKey());
			LogUtils.d("DeviceFileSetting", JsonDescriber.describe(sendJsonObject, FieldFormatter
					.format("downloadFile: res param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", sid,
							requestID)));

			if (buffer == null)
			{
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "downloadFile: create send data buffer is null!");
				return syncResult;
			}
			else
			{
				try
				{
					outputStream.write(buffer, 0, buffer.length);
					outputStream.flush();
				}
				catch (IOException e)
				{
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(
							socket, inputStream, outputStream, "downloadFile: send TR data fail! e=")));
					return syncResult;
				}
			}

			if (result == 1000)
			{
				syncResult = 256;
			}
		}
		if (isMRSDirect)
		{
			Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
		}
		Functions.closeSocket(socket, inputStream, outputStream);
		LogUtils.d("DeviceFileSetting", "downloadFile() returned: " + syncResult);
		return syncResult;
	}
}
