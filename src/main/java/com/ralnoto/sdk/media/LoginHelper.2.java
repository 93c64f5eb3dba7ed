package com.ralnoto.sdk.media;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.LoginHandleJsonParse;
import com.ralnoto.sdk.objects.ConnectResult;
import com.ralnoto.sdk.objects.EventLoginRes;
import com.ralnoto.sdk.tools.EventManager;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.InfoCollectManager;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;

// Reconnect login path for the MR server (V30 protocol): opens a socket, sends a login
// request, reads the reply and maps the result onto a login handle.
public class LoginHelper {
    public static final byte[] encryptionKey;
    public static String sRandomKey;

    /**
     * Logs in through a relay server and returns the handle. nResult starts at -257, becomes 256
     * on success, or becomes another negative code from the reply. realRet holds either a local
     * 1000x code or the server's result. An event is reported only when ectx is non-zero. Null is
     * returned only for errorId -9 or -2 while untried relay addresses remain, and callers must
     * handle it.
     */
    public static LoginHandle ReconnectMRServerV30_2(Context context, boolean isPanoDevice, String strDomain, int nPort, String dispatchServerIP, int dispatchServerPort,
                                 String strUsername, String strPassword, int deviceID, int connectType, int ectx, int p2pIdx, boolean isRealNameAuthRedirectMRMode,  int ...args) {
        // With auto-link off, the request and every reported event carry p2pIdx 0, whatever the
        // caller passed.
        if (!GlobalConfiguration.sIsOpenAutoLink) {
            p2pIdx = 0;
        }
        LoginHandle loginHandle = new LoginHandle();
        //初始化为未连接
        loginHandle.setnResult(-257);
        // Only the port depends on dispatchServerIP. A null or empty IP, or a port of 0 or less,
        // falls back to 8089. The connect timeout is 2000.
        ConnectResult connectResult = Functions.ReconnectToDispatchResultServer2_2(deviceID, isPanoDevice, (dispatchServerIP != null && dispatchServerIP.length() > 0
                && dispatchServerPort > 0) ? dispatchServerPort : 8089, 2000, ectx, isRealNameAuthRedirectMRMode, false, p2pIdx, args);
        Socket clientSocket = connectResult.socket;
        loginHandle.setLoginIP(connectResult.ip);
        if (clientSocket != null) {
            // This overwrites the address from the connect result with the peer the socket
            // actually reached.
            loginHandle.setLoginIP(clientSocket.getInetAddress().getHostAddress());
            // Both failures below record a real result and skip the exchange, but still reach the
            // socket close at the end.
            boolean connected = true;

            OutputStream outputStream = null;
            InputStream inputStream = null;
            try {
                if (clientSocket.isConnected()) {
                    outputStream = clientSocket.getOutputStream();
                    inputStream = clientSocket.getInputStream();
                } else {
                    InfoCollectManager.saveLoginErrorInfo(10002, null);
                    if (ectx != 0) {
                        EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10002, connectResult.ip));
                    }
                    loginHandle.setRealRet(10002);
                    connected = false;
                }
            } catch (IOException e) {
                InfoCollectManager.saveLoginErrorInfo(10003, e.toString());
                if (ectx != 0) {
                    EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10003, connectResult.ip));
                }
                loginHandle.setRealRet(10003);
                connected = false;
            }
            if (connected) {
                String encryptPwd = "";
                // The same 16-character string is the second encryption key and is also sent as
                // "randomKey".
                String nodePartId = Functions.getCharAndNumr(16);
                Random random = new Random();
                // The id lies in 100..100000098. The reply must echo it, or it is rejected as
                // 10008.
                int requestId = 100 + random.nextInt(99999999);
                try {
                    // sRandomKey is the first-layer key and is read on every call. Any exception
                    // in this block is only printed, and the request is still sent with whatever
                    // encryptPwd holds.
                    byte[] encryptVIP = Functions.encrypt(strPassword.getBytes(), sRandomKey.getBytes());
                    byte[] encryptPwdByte = Functions.encrypt(encryptVIP, nodePartId.getBytes());
                    // The cipher text is capped at 112 bytes. With NO_WRAP, 112 bytes encode to
                    // 152 Base64 characters.
                    if (encryptPwdByte.length > 112) {
                        byte[] outputx = new byte[112];
                        System.arraycopy(encryptPwdByte, 0, outputx, 0, 112);
                        encryptPwdByte = outputx;
                    }

                    encryptPwd = Base64.encodeToString(encryptPwdByte, Base64.NO_WRAP);

                    LogUtils.i("LoginHelper", "ReconnectMRServerV30: encryptPwd length=" + encryptPwd.length() + " " + encryptPwd.getBytes().length);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                JSONObject root = new JSONObject();
                JSONObject params = new JSONObject();
                try {
                    params.put("version", 31);
                    params.put("phoneType", Defines.PHONE_TYPE_ANDROID);
                    params.put("deviceId", deviceID);
                    params.put("domain", strDomain);
                    params.put("port", nPort);
                    params.put("accountId", 11);
                    params.put("username", strUsername);
                    params.put("password", encryptPwd);
                    params.put("randomKey", nodePartId);
                    params.put("connectType", connectType);
                    params.put("securityLevel", 1);
                    params.put("ectx", ectx);
                    // The cast keeps only 16 bits, so 65536 would be sent as 0.
                    params.put("p2pIdx", (short) p2pIdx);
                    params.put("agora", 0);


                    root.put("id", requestId);
                    root.put("method", "login");
                    root.put("params", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String dataString = root.toString();
                // This is the encoded byte count, not the character count. The header and the copy
                // below must use the same count, or non-ASCII names would overflow or truncate the
                // frame.
                int dataSize = dataString.getBytes().length;
                LogUtils.i("LoginHelper", "ReconnectMRServerV30: dataSize=" + dataSize);
                // 8-byte header: flag, then payload size
                byte[] dataBuffer = new byte[dataSize + 8];
                Arrays.fill(dataBuffer, (byte) 0);
                // The reply must start with this same flag; any other value is reported as 10006.
                Functions.IntToBytes(-33553664, dataBuffer, 0);
                Functions.IntToBytes(dataSize, dataBuffer, 4);
                System.arraycopy(dataString.getBytes(), 0, dataBuffer, 8, dataSize);
                try {
                    outputStream.write(dataBuffer, 0, dataBuffer.length);
                    outputStream.flush();
                } catch (IOException e) {
                    // Write failure returns here, so the socket is closed here and not at the end.
                    Functions.closeSocket(clientSocket, inputStream, outputStream);
                    InfoCollectManager.saveLoginErrorInfo(10004, e.toString());
                    if (ectx != 0) {
                        EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10004, connectResult.ip));
                    }
                    loginHandle.setRealRet(10004);
                    return loginHandle;
                }
                byte[] bufferHead = new byte[8];
                byte[] strJsonBuffer = null;
                String strJsonData = "";
                Arrays.fill(bufferHead, (byte) 0);
                int nBuffSize = 8;
                // The header read waits up to 4000. Fewer than 8 bytes gives 10005.
                int readSize = Functions.readBuffer(inputStream, bufferHead, 0, nBuffSize, 4000);
                LogUtils.i("LoginHelper", "ReconnectMRServerV30: readSize = " + readSize);
                if (readSize >= nBuffSize) {
                    int flag = Functions.BytesToInt(bufferHead, 0);
                    int dataSizex = Functions.BytesToInt(bufferHead, 4);
                    LogUtils.i("LoginHelper", "ReconnectMRServerV30: flag=" + flag + " dataSize=" + dataSizex);

                    if (flag == -33553664) {
                        // A size of zero or less gives 10007.
                        if (dataSizex > 0) {
                            nBuffSize = dataSizex;
                            int flagJsonData = dataSizex;
                            // The result can be shorter than asked, so the length is checked
                            // before use.
                            byte[] bufferJsonData = readPayload(inputStream, flagJsonData, 4000);
                            readSize = bufferJsonData.length;
                            LogUtils.i("LoginHelper", "ReconnectMRServerV30: readSize = " + readSize);
                            // A short payload gives 10005 without attempting a parse.
                            if (readSize >= nBuffSize) {
                                strJsonBuffer = new byte[flagJsonData];
                                Arrays.fill(strJsonBuffer, (byte) 0);
                                System.arraycopy(bufferJsonData, 0, strJsonBuffer, 0, flagJsonData);
                                strJsonData = new String(strJsonBuffer);
                                LogUtils.i("LoginHelper", "ReconnectMRServerV30: strJsonData=" + strJsonData);
                                LoginHandleJsonParse loginHandleJsonParse = null;
                                try {
                                    Gson gJson = new Gson();
                                    loginHandleJsonParse = gJson.fromJson(strJsonData, LoginHandleJsonParse.class);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                LogUtils.i("LoginHelper", "ReconnectMRServerV30: " + (loginHandleJsonParse != null ? loginHandleJsonParse.toString() : null));
                                // A parse failure, a mismatched id or a missing result all end in
                                // 10008 below.
                                if (loginHandleJsonParse != null && loginHandleJsonParse.id == requestId && loginHandleJsonParse.result != null) {
                                    // The server code is stored per device before branching, so
                                    // failures are recorded too.
                                    Functions.mLoginResultMap.put(deviceID, loginHandleJsonParse.result.code);
                                    if (loginHandleJsonParse.result.code == 1001) {
                                        // This keeps the last two digits with the sign of errorId,
                                        // as Java division truncates. For example, 1234 gives 34,
                                        // -101 gives -1, and 100 gives 0.
                                        int nResultValue = loginHandleJsonParse.result.errorId - (loginHandleJsonParse.result.errorId / 100) * 100;
                                        loginHandle.setRealRet(nResultValue);
                                        LogUtils.e("LoginHelper", "ReconnectMRServerV30 -> electricity = " + loginHandleJsonParse.result.electricity);
                                        loginHandle.setElectricity(loginHandleJsonParse.result.electricity);
                                        if (nResultValue == -1) { //登录失败
                                            if (ectx != 0) {
                                                EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, nResultValue, connectResult.ip));
                                            }
                                            loginHandle.setnResult(-259);
                                        } else if (nResultValue == 0) { //密码错误
                                            if (ectx != 0) {
                                                EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, nResultValue, connectResult.ip));
                                            }
                                            loginHandle.setnResult(-260);
                                        } else if (nResultValue == 1) { //账号未注册
                                            if (ectx != 0) {
                                                EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, nResultValue, connectResult.ip));
                                            }
                                            loginHandle.setnResult(-261);
                                        } else {
                                            if (ectx != 0) {
                                                EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10000, connectResult.ip));
                                            }
                                            loginHandle.setnResult(256);
                                            if (loginHandleJsonParse.v380 != null) {
                                                loginHandle.setlHandle(loginHandleJsonParse.v380.handle);
                                                loginHandle.setlTokenSession(loginHandleJsonParse.v380.session);
                                                // The type is 3 only when type % 10 has both low
                                                // bits set, i.e. remainder 3 or 7. For example, 27
                                                // gives 3, and 12 gives 0.
                                                loginHandle.setDeviceType((loginHandleJsonParse.v380.type % 10 & 0x3) == 0x3 ? 3 : 0);
                                                loginHandle.setCamType(loginHandleJsonParse.v380.cam);
                                                loginHandle.setPanoX(loginHandleJsonParse.v380.panoX);
                                                loginHandle.setPanoY(loginHandleJsonParse.v380.panoY);
                                                loginHandle.setPanoRad(loginHandleJsonParse.v380.panoRad);
                                                loginHandle.setVersion(loginHandleJsonParse.v380.version);
                                                loginHandle.setChannelNum(loginHandleJsonParse.v380.channel);
                                                loginHandle.setVideoSplicing(loginHandleJsonParse.v380.videoSplicing);
                                                // With no pri block, the capability fields keep the
                                                // handle's defaults.
                                                if (loginHandleJsonParse.v380.pri != null) {//摄像头权限
                                                    loginHandle.setbAudio(loginHandleJsonParse.v380.pri.audio == 1);       //是否支持音频
                                                    loginHandle.setbSpeak(loginHandleJsonParse.v380.pri.speak == 1);       //是否支持语音对讲
                                                    loginHandle.setbReversePRI(loginHandleJsonParse.v380.pri.reverse == 1);   //是否使能反转寄存器
                                                    loginHandle.setbPTZ(loginHandleJsonParse.v380.pri.ptz != 0);       //是否支持电动云台
                                                    // This may be replaced below by byte 14 of the
                                                    // settings, when that value is a supported
                                                    // multi-ball type.
                                                    loginHandle.setPtzType(loginHandleJsonParse.v380.pri.ptz);
                                                    loginHandle.setbPTZX(loginHandleJsonParse.v380.pri.ptzX != 0);        //是否支持学习型云台 0不支持 其他值表示学习节点数量
                                                    loginHandle.setnPTZXCount(loginHandleJsonParse.v380.pri.ptzX);
                                                    // Masking to two bits means one of the four cases
                                                    // always matches.
                                                    switch (loginHandleJsonParse.v380.pri.light & 0x3) {
                                                        case 0:
                                                            loginHandle.setLightStatus(0);
                                                            break;
                                                        case 1:
                                                            loginHandle.setLightStatus(1001);
                                                            break;
                                                        case 2:
                                                            loginHandle.setLightStatus(1002);
                                                            break;
                                                        case 3:
                                                            loginHandle.setLightStatus(1003);
                                                            break;
                                                    }
                                                    loginHandle.setnStarLightStatus(loginHandleJsonParse.v380.pri.color);
                                                    loginHandle.setVoiceResult(loginHandleJsonParse.v380.pri.voice);
                                                    loginHandle.setSensitivityStatus(loginHandleJsonParse.v380.pri.lightSens);
                                                    loginHandle.setMotionTrackStats(loginHandleJsonParse.v380.pri.track);
                                                    loginHandle.setZoom(loginHandleJsonParse.v380.pri.zoom);
                                                    loginHandle.setmIsTopo(loginHandleJsonParse.v380.pri.nsm);
                                                    loginHandle.setThemalData(loginHandleJsonParse.v380.pri.thermal);
                                                    loginHandle.setTouchAlarm(loginHandleJsonParse.v380.pri.alarmVoice);
                                                    loginHandle.setNewDeviceType(loginHandleJsonParse.v380.type);
                                                    loginHandle.setPersonalizedTimer(loginHandleJsonParse.v380.pri.trackTimer);
                                                    // This replaces the electricity value set from
                                                    // result earlier.
                                                    loginHandle.setElectricity(loginHandleJsonParse.v380.pri.battery);
                                                    // Any exception here is swallowed, including null
                                                    // settings or a short array. Fields set before the
                                                    // failing index keep their values. For example, a
                                                    // 22-byte array sets ptzType and the network
                                                    // frequency, then stops at index 22. Index 24 is not
                                                    // read.
                                                    try {
                                                        byte[] settingByte = Base64.decode(loginHandleJsonParse.v380.pri.settings, Base64.NO_WRAP);
                                                        int ptzType = Functions.BytesToUnsignedChar(settingByte, 14);
                                                        if (GlobalDefines.isSupportMultiBallPtzType(ptzType)) {
                                                            loginHandle.setPtzType(ptzType);
                                                        }
                                                        LogUtils.d("LoginHelper", "ReconnectMRServerV30: settingHex=" + Functions.byte2hex(settingByte) + ", ptzType=" + ptzType);
                                                        // Bytes are passed signed, so values above 127
                                                        // arrive negative.
                                                        loginHandle.setNetworkFreq(settingByte[21]);
                                                        loginHandle.setPrivateMode(settingByte[22]);
                                                        loginHandle.setLinkageCalibrate(settingByte[23]);
                                                        loginHandle.setResolutionSp(settingByte[25]);
                                                    } catch (Exception e) {

                                                    }
                                                }
                                                // MR mode and the not-in-LAN flag are set only when
                                                // a v380 block is present.
                                                loginHandle.setMRMode(true);
                                                loginHandle.setbInLan(false);
                                                if (loginHandleJsonParse.v380.network != null) {
                                                    loginHandle.setStrIP(loginHandleJsonParse.v380.network.serverIP);
                                                    loginHandle.setStrLanIP(loginHandleJsonParse.v380.network.lanIP);
                                                    // The port comes from the caller, not from the
                                                    // reply.
                                                    loginHandle.setnPort(nPort);
                                                }
                                            }
                                            // The relay address comes from the live socket on
                                            // every success path, even without a v380 block.
                                            loginHandle.setStrMRServer(clientSocket.getInetAddress().getHostAddress());
                                            loginHandle.setnMRPort(clientSocket.getPort());
                                        }
                                    } else {
                                        if (ectx != 0) {
                                            EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, loginHandleJsonParse.result.errorId, connectResult.ip));
                                        }
                                        // Unlike the success path, realRet here is the raw
                                        // errorId, not reduced to two digits.
                                        loginHandle.setRealRet(loginHandleJsonParse.result.errorId);
                                        switch (loginHandleJsonParse.result.errorId) {
                                            case 0:
                                                loginHandle.setnResult(-260);
                                                break;
                                            case 1:
                                                loginHandle.setnResult(-261);
                                                break;
                                            case 2:
                                                loginHandle.setnResult(-259);
                                                break;
                                            // A null return asks the caller to try another relay.
                                            // This stops once the connected list is as long as the
                                            // pano or normal relay list, leaving -257.
                                            case -9:
                                            case -2:
                                                List<String> list = Functions.getConnectedIPListByDeviceID(deviceID);
                                                if (isPanoDevice) {
                                                    if (list.size() >= Functions.panoMRList.size()) {
                                                        LogUtils.i("MR_RECONNECT", "run: ReconnectMRServerV30 -> 所有全景转发地址都已经遍历重连过不需要再重连");
                                                        loginHandle.setnResult(-257);
                                                    } else {
                                                        LogUtils.i("MR_RECONNECT", "run: ReconnectMRServerV30 -> 已连接数小于全景转发地址总数，重连nResultValue = " + loginHandleJsonParse.result.errorId);
                                                        loginHandle = null;
                                                    }
                                                } else {
                                                    if (list.size() >= Functions.normalMRList.size()) {
                                                        LogUtils.i("MR_RECONNECT", "run: ReconnectMRServerV30 -> 所有普通转发地址都已经遍历重连过不需要再重连");
                                                        loginHandle.setnResult(-257);
                                                    } else {
                                                        LogUtils.i("MR_RECONNECT", "run: ReconnectMRServerV30 -> 已连接数小于普通转发地址总数，重连nResultValue = " + loginHandleJsonParse.result.errorId);
                                                        loginHandle = null;
                                                    }
                                                }
                                                break;
                                            case -11:
                                                loginHandle.setnResult(-262);
                                                break;
                                            case -1:
                                                loginHandle.setnResult(-277);
                                                break;
                                            // Other error ids leave nResult at -257 with realRet
                                            // set.
                                            default:
                                                break;
                                        }
                                    }
                                } else {
                                    // A reply that is not valid JSON, has a mismatched id or has
                                    // no result ends here.
                                    if (ectx != 0) {
                                        EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10008, connectResult.ip));
                                    }
                                    loginHandle.setRealRet(10008);
                                }
                            } else {
                                if (ectx != 0) {
                                    EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10005, connectResult.ip));
                                }
                                loginHandle.setRealRet(10005);
                            }
                        } else {
                            if (ectx != 0) {
                                EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10007, connectResult.ip));
                            }
                            loginHandle.setRealRet(10007);
                        }
                    } else {
                        if (ectx != 0) {
                            EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10006, connectResult.ip));
                        }
                        loginHandle.setRealRet(10006);
                    }
                } else {
                    InfoCollectManager.saveLoginErrorInfo(10005, null);
                    if (ectx != 0) {
                        EventManager.getInstance().devLoginRes(new EventLoginRes(ectx, deviceID, isRealNameAuthRedirectMRMode, false, false, p2pIdx, 10005, connectResult.ip));
                    }
                    loginHandle.setRealRet(10005);
                }
            }
            // The socket is closed on every path that reached it, including the null return.
            Functions.closeSocket(clientSocket, inputStream, outputStream);
        } else {
            // With no socket, no event is sent and no error info is saved.
            loginHandle.setRealRet(10001);
        }
        return loginHandle;
    }

    /**
     * Reads up to size bytes in chunks of at most 8192, each chunk with its own timeout. It
     * returns what was gathered, which may be fewer bytes than asked. For example, size 20000
     * reads 8192, 8192, then 3616.
     */
    private static byte[] readPayload(InputStream inputStream, int size, int timeout) {
        byte[] chunk = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream payload = new ByteArrayOutputStream(chunk.length);
        int remaining = size;
        while (remaining > 0) {
            int want = Math.min(remaining, chunk.length);
            int n = Functions.readBuffer(inputStream, chunk, 0, want, timeout);
            // A read of zero or less ends the loop, keeping what arrived so far.
            if (n <= 0) {
                break;
            }
            // This guards against a reported count larger than the request.
            int got = Math.min(n, want);
            payload.write(chunk, 0, got);
            remaining -= got;
            // A short chunk is taken as the end of data, and no further read is attempted.
            if (got < want) {
                break;
            }
        }
        return payload.toByteArray();
    }

}
