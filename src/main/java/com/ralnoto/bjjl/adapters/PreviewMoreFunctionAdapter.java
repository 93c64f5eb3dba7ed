/*
 * Feeds a grid of function cells from a list of ItemInfo. getView reuses recycled views and draws
 * each item from its type's name string, its enabled and selected flags, and, for LIGHT_CTRL, the
 * light's state. The change and remove methods look an item up by type and edit it in place. Each
 * takes isNotify, so a caller can make several edits and redraw only with the last.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

import java.util.List;

/**
 * The grid of the preview's "more" panel. Each item is one function; it shows as disabled,
 * selected (the function is on) and, for the light, with its current state.
 */
public class PreviewMoreFunctionAdapter extends BaseAdapter {
    /**
     * The caller's list, kept as given; removeView takes items out of it directly.
     */
    private final List<ItemInfo> mList;

    public PreviewMoreFunctionAdapter(List<ItemInfo> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ItemInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is refilled in full (name, enabled and selected), so nothing carries
        // over from the item it showed before.
        View view = convertView != null ? convertView :
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_more_function, parent, false);
        TextView tvName = view.findViewById(R.id.tv_more_function);
        ItemInfo info = mList.get(position);
        tvName.setText(getNameRes(info.getViewType()));
        if (info.getViewType() == VIEW_TYPE.LIGHT_CTRL) {
            // Status 1001 picks the on string, 1002 the off string, and any other status the auto
            // string. For example, 1003 shows the light's name, then " · ", then the auto text.
            int stateRes = info.getViewStatus() == 1001 ? R.string.live_light_open
                    : info.getViewStatus() == 1002 ? R.string.live_light_close : R.string.str_auto;
            tvName.setText(tvName.getContext().getString(getNameRes(info.getViewType())) + " · " + tvName.getContext().getString(stateRes));
        }
        tvName.setEnabled(info.isEnable());
        tvName.setSelected(info.isSelected());
        // The whole cell is disabled too, not only its text.
        view.setEnabled(info.isEnable());
        return view;
    }

    /**
     * The three display mode types share one label. VIDEO_CALL, and any type without its own case,
     * falls to the video call label.
     */
    private static int getNameRes(VIEW_TYPE type) {
        switch (type) {
            case ALARM:
                return R.string.live_more_alarm;
            case LIGHT_CTRL:
                return R.string.live_more_light;
            case LINKAGE:
                return R.string.live_more_linkage;
            case PRESET:
                return R.string.str_yzw;
            case MOBILE_TRACKING:
                return R.string.live_more_mobile_tracking;
            case HUMIDITY_MEASURE:
                return R.string.str_humidity_measure;
            case TEMPERATURE_MEASURE:
                return R.string.str_temperature_measure;
            case PRIVATE_MODE:
                return R.string.live_more_private_mode;
            case IMAGE_SET:
                return R.string.live_more_image_set;
            case AI_ALARM:
                return R.string.live_more_ai_alarm;
            case DOORBELL:
                return R.string.live_more_doorbell;
            case INVERT:
                return R.string.live_more_invert;
            case PTZ_CALIBRATION:
                return R.string.live_more_ptz_calibration;
            case INSTALL_MODE:
                return R.string.live_more_install_mode;
            case DISPLAY_MODE:
            case THREE_EYE_DISPLAY_MODE:
            case FOUR_EYE_DISPLAY_MODE:
                return R.string.live_more_display_mode;
            case FOCUS_SWITCH:
                return R.string.live_more_focus_switch;
            case SCREEN_NICKNAME:
                return R.string.live_more_screen_nickname;
            case VIDEO_CALL:
            default:
                return R.string.live_more_video_call;
        }
    }

    /**
     * Returns the first item of that type, or null if there is none; the list is searched from the
     * start each time.
     */
    private ItemInfo find(VIEW_TYPE type) {
        for (ItemInfo info : mList) {
            if (info.getViewType() == type) {
                return info;
            }
        }
        return null;
    }

    public boolean isViewExist(VIEW_TYPE type) {
        return find(type) != null;
    }

    /**
     * An absent type is ignored without error; with isNotify false the change shows only after a
     * later notify.
     */
    public void changeViewEnable(VIEW_TYPE type, boolean enable, boolean isNotify) {
        ItemInfo info = find(type);
        if (info != null) {
            info.setEnable(enable);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void changeViewSelected(VIEW_TYPE type, boolean selected, boolean isNotify) {
        ItemInfo info = find(type);
        if (info != null) {
            info.setSelected(selected);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public void changeViewStatus(VIEW_TYPE type, int status, boolean isNotify) {
        ItemInfo info = find(type);
        if (info != null) {
            info.setViewStatus(status);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes only the first item of that type, and does nothing if none is present.
     */
    public void removeView(VIEW_TYPE type, boolean isNotify) {
        ItemInfo info = find(type);
        if (info != null) {
            mList.remove(info);
            if (isNotify) {
                notifyDataSetChanged();
            }
        }
    }

    public enum VIEW_TYPE {
        VIDEO_CALL, ALARM, LIGHT_CTRL, LINKAGE, PRESET, MOBILE_TRACKING, HUMIDITY_MEASURE, TEMPERATURE_MEASURE,
        PRIVATE_MODE, IMAGE_SET, AI_ALARM, DOORBELL, INVERT, PTZ_CALIBRATION, INSTALL_MODE, DISPLAY_MODE,
        FOCUS_SWITCH, THREE_EYE_DISPLAY_MODE, FOUR_EYE_DISPLAY_MODE, SCREEN_NICKNAME
    }

    /**
     * One grid cell: its fixed type, plus status, enabled and selected values that the adapter's
     * change methods update.
     */
    public static class ItemInfo {
        private final VIEW_TYPE mViewType;
        private int mViewStatus;
        private boolean mIsEnable;
        private boolean mIsSelected;

        /**
         * @param viewStatus a function's state, e.g. the light status (1001 on, 1002 off, 1003
         *                   auto) or the install or display mode
         */
        public ItemInfo(VIEW_TYPE viewType, int viewStatus, boolean isEnable, boolean isSelected) {
            mViewType = viewType;
            mViewStatus = viewStatus;
            mIsEnable = isEnable;
            mIsSelected = isSelected;
        }

        public VIEW_TYPE getViewType() {
            return mViewType;
        }

        public int getViewStatus() {
            return mViewStatus;
        }

        public void setViewStatus(int viewStatus) {
            mViewStatus = viewStatus;
        }

        public boolean isEnable() {
            return mIsEnable;
        }

        public void setEnable(boolean enable) {
            mIsEnable = enable;
        }

        public boolean isSelected() {
            return mIsSelected;
        }

        public void setSelected(boolean selected) {
            mIsSelected = selected;
        }
    }
}
