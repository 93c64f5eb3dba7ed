/*
 * Handles the reply to an HTTPS signal request made when live play starts. An accepted reply
 * copies the domain, server address, port, channel handle and token into the player and starts
 * native playback directly, with no MQTT exchange. The reply is ignored unless the captured
 * sequence still equals nPlaybackSeq and the player is playing. Failed replies retry through
 * retryCallSignal, which sends the request again with this object as callback.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

class HSMediaPlayer$2 implements ICallSignalCallback {
    public final HSMediaPlayer this$0;
    public final int val$seq;
    public final int[] val$retryCount;
    public final LoginHandle val$loginHandle;

    public HSMediaPlayer$2(int i, HSMediaPlayer hSMediaPlayer, LoginHandle loginHandle, int[] iArr) {
        this.this$0 = hSMediaPlayer;
        this.val$seq = i;
        this.val$retryCount = iArr;
        this.val$loginHandle = loginHandle;
    }

    @Override
    public void onCallSignal(int errCode, CallSignalHttpsResult result) {
        // Goes on only when both the outer code and the reply's result are 256; -277 is logged as
        // offline, 1007 is ignored and anything else retries.
        if (errCode == 256 && result != null) {
            if (result.getResult() == 256) {
                int i = this.val$seq;
                HSMediaPlayer hSMediaPlayer = this.this$0;
                if (i != hSMediaPlayer.nPlaybackSeq || !hSMediaPlayer.isPlaying) {
                    return;
                }
                this.this$0.strMRDomain = result.getDomain();
                this.this$0.strMRServer = result.getTRSIP();
                this.this$0.nMRPort = result.getTRSPort();
                this.this$0.handle = result.getChannelHandle();
                this.this$0.token = result.getChannelToken();
                // startPlay reads the fields just set, so they must be written first.
                int startPlay = HSMediaLibrary.startPlay(this.this$0);
                HSMediaPlayer hSMediaPlayer2 = this.this$0;
                // Message 272 is passed for this window once startPlay has been called, whatever
                // it returned.
                hSMediaPlayer2.jniCallPassMessage(hSMediaPlayer2.nWindowIndex, -1, 272);
                LogUtils.d("HSMediaPlayer", "startPlay-onCallSignal: startPlay ret=" + startPlay);
            } else if (result.getResult() == -277) {
                LogUtils.e("HSMediaPlayer", "startPlay-onCallSignal: dev offline.");
            } else if (result.getResult() != 1007) {
                retryCallSignal(result.getResult());
            }
        } else {
            retryCallSignal(errCode);
        }
    }

    public final void retryCallSignal(int errCode) {
        LogUtils.d("HSMediaPlayer", "startPlay-doWhenFail() called. errCode=" + errCode + ", tid=" + this.val$seq + ", " + this.this$0.nPlaybackSeq + ", playing=" + this.this$0.isPlaying);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int i = this.val$seq;
        HSMediaPlayer hSMediaPlayer = this.this$0;
        if (i == hSMediaPlayer.nPlaybackSeq && hSMediaPlayer.isPlaying) {
            int[] iArr = this.val$retryCount;
            // The count is checked and then incremented, allowing 20 retries from 0; mode byte 2
            // is sent along with the device ID and model.
            if (iArr[0] < 20) {
                iArr[0] = iArr[0] + 1;
                if (!LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, this.val$loginHandle.getnDeviceID(), this.val$loginHandle.getModel(), (byte) 2, this)) {
                    LogUtils.e("HSMediaPlayer", "startPlay-callSignal-doWhenFail: success=false");
                }
            }
        }
    }
}
