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

}
