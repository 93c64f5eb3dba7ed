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
import com.ralnoto.sdk.obf.LogMessageBuilder;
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
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFileSetting {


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
                    ", dfid=" + dfid + "" +
                    vFp + "'" +
                    ", fOff=" + fOff + "" +
                    exTi +
                    ", filePath='" + filePath + '\'' +
                    ", callback=" + callback +
                    '}';
        }
    }




    public interface DownloadFileCallback {
        /**
         *
         * @param index 第几个需要下载的文件
         * @param fileSize 文件大小
         * @param data 返回的二进制数据
         * @param offset 偏移
         * @param dataSize 数据大小
         * @return 返回下载的文件的md5值
         */
        String onRecvData(int index, long fileSize, byte[] data, int offset, int dataSize);
    }



    public static int downloadFileFromMQ2(boolean isMR, LoginHandle loginHandle, List<DownloadFileParams> paramsList){
        LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2() called with: isMR = [" + isMR + "], loginHandle = [" + loginHandle + "], paramsList = [" + paramsList + "]");
        if(loginHandle == null || paramsList == null || paramsList.isEmpty()){
            LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: params is err.");
            return -274;
        }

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
                    if (!lock.isUnlock()) {
                        lock.notifyUnlock();
                    }
                    mqResult[0] = 2;
                } else {
                    if (!lock.isUnlock()) {
                        lock.notifyUnlock();
                    }
                    mqResult[0] = 1;
                }
            }
        }, loginHandle.getnDeviceID());
        MqttHelper.initiated().mqExchangePublish(loginHandle.getnDeviceID(), uuid, callMqHttpsResult).start();

        //链接设备服务器，传输数据
        LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: Start connect mqExchange socket");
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




            if (outputStream == null || inputStream == null) {
                Functions.newCloseSocket(socket, inputStream, outputStream, loginHandle);
                return -257;
            } else {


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

                if(mqResult[0] == 0){
                    return -257;
                }
                LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2: wait mq result finish.");



                int REC_TR_DATA_PACKET_SIZE = 12 * 2048;
                int SIZE_CIPHER_HEADER = 32;

                int iResult = -257;

                for(int iDD = 0; iDD < paramsList.size(); iDD++){
                    int fid = paramsList.get(iDD).fid;
                    long dfid = paramsList.get(iDD).dfid;
                    String vfname = paramsList.get(iDD).vFp;
                    long fOff = paramsList.get(iDD).fOff;
                    JSONObject extI = paramsList.get(iDD).exTi;
                    String savePath = paramsList.get(iDD).filePath;
                    DownloadFileCallback callback = paramsList.get(iDD).callback;

                    if(dfid == 0 && (vfname == null || "".equals(vfname))){
                        iResult = -257;
                        continue;
                    }

                    if ((savePath == null || savePath.isEmpty()) && callback == null) {
                        iResult = -257;
                        continue;
                    }

                    int nRandID = 0;
                    byte nSID = (byte) loginHandle.getSid();
                    nRandID = Protocol.createRandomId();



                    //过滤错误参数
                    if (fid <= 0) {
                        fid = 1;
                    } else if (fid > 25) {
                        fid = fid % 25;
                    }
                    int vFID = 225 + fid;
                    if (fOff < 0) {
                        fOff = 0;
                    }


                    JSONObject jsonInfo = new JSONObject();
                    try {
                        jsonInfo.put("vfid", vFID);
                        jsonInfo.put("dfid", dfid);
                        jsonInfo.put("", vfname);
                        jsonInfo.put("off", fOff);
                        if (extI != null) {
                            jsonInfo.put("exti", extI);
                        }
                    } catch (JSONException e) {
                        LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "downloadFileFromMQ2: put TR data json fail! e=")));
                    }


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
                    if (parseHeaderResult == null || parseHeaderResult.cmd != 939722776) {
                        Functions.closeSocket(socket, inputStream, outputStream);
                        LogUtils.e("DeviceFileSetting", "downloadFileFromMQ2: TR respHeader is error!");
                        return -257;
                    }


                    long fileSize = 0;
                    String md5 = null;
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



                    if (ironResult != 1000) {
                        Functions.closeSocket(socket, inputStream, outputStream);
                        return RESULT_VALUE;
                    } else {
                        if (fileSize <= 0) {
                            Functions.closeSocket(socket, inputStream, outputStream);
                            return RESULT_VALUE;
                        }
                    }


                    byte[] desData = new byte[REC_TR_DATA_PACKET_SIZE];
                    byte[] decryptDesData = new byte[REC_TR_DATA_PACKET_SIZE + 100];
                    CipherHeader cHeader = new CipherHeader();
                    byte[] AES_IV = new byte[16];
                    System.arraycopy(loginHandle.getsKey(), 0, AES_IV, 0, 16);
                    byte[] AES_KEY = new byte[16];
                    System.arraycopy(loginHandle.getsKey(), 16, AES_KEY, 0, 16);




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

                    if (savePath != null && !savePath.isEmpty()) {
                        md5Str1 = GlobalDefines.getFileMD5(savePath);
                    }
                    LogUtils.d("DeviceFileSetting", LogMessageBuilder.build(new StringBuilder("downloadFileFromMQ2: size=")
                            .append(currentSize).append(", ").append(fileSize).append("").append(md5), "", md5Str1));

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
                    iResult = RESULT_VALUE;
                }






                if(isMR){
                    Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
                }
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.d("DeviceFileSetting", "downloadFileFromMQ2() returned: " + iResult);
                return iResult;
            }
        }
    }
}
