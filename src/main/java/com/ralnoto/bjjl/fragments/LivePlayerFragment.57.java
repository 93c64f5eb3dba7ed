package com.ralnoto.bjjl.fragments;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.DevEmptyPwdSettingActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.MultiDeviceInfo;
import com.ralnoto.bjjl.ui.ActivateDeviceDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.LoginFailDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.eventReport.EventReportManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.json.CheckDevOTAJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.EventPreviewRender;
import com.ralnoto.sdk.tools.LogUtils;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private MediaPlayerActivity mActivity;
    private DeviceInfo mDeviceInfo;
    /**
     * volatile so that handler and network callbacks always read the latest list reference.
     */
    private volatile List<MultiDeviceInfo> mDeviceInfoList;
    private int mDevicePosition;
    private int mSelectedWindowIndex;

    private LoginFailDialog mLoginFailDialog;
    // 增加空密码提示
    private CommonBottomDialog mEmptyPwdSetTipDialog;
    //一键激活
    private ActivateDeviceThread mActivateDeviceThread;
    private ActivateDeviceDialog activateDeviceDialog;
    private Runnable activateTimeoutRunnable;
    private int mActivateDeviceThreadID;

    //是否为多窗口模式
    private boolean mIsMultiMode = false;
    //记录超时连接是否要显示弹窗 key为DID
    // true--表示需要显示弹窗
    // false --表示不需要再显示弹窗提示重新预览
    private final Map<Integer, Boolean> mIsNeedShowConnectTimeOutDialogMap;

    /**
     * 连接超时
     */
    private void showConnectTimeOutTips(int window, int did) {
        LogUtil.d("LivePlayerFragment", "showConnectTimeOutTips() called with: window = [" + window + "], did = [" + did + "]");

        if (mActivity == null || mActivity.isFinishing() || mBaseFragmentHandler == null) {
            return;
        }
        LogUtil.i("LivePlayerFragment", "showConnectTimeOutDialog mIsNeedShowConnectTimeOutDialog = " +
                mIsNeedShowConnectTimeOutDialogMap.get(did));
        // The UI work is posted to the fragment handler and is skipped if the activity is gone or
        // finishing, or the handler is null.
        mBaseFragmentHandler.post(new Runnable() {
            @Override
            public void run() {
                if (previewRestrict4G(window)) {
                    return;
                }
                // The preview-render event is reported at most once per context, because mEctx is
                // zeroed right after; mDeviceInfo may be null, so every field falls back to 0 or
                // false.
                if (mActivity.mEctx != 0) {
                    boolean is4G = GlobalDefines.is4GDevice(mDeviceInfo == null ? 0 : mDeviceInfo.getDeviceModel())
                            || "HsXMPlCD".equals(mDeviceInfo == null ? "" : mDeviceInfo.getModel());
                    EventPreviewRender build = new EventPreviewRender(mActivity.mEctx, mDeviceInfo == null ? 0 : mDeviceInfo.getnDevID(), is4G,
                            mDeviceInfo == null ? false : mDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                            mDeviceInfo == null ? false : mDeviceInfo.getnOnLineStat() == 101,
                            mDeviceInfo == null ? 0 : mDeviceInfo.getP2pIdx(), 99999);
                    EventReportManager.getInstance().previewRender(build);
                    mActivity.mEctx = 0;
                }
                //结束预览请求
                getLoginThreadID(window, true);
                stopPlay(window);
                changeDeviceStatusView(window, 2, true);
                //过滤重复消息
                if (!Boolean.FALSE.equals(mIsNeedShowConnectTimeOutDialogMap.get(did))
                        && !mIsMultiMode) {
                    boolean is4G = false;
                    // The window index is mapped to a position in mDeviceInfoList; a position
                    // outside the list leaves deviceInfo and loginHandle null, and is4G then stays
                    // false.
                    int positionInList = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, window);
                    LoginHandle loginHandle;
                    DeviceInfoWithAlarmMessage deviceInfo;
                    if (positionInList >= 0 && positionInList < mDeviceInfoList.size()) {
                        MultiDeviceInfo deviceInfoTemp = mDeviceInfoList.get(positionInList);
                        if (deviceInfoTemp != null) {
                            deviceInfo = deviceInfoTemp.getDeviceInfo();
                            loginHandle = deviceInfoTemp.getLoginHandle();
                        } else {
                            deviceInfo = null;
                            loginHandle = null;
                        }
                    } else {
                        deviceInfo = null;
                        loginHandle = null;
                    }
                    // 判断是否为4G设备
                    if (loginHandle != null && loginHandle.getnResult() == 256) {
                        // A result of 256 is treated as logged in, so the type reported by the
                        // live login wins over the stored device info.
                        is4G = GlobalDefines.is4GDevice(loginHandle.getNewDeviceType())
                                || "HsXMPlCD".equals(loginHandle.getModel());
                    } else {
                        if (deviceInfo != null) {
                            is4G = GlobalDefines.is4GDevice(deviceInfo.getDeviceModel())
                                    || "HsXMPlCD".equals(deviceInfo.getModel());
                        }
                    }
                    int configNetWay = deviceInfo != null ? deviceInfo.getConfigNetWayList() : 0;
                    //埋点日志
                    LogUtils.c("AI_TEST_FAIL",
                            mDeviceInfo.getnDevID() + "_" + System.currentTimeMillis() + "预览超时");
                    // Failure type 13 is used for 4G devices and 12 for all others.
                    showConnectTimeOutDialog(window, is4G ? 13 : 12, configNetWay);
                }
                // The flag is set after every timeout, shown or not, so later timeouts for this
                // DID stay silent; a missing entry counts as "show", because the check above only
                // skips on an explicit false.
                mIsNeedShowConnectTimeOutDialogMap.put(did, false);
            }
        });
    }

    /**
     * 连接超时弹窗
     */
    private void showConnectTimeOutDialog(int window, int failType, int configNetWay) {

        // A new dialog is built on every timeout; the blue button retries the window and the gray
        // one only closes it.
        mLoginFailDialog = new LoginFailDialog(mActivity, new LoginFailDialog.OnBtnClickListener() {
            @Override
            public void onClickBlueButton() {
                mLoginFailDialog.dismiss();
                reLoginOrRePlay(window);
            }

            @Override
            public void onClickGrayButton() {
                mLoginFailDialog.dismiss();
            }
        });
        mLoginFailDialog.setFailType(failType);
        mLoginFailDialog.setConfigNetWayList(configNetWay);

        // The dialog is only shown while the live tab is selected.
        if (mActivity != null && mActivity.isLiveTabSelected()) {
            mLoginFailDialog.show();
        }
    }

    private void reLoginOrRePlay(int window) {
        // Retrying is ignored when the live tab is not selected or the window maps to no list
        // entry.
        if (mActivity != null && mActivity.isLiveTabSelected()) {
            int newDevicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, window);
            if (newDevicePosition >= 0 && newDevicePosition < mDeviceInfoList.size()) {
                MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(newDevicePosition);
                if (multiDeviceInfo != null) {
                    LoginHandle loginHandle = multiDeviceInfo.getLoginHandle();
                    // An existing login (result 256) only needs the stream restarted; anything
                    // else needs a full login.
                    if (loginHandle != null && loginHandle.getnResult() == 256) {
                        // 已登录时直接重新播放
                        clickPlay(window);
                    } else {
                        // 重新登录
                        loginDevice(window, newDevicePosition, multiDeviceInfo.getDeviceInfo());
                    }
                }
            }

        }
    }


    /**
     * 去设置密码--需判断是否支持无密码体系
     */
    private void setPwd(int window) {
        int newDevicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, window);
        if (newDevicePosition >= 0 && newDevicePosition < mDeviceInfoList.size()) {
            MultiDeviceInfo multiDeviceInfo = mDeviceInfoList.get(newDevicePosition);
            if (multiDeviceInfo != null) {
                DeviceInfoWithAlarmMessage deviceInfo = multiDeviceInfo.getDeviceInfo();
                LoginHandle loginHandle = multiDeviceInfo.getLoginHandle();
                // With auto-password support the device is activated directly; otherwise the user
                // first confirms a tip and is then sent to the empty-password settings page with
                // request code 100.
                if (GlobalConfiguration.sIsSupportAutoPwd) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_WINDOW", window);
                    startActivateDeviceThread(mBaseFragmentHandler, deviceInfo, loginHandle, bundle);
                } else {
                    if (mEmptyPwdSetTipDialog == null) {
                        // 先提示用户去修改密码
                        mEmptyPwdSetTipDialog = new CommonBottomDialog(mActivity)
                                .setConfirmText(R.string.str_empty_pwd_tips_confirm)
                                .setTitleText(R.string.str_empty_pwd_tips_title)
                                .setContentText(R.string.str_empty_pwd_tips_content)
                                .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                                    @Override
                                    public void onClickConfirm() {
                                        mEmptyPwdSetTipDialog.dismiss();
                                        // 跳转到密码修改页 DevEmptyPwdSettingActivity.class
                                        DevEmptyPwdSettingActivity.actionStart(mActivity, 100,
                                                deviceInfo, loginHandle, window);
                                    }

                                    @Override
                                    public void onClickCancel() {
                                    }
                                });
                    }
                    // The tip dialog is built on the first call only and reused afterwards.
                    mEmptyPwdSetTipDialog.show();
                }
            }
        }
    }

    //---------一键激活--------------
    public void startActivateDeviceThread(Handler mHandler, DeviceInfo deviceInfo,
                                            LoginHandle loginHandle, Bundle bundle) {
        // The password is never written to the log; only a mask is printed.
        LogUtil.d("LivePlayerFragment", "startActivateDeviceThread: param did=" + deviceInfo.getnDevID() + "" +
                ",IsSynchronized=" + deviceInfo.getIsSynchronized() + "" +
                ",StrUsername=" + deviceInfo.getStrUsername() + "" +
                ",StrPassword=***");
        if (activateDeviceDialog == null) {
            activateDeviceDialog = new ActivateDeviceDialog(mActivity);
            // Touches outside and the back key cannot close the dialog while activation runs.
            activateDeviceDialog.setCanceledOnTouchOutside(false);
            activateDeviceDialog.setCancelable(false);
        }
        if (!activateDeviceDialog.isShowing()) {
            activateDeviceDialog.show();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }

        // The same Bundle goes to the thread and to the timeout message, so the device info added
        // on timeout lands in the bundle the thread also holds.
        final Bundle finalBundle = bundle;
        final DeviceInfo finalDeviceInfo = deviceInfo;
        activateTimeoutRunnable = () -> {
            if (mHandler != null) {
                // After 20000 ms without a stop, this sends what=256, arg1=10001, arg2=-257 with
                // the device info, the same message shape as an activation failure.
                Message message = mHandler.obtainMessage(256, 10001, -257);
                finalBundle.putParcelable("KEY_LOGIN_DEVICE_INFO", finalDeviceInfo);
                message.setData(finalBundle);
                mHandler.sendMessage(message);
            }
        };
        if (mHandler != null) {
            mHandler.postDelayed(activateTimeoutRunnable, 20000L);
        }
        // Each start and each stop bumps the ID handed to the thread, so any thread started
        // earlier carries an ID that no longer matches the current one.
        mActivateDeviceThreadID += 1;
        mActivateDeviceThread = new ActivateDeviceThread(mHandler, mActivateDeviceThreadID, deviceInfo,
                loginHandle, bundle);
        mActivateDeviceThread.start();
    }

    public void stopActivateDeviceThread(Handler mHandler, boolean isReset) {
        if (mHandler != null && activateTimeoutRunnable != null) {
            // Removing the pending timeout first keeps a late timeout message from arriving after
            // activation was stopped.
            mHandler.removeCallbacks(activateTimeoutRunnable);
        }
        // The dialog is not cancelable by the user, so only a stop with isReset hides it.
        if (isReset && activateDeviceDialog != null && activateDeviceDialog.isShowing()) {
            activateDeviceDialog.dismiss();
        }
        mActivateDeviceThreadID += 1;
        if (mActivateDeviceThread != null) {
            mActivateDeviceThread.interrupt();
            mActivateDeviceThread = null;
        }
    }

    /**
     * 自动设置密码失败
     */
    public void autoPwdFail(int errorCode, final DeviceInfo deviceInfo) {
        LogUtil.d("LivePlayerFragment", "autoPwdFail errorCode" + errorCode + ",deviceInfo=" + deviceInfo);
        // -277, -276 and -257 (the timeout's arg2) are shown as a busy network; any other code as
        // an activation failure.
        if (errorCode == -277 || errorCode == -276 || errorCode == -257) {
            mBaseFragmentHandler.post(() -> showToast(R.string.str_network_busy));
        } else {
            mBaseFragmentHandler.post(() -> showToast(R.string.str_activation_fail));
        }
        // Either way the user is sent back to the home page with a list refresh, and this activity
        // is finished.
        Intent intent = new Intent(mActivity, HomePageActivity.class);
        intent.putExtra("KEY_REFRESH_LIST", true);
        if (deviceInfo != null) {
            intent.putExtra("KEY_DEVICE_ID", deviceInfo.getnDevID());
        }
        startActivity(intent);
        mActivity.finish();
    }

    /**
     * 检测设备是否需要升级
     * @param window 窗口位置
     */
    private void checkOta(int window){
        int newDevicePosition = getNewDevicePosition(mDevicePosition, mSelectedWindowIndex, window);
        if (newDevicePosition < 0 || newDevicePosition >= mDeviceInfoList.size()) {
            return;
        }
        DeviceInfoWithAlarmMessage deviceInfo = mDeviceInfoList.get(newDevicePosition).getDeviceInfo();
        // Cancelling the loading dialog cancels the pending OTA request.
        mActivity.showLoadingDialog(false, "", () -> {
            OkHttpUtils.cancelCheckDeviceOTA();
        });
        // The message starts as a failure (arg1 10001, arg2 -257) and is sent unchanged on a
        // network error, a non-2xx response, unparsable JSON or any code outside the accepted set.
        final Message msg = mBaseFragmentHandler.obtainMessage();
        msg.what = 10174;
        msg.arg1 = 10001;
        msg.arg2 = -257;
        OkHttpUtils.checkDeviceOTA(deviceInfo.getnDevID(), deviceInfo.getModel(), OkHttpUtil.getLanguage(mActivity), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("LivePlayerFragment", "checkDeviceOTA-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                if (mBaseFragmentHandler != null) {
                    mBaseFragmentHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.d("LivePlayerFragment", "checkDeviceOTA-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                try {
                    if (response.isSuccessful()) {
                        String strBody = null;
                        if (response.body() != null) {
                            strBody = response.body().string();
                        }
                        LogUtil.d("LivePlayerFragment", "checkDeviceOTA-onResponse: strBody=[" + strBody + "]");
                        CheckDevOTAJsonParse json = new Gson().fromJson(strBody, CheckDevOTAJsonParse.class);
                        //升级信息获取成功
                        if (json != null && (
                                json.getCode() == 200
                                || json.getCode() == -1002
                                || json.getCode() == -1003
                                || json.getCode() == -1004
                                || json.getCode() == -1005
                        )) {
                            // Code 200 and -1002 to -1005 all count as a usable answer; arg2
                            // carries the exact code and the bundle carries the window and the OTA
                            // data.
                            msg.arg1 = 10000;
                            msg.arg2 = json.getCode();
                            Bundle bundle = new Bundle();
                            bundle.putInt("KEY_WINDOW", window);
                            bundle.putParcelable("KEY_OTA_INFO", json.getData());
                            msg.obj = bundle;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("LivePlayerFragment", "checkDeviceOTA fromJson e=" + e);
                }
                // Exactly one message is sent per callback, whether or not parsing succeeded.
                if (mBaseFragmentHandler != null) {
                    mBaseFragmentHandler.sendMessage(msg);
                }
            }
        });
    }


}
