package com.ralnoto.bjjl.utils.playerState.realFourEye;

import android.content.Context;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hyfisheyepano.RenderInfo;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.TextViewUtils;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * State machine of the four-eye layouts, the four-lens counterpart of RealThreeEyePlayContext.
 * Portrait shows the four pictures as a grid or stacked (vertical four, with a thumbnail window
 * when they do not fit), or one of them full screen. Landscape shows the grid, one channel with
 * the other three in picture-in-picture, or one channel alone. Each change is reported through
 * OnStateChange with the renderer's sub-view type and main channel of the new layout:
 * 22 grid and 23 vertical four (portrait); 26 grid, 24 one channel with three picture-in-picture
 * and 25 one channel (landscape).
 */
public class RealFourEyePlayContext {
    static final int SUB_VIEW_PORTRAIT_GRID = 22;
    static final int SUB_VIEW_PORTRAIT_VERTICAL_FOUR = 23;
    static final int SUB_VIEW_LANDSCAPE_ONE_WITH_THREE_PIC_IN_PIC = 24;
    static final int SUB_VIEW_LANDSCAPE_ONE = 25;
    static final int SUB_VIEW_LANDSCAPE_GRID = 26;

    private final String TAG = "RealFourEyePlayContext_" + Integer.toHexString(this.hashCode());
    private Context mContext;
    private int mDeviceId, mVideoSplicing, mVsPos;
    private boolean mIsThreeZoomFourScenes;

    private RealFourStateTag mCurPortraitStateTag = RealFourStateTag.TagUnknown;
    private RealFourStateTag mCurLandscapeStateTag = RealFourStateTag.TagUnknown;
    private RealFourStateTag mPrevStateTag = RealFourStateTag.TagUnknown;

    public OnStateChange onStateChange;

    private final AtomicBoolean mIsApply = new AtomicBoolean(false);
    private boolean mIsPortrait = true, mIsGrid = true;
    private RealFourEyeContextInfo mPortraitInfo = new RealFourEyeContextInfo();
    private RealFourEyeContextInfo mLandscapeInfo = new RealFourEyeContextInfo();

    private boolean mIsThumbWinEnable = false, mIsThumbWinVisible = false, mIsPortraitPtzShow = false;
    private boolean mIsSwitchSingleCamWhenShowPtz = false;

    private final ArrayDeque<RealFourStateTag> mPortraitTagStack = new ArrayDeque<>();
    private final ArrayDeque<RealFourStateTag> mLandscapeTagStack = new ArrayDeque<>();

    private static final RealFourStateTag[] PORTRAIT_SINGLE = {
            RealFourStateTag.TagPortraitSingle0State, RealFourStateTag.TagPortraitSingle1State,
            RealFourStateTag.TagPortraitSingle2State, RealFourStateTag.TagPortraitSingle3State};
    private static final RealFourStateTag[] LANDSCAPE_SINGLE = {
            RealFourStateTag.TagLandscapeSingle0State, RealFourStateTag.TagLandscapeSingle1State,
            RealFourStateTag.TagLandscapeSingle2State, RealFourStateTag.TagLandscapeSingle3State};
    private static final RealFourStateTag[] LANDSCAPE_PIC_IN_PIC = {
            RealFourStateTag.TagLandscapeChn0WithThreePicInPicState, RealFourStateTag.TagLandscapeChn1WithThreePicInPicState,
            RealFourStateTag.TagLandscapeChn2WithThreePicInPicState, RealFourStateTag.TagLandscapeChn3WithThreePicInPicState};

    /**
     * 未 apply 或设备信息变化时执行 apply，否则恢复当前状态
     *
     * @return true 表示已执行，false 表示不在主线程未执行
     */
    public boolean applyOrResume(Context context, int videoSplicing, int vsPos, int deviceId, boolean isThreeZoomFourScenes,
                                 UIState uiState, OnStateChange change) {
        LogUtil.d(TAG, "applyOrResume videoSplicing[" + videoSplicing + "] vsPos[" + vsPos + "] deviceId[" + deviceId + "]");
        if (!checkIsMainThread()) {
            return false;
        }
        if (isApply()) {
            if (isContextNotSame(videoSplicing, deviceId)) {
                exitContext();
                return apply(context, videoSplicing, vsPos, deviceId, isThreeZoomFourScenes, uiState, change);
            }
            resumeCurState();
            return true;
        }
        return apply(context, videoSplicing, vsPos, deviceId, isThreeZoomFourScenes, uiState, change);
    }

