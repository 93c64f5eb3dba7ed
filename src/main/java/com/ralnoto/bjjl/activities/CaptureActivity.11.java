package com.ralnoto.bjjl.activities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.entities.SearchDeviceInfo;
import com.ralnoto.bjjl.entities.WifiScanInfo;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceAsSearch;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.sdk.tools.Functions;
import com.ralnoto.sdk.tools.GlobalDefines;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the background LAN search and device login threads. Each thread keeps the ID it was
 * started with and drops its result once the matching activity field has moved on.
 */
public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding>
{

    private int mLoginThreadID;
    private LoginThread mLoginThread;
    private final List<WifiScanInfo> mScanInfoAP;
    /**
     * Search generation. A thread whose mThreadID no longer equals this value stops at its next
     * check and never reports.
     */
    private int mLanSearchID;

    private class LanSearchThread extends Thread
    {
        private final int mThreadID;
        public LanSearchThread(int i)
        {
            super();
            mThreadID = i;
        }
        @Override
        public void run()
        {
            SearchDeviceInfo apDeviceInfo = null;
            // 搜索局域网
            long lSearchTimeStart = System.currentTimeMillis();
            String currentWiFiName = getCurrentWiFiName();
            LogUtil.d("CaptureActivity", "LanSearchThread run: currentWiFiName=" + currentWiFiName);
            boolean isConnectedOldPlatformDeviceAP = currentWiFiName.startsWith("MV");
            boolean isConnectedNewPlatformDeviceAP = GlobalDefines.isNewPlatformDeviceAP(currentWiFiName);
            int nDevID = 0;
            // 查找是否有当前WIFI
            if (isConnectedOldPlatformDeviceAP || isConnectedNewPlatformDeviceAP) {
                // Scans the Wi-Fi list up to three times and stops at the first scan that returns
                // anything.
                for (int i = 0; i < 3 && mThreadID == mLanSearchID; i++) {
                    scanWifiList();
                    if (mScanInfoAP.size() > 0) {
                        break;
                    }
                }
                LogUtil.d("CaptureActivity", "LanSearchThread run: scanAPList=" + (mScanInfoAP != null ? mScanInfoAP.toString() : null));
                // Only the scan entry whose SSID equals the connected network is kept, so at most
                // one AP device is built.
                for (int i = 0; i < mScanInfoAP.size() && mThreadID == mLanSearchID; i++) {
                    WifiScanInfo srlAP = mScanInfoAP.get(i);
                    if (srlAP != null
                            && srlAP.getScanResult() != null
                            && currentWiFiName.equals(srlAP.getScanResult().SSID)) {
                        nDevID = GlobalDefines.parseDeviceIDFormAPName(srlAP.getScanResult().SSID);
                        // 构造AP设备对象
                        NearbyDeviceInfo nearbyDeviceInfo = new NearbyDeviceInfo();
                        nearbyDeviceInfo.setName(srlAP.getScanResult().SSID);
                        nearbyDeviceInfo.setScanResult(srlAP.getScanResult());
                        apDeviceInfo = new SearchDeviceInfo(1, nearbyDeviceInfo, null);
                        break;
                    }
                }
            }

            final List<SearchDeviceInfo> returnSearchDeviceInfoList = new ArrayList<>();
            // The 10 s budget starts before the AP scans, so their time counts against the LAN
            // search.
            while (mThreadID == mLanSearchID
                    && (System.currentTimeMillis() - lSearchTimeStart) < 10000) {
                List<SearchDeviceInfo> addSearchDeviceInfoList = new ArrayList<>();
                List<DeviceAsSearch> lanDeviceList = null;
                // 搜索局域网设备
                if (Functions.isWifiConnected(CaptureActivity.this)) {
                    long lSearchTimeProgress = System.currentTimeMillis() - lSearchTimeStart;
                    // Searches only while at most 10000 ms have elapsed. The scan length is
                    // rounded down to whole seconds. For example, 2300 ms elapsed gives
                    // (11000-2300)/1000 = 8 s, and 10000 ms gives 1 s.
                    if (10500L - lSearchTimeProgress >= 500) {
                        // 确保剩余超过一定时间才搜索
                        int seconds = (int) ((11000L - lSearchTimeProgress) / 1000);
                        lanDeviceList = DeviceScanner.getDeviceListFromLanByType3(2, seconds);
                    }
                    LogUtil.d("CaptureActivity", "LanSearchThread run: lanDeviceList=" + (lanDeviceList != null ? lanDeviceList.toString() : null));
                }
                // 处理局域网搜索到的设备列表
                if (lanDeviceList != null && lanDeviceList.size() > 0) {
                    int nCurrentDevId = GlobalDefines.parseDeviceIDFormAPName(currentWiFiName);
                    for (DeviceAsSearch lanDevice : lanDeviceList) {
                        if (lanDevice == null) {
                            continue;
                        }
                        // While on a device hotspot, only the device whose ID matches the hotspot
                        // name is kept.
                        if ((isConnectedOldPlatformDeviceAP || isConnectedNewPlatformDeviceAP)
                                && lanDevice.getnDevID() != nCurrentDevId) {
                            LogUtil.d("CaptureActivity", "LanSearchThread run: filter lanDevice " + lanDevice.getnDevID());
                            continue;
                        }
                        // New-platform base stations are always skipped.
                        if (lanDevice.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                                && lanDevice.getSpecDevType() == IoTDevAbilityDefines._abl_spec_devtype.ABL_SPEC_DT_BASE_STATION) {
                            LogUtil.d("CaptureActivity", "LanSearchThread run: filter lanDevice iot station " + lanDevice.getnDevID());
                            continue;
                        }
                        // Bound new-platform devices are skipped, unless the phone is on a
                        // new-platform device hotspot.
                        if (!isConnectedNewPlatformDeviceAP
                                && lanDevice.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW
                                && lanDevice.getBindState() != 0) {
                            LogUtil.d("CaptureActivity", "LanSearchThread run: filter lanDevice iot " + lanDevice.getnDevID());
                            continue;
                        }
                        SearchDeviceInfo addSearchDeviceInfo = new SearchDeviceInfo(2, null, lanDevice);
                        // Merges the hotspot scan result into the LAN entry for the same device
                        // ID.
                        if (nDevID == lanDevice.getnDevID() && apDeviceInfo != null) {
                            // 设备列表中有保存当前连接WIFI的设备ID的，把AP搜索到的信息保存起来
                            addSearchDeviceInfo.setNearbyDeviceInfo(apDeviceInfo.getNearbyDeviceInfo());
                        }
                        addSearchDeviceInfoList.add(addSearchDeviceInfo);
                    }
                }
                // Checked again after the blocking LAN query, because a stop may have come in
                // during it.
                if (mThreadID != mLanSearchID) {
                    // 停止局域网遍历
                    return;
                }
                List<SearchDeviceInfo> filterList = filterDeviceListExist(addSearchDeviceInfoList);
                // The first round that yields a non-empty filtered list ends the loop. Otherwise
                // it retries every 100 ms until the budget runs out.
                if (filterList.size() > 0) {
                    returnSearchDeviceInfoList.addAll(filterList);
                    break;
                }

                try {
                    sleep(100);
                } catch (InterruptedException e) {
                    // ignore
                }
            }
            if (mThreadID != mLanSearchID) {
                // 停止局域网遍历
                return;
            }
            if (mBaseActivityHandler != null) {
                final boolean finalIsConnectedOldPlatformDeviceAP = isConnectedOldPlatformDeviceAP;
                final boolean finalIsConnectedNewPlatformDeviceAP = isConnectedNewPlatformDeviceAP;
                mBaseActivityHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Re-checked on the handler thread, since a stop may land between the post
                        // and this run.
                        if (mThreadID != mLanSearchID) {
                            // 停止遍历
                            return;
                        }
                        stopLanSearch();
                        if (returnSearchDeviceInfoList.size() > 0) {
                            // On a device hotspot, only the first result is used.
                            if (finalIsConnectedOldPlatformDeviceAP || finalIsConnectedNewPlatformDeviceAP) {
                                // 连接设备AP热点情况下
                                if (GlobalConfiguration.sIsSupportDeviceAuthorizeGuide) {
                                    // 支持跳动到设备授权绑定引导页面
                                    handleLanDeviceClick(mBaseActivityHandler, returnSearchDeviceInfoList.get(0));
                                } else {
                                    AddDeviceActivity.actionStart2(CaptureActivity.this, 32, returnSearchDeviceInfoList.get(0));
                                }
                            } else {
                                AddDeviceActivity.actionStart(CaptureActivity.this, 34, returnSearchDeviceInfoList, null);
                            }
                        } else {
                            // 跳动到添加设备页面
                            AddDeviceActivity.actionStart(CaptureActivity.this, 12, null);
                        }
                    }
                });
            }
        }
    }

    private class LoginThread extends Thread
    {
        private DeviceInfo mDeviceInfo;
        private LoginHandle loginHandle = null;
        private Handler mHandler;
        private int mLoginThread;

        public LoginThread(Handler handler, DeviceInfo devInfo, int loginThread)
        {
            super();
            mHandler = handler;
            mDeviceInfo = devInfo;
            mLoginThread = loginThread;
        }

        @Override
        public void run()
        {
            try
            {
                loginHandle = Functions.SettingLogin(mDeviceInfo, activity());
            } catch (IOException e)
            {
                LogUtil.e("CaptureActivity", "LoginThread e:" + e);
            }
            // Drops the result if a newer login replaced this one or the thread was interrupted.
            // The login call itself is not cancelled.
            if (mLoginThread != mLoginThreadID || interrupted())
            {
                return;
            }
            if (mHandler != null)
            {
                Message message = mHandler.obtainMessage();
                message.what = 10407;
                // Only result code 256 is reported as success (arg1 10000). Any other result gives
                // arg1 10001, with the code in arg2. When no handle came back, such as after an
                // IOException, arg2 is -257.
                if ((loginHandle != null) && (loginHandle.getnResult() == 256))
                {
                    message.arg1 = 10000;
                } else
                {
                    message.arg1 = 10001;
                    message.arg2 = loginHandle != null ? loginHandle.getnResult() : -257;
                }
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_LOGIN_DEVICE_INFO", mDeviceInfo);
                // The handle is sent even on failure and may be null.
                bundle.putParcelable("KEY_LOGIN_HANDLE", loginHandle);
                message.setData(bundle);
                mHandler.sendMessage(message);
            }
        }
    }

}
