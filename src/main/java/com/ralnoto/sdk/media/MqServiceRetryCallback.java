/*
 * Receives replies from MQ service calls sent to entries of a dispatch list, and moves on to the
 * next entry when a call fails or yields no usable result. infos is a one-slot array shared with
 * the dispatch callback that built this object. Because of that, the position reached there
 * carries over here, and each retry passes this same callback. The owner supplies the device id,
 * the dispatch type and the business callback, which is called only when no further call has been
 * sent.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.DispatchTransInfo;
import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class MqServiceRetryCallback implements Callback {
    /**
     * A one-element holder, so that the current dispatch entry can be advanced from inside
     * callbacks; it is null once the list is used up.
     */
    public final DispatchTransInfo[] infos;
    public final List dispatchList;
    public final MqServiceDispatchCallback owner;
    public MqServiceRetryCallback(MqServiceDispatchCallback owner, DispatchTransInfo[] infos, List dispatchList) {
        this.owner = owner;
        this.infos = infos;
        this.dispatchList = dispatchList;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e("LoginHelper", "callMqServiceFromHttpsWithDispatch-onResponse()-onFailure() called with: call = [" + call + "], e = [" + e + "]");
        boolean sendSuccess = false;
        // Entries are tried in order. A call that cannot be sent is skipped, and the loop ends on
        // the first accepted send or when getNextDispatchTransInfo returns null.
        do {
            infos[0] = DispatchUtils.getNextDispatchTransInfo(infos[0], dispatchList);
            if (infos[0] != null) {
                sendSuccess = LoginHelper.callMqServiceFromHttpsAsync(owner.deviceId, owner.dispatchType, infos[0].getHost(), infos[0].getCallPort(), this);
                if (sendSuccess) {
                    break; // 重连请求已发送，不再回调业务层。
                }
            }
        } while (infos[0] != null);
        // This is reached with no call pending, so the business callback gets -257 and no result.
        if (!sendSuccess && owner.callback != null) {
            owner.callback.onCallSignal(-257, null);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.c("AI_TEST_CREATE_END", owner.dispatchType+"_"+System.currentTimeMillis()+" create完成");
        // If parsing returns null, there is no result to pass on, and -257 is reported unless a
        // retry is sent.
        CallMqServiceHttpsResult webServerResult = LoginHelper.parseCallMQSignalResponse(call, response);
        boolean sendSuccess = false;
        // A null parse or result -257 counts as a failed server. After the list runs out, whatever
        // was parsed is still passed on with code -257.
        if (webServerResult == null || webServerResult.getResult() == -257) {
            // Example: the first entry returns -257 and the second is sent, so sendSuccess is true
            // and nothing is reported now. The second reply comes back into this method.
            do {
                infos[0] = DispatchUtils.getNextDispatchTransInfo(infos[0], dispatchList);
                if (infos[0] != null) {
                    sendSuccess = LoginHelper.callMqServiceFromHttpsAsync(owner.deviceId, owner.dispatchType, infos[0].getHost(), infos[0].getCallPort(), this);
                    if (sendSuccess) {
                        if (webServerResult != null) {
                            webServerResult.setDomain(webServerResult.getTrs_ip()); // 重连时设置domain为trs_ip
                        }
                        break; // 重连请求已发送，不再回调业务层。
                    }
                }
            } while (infos[0] != null);
        } else {
            webServerResult.setDomain(webServerResult.getTrs_ip()); // 正常响应时设置domain为trs_ip
        }
        if (!sendSuccess && owner.callback != null) {
            // This reports 256 only for a parsed result whose code is not -257, with its domain
            // already set from trs_ip.
            owner.callback.onCallSignal(webServerResult == null || webServerResult.getResult() == -257 ? -257 : 256, webServerResult);
        }
    }
}
