/*
 * Uploads a custom alarm prompt audio file to a device on a background thread and reports one
 * result code to a callback on the main thread. The two socket-based senders connect directly or
 * through a relay in MR mode, log in first when in MR mode, then send a verify request carrying
 * the file's MD5. If the device accepts and the type is not the default one, they stream the file
 * in 4096-byte packets, each one acknowledged. The new-platform sender passes the file to
 * DeviceFileSetting instead. A shared counter, sThreadId, is bumped by every send that gets past
 * its file checks and by every stop; a running send compares it with the value it captured, so a
 * new send or a stop cancels the old one, which then reports -99.
 */
package com.ralnoto.bjjl.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.setting.DeviceFileSetting;
import com.ralnoto.sdk.setting.IoTFileUploadRes;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.IOManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the only shared state is the cancel counter and the main-thread
 * handler.
 */
public class RemoteConfigUtils {

	private final static String TAG = "RemoteConfigUtils";


	/**
	 * Audio type codes, written as a 16-bit field in the verify request; this class branches only
	 * on Audio_Type_Default, which needs no file and skips the data transfer.
	 */
	public static final int Audio_Type_Default = 1;		//默认提示音
	public static final int Audio_Type_Custom = 2;		//自定义提示音
	public static final int Audio_Type_ADPCM = 3;		//自定义提示音，ADPCM格式
	public static final int Audio_Type_AAC_Stream = 4;	//自定义提示音，AAC格式码流
	public static final int Audio_Type_MP3 = 5;			//自定义提示音，mp3
	public static final int Audio_Type_AAC_File = 6;	//自定义提示音，AAC封装格式


	/**
	 * Detection type codes, written as a 4-byte field in the AI verify request; nothing here
	 * checks their range.
	 */
	public static final int DETECTION_TYPE_AI = 0;  // AI 检测类型
	public static final int DETECTION_TYPE_CAR = 1;  // 车辆检测

	public static final int DETECTION_TYPE_PET = 2;  // 宠物检测

	// 每次发送或停止时自增，正在进行的发送发现变化后即取消
	private static volatile int sThreadId = 0;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever worker thread
	 * produced the result.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	/**
	 * Codes seen here: 0 success, 1 when the device answers 2003 to verify, -95 missing file, -99
	 * cancelled, -100 empty file or no connection, -101 MD5 failure, -104 to -108 protocol steps,
	 * -200/-201 exceptions; the new-platform path may pass through the upload result.
	 */
	public interface OnResponseCallBack {
		void onResponse(int code);
	}

