package com.ralnoto.bjjl.fragments;

import android.content.Intent;
import android.os.Bundle;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.CloudStorageActivity;
import com.ralnoto.bjjl.activities.DeviceConfigSettingActivity;
import com.ralnoto.bjjl.activities.DeviceListSearchActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.CommonNoticeVerticalDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.ui.SelectDeviceGroupDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.LockObj;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {

    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    private boolean isGoToNetworkSetting;
    private boolean mIsGoToSetLanPass;
    private boolean isGoToOta;
    private BaseActivity mBaseActivity;
    private SelectDeviceGroupDialog selectDeviceGroupDialog;
    private int mLoginType;
    private CommonBottomDialog m4gFlowDialog;
    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog;

    /**
     * 处理低功耗设备 501 和 502 状态的提示，已处理时返回 true
     */
    private boolean showLowPowerDeviceTips(DeviceInfo deviceInfo, int position) {
        if (null == deviceInfo) {
            return false;
        }
        if (GlobalDefines.isWiFiLowPowerDevice(deviceInfo.getDeviceModel())) {
            // Wi-Fi low-power devices show the login-fail dialog directly: 501 maps to type 9, 502
            // to type 10.
            if (deviceInfo.getListLowPowerDeviceState() == 501) {
                mBaseActivity.showLoginFailDialog(9, deviceInfo.getConfigNetWayList());
                return true;
            } else if (deviceInfo.getListLowPowerDeviceState() == 502) {
                mBaseActivity.showLoginFailDialog(10, deviceInfo.getConfigNetWayList());
                return true;
            }
        } else if (GlobalDefines.is4GLowPowerDevice(deviceInfo.getDeviceModel())) {
            // 4G low-power devices first query data-plan state. The login-fail dialog comes only
            // if no flow dialog is needed.
            if (deviceInfo.getListLowPowerDeviceState() == 501 || deviceInfo.getListLowPowerDeviceState() == 502) {
                LogUtil.e("DeviceListItemFragment", "run: handleLoginFailed -> 4G设备");
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("LoadingTAG", "run: showLoading 05");
                        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                            @Override
                            public void onCancel() {
                                // Cancelling the loading cancels the flow query always, and the
                                // type query only overseas or for a non-domestic account, the same
                                // accounts that may start it.
                                OkHttpUtil.cancelQuery4GFlow();
                                if (GlobalConfiguration.sIsOversea || !GlobalDefines.isDomesticAccount()) {
                                    OkHttpUtil.cancelQuery4GType();
                                }
                            }
                        });
                    }
                });
                Query4gFlowUtils.query4GFlow(deviceInfo.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 22");
                                mBaseActivity.dismissLoadingDialog();
                                showDialog();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Device4GCardInfo device4GCardInfo) {
                        // A null result or a missing first record returns without posting any UI
                        // work.
                        if (device4GCardInfo == null) {
                            return;
                        }
                        Device4GCardInfo.DataBean bean = device4GCardInfo.getFirstData();
                        if (bean == null) {
                            return;
                        }

                        // One-element array so the lambda below can assign the dialog, since a
                        // captured local must stay effectively final.
                        CommonNoticeVerticalDialog[] mLockCardDialog = new CommonNoticeVerticalDialog[]{null};

                        if (Query4gFlowUtils.isUseOverseaUrl(bean)) {
                            LockObj lockObj = new LockObj();
                            String iccid = bean.getIccid();
                            final int deviceId = bean.getDev_id();
                            OkHttpUtil.query4GType(iccid, deviceId, true, mBaseActivity, new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.d("DeviceListItemFragment", "queryOverseas4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                    lockObj.notifyUnlock();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // Body may be null; string() reads and consumes it, so it is
                                    // read only once.
                                    String onResponse = response.body() != null ? response.body().string() : null;
                                    LogUtil.d("DeviceListItemFragment", "queryOverseas4GType-onResponse: onResponse = " + onResponse);
                                    try {
                                        JSONObject jsonObject = new JSONObject(onResponse);
                                        String tipsChar = jsonObject.optString("tips_char");
                                        int tipsSecond = jsonObject.optInt("tips_second");
                                        boolean sIllegalSimTipsLocked = jsonObject.optInt("illegal_sim_tips") == 20;
                                        String applyCardH5 = jsonObject.optString("apply_card_h5");
                                        Device4GCardInfo.DataBean originDataBean = HomePageActivity.mDevice4GDataBeanMap.get(bean.getDev_id());
                                        if (originDataBean == null) {
                                            originDataBean = new Device4GCardInfo.DataBean();
                                        }
                                        originDataBean.setTipsText(tipsChar);
                                        originDataBean.setTipsTime(tipsSecond);
                                        originDataBean.setLockCard(sIllegalSimTipsLocked);
                                        originDataBean.setApplyCardH5Url(applyCardH5);
                                        // Updates the existing entry for this device instead of
                                        // replacing it, so flow data set elsewhere by
                                        // set4GFlowInfo keeps its tips fields.
                                        HomePageActivity.mDevice4GDataBeanMap.put(originDataBean.getDev_id(), originDataBean);
                                        // The unlock dialog is shown only when code is 1000 and
                                        // illegal_sim_tips is 20.
                                        if (jsonObject.optInt("code") == 1000) {
                                            if (sIllegalSimTipsLocked) {
                                                mBaseFragmentHandler.post(() ->
                                                        (mLockCardDialog[0] = new CommonNoticeVerticalDialog(mBaseActivity, getString(R.string.str_lock_sim_card_tip), getString(R.string.str_apply_for_unlocking_tip), getString(R.string.str_apply_for_unlocking), getString(R.string.str_close), new CommonNoticeVerticalDialog.OnClickListener() {
                                                            @Override
                                                            public void onClickBtnTop(CommonNoticeVerticalDialog dialog) {
                                                                // Request code 12 lets the activity recognise the
                                                                // return from the unlock page.
                                                                H5PayActivity.actionStart(mBaseActivity, OkHttpUtil.getApplyForUnlockCardUrl(mBaseActivity, deviceId, iccid, applyCardH5), 12);
                                                                dialog.dismiss();
                                                            }

                                                            @Override
                                                            public void onClickBtnBottom(CommonNoticeVerticalDialog dialog) {
                                                                dialog.dismiss();
                                                            }
                                                        })).show());
                                            }
                                        }
                                        lockObj.notifyUnlock();
                                    } catch (JSONException e) {
                                        lockObj.notifyUnlock();
                                        e.printStackTrace();
                                        LogUtil.e("DeviceListItemFragment", "queryOverseas4GType onResponse exception: " + e.toString());
                                    }
                                }
                            });
                            // Blocks this callback thread for up to 10 s until the type query
                            // calls notifyUnlock on failure, success or a JSON error. The lock
                            // flag must be in mDevice4GDataBeanMap before it is read again below.
                            // Without the wait, isLockCard() could still be false and the flow
                            // dialogs would open alongside the lock dialog.
                            lockObj.waitLock(10 * 1000);
                        }

                        // Merges the flow info into the same cached entry read again here, which
                        // may now carry the lock flag written during the wait above.
                        Device4GCardInfo.DataBean originDataBean = HomePageActivity.mDevice4GDataBeanMap.get(bean.getDev_id());
                        if (originDataBean == null) {
                            originDataBean = new Device4GCardInfo.DataBean();
                        }
                        originDataBean.set4GFlowInfo(bean);
                        HomePageActivity.mDevice4GDataBeanMap.put(originDataBean.getDev_id(), originDataBean);
                        final Device4GCardInfo.DataBean finalOriginDataBean = originDataBean;
                        // A locked card skips the flow, recharge and login-fail dialogs. The lock
                        // flag is stored whatever the response code, so a locked card suppresses
                        // them even when code was not 1000 and no lock dialog appeared.
                        if (!finalOriginDataBean.isLockCard()) {
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 23");
                                    mBaseActivity.dismissLoadingDialog();
                                    LogUtil.i("xdt_test_20200617", "device4GCardInfo = " + device4GCardInfo.toString());
                                    Device4GCardInfo.DataBean.FlowInfo flowInfo = bean.getFlow();
                                    // Exhausted means no remaining flow or no expire time left.
                                    // Cards whose provider is "unsupport" never get these dialogs.
                                    if (flowInfo != null && (!bean.getProvider().equals("unsupport")) && (flowInfo.getRemainingFlow() <= 0 || flowInfo.getExpireTime() <= 0)) {
                                        // Package type 1 or a total of exactly 999999f takes the
                                        // recharge-tips dialog instead of the bottom flow dialog.
                                        if ((bean.getPackageType() != 1) && (flowInfo.getTotalFlow() != 999999f)) {
                                            m4gFlowDialog = Query4gFlowUtils.show4gFlowDialog(mBaseActivity, device4GCardInfo, new CommonBottomDialog.OnClickListener() {
                                                @Override
                                                public void onClickConfirm() {
                                                    // The recharge uses the first record of the
                                                    // response, the same one read by getFirstData().
                                                    goTo4GRecharge(device4GCardInfo.getData().get(0));
                                                    m4gFlowDialog.dismiss();
                                                    m4gFlowDialog = null;
                                                }

                                                @Override
                                                public void onClickCancel() {
                                                    m4gFlowDialog = null;
                                                }
                                            });
                                        } else {
                                            mRecharge4GDataPlanTipsDialog = new Recharge4GDataPlanTipsDialog(mBaseActivity, new Recharge4GDataPlanTipsDialog.OnBtnClickListener() {
                                                @Override
                                                public void onClick4GRecharge(Recharge4GDataPlanTipsDialog recharge4GDataPlanTipsDialog) {
                                                    goTo4GRecharge(device4GCardInfo.getData().get(0));
                                                    recharge4GDataPlanTipsDialog.dismiss();
                                                    mRecharge4GDataPlanTipsDialog = null;
                                                }

                                                @Override
                                                public void onClickUnderstand(Recharge4GDataPlanTipsDialog recharge4GDataPlanTipsDialog) {
                                                    recharge4GDataPlanTipsDialog.dismiss();
                                                    mRecharge4GDataPlanTipsDialog = null;
                                                }
                                            });
                                            mRecharge4GDataPlanTipsDialog.show();
                                        }
                                    }
                                    // Keeps at most one dialog on screen. The login-fail dialog
                                    // appears only when no flow or recharge dialog opened and the
                                    // activity is not finishing.
                                    if (m4gFlowDialog != null || mRecharge4GDataPlanTipsDialog != null || mBaseActivity.isFinishing()) {
                                        return;
                                    }
                                    showDialog();
                                }
                            });
                        }

                        Device4GCardInfo.DataBean.FlowInfo flowInfo = finalOriginDataBean.getFlow();
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs whether or not the card is locked, so the loading is
                                // dismissed on every path that gets this far.
                                mBaseActivity.dismissLoadingDialog();
                                // Only the tapped row is refreshed, and only when flow info
                                // exists.
                                if (flowInfo != null) {
                                    mRecyclerAdapter.notifyItemChanged(position);
                                }
                            }
                        });
                    }

                    // Rereads the state when called, so if it is no longer 501 or 502 nothing is
                    // shown.
                    private void showDialog() {
                        if (deviceInfo.getListLowPowerDeviceState() == 501) {
                            mBaseActivity.showLoginFailDialog(9, deviceInfo.getConfigNetWayList());
                        } else if (deviceInfo.getListLowPowerDeviceState() == 502) {
                            mBaseActivity.showLoginFailDialog(10, deviceInfo.getConfigNetWayList());
                        }
                    }
                });
                // Returns true at once. The loading and the dialogs follow asynchronously through
                // mBaseFragmentHandler.
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 跳进云服务界面
     */
    public void gotoCloudServiceActivity(DeviceInfo deviceInfo) {
        // Only app mode 1 opens cloud pages. Any other mode shows the not-logged-in toast.
        if (GlobalDefines.sAPPMode == 1) {
            if (GlobalDefines.isSupportNewCloudStorage()) {
                // Entrance 1 opens the cloud tab of HomePageActivity scrolled to this device.
                // Otherwise the purchase page opens.
                if (deviceInfo.getCloudReplayEntrance() == 1) {
                    GlobalDefines.sFromEnter = 0;
                    Intent intent = new Intent(mBaseActivity, HomePageActivity.class);
                    GlobalDefines.isChangeFragment = true;
                    intent.putExtra("show_index", 1);
                    GlobalDefines.sIsScrollToNewCloudStorage = true;
                    GlobalDefines.sNewCloudStorageTargetDeviceID = deviceInfo.getnDevID();
                    mBaseActivity.startActivity(intent);
                } else {
                    mBaseActivity.goToNewCloudStoragePurchasePage(mBaseActivity, deviceInfo.getnDevID());
                }
            } else {
                // Devices with a product ID open CloudStorageActivity unless the build is
                // customized. Otherwise HomePageActivity receives the device in the bundle.
                if (deviceInfo.getProductID() != 0 && !GlobalConfiguration.sIsCustomized) {
                    CloudStorageActivity.actionStart(mBaseActivity, deviceInfo);
                } else {
                    Intent intent = new Intent(mBaseActivity, HomePageActivity.class);
                    GlobalDefines.isChangeFragment = true;
                    intent.putExtra("show_index", 1);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("KEY_CLOUD_DEVICE", deviceInfo);
                    intent.putExtras(bundle);
                    GlobalDefines.sIsCloud = false;
                    mBaseActivity.startActivity(intent);
                }
            }
            // Opened from search, this returns result 200 with the device ID and closes the search
            // screen.
            if (mBaseActivity instanceof DeviceListSearchActivity) {
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceInfo.getnDevID());
                mBaseActivity.setResult(200, intent);
                mBaseActivity.finish();
            }
        } else {
            mBaseActivity.showToast(getString(R.string.str_not_login_toast), 0);
        }
    }

    /**
     * 跳进设备配置界面
     */
    public void gotoDeviceSettingActivity(DeviceInfo deviceInfo, int position, LoginHandle loginHandle) {
        LogUtil.e("DeviceListItemFragment", "run: gotoDeviceSettingActivity");
        // One-shot stop flag: it is cleared here, and this one call is abandoned.
        if (BaseActivity.isStopOperation) {
            BaseActivity.isStopOperation = false;
            LogUtil.e("DeviceListItemFragment", "终止进入远程配置");
            return;
        }
        // LAN-pass and IoT LAN devices use the LAN entry points, but only on the new platform type
        // or later.
        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW && (deviceInfo.isLanPassMode()
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD
                || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH)) {
            // These mode flags are one-shot and cleared before use, so the next plain tap opens
            // the default settings page. Network setting takes precedence over OTA.
            if (mIsGoToSetLanPass) {
                mIsGoToSetLanPass = false;
                DeviceConfigSettingActivity.actionStartForSetLanPass(mBaseActivity, deviceInfo,
                        position, 4, loginHandle, mLoginType);
            } else {
                DeviceConfigSettingActivity.actionStartForLan(mBaseActivity, 0, deviceInfo, loginHandle, position);
            }
        } else {
            if (isGoToNetworkSetting) {
                isGoToNetworkSetting = false;
                DeviceConfigSettingActivity.actionStart(mBaseActivity, deviceInfo,
                        position, 2, loginHandle);
            } else {
                if (isGoToOta) {
                    isGoToOta = false;
                    DeviceConfigSettingActivity.actionStartForIotOta(mBaseActivity, deviceInfo, loginHandle);
                } else {
                    DeviceConfigSettingActivity.actionStart(mBaseActivity, deviceInfo,
                            position, 0, loginHandle);
                }
            }
        }
        // Same result-and-finish handling as for cloud service when launched from search.
        if (mBaseActivity instanceof DeviceListSearchActivity) {
            Intent intent = new Intent();
            intent.putExtra("deviceId", deviceInfo.getnDevID());
            mBaseActivity.setResult(200, intent);
            mBaseActivity.finish();
        }
    }

    public void moveDevice(int nDevId, int nGroupId) {
        LogUtil.e("DeviceListItemFragment", "run: moveDevice -> deviceId = " + nDevId + ",groupId = " + nGroupId);
        int temp;
        // Base count of groups the list must exceed: 3 in mode 0, 4 otherwise. Example in mode 1:
        // with 3 groups listed the device may move only if it is not in one of them. With 2 groups
        // it never may.
        if (GlobalDefines.sAPPMode == 0) {
            temp = 3;
        } else {
            temp = 4;
        }
        ArrayList<DeviceGroupInfo> deviceGroupInfoList = new ArrayList<>();
        // Works on a copy of the home page's group list.
        deviceGroupInfoList.addAll(HomePageActivity.getmDeviceGroupList());
        boolean isHaveThisGroup = false;
        boolean isHaveRepeaterGroup = false;
        for (int i = 0; i < deviceGroupInfoList.size(); i++) {
            if (nGroupId == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                temp += 1;
                isHaveRepeaterGroup = true;
            }
            // Group 0, the share group and the repeater group never count as the device's own
            // listed group.
            if (nGroupId != 0
                    && nGroupId != DeviceGroupInfo.GROUP_ID_SHARE
                    && nGroupId != DeviceGroupInfo.GROUP_ID_REPEATER_STATION
                    && nGroupId == deviceGroupInfoList.get(i).getGroupId()) {
                isHaveThisGroup = true;
                break;
            }
        }
        LogUtil.e("DeviceListItemFragment", "moveDevice -> temp = " + temp + ",deviceGroupInfoList.size() = " + deviceGroupInfoList.size()
                + ",isHaveThisGroup = " + isHaveThisGroup + ",isHaveRepeaterGroup = " + isHaveRepeaterGroup);
        // Devices in the share or repeater group cannot be moved.
        if (nGroupId == DeviceGroupInfo.GROUP_ID_SHARE
                || nGroupId == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
            mBaseActivity.showToast(R.string.cannot_move_device);
            return;
        } else if (deviceGroupInfoList.size() < temp - 1) {
            mBaseActivity.showToast(R.string.the_device_no_move_group);
            return;
        } else if (nGroupId != 0
                && deviceGroupInfoList.size() < temp && isHaveThisGroup) {
            mBaseActivity.showToast(R.string.the_device_no_move_group);
            return;
        }
        shoMoveDeviceDialog(nDevId, nGroupId);
    }

    private void shoMoveDeviceDialog(int nDevId, int nGroupId) {
        // The dialog is kept in a field so it stays reachable after being shown.
        selectDeviceGroupDialog = new SelectDeviceGroupDialog(nGroupId, mBaseActivity);
        selectDeviceGroupDialog.show(nDevId);
    }
}
