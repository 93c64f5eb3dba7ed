package com.ralnoto.bjjl.fragments;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.example.hyfisheyepano.RenderInfo;
import com.ralnoto.bjjl.activities.MediaPlayerActivity;
import com.ralnoto.bjjl.databinding.FragmentLivePlayerBinding;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.playerState.realFourEye.FourCamTvVisibleState;
import com.ralnoto.bjjl.utils.playerState.realFourEye.RealFourEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.RealThreeEyePlayContext;
import com.ralnoto.bjjl.utils.playerState.realThreeEye.ThreeCamTvVisibleState;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.defines.IoTDevAbilityDefines;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelper;
import com.ralnoto.sdk.objects.DeviceInfo;
import com.ralnoto.sdk.objects.IoTDevAbility;
import com.ralnoto.sdk.tools.LogUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 监控端画面播放fragment
 */
public class LivePlayerFragment extends BaseFragment<FragmentLivePlayerBinding> {
    private final RealThreeEyePlayContext mRealThreeEyePlayContext;
    private final ThreeCamTvVisibleState mThreeCamTvVisibleState;
    private final RealFourEyePlayContext mRealFourEyePlayContext;
    private final FourCamTvVisibleState mFourCamTvVisibleState;

    private RenderInfo mRenderInfo;

    private MediaPlayerActivity mActivity;
    private List<LinearLayout> mLlMultiCamLabelList;
    private List<TextView> mTvMultiCamLabelList;
    private List<TextView> mTvMultiZoomLabelList;

