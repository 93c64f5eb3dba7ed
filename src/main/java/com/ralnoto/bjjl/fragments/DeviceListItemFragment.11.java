package com.ralnoto.bjjl.fragments;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.DeviceListSearchActivity;
import com.ralnoto.bjjl.adapters.DeviceListRecyclerAdapter;
import com.ralnoto.bjjl.databinding.ViewpageItemDeviceListBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.ui.NetworkConfigDialog;
import com.ralnoto.bjjl.ui.Recharge4GDataPlanTipsDialog;
import com.ralnoto.bjjl.ui.UnableToConnectLanDeviceDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DevicePrivateControlSetting;
import com.ralnoto.sdk.setting.PrivateModeInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import pub.devrel.easypermissions.EasyPermissions;

public class DeviceListItemFragment extends BaseFragment<ViewpageItemDeviceListBinding> {
    private PopupWindow mSetPwdPopupWindow;

    private CommonBottomDialog commonBottomDialog;
    private BaseActivity mBaseActivity;
    private WifiManager mWifiManager;
    private DeviceListRecyclerAdapter mRecyclerAdapter = null;
    private volatile List<DeviceInfoWithAlarmMessage> mDeviceListData = new ArrayList<>();

    private DeviceListFragment mDeviceListFragment;
    private UnableToConnectLanDeviceDialog mUnableToConnectLanDeviceDialog;



