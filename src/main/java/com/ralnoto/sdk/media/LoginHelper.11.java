package com.ralnoto.sdk.media;

import com.google.gson.Gson;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.BaseResultJsonParse;
import com.ralnoto.sdk.json.ResetLanPassJsonParse;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.objects.PublishMqForKeyExchangeResult;
import com.ralnoto.sdk.objects.ResetLanPassResult;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.InfoCollectManager;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.MqExchangeMap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that run one request and reply each, over MQTT or over a short-lived TCP socket.
 * Every failure path returns a default result instead of throwing.
 */
public class LoginHelper {
    public static int connectionMode;
    /**
     * Shared key that resetLanPassSync uses both to encrypt its request and to decrypt the reply.
     * It must hold the key for the device being addressed before that call.
     */
    public static byte[] encryptionKey;

    /**
     * Reads up to nLength bytes in chunks of at most 4096. For example, 10000 bytes arrive as
     * reads of 4096, 4096 and 1808. A zero or short read ends the loop, so the array can be
     * shorter than nLength. Callers must compare its length with the size they expected. nLength
     * must be positive: zero gives an empty array, and a negative value fails when the chunk is
     * allocated.
     */
    private static byte[] readPayload(InputStream inputStream, int nLength, int nTimeOutMs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[Math.min(nLength, 4096)];
        int nRemain = nLength;
        while (nRemain > 0) {
            int nWant = Math.min(nRemain, chunk.length);
            int nRead = Functions.readBuffer(inputStream, chunk, 0, nWant, nTimeOutMs);
            if (nRead <= 0) {
                break;
            }
            out.write(chunk, 0, nRead);
            nRemain -= nRead;
            if (nRead < nWant) {
                break;
            }
        }
        return out.toByteArray();
    }

