package com.ralnoto.bjjl.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.network.H5PayInfo;
import com.ralnoto.bjjl.entities.network.ShareNewsResponse;
import com.ralnoto.bjjl.fragments.CloudStorageFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.FeedbackButton;
import com.ralnoto.bjjl.ui.ImageAdDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.GroupManager.GroupInfoManage;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.SDKHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {
    private static ArrayList<DeviceGroupInfo> mDeviceGroupList = new ArrayList<>();
    private ImageAdDialog mImageAdDialog;
    private IWXAPI mWXApi;
    private boolean isSwitchCloudService;
    private int mGetUserCloudServiceTypeThreadId;
    public boolean isOnRenewToken = false;

    private ShareNewsResponse mShareNewsResponse;

    public void getGroupListFromDB() {
        // The list is static and shared through getmDeviceGroupList(), so it is rebuilt in place
        // rather than replaced.
        if(mDeviceGroupList == null) {
            mDeviceGroupList = new ArrayList<>();
        }

        // The order is fixed: "all devices" (id 0) first, then the share group only for a
        // logged-in user (id not 0), then one repeater group at most, then the groups stored for
        // this user.
        mDeviceGroupList.clear();
        DeviceGroupInfo deviceGroupInfo = new DeviceGroupInfo();
        deviceGroupInfo.setGroupName(getResources().getString(R.string.all_device));
        deviceGroupInfo.setGroupId(0);
        deviceGroupInfo.setUserId(GlobalDefines.sLoginUserId);
        deviceGroupInfo.setSelect(false);
        mDeviceGroupList.add(deviceGroupInfo);

        if(GlobalDefines.sLoginUserId != 0) {
            DeviceGroupInfo deviceGroupInfoShare = new DeviceGroupInfo();
            deviceGroupInfoShare.setGroupName(getResources().getString(R.string.group_share_devide));
            deviceGroupInfoShare.setGroupId(DeviceGroupInfo.GROUP_ID_SHARE);
            deviceGroupInfoShare.setUserId(GlobalDefines.sLoginUserId);
            deviceGroupInfoShare.setSelect(false);
            mDeviceGroupList.add(deviceGroupInfoShare);
        }

        List<DeviceInfoWithAlarmMessage> deviceList = DeviceManager.getInstance().getDeviceList();
        for(int index = 0; index < deviceList.size(); index++) {
            if(GlobalDefines.isRepeaterStationDevice(deviceList.get(index).getModel())) {
                DeviceGroupInfo deviceGroupInfoRepeaterStation = new DeviceGroupInfo();
                deviceGroupInfoRepeaterStation.setGroupName(getResources().getString(R.string.repeater_station));
                deviceGroupInfoRepeaterStation.setGroupId(DeviceGroupInfo.GROUP_ID_REPEATER_STATION);
                deviceGroupInfoRepeaterStation.setUserId(GlobalDefines.sLoginUserId);
                deviceGroupInfoRepeaterStation.setSelect(false);
                mDeviceGroupList.add(deviceGroupInfoRepeaterStation);
                // One repeater device is enough to add the group, and the break keeps it from
                // being added twice.
                break;
            }
        }

        ArrayList<DeviceGroupInfo> groupList = GroupInfoManage.getInstance(getApplicationContext()).queryDate(String.valueOf(GlobalDefines.sLoginUserId), true);

        if(groupList != null && groupList.size() > 0) {
            mDeviceGroupList.addAll(groupList);
        }
    }

    public static ArrayList<DeviceGroupInfo> getmDeviceGroupList() {
        // Callers always get a list, never null, even before getGroupListFromDB() has run.
        if(mDeviceGroupList == null) {
            mDeviceGroupList = new ArrayList<>();
        }
        return mDeviceGroupList;
    }

    public void getUserCloudServiceType(final int oldUserCloudServiceType) {
        LogUtil.i("HomePageActivity", "run: getUserCloudServiceType -> oldUserCloudServiceType = " + oldUserCloudServiceType);
        // Each call takes a new id; the cloud-service callback switches fragments only while its
        // id is still the latest, so a newer call or
        // stopChangeFragmentAfterGetUserCloudServiceType() makes an older pending response skip
        // that switch.
        final int threadId = ++mGetUserCloudServiceTypeThreadId;
        // -1 means no cloud service type is known yet. Only then is a loading dialog shown and the
        // fragment forced to -1 on cancel, failure or an unusable reply. Known types refresh
        // quietly.
        if (oldUserCloudServiceType == -1) {
            LogUtil.i("LoadingTAG", "run: HomePageActivity -> showLoading 01");
            showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    LogUtil.e("HomePageActivity", "run: getUserCloudServiceType -> oldUserCloudServiceType = " + oldUserCloudServiceType);
                    if (oldUserCloudServiceType == -1) {
                        LogUtil.i("LoadingTAG", "changerFragment 02");
                        changeFragment(-1);
                    }
                    OkHttpUtil.cancelGetUserCloudServiceType();
                }
            });
        }

        String language = getResources().getString(R.string.common_language_code);
        LogUtil.i("HomePageActivity", "run: getUserCloudServiceType -> language: " + language);
        OkHttpUtil.getUserCloudServiceType(language, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "run: getUserCloudServiceType -> onFailure exception: " + e.toString() + "\nisSwitchCloudService = " + isSwitchCloudService);

                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(isFinishing()){
                                return;
                            }

                            // A network failure falls back to fragment -1 only while a cloud
                            // service switch is in progress. Otherwise the loading dialog stays up
                            // until it is cancelled.
                            if (oldUserCloudServiceType == -1 && isSwitchCloudService) {
                                FeedbackButton.setIsShowFormService(false);
                                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 04");
                                HomePageActivity.this.dismissLoadingDialog();
                                LogUtil.i("LoadingTAG", "changerFragment 03");
                                changeFragment(-1);
                            }
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseDatas = null;
                    if (response.body() != null) {
                        // The body can be read only once, so it is read before the cancel check
                        // and then discarded if the call was cancelled.
                        responseDatas = response.body().string();
                    }
                    if (responseDatas != null && !call.isCanceled()) {
                        LogUtil.i("HomePageActivity", "run: getUserCloudServiceType -> onResponse responseDatas: " + responseDatas);
                        JSONObject retJsonObj;
                        try {
                            retJsonObj = new JSONObject(responseDatas);
                            // optInt yields 0 for a missing key, so a reply without "result" or
                            // "error_code" takes the success branch.
                            int result = retJsonObj.optInt("result");
                            int errorCode = retJsonObj.optInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                int cloudServiceType = retJsonObj.optInt("service_type");
                                int cloudServiceTimeType = retJsonObj.optInt("life_type");
                                // The preferences are written on the network thread before
                                // anything is posted, so initUserService() on the main thread
                                // already sees the new type and life type.
                                SPUtil.getAppSharePreferences(HomePageActivity.this).edit()
                                        .putInt("KEY_GET_USER_CLOUD_SERVICE", cloudServiceType)
                                        .apply();
                                SPUtil.getAppSharePreferences(HomePageActivity.this).edit()
                                        .putInt("KEY_GET_USER_CLOUD_SERVICE_TIME", cloudServiceTimeType)
                                        .apply();
                                GlobalDefines.disk = retJsonObj.optString("disk").trim();
                                GlobalDefines.disk_add = retJsonObj.optString("disk_add").trim();
                                GlobalDefines.disk_renew = retJsonObj.optString("disk_renew").trim();
                                GlobalDefines.service = retJsonObj.optString("service").trim();
                                FeedbackButton.setIsShowFormService(retJsonObj.optInt("opinion_switch") == 1);
                                if (mBaseActivityHandler != null) {
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(isFinishing()){
                                                return;
                                            }
                                            initUserService();
                                            if (oldUserCloudServiceType == -1) {
                                                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 05");
                                                HomePageActivity.this.dismissLoadingDialog();
                                            }
                                            if (GlobalDefines.refreshCloudServiceType) {
                                                //如果切换的云服务，恰好是当前正在显示的
                                                if (binding.bottomTabBar != null) {
                                                    int currentTabPos = binding.bottomTabBar.getSelectedTabPosition();
                                                    LogUtil.i("HomePageActivity", "currentTabPos = " + currentTabPos);
                                                    // Only reloads when the cloud tab (position 1) is
                                                    // showing. Otherwise the return leaves
                                                    // refreshCloudServiceType set so a later response
                                                    // can act on it, and the thread-id branch below is
                                                    // not reached.
                                                    if (currentTabPos != 1) {
                                                        return;
                                                    }
                                                }
                                                GlobalDefines.refreshCloudServiceType = false;
                                                LogUtil.i("LoadingTAG", "changerFragment 05");
                                                changeFragment(1);
                                            } else if(oldUserCloudServiceType == -1) {
                                                LogUtil.d("HomePageActivity", "getUserCloudServiceType-getUserCloudServiceType-onResponse-run: tid="+threadId+", "+mGetUserCloudServiceTypeThreadId);
                                                // A newer request or a cancel has taken over
                                                if(threadId != mGetUserCloudServiceTypeThreadId){
                                                    return;
                                                }
                                                LogUtil.i("LoadingTAG", "changerFragment 04");
                                                changeFragment(1);
                                            }
                                        }
                                    });
                                }
                                // The return keeps the success path from reaching the fallback
                                // below, which would otherwise switch the fragment to -1 right
                                // after a good response.
                                return;
                            } else {
                                if(errorCode == 401) {
                                    if (mBaseActivityHandler != null) {
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handleToken401();
                                            }
                                        });
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 06");
                            HomePageActivity.this.dismissLoadingDialog();
                            e.printStackTrace();
                        }

                    }
                }

                // Every path that did not return at the success branch ends here: non-2xx status,
                // empty body, a cancelled call, a non-zero result or error code (including 401),
                // and a JSON parse error. When no type was known before, the loading dialog is
                // closed and the fragment falls back to -1.
                if (mBaseActivityHandler != null) {
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (oldUserCloudServiceType == -1) {
                                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 07");
                                HomePageActivity.this.dismissLoadingDialog();
                                LogUtil.i("LoadingTAG", "changerFragment 06");
                                changeFragment(-1);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Bumping the counter without starting a request makes any response still in flight see a
     * stale id and leave the current fragment alone.
     */
    private void stopChangeFragmentAfterGetUserCloudServiceType() {
        mGetUserCloudServiceTypeThreadId++;
    }

    public ShareNewsResponse getShareNewsResponse() {
        return mShareNewsResponse;
    }

    public void startGetH5PayLink(String type) {
        startGetH5PayLink(type, 0, true);
    }

    public void startGetH5PayLink(String type, int renewID, boolean showLoading) {
        LogUtil.d("WIFI_TAG", "42");
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            showToast(getResources().getString(R.string.str_network_error), Toast.LENGTH_SHORT);
            return;
        }
        H5PayInfo h5PayInfo = new H5PayInfo();
        h5PayInfo.setRenew(false);
        h5PayInfo.setFromApp(GlobalDefines.APP_TYPE);
        h5PayInfo.setLanguage(OkHttpUtil.getLanguage(HomePageActivity.this));
        h5PayInfo.setType(type);
        h5PayInfo.setPrefers(OkHttpUtil.getDarkModeStatusString(HomePageActivity.this));
        h5PayInfo.setRenewID(renewID);
        // renewID -1 marks a renewal. The one-argument overload passes 0, which is not a renewal.
        if (renewID == -1) {
            h5PayInfo.setRenew(true);
        }
        h5PayInfo.setIapVer(0);

        getH5PayLink(h5PayInfo, showLoading);
    }

    private void getH5PayLink(final H5PayInfo h5PayInfo, boolean showLoading) {
        if (showLoading) {
            LogUtil.i("LoadingTAG", "run: HomePageActivity -> showLoading 02");
            showLoadingDialog(false, getResources().getString(R.string.str_loading), new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    OkHttpUtil.cancelGetH5PayLink();
                }
            });
        }
        OkHttpUtil.getH5PayLink(h5PayInfo, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled request reports nothing, because the user dismissed the loading
                // dialog on purpose.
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
                    LogUtil.i("HomePageActivity", "run: startGetH5PayLink -> responseData: " + responseData);
                    if (!call.isCanceled() && responseData != null) {
                        try {
                            JSONObject retJsonObj = new JSONObject(responseData);
                            // getInt and getString throw when a key is missing, so an incomplete
                            // reply ends in the catch below and reports -1.
                            int result = retJsonObj.getInt("result");
                            int errorCode = retJsonObj.getInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                String link = retJsonObj.getString("link");
                                String googlePayLink = retJsonObj.getString("google_link");
                                // The Google Play link is stored even when "link" turns out empty
                                // and a failure is sent.
                                SPUtil.setGooglePlayPaymentLink(HomePageActivity.this, googlePayLink);
                                if (!TextUtils.isEmpty(link)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("link", link);
                                    bundle.putString("type", h5PayInfo.getType());
                                    // The third argument is 100 only for type "new-disk" with a
                                    // renewID other than -2. For example, ("new-disk", 0) gives
                                    // 100, ("new-disk", -2) gives 200, and any other type gives
                                    // 200.
                                    sendMsgWithBundle(10115, 10000, h5PayInfo.getType().equals("new-disk") && h5PayInfo.getRenewID() != -2 ? 100 : 200, bundle);
                                } else {
                                    sendFailureMsg(-1);
                                }
                            } else {
                                sendFailureMsg(errorCode);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendFailureMsg(-1);
                        }
                    } else {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                    }
                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                }
            }

            // Failures go out as message 10115/10001. Local problems use -1, and server rejections
            // pass the server error code through.
            private void sendFailureMsg(int errorCode) {
                sendMsg(10115, 10001, errorCode);
            }
        });
    }

    public void startRenewUserToken(final String oldWechatToken) {
        // Only one renewal runs at a time. Every early return below clears the flag, and both
        // callbacks clear it when they finish.
        if(isOnRenewToken){
            LogUtil.i("REFRESH_TOKEN", "另一个接口在刷新token");
            return;
        }else{
            isOnRenewToken = true;
        }

        // If the current token already differs from the one that failed, another renewal has
        // replaced it and no request is needed. oldWechatToken must not be null.
        if (!oldWechatToken.equals(GlobalDefines.sAccessToken)) {
            LogUtil.i("REFRESH_TOKEN", "不需要刷新token");
            isOnRenewToken = false;
            return;
        }
        LogUtil.d("WIFI_TAG", "43");
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            isOnRenewToken = false;
            return;
        }
        LogUtil.i("REFRESH_TOKEN", "开始刷新token");

        OkHttpUtil.renewUserToken(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i("REFRESH_TOKEN", "刷新token失败");
                isOnRenewToken = false;
                LogUtil.i("REFRESH_TOKEN", "run: startRenewUserToken -> onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogUtil.i("REFRESH_TOKEN", "run: startRenewUserToken -> onResponse");
                if (response.isSuccessful()) {
                    String responseData = null;
                    if (response.body() != null) {
                        responseData = response.body().string();
                    }
                    if (responseData != null && !call.isCanceled()) {
                        try {
                            JSONObject retJsonObj = new JSONObject(responseData);
                            int result = retJsonObj.getInt("result");
                            int errorCode = retJsonObj.getInt("error_code");
                            if (result == 0 && errorCode == 0) {
                                String accessToken = retJsonObj.getString("access_token");

                                LogUtil.i("REFRESH_TOKEN", "run: startRenewUserToken -> accessToken received");
                                // An empty token leaves the old one in place, but register_time is
                                // still read and stored.
                                if (!accessToken.equals("")) {
                                    LogUtil.i("REFRESH_TOKEN", "刷新token成功");
                                    GlobalDefines.sAccessToken = accessToken;
                                    // The SDK receives the new token only in app mode 1, and an
                                    // empty string otherwise.
                                    SDKHelper.initAppToken(GlobalDefines.sAPPMode,
                                            GlobalDefines.sAPPMode == 1
                                                    ? GlobalDefines.sAccessToken : "");
                                    SPUtil.getAppSharePreferences(HomePageActivity.this).edit()
                                            .putString("login_user_accesstoken", accessToken)
                                            .apply();

                                    GlobalDefines.getServerList();
                                }
                                // This runs after the new token has been saved, so a reply missing
                                // register_time keeps the token and only skips the timestamp.
                                int registerTime = retJsonObj.getInt("register_time");
                                SPUtil.getAppSharePreferences(HomePageActivity.this).edit()
                                        .putLong("KEY_ACCOUNT_REGISTER_TIMESTAMP",registerTime).apply();

                            } else {
                                // Error 21011 on renewal is handled the same way as a 401 from the
                                // other requests.
                                if(errorCode == 21011) {
                                    if (mBaseActivityHandler != null) {
                                        mBaseActivityHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                handleToken401();
                                            }
                                        });
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e("REFRESH_TOKEN", "catch exception: " + e.toString());
                        }
                    }
                }
                // Reached on every response path, including non-2xx and parse errors, so the guard
                // is released.
                isOnRenewToken = false;
            }
        });
    }

    public void bindWeChat() {
        // The install check applies only when the API object exists. In every other case the login
        // request is sent.
        if (mWXApi != null && !mWXApi.isWXAppInstalled()) {
            showToast(getResources().getString(R.string.str_please_intall_wx), Toast.LENGTH_SHORT);
        } else {
            WXLogin();
        }
    }


    private void WXLogin() {
        // Both flags are set before sendReq, because the WeChat app takes the foreground and the
        // auth result arrives later.
        GlobalDefines.sIgnoreSwitchBackground = true;
        GlobalDefines.isBindWeChat = true;
        LogUtil.i("WxXin", "Login");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        //拉起微信授权
        mWXApi.sendReq(req);
    }

    private void unsignWeChat() {
        if (mWXApi != null) {
            // The app is unregistered before the API object is detached.
            mWXApi.unregisterApp();
            mWXApi.detach();
        }
    }
    private void getFreeEvent(){
        LogUtil.i("LoadingTAG", "run: HomePageActivity -> showLoading 03");
        showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
            @Override
            public void onCancel() {
                OkHttpUtil.cancelGetFreeEvent();
            }
        });
        OkHttpUtil.getFreeEvent(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if(mBaseActivityHandler!=null){
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 08");
                            HomePageActivity.this.dismissLoadingDialog();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read on the OkHttp thread, and only the resulting string is passed
                // to the main thread.
                final String strResponse = response.body().string();
                if(mBaseActivityHandler!=null){
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 09");
                            // The dialog is closed before parsing, so every reply, successful or
                            // not, ends the loading state.
                            HomePageActivity.this.dismissLoadingDialog();
                            try{
                                if(!strResponse.isEmpty()){
                                    LogUtil.i("xdt_test_20201204","strResponse = "+strResponse);
                                    JSONObject rspJson = new JSONObject(strResponse);
                                    int result = rspJson.optInt("result");
                                    int errorcode = rspJson.optInt("error_code");
                                    if(result == 0&&errorcode==0){
                                        mImageAdDialog.dismiss();
                                        String receiveType = rspJson.optString("type");
                                        if(receiveType.equals("disk")){//云盘空间
                                            GlobalDefines.sIsCloud = false;
                                            GlobalDefines.sIsOpenUCloudImmediately = true; //跳转个人云盘
                                        }else{//云服务  显示绑定云服务图标
                                            GlobalDefines.sIsCloud = true;
                                            // A missing order_id becomes "0" through optInt.
                                            GlobalDefines.sCloudStorageOrderID = String.valueOf(rspJson.optInt("order_id"));
                                            CloudStorageFragment.sIsGetThePackage = true;
                                            GlobalDefines.sShowBindCloudStorageServiceTips = true;
                                            LogUtil.i("xdt_test_20201204","GlobalDefines.sCloudStorageOrderID = "+GlobalDefines.sCloudStorageOrderID);
                                        }
                                        LogUtil.e("LoadingTAG", "run: gettab select 03");
                                        // Both branches end on the cloud tab. The flags set above
                                        // tell it whether to open the personal cloud disk or to
                                        // show the bind-service tip.
                                        binding.bottomTabBar.getTabAt(1).select();
                                    }else{
                                        showToast(R.string.str_network_error);
                                    }
                                }
                            }catch (JSONException e){
                                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 10");
                                HomePageActivity.this.dismissLoadingDialog();
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
}
