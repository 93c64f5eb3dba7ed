/*
 * Fills one wheel with the labels 1 to 30, each followed by the localized minute word, places it
 * in the bottom dialog, and on confirm turns the selected index back into minutes.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.DimenUtil;

import java.util.ArrayList;

/**
 * Picks the alarm interval in minutes, 1 to 30, on one wheel. Confirm hands the minutes to
 * OnSelectTime; the caller closes the dialog.
 */
public class SelectTimeDialog11 extends CommonBottomNewDialog {
    private static final int MAX_MINUTES = 30;
    private final WheelView mWheelView;

    public interface OnSelectTime {
        void getTime(int time);
    }

    public SelectTimeDialog11(Context context, OnSelectTime onSelectTime) {
        super(context);
        init();
        setCanceledOnTouchOutside(true);
        setTitle(context.getString(R.string.str_alarm_interval));
        mWheelView = new WheelView(context);
        // The wheel gets a fixed height of 160 dp, converted to pixels.
        mWheelView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2pxInt(context, 160)));
        ArrayList<String> minutes = new ArrayList<>();
        for (int i = 1; i <= MAX_MINUTES; i++) {
            // Item i - 1 carries the label for i minutes, so index and minutes always differ by
            // one.
            minutes.add(i + context.getString(R.string.str_minute));
        }
        mWheelView.setData(minutes);
        addSelectItem(mWheelView);
        setListener(new Listener() {
            @Override
            public void onItemSelected(int position) {
            }

            @Override
            public void onConfirmClicked() {
                // Index 0 gives 1 minute and index 29 gives 30.
                onSelectTime.getTime(mWheelView.getSelected() + 1);
            }

            @Override
            public void onCancelClicked() {
            }

            @Override
            public void onButton1Click() {
            }

            @Override
            public void onButton2Click() {
            }
        });
    }

    /** Selects the wheel's index: minutes minus one. */
    public void setDefaultData(int index) {
        // Out-of-range indexes are clamped to 0..29: 45 selects the 30-minute item and -3 selects
        // the 1-minute item.
        mWheelView.setDefault(Math.max(0, Math.min(MAX_MINUTES - 1, index)));
    }
}
