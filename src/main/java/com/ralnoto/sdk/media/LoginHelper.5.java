package com.ralnoto.sdk.media;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.BaseResultJsonParse;
import com.ralnoto.sdk.json.ChangeLanPassJsonParse;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.JsonDescriber;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder2;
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
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录辅助类。
 */
public class LoginHelper {
    public static final byte[] encryptionKey;
    public static Timer keepAliveTimer;
    public static Socket deviceConfigSocket;
    public static int connectionMode;

    public static int changeLanPassSync(LoginHandle loginHandle, String devLanPass, String newDevLanPass) {
        LogUtils.d("LoginHelper", "changeLanPassSync() called with: loginHandle = [" + loginHandle + "" + devLanPass + "], newDevLanPass = [" + newDevLanPass + "");
        if (loginHandle == null) {
            return 1002;
        }
        if (loginHandle.getStrLanIP() == null || loginHandle.getnPort() <= 0 || devLanPass == null || newDevLanPass == null) {
            return 1002;
        }
        boolean isMRMode = loginHandle.isMRMode();
        boolean isLanPassMode = loginHandle.isLanPassMode();
        String strLanIP = loginHandle.getStrLanIP();
        int nPort = loginHandle.getnPort();
        String domain = null;
        Socket socket = null;
        CallSignalHttpsResult callSignalHttpsResult = null;
        // 先按当前模式连接，直连失败且非局域网密码模式时改用转发模式再试一次
        for (int attempt = 0; attempt < 2; attempt++) {
            if (isMRMode) {
                callSignalHttpsResult = callSignalFromHttpsSync(GlobalDefines.sAccessToken, loginHandle.getnDeviceID(), loginHandle.getModel(), (byte) 7, 30000);
                if (callSignalHttpsResult == null || callSignalHttpsResult.getResult() != 256) {
                    LogUtils.e("LoginHelper", "changeLanPassSync: call signal fail! result=" + (callSignalHttpsResult != null ? Integer.valueOf(callSignalHttpsResult.getResult()) : null));
                    continue;
                }
                domain = callSignalHttpsResult.getDomain();
                strLanIP = callSignalHttpsResult.getTRSIP();
                nPort = callSignalHttpsResult.getTRSPort();
            }
            if (domain == null || domain.length() == 0) {
                socket = Functions.connectToServer(strLanIP, nPort, 5000);
            } else {
                Socket connectToServer = Functions.connectToServer(domain, nPort, 5000);
                if (connectToServer == null) {
                    connectToServer = Functions.connectToServer(strLanIP, nPort, 5000);
                }
                socket = connectToServer;
            }
            if (socket != null || isMRMode || isLanPassMode) {
                break;
            }
            isMRMode = true;
        }
        LogUtils.d("LoginHelper", new Object[]{ObjectMessageFormatter.format("changeLanPassSync: socket=", socket)});
        if (socket == null) {
            LogUtils.e("LoginHelper", "changeLanPassSync: socket is null!");
            return -257;
        }
        OutputStream outputStream = null;
        InputStream inputStream = null;
        boolean streamsReady = false;
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
                streamsReady = true;
            }
        } catch (IOException ignored) {
        }
        int result;
        if (streamsReady) {
            if (isMRMode) {
                byte[] forwardRequest = Protocol.createForwardRequestBuffer(loginHandle.getnDeviceID(), callSignalHttpsResult.getChannelHandle(), callSignalHttpsResult.getChannelToken());
                if (forwardRequest == null) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    LogUtils.e("LoginHelper", "changeLanPassSync: createFrowardRequestBuffer is null!");
                    return -257;
                }
                try {
                    outputStream.write(forwardRequest, 0, forwardRequest.length);
                    outputStream.flush();
                } catch (IOException e) {
                    LogUtils.e("LoginHelper", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(socket, inputStream, outputStream, "changeLanPassSync: send forward req fail! e=")));
                    return -257;
                }
                byte[] forwardResponseBuffer = new byte[64];
                Arrays.fill(forwardResponseBuffer, (byte) 0);
                LogUtils.d("LoginHelper", new Object[]{CountMessageFormatter.format(Functions.readBuffer(inputStream, forwardResponseBuffer, 0, 64, 5000), "changeLanPassSync: read forward resp size=")});
                ForwardResponse forwardResponse = Protocol.parseForwardResponseHeader(forwardResponseBuffer);
                LogUtils.d("LoginHelper", "changeLanPassSync: forwardResp=" + (forwardResponse != null ? forwardResponse.toString() : null));
                if (forwardResponse == null || forwardResponse.cmd != 1101) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return -257;
                } else if (forwardResponse.result != 1000) {
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return -257;
                }
            }
            byte sid = (byte) loginHandle.getSid();
            byte createMagicNum = Protocol.createMagicNum();
            int createRandomId = Protocol.createRandomId();
            byte[] sKey = loginHandle.getsKey();
            byte[] xor = ED25519Utils.xor(newDevLanPass.getBytes(), new byte[]{createMagicNum});
            String encodeToString = Base64.encodeToString(xor, 2);
            byte[] hashInput = new byte[xor.length + devLanPass.getBytes().length];
            System.arraycopy(xor, 0, hashInput, 0, xor.length);
            System.arraycopy(devLanPass.getBytes(), 0, hashInput, xor.length, devLanPass.getBytes().length);
            byte[] sha256 = GlobalDefines.sha256(hashInput);
            String passHash = sha256 != null ? Base64.encodeToString(sha256, 2) : null;
            JSONObject jSONObject = new JSONObject();
            JSONObject jSONObject2 = new JSONObject();
            try {
                jSONObject2.put("", encodeToString);
                jSONObject2.put("", passHash);
                jSONObject.put("act", 2);
                jSONObject.put("change", jSONObject2);
            } catch (JSONException e) {
                return 1002;
            }
            byte[] createCommonJsonRequestBuffer = Protocol.createCommonJsonRequestBuffer(isMRMode, 1, 939722776, 196870, (short) 1, (byte) 2, sid, createMagicNum, createRandomId, jSONObject, sKey);
            LogUtils.d("LoginHelper", new Object[]{JsonDescriber.describe(jSONObject, FieldFormatter.format("changeLanPassSync: param version=1, secure=2, sid=", ", magic=", ", randId=", sid, createMagicNum).append(createRandomId).append(", json="))});
            if (createCommonJsonRequestBuffer == null) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("LoginHelper", "changeLanPassSync: create send data buffer is null!");
                return -257;
            }
            try {
                outputStream.write(createCommonJsonRequestBuffer, 0, createCommonJsonRequestBuffer.length);
                outputStream.flush();
            } catch (IOException e2) {
                LogUtils.e("LoginHelper", ExceptionMessageBuilder2.build(e2, ConnectionDescriber.describe(socket, inputStream, outputStream, "changeLanPassSync: send TR data fail! e=")));
                return -257;
            }
            byte[] headerBuffer = new byte[16];
            Arrays.fill(headerBuffer, (byte) 0);
            LogUtils.d("LoginHelper", new Object[]{CountMessageFormatter.format(Functions.readBuffer(inputStream, headerBuffer, 0, 16, 8000), "changeLanPassSync: read TR header size=")});
            ResponseHeader responseHeader = Protocol.parseResponseHeader(headerBuffer);
            LogUtils.d("LoginHelper", "changeLanPassSync: TR respHeader=" + (responseHeader != null ? responseHeader.toString() : null));
            if (responseHeader == null || responseHeader.cmd != 939722776) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("LoginHelper", "changeLanPassSync: TR respHeader is error!");
                return -257;
            }
            int dataSize = responseHeader.dataSize;
            if (dataSize > 0) {
                // 按实际收到的数据逐步扩大缓冲区
                byte[] dataBuffer = new byte[Math.min(dataSize, 16384)];
                int readSize = 0;
                while (readSize < dataSize) {
                    if (readSize == dataBuffer.length) {
                        dataBuffer = Arrays.copyOf(dataBuffer, (int) Math.min((long) dataBuffer.length * 2, (long) dataSize));
                    }
                    int chunkSize = Functions.readBuffer(inputStream, dataBuffer, readSize, dataBuffer.length - readSize, 8000);
                    if (chunkSize <= 0) {
                        break;
                    }
                    readSize += chunkSize;
                }
                LogUtils.d("LoginHelper", new Object[]{HexDumpFormatter.format(dataBuffer, IntMessageFormatter.format("changeLanPassSync: read TR data size=", readSize, ", dataHex="))});
                int expectedSize = responseHeader.dataSize;
                if (readSize < expectedSize) {
                    LogUtils.e("LoginHelper", LogFormatter.format(IntMessageFormatter.format("changeLanPassSync: read TR data size error. (", readSize, ", "), responseHeader.dataSize, ")"));
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return -257;
                }
                String jsonData = Protocol.decryptJsonData(dataBuffer, expectedSize, responseHeader.secureType, sKey);
                LogUtils.d("LoginHelper", new Object[]{StringConcatenator.concat("changeLanPassSync: TR jsonData=", jsonData)});
                BaseResultJsonParse changeLanPassJsonParse;
                try {
                    changeLanPassJsonParse = (ChangeLanPassJsonParse) new Gson().fromJson(jsonData, ChangeLanPassJsonParse.class);
                } catch (Exception e3) {
                    LogUtils.e("LoginHelper", ExceptionMessageBuilder.build(e3, new StringBuilder("changeLanPassSync: parse record json fail! e=")));
                    changeLanPassJsonParse = null;
                }
                if (changeLanPassJsonParse == null) {
                    LogUtils.e("LoginHelper", "changeLanPassSync: json parse is null!");
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return -257;
                }
                if (Protocol.isResultOk(changeLanPassJsonParse, 1, createRandomId, responseHeader, 196871)) {
                    result = changeLanPassJsonParse.getResult().getCode() == 1000 ? 256 : changeLanPassJsonParse.getResult().getCode();
                } else {
                    result = -257;
                }
            } else {
                result = -257;
            }
        } else {
            result = -257;
        }
        Functions.closeSocket(socket, inputStream, outputStream);
        return result;
    }

    public static boolean checkIsAP(String str) {
        try {
            if ((str != null) && (str.startsWith("") || str.startsWith(""))) {
                String substring = str.substring(3);
                if (substring.endsWith("")) {
                    substring = substring.replace("", "");
                }
                if ((substring.length() < 8) || (substring.length() > 9)) {
                    return false;
                }
                LogUtils.i("APLoginTest", "str: " + substring);
                for (int i = 0; i < substring.length(); i++) {
                    if (!Character.isDigit(substring.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }

    public static boolean checkIsAP2(String str) {
        if (str == null) {
            return false;
        }
        try {
            if (str.startsWith("") || str.startsWith("")) {
                String substring = str.substring(3);
                if (substring.endsWith("")) {
                    substring = substring.replace("", "");
                }
                if ((substring.length() < 8) || (substring.length() > 9)) {
                    return false;
                }
                LogUtils.i("APLoginTest", "str: " + substring);
                for (int i = 0; i < substring.length(); i++) {
                    if (!Character.isDigit(substring.charAt(i))) {
                        return false;
                    }
                }
                return true;
            } else if (str.startsWith("\"" + GlobalDefines.DEVICE_AP_START_NAME_HSC_)) {
                String[] split = str.replace("\"", "").split("_");
                if ((split.length != 2) || (split[1].length() < 8) || (split[1].length() > 9)) {
                    return false;
                }
                for (int i2 = 0; i2 < split[1].length(); i2++) {
                    if (!Character.isDigit(split[1].charAt(i2))) {
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception unused) {
        }
        return false;
    }

    // 停止保活定时器，并在后台线程中关闭设备配置连接
    public static synchronized void closeDeviceConfigSocket(final boolean sendShutdown) {
        LogUtils.d("MQSocketAlive", "close socket");
        if (deviceConfigSocket == null) {
            LogUtils.d("MQSocketAlive", "deviceConfigSocket == null");
            return;
        }
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
            if (deviceConfigSocket.isConnected()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OutputStream outputStream = deviceConfigSocket.getOutputStream();
                            InputStream inputStream = deviceConfigSocket.getInputStream();
                            if (sendShutdown) {
                                Protocol.sendShutDown(outputStream, (byte) 0);
                            }
                            Functions.closeSocket(deviceConfigSocket, inputStream, outputStream);
                            deviceConfigSocket = null;
                        } catch (Exception e) {
                            LogUtils.d("MQSocketAlive", e.toString());
                        }
                    }
                }).start();
            }
        }
    }

    public static int coverVideoSplicing(IoTDevAbility ioTDevAbility) {
        return coverVideoSplicing(ioTDevAbility, ioTDevAbility != null ? ioTDevAbility.getVsPos() : 0);
    }
}
