package com.ralnoto.bjjl.fragments;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.app.hubert.guide.core.Controller;
import com.example.hyfisheyepano.HSDisplayViewContext;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.DeviceAlarmMessageActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewMoreFunctionAdapter;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.DeviceCloudServiceInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.json.DeviceUCloudInfoParse;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.ActivateDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.bjjl.utils.SystemStatusBar;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.OtaInfo;
import java.util.List;
import org.json.JSONObject;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    private HSMultiPlayer mMultiPlayer;

    private int mDevicePosition;//当前选中设备的裸位置（列表初始位置）
    private int mSelectedWindowIndex;//当前选中窗口的位置（0~3）
    private volatile List<MultiDeviceInfo> mDeviceInfoList;//裸数据集合，不分页
    private DeviceInfo mDeviceInfo;//单路的设备的对象

    private LoginHandle mLoginHandle;

    private List<TextView> mTvTimeOsdList;

    private Runnable activateTimeoutRunnable;
    private ActivateDeviceDialog activateDeviceDialog;

    private boolean mIsPortrait;//是否为竖屏
    private boolean mIsMultiMode;//是否为多路模式
    private boolean mIsRecording;//是否正在录像
    private boolean mIsIntercom;//是否正在对讲
    private boolean mIsGoToReplay;//是否跳转了回放界面
    private boolean mIsGoToHousekeepingAssistant;//是否跳转到了告警消息界面
    private boolean mIsGoToAlbumPlayVideo;//是否跳转到了相册播放视频界面
    private boolean mIsGoToVideoCall;// 是否跳转去视频通话
    private boolean mIsEmptyPwdSettingSuccessReturn;//设置密码页面成功返回
    private boolean mIsUseMarkStream;
    private boolean mIsYtOperating;// 是否 云台操作中
    private boolean mIsNeedClearData;//是否需要清理数据
    private boolean mIsOnStarted;//是否在 onStart 中
    private boolean mIsOnPaused;//fragment 是否在 onPause 中
    private boolean mIsNetworkChange;
    private boolean mIsClickReplayNeedWaitQueryCloudInfo;
    private boolean mIsSkipGuide;
    private PreviewMoreFunctionAdapter mMoreFuncAdapter;
    private Controller mGuideController;

    @Override
    protected void handleMessage(Message msg) {
        LogUtil.d("LivePlayerFragment", "handleMessage() called with: msg = [" + msg + "]");
        switch (msg.what) {
            case 1010:
                doOnHandlePlayStatus(msg);
                break;
            case 10112:
                doOnHandleSetYzwResult(msg);
                break;
            case 10602:
                doOnHandleLoginHandleExpired(msg);
                break;
            case 256:
                // The activation timeout is cancelled and its dialog closed before the result is
                // handled, so a late timeout cannot act on a device whose result has already
                // arrived.
                if (mBaseFragmentHandler != null && activateTimeoutRunnable != null) {
                    mBaseFragmentHandler.removeCallbacks(activateTimeoutRunnable);
                }
                if (activateDeviceDialog != null && activateDeviceDialog.isShowing()) {
                    activateDeviceDialog.dismiss();
                }
                doOnHandleSetDevicePasswordResult(msg);
                break;
            case 10505:
                doOnHandleUpdateDevice(msg);
                break;
            case 10900: {
                String recordInfo = null;
                // The result applies only when arg1 matches the device on screen. recordInfo stays
                // null when msg.obj is not a String.
                if (mDeviceInfo != null && mDeviceInfo.getnDevID() == msg.arg1) {
                    // 重新拿一遍最新的录像
                    if (msg.obj instanceof String) {
                        recordInfo = (String) msg.obj;
                    }
                    getRecentRecordings(msg.arg1, mSelectedWindowIndex, mDevicePosition, recordInfo, false);
                    // 再次启动定时任务通知云录像更新
                    startPollingRecentRecording(msg.arg1, recordInfo);
                }
                break;
            }
            case 3000001:
                if (mIsPortrait) {
                    binding.llPortraitVideoZoomScale.setVisibility(View.VISIBLE);
                } else {
                    binding.llLandscapeVideoZoomScale.setVisibility(View.VISIBLE);
                }
                // msg.obj must carry a Boolean here; it decides whether the zoom text shows.
                if ((boolean) msg.obj) {
                    binding.tvVideoZoomScale.setVisibility(View.VISIBLE);
                } else {
                    binding.tvVideoZoomScale.setVisibility(View.GONE);
                }
                break;
            case 3000002:
                hideVideoZoomScale();
                break;
            case 10165:
                int progress = msg.arg2;
                binding.sbPortraitVideoZoomScale.changeProgress(progress);
                binding.sbLandscapeVideoZoomScale.changeProgress(progress);
                binding.tvVideoZoomScale.setVisibility(View.VISIBLE);
                break;
            case 10166:
                loadIntegralEntrance(true);
                break;
            case 10167:
                showOrHideIntegralEntrance(false);
                break;
            case 10113:
                changeDeviceStatusView(msg.arg1, msg.arg2, (Boolean) msg.obj);
                break;
            case 10114: {
                int win_id = msg.arg1;
                // A negative or out-of-range window, or a missing time view, drops the message.
                if (win_id < 0 || mTvTimeOsdList == null || win_id >= mTvTimeOsdList.size() || mTvTimeOsdList.get(win_id) == null) {
                    break;
                }
                // Time text is shown only for the selected window, and not while data is being
                // cleared.
                if (msg.obj instanceof String && !mIsNeedClearData && win_id == mSelectedWindowIndex) {
                    TextView textView = mTvTimeOsdList.get(win_id);
                    textView.setVisibility(View.VISIBLE);
                    textView.setText((String) msg.obj);
                }
                break;
            }
            case 10119: {
                // The PTZ calibration item is re-enabled whether calibration succeeded or failed.
                mMoreFuncAdapter.changeViewEnable(PreviewMoreFunctionAdapter.VIEW_TYPE.PTZ_CALIBRATION, true, true);
                if (msg.arg1 == 256) {
                    JSONObject json = null;
                    if (msg.obj instanceof JSONObject) {
                        json = (JSONObject) msg.obj;
                    }
                    if (json != null) {
                        int devId = json.optInt("deviceId");
                        int videoSplicing = json.optInt("videoSplicing");
                        int vsPos = json.optInt("vsPos");
                        boolean noSplice = json.optBoolean("isNoSplice");
                        int srcChn = json.optInt("ctrlChn");
                        int panCfgSelChn = json.optInt("positionChn");
                        int ptz_ctrl_chn = srcChn;
                        // The nickname uses ctrlChn for four-eye or triple-eye splicing, otherwise
                        // positionChn.
                        if (!Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(videoSplicing) && !Protocol.IS_VIDEO_SPLICING_TRIPLE_EYE_IOT(vsPos)) {
                            ptz_ctrl_chn = panCfgSelChn;
                        }
                        String screenNickName =
                                ScreenNicknameUtils.getScreenNickname(mActivity, devId, null, vsPos, videoSplicing, noSplice, ptz_ctrl_chn);
                        String contentStr = screenNickName + getString(R.string.ptz_calibrating);
                        mActivity.showToast(contentStr, Toast.LENGTH_SHORT);
                    } else {
                        LogUtil.e("LivePlayerFragment", "handleMessage(): MSG_WHAT_PTZ_CALIBRATE json is null");
                    }
                } else {
                    mActivity.showToast(getString(R.string.ptz_calibrating_failed), Toast.LENGTH_SHORT);
                }
                break;
            }
            case 10174: {
                mActivity.dismissLoadingDialog();
                int errorCode = msg.arg1;
                if (errorCode == 10000) {
                    // On error code 10000, msg.obj is expected to be a Bundle with KEY_WINDOW and
                    // KEY_OTA_INFO.
                    Bundle bundle = (Bundle) msg.obj;
                    int window = bundle.getInt("KEY_WINDOW");
                    OtaInfo otaInfo = bundle.getParcelable("KEY_OTA_INFO");
                    // The reported window is mapped back to a raw list position relative to the
                    // current device and selected window. A position outside the list skips all
                    // OTA handling.
                    int position = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, window);
                    if (position >= 0 && position < mDeviceInfoList.size()) {
                        DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage = mDeviceInfoList.get(position).getDeviceInfo();
                        AppCompatActivity activity = ActivityManager.getActivityManager().findActivity(HomePageActivity.class.getName());
                        boolean isHomePage = activity instanceof HomePageActivity;
                        // An otaIndex of -1 means the home page is not alive or has no OTA entry
                        // for this device.
                        int otaIndex = -1;
                        if (isHomePage) {
                            List<OtaInfo> otaInfoList = ((HomePageActivity) activity).otaInfoList;
                            if (otaInfoList != null) {
                                for (int i = 0; i < otaInfoList.size(); i++) {
                                    int devId1 = deviceInfoWithAlarmMessage.getnDevID();
                                    if (devId1 == otaInfoList.get(i).getDev_id()) {
                                        otaIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                        switch (msg.arg2) {
                            // These codes clear both update flags, drop the device's OTA entry
                            // from the home page list, and log the window in again.
                            case -1005:
                            case -1004:
                            case -1003:
                            case -1002:
                                deviceInfoWithAlarmMessage.setCanUpdateDevice(false);
                                deviceInfoWithAlarmMessage.setMandatoryUpdate(false);
                                if (isHomePage) {
                                    HomePageActivity homePageActivity = (HomePageActivity) activity;
                                    List<OtaInfo> otaInfoList = homePageActivity.otaInfoList;
                                    // The index is re-checked against the list size and device ID,
                                    // so only the entry found above is removed and the home page
                                    // is flagged to refresh.
                                    if (otaIndex != -1 && otaInfoList != null && otaIndex < otaInfoList.size() && otaInfoList.get(otaIndex).getDev_id() ==
                                            deviceInfoWithAlarmMessage.getnDevID()) {
                                        homePageActivity.isNeedRefreshOtaList = true;
                                        otaInfoList.remove(otaIndex);
                                    }
                                }
                                reStartLoginDevice(window);
                                break;
                            case 200:
                                if (otaInfo != null) {
                                    otaInfo.setDev_id(deviceInfoWithAlarmMessage.getnDevID());
                                    deviceInfoWithAlarmMessage.setCanUpdateDevice(true);
                                    // An upgrade value of 20 marks the update as mandatory.
                                    deviceInfoWithAlarmMessage.setMandatoryUpdate(otaInfo.getUpgrade() == 20);
                                    if (isHomePage) {
                                        HomePageActivity homePageActivity = (HomePageActivity) activity;
                                        homePageActivity.isNeedRefreshOtaList = true;
                                        List<OtaInfo> otaInfoList = homePageActivity.otaInfoList;
                                        if (otaInfoList != null) {
                                            // An existing entry for the same device is replaced in
                                            // place, otherwise the info is appended. This path
                                            // keeps one entry per device.
                                            if (otaIndex != -1 && otaIndex < otaInfoList.size() && otaInfoList.get(otaIndex).getDev_id() == deviceInfoWithAlarmMessage.getnDevID()) {
                                                otaInfoList.set(otaIndex, otaInfo);
                                            } else {
                                                otaInfoList.add(otaInfo);
                                            }
                                        }
                                    }
                                    // Only an upgrade value of 10 triggers a re-login of the
                                    // window.
                                    if (otaInfo.getUpgrade() == 10) {
                                        reStartLoginDevice(window);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // This break closes case 10174 for every error code.
            break;
            case 10901:
                updateCloudServicePromotionCountDownUI(msg.arg1);
                break;
            default:
                break;
        }
    }

    /**
     * 屏幕旋转回调
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is ignored unless the live tab is selected.
        if (!mActivity.isLiveTabSelected()) {
            return;
        }
        // 新手引导状态下旋转屏幕直接关闭新手引导
        if (mGuideController != null) {
            // An open guide is removed and flagged as skipped, so rotation never leaves it drawn
            // over the new layout.
            mIsSkipGuide = true;
            mGuideController.remove();
            mGuideController = null;
        }
        //横纵向回调处理方向
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            portrait(true);
            mActivity.setFullScreen(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            portrait(false);
            mActivity.setFullScreen(true);
        }
        //需要适配一下时间osd的位置
        changeTimeOsdViewLocation(mSelectedWindowIndex, mIsMultiMode);
    }

    @Override
    public boolean onBackPressed() {
        //横屏状态下先退出全屏
        if (!mIsPortrait) {
            mActivity.toggleScreen();
            return true;
        }
        //判断是否再录像
        if (mIsRecording) {
            showAlterRecordingDialog();
            return true;
        }
        // 如果云台正在操作中不可返回
        if (mIsYtOperating) {
            return true;
        }
        //取消界面上的内容及相关操作
        doOnPause();
        removeGLFisheyeView();
        return false;
    }

    /**
     * fragment的回调事件
     *
     * @param requestCode 请求code
     * @param resultCode  结果code
     * @param data        返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("LivePlayerFragment", "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        switch (requestCode) {
            case 100:
                //重置密码成功（更新页面密码信息等）
                if (resultCode == Activity.RESULT_OK && data != null) {
                    int ret = data.getIntExtra("KEY_RESULT", 0);
                    int window = data.getIntExtra("KEY_WINDOW", -1);
                    Bundle bundle = data.getBundleExtra("KEY_BUNDLE");
                    LogUtil.d("LivePlayerFragment", "onActivityResult: " + "ret=" + ret + ", window=" + window + ", bundle=" + bundle);
                    // Only result 256 with a valid window and a bundle updates anything. A missing
                    // username defaults to "admin" and a missing password to null.
                    if (ret == 256 && window != -1 && bundle != null) {
                        //先更新缓存及列表信息
                        String newUsername = bundle.getString("KEY_NEW_USERNAME", "admin");
                        String newPassword = bundle.getString("KEY_NEW_PASSWORD", null);
                        int position = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, window);
                        if (position >= 0 && position < mDeviceInfoList.size()) {
                            MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(position);
                            if (multiDeviceInfo == null) {
                                return;
                            }
                            LoginHandle loginHandle = multiDeviceInfo.getLoginHandle();
                            if (loginHandle != null) {
                                loginHandle.setStrUsername(newUsername);
                                loginHandle.setStrPassword(newPassword);
                                // The current login handle is updated too, but only when it
                                // belongs to the same device.
                                if (mLoginHandle != null && mLoginHandle.getnDeviceID() == loginHandle.getnDeviceID()) {
                                    mLoginHandle.setStrUsername(newUsername);
                                    mLoginHandle.setStrPassword(newPassword);
                                }
                            }
                            final DeviceInfoWithAlarmMessage deviceInfo = multiDeviceInfo.getDeviceInfo();
                            if (deviceInfo == null) {
                                return;
                            }
                            deviceInfo.setStrUsername(newUsername);
                            deviceInfo.setStrPassword(newPassword);
                            //更新界面数据
                            if (mDeviceInfo != null && mDeviceInfo.getnDevID() == deviceInfo.getnDevID()) {
                                mDeviceInfo.setStrUsername(newUsername);
                                mDeviceInfo.setStrPassword(newPassword);
                            }
                            //用户名、密码存入本地
                            DeviceInfo deviceInfoNoImage = deviceInfo.copyDeviceInfoWithoutImage();
                            // The local store is written first. The sync code becomes 2 unless it
                            // is already 1, and the remote update runs only in app mode 1.
                            if (DeviceManager.getInstance().modifyDeviceFromManually(deviceInfoNoImage) == 0) {
                                if (DeviceManager.getInstance().getSynchronizedCode(deviceInfo.getnDevID()) != 1) {
                                    DeviceManager.getInstance().updateSynchronizedCode(deviceInfo.getnDevID(), 2);
                                }
                                if (GlobalDefines.sAPPMode == 1) {
                                    updateDeviceInfo(deviceInfo);
                                }
                            }
                        }
                        mIsEmptyPwdSettingSuccessReturn = true;
                        //设置密码的窗口已不是当前选中窗口
                        if (window != mSelectedWindowIndex) {
                            mIsUseMarkStream = true;
                        }
                        // 切换布局
                        changeViewByDeviceType();
                        LogUtil.d("LivePlayerFragment",
                                "onActivityResult: set pwd finish. " + mDeviceInfo.getStrUsername() + ", " +
                                        mLoginHandle.getStrUsername());
                        //重新开启预览流程
                        doOnResume();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取多路播放器
     */
    public void doOnInitMultiPlayer() {
        LogUtil.d("LivePlayerFragment", "state==" + getLifecycle().getCurrentState());
        // The shared player is taken only while started or resumed; otherwise the field keeps its
        // previous value.
        if (mIsOnStarted || isResumed()) {
            mMultiPlayer = mActivity.mMultiPlayer;
        }
    }

    /**
     * 释放多路播放器
     */
    public void doOnReleaseMultiPlayer() {
        // The reference is cleared only while started or resumed; the player itself is owned by
        // the activity.
        if (mIsOnStarted || isResumed()) {
            mMultiPlayer = null;
        }
    }

    public void stopPlayAndReleasePlayer() {
        doOnPause();
        removeGLFisheyeView();
    }

    public int getCurrentPlayDeviceID() {
        // 0 is returned when no device is shown.
        if (mDeviceInfo != null) return mDeviceInfo.getnDevID();
        return 0;
    }

    public boolean isMultiMode() {
        return mIsMultiMode;
    }

    public void updateLoginHandle() {
        mLoginHandle = mActivity.mLoginHandle;
        // The handle is stored back only when the device position indexes the list.
        if (mDevicePosition >= 0 && mDeviceInfoList != null && mDevicePosition < mDeviceInfoList.size()) {
            mDeviceInfoList.get(mDevicePosition).setLoginHandle(mLoginHandle);
        }
    }

    public boolean clickReplay(int action, PreviewRecentRecordingsAdapter.ItemInfo itemInfo) {
        LogUtil.d("LivePlayerFragment", "clickReplay() called with: action = [" + action + "], itemInfo = [" + itemInfo + "]");
        // Replay is refused while paused or while another screen is being opened. Recording shows
        // a prompt instead of leaving.
        if (mIsOnPaused || mIsGoToHousekeepingAssistant || mIsGoToAlbumPlayVideo || mIsGoToVideoCall) return false;
        if (mIsRecording) {
            showAlterRecordingDialog();
            return false;
        }
        if (mIsIntercom) return false;
        if (mDeviceInfo == null) return false;

        int devId = mDeviceInfo.getnDevID();
        int saveType = mDeviceInfo.getnSaveType();
        int nJsonVer = 0;

        int deviceModel = mDeviceInfo.getDeviceModel();
        // A successful login (result 256) replaces the cached device model and JSON version with
        // the values from the live login handle before cloud eligibility is checked.
        if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
            handlePanoBulb(mDeviceInfo, mLoginHandle);
            deviceModel = mLoginHandle.getNewDeviceType();
            nJsonVer = mLoginHandle.getVersion();
        }
        // Action 5 is the fallback. It is used when the caller already passed 5, or when the
        // device cannot query cloud info. Actions 2, 3, 4 and 10 pass through unchanged.
        int finalAction = 5;
        if (action != 5 && mActivity.canGetDeviceUCloudInfo(devId, saveType, deviceModel, nJsonVer)) {
            if (action != 2 && action != 3 && action != 4 && action != 10) {
                // 查询云空间状态
                DeviceCloudServiceInfo deviceCloudServiceInfo = mActivity.mDevCloudServiceInfoMap.get(devId);
                // With no cached cloud info, or a result of -2, nothing navigates yet. A loading
                // dialog waits for the query and true is returned. Cancelling the dialog clears
                // the wait flag, so a later result does not jump to replay on its own.
                if (deviceCloudServiceInfo == null || deviceCloudServiceInfo.getResult() == -2) {
                    // 等待查询结果后再跳转
                    mIsClickReplayNeedWaitQueryCloudInfo = true;
                    mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                        @Override
                        public void onCancel() {
                            mIsClickReplayNeedWaitQueryCloudInfo = false;
                        }
                    });
                    // A query already in flight for this device is not started again; only the
                    // loading dialog is shown.
                    if (!Boolean.TRUE.equals(mActivity.mDevCloudServiceInfoGettingMap.get(devId))) {
                        mActivity.startGetDeviceUCloudInfo(devId, saveType, deviceModel, nJsonVer, action);
                    }
                    return true;
                } else if (deviceCloudServiceInfo.getResult() == 1) {
                    DeviceUCloudInfoParse deviceUCloudInfo = deviceCloudServiceInfo.getDeviceUCloudInfo();
                    if (deviceUCloudInfo != null) {
                        int result = deviceUCloudInfo.getResult();
                        int errCode = deviceUCloudInfo.getError_code();
                        LogUtil.d("LivePlayerFragment", "clickReplay result = " + result + ", errorCode = " + errCode);
                        if (result == 0 && errCode == 0) {
                            switch (deviceUCloudInfo.getBind_status()) {
                                case 10:
                                    if (deviceUCloudInfo.getLeisure() == 20) {
                                        finalAction = 8;
                                    } else {
                                        finalAction = 7;
                                    }
                                    break;
                                case 40:
                                    if (deviceUCloudInfo.getLeisure() == 20) {
                                        finalAction = 8;
                                    } else {
                                        finalAction = 7;
                                    }
                                    break;
                                case 20:
                                case 50:
                                    finalAction = 6;
                                    break;
                            }
                        }
                    }
                }
                action = finalAction;
            }
        } else {
            action = finalAction;
        }
        LogUtil.d("LivePlayerFragment", "clickReplay action = " + action);
        // Playback is paused and the flags are set before the views are torn down. The fisheye
        // surface, its listeners and zoom are cleared, and every window's player is reset, before
        // the fragment switch.
        doOnPause();
        mIsGoToReplay = true;
        mIsUseMarkStream = true;

        if (mMultiPlayer != null) {
            if (mMultiPlayer.getGLFisheyeView() != null) {
                mMultiPlayer.getGLFisheyeView().clearSurface();
                mMultiPlayer.getGLFisheyeView().removeAllListener();
                mMultiPlayer.getGLFisheyeView().resetZoomView();
            }

            // Four windows are reset, matching the selected window range of 0 to 3.
            for (int i = 0; i < 4; i++) {
                mMultiPlayer.removeAllListener(i);
                mMultiPlayer.resetPlayer(i);
            }
        }
        removeGLFisheyeView();
        HSDisplayViewContext.setFullScreen(false, 0);
        SystemStatusBar.setNavigationBarColor(mActivity, getResources().getColor(R.color.ColorForeground));
        //跳转到回放界面
        mActivity.goReplayFragment(action, itemInfo);
        return true;
    }

    //事件消息
    private void clickHousekeepingAssistant() {
        LogUtil.d("LivePlayerFragment", "clickHousekeepingAssistant() called");
        doOnPause();
        mIsGoToHousekeepingAssistant = true;
        mIsUseMarkStream = true;
        removeGLFisheyeView();
        // Unlike replay, the shared multi player is released because a separate activity takes
        // over.
        mActivity.releaseMultiPlayer();
        DeviceAlarmMessageActivity.actionStart(mActivity, mDevicePosition, mDeviceInfo);
    }

    public void onNetworkChangeReceiver(Context context, Intent intent) {
        LogUtil.d("LivePlayerFragment", "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");
        //第一次注册广播，不需要管
        if (!mIsNetworkChange) {
            mIsNetworkChange = true;
            return;
        }
        if (!mActivity.isLiveTabSelected()) return;
    }
}
