/*
 * Lists custom alarm-time entries; each row shows its time text, an on/off check box and a delete
 * icon. Toggling the box or tapping delete is reported to OnItemClickListener with the row's
 * position. The adapter never changes the list itself, so the caller must update the list and
 * notify the adapter.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.CustomAlarmTimeInfo;

import java.util.List;

public class DeviceCustomAlarmTimeListAdapter extends RecyclerView.Adapter<DeviceCustomAlarmTimeListAdapter.ViewHolder> {

    private static final String TAG = "DeviceCustomAlarmTimeListAdapter";
    private OnItemClickListener mOnItemClickListener;
    private List<CustomAlarmTimeInfo> mCustomAlarmTimeList;

    public DeviceCustomAlarmTimeListAdapter(List<CustomAlarmTimeInfo> myarray, OnItemClickListener onItemClickListener) {
        mCustomAlarmTimeList = myarray;
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public DeviceCustomAlarmTimeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_time_setting_item, parent, false);
        return new DeviceCustomAlarmTimeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceCustomAlarmTimeListAdapter.ViewHolder holder, int position) {
        if (mCustomAlarmTimeList == null || mCustomAlarmTimeList.size() <= 0) {
            return;
        }
        // Uses the holder's adapter position rather than the position argument. Both listeners
        // below capture this value, so their callbacks report the position as of this binding.
        final int pos = holder.getAdapterPosition();
        holder.tvAlarmTime.setText(mCustomAlarmTimeList.get(pos).getAlarmTimeString());
        // Removes the old listener before setChecked so that restoring the saved state while
        // rebinding does not fire onItemCheck.
        holder.cbOpenCustomTime.setOnCheckedChangeListener(null);
        // An alarm-time switch value of 1 means on; any other value leaves the box unchecked.
        holder.cbOpenCustomTime.setChecked(mCustomAlarmTimeList.get(pos).getAlarmTimeSwitch() == 1);
        // Attaches row listeners only when a callback was given at construction.
        if (mOnItemClickListener != null) {
            holder.cbOpenCustomTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    mOnItemClickListener.onItemCheck(pos, isChecked);
                }
            });
            holder.ivDeleteCustomTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemDelete(pos);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mCustomAlarmTimeList == null ? 0 : mCustomAlarmTimeList.size();
    }

    /**
     * Callbacks receive only a position; the caller looks up the entry in its own list.
     */
    public interface OnItemClickListener {
        void onItemDelete(int pos);

        void onItemCheck(int pos, boolean isChecked);
    }

    public interface OnClickListener {
        void OnClickListener(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAlarmTime;
        private CheckBox cbOpenCustomTime;
        private ImageView ivDeleteCustomTime;

        public ViewHolder(View view) {
            super(view);
            tvAlarmTime = view.findViewById(R.id.txt_alarm_time);
            cbOpenCustomTime = view.findViewById(R.id.cb_open_custom_time);
            ivDeleteCustomTime = view.findViewById(R.id.iv_delete_custom_time);
        }
    }
}
