/*
 * Drives a three-channel camera playback view as a state machine over sixteen layout states. Each
 * RealThreeStateTag maps to one PlayState object, and portrait and landscape each keep their own
 * current tag, info object and history stack. apply or applyOrResume must run first on the main
 * thread; it picks the starting tag, enters that state and notifies OnStateChange. After that, UI
 * event methods (rotation, swipes, double clicks, picture-in-picture and PTZ toggles) map the
 * current tag to a target tag. Changes to the displayed state go through setState, while changes
 * for the hidden orientation only overwrite its remembered tag.
 */
package com.ralnoto.bjjl.utils.playerState.realThreeEye;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.hyfisheyepano.RenderInfo;
import com.ralnoto.bjjl.utils.DimenUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.TextViewUtils;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.tools.ScreenUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class RealThreeEyePlayContext {

	/**
	 * Appending the identity hash to the log tag tells apart log lines from separate instances.
	 */
	private final String TAG = "RealThreeEyePlayContext_" + Integer.toHexString(this.hashCode());
	private Context mContext;
	/**
	 * mDeviceId and mVideoSplicing are the identity that isContextNotSame compares; mVsPos orders
	 * the portrait swipe sequence and helps choose between pin and reverse pin.
	 */
	private int mDeviceId, mVideoSplicing, mVsPos;

	/**
	 * Fixed at construction. When false, parseOriginPortraitTag never reads the saved display mode
	 * and the portrait start is always a pin tag.
	 */
	private final boolean mIsParseVertical;

	/**
	 * One state object per tag, created with the context and reused for every transition, so
	 * anything a state keeps between enter and exit lives as long as this context.
	 */
	private final RealThreePlayStates.PortraitPinState statePin = new RealThreePlayStates.PortraitPinState();
	private final RealThreePlayStates.PortraitReversePinState stateReversePin = new RealThreePlayStates.PortraitReversePinState();
	private final RealThreePlayStates.PortraitVerticalThreeState stateVerticalThree = new RealThreePlayStates.PortraitVerticalThreeState();
	private final RealThreePlayStates.PortraitVerticalThreeWithThumbState stateVerticalThreeWithThumb = new RealThreePlayStates.PortraitVerticalThreeWithThumbState();
	private final RealThreePlayStates.PortraitSingle0State statePortraitSingle0 = new RealThreePlayStates.PortraitSingle0State();
	private final RealThreePlayStates.PortraitSingle1State statePortraitSingle1 = new RealThreePlayStates.PortraitSingle1State();
	private final RealThreePlayStates.PortraitSingle2State statePortraitSingle2 = new RealThreePlayStates.PortraitSingle2State();
	private final RealThreePlayStates.LandscapeTwoMergeWithPicInPicState stateLandscapeTwoMergeWithPicInPic = new RealThreePlayStates.LandscapeTwoMergeWithPicInPicState();
	private final RealThreePlayStates.LandscapeChn0WithTwoPicInPicState stateLandscapeChn0WithTwoPicInPic = new RealThreePlayStates.LandscapeChn0WithTwoPicInPicState();
	private final RealThreePlayStates.LandscapeChn1WithTwoPicInPicState stateLandscapeChn1WithTwoPicInPic = new RealThreePlayStates.LandscapeChn1WithTwoPicInPicState();
	private final RealThreePlayStates.LandscapeChn2WithTwoPicInPicState stateLandscapeChn2WithTwoPicInPic = new RealThreePlayStates.LandscapeChn2WithTwoPicInPicState();
	private final RealThreePlayStates.LandscapeTwoMergeState stateLandscapeTwoMerge = new RealThreePlayStates.LandscapeTwoMergeState();
	private final RealThreePlayStates.LandscapeOneState stateLandscapeOne = new RealThreePlayStates.LandscapeOneState();
	private final RealThreePlayStates.LandscapeSingle0State stateLandscapeSingle0 = new RealThreePlayStates.LandscapeSingle0State();
	private final RealThreePlayStates.LandscapeSingle1State stateLandscapeSingle1 = new RealThreePlayStates.LandscapeSingle1State();
	private final RealThreePlayStates.LandscapeSingle2State stateLandscapeSingle2 = new RealThreePlayStates.LandscapeSingle2State();

	/**
	 * Each orientation remembers its own current tag and getCurStateTag picks one by mIsPortrait,
	 * so the other orientation's tag is what a rotation restores. mPrevStateTag holds the tag left
	 * by the last successful setState and is TagUnknown right after apply.
	 */
	private RealThreeStateTag mCurPortraitStateTag, mCurLandscapeStateTag, mPrevStateTag;

	/**
	 * Public and nulled by exitContext; every notification checks it for null first.
	 */
	public OnStateChange onStateChange;

	/**
	 * This anonymous HashMap's instance initializer runs in field order, after the state fields
	 * above, so each put stores a non-null object; a state field declared below this one would
	 * still be null here. TagUnknown has no entry, so setState refuses it as a target.
	 */
	public final HashMap<RealThreeStateTag, PlayState> stateMap = new HashMap<RealThreeStateTag, PlayState>() {
		{
			put(RealThreeStateTag.TagPortraitPinState, statePin);
			put(RealThreeStateTag.TagPortraitReversePinState, stateReversePin);
			put(RealThreeStateTag.TagPortraitVerticalThreeState, stateVerticalThree);
			put(RealThreeStateTag.TagPortraitVerticalThreeWithThumbState, stateVerticalThreeWithThumb);
			put(RealThreeStateTag.TagPortraitSingle0State, statePortraitSingle0);
			put(RealThreeStateTag.TagPortraitSingle1State, statePortraitSingle1);
			put(RealThreeStateTag.TagPortraitSingle2State, statePortraitSingle2);
			put(RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState, stateLandscapeTwoMergeWithPicInPic);
			put(RealThreeStateTag.TagLandscapeTwoMergeState, stateLandscapeTwoMerge);
			put(RealThreeStateTag.TagLandscapeOneState, stateLandscapeOne);
			put(RealThreeStateTag.TagLandscapeSingle0State, stateLandscapeSingle0);
			put(RealThreeStateTag.TagLandscapeSingle1State, stateLandscapeSingle1);
			put(RealThreeStateTag.TagLandscapeSingle2State, stateLandscapeSingle2);
			put(RealThreeStateTag.TagLandscapeChn0WithTwoPicInPicState, stateLandscapeChn0WithTwoPicInPic);
			put(RealThreeStateTag.TagLandscapeChn1WithTwoPicInPicState, stateLandscapeChn1WithTwoPicInPic);
			put(RealThreeStateTag.TagLandscapeChn2WithTwoPicInPicState, stateLandscapeChn2WithTwoPicInPic);
		}
	};

	/**
	 * Set true by apply and false by exitContext; every UI event method refuses to act while it is
	 * false.
	 */
	private AtomicBoolean mIsApply = new AtomicBoolean(false);
	/**
	 * mIsPin records whether portrait shows pin or vertical three; it selects the portrait swipe
	 * order, and apply lowers it when the start tag is a vertical three variant.
	 */
	private boolean mIsPortrait = true, mIsPin = true;
	// 横竖屏各自的状态携带信息
	private RealThreeEyeContextInfo mPortraitInfo = new RealThreeEyeContextInfo();
	private RealThreeEyeContextInfo mLandscapeInfo = new RealThreeEyeContextInfo();

	/**
	 * getCurrentVerticalThreeState picks the thumbnail variant only when mIsThumbWinEnable and
	 * mIsThumbWinVisible are both true. These flags and mIsPortraitPtzShow are stored even when
	 * the event that sets them is refused.
	 */
	private boolean mIsThumbWinEnable = false, mIsThumbWinVisible = false, mIsPortraitPtzShow = false;
	/**
	 * True only while a portrait single view was entered by showOrHidePortraitPtzWindow, so hiding
	 * the PTZ window steps back only in that case.
	 */
	private boolean mIsSwitchSingleCamWhenShowPtz = false;

	/**
	 * Per-orientation history, top first. setState pushes the tag it leaves unless told not to
	 * record, the pop helpers consume entries while searching for a tag to return to, and apply
	 * clears both.
	 */
	private final ArrayDeque<RealThreeStateTag> mPortraitTagStack = new ArrayDeque<>();
	private final ArrayDeque<RealThreeStateTag> mLandscapeTagStack = new ArrayDeque<>();

	/**
	 * Defaults to reading the saved portrait display mode.
	 */
	public RealThreeEyePlayContext() {
		this(true);
	}

	/**
	 * @param isParseVertical 是否读取保存的竖屏显示模式（品字或三联画）
	 */
	public RealThreeEyePlayContext(boolean isParseVertical) {
		mIsParseVertical = isParseVertical;
	}

	/**
	 * 未 apply 或设备信息变化时执行 apply，否则恢复当前状态
	 *
	 * @param context       view 的 Context
	 * @param videoSplicing 设备的视频拼接类型
	 * @param deviceId      设备 id
	 * @param uiState       UI 信息
	 * @param change        状态变化的回调
	 * @return true 表示已执行，false 表示不在主线程未执行
	 */
	public boolean applyOrResume(Context context, int videoSplicing, int deviceId, UIState uiState, OnStateChange change) {
		// Delegates with vsPos 0, which apply then stores in mVsPos for the swipe order and pin
		// choice.
		return applyOrResume(context, videoSplicing, 0, deviceId, uiState, change);
	}

	/**
	 * 未 apply 或设备信息变化时执行 apply，否则恢复当前状态
	 *
	 * @param context       view 的 Context
	 * @param videoSplicing 设备的视频拼接类型
	 * @param vsPos         设备的拼接位置
	 * @param deviceId      设备 id
	 * @param uiState       UI 信息
	 * @param change        状态变化的回调
	 * @return true 表示已执行，false 表示不在主线程未执行
	 */
	public boolean applyOrResume(Context context, int videoSplicing, int vsPos, int deviceId, UIState uiState, OnStateChange change) {
		// Only deviceId and videoSplicing decide between re-apply and resume, so a different vsPos
		// alone resumes and keeps the old mVsPos. On re-apply exitContext runs first, so the old
		// state exits and the old listener hears the change to TagUnknown before the new listener
		// is stored.
		LogUtil.d(TAG, "applyOrResume videoSplicing[" + videoSplicing + "] vsPos[" + vsPos + "] ] deviceId[" + deviceId + "] " + LogUtil.getCallStackTraceInfo());
		if (!checkIsMainThread()) {
			return false;
		}
		if (isApply()) {

			// 设备或拼接类型变化时，退出后重新 apply
			if (isContextNotSame(videoSplicing, deviceId)) {
				exitContext();
				return apply(context, videoSplicing, vsPos, deviceId, uiState, change);
			}

			// Resume does not re-enter the state; resumeCurState either replays the callback or
			// steps out of a single view.
			resumeCurState();
			return true;
		}
		return apply(context, videoSplicing, vsPos, deviceId, uiState, change);
	}

	/**
	 * 在 context 中设置 state，开始状态机的逻辑
	 *
	 * @param context       view 的 Context
	 * @param videoSplicing 设备的视频拼接类型
	 * @param vsPos         设备的拼接位置
	 * @param deviceId      设备 id
	 * @param uiState       UI 信息
	 * @param change        状态变化的回调
	 * @return 总是返回 true
	 */
	public boolean apply(Context context, int videoSplicing, int vsPos, int deviceId, UIState uiState, OnStateChange change) {
		// Fields are stored before any tag is parsed because parseOriginPortraitTag reads
		// mContext, mDeviceId, mVideoSplicing and mVsPos, and getCurrentVerticalThreeState reads
		// the thumbnail visibility set from uiState. A null uiState keeps the orientation and
		// flags from earlier use; mIsThumbWinEnable never comes from uiState, only from
		// setThumbWinEnable.
		mContext = context;
		mVideoSplicing = videoSplicing;
		mVsPos = vsPos;
		mDeviceId = deviceId;
		if (uiState != null) {
			mIsPortrait = uiState.isPortrait;
			mIsThumbWinVisible = uiState.isPortraitToolBarVisible;
			mIsPortraitPtzShow = uiState.isPortraitPtzVisible;
		}
		onStateChange = change;

		mCurPortraitStateTag = parseOriginPortraitTag();

		// Landscape always starts in merged picture-in-picture, whatever landscape state was shown
		// before.
		mCurLandscapeStateTag = RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState;

		// 状态记录
		if (mCurPortraitStateTag == RealThreeStateTag.TagPortraitVerticalThreeState
				|| mCurPortraitStateTag == RealThreeStateTag.TagPortraitVerticalThreeWithThumbState) {
			mIsPin = false;
		}

		final RealThreeStateTag targetTag = mIsPortrait ? mCurPortraitStateTag : mCurLandscapeStateTag;
		LogUtil.i(TAG, "apply [" + mIsPortrait + "] -> [" + targetTag + "] " + this + " " + LogUtil.getCallStackTraceInfo());

		PlayState nextState = stateMap.get(targetTag);

		// The flag goes up before enter so that showOrHidePortraitPtzWindow below passes
		// checkIsApply. Stacks, previous tag and both info objects are reset before enter, so
		// nothing from an earlier session carries into this one.
		mIsApply.set(true);
		mPortraitTagStack.clear();
		mLandscapeTagStack.clear();
		mPrevStateTag = RealThreeStateTag.TagUnknown;
		mLandscapeInfo = new RealThreeEyeContextInfo();
		mPortraitInfo = new RealThreeEyeContextInfo();
		if (nextState != null && nextState.enter(this)) {
			// 处理 apply 的时候，就需要全屏的方式
			boolean wantFullScreenPtz = mIsPortrait && mIsPortraitPtzShow;
			// 切到单路 PTZ 成功时 setState 已经回调过
			boolean isPtzStateSet = wantFullScreenPtz && showOrHidePortraitPtzWindow(true, 0);
			// If portrait starts in a vertical three variant with PTZ wanted,
			// showOrHidePortraitPtzWindow moves to single 0 through setState, which has already
			// notified. Otherwise, for example a pin start with PTZ shown, that call returns false
			// and the initial TagUnknown-to-target callback is sent here. A missing or failing
			// start state sends nothing but still returns true.
			if (!isPtzStateSet && onStateChange != null) {
				onStateChange.onStateChange(RealThreeStateTag.TagUnknown, targetTag, mIsPortrait ? mPortraitInfo : mLandscapeInfo);
			}
		}
		return true;
	}

	/**
	 * 退出状态机，清空回调并标记为未 apply
	 *
	 * @return 总是返回 true
	 */
	public boolean exitContext() {
		// The exit and its callback happen only while applied; the listener and flag are cleared
		// in every case, so a second call changes nothing. Tags and stacks stay until the next
		// apply resets them.
		RealThreeStateTag curStateTag = mIsPortrait ? mCurPortraitStateTag : mCurLandscapeStateTag;
		LogUtil.i(TAG, "exitContext curState:" + curStateTag + " " + this + " " + LogUtil.getCallStackTraceInfo());

		PlayState curState = stateMap.get(curStateTag);
		if (curState != null && mIsApply.get() && curState.exit(this)) {
			if (onStateChange != null) {
				onStateChange.onStateChange(curStateTag, RealThreeStateTag.TagUnknown, mIsPortrait ? mPortraitInfo : mLandscapeInfo);
			}
		}
		onStateChange = null;
		mIsApply.set(false);
		return true;
	}

	/**
	 * Replays the last transition, mPrevStateTag to the current tag, without any exit or enter; it
	 * fires only when the current tag has a state object and a listener is set.
	 */
	public void setAgainCurState() {
		LogUtil.i(TAG, "【UIEvent】setAgainCurState prevTag[" + mPrevStateTag + "]  curTag[" + getCurStateTag() + "]" + LogUtil.getCallStackTraceInfo());
		if (!checkIsApply() || !checkIsMainThread()) {
			return;
		}

		final RealThreeStateTag curStateTag = getCurStateTag();
		PlayState playState = stateMap.get(curStateTag);
		if (playState != null && onStateChange != null) {
			onStateChange.onStateChange(mPrevStateTag, curStateTag, getContentInfo());
		}
	}

	/**
	 * On resume, a single view is left for the history entry before it, and any other state is
	 * only announced again.
	 */
	public void resumeCurState() {
		LogUtil.v(TAG, "【UIEvent】resumeCurState prevTag[" + mPrevStateTag + "]  curTag[" + getCurStateTag() + "] mIsPortraitPtzShow[" + mIsPortraitPtzShow + "] "
				+ LogUtil.getCallStackTraceInfo());
		if (!checkIsApply() || !checkIsMainThread()) {
			return;
		}

		final RealThreeStateTag curStateTag = getCurStateTag();
		PlayState playState = stateMap.get(curStateTag);

		// A portrait single 0 view with PTZ shown is kept and only announced again, so it is not
		// popped back to the layout it came from.
		if (mIsPortrait && curStateTag == RealThreeStateTag.TagPortraitSingle0State && mIsPortraitPtzShow) {
			if (onStateChange != null) {
				onStateChange.onStateChange(mPrevStateTag, curStateTag, getContentInfo());
			}
			return;
		}

		// The set holds single tags of both orientations, and popToFirstNotIn reads the stack of
		// the current tag's orientation, skipping single tags pushed while swiping. Example:
		// portrait stack top first [Single2, Single1, VerticalThree] with current Single0 resumes
		// to VerticalThree and removes all three entries.
		final RealThreeStateTag[] doubleClickSingleTag = GetDoubleClickSingleTag();
		final boolean isTaretStateClickSingle = isTargetTagInTags(curStateTag, doubleClickSingleTag);
		if (isTaretStateClickSingle) {
			// 当前是单画面状态时，回到进入单画面之前的状态
			RealThreeStateTag targetStateTag = popToFirstNotIn(curStateTag.tagIsPortrait, doubleClickSingleTag);
			// 目标弹出为空的时候，也发一个回调
			if (targetStateTag == RealThreeStateTag.TagUnknown) {
				// With no earlier tag in history the single view stays, and the callback still
				// fires so listeners receive the current tag.
				LogUtil.w(TAG, "【UIEvent】resumeCurState targetStateTag == TagUnknown");
				if (playState != null && onStateChange != null) {
					onStateChange.onStateChange(mPrevStateTag, curStateTag, getContentInfo());
				}
				return;
			}
			setState(targetStateTag);
		}
		else if (playState != null && onStateChange != null) {
			onStateChange.onStateChange(mPrevStateTag, curStateTag, getContentInfo());
		}
	}

	/**
	 * 【UI】切换横竖屏，恢复对应方向的状态
	 *
	 * @param isPortrait 是否竖屏，否则是横屏
	 * @return true 设置成功，false 设置失败
	 */
	public boolean setPortrait(boolean isPortrait) {
		// An unchanged orientation returns true with nothing done. Otherwise setState switches
		// mIsPortrait to the target's orientation and exits the state of the orientation being
		// left. Because that current tag belongs to the other orientation, it never equals the
		// target.
		LogUtil.v(TAG, "【UIEvent】setPortrait [" + mIsPortrait + "] -> [" + isPortrait + "]");
		if (!checkIsApply() || !checkIsMainThread()) {
			return false;
		}
		if (isPortrait == mIsPortrait) {
			return true;
		}

		if (isPortrait) {

			RealThreeStateTag[] doubleClickSingleTag = new RealThreeStateTag[]{
					RealThreeStateTag.TagPortraitSingle0State, RealThreeStateTag.TagPortraitSingle1State, RealThreeStateTag.TagPortraitSingle2State};
			// 当前状态包含在中
			if (isTargetTagInTags(mCurPortraitStateTag, doubleClickSingleTag)) {
				// 当前状态是点击切换的状态
				RealThreeStateTag targetStateTag = popToFirstNotIn(true, doubleClickSingleTag);
				targetStateTag = targetStateTag == RealThreeStateTag.TagUnknown ?
						mCurPortraitStateTag : targetStateTag;
				return setState(targetStateTag);
			} else {
				return setState(mCurPortraitStateTag);
			}
		} else {
			// 优先回到带画中画的横屏状态
			final RealThreeStateTag[] threeJunction = {
					RealThreeStateTag.TagLandscapeChn0WithTwoPicInPicState,
					RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState};
			// Only Chn0 picture-in-picture and merged picture-in-picture count here. Example:
			// current Single1 with landscape stack top first [Chn1WithTwoPicInPic,
			// TwoMergeWithPicInPic] discards Chn1 and returns TwoMergeWithPicInPic; an empty stack
			// restores Single1.
			boolean isPicInBallState = isTargetTagInTags(mCurLandscapeStateTag, threeJunction);
			if (isPicInBallState) {
				return setState(mCurLandscapeStateTag);
			} else {
				RealThreeStateTag targetStateTag = popToFirstIn(false, threeJunction);
				targetStateTag = targetStateTag == RealThreeStateTag.TagUnknown ? mCurLandscapeStateTag : targetStateTag;
				return setState(targetStateTag);
			}
		}
	}

	/**
	 * 【UI】切换品字态和三联画态
	 *
	 * @param isPin true 品字态，false 三联画态
	 */
	public void switchPinAndVerticalThreeState(boolean isPin) {
		// In landscape the portrait tag is only replaced, with no exit, enter, history entry or
		// callback, and it is entered on the next rotation to portrait. mIsPin is stored in both
		// orientations, changing the portrait swipe order.
		LogUtil.v(TAG, "【UIEvent】switchPinAndVerticalThreeState isPin=" + isPin + " mIsPortrait=" + mIsPortrait);
		if (!checkIsApply() || !checkIsMainThread()) {
			return;
		}
		mIsPin = isPin;

		if (isPin) {
			RealThreeStateTag tag = parsePortraitPinTag();
			// 竖屏时直接切换，横屏时只记录竖屏状态
			if (mIsPortrait) {
				setState(tag);
			}
			else {
				mCurPortraitStateTag = tag;
			}
		} else {
			RealThreeStateTag tag = getCurrentVerticalThreeState();
			// 竖屏时直接切换，横屏时只记录竖屏状态
			if (mIsPortrait) {
				setState(tag);
			}
			else {
				mCurPortraitStateTag = tag;
			}
		}
	}

	/**
	 * 【UI】设置三通道预览窗口是否可见
	 *
	 * @param isVisible true 显示，false 隐藏
	 * @return true 操作成功，false 不允许的操作
	 */
	public boolean setIsThumbWinVisible(boolean isVisible) {
		// The flag is stored before the apply and thread checks, so a refused call still affects
		// later choices of the vertical three variant. Only a vertical three state is swapped for
		// its other variant, with isRecord false so the swap leaves no history entry. Example:
		// enable true, current VerticalThree, visible set true gives WithThumb. The result is true
		// only when setState succeeds in portrait.
		LogUtil.v(TAG, "【UIEvent】setIsThumbWinVisible isVisible=" + isVisible + " mIsThumbWInVisible:" +
				mIsThumbWinVisible + " isPortrait:" + mIsPortrait + " curPortraitState:" + mCurPortraitStateTag);
		mIsThumbWinVisible = isVisible;

		if (!checkIsApply() || !checkIsMainThread()) {
			return false;
		}

		RealThreeStateTag nextState = getCurrentVerticalThreeState();
		if (isPortraitVerticalThreeState(mCurPortraitStateTag) && mCurPortraitStateTag != nextState) {
			if (mIsPortrait) {
				return setState(nextState, false);
			} else {
				mCurPortraitStateTag = nextState;
			}
		}
		return false;
	}

	/**
	 * 【UI】设置三通道预览窗口是否启用
	 *
	 * @param isEnable true 启用，false 不启用
	 * @return true 操作成功，false 不允许的操作
	 */
	public boolean setThumbWinEnable(boolean isEnable) {
		// Same rule as setIsThumbWinVisible with the enable flag; for example, disabling while
		// visible turns WithThumb back into VerticalThree.
		LogUtil.v(TAG, "【UIEvent】setThumbWinEnable enable=" + isEnable + " mIsThumbWinEnable:" +
				mIsThumbWinEnable + " isPortrait:" + mIsPortrait + " curPortraitState:" + mCurPortraitStateTag);
		mIsThumbWinEnable = isEnable;

		if (!checkIsApply() || !checkIsMainThread()) {
			return false;
		}

		RealThreeStateTag stateTag = getCurrentVerticalThreeState();
		if (isPortraitVerticalThreeState(mCurPortraitStateTag) && mCurPortraitStateTag != stateTag) {
			if (mIsPortrait) {
				return setState(stateTag, false);
			} else {
				mCurPortraitStateTag = stateTag;
			}
		}
		return false;
	}

	/**
	 * 【UI】竖屏工具栏是否显示，同步三通道预览窗口是否可见
	 *
	 * @param isShow true 显示，false 消除
	 * @return true 操作成功，false 不允许的操作
	 */
	public boolean setPortraitToolBarShow(boolean isShow) {
		LogUtil.v(TAG, "【UIEvent】setPortraitToolBarShow show=" + isShow + " curPortraitState:" + mCurPortraitStateTag);
		// Toolbar visibility is the thumbnail visibility flag itself; no separate field is kept.
		return setIsThumbWinVisible(isShow);
	}

	/**
	 * 【UI】竖屏 PTZ 窗口显示或隐藏，三联画态下显示时切到对应的单路画面
	 *
	 * @param isShow      true 显示，false 消除
	 * @param ptzTargetIg 	目标通道
	 * @return true 操作成功，false 不允许的操作
	 */
	public boolean showOrHidePortraitPtzWindow(boolean isShow, int ptzTargetIg) {
		// The PTZ flag is stored before the checks, so resumeCurState sees the latest value.
		// Showing switches only from a vertical three variant; pin and single states stay as they
		// are and give false. ptzTargetIg 1 or 2 picks that single view, and 0 or any other value
		// picks single 0.
		LogUtil.v(TAG, "【UIEvent】showOrHidePortraitPtzWindow show=" + isShow + " curPortraitState:" + mCurPortraitStateTag + " mIsSwitchSingleCamWhenShowPtz=" + mIsSwitchSingleCamWhenShowPtz);
		mIsPortraitPtzShow = isShow;

		if (!checkIsApply() || !checkIsPortrait() || !checkIsMainThread()) {
			return false;
		}

		if (isShow) {
			if (isPortraitVerticalThreeState(mCurPortraitStateTag)) {
				final boolean result;
				if (ptzTargetIg == 2) {
					result = setState(RealThreeStateTag.TagPortraitSingle2State);
				} else if (ptzTargetIg == 1) {
					result = setState(RealThreeStateTag.TagPortraitSingle1State);
				} else {
					result = setState(RealThreeStateTag.TagPortraitSingle0State);
				}
				mIsSwitchSingleCamWhenShowPtz = result;
				return result;
			}
		} else {
			// Hiding undoes only a switch this method made. The flag is cleared first, then
			// portrait history is popped past single tags, so swipes between single views in the
			// meantime are skipped. With no earlier tag the single view stays and false is
			// returned.
			if (mIsSwitchSingleCamWhenShowPtz) {
				mIsSwitchSingleCamWhenShowPtz = false;

				final RealThreeStateTag[] doubleClickSingleTag = {RealThreeStateTag.TagPortraitSingle0State, RealThreeStateTag.TagPortraitSingle1State, RealThreeStateTag.TagPortraitSingle2State};
				// 当前状态包含在中
				if (isTargetTagInTags(mCurPortraitStateTag, doubleClickSingleTag)) {
					RealThreeStateTag targetStateTag = popToFirstNotIn(true, doubleClickSingleTag);
					if (targetStateTag != RealThreeStateTag.TagUnknown) {
						return setState(targetStateTag);
					}
				}
			}
		}
		return false;
	}

	/**
	 * 【UI】横屏双击操作
	 *
	 * @param clickIndex 被双击的 Surface 索引
	 * @return true 操作成功，false 不允许的操作
	 */
	public boolean landscapeDoubleClick(int clickIndex) {
		// Cases that change nothing return true, including a clickIndex outside 0 to 2 in merged
		// picture-in-picture. In the merged view without picture-in-picture, index 1 opens single
		// 1 and any other index opens single 2.
		LogUtil.v(TAG, "【UIEvent】landscapeDoubleClick channel:" + clickIndex + " curState:" + mCurLandscapeStateTag);
		if (!checkIsApply() || !checkIsLandscape() || !checkIsMainThread()) {
			return false;
		}

		switch (mCurLandscapeStateTag) {
			case TagLandscapeTwoMergeWithPicInPicState:
				// 切到以点击通道为主画面的画中画状态
				final RealThreeStateTag targetState = getPicStateWithMainChn(clickIndex);
				if (targetState != RealThreeStateTag.TagUnknown) {
					return setState(targetState);
				}
				break;

			case TagLandscapeTwoMergeState:
				return setState(clickIndex == 1 ?
						RealThreeStateTag.TagLandscapeSingle1State : RealThreeStateTag.TagLandscapeSingle2State);

			case TagLandscapeChn0WithTwoPicInPicState:
			case TagLandscapeChn1WithTwoPicInPicState:
			case TagLandscapeChn2WithTwoPicInPicState:
				return setState(RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState);

			case TagLandscapeSingle0State:
			case TagLandscapeSingle1State:
			case TagLandscapeSingle2State:
				RealThreeStateTag[] doubleClickSingleTag = {
						RealThreeStateTag.TagLandscapeSingle0State, RealThreeStateTag.TagLandscapeSingle1State, RealThreeStateTag.TagLandscapeSingle2State};
				// mIsPortrait is false here after checkIsLandscape, so the landscape history is
				// read. A channel picture-in-picture entry becomes the plain merged state; for
				// example, Single2 with stack top first [Single1, Chn1WithTwoPicInPic] skips
				// Single1 and goes to TwoMergeState.
				RealThreeStateTag targetSingleTag = popToFirstNotIn(mIsPortrait, doubleClickSingleTag);

				// 目标为单通道画中画状态时，改为双画面合并状态
				boolean isPicState = isTargetTagInTags(targetSingleTag, RealThreeStateTag.TagLandscapeChn0WithTwoPicInPicState,
						RealThreeStateTag.TagLandscapeChn1WithTwoPicInPicState, RealThreeStateTag.TagLandscapeChn2WithTwoPicInPicState);
				if (isPicState) {
					targetSingleTag = RealThreeStateTag.TagLandscapeTwoMergeState;
				}

				if (targetSingleTag != RealThreeStateTag.TagUnknown) {
					return setState(targetSingleTag);
				}
				break;
		}

		return true;
	}

	/**
	 * 【UI】滑动回调，无法滑动的状态不处理
	 *
	 * @param swipeLeft  向左滑
	 * @param swipeRight 向右滑
	 * @return 是否切换了状态
	 */
	public boolean swipeEvent(boolean swipeLeft, boolean swipeRight) {
		if (!checkIsApply() || !checkIsMainThread()) {
			return false;
		}
		if (mIsPortrait) {
			return portraitSwipe(swipeLeft, swipeRight);
		} else {
			return landscapeSwipe(swipeLeft, swipeRight);
		}
	}

	/**
	 * Transitions happen through setState, but false is returned on every path, so callers cannot
	 * learn from the result whether a switch happened.
	 */
	private boolean portraitSwipe(boolean swipeLeft, boolean swipeRight) {
		LogUtil.v(TAG, "【UIEvent】portraitSwipe isLeft:" + swipeLeft + " isRight:" + swipeRight + " curState:" + mCurPortraitStateTag + ", vsPos:" + mVsPos + ", isPin:" + mIsPin);
		if (!checkIsApply() || !checkIsMainThread() || !checkIsPortrait()) {
			return false;
		}

		// When mIsPin is false in the triple-eye IoT layout, mVsPos orders the three single tags;
		// the default order is 1, 2, 0. A left swipe moves one step toward the array's end and a
		// right swipe one step back, stopping at both ends. Example: ABL_MSC_VSPOS_S0LT_S1RT_S2B
		// gives [2, 0, 1], so a left swipe from single 0 reaches single 1 and a further left swipe
		// does nothing.
		if (Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(mVsPos) && !mIsPin) {
			RealThreeStateTag leftSwitchTag = RealThreeStateTag.TagPortraitSingle1State;
			RealThreeStateTag midSwitchTag = RealThreeStateTag.TagPortraitSingle2State;
			RealThreeStateTag rightSwitchTag = RealThreeStateTag.TagPortraitSingle0State;

			RealThreeStateTag[] switchTags = {leftSwitchTag, midSwitchTag, rightSwitchTag};
			if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LT_S2RT_S0B) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle0State,
						RealThreeStateTag.TagPortraitSingle1State,
						RealThreeStateTag.TagPortraitSingle2State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LT_S2RT_S1B) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle1State,
						RealThreeStateTag.TagPortraitSingle0State,
						RealThreeStateTag.TagPortraitSingle2State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LT_S1RT_S2B) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle2State,
						RealThreeStateTag.TagPortraitSingle0State,
						RealThreeStateTag.TagPortraitSingle1State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LT_S1RT_S0B) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle0State,
						RealThreeStateTag.TagPortraitSingle2State,
						RealThreeStateTag.TagPortraitSingle1State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LT_S0RT_S1B) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle1State,
						RealThreeStateTag.TagPortraitSingle2State,
						RealThreeStateTag.TagPortraitSingle0State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LT_S0RT_S2B) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle2State,
						RealThreeStateTag.TagPortraitSingle1State,
						RealThreeStateTag.TagPortraitSingle0State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LB_S2RB_S0T) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle0State,
						RealThreeStateTag.TagPortraitSingle1State,
						RealThreeStateTag.TagPortraitSingle2State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LB_S2RB_S1T) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle1State,
						RealThreeStateTag.TagPortraitSingle0State,
						RealThreeStateTag.TagPortraitSingle2State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LB_S1RB_S2T) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle2State,
						RealThreeStateTag.TagPortraitSingle0State,
						RealThreeStateTag.TagPortraitSingle1State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LB_S1RB_S0T) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle0State,
						RealThreeStateTag.TagPortraitSingle2State,
						RealThreeStateTag.TagPortraitSingle1State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LB_S0RB_S1T) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle1State,
						RealThreeStateTag.TagPortraitSingle2State,
						RealThreeStateTag.TagPortraitSingle0State};
			} else if (mVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LB_S0RB_S2T) {
				switchTags = new RealThreeStateTag[]{
						RealThreeStateTag.TagPortraitSingle2State,
						RealThreeStateTag.TagPortraitSingle1State,
						RealThreeStateTag.TagPortraitSingle0State};
			}

			if (swipeLeft) {
				if (mCurPortraitStateTag == switchTags[0]) {
					setState(switchTags[1]);
				} else if (mCurPortraitStateTag == switchTags[1]) {
					setState(switchTags[2]);
				}
			} else if (swipeRight) {
				if (mCurPortraitStateTag == switchTags[2]) {
					setState(switchTags[1]);
				} else if (mCurPortraitStateTag == switchTags[1]) {
					setState(switchTags[0]);
				}
			}
		} else {
			// Otherwise the fixed order is 1, 2, 0. Left moves 1 to 2 to 0 and right moves 0 to 2
			// to 1; left from 0, right from 1 and any non-single tag do nothing.
			if (swipeLeft) {
				switch (mCurPortraitStateTag) {
					case TagPortraitSingle1State:
						setState(RealThreeStateTag.TagPortraitSingle2State);
						break;
					case TagPortraitSingle2State:
						setState(RealThreeStateTag.TagPortraitSingle0State);
						break;
				}
			} else if (swipeRight) {
				switch (mCurPortraitStateTag) {
					case TagPortraitSingle2State:
						setState(RealThreeStateTag.TagPortraitSingle1State);
						break;
					case TagPortraitSingle0State:
						setState(RealThreeStateTag.TagPortraitSingle2State);
						break;
				}
			}
		}
		return false;
	}

	/**
	 * Single views follow the same linear order 1, 2, 0 as portrait. Any swipe not handled there,
	 * including one with both flags false, toggles between merged and one whatever its direction;
	 * for example, left from Single0 returns false.
	 */
	private boolean landscapeSwipe(boolean swipeLeft, boolean swipeRight) {
		LogUtil.v(TAG, "【UIEvent】landscapeSwipe isLeft:" + swipeLeft + " isRight:" + swipeRight + " curState:" + mCurLandscapeStateTag);
		if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
			return false;
		}

		if (swipeLeft) {
			switch (mCurLandscapeStateTag) {
				case TagLandscapeSingle1State:
					return setState(RealThreeStateTag.TagLandscapeSingle2State);
				case TagLandscapeSingle2State:
					return setState(RealThreeStateTag.TagLandscapeSingle0State);
			}
		} else if (swipeRight) {
			switch (mCurLandscapeStateTag) {
				case TagLandscapeSingle0State:
					return setState(RealThreeStateTag.TagLandscapeSingle2State);
				case TagLandscapeSingle2State:
					return setState(RealThreeStateTag.TagLandscapeSingle1State);
			}
		}

		switch (mCurLandscapeStateTag) {
			case TagLandscapeTwoMergeState:
				return setState(RealThreeStateTag.TagLandscapeOneState);
			case TagLandscapeOneState:
				return setState(RealThreeStateTag.TagLandscapeTwoMergeState);
		}
		return false;
	}

	/**
	 * 横屏画中画开关切换，在有画中画和无画中画的对应状态之间来回切换
	 *
	 * @return true 状态是否改变，false 状态改变失败
	 */
	public boolean landscapePicInPicEnableSwitch() {
		// Each picture-in-picture state maps to a plain state and back. Merged toggles with merged
		// picture-in-picture; Chn0 goes to one and Chn1 or Chn2 to single 1 or 2. One and single 0
		// return to Chn0, and single 1 or 2 to Chn1 or Chn2.
		LogUtil.v(TAG, "【UIEvent】landscapePicInPicEnableSwitch curState:" + mCurLandscapeStateTag);
		if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
			return false;
		}

		switch (mCurLandscapeStateTag) {
			case TagLandscapeTwoMergeWithPicInPicState:
				return setState(RealThreeStateTag.TagLandscapeTwoMergeState);
			case TagLandscapeTwoMergeState:
				return setState(RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState);
			case TagLandscapeChn0WithTwoPicInPicState:
				return setState(RealThreeStateTag.TagLandscapeOneState);
			case TagLandscapeChn1WithTwoPicInPicState:
				return setState(RealThreeStateTag.TagLandscapeSingle1State);
			case TagLandscapeChn2WithTwoPicInPicState:
				return setState(RealThreeStateTag.TagLandscapeSingle2State);
			case TagLandscapeOneState:
			case TagLandscapeSingle0State:
			case TagLandscapeSingle1State:
			case TagLandscapeSingle2State:
				// 移动到当前状态主画面通道对应的画中画状态
				final int mainChn = getMainChnForState(mCurLandscapeStateTag);
				final RealThreeStateTag picChnStateTag = getPicStateWithMainChn(mainChn);

				if (picChnStateTag != RealThreeStateTag.TagUnknown) {
					return setState(picChnStateTag);
				}
				return setState(RealThreeStateTag.TagLandscapeOneState);
		}
		return false;
	}

	/**
	 * 【UI】横屏点击画中画小窗，将对应通道切为主画面
	 *
	 * @param targetPicInPicChn 点击的画中画对应的通道号
	 * @return true 状态是否改变，false 状态改变失败
	 */
	public boolean landscapeClickPicInPic(int targetPicInPicChn) {
		// Refused in merged picture-in-picture, in the merged view whose main channel is -1, and
		// when the clicked channel already is the main one. From one (main 0), clicking channel 2
		// enters Chn2WithTwoPicInPic, so a plain state also turns picture-in-picture on.
		LogUtil.v(TAG, "【UIEvent】landscapeClickPicInPic clickPicChn:" + targetPicInPicChn + " curState:" + mCurLandscapeStateTag);

		if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
			return false;
		}

		if (mCurLandscapeStateTag == RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState) {
			return false;
		}

		final int curMainChn = getMainChnForState(mCurLandscapeStateTag);
		if (curMainChn >= 0 && curMainChn != targetPicInPicChn) {
			final RealThreeStateTag picChnStateTag = getPicStateWithMainChn(targetPicInPicChn);
			if (picChnStateTag != RealThreeStateTag.TagUnknown) {
				return setState(picChnStateTag);
			}
		}
		return false;
	}

	/**
	 * 【UI】横屏点击画面切换按钮
	 *
	 * @param mainChn 目标状态所对应的主画面通道号
	 * @return 仅切换到单通道画中画状态成功时为 true
	 */
	public boolean landscapeClickImageSwitchBtn(int mainChn) {
		// From merged picture-in-picture, a three-ball device goes to the picture state of
		// mainChn, with nothing for a channel outside 0 to 2, and any other device always goes to
		// Chn0. Leaving a channel picture state, or toggling merged with one, also happens, but
		// the result is dropped and false is returned.
		LogUtil.v(TAG, "【UIEvent】landscapeClickImageSwitchBtn: cur state " + mCurLandscapeStateTag + " mainChn:" + mainChn);
		if (!checkIsApply() || !checkIsMainThread() || !checkIsLandscape()) {
			return false;
		}

		if (isPicInPicState(mCurLandscapeStateTag)) {
			// 当前是开启画中画的状态机的情况下
			switch (mCurLandscapeStateTag) {
				case TagLandscapeTwoMergeWithPicInPicState:
					RealThreeStateTag targetPicState = RealThreeStateTag.TagUnknown;
					if (Defines.isThreeBallDevice(mVideoSplicing)) {
						targetPicState = getPicStateWithMainChn(mainChn);
					} else {
						// 其他设备直接切到 0 通道为主画面
						targetPicState = RealThreeStateTag.TagLandscapeChn0WithTwoPicInPicState;
					}
					if (targetPicState != RealThreeStateTag.TagUnknown) {
						return setState(targetPicState);
					}
					break;
				case TagLandscapeChn0WithTwoPicInPicState:
				case TagLandscapeChn1WithTwoPicInPicState:
				case TagLandscapeChn2WithTwoPicInPicState:
					// 回到双画面合并的画中画状态
					setState(RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState);
					break;
			}
		} else {
			// 当前是没有开启画中画的状态机的情况下
			switch (mCurLandscapeStateTag) {
				case TagLandscapeTwoMergeState:
					setState(RealThreeStateTag.TagLandscapeOneState);
					break;
				case TagLandscapeOneState:
					setState(RealThreeStateTag.TagLandscapeTwoMergeState);
					break;
			}
		}
		return false;
	}

	/**
	 * 【UI】根据竖屏全屏信息设置竖屏状态
	 *
	 * @param isFullScreen 是否全屏显示单路
	 * @param fullScreenIndex 全屏的通道编号，全屏才有意义
	 */
	public void parsePortraitState(boolean isFullScreen, int fullScreenIndex) {
		// Full screen with an index outside 0 to 2 changes nothing. Not full screen parses the
		// start tag again, so the saved display mode and current thumbnail flags choose between
		// pin and vertical three.
		LogUtil.v(TAG, "【UIEvent】parsePortraitState isFullScreen:" + isFullScreen + " fullScreenIndex:"
				+ fullScreenIndex + " videoSplicing:" + mVideoSplicing);
		if (!checkIsApply() || !checkIsMainThread() || !checkIsPortrait()) {
			return;
		}

		if (isFullScreen) {
			switch (fullScreenIndex) {
				case 0:
					setState(RealThreeStateTag.TagPortraitSingle0State);
					break;
				case 1:
					setState(RealThreeStateTag.TagPortraitSingle1State);
					break;
				case 2:
					setState(RealThreeStateTag.TagPortraitSingle2State);
					break;
			}
		} else {
			setState(parseOriginPortraitTag());
		}
	}

	/**
	 * 状态机是否进入了 apply 方法，并且未执行过 exit 方法，即是否可执行后续状态机逻辑
	 *
	 * @return true 表示可执行，false 表示不可执行
	 */
	public boolean isApply() {
		return mIsApply.get();
	}

	public RealThreeStateTag getCurStateTag() {
		return mIsPortrait ? mCurPortraitStateTag : mCurLandscapeStateTag;
	}

	public RealThreeEyeContextInfo getContentInfo() {
		return mIsPortrait ? mPortraitInfo : mLandscapeInfo;
	}

	/**
	 * 判断 context 对象的 deviceId 和 videoSplicing 是否与传入的不同
	 *
	 * @param videoSplicing 设备的视频拼接类型
	 * @param deviceId      设备 id
	 * @return true 表示不同，false 表示相同
	 */
	public boolean isContextNotSame(int videoSplicing, int deviceId) {
		return getVideoSplicing() != videoSplicing ||
				deviceId != getDeviceId();
	}

	public int getVideoSplicing() {
		return mVideoSplicing;
	}

	public int getDeviceId() {
		return mDeviceId;
	}

	/**
	 * 是否是画中画的状态机，基本是 LandscapeState 相关的状态机
	 *
	 * @param tag 状态机
	 * @return true 是，false 不是
	 */
	public static boolean isPicInPicState(RealThreeStateTag tag) {
		// Only the four landscape picture-in-picture tags count; every portrait tag and TagUnknown
		// give false.
		return tag == RealThreeStateTag.TagLandscapeTwoMergeWithPicInPicState ||
				tag == RealThreeStateTag.TagLandscapeChn0WithTwoPicInPicState ||
				tag == RealThreeStateTag.TagLandscapeChn1WithTwoPicInPicState ||
				tag == RealThreeStateTag.TagLandscapeChn2WithTwoPicInPicState;
	}

	/**
	 * 获取状态机对应的主画面通道
	 *
	 * @param tag 状态机
	 * @return 状态机的主画面通道，无对应时为 -1
	 */
	public static int getMainChnForState(RealThreeStateTag tag) {
		// The one state counts as channel 0. Merged states, pin, vertical three and TagUnknown
		// give -1, which makes landscapeClickPicInPic refuse.
		int mainChn = -1;
		switch (tag) {
			case TagPortraitSingle0State:
			case TagLandscapeChn0WithTwoPicInPicState:
			case TagLandscapeSingle0State:
			case TagLandscapeOneState:
				mainChn = 0;
				break;
			case TagPortraitSingle1State:
			case TagLandscapeSingle1State:
			case TagLandscapeChn1WithTwoPicInPicState:
				mainChn = 1;
				break;
			case TagPortraitSingle2State:
			case TagLandscapeSingle2State:
			case TagLandscapeChn2WithTwoPicInPicState:
				mainChn = 2;
				break;
			default:
				break;
		}
		return mainChn;
	}

	/**
	 * 得到想设置为主画面时，对应的状态机
	 *
	 * @param mainChn 主画面通道号
	 * @return 对应的状态机
	 */
	public static RealThreeStateTag getPicStateWithMainChn(int mainChn) {
		// The inverse for picture states: any channel outside 0 to 2, including the -1 from
		// getMainChnForState, gives TagUnknown, which callers treat as nothing to do.
		RealThreeStateTag targetStateTag;
		switch (mainChn) {
			case 0:
				targetStateTag = RealThreeStateTag.TagLandscapeChn0WithTwoPicInPicState;
				break;
			case 1:
				targetStateTag = RealThreeStateTag.TagLandscapeChn1WithTwoPicInPicState;
				break;
			case 2:
				targetStateTag = RealThreeStateTag.TagLandscapeChn2WithTwoPicInPicState;
				break;
			default:
				targetStateTag = RealThreeStateTag.TagUnknown;
		}
		return targetStateTag;
	}

	/**
	 * 当前是否是竖屏三联画状态
	 *
	 * @param state 待判断的状态
	 * @return true 是竖屏三联画状态，false 否则
	 */
	public static boolean isPortraitVerticalThreeState(RealThreeStateTag state) {
		return state == RealThreeStateTag.TagPortraitVerticalThreeState
				|| state == RealThreeStateTag.TagPortraitVerticalThreeWithThumbState;
	}

	/**
	 * 得到竖屏品字态下的播放窗口大小
	 *
	 * @param context 手机 Context
	 * @return 窗口宽高大小
	 */
	public static Pair<Double, Double> getPortraitPinPlayerSize(Context context) {
		// The width is the shorter screen side. The height adds 40 dp, the 16:9 height of half of
		// that side less 1 dp, 3 dp, and the 16:9 height of the full side. Example with 1080 px
		// and 3 px per dp: 120 + 302.9 + 9 + 607.5 is about 1039.4 px.
		int screenMinSize = Math.min(ScreenUtils.getScreenWidth(context),
				ScreenUtils.getScreenHeight(context));

		int brk = DimenUtil.dp2pxInt(context, 1);
		int btm = DimenUtil.dp2pxInt(context, 3);
		int select3ChnHeight = DimenUtil.dp2pxInt(context, 40);

		int padding = DimenUtil.dp2pxInt(context, 0);

		return Pair.create((double) screenMinSize,
				(select3ChnHeight + (screenMinSize - brk) / 2.0 / 16 * 9 +
						btm + screenMinSize / 16.0 * 9 + padding));
	}

	/**
	 * 三通道文本控件对外适配外边距
	 *
	 * @param context    手机 Context
	 * @param stateTag   当前状态机
	 * @param renderInfo 渲染的画面信息
	 * @param textView   即将设置边距的文本控件
	 * @return 自动适配结果
	 */
	public static Pair<Integer, Integer> getThreeCamTextViewMargin(Context context, RealThreeStateTag stateTag, RenderInfo renderInfo, TextView textView) {
		return getThreeCamTextViewMargin(context, stateTag, renderInfo, null, null, textView);
	}

	/**
	 * 三通道文本控件对外适配外边距
	 *
	 * @param context      手机 Context
	 * @param stateTag     当前状态机
	 * @param renderInfo   渲染的画面信息
	 * @param mergeView    合并的 View
	 * @param chnShowText  设置通道号文本
	 * @param textShowText 设置预览文本
	 * @return 自动适配结果
	 */
	public static Pair<Integer, Integer> getThreeCamTextViewMargin(
			Context context, RealThreeStateTag stateTag, RenderInfo renderInfo,
			LinearLayout mergeView, TextView chnShowText, TextView textShowText) {
		// The label box is measured first: mergeView's size, or textShowText's when mergeView is
		// null. Before layout, when width or height is 0, the size is estimated from the text and
		// padding, adding 19 dp for a visible channel label and using at least 15 dp of height. An
		// unmeasured mergeView therefore needs a non-null chnShowText.
		int marginLeft, marginTop;
		final int viewWidth = (int) renderInfo.glViewWidth;
		final int viewHeight = (int) renderInfo.glViewHeight;

		int width = 0, height = 0;
		// 当前有联合控件
		if (mergeView != null) {
			width = mergeView.getWidth();
			height = mergeView.getHeight();
			if (width == 0 || height == 0) {
				Pair<Integer, Integer> textViewSize = TextViewUtils.getTextViewSize(textShowText);
				width = mergeView.getPaddingStart()
						+ (chnShowText.getVisibility() != View.GONE ? DimenUtil.dp2pxInt(context, 19) : 0) + textViewSize.first
						+ mergeView.getPaddingEnd();
				height = mergeView.getPaddingTop() + Math.max(DimenUtil.dp2pxInt(context, 15), textViewSize.second) + mergeView.getPaddingBottom();
			}
		} else {
			width = textShowText.getWidth();
			height = textShowText.getHeight();
			if (width == 0 || height == 0) {
				Pair<Integer, Integer> textViewSize = TextViewUtils.getTextViewSize(textShowText);
				width = textViewSize.first;
				height = textViewSize.second;
			}
		}
		// Portrait singles offset the label 8 dp below a vertically centred 16:9 band: a 1080 by
		// 1920 view gives (1920 - 607.5) / 2 + 24 = 680 px at 3 px per dp. Merged landscape uses a
		// 32:9 band: 2340 by 1080 gives (1080 - 658.1) / 2 + 24 = 234 px. Vertical three centres
		// the label horizontally: (1080 - 200) / 2 = 440.
		switch (stateTag) {
			case TagPortraitSingle0State:
			case TagPortraitSingle1State:
			case TagPortraitSingle2State:
				marginLeft = DimenUtil.dp2pxInt(context, 8);
				marginTop = (int) ((viewHeight - (viewWidth / 16.0F * 9)) / 2 + DimenUtil.dp2pxInt(context, 8));
				break;
			case TagLandscapeTwoMergeState:
			case TagLandscapeTwoMergeWithPicInPicState:
				marginLeft = DimenUtil.dp2pxInt(context, 8);
				marginTop = (int) ((viewHeight - (viewWidth / 32.0F * 9)) / 2 + DimenUtil.dp2pxInt(context, 8));
				break;
			case TagLandscapeOneState:
			case TagLandscapeSingle0State:
			case TagLandscapeSingle1State:
			case TagLandscapeSingle2State:
			case TagLandscapeChn0WithTwoPicInPicState:
			case TagLandscapeChn1WithTwoPicInPicState:
			case TagLandscapeChn2WithTwoPicInPicState:
				marginLeft = DimenUtil.dp2pxInt(context, 8);
				marginTop = DimenUtil.dp2pxInt(context, 48);
				break;
			case TagPortraitVerticalThreeState:
			case TagPortraitVerticalThreeWithThumbState:
				marginLeft = (viewWidth - width) / 2;
				marginTop = DimenUtil.dp2pxInt(context, 8);
				break;
			default:
				marginLeft = DimenUtil.dp2pxInt(context, 8);
				marginTop = DimenUtil.dp2pxInt(context, 8);
				break;
		}
		return Pair.create(marginLeft, marginTop);
	}

	/**
	 * @param stateTag      当前状态机
	 * @param targetChannel target 通道号 0-2
	 * @return 指定的 target 通道在当前状态机中是否存在显示
	 */
	public static boolean getThreeCamTextViewVisible(RealThreeStateTag stateTag, int targetChannel) {
		// 通道号越界时不显示
		if (targetChannel < 0 || targetChannel >= 3) {
			return false;
		}

		// Singles show the label for any channel. The one state and channel picture states show it
		// only for their main channel, merged states only for channels 1 and 2, and pin, vertical
		// three and TagUnknown for all. Example: Chn2WithTwoPicInPic with targetChannel 0 gives
		// false.
		boolean isVisible = false;
		switch (stateTag) {
			case TagPortraitSingle0State:
			case TagPortraitSingle1State:
			case TagPortraitSingle2State:
				isVisible = true;
				break;
			case TagLandscapeOneState:
			case TagLandscapeChn0WithTwoPicInPicState:
			case TagLandscapeChn1WithTwoPicInPicState:
			case TagLandscapeChn2WithTwoPicInPicState:
				isVisible = getMainChnForState(stateTag) == targetChannel;
				break;
			case TagLandscapeTwoMergeState:
			case TagLandscapeTwoMergeWithPicInPicState:
				isVisible = targetChannel == 1 || targetChannel == 2;
				break;
			default:
				isVisible = true;
				break;
		}
		return isVisible;
	}

	/**
	 * 判断一个状态是否在给定的状态集合中
	 *
	 * @param tagToBeCheck 待检查的 targetTag
	 * @param targetTags   比较的 targetTag 集合
	 * @return true 表示存在
	 */
	public static boolean isTargetTagInTags(RealThreeStateTag tagToBeCheck, RealThreeStateTag... targetTags) {
		// 集合为空时视为包含
		if (targetTags == null || targetTags.length == 0) {
			return true;
		}

		// 是否包含
		for (RealThreeStateTag stateTag : targetTags) {
			// A vararg call with only the first argument passes an empty array, so
			// isTargetTagInTags(tag) is true for any tag, unlike popToFirstIn, which returns
			// TagUnknown for no tags.
			if (tagToBeCheck == stateTag) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a new array on each call, holding the single tags of both orientations so
	 * resumeCurState works in either.
	 */
	private static RealThreeStateTag[] GetDoubleClickSingleTag() {
		return new RealThreeStateTag[]{
				RealThreeStateTag.TagLandscapeSingle0State,
				RealThreeStateTag.TagLandscapeSingle1State,
				RealThreeStateTag.TagLandscapeSingle2State,
				RealThreeStateTag.TagPortraitSingle0State,
				RealThreeStateTag.TagPortraitSingle1State,
				RealThreeStateTag.TagPortraitSingle2State};
	}

	/**
	 * Reverse pin for these four splicing values, or for the six listed IoT triple-eye positions.
	 * mVsPos is used when it is itself a triple-eye value, otherwise mVideoSplicing; every other
	 * case gets the plain pin tag.
	 */
	private RealThreeStateTag parsePortraitPinTag() {
		RealThreeStateTag tag = RealThreeStateTag.TagPortraitPinState;
		if (mVideoSplicing == 9 || mVideoSplicing == 10 || mVideoSplicing == 13 || mVideoSplicing == 14) {
			tag = RealThreeStateTag.TagPortraitReversePinState;
		} else if (Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(mVideoSplicing) || Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(mVsPos)) {
			int targetVsPos = mVsPos;
			if (!Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(targetVsPos)) {
				targetVsPos = mVideoSplicing;
			}
			if (targetVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LT_S2RT_S0B
					|| targetVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LT_S2RT_S1B
					|| targetVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S0LT_S1RT_S2B
					|| targetVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LT_S1RT_S0B
					|| targetVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S2LT_S0RT_S1B
					|| targetVsPos == IoTDevAbilityDefines._abl_multi_sensor_vspos.ABL_MSC_VSPOS_S1LT_S0RT_S2B) {
				tag = RealThreeStateTag.TagPortraitReversePinState;
			}
		}
		LogUtil.v(TAG, "parsePortraitPinTag videoSplicing:" + mVideoSplicing + " tag:" + tag);
		return tag;
	}

	/**
	 * Starts from the pin tag and moves to a vertical three variant only when a context is set,
	 * saved-mode reading is on, and the stored mode for mDeviceId is not pin.
	 */
	private RealThreeStateTag parseOriginPortraitTag() {
		RealThreeStateTag tag;
		final boolean isVerticalPin;

		tag = parsePortraitPinTag();
		// 读取保存的竖屏显示模式，品字或三联画
		if (mContext != null && mIsParseVertical) {
			isVerticalPin = SPUtil.isThreeEyeDisplayModePin(mContext, mDeviceId);
			if (!isVerticalPin) {
				tag = getCurrentVerticalThreeState();
			}
			LogUtil.v(TAG, "parsePortraitPinTag videoSplicing:" + mVideoSplicing + " isVerticalPin:" + isVerticalPin + " tag:" + tag + " mIsParseVertical:" + mIsParseVertical);
		}

		return tag;
	}

	/**
	 * Either flag false gives the plain vertical three tag.
	 */
	private RealThreeStateTag getCurrentVerticalThreeState() {
		if (mIsThumbWinEnable && mIsThumbWinVisible) {
			return RealThreeStateTag.TagPortraitVerticalThreeWithThumbState;
		} else {
			return RealThreeStateTag.TagPortraitVerticalThreeState;
		}
	}

	/**
	 * Records the tag being left in history by default.
	 */
	private boolean setState(RealThreeStateTag stateTag) {
		return setState(stateTag, true);
	}

	/**
	 * Starts from the displayed tag, which may belong to the other orientation. mIsPortrait takes
	 * the target's orientation before the old state exits, so the history push, prevState and the
	 * tag update below all use the target orientation's slot. Example: landscape TwoMerge to
	 * portrait Pin exits TwoMerge, pushes the remembered portrait tag, enters Pin and reports
	 * TwoMerge to Pin.
	 */
	private boolean setState(RealThreeStateTag targetTag, boolean isRecord) {
		final RealThreeStateTag curTag = mIsPortrait ? mCurPortraitStateTag : mCurLandscapeStateTag;
		// 状态未改变，返回 true
		if (curTag == targetTag) {
			return true;
		}

		PlayState oldState = stateMap.get(curTag);
		PlayState newState = stateMap.get(targetTag);

		if (newState == null) {
			LogUtil.e(TAG, "setState[" + targetTag + "] HashMap<RealThreeStateTag, PlayState> stateMap 不存在对应的 PlayState");
			return false;
		}

		// 更新当前横竖屏方向
		mIsPortrait = targetTag.tagIsPortrait;

		LogUtil.i(TAG, "setState [" + curTag + "] -> [" + targetTag + "]");
		// 存在旧的状态对象
		if (oldState != null) {
			// 但是其没有被 enter
			if (!oldState.exit(this)) {
				LogUtil.e(TAG, "setState oldState " + oldState + " exit fail. maybe state not enter");
				return false;
			}
		}

		// prevState is the target orientation's remembered state before the update, which on a
		// rotation differs from the state that just exited.
		PlayState prevState;
		// 更新对应方向的当前状态
		if (mIsPortrait) {
			if (isRecord) {
				mPortraitTagStack.push(mCurPortraitStateTag);
			}
			prevState = stateMap.get(mCurPortraitStateTag);
			mCurPortraitStateTag = targetTag;
		} else {
			if (isRecord) {
				mLandscapeTagStack.push(mCurLandscapeStateTag);
			}
			prevState = stateMap.get(mCurLandscapeStateTag);
			mCurLandscapeStateTag = targetTag;
		}
		// 通知状态即将进入的逻辑
		newState.setPrevState(prevState);
		if (!newState.enter(this)) {
			LogUtil.e(TAG, "setState newState " + newState + " enter fail. maybe state not exit");
			return false;
		}

		// Set only after a successful enter, to the tag of the state that exited; resumeCurState
		// and setAgainCurState replay it.
		mPrevStateTag = curTag;
		if (onStateChange != null) {
			onStateChange.onStateChange(curTag, targetTag, mIsPortrait ? mPortraitInfo : mLandscapeInfo);
		}
		return true;
	}

	/**
	 * 弹出状态栈，直到第一个包含在 tags 中的状态
	 *
	 * @param tags 要查找的状态集合
	 */
	private RealThreeStateTag popToFirstIn(boolean isPortrait, RealThreeStateTag... tags) {
		// Entries that do not match are popped and lost. Example: stack top first [Single1, One,
		// TwoMergeWithPicInPic] with tags Chn0WithTwoPicInPic and TwoMergeWithPicInPic pops
		// Single1 and One, returns TwoMergeWithPicInPic and leaves the stack empty. An empty stack
		// gives TagUnknown.
		if (tags == null || tags.length == 0) {
			return RealThreeStateTag.TagUnknown;
		}

		ArrayDeque<RealThreeStateTag> mTagStack = isPortrait ? mPortraitTagStack : mLandscapeTagStack;
		RealThreeStateTag nextTag = RealThreeStateTag.TagUnknown;
		while (!mTagStack.isEmpty()) {
			RealThreeStateTag tag = mTagStack.pop();
			LogUtil.v(TAG, "popToFirstNotIn popState:" + tag);
			for (RealThreeStateTag tagTmp : tags) {
				if (tag == tagTmp) {
					return tag;
				}
			}
		}
		return nextTag;
	}

	/**
	 * 弹出状态栈，直到第一个不在 tags 中的状态
	 *
	 * @param tags 要跳过的状态集合
	 */
	private RealThreeStateTag popToFirstNotIn(boolean isPortrait, RealThreeStateTag... tags) {
		// Matching entries are discarded and the first other entry is removed and returned; a null
		// or empty set simply pops the top. Example: [Single2, Single0, Pin] while skipping
		// singles returns Pin.
		if (tags == null || tags.length == 0) {
			return popState(isPortrait);
		}

		ArrayDeque<RealThreeStateTag> mTagStack = isPortrait ? mPortraitTagStack : mLandscapeTagStack;
		RealThreeStateTag nextTag = RealThreeStateTag.TagUnknown;
		while (!mTagStack.isEmpty()) {
			RealThreeStateTag tag = mTagStack.pop();
			LogUtil.v(TAG, "popToFirstNotIn popState:" + tag);
			boolean isNeedContinue = false;
			for (RealThreeStateTag tagTmp : tags) {
				if (tag == tagTmp) {
					isNeedContinue = true;
					break;
				}
			}
			if (isNeedContinue) {
				continue;
			} else {
				nextTag = tag;
				break;
			}
		}
		return nextTag;
	}

	/**
	 * Pops the chosen orientation's top entry, or gives TagUnknown when that stack is empty.
	 */
	private RealThreeStateTag popState(boolean isPortrait) {
		RealThreeStateTag nextTag = RealThreeStateTag.TagUnknown;
		if (isPortrait) {
			if (!mPortraitTagStack.isEmpty()) {
				nextTag = mPortraitTagStack.pop();
			}
		} else {
			if (!mLandscapeTagStack.isEmpty()) {
				nextTag = mLandscapeTagStack.pop();
			}
		}
		if (nextTag != RealThreeStateTag.TagUnknown) {
			LogUtil.v(TAG, "popState:" + nextTag);
		}
		return nextTag;
	}

	/**
	 * Package-private, so only code in this package can read or replace the per-orientation info;
	 * apply overwrites both with new objects.
	 */
	RealThreeEyeContextInfo getPortraitInfo() {
		return mPortraitInfo;
	}

	void setPortraitInfo(RealThreeEyeContextInfo portraitInfo) {
		LogUtil.v(TAG, "setPortraitInfo " + portraitInfo);
		mPortraitInfo = portraitInfo;
	}

	RealThreeEyeContextInfo getLandscapeInfo() {
		return mLandscapeInfo;
	}

	void setLandscapeInfo(RealThreeEyeContextInfo landscapeInfo) {
		mLandscapeInfo = landscapeInfo;
	}

	/**
	 * A refusal is logged with the call stack so the rejected caller can be found.
	 */
	private boolean checkIsApply() {
		final boolean isApply = mIsApply.get();
		if (!isApply) {
			LogUtil.e(TAG, "checkIsApply error not apply " + LogUtil.getCallStackTraceInfo());
		}
		return isApply;
	}

	/**
	 * A thread without a Looper gets null from Looper.myLooper, so it fails this check as well.
	 */
	private boolean checkIsMainThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			LogUtil.e(TAG, "checkIsMainThread error not main thread " + LogUtil.getCallStackTraceInfo());
			return false;
		}
		return true;
	}

	private boolean checkIsPortrait() {
		if (!mIsPortrait) {
			LogUtil.e(TAG, "checkIsPortrait not Portrait now " + LogUtil.getCallStackTraceInfo());
		}
		return mIsPortrait;
	}

	private boolean checkIsLandscape() {
		if (mIsPortrait) {
			LogUtil.e(TAG, "checkIsLandscape not Landscape now " + LogUtil.getCallStackTraceInfo());
		}
		return !mIsPortrait;
	}

	/**
	 * super.toString adds the class name and identity hash in hex, the same value as in TAG
	 * because hashCode is not overridden here.
	 */
	@Override
	public String toString() {
		return "RealThreeEyePlayContext{" +
				"mDeviceId=" + mDeviceId +
				", mVideoSplicing=" + mVideoSplicing +
				", " + super.toString() +
				'}';
	}

	/**
	 * 状态变化回调
	 */
	public interface OnStateChange {
		/**
		 * curTag is the tag left (TagUnknown on apply) and newTag the one entered (TagUnknown on
		 * exitContext). info is the displayed orientation's info object at call time, and replays
		 * pass mPrevStateTag as curTag.
		 */
		void onStateChange(RealThreeStateTag curTag, RealThreeStateTag newTag, RealThreeEyeContextInfo info);
	}

	/**
	 * Read by apply as a snapshot of the UI; the outer class reads the private fields directly.
	 * Unset flags are false, and toString reports only the toolbar flag.
	 */
	public static class UIState {
		private boolean isPortraitToolBarVisible;
		private boolean isPortrait;
		private boolean isPortraitPtzVisible = false;

		public UIState(boolean isPortrait) {
			this.isPortrait = isPortrait;
		}

		public UIState(boolean isPortraitToolBarVisible, boolean isPortrait) {
			this.isPortraitToolBarVisible = isPortraitToolBarVisible;
			this.isPortrait = isPortrait;
		}

		public UIState(boolean isPortraitToolBarVisible, boolean isPortrait, boolean isPortraitPtzVisible) {
			this.isPortraitToolBarVisible = isPortraitToolBarVisible;
			this.isPortrait = isPortrait;
			this.isPortraitPtzVisible = isPortraitPtzVisible;
		}

		@Override
		public String toString() {
			return "UIState{" +
					"isPortraitToolBarVisible=" + isPortraitToolBarVisible +
					'}';
		}
	}

	/**
	 * 三目状态机状态枚举
	 */
	public enum RealThreeStateTag {
		/**
		 * TagUnknown has no state object, so setState refuses it as a target; it serves as the
		 * empty result of lookups and as the before or after tag around apply and exit.
		 */
		TagUnknown(true),


		/**
		 * @see RealThreePlayStates.PortraitPinState
		 */
		TagPortraitPinState(true),
		/**
		 * @see RealThreePlayStates.PortraitReversePinState
		 */
		TagPortraitReversePinState(true),
		/**
		 * @see RealThreePlayStates.PortraitVerticalThreeState
		 */
		TagPortraitVerticalThreeState(true),
		/**
		 * @see RealThreePlayStates.PortraitVerticalThreeWithThumbState
		 */
		TagPortraitVerticalThreeWithThumbState(true),
		/**
		 * @see RealThreePlayStates.PortraitSingle0State
		 */
		TagPortraitSingle0State(true),
		/**
		 * @see RealThreePlayStates.PortraitSingle1State
		 */
		TagPortraitSingle1State(true),
		/**
		 * @see RealThreePlayStates.PortraitSingle2State
		 */
		TagPortraitSingle2State(true),


		/**
		 * @see RealThreePlayStates.LandscapeTwoMergeWithPicInPicState
		 */
		TagLandscapeTwoMergeWithPicInPicState(false),
		/**
		 * @see RealThreePlayStates.LandscapeTwoMergeState
		 */
		TagLandscapeTwoMergeState(false),
		/**
		 * @see RealThreePlayStates.LandscapeChn0WithTwoPicInPicState
		 */
		TagLandscapeChn0WithTwoPicInPicState(false),
		/**
		 * @see RealThreePlayStates.LandscapeChn1WithTwoPicInPicState
		 */
		TagLandscapeChn1WithTwoPicInPicState(false),
		/**
		 * @see RealThreePlayStates.LandscapeChn2WithTwoPicInPicState
		 */
		TagLandscapeChn2WithTwoPicInPicState(false),
		/**
		 * @see RealThreePlayStates.LandscapeOneState
		 */
		TagLandscapeOneState(false),
		/**
		 * @see RealThreePlayStates.LandscapeSingle0State
		 */
		TagLandscapeSingle0State(false),
		/**
		 * @see RealThreePlayStates.LandscapeSingle1State
		 */
		TagLandscapeSingle1State(false),
		/**
		 * @see RealThreePlayStates.LandscapeSingle2State
		 */
		TagLandscapeSingle2State(false);

		/**
		 * setState sets mIsPortrait from this flag, so entering any tag also switches the context
		 * to that tag's orientation.
		 */
		public final boolean tagIsPortrait;

		RealThreeStateTag(boolean tagIsPortrait) {
			this.tagIsPortrait = tagIsPortrait;
		}
	}
}
