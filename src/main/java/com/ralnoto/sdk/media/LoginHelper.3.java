package com.ralnoto.sdk.media;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import okhttp3.Callback;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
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
    /**
     * 密码第一层加密所用的密钥
     */
    public static String sRandomKey;

    public static byte[] encryptionKey;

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
                        if (nResultValue == 0) {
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


}
