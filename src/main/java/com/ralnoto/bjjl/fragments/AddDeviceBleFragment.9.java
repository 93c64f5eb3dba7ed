package com.ralnoto.bjjl.fragments;

import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.AddDeviceActivity;
import com.ralnoto.bjjl.databinding.FragmentAddDeviceBleBinding;
import com.ralnoto.bjjl.entities.InstructionInfo;
import com.ralnoto.bjjl.entities.network.InstructionRequestParams;
import com.ralnoto.bjjl.sdk.manager.InstructionManager;
import com.ralnoto.bjjl.utils.CustomViewUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.SPUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceQR;
import com.ralnoto.sdk.objects.SearchStateResult;
import com.ralnoto.sdk.tools.DeviceScanner;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class AddDeviceBleFragment extends BaseFragment<FragmentAddDeviceBleBinding> {

    private int mCurrentLayoutType;
    private AddDeviceActivity mActivity;
    private DeviceQR deviceQR;
    private ScanResult mWifiScanResult;
    private String mWifiName;
    private boolean isNeedToShowSwitchEntry;
    private boolean isSelectedRepeaterStationNet;

    /**
     * Polls the LAN scan for one device ID and reports the first match once, as message 100 with
     * arg1 = device ID and obj = the found DeviceInfo. Each instance has its own counter:
     * finalThreadId is always 0 and any interrupt() makes it 1, so a stopped thread never
     * restarts.
     */
    private static class LanSearchThread extends Thread {
        private final int targetDeviceID;
        private final WeakReference<Handler> weakReference;
        private final AtomicInteger threadId;
        private final int finalThreadId;

        public LanSearchThread(int targetDeviceID, Handler handler) {
            this.targetDeviceID = targetDeviceID;
            this.weakReference = new WeakReference<>(handler);
            threadId = new AtomicInteger(0);
            finalThreadId = threadId.get();
            setName("LanSearchThread");
        }

        @Override
        public void interrupt() {
            super.interrupt();
            threadId.addAndGet(1);
        }

        @Override
        public void run() {
            super.run();
            LogUtil.d("AddDeviceBleFragment", "LanSearchThread begin targetDevice[" + targetDeviceID + "]");
            boolean isSuccess = false;
            // The loop runs until interrupt() bumps threadId away from finalThreadId or the
            // handler has been garbage collected. A null or empty scan result retries at once.
            while (finalThreadId == threadId.get() && weakReference.get() != null) {
                ArrayList<DeviceInfo> deviceInfoList = DeviceScanner.getDeviceListFromLan();
                if (deviceInfoList == null || deviceInfoList.isEmpty()) {
                    continue;
                }
                boolean isFind = false;
                DeviceInfo targetDeviceInfo = null;
                for (DeviceInfo deviceInfo : deviceInfoList) {
                    if (deviceInfo == null) {
                        continue;
                    }
                    if (deviceInfo.getnDevID() == targetDeviceID) {
                        targetDeviceInfo = deviceInfo;
                        isFind = true;
                        break;
                    }
                }
                LogUtil.d("AddDeviceBleFragment", "局域网搜索结果：" + (isFind ? "成功" : "未找到设备"));
                // Rechecks the counter so a match found after interrupt() sends no message.
                if (isFind && threadId.get() == finalThreadId) {
                    Handler handler = weakReference.get();
                    if (handler != null) {
                        Message message = handler.obtainMessage();
                        message.what = 100;
                        message.arg1 = targetDeviceID;
                        message.obj = targetDeviceInfo;
                        handler.sendMessage(message);
                        isSuccess = true;
                    }
                    // Leaves even when the handler has just been collected, so one match ends the
                    // search either way.
                    break;
                }
            }
            LogUtil.d("AddDeviceBleFragment", "LanSearchThread end targetDevice[" + targetDeviceID + "] isSuccess[" + isSuccess + "]");
        }
    }

    /**
     * Polls the server for the device's online state and reports success once, as message 101 with
     * arg1 = device ID and obj = the DeviceInfo updated with the server IP. Uses the same
     * per-instance stop counter as LanSearchThread.
     */
    private static class WanSearchThread extends Thread {
        private final int targetDeviceID;
        private final WeakReference<Handler> weakReference;
        private final long startConfigTime;
        private final AtomicInteger threadId;
        private final int finalThreadId;

        public WanSearchThread(int targetDeviceID, Handler handler, long startConfigTime) {
            this.targetDeviceID = targetDeviceID;
            weakReference = new WeakReference<>(handler);
            this.startConfigTime = startConfigTime;
            threadId = new AtomicInteger(0);
            finalThreadId = threadId.get();
            setName("WanSearchThread");
        }

        @Override
        public void interrupt() {
            super.interrupt();
            threadId.addAndGet(1);
        }

        @Override
        public void run() {
            super.run();
            try {
                // The first query waits 5 s. An interrupt during this wait ends the thread without
                // any query.
                Thread.sleep(5000L);
            } catch (InterruptedException ex) {
                LogUtil.w("AddDeviceBleFragment", "WanSearchThread 未开始就结束了");
                return;
            }
            LogUtil.d("AddDeviceBleFragment", "WanSearchThread begin targetDevice[" + targetDeviceID + "] startConfigTime[" + startConfigTime + " s]");
            boolean isSuccess = false;
            String deviceIdStr = String.valueOf(targetDeviceID);
            // Starting record with the ID as name, a fixed IP and port, user "admin" and an empty
            // password. Only the online state and the IP are overwritten on success.
            DeviceInfo deviceInfo = new DeviceInfo(-1, targetDeviceID,
                    deviceIdStr, "192.168.1.1",
                    8800, "admin", "", "", deviceIdStr + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
            //尝试从广域网搜索设备信息
            while (finalThreadId == threadId.get() && weakReference.get() != null) {
                SearchStateResult searchStateResult = LoginHelper.getSearchStatFromMR(deviceInfo, startConfigTime);
                Handler handler = weakReference.get();
                // The query can block, so the stop state and the handler are rechecked before its
                // result is used.
                if (finalThreadId != threadId.get() || handler == null) {
                    break; //用户杀掉了这个线程
                }
                LogUtil.i("AddDeviceBleFragment", "WanSearchThread result[" + searchStateResult.getnResult() + "][exp 1001]  onLineStat[" + searchStateResult.getnOnlineStat() + "][exp 1]");
                //搜索成功之后就可以停止广域网搜索了,否则休眠一段时间继续尝试
                if (searchStateResult.getnResult() == 1001
                        && searchStateResult.getnOnlineStat() == 1) {
                    deviceInfo.setnOnLineStat(searchStateResult.getnOnlineStat());
                    deviceInfo.setStrIP(searchStateResult.getnServerIP());
                    //发送消息
                    Message message = handler.obtainMessage();
                    message.what = 101;
                    message.arg1 = targetDeviceID;
                    message.obj = deviceInfo;
                    handler.sendMessage(message);
                    isSuccess = true;
                    break;
                } else {
                    try {
                        // The interrupt is swallowed here. The loop condition then sees the bumped
                        // counter.
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        //被杀了
                    }
                }
            }
            LogUtil.d("AddDeviceBleFragment", "WanSearchThread end targetDevice[" + targetDeviceID + "] isSuccess[" + isSuccess + "]");
        }
    }

    /**
     * Fills the Wi-Fi name and password fields. Repeater mode reads both from the activity's
     * repeater info and ignores wifiName and scanResult. Otherwise the saved password is looked up
     * by Wi-Fi name.
     */
    private void setWiFi(String wifiName, ScanResult scanResult, boolean hasSupport5g, boolean has24g) {
        this.mWifiScanResult = scanResult;
        this.mWifiName = wifiName;
        if (isSelectedRepeaterStationNet) {
            //中继站配网的AP热点跟无线路由器WiFi的信息，是从请求返回结果中获取的
            String accessPointName = "";
            if (mActivity != null && mActivity.mRepeaterStationDeviceInfo != null) {
                accessPointName = mActivity.mRepeaterStationDeviceInfo.getStrName();
                if (TextUtils.isEmpty(accessPointName)) {
                    // Falls back to the repeater's device ID when it has no name.
                    accessPointName = String.valueOf(mActivity.mRepeaterStationDeviceInfo.getnDevID());
                }
            }
            String wifiNname = "";
            String wifiPwd = "";
            if (mActivity != null && mActivity.mRepeaterStationAccessPointInfo != null) {
                // The password is taken only together with a non-empty SSID.
                if (!TextUtils.isEmpty(mActivity.mRepeaterStationAccessPointInfo.getSsid())) {
                    wifiNname = mActivity.mRepeaterStationAccessPointInfo.getSsid();
                    wifiPwd = mActivity.mRepeaterStationAccessPointInfo.getPwd();
                }
            }
            binding.tvSelectedWifi.setText(accessPointName);
            binding.tvConfigQrWifiName.setText(wifiNname);
            if (!TextUtils.isEmpty(wifiPwd)) {
                binding.etConfigQrWifiPwd.setText(wifiPwd);
                // Puts the cursor after the prefilled password.
                binding.etConfigQrWifiPwd.setSelection(wifiPwd.length());
            } else {
                binding.etConfigQrWifiPwd.setText("");
            }
            //hide error tips
            binding.tvErrorInfo.setVisibility(View.GONE);
            binding.btnSelectWifiConfirm.setEnabled(true);
            binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
        } else {
            //正常的WiFi
            if (TextUtils.isEmpty(wifiName)) {
                // A null name becomes "", so the lookup below uses "" as the key and the label is
                // blank.
                wifiName = "";
            }
            String pwd = SPUtil.getAppSharePreferences(mActivity).getString(wifiName, "");
            binding.tvConfigQrWifiName.setText(wifiName);
            set5gWifiTips(hasSupport5g, has24g);
            if (!TextUtils.isEmpty(pwd)) {
                binding.etConfigQrWifiPwd.setText(pwd);
                binding.etConfigQrWifiPwd.setSelection(pwd.length());
            } else {
                binding.etConfigQrWifiPwd.setText("");
            }
        }
    }


    /**
     * 这里单独处理5g wifi的问题，有些设备不支持5g wifi
     */
    private void set5gWifiTips(boolean hasSupport5g, boolean has24g) {
        // Tips apply only when the network offers 5 GHz and no 2.4 GHz, and never in repeater
        // mode. Supported: no tip, confirm on. Support unknown: "may not support" tip, confirm on.
        // Unsupported: "not supported" tip, confirm off.
        boolean isOnly5gWifi = hasSupport5g && !has24g;
        LogUtil.d("AddDeviceBleFragment", "set5gWifiTips isOnly5gWifi:" + isOnly5gWifi);
        if (isOnly5gWifi && !isSelectedRepeaterStationNet) {
            LogUtil.d("AddDeviceBleFragment", "set5gWifiTips isSupport5GConfigNet:" + mActivity.isSupport5GConfigNet());
            if (mActivity.isSupport5GConfigNet()) {
                //支持5g配网
                binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
                binding.btnSelectWifiConfirm.setEnabled(true);
            } else {
                //不支持5g配网
                LogUtil.d("AddDeviceBleFragment", "set5gWifiTips isUnknownSupportWiFi:" + mActivity.isUnknownSupportWiFi());
                if (mActivity.isUnknownSupportWiFi()) {
                    binding.tvNonsupport5gWifiInfo.setText(R.string.str_device_may_nonsupport_5g_wifi_tips);
                    binding.btnSelectWifiConfirm.setEnabled(true);
                } else {
                    binding.tvNonsupport5gWifiInfo.setText(R.string.str_device_nonsupport_5g_wifi_tips);
                    binding.btnSelectWifiConfirm.setEnabled(false);
                }
                binding.llNonsupport5gWifiInfo.setVisibility(View.VISIBLE);
            }
        } else {
            //不是只支持5g
            binding.llNonsupport5gWifiInfo.setVisibility(View.GONE);
            binding.btnSelectWifiConfirm.setEnabled(true);
        }
    }

    /**
     * 显示安装示意图的提示入口
     */
    private void initInstruction() {
        //获取设备类型对应的安装示意图资源
        LogUtil.d("AddDeviceBleFragment", "initInstruction switch=" + InstructionManager.getInstance().getSwitch() + ",mDeviceQR=" + mActivity.mDeviceQR);
        // Entry is shown only when the feature switch is on and a QR record exists.
        if (InstructionManager.getInstance().getSwitch() && mActivity.mDeviceQR != null) {
            //根据DeviceId、model、SubProductId获取安装示意图Url
            String deviceId = String.valueOf(mActivity.mDeviceQR.getDeviceId());
            String model = null;
            // A non-zero model ID wins. Otherwise the model string is used unless it is empty or
            // the literal "null". Either can stay null, like spid when its ID is 0.
            if (mActivity.mDeviceQR.getModelId() != 0) {
                model = String.valueOf(mActivity.mDeviceQR.getModelId());
            } else if (!TextUtils.isEmpty(mActivity.mDeviceQR.getStrModel()) && !"null".equals(mActivity.mDeviceQR.getStrModel())) {
                model = mActivity.mDeviceQR.getStrModel();
            }
            String spid = null;
            if (mActivity.mDeviceQR.getSubProductId() != 0) {
                spid = String.valueOf(mActivity.mDeviceQR.getSubProductId());
            }
            if (GlobalConfiguration.sIsBetaMode) {
                showToast("model=" + model + ",spid=" + spid, Toast.LENGTH_SHORT);
            }
            InstructionRequestParams instructionRequestParams = new InstructionRequestParams(deviceId, model, spid);
            // Only the first entry's URL decides whether the tip shows. The callback can run after
            // the view is gone, hence the binding check, and view changes are posted to the
            // fragment handler.
            InstructionManager.FetchCallback instructionCallback = instructionInfos -> {
                LogUtil.d("AddDeviceBleFragment", "instructionCallback instructionInfos=" + Arrays.toString(instructionInfos));
                if (binding == null) {
                    return;
                }
                boolean showTips = false;
                if (instructionInfos != null && instructionInfos.length != 0) {
                    InstructionInfo instructionInfo = instructionInfos[0];
                    showTips = instructionInfo != null && !TextUtils.isEmpty(instructionInfo.getUrl());
                }
                boolean finalShowTips = showTips;
                mBaseFragmentHandler.post(() -> {
                    binding.tvInstructionTips.setVisibility(finalShowTips ? View.VISIBLE : View.GONE);
                });
            };
            CustomViewUtil.setPortionTextClick(mAttachActivity, binding.tvInstructionTips, getString(R.string.str_instruction_tips), getString(R.string.str_instruction_tips1), R.color.ColorBlue, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // 点击事件回调方法，打开指定链接
                    String url = InstructionManager.getInstance().getInstructionUrl(mActivity, instructionCallback, instructionRequestParams);
                    if (!TextUtils.isEmpty(url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
            InstructionInfo[] instructionInfos = InstructionManager.getInstance().checkAndFetchInstruction(mActivity, instructionCallback, instructionRequestParams);
            // Shows or hides the tip at once from whatever checkAndFetchInstruction returns. The
            // same callback also receives later fetch results.
            instructionCallback.onResult(instructionInfos);
        }
    }

    /**
     * 检查密码是否为默认密码
     */
    private void checkPwd(DeviceInfo deviceInfo) {
        LogUtil.d("AddDeviceBleFragment", "setPwd deviceInfo=" + deviceInfo);
        DeviceInfo finalDeviceInfo = deviceInfo;
        // User "admin" with an empty password counts as the default login. It goes to the password
        // page, or to automatic activation when auto-password is on. Any other login goes straight
        // to the nickname page.
        if ("admin".equals(deviceInfo.getStrUsername()) && "".equals(deviceInfo.getStrPassword())) {
            if (!GlobalConfiguration.sIsSupportAutoPwd) {
                mActivity.nextPage(AddDeviceSetPwdFragment.newInstance(), finalDeviceInfo, null);
            } else {
                mActivity.startActivateDeviceThread(mBaseFragmentHandler, finalDeviceInfo, null);
            }
        } else {
            mActivity.nextPage(NewDeviceSetNicknameFragment.newInstance(), finalDeviceInfo, null);
        }
    }

    //静态内部类
    private static class ScanConnectTimeoutTimerTask extends TimerTask {

        private final WeakReference<AddDeviceBleFragment> bleFragment;

        public ScanConnectTimeoutTimerTask(AddDeviceBleFragment addDeviceBleFragment) {
            bleFragment = new WeakReference<>(addDeviceBleFragment);
        }

        @Override
        public void run() {
            AddDeviceBleFragment fragment = bleFragment.get();
            if (fragment == null) {
                return;
            }
            DeviceQR deviceQR = fragment.deviceQR;
            if (deviceQR == null) {
                return;
            }
            // The timer thread must not touch views, so the work is posted to the fragment's
            // handler.
            fragment.mBaseFragmentHandler.post(() -> {
                boolean qrconfig = deviceQR.isSupportQRConfig();
                boolean apconfig = deviceQR.isSupportAPConfig();
                LogUtil.d("AddDeviceBleFragment", "ScanConnectTimeoutTimerTask run QR[" + qrconfig + "] AP[" + apconfig + "]");
                // Switch entries appear only for methods the device supports. With neither method,
                // nothing changes and isNeedToShowSwitchEntry stays as it was.
                if (apconfig || qrconfig) {
                    fragment.isNeedToShowSwitchEntry = true;
                    fragment.binding.btnQrConfigSearching.setVisibility(qrconfig ? View.VISIBLE : View.GONE);
                    fragment.binding.btnApConfigSearching.setVisibility(apconfig ? View.VISIBLE : View.GONE);
                    // The failure bar is shown only while layout type 3 is current.
                    if (fragment.mCurrentLayoutType == 3) {
                        fragment.binding.clFailureBottomSearching.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
