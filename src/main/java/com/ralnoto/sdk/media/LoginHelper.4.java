package com.ralnoto.sdk.media;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.DispatchHttpResult;
import com.ralnoto.sdk.objects.DispatchTransInfo;
import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    public static int connectionMode;
    public static int lastOnlineStat;
    public static int loginCancelCount;
    public static byte[] encryptionKey;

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
                                            finalCallback.onCallSignal(256, mqServiceHttpsResult);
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
                                finalCallback.onCallSignal(256, mqServiceHttpsResult);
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
                                            finalCallback.onCallSignal(256, callSignalHttpsResult);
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
                                finalCallback.onCallSignal(256, callSignalHttpsResult);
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
}
