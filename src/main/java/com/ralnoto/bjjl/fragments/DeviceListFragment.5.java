package com.ralnoto.bjjl.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.BaseActivity;
import com.ralnoto.bjjl.activities.H5PayActivity;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.databinding.FragmentDeviceListBinding;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.sdk.manager.DatabaseManager;
import com.ralnoto.bjjl.ui.ImageAdDialog;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.DeviceStatus;
import com.ralnoto.sdk.org.eclipse.paho.mqttv5.MqttDeviceStatus;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class DeviceListFragment extends BaseFragment<FragmentDeviceListBinding> {

    private HomePageActivity mHomePageActivity;
    /**
     * Volatile so each update method reads whichever list was last assigned. Items are changed in
     * place, so the list and the views share the same objects.
     */
    private volatile List<DeviceInfoWithAlarmMessage> mCurrentGroupDeviceListData = null;
    private int mGetUserDeviceListThreadID = 0;
    private ImageAdDialog imageAdDialog = null;

    /**
     * 更新mq设备状态
     */
    public void updateMqDeviceOnlineStatus(Object o) {
        List<DeviceInfo> list = new ArrayList<>();
        List<DeviceStatus> statuses = (List<DeviceStatus>) o;
        // An empty status list means reload every MQ online state from the database instead of
        // matching against the current group.
        if (statuses.isEmpty()) {
            LogUtil.d("DeviceListFragment", "checkMqttSInfo change update");
            list = DatabaseManager.getMqDeviceOnlineStatus();
        } else {
            LogUtil.d("DeviceListFragment", "checkMqttSInfo get Homepage update" + statuses.toString());
            if (mCurrentGroupDeviceListData != null) {
                for (DeviceInfoWithAlarmMessage next : mCurrentGroupDeviceListData) {
                    for (DeviceStatus statu : statuses) {
                        // A device is queued once for each matching status entry, so a repeated ID
                        // gives repeated notifications. A status other than 1 or 0 keeps the
                        // stored state but still queues a redraw.
                        if (statu.getDeviceId() == next.getnDevID()) {
                            if (statu.getnOnlineStat() == 1) {
                                // Incoming 1 is stored as 102 and 0 as 100.
                                next.setnOnLineStat(102);
                            } else if (statu.getnOnlineStat() == 0) {
                                next.setnOnLineStat(100);
                            }
                            list.add(next);
                        }
                    }
                }
            } else {
                LogUtil.e("DeviceListFragment", "updateMqDeviceOnlineStatus: mCurrentGroupDeviceListData is null");
            }
        }
        for (DeviceInfo item : list) {
            if (item != null) {
                if (binding != null) {
                    LogUtil.i("DeviceListFragment", "handleMessage mq设备在线状态更新 deviceID: " + item.getnDevID() + ", status = " + item.getnOnLineStat() + ", isAlarmOn = " + item.getIsAlarmOn()
                            + ", canUpdate = " + item.isCanUpdateDevice() + " " + item.getListLowPowerDeviceState() + " " + item.getLowPowerElectricity() + " " + item.getLowPowerDeviceChargingTime());
                    // Rows are redrawn against the currently selected tab.
                    notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), item);
                } else {
                    LogUtil.e("DeviceListFragment", "handleMessage mq设备在线状态更新 binding = null!!");
                }
            } else {
                LogUtil.e("DeviceListFragment", "handleMessage mq设备在线状态更新 deviceInfo = null!!");
            }

        }
    }

    /**
     * 更新mq设备布撤防状态
     */
    public void updateMqDeviceAlarmStatus(Object o) {
        if (mCurrentGroupDeviceListData == null) {
            return;
        }
        List<DeviceInfo> list = new ArrayList<>();
        // A null argument resyncs alarm state from the database for every device with pver 5 or
        // higher. Any other argument must be an MqttDeviceStatus or the cast throws.
        if (o == null) {
            for (DeviceInfoWithAlarmMessage item : mCurrentGroupDeviceListData) {
                if (item.getPver() >= 5) {
                    int deviceAlarmStatus = DatabaseManager.getDeviceAlarmStatus(item.getnDevID());
                    // Only devices whose value actually changed are collected, so unchanged rows
                    // are not redrawn.
                    if (item.getIsAlarmOn() != deviceAlarmStatus) {
                        item.setIsAlarmOn(deviceAlarmStatus);
                        list.add(item);

                    }
                }


            }
        } else {
            MqttDeviceStatus mqttSInfo = (MqttDeviceStatus) o;
            for (DeviceInfoWithAlarmMessage item : mCurrentGroupDeviceListData) {
                if (item.getnDevID() == mqttSInfo.getScid()) {
                    if (item.getIsAlarmOn() != mqttSInfo.getAlarm()) {
                        item.setIsAlarmOn(mqttSInfo.getAlarm());
                        list.add(item);
                    }
                }

            }
        }


        for (DeviceInfo item : list) {
            if (item != null) {
                if (binding != null) {

                    notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), item);
                } else {
                    LogUtil.e("DeviceListFragment", "handleMessage mq设备布撤防状态更新 binding = null!!");
                }
            } else {
                LogUtil.e("DeviceListFragment", "handleMessage mq设备在线状态更新 deviceInfo = null!!");
            }
        }


    }

    /**
     * 更新mq低电量模式
     *
     * @param id    设备id
     * @param state 低电量状态
     */
    public void updateMqPowerStatus(int id, int state) {
        if (mCurrentGroupDeviceListData == null) {
            LogUtil.e("DeviceListFragment", "updateMqPowerStatus: mCurrentGroupDeviceListData is null");
            return;
        }
        LogUtil.d("DeviceListFragment", "updateMqPowerStatus: deviceId = " + id + " state =" + state);
        // ID 0 means replay every stored low-power entry not yet marked new. Any other ID applies
        // the given state to that one device.
        if (id != 0) {
            for (DeviceInfoWithAlarmMessage item : mCurrentGroupDeviceListData) {
                if (item.getnDevID() == id) {
                    item.setListLowPowerDeviceState(state);
                    notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), item);
                    BaseActivity.MqLowPowerState lowPowerState = BaseActivity.mMqLowPowerStateMap.get(id);
                    // Marking the entry new keeps the ID-0 replay from applying it a second time.
                    lowPowerState.setNew(true);
                    BaseActivity.mMqLowPowerStateMap.put(id, lowPowerState);
                }
            }
        } else {
            List<DeviceInfo> list = new ArrayList<>();
            // The loop works on an immutable snapshot, so puts into the shared map during the loop
            // cannot disturb it. Map.copyOf throws if the map holds a null key or value.
            Map<Integer, BaseActivity.MqLowPowerState> map = Map.copyOf(BaseActivity.mMqLowPowerStateMap);
            for (Map.Entry<Integer, BaseActivity.MqLowPowerState> entry : map.entrySet()) {
                if (!entry.getValue().isNew()) {
                    for (DeviceInfoWithAlarmMessage item : mCurrentGroupDeviceListData) {
                        if (item.getnDevID() == entry.getKey()) {
                            item.setListLowPowerDeviceState(entry.getValue().getState());
                            list.add(item);
                        }
                    }
                }
            }
            for (DeviceInfo item : list) {
                notifyDeviceListData(2, binding.tlGroup.getSelectedTabPosition(), item);
                // The entry is looked up again from the live map, and a missing one is skipped.
                BaseActivity.MqLowPowerState lowPowerState = BaseActivity.mMqLowPowerStateMap.get(item.getnDevID());
                if (lowPowerState != null) {
                    lowPowerState.setNew(true);
                    BaseActivity.mMqLowPowerStateMap.put(item.getnDevID(), lowPowerState);
                }
            }
        }
    }

    public void showUcloudAd(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject event = jsonObject.optJSONObject("event");
        if (event == null) {
            return;
        }
        LogUtil.i("xdt_test_20201001", "event = " + event.toString());
        // optString returns an empty string for a missing key, so the dialog is shown only when
        // both png and link are present.
        String png = event.optString("png");
        String link = event.optString("link");
        LogUtil.i("xdt_test_20201001", "png = " + png + "," + "link = " + link);
        boolean is4gDevice = GlobalDefines.is4GDevice(jsonObject.optInt("device_model"));
        LogUtil.i("xdt_test_20220329_2", "is4gDevice = " + is4gDevice + "," + "sIsOversea = " + GlobalConfiguration.sIsOversea + "," + "s4GDeviceIsSupportCloud = "
                + GlobalDefines.s4GDeviceIsSupportCloud);
        // Skip domestic 4G devices without cloud support
        if (!GlobalConfiguration.sIsOversea) {
            if (is4gDevice && GlobalDefines.s4GDeviceIsSupportCloud == 0) {
                return;
            }
        }
        if (!png.isEmpty() && !link.isEmpty()) {
            if (imageAdDialog != null) {
                imageAdDialog = null;
            }
            // The previous dialog reference is dropped and replaced, not dismissed.
            imageAdDialog = new ImageAdDialog(mHomePageActivity, png, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Depending on the build flags, the link opens either in H5PayActivity or in
                    // an external viewer in a new task.
                    if (GlobalConfiguration.sIsV380Pro && !GlobalConfiguration.sIsCustomized) {
                        H5PayActivity.sIsBreakCloudService = true;
                        H5PayActivity.actionStart(mHomePageActivity, link, 0);
                    } else {
                        GlobalDefines.sIgnoreSwitchBackground = true;
                        GlobalDefines.refreshCloudServiceType = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(link));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    // This reads the field at click time, so it dismisses whichever dialog the
                    // field holds then.
                    imageAdDialog.dismiss();
                }
            });
            // The nearby-device search dialog is closed before the ad appears.
            mHomePageActivity.dismissSearchNearbyDeviceDialog();
            imageAdDialog.show();
        }

        //底部弹窗广告
        showBottonUclocdAd(jsonObject.optInt("lower_frame") == 20, 2);
    }

    public void showBottonUclocdAd(boolean isShowAd, int bannerType) {
        // No-op until the view binding exists.
        if (binding == null || binding.clBottomUcloudAd == null) return;
        if (isShowAd) {
            // The banner type is recorded even when the banner is already visible.
            GlobalDefines.sBannerType = bannerType;
            // An already-visible banner keeps its text and gets no new animation or delayed
            // message.
            if (binding.clBottomUcloudAd.getVisibility() != View.VISIBLE) {
                switch (bannerType) {
                    case 1:
                        binding.tvTitle.setText(R.string.device_list_botton_ucloud_ad_title_1);
                        binding.tvContent.setText(R.string.device_list_botton_ucloud_ad_content_1);
                        binding.ivLeftIcon.setImageResource(R.drawable.snackbars_icon_exitpreview);
                        break;
                    case 2:
                        binding.tvTitle.setText(R.string.str_ucloud_service);
                        binding.tvContent.setText(R.string.device_list_botton_ucloud_ad_content_2);
                        binding.ivLeftIcon.setImageResource(R.drawable.snackbars_icon_addsuccess);
                        break;
                }
                binding.clBottomUcloudAd.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.slide_bottom_in));
                binding.clBottomUcloudAd.setVisibility(View.VISIBLE);
                // Message 10138 is posted once per showing, 5000 ms later.
                mBaseFragmentHandler.sendEmptyMessageDelayed(10138, 5000);
            }
        } else {
            if (binding.clBottomUcloudAd.getVisibility() == View.VISIBLE) {
                binding.clBottomUcloudAd.setAnimation(AnimationUtils.loadAnimation(mHomePageActivity, R.anim.slide_bottom_out));
                binding.clBottomUcloudAd.setVisibility(View.GONE);
            }
        }
    }

    public void startGetUserDeviceListThread(boolean isClickRefreshBtn) {
        LogUtil.d("DeviceListFragment", "startGetUserDeviceListThread");
        LogUtil.d("WIFI_TAG", "109");
        // The flag is cleared on the first call, so the log below always prints false.
        if (GlobalDefines.sIsFirstLoadUserDeviceList) {
            GlobalDefines.sIsFirstLoadUserDeviceList = false;
        }
        LogUtil.i("DeviceListFragment", "startGetUserDeviceListThread canRequestDataFromNetwork, " + GlobalDefines.sIsFirstLoadUserDeviceList);
        // Each new thread receives a larger ID than any thread started before it.
        mGetUserDeviceListThreadID++;
        if (isClickRefreshBtn) {
            LogUtil.i("LoadingTAG", "showLoading 06");
            // The loading dialog appears only for a manual refresh. Cancelling only dismisses it
            // and does not stop the thread.
            mHomePageActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                    LogUtil.d("LoadingTAG", "showLoading 06 cancel dismiss");

                    mHomePageActivity.dismissLoadingDialog();

                }
            });
        }
        LogUtil.i("DeviceListFragment", "GetUserDeviceListThread 00");
        new GetUserDeviceListThread(mGetUserDeviceListThreadID, this, isClickRefreshBtn).start();
        // This runs right after the thread starts, without waiting for its result.
        mHomePageActivity.checkIsNeedMQ();
        LogUtil.i("DeviceListFragment", "startGetUserDeviceListThread !canRequestDataFromNetwork");
    }

}
