package com.ralnoto.sdk.media;

import static com.ralnoto.sdk.defines.IoTDevAbilityDefines._abl_multi_sensor_vspos.*;

import android.content.Context;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.obf.StringBuilders;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.objects.SearchStateResult;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class LoginHelper {

    public static int connectionMode;

    public static final byte[] encryptionKey;
    public static int lastLoginResult;

    public static int lastOnlineStat;

    public static Timer keepAliveTimer;
    public static Socket deviceConfigSocket;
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
}
