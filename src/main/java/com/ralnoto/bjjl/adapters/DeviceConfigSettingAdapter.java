/*
 * Shows a device's settings as a list of rows, each built from an ItemInfo whose ItemType picks
 * the icon and title, while its value, red-dot and enable fields set the rest of the row. The
 * caller owns the list passed to the constructor. The changeItem methods edit entries in that list
 * by type and ask RecyclerView to rebind only that row, which runs onBindViewHolder again. Clicks
 * go through the ViewHolder, which reads the adapter's list and listener at click time and hands
 * the tapped ItemInfo to ItemClickListener.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.CanClickUtil;
import com.ralnoto.bjjl.utils.DimenUtil;

import java.util.List;

public class DeviceConfigSettingAdapter extends RecyclerView.Adapter<DeviceConfigSettingAdapter.ViewHolder> {
    /**
     * Holds the same list object the caller passed in, not a copy, so entries are changed in place
     * and the caller sees those changes.
     */
    private List<ItemInfo> mDataList;
    private ItemClickListener mItemClickListener;

    public DeviceConfigSettingAdapter(List<ItemInfo> dataList, ItemClickListener itemClickListener) {
        mDataList = dataList;
        mItemClickListener = itemClickListener;
    }

    /**
     * Sets the enable flag on the first item whose type matches and rebinds that row. Returns true
     * if such an item was found, and false when the list is null, empty, or has no item of that
     * type. The payload 0 is not read here, because only the two-argument onBindViewHolder is
     * overridden, so the row is rebound in full.
     */
    public boolean changeItemEnable(ItemType type, boolean enable) {
        if (mDataList == null || mDataList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == type) {
                mDataList.get(i).enable = enable;
                notifyItemChanged(i, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same first-match lookup as changeItemEnable but replaces both the text and the
     * resource id. Passing null and 0 hides the value view, and when both are set onBindViewHolder
     * shows the string.
     */
    public boolean changeItemValue(ItemType type, String value, int valueResId) {
        if (mDataList == null || mDataList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == type) {
                mDataList.get(i).value = value;
                mDataList.get(i).valueResId = valueResId;
                notifyItemChanged(i, 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same first-match lookup. Toggling the dot can also change the title's end padding,
     * which onBindViewHolder recomputes on rebind.
     */
    public boolean changeItemRedDotVisibility(ItemType type, boolean visibility) {
        if (mDataList == null || mDataList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).type == type) {
                mDataList.get(i).redDotVisibility = visibility;
                notifyItemChanged(i, 0);
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_config_setting, parent, false);
        // Passes the adapter so the holder's click handler can reach the current list and
        // listener.
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Rejects an out-of-range position or a null list; the row then keeps whatever it showed
        // before.
        if (position < 0 || mDataList == null || position >= mDataList.size()) {
            return;
        }
        ItemInfo itemInfo = mDataList.get(position);
        if (itemInfo == null) {
            return;
        }

        // Every ItemType has a case here. A type added to the enum without a case keeps the icon
        // and title of the row this view last showed, and a null type makes the switch throw
        // NullPointerException.
        switch (itemInfo.type) {
            case CLOUD:
                holder.ivIcon.setImageResource(R.drawable.icon_cloud_b_g_nor_28);
                holder.tvTitle.setText(R.string.str_cloud_storage);
                break;
            case DEVICE_INFO:
                holder.ivIcon.setImageResource(R.drawable.icon_device_information_nor_28);
                holder.tvTitle.setText(R.string.str_device_infomation);
                break;
            case WIRELESS_NET_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_wifi_nor_28);
                holder.tvTitle.setText(R.string.wireless_network_settings);
                break;
            case SWITCH_DEVICE_NET:
                holder.ivIcon.setImageResource(R.drawable.icon_network_nor_28);
                holder.tvTitle.setText(R.string.str_change_device_network);
                break;
            case DEVICE_NET_MANAGER:
                holder.ivIcon.setImageResource(R.drawable.icon_network_nor_28);
                holder.tvTitle.setText(R.string.device_net_manager);
                break;
            case DEVICE_PASSWORD:
                holder.ivIcon.setImageResource(R.drawable.icon_password_nor_28);
                holder.tvTitle.setText(R.string.cofing_setting_deivce_password);
                break;
            case DEVICE_PASSWORD_LAN_PASS:
                holder.ivIcon.setImageResource(R.drawable.icon_password_nor_28);
                holder.tvTitle.setText(R.string.lan_safety_password);
                break;
            case DEVICE_TIME:
                holder.ivIcon.setImageResource(R.drawable.icon_time_nor_28);
                holder.tvTitle.setText(R.string.str_device_time);
                break;
            case FIRMWARE_VERSION_DETECTION:
                holder.ivIcon.setImageResource(R.drawable.icon_detection_nor_28);
                holder.tvTitle.setText(R.string.str_check_hardware_version);
                break;
            case ALARM_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_alarm_nor_28);
                holder.tvTitle.setText(R.string.cofing_setting_deivce_alarm);
                break;
            case PIR_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_pirred_nor_28);
                holder.tvTitle.setText(R.string.pir_detect_setting);
                break;
            case WORK_MODE_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_working_mode_nor_28);
                holder.tvTitle.setText(R.string.work_mode_setting);
                break;
            case RECORD_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_video_nor_28);
                holder.tvTitle.setText(R.string.cofing_setting_deivce_record);
                break;
            case PIR_SENSITIVITY:
                holder.ivIcon.setImageResource(R.drawable.icon_pir_nor_28);
                holder.tvTitle.setText(R.string.cofing_setting_pir);
                break;
            case PUSH_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_push_nor_28);
                holder.tvTitle.setText(R.string.config_setting_push);
                break;
            case PTZ_CRUISE:
                holder.ivIcon.setImageResource(R.drawable.icon_ptz_cruise_nor_28);
                holder.tvTitle.setText(R.string.cofing_setting_cruise);
                break;
            case LIGHT_SENSITIVITY:
                holder.ivIcon.setImageResource(R.drawable.icon_light_nor_28);
                holder.tvTitle.setText(R.string.str_motion_sensitivity_setting);
                break;
            case LIGHT_CTRL_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_light_nor_28);
                holder.tvTitle.setText(R.string.while_light_setting);
                break;
            case TEMPERATURE_CTRL_ALARM:
                holder.ivIcon.setImageResource(R.drawable.icon_temperature_nor_28);
                holder.tvTitle.setText(R.string.device_setting_temperature);
                break;
            case CRY_ALARM:
                holder.ivIcon.setImageResource(R.drawable.icon_temperature_nor_28);
                holder.tvTitle.setText(R.string.device_setting_cry_detection_alarm);
                break;
            case CASCADE_RELATIONSHIP_DIAGRAM:
                holder.ivIcon.setImageResource(R.drawable.icon_cascade_nor_28);
                holder.tvTitle.setText(R.string.topo_image);
                break;
            case PTZ_ROTATIONAL_SPEED_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_ptz_speed_nor_28);
                holder.tvTitle.setText(R.string.cofing_setting_ptz);
                break;
            case PRIVATE_MODE_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_privacy_nor_28);
                holder.tvTitle.setText(R.string.private_mode);
                break;
            case DEVICE_VOLUME_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_volume_nor_28);
                holder.tvTitle.setText(R.string.speaker_vol_setting);
                break;
            case CALIBRATE_MULTI_PURPOSE_ZOOM:
                holder.ivIcon.setImageResource(R.drawable.icon_calibration_nor_28);
                holder.tvTitle.setText(R.string.calibrate_multi_zoom);
                break;
            case LINKAGE_CALIBRATE_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_linkage_nor_28);
                holder.tvTitle.setText(R.string.linkage_setting);
                break;
            case ACCESS_RECORD:
                holder.ivIcon.setImageResource(R.drawable.icon_accessrecord_nor_28);
                holder.tvTitle.setText(R.string.str_access_record);
                break;
            case ADVANCED_SETTING:
                holder.ivIcon.setImageResource(R.drawable.icon_setting_nor_28);
                holder.tvTitle.setText(R.string.cofing_setting_advanced);
                break;
        }

        // A string value takes priority over a resource id: with value "Online" and valueResId
        // also set, "Online" is shown. A valueResId of 0 counts as no value, and GONE hides the
        // view so it takes no space.
        if (itemInfo.value != null) {
            holder.tvValue.setText(itemInfo.value);
            holder.tvValue.setVisibility(View.VISIBLE);
        } else if (itemInfo.valueResId != 0) {
            holder.tvValue.setText(itemInfo.valueResId);
            holder.tvValue.setVisibility(View.VISIBLE);
        } else {
            holder.tvValue.setVisibility(View.GONE);
        }
        holder.ivRedDot.setVisibility(itemInfo.redDotVisibility ? View.VISIBLE : View.GONE);
        // When the value is hidden but the dot is shown, the title gets 16dp of end padding.
        // Otherwise the padding is reset to zero, which is needed because a recycled view keeps
        // the padding from its previous row.
        if (holder.tvValue.getVisibility() == View.GONE && holder.ivRedDot.getVisibility() == View.VISIBLE) {
            holder.tvTitle.setPaddingRelative(0, 0, DimenUtil.dp2pxInt(holder.itemView.getContext(), 16.0f), 0);
        } else {
            holder.tvTitle.setPaddingRelative(0, 0, 0, 0);
        }
        // A disabled item view does not pass clicks to the listener set in ViewHolder, and half
        // alpha makes the row look greyed out.
        holder.itemView.setEnabled(itemInfo.enable);
        holder.itemView.setAlpha(itemInfo.enable ? 1.0f : 0.5f);
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }


    /**
     * Looks up the four child views once per inflated row and owns that row's click handling.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides RecyclerView.ViewHolder's public itemView field but is assigned the same view.
         */
        private final View itemView;
        private final ImageView ivIcon, ivRedDot;
        private final TextView tvTitle, tvValue;

        public ViewHolder(@NonNull View itemView, DeviceConfigSettingAdapter adapter) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvValue = itemView.findViewById(R.id.tv_value);
            ivRedDot = itemView.findViewById(R.id.iv_red_dot);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early, before any other check, when CanClickUtil.isCanClick(500)
                    // reports false.
                    if (!CanClickUtil.isCanClick(500)) {
                        return;
                    }
                    if (adapter.mItemClickListener == null) {
                        return;
                    }
                    // The position is read at click time, not captured at bind time, so it follows
                    // later inserts and removals. It is NO_POSITION (-1) while the holder has no
                    // valid position, and the check below rejects that.
                    int pos = getBindingAdapterPosition();
                    if (pos < 0 || adapter.mDataList == null || pos >= adapter.mDataList.size()) {
                        return;
                    }
                    adapter.mItemClickListener.onItemClicked(adapter.mDataList.get(pos));
                }
            });
        }
    }

    /**
     * Receives the ItemInfo object held in the list itself, so any change made to it shows after
     * that row is next rebound.
     */
    public interface ItemClickListener {
        void onItemClicked(ItemInfo info);
    }

    /**
     * onBindViewHolder maps each constant to an icon and a title. The order of the constants has
     * no effect on display order, which follows the list.
     */
    public enum ItemType {
        CLOUD,
        DEVICE_INFO,
        WIRELESS_NET_SETTING,
        SWITCH_DEVICE_NET,
        DEVICE_NET_MANAGER,
        DEVICE_PASSWORD,
        DEVICE_PASSWORD_LAN_PASS,
        DEVICE_TIME,
        FIRMWARE_VERSION_DETECTION,
        ALARM_SETTING,
        PIR_SETTING,
        WORK_MODE_SETTING,
        RECORD_SETTING,
        PIR_SENSITIVITY,
        PUSH_SETTING,
        PTZ_CRUISE,
        LIGHT_SENSITIVITY,
        LIGHT_CTRL_SETTING,
        TEMPERATURE_CTRL_ALARM,
        CRY_ALARM,
        CASCADE_RELATIONSHIP_DIAGRAM,
        PTZ_ROTATIONAL_SPEED_SETTING,
        PRIVATE_MODE_SETTING,
        DEVICE_VOLUME_SETTING,
        CALIBRATE_MULTI_PURPOSE_ZOOM,
        LINKAGE_CALIBRATE_SETTING,
        ACCESS_RECORD,
        ADVANCED_SETTING
    }

    /**
     * Mutable row model with public fields, which the changeItem methods write directly. By
     * default an item has no value and no dot, and it is enabled.
     */
    public static class ItemInfo {
        public ItemType type;
        public String value = null;
        public int valueResId = 0;
        public boolean redDotVisibility = false;
        public boolean enable = true;

        /**
         * Each constructor sets the type and at most one of value, valueResId or redDotVisibility;
         * the other fields keep their defaults.
         */
        public ItemInfo(ItemType type) {
            this.type = type;
        }

        public ItemInfo(ItemType type, String value) {
            this.type = type;
            this.value = value;
        }

        public ItemInfo(ItemType type, int valueResId) {
            this.type = type;
            this.valueResId = valueResId;
        }

        public ItemInfo(ItemType type, boolean redDotVisibility) {
            this.type = type;
            this.redDotVisibility = redDotVisibility;
        }

        /**
         * Each setter returns this for chaining, as in new
         * ItemInfo(ItemType.CLOUD).setRedDotVisibility(true).setEnable(false). Setters do not
         * notify the adapter, so a change to an item already shown appears only after a rebind.
         */
        public ItemInfo setType(ItemType type) {
            this.type = type;
            return this;
        }

        public ItemInfo setValue(String value) {
            this.value = value;
            return this;
        }

        public ItemInfo setValueResId(int valueResId) {
            this.valueResId = valueResId;
            return this;
        }

        public ItemInfo setRedDotVisibility(boolean redDotVisibility) {
            this.redDotVisibility = redDotVisibility;
            return this;
        }

        public ItemInfo setEnable(boolean enable) {
            this.enable = enable;
            return this;
        }
    }
}
