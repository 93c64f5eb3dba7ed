/*
 * Fans calls for up to four play windows out to a fixed array of HSMediaPlayer objects, all
 * created up front and all drawing into the one GLFisheyeView passed in. Most methods map the
 * window index to its player through player(), forward the call, and fall back to false, 0, null,
 * -1 or -257 when the index lies outside 0 to 3. setHandler, stopPlayAll, setHWDecodeStatusAll and
 * playAudioWithCloseOther act on all four players instead of one. Apart from the players, the only
 * state kept here is the multi-mode flag, which callers read back and which is never handed to a
 * player.
 */
package com.ralnoto.sdk.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.example.hyfisheyepano.GLFisheyeView;

import java.util.List;

/**
 * The live preview's players: one HSMediaPlayer per play window (up to four), all drawing into
 * one fisheye view. Each call names its window; a window without a player does nothing and
 * answers false (or 0, or null).
 */
public class HSMultiPlayer {
    /**
     * Sets both the array length and the valid window range 0 to 3. The constructor fills every
     * slot, so changing this changes how many players exist at once.
     */
    public static final int MAX_WINDOWS = 4;
    /**
     * Every slot is non-null once the constructor returns. The loops over all players rely on
     * this, because they call each element without a null check.
     */
    private final HSMediaPlayer[] players = new HSMediaPlayer[MAX_WINDOWS];
    private final GLFisheyeView glFisheyeView;
    /**
     * Only isMultiMode reads this. startPlayEX2 takes its own isMultiMode argument, so setting
     * this flag does not change how a stream is started.
     */
    private boolean multiMode;

    /**
     * All players share the one view that is stored here, and getGLFisheyeView hands that same
     * view back.
     */
    public HSMultiPlayer(Context context, GLFisheyeView glFisheyeView) {
        this.glFisheyeView = glFisheyeView;
        // Creates all four players at once, each with the same context and the flag false, and
        // points each at the shared view. No window is created later, on its first play.
        for (int i = 0; i < MAX_WINDOWS; i++) {
            players[i] = new HSMediaPlayer(context, false);
            players[i].setGlFishView(glFisheyeView);
        }
    }

    /**
     * The one bounds check for calls that name a window. For example, -1 or 4 gives null, which
     * each caller turns into a no-op or its default result instead of an
     * ArrayIndexOutOfBoundsException.
     */
    private HSMediaPlayer player(int window) {
        return window >= 0 && window < MAX_WINDOWS ? players[window] : null;
    }

    public GLFisheyeView getGLFisheyeView() {
        return glFisheyeView;
    }

    /** The handler every player posts its messages to. */
    public void setHandler(Handler handler) {
        // Gives the same handler to every player through GetHandler, so all four windows post to
        // one handler.
        for (HSMediaPlayer p : players) {
            p.GetHandler(handler);
        }
    }

    /** Starts the live stream of a device in a window. */
    public boolean startPlayEX2(int window, int channel, int streamType, int streamVsChn, boolean audioOn, int cameraMode,
                                boolean devSpliceDoubleChannel, LoginHandle loginHandle, int ectx, int p2pIdx,
                                boolean abilityKnown, boolean isMultiMode, boolean orderSplicing, boolean threeZoom, int zoomChn) {
        // The window index picks the player and is also passed on to it. An out-of-range window
        // returns false before any player is touched.
        HSMediaPlayer p = player(window);
        return p != null && p.startPlayEX2(window, channel, streamType, streamVsChn, audioOn, cameraMode, devSpliceDoubleChannel,
                loginHandle, ectx, p2pIdx, abilityKnown, isMultiMode, orderSplicing, threeZoom, zoomChn);
    }

    public boolean stopPlay(int window) {
        HSMediaPlayer p = player(window);
        return p != null && p.stopPlay();
    }

    public void stopPlayAll() {
        // Only players that report playing are stopped, so idle windows are not sent a stop.
        for (HSMediaPlayer p : players) {
            if (p.isPlaying()) {
                p.stopPlay();
            }
        }
    }

