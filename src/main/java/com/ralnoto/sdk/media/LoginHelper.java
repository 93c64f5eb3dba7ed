package com.ralnoto.sdk.media;

import android.content.Context;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.FieldFormatter;
import com.ralnoto.sdk.obf.LogArgsBuilder;
import com.ralnoto.sdk.obf.HexDumpFormatter;
import com.ralnoto.sdk.objects.ConnectResult;
import com.ralnoto.sdk.objects.EventLoginRes;
import com.ralnoto.sdk.tools.EventManager;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.InfoCollectManager;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;

import org.apache.commons.logging.LogFactory;
import android.util.Base64;
import com.google.gson.Gson;
import com.ralnoto.sdk.json.LoginHandleJsonParse;
import com.ralnoto.sdk.tools.GlobalDefines;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import org.json.JSONException;
import org.json.JSONObject;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.util.ArrayList;
import okhttp3.Callback;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.DispatchHttpResult;
import com.ralnoto.sdk.objects.DispatchTransInfo;
import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.LockObj;
import okhttp3.Call;
import okhttp3.Response;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.BaseResultJsonParse;
import com.ralnoto.sdk.json.ChangeLanPassJsonParse;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.JsonDescriber;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder2;
import com.ralnoto.sdk.obf.StringConcatenator;
import com.ralnoto.sdk.obf.IntMessageFormatter;
import com.ralnoto.sdk.obf.LogFormatter;
import com.ralnoto.sdk.obf.ObjectMessageFormatter;
import com.ralnoto.sdk.obf.ConnectionDescriber;
import com.ralnoto.sdk.objects.ForwardResponse;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.tools.ED25519Utils;
import android.text.TextUtils;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbilityAndStatus;
import com.ralnoto.sdk.objects.KeyExchangeHttpsResult;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.setting.AlarmV3ConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.setting.PtzPresetInfo;
import com.ralnoto.sdk.tools.MqExchangeMap;
import com.ralnoto.sdk.tools.messageUpload.MessageUploadUtils;
import java.util.UUID;
import com.ralnoto.sdk.objects.DeviceStatus;
import org.json.JSONArray;
import com.ralnoto.sdk.json.KeyExchangeLanJsonParse;
import com.ralnoto.sdk.obf.CallMessageFormatter;
import com.ralnoto.sdk.obf.LogMessageBuilder;
import com.ralnoto.sdk.objects.KeyExchangeLanResult;
import com.ralnoto.sdk.objects.SearchStateResult;
import com.ralnoto.sdk.tools.HttpUtils;
import com.ralnoto.sdk.json.GetMqExchangeResultJsonPArse;
import com.ralnoto.sdk.obf.JsonExceptionFormatter;
import com.ralnoto.sdk.obf.ExceptionDetailFormatter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.ralnoto.sdk.json.CallMqServiceHttpsResultJsonParse;
import com.ralnoto.sdk.json.CallSignalHttpsJsonParse;
import com.ralnoto.sdk.json.GetDeviceStatusHttpsJsonParse;
import com.ralnoto.sdk.json.KeyExchangeHttpsJsonParse;
import com.ralnoto.sdk.objects.LoginParam;
import java.util.concurrent.atomic.AtomicBoolean;
import com.ralnoto.sdk.json.ResetLanPassJsonParse;
import com.ralnoto.sdk.objects.PublishMqForKeyExchangeResult;
import com.ralnoto.sdk.objects.ResetLanPassResult;
import static com.ralnoto.sdk.defines.IoTDevAbilityDefines._abl_multi_sensor_vspos.*;
import com.ralnoto.sdk.obf.StringBuilders;
import java.util.TimerTask;
import com.ralnoto.sdk.obf.IntPairFormatter;

public class LoginHelper{
    static {
        LogFactory.getLog(LoginHelper.class);
    }

    public static Timer timer;
    public static String sRandomKey = "<RANDOM_KEY>";
    public static int mLoginResult = 0;
    // 转发服务器应答的类型
    public static int LNK_CALLER_ID_TO_MR = 1168;
    // 发往转发服务器的请求类型
    public static int nOnline = 1167;
    public static int logout_timeout_count = 0;
    public static final byte[] key = {};
    public static Socket connectSocket = null;
    public static int connectSocket_Index = 0;

    public static LoginHandle ReconnectMRServerEX(boolean panoFlag, String userName, int channelNum, String deviceServerIp, int deviceServerPort, String deviceId, String devicePassword, int callerId, int loginConnsNum, int resolutionLevel, int... panoMRList) {
        return ReconnectMRServerEX2(panoFlag, userName, channelNum, deviceServerIp, deviceServerPort, deviceId, devicePassword, callerId, loginConnsNum, 0, resolutionLevel, false, panoMRList);
    }

