/*
 * Handles the reply to an MQ-service request that refreshes a session's handle. An accepted reply
 * registers a completion listener for the device and starts an MQTT exchange publish. A successful
 * completion passes the reply's domain, server, port, channel handle and token, with the captured
 * status and handle bytes, to native refreshIpPortHandleTokenSession. Unlike the uuid refresh,
 * nothing is written to the player's fields. The player must be playing and
 * nextSequence(processID, false) must still return the captured sequence, and failures retry
 * through retryMqCallSignal.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

class HSMediaPlayer$8 implements ICallMqSignalCallback {
    public final HSMediaPlayer this$0;
    public final int val$seq;
    public final int val$processID;
    public final int val$sessionID;
    public final int val$status;
    /**
     * Captured handle bytes, passed unchanged to the native refresh together with val$status.
     */
    public final byte[] val$handle;
    public final int val$devID;
    public final int val$times[];

    public HSMediaPlayer$8(HSMediaPlayer this$02, int i, int i2, int i3, int i4, byte[] bArr, int i5, int[] iArr) {
        this.this$0 = this$02;
        this.val$seq = i;
        this.val$processID = i2;
        this.val$sessionID = i3;
        this.val$status = i4;
        this.val$handle = bArr;
        this.val$devID = i5;
        this.val$times = iArr;
    }

    @Override
    public void onCallSignal(int result, final CallMqServiceHttpsResult callMqServiceHttpsResult) {
        // A non-256 outer code or a null reply retries, and the code is not recorded.
        if (result != 256 || callMqServiceHttpsResult == null) {
            retryMqCallSignal();
        } else if (callMqServiceHttpsResult.getResult() == 256) {
            int i = this.val$seq;
            HSMediaPlayer hSMediaPlayer = this.this$0;
            if (hSMediaPlayer.isPlaying && i == hSMediaPlayer.nextSequence(this.val$processID, false)) {
                MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                    @Override
                    public void CallComplete(int i) {
                        // Code 0 and a still-current sequence are required together; a nonzero
                        // code is dropped without a log.
                        if (i == 0 && HSMediaPlayer$8.this.this$0.isPlaying && HSMediaPlayer$8.this.val$seq == HSMediaPlayer$8.this.this$0.nextSequence(HSMediaPlayer$8.this.val$processID, false)) {
                            HSMediaPlayer$8 hSMediaPlayer$8 = HSMediaPlayer$8.this;
                            int sessionId = hSMediaPlayer$8.val$sessionID;
                            int processId = HSMediaPlayer$8.this.val$processID;
                            String domain = callMqServiceHttpsResult.getDomain();
                            String trs_ip = callMqServiceHttpsResult.getTrs_ip();
                            int trs_port = callMqServiceHttpsResult.getTrs_port();
                            int channel_handle = callMqServiceHttpsResult.getChannel_handle();
                            String channel_token = callMqServiceHttpsResult.getChannel_token();
                            HSMediaPlayer$8 hSMediaPlayer$82 = HSMediaPlayer$8.this;
                            HSMediaLibrary.refreshIpPortHandleTokenSession(sessionId, processId, domain, trs_ip, trs_port, channel_handle, channel_token, hSMediaPlayer$82.val$status, hSMediaPlayer$82.val$handle);
                        }
                    }
                }, this.val$devID);
            }
            MqttHelper.initiated().mqExchangePublish(this.val$devID, callMqServiceHttpsResult.getUuid(), callMqServiceHttpsResult).start();
        } else if (callMqServiceHttpsResult.getResult() != -277 && callMqServiceHttpsResult.getResult() != 1007) {
            retryMqCallSignal();
        }
    }

    public final void retryMqCallSignal() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (this.this$0.isPlaying && this.val$seq == this.this$0.nextSequence(this.val$processID, false)) {
            int[] iArr = this.val$times;
            // Retries are capped at 20 from a count of 0; the count is incremented even when
            // loginHandle is null and no request is made.
            if (iArr[0] < 20) {
                iArr[0] = iArr[0] + 1;
                // The request is sent again with this callback only when the player has a login
                // handle.
                if (this.this$0.loginHandle != null && !LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, this.val$devID, this)) {
                    LogUtils.e("HSMediaPlayer", "refreshSessionHandle-doWhenFail:mq call signal fail!");
                }
            }
        }
    }
}
