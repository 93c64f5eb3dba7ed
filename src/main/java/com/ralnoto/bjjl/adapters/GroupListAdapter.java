/*
 * Lists device groups, and each row shows a name, an icon, a device count and a next arrow. Three
 * built-in group ids (default, shared and repeater station) get fixed icons, hide the arrow and
 * ignore taps. Other groups take their icon from iconType and pass taps by position to
 * OnClickItemListener. The caller's list is kept by reference and handed to BaseAdapter through
 * getDataList.
 */
package com.ralnoto.bjjl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ItemGroupListBinding;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;

import java.util.ArrayList;

public class GroupListAdapter extends BaseAdapter<ItemGroupListBinding> {

    /**
     * The caller's list, not copied, so later changes to it show up after a notify.
     */
    private ArrayList<DeviceGroupInfo> data;
    private Context mContext;
    /**
     * Optional; taps on ordinary groups are dropped when it is null.
     */
    private OnClickItemListener onSelectItemListener;

    public GroupListAdapter(Context context, ArrayList<DeviceGroupInfo> data, OnClickItemListener onSelectItemListener) {
        this.mContext = context;
        this.data = data;
        this.onSelectItemListener = onSelectItemListener;
    }

    @Override
    protected ArrayList getDataList() {
        return data;
    }

    @Override
    protected ItemGroupListBinding getViewBinding(ViewGroup parent) {
        return ItemGroupListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onSuperBindViewHolder(RecyclerView.ViewHolder viewHolder, ItemGroupListBinding binding, int position) {
        // An empty list skips all binding; otherwise position is expected to be in range.
        if (data.size() > 0) {
            binding.tvGroupName.setText(data.get(position).getGroupName());

            // The built-in ids are checked before iconType, so a built-in group's iconType never
            // affects its icon.
            if (data.get(position).getGroupId() == DeviceGroupInfo.GROUP_ID_DEFAULT) {
                binding.ivGroupIcon.setImageResource(R.drawable.group_icon_all);
            } else if (data.get(position).getGroupId() == DeviceGroupInfo.GROUP_ID_SHARE) {
                binding.ivGroupIcon.setImageResource(R.drawable.group_icon_share);
            } else if (data.get(position).getGroupId() == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                binding.ivGroupIcon.setImageResource(R.drawable.icon_gateway_nor_48);
            } else {
                // Codes 1 to 4 give family, oldman, baby and shop images; 0, 5 or any other value
                // gives the other image. For example, iconType 5 shows group_icon_other.
                switch (data.get(position).getIconType()) {
                    case 2:
                        binding.ivGroupIcon.setImageResource(R.drawable.group_icon_oldman);
                        break;
                    case 3:
                        binding.ivGroupIcon.setImageResource(R.drawable.group_icon_baby);
                        break;
                    case 4:
                        binding.ivGroupIcon.setImageResource(R.drawable.group_icon_shop);
                        break;
                    case 1:
                        binding.ivGroupIcon.setImageResource(R.drawable.group_icon_family);
                        break;
                    default:
                        binding.ivGroupIcon.setImageResource(R.drawable.group_icon_other);
                        break;
                }
            }

            // INVISIBLE rather than GONE keeps the arrow's space, so the device count lines up
            // with other rows.
            if (data.get(position).getGroupId() == DeviceGroupInfo.GROUP_ID_SHARE || data.get(position).getGroupId() == DeviceGroupInfo.GROUP_ID_DEFAULT || data.get(position).getGroupId() == DeviceGroupInfo.GROUP_ID_REPEATER_STATION) {
                binding.ivNext.setVisibility(View.INVISIBLE);
            } else {
                binding.ivNext.setVisibility(View.VISIBLE);
            }

            binding.llItemAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same three built-in ids are excluded here, so only user groups open on
                    // tap; position is the one captured at bind time.
                    if (data.get(position).getGroupId() != DeviceGroupInfo.GROUP_ID_SHARE && data.get(position).getGroupId() != DeviceGroupInfo.GROUP_ID_DEFAULT && data.get(position).getGroupId() != DeviceGroupInfo.GROUP_ID_REPEATER_STATION && onSelectItemListener != null) {
                        onSelectItemListener.onClickItem(position);
                    }
                }
            });

            // Shows the size of the group's device list, so getDeviceList must not return null;
            // three devices show "3".
            binding.tvDeviceAmount.setText(String.valueOf(data.get(position).getDeviceList().size()));
        }
    }

    public interface OnClickItemListener {
        public void onClickItem(int position);
    }
}
