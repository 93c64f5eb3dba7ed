/*
 * Builds a one-field input dialog. Its text box's filters are rebuilt from two settings, a maximum
 * length and a character filter, each time either one changes. Both buttons dismiss first and then
 * call the listener. The listener's type argument receives the button constant. Confirm passes the
 * trimmed text as the single vararg, while cancel passes none, so a listener must check the array
 * length before reading it. The value from setType is only stored and read back through getType.
 */
package com.ralnoto.bjjl.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnoto.bjjl.R;

/**
 * Asks for one line of text (a device name and the like). The type the caller sets comes back
 * with the answer; confirm answers BUTTON_POSITIVE with the text, cancel BUTTON_NEGATIVE.
 */
public class CommonInputDialog extends Dialog {
    private final TextView mTvTitle;
    private final EditText mEtInput;
    /**
     * Only stored; it is returned by getType and not passed to the listener.
     */
    private int mType;
    /**
     * 0 or less means no length limit.
     */
    private int mMaxLength = 0;
    private boolean mFilterSpecial;
    private IClickListener mListener;
    /**
     * The filters the layout gave the box, restored when neither setting is on.
     */
    private final InputFilter[] mDefaultFilters;

    public interface IClickListener {
        void onClick(DialogInterface dialog, int type, String... text);
    }

    public CommonInputDialog(Context context) {
        super(context, R.style.LoginDlg);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_input);
        mTvTitle = findViewById(R.id.tv_title);
        mEtInput = findViewById(R.id.et_input_1);
        // Captured here, before any setter can replace the filters.
        mDefaultFilters = mEtInput.getFilters();
        findViewById(R.id.tv_content).setVisibility(View.GONE);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                // Trimmed, so a box holding only spaces yields an empty string.
                mListener.onClick(this, DialogInterface.BUTTON_POSITIVE, mEtInput.getText().toString().trim());
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                // No text argument: the vararg array is empty for cancel.
                mListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
    }

    public CommonInputDialog setType(int type) {
        mType = type;
        return this;
    }

    public int getType() {
        return mType;
    }

    public CommonInputDialog setDialogTitle(int resId) {
        mTvTitle.setText(resId);
        return this;
    }

    public CommonInputDialog setEtText(String text) {
        mEtInput.setText(text);
        // Moves the cursor to the end of the text now in the box.
        mEtInput.setSelection(mEtInput.length());
        return this;
    }

    public CommonInputDialog setEtHint(int resId) {
        mEtInput.setHint(resId);
        return this;
    }

    public CommonInputDialog setEtTextMaxLength(int maxLength) {
        mMaxLength = maxLength;
        applyFilters();
        return this;
    }

    /**
     * Whether characters other than letters, digits, spaces, '-' and '_' are refused.
     */
    public CommonInputDialog setFiltersEditText1(boolean filter) {
        mFilterSpecial = filter;
        applyFilters();
        return this;
    }

    private void applyFilters() {
        // Keeps letters, digits, spaces, '-' and '_' from what is being typed or pasted. E.g.
        // pasting "a#b" inserts "ab", while "ab c" passes unchanged.
        InputFilter special = (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c) || c == ' ' || c == '-' || c == '_') {
                    kept.append(c);
                }
            }
            // Returning null when nothing was dropped accepts the input as it is instead of
            // replacing it.
            return kept.length() == end - start ? null : kept;
        };
        if (mMaxLength > 0 && mFilterSpecial) {
            // Filters run in array order: the length limit first, then the character filter.
            mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength), special});
        } else if (mMaxLength > 0) {
            mEtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        } else if (mFilterSpecial) {
            mEtInput.setFilters(new InputFilter[]{special});
        } else {
            // Restores the original array, so turning both settings off undoes earlier calls.
            mEtInput.setFilters(mDefaultFilters);
        }
    }

    public CommonInputDialog setClickListener(IClickListener listener) {
        mListener = listener;
        return this;
    }
}
