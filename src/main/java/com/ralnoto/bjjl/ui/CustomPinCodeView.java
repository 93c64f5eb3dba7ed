/*
 * Sets up a numeric text field capped at PIN_LENGTH characters and passes every text change to one
 * listener. It adds a finish call when the length reaches PIN_LENGTH. The enable and keyboard
 * helpers let a caller lock the field and move focus to it. The length filter never lets the text
 * grow past PIN_LENGTH, so the finish call fires each time the text becomes exactly four
 * characters, whether it was typed or set in code.
 */
package com.ralnoto.bjjl.ui;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Entry for the camera's 4-digit PIN. The listener hears every change, and the finished PIN once
 * the fourth digit is typed.
 */
public class CustomPinCodeView extends AppCompatEditText {
    public static final int PIN_LENGTH = 4;
    private OnInputChangeListener mListener;

    public CustomPinCodeView(Context context) {
        this(context, null);
    }

    public CustomPinCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter also cuts pasted or set text to four characters, so 12345 becomes 1234.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener, changes are ignored; setting a listener later does not replay
                // the current text.
                if (mListener == null) {
                    return;
                }
                String input = s.toString();
                mListener.onInputChanged(input);
                if (input.length() == PIN_LENGTH) {
                    mListener.onInputFinish(input);
                }
            }
        });
    }

    public void setOnInputChangeListener(OnInputChangeListener listener) {
        mListener = listener;
    }

    public String getInputText() {
        return getText() == null ? "" : getText().toString();
    }

    public void clearInput() {
        // This goes through the watcher, so a listener hears onInputChanged with an empty string.
        setText("");
    }

    public void setInputEnable(boolean enable) {
        setEnabled(enable);
        // The focus flags follow the enabled state, so a disabled field cannot take focus or bring
        // up the keyboard.
        setFocusable(enable);
        setFocusableInTouchMode(enable);
    }

    public void showKeyboard() {
        // Focus comes first because showSoftInput acts on the view that holds input focus.
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    public interface OnInputChangeListener {
        void onInputChanged(String input);

        void onInputFinish(String input);
    }
}
