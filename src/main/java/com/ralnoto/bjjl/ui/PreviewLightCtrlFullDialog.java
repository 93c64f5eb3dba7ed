package com.ralnoto.bjjl.ui;

import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Full-screen light control on the right edge: on (1001), off (1002) or auto (1003). The caller
 * sends the chosen status to the camera and sets it back here once it took.
 */
public class PreviewLightCtrlFullDialog extends PreviewOptionDialog {
    private Listener mListener;

    public PreviewLightCtrlFullDialog(Context context) {
        super(context, true, R.string.live_more_light);
        addOption(0, PreviewLightCtrlDialog.LIGHT_OPEN, R.string.live_light_open);
        addOption(0, PreviewLightCtrlDialog.LIGHT_CLOSE, R.string.live_light_close);
        addOption(0, PreviewLightCtrlDialog.LIGHT_AUTO, R.string.str_auto);
    }

    public PreviewLightCtrlFullDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public PreviewLightCtrlFullDialog setLightStatus(int lightStatus) {
        setSelectedValue(0, lightStatus);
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
