package com.ralnoto.bjjl.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.CommonNoticeVerticalDialog;
import com.ralnoto.bjjl.ui.LoginFailDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.bjjl.utils.autoTest.AutoTestManager;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.LockObj;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {
    private BaseActivity mBaseActivity;
    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    private int mUpdateDeviceThreadID = 0;
    private CommonBottomDialog m4gFlowDialog;
    private Recharge4GDataPlanTipsDialog mRecharge4GDataPlanTipsDialog;


    //处理登录失败事件
    private void handleLoginFailed(final int nFailedType, Bundle data) {
        int result = 0;
        DeviceInfo deviceInfo = null;
        LoginHandle loginHandle = null;
        int loginPosition = 0;
        if (data != null) {
            deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
            loginHandle = data.getParcelable("KEY_LOGIN_HANDLE");
            loginPosition = data.getInt("KEY_INT_LOGIN_POSITION");
        }


        final LoginFailDialog.OnBtnClickListener listener;
        final DeviceInfo finalDeviceInfo = deviceInfo;
        // Only failure types 11, 13 and 15 get a listener whose blue button leads to the 4G
        // add-on. Other types use the dialog without a listener.
        if (nFailedType == 11 || nFailedType == 13 || nFailedType == 15) {
            listener = new LoginFailDialog.OnBtnClickListener() {
                @Override
                public void onClickBlueButton() {
                    click4GAddOn(finalDeviceInfo);
                }

                @Override
                public void onClickGrayButton() {
                    mBaseActivity.dismissLoginFailDialog();
                }
            };
        } else {
            listener = null;
        }
        // During an auto test, the plain failure dialog is shown and the result is reported
        // without any 4G query. With no login handle, the reported result is 0 and the IP is the
        // string "null".
        if (GlobalConfiguration.sIsShowAutoTest) {
            if (AutoTestManager.getInstance().isTesting()) {
                if (!mBaseActivity.isFinishing()) {
                    if (listener != null) {
                        mBaseActivity.showLoginFailDialog(nFailedType, deviceInfo != null ? deviceInfo.getConfigNetWayList() : 0, listener);
                    } else {
                        mBaseActivity.showLoginFailDialog(nFailedType, deviceInfo != null ? deviceInfo.getConfigNetWayList() : 0);
                    }
                }
                AutoTestManager.getInstance().setLoginResult(loginHandle != null ? loginHandle.getRealRet() : result, loginHandle != null ? loginHandle.getLoginIP() : "null");
                return;
            }
        }


        // Only 4G devices, or devices whose model equals this literal, first query their data plan
        // before the failure dialog appears. All other devices show the dialog straight away.
        if (deviceInfo != null && (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) || "HsXMPlCD".equals(deviceInfo.getModel()))) {
            LogUtil.e("DeviceListItemFragment", "run: handleLoginFailed -> 4G设备");

            // The cancel action of the loading dialog aborts the flow query. It also aborts the
            // type query, but only on overseas or non-domestic accounts, where that query is made.
            mBaseFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("LoadingTAG", "run: showLoading 05");
                    mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                        @Override
                        public void onCancel() {
                            OkHttpUtil.cancelQuery4GFlow();
                            if (GlobalConfiguration.sIsOversea || !GlobalDefines.isDomesticAccount()) {
                                OkHttpUtil.cancelQuery4GType();
                            }
                        }
                    });
                }
            });
            final int finalLoginPosition = loginPosition;
            Query4gFlowUtils.query4GFlow(deviceInfo.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d("DeviceListItemFragment", "run: handleLoginFailed query4GFlow onFailure");
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 22");
                            mBaseActivity.dismissLoadingDialog();

                            if (listener != null) {
                                mBaseActivity.showLoginFailDialog(nFailedType, finalDeviceInfo.getConfigNetWayList(), listener);
                            } else {
                                mBaseActivity.showLoginFailDialog(nFailedType, finalDeviceInfo.getConfigNetWayList());
                            }
                        }
                    });
                }

                @Override
                public void onResponse(final Device4GCardInfo device4GCardInfo) {
                    LogUtil.i("DeviceListItemFragment", "run: handleLoginFailed query4GFlow onResponse device4GCardInfo->" + device4GCardInfo);
                    if (device4GCardInfo == null) {
                        return;
                    }
                    Device4GCardInfo.DataBean dataBean = device4GCardInfo.getFirstData();
                    if (dataBean == null) {
                        return;
                    }

                    // This is a one-element array so the posted lambda can assign the dialog.
                    final CommonNoticeVerticalDialog[] mLockCardDialog = new CommonNoticeVerticalDialog[]{null};
                    LockObj lockObj = new LockObj();
                    if (Query4gFlowUtils.isUseOverseaUrl(dataBean)) {
                        final String iccId = dataBean.getIccid();
                        final int deviceId = dataBean.getDev_id();
                        boolean isShowLoading = true;
                        OkHttpUtil.query4GType(iccId, deviceId, isShowLoading, mBaseActivity, new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.d("DeviceListItemFragment", "handleLoginFailed queryOverseas4GType-onFailure() called with: call = [" + call + "], e = [" + e + "]");

                                lockObj.notifyUnlock();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // The response body can be read only once, so it is kept in this
                                // local.
                                final String onResponse = response.body() != null ? response.body().string() : null;

                                LogUtil.i("DeviceListItemFragment", "handleLoginFailed queryOverseas4GType-onResponse: onResponse = " + onResponse);

                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(onResponse);
                                    String tipsText = jsonObject.optString("tips_char");
                                    int tipsSecond = jsonObject.optInt("tips_second");
                                    int illegalSimTips = jsonObject.optInt("illegal_sim_tips");
                                    // The card is treated as locked only when illegal_sim_tips is
                                    // exactly 20. A missing key reads as 0, which means not
                                    // locked.
                                    final boolean isLockCardNow = illegalSimTips == 20;
                                    final String applyCardH5Url = jsonObject.optString("apply_card_h5");


                                    // Tips fields are merged into any existing cached bean for
                                    // this device, so earlier flow data for it is kept.
                                    Device4GCardInfo.DataBean cachedBean = HomePageActivity.mDevice4GDataBeanMap.get(dataBean.getDev_id());
                                    if (cachedBean == null) {
                                        cachedBean = new Device4GCardInfo.DataBean();
                                    }
                                    cachedBean.setTipsText(tipsText);
                                    cachedBean.setTipsTime(tipsSecond);
                                    cachedBean.setLockCard(isLockCardNow);
                                    cachedBean.setApplyCardH5Url(applyCardH5Url);
                                    HomePageActivity.mDevice4GDataBeanMap.put(cachedBean.getDev_id(), cachedBean);


                                    int code = jsonObject.optInt("code");
                                    // The lock-card dialog needs both code 1000 and the locked
                                    // flag. It is built inside a handler post rather than on the
                                    // callback thread.
                                    if (code == 1000 && isLockCardNow) {
                                        mBaseFragmentHandler.post(() -> {
                                            mLockCardDialog[0] = new CommonNoticeVerticalDialog(mBaseActivity, mBaseActivity.getString(R.string.str_lock_sim_card_tip),
                                                    mBaseActivity.getString(R.string.str_apply_for_unlocking_tip),
                                                    getString(R.string.str_apply_for_unlocking), getString(R.string.str_close), new CommonNoticeVerticalDialog.OnClickListener() {
                                                @Override
                                                public void onClickBtnTop(CommonNoticeVerticalDialog dialog) {
                                                    // Request code 12 is used for the unlock application
                                                    // page, unlike the recharge pages, which use 2.
                                                    H5PayActivity.actionStart(mBaseActivity, OkHttpUtil.getApplyForUnlockCardUrl(mBaseActivity, deviceId, iccId, applyCardH5Url), 12);
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onClickBtnBottom(CommonNoticeVerticalDialog dialog) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            mLockCardDialog[0].show();
                                        });
                                    }


                                    lockObj.notifyUnlock();
                                } catch (JSONException e) {
                                    lockObj.notifyUnlock();
                                    e.printStackTrace();
                                    LogUtil.e("DeviceListItemFragment", "queryOverseas4GType onResponse exception: " + e.toString());
                                }
                            }
                        });
                        // Blocks this callback thread for up to 10 seconds until the type query
                        // below releases the lock. The failure, success and JSONException paths of
                        // that query all call notifyUnlock. The wait ensures the tips and lock
                        // flag are in the shared cache before the flow info is merged and the lock
                        // flag is read.
                        lockObj.waitLock(10 * 1000);
                    }


                    Device4GCardInfo.DataBean flowDataBean = HomePageActivity.mDevice4GDataBeanMap.get(dataBean.getDev_id());
                    if (flowDataBean == null) {
                        flowDataBean = new Device4GCardInfo.DataBean();
                    }
                    flowDataBean.set4GFlowInfo(dataBean);
                    HomePageActivity.mDevice4GDataBeanMap.put(flowDataBean.getDev_id(), flowDataBean);




                    // When the card is locked, neither the recharge dialogs nor the login-failure
                    // dialog is shown from this branch. The lock-card dialog posted above is the
                    // only prompt.
                    if (flowDataBean.isLockCard()) {
                        //锁卡时不提示充值弹框
                    } else {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("LoadingTAG", "run: dismissLoadingDialog 23");
                                mBaseActivity.dismissLoadingDialog();
                                LogUtil.i("xdt_test_20200617", "device4GCardInfo = " + device4GCardInfo.toString());
                                Device4GCardInfo.DataBean.FlowInfo flowInfo = dataBean.getFlow();
                                if (flowInfo != null) {
                                    if (!dataBean.getProvider().equals("unsupport")) {
                                        // A prompt appears only when the remaining flow or the
                                        // expiry time is zero or less. Providers reported as
                                        // "unsupport" never get one.
                                        if (flowInfo.getRemainingFlow() <= 0 || flowInfo.getExpireTime() <= 0) {
                                            // Package type 1, or a total flow of exactly 999999,
                                            // gets the activation dialog. Every other exhausted
                                            // plan gets the flow-used-up dialog.
                                            if (dataBean.getPackageType() == 1 || flowInfo.getTotalFlow() == 999999) {
                                                //显示 流量激活弹框
                                                mRecharge4GDataPlanTipsDialog = new Recharge4GDataPlanTipsDialog(mBaseActivity, new Recharge4GDataPlanTipsDialog.OnBtnClickListener() {
                                                    @Override
                                                    public void onClick4GRecharge(Recharge4GDataPlanTipsDialog dialog) {
                                                        // Recharge always targets the first entry in the
                                                        // card info's data list.
                                                        goTo4GRecharge(device4GCardInfo.getData().get(0));
                                                        dialog.dismiss();
                                                        mRecharge4GDataPlanTipsDialog = null;
                                                    }

                                                    @Override
                                                    public void onClickUnderstand(Recharge4GDataPlanTipsDialog dialog) {
                                                        dialog.dismiss();
                                                        mRecharge4GDataPlanTipsDialog = null;
                                                    }
                                                });
                                                mRecharge4GDataPlanTipsDialog.show();
                                            } else {
                                                //流量用完提示
                                                m4gFlowDialog = Query4gFlowUtils.show4gFlowDialog(mBaseActivity, device4GCardInfo, new CommonBottomDialog.OnClickListener() {
                                                    @Override
                                                    public void onClickConfirm() {
                                                        goTo4GRecharge(device4GCardInfo.getData().get(0));
                                                        m4gFlowDialog.dismiss();
                                                        m4gFlowDialog = null;
                                                    }

                                                    @Override
                                                    public void onClickCancel() {
                                                        m4gFlowDialog = null;
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                                // The login-failure dialog is shown only if no recharge dialog was
                                // opened in this run. Both recharge dialogs set their field back
                                // to null when the user closes them.
                                if (m4gFlowDialog == null && mRecharge4GDataPlanTipsDialog == null) {
                                    if (!mBaseActivity.isFinishing()) {
                                        if (listener != null) {
                                            mBaseActivity.showLoginFailDialog(nFailedType, finalDeviceInfo.getConfigNetWayList(), listener);
                                        } else {
                                            mBaseActivity.showLoginFailDialog(nFailedType, finalDeviceInfo.getConfigNetWayList());
                                        }
                                    }

                                }
                            }
                        });
                    }
                    // This post always runs, whether or not the card is locked. It dismisses the
                    // loading dialog again and refreshes the row at the login position only when
                    // the cached bean has flow info.
                    Device4GCardInfo.DataBean.FlowInfo flowInfo = flowDataBean.getFlow();
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBaseActivity.dismissLoadingDialog();
                            if (flowInfo != null) {
                                mRecyclerAdapter.notifyItemChanged(finalLoginPosition);
                            }
                        }
                    });
                }
            });
        } else {
            mBaseActivity.showLoginFailDialog(nFailedType, deviceInfo != null ? deviceInfo.getConfigNetWayList() : result);
        }
    }

    /**
     * 去充值
     */
    public void goTo4GRecharge(Device4GCardInfo.DataBean deviceFlowInfo) {
        final int deviceId = deviceFlowInfo.getDev_id();
        final String iccId = deviceFlowInfo.getIccid();
        String link;
        if (!Query4gFlowUtils.is4GOverseas(deviceFlowInfo)) {
            link = OkHttpUtil.get4gRechargeUrl(mBaseActivity, deviceId, iccId);
        } else {
            link = OkHttpUtil.getOverseas4gRechargeUrl(mBaseActivity, deviceId, iccId);
        }
        LogUtil.i("DeviceListItemFragment", "run: goTo4GRecharge -> link: " + link);
        if (GlobalDefines.isCPEDevice(deviceId)) {
            //跳转浏览器
            Uri uri = Uri.parse(link);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else if (GlobalConfiguration.sIsSupport4GAutoRenew) {
            LogUtil.i("DeviceListItemFragment", "run: goTo4GRecharge -> 支持签约续费");
            if (!GlobalConfiguration.sIsCustomized) {
                H5PayActivity.actionStart(mBaseActivity, link, 2);
            } else {
                //跳转浏览器
                Uri uri = Uri.parse(link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } else {
            LogUtil.i("DeviceListItemFragment", "run: goTo4GRecharge -> 不支持签约续费");
            H5PayActivity.actionStart(mBaseActivity, link, 2);
        }
    }


    /**
     * Each start takes a new, higher ID, which is passed to the thread. The thread is given this
     * fragment as well.
     */
    public void startUpdateDeviceThread(String szPath, int nDeviceId, int nType, String szFileChecksum, String szVer, int nReboot, int nDevCode) {
        mUpdateDeviceThreadID++;
        UpdateDeviceThread updateDeviceThread = new UpdateDeviceThread(szPath, nDeviceId, nType,
                szFileChecksum, szVer, nReboot, mUpdateDeviceThreadID, nDevCode, this);
        updateDeviceThread.start();
    }

    private void stopUpdateDeviceThread() {
        // Stopping only bumps the counter and interrupts nothing. Any thread started earlier keeps
        // an ID that no longer equals mUpdateDeviceThreadID.
        mUpdateDeviceThreadID++;
    }

    /**
     * 删除共享设备
     */
    public void handleDeleteShareDevice(final DeviceInfo deviceInfo) {
        LogUtil.i("LoadingTAG", "run: showLoading 08");
        final int deviceId = deviceInfo.getnDevID();
        final int shareId = deviceInfo.getShareId();

        mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelHandleShareDevice();
            }
        });
        OkHttpUtil.handleShareDevice("del", shareId, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    sendFailureMsg(-1);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }

                    if (responseData != null && !call.isCanceled()) {
                        LogUtil.i("DeviceListItemFragment", "run: handleDeleteShareDevice -> responseData: " + responseData);
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            // A missing "result" or "error_code" key throws JSONException, which
                            // is reported as error -1.
                            int code = jsonObject.getInt("result");
                            int error_code = jsonObject.getInt("error_code");
                            if (code == 0 && error_code == 0) {
                                // After a successful delete, the cloud service type is reset to -1
                                // and cloud data is flagged for refresh before the UI is told.
                                GlobalDefines.sUserCloudServiceType = -1;
                                GlobalDefines.sIsNeedRefreshUCloudData = true;
                                DeviceListItemFragment.this.sendMsg(10135, 10000, deviceId, deviceInfo);
                            } else {
                                // The server's error_code is passed through as is. Network
                                // failures, non-2xx responses, empty bodies and parse errors all
                                // report -1.
                                sendFailureMsg(error_code);
                            }
                        } catch (JSONException e) {
                            LogUtil.e("DeviceListItemFragment", "run: handleDeleteShareDevice -> exception: " + e.toString());
                            e.printStackTrace();
                            sendFailureMsg(-1);
                        }
                    } else if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            private void sendFailureMsg(int errorCode) {
                DeviceListItemFragment.this.sendMsg(10135, -1, errorCode);
            }
        });
    }
}
