package com.ralnoto.sdk.setting;

import com.google.gson.Gson;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.IoTFileListQueryResJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder2;
import com.ralnoto.sdk.obf.StringConcatenator;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.FieldFormatter;
import com.ralnoto.sdk.obf.IntMessageFormatter;
import com.ralnoto.sdk.obf.LogFormatter;
import com.ralnoto.sdk.obf.ObjectMessageFormatter;
import com.ralnoto.sdk.obf.ConnectionDescriber;
import com.ralnoto.sdk.obf.HexDumpFormatter;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import org.json.JSONObject;

/**
 * Queries a device's stored-file list either over a plain socket or after an MQTT exchange,
 * merging the sliced JSON replies into one IoTFileListQueryRes.
 */
public class DeviceFileSetting {

    /**
     * Requests the device's file list over a direct or relayed TCP connection and merges all
     * slices into one result. The result is -274 for a null handle and -257 for other failures
     * before a valid reply arrives. Otherwise it holds the code the reply or relay reported.
     */
    public static IoTFileListQueryRes fileListQuery(boolean isMR, LoginHandle loginHandle, long startFileTime, int number, int needPreFile, JSONObject pushSpec) {
        LogUtils.d("DeviceFileSetting", "fileListQuery() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], dfid = [" + startFileTime + "], fi = [" + number + "], max = [" + needPreFile + "], spec = [" + pushSpec + "]");
        IoTFileListQueryRes queryRes = new IoTFileListQueryRes();
        queryRes.setResult(-257);
        if (loginHandle == null) {
            LogUtils.e("DeviceFileSetting", "fileListQuery: loginHandle is null!");
            queryRes.setResult(-274);
            return queryRes;
        }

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
        LogUtils.d("DeviceFileSetting", ObjectMessageFormatter.a("fileListQuery: socket=", socket));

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
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.a(e, ConnectionDescriber.a(socket, inputStream, outputStream, "fileListQuery: send forward req fail! e=")));
                    return queryRes;
                }
                byte[] forwardRespBuffer = new byte[64];
                java.util.Arrays.fill(forwardRespBuffer, (byte) 0);
                int readLen = Functions.readBuffer(inputStream, forwardRespBuffer, 0, 64, 5000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.a(readLen, "fileListQuery: read forward resp size="));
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
            LogUtils.d("DeviceFileSetting", FieldFormatter.a("fileListQuery: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", sid, randomId).append(fileListQueryJsonHeader.toString()).append(", bufferHex=").append(bufferHeader != null ? Functions.byte2hex(bufferHeader) : null).toString());
            if (bufferHeader == null) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("DeviceFileSetting", "fileListQuery: create send data buffer is null!");
                return queryRes;
            }

            try {
                outputStream.write(bufferHeader, 0, bufferHeader.length);
                outputStream.flush();
            } catch (IOException e) {
                LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.a(e, ConnectionDescriber.a(socket, inputStream, outputStream, "fileListQuery: send TR data fail! e=")));
                return queryRes;
            }

            int startSlice = 0;
            do {
                byte[] headerBuffer = new byte[16];
                java.util.Arrays.fill(headerBuffer, (byte) 0);
                int recvLen = Functions.readBuffer(inputStream, headerBuffer, 0, 16, 8000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.a(recvLen, "fileListQuery: read TR header size="));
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

                byte[] dataBuffer = readDataBuffer(inputStream, respHeader.dataSize, 8000);
                recvLen = dataBuffer.length;
                LogUtils.d("DeviceFileSetting", HexDumpFormatter.a(dataBuffer, IntMessageFormatter.a("fileListQuery: read TR data size=", recvLen, ", dataHex=")));

                if (recvLen < (respHeader.dataSize)) {
                    LogUtils.e("DeviceFileSetting", LogFormatter.a(IntMessageFormatter.a("fileListQuery: read TR data size error. (", recvLen, ", "), respHeader.dataSize, ")"));
                    break;
                }

                String json = Protocol.decryptJsonData(dataBuffer, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
                LogUtils.d("DeviceFileSetting", StringConcatenator.a("fileListQuery: TR jsonData=", json));

                IoTFileListQueryResJsonParse queryParse = null;
                try {
                    // A Gson exception is logged and treated the same as a null parse.
                    queryParse = new Gson().fromJson(json, com.ralnoto.sdk.json.IoTFileListQueryResJsonParse.class);
                } catch (Exception e) {
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.a(e, new StringBuilder("fileListQuery: parse record json fail! e=")));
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

                // Slices must arrive numbered 1, 2, 3 and so on. startSlice holds the last
                // accepted number. A gap or repeat resets the result to -257, but this slice's
                // attr, spec and list entries have already been merged above.
                if (queryParse.getData().getSlice() != (startSlice + 1)) {
                    LogUtils.e("DeviceFileSetting", IntMessageFormatter.a("fileListQuery: lost slice ", startSlice, ", ").append(queryParse.getData().getSlice()).toString());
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

        final LockObj lockObj = new LockObj();
        // The state is held in an array so the anonymous callback can write it: 0 pending, 1
        // completed with result 0, 2 completed with any other result.
        final int[] callState = {0};
        MqttCallInterface mMqttCallInterface = new MqttCallInterface() {
            @Override
            public void CallComplete(int result) {
                if (result != 0) {
                    if (!lockObj.isUnlock()) {
                        lockObj.notifyUnlock();
                    }
                    callState[0] = 2;
                } else {
                    if (!lockObj.isUnlock()) {
                        lockObj.notifyUnlock();
                    }
                    callState[0] = 1;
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
        if (outputStream == null || inputStream == null) {
            Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
            return queryRes;
        }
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
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.a(e, new StringBuilder("fileListQueryByMq: send forward req fail! e=")));
                    return queryRes;
                }
                byte[] forwardRespBuffer = new byte[64];
                Arrays.fill(forwardRespBuffer, (byte) 0);
                int readLen = Functions.readBuffer(inputStream, forwardRespBuffer, 0, 64, 5000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.a(readLen, "fileListQueryByMq: read forward resp size="));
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
            LogUtils.d("DeviceFileSetting", FieldFormatter.a("fileListQueryByMq: param version=1, secure=2, sid=", ", magic=0, randId=", ", json=", sid, randomId).append(fileListQueryJsonHeader.toString()).append(", bufferHex=").append(bufferHeader != null ? Functions.byte2hex(bufferHeader) : null).toString());
            if (bufferHeader == null) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("DeviceFileSetting", "fileListQueryByMq: create send data buffer is null!");
                return queryRes;
            }

            try {
                outputStream.write(bufferHeader, 0, bufferHeader.length);
                outputStream.flush();
            } catch (IOException e) {
                LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder2.a(e, ConnectionDescriber.a(socket, inputStream, outputStream, "fileListQueryByMq: send TR data fail! e=")));
                return queryRes;
            }

            int startSlice = 0;
            do {
                byte[] headerBuffer = new byte[16];
                java.util.Arrays.fill(headerBuffer, (byte) 0);
                int recvLen = Functions.readBuffer(inputStream, headerBuffer, 0, 16, 8000);
                LogUtils.d("DeviceFileSetting", CountMessageFormatter.a(recvLen, "fileListQueryByMq: read TR header size="));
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

                byte[] dataBuffer = readDataBuffer(inputStream, respHeader.dataSize, 8000);
                recvLen = dataBuffer.length;
                LogUtils.d("DeviceFileSetting", HexDumpFormatter.a(dataBuffer, IntMessageFormatter.a("fileListQueryByMq: read TR data size=", recvLen, ", dataHex=")));

                if (recvLen < (respHeader.dataSize)) {
                    LogUtils.e("DeviceFileSetting", LogFormatter.a(IntMessageFormatter.a("fileListQueryByMq: read TR data size error. (", recvLen, ", "), respHeader.dataSize, ")"));
                    break;
                }

                String json = Protocol.decryptJsonData(dataBuffer, respHeader.dataSize, respHeader.secureType, loginHandle.getsKey());
                LogUtils.d("DeviceFileSetting", StringConcatenator.a("fileListQueryByMq: TR jsonData=", json));

                IoTFileListQueryResJsonParse queryParse = null;
                try {
                    queryParse = new Gson().fromJson(json, com.ralnoto.sdk.json.IoTFileListQueryResJsonParse.class);
                } catch (Exception e) {
                    LogUtils.e("DeviceFileSetting", ExceptionMessageBuilder.a(e, new StringBuilder("fileListQueryByMq: parse record json fail! e=")));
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

                if (queryParse.getData().getSlice() != (startSlice + 1)) {
                    LogUtils.e("DeviceFileSetting", IntMessageFormatter.a("fileListQueryByMq: lost slice ", startSlice, ", ").append(queryParse.getData().getSlice()).toString());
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

}
