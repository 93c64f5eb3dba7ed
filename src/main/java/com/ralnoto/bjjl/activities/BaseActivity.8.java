package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.FileUtils;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LocalFileUtils;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.bjjl.utils.informationCollection.LogCollectManager;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.KeyExchangeHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Shared base for screens bound through a ViewBinding. Subclasses must assign mBaseActivityHandler
 * before starting an unbind or alarm deletion, because the network callbacks post their follow-up
 * work to it.
 */
public abstract class BaseActivity<T extends ViewBinding> extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks, View.OnClickListener {
    /**
     * Taken from the runtime class, so log lines carry the subclass name rather than BaseActivity.
     */
    protected String TAG = this.getClass().getSimpleName();
    protected Handler mBaseActivityHandler;
    /**
     * Generation counter for the door bell check. Each start and each stop bumps it, so any thread
     * started earlier holds an id that no longer matches this field.
     */
    private int mCheckDoorBellMsgThreadID = 0;
    /**
     * Tries up to 5 times and returns false only if the directory neither exists nor could be
     * created in any attempt.
     */
    protected boolean checkAppDir() { //检查APP保存文件夹目录是否生成
        boolean boolDirExist = false;
        String strStorageDirPath = Functions.GetSDPath();
        File storagePath = new File(strStorageDirPath);
        for (int i = 0; i < 5; i++) {
            // exists() comes first because mkdirs() returns false for a directory that is already
            // there.
            if (storagePath.exists() || storagePath.mkdirs()) {
                boolDirExist = true;
                break;
            }
        }
        return boolDirExist;
    }

