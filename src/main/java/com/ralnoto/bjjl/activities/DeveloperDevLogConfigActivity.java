/*
 * Developer screen that switches device log upload on or off for new-platform devices. On create,
 * getNewPlatformDeviceList collects devices from DeviceManager whose platform type is at least
 * DEVICE_PLATFORM_TYPE_NEW, leaving out shared devices without setting permission. With the switch
 * on, the typed comma-separated ids build a to-be-configured list, and tapping an entry logs into
 * that device on a worker thread, caches its config on the entry and posts a message that shows
 * its log config in the current-config panel. The start button runs a worker that logs into each
 * device in turn, writes upload settings (or zeros them when the switch is off) and posts each
 * result back to the main thread. The scratch fields mDeviceInfo, mLoginHandle, mDeviceConfigInfo
 * and mDevLogConfigInfo are shared by these threads, and mConfigDeviceThreadId lets a loading
 * dialog's cancel end a running loop.
 */
package com.ralnoto.bjjl.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.Developer.DeveloperDevLogConfigCurrentConfigDeviceAdapter;
import com.ralnoto.bjjl.adapters.Developer.DeveloperDevLogConfigUnConfiguredDeviceAdapter;
import com.ralnoto.bjjl.databinding.ActivityDeveloperDevLogConfigBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.entities.developer.DeveloperDevLogConfigInfo;
import com.ralnoto.bjjl.json.DevLogConfigJsonParse;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.DeviceConfigInfo;
import com.ralnoto.sdk.setting.DeviceConfigSetting;
import com.ralnoto.sdk.tools.Functions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境调试：设备日志配置界面
 */
public class DeveloperDevLogConfigActivity extends BaseActivity<ActivityDeveloperDevLogConfigBinding> {
    private static final String TAG = "DeveloperDevLogConfigActivity";
    /**
     * Posted by loginAndGetDeviceInfo once a device's log config is ready; handleMessage uses it
     * to fill the current-config panel.
     */
    private static final int MSG_GET_CURRENT_CONFIG_DEVICE_INFO = 1001; // 获取当前配置设备信息
    /**
     * Mirrors the radio group, which initViews sets to off at start; onClicked reads it to choose
     * the switch-on or switch-off configuring path.
     */
    private boolean mIsLogUploadSwitchOn = false; // 日志上传开关是否开启
    // 所有新平台设备信息列表
    private List<DeveloperDevLogConfigInfo> mDeveloperDevLogConfigInfoList = new ArrayList<>();
    /**
     * Filled by getNewPlatformDeviceList in the same order as the id list and config-info list
     * beside it, one add each per kept device.
     */
    private List<DeviceInfoWithAlarmMessage> mNewPlatformDeviceList = new ArrayList<>();
    /**
     * Backs the device-id drop-down; mDeviceIdAdapter wraps this same list, so later adds only
     * show after notifyDataSetChanged.
     */
    private List<String> mNewPlatformDeviceIdList = new ArrayList<>();
    private ArrayAdapter<String> mDeviceIdAdapter;
    /**
     * Device handled by the current configuring pass; each loop pass overwrites it.
     */
    private DeviceInfo mDeviceInfo = null;
    /**
     * Login of the device contacted last; onDestroy uses its MR-mode flag to close the
     * configuration socket, and the set calls pass it to the device.
     */
    private LoginHandle mLoginHandle = null;
    /**
     * Config read from the device handled last; its DevLogConfig string is what Gson parses when
     * no parsed log config is cached yet.
     */
    private DeviceConfigInfo mDeviceConfigInfo = null;
    /**
     * Parsed log config of the device in hand; the workers edit its upload part and send it as the
     * JSON text from its toString.
     */
    private DevLogConfigJsonParse mDevLogConfigInfo = null;
    // 当前设备信息
    private DeveloperDevLogConfigInfo mCurrentConfigDevice;
    // 当前配置设备信息适配器
    private DeveloperDevLogConfigCurrentConfigDeviceAdapter mCurrentConfigDeviceAdapter;
    // 日志上传服务器地址
    private final String mDevLogConfigUrl = "https://logs.example:8443/api/v1/dev/logfile";
    // 待配置设备信息列表
    private List<DeveloperDevLogConfigInfo> mUnConfiguredDeviceList = new ArrayList<>();
    /**
     * Grid adapter over mUnConfiguredDeviceList; its click callback passes back the tapped
     * position.
     */
    private DeveloperDevLogConfigUnConfiguredDeviceAdapter mUnConfiguredDeviceAdapter;
    /**
     * Position in mUnConfiguredDeviceList shown in the current-config panel, or -1 when none;
     * saveDeviceConfigInfoFromAdapter does nothing at -1.
     */
    private int mCurrentConfigDeviceIndex = -1;
    // 日志上传方式
    private String[] logUploadMethod = {"定时上传", "达到固定容量上传"};
    /**
     * -1 until the user picks from the method drop-down, then 0 for timed upload or 1 for capacity
     * upload; startConfiguringUploadSwitchOn turns each case into interval and size values.
     */
    private int logUploadMethodIndex = -1;
    // 开始配置设备/停止配置设备 用户操作线程Id（在主线程中修改，其它线程使用）
    private int mConfigDeviceThreadId = 0;

