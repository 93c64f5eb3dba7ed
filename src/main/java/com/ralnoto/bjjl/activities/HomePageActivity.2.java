package com.ralnoto.bjjl.activities;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.CloudServiceFragment;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.DeviceListItemFragment;
import com.ralnoto.bjjl.fragments.MeFragment;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.tools.NVCryptor;
import com.ralnoto.sdk.tools.OkHttpUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {
    private DeviceInfo cloudDeviceInfo;
    private CommonBottomDialog mShareDeviceDialog;
    private DeviceListFragment mDeviceListFragment;
    private CloudServiceFragment mCloudServiceFragment;
    private MeFragment mMeFragment;
    public boolean mNeedToUpdatePushTipUI;
    private boolean cloudPay;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.i("HomePageActivity", "onNewIntent invoke");
        if (entryByPushIntent(intent) && !handlePushIntent(intent)) {
            return;
        }

        boolean isAcceptShareDevice = false, newAddDevice = false, refreshList = false, refreshItem = false, isDeleteItem = false, isModifyItem = false, isFreshAlarmItem = false, bf = false;
        boolean isNewVersion = false, isAddRepeaterSuit = false, goRepeaterGroup = false, goRepeaterManage = false;
        int refreshItemPosition = -1, platformType = 1, deviceID = 0, deviceModel = 0,
                groupId = 0, autoLoginType = 1, refreshAlarmStatusDeviceID = 0;
        String deviceUsername = null, devicePwd = null, deviceNickname = null, qrContent = null;
        ArrayList<DeviceInfo> repeaterSets = null;
        boolean isLanPassMode = false;
        DeviceInfo otaDevice = null;
        boolean isAutoLoginAfterModifyPwd = false;
        if (intent != null) {
            isAcceptShareDevice = intent.getBooleanExtra("KEY_ACCEPT_SHARE_DEVICE", false);
            newAddDevice = intent.getBooleanExtra("KEY_NEW_ADD_DEVICE", false);
            refreshList = intent.getBooleanExtra("KEY_REFRESH_LIST", false);
            refreshItem = intent.getBooleanExtra("KEY_REFRESH_LIST_SINGLE_ITEM", false);
            isDeleteItem = intent.getBooleanExtra("KEY_REFRESH_LIST_AFTER_DETELE_DEVICE", false);
            isModifyItem = intent.getBooleanExtra("KEY_REFRESH_LIST_AFTER_MODIFY_DEVICE", false);
            isNewVersion = intent.getBooleanExtra("alarm_version_key", false);
            refreshAlarmStatusDeviceID = intent.getIntExtra("KEY_REFRESH_ALARM_STATUS_DEVICE_ID", 0);
            refreshItemPosition = intent.getIntExtra("KEY_REFRESH_LIST_SINGLE_ITEM_POSITION", -1);
            platformType = intent.getIntExtra("KEY_PLATFORM_TYPE", 1);
            deviceID = intent.getIntExtra("KEY_REFRESH_LIST_SINGLE_DEVICEID", 0);
            deviceUsername = intent.getStringExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_USERNAME");
            devicePwd = intent.getStringExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_PASSWORD");
            deviceNickname = intent.getStringExtra("KEY_REFRESH_LIST_SINGLE_DEVICE_NICKNAME");
            deviceModel = intent.getIntExtra("KEY_REFRESH_LIST_DEVICE_MODEL", 0);
            groupId = intent.getIntExtra("KEY_REFRESH_LIST_GROUP_ID", 0);
            boolean isOpenPlayer = intent.getBooleanExtra("KEY_IS_OPEN_PLAYER", false);
            isLanPassMode = intent.getBooleanExtra("KEY_REFRESH_LIST_IS_LAN_PASS_MODE", false);
            otaDevice = intent.getParcelableExtra("KEY_OTA_DEVICE");
            isAutoLoginAfterModifyPwd = intent.getBooleanExtra("KEY_AUTO_LOGIN_DEVICE", false);
            autoLoginType = intent.getIntExtra("KEY_AUTO_LOGIN_DEVICE_TYPE", 1);
            qrContent = intent.getStringExtra("KEY_DEVICE_QR_CONTENT");
            LogUtil.i("HomePageActivity", "deviceModel = " + deviceModel + ", isModifyItem" + isModifyItem);
            ArrayList<DeviceInfo> deviceList = intent.getParcelableArrayListExtra("KEY_REFRESH_LIST_SMARTLINK_DEVICE_LIST");
            LogUtil.i("setNickNames", "deviceID = " + deviceID + " deviceUsername = " + deviceUsername + " devicePwd = "
                    + (devicePwd == null ? null : "***") + " deviceNickname = " + deviceNickname);
            isFreshAlarmItem = intent.getBooleanExtra("fresh_alarm_item", false);
            bf = intent.getBooleanExtra("alarm_open_or_close", false);
            isAddRepeaterSuit = intent.getBooleanExtra("KEY_IS_ADD_REPEATER_SUIT", false);
            repeaterSets = intent.getParcelableArrayListExtra("KEY_REPEATER_SETS");
            goRepeaterGroup = intent.getBooleanExtra("KEY_GO_REPEATER_GROUP", false);
            goRepeaterManage = intent.getBooleanExtra("KEY_GO_REPEATER_MANAGE", false);
            cloudDeviceInfo = intent.getParcelableExtra("KEY_CLOUD_DEVICE");
            cloudPay = intent.getBooleanExtra("KEY_CLOUD_PAY", false);
            LogUtil.i("HomePageActivity", "onNewIntent\nisAcceptShareDevice = " + isAcceptShareDevice
                    + "\nnewAddDevice = " + newAddDevice
                    + "\nrefreshList = " + refreshList
                    + "\nrefreshItem = " + refreshItem
                    + "\nisDeleteItem = " + isDeleteItem
                    + "\nisModifyItem = " + isModifyItem
                    + "\nrefreshItemPosition = " + refreshItemPosition
                    + "\nplatformType = " + platformType
                    + "\ndeviceID = " + deviceID
                    + "\ndeviceUsername = " + deviceUsername
                    + "\ndevicePwd = " + (devicePwd == null ? null : "***")
                    + "\ndeviceNickname = " + deviceNickname
                    + "\ndeviceModel = " + deviceModel
                    + "\ngroupId = " + groupId
                    + "\nisOpenPlayer = " + isOpenPlayer
                    + "\nisAutoLoginAfterModifyPwd = " + isAutoLoginAfterModifyPwd
                    + "\nautoLoginType = " + autoLoginType
                    + "\nqrContent = " + qrContent
                    + "\nisFreshAlarmItem = " + isFreshAlarmItem
                    + "\nbf = " + bf
                    + "\nisNewVersion = " + isNewVersion
                    + "\nrefreshAlarmStatusDeviceID = " + refreshAlarmStatusDeviceID
                    + "\nisAddRepeaterSuit = " + isAddRepeaterSuit
                    + "\ngoRepeaterGroup = " + goRepeaterGroup
                    + "\ngoRepeaterManage = " + goRepeaterManage
                    + "\notaDevice = " + otaDevice
            );

            if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                LogUtil.i("HomePageActivity", "refreshList = " + refreshList + ",refreshItem = " + refreshItem);
                //new added
                if (refreshList && !refreshItem) {
                    LogUtil.i("HomePageActivity", "newAddDevice = " + newAddDevice);
                    if (newAddDevice) {
                        if (deviceID != 0) {
                            List<Integer> deviceIdList = new ArrayList<>();
                            deviceIdList.add(deviceID);
                            queryDeviceType(deviceIdList, false);
                        }
                    }
                    mDeviceListFragment.updateListDataAndUI(false);
                    LogUtil.i("HomePageActivity", "updateListDataAndUI_6");

                    if (GlobalDefines.sAPPMode == 1) {
                        if (isDeleteItem && deviceID != 0) {
                            LogUtil.i("del_device_tag", "//是否有删除数据操作");
                            DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceID);
                            if (deviceInfo == null) {
                                LogUtil.e("del_device_tag", "isDeleteItem deviceInfo is null !!!");
                                deviceInfo = new DeviceInfo(-1, deviceID, String.valueOf(deviceID), "192.168.1.1", 8800,
                                        "admin", "", "", deviceID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                            }
                            LogUtil.i("del_device_tag", "HomePageActivity isDeleteItem");
                            startUnbindDevice(deviceInfo, true, true);
                        }

                        if (deviceID != 0 && deviceUsername != null && devicePwd != null && deviceNickname != null && isModifyItem) {
                            if (!isLanPassMode) {
                                LogUtil.i("HomePageActivity", "//是否有修改数据操作");
                                mDeviceListFragment.startUpdateDeviceThread(deviceUsername, deviceID, platformType,
                                        devicePwd, deviceNickname, deviceModel, groupId);
                            }
                        }

                        if (deviceID != 0 && deviceUsername != null && devicePwd != null && !isModifyItem) {
                            GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = false;
                            LogUtil.i("HomePageActivity", "//是否有添加数据操作");
                            LogUtil.i("HomePageActivity", "run: HomePageActivity -> onNewIntent -> 同步绑定设备到服务器, GlobalDefines.sIsSynchronizeDeviceFormLocalData = " + GlobalDefines.sIsSynchronizeDeviceFormLocalData);
                            LogUtil.e("HomePageActivity", "run: startBindDeviceToService");
                            if (deviceNickname == null) {
                                deviceNickname = "";
                            }
                            if (platformType < Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                mDeviceListFragment.startCommitUserDeviceList(deviceID, deviceUsername, devicePwd, deviceNickname, groupId);
                            } else {
                                int finalDeviceID = deviceID;
                                OkHttpUtils.getDevicePKey(deviceID, new okhttp3.Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        LogUtil.d("HomePageActivity", "onNewIntent-getDevicePKey-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        LogUtil.d("HomePageActivity", "onNewIntent-getDevicePKey-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                                        String pKey = OkHttpUtils.parseDevicePKeyResp(call, response);
                                        if (pKey != null) {
                                            boolean rst = DatabaseManager.updateDevicePKey(finalDeviceID, pKey);
                                            LogUtil.d("HomePageActivity", "onNewIntent-getDevicePKey-onResponse: updateDevicePKey=" + rst);
                                        }
                                    }
                                });
                                mDeviceListFragment.startUpdateDeviceThread(deviceUsername, deviceID, platformType, devicePwd, deviceNickname, deviceModel, groupId);
                            }
                        } else if (GlobalDefines.sAPPMode == 1 && deviceList != null && deviceList.size() > 0) {
                            GlobalDefines.sIsAlreadyGetAllDevSubDispatchServer = false;
                            LogUtil.e("HomePageActivity", "run: startBindDeviceListToService");
                            mDeviceListFragment.startBindDeviceListToServiceThread(deviceList);
                            LogUtil.i("HomePageActivity", "startBindDeviceListToService.isModifyItem = " + isModifyItem);
                            if (isModifyItem) {
                                for (int i = 0; i < deviceList.size(); i++) {
                                    LogUtil.i("HomePageActivity", "deviceList.get(i).toString() = " + deviceList.get(i).getnDevID() + "," +
                                            deviceList.get(i).getStrName() + "," + deviceList.get(i).getnGroupId() + "," + deviceList.get(i).getDeviceModel());
                                    DeviceInfoWithAlarmMessage devInfo = DeviceManager.getInstance().queryDeviceFromListByDeviceId(deviceList.get(i).getnDevID());
                                    mDeviceListFragment.startUpdateDeviceThread(devInfo.getStrUsername(), devInfo.getnDevID(), devInfo.getPlatformType(), devInfo.getStrPassword(),
                                            devInfo.getStrName(), devInfo.getDeviceModel(), devInfo.getnGroupId());
                                }
                            }
                        }
                    }
                } else if (!refreshList && refreshItem) {
                    LogUtil.i("HomePageActivity", "refreshItem.isModifyItem = " + isModifyItem + ",isFreshAlarmItem = " + isFreshAlarmItem);
                    if (!isModifyItem) {
                        mDeviceListFragment.updateListDataAndUIAtPosition(refreshItemPosition);
                    }
                    if (isFreshAlarmItem) {
                        if (refreshAlarmStatusDeviceID != 0) {
                            if (isNewVersion) {
                                DatabaseManager.updateServerInfoOneKeyAlarmSetting(refreshAlarmStatusDeviceID, bf);
                            } else {
                                DatabaseManager.updateServerInfoOneKeyDeviceAlarmAndPromptSetting(refreshAlarmStatusDeviceID, bf);
                            }
                            LogUtil.i("DeviceListTest", "run: HomePagerActivity -> onNewIntent -2 -> updateListDataAndUI");
                            mDeviceListFragment.updateListDataAndUI(false);
                            LogUtil.i("LYQ_TEST", "updateListDataAndUI_7");
                        }
                    }
                }

                if (isAddRepeaterSuit) {
                    if (mDeviceListFragment != null) {
                        if (GlobalDefines.sAPPMode == 1) {
                            if (!GlobalDefines.sIsSynchronizeDeviceFormLocalData) {
                                mDeviceListFragment.SynchronizeDeviceFormLocalData();
                            }
                        }
                    }
                }

                if (qrContent != null) {
                    SPUtil.saveQrContentToLocal(this, String.valueOf(deviceID), qrContent);
                    DeviceQR deviceQR = new DeviceQR(qrContent);
                    if (deviceQR.isDoorBell()) {
                        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceQR.getDeviceId());
                        if (deviceInfo != null && mDeviceListFragment != null) {
                            mDeviceListFragment.startUpdateDeviceThread(deviceInfo.getStrUsername(), deviceInfo.getnDevID(), deviceInfo.getPlatformType(),
                                    deviceInfo.getStrPassword(), deviceInfo.getStrName(), 5, deviceInfo.getnGroupId());
                            if (mBaseActivityHandler != null) {
                                mBaseActivityHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        boolean dbResult = DatabaseManager.updateDeviceType(deviceInfo.getnDevID(), 5);
                                        LogUtil.i("HomePageActivity", "update qrcode device dbResult = " + dbResult);
                                        mDeviceListFragment.updateListDataAndUI(false);
                                    }
                                }, 800);
                            }
                        }
                    } else if (deviceQR.isGunBallDevice4G() || deviceQR.isGunBallDeviceWiFi() || deviceQR.isGunBallDeviceThreeCam()) {
                        DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceQR.getDeviceId());
                        if (deviceInfo != null && mDeviceListFragment != null) {
                            mDeviceListFragment.startUpdateDeviceThread(deviceInfo.getStrUsername(), deviceInfo.getnDevID(), deviceInfo.getPlatformType(),
                                    deviceInfo.getStrPassword(), deviceInfo.getStrName(), 80, deviceInfo.getnGroupId());
                            if (mBaseActivityHandler != null) {
                                mBaseActivityHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        boolean dbResult = DatabaseManager.updateDeviceType(deviceInfo.getnDevID(), 80);
                                        LogUtil.i("HomePageActivity", "update qrcode gun ball device dbResult = " + dbResult);
                                        mDeviceListFragment.updateListDataAndUI(false);
                                    }
                                }, 800);
                            }
                        }
                    }
                }

                LogUtil.i("HomePageActivity", "showSaveQRCodeTips newAddDevice=" + newAddDevice + ",isOpenPlayer=" + isOpenPlayer + ",qrContent=" + qrContent);
                //新增加设备后弹出提示是否保存二维码
                if (newAddDevice && !isOpenPlayer && !TextUtils.isEmpty(qrContent)) {
                    DeviceInfo deviceInfo = DeviceManager.getInstance().getDeviceFromDBByDevID(deviceID);
                    LogUtil.i("HomePageActivity", "showSaveQRCodeTips deviceInfo=" + deviceInfo);
                    if (deviceInfo != null) {
                        boolean flag = deviceInfo.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW;
                        flag = flag && (!"admin".equals(deviceInfo.getStrUsername()) || !"".equals(deviceInfo.getStrPassword()));
                        showSaveQRCodeTips(1, deviceInfo, qrContent, flag, true);
                    }
                }

                //跳转ota升级
                if (otaDevice != null && mDeviceListFragment != null && !mDeviceListFragment.getGroupItemFragmentList().isEmpty()) {
                    DeviceListItemFragment deviceListItemFragment = (DeviceListItemFragment) mDeviceListFragment.getGroupItemFragmentList().get(0);
                    deviceListItemFragment.checkOtaInfo(otaDevice, "KEY_GOTO_OTA", -1, null);
                }
            }

            if (mMeFragment != null && mMeFragment.isVisible()) {
                LogUtil.i("HomePageActivity", "MeFragment");
                if (isAcceptShareDevice) {
                    LogUtil.i("LoadingTAG", "changerFragment 01");
                    changeFragment(0);
                }
            }

            //绑定微信返回
            boolean isBindWeChat = intent.getBooleanExtra("KEY_BIND_WECHAT", false);
            LogUtil.e("WECHAT_TEST", "run: homepage -> bindwechat = " + isBindWeChat);
            if (isBindWeChat) {
                GlobalDefines.isChangeFragment = false;
                startBindWeChat(intent.getStringExtra("wx_openid"), intent.getStringExtra("wx_unionid"));
            }

            if (mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
                int accountMode = intent.getIntExtra("KEY_DEVICE_ID", 0);
                if (accountMode != 0) {
                    mDeviceListFragment.addRepetitionDeviceUpdatePosition2(accountMode, isOpenPlayer, qrContent);
                }
                if (repeaterSets != null && !repeaterSets.isEmpty()) {
                    DeviceInfo deviceInfo = repeaterSets.get(0);
                    int FwnDevId = deviceInfo != null ? deviceInfo.getnDevID() : 0;
                    mDeviceListFragment.addRepetitionDeviceUpdatePosition3(FwnDevId, isOpenPlayer, repeaterSets);
                }
                if (goRepeaterGroup || goRepeaterManage) {
                    mDeviceListFragment.goRepeaterGroup(goRepeaterManage, accountMode);
                }
            }
        }
        if (!GlobalConfiguration.sIsCustomized) {
            //客户端信息交互
            if (intent != null) {
                //获取浏览器intent
                Uri uri = intent.getData();
                if (uri != null) {
                    String uriStr = uri.toString();
                    LogUtil.i("HomePageActivity", "get intent data url: " + uriStr);
                    String conStr = "gzhsv380pay";
                    String conStr1 = "gzhsv380propay";
                    if (uriStr.contains(conStr) || uriStr.contains(conStr1)) {
                        String intenStr = uri.getEncodedSchemeSpecificPart();
                        LogUtil.i("HomePageActivity", "get intent data SchemeSpecificPart: " + intenStr);
                        GlobalDefines.sIsSwitchBackground = false;
                        if (intenStr.equals("0")) {
                            GlobalDefines.isChangeFragment = false;
                            LogUtil.e("LoadingTAG", "run: gettab select 00");
                            binding.bottomTabBar.getTabAt(1).select();
                        } else {
                            //解码
                            String intentStrDecode = NVCryptor.Decode(intenStr);
                            LogUtil.i("HomePageActivity", "get intent data SchemeSpecificPart: " + intentStrDecode);
                            if (intentStrDecode != null && !intentStrDecode.equals("")) {
                                try {
                                    //转换json 获取支付相关信息
                                    JSONObject jsonObject = new JSONObject(intentStrDecode);
                                    //获取信息类型
                                    String intentStrType = jsonObject.getString("type");
                                    //判断4G充值
                                    if (intentStrType.equals("4G")) {
                                        int deviceId = jsonObject.getInt("dev_id");
                                        String iccid = jsonObject.getString("iccid");
                                        goTo4GRecharge(HomePageActivity.this, new Device4GCardInfo.DataBean(deviceId, iccid, 1));
                                        binding.bottomTabBar.getTabAt(0).select();
                                        LogUtil.e("LoadingTAG", "run: gettab select 00");
                                    } else {
                                        //获取订单类型
                                        int orderType = jsonObject.getInt("order_type");
                                        int type = -1;
                                        switch (intentStrType) {
                                            case "disk":
                                                type = 1;
                                                break;
                                            case "disk-vip":
                                                type = 2;
                                                break;
                                            case "service":
                                                type = 0;
                                                break;
                                            case "summary":
                                                type = 3;
                                                break;
                                        }
                                        switch (type) {
                                            case 1:
                                            case 2:
                                                GlobalDefines.sIsNeedRefreshUCloudData = true;
                                                //刷新服务数据
                                                GlobalDefines.refreshCloudServiceType = true;
                                                GlobalDefines.isChangeFragment = false;
                                                LogUtil.e("LoadingTAG", "run: gettab select 01");
                                                binding.bottomTabBar.getTabAt(1).select();
                                                break;
                                            case 0:
                                                if (orderType == 10) {
                                                    GlobalDefines.sShowBindCloudStorageServiceTips = true;
                                                    GlobalDefines.sCloudStorageOrderID = jsonObject.getString("id");
                                                } else {
                                                    GlobalDefines.sShowBindCloudStorageServiceTips = false;
                                                    GlobalDefines.sRefreshPlanInfo = true;
                                                }
                                                GlobalDefines.sShowBindServiceDialog = false;
                                                GlobalDefines.sIsGetDeviceListFromService = true;
                                                //刷新服务数据
                                                GlobalDefines.refreshCloudServiceType = true;
                                                GlobalDefines.isChangeFragment = false;
                                                LogUtil.e("LoadingTAG", "run: gettab select 01");
                                                binding.bottomTabBar.getTabAt(1).select();
                                                break;
                                            case 3:
                                                int aiDiskDeviceId = jsonObject.optInt("device_id");
                                                GlobalDefines.refreshCloudServiceType = true;
                                                GlobalDefines.isChangeFragment = false;
                                                goAiAlarmServiceHomePage(aiDiskDeviceId);
                                                break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    LogUtil.e("HomePageActivity", "get intent data catch exception: " + e.toString());
                                }
                            }
                        }
                    } else {
                        LogUtil.i("HomePageActivity", "run: 非外部浏览器交互信息");
                    }
                } else {
                    LogUtil.e("HomePageActivity", "run: uri == null");
                }
            } else {
                LogUtil.e("HomePageActivity", "run: intent == null");
            }
        }

        if (intent != null && GlobalDefines.isChangeFragment) {
            GlobalDefines.isChangeFragment = false;
            int index = intent.getIntExtra("show_index", 0);
            LogUtil.e("LoadingTAG", "run: gettab select 02");
            int currentIndex = binding.bottomTabBar.getSelectedTabPosition();
            LogUtil.e("HomePageActivity", "run: onNewIntent -> changefragment -> index = " + index + ", currentIndex = " + currentIndex);
            if (index == currentIndex && GlobalDefines.sIsCloud) {
                scrollToCloud();
            } else {
                binding.bottomTabBar.getTabAt(index).select();
            }
            if (GlobalDefines.sIsScrollToTimeAlbum) {
                GlobalDefines.sIsScrollToTimeAlbum = false;
                if (mCloudServiceFragment != null) {
                    mCloudServiceFragment.scrollToTimeAlbum();
                }
            }
            if (GlobalDefines.sIsScrollToNewCloudStorage) {
                GlobalDefines.sIsScrollToNewCloudStorage = false;
                if (mCloudServiceFragment != null) {
                    mCloudServiceFragment.scrollToNewCloudStorage();
                }
            }

            boolean goMineMsg = intent.getBooleanExtra("KEY_OPEN_MSG", false);
            boolean goAddScan = intent.getBooleanExtra("KEY_OPEN_SCAN", false);
            LogUtil.d("HomePageActivity", "changeFragment goMineMsg = " + goMineMsg + ",goAddScan = " + goAddScan);
            if (goAddScan && mDeviceListFragment != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingFailToLoginDialog");
                if (fragment != null) {
                    FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
                    bt.remove(fragment);
                    bt.commit();
                }
                mDeviceListFragment.checkAccountLoginStatus();
            } else if (goMineMsg && mMeFragment != null) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("SettingFailToLoginDialog");
                if (fragment != null) {
                    FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
                    bt.remove(fragment);
                    bt.commit();
                }
                if (mShareDeviceDialog != null && mShareDeviceDialog.isShowing()) {
                    mShareDeviceDialog.dismiss();
                    mShareDeviceDialog = null;
                }
                Intent intent1 = new Intent(HomePageActivity.this, MyMessageActivity.class);
                startActivity(intent1);
                mNeedToUpdatePushTipUI = true;
            }
        }

        if (GlobalDefines.sIsAIDiskPushClick) {
            GlobalDefines.sIsAIDiskPushClick = false;
            startGetH5PayLink("disk-vip");
        }

        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String dataStr = data.toString();
            LogUtil.e("HomePageActivity", "run: HomePageActivity -> onNewIntent -> data: " + dataStr);
            if (dataStr.contains("n_extras") && dataStr.contains("type") && dataStr.contains("method")) {
                clickPushEvent(dataStr);
            }
        }
        LogUtil.i("HomePageActivity", "newIntent isAutoLoginAfterModifyPwd = " + isAutoLoginAfterModifyPwd
                + ", autoLoginType = " + autoLoginType + ", deviceID: " + deviceID);
        if (isAutoLoginAfterModifyPwd && mDeviceListFragment != null && mDeviceListFragment.isVisible()) {
            mDeviceListFragment.autoLoginDeviceAfterModifyPwd(deviceID, autoLoginType);
        }
        LogUtil.i("WXEntryActivity", "onNewIntent 微信公众号消息处理");
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String wx_extinfo = extras.getString("wx_extinfo", "");
                if (!TextUtils.isEmpty(wx_extinfo)) {
                    openPublicMsg(wx_extinfo);
                }
            }
        }
    }
}
