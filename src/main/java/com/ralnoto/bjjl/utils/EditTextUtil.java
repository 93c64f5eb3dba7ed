/*
 * Everything is wired once, in the constructor, through listeners on the given views; a null
 * button is skipped, and afterwards the only state kept is whether the password is currently
 * shown.
 */
package com.ralnoto.bjjl.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Wires an input field to its clear button (shown while the field holds text) and, when given,
 * to a button that shows or hides a password.
 */
public class EditTextUtil {
    private final EditText mEditText;
    private final ImageView mClean;
    private final ImageView mVisibility;
    /**
     * Starts false, so the first click on the toggle shows the text and marks the toggle selected.
     */
    private boolean mPasswordShown = false;

    public EditTextUtil(EditText editText, ImageView clean, ImageView visibility) {
        mEditText = editText;
        mClean = clean;
        mVisibility = visibility;
        if (mClean != null) {
            // Sets the starting state for text already in the field, since the watcher only reacts
            // to later changes.
            mClean.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
            // Emptying the field runs afterTextChanged, which then hides this button.
            mClean.setOnClickListener(v -> mEditText.setText(""));
            mEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    mClean.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
        if (mVisibility != null) {
            mVisibility.setOnClickListener(v -> {
                mPasswordShown = !mPasswordShown;
                mVisibility.setSelected(mPasswordShown);
                // The whole input type is replaced, so it ends up as plain text with only the
                // password variation flag.
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | (mPasswordShown
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                // Puts the cursor after the last character once the input type has changed.
                mEditText.setSelection(mEditText.length());
            });
        }
    }
}
