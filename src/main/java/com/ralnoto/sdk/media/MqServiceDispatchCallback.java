package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.DispatchHttpResult;
import com.ralnoto.sdk.objects.DispatchTransInfo;
import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.LogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * First stage of an MQ service call. The dispatch reply supplies a server list, and the service
 * request goes to the first entry that accepts it. Later failures and replies are handled by
 * MqServiceRetryCallback.
 */
class MqServiceDispatchCallback implements Callback {
    public final String deviceId; // 设备ID
    public final int dispatchType; // 调度服务器类型 getDispatchServerType获取
    public final ICallMqSignalCallback callback;
    public MqServiceDispatchCallback(String deviceId, int dispatchType, ICallMqSignalCallback callback) {
        this.callback = callback;
        this.dispatchType = dispatchType;
        this.deviceId = deviceId;
    }

    /**
     * Called when the request could not be executed due to cancellation, a
     * connectivity problem or timeout. Because networks can fail during an
     * exchange, it is possible that the remote server accepted the request
     * before the failure.
     *
     * @param call
     * @param e
     */
    @Override
    public void onFailure(Call call, IOException e) {
        LogUtils.e("LoginHelper", "callMqServiceFromHttpsWithDispatch-onFailure() called with: call = [" + call + "], e = [" + e + "]");
        // A failed dispatch request is not retried. The caller gets -257 at once.
        if(this.callback != null) {
            this.callback.onCallSignal(-257, null);
        }
    }

    /**
     * Called when the HTTP response was successfully returned by the remote
     * server. The callback may proceed to read the HTTP response body with
     * {@link Response#body}. The response is still live until its response
     * body is closed with {@code response.body().close()}. The recipient of
     * the callback may even consume the response body on another thread.
     * <p>
     * <p>Note that transport-layer success (receiving a HTTP response code,
     * headers and body) does not necessarily indicate application-layer
     * success: {@code response} may still indicate an unhappy HTTP response
     * code like 404 or 500.
     *
     * @param call
     * @param response
     */
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        LogUtils.d("LoginHelper", "callMqServiceFromHttpsWithDispatch-onResponse() called with: call = [" + call + "], response = [" + response + "]");
        LogUtils.c("AI_TEST_DIPATCH_END", dispatchType+"_"+System.currentTimeMillis()+" 调度完成");
        DispatchHttpResult httpResult = DispatchUtils.parseDispatchRespNew(dispatchType, true, call, response);

        // Only a 256 result with a non-empty server list goes on. Anything else reports -257.
        if (httpResult != null && httpResult.getResult() == 256 && (httpResult.getDispatchList() != null) && (httpResult.getDispatchList().size() > 0)) {
            final List dispatchList = httpResult.getDispatchList();
            final DispatchTransInfo[] infos = new DispatchTransInfo[1];
            // A blank entry is the starting point handed to getNextDispatchTransInfo.
            infos[0] = new DispatchTransInfo();

            boolean sendSuccess = false;
            // One retry callback shares infos with this loop. Retries continue from the entry this
            // loop stopped at.
            MqServiceRetryCallback callback = new MqServiceRetryCallback(this, infos, dispatchList);
            // The loop ends when a request is sent, or when the list yields null after no entry
            // accepted one.
            do {
                infos[0] = DispatchUtils.getNextDispatchTransInfo(infos[0], dispatchList);
                if (infos[0] != null) {
                    LogUtils.c("AI_TEST_CREATE_BEGIN", dispatchType+"_"+System.currentTimeMillis()+" create开始");
                    sendSuccess = LoginHelper.callMqServiceFromHttpsAsync(deviceId, dispatchType, infos[0].getHost(), infos[0].getCallPort(), callback);
                    if (sendSuccess) {
                        break; // 重连请求已发送，不再回调业务层。
                    }
                }
            } while (infos[0] != null);
            // Only reached when no request went out, so the caller hears exactly once.
            if (!sendSuccess && this.callback != null) {
                this.callback.onCallSignal(-257, null);
            }
        }  else {
            if (this.callback != null) {
                this.callback.onCallSignal(-257, null);
            }
        }
    }
}
