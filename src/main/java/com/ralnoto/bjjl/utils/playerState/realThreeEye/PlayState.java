package com.ralnoto.bjjl.utils.playerState.realThreeEye;

/**
 * One state of the three-eye state machine. A state is entered once and must be exited before it
 * can be entered again; enter writes the layout of the state into the context's info of its
 * orientation.
 */
public abstract class PlayState {
    private boolean mIsEntered;
    private PlayState mPrevState;

    public void setPrevState(PlayState prevState) {
        mPrevState = prevState;
    }

    public PlayState getPrevState() {
        return mPrevState;
    }

    /**
     * @return false when the state is already entered
     */
    public boolean enter(RealThreeEyePlayContext context) {
        if (mIsEntered) {
            return false;
        }
        mIsEntered = true;
        onEnter(context);
        return true;
    }

    /**
     * @return false when the state was not entered
     */
    public boolean exit(RealThreeEyePlayContext context) {
        if (!mIsEntered) {
            return false;
        }
        mIsEntered = false;
        return true;
    }

    protected abstract void onEnter(RealThreeEyePlayContext context);

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{entered=" + mIsEntered + '}';
    }
}
