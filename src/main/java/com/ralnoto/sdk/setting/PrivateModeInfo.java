package com.ralnoto.sdk.setting;

/** The private mode change to make: the action (on, off). */
public class PrivateModeInfo {
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