    /**
     * Starts the machine: portrait from the saved display mode, landscape with channel 0 as the
     * main picture and the other three in picture-in-picture.
     */
    public boolean apply(Context context, int videoSplicing, int vsPos, int deviceId, boolean isThreeZoomFourScenes,
                         UIState uiState, OnStateChange change) {
        mContext = context;
        mVideoSplicing = videoSplicing;
        mVsPos = vsPos;
        mDeviceId = deviceId;
        mIsThreeZoomFourScenes = isThreeZoomFourScenes;
        if (uiState != null) {
            mIsPortrait = uiState.isPortrait;
            mIsThumbWinVisible = uiState.isPortraitToolBarVisible;
            mIsPortraitPtzShow = uiState.isPortraitPtzVisible;
        }
        onStateChange = change;
        mCurPortraitStateTag = parseOriginPortraitTag();
        mIsGrid = mCurPortraitStateTag == RealFourStateTag.TagPortraitGridState;
        mCurLandscapeStateTag = RealFourStateTag.TagLandscapeChn0WithThreePicInPicState;

        final RealFourStateTag targetTag = mIsPortrait ? mCurPortraitStateTag : mCurLandscapeStateTag;
        LogUtil.i(TAG, "apply [" + mIsPortrait + "] -> [" + targetTag + "]");
        mIsApply.set(true);
        mPortraitTagStack.clear();
        mLandscapeTagStack.clear();
        mPrevStateTag = RealFourStateTag.TagUnknown;
        mPortraitInfo = new RealFourEyeContextInfo();
        mLandscapeInfo = new RealFourEyeContextInfo();
        enter(targetTag);
        boolean isPtzStateSet = mIsPortrait && mIsPortraitPtzShow && showOrHidePortraitPtzWindow(true, 0);
        if (!isPtzStateSet && onStateChange != null) {
            onStateChange.onStateChange(RealFourStateTag.TagUnknown, targetTag, getContentInfo());
        }
        return true;
    }

    /**
     * 退出状态机，清空回调并标记为未 apply
     */
    public boolean exitContext() {
        RealFourStateTag curStateTag = getCurStateTag();
        LogUtil.i(TAG, "exitContext curState:" + curStateTag);
        if (mIsApply.get() && onStateChange != null) {
            onStateChange.onStateChange(curStateTag, RealFourStateTag.TagUnknown, getContentInfo());
        }
        onStateChange = null;
        mIsApply.set(false);
        return true;
    }

    public void resumeCurState() {
        if (!checkIsApply() || !checkIsMainThread()) {
            return;
        }
        final RealFourStateTag curStateTag = getCurStateTag();
        if (mIsPortrait && isTargetTagInTags(curStateTag, PORTRAIT_SINGLE) && mIsPortraitPtzShow) {
            notifyCur();
            return;
        }
        if (isSingleTag(curStateTag)) {
            RealFourStateTag targetTag = popToFirstNotIn(curStateTag.tagIsPortrait, curStateTag.tagIsPortrait ? PORTRAIT_SINGLE : LANDSCAPE_SINGLE);
            if (targetTag == RealFourStateTag.TagUnknown) {
                notifyCur();
                return;
            }
            setState(targetTag);
        } else {
            notifyCur();
        }
    }

    /**
     * 【UI】切换横竖屏。高清码流只出一路画面，此时进入主画面通道的单画面
     *
     * @param isPortrait 是否竖屏
     * @param isHD       是否是高清码流
     * @param mainChn    主画面通道
     */
    public boolean setPortrait(boolean isPortrait, boolean isHD, int mainChn) {
        LogUtil.v(TAG, "【UIEvent】setPortrait [" + mIsPortrait + "] -> [" + isPortrait + "] isHD:" + isHD + " mainChn:" + mainChn);
        if (!checkIsApply() || !checkIsMainThread()) {
            return false;
        }
        if (isPortrait == mIsPortrait) {
            return true;
        }
        int chn = mainChn >= 0 && mainChn < 4 ? mainChn : 0;
        if (isPortrait) {
            if (isHD) {
                return setState(PORTRAIT_SINGLE[chn]);
            }
            if (isTargetTagInTags(mCurPortraitStateTag, PORTRAIT_SINGLE)) {
                RealFourStateTag targetTag = popToFirstNotIn(true, PORTRAIT_SINGLE);
                return setState(targetTag == RealFourStateTag.TagUnknown ? mCurPortraitStateTag : targetTag);
            }
            return setState(mCurPortraitStateTag);
        } else {
            if (isHD) {
                return setState(LANDSCAPE_SINGLE[chn]);
            }
            if (isTargetTagInTags(mCurLandscapeStateTag, LANDSCAPE_SINGLE)) {
                RealFourStateTag targetTag = popToFirstNotIn(false, LANDSCAPE_SINGLE);
                return setState(targetTag == RealFourStateTag.TagUnknown ? LANDSCAPE_PIC_IN_PIC[chn] : targetTag);
            }
            return setState(mCurLandscapeStateTag);
        }
    }

