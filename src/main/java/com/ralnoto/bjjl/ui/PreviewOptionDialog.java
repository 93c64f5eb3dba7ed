/*
 * Builds a choice dialog whose choices sit in rows inside one container: each row is its own
 * LinearLayout, and each choice in it is a view tagged with its integer value. Subclasses add
 * choices in their constructor, mark the current one with setSelectedValue and receive taps
 * through onOptionClick with the row and value. The window's placement is chosen in onCreate from
 * the full-screen flag given to the constructor.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Base of the preview's plain choice dialogs: a title, one or more rows of choices and a close
 * button. The portrait form sits at the bottom edge, the full-screen form on the right edge
 * without dimming the picture. Each choice is a (row, value) pair; the chosen one of a row is
 * shown selected.
 */
abstract class PreviewOptionDialog extends Dialog {
    /**
     * Read by addOption to stack a row vertically on the right edge or lay it out horizontally at
     * the bottom. It is read again in onCreate, which runs at first show, well after the
     * constructor has set it.
     */
    private final boolean mIsFull;
    private final LinearLayout mLlOptions;

    PreviewOptionDialog(Context context, boolean isFull, int titleRes) {
        super(context, isFull ? R.style.Preview_Function_Without_Dim_Dialog : R.style.Preview_Function_Dialog);
        mIsFull = isFull;
        setContentView(R.layout.dialog_preview_options);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(titleRes);
        mLlOptions = findViewById(R.id.ll_options);
        findViewById(R.id.ibt_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Window attributes are applied here rather than in the constructor. The portrait form keeps
     * the height from the style and only stretches the width.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            if (mIsFull) {
                attr.gravity = Gravity.END;
                attr.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                attr.gravity = Gravity.BOTTOM;
                attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            window.setAttributes(attr);
        }
    }

    /**
     * Removes whole rows as well as choices, so the next addOption rebuilds rows from index 0.
     */
    protected void clearOptions() {
        mLlOptions.removeAllViews();
    }

    protected TextView addOption(int row, int value, int textRes) {
        return addOption(row, value, getContext().getString(textRes));
    }

    protected TextView addOption(int row, int value, CharSequence text) {
        // Creates any missing rows up to the requested index. Adding to row 2 of an empty dialog
        // first creates rows 0, 1 and 2, leaving 0 and 1 empty.
        while (mLlOptions.getChildCount() <= row) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setOrientation(mIsFull ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
            mLlOptions.addView(rowLayout);
        }
        LinearLayout rowLayout = (LinearLayout) mLlOptions.getChildAt(row);
        TextView option = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_preview_option, rowLayout, false);
        option.setText(text);
        // The value is stored boxed as the tag, and findOption and setSelectedValue find the
        // choice again by comparing the tag with Integer.valueOf(value).
        option.setTag(value);
        // The row and value are captured here, so a click always reports the pair the choice was
        // added with.
        option.setOnClickListener(v -> onOptionClick(row, value));
        rowLayout.addView(option);
        return option;
    }

    protected TextView findOption(int row, int value) {
        // A row that was never created gives null, as does a value missing from the row. If two
        // choices share a value, the first one wins.
        if (row >= mLlOptions.getChildCount()) {
            return null;
        }
        LinearLayout rowLayout = (LinearLayout) mLlOptions.getChildAt(row);
        for (int i = 0; i < rowLayout.getChildCount(); i++) {
            if (Integer.valueOf(value).equals(rowLayout.getChildAt(i).getTag())) {
                return (TextView) rowLayout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Shows the choice with this value selected and the other choices of its row not.
     */
    protected void setSelectedValue(int row, int value) {
        // A row that does not exist is ignored. A value that is not in the row leaves every choice
        // of that row unselected.
        if (row >= mLlOptions.getChildCount()) {
            return;
        }
        LinearLayout rowLayout = (LinearLayout) mLlOptions.getChildAt(row);
        for (int i = 0; i < rowLayout.getChildCount(); i++) {
            rowLayout.getChildAt(i).setSelected(Integer.valueOf(value).equals(rowLayout.getChildAt(i).getTag()));
        }
    }

    protected void setOptionEnabled(int row, int value, boolean enable) {
        TextView option = findOption(row, value);
        if (option != null) {
            option.setEnabled(enable);
        }
    }

    protected abstract void onOptionClick(int row, int value);
}
