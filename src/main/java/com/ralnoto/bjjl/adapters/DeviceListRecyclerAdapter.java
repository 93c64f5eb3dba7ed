/*
 * Shows a list of devices in a RecyclerView, using three kinds of row: repeater-station rows,
 * ordinary device rows, and one trailing footer row that holds a native ad container when the
 * adapter is built for the default group. getItemViewType picks the kind from the position and the
 * device model, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills the
 * row from the list item. Device rows hand their online-state and alarm-button views to
 * updateOnLineStateClassic and updateAlarmState. Each clickable holder keeps a weak reference back
 * to the adapter, works out its position when tapped, throttles taps through CanClickUtil and
 * passes the event to the DeviceOnClickListener. The adapter holds the caller's list as given, and
 * during binding it also reads static state from GlobalDefines and
 * HomePageActivity.mDevice4GDataBeanMap.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralnoto.bjjl.BJJLApplication;
import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.activities.HomePageActivity;
import com.ralnoto.bjjl.entities.Device4GCardInfo;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;
import com.ralnoto.bjjl.entities.DeviceInfoWithAlarmMessage;
import com.ralnoto.bjjl.sdk.manager.DeviceManager;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.IoTDevPermission;
import com.ralnoto.sdk.objects.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Holds no per-row state of its own: every visible property of a row is recomputed from the item
 * and from shared globals on each bind, so a branch that shows a view needs a matching path that
 * hides it again on recycled holders.
 */
