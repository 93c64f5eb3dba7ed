/*
 * Builds a bottom list of the chat entries that ImManager returns for a fixed entry index, each
 * shown as a name and device id. mInfos and the adapter's strings are filled together, so a row
 * position maps to the same entry. Tapping a row closes the dialog and hands that entry to the
 * listener. The list is read only at construction and in refreshData, so callers call refreshData
 * to pick up changes.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.ImInfo;
import com.ralnoto.bjjl.sdk.manager.ImManager;
import com.ralnoto.bjjl.utils.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks which device to chat with customer service about, from the chat entries open at the
 * given entry index.
 */
public class ImSelectDeviceDialog extends Dialog {
    /**
     * Fixed at construction; every refresh reads the entries for this index.
     */
    private final int mImSwitchIndex;
    private final OnSelectListener mListener;
    private final ArrayAdapter<String> mAdapter;
    private final List<ImInfo> mInfos = new ArrayList<>();

    public interface OnSelectListener {
        void onSelect(ImSelectDeviceDialog dialog, ImInfo info);
    }

    public ImSelectDeviceDialog(Context context, int imSwitchIndex, OnSelectListener listener) {
        super(context, R.style.BottomDialog);
        mImSwitchIndex = imSwitchIndex;
        mListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = DimenUtil.dp2pxInt(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.color.ColorWhite);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(R.string.str_online_service);
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        ListView listView = new ListView(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Closes before calling the listener; with no listener, a tap only closes the dialog.
            dismiss();
            if (mListener != null) {
                mListener.onSelect(this, mInfos.get(position));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Anchors the sheet at the bottom, full width and only as tall as its rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        refreshData();
    }

    /**
     * Shows the chat entries as they are now.
     */
    public void refreshData() {
        mInfos.clear();
        // Rows follow the order of this list, and the adapter is rebuilt from the same list so
        // that positions match.
        mInfos.addAll(ImManager.getInstance(getContext()).getImInfoList(mImSwitchIndex));
        List<String> names = new ArrayList<>();
        for (ImInfo info : mInfos) {
            String name = info.getImDeviceInfo().getName();
            // An empty or null name drops the prefix: name Gate with did 77 gives Gate (77), and
            // no name gives (77).
            names.add((name == null || name.isEmpty() ? "" : name + " ") + "(" + info.getImDeviceInfo().getDid() + ")");
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        mAdapter.notifyDataSetChanged();
    }
}