    /**
     * 【UI】切换宫格态和四联画态，横屏时只记录竖屏状态
     */
    public void switchGridAndVerticalFourState(boolean isGrid) {
        LogUtil.v(TAG, "【UIEvent】switchGridAndVerticalFourState isGrid=" + isGrid + " mIsPortrait=" + mIsPortrait);
        if (!checkIsApply() || !checkIsMainThread()) {
            return;
        }
        mIsGrid = isGrid;
        RealFourStateTag tag = isGrid ? RealFourStateTag.TagPortraitGridState : getCurrentVerticalFourState();
        if (mIsPortrait) {
            setState(tag);
        } else {
            mCurPortraitStateTag = tag;
        }
    }

    public boolean setIsThumbWinVisible(boolean isVisible) {
        mIsThumbWinVisible = isVisible;
        return updateThumbState();
    }

    public boolean setThumbWinEnable(boolean isEnable) {
        LogUtil.v(TAG, "【UIEvent】setThumbWinEnable enable=" + isEnable + " curPortraitState:" + mCurPortraitStateTag);
        mIsThumbWinEnable = isEnable;
        return updateThumbState();
    }

    private boolean updateThumbState() {
        if (!checkIsApply() || !checkIsMainThread()) {
            return false;
        }
        RealFourStateTag nextState = getCurrentVerticalFourState();
        if (isPortraitVerticalFourState(mCurPortraitStateTag) && mCurPortraitStateTag != nextState) {
            if (mIsPortrait) {
                return setState(nextState, false);
            }
            mCurPortraitStateTag = nextState;
        }
        return false;
    }

    /**
     * 【UI】竖屏工具栏是否显示，同步缩略窗口是否可见
     */
    public boolean setPortraitToolBarShow(boolean isShow) {
        return setIsThumbWinVisible(isShow);
    }

    /**
     * 【UI】竖屏 PTZ 窗口显示或隐藏，四联画态下显示时切到对应的单路画面
     */
    public boolean showOrHidePortraitPtzWindow(boolean isShow, int ptzTargetChn) {
        LogUtil.v(TAG, "【UIEvent】showOrHidePortraitPtzWindow show=" + isShow + " chn=" + ptzTargetChn + " curPortraitState:" + mCurPortraitStateTag);
        mIsPortraitPtzShow = isShow;
        if (!checkIsApply() || !checkIsPortrait() || !checkIsMainThread()) {
            return false;
        }
        if (isShow) {
            if (isPortraitVerticalFourState(mCurPortraitStateTag)) {
                boolean result = setState(PORTRAIT_SINGLE[ptzTargetChn >= 0 && ptzTargetChn < 4 ? ptzTargetChn : 0]);
                mIsSwitchSingleCamWhenShowPtz = result;
                return result;
            }
        } else if (mIsSwitchSingleCamWhenShowPtz) {
            mIsSwitchSingleCamWhenShowPtz = false;
            if (isTargetTagInTags(mCurPortraitStateTag, PORTRAIT_SINGLE)) {
                RealFourStateTag targetTag = popToFirstNotIn(true, PORTRAIT_SINGLE);
                if (targetTag != RealFourStateTag.TagUnknown) {
                    return setState(targetTag);
                }
            }
        }
        return false;
    }

