/*
 * Receives replies from signal calls sent to entries of a dispatch list, and moves on to the next
 * entry when a call fails or yields no usable result. infos is a one-slot array shared with the
 * dispatch callback that created this object, so the entry position continues from there. Each
 * retry passes this same callback back in. The owner supplies the device id, dispatch type,
 * encrypt type and business callback, and that callback is called only when no further call is
 * pending.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.DispatchTransInfo;
import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class SignalRetryCallback implements Callback {
    /**
     * Holds the entry in use, so it can be advanced from inside callbacks; it is null after the
     * list is exhausted.
     */
    public final DispatchTransInfo[] infos;
    public final List dispatchList;
    public final SignalDispatchCallback owner;
    public SignalRetryCallback(SignalDispatchCallback owner, DispatchTransInfo[] infos, List dispatchList) {
        this.owner = owner;
        this.infos = infos;
        this.dispatchList = dispatchList;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e("LoginHelper", "callSignalFromHttpsAsyncWithDispatch-onResponse()-onFailure() called with: call = [" + call + "], e = [" + e + "]");
        boolean sendSuccess = false;
        // Walks the remaining entries until a send is accepted or getNextDispatchTransInfo returns
        // null.
        do {
            infos[0] = DispatchUtils.getNextDispatchTransInfo(infos[0], dispatchList);
            if (infos[0] != null) {
                sendSuccess = LoginHelper.callSignalFromHttpsAsync(owner.deviceId, owner.dispatchType, infos[0].getHost(), infos[0].getCallPort(), owner.encryptType, this);
                if (sendSuccess) {
                    break; // 重连请求已发送，不再回调业务层。
                }
            }
        } while (infos[0] != null);
        // No call is pending here, so the business callback gets -257 with no result.
        if (!sendSuccess && owner.callback != null) {
            owner.callback.onCallSignal(-257, null);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        CallSignalHttpsResult webServerResult = LoginHelper.parseCallSignalResponse(call, response);
        boolean sendSuccess = false;
        // A null parse or result -257 counts as a failed server. Once the list runs out, the
        // parsed value is passed on with code -257.
        if (webServerResult == null || webServerResult.getResult() == -257) {
            do {
                // Unlike the success branch, a result that is dropped while retrying gets no
                // domain or address set.
                infos[0] = DispatchUtils.getNextDispatchTransInfo(infos[0], dispatchList);
                if (infos[0] != null) {
                    sendSuccess = LoginHelper.callSignalFromHttpsAsync(owner.deviceId, owner.dispatchType, infos[0].getHost(), infos[0].getCallPort(), owner.encryptType, this);
                    if (sendSuccess) {
                        break; // 重连请求已发送，不再回调业务层。
                    }
                }
            } while (infos[0] != null);
        } else {
            // infos[0] is the entry whose call produced this reply, so its domain, ip and
            // transport port are copied onto the result.
            webServerResult.setDomain(infos[0].getDomain());
            webServerResult.setTRSIP(infos[0].getIp());
            webServerResult.setTRSPort(infos[0].getTransPort());
        }
        if (!sendSuccess && owner.callback != null) {
            // Example: the last entry returns -257 and the next lookup yields null. The business
            // callback then gets -257 along with that parsed result.
            owner.callback.onCallSignal(webServerResult == null || webServerResult.getResult() == -257 ? -257 : 256, webServerResult);
        }
    }
}
