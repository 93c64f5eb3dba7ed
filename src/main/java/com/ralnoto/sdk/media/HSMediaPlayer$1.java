/*
 * Handles the reply to an MQ-service request made when live play starts. An accepted reply has its
 * endpoint, channel handle, token and uuid copied into the player, and key bytes are derived; then
 * a completion listener is registered for the device and an MQTT exchange publish is started, and
 * that listener starts native playback. Each step first checks that the captured sequence still
 * equals the player's nPlaybackSeq and that the player is still playing, so replies to a replaced
 * start are dropped. Failed replies loop back through retryMqCallSignal, which sends the request
 * again with this same object as callback.
 */
package com.ralnoto.sdk.media;

import android.util.Base64;

import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

class HSMediaPlayer$1 implements ICallMqSignalCallback {
    public final HSMediaPlayer this$0;
    public final int val$seq;
    public final LoginHandle val$loginHandle;
    /**
     * One-element array so the retry count survives across repeated requests that reuse this
     * callback; the caller supplies it, so its starting value decides how many retries remain.
     */
    public final int[] val$retryCount;

    public HSMediaPlayer$1(int i, HSMediaPlayer hSMediaPlayer, LoginHandle loginHandle, int[] iArr) {
        this.this$0 = hSMediaPlayer;
        this.val$seq = i;
        this.val$loginHandle = loginHandle;
        this.val$retryCount = iArr;
    }

    @Override
    public void onCallSignal(int errCode, final CallMqServiceHttpsResult result) {
        LogUtils.d("HSMediaPlayer", "startPlay-onCallSignal() called with: result = [" + errCode + "], callMqServiceHttpsResult = [" + result + "] " + this.this$0.isPlaying + " " + this.val$seq + " " + this.this$0.nPlaybackSeq);
        // Both the outer code and the reply's own result must be 256 to go on; any other outer
        // code, or a null result, goes straight to a retry with the outer code.
        if (errCode == 256 && result != null) {
            if (result.getResult() == 256) {
                int i = this.val$seq;
                HSMediaPlayer hSMediaPlayer = this.this$0;
                // A newer start or a stop since the request was sent makes this reply stale, so
                // nothing is written to the player.
                if (i != hSMediaPlayer.nPlaybackSeq || !hSMediaPlayer.isPlaying) {
                    return;
                }
                this.this$0.strMRDomain = result.getDomain();
                this.this$0.strMRServer = result.getTrs_ip();
                this.this$0.nMRPort = result.getTrs_port();
                this.this$0.handle = result.getChannel_handle();
                this.this$0.token = result.getChannel_token();
                this.this$0.uuid = result.getUuid();
                // The public key bytes are SHA-256 hashed, Base64-encoded with flag 2 (NO_WRAP, no
                // line breaks) and stored as the bytes of that text; the seed is stored raw.
                this.this$0.pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), 2).getBytes();
                this.this$0.sKeyByte = ED25519Utils.getSeedByte();
                LogUtils.c("AI_TEST_MQ_REQ_BEGIN", this.val$loginHandle.getnDeviceID() + "_" + System.currentTimeMillis() + " 开始发布_" + result.toString());
                // The listener is put into the map under the device ID before the publish thread
                // is started, so it is already in place when that thread runs.
                MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                    @Override
                    public void CallComplete(int i) {
                        LogUtils.d("HSMediaPlayer", "startPlay-CallComplete() called with: success = [" + i + "] " + HSMediaPlayer$1.this.this$0.isPlaying + " " + HSMediaPlayer$1.this.val$seq + " " + HSMediaPlayer$1.this.this$0.nPlaybackSeq);
                        // Checked again because the publish completes later on another thread, and
                        // playback may have been replaced or stopped in the meantime.
                        if (HSMediaPlayer$1.this.val$seq == HSMediaPlayer$1.this.this$0.nPlaybackSeq && HSMediaPlayer$1.this.this$0.isPlaying) {
                            if (i == 0) {
                                LogUtils.c("AI_TEST_MQ_REQ_END", HSMediaPlayer$1.this.val$loginHandle.getnDeviceID() + "_" + System.currentTimeMillis() + " 发布成功");
                                // Only a completion code of 0 reaches native startPlay, which
                                // reads the endpoint, handle, token, uuid and keys stored above.
                                int startPlay = HSMediaLibrary.startPlay(HSMediaPlayer$1.this.this$0);
                                HSMediaPlayer hSMediaPlayer = HSMediaPlayer$1.this.this$0;
                                hSMediaPlayer.jniCallPassMessage(hSMediaPlayer.nWindowIndex, -1, 272);
                                LogUtils.d("HSMediaPlayer", "startPlay-onMqCallSignal: startPlay ret=" + startPlay);
                                return;
                            }
                            LogUtils.c("AI_TEST_MQ_REQ_FAIL", HSMediaPlayer$1.this.val$loginHandle.getnDeviceID() + "_" + System.currentTimeMillis() + " 发布失败:" + i);
                            LogUtils.e("HSMediaPlayer", "startPlay-CallComplete: ret=" + i);
                        }
                    }
                }, this.val$loginHandle.getnDeviceID());
                MqttHelper.initiated().mqExchangePublish(this.val$loginHandle.getnDeviceID(), result.getUuid(), result).start();
            } else if (result.getResult() == -277) {
                LogUtils.e("HSMediaPlayer", "startPlay-onMqCallSignal: dev offline.");
            } else if (result.getResult() != 1007) {
                retryMqCallSignal(result.getResult());
            }
        } else {
            retryMqCallSignal(errCode);
        }
    }

    public final void retryMqCallSignal(int errCode) {
        LogUtils.d("HSMediaPlayer", "startPlay-doWhenMqFail() called. errCode=" + errCode + ", tid=" + this.val$seq + ", " + this.this$0.nPlaybackSeq + ", playing=" + this.this$0.isPlaying);
        // Waits 100 ms before retrying; an interrupt is printed and the retry still goes ahead.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int i = this.val$seq;
        HSMediaPlayer hSMediaPlayer = this.this$0;
        if (i == hSMediaPlayer.nPlaybackSeq && hSMediaPlayer.isPlaying) {
            int[] iArr = this.val$retryCount;
            // The count is checked before it is incremented, so from 0 this allows 20 retries; at
            // 19 one last request goes out and the count becomes 20.
            if (iArr[0] < 20) {
                iArr[0] = iArr[0] + 1;
                // Passing this object as the callback sends the new reply back into onCallSignal,
                // which forms the retry loop; a false return is only logged.
                if (!LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, this.val$loginHandle.getnDeviceID(), this)) {
                    LogUtils.e("HSMediaPlayer", "startPlay-mqcCallSignal-doWhenFail: success=false");
                }
            }
        }
    }
}