public class DeviceListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "DeviceListRecyclerAdapter";
    /**
     * Passed as the type argument of onDevicePlayClick when a device thumbnail is tapped.
     */
    private static final int PLAY_LOGIN = 1;
    /**
     * Passed as the type argument of onRepeaterStationItemClick when a repeater-station row is
     * tapped.
     */
    private static final int SETTING_LOGIN = 2;
    /**
     * The view-type codes below must stay distinct from each other, because onCreateViewHolder
     * tells the row kinds apart by value alone.
     */
    private static final int TYPE_CONTENT = 3;
    private static final int TYPE_FOOT = 4;
    private static final int VIEW_TYPE_REPEATER_STATION = 5;
    /**
     * Used to read strings, drawables and the language-code resource during binding; several paths
     * check it for null before use.
     */
    private Context mContext;
    /**
     * The caller's list is stored by reference, so later changes the caller makes to it show up
     * here, but the RecyclerView only redraws after a notify call.
     */
    private List<DeviceInfoWithAlarmMessage> mDatas;
    private DeviceOnClickListener mListener;
    /**
     * Either 0 or 1. It is added to the item count and makes the position equal to mDatas.size()
     * the footer.
     */
    private int mFootCount = 0;
    /**
     * Read only when the footer row is logged; the footer decision is taken from the group ID
     * once, in the constructor.
     */
    private int mGroupID;

    /**
     * The footer count is fixed here and never recomputed, so a later setmDatas call keeps the
     * footer setting chosen at construction.
     */
    public DeviceListRecyclerAdapter(Context context, int groupID, List<DeviceInfoWithAlarmMessage> datas, DeviceOnClickListener listener) {
        mContext = context;
        mDatas = datas;
        mListener = listener;
        mGroupID = groupID;
        // Example: with the default group and 3 devices, getItemCount returns 4, and position 3
        // becomes the ad footer.
        mFootCount = groupID == DeviceGroupInfo.GROUP_ID_DEFAULT ? 1 : 0; // 底部增加广告位
    }

    /**
     * Position-based: the footer check must come before the list lookup, because the footer
     * position is one past the last valid index of mDatas.
     */
    @Override
    public int getItemViewType(int position) {
        // Without the mFootCount test, a position equal to the list size would never be asked for
        // anyway; with the footer enabled this branch keeps mDatas.get from throwing.
        if (mFootCount != 0 && position == mDatas.size()) {
            return TYPE_FOOT;
        }

        // Reached only for positions below mDatas.size(), so the lookup stays in range.
        DeviceInfoWithAlarmMessage item = mDatas.get(position);

        String model = item.getModel();
        // Repeater-station rows are recognised by model alone; every other device gets the
        // ordinary content layout.
        boolean isRepeaterStation = GlobalDefines.isRepeaterStationDevice(model);

        if (isRepeaterStation) {
            return VIEW_TYPE_REPEATER_STATION;
        }

        return TYPE_CONTENT;
    }

    /**
     * Inflates one of three layouts for the view type; the holders look up their child views once
     * here, so they are not searched again on every bind.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch below assigns a holder, so the null initial value is never returned.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == VIEW_TYPE_REPEATER_STATION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vp_repeater_station_device_item, parent, false);
            // The holder receives the adapter so that its click handler can reach mDatas and
            // mListener later.
            viewHolder = new RepeaterStationViewHolder(view, this);
        } else if (viewType == TYPE_FOOT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_yourong_native_ad, parent, false);
            // The footer holder takes no adapter reference because its only job is to expose the
            // ad containers.
            viewHolder = new FootViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vp_device_item, parent, false);
            viewHolder = new DeviceViewHolder(view, this);
        }

        return viewHolder;
    }

    /**
     * Dispatches on the holder's class, not on the view type, so each branch relies on
     * onCreateViewHolder having paired the type and holder consistently.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RepeaterStationViewHolder) {
            RepeaterStationViewHolder repeaterStationViewHolder = (RepeaterStationViewHolder) holder;
            // A name that is null or empty falls back to the numeric device ID, shown as text.
            String strName = mDatas.get(position).getStrName();

            if (TextUtils.isEmpty(strName)) {
                repeaterStationViewHolder.tvDeviceListRepeaterStationName.setText("" + mDatas.get(position).getnDevID());
            } else {
                repeaterStationViewHolder.tvDeviceListRepeaterStationName.setText(strName);
            }

            // Only 4G repeater stations show a recharge control; whether it appears as text or as
            // an icon depends on the language-code string resource, so it follows the
            // locale-specific resources.
            if (GlobalDefines.is4GRepeaterStationDevice(mDatas.get(position).getModel())) {
                String languageCode = mContext.getResources().getString(R.string.common_language_code);

                if (languageCode.equals("cn") || languageCode.equals("cht")) { // 简体中文/繁体中文
                    repeaterStationViewHolder.tv4GRecharge.setVisibility(View.VISIBLE);
                    repeaterStationViewHolder.iv4GRecharge.setVisibility(View.GONE);
                } else { // 其它语言
                    repeaterStationViewHolder.tv4GRecharge.setVisibility(View.GONE);
                    repeaterStationViewHolder.iv4GRecharge.setVisibility(View.VISIBLE);
                }
            } else {
                // Both recharge views are hidden for other repeaters, which also clears them on a
                // recycled holder.
                repeaterStationViewHolder.tv4GRecharge.setVisibility(View.GONE);
                repeaterStationViewHolder.iv4GRecharge.setVisibility(View.GONE);
            }

            // The red dot mirrors isCanUpdateDevice on each bind.
            if (mDatas.get(position).isCanUpdateDevice()) {
                repeaterStationViewHolder.ivRedDot.setVisibility(View.VISIBLE);
            } else {
                repeaterStationViewHolder.ivRedDot.setVisibility(View.GONE);
            }
        } else if (holder instanceof FootViewHolder) {
            // The footer is bound like any row, and it may be bound again when it scrolls back
            // into view.
            LogUtil.d(TAG, "onBindViewHolder FootViewHolder mGroupID = " + mGroupID + ", position = " + position);
            FootViewHolder footViewHolder = (FootViewHolder) holder;

            // Keeps the container of the most recently bound footer; a rebind replaces the
            // reference with the new holder's container.
            mAdContainer = footViewHolder.flNativeAdContainer;

            // The ad area is shown only when the device list is non-empty and the global ad type
            // matches; in every other case it is hidden, so an empty list never shows an ad.
            if (mDatas != null && mDatas.size() > 0) {
                LogUtil.d("AD_TEST", "onBindViewHolder GlobalDefines.sThirdAdType = " + GlobalDefines.sThirdAdType);

                // The value 115 is the only ad type for which this row is made visible.
                if (GlobalDefines.sThirdAdType == 115) {
                    footViewHolder.clNativeAdContainerLayout.setVisibility(View.VISIBLE);

                    if (mListener != null) {
                        // The listener receives the empty FrameLayout and is responsible for
                        // putting the ad view into it.
                        mListener.nativeAdLayoutVisibleDomestic(footViewHolder.flNativeAdContainer);
                    }
                } else {
                    footViewHolder.clNativeAdContainerLayout.setVisibility(View.GONE);
                }
            } else {
                footViewHolder.clNativeAdContainerLayout.setVisibility(View.GONE);
            }

        }else if (holder instanceof DeviceViewHolder) {
            // Every sub-block below sets the views it owns on each bind, because the holder may
            // still show another device's state.
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;

            // Guards the list lookup in case the position is out of range for the current list.
            if (mDatas != null && position < mDatas.size()) {
                DeviceInfoWithAlarmMessage deviceInfo = mDatas.get(position);

                LogUtil.d(TAG, "onBindViewHolder: deviceID = " + deviceInfo.getnDevID() + ", device model = "
                        + deviceInfo.getDeviceModel() + ", GlobalDefines.s4GDeviceIsSupportCloud = "
                        + GlobalDefines.s4GDeviceIsSupportCloud);

                // Devices counted as 4G, plus one model matched by exact string, get the recharge
                // control and the cloud-service label; the text-or-icon choice follows the same
                // language-code rule as repeater rows.
                if (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) ||
                        "HsXMPlCD".equals(deviceInfo.getModel())) {
                    String languageCode = mContext.getResources().getString(R.string.common_language_code);

                    if (languageCode.equals("cn") || languageCode.equals("cht")) { // 简体中文/繁体中文
                        deviceViewHolder.tv4GRecharge.setVisibility(View.VISIBLE);
                        deviceViewHolder.iv4GRecharge.setVisibility(View.GONE);
                    } else { // 其它语言
                        deviceViewHolder.tv4GRecharge.setVisibility(View.GONE);
                        deviceViewHolder.iv4GRecharge.setVisibility(View.VISIBLE);
                    }

                    deviceViewHolder.tvCloudListMode.setVisibility(View.VISIBLE);
                } else {
                    deviceViewHolder.tv4GRecharge.setVisibility(View.GONE);
                    deviceViewHolder.iv4GRecharge.setVisibility(View.GONE);
                }

                // Doorbells use a visit-records title and icon for the message entry; every other
                // device uses the assistant title and alarm icon.
                if (GlobalDefines.isDoorBellDevice(deviceInfo.getDeviceModel())) {
                    deviceViewHolder.tvAlarmMsgTitle.setText(mContext.getResources().getString(R.string.visit_records));
                    deviceViewHolder.ivAlarmMsgIcon.setImageResource(R.drawable.devicelist_icon_record);
                } else {
                    deviceViewHolder.tvAlarmMsgTitle.setText(mContext.getResources().getString(R.string.housekeeping_assistant));
                    deviceViewHolder.ivAlarmMsgIcon.setImageResource(R.drawable.devicelist_icon_alarm);
                }

                // The list-mode container is made visible unconditionally for content rows.
                deviceViewHolder.clListMode.setVisibility(View.VISIBLE);
                { // 列表模式相关UI更新
                    // The listener is set again on each bind, so it captures the device of the
                    // current item; its position is read when the press comes. Returning false
                    // leaves the long press unconsumed.
                    deviceViewHolder.ivDeviceThumbListMode.setOnLongClickListener(new View.OnLongClickListener() {
                        // The device was captured when this listener was created, and the listener
                        // is replaced on each bind, so the reported device matches the current
                        // binding. A position of -1 means no binding position is available yet,
                        // and the layout position is used instead.
                        @Override
                        public boolean onLongClick(View v) {
                            LogUtil.i("xdt_test_20210916", "onLongClick.deviceId = " + deviceInfo.getnDevID() + "," + deviceInfo.getnGroupId());
                            if (mListener != null) {
                                int currentPosition = deviceViewHolder.getBindingAdapterPosition();
                                if (currentPosition < 0) {
                                    currentPosition = deviceViewHolder.getLayoutPosition();
                                }
                                mListener.onDeviceLongClick(deviceInfo, currentPosition);
                            }
                            return false;
                        }
                    });

                    // The ID label is the resource prefix with the device ID appended directly
                    // after it.
                    deviceViewHolder.tvDeviceIdListMode.setText(mContext.getResources().getString(R.string.str_device_list_device_id_desc) + deviceInfo.getnDevID());
                    // A null or empty name falls back to the device ID, so the name line is never
                    // blank.
                    deviceViewHolder.tvDeviceNameListMode.setText((deviceInfo.getStrName() != null) && (deviceInfo.getStrName().length() != 0) ? deviceInfo.getStrName() : String.valueOf(deviceInfo.getnDevID()));

                    LogUtil.i(TAG, "run: updateOnLineStateClassic -> deviceID = " + deviceInfo.getnDevID() + ", deviceInfo.getnOnLineStat() = " + deviceInfo.getnOnLineStat());
                }

                {
                    deviceViewHolder.tvDeviceIdListMode.setText(mContext.getResources().getString(R.string.str_device_list_device_id_desc) + deviceInfo.getnDevID());
                    deviceViewHolder.tvDeviceNameListMode.setText((deviceInfo.getStrName() != null) && (deviceInfo.getStrName().length() != 0) ? deviceInfo.getStrName() : String.valueOf(deviceInfo.getnDevID()));

                    LogUtil.i(TAG, "run: updateOnLineStateClassic -> deviceID = " + deviceInfo.getnDevID() + ", deviceInfo.getnOnLineStat() = " + deviceInfo.getnOnLineStat());

                    // Runs before the thumbnail block, which may hide the state views again for 4G
                    // devices whose preview is not allowed; reversing the order would let the
                    // online state overwrite that.
                    updateOnLineStateClassic(deviceViewHolder, deviceInfo);
                }

                {
                    // The bitmap may be null or recycled; each branch below checks both before
                    // wrapping it in a drawable.
                    Bitmap deviceThumb = deviceInfo.getFaceImage();
                    // Low-power state codes are honoured only for models classed as 4G or Wi-Fi
                    // low power; other devices ignore getListLowPowerDeviceState.
                    boolean isLowPowerDevC = GlobalDefines.is4GLowPowerDevice(deviceInfo.getDeviceModel()) ||
                            GlobalDefines.isWiFiLowPowerDevice(deviceInfo.getDeviceModel());

                    /** 初始隐藏 */
                    deviceViewHolder.tvBatteryRunsOutPowerOff.setVisibility(View.GONE);
                    // These hints are hidden first and only the matching low-power branch shows
                    // one again, so a recycled holder never keeps another device's hint.
                    deviceViewHolder.tvChargingTimeCanLookLive.setVisibility(View.GONE);
                    deviceViewHolder.tvBaseSunshineEnvironment.setVisibility(View.GONE);

                    int onLineState = deviceInfo.getnOnLineStat();

                    LogUtil.d(TAG, "onBindViewHolder: did=" + deviceInfo.getnDevID() + ", " + onLineState + ", " +
                            deviceInfo.getDeviceModel() + ", " + isLowPowerDevC + ", " + deviceInfo.getListLowPowerDeviceState());

                    // The cast assumes the thumbnail sits directly inside a ConstraintLayout;
                    // dimensionRatio is only honoured by that parent.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) deviceViewHolder.ivDeviceThumbListMode.getLayoutParams();

                    // For state 501, the code shows a fixed image at 16:9 with the power-off
                    // label, and the stored thumbnail is ignored.
                    if (isLowPowerDevC && deviceInfo.getListLowPowerDeviceState() == 501) {
                        if (layoutParams != null) {
                            layoutParams.dimensionRatio = "h,16:9";
                            deviceViewHolder.ivDeviceThumbListMode.setLayoutParams(layoutParams);
                        }

                        deviceViewHolder.ivDeviceThumbListMode.setImageResource(R.drawable.alarmnews_btn_off);
                        deviceViewHolder.tvBatteryRunsOutPowerOff.setVisibility(View.VISIBLE);
                    } else if (isLowPowerDevC && deviceInfo.getListLowPowerDeviceState() == 502) {
                        // State 502 shows the charging image and a time hint at 16:9, again
                        // ignoring the thumbnail.
                        if (layoutParams != null) {
                            layoutParams.dimensionRatio = "h,16:9";
                            deviceViewHolder.ivDeviceThumbListMode.setLayoutParams(layoutParams);
                        }

                        deviceViewHolder.ivDeviceThumbListMode.setImageResource(R.drawable.charge_icon_nor);

                        int chargeTime = deviceInfo.getLowPowerDeviceChargingTime();

                        // Example: 0 or less gives the ready text with no sunshine hint; 45 uses
                        // the seconds string with 45; 150 uses the minutes string with 150 / 60 =
                        // 2, since integer division drops the 30-second remainder.
                        if (chargeTime <= 0) {
                            deviceViewHolder.tvChargingTimeCanLookLive.setText(mContext.getResources().getString(R.string.charging_sufficient_can_look_live));
                        } else if (chargeTime < 60) {
                            deviceViewHolder.tvChargingTimeCanLookLive.setText(mContext.getResources().getString(R.string.charging_time_sec_can_look_live, chargeTime));
                            deviceViewHolder.tvBaseSunshineEnvironment.setVisibility(View.VISIBLE);
                        } else {
                            deviceViewHolder.tvChargingTimeCanLookLive.setText(mContext.getResources().getString(R.string.charging_time_min_can_look_live, chargeTime / 60));
                            deviceViewHolder.tvBaseSunshineEnvironment.setVisibility(View.VISIBLE);
                        }

                        // The charging text is shown in all three sub-cases; only the sunshine
                        // hint depends on a positive time.
                        deviceViewHolder.tvChargingTimeCanLookLive.setVisibility(View.VISIBLE);
                    } else if (GlobalDefines.isTripleChannelDevice(deviceInfo.getDeviceModel()) &&
                            !GlobalDefines.isThreeZoomFourScenesDevice(deviceInfo)) {
                        // Triple-channel models use a 32:27 box, except those matched by
                        // isThreeZoomFourScenesDevice, which fall through to the later branches.
                        if (layoutParams != null) {
                            layoutParams.dimensionRatio = "h,32:27";
                            deviceViewHolder.ivDeviceThumbListMode.setLayoutParams(layoutParams);
                        }

                        // A failure while building the drawable is logged and replaced by the
                        // default image, so a bad bitmap does not abort the rest of the bind.
                        if (mContext != null && deviceThumb != null && !deviceThumb.isRecycled()) {
                            try {
                                deviceViewHolder.ivDeviceThumbListMode.setImageDrawable(
                                        new BitmapDrawable(mContext.getResources(), deviceThumb));
                            } catch (Exception e) {
                                LogUtil.e(TAG, "Error setting bitmap for triple channel device: " + e.getMessage());
                                // The double-channel default image is used for triple-channel
                                // rows.
                                setDefaultImage(deviceViewHolder, onLineState, true);
                            }
                        } else {
                            setDefaultImage(deviceViewHolder, onLineState, true);
                        }
                    } else if (GlobalDefines.isDoubleChannelDevice(deviceInfo.getDeviceModel()) ||
                            (deviceThumb != null && !deviceThumb.isRecycled() &&
                                    deviceThumb.getWidth() < deviceThumb.getHeight())) {
                        // Reached for double-channel models, or for any thumbnail taller than it
                        // is wide. Example: a 720x1280 bitmap gives 720 < 1280, so the box becomes
                        // 16:18.
                        if (layoutParams != null) {
                            layoutParams.dimensionRatio = "h,16:18";
                            deviceViewHolder.ivDeviceThumbListMode.setLayoutParams(layoutParams);
                        }

                        if (mContext != null && deviceThumb != null && !deviceThumb.isRecycled()) {
                            try {
                                deviceViewHolder.ivDeviceThumbListMode.setImageDrawable(
                                        new BitmapDrawable(mContext.getResources(), deviceThumb));
                            } catch (Exception e) {
                                LogUtil.e(TAG, "Error setting bitmap for double channel device: " + e.getMessage());
                                setDefaultImage(deviceViewHolder, onLineState, true);
                            }
                        } else {
                            setDefaultImage(deviceViewHolder, onLineState, true);
                        }
                    } else {
                        // A non-zero camera type from the device abilities gives a square box and
                        // the single-channel default image.
                        if (deviceInfo.getDevAbility() != null && deviceInfo.getDevAbility().getCamType() != 0) {
                            /** 自定义的CamType */
                            if (layoutParams != null) {
                                layoutParams.dimensionRatio = "h,1:1";
                                deviceViewHolder.ivDeviceThumbListMode.setLayoutParams(layoutParams);
                            }

                            if (mContext != null && deviceThumb != null && !deviceThumb.isRecycled()) {
                                try {
                                    deviceViewHolder.ivDeviceThumbListMode.setImageDrawable(
                                            new BitmapDrawable(mContext.getResources(), deviceThumb));
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "Error setting bitmap for custom cam type device: " + e.getMessage());
                                    setDefaultImage(deviceViewHolder, onLineState, false);
                                }
                            } else {
                                setDefaultImage(deviceViewHolder, onLineState, false);
                            }
                        } else {
                            /** 非自定义的camType，初始图片显示为16 * 9的尺寸 */
                            if (layoutParams != null) {
                                // With no custom camera type, the box starts at 16:9 whether or
                                // not a thumbnail exists.
                                layoutParams.dimensionRatio = "h,16:9";
                                deviceViewHolder.ivDeviceThumbListMode.setLayoutParams(layoutParams);
                            }

                            if (mContext != null && deviceThumb != null && !deviceThumb.isRecycled()) {
                                try {
                                    deviceViewHolder.ivDeviceThumbListMode.setImageDrawable(
                                            new BitmapDrawable(mContext.getResources(), deviceThumb));
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "Error setting bitmap for default device: " + e.getMessage());
                                    setDefaultImage(deviceViewHolder, onLineState, false);
                                }
                            } else {
                                setDefaultImage(deviceViewHolder, onLineState, false);
                            }
                        }
                    }

                    // Applied after the thumbnail is chosen so that it can override it: when the
                    // 4G card record for this device ID reports isAllowPreview of 0, the thumbnail
                    // becomes a flat colour and the state animation and icon are hidden.
                    if (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) ||
                            "HsXMPlCD".equals(deviceInfo.getModel())) {
                        Device4GCardInfo.DataBean dataBean = HomePageActivity.mDevice4GDataBeanMap.
                                get(deviceInfo.getnDevID());

                        // A device with no entry in the shared map keeps the normal thumbnail and
                        // state views.
                        if (dataBean != null && dataBean.getIsAllowPreview() == 0) {
                            deviceViewHolder.lavDeviceStateListMode.setVisibility(View.GONE);
                            deviceViewHolder.ivDeviceStateListMode.setVisibility(View.GONE);
                            deviceViewHolder.ivDeviceThumbListMode.setImageResource(R.color.color_invariant_666666);

                            // The offline text is kept only for online state 100; for other states
                            // the label is hidden so that only the expired-plan views show.
                            if (onLineState == 100) {
                                deviceViewHolder.tvDeviceStateListMode.setVisibility(View.VISIBLE);
                            } else {
                                deviceViewHolder.tvDeviceStateListMode.setVisibility(View.GONE);
                            }

                            // These two views were reset to hidden by updateOnLineStateClassic
                            // earlier in this bind, so they appear only when this branch runs or
                            // when that method shows them.
                            deviceViewHolder.tv4gDatePlanExpired.setVisibility(View.VISIBLE);
                            deviceViewHolder.btn4gAddOn.setVisibility(View.VISIBLE);
                        }
                    }
                }

                {
                    // All update indicators are cleared first; each branch below turns back on at
                    // most the ones that apply.
                    deviceViewHolder.tvIotOtaUpdate.setVisibility(View.GONE);
                    deviceViewHolder.tvMandatoryUpdate.setVisibility(View.GONE);
                    deviceViewHolder.clShareMandatoryUpdate.setVisibility(View.GONE);
                    deviceViewHolder.clIotOtaMandatoryUpdate.setVisibility(View.GONE);

                    // Shared devices take their options from permissions: newer platforms decode
                    // the permission value, and older platforms get a fixed reduced set.
                    if (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            IoTDevPermission ioTDevPermission = new IoTDevPermission(deviceInfo.getPermission());

                            // With the setting permission, the row shows the update dot, the more
                            // icon and the update prompts, with a mandatory update taking priority
                            // over an optional one.
                            if (ioTDevPermission.isHasSetting()) {
                                deviceViewHolder.ivRedDotListMode.setVisibility(deviceInfo.isCanUpdateDevice() ? View.VISIBLE : View.GONE);
                                deviceViewHolder.ivMoreListMode.setImageResource(R.drawable.devicelist_icon_more_gray);

                                if (deviceInfo.isMandatoryUpdate()) {
                                    deviceViewHolder.clIotOtaMandatoryUpdate.setVisibility(View.VISIBLE);
                                    deviceViewHolder.tvMandatoryUpdate.setVisibility(View.VISIBLE);
                                } else if (deviceInfo.isCanUpdateDevice()) {
                                    deviceViewHolder.tvIotOtaUpdate.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Without the setting permission, the more button becomes a delete
                                // icon; onClick uses the same rule to choose between onMoreClick
                                // and onDeviceDeleteClick.
                                deviceViewHolder.ivRedDotListMode.setVisibility(View.GONE);
                                deviceViewHolder.ivMoreListMode.setImageResource(R.drawable.devicelist_btn_smalldelete);

                                if (deviceInfo.isMandatoryUpdate()) {
                                    deviceViewHolder.clIotOtaMandatoryUpdate.setVisibility(View.VISIBLE);
                                    deviceViewHolder.clShareMandatoryUpdate.setVisibility(View.VISIBLE);
                                }
                            }

                            // The message entry is shown only with the alarm-information
                            // permission; otherwise a filler view takes its place.
                            if (ioTDevPermission.isHasAlarmInformation()) {
                                deviceViewHolder.clAlarmMsgTitleListMode.setVisibility(View.VISIBLE);
                                deviceViewHolder.viewShareAlarmFill.setVisibility(View.GONE);
                            } else {
                                deviceViewHolder.clAlarmMsgTitleListMode.setVisibility(View.GONE);
                                deviceViewHolder.viewShareAlarmFill.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Older-platform shared devices always get the delete icon and the
                            // message entry, with no update dot.
                            deviceViewHolder.ivRedDotListMode.setVisibility(View.GONE);
                            deviceViewHolder.ivMoreListMode.setImageResource(R.drawable.devicelist_btn_smalldelete);

                            deviceViewHolder.clAlarmMsgTitleListMode.setVisibility(View.VISIBLE);
                            deviceViewHolder.viewShareAlarmFill.setVisibility(View.GONE);
                        }

                        // Every shared device hides the cloud label, the LAN panel and the
                        // AI-analysis label, and shows the sharing user's name.
                        deviceViewHolder.tvCloudListMode.setVisibility(View.GONE);
                        deviceViewHolder.tvFromUsername.setVisibility(View.VISIBLE);
                        deviceViewHolder.tvFromUsername.setText(deviceInfo.getFromUsername());

                        deviceViewHolder.clIoTDevLanMode.setVisibility(View.GONE);
                        deviceViewHolder.tvAlarmMsgAiAnalysis.setVisibility(View.GONE);
                    } else {
                        // Devices owned by the user: newer platforms split on LAN modes, and older
                        // platforms take the plain owner layout.
                        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            // LAN pass mode, or either LAN save type, replaces the message entry
                            // with the LAN-mode panel and hides the cloud label and the update
                            // dot.
                            if (deviceInfo.isLanPassMode() || deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_ADD ||
                                    deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_IOT_LAN_SEARCH) {
                                deviceViewHolder.ivRedDotListMode.setVisibility(View.GONE);
                                deviceViewHolder.tvCloudListMode.setVisibility(View.GONE);
                                deviceViewHolder.ivMoreListMode.setImageResource(R.drawable.devicelist_icon_more_gray);

                                deviceViewHolder.tvFromUsername.setVisibility(View.GONE);

                                deviceViewHolder.clAlarmMsgTitleListMode.setVisibility(View.GONE);

                                deviceViewHolder.clIoTDevLanMode.setVisibility(View.VISIBLE);
                                deviceViewHolder.viewShareAlarmFill.setVisibility(View.GONE);
                                deviceViewHolder.tvAlarmMsgAiAnalysis.setVisibility(View.GONE);
                            } else {
                                deviceViewHolder.clAlarmMsgTitleListMode.setVisibility(View.VISIBLE);
                                deviceViewHolder.clIoTDevLanMode.setVisibility(View.GONE);
                                deviceViewHolder.viewShareAlarmFill.setVisibility(View.GONE);

                                // For owned devices on a cloud connection, the update dot follows
                                // isCanUpdateDevice and the AI-analysis label is shown.
                                deviceViewHolder.ivRedDotListMode.setVisibility(deviceInfo.isCanUpdateDevice() ? View.VISIBLE : View.GONE);
                                deviceViewHolder.tvAlarmMsgAiAnalysis.setVisibility(View.VISIBLE);

                                if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                    // A mandatory update shows its panel and text; otherwise an
                                    // available update shows the optional prompt. The two are
                                    // never shown together.
                                    if (deviceInfo.isMandatoryUpdate()) {
                                        deviceViewHolder.clIotOtaMandatoryUpdate.setVisibility(View.VISIBLE);
                                        deviceViewHolder.tvMandatoryUpdate.setVisibility(View.VISIBLE);
                                    } else if (deviceInfo.isCanUpdateDevice()) {
                                        deviceViewHolder.tvIotOtaUpdate.setVisibility(View.VISIBLE);
                                    }
                                }

                                deviceViewHolder.ivMoreListMode.setImageResource(R.drawable.devicelist_icon_more_gray);
                                deviceViewHolder.tvFromUsername.setVisibility(View.GONE);
                            }
                        } else {
                            // Older-platform owned devices get the message entry and the owner
                            // layout.
                            deviceViewHolder.clAlarmMsgTitleListMode.setVisibility(View.VISIBLE);
                            deviceViewHolder.clIoTDevLanMode.setVisibility(View.GONE);
                            deviceViewHolder.viewShareAlarmFill.setVisibility(View.GONE);

                            deviceViewHolder.ivRedDotListMode.setVisibility(deviceInfo.isCanUpdateDevice() ? View.VISIBLE : View.GONE);
                            deviceViewHolder.tvAlarmMsgAiAnalysis.setVisibility(View.VISIBLE);

                            if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                                if (deviceInfo.isMandatoryUpdate()) {
                                    deviceViewHolder.clIotOtaMandatoryUpdate.setVisibility(View.VISIBLE);
                                    deviceViewHolder.tvMandatoryUpdate.setVisibility(View.VISIBLE);
                                } else if (deviceInfo.isCanUpdateDevice()) {
                                    deviceViewHolder.tvIotOtaUpdate.setVisibility(View.VISIBLE);
                                }
                            }

                            deviceViewHolder.ivMoreListMode.setImageResource(R.drawable.devicelist_icon_more_gray);
                            deviceViewHolder.tvFromUsername.setVisibility(View.GONE);
                        }
                    }
                }

                {
                    LogUtil.i("xdt_test_2021113", "isHaveAlarmMessage4 = " + deviceInfo.getnDevID() + "," + deviceInfo.isHaveAlarmMessage());
                    // The alarm-message dot follows isHaveAlarmMessage; tapping the message entry
                    // clears that flag and then rebinds the row.
                    deviceViewHolder.ivRedDotAlarmMessage.setVisibility(deviceInfo.isHaveAlarmMessage() ? View.VISIBLE : View.GONE);

                    // The protection button is refreshed here from the same item, so it always
                    // reflects the current binding.
                    updateAlarmState(deviceViewHolder, deviceInfo);
                }

                // The cloud-replay entry is visible only when the item's flag equals 1; any other
                // value hides it.
                deviceViewHolder.clCloudReplayEntrance.setVisibility(deviceInfo.getCloudReplayEntrance() == 1 ?
                        View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Example: 5 devices in the default group give 5 + 1 = 6 rows; a null list gives 0 rows, with
     * no footer either.
     */
    @Override
    public int getItemCount() {
        // The footer is counted even when the list is empty, but onBindViewHolder hides its ad
        // layout in that case.
        return mDatas == null ? 0 : mDatas.size() + mFootCount;
    }

    /**
     * Public so that callers can refresh a single visible row's online views without a full
     * rebind; only the holder is checked for null, so deviceInfo must not be null.
     */
    public void updateOnLineStateClassic(DeviceViewHolder holder, DeviceInfoWithAlarmMessage deviceInfo) {
        if (holder == null) {
            return;
        }

        int onLineState = deviceInfo.getnOnLineStat();
        boolean isLowPowerDevC = GlobalDefines.is4GLowPowerDevice(deviceInfo.getDeviceModel()) ||
                GlobalDefines.isWiFiLowPowerDevice(deviceInfo.getDeviceModel());

        LogUtil.d(TAG, "updateOnLineStateClassic: did=" + deviceInfo.getnDevID() + ", " + onLineState + ", " +
                deviceInfo.getDeviceModel() + ", " + isLowPowerDevC + ", " + deviceInfo.getListLowPowerDeviceState());

        // The expired-plan views start hidden; only the offline branch below can show them again.
        holder.tv4gDatePlanExpired.setVisibility(View.GONE);
        holder.btn4gAddOn.setVisibility(View.GONE);

        // The two low-power states return early, so the online-state branches below do not
        // overwrite the power-off or charging label.
        if (isLowPowerDevC && deviceInfo.getListLowPowerDeviceState() == 501) {
            holder.lavDeviceStateListMode.setVisibility(View.GONE);
            holder.ivDeviceStateListMode.setVisibility(View.GONE);
            holder.tvDeviceStateListMode.setVisibility(View.GONE);

            holder.tvNetWorkState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.devicelist_icon_off, 0, 0, 0);
            holder.tvNetWorkState.setText(R.string.power_off);
            holder.tvNetWorkState.setVisibility(View.VISIBLE);

            return;
        } else if (isLowPowerDevC && deviceInfo.getListLowPowerDeviceState() == 502) {
            holder.lavDeviceStateListMode.setVisibility(View.GONE);
            holder.ivDeviceStateListMode.setVisibility(View.GONE);
            holder.tvDeviceStateListMode.setVisibility(View.GONE);

            holder.tvNetWorkState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.devicelist_icon_charge, 0, 0, 0);
            holder.tvNetWorkState.setText(R.string.charging);
            holder.tvNetWorkState.setVisibility(View.VISIBLE);

            return;
        }

        // Online state 101 shows the play icon and the LAN network label; the state text is set
        // but left hidden.
        if (onLineState == 101) {
            holder.lavDeviceStateListMode.setVisibility(View.GONE);
            holder.ivDeviceStateListMode.setVisibility(View.VISIBLE);
            holder.ivDeviceStateListMode.setImageResource(R.drawable.devicelist_btn_play);
            holder.tvDeviceStateListMode.setVisibility(View.GONE);
            holder.tvDeviceStateListMode.setText(R.string.str_device_list_device_state_lan);

            holder.tvNetWorkState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.devicelist_icon_lan, 0, 0, 0);
            holder.tvNetWorkState.setText(R.string.network_state_lan);
            holder.tvNetWorkState.setVisibility(View.VISIBLE);
        } else if (onLineState == 102) {
            holder.lavDeviceStateListMode.setVisibility(View.GONE);
            holder.ivDeviceStateListMode.setVisibility(View.VISIBLE);
            holder.ivDeviceStateListMode.setImageResource(R.drawable.devicelist_btn_play);
            holder.tvDeviceStateListMode.setVisibility(View.GONE);
            holder.tvDeviceStateListMode.setText(R.string.str_device_list_device_state_wan);

            holder.tvNetWorkState.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.devicelist_icon_net, 0, 0, 0);
            holder.tvNetWorkState.setText(R.string.network_state_wan);
            holder.tvNetWorkState.setVisibility(View.VISIBLE);
        } else if (onLineState == 100) {
            holder.lavDeviceStateListMode.setVisibility(View.GONE);
            holder.ivDeviceStateListMode.setVisibility(View.GONE);
            holder.tvDeviceStateListMode.setVisibility(View.VISIBLE);
            holder.tvDeviceStateListMode.setText(R.string.str_device_offline);

            { /* 设备不在线时判断显示续费信息 */
                if (GlobalDefines.is4GDevice(deviceInfo.getDeviceModel()) ||
                        "HsXMPlCD".equals(deviceInfo.getModel())) {
                    Device4GCardInfo.DataBean dataBean = HomePageActivity.mDevice4GDataBeanMap.get(deviceInfo.getnDevID());
                    Device4GCardInfo.DataBean.FlowInfo flowInfo = dataBean != null ? dataBean.getFlow() : null;

                    // The prompt needs flow data and an unlocked card whose provider is not
                    // "unsupport", and either an expiry time of 0 or less or remaining flow of 0
                    // or less. Example: expiry time 5 with remaining flow 0 still shows the
                    // prompt.
                    if (flowInfo != null && !dataBean.isLockCard() &&
                            !dataBean.getProvider().equals("unsupport") &&
                            (flowInfo.getExpireTime() <= 0 ||
                                    flowInfo.getRemainingFlow() <= 0)) {
                        holder.tv4gDatePlanExpired.setVisibility(View.VISIBLE);
                        holder.btn4gAddOn.setVisibility(View.VISIBLE);

                        LogUtil.d(TAG, "deviceID: " + deviceInfo.getnDevID() + " show 4G Add On Button.");
                    }
                }
            }

            holder.tvNetWorkState.setVisibility(View.GONE);
        } else if (onLineState == -1) {
            holder.lavDeviceStateListMode.setVisibility(View.VISIBLE);
            holder.ivDeviceStateListMode.setVisibility(View.GONE);
            holder.tvDeviceStateListMode.setVisibility(View.VISIBLE);
            if (mContext != null) {
                holder.tvDeviceStateListMode.setText(mContext.getString(R.string.str_device_list_device_state_ready) + "...");
            } else {
                holder.tvDeviceStateListMode.setText(R.string.str_device_list_device_state_ready);
            }

            holder.tvNetWorkState.setVisibility(View.GONE);
        } else if (onLineState == 0) {
            holder.lavDeviceStateListMode.setVisibility(View.VISIBLE);
            holder.ivDeviceStateListMode.setVisibility(View.GONE);
            holder.tvDeviceStateListMode.setVisibility(View.VISIBLE);
            if (mContext != null) {
                holder.tvDeviceStateListMode.setText(mContext.getString(R.string.str_device_list_device_state_ready) + "...");
            } else {
                holder.tvDeviceStateListMode.setText(R.string.str_device_list_device_state_ready);
            }

            // Any state value other than the ones handled above leaves these views as they were
            // last set for this holder.
            holder.tvNetWorkState.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text, icon and enabled state of the protection button from the alarm value and the
     * user's setting permission.
     */
    public void updateAlarmState(DeviceViewHolder holder, DeviceInfoWithAlarmMessage deviceInfoWithAlarmMessage) {
        int isAlarmOnValue = deviceInfoWithAlarmMessage.getIsAlarmOn();
        int saveType = deviceInfoWithAlarmMessage.getnSaveType();

        LogUtil.i(TAG, "run: updateAlarmState -> deviceID: " + deviceInfoWithAlarmMessage.getnDevID() + ", isAlarmOn = " + isAlarmOnValue);

        // The item's values are read and logged before this check, so a null item fails here even
        // when the holder is null.
        if (holder == null || mContext == null) {
            return;
        }

        LogUtil.i("xdt_test_20210906", "updateAlarmState.isAlarmOn = " + isAlarmOnValue + "," + holder.getDataPosition());

        // Owned devices may always change the setting; shared devices may do so only on newer
        // platforms with the setting permission.
        boolean isSetting = true;
        if (saveType == Defines.SERVER_SAVE_TYPE_SHARE) {
            if (deviceInfoWithAlarmMessage.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                IoTDevPermission ioTDevPermission = new IoTDevPermission(deviceInfoWithAlarmMessage.getPermission());
                isSetting = ioTDevPermission.isHasSetting();
            } else {
                isSetting = false;
            }
        }

        // The protection label is the default; only the 1, 10 and 0 group switches it to the
        // removal label.
        int labelStringResId = R.string.str_protection;
        int drawableResId;

        // Re-enabled on each call so that a disabled state from a recycled row does not carry
        // over.
        holder.tvAlarmMode.setEnabled(true);

        switch (isAlarmOnValue) {
            // Values 2 and 20 use the protection icon; without permission the button is disabled
            // and switches to its greyed icon.
            case 2:
            case 20: {
                drawableResId = R.drawable.devicelist_listmode_btn_bf;

                if (!isSetting) {
                    holder.tvAlarmMode.setEnabled(false);
                    drawableResId = R.drawable.devicelist_listmode_btn_bf_dis;
                }
            }
            break;
            // Values 1, 10 and 0 show the removal label; without permission the button is disabled
            // but keeps the normal icon.
            case 1:
            case 10:
            case 0: {
                labelStringResId = R.string.str_removal;

                drawableResId = R.drawable.devicelist_listmode_btn_cf;

                if (!isSetting) {
                    holder.tvAlarmMode.setEnabled(false);
                }
            }
            break;
            // Any other value shows the greyed icon with the protection label, and the button
            // stays enabled.
            default: {
                drawableResId = R.drawable.devicelist_listmode_btn_bf_dis;
            }
        }

        // The button is hidden for pano bulbs on older platforms outside the overseas build, and
        // for one model matched by exact string.
        if (drawableResId == -1 || (!GlobalConfiguration.sIsOversea && deviceInfoWithAlarmMessage.getPlatformType() < Defines.DEVICE_PLATFORM_TYPE_NEW &&
                deviceInfoWithAlarmMessage.isPanoBulb()) ||
                ("HsRKHTDW".equals(deviceInfoWithAlarmMessage.getModel()))) {
            holder.tvAlarmMode.setVisibility(View.GONE);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(drawableResId);
            // setCompoundDrawables draws using the bounds already on the drawable, so they are set
            // to its minimum size first; without this the icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.tvAlarmMode.setCompoundDrawables(drawable, null, null, null);
            holder.tvAlarmMode.setVisibility(View.VISIBLE);
            holder.tvAlarmMode.setText(labelStringResId);
        }
    }

    /**
     * Online states 101 and 102 use the online placeholder whatever the flag; any other state uses
     * the double or single offline image, and the single image is used whenever the context is
     * null.
     */
    private void setDefaultImage(DeviceViewHolder holder, int onLineState, boolean isDoubleChannel) {
        if (onLineState == 101 ||
                onLineState == 102) {
            holder.ivDeviceThumbListMode.setImageResource(R.drawable.device_list_img_online);
        } else {
            if (mContext != null && isDoubleChannel) {
                holder.ivDeviceThumbListMode.setImageResource(R.drawable.devicelist_img_offline_double);
            } else {
                holder.ivDeviceThumbListMode.setImageResource(R.drawable.devicelist_img_offline);
            }
        }
    }

    /**
     * Returns the same list the adapter reads, so changes made through it change the rows.
     */
    public List<DeviceInfoWithAlarmMessage> getmDatas() {
        return mDatas;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter afterwards, and the
     * footer count set in the constructor does not change.
     */
    public void setmDatas(List<DeviceInfoWithAlarmMessage> mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * 广告
     */
    private FrameLayout mAdContainer; // 广告容器
    private LinearLayout mFreeAdTag;  // 广告免费标志容器

    /**
     * 底部（主页设备列表）
     */
    private static class FootViewHolder extends RecyclerView.ViewHolder{
        /**
         * Shown or hidden as a whole in onBindViewHolder, depending on the ad type and on whether
         * any devices exist.
         */
        ConstraintLayout clNativeAdContainerLayout;
        /**
         * Handed to nativeAdLayoutVisibleDomestic so that the listener can put the ad view into
         * it.
         */
        FrameLayout flNativeAdContainer; // 广告容器

        /**
         * Looks up both containers once, when the holder is created.
         */
        public FootViewHolder(View itemView) {
            super(itemView);
            clNativeAdContainerLayout = itemView.findViewById(R.id.cl_native_ad_container_layout);
            flNativeAdContainer = itemView.findViewById(R.id.fl_native_ad_container);
        }
    }

    /**
     * One holder handles all clicks for its row through a single onClick and tells the targets
     * apart by view ID, so a newly clickable view needs both a listener registration and an ID
     * branch.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Weak, so that a holder kept by the RecyclerView does not keep the adapter alive; once it
         * is cleared, taps are ignored.
         */
        private WeakReference<DeviceListRecyclerAdapter> mWeakReference;

        // 列表模式相关字段
        ConstraintLayout clListMode;
        ImageView ivRedDotListMode;
        TextView tvDeviceNameListMode;
        ImageView ivMoreListMode;
        TextView tvDeviceIdListMode;
        ImageView ivDeviceThumbListMode;
        TextView tvDeviceStateListMode;
        ImageView ivDeviceStateListMode;
        TextView tv4gDatePlanExpired;
        Button btn4gAddOn;
        LottieAnimationView lavDeviceStateListMode;
        TextView tvAlarmMode;
        TextView tvCloudListMode;
        TextView tvFromUsername;
        TextView tvAlarmMsgAiAnalysis;
        ImageView ivRedDotAlarmMessage;
        TextView tv4GRecharge;
        ImageView iv4GRecharge;
        // 网络状态
        TextView tvNetWorkState;

        /** 信息列表相关字段 */
        TextView tvAlarmMsgTitle;
        ImageView ivAlarmMsgIcon;
        /** 没电关机 */
        TextView tvBatteryRunsOutPowerOff;
        /** 充电中 */
        TextView tvChargingTimeCanLookLive;
        /** 阳光充足，再...多一些，... */
        TextView tvBaseSunshineEnvironment;

        /** 消息提示点击相关容器，用来访问记录or家居小助手 */
        ConstraintLayout clAlarmMsgTitleListMode;
        ConstraintLayout clIoTDevLanMode;
        ImageView ivIoTDevSwitchMode;
        View viewShareAlarmFill;

        TextView tvIotOtaUpdate;
        ConstraintLayout clIotOtaMandatoryUpdate;
        TextView tvMandatoryUpdate;
        ConstraintLayout clShareMandatoryUpdate;
        ConstraintLayout clCloudReplayEntrance;

        /**
         * Every lookup here must succeed for the listener registrations below to work, so the
         * layout has to contain all these IDs.
         */
        public DeviceViewHolder(View itemView, DeviceListRecyclerAdapter adapter) {
            super(itemView);
            mWeakReference = new WeakReference<>(adapter);

            ivRedDotListMode = itemView.findViewById(R.id.iv_red_dot_list_mode);
            tvDeviceNameListMode = itemView.findViewById(R.id.tv_device_name_list_mode);
            clListMode = itemView.findViewById(R.id.cl_list_mode);
            tvDeviceStateListMode = itemView.findViewById(R.id.tv_device_state_list_mode);
            ivDeviceStateListMode = itemView.findViewById(R.id.iv_device_state_list_mode);
            tv4gDatePlanExpired = itemView.findViewById(R.id.tv_4g_data_plan_expired);
            btn4gAddOn = itemView.findViewById(R.id.btn_4g_add_on);
            lavDeviceStateListMode = itemView.findViewById(R.id.lav_device_state_list_mode);
            tvDeviceIdListMode = itemView.findViewById(R.id.tv_device_id_list_mode);
            ivDeviceThumbListMode = itemView.findViewById(R.id.iv_device_list_device_thumb_list_mode);
            tvAlarmMode = itemView.findViewById(R.id.tv_alarm_mode);
            tvCloudListMode = itemView.findViewById(R.id.tv_cloud_list_mode);
            ivMoreListMode = itemView.findViewById(R.id.iv_more_list_mode);
            tvFromUsername = itemView.findViewById(R.id.tv_from_username);
            tvAlarmMsgAiAnalysis = itemView.findViewById(R.id.tv_alarm_msg_ai_analysis);
            ivRedDotAlarmMessage = itemView.findViewById(R.id.iv_red_dot_alarm_message);
            tv4GRecharge = itemView.findViewById(R.id.tv_4g_recharge);
            iv4GRecharge = itemView.findViewById(R.id.iv_4g_recharge);
            tvNetWorkState = itemView.findViewById(R.id.tv_network_state);

            tvAlarmMsgTitle = itemView.findViewById(R.id.tv_alarm_msg_title_list_mode);
            ivAlarmMsgIcon = itemView.findViewById(R.id.iv_alarm_msg_icon);

            tvBatteryRunsOutPowerOff = itemView.findViewById(R.id.tv_battery_runs_out_power_off);
            tvChargingTimeCanLookLive = itemView.findViewById(R.id.tv_charging_time_can_look_live);
            tvBaseSunshineEnvironment = itemView.findViewById(R.id.tv_base_sunshine_environment);

            clAlarmMsgTitleListMode = itemView.findViewById(R.id.cl_alarm_msg_title_list_mode);
            clIoTDevLanMode = itemView.findViewById(R.id.cl_iot_dev_lan_mode);
            ivIoTDevSwitchMode = itemView.findViewById(R.id.iv_iot_dev_lan_mode_arrow);
            viewShareAlarmFill = itemView.findViewById(R.id.view_share_alarm_fill);

            tvIotOtaUpdate = itemView.findViewById(R.id.tv_iot_ota_update);
            clIotOtaMandatoryUpdate = itemView.findViewById(R.id.cl_iot_ota_mandatory_update);
            tvMandatoryUpdate = itemView.findViewById(R.id.tv_mandatory_update);
            clShareMandatoryUpdate = itemView.findViewById(R.id.cl_share_mandatory_update);
            clCloudReplayEntrance = itemView.findViewById(R.id.cl_cloud_replay_entrance);

            // Views not registered here never reach onClick, whatever branch it has for their ID.
            ivMoreListMode.setOnClickListener(this);
            tvAlarmMode.setOnClickListener(this);
            ivDeviceThumbListMode.setOnClickListener(this);
            tvCloudListMode.setOnClickListener(this);
            tv4GRecharge.setOnClickListener(this);
            iv4GRecharge.setOnClickListener(this);
            btn4gAddOn.setOnClickListener(this);
            clAlarmMsgTitleListMode.setOnClickListener(this);
            ivIoTDevSwitchMode.setOnClickListener(this);
            tvIotOtaUpdate.setOnClickListener(this);
            clIotOtaMandatoryUpdate.setOnClickListener(this);
            clCloudReplayEntrance.setOnClickListener(this);

            // Estimates the text width as font size times character count. Example: 14 px text
            // with 6 characters gives an 84 px gradient; CLAMP keeps the end colour beyond that.
            float textWidth = tvAlarmMsgAiAnalysis.getPaint().getTextSize() * tvAlarmMsgAiAnalysis.getText().length();
            Shader mShader = new LinearGradient(0, 0, textWidth, 0,
                    itemView.getResources().getColor(R.color.color_FF49ADFF_FF49F3FF),
                    itemView.getResources().getColor(R.color.color_FF6658FF_FF6658FF),
                    Shader.TileMode.CLAMP);
            // The shader is set on the view's own paint, so it applies to whatever text is set on
            // this view later.
            tvAlarmMsgAiAnalysis.getPaint().setShader(mShader);
        }

        /**
         * Returns -1 when the holder has no binding position, for example while an update is
         * pending.
         */
        private int getDataPosition() {
            return getBindingAdapterPosition();
        }

        /**
         * Checks in order: the adapter is still alive, a usable position exists, the position is
         * in range for the current list, and the tap is not too soon. Then the tap goes to the
         * listener according to the view ID.
         */
        @Override
        public void onClick(View v) {
            LogUtil.d(TAG, "onClick() called with: view = [" + v + "]");

            DeviceListRecyclerAdapter adapter = mWeakReference.get();
            if (adapter == null) {
                LogUtil.e(TAG, "onClick: adapter is null.");
                return;
            }

            // Falls back to the layout position when no binding position exists, so a tap during a
            // pending update still resolves to a row.
            int position = getDataPosition();
            if (position < 0) {
                position = getLayoutPosition();
                LogUtil.e(TAG, "onClick: adapter pos=" + position + ", layout pos=" + position);
            }
            // Rejects positions that are no longer valid, for example after the list shrank, so
            // the mDatas.get calls below stay in range.
            if ((position < 0) || adapter.mDatas == null || position >= adapter.mDatas.size()) {
                LogUtil.e(TAG, "onClick: adapter pos=" + position + ", layout pos=" + getLayoutPosition() +
                        ", size=" + (adapter.mDatas != null ? adapter.mDatas.size() : "null"));
                return;
            }
            // Rejects taps that come too soon after the last accepted one, passing 1000 as the
            // interval; the log compares the stored time with System.currentTimeMillis.
            if (!CanClickUtil.isCanClick(1000)) {
                LogUtil.w(TAG, "onClick: not can click. last=" + CanClickUtil.getLastClickTime() + ", sys=" + System.currentTimeMillis());
                return;
            }
            // A missing listener is only logged; each branch below checks it again before calling.
            if (adapter.mListener == null){
                LogUtil.e(TAG, "onClick: listener is null.");
            }

            int viewID = v.getId();

            if (viewID == R.id.tv_cloud_list_mode) {
                if (adapter.mListener != null) {
                    adapter.mListener.onDeviceCloudServiceClick(adapter.mDatas.get(position));
                }
            } else if (viewID == R.id.cl_alarm_msg_title_list_mode) {
                if (adapter.mListener != null) {
                    // The listener is told first; the local flag is then cleared and stored, and
                    // the row is rebound so its dot disappears.
                    adapter.mListener.onAlarmMsgClick(adapter.mDatas.get(position), position);
                }

                int adapterPosition = position;
                // Captured here so that the background task uses the device that was tapped, even
                // if the list changes before it runs.
                DeviceInfoWithAlarmMessage clickedDevice = adapter.mDatas.get(position);

                // Cleared on the item right away so that the rebind hides the alarm-message dot
                // without waiting for the stored update.
                adapter.mDatas.get(position).setHaveAlarmMessage(false);

                // The stored update runs on the shared single-thread executor, off the main
                // thread.
                BJJLApplication.singleThreadExecutor.execute(() -> {
                    // The device ID is read from the device captured when the click happened.
                    DeviceManager.getInstance().updateNewAlarmMsg(clickedDevice.getnDevID(), false);

                    // notifyItemChanged must run on the main thread, so it is posted through the
                    // tapped view; it refreshes the position captured at tap time.
                    v.post(() -> {
                        adapter.notifyItemChanged(adapterPosition);
                    });
                });
            } else if (viewID == R.id.tv_alarm_mode) {
                if (adapter.mListener != null) {
                    // Only the position is passed; the listener looks up the device itself.
                    adapter.mListener.onDeviceProguardClick(position);
                }
            } else if (viewID == R.id.iv_device_list_device_thumb_list_mode) {
                if (adapter.mListener != null) {
                    // A thumbnail tap starts playback with the PLAY_LOGIN type.
                    adapter.mListener.onDevicePlayClick(adapter.mDatas.get(position), position, PLAY_LOGIN);
                }
            } else if (viewID == R.id.iv_more_list_mode) {
                // Uses the same permission rule as the bind: shared devices without the setting
                // permission, or on older platforms, go to delete; all others go to the more menu.
                if (adapter.mListener != null) {
                    DeviceInfoWithAlarmMessage deviceInfo = adapter.mDatas.get(position);

                    if (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE) {
                        if (deviceInfo.getPlatformType() >= Defines.DEVICE_PLATFORM_TYPE_NEW) {
                            IoTDevPermission devPermission = new IoTDevPermission(deviceInfo.getPermission());

                            if (devPermission.isHasSetting()) {
                                adapter.mListener.onMoreClick(deviceInfo, position);
                            } else {
                                adapter.mListener.onDeviceDeleteClick(position);
                            }
                        } else {
                            adapter.mListener.onDeviceDeleteClick(position);
                        }
                    } else {
                        adapter.mListener.onMoreClick(deviceInfo, position);
                    }
                }
            } else if (viewID == R.id.tv_4g_recharge || viewID == R.id.iv_4g_recharge) {
                if (adapter.mListener != null) {
                    // The recharge text and icon report the same event; the bind shows only one of
                    // them at a time.
                    adapter.mListener.on4GRechargeClick(adapter.mDatas.get(position));
                }
            } else if (viewID == R.id.btn_4g_add_on) {
                if (adapter.mListener != null) {
                    adapter.mListener.on4GAddOnClick(adapter.mDatas.get(position));
                }
            } else if (viewID == R.id.iv_iot_dev_lan_mode_arrow) {
                if (adapter.mListener != null) {
                    // This callback takes the position first and then the device, unlike most of
                    // the others.
                    adapter.mListener.onIoTDevLanModeSwitchClick(position, adapter.mDatas.get(position));
                }
            } else if (viewID == R.id.tv_iot_ota_update || viewID == R.id.cl_iot_ota_mandatory_update) {
                // Shared devices need the setting permission to start an update; owned devices can
                // always start one.
                DeviceInfoWithAlarmMessage deviceInfo = adapter.mDatas.get(position);
                boolean isShareDev = deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_SHARE;
                boolean isHasSetting = false;

                if (isShareDev) {
                    IoTDevPermission ioTDevPermission = new IoTDevPermission(deviceInfo.getPermission());
                    isHasSetting = ioTDevPermission.isHasSetting();
                }

                if ((!isShareDev || isHasSetting) && adapter.mListener != null) {
                    adapter.mListener.onIotOtaClick(deviceInfo, position);
                }
            } else if (viewID == R.id.cl_cloud_replay_entrance) {
                if (adapter.mListener != null) {
                    // Reports a tap on the cloud-replay entry, which is visible only when the
                    // item's flag is 1.
                    adapter.mListener.onCloudReplayClick(adapter.mDatas.get(position));
                }
            } else if (viewID == R.id.cl_im) {
                if (adapter.mListener != null) {
                    adapter.mListener.onImClick(adapter.mDatas.get(position));
                }
            }
        }
    }


    /**
     * Repeater-station rows: a tap on the row opens it with the SETTING_LOGIN type, and the
     * recharge views report recharge taps.
     */
    public static class RepeaterStationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Weak for the same reason as in DeviceViewHolder, so a cleared adapter simply drops taps.
         */
        private WeakReference<DeviceListRecyclerAdapter> mWeakReference;

        TextView tvDeviceListRepeaterStationName;
        ConstraintLayout clRepeaterStationContentLayout;
        ImageView ivRedDot;
        TextView tv4GRecharge;
        ImageView iv4GRecharge;

        /**
         * The content layout is registered before the recharge views are looked up; all three IDs
         * must exist in the repeater layout.
         */
        public RepeaterStationViewHolder(View itemView, DeviceListRecyclerAdapter adapter) {
            super(itemView);
            mWeakReference = new WeakReference<>(adapter);

            tvDeviceListRepeaterStationName = itemView.findViewById(R.id.tv_device_list_repeater_station_name);
            clRepeaterStationContentLayout = itemView.findViewById(R.id.cl_repeater_station_content_layout);

            clRepeaterStationContentLayout.setOnClickListener(this);

            ivRedDot = itemView.findViewById(R.id.iv_red_dot);
            tv4GRecharge = itemView.findViewById(R.id.tv_4g_recharge);
            iv4GRecharge = itemView.findViewById(R.id.iv_4g_recharge);

            tv4GRecharge.setOnClickListener(this);
            iv4GRecharge.setOnClickListener(this);
        }

        /**
         * Returns -1 when no position is available; onClick rejects that through its range check.
         */
        private int getDataPosition() {
            return getAdapterPosition();
        }

        /**
         * Unlike the device holder, this handler has no layout-position fallback: a tap without a
         * valid adapter position is dropped.
         */
        @Override
        public void onClick(View view) {
            DeviceListRecyclerAdapter adapter = mWeakReference.get();
            if (adapter == null) {
                return;
            }

            int position = getDataPosition();

            // Drops positions outside the current list, for example after items were removed.
            if (!(position >= 0 && position < adapter.mDatas.size())) {
                return;
            }

            // Throttled with the same 1000 argument as device-row taps.
            if (!CanClickUtil.isCanClick(1000)) {
                return;
            }

            int viewID = view.getId();

            if (viewID == R.id.cl_repeater_station_content_layout) {
                if (adapter.mListener != null) {
                    // The row tap passes the SETTING_LOGIN type, not PLAY_LOGIN.
                    adapter.mListener.onRepeaterStationItemClick(adapter.mDatas.get(position), position, SETTING_LOGIN);
                }

            } else if (viewID == R.id.tv_4g_recharge || viewID == R.id.iv_4g_recharge) {
                if (adapter.mListener != null) {
                    adapter.mListener.on4GRechargeClick(adapter.mDatas.get(position));
                }
            }
        }
    }

    /**
     * Receives every user action from the rows; the adapter changes no data itself apart from
     * clearing the alarm-message flag.
     */
    public interface DeviceOnClickListener {
        /**
         * Called from the add-on button, which is shown for expired 4G plans.
         */
        void on4GAddOnClick(DeviceInfo deviceInfo);

        /**
         * Called from both device rows and repeater-station rows.
         */
        void on4GRechargeClick(DeviceInfo deviceInfo);

        /**
         * The type argument is PLAY_LOGIN when the call comes from a thumbnail tap.
         */
        void onDevicePlayClick(DeviceInfo deviceInfo, int position, int type);

        void onDeviceSettingClick(DeviceInfo deviceInfo, int position, int type);

        void onDeviceShareClick(DeviceInfo deviceInfo);

        /**
         * Called with only a position, for shared devices whose more button shows the delete icon.
         */
        void onDeviceDeleteClick(int position);

        /**
         * Called when the protection button is tapped; the button may have been disabled in
         * updateAlarmState.
         */
        void onDeviceProguardClick(int position);

        void onADClick(int position);

        /**
         * Called when the cloud-service label on a device row is tapped.
         */
        void onDeviceCloudServiceClick(DeviceInfo deviceInfo);

        /**
         * Called for owned devices, and for shared devices that have the setting permission.
         */
        void onMoreClick(DeviceInfo deviceInfo, int position);

        /**
         * Called on each bind of a visible footer, so it may be called more than once with the
         * same container or with different ones.
         */
        void nativeAdLayoutVisibleDomestic(FrameLayout frameLayout);

        /**
         * The position may be the layout position when the binding position is unavailable at the
         * time of the press.
         */
        void onDeviceLongClick(DeviceInfoWithAlarmMessage deviceInfo, int position);

        /**
         * Called before the alarm-message flag is cleared and stored, so the item it receives
         * still has its old flag value.
         */
        void onAlarmMsgClick(DeviceInfo deviceInfo, int position);

        /**
         * Called from the arrow inside the LAN-mode panel.
         */
        void onIoTDevLanModeSwitchClick(int position, DeviceInfo deviceInfo);

        /**
         * The type argument is SETTING_LOGIN when the call comes from a repeater-station row.
         */
        void onRepeaterStationItemClick(DeviceInfo deviceInfo, int position, int type);

        /**
         * Called only when the OTA permission check in onClick passes.
         */
        void onIotOtaClick(DeviceInfo deviceInfo, int position);

        void onExireClick();

        /**
         * 点击"云回看入口"条目的点击事件
         */
        void onCloudReplayClick(DeviceInfo deviceInfo);

        void onImClick(DeviceInfo deviceInfo);
    }
}
