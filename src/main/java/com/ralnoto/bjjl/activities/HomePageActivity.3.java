package com.ralnoto.bjjl.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.network.ShareNewsResponse;
import com.ralnoto.bjjl.fragments.CloudServiceFragment;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.UCloudFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.AreaSelectionDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.sdk.manager.PushManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.Query4gFlowUtils;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

// Members used here but declared elsewhere in the class:
//   private void handleShareOperationFailure(int i)
//   private void shareHander(String s, int i, String s1)
//   private void showNewsRedPot(boolean z)
//   public void loadShareNews()
//   public void startGetH5PayLink(String s)
//   public void startGetH5PayLink(String s, int i, boolean z)
//   public void startRenewUserToken(String s)
public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {

    public static boolean sIsLoginActivityAccess = false;
    public static boolean sIsFirstLoadShareMsgOrAddShareDevice = true;

    private DeviceInfo cloudDeviceInfo;
    private AreaSelectionDialog mAreaSelectionDialog;
    private String mArea;
    public boolean isShowUserPositionDialog;
    private SharedPreferences mSP;
    private SharedPreferences.Editor mEditor;

    private DeviceListFragment mDeviceListFragment;
    private boolean isShowNewsRedPot;
    private boolean isShowShareDialog;
    private ShareNewsResponse mShareNewsResponse;
    private CommonBottomDialog mShareDeviceDialog;
    private int mShareId;
    private int mShareDeviceId;
    public boolean isOnRenewToken;

    public void goTo4GRecharge(Context mContext, Device4GCardInfo.DataBean sData) {
        int devID = sData.getDev_id();
        String iccid = sData.getIccid();
        String rechargeLink;

        // The link source depends on whether the card is domestic or overseas. The opening logic
        // below is the same for both.
        if (!Query4gFlowUtils.is4GOverseas(sData)) {//国内
            rechargeLink = OkHttpUtil.get4gRechargeUrl(mContext, devID, iccid);
        } else {//海外
            rechargeLink = OkHttpUtil.getOverseas4gRechargeUrl(mContext, devID, iccid);
        }

        LogUtil.i("HomePageActivity", "run: goTo4GRecharge -> link: " + rechargeLink);
        // CPE devices always open the link in an external viewer, whatever the auto-renew setting.
        if (GlobalDefines.isCPEDevice(devID)) {//CPE的流量充值单独配
            Uri uri = Uri.parse(rechargeLink);
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            if (GlobalConfiguration.sIsSupport4GAutoRenew) {//支持签约自动续费
                LogUtil.i("HomePageActivity", "run: goTo4GRecharge -> 支持签约续费");
                // With auto-renew support, a customized build opens the link externally, while the
                // app's own build uses the in-app pay page.
                if (!GlobalConfiguration.sIsCustomized) {
                    // 自身项目
                    H5PayActivity.actionStart(mContext, rechargeLink, 2);
                } else {
                    //客户定制
                    Uri uri = Uri.parse(rechargeLink);
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            } else {//不支持签约自动续费
                LogUtil.i("HomePageActivity", "run: goTo4GRecharge -> 不支持签约续费");
                H5PayActivity.actionStart(mContext, rechargeLink, 2);
            }
        }
    }

    /**
     * Lazy and repeatable. The editor is taken from mSP, so mSP has to be set first.
     */
    private void initSharePreferences() {
        if (mSP == null) {
            mSP = SPUtil.getAppSharePreferences(HomePageActivity.this);
        }
        if (mEditor == null) {
            mEditor = mSP.edit();
        }
    }

    /****
     * 绑定微信
     */
    private void startBindWeChat(String pOpenId, String pUnionId) {
        LogUtil.e("WECHAT_TEST", "run: homepage -> openid = " + pOpenId + ", unionID = " + pUnionId);
        showLoadDialogWithCancelControl(false, false, getResources().getString(R.string.str_binding_device), null);

        OkHttpUtil.startBindWeChat(pOpenId, pUnionId, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                sendFailureMsg(-1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    String responseData = response.body() != null ? response.body().string() : null;
                    LogUtil.e("WECHAT_TEST", "run: homepage -> startBindWeChat -> responseData = " + responseData);
                    // The body can be read only once, so it is read before the cancel check. A
                    // cancelled call posts nothing, neither success nor failure.
                    if (responseData == null || call.isCanceled()) {
                        if (!call.isCanceled()) {
                            sendFailureMsg(-1);
                        }
                        return;
                    }

                    try {
                        JSONObject o = new JSONObject(responseData);

                        int result = o.getInt("result");
                        int error_code = o.getInt("error_code");

                        // Binding succeeds only when both result and error_code are 0. A missing
                        // key raises JSONException and is reported as -1.
                        if (result == 0 && error_code == 0) {
                            sendMsg(10123, 10000, error_code);
                        } else {
                            sendFailureMsg(error_code);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendFailureMsg(-1);
                    }


                } else {
                    if (!call.isCanceled()) {
                        sendFailureMsg(-1);
                    }
                    return;
                }
            }

            // Failures post 10123 with arg1 10001 and arg2 carrying the server code, or -1 for
            // network, HTTP or parse errors.
            private void sendFailureMsg(int error_code) {
                sendMsg(10123, 10001, error_code);
            }
        });

    }

    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);

        /******************
         * arg1 -> result
         * arg2 -> error code
         * data(Bundle) -> link -> string
         ************/
        switch (message.what) {

            /***************
             * 获取测试用云存储
             ***************/
            case 10100:
                dismissLoadingDialog();
                if (message.arg1 == 10000) {
                    switch (message.arg2) {
                        case 1000: // 获取测试用云存储正常
                            startGetH5PayLink("new-disk", -2, true);
                            break;

                        case 1001://设备已绑定其他用户
                            showToast(getResources().getString(R.string.device_had_bound_other), 0);
                            cloudDeviceInfo = null;
                            break;

                        case 1002://设备已绑定当前用户
                            UCloudManagerActivity.actionStart(HomePageActivity.this);
                            cloudDeviceInfo = null;
                            break;
                    }

                } else if (message.arg1 == 10001) {
                    // A 401 response means the token is invalid, so token handling replaces the
                    // error toast.
                    if (message.arg2 == 401) {//token失效
                        handleToken401();
                    } else if (message.arg2 == 37003) {//cpe设备不支持云服务
                        showToast(getString(R.string.str_device_bind_service_fail_not_support), 0);
                    } else {
                        showToast(getResources().getString(R.string.str_network_error), 0);
                    }
                    cloudDeviceInfo = null;
                }
                break;


            case 10115:
                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 0");

                dismissLoadingDialog();

                if (message.arg1 == 10000) {

                    Bundle data = message.getData();
                    if (data != null) {

                        String url = data.getString("link");
                        String serviceName = data.getString("type");

                        if (!TextUtils.isEmpty(url)) {

                            // With arg2 100 the link reloads the web view of the current container
                            // fragment. cloudDeviceInfo is left untouched on this path.
                            if (message.arg2 == 100) {
                                LogUtil.i("xdt_test_20210526", "MSG_ARG_OPEN_SERVICE = " + url);
                                Fragment f = getSupportFragmentManager().findFragmentById(R.id.fl_container);

                                if (f instanceof UCloudFragment) {
                                    ((UCloudFragment) f).initWebView(url);
                                } else if (f instanceof CloudServiceFragment) {
                                    ((CloudServiceFragment) f).initWebView(url);
                                }

                            } else {

                                // This static flag must be set before H5PayActivity starts. It is
                                // true only for "disk-vip" when plan info exists and either brain
                                // days are negative or the brain type is 10.
                                if ("disk-vip".equals(serviceName)
                                        && (GlobalDefines.sUCloudPlanInfoListJsonParse != null
                                        && (GlobalDefines.sUCloudPlanInfoListJsonParse.getBrain_last_days() < 0
                                        || GlobalDefines.sUCloudPlanInfoListJsonParse.getBrain_type() == 10))) {
                                    H5PayActivity.isAIServiceIncludingPage = true;
                                } else {
                                    H5PayActivity.isAIServiceIncludingPage = false;
                                }

                                H5PayActivity.actionStart(HomePageActivity.this,
                                        url, 1, cloudDeviceInfo);
                                // The device was handed to the pay page, so it is dropped here to
                                // avoid reuse on a later, unrelated pay link.
                                cloudDeviceInfo = null;
                            }

                        } else {
                            showToast(getResources().getString(R.string.str_network_error), 0);
                            cloudDeviceInfo = null;
                        }

                    } else {
                        showToast(getResources().getString(R.string.str_network_error), 0);
                        cloudDeviceInfo = null;
                    }

                } else if (message.arg1 == 10001) {
                    if (message.arg2 == 401) {//token失效
                        handleToken401();
                    } else {
                        showToast(getResources().getString(R.string.str_network_error), 0);
                    }
                    cloudDeviceInfo = null;
                }
                break;

            case 10139:
                dismissLoadingDialog();

                if (message.arg1 == 10000) {
                    isShowUserPositionDialog = false;
                    if (mAreaSelectionDialog != null) {
                        mAreaSelectionDialog.dismiss();
                    }

                    mArea = (String) message.obj;
                    LogUtil.i("HomePageActivity", "run: handlemessage -> userPosition = " + mArea);
                    if (mArea == null) {
                        mEditor.putString("login_user_area", "");
                    } else {
                        mEditor.putString("login_user_area", mArea);
                    }
                    mEditor.commit();
                    GlobalDefines.sArea = mSP.getString("login_user_area", GlobalDefines.sArea);

                    LogUtil.d("HomePageActivity", "run: loadShareNews 00");
                    loadShareNews();
                } else {
                    if (message.arg2 == 401) {//token失效
                        handleToken401();
                    } else {
                        showToast(getResources().getString(R.string.str_network_error), 0);
                    }
                }
                break;

            case 10135://共享设备的接受/拒绝结果
                LogUtil.i("LoadingTAG", "run: HomePageActivity -> dismissLoading 02");
                dismissLoadingDialog();
                // The share dialog is closed whether the share operation succeeded or failed.
                if (mShareDeviceDialog != null) {
                    mShareDeviceDialog.dismiss();
                }
                if (message.arg1 == 10000) {
                    /**
                     * 共享消息设置为true
                     */
                    sIsFirstLoadShareMsgOrAddShareDevice = true;
                    if (mDeviceListFragment != null) {
                        // Refresh the list, passing whether it is currently visible.
                        mDeviceListFragment.startRefreshDeviceListData(mDeviceListFragment.isVisible());
                    }
                } else {
                    handleShareOperationFailure(message.arg2);
                }
                break;
            case 10179:
                dismissLoadingDialog();

                DeviceInfo deviceInfo;
                if (message.arg1 == 10000) {
                    Bundle data = message.getData();
                    if (data != null) {
                        int lastSettingType = data.getInt("KEY_LOGIN_SETTING_TYPE");
                        deviceInfo = data.getParcelable("KEY_LOGIN_DEVICE_INFO");
                        LoginHandle loginHandle = data.getParcelable("KEY_LOGIN_HANDLE");

                        // Setting type 1 ends here without opening any settings screen.
                        if (lastSettingType == 1) {
                            return;
                        }

                        // The settings screen opens only when a device configuration is loaded.
                        if (GlobalDefines.sDeviceConfigure != null) {
                            DeviceConfigSettingActivity.actionStart(HomePageActivity.this, deviceInfo, 0
                                    , lastSettingType, loginHandle);
                        }

                    }

                } else {
                    showToast(R.string.str_no_network, 0);
                }
                break;
            case 10401:
                // On success, refresh the device list without requiring it to be visible, then
                // reload share news.
                if (message.arg1 == 10000) {
                    if (mDeviceListFragment != null) {
                        mDeviceListFragment.startRefreshDeviceListData(false);
                    }
                    loadShareNews();
                } else if (message.arg2 == 401) {//token失效
                    handleToken401();
                }
                break;
            case 10412:
                LogUtil.e("HomePageActivity", "run: load share/news handlemessage");
                doOnHandleShareNews(message);
                break;
            case 10418:
                // Messages 10418, 10419 and 10420 are forwarded to the device list under the same
                // codes. They are dropped when the list fragment does not exist.
                sendMqDeviceOnlineStateMessage(message.obj);
                break;
            case 10419:
                sendMqLowPowerStateMessage(message.arg1, message.arg2);
                break;
            case 10420:
                sendMqDeviceAlarmStateMessage(message.obj);
                break;
        }
    }

    public void sendMqDeviceOnlineStateMessage(Object obj) {
        if (mDeviceListFragment != null) {
            LogUtil.d("HomePageActivity", "checkMqttSInfo Homepage Send");
            mDeviceListFragment.sendMsg(10418, 0, 0, obj);
        }
    }

    public void sendMqLowPowerStateMessage(int devId, int arg2) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.sendMsg(10419, devId, arg2);
        }
    }

    public void sendMqDeviceAlarmStateMessage(Object obj) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.sendMsg(10420, 0, 0, obj);
        }
    }

    private void doOnHandleShareNews(Message msg) {
        /**
         * msg.arg1 -> result => 是否请求到消息
         * data bundle -> msgData => 发现页显示内容
         */
        if (msg.arg1 == 10000) {

            Bundle data = msg.getData();
            String strResponse = null;
            if (data != null) {
                strResponse = data.getString("msgData");
            }

            // Without a response string nothing is updated, not even the notice type.
            if (strResponse == null) {
                return;
            }

            LogUtil.i("HomePageActivity", "run: share/news -> handlemessage -> strResponse: " + strResponse);

            /****
             * 解析share/news
             */
            String mark = null;
            // Cleared before parsing, so an unparsable response or one without a notice leaves the
            // notice type empty rather than stale.
            GlobalDefines.getsNoticeBean().setType("");

            ShareNewsResponse shareNewsResponse = null;
            try {
                shareNewsResponse = new Gson().fromJson(strResponse, ShareNewsResponse.class);
            } catch (Exception e) {
                LogUtil.e("HomePageActivity", "run: share/new exception1: " + e.toString());
                e.printStackTrace();
            }

            // A parse failure ends the update after the notice type was cleared. Discount, tips
            // and mark keep their old values.
            if (shareNewsResponse == null) {
                return;
            }

            /*******
             * 使用折扣
             *******/
            GlobalDefines.sPreviewPM = shareNewsResponse.getPreview_pm();
            int newDiscount = shareNewsResponse.getDiscount();
            boolean isNeedRefreshDeviceList = GlobalDefines.sCloudStorageDiscount != newDiscount;

            LogUtil.d("HomePageActivity", "handle share news newDiscount = " + newDiscount + "\noldDiscount = " + GlobalDefines.sCloudStorageDiscount
                    + "\nisNeedRefreshDeviceList = " + isNeedRefreshDeviceList);

            // The new discount is kept even if the response reports an error.
            GlobalDefines.sCloudStorageDiscount = newDiscount;

            if (shareNewsResponse.getNotice() != null) {
                GlobalDefines.getsNoticeBean().setType(shareNewsResponse.getNotice().getType());
                GlobalDefines.getsNoticeBean().setExpire_time(shareNewsResponse.getNotice().getExpire_time());
            }

            //缓存到本地
            GlobalDefines.setShareTips(shareNewsResponse.getTips());
            if (mDeviceListFragment != null) {
                mDeviceListFragment.setRightTopRedDot();
            }

            mark = shareNewsResponse.getMark();
            GlobalDefines.mark = mark;

            /*************
             * 更新发现tab上的新消息提示
             ************/
            final TextView markTv = binding != null && binding.bottomTabBar != null
                    && binding.bottomTabBar.getTabAt(1) != null && binding.bottomTabBar.getTabAt(1).getCustomView() != null ?
                    binding.bottomTabBar.getTabAt(1).getCustomView().findViewById(R.id.tv_mark) : null;
            if (markTv != null) {
                if (!TextUtils.isEmpty(GlobalDefines.mark)) {
                    markTv.setVisibility(View.VISIBLE);
                    markTv.setText(GlobalDefines.mark);
                } else {
                    markTv.setVisibility(View.GONE);
                }
            }

            // Kept regardless of the result code.
            mShareNewsResponse = shareNewsResponse;

            switch (shareNewsResponse.getResult()) {
                case 0: //接口请求成功
                    List<ShareNewsResponse.ShareNewBean> shareNewBeanList = shareNewsResponse.getData();
                    int msg_ver = shareNewsResponse.getMsg_ver();
                    // Ensures mSP exists before the stored message version is read.
                    initSharePreferences();
                    int localMsgVer = mSP.getInt("KEY_MY_MESSAGE_MSG_VER", 0);

                    // 有新消息或有推送提示时显示小红点
                    if ((localMsgVer < msg_ver && GlobalDefines.sAPPMode == 1)
                            || (SPUtil.isPushSwitchNotificationON(this) && PushManager.sIsShowPushMsgTips)) {
                        isShowNewsRedPot = true;
                    } else {
                        isShowNewsRedPot = false;
                    }

                    showNewsRedPot(isShowNewsRedPot);

                    if (shareNewBeanList != null) {

                        LogUtil.i("xdt_test_20211012", "shareNewBeanList.size() = " + shareNewBeanList.size());

                        if (shareNewBeanList.size() > 0) {
                            for (int index = 0; index < shareNewBeanList.size(); index++) {
                                ShareNewsResponse.ShareNewBean shareNewBean = shareNewBeanList.get(index);
                                boolean b1 = DeviceManager.getInstance().isValidDeviceID(String.valueOf(shareNewBean.getDevice_id()));
                                boolean b2 = !DeviceManager.getInstance().isDeviceExistInList(shareNewBean.getDevice_id());
                                LogUtil.i("xdt_test_20211012", "shareNewBean.getStatus() = " + shareNewBean.getStatus() + ",isLoginActivityAccess = " + sIsLoginActivityAccess + ",b1 = " + b1 + ",b2 = " + b2);
                                // Only shares whose device id is valid and not already in the
                                // local list are offered. While sIsLoginActivityAccess is set, no
                                // share is offered at all.
                                if (!sIsLoginActivityAccess
                                        && b1
                                        && b2) {


                                    LogUtil.i("xdt_test_20211012", "shareDeviceDialog == null? = " + (mShareDeviceDialog == null));
                                    if (mShareDeviceDialog == null) {
                                        mShareDeviceDialog = new CommonBottomDialog(HomePageActivity.this)
                                                .setTopIconId(R.drawable.share_icon_device)
                                                .setCancelTextColor(R.color.ColorRed)
                                                .setConfirmTextColor(R.color.ColorBlue)
                                                .setConfirmText(R.string.str_accept)
                                                .setCancelText(R.string.str_refuse)
                                                .setOnClickListener(new CommonBottomDialog.OnClickListener() {
                                                    @Override
                                                    public void onClickConfirm() {
                                                        LogUtil.i("xdt_test_20201104", "shareId = " + mShareId + ",shareDeviceId = " + mShareDeviceId);
                                                        shareHander("add", mShareId, String.valueOf(mShareDeviceId));
                                                        // Confirm closes the dialog at once. Refuse leaves
                                                        // it open until the 10135 result closes it.
                                                        mShareDeviceDialog.dismiss();

                                                    }

                                                    @Override
                                                    public void onClickCancel() {
                                                        shareHander("del", mShareId, String.valueOf(mShareDeviceId));
                                                    }
                                                });
                                    }
                                    LogUtil.i("xdt_test_20201028", "show = " + mShareDeviceDialog.isShowing());

                                    // Show only while the device list tab is visible and the
                                    // dialog is not already open, unless isShowShareDialog forces
                                    // it. The forced flag is used up on the first share it shows.
                                    // Once one share is open, later entries in this loop are
                                    // skipped, so each call shows at most one share.
                                    if (((mDeviceListFragment != null && mDeviceListFragment.isVisible()) && !mShareDeviceDialog.isShowing()) || isShowShareDialog) {
                                        isShowShareDialog = false;
                                        mShareDeviceDialog.setContentText(getString(R.string.share_device_content, shareNewBean.getFrom_username()));
                                        mShareDeviceDialog.setTitleText(getString(R.string.str_save_qrcode_device_id, "" + shareNewBean.getDevice_id()));
                                        mShareDeviceId = shareNewBean.getDevice_id();
                                        mShareId = shareNewBean.getShare_id();
                                        LogUtil.i("xdt_test_20201104", "shareId = " + mShareId + ",shareDeviceId = " + mShareDeviceId);
                                        mShareDeviceDialog.show();
                                        // The dialog is still filled in and marked shown, then
                                        // hidden while isUpdate is set.
                                        if (isUpdate) {
                                            mShareDeviceDialog.hide();
                                        }
                                    }

                                }
                            }
                            // The login-entry flag is reset only after a non-empty share list, so
                            // it keeps suppressing share dialogs until such a list arrives.
                            if (sIsLoginActivityAccess) {
                                sIsLoginActivityAccess = false;
                            }
                        }

                    }

                    // Only logs. The list refresh itself happens through other paths.
                    if (shareNewBeanList != null || isNeedRefreshDeviceList) {
                        LogUtil.d("HomePageActivity", "handle share news updateListDataAndUI");
                    }
                    break;
                case 401: //token失效

                    // The request token comes from the same message bundle. It defaults to "" when
                    // absent.
                    String requestToken = "";
                    if (data != null) {
                        requestToken = data.getString("request_token", "");
                    }

                    LogUtil.i("REFRESH_TOKEN", "run: HomepageActivity -> share/news -> 401 -> isOnRenewToken = " + isOnRenewToken);
                    startRenewUserToken(requestToken);

                    break;
                default:
                    LogUtil.e("HomePageActivity", "run: load share/news failure");
                    break;
            }

        }

    }
}
