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
 * The older cloud storage tab. sIsGetThePackage is set once a device got its cloud package bound;
 * the tab tells the user so the next time it is shown, once.
 */
public class CloudStorageFragment extends Fragment {
    public static boolean sIsGetThePackage = false;
    private TextView mTvState;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTvState = new TextView(inflater.getContext());
        mTvState.setPadding(48, 48, 48, 48);
        showState();
        return mTvState;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showState();
        }
    }

    private void showState() {
        if (sIsGetThePackage) {
            sIsGetThePackage = false;
            mTvState.setText(R.string.str_cloud_package_received);
        } else {
            mTvState.setText(R.string.str_fragment_ucloud);
        }
    }
}
