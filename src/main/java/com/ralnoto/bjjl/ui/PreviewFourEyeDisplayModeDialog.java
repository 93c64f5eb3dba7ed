/*
 * Lists the two layouts in row 0. A tap reports the value to the listener and then marks it as
 * selected.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Portrait layout of a four-lens camera: grid (1) or the four pictures stacked (2).
 */
public class PreviewFourEyeDisplayModeDialog extends PreviewOptionDialog {
    public static final int DISPLAY_MODE_GRID = 1;
    public static final int DISPLAY_MODE_VERTICAL = 2;

    private Listener mListener;

    public PreviewFourEyeDisplayModeDialog(Context context) {
        super(context, false, R.string.live_more_display_mode);
        addOption(0, DISPLAY_MODE_GRID, R.string.live_display_mode_grid);
        addOption(0, DISPLAY_MODE_VERTICAL, R.string.live_display_mode_vertical);
    }

    public PreviewFourEyeDisplayModeDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Marks mode as chosen in row 0, e.g. DISPLAY_MODE_GRID.
     */
    public PreviewFourEyeDisplayModeDialog setDisplayMode(int mode) {
        setSelectedValue(0, mode);
        return this;
    }

    @Override
    protected void onOptionClick(int row, int value) {
        if (mListener != null) {
            mListener.onCheckedChanged(value);
        }
        // Marking comes after the listener call, so the listener still sees the previous choice
        // marked.
        setDisplayMode(value);
    }

    public interface Listener {
        void onCheckedChanged(int checkedId);
    }
}
