package com.ralnoto.bjjl.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.adapters.DeviceConfigSettingAdapter;
import com.ralnoto.bjjl.databinding.ActivityFragmentHostBinding;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.ShareDeviceQrInfo;
import com.ralnoto.bjjl.fragments.DeviceConfigSettingDevcieInfoFragment;
import com.ralnoto.bjjl.fragments.NewObjectDetectFragment;
import com.ralnoto.bjjl.fragments.dialogfragments.DeviceConfigSettingEditInputDialog;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.ui.CommonBottomOptionsDialog;
import com.ralnoto.bjjl.ui.SaveQRCodeDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.json.CheckDevOTAJsonParse;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.OtaInfo;
import com.ralnoto.sdk.objects.ResetLanPassResult;
import com.ralnoto.sdk.setting.AlarmActionLinkageConfigObjectInfo;
import com.ralnoto.sdk.setting.AlarmActionLinkageConfigObjectSetting;
import com.ralnoto.sdk.setting.AlarmV3ConfigInfo;
import com.ralnoto.sdk.setting.DeviceVersionSetting;
import com.ralnoto.sdk.setting.VersionConfigInfo;
import com.ralnoto.sdk.tools.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The settings screen of a device the app has logged in to: a list of setting pages (device
 * information, and the detection alarms of a device with V3 alarm settings), each page a fragment
 * shown over the list. It holds what the pages share: the device, its login, whether it is reached
 * on the LAN only, its 4G card and what each detected object sets off, read from the device here.
 * Setting type 1 or 13 opens at the detection alarms, type 4 at the LAN password; opened for an
 * IoT update it opens the firmware page; the share QR starter shows the device's share code alone.
 */
public class DeviceConfigSettingActivity extends BaseActivity<ActivityFragmentHostBinding> {
    private static final String KEY_DEVICE_INFO = "KEY_DEVICE_INFO";
    private static final String KEY_POSITION = "KEY_DEVICE_POSITION";
    private static final String KEY_SETTING_TYPE = "KEY_LOGIN_SETTING_TYPE";
    private static final String KEY_LOGIN_HANDLE = "KEY_LOGIN_HANDLE";
    private static final String KEY_IS_LAN = "KEY_IS_LAN";
    private static final String KEY_LOGIN_TYPE = "KEY_LOGIN_TYPE";
    private static final String KEY_IS_IOT_OTA = "KEY_IS_IOT_OTA";
    private static final String KEY_IS_SHARE_DEVICE_QR = "KEY_IS_SHARE_DEVICE_QR";

    public DeviceInfo mDeviceInfo;
    public LoginHandle mLoginHandle;
    public int mDevicePosition;
    public int mSettingType;
    /** The device is reached on the LAN only (LAN-pass mode or an IoT device added on the LAN). */
    public boolean mIsLanPassMode;
    /** How the device was logged in to, when it came to set its LAN password. */
    public int mLoginType;
    /** Opened to update the firmware of an IoT device. */
    public boolean mIsIotOta;
    /** Opened to show the device's share QR code. */
    public boolean mIsShareDeviceQr;
    /** The device's 4G card, once a page has read it. */
    public Device4GCardInfo mDevice4GCardInfo;
    /** What each detected object sets off (by object id), as read from the device. */
    public List<AlarmActionLinkageConfigObjectInfo> mAlarmActionLinkageConfigObjectInfoList = new ArrayList<>();
    private final List<DeviceConfigSettingAdapter.ItemInfo> mItems = new ArrayList<>();
    private DeviceConfigSettingAdapter mAdapter;

    public static void actionStart(Activity activity, DeviceInfo deviceInfo, int position, int settingType, LoginHandle loginHandle) {
        activity.startActivity(intent(activity, deviceInfo, position, settingType, loginHandle));
    }

    /** A LAN-only device's settings, at the page settingType names. */
    public static void actionStartForLan(Activity activity, int settingType, DeviceInfo deviceInfo, LoginHandle loginHandle, int position) {
        Intent intent = intent(activity, deviceInfo, position, settingType, loginHandle);
        intent.putExtra(KEY_IS_LAN, true);
        activity.startActivity(intent);
    }

