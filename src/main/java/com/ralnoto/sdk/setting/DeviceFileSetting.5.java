package com.ralnoto.sdk.setting;

import com.google.gson.Gson;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.IoTFileListCtrlResJsonParse;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * These static helpers send a file-list control request to a device and gather the error entries
 * it returns over one or more slices. One method talks over a direct or relayed TCP connection,
 * the other first triggers the device through MQ.
 */
public class DeviceFileSetting {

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
        byte nSid = (byte) loginHandle.getSid();
        int randId = Protocol.createRandomId();
        // 创建发送数据
        JSONObject jsonParams = Protocol.createCommonFileListCtrlJsonHeader(dfid, ctrl, list);
        // The command value sent here is the one every response header is checked against below,
        // so both must change together.
        byte[] b = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722776, 197192, (short) 1, (byte) 2, nSid, (byte) 0, randId, jsonParams, loginHandle.getsKey());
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
                    if (!unlockObj.isUnlock()) {
                        unlockObj.notifyUnlock();
                    }
                    callResult[0] = 2;
                } else {
                    if (!unlockObj.isUnlock()) {
                        unlockObj.notifyUnlock();
                    }
                    callResult[0] = 1;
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
        if (callResult[0] == 0) {
            return res;
        }
        LogUtils.d("DeviceFileSetting", "fileListCtrlByMq: wait mq result finish.");

        byte nSid = (byte) loginHandle.getSid();
        int randId = Protocol.createRandomId();
        // 创建发送数据
        JSONObject jsonParams = Protocol.createCommonFileListCtrlJsonHeader(dfid, ctrl, list);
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
        return out.toByteArray();
    }

}
