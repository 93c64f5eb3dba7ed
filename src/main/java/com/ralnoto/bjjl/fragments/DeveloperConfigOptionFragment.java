package com.ralnoto.bjjl.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A developer option page: one row per stored developer setting, a switch and, where the setting
 * has one, its value. Save writes them to the developer option preferences, where the application
 * reads them at its next start. This page holds the app's behaviour switches; the server and data
 * simulation pages list other settings the same way.
 */
public class DeveloperConfigOptionFragment extends Fragment {
    /** What a row's value is stored as. */
    protected static final int NONE = 0;
    protected static final int TEXT = 1;
    protected static final int INT = 2;
    protected static final int LONG = 3;

    /** One row: the key of its switch (null for a value without one), the key of its value and its kind. */
    protected static final class Option {
        final String switchKey;
        final String valueKey;
        final int kind;

        Option(String switchKey, String valueKey, int kind) {
            this.switchKey = switchKey;
            this.valueKey = valueKey;
            this.kind = kind;
        }
    }

    private static final Option[] OPTIONS = {
            new Option("key_assign_app_version_enable", "key_assign_app_version", TEXT),
            new Option("key_assign_update_app_id_enable", "key_assign_update_app_id", INT),
            new Option("key_enable_preview_flow_statistics_display", null, NONE),
            new Option("key_enable_iot_preview_auto_stream", null, NONE),
            new Option("KEY_WHETHER_SHOW_OTA_RESULT", null, NONE),
            new Option("KEY_WHETHER_SHOW_IMAGE_RESOLVING_POWER", null, NONE),
            new Option("KEY_WHETHER_SHOW_GUIDE_PAGE", null, NONE),
            new Option("KEY_SHOW_BOTTOM_NATIVE_AD_TOAST", null, NONE),
            new Option("KEY_CUSTOMIZED_TURN_OFF_THIRD_AD_SWITCH", null, NONE),
            new Option("KEY_SHOW_OVERSEA_AD_TYPE_TOAST", null, NONE),
            new Option("KEY_SHOW_GOOGLE_ORDER_TIPS_TOAST", null, NONE),
            new Option("KEY_AUTO_LINK_SW", null, NONE),
            new Option("KEY_INTERNATIONAL_CONNECT_SW", null, NONE),
            new Option("KEY_SCREEN_SHOT_OPTIMIZE_SW", null, NONE),
    };

    private final List<CheckBox> mSwitches = new ArrayList<>();
    private final List<EditText> mValues = new ArrayList<>();

    public static DeveloperConfigOptionFragment newInstance() {
        return new DeveloperConfigOptionFragment();
    }

    /** The page's rows. */
    protected Option[] options() {
        return OPTIONS;
    }

    /** The rows' titles, in the order of options(). */
    protected int titlesId() {
        return R.array.developer_config_option_titles;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_developer_option_list, container, false);
        LinearLayout list = root.findViewById(R.id.ll_option_list);
        SharedPreferences sp = SPUtil.getDeveloperOptionSP(requireContext());
        String[] titles = getResources().getStringArray(titlesId());
        Option[] options = options();
        mSwitches.clear();
        mValues.clear();
        for (int i = 0; i < options.length; i++) {
            Option option = options[i];
            View row = inflater.inflate(R.layout.item_developer_option, list, false);
            CheckBox cb = row.findViewById(R.id.cb_option_switch);
            EditText et = row.findViewById(R.id.et_option_value);
            cb.setText(titles[i]);
            if (option.switchKey != null) {
                cb.setChecked(sp.getBoolean(option.switchKey, false));
            } else {
                // A value without a switch: the title stays, the box goes.
                cb.setButtonDrawable(null);
                cb.setEnabled(false);
            }
            if (option.kind == NONE) {
                et.setVisibility(View.GONE);
            } else if (sp.contains(option.valueKey)) {
                et.setText(String.valueOf(sp.getAll().get(option.valueKey)));
            }
            mSwitches.add(cb);
            mValues.add(et);
            list.addView(row);
        }
        root.findViewById(R.id.tv_save).setOnClickListener(v -> save());
        return root;
    }

    /** Writes every row; a value that is not a number where one is needed saves nothing. */
    private void save() {
        SharedPreferences.Editor editor = SPUtil.getDeveloperOptionSP(requireContext()).edit();
        Option[] options = options();
        for (int i = 0; i < options.length; i++) {
            Option option = options[i];
            if (option.switchKey != null) {
                editor.putBoolean(option.switchKey, mSwitches.get(i).isChecked());
            }
            String value = mValues.get(i).getText().toString().trim();
            try {
                if (option.kind == TEXT) {
                    editor.putString(option.valueKey, value);
                } else if (option.kind == INT && !value.isEmpty()) {
                    editor.putInt(option.valueKey, Integer.parseInt(value));
                } else if (option.kind == LONG && !value.isEmpty()) {
                    editor.putLong(option.valueKey, Long.parseLong(value));
                }
            } catch (NumberFormatException e) {
                Toast.makeText(requireContext(), getString(R.string.developer_option_not_a_number, mSwitches.get(i).getText()),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        editor.apply();
        Toast.makeText(requireContext(), R.string.developer_option_saved, Toast.LENGTH_SHORT).show();
    }
}