    /**
     * 【UI】横屏双击：宫格或画中画进入所点通道的单画面，单画面回到进入前的状态
     */
    public boolean landscapeDoubleClick(int clickIndex) {
        LogUtil.v(TAG, "【UIEvent】landscapeDoubleClick channel:" + clickIndex + " curState:" + mCurLandscapeStateTag);
        if (!checkIsApply() || !checkIsLandscape() || !checkIsMainThread()) {
            return false;
        }
        if (isTargetTagInTags(mCurLandscapeStateTag, LANDSCAPE_SINGLE)) {
            RealFourStateTag targetTag = popToFirstNotIn(false, LANDSCAPE_SINGLE);
            return setState(targetTag == RealFourStateTag.TagUnknown ? RealFourStateTag.TagLandscapeGridState : targetTag);
        }
        int chn = mCurLandscapeStateTag == RealFourStateTag.TagLandscapeGridState ? clickIndex : getMainChnForState(mCurLandscapeStateTag);
        if (chn >= 0 && chn < 4) {
            return setState(LANDSCAPE_SINGLE[chn]);
        }
        return true;
    }

    /**
     * 【UI】滑动回调：单画面之间按通道顺序切换，不循环
     */
    public boolean swipeEvent(boolean swipeLeft, boolean swipeRight) {
        if (!checkIsApply() || !checkIsMainThread()) {
            return false;
        }
        RealFourStateTag[] singles = mIsPortrait ? PORTRAIT_SINGLE : LANDSCAPE_SINGLE;
        RealFourStateTag cur = getCurStateTag();
        for (int i = 0; i < singles.length; i++) {
            if (cur == singles[i]) {
                if (swipeLeft && i + 1 < singles.length) {
                    return setState(singles[i + 1]);
                } else if (swipeRight && i > 0) {
                    return setState(singles[i - 1]);
                }
                return false;
            }
        }
        return false;
    }

