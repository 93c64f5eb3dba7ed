package com.ralnoto.bjjl.ui;

import android.content.Context;

/**
 * Full-screen form of PreviewDisplayModeDialog, on the right edge; it stays open after a choice
 * and marks the chosen mode at once.
 */
public class PreviewDisplayModeFullDialog extends PreviewDisplayModeDialog {
    private Listener mFullListener;

    public PreviewDisplayModeFullDialog(Context context) {
        super(context, true);
    }

    public PreviewDisplayModeFullDialog setListener(Listener listener) {
        mFullListener = listener;
        return this;
    }

    public PreviewDisplayModeFullDialog setDisplayMode(int fixType, int mode) {
        initDisplayMode(fixType, mode);
        return this;
    }

    @Override
    protected void onOptionClick(int row, int value) {
        setSelectedValue(row, value);
        if (mFullListener != null) {
            mFullListener.onCheckedChanged(value);
        }
    }

    public interface Listener {
        void onCheckedChanged(int checkedId);
    }
}
