/*
 * Lists the custom alarm periods in a RecyclerView, each drawn as its start and end cut to hours
 * and minutes. showDeleteButton turns every row's delete icon on or off at once by rebinding all
 * rows. A tap on an icon hands the row's current index to the listener; the adapter itself never
 * changes the list.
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
import com.ralnoto.sdk.setting.timePeriod;

import java.util.List;

/**
 * The custom alarm time periods of a detection type, "HH:mm-HH:mm" each. In delete mode every row
 * shows a delete button, which reports the row's index; the list is the caller's own.
 */
public class NewAlarmCustomTimeAdapter extends RecyclerView.Adapter<NewAlarmCustomTimeAdapter.ViewHolder> {
    private final Context mContext;
    private final List<timePeriod> mTimePeriods;
    private final IClickListener mClickListener;
    /**
     * Read only at bind, so a change shows only once rows are rebound, which showDeleteButton does
     * through notifyDataSetChanged.
     */
    private boolean mShowDelete;

    public interface IClickListener {
        void onItemClick(int pos);
    }

    public NewAlarmCustomTimeAdapter(Context context, List<timePeriod> timePeriods, IClickListener clickListener) {
        mContext = context;
        mTimePeriods = timePeriods;
        mClickListener = clickListener;
    }

    public void showDeleteButton(boolean show) {
        mShowDelete = show;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.device_time_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        timePeriod period = mTimePeriods.get(position);
        // Example: start "08:00:00" and end "12:30:00" read "08:00-12:30".
        holder.tvTime.setText(hourMinute(period.getStartTime()) + "-" + hourMinute(period.getEndTime()));
        holder.ivDelete.setVisibility(mShowDelete ? View.VISIBLE : View.GONE);
        holder.ivDelete.setOnClickListener(v -> {
            // The index is read when tapped, not captured at bind, so it stays right after rows
            // above it are removed; NO_POSITION means the row is being detached and the tap is
            // dropped.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION && mClickListener != null) {
                mClickListener.onItemClick(pos);
            }
        });
    }

    /** "HH:mm:ss" shown as "HH:mm". */
    private static String hourMinute(String time) {
        // Only strings longer than five characters are cut; a string of five or fewer characters,
        // or null, is returned as it is, so "8:30" stays "8:30".
        return time != null && time.length() > 5 ? time.substring(0, 5) : time;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mTimePeriods == null ? 0 : mTimePeriods.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTime;
        final ImageView ivDelete;

        ViewHolder(View view) {
            super(view);
            tvTime = view.findViewById(R.id.txt_alarm_time);
            ivDelete = view.findViewById(R.id.iv_delete_custom_time);
            // The shared row layout has a switch that this list doesn't use, so it is hidden once
            // when the holder is made.
            view.findViewById(R.id.cb_open_custom_time).setVisibility(View.GONE);
        }
    }
}
