/*
 * Drives the three-lens and four-lens play contexts directly, with no screen involved. Each test
 * stores a display mode for its device number through SPUtil before it applies a context, so the
 * first change reported is the layout that the stored mode leads to. The listener records every
 * state change as "tag:mode type:main window channel". The test then feeds taps, rotations, stream
 * changes and PTZ calls, and checks either the latest recorded entry or the current tag. The tests
 * share only the application context.
 */
package com.ralnoto.bjjl.utils.playerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext.RealFourStateTag;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext.RealThreeStateTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The layouts of the preview's multi-lens devices (job 29): what each state asks of the player
 * and how taps, rotation and the stream move between states.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiLensPlayContextTest {
    /**
     * The Robolectric application, used here only as the Context that the display-mode settings
     * are stored in and read from.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void threeEyeStatesGiveTheirLayoutAndReturnFromASingleView() {
        // Device number 7 with the flag true. The first change asserted below is the portrait pin
        // layout, which depends on this stored setting.
        SPUtil.setThreeEyeDisplayMode(context, 7, true);
        // In the entries shown, -1 is the main channel for the pin, vertical-four and grid
        // layouts, and the channel number is the main channel for layouts built around one
        // channel.
        List<String> changes = new ArrayList<>();
        RealThreeEyePlayContext play = new RealThreeEyePlayContext();
        // applyOrResume returns true, and the listener has already fired by the time it returns,
        // because changes.get(0) is read straight after the call.
        assertTrue(play.applyOrResume(context, 0, 7, new RealThreeEyePlayContext.UIState(true),
                (from, to, info) -> changes.add(to + ":" + info.getDoubleChannelModeType() + ":" + info.getDoubleChannelMainWindowChn())));
        assertEquals("TagPortraitPinState:10:-1", changes.get(0));

        // Turning to landscape from the portrait pin state lands on the two-merge
        // picture-in-picture layout.
        play.setPortrait(false);
        assertEquals(RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState, play.getCurStateTag());
        // A double tap on channel 1 moves to the layout with channel 1 in front and two
        // picture-in-picture windows, reported as mode type 13 with main channel 1.
        play.landscapeDoubleClick(1);
        assertEquals("TagLandscapeChn1WithTwoPicInPicState:13:1", changes.get(changes.size() - 1));
        // With the picture-in-picture windows switched off, only channel 1 is left, shown as a
        // single landscape view.
        play.landscapePicInPicEnableSwitch();
        assertEquals(RealThreeStateTag.TagLandscapeSingle1State, play.getCurStateTag());

        // Turning back to portrait from a single landscape view returns to the pin layout the test
        // started in, not to a single portrait view.
        play.setPortrait(true);
        assertEquals(RealThreeStateTag.TagPortraitPinState, play.getCurStateTag());
        // exitContext reports a last change to TagUnknown and leaves the context unapplied; the
        // split keeps only the tag part of the entry.
        play.exitContext();
        assertEquals("TagUnknown", changes.get(changes.size() - 1).split(":")[0]);
        assertFalse(play.isApply());
    }

    @Test
    public void fourEyeFollowsTheSavedModeTheHdStreamAndSwipes() {
        // Device 9 with the flag false, so the first layout reported is the vertical-four view.
        SPUtil.setFourEyeDisplayMode(context, 9, false);
        List<String> changes = new ArrayList<>();
        RealFourEyePlayContext play = new RealFourEyePlayContext();
        // Unlike the three-lens case, the return value of this call is not asserted; only the
        // first recorded change is checked.
        play.applyOrResume(context, 0, 0, 9, false, new RealFourEyePlayContext.UIState(false, true),
                (from, to, info) -> changes.add(to + ":" + info.getDoubleChannelModeType() + ":" + info.getDoubleChannelMainWindowChn()));
        assertEquals("TagPortraitVerticalFourState:23:-1", changes.get(0));

        // Switching out of the vertical-four view and then parsing a portrait tap on channel 2
        // leaves the single channel-2 portrait view, with mode type 22 and main channel 2.
        play.switchGridAndVerticalFourState(true);
        play.parsePortraitState(true, 2);
        assertEquals("TagPortraitSingle2State:22:2", changes.get(changes.size() - 1));

        // The HD stream carries one channel, so landscape shows that channel alone.
        play.setPortrait(false, true, 2);
        assertEquals("TagLandscapeSingle2State:25:2", changes.get(changes.size() - 1));
        // The first swipe moves from channel 2 to channel 3; the same swipe from channel 3 is
        // refused and returns false.
        play.swipeEvent(true, false);
        assertEquals(RealFourStateTag.TagLandscapeSingle3State, play.getCurStateTag());
        assertFalse(play.swipeEvent(true, false));

        // Back to the layout the single views were entered from.
        play.landscapeSwitchMultiScreen(3);
        assertEquals("TagLandscapeChn0WithThreePicInPicState:24:0", changes.get(changes.size() - 1));
        // A tap on the picture-in-picture of channel 0, already the main channel, returns false; a
        // tap on channel 3 returns true and puts channel 3 in front.
        assertFalse(play.landscapeClickPicInPic(0));
        assertTrue(play.landscapeClickPicInPic(3));
        assertEquals(RealFourStateTag.TagLandscapeChn3WithThreePicInPicState, play.getCurStateTag());
        // The image switch button leaves the picture-in-picture layout for the landscape grid,
        // with mode type 26 and no main channel.
        play.landscapeClickImageSwitchBtn(3);
        assertEquals("TagLandscapeGridState:26:-1", changes.get(changes.size() - 1));

        // Rotating back from the landscape grid gives the portrait grid.
        play.setPortrait(true, false, 0);
        assertEquals(RealFourStateTag.TagPortraitGridState, play.getCurStateTag());
    }

    @Test
    public void fourEyePtzOnAChannelStaysOnItWhenThePreviewResumes() {
        SPUtil.setFourEyeDisplayMode(context, 9, false);
        RealFourEyePlayContext play = new RealFourEyePlayContext();
        // This listener ignores every change, because this test checks only the current tag.
        RealFourEyePlayContext.OnStateChange change = (from, to, info) -> {
        };
        play.applyOrResume(context, 0, 0, 9, false, new RealFourEyePlayContext.UIState(false, true), change);
        // Opening the portrait PTZ window on channel 2 is accepted.
        assertTrue(play.showOrHidePortraitPtzWindow(true, 2));

        // Resuming with the same arguments while PTZ is open keeps the single channel-2 view
        // instead of going back to the saved vertical-four mode.
        play.applyOrResume(context, 0, 0, 9, false, new RealFourEyePlayContext.UIState(false, true), change);
        assertEquals(RealFourStateTag.TagPortraitSingle2State, play.getCurStateTag());
        // Closing PTZ on channel 2 returns the context to the saved vertical-four layout.
        assertTrue(play.showOrHidePortraitPtzWindow(false, 2));
        assertEquals(RealFourStateTag.TagPortraitVerticalFourState, play.getCurStateTag());
    }
}