    /**
     * 通道视角变化时，更新对应标签在 activity 中的位置坐标
     *
     * @param renderInfo  -通道渲染信息
     * @param isFourEyes -是否为四目设备，否则为三目设备
     */
    private void updateChannelLabelPos(RenderInfo renderInfo, boolean isFourEyes) {
        if (renderInfo == null) {
            return;
        }
        // Stored before the activity check, so the latest render info is kept even when no
        // activity is attached. A null renderInfo leaves the previous one in place.
        mRenderInfo = renderInfo;
        if (mActivity == null) return;
        RealThreeEyePlayContext.RealThreeStateTag threeStateTag = null;
        RealFourEyePlayContext.RealFourStateTag fourStateTag = null;
        if (isFourEyes) {
            //获取该wnd state tag
            fourStateTag = mRealFourEyePlayContext.getCurStateTag();
        } else {
            //获取该wnd state tag
            threeStateTag = mRealThreeEyePlayContext.getCurStateTag();
        }

        for (int i = 0; i < mLlMultiCamLabelList.size(); i++) {
            if (i >= renderInfo.getUsedCamNum()) {
                mLlMultiCamLabelList.get(i).setVisibility(View.INVISIBLE);
                mLlMultiCamLabelList.get(i).requestLayout();
                mLlMultiCamLabelList.get(i).invalidate();
                // Stops at the first label past the used camera count, so only that one label is
                // hidden here.
                break;
            }
            LinearLayout linearLayout = mLlMultiCamLabelList.get(i);
            TextView zoomTv = mTvMultiZoomLabelList.get(i);
            TextView tv = mTvMultiCamLabelList.get(i);
            Pair<Integer, Integer> marginPair;
            if (isFourEyes) {
                marginPair = RealFourEyePlayContext.getFourCamTextViewMargin(mActivity, fourStateTag
                        , renderInfo, linearLayout, zoomTv, tv);
            } else {
                marginPair = RealThreeEyePlayContext.getThreeCamTextViewMargin(mActivity, threeStateTag
                        , renderInfo, linearLayout, zoomTv, tv);
            }
            boolean isTvVisible = isFourEyes ? RealFourEyePlayContext.getFourCamTextViewVisible(fourStateTag, i)
                    : RealThreeEyePlayContext.getThreeCamTextViewVisible(threeStateTag, i);
            int marginX = marginPair.first;
            int marginY = marginPair.second;
            Pair<Integer, Integer> pair = renderInfo.getViewerXY(i);
            //获取原始坐标
            int tvX = pair.first;
            int tvY = pair.second;
            if (isTvVisible) {
                // The label position is the viewer coordinate of camera i plus the state-specific
                // margin.
                linearLayout.setX(tvX + marginX);
                linearLayout.setY(tvY + marginY);
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.INVISIBLE);
            }
            linearLayout.requestLayout();
            linearLayout.invalidate();
        }
        // Both visible states receive the flag, whichever device type is being drawn.
        mThreeCamTvVisibleState.setHasNewData(renderInfo.hasNewData);
        mFourCamTvVisibleState.setHasNewData(renderInfo.hasNewData);
    }

    /**
     * Copies device abilities onto the login handle. The permission block at the end must stay
     * last, because it resets controls that were set earlier.
     */
    private void setLoginHandleFormDevAbility(DeviceInfo deviceInfo, IoTDevAbility ability, LoginHandle handle) {
        //设备类型赋值
        handle.setNewDeviceType(deviceInfo.getDeviceModel());

        //摄像头类型赋值
        handle.setCamType(ability.getCamType());

        //按钮报警
        int tempTouchAlarm = 0;
        // Encoded as 0 for none, 1 for custom voice only, 2 for touch alarm only and 3 for both.
        if (ability.isSupportTouchAlarm() && ability.isSupportCustomAlarmVoice()) {
            // 同时支持按钮报警和自定义报警声音
            tempTouchAlarm = 3;
        } else if (ability.isSupportTouchAlarm()) {
            // 支持按钮报警
            tempTouchAlarm = 2;
        } else if (ability.isSupportCustomAlarmVoice()) {
            // 支持自定义报警声音
            tempTouchAlarm = 1;
        }
        //私有定时巡航
        int tempPersonalizedTimer = 0;
        // Bit flags: 1 is auto cruise, 2 is timer cruise and 4 is light timer. All three together
        // give 7.
        int tempCruisePlan = 0;
        if (ability.isSupportPTZXAutoCruise()) {
            tempCruisePlan += 1;
        }
        if (ability.isSupportPTZXTimerCruise()) {
            tempCruisePlan += 2;
        }
        if (ability.isSupportLightTimer()) {
            tempCruisePlan += 4;
        }
        tempPersonalizedTimer = tempCruisePlan;

        //云台类型的赋值
        int ptzType = 0;
        //视频拼接
        int videoSpicing = LoginHelper.coverVideoSplicing(ability);
        // Three-lens devices read per-lens PTZ types at indices 0 to 2. Other devices use the
        // single device-level type.
        if (Defines.isThreeBallDevice(videoSpicing)) {
            int firstPtzType = ability.getPtzType(0);
            int secondPtzType = ability.getPtzType(1);
            int thirdPtzType = ability.getPtzType(2);

            // 能力集云台类型 3/2/1 分别对应 1/3/2，其余为 0
            int firstType = firstPtzType == 3
                    ? 1 : firstPtzType == 2
                    ? 3 : firstPtzType == 1
                    ? 2 : 0;
            //三个云台类型不一致时，第一个云台标记水平翻转
            boolean firstHFilp = firstPtzType != secondPtzType || secondPtzType != thirdPtzType;
            if (firstHFilp) {
                firstType = firstType | 8;
            }

            //第二个不会支持水平翻转
            int secondType = secondPtzType == 3
                    ? 1 : secondPtzType == 2
                    ? 3 : secondPtzType == 1
                    ? 2 : 0;

            int thirdType = thirdPtzType == 3
                    ? 1 : thirdPtzType == 2
                    ? 3 : thirdPtzType == 1
                    ? 2 : 0;
            // Packs the three lens types into one int. The first lens uses bits 0-1, with bit 3 as
            // the flip flag and bit 2 left for calibration. The second uses bits 4-5 and the third
            // bits 6-7. Each type is at most 3, so the additions never carry into a neighbouring
            // field. For example, ability types 3/2/1 give first=1|8=9, second=3 and third=2, so
            // 9+48+128=185, or 189 with calibration.
            ptzType = firstType + (secondType << 4) + (thirdType << 6);
        } else {
            // Uses the same 3/2/1 to 1/3/2 mapping as the per-lens values, with no flip bit.
            ptzType = ability.getPtzType() == 3
                    ? 1 : ability.getPtzType() == 2
                    ? 3 : ability.getPtzType() == 1
                    ? 2 : 0;
        }
        //云台校准
        if (ability.isSupportPtzCalibrate()) {
            // Sets the calibration bit on both the packed three-lens value and the single-lens
            // value. This must run after the packing above, which would otherwise overwrite it.
            ptzType |= 4;
        }

        //音频播放
        handle.setbAudio(ability.isSupportAudio());
        //音频对讲
        handle.setbSpeak(ability.isSupportSpeak());
        //水平翻转
        handle.setbReversePRI(ability.isSupportReverse());
        //云台
        handle.setbPTZ(ptzType > 0);
        //云台类型
        handle.setPtzType(ptzType);
        //是否支持预置点(应该是数量)
        handle.setbPTZX(ability.getPresetCount() > 0);
        //预置点
        handle.setnPTZXCount(ability.getPresetCount());
        //物镜电控镜头
        handle.setZoom(0);
        //按钮报警 同时支持按钮报警和自定义报警声音
        handle.setTouchAlarm(tempTouchAlarm);
        //私有定时巡航
        handle.setPersonalizedTimer(tempPersonalizedTimer);
        //v3报警设备
        if (ability.getDetect() != null && !ability.getDetect().isEmpty()) {
            handle.setV3AlarmDevice(true);
        }
        //模式型号
        handle.setDeviceModelType(ability.getDeviceModelType());
        //告警传感器状态 (addAlarmV3SensorStateItem)
        //0: 支持 -1: 不支持
        //温度
        handle.addAlarmV3SensorStateItem(ability.isSupportTemperature() ? 0 : -1);
        //湿度
        handle.addAlarmV3SensorStateItem(ability.isSupportHumidity() ? 0 : -1);
        //主动告警 支持主动告警
        handle.setActiveAlarmState(ability.isSupportActiveAlarm() ? 0 : -1);
        //视频拼接
        handle.setVideoSplicing(videoSpicing);

        //设备 非设置权限 [关闭设置,所有控制关闭,即使返回正常值]
        if (deviceInfo != null && !new IoTDevPermission(deviceInfo.getPermission()).isHasSetting()) {
            //水平翻转
            handle.setbReversePRI(false);
            //云台
            handle.setbPTZ(false);
            //云台类型
            handle.setPtzType(0);
            //是否支持预置点(应该是数量)
            handle.setbPTZX(false);
            //预置点
            handle.setnPTZXCount(0);
            //物镜电控镜头
            handle.setZoom(0);
            //按钮报警
            handle.setTouchAlarm(0);
            //私有定时巡航
            handle.setPersonalizedTimer(0);
            //主动告警 支持主动告警
            handle.setActiveAlarmState(-1);
        }
    }

    private void setLoginHandleFormDevProp(DeviceInfo deviceInfo, LoginHandle handle, int dpid, String res) {
        // Only the zoom lens info property is handled. Other dpids leave the handle unchanged.
        if (dpid == Protocol.DPID_ZOOM_LENS_INFO) {
            //无设备信息或设备 非设置权限
            if (deviceInfo == null || !new IoTDevPermission(deviceInfo.getPermission()).isHasSetting()) {
                return;
            }
            try {
                JSONObject object = new JSONObject(res);
                // optInt yields 0 for a missing key, so a missing ctrls value fails the check
                // below.
                int type = object.optInt("type");
                int ctrls = object.optInt("ctrls");
                //物镜电控镜头 只有 ABL_ZOOM_CTRL_TARGET
                if ((ctrls & IoTDevAbilityDefines._abl_zoom_ctrl_bmpc32.ABL_ZOOM_CTRL_TARGET) != IoTDevAbilityDefines._abl_zoom_ctrl_bmpc32.ABL_ZOOM_CTRL_TARGET) {
                    LogUtils.d("LivePlayerFragment", "setLoginHandleFormDevProp: ctrls params err");
                    return;
                }
                // Only the hybrid type sets zoom to 4. Other types keep the value set from the
                // ability, which is 0.
                if (type == IoTDevAbilityDefines._abl_zoom_type.ABL_ZOOM_TYPE_HYBRID) {
                    handle.setZoom(4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("LivePlayerFragment", "setLoginHandleFormDevProp: DPID_ZOOM_LENS_INFO Exception e=" + e.toString());
            }
        }
    }

    private void parseCamZoomParams(int chn, LoginHandle handle, String json) {
        LogUtils.d("LivePlayerFragment", "parseCamZoomParams: ");
        //设置物镜电控镜头显示范围
        if (GlobalDefines.isSupportFocusZoom(handle)) {
            // Parsing runs later on the fragment handler, and json is captured for that run.
            mBaseFragmentHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        JSONArray rngArray = jsonObject.getJSONArray("rng");
                        // getInt and getJSONArray throw when a key is missing, and the catch below
                        // only logs the error.
                        int cur = jsonObject.getInt("cur");
                        int minx = 0, maxx = 0, minz = 0, maxz = 0;
                        // With fewer than four entries the bounds stay 0, so the next check
                        // rejects the data.
                        if (rngArray.length() >= 4) {
                            minx = rngArray.getInt(0);
                            maxx = rngArray.getInt(1);
                            minz = rngArray.getInt(2);
                            maxz = rngArray.getInt(3);
                        }
                        if (minx == 0 || maxx == 0 || minz == 0 || maxz == 0) {
                            //参数错误
                            LogUtils.e("LivePlayerFragment", "parseCamZoomParams: rng params err");
                            return;
                        }
                        // Only divisibility by 10 is checked. The scale is floor(log10(minz)), so
                        // minz 100 gives 2 and minz 20 gives 1.
                        if (minz % 10 != 0) {
                            LogUtils.e("LivePlayerFragment", "parseCamZoomParams: scale err");
                            return;
                        }
                        int scale = (int) Math.log10(minz);
                        List<Integer> labels = new ArrayList<>();
                        JSONArray lbArray = jsonObject.getJSONArray("lb");
                        for (int i = 0; i < lbArray.length(); i++) {
                            int label = lbArray.getInt(i);
                            // Labels equal to either x bound are dropped. For example, lb
                            // [10,20,30] with minx 10 and maxx 30 leaves [20].
                            if (label != minx && label != maxx) {
                                labels.add(label);
                            }
                        }
                        // Stays null when no labels remain, and a count of 0 is passed with it.
                        int[] labelArray = null;
                        if (!labels.isEmpty()) {
                            labelArray = new int[labels.size()];
                            for (int i = 0; i < labels.size(); i++) {
                                labelArray[i] = labels.get(i);
                            }
                        }
                        LivePlayerFragment.this.setCamZoomChange(chn,
                                3,
                                0, 0, 0, maxx,
                                maxz, cur,
                                IoTDevAbilityDefines._abl_zoom_ctrl_bmpc32.ABL_ZOOM_CTRL_TARGET,
                                scale, labelArray != null ? labelArray.length : 0,
                                labelArray, 0, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("LivePlayerFragment", "setLoginHandleFormDevProp: DPID_ZOOM_LENS_INFO Exception e=" + e.toString());
                    }
                }
            });
        }
    }
}
