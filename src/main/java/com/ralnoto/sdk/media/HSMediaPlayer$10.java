/*
 * Handles the reply to an MQ-service request that refreshes an existing session's connection
 * details. An accepted reply stores the new uuid and derived key bytes on the player, registers a
 * completion listener for the device and starts an MQTT exchange publish. A successful completion
 * passes the reply's domain, server, port, channel handle and token, plus the player's uuid and
 * keys, to native refreshIpPortHandleTokenUuid for this session and process. Replies are dropped
 * unless the player is playing and nextSequence(processID, false) still returns the captured
 * sequence, and failures retry through retryMqCallSignal.
 */
package com.ralnoto.sdk.media;

import android.util.Base64;

import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

class HSMediaPlayer$10 implements ICallMqSignalCallback {
    public final HSMediaPlayer this$0;
    public final int val$seq;
    public final int val$processID;
    public final int val$sessionID;
    public final int val$devID;
    public final int[] val$times;

    public HSMediaPlayer$10(HSMediaPlayer this$02, int i, int i2, int i3, int i4, int[] iArr) {
        this.this$0 = this$02;
        this.val$seq = i;
        this.val$processID = i2;
        this.val$sessionID = i3;
        this.val$devID = i4;
        this.val$times = iArr;
    }

    @Override
    public void onCallSignal(int result, final CallMqServiceHttpsResult callMqServiceHttpsResult) {
        LogUtils.d("HSMediaPlayer", "jniCallOnSataChange-onMqCallSignal() called with: result = [" + result + "], callSignalResult = [" + callMqServiceHttpsResult + "]");
        // A non-256 outer code or a null reply goes to a retry; unlike the start-play handlers,
        // the code is neither passed on nor logged.
        if (result != 256 || callMqServiceHttpsResult == null) {
            retryMqCallSignal();
        } else if (callMqServiceHttpsResult.getResult() == 256) {
            int i = this.val$seq;
            HSMediaPlayer hSMediaPlayer = this.this$0;
            // The reply is stale when playback has stopped or the sequence for this process has
            // moved on; then neither the player nor the native session changes.
            if (hSMediaPlayer.isPlaying && i == hSMediaPlayer.nextSequence(this.val$processID, false)) {
                HSMediaPlayer hSMediaPlayer2 = this.this$0;
                // Only the uuid and key bytes are written to the player here; the endpoint fields
                // are read from the reply when the publish completes.
                hSMediaPlayer2.uuid = callMqServiceHttpsResult.getUuid();
                this.this$0.pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), 2).getBytes();
                this.this$0.sKeyByte = ED25519Utils.getSeedByte();
                // Registered under val$devID before the publish thread starts.
                MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                    @Override
                    public void CallComplete(int i) {
                        LogUtils.d("HSMediaPlayer", "jniCallOnSataChange-CallComplete() called with: success = [" + i + "]");
                        // Checked again on completion because the publish finishes asynchronously;
                        // a nonzero code is only logged.
                        if (HSMediaPlayer$10.this.this$0.isPlaying && HSMediaPlayer$10.this.val$seq == HSMediaPlayer$10.this.this$0.nextSequence(HSMediaPlayer$10.this.val$processID, false)) {
                            if (i == 0) {
                                HSMediaPlayer$10 hSMediaPlayer$10 = HSMediaPlayer$10.this;
                                int sessionId = hSMediaPlayer$10.val$sessionID;
                                int processId = HSMediaPlayer$10.this.val$processID;
                                String domain = callMqServiceHttpsResult.getDomain();
                                String trs_ip = callMqServiceHttpsResult.getTrs_ip();
                                int trs_port = callMqServiceHttpsResult.getTrs_port();
                                int channel_handle = callMqServiceHttpsResult.getChannel_handle();
                                String channel_token = callMqServiceHttpsResult.getChannel_token();
                                HSMediaPlayer$10 hSMediaPlayer$102 = HSMediaPlayer$10.this;
                                HSMediaLibrary.refreshIpPortHandleTokenUuid(sessionId, processId, domain, trs_ip, trs_port, channel_handle, channel_token, hSMediaPlayer$102.this$0.uuid, HSMediaPlayer$10.this.this$0.pKeyByte, HSMediaPlayer$10.this.this$0.sKeyByte);
                                return;
                            }
                            LogUtils.e("HSMediaPlayer", "jniCallOnSataChange-CallComplete: ret=" + i);
                        }
                    }
                }, this.val$devID);
                MqttHelper.initiated().mqExchangePublish(this.val$devID, callMqServiceHttpsResult.getUuid(), callMqServiceHttpsResult).start();
            }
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
            // The shared count caps retries at 20 from a start of 0; it is incremented even when
            // loginHandle is null and no request is sent.
            if (iArr[0] < 20) {
                iArr[0] = iArr[0] + 1;
                // Skipped when the player has no login handle; otherwise the request is sent again
                // with this same callback.
                if (this.this$0.loginHandle != null && !LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, this.val$devID, this)) {
                    LogUtils.e("HSMediaPlayer", "jniCallOnSataChange-doWhenMqFail: call signal fail!");
                }
            }
        }
    }
}
