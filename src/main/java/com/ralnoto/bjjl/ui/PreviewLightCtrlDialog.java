package com.ralnoto.bjjl.ui;

import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Portrait light control: on (1001), off (1002) or auto (1003). The listener gets the chosen
 * status; the caller sends it to the camera and sets it back here once it took. On devices with
 * the light timer the third choice reads "timer". A device in AOV mode whose light goes off in
 * AOV cannot be switched on.
 */
public class PreviewLightCtrlDialog extends PreviewOptionDialog {
    public static final int LIGHT_OPEN = 1001;
    public static final int LIGHT_CLOSE = 1002;
    public static final int LIGHT_AUTO = 1003;

    private Listener mListener;

    public PreviewLightCtrlDialog(Context context) {
        super(context, false, R.string.live_more_light);
        addOption(0, LIGHT_OPEN, R.string.live_light_open);
        addOption(0, LIGHT_CLOSE, R.string.live_light_close);
        addOption(0, LIGHT_AUTO, R.string.str_auto);
    }

    public PreviewLightCtrlDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public PreviewLightCtrlDialog setLightStatus(int lightStatus) {
        setSelectedValue(0, lightStatus);
        return this;
    }

    public PreviewLightCtrlDialog setSupportTimerLightCtrl(boolean isSupport) {
        findOption(0, LIGHT_AUTO).setText(isSupport ? R.string.live_light_timer : R.string.str_auto);
        return this;
    }

    /**
     * @param isAutoCloseWhenAov the light is switched off by the device while in AOV mode
     * @param isAovMode          the device is in AOV mode now
     */
    public PreviewLightCtrlDialog setAovNotSupportTurnOnLight(boolean isAutoCloseWhenAov, boolean isAovMode) {
        setOptionEnabled(0, LIGHT_OPEN, !(isAutoCloseWhenAov && isAovMode));
        return this;
    }

    @Override
    protected void onOptionClick(int row, int value) {
        if (mListener != null) {
            mListener.onCheckedChanged(value);
        }
    }

    public interface Listener {
        void onCheckedChanged(int lightStatus);
    }
}
