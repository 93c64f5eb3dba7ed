/*
 * Edits the alarm settings of one detection type (motion or human, with car and pet left unfilled)
 * for the device shown by the host DeviceConfigSettingActivity. On setup it copies the shared
 * alarm V3 config from GlobalDefines and the matching entry of the activity's linkage list, so
 * edits never touch the originals until a save succeeds. The user works in three panels: the main
 * settings, the arming-time panel and the sensitivity panel, and backMethod walks back through
 * them. From the main panel, backMethod compares the working copies against the originals, sets
 * the flags that name the changed fields, and starts up to two background save threads. Their
 * results return through handleMessage, which waits for both saves before leaving the screen or
 * opening the area editor.
 */
package com.ralnoto.bjjl.fragments;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.DeviceConfigAlarmAreaRectActivity;
import com.ralnoto.bjjl.activities.DeviceConfigSettingActivity;
import com.ralnoto.bjjl.activities.NewDeviceConfigAlarmAreaSelectorActivity;
import com.ralnoto.bjjl.adapters.NewAlarmCustomTimeAdapter;
import com.ralnoto.bjjl.databinding.LayoutNewObjectDetectBinding;
import com.ralnoto.bjjl.entities.AreaRelatedAlarmInfo;
import com.ralnoto.bjjl.fragments.dialogfragments.LoadingDialog;
import com.ralnoto.bjjl.ui.SelectTimeDialog10;
import com.ralnoto.bjjl.ui.SelectTimeDialog11;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.widgets.CustomLinearLayoutManager;
import com.ralnoto.sdk.setting.AlarmActionLinkageConfigObjectInfo;
import com.ralnoto.sdk.setting.AlarmActionLinkageConfigObjectSetting;
import com.ralnoto.sdk.setting.AlarmV3ConfigInfo;
import com.ralnoto.sdk.setting.DeviceAlarmV3NewPlatformSetting;
import com.ralnoto.sdk.setting.timePeriod;
import com.ralnoto.sdk.tools.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance serves the single detection type given to its constructor, and onAttach requires
 * the host to be a DeviceConfigSettingActivity because it casts the context to it.
 */
public class NewObjectDetectFragment extends BaseFragment<LayoutNewObjectDetectBinding> {
    private static final String TAG = "NewObjectDetectFragment";
    private DeviceConfigSettingActivity mActivity;
    /**
     * These ids are compared with AlarmActionLinkageConfigObjectInfo.getId() to find this type's
     * entry, and gotoCoorAreaActivity turns an id into the bit 1 << (id - 1), so motion is bit 1
     * and human is bit 2.
     */
    public static final int MOTION_TYPE = 1; //移动物体
    public static final int HUMAN_TYPE = 2;//AI识别大类，人类
    public static final int CAR_TYPE = 3;//AI识别大类，车辆
    public static final int PET_TYPE = 4;//AI识别大类，宠物
    /**
     * Working copy of the device's alarm V3 config; it is written back to
     * GlobalDefines.sDeviceConfigure only when the MSG_DP_SETTING reply reports 256.
     */
    private AlarmV3ConfigInfo mAlarmV3ConfigInfo;
    /**
     * Working copy of the list entry whose id equals type; it stays null when no entry matches,
     * and almost every method dereferences it without a check.
     */
    private AlarmActionLinkageConfigObjectInfo objectLinkageConfig = null;
    /**
     * Time-type codes held by currentTimeType; only CUSTOM uses tempTimePeriods, the other three
     * are turned into fixed periods in backMethod (ALL_DAY is stored as an empty period list).
     */
    private final int ALL_DAY = 0;
    private final int DAY = 1;
    private final int NIGHT = 2;
    private final int CUSTOM = 3;
    /**
     * Selection shown in the time panel; it stays -1 until initAlarmTime first runs.
     */
    private int currentTimeType = -1;
    /**
     * Captured once, on the first opening of the time panel, so backMethod can tell whether the
     * arming type differs from the one the device had; while both stay -1 no time change is
     * detected.
     */
    private int deviceTimeType = -1;
    private boolean isShowDelete = false;
    private int type = 0;
    /**
     * Index of the matching entry in the activity's list, used to read the originals and, after a
     * successful save, to replace that entry.
     */
    private int typePosition = 0;
    /**
     * Save state of the alarm V3 config: 0 nothing pending, 1 save running, 2 saved, 3 failed.
     * handleMessage reads it together with isNeedModifyDa to decide whether both saves have
     * finished.
     */
    private int isNeedModifyDp = 0;
    /**
     * Save state of the linkage entry with the same 0/1/2/3 meaning as isNeedModifyDp; as an int
     * field it starts at 0.
     */
    private int isNeedModifyDa;
    /**
     * These flags are handed to the SDK setters in the save threads to say which fields to write;
     * the code here only ever sets them to true.
     */
    private boolean isNeedModifyObjectSwitch = false;
    private boolean isNeedModifyFrame = false;// 物体框
    private boolean isNeedModifySwitch = false; //是否需要修改总开关
    private boolean isNeedModifySensitivity = false;
    private boolean isNeedModifyObjectTime = false;
    private boolean isNeedModifyObjectSound = false;
    private boolean isNeedModifyObjectSw = false;
    private boolean isNeedModifyAlarmDiv = false;
    /**
     * What codes of the messages the two save threads post back to handleMessage.
     */
    private final int MSG_DP_SETTING = 1;
    private final int MSG_DA_SETTING = 2;
    /**
     * Generation counters: each save start and each cancel increments one, and a thread whose
     * stored id no longer equals it skips its work.
     */
    private int mObjectInfoSaveThreadId = 0;
    private int mAlarmV3InfoSaveThreadID = 0;
    /**
     * backMethod leaves without saving once three failures have been counted here.
     */
    private int mErrorNum = 0;// 判断错误数量 达到3次，直接退出
    private SelectTimeDialog10 selectTimeDialog;
    /**
     * Edit buffer for custom periods; the adapter is built on this same list, so it is mutated in
     * place while the adapter lives, and initAlarmTime only replaces it after dropping the
     * adapter.
     */
    private List<timePeriod> tempTimePeriods = new ArrayList<>();
    /**
     * Starts at 3 and is replaced in initViews by the entry's getMaxPeriod when that is not 0.
     */
    private int MAX_TIME_PERIOD = 3;
    private NewAlarmCustomTimeAdapter mAlarmCustomTimeAdapter;
    private SelectTimeDialog11 divTimeDialog;
    /**
     * When 1, a finished save (or a back press with nothing to save) opens the area editor through
     * gotoCoorAreaActivity instead of closing the screen.
     */
    private int isSetConfig = 0;//0,不去设置区域，1跳转区域设置界面

    public NewObjectDetectFragment(int type) {
        this.type = type;
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException for any other host; the field is set before
        // super.onAttach so it is ready before later callbacks that use it.
        mActivity = (DeviceConfigSettingActivity) context;
        super.onAttach(context);
    }

