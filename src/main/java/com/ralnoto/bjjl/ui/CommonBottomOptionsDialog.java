/*
 * Shows a list of OptionsInfo in a RecyclerView inside a bottom sheet. The dialog keeps the list
 * object it is given rather than a copy, so getOptions, notifySelect and the adapter all work on
 * the caller's own objects. The adapter reads that list on every bind. A click only calls the
 * listener: the dialog neither moves the tick nor dismisses itself.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomOpttions2Binding;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet listing options under a title; the selected one carries a tick. Tapping an option
 * reports its position, or its tag when the dialog is built to report tags. The caller moves the
 * tick with {@link #notifySelect(int)} and closes the sheet.
 */
public class CommonBottomOptionsDialog extends Dialog {

    /**
     * The int is a position or a tag depending on how the dialog was built; the value alone does
     * not say which.
     */
    public interface OnSenectListener {
        void onSelect(int positionOrTag);
    }

    /** One option: a tag the caller knows it by, its name, an optional value text and whether it is ticked. */
    public static class OptionsInfo {
        private final int tag;
        private final String itemName;
        private final String itemValue;
        /**
         * The only mutable field; notifySelect rewrites it on every option.
         */
        private boolean isSelected;

        public OptionsInfo(int tag, String itemName, boolean isSelected) {
            this(tag, itemName, null, isSelected);
        }

        public OptionsInfo(int tag, String itemName, String itemValue, boolean isSelected) {
            this.tag = tag;
            this.itemName = itemName;
            this.itemValue = itemValue;
            this.isSelected = isSelected;
        }

        public int getTag() {
            return tag;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemValue() {
            return itemValue;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * Never null: a null argument is replaced by an empty list, which shows no rows.
     */
    private final List<OptionsInfo> mOptions;
    private final boolean mReportTag;
    private final OnSenectListener mListener;
    private final OptionsAdapter mAdapter;

    public CommonBottomOptionsDialog(Context context, String title, List<OptionsInfo> options, OnSenectListener listener) {
        this(context, title, options, false, listener);
    }

    /**
     * @param reportTag true to hand the option's tag to the listener instead of its position
     */
    public CommonBottomOptionsDialog(Context context, String title, List<OptionsInfo> options, boolean reportTag,
                                     OnSenectListener listener) {
        super(context, R.style.BottomDialog);
        // Keeps the caller's list as given. Later changes to that list alter what the adapter
        // counts, but rows redraw only when notifySelect refreshes them.
        mOptions = options == null ? new ArrayList<>() : options;
        mReportTag = reportTag;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogCommonBottomOpttions2Binding binding = DialogCommonBottomOpttions2Binding.inflate(LayoutInflater.from(context));
        setContentView(binding.getRoot());
        binding.tvTitle.setText(title);
        // A null or empty title hides the title view.
        binding.tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mAdapter = new OptionsAdapter();
        binding.rvOptionsList.setLayoutManager(new LinearLayoutManager(context));
        binding.rvOptionsList.setAdapter(mAdapter);
        // An outside touch closes the sheet without calling the listener.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Ticks the option at this position alone. */
    public void notifySelect(int position) {
        // Sets this option's tick and clears every other one. A position outside 0..size-1 ticks
        // nothing; e.g. notifySelect(-1) on three options clears all three.
        for (int i = 0; i < mOptions.size(); i++) {
            mOptions.get(i).setSelected(i == position);
        }
        // Refreshes the whole list, so every visible row rebinds its tick.
        mAdapter.notifyDataSetChanged();
    }

    public List<OptionsInfo> getOptions() {
        return mOptions;
    }

    private class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            final TextView name;
            final TextView value;
            final View tick;

            Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_item_name);
                value = itemView.findViewById(R.id.tv_item_value);
                tick = itemView.findViewById(R.id.iv_item_selected);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_common_bottom_option, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            OptionsInfo info = mOptions.get(position);
            holder.name.setText(info.getItemName());
            holder.value.setText(info.getItemValue());
            // A null or empty value text hides the value view.
            holder.value.setVisibility(TextUtils.isEmpty(info.getItemValue()) ? View.GONE : View.VISIBLE);
            // INVISIBLE rather than GONE keeps the tick's space in the row.
            holder.tick.setVisibility(info.isSelected() ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // The position is read at click time rather than taken from the bind, because rows
                // can be rebound at new positions; NO_POSITION means the row is not currently
                // bound, and the click is ignored.
                int at = holder.getBindingAdapterPosition();
                if (at != RecyclerView.NO_POSITION && mListener != null) {
                    // With reportTag, e.g. options tagged 10, 20 and 30, tapping the second
                    // reports 20 instead of 1.
                    mListener.onSelect(mReportTag ? mOptions.get(at).getTag() : at);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mOptions.size();
        }
    }
}
