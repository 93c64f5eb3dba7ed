package com.ralnoto.bjjl.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityHomePageBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.ServiceDeviceInfo;
import com.ralnoto.bjjl.fragments.DeviceListFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.NewVersionUpdateDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.GroupManager.GroupInfoManage;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.ScreenNicknameUtils;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DispatchUtils;
import com.ralnoto.sdk.tools.Functions;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class HomePageActivity extends BaseActivity<ActivityHomePageBinding> {

    /**
     * Static, so the group list outlives any single activity instance. It is what the fragment
     * receives on a group refresh.
     */
    private static ArrayList<DeviceGroupInfo> mDeviceGroupList = new ArrayList<>();
    private DeviceListFragment mDeviceListFragment;

    /**
     * Shows the update dialog unless the user chose to ignore it today. When update_type is 20,
     * GlobalDefines.isFocus is set, and the dialog shows regardless of the ignore date.
     */
    private void showAppUpdateDialog() {
        boolean isOldVersionUrlType = false;
        // Must match the format written by resetAppUpdateInfo, because the ignore check is plain
        // string equality.
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        String today = simpleDate.format(new Date(System.currentTimeMillis()));
        SharedPreferences sharedPreferences =
                getSharedPreferences("v380.updata", Context.MODE_PRIVATE);
        String ignoreUpdateDate = sharedPreferences.getString("ignore", "");

        GlobalDefines.isFocus = (sharedPreferences.getInt("update_type", 0x00) == 20) ? true : false;
        // A missing url_type reads as 0, so it counts as the old URL type, the same as 10.
        if (sharedPreferences.getInt("url_type", 0x00) == 10
                || sharedPreferences.getInt("url_type", 0x00) == 0) {
            isOldVersionUrlType = true;
        }


        // A stored value of " " never equals a date, so the dialog shows again.
        if (GlobalDefines.isFocus || !ignoreUpdateDate.equals(today)) {
            String updateInfo = getAppDownloadInfo();
            // A final copy is needed so the anonymous listener can capture it.
            boolean finalIsOldVersionUrlType = isOldVersionUrlType;
            showNewVersionUpdateDialog(true, true, GlobalDefines.isFocus
                    , getString(R.string.str_new_update)
                    , updateInfo
                    , GlobalDefines.isFocus ? false : true
                    , getString(R.string.str_common_setting_about_update_now)
                    , getString(R.string.str_common_setting_about_update_later)
                    , true
                    , new NewVersionUpdateDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            if (GlobalConfiguration.sIsOversea) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The URL is read again at click time. An empty URL makes the
                                // click do nothing.
                                String googlePlayLink = getSharedPreferences("v380.updata", Context.MODE_PRIVATE).getString("url", "");
                                if (!TextUtils.isEmpty(googlePlayLink)) {
                                    LogUtil.i("HomePageActivity", "showAppUpdateDialog onConfirmClick googlePlayLink: " + googlePlayLink);
                                    boolean isInstallGooglePlay = Functions.isAppPackageInstall(activity(), "com.android.vending");
                                    // When the Play Store app is installed the link is aimed at
                                    // it. If it cannot resolve the link, the package is cleared so
                                    // any viewer may open it.
                                    if (isInstallGooglePlay) {
                                        intent.setData(Uri.parse(googlePlayLink));
                                        intent.setPackage("com.android.vending");
                                        ComponentName cName = intent.resolveActivity(activity().getPackageManager());
                                        if (cName == null) {
                                            intent.setPackage(null);
                                        }
                                    } else {
                                        intent.setData(Uri.parse(googlePlayLink));
                                    }
                                    startActivity(intent);
                                }
                            } else {
                                // Old-type URLs are downloaded by the in-app service, and other
                                // URLs are opened in a viewer.
                                if (finalIsOldVersionUrlType) {
                                    startDownload();
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(sharedPreferences.getString("url", "")));
                                    startActivity(intent);
                                }
                            }

                        }

                        @Override
                        public void onCancelClick(boolean isIgnoreToday) {
                            // With isFocus set, cancelling closes all activities instead of
                            // recording an ignore.
                            if (GlobalDefines.isFocus) {
                                ActivityManager.getActivityManager().finishAllActivity();
                            } else {
                                resetAppUpdateInfo(isIgnoreToday);
                            }
                        }
                    });
        }
    }

    /**
     * EasyPermissions calls this again once request code 110 is granted, so it must keep taking no
     * arguments.
     */
    @AfterPermissionGranted(110)
    private void startDownload() {
        startDownloadAppService(GlobalDefines.isFocus, false);
    }

    /**
     * Joins the description (Chinese when the language is "cn"), the version name, the date and
     * the size with "/f/" separators. The size is given in MB on non-overseas builds and is "0"
     * otherwise. Example: 5000000 bytes gives 4.77, and 10485760 bytes gives 10.0.
     */
    private String getAppDownloadInfo() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("v380.updata", Context.MODE_PRIVATE);
        String appDescription;
        if (GlobalDefines.getLanguage(this).equals("cn")) {
            appDescription = sharedPreferences.getString("key_description_cn", "");
        } else {
            appDescription = sharedPreferences.getString("key_description_en", "");
        }
        Log.d("HomePageActivity", appDescription);
        String tempDescription = "";
        tempDescription = appDescription + "/f/" + sharedPreferences.getString("ver_Name", "");
        tempDescription = tempDescription + "/f/" + sharedPreferences.getString("date", "");
        if (GlobalConfiguration.sIsOversea) {
            tempDescription = tempDescription + "/f/0";
        } else {
            // size in bytes, shown in MB
            double appSize = sharedPreferences.getInt("size", 0) * 1.0 / (1024 * 1024);
            tempDescription = tempDescription + "/f/"
                    + new BigDecimal(appSize).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        StringTokenizer st = new StringTokenizer(tempDescription, ";");
        String showContent = st.nextToken();

        while (st.hasMoreTokens()) {
            showContent = showContent + "\n" + st.nextToken();
        }
        return tempDescription;
    }


    /**
     * Clears the new-version flag and the update count. With isIgnoreToday the ignore key holds
     * today's date, which hides the dialog until the date changes. Otherwise it holds " ", which
     * never matches a date. apply() writes asynchronously.
     */
    private void resetAppUpdateInfo(boolean isIgnoreToday) {
        SharedPreferences sharedPreferences = getSharedPreferences("v380.updata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isNew", false);
        editor.putInt("app_update_count", 0x00);
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Date ignoreUpdateDate = new Date(System.currentTimeMillis());
        String currentDateStr = isIgnoreToday ? simpleDate.format(ignoreUpdateDate) : " ";

        editor.putString("ignore", currentDateStr);
        editor.apply();
    }

    /**
     * Rebuilds the local device table from the server list. It is synchronized so that two calls
     * on this activity cannot interleave the clear and the rewrite of the table. A null list
     * changes nothing. A non-null empty list still clears the table when local rows exist, keeping
     * only the rows chosen by the flag rules below.
     */
    public synchronized void refreshUserDeviceFormService(boolean isOnlyUpdateShareDevice, List<ServiceDeviceInfo> serviceDeviceInfoList) {
        LogUtil.d("HomePageActivity", "refreshUserDeviceFormService() called with: " +
                "isOnlyUpdateShareDevice = [" + isOnlyUpdateShareDevice + "]" +
                ", serviceDeviceInfoList = [" + serviceDeviceInfoList + "]");
        if (serviceDeviceInfoList != null ) {
            List<ServiceDeviceInfo> addServerDevList = new ArrayList<>();
            List<ServiceDeviceInfo> shareServerDevList = new ArrayList<>();
            for (ServiceDeviceInfo serviceDeviceInfo : serviceDeviceInfoList) {
                LogUtil.d("HomePageActivity", "refreshUserDeviceFormService serviceDeviceInfo: " + serviceDeviceInfo.getDid()
                         + "\nsaveType = " + serviceDeviceInfo.getSaveType() + ", sub_server=" + serviceDeviceInfo.getSubDispatch());
                if (serviceDeviceInfo.getSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                    shareServerDevList.add(serviceDeviceInfo);
                } else {
                    addServerDevList.add(serviceDeviceInfo);
                }
            }
            // A share entry is dropped when a non-share entry has the same device ID. Shares added
            // here join the list, so a later share with the same ID is dropped too. When there are
            // no non-share entries, shares are appended as they are, without this check.
            if (shareServerDevList.size() > 0 && addServerDevList.size() > 0) {
                for (ServiceDeviceInfo shareServerDev : shareServerDevList) {
                    int shareDeviceID = shareServerDev.getDid();
                    LogUtil.i("HomePageActivity", "distinctServiceDeviceInfoList size = " + addServerDevList.size());
                    boolean isExist = false;
                    for (ServiceDeviceInfo addServerDev : addServerDevList) {
                        int userDeviceID = addServerDev.getDid();
                        LogUtil.e("HomePageActivity", "refreshUserDeviceFormService shareDeviceID = " + shareDeviceID + ", userDeviceID = " + userDeviceID);
                        if (shareDeviceID == userDeviceID) {
                            isExist = true;
                            LogUtil.e("HomePageActivity", "refreshUserDeviceFormService 已存在 ID：" + shareServerDev.getDid());
                            break;
                        }
                    }
                    if (!isExist) {
                        LogUtil.e("HomePageActivity", "refreshUserDeviceFormService 分享设备 ID: " + shareServerDev.getDid());
                        addServerDevList.add(shareServerDev);
                    }
                    LogUtil.i("HomePageActivity", "distinctServiceDeviceInfoList after size = " + addServerDevList.size());
                }
            } else if (shareServerDevList.size() > 0) {
                addServerDevList.addAll(shareServerDevList);
            }
            //把新设备列表写入设备数据库
            List<DeviceInfo> newDeviceList = new ArrayList<>();
            Map<Integer,String> subDispatchMap = new HashMap<>();
            DeviceInfo[] deviceServerList = DatabaseManager.GetAllServerInfo();
            // A null result is treated as an empty local database. Every server entry is then
            // inserted as new, with row ID -1 and the device ID as the name when no nickname is
            // set.
            if (deviceServerList == null) {
                LogUtil.i("HomePageActivity", "本地数据库没有数据");
                for (int i = 0; i < addServerDevList.size(); i++) {
                    ServiceDeviceInfo serviceDeviceInfo = addServerDevList.get(i);
                    String serviceName = serviceDeviceInfo.getNickname();
                    if (TextUtils.isEmpty(serviceName)) {
                        serviceName = "" + serviceDeviceInfo.getDid();
                    }
                    DeviceInfo newDev = new DeviceInfo(-1, serviceDeviceInfo.getGroupId(),
                            serviceDeviceInfo.getDid(), serviceName,
                            "192.168.1.1", 8800,
                            serviceDeviceInfo.getAccount(), serviceDeviceInfo.getPwd(), ""
                            , serviceDeviceInfo.getDid() + ".ddns.example"
                            , serviceDeviceInfo.getSaveType());
                    newDev.setProductID(serviceDeviceInfo.getServiceId());
                    newDev.setDeviceModel(serviceDeviceInfo.getModelId());
                    newDev.setisSynchronized(0);
                    newDev.setTlvType(serviceDeviceInfo.getTlv());
                    newDev.setPlatformType(serviceDeviceInfo.getPlatformType());
                    newDev.setModel(serviceDeviceInfo.getModel());
                    newDev.setpKey(serviceDeviceInfo.getpKey());
                    newDev.setPermission(serviceDeviceInfo.getPermission());
                    newDev.setShareId(serviceDeviceInfo.getShareId());
                    newDev.setFromUsername(serviceDeviceInfo.getFormUser());
                    newDev.setSubDispatch(serviceDeviceInfo.getSubDispatch());
                    newDev.setP2pIdx(serviceDeviceInfo.getP2pIdx());
                    newDev.setAllSort(serviceDeviceInfo.getAllSort());
                    newDev.setCloudReplayEntrance(serviceDeviceInfo.getCloudReplayEntrance());
                    newDev.setFactoryId(serviceDeviceInfo.getFactoryId());
                    newDev.setImSwitch(serviceDeviceInfo.getImSwitch());
                    newDeviceList.add(newDev);
                    subDispatchMap.put(newDev.getnDevID(), newDev.getSubDispatch());
                    newDev.setMqsl(serviceDeviceInfo.getMqsl());
                    newDev.setPver(serviceDeviceInfo.getPver());
                    newDev.setFrom_user_id(serviceDeviceInfo.getFrom_user_id());
                    newDev.setRK(serviceDeviceInfo.getRk());
                }
                DispatchUtils.setSubDispatchServer(subDispatchMap);
                int successCount = DatabaseManager.AddServerInfoList(newDeviceList);
                LogUtil.i("HomePageActivity", "refreshUserDeviceFormService 添加设备 add count = " + successCount
                        + ", newDeviceList size = " + newDeviceList.size());
            } else {
                LogUtil.i("HomePageActivity", "本地数据库有数据");
                // Copied into an ArrayList because matched devices are removed below, and the list
                // from Arrays.asList is fixed-size.
                List<DeviceInfo> deviceList = new ArrayList<>(Arrays.asList(deviceServerList));

                // In share-only mode, every local non-share device is carried over unchanged (in
                // reverse order). These devices also stay in deviceList, so later server entries
                // can still match them.
                if (isOnlyUpdateShareDevice) {
                    for (int i = deviceList.size() - 1; i >= 0; i--) {
                        if (deviceList.get(i).getnSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                            newDeviceList.add(deviceList.get(i));
                            subDispatchMap.put(deviceList.get(i).getnDevID(), deviceList.get(i).getSubDispatch());
                        }
                    }
                }
                for (int i = 0; i < addServerDevList.size(); i++) {
                    ServiceDeviceInfo serviceDeviceInfo = addServerDevList.get(i);
                    String serviceName = serviceDeviceInfo.getNickname();
                    if (TextUtils.isEmpty(serviceName)) {
                        serviceName = "" + serviceDeviceInfo.getDid();
                    }
                    boolean isExistDevice = false;
                    DeviceInfo newDev;
                    for (int k = 0; k < deviceList.size(); k++) {
                        DeviceInfo deviceInfo = deviceList.get(k);

                        if (serviceDeviceInfo.getDid() == deviceInfo.getnDevID()) {
                            LogUtil.i("HomePageActivity", "设备ID相同: " + serviceDeviceInfo.getDid()
                                    + "\nservice type = " + serviceDeviceInfo.getSaveType() + "\ndb type = " + deviceInfo.getnSaveType());
                            // the first local device with the same ID decides; a shared copy of a differently saved device is skipped
                            if (serviceDeviceInfo.getSaveType() == deviceInfo.getnSaveType()
                                    || serviceDeviceInfo.getSaveType() != Defines.SERVER_SAVE_TYPE_SHARE) {
                                // The merged record keeps the local row ID, address, port, alarm
                                // state, message counters, online state and face image. Account,
                                // password, group and product come from the server.
                                newDev = new DeviceInfo(deviceInfo.getnID(), deviceInfo.getnDevID(), serviceName
                                        , deviceInfo.getStrIP(), deviceInfo.getnPort()
                                        , serviceDeviceInfo.getAccount(), serviceDeviceInfo.getPwd()
                                        , serviceDeviceInfo.getDid() + ".ddns.example"
                                        , deviceInfo.getIsAlarmOn()
                                        , deviceInfo.getnSaveType(), deviceInfo.getlLastMsgFreshTime(), deviceInfo.getlLastMsgGetTime(), deviceInfo.getnNewMsgCount()
                                        , deviceInfo.getnOnLineStat(), deviceInfo.getlOnLineStatChaneTime(), deviceInfo.getFaceImage()
                                        , serviceDeviceInfo.getServiceId(), serviceDeviceInfo.getGroupId(), mergeDeviceModel(serviceDeviceInfo, deviceInfo)
                                );
                                newDev.setisSynchronized(0);
                                newDev.setStrMac(deviceInfo.getStrMac());
                                newDev.setDeviceTypeSync(deviceInfo.getDeviceTypeSync());
                                newDev.setCanUpdateDevice(deviceInfo.isCanUpdateDevice());
                                newDev.setTlvType(serviceDeviceInfo.getTlv());
                                newDev.setPlatformType(serviceDeviceInfo.getPlatformType());
                                newDev.setModel(serviceDeviceInfo.getModel());
                                newDev.setpKey(serviceDeviceInfo.getpKey());
                                newDev.setPermission(serviceDeviceInfo.getPermission());
                                // Overrides the local save type that the constructor took, so the
                                // server's type is the one stored.
                                newDev.setnSaveType(serviceDeviceInfo.getSaveType());
                                newDev.setShareId(serviceDeviceInfo.getShareId());
                                newDev.setFromUsername(serviceDeviceInfo.getFormUser());
                                // Only with international connect enabled does the server's
                                // sub-dispatch replace the stored one.
                                newDev.setSubDispatch(GlobalConfiguration.sIsOpenInternationalConnect
                                        ? serviceDeviceInfo.getSubDispatch() : deviceInfo.getSubDispatch());
                                newDev.setP2pIdx(serviceDeviceInfo.getP2pIdx());
                                // A null model from the server keeps the local model. Likewise, a
                                // sub product ID of 0 from the server keeps the local value.
                                if (serviceDeviceInfo.getModel() != null) {
                                    newDev.setModel(serviceDeviceInfo.getModel());
                                } else {
                                    newDev.setModel(deviceInfo.getModel());
                                }
                                if (serviceDeviceInfo.getSubProductId() != 0) {
                                    newDev.setSubProductId(serviceDeviceInfo.getSubProductId());
                                } else {
                                    newDev.setSubProductId(deviceInfo.getSubProductId());
                                }
                                newDev.setAllSort(serviceDeviceInfo.getAllSort());
                                newDev.setConfigNetWayList(deviceInfo.getConfigNetWayList());
                                newDev.setMandatoryUpdate(deviceInfo.isMandatoryUpdate());
                                newDev.setIgnoreOtaVersion(deviceInfo.getIgnoreOtaVersion());
                                newDev.setCloudReplayEntrance(serviceDeviceInfo.getCloudReplayEntrance());
                                newDev.setPanoBulb(deviceInfo.isPanoBulb());
                                newDev.setFactoryId(serviceDeviceInfo.getFactoryId());
                                newDev.setImSwitch(serviceDeviceInfo.getImSwitch());
                                newDev.setMqsl(serviceDeviceInfo.getMqsl());
                                newDev.setPver(serviceDeviceInfo.getPver());
                                newDev.setFrom_user_id(serviceDeviceInfo.getFrom_user_id());
                                newDev.setRK(serviceDeviceInfo.getRk());
                                newDev.setUpdateDevAbility(deviceInfo.isUpdateDevAbility());
                                newDev.setDevAbility(deviceInfo.getDevAbility());

                                newDeviceList.add(newDev);
                                subDispatchMap.put(newDev.getnDevID(), newDev.getSubDispatch());
                                // Removed so this row cannot match again and is not re-added by
                                // the synchronized sweep after the loop. This is safe inside the
                                // loop only because of the break that follows.
                                deviceList.remove(deviceInfo);
                            } else {
                                LogUtil.d("HomePageActivity", "存在ID相同，但不符合条件");
                            }
                            // Set even when the match was skipped, so a skipped share entry is not
                            // inserted again as a new device.
                            isExistDevice = true;
                            break;
                        }
                    }
                    if (!isExistDevice) {
                        // The save type passed here is replaced at once by the server's type a few
                        // lines below.
                        newDev = new DeviceInfo(-1, serviceDeviceInfo.getGroupId(),
                                serviceDeviceInfo.getDid(), serviceName
                                , "192.168.1.1", 8800
                                , serviceDeviceInfo.getAccount(), serviceDeviceInfo.getPwd(), ""
                                , serviceDeviceInfo.getDid() + ".ddns.example"
                                , Defines.SERVER_SAVE_TYPE_ADD);
                        newDev.setProductID(serviceDeviceInfo.getServiceId());
                        newDev.setDeviceModel(serviceDeviceInfo.getModelId());
                        newDev.setisSynchronized(0);
                        newDev.setTlvType(serviceDeviceInfo.getTlv());
                        newDev.setPlatformType(serviceDeviceInfo.getPlatformType());
                        newDev.setModel(serviceDeviceInfo.getModel());
                        newDev.setpKey(serviceDeviceInfo.getpKey());
                        newDev.setPermission(serviceDeviceInfo.getPermission());
                        newDev.setnSaveType(serviceDeviceInfo.getSaveType());
                        newDev.setShareId(serviceDeviceInfo.getShareId());
                        newDev.setFromUsername(serviceDeviceInfo.getFormUser());
                        newDev.setSubDispatch(serviceDeviceInfo.getSubDispatch());
                        newDev.setP2pIdx(serviceDeviceInfo.getP2pIdx());
                        newDev.setAllSort(serviceDeviceInfo.getAllSort());
                        newDev.setCloudReplayEntrance(serviceDeviceInfo.getCloudReplayEntrance());
                        newDev.setMqsl(serviceDeviceInfo.getMqsl());
                        newDev.setPver(serviceDeviceInfo.getPver());
                        newDev.setFrom_user_id(serviceDeviceInfo.getFrom_user_id());
                        newDev.setRK(serviceDeviceInfo.getRk());
                        newDev.setFactoryId(serviceDeviceInfo.getFactoryId());
                        newDev.setImSwitch(serviceDeviceInfo.getImSwitch());
                        newDeviceList.add(newDev);
                        subDispatchMap.put(newDev.getnDevID(), newDev.getSubDispatch());
                    }
                }
                // On a full refresh, local rows the server did not return survive only if their
                // isSynchronized is 1. Every merged or new row written here has it set to 0.
                if (!isOnlyUpdateShareDevice) {
                    for (DeviceInfo deviceInfo : deviceList) {
                        if (deviceInfo.getisSynchronized() == 1) {
                            newDeviceList.add(deviceInfo);
                        }
                    }
                }
                // The table is cleared and then written whole. A short write shows up only as
                // successCount being below the list size, which is just logged.
                DatabaseManager.ClearServerInfo();
                LogUtil.d("HomePageActivity", "refreshUserDeviceFormService: newDeviceList=" + newDeviceList.toString());
                // The dispatch map is keyed by device ID, so a later entry with the same ID
                // overwrites an earlier one.
                DispatchUtils.setSubDispatchServer(subDispatchMap);
                int successCount = DatabaseManager.AddServerInfoList(newDeviceList);
                LogUtil.i("HomePageActivity", "refreshUserDeviceFormService 添加设备 add count = " + successCount
                        + ", newDeviceList size = " + newDeviceList.size());
            }
            ScreenNicknameUtils.getAllDeviceScreenNickname(this, newDeviceList);
        }
    }

    /**
     * Combines the server and local model codes when both are known. On new-platform devices the
     * last decimal digit and the remaining digits are split and handled separately: the higher
     * parts are ANDed, and the local last digit wins unless it is 0. Example: server 23 and local
     * 31 give (2 & 3) * 10 + 1 = 21; server 23 and local 30 give 20 + 3 = 23. A server code of 0
     * keeps the local code, and older platforms take the server code as is.
     */
    private int mergeDeviceModel(ServiceDeviceInfo serviceDeviceInfo, DeviceInfo localDeviceInfo) {
        int model = 0;
        if (0 != serviceDeviceInfo.getModelId()) {
            if (serviceDeviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                int serverDeviceModel2 = serviceDeviceInfo.getModelId() % 10;
                int serverDeviceModel3 = serviceDeviceInfo.getModelId() / 10;
                int localDeviceModel2 = localDeviceInfo.getDeviceModel() % 10;
                int localDeviceModel3 = localDeviceInfo.getDeviceModel() / 10;
                model = (serverDeviceModel3 & localDeviceModel3) * 10
                        + ((localDeviceModel2 != 0) ? localDeviceModel2 : serverDeviceModel2);
            } else {
                model = serviceDeviceInfo.getModelId();
            }
        } else {
            model = localDeviceInfo.getDeviceModel();
        }
        return model;
    }

    public void queryDeviceType(List<Integer> needUpdateDeviceList, boolean isAsynchronous) {
        LogUtil.d("HomePageActivity", "queryDeviceType: " + isAsynchronous + " " + (needUpdateDeviceList != null ? needUpdateDeviceList.size() + " " + Arrays.toString(needUpdateDeviceList.toArray()) : null));
    }

    /**
     * Loads the user's groups from the server into the local group store, then refreshes the
     * device list on the UI thread.
     */
    public void getGroupListFromServer() {
        OkHttpUtil.getDeviceGroupList(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e("HomePageActivity", "run: getGroupListFromServer -> onFailure -> exception: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this callback on a worker thread. The body can be read only once,
                // and responses for cancelled calls are ignored.
                if (response.isSuccessful()) {
                    String responseDatas = response.body() != null ? response.body().string() : null;
                    if (responseDatas != null && !call.isCanceled()) {
                        LogUtil.i("HomePageActivity", "run: getGroupListFromServer -> onResponse -> responseDatas: " + responseDatas);
                        try {
                            JSONObject jsonObject = new JSONObject(responseDatas);
                            int result = jsonObject.optInt("result");
                            int errorCode = jsonObject.optInt("error_code");
                            // optInt reads a missing field as 0, so a response without result or
                            // error_code counts as success.
                            if (result == 0 && errorCode == 0) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null) {
                                    // This user's local groups are deleted before the server
                                    // groups are inserted. A missing group_id, user_id or
                                    // group_icon throws and stops the loop, leaving only the
                                    // groups inserted so far.
                                    GroupInfoManage.getInstance(getApplicationContext()).deleteGroup(
                                            String.valueOf(GlobalDefines.sLoginUserId), true);
                                    for (int a = 0; a < jsonArray.length(); a++) {
                                        JSONObject jsonItem = jsonArray.optJSONObject(a);
                                        DeviceGroupInfo deviceGroupInfo = new DeviceGroupInfo();
                                        deviceGroupInfo.setGroupName(jsonItem.optString("group_name"));
                                        deviceGroupInfo.setGroupId(jsonItem.getInt("group_id"));
                                        deviceGroupInfo.setUserId(jsonItem.getInt("user_id"));
                                        deviceGroupInfo.setIconType(jsonItem.getInt("group_icon"));
                                        GroupInfoManage.getInstance(getApplicationContext()).insertDate(deviceGroupInfo);
                                    }
                                }
                                // UI work is posted to the activity handler. When the handler is
                                // null the database is still updated but the list is not
                                // refreshed.
                                if (mBaseActivityHandler != null) {
                                    mBaseActivityHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Skips the refresh once the activity is finishing.
                                            if (!isFinishing()) {
                                                getGroupListFromDB();
                                                if (mDeviceListFragment != null) {
                                                    LogUtil.i("HomePageActivity", "run: refreshGroupList homepage");
                                                    mDeviceListFragment.refreshGroupList(mDeviceGroupList);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtil.e("HomePageActivity", "run: getGroupListFromServer -> onResponse -> exception: " + e.toString());
                        }
                    }
                }
            }
        });
    }
}
