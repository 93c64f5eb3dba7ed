package com.ralnoto.bjjl.utils.playerState.realThreeEye;

/**
 * The states of the three-eye state machine. Each one writes, on enter, the renderer's sub-view
 * type and the main window channel of its layout into the info of its orientation:
 * 10 pin, 11 reverse pin, 19 vertical three (portrait); 12 two merged with picture-in-picture,
 * 13 one channel with the other two in picture-in-picture, 16 two merged, 18 one channel
 * (landscape). Single views keep the type of the layout they came from and name their channel;
 * the player shows them full screen.
 */
public final class RealThreePlayStates {
    static final int SUB_VIEW_PIN = 10;
    static final int SUB_VIEW_REVERSE_PIN = 11;
    static final int SUB_VIEW_TWO_MERGE_PIC_IN_PIC = 12;
    static final int SUB_VIEW_ONE_WITH_TWO_PIC_IN_PIC = 13;
    static final int SUB_VIEW_TWO_MERGE = 16;
    static final int SUB_VIEW_ONE = 18;
    static final int SUB_VIEW_VERTICAL_THREE = 19;

    private RealThreePlayStates() {
    }

    /**
     * A state that sets a sub-view type (or keeps the current one when it is negative) and a main
     * window channel.
     */
    abstract static class LayoutState extends PlayState {
        private final boolean mIsPortrait;
        private final int mSubViewType;
        private final int mMainChn;
        private final boolean mWithThumbWin;

        LayoutState(boolean isPortrait, int subViewType, int mainChn, boolean withThumbWin) {
            mIsPortrait = isPortrait;
            mSubViewType = subViewType;
            mMainChn = mainChn;
            mWithThumbWin = withThumbWin;
        }

        @Override
        protected void onEnter(RealThreeEyePlayContext context) {
            RealThreeEyeContextInfo info = mIsPortrait ? context.getPortraitInfo() : context.getLandscapeInfo();
            if (mSubViewType >= 0) {
                info.setDoubleChannelModeType(mSubViewType);
            }
            info.setDoubleChannelMainWindowChn(mMainChn);
            info.setWithThumbWin(mWithThumbWin);
        }
    }

    public static class PortraitPinState extends LayoutState {
        public PortraitPinState() {
            super(true, SUB_VIEW_PIN, -1, false);
        }
    }

    public static class PortraitReversePinState extends LayoutState {
        public PortraitReversePinState() {
            super(true, SUB_VIEW_REVERSE_PIN, -1, false);
        }
    }

    public static class PortraitVerticalThreeState extends LayoutState {
        public PortraitVerticalThreeState() {
            super(true, SUB_VIEW_VERTICAL_THREE, -1, false);
        }
    }

    public static class PortraitVerticalThreeWithThumbState extends LayoutState {
        public PortraitVerticalThreeWithThumbState() {
            super(true, SUB_VIEW_VERTICAL_THREE, -1, true);
        }
    }

    public static class PortraitSingle0State extends LayoutState {
        public PortraitSingle0State() {
            super(true, -1, 0, false);
        }
    }

    public static class PortraitSingle1State extends LayoutState {
        public PortraitSingle1State() {
            super(true, -1, 1, false);
        }
    }

    public static class PortraitSingle2State extends LayoutState {
        public PortraitSingle2State() {
            super(true, -1, 2, false);
        }
    }

    public static class LandscapeTwoMergeWithPicInPicState extends LayoutState {
        public LandscapeTwoMergeWithPicInPicState() {
            super(false, SUB_VIEW_TWO_MERGE_PIC_IN_PIC, -1, false);
        }
    }

    public static class LandscapeTwoMergeState extends LayoutState {
        public LandscapeTwoMergeState() {
            super(false, SUB_VIEW_TWO_MERGE, -1, false);
        }
    }

    public static class LandscapeChn0WithTwoPicInPicState extends LayoutState {
        public LandscapeChn0WithTwoPicInPicState() {
            super(false, SUB_VIEW_ONE_WITH_TWO_PIC_IN_PIC, 0, false);
        }
    }

    public static class LandscapeChn1WithTwoPicInPicState extends LayoutState {
        public LandscapeChn1WithTwoPicInPicState() {
            super(false, SUB_VIEW_ONE_WITH_TWO_PIC_IN_PIC, 1, false);
        }
    }

    public static class LandscapeChn2WithTwoPicInPicState extends LayoutState {
        public LandscapeChn2WithTwoPicInPicState() {
            super(false, SUB_VIEW_ONE_WITH_TWO_PIC_IN_PIC, 2, false);
        }
    }

    public static class LandscapeOneState extends LayoutState {
        public LandscapeOneState() {
            super(false, SUB_VIEW_ONE, 0, false);
        }
    }

    public static class LandscapeSingle0State extends LayoutState {
        public LandscapeSingle0State() {
            super(false, SUB_VIEW_ONE, 0, false);
        }
    }

    public static class LandscapeSingle1State extends LayoutState {
        public LandscapeSingle1State() {
            super(false, SUB_VIEW_ONE, 1, false);
        }
    }

    public static class LandscapeSingle2State extends LayoutState {
        public LandscapeSingle2State() {
            super(false, SUB_VIEW_ONE, 2, false);
        }
    }
}
