package com.ralnoto.bjjl.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.example.hyfisheyepano.GLFisheyeView;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.IPlayStatusCallback;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;

/**
 * A device's live picture in one play window (window 0 of its own players), for screens that
 * show a lens full size: which device, which lens, start and stop, and the players for snapshots.
 */
public class LiveVideoView extends FrameLayout {
    private static final int WINDOW = 0;
    private final HSMultiPlayer mMultiPlayer;
    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;
    private int mChannel;

    public LiveVideoView(Context context) {
        this(context, null);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GLFisheyeView fisheyeView = new GLFisheyeView(context);
        addView(fisheyeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mMultiPlayer = new HSMultiPlayer(context, fisheyeView);
    }

    public void setParams(DeviceInfo deviceInfo, LoginHandle loginHandle) {
        mDeviceInfo = deviceInfo;
        mLoginHandle = loginHandle;
    }

    /** Shows this lens alone. */
    public void setSingleChannelFullScreen(int channel) {
        mChannel = channel;
        mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(channel);
    }

    /** How many lenses the device has (1 when its abilities are not known). */
    public int getMaxCamChannel() {
        return mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().getCamCount() > 1
                ? mDeviceInfo.getDevAbility().getCamCount() : 1;
    }

    public void setPlayStatusCallback(IPlayStatusCallback callback) {
        mMultiPlayer.setPlayStatusCallback(WINDOW, callback);
    }

    /** Starts the stream, high definition when asked; false when there is no login to play from. */
    public boolean startPlay(boolean isHighStream) {
        boolean abilityKnown = mDeviceInfo != null && mDeviceInfo.getDevAbility() != null && mDeviceInfo.getDevAbility().getResult() == 256;
        return mMultiPlayer.startPlayEX2(WINDOW, mChannel, isHighStream ? 1 : 0, 0xFF, false, 0, false, mLoginHandle,
                0, 0, abilityKnown, false, false, false, 0);
    }

    public void stopPlay() {
        mMultiPlayer.stopPlay(WINDOW);
    }

    public HSMultiPlayer getmMultiPlayer() {
        return mMultiPlayer;
    }
}
