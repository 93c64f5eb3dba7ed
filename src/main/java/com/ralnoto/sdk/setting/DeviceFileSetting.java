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
import com.ralnoto.sdk.obf.LogMessageBuilder;
import java.util.List;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.LockObj;
import java.util.UUID;
import com.ralnoto.sdk.json.IoTFileListCtrlResJsonParse;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import org.json.JSONArray;
import com.ralnoto.sdk.json.IoTFileListQueryResJsonParse;
import com.ralnoto.sdk.json.IoTFileUploadResJsonParse;
import com.ralnoto.sdk.obf.IntPairFormatter;
import java.io.FileInputStream;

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

		// syncResult is the value returned. It starts at -257 and changes in only two places: a
		// device error code taken from the start reply, or 256 after a transfer that passes the
		// size and MD5 check. Every return before those points therefore reports -257.
		int syncResult = -257;
		// The device file must be named by a nonzero dFid or a non-empty vFp, and with neither
		// nothing is sent. For example, dFid 0 with an empty vFp returns -257 at once, while dFid
		// 0 with any non-empty vFp goes on.
		if (dFid == 0 && (vFp == null || "".equals(vFp)))
		{
			return syncResult;
		}
		// A local target path is required because the received bytes are only ever written to this
		// file, and its MD5 is computed from the file afterwards.
		if (filePath == null || "".equals(filePath))
		{
			return syncResult;
		}
		// Creating the File object touches nothing on disk. The file is only opened for writing
		// after the device has accepted the request and announced a size above 0.
		File file = new File(filePath);
		OutputStream outputStream = null;
		InputStream inputStream = null;
		Socket socket = null;
		String serverIP = null;
		int serverPort = -257;

		// The handle supplies the LAN address, port, device ID, model, sid and session key, so
		// every later step depends on it. A null handle ends here with -257, after the argument
		// checks above.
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
		// On the relayed path the signal call (type byte 0x09, 30000 ms timeout) must return 256.
		// Its reply supplies the relay domain, TRS IP and port used for the socket, plus the
		// channel handle and token used later in the forward request. The handle's LAN address is
		// not used on this path.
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
			// A non-empty domain is tried first and the TRS IP on the same port is the fallback,
			// each with a 5000 ms connect timeout. Without a domain only the TRS IP is tried.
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
			// The direct path dials the handle's LAN IP and port with the same 5000 ms timeout and
			// later skips the forward handshake.
			socket = Functions.connectToServer(serverIP, serverPort, 5000);
		}
		LogUtils.d("DeviceFileSetting", ObjectMessageFormatter.format("downloadFile: socket=", socket));
		if (socket == null)
		{
			LogUtils.e("DeviceFileSetting", "downloadFile: socket is null!");
			return syncResult;
		}
		// initFlag becomes true only when the socket reports connected and both streams were
		// obtained. An IOException from a stream getter is swallowed and leaves it false, so the
		// method skips the whole exchange, reaches the final close and returns -257.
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
				// The forward request is built from the device ID and the channel handle and token
				// of the signal reply. It must be the first bytes written on a relayed socket,
				// because the relay answers it before any JSON request may follow.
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
				// The forward reply is read into a zero-filled 64-byte buffer with a 5000 ms
				// timeout. The read count is only logged, so after a short read the parser sees
				// trailing zeros.
				byte[] recvBuffer = new byte[64];
				Arrays.fill(recvBuffer, (byte) 0);
				int readSize = Functions.readBuffer(inputStream, recvBuffer, 0, recvBuffer.length, 5000);
				LogUtils.d("DeviceFileSetting",
						CountMessageFormatter.format(readSize, "downloadFile: read forward resp size="));
				ForwardResponse forwardResp = Protocol.parseForwardResponseHeader(recvBuffer);
				LogUtils.d("DeviceFileSetting",
						"downloadFile: forwardResp=" + (forwardResp != null ? forwardResp.toString() : null));
				// Only cmd 1101 together with result 1000 lets the transfer go on. A null parse,
				// another cmd or another result closes the socket and returns -257.
				if (forwardResp == null || forwardResp.cmd != 1101 || forwardResp.result != 1000)
				{
					Functions.closeSocket(socket, inputStream, outputStream);
					return syncResult;
				}
			}
			// The sid is cut to its low 8 bits for the frame header. requestID is drawn once and
			// used both in the start request and in the finish notice, and isResultOk checks the
			// start reply against it.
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
			// The file ID is folded into 1..25 and then offset by 0xE1 (225). For example, 0 or -3
			// give 1 and then 226, 7 gives 232, 30 gives 5 and then 230, and 50 gives 0 and then
			// 225. This mapped vFid is what every cipher header and the end notice must carry
			// below.
			vFid += 0xE1;
			// A negative offset is sent as 0. Any other offset goes into the request unchanged.
			if (fOff < 0)
			{
				fOff = 0;
			}
			// The start request carries vfid, dfid, vfp and off, and exti only when one was given.
			// A JSONException is only logged, so the request still goes out with whatever keys
			// were stored before it.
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
			// The request is framed with version 1, command 939722776, method 197184, secure type
			// 2, the sid, magic 0 and requestID, and is encrypted with the session key. The same
			// key decrypts every reply and frame below, and the reply header must echo the same
			// command.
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
			// The reply begins with a 16-byte header read with an 8000 ms timeout. A null parse or
			// a cmd other than 939722776 closes the socket and returns -257.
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

			// size and md5 come from the start reply. startFlag is set only when that reply passes
			// isResultOk and carries code 1000, and without it nothing is received.
			long size = 0;
			String md5 = null;
			boolean startFlag = false;

			// A header with no payload leaves startFlag false, so the method returns -257 right
			// after this block.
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
				// The payload is decrypted with the header's secure type and the session key and
				// then parsed by Gson. A parse exception is logged and treated like a null result,
				// which closes the socket.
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

				// isResultOk receives version 1, requestID, the header and 197185, the method
				// expected in this reply. If it fails, startFlag stays false and -257 is returned.
				// Code 1000 starts the transfer even when data is null. Any other code becomes the
				// return value, so a reply code of 1005 makes the method return 1005.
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

			// A start reply with size 0 or below, or with no data at all, ends here. syncResult is
			// still -257 in that case, and the local file has not been opened yet.
			if (size <= 0)
			{
				Functions.closeSocket(socket, inputStream, outputStream);
				return syncResult;
			}
			// recvBuffer holds one frame payload of at most 24576 bytes. localBuffer, 100 bytes
			// larger, receives the deciphered frame, which begins with a 32-byte cipher header.
			// buf1 takes bytes 0..15 of the session key and buf2 bytes 16..31, so the key must
			// hold at least 32 bytes or arraycopy throws.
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
				// Opening the stream creates the file or truncates an existing one, and nothing
				// deletes it later, so a failed transfer can leave a partial file at filePath. A
				// FileNotFoundException, for example for a missing parent directory, leaves the
				// stream null and returns -257.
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

			// receivedSize totals the plain bytes written to the file. frameCount is used as a
			// flag that becomes 1 once a notice arrives that does not end this file.
			long receivedSize = 0;
			int frameCount = 0;

			while (true)
			{
				// The loop ends here only when all announced bytes are counted and such a notice
				// has been seen. Every other exit is a break below: a null header, an unexpected
				// command or payload size, a short read, a cipher failure, a wrong quality ID, a
				// write failure, an unparsable notice, or the end notice for this vFid.
				if (receivedSize >= size && frameCount != 0)
				{
					break;
				}

				Arrays.fill(recvBuffer, (byte) 0);
				// Each frame starts with a 16-byte header read into the front of recvBuffer. The
				// buffer is zeroed first so that leftovers from the previous frame cannot reach
				// the parser.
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

				// Only data frames (939722784) and notices (939722786) with a payload of 1..24576
				// bytes are read. Any other header ends reception, and the transfer is then judged
				// on what has arrived so far.
				if ((respHeader.cmd == 939722784 || respHeader.cmd == 939722786) && respHeader.dataSize > 0
						&& respHeader.dataSize <= recvBuffer.length)
				{
					Arrays.fill(recvBuffer, (byte) 0);
					readSize = Functions.readBuffer(inputStream, recvBuffer, 0, respHeader.dataSize, 8000);
					LogUtils.d("DeviceFileSetting",
							CountMessageFormatter.format(readSize, "downloadFile: read TR data size="));

					// Exactly dataSize bytes must arrive within 8000 ms. A shorter frame ends
					// reception.
					if (readSize != respHeader.dataSize)
					{
						break;
					}

					if (respHeader.cmd == 939722784)
					{
						// cipherFileData runs in mode 0 with the frame's secure type and both key
						// halves. Its return value is the plain length stored after the 32-byte
						// header in localBuffer.
						int ret = HSMediaLibrary.cipherFileData(
								0, respHeader.secureType, recvBuffer, respHeader.dataSize, localBuffer, buf1, buf2, 0,
								0, 0);
						// A negative length, or one above localBuffer.length - 32 = 24644, ends
						// reception. The bound keeps the write from offset 32 inside the array:
						// 24644 bytes end exactly at the last index, 24675.
						if (ret < 0 || ret > localBuffer.length - 32)
						{
							LogUtils.e("DeviceFileSetting", "downloadFile: cipherFileData error!");
							break;
						}
						else
						{
							// The cipher header is read from the first 32 bytes. Its quality_id
							// must equal the mapped vFid (226 for an input of 1), so a frame
							// tagged for another file ends reception.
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
								// Writing from offset 32 skips the cipher header. receivedSize
								// grows by the plain length only after both the write and the
								// flush succeed.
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
						// A notice is decrypted the same way as the start reply and parsed as
						// FileNotifyJsonParse. A parse failure ends reception.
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
								// The end notice for this file carries this vFid and has either
								// header secure type 0, chn 0 or method 197188. It stops
								// reception, and its own result value plays no part in the
								// outcome, which size and MD5 decide below.
								if (jsonParse.getParams().getResult() != 1000)
								{
									jsonParse.getParams().getResult();
								}
								break;
							}
							// Any other notice, whether for another vFid or failing the test
							// above, sets frameCount. That lets the check at the top of the loop
							// stop once all bytes are in.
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
				// The file is closed before its MD5 is computed, so the hash covers everything
				// that was written and flushed.
				fileOutputStream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			LogUtils.d("DeviceFileSetting", "downloadFile: size=" + receivedSize + ", " + size + ", md5=" + md5 + ", "
					+ GlobalDefines.getFileMD5(filePath));

			// The local verdict is 1000 only when the counted bytes equal the announced size and
			// the announced MD5 matches the file's MD5, ignoring case. Otherwise it is 1119. For
			// example, 8192 of 8192 bytes received with a different hash gives 1119, and a null
			// MD5 in the start reply always gives 1119.
			int result = 1000;
			if (receivedSize != size || md5 == null || !md5.equalsIgnoreCase(GlobalDefines.getFileMD5(filePath)))
			{
				result = 1119;
			}

			// The finish notice is sent on every path that reaches this point, telling the device
			// the vfid and the local verdict, whether or not the transfer matched.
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

			// The notice uses command 939722786 and method 197188 with the same sid and requestID
			// as the start request. A null buffer closes the socket and returns -257.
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

			// Only a verdict of 1000 turns the return value into 256. A 1119 verdict returns -257
			// even though the notice was sent.
			if (result == 1000)
			{
				syncResult = 256;
			}
		}
		// On a relayed socket a shutdown message carrying the sid is written before the streams
		// and socket are closed.
		if (isMRSDirect)
		{
			Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
		}
		Functions.closeSocket(socket, inputStream, outputStream);
		LogUtils.d("DeviceFileSetting", "downloadFile() returned: " + syncResult);
		return syncResult;
	}

	/**
	 * Describes one file for the batch methods: the device file (fid, dfid, vFp), the start
	 * offset, optional extra info, and where the data should go. The batch methods skip an entry
	 * that has neither a dfid nor a vFp, or neither a filePath nor a callback. When both a path
	 * and a callback are set, each frame goes to both.
	 */
	public static class DownloadFileParams {
		public int fid = 0;
		public long dfid = 0;
		public String vFp = null;
		public long fOff = 0;
		public JSONObject exTi = null;
		public String filePath = null;
		/**
		 * Optional receiver for deciphered frames. When it is set without a filePath, it is the
		 * only place the data goes.
		 */
		public DownloadFileCallback callback = null;

		@Override
		public String toString() {
			return "DownloadFileParams{" +
					"fid=" + fid +
					", dfid=" + dfid +
					", vFp='" + vFp + '\'' +
					", fOff=" + fOff +
					", exTi=" + exTi +
					", filePath='" + filePath + '\'' +
					", callback=" + callback +
					'}';
		}
	}

    /**
     * Receives each deciphered data frame in arrival order. posInList is the entry's index in the
     * list, fileSize is the size the device announced, and the plain bytes sit in recvData from
     * offset (32) for size bytes. The string returned by the last call is compared with the
     * device's MD5 when the entry has no filePath. With a filePath, the file's own MD5 replaces
     * it.
     */
    public interface DownloadFileCallback {
        String onRecvData(int posInList, long fileSize, byte[] recvData, int offset, int size);
    }

    /**
     * Downloads the entries of paramsList one after another on a single connection, each with its
     * own start request, frame reception and finish notice. A null handle or an empty list returns
     * -274. Otherwise ret follows the last entry handled: 256, -257 or a device code. A rejected
     * start, a header error, a short reply or a failed send returns at once, so the remaining
     * entries are not tried.
     */
    public static int downloadFile2(boolean isMR, LoginHandle loginHandle, List<DownloadFileParams> paramsList) {
        LogUtils.d("DeviceFileSetting", "downloadFile2() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], paramsList = [" + paramsList + "]");
        int ret = -257;
        if (loginHandle == null || paramsList == null || paramsList.isEmpty()) {
            LogUtils.e("DeviceFileSetting", "downloadFile2: params is err.");
            return -274;
        }
        String hostName = loginHandle.getStrLanIP();
        int port = loginHandle.getnPort();
        CallSignalHttpsResult result = null;
        String domain = null;
        // In MR mode the signal call (type 9, 30000 ms) must return 256, and its domain, TRS IP
        // and port replace the handle's LAN host. In direct mode domain stays null, so only the
        // LAN host is dialled.
        if (isMR) {
            result = LoginHelper.callSignalFromHttpsSync(GlobalDefines.sAccessToken,
                    loginHandle.getnDeviceID(), loginHandle.getModel(), (byte) 9, 30000);
            if (result == null || result.getResult() != 256) {
                LogUtils.e("DeviceFileSetting", "downloadFile: call signal fail! result=" + (result != null ? result.getResult() : null));
                return -257;
            }
            domain = result.getDomain();
            hostName = result.getTRSIP();
            port = result.getTRSPort();
        }
        Socket socket;
        // A domain, when present, is tried before the host, each with a 5000 ms timeout. If both
        // fail the method returns -257.
        if (domain != null && domain.length() != 0) {
            socket = Functions.connectToServer(domain, port, 5000);
            if (socket == null) {
                socket = Functions.connectToServer(hostName, port, 5000);
            }
        } else {
            socket = Functions.connectToServer(hostName, port, 5000);
        }
        LogUtils.d("DeviceFileSetting", ObjectMessageFormatter.format("downloadFile2: socket=", socket));
        if (socket == null) {
            LogUtils.e("DeviceFileSetting", "downloadFile2: socket is null!");
            return -257;
        }
        // isValid works like initFlag in downloadFile. It stays false when the socket is not
        // connected or a stream getter throws, and then the entry loop is skipped and ret stays
        // -257.
        boolean isValid = false;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                isValid = true;
            }
        } catch (IOException e) {
        }
        if (isValid) {
            byte[] writeBuffer;
            int readSize;
            // The forward handshake matches downloadFile: the request is written first, and the
            // 64-byte reply must carry cmd 1101 and then result 1000. Each failure returns -257.
            if (isMR) {
                writeBuffer = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(),
                        result.getChannelHandle(), result.getChannelToken());
                if (writeBuffer == null) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    LogUtils.e("DeviceFileSetting", "downloadFile2: createFrowardRequestBuffer is null!");
                    return -257;
                }
                try {
                    outputStream.write(writeBuffer, 0, writeBuffer.length);
                    outputStream.flush();
                } catch (IOException e) {
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "downloadFile2: send forward req fail! e=")));
                    return -257;
                }
                byte[] recvBuffer = new byte[64];
                Arrays.fill(recvBuffer, (byte) 0);
                readSize = Functions.readBuffer(inputStream, recvBuffer, 0, recvBuffer.length, 5000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(readSize, "downloadFile2: read forward resp size="));
                ForwardResponse forwardResp = Protocol.parseForwardResponseHeader(recvBuffer);
                LogUtils.d("DeviceFileSetting", "downloadFile2: forwardResp=" + (forwardResp != null ? forwardResp.toString() : null));
                if (forwardResp == null
                        || forwardResp.cmd != 1101) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return -257;
                }
                if (forwardResp.result != 1000) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return -257;
                }
            }
            int fid;
            long dFid;
            String vFilePath;
            long fOff;
            JSONObject extraInfo;
            String filePath;
            int sendRandId;
            // sid is taken once for the whole batch. Each entry draws its own random ID, which
            // links its start reply and its finish notice.
            byte sid = (byte) loginHandle.getSid();
            byte[] sendBuffer;
            ResponseHeader respHeader;
            String jsonData;

            for (int index = 0; index < paramsList.size(); index++) {
                fid = paramsList.get(index).fid;
                dFid = paramsList.get(index).dfid;
                vFilePath = paramsList.get(index).vFp;
                fOff = paramsList.get(index).fOff;
                extraInfo = paramsList.get(index).exTi;
                filePath = paramsList.get(index).filePath;
                DownloadFileCallback fileCallback = paramsList.get(index).callback;

                // An entry is skipped when it names no device file (dFid 0 and an empty vFp) or
                // has nowhere to put the data (no path and no callback). Skipping sets ret to
                // -257, so when the last entry is skipped the batch reports -257 even after
                // earlier entries succeeded.
                if ((!(dFid != 0 || (vFilePath != null && !"".equals(vFilePath)))
                        || ((filePath == null || "".equals(filePath))
                            && fileCallback == null))) {
                    ret = -257;
                    continue;
                }

                sendRandId = Protocol.createRandomId();
                if (fid <= 0) {
                    fid = 1;
                } else if (fid > 25) {
                    fid = fid % 25;
                }
                // fid folds into 1..25 and then gets 225 added, as in downloadFile. For example, 3
                // gives 228, and 27 gives 2 and then 227.
                fid += 225;
                if (fOff < 0) {
                    fOff = 0;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vfid", fid);
                    jsonObject.put("dfid", dFid);
                    jsonObject.put("vfp", vFilePath);
                    jsonObject.put("off", fOff);
                    if (extraInfo != null) {
                        jsonObject.put("exti", extraInfo);
                    }
                } catch (JSONException e) {
                    LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "downloadFile2: put TR data json fail! e=")));
                }
                // Each start request uses command 939722776 and method 197184. Its reply must come
                // back under the same command and pass isResultOk with method 197185.
                sendBuffer = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722776, 197184,
                        (short) 1, (byte) 2, sid, (byte) 0, sendRandId,
                        jsonObject, loginHandle.getsKey());
                LogUtils.d("DeviceFileSetting", JsonDescriber.describe(jsonObject, FieldFormatter.format("downloadFile2: req param version=" + 1 + ", secure=" + 2 + ", sid=", ", magic=" + 0 + ", randId=", ", json=", sid, sendRandId)));
                if (sendBuffer == null) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    LogUtils.e("DeviceFileSetting", "downloadFile2: create send data buffer is null!");
                    return -257;
                }
                try {
                    outputStream.write(sendBuffer, 0, sendBuffer.length);
                    outputStream.flush();
                } catch (IOException e) {
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "downloadFile2: send TR data fail! e=")));
                    return -257;
                }

                byte[] recvBuffer = new byte[16];
                Arrays.fill(recvBuffer, (byte) 0);
                readSize = Functions.readBuffer(inputStream, recvBuffer, 0, recvBuffer.length, 8000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(readSize, "downloadFile2: read TR header size="));
                respHeader = Protocol.parseResponseHeader(recvBuffer);
                LogUtils.d("DeviceFileSetting", "downloadFile2: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
                if (respHeader == null
                        || respHeader.cmd != 939722776) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    LogUtils.e("DeviceFileSetting", "downloadFile2: TR respHeader is error!");
                    return -257;
                }
                // ret is reset to -257 for this entry. errCode becomes 1000 only when the reply
                // passes isResultOk, carries code 1000 and includes data. A different code is
                // stored in both errCode and ret, so it is what the batch returns.
                ret = -257;
                int errCode = 0;
                long fileSize = 0;
                String expectMd5 = null;
                byte[] dataBuffer;
                if (respHeader.dataSize > 0) {
                    dataBuffer = new byte[respHeader.dataSize];
                    Arrays.fill(dataBuffer, (byte) 0);
                    readSize = Functions.readBuffer(inputStream, dataBuffer, 0, respHeader.dataSize, 8000);
                    LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(dataBuffer, IntMessageFormatter.format("downloadFile2: read TR data size=", readSize, ", dataHex=")));
                    // A payload shorter than announced closes the socket and ends the whole batch
                    // with -257.
                    if (readSize < respHeader.dataSize) {
                        LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("downloadFile2: read TR data size error. (", readSize, ", "), respHeader.dataSize, ")"));
                        Functions.closeSocket(socket, inputStream, outputStream);
                        return -257;
                    }
                    jsonData = Protocol.decryptJsonData(dataBuffer, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
                    LogUtils.d("DeviceFileSetting", StringConcatenator.concat("downloadFile2: TR jsonData=", jsonData));
                    DownloadFileRespJsonParse jsonParse = null;
                    try {
                        Gson gson = new Gson();
                        jsonParse = gson.fromJson(jsonData, DownloadFileRespJsonParse.class);

                    } catch (Exception e) {
                        LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("downloadFile2: parse record json fail! e=")));
                    }
                    if (jsonParse == null) {
                        LogUtils.e("DeviceFileSetting", "downloadFile2: json parse is null!");
                        Functions.closeSocket(socket, inputStream, outputStream);
                        return -257;
                    }

                    if (Protocol.isResultOk(jsonParse, 1, sendRandId, respHeader, 197185)) {
                        if (jsonParse.getResult().getCode() == 1000) {
                            if (jsonParse.getData() != null) {
                                fileSize = jsonParse.getData().getSize();
                                expectMd5 = jsonParse.getData().getMd5();
                                errCode = 1000;
                            }
                        } else {
                            errCode = jsonParse.getResult().getCode();
                            // the device's own error code is returned to the caller
                            ret = errCode;
                        }
                    }
                }
                // An entry whose start is not accepted ends the batch here with that entry's ret,
                // which is -257 or the device code.
                if (errCode != 1000) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return ret;
                }

                // An announced size of 0 or less also ends the batch. ret is still -257 at this
                // point.
                if (fileSize <= 0) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return ret;
                }
                // The frame buffers match downloadFile: 24576 bytes per payload and 24676 for the
                // deciphered copy with its 32-byte header. byK1 and byK2 are bytes 0..15 and
                // 16..31 of the session key.
                recvBuffer = new byte[24576];
                byte[] cipherTemp = new byte[24676];
                CipherHeader cipherHeader = new CipherHeader();
                byte[] byK1 = new byte[16];
                System.arraycopy(loginHandle.getsKey(), 0, byK1, 0, 16);
                byte[] byK2 = new byte[16];
                System.arraycopy(loginHandle.getsKey(), 16, byK2, 0, 16);
                boolean isOk = false;
                long fileSizeTemp = 0;
                FileOutputStream fileOutputStream = null;
                // The output file is opened, truncating any existing one, only when a path is set,
                // so a callback-only entry writes nothing to disk. If a given path cannot be
                // opened, the batch ends with -257.
                if (filePath != null && !filePath.isEmpty()) {
                    File file = new File(filePath);
                    try {
                        fileOutputStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                    }
                    if (fileOutputStream == null) {
                        Functions.closeSocket(socket, inputStream, outputStream);
                        LogUtils.e("DeviceFileSetting", "downloadFile2: inputStream is null!");
                        return ret;
                    }
                }
                String fileMd5 = null;
                // The label lets breaks inside the switch leave the loop. A plain break there only
                // leaves the switch, which is how a handled frame moves on to read the next
                // header.
                WHILE_RECV_DATA:
                while (fileSizeTemp < fileSize || !isOk) {
                    Arrays.fill(recvBuffer, (byte) 0);
                    readSize = Functions.readBuffer(inputStream, recvBuffer, 0, 16, 8000);
                    LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(readSize, "downloadFile2: read TR header size="));
                    respHeader = Protocol.parseResponseHeader(recvBuffer);
                    LogUtils.d("DeviceFileSetting", "downloadFile2: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
                    if (respHeader == null) {
                        break WHILE_RECV_DATA;
                    }
                    switch (respHeader.cmd) {
                        case 939722784:
                        case 939722786:
                            // Data and notice frames need a payload of 1..24576 bytes. Anything
                            // else ends reception, as does any other command through the default
                            // branch.
                            if (respHeader.dataSize <= 0 || respHeader.dataSize > recvBuffer.length) {
                                break WHILE_RECV_DATA;
                            }
                            Arrays.fill(recvBuffer, (byte) 0);
                            int readSize2 = Functions.readBuffer(inputStream, recvBuffer, 0, respHeader.dataSize, 8000);
                            LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(readSize2, "downloadFile2: read TR data size="));
                            if (readSize2 != respHeader.dataSize) {
                                break WHILE_RECV_DATA;
                            }
                            if (respHeader.cmd == 939722784) {
                                // Frames are deciphered in mode 0 with the frame's secure type,
                                // and the plain bytes start at offset 32 of cipherTemp. A negative
                                // return ends reception.
                                int cipherRet = HSMediaLibrary.cipherFileData(0, respHeader.secureType, recvBuffer, respHeader.dataSize,
                                        cipherTemp, byK1, byK2, 0, 0, 0);

                                if (cipherRet >= 0) {
                                    cipherHeader.parseCipherHeader(cipherTemp, 0);
                                    LogUtils.d("DeviceFileSetting", "downloadFile2: cipherHeader=" + cipherHeader);
                                    // quality_id must equal this entry's mapped fid, so a frame
                                    // that belongs to another entry stops reception.
                                    if (cipherHeader.quality_id != fid) {
                                        LogUtils.e("DeviceFileSetting", "downloadFile2: vFid error! " + cipherHeader.quality_id + ", " + fid);
                                        break WHILE_RECV_DATA;
                                    }
                                    if (fileOutputStream != null) {
                                        try {
                                            fileOutputStream.write(cipherTemp, 32, cipherRet);
                                            fileOutputStream.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, new StringBuilder("downloadFile2: write file error=")));
                                            break WHILE_RECV_DATA;
                                        }
                                    }
                                    // The callback sees each frame after the file write, if there
                                    // is one. Its return value replaces fileMd5 every time, so
                                    // only the value from the last frame is kept.
                                    if (fileCallback != null) {
                                        fileMd5 = fileCallback.onRecvData(index, fileSize, cipherTemp, 32, cipherRet);
                                    }
                                    // fileSizeTemp counts plain bytes whether they went to a file,
                                    // to a callback or to both.
                                    fileSizeTemp += cipherRet;
                                } else {
                                    LogUtils.e("DeviceFileSetting", "downloadFile2: cipherFileData error!");
                                    break WHILE_RECV_DATA;
                                }
                            } else {
                                // A notice is decrypted with its own header's secure type and
                                // parsed as FileNotifyJsonParse. A parse failure ends reception.
                                String byRealJsonData = Protocol.decryptJsonData(recvBuffer, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
                                LogUtils.d("DeviceFileSetting", StringConcatenator.concat("downloadFile2: TR jsonData=", byRealJsonData));
                                FileNotifyJsonParse jsonParse = null;
                                try {
                                    Gson gson = new Gson();
                                    jsonParse = gson.fromJson(byRealJsonData, FileNotifyJsonParse.class);
                                } catch (Exception e) {
                                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("downloadFile2: parse json fail! e=")));
                                }
                                if (jsonParse == null) {
                                    LogUtils.e("DeviceFileSetting", "downloadFile2: json parse is null!");
                                    break WHILE_RECV_DATA;
                                }
                                LogUtils.d("DeviceFileSetting", "downloadFile2: jsonParse=" + jsonParse.toString());
                                // The end notice for this entry needs a matching vfid and one of
                                // secure type 0, chn 0 or method 197188. It ends reception without
                                // its result being used. Any other notice sets isOk instead.
                                if ((respHeader.secureType == 0
                                        || jsonParse.getChn() == 0
                                        || jsonParse.getMethodId() == 197188)
                                        && jsonParse.getParams() != null
                                        && jsonParse.getParams().getVfid() == fid) {
                                    if (jsonParse.getParams().getResult() != 1000) {
                                        jsonParse.getParams().getResult();
                                    }
                                    break WHILE_RECV_DATA;
                                }
                                isOk = true;
                            }
                            break;
                        default:
                            break WHILE_RECV_DATA;
                    }
                }
                // resultCode is the verdict reported to the device: 1000 when the byte count and
                // MD5 both agree, otherwise 1119.
                int resultCode = 1000;
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // With a file path, the hash of the written file overrides whatever the callback
                // returned.
                if (filePath != null && !filePath.isEmpty()) {
                    fileMd5 = GlobalDefines.getFileMD5(filePath);
                }

                LogUtils.d("DeviceFileSetting", LogMessageBuilder.build(new StringBuilder("downloadFile2: size=").append(fileSizeTemp).append(", ").append(fileSize).append("").append(expectMd5), "", fileMd5));
                // A null expected MD5 always gives 1119, and so does a callback that returned null
                // when there is no path, because equalsIgnoreCase(null) is false.
                if (fileSizeTemp != fileSize
                        || (expectMd5 == null)
                        || !expectMd5.equalsIgnoreCase(fileMd5)) {
                    resultCode = 1119;
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("vfid", fid);
                    json.put("result", resultCode);
                } catch (JSONException e) {
                    LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "downloadFile2: put TR data json fail! e=")));
                }

                // The finish notice uses command 939722786 and method 197188 with this entry's
                // random ID. It is sent whether or not the transfer matched.
                sendBuffer = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722786,
                        197188, (short) 1, (byte) 2, sid, (byte) 0, sendRandId,
                        json, loginHandle.getsKey());
                LogUtils.d("DeviceFileSetting", JsonDescriber.describe(json, FieldFormatter.format("downloadFile2: res param version=" + 1 + ", secure=" + 2 + ", sid=", ", magic=" + 0 + ", randId=", ", json=", sid, sendRandId)));

                if (sendBuffer == null) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    LogUtils.e("DeviceFileSetting", "downloadFile2: create send data buffer is null!");
                    return ret;
                }
                try {
                    outputStream.write(sendBuffer, 0, sendBuffer.length);
                    outputStream.flush();
                } catch (IOException e) {
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "downloadFile2: send TR data fail! e=")));
                    return ret;
                }

                // 256 marks this entry as done. A 1119 verdict leaves ret at -257, and the loop
                // moves on to the next entry either way.
                if (resultCode == 1000) {
                    ret = 256;
                }
            }
        }
        // On a relayed socket the shutdown message goes out before the close. ret then carries the
        // last entry's result.
        if (isMR) {
            Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
        }
        Functions.closeSocket(socket, inputStream, outputStream);
        LogUtils.d("DeviceFileSetting", "downloadFile2() returned: " + ret);
        return ret;
    }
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
		// bLoadOk receives the MD5 the device announces. recordResult is the return value: -257
		// until the start reply supplies a device code, or until a confirmed transfer sets 256.
		String bLoadOk = null;
		int recordResult = -257;
		// These are the same target and path checks as in downloadFile. Both run before the MQ
		// entry is looked up.
		if (dfid == 0 && (vFp == null || "".equals(vFp))) {
			return -257;
		}
		if (filePath == null || "".equals(filePath)) {
			return -257;
		}
		File recordFile = new File(filePath);

		// The device's MQ entry must have a position other than -1. Otherwise the method returns
		// -257 before any waiting or network call.
		int position = MqttHelper.initiated().getDeviceMqInfoMapItem(loginHandle.getnDeviceID()).getPosition();
		if (position == -1) {
			return -257;
		}
		int count = 0;
		// The MQ connection is polled every 50 ms, and the method gives up once count has reached
		// 200, about 10 s. An exception from sleep is printed and skips the increment.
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
		// With isMR, the MQ service call (10000 ms) supplies the topic uuid, the exchange IP and
		// port, and the forward channel. A result other than 256 is stored on the handle. Without
		// isMR, a random UUID is paired with the handle's getStrIP address, not its LAN IP, and
		// its port.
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

		// callResult[0] records the MQ outcome: 0 while pending, 1 when the callback receives 0,
		// and 2 for any other value. The lock is released in both cases, so a waiter wakes either
		// way.
		final LockObj lockObj = new LockObj();
		final int[] callResult = new int[]{0};
		//设置回调
		MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
			@Override
			public void CallComplete(int result) {
				if (result != 0) {
					callResult[0] = 2;
					if (!lockObj.isUnlock()) {
						lockObj.notifyUnlock();
					}
				} else {
					callResult[0] = 1;
					if (!lockObj.isUnlock()) {
						lockObj.notifyUnlock();
					}
				}
			}
		}, loginHandle.getnDeviceID());
		// The publish thread starts only after the callback is registered. The exchange socket is
		// then dialled with an 8000 ms timeout while the publish runs.
		MqttHelper.initiated().mqExchangePublish(loginHandle.getnDeviceID(), mqTopic, callMqServiceHttpsResult).start();
		LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: Start connect mqExchange socket");
		socket = Functions.connectToServer(host, port, 8000);
		if (socket == null) {
			LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: connect mqExchange socket error");
			return -257;
		} else {
			LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: finish connect mqExchange socket");
		}
		// Streams are taken only from a connected, open socket. If they stay null, the method goes
		// to the final else branch, closes through newCloseSocket and returns -257.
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
			// On the relayed path the forward request goes out first, and the 64-byte reply must
			// carry cmd 1101 and result 1000 before the MQ outcome is examined.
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
				// The read count is only logged. A short read leaves zeros in the buffer for the
				// parser.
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
			// A pending MQ outcome is waited on with a 5000 ms limit, and a reported failure
			// closes the socket and returns -257. If the state is still pending after the wait, no
			// callback arrived, and the method also returns -257.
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
				Functions.closeSocket(socket, inputStream, outputStream);
				return -257;
			}
			LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: wait mq result finish.");
			// count2 is set to the reply code only when that code is 1000, and errorCode to the
			// announced file size only when data is present. Both stay 0 otherwise, which the
			// checks after the reply turn into an early return.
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
			// vfid is the folded fid plus 0xe1 (225). For example, 12 gives 237, and 40 gives 15
			// and then 240.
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
			// The start request uses command 939722776, method 197184, version 1 and secure type
			// 2. nRandId is checked in the reply and reused in the finish notice.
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
			// The header must echo 939722776. Otherwise the socket is closed and -257 returned.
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
				// A payload shorter than announced closes the socket and returns -257.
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
				// The reply must match version 1, nRandId and method 197185. If it does not,
				// recordResult stays -257.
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

			// A rejected or failed start returns recordResult, which is -257 or the device code. A
			// reply with code 1000 but a size of 0 also returns -257.
			if (count2 != 1000) {
				Functions.closeSocket(socket, inputStream, outputStream);
				return recordResult;
			} else if (errorCode <= 0) {
				Functions.closeSocket(socket, inputStream, outputStream);
				return recordResult;
			} else {
				// inputBuffer takes one frame payload of 24576 bytes. destBuffer, 100 bytes
				// larger, takes the deciphered frame with its 32-byte header. key gets bytes 0..15
				// of the session key and iv bytes 16..31.
				byte[] inputBuffer = new byte[24 * 1024];
				byte[] destBuffer = new byte[24 * 1024 + 100];
				CipherHeader cipherHeader = new CipherHeader();
				byte[] key = new byte[16];
				System.arraycopy(loginHandle.getsKey(), 0, key, 0, 16);
				byte[] iv = new byte[16];
				System.arraycopy(loginHandle.getsKey(), 16, iv, 0, 16);
				// Opening the stream truncates any existing file at filePath. A failure to open
				// returns recordResult, still -257 here.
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
				// frameCount holds the plain length of the latest data frame, readSize the running
				// total, and isRecordEnd whether a notice failing the end test below has arrived.
				// The top check needs both the total and that flag.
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
					// Only data frames and notices with a payload of 1..24576 bytes are read. Any
					// other header ends reception.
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
								// Frames are deciphered in mode 0 with the frame's secure type. A
								// negative length ends reception.
								frameCount = HSMediaLibrary.cipherFileData(0, responseHeader.secureType,
										inputBuffer, responseHeader.dataSize, destBuffer, key, iv, 0,
										0, 0);
								if (frameCount < 0) {
									LogUtils.e("DeviceFileSetting", "downloadFileFromMQ: cipherFileData error!");
									break;
								}
								cipherHeader.parseCipherHeader(destBuffer, 0);
								LogUtils.d("DeviceFileSetting", "downloadFileFromMQ: cipherHeader=" + cipherHeader);
								// A quality_id equal to vfid lets the frame be written, and any
								// other value ends reception.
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
								// The notice that ends this file carries vfid and has secure type
								// 0, chn 0 or method 197188. Any other notice sets isRecordEnd
								// instead.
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
				// result starts at 1119 and becomes 1000 only when the total equals the announced
				// size, the announced MD5 is non-null and it equals the file's MD5, ignoring case.
				int result = 1119;
				if (readSize == errorCode && bLoadOk != null) {
					if (bLoadOk.equalsIgnoreCase(GlobalDefines.getFileMD5(filePath))) {
						result = 1000;
					}
				}

				// The finish notice reports vfid and the verdict under command 939722786 and
				// method 197188, reusing nRandId.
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

				// Only a 1000 verdict turns the return value into 256. Otherwise recordResult is
				// still -257.
				if (result == 1000) {
					recordResult = 256;
				}
				// On a relayed socket the shutdown message is written before the close.
				if (isMR) {
					Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
				}
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.d("DeviceFileSetting", "downloadFileFromMQ() returned: " + recordResult);
				return recordResult;
			}
		} else {
			// This branch is reached only when the streams could not be taken. The socket is
			// closed through newCloseSocket and -257 is returned below.
			Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
		}
		return -257;
	}



    /**
     * Batch form of downloadFileFromMQ. After the MQ link is up and the exchange socket is
     * accepted, each entry of paramsList is requested, received and confirmed in turn on the same
     * socket. A null handle or an empty list returns -274. Otherwise iResult holds the last
     * entry's result, and a rejected start, a header error or a failed send returns at once,
     * leaving later entries untried.
     */
    public static int downloadFileFromMQ2(boolean isMR, LoginHandle loginHandle, List<DownloadFileParams> paramsList){
        LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], paramsList = [" + paramsList + "]");
        if(loginHandle == null || paramsList == null || paramsList.isEmpty()){
            LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: params is err.");
            return -274;
        }

        // A position of -1 returns -257 before any waiting. Otherwise the link is polled every 50
        // ms, for about 10 s at most.
        int iDeviceIndex = MqttHelper.initiated().getDeviceMqInfoMapItem(loginHandle.getnDeviceID()).getPosition();
        if (iDeviceIndex == -1) {
            return -257;
        }
        //判断设备是否MQ在线
        //如果设备不在线则继续等待直到设备处于MQ在线的状态，等待时间约为10秒
        int iCount = 0;
        while (!MqttHelper.initiated().isConnected(iDeviceIndex)) {
            try {
                Thread.sleep(50);
                //大约10秒等待时间
                if (iCount >= 200) {
                    return -257;
                }
                iCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        System.currentTimeMillis();
        String uuid = null;
        CallMqServiceHttpsResult callMqHttpsResult = null;
        String trs_ip = null;
        int trs_port = 0;


        // With isMR the MQ service call supplies the uuid and the exchange address, and a non-256
        // result is stored on the handle. Without it a random UUID and the handle's getStrIP
        // address and port are used.
        if(isMR){
            callMqHttpsResult = LoginHelper.callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), 10000);
            if (callMqHttpsResult == null) {
                return -257;
            } else {
                if (callMqHttpsResult.getResult() != 256) {
                    loginHandle.setnResult(callMqHttpsResult.getResult());
                    return -257;
                }
            }
            uuid = callMqHttpsResult.getUuid();
            trs_ip = callMqHttpsResult.getTrs_ip();
            trs_port = callMqHttpsResult.getTrs_port();
        }else{
            uuid = UUID.randomUUID().toString();
            trs_ip = loginHandle.getStrIP();
            trs_port = loginHandle.getnPort();
        }


        final LockObj lock = new LockObj();
        final int[] mqResult = {0}; // 0=init, 1=success, 2=fail
        MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
            @Override
            public void CallComplete(int action) {
                if (action != 0) {
                    mqResult[0] = 2;
                    if (!lock.isUnlock()) {
                        lock.notifyUnlock();
                    }
                } else {
                    mqResult[0] = 1;
                    if (!lock.isUnlock()) {
                        lock.notifyUnlock();
                    }
                }
            }
        }, loginHandle.getnDeviceID());
        // The callback is already registered when the publish thread starts, and the socket below
        // is dialled while the publish runs.
        MqttHelper.initiated().mqExchangePublish(loginHandle.getnDeviceID(), uuid, callMqHttpsResult).start();

        //链接设备服务器，传输数据
        LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: Start connect mqExchange socket");
        // The exchange socket gets an 8000 ms connect timeout. A null socket returns -257.
        Socket socket = Functions.connectToServer(trs_ip, trs_port, 1000 * 8);
        if (socket == null) {
            LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: connect mqExchange socket error");
            return -257;
        } else {
            LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: finish connect mqExchange socket");
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                if (socket.isConnected() && !socket.isClosed()) {
                    outputStream = socket.getOutputStream();
                    inputStream = socket.getInputStream();
                } else {
                    outputStream = null;
                    inputStream = null;
                }
            } catch (IOException e) {
                Functions.newCloseSocket(socket, null, outputStream, loginHandle);
                e.printStackTrace();
                return -257;
            }




            // Missing streams close the socket through newCloseSocket and return -257.
            if (outputStream == null || inputStream == null) {
                Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                return -257;
            } else {


                // On the relayed path the forward request is written first. The relay's 64-byte
                // reply is checked for its command and then for result 1000 before the MQ outcome
                // is examined.
                if(isMR){
                    byte[] bytRequest = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), callMqHttpsResult.getChannel_handle(), callMqHttpsResult.getChannel_token());
                    if (bytRequest == null) {
                        Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                        LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: createFrowardRequestBuffer is null!");
                        return -257;
                    }
                    try {
                        outputStream.write(bytRequest, 0, bytRequest.length);
                        outputStream.flush();
                    } catch (IOException e) {
                        Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                        LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, new StringBuilder("downloadFileFromMQ2: send forward req fail! e=")));
                        return -257;
                    }

                    byte[] byForwardInfo = new byte[64];
                    Arrays.fill(byForwardInfo, (byte) 0);
                    int nReadCount = Functions.readBuffer(inputStream, byForwardInfo, 0, byForwardInfo.length, 1000 * 5);
                    LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nReadCount, "downloadFileFromMQ2: read forward resp size="));
                    ForwardResponse forwardResponse = Protocol.parseForwardResponseHeader(byForwardInfo);
                    LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: forwardResp=" + (forwardResponse != null ? forwardResponse.toString() : null));
                    if (forwardResponse == null || forwardResponse.cmd != 0x457) {
                        Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                        return -257;
                    }

                    if (forwardResponse.result != 1000) {
                        Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                        return -257;
                    }
                }








                // A pending MQ outcome is waited on with a 5000 ms limit. A failure already
                // reported closes the socket and returns -257.
                if(mqResult[0] == 0){
                    //等待MQPusish
                    lock.waitLock(1000 * 5);
                }else if(mqResult[0] == 2){
                    //处理mq连接失败，并且辗转连接失败的情况
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return -257;
                }

                // If the state is still 0 after the wait, the callback never ran, so the batch is
                // abandoned with -257.
                if(mqResult[0] == 0){
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return -257;
                }
                LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: wait mq result finish.");



                // A frame payload is capped at 24576 bytes, and the deciphered data follows a
                // 32-byte cipher header that is never written out.
                int REC_TR_DATA_PACKET_SIZE = 12 * 2048;
                int SIZE_CIPHER_HEADER = 32;

                // iResult is overwritten by each entry, so it ends up holding the outcome of the
                // last entry handled.
                int iResult = -257;

                for(int iDD = 0; iDD < paramsList.size(); iDD++){
                    int fid = paramsList.get(iDD).fid;
                    long dfid = paramsList.get(iDD).dfid;
                    String vfname = paramsList.get(iDD).vFp;
                    long fOff = paramsList.get(iDD).fOff;
                    JSONObject extI = paramsList.get(iDD).exTi;
                    String savePath = paramsList.get(iDD).filePath;
                    DownloadFileCallback callback = paramsList.get(iDD).callback;

                    // An entry that names no device file is skipped and sets iResult to -257.
                    if(dfid == 0 && (vfname == null || "".equals(vfname))){
                        iResult = -257;
                        continue;
                    }

                    // An entry with neither a save path nor a callback is skipped the same way.
                    if ((savePath == null || savePath.isEmpty()) && callback == null) {
                        iResult = -257;
                        continue;
                    }

                    // sid is taken from the handle for each entry, and each entry draws a fresh
                    // random ID that links its start reply and its finish notice.
                    int nRandID = 0;
                    byte nSID = (byte) loginHandle.getSid();
                    nRandID = Protocol.createRandomId();



                    //过滤错误参数
                    if (fid <= 0) {
                        fid = 1;
                    } else if (fid > 25) {
                        fid = fid % 25;
                    }
                    // vFID is 225 plus the folded fid. For example, 25 gives 250, and 26 gives 1
                    // and then 226.
                    int vFID = 225 + fid;
                    if (fOff < 0) {
                        fOff = 0;
                    }


                    JSONObject jsonInfo = new JSONObject();
                    try {
                        jsonInfo.put("vfid", vFID);
                        jsonInfo.put("dfid", dfid);
                        jsonInfo.put("vfp", vfname);
                        jsonInfo.put("off", fOff);
                        if (extI != null) {
                            jsonInfo.put("exti", extI);
                        }
                    } catch (JSONException e) {
                        LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "downloadFileFromMQ2: put TR data json fail! e=")));
                    }


                    // The start request uses command 939722776 and method 197184. The reply is
                    // checked with method 197185.
                    byte[] bytRequest = Protocol.createCommonJsonRequestBuffer(
                            isMR,
                            1,
                            939722776,
                            197184,
                            (short) 1,
                            (byte) 2,
                            nSID, (byte) 0, nRandID,
                            jsonInfo, loginHandle.getsKey());
                    LogUtils.d("DeviceFileSetting", JsonDescriber.describe(jsonInfo,
                            FieldFormatter.format("downloadFileFromMQ2: req param version=1, secure=2, sid=",
                                    ", magic=0, randId=", ", json=", nSID, nRandID)));

                    if (bytRequest == null) {
                        Functions.closeSocket(socket, inputStream, outputStream);
                        LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: create send data buffer is null!");
                        return -257;
                    }
                    try {
                        outputStream.write(bytRequest, 0, bytRequest.length);
                        outputStream.flush();
                    } catch (IOException e) {
                        LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "downloadFileFromMQ2: send TR data fail! e=")));
                        return -257;
                    }

                    byte[] byHead = new byte[16];
                    Arrays.fill(byHead, (byte) 0);
                    int nReadCount = Functions.readBuffer(inputStream, byHead, 0, byHead.length, 1000 * 8);
                    LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nReadCount, "downloadFileFromMQ2: read TR header size="));

                    ResponseHeader parseHeaderResult = Protocol.parseResponseHeader(byHead);
                    LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: TR respHeader=" + (parseHeaderResult != null ? parseHeaderResult.toString() : null));
                    // The header must echo 939722776. Otherwise the batch ends with -257.
                    if (parseHeaderResult == null || parseHeaderResult.cmd != 939722776) {
                        Functions.closeSocket(socket, inputStream, outputStream);
                        LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: TR respHeader is error!");
                        return -257;
                    }


                    long fileSize = 0;
                    String md5 = null;
                    // RESULT_VALUE is this entry's outcome: -257, a device code from a rejected
                    // start, or 256 after confirmation. ironResult becomes 1000 when the reply
                    // passes isResultOk with code 1000, even without data, and fileSize then stays
                    // 0 so the check below returns.
                    int RESULT_VALUE = -257;
                    boolean resultOk = false;
                    int ironResult = 0;
                    if (parseHeaderResult.dataSize > 0) {
                        byte[] byJsonInfo = new byte[parseHeaderResult.dataSize];
                        Arrays.fill(byJsonInfo, (byte) 0);
                        nReadCount = Functions.readBuffer(inputStream, byJsonInfo, 0, parseHeaderResult.dataSize, 1000 * 8);
                        LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(byJsonInfo,
                                IntMessageFormatter.format("downloadFileFromMQ2: read TR data size=", nReadCount, ", dataHex=")));
                        if (nReadCount < parseHeaderResult.dataSize) {
                            LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("downloadFileFromMQ2: read TR data size error. (", nReadCount, ", "), parseHeaderResult.dataSize, ")"));
                            Functions.closeSocket(socket, inputStream, outputStream);
                            return -257;
                        }

                        String strDecryption2 = Protocol.decryptJsonData(byJsonInfo, parseHeaderResult.dataSize, parseHeaderResult.secureType,
                                loginHandle.getsKey());
                        LogUtils.d("DeviceFileSetting", StringConcatenator.concat("downloadFileFromMQ2: TR jsonData=", strDecryption2));

                        Gson gson = new Gson();
                        DownloadFileRespJsonParse downloadFileRespJsonParse = null;
                        try {
                            downloadFileRespJsonParse = gson.fromJson(strDecryption2, DownloadFileRespJsonParse.class);
                        } catch (Exception e) {
                            LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("downloadFileFromMQ2: parse record json fail! e=")));
                        }
                        if (downloadFileRespJsonParse == null) {
                            LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: json parse is null!");
                            Functions.closeSocket(socket, inputStream, outputStream);
                            return -257;
                        }

                        resultOk = Protocol.isResultOk(downloadFileRespJsonParse, 1, nRandID, parseHeaderResult, 197185);

                        if (resultOk) {
                            if (downloadFileRespJsonParse.getResult().getCode() == 1000) {
                                ironResult = 1000;

                                if (downloadFileRespJsonParse.getData() != null) {
                                    fileSize = downloadFileRespJsonParse.getData().getSize();
                                    md5 = downloadFileRespJsonParse.getData().getMd5();
                                }

                            } else {
                                RESULT_VALUE = downloadFileRespJsonParse.getResult().getCode();
                                ironResult = 0;
                            }
                        }
                    }



                    // A start that was not accepted returns this entry's result at once. So does
                    // an accepted start with size 0 or less.
                    if (ironResult != 1000) {
                        Functions.closeSocket(socket, inputStream, outputStream);
                        return RESULT_VALUE;
                    } else {
                        if (fileSize <= 0) {
                            Functions.closeSocket(socket, inputStream, outputStream);
                            return RESULT_VALUE;
                        }
                    }


                    // desData holds one frame payload, and decryptDesData, 100 bytes larger, holds
                    // the deciphered frame with its 32-byte header.
                    byte[] desData = new byte[REC_TR_DATA_PACKET_SIZE];
                    byte[] decryptDesData = new byte[REC_TR_DATA_PACKET_SIZE + 100];
                    CipherHeader cHeader = new CipherHeader();
                    // AES_IV gets bytes 0..15 of the session key and AES_KEY bytes 16..31. They
                    // are passed to cipherFileData in that order, the same positions as in the
                    // other download methods.
                    byte[] AES_IV = new byte[16];
                    System.arraycopy(loginHandle.getsKey(), 0, AES_IV, 0, 16);
                    byte[] AES_KEY = new byte[16];
                    System.arraycopy(loginHandle.getsKey(), 16, AES_KEY, 0, 16);




                    // A file is opened, truncating any existing one, only when a save path is set.
                    // If that fails, the batch ends with -257.
                    FileOutputStream outFile = null;
                    if (savePath != null && !savePath.isEmpty()) {
                        File file = new File(savePath);
                        try {
                            outFile = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {

                        }
                        if (outFile == null) {
                            Functions.closeSocket(socket, inputStream, outputStream);
                            LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: inputStream is null!");
                            return RESULT_VALUE;
                        }
                    }

                    long currentSize = 0;
                    String md5Str1 = null;
                    // 数据读完后，还要等到一个通知包才结束
                    boolean otherNotifyReceived = false;
                    // Besides the two loop conditions, reception ends on a null header, an unknown
                    // command, a payload outside 1..24576, a short read, a cipher error, a quality
                    // ID other than vFID, a write error, an unparsable notice, or the end notice
                    // for vFID.
                    while (currentSize < fileSize || !otherNotifyReceived) {
                        Arrays.fill(desData, (byte) 0);
                        nReadCount = Functions.readBuffer(inputStream, desData, 0, 16, 1000 * 8);
                        LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nReadCount, "downloadFileFromMQ2: read TR header size="));
                        parseHeaderResult = Protocol.parseResponseHeader(desData);
                        LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: TR respHeader=" + (parseHeaderResult != null ? parseHeaderResult.toString() : null));
                        if (parseHeaderResult == null) {
                            break;
                        }
                        if ((parseHeaderResult.cmd == 939722784 || parseHeaderResult.cmd == 939722786) && parseHeaderResult.dataSize > 0
                                && parseHeaderResult.dataSize <= desData.length) {
                            Arrays.fill(desData, (byte) 0);
                            nReadCount = Functions.readBuffer(inputStream, desData, 0, parseHeaderResult.dataSize, 1000 * 8);// 超时8秒
                            LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nReadCount, "downloadFileFromMQ2: read TR data size="));
                            if (nReadCount != parseHeaderResult.dataSize) {
                                break;
                            }
                            // Data frames are deciphered in mode 0 with the frame's secure type.
                            // The plain bytes go first to the file and then to the callback.
                            if (parseHeaderResult.cmd == 939722784) {
                                int desDataLen = parseHeaderResult.dataSize;
                                int decryptDesDataLen = HSMediaLibrary
                                        .cipherFileData(0, parseHeaderResult.secureType, desData, desDataLen, decryptDesData, AES_IV, AES_KEY, 0, 0, 0);
                                if (decryptDesDataLen < 0) {
                                    LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: cipherFileData error!");
                                    break;
                                } else {
                                    cHeader.parseCipherHeader(decryptDesData, 0);
                                    LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: cipherHeader=" + cHeader);
                                    if (cHeader.quality_id != vFID) {
                                        LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: vFid error! " + cHeader.quality_id + ", " + vFID);
                                        break;
                                    }
                                    if (outFile != null) {
                                        try {
                                            outFile.write(decryptDesData, SIZE_CIPHER_HEADER, decryptDesDataLen);
                                            outFile.flush();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, new StringBuilder("downloadFileFromMQ2: write file error=")));
                                            break;
                                        }
                                    }
                                    if (callback != null) {
                                        // The callback's return replaces md5Str1 on every frame,
                                        // so only the last frame's value can be compared later.
                                        md5Str1 = callback.onRecvData(iDD, fileSize, decryptDesData, SIZE_CIPHER_HEADER, decryptDesDataLen);
                                    }
                                    currentSize += decryptDesDataLen;
                                }
                            } else {
                                String strDecryption2 = Protocol.decryptJsonData(desData, parseHeaderResult.dataSize, parseHeaderResult.secureType, loginHandle.getsKey());
                                LogUtils.d("DeviceFileSetting", StringConcatenator.concat("downloadFileFromMQ2: TR jsonData=", strDecryption2));

                                Gson gson = new Gson();
                                FileNotifyJsonParse downloadFileNotifyJsonParse = null;
                                try {
                                    downloadFileNotifyJsonParse = gson.fromJson(strDecryption2, FileNotifyJsonParse.class);
                                } catch (Exception e) {
                                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("downloadFileFromMQ2: parse json fail! e=")));
                                }
                                if (downloadFileNotifyJsonParse == null) {
                                    LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: json parse is null!");
                                    break;
                                } else {
                                    LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: jsonParse=" + downloadFileNotifyJsonParse.toString());
                                    // secureOk holds when the header's secure type is 0, or else
                                    // when chn is 0 or the method is 197188. Only such a notice
                                    // with this vFID ends reception. Every other notice sets
                                    // otherNotifyReceived.
                                    boolean secureOk = false;
                                    if (parseHeaderResult.secureType == 0) {
                                        secureOk = true;
                                    } else {
                                        if (downloadFileNotifyJsonParse.getChn() == 0
                                                || downloadFileNotifyJsonParse.getMethodId() == 197188) {
                                            secureOk = true;
                                        }
                                    }
                                    if (secureOk) {
                                        if (downloadFileNotifyJsonParse.getParams() != null
                                                && downloadFileNotifyJsonParse.getParams().getVfid() == vFID) {
                                            if (downloadFileNotifyJsonParse.getParams().getResult() != 1000) {
                                                downloadFileNotifyJsonParse.getParams().getResult();
                                            }
                                            break;
                                        } else {
                                            otherNotifyReceived = true;
                                        }
                                    } else {
                                        otherNotifyReceived = true;
                                    }
                                }
                            }
                        } else {
                            break;
                        }
                    }


                    if (outFile != null) {
                        try {
                            outFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // With a save path, the file's MD5 replaces whatever the callback returned.
                    if (savePath != null && !savePath.isEmpty()) {
                        md5Str1 = GlobalDefines.getFileMD5(savePath);
                    }
                    LogUtils.d("DeviceFileSetting", LogMessageBuilder.build(new StringBuilder("downloadFileFromMQ2: size=")
                            .append(currentSize).append(", ").append(fileSize).append("").append(md5), "", md5Str1));

                    // The verdict is 1000 only with equal counts and a matching MD5. A null
                    // announced MD5 or a null callback hash gives 1119.
                    int dwFileState = 1119;
                    if (currentSize == fileSize && (md5 != null && md5.equalsIgnoreCase(md5Str1))) {
                        dwFileState = 1000;// 最后一次读完后通知后台服务器读数据结束
                    }

                    JSONObject jsonGetEnd = new JSONObject();// 传输结束 数据
                    try {
                        jsonGetEnd.put("vfid", vFID);
                        jsonGetEnd.put("result", dwFileState);
                    } catch (JSONException e) {
                        LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "downloadFileFromMQ2: put TR data json fail! e=")));
                    }

                    // The finish notice uses command 939722786 and method 197188 with this entry's
                    // random ID. It is sent whatever the verdict.
                    byte[] bytGetEnd = Protocol.createCommonJsonRequestBuffer(
                            isMR,
                            1,
                            939722786,
                            197188,
                            (short) 1,
                            (byte) 2,
                            nSID, (byte) 0, nRandID,
                            jsonGetEnd, loginHandle.getsKey());

                    LogUtils.d("DeviceFileSetting", JsonDescriber.describe(jsonGetEnd,
                            FieldFormatter.format("downloadFileFromMQ2: res param version=1, secure=2, sid=",
                                    ", magic=0, randId=", ", json=", nSID, nRandID)));

                    if (bytGetEnd == null) {
                        Functions.closeSocket(socket, inputStream, outputStream);
                        LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: create send data buffer is null!");
                        return RESULT_VALUE;
                    }
                    try {
                        outputStream.write(bytGetEnd, 0, bytGetEnd.length);
                        outputStream.flush();
                    } catch (IOException e) {
                        LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "downloadFileFromMQ2: send TR data fail! e=")));
                        return RESULT_VALUE;
                    }
                    if (dwFileState == 1000) {
                        RESULT_VALUE = 256;
                    }
                    // The entry's result becomes the batch result, so a later entry's outcome
                    // overwrites an earlier one.
                    iResult = RESULT_VALUE;
                }






                // On a relayed socket the shutdown message is written before the final close.
                if(isMR){
                    Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
                }
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2() returned: " + iResult);
                return iResult;
            }
        }
    }

    /**
     * 对设备上的文件列表进行控制
     * @param loginHandle 设备信息
     * @param ctrl 控制方式
     * @param list 文件列表
     * @return IoTFileListCtrlRes
     */
    public static IoTFileListCtrlRes fileListCtrl(boolean isMR, LoginHandle loginHandle, long dfid, Protocol.FileListCtrl ctrl,
                                                  JSONArray list) {
        LogUtils.d("DeviceFileSetting", "fileListCtrl() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], dfid = [" + dfid + "], ctrl = [" + ctrl + "], list = [" + list + "]");
        IoTFileListCtrlRes res = new IoTFileListCtrlRes();
        // Every early return without a specific code reports -257. Only a slice that passes all
        // checks sets 256.
        res.setResult(-257);
        if (loginHandle == null) {
            LogUtils.e("DeviceFileSetting", "fileListCtrl: loginHandle is null!");
            // A null handle reports -274, which lets callers tell it apart from the generic
            // failure.
            res.setResult(-274);
            return res;
        }
        // In direct mode the handle's LAN IP and port are used unchanged, and no domain is tried.
        String strTRSIP = loginHandle.getStrLanIP();
        int trsPort = loginHandle.getnPort();
        String strMainIP = null;
        CallSignalHttpsResult callSignalHttpsResult = null;
        if (isMR) {
            // In MR mode the signal call supplies the domain, the TRS IP and the port, replacing
            // the LAN address and port from the handle. Anything other than 256 fails with -257.
            callSignalHttpsResult = LoginHelper.callSignalFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), loginHandle.getModel(),
                    (byte) 12, 30000);
            if (callSignalHttpsResult == null || callSignalHttpsResult.getResult() != 256) {
                LogUtils.e("DeviceFileSetting", "fileListCtrl: call signal fail! result=" + (callSignalHttpsResult != null ? callSignalHttpsResult.getResult() : null));
                return res;
            }
            strMainIP = callSignalHttpsResult.getDomain();
            strTRSIP = callSignalHttpsResult.getTRSIP();
            trsPort = callSignalHttpsResult.getTRSPort();
            LogUtils.d("DeviceFileSetting", "fileListCtrl: mr domain=" + strMainIP + ", ip=" + strTRSIP + ", port=" + trsPort);
        }
        Socket socket = null;
        // When the signal call returned a domain it is tried first, with the TRS IP on the same
        // port as the fallback.
        if (strMainIP == null || strMainIP.length() == 0) {
            socket = Functions.connectToServer(strTRSIP, trsPort, 5000);
        } else {
            socket = Functions.connectToServer(strMainIP, trsPort, 5000);
            if (socket == null) {
                socket = Functions.connectToServer(strTRSIP, trsPort, 5000);
            }
        }
        LogUtils.d("DeviceFileSetting", ObjectMessageFormatter.format("fileListCtrl: socket=", socket));
        if (socket == null) {
            LogUtils.e("DeviceFileSetting", "fileListCtrl: socket is null!");
            return res;
        }
        boolean conn = false;
        InputStream input = null;
        OutputStream output = null;
        try {
            // Streams are obtained only when the socket reports connected. An IOException here
            // counts as not connected.
            conn = socket.isConnected();
            if (conn) {
                output = socket.getOutputStream();
                input = socket.getInputStream();
            }
        } catch (IOException e) {
            conn = false;
        }
        if (!conn) {
            Functions.closeSocket(socket, input, output);
            return res;
        }
        if (isMR) {
            // The forward request must go out before the JSON request. The relay answers with a
            // 64-byte forward response that has to be consumed first.
            byte[] b = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), callSignalHttpsResult.getChannelHandle(), callSignalHttpsResult.getChannelToken());
            if (b == null) {
                Functions.closeSocket(socket, input, output);
                LogUtils.e("DeviceFileSetting", "fileListCtrl: createFrowardRequestBuffer is null!");
                return res;
            }
            try {
                output.write(b, 0, b.length);
                output.flush();
            } catch (IOException e) {
                LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.appendException(e, ConnectionDescriber.closeAndBuild(socket, input, output, "fileListCtrl: send forward req fail! e=")));
                return res;
            }
            // 读取转发响应包
            byte[] respBuffer = new byte[64];
            Arrays.fill(respBuffer, (byte) 0);
            // The read count is only logged. A short read leaves trailing zeros in the buffer,
            // which the header parser then sees.
            int nRet = Functions.readBuffer(input, respBuffer, 0, 64, 5000);
            LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nRet, "fileListCtrl: read forward resp size="));
            ForwardResponse forwardResp = Protocol.parseForwardResponseHeader(respBuffer);
            LogUtils.d("DeviceFileSetting", "fileListCtrl: forwardResp=" + (forwardResp != null ? forwardResp.toString() : null));
            if (forwardResp == null || forwardResp.cmd != 1101) {
                Functions.closeSocket(socket, input, output);
                return res;
            }
            // A relay result other than 1000 is copied into res, so the caller gets the relay's
            // code instead of -257.
            if (forwardResp.result != 1000) {
                res.setResult(forwardResp.result);
                Functions.closeSocket(socket, input, output);
                return res;
            }
        }
        // sid keeps only its low 8 bits, and randId is drawn once. Every slice reply must carry
        // this randId for isResultOk to pass.
        byte nSid = (byte) loginHandle.getSid();
        int randId = Protocol.createRandomId();
        // 创建发送数据
        JSONObject jsonParams = Protocol.createCommonFileListCtrlJsonHeader(dfid, ctrl, list);
        // The command value sent here is the one every response header is checked against below,
        // so both must change together.
        byte[] b = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722776, 197192, (short) 1, (byte) 2, nSid, (byte) 0, randId, jsonParams, loginHandle.getsKey());
        // The log line includes the JSON parameters and a hex dump of the framed buffer, or null
        // when framing failed.
        LogUtils.d("DeviceFileSetting", FieldFormatter.format("fileListCtrl: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", nSid, randId)
                .append(jsonParams.toString()).append(", bufferHex=").append(b != null ? Functions.byte2hex(b) : null).toString());
        if (b == null) {
            Functions.closeSocket(socket, input, output);
            LogUtils.e("DeviceFileSetting", "fileListCtrl: create send data buffer is null!");
            return res;
        }
        try {
            output.write(b, 0, b.length);
            output.flush();
        } catch (IOException e) {
            LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.appendException(e, ConnectionDescriber.closeAndBuild(socket, input, output, "fileListCtrl: send TR data fail! e=")));
            return res;
        }
        // nIndex holds the last slice number accepted, so slices must arrive numbered 1, 2, 3 and
        // so on. For example, after slices 1 and 2, a slice numbered 4 sets -257 and ends the
        // loop. Errs from that slice have already been added to res by then.
        int nIndex = 0;
        while (true) {
            byte[] respBuffer = new byte[16];
            Arrays.fill(respBuffer, (byte) 0);
            int nRet = Functions.readBuffer(input, respBuffer, 0, 16, 8000);
            LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nRet, "fileListCtrl: read TR header size="));
            ResponseHeader respHeader = Protocol.parseResponseHeader(respBuffer);
            LogUtils.d("DeviceFileSetting", "fileListCtrl: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
            // The references are nulled after closing, so the closeSocket call after the loop
            // receives nulls instead of the already closed socket.
            if (respHeader == null || respHeader.cmd != 939722776) {
                Functions.closeSocket(socket, input, output);
                LogUtils.e("DeviceFileSetting", "fileListCtrl: TR respHeader is error!");
                socket = null;
                input = null;
                output = null;
                break;
            }
            // A header without a payload ends the loop and keeps whatever result has been set so
            // far.
            if (respHeader.dataSize <= 0) {
                break;
            }
            // readPayload can return fewer bytes than dataSize, which the length check below
            // catches.
            respBuffer = readPayload(input, respHeader.dataSize, 8000);
            nRet = respBuffer.length;
            LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(respBuffer, IntMessageFormatter.format("fileListCtrl: read TR data size=", nRet, ", dataHex=")));
            if (nRet < respHeader.dataSize) {
                LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("fileListCtrl: read TR data size error. (", nRet, ", "), respHeader.dataSize, ")"));
                break;
            }
            // Each slice payload is decrypted with the secure type from its own header and the
            // session key.
            String jsonBody = Protocol.decryptJsonData(respBuffer, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
            LogUtils.d("DeviceFileSetting", StringConcatenator.concat("fileListCtrl: TR jsonData=", jsonBody));
            IoTFileListCtrlResJsonParse jsonParse = null;
            try {
                Gson gson = new Gson();
                jsonParse = gson.fromJson(jsonBody, IoTFileListCtrlResJsonParse.class);
            } catch (Exception e) {
                LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.appendException(e, new StringBuilder("fileListCtrl: parse record json fail! e=")));
            }
            if (jsonParse == null) {
                LogUtils.e("DeviceFileSetting", "fileListCtrl: json parse is null!");
                break;
            }
            // The reply must match version 1 and this request's randId against the header. A
            // mismatch ends the loop without changing the result.
            if (!Protocol.isResultOk(jsonParse, 1, randId, respHeader, 197193)) {
                break;
            }
            // A device code other than 1000 becomes the returned result.
            if (jsonParse.getResult().getCode() != 1000) {
                res.setResult(jsonParse.getResult().getCode());
                break;
            }
            // 256 is set as soon as one slice passes every check. A later break for a bad header,
            // a short payload or a missing END flag leaves 256 in place. Only a slice gap turns it
            // back to -257.
            res.setResult(256);
            if (jsonParse.getData() == null) {
                break;
            }
            // The error list is created only when some slice carries errs, so it stays null
            // otherwise.
            if (jsonParse.getData().getErrs() != null) {
                if (res.getErrs() == null) {
                    res.setErrs(new ArrayList<>());
                }
                // Errs from all slices are appended in arrival order, so entries from earlier
                // slices come first.
                res.getErrs().addAll(jsonParse.getData().getErrs());
            }
            if (jsonParse.getData().getSlice() != nIndex + 1) {
                LogUtils.e("DeviceFileSetting", IntMessageFormatter.format("fileListCtrl: lost slice ", nIndex, ", ").append(jsonParse.getData().getSlice()).toString());
                res.setResult(-257);
                break;
            }
            nIndex = jsonParse.getData().getSlice();
            // Reading continues until a slice carries the END flag.
            if (jsonParse.getData().getFlag() != Protocol.FileListFlag.END.getValue()) {
                continue;
            }
            LogUtils.d("DeviceFileSetting", "fileListCtrl: recv finish. size=" + (res.getErrs() != null ? res.getErrs().size() : "null"));
            break;
        }
        // If the header check nulled the references, this close receives nulls. Otherwise it
        // closes the live socket and streams.
        Functions.closeSocket(socket, input, output);
        return res;
    }

    /**
     * 通过mq对设备上的文件列表进行控制
     * @param loginHandle 设备信息
     * @param ctrl 控制方式
     * @param list 文件列表
     * @return IoTFileListCtrlRes
     */
    public static IoTFileListCtrlRes fileListCtrlByMq(boolean isMR, LoginHandle loginHandle, long dfid, Protocol.FileListCtrl ctrl,
                                                      JSONArray list) {
        LogUtils.d("DeviceFileSetting", "fileListCtrlByMq() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], dfid = [" + dfid + "], ctrl = [" + ctrl + "], list = [" + list + "]");
        // Unlike fileListCtrl, a null handle returns -257 here rather than -274.
        IoTFileListCtrlRes res = new IoTFileListCtrlRes();
        res.setResult(-257);
        if (loginHandle == null) {
            LogUtils.e("DeviceFileSetting", "fileListCtrlByMq: loginHandle is null!");
            return res;
        }
        // A position of -1 fails at once, before any waiting or network call.
        int position = MqttHelper.initiated().getDeviceMqInfoMapItem(loginHandle.getnDeviceID()).getPosition();
        if (position == -1) {
            return res;
        }
        int i = 0;
        // This polls the MQ connection every 50 ms and gives up after 200 tries, about 10 s. An
        // interrupted sleep skips the increment, so it does not count toward the limit.
        while (!MqttHelper.initiated().isConnected(position)) {
            try {
                Thread.sleep(50);
                if (i >= 200) {
                    return res;
                }
                i++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long currentTimeMillis = System.currentTimeMillis();
        CallMqServiceHttpsResult callMqServiceHttpsResult = null;
        String uuid = "";
        String trs_ip = "";
        int trs_port = 0;
        if (isMR) {
            // In MR mode the uuid, the TRS endpoint and the forward channel come from the MQ
            // service call, and a non-256 result is stored on the handle. Otherwise a random UUID
            // is paired with the handle's IP and port.
            callMqServiceHttpsResult = LoginHelper.callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), 10000);
            if (callMqServiceHttpsResult == null) {
                return res;
            } else if (callMqServiceHttpsResult.getResult() != 256) {
                loginHandle.setnResult(callMqServiceHttpsResult.getResult());
                return res;
            } else {
                uuid = callMqServiceHttpsResult.getUuid();
                trs_ip = callMqServiceHttpsResult.getTrs_ip();
                trs_port = callMqServiceHttpsResult.getTrs_port();
            }
        } else {
            uuid = UUID.randomUUID().toString();
            trs_ip = loginHandle.getStrIP();
            trs_port = loginHandle.getnPort();
        }
        // The callback is registered before the publish starts, so a fast completion is not lost.
        // callResult[0] is 0 until the callback runs, then 1 for status 0 and 2 for any other
        // status. It is an array so the anonymous class can write to it.
        LockObj unlockObj = new LockObj();
        int[] callResult = {0};
        MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
            @Override
            public void CallComplete(int status) {
                if (status != 0) {
                    callResult[0] = 2;
                    if (!unlockObj.isUnlock()) {
                        unlockObj.notifyUnlock();
                    }
                } else {
                    callResult[0] = 1;
                    if (!unlockObj.isUnlock()) {
                        unlockObj.notifyUnlock();
                    }
                }
            }
        }, loginHandle.getnDeviceID());

        // The publish runs on its own thread while this thread connects the exchange socket, so
        // both proceed at the same time.
        MqttHelper.initiated().mqExchangePublish(loginHandle.getnDeviceID(), uuid, callMqServiceHttpsResult).start();
        LogUtils.d("DeviceFileSetting", "fileListCtrlByMq: Start connect mqExchange socket");
        long ConnectTime = System.currentTimeMillis();
        Socket socket = Functions.connectToServer(trs_ip, trs_port, 8000);
        if (socket == null) {
            LogUtils.e("DeviceFileSetting", "fileListCtrlByMq: connect mqExchange socket error");
            return res;
        }
        LogUtils.d("DeviceFileSetting", "fileListCtrlByMq: finish connect mqExchange socket");

        boolean conn = socket.isConnected();
        InputStream input = null;
        OutputStream output = null;
        try {
            // This also checks isClosed, unlike the initial value assigned above.
            conn = socket.isConnected() && !socket.isClosed();
            if (conn) {
                output = socket.getOutputStream();
                input = socket.getInputStream();
            }
        } catch (IOException e) {
            Functions.newCloseSocket(socket, null, output, loginHandle);
            e.printStackTrace();
            return res;
        }
        if (!conn) {
            Functions.newCloseSocket(socket, input, output, loginHandle);
            return res;
        }
        // On the relayed path the forward request is written first, and the 64-byte reply must
        // carry cmd 1101 and result 1000.
        if (isMR) {
            byte[] b = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), callMqServiceHttpsResult.getChannel_handle(), callMqServiceHttpsResult.getChannel_token());
            if (b == null) {
                Functions.newCloseSocket(socket, input, output, loginHandle);
                LogUtils.e("DeviceFileSetting", "fileListCtrlByMq: createFrowardRequestBuffer is null!");
                return res;
            }
            try {
                output.write(b, 0, b.length);
                output.flush();
            } catch (IOException e) {
                Functions.newCloseSocket(socket, input, output, loginHandle);
                LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.appendException(e, new StringBuilder("fileListCtrlByMq: send forward req fail! e=")));
                return res;
            }
            // 读取转发响应包
            byte[] respBuffer = new byte[64];
            Arrays.fill(respBuffer, (byte) 0);
            int nRet = Functions.readBuffer(input, respBuffer, 0, 64, 5000);
            LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nRet, "fileListCtrlByMq: read forward resp size="));
            ForwardResponse forwardResp = Protocol.parseForwardResponseHeader(respBuffer);
            LogUtils.d("DeviceFileSetting", "fileListCtrlByMq: forwardResp=" + (forwardResp != null ? forwardResp.toString() : null));
            if (forwardResp == null || forwardResp.cmd != 1101) {
                Functions.newCloseSocket(socket, input, output, loginHandle);
                return res;
            }
            // Unlike the direct path, the relay's result code is not copied, so res stays -257.
            if (forwardResp.result != 1000) {
                Functions.newCloseSocket(socket, input, output, loginHandle);
                return res;
            }
        }
        // 等待mq回调结果
        int nState = callResult[0];
        // nState is the callback state read after the forward step. A pending state is waited on
        // with a 10000 ms limit, and a reported failure closes the socket and returns -257.
        if (nState == 0) {
            unlockObj.waitLock(10000L);
        } else if (nState == 2) {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }
        // If the state is still 0 after the wait, no callback arrived, and -257 is returned.
        if (callResult[0] == 0) {
            Functions.closeSocket(socket, input, output);
            return res;
        }
        LogUtils.d("DeviceFileSetting", "fileListCtrlByMq: wait mq result finish.");

        // As in fileListCtrl, sid keeps its low 8 bits and a single randId is checked in every
        // slice reply.
        byte nSid = (byte) loginHandle.getSid();
        int randId = Protocol.createRandomId();
        // 创建发送数据
        JSONObject jsonParams = Protocol.createCommonFileListCtrlJsonHeader(dfid, ctrl, list);
        // This request uses command 939722776 and method 197192, the same as fileListCtrl. Replies
        // are checked with 197193.
        byte[] b = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722776, 197192, (short) 1, (byte) 2, nSid, (byte) 0, randId, jsonParams, loginHandle.getsKey());
        LogUtils.d("DeviceFileSetting", FieldFormatter.format("fileListCtrlByMq: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", nSid, randId)
                .append(jsonParams.toString()).append(", bufferHex=").append(b != null ? Functions.byte2hex(b) : null).toString());
        if (b == null) {
            Functions.closeSocket(socket, input, output);
            LogUtils.e("DeviceFileSetting", "fileListCtrlByMq: create send data buffer is null!");
            return res;
        }
        try {
            output.write(b, 0, b.length);
            output.flush();
        } catch (IOException e) {
            LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.appendException(e, ConnectionDescriber.closeAndBuild(socket, input, output, "fileListCtrlByMq: send TR data fail! e=")));
            return res;
        }
        int nIndex = 0;

        // The slice loop matches fileListCtrl. Headers must echo 939722776, replies must pass
        // isResultOk with 197193, device codes other than 1000 become the result, and slices must
        // run 1, 2, 3 up to the END flag.
        while (true) {
            byte[] respBuffer = new byte[16];
            Arrays.fill(respBuffer, (byte) 0);
            int nRet = Functions.readBuffer(input, respBuffer, 0, 16, 8000);
            LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(nRet, "fileListCtrlByMq: read TR header size="));
            ResponseHeader respHeader = Protocol.parseResponseHeader(respBuffer);
            LogUtils.d("DeviceFileSetting", "fileListCtrlByMq: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
            if (respHeader == null || respHeader.cmd != 939722776) {
                Functions.closeSocket(socket, input, output);
                LogUtils.e("DeviceFileSetting", "fileListCtrlByMq: TR respHeader is error!");
                socket = null;
                input = null;
                output = null;
                break;
            }
            if (respHeader.dataSize <= 0) {
                break;
            }
            respBuffer = readPayload(input, respHeader.dataSize, 8000);
            nRet = respBuffer.length;
            LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(respBuffer, IntMessageFormatter.format("fileListCtrlByMq: read TR data size=", nRet, ", dataHex=")));
            if (nRet < respHeader.dataSize) {
                LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("fileListCtrlByMq: read TR data size error. (", nRet, ", "), respHeader.dataSize, ")"));
                break;
            }
            String jsonBody = Protocol.decryptJsonData(respBuffer, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
            LogUtils.d("DeviceFileSetting", StringConcatenator.concat("fileListCtrlByMq: TR jsonData=", jsonBody));
            IoTFileListCtrlResJsonParse jsonParse = null;
            try {
                Gson gson = new Gson();
                jsonParse = gson.fromJson(jsonBody, IoTFileListCtrlResJsonParse.class);
            } catch (Exception e) {
                LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.appendException(e, new StringBuilder("fileListCtrlByMq: parse record json fail! e=")));
            }
            if (jsonParse == null) {
                LogUtils.e("DeviceFileSetting", "fileListCtrlByMq: json parse is null!");
                break;
            }
            if (!Protocol.isResultOk(jsonParse, 1, randId, respHeader, 197193)) {
                break;
            }
            if (jsonParse.getResult().getCode() != 1000) {
                res.setResult(jsonParse.getResult().getCode());
                break;
            }
            // 256 is set once a slice passes every check. Later breaks other than a slice gap
            // leave it in place.
            res.setResult(256);
            if (jsonParse.getData() == null) {
                break;
            }
            if (jsonParse.getData().getErrs() != null) {
                if (res.getErrs() == null) {
                    res.setErrs(new ArrayList<>());
                }
                res.getErrs().addAll(jsonParse.getData().getErrs());
            }
            if (jsonParse.getData().getSlice() != nIndex + 1) {
                // The same slice-numbering rule as the direct path applies: slices must run 1, 2,
                // 3 without gaps.
                LogUtils.e("DeviceFileSetting", IntMessageFormatter.format("fileListQueryByMq: lost slice ", nIndex, ", ").append(jsonParse.getData().getSlice()).toString());
                res.setResult(-257);
                break;
            }
            nIndex = jsonParse.getData().getSlice();
            if (jsonParse.getData().getFlag() != Protocol.FileListFlag.END.getValue()) {
                continue;
            }
            LogUtils.d("DeviceFileSetting", "fileListCtrlByMq: recv finish. size=" + (res.getErrs() != null ? res.getErrs().size() : "null"));
            break;
        }
        if (isMR) {
            // In MR mode a shutdown is sent on the output before the socket is closed.
            Protocol.sendShutDown(output, nSid);
        }
        Functions.closeSocket(socket, input, output);
        return res;
    }

    /**
     * 分块读取数据体，按实际收到的数据增长缓冲区
     */
    private static byte[] readPayload(InputStream input, int size, int timeout) {
        // Payloads are read in chunks of at most 8192 bytes and the buffer grows only with bytes
        // actually received, so a large declared size is not allocated up front. For example, a
        // size of 20000 reads 8192, 8192 and then 3616 bytes.
        int chunkSize = Math.min(size, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        while (out.size() < size) {
            int len = Math.min(chunkSize, size - out.size());
            int nRet = Functions.readBuffer(input, chunk, 0, len, timeout);
            if (nRet > 0) {
                // Math.min keeps a reported count larger than the requested length from writing
                // past the bytes asked for.
                out.write(chunk, 0, Math.min(nRet, len));
            }
            // A short read ends the loop, and whatever was collected is returned. The caller
            // detects the shortfall by comparing the length with dataSize. A size of 0 returns an
            // empty array. Callers only pass positive sizes, because a negative size would make
            // the ByteArrayOutputStream constructor throw.
            if (nRet < len) {
                break;
            }
        }
        // The returned array holds exactly the bytes collected, so its length is what callers
        // compare with dataSize.
        return out.toByteArray();
    }

    /**
     * Requests the device's file list over a direct or relayed TCP connection and merges all
     * slices into one result. The result is -274 for a null handle and -257 for other failures
     * before a valid reply arrives. Otherwise it holds the code the reply or relay reported.
     */
    public static IoTFileListQueryRes fileListQuery(boolean isMR, LoginHandle loginHandle, long startFileTime, int number, int needPreFile, JSONObject pushSpec) {
        LogUtils.d("DeviceFileSetting", "fileListQuery() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], dfid = [" + startFileTime + "], fi = [" + number + "], max = [" + needPreFile + "], spec = [" + pushSpec + "]");
        IoTFileListQueryRes queryRes = new IoTFileListQueryRes();
        // -257 is the default reported by every early exit except a null handle.
        queryRes.setResult(-257);
        if (loginHandle == null) {
            LogUtils.e("DeviceFileSetting", "fileListQuery: loginHandle is null!");
            queryRes.setResult(-274);
            return queryRes;
        }

        // In direct mode the handle's LAN IP and port are used, and domain stays null.
        String ip = loginHandle.getStrLanIP();
        int port = loginHandle.getnPort();
        String domain = null;
        CallSignalHttpsResult callSignalHttpsResult = null;
        // For MR the relay address comes from the signal call, with a 30 s timeout. Any result
        // other than 256 returns -257 without opening a socket.
        if (isMR) {
            callSignalHttpsResult = LoginHelper.callSignalFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), loginHandle.getModel(), (byte) 11, 30 * 1000);
            if ((callSignalHttpsResult == null) || (callSignalHttpsResult.getResult() != 256)) {
                LogUtils.e("DeviceFileSetting", "fileListQuery: call signal fail! result=" + ((callSignalHttpsResult != null) ? callSignalHttpsResult.getResult() : null));
                return queryRes;
            }
            domain = callSignalHttpsResult.getDomain();
            ip = callSignalHttpsResult.getTRSIP();
            port = callSignalHttpsResult.getTRSPort();
            LogUtils.d("DeviceFileSetting", "fileListQuery: mr domain=" + domain + ", ip=" + ip + ", port=" + port);
        }

        Socket socket = null;

        //连接服务器
        if ((domain != null) && (domain.length() != 0)) {
            socket = Functions.connectToServer(domain, port, 5000);
            if (socket == null) {
                socket = Functions.connectToServer(ip, port, 5000);
            }
        } else {
            socket = Functions.connectToServer(ip, port, 5000);
        }
        LogUtils.d("DeviceFileSetting", ObjectMessageFormatter.format("fileListQuery: socket=", socket));

        if (socket == null) {
            LogUtils.e("DeviceFileSetting", "fileListQuery: socket is null!");
            //连接服务器失败
            return queryRes;
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        // This stays false if the socket is not connected or its streams throw. The loop then
        // breaks straight to the close.
        boolean socketConnected = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                socketConnected = true;
            }
        } catch (IOException e) {
        }

        // The do/while(false) lets every break fall through to the single close and return at the
        // end. Early returns inside it close the socket themselves.
        do {
            if (socketConnected == false) {
                break;
            }
            if (isMR) {
                byte[] bufferForward = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), callSignalHttpsResult.getChannelHandle(), callSignalHttpsResult.getChannelToken());
                if (bufferForward == null) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    LogUtils.e("DeviceFileSetting", "fileListQuery: createFrowardRequestBuffer is null!");
                    return queryRes;
                }
                try {
                    outputStream.write(bufferForward, 0, bufferForward.length);
                    outputStream.flush();
                } catch (IOException e) {
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "fileListQuery: send forward req fail! e=")));
                    return queryRes;
                }
                byte[] forwardRespBuffer = new byte[64];
                java.util.Arrays.fill(forwardRespBuffer, (byte) 0);
                int readLen = Functions.readBuffer(inputStream, forwardRespBuffer, 0, 64, 5000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(readLen, "fileListQuery: read forward resp size="));
                ForwardResponse forwardResponse = Protocol.parseForwardResponseHeader(forwardRespBuffer);
                LogUtils.d("DeviceFileSetting", ("fileListQuery: forwardResp=" + ((forwardResponse != null) ? forwardResponse.toString() : null)));
                if ((forwardResponse == null) || (forwardResponse.cmd != 1101)) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return queryRes;
                }
                int forwardResult = forwardResponse.result;
                // A forward result other than 1000 is copied into the returned result, so the
                // caller sees the relay's code instead of -257.
                if (forwardResult != 1000) {
                    queryRes.setResult(forwardResult);
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return queryRes;
                }
            }
            // These header fields are sent as-is and the reply is checked against cmd, nMainCmd +
            // 1, version and randomId. Changing one here requires the same change on the matching
            // checks below.
            byte version = 1;
            int cmd = 939722776;
            int nMainCmd = 197190;
            short nDNS = 1;
            byte nSecureType = 2;
            // The cast keeps only the low 8 bits of the handle's sid.
            byte sid = (byte) loginHandle.getSid();
            byte magic = 0;
            int randomId = Protocol.createRandomId();
            JSONObject fileListQueryJsonHeader = Protocol.createCommonFileListQueryJsonHeader(startFileTime, number, needPreFile, pushSpec);
            byte[] bufferHeader = Protocol.createCommonJsonRequestBuffer(isMR, version, cmd, nMainCmd, nDNS, nSecureType, sid, magic, randomId, fileListQueryJsonHeader, loginHandle.getsKey());
            LogUtils.d("DeviceFileSetting", FieldFormatter.format("fileListQuery: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", sid, randomId).append(fileListQueryJsonHeader.toString()).append(", bufferHex=").append(bufferHeader != null ? Functions.byte2hex(bufferHeader) : null).toString());
            if (bufferHeader == null) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("DeviceFileSetting", "fileListQuery: create send data buffer is null!");
                return queryRes;
            }

            try {
                outputStream.write(bufferHeader, 0, bufferHeader.length);
                outputStream.flush();
            } catch (IOException e) {
                LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "fileListQuery: send TR data fail! e=")));
                return queryRes;
            }

            // startSlice is the last accepted slice number, so the first reply must be slice 1.
            int startSlice = 0;
            do {
                byte[] headerBuffer = new byte[16];
                java.util.Arrays.fill(headerBuffer, (byte) 0);
                int recvLen = Functions.readBuffer(inputStream, headerBuffer, 0, 16, 8000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(recvLen, "fileListQuery: read TR header size="));
                ResponseHeader respHeader = Protocol.parseResponseHeader(headerBuffer);
                LogUtils.d("DeviceFileSetting", ("fileListQuery: TR respHeader=" + ((respHeader != null) ? respHeader.toString() : null)));
                // Each slice header must echo the request cmd. Any other value ends the exchange,
                // keeping whatever slices were already merged.
                if ((respHeader == null) || (respHeader.cmd != (cmd))) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    LogUtils.e("DeviceFileSetting", ("fileListQuery: TR respHeader is error!"));
                    // Nulled after closing so that the closeSocket call after the outer loop does
                    // not get this socket again.
                    outputStream = null;
                    inputStream = null;
                    socket = null;
                    break;
                }

                // A header with no payload ends reception without changing the result.
                if (respHeader.dataSize <= 0) {
                    break;
                }

                // readDataBuffer collects the payload in chunks of at most 8192 bytes and may
                // return fewer bytes than asked for.
                byte[] dataBuffer = readDataBuffer(inputStream, respHeader.dataSize, 8000);
                recvLen = dataBuffer.length;
                LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(dataBuffer, IntMessageFormatter.format("fileListQuery: read TR data size=", recvLen, ", dataHex=")));

                if (recvLen < (respHeader.dataSize)) {
                    LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("fileListQuery: read TR data size error. (", recvLen, ", "), respHeader.dataSize, ")"));
                    break;
                }

                // Each slice is decrypted with the secure type from its own header and the session
                // key.
                String json = Protocol.decryptJsonData(dataBuffer, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
                LogUtils.d("DeviceFileSetting", StringConcatenator.concat("fileListQuery: TR jsonData=", json));

                IoTFileListQueryResJsonParse queryParse = null;
                try {
                    // A Gson exception is logged and treated the same as a null parse.
                    queryParse = new Gson().fromJson(json, com.ralnoto.sdk.json.IoTFileListQueryResJsonParse.class);
                } catch (Exception e) {
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("fileListQuery: parse record json fail! e=")));
                }
                if (queryParse == null) {
                    LogUtils.e("DeviceFileSetting", ("fileListQuery: json parse is null!"));
                    break;
                }

                // The reply must match the version and randomId of this request and carry nMainCmd
                // + 1. Otherwise it is dropped and the result stays as the last accepted slice
                // left it.
                if (!Protocol.isResultOk(queryParse, version, randomId, respHeader, (nMainCmd + 1))) {
                    break;
                }

                if (queryParse.getResult().getCode() != 1000) {
                    queryRes.setResult(queryParse.getResult().getCode());
                    break;
                }

                // Set per slice before the data is checked. A later slice that ends the loop
                // through a header, size, parse or isResultOk failure leaves this value in place,
                // so the list may hold only part of the files.
                queryRes.setResult(256);
                if (queryParse.getData() == null) {
                    break;
                }
                // Acts, ctrls and ftypes are reset from each slice that carries attr, so the last
                // such slice supplies all three.
                if (queryParse.getData().getAttr() != null) {
                    if (queryRes.getAttr() == null) {
                        queryRes.setAttr(new IoTFileListQueryRes.Attr());
                    }
                    queryRes.getAttr().setActs(queryParse.getData().getAttr().getActs());
                    queryRes.getAttr().setCtrls(queryParse.getData().getAttr().getCtrls());
                    queryRes.getAttr().setFtypes(queryParse.getData().getAttr().getFtypes());
                }
                if (queryParse.getData().getSpec() != null) {
                    // spec is replaced by each slice that carries one, so the last one wins.
                    queryRes.setSpec(queryParse.getData().getSpec());
                }
                if (queryParse.getData().getList() != null) {
                    if (queryRes.getList() == null) {
                        queryRes.setList(new ArrayList<>());
                    }
                    // File entries are appended in slice order across all accepted slices.
                    queryRes.getList().addAll(queryParse.getData().getList());
                }

                // Slices must arrive numbered 1, 2, 3 and so on. startSlice holds the last
                // accepted number. A gap or repeat resets the result to -257, but this slice's
                // attr, spec and list entries have already been merged above.
                if (queryParse.getData().getSlice() != (startSlice + 1)) {
                    LogUtils.e("DeviceFileSetting", IntMessageFormatter.format("fileListQuery: lost slice ", startSlice, ", ").append(queryParse.getData().getSlice()).toString());
                    queryRes.setResult(-257);
                    break;
                }
                startSlice = queryParse.getData().getSlice();
                if (queryParse.getData().getFlag() == Protocol.FileListFlag.END.getValue()) {
                    LogUtils.d("DeviceFileSetting", ("fileListQuery: recv finish. size=" + ((queryRes.getList() != null) ? (queryRes.getList().size()) : ("null"))));
                    break;
                }
            } while (true);

        } while (false);

        // This close covers both the normal end and the breaks. After a header error the
        // references were nulled, so it receives nulls.
        Functions.closeSocket(socket, inputStream, outputStream);

        return queryRes;
    }

    /**
     * Does the same as fileListQuery, but first makes sure the device's MQTT link is up and waits
     * for the MQTT call to complete before sending the request. Unlike fileListQuery, a null
     * handle returns -257.
     */
    public static IoTFileListQueryRes fileListQueryByMq(boolean isMR, LoginHandle loginHandle, long startFileTime, int number, int needPreFile, JSONObject pushSpec) {
        LogUtils.d("DeviceFileSetting", "fileListQueryByMq() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], dfid = [" + startFileTime + "], fi = [" + number + "], max = [" + needPreFile + "], spec = [" + pushSpec + "]");
        // Unlike fileListQuery, every early exit reports -257, including a null handle.
        IoTFileListQueryRes queryRes = new IoTFileListQueryRes();
        queryRes.setResult(-257);
        if (loginHandle == null) {
            LogUtils.e("DeviceFileSetting", "fileListQueryByMq: loginHandle is null!");

            return queryRes;
        }

        int position = MqttHelper.initiated().getDeviceMqInfoMapItem(loginHandle.getnDeviceID()).getPosition();
        // -1 means no MQTT position for this device, so the query is not attempted.
        if (position == -1) {
            return queryRes;
        }
        boolean isConnectMqtt = true;
        int countConnectMqtt = 0;
        // Polls every 50 ms. The counter reaches 200 and the next pass gives up, so the wait is
        // about 201 sleeps, roughly 10 s. An interrupted sleep is swallowed and polling continues.
        while (!MqttHelper.initiated().isConnected(position)) {
            try {
                Thread.sleep(50);
                if (countConnectMqtt < 200) {
                    countConnectMqtt++;
                } else {
                    isConnectMqtt = false;
                }
                if (!isConnectMqtt) {
                    return queryRes;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String ip = null;
        int port = -1;
        String uuid = null;
        long time = System.currentTimeMillis();
        CallMqServiceHttpsResult callMqServiceHttpsResult = null;
        if (isMR) {
            callMqServiceHttpsResult = LoginHelper.callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), 10000);
            if (callMqServiceHttpsResult == null) {
                return queryRes;
            }
            // A non-256 service result is stored on the login handle, while the returned result
            // stays -257.
            if (callMqServiceHttpsResult.getResult() != 256) {
                loginHandle.setnResult(callMqServiceHttpsResult.getResult());
                return queryRes;
            }
            uuid = callMqServiceHttpsResult.getUuid();
            ip = callMqServiceHttpsResult.getTrs_ip();
            port = callMqServiceHttpsResult.getTrs_port();
        } else {
            uuid = UUID.randomUUID().toString();
            ip = loginHandle.getStrIP();
            port = loginHandle.getnPort();
        }

        // The lock is released by the callback and waited on after the forward step, with a 10000
        // ms limit.
        final LockObj lockObj = new LockObj();
        // The state is held in an array so the anonymous callback can write it: 0 pending, 1
        // completed with result 0, 2 completed with any other result.
        final int[] callState = {0};
        MqttCallInterface mMqttCallInterface = new MqttCallInterface() {
            @Override
            public void CallComplete(int result) {
                if (result != 0) {
                    callState[0] = 2;
                    if (!lockObj.isUnlock()) {
                        lockObj.notifyUnlock();
                    }
                } else {
                    callState[0] = 1;
                    if (!lockObj.isUnlock()) {
                        lockObj.notifyUnlock();
                    }
                }
            }
        };
        // Registered before the publish thread starts, so a completion that arrives while the
        // socket is still connecting finds a callback to run.
        MqttHelper.initiated().putMqttCallInterfaceMap(mMqttCallInterface, loginHandle.getnDeviceID());

        // The publish runs in parallel with the socket connect below. Its outcome is only read
        // after the optional forward handshake.
        MqttHelper.initiated().mqExchangePublish(loginHandle.getnDeviceID(), uuid, callMqServiceHttpsResult).start();

        Socket socket = null;

        //连接服务器
        LogUtils.d("DeviceFileSetting", "fileListQueryByMq: Start connect mqExchange socket");
        long mqExchangeSocket = System.currentTimeMillis();
        socket = Functions.connectToServer(ip, port, 8000);
        if (socket == null) {
            LogUtils.e("DeviceFileSetting", "fileListQueryByMq: connect mqExchange socket error");
            //连接服务器失败
            return queryRes;
        } else {
            LogUtils.d("DeviceFileSetting", "fileListQueryByMq: finish connect mqExchange socket");
        }

        boolean socketConnected = socket.isConnected();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (socketConnected && !socket.isClosed()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            }
        } catch (IOException e) {
            // The input stream is passed as null here because it may not have been obtained when
            // the exception was thrown.
            Functions.newCloseSocket(socket, null, outputStream, loginHandle);
            e.printStackTrace();
            return queryRes;
        }
        // Missing streams close the socket through newCloseSocket and return -257.
        if (outputStream == null || inputStream == null) {
            Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
            return queryRes;
        }
        // The do/while(false) lets every break from the slice loop fall through to the shutdown
        // and close at the end.
        do {
            if (isMR) {
                byte[] bufferForward = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), (callMqServiceHttpsResult.getChannel_handle()), callMqServiceHttpsResult.getChannel_token());
                if (bufferForward == null) {
                    Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                    LogUtils.e("DeviceFileSetting", "fileListQueryByMq: createFrowardRequestBuffer is null!");
                    return queryRes;
                }
                try {
                    outputStream.write(bufferForward, 0, bufferForward.length);
                    outputStream.flush();
                } catch (IOException e) {
                    Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, new StringBuilder("fileListQueryByMq: send forward req fail! e=")));
                    return queryRes;
                }
                byte[] forwardRespBuffer = new byte[64];
                Arrays.fill(forwardRespBuffer, (byte) 0);
                int readLen = Functions.readBuffer(inputStream, forwardRespBuffer, 0, 64, 5000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(readLen, "fileListQueryByMq: read forward resp size="));
                ForwardResponse forwardResponse = Protocol.parseForwardResponseHeader(forwardRespBuffer);
                LogUtils.d("DeviceFileSetting", ("fileListQueryByMq: forwardResp=" + ((forwardResponse != null) ? forwardResponse.toString() : null)));
                if ((forwardResponse == null) || (forwardResponse.cmd != 1101)) {
                    Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                    return queryRes;
                }
                // Unlike fileListQuery, a rejected forward result is not copied into the returned
                // result.
                if (forwardResponse.result != 1000) {
                    Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                    return queryRes;
                }
            }
            // If the call is still pending, wait up to 10 s for the callback. A failure reported
            // before or during the wait closes the socket without sending the request.
            if (callState[0] == 0) {
                lockObj.waitLock(10000);
            } else if (callState[0] == 2) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return queryRes;
            }
            // Still pending after the wait means the callback never ran, so the query is abandoned
            // with -257.
            if (callState[0] == 0) {
                Functions.closeSocket(socket, inputStream, outputStream);
                return queryRes;
            }
            LogUtils.d("DeviceFileSetting", "fileListQueryByMq: wait mq result finish.");
            // Same fields and reply checks as in fileListQuery. Keep both methods in step.
            byte version = 1;
            int cmd = 939722776;
            int nMainCmd = 197190;
            short nDNS = 1;
            byte nSecureType = 2;
            byte sid = (byte) loginHandle.getSid();
            byte magic = 0;
            int randomId = Protocol.createRandomId();
            JSONObject fileListQueryJsonHeader = Protocol.createCommonFileListQueryJsonHeader(startFileTime, number, needPreFile, pushSpec);
            byte[] bufferHeader = Protocol.createCommonJsonRequestBuffer(isMR, version, cmd, nMainCmd, nDNS, nSecureType, sid, magic, randomId, fileListQueryJsonHeader, loginHandle.getsKey());
            LogUtils.d("DeviceFileSetting", FieldFormatter.format("fileListQueryByMq: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", sid, randomId).append(fileListQueryJsonHeader.toString()).append(", bufferHex=").append(bufferHeader != null ? Functions.byte2hex(bufferHeader) : null).toString());
            if (bufferHeader == null) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("DeviceFileSetting", "fileListQueryByMq: create send data buffer is null!");
                return queryRes;
            }

            try {
                outputStream.write(bufferHeader, 0, bufferHeader.length);
                outputStream.flush();
            } catch (IOException e) {
                LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "fileListQueryByMq: send TR data fail! e=")));
                return queryRes;
            }

            // startSlice is the last accepted slice number, and the first reply must be slice 1.
            int startSlice = 0;
            do {
                byte[] headerBuffer = new byte[16];
                java.util.Arrays.fill(headerBuffer, (byte) 0);
                int recvLen = Functions.readBuffer(inputStream, headerBuffer, 0, 16, 8000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(recvLen, "fileListQueryByMq: read TR header size="));
                ResponseHeader respHeader = Protocol.parseResponseHeader(headerBuffer);
                LogUtils.d("DeviceFileSetting", ("fileListQueryByMq: TR respHeader=" + ((respHeader != null) ? respHeader.toString() : null)));
                if ((respHeader == null) || (respHeader.cmd != (cmd))) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    LogUtils.e("DeviceFileSetting", ("fileListQueryByMq: TR respHeader is error!"));
                    socket = null;
                    inputStream = null;
                    outputStream = null;
                    break;
                }

                if (respHeader.dataSize <= 0) {
                    break;
                }

                // The payload is collected in chunks of at most 8192 bytes. A shorter result ends
                // reception without changing the result.
                byte[] dataBuffer = readDataBuffer(inputStream, respHeader.dataSize, 8000);
                recvLen = dataBuffer.length;
                LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(dataBuffer, IntMessageFormatter.format("fileListQueryByMq: read TR data size=", recvLen, ", dataHex=")));

                if (recvLen < (respHeader.dataSize)) {
                    LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("fileListQueryByMq: read TR data size error. (", recvLen, ", "), respHeader.dataSize, ")"));
                    break;
                }

                String json = Protocol.decryptJsonData(dataBuffer, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
                LogUtils.d("DeviceFileSetting", StringConcatenator.concat("fileListQueryByMq: TR jsonData=", json));

                IoTFileListQueryResJsonParse queryParse = null;
                try {
                    queryParse = new Gson().fromJson(json, com.ralnoto.sdk.json.IoTFileListQueryResJsonParse.class);
                } catch (Exception e) {
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("fileListQueryByMq: parse record json fail! e=")));
                }
                if (queryParse == null) {
                    LogUtils.e("DeviceFileSetting", ("fileListQueryByMq: json parse is null!"));
                    break;
                }

                if (!Protocol.isResultOk(queryParse, version, randomId, respHeader, (nMainCmd + 1))) {
                    break;
                }

                if (queryParse.getResult().getCode() != 1000) {
                    queryRes.setResult(queryParse.getResult().getCode());
                    break;
                }

                queryRes.setResult(256);
                if (queryParse.getData() == null) {
                    break;
                }
                // Each slice that carries attr resets all three fields, so the last such slice
                // wins.
                if (queryParse.getData().getAttr() != null) {
                    if (queryRes.getAttr() == null) {
                        queryRes.setAttr(new IoTFileListQueryRes.Attr());
                    }
                    queryRes.getAttr().setActs(queryParse.getData().getAttr().getActs());
                    queryRes.getAttr().setCtrls(queryParse.getData().getAttr().getCtrls());
                    queryRes.getAttr().setFtypes(queryParse.getData().getAttr().getFtypes());
                }
                if (queryParse.getData().getSpec() != null) {
                    queryRes.setSpec(queryParse.getData().getSpec());
                }
                if (queryParse.getData().getList() != null) {
                    if (queryRes.getList() == null) {
                        queryRes.setList(new ArrayList<>());
                    }
                    queryRes.getList().addAll(queryParse.getData().getList());
                }

                // A gap or repeat in slice numbers resets the result to -257 after this slice's
                // data has already been merged.
                if (queryParse.getData().getSlice() != (startSlice + 1)) {
                    LogUtils.e("DeviceFileSetting", IntMessageFormatter.format("fileListQueryByMq: lost slice ", startSlice, ", ").append(queryParse.getData().getSlice()).toString());
                    queryRes.setResult(-257);
                    break;
                }
                startSlice = queryParse.getData().getSlice();
                if (queryParse.getData().getFlag() == Protocol.FileListFlag.END.getValue()) {
                    LogUtils.d("DeviceFileSetting", ("fileListQueryByMq: recv finish. size=" + ((queryRes.getList() != null) ? (queryRes.getList().size()) : ("null"))));
                    break;
                }
            } while (true);

        } while (false);
        // On the relayed path a shutdown message goes out on the stream before the socket is
        // closed.
        if (isMR) {
            Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
        }

        Functions.closeSocket(socket, inputStream, outputStream);

        return queryRes;
    }

    /**
     * Reads exactly size bytes in chunks of at most 8192 and returns fewer if the stream ends,
     * times out or returns a short chunk. The caller detects a short read only by comparing the
     * returned length with the size it asked for. Example: size 20000 asks for 8192, 8192, then
     * 3616. Capacity is capped at 8192 so a large advertised size does not preallocate that much.
     */
    private static byte[] readDataBuffer(InputStream inputStream, int size, int timeout) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] chunk = new byte[8192];
        while (out.size() < size) {
            int want = Math.min(chunk.length, size - out.size());
            int len = Functions.readBuffer(inputStream, chunk, 0, want, timeout);
            // A count of 0 or less, for example at end of stream, stops the loop with whatever was
            // collected.
            if (len <= 0) {
                break;
            }
            out.write(chunk, 0, Math.min(len, want));
            // A chunk shorter than requested ends the read even though more bytes might still
            // arrive. The result is then shorter than size and the caller abandons the response.
            if (len < want) {
                break;
            }
        }
        return out.toByteArray();
    }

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
		// -0x101 is -257, the failure value that every early exit returns.
		fileUploadRes.setResult(-0x101);
		// The device file must be named by a nonzero dfid or a non-empty vfp, and a local path
		// must be given.
		if (dfid == 0 && (vfp == null || "".equals(vfp))) {
			return fileUploadRes;
		}
		if (filePath == null || "".equals(filePath)) {
			return fileUploadRes;
		}
		File upLoadFile = new File(filePath);
		// The path must exist and be a regular file, so a directory is rejected before any network
		// call.
		if (!upLoadFile.exists() || !upLoadFile.isFile()) {
			return fileUploadRes;
		}
		// The handle is checked only after the file checks. A null handle also returns -257.
		if (loginHandle == null) {
			LogUtils.e("DeviceFileSetting", "uploadFile: loginHandle is null!");
			return fileUploadRes;
		}
		String pSIP = loginHandle.getStrLanIP();
		int pSPort = loginHandle.getnPort();
		CallSignalHttpsResult callSignalResult = null;
		String domain = null;
		if (isMR) {
			// On the relayed path the signal call (type 8, 30000 ms) must return 0x100, which is
			// 256. Its domain, TRS IP and port replace the handle's LAN host.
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
		// A non-empty domain is tried first with 5000 ms, and the fallback to the TRS IP gets 8000
		// ms. Without a domain, the IP is tried with 5000 ms.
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
		// When the streams could not be taken, this whole block is skipped and the method ends at
		// the final close with -257.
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
					// isForward is true only for cmd 1101 with result 1000. Any other reply closes
					// the socket and returns -257.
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
			// nMsgIndex is the sid cut to 8 bits. It goes into the request, every data frame and
			// the finish notice, and nRandomID ties the start request to its reply and the notice.
			byte nMsgIndex = (byte) loginHandle.getSid();
			int nRandomID = Protocol.createRandomId();
			int tempID = vfid;
			if (tempID <= 0) {
				tempID = 1;
			} else if (tempID > 25) {
				tempID = tempID % 25;
			}
			// fid is 200 plus the folded vfid. For example, 0 gives 201, 26 gives 1 and then 201,
			// 25 gives 225, and 50 gives 0 and then 200.
			int fid = 200 + tempID;
			long offset = 0;
			// Size and MD5 are taken from the whole file before sending, and off is always 0, so
			// every upload starts at the beginning.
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
			// The start request uses command 939722776 and method 197186. The reply must carry
			// method 197187 and this random ID.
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
			// The header must echo 939722776. Otherwise the socket is closed and -257 returned.
			if(respHeader == null || respHeader.cmd != 939722776) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "uploadFile: TR respHeader is error!");
				return fileUploadRes;
			}
			// A reply without payload gives no JSON to check, so the upload is abandoned.
			int dataLen = respHeader.dataSize;
			if(dataLen <= 0) {
				Functions.closeSocket(socket, inputStream, outputStream);
				return fileUploadRes;
			}
			// readResponseData collects the payload in chunks of at most 4096 bytes. A shorter
			// result closes the socket and returns -257.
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
			// A reply that fails the version, random ID or method check closes the socket and
			// returns -257.
			if(!Protocol.isResultOk(jsonParse, 1, nRandomID, respHeader, 197187)) {
				Functions.closeSocket(socket, inputStream, outputStream);
				return fileUploadRes;
			}
			// A device code other than 1000 becomes the returned result, and no file data is sent.
			if(jsonParse.getResult().getCode() != 1000) {
				//发送失败
				fileUploadRes.setResult(jsonParse.getResult().getCode());
				Functions.closeSocket(socket, inputStream, outputStream);
				return fileUploadRes;
			}
			// The device's exti, if any, is handed back to the caller through the result.
			fileUploadRes.setExTi(jsonParse.getData() != null ? jsonParse.getData().getExti() : null);
			// The plain chunk is 4096 bytes, the ciphered output buffer 4196 and the framed send
			// buffer 4296, each stage with 100 bytes of headroom.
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
				// A FileNotFoundException leaves the stream null, which closes the socket and
				// returns -257.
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
			// seekSize numbers the chunks from 1 and is passed to the cipher. offset advances only
			// after a write and flush succeed. A failed write is logged and the loop goes on to
			// the next chunk, and end of file or a cipher or framing error ends it.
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
				// Chunks are ciphered in mode 1 with secure type 2, the two key halves, fid, 1 and
				// the chunk number. A negative length ends the loop.
				int cipherFileSize = HSMediaLibrary.cipherFileData(1, 2, inData, readFileSize, outputLen, ckey, civ, fid, 1, seekSize);
				if (cipherFileSize < 0) {
					LogUtils.e("DeviceFileSetting", "uploadFile: cipherFileSize error!");
					break;
				}
				Arrays.fill(SendbufferTmp, (byte) 0);
				// The ciphered chunk is framed as a data frame with command 939722784 and the same
				// sid. A negative frame size ends the loop.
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
					// A 10 ms pause follows every chunk, including one whose write failed.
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
			// The verdict is 1000 when offset reached the file size and 2001 when the upload
			// stopped short. For example, a 10000-byte file with only 8192 bytes written gives
			// 2001.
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
			// The finish notice reports fid and the verdict under command 939722786 and method
			// 197188, reusing the start request's random ID.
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
			// The device's answer to the notice must come back under command 939722786, not the
			// start request's command.
			if(respHeader2 == null || respHeader2.cmd != 939722786) {
				Functions.closeSocket(socket, inputStream, outputStream);
				LogUtils.e("DeviceFileSetting", "uploadFile: TR respHeader is error!");
				return fileUploadRes;
			}
			int dataLen2 = respHeader2.dataSize;
			// A reply without payload leaves the result at -257.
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
				// The answer counts only when its params carry this fid and the header's secure
				// type is 0, its chn is 0 or its method is 197188. Otherwise the result stays
				// -257.
				if((respHeader2.secureType == 0 || jsonParse2.getChn() == 0 || jsonParse2.getMethodId() == 197188) && jsonParse2.getParams() != null) {
					if(jsonParse2.getParams().getVfid() == fid) {
						if(jsonParse2.getParams().getResult() != 1000) {
							fileUploadRes.setResult(jsonParse2.getParams().getResult());
						} else {
							// Device code 1000 becomes 256, and any other device code is returned
							// unchanged.
							fileUploadRes.setResult(0x100);
						}
					}
				}
			}
		}
		// On a relayed socket the shutdown message is written before the final close.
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
		// Capacity starts at min(size, 4096), and chunks are read at most 4096 bytes at a time, so
		// a size of 10000 reads 4096, 4096 and then 1808. A count of 0 or less, or a short chunk,
		// ends the read, and the caller compares the returned length with dataSize.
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

	/**
	 * Uploads a local file to the device over an exchange socket arranged through MQ. The sequence
	 * is: request, device accept, ciphered chunks, then a finish notice. Returns 256 on confirmed
	 * success, a device code on device error, and -257 otherwise.
	 */
	public static IoTFileUploadRes uploadFileFromMQ(boolean isMR, LoginHandle loginHandle, int fid, long dfid, String vFp, Protocol.FileListFt fType, final JSONObject exTi, String filePath) {
		LogUtils.d("DeviceFileSetting", "uploadFileFromMQ() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], fid = [" + fid + "], dfid = [" + dfid + "], vFp = [" + vFp + "], fType = [" + fType + "], exTi = [" + exTi + "], filePath = [" + filePath + "]");
		IoTFileUploadRes file_upload_res = new IoTFileUploadRes();
		// -257 is the failure result returned by every early exit.
		file_upload_res.setResult(-257);

		// The target must be given either by dfid or by a non-empty vFp.
		if (dfid == 0 && (vFp == null || "".equals(vFp))) {
			return file_upload_res;
		}

		if (filePath == null || "".equals(filePath)) {
			return file_upload_res;
		}

		File file = new File(filePath);
		// Only an existing regular file can be uploaded; directories are rejected.
		if (!file.exists() || !file.isFile()) {
			return file_upload_res;
		}

		// Position -1 means the device has no MQ connection entry.
		int deviceMqInfoMapItemPosition = MqttHelper.initiated().getDeviceMqInfoMapItem(loginHandle.getnDeviceID()).getPosition();
		if (deviceMqInfoMapItemPosition == -1) {
			return file_upload_res;
		}

		int timeCount = 0;
		// Waits at most 200 × 50 ms, about 10 s, for the MQ connection. An exception from sleep
		// does not advance the count.
		while (!MqttHelper.initiated().isConnected(deviceMqInfoMapItemPosition)) {
			try {
				//noinspection BusyWait
				Thread.sleep(50);
				if (timeCount >= 200) {
					return file_upload_res;
				}
				timeCount += 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		System.currentTimeMillis();

		String uuid;
		String trs_ip;
		int trs_port;
		CallMqServiceHttpsResult service_result = null;
		// With isMR, the session uuid and exchange address come from the HTTPS MQ service (10 s
		// timeout). A result other than 256 is copied into loginHandle. Without it, a fresh random
		// uuid and the device IP on port 8089 are used.
		if (isMR) {
			service_result = LoginHelper.callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), 10000);
			if (service_result == null) {
				return file_upload_res;
			} else if (service_result.getResult() != 256) {
				loginHandle.setnResult(service_result.getResult());
				return file_upload_res;
			}
			uuid = service_result.getUuid();
			trs_ip = service_result.getTrs_ip();
			trs_port = service_result.getTrs_port();
		} else {
			uuid = UUID.randomUUID().toString();
			trs_ip = loginHandle.getStrIP();
			trs_port = 8089;
		}

		LockObj connMqLockObj = new LockObj();
		int[] mqResultInt = new int[]{0};
		// mqResultInt[0] holds the MQ exchange state: 0 is pending, 1 is success (callback got 0)
		// and 2 is failure (any other value). The lock is released in both cases so the waiter
		// below wakes either way.
		MqttCallInterface mqttCallInterface = new MqttCallInterface() {
			@Override
			public void CallComplete(final int i) {
				if (i != 0) {
					mqResultInt[0] = 2;
					if (!connMqLockObj.isUnlock()) {
						connMqLockObj.notifyUnlock();
					}
					return;
				}
				mqResultInt[0] = 1;
				if (!connMqLockObj.isUnlock()) {
					connMqLockObj.notifyUnlock();
				}
			}
		};
		// The callback is registered before the publish thread starts, so a completion has a
		// receiver. The socket connect below runs while the publish is in progress.
		MqttHelper.initiated().putMqttCallInterfaceMap(mqttCallInterface, loginHandle.getnDeviceID());
		Thread mqExchangePublishThread = MqttHelper.initiated().mqExchangePublish(loginHandle.getnDeviceID(), uuid, service_result);
		mqExchangePublishThread.start();

		LogUtils.d("DeviceFileSetting", "uploadFileFromMQ: Start connect mqExchange socket");
		Socket socket = Functions.connectToServer(trs_ip, trs_port, 8000);
		if (socket == null) {
			LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: connect mqExchange socket error");
			return file_upload_res;
		}
		LogUtils.d("DeviceFileSetting", "uploadFileFromMQ: finish connect mqExchange socket");

		// Streams are taken only from a connected, open socket. If either stays null, the socket
		// is closed through newCloseSocket.
		InputStream input = null;
		OutputStream output = null;
		try {
			if (socket.isConnected() && !socket.isClosed()) {
				output = socket.getOutputStream();
				input = socket.getInputStream();
			}
		} catch (IOException e) {
			Functions.newCloseSocket(socket, input, output, loginHandle);
			e.printStackTrace();
			return file_upload_res;
		}

		if (output == null || input == null) {
			Functions.newCloseSocket(socket, input, output, loginHandle);
			return file_upload_res;
		}

		// Relay path only: send the forward request, then read a 64-byte forward response. It must
		// carry cmd 1101 and result 1000 before anything else is sent.
		if (isMR) {
			byte[] forward_req_data = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), service_result.getChannel_handle(), service_result.getChannel_token());
			if (forward_req_data == null) {
				Functions.newCloseSocket(socket, input, output, loginHandle);
				LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: createFrowardRequestBuffer is null!");
				return file_upload_res;
			}

			try {
				output.write(forward_req_data, 0, forward_req_data.length);
				output.flush();
			} catch (IOException e) {
				Functions.newCloseSocket(socket, input, output, loginHandle);
				LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, new StringBuilder("uploadFileFromMQ: send forward req fail! e=")));
				return file_upload_res;
			}

			byte[] forward_resp_buf = new byte[64];
			Arrays.fill(forward_resp_buf, (byte) 0);
			int size = Functions.readBuffer(input, forward_resp_buf, 0, forward_resp_buf.length, 5000);
			LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(size, "uploadFileFromMQ: read forward resp size="));

			ForwardResponse forwardResp = Protocol.parseForwardResponseHeader(forward_resp_buf);
			LogUtils.d("DeviceFileSetting", "uploadFileFromMQ: forwardResp=" + (forwardResp != null ? forwardResp.toString() : null));

			if (forwardResp == null || forwardResp.cmd != 1101) {
				Functions.newCloseSocket(socket, input, output, loginHandle);
				return file_upload_res;
			} else if (forwardResp.result != 1000) {
				Functions.newCloseSocket(socket, input, output, loginHandle);
				return file_upload_res;
			}
		}

		// While still pending, wait up to 5 s for the callback. Failure (2) closes the socket. A
		// state still at 0 after the wait is treated as a timeout.
		if (mqResultInt[0] == 0) {
			connMqLockObj.waitLock(5000);
		} else if (mqResultInt[0] == 2) {
			try {
				socket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file_upload_res;
		}
		if (mqResultInt[0] == 0) {
			Functions.closeSocket(socket, input, output);
			return file_upload_res;
		}

		LogUtils.d("DeviceFileSetting", "uploadFileFromMQ: wait mq result finish.");

		// The sid is truncated to a byte for the frame header.
		byte sid = (byte) loginHandle.getSid();
		// secure_type 2 is used for the request, for each data frame and for the finish notice.
		byte secure_type = 2;
		// rand_id is checked in the start reply and reused in the finish notice.
		int rand_id = Protocol.createRandomId();

		// Maps fid into the 200..225 range used as vfid. fid <= 0 becomes 201, 1..25 gives
		// 201..225, and above 25 it wraps by % 25 before adding 200: 30 gives 205, while 50 gives
		// 0 and so 200.
		int tmp_fid = fid;
		if (fid <= 0) {
			tmp_fid = 1;
		} else if (fid > 25) {
			tmp_fid = fid % 25;
		}
		tmp_fid += 200;

		long fSize = file.length();

		// The MD5 is computed over the whole file and sent with its size so the device can check
		// the received data.
		String fMD5 = GlobalDefines.getFileMD5(filePath);

		JSONObject json = new JSONObject();
		try {
			json.put("vfid", tmp_fid);
			json.put("dfid", dfid);
			json.put("vfp", vFp);
			json.put("ftype", fType.getValue());
			// Offset is always 0, so every upload sends the whole file from the start.
			json.put("off", 0L);
			json.put("size", fSize);
			json.put("md5", fMD5);
			if (exTi != null) {
				json.put("exti", exTi);
			}
		} catch (JSONException e) {
			LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "uploadFileFromMQ: put TR data json fail! e=")));
		}
		// The start request uses command 939722776 and method 197186 with version 1, magic 0 and
		// the session key.
		byte[] send_data = Protocol.createCommonJsonRequestBuffer(
				isMR, 1, 939722776,
				197186, (short) 1,
				secure_type, sid, (byte) 0, rand_id, json, loginHandle.getsKey()
		);

		LogUtils.d("DeviceFileSetting", JsonDescriber.describe(json, FieldFormatter.format("uploadFileFromMQ: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", sid, rand_id)));
		if (send_data == null) {
			Functions.closeSocket(socket, input, output);
			LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: create send data buffer is null!");
			return file_upload_res;
		}

		try {
			output.write(send_data, 0, send_data.length);
			output.flush();
		} catch (IOException e) {
			LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, input, output, "uploadFileFromMQ: send TR data fail! e=")));
			return file_upload_res;
		}

		// read the response header and check it
		byte[] recv_data = new byte[16];
		Arrays.fill(recv_data, (byte) 0);
		int ret = Functions.readBuffer(input, recv_data, 0, recv_data.length, 8000);
		LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(ret, "uploadFileFromMQ: read TR header size="));

		ResponseHeader respHeader = Protocol.parseResponseHeader(recv_data);
		LogUtils.d("DeviceFileSetting", "uploadFileFromMQ: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));

		// The start reply header must echo 939722776. Otherwise the socket is closed and -257
		// returned.
		if (respHeader == null || respHeader.cmd != 939722776) {
			Functions.closeSocket(socket, input, output);
			LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: TR respHeader is error!");
			return file_upload_res;
		}
		// An empty payload gives no JSON to check, so the upload is abandoned.
		if (respHeader.dataSize <= 0) {
			Functions.closeSocket(socket, input, output);
			return file_upload_res;
		}
		// readPayload collects the payload in chunks of at most 8192 bytes. A shorter result ends
		// the upload with -257.
		byte[] pushData = readPayload(input, respHeader.dataSize, 8000);
		int readSize = pushData.length;
		LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(pushData, IntMessageFormatter.format("uploadFileFromMQ: read TR data size=", readSize, ", dataHex=")));
		if (readSize < respHeader.dataSize) {
			LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("uploadFileFromMQ: read TR data size error. (", readSize, ", "), respHeader.dataSize, ")"));
			Functions.closeSocket(socket, input, output);
			return file_upload_res;
		}

		//parse json
		String jsonData = Protocol.decryptJsonData(pushData, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
		LogUtils.d("DeviceFileSetting", StringConcatenator.concat("uploadFileFromMQ: TR jsonData=", jsonData));

		IoTFileUploadResJsonParse jsonParse = null;
		try {
			Gson gson = new Gson();
			jsonParse = gson.fromJson(jsonData, IoTFileUploadResJsonParse.class);
		} catch (Exception e) {
			LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("uploadFileFromMQ: parse json fail! e=")));
		}

		if (jsonParse == null) {
			LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: json parse is null!");
			Functions.closeSocket(socket, input, output);
			return file_upload_res;
		}

		// The reply must match version 1, this request's rand_id and method 197187, the reply to
		// method 197186.
		if (!Protocol.isResultOk(jsonParse, 1, rand_id, respHeader, 197187)) {
			Functions.closeSocket(socket, input, output);
			return file_upload_res;
		}
		// A device error code is returned as the result. From here on the result no longer stays
		// -257.
		if (jsonParse.getResult().getCode() != 1000) {
			file_upload_res.setResult(jsonParse.getResult().getCode());
			Functions.closeSocket(socket, input, output);
			return file_upload_res;
		}
		// The device's exti, if present, is passed back to the caller even when the transfer later
		// fails.
		JSONObject exti = null;
		if (jsonParse.getData() != null) {
			exti = jsonParse.getData().getExti();
		}
		file_upload_res.setExTi(exti);

		//send file data.
		int file_seq = 0;
		long all_send_sz = 0;
		// Each stage keeps 100 bytes of headroom: 4096 plain, 4196 ciphered, 4296 framed.
		byte[] fdp = new byte[4096];
		byte[] encode_sdk_file_data = new byte[4196];
		byte[] send_fdp = new byte[4296];
		byte[] cipher_iv = new byte[16];
		// The first 16 bytes of the session key are the cipher IV and bytes 16..31 are the key.
		// sKey must hold at least 32 bytes or arraycopy throws.
		System.arraycopy(loginHandle.getsKey(), 0, cipher_iv, 0, 16);
		byte[] cipher_key = new byte[16];
		System.arraycopy(loginHandle.getsKey(), 16, cipher_key, 0, 16);

		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(file);
		} catch (FileNotFoundException ignored) {
		}
		if (fileInputStream == null) {
			Functions.closeSocket(socket, input, output);
			LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: inputStream is null!");
			return file_upload_res;
		}

		// Sends the file in chunks of up to 4096 bytes, numbered from seq 1. A failed write is
		// logged but not counted in all_send_sz. The loop ends at end of file or on a cipher or
		// framing error.
		while (all_send_sz < fSize) {
			// file_seq numbers the chunks from 1 and is the last value passed to the cipher.
			file_seq += 1;
			Arrays.fill(fdp, (byte) 0);
			int read_sz = 0;
			try {
				read_sz = fileInputStream.read(fdp);
			} catch (IOException ignored) {
			}
			LogUtils.d("DeviceFileSetting", IntPairFormatter.format(file_seq, read_sz, "uploadFileFromMQ: seq=", ", readFileSize="));
			if (read_sz <= 0) {
				break;
			}

			Arrays.fill(encode_sdk_file_data, (byte) 0);
			// Chunks are ciphered in mode 1 with secure type 2 and tmp_fid. For example, a
			// 10000-byte file becomes chunks of 4096, 4096 and 1808 bytes with seq 1, 2 and 3.
			final int encode_fdp_sz = HSMediaLibrary.cipherFileData(
					1, 2, fdp, read_sz,
					encode_sdk_file_data, cipher_iv, cipher_key, tmp_fid, 1, file_seq);
			if (encode_fdp_sz < 0) {
				LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: cipherFileSize error!");
				break;
			}

			Arrays.fill(send_fdp, (byte) 0);
			// The ciphered chunk is framed as a data frame with command 939722784 and the same
			// sid. A negative size ends the loop.
			int send_fdp_sz = Protocol.initCommonDataSendBuffer(
					isMR, send_fdp, 939722784,
					(short) 1, secure_type, sid,
					(byte) 0, encode_sdk_file_data, encode_fdp_sz
			);
			if (send_fdp_sz < 0) {
				LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: sendSize error!");
				break;
			}

			try {
				output.write(send_fdp, 0, send_fdp_sz);
				output.flush();
				all_send_sz += read_sz;
			} catch (IOException e) {
				LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, new StringBuilder("uploadFileFromMQ: write file error=")));
			}

			try {
				// A 10 ms pause paces the chunk writes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		try {
			fileInputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The device is always told how the transfer ended. 1000 means every file byte was counted
		// as written, and 2001 means the upload stopped short.
		int result = 1000;
		if (all_send_sz < fSize) {
			result = 2001;
		}
		JSONObject json2 = new JSONObject();
		try {
			json2.put("vfid", tmp_fid);
			json2.put("result", result);
		} catch (JSONException e) {
			LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "uploadFileFromMQ: put TR data json fail! e=")));
		}
		// The finish notice uses command 939722786 and method 197188 with the start request's
		// rand_id.
		byte[] send_data2 = Protocol.createCommonJsonRequestBuffer(
				isMR, 1, 939722786,
				197188, (short) 1,
				secure_type, sid, (byte) 0, rand_id, json2, loginHandle.getsKey()
		);

		LogUtils.d("DeviceFileSetting", JsonDescriber.describe(json2, FieldFormatter.format("uploadFileFromMQ: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", sid, rand_id)));

		if (send_data2 == null) {
			Functions.closeSocket(socket, input, output);
			LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: create send data buffer is null!");
			return file_upload_res;
		}

		try {
			output.write(send_data2, 0, send_data2.length);
			output.flush();
		} catch (IOException e) {
			LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, input, output, "uploadFileFromMQ: send TR data fail! e=")));
			return file_upload_res;
		}

		byte[] recv_data2 = new byte[16];
		Arrays.fill(recv_data2, (byte) 0);
		int ret2 = Functions.readBuffer(input, recv_data2, 0, recv_data2.length, 8000);
		LogUtils.d("DeviceFileSetting", CountMessageFormatter.format(ret2, "uploadFileFromMQ: read TR header size="));

		ResponseHeader respHeader2 = Protocol.parseResponseHeader(recv_data2);
		LogUtils.d("DeviceFileSetting", "uploadFileFromMQ: TR respHeader=" + (respHeader2 != null ? respHeader2.toString() : null));

		// The device's answer to the finish notice must come back under command 939722786.
		if (respHeader2 == null || respHeader2.cmd != 939722786) {
			Functions.closeSocket(socket, input, output);
			LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: TR respHeader is error!");
			return file_upload_res;
		}
		// A finish reply without payload leaves the result at -257.
		if (respHeader2.dataSize > 0) {
			byte[] pushData3 = readPayload(input, respHeader2.dataSize, 8000);
			int readSize3 = pushData3.length;
			LogUtils.d("DeviceFileSetting", HexDumpFormatter.format(pushData3, IntMessageFormatter.format("uploadFileFromMQ: read TR data size=", readSize3, ", dataHex=")));
			if (readSize3 < respHeader2.dataSize) {
				LogUtils.e("DeviceFileSetting", LogFormatter.format(IntMessageFormatter.format("uploadFileFromMQ: read TR data size error. (", readSize3, ", "), respHeader2.dataSize, ")"));
				Functions.closeSocket(socket, input, output);
				return file_upload_res;
			}

			//parse json
			String jsonData3 = Protocol.decryptJsonData(pushData3, respHeader2.dataSize, respHeader2.secureType, loginHandle.getsKey());
			LogUtils.d("DeviceFileSetting", StringConcatenator.concat("uploadFileFromMQ: TR jsonData=", jsonData3));

			FileNotifyJsonParse jsonParse3 = null;
			try {
				Gson gson = new Gson();
				jsonParse3 = gson.fromJson(jsonData3, FileNotifyJsonParse.class);
			} catch (Exception e) {
				LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.build(e, new StringBuilder("uploadFileFromMQ: parse json fail! e=")));
			}

			if (jsonParse3 == null) {
				LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: json parse is null!");
				Functions.closeSocket(socket, input, output);
				return file_upload_res;
			}

			LogUtils.d("DeviceFileSetting", "uploadFileFromMQ: jsonParse=" + (jsonParse3.toString()));

			// The finish reply counts only when its vfid matches this upload's tmp_fid and at
			// least one of secureType 0, chn 0 or method 197188 holds. Otherwise the result stays
			// -257.
			if ((respHeader2.secureType == 0 || jsonParse3.getChn() == 0 || jsonParse3.getMethodId() == 197188) &&
					jsonParse3.getParams() != null && jsonParse3.getParams().getVfid() == tmp_fid) {
				if (jsonParse3.getParams().getResult() != 1000) {
					file_upload_res.setResult(jsonParse3.getParams().getResult());
				} else {
					// Device code 1000 becomes 256, the success value this method returns. Any
					// other device code is passed through unchanged.
					file_upload_res.setResult(256);
				}
			}
		}
		//Call shutdown
		if (isMR) {
			Protocol.sendShutDown(output, (byte) loginHandle.getSid());
		}
		// The socket and streams are closed on this path whatever result was set above.
		Functions.closeSocket(socket, input, output);
		LogUtils.d("DeviceFileSetting", "uploadFileFromMQFromMQ returned: " + file_upload_res);
		return file_upload_res;
	}}
