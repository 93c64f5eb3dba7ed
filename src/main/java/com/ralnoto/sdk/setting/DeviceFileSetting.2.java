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
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceFileSetting {

    public static class DownloadFileParams {
        public int fid;
        public long dfid;
        public String vFp;
        public long fOff;
        public JSONObject exTi;
        public String filePath;
        public DownloadFileCallback callback;

        public DownloadFileParams() {
            fid = 0;
            dfid = 0;
            vFp = null;
            fOff = 0;
            exTi = null;
            filePath = null;
            callback = null;
        }

        @Override
        public String toString() {
            return "DownloadFileParams{" +
                    "fid=" + fid +
                    ", dfid=" + dfid +
                    "" + vFp + '\'' +
                    ", fOff=" + fOff +
                    "" + exTi +
                    ", filePath='" + filePath + '\'' +
                    ", callback=" + callback +
                    '}';
        }
    }

    public interface DownloadFileCallback {
        String onRecvData(int posInList, long fileSize, byte[] recvData, int offset, int size);
    }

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
                fid += 225;
                if (fOff < 0) {
                    fOff = 0;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("vfid", fid);
                    jsonObject.put("dfid", dFid);
                    jsonObject.put("", vFilePath);
                    jsonObject.put("off", fOff);
                    if (extraInfo != null) {
                        jsonObject.put("exti", extraInfo);
                    }
                } catch (JSONException e) {
                    LogUtils.e("DeviceFileSetting", JsonExceptionFormatter.format(e, ExceptionDetailFormatter.format(e, "downloadFile2: put TR data json fail! e=")));
                }
                sendBuffer = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722776, 197184,
                        (short) 1, (byte) 2, (byte) sid, (byte) 0, sendRandId,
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
                if (errCode != 1000) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return ret;
                }

                if (fileSize <= 0) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return ret;
                }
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
                                int cipherRet = HSMediaLibrary.cipherFileData(0, respHeader.secureType, recvBuffer, respHeader.dataSize,
                                        cipherTemp, byK1, byK2, 0, 0, 0);

                                if (cipherRet >= 0) {
                                    cipherHeader.parseCipherHeader(cipherTemp, 0);
                                    LogUtils.d("DeviceFileSetting", "downloadFile2: cipherHeader=" + cipherHeader);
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
                                    if (fileCallback != null) {
                                        fileMd5 = fileCallback.onRecvData(index, fileSize, cipherTemp, 32, cipherRet);
                                    }
                                    fileSizeTemp += cipherRet;
                                } else {
                                    LogUtils.e("DeviceFileSetting", "downloadFile2: cipherFileData error!");
                                    break WHILE_RECV_DATA;
                                }
                            } else {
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
                int resultCode = 1000;
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (filePath != null && !filePath.isEmpty()) {
                    fileMd5 = GlobalDefines.getFileMD5(filePath);
                }

                LogUtils.d("DeviceFileSetting", LogMessageBuilder.build(new StringBuilder("downloadFile2: size=").append(fileSizeTemp).append(", ").append(fileSize).append("").append(expectMd5), "", fileMd5));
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

                sendBuffer = Protocol.createCommonJsonRequestBuffer(isMR, 1, 939722786,
                        197188, (short) 1, (byte) 2, (byte) sid, (byte) 0, sendRandId,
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

                if (resultCode == 1000) {
                    ret = 256;
                }
            }
        }
        if (isMR) {
            Protocol.sendShutDown(outputStream, (byte) loginHandle.getSid());
        }
        Functions.closeSocket(socket, inputStream, outputStream);
        LogUtils.d("DeviceFileSetting", "downloadFile2() returned: " + ret);
        return ret;
    }

}
