package com.ralnoto.sdk.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.google.gson.Gson;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.CallMqServiceHttpsResultJsonParse;
import com.ralnoto.sdk.json.CallSignalHttpsJsonParse;
import com.ralnoto.sdk.json.GetDeviceStatusHttpsJsonParse;
import com.ralnoto.sdk.json.KeyExchangeHttpsJsonParse;
import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.objects.KeyExchangeHttpsResult;
import com.ralnoto.sdk.objects.LoginParam;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Assists device login.
 */
public class LoginHelper {
    public static Timer timerTokenLogin;
    public static int sharedCounter;
    // Incremented on every loginDevice call; older login threads drop their result when it changed.
    public static int loginSequence;
    public static final byte[] encryptionKey;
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
        String string = null;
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
            String string2 = response.body() != null ? response.body().string() : null;
            LogUtils.d("LoginHelper", "parseCallMQSignalResponse: strBody=" + string2);
            if (string2 != null) {
                CallMqServiceHttpsResultJsonParse callMqServiceHttpsJsonParse = null;
                try {
                    // A Gson failure is logged and leaves the parse null. The method then returns
                    // -257 rather than throwing.
                    callMqServiceHttpsJsonParse = new Gson().fromJson(string2, CallMqServiceHttpsResultJsonParse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("LoginHelper", "parseCallMQSignalResponse: fromJson exception=" + e);
                }
                StringBuilder append = new StringBuilder().append("parseCallMQSignalResponse: parse=");
                if (callMqServiceHttpsJsonParse != null) {
                    string = callMqServiceHttpsJsonParse.toString();
                }
                LogUtils.d("LoginHelper", append.append(string).toString());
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
        String string = null;
        LogUtils.d("LoginHelper", "  parseCallSignalResponse() called with: call = [" + call + "], response = [" + response + "]");
        CallSignalHttpsResult callSignalHttpsResult = new CallSignalHttpsResult();
        // Same mapping as parseCallMQSignalResponse: -257 by default, 256 on 1000 with a result,
        // 1007 raw, 1012 to -277.
        callSignalHttpsResult.setResult(-257);
        if (response == null) {
            return callSignalHttpsResult;
        }
        if (response.isSuccessful()) {
            String string2 = response.body() != null ? response.body().string() : null;
            LogUtils.d("LoginHelper", "parseCallSignalResponse: strBody=" + string2);
            if (string2 != null) {
                CallSignalHttpsJsonParse callSignalHttpsJsonParse = null;
                try {
                    callSignalHttpsJsonParse = new Gson().fromJson(string2, CallSignalHttpsJsonParse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("LoginHelper", "parseCallSignalResponse: fromJson exception=" + e);
                }
                StringBuilder append = new StringBuilder().append("parseCallSignalResponse: parse=");
                if (callSignalHttpsJsonParse != null) {
                    string = callSignalHttpsJsonParse.toString();
                }
                LogUtils.d("LoginHelper", append.append(string).toString());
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
        ArrayList<DeviceStatus> arrayList = new ArrayList();
        if (response == null) {
            return arrayList;
        }
        if (response.isSuccessful()) {
            String string = null;
            if (response.body() != null) {
                string = response.body().string();
            }
            LogUtils.d("LoginHelper", "parseGetDeviceStatusResponse: onResponse: strBody=" + string);
            GetDeviceStatusHttpsJsonParse getDeviceStatusHttpsJsonParse = null;
            if (string != null) {
                try {
                    getDeviceStatusHttpsJsonParse = new Gson().fromJson(string, GetDeviceStatusHttpsJsonParse.class);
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
                        arrayList.add(deviceStatus);
                    }
                }
            }
        }
        LogUtils.d("LoginHelper", "parseGetDeviceStatusResponse() returned: " + arrayList);
        return arrayList;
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
        String string = null;
        LogUtils.d("LoginHelper", "parseKeyExchangeResp() called with: call = [" + call + "], response = [" + response + "], sKeyByte = [" + sKeyByte + "]");
        KeyExchangeHttpsResult octalKeyExchangeRes = new KeyExchangeHttpsResult();
        octalKeyExchangeRes.setResult(-257);
        if (response == null) {
            return octalKeyExchangeRes;
        }
        if (response.isSuccessful()) {
            String string2 = response.body() != null ? response.body().string() : null;
            LogUtils.d("LoginHelper", "parseKeyExchangeResp: strBody=" + string2);
            if (string2 != null) {
                KeyExchangeHttpsJsonParse keyExchangeHttpsJsonParse = null;
                try {
                    keyExchangeHttpsJsonParse = new Gson().fromJson(string2, KeyExchangeHttpsJsonParse.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("LoginHelper", "parseKeyExchangeResp: fromJson exception=" + e);
                }
                StringBuilder append = new StringBuilder().append("parseKeyExchangeResp: parse=");
                if (keyExchangeHttpsJsonParse != null) {
                    string = keyExchangeHttpsJsonParse.toString();
                }
                LogUtils.d("LoginHelper", append.append(string).toString());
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

}
