package com.ralnoto.bjjl.utils.playerState.realThreeEye;

/**
 * What a three-eye state asks of the player: the renderer's sub-view type, the main window
 * channel (-1 when the state names none) and whether the thumbnail window is on.
 */
public class RealThreeEyeContextInfo {
    private int mDoubleChannelModeType;
    private int mDoubleChannelMainWindowChn = -1;
    private boolean mIsWithThumbWin;

    public int getDoubleChannelModeType() {
        return mDoubleChannelModeType;
    }

    void setDoubleChannelModeType(int doubleChannelModeType) {
        mDoubleChannelModeType = doubleChannelModeType;
    }

    public int getDoubleChannelMainWindowChn() {
        return mDoubleChannelMainWindowChn;
    }

    void setDoubleChannelMainWindowChn(int doubleChannelMainWindowChn) {
        mDoubleChannelMainWindowChn = doubleChannelMainWindowChn;
    }

    public boolean isWithThumbWin() {
        return mIsWithThumbWin;
    }

    void setWithThumbWin(boolean withThumbWin) {
        mIsWithThumbWin = withThumbWin;
    }

    @Override
    public String toString() {
        return "RealThreeEyeContextInfo{" +
                "modeType=" + mDoubleChannelModeType +
                ", mainWindowChn=" + mDoubleChannelMainWindowChn +
                ", withThumbWin=" + mIsWithThumbWin +
                '}';
    }
}
