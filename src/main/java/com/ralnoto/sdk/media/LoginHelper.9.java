package com.ralnoto.sdk.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.GetMqExchangeResultJsonPArse;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.JsonDescriber;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder2;
import com.ralnoto.sdk.obf.JsonExceptionFormatter;
import com.ralnoto.sdk.obf.ExceptionDetailFormatter;
import com.ralnoto.sdk.obf.StringConcatenator;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.IntMessageFormatter;
import com.ralnoto.sdk.obf.LogFormatter;
import com.ralnoto.sdk.obf.HexDumpFormatter;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.KeyExchangeHttpsResult;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.MqExchangeMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    public static int lastLoginResult;
    public static int connectionMode;
    public static int lastOnlineStat;
    public static final byte[] ENC_KEY;

    /**
     * Runs the key exchange over an already connected socket and never closes it; the caller owns
     * the socket and its streams. The result stays -257 unless the device answers, 256 marks
     * success, and any other device code is passed through unchanged.
     */
    public static KeyExchangeHttpsResult keyExchangeFromMqSocket(Socket mqSocket, boolean isMqModel, final DeviceInfo deviceInfo, String uuid) {
        LogUtils.d("LoginHelper", "keyExchangeFromMqSocket() called with: socket = [" + mqSocket + "], isMR = [" + isMqModel + "], deviceInfo = [" + deviceInfo + "], uuid = [" + uuid + "]");
        long startTime = System.currentTimeMillis();
        final KeyExchangeHttpsResult keyExchangeHttpsResult = new KeyExchangeHttpsResult();
        keyExchangeHttpsResult.setResult(-257);
        if (mqSocket == null) {
            return keyExchangeHttpsResult;
        }
        OutputStream mqOutputStream = null;
        InputStream mqInputStream = null;
        boolean isMqInit = false;
        try {
            // An unconnected socket or a stream failure leaves isMqInit false, so the method
            // returns -257 before anything is sent.
            if (mqSocket.isConnected()) {
                mqOutputStream = mqSocket.getOutputStream();
                mqInputStream = mqSocket.getInputStream();
                isMqInit = true;
            }
        } catch (IOException e) {
        }
        if (!isMqInit) {
            return keyExchangeHttpsResult;
        }
        int randId = Protocol.createRandomId();
        JSONObject jsonObject = new JSONObject();
        // Only the SHA-256 digest of the local public key is sent, Base64 encoded without line
        // breaks, as "cS".
        byte[] publicBuffer = GlobalDefines.sha256(ED25519Utils.getPKeyByte());
        String publicCs = Base64.encodeToString(publicBuffer, Base64.NO_WRAP);
        try {
            jsonObject.put("uuid", uuid);
            jsonObject.put("cS", publicCs);
        } catch (JSONException e) {
            LogUtils.e("LoginHelper", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "keyExchangeFromMqSocket: put TR data json fail! e=")));
        }
        byte[] sendBuffer = null;
        // Devices with protocol version below 3 need the older request layout; both builders get
        // the same command and random id.
        if (deviceInfo.getPver() < 3) {
            sendBuffer = Protocol.createCommonJsonRequestBuffer2(isMqModel, 1, 0x38030818, 0x030108, (short) 1, (byte) 0, (byte) 0, (byte) 0, randId, jsonObject, null);
        } else {
            sendBuffer = Protocol.createCommonJsonRequestBuffer(isMqModel, 1, 0x38030818, 0x030108, (short) 1, (byte) 0, (byte) 0, (byte) 0, randId, jsonObject, null);
        }
        LogUtils.d("LoginHelper", JsonDescriber.describe(jsonObject, IntMessageFormatter.format("keyExchangeFromMqSocket: param version=1, secure=0, sid=0, magic=0, randId=", randId, ", json=")));
        if (sendBuffer == null) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "buffer为空", 3);
            LogUtils.e("LoginHelper", "keyExchangeFromMqSocket: create send data buffer is null!");
            MqExchangeMap.onMQResultCallBack("请求的buffer为空");
            return keyExchangeHttpsResult;
        }
        try {
            mqOutputStream.write(sendBuffer, 0, sendBuffer.length);
            mqOutputStream.flush();
        } catch (IOException e) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "失败", 3);
            LogUtils.e("LoginHelper", ExceptionMessageBuilder2.build(e, new StringBuilder("keyExchangeFromMqSocket: send TR data fail! e=")));
            MqExchangeMap.onMQResultCallBack("请求失败");
            return keyExchangeHttpsResult;
        }
        MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "成功", 3);
        // The header is a fixed 16 bytes and gets up to 18 s, since the device may answer only
        // after the MQ publish reaches it. The read count is logged but not checked;
        // parseResponseHeader decides whether the bytes are usable.
        byte[] header = new byte[16];
        Arrays.fill(header, (byte) 0);
        int readSize = Functions.readBuffer(mqInputStream, header, 0, 16, 18000);
        LogUtils.d("LoginHelper", CountMessageFormatter.format(readSize, "keyExchangeFromMqSocket: read TR header size="));
        ResponseHeader headerRespond = Protocol.parseResponseHeader(header);
        LogUtils.d("LoginHelper", "keyExchangeFromMqSocket: TR respHeader=" + (headerRespond != null ? headerRespond.toString() : null));
        // A reply with another command id counts as a header error, so a stray packet on the
        // socket cannot be read as the key exchange answer.
        if (headerRespond != null && headerRespond.cmd == 0x38030818) {
            // When the header reports no payload, nothing is read and the method falls through
            // with -257, without a result callback.
            if (headerRespond.dataSize > 0) {
                // readPayload may return fewer bytes than asked on timeout or a short read, so the
                // length check below is required before decrypting.
                byte[] data = readPayload(mqInputStream, headerRespond.dataSize, 8000);
                readSize = data.length;
                LogUtils.d("LoginHelper", HexDumpFormatter.format(data, IntMessageFormatter.format("keyExchangeFromMqSocket: read TR data size=", readSize, ", dataHex=")));
                if (readSize < headerRespond.dataSize) {
                    LogUtils.e("LoginHelper", LogFormatter.format(IntMessageFormatter.format("keyExchangeFromMqSocket: read TR data size error. (", readSize, ", "), headerRespond.dataSize, ")"));
                    MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "大小异常", 0);
                    MqExchangeMap.onMQResultCallBack("请求的回复大小异常");
                    return keyExchangeHttpsResult;
                }
                String jsonData = Protocol.decryptJsonData(data, headerRespond.dataSize, headerRespond.secureType, null);
                LogUtils.d("LoginHelper", StringConcatenator.concat("keyExchangeFromMqSocket: TR jsonData=", jsonData));
                GetMqExchangeResultJsonPArse getMqExchangeResultJsonPArse = null;
                try {
                    getMqExchangeResultJsonPArse = new Gson().fromJson(jsonData, GetMqExchangeResultJsonPArse.class);
                } catch (Exception e) {
                    LogUtils.e("LoginHelper", ExceptionMessageBuilder.build(e, new StringBuilder("keyExchangeFromMqSocket: parse record json fail! e=")));
                }
                boolean isJsonParseOk = false;
                if (getMqExchangeResultJsonPArse == null) {
                    LogUtils.e("LoginHelper", "keyExchangeFromMqSocket: json parse is null!");
                    MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "为空", 0);
                    MqExchangeMap.onMQResultCallBack("请求的回复为空");
                    return keyExchangeHttpsResult;
                }
                // The reply must carry version 1 and the same randId as the request, which ties it
                // to this exchange. If it does not, the result stays -257.
                if (Protocol.isResultOk(getMqExchangeResultJsonPArse, 1, randId, headerRespond, 0x030109)) {
                    isJsonParseOk = true;
                }
                if (isJsonParseOk) {
                    if (getMqExchangeResultJsonPArse.getResult().getCode() != 1000) {
                        keyExchangeHttpsResult.setResult(getMqExchangeResultJsonPArse.getResult().getCode());
                    } else if (getMqExchangeResultJsonPArse.getData() != null) {
                        MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "成功", 0);
                        long endTime = System.currentTimeMillis();
                        MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), endTime - startTime, 7);
                        MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), endTime, 8);
                        MqExchangeMap.onMQResultCallBack("密钥交换成功");
                        keyExchangeHttpsResult.setResult(256);
                        // The session key is derived from the device's Base64 public key. It is
                        // cached per device id below, so later calls for that device can reuse it.
                        keyExchangeHttpsResult.setsKey(ED25519Utils.getSKeyByte(Base64.decode(getMqExchangeResultJsonPArse.getData().getPubKC(), Base64.NO_WRAP)));
                        keyExchangeHttpsResult.setSid(getMqExchangeResultJsonPArse.getData().getSid());
                        keyExchangeHttpsResult.setExp(getMqExchangeResultJsonPArse.getData().getExp());
                        LogUtils.d("LoginHelper", "keyExchangeFromMqSocket: 新密钥交换结果为" + ED25519Utils.getSKeyByte(Base64.decode(getMqExchangeResultJsonPArse.getData().getPubKC(), Base64.NO_WRAP)) + " " + (int) getMqExchangeResultJsonPArse.getData().getSid());

                        KeyExchangeHelper.setKeyExchangeHttpsResult(deviceInfo.getnDevID(),
                                keyExchangeHttpsResult);
                    }
                }
            }
        } else {
            LogUtils.e("LoginHelper", "keyExchangeFromMqSocket: TR respHeader is error!");
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "头错误", 0);
            MqExchangeMap.onMQResultCallBack("请求的回复头错误");
            return keyExchangeHttpsResult;
        }
        LogUtils.d("LoginHelper", "keyExchangeFromMqSocket() returned: " + keyExchangeHttpsResult);
        return keyExchangeHttpsResult;
    }

    /**
     * Reads up to size bytes in chunks of at most 4096 bytes under one shared deadline of
     * timeoutMs. For size 10000 it reads 4096, 4096, then 1808. The returned array can be shorter
     * than size; callers must compare its length. Only called with size > 0.
     */
    private static byte[] readPayload(InputStream in, int size, int timeoutMs) {
        int chunkSize = Math.min(size, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        long deadline = System.currentTimeMillis() + timeoutMs;
        int total = 0;
        while (total < size) {
            // The deadline is shared by all chunks, so a slow stream cannot stretch the total wait
            // to a multiple of timeoutMs.
            long remainingTime = deadline - System.currentTimeMillis();
            if (remainingTime <= 0) {
                break;
            }
            int len = Math.min(size - total, chunk.length);
            // remainingTime never exceeds timeoutMs here, so the int cast cannot overflow.
            int n = Functions.readBuffer(in, chunk, 0, len, (int) remainingTime);
            if (n > 0) {
                out.write(chunk, 0, n);
                total += n;
            }
            // A short or failed read ends the loop. Any bytes already received are kept, and the
            // caller treats the result as incomplete.
            if (n < len) {
                break;
            }
        }
        return out.toByteArray();
    }

    /**
     * Full MQ key exchange: get a forwarding channel over HTTPS, publish to the device over MQTT,
     * open the forward socket, then run keyExchangeFromMqSocket on it. Only runs when sAppMode is
     * 1; every early exit returns -257 unless the HTTPS call supplied its own code.
     */
    public static KeyExchangeHttpsResult keyExchangeFromMqSync(final DeviceInfo deviceInfo) {
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync() called with: deviceInfo = [" + deviceInfo + "]");
        final KeyExchangeHttpsResult keyExchangeHttpsResult = new KeyExchangeHttpsResult();
        keyExchangeHttpsResult.setResult(-257);
        if (deviceInfo == null) {
            return keyExchangeHttpsResult;
        }
        if (GlobalDefines.sAppMode != 1) {
            return keyExchangeHttpsResult;
        }

        int position = MqttHelper.initiated().getDeviceMqInfoMapItem(deviceInfo.getnDevID()).getPosition();
        if (position == -1) {
            return keyExchangeHttpsResult;
        }
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync() called with: 1" + MqttHelper.initiated().isConnected(position));
        // Polls every 50 ms for about 10 s in total: 201 sleeps of 50 ms before counts drops below
        // zero.
        int counts = 200;
        while (!MqttHelper.initiated().isConnected(position)) {
            try {
                Thread.sleep(50);
                counts--;
                if (counts < 0) {
                    MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), -1L, 9);
                    MqExchangeMap.onMQResultCallBack("集群未连接");
                    return keyExchangeHttpsResult;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long startTime = System.currentTimeMillis();
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync() called with: 2");
        MqExchangeMap.putMqDeviceOnce(deviceInfo.getnDevID(), true);
        MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), startTime, 2);
        CallMqServiceHttpsResult callMqServiceHttpsResult = null;
        if (deviceInfo.getnOnLineStat() == 101 && !TextUtils.isEmpty(deviceInfo.getStrIP())) {
            callMqServiceHttpsResult = callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, deviceInfo.getnDevID(), 10000);
        } else {
            callMqServiceHttpsResult = callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, deviceInfo.getnDevID(), 10000);
        }
        if (callMqServiceHttpsResult == null || callMqServiceHttpsResult.getResult() != 256) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "失败 onFailure", 5);
            MqExchangeMap.onMQResultCallBack("create失败");
            if (callMqServiceHttpsResult != null) {
                keyExchangeHttpsResult.setResult(callMqServiceHttpsResult.getResult());
            }
            return keyExchangeHttpsResult;
        }
        MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "成功", 5);
        final String uuid = callMqServiceHttpsResult.getUuid();
        final Object obj = new Object();
        final LockObj waitObj = new LockObj();
        // 0 = pending, 1 = published, 2 = publish failed
        final int[] mqResult = {0};
        // The callback is registered before the publish thread starts, so a completion that
        // arrives quickly cannot be missed. Any non-zero status is treated as a failed publish.
        MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
            @Override
            public void CallComplete(int status) {
                synchronized (obj) {
                    if (status != 0) {
                        mqResult[0] = 2;
                        waitObj.notifyAllUnlock();
                        return;
                    } else {
                        mqResult[0] = 1;
                        waitObj.notifyAllUnlock();
                    }
                }
            }
        }, deviceInfo.getnDevID());

        Thread mqPublishThread = null;
        long startCreateSocketTime = System.currentTimeMillis();
        MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), startCreateSocketTime, 6);
        // The publish runs on its own thread while this thread connects the forward socket, so the
        // two waits overlap.
        mqPublishThread = MqttHelper.initiated().mqExchangePublish(deviceInfo.getnDevID(), uuid, callMqServiceHttpsResult);
        mqPublishThread.start();
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync: Start connect mqExchange socket");
        long startCreateSocket = System.currentTimeMillis();
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync: domain=" + callMqServiceHttpsResult.getDomain() + ", ip=" + callMqServiceHttpsResult.getTrs_ip() + ", port=" + callMqServiceHttpsResult.getTrs_port());
        // A domain, when present, is used instead of trs_ip.
        Socket mqSocket = Functions.connectToServer((TextUtils.isEmpty(callMqServiceHttpsResult.getDomain()) ? callMqServiceHttpsResult.getTrs_ip() : callMqServiceHttpsResult.getDomain()), callMqServiceHttpsResult.getTrs_port(), 8000);
        if (mqSocket == null) {
            LogUtils.e("LoginHelper", "keyExchangeFromMqSync: connect mqExchange socket error");
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "socket为空", 4);
            MqExchangeMap.onMQResultCallBack("连接socket失败");
            return keyExchangeHttpsResult;
        }
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync: finish connect mqExchange socket");
        if (mqSocket.isConnected()) {
            long endCreateSocket = System.currentTimeMillis();
            MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), (endCreateSocket - startCreateSocket), 4);
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "成功", 4);
        }
        OutputStream mqOutputStream = null;
        InputStream mqInputStream = null;
        try {
            if (mqSocket.isConnected() && !mqSocket.isClosed()) {
                mqOutputStream = mqSocket.getOutputStream();
                mqInputStream = mqSocket.getInputStream();
            }
        } catch (IOException e) {
            Functions.newCloseSocket(mqSocket, mqInputStream, mqOutputStream, null);
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "已断开", 4);
            e.printStackTrace();
            MqExchangeMap.onMQResultCallBack("socket已断开");
            return keyExchangeHttpsResult;
        }

        if (mqOutputStream == null || mqInputStream == null) {
            Functions.newCloseSocket(mqSocket, mqInputStream, mqOutputStream, null);
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "已断开", 4);
            MqExchangeMap.onMQResultCallBack("socket已断开");
            return keyExchangeHttpsResult;
        }
        byte[] forwardSendBuffer = Protocol.createForwardRequestBuffer(deviceInfo.getnDevID(), callMqServiceHttpsResult.getChannel_handle(), callMqServiceHttpsResult.getChannel_token());
        if (forwardSendBuffer == null) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "内容为空", 2);
            Functions.newCloseSocket(mqSocket, mqInputStream, mqOutputStream, null);
            LogUtils.e("LoginHelper", "keyExchangeFromMqSync: createFrowardRequestBuffer is null!");
            MqExchangeMap.onMQResultCallBack("发送的响应内容为空");
            return keyExchangeHttpsResult;
        }
        try {
            mqOutputStream.write(forwardSendBuffer, 0, forwardSendBuffer.length);
            mqOutputStream.flush();
        } catch (IOException e) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "发送失败", 2);
            Functions.newCloseSocket(mqSocket, mqInputStream, mqOutputStream, null);
            LogUtils.e("LoginHelper", ExceptionMessageBuilder2.build(e, new StringBuilder("keyExchangeFromMqSync: send forward req fail! e=")));
            MqExchangeMap.onMQResultCallBack("发送响应失败");
            return keyExchangeHttpsResult;
        }

        byte[] responseBuffer = new byte[64];
        Arrays.fill(responseBuffer, (byte) 0);
        // The forward reply is read into a fixed 64-byte buffer with a 5 s timeout. It must carry
        // command 1101 and result 1000 before the key exchange runs on this socket.
        int readSize = Functions.readBuffer(mqInputStream, responseBuffer, 0, 64, 5000);
        LogUtils.d("LoginHelper", CountMessageFormatter.format(readSize, "keyExchangeFromMqSync: read forward resp size="));
        ForwardResponse frowardResp = Protocol.parseForwardResponseHeader(responseBuffer);
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync: forwardResp=" + (frowardResp != null ? frowardResp.toString() : null));
        if (frowardResp == null || frowardResp.cmd != 1101) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "头为空或指令错误", 2);
            Functions.newCloseSocket(mqSocket, mqInputStream, mqOutputStream, null);
            MqExchangeMap.onMQResultCallBack("收到的响应内容为空");
            return keyExchangeHttpsResult;
        }
        if (frowardResp.result != 1000) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "失败:" + frowardResp.result, 2);
            Functions.newCloseSocket(mqSocket, mqInputStream, mqOutputStream, null);
            MqExchangeMap.onMQResultCallBack("响应失败:" + frowardResp.result);
            return keyExchangeHttpsResult;
        }
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync: wait mq result start" + mqResult[0]);
        boolean isWaitMqTime = false;
        // The pending check is done under obj, the same lock the callback writes under. A result
        // reported before this point therefore skips the wait.
        synchronized (obj) {
            if (mqResult[0] == 0) {
                isWaitMqTime = true;
            }
        }
        // wait for the MQ publish callback when it has not reported yet
        if (isWaitMqTime) {
            waitObj.waitLock(10000L);
        }
        // A timeout leaves mqResult at 0, and that is handled the same way as a failed publish.
        if (mqResult[0] != 1) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "Mq发布失败", 3);
            MqExchangeMap.onMQResultCallBack("Mq发布失败");
            Functions.closeSocket(mqSocket, mqInputStream, mqOutputStream);
            return keyExchangeHttpsResult;
        }
        MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "Mq发布成功", 1);
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync: wait mq result finish.");
        // isMqModel is true because this socket carries the forwarded MQ channel.
        KeyExchangeHttpsResult result = keyExchangeFromMqSocket(mqSocket, true, deviceInfo, uuid);
        if (result.getResult() != 256) {
            Functions.newCloseSocket(mqSocket, mqInputStream, mqOutputStream, null);
            return result;
        }
        // On success the session is ended with the sid the device assigned, truncated to a byte,
        // before the socket is closed. The key stays cached from keyExchangeFromMqSocket.
        Protocol.sendShutDown(mqOutputStream, (byte) result.getSid());
        Functions.closeSocket(mqSocket, mqInputStream, mqOutputStream);
        LogUtils.d("LoginHelper", "keyExchangeFromMqSync() returned: " + result);
        return result;
    }

    /**
     * Returns null when the device IP is not an IP address; no login is attempted in that case.
     */
    public static LoginHandle lanLogin(final DeviceInfo deviceInfo, int errorFlag) {
        LoginHandle lanLoginHandle = null;
        String strPsw = GlobalDefines.changeDevPwd(deviceInfo.getStrPassword());
        if (Functions.isIpAddress(deviceInfo.getStrIP())) {
            // lastLoginResult is a shared static, so the fallback check below reads whatever value
            // it holds after this call.
            LogUtils.i("ljh_test", "deviceParam:" + (lanLoginHandle = loginFromServerEx(
                    deviceInfo.getStrIP(), deviceInfo.getStrUsername(), strPsw, deviceInfo.getnPort(), deviceInfo.getnDevID())));
            // fall back to the other LAN login when the last result is -100
            if (lastLoginResult == -100) {
                lanLoginHandle = loginFromServer(
                        deviceInfo.getStrIP(), deviceInfo.getStrUsername(), strPsw, deviceInfo.getnPort(), deviceInfo.getnDevID());
            }
        }
        return lanLoginHandle;
    }

    /**
     * Delegates with 0 as the last argument.
     */
    public static LoginHandle login(Context ctx, final DeviceInfo deviceInfo, int checkStep) {
        return login(ctx, deviceInfo, checkStep, 0);
    }
}
