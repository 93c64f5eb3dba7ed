package com.ralnoto.bjjl.ui;

import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Display mode of a panoramic camera. The modes on offer depend on the install mode: a ceiling
 * camera has the original picture (0) and the unrolled views 3, 4, 6, 7 and 11; a wall camera
 * the original picture and the views 12 and 13.
 */
public class PreviewDisplayModeDialog extends PreviewOptionDialog {
    static final int[] CEIL_MODES = {0, 3, 4, 6, 7, 11};
    static final int[] WALL_MODES = {0, 12, 13};

    private Listener mListener;

    public PreviewDisplayModeDialog(Context context) {
        this(context, false);
    }

    PreviewDisplayModeDialog(Context context, boolean isFull) {
        super(context, isFull, R.string.live_more_display_mode);
    }

    public PreviewDisplayModeDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /**
     * @param fixType the install mode (0 ceiling, 1 wall)
     * @param mode    the display mode now shown
     */
    public PreviewDisplayModeDialog initDisplayMode(int fixType, int mode) {
        clearOptions();
        for (int m : fixType == PreviewInstallModeDialog.INSTALL_WALL ? WALL_MODES : CEIL_MODES) {
            addOption(0, m, m == 0 ? getContext().getString(R.string.live_display_mode_original)
                    : getContext().getString(R.string.live_display_mode_n, m));
        }
        setSelectedValue(0, mode);
        return this;
    }

    @Override
    protected void onOptionClick(int row, int value) {
        if (mListener != null) {
            mListener.onCheckedChanged(value);
        }
    }

    public interface Listener {
        void onCheckedChanged(int checkedId);
    }
}