    @Override
    public void initViews(View rootView) {
        mErrorNum = 0;
        // Rebuilt from the global config each time the views are set up, so edits from an earlier
        // view are discarded.
        mAlarmV3ConfigInfo = new AlarmV3ConfigInfo(GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo());
        // Stops at the first entry whose id equals type; if none matches, no layout method runs
        // and objectLinkageConfig stays null.
        for (int i =0;i<mActivity.mAlarmActionLinkageConfigObjectInfoList.size();i++){
            AlarmActionLinkageConfigObjectInfo info = mActivity.mAlarmActionLinkageConfigObjectInfoList.get(i);
            if (info.getId() == type) {
                typePosition  = i;
                objectLinkageConfig = new AlarmActionLinkageConfigObjectInfo(info);
                // A max period of 0 keeps the default limit of 3.
                if (objectLinkageConfig.getMaxPeriod() != 0) {
                    MAX_TIME_PERIOD = objectLinkageConfig.getMaxPeriod();
                }
                // initAICarLayout and initAIPetLayout have empty bodies, so for those types the
                // views keep their layout defaults.
                switch (type) {
                    case MOTION_TYPE:
                        initMotionLayout();
                        break;
                    case HUMAN_TYPE:
                        initAiHumanLayout();
                        break;
                    case CAR_TYPE:
                        initAICarLayout();
                        break;
                    case PET_TYPE:
                        initAIPetLayout();
                        break;
                }
                break;
            }
        }
    }

    public static NewObjectDetectFragment newInstance(int type) {
        return new NewObjectDetectFragment(type);
    }

    @Override
    protected int[] bindClickId() {
        // Every id branched on in onClicked is listed here, together with the light and sound
        // rows.
        return new int[]{R.id.cl_object_detect_setting_time, R.id.tv_custom_time_delete, R.id.cl_add_custom_time, R.id.cl_all_day,
                R.id.cl_day, R.id.cl_night, R.id.cl_custom_time,R.id.cb_open_alarm_switch, R.id.btn_left_common_top_bar,
                R.id.cl_object_detect_setting_div,R.id.cl_object_detect_setting_area,R.id.cl_detect_alarm_light,R.id.cl_detect_alarm_sound,
                R.id.iv_custom_time_delete,R.id.ll_setting_sensitivity_layout};
    }