    /**
     * Publishes a key exchange request for the device over MQTT and blocks until the publish
     * reports back. Returns -274 for a null device or an app mode other than 1, and -257 when the
     * device has no MQ entry, the connection never comes up, or the publish fails or times out. On
     * 256 the result also carries the request uuid and this side's ED25519 public key bytes.
     */
    public static PublishMqForKeyExchangeResult publishMqForKeyExchange(DeviceInfo deviceInfo) {
        PublishMqForKeyExchangeResult mqForKeyExchangeResult = new PublishMqForKeyExchangeResult();
        mqForKeyExchangeResult.setResult(-257);
        if (null == deviceInfo) {
            mqForKeyExchangeResult.setResult(-274);
            return mqForKeyExchangeResult;
        }
        if(GlobalDefines.sAppMode != 1){
            mqForKeyExchangeResult.setResult(-274);
            return mqForKeyExchangeResult;
        }
        int mqInfoMapPosition = MqttHelper.initiated().getDeviceMqInfoMapItem(deviceInfo.getnDevID()).getPosition();
        if (mqInfoMapPosition == -1){
            return mqForKeyExchangeResult;
        }
        int cnt = 0;
        LogUtils.d("LoginHelper", "publishMqForKeyExchange() called with: 1" +  MqttHelper.initiated().isConnected(mqInfoMapPosition));

        // wait up to about 10 s for the MQ connection
        while (!MqttHelper.initiated().isConnected(mqInfoMapPosition)) {
            try {
                Thread.sleep(50);
                if (cnt >= 200) {
                    MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), -1, 9);
                    MqExchangeMap.onMQResultCallBack("集群未连接");
                    return mqForKeyExchangeResult;
                }
                cnt += 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        long mqTime = System.currentTimeMillis();
        LogUtils.d("LoginHelper", "publishMqForKeyExchange() called with: 2");
        // Marking the device and recording the start time here means the timing info covers only
        // the publish, not the wait for the connection.
        MqExchangeMap.putMqDeviceOnce(deviceInfo.getnDevID(), true);
        MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), mqTime, 2);

        String uuid = UUID.randomUUID().toString();
        //自己ED25519
        byte[] pKeyByte = ED25519Utils.getPKeyByte();

        final Object lock = new Object();
        final LockObj lockObj = new LockObj();
        // 0: waiting, 1: published, 2: failed
        final int[] result = {0};

        // The callback is registered before the publish thread starts. This way a completion that
        // arrives at once still finds it and sets the result.
        MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
            @Override
            public void CallComplete(int res) {
                // Each outcome is set under the same lock the caller uses for its check, then
                // waiters are released. Any non-zero code counts as a failure.
                synchronized (lock) {
                    if (res != 0) {
                        result[0] = 2;
                        lockObj.notifyAllUnlock();
                        return;
                    }
                    result[0] = 1;
                    lockObj.notifyAllUnlock();
                }
            }
        }, deviceInfo.getnDevID());

        long pubMqTime = System.currentTimeMillis();
        MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), pubMqTime, 6);
        MqttHelper.initiated().mqExchangePublish(deviceInfo.getnDevID(), uuid, null).start();
        LogUtils.d("LoginHelper", "publishMqForKeyExchange: wait mq result start" + result[0]);
        boolean isPending;
        // If the callback has already fired, the wait is skipped. Waiting anyway would hold the
        // caller for the full 10 s.
        synchronized (lock) {
            isPending = result[0] == 0;
        }
        if (isPending) {
            lockObj.waitLock(10 * 1000);
        }

        // Still 0 here means the wait ran out. That case is handled the same way as a reported
        // failure (2).
        if (result[0] != 1) {
            MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "Mq发布失败", 3);
            MqExchangeMap.onMQResultCallBack("Mq发布失败");
            return mqForKeyExchangeResult;
        }

        MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(), "Mq发布成功", 1);

        LogUtils.d("LoginHelper", "publishMqForKeyExchange: wait mq result finish.");
        mqForKeyExchangeResult.setUuid(uuid);
        mqForKeyExchangeResult.setpKeyByte(pKeyByte);
        mqForKeyExchangeResult.setResult(256);

        return mqForKeyExchangeResult;
    }

    /**
     * Asks the forward server for the device's online state over a fresh socket. The result starts
     * at online state 10 with result 2001. That default is returned when the socket or write
     * fails, or when the reply is for a different command or device. 1001 means the reply was
     * accepted. Null is returned when the state is 10, or no reply arrives, while
     * statusConnectedMRList is smaller than the matching pano or normal list.
     */
    public static DeviceStatus reconnectForwardServerToGetStat(final DeviceInfo deviceInfo, Boolean bForwardPano) {
        LogUtils.i("getState", "reconnectForwardServerToGetStat: start!!!");
        DeviceStatus clsDeviceStatus = new DeviceStatus();
        clsDeviceStatus.setnOnlineStat(10);
        clsDeviceStatus.setnResult(2001);
        Socket newSocket = com.ralnoto.sdk.tools.Functions.reconnectForwardServer(bForwardPano, Defines._OnLinePort, 8000, 14);
        if (newSocket == null) {
            LogUtils.i("getState", "reconnectForwardServerToGetStat: socket is null!!!");
            return clsDeviceStatus;
        }
        boolean bReadOK = false;
        boolean bIsConnected = false;
        byte[] data = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            bIsConnected = newSocket.isConnected();
            if (!bIsConnected) {
                InfoCollectManager.saveOnlineStateErrorInfo(10002, null);
                LogUtils.i("getState", "reconnectForwardServerToGetStat: is not connected!!!");
                return clsDeviceStatus;
            }
            outputStream = newSocket.getOutputStream();
            inputStream = newSocket.getInputStream();
        } catch (IOException e2) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
            try {
                newSocket.close();
            } catch (IOException e) {
            }

            InfoCollectManager.saveOnlineStateErrorInfo(10003, e2.toString());
            LogUtils.i("getState", "reconnectForwardServerToGetStat: getStream IOException = " + e2);
            return clsDeviceStatus;
        }

        // request: cmd, phone type, domain at 8, port at 40, device id at 44
        data = new byte[520];
        Arrays.fill(data, (byte) 0);
        Functions.IntToBytes(172, data, 0);
        Functions.IntToBytes(Defines.OS_PHONE_TYPE, data, 4);
        if (deviceInfo.getStrDomain() != null) {
            System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, data,
                    8, deviceInfo.getStrDomain().getBytes().length);
        }
        Functions.IntToBytes(deviceInfo.getnPort(), data, 40);
        Functions.IntToBytes(deviceInfo.getnDevID(), data, 44);
        try {
            // Only the first 64 bytes of the 520 byte buffer are sent.
            outputStream.write(data, 0, 64);
            outputStream.flush();
        } catch (IOException e1) {
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            InfoCollectManager.saveOnlineStateErrorInfo(10004, e1.toString());
            LogUtils.i("getState", "reconnectForwardServerToGetStat: write IOException = " + e1);
            return clsDeviceStatus;
        }
        // The same buffer is cleared and reused for the reply.
        Arrays.fill(data, (byte) 0);
        int nTimeOut = 0;
        // Polls up to 100 times at 30 ms, about 3 s, until a full 16 byte reply is available.
        // Waiting for all 16 lets one read fetch the whole reply.
        while (nTimeOut < 100) {
            try {
                if (inputStream.available() < 16) {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ++nTimeOut;
                    continue;
                }
                inputStream.read(data, 0, 16);
                bReadOK = true;
                break;
            } catch (IOException e) {
                e.printStackTrace();
                InfoCollectManager.saveOnlineStateErrorInfo(10005, e.toString());
                break;
            }
        }


        LogUtils.i("getState", "reconnectForwardServerToGetStat: bReadOK = " + bReadOK);
        int nCmd = -1;
        if (bReadOK) {
            nCmd = Functions.BytesToInt(data, 0);
        }


        if (bReadOK) {
            // response: cmd, online state, device id, alarm state byte, update flag byte
            int nOnlineStat = Functions.BytesToInt(data, 4);
            int nRespDevID = Functions.BytesToInt(data, 8);
            InfoCollectManager.saveOnlineStateResultInfo(nCmd, nRespDevID, nOnlineStat);
            LogUtils.i("getState", "reconnectForwardServerToGetStat: " + nCmd + " " + nOnlineStat
                    + " " + nRespDevID + " " + deviceInfo.getnDevID());
            // Only reply command 272 is accepted. Any other value keeps the default status.
            if (nCmd != 272) {
                InfoCollectManager.saveOnlineStateErrorInfo(10006, null);
            } else {
                // A reply for another device ID leaves the status at its default without logging
                // an error.
                if (nRespDevID == deviceInfo.getnDevID()) {
                    byte nAlarmStat = data[12];
                    // A value of 2 in byte 13 marks the device as updatable. Any other value does
                    // not.
                    boolean bCanUpdateStat = data[13] == 2;
                    LogUtils.i("getState", "reconnectForwardServerToGetStat: " + nOnlineStat
                            + " " + nRespDevID + " ");
                    if (nOnlineStat != 10) {
                        clsDeviceStatus.setCanUpdate(bCanUpdateStat);
                        clsDeviceStatus.setnOnlineStat(nOnlineStat);
                        clsDeviceStatus.setnAlarmStat(nAlarmStat);
                        clsDeviceStatus.setnResult(1001);
                    } else {
                        // For state 10, a value is returned only once statusConnectedMRList has
                        // caught up with the list for this mode. Otherwise null tells the caller
                        // the answer is not settled yet.
                        if (bForwardPano) {
                            if (Functions.statusConnectedMRList.size() >= Functions.panoMRList.size()) {
                                clsDeviceStatus.setnOnlineStat(nOnlineStat);
                                clsDeviceStatus.setnResult(1001);
                            } else {
                                clsDeviceStatus = null;
                            }
                        } else {
                            if (Functions.statusConnectedMRList.size() >= Functions.normalMRList.size()) {
                                clsDeviceStatus.setnOnlineStat(nOnlineStat);
                                clsDeviceStatus.setnResult(1001);
                            } else {
                                clsDeviceStatus = null;
                            }
                        }
                    }
                }
            }
        } else {
            InfoCollectManager.saveOnlineStateErrorInfo(10005, null);
            // With no reply, the default status is kept only when statusConnectedMRList has
            // already caught up with the list for this mode.
            if (bForwardPano) {
                if (Functions.statusConnectedMRList.size() < Functions.panoMRList.size()) {
                    clsDeviceStatus = null;
                }
            } else {
                if (Functions.statusConnectedMRList.size() < Functions.normalMRList.size()) {
                    clsDeviceStatus = null;
                }
            }

        }
        try {
            outputStream.close();
        } catch (IOException e) {
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
        // The socket is closed only while it still reports connected.
        if (newSocket.isConnected()) {
            try {
                newSocket.close();
            } catch (IOException e) {
            }
        }
        // A short pause before a null return, so a caller that retries at once does not spin.
        if (null == clsDeviceStatus) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return clsDeviceStatus;
    }

    /**
     * Sends a bind request to a device on its own access point at the fixed address below. Returns
     * the result code from the device's JSON reply, or -257 if anything fails or the reply is
     * rejected. A reply with no payload also leaves -257.
     */
    public static int requestBindIotDeviceByAP(final int   nVersion,
                                               final String sFastCode,
                                               final int    nBindType,
                                               final String sIDCode,
                                               final long   nClientIDCode,
                                               final long   nSecurityCode
    ) {
        LogUtils.d("LoginHelper", "requestBindIotDeviceByAP() called with: action = [" + nVersion + "], fastPin = [" + sFastCode + "], pinCode = [" + nBindType + "], bindInfo = [" + sIDCode + "], clientCode = [" + nClientIDCode + "], timeout = [" + nSecurityCode + "]");

        int defResult = -257;
        int nResult = defResult;

        final String AP_IP = "192.168.1.1";
        final int AP_PORT = 8089;
        int nConnectTimeOut = 5000;
        Socket socket = Functions.connectToServer(AP_IP, AP_PORT, nConnectTimeOut);
        LogUtils.d("LoginHelper", "requestBindIotDeviceByAP: action=" + nVersion + ", socket=" + socket);

        if (null == socket) {
            LogUtils.e("LoginHelper", "requestBindIotDeviceByAP: socket is null!");
            return defResult;
        }

        boolean isSocketConnected = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            isSocketConnected = socket.isConnected();
            if (isSocketConnected) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            }
        } catch (IOException ex) {
            isSocketConnected = false;
        }

        if (isSocketConnected) {
            short sMajor = 1;
            byte byteMagicNum = 0;
            int nRandomID = Protocol.createRandomId();
            byte nSessionId = 0;
            int nCmd = 196868;
            int nCmdResp = 196869;

            // The request goes out unencrypted: secure type 0 and no key.
            JSONObject jsonObjReq = Protocol.createBindInfoJsonObj(nVersion, sFastCode, nBindType, sIDCode, nClientIDCode, nSecurityCode);
            byte[] byteSendBuf = null;
            byteSendBuf = Protocol.createCommonJsonRequestBuffer(false, sMajor, 939722776, nCmd, sMajor, byteMagicNum, nSessionId, byteMagicNum, nRandomID, jsonObjReq, null);
            LogUtils.d("LoginHelper", "requestBindIotDeviceByAP: param version=" + sMajor + ", secure=" + byteMagicNum + ", sid=" + nSessionId
                    + ", magic=" + byteMagicNum + ", randId=" + nRandomID + ", json=" + jsonObjReq);
            if (null == byteSendBuf) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("LoginHelper", "requestBindIotDeviceByAP: create send data buffer is null!");
                return defResult;
            }

            try {
                outputStream.write(byteSendBuf, 0, byteSendBuf.length);
                outputStream.flush();
            } catch (IOException ex) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("LoginHelper", "requestBindIotDeviceByAP: send TR data fail! e=" + ex);
                return defResult;
            }

            int nReceiveHeaderLen = 16;
            byte[] byteHeaderBuffer = new byte[nReceiveHeaderLen];
            int nRecvHeaderLen = 0;
            int nTimeOutMs = 8000;
            Arrays.fill(byteHeaderBuffer, (byte) 0);

            // The 8 s timeout applies to the header read and to each payload read.
            nRecvHeaderLen = Functions.readBuffer(inputStream, byteHeaderBuffer, 0, nReceiveHeaderLen, nTimeOutMs);
            LogUtils.d("LoginHelper", "requestBindIotDeviceByAP: read TR header size=" + nRecvHeaderLen);
            ResponseHeader respHeader = Protocol.parseResponseHeader(byteHeaderBuffer);
            LogUtils.d("LoginHelper", "requestBindIotDeviceByAP: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
            // The header must echo the same leading command value that was sent. Otherwise the
            // payload is not read at all.
            if (respHeader != null && respHeader.cmd == 939722776) {
                int nRecvTotalLen = respHeader.dataSize;
                if (nRecvTotalLen > 0) {
                    byte[] dataBuf = readPayload(inputStream, nRecvTotalLen, nTimeOutMs);
                    int nReadLen = dataBuf.length;
                    LogUtils.d("LoginHelper", "requestBindIotDeviceByAP: read TR data size=" + nReadLen + ", dataHex=" + Functions.getHexString(dataBuf, dataBuf.length));
                    // A payload shorter than the header's dataSize is rejected, whatever it holds.
                    if (nReadLen < respHeader.dataSize) {
                        LogUtils.e("LoginHelper", "requestBindIotDeviceByAP: read TR data size error. (" + nReadLen + ", " + respHeader.dataSize + ")");
                        Functions.closeSocket(socket, inputStream, outputStream);
                        return defResult;
                    } else {
                        String sJsonData = null;
                        sJsonData = Protocol.decryptJsonData(dataBuf, nRecvTotalLen, respHeader.secureType, null);
                        LogUtils.d("LoginHelper", "requestBindIotDeviceByAP: TR jsonData=" + sJsonData);
                        BaseResultJsonParse jsonParse = null;
                        try {
                            Gson gson = new Gson();
                            jsonParse = gson.fromJson(sJsonData, BaseResultJsonParse.class);
                        } catch (Exception ex) {
                            LogUtils.e("LoginHelper", "requestBindIotDeviceByAP: parse record json fail! e=" + ex);
                        }
                        if (jsonParse == null) {
                            LogUtils.e("LoginHelper", "requestBindIotDeviceByAP: json parse is null!");
                        } else if (Protocol.isResultOk(jsonParse, sMajor, nRandomID, respHeader, nCmdResp)) {
                            nResult = jsonParse.getResult().getCode();
                        }
                    }
                }
            } else {
                LogUtils.e("LoginHelper", "requestBindIotDeviceByAP: TR respHeader is error!");
            }
        }

        Functions.closeSocket(socket, inputStream, outputStream);
        return nResult;
    }

    @Deprecated
    public static ResetLanPassResult resetLanPassSync(String deviceIp, int devicePort, int op, String RDSC) {
        LogUtils.d("LoginHelper", "resetLanPassSync() called with: ip = [" + deviceIp + "], port = [" + devicePort + "], act = [" + op + "], token = [" + RDSC + "]");
        ResetLanPassResult resetLanPassResult = new ResetLanPassResult();
        resetLanPassResult.setResult(-257);
        if (deviceIp == null || devicePort <= 0 || (op == 4 && RDSC == null)) {
            resetLanPassResult.setResult(1002);
            return resetLanPassResult;
        }
        int nConnectTimeOut = 5000;
        Socket socket = com.ralnoto.sdk.tools.Functions.connectToServer(deviceIp, devicePort, nConnectTimeOut);
        if (null == socket) {
            LogUtils.e("LoginHelper", "resetLanPassSync: socket is null!");
            return resetLanPassResult;
        }

        boolean isSocketConnected = false;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            isSocketConnected = socket.isConnected();
            if (isSocketConnected) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            }
        } catch (IOException ex) {
            isSocketConnected = false;
        }

        if (isSocketConnected) {
            short sMajor = 1;

            byte byteMagicNum = Protocol.createMagicNum();
            int nRandomID = Protocol.createRandomId();
            byte nSessionId = 0;
            byte byteSecureType = 2;
            int nCmd = 196870;
            int nCmdResp = 196871;

            // Read once into a local so the request and the reply use the same key, even if the
            // static field is replaced in the meantime.
            byte[] encrypKey = encryptionKey;


            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("act", op);
                // Only op 4 carries the RDSC value, nested under "reset".
                if (op == 4) {
                    JSONObject jsonObjReset = new JSONObject();
                    jsonObjReset.put("RDSC", RDSC);

                    jsonObj.put("reset", jsonObjReset);
                }
            } catch (JSONException e) {
                resetLanPassResult.setResult(1002);
                return resetLanPassResult;
            }
            // Secure type 2 with the shared key. The magic number is random per request, unlike
            // the bind request, which sends 0.
            byte[] sendByte = Protocol.createCommonJsonRequestBuffer(false, sMajor, 939722776, nCmd, sMajor, byteSecureType, nSessionId, byteMagicNum, nRandomID, jsonObj, encrypKey);
            LogUtils.d("LoginHelper", "resetLanPassSync: param version=" + sMajor + ", secure=" + byteSecureType + ", sid=" + nSessionId
                    + ", magic=" + byteMagicNum + ", randId=" + nRandomID + ", json=" + jsonObj);
            if (null == sendByte) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("LoginHelper", "resetLanPassSync: create send data buffer is null!");
                return resetLanPassResult;
            }

            try {
                outputStream.write(sendByte, 0, sendByte.length);
                outputStream.flush();
            } catch (IOException ex) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("LoginHelper", "resetLanPassSync: send TR data fail! e=" + ex);
                return resetLanPassResult;
            }

            int nReceiveHeaderLen = 16;
            byte[] byteHeaderBuffer = new byte[nReceiveHeaderLen];
            int nRecvHeaderLen = 0;
            int nTimeOutMs = 8000;


            Arrays.fill(byteHeaderBuffer, (byte) 0);

            nRecvHeaderLen = Functions.readBuffer(inputStream, byteHeaderBuffer, 0, nReceiveHeaderLen, nTimeOutMs);
            LogUtils.d("LoginHelper", "resetLanPassSync: read TR header size=" + nRecvHeaderLen);

            ResponseHeader respHeader = Protocol.parseResponseHeader(byteHeaderBuffer);
            LogUtils.d("LoginHelper", "resetLanPassSync: TR respHeader=" + (respHeader != null ? respHeader.toString() : null));
            if (respHeader != null && respHeader.cmd == 939722776) {
                int nRecvTotalLen = respHeader.dataSize;
                if (nRecvTotalLen > 0) {
                    byte[] dataBuf = readPayload(inputStream, nRecvTotalLen, nTimeOutMs);

                    int nReadLen = dataBuf.length;
                    LogUtils.d("LoginHelper", "resetLanPassSync: read TR data size=" + nReadLen + ", dataHex=" + Functions.getHexString(dataBuf, dataBuf.length));

                    if (nReadLen < respHeader.dataSize) {
                        LogUtils.e("LoginHelper", "resetLanPassSync: read TR data size error. (" + nReadLen + ", " + respHeader.dataSize + ")");
                        Functions.closeSocket(socket, inputStream, outputStream);
                        return resetLanPassResult;
                    } else {
                        String sJsonData = null;

                        // The reply is decrypted with the same local key the request was encrypted
                        // with.
                        sJsonData = Protocol.decryptJsonData(dataBuf, nRecvTotalLen, respHeader.secureType, encrypKey);
                        LogUtils.d("LoginHelper", "resetLanPassSync: TR jsonData=" + sJsonData);

                        ResetLanPassJsonParse jsonParse = null;
                        try {
                            Gson gson = new Gson();
                            jsonParse = gson.fromJson(sJsonData, ResetLanPassJsonParse.class);
                        } catch (Exception ex) {
                            LogUtils.e("LoginHelper", "resetLanPassSync: parse record json fail! e=" + ex);
                        }

                        if (jsonParse == null) {
                            LogUtils.e("LoginHelper", "resetLanPassSync: json parse is null!");
                        } else if (Protocol.isResultOk(jsonParse, sMajor, nRandomID, respHeader, nCmdResp)) {
                            // Device code 1000 is mapped to 256, the success value used across
                            // this class. Other codes are passed through unchanged.
                            if (jsonParse.getResult().getCode() == 1000) {
                                resetLanPassResult.setResult(256);
                                // Only op 3 returns RDH and RCPK, and only when the reply contains
                                // a reset block.
                                if (op == 3) {
                                    if (jsonParse.getData() != null && jsonParse.getData().getReset() != null) {
                                        resetLanPassResult.setRDH(jsonParse.getData().getReset().getRDHC());
                                        resetLanPassResult.setRCPK(jsonParse.getData().getReset().getRCPKC());
                                    }
                                }
                            } else {
                                resetLanPassResult.setResult(jsonParse.getResult().getCode());
                            }
                        }
                    }
                }
            } else {
                LogUtils.e("LoginHelper", "resetLanPassSync: TR respHeader is error!");
            }
        }

        Functions.closeSocket(socket, inputStream, outputStream);
        return resetLanPassResult;
    }
}