    /**
     * Fills the device lists before initViews, so the id adapter built there already wraps the
     * collected ids.
     */
    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        setRootViewPaddingVerticalForAndroid15(binding.getRoot(), true, true);
        getNewPlatformDeviceList();
        initViews(); // 初始化控件
    }

    /**
     * View ids whose clicks are handled in onClicked below.
     */
    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_select_log_upload_method, R.id.iv_select_log_upload_method,
                R.id.tv_get_un_configured_dev_list, R.id.iv_select_dev_id, R.id.tv_start_configuring,
                R.id.btn_left_common_top_bar};
    }

    /**
     * Debounces taps, then dispatches by view id: the two arrows toggle their drop-downs, the list
     * button builds the to-be-configured list, and the start button picks a path from
     * mIsLogUploadSwitchOn.
     */
    @Override
    protected void onClicked(View v) {
        LogUtil.d(TAG, "onClicked() called with: view = [" + v + "]");
        // 防止控件连击
        if (!CanClickUtil.isCanClick(500)) {
            return;
        }
        int viewId = v.getId();

        //点击返回按钮
        if (viewId == R.id.btn_left_common_top_bar) {
            onBackPressed();
        } else if (viewId == R.id.tv_select_log_upload_method || viewId == R.id.iv_select_log_upload_method) {
            LogUtil.d(TAG, "SelectLogUploadMethod onClick() isPopupShowing:" +
                    binding.actvSelectLogUploadMethod.isPopupShowing());
            // The same tap opens the list when it is hidden and closes it when it is showing.
            if (!binding.actvSelectLogUploadMethod.isPopupShowing()) {
                binding.actvSelectLogUploadMethod.showDropDown();
            } else {
                binding.actvSelectLogUploadMethod.dismissDropDown();
            }
        } else if (viewId == R.id.tv_get_un_configured_dev_list) {
            // 获取待配置设备列表
            getUnConfiguredDeviceList();
        } else if (viewId == R.id.iv_select_dev_id) {
            LogUtil.d(TAG, "SelectDevId onClick() isPopupShowing:" +
                    binding.mactvDeviceId.isPopupShowing());
            if (!binding.mactvDeviceId.isPopupShowing()) {
                binding.mactvDeviceId.showDropDown();
            } else {
                binding.mactvDeviceId.dismissDropDown();
            }
        } else if (viewId == R.id.tv_start_configuring) { // 开始配置
            // The switch-on path works on the list built by getUnConfiguredDeviceList; the
            // switch-off path reads the typed ids itself.
            if (mIsLogUploadSwitchOn) {
                startConfiguringUploadSwitchOn();
            } else {
                startConfiguringUploadSwitchOff();
            }
        }
    }

    /**
     * Closes the device configuration socket for the last login's mode before teardown; with no
     * login made nothing is closed.
     */
    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy() called");
        if (mLoginHandle != null) {
            LoginHelper.closeDeviceConfigSocket(mLoginHandle.isMRMode());
        }
        super.onDestroy();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        binding.rlCommonTopBar.tvTextCommonTopBar.setText(R.string.developer_dev_log_config_option);
        // 监听单选按钮开关 日志上传
        binding.radioGroupLogUploadSwitch.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.rbtn_log_upload_switch_on) {
                mIsLogUploadSwitchOn = true;
                showLogUploadSwitchOnViews();
            } else if (checkedId == R.id.rbtn_log_upload_switch_off) {
                mIsLogUploadSwitchOn = false;
                showLogUploadSwitchOffViews();
            }
        });
        // The page starts with the switch off, matching the false default of mIsLogUploadSwitchOn,
        // so the upload panels begin hidden.
        binding.radioGroupLogUploadSwitch.check(R.id.rbtn_log_upload_switch_off);
        // 选择日志上传方式
        binding.actvSelectLogUploadMethod.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, logUploadMethod));
        // Picking a method records its index and shows the matching input: position 0 shows the
        // minutes field, position 1 the capacity field, and either one shows the immediate-upload
        // checkbox.
        binding.actvSelectLogUploadMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binding.tvSelectLogUploadMethod.setText(logUploadMethod[position]);
                if (position == 0) { // 定时上传
                    logUploadMethodIndex = 0;
                    binding.llFixedTime.setVisibility(View.VISIBLE);
                    binding.llCacheCapacity.setVisibility(View.GONE);
                    binding.clTriggerLogUploadImmediately.setVisibility(View.VISIBLE);
                } else if (position == 1) { // 达到固定容量上传
                    logUploadMethodIndex = 1;
                    binding.llFixedTime.setVisibility(View.GONE);
                    binding.llCacheCapacity.setVisibility(View.VISIBLE);
                    binding.clTriggerLogUploadImmediately.setVisibility(View.VISIBLE);
                }
            }
        });
        // 固定时间上传
        binding.etFixedTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the fixed-time value at 60: typing 75 replaces the text with "60", toasts,
                // and puts the cursor at index 2, the end of the text. setText re-enters this
                // watcher, but 60 passes the check, so it stops there.
                if (s != null && s.length() > 0) {
                    int num = Integer.parseInt(s.toString().trim());
                    if (num > 60) {
                        binding.etFixedTime.setText("60");
                        showToast("最大为60", Toast.LENGTH_SHORT);
                        binding.etFixedTime.setSelection(2);
                    }
                }
            }
        });
        // 缓存容量上传
        binding.etCacheCapacity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same cap for capacity at 512: typing 600 resets the text to "512" and puts the
                // cursor at index 3, its end.
                if (s != null && s.length() > 0) {
                    int num = Integer.parseInt(s.toString().trim());
                    if (num > 512) {
                        binding.etCacheCapacity.setText("512");
                        showToast("最大为512", Toast.LENGTH_SHORT);
                        binding.etCacheCapacity.setSelection(3);
                    }
                }
            }
        });

        // 设备id选择
        mDeviceIdAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNewPlatformDeviceIdList);
        binding.mactvDeviceId.setAdapter(mDeviceIdAdapter);
        // The comma tokenizer lets several ids be picked into one field, matching the comma split
        // used wherever the text is read.
        binding.mactvDeviceId.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());

        // 待配置设备列表
        mUnConfiguredDeviceAdapter = new DeveloperDevLogConfigUnConfiguredDeviceAdapter(mUnConfiguredDeviceList,
                isCurrentDeviceIndex -> {
                    // Writes the panel's edits back onto the previously shown entry before the
                    // index moves on, so they are kept when another tile is opened.
                    saveDeviceConfigInfoFromAdapter(); // 保存当前设备配置信息
                    mCurrentConfigDeviceIndex = isCurrentDeviceIndex;
                    loginAndGetDeviceInfo(isCurrentDeviceIndex);
                });
        // Tiles of the to-be-configured devices are laid out in three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        binding.rvUnConfiguredDeviceList.setLayoutManager(gridLayoutManager);
        binding.rvUnConfiguredDeviceList.setAdapter(mUnConfiguredDeviceAdapter);

        // 当前配置设备信息
        mCurrentConfigDeviceAdapter = new DeveloperDevLogConfigCurrentConfigDeviceAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        binding.rvCurrentConfigDevice.setLayoutManager(linearLayoutManager);
        binding.rvCurrentConfigDevice.setAdapter(mCurrentConfigDeviceAdapter);
    }

    /**
     * 显示开启了日志上传开关的相关控件
     */
    private void showLogUploadSwitchOnViews() {
        binding.llLogUploadSwitchOnTips.setVisibility(View.VISIBLE);
        binding.llLogUploadSwitchOn.setVisibility(View.VISIBLE);
        binding.tvGetUnConfiguredDevList.setVisibility(View.VISIBLE);
        binding.llUnConfiguredDevice.setVisibility(View.VISIBLE);
        binding.llCurrentConfigDevice.setVisibility(View.VISIBLE);
    }

    /**
     * 显示关闭了日志上传开关的相关控件
     */
    private void showLogUploadSwitchOffViews() {
        binding.llLogUploadSwitchOnTips.setVisibility(View.GONE);
        binding.llLogUploadSwitchOn.setVisibility(View.GONE);
        binding.tvGetUnConfiguredDevList.setVisibility(View.GONE);
        binding.llUnConfiguredDevice.setVisibility(View.GONE);
        binding.llCurrentConfigDevice.setVisibility(View.GONE);
    }

    /**
     * 获取新平台设备列表
     */
    private void getNewPlatformDeviceList() {
        // Keeps devices whose platform type is at least DEVICE_PLATFORM_TYPE_NEW; a shared device
        // is kept only if its permission value grants setting.
        for (int i = 0; i < DeviceManager.getInstance().getDeviceListSize(); i++) {
            DeviceInfoWithAlarmMessage device = DeviceManager.getInstance().getDeviceList().get(i);
            if (device.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                boolean needAddDevice = true;
                // 共享设备且没有设置权限的，不添加到设备列表中
                if (device.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                    IoTDevPermission devPermission = new IoTDevPermission(device.getPermission());
                    if (!devPermission.isHasSetting()) {
                        needAddDevice = false;
                    }
                }
                if (needAddDevice) {
                    // These three adds happen together, so a position refers to the same device in
                    // the id list, the device list and the config-info list.
                    mNewPlatformDeviceIdList.add(String.valueOf(device.getnDevID()));
                    mNewPlatformDeviceList.add(device);
                    DeveloperDevLogConfigInfo deviceInfo = new DeveloperDevLogConfigInfo();
                    deviceInfo.setDeviceId(String.valueOf(device.getnDevID()));
                    deviceInfo.setDeviceInfo(device);
                    mDeveloperDevLogConfigInfoList.add(deviceInfo);
                }
            }
        }
        LogUtil.i(TAG, "getNewPlatformDeviceList() called mNewPlatformDeviceIdList = " + mNewPlatformDeviceIdList);
        // With no device kept, the drop-down shows this hint instead of ids.
        if (mNewPlatformDeviceIdList.isEmpty()) {
            binding.mactvDeviceId.setCompletionHint("此账号检索无新平台设备");
        } else {
            binding.mactvDeviceId.setCompletionHint(null);
        }
        // On the call from doInOnCreateMethod the adapter isn't built yet, so nothing is notified;
        // initViews then creates it over the filled list.
        if (mDeviceIdAdapter != null) {
            mDeviceIdAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取待配置设备列表
     */
    private void getUnConfiguredDeviceList() {
        // Entries can only come from mDeveloperDevLogConfigInfoList, so with nothing collected no
        // list can be built.
        if (mDeveloperDevLogConfigInfoList.isEmpty()) {
            showToast("此账号检索无新平台设备", Toast.LENGTH_SHORT);
            return;
        }
        // 解析设备ID列表
        String inputText = binding.mactvDeviceId.getText().toString();
        // Splits on commas and any spaces around them: "a , b,c" gives [a, b, c], and "a, b, "
        // left by the tokenizer gives [a, b] since trailing empty strings are dropped.
        String[] deviceIdList = inputText.split("\\s*,\\s*");
        if (deviceIdList.length == 0) {
            showToast(getResources().getString(R.string.developer_customized_4g_flow_device_id_empty), Toast.LENGTH_SHORT);
            return;
        }
        LogUtil.i(TAG, "getUnConfiguredDeviceList() called deviceIdList = " + Arrays.toString(deviceIdList));
        // Saved before the clear, while mCurrentConfigDeviceIndex still points into the old list.
        saveDeviceConfigInfoFromAdapter(); // 保存当前设备配置信息
        mUnConfiguredDeviceList.clear();
        // Reset so that a later save cannot write the panel into a position of the rebuilt list.
        mCurrentConfigDeviceIndex = -1;
        // Order follows the typed ids; an id typed twice adds its entry twice, and ids that were
        // not collected are skipped without a message. Entries are the same objects as in
        // mDeveloperDevLogConfigInfoList, so configs cached on them are seen through both lists.
        for (int i = 0; i < deviceIdList.length; i++) {
            for (int j = 0; j < mDeveloperDevLogConfigInfoList.size(); j++) {
                if (deviceIdList[i].equals(mDeveloperDevLogConfigInfoList.get(j).getDeviceId())) {
                    mUnConfiguredDeviceList.add(mDeveloperDevLogConfigInfoList.get(j));
                }
            }
        }
        if (mUnConfiguredDeviceAdapter != null) {
            mUnConfiguredDeviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 保存 待配置设备适配器 中的当前设备配置信息
     */
    private void saveDeviceConfigInfoFromAdapter() {
        LogUtil.d(TAG, "saveDeviceConfigInfoFromAdapter mCurrentConfigDeviceIndex:" + mCurrentConfigDeviceIndex);
        // -1 means no device has been opened in the panel since the list was built.
        if (mCurrentConfigDeviceIndex < 0) {
            return;
        }
        // Stores whatever log config the panel's adapter now holds on the entry at that position.
        mUnConfiguredDeviceList.get(mCurrentConfigDeviceIndex).setDevLogConfigJsonParse(mCurrentConfigDeviceAdapter.getDevLogConfigInfo());
    }

    /**
     * 登录并获取设备信息
     *
     * @param position 待配置设备列表中的位置
     */
    private void loginAndGetDeviceInfo(int position) {
        LogUtil.d(TAG, "loginAndGetDeviceInfo() called position = " + position);
        // Read on the main thread so the dialog and the worker's messages can name the device.
        final String deviceId = mUnConfiguredDeviceList.get(position).getDeviceId();
        // 显示加载对话框
        showLoadingDialog(true, "正在获取设备" + deviceId + "的信息...", () -> {
        });
        // Login and fetch block, so they run on a new thread; every UI change goes back through
        // mBaseActivityHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeakReference<DeveloperDevLogConfigActivity> activityWeakReference = new WeakReference<>(DeveloperDevLogConfigActivity.this);
                final DeveloperDevLogConfigActivity activity = activityWeakReference.get();
                if (activity == null) {
                    return;
                }
                final DeviceInfo deviceInfo = mUnConfiguredDeviceList.get(position).getDeviceInfo();
                // A missing device closes the dialog, toasts and ends without posting the panel
                // message.
                if (deviceInfo == null) {
                    // 关闭加载对话框
                    mBaseActivityHandler.post(() -> {
                        dismissLoadingDialog();
                        showToast("未找到设备" + deviceId, Toast.LENGTH_SHORT);
                    });

                    return;
                }
                // 获取设备配置信息
                mDeviceConfigInfo = mUnConfiguredDeviceList.get(position).getDeviceConfigInfo();
                // A cached config with result 256 skips login altogether, so reopening a device
                // already fetched reuses it; any other case logs in first.
                if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                    mLoginHandle = null;
                    // Devices with pver 5 or higher log in through settingLoginFromMq, which
                    // returns the login and config together; older ones log in with settingLogin
                    // and then fetch the config with getDeviceConfigureNewPlatform.
                    if (deviceInfo.getPver() >= 5) {
                        LoginHelper.DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = Functions.
                                settingLoginFromMq(activity, deviceInfo);
                        mLoginHandle = deviceConfigInfoAndLoginHandle.getLoginHandle();
                        // An absent config, or a cached one with a non-256 result, is replaced by
                        // the newly fetched one.
                        if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                            mDeviceConfigInfo = deviceConfigInfoAndLoginHandle.getDeviceConfigInfo();
                            // 将设备配置信息保存到 mUnConfiguredDeviceList 和 mDeveloperDevLogConfigInfoList
                            mUnConfiguredDeviceList.get(position).setDeviceConfigInfo(mDeviceConfigInfo);
                        }
                        LogUtil.d(TAG, "loginAndGetDeviceInfo() get LoginHandle Pver >= 5 deviceId = "
                                + deviceId + ", result = " + mLoginHandle.getnResult());
                    } else {
                        mLoginHandle = Functions.settingLogin(activity, deviceInfo);
                        if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                            mDeviceConfigInfo = DeviceConfigSetting.getDeviceConfigureNewPlatform(deviceInfo,
                                    mLoginHandle);
                            mUnConfiguredDeviceList.get(position).setDeviceConfigInfo(mDeviceConfigInfo);
                        }
                        LogUtil.d(TAG, "loginAndGetDeviceInfo() get LoginHandle Pver < 5 deviceId = "
                                + deviceId + ", result = " + mLoginHandle.getnResult());
                    }
                    // Both the login and the config need result 256 for the flow to go on;
                    // otherwise the dialog closes, a toast names the step that failed, and the
                    // panel keeps the device it showed before.
                    if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                        LogUtil.e(TAG, "loginAndGetDeviceInfo() get LoginHandle failed deviceId = "
                                + deviceId + ", result = " + (mLoginHandle != null ? mLoginHandle.getnResult() : "null"));
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("登录设备" + deviceId + "失败", Toast.LENGTH_SHORT);
                        });
                        return;
                    }
                    if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                        LogUtil.e(TAG, "loginAndGetDeviceInfo() get DeviceConfigInfo failed deviceId = "
                                + deviceId + ", result = " + (mDeviceConfigInfo != null ? mDeviceConfigInfo.getnResult() : "null"));
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("获取设备" + deviceId + "的配置信息失败", Toast.LENGTH_SHORT);
                        });
                        return;
                    }
                }

                // 获取设备的日志配置
                mDevLogConfigInfo = mUnConfiguredDeviceList.get(position).getDevLogConfigJsonParse();
                if (mDevLogConfigInfo == null) {
                    Gson gson = new Gson();
                    mDevLogConfigInfo = gson.fromJson(mDeviceConfigInfo.getDevLogConfig(), DevLogConfigJsonParse.class);
                    mUnConfiguredDeviceList.get(position).setDevLogConfigJsonParse(mDevLogConfigInfo);
                    LogUtil.d(TAG, "loginAndGetDeviceInfo() get DevLogConfig deviceId = " + deviceId);
                }

                // 10000 and the position are what handleMessage reads back as arg1 and arg2; the
                // loading dialog stays open until that handler closes it.
                sendMsg(MSG_GET_CURRENT_CONFIG_DEVICE_INFO, 10000, position);
            }
        }).start();
    }

    /**
     * 停止配置设备（未调用登出方法）
     */
    private void stopConfigDevice() {
        // Raising the counter makes a running configure loop break before its next device; the
        // device already being sent to still finishes and posts its result.
        mConfigDeviceThreadId++;
    }

    /**
     * 开始配置（日志上传开关为开启状态）
     */
    private void startConfiguringUploadSwitchOn() {
        LogUtil.d(TAG, "startConfiguringUploadSwitchOn");
        // This path only configures the list built by getUnConfiguredDeviceList, so that button
        // has to be used first.
        if (mUnConfiguredDeviceList.isEmpty()) {
            showToast("待配置设备ID不能为空", Toast.LENGTH_SHORT);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeakReference<DeveloperDevLogConfigActivity> wrActivity =
                        new WeakReference<>(DeveloperDevLogConfigActivity.this);
                final DeveloperDevLogConfigActivity activity = wrActivity.get();
                // Snapshot compared with the field before each device.
                int configDeviceThreadId = mConfigDeviceThreadId;
                // 依次登录设备，进行配置，不配置登录失败或配置失败的设备
                for (int i = 0; i < mUnConfiguredDeviceList.size(); i++) {
                    if (configDeviceThreadId != mConfigDeviceThreadId) { // 跳出for循环
                        break;
                    }
                    final String deviceId = mUnConfiguredDeviceList.get(i).getDeviceId();
                    // 显示加载对话框
                    mBaseActivityHandler.post(() -> {
                        showLoadingDialog(true, "正在配置设备" + deviceId + "...", () -> stopConfigDevice());
                    });
                    mDeviceInfo = mUnConfiguredDeviceList.get(i).getDeviceInfo();
                    int index = 0;
                    // Finds the device's position in mDeveloperDevLogConfigInfoList so a
                    // successful result can be stored there as well.
                    for (int j = 0; j < mDeveloperDevLogConfigInfoList.size(); j++) {
                        if (deviceId.equals(String.valueOf(mDeveloperDevLogConfigInfoList.get(j).getDeviceId()))) {
                            index = j;
                            break;
                        }
                    }
                    if (mDeviceInfo == null) {
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("未找到设备" + deviceId, Toast.LENGTH_SHORT);
                        });
                        continue;
                    }

                    mLoginHandle = null;
                    // 获取设备配置信息
                    mDeviceConfigInfo = mUnConfiguredDeviceList.get(i).getDeviceConfigInfo();
                    if (mDeviceInfo.getPver() >= 5) {
                        LoginHelper.DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = Functions.
                                settingLoginFromMq(activity, mDeviceInfo);
                        mLoginHandle = deviceConfigInfoAndLoginHandle.getLoginHandle();
                        if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                            mDeviceConfigInfo = deviceConfigInfoAndLoginHandle.getDeviceConfigInfo();
                            // 将设备配置信息保存到 mUnConfiguredDeviceList
                            mUnConfiguredDeviceList.get(i).setDeviceConfigInfo(mDeviceConfigInfo);
                        }
                        LogUtil.d(TAG, "startConfiguring() get LoginHandle Pver >= 5 deviceId = "
                                + deviceId + " ,Result = " + mLoginHandle.getnResult());
                    } else {
                        mLoginHandle = Functions.settingLogin(activity, mDeviceInfo);
                        if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                            mDeviceConfigInfo = DeviceConfigSetting.getDeviceConfigureNewPlatform(mDeviceInfo,
                                    mLoginHandle);
                            mUnConfiguredDeviceList.get(i).setDeviceConfigInfo(mDeviceConfigInfo);
                        }
                        LogUtil.d(TAG, "startConfiguring() get LoginHandle Pver < 5 deviceId = "
                                + deviceId + ", result = " + mLoginHandle.getnResult());
                    }
                    if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                        LogUtil.e(TAG, "startConfiguring() get LoginHandle failed deviceId = "
                                + deviceId + ", result = " + (mLoginHandle != null ? mLoginHandle.getnResult() : "null"));
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("登录设备" + deviceId + "失败", Toast.LENGTH_SHORT);
                        });
                        continue;
                    }
                    if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                        LogUtil.e(TAG, "startConfiguring() get DeviceConfig failed deviceId = "
                                + deviceId + ", result = " + (mDeviceConfigInfo != null ? mDeviceConfigInfo.getnResult() : "null"));
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("获取设备" + deviceId + "的配置信息失败", Toast.LENGTH_SHORT);
                        });
                        continue;
                    }

                    // 获取日志配置
                    mDevLogConfigInfo = mUnConfiguredDeviceList.get(i).getDevLogConfigJsonParse();
                    if (mDevLogConfigInfo == null) {
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("获取设备" + deviceId + "的日志配置失败", Toast.LENGTH_SHORT);
                        });
                        continue;
                    }

                    // The upload target is set to mDevLogConfigUrl for each device sent in this
                    // path.
                    mDevLogConfigInfo.getUp().setUrl(mDevLogConfigUrl);
                    String strFixedTime = binding.etFixedTime.getText().toString().trim();
                    String strCacheCapacity = binding.etCacheCapacity.getText().toString().trim();
                    if (strFixedTime.isEmpty()) {
                        strFixedTime = "0";
                    }
                    int fixedTime = Integer.parseInt(strFixedTime);
                    // The typed fixed time is multiplied by 60: 5 gives 300, and an empty field
                    // gives 0.
                    fixedTime *= 60;
                    if (strCacheCapacity.isEmpty()) {
                        strCacheCapacity = "0";
                    }
                    int cacheMaxKB = Integer.parseInt(strCacheCapacity);
                    // The typed capacity is multiplied by 1024: 2 gives 2048, and an empty field
                    // gives 0.
                    cacheMaxKB *= 1024;
                    // -1 sends both typed values; 0 sends the interval with a fixed maxpl of
                    // 10485760 (10*1024*1024); 1 sends interval 0 with the capacity value.
                    if (logUploadMethodIndex == -1) { // 用户未选择日志上传方式，使用输入的定时上传时间和缓存容量
                        mDevLogConfigInfo.getUp().setIntv(fixedTime);
                        mDevLogConfigInfo.getUp().setMaxpl(cacheMaxKB);
                    } else if (logUploadMethodIndex == 0) { // 定时上传
                        mDevLogConfigInfo.getUp().setIntv(fixedTime);
                        mDevLogConfigInfo.getUp().setMaxpl(10 * 1024 * 1024); // 10MB
                    } else if (logUploadMethodIndex == 1) { // 缓存容量上传
                        mDevLogConfigInfo.getUp().setIntv(0);
                        mDevLogConfigInfo.getUp().setMaxpl(cacheMaxKB);
                    }
                    // Flush is 1 when the immediate-upload box is checked and 0 otherwise.
                    if (binding.cbTriggerLogUploadImmediately.isChecked()) { // 是否触发日志立即上传
                        mDevLogConfigInfo.setFlush(1);
                    } else {
                        mDevLogConfigInfo.setFlush(0);
                    }
                    // The edited object is turned into text by its toString and reparsed into a
                    // JSONObject; a JSONException is ignored and jsonObject stays null.
                    final String strDevLogConfig = mDevLogConfigInfo.toString();
                    List<JSONObject> jsonObjectArrayList = new ArrayList<>();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(strDevLogConfig);
                    } catch (JSONException e) {
                    }
                    LogUtil.i(TAG, "startConfiguring() setDevLogConfig deviceId = " + deviceId
                            + " ,strDevLogConfig = " + strDevLogConfig + " ,jsonObject = " + jsonObject);
                    // The log config goes out as the only value in the list, under
                    // DPID_BASIC_LOG_PARAM.
                    jsonObjectArrayList.add(
                            DeviceConfigSetting.createJSONObjectValueJsonObj(Protocol.DPID_BASIC_LOG_PARAM,
                                    jsonObject));

                    // Blocking call on this worker thread; its returned config decides success in
                    // the posted Runnable below.
                    final DeviceConfigInfo configInfo = DeviceConfigSetting.setConfigInfoNewPlatform(mDeviceInfo,
                            mLoginHandle, jsonObjectArrayList);
                    // 在主线程处理设置结果
                    final int finalIndex = i;
                    final int finalIndex1 = index;
                    final DevLogConfigJsonParse finalDevLogConfigInfo = mDevLogConfigInfo;
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Results that arrive after the activity starts finishing are dropped.
                            if (isFinishing() || binding == null) {
                                return;
                            }
                            dismissLoadingDialog();
                            // On result 256 the returned config and the sent log config replace
                            // the cached ones in both lists and the tile is redrawn; any other
                            // result logs and toasts failure.
                            if (configInfo != null && configInfo.getnResult() == 256) {
                                mUnConfiguredDeviceList.get(finalIndex).setDeviceConfigInfo(configInfo);
                                mUnConfiguredDeviceList.get(finalIndex).setDevLogConfigJsonParse(finalDevLogConfigInfo);
                                mUnConfiguredDeviceAdapter.notifyItemChanged(finalIndex);
                                mDeveloperDevLogConfigInfoList.get(finalIndex1).setDeviceConfigInfo(configInfo);
                                mDeveloperDevLogConfigInfoList.get(finalIndex1).setDevLogConfigJsonParse(finalDevLogConfigInfo);
                                showToast(R.string.operate_successfully);
                            } else {
                                LogUtil.e(TAG, "startConfiguring() setConfigInfo failed deviceId = "
                                        + deviceId + ", Result = " + (configInfo != null ? configInfo.getnResult() : -1));
                                showToast(R.string.str_operation_failed);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 开始配置（日志上传开关为关闭状态）
     */
    private void startConfiguringUploadSwitchOff() {
        // Ids are read straight from the field and looked up in mDeveloperDevLogConfigInfoList, so
        // this path needs no built list.
        String inputText = binding.mactvDeviceId.getText().toString();
        String[] deviceIdList = inputText.split("\\s*,\\s*");
        if (deviceIdList.length == 0) {
            showToast(getResources().getString(R.string.developer_customized_4g_flow_device_id_empty), Toast.LENGTH_SHORT);
            return;
        }
        LogUtil.i(TAG, "startConfiguring() called deviceIdList = " + Arrays.toString(deviceIdList));
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeakReference<DeveloperDevLogConfigActivity> wrActivity =
                        new WeakReference<>(DeveloperDevLogConfigActivity.this);
                final DeveloperDevLogConfigActivity activity = wrActivity.get();
                // Snapshot compared with the field before each id, as in the switch-on path.
                int configDeviceThreadId = mConfigDeviceThreadId;
                // 依次登录设备，进行配置，不配置登录失败或配置失败的设备
                for (int i = 0; i < deviceIdList.length; i++) {
                    if (configDeviceThreadId != mConfigDeviceThreadId) { // 跳出for循环
                        break;
                    }
                    final String deviceId = deviceIdList[i];
                    // 显示加载对话框
                    mBaseActivityHandler.post(() -> {
                        showLoadingDialog(true, "正在配置设备" + deviceId + "...", () -> stopConfigDevice());
                    });
                    // Cleared each pass so an id that isn't found cannot reuse the previous pass's
                    // device.
                    mDeviceInfo = null;
                    int index = 0;
                    for (int j = 0; j < mDeveloperDevLogConfigInfoList.size(); j++) {
                        if (deviceId.equals(String.valueOf(mDeveloperDevLogConfigInfoList.get(j).getDeviceId()))) {
                            mDeviceInfo = mDeveloperDevLogConfigInfoList.get(j).getDeviceInfo();
                            index = j;
                            break;
                        }
                    }
                    if (mDeviceInfo == null) {
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("未找到设备" + deviceId, Toast.LENGTH_SHORT);
                        });
                        continue;
                    }

                    mLoginHandle = null;
                    // 获取设备配置信息
                    mDeviceConfigInfo = mDeveloperDevLogConfigInfoList.get(index).getDeviceConfigInfo();
                    if (mDeviceInfo.getPver() >= 5) {
                        LoginHelper.DeviceConfigInfoAndLoginHandle deviceConfigInfoAndLoginHandle = Functions.
                                settingLoginFromMq(activity, mDeviceInfo);
                        mLoginHandle = deviceConfigInfoAndLoginHandle.getLoginHandle();
                        if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                            mDeviceConfigInfo = deviceConfigInfoAndLoginHandle.getDeviceConfigInfo();
                            // 将设备配置信息保存到 mDeveloperDevLogConfigInfoList
                            mDeveloperDevLogConfigInfoList.get(index).setDeviceConfigInfo(mDeviceConfigInfo);
                        }
                        LogUtil.d(TAG, "startConfiguring() get LoginHandle Pver >= 5 deviceId = "
                                + deviceId + " ,Result = " + mLoginHandle.getnResult());
                    } else {
                        mLoginHandle = Functions.settingLogin(activity, mDeviceInfo);
                        if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                            mDeviceConfigInfo = DeviceConfigSetting.getDeviceConfigureNewPlatform(mDeviceInfo,
                                    mLoginHandle);
                            // 将设备配置信息保存到 mDeveloperDevLogConfigInfoList
                            mDeveloperDevLogConfigInfoList.get(index).setDeviceConfigInfo(mDeviceConfigInfo);
                        }
                        LogUtil.d(TAG, "startConfiguring() get LoginHandle Pver < 5 deviceId = "
                                + deviceId + " ,Result = " + mLoginHandle.getnResult());
                    }
                    if (mLoginHandle == null || mLoginHandle.getnResult() != 256) {
                        LogUtil.e(TAG, "startConfiguring() get LoginHandle failed deviceId = " + deviceId + " ");
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("登录设备" + deviceId + "失败", Toast.LENGTH_SHORT);
                        });
                        continue;
                    }
                    if (mDeviceConfigInfo == null || mDeviceConfigInfo.getnResult() != 256) {
                        mBaseActivityHandler.post(() -> {
                            dismissLoadingDialog();
                            showToast("获取设备" + deviceId + "的配置信息失败", Toast.LENGTH_SHORT);
                        });
                        continue;
                    }

                    // 获取日志配置
                    mDevLogConfigInfo = mDeveloperDevLogConfigInfoList.get(index).getDevLogConfigJsonParse();
                    if (mDevLogConfigInfo == null) {
                        Gson gson = new Gson();
                        mDevLogConfigInfo = gson.fromJson(mDeviceConfigInfo.getDevLogConfig(), DevLogConfigJsonParse.class);
                        mDeveloperDevLogConfigInfoList.get(index).setDevLogConfigJsonParse(mDevLogConfigInfo);
                        LogUtil.d(TAG, "startConfiguring() get DevLogConfig deviceId = " + deviceId);
                    }

                    // Switching off clears the URL and sets interval and maxpl to 0; flush keeps
                    // whatever the cached object holds.
                    mDevLogConfigInfo.getUp().setUrl("");
                    mDevLogConfigInfo.getUp().setIntv(0);
                    mDevLogConfigInfo.getUp().setMaxpl(0);
                    final String strDevLogConfig = mDevLogConfigInfo.toString();
                    List<JSONObject> jsonObjectArrayList = new ArrayList<>();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(strDevLogConfig);
                    } catch (JSONException e) {
                    }
                    jsonObjectArrayList.add(
                            DeviceConfigSetting.createJSONObjectValueJsonObj(Protocol.DPID_BASIC_LOG_PARAM,
                                    jsonObject));

                    final DeviceConfigInfo configInfo = DeviceConfigSetting.setConfigInfoNewPlatform(mDeviceInfo,
                            mLoginHandle, jsonObjectArrayList);
                    // 在主线程处理设置结果
                    final int finalIndex = index;
                    final DevLogConfigJsonParse finalDevLogConfigInfo = mDevLogConfigInfo;
                    mBaseActivityHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || binding == null) {
                                return;
                            }
                            dismissLoadingDialog();
                            // On result 256 the returned config and the sent log config are cached
                            // on the entry; no tile is redrawn in this path.
                            if (configInfo != null && configInfo.getnResult() == 256) {
                                mDeveloperDevLogConfigInfoList.get(finalIndex).setDeviceConfigInfo(configInfo);
                                mDeveloperDevLogConfigInfoList.get(finalIndex).setDevLogConfigJsonParse(finalDevLogConfigInfo);
                                showToast(R.string.operate_successfully);
                            } else {
                                LogUtil.d(TAG, "startConfiguring() setConfigInfo failed deviceId = "
                                        + deviceId + ", Result = " + (configInfo != null ? configInfo.getnResult() : -1));
                                showToast(R.string.str_operation_failed);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Handles the message from loginAndGetDeviceInfo: arg1 10000 marks it and arg2 carries the
     * position in mUnConfiguredDeviceList.
     */
    @Override
    public void handleMessage(Message msg) {
        LogUtil.d(TAG, "handleMessage() msg.what = " + msg.what);
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_GET_CURRENT_CONFIG_DEVICE_INFO: // 获取当前配置设备信息
                if (msg.arg1 == 10000) {
                    // The loading dialog closes a second after the panel is filled.
                    mBaseActivityHandler.postDelayed(() -> dismissLoadingDialog(), 1000);
                    final int position = msg.arg2;
                    LogUtil.d(TAG, "handleMessage() getCurrentConfigDeviceInfo() position = " + position);
                    // Redraws the tile so it reflects the config just cached on it.
                    mUnConfiguredDeviceAdapter.notifyItemChanged(position);
                    // 更新当前设备信息
                    mCurrentConfigDevice = mUnConfiguredDeviceList.get(position);
                    // 显示当前设备信息
                    binding.tvCurrentConfigDeviceId.setText(mCurrentConfigDevice.getDeviceId());
                    // The panel now shows this entry's log config; saveDeviceConfigInfoFromAdapter
                    // later reads it back from this adapter before another tile is opened or the
                    // list is rebuilt.
                    mCurrentConfigDeviceAdapter.setDevLogConfigInfo(mCurrentConfigDevice.getDevLogConfigJsonParse());
                }
                break;
            default:
                break;
        }
    }
}
