package com.ralnoto.bjjl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.utils.LocalManageUtil;

/**
 * The language setting: choosing a language saves it and marks sSettingLanguage, so that the home
 * page builds itself again in that language when the user comes back to it.
 */
public class CommonSettingLanguageFragment extends Fragment {
    public static boolean sSettingLanguage = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RadioGroup group = new RadioGroup(inflater.getContext());
        int[] names = {R.string.str_language_system, R.string.str_language_cn, R.string.str_language_en};
        for (int i = 0; i < names.length; i++) {
            RadioButton button = new RadioButton(inflater.getContext());
            button.setId(View.generateViewId());
            button.setText(names[i]);
            group.addView(button);
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            // The options run system, Chinese, English: -1, 0 and 1 to LocalManageUtil.
            LocalManageUtil.saveLanguage(g.getContext(), g.indexOfChild(g.findViewById(checkedId)) - 1);
            sSettingLanguage = true;
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
        return group;
    }
}