    public boolean isPlaying(int window) {
        HSMediaPlayer p = player(window);
        return p != null && p.isPlaying();
    }

    public boolean isRender(int window) {
        HSMediaPlayer p = player(window);
        return p != null && p.isRender();
    }

    public void resetPlayer(int window) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.resetPlayer();
        }
    }

    public void removeAllListener(int window) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.removeAllListener();
        }
    }

    public void updateLoginHandle(int window, LoginHandle loginHandle) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.updateLoginHandle(loginHandle);
        }
    }

    /** Whether several windows show at once. */
    public void updateMultiMode(boolean isMultiMode) {
        multiMode = isMultiMode;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    /**
     * Forwards the window index together with the new session id and key, in the same int and
     * byte[] form that LoginHandle keeps as sid and sKey.
     */
    public void refreshSession(int window, int playType, int did, int sid, byte[] sKey) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.refreshSession(window, playType, did, sid, sKey);
        }
    }

    /**
     * Takes the same arguments as refreshSession and forwards them in the same way, but to the
     * player's refreshSessionHandle.
     */
    public void refreshSessionHandle(int window, int playType, int did, int sid, byte[] sKey) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.refreshSessionHandle(window, playType, did, sid, sKey);
        }
    }

    // ------------------------------------------------------------ stream and picture

    public void changeStream(int window, int stream) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.changeStream(stream);
        }
    }

    /** Changes the stream of one lens (vs channel) of the window. */
    public void changeStream(int window, int vsChn, int stream) {
        HSMediaPlayer p = player(window);
        // The stream changes only if switching to that lens succeeds. If changeVsChn returns
        // false, the stream is left alone.
        if (p != null && p.changeVsChn(vsChn)) {
            p.changeStream(stream);
        }
    }

    public void changeVsChn(int window, int vsChn) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.changeVsChn(vsChn);
        }
    }

    public int getStream(int window) {
        HSMediaPlayer p = player(window);
        // An out-of-range window gives 0. Callers cannot tell this apart from a player that
        // actually reports stream 0. getCamType and getFixType below behave the same way.
        return p != null ? p.getStream() : 0;
    }

    public boolean isHeightStream(int window) {
        HSMediaPlayer p = player(window);
        return p != null && p.isHeightStream();
    }

    public int getCamType(int window) {
        HSMediaPlayer p = player(window);
        return p != null ? p.getCamType() : 0;
    }

    public int getFixType(int window) {
        HSMediaPlayer p = player(window);
        return p != null ? p.getFixType() : 0;
    }

    public void setFixType(int window, int fixType) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setFixType(fixType);
        }
    }

    public void setMode(int window, int mode) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setMode(mode);
        }
    }

    public void setFisheyeON(int window) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            // Switches fisheye on using the player's own current mode, so an earlier setMode on
            // this window decides what is applied.
            p.setFisheyeON(p.getMode());
        }
    }

    public void setCamImageOrientation(int window, int orientation) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setCamImageOrientation(orientation);
        }
    }

    public void setThumbWinEnable(int window, boolean enable) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setThumbWinEnable(enable);
        }
    }

    /** Hardware decoding for H.264 and H.265 in every window. */
    public void setHWDecodeStatusAll(boolean h264, boolean h265) {
        // Applies to all four players, whether they are playing or not, rather than to one window.
        for (HSMediaPlayer p : players) {
            p.setHWDecodeStatus(h264, h265);
        }
    }

    public Bitmap screenShot(int window) {
        HSMediaPlayer p = player(window);
        // Gives null for an out-of-range window, so callers must check for null before using the
        // bitmap.
        return p != null ? p.screenShot() : null;
    }

    public Bitmap screenShotDoubleChannel(int window, int channel) {
        HSMediaPlayer p = player(window);
        return p != null ? p.screenShotDoubleChannel(channel) : null;
    }

    // ------------------------------------------------------------ audio and talk

    public void enableAudio(int window, boolean open) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.enableAudio(open);
        }
    }

    /** Plays the window's sound; false when the window has no player or it is not playing. */
    public boolean playAudio(int window) {
        HSMediaPlayer p = player(window);
        return p != null && p.playAudio();
    }

    /** Plays the window's sound and pauses every other window's. */
    public void playAudioWithCloseOther(int window) {
        // Walks the array directly instead of going through player(). An out-of-range window
        // matches no index, so every window is paused and none plays. Example: window 2 plays
        // player 2 and pauses players 0, 1 and 3.
        for (int i = 0; i < MAX_WINDOWS; i++) {
            if (i == window) {
                players[i].playAudio();
            } else {
                players[i].pauseAudio();
            }
        }
    }

    /** Pauses the window's sound; false when the window has no player or it is not playing. */
    public boolean pauseAudio(int window) {
        HSMediaPlayer p = player(window);
        return p != null && p.pauseAudio();
    }

    public void clearAudioCache(int window) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.clearAudioCache();
        }
    }

    public void setAecEnable(int window, boolean enable) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setAecEnable(enable);
        }
    }

    /** Starts talking to the device of the window; the device's answer goes to the callback. */
    public boolean startSpeak(int window, HSMediaPlayer.ResponseCallback callback) {
        HSMediaPlayer p = player(window);
        if (p == null) {
            return false;
        }
        // The callback is installed before the talk starts, so it is already in place when the
        // device answers this start.
        p.setResponseCallback(callback);
        return p.startSpeak();
    }

    public boolean stopSpeak(int window) {
        HSMediaPlayer p = player(window);
        return p != null && p.stopSpeak();
    }

    public void hangupVideoCall(int window) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.hangupVideoCall();
        }
    }

    // ------------------------------------------------------------ recording

    public boolean startRecord2(int window, List<Integer> channels, List<String> paths) {
        HSMediaPlayer p = player(window);
        // The two lists are passed through unchanged. Any pairing between channels and paths is up
        // to the player.
        return p != null && p.startRecord2(channels, paths);
    }

    public boolean stopRecord(int window) {
        HSMediaPlayer p = player(window);
        return p != null && p.stopRecord();
    }

    // ------------------------------------------------------------ camera control

    public void setPTZAction(int window, int channel, boolean left, boolean right, boolean up, boolean down, int event) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setPTZAction(channel, left, right, up, down, event);
        }
    }

    /** Calibrates the pan-tilt head of a lens (0xFF: all). */
    public boolean callPTZCalibrate(int window, int channel, int mode) {
        HSMediaPlayer p = player(window);
        // Uses the login handle the player already holds. Any device answer of 0 or more becomes
        // true. The four-argument overload returns the raw code and takes a caller-supplied
        // handle.
        return p != null && p.callPTZCalibrate(p.loginHandle, channel, mode) >= 0;
    }

    /** The calibration's result as the device answers it; -1 when the window has no player. */
    public int callPTZCalibrate(int window, LoginHandle loginHandle, int channel, int mode) {
        HSMediaPlayer p = player(window);
        // Unlike the boolean overload, the caller supplies the login handle and gets the player's
        // code back unchanged.
        return p == null ? -1 : p.callPTZCalibrate(loginHandle, channel, mode);
    }

    public boolean callPTZXLocation(int window, int channel, int position) {
        HSMediaPlayer p = player(window);
        return p != null && p.callPTZXLocation(channel, position);
    }

    /** Saves the current position of the lens as a preset; 256 on success. */
    public int setPTZXLocation(int window, int channel, int presetId, LoginHandle loginHandle, int deviceId) {
        HSMediaPlayer p = player(window);
        // An out-of-range window gives -257. Success is 256, the same pair of codes LoginHandle
        // uses for nResult.
        return p != null ? p.setPTZXLocation(channel, presetId, loginHandle, deviceId) : -257;
    }

    public void sendZoomAction(int window, int zoomType, int zoomValue) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.SendZoomAction(zoomType, zoomValue);
        }
    }

    /** Zooms in or out (a step) on a lens. */
    public void sendZoomAction(int window, boolean zoomIn, boolean zoomOut, int channel) {
        HSMediaPlayer p = player(window);
        // The lens is switched first, and the zoom is sent only if that switch succeeded. zoomIn
        // wins when both flags are set (type 1), zoomOut alone gives type 2, and neither gives
        // type 0. The value is always one step.
        if (p != null && p.changeVsChn(channel)) {
            p.SendZoomAction(zoomIn ? 1 : zoomOut ? 2 : 0, 1);
        }
    }

    public boolean sendTouchAlarmAction(int window, boolean active, int seconds, boolean activeAlarm) {
        HSMediaPlayer p = player(window);
        return p != null && p.SendTouchAlarmAction(active, seconds, activeAlarm);
    }

    public boolean setLightParam(int window, int lightMode, int lightValue, boolean enable) {
        HSMediaPlayer p = player(window);
        return p != null && p.setLightParam(lightMode, lightValue, enable);
    }

    public boolean setStarLightParam(int window, int mode, int value, boolean enable) {
        HSMediaPlayer p = player(window);
        return p != null && p.setStarLightParam(mode, value, enable);
    }

    public boolean setMotionTrackParam(int window, int mode, int value, int flags) {
        HSMediaPlayer p = player(window);
        return p != null && p.setMotionTrackParam(mode, value, flags);
    }

    public boolean setMotionTrackParamMulti(int window, int[] params, int mode, int flags) {
        HSMediaPlayer p = player(window);
        return p != null && p.setMotionTrackParamMulti(params, mode, flags);
    }

    public void setLinkage(int window, float x, float y) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setLinkage(x, y);
        }
    }

    // ------------------------------------------------------------ listeners

    public void setPlayStatusCallback(int window, IPlayStatusCallback callback) {
        // Listeners are stored per player, so each window needs its own registration. Setting one
        // window's callback leaves the other windows unchanged.
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setPlayStatusCallback(callback);
        }
    }

    public void setTvTimeOSD(int window, ITimeTextCallback callback) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setTvTimeOSD(callback);
        }
    }

    public void setBatteryListener(int window, HSMediaPlayer.IBatteryListener listener) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setBatteryListener(listener);
        }
    }

    public void setCamZoomListener(int window, HSMediaPlayer.ICamZoomListener listener) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setCamZoomListener(listener);
        }
    }

    public void setDeviceAbilityCallback(int window, HSMediaPlayer.DeviceAbilityCallback callback) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setDeviceAbilityCallback(callback);
        }
    }

    public void setDeviceStatusCallback(int window, HSMediaPlayer.DeviceStatusCallback callback) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setDeviceStatusCallback(callback);
        }
    }

    public void setKeyExchangeResCallback(int window, HSMediaPlayer.KeyExchangeResCallback callback) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setKeyExchangeResCallback(callback);
        }
    }

    public void setMediaInfoListener(int window, HSMediaPlayer.IMediaInfoListener listener) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setMediaInfoListener(listener);
        }
    }

    public void setPTZCruiseListener(int window, HSMediaPlayer.IPTZCruiseListener listener) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setPTZCruiseListener(listener);
        }
    }

    public void setPrivateModeListener(int window, HSMediaPlayer.IPrivateModeListener listener) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setPrivateModeListener(listener);
        }
    }

    public void setRunningStateListener(int window, HSMediaPlayer.IRunningStateListener listener) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setRunningStateListener(listener);
        }
    }

    public void setUpdateWifiSignalInfoListener(int window, HSMediaPlayer.UpdateWifiSignalInfoListener listener) {
        HSMediaPlayer p = player(window);
        if (p != null) {
            p.setUpdateWifiSignalInfoListener(listener);
        }
    }
}
