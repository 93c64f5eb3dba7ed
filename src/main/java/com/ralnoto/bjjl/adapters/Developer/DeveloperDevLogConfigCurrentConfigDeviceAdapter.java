/*
 * Shows one row per module entry of a parsed log configuration, each with the module name and a
 * drop-down of five log levels, and writes the picked level back into that same configuration
 * object. setDevLogConfigInfo stores the object and redraws the list; getItemCount reads its
 * module list size, and onBindViewHolder reads the name and average level for each row. The view
 * holder wires the label and icon to open or close the drop-down once per inflated row, while each
 * bind installs the item listener that calls setAllLv on the module at the holder's current
 * position. getDevLogConfigInfo returns that edited object, so the picked levels travel with it.
 */
package com.ralnoto.bjjl.adapters.Developer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.databinding.ItemDeveloperDevLogConfigCurrentConfigDeviceBinding;
import com.ralnoto.bjjl.json.DevLogConfigJsonParse;
import com.ralnoto.bjjl.utils.LogUtil;

import java.util.ArrayList;

public class DeveloperDevLogConfigCurrentConfigDeviceAdapter extends RecyclerView.Adapter<DeveloperDevLogConfigCurrentConfigDeviceAdapter.ModelViewHolder> {
    private final String TAG = "DeveloperDevLogConfigCurrentConfigDeviceAdapter";
    private Context mContext;

    private DevLogConfigJsonParse mDevLogConfig;

    /**
     * A label's index equals its level number: picking entry 3 shows "3-INFO" and stores level 3,
     * so the order of these labels must match the numeric levels.
     */
    private String[] mLogLevel = {"0-OFF", "1-ERR", "2-WAR", "3-INFO", "4-DBG"};
    private ArrayList<String> mModelNameList;

    public DeveloperDevLogConfigCurrentConfigDeviceAdapter(Context ctx) {
        mContext = ctx;
    }

    @NonNull
    @Override
    public ModelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LogUtil.d(TAG, "onCreateViewHolder");
        return new ModelViewHolder(ItemDeveloperDevLogConfigCurrentConfigDeviceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModelViewHolder holder, int position) {
        LogUtil.d(TAG, "onBindViewHolder: " + position);
        ItemDeveloperDevLogConfigCurrentConfigDeviceBinding binding = holder.binding;
        LogUtil.i(TAG, "onBindViewHolder ModelItem:" + mDevLogConfig.getMod().get(position));
        String modelName = mDevLogConfig.getMod().get(position).getName();
        binding.tvSelectModelName.setText(modelName);

        // Clamped to the 0..4 range of mLogLevel so an out-of-range average cannot index past the
        // array; for example -1 shows "0-OFF" and 7 shows "4-DBG".
        int averageLv = mDevLogConfig.getMod().get(position).getAverageLv();
        if (averageLv < 0) {
            averageLv = 0;
        } else if (averageLv > 4) {
            averageLv = 4;
        }

        String logLevel = mLogLevel[averageLv];
        binding.tvSelectLogLevel.setText(logLevel);

        // Set on each bind because a reused holder edits a different module each time; the
        // listener looks the module up by the holder's position at click time rather than the
        // captured position.
        binding.actvSelectLogLevel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                binding.tvSelectLogLevel.setText(mLogLevel[itemPosition]);
                // Writes straight into the shared config object, with itemPosition serving as the
                // level value because of the label order in mLogLevel.
                mDevLogConfig.getMod().get(holder.getBindingAdapterPosition()).setAllLv(itemPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until a config with a module list has been set, so the list draws empty before
        // setDevLogConfigInfo.
        if (mDevLogConfig != null) {
            if (mDevLogConfig.getMod() != null) {
                return mDevLogConfig.getMod().size();
            }
        }

        return 0;
    }

    /**
     * Replaces the whole data set and redraws every row; the argument's module list is read for
     * logging before it is stored, so the argument and its list must not be null.
     */
    public void setDevLogConfigInfo(DevLogConfigJsonParse devLogConfigInfo) {
        LogUtil.i(TAG, "setDevLogConfigInfo NonZeroModSize:" + devLogConfigInfo.getMod().size());
        mDevLogConfig = devLogConfigInfo;
        notifyDataSetChanged();
    }

    public DevLogConfigJsonParse getDevLogConfigInfo() {
        return mDevLogConfig;
    }


    public class ModelViewHolder extends RecyclerView.ViewHolder {
        ItemDeveloperDevLogConfigCurrentConfigDeviceBinding binding;

        public ModelViewHolder(View v) {
            super(v);
        }

        public ModelViewHolder(ItemDeveloperDevLogConfigCurrentConfigDeviceBinding b) {
            super(b.getRoot());
            binding = b;
            initView();
        }

        /**
         * Runs once per inflated row: the label and the arrow icon share one listener that toggles
         * the drop-down, and the drop-down lists the same mLogLevel labels so clicked indexes line
         * up with levels.
         */
        private void initView() {
            /*模组日志等级下拉相关*/
            View.OnClickListener onSelectLogLevelClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i(TAG, "onSelectLogLevelClickListener isPopupShowing:" + binding.actvSelectLogLevel.isPopupShowing());
                    if (!binding.actvSelectLogLevel.isPopupShowing()) {
                        binding.actvSelectLogLevel.showDropDown();
                    } else {
                        binding.actvSelectLogLevel.dismissDropDown();
                    }
                }
            };
            binding.tvSelectLogLevel.setOnClickListener(onSelectLogLevelClickListener);
            binding.ivSelectLogLevel.setOnClickListener(onSelectLogLevelClickListener);
            //下拉选择框适配器
            ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mLogLevel);
            binding.actvSelectLogLevel.setAdapter(stringArrayAdapter);

        }

    }

    /**
     * Returns the index of the first entry equal to modelName, or -1 when either modelName or
     * mModelNameList is null or no entry matches.
     */
    private int getModelNamePosition(String modelName) {
        int position = -1;
        if (modelName == null || mModelNameList == null) {
            return position;
        }
        for (int i = 0; i < mModelNameList.size(); i++) {
            if (mModelNameList.get(i).equals(modelName)) {
                position = i;
                break;
            }
        }
        return position;
    }


}
