package com.ralnoto.bjjl.fragments;

import android.content.SharedPreferences;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.ActivityManager;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.DeviceUpdatePromptAdapterInfo;
import com.ralnoto.bjjl.ui.DeviceUpdatePromptDialog;
import com.ralnoto.bjjl.ui.DeviceUpdateResultDialog;
import com.ralnoto.bjjl.ui.FlowNotEnoughDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.CheckDevOTAJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 直播放回放框架中的直播播放的Fragment
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private static final String TAG = "LivePlayerFragment";

    private MediaPlayerActivity mActivity;

    private boolean mIsPortrait;
    private boolean mIsMultiMode;

    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog;
    private FlowNotEnoughDialog mFlowNotEnoughDialog;
    private DeviceUpdatePromptDialog mDeviceUpdatePromptDialog;
    /**
     * One counter per window. A new ID comes from bumping the window's counter, so any ID handed
     * out earlier stops matching the current value for that window.
     */
    private volatile List<Integer> mCheckDeviceVersionThreadIDList;

    private TextView mTvCloudServicePromotionTitle, mTvCloudServiceBindTitle, mTvCloudServiceBindTips,
            mTvCloudServiceRecRecentRecordings, mTvCloudServiceExpiredTitle, mTvCloudServiceExpiredPrivilegeTitle;

    /**
     * Four slots cover window indexes 0 to 3. This must run before stopCheckDeviceUpdateAll, which
     * loops over the list without a null check.
     */
    private void initCheckDeviceUpdateThreadID() {
        mCheckDeviceVersionThreadIDList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            mCheckDeviceVersionThreadIDList.add(0);
        }
    }

    /**
     * Returns -1 when the list is not set up or the index is outside the list. With isIncrease,
     * the counter is bumped first and the new value is returned, so slot 2 holding 0 gives 1.
     */
    private int getCheckDeviceUpdateThreadID(int windowIndex, boolean isIncrease) {
        if (mCheckDeviceVersionThreadIDList == null) {
            return -1;
        }
        if (windowIndex < 0 || windowIndex >= mCheckDeviceVersionThreadIDList.size()) {
            return -1;
        }
        if (isIncrease) {
            mCheckDeviceVersionThreadIDList.set(windowIndex, mCheckDeviceVersionThreadIDList.get(windowIndex) + 1);
        }
        return mCheckDeviceVersionThreadIDList.get(windowIndex);
    }

    /**
     * Bumping every slot makes each ID already given to a running thread differ from its window's
     * current value.
     */
    private void stopCheckDeviceUpdateAll() {
        for (int i = 0; i < mCheckDeviceVersionThreadIDList.size(); i++) {
            getCheckDeviceUpdateThreadID(i, true);
        }
    }

    private boolean isNeedCheckDeviceUpdate(int deviceID, int saveType) {
        LogUtil.d(TAG, "isNeedCheckDeviceUpdate() called with: deviceID = [" + deviceID + "], saveType = [" + saveType + "]");
        // Shared devices are never offered an update.
        if (saveType == Defines.SERVER_SAVE_TYPE_SHARE) {
            return false;
        }
        SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(mActivity);
        if (sharedPreferences.getBoolean("KEY_IS_CHECK_DEVICE_UPGRADE", true)) {
            long lastCheckTime = sharedPreferences.getLong("KEY_LAST_CHECK_DEVICE_UPGRADE_TIME_" + deviceID, 0);
            LogUtil.d(TAG, "isNeedCheckDeviceUpdate: " + System.currentTimeMillis() + " "
                    + lastCheckTime + " " + (System.currentTimeMillis() - lastCheckTime));
            // 十二小时检测一次
            if (System.currentTimeMillis() - lastCheckTime > 12 * 60 * 60 * 1000) {
                return true;
            }
        }
        return false;
    }

    private void checkDeviceUpdate(int windowIndex, LoginHandle loginHandle, DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "checkDeviceUpdate() called with: windowIndex = [" + windowIndex + "], loginHandle = [" + (loginHandle != null ? loginHandle.toString() : null)
                + "], deviceInfo = [" + (deviceInfo != null ? deviceInfo.toString() : null) + "]");
        if (loginHandle != null) {
            LogUtil.e(TAG, "run: checkDeviceUpdate() -> mIsMultiMode = " + mIsMultiMode + ", deviceType = " + loginHandle.getNewDeviceType()
                    + ", is4GLow = " + GlobalDefines.is4GLowPowerDevice(loginHandle.getNewDeviceType()));
            // In multi-window mode, low-power devices (4G or WiFi) are never checked.
            if (mIsMultiMode && (GlobalDefines.is4GLowPowerDevice(loginHandle.getNewDeviceType()) || GlobalDefines.isWiFiLowPowerDevice(loginHandle.getNewDeviceType()))) {
                LogUtil.e(TAG, "run: checkDeviceUpdate() -> 4G低功耗设备");
                return;
            }
            // Newer platforms ask the OTA service over HTTP. Older ones query the device itself
            // through a thread, which bumps the window's counter to get its ID.
            if (loginHandle.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                //设备型号 通过loginHandle.getModel获取
                OkHttpUtils.checkDeviceOTA(loginHandle.getnDeviceID(), loginHandle.getModel(), OkHttpUtil.getLanguage(mActivity), new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e(TAG, "checkDeviceUpdate-checkDeviceOTA-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        LogUtil.d(TAG, "checkDeviceUpdate-checkDeviceOTA-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                        if (response.isSuccessful()) {
                            // The body can be read only once, so it is kept in strBody for logging
                            // and parsing.
                            String strBody = response.body() != null ? response.body().string() : null;
                            LogUtil.d(TAG, "checkDeviceUpdate-checkDeviceOTA-onResponse: strBody=[" + strBody + "]");
                            CheckDevOTAJsonParse checkDevOTAJsonParse = null;
                            try {
                                checkDevOTAJsonParse = new Gson().fromJson(strBody, CheckDevOTAJsonParse.class);
                            } catch (Exception e) {
                                // 解析失败时不提示升级
                            }
                            // A null body makes Gson return null. A body that fails to parse, or
                            // any code other than 200, ends here without a prompt. Network
                            // failures in onFailure are only logged.
                            if (checkDevOTAJsonParse == null || checkDevOTAJsonParse.getCode() != 200) {
                                return;
                            }
                            if (mBaseFragmentHandler != null) {
                                mBaseFragmentHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 显示新设备升级对话框
                                        showDeviceUpdatePromptDialog(windowIndex, loginHandle, deviceInfo);
                                    }
                                });
                            }
                        }
                    }
                });
            } else {
                if (loginHandle.getVersion() >= 3) {
                    new GetDeviceVersionUpdateThread(getCheckDeviceUpdateThreadID(windowIndex, true), windowIndex, loginHandle, deviceInfo).start();
                } else {
                    new GetDeviceVersionInfoThread(getCheckDeviceUpdateThreadID(windowIndex, true), windowIndex, loginHandle, deviceInfo).start();
                }
            }
        }
    }

    private void showDeviceUpdateResultDialog() {
        new DeviceUpdateResultDialog(mActivity).show();
        // The flag is set only when a HomePageActivity is registered with ActivityManager.
        // Otherwise only the dialog is shown.
        AppCompatActivity findActivity = ActivityManager.getActivityManager().findActivity(HomePageActivity.class.getName());
        if (findActivity instanceof HomePageActivity) {
            ((HomePageActivity) findActivity).isNeedRefreshOtaCheck = true;
        }
    }

    private void showDeviceUpdatePromptDialog(int windowIndex, LoginHandle loginHandle, DeviceInfo deviceInfo) {
        LogUtil.d(TAG, "showDeviceUpdatePromptDialog() called with: index = [" + windowIndex + "], loginHandle = [" + (loginHandle != null ? loginHandle.toString() : null)
                + "], deviceInfo = [" + (deviceInfo != null ? deviceInfo.toString() : null) + "]");
        // 非竖屏直接跳过升级提示
        if (!mIsPortrait) {
            return;
        }
        // The dialog entry needs the device ID and name from deviceInfo. loginHandle may be null
        // here.
        if (deviceInfo == null) {
            return;
        }
        // The dialog is built once and reused. Each later call only adds another entry, so several
        // windows can wait in one prompt.
        if (mDeviceUpdatePromptDialog == null) {
            mDeviceUpdatePromptDialog = new DeviceUpdatePromptDialog(mActivity).setListener(new DeviceUpdatePromptDialog.ViewClickListener() {
                @Override
                public boolean onViewClick(int viewCode, List<DeviceUpdatePromptAdapterInfo> deviceUpdatePromptAdapterInfos) {
                    // 2: 确认升级
                    if (viewCode == 2) {
                        // An empty selection gives a toast and returns true, unlike every other
                        // path, which returns false.
                        if (deviceUpdatePromptAdapterInfos == null || deviceUpdatePromptAdapterInfos.size() <= 0) {
                            mActivity.showToast(R.string.device_update_select_device_before);
                            return true;
                        }
                        if (deviceUpdatePromptAdapterInfos.size() > 1) {
                            // 多选 升级确认
                            for (DeviceUpdatePromptAdapterInfo deviceUpdatePromptAdapterInfo : deviceUpdatePromptAdapterInfos) {
                                // Each selected device gets a fresh ID for its own window. The
                                // result dialog is shown once after all threads have started.
                                new DeviceUpdateThread(getCheckDeviceUpdateThreadID(deviceUpdatePromptAdapterInfo.getWindowIndex(), true), deviceUpdatePromptAdapterInfo.getWindowIndex(),
                                        deviceUpdatePromptAdapterInfo.getLoginHandle(), deviceUpdatePromptAdapterInfo.getDeviceInfo()).start();
                            }
                            showDeviceUpdateResultDialog();
                        } else {
                            // 单选升级 升级确认
                            DeviceUpdatePromptAdapterInfo deviceUpdatePromptAdapterInfo = deviceUpdatePromptAdapterInfos.get(0);
                            if (deviceUpdatePromptAdapterInfo != null) {
                                new DeviceUpdateThread(getCheckDeviceUpdateThreadID(deviceUpdatePromptAdapterInfo.getWindowIndex(), true), deviceUpdatePromptAdapterInfo.getWindowIndex(),
                                        deviceUpdatePromptAdapterInfo.getLoginHandle(), deviceUpdatePromptAdapterInfo.getDeviceInfo()).start();
                                if (GlobalDefines.is4GLowPowerDevice(deviceUpdatePromptAdapterInfo.getLoginHandle().getNewDeviceType()) || GlobalDefines.isWiFiLowPowerDevice(deviceUpdatePromptAdapterInfo.getLoginHandle().getNewDeviceType())) {
                                    // 4G 低功耗设备升级
                                    LogUtil.e(TAG, "run: 升级设备为4G低功耗");
                                    // For a single low-power device, a loading dialog is shown in
                                    // place of the result dialog. doOnHandleUpdateDevice dismisses
                                    // it before handling any result.
                                    mActivity.showLoadDialogWithCancelControl(false, false, "", null);
                                } else {
                                    LogUtil.e(TAG, "run: 升级设备为非4G低功耗");
                                    showDeviceUpdateResultDialog();
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
        // This check comes after the dialog is built and before addData, so skipped low-power
        // devices never enter its list.
        if (loginHandle != null && mIsMultiMode && (GlobalDefines.is4GLowPowerDevice(loginHandle.getNewDeviceType()) || GlobalDefines.isWiFiLowPowerDevice(loginHandle.getNewDeviceType()))) {
            LogUtil.e(TAG, "run: showDeviceUpdatePromptDialog -> 四画面 4G低功耗 return");
            return;
        }
        mDeviceUpdatePromptDialog.addData(new DeviceUpdatePromptAdapterInfo(windowIndex, deviceInfo.getnDevID(), deviceInfo.getStrName(), true, loginHandle, deviceInfo));
        // The dialog is not shown while it is already open or while either traffic dialog is
        // showing. It also waits when the activity is finishing or the live tab is not selected.
        // In every case the entry added above stays in the dialog for the next show.
        if (!mDeviceUpdatePromptDialog.isShowing()
                && (mFlowNotEnoughDialog == null || !mFlowNotEnoughDialog.isShowing())
                && (mRecharge4GDataPlanTipsDialog == null || !mRecharge4GDataPlanTipsDialog.isShowing())) {
            if (mActivity != null && !mActivity.isFinishing() && mActivity.isLiveTabSelected()) {
                mDeviceUpdatePromptDialog.show();
            }
        }
    }

    /**
     * 升级设备消息处理
     */
    private void doOnHandleUpdateDevice(Message msg) {
        // Dismissed first, so every branch below also closes the loading dialog shown for
        // low-power updates.
        mActivity.dismissLoadingDialog();
        // Any arg1 other than 10000 gets the network-error toast, the same as an unknown arg2.
        if (msg.arg1 == 10000) {
            switch (msg.arg2) {
                // 256 and 1021 both open the result dialog. 1019 and 1020 share the no-new-version
                // toast.
                case 256:
                    LogUtil.e(TAG, "run: 弹出更新提示");
                    showDeviceUpdateResultDialog();
                    break;
                case 1019:
                case 1020:
                    mActivity.showToast(getResources().getString(R.string.str_not_new_version), Toast.LENGTH_SHORT);
                    break;
                case 1021:
                    LogUtil.e(TAG, "run: 弹出更新提示2");
                    showDeviceUpdateResultDialog();
                    break;
                case 1022:
                    mActivity.showToast(getResources().getString(R.string.update_not_support_tips), Toast.LENGTH_SHORT);
                    break;
                case 1030:
                    mActivity.showToast(getResources().getString(R.string.current_state_not_support_pls_turn_on_power), Toast.LENGTH_SHORT);
                    break;
                default:
                    mActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                    break;
            }
        } else {
            mActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
        }
    }


    /**
     * The six TextViews must already be bound. The texts switch between the new cloud storage
     * wording and the older cloud video wording.
     */
    private void initNewCloudStorageView() {
        if (GlobalDefines.isSupportNewCloudStorage()) {
            mTvCloudServicePromotionTitle.setText(mActivity.getResources().getString(R.string.preview_turn_on_cloud_storage));
            mTvCloudServiceBindTitle.setText(mActivity.getResources().getString(R.string.str_cloud_storage));
            mTvCloudServiceBindTips.setText(mActivity.getResources().getString(R.string.preview_new_cloud_storage_activated_bind_now_tips));
            mTvCloudServiceRecRecentRecordings.setText(mActivity.getResources().getString(R.string.str_cloud_storage));
            mTvCloudServiceExpiredTitle.setText(mActivity.getResources().getString(R.string.str_msg_title_disk_expire));
            // These strings hold HTML markup, so they go through Html.fromHtml rather than plain
            // setText.
            mTvCloudServiceExpiredPrivilegeTitle.setText(Html.fromHtml(getString(R.string.preview_the_privilege_has_expired_new_cloud_storage)));
        } else {
            mTvCloudServicePromotionTitle.setText(mActivity.getResources().getString(R.string.preview_turn_on_cloud_recording));
            mTvCloudServiceBindTitle.setText(mActivity.getResources().getString(R.string.cloud_video));
            mTvCloudServiceBindTips.setText(mActivity.getResources().getString(R.string.preview_cloud_activated_bind_now_tips));
            mTvCloudServiceRecRecentRecordings.setText(mActivity.getResources().getString(R.string.cloud_video));
            mTvCloudServiceExpiredTitle.setText(mActivity.getResources().getString(R.string.preview_cloud_recordings_have_expired));
            mTvCloudServiceExpiredPrivilegeTitle.setText(Html.fromHtml(getString(R.string.preview_the_privilege_has_expired)));
        }
    }

}
