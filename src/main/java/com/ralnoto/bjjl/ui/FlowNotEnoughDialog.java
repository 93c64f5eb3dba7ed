/*
 * Fills a title and a message from a Flow4GInfo and keeps that object, so callers can read back
 * what is shown. Clearing passes null, which blanks both texts, and confirm only closes the
 * dialog.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.entities.Flow4GInfo;

/**
 * Warns that a 4G device's data plan is nearly used up or about to end.
 */
public class FlowNotEnoughDialog extends Dialog {
    private final TextView mTvTitle;
    private final TextView mTvContent;
    private Flow4GInfo mFlow4GInfo;

    public FlowNotEnoughDialog(Context context) {
        super(context, R.style.Preview_Function_Dialog);
        setContentView(R.layout.dialog_flow_not_enough);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }

    public void setData(Flow4GInfo flow4GInfo) {
        mFlow4GInfo = flow4GInfo;
        // Null blanks both texts and leaves getData returning null.
        if (flow4GInfo == null) {
            mTvTitle.setText("");
            mTvContent.setText("");
            return;
        }
        mTvTitle.setText(flow4GInfo.getDeviceName());
        // Unlimited plans show the unlimited text instead of a number. Otherwise the remaining
        // amount is cast to int for the format and then combined with the days left before the
        // plan ends.
        String flow = flow4GInfo.isUnlimited() ? getContext().getString(R.string.str_unlimited_flow)
                : getContext().getString(R.string.live_flow_remaining_mb, (int) flow4GInfo.getRemainingFlow());
        mTvContent.setText(getContext().getString(R.string.live_flow_not_enough_content, flow, flow4GInfo.getExpireDays()));
    }

    public Flow4GInfo getData() {
        return mFlow4GInfo;
    }

    public void clearData() {
        setData(null);
    }
}
