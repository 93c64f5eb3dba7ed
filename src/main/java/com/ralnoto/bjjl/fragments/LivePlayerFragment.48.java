package com.ralnoto.bjjl.fragments;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.hubert.guide.core.Controller;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.DeviceConfigSettingActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PreviewRecentRecordingsAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.DeviceCloudServiceInfo;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.json.DeviceUCloudInfoParse;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.List;
import java.util.Map;

// Covers device settings navigation, cloud service querying and binding, and the recent
// recordings display logic.
// Members used here but declared in other parts of this class:
//   public boolean clickReplay(int position, PreviewRecentRecordingsAdapter.ItemInfo info)
//   private void exitPrivateMode(int playWnd, int devicePosition, boolean isClickSetting)
//   private void showConvenientFuncLayout(int layoutType)
//   private void showCloudServicePromotionLayout(int did, int free, boolean isDouble)
//   private void stopCloudServicePromotionCountDown()
//   private void showPreRecordServicePromotionLayout(int did, boolean isThreeDay)
//   private void getRecentRecordings(int did, int windowIndex, int devicePosition, String bucketList, boolean isFirstSearch)
//   private void startPollingRecentRecording(int did, String bucketList)
//   private void stopPollingRecentRecording()
//   private void stopCloudServiceRecOneDayFastTimer()
//   private void showRecentRecordingLayout(boolean shouldShow, List<PreviewRecentRecordingsAdapter.ItemInfo> list)
//   private void showCloudServiceExpiredLayout(int did, boolean isDouble)
//   private class GetDevConfigureThread extends Thread
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding>
{
    private LoginHandle mLoginHandle;
    private List<LottieAnimationView> mLavSpeakingList;
    private DeviceInfo mDeviceInfo;
    private int mDevicePosition;
    private int mSelectedWindowIndex;

    private MediaPlayerActivity mActivity;
    private volatile List<MultiDeviceInfo> mDeviceInfoList;

    private NestedScrollView mNsvCloudServicePromotion;
    private NestedScrollView mNsvCloudServiceRec;
    private NestedScrollView mNsvCloudServiceExpired;
    private NestedScrollView mNsvConvenientFunc;
    private NestedScrollView mNsvCloudServiceBind;

    private boolean mIsClickReplayNeedWaitQueryCloudInfo;
    private boolean mIsNeedShowMoreFuncGuideDialog;
    private boolean mIsNeedShowGuide;
    private boolean mIsNeedShowGuideTemp;
    private Controller mGuideController;

    private int mGetDeviceConfigureThreadID;
    private GetDevConfigureThread mGetDeviceConfigureThread;

    private int mGoPayCloudServiceDid;
    private final Map<Integer, Boolean> mRecentRecordingsGettingMap;
    private Map<Integer, Boolean> mCloudServiceBindClosedMap;

    //刷新音频控件位置
    private void refreshSpeakingViewLocationVisible() {
        // Each speaking animation is hidden, then anchored to one quadrant of the multi-window
        // grid by the two guidelines. Indices past 3 keep their old constraints.
        for (int i = 0; i < mLavSpeakingList.size(); i++) {
            ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) mLavSpeakingList.get(i).getLayoutParams());
            mLavSpeakingList.get(i).setVisibility(View.GONE);
            switch (i) {
                case 0:
                    params.startToStart = R.id.cl_preview_window_speaking_root;
                    params.endToEnd = R.id.gl_video_vertical_multi;
                    params.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 1:
                    params.startToStart = R.id.gl_video_vertical_multi;
                    params.endToEnd = R.id.cl_preview_window_speaking_root;
                    params.bottomToBottom = R.id.gl_video_horizontal_multi;
                    break;
                case 2:
                    params.startToStart = R.id.cl_preview_window_speaking_root;
                    params.endToEnd = R.id.gl_video_vertical_multi;
                    params.bottomToBottom = R.id.cl_preview_window_speaking_root;
                    break;
                case 3:
                    params.startToStart = R.id.gl_video_vertical_multi;
                    params.endToEnd = R.id.cl_preview_window_speaking_root;
                    params.bottomToBottom = R.id.cl_preview_window_speaking_root;
                    break;
                default:
                    break;
            }
            // The changed params are set back so the new constraints take effect in the next
            // layout pass.
            mLavSpeakingList.get(i).setLayoutParams(params);
        }
    }

    private void gotoRemoteSetting(int nRemoteSettingType) {
        if (mDeviceInfo == null) {
            LogUtil.d("LivePlayerFragment", "gotoRemoteSetting mDeviceInfo is null");
            return;
        } else if (mLoginHandle == null) {
            LogUtil.d("LivePlayerFragment", "gotoRemoteSetting mLoginHandle is null");
            return;
        }
        if (mLoginHandle.getnResult() != 256) {
            LogUtil.d("LivePlayerFragment", "gotoRemoteSetting(mLoginHandle.getnResult() =" + mLoginHandle.getnResult());
            mLoginHandle.getnResult();
        } else if ("admin".equals(mLoginHandle.getStrUsername()) && "".equals(mLoginHandle.getStrPassword()) &&
                mDeviceInfo.getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
            LogUtil.d("LivePlayerFragment",
                    "gotoRemoteSetting Username = admin,StrPassword = null, is master device");
            return;
        } else if (GlobalDefines.isSupportPrivateMode(mLoginHandle) &&
                GlobalDefines.isOpenPrivateMode(mLoginHandle.getPrivateMode())) {
            new CommonBottomDialog(mActivity).setContentText(R.string.private_mode_opening_tips)
                    .setCancelText(R.string.str_cancel)
                    .setConfirmText(R.string.str_confirm)
                    .setOnClickListener2(new CommonBottomDialog.OnClickListener2() {
                        @Override
                        public void onClickConfirm(CommonBottomDialog dialog) {
                            dialog.dismiss();
                            exitPrivateMode(mSelectedWindowIndex, mDevicePosition, true);
                        }

                        @Override
                        public void onClickCancel() {
                        }
                    }).show();
        } else {
            goOrGetDevSetting(nRemoteSettingType);
        }
    }

    private void goOrGetDevSetting(int nRemoteSettingType) {
        LogUtil.d("LivePlayerFragment", "goOrGetDevSetting type= " + nRemoteSettingType);
        // Version 3 and above fetches the configuration on a thread behind a cancellable dialog.
        // Cancelling invalidates and interrupts that thread.
        if (mLoginHandle.getVersion() >= 3) {
            mActivity.showLoadingDialog(false, "",
                    new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                   stopGetDeviceConfigureThread();
                }
            });
            startGetDeviceConfigureThread(mDeviceInfo, mLoginHandle, nRemoteSettingType);
        } else { //版本太旧
            LogUtil.d("LivePlayerFragment", "goOrGetDevSetting mLoginHandle.getVersion() < Functions.SETTING_VERSION_UP_ONE");
            // Older versions open settings directly with type 0, ignoring nRemoteSettingType.
            gotoDeviceSettingActivity(mDeviceInfo, mDevicePosition, mLoginHandle, 0);
        }
    }

    private void startGetDeviceConfigureThread(DeviceInfo deviceInfo, LoginHandle loginHandle, int nRemoteSettingType) {
        if (null != deviceInfo && null != loginHandle) {
            // The thread receives this ID, and stopGetDeviceConfigureThread increments it too. Any
            // thread started earlier therefore holds an ID that no longer matches
            // mGetDeviceConfigureThreadID.
            mGetDeviceConfigureThreadID++;
            // The global success flag is reset before each new thread starts, so a result left
            // over from an earlier fetch is not reused.
            GlobalDefines.sIsSuccessfullyGetDeviceInfoV60 = false;
            mGetDeviceConfigureThread =
                    new GetDevConfigureThread(mGetDeviceConfigureThreadID, deviceInfo, loginHandle, nRemoteSettingType);
            mGetDeviceConfigureThread.start();
        }
    }

    private void stopGetDeviceConfigureThread() {
        mGetDeviceConfigureThreadID++;
        if (null != mGetDeviceConfigureThread) {
            mGetDeviceConfigureThread.interrupt();
        }
    }

    private void gotoDeviceSettingActivity(DeviceInfo deviceInfo, int nDeviceListPosition, LoginHandle lh,
                                           int nSettingNewType) {
        LogUtil.d("LivePlayerFragment", "gotoDeviceSettingActivity type=" + nSettingNewType);
        if (deviceInfo == null) {
            return;
        } else if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo.isLanPassMode() ||
                deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD ||
                deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
            DeviceConfigSettingActivity.actionStartForLan(mActivity, nSettingNewType, deviceInfo, lh,
                    nDeviceListPosition);
        } else {
            DeviceConfigSettingActivity.actionStart(mActivity, deviceInfo, nDeviceListPosition, nSettingNewType, lh);
        }
    }

    public void queryCloudServiceInfo() {
        LogUtil.d("LivePlayerFragment", "queryCloudServiceInfo() called");
        // clear flag before using
        int did = mGoPayCloudServiceDid;
        mGoPayCloudServiceDid = 0;

        if (mDeviceInfo == null) {
            showConvenientFuncLayout(1);
            return;
        }

        int nDevId = mDeviceInfo.getnDevID();
        int saveType = mDeviceInfo.getnSaveType();
        int deviceModel = mDeviceInfo.getDeviceModel();
        int version = 0;
        // The handle's device type and version are used only when getnResult() is 256. Otherwise
        // the DeviceInfo model and version 0 go to the capability check.
        if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
            deviceModel = mLoginHandle.getNewDeviceType();
            version = mLoginHandle.getVersion();
        }

        if (!mActivity.canGetDeviceUCloudInfo(nDevId, saveType, deviceModel, version)) {
            showConvenientFuncLayout(1);
            return;
        }

        DeviceCloudServiceInfo newCloudServiceInfo = mActivity.mDevCloudServiceInfoMap.get(nDevId);
        // A cached result of -2 is treated like a missing entry. A new query starts unless the
        // getting map holds TRUE for this device, and a null entry counts as not getting.
        if (newCloudServiceInfo == null || newCloudServiceInfo.getResult() == -2) {
            // still not get cloud service info
            Boolean isGettingUCloudInfo = mActivity.mDevCloudServiceInfoGettingMap.get(nDevId);
            if (!Boolean.TRUE.equals(isGettingUCloudInfo)) {
                // The loading dialog appears only when the caller armed the pay flag for this same
                // device. Cancelling it disarms the flag, so a late result will not trigger a
                // bind.
                if (nDevId == did) {
                    mGoPayCloudServiceDid = nDevId;
                    mActivity.showLoadingDialog(false, "",
                            new LoadingDialog.LoadingDialogOnCancelListener() {
                        @Override
                        public void onCancel() {
                            // clear flag when dialog cancelled
                            mGoPayCloudServiceDid = 0;
                        }
                    });
                }
                // get cloud info
                mActivity.startGetDeviceUCloudInfo(nDevId, saveType, deviceModel, version, 0);
            }
            return;
        }

        if (newCloudServiceInfo.getResult() == 1) {
            dealWhitCloudService(nDevId, newCloudServiceInfo.getDeviceUCloudInfo());
        } else {
            showConvenientFuncLayout(1);
        }
    }

    public void doOnGetDevCloudServiceInfoFinish(int nDevID, int result,
                                                 DeviceUCloudInfoParse deviceUCloudInfo) {
        LogUtil.d("LivePlayerFragment", "doOnGetDevCloudServiceInfoFinish() called with: " +
                "did = [" + nDevID + "], queryResult = [" + result + "], " +
                "deviceUCloudInfo = [" + deviceUCloudInfo + "]");

        // The dialog is dismissed before the binding check, so it is closed even when the fragment
        // view is already gone.
        if (mGoPayCloudServiceDid != 0) {
            mActivity.dismissLoadingDialog();
        }
        if (binding == null) {
            // fragment view is destroyed, so clear flag and return
            mGoPayCloudServiceDid = 0;
            return;
        }
        // A result for a device other than the one shown is ignored, and the pay flag is dropped.
        if (!(mDeviceInfo != null && mDeviceInfo.getnDevID() == nDevID)) {
            mGoPayCloudServiceDid = 0;
            return;
        }

        // A result of 1 is handled in full, -1 maps to layout 1, and any other value, including
        // -2, maps to layout 2.
        if (result == 1) {
            // success
            dealWhitCloudService(nDevID, deviceUCloudInfo);
        } else if (result == -1) {
            showConvenientFuncLayout(1);
        } else {
            showConvenientFuncLayout(2);
        }
        mGoPayCloudServiceDid = 0;

        // replay was clicked while the cloud info was still being queried
        if (mIsClickReplayNeedWaitQueryCloudInfo) {
            mIsClickReplayNeedWaitQueryCloudInfo = false;
            mActivity.dismissLoadingDialog();

            // A pending replay continues with clickReplay(5) when the query result is -2, and with
            // clickReplay(0) otherwise.
            if (result == -2) {
                clickReplay(5, null);
            } else {
                clickReplay(0, null);
            }
        }
    }

    private void dealWhitCloudService(int did, DeviceUCloudInfoParse res) {
        LogUtil.d("LivePlayerFragment", "dealWhitCloudService() called with: did = [" + did +
                "], deviceUCloudInfo = [" + res + "]");
        if (did == 0 || res == null) {
            // invalid parameters
            showConvenientFuncLayout(1);
        } else if (res.getResult() == 0 && res.getError_code() == 0) {
            // query success
            if (res.getBind_status() == 20 || res.getBind_status() == 50) {
                // bound, show rec layout
                boolean isRecentRecordingFound = false;
                List<PreviewRecentRecordingsAdapter.ItemInfo> videoInfoList = null;
                long recentRecordingUpdateTime = 0L;
                // load saved recent record video list
                MultiDeviceInfo deviceInfo;
                // The cached list is used only when the position is in range and that entry's
                // device ID equals did. This keeps another device's recordings from showing after
                // the list changes.
                if (mDevicePosition >= 0 && mDeviceInfoList != null && mDevicePosition < mDeviceInfoList.size() &&
                        (deviceInfo = mDeviceInfoList.get(mDevicePosition)) != null &&
                        deviceInfo.getDeviceInfo() != null && deviceInfo.getDeviceInfo().getnDevID() == did) {
                    isRecentRecordingFound = deviceInfo.isRecentRecordSearchOK();
                    videoInfoList = deviceInfo.getRecentRecordItemInfoList();
                    recentRecordingUpdateTime = deviceInfo.getRecentRecordUpdateTime();
                }
                boolean isCacheAvailable = false;
                // The cache counts as fresh for 300000 ms, which is 5 minutes. For example, an
                // update 299 s ago is reused, while one 301 s ago triggers a refetch.
                if (isRecentRecordingFound && (System.currentTimeMillis() - recentRecordingUpdateTime <
                        300000L)) {
                    isCacheAvailable = true;
                }
                LogUtil.d("LivePlayerFragment", "dealWhitCloudService: hasCache=" + isCacheAvailable + ", " +
                        isRecentRecordingFound + ", " + recentRecordingUpdateTime + ", " +
                        System.currentTimeMillis() + "\nmIsRefreshRecentRecordingImmediately = " +
                        (mActivity.mIsRefreshRecentRecordingImmediately));

                String timeline = (res.getBucket() != null) ? res.getBucket().getList() : null;
                // An update time of 0 means recordings were never fetched. The layout is then
                // shown while the first fetch runs, even though nothing has been found yet.
                boolean isFirstTimeGetRecentRecording = recentRecordingUpdateTime == 0;

                showRecentRecordingLayout(isFirstTimeGetRecentRecording || isRecentRecordingFound,
                        videoInfoList);
                // The immediate-refresh request is one-shot and is consumed here whether or not a
                // fetch is already running.
                if (!isCacheAvailable || mActivity.mIsRefreshRecentRecordingImmediately) {
                    mActivity.mIsRefreshRecentRecordingImmediately = false;
                    Boolean isRecentRecordingGetting = mRecentRecordingsGettingMap.get(did);
                    // No second fetch starts for a device whose fetch is still marked as in
                    // progress.
                    if (!Boolean.TRUE.equals(isRecentRecordingGetting)) {
                        getRecentRecordings(did, mSelectedWindowIndex, mDevicePosition, timeline,
                                isFirstTimeGetRecentRecording);
                    }
                }

                // start timer to refresh recent recording for refreshing recording status
                startPollingRecentRecording(did, timeline);
            } else if (res.getLeisure() == 20) {
                LogUtil.d("LivePlayerFragment", "\u6709\u7a7a\u95f2\u5957\u9910\u53ef\u7ed1\u5b9a");
                if (res.getMini() > 0) {
                    LogUtil.d("LivePlayerFragment",
                            "\u6709\u7a7a\u95f2\u7684\u4e91\u5b58\u50a8\u9884\u5f55\u5c0f\u5957\u9910\uff0c\u6267\u884c\u81ea\u52a8\u7ed1\u5b9a");
                    // Auto-binding is skipped while any guide is pending or its controller exists,
                    // so the bind does not compete with the guide.
                    if (!mIsNeedShowGuide && !mIsNeedShowMoreFuncGuideDialog && mGuideController == null) {
                        mActivity.bindCloudService(did);
                    } else {
                        LogUtil.d("LivePlayerFragment",
                                "\u6b64\u6b21\u9700\u8981\u663e\u793a\u5f15\u5bfc\uff0c\u4e0d\u6267\u884c\u81ea\u52a8\u7ed1\u5b9a");
                    }
                } else if (GlobalDefines.isBindPreRecordPlan3Day(res.getNorm())) {
                    LogUtil.d("LivePlayerFragment",
                            "\u6709\u7a7a\u95f2\u7684\u4e91\u5b58\u50a83\u5929\u514d\u8d39\u5957\u9910\uff0c\u6267\u884c\u81ea\u52a8\u7ed1\u5b9a");
                    if (!mIsNeedShowGuide && !mIsNeedShowMoreFuncGuideDialog && mGuideController == null) {
                        mActivity.bindCloudService(did);
                    } else {
                        LogUtil.d("LivePlayerFragment",
                                "\u6b64\u6b21\u9700\u8981\u663e\u793a\u5f15\u5bfc\uff0c\u4e0d\u6267\u884c\u81ea\u52a8\u7ed1\u5b9a");
                    }
                }
                // The bind layout is shown whether or not auto-binding ran above.
                showCloudServiceBindLayout(did);
                // When the user came through the pay path for this device, binding is requested
                // and a cloud data refresh is flagged.
                if (did == mGoPayCloudServiceDid) {
                    GlobalDefines.sIsNeedRefreshUCloudData = true;
                    mActivity.bindCloudService(did);
                }
            } else if (res.getBind_status() != 30 && mDeviceInfo.getProductID() >= 0) {
                // Values above 1000 are compared with the current epoch seconds. The promotion is
                // shown only if getFree() is more than 5 s ahead of now. The codes 20, 40, 50 and
                // 60 are all below 1000, so they never reach this branch.
                if (res.getFree() > 1000 && (System.currentTimeMillis() / 1000 + 5) < res.getFree()) {
                    LogUtil.d("LivePlayerFragment", "live dealWhitCloudService set true 0.01");
                    mActivity.mIsCloudServiceWelfare = true;
                    showCloudServicePromotionLayout(did, res.getFree(), false);
                } else if (res.getFree() == 20) {
                    LogUtil.d("LivePlayerFragment", "live dealWhitCloudService set true free");
                    mActivity.mIsCloudServiceWelfare = true;
                    showCloudServicePromotionLayout(did, 0, false);
                } else if (res.getFree() == 40) {
                    LogUtil.d("LivePlayerFragment", "live dealWhitCloudService set true double");
                    mActivity.mIsCloudServiceWelfare = true;
                    // Without new cloud storage support, the double offer falls back to the
                    // expired layout with isDouble set.
                    if (GlobalDefines.isSupportNewCloudStorage()) {
                        showCloudServicePromotionLayout(did, 0, true);
                    } else {
                        showCloudServiceExpiredLayout(did, true);
                    }
                } else if (res.getFree() == 50) {
                    LogUtil.d("LivePlayerFragment", "live dealWhitCloudService set true mini");
                    mActivity.mIsCloudServiceWelfare = true;
                    showPreRecordServicePromotionLayout(did, false);
                } else if (res.getFree() == 60) {
                    LogUtil.d("LivePlayerFragment", "live dealWhitCloudService set true 3Day");
                    mActivity.mIsCloudServiceWelfare = true;
                    showPreRecordServicePromotionLayout(did, true);
                } else if (res.getPassivity() == 20) {
                    showCloudServiceExpiredLayout(did, false);
                } else {
                    // no promotion available
                    showConvenientFuncLayout(2);
                }
            } else {
                // bind_status == 30 or productID < 0, show free layout
                showConvenientFuncLayout(1);
            }
        } else if (res.getResult() == 10005 && res.getError_code() == 23002 ||
                res.getResult() == 10028 && res.getError_code() == 37003) {
            showConvenientFuncLayout(1);
        } else {
            // result code != 0, show free layout
            showConvenientFuncLayout(1);
        }
    }

    private void showCloudServiceBindLayout(int did) {
        if (mDeviceInfo != null && mDeviceInfo.getnDevID() == did) {
            int saveType = mDeviceInfo.getnSaveType();
            int version = 0;
            int deviceModel = mDeviceInfo.getDeviceModel();
            if (mLoginHandle != null && mLoginHandle.getnResult() == 256) {
                deviceModel = mLoginHandle.getNewDeviceType();
                version = mLoginHandle.getVersion();
            }
            if (!mActivity.canGetDeviceUCloudInfo(did, saveType, deviceModel, version)) {
                showConvenientFuncLayout(1);
                return;
            }
            // A login result of -277 shows layout 2 instead of the bind panel.
            if (mLoginHandle != null && mLoginHandle.getnResult() == -277) {
                showConvenientFuncLayout(2);
                return;
            }
            //如果再次调用，并且用户已点击关闭云服务推荐套餐，则不再显示
            if (mCloudServiceBindClosedMap.containsKey(did)) {
                showConvenientFuncLayout(2);
                return;
            }
            // All other panels are hidden, and their timers stopped, before the bind panel is
            // shown, so only one panel is visible at a time.
            stopCloudServicePromotionCountDown();
            mNsvCloudServicePromotion.setVisibility(View.GONE);
            stopPollingRecentRecording();
            stopCloudServiceRecOneDayFastTimer();
            mNsvCloudServiceRec.setVisibility(View.GONE);
            mNsvCloudServiceExpired.setVisibility(View.GONE);
            mNsvConvenientFunc.setVisibility(View.GONE);

            mNsvCloudServiceBind.setVisibility(View.VISIBLE);


            // The panel is already visible at this point. Only the first-time auto-click needs the
            // login handle, for its device ID.
            if (mLoginHandle == null) {
                return;
            }
            // There is one preferences file with one key per device ID, and a missing key reads as
            // true.
            String keyFlag = "SP_KEY_NEW_CLOUD_LIVEPLAYER_FIRST_BIND" + mLoginHandle.getnDeviceID();
            SharedPreferences sharedPreferences =
                    this.getContext().getSharedPreferences("SP_KEY_NEW_CLOUD_LIVEPLAYER_FIRST_BIND",
                            Context.MODE_PRIVATE);
            // 取得相应的值，如果没有该值 isFirst = true
            boolean isFirst = sharedPreferences.getBoolean(keyFlag, true);


            // The automatic click happens only on a device's first visit. It does not happen right
            // after adding a device or while a guide is pending.
            if (GlobalDefines.isSupportNewCloudStorage() && isFirst && !GlobalDefines.sIsViewDeviceAfterAdd &&
                    !mIsNeedShowGuideTemp) {
                // 第一次时自动点击立即绑定
                getActivity().findViewById(R.id.tv_bind_now).callOnClick();
                // The flag is written after the click, so the automatic bind runs at most once per
                // device ID.
                sharedPreferences.edit().putBoolean(keyFlag, false).apply();
            }
        }
    }

    /**
     * Showing layout 2 first replaces the bind panel before the close is recorded.
     */
    private void clickCloudServiceBindClose() {
        showConvenientFuncLayout(2);
        // With no DeviceInfo, the close is recorded under key 0.
        int did = mDeviceInfo != null ? mDeviceInfo.getnDevID() : 0;
        mCloudServiceBindClosedMap.put(did, true);
    }
}
