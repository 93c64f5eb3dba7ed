package com.ralnoto.bjjl.fragments;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.example.hyfisheyepano.HSOpenGLESDisplayLibrary;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.FocusZoomAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewLensCtrlBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.ui.PreviewZoomRouletteFullDialog;
import com.ralnoto.bjjl.ui.ZoomRouletteView;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.MathUtil;
import com.ralnoto.bjjl.widgets.CustomLinearLayoutManager;
import com.ralnoto.bjjl.widgets.ViewPagerAdapter;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private LayoutPreviewLensCtrlBinding mLayoutLensCtrlBinding;
    private int mSelectedWindowIndex;
    private static boolean mIsDeviceZoomMax;
    /**
     * These fields are static, so every instance of this fragment shares the same device zoom
     * state.
     */
    private static float mDeviceCurrentZoom = 1.0f, mDeviceZoomMax = 1.0f;
    private boolean mIsEnableRvFocusZoomScroll;
    private boolean mIsMultiMode;
    private boolean mIsInitZoomMultiple;
    private boolean mIsPortrait;
    private MediaPlayerActivity mActivity;
    private HSMultiPlayer mMultiPlayer;
    private LoginHandle mLoginHandle;
    private FocusZoomAdapter mFocusZoomAdapter;
    private final List<Float> mFocusZoomList, mSpecialFocusZoomList;
    private Runnable mHideZoomRouletteViewRunnable;
    private ZoomRouletteView.EventListener mZoomRouletteViewListener;
    private float mMinMultiple, mMaxMultiple, mMultiplePrecision;
    private float[] mExternMultiple;
    private PreviewZoomRouletteFullDialog mPreviewZoomRouletteFullDialog;
    private ViewPagerAdapter mYtLayoutViewPageAdapter;
    private final ArrayList<View> mYtLayoutViewArrayList;

    /**
     * This handles a zoom report for one play window. Old zoom versions, or devices without focus
     * zoom, only refresh the scale label. Otherwise the preset list and roulette are set up once,
     * and then the current value is synced on every report.
     */
    private void setCamZoomChange(int playWnd, int zoomVersion, int focusStepCount, int focusStepValue,
                                  int focusStepCurrent, int scaleStepCount, int scaleStepValue,
                                  int scaleStepCurrent, int zoomTypeCtrl, int numPrecision, int scaleExternNum,
                                  int[] scaleExternVal, int zoomSelfCheck, boolean isNewPlatform) {
        LogUtil.d("LivePlayerFragment", "setCamZoomChange() called with: playWnd = [" + playWnd + "], zoomVersion = [" + zoomVersion + "], focusStepCount = [" + focusStepCount + "], focusStepValue = [" + focusStepValue + "], focusStepCurrent = [" + focusStepCurrent + "], scaleStepCount = [" + scaleStepCount + "], scaleStepValue = [" + scaleStepValue + "], scaleStepCurrent = [" + scaleStepCurrent + "], zoomTypeCtrl = [" + zoomTypeCtrl + "], numPrecision = [" + numPrecision + "], scaleExternNum = [" + scaleExternNum + "], scaleExternVal = [" + Arrays.toString(scaleExternVal) + "], zoomSelfCheck = [" + zoomSelfCheck + "]");
        // Reports for windows other than the selected one are ignored.
        if (playWnd != this.mSelectedWindowIndex) {
            return;
        }
        if (zoomVersion <= 1 || !GlobalDefines.isSupportFocusZoom(this.mLoginHandle)) {
            // Each step is worth scaleStepValue tenths. For example, scaleStepValue 5 at step 4
            // gives 0.5 * 4 = 2.0x.
            mDeviceCurrentZoom = (((float) scaleStepValue) / 10.0f) * scaleStepCurrent;
            mDeviceZoomMax = (((float) scaleStepValue) / 10.0f) * scaleStepCount;
            // The device counts as at maximum zoom once the current step reaches the step count.
            mIsDeviceZoomMax = scaleStepCurrent >= scaleStepCount;
            mBaseFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    // binding is null after the view is destroyed, and this runnable may run after
                    // that.
                    if (binding == null) {
                        return;
                    }
                    float getZoom = HSOpenGLESDisplayLibrary.GetZoom();
                    LogUtil.d("LivePlayerFragment", "onCamZoomChange() run: getZoom=" + getZoom);
                    String setZoomValue;
                    if (getZoom >= 1.0f) {
                        setZoomValue = " AF " + getScale(mDeviceCurrentZoom) + "X ";
                    } else {
                        // Below display zoom 1.0 the label combines device zoom with display zoom
                        // as current * (1.1 - getZoom) * 10. For example, getZoom 0.9 and device
                        // 2.0 give 2.0 * 2 = 4.0x. At getZoom 1.0 the factor is 1.
                        float getOpenglesDisplayScale = MathUtil.multiplyFloat(mDeviceCurrentZoom, MathUtil.multiplyFloat(MathUtil.subtractFloat(1.1f, getZoom), 10.0f));
                        setZoomValue = " " + getScale(getOpenglesDisplayScale) + "X ";
                    }
                    ((FragmentLivePlayerBinding) binding).tvZoomScale.setText(setZoomValue);
                    if (!mIsMultiMode && ((FragmentLivePlayerBinding) binding).tvZoomScale.getVisibility() == View.GONE) {
                        ((FragmentLivePlayerBinding) binding).tvZoomScale.setVisibility(View.VISIBLE);
                    }
                    ((FragmentLivePlayerBinding) binding).clAutoCalibratingMask.setVisibility(zoomSelfCheck == 1 ? View.VISIBLE : View.GONE);
                }
            });
            return;
        }
        float currentMultiplePrecision = 1.0f;
        if (numPrecision > 0) {
            // numPrecision is a count of decimal digits. For example, 2 gives 0.01 and 1 gives
            // 0.1. Zero or a negative value keeps whole steps.
            currentMultiplePrecision = 1 / ((float) Math.pow(10.0, numPrecision));
        }
        // The list, adapter and listeners are built only once, and only outside multi mode. Every
        // later report goes straight to the update section below.
        if (!this.mIsInitZoomMultiple && !this.mIsMultiMode) {
            this.mIsInitZoomMultiple = true;
            // scaleExternVal must hold at least scaleExternNum entries, or the loop throws
            // ArrayIndexOutOfBoundsException. A negative count throws when the array is created.
            float[] externZoomMultipleArray = new float[scaleExternNum];
            this.mSpecialFocusZoomList.clear();
            // The list is 1.0, then the extern values, then the maximum. For example, with
            // numPrecision 1, extern [20, 50] and a new-platform count of 100, the list is [1.0,
            // 2.0, 5.0, 10.0].
            this.mSpecialFocusZoomList.add(1.0f);
            for (int i = 0; i < scaleExternNum; i++) {
                externZoomMultipleArray[i] = scaleExternVal[i] * currentMultiplePrecision;
                this.mSpecialFocusZoomList.add(scaleExternVal[i] * currentMultiplePrecision);
            }
            // New platforms report the step count directly in precision units. Old platforms also
            // multiply by the step value.
            if (isNewPlatform) {
                this.mSpecialFocusZoomList.add(scaleStepCount * currentMultiplePrecision);
            } else {
                this.mSpecialFocusZoomList.add(scaleStepValue * currentMultiplePrecision * scaleStepCount);
            }
            // mSpecialFocusZoomList is kept unchanged as the fixed preset values. mFocusZoomList
            // is the displayed copy, which may also hold one extra current value.
            this.mFocusZoomList.clear();
            this.mFocusZoomList.addAll(this.mSpecialFocusZoomList);
            if (isNewPlatform) {
                mDeviceCurrentZoom = scaleStepCurrent * currentMultiplePrecision;
            } else {
                mDeviceCurrentZoom = scaleStepValue * currentMultiplePrecision * scaleStepCurrent;
            }
            // A current zoom that is not one of the special values takes the second slot of the list
            boolean isSpecialZoom = false;
            for (int i = 0; i < this.mSpecialFocusZoomList.size(); i++) {
                // Zoom values are float products, so they are matched with a 1e-6 tolerance rather
                // than by exact equality.
                if (Math.abs(mDeviceCurrentZoom - this.mSpecialFocusZoomList.get(i)) > 1e-06) continue;
                isSpecialZoom = true;
                break;
            }
            if (!isSpecialZoom) {
                // Index 1 is the first extern value, or the maximum when there are none. The list
                // always holds at least 1.0 and the maximum here, so index 1 exists. The sort then
                // puts the list back in ascending order.
                this.mFocusZoomList.set(1, mDeviceCurrentZoom);
                Collections.sort(this.mFocusZoomList);
            }
            // This copy exists because currentMultiplePrecision may be reassigned, so the
            // anonymous listeners below cannot capture it directly.
            float currentMultiplePrecision2 = currentMultiplePrecision;
            this.mFocusZoomAdapter = new FocusZoomAdapter(this.mFocusZoomList, new FocusZoomAdapter.EventListener() {
                @Override
                public void onClick(int pos, float multiple) {
                    LogUtil.d("LivePlayerFragment", "onClick() called with: pos = [" + pos + "], focusZoom = [" + multiple + "]");
                    if (!isSelectedLensCtrlTab()) {
                        selectLensCtrlTab();
                    }
                    // Nothing is sent when the chosen value already equals the current zoom.
                    if (Math.abs(multiple - mDeviceCurrentZoom) > 1e-06) {
                        if (mMultiPlayer != null) {
                            if (isNewPlatform) {
                                // New platforms take the multiple in precision units. For example,
                                // precision 0.01 and multiple 2.5 send 250. Old platforms take
                                // tenths, so 2.5 sends 25. The int cast truncates.
                                mMultiPlayer.sendZoomAction(mSelectedWindowIndex, 1101, (int) (1 / currentMultiplePrecision2 * multiple));
                            } else {
                                mMultiPlayer.sendZoomAction(mSelectedWindowIndex, 1101, (int) (10 * multiple));
                            }
                        }
                        // Choosing a preset removes any previously inserted non-preset value from
                        // the displayed list.
                        for (int i = 0; i < mSpecialFocusZoomList.size(); i++) {
                            if (Math.abs(multiple - mSpecialFocusZoomList.get(i)) > 1e-06) continue;
                            mFocusZoomList.clear();
                            mFocusZoomList.addAll(mSpecialFocusZoomList);
                            break;
                        }
                        mFocusZoomAdapter.setCurrentZoom(multiple);
                        mLayoutLensCtrlBinding.zoomRouletteView.setCurrentMultiple(multiple, true);
                        mDeviceCurrentZoom = multiple;
                        ((FragmentLivePlayerBinding) binding).tvFullDoubleZoom.setText(mDeviceCurrentZoom + "x");
                        updateMultiCamLabelTxt();
                    }
                    setZoomRouletteVisibility(true, true);
                }

                @Override
                public void onLongClick(int pos, float multiple) {
                    LogUtil.d("LivePlayerFragment", "onLongClick() called with: pos = [" + pos + "], focusZoom = [" + multiple + "]");
                    if (isSelectedLensCtrlTab()) {
                        setZoomRouletteVisibility(true, true);
                    } else {
                        selectLensCtrlTab();
                    }
                }
            });
            this.mFocusZoomAdapter.setCurrentZoom(mDeviceCurrentZoom);
            this.mMinMultiple = 1;
            if (isNewPlatform) {
                this.mMaxMultiple = scaleStepCount * currentMultiplePrecision2;
                // The roulette step is scaleStepValue * precision on new platforms and the
                // precision alone on old ones. Its range is always 1.0 up to the maximum.
                this.mLayoutLensCtrlBinding.zoomRouletteView.setInitInfo(1.0f, this.mMaxMultiple, scaleStepValue * currentMultiplePrecision2, externZoomMultipleArray);
            } else {
                this.mMaxMultiple = scaleStepValue * currentMultiplePrecision2 * scaleStepCount;
                this.mLayoutLensCtrlBinding.zoomRouletteView.setInitInfo(1.0f, this.mMaxMultiple, currentMultiplePrecision2, externZoomMultipleArray);
            }
            this.mMultiplePrecision = currentMultiplePrecision2;
            this.mExternMultiple = externZoomMultipleArray;
            // The listener is created once and then reused across later initialisations.
            if (this.mZoomRouletteViewListener == null) {
                this.mZoomRouletteViewListener = new ZoomRouletteView.EventListener() {
                    @Override
                    public void onTouchDown() {
                        // Touching the roulette cancels a pending hide, so the label stays visible
                        // during a drag.
                        if (mHideZoomRouletteViewRunnable != null) {
                            mBaseFragmentHandler.removeCallbacks(mHideZoomRouletteViewRunnable);
                        }
                    }

                    @Override
                    public void onTouchUp() {
                        // The runnable is created once and then reused, so removeCallbacks on
                        // touch down matches the pending post.
                        if (mHideZoomRouletteViewRunnable == null) {
                            mHideZoomRouletteViewRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    if (binding == null) {
                                        return;
                                    }
                                    ((FragmentLivePlayerBinding) binding).tvVideoZoom.setVisibility(View.GONE);
                                }
                            };
                        }
                        // The label hides after 5 s in portrait and after 2 s in landscape.
                        mBaseFragmentHandler.postDelayed(mHideZoomRouletteViewRunnable, mIsPortrait ? 5000 : 2000);
                    }

                    @Override
                    public void onMultipleChange(int state, float multiple) {
                        LogUtil.d("LivePlayerFragment", "onMultipleChange() called with: state = [" + state + "], multiple = [" + multiple + "]");
                        // State 0 commits a value and sends it to the device. State 1 only updates
                        // the floating label while the roulette is being dragged.
                        if (state == 0) {
                            if (Math.abs(multiple - mDeviceCurrentZoom) > 1e-06) {
                                if (mMultiPlayer != null) {
                                    if (isNewPlatform) {
                                        mMultiPlayer.sendZoomAction(mSelectedWindowIndex, 1101, (int) (1 / currentMultiplePrecision2 * multiple));
                                    } else {
                                        mMultiPlayer.sendZoomAction(mSelectedWindowIndex, 1101, (int) (10 * multiple));
                                    }
                                }
                                boolean isSpecialZoom = false;
                                for (int i = 0; i < mSpecialFocusZoomList.size(); i++) {
                                    if (Math.abs(multiple - mSpecialFocusZoomList.get(i)) > 1e-06) continue;
                                    isSpecialZoom = true;
                                    break;
                                }
                                // The list is rebuilt from the special values on every committed
                                // change, so it never holds more than one non-special entry.
                                mFocusZoomList.clear();
                                mFocusZoomList.addAll(mSpecialFocusZoomList);
                                if (!isSpecialZoom) {
                                    mFocusZoomList.set(1, multiple);
                                    Collections.sort(mFocusZoomList);
                                }
                                mDeviceCurrentZoom = multiple;
                                mFocusZoomAdapter.setCurrentZoom(multiple);
                                ((FragmentLivePlayerBinding) binding).tvFullDoubleZoom.setText(multiple + "x");
                                updateMultiCamLabelTxt();
                                if (!mIsPortrait) {
                                    mLayoutLensCtrlBinding.zoomRouletteView.setCurrentMultiple(multiple, false);
                                }
                            }
                        } else if (state == 1) {
                            ((FragmentLivePlayerBinding) binding).tvVideoZoom.setText(multiple + " X");
                            if (((FragmentLivePlayerBinding) binding).tvVideoZoom.getVisibility() != View.VISIBLE) {
                                ((FragmentLivePlayerBinding) binding).tvVideoZoom.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_number_of_multiple_90, 0, 0, 0);
                                ((FragmentLivePlayerBinding) binding).tvVideoZoom.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onClickOutside() {
                        if (mIsPortrait) {
                            setZoomRouletteVisibility(false, true);
                        } else {
                            if (mPreviewZoomRouletteFullDialog != null) {
                                mPreviewZoomRouletteFullDialog.cancel();
                            }
                        }
                        ((FragmentLivePlayerBinding) binding).tvVideoZoom.setVisibility(View.GONE);
                    }
                };
            }
            this.mLayoutLensCtrlBinding.zoomRouletteView.setListener(this.mZoomRouletteViewListener);
            this.mLayoutYtBinding.rvFocusZoom.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Scroll reactions stay off until mIsEnableRvFocusZoomScroll is set, so
                    // layout-driven scrolls do not switch tabs.
                    if (!mIsEnableRvFocusZoomScroll) {
                        return;
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        selectLensCtrlTab();
                    }
                }
            });
            this.mLayoutLensCtrlBinding.rvFocusZoom.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (!mIsEnableRvFocusZoomScroll) {
                        return;
                    }
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        setZoomRouletteVisibility(true, true);
                    }
                }
            });
            // Both recycler views share one adapter, so a setCurrentZoom call updates both lists.
            mBaseFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isSupportZoomCtrl = isSelectedChnSupportZoomCtrl();
                    mLayoutYtBinding.rvFocusZoom.setLayoutManager(new CustomLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                    mLayoutYtBinding.rvFocusZoom.setAdapter(mFocusZoomAdapter);
                    mLayoutYtBinding.rvFocusZoom.setVisibility(isSupportZoomCtrl ? View.VISIBLE : View.GONE);
                    mLayoutLensCtrlBinding.llZoomMultiple.setVisibility(View.GONE);
                    mLayoutLensCtrlBinding.llZoom.setVisibility(View.GONE);
                    mLayoutLensCtrlBinding.rvFocusZoom.setLayoutManager(new CustomLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false));
                    mLayoutLensCtrlBinding.rvFocusZoom.setAdapter(mFocusZoomAdapter);
                    mLayoutLensCtrlBinding.rvFocusZoom.setVisibility(View.VISIBLE);
                    mLayoutLensCtrlBinding.zoomRouletteView.setCurrentMultiple(mDeviceCurrentZoom, false);
                    setZoomRouletteVisibility(true, false);
                    ((FragmentLivePlayerBinding) binding).tvFullDoubleZoom.setText(mDeviceCurrentZoom + "x");
                    ((FragmentLivePlayerBinding) binding).llFullDoubleZoom.setVisibility(isSupportZoomCtrl ? View.VISIBLE : View.GONE);
                    updateMultiCamLabelTxt();
                    if (((FragmentLivePlayerBinding) binding).clYtLayout.getVisibility() == View.VISIBLE && isSupportZoomCtrl) {
                        // The lens-control tab (id 3) and its page must be added together, so tabs
                        // and pager pages stay aligned. The check prevents adding them twice.
                        if (!isAddedLensCtrlTab()) {
                            ((FragmentLivePlayerBinding) binding).tlYtLayoutTitle.addTab(((FragmentLivePlayerBinding) binding).tlYtLayoutTitle.newTab().setId(3).setText(R.string.cam_control));
                            mYtLayoutViewArrayList.add(mLayoutLensCtrlBinding.getRoot());
                            mYtLayoutViewPageAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
        if (!canUpdateDoubleZoom()) {
            return;
        }
        if (isNewPlatform) {
            // On old platforms, scaleStepValue 5 at step 4 gives 0.5 * 4 = 2.0x.
            mDeviceCurrentZoom = getScale(scaleStepCurrent * currentMultiplePrecision);
            mDeviceZoomMax = scaleStepCount * currentMultiplePrecision;
        } else {
            mDeviceCurrentZoom = getScale((scaleStepValue / 10f) * scaleStepCurrent);
            mDeviceZoomMax = (scaleStepValue / 10f) * scaleStepCount;
        }
        mIsDeviceZoomMax = scaleStepCurrent >= scaleStepCount;
        mBaseFragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mActivity.isLiveTabSelected()) {
                    return;
                }
                // The check is repeated because state can change between posting and running.
                if (!canUpdateDoubleZoom()) {
                    return;
                }
                boolean isSpecialZoom = false;
                for (int i = 0; i < mSpecialFocusZoomList.size(); i++) {
                    if (Math.abs(mDeviceCurrentZoom - mSpecialFocusZoomList.get(i)) > 1e-06) {
                        continue;
                    }
                    isSpecialZoom = true;
                    break;
                }
                mFocusZoomList.clear();
                mFocusZoomList.addAll(mSpecialFocusZoomList);
                if (!isSpecialZoom) {
                    // Index 1 is replaced only when there are more than two entries, so this path
                    // never overwrites the 1.0 or maximum entries.
                    if (mFocusZoomList.size() > 2) {
                        mFocusZoomList.set(1, mDeviceCurrentZoom);
                    }
                    Collections.sort(mFocusZoomList);
                }
                // The adapter is null when initialisation was skipped in multi mode.
                if (mFocusZoomAdapter != null) {
                    mFocusZoomAdapter.setCurrentZoom(mDeviceCurrentZoom);
                }
                ((FragmentLivePlayerBinding) binding).tvFullDoubleZoom.setText(mDeviceCurrentZoom + "x");
                updateMultiCamLabelTxt();
                // Portrait updates the embedded roulette only while its tab is visible. Landscape
                // updates the full-screen dialog only while it is showing.
                if (mIsPortrait) {
                    if (((FragmentLivePlayerBinding) binding).clYtLayout.getVisibility() == View.VISIBLE && isSelectedLensCtrlTab()) {
                        mLayoutLensCtrlBinding.zoomRouletteView.setCurrentMultiple(mDeviceCurrentZoom, true);
                    }
                } else {
                    if (mPreviewZoomRouletteFullDialog != null && mPreviewZoomRouletteFullDialog.isShowing()) {
                        mPreviewZoomRouletteFullDialog.setCurrentMultiple(mDeviceCurrentZoom, true);
                    }
                }
            }
        });
    }
}
