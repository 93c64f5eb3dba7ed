/*
 * Handles the reply to an MQ-service request made when a recorded segment starts playing. An
 * accepted reply has its endpoint, channel handle, token and uuid copied into the player, key
 * bytes are derived, a completion listener is registered for the device and an MQTT exchange
 * publish is started. A successful completion then starts native playback of val$recFile. Both the
 * reply and the completion require the player to be playing with nSessionId still equal to the
 * captured recIndex, and failures retry through retryMqCallSignal, which reuses this object and
 * the count in val$times.
 */
package com.ralnoto.sdk.media;

import android.util.Base64;

import com.ralnoto.sdk.objects.CallMqServiceHttpsResult;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttCallInterface;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.util.MqttHelper;
import com.ralnoto.sdk.tools.ED25519Utils;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

class HSMediaPlayer$4 implements ICallMqSignalCallback {
    public final HSMediaPlayer val$this;
    public final int val$recIndex;
    public final HSRecFileInfo val$recFile;
    public final LoginHandle val$loginHandle;
    public final int[] val$times;

    public HSMediaPlayer$4(int i, HSMediaPlayer hSMediaPlayer2, LoginHandle loginHandle, HSRecFileInfo hSRecFileInfo, int[] iArr) {
        this.val$this = hSMediaPlayer2;
        this.val$recIndex = i;
        this.val$recFile = hSRecFileInfo;
        this.val$loginHandle = loginHandle;
        this.val$times = iArr;
    }

    @Override
    public void onCallSignal(int errCode, final CallMqServiceHttpsResult result) {
        LogUtils.d("HSMediaPlayer", "onCallSignal() called with: result = [" + errCode + "], callMqServiceHttpsResult = [" + result + "]");
        // A non-256 outer code or a null reply retries with the outer code.
        if (errCode != 256 || result == null) {
            retryMqCallSignal(errCode);
        } else if (result.getResult() == 256) {
            int i = this.val$recIndex;
            HSMediaPlayer hSMediaPlayer = this.val$this;
            // A changed session ID or a stopped player marks the reply as stale, so the player is
            // left as it is.
            if (i == hSMediaPlayer.nSessionId && hSMediaPlayer.isPlaying) {
                HSMediaPlayer hSMediaPlayer2 = this.val$this;
                hSMediaPlayer2.strMRDomain = result.getDomain();
                hSMediaPlayer2.strMRServer = result.getTrs_ip();
                hSMediaPlayer2.nMRPort = result.getTrs_port();
                hSMediaPlayer2.handle = result.getChannel_handle();
                hSMediaPlayer2.token = result.getChannel_token();
                HSMediaPlayer hSMediaPlayer3 = this.val$this;
                hSMediaPlayer3.uuid = result.getUuid();
                HSMediaPlayer hSMediaPlayer4 = this.val$this;
                // Same key derivation as the live start: SHA-256 of the public key bytes, Base64
                // with flag 2 (NO_WRAP), stored as the bytes of the text; the seed is stored raw.
                hSMediaPlayer4.pKeyByte = Base64.encodeToString(GlobalDefines.sha256(ED25519Utils.getPKeyByte()), 2).getBytes();
                this.val$this.sKeyByte = ED25519Utils.getSeedByte();
                // Holds startPlayback's return value so the listener can write it; only the log
                // line that follows reads it.
                final int[] startResult = new int[1];
                MqttHelper.initiated().putMqttCallInterfaceMap(new MqttCallInterface() {
                    @Override
                    public void CallComplete(int i) {
                        LogUtils.d("HSMediaPlayer", "CallComplete() called with: success = [" + i + "]");
                        HSMediaPlayer hSMediaPlayer = HSMediaPlayer$4.this.val$this;
                        // Checked again because completion arrives asynchronously after the
                        // publish thread runs; only code 0 starts playback, and other codes are
                        // logged.
                        if (hSMediaPlayer.isPlaying && HSMediaPlayer$4.this.val$recIndex == hSMediaPlayer.nSessionId) {
                            if (i == 0) {
                                startResult[0] = HSMediaLibrary.startPlayback(hSMediaPlayer, HSMediaPlayer$4.this.val$recFile);
                                LogUtils.d("HSMediaPlayer", "StartPlayBackSegment-onMqCallSignal: startPlayback MR res=" + startResult[0]);
                                return;
                            }
                            LogUtils.e("HSMediaPlayer", "StartPlayBackSegment-CallComplete: ret=" + i);
                        }
                    }
                }, this.val$loginHandle.getnDeviceID());
                // The publish thread is started after the listener has been registered under the
                // same device ID.
                MqttHelper.initiated().mqExchangePublish(this.val$loginHandle.getnDeviceID(), result.getUuid(), result).start();
            }
        } else if (result.getResult() != -277 && result.getResult() != 1007) {
            retryMqCallSignal(result.getResult());
        }
    }

    public final void retryMqCallSignal(int errCode) {
        LogUtils.d("HSMediaPlayer", "StartPlayBackSegment-doWhenMqFail() called. errCode=" + errCode + ", tid=" + this.val$recIndex + ", " + this.val$this.nSessionId + ", playing=" + this.val$this.isPlaying);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HSMediaPlayer hSMediaPlayer = this.val$this;
        if (hSMediaPlayer.isPlaying && this.val$recIndex == hSMediaPlayer.nSessionId) {
            int[] iArr = this.val$times;
            // Up to 20 retries from a count of 0; each new request returns its reply to
            // onCallSignal.
            if (iArr[0] < 20) {
                iArr[0] = iArr[0] + 1;
                if (!LoginHelper.callMqServiceFromHttpsWithDispatch(GlobalDefines.sAccessToken, this.val$loginHandle.getnDeviceID(), this)) {
                    LogUtils.e("HSMediaPlayer", "StartPlayBackSegment-doWhenMqFail: call signal fail!");
                }
            }
        }
    }
}
