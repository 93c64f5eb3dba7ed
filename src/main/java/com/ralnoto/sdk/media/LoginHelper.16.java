package com.ralnoto.sdk.media;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.LoginHandleJsonParse;
import com.ralnoto.sdk.obf.IntPairFormatter;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.IntMessageFormatter;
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

/**
 * 登录辅助类
 */
public class LoginHelper {

    public static String sRandomKey;
    public static final byte[] encryptionKey;

    /**
     * 从MR服务器登录（V30协议）
     *
     * @param context 上下文对象
     * @param strIP 设备域名
     * @param nPort 设备端口
     * @param strUserName 用户名
     * @param strPsw 密码
     * @param nDeviceID 设备ID
     * @param nConnectType 连接类型（0 表示播放）
     * @param nSeq 登录事件序号，同时作为 ectx 发送
     * @param p2pIdx P2P索引
     * @param bPrior 登录事件标志
     * @return 登录结果句柄
     */
    public static LoginHandle loginFromMRServerV30(Context context, String strIP, int nPort, String strUserName, String strPsw,
                                                   int nDeviceID, int nConnectType, int nSeq, int p2pIdx, boolean bPrior) {
        LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerV30");

        int p2pIdxReal = GlobalConfiguration.sIsOpenAutoLink ? p2pIdx : 0;

        // 创建登录信息收集
        InfoCollectManager.createLoginInfo(nDeviceID);

        // 创建登录结果对象
        LoginHandle loginHandle = new LoginHandle();
        loginHandle.setnResult(-257);  // 默认登录失败

        LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerV30 -> connectToMRServer");

        // 连接MR服务器
        ConnectResult connectResult = Functions.connectToMRServer2(null, 8089, 2000, nDeviceID, nSeq,
                                                                   bPrior, false, p2pIdxReal, new int[]{10});
        Socket loginSocket = connectResult.socket;
        LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerV30 -> finish -> connectToMRServer -> " + loginSocket);

        loginHandle.setLoginIP(connectResult.ip);
        if (loginSocket == null) {
            loginHandle.setRealRet(10001);
            return loginHandle;
        } else {
            loginHandle.setLoginIP(loginSocket.getInetAddress().getHostAddress());
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean isConnected = false;

        if (!loginSocket.isConnected()) {
            InfoCollectManager.saveLoginErrorInfo(10002, null);

            if (nSeq != 0) {
                EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                    p2pIdxReal, 10002, connectResult.ip));
            }
            loginHandle.setRealRet(10002);
        } else {
            try {
                outputStream = loginSocket.getOutputStream();
                inputStream = loginSocket.getInputStream();
                isConnected = true;
            } catch (IOException e) {
                InfoCollectManager.saveLoginErrorInfo(10003, e.toString());

                if (nSeq != 0) {
                    EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                        p2pIdxReal, 10003, connectResult.ip));
                }
                loginHandle.setRealRet(10003);
            }
        }

        LoginHandle returnHandle = loginHandle;
        int len = 0;

        if (isConnected) {
            String encryptString = "";
            String randomKey = Functions.getCharAndNumr(16);

            int rand = new Random().nextInt(99999999) + 100;

            try {
                // 两次加密登录密码
                String encryptPwd;

                byte[] data = Functions.encrypt(strPsw.getBytes(), sRandomKey.getBytes());
                byte[] randKeyData = randomKey.getBytes();

                byte[] encryptPwdByte = Functions.encrypt(data, randKeyData);

                if (encryptPwdByte.length > 112) {
                    byte[] encryptPwdByteReal = new byte[112];
                    System.arraycopy(encryptPwdByte, 0, encryptPwdByteReal, 0, 112);
                    encryptPwdByte = encryptPwdByteReal;
                }

                encryptPwd = Base64.encodeToString(encryptPwdByte, Base64.NO_WRAP);
                encryptString = encryptPwd;
                LogUtils.i("LoginHelper", "LoginFromMRServerV30: encryptPwd length="
                    + encryptPwd.length() + " " + encryptPwd.getBytes().length);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 构造登录请求JSON
            JSONObject reqRes = new JSONObject();
            JSONObject jsonParams = new JSONObject();

            try {
                jsonParams.put("version", 31);
                jsonParams.put("phoneType", Defines.PHONE_TYPE_ANDROID);
                jsonParams.put("deviceId", nDeviceID);
                jsonParams.put("domain", strIP);
                jsonParams.put("port", nPort);
                jsonParams.put("accountId", 11);
                jsonParams.put("username", strUserName);
                jsonParams.put("password", encryptString);
                jsonParams.put("randomKey", randomKey);
                jsonParams.put("connectType", nConnectType);
                jsonParams.put("securityLevel", 1);
                jsonParams.put("agora", 0);
                jsonParams.put("ectx", nSeq);
                jsonParams.put("p2pIdx", (short) p2pIdxReal);

                reqRes.put("id", rand);
                reqRes.put("method", "login");
                reqRes.put("params", jsonParams);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String data = reqRes.toString();
            int dataSize = data.getBytes().length;
            LogUtils.i("LoginHelper", "LoginFromMRServerV30: dataSize=" + dataSize);

            int sendDataSize = 8 + dataSize;
            byte[] sendData = new byte[sendDataSize];
            Arrays.fill(sendData, (byte) 0);
            Functions.IntToBytes(-33553664, sendData, 0);
            Functions.IntToBytes(dataSize, sendData, 4);

            System.arraycopy(data.getBytes(), 0, sendData, 8, dataSize);

            try {
                LogUtils.i("LOGIN_LOG", "LoginFromMRServerV30-> writer.write size=" + sendDataSize);
                outputStream.write(sendData, 0, sendDataSize);
                outputStream.flush();

            } catch (IOException e) {
                Functions.closeSocket(loginSocket, inputStream, outputStream);

                InfoCollectManager.saveLoginErrorInfo(10004, e.toString());

                if (nSeq != 0) {
                    EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                        p2pIdxReal, 10004, connectResult.ip));
                }
                loginHandle.setRealRet(10004);
                return loginHandle;
            }

            byte[] headerData = new byte[8];
            Arrays.fill(headerData, (byte) 0);

            // 接收服务器发送的登录响应数据
            len = Functions.readBuffer(inputStream, headerData, 0, 8, 5000);
            LogUtils.i("LoginHelper", CountMessageFormatter.format(len, "LoginFromMRServerV30: readSize = "));

            if (len >= 8) {
                int flag = Functions.BytesToInt(headerData, 0);
                int dataLen = Functions.BytesToInt(headerData, 4);

                LogUtils.i("LoginHelper", IntPairFormatter.format(flag, dataLen, "LoginFromMRServerV30: flag=", " dataSize="));

                if (flag == -33553664) {
                    if (dataLen > 0) {
                        byte[] dataBuf = readResponseData(inputStream, dataLen, 5000);
                        len = dataBuf.length;
                        LogUtils.i("LoginHelper", CountMessageFormatter.format(len, "LoginFromMRServerV30: readSize = "));

                        if (len >= dataLen) {
                            byte[] dataBufReal = new byte[dataLen];
                            Arrays.fill(dataBufReal, (byte) 0);

                            System.arraycopy(dataBuf, 0, dataBufReal, 0, dataLen);
                            String strJsonData = new String(dataBufReal);
                            LogUtils.i("LoginHelper", "LoginFromMRServerV30: strJsonData=".concat(strJsonData));

                            LoginHandleJsonParse loginHandleJson = null;

                            try {
                                loginHandleJson = new Gson().fromJson(strJsonData, LoginHandleJsonParse.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            LogUtils.i("LoginHelper", "LoginFromMRServerV30: " + (loginHandleJson != null ? loginHandleJson.toString() : null));

                            if (loginHandleJson != null && loginHandleJson.id == rand && loginHandleJson.result != null) {
                                Functions.mLoginResultMap.put(nDeviceID, loginHandleJson.result.code);

                                if (loginHandleJson.result.code == 1001) {
                                    int nResult = 0;

                                    // 取错误码的后两位
                                    int errorId = loginHandleJson.result.errorId;
                                    nResult = errorId - errorId / 100 * 100;

                                    loginHandle.setRealRet(nResult);
                                    int electricity = loginHandleJson.result.electricity;
                                    LogUtils.e("LoginHelper", IntMessageFormatter.newBuilder("LoginFromMRServerV30 -> electricity = ",
                                        electricity, ", result = ").append(loginHandleJson.result.toString()).toString());

                                    loginHandle.setElectricity(electricity);

                                    if (nResult == -1) {
                                        if (nSeq != 0) {
                                            EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                                                p2pIdxReal, nResult, connectResult.ip));
                                        }
                                        loginHandle.setnResult(-259);

                                    } else if (nResult == 0) {
                                        if (nSeq != 0) {
                                            EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                                                p2pIdxReal, nResult, connectResult.ip));
                                        }
                                        loginHandle.setnResult(-260);

                                    } else if (nResult == 1) {
                                        if (nSeq != 0) {
                                            EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                                                p2pIdxReal, nResult, connectResult.ip));
                                        }
                                        loginHandle.setnResult(-261);

                                    } else {
                                        if (nSeq != 0) {
                                            EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                                                p2pIdxReal, 10000, connectResult.ip));
                                        }
                                        loginHandle.setnResult(256);

                                        if (loginHandleJson.v380 != null) {
                                            loginHandle.setlHandle(loginHandleJson.v380.handle);
                                            loginHandle.setlTokenSession(loginHandleJson.v380.session);

                                            int deviceCategory = loginHandleJson.v380.type % 10;
                                            if ((deviceCategory & 0x03) == 0x03) {
                                                loginHandle.setDeviceType(3);
                                            } else {
                                                loginHandle.setDeviceType(0);
                                            }

                                            loginHandle.setCamType(loginHandleJson.v380.cam);

                                            loginHandle.setPanoX(loginHandleJson.v380.panoX);
                                            loginHandle.setPanoY(loginHandleJson.v380.panoY);
                                            loginHandle.setPanoRad(loginHandleJson.v380.panoRad);
                                            loginHandle.setVersion(loginHandleJson.v380.version);
                                            loginHandle.setChannelNum(loginHandleJson.v380.channel);
                                            loginHandle.setVideoSplicing(loginHandleJson.v380.videoSplicing);

                                            if (loginHandleJson.v380.pri != null) {
                                                loginHandle.setbAudio(loginHandleJson.v380.pri.audio == 1);
                                                loginHandle.setbSpeak(loginHandleJson.v380.pri.speak == 1);
                                                loginHandle.setbReversePRI(loginHandleJson.v380.pri.reverse == 1);
                                                loginHandle.setbPTZ(loginHandleJson.v380.pri.ptz == 0 ? false : true);
                                                loginHandle.setPtzType(loginHandleJson.v380.pri.ptz);
                                                loginHandle.setbPTZX(loginHandleJson.v380.pri.ptzX == 0 ? false : true);
                                                loginHandle.setnPTZXCount(loginHandleJson.v380.pri.ptzX);
                                                int light = loginHandleJson.v380.pri.light & 0x03;
                                                switch (light) {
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
                                                    default:
                                                        break;
                                                }
                                                loginHandle.setnStarLightStatus(loginHandleJson.v380.pri.color);
                                                loginHandle.setVoiceResult(loginHandleJson.v380.pri.voice);
                                                loginHandle.setSensitivityStatus(loginHandleJson.v380.pri.lightSens);
                                                loginHandle.setMotionTrackStats(loginHandleJson.v380.pri.track);
                                                loginHandle.setZoom(loginHandleJson.v380.pri.zoom);
                                                loginHandle.setmIsTopo(loginHandleJson.v380.pri.nsm);
                                                loginHandle.setThemalData(loginHandleJson.v380.pri.thermal);
                                                loginHandle.setTouchAlarm(loginHandleJson.v380.pri.alarmVoice);
                                                loginHandle.setNewDeviceType(loginHandleJson.v380.type);
                                                loginHandle.setPersonalizedTimer(loginHandleJson.v380.pri.trackTimer);
                                                loginHandle.setElectricity(loginHandleJson.v380.pri.battery);

                                                try {
                                                    byte[] settings = Base64.decode(loginHandleJson.v380.pri.settings, Base64.NO_WRAP);

                                                    // 获取云台类型
                                                    int ptzType = Functions.BytesToUnsignedChar(settings, 14);
                                                    if (GlobalDefines.isSupportMultiBallPtzType(ptzType)) {
                                                        loginHandle.setPtzType(ptzType);
                                                    }

                                                    LogUtils.d("LoginHelper", "LoginFromMRServerV30: settingHex=" + Functions.byte2hex(settings)
                                                          + ", ptzType=" + ptzType);

                                                    byte networkFreqByte = settings[21];
                                                    loginHandle.setNetworkFreq(networkFreqByte);

                                                    byte privateModeByte = settings[22];
                                                    loginHandle.setPrivateMode(privateModeByte);

                                                    byte linkageCalibrateByte = settings[23];
                                                    loginHandle.setLinkageCalibrate(linkageCalibrateByte);

                                                    byte resolutionSpByte = settings[25];
                                                    loginHandle.setResolutionSp(resolutionSpByte);

                                                } catch (Exception e) {
                                                }
                                            }

                                            loginHandle.setMRMode(true); // 中转模式
                                            loginHandle.setbInLan(false);

                                            if (loginHandleJson.v380.network != null) {
                                                loginHandle.setStrIP(loginHandleJson.v380.network.serverIP);
                                                loginHandle.setStrLanIP(loginHandleJson.v380.network.lanIP);
                                                loginHandle.setnPort(nPort);
                                            }
                                        }

                                        // 连接成功
                                        loginHandle.setStrMRServer(loginSocket.getInetAddress().getHostAddress());
                                        loginHandle.setnMRPort(loginSocket.getPort());
                                    }

                                } else {
                                    // 登录到MR服务器失败
                                    if (nSeq != 0) {
                                        EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                                            p2pIdxReal, loginHandleJson.result.errorId, connectResult.ip));
                                    }

                                    // 将 errorId 保存到返回的 LoginHandle 中
                                    loginHandle.setRealRet(loginHandleJson.result.errorId);

                                    if (loginHandleJson.result.errorId == -11) {
                                        loginHandle.setnResult(-262);

                                    } else if (loginHandleJson.result.errorId == -9 || loginHandleJson.result.errorId == -2) {
                                        // 通过其他转发地址重连
                                        boolean isPanoDevice = Functions.isPanoDevice(nDeviceID);
                                        LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerV30 -> 重连：nResultValue = "
                                                              + loginHandleJson.result.errorId + ",是否全景设备：" + isPanoDevice);

                                        // 重连前进行断线处理
                                        Functions.closeSocket(loginSocket, inputStream, outputStream);

                                        // 获取该设备已经连接过的 IP 列表
                                        List<String> connectedIP = Functions.getConnectedIPListByDeviceID(nDeviceID);
                                        if (isPanoDevice) {
                                            if (connectedIP.size() < Functions.panoMRList.size()) {
                                                LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerV30 -> 已连接数小于总转发数（全景设备）");
                                                LoginHandle tempLoginHandle = null;

                                                while (tempLoginHandle == null) {
                                                    tempLoginHandle = ReconnectMRServerV30_2(context, isPanoDevice, strIP, nPort, null, 8089, strUserName,
                                                                                             strPsw, nDeviceID, nConnectType, nSeq, p2pIdxReal, bPrior, 10);
                                                }
                                                returnHandle = tempLoginHandle;
                                            } else {
                                                LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerV30 -> 所有全景转发地址都已经遍历重连过不需要再重连");
                                                loginHandle.setnResult(-257);  // 登录到MR服务器失败
                                            }
                                        } else {
                                            if (connectedIP.size() < Functions.normalMRList.size()) {
                                                LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerV30 -> 已连接数小于总转发数（普通设备）");
                                                LoginHandle tempLoginHandle = null;
                                                while (tempLoginHandle == null) {
                                                    tempLoginHandle = ReconnectMRServerV30_2(context, isPanoDevice, strIP, nPort, null, 8089, strUserName,
                                                                                             strPsw, nDeviceID, nConnectType, nSeq, p2pIdxReal, bPrior, 10);
                                                }
                                                returnHandle = tempLoginHandle;
                                            } else {
                                                LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerV30 -> 所有普通转发地址都已经遍历重连过不需要再重连");
                                                loginHandle.setnResult(-257);
                                            }
                                        }

                                        loginSocket = null;
                                        inputStream = null;
                                        outputStream = null;

                                    } else if (loginHandleJson.result.errorId == 0) {
                                        loginHandle.setnResult(-260);

                                    } else if (loginHandleJson.result.errorId == 1) {
                                        loginHandle.setnResult(-261);

                                    } else if (loginHandleJson.result.errorId == 2) {
                                        loginHandle.setnResult(-259);

                                    } else if (loginHandleJson.result.errorId == -1) {
                                        loginHandle.setnResult(-277);
                                    }
                                }

                            } else {
                                if (nSeq != 0) {
                                    EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                                        p2pIdxReal, 10008, connectResult.ip));
                                }
                                loginHandle.setRealRet(10008);
                            }

                        } else {
                            if (nSeq != 0) {
                                EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                                    p2pIdxReal, 10005, connectResult.ip));
                            }
                            loginHandle.setRealRet(10005);
                        }
                    } else {
                        if (nSeq != 0) {
                            EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                                p2pIdxReal, 10007, connectResult.ip));
                        }
                        loginHandle.setRealRet(10007);
                    }
                } else {
                    if (nSeq != 0) {
                        EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                            p2pIdxReal, 10006, connectResult.ip));
                    }
                    loginHandle.setRealRet(10006);
                }
            } else {
                InfoCollectManager.saveLoginErrorInfo(10005, null);

                if (nSeq != 0) {
                    EventManager.getInstance().devLoginRes(new EventLoginRes(nSeq, nDeviceID, bPrior, false, false,
                        p2pIdxReal, 10005, connectResult.ip));
                }
                loginHandle.setRealRet(10005);
            }
        }

        Functions.closeSocket(loginSocket, inputStream, outputStream);

        if (nConnectType == 0) {
            LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerV30 -> Login for play");
            Functions.removeConnectedIPListByDeviceID(nDeviceID);
        } else {
            LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerV30 -> Login for other");
        }

        return returnHandle;
    }

    private static byte[] readResponseData(InputStream inputStream, int dataLen, int timeout) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[Math.min(dataLen, 8192)];
        int remaining = dataLen;
        while (remaining > 0) {
            int want = Math.min(remaining, chunk.length);
            int n = Functions.readBuffer(inputStream, chunk, 0, want, timeout);
            if (n <= 0) {
                break;
            }
            n = Math.min(n, want);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
