package com.ralnoto.sdk.setting;

import com.google.gson.Gson;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.FileNotifyJsonParse;
import com.ralnoto.sdk.json.IoTFileUploadResJsonParse;
import com.ralnoto.sdk.media.HSMediaLibrary;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.JsonDescriber;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder2;
import com.ralnoto.sdk.obf.JsonExceptionFormatter;
import com.ralnoto.sdk.obf.ExceptionDetailFormatter;
import com.ralnoto.sdk.obf.IntPairFormatter;
import com.ralnoto.sdk.obf.StringConcatenator;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.FieldFormatter;
import com.ralnoto.sdk.obf.IntMessageFormatter;
import com.ralnoto.sdk.obf.LogFormatter;
import com.ralnoto.sdk.obf.ObjectMessageFormatter;
import com.ralnoto.sdk.obf.ConnectionDescriber;
import com.ralnoto.sdk.obf.HexDumpFormatter;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFileSetting {

	/**
	 * Uploads a local file to the device: opens a connection (through a relay when isMR is set),
	 * sends the file info, streams the encrypted file chunks, then reports the transfer result
	 * and reads the device's reply.
	 */
	public static IoTFileUploadRes uploadFile(boolean isMR, LoginHandle loginHandle, int vfid, long dfid, String vfp, Protocol.FileListFt ftype, JSONObject exTi, String filePath) {
		LogUtils.d("DeviceFileSetting", "uploadFile() " + "called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], " +
				"fid = [" + vfid + "], dfid = [" + dfid + "], vFp = [" + vfp + "], fType = [" + ftype + "], exTi = " +
				"[" + exTi + "], filePath = [" + filePath + "]");
		IoTFileUploadRes fileUploadRes = new IoTFileUploadRes();
		fileUploadRes.setResult(-0x101);
		if (dfid == 0 && (vfp == null || "".equals(vfp))) {
			return fileUploadRes;
		}
		if (filePath == null || "".equals(filePath)) {
			return fileUploadRes;
		}
		File upLoadFile = new File(filePath);
		if (!upLoadFile.exists() || !upLoadFile.isFile()) {
			return fileUploadRes;
		}
		if (loginHandle == null) {
			LogUtils.e("DeviceFileSetting", "uploadFile: loginHandle is null!");
			return fileUploadRes;
		}
		String pSIP = loginHandle.getStrLanIP();
		int pSPort = loginHandle.getnPort();
		CallSignalHttpsResult callSignalResult = null;
		String domain = null;
		if (isMR) {
			callSignalResult = LoginHelper.callSignalFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), loginHandle.getModel(), (byte) 8, 30000);
			if (callSignalResult == null || callSignalResult.getResult() != 0x100) {
				LogUtils.e("DeviceFileSetting", "uploadFile: call signal fail! result=" + (callSignalResult != null ? callSignalResult.getResult() : null));
				return fileUploadRes;
			} else {
				domain = callSignalResult.getDomain();
				pSIP = callSignalResult.getTRSIP();
				pSPort = callSignalResult.getTRSPort();
			}
		}
		Socket socket = null;
		if (domain != null && domain.length() != 0) {
			socket = Functions.connectToServer(domain, pSPort, 5000);
			if (socket == null) {
				socket = Functions.connectToServer(pSIP, pSPort, 8000);
			}
		} else {
			socket = Functions.connectToServer(pSIP, pSPort, 5000);
		}
		LogUtils.d("DeviceFileSetting", ObjectMessageFormatter.format("uploadFile: socket=", socket));
		if (socket == null) {
			LogUtils.e("DeviceFileSetting", "uploadFile: socket is null!");
			return fileUploadRes;
		}
		OutputStream outputStream = null;
		InputStream inputStream = null;
		boolean isSocketOk = false;
		try {
			if (socket.isConnected()) {
				outputStream = socket.getOutputStream();
				inputStream = socket.getInputStream();
				isSocketOk = true;
			}
		} catch (IOException e) {
		}
		if (isSocketOk) {
			if (isMR) {
				byte[] forwardReqBuffer = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), callSignalResult.getChannelHandle(), callSignalResult.getChannelToken());
				if (forwardReqBuffer != null) {
					boolean isForward = false;
					try {
						outputStream.write(forwardReqBuffer, 0, forwardReqBuffer.length);
						outputStream.flush();
					} catch (IOException e) {
						LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "uploadFile: send forward req fail! e=")));
						return fileUploadRes;
					}
					byte[] headBuffer = new byte[64];
					Arrays.fill(headBuffer, (byte) 0);
					int nReadSize = Functions.readBuffer(inputStream, headBuffer, 0, 64, 5000);
					LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nReadSize, "uploadFile: read forward resp size="));
					ForwardResponse forwardResponse = Protocol.parseForwardResponseHeader(headBuffer);
					LogUtils.d("DeviceFileSetting", "uploadFile: forwardResp=" + (forwardResponse != null ? forwardResponse.toString() : null));
					if (forwardResponse != null && forwardResponse.cmd == 1101) {
						isForward = true;
						if (forwardResponse.result != 1000) {
							isForward = false;
						}
					}
					if (!isForward) {
						Functions.closeSocket(socket, inputStream, outputStream);
						return fileUploadRes;
					}
				} else {
					Functions.closeSocket(socket, inputStream, outputStream);
					LogUtils.e("DeviceFileSetting", "uploadFile: createFrowardRequestBuffer is null!");
					return fileUploadRes;
				}
			}
			byte nMsgIndex = (byte) loginHandle.getSid();
			int nRandomID = Protocol.createRandomId();
			int tempID = vfid;
			if (tempID <= 0) {
				tempID = 1;
			} else if (tempID > 25) {
				tempID = tempID % 25;
			}
			int fid = 200 + tempID;
			long offset = 0;
			long fileSize = upLoadFile.length();
			String md5 = GlobalDefines.getFileMD5(filePath);
			JSONObject jsonReq = new JSONObject();
			try {
				jsonReq.put("vfid", fid);
				jsonReq.put("dfid", dfid);
				jsonReq.put("vfp", vfp);
				jsonReq.put("ftype", ftype.getValue());
				jsonReq.put("off", offset);
				jsonReq.put("size", fileSize);
				jsonReq.put("md5", md5);
				if(exTi != null) {
					jsonReq.put("exti", exTi);
				}
			} catch (JSONException e) {
				LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "uploadFile: put TR data json fail! e=")));
			}
			byte[] commonDataSendBufferByJson = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722776, 197186, (short) 1, (byte) 2, nMsgIndex, (byte) 0, nRandomID, jsonReq, loginHandle.getsKey());
			LogUtils.d("DeviceFileSetting", JsonDescriber.describe(jsonReq, FieldFormatter.format("uploadFile: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", nMsgIndex, nRandomID)));
			if(commonDataSendBufferByJson == null) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "uploadFile: create send data buffer is null!");
				return fileUploadRes;
			}
			try {
				outputStream.write(commonDataSendBufferByJson, 0, commonDataSendBufferByJson.length);
				outputStream.flush();
			} catch (IOException e) {
				LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "uploadFile: send TR data fail! e=")));
				return fileUploadRes;
			}
			byte[] headerBuffer = new byte[16];
			Arrays.fill(headerBuffer, (byte) 0);
			int nCount = Functions.readBuffer(inputStream, headerBuffer, 0, 16, 8000);
			LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nCount, "uploadFile: read TR header size="));
			ResponseHeader respHeader = Protocol.parseResponseHeader(headerBuffer);
			LogUtils.d("DeviceFileSetting", "uploadFile: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
			if(respHeader == null || respHeader.cmd != 939722776) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "uploadFile: TR respHeader is error!");
				return fileUploadRes;
			}
			int dataLen = respHeader.dataSize;
			if(dataLen <= 0) {
				Functions.closeSocket(socket, inputStream, outputStream);
				return fileUploadRes;
			}
			byte[] data = readResponseData(inputStream, dataLen, 8000);
			nCount = data.length;
			LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(data, IntMessageFormatter.format("uploadFile: read TR data size=", nCount, ", dataHex=")));
			if(nCount < respHeader.dataSize) {
				LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("uploadFile: read TR data size error. (", nCount, ", "), respHeader.dataSize, ")"));
				Functions.closeSocket(socket, inputStream, outputStream);
				return fileUploadRes;
			}
			String jsonData = Protocol.decryptJsonData(data, dataLen, respHeader.secureType, loginHandle.getsKey());
			LogUtils.d("DeviceFileSetting", StringConcatenator.concat("uploadFile: TR jsonData=", jsonData));
			IoTFileUploadResJsonParse jsonParse = null;
			try {
				jsonParse = new Gson().fromJson(jsonData, IoTFileUploadResJsonParse.class);
			} catch (Exception e) {
				LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("uploadFile: parse json fail! e=")));
			}
			if(jsonParse == null) {
				LogUtils.e("DeviceFileSetting", "uploadFile: json parse is null!");
				Functions.closeSocket(socket, inputStream, outputStream);
				return fileUploadRes;
			}
			if(!Protocol.isResultOk(jsonParse, 1, nRandomID, respHeader, 197187)) {
				Functions.closeSocket(socket, inputStream, outputStream);
				return fileUploadRes;
			}
			if(jsonParse.getResult().getCode() != 1000) {
				//发送失败
				fileUploadRes.setResult(jsonParse.getResult().getCode());
				Functions.closeSocket(socket, inputStream, outputStream);
				return fileUploadRes;
			}
			fileUploadRes.setExTi(jsonParse.getData() != null ? jsonParse.getData().getExti() : null);
			byte[] inData = new byte[4096];
			byte[] outputLen = new byte[4196];
			byte[] SendbufferTmp = new byte[4296];
			// cipher key and IV are taken from the two halves of the session key
			byte[] ckey = new byte[16];
			System.arraycopy(loginHandle.getsKey(), 0, ckey, 0, 16);
			byte[] civ = new byte[16];
			System.arraycopy(loginHandle.getsKey(), 16, civ, 0, 16);
			FileInputStream inputStream1 = null;
			try {
				inputStream1 = new FileInputStream(upLoadFile);
			} catch (FileNotFoundException e) {
			}
			if (inputStream1 == null) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "uploadFile: inputStream is null!");
				return fileUploadRes;
			}
			offset = 0;
			int seekSize = 0;
			while (offset < fileSize) {
				seekSize++;
				Arrays.fill(inData, (byte) 0);
				int readFileSize = 0;
				try {
					readFileSize = inputStream1.read(inData);
				} catch (IOException e) {
				}
				LogUtils.d("DeviceFileSetting", IntPairFormatter.format(seekSize, readFileSize, "uploadFile: seq=", ", readFileSize="));
				if (readFileSize <= 0) {
					break;
				}
				Arrays.fill(outputLen, (byte) 0);
				int cipherFileSize = HSMediaLibrary.cipherFileData(1, 2, inData, readFileSize, outputLen, ckey, civ, fid, 1, seekSize);
				if (cipherFileSize < 0) {
					LogUtils.e("DeviceFileSetting", "uploadFile: cipherFileSize error!");
					break;
				}
				Arrays.fill(SendbufferTmp, (byte) 0);
				int sendSize = Protocol.initCommonDataSendBuffer(isMR, SendbufferTmp, 939722784, (short) 1, (byte) 2, nMsgIndex, (byte) 0, outputLen, cipherFileSize);
				if (sendSize < 0) {
					LogUtils.e("DeviceFileSetting", "uploadFile: sendSize error!");
					break;
				}
				try {
					outputStream.write(SendbufferTmp, 0, sendSize);
					outputStream.flush();
					offset += readFileSize;
				} catch (IOException e) {
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, new StringBuilder("uploadFile: write file error=")));
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			try {
				inputStream1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			int result = 1000;
			if (offset < fileSize) {
				//发送失败
				result = 2001;
			}
			JSONObject jsonNotify = new JSONObject();
			try {
				jsonNotify.put("vfid", fid);
				jsonNotify.put("result", result);
			} catch (JSONException e) {
				LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "uploadFile: put TR data json fail! e=")));
			}
			byte[] commonDataSendBufferByJson1 = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722786, 197188, (short) 1, (byte) 2, nMsgIndex, (byte) 0, nRandomID, jsonNotify, loginHandle.getsKey());
			LogUtils.d("DeviceFileSetting", JsonDescriber.describe(jsonNotify, FieldFormatter.format("uploadFile: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", nMsgIndex, nRandomID)));
			if(commonDataSendBufferByJson1 == null) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "uploadFile: create send data buffer is null!");
				return fileUploadRes;
			}
			try {
				outputStream.write(commonDataSendBufferByJson1, 0, commonDataSendBufferByJson1.length);
				outputStream.flush();
			} catch (IOException e) {
				LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "uploadFile: send TR data fail! e=")));
				return fileUploadRes;
			}
			byte[] headerBuffer1 = new byte[16];
			Arrays.fill(headerBuffer1, (byte) 0);
			int nCount2 = Functions.readBuffer(inputStream, headerBuffer1, 0, 16, 8000);
			LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nCount2, "uploadFile: read TR header size="));
			ResponseHeader respHeader2 = Protocol.parseResponseHeader(headerBuffer1);
			LogUtils.d("DeviceFileSetting", "uploadFile: TR respHeader=" + (respHeader2 != null ? respHeader2.toString() : null));
			if(respHeader2 == null || respHeader2.cmd != 939722786) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "uploadFile: TR respHeader is error!");
				return fileUploadRes;
			}
			int dataLen2 = respHeader2.dataSize;
			if(dataLen2 > 0) {
				byte[] data2 = readResponseData(inputStream, dataLen2, 8000);
				nCount2 = data2.length;
				LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(data2, IntMessageFormatter.format("uploadFile: read TR data size=", nCount2, ", dataHex=")));
				if(nCount2 < respHeader2.dataSize) {
					LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("uploadFile: read TR data size error. (", nCount2, ", "), respHeader2.dataSize, ")"));
					Functions.closeSocket(socket, inputStream, outputStream);
					return fileUploadRes;
				}
				String jsonData2 = Protocol.decryptJsonData(data2, dataLen2, respHeader2.secureType, loginHandle.getsKey());
				LogUtils.d("DeviceFileSetting", StringConcatenator.concat("uploadFile: TR jsonData=", jsonData2));
				FileNotifyJsonParse jsonParse2 = null;
				try {
					jsonParse2 = new Gson().fromJson(jsonData2, FileNotifyJsonParse.class);
				} catch (Exception e) {
					LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("uploadFile: parse json fail! e=")));
				}
				if(jsonParse2 == null) {
					LogUtils.e("DeviceFileSetting", "uploadFile: json parse is null!");
					Functions.closeSocket(socket, inputStream, outputStream);
					return fileUploadRes;
				}
				LogUtils.d("DeviceFileSetting", "uploadFile: jsonParse=" + jsonParse2.toString());
				if((respHeader2.secureType == 0 || jsonParse2.getChn() == 0 || jsonParse2.getMethodId() == 197188) && jsonParse2.getParams() != null) {
					if(jsonParse2.getParams().getVfid() == fid) {
						if(jsonParse2.getParams().getResult() != 1000) {
							fileUploadRes.setResult(jsonParse2.getParams().getResult());
						} else {
							fileUploadRes.setResult(0x100);
						}
					}
				}
			}
		}
		if(isMR) {
			Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
		}
		Functions.closeSocket(socket, inputStream, outputStream);
		LogUtils.d("DeviceFileSetting", "uploadFile() returned: " + fileUploadRes);
		return fileUploadRes;
	}

	/**
	 * Reads up to size bytes of response data in chunks, so that memory grows only with the data actually received.
	 */
	private static byte[] readResponseData(InputStream in, int size, int timeout) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 4096));
		byte[] chunk = new byte[4096];
		while (out.size() < size) {
			int want = Math.min(chunk.length, size - out.size());
			int n = Functions.readBuffer(in, chunk, 0, want, timeout);
			if (n <= 0) {
				break;
			}
			out.write(chunk, 0, n);
			if (n < want) {
				break;
			}
		}
		return out.toByteArray();
	}

}
