package com.ralnoto.bjjl.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.adapters.PresetAdapter;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYtBinding;
import com.ralnoto.bjjl.databinding.LayoutPreviewYzwBinding;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.ui.CommonBottomNewDialog;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.media.HSMultiPlayer;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.setting.AlarmV3ConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmV3NewPlatformSetting;
import java.util.List;

public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {

    private HSMultiPlayer mMultiPlayer;
    private DeviceInfo mDeviceInfo;
    private LoginHandle mLoginHandle;
    private MediaPlayerActivity mActivity;
    // 是否开启画中画
    private boolean mIsOpenPicInPic;
    // 双球应用的主通道
    private int mDoubleChannelMainWindowChn = 0;
    // 双球应用的模式
    private int mDoubleChannelDisplayMode;

    private PresetAdapter mPresetAdapter;

    /**
     * 更改"联动"区域的触摸位置
     */
    private void changeLinkageTouchViewLocation() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.linkageTouchView.getLayoutParams();
        // With splicing mode 3 the touch area spans from the guideline down to the container
        // bottom. Otherwise it spans from the container top down to the guideline.
        if (mLoginHandle.getVideoSplicing() == 3) {
            layoutParams.topToTop = R.id.gl_video_horizontal_multi;
            layoutParams.bottomToBottom = R.id.fl_player_container;
        } else {
            layoutParams.topToTop = R.id.fl_player_container;
            layoutParams.bottomToBottom = R.id.gl_video_horizontal_multi;
        }
        binding.linkageTouchView.setLayoutParams(layoutParams);
    }

    /**
     * 切换云台选中通道
     */
    private void changePTZSelectChannel(int selectedChannel) {
        LogUtil.d("LivePlayerFragment", "changePTZSelectChannel() called with: selectedChannel = [" + selectedChannel + "]");
        // The channel is stored even when the PTZ panel is hidden, so the flags below and later
        // panel refreshes use it. 0 is left and 1 is right; any other value leaves both
        // unselected.
        mSelectedPTZChannel = selectedChannel;
        if (binding.clYtLayout.getVisibility() == View.VISIBLE) {
            if (mLayoutYtBinding != null) {
                mLayoutYtBinding.tvYtChannelLeft.setSelected(selectedChannel == 0);
                mLayoutYtBinding.tvYtChannelRight.setSelected(selectedChannel == 1);
            }
            if (mLayoutYzwBinding != null) {
                mLayoutYzwBinding.tvYzwChannelLeft.setSelected(selectedChannel == 0);
                mLayoutYzwBinding.tvYzwChannelRight.setSelected(selectedChannel == 1);
            }
            // Presets are reloaded for the new channel. Editing stays enabled only if that load
            // succeeded.
            boolean hasLoaded = initPresetInfo();
            mPresetAdapter.notifyDataSetChanged();
            binding.tvPresetEdit.setEnabled(hasLoaded);
            boolean editMode = mPresetAdapter.isEditMode();
            setPresetEditMode(hasLoaded && editMode);
            // In portrait with mode type 3 only one window is the main one, so it follows the
            // selected PTZ channel.
            if (mIsPortrait && mDoubleChannelModeType == 3) {
                mDoubleChannelMainWindowChn = mSelectedPTZChannel;
                mMultiPlayer.getGLFisheyeView().setDoubleChannelMainWindowChn(mDoubleChannelMainWindowChn);
                updateDoubleBallPtzFlagView();
            }
        }
        binding.tvDoubleBallPtzFlagLeft.setSelected(selectedChannel == 0);
        binding.tvDoubleBallPtzFlagLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, selectedChannel == 0 ? R.drawable.preview_icon_yt_sel_14 : 0, 0);
        binding.tvDoubleBallPtzFlagRight.setSelected(selectedChannel == 1);
        binding.tvDoubleBallPtzFlagRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, selectedChannel == 1 ? R.drawable.preview_icon_yt_sel_14 : 0, 0);
    }

    /**
     * 显示或隐藏双球图标
     */
    private void showOrHideDoubleBallPtzFlag(boolean showTag) {
        LogUtil.d("LivePlayerFragment", "showOrHideDoubleBallPtzFlag() called with: show = [" + showTag + "]");
        // This can be called when no view binding exists, so it returns without touching views.
        if (binding == null) {
            return;
        }
        // The flags appear only in double-cam play mode with splicing mode 5, and only when a
        // login handle exists.
        if (!showTag || !isDoubleCamPlayMode() || mLoginHandle == null || (mLoginHandle.getVideoSplicing() != 5)) {
            binding.tvDoubleBallPtzFlagLeft.setVisibility(View.GONE);
            binding.tvDoubleBallPtzFlagRight.setVisibility(View.GONE);
        } else {
            // Only the selected channel gets the selected icon. The other side's end drawable is
            // cleared with 0.
            binding.tvDoubleBallPtzFlagLeft.setSelected(mSelectedPTZChannel == 0);
            binding.tvDoubleBallPtzFlagLeft.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, mSelectedPTZChannel == 0 ? R.drawable.preview_icon_yt_sel_14 : 0, 0);
            binding.tvDoubleBallPtzFlagRight.setSelected(mSelectedPTZChannel == 1);
            binding.tvDoubleBallPtzFlagRight.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, mSelectedPTZChannel == 1 ? R.drawable.preview_icon_yt_sel_14 : 0, 0);
            // In portrait with mode type 3, and in landscape without display mode 2, only the main
            // window's flag is shown. In other cases both flags are shown.
            if (mIsPortrait) {
                if (mDoubleChannelModeType == 3) {
                    //显示主控图标，隐藏副控图标
                    if (mDoubleChannelMainWindowChn == 0) {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.GONE);
                    } else {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.GONE);
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                    binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                }
            } else if (mDoubleChannelDisplayMode == 2) {
                //双球模式
                if (mIsOpenPicInPic) {
                    //开启了画中画，显示所有图标
                    binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                    binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                } else {
                    //没有开启画中画，显示主控图标，隐藏副控图标
                    if (mDoubleChannelMainWindowChn == 0) {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.GONE);
                    } else {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.GONE);
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (mDoubleChannelModeType == 3) {
                    //显示主控图标，隐藏副控图标
                    if (mDoubleChannelMainWindowChn == 0) {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.GONE);
                    } else {
                        binding.tvDoubleBallPtzFlagLeft.setVisibility(View.GONE);
                        binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.tvDoubleBallPtzFlagLeft.setVisibility(View.VISIBLE);
                    binding.tvDoubleBallPtzFlagRight.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 显示或隐藏双球操作提示
     */
    private void showOrHideDoubleBallPtzInOperationTips(boolean showTag) {
        // These tips use the same conditions as the flags, and they also need display mode 2.
        if (!showTag || !isDoubleCamPlayMode() || mLoginHandle == null || (mLoginHandle.getVideoSplicing() != 5) || mDoubleChannelDisplayMode != 2) {
            binding.tvDoubleBallInOperationTips.setVisibility(View.GONE);
        } else {
            binding.tvDoubleBallInOperationTips.setVisibility(View.VISIBLE);
        }
    }

    private int mDoubleChannelModeType;
    private boolean mIsPortrait;
    private CommonBottomNewDialog mPreviewTemperatureHumidityMeasureDialog;

    /**
     * 显示温湿度测量弹窗
     */
    private void showTemperatureHumidityMeasureDialog(int type) {
        LogUtil.d("LivePlayerFragment", "showTemperatureHumidityMeasureDialog type=" + type);
        mPreviewTemperatureHumidityMeasureDialog = new CommonBottomNewDialog(mActivity, new CommonBottomNewDialog.Listener() {
            @Override
            public void onItemSelected(int position) {

            }

            @Override
            public void onConfirmClicked() {

            }

            @Override
            public void onButton1Click() {
                LogUtil.d("LivePlayerFragment", "点击更多设置");
                gotoRemoteSetting(type);
                mPreviewTemperatureHumidityMeasureDialog.dismiss();
            }

            @Override
            public void onButton2Click() {

            }

            @Override
            public void onCancelClicked() {

            }
        }).setHasTip(false).setHasConfirmButton(false).setHasCancelButton(false).setHasButton1(true);

        TextView button1View = mPreviewTemperatureHumidityMeasureDialog.getButton1View();
        button1View.setText(getString(R.string.preview_more_settings));
        button1View.setTextColor(getResources().getColor(R.color.ColorBlue));
        button1View.setBackgroundColor(getResources().getColor(R.color.color_invariant_00000000));

        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View item0 = LayoutInflater.from(mActivity).inflate(R.layout.common_bottom_dialog_new_item_style2, null);
        item0.setLayoutParams(layoutParams);
        TextView tvItem = item0.findViewById(R.id.tv_item);
        // Type 11 picks the temperature texts. Any other type shows the humidity texts.
        tvItem.setText(type == 11 ? getString(R.string.device_setting_temperature_abnormal_alarm) : getString(R.string.device_setting_humidity_abnormal_alarm));
        TextView textView = item0.findViewById(R.id.tv_item_tip);
        textView.setText(type == 11 ? getString(R.string.device_setting_temperature_abnormal_alarm_tips) : getString(R.string.device_setting_humidity_abnormal_alarm_tips));
        item0.findViewById(R.id.cb_switch).setOnClickListener(v -> {
            // The click listener runs after the CheckBox has toggled, so this is already the new
            // requested state.
            boolean isOpen = ((CheckBox) item0.findViewById(R.id.cb_switch)).isChecked();
            if (type == 11) {
                LogUtil.d("LivePlayerFragment", "isTemperatureAlarmOpen = " + isOpen);
            } else {
                LogUtil.d("LivePlayerFragment", "isHumidityAlarmOpen = " + isOpen);
            }
            mActivity.showLoadingDialog(false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                @Override
                public void onCancel() {
                }
            });
            // The device request runs off the UI thread. The loading dialog is dismissed and the
            // views are updated only inside runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AlarmV3ConfigInfo alarmV3ConfigInfo = new AlarmV3ConfigInfo();
                    // The sensor list is indexed by sensor id minus 1, and -1 marks an unsupported
                    // sensor. Both current switch values are copied into the request, so it
                    // carries the other sensor's existing state and changes only the toggled one.
                    List<Integer> alarmV3SensorSupport = mLoginHandle.getAlarmV3SensorSupport();
                    for (int j = 0; j < alarmV3SensorSupport.size(); j++) {
                        if (j == (IoTDevAbilityDefines._abl_detect_sensor_id.ABL_DETECT_SENSOR_TEMPERATURE - 1)) {
                            if (alarmV3SensorSupport.get(j) == -1) {
                                alarmV3ConfigInfo.setSupportTemperature(false);
                            } else {
                                alarmV3ConfigInfo.setSupportTemperature(true);
                                alarmV3ConfigInfo.setAlarmEventTemperatureSwitch(alarmV3SensorSupport.get(j));
                            }
                        } else if (j == (IoTDevAbilityDefines._abl_detect_sensor_id.ABL_DETECT_SENSOR_HUMIDITY - 1)) {
                            if (alarmV3SensorSupport.get(j) == -1) {
                                alarmV3ConfigInfo.setSupportHumidity(false);
                            } else {
                                alarmV3ConfigInfo.setSupportHumidity(true);
                                alarmV3ConfigInfo.setAlarmEventHumidSwitch(alarmV3SensorSupport.get(j));
                            }
                        }
                    }
                    // This overrides only the toggled sensor's switch, written as 1 for on and 0
                    // for off. Only types 11 and 12 change a value here.
                    if (type == 11) {
                        // 温度
                        alarmV3ConfigInfo.setAlarmEventTemperatureSwitch(isOpen ? 1 : 0);
                    } else if (type == 12) {
                        // 湿度
                        alarmV3ConfigInfo.setAlarmEventHumidSwitch(isOpen ? 1 : 0);
                    }
                    int result = DeviceAlarmV3NewPlatformSetting.setSensorAlarmEventSwitch(alarmV3ConfigInfo, mDeviceInfo, mLoginHandle);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.dismissLoadingDialog();
                            // Only a result of 256 counts as success. The cached sensor list is
                            // then updated, so the next dialog opens with the new state. On any
                            // other result the checkbox is set back to its previous state.
                            if (result == 256) {
                                if (type == 11) {
                                    // 温度
                                    mLoginHandle.getAlarmV3SensorSupport().set(IoTDevAbilityDefines._abl_detect_sensor_id.ABL_DETECT_SENSOR_TEMPERATURE - 1, isOpen ? 1 : 0);
                                } else if (type == 12) {
                                    // 湿度
                                    mLoginHandle.getAlarmV3SensorSupport().set(IoTDevAbilityDefines._abl_detect_sensor_id.ABL_DETECT_SENSOR_HUMIDITY - 1, isOpen ? 1 : 0);
                                }
                            } else {
                                // The checkbox is set back to !isOpen so it matches the device
                                // again after a failed request.
                                LogUtil.d("LivePlayerFragment", "showTemperatureHumidityMeasureDialog 设置开关失败 result= " + result);
                                mActivity.showToast(getResources().getString(R.string.net_connect_fail), Toast.LENGTH_SHORT);
                                ((CheckBox) item0.findViewById(R.id.cb_switch)).setChecked(!isOpen);
                            }
                        }
                    });
                }
            }).start();
        });
        mPreviewTemperatureHumidityMeasureDialog.addSelectItem(item0);
        mPreviewTemperatureHumidityMeasureDialog.setTitle(type == 11 ? getString(R.string.str_temperature_measure) : getString(R.string.str_humidity_measure));
        // Index 0 is item0, the only item added to this dialog.
        View selectedItem = mPreviewTemperatureHumidityMeasureDialog.getSelectedItem(0);
        CheckBox cbSwitch = selectedItem.findViewById(R.id.cb_switch);
        // Only a stored value of 1 shows as checked. Both 0 and -1 show as unchecked.
        boolean isOpen = type == 11 ? (mLoginHandle.getAlarmV3SensorSupport().get(IoTDevAbilityDefines._abl_detect_sensor_id.ABL_DETECT_SENSOR_TEMPERATURE - 1) == 1) : (mLoginHandle.getAlarmV3SensorSupport().get(IoTDevAbilityDefines._abl_detect_sensor_id.ABL_DETECT_SENSOR_HUMIDITY - 1) == 1);
        cbSwitch.setChecked(isOpen);
        mPreviewTemperatureHumidityMeasureDialog.show();
    }

    private int mSelectedPTZChannel;
    private LayoutPreviewYtBinding mLayoutYtBinding;
    private LayoutPreviewYzwBinding mLayoutYzwBinding;
}
