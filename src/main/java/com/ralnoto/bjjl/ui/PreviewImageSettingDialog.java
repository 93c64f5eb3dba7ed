package com.ralnoto.bjjl.ui;

import android.content.Context;

import com.ralnoto.bjjl.R;

/**
 * Picture settings of a star-light camera. The camera keeps two settings in one number: the ones
 * digit is the night vision mode (1 colour, 2 infrared, 3 smart) and the digits above it the
 * picture style (1 standard, 2 vivid). A choice is reported as 1000 + digit: night vision as
 * (mode, 0), picture style as (current mode, style).
 */
public class PreviewImageSettingDialog extends PreviewOptionDialog {
    private static final int ROW_NIGHT_VISION = 0;
    private static final int ROW_IMAGE_STYLE = 1;

    private Listener mListener;
    private int mNightVision;

    public PreviewImageSettingDialog(Context context) {
        super(context, false, R.string.live_more_image_set);
        addOption(ROW_NIGHT_VISION, 1, R.string.live_night_vision_color);
        addOption(ROW_NIGHT_VISION, 2, R.string.live_night_vision_infrared);
        addOption(ROW_NIGHT_VISION, 3, R.string.live_night_vision_smart);
        addOption(ROW_IMAGE_STYLE, 1, R.string.live_image_style_standard);
        addOption(ROW_IMAGE_STYLE, 2, R.string.live_image_style_vivid);
    }

    public PreviewImageSettingDialog setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    public void initStartLightStatus(int status) {
        setStartLightStatus(status);
    }

    /**
     * @param status the packed value, e.g. 12: style 1, night vision 2
     */
    public void setStartLightStatus(int status) {
        mNightVision = status % 10;
        setSelectedValue(ROW_NIGHT_VISION, mNightVision);
        setSelectedValue(ROW_IMAGE_STYLE, status / 10);
    }

    @Override
    protected void onOptionClick(int row, int value) {
        if (mListener == null) {
            return;
        }
        if (row == ROW_NIGHT_VISION) {
            mListener.onCheckedChanged(1000 + value, 0);
        } else {
            mListener.onCheckedChanged(1000 + mNightVision, 1000 + value);
        }
    }

    public interface Listener {
        void onCheckedChanged(int height, int image);
    }
}