    public boolean checkImageDir() {
        // The app storage directory is ensured first. If that fails, the image path is never
        // touched.
        if (!checkAppDir()) {
            return false;
        }
        String strImagePath = GlobalDefines.getImageFilePath();
        File imageFilePath = new File(strImagePath);
        boolean boolDirExist = false;
        for (int i = 0; i < 5; i++) {
            if (imageFilePath.exists() || imageFilePath.mkdirs()) {
                boolDirExist = true;
                break;
            }
        }
        return boolDirExist;
    }
    /**
     * Runs on its own thread, so callers return at once. Any exception ends the migration
     * silently, leaving later steps undone.
     */
    protected void moveFile() {
        LogUtil.d(TAG, "moveFile() called");
        Thread moveFileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String sdPath = Functions.GetSDPath();
                    if (sdPath == null) {
                        return;
                    }
                    boolean isSuccess;
                    //开始迁移图片到对应的文件夹里
                    File imageFileFolder = new File(sdPath + File.separator + GlobalDefines.STORAGE_COMPANY_DIR_IMAGE);
                    if (imageFileFolder.exists()) {
                        File[] imageFiles = imageFileFolder.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                // Only .jpg files are moved from the old image folder. The record
                                // folder below takes every entry, with no filter.
                                return name.endsWith(".jpg");
                            }
                        });
                        LogUtil.d(TAG, "moveFile() run: image size=" + (imageFiles != null ? imageFiles.length : null));
                        if (imageFiles != null && imageFiles.length > 0) {
                            String[] filesPath = new String[imageFiles.length];
                            for (int i = 0; i < imageFiles.length; i++) {
                                File imageFile = imageFiles[i];
                                LogUtil.d(TAG, "moveFile() run: image fileAbsolutePath=" + imageFile.getAbsolutePath());
                                // The copy result is only logged. The destination path goes into
                                // the media store list even when the copy fails.
                                isSuccess = LocalFileUtils.copyFile(imageFile.getAbsolutePath(), GlobalDefines.getImageFilePath() + File.separator + imageFile.getName(), false, true);
                                LogUtil.d(TAG, "moveFile() run: image result=" + isSuccess);
                                filesPath[i] = GlobalDefines.getImageFilePath() + File.separator + imageFile.getName();
                            }
                            GlobalDefines.updateMediaStore(getApplicationContext(), filesPath);
                        }
                    }
                    //开始迁移视频到对应的文件夹里
                    File videoFileFolder = new File(sdPath + File.separator + GlobalDefines.STORAGE_COMPANY_DIR_VIDEO);
                    if (videoFileFolder.exists()) {
                        File[] videoFiles = videoFileFolder.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return name.endsWith(".mp4");
                            }
                        });
                        LogUtil.d(TAG, "moveFile() run: video size=" + (videoFiles != null ? videoFiles.length : null));
                        if (videoFiles != null && videoFiles.length > 0) {
                            String[] filesPath = new String[videoFiles.length];
                            for (int i = 0; i < videoFiles.length; i++) {
                                File videoFile = videoFiles[i];
                                LogUtil.d(TAG, "moveFile() run: video fileAbsolutePath=" + videoFile.getAbsolutePath());
                                isSuccess = LocalFileUtils.copyFile(videoFile.getAbsolutePath(), GlobalDefines.getVideoFilePath() + File.separator + videoFile.getName(), false, true);
                                LogUtil.d(TAG, "moveFile() run: video result=" + isSuccess);
                                filesPath[i] = GlobalDefines.getVideoFilePath() + File.separator + videoFile.getName();
                            }
                            GlobalDefines.updateMediaStore(getApplicationContext(), filesPath);
                        }
                    }
                    //开始迁移录音到对应的文件夹里
                    File recordFileFolder = new File(sdPath + File.separator + GlobalDefines.STORAGE_COMPANY_DIR_RECORD);
                    if (recordFileFolder.exists()) {
                        File[] recordFiles = recordFileFolder.listFiles();
                        LogUtil.d(TAG, "moveFile() run: record size=" + (recordFiles != null ? recordFiles.length : null));
                        if (recordFiles != null && recordFiles.length > 0) {
                            String[] filesPath = new String[recordFiles.length];
                            for (int i = 0; i < recordFiles.length; i++) {
                                File recordFile = recordFiles[i];
                                LogUtil.d(TAG, "moveFile() run: record fileAbsolutePath=" + recordFile.getAbsolutePath());
                                isSuccess = LocalFileUtils.copyFile(recordFile.getAbsolutePath(), GlobalDefines.getRecordFilePath(getApplicationContext()) + File.separator + recordFile.getName(), false, true);
                                LogUtil.d(TAG, "moveFile() run: record result=" + isSuccess);
                                filesPath[i] = GlobalDefines.getRecordFilePath(getApplicationContext()) + File.separator + recordFile.getName();
                            }
                            GlobalDefines.updateMediaStore(getApplicationContext(), filesPath);
                        }
                    }
                    // The whole old company tree is removed once the three folders are processed,
                    // whatever the copy results were.
                    FileUtils.deleteFolder(sdPath + File.separator + GlobalDefines.STORAGE_COMPANY_DIR_NAME, true);
                } catch (Exception e) {
                }
            }
        });
        moveFileThread.start();
    }
    /**
     * Reports every outcome through sendMsg. A missing network or a null device reports failure
     * with -1 before any request is made.
     */
    public void startUnbindDevice(DeviceInfo deviceInfo, boolean isUnbindDevice, boolean isClearAlarmMsg) {
        LogUtil.d("WIFI_TAG", "04");
        if (!GlobalDefines.canRequestDataFromNetwork(this)) {
            LogUtil.e("del_device_tag", "startUnbindDevice network error!!!");
            sendMsg(10401, 10001, -1);
            return;
        }
        if (deviceInfo == null) {
            LogUtil.e("del_device_tag", "startUnbindDevice deviceInfo is null!!!");
            sendMsg(10401, 10001, -1);
            return;
        }
        LogUtil.i("del_device_tag", "startUnbindDevice deviceID = " + deviceInfo.getnDevID() + ", isClearCloudData = " + isUnbindDevice + ", isClearAlarmMsg = " + isClearAlarmMsg);
        // The unbind mode passed to the server depends only on isUnbindDevice, which is logged as
        // the cloud data flag.
        OkHttpUtil.deleteUserDevice(deviceInfo.getnDevID(), isUnbindDevice ? 20 : 10, new okhttp3.Callback() {  // 删除设备
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                LogUtil.e("del_device_tag", "startUnbindDevice deleteUserDevice onFailure exception: " + e.toString());
                List<Integer> deviceIDList = new ArrayList<>();
                deviceIDList.add(deviceInfo.getnDevID());
                // A transport failure is logged for the device with -1 as its error code.
                LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(2, deviceIDList, -1));
                doOnFail(call, -1);
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    doOnFail(call, -1);
                    return;
                }
                String resStr = null;
                if (response.body() != null) {
                    resStr = response.body().string();
                }
                if (resStr == null) {
                    doOnFail(call, -1);
                    return;
                }
                LogUtil.i("del_device_tag", "startUnbindDevice deleteUserDevice onResponse responseData: " + resStr);
                // Checked after the body is read. A cancelled call reports nothing, neither
                // success nor failure.
                if (call.isCanceled()) {
                    return;
                }
                try {
                    JSONObject responseBodyJsonObject = new JSONObject(resStr);
                    int result = responseBodyJsonObject.getInt("result");
                    int errorCode = responseBodyJsonObject.getInt("error_code");
                    List<Integer> deviceIDList = new ArrayList<>();
                    deviceIDList.add(deviceInfo.getnDevID());
                    // The log entry is sent before result is checked, so it is sent for both
                    // server success and server error.
                    LogCollectManager.submitDeviceListLogInfo(LogCollectManager.createDeviceListLogJsonParse(2, deviceIDList, errorCode));
                    if (result == 0 && errorCode == 0) {
                        KeyExchangeHelper.removeKeyExchangeHttpsResult(deviceInfo.getnDevID());
                        GlobalDefines.sUserCloudServiceType = -1;
                        GlobalDefines.sIsNeedRefreshUCloudData = true;
                        sendMsg(10401, 10000, errorCode);
                        if (isClearAlarmMsg) {
                            // This callback runs on an OkHttp thread, so the follow-up is posted
                            // to the activity handler. Passing false stops the alarm deletion from
                            // calling back into unbinding.
                            mBaseActivityHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deleteUnbindDeviceAlarmMsg(deviceInfo, false);
                                }
                            });
                        }
                    } else {
                        sendMsg(10401, 10001, errorCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body without result or error_code is treated as a failure with 10001. This
                    // path still respects cancellation, through doOnFail.
                    doOnFail(call, 10001);
                }
            }

            // Shared failure path. It stays silent for cancelled calls.
            private void doOnFail(okhttp3.Call call, int errorCode) {
                if (!call.isCanceled()) {
                    sendMsg(10401, 10001, errorCode);
                }
            }
        });
    }
    /**
     * With isNeedDeleteDevice set, the device is unbound after the alarm deletion attempt, even if
     * that attempt failed at transport level. The unbind is started with isClearAlarmMsg false, so
     * the two methods never call each other in a loop.
     */
    public void deleteUnbindDeviceAlarmMsg(DeviceInfo deviceInfo, boolean isNeedDeleteDevice) {
        LogUtil.i("del_device_tag", "deleteUnbindDeviceAlarmMsg isNeedDeleteDevice = " + isNeedDeleteDevice);
        if (deviceInfo != null) {
            LogUtil.i("del_device_tag", "deleteUnbindDeviceAlarmMsg deviceID = " + deviceInfo.getnDevID());
            OkHttpUtils.deleteAlarmPic(GlobalDefines.sAccessToken, GlobalDefines.sLoginUserId, deviceInfo.getnDevID(), deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW,
                    deviceInfo.getStrUsername(), deviceInfo.getStrPassword(),
                    true, null, new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.d("del_device_tag", "deleteAlarmPic-onFailure() called with: call = [" + call + "], e = [" + e + "]");
                            if (isNeedDeleteDevice) {
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startUnbindDevice(deviceInfo, true, false);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            LogUtil.d("del_device_tag", "deleteAlarmPic-onResponse() called with: call = [" + call + "], response = [" + response + "]");
                            // These early returns also skip the chained unbind. A cancelled call,
                            // a non-2xx reply or a missing body leaves the device bound.
                            if (call.isCanceled() || !response.isSuccessful()) {
                                LogUtil.e("del_device_tag", "deleteAlarmPic-onResponse() return 00");
                                return;
                            }
                            String body = null;
                            if (response.body() != null) {
                                body = response.body().string();
                            }
                            LogUtil.d("del_device_tag", "deleteAlarmPic-onResponse: body: " + body);
                            if (body == null) {
                                LogUtil.e("del_device_tag", "deleteAlarmPic-onResponse() return 01");
                                return;
                            }
                            // Starts at 0, so a body that cannot be parsed never matches 2000 and
                            // leaves the local alarm cache untouched.
                            int code = 0;
                            try {
                                JSONObject jsonObject = new JSONObject(body);
                                code = jsonObject.getInt("code");
                                String msg = "";
                                if (jsonObject.has("msg")) {
                                    msg = jsonObject.getString("msg");
                                }
                            } catch (Exception e) {
                                LogUtil.e("del_device_tag", "deleteAlarmPic-onResponse() catch exception: " + e.toString());
                            }
                            // Only this server code clears the locally cached alarm messages for
                            // the device.
                            if (code == 2000) {
                                boolean clearRet = DatabaseManager.clearAlarmMessageCache(deviceInfo.getnDevID());
                                LogUtil.d("del_device_tag", "deleteAlarmPic-onResponse: clearRet = " + clearRet + ", targetDeviceID = " + deviceInfo.getnDevID());
                            }
                            // Runs whatever the code was, as long as a body arrived.
                            if (isNeedDeleteDevice) {
                                mBaseActivityHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        startUnbindDevice(deviceInfo, true, false);
                                    }
                                });
                            }
                        }
                    });
        } else {
            LogUtil.e("del_device_tag", "deleteUnbindDeviceAlarmMsg deviceInfo is null!!!");
        }
    }
    public boolean getGpsStatus(Activity activity) {
        LocationManager locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as GPS off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public boolean checkWifiSwitchStatus(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager counts as Wi-Fi off.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
    /**
     * May return null when the service is unavailable, and callers must check for that.
     */
    public WifiManager getWifiManager() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager;
    }
    public void startCheckDoorBellMsg() {
        mCheckDoorBellMsgThreadID += 1;
        // Devices are reloaded from the database before the new thread starts.
        DeviceManager.getInstance().loadAllDevicesFromDB();
        // The thread receives the id as it stands right after the bump, and the activity as its
        // context.
        CheckDoorBellMsgThread checkDoorBellMsgThread = new CheckDoorBellMsgThread(mCheckDoorBellMsgThreadID, this);
        checkDoorBellMsgThread.start();
    }
    public void stopChcekDoorBellMsg() {
        LogUtil.i("DoorBellMsgTAG", "stopChcekDoorBellMsg");
        // Only bumps the counter and starts nothing. The last started thread's id no longer equals
        // the field.
        mCheckDoorBellMsgThreadID += 1;
    }
}
