/*
 * Asks for a temperature, showing a °C or °F label chosen from the unit argument, and hands the
 * typed text back unparsed. All settings travel in the arguments created by newInstance and are
 * applied once in onCreateView; both buttons close the dialog before the listener is called.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.R;

/**
 * Asks for a temperature in the device's unit (0 Celsius, 1 Fahrenheit).
 */
public class TemperatureInputDialog extends DialogFragment {
    private static final String KEY_UNIT = "unit";
    private static final String KEY_TITLE = "title";
    private static final String KEY_HINT = "hint";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_EDITABLE = "editable";
    private OnDialogButtonClickListener mListener;

    public interface OnDialogButtonClickListener {
        void onConfirmClick(String temperature);

        void onCancelClick();
    }

    /**
     * temperatureUnit 1 shows °F, and any other value, such as 0, shows °C.
     */
    public static TemperatureInputDialog newInstance(int temperatureUnit, String title, String hint, String content, boolean editable) {
        TemperatureInputDialog dialog = new TemperatureInputDialog();
        Bundle args = new Bundle();
        args.putInt(KEY_UNIT, temperatureUnit);
        args.putString(KEY_TITLE, title);
        args.putString(KEY_HINT, hint);
        args.putString(KEY_CONTENT, content);
        args.putBoolean(KEY_EDITABLE, editable);
        dialog.setArguments(args);
        return dialog;
    }

    public void setTemeperatureOnClickListener(OnDialogButtonClickListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_temperature_input, container, false);
        Bundle args = requireArguments();
        ((TextView) root.findViewById(R.id.tv_title)).setText(args.getString(KEY_TITLE));
        ((TextView) root.findViewById(R.id.tv_unit)).setText(args.getInt(KEY_UNIT) == 1 ? "°F" : "°C");
        EditText input = root.findViewById(R.id.et_input);
        input.setHint(args.getString(KEY_HINT));
        input.setText(args.getString(KEY_CONTENT));
        // The keyboard allows a sign and a decimal point, so values such as "-3.5" can be entered;
        // this limits the keyboard, not what text is accepted.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // When editable is false the field is disabled, but confirm still returns the preset
        // content.
        input.setEnabled(args.getBoolean(KEY_EDITABLE));
        root.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                // The raw text is passed on, so an empty string or a lone "-" reaches the listener
                // unchanged.
                mListener.onConfirmClick(input.getText().toString());
            }
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onCancelClick();
            }
        });
        return root;
    }
}
