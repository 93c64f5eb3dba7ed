package com.ralnoto.sdk.media;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.json.KeyExchangeLanJsonParse;
import com.ralnoto.sdk.obf.CallMessageFormatter;
import com.ralnoto.sdk.obf.ConnectionDescriber;
import com.ralnoto.sdk.obf.CountMessageFormatter;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder;
import com.ralnoto.sdk.obf.ExceptionMessageBuilder2;
import com.ralnoto.sdk.obf.HexDumpFormatter;
import com.ralnoto.sdk.obf.IntMessageFormatter;
import com.ralnoto.sdk.obf.JsonDescriber;
import com.ralnoto.sdk.obf.LogFormatter;
import com.ralnoto.sdk.obf.LogMessageBuilder;
import com.ralnoto.sdk.obf.StringConcatenator;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.KeyExchangeHttpsResult;
import com.ralnoto.sdk.objects.KeyExchangeLanResult;
import com.ralnoto.sdk.objects.ResponseHeader;
import com.ralnoto.sdk.objects.SearchStateResult;
import com.ralnoto.sdk.tools.DatetimeUtils;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.HttpUtils;
import com.ralnoto.sdk.tools.LockObj;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    public static int     lastLoginResult; //上次登录结果

    public static int     connectionMode;

    public static final byte[] ENCRYPTION_KEY;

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

        LogUtils.d("LoginHelper",LogMessageBuilder.a(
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
            byte[] cXor = ENCRYPTION_KEY;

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

            LogUtils.d("LoginHelper", JsonDescriber.a(requestJson, new StringBuilder().append("keyExchangeByLanSync: param version=1, secure=2, sid=0, magic=").append(magic).append(", randId=").append(randId).append(", json=")));

            if (buf == null) {
                Functions.closeSocket(skt, inputStream, outputStream);
                LogUtils.e("LoginHelper", "keyExchangeByLanSync: create send data buffer is null!");
                return result;
            }
            try {
                outputStream.write(buf, 0, buf.length);
                outputStream.flush();
            } catch (IOException e) {
                LogUtils.e("LoginHelper", ExceptionMessageBuilder2.a(e, ConnectionDescriber.a(skt,inputStream,outputStream,  "keyExchangeByLanSync: send TR data fail! e=")));
                return result;
            }
            byte[] respHeaderBuf = new byte[16];
            Arrays.fill(respHeaderBuf, (byte) 0);
            int headerLen = Functions.readBuffer(inputStream, respHeaderBuf, 0, 16,
                    8000);
            LogUtils.d("LoginHelper", CountMessageFormatter.a(headerLen, "keyExchangeByLanSync: read TR header size="));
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
                LogUtils.d("LoginHelper", HexDumpFormatter.a(jsonBuf, IntMessageFormatter.a("keyExchangeByLanSync: read TR data size=", jsonLen, ", dataHex=")));
                if (jsonLen < respHeader.dataSize) {
                    LogUtils.e("LoginHelper", LogFormatter.a(IntMessageFormatter.a("keyExchangeByLanSync: read TR data size error. (", jsonLen, ", "), respHeader.dataSize, ")"));
                    Functions.closeSocket(skt, inputStream, outputStream);
                    return result;
                }
                String jsonString = Protocol.decryptJsonData(jsonBuf, respHeader.dataSize, respHeader.secureType, ENCRYPTION_KEY);
                LogUtils.d("LoginHelper", StringConcatenator.a("keyExchangeByLanSync: TR jsonData=", jsonString));
                KeyExchangeLanJsonParse jsonParse = null;
                try{
                    jsonParse = new Gson().fromJson(jsonString, KeyExchangeLanJsonParse.class);
                }catch (Exception e) {
                    LogUtils.e("LoginHelper", ExceptionMessageBuilder.a(e, new StringBuilder()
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
        LogUtils.d("LoginHelper", JsonDescriber.a(requestObj, new StringBuilder("KeyExchangeFromHttps: requestObj=")));
        String requestData = requestObj.toString();
        String sessionMD5 = GlobalDefines.md5(requestData + timestamp);
        String signature = GlobalDefines.md5(sessionMD5 + "SIGNATURE_SALT_PLACEHOLDER");

        ArrayList<OkHttpUtils.HttpHeader>headerList = new ArrayList<>();
        headerList.add(new OkHttpUtils.HttpHeader("Signature", signature));

        OkHttpUtils.doPostRequestWithoutHost(
                LogMessageBuilder.a(new StringBuilder(), GlobalConfiguration.sIsAssignIotKeyExchangeServer ? GlobalConfiguration.sAssignIotKeyExchangeServer : HttpUtils.IOT_HTTPS_KEY_EXCHANGE_PREFIX, "/v1/app/exch"),
                headerList, requestObj, "TAG_KEY_EXCHANGE", callback);
        result.setResult(256);
        result.setsKey(sKm);
        LogUtils.d("LoginHelper","keyExchangeFromHttpsAsync() returned: "+result);
        return result;
    }

    public static KeyExchangeHttpsResult keyExchangeFromHttpsSync(String accessToken, int devId, int chn, String chnPKey, int timeoutMs) {

        LogUtils.d("LoginHelper",LogFormatter.a(new StringBuilder().append("keyExchangeFromHttpsSync() called with: accountToken = [***")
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
                LogUtils.e("LoginHelper",CallMessageFormatter.a("keyExchangeFromHttpsSync-onFailure() called with: call = [", call, "], e = [", e, "]"));
                lock.notifyUnlock();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtils.d("LoginHelper","keyExchangeFromHttpsSync-onResponse() called with: call = [" + call + "], response = [" + response+"], isUnlock="+lock.isUnlock());
                if(lock.isUnlock()){
                    return ;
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
            httpsResult.setsKey(result.getsKey());
            lock.waitLock(timeoutMs);
        }else{
            httpsResult.setResult(result.getResult());
        }
        LogUtils.d("LoginHelper","keyExchangeFromHttpsSync() returned: "+ httpsResult);
        return httpsResult;
    }

}
