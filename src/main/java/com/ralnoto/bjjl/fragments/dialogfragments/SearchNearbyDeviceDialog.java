/*
 * Keeps a list of nearby devices and renders each one as a clickable row in a vertical layout. The
 * list lives in a field independent of the view, so devices can be added or cleared before the
 * view exists or while it is shown. Each change, and each view creation, calls showDevices to
 * redraw all rows from the list. Tapping a row or ignore closes the dialog and informs the host
 * through NearbyDeviceListner.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.ui.nearbydevice.NearbyDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the devices found near the phone (device hotspots, Bluetooth devices waiting for setup)
 * with a connect button each; the host decides what connecting means.
 */
public class SearchNearbyDeviceDialog extends DialogFragment {
    /**
     * The source of truth for the rows; it outlives the view and is only rendered by showDevices.
     */
    private final List<NearbyDeviceInfo> mNearbyDevices = new ArrayList<>();
    private NearbyDeviceListner mListener;
    /**
     * Null while no view exists; showDevices uses this to skip drawing.
     */
    private LinearLayout mListLayout;

    public interface NearbyDeviceListner {
        void onClickToConnect(NearbyDeviceInfo deviceInfo);

        void onClickIgnore();
    }

    public void setNearbyDeviceListner(NearbyDeviceListner listener) {
        mListener = listener;
    }

    /** Adds the devices not in the list yet (the same device id is listed once). */
    public void addNearbyDevice(List<NearbyDeviceInfo> devices) {
        if (devices == null) {
            return;
        }
        for (NearbyDeviceInfo device : devices) {
            boolean listed = false;
            for (NearbyDeviceInfo old : mNearbyDevices) {
                // Duplicates are matched on the device id as a string and the connect type
                // together, so the same id with a different connect type is added as a separate
                // row.
                if (String.valueOf(old.getDeviceId()).equals(String.valueOf(device.getDeviceId()))
                        && old.getConnectType() == device.getConnectType()) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                mNearbyDevices.add(device);
            }
        }
        // Redraws every row, not only the new ones; this does nothing when the view is not created
        // yet.
        showDevices();
    }

    public void clearNearbyDevice() {
        mNearbyDevices.clear();
        showDevices();
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect the next redraw.
     */
    public List<NearbyDeviceInfo> nearbyDevice() {
        return mNearbyDevices;
    }

    public int getNearbyDeviceSize() {
        return mNearbyDevices.size();
    }

    /**
     * Without the null check this would fail before the dialog exists or after it is gone.
     */
    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_search_nearby_device, container, false);
        mListLayout = root.findViewById(R.id.ll_nearby_device_list);
        root.findViewById(R.id.tv_ignore).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onClickIgnore();
            }
        });
        // Draws devices that were added before the view existed.
        showDevices();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference makes later add or clear calls update only the list, not a
        // detached layout.
        mListLayout = null;
    }

    private void showDevices() {
        // Views are rebuilt from scratch, so removeAllViews prevents rows from being duplicated
        // across redraws.
        if (mListLayout == null) {
            return;
        }
        mListLayout.removeAllViews();
        for (final NearbyDeviceInfo device : mNearbyDevices) {
            TextView row = new TextView(mListLayout.getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // A minimum height of 48dp is converted to pixels; at density 2.0 this gives 96
            // pixels.
            row.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
            row.setText(getString(R.string.str_nearby_device_connect, String.valueOf(device.getDeviceId())));
            row.setOnClickListener(v -> {
                // The row's device is captured as a final variable, so each row reports its own
                // device after the dialog closes.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onClickToConnect(device);
                }
            });
            mListLayout.addView(row);
        }
    }
}
