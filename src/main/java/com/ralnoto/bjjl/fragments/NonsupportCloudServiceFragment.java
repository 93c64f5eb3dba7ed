/*
 * Cloud tab that only shows a fixed notice that the devices support no cloud service.
 */
package com.ralnoto.bjjl.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralnoto.bjjl.R;

/**
 * The cloud tab for an account whose devices support no cloud service: it says so.
 */
public class NonsupportCloudServiceFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView tips = new TextView(inflater.getContext());
        // Padding is in pixels, so its size on screen varies with density.
        tips.setPadding(48, 48, 48, 48);
        tips.setText(R.string.str_device_bind_service_fail_not_support);
        return tips;
    }
}
