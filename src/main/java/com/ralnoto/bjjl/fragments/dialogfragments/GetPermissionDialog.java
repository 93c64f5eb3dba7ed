/*
 * newInstance stores a serializable PermissionDialogState in the arguments, and initView shows its
 * title and text. Cancel finishes as not granted. Confirm checks every permission from
 * permissions() and either finishes as granted or launches the system request registered in
 * onCreate, whose result sets the flag and dismisses. onDismiss reports mGranted to the listener.
 * Back and outside taps are off, so only the buttons or the request result close it.
 */
package com.ralnoto.bjjl.fragments.dialogfragments;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.ralnoto.bjjl.R;
import com.ralnoto.bjjl.databinding.DialogCommonBottomTipBinding;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Explains why the app needs location, Bluetooth or nearby Wi-Fi access, then asks the system for
 * the ones the state names; the dismiss listener hears whether all were granted.
 */
public class GetPermissionDialog extends BaseDialogFragment<DialogCommonBottomTipBinding> {
    private static final String KEY_STATE = "state";
    private onDismissListener mDismissListener;
    /**
     * This is what the listener receives. It stays false unless confirm finds every permission
     * held or the request result contains no denial.
     */
    private boolean mGranted;
    /**
     * Set in onDismiss before the listener runs, so isDismiss already reads true inside the
     * listener.
     */
    private boolean mDismissed;
    private ActivityResultLauncher<String[]> mRequest;

    public interface onDismissListener {
        void onDismiss(DialogInterface dialog, boolean isGrant);
    }

    /**
     * Which permissions to ask for, and the texts that explain them.
     */
    public static class PermissionDialogState implements java.io.Serializable {
        public final boolean location;
        public final boolean bluetooth;
        public final boolean nearbyWifi;
        public final int descriptionResId;
        public final int titleResId;
        /**
         * The five-argument constructor sets this to 0.
         */
        public final int type;

        public PermissionDialogState(boolean location, boolean bluetooth, boolean nearbyWifi, int descriptionResId, int titleResId) {
            this(location, bluetooth, nearbyWifi, descriptionResId, titleResId, 0);
        }

        public PermissionDialogState(boolean location, boolean bluetooth, boolean nearbyWifi, int descriptionResId, int titleResId, int type) {
            this.location = location;
            this.bluetooth = bluetooth;
            this.nearbyWifi = nearbyWifi;
            this.descriptionResId = descriptionResId;
            this.titleResId = titleResId;
            this.type = type;
        }

        /**
         * Adds only the permissions the running OS has. Bluetooth scan and connect are added from
         * Android 12 (S), and nearby Wi-Fi from Android 13 (TIRAMISU). For example, location and
         * bluetooth on Android 11 yield only the two location permissions.
         */
        public String[] permissions() {
            List<String> list = new ArrayList<>();
            if (location) {
                // From Android 12 a request for the precise location alone is ignored: both are asked.
                list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                list.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (bluetooth && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                list.add(Manifest.permission.BLUETOOTH_SCAN);
                list.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            if (nearbyWifi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                list.add(Manifest.permission.NEARBY_WIFI_DEVICES);
            }
            return list.toArray(new String[0]);
        }
    }

    public static GetPermissionDialog newInstance(PermissionDialogState state) {
        GetPermissionDialog dialog = new GetPermissionDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_STATE, state);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDismissListener(onDismissListener listener) {
        mDismissListener = listener;
    }

    public boolean isDismiss() {
        return mDismissed;
    }

    private PermissionDialogState state() {
        // The state lives in the arguments so it survives recreation. requireArguments throws if
        // the dialog was not made through newInstance.
        return (PermissionDialogState) requireArguments().getSerializable(KEY_STATE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity Result API needs registration before the fragment starts, which is why this
        // happens in onCreate rather than on the click.
        mRequest = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
            // Granted only if no permission in the result came back false.
            mGranted = !result.containsValue(false);
            dismissAllowingStateLoss();
        });
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Stops back and outside taps from closing it.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        PermissionDialogState state = state();
        binding.tvTitle.setText(state.titleResId);
        binding.tvContent.setText(state.descriptionResId);
    }

    @Override
    protected int[] bindClickId() {
        return new int[]{R.id.tv_confirm, R.id.tv_cancel};
    }

    @Override
    protected void onClicked(View view) {
        if (view.getId() != R.id.tv_confirm) {
            // Any button other than confirm reports not granted.
            mGranted = false;
            dismissAllowingStateLoss();
            return;
        }
        String[] permissions = state().permissions();
        // An empty list keeps all true, for example bluetooth alone on Android 11. The dialog then
        // finishes as granted without asking the system.
        boolean all = true;
        for (String permission : permissions) {
            all &= ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (all) {
            mGranted = true;
            dismissAllowingStateLoss();
        } else {
            // The whole list is requested, and the registered callback sets mGranted and
            // dismisses.
            mRequest.launch(permissions);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mDismissed = true;
        if (mDismissListener != null) {
            mDismissListener.onDismiss(dialog, mGranted);
        }
    }
}
