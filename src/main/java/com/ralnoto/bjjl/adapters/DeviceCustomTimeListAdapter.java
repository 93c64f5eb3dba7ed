/*
 * Shows custom time strings in rows that each have a check box and a delete icon. The checked
 * state of rows 0, 1 and 2 comes from three separate int flags passed with the list, where 1 means
 * on. Check and delete events go to two listeners. Both must be set, through
 * setOnClickChangeListener or the DeviceCustomTimeListAdapter method, before rows are bound, and
 * each event reports the row's bind-time position.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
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

import java.util.ArrayList;

public class DeviceCustomTimeListAdapter extends RecyclerView.Adapter<DeviceCustomTimeListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<String> mStringArrayList = new ArrayList<>();
    public OnClickListener mListener;
    public OnCheckedChangeListener mCheckListener;
    /**
     * Checked flags for rows 0, 1 and 2 in that order; a value of 1 means checked.
     */
    private int mCbOpen1, mCbOpen2, mCbOpen3;

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        CheckBox mCbOpenCustomTime;
        ImageView mIvDelete;

        public ViewHolder(View view) {
            super(view);
            mTextView = view.findViewById(R.id.txt_alarm_time);
            mCbOpenCustomTime = view.findViewById(R.id.cb_open_custom_time);
            mIvDelete = view.findViewById(R.id.iv_delete_custom_time);
        }
    }

    public DeviceCustomTimeListAdapter(Context context, ArrayList<String> stringArrayList, int cbOpen1, int cbOpen2, int cbOpen3) {
        mContext = context;
        mStringArrayList = stringArrayList;
        mCbOpen1 = cbOpen1;
        mCbOpen2 = cbOpen2;
        mCbOpen3 = cbOpen3;
    }

    /**
     * Both listeners are needed, because onBindViewHolder attaches row listeners only when neither
     * is null. Rows that are already bound keep their old listeners until they are rebound.
     */
    public void setOnClickChangeListener(OnClickListener onClickListener, OnCheckedChangeListener onCheckedChangeListener) {
        mListener = onClickListener;
        mCheckListener = onCheckedChangeListener;
    }

    /**
     * This is a void method, not a constructor, since it declares a return type. It reassigns all
     * seven fields on an existing adapter and calls no notify method, so the shown rows change
     * only after the caller refreshes them.
     */
    public void DeviceCustomTimeListAdapter(Context context, ArrayList<String> stringArrayList, int cbOpen1, int cbOpen2, int cbOpen3, OnClickListener onClickListener, OnCheckedChangeListener onCheckedChangeListener) {
        mContext = context;
        mStringArrayList = stringArrayList;
        mCbOpen1 = cbOpen1;
        mCbOpen2 = cbOpen2;
        mCbOpen3 = cbOpen3;
        mListener = onClickListener;
        mCheckListener = onCheckedChangeListener;
    }

    @NonNull
    @Override
    public DeviceCustomTimeListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context stored at construction rather than the parent's context.
        View view = LayoutInflater.from(mContext).inflate(R.layout.device_time_setting_item, parent, false);
        return new DeviceCustomTimeListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceCustomTimeListAdapter.ViewHolder holder, int position) {
        holder.mTextView.setText(mStringArrayList.get(position));
        // Clears the listener before setChecked so that setting the stored state does not report a
        // change.
        holder.mCbOpenCustomTime.setOnCheckedChangeListener(null);
        // Only the pass where i equals position does anything, so the loop just picks the flag for
        // this row. For example, at position 1 with mCbOpen2 = 1 the box is checked, and with
        // mCbOpen2 = 0 it is unchecked.
        for (int i = 0; i < mStringArrayList.size(); i++) {
            if (i == position && position == 0) {
                if (mCbOpen1 == 1)
                    holder.mCbOpenCustomTime.setChecked(true);
                else
                    holder.mCbOpenCustomTime.setChecked(false);
            } else if (i == position && position == 1) {
                if (mCbOpen2 == 1)
                    holder.mCbOpenCustomTime.setChecked(true);
                else
                    holder.mCbOpenCustomTime.setChecked(false);
            } else if (i == position && position == 2) {
                if (mCbOpen3 == 1)
                    holder.mCbOpenCustomTime.setChecked(true);
                else
                    holder.mCbOpenCustomTime.setChecked(false);
            }
        }
        if (mListener != null && mCheckListener != null) {
            holder.mCbOpenCustomTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Reports the position argument captured when the row was bound.
                    mCheckListener.OnCheckedChangeListener(position, b);
                }
            });
            holder.mIvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mListener.OnClickListener(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so no rows are bound.
        return mStringArrayList == null ? 0 : mStringArrayList.size();
    }

    public interface OnCheckedChangeListener {
        void OnCheckedChangeListener(int position, boolean isCheck);
    }

    public interface OnClickListener {
        void OnClickListener(int position);
    }
}
