/*
 * Lists both install modes in row 0 and reports a tap to the listener. The selection is only
 * marked through setInstallMode.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Install mode of a panoramic camera: ceiling (0) or wall (1). The listener gets the choice.
 */
public class PreviewInstallModeDialog extends PreviewOptionDialog {
    public static final int INSTALL_CEIL = 0;
    /**
     * PreviewDisplayModeDialog compares against this value to choose the wall display modes.
     */
    public static final int INSTALL_WALL = 1;

    private Listener mListener;

    public PreviewInstallModeDialog(Context context) {
        super(context, false, R.string.live_more_install_mode);
        addOption(0, INSTALL_CEIL, R.string.live_install_ceil);
        addOption(0, INSTALL_WALL, R.string.live_install_wall);
    }

    public PreviewInstallModeDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public PreviewInstallModeDialog setInstallMode(int installMode) {
        // Marks installMode, INSTALL_CEIL or INSTALL_WALL, in row 0.
        setSelectedValue(0, installMode);
        return this;
    }

    @Override
    protected void onOptionClick(int row, int value) {
        // The tap does not mark the selection here. The caller calls setInstallMode for that.
        if (mListener != null) {
            mListener.onCheckedChanged(value);
        }
    }

    public interface Listener {
        void onCheckedChanged(int checkedId);
    }
}