    /**
     * An empty or null key clears the list, so the screen shows blank rather than every device.
     * Any other key reloads the list through initDeviceData and then filters it in place.
     */
    public void searchDevice(String key) {
        searchKey = key;
        LogUtil.e("xdt_test_20220325", "searchDevice.key = " + key);
        LogUtil.e("xdt_test_20220325", "mDeviceListData.size(1) = " + mDeviceListData.size());
        //关键词为空就直接显示空白界面
        if (key == null || key.isEmpty()) {
            mDeviceListData.clear();
        } else {
            initDeviceData();
            LogUtil.e("xdt_test_20220325", "mDeviceListData.size(2) = " + mDeviceListData.size());
            //刷新设备列表，筛选出和key相关的设备并显示在界面上
            for (int i = mDeviceListData.size() - 1; i >= 0; i--) {
                String strDeviceID = String.valueOf(mDeviceListData.get(i).getnDevID());
                String strDeviceName = mDeviceListData.get(i).getStrName();
                // A device matches if either its numeric ID or its name contains the key's
                // characters in order.
                if (isContainDevice(strDeviceID, key) || isContainDevice(strDeviceName, key)) {
                    //key包含msg即属于搜索结果
                } else {
                    mDeviceListData.remove(i);
                    continue;
                }
            }
        }
        LogUtil.e("xdt_test_20220325", "mDeviceListData.size(3) = " + mDeviceListData.size());
        // The adapter is told to refresh before the same filtered list is handed to DeviceManager.
        mRecyclerAdapter.notifyDataSetChanged();
        setSearchDeviceListData(mDeviceListData);
        // The list container is hidden when nothing matches and shown again otherwise.
        if (mDeviceListData.size() == 0) {
            binding.swipeToLoadLayoutDeviceList.setVisibility(View.GONE);
        } else {
            binding.swipeToLoadLayoutDeviceList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置搜索数据源
     */
    public void setSearchDeviceListData(List<DeviceInfoWithAlarmMessage> deviceInfos){
        LogUtil.e("DeviceListItemFragment", "setSearchDeviceListData size: " + deviceInfos.size());
        LogUtil.e("xdt_test_20220325", "setGroupDeviceInfo 02");
        DeviceManager.getInstance().setGroupDeviceInfo(deviceInfos);
    }

    /**
     * 是否按顺序包含搜索关键词中的所有字符
     */
    private boolean isContainDevice(String strDeviceName, String msg) {
        int loopIndex;
        int searchIndex = 0;
        for (loopIndex = 0; loopIndex < strDeviceName.length(); loopIndex++) {
            if (strDeviceName.charAt(loopIndex) == msg.charAt(searchIndex)) {
                searchIndex++;
                if (searchIndex >= msg.length()) {
                    return true;
                }
            } else {
                continue;
            }
        }
        return false;
    }



    private void click4GReCharge(final DeviceInfo info) {
        if(info == null)
            return;
        // Cancelling the loading dialog cancels both the flow query and the type query.
        mBaseActivity.showLoadingDialog(false, mBaseActivity.getResources().getString(R.string.str_loading), new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                //取消loading 取消网络请求
                OkHttpUtil.cancelQuery4GFlow();
                OkHttpUtil.cancelQuery4GType();
            }
        });
        // Results are applied through mBaseFragmentHandler. If the handler is null, neither the
        // dialog dismissal nor the toast happens.
        Query4gFlowUtils.query4GFlow(info.getnDevID(), new Query4gFlowUtils.OnQuery4GFlow() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e != null)
                    LogUtil.e("DeviceListItemFragment", "run: goTo4GReCharge -> onFailure -> exception: "+e.toString());
                if (mBaseFragmentHandler != null) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBaseActivity.dismissLoadingDialog();
                            mBaseActivity.showToast(mBaseActivity.getResources().getString(R.string.str_network_error)
                                    , Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
            @Override
            public void onResponse(final Device4GCardInfo device4GCardInfo) {
                Device4GCardInfo.DataBean dataBean = device4GCardInfo.getFirstData();
                // The type lookup runs inside the flow callback, before anything is posted, and
                // may return null. The null case is handled below.
                final Device4GCardInfo.DataBean finalDataBean = query4GType(dataBean);
                if (mBaseFragmentHandler != null) {
                    mBaseFragmentHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mBaseActivity.dismissLoadingDialog();
                            Device4GCardInfo.DataBean.FlowInfo flowInfo = null;
                            if(finalDataBean!=null)
                                flowInfo = finalDataBean.getFlow();
                            // The tips dialog appears only when all of these hold: the device is
                            // online (status 100), the plan has expired (expire time <= 0), the
                            // provider is not "unsupport", the card is not locked, and the plan is
                            // package type 1 or has the 999999 total-flow value. Otherwise the app
                            // goes straight to recharge.
                            if (info.getnOnLineStat() == 100 && flowInfo != null && flowInfo.getExpireTime() <= 0
                                    && !finalDataBean.getProvider().equals("unsupport")
                                    && !finalDataBean.isLockCard()
                                    && (finalDataBean.getPackageType() == 1 || flowInfo.getTotalFlow() == 999999f)) {
                                new Recharge4GDataPlanTipsDialog(mBaseActivity, new Recharge4GDataPlanTipsDialog.OnBtnClickListener() {
                                    @Override
                                    public void onClick4GRecharge(Recharge4GDataPlanTipsDialog dialog) {
                                        goTo4GRecharge(device4GCardInfo.getData().get(0));
                                        // Inside DeviceListSearchActivity, the device ID is
                                        // returned with result code 200 and the search screen
                                        // closes.
                                        if(mBaseActivity instanceof DeviceListSearchActivity){
                                            Intent intent = new Intent();
                                            intent.putExtra("deviceId",device4GCardInfo.getData().get(0).getDev_id());
                                            mBaseActivity.setResult(200, intent);
                                            mBaseActivity.finish();
                                        }
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onClickUnderstand(Recharge4GDataPlanTipsDialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            } else {
                                goTo4GRecharge(device4GCardInfo.getData().get(0));
                                if(mBaseActivity instanceof DeviceListSearchActivity){
                                    Intent intent = new Intent();
                                    intent.putExtra("deviceId",device4GCardInfo.getData().get(0).getDev_id());
                                    mBaseActivity.setResult(200, intent);
                                    mBaseActivity.finish();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Add-on purchases follow the same flow as a recharge.
     */
    private void click4GAddOn(final DeviceInfo info) {
        if(info == null)
            return;
        click4GReCharge(info);
    }

    private void handleSetPwdSuccessful(DeviceInfo data, int position, String strQRContent) {
        if (data == null) {
            return;
        }
        LogUtil.i("DeviceListItemFragment", "run: handleSetPwdSuccessful -> deviceID: " + data.getnDevID()
                + ", userName: " + data.getStrUsername()
                + ", mPosition = " + mPosition + ", mLoginType = " + mLoginType);
        // Both location permissions, GPS and Wi-Fi must be on before the SSID is read. If any
        // check fails, the code falls through to the normal login below.
        String[] requestPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(mBaseActivity, requestPermissions)
            && mBaseActivity.getGpsStatus(mBaseActivity) && mBaseActivity.checkWifiSwitchStatus(mBaseActivity)
            && mBaseActivity.getWifiManager() != null) {
            WifiInfo wifiInfo = mBaseActivity.getWifiManager().getConnectionInfo();
            LogUtil.d("DeviceListItemFragment", "run: handleSetPwdSuccessful -> wifiInfo: "
                    + (wifiInfo != null ? wifiInfo.toString() : null));
            if (wifiInfo != null && wifiInfo.getSSID() != null) {
                // getSSID may wrap the name in quotes; they are stripped so the suffix comparison
                // works.
                String currentWifiName = wifiInfo.getSSID().replace("\"", "");
                LogUtil.i("DeviceListItemFragment", "run: handleSetPwdSuccessful -> currentWifiName: " + currentWifiName);
                // "<unknown ssid>" is the value returned when the SSID cannot be read, so it is
                // excluded from matching.
                if(!"<unknown ssid>".equals(currentWifiName)) {
                    // The phone counts as joined to this device's own hotspot when the SSID ends
                    // with "MV" followed by the device ID.
                    if (currentWifiName.endsWith("MV" + data.getnDevID())
                            && !GlobalDefines.isWiFiLowPowerDevice(position)) {
                        new NetworkConfigDialog(mBaseActivity, new NetworkConfigDialog.OnSelectionClickListener() {
                            @Override
                            public void onNetworkConfigClick() {
                                LogUtil.i("DeviceListItemFragment", "run: handleSetPwdSuccessful -> onNetworkConfigClick");
                                dismissSetPwdPopupWindow();
                                isGoToNetworkSetting = true;
                                mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                        isGoToNetworkSetting = false;
                                        stopLogin();
                                    }
                                });
                                // Each new LoginThread gets a fresh ID from this counter. Login
                                // type 2 marks the network-configuration path.
                                mLoginThreadID += 1;
                                mLoginType = 2;
                                LogUtil.i("DeviceListItemFragment", "run: LoginThread 05");
                                new LoginThread(mLoginThreadID, data, DeviceListItemFragment.this, mPosition, strQRContent, 0).start();
                            }

                            @Override
                            public void onCommunicateUseAPClick() {
                                LogUtil.i("DeviceListItemFragment", "run: handleSetPwdSuccessful -> onCommunicateUseAPClick");
                                dismissSetPwdPopupWindow();
                                // 4G devices, and the "HsXMPlCD" model, go through the lock-card
                                // check first. Everything else logs in directly.
                                if (GlobalDefines.is4GDevice(data.getDeviceModel())
                                        ||"HsXMPlCD".equals(data.getModel())) {
                                    //4g设备支持局域网登录
                                    startCheck4GLockCardThread(data, mPosition, mLoginType, null,0);
                                } else {
                                    startLogin(data, mPosition, mLoginType);
                                }
                            }
                        }).show();
                        // Returning here skips the fallback login below; the dialog's buttons
                        // start the login instead.
                        return;
                    }
                }
            }
        }
        // This fallback runs whenever the hotspot dialog was not shown.
        if(GlobalDefines.is4GDevice(data.getDeviceModel())
                ||"HsXMPlCD".equals(data.getModel())) {//4g设备支持局域网登录
            startCheck4GLockCardThread(data, mPosition, mLoginType, null,0);
        } else {
            startLogin(data, mPosition, mLoginType);
        }
        dismissSetPwdPopupWindow();
    }

    private void dismissSetPwdPopupWindow() {
        if (mSetPwdPopupWindow != null && mSetPwdPopupWindow.isShowing()) {
            mSetPwdPopupWindow.dismiss();
        }
    }

    private boolean isGoToNetworkSetting;//配网标识

    public int getFirstVisibleItemPosition() {
        // Returns -1 when the view is not bound or no layout manager is set.
        if(binding == null)
            return -1;
        LinearLayoutManager linearLayoutManager=(LinearLayoutManager)binding.recyclerEmptySupportRecyclerView.getLayoutManager();
        if(linearLayoutManager == null)
            return -1;
        return linearLayoutManager.findFirstVisibleItemPosition();
    }

    private void exitPrivateMode(final DeviceConfigInfo deviceConfigInfo) {
        LogUtil.d("DeviceListItemFragment", "exitPrivateMode() called");
        // The loading dialog is created without a cancel listener. It is dismissed in the posted
        // callback below.
        mBaseActivity.showLoadingDialog(false, "", null);
        // The SDK call runs on a worker thread, and the result is posted back to the fragment
        // handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PrivateModeInfo privateModeInfo = new PrivateModeInfo();
                // Action 0 is the request to leave private mode.
                privateModeInfo.setAction(0);
                final int result = DevicePrivateControlSetting.setPrivateControlConfig(mDeviceinfo, mLoginHandle, privateModeInfo);
                LogUtil.d("DeviceListItemFragment", "exitPrivateMode-run: result=" + result);
                mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mBaseActivity.dismissLoadingDialog();
                        // The loading dialog is dismissed even when the fragment is not visible,
                        // but no further UI runs in that case.
                        if (isVisible()) {
                            // 256 is the success code. On success, only devices whose login handle
                            // reports version 3 or higher go on to the configuration thread; older
                            // ones stop here.
                            if (result == 256) {
                                if(mLoginHandle.getVersion() >= 3) {
                                    mBaseActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                            stopDeviceConfigureManagerThread();
                                        }
                                    });
                                    startDeviceConfigureManagerThread(deviceConfigInfo);
                                }
                            } else {
                                mBaseActivity.showToast(R.string.str_operation_failed);
                            }
                        }

                    }
                });
            }
        }).start();
    }

    private int mLoginThreadID;
    private DeviceInfo mDeviceinfo;
    private int mPosition;
    private int mLoginType;
    private LoginHandle mLoginHandle;
    private String searchKey;

    private void setPwd(DeviceInfo data, String strQRContent) {
        // With auto-password support on, activation starts right away and the QR content is passed
        // along in the bundle. Otherwise the user is asked to confirm before the empty-password
        // popup opens.
        if (GlobalConfiguration.sIsSupportAutoPwd) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_STR_QR_CONTENT", strQRContent);
            startActivateDeviceThread(mBaseFragmentHandler, data, null, bundle);
        } else {
            commonBottomDialog = new CommonBottomDialog(mBaseActivity)
                    .setConfirmText(R.string.str_empty_pwd_tips_confirm)
                    .setTitleText(R.string.str_empty_pwd_tips_title)
                    .setContentText(R.string.str_empty_pwd_tips_content)
                    .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                        @Override
                        public void onClickConfirm() {
                            showSetPasswordPopupWindow(GlobalDefines.PASSWORD_TYPE_EMPTY, strQRContent);
                            commonBottomDialog.dismiss();
                        }

                        // Cancelling leaves the bottom dialog showing and takes no other action.
                        @Override
                        public void onClickCancel() {

                        }
                    });
            commonBottomDialog.show();
        }
    }

    public String getCurrentWiFiName() {
        // The WifiManager is fetched lazily from the application context and only while an
        // activity is attached. Until then this returns null.
        if (mWifiManager == null && mAttachActivity != null) {
            mWifiManager = (WifiManager) mAttachActivity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }
        if (mWifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        String ssid = wifiInfo.getSSID();
        if (ssid == null) {
            return null;
        }
        // Any quotes around the SSID are removed. Null comes back if the manager, connection info
        // or SSID is missing.
        return ssid.replace("\"", "");
    }



    private void showConnectAPDialog(String wifiName) {
        // The dialog is shown by the parent list fragment. If that fragment is not set, nothing
        // happens.
        if(mDeviceListFragment!=null){
            mDeviceListFragment.showUnableToConnectLanDeviceDialog(wifiName);
        }
    }

    public void showUnableToConnectLanDeviceDialog(String wifiName) {
        mUnableToConnectLanDeviceDialog = new UnableToConnectLanDeviceDialog(mBaseActivity, wifiName, new UnableToConnectLanDeviceDialog.listener() {
            @Override
            public void onClickConnectDeviceAp(UnableToConnectLanDeviceDialog dialog) {
                // This opens the system Wi-Fi settings so the user can join the device's hotspot
                // by hand.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void onClickClose(UnableToConnectLanDeviceDialog dialog) {
                dialog.dismiss();
            }
        });
        mUnableToConnectLanDeviceDialog.show();
    }
}