    @Override
    protected void onClicked(View v) {
        int viewId = v.getId();
        // Opening the time panel rebuilds its state from objectLinkageConfig each time.
        if (viewId == R.id.cl_object_detect_setting_time) {//设置时间
            initAlarmTime();//展示时间相关布局
        } else if (viewId == R.id.tv_custom_time_delete || viewId == R.id.iv_custom_time_delete) {
            if (mAlarmCustomTimeAdapter != null) {
                // Toggles delete mode: entering it greys the custom-time box and disables adding,
                // so no period can be added while rows show delete buttons, and leaving it
                // restores the normal look and re-enables adding.
                isShowDelete = !isShowDelete;
                if (!isShowDelete) {
                    binding.ivCustomTimeDelete.setVisibility(View.VISIBLE);
                    binding.tvCustomTimeDelete.setVisibility(View.GONE);
                    binding.llCustomTime.setBackground(getResources().getDrawable(R.drawable.shape_white_bg_radius_16dp));
                    binding.tvCustomTime.setTextColor(getResources().getColor(R.color.color_333333));
                    binding.ivAddCustomTime.setEnabled(true);
                    binding.clAddCustomTime.setEnabled(true);
                    // After the last period has been deleted, both delete controls are hidden, so
                    // delete mode cannot be entered again on an empty list.
                    if (tempTimePeriods.isEmpty()) {
                        binding.ivCustomTimeDelete.setVisibility(View.GONE);
                        binding.tvCustomTimeDelete.setVisibility(View.GONE);
                    }
                } else {
                    binding.ivCustomTimeDelete.setVisibility(View.GONE);
                    binding.tvCustomTimeDelete.setVisibility(View.VISIBLE);
                    binding.llCustomTime.setBackground(getResources().getDrawable(R.drawable.shape_fill_e7e7e7_333333_r16));
                    binding.tvCustomTime.setTextColor(getResources().getColor(R.color.color_FF333333_FF555555));
                    binding.ivAddCustomTime.setEnabled(false);
                    binding.clAddCustomTime.setEnabled(false);
                }
                // The adapter shows or hides its per-row delete buttons to match the mode.
                mAlarmCustomTimeAdapter.showDeleteButton(isShowDelete);
            }
        } else if (viewId == R.id.cl_add_custom_time) {//添加自定义时间
            showTimeSelectDialog();
        } else if (viewId == R.id.cl_all_day) {
            // Clicking the type that is already selected does nothing, so selectTimeType is not
            // re-run.
            if (currentTimeType != ALL_DAY) {
                changeChooseTimeType(ALL_DAY);
            }
        } else if (viewId == R.id.cl_day) {
            if (currentTimeType != DAY)
                changeChooseTimeType(DAY);
        } else if (viewId == R.id.cl_night) {
            if (currentTimeType != NIGHT)
                changeChooseTimeType(NIGHT);
        } else if (viewId == R.id.cl_custom_time) {
            if (currentTimeType != CUSTOM) {
                changeChooseTimeType(CUSTOM);
            }
        } else if (viewId == R.id.cb_open_alarm_switch) {
            // The master switch shows or hides the settings below it, repeating the visibility
            // rules of the init methods: the frame row only when the type's mark array exists, the
            // alarm-sound group only when a light or sound row is shown, and the sensitivity row
            // only for motion with a max level other than -1.
            binding.llSettingItemLayout.setVisibility(binding.cbOpenAlarmSwitch.isChecked() ? View.VISIBLE : View.GONE);
            if (type == HUMAN_TYPE){
                binding.clDetectFrame.setVisibility(binding.cbOpenAlarmSwitch.isChecked() && mAlarmV3ConfigInfo.getHumanObjectMark() != null ? View.VISIBLE : View.GONE);
            }
            if (type == MOTION_TYPE){
                binding.clDetectFrame.setVisibility(binding.cbOpenAlarmSwitch.isChecked() && mAlarmV3ConfigInfo.getAnymousObjectMark() != null ? View.VISIBLE : View.GONE);
            }
            binding.llAlarmSound.setVisibility(binding.cbOpenAlarmSwitch.isChecked() && (binding.clDetectAlarmLight.getVisibility() == View.VISIBLE || binding.clDetectAlarmSound.getVisibility() == View.VISIBLE)? View.VISIBLE : View.GONE);
            if (type == MOTION_TYPE && mAlarmV3ConfigInfo.getMaxSensitivityLevel() != -1){
                binding.llSettingSensitivityLayout.setVisibility(binding.cbOpenAlarmSwitch.isChecked() ? View.VISIBLE : View.GONE);
            }
        } else if (viewId == R.id.btn_left_common_top_bar) {
            // The top-bar back button and the back flow share backMethod, so it also closes the
            // sub-panels.
            backMethod();
        } else if (viewId == R.id.cl_object_detect_setting_div) {
            showAlarmDivDialog();
        }else if (viewId == R.id.cl_object_detect_setting_area) {
            LogUtils.d(TAG, "cl_object_detect_setting_area: alarmV3ConfigInfo=" + new Gson().toJson(mAlarmV3ConfigInfo.getCoor()));
            if (mAlarmV3ConfigInfo != null) {
                // A config with a matrix opens the selector activity directly. A config with only
                // coordinates sets isSetConfig and runs backMethod, so pending changes are saved
                // first and the area editor opens after the save replies, or at once when nothing
                // changed.
                if (mAlarmV3ConfigInfo.getMatrix() != null) {
                    NewDeviceConfigAlarmAreaSelectorActivity.actionStart(mActivity, mActivity.mDeviceInfo.getnDevID(), mActivity.mLoginHandle, mActivity.mDeviceInfo);
                } else if (mAlarmV3ConfigInfo.getCoor() != null) {
                    isSetConfig = 1;
                    backMethod();
                }
            } else {
                LogUtils.e(TAG, "click cl_object_detect_setting_area: mAlarmV3ConfigInfo is null");
            }
        } else if (viewId == R.id.ll_setting_sensitivity_layout) {
            // Swaps the main panel for the sensitivity panel; backMethod swaps them back and
            // refreshes the level text.
            binding.svAlarmSettingMainLayout.setVisibility(View.GONE);
            binding.llSensitivitySetting.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 移动物体
     */
    private void initMotionLayout() {
        binding.tvObjectName.setText(getString(R.string.str_alarm_message_type_motion));
        binding.tvDetectFrameName.setText(getString(R.string.motion_detect_alarm_frame));
        binding.tvDetectFrameDescription.setText(getString(R.string.motion_detect_alarm_frame_desc));
        // The switch is checked only when the motion event switch equals 1.
        binding.cbOpenAlarmSwitch.setChecked(mAlarmV3ConfigInfo.getAlarmEventAnymousObjectSwitch() == 1);
        binding.rlCommonTopBar.tvTextCommonTopBar.setText(getText(R.string.str_alarm_message_type_motion));//设置 title
        binding.llSettingItemLayout.setVisibility(binding.cbOpenAlarmSwitch.isChecked() ? View.VISIBLE : View.GONE);// 设置时间间隔的显示隐藏 与报警开关的状态一致
        // Worked example: 45 s gives 45 / 60 = 0 and 1900 s gives 31, so both are reset to 600 s;
        // 300 s gives 5 and is kept.
        if (objectLinkageConfig.getPushInterval() / 60 == 0 || objectLinkageConfig.getPushInterval() / 60 > 30) {//警戒间隔为0或超过30分钟时 默认设置为10分钟
            objectLinkageConfig.setPushInterval(10 * 60);
        }
        // Shows whole minutes by integer division, so 90 s would show 1.
        binding.ivObjectDetectSettingDiv.setText((objectLinkageConfig.getPushInterval() / 60) + getResources().getString(R.string.str_minute));

        // 闪光灯
        binding.clDetectAlarmLight.setVisibility(objectLinkageConfig.isSupportSwAlarmLight() ? View.VISIBLE : View.GONE);
        binding.cbDetectAlarmLight.setChecked(objectLinkageConfig.isSwAlarmLight());
        //蜂鸣器
        binding.clDetectAlarmSound.setVisibility(objectLinkageConfig.isSupportSwSound() ? View.VISIBLE : View.GONE);
        binding.cbDetectAlarmSound.setChecked(objectLinkageConfig.isSwSound());
        // A max level of -1 means sensitivity is not offered, and the row is then left untouched
        // by this method.
        if (mAlarmV3ConfigInfo.getMaxSensitivityLevel() != -1) {
            binding.tvObjectDetectSettingSensitivityStatus.setText(mAlarmV3ConfigInfo.getCurSensitivityLevel() + "");
            binding.llSettingSensitivityLayout.setVisibility(binding.cbOpenAlarmSwitch.isChecked() ? View.VISIBLE : View.GONE);
            // The seek bar is zero-based: a max level of 3 gives max 2, and a current level of 2
            // gives progress 1.
            binding.sbSensitivityDegree.setMax(mAlarmV3ConfigInfo.getMaxSensitivityLevel() - 1);
            binding.sbSensitivityDegree.setProgress(mAlarmV3ConfigInfo.getCurSensitivityLevel() - 1);
            // Only three labels exist, so only levels 1 to 3 can appear highlighted.
            binding.tv1.setTextColor(getResources().getColor(mAlarmV3ConfigInfo.getCurSensitivityLevel() == 1 ? R.color.ColorBlue : R.color.color_666666));
            binding.tv2.setTextColor(getResources().getColor(mAlarmV3ConfigInfo.getCurSensitivityLevel() == 2 ? R.color.ColorBlue : R.color.color_666666));
            binding.tv3.setTextColor(getResources().getColor(mAlarmV3ConfigInfo.getCurSensitivityLevel() == 3 ? R.color.ColorBlue : R.color.color_666666));

            binding.sbSensitivityDegree
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar,
                                                      int progress, boolean fromUser) {
                            // Progress 0 highlights tv1, 1 highlights tv2 and any other value
                            // highlights tv3. The chosen level (progress + 1) is written to the
                            // working copy right away; backMethod later compares it with the
                            // global config to decide whether to save it.
                            if (progress == 0) {
                                binding.tv1.setTextColor(getResources().getColor(R.color.ColorBlue));
                                binding.tv2.setTextColor(getResources().getColor(R.color.color_666666));
                                binding.tv3.setTextColor(getResources().getColor(R.color.color_666666));
                            } else if (progress == 1) {
                                binding.tv1.setTextColor(getResources().getColor(R.color.color_666666));
                                binding.tv2.setTextColor(getResources().getColor(R.color.ColorBlue));
                                binding.tv3.setTextColor(getResources().getColor(R.color.color_666666));
                            } else {
                                binding.tv1.setTextColor(getResources().getColor(R.color.color_666666));
                                binding.tv2.setTextColor(getResources().getColor(R.color.color_666666));
                                binding.tv3.setTextColor(getResources().getColor(R.color.ColorBlue));
                            }
                            mAlarmV3ConfigInfo.setCurSensitivityLevel(progress + 1);
                        }
                    });
        }
        // The alarm-sound group is shown only when the switch is on and at least one of the light
        // or sound rows is visible.
        binding.llAlarmSound.setVisibility(binding.cbOpenAlarmSwitch.isChecked() && (binding.clDetectAlarmLight.getVisibility() == View.VISIBLE || binding.clDetectAlarmSound.getVisibility() == View.VISIBLE)? View.VISIBLE : View.GONE);
        if (mAlarmV3ConfigInfo.getAnymousObjectMark() != null) {
            binding.clDetectFrame.setVisibility(binding.cbOpenAlarmSwitch.isChecked() ? View.VISIBLE : View.GONE);
            // The box is checked only when both of the first two mark flags are true; backMethod
            // writes 3 for checked and 0 for unchecked.
            binding.cbDetectFrame.setChecked(mAlarmV3ConfigInfo.getAnymousObjectMark()[0] && mAlarmV3ConfigInfo.getAnymousObjectMark()[1]);
        } else {
            binding.clDetectFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Reloads both working copies on every resume, which drops unsaved model edits, while the
        // views keep what they showed before.
        super.onResume();
        LogUtil.d("123aaa573","objectLinkageConfig");
        mAlarmV3ConfigInfo = new AlarmV3ConfigInfo(GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo());
        // Unlike initViews this loop has no break, so the last matching entry is the one kept;
        // MAX_TIME_PERIOD is not refreshed here.
        for (int i =0;i<mActivity.mAlarmActionLinkageConfigObjectInfoList.size();i++){
            AlarmActionLinkageConfigObjectInfo info = mActivity.mAlarmActionLinkageConfigObjectInfoList.get(i);
            if (info.getId() == type) {
                typePosition  = i;
                objectLinkageConfig = new AlarmActionLinkageConfigObjectInfo(info);
                if (objectLinkageConfig.getPushInterval() / 60 == 0 || objectLinkageConfig.getPushInterval() / 60 > 30) {//警戒间隔为0或超过30分钟时 默认设置为10分钟
                    objectLinkageConfig.setPushInterval(10 * 60);
                }
            }
        }
        // Cleared so that, after returning from the area editor, a later save or back press closes
        // normally instead of reopening it.
        isSetConfig = 0;
    }

