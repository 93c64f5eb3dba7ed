/*
 * Offers five fixed group icons as a single-choice row and reports which icon type is chosen.
 * iconList holds the icon codes in display order (1, 3, 2, 4, 5), and isSelect is a parallel list
 * of flags at the same indices. Binding picks a selector drawable from the code and marks the view
 * selected from the flag. A tap moves the single true flag to that index, and getIcon reads back
 * the code of the first true flag.
 */
package com.ralnoto.bjjl.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.ItemGroupIconBinding;
import com.ralnoto.bjjl.utils.LogUtil;

import java.util.ArrayList;

public class GroupIconListAdapter extends BaseAdapter<ItemGroupIconBinding> {
    // icon types: 1 home, 2 older, 3 baby, 4 shop, 5 custom
    ArrayList<Integer> iconList = new ArrayList<Integer>();  ////新增组默认选中头像
    ArrayList<Boolean> isSelect = new ArrayList<>();

    /**
     * Preselects index 0, which holds code 1 (home).
     */
    public GroupIconListAdapter() {
        iconList.add(1);
        iconList.add(3);
        iconList.add(2);
        iconList.add(4);
        iconList.add(5);

        isSelect.add(true);
        isSelect.add(false);
        isSelect.add(false);
        isSelect.add(false);
        isSelect.add(false);
    }

    /**
     * Preselects the entry whose code equals groupIcon. For example, 2 selects index 2, 0 selects
     * index 4 (code 5), and an unlisted value such as 7 selects nothing.
     */
    public GroupIconListAdapter(int groupIcon) {
        LogUtil.i("xdt_test_20210916", "GroupIconListAdapter.groupIcon = " + groupIcon);
        iconList.add(1);
        iconList.add(3);
        iconList.add(2);
        iconList.add(4);
        iconList.add(5);
        // Builds isSelect in step with iconList, so iconList must already be filled.
        for (int i = 0; i < iconList.size(); i++) {
            LogUtil.i("xdt_test_20210916", "iconList.get(i)" + groupIcon);
            // icon 0 falls back to the custom icon
            if (iconList.get(i) == groupIcon || (iconList.get(i) == 5 && groupIcon == 0)) {
                isSelect.add(true);
            } else {
                isSelect.add(false);
            }
        }
    }

    @Override
    protected ArrayList getDataList() {
        return iconList;
    }

    @Override
    protected ItemGroupIconBinding getViewBinding(ViewGroup parent) {
        return ItemGroupIconBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
    }

    @Override
    protected void onSuperBindViewHolder(RecyclerView.ViewHolder viewHolder, ItemGroupIconBinding binding, int position) {
        // Codes 1 to 4 map to their own selectors; any other code, here 5, gets the custom
        // selector.
        switch (iconList.get(position)) {
            case 1:
                binding.ivGroupIcon.setImageResource(R.drawable.selector_group_icon_home);
                break;
            case 2:
                binding.ivGroupIcon.setImageResource(R.drawable.selector_group_icon_older);
                break;
            case 3:
                binding.ivGroupIcon.setImageResource(R.drawable.selector_group_icon_baby);
                break;
            case 4:
                binding.ivGroupIcon.setImageResource(R.drawable.selector_group_icon_shop);
                break;
            default:
                binding.ivGroupIcon.setImageResource(R.drawable.selector_group_icon_custom);
                break;
        }

        // The selected state drives which image the selector drawable shows.
        binding.ivGroupIcon.setSelected(isSelect.get(position));
        binding.ivGroupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is cleared before the tapped one is set, so exactly one stays true.
                for (int i = 0; i < isSelect.size(); i++) {
                    isSelect.set(i, false);
                }
                isSelect.set(position, true);
                // Rebinds all icons so the old choice loses its selected state.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns 0 when no flag is true. For example, after tapping the third icon, index 2 is true
     * and the result is 2.
     */
    public int getIcon() {
        int icon = 0;
        for (int i = 0; i < isSelect.size(); i++) {
            if (isSelect.get(i)) {
                icon = iconList.get(i);
                break;
            }
        }
        return icon;
    }
}
