package com.ralnoto.sdk.media;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.objects.DispatchHttpResult;
import com.ralnoto.sdk.objects.DispatchTransInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.InfoCollectManager;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    public static int connectionMode;
    public static int lastOnlineStat;
    public static final byte[] encryptionKey;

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

}