    /**
     * 【UI】横屏画中画开关：画中画与同一主画面的单画面之间切换，宫格切到主画面的画中画
     */
    public boolean landscapePicInPicEnableSwitch(int mainChn) {
        LogUtil.v(TAG, "【UIEvent】landscapePicInPicEnableSwitch curState:" + mCurLandscapeStateTag + " mainChn:" + mainChn);
        if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
            return false;
        }
        int curMainChn = getMainChnForState(mCurLandscapeStateTag);
        if (isPicInPicState(mCurLandscapeStateTag)) {
            return setState(LANDSCAPE_SINGLE[curMainChn]);
        }
        int chn = curMainChn >= 0 ? curMainChn : (mainChn >= 0 && mainChn < 4 ? mainChn : 0);
        return setState(LANDSCAPE_PIC_IN_PIC[chn]);
    }

    /**
     * 【UI】横屏点击画中画小窗，将对应通道切为主画面
     */
    public boolean landscapeClickPicInPic(int targetPicInPicChn) {
        LogUtil.v(TAG, "【UIEvent】landscapeClickPicInPic clickPicChn:" + targetPicInPicChn + " curState:" + mCurLandscapeStateTag);
        if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
            return false;
        }
        if (!isPicInPicState(mCurLandscapeStateTag)) {
            return false;
        }
        if (targetPicInPicChn < 0 || targetPicInPicChn >= 4 || targetPicInPicChn == getMainChnForState(mCurLandscapeStateTag)) {
            return false;
        }
        return setState(LANDSCAPE_PIC_IN_PIC[targetPicInPicChn]);
    }

    /**
     * 【UI】横屏点击画面切换按钮：宫格与主画面的画中画之间切换
     */
    public boolean landscapeClickImageSwitchBtn(int mainChn) {
        LogUtil.v(TAG, "【UIEvent】landscapeClickImageSwitchBtn: cur state " + mCurLandscapeStateTag + " mainChn:" + mainChn);
        if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
            return false;
        }
        if (mCurLandscapeStateTag == RealFourStateTag.TagLandscapeGridState) {
            return setState(LANDSCAPE_PIC_IN_PIC[mainChn >= 0 && mainChn < 4 ? mainChn : 0]);
        }
        return setState(RealFourStateTag.TagLandscapeGridState);
    }

    /**
     * 【UI】横屏切到主画面通道的单画面
     */
    public boolean landscapeSwitchSingleScreen(int mainChn) {
        if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
            return false;
        }
        return setState(LANDSCAPE_SINGLE[mainChn >= 0 && mainChn < 4 ? mainChn : 0]);
    }

    /**
     * 【UI】横屏从单画面回到多画面：进入单画面前的状态，没有时为主画面的画中画
     */
    public boolean landscapeSwitchMultiScreen(int mainChn) {
        if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
            return false;
        }
        RealFourStateTag targetTag = RealFourStateTag.TagUnknown;
        if (isTargetTagInTags(mCurLandscapeStateTag, LANDSCAPE_SINGLE)) {
            targetTag = popToFirstNotIn(false, LANDSCAPE_SINGLE);
        }
        if (targetTag == RealFourStateTag.TagUnknown) {
            targetTag = LANDSCAPE_PIC_IN_PIC[mainChn >= 0 && mainChn < 4 ? mainChn : 0];
        }
        return setState(targetTag);
    }

    /**
     * 【UI】根据竖屏全屏信息设置竖屏状态
     */
    public void parsePortraitState(boolean isFullScreen, int fullScreenIndex) {
        LogUtil.v(TAG, "【UIEvent】parsePortraitState isFullScreen:" + isFullScreen + " fullScreenIndex:" + fullScreenIndex);
        if (!checkIsApply() || !checkIsMainThread() || !checkIsPortrait()) {
            return;
        }
        if (isFullScreen) {
            if (fullScreenIndex >= 0 && fullScreenIndex < 4) {
                setState(PORTRAIT_SINGLE[fullScreenIndex]);
            }
        } else {
            setState(parseOriginPortraitTag());
        }
    }

    public boolean isApply() {
        return mIsApply.get();
    }

    public RealFourStateTag getCurStateTag() {
        return mIsPortrait ? mCurPortraitStateTag : mCurLandscapeStateTag;
    }

    public RealFourEyeContextInfo getContentInfo() {
        return mIsPortrait ? mPortraitInfo : mLandscapeInfo;
    }

    public boolean isContextNotSame(int videoSplicing, int deviceId) {
        return mVideoSplicing != videoSplicing || mDeviceId != deviceId;
    }

    public int getDeviceId() {
        return mDeviceId;
    }

    public static boolean isPicInPicState(RealFourStateTag tag) {
        return isTargetTagInTags(tag, LANDSCAPE_PIC_IN_PIC);
    }

    public static boolean isSingleTag(RealFourStateTag tag) {
        return isTargetTagInTags(tag, PORTRAIT_SINGLE) || isTargetTagInTags(tag, LANDSCAPE_SINGLE);
    }

    public static boolean isPortraitVerticalFourState(RealFourStateTag tag) {
        return tag == RealFourStateTag.TagPortraitVerticalFourState
                || tag == RealFourStateTag.TagPortraitVerticalFourWithThumbState;
    }

    public static boolean isTargetTagInTags(RealFourStateTag tagToBeCheck, RealFourStateTag... targetTags) {
        if (targetTags == null || targetTags.length == 0) {
            return true;
        }
        for (RealFourStateTag stateTag : targetTags) {
            if (tagToBeCheck == stateTag) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return 状态的主画面通道，无对应时为 -1
     */
    public static int getMainChnForState(RealFourStateTag tag) {
        for (int i = 0; i < 4; i++) {
            if (tag == PORTRAIT_SINGLE[i] || tag == LANDSCAPE_SINGLE[i] || tag == LANDSCAPE_PIC_IN_PIC[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 竖屏宫格态下的播放窗口大小：两行两列 16:9 画面，中间留 1dp 间隔
     */
    public static Pair<Double, Double> getPortraitGridPlayerSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenMinSize = Math.min(metrics.widthPixels, metrics.heightPixels);
        int brk = DimenUtil.dp2pxInt(context, 1);
        return Pair.create((double) screenMinSize, (screenMinSize - brk) / 2.0 / 16 * 9 * 2 + brk);
    }

    /**
     * 四通道文本控件的外边距，计算方式同三目
     */
    public static Pair<Integer, Integer> getFourCamTextViewMargin(Context context, RealFourStateTag stateTag, RenderInfo renderInfo,
                                                                  LinearLayout mergeView, TextView chnShowText, TextView textShowText) {
        final int viewWidth = (int) renderInfo.glViewWidth;
        final int viewHeight = (int) renderInfo.glViewHeight;
        int width;
        if (mergeView != null) {
            width = mergeView.getWidth();
            if (width == 0) {
                Pair<Integer, Integer> textViewSize = TextViewUtils.getTextViewSize(textShowText);
                width = mergeView.getPaddingStart()
                        + (chnShowText.getVisibility() != View.GONE ? DimenUtil.dp2pxInt(context, 19) : 0) + textViewSize.first
                        + mergeView.getPaddingEnd();
            }
        } else {
            width = textShowText.getWidth();
            if (width == 0) {
                width = TextViewUtils.getTextViewSize(textShowText).first;
            }
        }
        int marginLeft = DimenUtil.dp2pxInt(context, 8);
        int marginTop = DimenUtil.dp2pxInt(context, 8);
        if (isTargetTagInTags(stateTag, PORTRAIT_SINGLE)) {
            // A 16:9 picture centred in the view.
            marginTop = (int) ((viewHeight - (viewWidth / 16.0F * 9)) / 2 + DimenUtil.dp2pxInt(context, 8));
        } else if (isPortraitVerticalFourState(stateTag)) {
            marginLeft = (viewWidth - width) / 2;
        } else if (isPicInPicState(stateTag) || isTargetTagInTags(stateTag, LANDSCAPE_SINGLE)) {
            marginTop = DimenUtil.dp2pxInt(context, 48);
        }
        return Pair.create(marginLeft, marginTop);
    }

    /**
     * @return 指定通道在当前状态中是否有显示
     */
    public static boolean getFourCamTextViewVisible(RealFourStateTag stateTag, int targetChannel) {
        if (targetChannel < 0 || targetChannel >= 4) {
            return false;
        }
        if (isPicInPicState(stateTag) || isTargetTagInTags(stateTag, LANDSCAPE_SINGLE)) {
            return getMainChnForState(stateTag) == targetChannel;
        }
        return true;
    }

    private RealFourStateTag getCurrentVerticalFourState() {
        return mIsThumbWinEnable && mIsThumbWinVisible ?
                RealFourStateTag.TagPortraitVerticalFourWithThumbState : RealFourStateTag.TagPortraitVerticalFourState;
    }

    /**
     * The saved display mode decides between grid and vertical four; without one, three-zoom
     * four-scene devices start stacked and the others as a grid.
     */
    private RealFourStateTag parseOriginPortraitTag() {
        boolean isGrid = !mIsThreeZoomFourScenes;
        if (mContext != null && SPUtil.isSetFourEyeDisplayMode(mContext, mDeviceId)) {
            isGrid = SPUtil.isFourEyeDisplayModeGrid(mContext, mDeviceId);
        }
        return isGrid ? RealFourStateTag.TagPortraitGridState : getCurrentVerticalFourState();
    }

    private boolean setState(RealFourStateTag targetTag) {
        return setState(targetTag, true);
    }

    private boolean setState(RealFourStateTag targetTag, boolean isRecord) {
        final RealFourStateTag curTag = getCurStateTag();
        if (curTag == targetTag) {
            return true;
        }
        if (targetTag == RealFourStateTag.TagUnknown) {
            return false;
        }
        mIsPortrait = targetTag.tagIsPortrait;
        LogUtil.i(TAG, "setState [" + curTag + "] -> [" + targetTag + "]");
        if (mIsPortrait) {
            if (isRecord) {
                mPortraitTagStack.push(mCurPortraitStateTag);
            }
            mCurPortraitStateTag = targetTag;
        } else {
            if (isRecord) {
                mLandscapeTagStack.push(mCurLandscapeStateTag);
            }
            mCurLandscapeStateTag = targetTag;
        }
        enter(targetTag);
        mPrevStateTag = curTag;
        if (onStateChange != null) {
            onStateChange.onStateChange(curTag, targetTag, getContentInfo());
        }
        return true;
    }

    /**
     * Writes the layout of a state into the info of its orientation. Singles in portrait keep the
     * sub-view type of the layout they came from.
     */
    private void enter(RealFourStateTag tag) {
        RealFourEyeContextInfo info = tag.tagIsPortrait ? mPortraitInfo : mLandscapeInfo;
        int mainChn = getMainChnForState(tag);
        switch (tag) {
            case TagPortraitGridState:
                info.setDoubleChannelModeType(SUB_VIEW_PORTRAIT_GRID);
                break;
            case TagPortraitVerticalFourState:
            case TagPortraitVerticalFourWithThumbState:
                info.setDoubleChannelModeType(SUB_VIEW_PORTRAIT_VERTICAL_FOUR);
                break;
            case TagLandscapeGridState:
                info.setDoubleChannelModeType(SUB_VIEW_LANDSCAPE_GRID);
                break;
            default:
                if (isPicInPicState(tag)) {
                    info.setDoubleChannelModeType(SUB_VIEW_LANDSCAPE_ONE_WITH_THREE_PIC_IN_PIC);
                } else if (isTargetTagInTags(tag, LANDSCAPE_SINGLE)) {
                    info.setDoubleChannelModeType(SUB_VIEW_LANDSCAPE_ONE);
                } else if (info.getDoubleChannelModeType() == 0) {
                    info.setDoubleChannelModeType(mIsGrid ? SUB_VIEW_PORTRAIT_GRID : SUB_VIEW_PORTRAIT_VERTICAL_FOUR);
                }
                break;
        }
        info.setDoubleChannelMainWindowChn(mainChn);
        info.setWithThumbWin(tag == RealFourStateTag.TagPortraitVerticalFourWithThumbState);
    }

    private void notifyCur() {
        if (onStateChange != null) {
            onStateChange.onStateChange(mPrevStateTag, getCurStateTag(), getContentInfo());
        }
    }

    private RealFourStateTag popToFirstNotIn(boolean isPortrait, RealFourStateTag... tags) {
        ArrayDeque<RealFourStateTag> tagStack = isPortrait ? mPortraitTagStack : mLandscapeTagStack;
        while (!tagStack.isEmpty()) {
            RealFourStateTag tag = tagStack.pop();
            if (tag != RealFourStateTag.TagUnknown && !isTargetTagInTags(tag, tags)) {
                return tag;
            }
        }
        return RealFourStateTag.TagUnknown;
    }

    private boolean checkIsApply() {
        if (!mIsApply.get()) {
            LogUtil.e(TAG, "checkIsApply error not apply");
            return false;
        }
        return true;
    }

    private boolean checkIsMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.e(TAG, "checkIsMainThread error not main thread");
            return false;
        }
        return true;
    }

    private boolean checkIsPortrait() {
        if (!mIsPortrait) {
            LogUtil.e(TAG, "checkIsPortrait not Portrait now");
        }
        return mIsPortrait;
    }

    private boolean checkIsLandscape() {
        if (mIsPortrait) {
            LogUtil.e(TAG, "checkIsLandscape not Landscape now");
        }
        return !mIsPortrait;
    }

    @Override
    public String toString() {
        return "RealFourEyePlayContext{mDeviceId=" + mDeviceId + ", mVideoSplicing=" + mVideoSplicing + ", mVsPos=" + mVsPos + '}';
    }

    /**
     * 状态变化回调；apply 与 exit 时对应的一方为 TagUnknown
     */
    public interface OnStateChange {
        void onStateChange(RealFourStateTag curTag, RealFourStateTag newTag, RealFourEyeContextInfo info);
    }

    public static class UIState {
        private final boolean isPortraitToolBarVisible;
        private final boolean isPortrait;
        private boolean isPortraitPtzVisible = false;

        public UIState(boolean isPortraitToolBarVisible, boolean isPortrait) {
            this.isPortraitToolBarVisible = isPortraitToolBarVisible;
            this.isPortrait = isPortrait;
        }

        public UIState(boolean isPortraitToolBarVisible, boolean isPortrait, boolean isPortraitPtzVisible) {
            this(isPortraitToolBarVisible, isPortrait);
            this.isPortraitPtzVisible = isPortraitPtzVisible;
        }
    }

    /**
     * 四目状态机状态枚举
     */
    public enum RealFourStateTag {
        TagUnknown(true),
        TagPortraitGridState(true),
        TagPortraitVerticalFourState(true),
        TagPortraitVerticalFourWithThumbState(true),
        TagPortraitSingle0State(true),
        TagPortraitSingle1State(true),
        TagPortraitSingle2State(true),
        TagPortraitSingle3State(true),
        TagLandscapeGridState(false),
        TagLandscapeChn0WithThreePicInPicState(false),
        TagLandscapeChn1WithThreePicInPicState(false),
        TagLandscapeChn2WithThreePicInPicState(false),
        TagLandscapeChn3WithThreePicInPicState(false),
        TagLandscapeSingle0State(false),
        TagLandscapeSingle1State(false),
        TagLandscapeSingle2State(false),
        TagLandscapeSingle3State(false);

        public final boolean tagIsPortrait;

        RealFourStateTag(boolean tagIsPortrait) {
            this.tagIsPortrait = tagIsPortrait;
        }
    }
}
