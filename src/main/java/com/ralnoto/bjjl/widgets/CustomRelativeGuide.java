package com.ralnoto.bjjl.widgets;

import com.app.hubert.guide.model.RelativeGuide;

/**
 * The preview's guide text placed beside a highlighted view.
 */
public class CustomRelativeGuide extends RelativeGuide {

    public CustomRelativeGuide(int layoutRes, int gravity, int padding) {
        super(layoutRes, gravity, padding);
    }
}
