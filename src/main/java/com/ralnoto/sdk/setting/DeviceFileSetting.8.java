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
import com.ralnoto.sdk.obf.ConnectionDescriber;
import com.ralnoto.sdk.obf.HexDumpFormatter;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LockObj;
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
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFileSetting {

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
					if (!connMqLockObj.isUnlock()) {
						connMqLockObj.notifyUnlock();
					}
					mqResultInt[0] = 2;
					return;
				}
				if (!connMqLockObj.isUnlock()) {
					connMqLockObj.notifyUnlock();
				}
				mqResultInt[0] = 1;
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
			return file_upload_res;
		}

		LogUtils.d("DeviceFileSetting", "uploadFileFromMQ: wait mq result finish.");

		// The sid is truncated to a byte for the frame header.
		byte sid = (byte) loginHandle.getSid();
		byte secure_type = 2;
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
			final int encode_fdp_sz = HSMediaLibrary.cipherFileData(
					1, 2, fdp, read_sz,
					encode_sdk_file_data, cipher_iv, cipher_key, tmp_fid, 1, file_seq);
			if (encode_fdp_sz < 0) {
				LogUtils.e("DeviceFileSetting", "uploadFileFromMQ: cipherFileSize error!");
				break;
			}

			Arrays.fill(send_fdp, (byte) 0);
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
		Functions.closeSocket(socket, input, output);
		LogUtils.d("DeviceFileSetting", "uploadFileFromMQFromMQ returned: " + file_upload_res);
		return file_upload_res;
	}

	/**
	 * Reads up to dataSize bytes in reads of at most 4096 bytes, so 10000 is read as 4096, 4096
	 * and 1808. It stops early when a read times out, fails or returns less than asked, so callers
	 * must compare the length with dataSize. dataSize <= 0 yields an empty array.
	 */
	private static byte[] readPayload(InputStream input, int dataSize, int timeout) {
		// Initial capacity is capped at 4096, so a large declared size does not allocate up front.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(dataSize, 4096));
		byte[] chunk = new byte[4096];
		int total = 0;
		while (total < dataSize) {
			int want = Math.min(chunk.length, dataSize - total);
			int n = Functions.readBuffer(input, chunk, 0, want, timeout);
			if (n <= 0) {
				break;
			}
			int got = Math.min(n, want);
			buffer.write(chunk, 0, got);
			total += got;
			if (got < want) {
				break;
			}
		}
		return buffer.toByteArray();
	}

	public interface DownloadFileCallback {
		String onRecvData(int type, long offset, byte[] data, int length, int flag);
	}

	public static class DownloadFileParams {
		public int fid = 0;
		public long dfid = 0;
		public String vFp = null;
		public long fOff = 0;
		public JSONObject exTi = null;
		public String filePath = null;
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
}
