/*
 * Handles the reply to an HTTPS signal request made when a recorded segment starts playing. An
 * accepted reply copies the domain, server address, port, channel handle and token into the player
 * and calls native startPlayback for val$recFile directly, with no MQTT step. The player must
 * still be playing, with nSessionId equal to the captured recIndex. Failures retry through
 * retryCallSignal with this object as callback.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.objects.CallSignalHttpsResult;
import com.ralnoto.sdk.objects.HSRecFileInfo;
import com.ralnoto.sdk.tools.GlobalDefines;
import com.ralnoto.sdk.tools.LogUtils;

class HSMediaPlayer$6 implements ICallSignalCallback {
    public final HSMediaPlayer val$this;
    public final int val$recIndex;
    public final HSRecFileInfo val$recFile;
    public final int[] val$times;
    public final LoginHandle val$loginHandle;

    public HSMediaPlayer$6(int i, HSMediaPlayer hSMediaPlayer2, LoginHandle loginHandle, HSRecFileInfo hSRecFileInfo, int[] iArr) {
        this.val$this = hSMediaPlayer2;
        this.val$recIndex = i;
        this.val$recFile = hSRecFileInfo;
        this.val$times = iArr;
        this.val$loginHandle = loginHandle;
    }

    @Override
    public void onCallSignal(int errCode, CallSignalHttpsResult result) {
        // Only a 256 outer code with a 256 reply result goes on; -277 and 1007 end with no retry
        // and no log, and other codes retry.
        if (errCode == 256 && result != null) {
            if (result.getResult() == 256) {
                HSMediaPlayer hSMediaPlayer = this.val$this;
                if (hSMediaPlayer.isPlaying && this.val$recIndex == hSMediaPlayer.nSessionId) {
                    HSMediaPlayer hSMediaPlayer2 = this.val$this;
                    hSMediaPlayer2.strMRDomain = result.getDomain();
                    hSMediaPlayer2.strMRServer = result.getTRSIP();
                    hSMediaPlayer2.nMRPort = result.getTRSPort();
                    hSMediaPlayer2.handle = result.getChannelHandle();
                    hSMediaPlayer2.token = result.getChannelToken();
                    // startPlayback runs after the fields above are set, and its result is only
                    // logged.
                    LogUtils.d("HSMediaPlayer", "StartPlayBackSegment-onCallSignal: startPlayback MR res=" + HSMediaLibrary.startPlayback(this.val$this, this.val$recFile));
                }
            } else if (result.getResult() != -277 && result.getResult() != 1007) {
                retryCallSignal(result.getResult());
            }
        } else {
            retryCallSignal(errCode);
        }
    }

    public final void retryCallSignal(int errCode) {
        LogUtils.d("HSMediaPlayer", "StartPlayBackSegment-doWhenFail() called. errCode=" + errCode + ", tid=" + this.val$recIndex + ", " + this.val$this.nSessionId + ", playing=" + this.val$this.isPlaying);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        HSMediaPlayer hSMediaPlayer = this.val$this;
        if (hSMediaPlayer.isPlaying && this.val$recIndex == hSMediaPlayer.nSessionId) {
            int[] iArr = this.val$times;
            // The count is checked before the increment, allowing 20 retries from 0; mode byte 4
            // is sent here, where the live start sends 2.
            if (iArr[0] < 20) {
                iArr[0] = iArr[0] + 1;
                if (!LoginHelper.callSignalFromHttpsAsyncWithDispatch(GlobalDefines.sAccessToken, this.val$loginHandle.getnDeviceID(), this.val$loginHandle.getModel(), (byte) 4, this)) {
                    LogUtils.e("HSMediaPlayer", "StartPlayBackSegment-doWhenFail: call signal fail!");
                }
            }
        }
    }
}
