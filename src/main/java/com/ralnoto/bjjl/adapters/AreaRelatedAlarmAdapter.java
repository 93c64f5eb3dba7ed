/*
 * Shows the detection areas of the current lens, each with the alarm types that are both linked to
 * the area and turned on for the device. refresh filters the full list into mShown, which holds
 * indices into mAreas, and bind maps each row back through it, so both callbacks carry an index
 * into the full list. deleteStatusChange switches delete mode, which shows a delete button on
 * every row. The time-setting row layout is reused with its checkbox hidden.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.AreaRelatedAlarmInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The detection areas of one lens (vos) with the alarm types each is linked to. Rows report the
 * area's index in the whole list, not in the rows shown: a tap (onClick) outside delete mode and
 * the delete button (onDelete) in delete mode.
 */
public class AreaRelatedAlarmAdapter extends RecyclerView.Adapter<AreaRelatedAlarmAdapter.ViewHolder> {
    /**
     * Held by reference, so after the caller edits it, refresh rebuilds mShown from the new
     * contents.
     */
    private final List<AreaRelatedAlarmInfo> mAreas;
    /**
     * Indices into mAreas of the areas shown, in list order: row n shows
     * mAreas.get(mShown.get(n)).
     */
    private final List<Integer> mShown = new ArrayList<>();
    /**
     * Bit mask of the alarm types turned on for the device; bit 0 is motion, 1 human, 2 car and 3
     * pet, in the order of the names array in onBindViewHolder.
     */
    private final int mOpenAlarm;
    private final Context mContext;
    private final AreaRelatedAlarmListener mListener;
    private int mChannel;
    private boolean mIsDelete;

    public interface AreaRelatedAlarmListener {
        void onClick(int position);

        void onDelete(int position);
    }

    public AreaRelatedAlarmAdapter(ArrayList<AreaRelatedAlarmInfo> areas, int channel, int openAlarm, Context context,
                                   AreaRelatedAlarmListener listener) {
        mAreas = areas;
        mOpenAlarm = openAlarm;
        mContext = context;
        mListener = listener;
        // Fills mShown before the first bind, since getItemCount reads only mShown.
        refresh(channel);
    }

    /** Shows the areas of this lens. */
    public void refresh(int channel) {
        mChannel = channel;
        mShown.clear();
        // A null area list leaves mShown empty, so no rows are shown.
        for (int i = 0; mAreas != null && i < mAreas.size(); i++) {
            if (mAreas.get(i).getVos() == mChannel) {
                mShown.add(i);
            }
        }
        notifyDataSetChanged();
    }

    /** True leaves delete mode; false turns it on or off. */
    public void deleteStatusChange(boolean normal) {
        // With delete mode off, false turns it on and a second false turns it off; true always
        // turns it off.
        mIsDelete = !normal && !mIsDelete;
        notifyDataSetChanged();
    }

    public boolean isDelete() {
        return mIsDelete;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.device_time_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The row position becomes the full-list index here, and the click handlers below capture
        // that index.
        int index = mShown.get(position);
        AreaRelatedAlarmInfo info = mAreas.get(index);
        StringBuilder text = new StringBuilder(mContext.getString(R.string.str_area_name, info.getAreaId()));
        int[] names = {R.string.str_alarm_message_type_motion, R.string.ai_human_detect, R.string.str_car_detect, R.string.str_pet_detect};
        String separator = ": ";
        for (int bit = 0; bit < names.length; bit++) {
            // An alarm type counts only while the device has it turned on.
            if ((info.getAlarmId() & mOpenAlarm & (1 << bit)) != 0) {
                text.append(separator).append(mContext.getString(names[bit]));
                separator = ", ";
            }
        }
        holder.tvArea.setText(text);
        holder.ivDelete.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);
        // notifyDataSetChanged after refresh rebinds every row, so the captured index never
        // outlives a filter change.
        holder.itemView.setOnClickListener(v -> mListener.onClick(index));
        holder.ivDelete.setOnClickListener(v -> mListener.onDelete(index));
    }

    @Override
    public int getItemCount() {
        return mShown.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvArea;
        final ImageView ivDelete;

        ViewHolder(View view) {
            super(view);
            tvArea = view.findViewById(R.id.txt_alarm_time);
            ivDelete = view.findViewById(R.id.iv_delete_custom_time);
            // The shared layout's on/off checkbox has no meaning for an area, so it is hidden once
            // per holder.
            view.findViewById(R.id.cb_open_custom_time).setVisibility(View.GONE);
        }
    }
}
