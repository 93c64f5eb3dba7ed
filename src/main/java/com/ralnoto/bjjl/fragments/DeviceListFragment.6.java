package com.ralnoto.bjjl.fragments;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.activities.UserAccountSettingActivity;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.ServiceDeviceInfo;
import com.ralnoto.bjjl.entities.network.ShareNewsResponse;
import com.ralnoto.bjjl.json.UserDeivceListJsonParse;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.utils.Aes;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.bjjl.widgets.RefreshLayout;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttUrlInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Requests the user's device list from the server and feeds the parsed own and shared devices to
 * HomePageActivity, which also owns the loading dialog, toasts and token renewal.
 */
public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {

    private HomePageActivity mHomePageActivity;
    private boolean mIsGetUserDeviceListShowLoading = false;
    private SharedPreferences.Editor mEditor = null;


    /**
     * Requests the user's device list with the given token. isShowDialog decides whether each
     * completion path dismisses the loading dialog. All results are applied through the callback
     * below.
     */
    public void startGetUserDeviceList(String requestToken, final boolean isShowDialog) {
        LogUtil.i("DeviceListFragment", "startGetUserDeviceList hasAccessToken: " + (requestToken != null && !requestToken.isEmpty()) + ", " + isShowDialog);
        // This flag stays true only until the first callback, success or failure, clears it.
        this.mIsGetUserDeviceListShowLoading = isShowDialog;
        OkHttpUtil.updateUserDeviceList(this.mHomePageActivity, requestToken, GlobalConfiguration.sIsOpenInternationalConnect, new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                mHomePageActivity.checkIsNeedMQ();
                LogUtil.e("DeviceListFragment", "startGetUserDeviceList onFailure exception: " + exception.toString());
                mIsGetUserDeviceListShowLoading = false;
                // A cancelled call gets no failure toast. The loading flag is still cleared and
                // the MQ check has already run.
                if (!call.isCanceled()) {
                    handleGetDataFailure();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string;
                LogUtil.i("DeviceListFragment", "startGetUserDeviceList onResponse");
                mIsGetUserDeviceListShowLoading = false;
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        string = response.body().string();
                    } else {
                        string = null;
                    }
                    LogUtil.i("DeviceListFragment", "startGetUserDeviceList responseData received: " + (string != null));
                    // A cancelled call is dropped silently: there is no failure toast, and the
                    // check timer is left running. A null body on an uncancelled call counts as a
                    // failure.
                    if (string == null || call.isCanceled()) {
                        if (!call.isCanceled()) {
                            stopCheckGetUserDeviceListTimer();
                            handleGetDataFailure();
                        }
                    } else {
                        stopCheckGetUserDeviceListTimer();
                        handleGetDataSuccessful(requestToken, string);
                    }
                } else if (!call.isCanceled()) {
                    handleGetDataFailure();
                }
                // The sleep runs on the callback thread after every response, whether success,
                // failure or cancel, so the refresh animation and the loading dialog stay up at
                // least 2000 ms longer. onFailure never reaches this delay or the block below it.
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // All UI work is posted through the fragment handler rather than run on the
                // callback thread.
                DeviceListFragment.this.mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // refreshComplete is called only while a pull-to-refresh is in progress,
                        // meaning the state is not RESET. This avoids completing an animation that
                        // never started.
                        if (DeviceListFragment.this.binding != null
                                && binding.refreshLayout != null
                                && binding.refreshLayout.getState() != RefreshLayout.State.RESET) { // 上拉刷新加载完成动画
                            binding.refreshLayout.refreshComplete();
                        }
                        if(mHomePageActivity != null && !mHomePageActivity.isFinishing()) {
                            mHomePageActivity.dismissLoadingDialog();
                        }
                    }
                });
            }

            // Reports a failed request. It clears the first-load flag, dismisses the dialog only
            // if the caller asked for one, and shows the network error toast. Nothing is shown
            // when the handler is gone.
            private void handleGetDataFailure() {
                LogUtil.e("DeviceListFragment", "handleGetDataFailure");
                if (DeviceListFragment.this.mBaseFragmentHandler != null) {
                    DeviceListFragment.this.mBaseFragmentHandler.post(new Runnable() {
                        public void run() {
                            LogUtil.i("LoadingTAG", "handleGetDataFailure dismiss " + isShowDialog);
                            if (GlobalDefines.sIsFirstLoad) {
                                GlobalDefines.sIsFirstLoad = false;
                            }
                            if (DeviceListFragment.this.mHomePageActivity != null) {
                                if (isShowDialog) {
                                    DeviceListFragment.this.mHomePageActivity.dismissLoadingDialog();
                                }
                                DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_network_error), 0);
                            }
                        }
                    });
                }
            }

            // An errCode of -1 (unparseable JSON) shows the network error toast. An errCode of -2
            // (the parse returned null, as Gson does for an empty body) only dismisses the dialog.
            private void doOnDealWithDataFail(int errCode) {
                DeviceListFragment.this.mBaseFragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("LoadingTAG", "doOnDealWithDataFail dismiss");
                        if (isShowDialog) {
                            DeviceListFragment.this.mHomePageActivity.dismissLoadingDialog();
                        }
                        if (errCode == -1) {
                            DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_network_error), 0);
                        }
                    }
                });
            }

            private void handleGetDataSuccessful(final String requestToken, String responseData) {
                LogUtil.d("DeviceListFragment", "handleGetDataSuccessful");
                // The service list thread is stopped before parsing, whatever the parse outcome.
                stopGetUserServiceListThread();
                // If the handler or the activity is missing, the response is discarded. The
                // finishing runnable posted after the sleep still dismisses the dialog.
                if (DeviceListFragment.this.mBaseFragmentHandler != null && DeviceListFragment.this.mHomePageActivity != null) {
                    if (GlobalDefines.sIsFirstLoad) {
                        GlobalDefines.sIsFirstLoad = false;
                    }

                    UserDeivceListJsonParse userDeivceListJsonParse;
                    try {
                        Gson gson = new Gson();
                        userDeivceListJsonParse = gson.fromJson(responseData, UserDeivceListJsonParse.class);
                    } catch (JsonSyntaxException e) {
                        // A parse failure is reported with type 4, an empty id list and result -1.
                        doOnDealWithDataFail(-1);
                        LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(
                                4, new ArrayList<>(), -1));
                        return;
                    }
                    if (userDeivceListJsonParse == null) {
                        doOnDealWithDataFail(-2);
                        return;
                    }

                    // These flags and the global switches are read before any branch on the result
                    // code. Token renewal, the username prompt and the stored cloud and MQTT
                    // settings therefore apply even when the result is an error code.
                    final boolean isRenewToken = userDeivceListJsonParse.isRenew_token();
                    final boolean isSetUsername = userDeivceListJsonParse.isSet_username();
                    final int weChatMark = userDeivceListJsonParse.getWx_mark();

                    GlobalDefines.sOpinionSwitch = userDeivceListJsonParse.getOpinion_switch();

                    GlobalDefines.s4GDeviceIsSupportCloud = userDeivceListJsonParse.getServe();
                    GlobalDefines.sUserCloudVersion = userDeivceListJsonParse.getCloud();
                    GlobalDefines.sSiAdValues = userDeivceListJsonParse.getSiAd();

                    // The editor is created once and reused. Each put is followed by its own
                    // apply.
                    if(mEditor == null) {
                        mEditor = SPUtil.getAppSharePreferences(mHomePageActivity).edit();
                    }
                    mEditor.putInt("KEY_4G_IS_SUPPORT_CLOUD", GlobalDefines.s4GDeviceIsSupportCloud).apply();
                    mEditor.putInt("KEY_CLOUD_SERVICE_VERSION", GlobalDefines.sUserCloudVersion).apply();

                    int AudioStreamingMode = userDeivceListJsonParse.getMqtt();

                    // Only 1 or 2 are persisted under KEY_MQTT. Any other value leaves the
                    // previously stored mode in place.
                    if (AudioStreamingMode == 2 || AudioStreamingMode == 1) {
                        mEditor.putInt("KEY_MQTT", AudioStreamingMode).apply();
                    }

                    SPUtil.setSiAdValues(mHomePageActivity, GlobalDefines.sSiAdValues);
                    LogUtil.i("DeviceListFragment", "handleGetDataSuccessful"
                            + " device/list result = " + userDeivceListJsonParse.getResult()
                            + "\nsetUsername = " + isSetUsername
                            + ",\nrenewToken = " + isRenewToken
                            + "\nwx_mark = " + weChatMark
                            + "\nGlobalDefines.sOpinionSwitch = " + GlobalDefines.sOpinionSwitch
                            + "\nGlobalDefines.s4GDeviceIsSupportCloud = " + GlobalDefines.s4GDeviceIsSupportCloud
                            + "\nmqtt = " + AudioStreamingMode
                            + "\nGlobalDefines.sSiAdValues = " + GlobalDefines.sSiAdValues);
                    // Renewal here uses the global access token. The 401 case below renews with
                    // the token this request was sent with.
                    if (isRenewToken) {
                        DeviceListFragment.this.mHomePageActivity.startRenewUserToken(GlobalDefines.sAccessToken);
                    }
                    // The loading dialog is dismissed before the account settings screen opens, so
                    // the dialog is not left over the new activity.
                    if (isSetUsername) {
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("LoadingTAG", "handleGetDataSuccessful dismiss-1");
                                if (isShowDialog) {
                                    mHomePageActivity.dismissLoadingDialog();
                                }
                                UserAccountSettingActivity.actionStart(mHomePageActivity, false);
                            }
                        });
                    }
                    GlobalDefines.sWeChatMark = weChatMark;
                    List<ServiceDeviceInfo> serviceDeviceInfoList = new ArrayList<>();
                    // Results 0 and 10005 go through the full rebuild below. Result 10007 only
                    // rebuilds shared devices. Every other code is reported to the user from the
                    // posted runnable.
                    if (userDeivceListJsonParse.getResult() != 0 && userDeivceListJsonParse.getResult() != 10005) {
                        if (userDeivceListJsonParse.getResult() == 10007) {
                            List<ServiceDeviceInfo> shareDeviceList = new ArrayList<>();
                            if (userDeivceListJsonParse.getData_share() != null) {
                                for (int j = 0; j < userDeivceListJsonParse.getData_share().size(); j++) {
                                    // Entries in data_share are cast to ShareNewBean. An entry
                                    // that parseShareDevice returns as null is skipped.
                                    DeviceInfo deviceInfo = DeviceManager.getInstance().parseShareDevice((ShareNewsResponse.ShareNewBean) userDeivceListJsonParse.getData_share().get(j));
                                    LogUtil.d("DeviceListFragment", "handleGetDataSuccessful: share deviceInfo=" + deviceInfo);
                                    if (deviceInfo != null) {
                                        ServiceDeviceInfo serviceDeviceInfo = new ServiceDeviceInfo();
                                        serviceDeviceInfo.setSaveType(Defines.SERVER_SAVE_TYPE_SHARE);
                                        serviceDeviceInfo.setDid(deviceInfo.getnDevID());
                                        serviceDeviceInfo.setPlatformType(deviceInfo.getPlatformType());
                                        serviceDeviceInfo.setAccount(deviceInfo.getStrUsername());
                                        serviceDeviceInfo.setPwd(deviceInfo.getStrPassword());
                                        serviceDeviceInfo.setNickname(deviceInfo.getStrName());
                                        serviceDeviceInfo.setGroupId(deviceInfo.getnGroupId());
                                        serviceDeviceInfo.setModelId(deviceInfo.getDeviceModel());
                                        serviceDeviceInfo.setpKey(deviceInfo.getpKey());
                                        serviceDeviceInfo.setPermission(deviceInfo.getPermission());
                                        serviceDeviceInfo.setModel(deviceInfo.getModel());
                                        serviceDeviceInfo.setShareId(deviceInfo.getShareId());
                                        serviceDeviceInfo.setFormUser(deviceInfo.getFromUsername());
                                        serviceDeviceInfo.setSubDispatch(deviceInfo.getSubDispatch());
                                        serviceDeviceInfo.setP2pIdx(deviceInfo.getP2pIdx());
                                        serviceDeviceInfo.setAllSort(deviceInfo.getAllSort());
                                        // The MQTT fields are copied only when mqsl is non-empty.
                                        // Otherwise they keep the ServiceDeviceInfo defaults.
                                        if(deviceInfo.getMqsl() != null && !deviceInfo.getMqsl().isEmpty()) {
                                            serviceDeviceInfo.setMqsl(deviceInfo.getMqsl());
                                            serviceDeviceInfo.setPver(deviceInfo.getPver());
                                            serviceDeviceInfo.setFrom_user_id(deviceInfo.getFrom_user_id());
                                            serviceDeviceInfo.setRk(deviceInfo.getRK());
                                        }
                                        shareDeviceList.add(serviceDeviceInfo);
                                    }
                                }
                            }
                            // When dataBind is present, every listed id is set to 1. When it is
                            // absent, only devices already at 1 are set to 1 again. This path
                            // never sets an entrance to 0.
                            if(userDeivceListJsonParse.getDataBind() != null) {
                                for(int device_id : userDeivceListJsonParse.getDataBind()) {
                                    DeviceManager.getInstance().updateDeviceCloudReplayEntrance(device_id, 1);
                                }
                            } else {
                                if(!DeviceManager.getInstance().isDeviceListEmpty()) {
                                    for(DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage : DeviceManager.getInstance().getDeviceList()) {
                                        if(deviceInfoWithAlarmMessage != null) {
                                            if (deviceInfoWithAlarmMessage.getCloudReplayEntrance() == 1) {
                                                int deviceID = deviceInfoWithAlarmMessage.getnID();
                                                LogUtil.i("DeviceListFragment", "update cloud replay entrance deviceID = " + deviceID);
                                                DeviceManager.getInstance().updateDeviceCloudReplayEntrance(deviceID, 1);
                                            }
                                        }
                                    }
                                }
                            }
                            // The true flag marks this share-only refresh. The full rebuild below
                            // passes false with both own and shared devices.
                            mHomePageActivity.refreshUserDeviceFormService(true, shareDeviceList);
                            mBaseFragmentHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.i("LoadingTAG", "handleGetDataSuccessful dismiss-4");
                                    if (isShowDialog) {
                                        mHomePageActivity.dismissLoadingDialog();
                                    }
                                    updateListDataAndUI(false);
                                    GlobalDefines.sIsGetDeviceListFromService = false;
                                    mHomePageActivity.showToast(mHomePageActivity.getString(R.string.str_lastest_list), 0);
                                }
                            });
                        } else {
                            DeviceListFragment.this.mBaseFragmentHandler.post(new Runnable() {
                                public void run() {
                                    LogUtil.i("LoadingTAG", "handleGetDataSuccessful dismiss-3");
                                    if (isShowDialog) {
                                        DeviceListFragment.this.mHomePageActivity.dismissLoadingDialog();
                                    }
                                    // This switch runs inside the posted runnable, so the result
                                    // is read from the parsed object on the handler's thread.
                                    switch (userDeivceListJsonParse.getResult()) {
                                        case 401:
                                            LogUtil.i("REFRESH_TOKEN", "DeviceListFragment device/list 401 isOnRenewToken = " + DeviceListFragment.this.mHomePageActivity.isOnRenewToken);
                                            DeviceListFragment.this.mHomePageActivity.startRenewUserToken(requestToken);
                                            return;
                                        case 500:
                                            DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_server_error), 0);
                                            return;
                                        case 10005:
                                            GlobalDefines.sIsGetDeviceListFromService = false;
                                            return;
                                        case 10007:
                                            // 服务器请求成功，但是并未返回用户设备信息（设备列表未更新）
                                            GlobalDefines.sIsGetDeviceListFromService = false;
                                            DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_lastest_list), 0);
                                            DeviceListFragment.this.reStartOnlineStateCheck();
                                            return;
                                        default:
                                            DeviceListFragment.this.mHomePageActivity.showToast(DeviceListFragment.this.mHomePageActivity.getString(R.string.str_get_device_list_error), 0);
                                            return;
                                    }
                                }
                            });
                        }
                    } else {
                        // Only result 0 updates the stored login user id and resets
                        // KEY_COMMIT_REGID. A result of 10005 skips both steps but still rebuilds
                        // the list.
                        if (userDeivceListJsonParse.getResult() == 0) {
                            if(GlobalConfiguration.sIsOpenInternationalConnect) {
                                GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = true;
                            }
                            int userId = userDeivceListJsonParse.getUser_id();
                            LogUtil.i("DeviceListFragment", "device/list result successful"
                                    + "\nuserId = " + userId
                                    + "\nsLoginUserId = " + GlobalDefines.sLoginUserId);
                            // A userId of 0 is treated as absent, so the stored id is kept.
                            // Matching ids are not written again.
                            if (userId != 0 && userId != GlobalDefines.sLoginUserId) {
                                SharedPreferences sharedPreferences = SPUtil.getAppSharePreferences(DeviceListFragment.this.mHomePageActivity);
                                sharedPreferences.edit().putInt("login_user_id", userId).apply();
                                GlobalDefines.sLoginUserId = userId;
                            }

                            SPUtil.getAppSharePreferences(DeviceListFragment.this.mHomePageActivity)
                                    .edit()
                                    .putBoolean("KEY_COMMIT_REGID", false).apply();
                        }
                        GlobalDefines.sIsGetDeviceListFromService = false;
                        // These ids feed only the device-list log report.
                        List<Integer> userDeviceList = new ArrayList<>();
                        if (userDeivceListJsonParse.getData() != null) {
                            List<UserDeivceListJsonParse.DataBean> userSelfDevices = userDeivceListJsonParse.getData();
                            for (int i = 0; i < userSelfDevices.size(); i++) {
                                LogUtil.d("DeviceListFragment", "handleGetDataSuccessful 自己的设备：" + userSelfDevices.get(i).getDevice_id());
                                userDeviceList.add(userSelfDevices.get(i).getDevice_id());
                                ServiceDeviceInfo serviceDeviceInfo = new ServiceDeviceInfo();
                                serviceDeviceInfo.setSaveType(Defines.SERVER_SAVE_TYPE_ADD);
                                serviceDeviceInfo.setDid(userSelfDevices.get(i).getDevice_id());

                                String account = userSelfDevices.get(i).getDevice_account();
                                serviceDeviceInfo.setAccount(account);

                                serviceDeviceInfo.setServiceId(userSelfDevices.get(i).getService_id());
                                serviceDeviceInfo.setGroupId(userSelfDevices.get(i).getGroup_id());
                                serviceDeviceInfo.setModelId(userSelfDevices.get(i).getDevice_model());
                                serviceDeviceInfo.setTlv(userSelfDevices.get(i).getTlv_type());
                                serviceDeviceInfo.setPlatformType(userSelfDevices.get(i).getType());
                                serviceDeviceInfo.setModel(userSelfDevices.get(i).getModel());
                                serviceDeviceInfo.setpKey(userSelfDevices.get(i).getPublic_key());
                                serviceDeviceInfo.setPermission(userSelfDevices.get(i).getPermission());
                                serviceDeviceInfo.setNickname(userSelfDevices.get(i).getNickname());
                                serviceDeviceInfo.setAllSort(userSelfDevices.get(i).getSort());
                                // The same rule applies as for shared devices: no mqsl means pver,
                                // from_user_id and rk are left unset.
                                if(userSelfDevices.get(i).getMqsl() != null && !userSelfDevices.get(i).getMqsl().isEmpty()) {
                                    serviceDeviceInfo.setMqsl(userSelfDevices.get(i).getMqsl());
                                    serviceDeviceInfo.setPver(userSelfDevices.get(i).getPver());
                                    // Own devices are marked with ACCOUNT_IS_MASTER. Shared
                                    // devices copy the sharer's id instead.
                                    serviceDeviceInfo.setFrom_user_id(MqttUrlInfo.ACCOUNT_IS_MASTER);
                                    serviceDeviceInfo.setRk(userSelfDevices.get(i).getRk());
                                }
                                String pwd;
                                // New-platform devices keep neither account nor password. The
                                // account set a few lines above is overwritten with an empty
                                // string.
                                if (userSelfDevices.get(i).getType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {          // 新平台设备不保存账号和密码
                                    pwd = "";
                                    serviceDeviceInfo.setAccount(pwd);
                                } else {
                                    // When ver is 2, the key is the rand key with a fixed suffix
                                    // appended. Older records are plain Base64 without line
                                    // wrapping, and a null password becomes an empty string.
                                    if (userSelfDevices.get(i).getVer() == 2) {          // ver 为 2 时使用 Aes.decode2 解码
                                        pwd = Aes.decode2(userSelfDevices.get(i).getDevice_password(), userSelfDevices.get(i).getRand_key() + "CHANGE_ME");
                                    } else if (userSelfDevices.get(i).getDevice_password() != null) { // 否则按 Base64 解码
                                        // The decoded bytes become a String using the platform
                                        // default charset, which is UTF-8 on Android.
                                        pwd = new String(Base64.decode(userSelfDevices.get(i).getDevice_password().getBytes(), Base64.NO_WRAP));
                                    } else {
                                        pwd = "";
                                    }
                                }
                                serviceDeviceInfo.setPwd(pwd);
                                serviceDeviceInfo.setSubDispatch(userSelfDevices.get(i).getSub_server());
                                serviceDeviceInfo.setP2pIdx(userSelfDevices.get(i).getP_id());
                                serviceDeviceInfo.setFactoryId(userSelfDevices.get(i).getF_id());
                                serviceDeviceInfo.setImSwitch(userSelfDevices.get(i).getIm_off());

                                // 判断设备是否在绑定设备列表中
                                int cloudReplayEntrance = 0;
                                // A device gets entrance 1 only if its id appears in dataBind.
                                // Example: with dataBind [1001, 1002], device 1002 gets 1 and
                                // device 1003 gets 0. A null or empty dataBind leaves every device
                                // at 0.
                                if(userDeivceListJsonParse.getDataBind() != null && !userDeivceListJsonParse.getDataBind().isEmpty()) {
                                    for (int bindDeviceID : userDeivceListJsonParse.getDataBind()) {
                                        LogUtil.d("DeviceListFragment", "handleGetDataSuccessful bindDeviceID = " + bindDeviceID);
                                        if (bindDeviceID == serviceDeviceInfo.getDid()) {
                                            cloudReplayEntrance = 1;
                                            break;
                                        }
                                    }
                                }
                                LogUtil.d("DeviceListFragment", "handleGetDataSuccessful isExistBindDevice = " + (cloudReplayEntrance != 0));

                                serviceDeviceInfo.setCloudReplayEntrance(cloudReplayEntrance);

                                serviceDeviceInfoList.add(serviceDeviceInfo);
                            }

                            // 上报设备列表日志
                            LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(
                                    4, userDeviceList, userDeivceListJsonParse.getResult()));
                        }
                        // Shared devices are appended after the user's own devices, so the list
                        // reaching refreshUserDeviceFormService is ordered own devices first, then
                        // shared ones.
                        if (userDeivceListJsonParse.getData_share() != null) {
                            for (int j = 0; j < userDeivceListJsonParse.getData_share().size(); j++) {
                                DeviceInfo deviceInfo = DeviceManager.getInstance().parseShareDevice((ShareNewsResponse.ShareNewBean) userDeivceListJsonParse.getData_share().get(j));
                                if (deviceInfo != null) {
                                    LogUtil.d("DeviceListFragment", "handleGetDataSuccessful 分享的设备：" + deviceInfo.getnDevID());
                                    ServiceDeviceInfo serviceDeviceInfo = new ServiceDeviceInfo();
                                    serviceDeviceInfo.setSaveType(Defines.SERVER_SAVE_TYPE_SHARE);
                                    serviceDeviceInfo.setDid(deviceInfo.getnDevID());
                                    serviceDeviceInfo.setPlatformType(deviceInfo.getPlatformType());
                                    serviceDeviceInfo.setAccount(deviceInfo.getStrUsername());
                                    serviceDeviceInfo.setPwd(deviceInfo.getStrPassword());
                                    serviceDeviceInfo.setNickname(deviceInfo.getStrName());
                                    serviceDeviceInfo.setGroupId(deviceInfo.getnGroupId());
                                    serviceDeviceInfo.setModelId(deviceInfo.getDeviceModel());
                                    serviceDeviceInfo.setpKey(deviceInfo.getpKey());
                                    serviceDeviceInfo.setPermission(deviceInfo.getPermission());
                                    serviceDeviceInfo.setModel(deviceInfo.getModel());
                                    serviceDeviceInfo.setShareId(deviceInfo.getShareId());
                                    serviceDeviceInfo.setFormUser(deviceInfo.getFromUsername());
                                    serviceDeviceInfo.setSubDispatch(deviceInfo.getSubDispatch());
                                    serviceDeviceInfo.setP2pIdx(deviceInfo.getP2pIdx());
                                    serviceDeviceInfo.setAllSort(deviceInfo.getAllSort());
                                    if(deviceInfo.getMqsl() != null && !deviceInfo.getMqsl().isEmpty()) {
                                        serviceDeviceInfo.setMqsl(deviceInfo.getMqsl());
                                        serviceDeviceInfo.setPver(deviceInfo.getPver());
                                        serviceDeviceInfo.setFrom_user_id(deviceInfo.getFrom_user_id());
                                        serviceDeviceInfo.setRk(deviceInfo.getRK());
                                    }
                                    serviceDeviceInfoList.add(serviceDeviceInfo);
                                }
                            }
                        }
                        mHomePageActivity.refreshUserDeviceFormService(false, serviceDeviceInfoList);
                        mBaseFragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("LoadingTAG", "handleGetDataSuccessful dismiss-2");
                                if (isShowDialog) {
                                    mHomePageActivity.dismissLoadingDialog();
                                }
                                LogUtil.i("PushTest", "handleMessage 服务器拉数据后handle updateListDataAndUI");
                                // sUpdateImmediately is set before updateListDataAndUI so that
                                // this refresh applies at once.
                                GlobalDefines.sUpdateImmediately = true;
                                updateListDataAndUI(false);
                                LogUtil.i("LYQ_TEST", "updateListDataAndUI_3");
                            }
                        });
                        LogUtil.i("DeviceListFragment", "handleGetDataSuccessful imNoDevSwitch=" + userDeivceListJsonParse.getN_off() + ",imOldPlatformDevSwitch=" + userDeivceListJsonParse.getO_off());
                        ImManager.getInstance(mAttachActivity).setImSwitch(userDeivceListJsonParse.getN_off(), userDeivceListJsonParse.getO_off());
                    }

                    // This runs for every result code, once the handler and activity null check
                    // has passed. It runs on the callback thread, not through the handler.
                    mHomePageActivity.checkIsNeedMQ();
                    // The batch OTA check is skipped while an OTA request is already running.
                    if (!mHomePageActivity.isRequestingOta) {
                        mHomePageActivity.batchCheckDeviceOTA();
                    }
                    mHomePageActivity.refreshIm();
                }
            }

        });
    }
}
