package com.ralnoto.bjjl.fragments;
import android.view.View;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Live preview fragment. Per-window labels for time, cruising and 4G flow are kept in lists whose
 * index is the play window: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right in multi-window
 * mode.
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private MediaPlayerActivity mActivity;
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private int mSelectedWindowIndex = 0;
    private boolean mIsPortrait, mIsMultiMode;
    private int mDevicePosition;

    /**
     * One generation counter per play window. A 4G flow query captures the counter when it starts,
     * and its result is used only if the counter is still equal when the result is handled.
     * Bumping the counter makes every query still pending for that window ignore its result.
     */
    private volatile List<Integer> mQuery4GFlowThreadIDList;
    private boolean isFirst;
    private boolean isFirstShowCountDownDialog;
    //私钥卡申请卡地址
    private String mApplyCardH5Url;
    //标记流量显示控件的布局更新是否完成
    private boolean isFlowUiChangeFinish;
    //视频播放计时
    private List<PlayTimer> playTimerList;

    private List<TextView> mTvTimeOsdList;
    private List<TextView> mTvCruisingList;
    private List<TextView> mTv4GFlowList;

    //刷新播放时间位置
    private void refreshTimeOsdViewLocation() {
        // Bounded by the shorter list so the time and flow labels stay paired by index. Every
        // label is hidden first, and the new anchors are set afterwards.
        for (int i = 0; i < mTvTimeOsdList.size() && i < mTv4GFlowList.size(); i++) {
            mTvTimeOsdList.get(i).setVisibility(View.GONE);
            mTv4GFlowList.get(i).setVisibility(View.GONE);
        }
        for (int i = 0; i < mTvTimeOsdList.size() && i < mTv4GFlowList.size(); i++) {
            ConstraintLayout.LayoutParams rlpTime = (ConstraintLayout.LayoutParams) mTvTimeOsdList.get(i).getLayoutParams();
            ConstraintLayout.LayoutParams rlp4GFlow = (ConstraintLayout.LayoutParams) mTv4GFlowList.get(i).getLayoutParams();
            // Resource ids are positive, so -1 means "no quadrant". Indices above 3 keep their
            // current constraints because of the check below.
            int gravityTop = -1, gravityEnd = -1;
            switch (i) {
                case 0:
                    gravityTop = R.id.cl_preview_window_right_top_root;
                    gravityEnd = R.id.gl_video_vertical_multi;
                    break;
                case 1:
                    gravityTop = R.id.cl_preview_window_right_top_root;
                    gravityEnd = R.id.cl_preview_window_right_top_root;
                    break;
                case 2:
                    gravityTop = R.id.gl_video_horizontal_multi;
                    gravityEnd = R.id.gl_video_vertical_multi;
                    break;
                case 3:
                    gravityTop = R.id.gl_video_horizontal_multi;
                    gravityEnd = R.id.cl_preview_window_right_top_root;
                    break;
            }
            if (gravityTop > 0) {
                rlpTime.topToTop = gravityTop;
                rlpTime.endToEnd = gravityEnd;
                rlp4GFlow.endToEnd = gravityEnd;
            }
            //布局更新完成后再置为true
            isFlowUiChangeFinish = false;
            View v = mTvTimeOsdList.get(i);
            ((TextView) v).setTextSize(8);
            v.setLayoutParams(rlpTime);
            View v4gFlow = mTv4GFlowList.get(i);
            ((TextView) v4gFlow).setLayoutParams(rlp4GFlow);
            v4gFlow.post(new Runnable() {
                @Override
                public void run() {
                    isFlowUiChangeFinish = true;
                }
            });
        }
    }

    private void changeCruisingViewLocation(int nPlayWnd, boolean isMultiMode) {
        LogUtil.d("LivePlayerFragment", "changeCruisingViewLocation: " + nPlayWnd + " " + isMultiMode);
        for (int i = 0; i < mTvCruisingList.size(); i++) {
            // Only the window being played gets new params. The params object is changed now but
            // applied in the posted runnable, and visibility is left to updateCruisingUI.
            if (i == nPlayWnd) {
                final ConstraintLayout.LayoutParams clLp = (ConstraintLayout.LayoutParams) mTvCruisingList.get(i).getLayoutParams();
                // Multi-window mode anchors the label to the bottom-end corner of its quadrant
                // with margin 30. Single-window mode anchors it to the root's bottom-end corner
                // with margin 135 and larger text.
                if (isMultiMode) {
                    switch (i) {
                        case 0:
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            break;
                        case 1:
                            clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                            clLp.endToEnd = R.id.cl_preview_window_cruising_root;
                            break;
                        case 2:
                            clLp.bottomToBottom = R.id.cl_preview_window_cruising_root;
                            clLp.endToEnd = R.id.gl_video_vertical_multi;
                            break;
                        case 3:
                            clLp.bottomToBottom = R.id.cl_preview_window_cruising_root;
                            clLp.endToEnd = R.id.cl_preview_window_cruising_root;
                            break;
                    }
                    clLp.bottomMargin = 30;
                } else {
                    clLp.bottomToBottom = R.id.cl_preview_window_cruising_root;
                    clLp.endToEnd = R.id.cl_preview_window_cruising_root;
                    clLp.bottomMargin = 135;
                }
                final int finalI = i;
                final boolean finalIsMultiMode = isMultiMode;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("LivePlayerFragment", "changeCruisingViewLocation: runOnUiThread() " + finalI);
                        mTvCruisingList.get(finalI).setLayoutParams(clLp);
                        mTvCruisingList.get(finalI).setTextSize(finalIsMultiMode ? 9 : 12);
                    }
                });
            } else {
                //其他播放窗口隐藏
                final int finalI = i;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("LivePlayerFragment", "changeCruisingViewLocation: runOnUiThread() " + finalI);
                        mTvCruisingList.get(finalI).setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Puts every cruising label back to its multi-window quadrant anchor, hidden, with small text.
     * This runs synchronously, without posting.
     */
    private void refreshCruisingViewLocation(){
        for (int i = 0; i < mTvCruisingList.size(); i++) {
            mTvCruisingList.get(i).setVisibility(View.GONE);
            final ConstraintLayout.LayoutParams clLp = (ConstraintLayout.LayoutParams) mTvCruisingList.get(i).getLayoutParams();
            switch (i) {
                case 0:
                    clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                    clLp.endToEnd = R.id.gl_video_vertical_multi;
                    break;
                case 1:
                    clLp.bottomToBottom = R.id.gl_video_horizontal_multi;
                    clLp.endToEnd = R.id.cl_preview_window_cruising_root;
                    break;
                case 2:
                    clLp.bottomToBottom = R.id.cl_preview_window_cruising_root;
                    clLp.endToEnd = R.id.gl_video_vertical_multi;
                    break;
                case 3:
                    clLp.bottomToBottom = R.id.cl_preview_window_cruising_root;
                    clLp.endToEnd = R.id.cl_preview_window_cruising_root;
                    break;
            }
            clLp.bottomMargin = 30;
            mTvCruisingList.get(i).setLayoutParams(clLp);
            mTvCruisingList.get(i).setTextSize(9);
        }
    }

    private void updateCruisingUI(int nPlayWnd, int type, int state, int ptzxID) {
        LogUtil.d("LivePlayerFragment", "updateCruisingUI() called with: nPlayWnd = [" + nPlayWnd + "], type = [" + type + "], state = ["
                + state + "], ptzxID = [" + ptzxID + "]");
        // Ignored when the window index has no label or the binding is gone.
        if (mTvCruisingList == null || nPlayWnd < 0 || nPlayWnd >= mTvCruisingList.size() || mTvCruisingList.get(nPlayWnd) == null || binding == null) {
            return;
        }
        // State 1 starts cruising, 2 reports it as ongoing, and 3 stops it. Other states are
        // ignored. The stored cruise state is written only when checkPosition falls inside
        // mDeviceInfoList.
        switch (state) {
            case 1:
                int checkPosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, nPlayWnd);
                if (checkPosition >= 0 && mDeviceInfoList != null && checkPosition < mDeviceInfoList.size()) {
                    mDeviceInfoList.get(checkPosition).setCruiseState(1);
                }
                mActivity.showToast(R.string.ptzx_cruising);
                if (mIsMultiMode || nPlayWnd == mSelectedWindowIndex) {
                    mTvCruisingList.get(nPlayWnd).setVisibility(View.VISIBLE);
                }
                if (nPlayWnd == mSelectedWindowIndex && mLayoutYtBinding.lavCruising.getVisibility() == View.GONE) {
                    mLayoutYtBinding.lavCruising.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // The label is shown in multi-window mode, or when this is the selected window.
                if (mTvCruisingList.get(nPlayWnd).getVisibility() == View.GONE &&
                        (mIsMultiMode || nPlayWnd == mSelectedWindowIndex)) {
                    mTvCruisingList.get(nPlayWnd).setVisibility(View.VISIBLE);
                }
                if (nPlayWnd == mSelectedWindowIndex) {
                    checkPosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, nPlayWnd);
                    if (checkPosition >= 0 && mDeviceInfoList != null && checkPosition < mDeviceInfoList.size()) {
                        // The toast appears only when the stored state is still -1. After that the
                        // state is recorded as 2, so repeated reports stay silent.
                        if (mDeviceInfoList.get(checkPosition).getCruiseState() == -1) {
                            mActivity.showToast(R.string.ptzx_cruising);
                            mDeviceInfoList.get(checkPosition).setCruiseState(2);
                        }
                    }
                    if (mLayoutYtBinding.lavCruising.getVisibility() == View.GONE) {
                        mLayoutYtBinding.lavCruising.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 3:
                checkPosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, nPlayWnd);
                if (checkPosition >= 0 && mDeviceInfoList != null && checkPosition < mDeviceInfoList.size()) {
                    mDeviceInfoList.get(checkPosition).setCruiseState(3);
                }
                // Stopping hides the label and the cruising animation whether or not this is the
                // selected window.
                mTvCruisingList.get(nPlayWnd).setVisibility(View.GONE);
                mLayoutYtBinding.lavCruising.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Four slots, one per window index 0..3, all starting at 0.
     */
    private void initQuery4GFlowThreadID() {
        mQuery4GFlowThreadIDList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mQuery4GFlowThreadIDList.add(0);
        }
    }

    /**
     * Returns -1 when the list is not built yet or the window is out of range. With increase set,
     * the counter is bumped first and the new value is returned, so a slot at 2 returns 3.
     */
    private int getQuery4GFlowThreadID(int nPlayWnd, boolean increase) {
        if (mQuery4GFlowThreadIDList == null) {
            return -1;
        }
        if (nPlayWnd >= 0 && nPlayWnd < mQuery4GFlowThreadIDList.size()) {
            if (increase) {
                int threadID = mQuery4GFlowThreadIDList.get(nPlayWnd);
                mQuery4GFlowThreadIDList.set(nPlayWnd, threadID + 1);
            }
            return mQuery4GFlowThreadIDList.get(nPlayWnd);
        }
        return -1;
    }

    /**
     * Bumps every slot so pending flow queries drop their results. The requests themselves are not
     * cancelled.
     */
    private void stopQuery4GFlowAll() {
        if (mQuery4GFlowThreadIDList == null) {
            return;
        }
        for (int i = 0; i < mQuery4GFlowThreadIDList.size(); i++) {
            getQuery4GFlowThreadID(i, true);
        }
    }

    /**
     * Changes apply only in portrait, and mIsPortrait is checked when the runnable runs. The
     * played window's label is shown with size 8 in multi-window mode and 11 otherwise.
     */
    private void change4GFlowViewLocation(int nPlayWnd, final boolean isMultiMode) {
        LogUtil.d("LivePlayerFragment", "change4GFlowViewLocation: " + nPlayWnd + " " + isMultiMode);
        for (int i = 0; i < mTv4GFlowList.size(); i++) {
            if (i == nPlayWnd) {
                final int finalI = i;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsPortrait) {
                            mTv4GFlowList.get(finalI).setTextSize(isMultiMode ? 8 : 11);
                            mTv4GFlowList.get(finalI).setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else {
                //其他播放窗口仅在多画面模式下显示
                final int finalI = i;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsPortrait) {
                            mTv4GFlowList.get(finalI).setVisibility(isMultiMode ? View.VISIBLE : View.GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Hides every flow label. The text size is reset to 8 only in portrait.
     */
    private void refresh4GFlowViewLocation() {
        for (int i = 0; i < mTv4GFlowList.size(); i++) {
            mTv4GFlowList.get(i).setVisibility(View.GONE);
            if (mIsPortrait) {
                mTv4GFlowList.get(i).setTextSize(8);
            }
        }
    }

    private void query4GFlow(int nPlayWnd, int devicePosition, DeviceInfo deviceInfo) {
        LogUtil.d("LivePlayerFragment", "query4GFlow: " + nPlayWnd + " " + devicePosition);
        if (deviceInfo == null) {
            return;
        }
        // Bumping here supersedes any earlier query still in flight for the same window, so only
        // the newest result reaches the UI.
        int threadID = getQuery4GFlowThreadID(nPlayWnd, true);

        Query4gFlowUtils.query4GFlow(deviceInfo.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("LivePlayerFragment", "query4GFlow: onFailure() called with: call = [" + call + "], e = [" + e + "]");
                // On failure the generation is compared on the callback thread before posting. On
                // success it is compared inside the posted runnable.
                if (threadID == getQuery4GFlowThreadID(nPlayWnd, false)) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-checked at run time because the selected window may have changed
                            // since the query started.
                            if (nPlayWnd == mSelectedWindowIndex) {
                                show4GPay(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(Device4GCardInfo device4GCardInfo) {
                LogUtil.d("LivePlayerFragment", "query4GFlow: onResponse() called with: device4GCardInfo = [" + device4GCardInfo + "]");
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.d("LivePlayerFragment", "query4GFlow: onResponse() run: threadID=" + threadID + ", " + getQuery4GFlowThreadID(nPlayWnd, false));
                        if (threadID == getQuery4GFlowThreadID(nPlayWnd, false)) {
                            if (devicePosition >= 0 && devicePosition < mDeviceInfoList.size()) {
                                mDeviceInfoList.get(devicePosition).setDevice4GCardInfo(device4GCardInfo);
                                show4GFlowView(nPlayWnd, deviceInfo, device4GCardInfo);
                                // The preview timer operation runs when there is no timer list, or
                                // when this window already has a timer entry.
                                if (playTimerList == null || (playTimerList.size() > nPlayWnd && playTimerList.get(nPlayWnd) != null)) {
                                    previewTimerOperation(0, nPlayWnd);
                                }
                            }
                            // query4GType reads getFirstData() without a null check, so it is
                            // called only when that entry exists.
                            if(device4GCardInfo != null && device4GCardInfo.getFirstData() != null){
                                query4GType(nPlayWnd,devicePosition,device4GCardInfo,deviceInfo);
                            }
                            // One-shot flag: only the first accepted flow response opens the
                            // certification dialog.
                            if (isFirst){
                                isFirst = false;
                                showCertificationDialog(mActivity,device4GCardInfo);
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Lock-card query for one window. The ICCID and device id are read before the feature flag
     * check, so the first data entry must be present even when the feature is off.
     */
    private void query4GType(int windowIndex, int position, Device4GCardInfo mDevice4GCardInfo, final DeviceInfo mDeviceInfo) {
        LogUtil.i("LivePlayerFragment","query4GType sIsOversea = "+ GlobalConfiguration.sIsOversea + ", area: " + GlobalDefines.sArea);
        Device4GCardInfo.DataBean dataBean = mDevice4GCardInfo.getFirstData();
        int deviceId = mDeviceInfo.getnDevID();
        String iccid = dataBean.getIccid();
        //仅在支持私钥卡功能时查询
        if (!GlobalConfiguration.sIsSupport4GLockCard) {
            return;
        }
        final boolean isOversea = Query4gFlowUtils.isUseOverseaUrl(dataBean);
        OkHttpUtil.query4GType(iccid, deviceId, isOversea, mActivity, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.d("LivePlayerFragment", "query4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once. result stays null when there is no body.
                String result = null;
                if (response.body() != null) {
                    result = response.body().string();
                }
                LogUtil.d("LivePlayerFragment", "query4GType-onResponse: onResponse = " + result);
                LogUtil.d("LivePlayerFragment", "query4GType-onResponse: deviceId = " + deviceId + ",windowIndex = " + windowIndex +
                        ",mSelectedWindowIndex = " + mSelectedWindowIndex);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    final String tipsText = jsonObject.optString("tips_char");
                    final int tipsTime = jsonObject.optInt("tips_second");
                    // A missing field reads as 0 through optInt, so only an explicit 20 marks the
                    // card as locked. Missing tips fields give "" and 0.
                    final boolean isLockCard = jsonObject.optInt("illegal_sim_tips") == 20;
                    mApplyCardH5Url = jsonObject.optString("apply_card_h5");
                    if(null != mDeviceInfoList && position >= 0 && position < mDeviceInfoList.size()){
                        // The card info for this position was stored by the flow response just
                        // before this query was started, so getFirstData() is set for the same
                        // position.
                        mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData().setLockCard(isLockCard);
                        mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData().setTipsText(tipsText);
                        mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData().setTipsTime(tipsTime);
                    }
                    // Domestic path. On code 1000 with a locked card, the countdown dialog appears
                    // only once and only in single-window mode for the selected window. In every
                    // other case playback on that window is stopped, and the window is shaded in
                    // multi-window mode. Overseas path: no dialog and no one-shot flag; on a
                    // locked card it always stops the window and shades it.
                    if (!isOversea) {
                        final MultiDeviceInfo deviceInfo = (null != mDeviceInfoList && position >= 0 && position < mDeviceInfoList.size()) ? mDeviceInfoList.get(position) : null;
                        if (jsonObject.optInt("code") == 1000 && isLockCard && isFirstShowCountDownDialog) {
                            if (!mIsMultiMode && mSelectedWindowIndex == windowIndex) {
                                mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The flag is cleared inside the posted runnable, just
                                        // before the dialog is shown.
                                        isFirstShowCountDownDialog = false;
                                        show4CountDownDialog(tipsTime, tipsText,deviceId,iccid, windowIndex,deviceInfo);
                                    }
                                });
                            } else {
                                mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        stopPlay(windowIndex);
                                    }
                                });
                                if (mIsMultiMode) {
                                    // Shadows the outer isOversea and is recomputed from the card
                                    // data stored for this position.
                                    boolean isOversea = Query4gFlowUtils.isUseOverseaUrl(mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData());
                                    show4gCardShade(windowIndex, true, isOversea);
                                }
                            }
                        } else {
                            if (mIsMultiMode) {
                                show4gCardShade(windowIndex, false);
                            }
                        }
                    } else {
                        if (jsonObject.optInt("code") == 1000 && isLockCard){
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopPlay(windowIndex);
                                }
                            });
                            boolean isOversea = Query4gFlowUtils.isUseOverseaUrl(mDeviceInfoList.get(position).getDevice4GCardInfo().getFirstData());
                            show4gCardShade(windowIndex,true,isOversea);
                        }
                        else{
                            if (mIsMultiMode){
                                show4gCardShade(windowIndex,false);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.e("LivePlayerFragment","query4GType onResponse exception: "+e.toString());
                }

            }


        });
    }

}