    /** A LAN-only device's settings, opened to set its LAN password after a login of loginType. */
    public static void actionStartForSetLanPass(Activity activity, DeviceInfo deviceInfo, int position, int settingType,
                                                LoginHandle loginHandle, int loginType) {
        Intent intent = intent(activity, deviceInfo, position, settingType, loginHandle);
        intent.putExtra(KEY_IS_LAN, true);
        intent.putExtra(KEY_LOGIN_TYPE, loginType);
        activity.startActivity(intent);
    }

    /** An IoT device's settings, opened at its firmware update. */
    public static void actionStartForIotOta(Activity activity, DeviceInfo deviceInfo, LoginHandle loginHandle) {
        Intent intent = intent(activity, deviceInfo, 0, 0, loginHandle);
        intent.putExtra(KEY_IS_IOT_OTA, true);
        activity.startActivity(intent);
    }

    /** The device's share QR code page; no login is needed for it. */
    public static void actionStartForShareDeviceQr(Activity activity, DeviceInfo deviceInfo) {
        Intent intent = intent(activity, deviceInfo, 0, 0, null);
        intent.putExtra(KEY_IS_SHARE_DEVICE_QR, true);
        activity.startActivity(intent);
    }

    private static Intent intent(Activity activity, DeviceInfo deviceInfo, int position, int settingType, LoginHandle loginHandle) {
        Intent intent = new Intent(activity, DeviceConfigSettingActivity.class);
        intent.putExtra(KEY_DEVICE_INFO, deviceInfo == null ? null : deviceInfo.copyDeviceInfoWithoutImage());
        intent.putExtra(KEY_POSITION, position);
        intent.putExtra(KEY_SETTING_TYPE, settingType);
        intent.putExtra(KEY_LOGIN_HANDLE, loginHandle);
        return intent;
    }