	/**
	 * Validates the file, then runs up to four connect attempts, each doing an optional MR login,
	 * a verify request and the packet stream. A failure at any step closes the connection and
	 * starts over from the first packet.
	 */
	public static void StartSendCustomAlarmAudio(final LoginHandle loginHandle, final int type,
			final String filePath, final OnResponseCallBack callBack) {
		LogUtil.i(TAG, "StartSendCustomAlarmAudio type = " + type + "\n"+ "filePath: " + filePath);

		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				File file = null;
				String fileMd5 = null;
				long fileLen = 0;
				boolean bHasFile = false;
				// An empty or null path means no file: bHasFile stays false, fileLen stays 0, and
				// only Audio_Type_Default can then proceed.
				if(!TextUtils.isEmpty(filePath))
				{
					file = new File(filePath);
					if(!file.exists())
					{
						onCallBackCode(callBack, -95);
						return;
					}

					bHasFile = true;
					// The MD5 string is computed once; its first 32 bytes go into every verify
					// request, and a null result aborts with -101 below.
					fileMd5 = GlobalDefines.getFileMD5(filePath);
				}
				if(file != null)
					fileLen = file.length();

				// A non-default type needs a non-empty file. For example, type 2 with a 0-byte
				// file returns -100. A path that does not exist has already returned -95.
				if(type != Audio_Type_Default && fileLen <= 0 && fileLen <= 0)
				{
					onCallBackCode(callBack, -100);
					return;
				}
				else if(fileMd5 == null && bHasFile)
				{
					LogUtil.i(TAG, "fileMd5 == null");
					onCallBackCode(callBack, -101);
					return;
				}

				// The id is taken only after validation, so a send that fails its file checks does
				// not cancel one already running.
				int preId = nextThreadId();
				String strIp = null;
				int nPort = 0;
				boolean bMrMode = false;
				String strDomain = null;
				int deviceId = 0;
				int nHandle = 0;
				int uPhoneType = Defines.PHONE_TYPE_ANDROID;
				String strUserName = null;
				String strUserPwd = null;
				short sAudioType = (short)type;
				Socket socket = null;
				OutputStream outputStream = null;
				InputStream inputStream = null;
				byte[] sendBuffer = null;
				byte[] recvBuffer = null;
				// The loop tests tryTimes >= 0 before the pre-decrement, so 3 gives four attempts,
				// logged as 2, 1, 0 and -1. result keeps the code of the last failing step.
				int tryTimes = 3;
				int result = -1;

				LogUtil.i(TAG, "StartSendCustomAlarmAudio: type " + type + " path " + filePath);

				try
				{
					strIp = loginHandle.getStrIP();
					nPort = loginHandle.getnPort();
					bMrMode = loginHandle.isMRMode();
					strDomain = loginHandle.getStrDomain();
					deviceId = loginHandle.getnDeviceID();
					nHandle = (int)loginHandle.getlHandle();
					strUserName = loginHandle.getStrUsername();
					strUserPwd = com.ralnoto.sdk.tools.GlobalDefines.changeDevPwd(loginHandle.getStrPassword());
					// The loop ends on cancellation, when the attempts run out, or on the break
					// taken once result is 0 or 1.
					while(preId == sThreadId && tryTimes >= 0)
					{
						LogUtil.i(TAG, "connect socket retry count " + (--tryTimes));
						// The flag passed is !bMrMode: outside MR mode the socket goes straight to
						// IP and port, while in MR mode socketConnect reaches the device through
						// the relay by device id.
						socket = socketConnect(strIp, nPort,deviceId,!bMrMode);
						if(socket == null)
						{
							LogUtil.i(TAG, "socketConnect failed");
							result = -100;
							// Retries at once with no delay; each failed connect uses up one
							// attempt.
							continue;
						}

						try
						{
							outputStream = socket.getOutputStream();
							inputStream = socket.getInputStream();
							if(file != null)
								fis = new FileInputStream(file);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							LogUtil.i(TAG, "crate stream exception " + e.toString());
							result = -104;
						}

						// Proceeds only when both socket streams exist and, if the file has bytes,
						// its stream opened; otherwise the attempt falls through to cleanup with
						// result -104.
						if(outputStream != null && inputStream != null && (fileLen <= 0 || fis != null))
						{
							if(sendBuffer == null)
								sendBuffer = new byte[8192];
							if(recvBuffer == null)
								recvBuffer = new byte[1024];


							int offset = 0;
							// MR mode needs a login reply before the verify request. The zeroed
							// 256-byte block holds command 161, the phone type, a 50-byte domain
							// field, the port, a 32-byte user name field, the 16-character random
							// code and then the encrypted password.
							if(bMrMode)
							{
								boolean ret = false;
								Arrays.fill(sendBuffer, (byte)0x00);
								Functions.IntToBytes(161,sendBuffer,offset);
								offset += 4;
								Functions.IntToBytes(uPhoneType, sendBuffer, offset);
								offset += 4;
								if(strDomain != null)
									System.arraycopy(strDomain.getBytes(), 0, sendBuffer, offset, strDomain.getBytes().length);
								offset += 50;
								Functions.IntToBytes(nPort,sendBuffer,offset);
								offset += 4;

								if(strUserName !=null)
									System.arraycopy(strUserName.getBytes(), 0, sendBuffer, offset, strUserName.getBytes().length);
								offset+=32;

								// The same random code is sent in clear and used as the key for
								// the second encryption pass over the password.
								String randomCode = Functions.getCharAndNumr(16);
								System.arraycopy(randomCode.getBytes(), 0, sendBuffer, offset, randomCode.getBytes().length);
								offset +=16;

								try {
									byte[] pwdEncryt = Functions.encrypt(strUserPwd.getBytes(), LoginHelper.sRandomKey.getBytes());
									byte[] pwdEncrypt2 = Functions.encrypt(pwdEncryt, randomCode.getBytes());
									System.arraycopy(pwdEncrypt2, 0, sendBuffer, offset, pwdEncrypt2.length);
								} catch (Exception e) {
									e.printStackTrace();
								}

								LogUtil.i(TAG, "network verify quest");
								Arrays.fill(recvBuffer, (byte)0x00);
								// Needs a full 256-byte reply within 12000 ms; socketWriteRead
								// resends the request while it waits.
								ret = socketWriteRead(outputStream, sendBuffer, 256,
										inputStream, recvBuffer, 256, 12000);
								LogUtil.i(TAG, "network verify socketWriteRead " + ret);
								if(ret)
								{
									offset = 0;
									int nCmd = Functions.BytesToInt(recvBuffer, offset);
									offset += 4;
									int nResponse = Functions.BytesToInt(recvBuffer, offset);
									offset += 4;
									LogUtil.i(TAG, "network verify result cmd " + nCmd + " response " + nResponse);

									// Login passes only when the reply echoes command 161 with
									// response 1001. A wrong command or response fails without
									// changing result, so result keeps its earlier code.
									if(nCmd == 161)
									{
										if(nResponse == 1001)
										{
											ret = true;
										}
										else
										{
											ret = false;
										}
									}
									else
									{
										ret = false;
									}
								}
								else
								{
									result = -105;
									ret = false;
								}

								// A failed login closes this connection and nulls socket, so the
								// cleanup at the loop bottom is skipped before the next attempt.
								if(!ret)
								{
									LogUtil.i(TAG, "network verify failed");
									closeStreams(socket, outputStream, inputStream, fis);
									socket = null;
									continue;
								}
							}

							// Verify request: command 350, device id, handle, 16-bit audio type,
							// 16-bit 1, 1-byte has-file flag, 32-byte MD5, then three 16-bit
							// values 8000, 1 and 16. That is 55 bytes, padded with zeros to 256.
							Arrays.fill(sendBuffer, (byte)0x00);
							offset = 0;
							Functions.IntToBytes(350,sendBuffer,offset);
							offset += 4;
							Functions.IntToBytes(deviceId,sendBuffer,offset);
							offset += 4;
							Functions.IntToBytes(nHandle,sendBuffer,offset);
							offset += 4;
							Functions.ShortToBytes(sAudioType,sendBuffer,offset);
							offset += 2;
							Functions.ShortToBytes((short)1,sendBuffer,offset);
							offset += 2;
							sendBuffer[offset] = (byte)(bHasFile ? 1 : 0);
							offset += 1;
							if(fileMd5 != null)
								System.arraycopy(fileMd5.getBytes(), 0, sendBuffer, offset, 32);
							offset += 32;
							Functions.ShortToBytes((short)8000,sendBuffer,offset);
							offset += 2;
							Functions.ShortToBytes((short)1,sendBuffer,offset);
							offset += 2;
							Functions.ShortToBytes((short)16,sendBuffer,offset);
							offset += 2;
							LogUtil.i(TAG, "data verify quest");
							Arrays.fill(recvBuffer, (byte)0x00);
							// The verify reply is only 16 bytes, of which the command and response
							// ints are read.
							boolean ret = socketWriteRead(outputStream, sendBuffer, 256,
									inputStream, recvBuffer, 16, 12000);
							LogUtil.i(TAG, "data verify socketWriteRead " + ret);
							if(ret)
							{
								offset = 0;
								int nCmd = Functions.BytesToInt(recvBuffer, offset);
								offset += 4;
								int nResponse = Functions.BytesToInt(recvBuffer, offset);
								offset += 4;
								LogUtil.i(TAG, "data verify result cmd " + nCmd + " response " + nResponse);

								// Reply 450 with 1001 continues to data. Reply 450 with 2003 sets
								// result 1 and stops retrying. Any other response gives -107 and a
								// retry, any other command a retry, and no reply -106.
								if(nCmd == 450)
								{
									if(nResponse == 1001)
									{
										ret = true;
									}
									else if(nResponse == 2003)
									{
										ret = false;
										result = 1;
									}
									else
									{
										result = -107;
										ret = false;
									}
								}
								else
								{
									ret = false;
								}
							}
							else
							{
								result = -106;
								ret = false;
							}

							// Result 1 ends every retry, and the final dispatch passes it to the
							// callback as 1 because it is not 0.
							if(result == 1)
							{
								LogUtil.i(TAG, "data verify audio no exist");
								break;
							}
							else if(!ret)
							{
								LogUtil.i(TAG, "data verify failed");
								closeStreams(socket, outputStream, inputStream, fis);
								socket = null;
								continue;
							}
							else if(sAudioType == Audio_Type_Default)
							{
								result = 0;
								break;
							}

							byte[] dataBuffer = new byte[4096];
							// Packet count is fileLen divided by 4096, rounded up, held in 16
							// bits. For example, a 10000-byte file gives 2 plus 1, or 3 packets of
							// 4096, 4096 and 1808 bytes.
							short nTotalPkCount = (short)(fileLen / 4096);
							if(fileLen % 4096 != 0)
								nTotalPkCount++;
							short nCurPkIndex = 0;
							long sendBytesCount = 0;
							// Every 3000 ms a 16-byte block starting with command 188 is written
							// without waiting for a reply; this is checked only between packets.
							long nLastLiveTime = System.currentTimeMillis();
							boolean allSendSucceed = false;
							while(preId == sThreadId && !allSendSucceed)
							{
								try
								{
									if(System.currentTimeMillis() - nLastLiveTime >= 3000)
									{
										nLastLiveTime = System.currentTimeMillis();
										Arrays.fill(sendBuffer, (byte)0x00);
										offset = 0;
										Functions.IntToBytes(188,sendBuffer,offset);
										outputStream.write(sendBuffer, 0, 16);
										outputStream.flush();
										LogUtil.i(TAG, "send live packet");
									}

									Arrays.fill(dataBuffer, (byte)0x00);
									// Each read becomes one packet even when it returns fewer than
									// 4096 bytes. A return of -1 leaves the loop without setting
									// allSendSucceed.
									int readLen = fis.read(dataBuffer);
									if(readLen < 0)
										break;
									else
										nCurPkIndex++;
									// The packet starts with command 181, total count, a 1-based
									// index, readLen + 16, and a zero int. The flag byte sits at
									// offset 16 and the data length at offset 28, with the payload
									// from offset 32. The 1808-byte last packet above is written
									// as 1840 bytes.
									long nOffset = readLen;
									sendBytesCount += nOffset;
									Arrays.fill(sendBuffer, (byte)0x00);
									offset = 0;
									Functions.IntToBytes(181,sendBuffer,offset);
									offset += 4;
									Functions.ShortToBytes(nTotalPkCount,sendBuffer,offset);
									offset += 2;
									Functions.ShortToBytes(nCurPkIndex,sendBuffer,offset);
									offset += 2;
									Functions.ShortToBytes((short)(readLen + 16), sendBuffer, offset);
									offset += 2;
									Functions.IntToBytes(0, sendBuffer, offset);
									offset += 6;
									// 最后一包标记为251，其余为175
									int lastPkFlag = sendBytesCount >= fileLen ? 251 : 175;
									sendBuffer[offset] = (byte)lastPkFlag;
									offset += 1;
									Functions.IntToBytes((nOffset >> 32), sendBuffer, offset);
									offset += 11;
									Functions.IntToBytes(nOffset, sendBuffer, offset);
									offset += 4;
									System.arraycopy(dataBuffer, 0, sendBuffer, offset, readLen);
									offset += readLen;

									LogUtil.i(TAG, "data packet send quest "+offset+" "+readLen+" "+sendBytesCount+" "+fileLen+" "+lastPkFlag+" "+nCurPkIndex+" "+nTotalPkCount);
									Arrays.fill(recvBuffer, (byte)0x00);
									// Waits for a 32-byte acknowledgement within 16000 ms;
									// socketWriteRead resends the same packet until then.
									ret = socketWriteRead(outputStream, sendBuffer, offset,
											inputStream, recvBuffer, 32, 16000);
									LogUtil.i(TAG, "data packet socketWriteRead result " + ret);
									if(ret)
									{
										offset = 0;
										int nCmd = Functions.BytesToInt(recvBuffer, offset);
										offset += 4;
										int nResponse = Functions.BytesToInt(recvBuffer, offset);
										offset += 4;
										LogUtil.i(TAG, "data packet result cmd " + nCmd + " response " + nResponse);

										if(nCmd == 281)
										{
											if(nResponse == 1001)
											{
												ret = true;
												result = 0;
												// Every acknowledged packet sets result 0.
												// Completion needs the running byte count to equal
												// fileLen exactly; for the 10000-byte file that is
												// 4096 + 4096 + 1808.
												if(sendBytesCount == fileLen)
												{
													allSendSucceed = true;
												}
											}
											else
											{
												ret = false;
											}
										}
										else
										{
											ret = false;
										}
									}
									else
									{
										result = -108;
										ret = false;
									}
									// A missing or wrong acknowledgement gives -108. Since result
									// is then negative, the retry loop reconnects and reopens the
									// file, so the next attempt resends from the first packet.
									if(!ret)
									{
										result = -108;
										break;
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									LogUtil.i(TAG, "data packet send exception " + e.toString());
									result = -200;
									break;
								}
							}

							// 0 or 1 ends the retries. 0 can also come from a cancel or EOF break
							// taken after at least one packet was acknowledged; the final id check
							// still reports a cancel as -99.
							if(result >= 0)
								break;
						}

						// Closes this attempt's resources whenever the body reaches here with a
						// socket. The continue paths above close their own and null socket, so
						// they skip this.
						if(socket != null)
						{
							if(outputStream != null)
							{
								try {
									outputStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(inputStream != null)
							{
								try {
									inputStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(fis != null)
							{
								try {
									fis.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							IOManager.closeSocket(socket);
							socket = null;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					LogUtil.i(TAG, "other exception " + e.toString());
					result = -201;
				}
				// An exception thrown out of the loop can leave the last socket open, so it is
				// closed here.
				if(socket != null)
					closeStreams(socket, outputStream, inputStream, fis);

				// Success counts only if the id is unchanged. Once the id has moved the callback
				// gets -99 whatever result holds, even after a complete upload.
				if(result == 0 && preId == sThreadId)
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudio: end succeed");
					onCallBackCode(callBack, 0);
				}
				else if(preId != sThreadId)
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudio: end cancel");
					onCallBackCode(callBack, -99);
				}
				else
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudio: end failed result " + result);
					onCallBackCode(callBack, result);
				}
			}
		}).start();
	}


	/**
	 * Same flow as StartSendCustomAlarmAudio, except that the verify request uses command 352 and
	 * carries detectionType, and the device must answer with 452.
	 */
	public static void StartSendAICustomAlarmAudio(final LoginHandle loginHandle, final int detectionType, final int type,
											   final String filePath, final OnResponseCallBack callBack) {
		LogUtil.i(TAG, "StartSendAICustomAlarmAudio type = " + type + "\n"+ "detectionType = " + detectionType + "\n" + "filePath: " + filePath);
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileInputStream fis = null;
				File file = null;
				String fileMd5 = null;
				long fileLen = 0;
				boolean bHasFile = false;
				if(!TextUtils.isEmpty(filePath))
				{
					file = new File(filePath);
					if(!file.exists())
					{
						onCallBackCode(callBack, -95);
						return;
					}

					bHasFile = true;
					fileMd5 = GlobalDefines.getFileMD5(filePath);
				}
				if(file != null)
					fileLen = file.length();

				if(type != Audio_Type_Default && fileLen <= 0 && fileLen <= 0)
				{
					onCallBackCode(callBack, -100);
					return;
				}
				else if(fileMd5 == null && bHasFile)
				{
					LogUtil.i(TAG, "fileMd5 == null");
					onCallBackCode(callBack, -101);
					return;
				}

				// Validation happens first here too, so only a send with a usable file cancels one
				// already running.
				int preId = nextThreadId();
				String strIp = null;
				int nPort = 0;
				boolean bMrMode = false;
				String strDomain = null;
				int deviceId = 0;
				int nHandle = 0;
				int uPhoneType = Defines.PHONE_TYPE_ANDROID;
				String strUserName = null;
				String strUserPwd = null;
				short sAudioType = (short)type;
				Socket socket = null;
				OutputStream outputStream = null;
				InputStream inputStream = null;
				byte[] sendBuffer = null;
				byte[] recvBuffer = null;
				int tryTimes = 3;
				int result = -1;

				LogUtil.i(TAG, "StartSendAICustomAlarmAudio: type " + type + " path " + filePath);

				try
				{

					strIp = loginHandle.getStrIP();
					nPort = loginHandle.getnPort();
					bMrMode = loginHandle.isMRMode();
					strDomain = loginHandle.getStrDomain();
					deviceId = loginHandle.getnDeviceID();
					nHandle = (int)loginHandle.getlHandle();
					strUserName = loginHandle.getStrUsername();
					strUserPwd = com.ralnoto.sdk.tools.GlobalDefines.changeDevPwd(loginHandle.getStrPassword());
					// Logs the connection parameters before the first attempt; the password is not
					// part of the log.
					LogUtil.i(TAG, "StartSendAICustomAlarmAudio strIp: " + strIp +
							"\n" + "port: " + nPort +
							"\n" + "isMRMode = " + bMrMode +
							"\n" + "strDomain: " + strDomain +
							"\n" + "deviceId: " + deviceId);

					while(preId == sThreadId && tryTimes >= 0)
					{
						LogUtil.i(TAG, "StartSendAICustomAlarmAudio connect socket retry count " + (--tryTimes));
						socket = socketConnect(strIp, nPort,deviceId,!bMrMode);
						if(socket == null)
						{
							LogUtil.i(TAG, "socketConnect failed");
							result = -100;
							continue;
						}

						try
						{
							outputStream = socket.getOutputStream();
							inputStream = socket.getInputStream();
							if(file != null)
								fis = new FileInputStream(file);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							LogUtil.i(TAG, "crate stream exception " + e.toString());
							result = -104;
						}

						if(outputStream != null && inputStream != null && (fileLen <= 0 || fis != null))
						{
							if(sendBuffer == null)
								sendBuffer = new byte[8192];
							if(recvBuffer == null)
								recvBuffer = new byte[1024];


							int offset = 0;
							if(bMrMode)
							{
								boolean ret;
								Arrays.fill(sendBuffer, (byte)0x00);
								Functions.IntToBytes(161,sendBuffer,offset);
								offset += 4;
								Functions.IntToBytes(uPhoneType, sendBuffer, offset);
								offset += 4;
								if(strDomain != null)
									System.arraycopy(strDomain.getBytes(), 0, sendBuffer, offset, strDomain.getBytes().length);
								offset += 50;
								Functions.IntToBytes(nPort,sendBuffer,offset);
								offset += 4;

								if(strUserName !=null)
									System.arraycopy(strUserName.getBytes(), 0, sendBuffer, offset, strUserName.getBytes().length);
								offset+=32;

								String randomCode = Functions.getCharAndNumr(16);
								System.arraycopy(randomCode.getBytes(), 0, sendBuffer, offset, randomCode.getBytes().length);
								offset +=16;

								try {
									byte[] pwdEncryt = Functions.encrypt(strUserPwd.getBytes(), LoginHelper.sRandomKey.getBytes());
									byte[] pwdEncrypt2 = Functions.encrypt(pwdEncryt, randomCode.getBytes());
									System.arraycopy(pwdEncrypt2, 0, sendBuffer, offset, pwdEncrypt2.length);
								} catch (Exception e) {
									e.printStackTrace();
								}

								LogUtil.i(TAG, "network verify quest");
								Arrays.fill(recvBuffer, (byte)0x00);
								ret = socketWriteRead(outputStream, sendBuffer, 256,
										inputStream, recvBuffer, 256, 12000);
								LogUtil.i(TAG, "network verify socketWriteRead " + ret);
								if(ret)
								{
									offset = 0;
									int nCmd = Functions.BytesToInt(recvBuffer, offset);
									offset += 4;
									int nResponse = Functions.BytesToInt(recvBuffer, offset);
									offset += 4;
									LogUtil.i(TAG, "network verify result cmd " + nCmd + " response " + nResponse);

									if(nCmd == 161)
									{
										if(nResponse == 1001)
										{
											ret = true;
										}
										else
										{
											ret = false;
										}
									}
									else
									{
										ret = false;
									}
								}
								else
								{
									result = -105;
									ret = false;
								}

								if(!ret)
								{
									LogUtil.i(TAG, "network verify failed");
									closeStreams(socket, outputStream, inputStream, fis);
									socket = null;
									continue;
								}
							}

							Arrays.fill(sendBuffer, (byte)0x00);
							offset = 0;
							// Same 55-byte layout as the non-AI verify request, but with command
							// 352.
							Functions.IntToBytes(352,sendBuffer,offset);
							offset += 4;
							Functions.IntToBytes(deviceId,sendBuffer,offset);
							offset += 4;
							Functions.IntToBytes(nHandle,sendBuffer,offset);
							offset += 4;
							Functions.ShortToBytes(sAudioType,sendBuffer,offset);
							offset += 2;
							Functions.ShortToBytes((short)1,sendBuffer,offset);
							offset += 2;
							sendBuffer[offset] = (byte)(bHasFile ? 1 : 0);
							offset += 1;
							if(fileMd5 != null)
								System.arraycopy(fileMd5.getBytes(), 0, sendBuffer, offset, 32);
							offset += 32;
							Functions.ShortToBytes((short)8000,sendBuffer,offset);
							offset += 2;
							Functions.ShortToBytes((short)1,sendBuffer,offset);
							offset += 2;
							Functions.ShortToBytes((short)16,sendBuffer,offset);
							offset += 2;
							// detectionType goes at offset 55, right after the fixed fields, and
							// still lies within the 256 bytes written.
							Functions.IntToBytes(detectionType, sendBuffer, offset);
							offset += 4;
							LogUtil.i(TAG, "data verify quest");
							Arrays.fill(recvBuffer, (byte)0x00);
							boolean ret = socketWriteRead(outputStream, sendBuffer, 256,
									inputStream, recvBuffer, 16, 12000);
							LogUtil.i(TAG, "data verify socketWriteRead " + ret);
							if(ret)
							{
								offset = 0;
								int nCmd = Functions.BytesToInt(recvBuffer, offset);
								offset += 4;
								int nResponse = Functions.BytesToInt(recvBuffer, offset);
								offset += 4;
								LogUtil.i(TAG, "data verify result cmd " + nCmd + " response " + nResponse);

								// The AI verify reply must carry command 452; response codes 1001
								// and 2003 are handled as in the non-AI method.
								if(nCmd == 452)
								{
									if(nResponse == 1001)
									{
										ret = true;
									}
									else if(nResponse == 2003)
									{
										ret = false;
										result = 1;
									}
									else
									{
										result = -107;
										ret = false;
									}
								}
								else
								{
									ret = false;
								}
							}
							else
							{
								result = -106;
								ret = false;
							}

							if(result == 1)
							{
								LogUtil.i(TAG, "data verify audio no exist");
								break;
							}
							else if(!ret)
							{
								LogUtil.i(TAG, "data verify failed");
								closeStreams(socket, outputStream, inputStream, fis);
								socket = null;
								continue;
							}
							else if(sAudioType == Audio_Type_Default)
							{
								result = 0;
								break;
							}

							// The packet stream, keepalive and acknowledgement rules from here on
							// match the non-AI method exactly.
							byte[] dataBuffer = new byte[4096];
							short nTotalPkCount = (short)(fileLen / 4096);
							if(fileLen % 4096 != 0)
								nTotalPkCount++;
							short nCurPkIndex = 0;
							long sendBytesCount = 0;
							long nLastLiveTime = System.currentTimeMillis();
							boolean allSendSucceed = false;
							while(preId == sThreadId && !allSendSucceed)
							{
								try
								{
									if(System.currentTimeMillis() - nLastLiveTime >= 3000)
									{
										nLastLiveTime = System.currentTimeMillis();
										Arrays.fill(sendBuffer, (byte)0x00);
										offset = 0;
										Functions.IntToBytes(188,sendBuffer,offset);
										outputStream.write(sendBuffer, 0, 16);
										outputStream.flush();
										LogUtil.i(TAG, "send live packet");
									}

									Arrays.fill(dataBuffer, (byte)0x00);
									int readLen = fis.read(dataBuffer);
									if(readLen < 0)
										break;
									else
										nCurPkIndex++;
									long nOffset = readLen;
									sendBytesCount += nOffset;
									Arrays.fill(sendBuffer, (byte)0x00);
									offset = 0;
									Functions.IntToBytes(181,sendBuffer,offset);
									offset += 4;
									Functions.ShortToBytes(nTotalPkCount,sendBuffer,offset);
									offset += 2;
									Functions.ShortToBytes(nCurPkIndex,sendBuffer,offset);
									offset += 2;
									Functions.ShortToBytes((short)(readLen + 16), sendBuffer, offset);
									offset += 2;
									Functions.IntToBytes(0, sendBuffer, offset);
									offset += 6;
									// 最后一包标记为251，其余为175
									int lastPkFlag = sendBytesCount >= fileLen ? 251 : 175;
									sendBuffer[offset] = (byte)lastPkFlag;
									offset += 1;
									Functions.IntToBytes((nOffset >> 32), sendBuffer, offset);
									offset += 11;
									Functions.IntToBytes(nOffset, sendBuffer, offset);
									offset += 4;
									System.arraycopy(dataBuffer, 0, sendBuffer, offset, readLen);
									offset += readLen;

									LogUtil.i(TAG, "data packet send quest "+offset+" "+readLen+" "+sendBytesCount+" "+fileLen+" "+lastPkFlag+" "+nCurPkIndex+" "+nTotalPkCount);
									Arrays.fill(recvBuffer, (byte)0x00);
									ret = socketWriteRead(outputStream, sendBuffer, offset,
											inputStream, recvBuffer, 32, 16000);
									LogUtil.i(TAG, "data packet socketWriteRead result " + ret);
									if(ret)
									{
										offset = 0;
										int nCmd = Functions.BytesToInt(recvBuffer, offset);
										offset += 4;
										int nResponse = Functions.BytesToInt(recvBuffer, offset);
										offset += 4;
										LogUtil.i(TAG, "data packet result cmd " + nCmd + " response " + nResponse);

										if(nCmd == 281)
										{
											if(nResponse == 1001)
											{
												ret = true;
												result = 0;
												if(sendBytesCount == fileLen)
												{
													allSendSucceed = true;
												}
											}
											else
											{
												ret = false;
											}
										}
										else
										{
											ret = false;
										}
									}
									else
									{
										result = -108;
										ret = false;
									}
									if(!ret)
									{
										result = -108;
										break;
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									LogUtil.i(TAG, "data packet send exception " + e.toString());
									result = -200;
									break;
								}
							}

							if(result >= 0)
								break;
						}

						if(socket != null)
						{
							if(outputStream != null)
							{
								try {
									outputStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(inputStream != null)
							{
								try {
									inputStream.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(fis != null)
							{
								try {
									fis.close();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							IOManager.closeSocket(socket);
							socket = null;
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					LogUtil.i(TAG, "other exception " + e.toString());
					result = -201;
				}
				if(socket != null)
					closeStreams(socket, outputStream, inputStream, fis);

				// The final dispatch uses the same precedence: success with an unchanged id, then
				// cancel, then the last failure code.
				if(result == 0 && preId == sThreadId)
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudio: end succeed");
					onCallBackCode(callBack, 0);
				}
				else if(preId != sThreadId)
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudio: end cancel");
					onCallBackCode(callBack, -99);
				}
				else
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudio: end failed result " + result);
					onCallBackCode(callBack, result);
				}
			}
		}).start();
	}


	/**
	 * Returns a socket already checked as connected, or null. Connect exceptions and failed checks
	 * are logged, and any socket that was opened is closed.
	 */
	private static Socket socketConnect(String strIp, int nPort, int deviceId, boolean isDirectMode)
	{
		Socket socket = null;
		boolean result = false;
		try {
			if(isDirectMode) {
				// Direct mode connects to the given address with a 2000 ms argument; relay mode
				// passes the device id and ignores strIp and nPort.
				socket = Functions.connectToServer(strIp, nPort, 2000);
			} else {
				socket = Functions.connectToMRServer(null, 0, 8000, deviceId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.i(TAG, "connect socket exception " + e.toString());
			socket = null;
		}
		try
		{
			if (socket != null)
			{
				// Checks isConnected up to three times, sleeping 50 ms after each failure, so it
				// gives up after about 150 ms of waiting.
				for (int i = 0, nCheckTime = 3; i < nCheckTime; i++) {
					result = socket.isConnected();

					if (!result)
					{
						Thread.sleep(50);
						continue;
					}

					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.i(TAG, "check socket status exception " + e.toString());
		}

		if(!result)
		{
			LogUtil.i(TAG, "check socket status failed");
			if (socket != null)
			{
				try
				{
					socket.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			socket = null;
		}
		return socket;
	}

	/**
	 * Writes the request, waits for at least nReadLen readable bytes, then reads them into
	 * readBuffer from index 0. The whole write and wait round repeats until success, cancellation
	 * or nTimeout. Returns true only when one read returns at least nReadLen bytes.
	 */
	private static boolean socketWriteRead(OutputStream os, byte[] writeBuffer, int nWriteLen, InputStream is, byte[] readBuffer, int nReadLen, int nTimeout)
	{
		boolean ret = false;
		int length = 0;
		// Captures the counter itself, so a stop or a new send also breaks this wait between
		// rounds and checks.
		int preId = sThreadId;
		try
		{
			long startTime = System.currentTimeMillis();
			while(preId == sThreadId && !ret)
			{
				// The request is written again on every round, so the device may receive it more
				// than once before replying.
				os.write(writeBuffer, 0, nWriteLen);
				os.flush();

				for (int i = 0; i < 6; i++)
				{
					if(preId != sThreadId)
						break;

					// Polls the stream size with a 2000 ms argument, up to six times per round,
					// stopping once nReadLen bytes are reported.
					length = IOManager.checkReadForDataSize(is, nReadLen, 2000);
					LogUtil.i(TAG, "socketWriteRead check size " + length);
					if(length >= nReadLen)
						break;
				}
				if(length >= nReadLen)
				{
					for (int i = 0; i < 6; i++)
					{
						// Every read starts at index 0 and is judged on its own; up to six reads
						// 200 ms apart are tried in a round.
						length = is.read(readBuffer, 0, nReadLen);
						LogUtil.i(TAG, "socketWriteRead read size " + length);
						if(length >= nReadLen)
						{
							ret = true;
							break;
						}

						Thread.sleep(200);
					}
				}

				// The timeout runs from the first write and is checked only after a full round, so
				// the total time can exceed nTimeout.
				if(System.currentTimeMillis() - startTime > nTimeout)
				{
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.i(TAG, "socketWriteRead: exception " + e.toString());
		}

		return ret;
	}


	//----------------------------------------------新平台---------------------------------------------------------
	public static void StartSendCustomAlarmAudioNewPlatform(final LoginHandle loginHandle, final int type,
									  final String filePath, final OnResponseCallBack callBack) {
		// Takes a new id before any check, so it cancels a running send even if this one then
		// fails its file check. It makes a single upload as an MP3 custom prompt to internal
		// storage and maps result 256 to callback code 0.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int preId = nextThreadId();
				// Stays -100 when the upload returns null, and that value is passed to the
				// callback.
				int result = -100;
				boolean bHasFile = false;
				if(!TextUtils.isEmpty(filePath))
				{
					File file = new File(filePath);
					if(!file.exists())
					{
						onCallBackCode(callBack, -95);
						return;
					}
					bHasFile = true;
				}

				String fileMd5 = null;
				// The MD5 here only serves as a readability check; a null result aborts with -101
				// and nothing else uses it.
				if(bHasFile)
					fileMd5 = GlobalDefines.getFileMD5(filePath);

				if(fileMd5 == null && bHasFile)
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudioNewPlatform: fileMd5 == null");
					onCallBackCode(callBack, -101);
					return;
				}

				Protocol.FileListFt ft = Protocol.FileListFt.MP3;
				JSONObject exParam = new JSONObject();
				try {
					// The storage selector sent with either upload call; a JSONException is
					// ignored and the upload goes ahead without it.
					exParam.put("stor", Protocol.FileListStorage.INTERNAL.getValue());
				} catch (JSONException e) {
				}

				int tryTimes = 1;
				while (preId == sThreadId && tryTimes > 0)
				{
					tryTimes--;

					// Protocol version 5 or higher uploads through the MQ path; older devices use
					// the plain upload. Both get the same arguments.
					if (loginHandle.getPver() >= 5)
					{
						IoTFileUploadRes res = DeviceFileSetting.uploadFileFromMQ(loginHandle.isMRMode(), loginHandle,
								1, Protocol.DFID_AUDIO_CUSTOM_PROMPT, "", ft, exParam, filePath);
						if (res != null)
						{
							result = res.getResult();
						}
					}
					else
					{
						IoTFileUploadRes res = DeviceFileSetting.uploadFile(loginHandle.isMRMode(), loginHandle,
								1, Protocol.DFID_AUDIO_CUSTOM_PROMPT, "", ft, exParam, filePath);
						if (res != null)
						{
							result = res.getResult();
						}
					}

					// 256 is the only upload result treated as success; any other value ends the
					// single attempt as a failure.
					if (result == 256)
					{
						break;
					}
				}

				if(result == 256 && preId == sThreadId)
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudioNewPlatform: end succeed");
					onCallBackCode(callBack, 0);
				}
				else if(preId != sThreadId)
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudioNewPlatform: end cancel");
					onCallBackCode(callBack, -99);
				}
				else
				{
					LogUtil.i(TAG, "StartSendCustomAlarmAudioNewPlatform: end failed");
					onCallBackCode(callBack, result);
				}
			}
		}).start();
	}


	/**
	 * Only bumps the counter. Running sends notice at their next check, close their own sockets
	 * and report -99; nothing is closed from the calling thread.
	 */
	public static void StopSendCustomAlarmAudio()
	{
		nextThreadId();
	}

	/**
	 * synchronized keeps concurrent increments from being lost; the volatile field lets worker
	 * threads see the new value without locking.
	 */
	private static synchronized int nextThreadId()
	{
		return ++sThreadId;
	}

	/**
	 * Each stream is closed in its own try, so one failing close does not skip the rest; the
	 * socket is closed last.
	 */
	private static void closeStreams(Socket socket, OutputStream os, InputStream is, InputStream fis)
	{
		try {
			if(os != null)
				os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(is != null)
				is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(fis != null)
				fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		IOManager.closeSocket(socket);
	}

	/**
	 * A null callback is dropped. Results are posted to the main thread, so they arrive in the
	 * order they were posted.
	 */
	private static void onCallBackCode(final OnResponseCallBack callBack, final int result)
	{
		if (callBack != null) {
			sHandler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onResponse(result);
				}
			});

		}
	}

}
