package com.ralnoto.bjjl.activities;

import android.view.View;

import com.huawei.hms.hmsscankit.RemoteView;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ActivityQrCodeNewBinding;
import com.ralnoto.bjjl.utils.EditTextUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.objects.DeviceInfo;
import java.util.StringTokenizer;

public class CaptureActivity extends BaseActivity<ActivityQrCodeNewBinding> {
    private static final String TAG = "CaptureActivity";
    private static final String EXCHANGE_CODE_TAG = "exchange_code_tag";
    private RemoteView remoteView;
    /** *
     * 0扫描二维码 1添加设备 2 扫描U Cloud服务
     */
    private int scannerType = 0;

    private void initUCloudScanner() {
        binding.llUcloud.setPadding(0, 0, 0, getNavigationBarHeight());
        binding.commonTopBar.btnLeftCommonTopBar.setImageResource(R.drawable.icon_return_w_nor_20);
        binding.commonTopBar.rlCommonTopBar.setBackgroundColor(getResources().getColor(R.color.color_invariant_00ffffff));
        binding.tvErCodeContent.setText(getString(R.string.str_scan_qr_code));
        binding.tvManualInput.setText(getString(R.string.str_munal_input_code));
        binding.tvManualInput.setVisibility(View.VISIBLE);
        binding.commonTopBar.tvTextCommonTopBar.setText(R.string.str_exchange_service_title);
        binding.commonTopBar.tvTextCommonTopBar.setTextColor(getResources().getColor(R.color.color_invariant_ffffff));

        binding.llUcloud.setVisibility(View.VISIBLE);

        // A spec of 0 is MeasureSpec.UNSPECIFIED, so the panel gets its natural size before
        // layout.
        binding.llUcloud.measure(0, 0);
        binding.tvNoUcloudCardTips.setVisibility(View.VISIBLE);

        new EditTextUtil(binding.etSeriesNumber, binding.ivSeriesNumber, null);
    }

    /**
     * 解析二维码结果
     *
     * @param result 扫描到的二维码内容
     * @return 解析的设备对象
     */
    private DeviceInfo parseResult(String result) {
        DeviceInfo deviceInfo;
        if (result != null) {
            result = result.trim();
        }
        // Prefix match only: the text must begin with this marker, and anything may follow it,
        // including more digits.
        if (result.indexOf("QRRESULT^111") == 0) {
            // Tokens split on '^', e.g. "QRRESULT^111^12345" gives QRRESULT, 111, 12345. Empty
            // tokens are skipped, so "^^" counts as one separator.
            StringTokenizer tokenizer = new StringTokenizer(result, "^");
            int count = 0;
            int deviceID = 0;
            String deviceName = "";
            boolean isOK = false;
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                // Only the third token is used. Later tokens are ignored, and with fewer than
                // three tokens the result is null.
                if (count == 2) {
                    // Throws NumberFormatException if the third token is not a decimal int. The
                    // name keeps the same digit text.
                    deviceID = Integer.parseInt(value);
                    deviceName = value;
                    isOK = true;
                }
                count++;
            }

            if (isOK) {
                // The domain is built from the ID, e.g. 12345 becomes "12345.nvdvr.net".
                deviceInfo = new DeviceInfo(0, deviceID, deviceName, "192.168.1.1", 8800,
                        "admin", "", "0", deviceID + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
            } else {
                deviceInfo = null;
            }
        } else {
            deviceInfo = null;
        }
        return deviceInfo;
    }

    private String parseResultNew(String result) {
        String deviceId = null;
        if (result != null) {
            result = result.trim();
        }
        if (result.indexOf("QRRESULT^111") == 0) {
            StringTokenizer tokenizer = new StringTokenizer(result, "^");
            int count = 0;
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                if (count == 2) {
                    deviceId = value;
                }
                count++;
            }
        }
        return deviceId;
    }

    private String parseRepeaterResult(String result) {
        String deviceId = null;
        if (result != null) {
            result = result.trim();
        }
        // Same token layout as parseResultNew, but with the 112 marker. The ID is returned as text
        // and is not parsed.
        if (result.indexOf("QRRESULT^112") == 0) {
            StringTokenizer tokenizer = new StringTokenizer(result, "^");
            int count = 0;
            while (tokenizer.hasMoreTokens()) {
                String value = tokenizer.nextToken();
                if (count == 2) {
                    deviceId = value;
                }
                count++;
            }
        }
        return deviceId;
    }

    public void handleDecode(String rawResult) {
        LogUtil.i(EXCHANGE_CODE_TAG, "handleDecode scannerType = " + scannerType);
        LogUtil.i(EXCHANGE_CODE_TAG, "qrcode Content = " + rawResult);
        LogUtil.i(TAG, "remote pause");
        // Scanning is paused before dispatch so that no further frames are decoded while this
        // result is handled.
        remoteView.pauseContinuouslyScan();
        // Any scanner type without a case does nothing here, and scanning stays paused.
        switch (scannerType) {
            case 0:
                // A browser instruction takes priority and ends handling. Otherwise the
                // config-type parse is tried, then the home-page parse.
                if (handleBrowserInstruction(rawResult)) return;
                if (!handleDecodeConfigType(rawResult)) {
                    handleDecodeHomePage(rawResult);
                }
                break;
            case 1:
            case 3:
                handleDecodeAddDevice(rawResult);
                break;
            case 2:
            case 6:
            case 7:
                handleDeCodeUCloud(rawResult);
                break;
            case 4:
                if (!handleDecodeConfigType(rawResult)) {
                    handleDecodeAddDevice(rawResult);
                }
                break;
            case 5:
                if (handleBrowserInstruction(rawResult)) return;
                handleWebViewInstruction(rawResult);
                break;
        }
    }
}
