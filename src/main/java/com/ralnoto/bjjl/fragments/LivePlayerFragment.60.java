package com.ralnoto.bjjl.fragments;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.app.hubert.guide.core.Controller;
import com.example.hyfisheyepano.RenderInfo;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.ui.FirstSetFourEyesDisplayModeDialog;
import com.ralnoto.bjjl.ui.FirstSetThreeEyesDisplayModeDialog;
import com.ralnoto.bjjl.ui.ScreenNicknameSettingDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.widgets.StreamSelectPopupWindow;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时预览Fragment
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private boolean mIsPortrait;//是否为竖屏
    private boolean mIsMultiMode;//是否为多画面模式，默认为否
    private boolean mIsIntercom;//是否正在进行对讲，默认为否
    private boolean mSettingZoom;//是否正在设置局部放大，默认为否
    private boolean mSettingZoomMultiple;//是否正在设置放大倍数，默认为否
    private boolean mIsTouchAlarming;//是否正在启动触发报警，默认为否
    private HSMultiPlayer mMultiPlayer;
    private MediaPlayerActivity mActivity;
    private LoginHandle mLoginHandle;
    private int mSelectedWindowIndex;
    private DeviceInfo mDeviceInfo;
    private boolean mIsNeedShowGuide;
    private Controller mGuideController;
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    private final RealFourEyePlayContext mRealFourEyePlayContext;
    private FirstSetThreeEyesDisplayModeDialog mFirstSetThreeEyesDisplayModeDialog;
    private FirstSetFourEyesDisplayModeDialog mFirstSetFourEyesDisplayModeDialog;
    private StreamSelectPopupWindow mStreamSelectPopupWindow;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private ScreenNicknameSettingDialog mScreenNicknameSettingDialog;
    /**
     * Final array of fixed length; its slots are recycled and replaced in place.
     */
    private final Bitmap[] mScreenBitmapArr;
    private FrameLayout mLayoutMultiCamLabelRoot;
    private int mDoubleChannelMainWindowChn;
    private int mDoubleChannelModeType;
    private RenderInfo mRenderInfo;

    /**
     * 设置三目模式
     */
    private void showFirstSetThreeEyeDisplayModeDialog() {
        LogUtil.d("LivePlayerFragment", "showFirstSetThreeEyeDisplayModeDialog");
        // The guide takes priority. While it is pending or showing, this dialog is not offered.
        // mLoginHandle is required below for getNewDeviceType.
        if (mIsNeedShowGuide || null != mGuideController || null == mLoginHandle) return;
        //只竖屏 && 非分屏
        if (!mIsPortrait || mIsMultiMode) {
            return;
        }
        boolean isSevenVerticalScreenDevice =
                GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);
        // Three-zoom-four-scenes devices are left out here because the four-eye dialog handles
        // them.
        if (GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType())
                && !isSevenVerticalScreenDevice) {
            // Once a mode is stored for this device ID, the dialog is not offered again for it.
            if (SPUtil.isSetThreeEyeDisplayMode(mActivity, getCurrentPlayDeviceID())) {
                return;
            }
            // The dialog is built once and reused. The listener reads the device ID when clicked,
            // so it follows the device playing at that moment.
            if (null == mFirstSetThreeEyesDisplayModeDialog) {
                mFirstSetThreeEyesDisplayModeDialog = new FirstSetThreeEyesDisplayModeDialog(
                        mActivity, new FirstSetThreeEyesDisplayModeDialog.OnBtnClickListener() {
                    @Override
                    public void onClickConfirm(FirstSetThreeEyesDisplayModeDialog dialog, int display_mode) {
                        int deviceID = getCurrentPlayDeviceID();
                        if (display_mode == 1) {
                            //拼接模式
                            SPUtil.setThreeEyeDisplayMode(mActivity, deviceID, true);
                            mRealThreeEyePlayContext.switchPinAndVerticalThreeState(true);
                            if (null != mMoreFuncAdapter) {
                                // Three-eye adapter status is 1 for stitched and 2 for original.
                                // The four-eye branch below uses 3 and 2.
                                mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.THREE_EYE_DISPLAY_MODE,
                                        1, true);
                            }
                        } else {
                            //原始模式
                            SPUtil.setThreeEyeDisplayMode(mActivity, deviceID, false);
                            mRealThreeEyePlayContext.switchPinAndVerticalThreeState(false);
                            if (null != mMoreFuncAdapter) {
                                mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.THREE_EYE_DISPLAY_MODE,
                                        2, true);
                            }
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(FirstSetThreeEyesDisplayModeDialog dialog,
                                              int display_mode) {
                        int deviceID = getCurrentPlayDeviceID();
                        // Cancel stores true for the device, the same value confirm stores for
                        // mode 1. It does not switch the play context or the adapter, and it does
                        // not dismiss the dialog.
                        SPUtil.setThreeEyeDisplayMode(mActivity, deviceID, true);
                    }
                });
            }
            // The reused dialog is reset to mode 2 each time before it is shown.
            mFirstSetThreeEyesDisplayModeDialog.setDisplayMode(2);
            mFirstSetThreeEyesDisplayModeDialog.show();
        }
    }

    /**
     * 设置四目模式
     */
    private void showFirstSetFourEyeDisplayModeDialog() {
        LogUtil.d("LivePlayerFragment", "showFirstSetFourEyeDisplayModeDialog");
        if (mIsNeedShowGuide || null != mGuideController || null == mLoginHandle) return;
        //只竖屏 && 非分屏
        if (!mIsPortrait || mIsMultiMode) {
            return;
        }
        boolean isThreeZoomFourScenesDevice =
                GlobalDefines.isThreeZoomFourScenesDevice(mDeviceInfo);
        // Both the device info and its ability may be null, and either one skips the dialog.
        if (mDeviceInfo != null && mDeviceInfo.getDevAbility() != null
                && (mDeviceInfo.getDevAbility().isFourChannelDevice()
                || isThreeZoomFourScenesDevice)) {
            boolean isSetFourEyeDisplayMode = SPUtil.isSetFourEyeDisplayMode(mActivity, getCurrentPlayDeviceID());
            LogUtil.d("LivePlayerFragment", "showFirstSetFourEyeDisplayModeDialog isSetFourEyeDisplayMode=" + isSetFourEyeDisplayMode);
            if (isSetFourEyeDisplayMode) {
                return;
            }
            if (null == mFirstSetFourEyesDisplayModeDialog) {
                mFirstSetFourEyesDisplayModeDialog = new FirstSetFourEyesDisplayModeDialog(mActivity,
                        new FirstSetFourEyesDisplayModeDialog.OnBtnClickListener() {
                            @Override
                            public void onClickConfirm(FirstSetFourEyesDisplayModeDialog dialog, int display_mode) {
                                int deviceID = getCurrentPlayDeviceID();
                                if (display_mode == 1) {
                                    //拼接模式
                                    SPUtil.setFourEyeDisplayMode(mActivity, deviceID, true);
                                    mRealFourEyePlayContext.switchGridAndVerticalFourState(true);
                                    if (null != mMoreFuncAdapter) {
                                        mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.FOUR_EYE_DISPLAY_MODE,
                                                3, true);
                                    }
                                } else {
                                    //原始模式
                                    SPUtil.setFourEyeDisplayMode(mActivity, deviceID, false);
                                    mRealFourEyePlayContext.switchGridAndVerticalFourState(false);
                                    if (null != mMoreFuncAdapter) {
                                        mMoreFuncAdapter.changeViewStatus(PreviewMoreFunctionAdapter.VIEW_TYPE.FOUR_EYE_DISPLAY_MODE,
                                                2, true);
                                    }
                                }
                                dialog.dismiss();
                            }

                            @Override
                            public void onClickCancel(FirstSetFourEyesDisplayModeDialog dialog,
                                                      int display_mode) {
                                int deviceID = getCurrentPlayDeviceID();
                                // Cancel stores true, as confirm does for mode 1, without
                                // switching the grid state or dismissing.
                                SPUtil.setFourEyeDisplayMode(mActivity, deviceID, true);
                            }
                        });
            }
            // The reused dialog is reset to mode 2 each time before it is shown.
            mFirstSetFourEyesDisplayModeDialog.setDisplayMode(2);
            mFirstSetFourEyesDisplayModeDialog.show();
        }
    }

    /**
     * 点击AI报警按钮的响应
     */
    private void clickAiAlarm() {
        if (mDeviceInfo == null) {
            LogUtil.e("LivePlayerFragment", "clickAiAlarm: device is null.");
            return;
        }
        // Global entry marker, set before the request starts.
        GlobalDefines.sFromEnter = 22;
        H5PayInfo h5PayInfo = new H5PayInfo();
        h5PayInfo.setDid(mDeviceInfo.getnDevID());
        h5PayInfo.setNickName(mDeviceInfo.getStrName());
        h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
        h5PayInfo.setType("summary");
        h5PayInfo.setLanguage(OkHttpUtil.getLanguage(mActivity));
        h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(mActivity));
        h5PayInfo.setIapVer(0);
        getH5PayLinkAi(h5PayInfo);
    }

    private void getH5PayLinkAi(H5PayInfo h5PayInfo) {
        // Cancelling the loading dialog cancels the request. Every result path below checks
        // call.isCanceled(), so no toast or page opens after a cancel.
        mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetH5PayLinkAi();
            }
        });
        // UI work is posted to mBaseFragmentHandler rather than done inside these callbacks.
        OkHttpUtil.getH5PayLinkAi(h5PayInfo, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("LivePlayerFragment", "getH5PayLinkAi onFailure() called with:"
                        + " call = [" + call + "], e = [" + e + "]");
                doOnFail(call, -1);
            }

            @Override
            public void onResponse(Call call,
                                   Response response) throws IOException {
                LogUtil.d("LivePlayerFragment", "getH5PayLinkAi onResponse() called with:"
                        + " call = [" + call + "], response = [" + response + "]");
                if (!response.isSuccessful()) {
                    LogUtil.e("LivePlayerFragment", "getH5PayLinkAi onResponse: not successful.");
                    doOnFail(call, -1);
                    return;
                }
                String strBody = null;
                if (null != response.body()) {
                    // The body can be read only once, and only this line reads it.
                    strBody = response.body().string();
                }
                LogUtil.d("LivePlayerFragment", "getH5PayLinkAi onResponse: strBody=" + strBody);
                if (TextUtils.isEmpty(strBody)) {
                    LogUtil.e("LivePlayerFragment", "getH5PayLinkAi onResponse: body is empty.");
                    doOnFail(call, -2);
                    return;
                }
                // A parse error leaves jsonObject null, which is reported as -3.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(strBody);
                } catch (JSONException ignored) {

                }
                if (null == jsonObject) {
                    doOnFail(call, -3);
                    return;
                }
                // A missing result or error_code defaults to -1, so a reply without them counts as
                // a failure. Every failure code ends in the same network-error toast.
                int result = jsonObject.optInt("result", -1);
                int error_code = jsonObject.optInt("error_code", -1);
                String link = jsonObject.optString("link", null);
                if (result != 0 || error_code != 0) {
                    doOnFail(call, error_code);
                    return;
                }
                if (TextUtils.isEmpty(link)) {
                    doOnFail(call, -4);
                    return;
                }
                // Checked again after parsing, since the user may cancel while the body is read.
                if (call.isCanceled()) return;
                if (mBaseFragmentHandler == null) return;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // By the time this runs, the activity may be finishing or the fragment's
                        // view gone (binding null). In that case nothing is shown, and the loading
                        // dialog is not dismissed.
                        if (mActivity == null || mActivity.isFinishing() || binding == null) return;
                        mActivity.dismissLoadingDialog();
                        H5PayActivity.actionStart(mActivity, link, 14, h5PayInfo.getDid());
                    }
                });
            }

            private void doOnFail(Call call, int error_code) {
                // A null call is allowed and is treated as not cancelled.
                if (call != null && call.isCanceled()) return;
                if (mBaseFragmentHandler == null) return;
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity == null || mActivity.isFinishing() || binding == null) return;
                        mActivity.dismissLoadingDialog();
                        mActivity.showToast(getResources().getString(R.string.str_network_error),
                                Toast.LENGTH_SHORT);
                    }
                });
            }
        });
    }

    private void showScreenNicknameDialog() {
        if (mDeviceInfo == null
                || mLoginHandle == null
                || mMultiPlayer == null) {
            return;
        }
        // The stream state is read for the selected window before any snapshot. For a four-channel
        // device that is not a three-zoom-four-scenes device, the high stream skips the loop, so
        // the array keeps whatever it held before.
        boolean isHeightStream = mMultiPlayer.isHeightStream(mSelectedWindowIndex);
        IoTDevAbility devAbility = this.mDeviceInfo.getDevAbility();
        int chnCount;
        boolean isThreeZoomFourScenesDevice =
                GlobalDefines.isThreeZoomFourScenesDevice(this.mDeviceInfo);
        if (devAbility != null
                && (devAbility.isFourChannelDevice() || isThreeZoomFourScenesDevice)) {
            chnCount = 4;
            if (isHeightStream) {
                if (isThreeZoomFourScenesDevice) {
                    // Each slot is recycled and cleared before it is refilled. Slots at index
                    // chnCount and above stay null, so the dialog only gets chnCount snapshots.
                    for (int i = 0; i < mScreenBitmapArr.length; i++) {
                        if (mScreenBitmapArr[i] != null) {
                            mScreenBitmapArr[i].recycle();
                            mScreenBitmapArr[i] = null;
                        }
                        if (i < chnCount) {
                            mScreenBitmapArr[i] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, i);
                        }
                    }
                }
            } else {
                for (int i = 0; i < mScreenBitmapArr.length; i++) {
                    if (mScreenBitmapArr[i] != null) {
                        mScreenBitmapArr[i].recycle();
                        mScreenBitmapArr[i] = null;
                    }
                    if (i < chnCount) {
                        mScreenBitmapArr[i] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, i);
                    }
                }
            }
        } else if (devAbility != null && devAbility.isTripleChannelDevice()) {
            chnCount = 3;
            for (int i = 0; i < mScreenBitmapArr.length; i++) {
                if (mScreenBitmapArr[i] != null) {
                    mScreenBitmapArr[i].recycle();
                    mScreenBitmapArr[i] = null;
                }
                if (i < chnCount) {
                    mScreenBitmapArr[i] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, i);
                }
            }
        } else if (GlobalDefines.isTripleChannelDevice(mLoginHandle.getNewDeviceType())) {
            //三目设备
            chnCount = 3;
            for (int i = 0; i < mScreenBitmapArr.length; i++) {
                if (mScreenBitmapArr[i] != null) {
                    mScreenBitmapArr[i].recycle();
                    mScreenBitmapArr[i] = null;
                }
                if (i < chnCount) {
                    mScreenBitmapArr[i] = mMultiPlayer.screenShotDoubleChannel(mSelectedWindowIndex, i);
                }
            }
        } else {
            // Devices with fewer than three channels never open the nickname dialog and keep their
            // current snapshots.
            return;
        }
        closeScreenNicknameSettingDialog();
        // The dialog receives this same array rather than a copy made here. releaseScreenBitmapArr
        // recycles these bitmaps, so run it only after the dialog no longer shows them.
        mScreenNicknameSettingDialog = new ScreenNicknameSettingDialog(mActivity, mDeviceInfo,
                mLoginHandle, mScreenBitmapArr, mDoubleChannelMainWindowChn,
                new ScreenNicknameSettingDialog.Listener() {
                    @Override
                    public void onConfirm() {
                        //昵称设置成功 -> 刷新昵称显示
                        updateMultiCamLabelTxt();
                        if (mDoubleChannelModeType == 23
                                || mDoubleChannelModeType == 17) {
                            //昵称标签更新位置
                            if (null != mLayoutMultiCamLabelRoot) {
                                // Label positions need the laid-out size, so the update waits for
                                // a layout pass that finds the root visible. The listener then
                                // removes itself. It stays registered while the root is not
                                // visible.
                                mLayoutMultiCamLabelRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                                if (mLayoutMultiCamLabelRoot.getVisibility() == View.VISIBLE) {
                                                    mLayoutMultiCamLabelRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                                    // The second argument is true only for mode type 23;
                                                    // mode 17 passes false.
                                                    updateChannelLabelPos(mRenderInfo,
                                                            mDoubleChannelModeType == 23);
                                                }
                                            }
                                        });
                            }
                        }
                        mScreenNicknameSettingDialog.dismiss();
                        showToast(R.string.str_setting_success);
                    }
                });
        mScreenNicknameSettingDialog.show();
    }

    private void closeScreenNicknameSettingDialog() {
        if (null != mScreenNicknameSettingDialog
                && mScreenNicknameSettingDialog.isShowing()) {
            mScreenNicknameSettingDialog.dismiss();
            // The reference is cleared only when the dialog was showing. A hidden one stays
            // referenced until it is replaced.
            mScreenNicknameSettingDialog = null;
        }
    }

    private void releaseScreenBitmapArr() {
        if (null == mScreenBitmapArr) return;
        for (int i = 0; i < mScreenBitmapArr.length; i++) {
            if (mScreenBitmapArr[i] != null) {
                mScreenBitmapArr[i].recycle();
                mScreenBitmapArr[i] = null;
            }
        }
    }

    /**
     * Shifts the position by the gap between the two types; both branches add deviceType2 -
     * deviceType. For example, position 5 with deviceType 3 and deviceType2 1 gives 3, and
     * position 2 with types 1 and 4 gives 5. Equal types return the position unchanged. No range
     * check is done, so the result can be negative.
     */
    private int getNewDevicePosition(int currentPlayDevicePosition, int deviceType, int deviceType2) {
        if (deviceType2 != deviceType) {
            if (deviceType2 < deviceType) {
                currentPlayDevicePosition -= deviceType - deviceType2;
            } else {
                currentPlayDevicePosition += deviceType2 - deviceType;
            }
        }
        return currentPlayDevicePosition;
    }

    /**
     * Modes 1 and 2 match type 1. Modes 3, 4, 7 and 8 match type 0. Modes 5 and 6 match any type,
     * and every other mode returns false.
     */
    private boolean isBallCam(int doubleChannelModeType, int deviceType) {
        switch (doubleChannelModeType) {
            case 1:
                return deviceType == 1;
            case 2:
                return deviceType == 1;
            case 3:
                return deviceType == 0;
            case 4:
                return deviceType == 0;
            case 5:
            case 6:
                return true;
            case 7:
                return deviceType == 0;
            case 8:
                return deviceType == 0;
            default:
        }
        return false;
    }

    /**
     * True only for types 7 and 8.
     */
    private boolean isThreeCam(int deviceType) {
        switch (deviceType) {
            case 7:
            case 8:
                return true;
            default:
                return false;
        }
    }

    /**
     * 倒计时结束后隐藏横屏时的界面
     * 如果当前处于语音对讲、触发报警和局部放大状态，取消自动隐藏
     */
    private static class HideLandscapeViewCountDownTimer extends CountDownTimer {
        /**
         * A weak reference, so a pending timer does not keep the fragment alive after it is gone.
         */
        WeakReference<LivePlayerFragment> mWeakReference;

        /**
         * @param millisInFuture    millisInFuture The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval countDownInterval The interval along the way to receive {@link #onTick(long)}
         *                          callbacks.
         */
        public HideLandscapeViewCountDownTimer(LivePlayerFragment livePlayerFragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(livePlayerFragment);
        }

        /**
         * Only the finish matters; ticks are ignored.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HideLandscapeViewCountDownTimer -> onFinish()");
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment == null) {
                return;
            }
            // The landscape views stay while intercom, zoom, zoom-multiple or alarm is active, or
            // while the stream popup shows. The timer is not restarted here.
            if (livePlayerFragment.mIsIntercom
                    || livePlayerFragment.mSettingZoom
                    || livePlayerFragment.mSettingZoomMultiple
                    || livePlayerFragment.mIsTouchAlarming
                    || (livePlayerFragment.mStreamSelectPopupWindow != null && livePlayerFragment.mStreamSelectPopupWindow.isShowing())) {
                return;
            }
            livePlayerFragment.showOrHideLandscapeView(false);
        }
    }

    /**
     * 倒计时结束后隐藏竖屏时的界面
     * 如果当前处于局部放大 状态，取消自动隐藏
     */
    private static class HidePortraitViewCountDownTimer extends CountDownTimer {
        WeakReference<LivePlayerFragment> mWeakReference;

        /**
         * @param millisInFuture    millisInFuture The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()} is called.
         * @param countDownInterval countDownInterval The interval along the way to receive {@link #onTick(long)}
         *                          callbacks.
         */
        public HidePortraitViewCountDownTimer(LivePlayerFragment livePlayerFragment, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mWeakReference = new WeakReference<>(livePlayerFragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            LogUtil.i("LivePlayerFragment", "HidePortraitViewCountDownTimer -> onFinish()");
            LivePlayerFragment livePlayerFragment = mWeakReference.get();
            if (livePlayerFragment == null) {
                return;
            }
            // Portrait hiding defers only for zoom and the stream popup. Intercom and alarm do not
            // stop it.
            if (livePlayerFragment.mSettingZoom || (livePlayerFragment.mStreamSelectPopupWindow != null && livePlayerFragment.mStreamSelectPopupWindow.isShowing())) {
                return;
            }
            // The fragment can outlive its view, so the views are not touched without a binding.
            if (livePlayerFragment.binding == null) {
                return;
            }
            livePlayerFragment.showOrHidePortraitView(false);
        }
    }
}
