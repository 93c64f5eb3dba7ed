/*
 * Lists devices by ID as a single-choice list: tapping an ID reports its position to the supplied
 * callback and then marks that row as the selected one. The selection lives only in
 * mCurrentPosition; setCurrentPosition notifies both the old and the new row so onBindViewHolder
 * re-evaluates setSelected on each, clearing the old highlight and setting the new one. Each bind
 * also picks the background drawable, switching to the configured style when the device's parsed
 * log configuration has a non-empty upload URL.
 */
package com.ralnoto.bjjl.adapters.Developer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ItemDeveloperDevLogConfigUnConfiguredDeviceBinding;
import com.ralnoto.bjjl.entities.developer.DeveloperDevLogConfigInfo;
import com.ralnoto.bjjl.json.DevLogConfigJsonParse;
import com.ralnoto.bjjl.utils.LogUtil;

import java.util.List;

public class DeveloperDevLogConfigUnConfiguredDeviceAdapter extends RecyclerView.Adapter<DeveloperDevLogConfigUnConfiguredDeviceAdapter.DeviceViewHolder> {
    private static final String TAG = "DeveloperDevLogConfigUnConfiguredDeviceAdapter";
    private OnItemClickListener mOnItemClickListener;
    private List<DeveloperDevLogConfigInfo> mUnConfiguredDeviceList;
    /**
     * -1 means no row is selected; a valid position matches exactly one row in onBindViewHolder.
     */
    private int mCurrentPosition = -1;//模拟单选

    public DeveloperDevLogConfigUnConfiguredDeviceAdapter(List<DeveloperDevLogConfigInfo> unConfiguredDeviceList, OnItemClickListener onItemClickListener) {
        mUnConfiguredDeviceList = unConfiguredDeviceList;
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(ItemDeveloperDevLogConfigUnConfiguredDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        LogUtil.i(TAG, "onBindViewHolder position:" + position);
        ItemDeveloperDevLogConfigUnConfiguredDeviceBinding binding = holder.binding;
        binding.tvDeviceId.setText(mUnConfiguredDeviceList.get(position).getDeviceId());
        binding.tvDeviceId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Uses the holder's current position, not the bound one, so a row that moved
                    // since binding reports where it now sits; the selection changes only when a
                    // callback is set.
                    mOnItemClickListener.onItemClick(holder.getBindingAdapterPosition());
                    setCurrentPosition(holder.getBindingAdapterPosition());
                }
            }
        });
        LogUtil.d(TAG, "DevLogConfigJsonParse:", mUnConfiguredDeviceList.get(position).getDevLogConfigJsonParse());
        // Reset to the unconfigured style first because a recycled view may still carry the
        // configured background from an earlier row.
        binding.tvDeviceId.setBackgroundResource(R.drawable.selector_dev_log_config_unconfig_device_id);

        DevLogConfigJsonParse devLogConfigJsonParse = mUnConfiguredDeviceList.get(position).getDevLogConfigJsonParse();
        // A device counts as configured only when it has a parsed config whose upload URL is
        // non-empty; a null config keeps the unconfigured style.
        if (devLogConfigJsonParse != null) {
            if (!devLogConfigJsonParse.getUp().getUrl().isEmpty()) {
                binding.tvDeviceId.setBackgroundResource(R.drawable.selector_dev_log_config_configed_device_id);
            }

        }
        LogUtil.d(TAG, "mCurrentPosition:", mCurrentPosition);
        if (mCurrentPosition == position) {
            binding.tvDeviceId.setSelected(true);
        } else {
            binding.tvDeviceId.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        if (mUnConfiguredDeviceList == null) {
            return 0;
        }
        return mUnConfiguredDeviceList.size();
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        ItemDeveloperDevLogConfigUnConfiguredDeviceBinding binding;

        public DeviceViewHolder(View v) {
            super(v);
        }

        public DeviceViewHolder(ItemDeveloperDevLogConfigUnConfiguredDeviceBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }

    /**
     * Order matters: the old row is notified before mCurrentPosition changes, then the new row
     * after, so each rebind compares against the new value. Moving from 2 to 5 rebinds rows 2 and
     * 5 only, clearing 2 and selecting 5.
     */
    public void setCurrentPosition(int position) {
        LogUtil.d(TAG, "setCurrentPosition position:", position + " mCurrentPosition:" + mCurrentPosition);
        notifyItemChanged(mCurrentPosition);
        mCurrentPosition = position;
        notifyItemChanged(mCurrentPosition);
    }

    // 定义点击事件接口
    public interface OnItemClickListener {
        /**
         * Receives the adapter position of the tapped device ID.
         */
        void onItemClick(int position);
    }
}