    //重新连接转发服务器，获取设备
    public static LoginHandle ReconnectMRServerEX2(boolean panoFlag, String userName, int channelNum, String deviceServerIp, int deviceServerPort, String deviceId, String devicePassword, int callerId, int loginConnsNum, int eventId, int resolutionLevel, boolean bOpenP2P, int... panoMRList) {
        int timeOutInMs = 2000;

        int resolutionLevelT = resolutionLevel;
        if (!GlobalConfiguration.sIsOpenAutoLink) {
            resolutionLevelT = 0;
        }

        LoginHandle loginResult = new LoginHandle();
        loginResult.setnResult(-257);//连接转发服务器错误

        ConnectResult connString = Functions.ReconnectToDispatchResultServer2_2(callerId, panoFlag, deviceServerPort, timeOutInMs, eventId, bOpenP2P, false, resolutionLevelT, panoMRList);
        Socket socket = connString.socket;
        loginResult.setLoginIP(connString.ip);

        if (socket == null) {
            loginResult.setRealRet(10001);
            return loginResult;
        }
        loginResult.setLoginIP(socket.getInetAddress().getHostAddress());

        OutputStream outputStream = null;
        InputStream inputStream = null;
        boolean connectFlag = true;
        try {
            if (!socket.isConnected()) {
                //连接转发服务器超时
                InfoCollectManager.saveLoginErrorInfo(10002, null);
                if (eventId != 0) {
                    EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, 10002, connString.ip));
                }
                loginResult.setRealRet(10002);
                connectFlag = false;
            } else {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            }
        } catch (IOException e) {
            //建立转发服务器 I/O流错误
            InfoCollectManager.saveLoginErrorInfo(10003, e.toString());
            if (eventId != 0) {
                EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, 10003, connString.ip));
            }
            loginResult.setRealRet(10003);
            connectFlag = false;
        }
        if (connectFlag) {
            int i;
            byte[] send = new byte[520];
            int online = nOnline;
            int phoneType = Defines.PHONE_TYPE_ANDROID;
            String randomKey = Functions.getCharAndNumr(16);
            Arrays.fill(send, (byte) 0);
            Functions.IntToBytes(online, send, 0);
            Functions.IntToBytes(phoneType, send, 4);// 手机终端类型，如ios或android手机
            send[8] = (byte) 3;//连接类型
            Functions.IntToBytes(11, send, 9);
            Functions.IntToBytes(callerId, send, 13);
            if (userName != null)
                System.arraycopy(userName.getBytes(), 0, send, 17, userName
                        .getBytes().length);
            Functions.IntToBytes(channelNum, send, 67);
            if (deviceId != null)
                System.arraycopy(deviceId.getBytes(), 0, send, 71, deviceId
                        .getBytes().length);

            // 随机字符串
            System.arraycopy(randomKey.getBytes(), 0, send,
                    103, randomKey.getBytes().length);
            // 设备增加验证
            try {
                byte[] pwNResBytes = Functions.encrypt(devicePassword.getBytes(), sRandomKey.getBytes());
                // 二次加密
                byte[] doubleRes = Functions.encrypt(pwNResBytes, randomKey.getBytes());
                // 拷贝
                System.arraycopy(doubleRes, 0, send, 119, doubleRes.length);

            } catch (Exception e) {
                e.printStackTrace();
            }
            send[231] = (byte) loginConnsNum;
            Functions.IntToBytes(eventId, send, 232);
            Functions.ShortToBytes((short) resolutionLevelT, send, 236);
            LogUtils.d("LoginHelper", "ReconnectMRServerEX2: p2p=" + resolutionLevelT);
            try {
                outputStream.write(send, 0, 256);
                outputStream.flush();
            } catch (IOException e) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                        outputStream = null;
                    } catch (IOException e1) {
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (IOException e1) {
                    }
                }

                if (socket != null) {
                    try {
                        socket.close();
                        socket = null;
                    } catch (IOException e1) {
                    }
                }

                //发送数据包失败
                InfoCollectManager.saveLoginErrorInfo(10004, e.toString());
                if (eventId != 0) {
                    EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, 10004, connString.ip));
                }
                loginResult.setRealRet(10004);
                return loginResult;
            }
            // 接受socket数据，收到一个应答后即结束
            boolean boolResult = false;
            Arrays.fill(send, (byte) 0);
            for (i = 0; i < 80; i++) {
                try {
                    if (inputStream.available() < 256) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                        }
                        continue;
                    }
                    inputStream.read(send, 0, 520);
                } catch (IOException e) {
                    e.printStackTrace();
                    //接受数据包失败
                    InfoCollectManager.saveLoginErrorInfo(10005, e.toString());
                    break;
                }
                boolResult = true;
                int datalen = Functions.BytesToInt(send, 0);
                int eventID = Functions.BytesToInt(send, 4);
                int resultValue = Functions.BytesToInt(send, 8);
                if (datalen == LNK_CALLER_ID_TO_MR) {
                    Functions.mLoginResultMap.put(callerId, eventID);
                }

                byte version = send[12];
                int lHandle = Functions.BytesToInt(send, 13);
                int lTokenSession = Functions.BytesToInt(send, 17);
                byte deviceType = send[21];
                byte camType = send[22];
                byte connectmode = send[25];
                // 字符串以'\0'结尾，32字节内没有结尾时按空串处理
                int index_ip;
                for (index_ip = 0; index_ip < 32; index_ip++) {
                    if ((char) send[26 + index_ip] == '\0') {
                        break;
                    }
                }
                if (index_ip >= 32) {
                    index_ip = 0;
                }
                byte[] Ip = new byte[index_ip];
                Arrays.fill(Ip, (byte) 0);
                System.arraycopy(send, 26, Ip, 0, Ip.length);

                int index_internet;
                for (index_internet = 0; index_internet < 32; index_internet++) {
                    if ((char) send[62 + index_internet] == '\0') {
                        break;
                    }
                }
                if (index_internet >= 32) {
                    index_internet = 0;
                }
                byte[] intranet = new byte[index_internet];
                Arrays.fill(intranet, (byte) 0);
                System.arraycopy(send, 62, intranet, 0, intranet.length);

                String strLanIP = new String(intranet);

                byte deviceChannelNum = send[98];
                byte[] l_CapBitmapUser = new byte[32];
                Arrays.fill(l_CapBitmapUser, (byte) 0);
                System.arraycopy(send, 106, l_CapBitmapUser, 0, 32);
                int lightStatus = (l_CapBitmapUser[7] & 0x03);
                byte voiceResult = l_CapBitmapUser[8];                       //获取语音状态
                byte nStarLightStatus = l_CapBitmapUser[9];                  //是否开启星光灯
                byte motionTrackStatus = l_CapBitmapUser[10];
                byte sensitivityStatus = l_CapBitmapUser[11];                //灵敏度信息
                byte Zoom = l_CapBitmapUser[12];
                byte m_iSTopoData = l_CapBitmapUser[13];                    //是否有拓扑结构数据
                byte m_bPTZSupCruiseIn509 = l_CapBitmapUser[14];            //云台类型
                byte themal_data = l_CapBitmapUser[15];             //是否支持热成像
                byte touch_alarm = l_CapBitmapUser[16];             //是否支持触摸报警
                byte deviceAttribute = l_CapBitmapUser[17];         //设备属性
                byte timerTask = l_CapBitmapUser[18];               //是否支持定时任务设置
                byte resolutionSp = l_CapBitmapUser[25];
                int nElectricNo = (l_CapBitmapUser[20] & 0xff);                //电量
                byte networkFreq = l_CapBitmapUser[21];             //网络频点
                byte m_nBASupType = l_CapBitmapUser[22];
                byte m_bLLightCtrl = l_CapBitmapUser[23];           //0:不支持联动调节，1:支持联动调节
                String s = HexDumpFormatter.format(l_CapBitmapUser, LogArgsBuilder.build(timerTask, nElectricNo, ", batteryStatus = ", ",network_freq_point = ", FieldFormatter.format("", " ", " ", themal_data, deviceAttribute)).append(networkFreq).append(" hex="));
                LogUtils.i("Login_Test", s);

                int m_iPanoramaX = Functions.BytesToShort(send, 138);
                int m_iPanoramaY = Functions.BytesToShort(send, 140);
                int m_iPanoramaRad = Functions.BytesToShort(send, 142);
                byte m95_splicing = send[144];//1表示图片是拼接过的，0表示图片是未拼接过的
                //得到返回结果
                InfoCollectManager.saveLoginResultInfo(datalen, eventID, resultValue);
                if (datalen != LNK_CALLER_ID_TO_MR) {//1168
                    InfoCollectManager.saveLoginErrorInfo(10006, null);
                    if (eventId != 0) {
                        EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, 10006, connString.ip));
                    }
                    loginResult.setRealRet(10006);
                    break;
                }

                if (eventID == 1001) {
                    String deviceIP = new String(Ip).trim();
                    String deviceLocalIP = new String(intranet).trim();

                    boolean bFouse = false;
                    if (send[99] == 0x01) {
                        bFouse = true;
                    }

                    boolean bSpeak = false;
                    if (send[101] == 0x01) {
                        bSpeak = true;
                    }

                    boolean bPTZ = false;
                    if (send[102] == 0x01)
                        bPTZ = true;

                    boolean bPRI = false;
                    if (send[103] == 0x01)
                        bPRI = true;

                    boolean bPTZX = false;
                    byte nPTZXCount = 0;
                    if (send[104] == 0x01) {
                        bPTZX = true;
                        nPTZXCount = send[105];
                    }

                    boolean bInLan = switch (connectmode) {
                        case 1 -> true;
                        default -> false;
                    };

                    int nResultValue;
                    nResultValue = resultValue - (resultValue / 100) * 100;// 取后两位
                    loginResult.setRealRet(nResultValue);
                    switch (nResultValue) {
                        case -1:
                            loginResult.setnResult(-259);
                            if (eventId != 0) {
                                EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, nResultValue, connString.ip));
                            }
                            break;
                        case 0:
                            loginResult.setnResult(-260);
                            if (eventId != 0) {
                                EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, nResultValue, connString.ip));
                            }
                            break;
                        case 1:
                            loginResult.setnResult(-261);
                            if (eventId != 0) {
                                EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, nResultValue, connString.ip));
                            }
                            break;
                        default:
                            // 登录成功
                            if (eventId != 0) {
                                EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, 10000, connString.ip));
                            }
                            loginResult.setnResult(256);
                            loginResult.setbAudio(bFouse);
                            loginResult.setbPTZ(bPTZ);
                            loginResult.setPtzType(m_bPTZSupCruiseIn509);
                            loginResult.setbPTZX(bPTZX);
                            loginResult.setbReversePRI(bPRI);
                            loginResult.setbSpeak(bSpeak);
                            loginResult.setnPTZXCount(nPTZXCount);
                            loginResult.setbInLan(bInLan);

                            loginResult.setStrIP(deviceIP);
                            loginResult.setStrLanIP(deviceLocalIP);
                            loginResult.setnPort(channelNum);

                            loginResult.setMRMode(true);
                            loginResult.setbInLan(false);
                            loginResult.setDeviceType(deviceType);
                            loginResult.setCamType(camType);
                            loginResult.setlHandle(lHandle);
                            loginResult.setPanoX(m_iPanoramaX);
                            loginResult.setPanoY(m_iPanoramaY);
                            loginResult.setPanoRad(m_iPanoramaRad);
                            loginResult.setChannelNum(deviceChannelNum);
                            loginResult.setVersion(version);
                            loginResult.setlTokenSession(lTokenSession);
                            switch (lightStatus) {
                                case 0x00:
                                    loginResult.setLightStatus(0);
                                    break;
                                case 0x01:
                                    loginResult.setLightStatus(1001);
                                    break;
                                case 0x02:
                                    loginResult.setLightStatus(1002);
                                    break;
                                case 0x03:
                                    loginResult.setLightStatus(1003);
                                    break;
                                default:
                                    break;
                            }
                            loginResult.setVoiceResult(voiceResult);
                            loginResult.setnStarLightStatus(nStarLightStatus);
                            loginResult.setSensitivityStatus(sensitivityStatus);
                            loginResult.setMotionTrackStats(motionTrackStatus);
                            loginResult.setZoom(Zoom);

                            loginResult.setmIsTopo(m_iSTopoData);
                            loginResult.setThemalData(themal_data);
                            loginResult.setTouchAlarm(touch_alarm);
                            loginResult.setNewDeviceType(deviceAttribute);
                            loginResult.setPersonalizedTimer(timerTask);
                            loginResult.setElectricity(nElectricNo);
                            loginResult.setNetworkFreq(networkFreq);
                            loginResult.setPrivateMode(m_nBASupType);
                            loginResult.setLinkageCalibrate(m_bLLightCtrl);
                            loginResult.setVideoSplicing(m95_splicing);
                            loginResult.setResolutionSp(resolutionSp);
                            String strMRServer = socket.getInetAddress().getHostAddress();
                            int nMRPort = socket.getPort();
                            loginResult.setStrMRServer(strMRServer);
                            loginResult.setnMRPort(nMRPort);
                            break;
                    }
                } else {
                    if (eventId != 0) {
                        EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resultValue, resolutionLevelT, connString.ip));
                    }

                    loginResult.setRealRet(resultValue);

                    switch (resultValue) {
                        case -11:
                            loginResult.setnResult(-262);
                            break;
                        case -9:
                        case -2:
                            // 还有未尝试过的转发地址时返回null，由调用方重连
                            List<String> connectedMRAddress = Functions.getConnectedIPListByDeviceID(callerId);
                            if (panoFlag) {
                                if (connectedMRAddress.size() >= Functions.panoMRList.size()) {
                                    //所有全景转发地址都已经遍历重连过不需要再重连
                                    LogUtils.i("MR_RECONNECT", "run: ReconnectMRServerEX -> 所有全景转发地址都已经遍历重连过不需要再重连");
                                    loginResult.setnResult(-257);//连接转发服务器错误
                                    break;
                                } else {
                                    LogUtils.i("MR_RECONNECT", CountMessageFormatter.format(resultValue, "run: ReconnectMRServerEX -> 已连接数小于全景转发地址总数，重连nResultValue = "));
                                }
                            } else {
                                if (connectedMRAddress.size() >= Functions.normalMRList.size()) {
                                    //所有普通转发地址都已经遍历重连过不需要再重连
                                    LogUtils.i("MR_RECONNECT", "run: ReconnectMRServerEX -> 所有普通转发地址都已经遍历重连过不需要再重连");
                                    loginResult.setnResult(-257);//连接转发服务器错误
                                    break;
                                } else {
                                    LogUtils.i("MR_RECONNECT", CountMessageFormatter.format(resultValue, "run: ReconnectMRServerEX -> 已连接数小于普通转发地址总数，重连nResultValue = "));
                                }
                            }
                            loginResult = null;
                            break;
                        case -1:
                            loginResult.setnResult(-277);
                            break;
                        case 0:
                            loginResult.setnResult(-260);
                            break;
                        case 1:
                            loginResult.setnResult(-261);
                            break;
                        case 2:
                            loginResult.setnResult(-259);
                            break;
                        default:
                            break;
                    }
                }
                break;
            }
            if (!boolResult) {// 没有收到应答
                InfoCollectManager.saveLoginErrorInfo(10005, null);
                if (eventId != 0) {
                    EventManager.getInstance().devLoginRes(new EventLoginRes(eventId, callerId, bOpenP2P, false, false, resolutionLevelT, 10005, connString.ip));
                }
                loginResult.setRealRet(10005);
            }
        }

        if (outputStream != null) {
            try {
                outputStream.close();
                outputStream = null;
            } catch (IOException e) {
            }
        }

        if (inputStream != null) {
            try {
                inputStream.close();
                inputStream = null;
            } catch (IOException e) {
            }
        }

        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
            }
        }

        return loginResult;
    }

    public static LoginHandle ReconnectMRServerV30(Context context, boolean panoFlag, String userName, int channelNum, String deviceServerIp, int deviceServerPort, String deviceId, String devicePassword, int callerId, int loginConnsNum, int resolutionLevel, int... panoMRList) {

        return ReconnectMRServerV30_2(context, panoFlag, userName, channelNum, deviceServerIp, deviceServerPort, deviceId, devicePassword, callerId, loginConnsNum, 0, resolutionLevel, false, panoMRList);
    }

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
     * LoginFromServerEX应答中期望的命令码
     */
    public static int connectionMode;
    /**
     * LoginFromServerEX最近一次收到的应答命令码
     */
    public static int lastLoginResult;

    /**
     * LoginFromServerEX请求包开头写入的值
     */
    public static int lastOnlineStat;

    // 回调方式的HTTP信令通信
    public static boolean callMqServiceFromHttpsAsync(String accessToken, int deviceID, String httpsIP, int httpsPort, Callback callback) {
        LogUtils.d("LoginHelper", "callMQSignalFromHttpsAsync() called with: accountToken = [" + (accessToken != null ? "******" : null) + "], deviceInfo = [" + deviceID + "]");
        // 检查参数，没有也不允许
        if (accessToken == null || callback == null) {
            return false;  // 操作失败，返回false
        }
        long timestamp = System.currentTimeMillis() / 1000;
        JSONObject requestObj = new JSONObject();
        JSONObject paramsObj = new JSONObject();
        JSONObject mrObj = new JSONObject();
        try { // 组包要来，请用try-catch规避json()的异常
            paramsObj.put("access_token", accessToken);
            paramsObj.put("device_id", deviceID);
            mrObj.put("params", paramsObj);

            requestObj.put("mr", mrObj);
            requestObj.put("timestamp", timestamp);
        } catch (JSONException e) {
            return false;
        }
        LogUtils.d("LoginHelper", "callMQSignalFromHttpsAsync: requestObj=" + requestObj.toString().replace(accessToken, "******"));
        StringBuilder signature_sb = new StringBuilder(GlobalDefines.md5(requestObj.toString() + timestamp));  // 生成签名时需要的字符
        signature_sb.append("2021Mr");
        String signature = GlobalDefines.md5(signature_sb.toString());  // 最终通过MD5加密而生成的签名
        ArrayList<OkHttpUtils.HttpHeader> httpHeaderList = new ArrayList<>();
        httpHeaderList.add(new OkHttpUtils.HttpHeader("Signature", signature));
        String url = "http://" + httpsIP + ((httpsPort > 0) ? ":" + httpsPort : "") + "/v1/app/create";
        LogUtils.d("LoginHelper", "callMQSignalFromHttpsAsync() url: " + url);
        OkHttpUtils.doPostRequestWithoutHost(url, httpHeaderList, requestObj, "TAG_CALL_SIGNAL_ASYNC", callback);
        LogUtils.d("LoginHelper", "callMQSignalFromHttpsAsync() returned: true");
        return true;  // 操作成功，返回true
    }

    /** 局域网登录设备
     *
     * @param strIP               服务器地址
     * @param strUserName         用户名
     * @param strPassWord         密码
     * @param nPort               端口号
     * @param deviceID            设备序列号
     * @return LoginHandle        登录用句柄（参数集合）
     */
    public static LoginHandle loginFromServer(String strIP, String strUserName, String strPassWord, int nPort,
                                       int deviceID) {
        LoginHandle deviceParam = new LoginHandle();  // 设备参数，用于返回
        deviceParam.setnResult(-257);
        deviceParam.setLoginIP(strIP);
        String strDateTime = null;  //时间类
        int nCmd = 0;  // 命令码
        int nResultValue = 0;  // 结果码
        //用来判断连接建立是否成功
        boolean isConnectOK = false;
        //创建一个buff用来给socket发送数据
        byte[] mBuffer = new byte[520];
        //创建一个buff用来给socket读取数据
        byte[] rBuffer = new byte[520];
        //用来计数for循环
        int count = 0;
        //创建一个socket
        Socket sSocket = null;
        // 连接服务器，有超时时间
        sSocket = Functions.connectToServer(strIP, nPort, 2000);
        //判断连接情况，若服务器连接不成功，则返回原始的数据
        if (sSocket == null) {
            deviceParam.setRealRet(10001);
            return deviceParam;
        }
        deviceParam.setLoginIP(sSocket.getInetAddress().getHostAddress());
        //创建一个输入输出
        OutputStream writer = null;
        InputStream reader = null;
        //判断链接情况，该链接是否准备处于输入套接字状态
        try {
            if (sSocket.isConnected()) {
                writer = sSocket.getOutputStream();
                reader = sSocket.getInputStream();
                isConnectOK = true;
            }
        } catch (IOException e2) {
            isConnectOK = false;
        }
        //检查链接是否成功
        if (isConnectOK) {
            //将登陆时间传递给strDateTime;
            strDateTime = DatetimeUtils.getStrTimeWhenLANLogin();
            LogUtils.d("LoginHelper", "LoginFromServer: strDateTime=" + strDateTime);
            //将获得的数据重置
            Arrays.fill(mBuffer, (byte) 0);
            //发送数据包
            Functions.IntToBytes(167, mBuffer, 0);
            //发送登陆
            Functions.IntToBytes(120, mBuffer, 4);
            //判断设备用户是否存在
            if (strUserName != null) {
                System.arraycopy(strUserName.getBytes(), 0, mBuffer, 8, strUserName.getBytes().length);
            }
            //判断设备密码是否存在
            if (strPassWord != null) {
                System.arraycopy(strPassWord.getBytes(), 0, mBuffer, 58, strPassWord.getBytes().length);
            }
            //导入deviceID字节
            Functions.IntToBytes(deviceID, mBuffer, 108);
            if (strDateTime != null) {
                System.arraycopy(strDateTime.getBytes(), 0, mBuffer, 112, strDateTime.getBytes().length);
            }
            //输出数据流，发送至服务器处理
            try {
                writer.write(mBuffer, 0, 520);
                writer.flush();
            } catch (IOException e1) {
                // 写入异常，返回空HANDLE，释放IO
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
                if (sSocket != null) {
                    try {
                        sSocket.close();
                    } catch (IOException e) {
                    }
                }
                return deviceParam;
            }
            //开始读取数据包,先清空
            Arrays.fill(rBuffer, (byte) 0);
            //设置读取次数，便于后续解析
            count = 0;
            while (count < 80) {
                //有读取到数据包就解析
                try {
                    if (reader.available() < 520) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException sleep) {
                            sleep.printStackTrace();
                        }
                        count++;
                        continue;
                    }
                    reader.read(rBuffer, 0, 520);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                //如果读取到的最后一条数据包的信息标识为登陆，则解析信息
                nCmd = Functions.BytesToInt(rBuffer, 0);
                nResultValue = Functions.BytesToInt(rBuffer, 8);
                if (nCmd == 168) {
                    nResultValue = nResultValue - nResultValue / 100 * 100;
                    if (nResultValue == -2) {
                        deviceParam.setnResult(-263);
                    } else if (nResultValue == -1) {
                        deviceParam.setnResult(-259);

                    } else if (nResultValue == 0) {
                        deviceParam.setnResult(-260);

                    } else if (nResultValue == 1) {
                        deviceParam.setnResult(-261);
                    } else {
                        deviceParam.setnResult(256);
                        boolean bAudio = (rBuffer[48] == 1) ? true : false;
                        boolean bSpeak = (rBuffer[49] == 1) ? true : false;
                        boolean bPTZ = (rBuffer[50] == 1) ? true : false;
                        boolean bReversePTZ = (rBuffer[51] == 1) ? true : false;
                        boolean bPTZX = false;
                        byte nPTZXCount = 0;
                        if (rBuffer[52] == 1) {
                            bPTZX = true;
                            nPTZXCount = rBuffer[53];
                        }
                        deviceParam.setbAudio(bAudio);
                        deviceParam.setbPTZ(bPTZ);
                        deviceParam.setPtzType(0);
                        deviceParam.setbPTZX(bPTZX);
                        deviceParam.setbReversePRI(bReversePTZ);
                        deviceParam.setbSpeak(bSpeak);
                        deviceParam.setnPTZXCount(nPTZXCount);
                        deviceParam.setbInLan(true);
                        deviceParam.setStrIP(strIP);
                        deviceParam.setStrLanIP(strIP);
                        deviceParam.setnPort(nPort);
                    }
                }
                break;
            }
        }
        //关闭输入输出数据流
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        //关闭套接字
        if (sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException e) {
            }
        }
        return deviceParam;
    }

    public static LoginHandle loginFromServerEx(String strIP, String strUserName
            , String strPassWord, int nPort, int deviceID) {
        LogUtils.e("AP_LOGIN_LOG","LoginFromServerEX,strip="+strIP
                +",port="+nPort+",Username="+strUserName+",pwd=******"
                +",deviceId="+deviceID);
        lastLoginResult = 0;  // 复位
        LoginHandle deviceParam = new LoginHandle();  // 设备参数，用于返回
        deviceParam.setnResult(-257);
        deviceParam.setLoginIP(strIP);
        String strDateTime = null;  //时间类
        int nCmd = 0;  // 命令码
        int nLoginResult = 0;  // 登录码
        int nResultValue = 0;  // 结果码
        //用来判断连接建立是否成功
        boolean isConnectOK = false;
        //用来判断读取最后一个数据包是否成功
        boolean bReadOK = false;
        //创建一个buff用来给socket发送数据
        byte[] mBuffer = new byte[520];
        //创建一个buff用来给socket读取数据
        byte[] rBuffer = new byte[520];
        //用来计数for循环
        int count = 0;
        //创建一个socket
        Socket sSocket = null;
        // 连接服务器，有超时时间
        LogUtils.e("CheckHardwareVersion","run: LoginHelper -> LoginFromServerEX -> connectToServer");
        LogUtils.e("AP_LOGIN_LOG","run: LoginHelper -> LoginFromServerEX -> connectToServer");
        sSocket = Functions.connectToServer(strIP, nPort, 2000);
        LogUtils.e("CheckHardwareVersion","run: LoginHelper -> LoginFromServerEX -> finish connectToServer");
        LogUtils.e("AP_LOGIN_LOG","run: LoginHelper -> LoginFromServerEX -> finish connectToServer");
        //判断连接情况，若服务器连接不成功，则返回原始的数据
        if (sSocket == null) {
            LogUtils.e("AP_LOGIN_LOG","LoginFromServerEX sSocket == null,return deviceParam="+deviceParam.toString());
            deviceParam.setRealRet(10001);
            return deviceParam;
        }
        deviceParam.setLoginIP(sSocket.getInetAddress().getHostAddress());
        //创建一个输入输出
        OutputStream writer = null;
        InputStream reader = null;
        //判断链接情况，该链接是否准备处于输入套接字状态
        try {
            if (sSocket.isConnected()) {
                writer = sSocket.getOutputStream();
                reader = sSocket.getInputStream();
                isConnectOK = true;
            } else {
                deviceParam.setRealRet(10002);
            }
        } catch (IOException e2) {
            isConnectOK = false;
            deviceParam.setRealRet(10003);
        }
        //检查链接是否成功
        LogUtils.i("CheckHardwareVersion", "LoginFromServerEX: isConnectOK = " + isConnectOK);
        LogUtils.e("AP_LOGIN_LOG","LoginFromServerEX: isConnectOK = "+isConnectOK);
        if (isConnectOK) {
            //将登陆时间传递给strDateTime;
            strDateTime = DatetimeUtils.getStrTimeWhenLANLogin();
            LogUtils.d("LoginHelper", "LoginFromServerEX: strDateTime=" + strDateTime);
            int iStat = lastOnlineStat;
            String strRandomKey = Functions.getCharAndNumr(16);
            //将获得的数据重置
            Arrays.fill(mBuffer, (byte) 0);
            Functions.IntToBytes(iStat, mBuffer, 0);
            Functions.IntToBytes(120, mBuffer, 4);
            mBuffer[8] = (byte) 31;
            Functions.IntToBytes(10, mBuffer, 9);
            // 设备ID
            Functions.IntToBytes(deviceID, mBuffer, 13);
            // 记录时间
            if (strDateTime != null) {
                System.arraycopy(strDateTime.getBytes(), 0, mBuffer, 17, strDateTime.getBytes().length);
            }
            // 设备用户名
            if (strUserName != null) {
                System.arraycopy(strUserName.getBytes(), 0, mBuffer, 49, strUserName.getBytes().length);
            }
            // 随机KEY
            System.arraycopy(strRandomKey.getBytes(), 0, mBuffer, 81, strRandomKey.getBytes().length);
            // 密码密文
            byte[] passWordCiphertext = null;
            try {
                passWordCiphertext = Functions.encrypt(Functions.encrypt(strPassWord.getBytes(), sRandomKey.getBytes()), strRandomKey.getBytes());  // 先用sRandomKey加密，再用本次随机KEY加密
                System.arraycopy(passWordCiphertext, 0, mBuffer, 97, passWordCiphertext.length);  // 密码密文
            } catch (Exception e) {
                e.printStackTrace();
            }

            //输出数据流，发送至服务器处理
            try {
                writer.write(mBuffer, 0, 520);
                LogUtils.i("APLoginTest","run: writer");
                LogUtils.e("AP_LOGIN_LOG","LoginFromServerEX: writer,mBuffer="+mBuffer.toString());
                writer.flush();
            } catch (IOException e1) {
                // 写入异常，返回空HANDLE，释放IO
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
                if (sSocket != null) {
                    try {
                        sSocket.close();
                    } catch (IOException e) {
                    }
                }
                deviceParam.setRealRet(10004);
                return deviceParam;
            }
            //开始读取数据包,先清空
            Arrays.fill(rBuffer, (byte) 0);
            //设置读取次数，便于后续解析
            count = 0;
            bReadOK = false;
            while (true) {
                if (count < 80) {
                    //有读取到数据包就解析
                    try {
                        if (reader.available() >= 256) {
                            reader.read(rBuffer, 0, 256);
                            bReadOK = true;
                            break;
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException sleep) {
                            sleep.printStackTrace();
                        }
                        count++;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    break;
                }
            }
            LogUtils.i("CheckHardwareVersion", "LoginFromServerEX: bReadOK = " + bReadOK);
            LogUtils.e("AP_LOGIN_LOG","LoginFromServerEX: bReadOK = "+bReadOK);
            if (bReadOK == false) {
                deviceParam.setRealRet(10005);
            } else {
                //如果读取到的最后一条数据包的信息标识为登陆，则解析信息
                nCmd = Functions.BytesToInt(rBuffer, 0);
                lastLoginResult = nCmd;
                nLoginResult = Functions.BytesToInt(rBuffer, 4);
                nResultValue = Functions.BytesToInt(rBuffer, 8);
                LogUtils.d("LoginHelper", "LoginFromServerEX: nCmd = " + nCmd
                        + " nLoginResult = " + nLoginResult + " nResultValue = " + nResultValue);
                LogUtils.e("AP_LOGIN_LOG","LoginFromServerEX: nCmd = "+nCmd
                        +" nLoginResult = "+nLoginResult+" nResultValue = "+nResultValue);
                int requestType = rBuffer[12];
                long lDeviceID = Functions.BytesToInt(rBuffer, 13);
                long lUserID = Functions.BytesToInt(rBuffer, 17);
                //设备类型
                int nDeviceType = rBuffer[21];
                int nCamType = rBuffer[22];
                //提取name值，32字节内没有结束符时长度记为0
                int nTemp = 0;
                while (true) {
                    if (nTemp >= 32) {
                        nTemp = 0;
                        break;
                    }
                    if ((char) rBuffer[27 + nTemp] == '\0') {
                        break;
                    }
                    nTemp++;
                }
                byte[] cbName = new byte[nTemp];
                Arrays.fill(cbName, (byte) 0);
                System.arraycopy(rBuffer, 27, cbName, 0, nTemp);
                //通道数
                int nChannelNum = rBuffer[63];
                Object[] objArray = new Object[1];
                byte[] ifrFunction = new byte[32];
                Arrays.fill(ifrFunction, (byte) 0);
                System.arraycopy(rBuffer, 71, ifrFunction, 0, 32);

                int nLight_able = (ifrFunction[7] & 0x03);
                int nVoiceDetection = ifrFunction[8];
                int sStarLight = ifrFunction[9];

                int nCamPrivacyMode = ifrFunction[10];
                int cSensitivityStatus = ifrFunction[11];
                int cZoom = ifrFunction[12];
                int iIsTopo = ifrFunction[13];
                int ePTZType = ifrFunction[14];
                int nThemalData = ifrFunction[15];

                int touchAlarm = ifrFunction[16];
                int newDeviceType = ifrFunction[17];
                int androidShortInfor = ifrFunction[18];

                int electricity = ifrFunction[20] & 0xff;
                int freq = ifrFunction[21]; //网络频点

                int privateMode = ifrFunction[22];
                int linkageCalibrate = ifrFunction[23];
                int resolutionSp = ifrFunction[25];

                objArray[0] = "局域网 -> themalData = " + nThemalData + " " + newDeviceType + " "
                        + androidShortInfor + ", batteryStatus = " + electricity
                        + ",network_freq_point = " + freq
                        + " hex=" + Functions.byte2hex(ifrFunction) + ", ptzType=" + ePTZType;
                LogUtils.i("Login_Test", objArray);
                //全景
                int iPanoX = Functions.BytesToShort(rBuffer, 103);
                int iPanoY = Functions.BytesToShort(rBuffer, 105);
                int iPanoRad = Functions.BytesToShort(rBuffer, 107);
                int videoSplicing = rBuffer[113];
                if (nCmd == connectionMode) {
                    deviceParam.setRealRet(nLoginResult);
                    //1001表示登录成功
                    if (nLoginResult == 1001) {
                        nResultValue = nResultValue - nResultValue / 100 * 100;
                        deviceParam.setRealRet(nResultValue);
                        if (nResultValue == -2) {
                            deviceParam.setnResult(-263);
                        } else if (nResultValue == -1) {
                            deviceParam.setnResult(-259);
                        } else if (nResultValue == 0) {
                            deviceParam.setnResult(-260);
                        } else if (nResultValue == 1) {
                            deviceParam.setnResult(-261);
                        }
                        //提取数据成功
                        if (nResultValue < -2 || nResultValue > 1) {
                            //请求访问成功
                            deviceParam.setnResult(256);
                            //获取设备返回的请求信息
                            //音频信息
                            boolean bAudio = (rBuffer[64] == 1) ? true : false;
                            boolean bSpeak = (rBuffer[66] == 1) ? true : false;
                            //PTZ
                            boolean bPTZ = (rBuffer[67] == 1) ? true : false;
                            //反转
                            boolean bReversePTZ = (rBuffer[68] == 1) ? true : false;
                            boolean bPTZX = false;
                            byte nPTZXCount = 0;
                            if (rBuffer[69] == 1) {
                                bPTZX = true;
                                nPTZXCount = rBuffer[70];
                            }

                            deviceParam.setbAudio(bAudio);
                            deviceParam.setbPTZ(bPTZ);
                            deviceParam.setPtzType(ePTZType);
                            deviceParam.setbPTZX(bPTZX);
                            deviceParam.setbReversePRI(bReversePTZ);
                            deviceParam.setbSpeak(bSpeak);
                            deviceParam.setnPTZXCount(nPTZXCount);
                            deviceParam.setbInLan(true);
                            deviceParam.setStrIP(strIP);
                            deviceParam.setStrLanIP(strIP);
                            deviceParam.setnPort(nPort);
                            deviceParam.setDeviceType(nDeviceType);
                            deviceParam.setCamType(nCamType);
                            deviceParam.setlHandle(lDeviceID);
                            deviceParam.setMRMode(false);
                            deviceParam.setPanoX(iPanoX);
                            deviceParam.setPanoY(iPanoY);
                            deviceParam.setPanoRad(iPanoRad);
                            deviceParam.setChannelNum(nChannelNum);
                            deviceParam.setVersion(requestType);
                            deviceParam.setlTokenSession(lUserID);
                            if (nLight_able == 0) {
                                deviceParam.setLightStatus(0);
                            } else if (nLight_able == 1) {
                                deviceParam.setLightStatus(1001);
                            } else if (nLight_able == 2) {
                                deviceParam.setLightStatus(1002);
                            } else if (nLight_able == 3) {
                                deviceParam.setLightStatus(1003);
                            }
                            //设置感音功能
                            deviceParam.setVoiceResult(nVoiceDetection);
                            //设置星光灯
                            deviceParam.setnStarLightStatus(sStarLight);

                            deviceParam.setSensitivityStatus(cSensitivityStatus);

                            //设置镜头运动
                            deviceParam.setMotionTrackStats(nCamPrivacyMode);
                            //设置Zoom
                            deviceParam.setZoom(cZoom);

                            deviceParam.setmIsTopo(iIsTopo);

                            deviceParam.setThemalData(nThemalData);

                            deviceParam.setTouchAlarm(touchAlarm);
                            deviceParam.setNewDeviceType(newDeviceType);
                            deviceParam.setPersonalizedTimer(androidShortInfor);
                            deviceParam.setElectricity(electricity);
                            deviceParam.setNetworkFreq(freq);
                            deviceParam.setPrivateMode(privateMode);
                            deviceParam.setLinkageCalibrate(linkageCalibrate);
                            deviceParam.setVideoSplicing(videoSplicing);
                            deviceParam.setResolutionSp(resolutionSp);

                        }
                    } else {
                        // 其他登录失败码对应的结果
                        if (nLoginResult == 1012
                                || nLoginResult == 2002) {
                            deviceParam.setnResult(-261);

                        } else if (nLoginResult == 1011) {
                            deviceParam.setnResult(-260);

                        } else if (nLoginResult == 1018) {
                            deviceParam.setnResult(-263);
                        }
                    }
                } else {
                    deviceParam.setRealRet(10006);
                }
            }
        }
        //关闭输入输出数据流
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
            }
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
        //关闭套接字
        if (sSocket != null) {
            try {
                sSocket.close();
            } catch (IOException e) {
            }
        }
        return deviceParam;
    }
    public static int loginCancelCount;

    public static CallMqServiceHttpsResult callMqServiceFromHttpsSync(String accessToken, int deviceId, int timeoutMilliseconds) {
        LogUtils.d("LoginHelper", "callMqServiceFromHttpsSync() called with: accountToken = [" + (accessToken == null ? null : "***") + "], deviceId = [" + deviceId + "], timeout = [" + timeoutMilliseconds + "]");
        CallMqServiceHttpsResult callMqServiceHttpsResult = new CallMqServiceHttpsResult();
        callMqServiceHttpsResult.setResult(-257);
        if (accessToken == null || deviceId < 0) {
            return callMqServiceHttpsResult;
        }
        if (timeoutMilliseconds < 0) {
            timeoutMilliseconds = 0;
        }
        final LockObj lockObj = new LockObj();
        DispatchHttpResult dispatchHttpResult = DispatchUtils.getDispatchHttpResultNew(deviceId);
        if (dispatchHttpResult == null) {
            LogUtils.c("AI_TEST_DIPATCH_BEGIN", "" + deviceId + "_" + System.currentTimeMillis() + " 开始调度");
            dispatchHttpResult = DispatchUtils.dispatchFromHttpSyncNew(deviceId, true, 10000);
            LogUtils.c("AI_TEST_DIPATCH_END", "" + deviceId + "_" + System.currentTimeMillis() + " 调度完成");
        }
        DispatchHttpResult finalDispatchHttpResult = dispatchHttpResult;
        final List<DispatchTransInfo> dispatchList = ((finalDispatchHttpResult == null || finalDispatchHttpResult.getResult() != 256) || (finalDispatchHttpResult.getDispatchList() == null || finalDispatchHttpResult.getDispatchList().size() <= 0)) ? null : finalDispatchHttpResult.getDispatchList();
        if (dispatchList == null) {
            return callMqServiceHttpsResult;
        }
        final DispatchTransInfo[] dispatchTransInfoArr = new DispatchTransInfo[]{new DispatchTransInfo()};
        final String finalAccessToken = accessToken;
        final int finalDeviceId = deviceId;
        Callback mqCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("LoginHelper", "callMqServiceFromHttpsSync-onFailure() called with: call = [" + call + "], e = [" + e + "], isUnlock=" + lockObj.isUnlock());
                if (lockObj.isUnlock()) {
                    return;
                }
                boolean call_success = false;
                do {
                    dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                    if (dispatchTransInfoArr[0] != null) {
                        call_success = LoginHelper.callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), this);
                        if (call_success) {
                            return;
                        }
                    }
                } while (dispatchTransInfoArr[0] != null);
                if (!call_success) {
                    lockObj.notifyUnlock();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d("LoginHelper", "callMqServiceFromHttpsSync-onResponse() called with: call = [" + call + "], response = [" + response + "], isUnlock=" + lockObj.isUnlock());
                if (lockObj.isUnlock()) {
                    return;
                }
                CallMqServiceHttpsResult mqServiceHttpsResult = LoginHelper.parseCallMQSignalResponse(call, response);
                boolean call_success = false;
                if (mqServiceHttpsResult == null || mqServiceHttpsResult.getResult() == -257) {
                    LogUtils.c("AI_TEST_CREATE_FAIL", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create失败");
                    do {
                        dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                        if (dispatchTransInfoArr[0] != null) {
                            call_success = LoginHelper.callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), this);
                            if (call_success) {
                                if (mqServiceHttpsResult != null) {
                                    mqServiceHttpsResult.setDomain(mqServiceHttpsResult.getTrs_ip());
                                }
                                return;
                            }
                        }
                    } while (dispatchTransInfoArr[0] != null);
                } else {
                    LogUtils.c("AI_TEST_CREATE_END", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create完成");
                    mqServiceHttpsResult.setDomain(mqServiceHttpsResult.getTrs_ip());
                    callMqServiceHttpsResult.copy(mqServiceHttpsResult);
                }
                if (!call_success) {
                    lockObj.notifyUnlock();
                }
            }
        };
        boolean call_success = false;
        do {
            dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
            if (dispatchTransInfoArr[0] != null) {
                LogUtils.d("LoginHelper", "callMqServiceFromHttpsSync()" + dispatchTransInfoArr[0].getHost() + " " + dispatchTransInfoArr[0].getCallPort());
                LogUtils.c("AI_TEST_CREATE_BEGIN", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create开始");
                call_success = callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), mqCallback);
                if (call_success) {
                    break;
                }
            }
        } while (dispatchTransInfoArr[0] != null);
        if (call_success) {
            lockObj.waitLock(timeoutMilliseconds);
        }
        LogUtils.d("LoginHelper", "callMqServiceFromHttpsSync() returned: " + callMqServiceHttpsResult);
        return callMqServiceHttpsResult;
    }

    public static boolean callMqServiceFromHttpsWithDispatch(String accessToken, int deviceId, ICallMqSignalCallback callMqSignalCallback) {
        LogUtils.d("LoginHelper", "callMqServiceFromHttpsWithDispatch() called with: accountToken = [" + (accessToken == null ? null : "***") + "], deviceId = [" + deviceId + "], callMqSignalCallback = [" + callMqSignalCallback + "]");
        boolean result = false;
        DispatchHttpResult dispatchHttpResult = DispatchUtils.getDispatchHttpResultNew(deviceId);
        if (dispatchHttpResult == null || dispatchHttpResult.getDispatchList() == null || dispatchHttpResult.getDispatchList().size() <= 0) {
            LogUtils.c("AI_TEST_DIPATCH_BEGIN", "" + deviceId + "_" + System.currentTimeMillis() + " 开始调度2");
            result = DispatchUtils.dispatchFromHttpAsyncNew(deviceId, true, new DispatchHttpCallBack() {
                public void onDispatchResult(int result, DispatchHttpResult dispatchHttpResult) {
                    final List<DispatchTransInfo> dispatch = (dispatchHttpResult == null || dispatchHttpResult.getResult() != 256 || dispatchHttpResult.getDispatchList() == null || dispatchHttpResult.getDispatchList().size() <= 0) ? null : dispatchHttpResult.getDispatchList();
                    if (dispatch != null) {
                        final DispatchTransInfo[] dispatchTransInfoArr = {new DispatchTransInfo()};
                        final String finalAccessToken = accessToken;
                        final int finalDeviceId = deviceId;
                        final ICallMqSignalCallback finalCallback = callMqSignalCallback;
                        boolean call_success = false;
                        do {
                            dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatch);
                            if (dispatchTransInfoArr[0] != null) {
                                LogUtils.c("AI_TEST_CREATE_BEGIN", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create开始");
                                call_success = LoginHelper.callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        LogUtils.e("LoginHelper", "callMqServiceFromHttpsWithDispatch-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                        boolean call_success = false;
                                        do {
                                            dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatch);
                                            if (dispatchTransInfoArr[0] != null) {
                                                call_success = LoginHelper.callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), this);
                                                if (call_success) {
                                                    return;
                                                }
                                            }
                                        } while (dispatchTransInfoArr[0] != null);
                                        if (!call_success && finalCallback != null) {
                                            finalCallback.onCallSignal(-257, null);
                                        }
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        LogUtils.d("LoginHelper", "callMqServiceFromHttpsWithDispatch-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                        CallMqServiceHttpsResult mqServiceHttpsResult = LoginHelper.parseCallMQSignalResponse(call, response);
                                        boolean call_success = false;
                                        if (mqServiceHttpsResult == null || mqServiceHttpsResult.getResult() == -257) {
                                            LogUtils.c("AI_TEST_CREATE_FAIL", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create失败");
                                            do {
                                                dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatch);
                                                if (dispatchTransInfoArr[0] != null) {
                                                    call_success = LoginHelper.callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), this);
                                                    if (call_success) {
                                                        if (mqServiceHttpsResult != null) {
                                                            mqServiceHttpsResult.setDomain(mqServiceHttpsResult.getTrs_ip());
                                                        }
                                                        return;
                                                    }
                                                }
                                            } while (dispatchTransInfoArr[0] != null);
                                        } else {
                                            mqServiceHttpsResult.setDomain(mqServiceHttpsResult.getTrs_ip());
                                            LogUtils.c("AI_TEST_CREATE_END", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create完成");
                                        }
                                        if (!call_success && finalCallback != null) {
                                            finalCallback.onCallSignal(mqServiceHttpsResult == null || mqServiceHttpsResult.getResult() == -257 ? -257 : 256, mqServiceHttpsResult);
                                        }
                                    }
                                });
                                if (call_success) {
                                    return;
                                }
                            }
                        } while (dispatchTransInfoArr[0] != null);
                    }
                }
            });
        } else {
            final List<DispatchTransInfo> dispatchList = dispatchHttpResult.getDispatchList();
            final DispatchTransInfo[] dispatchTransInfoArr = {new DispatchTransInfo()};
            final String finalAccessToken = accessToken;
            final int finalDeviceId = deviceId;
            final ICallMqSignalCallback finalCallback = callMqSignalCallback;
            boolean call_success = false;
            do {
                dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                if (dispatchTransInfoArr[0] != null) {
                    LogUtils.c("AI_TEST_CREATE_BEGIN", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create开始");
                    call_success = callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.e("LoginHelper", "callMqServiceFromHttpsWithDispatch-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                            boolean call_success = false;
                            do {
                                dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                                if (dispatchTransInfoArr[0] != null) {
                                    call_success = LoginHelper.callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), this);
                                    if (call_success) {
                                        return;
                                    }
                                }
                            } while (dispatchTransInfoArr[0] != null);
                            if (!call_success && finalCallback != null) {
                                finalCallback.onCallSignal(-257, null);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtils.d("LoginHelper", "callMqServiceFromHttpsWithDispatch-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                            CallMqServiceHttpsResult mqServiceHttpsResult = LoginHelper.parseCallMQSignalResponse(call, response);
                            boolean call_success = false;
                            if (mqServiceHttpsResult == null || mqServiceHttpsResult.getResult() == -257) {
                                LogUtils.c("AI_TEST_CREATE_FAIL", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create失败");
                                do {
                                    dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                                    if (dispatchTransInfoArr[0] != null) {
                                        call_success = LoginHelper.callMqServiceFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), this);
                                        if (call_success) {
                                            if (mqServiceHttpsResult != null) {
                                                mqServiceHttpsResult.setDomain(mqServiceHttpsResult.getTrs_ip());
                                            }
                                            return;
                                        }
                                    }
                                } while (dispatchTransInfoArr[0] != null);
                            } else {
                                mqServiceHttpsResult.setDomain(mqServiceHttpsResult.getTrs_ip());
                                LogUtils.c("AI_TEST_CREATE_END", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create完成");
                            }
                            if (!call_success && finalCallback != null) {
                                finalCallback.onCallSignal(mqServiceHttpsResult == null || mqServiceHttpsResult.getResult() == -257 ? -257 : 256, mqServiceHttpsResult);
                            }
                        }
                    });
                    if (call_success) {
                        break;
                    }
                }
            } while (dispatchTransInfoArr[0] != null);
            result = call_success;
        }
        LogUtils.d("LoginHelper", "callMqServiceFromHttpsWithDispatch() returned: " + result);
        return result;
    }

    public static boolean callSignalFromHttpsAsync(String accessToken, int deviceId, String ip, int port, byte callType, Callback callback) {
        LogUtils.d("LoginHelper", "callSignalFromHttpsAsync() called with: accountToken = [" + (accessToken == null ? null : "***") + "], deviceId = [" + deviceId + "], ip = [" + ip + "], port = [" + port + "], callType = [" + callType + "]");
        if (accessToken == null || deviceId < 0 || ip == null || ip.length() == 0 || port < 0 || callback == null) {
            return false;
        }
        long current_utc_time = System.currentTimeMillis() / 1000;
        JSONObject callRequastJson = new JSONObject();
        JSONObject mrParameterJson = new JSONObject();
        JSONObject url_content = new JSONObject();
        try {
            mrParameterJson.put("access_token", accessToken);
            mrParameterJson.put("device_id", deviceId);
            mrParameterJson.put("call", callType);
            callRequastJson.put("params", mrParameterJson);
            url_content.put("mr", callRequastJson);
            url_content.put("timestamp", current_utc_time);
            String loggedRequest = url_content.toString();
            if (accessToken.length() > 0) {
                // keep the access token out of the log
                loggedRequest = loggedRequest.replace(accessToken, "***");
            }
            LogUtils.d("LoginHelper", new Object[]{"callSignalFromHttpsAsync: requestObj=" + loggedRequest});
            String signature = GlobalDefines.md5(GlobalDefines.md5(url_content.toString() + current_utc_time) + "YOUR_SIGNATURE_SALT");
            ArrayList<OkHttpUtils.HttpHeader> headers = new ArrayList<>();
            headers.add(new OkHttpUtils.HttpHeader("Signature", signature));
            StringBuilder url = new StringBuilder();
            url.append("http://");
            url.append(ip);
            if (port > 0) {
                url.append(":");
                url.append(port);
            }
            url.append("/v1/app/call");
            OkHttpUtils.doPostRequestWithoutHost(url.toString(), headers, url_content, "TAG_CALL_SIGNAL_ASYNC", callback);
            LogUtils.d("LoginHelper", "callSignalFromHttpsAsync() returned: true");
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public static boolean callSignalFromHttpsAsyncWithDispatch(String accessToken, int deviceId, String model, byte callType, ICallSignalCallback callSignalCallback) {
        LogUtils.d("LoginHelper", "callSignalFromHttpsAsyncWithDispatch() called with: accountToken = [" + (accessToken == null ? null : "***") + "], deviceId = [" + deviceId + "], model = [" + model + "], callType = [" + callType + "], callSignalCallback = [" + callSignalCallback + "]");
        boolean result = false;
        LogUtils.c("AI_TEST_DIPATCH_BEGIN", "" + deviceId + "_" + System.currentTimeMillis() + " 开始调度3");
        DispatchHttpResult dispatchHttpResult = DispatchUtils.getDispatchHttpResultNew(deviceId);
        if (dispatchHttpResult == null || dispatchHttpResult.getDispatchList() == null || dispatchHttpResult.getDispatchList().size() <= 0) {
            result = DispatchUtils.dispatchFromHttpAsyncNew(deviceId, true, new DispatchHttpCallBack() {
                public void onDispatchResult(int result, final DispatchHttpResult dispatchHttpResult) {
                    final List<DispatchTransInfo> dispatchList = (dispatchHttpResult == null || dispatchHttpResult.getResult() != 256 || dispatchHttpResult.getDispatchList() == null || dispatchHttpResult.getDispatchList().size() <= 0) ? null : dispatchHttpResult.getDispatchList();
                    if (dispatchList != null) {
                        final DispatchTransInfo[] dispatchTransInfoArr = {new DispatchTransInfo()};
                        final String finalAccessToken = accessToken;
                        final int finalDeviceId = deviceId;
                        final byte finalCallType = callType;
                        final ICallSignalCallback finalCallback = callSignalCallback;
                        boolean call_success = false;
                        do {
                            dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                            if (dispatchTransInfoArr[0] != null) {
                                LogUtils.c("AI_TEST_CREATE_BEGIN", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create开始");
                                call_success = LoginHelper.callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        LogUtils.e("LoginHelper", "callSignalFromHttpsAsyncWithDispatch-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                        boolean call_success = false;
                                        do {
                                            dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                                            if (dispatchTransInfoArr[0] != null) {
                                                call_success = LoginHelper.callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, this);
                                                if (call_success) {
                                                    return;
                                                }
                                            }
                                        } while (dispatchTransInfoArr[0] != null);
                                        if (!call_success && finalCallback != null) {
                                            finalCallback.onCallSignal(-257, null);
                                        }
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        LogUtils.c("AI_TEST_DIPATCH_END", "" + finalDeviceId + "_" + System.currentTimeMillis() + " 调度完成");
                                        LogUtils.d("LoginHelper", "callSignalFromHttpsAsyncWithDispatch-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                        CallSignalHttpsResult callSignalHttpsResult = LoginHelper.parseCallSignalResponse(call, response);
                                        boolean call_success = false;
                                        if (callSignalHttpsResult == null || callSignalHttpsResult.getResult() == -257) {
                                            LogUtils.c("AI_TEST_CREATE_FAIL", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create失败");
                                            do {
                                                dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                                                if (dispatchTransInfoArr[0] != null) {
                                                    call_success = LoginHelper.callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, this);
                                                    if (call_success) {
                                                        return;
                                                    }
                                                }
                                            } while (dispatchTransInfoArr[0] != null);
                                        } else {
                                            LogUtils.c("AI_TEST_CREATE_END", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create完成");
                                            callSignalHttpsResult.setDomain(dispatchTransInfoArr[0].getDomain());
                                            callSignalHttpsResult.setTRSIP(dispatchTransInfoArr[0].getIp());
                                            callSignalHttpsResult.setTRSPort(dispatchTransInfoArr[0].getTransPort());
                                        }
                                        if (!call_success && finalCallback != null) {
                                            finalCallback.onCallSignal(callSignalHttpsResult == null || callSignalHttpsResult.getResult() == -257 ? -257 : 256, callSignalHttpsResult);
                                        }
                                    }
                                });
                                if (call_success) {
                                    return;
                                }
                            }
                        } while (dispatchTransInfoArr[0] != null);
                    }
                }
            });
        } else {
            final List<DispatchTransInfo> dispatchList = dispatchHttpResult.getDispatchList();
            final DispatchTransInfo[] dispatchTransInfoArr = {new DispatchTransInfo()};
            final int finalDeviceId = deviceId;
            final String finalAccessToken = accessToken;
            final byte finalCallType = callType;
            final ICallSignalCallback finalCallback = callSignalCallback;
            boolean call_success = false;
            do {
                dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                if (dispatchTransInfoArr[0] != null) {
                    LogUtils.c("AI_TEST_CREATE_BEGIN", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create开始");
                    call_success = callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.e("LoginHelper", "callSignalFromHttpsAsyncWithDispatch-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                            boolean call_success = false;
                            do {
                                dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                                if (dispatchTransInfoArr[0] != null) {
                                    call_success = LoginHelper.callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, this);
                                    if (call_success) {
                                        return;
                                    }
                                }
                            } while (dispatchTransInfoArr[0] != null);
                            if (!call_success && finalCallback != null) {
                                finalCallback.onCallSignal(-257, null);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtils.c("AI_TEST_DIPATCH_END", "" + finalDeviceId + "_" + System.currentTimeMillis() + " 调度完成");
                            LogUtils.d("LoginHelper", "callSignalFromHttpsAsyncWithDispatch-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                            CallSignalHttpsResult callSignalHttpsResult = LoginHelper.parseCallSignalResponse(call, response);
                            boolean call_success = false;
                            if (callSignalHttpsResult == null || callSignalHttpsResult.getResult() == -257) {
                                LogUtils.c("AI_TEST_CREATE_FAIL", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create失败");
                                do {
                                    dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                                    if (dispatchTransInfoArr[0] != null) {
                                        call_success = LoginHelper.callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, this);
                                        if (call_success) {
                                            return;
                                        }
                                    }
                                } while (dispatchTransInfoArr[0] != null);
                            } else {
                                LogUtils.c("AI_TEST_CREATE_END", "" + finalDeviceId + "_" + System.currentTimeMillis() + " create完成");
                                callSignalHttpsResult.setDomain(dispatchTransInfoArr[0].getDomain());
                                callSignalHttpsResult.setTRSIP(dispatchTransInfoArr[0].getIp());
                                callSignalHttpsResult.setTRSPort(dispatchTransInfoArr[0].getTransPort());
                            }
                            if (!call_success && finalCallback != null) {
                                finalCallback.onCallSignal(callSignalHttpsResult == null || callSignalHttpsResult.getResult() == -257 ? -257 : 256, callSignalHttpsResult);
                            }
                        }
                    });
                    if (call_success) {
                        break;
                    }
                }
            } while (dispatchTransInfoArr[0] != null);
            result = call_success;
        }
        LogUtils.d("LoginHelper", "callSignalFromHttpsAsyncWithDispatch() returned: " + result);
        return result;
    }

    public static CallSignalHttpsResult callSignalFromHttpsSync(String accessToken, int deviceId, String model, byte callType, int timeoutMilliseconds) {
        LogUtils.d("LoginHelper", "callSignalFromHttpsSync() called with: accountToken = [" + (accessToken == null ? null : "***") + "], deviceId = [" + deviceId + "], model = [" + model + "], callType = [" + callType + "], timeout = [" + timeoutMilliseconds + "]");
        CallSignalHttpsResult callSignalHttpsResult = new CallSignalHttpsResult();
        callSignalHttpsResult.setResult(-257);
        if (accessToken == null || deviceId < 0 || model == null || model.length() == 0) {
            return callSignalHttpsResult;
        }
        if (timeoutMilliseconds < 0) {
            timeoutMilliseconds = 0;
        }
        final LockObj lockObj = new LockObj();
        DispatchHttpResult dispatchHttpResult = DispatchUtils.getDispatchHttpResultNew(deviceId);
        if (dispatchHttpResult == null) {
            dispatchHttpResult = DispatchUtils.dispatchFromHttpSyncNew(deviceId, true, 10000);
        }
        DispatchHttpResult finalDispatchHttpResult = dispatchHttpResult;
        final List<DispatchTransInfo> dispatchList = ((finalDispatchHttpResult == null || finalDispatchHttpResult.getResult() != 256) || (finalDispatchHttpResult.getDispatchList() == null || finalDispatchHttpResult.getDispatchList().size() <= 0)) ? null : finalDispatchHttpResult.getDispatchList();
        if (dispatchList == null) {
            return callSignalHttpsResult;
        }
        final DispatchTransInfo[] dispatchTransInfoArr = {new DispatchTransInfo()};
        final String finalAccessToken = accessToken;
        final int finalDeviceId = deviceId;
        final byte finalCallType = callType;
        Callback signalCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("LoginHelper", "callSignalFromHttpsSync-onFailure() called with: call = [" + call + "], e = [" + e + "], isUnlock=" + lockObj.isUnlock());
                if (lockObj.isUnlock()) {
                    return;
                }
                boolean call_success = false;
                do {
                    dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                    if (dispatchTransInfoArr[0] != null) {
                        call_success = LoginHelper.callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, this);
                        if (call_success) {
                            return;
                        }
                    }
                } while (dispatchTransInfoArr[0] != null);
                if (!call_success) {
                    lockObj.notifyUnlock();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d("LoginHelper", "callSignalFromHttpsSync-onResponse() called with: call = [" + call + "], response = [" + response + "], isUnlock=" + lockObj.isUnlock());
                if (lockObj.isUnlock()) {
                    return;
                }
                CallSignalHttpsResult result = LoginHelper.parseCallSignalResponse(call, response);
                boolean call_success = false;
                if (result == null || result.getResult() == -257) {
                    do {
                        dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
                        if (dispatchTransInfoArr[0] != null) {
                            call_success = LoginHelper.callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, this);
                            if (call_success) {
                                return;
                            }
                        }
                    } while (dispatchTransInfoArr[0] != null);
                } else {
                    callSignalHttpsResult.copy(result);
                    callSignalHttpsResult.setDomain(dispatchTransInfoArr[0].getDomain());
                    callSignalHttpsResult.setTRSIP(dispatchTransInfoArr[0].getIp());
                    callSignalHttpsResult.setTRSPort(dispatchTransInfoArr[0].getTransPort());
                }
                if (!call_success) {
                    lockObj.notifyUnlock();
                }
            }
        };
        boolean call_success = false;
        do {
            dispatchTransInfoArr[0] = DispatchUtils.getNextDispatchTransInfo(dispatchTransInfoArr[0], dispatchList);
            if (dispatchTransInfoArr[0] != null) {
                call_success = callSignalFromHttpsAsync(finalAccessToken, finalDeviceId, dispatchTransInfoArr[0].getHost(), dispatchTransInfoArr[0].getCallPort(), finalCallType, signalCallback);
                if (call_success) {
                    break;
                }
            }
        } while (dispatchTransInfoArr[0] != null);
        if (call_success) {
            lockObj.waitLock(timeoutMilliseconds);
        }
        LogUtils.d("LoginHelper", "callSignalFromHttpsSync() returned: " + callSignalHttpsResult);
        return callSignalHttpsResult;
    }

    public static void cancelLoginDevice() {
        loginCancelCount++;
    }

    public static void changeDevLoginProtocol(int newProtocol) {
        if (newProtocol == 1) {
            lastOnlineStat = 1167;
            connectionMode = 1168;
        } else if (newProtocol == 2) {
            GlobalConfiguration.sIsUseV30Login = false;
            lastOnlineStat = 31167;
            connectionMode = 31168;
        }
    }
    public static Timer keepAliveTimer;
    public static Socket deviceConfigSocket;

    public static int changeLanPassSync(LoginHandle loginHandle, String devLanPass, String newDevLanPass) {
        LogUtils.d("LoginHelper", "changeLanPassSync() called with: loginHandle = [" + loginHandle + "]");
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
            byte magic = Protocol.createMagicNum();
            int randId = Protocol.createRandomId();
            byte[] sKey = loginHandle.getsKey();
            byte[] xor = ED25519Utils.xor(newDevLanPass.getBytes(), new byte[]{magic});
            String encodedNewPass = Base64.encodeToString(xor, 2);
            byte[] hashInput = new byte[xor.length + devLanPass.getBytes().length];
            System.arraycopy(xor, 0, hashInput, 0, xor.length);
            System.arraycopy(devLanPass.getBytes(), 0, hashInput, xor.length, devLanPass.getBytes().length);
            byte[] sha256 = GlobalDefines.sha256(hashInput);
            String passHash = sha256 != null ? Base64.encodeToString(sha256, 2) : null;
            JSONObject requestJson = new JSONObject();
            JSONObject changeJson = new JSONObject();
            try {
                changeJson.put("", encodedNewPass);
                changeJson.put("", passHash);
                requestJson.put("act", 2);
                requestJson.put("change", changeJson);
            } catch (JSONException e) {
                return 1002;
            }
            byte[] requestBuffer = Protocol.createCommonJsonRequestBuffer(isMRMode, 1, 939722776, 196870, (short) 1, (byte) 2, sid, magic, randId, requestJson, sKey);
            LogUtils.d("LoginHelper", new Object[]{FieldFormatter.format("changeLanPassSync: param version=1, secure=2, sid=", ", magic=", ", randId=", sid, magic).append(randId)});
            if (requestBuffer == null) {
                Functions.closeSocket(socket, inputStream, outputStream);
                LogUtils.e("LoginHelper", "changeLanPassSync: create send data buffer is null!");
                return -257;
            }
            try {
                outputStream.write(requestBuffer, 0, requestBuffer.length);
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
                    changeLanPassJsonParse = new Gson().fromJson(jsonData, ChangeLanPassJsonParse.class);
                } catch (Exception e3) {
                    LogUtils.e("LoginHelper", ExceptionMessageBuilder.build(e3, new StringBuilder("changeLanPassSync: parse record json fail! e=")));
                    changeLanPassJsonParse = null;
                }
                if (changeLanPassJsonParse == null) {
                    LogUtils.e("LoginHelper", "changeLanPassSync: json parse is null!");
                    Functions.closeSocket(socket, inputStream, outputStream);
                    return -257;
                }
                if (Protocol.isResultOk(changeLanPassJsonParse, 1, randId, responseHeader, 196871)) {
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
                for (int i = 0; i < split[1].length(); i++) {
                    if (!Character.isDigit(split[1].charAt(i))) {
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
    public static int nConnectionMode;

    /**
     * Every call resets the connection index to 0 and hands out the shared static socket.
     */
    public static Socket getDeviceConfigSocket() {
        deviceConfigSocketIndex = 0;
        return deviceConfigSocket;
    }

    /**
     * Both members start as new objects, so every early return from getDeviceConfigFromMQ gives a
     * container with non-null members.
     */
    public static class DeviceConfigInfoAndLoginHandle {
        public DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
        public LoginHandle loginHandle = new LoginHandle();

        public DeviceConfigInfo getDeviceConfigInfo() {
            return deviceConfigInfo;
        }

        public LoginHandle getLoginHandle() {
            return loginHandle;
        }

        public void setDeviceConfigInfoAndLoginHandle(DeviceConfigInfo info, LoginHandle handle) {
            deviceConfigInfo = info;
            loginHandle = handle;
        }
    }

    /**
     * The type selects what is fetched over the socket. Type 0 fetches nothing and uses only the
     * ability cached on deviceInfo. Type 2 may refetch the ability but never the status. Any other
     * type may refetch both. The passed handle is filled in place and also returned; a failed
     * fetch sets result -257 and returns at once.
     */
    public static LoginHandle getDeviceAbilityAndStatusFromMqSocket(Socket socket, LoginHandle loginHandle, DeviceInfo deviceInfo, int type) {
        IoTDevPermission permission = new IoTDevPermission(deviceInfo.getPermission());
        IoTDevAbility ioTDevAbility = deviceInfo.getDevAbility();
        DeviceConfigInfo deviceConfigInfo = null;
        // The ability is refetched when there is none cached, when its result is not 256, or when
        // deviceInfo does not report it as updated.
        if (type != 0 &&
                (ioTDevAbility == null || ioTDevAbility.getResult() != 256 || !deviceInfo.isUpdateDevAbility())) {
            IoTDevAbilityAndStatus devAbilityAndStatus = DeviceConfigSetting.getDevAbilityAndStatusFromMqSocket(socket, loginHandle);
            if (devAbilityAndStatus != null) {
                ioTDevAbility = devAbilityAndStatus.getAbility();
                deviceConfigInfo = devAbilityAndStatus.getConfigInfo();
            }
            // The fetched ability is written back to deviceInfo before it is checked, so a failed
            // fetch replaces the cache with null or with the failed ability.
            deviceInfo.setDevAbility(ioTDevAbility);
            if (ioTDevAbility == null || ioTDevAbility.getResult() != 256) {
                loginHandle.setnResult(-257);
                return loginHandle;
            }
        }
        if (ioTDevAbility != null && ioTDevAbility.getResult() == 256) {
            loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
            loginHandle.setCamType(ioTDevAbility.getCamType());
            // Touch alarm gives bit 1 and custom alarm voice gives bit 0, so a device with both
            // yields 3 and a device with only touch alarm yields 2.
            int padParam;
            if (!ioTDevAbility.isSupportTouchAlarm() || !ioTDevAbility.isSupportCustomAlarmVoice()) {
                if (ioTDevAbility.isSupportTouchAlarm()) {
                    padParam = 2;
                } else if (ioTDevAbility.isSupportCustomAlarmVoice()) {
                    padParam = 1;
                } else {
                    padParam = 0;
                }
            } else {
                padParam = 3;
            }

            // Bit values: 1 for auto cruise, 2 for timer cruise, 4 for light timer. A device with
            // auto cruise and light timer yields 5.
            int padParam3;
            if (ioTDevAbility.isSupportPTZXAutoCruise()) {
                padParam3 = 0 | 1;
            } else {
                padParam3 = 0 | 0;
            }
            if (ioTDevAbility.isSupportPTZXTimerCruise()) {
                padParam3 |= 2;
            } else {
                padParam3 |= 0;
            }
            if (ioTDevAbility.isSupportLightTimer()) {
                padParam3 |= 4;
            } else {
                padParam3 |= 0;
            }
            int padParam4 = coverVideoSplicing(ioTDevAbility);
            int padParam2;
            if (Defines.isThreeBallDevice(padParam4)) {
                int padParam5 = ioTDevAbility.getPtzType(0);
                int padParam6 = ioTDevAbility.getPtzType(1);
                int padParam7 = ioTDevAbility.getPtzType(2);
                int shiftParam2;
                if (padParam5 == 3) {
                    shiftParam2 = 0 | 1;
                } else if (padParam5 == 2) {
                    shiftParam2 = 0 | 3;
                } else if (padParam5 == 1) {
                    shiftParam2 = 0 | 2;
                } else {
                    shiftParam2 = 0 | 0;
                }
                if (padParam5 != padParam6 || padParam6 != padParam7) {
                    shiftParam2 |= 8;
                } else {
                    shiftParam2 |= 0;
                }
                int shiftParam;
                if (padParam6 == 3) {
                    shiftParam = 0 | 1;
                } else if (padParam6 == 2) {
                    shiftParam = 0 | 3;
                } else if (padParam6 == 1) {
                    shiftParam = 0 | 2;
                } else {
                    shiftParam = 0 | 0;
                }
                if (padParam7 == 3) {
                    padParam2 = 0 | 1;
                } else if (padParam7 == 2) {
                    padParam2 = 0 | 3;
                } else if (padParam7 == 1) {
                    padParam2 = 0 | 2;
                } else {
                    padParam2 = 0 | 0;
                }
                // first lens in the low bits, second lens from bit 4, third lens from bit 6
                padParam2 = shiftParam2 + (shiftParam << 4) + (padParam2 << 6);
            } else if (ioTDevAbility.getPtzType() == 3) {
                padParam2 = 0 | 1;
            } else if (ioTDevAbility.getPtzType() == 2) {
                padParam2 = 0 | 3;
            } else if (ioTDevAbility.getPtzType() == 1) {
                padParam2 = 0 | 2;
            } else {
                padParam2 = 0 | 0;
            }
            // The calibrate flag goes into bit 2 of the low field, so on a three-lens device it
            // sits beside the first lens code and the mismatch flag.
            if (ioTDevAbility.isSupportPtzCalibrate()) {
                padParam2 |= 4;
            } else {
                padParam2 |= 0;
            }
            loginHandle.setbAudio(ioTDevAbility.isSupportAudio());
            loginHandle.setbSpeak(ioTDevAbility.isSupportSpeak());
            loginHandle.setbReversePRI(ioTDevAbility.isSupportReverse());
            // PTZ is reported whenever any bit is set, so the calibrate bit or the lens mismatch
            // flag alone is enough to turn it on.
            loginHandle.setbPTZ(padParam2 > 0);
            loginHandle.setPtzType(padParam2);
            loginHandle.setbPTZX(ioTDevAbility.getPresetCount() > 0);
            loginHandle.setnPTZXCount(ioTDevAbility.getPresetCount());
            loginHandle.setZoom(0);
            loginHandle.setTouchAlarm(padParam);
            loginHandle.setPersonalizedTimer(padParam3);
            loginHandle.setDeviceModelType(ioTDevAbility.getDeviceModelType());
            if (ioTDevAbility.getDetect() != null && !ioTDevAbility.getDetect().isEmpty()) {
                loginHandle.setV3AlarmDevice(true);
            }
            // Temperature is added before humidity, matching indexes 0 and 1 used for the V3 alarm
            // switches below; -1 marks an unsupported sensor.
            loginHandle.addAlarmV3SensorStateItem(ioTDevAbility.isSupportTemperature() ? 0 : -1);
            loginHandle.addAlarmV3SensorStateItem(ioTDevAbility.isSupportHumidity() ? 0 : -1);
            loginHandle.setActiveAlarmState(ioTDevAbility.isSupportActiveAlarm() ? 0 : -1);
            loginHandle.setVideoSplicing(padParam4);
        }
        // The status is fetched separately only when the ability call brought no config with
        // result 256 or 1109. Result 1109 is accepted here but does not fill the values below.
        if (type != 0 && type != 2 && (deviceConfigInfo == null
                || deviceConfigInfo.getnResult() != 256 && deviceConfigInfo.getnResult() != 1109)) {
            deviceConfigInfo = DeviceConfigSetting.getDeviceStatusFromMqSocket(socket, loginHandle);
            if (deviceConfigInfo == null
                    || deviceConfigInfo.getnResult() != 256 && deviceConfigInfo.getnResult() != 1109) {
                loginHandle.setnResult(-257);
                return loginHandle;
            }
        }
        int ispStatus;
        int motionTracking;
        List<PtzPresetInfo> ptzPresetInfoList;
        int lightValue;
        int lightSensitivity;
        int recordStat;
        // Only result 256 populates the status values. A null config or result 1109 leaves them
        // all at 0 and the preset list null.
        if (deviceConfigInfo != null && deviceConfigInfo.getnResult() == 256) {
            loginHandle.setGetStatusSuccess(true);
            if (deviceConfigInfo.getPlatformInfo() != null) {
                ispStatus = deviceConfigInfo.getPlatformInfo().getIspStatus();
                motionTracking = deviceConfigInfo.getPlatformInfo().getMotionTracking();
                ptzPresetInfoList = deviceConfigInfo.getPlatformInfo().getPtzPresetInfoList();
            } else {
                ispStatus = 0;
                motionTracking = 0;
                ptzPresetInfoList = null;
            }
            if (deviceConfigInfo.getDeviceXParam() != null) {
                lightValue = deviceConfigInfo.getDeviceXParam().getnLightValue();
                lightSensitivity = deviceConfigInfo.getDeviceXParam().getnLightSensitivity();
            } else {
                lightValue = 0;
                lightSensitivity = 0;
            }
            recordStat = deviceConfigInfo.getmRecordInfo() != null ? deviceConfigInfo.getmRecordInfo().getnRecordStat() : 0;
        } else {
            ispStatus = 0;
            motionTracking = 0;
            lightValue = 0;
            lightSensitivity = 0;
            recordStat = 0;
            ptzPresetInfoList = null;
        }
        loginHandle.setLightStatus(lightValue);
        loginHandle.setSensitivityStatus(lightSensitivity);
        loginHandle.setnStarLightStatus(ispStatus);
        loginHandle.setMotionTrackStats(motionTracking);
        loginHandle.setSDCardState(recordStat);
        loginHandle.setPtzPresetInfoList(ptzPresetInfoList);
        if (!(deviceConfigInfo == null || deviceConfigInfo.getAlarmV3ConfigInfo() == null)) {
            AlarmV3ConfigInfo alarmV3ConfigInfo = deviceConfigInfo.getAlarmV3ConfigInfo();
            loginHandle.setAlarmV3SensorState(0, alarmV3ConfigInfo.getAlarmEventTemperatureSwitch());
            loginHandle.setAlarmV3SensorState(1, alarmV3ConfigInfo.getAlarmEventHumidSwitch());
        }
        // This must stay after every setter above, because without setting permission it overrides
        // the control capabilities. Audio, speak and the sensor and status values are left as
        // filled.
        if (!permission.isHasSetting()) {
            loginHandle.setbReversePRI(false);
            loginHandle.setbPTZ(false);
            loginHandle.setPtzType(0);
            loginHandle.setbPTZX(false);
            loginHandle.setnPTZXCount(0);
            loginHandle.setZoom(0);
            loginHandle.setTouchAlarm(0);
            loginHandle.setPersonalizedTimer(0);
            loginHandle.setActiveAlarmState(-1);
        }
        return loginHandle;
    }

    public static DeviceConfigInfoAndLoginHandle getDeviceConfigFromMQ(Context context, DeviceInfo deviceInfo) {
        LogUtils.d("LoginHelper", "getDeviceConfigFromMQ() called with: context = [" + context + "], deviceInfo = [" + deviceInfo + "]");
        DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = new DeviceConfigInfoAndLoginHandle();
        DeviceConfigInfo deviceConfigInfo = new DeviceConfigInfo();
        deviceConfigInfo.setnResult(-257);
        LoginHandle loginHandle = new LoginHandle();
        loginHandle.setPver(deviceInfo.getPver());
        loginHandle.setnResult(-257);
        Socket socket = null;
        // MQ login is only attempted in app mode 1; any other mode returns the empty container.
        if (GlobalDefines.sAppMode != 1) {
            return deviceConfigInfoAndLoginHandle;
        }
        int connectIndex = MqttHelper.initiated().getDeviceMqInfoMapItem(deviceInfo.getnDevID()).getPosition();
        // Position -1 means the device has no MQ connection slot.
        if (connectIndex == -1) {
            return deviceConfigInfoAndLoginHandle;
        }
        int connectCount = 0;
        // The connection is polled every 50 ms for up to 200 tries, which is about 10 seconds. An
        // interrupt is caught and the polling goes on.
        while (!MqttHelper.initiated().isConnected(connectIndex)) {

            try {

                Thread.sleep(50L);
                if (connectCount >= 200) {
                    MqExchangeMap.onMQResultCallBack("集群未连接");
                    return deviceConfigInfoAndLoginHandle;
                } else {
                    connectCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        boolean connectType;
        // A device with online state 101 and a known IP is reached directly on port 8089 with a
        // random uuid. Otherwise the relay data comes from the HTTPS call, which uses a 10000 ms
        // timeout.
        if (deviceInfo.getnOnLineStat() == 101 && !TextUtils.isEmpty(deviceInfo.getStrIP())) {
            connectType = false;
        } else {
            connectType = true;
        }
        CallMqServiceHttpsResult callMqServiceHttpsResult = null;
        String uuid;
        String domain = null;
        String serverAddress;
        int port;
        if (connectType) {
            callMqServiceHttpsResult = callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, deviceInfo.getnDevID(), 10000);
            if (callMqServiceHttpsResult == null) {
                MqExchangeMap.onMQResultCallBack("create失败");
                return deviceConfigInfoAndLoginHandle;
            }
            if (callMqServiceHttpsResult.getResult() != 256) {
                loginHandle.setnResult(callMqServiceHttpsResult.getResult());
                MqExchangeMap.onMQResultCallBack("create失败");
                return deviceConfigInfoAndLoginHandle;
            }
            uuid = callMqServiceHttpsResult.getUuid();
            domain = callMqServiceHttpsResult.getDomain();
            serverAddress = callMqServiceHttpsResult.getTrs_ip();
            port = callMqServiceHttpsResult.getTrs_port();
        } else {
            uuid = UUID.randomUUID().toString();
            serverAddress = deviceInfo.getStrIP();
            port = 8089;
        }
        // callResult holds 0 while the publish is pending, 1 when it completed with 0, and 2 on
        // any other result. Both writes and the pre-wait read go through lock.
        final Object lock = new Object();
        LockObj waitLock = new LockObj();
        final int[] callResult = {0};
        MqttCallInterface mqttCall = new MqttCallInterface() {
            @Override
            public void CallComplete(int nResult) {
                synchronized (lock) {
                    if (nResult != 0) {
                        callResult[0] = 2;
                        waitLock.notifyAllUnlock();
                    } else {
                        callResult[0] = 1;
                        waitLock.notifyAllUnlock();
                    }
                }
            }
        };
        // The callback is registered before the publish thread starts, so an early completion
        // still reaches it.
        MqttHelper.initiated().putMqttCallInterfaceMap(mqttCall, deviceInfo.getnDevID());
        MqttHelper.initiated().mqExchangePublish(deviceInfo.getnDevID(), uuid, callMqServiceHttpsResult).start();
        LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: Start connect mqExchange socket");
        // The domain is preferred over the raw address when present. This connect runs while the
        // publish thread is still working.
        socket = Functions.connectToServer(TextUtils.isEmpty(domain) ? serverAddress : domain, port, 8000);
        if (socket == null) {
            LogUtils.e("LoginHelper", "getDeviceConfigFromMQ: connect mqExchange socket error");
            MqExchangeMap.onMQResultCallBack("socket为空");
            return deviceConfigInfoAndLoginHandle;
        }
        LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: finish connect mqExchange socket");
        OutputStream os = null;
        InputStream is = null;
        try {
            if (!socket.isConnected() || socket.isClosed()) {
                Functions.newCloseSocket(socket, is, os, loginHandle);
                MqExchangeMap.onMQResultCallBack("socket已断开");
                return deviceConfigInfoAndLoginHandle;
            }
            os = socket.getOutputStream();
            is = socket.getInputStream();
        } catch (IOException e) {
            Functions.newCloseSocket(socket, is, os, loginHandle);
            e.printStackTrace();
            MqExchangeMap.onMQResultCallBack("socket已断开");
            return deviceConfigInfoAndLoginHandle;
        }
        if (os != null && is != null) {
            if (connectType) {
                byte[] buffer = Protocol.createForwardRequestBuffer(deviceInfo.getnDevID(), callMqServiceHttpsResult.getChannel_handle(), callMqServiceHttpsResult.getChannel_token());
                if (buffer == null) {
                    Functions.newCloseSocket(socket, is, os, loginHandle);
                    LogUtils.e("LoginHelper", "getDeviceConfigFromMQ: createFrowardRequestBuffer is null!");
                    MqExchangeMap.onMQResultCallBack("响应buff为空");
                    return deviceConfigInfoAndLoginHandle;
                }
                try {
                    os.write(buffer, 0, buffer.length);
                    os.flush();
                } catch (IOException e) {
                    Functions.newCloseSocket(socket, is, os, loginHandle);
                    LogUtils.e("LoginHelper", ExceptionMessageBuilder2.appendException(e, new StringBuilder("getDeviceConfigFromMQ: send forward req fail! e=")));
                    MqExchangeMap.onMQResultCallBack("响应头为空");
                    return deviceConfigInfoAndLoginHandle;
                }
                // The forward reply header is read into 64 zeroed bytes with a 5000 ms timeout. It
                // must carry cmd 1101 and result 1000 before the exchange goes on.
                byte[] forward = new byte[64];
                Arrays.fill(forward, (byte) 0);
                int recvSize = Functions.readBuffer(is, forward, 0, 64, 5000);
                LogUtils.d("LoginHelper", CountMessageFormatter.format(recvSize, "getDeviceConfigFromMQ: read forward resp size="));
                ForwardResponse forwardResponse = Protocol.parseForwardResponseHeader(forward);
                LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: forwardResp=" + (forwardResponse != null ? forwardResponse.toString() : null));
                if (forwardResponse == null || forwardResponse.cmd != 1101) {
                    LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: forwardResp = null");
                    Functions.newCloseSocket(socket, is, os, loginHandle);
                    MqExchangeMap.onMQResultCallBack("响应结果头为空");
                    return deviceConfigInfoAndLoginHandle;
                } else if (forwardResponse.result != 1000) {
                    LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: forwardResp result != 1000");
                    Functions.newCloseSocket(socket, is, os, loginHandle);
                    MqExchangeMap.onMQResultCallBack("响应结果失败");
                    return deviceConfigInfoAndLoginHandle;
                }
            }
            LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: wait mq result start" + callResult[0]);
            // Checking under the lock skips the wait when the callback has already fired. A 10
            // second timeout leaves the value at 0, which fails the same way as result 2.
            boolean isWaitNeeded = false;
            boolean resultWaiting = false;
            synchronized (lock) {
                isWaitNeeded = callResult[0] == 0;
            }
            if (isWaitNeeded)
                waitLock.waitLock(10000L);
            resultWaiting = callResult[0] == 1;
            if (!resultWaiting) {
                Functions.closeSocket(socket, is, os);
                MqExchangeMap.onMQResultCallBack("mq发布失败");
                return deviceConfigInfoAndLoginHandle;
            }
            LogUtils.d("LoginHelper", "getDeviceConfigFromMQ: wait mq result finish.");
            // The key exchange runs on the same socket, and its result code is copied to the
            // handle on failure.
            KeyExchangeHttpsResult exchangeHttpsResult = keyExchangeFromMqSocket(socket, connectType, deviceInfo, uuid);
            if (exchangeHttpsResult.getResult() != 256) {
                loginHandle.setnResult(exchangeHttpsResult.getResult());
                Functions.newCloseSocket(socket, is, os, loginHandle);
                return deviceConfigInfoAndLoginHandle;
            } else {
                int sid = exchangeHttpsResult.getSid();
                byte[] sKey = exchangeHttpsResult.getsKey();
                loginHandle.setnResult(256);
                loginHandle.setnDeviceID(deviceInfo.getnDevID());
                loginHandle.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
                loginHandle.setModel(deviceInfo.getModel());
                loginHandle.setVersion(40);
                loginHandle.setDeviceType(0);
                loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
                loginHandle.setCamType(0);
                loginHandle.setPanoX(0);
                loginHandle.setPanoY(0);
                loginHandle.setPanoRad(0);
                loginHandle.setChannelNum(1);
                loginHandle.setSid(sid);
                loginHandle.setsKey(sKey);
                loginHandle.setChannelHandle(0);
                loginHandle.setChannelToken(null);
                loginHandle.setlHandle(0L);
                loginHandle.setlTokenSession(0L);
                // A direct connection marks the handle as LAN; a relay connection marks it as MR
                // mode.
                if (!connectType) {
                    loginHandle.setMRMode(false);
                    loginHandle.setbInLan(true);
                } else {
                    loginHandle.setMRMode(true);
                    loginHandle.setbInLan(false);
                }
                loginHandle.setStrIP(deviceInfo.getStrIP());
                loginHandle.setStrLanIP(deviceInfo.getStrIP());
                loginHandle.setnPort(8089);
                loginHandle.setStrMRServer(null);
                loginHandle.setnMRPort(0);
                // Type 2 loads the abilities into this handle without a status fetch, because the
                // full configuration is read over the same socket in the next step.
                getDeviceAbilityAndStatusFromMqSocket(socket, loginHandle, deviceInfo, 2);
                deviceConfigInfoAndLoginHandle.setDeviceConfigInfoAndLoginHandle(DeviceConfigSetting.getDeviceConfigureNewPlatformFromMQ(deviceInfo, loginHandle, socket), loginHandle);
                // Tlv type and permission are copied, and the access record is uploaded, only if
                // the handle still holds 256 after the ability and configuration steps.
                if (loginHandle.getnResult() == 256) {
                    loginHandle.setTlvType(deviceInfo.getTlvType());
                    loginHandle.setPermission(deviceInfo.getPermission());
                    LogUtils.d("LoginHelper", "访问记录上报 4883");
                    MessageUploadUtils.getInstance().upload(deviceInfo.getnDevID(), "new", "ACCESS_RECORD_KEY");
                }
                LogUtils.d("LoginHelper", "getDeviceConfigFromMQ() returned: " + loginHandle);
                return deviceConfigInfoAndLoginHandle;
            }
        } else {
            Functions.newCloseSocket(socket, is, os, loginHandle);
            MqExchangeMap.onMQResultCallBack("socket已断开");
            return deviceConfigInfoAndLoginHandle;
        }
    }

    public static LoginHandle getDeviceParamEX(Context context, DeviceInfo info, int connectionMode) {
        return getDeviceParamEX(context, info, connectionMode, 0);
    }

    /**
     * Returns null when devInfo is null, its device ID or port is not positive, or no login
     * attempt produced a handle.
     */
    public static LoginHandle getDeviceParamRecordFileEX(DeviceInfo devInfo, int connectionMode) {
        String password;
        String ip;
        int port;
        LoginHandle loginHandle = null;
        if (devInfo != null && devInfo.getnDevID() > 0 && devInfo.getnPort() > 0) {
            // The converted password is used only for the login calls; the handle later stores the
            // password exactly as devInfo holds it.
            password = GlobalDefines.changeDevPwd(devInfo.getStrPassword());
            // A direct login is tried only when the stored IP parses as an address.
            if (Functions.isIpAddress(devInfo.getStrIP())) {
                ip = devInfo.getStrIP();
                port = devInfo.getnPort();
                loginHandle = loginFromServerEx(ip, devInfo.getStrUsername(), password, port, devInfo.getnDevID());
                // The record operation handle replaces the direct login when the static
                // lastLoginResult is -100, or when the login gave 256 with version 0.
                if (lastLoginResult == -100 ||
                        (loginHandle.getnResult() == 256 && loginHandle.getVersion() == 0)) {
                    loginHandle = RecordFileHelper.getRecordOPHandle(devInfo);
                }
            }
            // Results -257, -258 and -263 from the direct path, or no handle at all, fall back to
            // the server login through the stored domain.
            if (loginHandle == null || loginHandle.getnResult() == -257
                    || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
                ip = devInfo.getStrDomain();
                port = devInfo.getnPort();
                loginHandle = loginFromMRServerEX(ip, port, null, 0, devInfo.getStrUsername(), password,
                        devInfo.getnDevID(), connectionMode, 0, devInfo.getP2pIdx(), false);
            }
        }
        if (loginHandle == null) {
            return null;
        } else if (loginHandle.getnResult() == -257 || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
            loginHandle.setnResult(-257);
            return loginHandle;
        }
        if (loginHandle.getnResult() == 256) {
            loginHandle.setnDeviceID(devInfo.getnDevID());
            loginHandle.setStrUsername(devInfo.getStrUsername());
            loginHandle.setStrPassword(devInfo.getStrPassword());
            loginHandle.setStrDomain(devInfo.getStrDomain());
        }
        return loginHandle;
    }

    /**
     * 查询设备在线状态
     * 先从MR服务器读取，读取失败或状态未知时改由转发服务器获取
     */
    public static DeviceStatus getDeviceStatus(DeviceInfo device) {
        LogUtils.i("getState", "getStatFromMR: start!!!");
        // Defaults returned on every early exit: online state 10 and result 2001. Only a matching
        // reply with another state sets result 1001.
        DeviceStatus status = new DeviceStatus();
        status.setnOnlineStat(10);
        status.setnResult(2001);
        InfoCollectManager.createOnlineStateInfo(device.getnDevID());
        // The list is cleared before connecting so only servers reached by this query remain in
        // it.
        if (Functions.statusConnectedMRList != null && Functions.statusConnectedMRList.size() > 0) {
            Functions.statusConnectedMRList.clear();
        }
        
        int nServerPort = Defines._OnLinePort;
        int nCode = 8000;
        int nDevID = device.getnDevID();
        int[] p = {14};
        
        Socket socket = Functions.connectToMRServer(null, nServerPort, nCode, nDevID, p);
        if (socket == null) {
            LogUtils.i("getState", "getStatFromMR: socket is null!!!");
            return status;
        }

        OutputStream outputStream = null;
        InputStream inputStream;
        try {
            if (!socket.isConnected()) {
                InfoCollectManager.saveOnlineStateErrorInfo(10002, null);
                LogUtils.i("getState", "getStatFromMR: is not connected!!!");
                return status;
            }
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        } catch (IOException e16) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e17) {
                }
            }
            try {
                socket.close();
            } catch (IOException e18) {
            }
            InfoCollectManager.saveOnlineStateErrorInfo(10003, e16.toString());
            LogUtils.i("getState", "getStatFromMR: getStream IOException = " + e16);
            return status;
        }

        byte[] buffer = new byte[520];
        Arrays.fill(buffer, (byte) 0);
        
        // Request header layout: command at 0, OS type at 4, domain bytes from 8, port at 40,
        // device ID at 44. Only the first 64 bytes are sent, so the domain has 32 bytes (8..39)
        // before it runs into the port field.
        Functions.IntToBytes(172, buffer, 0);
        Functions.IntToBytes(Defines.OS_PHONE_TYPE, buffer, 4);
        if (device.getStrDomain() != null) {
            // The domain is encoded with the platform default charset. A domain longer than 32
            // bytes is overwritten by the port and device ID written after it, and one longer than
            // 512 bytes makes arraycopy throw.
            System.arraycopy(device.getStrDomain().getBytes(), 0, buffer, 8, device.getStrDomain().getBytes().length);
        }
        Functions.IntToBytes(device.getnPort(), buffer, 40);
        Functions.IntToBytes(device.getnDevID(), buffer, 44);
        
        try {
            outputStream.write(buffer, 0, 64); 
            outputStream.flush(); 
        } catch (IOException e11) {
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e12) {
                e12.printStackTrace();
            }
            InfoCollectManager.saveOnlineStateErrorInfo(10004, e11.toString());
            LogUtils.i("getState", "getStatFromMR: write IOException = " + e11);
            return status;
        }

        Arrays.fill(buffer, (byte) 0);
        int availableCount = 0;
        boolean read_flag = false;
        // 每次等待30ms，最多100次，约3秒超时
        int initCount = 100;
        // The loop ends on the first read or the first IOException. The IOException case leaves
        // read_flag false and goes to the fallback branch.
        while (availableCount < initCount) {
            try {
                if (inputStream.available() < 16) {
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    availableCount++;
                    continue;
                }
                inputStream.read(buffer, 0, 16);
                read_flag = true;
            } catch (IOException e2) {
                e2.printStackTrace();
                InfoCollectManager.saveOnlineStateErrorInfo(10005, e2.toString());
            }
            break;
        }
        LogUtils.i("getState", "getStatFromMR: bReadOK = " + read_flag);
        
        if (read_flag) {
            // Reply layout in the first 16 bytes: command type at 0, online state at 4, device ID
            // at 8, alarm state at byte 12 and the OTA flag at byte 13.
            int nServCmdType = Functions.BytesToInt(buffer, 0);
            int nOnLineStat = Functions.BytesToInt(buffer, 4);
            int nOnLineStatDevID = Functions.BytesToInt(buffer, 8);
            InfoCollectManager.saveOnlineStateResultInfo(nServCmdType, nOnLineStatDevID, nOnLineStat);
            // A reply with another command type, or for another device ID, leaves status at its
            // defaults (10 / 2001) and ends at the normal close below, with no forward-server
            // fallback.
            if (nServCmdType == 272) {
                LogUtils.i("getState", nServCmdType + " " + nOnLineStat + " " + nOnLineStatDevID + " " + device.getnDevID());
                if (nOnLineStatDevID == device.getnDevID()) {
                    byte alarmStat = buffer[12];
                    byte canUpdate = buffer[13];
                    boolean isCanUpdateOta = true;
                    // Only the value 2 marks OTA update as possible; any other byte leaves
                    // canUpdate false.
                    if (canUpdate != 2) {
                        isCanUpdateOta = false;
                    }
                    LogUtils.i("getState", "getStatFromMR: " + nOnLineStat + " " + nOnLineStatDevID + " ");
                    // An online state of 10 equals the initial default, so it is handled the same
                    // as no answer and falls through to the forward server. Any other value is
                    // taken as final, with result 1001.
                    if (nOnLineStat != 10) {
                        status.setCanUpdate(isCanUpdateOta);
                        status.setnOnlineStat(nOnLineStat);
                        status.setnAlarmStat(alarmStat);
                        status.setnResult(1001);
                    } else {
                        // Streams and socket are closed before the forward-server query, so this
                        // connection is not held open while another is made.
                        try {
                            outputStream.close();
                        } catch (IOException e3) {
                        }
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e4) {
                            }
                        }
                        if (socket.isConnected()) {
                            try {
                                socket.close();
                            } catch (IOException e5) {
                            }
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e6) {
                            e6.printStackTrace();
                        }
                        boolean isPanoDevice = Functions.isPanoDevice(device.getnDevID());
                        LogUtils.i("getState", "getStatFromMR: unknown = " + device.getnDevID() + " " + isPanoDevice);
                        status = null;
                        // reconnectForwardServerToGetStat is called again for as long as it
                        // returns null. The method does not return until it yields a status.
                        if (isPanoDevice) {
                            while (status == null) {
                                status = reconnectForwardServerToGetStat(device, true);
                            }
                            return status;
                        }
                        while (status == null) {
                            status = reconnectForwardServerToGetStat(device, false);
                        }
                        return status;
                    }
                }
            } else {
                InfoCollectManager.saveOnlineStateErrorInfo(10006, null);
            }
        } else {
            // Reached on timeout or a read IOException. Both routes fall back to the forward
            // server the same way as an online state of 10.
            InfoCollectManager.saveOnlineStateErrorInfo(10005, null);
            try {
                outputStream.close();
            } catch (IOException e7) {
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e8) {
                }
            }
            if (socket.isConnected()) {
                try {
                    socket.close();
                } catch (IOException e9) {
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e10) {
                e10.printStackTrace();
            }
            boolean isPanoDevice2 = Functions.isPanoDevice(device.getnDevID());
            LogUtils.i("getState", "getStatFromMR: ID = " + device.getnDevID() + " " + isPanoDevice2);
            status = null;
            if (isPanoDevice2) {
                while (status == null) {
                    status = reconnectForwardServerToGetStat(device, true);
                }
                return status;
            }
            while (status == null) {
                status = reconnectForwardServerToGetStat(device, false);
            }
            return status;
        }

        try {
            outputStream.close();
        } catch (IOException e13) {
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e14) {
            }
        }
        if (socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e15) {
            }
        }
        return status;
    }


    /**
     * 通过HTTP拉取多个设备的状态
     */
    public static boolean getDeviceStatusFromHttpsAsync(String host,
                                                         int port,
                                                         List<Integer> deviceIdList,
                                                         final Callback callback) {
        LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsAsync() called with: ip = [" + host + "], port = [" + port + "], deviceIdList = [" + deviceIdList + "], callback = [" + callback + "]");
        // Port 0 is allowed and leaves the port out of the URL. Only a negative port is rejected.
        if (host == null || host.length() == 0 || port < 0 || deviceIdList == null) {
            return false;
        }

        // Timestamp is in seconds, and it is both put in the body and appended to the signed text.
        long timestamp = System.currentTimeMillis() / 1000;
        // 跳过pver>=5的设备
        JSONArray jsonArray = new JSONArray();
        for (Integer iDevID : deviceIdList) {
            // Devices with pver 5 or above are left out. If every ID is skipped, the request is
            // still sent with an empty devices array.
            if (MqttHelper.initiated().getDeviceMqInfoMapItem(iDevID).getPver() >= 5) {
                continue;
            }
            jsonArray.put(iDevID);
        }

        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("devices", jsonArray);
            requestObj.put("timestamp", timestamp);
        } catch (JSONException e) {
            return false;
        }

        LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsAsync: requestObj=" + requestObj);
        // Signature = md5(md5(requestObj.toString() + timestamp) + fixed suffix). Because it
        // covers the serialized object, the JSON sent must serialize to the same text as here.
        String sign = requestObj.toString() + timestamp;
        String md5 = GlobalDefines.md5(sign);
        sign = md5 + "SIGN_SALT_PLACEHOLDER";
        sign = GlobalDefines.md5(sign);

        ArrayList<OkHttpUtils.HttpHeader> headers = new ArrayList<>();
        headers.add(new OkHttpUtils.HttpHeader("Signature", sign));

        String url = "http://" + host + (port > 0 ? ":" + port : "") + "/v1/app/ipcstatus";
        LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsAsync: url=" + url);
        OkHttpUtils.doPostRequestWithoutHost(url, headers, requestObj, "TAG_GET_DEVICE_STATUS", callback);
        LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsAsync() returned: true");
        // true only means the POST was handed to OkHttpUtils. The outcome arrives through
        // callback.
        return true;
    }

    /**
     * 异步调度并拉取设备状态
     *
     * @param deviceIdList 设备ID列表
     * @param modelList    型号列表
     * @param userCallback 回调
     */
    public static boolean getDeviceStatusFromHttpsAsyncWithDispatch(List<Integer> deviceIdList,
                                                                     List<String> modelList,
                                                                     final Callback userCallback) {

        LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsAsyncWithDispatch() called with: deviceIdList = [" + deviceIdList + "], modelList = [" + modelList + "], callback = [" + userCallback + "]");
        if (deviceIdList == null || deviceIdList.size() == 0 || modelList == null || modelList.size() == 0) {
            return false;
        }
        boolean result;
        // Dispatch is looked up only for the first device ID, and the whole list is sent to that
        // device's servers. modelList is only checked for being non-empty.
        DispatchHttpResult dispatchHttpResult = DispatchUtils.getDispatchHttpResultNew(deviceIdList.get(0));
        if (dispatchHttpResult != null && dispatchHttpResult.getDispatchList() != null && dispatchHttpResult.getDispatchList().size() > 0) {
            final List<DispatchTransInfo> dispatchList = dispatchHttpResult.getDispatchList();
            // One-element array so the anonymous callbacks can advance the same cursor. It starts
            // from a blank entry rather than null because every loop stops when the cursor becomes
            // null.
            final DispatchTransInfo[] curr = new DispatchTransInfo[]{new DispatchTransInfo()};
            final Callback getDevStatusCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e("LoginHelper", "getDeviceStatusFromHttpsAsyncWithDispatch-getDevStatusCallback-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                    boolean result = false;
                    do {
                        curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], dispatchList);
                        if (curr[0] != null) {
                            // The retry passes this callback again, so later failures keep walking
                            // the same dispatch list from where the cursor stands.
                            result = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, this);
                            if (result) {
                                break;
                            }
                        }
                    } while (curr[0] != null);
                    // The user is told of the failure only once no remaining dispatch server
                    // accepted a new request.
                    if (!result && userCallback != null) {
                        userCallback.onFailure(call, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    boolean result = false;
                    // An unsuccessful HTTP response moves on to the next server. If none is left,
                    // the user receives this last failed response through onResponse, not
                    // onFailure.
                    if (response == null || !response.isSuccessful()) {
                        do {
                            curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], dispatchList);
                            if (curr[0] != null) {
                                result = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, this);
                                if (result) {
                                    break;
                                }
                            }
                        } while (curr[0] != null);
                    }
                    if (!result && userCallback != null) {
                        userCallback.onResponse(call, response);
                    }
                }
            };

            boolean dispatchResult = false;
            do {
                curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], dispatchList);
                if (curr[0] != null) {
                    dispatchResult = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, getDevStatusCallback);
                    if (dispatchResult) {
                        break;
                    }
                }
            } while (curr[0] != null);
            result = dispatchResult;

        } else {
            // No cached dispatch list: the dispatch is fetched first. The returned value then only
            // says whether that dispatch request was started, not whether status was fetched.
            result = DispatchUtils.dispatchFromHttpAsyncNew(deviceIdList.get(0), true, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e("LoginHelper", "getDeviceStatusFromHttpsAsyncWithDispatch-dispatchFromHttpAsync-onFailure() called with: call = [" + call + "], e = [" + e + "]");

                    if (userCallback != null) {
                        userCallback.onFailure(call, new IOException("dispatch fail."));
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    DispatchHttpResult result = DispatchUtils.parseDispatchRespNew(deviceIdList.get(0), true, call, response);
                    // Dispatch counts as usable only with result 256 and a non-empty server list.
                    // Otherwise the user gets a "dispatch fail." IOException.
                    if (result == null || result.getResult() != 256 || result.getDispatchList() == null || result.getDispatchList().size() <= 0) {
                        if (userCallback != null) {
                            userCallback.onFailure(call, new IOException("dispatch fail."));
                        }
                        return;
                    }

                    final List<DispatchTransInfo> dispatchList = result.getDispatchList();

                    final DispatchTransInfo[] curr = new DispatchTransInfo[]{new DispatchTransInfo()};
                    final Callback checkCallback = new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtils.e("LoginHelper", "getDeviceStatusFromHttpsAsyncWithDispatch-dispatchFromHttpAsync-onResponse()-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                            boolean result = false;
                            do {
                                curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], dispatchList);
                                if (curr[0] != null) {
                                    result = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, this);
                                    if (result) {
                                        break;
                                    }
                                }

                            } while (curr[0] != null);
                            if (!result && userCallback != null) {
                                userCallback.onFailure(call, e);
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            boolean result = false;
                            if (response == null || !response.isSuccessful()) {
                                do {
                                    curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], dispatchList);
                                    if (curr[0] != null) {
                                        result = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, this);
                                        if (result) {
                                            break;
                                        }
                                    }

                                } while (curr[0] != null);
                            }

                            if (!result && userCallback != null) {
                                userCallback.onResponse(call, response);
                            }
                        }
                    };
                    boolean dispatchResult = false;
                    do {
                        curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], dispatchList);
                        if (curr[0] != null) {
                            dispatchResult = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, checkCallback);
                            if (dispatchResult) {
                                break;
                            }
                        }

                    } while (curr[0] != null);

                    // No server in the fresh dispatch list accepted the request, so the failure is
                    // reported through the dispatch call.
                    if (!dispatchResult && userCallback != null) {
                        userCallback.onFailure(call, new IOException("get device status fail."));
                    }

                }
            });
        }

        LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsAsyncWithDispatch() returned: " + result);
        return result;
    }

    /**
     * 同步调度并拉取信息
     *
     * @param deviceIdList 设备ID列表
     * @param modelList    型号列表
     * @param timeOutMills 等待超时（毫秒）
     * @return 拉取到的设备状态列表
     */
    public static List<DeviceStatus> getDeviceStatusFromHttpsSync(List<Integer> deviceIdList,
                                                                   List<String> modelList,
                                                                   long timeOutMills) {

        LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsSync() called with: deviceIdList = [" + deviceIdList + "], modelList = [" + modelList + "], timeout = [" + timeOutMills + "]");
        final List<DeviceStatus> deviceStatusList = new ArrayList<>();

        if (deviceIdList == null || modelList == null) {
            return deviceStatusList;
        }
        // A negative timeout is clamped to 0 before being passed to waitLock.
        if (timeOutMills < 0) {
            timeOutMills = 0;
        }

        final LockObj lock = new LockObj();
        List<DispatchTransInfo> dispatchList = null;
        if (deviceIdList.size() > 0) {
            DispatchHttpResult dispatchHttpResult = DispatchUtils.getDispatchHttpResultNew(deviceIdList.get(0));
            if (dispatchHttpResult == null) {
                // Falls back to a blocking dispatch request with a 10000 ms limit when no cached
                // result exists. This adds to the caller's wait beyond timeOutMills.
                dispatchHttpResult = DispatchUtils.dispatchFromHttpSyncNew(deviceIdList.get(0), true, 10000);
            }
            if (dispatchHttpResult != null && dispatchHttpResult.getResult() == 256 && dispatchHttpResult.getDispatchList() != null && dispatchHttpResult.getDispatchList().size() > 0) {
                dispatchList = dispatchHttpResult.getDispatchList();
            }
        }
        // Empty ID list, failed dispatch, or a result other than 256 all return an empty list
        // without any status request.
        if (dispatchList == null) {
            return deviceStatusList;
        }


        final DispatchTransInfo[] curr = new DispatchTransInfo[]{new DispatchTransInfo()};
        final List<DispatchTransInfo> finalDispatchList = dispatchList;
        final Callback getDevStatusCallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("LoginHelper", "getDeviceStatusFromHttpsSync-onFailure() called with: call = [" + call + "], e = [" + e + "]" + ", isUnlock=" + lock.isUnlock());

                // Once the lock has been released, late callbacks neither retry nor add results.
                if (lock.isUnlock()) {
                    return;
                }

                boolean result = false;
                do {
                    curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], finalDispatchList);
                    if (curr[0] != null) {
                        result = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, this);
                        if (result) {
                            break;
                        }
                    }
                } while (curr[0] != null);
                // The waiting caller is released only when no further server accepted a retry. A
                // retry in flight keeps it waiting until its own callback or the timeout.
                if (!result) {
                    lock.notifyUnlock();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsSync-onResponse() called with: call = [" + call + "], response = [" + response + "]" + ", isUnlock=" + lock.isUnlock());
                if (lock.isUnlock()) {
                    return;
                }

                List<DeviceStatus> statusList = parseGetDeviceStatusResponse(call, response);
                boolean result = false;
                // An empty or unparsable status list counts as failure and moves on to the next
                // dispatch server.
                if (statusList == null || statusList.size() <= 0) {
                    do {
                        curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], finalDispatchList);
                        if (curr[0] != null) {
                            result = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, this);
                            if (result) {
                                break;
                            }
                        }

                    } while (curr[0] != null);
                } else {
                    // Results are appended from the callback thread into the list that the caller
                    // returns.
                    deviceStatusList.addAll(statusList);
                }
                if (!result) {
                    lock.notifyUnlock();
                }
            }
        };

        boolean dispatchResult = false;
        do {
            curr[0] = DispatchUtils.getNextDispatchTransInfo(curr[0], finalDispatchList);
            if (curr[0] != null) {
                dispatchResult = getDeviceStatusFromHttpsAsync(curr[0].getHost(), curr[0].getCallPort(), deviceIdList, getDevStatusCallback);
                if (dispatchResult) {
                    break;
                }
            }

        } while (curr[0] != null);

        // The caller waits only if some server accepted the request. Otherwise it returns the
        // empty list at once.
        if (dispatchResult) {
            lock.waitLock(timeOutMills);
        }

        LogUtils.d("LoginHelper", "getDeviceStatusFromHttpsSync() returned: " + deviceStatusList);
        return deviceStatusList;
    }

    public static LoginHandle getLoginHandleByAP(DeviceInfo deviceInfo){
        LoginHandle handle = null;
        if(deviceInfo == null){
            return handle;
        }
        String strPwd = GlobalDefines.changeDevPwd(deviceInfo.getStrPassword());
        handle = loginFromServerEx("192.168.1.1",deviceInfo.getStrUsername(),strPwd,deviceInfo.getnPort(),deviceInfo.getnDevID());
        if(lastLoginResult == -100){
            //如果是不支持改函数的，就使用老函数
            handle = loginFromServer(deviceInfo.getStrIP(),deviceInfo.getStrUsername(),strPwd,deviceInfo.getnPort(),deviceInfo.getnDevID());
        }
        if(handle.getnResult() == -257 || handle.getnResult() == -258 || handle.getnResult() == -263){
            handle.setnResult(-257);
        }else if(handle.getnResult() == 256){
            handle.setnDeviceID(deviceInfo.getnDevID());
            handle.setStrUsername(deviceInfo.getStrUsername());
            handle.setStrPassword(deviceInfo.getStrPassword());
            handle.setStrDomain(deviceInfo.getStrDomain());
        }
        return handle;
    }

    /**
     * 先LAN再WAN
     * @param context 上下文
     * @param deviceInfo 登录设备
     * @param channel 通道
     * @return login handle
     */
    public static LoginHandle getLoginHandleByLANAndWAN(Context context, DeviceInfo deviceInfo, int channel) {

        LoginHandle handle = null;
        do{
            if (deviceInfo == null) {
                break;
            }
            if (deviceInfo.getnDevID() <= 0 || deviceInfo.getnPort() <= 0) {
                break;
            }

            String strPwd = GlobalDefines.changeDevPwd(deviceInfo.getStrPassword());
            if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                handle = loginFromServerEx(deviceInfo.getStrIP(), deviceInfo.getStrUsername(), strPwd, deviceInfo.getnPort(), deviceInfo.getnDevID());
                if (lastLoginResult == -100) {
                    //如果是不支持改函数的，就使用老函数
                    handle = loginFromServer(deviceInfo.getStrIP(), deviceInfo.getStrUsername(), strPwd, deviceInfo.getnPort(), deviceInfo.getnDevID());
                }
            }

            if(handle == null || handle.getnResult() == -257 || handle.getnResult() == -258 || handle.getnResult() == -263){
                if(GlobalConfiguration.sIsUseV30Login) {
                    //使用V3.0登录
                    handle = loginFromMRServerV30(context, deviceInfo.getStrDomain(), deviceInfo.getnPort(), deviceInfo.getStrUsername(), strPwd, deviceInfo.getnDevID(), channel, 0, deviceInfo.getP2pIdx(), false);
                }else{
                    handle = loginFromMRServerEX(deviceInfo.getStrDomain(),deviceInfo.getnPort(),null,0,deviceInfo.getStrUsername(), strPwd, deviceInfo.getnDevID(), channel, 0,deviceInfo.getP2pIdx(),false);
                }
            }

        }while (false);

        if(handle == null){
            return handle;
        }

        if(handle.getnResult() == -257 || handle.getnResult() == -258 || handle.getnResult() == -263){
            handle.setnResult(-257);
        }else if(handle.getnResult() == 256){
            handle.setnDeviceID(deviceInfo.getnDevID());
            handle.setStrUsername(deviceInfo.getStrUsername());
            handle.setStrPassword(deviceInfo.getStrPassword());
            handle.setStrDomain(deviceInfo.getStrDomain());
        }
        return handle;
    }

    /**
     * 先WAN再LAN
     * @param context 上下文
     * @param deviceInfo 登录设备
     * @param channel 通道
     * @return login handle
     */
    public static LoginHandle getLoginHandleByWANAndLAN(Context context, DeviceInfo deviceInfo, int channel) {

        LoginHandle handle = null;
        do{
            if (deviceInfo == null) {
                break;
            }
            if (deviceInfo.getnDevID() <= 0 || deviceInfo.getnPort() <= 0) {
                break;
            }

            String strPwd = GlobalDefines.changeDevPwd(deviceInfo.getStrPassword());
            if(GlobalConfiguration.sIsUseV30Login) {
                //使用V3.0登录
                handle = loginFromMRServerV30(context, deviceInfo.getStrDomain(), deviceInfo.getnPort(), deviceInfo.getStrUsername(), strPwd, deviceInfo.getnDevID(), channel, 0, deviceInfo.getP2pIdx(), false);
            }else{
                handle = loginFromMRServerEX(deviceInfo.getStrDomain(),deviceInfo.getnPort(),null,0,deviceInfo.getStrUsername(), strPwd, deviceInfo.getnDevID(), channel, 0,deviceInfo.getP2pIdx(),false);
            }

            if(handle.getnResult() == -257 || handle.getnResult() == -258 || handle.getnResult() == -263 || (handle.getnResult() != 256 && deviceInfo.getnOnLineStat() == 101)){

                if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                    handle = loginFromServerEx(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
                            strPwd, deviceInfo.getnPort(), deviceInfo.getnDevID());
                    if (lastLoginResult == -100) {
                        //如果是不支持改函数的，就使用老函数
                        handle = loginFromServer(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
                                strPwd, deviceInfo.getnPort(), deviceInfo.getnDevID());
                    }
                }
            }


        }while (false);

        if(handle == null){
            return handle;
        }

        if(handle.getnResult() == -257 || handle.getnResult() == -258 || handle.getnResult() == -263){
            handle.setnResult(-257);
        }else if(handle.getnResult() == 256){
            handle.setnDeviceID(deviceInfo.getnDevID());
            handle.setStrUsername(deviceInfo.getStrUsername());
            handle.setStrPassword(deviceInfo.getStrPassword());
            handle.setStrDomain(deviceInfo.getStrDomain());
        }
        return handle;
    }

    /**
     * 获取远程获取录像时间轴状态
     */
    public static SearchStateResult getSearchStatFromMR(DeviceInfo deviceInfo)
    {
        return getSearchStatFromMR(deviceInfo, 0L);
    }

    /**
     * lan模式同步获取密钥交换
     * @param ip ip
     * @param port port
     * @param devLanPwd 设备lan密码
     */
    public static KeyExchangeLanResult keyExchangeByLanSync(String ip, int port, String devLanPwd){

        LogUtils.d("LoginHelper",LogMessageBuilder.build(
                new StringBuilder().append("keyExchangeByLanSync() called with: ip = [")
                        .append(ip).append("], port = [").append(port).append("], devLanPwd = ["), "***", "]"));

        KeyExchangeLanResult result = new KeyExchangeLanResult();
        result.setResult(-257);

        if(ip == null || port <= 0 || devLanPwd == null){
            result.setResult(1002);
            return result;
        }

        Socket skt = Functions.connectToServer(ip, port, 5000);
        if (skt == null) {
            LogUtils.e("LoginHelper", "keyExchangeByLanSync: socket is null!");
            return result;
        }
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean isSuccess = false;
        try {
            if (skt.isConnected()) {
                outputStream = skt.getOutputStream();
                inputStream = skt.getInputStream();
                isSuccess = true;
            }
        } catch (IOException e) {
            // 取流失败时按未连接处理
        }
        if (isSuccess) {
            byte magic = Protocol.createMagicNum();
            int randId = Protocol.createRandomId();
            byte[] cXor = key;

            byte[] cKm = ED25519Utils.xor(ED25519Utils.getPKeyByte(), new byte[]{magic});
            String cKmB64 = Base64.encodeToString(cKm, Base64.NO_WRAP);
            byte[] devPwd = devLanPwd.getBytes();

            byte[] devMd5InBuf = new byte[cKm.length + devPwd.length];
            System.arraycopy(cKm, 0, devMd5InBuf, 0, cKm.length);
            System.arraycopy(devPwd, 0, devMd5InBuf, cKm.length, devPwd.length);

            byte[] devMd5 = GlobalDefines.sha256(devMd5InBuf);
            String devMd5B64 = null;
            if (devMd5 != null) {
                devMd5B64 = Base64.encodeToString(devMd5, Base64.NO_WRAP);
            }
            long ts = System.currentTimeMillis() / 1000;

            JSONObject requestJson = new JSONObject();
            JSONObject verifyObj = new JSONObject();
            try {
                verifyObj.put("cKM", cKmB64);
                verifyObj.put("cS", devMd5B64);
                verifyObj.put("tz", DatetimeUtils.getCustomTimeZone2());
                verifyObj.put("ts", ts);
                requestJson.put("act", 1);
                requestJson.put("verify", verifyObj);
            } catch (JSONException e) {
                result.setResult(1002);
                return result;
            }

            byte[] buf = Protocol.createCommonJsonRequestBuffer(
                    false,
                    1,
                    939722776,
                    196870,
                    (short) 1,
                    (byte) 2,
                    (byte)0,
                    magic,
                    randId,
                    requestJson,
                    cXor);

            LogUtils.d("LoginHelper", JsonDescriber.describe(requestJson, new StringBuilder().append("keyExchangeByLanSync: param version=1, secure=2, sid=0, magic=").append(magic).append(", randId=").append(randId).append(", json=")));

            if (buf == null) {
                Functions.closeSocket(skt, inputStream, outputStream);
                LogUtils.e("LoginHelper", "keyExchangeByLanSync: create send data buffer is null!");
                return result;
            }
            try {
                outputStream.write(buf, 0, buf.length);
                outputStream.flush();
            } catch (IOException e) {
                LogUtils.e("LoginHelper", ExceptionMessageBuilder2.build(e, ConnectionDescriber.describe(skt,inputStream,outputStream,  "keyExchangeByLanSync: send TR data fail! e=")));
                return result;
            }
            byte[] respHeaderBuf = new byte[16];
            Arrays.fill(respHeaderBuf, (byte) 0);
            int headerLen = Functions.readBuffer(inputStream, respHeaderBuf, 0, 16,
                    8000);
            LogUtils.d("LoginHelper", CountMessageFormatter.format(headerLen, "keyExchangeByLanSync: read TR header size="));
            ResponseHeader respHeader = Protocol.parseResponseHeader(respHeaderBuf);
            LogUtils.d("LoginHelper", new StringBuilder()
                    .append("keyExchangeByLanSync: TR respHeader=")
                    .append(respHeader == null ? null : respHeader.toString()).toString());
            if (respHeader == null || respHeader.cmd != 939722776){
                Functions.closeSocket(skt, inputStream, outputStream);
                LogUtils.e("LoginHelper", "keyExchangeByLanSync: TR respHeader is error!");
                return result;
            }


            if (respHeader.dataSize > 0) {
                byte[] jsonBuf = new byte[respHeader.dataSize];
                Arrays.fill(jsonBuf, (byte) 0);
                int jsonLen = Functions.readBuffer(inputStream, jsonBuf, 0, respHeader.dataSize, 8000);
                LogUtils.d("LoginHelper", HexDumpFormatter.format(jsonBuf, IntMessageFormatter.format("keyExchangeByLanSync: read TR data size=", jsonLen, ", dataHex=")));
                if (jsonLen < respHeader.dataSize) {
                    LogUtils.e("LoginHelper", LogFormatter.format(IntMessageFormatter.format("keyExchangeByLanSync: read TR data size error. (", jsonLen, ", "), respHeader.dataSize, ")"));
                    Functions.closeSocket(skt, inputStream, outputStream);
                    return result;
                }
                String jsonString = Protocol.decryptJsonData(jsonBuf, respHeader.dataSize, respHeader.secureType, key);
                LogUtils.d("LoginHelper", StringConcatenator.concat("keyExchangeByLanSync: TR jsonData=", jsonString));
                KeyExchangeLanJsonParse jsonParse = null;
                try{
                    jsonParse = new Gson().fromJson(jsonString, KeyExchangeLanJsonParse.class);
                }catch (Exception e) {
                    LogUtils.e("LoginHelper", ExceptionMessageBuilder.build(e, new StringBuilder()
                            .append("keyExchangeByLanSync: parse record json fail! e=")));
                }
                if (jsonParse == null) {
                    LogUtils.e("LoginHelper", "keyExchangeByLanSync: json parse is null!");
                    Functions.closeSocket(skt, inputStream, outputStream);
                   return result;
                }

                if(Protocol.isResultOk(jsonParse, 1, randId, respHeader, 196871)){
                    if(jsonParse.getResult().getCode() == 1000){
                       if(jsonParse.getData() != null && jsonParse.getData().getVerify() != null){
                           String verifyDks = jsonParse.getData().getVerify().getdK();
                           String verifyDvs = jsonParse.getData().getVerify().getdS();

                           //生成dSVerify
                           byte[] dSVerifyArray = null;
                           String dSVerifyStr = null;
                           try{
                               dSVerifyArray = Base64.decode( verifyDks,Base64.NO_WRAP  );
                               byte[] dSVerifySha = GlobalDefines.sha256(dSVerifyArray);
                               dSVerifyStr = Base64.encodeToString(dSVerifySha,Base64.NO_WRAP);
                           }catch (Exception e){
                               dSVerifyStr = null;
                           }

                           //比较是否相同
                           if(verifyDvs != null && verifyDvs.equals(dSVerifyStr)){
                               //密钥交换成功
                               result.setResult(256);
                               result.setsKey(ED25519Utils.getSKeyByte(dSVerifyArray));
                               result.setSid(jsonParse.getData().getVerify().getSid());
                               result.setPerm(jsonParse.getData().getVerify().getPerm());
                               result.setOrigin(jsonParse.getData().getVerify().getOrigin());
                           }else{
                               LogUtils.e("LoginHelper", "keyExchangeByLanSync: dS=" + verifyDvs + ", dSVerify="+ dSVerifyStr);
                           }
                       }
                    }else if(jsonParse.getResult().getCode() == 1119){
                        result.setResult(-261);
                    }else{
                        result.setResult(jsonParse.getResult().getCode());
                    }
                }
            }
        }

        Functions.closeSocket(skt, inputStream, outputStream);
        return result;
    }

    /**
     * 从MR服务器获取云端密钥交换
     * @param accessToken 云端登录的token
     * @param devId 设备id
     * @param chn 通道
     * @param devPKey 之前交换的lan下设备返回的pKey
     * @param callback 返回消息的，这里才会返回最终数据
     */
    public static KeyExchangeHttpsResult keyExchangeFromHttpsAsync(String accessToken, int devId, int chn, String devPKey, Callback callback){

        LogUtils.d("LoginHelper","KeyExchangeFromHttpsAsync() called with: accountToken = [***], deviceId = [" + devId + "], chn = [" + chn + "], devPKey = [" + devPKey + "], callback = [" + callback + "]");

        KeyExchangeHttpsResult result = new KeyExchangeHttpsResult();
        result.setResult(-257);
        if (devPKey == null || devPKey.length() == 0) {
            result.setResult(1103);
            return result;
        }
        byte[] devPKeyByte = null;
        try{
            devPKeyByte = Base64.decode( devPKey,Base64.NO_WRAP  );
        }catch (Exception e){
            result.setResult(1103);
            return result;
        }

        int randId = Protocol.createRandomId();
        byte magic = 0x00;
        byte[] cKm = ED25519Utils.getPKeyByte();
        byte[] sKm = ED25519Utils.getSKeyByte(devPKeyByte);
        byte[] cKmXor = ED25519Utils.xor(cKm, new byte[]{magic});
        String cKmXorB64 = null;
        if (cKmXor != null) {
            cKmXorB64 = Base64.encodeToString(cKmXor, Base64.NO_WRAP);
        }
        byte[] dSForVerify = ED25519Utils.xor(GlobalDefines.md5(cKmXor), GlobalDefines.md5(devPKeyByte));
        String dSForVerifyB64 = null;
        if (dSForVerify != null) {
            dSForVerifyB64 = Base64.encodeToString(dSForVerify, Base64.NO_WRAP);
        }
        long timestamp = System.currentTimeMillis() / 1000;

        JSONObject requestObj = new JSONObject();
        JSONObject mrObj = new JSONObject();
        JSONObject paramsObj = new JSONObject();
        JSONObject clientObj = new JSONObject();
        JSONObject trObj;
        try{
            paramsObj.put("access_token", accessToken);
            paramsObj.put("device_id", devId);
            mrObj.put("params", paramsObj);
            clientObj.put("cKM", cKmXorB64);
            clientObj.put("dS", dSForVerifyB64);
            trObj = Protocol.createCommonJsonHeader(chn, 196866, randId, clientObj);
            requestObj.put("mr", mrObj);
            requestObj.put("tr", trObj);
            requestObj.put("timestamp", timestamp);
        }catch (JSONException e) {
            result.setResult(1002);
            return result;
        }
        LogUtils.d("LoginHelper", JsonDescriber.describe(requestObj, new StringBuilder("KeyExchangeFromHttps: requestObj=")));
        String requestData = requestObj.toString();
        String sessionMD5 = GlobalDefines.md5(requestData + timestamp);
        String signature = GlobalDefines.md5(sessionMD5 + "SIGNATURE_SALT_PLACEHOLDER");

        ArrayList<OkHttpUtils.HttpHeader>headerList = new ArrayList<>();
        headerList.add(new OkHttpUtils.HttpHeader("Signature", signature));

        OkHttpUtils.doPostRequestWithoutHost(
                LogMessageBuilder.build(new StringBuilder(), GlobalConfiguration.sIsAssignIotKeyExchangeServer ? GlobalConfiguration.sAssignIotKeyExchangeServer : HttpUtils.IOT_HTTPS_KEY_EXCHANGE_PREFIX, "/v1/app/exch"),
                headerList, requestObj, "TAG_KEY_EXCHANGE", callback);
        result.setResult(256);
        result.setsKey(sKm);
        LogUtils.d("LoginHelper","keyExchangeFromHttpsAsync() returned: "+result);
        return result;
    }

    public static KeyExchangeHttpsResult keyExchangeFromHttpsSync(String accessToken, int devId, int chn, String chnPKey, int timeoutMs) {

        LogUtils.d("LoginHelper",LogFormatter.format(new StringBuilder().append("keyExchangeFromHttpsSync() called with: accountToken = [***")
                .append("], deviceId = [").append(devId).append("], chn = [").append(chn).append("], devPKey = [").append(chnPKey).append("], timeout = ["), timeoutMs, "]"));
        if(timeoutMs < 0){
            timeoutMs = 0;
        }
        final LockObj lock = new LockObj();
        final KeyExchangeHttpsResult httpsResult = new KeyExchangeHttpsResult();
        httpsResult.setResult(-257);

        KeyExchangeHttpsResult result = keyExchangeFromHttpsAsync(accessToken, devId, chn, chnPKey, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("LoginHelper",CallMessageFormatter.format("keyExchangeFromHttpsSync-onFailure() called with: call = [", call, "], e = [", e, "]"));
                lock.notifyUnlock();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d("LoginHelper","keyExchangeFromHttpsSync-onResponse() called with: call = [" + call + "], response = [" + response+"], isUnlock="+lock.isUnlock());
                if(lock.isUnlock()){
                    return ;
                }
                // The answer can come before the caller has stored the session key it belongs to.
                synchronized (httpsResult) {
                    while (httpsResult.getsKey() == null) {
                        try {
                            httpsResult.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
                KeyExchangeHttpsResult keyExchangeHttpsResult = parseKeyExchangeResp(call,response,httpsResult.getsKey());
                httpsResult.copy(keyExchangeHttpsResult);
                if(keyExchangeHttpsResult != null && keyExchangeHttpsResult.getResult() == 256){
                    //成功
                    KeyExchangeHelper.setKeyExchangeHttpsResult(devId, keyExchangeHttpsResult);
                }
                lock.notifyUnlock();
            }
        });
        if(result.getResult() == 256){
            synchronized (httpsResult) {
                httpsResult.setsKey(result.getsKey());
                httpsResult.notifyAll();
            }
            lock.waitLock(timeoutMs);
        }else{
            httpsResult.setResult(result.getResult());
        }
        LogUtils.d("LoginHelper","keyExchangeFromHttpsSync() returned: "+ httpsResult);
        return httpsResult;
    }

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
                        LogUtils.d("LoginHelper", "keyExchangeFromMqSocket: 新密钥交换结果为" + ED25519Utils.getSKeyByte(Base64.decode(getMqExchangeResultJsonPArse.getData().getPubKC(), Base64.NO_WRAP)) + " " + getMqExchangeResultJsonPArse.getData().getSid());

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
    public static Timer timerTokenLogin;
    public static int sharedCounter;
    // Incremented on every loginDevice call; older login threads drop their result when it changed.
    public static int loginSequence;
    public static int sharedState;

    /**
     * Start to login a device.
     *
     * @param context       The context
     * @param loginParam    The login param.
     * @param loginCallback The callback receiving the login handle.
     * @return  The login result. 0:Ok -1:Error
     */
    public static int loginDevice(final Context context, final LoginParam loginParam, final ILoginDeviceCallback loginCallback) {
        if (loginParam == null || loginCallback == null) {
            return -1;
        }
        // Each worker compares this snapshot with loginSequence before reporting. Only the most
        // recent loginDevice call can reach its callback.
        final int count = ++loginSequence;
        // Devices at or above DEVICE_PLATFORM_TYPE_NEW use a single login call on one thread. Null
        // device info, or an older platform, falls to the LAN/WAN race below.
        if (loginParam.getDeviceInfo() != null && loginParam.getDeviceInfo().getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    LoginHandle loginHandle = LoginHelper.login(context, loginParam.getDeviceInfo(), loginParam.getConnectType());
                    // loginSequence changed, so a newer loginDevice call has started. This stale
                    // result is dropped without calling the callback.
                    if (count != LoginHelper.loginSequence) {
                        return;
                    }
                    loginCallback.onLogin(loginHandle);
                }
            }).start();
        } else {
            // One-element arrays let both anonymous Runnables read and set the same flags, because
            // captured locals must be effectively final. lanFailed/wanFailed decide who reports a
            // double failure. lanSucceeded/wanSucceeded stop a second success report.
            final boolean[] lanSucceeded = {false};
            final boolean[] wanSucceeded = {false};
            final boolean[] lanFailed = {false};
            final boolean[] wanFailed = {false};
            Thread thread = new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    LoginHandle loginHandle;
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
                    boolean isAPResult = false;
                    boolean isLANResult = false;
                    // With no connected network the LAN path yields null and counts as a failure.
                    // The WAN thread still runs and decides the final report.
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        loginHandle = null;
                    } else {
                        // Type 1 is ConnectivityManager.TYPE_WIFI. Only on Wi-Fi is the SSID
                        // checked for a device access point; other networks go straight to
                        // LAN-then-WAN.
                        if (activeNetworkInfo.getType() == 1) {
                            WifiInfo connectionInfo = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
                            // A null WifiInfo, or an SSID that checkIsAP rejects, means an
                            // ordinary network, so LAN-then-WAN is tried. Otherwise the phone is
                            // on the device's own AP and logs in directly.
                            if (connectionInfo == null || !LoginHelper.checkIsAP(connectionInfo.getSSID())) {
                                loginHandle = LoginHelper.getLoginHandleByLANAndWAN(context.getApplicationContext(), loginParam.getDeviceInfo(), loginParam.getConnectType());
                                isLANResult = true;
                            } else {
                                LogUtils.i("sdk_login", "getLoginHandleByAP start");
                                loginHandle = LoginHelper.getLoginHandleByAP(loginParam.getDeviceInfo());
                                LogUtils.i("sdk_login", "getLoginHandleByAP finish");
                                isLANResult = true;
                                isAPResult = true;
                            }
                        } else {
                            loginHandle = LoginHelper.getLoginHandleByLANAndWAN(context.getApplicationContext(), loginParam.getDeviceInfo(), loginParam.getConnectType());
                        }
                    }
                    // Both threads set and read the shared flags, and report, under one lock, so
                    // they can neither both report nor both leave the report to the other.
                    synchronized (lanSucceeded) {
                        // A newer loginDevice call has started, so neither path of this call may
                        // report.
                        if (count != LoginHelper.loginSequence) {
                            return;
                        } else if (loginHandle == null || loginHandle.getnResult() != 256 || count != LoginHelper.loginSequence) {
                            lanFailed[0] = true;
                            // WAN already failed and never succeeded, so this LAN failure is the last
                            // outcome and is passed on, possibly as null. If WAN is still running,
                            // nothing is reported here and the WAN thread decides.
                            if (wanFailed[0] && !wanSucceeded[0]) {
                                if (loginHandle != null && loginParam.getDeviceInfo() != null) {
                                    // Tag the handle with the device's TLV type and permission before
                                    // reporting. This is skipped when the handle or device info is
                                    // null.
                                    loginHandle.setTlvType(loginParam.getDeviceInfo().getTlvType());
                                    loginHandle.setPermission(loginParam.getDeviceInfo().getPermission());
                                }
                                loginCallback.onLogin(loginHandle);
                            } else if (isAPResult || (isLANResult && loginHandle != null && loginHandle.getnResult() == -261)) {
                                lanSucceeded[0] = true;
                                if (loginHandle != null && loginParam.getDeviceInfo() != null) {
                                    loginHandle.setTlvType(loginParam.getDeviceInfo().getTlvType());
                                    loginHandle.setPermission(loginParam.getDeviceInfo().getPermission());
                                }
                                loginCallback.onLogin(loginHandle);
                            }
                        } else {
                            lanSucceeded[0] = true;
                            // Report the LAN success unless the WAN thread has already reported one.
                            // Exactly 256 counts as success on both paths.
                            if (!wanSucceeded[0]) {
                                if (loginParam.getDeviceInfo() != null) {
                                    loginHandle.setTlvType(loginParam.getDeviceInfo().getTlvType());
                                    loginHandle.setPermission(loginParam.getDeviceInfo().getPermission());
                                }
                                loginCallback.onLogin(loginHandle);
                            }
                        }
                    }
                }
            });
            thread.start();
            Thread thread2 = new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // The WAN-first attempt runs in parallel with the LAN-first thread. Whichever
                    // succeeds first is reported.
                    LoginHandle loginHandleByWANAndLAN = LoginHelper.getLoginHandleByWANAndLAN(context.getApplicationContext(), loginParam.getDeviceInfo(), loginParam.getConnectType());
                    if (count != LoginHelper.loginSequence) {
                        return;
                    }
                    synchronized (lanSucceeded) {
                        if (loginHandleByWANAndLAN != null && loginHandleByWANAndLAN.getnResult() == 256 && count == LoginHelper.loginSequence) {
                            wanSucceeded[0] = true;
                            // Report the WAN success unless the LAN thread has already reported one,
                            // which includes its AP or -261 early report.
                            if (!lanSucceeded[0]) {
                                if (loginParam.getDeviceInfo() != null) {
                                    loginHandleByWANAndLAN.setTlvType(loginParam.getDeviceInfo().getTlvType());
                                    loginHandleByWANAndLAN.setPermission(loginParam.getDeviceInfo().getPermission());
                                }
                                loginCallback.onLogin(loginHandleByWANAndLAN);
                                return;
                            }
                            return;
                        }
                        wanFailed[0] = true;
                        // This WAN failure is reported only when the LAN thread has already failed
                        // without succeeding. Otherwise the LAN thread is left to report its own
                        // result.
                        if (lanFailed[0] && !lanSucceeded[0]) {
                            if (loginHandleByWANAndLAN != null && loginParam.getDeviceInfo() != null) {
                                loginHandleByWANAndLAN.setTlvType(loginParam.getDeviceInfo().getTlvType());
                                loginHandleByWANAndLAN.setPermission(loginParam.getDeviceInfo().getPermission());
                            }
                            loginCallback.onLogin(loginHandleByWANAndLAN);
                        }
                    }
                }
            });
            thread2.start();
        }
        // Returning 0 only means the attempt was started. The handle arrives later through the
        // callback on a worker thread, or never if a newer call superseded this one.
        return 0;
    }

    /**
     * Login multiple devices.
     * @param context       The context.
     * @param loginParam    Multi-login param.
     * @param loginCallback The callback receiving the first login handle.
     * @return The login result. 0:Ok -1:Error
     */
    public static int loginMultiDevice(final Context context, final LoginParam loginParam, final ILoginDeviceCallback loginCallback) {
        // Unlike loginDevice, a null context is rejected here. No loginSequence check is made, so
        // overlapping multi-logins each report their own result.
        if (context == null || loginParam == null || loginCallback == null) {
            return -1;
        }
        if (loginParam.getDeviceInfo() != null && loginParam.getDeviceInfo().getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // The new-platform path reports its single result without any race or sequence
                    // check.
                    LoginHandle loginHandle = LoginHelper.login(context, loginParam.getDeviceInfo(), loginParam.getConnectType());
                    if (loginCallback != null) {
                        loginCallback.onLogin(loginHandle);
                    }
                }
            }).start();
        } else {
            final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            Thread thread = new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    LoginHandle loginHandle;
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
                    if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
                        loginHandle = null;
                    } else {
                        if (activeNetworkInfo.getType() == 1) {
                            WifiInfo connectionInfo = ((WifiManager) context.getApplicationContext().getSystemService("wifi")).getConnectionInfo();
                            if (connectionInfo == null || !LoginHelper.checkIsAP(connectionInfo.getSSID())) {
                                loginHandle = LoginHelper.getLoginHandleByLANAndWAN(context.getApplicationContext(), loginParam.getDeviceInfo(), loginParam.getConnectType());
                            } else {
                                LogUtils.i("sdk_login", "getLoginHandleByAP start");
                                loginHandle = LoginHelper.getLoginHandleByAP(loginParam.getDeviceInfo());
                                LogUtils.i("sdk_login", "getLoginHandleByAP finish");
                            }
                        } else {
                            loginHandle = LoginHelper.getLoginHandleByLANAndWAN(context.getApplicationContext(), loginParam.getDeviceInfo(), loginParam.getConnectType());
                        }
                    }
                    // The first thread to finish wins, whether or not its login succeeded. For
                    // example, a fast LAN failure suppresses a slower WAN success. The result code
                    // is not checked, unlike loginDevice.
                    if (atomicBoolean.compareAndSet(false, true)) {
                        if (!(loginParam.getDeviceInfo() == null || loginHandle == null)) {
                            loginHandle.setTlvType(loginParam.getDeviceInfo().getTlvType());
                            loginHandle.setPermission(loginParam.getDeviceInfo().getPermission());
                        }
                        if (loginCallback != null) {
                            loginCallback.onLogin(loginHandle);
                        }
                    }
                }
            });
            thread.start();
            Thread thread2 = new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    LoginHandle loginHandleByWANAndLAN = LoginHelper.getLoginHandleByWANAndLAN(context.getApplicationContext(), loginParam.getDeviceInfo(), loginParam.getConnectType());
                    if (atomicBoolean.compareAndSet(false, true)) {
                        if (loginParam.getDeviceInfo() != null && loginHandleByWANAndLAN != null) {
                            loginHandleByWANAndLAN.setTlvType(loginParam.getDeviceInfo().getTlvType());
                            loginHandleByWANAndLAN.setPermission(loginParam.getDeviceInfo().getPermission());
                        }
                        if (loginCallback != null) {
                            loginCallback.onLogin(loginHandleByWANAndLAN);
                        }
                    }
                }
            });
            thread2.start();
        }
        return 0;
    }

    /**
     * Assist function, Parse the method : Call register server:CallMqService http(s) response JSON data.
     *
     * @param call     The Call.
     * @param response The response.
     * @return The Result parsed.
     * @throws IOException IOException
     */
    public static CallMqServiceHttpsResult parseCallMQSignalResponse(Call call, Response response) throws IOException {
        String parseText = null;
        LogUtils.d("LoginHelper", "parseCallMQSignalResponse() called with: call = [" + call + "], response = [" + response + "]");
        CallMqServiceHttpsResult callMQSignalResult = new CallMqServiceHttpsResult();
        // Starts as -257, so a null response, an HTTP error, an unreadable body or an unparsable
        // JSON all return the generic failure.
        callMQSignalResult.setResult(-257);
        if (response == null) {
            return callMQSignalResult;
        }
        if (response.isSuccessful()) {
            // An OkHttp body can be read only once, so the string is read here and reused for
            // logging and parsing.
            String strBody = response.body() != null ? response.body().string() : null;
            LogUtils.d("LoginHelper", "parseCallMQSignalResponse: strBody=" + strBody);
            if (strBody != null) {
                CallMqServiceHttpsResultJsonParse callMqServiceHttpsJsonParse = null;
                try {
                    // A Gson failure is logged and leaves the parse null. The method then returns
                    // -257 rather than throwing.
                    callMqServiceHttpsJsonParse = new Gson().fromJson(strBody, CallMqServiceHttpsResultJsonParse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("LoginHelper", "parseCallMQSignalResponse: fromJson exception=" + e);
                }
                StringBuilder append = new StringBuilder().append("parseCallMQSignalResponse: parse=");
                if (callMqServiceHttpsJsonParse != null) {
                    parseText = callMqServiceHttpsJsonParse.toString();
                }
                LogUtils.d("LoginHelper", append.append(parseText).toString());
                if (callMqServiceHttpsJsonParse != null) {
                    switch (callMqServiceHttpsJsonParse.getCode()) {
                        case 1000:
                            // Code 1000 counts as success only when mr.result is present.
                            // Otherwise it falls back to -257 with no channel fields set.
                            if (callMqServiceHttpsJsonParse.getMr() == null || callMqServiceHttpsJsonParse.getMr().getResult() == null) {
                                callMQSignalResult.setResult(-257);
                                break;
                            } else {
                                callMQSignalResult.setResult(256);
                                callMQSignalResult.setTrs_ip(callMqServiceHttpsJsonParse.getMr().getResult().getTrs_ip());
                                callMQSignalResult.setTrs_port(callMqServiceHttpsJsonParse.getMr().getResult().getTrs_port());
                                callMQSignalResult.setChannel_token(callMqServiceHttpsJsonParse.getMr().getResult().getChannel_token());
                                callMQSignalResult.setChannel_handle(callMqServiceHttpsJsonParse.getMr().getResult().getChannel_handle());
                                callMQSignalResult.setUuid(callMqServiceHttpsJsonParse.getMr().getResult().getUuid());
                                break;
                            }
                        case 1007:
                            // 1007 is returned as the raw server code rather than mapped to a
                            // negative value. Callers must test for 1007 separately from 256 and
                            // the negatives.
                            callMQSignalResult.setResult(callMqServiceHttpsJsonParse.getCode());
                            break;
                        case 1012:
                            // Server code 1012 is mapped to -277. Every other code becomes -257.
                            callMQSignalResult.setResult(-277);
                            break;
                        default:
                            callMQSignalResult.setResult(-257);
                            break;
                    }
                }
            }
        }
        LogUtils.d("LoginHelper", "parseCallMQSignalResponse() returned: " + callMQSignalResult);
        return callMQSignalResult;
    }

    /**
     * Assist function, Parse the method : call signaling server(device reg info):CallSignal http(s) response JSON data.
     *
     * @param call     The Call.
     * @param response The response.
     * @return The Result parsed.
     * @throws IOException IOException
     */
    public static CallSignalHttpsResult parseCallSignalResponse(Call call, Response response) throws IOException {
        String parseText = null;
        LogUtils.d("LoginHelper", "  parseCallSignalResponse() called with: call = [" + call + "], response = [" + response + "]");
        CallSignalHttpsResult callSignalHttpsResult = new CallSignalHttpsResult();
        // Same mapping as parseCallMQSignalResponse: -257 by default, 256 on 1000 with a result,
        // 1007 raw, 1012 to -277.
        callSignalHttpsResult.setResult(-257);
        if (response == null) {
            return callSignalHttpsResult;
        }
        if (response.isSuccessful()) {
            String strBody = response.body() != null ? response.body().string() : null;
            LogUtils.d("LoginHelper", "parseCallSignalResponse: strBody=" + strBody);
            if (strBody != null) {
                CallSignalHttpsJsonParse callSignalHttpsJsonParse = null;
                try {
                    callSignalHttpsJsonParse = new Gson().fromJson(strBody, CallSignalHttpsJsonParse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("LoginHelper", "parseCallSignalResponse: fromJson exception=" + e);
                }
                StringBuilder append = new StringBuilder().append("parseCallSignalResponse: parse=");
                if (callSignalHttpsJsonParse != null) {
                    parseText = callSignalHttpsJsonParse.toString();
                }
                LogUtils.d("LoginHelper", append.append(parseText).toString());
                if (callSignalHttpsJsonParse != null) {
                    switch (callSignalHttpsJsonParse.getCode()) {
                        case 1000:
                            // Success needs MR and its result; only channel handle and token are
                            // copied.
                            if (callSignalHttpsJsonParse.getMR() == null || callSignalHttpsJsonParse.getMR().getResult() == null) {
                                callSignalHttpsResult.setResult(-257);
                                break;
                            } else {
                                callSignalHttpsResult.setResult(256);
                                callSignalHttpsResult.setChannelHandle(callSignalHttpsJsonParse.getMR().getResult().getChannelHandle());
                                callSignalHttpsResult.setChannelToken(callSignalHttpsJsonParse.getMR().getResult().getChannelToken());
                                break;
                            }
                        case 1007:
                            callSignalHttpsResult.setResult(callSignalHttpsJsonParse.getCode());
                            break;
                        case 1012:
                            callSignalHttpsResult.setResult(-277);
                            break;
                        default:
                            callSignalHttpsResult.setResult(-257);
                            break;
                    }
                }
            }
        }
        LogUtils.d("LoginHelper", "parseCallSignalResponse() returned: " + callSignalHttpsResult);
        return callSignalHttpsResult;
    }

    /**
     * Assist function, Parse the method: Get device list status:GetDeviceStatus http(s) response JSON data.
     *
     * @param call     The Call.
     * @param response The response.
     * @return The Result parsed.
     * @throws IOException IOException
     */
    public static List<DeviceStatus> parseGetDeviceStatusResponse(Call call, Response response) throws IOException {
        LogUtils.d("LoginHelper", "parseGetDeviceStatusResponse() called with: call = [" + call + "], response = [" + response + "]");
        // Any failure yields an empty list, never null. Callers cannot tell "no devices" from a
        // failed request.
        ArrayList<DeviceStatus> deviceStatusList = new ArrayList();
        if (response == null) {
            return deviceStatusList;
        }
        if (response.isSuccessful()) {
            String strBody = null;
            if (response.body() != null) {
                strBody = response.body().string();
            }
            LogUtils.d("LoginHelper", "parseGetDeviceStatusResponse: onResponse: strBody=" + strBody);
            GetDeviceStatusHttpsJsonParse getDeviceStatusHttpsJsonParse = null;
            if (strBody != null) {
                try {
                    getDeviceStatusHttpsJsonParse = new Gson().fromJson(strBody, GetDeviceStatusHttpsJsonParse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("LoginHelper", "parseGetDeviceStatusResponse: onResponse: formJson exception=" + e);
                }
                LogUtils.d("LoginHelper", "parseGetDeviceStatusResponse: onResponse: parse=" + (getDeviceStatusHttpsJsonParse != null ? getDeviceStatusHttpsJsonParse.toString() : null));
                // Devices are listed only when the top-level code is 1000.
                if (getDeviceStatusHttpsJsonParse != null && getDeviceStatusHttpsJsonParse.getCode() == 1000) {
                    for (GetDeviceStatusHttpsJsonParse.DevicesObject devicesObject : getDeviceStatusHttpsJsonParse.getDevices()) {
                        DeviceStatus deviceStatus = new DeviceStatus();
                        // Every listed device gets nResult 1001, not the 256 used by the other
                        // parsers.
                        deviceStatus.setnResult(1001);
                        deviceStatus.setDeviceId(devicesObject.getDevice_id());
                        deviceStatus.setnOnlineStat(devicesObject.getStatus());
                        deviceStatus.setnAlarmStat(devicesObject.getAlarm_status());
                        boolean canUpdate = true;
                        // Only ota_status 10 marks the device as updatable; any other status sets
                        // canUpdate false.
                        if (devicesObject.getOta_status() != 10) {
                            canUpdate = false;
                        }
                        deviceStatus.setCanUpdate(canUpdate);
                        deviceStatus.setUpdateVersion(devicesObject.getUpdate_ipc_version());
                        deviceStatusList.add(deviceStatus);
                    }
                }
            }
        }
        LogUtils.d("LoginHelper", "parseGetDeviceStatusResponse() returned: " + deviceStatusList);
        return deviceStatusList;
    }

    /**
     * Assist function, Parse the method: KeyExchangeServer:KeyExchange http(s) response JSON data.
     *
     * @param call     The Call.
     * @param response The Response.
     * @param sKeyByte The sKeyByte param.
     * @return The Result parsed.
     * @throws IOException IOException
     */
    public static KeyExchangeHttpsResult parseKeyExchangeResp(Call call, Response response, byte[] sKeyByte) throws IOException {
        String parseText = null;
        LogUtils.d("LoginHelper", "parseKeyExchangeResp() called with: call = [" + call + "], response = [" + response + "], sKeyByte = [" + sKeyByte + "]");
        KeyExchangeHttpsResult octalKeyExchangeRes = new KeyExchangeHttpsResult();
        octalKeyExchangeRes.setResult(-257);
        if (response == null) {
            return octalKeyExchangeRes;
        }
        if (response.isSuccessful()) {
            String strBody = response.body() != null ? response.body().string() : null;
            LogUtils.d("LoginHelper", "parseKeyExchangeResp: strBody=" + strBody);
            if (strBody != null) {
                KeyExchangeHttpsJsonParse keyExchangeHttpsJsonParse = null;
                try {
                    keyExchangeHttpsJsonParse = new Gson().fromJson(strBody, KeyExchangeHttpsJsonParse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("LoginHelper", "parseKeyExchangeResp: fromJson exception=" + e);
                }
                StringBuilder append = new StringBuilder().append("parseKeyExchangeResp: parse=");
                if (keyExchangeHttpsJsonParse != null) {
                    parseText = keyExchangeHttpsJsonParse.toString();
                }
                LogUtils.d("LoginHelper", append.append(parseText).toString());
                if (keyExchangeHttpsJsonParse != null) {
                    // Code 1000 leaves the result at -257 for now. Success is decided only by the
                    // TR section below; 1012 becomes -277 and other codes are passed through raw.
                    switch (keyExchangeHttpsJsonParse.getCode()) {
                        case 1000:
                            break;
                        case 1012:
                            octalKeyExchangeRes.setResult(-277);
                            break;
                        default:
                            octalKeyExchangeRes.setResult(keyExchangeHttpsJsonParse.getCode());
                            break;
                    }
                    if (keyExchangeHttpsJsonParse.getMR() != null) {
                        keyExchangeHttpsJsonParse.getMR().getResult();
                    }
                    // When TR and its result are present, they override the top-level mapping. A
                    // TR code of 1000 with data gives 256; any other TR code is returned as is.
                    if (!(keyExchangeHttpsJsonParse.getTR() == null || keyExchangeHttpsJsonParse.getTR().getResult() == null)) {
                        if (keyExchangeHttpsJsonParse.getTR().getResult().getCode() == 1000) {
                            // A TR code of 1000 without data keeps whatever the top-level switch
                            // set, which is -257 when that code was also 1000.
                            if (keyExchangeHttpsJsonParse.getTR().getData() != null) {
                                octalKeyExchangeRes.setResult(256);
                                octalKeyExchangeRes.setSid(keyExchangeHttpsJsonParse.getTR().getData().getSid());
                                // The key bytes given by the caller are attached to the result
                                // together with the server's sid and exp. They are set only on
                                // success.
                                octalKeyExchangeRes.setsKey(sKeyByte);
                                octalKeyExchangeRes.setExp(keyExchangeHttpsJsonParse.getTR().getData().getExp());
                            }
                        } else {
                            octalKeyExchangeRes.setResult(keyExchangeHttpsJsonParse.getTR().getResult().getCode());
                        }
                    }
                }
            }
        }
        LogUtils.d("LoginHelper", "parseKeyExchangeResp() returned: " + octalKeyExchangeRes);
        return octalKeyExchangeRes;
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
            byte[] encrypKey = key;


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
    public static int deviceConfigSocketIndex;

    /**
     * Cancels any running keep-alive before anything else, so at most one timer drives the socket.
     * A null socket therefore only stops keep-alive and schedules nothing new.
     */
    public synchronized static void setDeviceConfigSocket(Socket socket, boolean encrypted, byte[] key, int channel) {
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
        deviceConfigSocketIndex = 0;
        LogUtils.d("MQSocketAlive", "set start");
        if (socket == null) {
            return;
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The limit is 30 ticks of 5 s, about 150 s of keep-alive. After that, each later
                // tick hands off to closeDeviceConfigSocket.
                if (deviceConfigSocketIndex < 30) {
                    // The task reads the static field, not the parameter. The field is assigned
                    // after scheduling, and the first run comes 5 s later.
                    if (deviceConfigSocket.isConnected()) {
                        LogUtils.d("MQSocketAlive", "keep alive");
                        JSONObject jsonObject = new JSONObject();
                        byte channelByte = (byte) channel;
                        int requestId = Protocol.createRandomId();

                        // A failed put is only logged, and the request is still sent with whatever
                        // fields were stored.
                        try {
                            jsonObject.put("flag", 2);
                            jsonObject.put("tms1", 0);
                            jsonObject.put("decode_tms", 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        byte subCmd = 0;
                        byte[] buffer = Protocol.createCommonJsonRequestBuffer(encrypted, 1, 939722776, 197120, (short) 1, (byte) 2, channelByte, subCmd, requestId, jsonObject, key);
                        // If the request cannot be built or written, the socket is closed and the
                        // tick returns without counting. The counter advances only after a send,
                        // or when the socket is not connected.
                        if (buffer == null) {
                            closeDeviceConfigSocket(encrypted);
                            return;
                        }
                        try {
                            OutputStream outputStream = deviceConfigSocket.getOutputStream();
                            outputStream.write(buffer, 0, buffer.length);
                            outputStream.flush();
                        } catch (IOException e) {
                            closeDeviceConfigSocket(encrypted);
                            return;
                        }
                    }

                    deviceConfigSocketIndex++;
                } else {
                    try {
                        closeDeviceConfigSocket(encrypted);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        keepAliveTimer = new Timer();
        // The first run is 5000 ms after scheduling, then one run every 5000 ms.
        keepAliveTimer.schedule(timerTask, 5000L, 5000L);
        deviceConfigSocket = socket;
    }

    /**
     * 获取视频拼接内部使用的位置
     *
     * @param deviceIoTAbility 设备的ioTAbility对象
     * @param nVSPos           视频拼接位置
     * @return 内部使用的拼接位置
     */
    public static int coverVideoSplicing(IoTDevAbility deviceIoTAbility, int nVSPos) {
        // A null ability, 0, and values already in the splicing range come back unchanged. The
        // range checks only hold while the constants stay contiguous between each pair of bounds.
        if (deviceIoTAbility == null) {
            return nVSPos;
        }
        if (nVSPos == 0) {
            return 0;
        }
        if (nVSPos >= ABL_MSC_SPLICING_TOP_GUN_BOTTOM_BALL && nVSPos <= ABL_MSC_SPLICING_THREE_TOP_BALL_BOTTOM_GUN) {
            return nVSPos;
        }
        if (nVSPos >= ABL_MSC_VSPOS_S0T_S1B && nVSPos <= ABL_MSC_VSPOS_S0R_S1L) {
            int nSensor0PtzType = 0;
            int nSensor1PtzType = 0;
            nSensor0PtzType = deviceIoTAbility.getPtzType(0);
            nSensor1PtzType = deviceIoTAbility.getPtzType(1);

            // Both sensors with PTZ: top/bottom layouts map to 5 and left/right layouts map to 6.
            // With one PTZ sensor the result is 1–4, and it mirrors on which sensor it is. For
            // example, S0T_S1B gives 3 when only sensor 0 has PTZ and 1 when only sensor 1 has it.
            if (nSensor0PtzType > 0 && nSensor1PtzType > 0) {
                if (nVSPos == ABL_MSC_VSPOS_S0T_S1B || nVSPos == ABL_MSC_VSPOS_S0B_S1T) {
                    return 5;
                } else if (nVSPos == ABL_MSC_VSPOS_S0L_S1R || nVSPos == ABL_MSC_VSPOS_S0R_S1L) {
                    return 6;
                }
            } else if (nSensor0PtzType > 0) {
                if (nVSPos == ABL_MSC_VSPOS_S0T_S1B) {
                    return 3;
                } else if (nVSPos == ABL_MSC_VSPOS_S0B_S1T) {
                    return 1;
                } else if (nVSPos == ABL_MSC_VSPOS_S0L_S1R) {
                    return 4;
                } else if (nVSPos == ABL_MSC_VSPOS_S0R_S1L) {
                    return 2;
                }
            } else if (nSensor1PtzType > 0) {
                if (nVSPos == ABL_MSC_VSPOS_S0T_S1B) {
                    return 1;
                } else if (nVSPos == ABL_MSC_VSPOS_S0B_S1T) {
                    return 3;
                } else if (nVSPos == ABL_MSC_VSPOS_S0L_S1R) {
                    return 2;
                } else if (nVSPos == ABL_MSC_VSPOS_S0R_S1L) {
                    return 4;
                }
            }
        } else if (nVSPos >= ABL_MSC_VSPOS_S0LT_S1RT_S2B && nVSPos <= ABL_MSC_VSPOS_S2LB_S1RB_S0T) {
            int nSensor0PtzType = 0;
            int nSensor1PtzType = 0;
            int nSensor2PtzType = 0;
            nSensor0PtzType = deviceIoTAbility.getPtzType(0);
            nSensor1PtzType = deviceIoTAbility.getPtzType(1);
            nSensor2PtzType = deviceIoTAbility.getPtzType(2);
            // All three with PTZ: each group of three layouts maps to one of 13–16. A single PTZ
            // sensor gives 9–12, and only the layouts that place that sensor alone are accepted.
            // Two PTZ sensors, no PTZ sensor, or an unmatched layout fall through to 0.
            if (nSensor0PtzType > 0 && nSensor1PtzType > 0 && nSensor2PtzType > 0) {
                if (nVSPos == ABL_MSC_VSPOS_S1LT_S2RT_S0B || nVSPos == ABL_MSC_VSPOS_S0LT_S2RT_S1B || nVSPos == ABL_MSC_VSPOS_S0LT_S1RT_S2B) {
                    return 13;
                } else if (nVSPos == ABL_MSC_VSPOS_S2LT_S1RT_S0B || nVSPos == ABL_MSC_VSPOS_S2LT_S0RT_S1B || nVSPos == ABL_MSC_VSPOS_S1LT_S0RT_S2B) {
                    return 14;
                } else if (nVSPos == ABL_MSC_VSPOS_S1LB_S2RB_S0T || nVSPos == ABL_MSC_VSPOS_S0LB_S2RB_S1T || nVSPos == ABL_MSC_VSPOS_S0LB_S1RB_S2T) {
                    return 15;
                } else if (nVSPos == ABL_MSC_VSPOS_S2LB_S1RB_S0T || nVSPos == ABL_MSC_VSPOS_S2LB_S0RB_S1T || nVSPos == ABL_MSC_VSPOS_S1LB_S0RB_S2T) {
                    return 16;
                }
            } else if (nSensor0PtzType > 0 && nSensor1PtzType > 0 || nSensor1PtzType > 0 && nSensor2PtzType > 0 || nSensor0PtzType > 0 && nSensor2PtzType > 0) {
                // 两个云台镜头时没有对应的拼接位置
            } else if (nSensor0PtzType > 0) {
                if (nVSPos == ABL_MSC_VSPOS_S1LT_S2RT_S0B) {
                    return 9;
                } else if (nVSPos == ABL_MSC_VSPOS_S2LT_S1RT_S0B) {
                    return 10;
                } else if (nVSPos == ABL_MSC_VSPOS_S1LB_S2RB_S0T) {
                    return 11;
                } else if (nVSPos == ABL_MSC_VSPOS_S2LB_S1RB_S0T) {
                    return 12;
                }
            } else if (nSensor1PtzType > 0) {
                if (nVSPos == ABL_MSC_VSPOS_S0LT_S2RT_S1B) {
                    return 9;
                } else if (nVSPos == ABL_MSC_VSPOS_S2LT_S0RT_S1B) {
                    return 10;
                } else if (nVSPos == ABL_MSC_VSPOS_S0LB_S2RB_S1T) {
                    return 11;
                } else if (nVSPos == ABL_MSC_VSPOS_S2LB_S0RB_S1T) {
                    return 12;
                }
            } else if (nSensor2PtzType > 0) {
                if (nVSPos == ABL_MSC_VSPOS_S0LT_S1RT_S2B) {
                    return 9;
                } else if (nVSPos == ABL_MSC_VSPOS_S1LT_S0RT_S2B) {
                    return 10;
                } else if (nVSPos == ABL_MSC_VSPOS_S0LB_S1RB_S2T) {
                    return 11;
                } else if (nVSPos == ABL_MSC_VSPOS_S1LB_S0RB_S2T) {
                    return 12;
                }
            }
        } else {
            // Values outside every known range pass through unchanged.
            return nVSPos;
        }
        return 0;
    }

    /**
     * deviceInfo must be non-null. The result is null when the ID or port is not positive, because
     * no attempt is then made.
     */
    public static LoginHandle getDeviceParamEX(Context context, DeviceInfo deviceInfo, int nMediaType, int nMediaChannel) {
        LoginHandle loginHandle = null;
        boolean is4GDevice = GlobalDefines.is4GDevice(deviceInfo.getDeviceModel());
        String strDevPwd = deviceInfo.getStrPassword();
        // Logins use the converted password, but a successful handle stores the unconverted one
        // from deviceInfo.
        strDevPwd = GlobalDefines.changeDevPwd(strDevPwd);

        if (deviceInfo.getnDevID() > 0 && deviceInfo.getnPort() > 0) {
            if (Functions.isIpAddress(deviceInfo.getStrIP())) {
                loginHandle = loginFromServerEx(deviceInfo.getStrIP(), deviceInfo.getStrUsername(), strDevPwd, deviceInfo.getnPort(), deviceInfo.getnDevID());
                // lastLoginResult is the static value left by the previous call. -100 selects the
                // older direct login.
                if (lastLoginResult == -100) {
                    loginHandle = loginFromServer(deviceInfo.getStrIP(), deviceInfo.getStrUsername(), strDevPwd, deviceInfo.getnPort(), deviceInfo.getnDevID());
                }
            }

            // A null handle or any of these three codes falls back to the MR server. The global
            // flag picks the V30 path.
            if (loginHandle == null || loginHandle.getnResult() == -257 || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
                if (GlobalConfiguration.sIsUseV30Login) {
                    loginHandle = loginFromMRServerV30(context, deviceInfo.getStrDomain(), deviceInfo.getnPort(), deviceInfo.getStrUsername(), strDevPwd, deviceInfo.getnDevID(), nMediaType, nMediaChannel, deviceInfo.getP2pIdx(), is4GDevice);
                } else {
                    loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(), null, 0, deviceInfo.getStrUsername(), strDevPwd, deviceInfo.getnDevID(), nMediaType, nMediaChannel, deviceInfo.getP2pIdx(), is4GDevice);
                }
            }
        }

        if (loginHandle != null) {
            if (loginHandle.getnResult() == -257 || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
                // The three failure codes are collapsed to -257, so callers test a single value.
                loginHandle.setnResult(-257);
            } else if (loginHandle.getnResult() == 256) {
                loginHandle.setnDeviceID(deviceInfo.getnDevID());
                loginHandle.setStrUsername(deviceInfo.getStrUsername());
                loginHandle.setStrPassword(deviceInfo.getStrPassword());
                loginHandle.setStrDomain(deviceInfo.getStrDomain());
            }
        }
        return loginHandle;
    }

    /**
     * 从MR服务器查询设备的状态。
     *
     * @param deviceInfo 设备的基本信息。
     * @param nAppID     APP的ID
     * @return 设备的状态。
     */
    public static SearchStateResult getSearchStatFromMR(DeviceInfo deviceInfo, long nAppID) {
        // These defaults (online state 10, result 2001) are what callers get if no connection is
        // made.
        SearchStateResult searchStateResult = new SearchStateResult();
        searchStateResult.setnOnlineStat(10);
        searchStateResult.setnResult(2001);
        LogUtils.w("TESTSearch","SearchStateResult 1");
        Socket socket = Functions.connectToMRServer(null, Defines._OnLinePort, 8000, deviceInfo.getnDevID(), new int[]{});
        LogUtils.w("TESTSearch","SearchStateResult 2");
        if (socket == null) {
            return searchStateResult;
        }
        OutputStream outputStream = null;
        InputStream inputStream = null;
        LogUtils.w("TESTSearch","SearchStateResult 3");
        try {
            if (socket.isConnected()) {
                outputStream = socket.getOutputStream();
                inputStream = socket.getInputStream();
            } else {
                searchStateResult.setnResult(-257);
                return searchStateResult;
            }
        } catch (IOException e) {
            searchStateResult.setnResult(-257);
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                }
            }
            try {
                socket.close();
            } catch (IOException e1) {
            }
            return searchStateResult;
        }
        LogUtils.w("TESTSearch","SearchStateResult 3");
        // Only the first 64 bytes are sent. The layout is int at 0, OS type at 4, domain from 8,
        // port at 40, ID at 44, and the app ID as a long at 48. The domain bytes must fit in the
        // 32 bytes before offset 40.
        byte[] buffer = new byte[520];
        Arrays.fill(buffer, (byte) 0);
        Functions.IntToBytes(372, buffer, 0);
        Functions.IntToBytes(Defines.OS_PHONE_TYPE, buffer, 4);
        if (deviceInfo.getStrDomain() != null) {
            System.arraycopy(deviceInfo.getStrDomain().getBytes(), 0, buffer, 8, deviceInfo.getStrDomain().getBytes().length);
        }
        Functions.IntToBytes(deviceInfo.getnPort(), buffer, 40);
        Functions.IntToBytes(deviceInfo.getnDevID(), buffer, 44);
        Functions.LongToBytes(nAppID, buffer, 48);

        LogUtils.w("TESTSearch","SearchStateResult 4");
        try {
            outputStream.write(buffer, 0, 64);
            outputStream.flush();
        } catch (IOException e) {
            searchStateResult.setnResult(-257);
            try {
                outputStream.close();
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        LogUtils.w("TESTSearch","SearchStateResult 5");
        int nReadStat = 0;
        Arrays.fill(buffer, (byte) 0);
        try {
            // Polls up to 100 × 50 ms, about 5 s, for a full 16-byte reply.
            for (int i = 0; i < 100; i++) {
                if (inputStream.available() >= 16) {
                    inputStream.read(buffer, 0, 16);
                    nReadStat = 1;
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.w("TESTSearch","SearchStateResult 6");
        if (nReadStat != 0) {
            LogUtils.w("TESTSearch","SearchStateResult read finish");
            // Result 1001 is set once any 16 bytes arrive. The online state stays 10 unless the
            // length field is 472 and the ID matches.
            searchStateResult.setnResult(1001);
            int nInfoLen = Functions.BytesToInt(buffer, 0);
            if (nInfoLen == 472) {
                int nDeviceID = Functions.BytesToInt(buffer, 8);
                LogUtils.w("TESTSearch", StringBuilders.create("SearchStateResult Match", nDeviceID, ", ").append(deviceInfo.getnDevID()).toString());
                if (nDeviceID == deviceInfo.getnDevID()) {
                    // Reply layout: server IP at offset 4, device ID at 8, online state in the
                    // byte at 12.
                    Byte nOnlineStat = buffer[12];
                    searchStateResult.setnOnlineStat(nOnlineStat);
                    searchStateResult.setnServerIP(Functions.BytesToIp(buffer, 4));
                    LogUtils.w("TESTSearch","SearchStateResult OK:" + nDeviceID + ", " + deviceInfo.getnDevID() + ", " + nOnlineStat + ", " + searchStateResult.getnOnlineStat());
                }
            }
        }

        // The socket is closed only when it still reports connected.
        if (socket.isConnected()) {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
        return searchStateResult;
    }

	/**
	 * Logs in to a device, choosing the path by platform type and the current network.
	 */
	public static LoginHandle login(Context context, DeviceInfo deviceInfo,
			int connectType, int localConnectType) {
		LogUtils.d("LoginHelper", "login() called with: context = [" + context + "], deviceInfo = [" + deviceInfo + "], connectType = [" + connectType + "]");

		// Returns null when context or deviceInfo is null.
		if (context == null || deviceInfo == null) {
			return null;
		}

		LoginHandle loginHandle = null;
		// Every break from this label skips to the shared success check at the end. The handle
		// keeps whatever result was set last, which is -257 unless a step copied a more specific
		// code.
		newPlatformLogin:
		if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
			// LAN-pass and LAN-saved IoT devices take the LAN login. Other new-platform devices
			// use HTTPS key exchange when pver is below 5, and the MQ exchange otherwise.
			if (deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
				loginHandle = loginForNewPlatformLanDevice(context, deviceInfo, connectType);
			} else if (deviceInfo.getPver() < 5) {
				LogUtils.d("LoginHelper", "loginForNewPlatformDevice() called with: context = [" + context + "], deviceInfo = [" + deviceInfo + "], connectType = [" + connectType + "]");
				loginHandle = new LoginHandle();
				// Starts as failure so every early exit reports -257.
				loginHandle.setnResult(-257);

				if (GlobalDefines.sAppMode == 1) {
					String devicePwd = deviceInfo.getpKey();
					String accessToken = GlobalDefines.sAccessToken;
					DeviceConfigInfo deviceConfigInfo = null;

					KeyExchangeHttpsResult keyExchangeHttpsResult = KeyExchangeHelper.getKeyExchangeHttpsResult(deviceInfo.getnDevID());
					// A cached exchange is reused only if it succeeded and sIsUseSavedExchangeData
					// is false. When the flag is set, a new exchange is always made.
					if (keyExchangeHttpsResult == null || keyExchangeHttpsResult.getResult() != 256
							|| GlobalConfiguration.sIsUseSavedExchangeData) {
						keyExchangeHttpsResult = keyExchangeFromHttpsSync(accessToken, deviceInfo.getnDevID(),
								1, devicePwd, 30 * 1000);
					}

					// A null exchange result leaves -257. Any other non-256 result is copied into
					// the handle.
					if (keyExchangeHttpsResult == null) {
						break newPlatformLogin;
					} else {
						LogUtils.d("keyExchangeHttpsResult", keyExchangeHttpsResult.getResult());
					}

					if (keyExchangeHttpsResult.getResult() != 256) {
						loginHandle.setnResult(keyExchangeHttpsResult.getResult());
						break newPlatformLogin;
					}

					int sid = keyExchangeHttpsResult.getSid();
					byte[] sKey = keyExchangeHttpsResult.getsKey();

					loginHandle.setnResult(256);
					loginHandle.setGetStatusSuccess(false);
					loginHandle.setnDeviceID(deviceInfo.getnDevID());
					loginHandle.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
					loginHandle.setModel(deviceInfo.getModel());
					loginHandle.setVersion(40);
					loginHandle.setDeviceType(0);
					loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
					loginHandle.setCamType(0);
					loginHandle.setPanoX(0);
					loginHandle.setPanoY(0);
					loginHandle.setPanoRad(0);
					loginHandle.setChannelNum(1);
					loginHandle.setSid(sid);
					loginHandle.setsKey(sKey);
					loginHandle.setChannelHandle(0);
					loginHandle.setChannelToken(null);
					loginHandle.setlHandle(0);
					loginHandle.setlTokenSession(0);

					// Online status 101 means the device is reached directly on the LAN; anything
					// else uses relay mode.
					if (deviceInfo.getnOnLineStat() == 101) {
						loginHandle.setMRMode(false);
						loginHandle.setbInLan(true);
					} else {
						loginHandle.setMRMode(true);
						loginHandle.setbInLan(false);
					}
					loginHandle.setStrIP(deviceInfo.getStrIP());
					loginHandle.setStrLanIP(deviceInfo.getStrIP());
					loginHandle.setnPort(8089);
					loginHandle.setStrMRServer(null);
					loginHandle.setnMRPort(0);

					IoTDevPermission permission = new IoTDevPermission(deviceInfo.getPermission());

					IoTDevAbility devAbility = deviceInfo.getDevAbility();

					// The ability is fetched only when connecting and the cached one is missing,
					// failed or not marked as updated. connectType 2 asks the device for the
					// ability only, and other non-zero types also fetch config info.
					if (connectType != 0 &&
							(devAbility == null || devAbility.getResult() != 256 || !deviceInfo.isUpdateDevAbility())) {
						if (connectType != 2) {
							IoTDevAbilityAndStatus iotDevAbilityAndStatus = DeviceConfigSetting.getDevAbilityAndStatus(loginHandle);
							if (iotDevAbilityAndStatus != null) {
								devAbility = iotDevAbilityAndStatus.getAbility();
								deviceConfigInfo = iotDevAbilityAndStatus.getConfigInfo();
							}
						} else {
							devAbility = DeviceConfigSetting.getDeviceAbilityFormDevice(loginHandle);
						}

						// The fetched ability is stored on deviceInfo before it is checked, so a
						// failed or null result also replaces the cached one.
						deviceInfo.setDevAbility(devAbility);
						if (devAbility == null || devAbility.getResult() != 256) {
							LogUtils.e("LoginHelper", "loginForNewPlatformDevice: get dev ability fail. ability=" + devAbility);
							loginHandle.setnResult(-257);
							break newPlatformLogin;
						}
					}

					// With connectType 0 and no usable cached ability, the capability fields keep
					// their defaults.
					if (devAbility != null && devAbility.getResult() == 256) {
						loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
						loginHandle.setCamType(devAbility.getCamType());
						int alarmType = 0;
						// Touch plus custom voice gives 3, touch alone 2, custom voice alone 1.
						if(devAbility.isSupportTouchAlarm() && devAbility.isSupportCustomAlarmVoice()){
							alarmType = 3;
						}else if(devAbility.isSupportTouchAlarm()){
							alarmType = 2;
						}else if(devAbility.isSupportCustomAlarmVoice()){
							alarmType = 1;
						}
						// Bit flags: auto cruise 1, timer cruise 2, light timer 4. For example,
						// auto cruise with a light timer gives 5.
						int cycleFlag = 0;
						if(devAbility.isSupportPTZXAutoCruise()){
							cycleFlag += 1;
						}
						if(devAbility.isSupportPTZXTimerCruise()){
							cycleFlag += 2;
						}
						if(devAbility.isSupportLightTimer()){
							cycleFlag += 4;
						}
						int videoSplicing = coverVideoSplicing(devAbility);
						int deviceType = 0;
						if(Defines.isThreeBallDevice(videoSplicing)){
							// Two bits per channel; bit 3 marks channels with differing PTZ types
							int ptzType0 = devAbility.getPtzType(0);
							int ptzType1 = devAbility.getPtzType(1);
							int ptzType2 = devAbility.getPtzType(2);
							// Worked example: PTZ types 3, 1, 1 give channel 0 value 1. The types
							// differ, so OR 8 makes 9. Channel 1 adds 2<<4 = 32 and channel 2 adds
							// 2<<6 = 128, for a total of 169.
							deviceType = (ptzType0 == 3) ? 1 : ((ptzType0 == 2) ? 3 : ((ptzType0 == 1) ? 2 : 0));
							if (ptzType0 != ptzType1 || ptzType1 != ptzType2) {
								deviceType |= 8;
							}
							deviceType += ((ptzType1 == 3) ? 1 : ((ptzType1 == 2) ? 3 : ((ptzType1 == 1) ? 2 : 0))) << 4;
							deviceType += ((ptzType2 == 3) ? 1 : ((ptzType2 == 2) ? 3 : ((ptzType2 == 1) ? 2 : 0))) << 6;
						} else {
							if (devAbility.getPtzType() == 3) {
								deviceType = 1;
							} else if (devAbility.getPtzType() == 2) {
								deviceType = 3;
							} else if (devAbility.getPtzType() == 1) {
								deviceType = 2;
							}
						}
						// The calibration bit 4 is added on both the three-ball and the
						// single-channel paths.
						if (devAbility.isSupportPtzCalibrate()){
							deviceType |= 4;
						}
						loginHandle.setbAudio(devAbility.isSupportAudio());
						loginHandle.setbSpeak(devAbility.isSupportSpeak());
						loginHandle.setbReversePRI(devAbility.isSupportReverse());
						loginHandle.setbPTZ(deviceType > 0);
						loginHandle.setPtzType(deviceType);
						loginHandle.setbPTZX(devAbility.getPresetCount() > 0);
						loginHandle.setnPTZXCount(devAbility.getPresetCount());
						loginHandle.setZoom(0);
						loginHandle.setTouchAlarm(alarmType);
						loginHandle.setPersonalizedTimer(cycleFlag);
						if (devAbility.getDetect() != null && !devAbility.getDetect().isEmpty()) {
							loginHandle.setV3AlarmDevice(true);
						}
						// The order matters: item 0 is temperature and item 1 is humidity, with -1
						// marking unsupported. The switch values set later overwrite these same
						// indexes.
						loginHandle.addAlarmV3SensorStateItem(devAbility.isSupportTemperature() ? 0 : -1);
						loginHandle.addAlarmV3SensorStateItem(devAbility.isSupportHumidity() ? 0 : -1);
						loginHandle.setActiveAlarmState(devAbility.isSupportActiveAlarm() ? 0 : -1);
						loginHandle.setVideoSplicing(videoSplicing);
					}

					// Status is not fetched for connectType 0 or 2. Result 1109 is accepted as not
					// failing, but only 256 fills the status fields below.
					if (connectType != 0 &&
							connectType != 2 &&
							(deviceConfigInfo == null || (deviceConfigInfo.getnResult() != 256 && deviceConfigInfo.getnResult() != 1109))) {
						deviceConfigInfo = DeviceConfigSetting.getDeviceStatusNewPlatform(deviceInfo, loginHandle);
						if (deviceConfigInfo == null || (deviceConfigInfo.getnResult() != 256 && deviceConfigInfo.getnResult() != 1109)) {
							LogUtils.e("LoginHelper", "loginForNewPlatformDevice: get dev run status fail. configInfo=" + deviceConfigInfo);
							loginHandle.setnResult(-257);
							break newPlatformLogin;
						}
					}

					int lightStats = 0;
					int lightIntensity = 0;
					int starLightStats = 0;
					int motionTrackStats = 0;
					int sdCardState = 0;
					List<PtzPresetInfo> ptzPresetInfoList = null;
					if (deviceConfigInfo != null && deviceConfigInfo.getnResult() == 256) {
						loginHandle.setGetStatusSuccess(true);

						if (deviceConfigInfo.getPlatformInfo() != null) {
							starLightStats = deviceConfigInfo.getPlatformInfo().getIspStatus();
							motionTrackStats = deviceConfigInfo.getPlatformInfo().getMotionTracking();
							ptzPresetInfoList = deviceConfigInfo.getPlatformInfo().getPtzPresetInfoList();
						}

						if (deviceConfigInfo.getDeviceXParam() != null) {
							lightStats = deviceConfigInfo.getDeviceXParam().getnLightValue();
							lightIntensity = deviceConfigInfo.getDeviceXParam().getnLightSensitivity();
						}

						if (deviceConfigInfo.getmRecordInfo() != null) {
							sdCardState = deviceConfigInfo.getmRecordInfo().getnRecordStat();
						}
					}

					loginHandle.setLightStatus(lightStats);
					loginHandle.setSensitivityStatus(lightIntensity);
					loginHandle.setnStarLightStatus(starLightStats);
					loginHandle.setMotionTrackStats(motionTrackStats);
					loginHandle.setSDCardState(sdCardState);
					loginHandle.setPtzPresetInfoList(ptzPresetInfoList);

					if(deviceConfigInfo != null && deviceConfigInfo.getAlarmV3ConfigInfo() != null){
						AlarmV3ConfigInfo info = deviceConfigInfo.getAlarmV3ConfigInfo();
						loginHandle.setAlarmV3SensorState(0, info.getAlarmEventTemperatureSwitch());
						loginHandle.setAlarmV3SensorState(1, info.getAlarmEventHumidSwitch());
					}

					// Without the setting permission, control capabilities are cleared after they
					// were mapped from the ability, so this block must stay after that mapping.
					if (!permission.isHasSetting()) {
						loginHandle.setbReversePRI(false);
						loginHandle.setbPTZ(false);
						loginHandle.setPtzType(0);
						loginHandle.setbPTZX(false);
						loginHandle.setnPTZXCount(0);
						loginHandle.setZoom(0);
						loginHandle.setTouchAlarm(0);
						loginHandle.setPersonalizedTimer(0);
						loginHandle.setActiveAlarmState(-1);
					}
				} else {
					LogUtils.d("LoginHelper", "loginForNewPlatformDevice 未登录");
				}

				// TLV type and permission are copied only on success.
				if (loginHandle.getnResult() == 256) {
					loginHandle.setTlvType(deviceInfo.getTlvType());
					loginHandle.setPermission(deviceInfo.getPermission());
				}

				LogUtils.d("LoginHelper", "loginForNewPlatformDevice() returned: " + loginHandle);
			} else {
				LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice() called with: context = [" + context + "], deviceInfo = [" + deviceInfo + "]");
				String uuid = "";
				CallMqServiceHttpsResult callMqServiceResult = null;
				Socket socket = null;
				InputStream is = null;
				OutputStream os = null;
				loginHandle = new LoginHandle();
				loginHandle.setPver(deviceInfo.getPver());
				loginHandle.setnResult(-257);

				if (GlobalDefines.sAppMode != 1) {
					break newPlatformLogin;
				}

				int pos = MqttHelper.initiated().getDeviceMqInfoMapItem(deviceInfo.getnDevID()).getPosition();
				// Without an MQ map position the login ends with -257.
				if (pos != -1) {
					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice() called with: 1" + MqttHelper.initiated().isConnected(pos));
					// Wait for the MQ cluster connection, polling every 50 ms
					int loopCount = 0;
					// Polls every 50 ms and gives up after 200 checks, about 10 s. An exception
					// during the sleep is caught and the wait goes on.
					while (!MqttHelper.initiated().isConnected(pos)) {
						try {
							Thread.sleep(50);
							if (loopCount >= 200) {
								MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(), -1L, 9);
								MqExchangeMap.onMQResultCallBack("集群未连接");
								break newPlatformLogin;
							}
							loopCount++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					break newPlatformLogin;
				}

				// The login is remote when the device is not online on the LAN or has no IP.
				boolean bRemoteConnect = (deviceInfo.getnOnLineStat() != 101 || TextUtils.isEmpty(deviceInfo.getStrIP()));
				KeyExchangeHttpsResult keyExchangeHttpsResult = KeyExchangeHelper.getKeyExchangeHttpsResult(deviceInfo.getnDevID());

				// With connectType 0 no socket is opened. The handle is built from the cached key
				// exchange alone, with sid 0 and no key when nothing is cached.
				if(connectType != 0){
					long exchangeStartTime = System.currentTimeMillis();
					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice() called with: 2");
					MqExchangeMap.putMqDeviceOnce(deviceInfo.getnDevID(),true);
					MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(),exchangeStartTime, 2);
					String domain = null;
					String ip = null;
					int port = 8089;
					if (bRemoteConnect) {
						callMqServiceResult = callMqServiceFromHttpsSync(GlobalDefines.sAccessToken, deviceInfo.getnDevID(), 10000);
						if(callMqServiceResult != null && callMqServiceResult.getResult() == 256) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"成功", 5);
							uuid = callMqServiceResult.getUuid();
							domain = callMqServiceResult.getDomain();
							ip = callMqServiceResult.getTrs_ip();
							port = callMqServiceResult.getTrs_port();
						}else {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"失败 onFailure", 5);
							MqExchangeMap.onMQResultCallBack("create失败");
							if (callMqServiceResult != null) {
								loginHandle.setnResult(callMqServiceResult.getResult());
							}
							break newPlatformLogin;
						}
					} else {
						// A LAN connection uses a fresh random uuid and the device IP on port
						// 8089.
						uuid = UUID.randomUUID().toString();
						ip = deviceInfo.getStrIP();
						port = 8089;
					}

					Object lockObj = new Object();
					LockObj lockUtils = new LockObj();
					int[] status = {0};
					// The callback is registered before publishing starts, so a result that
					// arrives quickly is not lost. status[0] is 0 while pending, 1 on success and
					// 2 on failure.
					MqttHelper.initiated().putMqttCallInterfaceMap(new com.ralnoto.sdk.media.MqttCallInterface() {
						@Override
						public void onAllDelivered() {
						}

						@Override
						public void onPublishSuccess(String topic, String message) {
							LogUtils.e("LoginHelper", "onPublishSuccess: topic=" + topic);
							synchronized (lockObj) {
								status[0] = 1;
							}
							lockUtils.releaseLock();
						}

						@Override
						public void onPublishFailure(String topic, String message) {
							LogUtils.e("LoginHelper", "onPublishFailure: topic=" + topic);
							synchronized (lockObj) {
								status[0] = 2;
							}
							lockUtils.releaseLock();
						}
					},deviceInfo.getnDevID());


					long publishStartTime = System.currentTimeMillis();
					MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(),publishStartTime,6);
					// Publishing runs in the background while the socket below is opened.
					MqttHelper.initiated().mqExchangePublish(deviceInfo.getnDevID(),uuid,callMqServiceResult).start();

					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: Start connect mqExchange socket");

					long connectStartTime = System.currentTimeMillis();
					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: domain=" + domain + ", ip=" + ip + ", port=" + port);
					// The domain is used when present, otherwise the IP.
					socket = Functions.connectToServer(!TextUtils.isEmpty(domain) ? domain : ip, port, 8000);
					if (socket != null) {
						LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: finish connect mqExchange socket");
					}else {
						LogUtils.e("LoginHelper", "loginForNewPlatformMqDevice: connect mqExchange socket error");
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"socket为空",4);
						MqExchangeMap.onMQResultCallBack("连接socket失败");
						break newPlatformLogin;
					}

					if (socket.isConnected()) {
						long connectEndTime = System.currentTimeMillis();
						MqExchangeMap.setMqExchangeTimeInfo(deviceInfo.getnDevID(),connectEndTime-connectStartTime,4);
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"成功",4);
					}

					try {
						if (socket.isConnected() && !socket.isClosed()) {
							os = socket.getOutputStream();
							is = socket.getInputStream();
						}
					} catch (IOException e) {
						Functions.newCloseSocket(socket, null, os, loginHandle);
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"已断开",4);
						e.printStackTrace();
						MqExchangeMap.onMQResultCallBack("socket已断开");
						break newPlatformLogin;
					}

					if (is == null || os == null) {
						Functions.newCloseSocket(socket, is, os, loginHandle);
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"已断开",4);
						MqExchangeMap.onMQResultCallBack("socket已断开");
						break newPlatformLogin;
					}

					if (bRemoteConnect) {
						// callMqServiceResult is non-null here, because the remote branch above
						// exits unless it returned 256.
						byte[] buffer = Protocol.createForwardRequestBuffer(deviceInfo.getnDevID(), callMqServiceResult.getChannel_handle(), callMqServiceResult.getChannel_token());
						if (buffer == null) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"内容为空",2);
							Functions.newCloseSocket(socket, is, os, loginHandle);
							LogUtils.e("LoginHelper", "loginForNewPlatformMqDevice: createFrowardRequestBuffer is null!");
							MqExchangeMap.onMQResultCallBack("发送的响应内容为空");
							break newPlatformLogin;
						}

						try {
							os.write(buffer, 0, buffer.length);
							os.flush();
						} catch (IOException e) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"发送失败",2);
							Functions.newCloseSocket(socket, is, os, loginHandle);
							LogUtils.e("LoginHelper", "loginForNewPlatformMqDevice: send forward req fail! e=" + e);
							MqExchangeMap.onMQResultCallBack("发送响应失败");
							break newPlatformLogin;
						}
						byte[] headerBuffer = new byte[64];
						Arrays.fill(headerBuffer, (byte) 0x00);
						LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: read forward resp size=" + Functions.readBuffer(is, headerBuffer, 0, 64, 5000));
						ForwardResponse forwardResp = Protocol.parseForwardResponseHeader(headerBuffer);
						LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: forwardResp=" + (forwardResp != null ? forwardResp.toString() : null));
						// The forward is accepted only with command 1101 and result 1000.
						if (forwardResp == null || forwardResp.cmd != 1101) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"头为空或指令错误",2);
							Functions.newCloseSocket(socket, is, os, loginHandle);
							MqExchangeMap.onMQResultCallBack("收到的响应内容为空");
							break newPlatformLogin;
						}
						if (forwardResp.result != 1000) {
							MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"失败:"+forwardResp.result,2);
							Functions.newCloseSocket(socket, is, os, loginHandle);
							MqExchangeMap.onMQResultCallBack("响应失败:"+forwardResp.result);
							break newPlatformLogin;
						}
					}

					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: wait mq result start" + status[0]);
					boolean invokeWait = false;
					// The status is checked under the same lock the callbacks write under. If
					// publishing already finished, the wait is skipped. A wait that times out
					// leaves status 0, which counts as failure below.
					synchronized (lockObj) {
						if (status[0] == 0) {
							invokeWait = true;
						}
					}

					if (invokeWait) {
						lockUtils.waitLock(10 * 1000);
					}

					if (status[0] != 1) {
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"Mq发布失败",3);
						MqExchangeMap.onMQResultCallBack("Mq发布失败");
						Functions.closeSocket(socket, is, os);
						break newPlatformLogin;
					} else {
						MqExchangeMap.setMqExchangeReasonInfo(deviceInfo.getnDevID(),"Mq发布成功",1);
					}
					LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice: wait mq result finish.");
				}

				// On this path a non-zero connectType means a socket is open. The exchange runs
				// over it only when no successful cached exchange exists.
				if (connectType != 0) {
					if (keyExchangeHttpsResult == null || keyExchangeHttpsResult.getResult() != 256 ){
						keyExchangeHttpsResult = keyExchangeFromMqSocket(socket, bRemoteConnect, deviceInfo, uuid);
					}

					if (keyExchangeHttpsResult.getResult() != 256) {
						loginHandle.setnResult(keyExchangeHttpsResult.getResult());
						Functions.newCloseSocket(socket, is, os, loginHandle);
						break newPlatformLogin;
					}
				}

				// Without a key exchange, sid stays 0 and the key stays null.
				int sid = 0;
				byte[] sKey = null;
				if (keyExchangeHttpsResult != null) {
					sid = keyExchangeHttpsResult.getSid();
					sKey = keyExchangeHttpsResult.getsKey();
				}
				loginHandle.setnResult(256);
				loginHandle.setGetStatusSuccess(false);
				loginHandle.setnDeviceID(deviceInfo.getnDevID());
				loginHandle.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
				loginHandle.setModel(deviceInfo.getModel());
				loginHandle.setVersion(40);
				loginHandle.setDeviceType(0);
				loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
				loginHandle.setCamType(0);
				loginHandle.setPanoX(0);
				loginHandle.setPanoY(0);
				loginHandle.setPanoRad(0);
				loginHandle.setChannelNum(1);
				loginHandle.setSid(sid);
				loginHandle.setsKey(sKey);
				loginHandle.setChannelHandle(0);
				loginHandle.setChannelToken(null);
				loginHandle.setlHandle(0);
				loginHandle.setlTokenSession(0);

				if (!bRemoteConnect) {
					loginHandle.setMRMode(false);
					loginHandle.setbInLan(true);
				} else {
					loginHandle.setMRMode(true);
					loginHandle.setbInLan(false);
				}
				loginHandle.setStrIP(deviceInfo.getStrIP());
				loginHandle.setStrLanIP(deviceInfo.getStrIP());
				loginHandle.setnPort(8089);
				loginHandle.setStrMRServer(null);
				loginHandle.setnMRPort(0);
				// This must run before the shutdown and close below, because it reads from the
				// socket.
				getDeviceAbilityAndStatusFromMqSocket(socket, loginHandle, deviceInfo, connectType);
				if (bRemoteConnect) {
					// Sent only on a forwarded connection. The sid is cut to one byte, so sid 300
					// is sent as 44.
					Protocol.sendShutDown(os, (byte) loginHandle.getSid());
				}
				Functions.closeSocket(socket, is, os);

				if (loginHandle.getnResult() == 256) {
					loginHandle.setTlvType(deviceInfo.getTlvType());
					loginHandle.setPermission(deviceInfo.getPermission());
				}

				LogUtils.d("LoginHelper", "loginForNewPlatformMqDevice() returned: " + loginHandle);
			}
		} else {
			String ssid = null;
			boolean is4G = GlobalDefines.is4GDevice(deviceInfo.getDeviceModel());
			// The converted password is used for connecting, but the handle stores the original
			// one on success.
			String password = GlobalDefines.changeDevPwd(deviceInfo.getStrPassword());
			Functions.initLanguageContext(context);
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			LogUtils.d("LoginHelper", "login: networkInfo=" + (networkInfo != null ? networkInfo.toString() : null));
			// do/while(false) lets break skip to the post-processing. With no connected network,
			// loginHandle stays null and the method returns null.
			do {
				if (networkInfo == null || !networkInfo.isConnected()) {
					break;
				}

				WifiInfo wifiInfo = null;
				WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
						Context.WIFI_SERVICE);
				if (wifiManager != null) {
					wifiInfo = wifiManager.getConnectionInfo();
				}

				LogUtils.d("LoginHelper", "login: network type = " + networkInfo.getType());
				if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					LogUtils.d("LoginHelper", "login: wifiInfo=" + (wifiInfo != null ? wifiInfo.toString() : null));
					ssid = wifiInfo.getSSID();
					LogUtils.d("LoginHelper", "login: ssid=" + ssid + ", len=" + (ssid != null ? ssid.length() : -1));
					// Falls back to the network's extra info when the SSID is empty or reported as
					// "<unknown ssid>".
					if (TextUtils.isEmpty(ssid)
							|| "<unknown ssid>".equals(ssid)) {
						ssid = networkInfo.getExtraInfo();
					}

					LogUtils.d("LoginHelper", "login: wifiName=" + ssid);

					// In AP mode the first attempt goes to 192.168.1.1. It retries the stored IP
					// on -257, then uses loginFromServer when lastLoginResult is -100.
					if (checkIsAP(ssid)) {
						LogUtils.e("AP_LOGIN_LOG", "run: LoginHelper -> login -> AP,deviceinfo=" + deviceInfo.toString());
						loginHandle = loginFromServerEx("192.168.1.1", deviceInfo.getStrUsername(),
								password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						LogUtils.e("AP_LOGIN_LOG", "run: LoginHelper -> login -> AP,loginHandle=" + loginHandle.toString() + ",mSignForCmd=" + lastLoginResult);
						LogUtils.e("LOGIN_LOG", "run: LoginHelper -> login -> AP,loginHandle=" + loginHandle.toString() + ",mSignForCmd=" + lastLoginResult);

						if (loginHandle.getnResult() == -257) {
							LogUtils.i("DoorBellTest", "run: 门铃设备连接");
							loginHandle = loginFromServerEx(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
									password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						}

						if (lastLoginResult == -100) {
							loginHandle = loginFromServer(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
									password, deviceInfo.getnPort(), deviceInfo.getnDevID());
							LogUtils.e("LOGIN_LOG", "run: LoginHelper -> login -> AP,loginHandle=" + loginHandle.toString());
							LogUtils.e("AP_LOGIN_LOG", "run: LoginHelper -> login -> AP,loginHandle=" + loginHandle.toString());
						}

					} else {
						LogUtils.i("LOGIN_LOG", "run: LoginHelper -> login -> 非AP");
						if (deviceInfo.getnOnLineStat() == 101) {
							LogUtils.i("LOGIN_LOG", "run: LoginHelper -> login -> 非AP -> 局域网");
							loginHandle = getDeviceParamEX(context, deviceInfo, connectType,
									localConnectType);
						} else {
							// When the ping fails, a LAN login is still tried instead of the relay
							// server.
							if (Functions.pingNetwork()) {
								LogUtils.i("LOGIN_LOG", "run: LoginHelper -> login -> 非AP -> Ping");
								Functions.isReachable = true;

								if (GlobalConfiguration.sIsUseV30Login) {
									loginHandle = loginFromMRServerV30(context, deviceInfo.getStrDomain(),
											deviceInfo.getnPort(), deviceInfo.getStrUsername(), password,
											deviceInfo.getnDevID(), connectType, localConnectType, deviceInfo.getP2pIdx(), is4G);
								} else {
									loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(),
											deviceInfo.getnPort(), null, 0,
											deviceInfo.getStrUsername(), password, deviceInfo.getnDevID(),
											connectType, localConnectType, deviceInfo.getP2pIdx(), is4G);
								}
							} else {
								Functions.isReachable = false;
								LogUtils.i("LOGIN_LOG", "run: LoginHelper -> login -> 非AP -> !Ping");
								loginHandle = getDeviceParamEX(context, deviceInfo, connectType,
										localConnectType);
							}
						}

					}
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {

					// On mobile data the Wi-Fi SSID is still checked for AP mode. Here the stored
					// IP is retried on any result other than 256, not only on -257.
					if (wifiInfo != null && checkIsAP(wifiInfo.getSSID())) {
						loginHandle = loginFromServerEx("192.168.1.1", deviceInfo.getStrUsername(),
								password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						if(loginHandle.getnResult() != 256){
							LogUtils.i("DoorBellTest", "run: 门铃设备连接");
							loginHandle = loginFromServerEx(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
									password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						}
						if (lastLoginResult == -100) {
							loginHandle = loginFromServer(deviceInfo.getStrIP(), deviceInfo.getStrUsername(),
									password, deviceInfo.getnPort(), deviceInfo.getnDevID());
						}
					} else {
						if (GlobalConfiguration.sIsUseV30Login) {
							loginHandle = loginFromMRServerV30(context, deviceInfo.getStrDomain(),
									deviceInfo.getnPort(), deviceInfo.getStrUsername(), password,
									deviceInfo.getnDevID(), connectType, localConnectType, deviceInfo.getP2pIdx(), is4G);
						} else {
							loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(),
									deviceInfo.getnPort(), null, 0,
									deviceInfo.getStrUsername(), password, deviceInfo.getnDevID(),
									connectType, localConnectType, deviceInfo.getP2pIdx(), is4G);
						}
					}
				}
			} while (false);

			if (loginHandle != null) {
				// -2 marks a login with no active network info.
				loginHandle.setNetType((networkInfo != null) ? networkInfo.getType()
						: -2);
				// -258 and -263 are reported to callers as -257.
				if (loginHandle.getnResult() == -257
						|| loginHandle.getnResult() == -258
						|| loginHandle.getnResult() == -263) {
					loginHandle.setnResult(-257);
				} else if (loginHandle.getnResult() == 256) {
					loginHandle.setnDeviceID(deviceInfo.getnDevID());
					loginHandle.setStrUsername(deviceInfo.getStrUsername());
					loginHandle.setStrPassword(deviceInfo.getStrPassword());
					loginHandle.setStrDomain(deviceInfo.getStrDomain());
					loginHandle.setTlvType(deviceInfo.getTlvType());
					loginHandle.setPermission(deviceInfo.getPermission());
					int ptzType = loginHandle.getPtzType();
					// For three-ball devices, PTZ is enabled if any channel has a PTZ type.
					if (Defines.isThreeBallDevice(loginHandle.getVideoSplicing()) && GlobalDefines.isSupportMultiBallPtzType(ptzType)) {
						boolean hasPtz0 = GlobalDefines.getPtzTypeByChannel(ptzType, 0) != 0;
						boolean hasPtz1 = GlobalDefines.getPtzTypeByChannel(ptzType, 1) != 0;
						boolean hasPtz2 = GlobalDefines.getPtzTypeByChannel(ptzType, 2) != 0;
						loginHandle.setbPTZ(hasPtz0 || hasPtz1 || hasPtz2);
					}
				}
			}

		}

		// The access record is uploaded only after a successful login on the old platform, the LAN
		// paths or pver below 5. The MQ path is never recorded.
		if (loginHandle != null && loginHandle.getnResult() == 256) {
			if (deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW || deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH || deviceInfo.getPver() < 5) {
				MessageUploadUtils.getInstance().upload(deviceInfo.getnDevID(), deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW ? "new" : "old", "ACCESS_RECORD_KEY");
			}
		}

		return loginHandle;
	}
	/**
	 * Retries the login once when the first result is -257, -258 or -263; a second failure in that
	 * set is always reported as -257. On 256 the handle gets the caller's identity, with the
	 * unconverted password rather than the one sent.
	 */
	public static LoginHandle getDeviceParamEX(Context context, DeviceInfo deviceInfo, String strMRServerAdress, int nMRServerPort, int purpose) {
		String strDevPWd = GlobalDefines.changeDevPwd(deviceInfo.getStrPassword());
		LoginHandle loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(), strMRServerAdress, nMRServerPort, deviceInfo.getStrUsername(), strDevPWd, deviceInfo.getnDevID(), purpose, 0, deviceInfo.getP2pIdx(), false);
		if (loginHandle.getnResult() == -257 || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
			loginHandle = loginFromMRServerEX(deviceInfo.getStrDomain(), deviceInfo.getnPort(), strMRServerAdress, nMRServerPort, deviceInfo.getStrUsername(), strDevPWd, deviceInfo.getnDevID(), purpose, 0, deviceInfo.getP2pIdx(), false);
			if (loginHandle.getnResult() == -257 || loginHandle.getnResult() == -258 || loginHandle.getnResult() == -263) {
				loginHandle.setnResult(-257);
			} else if (loginHandle.getnResult() == 256) {
				loginHandle.setnDeviceID(deviceInfo.getnDevID());
				loginHandle.setStrUsername(deviceInfo.getStrUsername());
				loginHandle.setStrPassword(deviceInfo.getStrPassword());
				loginHandle.setStrDomain(deviceInfo.getStrDomain());
			}
		} else if (loginHandle.getnResult() == 256) {
			loginHandle.setnDeviceID(deviceInfo.getnDevID());
			loginHandle.setStrUsername(deviceInfo.getStrUsername());
			loginHandle.setStrPassword(deviceInfo.getStrPassword());
			loginHandle.setStrDomain(deviceInfo.getStrDomain());
		}
		return loginHandle;
	}
	/**
	 * Returns a handle whose nResult starts at -257 and stays there unless a reply maps it;
	 * realRet carries the finer cause (10001-10006, or the device's own value).
	 */
	public static LoginHandle loginFromMRServerEX(String DevAdress, int DevPort, String MRServerAdress, int MRServerPort, String UserName, String UserPwd, int DevID, int purpose, int eventHandle, int p2pIdx, boolean userDefine) {
		LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerEX");
		int p2pIndex = p2pIdx ;
		// With auto-link off, index 0 is sent and reported whatever the caller passed.
		if (!GlobalConfiguration.sIsOpenAutoLink) {
			p2pIndex = 0 ;
		}
		InfoCollectManager.createLoginInfo(DevID);
		LoginHandle loginHandle = new LoginHandle();
		loginHandle.setnResult(-257);
		LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerEX -> connectToMRServer");
		ConnectResult connectResult = Functions.connectToMRServer2(MRServerAdress, MRServerPort, 2000, DevID, eventHandle, userDefine, false, p2pIndex, 10);
		Socket socket2 = connectResult.socket;
		LogUtils.i("LOGIN_LOG", "run: LoginHelper -> LoginFromMRServerEX -> finish -> connectToMRServer");

		// Replaced below by the socket's remote address once a socket exists.
		loginHandle.setLoginIP(connectResult.ip);
		LogUtils.d("LoginHelper", "LoginFromMRServerEX: socket=" +(socket2 != null ? socket2.toString() : socket2));
		// No socket means no event is raised and nothing needs closing.
		if (socket2 == null) {
			loginHandle.setRealRet(10001);
			return loginHandle;
		}
		InputStream in = null;
		OutputStream out = null;
		boolean bSuccess = true;
		loginHandle.setLoginIP(socket2.getInetAddress().getHostAddress());

		try {
			if (!socket2.isConnected()) {
				bSuccess = false;
				InfoCollectManager.saveLoginErrorInfo(10002, null);
				if (eventHandle != 0) {
					EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10002, connectResult.ip));
				}
				loginHandle.setRealRet(10002);
			} else {
				out = socket2.getOutputStream();
				in = socket2.getInputStream();
			}
		} catch (IOException e2) {
			bSuccess = false;
			InfoCollectManager.saveLoginErrorInfo(10003, e2.toString());
			if (eventHandle != 0) {
				EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10003, connectResult.ip));
			}
			loginHandle.setRealRet(10003);
		}
		if (bSuccess) {
			// 520 bytes so the same buffer can hold the reply; only the first 256 are sent.
			byte[] bytesBuff = new byte[520];
			int nOnlineGPS = lastOnlineStat;
			int phoneType = Defines.PHONE_TYPE_ANDROID;
			Functions.IntToBytes(nOnlineGPS, bytesBuff, 0);
			Functions.IntToBytes(phoneType, bytesBuff, 4);

			bytesBuff[8] = (byte) 3;
			Functions.IntToBytes(11, bytesBuff, 9);
			Functions.IntToBytes(DevID, bytesBuff, 13);
			// The address field spans bytes 17-66; the port is written at 67 after it.
			if (DevAdress != null) {
				byte[] bytes = DevAdress.getBytes();
				System.arraycopy(bytes, 0, bytesBuff, 17, bytes.length);
			}

			Functions.IntToBytes(DevPort, bytesBuff, 50 + 17);
			// The username field spans bytes 71-102; the random string starts at 103.
			if (UserName != null) {
				System.arraycopy(UserName.getBytes(), 0, bytesBuff, 71, UserName.getBytes().length);
			}
			// The 16-character random string goes out in clear at 103 and is also the key of the
			// second encryption pass.
			String strRandom = Functions.getCharAndNumr(16);
			byte[] random_bytes = strRandom.getBytes();
			System.arraycopy(random_bytes, 0, bytesBuff, 71 + 16 + 16, random_bytes.length);

			try {
				// If encryption throws, bytes from 119 stay zero and the request is still sent.
				byte[] encryption_bytes = Functions.encrypt(Functions.encrypt(UserPwd.getBytes(), sRandomKey.getBytes()), random_bytes);
				System.arraycopy(encryption_bytes, 0, bytesBuff, 71 + 16 + 16 + 16, encryption_bytes.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Tail of the request: purpose at 231, event handle at 232, 2-byte P2P index at 236.
			bytesBuff[231] = (byte) purpose;
			Functions.IntToBytes(eventHandle, bytesBuff, 232);
			Functions.ShortToBytes((short) p2pIndex, bytesBuff, 236);//填写p2p下标
			LogUtils.d("LoginHelper", "LoginFromMRServerEX: p2p=" + p2pIndex);
			try {
				LogUtils.i("LOGIN_LOG", "LoginFromMRServerEX-> writer.write");
				out.write(bytesBuff, 0, 256);
				out.flush();
			} catch (IOException e2) {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				try {
					socket2.close();
				} catch (IOException e) {
				}
				InfoCollectManager.saveLoginErrorInfo(10004, e2.toString());
				if (eventHandle != 0) {
					EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10004, connectResult.ip));
				}
				loginHandle.setRealRet(10004);
				return loginHandle;
			}
			// Cleared so any reply bytes not filled by the read decode as zero.
			Arrays.fill(bytesBuff, (byte) 0);
			boolean bReadOK = false;
			// Waits up to 100 × 50 ms, about 5 s, for at least 256 bytes, then reads once.
			for (int i = 0; i < 100; i++) {
				try {
					if (in.available() < 256) {
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
						}
					} else {
						in.read(bytesBuff, 0, 520);
						bReadOK = true;
						break;
					}
				} catch (IOException e2) {
					e2.printStackTrace();
					InfoCollectManager.saveLoginErrorInfo(10005, e2.toString());
					break;
				}
			}
			LogUtils.i("LoginHelper", "LoginFromMRServerEX: bReadOK = " + bReadOK);
			if (!bReadOK) {
				bSuccess = false;
				InfoCollectManager.saveLoginErrorInfo(10005, null);
				if (eventHandle != 0) {
					EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10005, connectResult.ip));
				}
				loginHandle.setRealRet(10005);
			}
			if (bSuccess) {
				// Reply layout: command, result code and result value as ints at 0, 4 and 8, then
				// version 12, handle 13, token 17, device type 21, camera type 22, session 25.
				int nLoginCMD = Functions.BytesToInt(bytesBuff, 0);
				int nResultCode = Functions.BytesToInt(bytesBuff, 4);
				int nResultValues = Functions.BytesToInt(bytesBuff, 8);
				if (nLoginCMD == connectionMode) {
					Functions.mLoginResultMap.put(DevID, nResultCode);
				}
				byte nVersion = bytesBuff[12];
				int lHandle = Functions.BytesToInt(bytesBuff, 13);
				int lTokenSession = Functions.BytesToInt(bytesBuff, 17);
				byte nDeviceType = bytesBuff[21];
				byte nCamType = bytesBuff[22];

				byte sessionID = bytesBuff[25];
				// address length runs to the first NUL byte; 0 when none is found within 32 bytes
				int addressLen = 0;
				// Public address at 26 and LAN address at 62, each up to 32 bytes and
				// NUL-terminated; a field with no NUL in its 32 bytes yields an empty string.
				while (addressLen < 32 && bytesBuff[26 + addressLen] != 0) {
					addressLen++;
				}
				if (addressLen >= 32) {
					addressLen = 0;
				}
				byte[] AdressByte = new byte[addressLen];
				Arrays.fill(AdressByte, (byte) 0);
				System.arraycopy(bytesBuff, 26, AdressByte, 0, addressLen);
				int lanAddressLen = 0;
				while (lanAddressLen < 32 && bytesBuff[62 + lanAddressLen] != 0) {
					lanAddressLen++;
				}
				if (lanAddressLen >= 32) {
					lanAddressLen = 0;
				}
				byte[] LANAdressByte = new byte[lanAddressLen];
				Arrays.fill(LANAdressByte, (byte) 0);
				System.arraycopy(bytesBuff, 62, LANAdressByte, 0, lanAddressLen);
				byte channelNum = bytesBuff[98];
				// 32-byte status block at 106; indexes below are relative to it.
				byte[] stutsByte = new byte[32];
				Arrays.fill(stutsByte, (byte) 0);
				System.arraycopy(bytesBuff, 74 + 32, stutsByte, 0, 32);
				// Low two bits only, so 0-3; all four are mapped to a light status further down.
				int lightStatus = stutsByte[7] & 0x3;
				byte voiceResult = stutsByte[8];
				byte starlight = stutsByte[9];
				byte motionTrack = stutsByte[10];
				byte sensitivity = stutsByte[11];
				byte zoom = stutsByte[12];
				byte topo = stutsByte[13];
				byte gPTZ = stutsByte[14];
				byte thermalData = stutsByte[15];
				byte touchAlarm = stutsByte[16];
				byte newDeviceType = stutsByte[17];
				byte personalizedTimer = stutsByte[18];
				// Masked to read as 0-255.
				int electricity = stutsByte[20] & 0xff;
				byte networkFreq = stutsByte[21];
				byte privateMode = stutsByte[22];
				byte linkageCalibrate = stutsByte[23];
				byte resolutionsp = stutsByte[25];
				LogUtils.i("Login_Test", "互联网 -> themalData = " + thermalData + " " + newDeviceType + " " + personalizedTimer +
						", batteryStatus = " + electricity + ",network_freq_point = " + networkFreq + " hex=" + Arrays.toString(stutsByte));

				// Panorama centre X, Y and radius as shorts at 138, 140 and 142; type at 144.
				int nPanoX = Functions.BytesToShort(bytesBuff, 74 + 32 + 32);
				int nPanoY = Functions.BytesToShort(bytesBuff, 74 + 32 + 32 + 2);
				int nPanoRad = Functions.BytesToShort(bytesBuff, 74 + 32 + 32 + 4);
				byte nPanoType = bytesBuff[74 + 32 + 32 + 6];
				LogUtils.i("loginPasswordErrorTest", "run: LoginFromMRServerEX -> nLoginCMD: " + nLoginCMD + ", nResultCode: " + nResultCode + ", nResultValues: " + nResultValues);
				InfoCollectManager.saveLoginResultInfo(nLoginCMD, nResultCode, nResultValues);
				if (nLoginCMD == connectionMode) {
					// 1001 is the only result code that leads to a usable handle.
					if (nResultCode == 1001) {
						String strMRServerAdress = new String(AdressByte).trim();
						String strLANAdress = new String(LANAdressByte).trim();
						boolean bInLan;

						boolean bHasAudio = bytesBuff[99] == 1;
						boolean bHasSpeak = bytesBuff[101] == 1;
						boolean bHasPTZ = bytesBuff[102] == 1;
						boolean bReversePRI = bytesBuff[103] == 1;
						boolean bHasPTZX = false;
						byte nPTZXCount = 0;
						if (bytesBuff[104] == 1) {
							bHasPTZX = true;
							nPTZXCount = bytesBuff[105];
						}

						if (sessionID == 1) {
							bInLan = true;
						} else {
							bInLan = false;
						}
						// Keeps the last two decimal digits, with the dividend's sign: 1203 gives
						// 3, -101 gives -1.
						int resultValues = nResultValues - (nResultValues / 100) * 100;
						loginHandle.setRealRet(resultValues);
						if (resultValues == -1) {
							loginHandle.setnResult(-259);
							if (eventHandle != 0) {
								EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, resultValues, connectResult.ip));
							}
						} else if (resultValues == 0) {
							loginHandle.setnResult(-260);
							if (eventHandle != 0) {
								EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, resultValues, connectResult.ip));
							}
						} else if (resultValues == 1) {
							loginHandle.setnResult(-261);
							if (eventHandle != 0) {
								EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, resultValues, connectResult.ip));
							}
						} else {
							// Success is reported to listeners as 10000, not as the device value.
							if (eventHandle != 0) {
								EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10000, connectResult.ip));
							}
							loginHandle.setnResult(256);
							loginHandle.setbAudio(bHasAudio);
							loginHandle.setbPTZ(bHasPTZ);
							loginHandle.setPtzType(gPTZ);
							loginHandle.setbPTZX(bHasPTZX);
							loginHandle.setbReversePRI(bReversePRI);
							loginHandle.setbSpeak(bHasSpeak);
							loginHandle.setnPTZXCount(nPTZXCount);
							loginHandle.setbInLan(bInLan);
							loginHandle.setStrIP(strMRServerAdress);

							loginHandle.setStrLanIP(strLANAdress);

							loginHandle.setnPort(DevPort);
							loginHandle.setMRMode(true);
							loginHandle.setbInLan(false);
							loginHandle.setDeviceType(nDeviceType);
							loginHandle.setCamType(nCamType);
							loginHandle.setlHandle(lHandle);

							loginHandle.setPanoX(nPanoX);
							loginHandle.setPanoY(nPanoY);
							loginHandle.setPanoRad(nPanoRad);
							loginHandle.setChannelNum(channelNum);
							loginHandle.setVersion(nVersion);

							loginHandle.setlTokenSession(lTokenSession);
							if (lightStatus == 0) {
								loginHandle.setLightStatus(0);
							} else if (lightStatus == 1) {
								loginHandle.setLightStatus(1001);
							} else if (lightStatus == 2) {
								loginHandle.setLightStatus(1002);
							} else if (lightStatus == 3) {
								loginHandle.setLightStatus(1003);
							}
							loginHandle.setVoiceResult(voiceResult);
							loginHandle.setnStarLightStatus(starlight);

							loginHandle.setSensitivityStatus(sensitivity);
							loginHandle.setMotionTrackStats(motionTrack);
							loginHandle.setZoom(zoom);
							loginHandle.setmIsTopo(topo);
							loginHandle.setThemalData(thermalData);
							loginHandle.setTouchAlarm(touchAlarm);
							loginHandle.setNewDeviceType(newDeviceType);
							loginHandle.setPersonalizedTimer(personalizedTimer);
							loginHandle.setElectricity(electricity);
							loginHandle.setNetworkFreq(networkFreq);
							loginHandle.setPrivateMode(privateMode);
							loginHandle.setLinkageCalibrate(linkageCalibrate);
							loginHandle.setVideoSplicing(nPanoType);
							loginHandle.setResolutionSp(resolutionsp);
							String strRemoteIP = socket2.getInetAddress().getHostAddress();
							int nRemotePort = socket2.getPort();

							loginHandle.setStrMRServer(strRemoteIP);
							loginHandle.setnMRPort(nRemotePort);
						}
					} else {


						if (eventHandle != 0) {
							EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, nResultValues, connectResult.ip));

						}
						loginHandle.setRealRet(nResultValues);
						// Values without a case leave nResult at -257.
						switch(nResultValues){
							case -11:
								loginHandle.setnResult(-262);
								break;
							// Drops this relay connection and, while the device's connected-IP
							// list is shorter than the matching relay list, tries another relay,
							// repeating until a non-null handle comes back.
							case -9:
							case -2:
								boolean panoDevice = Functions.isPanoDevice(DevID);
								LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 重连：nResultValue = " + nResultValues + ",是否全景设备：" + panoDevice);
								try {
									out.close();
								} catch (IOException e) {
								}
								if (in != null) {
									try {
										in.close();
									} catch (IOException e) {
									}
								}
								try {
									socket2.close();
								} catch (IOException e) {
								}
								List<String> connetedIPList = Functions.getConnectedIPListByDeviceID(DevID);
								if (panoDevice) {
									if (connetedIPList.size() < Functions.panoMRList.size()) {
										LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 已连接数小于总转发数（全景设备）");
										loginHandle = null;
										while (loginHandle == null) {
											loginHandle = ReconnectMRServerEX2(panoDevice, DevAdress, DevPort, MRServerAdress, MRServerPort, UserName, UserPwd, DevID, purpose, eventHandle, p2pIndex, userDefine, 10);
										}
									} else {
										LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 所有全景转发地址都已经遍历重连过不需要再重连");
										loginHandle.setnResult(-257);
									}
								} else {
									if (connetedIPList.size() < Functions.normalMRList.size()) {
										LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 已连接数小于总转发数（普通设备）");
										loginHandle = null;
										while (loginHandle == null) {
											loginHandle = ReconnectMRServerEX2(panoDevice, DevAdress, DevPort, MRServerAdress, MRServerPort, UserName, UserPwd, DevID, purpose, eventHandle, p2pIndex, userDefine, 10);
										}
									} else {
										LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> 所有普通转发地址都已经遍历重连过不需要再重连");
										loginHandle.setnResult(-257);
									}
								}
								// Nulled so the final cleanup doesn't close them a second time.
								out = null;
								socket2 = null;
								in = null;
								break;
							case -1:
								loginHandle.setnResult(-277);
								break;
							case 0:
								loginHandle.setnResult(-260);
								break;
							case 1:
								loginHandle.setnResult(-261);
								break;
							case 2:
								loginHandle.setnResult(-259);
								break;
						}
					}
				} else {

					// Reply command didn't match connectionMode; none of the reply is used.
					InfoCollectManager.saveLoginErrorInfo(10006, null);
					if (eventHandle != 0) {
						EventManager.getInstance().devLoginRes(new EventLoginRes(eventHandle, DevID, userDefine, false, false, p2pIndex, 10006, connectResult.ip));
					}
					loginHandle.setRealRet(10006);
				}
			}
		}
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		if (socket2 != null) {
			try {
				socket2.close();
			} catch (IOException e) {
			}
		}
		// A play login clears the device's connected-IP list, so the next -9/-2 check starts
		// counting from zero.
		if (purpose == 0) {
			LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> Login for play");
			Functions.removeConnectedIPListByDeviceID(DevID);
		} else {
			LogUtils.i("MR_RECONNECT", "run: LoginFromMRServerEX -> Login for other");
		}
		return loginHandle;
	}

    /**
     * Logs in to a LAN device on port 8089. Returns null only when deviceInfo is null. Otherwise
     * it returns a handle whose nResult is 256 on success, or -257 or the device's own
     * key-exchange code on failure.
     */
    public static LoginHandle loginForNewPlatformLanDevice(Context context, DeviceInfo deviceInfo, int connectType) {
        LogUtils.d("LoginHelper", new StringBuilder("loginForNewPlatformLanDevice() called with: context = [")
                .append(context).append("], deviceInfo = [").append(deviceInfo).append("], connectType = [")
                .append(connectType).append("]").toString());
        if (deviceInfo == null) {
            return null;
        }
        LoginHandle loginHandle = new LoginHandle();
        loginHandle.setLanPassMode(true);
        // 先采用失败的状态
        loginHandle.setnResult(-257);

        final KeyExchangeLanResult keyResult = keyExchangeByLanSync(deviceInfo.getStrIP(), 8089,
                deviceInfo.getStrPassword());
        if (keyResult == null) {
            return loginHandle;
        }
        if (keyResult.getResult() != 256) {
            loginHandle.setnResult(keyResult.getResult());
            return loginHandle;
        }

        final int sid = keyResult.getSid();
        final byte[] sKey = keyResult.getsKey();
        deviceInfo.setPermission(keyResult.getPerm());

        loginHandle.setnResult(256);
        loginHandle.setnDeviceID(deviceInfo.getnDevID());
        loginHandle.setPlatformType(Defines.DEVICE_PLATFORM_TYPE_NEW);
        loginHandle.setModel(deviceInfo.getModel());
        loginHandle.setVersion(0x28);
        loginHandle.setDeviceType(0);
        loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
        loginHandle.setCamType(0);
        loginHandle.setPanoX(0);
        loginHandle.setPanoY(0);
        loginHandle.setPanoRad(0);
        int nChannelNum = 1;
        loginHandle.setChannelNum(nChannelNum);
        loginHandle.setSid(sid);

        loginHandle.setsKey(sKey);
        loginHandle.setChannelHandle(0);
        loginHandle.setChannelToken(null);
        loginHandle.setlHandle(0L);
        loginHandle.setlTokenSession(0L);
        loginHandle.setOrigin(keyResult.getOrigin());
        loginHandle.setMRMode(false);

        loginHandle.setbInLan(true);
        loginHandle.setStrIP(deviceInfo.getStrIP());
        loginHandle.setStrLanIP(deviceInfo.getStrIP());
        loginHandle.setnPort(8089);
        loginHandle.setStrMRServer(null);
        loginHandle.setnMRPort(0);

        final IoTDevPermission devPermission = new IoTDevPermission(deviceInfo.getPermission());

        IoTDevAbility ability = deviceInfo.getDevAbility();
        DeviceConfigInfo configInfo = null;
        if (ability == null || ability.getResult() != 256) {
            IoTDevAbilityAndStatus abilityAndStatus = null;
            if (connectType != 2) {
                abilityAndStatus = DeviceConfigSetting.getDevAbilityAndStatus(loginHandle);
                if (abilityAndStatus != null) {
                    ability = abilityAndStatus.getAbility();
                    configInfo = abilityAndStatus.getConfigInfo();
                }
            } else {
                ability = DeviceConfigSetting.getDeviceAbilityFormDevice(loginHandle);
            }
            // This is stored even when null or failed, so the next login queries the device again.
            deviceInfo.setDevAbility(ability);

            if (ability == null || ability.getResult() != 256) {
                LogUtils.e("LoginHelper", "loginForNewPlatformLanDevice: get dev ability fail. ability=" + ability);
                loginHandle.setnResult(-257);
                return loginHandle;
            }
        }

        if (ability.getResult() == 256) {
            loginHandle.setNewDeviceType(deviceInfo.getDeviceModel());
            loginHandle.setCamType(ability.getCamType());

            // 3 means both touch alarm and custom voice, 2 means touch only, 1 means custom voice
            // only, and 0 means neither.
            int touchAlarm = (ability.isSupportTouchAlarm() && ability.isSupportCustomAlarmVoice()) ? 3
                    : ability.isSupportTouchAlarm() ? 2 : (ability.isSupportCustomAlarmVoice() ? 1 : 0);
            // Bit 0 is auto cruise, bit 1 is timer cruise and bit 2 is light timer. For example,
            // auto cruise with light timer gives 0x5.
            int personalizedTimer = (ability.isSupportPTZXAutoCruise() ? 0x1 : 0)
                    | (ability.isSupportPTZXTimerCruise() ? 0x2 : 0)
                    | (ability.isSupportLightTimer() ? 0x4 : 0);
            int videoSplice = coverVideoSplicing(ability);
            int ptzAttr;
            if (Defines.isThreeBallDevice(videoSplice)) {
                // 三个镜头的云台类型分别编码：第一个占低位（不一致时加标志位8），第二个左移4位，第三个左移6位
                int ptzType0 = ability.getPtzType(0);
                int ptzType1 = ability.getPtzType(1);
                int ptzType2 = ability.getPtzType(2);
                // Device type 3 maps to 1, 2 to 3, 1 to 2, and anything else to 0. Bits 0-1 hold
                // lens 0, bit 3 flags mixed types, bits 4-5 hold lens 1 and bits 6-7 hold lens 2.
                // Bit 2 stays free for the calibrate flag. For types 3,2,2: attr0 = 1|8 = 9, attr1
                // = 3<<4 = 48, attr2 = 3<<6 = 192, so ptzAttr = 249.
                int attr0 = ptzType0 == 3 ? 1 : ptzType0 == 2 ? 3 : ptzType0 == 1 ? 2 : 0;
                if (ptzType0 != ptzType1 || ptzType1 != ptzType2) {
                    attr0 |= 8;
                }
                int attr1 = ptzType1 == 3 ? 1 : ptzType1 == 2 ? 3 : ptzType1 == 1 ? 2 : 0;
                int attr2 = ptzType2 == 3 ? 1 : ptzType2 == 2 ? 3 : ptzType2 == 1 ? 2 : 0;
                ptzAttr = attr0 + (attr1 << 4) + (attr2 << 6);
            } else if (ability.getPtzType() == 3) {
                ptzAttr = 1;
            } else if (ability.getPtzType() == 2) {
                ptzAttr = 3;
            } else if (ability.getPtzType() == 1) {
                ptzAttr = 2;
            } else {
                ptzAttr = 0;
            }
            if (ability.isSupportPtzCalibrate()) {
                ptzAttr |= 0x04;
            }
            loginHandle.setbAudio(ability.isSupportAudio());
            loginHandle.setbSpeak(ability.isSupportSpeak());
            loginHandle.setbReversePRI(ability.isSupportReverse());
            // This is true even when the only bit set is the calibrate flag.
            loginHandle.setbPTZ(ptzAttr > 0);
            loginHandle.setPtzType(ptzAttr);
            loginHandle.setbPTZX(ability.getPresetCount() > 0);
            loginHandle.setnPTZXCount(ability.getPresetCount());
            loginHandle.setZoom(0);
            loginHandle.setTouchAlarm(touchAlarm);
            loginHandle.setPersonalizedTimer(personalizedTimer);
            loginHandle.setVideoSplicing(videoSplice);
            // Order matters: temperature comes first, then humidity. 0 means supported and -1
            // means not supported.
            loginHandle.addAlarmV3SensorStateItem((ability.isSupportTemperature() ? 0 : -1));
            loginHandle.addAlarmV3SensorStateItem((ability.isSupportHumidity() ? 0 : -1));
            loginHandle.setActiveAlarmState((ability.isSupportActiveAlarm() ? 0 : -1));
            if (ability.getDetect() != null && !ability.getDetect().isEmpty()) {
                loginHandle.setV3AlarmDevice(true);
            }
        }

        // 1109 is accepted as not failing, but the status fields below are read only on 256. With
        // 1109 they keep their 0/null defaults.
        if (connectType != 2
                && (configInfo == null
                || (configInfo.getnResult() != 256 && configInfo.getnResult() != 1109))) {
            configInfo = DeviceConfigSetting.getDeviceStatusNewPlatform(deviceInfo, loginHandle);
            if (configInfo == null
                    || (configInfo.getnResult() != 256 && configInfo.getnResult() != 1109)) {
                LogUtils.e("LoginHelper", "loginForNewPlatformLanDevice: get dev run status fail. configInfo=" + configInfo);
                loginHandle.setnResult(-257);
                return loginHandle;
            }
        }

        int lightStatus = 0;
        int sensitivityStatus = 0;
        int nStarLight = 0;
        int nMotionTrack = 0;
        int sdCardStatus = 0;
        List<PtzPresetInfo> ptzPresetInfoList = null;
        if (configInfo != null && configInfo.getnResult() == 256) {
            if (configInfo.getPlatformInfo() != null) {
                nStarLight = configInfo.getPlatformInfo().getIspStatus();
                nMotionTrack = configInfo.getPlatformInfo().getMotionTracking();
                ptzPresetInfoList = configInfo.getPlatformInfo().getPtzPresetInfoList();
            }
            if (configInfo.getDeviceXParam() != null) {
                lightStatus = configInfo.getDeviceXParam().getnLightValue();
                sensitivityStatus = configInfo.getDeviceXParam().getnLightSensitivity();
            }
            if (configInfo.getmRecordInfo() != null) {
                sdCardStatus = configInfo.getmRecordInfo().getnRecordStat();
            }
        }
        loginHandle.setLightStatus(lightStatus);
        loginHandle.setSensitivityStatus(sensitivityStatus);
        loginHandle.setnStarLightStatus(nStarLight);
        loginHandle.setMotionTrackStats(nMotionTrack);
        loginHandle.setSDCardState(sdCardStatus);
        loginHandle.setPtzPresetInfoList(ptzPresetInfoList);
        // 没有设置权限时，关闭需要设置权限的功能
        if (!devPermission.isHasSetting()) {
            loginHandle.setbReversePRI(false);
            loginHandle.setbPTZ(false);
            loginHandle.setPtzType(0);
            loginHandle.setbPTZX(false);
            loginHandle.setnPTZXCount(0);
            loginHandle.setZoom(0);
            loginHandle.setTouchAlarm(0);
            loginHandle.setPersonalizedTimer(0);
            loginHandle.setActiveAlarmState(-1);
        }
        if (loginHandle.getnResult() == 256) {
            loginHandle.setTlvType(deviceInfo.getTlvType());
            loginHandle.setPermission(deviceInfo.getPermission());
        }
        LogUtils.d("LoginHelper", "loginForNewPlatformLanDevice() returned: " + loginHandle);
        return loginHandle;
    }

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

    /** A signal or MQ service call's outcome for the player: 0 when the relay is ready, else the code. */
    public abstract static class OnCallSignalListener implements ICallSignalCallback, ICallMqSignalCallback {
        public abstract void onCallSignal(int result);

        @Override
        public void onCallSignal(int result, CallSignalHttpsResult callSignalHttpsResult) {
            onCallSignal(result == 256 && callSignalHttpsResult != null ? 0 : result);
        }

        @Override
        public void onCallSignal(int result, CallMqServiceHttpsResult callMqServiceHttpsResult) {
            onCallSignal(result == 256 && callMqServiceHttpsResult != null ? 0 : result);
        }
    }

    /**
     * An MQ service call's outcome: onOpenMqttService with the service's own code when it
     * answered, then onSuccess once the relay is ready, else onFail with the code.
     */
    public abstract static class OnCallMqServiceFromHttpsCallback implements ICallMqSignalCallback {
        public abstract void onSuccess();

        public abstract void onFail(int result);

        public abstract void onOpenMqttService(int result);

        @Override
        public void onCallSignal(int result, CallMqServiceHttpsResult callMqServiceHttpsResult) {
            if (callMqServiceHttpsResult != null) {
                onOpenMqttService(callMqServiceHttpsResult.getResult());
            }
            if (result == 256 && callMqServiceHttpsResult != null) {
                onSuccess();
            } else {
                onFail(result);
            }
        }
    }

    /**
     * A signal call's outcome: onOpenMqttService with the service's own code when it answered,
     * then onSuccess once the relay is ready, else onFail with the code.
     */
    public abstract static class OnCheckServiceStatusCallback implements ICallSignalCallback {
        public abstract void onSuccess();

        public abstract void onFail(int result);

        public abstract void onOpenMqttService(int result);

        @Override
        public void onCallSignal(int result, CallSignalHttpsResult callSignalHttpsResult) {
            if (callSignalHttpsResult != null) {
                onOpenMqttService(callSignalHttpsResult.getResult());
            }
            if (result == 256 && callSignalHttpsResult != null) {
                onSuccess();
            } else {
                onFail(result);
            }
        }
    }
}