    /**
     * 人体
     */
    private void initAiHumanLayout() {
        // The sensitivity row is always hidden for human detection.
        binding.llSettingSensitivityLayout.setVisibility(View.GONE);
        binding.tvObjectName.setText(getString(R.string.ai_human_detect));
        binding.tvDetectFrameName.setText(getString(R.string.human_detect_frame));
        binding.tvDetectFrameDescription.setText(getString(R.string.motion_detect_alarm_frame_desc));
        binding.cbOpenAlarmSwitch.setChecked(mAlarmV3ConfigInfo.getAlarmEventHumanObjectSwitch() == 1);
        binding.rlCommonTopBar.tvTextCommonTopBar.setText(getText(R.string.ai_human_detect));//设置 title
        binding.llSettingItemLayout.setVisibility(binding.cbOpenAlarmSwitch.isChecked() ? View.VISIBLE : View.GONE);// 设置时间间隔的显示隐藏 与报警开关的状态一致
        if (objectLinkageConfig.getPushInterval() / 60 == 0 || objectLinkageConfig.getPushInterval() / 60 > 30) {//警戒间隔为0或超过30分钟时 默认设置为10分钟
            objectLinkageConfig.setPushInterval(10 * 60);
        }
        binding.ivObjectDetectSettingDiv.setText((objectLinkageConfig.getPushInterval() / 60) + getResources().getString(R.string.str_minute));

        // 人体闪光灯
        binding.clDetectAlarmLight.setVisibility(objectLinkageConfig.isSupportSwAlarmLight() ? View.VISIBLE : View.GONE);
        binding.cbDetectAlarmLight.setChecked(objectLinkageConfig.isSwAlarmLight());
        //人体蜂鸣器
        binding.clDetectAlarmSound.setVisibility(objectLinkageConfig.isSupportSwSound() ? View.VISIBLE : View.GONE);
        binding.cbDetectAlarmSound.setChecked(objectLinkageConfig.isSwSound());

        binding.llAlarmSound.setVisibility(binding.cbOpenAlarmSwitch.isChecked() && (binding.clDetectAlarmLight.getVisibility() == View.VISIBLE || binding.clDetectAlarmSound.getVisibility() == View.VISIBLE)? View.VISIBLE : View.GONE);
        // Same frame logic as motion, but it reads the human mark array.
        if (mAlarmV3ConfigInfo.getHumanObjectMark() != null) {
            binding.clDetectFrame.setVisibility(binding.cbOpenAlarmSwitch.isChecked() ? View.VISIBLE : View.GONE);
            binding.cbDetectFrame.setChecked(mAlarmV3ConfigInfo.getHumanObjectMark()[0] && mAlarmV3ConfigInfo.getHumanObjectMark()[1]);
        } else {
            binding.clDetectFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 车辆
     */
    private void initAICarLayout() {

    }

    /**
     * 宠物
     */
    private void initAIPetLayout() {

    }

    private void initAlarmTime() {
        // The custom buffer is filled from this separate AlarmActionLinkageConfigObjectInfo built
        // from objectLinkageConfig, so edits reach objectLinkageConfig only through backMethod.
        AlarmActionLinkageConfigObjectInfo objectInfo = new AlarmActionLinkageConfigObjectInfo(objectLinkageConfig);
        tempTimePeriods = new ArrayList<>();
        // The adapter is dropped and detached so that refreshCustomTimeAdapter builds a new one on
        // the new buffer list.
        mAlarmCustomTimeAdapter = null;
        binding.rvCustomAlarmTime.setAdapter(null);
        binding.clAddCustomTime.setVisibility(View.VISIBLE);
        //设置 动画
        binding.svAlarmSettingMainLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_left_out));
        binding.svAlarmSettingMainLayout.setVisibility(View.GONE);
        binding.llSetCustomTime.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_right_in));
        binding.llSetCustomTime.setVisibility(View.VISIBLE);
        binding.rlCommonTopBar.tvTextCommonTopBar.setText(getText(R.string.config_setting_alarm_time));//设置 title
        // A single period is matched against the presets by its start and end text only, ignoring
        // its week array; for example 08:00:00–20:00:00 gives DAY and 09:00:00–17:00:00 gives
        // CUSTOM.
        if (objectLinkageConfig.getTimePeriods().size() == 1) { //只有一个时间段
            timePeriod tp = objectLinkageConfig.getTimePeriods().get(0);
            if (tp.getStartTime().equals("00:00:00") && tp.getEndTime().equals("24:00:00")) {
                currentTimeType = ALL_DAY;//全天 type = 0
            } else if (tp.getStartTime().equals("08:00:00") && tp.getEndTime().equals("20:00:00")) {
                currentTimeType = DAY;//白天 type = 1
            } else if (tp.getStartTime().equals("20:00:00") && tp.getEndTime().equals("08:00:00")) {
                currentTimeType = NIGHT; //晚上 type = 2
            } else {
                currentTimeType = CUSTOM; // 自定义 type = 3
            }
        } else if (objectLinkageConfig.getTimePeriods().size() > 1) {//如果布防时间不是单纯的全天、白天、黑夜、那么直接给的自定义模式
            currentTimeType = CUSTOM;
            // When the stored periods already fill the limit, the add row is hidden.
            if (objectLinkageConfig.getTimePeriods().size() == MAX_TIME_PERIOD){//最大支持添加几段时间
                binding.clAddCustomTime.setVisibility(View.GONE);
            }
        } else {//布防时间为空时，默认给为全天布防
            currentTimeType = ALL_DAY;
        }
        // Only the first opening sets deviceTimeType, so later openings that classify an edited
        // objectLinkageConfig do not move the baseline.
        if (deviceTimeType == -1) {
            deviceTimeType = currentTimeType;
        }
        if (currentTimeType == CUSTOM) {
            tempTimePeriods.addAll(objectInfo.getTimePeriods());
            refreshCustomTimeAdapter();
        }
        // The label shows the count and the limit, for example 2 of 3.
        binding.tvCustomTime.setText(getString(R.string.device_setting_add_time_period_with_limit, tempTimePeriods.size(), MAX_TIME_PERIOD));
        //初始化时间选择
        selectTimeType();
    }

    private void selectTimeType() {
        // Moving off CUSTOM while delete mode is on simulates a click on the delete text to leave
        // delete mode and restore the add controls.
        if (currentTimeType != CUSTOM && binding.tvCustomTimeDelete.getVisibility() == View.VISIBLE) {
            binding.tvCustomTimeDelete.performClick();
        }
        binding.tvAllDay.setTextColor(getResources().getColor(currentTimeType == ALL_DAY ? R.color.ColorBlue : R.color.color_333333));
        binding.tvDay.setTextColor(getResources().getColor(currentTimeType == DAY ? R.color.ColorBlue : R.color.color_333333));
        binding.tvDayDescription.setTextColor(getResources().getColor(currentTimeType == DAY ? R.color.ColorBlue : R.color.color_333333));
        binding.tvNight.setTextColor(getResources().getColor(currentTimeType == NIGHT ? R.color.ColorBlue : R.color.color_333333));
        binding.tvNightDescription.setTextColor(getResources().getColor(currentTimeType == NIGHT ? R.color.ColorBlue : R.color.color_333333));
        binding.tvCustonTime.setTextColor(getResources().getColor(currentTimeType == CUSTOM ? R.color.ColorBlue : R.color.color_333333));

        binding.ivAllDay.setVisibility(currentTimeType == ALL_DAY ? View.VISIBLE : View.GONE);
        binding.ivDay.setVisibility(currentTimeType == DAY ? View.VISIBLE : View.GONE);
        binding.ivNight.setVisibility(currentTimeType == NIGHT ? View.VISIBLE : View.GONE);
        binding.ivCustonTime.setVisibility(currentTimeType == CUSTOM ? View.VISIBLE : View.GONE);

        //显示自定义布局
        binding.clCustomTimeTitle.setVisibility(currentTimeType == CUSTOM ? View.VISIBLE : View.GONE);
        binding.svCustomTime.setVisibility(currentTimeType == CUSTOM ? View.VISIBLE : View.GONE);
        // The delete icon is shown only in custom mode with at least one period.
        binding.ivCustomTimeDelete.setVisibility(currentTimeType == CUSTOM && !tempTimePeriods.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showTimeSelectDialog() {
        selectTimeDialog = new SelectTimeDialog10(mActivity, new SelectTimeDialog10.OnSelectTime() {
            @Override
            public void getTime(String startTime, String endTime) {
                // Equal start and end is rejected with its own message before the overlap check
                // runs.
                if (startTime.equals(endTime)) {
                    mActivity.showToast(getString(R.string.str_setting_end_time_match_start_time), Toast.LENGTH_SHORT);
                } else {
                    if (checkRepeatTime(startTime, endTime)) {
                        mActivity.showToast(getString(R.string.power_timer_time_overlapping), Toast.LENGTH_SHORT);
                    } else {
                        // Custom periods added here always cover all seven weekdays.
                        boolean[] week = new boolean[7];
                        for (int idx = 0; idx < 7; idx++) {
                            week[idx] = true;
                        }
                        tempTimePeriods.add(new timePeriod(startTime, endTime, week));
                        // Hides the add row once the limit is reached and shows the delete icon,
                        // since the list now has at least one entry.
                        NewObjectDetectFragment.this.mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (tempTimePeriods.size() >= MAX_TIME_PERIOD) {
                                    binding.clAddCustomTime.setVisibility(View.GONE);
                                }
                                if (!tempTimePeriods.isEmpty()) {
                                    binding.ivCustomTimeDelete.setVisibility(View.VISIBLE);
                                }
                                binding.tvCustomTime.setText(getString(R.string.device_setting_add_time_period_with_limit, tempTimePeriods.size(), MAX_TIME_PERIOD));
                            }
                        });
                        // The dialog is dismissed only after a successful add; on an error toast
                        // it stays open for another choice.
                        refreshCustomTimeAdapter();
                        selectTimeDialog.dismiss();
                    }
                }
            }
        });
        selectTimeDialog.show();
    }

    private void refreshCustomTimeAdapter() {
        // Created lazily on first use with a vertical layout manager; later calls only notify,
        // because the adapter already holds the tempTimePeriods list.
        if (mAlarmCustomTimeAdapter == null) {
            binding.rvCustomAlarmTime.setLayoutManager(new CustomLinearLayoutManager(mActivity, LinearLayout.VERTICAL, false));
            mAlarmCustomTimeAdapter = new NewAlarmCustomTimeAdapter(mActivity, tempTimePeriods, new NewAlarmCustomTimeAdapter.IClickListener() {
                @Override
                public void onItemClick(int pos) {
                    // A delete removes by position, updates the count label and shows the add row
                    // again once the count is below the limit, for example 3 of 3 down to 2 of 3.
                    tempTimePeriods.remove(pos);
                    binding.tvCustomTime.setText(getString(R.string.device_setting_add_time_period_with_limit, tempTimePeriods.size(), MAX_TIME_PERIOD));
                    if (tempTimePeriods.size() < MAX_TIME_PERIOD) {
                        binding.clAddCustomTime.setVisibility(View.VISIBLE);
                    }
                    mAlarmCustomTimeAdapter.notifyDataSetChanged();
                }
            });
            binding.rvCustomAlarmTime.setAdapter(mAlarmCustomTimeAdapter);
        } else {
            mAlarmCustomTimeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Converts both new and stored periods to seconds since midnight; an end earlier than its
     * start means the period crosses midnight, so 86400 is added to the end. Times must be
     * "HH:mm:ss" with three integer fields, or parsing throws. Example: new 22:00:00–02:00:00
     * becomes 79200..93600 and stored 01:00:00–03:00:00 becomes 3600..10800. Neither endpoint lies
     * inside the other period and neither period holds the other, but 93600 - 86400 = 7200 > 3600,
     * so the first cross-midnight check reports the overlap.
     */
    private boolean checkRepeatTime(String startTime, String endTime) {
        // Identical start and end counts as overlapping.
        if (startTime.equals(endTime)) {
            return true;
        }
        String[] strStart = startTime.split(":");
        int tmpStart = Integer.parseInt(strStart[0]) * 60 * 60 + Integer.parseInt(strStart[1]) * 60 + Integer.parseInt(strStart[2]);

        String[] strEnd = endTime.split(":");
        int tmpEnd = Integer.parseInt(strEnd[0]) * 60 * 60 + Integer.parseInt(strEnd[1]) * 60 + Integer.parseInt(strEnd[2]);

        // Gives an end earlier than its start the next day's time, so 20:00:00–08:00:00 becomes
        // 72000..115200.
        if (tmpEnd < tmpStart) {
            tmpEnd += (24 * 60 * 60);
        }

        // Checks only against tempTimePeriods, the custom buffer being edited.
        for (timePeriod tp : tempTimePeriods) {
            String[] newStrStart = tp.getStartTime().split(":");
            int book_tmpStart = Integer.parseInt(newStrStart[0]) * 60 * 60 + Integer.parseInt(newStrStart[1]) * 60 + Integer.parseInt(newStrStart[2]);

            String[] newStrEnd = tp.getEndTime().split(":");
            int book_tmpEnd = Integer.parseInt(newStrEnd[0]) * 60 * 60 + Integer.parseInt(newStrEnd[1]) * 60 + Integer.parseInt(newStrEnd[2]);

            if (book_tmpEnd < book_tmpStart) {
                book_tmpEnd += 24 * 60 * 60;
            }
            // startTime在已经布防的某个时间段中
            if (tmpStart >= book_tmpStart && tmpStart < book_tmpEnd) {
                return true;
            }
            // endTime在已经布防的某个时间段中
            if (tmpEnd > book_tmpStart && tmpEnd <= book_tmpEnd) {
                return true;
            }
            // Catches a new period that fully encloses a stored one, which the two endpoint checks
            // above miss.
            if (tmpStart <= book_tmpStart && tmpEnd >= book_tmpEnd) {
                return true;
            }
            // 跨天的时间段与另一时间段重叠
            if (tmpEnd - 24 * 60 * 60 > book_tmpStart) {
                return true;
            }
            // Mirror of the check above for a stored period that crosses midnight: stored
            // 23:00:00–01:00:00 is 82800..90000, new 00:30:00–02:00:00 is 1800..7200, and 90000 -
            // 86400 = 3600 > 1800 reports the overlap.
            if (book_tmpEnd - 24 * 60 * 60 > tmpStart) {
                return true;
            }
        }
        return false;
    }

    private void changeChooseTimeType(int timeType) {
        // Only updates the highlight; stored periods change when backMethod leaves the time panel.
        currentTimeType = timeType;
        selectTimeType();
    }

    public void backMethod() {
        // After three failed saves the screen closes without trying again.
        if (mErrorNum >= 3) {
            mActivity.getSupportFragmentManager().popBackStack();
            return;
        }
        // Originals used as the baseline: the activity's list entry and the global alarm V3
        // config.
        AlarmActionLinkageConfigObjectInfo srcObjectInfo = mActivity.mAlarmActionLinkageConfigObjectInfoList.get(typePosition);
        AlarmV3ConfigInfo srcV3ConfigInfo = GlobalDefines.sDeviceConfigure.getAlarmV3ConfigInfo();
        if (binding.llSetCustomTime.getVisibility() == View.VISIBLE) {
            if (currentTimeType == CUSTOM) {
                // Custom mode with no periods keeps the user in the time panel.
                if (tempTimePeriods.isEmpty()) {
                    showToast(getString(R.string.str_please_add_time_period), Toast.LENGTH_SHORT);
                    return;
                } else {
                    // Hands over the buffer list itself, so later buffer edits would show in
                    // objectLinkageConfig until initAlarmTime replaces the buffer.
                    objectLinkageConfig.setTimePeriods(tempTimePeriods);
                }
            } else {
                // Presets replace all periods; ALL_DAY matches no case and leaves the list empty,
                // which initAlarmTime reads back as ALL_DAY.
                objectLinkageConfig.getTimePeriods().clear();
                boolean[] week = new boolean[7];
                for (int idx = 0; idx < 7; idx++) {
                    week[idx] = true;
                }
                switch (currentTimeType) {
                    case NIGHT:
                        objectLinkageConfig.addTimePeriod("20:00:00", "08:00:00", week);
                        break;
                    case DAY:
                        objectLinkageConfig.addTimePeriod("08:00:00", "20:00:00", week);
                        break;
                    default:
                        break;
                }
            }
            binding.svAlarmSettingMainLayout.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_left_in));
            binding.svAlarmSettingMainLayout.setVisibility(View.VISIBLE);
            binding.llSetCustomTime.setAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.slide_right_out));
            binding.llSetCustomTime.setVisibility(View.GONE);
            // Leaves delete mode before the panel closes, so the add controls are enabled next
            // time.
            if (binding.tvCustomTimeDelete.getVisibility() == View.VISIBLE) {
                binding.tvCustomTimeDelete.performClick();
            }
            // Dropped so that the next opening builds an adapter on the new buffer.
            mAlarmCustomTimeAdapter = null;
            switch (type) {
                case MOTION_TYPE:
                    binding.rlCommonTopBar.tvTextCommonTopBar.setText(getString(R.string.str_alarm_message_type_motion));
                    break;
                case HUMAN_TYPE:
                    binding.rlCommonTopBar.tvTextCommonTopBar.setText(getString(R.string.ai_human_detect));
                    break;
                default:
                    break;
            }
        } else if (binding.llSensitivitySetting.getVisibility() == View.VISIBLE) {
            binding.llSensitivitySetting.setVisibility(View.GONE);
            binding.svAlarmSettingMainLayout.setVisibility(View.VISIBLE);
            // Shows the level chosen on the seek bar, which is already stored in the working copy.
            binding.tvObjectDetectSettingSensitivityStatus.setText(mAlarmV3ConfigInfo.getCurSensitivityLevel() + "");
        } else if (binding.svAlarmSettingMainLayout.getVisibility() == View.VISIBLE) {//设置闪灯，声音，时间
            // The time counts as changed when the type differs from the captured deviceTimeType,
            // or when both are custom and compareTimePeriod finds a difference.
            if (currentTimeType != deviceTimeType || (currentTimeType == CUSTOM && compareTimePeriod())) {//设置了布防时间
                isNeedModifyObjectTime = true;
                isNeedModifyDa = 1;
            }
            // Light maps to sw[4] and sound to sw[2]; the array read from the source entry is
            // edited and set on the working copy, and only a mismatch marks the entry for saving.
            if (binding.cbDetectAlarmLight.isChecked() != srcObjectInfo.isSwAlarmLight() || binding.cbDetectAlarmSound.isChecked() != srcObjectInfo.isSwSound()) {
                boolean[] sw = srcObjectInfo.getSw();
                sw[4] = binding.cbDetectAlarmLight.isChecked();
                sw[2] = binding.cbDetectAlarmSound.isChecked();
                objectLinkageConfig.setSw(sw);
                isNeedModifyObjectSw = true;
                isNeedModifyDa = 1;
            }
            // The master switch is written into the activity's list entry at once, before any save
            // result arrives.
            mActivity.mAlarmActionLinkageConfigObjectInfoList.get(typePosition).setSwAll(binding.cbOpenAlarmSwitch.isChecked());
            switch (type){
                case MOTION_TYPE:
                    // The switch is saved only when it differs from the global config, where 1
                    // means on.
                    if (binding.cbOpenAlarmSwitch.isChecked() != (srcV3ConfigInfo.getAlarmEventAnymousObjectSwitch() == 1)) {
                        mAlarmV3ConfigInfo.setAlarmEventAnymousObjectSwitch(binding.cbOpenAlarmSwitch.isChecked() ? 1 : 0);
                        isNeedModifyObjectSwitch = true;
                        isNeedModifyDp = 1;
                    }
                    if (srcV3ConfigInfo.getAnymousObjectMark() != null){
                        // For motion only the first mark flag is compared, and the mark is written
                        // as 3 when checked and 0 when not.
                        if (binding.cbDetectFrame.isChecked() != srcV3ConfigInfo.getAnymousObjectMark()[0]) {
                            mAlarmV3ConfigInfo.setAnymousObjectMark(!binding.cbDetectFrame.isChecked()?0:3);
                            isNeedModifyFrame = true;
                            isNeedModifyDp = 1;
                        }
                    }
                    // The level was already set by the seek bar listener, so only the comparison
                    // is needed here.
                    if (mAlarmV3ConfigInfo.getCurSensitivityLevel() != srcV3ConfigInfo.getCurSensitivityLevel()) {//灵敏度有改变
                        isNeedModifySensitivity = true;
                        isNeedModifyDp = 1;
                    }
                    break;
                case HUMAN_TYPE:
                    if (binding.cbOpenAlarmSwitch.isChecked() != (srcV3ConfigInfo.getAlarmEventHumanObjectSwitch() == 1)) {
                        mAlarmV3ConfigInfo.setAlarmEventHumanObjectSwitch(binding.cbOpenAlarmSwitch.isChecked() ? 1 : 0);
                        isNeedModifyObjectSwitch = true;
                        isNeedModifyDp = 1;
                    }
                    // For human the frame is compared only while its row is visible, and against
                    // both flags of the working copy.
                    if (binding.clDetectFrame.getVisibility() == View.VISIBLE && srcV3ConfigInfo.getHumanObjectMark() != null){
                        if (binding.cbDetectFrame.isChecked() != (mAlarmV3ConfigInfo.getHumanObjectMark()[0] && mAlarmV3ConfigInfo.getHumanObjectMark()[1])) {
                            mAlarmV3ConfigInfo.setHumanObjectMark(!binding.cbDetectFrame.isChecked()?0:3);
                            isNeedModifyFrame = true;
                            isNeedModifyDp = 1;
                        }
                    }
                    break;
                case CAR_TYPE:
                case PET_TYPE:
                    break;
            }
            // The activity's check decides whether the overall alarm-event switch is sent; when it
            // is, the value is 1 if this type is on or checkOtherAlarmEventSwitch reports another
            // event on, else 0.
            isNeedModifySwitch = mActivity.checkAlarmEventSwitch(mAlarmV3ConfigInfo);

            boolean checkDefenceOthers = mActivity.checkOtherAlarmEventSwitch(mAlarmV3ConfigInfo);

            int defenceSwitch = 0;
            if (checkDefenceOthers || binding.cbOpenAlarmSwitch.isChecked()) {
                defenceSwitch = 1;
            }
            if (isNeedModifySwitch) {
                mAlarmV3ConfigInfo.setAlarmEventSwitch(defenceSwitch);
                isNeedModifyDp = 1;
            }
            // Each start increments the matching id, so a thread left from an earlier attempt
            // skips its SDK call if it has not yet reached its id check.
            if (isNeedModifyDp == 1) {
                mAlarmV3InfoSaveThreadID++;
                new SaveAlarmV3InfoThread(mAlarmV3InfoSaveThreadID).start();
            }

            if (isNeedModifyDa == 1) {
                mObjectInfoSaveThreadId++;
                new SaveOnjectInfoThread(mObjectInfoSaveThreadId).start();
            }
            if (isNeedModifyDp == 1 || isNeedModifyDa == 1) {
                // Cancelling resets both states to 0 and bumps both ids; a thread already past its
                // id check still posts its result.
                mActivity.showLoadDialogWithCancelControl(true, false, "", new LoadingDialog.LoadingDialogOnCancelListener() {
                    @Override
                    public void onCancel() {
                        isNeedModifyDp = 0;
                        isNeedModifyDa = 0;
                        mAlarmV3InfoSaveThreadID++;
                        mObjectInfoSaveThreadId++;
                        mActivity.dismissLoadingDialog();
                    }
                });
            } else {
                // With nothing to save the screen closes, or opens the area editor when the area
                // row started this back press.
                if (isSetConfig == 0) {
                    mActivity.getSupportFragmentManager().popBackStack();
                } else {
                    gotoCoorAreaActivity();
                }
            }
        }
    }

    /**
     * Order-sensitive comparison with the list entry: different sizes, or any pair at the same
     * index differing in start, end or week array, returns true. For example, the same two periods
     * in swapped order count as a change.
     */
    public boolean compareTimePeriod() {
        boolean isNeedMotify= false;
        AlarmActionLinkageConfigObjectInfo srcObjectInfo = mActivity.mAlarmActionLinkageConfigObjectInfoList.get(typePosition);
        if (objectLinkageConfig.getTimePeriods().size() != srcObjectInfo.getTimePeriods().size()){
            isNeedMotify = true;
        }else {
            for (int i =0;i<objectLinkageConfig.getTimePeriods().size();i++){
                timePeriod srcPeriod = objectLinkageConfig.getTimePeriods().get(i);
                timePeriod alarmPeriod = srcObjectInfo.getTimePeriods().get(i);
                if (!srcPeriod.getStartTime().equals(alarmPeriod.getStartTime()) || !srcPeriod.getEndTime().equals(alarmPeriod.getEndTime())
                        || !Arrays.equals(srcPeriod.getWeek(),alarmPeriod.getWeek())){
                    isNeedMotify = true;
                    break;
                }
            }
        }
        return isNeedMotify;
    }

    private void showAlarmDivDialog(){
        divTimeDialog = new SelectTimeDialog11(mActivity, new SelectTimeDialog11.OnSelectTime() {
            @Override
            public void getTime(int time) {
                // The dialog gives minutes, stored as seconds, so 15 becomes 900.
                objectLinkageConfig.setPushInterval((time) * 60);
                // The entry is marked for saving only when the new interval differs from the list
                // entry, and that mark stays set until a save or cancel changes it.
                if (objectLinkageConfig.getPushInterval() != mActivity.mAlarmActionLinkageConfigObjectInfoList.get(typePosition).getPushInterval()){
                    isNeedModifyAlarmDiv = true;
                    isNeedModifyDa = 1;
                }
                binding.ivObjectDetectSettingDiv.setText((objectLinkageConfig.getPushInterval() / 60) + getResources().getString(R.string.str_minute));
                divTimeDialog.dismiss();
            }
        });
        // The dialog takes a zero-based index, so 10 minutes opens at 9.
        int seekbar = (objectLinkageConfig.getPushInterval()/60) - 1;
        divTimeDialog.setDefaultData(seekbar);
        divTimeDialog.show();
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        LogUtil.d(TAG, "handle message what =:" + msg.what + ",arg1 =" + msg.arg1 + " " + isNeedModifyDp + " " + isNeedModifyDa);
        switch (msg.what) {
            // 修改alarmV3配置信息返回
            case MSG_DP_SETTING: {
                // The code treats 256 as success: it stores the working copy globally, then closes
                // only when the linkage save is neither running (1) nor failed (3). With
                // isSetConfig set it opens the area editor instead, whatever the other save's
                // state.
                if (msg.arg1 == 256) {
                    isNeedModifyDp = 2;
                    GlobalDefines.sDeviceConfigure.setAlarmV3ConfigInfo(mAlarmV3ConfigInfo);
                    if (isSetConfig == 0) {
                        if (isNeedModifyDa != 1 && isNeedModifyDa != 3) {
                            mActivity.dismissLoadingDialog();
                            mActivity.getSupportFragmentManager().popBackStack();
                        } else if (isNeedModifyDa == 3) {
                            mActivity.dismissLoadingDialog();
                            mActivity.showToast(getResources().getString(R.string.net_connect_fail), Toast.LENGTH_SHORT);
                            mErrorNum++;
                        }
                    } else {
                        mActivity.dismissLoadingDialog();
                        gotoCoorAreaActivity();
                    }
                } else {
                    // If the linkage save is still running, the message is left for its reply;
                    // otherwise a toast chosen from the result code is shown and the error count
                    // goes up.
                    isNeedModifyDp = 3;
                    if (isNeedModifyDa != 1) {
                        mActivity.dismissLoadingDialog();
                        switch (msg.arg1) {
                            case -259:
                                mActivity.showToast(getResources().getString(R.string.str_notice_result_nopri), Toast.LENGTH_SHORT);
                                break;
                            case -261:
                                mActivity.showToast(getResources().getString(R.string.str_notice_result_pwd_error), Toast.LENGTH_SHORT);
                                break;
                            case -260:
                                mActivity.showToast(getResources().getString(R.string.str_notice_result_user_no_exist), Toast.LENGTH_SHORT);
                                break;
                            default:
                                mActivity.showToast(getResources().getString(R.string.str_notice_result_neterror), Toast.LENGTH_SHORT);
                                break;
                        }
                        mErrorNum++;
                    }
                }
            }
            break;
            case MSG_DA_SETTING: {
                // 10000 is what SaveOnjectInfoThread posts on success; the working copy then
                // replaces the list entry.
                if (msg.arg1 == 10000) {
                    isNeedModifyDa = 2;
                    mActivity.mAlarmActionLinkageConfigObjectInfoList.set(typePosition, objectLinkageConfig);
                    if (isSetConfig == 0) {
                        // Worked order: the config save succeeds first while this one is still 1,
                        // so nothing closes; when this reply arrives and sees 2, the dialog closes
                        // and the fragment pops. If the config save had failed (3), the failure is
                        // reported here instead.
                        if (isNeedModifyDp != 1 && isNeedModifyDp != 3) {
                            mActivity.dismissLoadingDialog();
                            mActivity.getSupportFragmentManager().popBackStack();
                        } else if (isNeedModifyDp == 3) {
                            mActivity.dismissLoadingDialog();
                            mActivity.showToast(getResources().getString(R.string.net_connect_fail), Toast.LENGTH_SHORT);
                            mErrorNum++;
                        }
                    } else {
                        mActivity.dismissLoadingDialog();
                        gotoCoorAreaActivity();
                    }
                } else {
                    isNeedModifyDa = 3;
                    // If the config save is still running, its reply reports the shared failure
                    // instead.
                    if (isNeedModifyDp != 1) {
                        //显示失败
                        mActivity.dismissLoadingDialog();
                        mActivity.showToast(getResources().getString(R.string.net_connect_fail), Toast.LENGTH_SHORT);
                        mErrorNum++;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    private void gotoCoorAreaActivity() {
        /**
         * key:areaId value:该区域关联的报警类型位掩码
         * */
        Map<Integer, Integer> map = new HashMap<>();
        LogUtil.d("123aaa572",mActivity.mAlarmActionLinkageConfigObjectInfoList.toString()+ "  " + objectLinkageConfig);
        for (AlarmActionLinkageConfigObjectInfo info : mActivity.mAlarmActionLinkageConfigObjectInfoList) {
            if (info != null) {
                LogUtils.d(TAG, "cl_object_detect_setting_area: alarmV3ConfigInfo=" + info.getAreaProperties());
                int alarmEventSwitch = 1 << (info.getId() - 1);
                if (info.getAreaProperties() != null) {
                    for (AlarmActionLinkageConfigObjectInfo.areaProperty areaProperty : info.getAreaProperties()) {
                        if (map.get(areaProperty.getId()) != null) {// 区域存在，则加入区域的报警选择
                            int areaId = areaProperty.getId();
                            map.put(areaId, map.get(areaId) + alarmEventSwitch);
                        } else {
                            map.put(areaProperty.getId(), alarmEventSwitch);
                        }
                    }
                }
            }
        }
        LogUtils.d(TAG, "cl_object_detect_setting_area: alarmV3ConfigInfo=" + map.toString());
        ArrayList<AreaRelatedAlarmInfo> areaRelatedAlarmInfos = new ArrayList<>();
        if (!map.isEmpty()) {
            for (Map.Entry<Integer, Integer> integerIntegerEntry : map.entrySet()) {
                // Only areas present in the config's coordinate list become AreaRelatedAlarmInfo
                // items, carrying that area's vertices.
                if (mAlarmV3ConfigInfo.getCoor().getAreas() != null && !mAlarmV3ConfigInfo.getCoor().getAreas().isEmpty()) {
                    for (AlarmV3ConfigInfo.Coor.CoordinatesArea coordinatesArea : mAlarmV3ConfigInfo.getCoor().getAreas()) {
                        if (integerIntegerEntry.getKey() == coordinatesArea.getId()) {
                            AreaRelatedAlarmInfo areaRelatedAlarmInfo = new AreaRelatedAlarmInfo();
                            areaRelatedAlarmInfo.setAreaId(integerIntegerEntry.getKey());
                            areaRelatedAlarmInfo.setAlarmId(integerIntegerEntry.getValue());
                            areaRelatedAlarmInfo.setVos(coordinatesArea.getVs());
                            areaRelatedAlarmInfos.add(areaRelatedAlarmInfo);
                            break;
                        }
                    }
                }
            }
        }
        LogUtils.d(TAG, "cl_object_detect_setting_area: alarmV3ConfigInfo=" + areaRelatedAlarmInfos);
        // Bit 1 is set when the motion switch is 1 and bit 2 when the human switch is 1, so both
        // on gives 3.
        int offlineCtl = 0;
        if (mAlarmV3ConfigInfo.getAlarmEventAnymousObjectSwitch() == 1) {//移动物体
            offlineCtl += 1;
        }
        if (mAlarmV3ConfigInfo.getAlarmEventHumanObjectSwitch() == 1) {//人体
            offlineCtl += 2;
        }
        DeviceConfigAlarmAreaRectActivity.actionStart(mActivity, mActivity.mLoginHandle, mActivity.mDeviceInfo,
                areaRelatedAlarmInfos, offlineCtl, 100057);
    }

    /**
     * Runs the blocking config save off the UI thread and posts the SDK result code as both
     * arguments of MSG_DP_SETTING.
     */
    public class SaveAlarmV3InfoThread extends Thread {
        private int threadId = 0;

        public SaveAlarmV3InfoThread(int threadId) {
            this.threadId = threadId;
        }

        @Override
        public void run() {
            // A stale id, from a newer start or a cancel, skips the call and posts nothing.
            if (threadId == mAlarmV3InfoSaveThreadID) {
                // Only the sensitivity, frame, event-switch and object-switch flags are passed
                // through; every other field flag is false.
                int result = DeviceAlarmV3NewPlatformSetting.setDetectProperties(mAlarmV3ConfigInfo,mActivity.mDeviceInfo,mActivity.mLoginHandle,
                        false,false,false,isNeedModifySensitivity,0,isNeedModifyFrame,false,false,false,isNeedModifySwitch,isNeedModifyObjectSwitch,false,false);
                sendMsg(MSG_DP_SETTING, result, result);
            }
        }
    }

    /**
     * Saves only this type's linkage entry, sent as a one-item list together with a one-item type
     * list.
     */
    public class SaveOnjectInfoThread extends Thread {
        private int threadId = 0;

        public SaveOnjectInfoThread(int threadId) {
            this.threadId = threadId;
        }

        @Override
        public void run() {
            if (threadId == mObjectInfoSaveThreadId) {
                List<AlarmActionLinkageConfigObjectInfo> alarmActionLinkageConfigObjectInfoList = new ArrayList<>();
                alarmActionLinkageConfigObjectInfoList.add(objectLinkageConfig);
                List<Integer> deviceTypeList = new ArrayList<>();
                deviceTypeList.add(type);
                // The time, interval, sound and sw flags select which fields the SDK writes.
                AlarmActionLinkageConfigObjectSetting.ObjectReslut objectReslut =  AlarmActionLinkageConfigObjectSetting.setAlarmActionLinkageConfigObjectInfo(alarmActionLinkageConfigObjectInfoList,mActivity.mDeviceInfo,mActivity.mLoginHandle,
                        deviceTypeList,isNeedModifyObjectTime,false,isNeedModifyAlarmDiv,isNeedModifyObjectSound,isNeedModifyObjectSw);
                // A null result, or a first object code other than 1000, is posted as 10001; code
                // 1000 is posted as 10000, which handleMessage takes as success.
                if (objectReslut == null) {
                    sendMsg(MSG_DA_SETTING, 10001, 10001);
                } else if (objectReslut.getObj().get(0).getCode() == 1000) {
                    sendMsg(MSG_DA_SETTING, 10000, 10000);
                } else {
                    sendMsg(MSG_DA_SETTING, 10001, 10001);
                }
            }
        }
    }
}