    @Override
    protected void doInOnCreateMethod(Bundle savedInstanceState, Intent intent) {
        mDeviceInfo = intent.getParcelableExtra(KEY_DEVICE_INFO);
        mLoginHandle = intent.getParcelableExtra(KEY_LOGIN_HANDLE);
        mDevicePosition = intent.getIntExtra(KEY_POSITION, 0);
        mSettingType = intent.getIntExtra(KEY_SETTING_TYPE, 0);
        mIsLanPassMode = intent.getBooleanExtra(KEY_IS_LAN, false);
        mLoginType = intent.getIntExtra(KEY_LOGIN_TYPE, 0);
        mIsIotOta = intent.getBooleanExtra(KEY_IS_IOT_OTA, false);
        mIsShareDeviceQr = intent.getBooleanExtra(KEY_IS_SHARE_DEVICE_QR, false);
        binding.tvTopBar.setText(mDeviceInfo == null ? "" : mDeviceInfo.getStrName());
        if (mDeviceInfo == null) {
            finish();
            return;
        }
        if (mIsShareDeviceQr) {
            showShareDeviceQr();
            return;
        }
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // The list and its bar show only while no page lies over them.
            int visibility = getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE;
            ((View) binding.tvTopBar.getParent()).setVisibility(visibility);
            binding.flContainer.findViewById(R.id.rv_device_config_setting).setVisibility(visibility);
        });
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.rv_device_config_setting);
        list.setLayoutManager(new LinearLayoutManager(this));
        mItems.add(new DeviceConfigSettingAdapter.ItemInfo(DeviceConfigSettingAdapter.ItemType.DEVICE_INFO));
        boolean hasAlarmV3 = GlobalDefines.sDeviceConfigure != null && GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo() != null;
        if (hasAlarmV3 && mLoginHandle != null) {
            // Enabled once the device has told what its detected objects set off.
            mItems.add(new DeviceConfigSettingAdapter.ItemInfo(DeviceConfigSettingAdapter.ItemType.ALARM_SETTING).setEnable(false));
            loadAlarmLinkage();
        }
        if (mIsLanPassMode) {
            mItems.add(new DeviceConfigSettingAdapter.ItemInfo(DeviceConfigSettingAdapter.ItemType.DEVICE_PASSWORD_LAN_PASS));
        }
        if (mIsIotOta) {
            mItems.add(new DeviceConfigSettingAdapter.ItemInfo(DeviceConfigSettingAdapter.ItemType.FIRMWARE_VERSION_DETECTION));
        }
        mAdapter = new DeviceConfigSettingAdapter(mItems, info -> {
            if (info.type == DeviceConfigSettingAdapter.ItemType.DEVICE_INFO) {
                showFragment(DeviceConfigSettingDevcieInfoFragment.newInstance());
            } else if (info.type == DeviceConfigSettingAdapter.ItemType.ALARM_SETTING) {
                showDetectTypes();
            } else if (info.type == DeviceConfigSettingAdapter.ItemType.DEVICE_PASSWORD_LAN_PASS) {
                showLanPassOptions();
            } else if (info.type == DeviceConfigSettingAdapter.ItemType.FIRMWARE_VERSION_DETECTION) {
                showFirmwarePage();
            }
        });
        list.setAdapter(mAdapter);
        binding.flContainer.addView(list);
        if (mIsIotOta) {
            showFirmwarePage();
        } else if (mSettingType == 4 && mIsLanPassMode) {
            showChangeLanPass();
        }
    }

    /**
     * The firmware page: the device's version and the one the update server offers, the update sent
     * to the device, its progress and its result. A mandatory update cannot be put off.
     */
    private void showFirmwarePage() {
        Dialog page = new Dialog(this);
        page.setContentView(R.layout.dialog_firmware_update);
        TextView current = page.findViewById(R.id.tv_current_version);
        TextView offered = page.findViewById(R.id.tv_new_version);
        TextView progress = page.findViewById(R.id.tv_progress);
        View update = page.findViewById(R.id.tv_upgrade);
        View later = page.findViewById(R.id.tv_upgrade_later);
        OtaInfo[] ota = new OtaInfo[1];
        update.setEnabled(false);
        later.setOnClickListener(v -> page.dismiss());
        update.setOnClickListener(v -> {
            update.setEnabled(false);
            later.setVisibility(View.GONE);
            page.setCancelable(false);
            new Thread(() -> upgrade(page, ota[0].getVersion())).start();
        });
        page.show();
        new Thread(() -> {
            VersionConfigInfo info = DeviceVersionSetting.getVersionInfo(mDeviceInfo, mLoginHandle);
            runOnUiThread(() -> current.setText(getString(R.string.str_current_firmware_version, info.getnResult() == 256 ? info.getVersion() : "")));
        }).start();
        OkHttpUtils.checkDeviceOTA(mDeviceInfo.getnDevID(), mDeviceInfo.getModel(), OkHttpUtil.getLanguage(this), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> progress.setText(R.string.str_operation_failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                CheckDevOTAJsonParse parse = null;
                try {
                    parse = new Gson().fromJson(response.body().string(), CheckDevOTAJsonParse.class);
                } catch (RuntimeException e) {
                    // no answer the page can read
                    runOnUiThread(() -> progress.setText(R.string.str_operation_failed));
                    return;
                }
                ota[0] = parse != null && parse.getCode() == 200 ? parse.getData() : null;
                runOnUiThread(() -> {
                    if (ota[0] == null) {
                        progress.setText(R.string.str_not_new_version);
                        return;
                    }
                    offered.setText(getString(R.string.str_new_version_title, ota[0].getVersion()));
                    if (ota[0].getUpgrade() == 20) {
                        later.setVisibility(View.GONE);
                        page.setCancelable(false);
                        progress.setText(R.string.str_mandatory_update_tips);
                    }
                    update.setEnabled(true);
                });
            }
        });
    }

    /** Sends the update to the device and follows its progress until it runs the new version. */
    private void upgrade(Dialog page, String version) {
        ProgressBar bar = page.findViewById(R.id.pb_update_progress);
        TextView progress = page.findViewById(R.id.tv_progress);
        boolean done = false;
        if (DeviceVersionSetting.setVersionUpdate(mDeviceInfo, mLoginHandle, System.currentTimeMillis() / 1000).getnResult() == 256) {
            for (int i = 0; i < 120 && !done && !isFinishing(); i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                VersionConfigInfo info = DeviceVersionSetting.getVersionInfo(mDeviceInfo, mLoginHandle);
                done = info.getnResult() == 256 && version.equals(info.getVersion());
                int percent = done ? 100 : Math.max(info.getProgress(), 0);
                runOnUiThread(() -> {
                    bar.setProgress(percent);
                    progress.setText(getString(R.string.str_ota_progress, percent));
                });
            }
        }
        if (done) {
            DeviceManager.getInstance().updateOtaInfo(mDeviceInfo.getnDevID(), false, false);
            AppCompatActivity home = ActivityManager.getActivityManager().findActivity(HomePageActivity.class.getName());
            if (home instanceof HomePageActivity) {
                ((HomePageActivity) home).isNeedRefreshOtaCheck = true;
            }
        }
        boolean finished = done;
        runOnUiThread(() -> {
            progress.setText(finished ? R.string.str_ota_finished : R.string.str_operation_failed);
            page.setCancelable(true);
        });
    }

    /** Change the LAN password, or reset a forgotten one with the code the device's challenge is answered with. */
    private void showLanPassOptions() {
        List<CommonBottomOptionsDialog.OptionsInfo> options = new ArrayList<>();
        options.add(new CommonBottomOptionsDialog.OptionsInfo(1, getString(R.string.str_change_lan_pass), false));
        options.add(new CommonBottomOptionsDialog.OptionsInfo(2, getString(R.string.str_reset_lan_pass), false));
        CommonBottomOptionsDialog[] dialog = new CommonBottomOptionsDialog[1];
        dialog[0] = new CommonBottomOptionsDialog(this, getString(R.string.lan_safety_password), options, true, type -> {
            dialog[0].dismiss();
            if (type == 1) {
                showChangeLanPass();
            } else {
                resetLanPass(null);
            }
        });
        dialog[0].show();
    }

    /** Asks for the new LAN password and sets it in place of the one the app logged in with. */
    private void showChangeLanPass() {
        DeviceConfigSettingEditInputDialog dialog = DeviceConfigSettingEditInputDialog.newInstance(getString(R.string.lan_safety_password),
                0, "", getString(R.string.str_new_lan_pass), true, false);
        dialog.setSettingEditDialogLisenter((text, visible) -> new Thread(() -> {
            int result = LoginHelper.changeLanPassSync(mLoginHandle, mDeviceInfo.getStrPassword(), text);
            if (result == 256) {
                mDeviceInfo.setStrPassword(text);
                DeviceManager.getInstance().updateLanDevicePassword(mDeviceInfo.getnDevID(), text);
            }
            runOnUiThread(() -> showLanPassResult(result));
        }).start());
        dialog.show(getSupportFragmentManager(), "lan_pass");
    }

    /**
     * Without a code, asks the device for its reset challenge and then for the code that answers it;
     * with one, resets the LAN password to the device's first one.
     */
    private void resetLanPass(String code) {
        String ip = mLoginHandle != null && mLoginHandle.getStrLanIP() != null ? mLoginHandle.getStrLanIP() : mDeviceInfo.getStrIP();
        int port = mLoginHandle != null && mLoginHandle.getnPort() > 0 ? mLoginHandle.getnPort() : mDeviceInfo.getnPort();
        new Thread(() -> {
            ResetLanPassResult result = LoginHelper.resetLanPassSync(ip, port, code == null ? 3 : 4, code);
            runOnUiThread(() -> {
                if (result.getResult() != 256) {
                    showLanPassResult(result.getResult());
                } else if (code == null) {
                    DeviceConfigSettingEditInputDialog dialog = DeviceConfigSettingEditInputDialog.newInstance(
                            getString(R.string.str_reset_lan_pass_challenge, result.getRDH()), 1, "", "", false, true);
                    dialog.setSettingEditDialogLisenter((text, visible) -> resetLanPass(text));
                    dialog.show(getSupportFragmentManager(), "lan_pass_reset");
                } else {
                    mDeviceInfo.setStrPassword("");
                    DeviceManager.getInstance().updateLanDevicePassword(mDeviceInfo.getnDevID(), "");
                    showLanPassResult(256);
                }
            });
        }).start();
    }

    /** The SDK's answer: done, or the code it gave. */
    private void showLanPassResult(int result) {
        showToast(result == 256 ? getString(R.string.str_operation_success) : getString(R.string.str_operation_failed) + " (" + result + ")", Toast.LENGTH_LONG);
    }

    /** Reads what each detected object sets off; the alarm pages open once it is known. */
    private void loadAlarmLinkage() {
        showLoadingDialog(true, "", null);
        new Thread(() -> {
            List<AlarmActionLinkageConfigObjectInfo> infos = AlarmActionLinkageConfigObjectSetting.getAlarmActionLinkageConfigObjectInfo(mDeviceInfo, mLoginHandle);
            runOnUiThread(() -> {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                if (infos == null) {
                    showToast(R.string.str_operation_failed);
                    return;
                }
                mAlarmActionLinkageConfigObjectInfoList.clear();
                mAlarmActionLinkageConfigObjectInfoList.addAll(infos);
                mAdapter.changeItemEnable(DeviceConfigSettingAdapter.ItemType.ALARM_SETTING, !infos.isEmpty());
                if ((mSettingType == 1 || mSettingType == 13) && !infos.isEmpty()) {
                    showDetectTypes();
                }
            });
        }).start();
    }

    /** Offers the detected objects the device reports (moving objects, people, vehicles, pets). */
    private void showDetectTypes() {
        int[] names = {R.string.str_alarm_message_type_motion, R.string.ai_human_detect, R.string.str_car_detect, R.string.str_pet_detect};
        List<CommonBottomOptionsDialog.OptionsInfo> options = new ArrayList<>();
        for (AlarmActionLinkageConfigObjectInfo info : mAlarmActionLinkageConfigObjectInfoList) {
            if (info.getId() >= NewObjectDetectFragment.MOTION_TYPE && info.getId() <= NewObjectDetectFragment.PET_TYPE) {
                options.add(new CommonBottomOptionsDialog.OptionsInfo(info.getId(), getString(names[info.getId() - 1]), false));
            }
        }
        CommonBottomOptionsDialog[] dialog = new CommonBottomOptionsDialog[1];
        dialog[0] = new CommonBottomOptionsDialog(this, getString(R.string.cofing_setting_deivce_alarm), options, true, type -> {
            dialog[0].dismiss();
            showFragment(NewObjectDetectFragment.newInstance(type));
        });
        dialog[0].show();
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).addToBackStack(null).commit();
    }

    /** Closes the page on top, or the screen when no page is open. */
    public void popFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /** The events turned on (objects or sensors): the device's alarm as a whole is on with any of them. */
    public boolean checkOtherAlarmEventSwitch(AlarmV3ConfigInfo info) {
        return info.getAlarmEventAnymousObjectSwitch() == 1 || info.getAlarmEventHumanObjectSwitch() == 1
                || info.getAlarmEventTemperatureSwitch() == 1 || info.getAlarmEventHumidSwitch() == 1;
    }

    /** True when the alarm as a whole disagrees with its events and is to be set again. */
    public boolean checkAlarmEventSwitch(AlarmV3ConfigInfo info) {
        return (info.getAlarmEventSwitch() == 1) != checkOtherAlarmEventSwitch(info);
    }

    /** The share code of the device (who shares it and its login); closing it closes the screen. */
    private void showShareDeviceQr() {
        String did = String.valueOf(mDeviceInfo.getnDevID());
        String content = new ShareDeviceQrInfo(String.valueOf(GlobalDefines.sLoginUserId), mDeviceInfo.getnDevID(),
                mDeviceInfo.getStrUsername(), mDeviceInfo.getStrPassword()).generateQrStr();
        SaveQRCodeDialog dialog = new SaveQRCodeDialog(this).setContent(2, did, content)
                .setOnClickSave(d -> {
                    d.dismiss();
                    if (checkPermissionForSaveQRCode()) {
                        saveQrCode(2, did, content);
                    }
                })
                .setOnClickCancel(SaveQRCodeDialog::dismiss);
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        Fragment top = getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (top instanceof NewObjectDetectFragment && top.isVisible()) {
            // The page saves what changed before it closes.
            ((NewObjectDetectFragment) top).backMethod();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.iv_back};
    }

    @Override
    protected void onClicked(View view) {
        finish();
    }
}
